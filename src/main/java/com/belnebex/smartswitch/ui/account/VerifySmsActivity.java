/*
 * Requests an SMS verification code for the phone number passed in, checks the code the user
 * types, then either opens the new-password page or logs in and returns to MainActivity. initData
 * chooses the server send type from the caller's "acTag" and fires AsyncTaskRequestSCode at once.
 * A successful send starts a 60-second countdown that gates the resend button. Confirm runs
 * AsyncTaskAuthSecurityCode, whose success leads to AsyncTaskLogin and then to the local
 * AsyncTaskLoadUserInfo, which opens MainActivity and calls exitAllActivity. An SMS receiver built
 * around the code input field is registered between onStart and onStop.
 */
package com.belnebex.smartswitch.ui.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrovel.utils.utils.HardwareStateCheck;
import com.ralrovel.utils.utils.StringUtils;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.constants.Constants;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.network.Network_Account;
import com.belnebex.smartswitch.receive.VerifySMSReceiver;
import com.belnebex.smartswitch.ui.MainActivity;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.stat.StatService;

import java.util.Properties;

public class VerifySmsActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "验证码验证页面";

	@ViewInject(R.id.editText_securitycode)
	private EditText editText_securitycode;

	@ViewInject(R.id.button_send_again)
	private Button btnSendAgain;

	@ViewInject(R.id.button_next)
	private Button btnConfirm;

	@ViewInject(R.id.textErrorTips)
	private TextView textErrorTips;

	/**
	 * Stays null until the first successful send. The resend click goes ahead only while this is
	 * null or its sendAgainFlag is true.
	 */
	private BaseActivity.SendAfterCountDown countDown;

	private String phoneNumber;

	private Network_Account network_Account;

	private String securityCode;

	/**
	 * REGISTER for the registration and login pages, RETRIEVEPWD for the password page, and null
	 * for any other acTag. The same value goes to both sendVerifyCode and verify.
	 */
	private String sendType;

	@ViewInject(R.id.textTipsTitle)
	private TextView textTipsTitle;

	@ViewInject(R.id.textTipsMessage)
	private TextView textTipsMessage;

	/**
	 * Compared against the caller page names both in initData and after verification. Only the
	 * password page skips the automatic login.
	 */
	private String acTag;

	// 获取短信
	private VerifySMSReceiver verifySMSReceiver;
	
	@ViewInject(R.id.btnCallService)
	private Button btnCallService;

	@ViewInject(R.id.btnUseOtherPhone)
	private Button btnUseOtherPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the exitAllActivity call in the local AsyncTaskLoadUserInfo.
		BaseApplication.application.addActivity(this);
		setContentView(R.layout.activity_verify_sms);
		SUB_TAG = TAG;
		// Fills the @ViewInject fields, so it must run before initData and initListener touch
		// them.
		ViewUtils.inject(this);
		initData();
		initListener();
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		String tipsTitle = intent.getStringExtra("tipsTitle");
		String tipsMessage = intent.getStringExtra("tipsMessage");
		phoneNumber = intent.getStringExtra("phoneNumber");
		acTag = intent.getStringExtra("acTag");
		// 判断是注册页面还是找回密码页面进来的
		if (acTag.equals("注册页面") || acTag.equals("登录页面")) {
			sendType = Network_Account.REGISTER;
		} else if (acTag.equals("找回密码界面")) {
			sendType = Network_Account.RETRIEVEPWD;
		}

		if (TextUtils.isEmpty(tipsTitle)) {
			textTipsTitle.setVisibility(View.GONE);
		} else {
			textTipsTitle.setVisibility(View.VISIBLE);
			textTipsTitle.setText(tipsTitle);
		}

		if (TextUtils.isEmpty(tipsMessage)) {
			textTipsMessage.setVisibility(View.GONE);
		} else {
			textTipsMessage.setVisibility(View.VISIBLE);
			textTipsMessage.setText(tipsMessage);
		}
		network_Account = Network_Account.getInstance();
		// Created here, before onStart registers it, so registerReceiver is given a built
		// receiver.
		verifySMSReceiver = new VerifySMSReceiver(editText_securitycode);
		//验证手机号码是否正确
		if (StringUtils.isPhoneNumber(phoneNumber)) {
			if (HardwareStateCheck.isConectInternet(context)) {
				new AsyncTaskRequestSCode().execute();
			} else {
				textErrorTips.setText("您的网络出错了，请检查网络连接");
			}
		} else {
			textErrorTips.setText("手机号码格式不正确,请返回重新输入");
			finish();
		}
	}

	@Override
	protected void initListener() {
		btnSendAgain.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnCallService.setOnClickListener(this);
		btnUseOtherPhone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_send_again:
			// Resending is allowed before any countdown exists or once the countdown sets
			// sendAgainFlag, so presses during the wait do nothing. The phone and network checks
			// repeat those in initData.
			if (countDown == null || countDown.sendAgainFlag) {
				if (StringUtils.isPhoneNumber(phoneNumber)) {
					if (HardwareStateCheck.isConectInternet(context)) {
						new AsyncTaskRequestSCode().execute();
					} else {
						textErrorTips.setText("您的网络出错了，请检查网络连接");
					}
				} else {
					textErrorTips.setText("手机号码格式不正确,请返回重新输入");
					finish();
				}
			}
			break;

		case R.id.button_next:
			// Kept in the field because AsyncTaskAuthSecurityCode and the password-page Intent
			// both read securityCode later.
			securityCode = editText_securitycode.getText().toString().trim();
			if (TextUtils.isEmpty(securityCode)) {
				textErrorTips.setText("请输入验证码");
				return;
			} else {
				if (HardwareStateCheck.isConectInternet(context)) {
					new AsyncTaskAuthSecurityCode().execute();
				} else {
					textErrorTips.setText("您的网络出错了，请检查网络连接");
				}
			}
			break;
		case R.id.btnCallService:
			Intent intent = new Intent(Intent.ACTION_DIAL).setData(Uri
					.parse("tel:" + Constants.SERCIVE_PHONE_VERIFY));
			startActivity(intent);
			break;

		case R.id.btnUseOtherPhone:
			// If RegisterActivity is already in the task, CLEAR_TOP removes the activities above
			// it, including this one. finish() closes this page in the case where it is not.
			startActivity(new Intent(context, RegisterActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			break;
			
		default:
			break;
		}
	}

	/**
	 * 验证安全码
	 * 
	 */
	class AsyncTaskAuthSecurityCode extends AsyncTask<Void, Void, Void> {

		private DTO_Ret dtoRet;

		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(context);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... args) {
			dtoRet = network_Account.verify(phoneNumber, sendType,
					securityCode);
			return null;
		}

		/**
		 * On OK, the password page receives the server-returned name along with the phone number
		 * and code. Every other acTag logs in with the username and password saved in shared
		 * preferences, not with the phone number. A non-OK result shows the server's retMsg.
		 */
		@Override
		protected void onPostExecute(Void result) {
			DialogUtils.closeProgressDialog();
			super.onPostExecute(result);
			if (dtoRet == null) {
				textErrorTips.setText("服务器繁忙，请稍候重试");
			} else {
				if (dtoRet.retCode == DTO_Ret.OK) {
					if (acTag.equals("找回密码界面")) {
						startActivity(new Intent(context,
								FindPwdSetNewPwdActivity.class).putExtra(
								"username", dtoRet.name).putExtra("phone",
								phoneNumber).putExtra("code", securityCode));
					} else {
						if (HardwareStateCheck.isConectInternet(context)) {
							new AsyncTaskLogin().execute(BaseApplication.sharedPreferance.getUserName(),BaseApplication.sharedPreferance.getLoginPwd());
						} else {
							textErrorTips.setText("您的网络出错了，请检查网络连接");
						}
					}
				} else {
					textErrorTips.setText(dtoRet.retMsg);
				}
			}
		}
	}

	/**
	 * 验证通过后自动登录
	 * 
	 */
	class AsyncTaskLogin extends AsyncTask<String, Void, Void> {

		/**
		 * Filled from execute's arguments: index 0 is the username and index 1 the password.
		 */
		private DTO_Ret dto;
		private String password;
		private String username;

		@Override
		protected void onPreExecute() {
			DialogUtils.showProgressDialog(VerifySmsActivity.this, null, "正在加载...", true,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface arg0) {
							// Dismissing the dialog cancels the task with interruption. A
							// cancelled AsyncTask skips onPostExecute, so no user-info load or
							// navigation follows.
							AsyncTaskLogin.this.cancel(true);
						}
					});
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... arg0) {
			username = arg0[0];
			password = arg0[1];
			dto = network_Account.login(context, username, password);
			return null;
		}

		/**
		 * Only the failure paths close the dialog here. On success it stays up while the user-info
		 * load runs, since the local loader's onPreExecute shows nothing. A successful login is
		 * also sent to StatService as a "login" event carrying the username.
		 */
		@Override
		protected void onPostExecute(Void result) {
			if (dto == null) {
				DialogUtils.closeProgressDialog();
				showShortToast("服务器繁忙，请稍候重试");
			} else {
				if (dto.retCode != DTO_Ret.OK) {
					DialogUtils.closeProgressDialog();
					textErrorTips.setText(dto.retMsg);
				} else {
					Properties prop = new Properties();
					prop.setProperty("login_user", username);
					StatService.trackCustomKVEvent(VerifySmsActivity.this, "login", prop);
					new AsyncTaskLoadUserInfo(context, false).execute();
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Shadows the network loader of the same name inside this class, so the new
	 * AsyncTaskLoadUserInfo in AsyncTaskLogin builds this version. Its empty onPreExecute skips
	 * the parent's pre-execute step. Its onPostExecute, after the parent's handling and whatever
	 * the result, opens MainActivity and calls exitAllActivity.
	 */
	class AsyncTaskLoadUserInfo extends
			com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo {

		public AsyncTaskLoadUserInfo(Context context,
				boolean showProgressDialog) {
			super(context, showProgressDialog);
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected DTO_Ret doInBackground(Void... params) {
			return super.doInBackground(params);
		}

		@Override
		protected void onPostExecute(DTO_Ret result) {
			super.onPostExecute(result);
			startActivity(new Intent(BaseActivity.context, MainActivity.class));
			BaseApplication.application.exitAllActivity();
		}
	}

	/**
	 * 请求安全码
	 * 
	 */
	class AsyncTaskRequestSCode extends AsyncTask<Void, Void, Void> {

		private DTO_Ret dtoRet;

		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(context);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... args) {
			dtoRet = network_Account.sendVerifyCode(phoneNumber, sendType);
			return null;
		}

		/**
		 * A successful send cancels any older countdown first, so two timers never drive
		 * btnSendAgain at once. The new one then runs for 60 000 ms with a tick every 1 000 ms.
		 */
		@Override
		protected void onPostExecute(Void result) {
			DialogUtils.closeProgressDialog();
			super.onPostExecute(result);
			if (dtoRet != null) {
				// 验证码发送成功后再启动倒计时
				if (dtoRet.retCode == DTO_Ret.OK) {
					if (countDown != null) {
						countDown.cancel();
						countDown = null;
					}
					countDown = VerifySmsActivity.this.new SendAfterCountDown(60 * 1000, 1000,
							btnSendAgain);
					countDown.start();
					textErrorTips.setText("验证码发送成功");
				} else {
					textErrorTips.setText(dtoRet.retMsg);
				}
			} else {
				textErrorTips.setText("服务器繁忙，请稍候重试");
			}

		}
	}

	
	@Override
	protected void onStart() {
		// Listens for incoming SMS only while the page is started. This must stay paired with
		// onStop, because unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(verifySMSReceiver, intentFilter);
		super.onStart();
	}
	
	
	@Override
	protected void onStop() {
		unregisterReceiver(verifySMSReceiver);
		super.onStop();
	}

	/**
	 * Cancels the countdown so its timer stops updating the resend button once the page is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countDown != null) {
			countDown.cancel();
		}
	}
}
