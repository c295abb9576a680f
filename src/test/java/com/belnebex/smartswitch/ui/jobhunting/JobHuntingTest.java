/*
 * Drives the job-seeker screens with Robolectric. Employers are set up only through
 * Network_JobRecruitment calls, while the seeker acts through real clicks, dialogs and toasts.
 * employerPosts and seeker both log in, so the BaseApplication token is left on whoever was
 * prepared last. Every net call after that acts as that party until as() or setToken switches it.
 * Tests also read or change backend User records directly through user(...), to check results or
 * to set up states such as a used-up daily quota or paused employers. In every list assertion the
 * adapter counts two rows beyond the data, so one posting gives 3 and row 1 is the first item.
 */
package com.belnebex.smartswitch.ui.jobhunting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.belnebex.backend.User;
import com.belnebex.smartswitch.AppTestBase;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.entity.Entity_JobIntention;
import com.belnebex.smartswitch.entity.Entity_Recruit;
import com.belnebex.smartswitch.entity.Entity_UserContact;
import com.belnebex.smartswitch.network.Network_Account;
import com.belnebex.smartswitch.network.Network_JobRecruitment;
import com.belnebex.smartswitch.ui.MainActivity;
import com.belnebex.smartswitch.ui.setting.SettingSwitchStatusChangeActivity;
import com.belnebex.smartswitch.utils.DialogUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 求职：求职意向的编辑与设置、找工作列表、招聘启事详情（应聘、邀约、投诉）、求职记录。
 * 招聘方经 App 的网络层发布招聘启事，求职者在界面上操作
 */
public class JobHuntingTest extends AppTestBase {

	/**
	 * SEEKER and EMPLOYER serve as login mobiles with the one shared PWD; other employers are
	 * built from 139000000 plus two digits.
	 */
	private static final String SEEKER = "13800000001", EMPLOYER = "13900000000", PWD = "abc123";
	/**
	 * The tests choose whose request this singleton sends only by changing the BaseApplication
	 * token around its calls.
	 */
	private final Network_JobRecruitment net = Network_JobRecruitment.getInstance();

	// ---------------- 准备 ----------------

	private static void ok(DTO_Ret ret) {
		assertNotNull(ret);
		// A failing call reports the server's retMsg as the assertion message; only retCode 0
		// counts as success.
		assertEquals(ret.retMsg, 0, ret.retCode);
	}

	/** 招聘方经网络层登录，设单位名称与工作地点（三里屯），发布招聘启事并打开开关，如 RecruitEditActivity 所做；回其 token */
	private String employerPosts(String mobile, String title) {
		// Logs in as the employer and replaces the caller's token, so a test that goes on as the
		// seeker must put its own token back (see the pull-to-refresh step in
		// browseRecruitmentsOnJobTab).
		loggedIn(mobile, PWD);
		// substring(9) keeps the last two digits: 13900000010 gives 好味10号店 and EMPLOYER gives
		// 好味00号店, the names asserted in the list and details tests.
		ok(net.setCompanyName("好味" + mobile.substring(9) + "号店"));
		ok(net.updateLocation(3, "39.933400", "116.455100", null, 11010501));
		ok(net.setUseLocation(2, 2));
		Entity_Recruit r = new Entity_Recruit();
		r.recruitTitle = title;
		r.recruitContent = "工作认真负责，待遇从优，欢迎加入我们";
		r.payType = 3;
		r.payment1 = "3000";
		r.payment2 = "4500";
		// The employer's own mobile is the only contact, and it is what the details page later
		// offers as a tel: link.
		r.contactEntitys = new ArrayList<>(List.of(new Entity_UserContact(mobile, 0)));
		r.isPub = 1;
		ok(net.setRecruit(r));
		// This is the switch that the pause cases later turn off, through setSwitch(2, 0) or
		// recruitSwitchStatus, to pause or hide the posting.
		ok(net.setSwitch(2, 1));
		return BaseApplication.token();
	}

	/** 求职者（未注册的先注册登录），求职目标位置设在国贸（published 时再经网络层发布求职意向、打开开关），加载用户资料；回其 token */
	private String seeker(boolean published) {
		// No login happens when the seeker already exists, so the current token must already be
		// the seeker's before this helper is called.
		if (user(SEEKER) == null) {
			loggedIn(SEEKER, PWD);
		}
		// This is the same district id 11010502 that the location picker in
		// editJobIntentionFromMyTab must store for 国贸.
		ok(net.updateLocation(2, "39.908700", "116.460500", null, 11010502));
		ok(net.setUseLocation(1, 2));
		if (published) {
			Entity_JobIntention j = new Entity_JobIntention();
			j.jobTitle = "求职服务员";
			j.jobContent = "两年餐厅经验，做事细心，能吃苦耐劳";
			j.contactEntitys = new ArrayList<>(List.of(new Entity_UserContact(SEEKER, 0)));
			j.isPub = 1;
			ok(net.setJob(j));
			ok(net.setSwitch(1, 1));
		}
		// Refreshes the cached user info so that screens launched afterwards see the location and
		// intention just set through the network.
		BaseApplication.setDtoUserInfo(Network_Account.getInstance().getUserInfo());
		return BaseApplication.token();
	}

	/** 以另一方的身份经网络层做一件事 */
	private static void as(String token, Runnable r) {
		// Keeps the current identity so the caller acts as itself again once r has run.
		String me = BaseApplication.token();
		BaseApplication.setToken(token);
		r.run();
		BaseApplication.setToken(me);
	}

	/** 打开主页面（jobTab 时切到找工作）；如同手指操作的手机处于触摸模式，列表没有选中项，才能在顶部下拉 */
	private static MainActivity main(boolean jobTab) {
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		MainActivity main = launch(MainActivity.class);
		if (jobTab) {
			((RadioButton) main.findViewById(R.id.main_tab_switch)).setChecked(true);
			// Waits for the list view to exist after the tab switch, so callers can look it up
			// right away.
			waitUntil(() -> main.findViewById(R.id.autoListView) != null);
		}
		return main;
	}

	// ---------------- 界面操作 ----------------

	/** 点一下，断言它接了这一下，再让主线程处理完 */
	private static void clickAndIdle(Activity a, int id) {
		// performClick returns false when no click listener is attached, so this fails on a button
		// that is not wired before waiting for its effects.
		assertTrue(a.findViewById(id).performClick());
		waitUntil(() -> true);
	}

	private static int count(Activity a, int id) {
		Adapter adapter = ((AdapterView<?>) a.findViewById(id)).getAdapter();
		// Gives 0 while no adapter is attached yet, so it can be polled in waitUntil before the
		// list has loaded.
		return adapter == null ? 0 : adapter.getCount();
	}

	/** 在列表顶部下拉再松开（AutoListView 的下拉刷新） */
	private static void pullDown(AdapterView<?> list) {
		// setSelection only requests the jump; the wait makes sure the top row is visible before
		// any touch event is sent.
		list.setSelection(0);
		waitUntil(() -> list.getFirstVisiblePosition() == 0);
		// All four events share one down and event time and x = 50. Only y changes, 10, 20, 1000,
		// 1000, so the gesture is a 990-pixel downward drag released where it ended.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 20 },
				{ MotionEvent.ACTION_MOVE, 1000 }, { MotionEvent.ACTION_UP, 1000 } }) {
			// Events are fed straight to the list's onTouchEvent rather than dispatched through
			// the window.
			list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
		waitUntil(() -> true);
	}

	// ---------------- 1. 编辑求职意向 ----------------

	@Test
	public void editJobIntentionFromMyTab() {
		// Logs in with no location or intention, which gives the unset title asserted below.
		loggedIn(SEEKER, PWD);
		// The extra contact gives the contacts page one optional row; it comes back as
		// 6|12345678|1 in the saved jobContact list.
		ok(Network_Account.getInstance().addContact(6, "12345678"));
		BaseApplication.setDtoUserInfo(Network_Account.getInstance().getUserInfo());
		MainActivity main = main(false);
		assertEquals("未设置求职意向", text(main, R.id.textJobHuntingTitle));

		// 没有网络：示例没能加载，打开示例面板左右翻看也不出错
		NetworkInfo online = network(null);
		clickAndIdle(main, R.id.textJobHuntingSetting);
		JobHuntingEditActivity offline = next(main, JobHuntingEditActivity.class);
		toast("您的网络出错了，请检查网络连接");
		clickAndIdle(offline, R.id.btnUseExample);
		clickAndIdle(offline, R.id.btnJIExampleLeft);
		clickAndIdle(offline, R.id.btnJIExampleRight);
		// With no example pages loaded, the left and right buttons leave the pager at item 0
		// instead of failing.
		assertEquals(0, ((ViewPager) offline.findViewById(R.id.viewPager)).getCurrentItem());
		// The offline editor is closed so that the second opening loads again with the network
		// back.
		offline.finish();
		network(online);

		clickAndIdle(main, R.id.textJobHuntingSetting);
		JobHuntingEditActivity edit = next(main, JobHuntingEditActivity.class);

		// 示例：getJobCaseList 的各页，可左右翻看
		ViewPager pager = edit.findViewById(R.id.viewPager);
		// Three example pages must arrive first, because the wrap-around checks below depend on
		// that count.
		waitUntil(() -> pager.getAdapter().getCount() == 3);
		clickAndIdle(edit, R.id.btnUseExample);
		assertTrue(shown(edit, R.id.relativeJobIntentionExample));
		clickAndIdle(edit, R.id.btnJIExampleLeft);
		// Left from page 0 wraps to the last page, index 2 of 3; right from 2 wraps back to 0.
		assertEquals(2, pager.getCurrentItem());
		clickAndIdle(edit, R.id.btnJIExampleRight);
		assertEquals(0, pager.getCurrentItem());
		clickAndIdle(edit, R.id.imageClose);
		assertTrue(!shown(edit, R.id.relativeJobIntentionExample));

		// 缺少的输入：提示，未发布的仍存为草稿
		clickAndIdle(edit, R.id.btnConfirm);
		toast("请输入标题");
		type(edit, R.id.editJobIntentionTitle, "求职服务员");
		type(edit, R.id.editJobIntention, "做事细心");
		clickAndIdle(edit, R.id.btnConfirm);
		toast("招聘意向至少10个字以上哦~~");
		type(edit, R.id.editJobIntention, "两年餐厅经验，做事细心，能吃苦耐劳");
		clickAndIdle(edit, R.id.btnConfirm);
		toast("请设置求职目标位置");
		// Presses are checked in order: title, at least ten characters, then location. The third
		// press still saves the text, as the polled jobContent shows, while jobId stays 0 because
		// nothing has been published.
		waitUntil(() -> "两年餐厅经验，做事细心，能吃苦耐劳".equals(Network_Account.getInstance().getUserInfo().jobInfo.jobContent));
		assertEquals(0, user(SEEKER).jobId);

		// 求职目标位置：省、市、县区来自随应用的数据库，商圈来自 getDistrictList
		clickAndIdle(edit, R.id.btnSelectLocation);
		JobHuntingEditLocationActivity location = next(edit, JobHuntingEditLocationActivity.class);
		clickAndIdle(location, R.id.layoutCustomLocation);
		assertTrue(shown(location, R.id.layoutCustomLocationManager));
		clickAndIdle(location, R.id.btnSelectProvince);
		// Province and city are both 北京市, so the same name is picked twice.
		pick("北京市");
		pick("北京市");
		pick("朝阳区");
		pick("国贸");
		// 换了县区而没选它的商圈：确定时要先选区域，不存下原县区的商圈
		clickAndIdle(location, R.id.btnSelectCounty);
		pick("海淀区");
		// The dialog must be showing before it can be cancelled.
		waitUntil(() -> DialogUtils.itemDialog.isShowing());
		DialogUtils.itemDialog.cancel();
		clickAndIdle(location, R.id.btnConfirm);
		toast("请选择区域");
		clickAndIdle(location, R.id.btnSelectCounty);
		pick("朝阳区");
		pick("国贸");
		assertEquals("国贸", text(location, R.id.btnSelectBusinessArea));
		clickAndIdle(location, R.id.btnConfirm);
		giveBack(edit, location);
		// Confirming stores the choice on the backend straight away: jobLocationType 2 and 国贸's
		// district 11010502.
		assertEquals(2, user(SEEKER).jobLocationType);
		assertEquals(11010502, user(SEEKER).jobPlace.districtId);

		// 联系方式：须有手机或邮箱，另选 QQ
		clickAndIdle(edit, R.id.btnSelectNewContacts);
		JobHuntingEditContactsActivity contacts = next(edit, JobHuntingEditContactsActivity.class);
		assertEquals(SEEKER, text(contacts, R.id.textMobile));
		AdapterView<?> optional = contacts.findViewById(R.id.listOptionalContacts);
		assertEquals("12345678", rowText(optional, 0, R.id.textContact));
		// Selecting only the optional contact is not enough; submit is refused until the mobile
		// box is ticked.
		clickRow(optional, 0);
		clickAndIdle(contacts, R.id.btnSubmitContacts);
		toast("请至少选择一个手机号码或者电子邮箱");
		click(contacts, R.id.checkMobile);
		assertTrue(((CheckBox) contacts.findViewById(R.id.checkMobile)).isChecked());
		clickAndIdle(contacts, R.id.btnSubmitContacts);
		giveBack(edit, contacts);
		AdapterView<?> selected = edit.findViewById(R.id.listSelectedContacts);
		// Two contacts are now selected, the mobile first and then the optional one.
		assertEquals(2, selected.getAdapter().getCount());
		assertEquals(SEEKER, rowText(selected, 0, R.id.textContact));

		// 发布，并答应打开求职开关
		clickAndIdle(edit, R.id.btnConfirm);
		assertTrue(answer(R.id.button_dialog_p).contains("可以开启求职开关"));
		waitUntil(edit::isFinishing);
		assertTrue(user(SEEKER).jobId != 0);
		assertEquals(2, user(SEEKER).jobSwitchStatus);
		DTO_Ret info = Network_Account.getInstance().getUserInfo();
		assertEquals("求职服务员", info.jobInfo.jobTitle);
		// Contacts are stored as strings in the same order as the selected list: the mobile first,
		// then the contact added at the start.
		assertEquals(List.of("0|" + SEEKER + "|1", "6|12345678|1"), info.jobInfo.jobContact);
		// The My tab updates on its own after the editor closes, so polling avoids depending on
		// when it refreshes.
		waitUntil(() -> "求职服务员".equals(text(main, R.id.textJobHuntingTitle)));
		assertEquals("求职中", text(main, R.id.textJobSwitchTips));
	}

	// ---------------- 2. 求职意向的设置 ----------------

	@Test
	public void jobIntentionSettings() throws Exception {
		// The intention is published first, so the My tab opens the settings page rather than the
		// editor.
		String token = seeker(true);
		File photo = File.createTempFile("photo", ".png");
		// A few bytes serve as the upload; the same file is sent three times, so images 0 to 2
		// exist for the line below.
		Files.write(photo.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		for (int i = 0; i < 3; i++) {
			ok(net.uploadImg(Map.of("token", token, "imgType", "1"), Map.of("file1", photo)));
		}
		// 第三张审核未通过：它及其后的照片都不显示
		user(SEEKER).images.get(2).imgCheckStatus = 2;
		BaseApplication.setDtoUserInfo(Network_Account.getInstance().getUserInfo());
		MainActivity main = main(false);
		clickAndIdle(main, R.id.textJobHuntingSetting);
		JobHuntingInfoSettingActivity settings = next(main, JobHuntingInfoSettingActivity.class);
		assertEquals("求职服务员", text(settings, R.id.btnJobIntentionSettingData));
		assertEquals("显示头像", text(settings, R.id.btnPhotoInfoSettingData));
		assertEquals("求职中", text(settings, R.id.btnJobHuntingSwitch));

		clickAndIdle(settings, R.id.btnJobIntentionSetting);
		JobHuntingEditActivity edit = next(settings, JobHuntingEditActivity.class);
		assertEquals("求职服务员", text(edit, R.id.editJobIntentionTitle));
		edit.finish();

		// 照片显示方式：getImgList 有照片时改为显示相册
		clickAndIdle(settings, R.id.btnPhotoInfoSetting);
		JobHuntingInfoPhotoTypeActivity photoType = next(settings, JobHuntingInfoPhotoTypeActivity.class);
		// Clicking before the progress dialog closes would act before the photo list is known.
		waitUntil(() -> !DialogUtils.progressDialog.isShowing());
		clickAndIdle(photoType, R.id.btnShowMyAlbum);
		toast("修改成功");
		waitUntil(photoType::isFinishing);
		assertEquals(2, user(SEEKER).imgType);
		waitUntil(() -> "显示相册".equals(text(settings, R.id.btnPhotoInfoSettingData)));

		// 招聘方看到的样子：相册照片在 ViewFlow 里，手机号部分隐去
		clickAndIdle(settings, R.id.btnJobPreview);
		JobIntentionVisibleSettingActivity preview = next(settings, JobIntentionVisibleSettingActivity.class);
		assertEquals("求职服务员", text(preview, R.id.textJobIntentionTitle));
		// Of 13800000001 only the first three and last three digits stay visible: 138*****001.
		assertEquals("138*****001", text(preview, R.id.textRegMobile));
		assertTrue(shown(preview, R.id.layoutAlbum));
		// Two of the three photos appear, because the third is the one marked with status 2. The
		// large ViewFlow shows the same two, and gridLinks holds the single mobile contact from
		// seeker().
		waitUntil(() -> count(preview, R.id.viewflowUserAvatar) == 2);
		assertEquals(2, count(preview, R.id.viewflowUserAvatarBig));
		assertEquals(1, count(preview, R.id.gridLinks));

		// 求职开关：关闭后设置页显示暂不求职
		clickAndIdle(settings, R.id.btnJobHuntingSwitch);
		SettingSwitchStatusChangeActivity change = next(settings, SettingSwitchStatusChangeActivity.class);
		clickAndIdle(change, R.id.btnSwitchClose);
		giveBack(settings, change);
		// Closing through the switch page sets jobSwitchStatus to 1, and the settings label
		// changes once that page returns.
		assertEquals(1, user(SEEKER).jobSwitchStatus);
		assertEquals("暂不求职", text(settings, R.id.btnJobHuntingSwitch));

		clickAndIdle(settings, R.id.btnJobHuntingRecord);
		// Only checks that the record list opens from the settings page.
		next(settings, JobHuntingRecordListActivity.class);
	}

	// ---------------- 3. 找工作列表 ----------------

	@Test
	public void browseRecruitmentsOnJobTab() {
		// Eleven employers, 13900000010 to 13900000020. Even i posts 服务员 and odd i posts 快递员,
		// giving six waiter and five courier postings.
		for (int i = 0; i < 11; i++) {
			employerPosts("139000000" + (10 + i), i % 2 == 0 ? "招聘服务员" : "招聘快递员");
		}
		// 还没有位置：提示设置位置
		loggedIn(SEEKER, PWD);
		MainActivity first = main(true);
		waitUntil(() -> shown(first, R.id.layoutNoLocation));
		clickAndIdle(first, R.id.btnNoLocation);
		// Only the requested activity's class is checked; it is not started.
		assertEquals("com.belnebex.smartswitch.ui.setting.SettingMyLocationActivity",
				shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		// Sets the location without an intention. There is no second login because the seeker now
		// exists and the token is still the seeker's.
		seeker(false);
		MainActivity main = main(true);
		AdapterView<?> list = main.findViewById(R.id.autoListView);
		// 12 means ten of the eleven postings plus the two extra rows; row 1 is the first posting,
		// from 13900000010.
		waitUntil(() -> list.getAdapter().getCount() == 12);
		assertEquals("招聘服务员", rowText(list, 1, R.id.textRecruitTitle));
		assertEquals("好味10号店", rowText(list, 1, R.id.textCompany));
		assertEquals("3000-4500元/月", rowText(list, 1, R.id.textSalary));
		assertEquals("未应聘", rowText(list, 1, R.id.textStatus));
		assertEquals("2.7公里", rowText(list, 1, R.id.textDistance));

		// 下一页
		clickAndIdle(main, R.id.more);
		// 13 means all eleven postings plus two, and loadFull marks that no page is left.
		waitUntil(() -> list.getAdapter().getCount() == 13);
		assertTrue(shown(main, R.id.loadFull));
		// 刷新：回到第一页
		clickAndIdle(main, R.id.btnRefresh);
		waitUntil(() -> list.getAdapter().getCount() == 12);
		// 没有网络：加载下一页与下拉刷新都提示并结束，恢复网络后接着加载第二页
		NetworkInfo online = network(null);
		clickAndIdle(main, R.id.more);
		toast("您的网络出错了，请检查网络连接");
		network(online);
		// The failed offline load must not advance the page, so this press still yields 13 rather
		// than skipping ahead.
		clickAndIdle(main, R.id.more);
		waitUntil(() -> list.getAdapter().getCount() == 13);
		network(null);
		pullDown(list);
		// Offline, the pull ends with the refreshing header hidden again instead of spinning.
		assertEquals(View.GONE, list.findViewById(R.id.refreshing).getVisibility());
		network(online);
		clickAndIdle(main, R.id.btnRefresh);
		waitUntil(() -> list.getAdapter().getCount() == 12);

		// 按 getLableList 的标签筛选
		clickAndIdle(main, R.id.btnChangeTag);
		AdapterView<?> labels = main.findViewById(R.id.gridPositionClass);
		assertEquals(3, labels.getAdapter().getCount());
		clickRow(labels, 2);
		assertEquals("快递配送", text(main, R.id.btnChangeTag));
		// 7 means the five courier postings plus two, and row 1 is now a courier posting.
		waitUntil(() -> list.getAdapter().getCount() == 7);
		assertEquals("招聘快递员", rowText(list, 1, R.id.textRecruitTitle));

		// 下拉刷新：新发布的也在其中
		String seeker = BaseApplication.token();
		employerPosts("13900000030", "招聘快递员");
		BaseApplication.setToken(seeker);
		pullDown(list);
		// One more courier posting gives 6 + 2 = 8, so the pull reloads with the chosen label
		// kept.
		waitUntil(() -> list.getAdapter().getCount() == 8);

		// 招聘方都暂停了招聘：下拉刷新后列表清空，显示暂无数据
		for (int i = 0; i < 11; i++) {
			// All twelve employers are paused straight on their backend records, with no network
			// calls.
			user("139000000" + (10 + i)).recruitSwitchStatus = 1;
		}
		user("13900000030").recruitSwitchStatus = 1;
		pullDown(list);
		View noData = ((View) list.getParent()).findViewById(R.id.relativeLayout_no_data);
		waitUntil(() -> noData.getVisibility() == View.VISIBLE);
		// Only the two extra rows remain, and the no-data view, found in the list's parent,
		// becomes visible.
		assertEquals(2, list.getAdapter().getCount());

		// 没有求职意向时，求职设置打开编辑页
		clickAndIdle(main, R.id.btnSettingJobHunting);
		next(main, JobHuntingEditActivity.class);
	}

	// ---------------- 4. 招聘启事详情 ----------------

	@Test
	public void recruitmentDetailsApplyInvitationAndComplaint() {
		// The employer's token is kept for the as() block below. seeker(true) then logs the seeker
		// in, since no seeker exists yet.
		String employer = employerPosts(EMPLOYER, "招聘服务员");
		seeker(true);
		MainActivity main = main(true);
		AdapterView<?> list = main.findViewById(R.id.autoListView);
		// 3 means the one posting plus the two extra rows.
		waitUntil(() -> list.getAdapter().getCount() == 3);
		clickRow(list, 1);
		RecruitDetailsActivity details = next(main, RecruitDetailsActivity.class);
		waitUntil(() -> "未应聘".equals(text(details, R.id.textStatus)));
		assertEquals("好味00号店", text(details, R.id.textCompanyName));
		assertEquals("3000-4500元/月", text(details, R.id.textSalary));
		assertTrue(text(details, R.id.textAddress).contains("三里屯"));
		assertTrue(shown(details, R.id.btnHandsWanted));

		// 应聘：往来记录与联系方式随之出现，招聘方收到消息
		clickAndIdle(details, R.id.btnHandsWanted);
		assertTrue(answer(R.id.button_dialog_p).contains("是否确定应聘当前单位"));
		toast("应聘成功，请耐心等待对方处理");
		waitUntil(() -> "已应聘".equals(text(details, R.id.textStatus)));
		assertTrue(shown(details, R.id.btnRepealHandsWanted));
		AdapterView<?> records = details.findViewById(R.id.listRecords);
		assertTrue(rowText(records, 0, R.id.textRecord).endsWith("您投递了简历"));
		// Once the seeker has applied, the call button shows the contacts. The first link is the
		// employer's mobile, and clicking it starts an intent with tel:13900000000.
		clickAndIdle(details, R.id.btnCall);
		assertTrue(shown(details, R.id.layoutContactsInVisible));
		AdapterView<?> links = details.findViewById(R.id.listLinks);
		assertEquals("手机", rowText(links, 0, R.id.textLink));
		clickRow(links, 0);
		assertEquals("tel:" + EMPLOYER, shadowOf(details).getNextStartedActivity().getDataString());
		assertEquals("收到新的应聘", user(EMPLOYER).messages.get(user(EMPLOYER).messages.size() - 1).msgTitle);
		// The first back press only hides the contacts panel; the second closes the details page.
		details.onBackPressed();
		assertTrue(!shown(details, R.id.layoutContactsInVisible));
		details.onBackPressed();
		giveBack(main, details);
		// Returning to the main page updates the row to the applied status.
		assertEquals("已应聘", rowText(list, 1, R.id.textStatus));

		// 招聘方拒绝后又邀约：求职者接受，再拒绝
		int jobId = user(SEEKER).jobId;
		// The employer's calls run under its saved token, and the seeker's token is back in place
		// before the row is opened again.
		as(employer, () -> {
			ok(net.changeRelationStatus(2, jobId, 3));
			ok(net.invete(jobId));
		});
		clickRow(list, 1);
		RecruitDetailsActivity again = next(main, RecruitDetailsActivity.class);
		waitUntil(() -> "收到邀约".equals(text(again, R.id.textStatus)));
		assertTrue(shown(again, R.id.layoutReceiverAction));
		clickAndIdle(again, R.id.btnAccept);
		assertTrue(answer(R.id.button_dialog_p).contains("是否接受该邀请"));
		toast("操作成功");
		waitUntil(() -> "已接受邀约".equals(text(again, R.id.textStatus)));
		clickAndIdle(again, R.id.btnRepealAcceptInvite);
		assertTrue(answer(R.id.button_dialog_p).contains("是否拒绝该招聘邀约"));
		waitUntil(() -> "已拒绝邀约".equals(text(again, R.id.textStatus)));
		// Five records match this test's five steps: apply, the employer's refusal, the
		// invitation, acceptance, and refusal of the invitation. Index 4 is the last of them.
		assertEquals(5, count(again, R.id.listRecords));
		assertTrue(rowText(again.findViewById(R.id.listRecords), 4, R.id.textRecord).endsWith("您拒绝了对方的邀约"));
		assertEquals("邀约被拒绝", user(EMPLOYER).messages.get(user(EMPLOYER).messages.size() - 1).msgTitle);

		// 投诉：同一信息第二次被服务器拒绝
		for (String result : new String[] { "投诉成功", "您已投诉过该信息，管理员正在审核" }) {
			clickAndIdle(again, R.id.btnComplaint);
			pick("虚假信息");
			assertTrue(answer(R.id.button_dialog_p).contains("投诉原因：虚假信息"));
			toast(result);
		}
		// 联系标记
		assertTrue(shown(again, R.id.btnAddTag));
		click(again, R.id.btnAddTag);
		pick("已约面试");
		toast("添加成功");
		// Adding the tag also appends a sixth record.
		waitUntil(() -> "已约面试".equals(text(again, R.id.btnAddTag)) && count(again, R.id.listRecords) == 6);
	}

	/** 应聘的限制：今日次数用完、自己的开关没开、对方暂停招聘 */
	@Test
	public void applicationRefusedPastTheDailyLimitOrWithASwitchOff() {
		String employer = employerPosts(EMPLOYER, "招聘服务员");
		seeker(true);
		// Counting applies on the backend uses up the quota without any real application, so the
		// status stays 未应聘.
		for (int i = 0; i < User.DAILY_APPLY_LIMIT; i++) {
			user(SEEKER).countToday(User.APPLY);
		}
		MainActivity main = main(true);
		AdapterView<?> list = main.findViewById(R.id.autoListView);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		clickRow(list, 1);
		RecruitDetailsActivity details = next(main, RecruitDetailsActivity.class);
		waitUntil(() -> "未应聘".equals(text(details, R.id.textStatus)));
		assertTrue(shown(details, R.id.btnHandsWanted));
		clickAndIdle(details, R.id.btnHandsWanted);
		assertTrue(answer(R.id.button_dialog_p).contains("是否确定应聘当前单位"));
		toast("您今天已经应聘太多次了，请明天再来吧");
		// Calling apply directly as the seeker confirms that the server gives the same message
		// shown in the toast.
		assertEquals("您今天已经应聘太多次了，请明天再来吧", net.apply(user(EMPLOYER).recruitId).retMsg);
		assertEquals("未应聘", text(details, R.id.textStatus));

		// 求职开关关着：没有应聘按钮，只有去打开开关
		ok(net.setSwitch(1, 0));
		BaseApplication.setDtoUserInfo(Network_Account.getInstance().getUserInfo());
		clickRow(list, 1);
		RecruitDetailsActivity off = next(main, RecruitDetailsActivity.class);
		waitUntil(() -> "未应聘".equals(text(off, R.id.textStatus)));
		assertTrue(shown(off, R.id.btnCloseSwitch));
		assertTrue(!shown(off, R.id.btnHandsWanted));
		clickAndIdle(off, R.id.btnSetting);
		next(off, JobHuntingInfoSettingActivity.class);
		// With the switch closed, the server now reports the switch instead of the used-up quota.
		assertEquals("请先打开求职开关", net.apply(user(EMPLOYER).recruitId).retMsg);

		// 对方暂停招聘
		as(employer, () -> ok(net.setSwitch(2, 0)));
		clickRow(list, 1);
		RecruitDetailsActivity paused = next(main, RecruitDetailsActivity.class);
		waitUntil(() -> "暂停招聘".equals(text(paused, R.id.textStatus)));
		assertTrue(!shown(paused, R.id.layoutBottomButtonGroup));
	}

	// ---------------- 5. 求职记录 ----------------

	@Test
	public void jobHuntingRecordsListApplicationsAndInvitations() {
		// The seeker applies to the first employer and is invited by the second, so each tab holds
		// one record.
		employerPosts(EMPLOYER, "招聘服务员");
		String inviting = employerPosts("13900000001", "招聘收银员");
		seeker(true);
		// Runs as the seeker, who was logged in by seeker(true) just above.
		ok(net.apply(user(EMPLOYER).recruitId));
		int jobId = user(SEEKER).jobId;
		as(inviting, () -> ok(net.invete(jobId)));
		BaseApplication.setDtoUserInfo(Network_Account.getInstance().getUserInfo());
		MainActivity main = main(false);
		assertEquals("1 次应聘；1 个邀约", text(main, R.id.textJobHuntingRecordContent));
		clickAndIdle(main, R.id.textJobHuntingRecord);
		JobHuntingRecordListActivity records = next(main, JobHuntingRecordListActivity.class);
		assertEquals("1", text(records, R.id.textOutCount));
		AdapterView<?> out = records.findViewById(R.id.listViewOutRecord);
		// 3 means one application plus the two extra rows.
		waitUntil(() -> out.getAdapter().getCount() == 3);
		assertEquals("招聘服务员", rowText(out, 1, R.id.textRecruitTitle));
		assertEquals("应聘待处理", rowText(out, 1, R.id.textStatus));

		clickAndIdle(records, R.id.btnInRecord);
		AdapterView<?> in = records.findViewById(R.id.listViewInRecord);
		waitUntil(() -> in.getAdapter().getCount() == 3);
		assertEquals("招聘收银员", rowText(in, 1, R.id.textRecruitTitle));
		assertEquals("邀约待处理", rowText(in, 1, R.id.textStatus));
		// The first record returned here is the invitation opened below: isRead is 0 now and
		// becomes 1 once its details page has loaded.
		assertEquals(0, net.getJobRecList(2, 1, 10).jobRecList.get(0).isRead);

		// 打开记录：记为已读，可拒绝邀约，招聘方收到消息
		clickRow(in, 1);
		RecruitDetailsActivity details = next(records, RecruitDetailsActivity.class);
		waitUntil(() -> "收到邀约".equals(text(details, R.id.textStatus)));
		assertEquals(1, net.getJobRecList(2, 1, 10).jobRecList.get(0).isRead);
		clickAndIdle(details, R.id.btnRefuse);
		assertTrue(answer(R.id.button_dialog_p).contains("是否拒绝该招聘邀约"));
		waitUntil(() -> "已拒绝邀约".equals(text(details, R.id.textStatus)));
		assertEquals("邀约被拒绝", user("13900000001").messages.get(user("13900000001").messages.size() - 1).msgTitle);
		// The status number the server stores for this record after the refusal.
		assertEquals(8, net.getJobRecList(2, 1, 10).jobRecList.get(0).recruitStatus);
	}

	/** 求职记录分页：每个标签页第一次打开时从第一页加载；下一页没能加载（登录已失效、没有网络）之后，下一页仍是那一页 */
	@Test
	public void jobHuntingRecordsLoadPageByPageOnEachTab() {
		// The seeker's token is kept because each employerPosts call replaces it.
		String seeker = seeker(true);
		int jobId = user(SEEKER).jobId;
		for (int i = 0; i < 11; i++) {
			employerPosts("139000000" + (30 + i), "招聘收银员");
			// Runs as the employer that employerPosts has just logged in, so 13900000030 to
			// 13900000040 each invite the seeker once.
			ok(net.invete(jobId));
			employerPosts("139000000" + (10 + i), "招聘服务员");
			int recruitId = user("139000000" + (10 + i)).recruitId;
			// Applies as the seeker to 13900000010 to 13900000020 in turn, giving eleven records
			// on each tab.
			as(seeker, () -> ok(net.apply(recruitId)));
		}
		// The loop ends with the last employer logged in, so the seeker's token is restored before
		// the screens open.
		BaseApplication.setToken(seeker);
		BaseApplication.setDtoUserInfo(Network_Account.getInstance().getUserInfo());
		MainActivity main = main(false);
		clickAndIdle(main, R.id.textJobHuntingRecord);
		JobHuntingRecordListActivity records = next(main, JobHuntingRecordListActivity.class);
		AdapterView<?> out = records.findViewById(R.id.listViewOutRecord);
		// 12 means ten of the eleven applications plus two; the next page brings 13.
		waitUntil(() -> out.getAdapter().getCount() == 12);
		// The more button is looked up inside this list because each tab's list has its own.
		assertTrue(out.findViewById(R.id.more).performClick());
		waitUntil(() -> out.getAdapter().getCount() == 13);
		clickAndIdle(records, R.id.btnInRecord);
		AdapterView<?> in = records.findViewById(R.id.listViewInRecord);
		// The invitation tab starts its own paging at page one the first time it opens.
		waitUntil(() -> in.getAdapter().getCount() == 12);
		assertEquals("招聘收银员", rowText(in, 1, R.id.textRecruitTitle));
		records.finish();

		// A reopened record page starts both tabs at page one again, 12 rows each, whatever was
		// loaded before.
		clickAndIdle(main, R.id.textJobHuntingRecord);
		JobHuntingRecordListActivity again = next(main, JobHuntingRecordListActivity.class);
		AdapterView<?> applied = again.findViewById(R.id.listViewOutRecord);
		waitUntil(() -> applied.getAdapter().getCount() == 12);
		clickAndIdle(again, R.id.btnInRecord);
		AdapterView<?> invited = again.findViewById(R.id.listViewInRecord);
		waitUntil(() -> invited.getAdapter().getCount() == 12);
		// 在另一台手机上登录过，这里的登录已失效：邀约的下一页没能加载
		ok(Network_Account.getInstance().login(RuntimeEnvironment.getApplication(), SEEKER, PWD));
		String fresh = BaseApplication.token();
		BaseApplication.setToken(seeker);
		// Requested with the stale token, the next page fails with the expired-login toast.
		assertTrue(invited.findViewById(R.id.more).performClick());
		toast("登录已失效，请重新登录");
		// Back to the working token for the rest of the test.
		BaseApplication.setToken(fresh);
		// 应聘的下一页：没有网络时提示，恢复后加载的是第二页
		clickAndIdle(again, R.id.btnOutRecord);
		NetworkInfo online = network(null);
		assertTrue(applied.findViewById(R.id.more).performClick());
		toast("您的网络出错了，请检查网络连接");
		network(online);
		// The retry after the offline failure yields 13, the second page, not a later one.
		assertTrue(applied.findViewById(R.id.more).performClick());
		waitUntil(() -> applied.getAdapter().getCount() == 13);
	}
}
