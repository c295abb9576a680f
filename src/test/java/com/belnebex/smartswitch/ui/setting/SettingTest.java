/*
 * Robolectric tests that drive the settings tab of MainActivity and each page it opens, against
 * the fake server held by AppTestBase. Each test starts from settingTab(), which logs in as MOBILE
 * and opens the tab. It then clicks through the UI and checks three things: the started activity,
 * the dialog or toast text, and the fields stored on the server-side User that me() returns. Many
 * steps finish asynchronously, so the test waits on a condition before asserting. Several tests
 * also compare the cached BaseApplication.dtoUserInfo() by reference to see when it has been
 * replaced.
 */
package com.belnebex.smartswitch.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.belnebex.backend.User;
import com.belnebex.smartswitch.AppTestBase;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.constants.Constants;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo;
import com.belnebex.smartswitch.network.Network_Account;
import com.belnebex.smartswitch.ui.MainActivity;
import com.belnebex.smartswitch.ui.account.LoginActivity;
import com.belnebex.smartswitch.ui.jobhunting.JobHuntingEditActivity;
import com.belnebex.smartswitch.ui.jobhunting.JobHuntingInfoSettingActivity;
import com.belnebex.smartswitch.ui.recruit.RecruitEditActivity;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.ralrovel.utils.utils.MD5Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;

/**
 * 设置：设置页、帐号、照片、个人资料、联系方式、我的位置、实名认证、意见反馈与联系我们
 */
public class SettingTest extends AppTestBase {

	/**
	 * The login number, which is also the registered phone shown on the tab. The phone-change step
	 * replaces it on the server.
	 */
	private static final String MOBILE = "13800001111";
	/**
	 * The plain password used to log in. Stored passwords are compared as MD5Utils.MD5To32 of the
	 * plain text.
	 */
	private static final String PWD = "abc123";

	/** 登录后打开主页面的设置页 */
	private MainActivity settingTab() {
		// The login must happen before launch so the tab shows this user's data. The wait for
		// btnLinkUs shows the tab's views have been inflated.
		loggedIn(MOBILE, PWD);
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.main_tab_more).performClick();
		waitUntil(() -> main.findViewById(R.id.btnLinkUs) != null);
		return main;
	}

	private static User me() {
		// Looks the user up by MOBILE, so it cannot find the user again after the registered
		// mobile has changed.
		return user(MOBILE);
	}

	/** 点一下并等到页面关闭 */
	private static void submitAndClose(Activity a, int id) {
		click(a, id);
		// Waiting on isFinishing confirms the submit succeeded. A validation failure would leave
		// the page open, and the wait would not end.
		waitUntil(a::isFinishing);
	}

	/** 打开 from 以 startActivityForResult 打开的页面，让它做完 work，再把它的结果交回 from */
	private static <T extends Activity> void forResult(Activity from, Class<T> c, java.util.function.Consumer<T> work) {
		// The work callback runs fully before the result is handed back. Assertions made in from
		// after the call therefore see the result already applied.
		T a = next(from, c);
		work.accept(a);
		giveBack(from, a);
	}

	/** 点设置页的一项，返回它打开的页面 */
	private static String open(Activity main, int id) {
		click(main, id);
		// peekNextStartedActivity only looks at the queue, while getNextStartedActivity removes
		// the intent. Each call to open therefore consumes exactly the one activity it started, so
		// consecutive calls in the same test do not see each other's intents.
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void settingTabShowsUserAndOpensEntries() {
		MainActivity main = settingTab();
		assertEquals(MOBILE, text(main, R.id.textRegisterPhoneNumber));
		assertEquals("设置个人信息", text(main, R.id.textBaseInfo));
		assertEquals("未认证", text(main, R.id.textVerifyStatus));
		assertEquals("未指定位置", text(main, R.id.btnLocationSettingData));
		assertEquals("未开启", text(main, R.id.textJobSwitchStatus));
		// Each open() call clicks the entry and checks the class name of the activity it started.
		// No page is actually launched, so main stays on the settings tab for the next entry.
		assertEquals(ContactUsActivity.class.getName(), open(main, R.id.btnLinkUs));
		assertEquals(SettingAccountActivity.class.getName(), open(main, R.id.buttonAccountSetting));
		assertEquals(JobHuntingEditActivity.class.getName(), open(main, R.id.btnJobHuntingTag));
		assertEquals(RecruitEditActivity.class.getName(), open(main, R.id.btnRecruitTag));
		assertEquals(SettingMyLocationActivity.class.getName(), open(main, R.id.btnLocationSetting));
		assertEquals(SettingAvatarActivity.class.getName(), open(main, R.id.btnPhotoInfoSetting));
		assertEquals(SettingAvatarActivity.class.getName(), open(main, R.id.imageUserAvatar));
		assertEquals(SettingContactsInfoActivity.class.getName(), open(main, R.id.btnLinkInfo));
		assertEquals(SettingPersonVerifyActivity.class.getName(), open(main, R.id.textVerifyTag));
		assertEquals(SettingBaseUserInfoActivity.class.getName(), open(main, R.id.btnUpdateBaseUserInfo));
		// 服务器上没有新版本
		click(main, R.id.btnCheckVersion);
		assertEquals("已经是最新版本", toast());
		// 发布了求职意向(用户信息随之刷新)后，求职设置进入开关设置页面
		publishJobInSanlitun(MOBILE);
		DTO_Ret before = BaseApplication.dtoUserInfo();
		new AsyncTaskLoadUserInfo(main, false).execute();
		waitUntil(() -> BaseApplication.dtoUserInfo() != before);
		assertEquals(JobHuntingInfoSettingActivity.class.getName(), open(main, R.id.btnJobHuntingTag));
	}

	@Test
	public void checkVersionOffersNewerServerVersion() {
		// The first argument is a server version newer than the app, so the tab's check offers an
		// update.
		server.setAppVersion("9.9", "0.9");
		MainActivity main = settingTab();
		DialogUtils.closeMessageDialog(); // 主页面打开时的提示
		click(main, R.id.btnCheckVersion);
		assertEquals("发现新版本，是否立即更新？", answer(R.id.button_dialog_n));
		assertFalse(DialogUtils.messageDialog.isShowing());
		// 马上更新，下载中关掉对话框(后台下载)；再次更新：新的对话框显示下载完成
		click(main, R.id.btnCheckVersion);
		// Answering yes starts the download. Pressing the progress dialog's positive button closes
		// it while the download continues. The next check and yes open a new progress dialog,
		// which shows the finished message.
		answer(R.id.button_dialog_p);
		DialogUtils.progressDialog.findViewById(R.id.button_dialog_p).performClick();
		click(main, R.id.btnCheckVersion);
		answer(R.id.button_dialog_p);
		Dialog progress = DialogUtils.progressDialog;
		waitUntil(() -> "下载完成，请点击按钮安装新版本。".equals(text(progress, R.id.textView_dialog_content)));
		// 三段的版本号也按各段数字比较
		server.setAppVersion("1.0.1", "0.9");
		assertEquals(0, Network_Account.getInstance().login(main, MOBILE, PWD).retCode);
		click(main, R.id.btnCheckVersion);
		assertEquals("发现新版本，是否立即更新？", answer(R.id.button_dialog_n));
	}

	@Test
	public void accountSetsNameChangesPasswordAndMobileThenLogsOut() {
		MainActivity main = settingTab();
		User user = me();
		click(main, R.id.buttonAccountSetting);
		SettingAccountActivity account = next(main, SettingAccountActivity.class);
		// 用户名
		click(account, R.id.btnSetUsername);
		SetUserNameActivity name = next(account, SetUserNameActivity.class);
		type(name, R.id.editText_userName, "tester01");
		submitAndClose(name, R.id.button_submit);
		assertEquals("tester01", me().loginName);
		// 修改密码
		click(account, R.id.btnUpdatePwd);
		UpdatePwdActivity pwd = next(account, UpdatePwdActivity.class);
		type(pwd, R.id.editText_old_pwd, PWD);
		type(pwd, R.id.editText_new_pwd, "newpw456");
		submitAndClose(pwd, R.id.button_submit);
		assertEquals(MD5Utils.MD5To32("newpw456"), me().password);
		// 更换注册手机：验证码发到新号码，倒计时结束前不能重发
		click(account, R.id.btnChangeRegPhone);
		ChangeRegMobileActivity change = next(account, ChangeRegMobileActivity.class);
		assertEquals(MOBILE, text(change, R.id.textMobileExtra));
		String newMobile = "13900002222";
		type(change, R.id.textMobileExtra, newMobile);
		click(change, R.id.button_next);
		// The code must reach the new number, not MOBILE. The button then counts down and reads
		// "重新发送(".
		waitUntil(() -> server.lastCode(newMobile) != null);
		waitUntil(() -> text(change, R.id.button_send_again).startsWith("重新发送("));
		String first = server.lastMessage(newMobile);
		click(change, R.id.button_send_again);
		// assertSame is an identity check: pressing resend during the countdown must not record a
		// new message object.
		assertSame(first, server.lastMessage(newMobile));
		// Advancing the main looper by 61 seconds ends the countdown, so the button text returns
		// to plain "重新发送" and a resend is accepted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新发送", text(change, R.id.button_send_again));
		click(change, R.id.button_send_again);
		waitUntil(() -> first != server.lastMessage(newMobile));
		type(change, R.id.editText_securitycode, server.lastCode(newMobile));
		submitAndClose(change, R.id.button_next);
		// The check reads the User captured before the change, because me() would still look up
		// the old MOBILE.
		assertEquals(newMobile, user.mobile);
		waitUntil(() -> text(main, R.id.textRegisterPhoneNumber).equals(newMobile));
		// 注销：回到登录页，且不再自动登录
		click(account, R.id.btnLogout);
		answer(R.id.button_dialog_p);
		// The login intent is read from the application's shadow, not from either activity. Both
		// main and account are expected to be finishing afterwards.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(null, BaseApplication.token());
		assertTrue(main.isFinishing() && account.isFinishing());
		LoginActivity login = launch(LoginActivity.class, intent);
		// Two seconds of looper time gives LoginActivity the chance to log in by itself. The empty
		// username field and the empty start queue together show that it did not.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("", text(login, R.id.editText_username));
		assertEquals(null, shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void passwordChangeRefusesWrongOldAndBadNewPasswords() {
		MainActivity main = settingTab();
		click(main, R.id.buttonAccountSetting);
		SettingAccountActivity account = next(main, SettingAccountActivity.class);
		click(account, R.id.btnUpdatePwd);
		UpdatePwdActivity pwd = next(account, UpdatePwdActivity.class);
		// Each row is old password, new password and expected toast. The two length cases sit just
		// outside the 6~12 rule: "ab12" has 4 characters and "abcdef1234567" has 13.
		String[][] cases = { { "", "newpw456", "请输入旧密码" }, { PWD, "", "请输入新密码" },
				{ PWD, "新密码abc", "密码中不能使用中文及特殊符号" }, { PWD, "ab12", "新密码长度要求6~12位" },
				{ PWD, "abcdef1234567", "新密码长度要求6~12位" } };
		for (String[] c : cases) {
			type(pwd, R.id.editText_old_pwd, c[0]);
			type(pwd, R.id.editText_new_pwd, c[1]);
			click(pwd, R.id.button_submit);
			assertEquals(c[2], toast());
		}
		type(pwd, R.id.editText_old_pwd, "wrong99");
		type(pwd, R.id.editText_new_pwd, "newpw456");
		click(pwd, R.id.button_submit);
		// A wrong old password gets past local validation and is rejected by the server. The page
		// stays open and the stored hash is unchanged.
		toast("旧密码不正确");
		assertFalse(pwd.isFinishing());
		assertEquals(MD5Utils.MD5To32(PWD), me().password);
	}

	@Test
	public void photosAreListedAddedMadeAvatarAndDeleted() throws Exception {
		MainActivity main = settingTab();
		click(main, R.id.btnPhotoInfoSetting);
		SettingAvatarActivity photos = next(main, SettingAvatarActivity.class);
		ListView list = photos.findViewById(R.id.listManagerPhoto);
		waitUntil(() -> photos.findViewById(R.id.layoutListManager).getVisibility() == View.VISIBLE);
		// With no photos yet, the manager layout is visible but the list itself stays hidden.
		assertEquals(View.GONE, list.getVisibility());
		for (int n = 1; n <= 2; n++) {
			click(photos, R.id.imageAddUserAvatar);
			pickPicture(photos, picture(16, 10));
			// count is copied into an effectively final local so the lambda can capture the loop
			// value. The wait is for the adapter to reach 1 and then 2 rows.
			int count = n;
			waitUntil(() -> list.getAdapter().getCount() == count);
		}
		assertEquals(2, me().images.size());
		// The first uploaded photo becomes the avatar by itself: imgIsIcon is 1 on image 0. The
		// cached user info then gets an imgMiddle.
		assertEquals(1, me().images.get(0).imgIsIcon);
		waitUntil(() -> BaseApplication.dtoUserInfo().userInfo.imgMiddle != null);
		// 第二张设为头像
		View second = row(list, 1);
		assertEquals("设为头像", text(second, R.id.btnSetToAvatar));
		second.findViewById(R.id.btnSetToAvatar).performClick();
		waitUntil(() -> me().images.get(1).imgIsIcon == 1);
		waitUntil(() -> "已设为头像".equals(rowText(list, 1, R.id.btnSetToAvatar)));
		// 删除第一张
		int firstId = me().images.get(0).imgId;
		row(list, 0).findViewById(R.id.btnDeletePhoto).performClick();
		answer(R.id.button_dialog_p);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, me().images.size());
		// After the first photo is deleted, the one left must be the former second photo. Its
		// imgMiddle must also be the cached avatar, since it was made the avatar earlier.
		assertTrue(me().images.get(0).imgId != firstId);
		assertEquals(me().images.get(0).imgMiddle, BaseApplication.dtoUserInfo().userInfo.imgMiddle);
	}

	@Test
	public void personalDataIsCheckedEditedAndSaved() {
		MainActivity main = settingTab();
		click(main, R.id.btnUpdateBaseUserInfo);
		SettingBaseUserInfoActivity info = next(main, SettingBaseUserInfoActivity.class);
		// This name has 21 characters, ten plus ten plus one. Submitting it must be refused with
		// the too-long toast.
		type(info, R.id.editName, "一二三四五六七八九十一二三四五六七八九十一");
		click(info, R.id.btnSubmit);
		assertEquals("您输入的名字也太长了吧...", toast());
		// 不公开姓名
		click(info, R.id.textNameViState);
		waitUntil(() -> me().isNamePub == 0);
		waitUntil(() -> text(info, R.id.textNameViState).equals(info.getString(R.string.text_info_status_close)));
		type(info, R.id.editName, "张三");
		click(info, R.id.checkSexWoman);
		click(info, R.id.textBirthday);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at zero, so month 4 is May, and the field shows "1990-5-20".
		date.updateDate(1990, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1990-5-20", text(info, R.id.textBirthday));
		submitAndClose(info, R.id.btnSubmit);
		assertEquals("张三", me().name);
		assertEquals(2, me().sex);
		assertEquals("1990-5-20", me().birthday);
		// The expected age is whole years from 1990-05-20 to today, so the tab's "张三 女 N岁" line is
		// checked against the real current date.
		int age = Period.between(LocalDate.of(1990, 5, 20), LocalDate.now()).getYears();
		waitUntil(() -> text(main, R.id.textBaseInfo).equals("张三 女 " + age + "岁"));
	}

	@Test
	public void contactsAreAddedVerifiedListedAndDeleted() {
		MainActivity main = settingTab();
		// 缓存的用户信息已清空时，联系方式页面自己加载
		BaseApplication.setDtoUserInfo(null);
		click(main, R.id.btnLinkInfo);
		SettingContactsInfoActivity contacts = next(main, SettingContactsInfoActivity.class);
		waitUntil(() -> BaseApplication.dtoUserInfo() != null);
		assertEquals(MOBILE, text(contacts, R.id.textMobile));
		assertEquals(View.GONE, contacts.findViewById(R.id.layoutEmail).getVisibility());
		String phone = "13700003333", email = "me@example.com";
		// 可添加的顺序：手机、邮箱、座机、微信、微博、QQ…
		addContact(contacts, 0, "手机", phone);
		waitUntil(() -> phone.equals(BaseApplication.dtoUserInfo().userInfo.contactMobile));
		// The type list shrinks as types are used. After the phone is added, the email is at
		// position 0. After both, the list is 座机, 微信, 微博, QQ, so QQ is at position 3.
		addContact(contacts, 0, "邮箱", email);
		waitUntil(() -> email.equals(BaseApplication.dtoUserInfo().userInfo.contactEmail));
		addContact(contacts, 3, "QQ", "12345678");
		waitUntil(() -> "12345678".equals(BaseApplication.dtoUserInfo().userInfo.contactQq));
		// 添加时已写进缓存的用户信息；等重新加载的用户信息显示出来
		waitUntil(() -> ((ListView) contacts.findViewById(R.id.listOptionalContacts)).getAdapter() != null);
		assertEquals(phone, me().contact(1));
		assertEquals(email, me().contact(2));
		assertEquals(phone, text(contacts, R.id.textMobileExtra));
		ListView optional = contacts.findViewById(R.id.listOptionalContacts);
		assertEquals(1, optional.getAdapter().getCount());
		assertEquals("12345678", rowText(optional, 0, R.id.textContact));
		// 验证邮箱与联系手机
		click(contacts, R.id.textEmailState);
		forResult(contacts, SettingContactsCheckEmailActivity.class, a -> {
			assertEquals(email, text(a, R.id.textEmail));
			click(a, R.id.button_send_again);
			waitUntil(() -> server.lastCode(email) != null);
			type(a, R.id.editText_securitycode, server.lastCode(email));
			click(a, R.id.button_next);
		});
		// The verified labels become visible only after forResult has handed the check page's
		// result back to contacts.
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.textEmailAlreadyVerify).getVisibility());
		click(contacts, R.id.textMobileExtraState);
		forResult(contacts, SettingContactsCheckPhoneExtraActivity.class, a -> {
			assertEquals(phone, text(a, R.id.textMobileExtra));
			click(a, R.id.button_send_again);
			waitUntil(() -> server.lastCode(phone) != null);
			type(a, R.id.editText_securitycode, server.lastCode(phone));
			click(a, R.id.button_next);
		});
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.textMobileExtraAlreadyVerify).getVisibility());
		assertEquals(1, me().contactEmailVerify);
		assertEquals(1, me().contactMobileVerify);
		// 长按删除邮箱与 QQ
		contacts.findViewById(R.id.textEmail).performLongClick();
		answer(R.id.button_dialog_p);
		waitUntil(() -> me().contact(2) == null);
		waitUntil(() -> contacts.findViewById(R.id.layoutEmail).getVisibility() == View.GONE);
		// The long-press listener is invoked directly for row 0 with a null view, which deletes
		// the QQ entry. The test then waits for slot 6 to empty and for the QQ icon on the tab to
		// be hidden.
		optional.getOnItemLongClickListener().onItemLongClick(optional, null, 0, 0);
		answer(R.id.button_dialog_p);
		waitUntil(() -> me().contact(6) == null);
		waitUntil(() -> optional.getVisibility() == View.GONE);
		waitUntil(() -> main.findViewById(R.id.imageLinkQQ).getVisibility() == View.GONE);
		// Deleting the email and QQ must not touch the contact phone, whose icon stays visible on
		// the tab.
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageLinkPhoneExtra).getVisibility());
	}

	/** 联系方式页：展开“更多”，选第 position 种，填上并提交 */
	private static void addContact(SettingContactsInfoActivity a, int position, String typeName, String value) {
		click(a, R.id.btnAddMoreLink);
		// The add form must be visible before a type can be chosen. It is hidden again once the
		// submission is accepted, which is what the final wait checks.
		assertEquals(View.VISIBLE, a.findViewById(R.id.layoutAddContacts).getVisibility());
		click(a, R.id.btnSelectAddContactType);
		assertTrue(DialogUtils.itemDialog.isShowing());
		// position indexes the remaining contact types in the item dialog, and the chosen name
		// must appear on the type button.
		clickRow(DialogUtils.itemDialog.findViewById(R.id.listView_dialog_content), position);
		assertEquals(typeName, text(a, R.id.btnSelectAddContactType));
		type(a, R.id.editContact, value);
		click(a, R.id.btnSubmitContacts);
		waitUntil(() -> a.findViewById(R.id.layoutAddContacts).getVisibility() == View.GONE);
	}

	@Test
	public void myLocationUsesPhoneFixOrChosenDistrict() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(113.95);
		fix.setTime(System.currentTimeMillis());
		// The fake GPS fix is set before login, so it is uploaded as mobileLat and mobileLon in
		// the same text form as the values set here.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		MainActivity main = settingTab();
		// 定位替身报出位置，已登录时上传
		waitUntil(() -> "22.54".equals(me().mobileLat) && "113.95".equals(me().mobileLon));
		click(main, R.id.btnLocationSetting);
		SettingMyLocationActivity location = next(main, SettingMyLocationActivity.class);
		submitAndClose(location, R.id.layoutUsePhoneLocation);
		assertEquals(1, me().locationType);
		waitUntil(() -> text(main, R.id.btnLocationSettingData).equals("手机位置"));
		// 自选省、市、县区与商圈
		click(main, R.id.btnLocationSetting);
		SettingMyLocationActivity custom = next(main, SettingMyLocationActivity.class);
		click(custom, R.id.layoutCustomLocation);
		assertEquals(View.VISIBLE, custom.findViewById(R.id.layoutCustomLocationManager).getVisibility());
		click(custom, R.id.btnSelectProvince);
		// Each pick chooses one entry in the next selection list, in order: province, city,
		// district and business area. After that the district id and the tab label "南山区 蛇口" are
		// checked.
		pick("广东省");
		pick("深圳市");
		pick("南山区");
		pick("蛇口");
		assertEquals("蛇口", text(custom, R.id.btnSelectBusinessArea));
		submitAndClose(custom, R.id.btnConfirm);
		assertEquals(2, me().locationType);
		assertEquals(44030502, me().place.districtId);
		waitUntil(() -> text(main, R.id.btnLocationSettingData).equals("南山区 蛇口"));
	}

	@Test
	public void myLocationWithoutFixRefusesPhoneAndAsksBeforeLeaving() {
		// Clearing both cached coordinates leaves no fix, so choosing the phone location shows a
		// dialog instead of saving. locationType stays 0.
		BaseApplication.LATITUDE = BaseApplication.LONGITUDE = null;
		MainActivity main = settingTab();
		click(main, R.id.btnLocationSetting);
		SettingMyLocationActivity location = next(main, SettingMyLocationActivity.class);
		click(location, R.id.layoutUsePhoneLocation);
		assertTrue(answer(R.id.button_dialog_p).startsWith("无法获取GPS定位信息"));
		assertEquals(0, me().locationType);
		// 自选时未选齐
		click(location, R.id.btnSelectCity);
		// Custom location needs the levels in order: the city cannot be opened before a province,
		// and confirm is refused before a city.
		assertEquals("请先选择省份", toast());
		click(location, R.id.btnConfirm);
		assertEquals("请先选择城市", toast());
		location.onBackPressed();
		assertTrue(location.isFinishing());
		// 用着手机位置却没有定位时，离开前先问
		me().locationType = 1;
		BaseApplication.setDtoUserInfo(Network_Account.getInstance().getUserInfo());
		click(main, R.id.btnLocationSetting);
		SettingMyLocationActivity again = next(main, SettingMyLocationActivity.class);
		click(again, R.id.buttonReturn);
		assertEquals("暂时无法获取您的手机定位，建议设置您的常住位置。", answer(R.id.button_dialog_p));
		// Answering the positive button keeps the page open, while the negative button lets it
		// close.
		assertFalse(again.isFinishing());
		click(again, R.id.buttonReturn);
		answer(R.id.button_dialog_n);
		assertTrue(again.isFinishing());
		// 还没有用户信息时：点自选位置、返回都照常
		BaseApplication.setDtoUserInfo(null);
		click(main, R.id.btnLocationSetting);
		SettingMyLocationActivity none = next(main, SettingMyLocationActivity.class);
		click(none, R.id.layoutCustomLocation);
		assertEquals(View.VISIBLE, none.findViewById(R.id.layoutCustomLocationManager).getVisibility());
		click(none, R.id.buttonReturn);
		assertTrue(none.isFinishing());
	}

	@Test
	public void identityPicturesAreUploadedAndShownAsSent() throws Exception {
		MainActivity main = settingTab();
		click(main, R.id.textVerifyTag);
		SettingPersonVerifyActivity verify = next(main, SettingPersonVerifyActivity.class);
		assertEquals("未认证", text(verify, R.id.textVerifyStatus));
		click(verify, R.id.btnChangePic);
		pickPicture(verify, picture(16, 10));
		// The two ID numbers differ only in their last character. The first must be refused and
		// the second accepted.
		type(verify, R.id.editIdNum, "110105194912310021");
		click(verify, R.id.btnSubmit);
		assertEquals("请输入正确的身份证号码", toast());
		type(verify, R.id.editIdNum, "11010519491231002X");
		type(verify, R.id.editVerifyPhoto, "13700003333");
		click(verify, R.id.btnSubmit);
		waitUntil(() -> text(verify, R.id.textVerifyStatus).equals("认证中"));
		assertEquals("申请成功，请耐心等待审核", toast());
		assertEquals(2, me().perAuthStatus);
		assertEquals("11010519491231002X", me().idCardNum);
		assertEquals("13700003333", me().perAuthPhone);
		// The picture was uploaded: perAuthImg holds a path under "/files/".
		assertTrue(me().perAuthImg.contains("/files/"));
		waitUntil(() -> text(main, R.id.textVerifyStatus).equals("认证中"));
		// 再次进入前先提示
		click(main, R.id.textVerifyTag);
		// Once a request is in progress, opening verification again shows a dialog first. The page
		// starts only after the positive answer.
		answer(R.id.button_dialog_p);
		assertEquals(SettingPersonVerifyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void contactUsOpensFeedbackAboutAndDialler() {
		MainActivity main = settingTab();
		click(main, R.id.btnLinkUs);
		ContactUsActivity us = next(main, ContactUsActivity.class);
		click(us, R.id.btnAboutUs);
		WebViewActivity about = next(us, WebViewActivity.class);
		assertEquals("关于我们", text(about, R.id.textViewTitle));
		// The about page loads into its WebView exactly the URL passed in its "url" extra.
		assertEquals(about.getIntent().getStringExtra("url"), shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
		click(us, R.id.btnCallService);
		Intent dial = shadowOf(us).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + Constants.SERCIVE_PHONE_VERIFY, dial.getDataString());
		click(us, R.id.btnFeedback);
		FeedbackActivity feedback = next(us, FeedbackActivity.class);
		// A feedback text of only spaces counts as empty, so it is refused and nothing reaches the
		// server's feedback store.
		type(feedback, R.id.editFeedback, "  ");
		click(feedback, R.id.btnSubmit);
		assertEquals("请输入意见反馈信息", toast());
		type(feedback, R.id.editFeedback, "希望能按行业筛选");
		submitAndClose(feedback, R.id.btnSubmit);
		assertEquals("感谢您宝贵的意见，我们会尽快处理。", toast());
		assertEquals(1, server.store().feedbacks.size());
		assertEquals("希望能按行业筛选", server.store().feedbacks.get(0).content);
	}
}
