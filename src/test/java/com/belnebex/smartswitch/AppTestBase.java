package com.belnebex.smartswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.belnebex.backend.BackendServer;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.base.BaseNetwork;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.network.Network_Account;
import com.belnebex.smartswitch.others.DoInFirstOpenApp;
import com.belnebex.smartswitch.ui.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * 测试基类：进程内启动后台替身，准备首次打开的数据，等待异步任务
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static BackendServer server;

	/** 应用自带设置(assets/server.properties)中的端口; 并行调试时可用 -Dbackend.port 换一个 */
	private static final int PORT = Integer.getInteger("backend.port", 18153);

	@BeforeClass
	public static void startServer() {
		if (server == null) {
			server = BackendServer.start(PORT);
		}
	}

	@Before
	public void prepare() throws Exception {
		server.reset();
		if (PORT != 18153) {
			usePort(BaseNetwork.getInstance(), "switchUrl");
			usePort(BaseNetwork.getInstance(), "socialUrl");
		}
		BaseApplication.setToken(null);
		// 如同手机：SD 卡已挂载
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DoInFirstOpenApp.prepareData(RuntimeEnvironment.getApplication());
		BaseApplication.setDtoUserInfo(null);
		BaseApplication.unReadMessageCount = 0;
		// 静态状态如同新进程
		MainActivity.nowTab = 0;
	}

	private static void usePort(BaseNetwork network, String name) throws Exception {
		Field field = BaseNetwork.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(network, ((String) field.get(network)).replace(":18153/", ":" + PORT + "/"));
	}

	/** 处理主线程消息，直到条件成立(异步任务在后台线程执行) */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("等待超时");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static <T extends Activity> T launch(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** 等待 from 打开下一个页面，断言其类并启动它 */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return launch(expected, intent);
	}

	/** 注册并验证一个帐号(经 App 的网络层) */
	protected static void register(String mobile, String pwd) {
		Network_Account account = Network_Account.getInstance();
		assertEquals(0, account.register(mobile, pwd, null).retCode);
		assertEquals(0, account.sendVerifyCode(mobile, Network_Account.REGISTER).retCode);
		assertEquals(0, account.verify(mobile, Network_Account.REGISTER, server.lastCode(mobile)).retCode);
	}

	/** 注册、登录并加载用户资料，如同登录页面所做 */
	protected static DTO_Ret loggedIn(String mobile, String pwd) {
		register(mobile, pwd);
		DTO_Ret ret = Network_Account.getInstance().login(RuntimeEnvironment.getApplication(), mobile, pwd);
		assertEquals(0, ret.retCode);
		DTO_Ret info = Network_Account.getInstance().getUserInfo();
		assertNotNull(info);
		BaseApplication.setDtoUserInfo(info);
		return info;
	}
}
