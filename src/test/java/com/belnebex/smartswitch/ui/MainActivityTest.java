/*
 * Exercises a logged-in user's main screen against the in-process server. It covers tab switching
 * and back handling, the My tab's text and buttons, the job switch, reading system messages with
 * their retry rules, push broadcasts, tips saved at login, update downloads checked by MD5, and a
 * companion app's download-or-open screen. Most tests start with openMain, which registers and
 * logs in a fixed account through the app's network layer and keeps the ActivityController so
 * resumeMain and recreate act on that screen. Private fields are read by reflection. started
 * checks a launched intent without building the screen, while launch builds it when the test must
 * act on it.
 */
package com.belnebex.smartswitch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnebex.backend.Store;
import com.belnebex.smartswitch.AppTestBase;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.constants.ConstantsSDPath;
import com.belnebex.smartswitch.database.OperateTipsDatabase;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo;
import com.belnebex.smartswitch.network.Network_Account;
import com.belnebex.smartswitch.receive.XGMessageReceiver;
import com.belnebex.smartswitch.ui.account.LoginActivity;
import com.belnebex.smartswitch.ui.account.SystemMessageActivity;
import com.belnebex.smartswitch.ui.account.SystemMessageShowActivity;
import com.belnebex.smartswitch.ui.freeget.FreeGetFragment;
import com.belnebex.smartswitch.ui.freeget.FreeGetDetailActivity;
import com.belnebex.smartswitch.ui.jobhunting.JobHuntingEditActivity;
import com.belnebex.smartswitch.ui.jobhunting.JobHuntingInfoSettingActivity;
import com.belnebex.smartswitch.ui.jobhunting.JobHuntingListFragment;
import com.belnebex.smartswitch.ui.jobhunting.JobHuntingRecordListActivity;
import com.belnebex.smartswitch.ui.my.MyFragment;
import com.belnebex.smartswitch.ui.recommend.RecommendActivity;
import com.belnebex.smartswitch.ui.recruit.RecruitEditActivity;
import com.belnebex.smartswitch.ui.recruit.RecruitListFragment;
import com.belnebex.smartswitch.ui.recruit.RecruitRecordListActivity;
import com.belnebex.smartswitch.ui.setting.SettingBaseUserInfoActivity;
import com.belnebex.smartswitch.ui.setting.SettingFragment;
import com.belnebex.smartswitch.ui.setting.SettingSwitchStatusChangeActivity;
import com.belnebex.smartswitch.ui.simanager.SIManagerActivity;

import com.ralrovel.utils.utils.MD5Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * 主界面、我的页面、系统消息、推送、小贴士、版本更新与社保管家
 */
public class MainActivityTest extends AppTestBase {

	/**
	 * The same account serves every test; prepare resets the server before each one, so
	 * registering it again succeeds.
	 */
	private static final String MOBILE = "13800000005";
	private static final String PWD = "abc123";

	/**
	 * Kept so resumeMain and recreate act on the same screen that openMain built.
	 */
	private ActivityController<MainActivity> mainController;

	/** 登录(如登录页面所做，含未读消息数)后打开主界面 */
	private MainActivity openMain() {
		DTO_Ret info = loggedIn(MOBILE, PWD);
		// Copies the unread count into the app, as the login screen does.
		BaseApplication.unReadMessageCount = info.userInfo.unReadMsgCnt;
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		// Runs the looper once, so work posted during setup is done.
		waitUntil(() -> true);
		return mainController.get();
	}

	/** 从别的页面回到主界面 */
	private void resumeMain() {
		// Pause then resume reruns onResume, where the screen refreshes the new-message marker.
		mainController.pause().resume();
	}

	@SuppressWarnings("unchecked")
	private static Fragment shown(MainActivity main) {
		Fragment shown = null;
		// Reads the activity's private fragments list. It fails if more than one fragment is added
		// and not hidden, so the result is the single visible fragment or null.
		for (Fragment f : (List<Fragment>) field(main, "fragments")) {
			if (f.isAdded() && !f.isHidden()) {
				assertNull("只显示一个页面", shown);
				shown = f;
			}
		}
		return shown;
	}

	private static Object field(Object o, String name) {
		try {
			// getDeclaredField looks only at the runtime class, so a field declared in a
			// superclass fails here as an AssertionError.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Dialog latestDialog() {
		// The most recently created dialog, which must also still be showing.
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		assertTrue(d.isShowing());
		return d;
	}

	/** 断言 from 打开的下一个页面(不启动它) */
	private static Intent started(Activity from, Class<?> expected) {
		// Consumes the intent, so consecutive calls check launches in the order they happened.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("应打开 " + expected.getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** 用户信息变化：应用重新加载用户信息并通知观察者 */
	private static void reloadUserInfo(Context context) {
		DTO_Ret before = BaseApplication.dtoUserInfo();
		new AsyncTaskLoadUserInfo(context, false).execute();
		// Compares by reference: any newly stored info object ends the wait, even if its content
		// is unchanged.
		waitUntil(() -> BaseApplication.dtoUserInfo() != before);
	}

	@Test
	public void mainScreenOpensOnMyTabSwitchesTabsAndAsksBeforeLeaving() {
		MainActivity main = openMain();
		assertTrue(shown(main) instanceof MyFragment);
		// 注册时的欢迎消息未读
		assertEquals(View.VISIBLE, main.tab_my_new_message.getVisibility());
		// The count of 1 is the welcome message created at registration.
		assertEquals("1", text(main, R.id.textSystemCount));
		// Tab ids and expected fragment classes pair up by index. The list ends on the free-get
		// tab, so the recreation below can check that tab is restored.
		int[] tabs = { R.id.main_tab_switch, R.id.main_tab_search_people, R.id.main_tab_more, R.id.main_tab_free_get,
				R.id.main_tab_my, R.id.main_tab_free_get };
		Class<?>[] fragments = { JobHuntingListFragment.class, RecruitListFragment.class, SettingFragment.class,
				FreeGetFragment.class, MyFragment.class, FreeGetFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i]);
			// Runs the looper so the fragment transaction commits before checking.
			waitUntil(() -> true);
			assertEquals(fragments[i], shown(main).getClass());
		}
		// 重建(如旋转屏幕)后仍只有一套页面，显示的仍是当前的 tab
		mainController.recreate();
		// recreate produces a new activity instance, so the old reference is replaced.
		main = mainController.get();
		waitUntil(() -> true);
		ViewGroup content = main.findViewById(R.id.main_content);
		// Exactly one child of the content container may be visible after recreation.
		int visible = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			visible += content.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(1, visible);
		assertEquals(FreeGetFragment.class, shown(main).getClass());
		// 免费领取页：返回键先收起菜单，再问是否退出
		View menu = main.findViewById(R.id.layout_free_get_menu);
		click(main, R.id.buttonMore);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// Remembered so the check below can prove the first back press opened no new dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		main.onBackPressed();
		assertEquals(View.GONE, menu.getVisibility());
		// The same dialog reference means no dialog was created.
		assertTrue(before == ShadowDialog.getLatestDialog());
		main.onBackPressed();
		Dialog d = latestDialog();
		assertEquals("确定退出求职招聘开关吗？", text(d, R.id.textView_dialog_content));
		// The negative button dismisses the question and keeps the screen open.
		d.findViewById(R.id.button_dialog_n).performClick();
		assertFalse(main.isFinishing());
		// 其他页：返回键问是否退出，确认后关闭
		click(main, R.id.main_tab_my);
		main.onBackPressed();
		// The positive button confirms, and the screen finishes.
		latestDialog().findViewById(R.id.button_dialog_p).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void myTabShowsTheStateAndItsButtonsOpenWhatTheyName() {
		MainActivity main = openMain();
		// The decor view reaches views inside the fragments as well as the activity's own views.
		View root = main.getWindow().getDecorView();
		assertEquals("发布", text(root, R.id.textJobSwitchTips));
		assertEquals("未设置求职意向", text(root, R.id.textJobHuntingTitle));
		assertEquals("尚无求职记录", text(root, R.id.textJobHuntingRecordContent));
		assertEquals("未设置招聘启事", text(root, R.id.textRecruitTitle));
		assertEquals("尚无招聘记录", text(root, R.id.textRecruitRecordContent));
		assertEquals("欢迎使用求职招聘开关", text(root, R.id.btnSysMsg));
		// 没有求职意向、招聘启事时，开关与设置进入编辑页面
		int[] buttons = { R.id.btnJobHuntingSwitch, R.id.textJobHuntingSetting, R.id.textJobHuntingRecord,
				R.id.btnRecruitSwitch, R.id.textRecruitSetting, R.id.textRecruitRecord, R.id.btnSocialInsurance,
				R.id.btnRedPackage, R.id.btnSysMsg };
		Class<?>[] screens = { JobHuntingEditActivity.class, JobHuntingEditActivity.class,
				JobHuntingRecordListActivity.class, RecruitEditActivity.class, RecruitEditActivity.class,
				RecruitRecordListActivity.class, SIManagerActivity.class, RecommendActivity.class,
				SystemMessageActivity.class };
		// Each click is checked against the next started intent, in the same order as screens.
		for (int i = 0; i < buttons.length; i++) {
			root.findViewById(buttons[i]).performClick();
			started(main, screens[i]);
		}
		// This button switches tabs inside the main screen instead of opening another screen.
		root.findViewById(R.id.btnFreeGet).performClick();
		waitUntil(() -> true);
		assertTrue(main.main_tab_free_get.isChecked());
		assertTrue(shown(main) instanceof FreeGetFragment);
	}

	@Test
	public void jobSwitchTurnsSeekingOnAndOffThroughSetSwitch() {
		MainActivity main = openMain();
		View root = main.getWindow().getDecorView();
		// The job is published through the network layer, then user info is reloaded so the My tab
		// refreshes from it.
		publishJobInSanlitun(MOBILE);
		reloadUserInfo(main);
		// 我的页面随用户信息刷新：已发布，开关未开
		assertEquals("发布", text(root, R.id.textJobSwitchTips));
		root.findViewById(R.id.btnJobHuntingSwitch).performClick();
		waitUntil(() -> "求职中".equals(text(root, R.id.textJobSwitchTips)));
		// The server stores 2 after turning the switch on and 1 after pausing it, as the next
		// steps also check.
		assertEquals(2, user(MOBILE).jobSwitchStatus);
		assertEquals("餐厅服务员", text(root, R.id.textJobHuntingTitle));
		root.findViewById(R.id.btnJobHuntingSwitch).performClick();
		waitUntil(() -> "暂停求职".equals(text(root, R.id.textJobSwitchTips)));
		assertEquals(1, user(MOBILE).jobSwitchStatus);
		// 求职设置 → 开关设置页面：打开开关
		root.findViewById(R.id.textJobHuntingSetting).performClick();
		JobHuntingInfoSettingActivity setting = launch(JobHuntingInfoSettingActivity.class,
				started(main, JobHuntingInfoSettingActivity.class));
		TextView btnSwitch = setting.findViewById(R.id.btnJobHuntingSwitch);
		assertEquals("暂不求职", btnSwitch.getText().toString());
		btnSwitch.performClick();
		Intent intent = started(setting, SettingSwitchStatusChangeActivity.class);
		SettingSwitchStatusChangeActivity change = launch(SettingSwitchStatusChangeActivity.class, intent);
		assertEquals("求职开关设置", text(change, R.id.textViewTitle));
		click(change, R.id.btnSwitchOpen);
		// The change is sent asynchronously, and the screen finishes only after the server
		// answers.
		waitUntil(change::isFinishing);
		assertEquals(2, user(MOBILE).jobSwitchStatus);
		// 返回给设置页面的是刚设置的状态(1 打开)
		assertEquals(1, shadowOf(change).getResultIntent().getIntExtra("switchStatus", -1));
		// The result is delivered by hand, as giveBack does, because these screens were built
		// separately.
		shadowOf(setting).receiveResult(intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		// Waits until both the settings button and the My tab show the on state.
		waitUntil(() -> "求职中".equals(btnSwitch.getText().toString())
				&& "求职中".equals(text(root, R.id.textJobSwitchTips)));
	}

	@Test
	public void systemMessagesListMarkReadAndOpenWhatTheyAreAbout() {
		MainActivity main = openMain();
		// The third value, 7 in the next message, is what the detail screen later receives as
		// activityId.
		server.store().addMessage(user(MOBILE), 9, 0, 0, "请发布求职意向", "您还没有求职意向，发布后附近的招聘方就能找到您。");
		server.store().addMessage(user(MOBILE), 4, 7, 0, "免费领取活动开始了", "本周的免费领取活动已经开始。");
		reloadUserInfo(main);
		// The welcome message plus the two just added.
		assertEquals(3, BaseApplication.unReadMessageCount);
		click(main, R.id.btnSysMsg);
		SystemMessageActivity list = launch(SystemMessageActivity.class, started(main, SystemMessageActivity.class));
		ListView listView = list.findViewById(R.id.listView_sys_msg);
		// Counts include the list's header and footer rows, so positions 1 to 3 are the three
		// messages, newest first.
		waitUntil(() -> listView.getAdapter().getCount() == 5);
		assertEquals("免费领取活动开始了", rowText(listView, 1, R.id.textView_title));
		assertEquals(R.drawable.ic_system_message_unread, readTag(listView, 1));
		// 打开一条：标为已读，按钮打开它说的页面
		for (int i = 1; i <= 3; i++) {
			int position = i;
			// Copied before clicking, because the list then marks the same object read.
			Serializable clicked = copy((Serializable) listView.getAdapter().getItem(position));
			listView.performItemClick(null, position, position);
			// 真机上 startActivity 时就序列化了 extras，列表随后把它标为已读不影响打开的页面；Robolectric 只留引用
			Intent intent = started(list, SystemMessageShowActivity.class).putExtra("entity", clicked);
			SystemMessageShowActivity show = launch(SystemMessageShowActivity.class, intent);
			assertEquals(R.drawable.ic_system_message_read, readTag(listView, position));
			// Both the local and the server counts fall by one per message: 2, 1, 0.
			waitUntil(() -> BaseApplication.unReadMessageCount == 3 - position && user(MOBILE).unreadCount() == 3 - position);
			Button jump = show.findViewById(R.id.btnJumpTo);
			// Position 1 is the free-get message, 2 the job message, and 3 the welcome message.
			if (i == 1) {
				assertEquals("查看活动详情", jump.getText().toString());
				jump.performClick();
				assertEquals(7, started(show, FreeGetDetailActivity.class).getIntExtra("activityId", 0));
			} else if (i == 2) {
				assertEquals("查看详情", jump.getText().toString());
				jump.performClick();
				started(show, JobHuntingEditActivity.class);
			} else {
				assertEquals("欢迎使用求职招聘开关", text(show, R.id.textTitle));
				assertEquals(View.GONE, jump.getVisibility());
			}
		}
		// 没有未读消息了，新消息标记消失
		resumeMain();
		assertEquals(View.GONE, main.tab_my_new_message.getVisibility());
		// 本机的登录已失效时标为已读失败：未读数不减，用户信息照常加载而不等重试
		server.store().addMessage(user(MOBILE), 0, 0, 0, "新的系统消息", "这是一条新的系统消息。");
		reloadUserInfo(main);
		// After the refresh, the four messages plus header and footer give 6.
		list.onRefresh();
		waitUntil(() -> listView.getAdapter().getCount() == 6);
		// A hand-built intent with a copy of the newest message, which is still unread.
		Intent unread = new Intent().putExtra("entity", copy((Serializable) listView.getAdapter().getItem(1)));
		String token = BaseApplication.token();
		// A token the server rejects, so marking the message read fails.
		BaseApplication.setToken("expired");
		long start = System.currentTimeMillis();
		ActivityController<SystemMessageShowActivity> failed = Robolectric.buildActivity(SystemMessageShowActivity.class, unread).setup();
		toast("登录已失效，请重新登录");
		// The toast must arrive within 5 seconds of real time, without waiting for the 15-second
		// retry.
		assertTrue(System.currentTimeMillis() - start < 5000);
		assertEquals(1, BaseApplication.unReadMessageCount);
		// 关闭页面后不再重试
		click(failed.get(), R.id.buttonReturn);
		// The screen is fully destroyed. The valid token then returns and 15 seconds of looper
		// time pass, so any retry still scheduled would have fired.
		failed.pause().stop().destroy();
		BaseApplication.setToken(token);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		settleAsyncTasks();
		assertEquals(1, user(MOBILE).unreadCount());
		// 页面开着时 15 秒后重试，重新登录后就标为已读
		BaseApplication.setToken("expired");
		Robolectric.buildActivity(SystemMessageShowActivity.class, unread).setup();
		// Lets the first, failing attempt finish before the valid token is restored.
		settleAsyncTasks();
		BaseApplication.setToken(token);
		// Advancing 15 seconds fires the retry while the screen is still open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		waitUntil(() -> user(MOBILE).unreadCount() == 0 && BaseApplication.unReadMessageCount == 0);
		// 没有网络时加载更多：恢复网络后再加载，不缺一页
		for (int i = 0; i < 10; i++) {
			server.store().addMessage(user(MOBILE), 0, 0, 0, "系统消息" + i, "第" + i + "条系统消息。");
		}
		list.onRefresh();
		// The first refresh stops short of all 14 messages. Loading more must reach 16 after the
		// network returns, proving the failed attempt lost no page.
		waitUntil(() -> listView.getAdapter().getCount() == 12);
		// Returns the current network info, so it can be restored below.
		NetworkInfo network = network(null);
		listView.findViewById(R.id.more).performClick();
		assertEquals("您的网络出错了，请检查网络连接", toast());
		network(network);
		listView.findViewById(R.id.more).performClick();
		waitUntil(() -> listView.getAdapter().getCount() == 16);
	}

	private static Serializable copy(Serializable o) {
		// A round trip through a Parcel gives an independent copy, as extras get on a real device.
		Parcel p = Parcel.obtain();
		p.writeSerializable(o);
		p.setDataPosition(0);
		Serializable copy = p.readSerializable();
		p.recycle();
		return copy;
	}

	private static int readTag(ListView listView, int position) {
		ImageView tag = row(listView, position).findViewById(R.id.imageReadTag);
		// The drawable's resource id is read through its shadow, because a drawable does not
		// expose it itself.
		return shadowOf(tag.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pushMessageAfterLoginRaisesTheUnreadCountAndNotifies() {
		register(MOBILE, PWD);
		Context app = RuntimeEnvironment.getApplication();
		ComponentName receiver = new ComponentName(app, XGMessageReceiver.class);
		// Before any login the receiver is in its default state.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
				app.getPackageManager().getComponentEnabledSetting(receiver));
		// 经登录页面登录：启用推送接收器
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.editText_username, MOBILE);
		type(login, R.id.editText_pwd, PWD);
		click(login, R.id.button_login);
		// Built with the intent the login screen started, so the main screen receives the same
		// extras.
		mainController = Robolectric.buildActivity(MainActivity.class, next(login, MainActivity.class).getIntent());
		MainActivity main = mainController.setup().get();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				app.getPackageManager().getComponentEnabledSetting(receiver));
		// The welcome message is the only unread one at this point.
		assertEquals(1, BaseApplication.unReadMessageCount);
		push(app, "新的邀约", "有招聘方邀请您面试。");
		assertEquals(2, BaseApplication.unReadMessageCount);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Looked up by the receiver's notification id. After the second push, the same id shows
		// the new title.
		Notification n = shadowOf(nm).getNotification(XGMessageReceiver.NOTIFICATION_SYSTEM_MESSAGE);
		assertEquals("新的邀约", shadowOf(n).getContentTitle().toString());
		assertEquals("有招聘方邀请您面试。", shadowOf(n).getContentText().toString());
		assertEquals(SystemMessageActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// 没有标题时用“系统消息”
		push(app, null, "您的招聘启事已通过审核。");
		assertEquals(3, BaseApplication.unReadMessageCount);
		n = shadowOf(nm).getNotification(XGMessageReceiver.NOTIFICATION_SYSTEM_MESSAGE);
		assertEquals("系统消息", shadowOf(n).getContentTitle().toString());
		// Resuming makes the main screen refresh the new-message marker from the raised count.
		resumeMain();
		assertEquals(View.VISIBLE, main.tab_my_new_message.getVisibility());
	}

	/** 信鸽推送替身投递一条透传消息 */
	private static void push(Context app, String title, String content) {
		// Sent only to this app's package, with the action the receiver listens for. The custom
		// content is an empty JSON object.
		app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app.getPackageName())
				.putExtra("title", title).putExtra("content", content).putExtra("custom_content", "{}"));
		waitUntil(() -> true);
	}

	@Test
	public void tipsShowTheTipStoredAtLoginForTheirTag() {
		MainActivity main = openMain();
		Context app = RuntimeEnvironment.getApplication();
		// Tips are saved to the local database in the background after login, so the test waits
		// for this tag to appear.
		waitUntil(() -> OperateTipsDatabase.getTips(app, "My_3_1") != null);
		click(main, R.id.main_tab_more);
		waitUntil(() -> true);
		click(main, R.id.btnUpdateBaseUserInfo);
		SettingBaseUserInfoActivity info = launch(SettingBaseUserInfoActivity.class,
				started(main, SettingBaseUserInfoActivity.class));
		TextView tag = info.findViewById(R.id.textMyInfoTag1);
		tag.performClick();
		TipsActivity tips = launch(TipsActivity.class, started(info, TipsActivity.class));
		// Compared with the server's own tip table entry for the same tag.
		assertEquals(Store.TIPS.get("My_3_1"), text(tips, R.id.textView_dialog_content));
		click(tips, R.id.button_close);
		assertTrue(tips.isFinishing());
	}

	@Test
	public void mustUpdateDownloadsTheNewVersionChecksItsMd5AndOffersToInstall() throws Exception {
		server.setAppVersion("9.9", "1.0");
		MainActivity main = openMain();
		Dialog ask = latestDialog();
		assertEquals("发现新版本，该版本有重大升级，为了您能正常使用，请更新到最新版本。", text(ask, R.id.textView_dialog_content));
		assertEquals("退出程序", text(ask, R.id.button_dialog_n));
		ask.findViewById(R.id.button_dialog_p).performClick();
		Dialog progress = latestDialog();
		// The progress dialog replaces the question and shows download progress at once.
		assertFalse(ask.isShowing());
		assertEquals("请稍候", text(progress, R.id.button_dialog_p));
		assertTrue(text(progress, R.id.textView_dialog_content).startsWith("已下载"));
		waitUntil(() -> "下载完成，请点击按钮安装新版本。".equals(text(progress, R.id.textView_dialog_content)));
		File apk = new File(ConstantsSDPath.APP_SD_PATH, "求职招聘开关.apk");
		// The downloaded file's MD5 must match the value delivered with the version info.
		assertEquals(BaseApplication.entity_Version.downloadmd5, MD5Utils.getInstance().getFileHash(apk));
		Button install = progress.findViewById(R.id.button_dialog_p);
		assertEquals("点击安装", install.getText().toString());
		install.performClick();
		// Installing means viewing the apk file with the package archive MIME type.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(apk.getPath(), intent.getData().getPath());
	}

	@Test
	public void updateIsOfferedOnlyForANewerVersionAndAWrongMd5FailsTheDownload() {
		// 没有更新的版本：不问
		MainActivity main = openMain();
		// With no newer version, no dialog was created at all.
		assertNull(ShadowDialog.getLatestDialog());
		// 新版本可选更新：以后再说
		server.setAppVersion("9.9", "0.5");
		// A new login fetches the version info that the next main screen uses.
		Network_Account.getInstance().login(main, MOBILE, PWD);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog ask = latestDialog();
		assertEquals("发现新版本，是否立即更新？", text(ask, R.id.textView_dialog_content));
		ask.findViewById(R.id.button_dialog_n).performClick();
		assertFalse(ask.isShowing());
		// 下载到的文件与登录给出的 MD5 不符
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String url = BaseApplication.entity_Version.downloadurl;
		// The server file under the URL's path after "/files/" (7 characters) is overwritten, so
		// the download's MD5 no longer matches.
		server.replaceFile(url.substring(url.indexOf("/files/") + 7), "损坏的安装包".getBytes());
		// Any earlier apk is deleted, so the file must be downloaded again.
		new File(ConstantsSDPath.APP_SD_PATH, "求职招聘开关.apk").delete();
		latestDialog().findViewById(R.id.button_dialog_p).performClick();
		Dialog progress = latestDialog();
		waitUntil(() -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse("下载完成，请点击按钮安装新版本。".equals(text(progress, R.id.textView_dialog_content)));
	}

	@Test
	public void socialInsuranceManagerDownloadsOrOpensTheApp() {
		MainActivity main = openMain();
		click(main, R.id.btnSocialInsurance);
		Intent intent = started(main, SIManagerActivity.class);
		SIManagerActivity si = launch(SIManagerActivity.class, intent);
		ImageView big = si.findViewById(R.id.imageBigPictureShow);
		// The first preview image has a drawable loaded.
		assertNotNull(((ImageView) si.findViewById(R.id.image1)).getDrawable());
		click(si, R.id.image3);
		assertEquals(View.VISIBLE, big.getVisibility());
		// Clicking the third preview shows it in the large view; clicking the large view hides it
		// again.
		assertEquals(R.drawable.qqxb_3, shadowOf(big.getDrawable()).getCreatedFromResId());
		big.performClick();
		assertEquals(View.GONE, big.getVisibility());
		// 未安装：下载
		Button open = si.findViewById(R.id.btnOpenQQXB);
		assertEquals("下载亲亲小保", open.getText().toString());
		open.performClick();
		// 下载中关掉对话框(后台下载)，再点下载：新的对话框显示进度
		latestDialog().findViewById(R.id.button_dialog_p).performClick();
		open.performClick();
		Dialog progress = latestDialog();
		waitUntil(() -> "下载完成，请点击按钮安装新版本。".equals(text(progress, R.id.textView_dialog_content)));
		File apk = new File(ConstantsSDPath.APP_SD_PATH, "亲亲小保.apk");
		assertEquals(BaseApplication.entity_Version.qqxbMd5, MD5Utils.getInstance().getFileHash(apk));
		progress.findViewById(R.id.button_dialog_p).performClick();
		assertEquals(apk.getPath(), shadowOf(si).getNextStartedActivity().getData().getPath());
		// 已安装：打开它
		installQqxb();
		// Relaunched with the same intent after the package is installed, so the button now opens
		// the app.
		si = launch(SIManagerActivity.class, intent);
		open = si.findViewById(R.id.btnOpenQQXB);
		assertEquals("打开亲亲小保", open.getText().toString());
		open.performClick();
		assertEquals("com.insurance.agency", shadowOf(si).getNextStartedActivity().getComponent().getPackageName());
	}

	/** 在设备上装一个有启动页面的亲亲小保 */
	private static void installQqxb() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo info = new PackageInfo();
		info.packageName = "com.insurance.agency";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(pm).installPackage(info);
		// A MAIN/LAUNCHER activity is registered for the package, so a launch intent for it can
		// resolve.
		ComponentName main = new ComponentName(info.packageName, "com.insurance.agency.StartActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addActivityIfNotPresent(main);
		shadowOf(pm).addIntentFilterForActivity(main, filter);
	}
}
