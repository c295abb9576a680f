/*
 * Drives the account pages end to end against the test server: each test types into the real
 * views, clicks, follows the activity each page starts, and then checks the error text, toasts,
 * the server's user store and BaseApplication's token and user info. Checks done by the page
 * itself are asserted at once. Anything decided by the server is awaited with waitUntil, because
 * the pages call it asynchronously. Verification codes are read back from the server rather than
 * guessed. The SMS helpers build a raw delivery PDU so the verify page can pick the code out of a
 * broadcast.
 */
package com.belnebex.smartswitch.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.belnebex.backend.Store;
import com.belnebex.backend.User;
import com.belnebex.smartswitch.AppTestBase;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.database.OperateTipsDatabase;
import com.belnebex.smartswitch.network.Network_Account;
import com.belnebex.smartswitch.receive.XGMessageReceiver;
import com.belnebex.smartswitch.ui.MainActivity;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.tencent.android.tpush.XGPushActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 帐号：注册、登录、找回密码、验证码短信自动填入，以及各页面的拒绝
 */
public class AccountTest extends AppTestBase {

	/**
	 * The one number the tests register; tests that need an unregistered number use 13800000002
	 * instead.
	 */
	private static final String M = "13800000001";
	/**
	 * Six characters, the lower bound of the 6~12 length rule the register page enforces.
	 */
	private static final String PWD = "abc123";

	/** 填入号码和密码并提交：页面自己的检查(own)当即显示提示，服务器的拒绝在异步任务结束后显示 */
	private static void refused(Activity a, int button, String number, String pwd, String tips, boolean own) {
		type(a, R.id.editText_username, number);
		type(a, R.id.editText_pwd, pwd);
		click(a, button);
		// A page-side refusal sets textErrorTips during the click, so it can be compared straight
		// away; a server refusal only appears later, so the helper waits for that exact text
		// instead.
		if (own) {
			assertEquals(tips, text(a, R.id.textErrorTips));
		} else {
			waitUntil(() -> text(a, R.id.textErrorTips).equals(tips));
		}
	}

	/** 验证码页面打开时自己发送验证码 */
	private static VerifySmsActivity verifyPage(Activity from) {
		VerifySmsActivity verify = next(from, VerifySmsActivity.class);
		// Waiting for this text makes sure the server has issued a code before callers read
		// server.lastCode.
		waitUntil(() -> text(verify, R.id.textErrorTips).equals("验证码发送成功"));
		return verify;
	}

	/** 主页面打开，"我的"页显示用户的资料(注册时的欢迎消息) */
	private static void mainWithUserData(Activity from) {
		// Besides opening main, checks that the token the client keeps maps on the server to the
		// very User object stored for M, and that the 我的 tab shows the registration welcome
		// message.
		MainActivity main = next(from, MainActivity.class);
		assertSame(user(M), server.store().userByToken(BaseApplication.token()));
		assertEquals(M, BaseApplication.dtoUserInfo().userInfo.regMobile);
		assertEquals("欢迎使用求职招聘开关", text(main, R.id.btnSysMsg));
	}

	@Test
	public void registerFromLoginVerifiesTheNumberAndOpensMain() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.button_register);
		RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.editText_username, M);
		type(register, R.id.editText_pwd, PWD);
		click(register, R.id.button_register);
		VerifySmsActivity verify = verifyPage(register);
		// The server keeps the new user unverified until the code from server.lastCode is
		// submitted; the check after main opens shows that submitting it is what sets verified.
		assertFalse(user(M).verified);
		type(verify, R.id.editText_securitycode, server.lastCode(M));
		click(verify, R.id.button_next);
		mainWithUserData(verify);
		assertTrue(user(M).verified);
	}

	@Test
	public void registerRefusesBadInputAndARegisteredNumber() {
		// Registers M first so that the last case reaches the server's duplicate check.
		register(M, PWD);
		RegisterActivity page = launch(RegisterActivity.class);
		String n = "13800000002";
		// The cases follow the page's own checks: empty number, 7-digit number, empty password, 5
		// and 13 characters around the 6~12 range, then Chinese characters; only the last case,
		// with valid input, goes to the server.
		refused(page, R.id.button_register, "", PWD, "请输入手机号码", true);
		refused(page, R.id.button_register, "1380000", PWD, "手机号码格式不正确", true);
		refused(page, R.id.button_register, n, "", "请输入密码", true);
		refused(page, R.id.button_register, n, "abc12", "密码长度要求6~12位", true);
		refused(page, R.id.button_register, n, "abc1234567890", "密码长度要求6~12位", true);
		refused(page, R.id.button_register, n, "密码abc123", "密码中不能使用中文及特殊符号", true);
		refused(page, R.id.button_register, M, PWD, "该手机号已注册，请直接登录", false);
		// None of the refusals may start another page, and the duplicate attempt must not add a
		// second user.
		assertNull(shadowOf(page).getNextStartedActivity());
		assertEquals(1, server.store().users.size());
	}

	@Test
	public void loginKeepsTokenStoresTipsRegistersPushAndOpensMain() {
		register(M, PWD);
		Context app = RuntimeEnvironment.getApplication();
		// An empty tips list is stored first; after login the wait expects the local entry My_1_1
		// to match the server's Store.TIPS value.
		OperateTipsDatabase.insertTips(app, new ArrayList<>());
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.editText_username, M);
		type(login, R.id.editText_pwd, PWD);
		click(login, R.id.button_login);
		mainWithUserData(login);
		User u = user(M);
		waitUntil(() -> Store.TIPS.get("My_1_1").equals(OperateTipsDatabase.getTips(app, "My_1_1")));
		PackageManager pm = app.getPackageManager();
		// Login must enable both push components in the package manager, bind the push account to
		// the user's id as a string, and eventually report a device token back to the server's
		// user.
		for (Class<?> c : new Class<?>[] { XGPushActivity.class, XGMessageReceiver.class }) {
			assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new ComponentName(app, c)));
		}
		assertEquals(String.valueOf(u.id), XGPushManager.getAccount());
		waitUntil(() -> u.deviceToken != null);
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		register(M, PWD);
		LoginActivity login = launch(LoginActivity.class);
		// The page checks empty fields itself; a wrong password and an unknown number are refused
		// by the server, and afterwards no page has opened and no token is kept.
		refused(login, R.id.button_login, "", PWD, "请输入用户名", true);
		refused(login, R.id.button_login, M, "", "请输入密码", true);
		refused(login, R.id.button_login, M, "abc124", "用户名或密码错误", false);
		refused(login, R.id.button_login, "13800000002", PWD, "该帐号尚未注册", false);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(BaseApplication.token());
	}

	@Test
	public void unverifiedNumberIsVerifiedBeforeMainAndAWrongCodeIsRefused() {
		// Registering through the network layer instead of the page leaves the number unverified,
		// so the login below must pass through the verify page before main.
		assertEquals(0, Network_Account.getInstance().register(M, PWD, null).retCode);
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.editText_username, M);
		type(login, R.id.editText_pwd, PWD);
		click(login, R.id.button_login);
		VerifySmsActivity verify = verifyPage(login);
		String code = server.lastCode(M);
		// Picks a code sure to differ from the real one: if the server's code is 000000 the test
		// types 000001, otherwise 000000.
		type(verify, R.id.editText_securitycode, code.equals("000000") ? "000001" : "000000");
		click(verify, R.id.button_next);
		waitUntil(() -> text(verify, R.id.textErrorTips).equals("验证码错误"));
		// After a wrong code the page stays open, and the same page then accepts the correct code.
		assertNull(shadowOf(verify).getNextStartedActivity());
		type(verify, R.id.editText_securitycode, code);
		click(verify, R.id.button_next);
		mainWithUserData(verify);
	}

	@Test
	public void findPasswordSetsANewOneAndLogsIn() {
		register(M, PWD);
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.button_forget_pwd);
		FindPwdSendSMSActivity find = next(login, FindPwdSendSMSActivity.class);
		type(find, R.id.editText_phone_emial_namber, M);
		click(find, R.id.button_next);
		VerifySmsActivity verify = verifyPage(find);
		type(verify, R.id.editText_securitycode, server.lastCode(M));
		click(verify, R.id.button_next);
		FindPwdSetNewPwdActivity set = next(verify, FindPwdSetNewPwdActivity.class);
		assertEquals(M, text(set, R.id.textView_username));
		// 5 and 13 characters fall outside 6~12; abc12_345 has a valid length but the underscore
		// is refused.
		String[][] cases = { { "abc12", "新密码长度要求6~12位" }, { "abc1234567890", "新密码长度要求6~12位" },
				{ "abc12_345", "密码中不能使用中文及特殊符号" } };
		for (String[] c : cases) {
			// Clearing toasts before each case makes toast() return this case's message rather
			// than an earlier one.
			ShadowToast.reset();
			type(set, R.id.editText_pwd, c[0]);
			click(set, R.id.button_login);
			assertEquals(c[1], toast());
		}
		type(set, R.id.editText_pwd, "xyz789");
		click(set, R.id.button_login);
		mainWithUserData(set);
		Network_Account account = Network_Account.getInstance();
		// Checked through the network layer: the old password is now refused and the new one logs
		// in.
		assertEquals("用户名或密码错误", account.login(set, M, PWD).retMsg);
		assertEquals(0, account.login(set, M, "xyz789").retCode);
	}

	@Test
	public void findPasswordRefusesABadOrUnknownNumber() {
		FindPwdSendSMSActivity find = launch(FindPwdSendSMSActivity.class);
		// Seven digits fail the page's own format check at once; M is not registered in this test,
		// so the server's refusal arrives as a toast and the progress dialog must be closed again.
		type(find, R.id.editText_phone_emial_namber, "1380000");
		click(find, R.id.button_next);
		assertEquals("请输入正确的手机号码/电子邮箱", text(find, R.id.textErrorTips));
		type(find, R.id.editText_phone_emial_namber, M);
		click(find, R.id.button_next);
		toast("该手机号尚未注册");
		assertFalse(DialogUtils.progressDialog.isShowing());
		assertNull(shadowOf(find).getNextStartedActivity());
	}

	/** 短信 PDU(SMS-DELIVER，UCS2 编码)，如同系统收到短信时放在 SMS_RECEIVED 广播里的 */
	private static byte[] pdu(String from, String body) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0);
		o.write(0x04);
		// The address length byte counts digits, not bytes: for 10690000 it is 8.
		o.write(from.length());
		o.write(0x81);
		// Digits are packed two per byte, with the second digit of each pair in the high nibble
		// and an odd count padded with F; 10690000 becomes 0x01, 0x96, 0x00, 0x00.
		String d = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < d.length(); i += 2) {
			o.write(Character.digit(d.charAt(i + 1), 16) << 4 | Character.digit(d.charAt(i), 16));
		}
		o.write(0);
		o.write(0x08);
		o.writeBytes(new byte[] { 0x62, 0x10, 0x10, 0, 0, 0, 0 });
		// The body is UTF-16BE, two bytes per character here, and its byte count is written as one
		// byte, so a body must stay within 255 bytes; 您的快递已到，取件码123456 has 16 characters, giving
		// 32.
		byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
		o.write(ud.length);
		o.writeBytes(ud);
		return o.toByteArray();
	}

	private static void receiveSms(String body) {
		// The PDU goes out in an SMS_RECEIVED broadcast with the pdus and format extras, as the
		// platform's own SMS broadcast carries them.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new byte[][] { pdu("10690000", body) }).putExtra("format", "3gpp"));
		// The always-true condition makes waitUntil return at its first check; the assertions
		// after receiveSms rely on the broadcast having been handled by then.
		waitUntil(() -> true);
	}

	@Test
	public void verifySmsFillsInTheCode() {
		RegisterActivity register = launch(RegisterActivity.class);
		type(register, R.id.editText_username, M);
		type(register, R.id.editText_pwd, PWD);
		click(register, R.id.button_register);
		VerifySmsActivity verify = verifyPage(register);
		// Both messages come from the same sender, so the body decides: a six-digit number inside
		// an unrelated text is ignored, while the server's own verification message fills in the
		// field and shows a toast.
		receiveSms("您的快递已到，取件码123456");
		assertEquals("", text(verify, R.id.editText_securitycode));
		receiveSms(server.lastMessage(M));
		assertEquals(server.lastCode(M), text(verify, R.id.editText_securitycode));
		assertEquals("已自动获取验证码", toast());
		click(verify, R.id.button_next);
		mainWithUserData(verify);
	}
}
