/*
 * Registration screen. onClick validates the phone number and password in a fixed order, stops at
 * the first failing rule and shows its message in textErrorTips. If the device is online it then
 * starts AsyncTaskRegister. The phoneNumber and pwd fields are written at click time and read
 * later by the task in doInBackground and onPostExecute, so they are the state shared between the
 * click and the request. On success the credentials are stored and VerifySmsActivity is opened
 * with the phone number. Any edit to either field clears the current error.
 */
package com.belnebex.smartswitch.ui.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovel.utils.utils.HardwareStateCheck;
import com.ralrovel.utils.utils.StringUtils;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.network.Network_Account;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 注册页面：输入手机号和密码，注册成功后进入验证码验证页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "注册页面";

	@ViewInject(R.id.buttonReturn)
	private ImageView buttonReturn;// 返回按钮

	@ViewInject(R.id.editText_username)
	private EditText editText_username;// 手机号

	@ViewInject(R.id.editText_pwd)
	private EditText editText_pwd;// 密码

	@ViewInject(R.id.button_register)
	private Button button_register;// 注册

	@ViewInject(R.id.textView_already_register)
	private TextView textView_already_register;// 已有帐号，去登录

	@ViewInject(R.id.textErrorTips)
	private TextView textErrorTips;// 错误提示

	private String phoneNumber;// 手机号
	private String pwd;// 密码

	private Network_Account network_Account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		SUB_TAG = TAG;
		ViewUtils.inject(this);
		initData();
		initListener();
	}

	@Override
	protected void initData() {
		BaseApplication.application.addActivity(this);
		network_Account = Network_Account.getInstance();
	}

	@Override
	protected void initListener() {
		buttonReturn.setOnClickListener(this);
		button_register.setOnClickListener(this);
		textView_already_register.setOnClickListener(this);

		// 当文本框改变时，清空错误提示
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				textErrorTips.setText("");
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		editText_username.addTextChangedListener(textWatcher);
		editText_pwd.addTextChangedListener(textWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonReturn:
			finish();
			break;
		// 已有帐号，直接登录
		case R.id.textView_already_register:
			startActivity(new Intent(context, LoginActivity.class));
			// Finishing after starting login means Back from the login screen does not return
			// here.
			finish();
			break;
		// 注册
		case R.id.button_register:
			// Both inputs are trimmed first, so leading or trailing spaces never count toward the
			// password length.
			phoneNumber = editText_username.getText().toString().trim();
			pwd = editText_pwd.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNumber)) {
				textErrorTips.setText("请输入手机号码");
				return;
			}
			if (!StringUtils.isPhoneNumber(phoneNumber)) {
				textErrorTips.setText("手机号码格式不正确");
				return;
			}
			if (TextUtils.isEmpty(pwd)) {
				textErrorTips.setText("请输入密码");
				return;
			}
			// Accepts lengths 6 to 12 inclusive. A length of 5 fails the first test and 13 fails
			// the second.
			if (pwd.length() <= 5 || pwd.length() >= 13) {
				textErrorTips.setText("密码长度要求6~12位");
				return;
			}
			if (!StringUtils.isNumAndLetter(pwd)) {
				textErrorTips.setText("密码中不能使用中文及特殊符号");
				return;
			}
			// When offline no task is started and the error is shown inline.
			if (HardwareStateCheck.isConectInternet(context)) {
				new AsyncTaskRegister().execute();
			} else {
				textErrorTips.setText("您的网络出错了，请检查网络连接");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 异步注册
	 */
	class AsyncTaskRegister extends AsyncTask<Void, Void, DTO_Ret> {

		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialogAndCancelTask(context, this);
			super.onPreExecute();
		}

		@Override
		protected DTO_Ret doInBackground(Void... params) {
			// Runs on a background thread with the values captured at click time. The third
			// argument is passed as null.
			return network_Account.register(phoneNumber, pwd, null);
		}

		@Override
		protected void onPostExecute(DTO_Ret result) {
			super.onPostExecute(result);
			DialogUtils.closeProgressDialog();
			// A null result is shown as a busy-server message. A non-OK retCode shows the server's
			// own retMsg, and the activity stays on this screen.
			if (result == null) {
				textErrorTips.setText("服务器繁忙，请稍候重试");
				return;
			}
			if (result.retCode != DTO_Ret.OK) {
				textErrorTips.setText(result.retMsg);
				return;
			}
			// 保存帐号密码，验证通过后验证码页面用它自动登录
			BaseApplication.sharedPreferance.setUserName(phoneNumber);
			BaseApplication.sharedPreferance.setLoginPwd(pwd);
			// 进入验证码页面，由其发送注册验证码
			startActivity(new Intent(context, VerifySmsActivity.class)
					.putExtra("tipsTitle", "")
					.putExtra("tipsMessage", "验证码将发送到 " + phoneNumber)
					.putExtra("phoneNumber", phoneNumber)
					.putExtra("acTag", TAG));
		}
	}

}
