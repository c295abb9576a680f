/*
 * Last step of password recovery: the phone number and verification code arrive as extras, and the
 * user types a new password. A password of 6 to 12 letters and digits starts AsyncTaskSetNewPwd,
 * which calls setPass and, only on success, logs in with the same phone and password. After a
 * successful login, the local AsyncTaskLoadUserInfo subclass loads user info, opens MainActivity
 * and calls exitAllActivity on the application. The progress dialog opened by the first task is
 * not closed on that success path, because the subclass's onPreExecute is empty.
 */
package com.belnebex.smartswitch.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.belnebex.smartswitch.ui.MainActivity;
import com.belnebex.smartswitch.utils.DialogUtils;

public class FindPwdSetNewPwdActivity extends BaseActivity {
	public static final String TAG = "设定新密码界面";

	private TextView textView_username;
	private EditText editText_setNewPwd;
	private Button button_login;
	private ImageView buttonReturn;
	private Network_Account network_Account;

	/**
	 * phone and code come from the intent in initData. pwd is set on the click and read by the
	 * background task.
	 */
	private String phone;
	private String code;
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd_set_new_pwd);
		SUB_TAG = TAG;

		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		textView_username = (TextView) findViewById(R.id.textView_username);// 用户名
		editText_setNewPwd = (EditText) findViewById(R.id.editText_pwd);// 密码
		button_login = (Button) findViewById(R.id.button_login);
		buttonReturn = (ImageView) findViewById(R.id.buttonReturn);
	}

	@Override
	protected void initData() {
		BaseApplication.application.addActivity(this);// 添加至栈
		network_Account = Network_Account.getInstance();
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		code = intent.getStringExtra("code");
		if (!TextUtils.isEmpty(phone)) {
			textView_username.setText(phone);
		}
	}

	@Override
	protected void initListener() {
		button_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				pwd = String.valueOf(editText_setNewPwd.getText()).trim();
				// Uses the trimmed length: 5 characters ("abc12") is rejected, 6 to 12 pass
				// ("abcdef123456" is accepted), and 13 or more is rejected.
				if (pwd.equals("") || pwd.length() <= 5 || pwd.length() >= 13) {
					showShortToast("新密码长度要求6~12位");
				} else if (!StringUtils.isNumAndLetter(pwd)) {
					showLongToast("密码中不能使用中文及特殊符号");
				} else {// 达到要求
					if (HardwareStateCheck.isConectInternet(context)) {
						new AsyncTaskSetNewPwd().execute();
					} else {
						showShortToast("您的网络出错了，请检查网络连接");
					}
				}

			}
		});

		buttonReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class AsyncTaskSetNewPwd extends AsyncTask<Void, Void, Void> {
		private DTO_Ret dto_resetPwd;
		private DTO_Ret dto_login;
		/**
		 * Set to -1 when the reset fails. In that case the login is never tried and dto_login
		 * stays null.
		 */
		private int state = 0;

		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(context);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs both network calls in sequence on the background thread. The login uses the
			// password just set.
			dto_resetPwd = network_Account.setPass(phone, pwd, code);
			if (dto_resetPwd != null && dto_resetPwd.retCode == DTO_Ret.OK) {
				dto_login = network_Account.login(context, phone, pwd);
			} else {
				state = -1;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A failed reset or a missing login reply gets a generic busy message. A login reply
			// that is not OK shows its retMsg.
			if (state == -1 || dto_login == null) {
				DialogUtils.closeProgressDialog();
				showShortToast("服务器繁忙，请稍候重试");
				return;
				
			}
			if (dto_login.retCode == DTO_Ret.OK) {// 登陆成功
				// The progress dialog is left open here and is not closed anywhere in this class's
				// success path.
				new AsyncTaskLoadUserInfo(BaseActivity.context, false).execute();
			} else {
				DialogUtils.closeProgressDialog();
				showShortToast(dto_login.retMsg);
			}

		}
	}

	class AsyncTaskLoadUserInfo extends
			com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo {
		public AsyncTaskLoadUserInfo(Context context, boolean showProgressBar) {
			super(context, showProgressBar);
		}

		/**
		 * Empty, so the parent's onPreExecute is not called. The dialog from the previous task
		 * stays on screen.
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
			// After the parent's handling of the result, the main screen opens and exitAllActivity
			// is called. The recovery screens joined that activity list in their initData.
			super.onPostExecute(result);
			// 进入主界面
			startActivity(new Intent(BaseActivity.context, MainActivity.class));
			BaseApplication.application.exitAllActivity();
		}

	}
}
