/*
 * Exercises the recruiting screens under Robolectric: editing and publishing a recruit notice, its
 * settings screens, company verification, the talent list, job-intention details (invite, handle
 * an application, complain, tag) and the recruit records. Users and their data are created through
 * the app's own Network_JobRecruitment, each leaving a token. as() switches the current token and
 * reloads the user info, so the screens act for that user. go, resume and back move between
 * screens: go pauses the opening activity, and resume or back wait for or hand over the child's
 * result before resuming it. Tests then check both on-screen text and backend state read through
 * user(...).
 */
package com.belnebex.smartswitch.ui.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.belnebex.backend.User;
import com.belnebex.smartswitch.AppTestBase;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.entity.Entity_JobIntention;
import com.belnebex.smartswitch.entity.Entity_Recruit;
import com.belnebex.smartswitch.entity.Entity_UserContact;
import com.belnebex.smartswitch.network.Network_Account;
import com.belnebex.smartswitch.network.Network_JobRecruitment;
import com.belnebex.smartswitch.ui.MainActivity;
import com.belnebex.smartswitch.ui.setting.SettingSwitchStatusChangeActivity;
import com.ralrovel.utils.view.ViewFlow;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 招聘：招聘启事的编辑与设置、单位认证、招人才列表、求职意向详情（邀约、处理应聘、投诉、标记）、招聘记录
 */
public class RecruitTest extends AppTestBase {

	/**
	 * BOSS publishes recruit notices and SEEKER posts a job intention; every account uses PWD.
	 */
	private static final String BOSS = "13900000001";
	private static final String SEEKER = "13700000001";
	private static final String PWD = "abc123";

	/** 打开下一个页面，当前页面转入后台 */
	private static <T extends Activity> T go(Activity from, Class<T> expected) {
		// The opener is paused only after the child has been obtained, so the child was started
		// from an active screen.
		T to = next(from, expected);
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(from);
		return to;
	}

	/** 子页面结束后回到打开它的页面 */
	private static void resume(Activity parent, Activity child) {
		// Use this when the parent needs no result from the child; back() is for children whose
		// result the parent reads.
		waitUntil(child::isFinishing);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(parent);
	}

	/** 子页面结束：把它的结果交给打开它的页面，并回到那个页面 */
	private static void back(Activity parent, Activity child) {
		giveBack(parent, child);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(parent);
	}

	/** 以某人的身份（令牌）继续，如同他登录后加载了资料 */
	private static void as(String token) {
		// The token is set first, so the user info that follows is fetched for the new user.
		BaseApplication.setToken(token);
		BaseApplication.setDtoUserInfo(Network_Account.getInstance().getUserInfo());
	}

	/** 经应用的网络层发布招聘启事（国贸，月薪）并打开招聘开关，返回令牌 */
	private static String publish(String mobile) {
		// Each step must return retCode 0: company name, work location, location use, the recruit
		// notice (payType 3, shown as "元/月"), then the recruit switch. Passing 2 as setSwitch's
		// first argument controls recruiting, 1 controls job seeking.
		loggedIn(mobile, PWD);
		Network_JobRecruitment n = Network_JobRecruitment.getInstance();
		assertEquals(0, n.setCompanyName("星光餐饮有限公司").retCode);
		assertEquals(0, n.updateLocation(3, "39.908700", "116.460500", "建国路88号", 11010502).retCode);
		assertEquals(0, n.setUseLocation(2, 2).retCode);
		Entity_Recruit e = new Entity_Recruit();
		e.recruitTitle = "招聘服务员";
		e.recruitContent = "负责点餐传菜，做六休一，提供工作餐。";
		e.payType = 3;
		e.payment1 = "4000";
		e.payment2 = "6000";
		e.contactEntitys = new ArrayList<>(Arrays.asList(new Entity_UserContact(mobile, 0)));
		e.isPub = 1;
		assertEquals(0, n.setRecruit(e).retCode);
		assertEquals(0, n.setSwitch(2, 1).retCode);
		// Reloads the cached user info, so screens opened next see the published notice.
		as(BaseApplication.token());
		return BaseApplication.token();
	}

	/** 经应用的网络层发布求职意向（求职位置为某商圈）并打开求职开关，返回令牌 */
	private static String seeker(String mobile, String title, int districtId) {
		loggedIn(mobile, PWD);
		Network_JobRecruitment n = Network_JobRecruitment.getInstance();
		assertEquals(0, n.updateLocation(2, null, null, null, districtId).retCode);
		assertEquals(0, n.setUseLocation(1, 2).retCode);
		Entity_JobIntention j = new Entity_JobIntention();
		j.jobTitle = title;
		j.jobContent = title + "，有经验，能吃苦，随时到岗。";
		j.contactEntitys = new ArrayList<>(Arrays.asList(new Entity_UserContact(mobile, 0)));
		j.isPub = 1;
		assertEquals(0, n.setJob(j).retCode);
		assertEquals(0, n.setSwitch(1, 1).retCode);
		return BaseApplication.token();
	}

	private static int count(ListView list) {
		// Counts the wrapped adapter so the header and footer are not counted; data rows therefore
		// start at list position 1.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** 在认证页点一处选图：从图库选一张图片，再由裁剪程序按它要的路径存好 */
	private static void choosePicture(Activity a, int id, File picture) throws Exception {
		// 人选图总要一会儿：裁剪路径按秒命名，两次选图不在同一秒
		Thread.sleep(1000 - System.currentTimeMillis() % 1000);
		click(a, id);
		pickPicture(a, picture);
	}

	/** 主页面的招人才页，等它列出 n 条求职意向 */
	private static ListView talentTab(MainActivity main, int n) {
		click(main, R.id.main_tab_search_people);
		// The tab's list view is created only after the tab opens, so it is looked up only once it
		// exists.
		waitUntil(() -> main.findViewById(R.id.autoListView) != null);
		ListView list = main.findViewById(R.id.autoListView);
		waitUntil(() -> count(list) == n);
		return list;
	}

	/** 求职者应聘 BOSS 的招聘启事（求职一方经应用的网络层） */
	private static void apply(String seekerToken, String bossToken) {
		as(seekerToken);
		// Applies to BOSS's current recruitId, then switches back so the test continues as the
		// boss.
		assertEquals(0, Network_JobRecruitment.getInstance().apply(user(BOSS).recruitId).retCode);
		as(bossToken);
	}

	/** 点列表尾部的"加载更多" */
	private static void more(ListView list) {
		// The last adapter position is the footer holding the "more" view.
		row(list, list.getAdapter().getCount() - 1).findViewById(R.id.more).performClick();
	}

	/** 打开主页面（我的页面） */
	private static MainActivity main() {
		MainActivity main = launch(MainActivity.class);
		// The recruit entry appears once the "my" page has loaded.
		waitUntil(() -> main.findViewById(R.id.textRecruitSetting) != null);
		return main;
	}

	@Test
	public void editRecruitPublishesIt() {
		loggedIn(BOSS, PWD);
		MainActivity main = main();
		click(main, R.id.textRecruitSetting);
		RecruitEditActivity edit = go(main, RecruitEditActivity.class);
		// 示例来自服务器
		ViewPager pager = edit.findViewById(R.id.viewPager);
		// The three examples come from the server, so the pager fills in asynchronously.
		waitUntil(() -> pager.getAdapter().getCount() == 3);
		click(edit, R.id.btnUseExample);
		assertTrue(shown(edit, R.id.relativeRecruitExample));
		click(edit, R.id.btnJIExampleRight);
		assertEquals(1, pager.getCurrentItem());
		click(edit, R.id.imageClose);
		// 离开前先问
		click(edit, R.id.buttonReturn);
		// The exit prompt is answered with the negative button, so the editor stays open.
		assertEquals("正在进行招聘启事的设置,是否要退出？", answer(R.id.button_dialog_n));
		assertTrue(!edit.isFinishing());
		// 自己的检查：没有单位名称
		type(edit, R.id.editRecruitTitle, "招聘服务员");
		click(edit, R.id.btnConfirm);
		// With only a title set, the missing company name is what gets reported.
		assertEquals("请设置单位名称", toast());
		// 单位名称
		click(edit, R.id.textRecruitCompany);
		CompanyNameSettingActivity company = go(edit, CompanyNameSettingActivity.class);
		type(company, R.id.editCompanyName, "星光餐饮有限公司");
		click(company, R.id.btnSubmit);
		resume(edit, company);
		waitUntil(() -> "星光餐饮有限公司".equals(text(edit, R.id.textRecruitCompany)));
		type(edit, R.id.editRecruitContent, "负责点餐传菜，做六休一，提供工作餐。");
		click(edit, R.id.btnSelectSalaryType);
		pick("月薪");
		type(edit, R.id.editMoneyOne, "4000");
		type(edit, R.id.editMoneyTwo, "6000");
		click(edit, R.id.checkBoxHasInsurance);
		type(edit, R.id.editOtherWelfare, "包吃住");
		// 工作地点
		click(edit, R.id.btnSelectLocation);
		RecruitEditLocationActivity loc = go(edit, RecruitEditLocationActivity.class);
		click(loc, R.id.btnSelectProvince);
		// The pickers open one after another: province, city (also 北京市), district, then area.
		pick("北京市");
		pick("北京市");
		pick("朝阳区");
		pick("国贸");
		type(loc, R.id.editAddress, "建国路88号");
		click(loc, R.id.btnConfirm);
		back(edit, loc);
		assertEquals("北京市 朝阳区 国贸附近", text(edit, R.id.btnSelectLocation));
		// 联系方式
		click(edit, R.id.btnSelectNewContacts);
		RecruitEditContactsActivity contacts = go(edit, RecruitEditContactsActivity.class);
		assertEquals(BOSS, text(contacts, R.id.textMobile));
		click(contacts, R.id.checkMobile);
		click(contacts, R.id.btnSubmitContacts);
		back(edit, contacts);
		assertTrue(shown(edit, R.id.listSelectedContacts));
		// 发布并打开招聘开关
		click(edit, R.id.btnConfirm);
		assertEquals("您的资料已经完善，可以开启招聘开关，是否立刻打开？", answer(R.id.button_dialog_p));
		waitUntil(edit::isFinishing);
		waitUntil(() -> BaseApplication.dtoUserInfo().recruitInfo.recruitSwitchStatus == 2);
		assertEquals("招聘服务员", BaseApplication.dtoUserInfo().recruitInfo.recruitTitle);
		assertEquals("4000-6000元/月", BaseApplication.dtoUserInfo().recruitInfo.recruitSalary);
		// 我的页面
		resume(main, edit);
		waitUntil(() -> "招聘中".equals(text(main, R.id.textRecruitSwitchTips)));
		assertEquals("招聘服务员", text(main, R.id.textRecruitTitle));
		assertEquals("[未认证] 星光餐饮有限公司", text(main, R.id.textRecruitCompany));
		assertEquals("北京市 朝阳区 国贸 附近", text(main, R.id.textRecruitLocation));
	}

	@Test
	public void recruitSettingsOpenTheirScreensAndCloseTheRecruit() {
		publish(BOSS);
		MainActivity main = main();
		click(main, R.id.textRecruitSetting);
		RecruitInfoSettingActivity set = go(main, RecruitInfoSettingActivity.class);
		assertEquals("招聘中", text(set, R.id.btnRecruitSwitch));
		assertEquals("招聘服务员", text(set, R.id.btnRecruitSettingData));
		assertEquals("北京市 朝阳区 国贸", text(set, R.id.btnRecruitLocationSettingData));
		assertEquals("[未认证] 星光餐饮有限公司", text(set, R.id.btnCompanySettingData));
		// buttons and screens are paired by index; each click must start the matching activity.
		int[] buttons = { R.id.btnRecruitSetting, R.id.btnRecruitRecord, R.id.btnCompanySetting };
		Class<?>[] screens = { RecruitEditActivity.class, RecruitRecordListActivity.class, CompanyVerifyStatusActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			click(set, buttons[i]);
			// getNextStartedActivity removes the intent it returns, so each loop step sees only
			// its own click's intent.
			assertEquals(screens[i].getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		}
		// 求职者看到的样子
		click(set, R.id.btnRecruitPreview);
		RecruitVisibleSettingActivity preview = go(set, RecruitVisibleSettingActivity.class);
		waitUntil(() -> "招聘服务员".equals(text(preview, R.id.textRecruitTitle)));
		assertEquals("星光餐饮有限公司", text(preview, R.id.textCompanyName));
		assertEquals("未认证", text(preview, R.id.textCompanyVerifyStatus));
		assertEquals("4000-6000元/月", text(preview, R.id.textSalary));
		assertEquals("北京市 朝阳区 建国路88号", text(preview, R.id.textAddress));
		// The single contact link is the mobile number set in publish().
		assertEquals(1, ((GridView) preview.findViewById(R.id.gridLinks)).getAdapter().getCount());
		// 暂停招聘
		click(preview, R.id.buttonReturn);
		resume(set, preview);
		click(set, R.id.btnRecruitSwitch);
		SettingSwitchStatusChangeActivity sw = go(set, SettingSwitchStatusChangeActivity.class);
		click(sw, R.id.btnSwitchClose);
		back(set, sw);
		waitUntil(() -> "停止招聘".equals(text(set, R.id.btnRecruitSwitch)));
		assertEquals(1, user(BOSS).recruitSwitchStatus);
		// 关闭招聘启事
		click(set, R.id.btnRePublishRecruit);
		assertTrue(answer(R.id.button_dialog_p).startsWith("关闭招聘启示后"));
		next(set, RecruitEditActivity.class);
		assertTrue(set.isFinishing());
		assertEquals(0, user(BOSS).recruitId);
		assertEquals(1, BaseApplication.dtoUserInfo().recruitInfo.recruitIsDraft);
	}

	@Test
	public void companyNameAndBothProofsAreSent() throws Exception {
		loggedIn(BOSS, PWD);
		MainActivity main = main();
		click(main, R.id.textRecruitSetting);
		RecruitEditActivity edit = go(main, RecruitEditActivity.class);
		click(edit, R.id.textRecruitCompany);
		CompanyNameSettingActivity name = go(edit, CompanyNameSettingActivity.class);
		type(name, R.id.editCompanyName, "星光餐饮有限公司");
		click(name, R.id.btnSubmit);
		// Submitting the company name opens the verification status screen directly.
		CompanyVerifyStatusActivity status = go(name, CompanyVerifyStatusActivity.class);
		waitUntil(() -> "星光餐饮有限公司".equals(text(status, R.id.textCompanyName)));
		assertEquals("未认证", text(status, R.id.textCompanyCardVerifyState));
		assertEquals("未认证", text(status, R.id.textCompanyAuthVerifyState));
		// 名片认证
		click(status, R.id.textCompanyCardVerify);
		CompanyCardVerifyActivity card = go(status, CompanyCardVerifyActivity.class);
		choosePicture(card, R.id.imageCardPic, picture(5, 3));
		type(card, R.id.editContact, "010-88886666");
		click(card, R.id.btnSubmit);
		resume(status, card);
		assertEquals("申请成功，请耐心等待审核", toast());
		waitUntil(() -> "认证中".equals(text(status, R.id.textCompanyCardVerifyState)));
		// 企业认证：营业执照与授权书
		click(status, R.id.textCompanyAuthVerify);
		CompanyAuthVerifyActivity auth = go(status, CompanyAuthVerifyActivity.class);
		choosePicture(auth, R.id.imageCardPic, picture(6, 2));
		click(auth, R.id.btnSubmit);
		// The licence alone is refused; the authorization picture is required too.
		assertEquals("请先选择企业授权认证书照片", toast());
		choosePicture(auth, R.id.imageAuthPic, picture(2, 6));
		click(auth, R.id.btnSubmit);
		resume(status, auth);
		waitUntil(() -> "认证中".equals(text(status, R.id.textCompanyAuthVerifyState)));
		assertEquals("认证中", text(status, R.id.textCompanyCardVerifyState));
		// 再打开：营业执照仍在营业执照处
		click(status, R.id.textCompanyAuthVerify);
		CompanyAuthVerifyActivity again = go(status, CompanyAuthVerifyActivity.class);
		assertEquals("认证审核中，修改资料将重新审核。", text(again, R.id.textTips));
		ImageView licence = again.findViewById(R.id.imageCardPic);
		waitUntil(() -> licence.getDrawable() instanceof BitmapDrawable);
		// Width 6 identifies the licence (6×2) rather than the authorization (2×6), so the two
		// images were not swapped.
		assertEquals(6, ((BitmapDrawable) licence.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void talentTabListsFiltersRefreshesAndLoadsMore() {
		for (int i = 0; i < 10; i++) {
			// Ten seekers, 13700000000 to 13700000009, all in district 11010501.
			seeker("1370000000" + i, "餐厅服务员" + i, 11010501);
		}
		// The eleventh seeker is in another district, so it lands on the second page.
		String coder = seeker("13700000010", "Android开发工程师", 11010503);
		String bossToken = publish(BOSS);
		apply(coder, bossToken);
		MainActivity main = main();
		// The first page holds the ten seekers from district 11010501.
		ListView list = talentTab(main, 10);
		assertEquals("餐厅服务员0", rowText(list, 1, R.id.textJobIntentionTitle));
		assertEquals("未邀约", rowText(list, 1, R.id.textStatus));
		// 没有网络时加载更多：只是提示，网络恢复后再加载的仍是第二页
		NetworkInfo network = network(null);
		click(main, R.id.more);
		// The failed load only shows a toast; once the network is back, the next "more" still
		// fetches page two.
		toast("您的网络出错了，请检查网络连接");
		network(network);
		// 加载更多：远一些的开发者与其应聘
		click(main, R.id.more);
		waitUntil(() -> count(list) == 11);
		assertEquals("Android开发工程师", rowText(list, 11, R.id.textJobIntentionTitle));
		assertEquals("收到应聘", rowText(list, 11, R.id.textStatus));
		// 刷新：回到第一页
		click(main, R.id.btnRefresh);
		waitUntil(() -> count(list) == 10);
		// 按标签筛选
		click(main, R.id.btnChangeTag);
		GridView labels = main.findViewById(R.id.gridPositionClass);
		assertEquals(3, labels.getAdapter().getCount());
		// Label index 2 is "软件开发", and only the coder's intention falls under it.
		labels.performItemClick(null, 2, 2);
		waitUntil(() -> count(list) == 1);
		assertEquals("软件开发", text(main, R.id.btnChangeTag));
		// 刷新
		as(coder);
		// Under the coder's token, setSwitch(1, 0) stops job seeking, so after the refresh the
		// filtered list is empty.
		Network_JobRecruitment.getInstance().setSwitch(1, 0);
		as(bossToken);
		click(main, R.id.btnRefresh);
		waitUntil(() -> shown(main, R.id.relativeLayout_no_data));
		assertEquals(0, count(list));
	}

	@Test
	public void jobIntentionDetailsInviteComplainAndRemark() throws Exception {
		String seeker = seeker(SEEKER, "餐厅服务员", 11010501);
		Network_JobRecruitment n = Network_JobRecruitment.getInstance();
		for (int i = 0; i < 2; i++) {
			Map<String, String> form = new HashMap<>();
			form.put("token", seeker);
			form.put("imgType", "1");
			form.put("imgId", "0");
			assertEquals(0, n.uploadImg(form, Collections.singletonMap("file1", picture(4, 4))).retCode);
		}
		assertEquals(0, n.updateImgType(2).retCode);
		publish(BOSS);
		MainActivity main = main();
		ListView list = talentTab(main, 1);
		clickRow(list, 1);
		JobIntentionDetailsActivity d = go(main, JobIntentionDetailsActivity.class);
		waitUntil(() -> "未邀约".equals(text(d, R.id.textStatus)));
		assertEquals("餐厅服务员", text(d, R.id.textJobIntentionTitle));
		// The registered mobile is masked between its first three and last three digits.
		assertEquals("137*****001", text(d, R.id.textRegMobile));
		ViewFlow album = d.findViewById(R.id.viewflowUserAvatar);
		waitUntil(() -> album.getAdapter() != null && album.getAdapter().getCount() == 2);
		// Before any invite the seeker's contacts stay hidden.
		assertTrue(shown(d, R.id.layoutContactsInVisible));
		// 邀约
		click(d, R.id.btnSendInvite);
		assertEquals("是否对该求职者发起邀约？", answer(R.id.button_dialog_p));
		waitUntil(() -> "已邀约".equals(text(d, R.id.textStatus)));
		assertTrue(shown(d, R.id.btnRepealInvite));
		ListView records = d.findViewById(R.id.listRecords);
		assertTrue(((String) records.getAdapter().getItem(0)).endsWith("您向对方发出了邀约"));
		// 投诉，同一信息只能一次
		for (String said : new String[] { "投诉成功", "您已投诉过该信息，管理员正在审核" }) {
			click(d, R.id.btnComplaint);
			pick("虚假信息");
			assertTrue(answer(R.id.button_dialog_p).endsWith("投诉原因：虚假信息"));
			toast(said);
		}
		// 联系标记
		assertTrue(shown(d, R.id.btnAddTag));
		click(d, R.id.btnAddTag);
		pick("已约面试");
		// The tag adds a second record after the invite.
		waitUntil(() -> records.getAdapter().getCount() == 2);
		assertTrue(((String) records.getAdapter().getItem(1)).endsWith("您标记了：已约面试"));
		assertEquals("已约面试", text(d, R.id.btnAddTag));
		assertTrue(shown(d, R.id.btnAddTag));
		// 回到列表
		click(d, R.id.buttonReturn);
		back(main, d);
		// The list row picks up the new status once the details screen has returned.
		assertEquals("已邀约", rowText(list, 1, R.id.textStatus));
		// 求职者的记录里有这条邀约
		as(seeker);
		// Read as the seeker, this fetches the seeker's side of the record, which shows the boss's
		// invite.
		List<Entity_Recruit> got = n.getJobRecList(2, 1, 10).jobRecList;
		assertEquals(1, got.size());
		assertEquals("招聘服务员", got.get(0).recruitTitle);
		assertEquals(6, got.get(0).recruitStatus);
	}

	@Test
	public void recruitRecordsShowAnApplicationToAcceptThenRefuse() {
		String seeker = seeker(SEEKER, "餐厅服务员", 11010501);
		apply(seeker, publish(BOSS));
		MainActivity main = main();
		// The summary counts invites sent and applications received.
		assertEquals("0 次邀约；1 个应聘", text(main, R.id.textRecruitRecordContent));
		click(main, R.id.textRecruitRecord);
		RecruitRecordListActivity rec = go(main, RecruitRecordListActivity.class);
		waitUntil(() -> "您还没有向任何人发出邀约".equals(text(rec, R.id.textView_no_data)));
		click(rec, R.id.btnInRecord);
		ListView in = rec.findViewById(R.id.listViewInRecord);
		waitUntil(() -> count(in) == 1);
		assertEquals("餐厅服务员", rowText(in, 1, R.id.textJobIntentionTitle));
		assertEquals("应聘待处理", rowText(in, 1, R.id.textStatus));
		clickRow(in, 1);
		JobIntentionDetailsActivity d = go(rec, JobIntentionDetailsActivity.class);
		waitUntil(() -> "收到应聘".equals(text(d, R.id.textStatus)));
		assertEquals("招聘服务员", text(d, R.id.btnSelectOnceApplyForJob));
		ListView links = d.findViewById(R.id.listLinks);
		// After an application the seeker's contacts are visible to the boss.
		assertTrue(shown(d, R.id.layoutContactsVisible));
		assertEquals("手机：" + SEEKER, rowText(links, 0, R.id.textLink));
		// Opening the details marks the application as read on the backend.
		assertEquals(1, Network_JobRecruitment.getInstance().getRecruitRecList(1, 1, 10).recruitRecList.get(0).isRead);
		click(d, R.id.btnAccept);
		assertEquals("是否接受该求职者的应聘？", answer(R.id.button_dialog_p));
		waitUntil(() -> "已接受应聘".equals(text(d, R.id.textStatus)));
		click(d, R.id.btnRepealAcceptHandsWanted);
		assertEquals("是否拒绝该求职者的应聘？", answer(R.id.button_dialog_p));
		waitUntil(() -> "已拒绝应聘".equals(text(d, R.id.textStatus)));
		// After refusing, the boss can send an invite instead.
		assertTrue(shown(d, R.id.btnSendInvite));
		as(seeker);
		assertEquals(3, Network_JobRecruitment.getInstance().getJobRecList(1, 1, 10).jobRecList.get(0).recruitStatus);
	}

	@Test
	public void recruitRecordsLoadMoreOfInvitesThenTheApplicationsFromTheirFirstPage() {
		String applicant = seeker(SEEKER, "餐厅服务员", 11010501);
		for (int i = 0; i < 11; i++) {
			// Eleven more seekers, 13700000010 to 13700000020, so the boss's invites fill more
			// than one page.
			seeker("137000000" + (10 + i), "传菜员" + i, 11010501);
		}
		String bossToken = publish(BOSS);
		for (int i = 0; i < 11; i++) {
			// The boss invites each of them through the network layer, still logged in as the
			// boss.
			assertEquals(0, Network_JobRecruitment.getInstance().invete(user("137000000" + (10 + i)).jobId).retCode);
		}
		apply(applicant, bossToken);
		MainActivity main = main();
		click(main, R.id.textRecruitRecord);
		RecruitRecordListActivity rec = go(main, RecruitRecordListActivity.class);
		ListView out = rec.findViewById(R.id.listViewOutRecord);
		waitUntil(() -> count(out) == 10);
		// 没有网络时加载更多：只是提示，网络恢复后再加载的仍是第二页
		NetworkInfo network = network(null);
		more(out);
		toast("您的网络出错了，请检查网络连接");
		network(network);
		more(out);
		// The second page holds the eleventh invite.
		waitUntil(() -> count(out) == 11);
		// 收到的应聘从第一页加载
		click(rec, R.id.btnInRecord);
		ListView in = rec.findViewById(R.id.listViewInRecord);
		waitUntil(() -> count(in) == 1);
		assertEquals("餐厅服务员", rowText(in, 1, R.id.textJobIntentionTitle));
	}

	@Test
	public void inviteRefusedOverTheDailyLimitAndHiddenWhileRecruitingIsPaused() {
		seeker(SEEKER, "餐厅服务员", 11010501);
		publish(BOSS);
		// Counts the boss's invites for today on the backend user directly, up to the daily limit,
		// so the next invite is over it.
		for (int i = 0; i < User.DAILY_INVITE_LIMIT; i++) {
			user(BOSS).countToday(User.INVITE);
		}
		MainActivity main = main();
		ListView list = talentTab(main, 1);
		clickRow(list, 1);
		JobIntentionDetailsActivity d = go(main, JobIntentionDetailsActivity.class);
		waitUntil(() -> shown(d, R.id.btnSendInvite));
		// While recruiting is on, the close-switch button is hidden.
		assertTrue(!shown(d, R.id.btnCloseSwitch));
		click(d, R.id.btnSendInvite);
		answer(R.id.button_dialog_p);
		toast("您今天已经邀约了太多人了，请明天再来吧");
		// The refused invite leaves the status unchanged.
		assertEquals("未邀约", text(d, R.id.textStatus));
		// 暂停招聘后不能邀约
		assertEquals(0, Network_JobRecruitment.getInstance().setSwitch(2, 0).retCode);
		// Reloads the cached info so the next details screen sees recruiting paused.
		as(BaseApplication.token());
		clickRow(list, 1);
		JobIntentionDetailsActivity paused = go(main, JobIntentionDetailsActivity.class);
		waitUntil(() -> shown(paused, R.id.btnCloseSwitch));
		assertTrue(!shown(paused, R.id.btnSendInvite));
	}

	@Test
	public void recruitEditRefusesIncompleteFieldsButKeepsADraft() {
		loggedIn(BOSS, PWD);
		// Setting the company name first means the later checks are not stopped at the
		// company-name check.
		assertEquals(0, Network_JobRecruitment.getInstance().setCompanyName("星光餐饮有限公司").retCode);
		as(BaseApplication.token());
		MainActivity main = main();
		// 没有网络时打开：示例未能加载，没有示例可看
		NetworkInfo network = network(null);
		click(main, R.id.textRecruitSetting);
		RecruitEditActivity edit = go(main, RecruitEditActivity.class);
		click(edit, R.id.btnUseExample);
		assertEquals("暂无示例", toast());
		assertTrue(!shown(edit, R.id.relativeRecruitExample));
		network(network);
		type(edit, R.id.editRecruitTitle, "招");
		type(edit, R.id.editRecruitContent, "负责点餐传菜");
		// The messages are expected in this order; each loop step fixes only the field the
		// previous message named.
		String[] said = { "招聘标题至少2个字以上哦~~", "招聘启示至少10个字以上哦~~", "请输入完整的付薪方式", "请选择您的工作地点定位信息" };
		for (int i = 0; i < said.length; i++) {
			// Clearing earlier toasts makes toast() report the one raised by this click.
			ShadowToast.reset();
			click(edit, R.id.btnConfirm);
			assertEquals(said[i], toast());
			if (i == 0) {
				type(edit, R.id.editRecruitTitle, "招聘服务员");
			} else if (i == 1) {
				type(edit, R.id.editRecruitContent, "负责点餐传菜，做六休一，提供工作餐。");
				click(edit, R.id.btnSelectSalaryType);
				// Only the lower amount is filled, which is what makes the next check report an
				// incomplete salary.
				pick("月薪");
				type(edit, R.id.editMoneyOne, "4000");
			} else {
				type(edit, R.id.editMoneyTwo, "6000");
			}
		}
		// 未发布时检查不过也存为草稿
		waitUntil(() -> "负责点餐传菜，做六休一，提供工作餐。".equals(BaseApplication.dtoUserInfo().recruitInfo.recruitContent));
		// The draft flag stays 1, since nothing has been published.
		assertEquals(1, BaseApplication.dtoUserInfo().recruitInfo.recruitIsDraft);
		// 联系方式至少一个手机或邮箱
		click(edit, R.id.btnSelectNewContacts);
		RecruitEditContactsActivity contacts = go(edit, RecruitEditContactsActivity.class);
		click(contacts, R.id.btnSubmitContacts);
		assertEquals("请至少选择一个手机号码或者电子邮箱", toast());
		assertTrue(!contacts.isFinishing());
	}
}
