package com.belnebex.smartswitch.ui.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrovel.utils.utils.HardwareStateCheck;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.database.OperateSharedPreferance;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.network.Network_Account;
import com.belnebex.smartswitch.others.EnableComponentIfNeeded;
import com.belnebex.smartswitch.receive.XGMessageReceiver;
import com.belnebex.smartswitch.ui.MainActivity;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.tencent.android.tpush.XGPushActivity;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.Properties;

public class LoginActivity extends BaseActivity {

	/**
	 * Also used as SUB_TAG and sent as "acTag" to VerifySmsActivity, so changing it changes what
	 * that screen receives.
	 */
	public static final String	TAG	= "登录页面";

	private ButtonOnClickListener listener;
	private Button button_forget_pwd;
	private EditText editText_username;
	private EditText editText_pwd;

	private String username;
	private String pwd;
	private Button button_register;
	private Button button_login;
	private TextView textErrorTips;

	private Network_Account network_Account;

	/** 当文本框改变时，清空错误提示 */
	class MTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any edit to either field clears the last error.
			textErrorTips.setText("");
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		SUB_TAG = TAG;

		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		editText_username = (EditText) findViewById(R.id.editText_username);
		editText_pwd = (EditText) findViewById(R.id.editText_pwd);
		button_forget_pwd = (Button) findViewById(R.id.button_forget_pwd);
		button_register = (Button) findViewById(R.id.button_register);
		button_login = (Button) findViewById(R.id.button_login);
		textErrorTips = (TextView) findViewById(R.id.textErrorTips);

	}

	@Override
	protected void initData() {

		BaseApplication.sharedPreferance.setSearchCountFlag(0);

		BaseApplication.application.addActivity(LoginActivity.this);

		network_Account = Network_Account.getInstance();
		OperateSharedPreferance shared_insurance = new OperateSharedPreferance(
				context);

		listener = new ButtonOnClickListener();

		// 是否自动登录
		boolean isAutoLogin = getIntent()
				.getBooleanExtra("isAutoLogin", true);

		// 从自己应用中加载本地手机的用户名和密码
		username = shared_insurance.getUserName();
		pwd = shared_insurance.getLoginPwd();
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
			editText_username.setText(username);
			editText_pwd.setText(pwd);

			if (isAutoLogin) {
				if (HardwareStateCheck.isConectInternet(context)) {
					// Auto-login waits 500 ms after onCreate, runs only when both stored fields
					// are non-empty, and isAutoLogin defaults to true when the extra is missing.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							new AsyncTaskLogin().execute();
						}
					}, 500);

				} else {
					showShortToast("您的网络出错了，请检查网络连接");
				}
			}

		} else {

			String activity_tag = getIntent().getStringExtra("activity_tag");
			
			// The other package's account is offered only when nothing is stored locally,
			// auto-login is not turned off, and the screen was not opened with activity_tag
			// "logout".
			if (isAutoLogin && (TextUtils.isEmpty(activity_tag) || !activity_tag.equals("logout"))) {
				
				// 如果是在logout是不会列出来的，如果用户已经登录也不会显示
				useQqxbLogin();
				
			}
			
		}

	}

	@Override
	protected void initListener() {
		button_forget_pwd.setOnClickListener(listener);
		button_login.setOnClickListener(listener);
		button_register.setOnClickListener(listener);

		MTextWatcher mTextWatcher = new MTextWatcher();
		editText_username.addTextChangedListener(mTextWatcher);
		editText_pwd.addTextChangedListener(mTextWatcher);
	}

	/**
	 * 如果安装了上个版本的应用，读取其配置中的帐号信息并提示自动登录
	 */
	private void useQqxbLogin() {

		try {

			// This throws NameNotFoundException when that package is not installed; the catch
			// below only logs it and leaves the form empty.
			Context context_other = createPackageContext(
					"com.insurance.agency", Context.CONTEXT_IGNORE_SECURITY);
			OperateSharedPreferance shared_insurance_other = new OperateSharedPreferance(
					context_other, "insurance.shared", Context.MODE_WORLD_READABLE);

			// These overwrite the fields that AsyncTaskLogin reads, so "立即登录" logs in with the
			// other package's account.
			username = shared_insurance_other.getUserName();
			pwd = shared_insurance_other.getLoginPwd();

			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {

				editText_username.setText(username);
				editText_pwd.setText(pwd);

				// 这里是针对qqxb的  因此只显示qqxb文案
				DialogUtils
						.showMessageDialog(
								context,
								"自动登录",
								"您的手机已安装亲亲小保，即将使用亲亲小保帐号登录。",
								"用其他号码登录",
								"立即登录", null, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										
										MobclickAgent.onEvent(context, "login_id4");
										
										if (HardwareStateCheck
												.isConectInternet(context)) {

											DialogUtils.closeMessageDialog();
											new AsyncTaskLogin().execute();

										} else {
											showShortToast("您的网络出错了，请检查网络连接");
										}
									}
								});

			}

		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the error so it is not still shown when the user comes back to this screen.
		textErrorTips.setText("");
	}

	/*************************** 异步加载 ****************************************/

	/**
	 * 异步线程，用于登录
	 * 
	 */
	class AsyncTaskLogin extends AsyncTask<Void, Void, Void> {

		private DTO_Ret dto;

		@Override
		protected void onPreExecute() {
			DialogUtils.showProgressDialog(LoginActivity.this, null, "正在登录...",
					true, new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the progress dialog cancels the task; AsyncTask then
							// skips onPostExecute, so no message is shown and no screen is opened.
							cancel(true);
						}
					});
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Reads username and pwd when the task runs, not when it was created, so whichever of
			// auto-login, the dialog or the button wrote them last wins.
			dto = network_Account.login(context, username, pwd);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// A null result is shown as a busy server, not as a login error.
			if (dto == null) {

				DialogUtils.closeProgressDialog();
				showShortToast("服务器繁忙，请稍候重试");

			} else if (dto.retCode != DTO_Ret.OK) {

				DialogUtils.closeProgressDialog();
				textErrorTips.setText(dto.retMsg);

			} else {
				
				Properties prop = new Properties();
				prop.setProperty("login_user", username);
				StatService.trackCustomKVEvent(LoginActivity.this, "login", prop);
				
				XGPushConfig.enableDebug(context, true);
				
				 // These run before registerPush, so the push activity and receiver are enabled
				 // when registration starts.
				 EnableComponentIfNeeded.enableComponentIfNeeded(context, XGPushActivity.class.getName());
				 EnableComponentIfNeeded.enableComponentIfNeeded(context, XGMessageReceiver.class.getName());

				// 在登录的时候同时 注册当前用户到信鸽推送中心
				XGPushManager.registerPush(getApplicationContext(), dto.userId);

				// 判断用户是否已经手机认证
				if (dto.isVerify == 0) {

					startActivity(new Intent(context,
							VerifySmsActivity.class)
							.putExtra("tipsTitle", "")
							.putExtra(
									"tipsMessage",
									"您的手机号" + username
											+ "尚未验证，输入验证码即可快速求职，免费招聘")
							.putExtra("phoneNumber", username)
							.putExtra("acTag", TAG));

				} else {
					new AsyncTaskLoadUserInfo(context, false).execute();
				}

			}

		}
	}

	/***
	 * 异步加载用户个人信息
	 */
	class AsyncTaskLoadUserInfo extends
			com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo {

		public AsyncTaskLoadUserInfo(Context context,
				boolean showProgressBar) {
			super(context, showProgressBar);
		}

		/**
		 * Empty on purpose: none of the parent's onPreExecute work runs here.
		 */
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

			// Runs whatever the load returned, so MainActivity opens even when loading user info
			// fails.
			startActivity(new Intent(context, MainActivity.class));
			BaseApplication.application.exitAllActivity();
		}
	}

	/**
	 * 监听页面上View的点击事件
	 * 
	 */
	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// 忘记密码
			case R.id.button_forget_pwd:
				
				MobclickAgent.onEvent(context, "login_id3");
				
				startActivity(new Intent(context, FindPwdSendSMSActivity.class));
				break;

			// 快速注册
			case R.id.button_register:
				
				MobclickAgent.onEvent(context, "login_id2");
				
				startActivity(new Intent(context, RegisterActivity.class));
				break;

			// 登录
			case R.id.button_login:
				
				MobclickAgent.onEvent(context, "login_id1");
				
				username = editText_username.getText() + "";
				pwd = editText_pwd.getText() + "";

				// 判断用户名和密码的输入
				if (username == null || username.equals("")) {
					textErrorTips.setText("请输入用户名");
					return;
				}

				if (pwd == null || pwd.equals("")) {
					textErrorTips.setText("请输入密码");
					return;
				}

				username = username.trim();
				pwd = pwd.trim();

				if (HardwareStateCheck.isConectInternet(context)) {
					new AsyncTaskLogin().execute();
				} else {
					showShortToast("您的网络出错了，请检查网络连接");
				}

				break;

			}

		}
	}

}
