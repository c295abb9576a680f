/*
 * Base for the Robolectric tests. It starts a backend server once per JVM. Before each test it
 * resets the server data, rewrites the app's base URLs when another port is chosen, and restores
 * the app's static state to a first launch; after each test it drains pending AsyncTasks.
 * waitUntil runs main-looper messages and polls a condition under a time limit. Most helpers build
 * on it to wait for screens, toasts and dialogs, while setup helpers call the app's network layer
 * directly against the same server.
 */
package com.belnebex.smartswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnebex.backend.BackendServer;
import com.belnebex.backend.User;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.base.BaseNetwork;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.entity.Entity_JobIntention;
import com.belnebex.smartswitch.entity.Entity_UserContact;
import com.belnebex.smartswitch.network.Network_Account;
import com.belnebex.smartswitch.network.Network_JobRecruitment;
import com.belnebex.smartswitch.others.DoInFirstOpenApp;
import com.belnebex.smartswitch.ui.MainActivity;
import com.belnebex.smartswitch.ui.StartActivity;
import com.belnebex.smartswitch.utils.DialogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * 测试基类：进程内启动后台替身，准备首次打开的数据，等待异步任务；各测试共用的界面操作
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Static, so one server serves every test class in the JVM; startServer creates it only once.
	 */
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
		// Server data is cleared first, so each test sees none of the accounts or messages made
		// earlier.
		server.reset();
		// The URL fields contain ":18153/" and are rewritten only when the port was overridden.
		// For example, port 19000 turns ":18153/" into ":19000/".
		if (PORT != 18153) {
			usePort(BaseNetwork.getInstance(), "switchUrl");
			usePort(BaseNetwork.getInstance(), "socialUrl");
		}
		// A null token means every test starts logged out.
		BaseApplication.setToken(null);
		// 如同手机：SD 卡已挂载
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DoInFirstOpenApp.prepareData(RuntimeEnvironment.getApplication());
		BaseApplication.setDtoUserInfo(null);
		BaseApplication.unReadMessageCount = 0;
		// 静态状态如同新进程
		MainActivity.nowTab = 0;
	}

	/** 等应用已开始的异步任务都结束(在串行执行器上排一个空任务在它们之后)，免得一个测试迟来的结果落到下一个测试里 */
	@After
	public void settleAsyncTasks() {
		// A one-element array gives the lambda and the task a shared mutable flag.
		boolean[] done = { false };
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... v) {
				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				done[0] = true;
			}
		}.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		// Waiting runs the main looper, which also delivers the earlier tasks' onPostExecute
		// before this empty task's.
		waitUntil(() -> done[0]);
	}

	private static void usePort(BaseNetwork network, String name) throws Exception {
		// The URL fields are private, hence reflection with setAccessible.
		Field field = BaseNetwork.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(network, ((String) field.get(network)).replace(":18153/", ":" + PORT + "/"));
	}

	/** 经应用的网络层发布一份求职意向(求职位置为三里屯商圈，mobile 为联系方式) */
	protected static void publishJobInSanlitun(String mobile) {
		Network_JobRecruitment n = Network_JobRecruitment.getInstance();
		// retCode 0 is what the server returns on success. Each step asserts it, so a setup
		// failure shows at the step that failed.
		assertEquals(0, n.updateLocation(2, null, null, null, 11010501).retCode);
		assertEquals(0, n.setUseLocation(1, 2).retCode);
		Entity_JobIntention job = new Entity_JobIntention();
		job.jobTitle = "餐厅服务员";
		job.jobContent = "有三年餐厅服务经验，能吃苦耐劳。";
		job.contactEntitys = Collections.singletonList(new Entity_UserContact(mobile, 0));
		job.isPub = 1;
		assertEquals(0, n.setJob(job).retCode);
	}

	/** 断网(null)或恢复网络(之前取得的 NetworkInfo)，返回原来的 */
	protected static NetworkInfo network(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo old = cm.getActiveNetworkInfo();
		// The Robolectric shadow replaces the active network, so the app sees whatever is set
		// here, including no connection.
		shadowOf(cm).setActiveNetworkInfo(info);
		return old;
	}

	/** 处理主线程消息，直到条件成立(异步任务在后台线程执行) */
	protected static void waitUntil(BooleanSupplier condition) {
		// The limit is 15 seconds of real time. Each round runs all due main-thread messages,
		// checks the condition, then sleeps 20 ms so background threads can progress. Passing ()
		// -> true simply runs the looper once.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, which toast(String) catches to report the actual
				// text.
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
		// setup drives the activity from create through resume and makes it visible.
		return Robolectric.buildActivity(c).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** 等待 from 打开下一个页面，断言其类并建起它(保留 controller 以便暂停/恢复) */
	protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
		// peek waits without consuming the intent; getNextStartedActivity then consumes it, so a
		// later call sees the following launch.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup();
	}

	/** 等待 from 打开下一个页面，断言其类并启动它 */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		return open(from, expected).get();
	}

	/** 打开开始页面，等它(停留之后)打开下一个页面 */
	protected static StartActivity startApp() {
		StartActivity start = launch(StartActivity.class);
		waitUntil(() -> {
			// Each round moves the looper clock forward 3 seconds, so the start screen's delayed
			// post fires without real waiting.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			return shadowOf(start).peekNextStartedActivity() != null;
		});
		return start;
	}

	/** 等 opened 关闭，把它的结果交回为结果打开它的 from */
	protected static void giveBack(Activity from, Activity opened) {
		waitUntil(opened::isFinishing);
		// Passes the opened screen's result code and intent to from's onActivityResult, matched by
		// the intent that opened it.
		shadowOf(from).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
		// Runs the looper once, so work posted while handling the result is done before returning.
		waitUntil(() -> true);
	}

	/** 注册并验证一个帐号(经 App 的网络层) */
	protected static void register(String mobile, String pwd) {
		Network_Account account = Network_Account.getInstance();
		assertEquals(0, account.register(mobile, pwd, null).retCode);
		assertEquals(0, account.sendVerifyCode(mobile, Network_Account.REGISTER).retCode);
		// The verification code is read back from the server's record for this number.
		assertEquals(0, account.verify(mobile, Network_Account.REGISTER, server.lastCode(mobile)).retCode);
	}

	/** 注册、登录并加载用户资料，如同登录页面所做 */
	protected static DTO_Ret loggedIn(String mobile, String pwd) {
		register(mobile, pwd);
		DTO_Ret ret = Network_Account.getInstance().login(RuntimeEnvironment.getApplication(), mobile, pwd);
		assertEquals(0, ret.retCode);
		DTO_Ret info = Network_Account.getInstance().getUserInfo();
		assertNotNull(info);
		// Stored as the app's current user, as after a real login.
		BaseApplication.setDtoUserInfo(info);
		return info;
	}

	/** 后台替身里注册手机为 mobile 的用户 */
	protected static User user(String mobile) {
		return server.store().userByMobile(mobile);
	}

	// ---------------- 界面操作 ----------------

	/** 页面(Activity)、对话框(Dialog)或视图(View)里 id 那个 TextView 的文字 */
	protected static String text(Object from, int id) {
		// Looks the id up in an Activity, Dialog or View; any other object fails the cast to View.
		View v = from instanceof Activity ? ((Activity) from).findViewById(id)
				: from instanceof Dialog ? ((Dialog) from).findViewById(id) : ((View) from).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** 列表(ListView、AutoListView、GridView)第 position 项(含头尾)由 adapter 做出的视图 */
	protected static View row(AdapterView<?> list, int position) {
		// Builds a fresh row with no recycled view, so it reflects the adapter's current data even
		// for rows that are off screen.
		return list.getAdapter().getView(position, null, list);
	}

	protected static String rowText(AdapterView<?> list, int position, int id) {
		return text(row(list, position), id);
	}

	/** 点列表第 position 项(含头尾) */
	protected static void clickRow(AdapterView<?> list, int position) {
		// The item id comes from the adapter, as a real click would supply it.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	/** 最近的提示：DialogUtils 的提示用自定义的 TextView 显示，其他的是普通提示；没有时为 null */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// A toast with a custom view has no plain text, so its text is read from that view, which
		// is expected to be a TextView.
		return t == null || t.getView() == null ? ShadowToast.getTextOfLatestToast() : ((TextView) t.getView()).getText().toString();
	}

	/** 等到最近的提示是 expected */
	protected static void toast(String expected) {
		try {
			// On timeout the failure is replaced by assertEquals, so the report shows the text
			// that actually appeared.
			waitUntil(() -> expected.equals(toast()));
		} catch (AssertionError e) {
			assertEquals(expected, toast());
		}
	}

	/** 等 DialogUtils 的消息框显示，返回它的提示文字 */
	protected static String message() {
		waitUntil(() -> DialogUtils.messageDialog != null && DialogUtils.messageDialog.isShowing());
		return text(DialogUtils.messageDialog, R.id.textView_dialog_content);
	}

	/** 回答 DialogUtils 的消息框：等它显示，点它的按钮(R.id.button_dialog_p 或 button_dialog_n)，返回它的提示文字 */
	protected static String answer(int button) {
		String message = message();
		assertTrue(DialogUtils.messageDialog.findViewById(button).performClick());
		return message;
	}

	/** 等 DialogUtils 的列表框显示，点其中名为 name 的一项 */
	protected static void pick(String name) {
		waitUntil(() -> DialogUtils.itemDialog != null && DialogUtils.itemDialog.isShowing());
		ListView list = DialogUtils.itemDialog.findViewById(R.id.listView_dialog_content);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Options are matched by item equality with the name, so the adapter items must be
			// strings.
			if (name.equals(list.getAdapter().getItem(i))) {
				clickRow(list, i);
				return;
			}
		}
		throw new AssertionError("没有选项：" + name);
	}

	/** 一张真的小图片(w×h 的 PNG) */
	protected static File picture(int w, int h) throws Exception {
		File f = File.createTempFile("pic", ".png");
		f.deleteOnExit();
		// An all-black RGB image written as real PNG bytes, so image decoders accept it.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** 在选图的列表框里选"手机图库"：图库交回 picture，裁剪程序把它存到裁剪要的位置 */
	protected static void pickPicture(Activity a, File picture) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pick("手机图库");
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		// The gallery result carries the picture's file URI, as a gallery app would return it.
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(a).getNextStartedActivity();
		// The crop request must name the file that was just picked.
		assertEquals(picture.getPath(), crop.getData().getPath());
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The picture is written where the crop request asked for output, as a crop app would,
		// before the crop result is delivered.
		Files.copy(picture.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
	}
}
