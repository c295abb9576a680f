/*
 * Confirms an email address passed in the intent under "email": the user asks for a code to be
 * sent there, and the code they type is then verified. The send-again button starts a 60 second
 * SendAfterCountDown and requests a code through AsyncTaskRequestSMS. The next button sends the
 * typed code through AsyncTaskAuthSCode. On success it reloads the user info, returns isCheckEmail
 * true with the email as the activity result, and closes the page. The countDown field is shared
 * by the click handler, the send task and onDestroy.
 */
package com.belnebex.smartswitch.ui.setting;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo;
import com.belnebex.smartswitch.network.Network_Account;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * 验证电子邮箱
 *
 */
public class SettingContactsCheckEmailActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "验证电子邮箱页面";

	/** 上一步和发送验证码按钮 */
	@ViewInject(R.id.buttonReturn) private ImageView buttonReturn; // 返回
	@ViewInject(R.id.button_send_again) private Button button_send_again; // 再次发送验证码
	@ViewInject(R.id.button_next) private Button button_next;

	/** 验证码和电子邮箱 */
	@ViewInject(R.id.editText_securitycode) private EditText editText_securitycode;
	@ViewInject(R.id.textEmail) private TextView textEmail;

	private Network_Account network_AccountOperate;

	private String securityCodeFromInput;
	private String email;

	private SendAfterCountDown countDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_contact_verify_email);
		SUB_TAG = TAG;
		ViewUtils.inject(this);

		initData();
		initListener();
	}

	@Override
	protected void initData() {
		// Registers this activity in the application object's activity list.
		BaseApplication.application.addActivity(this);

		network_AccountOperate = Network_Account.getInstance();

		//获取邮箱
		email = getIntent().getStringExtra("email");
		textEmail.setText(email);

	}

	@Override
	protected void initListener() {
		buttonReturn.setOnClickListener(this);
		button_next.setOnClickListener(this);
		button_send_again.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonReturn: //返回
			finish();
			break;
		case R.id.button_send_again: //再次发送验证码
			MobclickAgent.onEvent(context, "myinfo_id25");
			// A new request starts only when no countdown exists yet or the current one has its
			// sendAgainFlag set.
			if(countDown == null || countDown.sendAgainFlag){
				new AsyncTaskRequestSMS().execute();
			}
			break;
		case R.id.button_next: //下一步			
			MobclickAgent.onEvent(context, "myinfo_id26");
			// 判断验证码是否为空
			securityCodeFromInput = String.valueOf(editText_securitycode.getText());
			if (TextUtils.isEmpty(securityCodeFromInput)) {
				showShortToast("请输入验证码");
				return;
			}			
			// 开始验证
			new AsyncTaskAuthSCode().execute();
			break;
		}
	}

	// 验证验证码
	class AsyncTaskAuthSCode extends AsyncTask<Void, Void, DTO_Ret> {

		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(context);
			super.onPreExecute();
		}

		@Override
		protected DTO_Ret doInBackground(Void... params) {
			
			
			// The code is trimmed only here, after the empty check, so spaces around it are not
			// sent.
			return network_AccountOperate.verify(email, Network_Account.EMAIL, securityCodeFromInput.trim());
		}

		@Override
		protected void onPostExecute(DTO_Ret result) {
			DialogUtils.closeProgressDialog();
			super.onPostExecute(result);
			// A null reply shows a busy message and a non-OK code shows the server's retMsg. In
			// both cases the page stays open for another try.
			if (result != null) {
				if(result.retCode == DTO_Ret.OK){ //验证成功						
					//重新加载
					new AsyncTaskLoadUserInfo(context, false).execute();
					showShortToast("电子邮箱验证成功");

					//返回页面
					Intent data = new Intent();
					data.putExtra("isCheckEmail", true);
					data.putExtra("email",email);
					setResult(RESULT_OK, data);

					finish();
				}else{
					showShortToast(result.retMsg);
				}
			}else{
				showShortToast("服务器繁忙，请稍候重试");
			}
		}

	}

	@Override
	protected void onDestroy() {
		if (countDown != null) {
			// Stops the running countdown so it does not keep ticking after the page is destroyed.
			countDown.cancel();
		}
		super.onDestroy();
	}

	// 发送邮箱验证码
	class AsyncTaskRequestSMS extends AsyncTask<Void, Void, Void> {
		private DTO_Ret dtoRet;

		@Override
		protected void onPreExecute() {
			// Any earlier countdown is cancelled before a new one replaces it, so only one
			// countdown at a time is attached to the button.
			if (countDown != null) {
				countDown.cancel();
				countDown = null;
			}
			// 60000 ms in total with a tick every 1000 ms, so 60 one-second ticks. It starts
			// before the request is sent and keeps running whatever the reply.
			countDown = new SendAfterCountDown(60000L, 1000L, button_send_again);
			// 开始倒计时
			countDown.start();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			dtoRet = network_AccountOperate.sendVerifyCode(email.trim(), Network_Account.EMAIL);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Failures only show a toast; the countdown that already started is left running.
			if (dtoRet != null) {
				if (dtoRet.retCode == DTO_Ret.OK) {
					showShortToast("验证码发送成功");
				} else {
					showShortToast(dtoRet.retMsg);
				}
			} else {
				showShortToast("服务器繁忙，请稍候重试");
			}
		}

	}

}
