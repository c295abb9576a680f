/*
 * Changes the account's registered mobile number in two phases driven by the same "next" button.
 * The first tap checks that the new number has a valid format and differs from the old one, then
 * asks the server for an SMS code. After a successful send, isSendCode flips, so the next tap
 * sends the typed code for verification. phoneNumber, oldPhoneNumber, isSendCode and countDown are
 * shared between the click handler and the two tasks. The SMS receiver can fill the code field
 * while the screen is started. A successful verification reloads the user info and closes the
 * screen.
 */
package com.belnebex.smartswitch.ui.setting;

import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrovel.utils.utils.StringUtils;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo;
import com.belnebex.smartswitch.network.Network_Account;
import com.belnebex.smartswitch.receive.VerifySMSReceiver;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;

/** 
 * 修改注册手机号码页面
 */
public class ChangeRegMobileActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "修改注册手机号码页面";
	
	private ImageView buttonReturn; // 返回
	private RelativeLayout relativeLayout_code;// 验证码的布局
	private EditText editText_code, editText_phoneNumber;// 验证码输入框和手机号输入框
	private Button button_next, button_send_again;// 下一步按钮和再次发送按钮
	
	/**
	 * Recreated after every successful send and null before the first one, which the send-again
	 * branch relies on.
	 */
	private SendAfterCountDown countDown;

	/**
	 * oldPhoneNumber keeps the raw stored value, possibly null, and is used only to reject an
	 * unchanged number.
	 */
	private String phoneNumber, oldPhoneNumber, securityCodeFromInput;// 输入的手机号，原手机号，输入的验证码
	
	private Network_Account network_Account;

	/**
	 * False selects "request code" and true selects "verify code" for button_next.
	 */
	private boolean isSendCode = false;// 短信发送成功标志位
	
	private VerifySMSReceiver verifySMSReceiver;// 短信监听器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_change_reg_phone);
		SUB_TAG = TAG;
		initView();
		initData();
		initListener();
	}
	
	@Override
	protected void initView() {
		buttonReturn = (ImageView) findViewById(R.id.buttonReturn);
		relativeLayout_code = (RelativeLayout) findViewById(R.id.relativeLayout_securitycode);
		editText_code = (EditText) findViewById(R.id.editText_securitycode);
		editText_phoneNumber = (EditText) findViewById(R.id.textMobileExtra);
		button_next = (Button) findViewById(R.id.button_next);
		button_send_again = (Button) findViewById(R.id.button_send_again);
	}

	@Override
	protected void initData() {
		BaseApplication.application.addActivity(this);
		
		// Given the code field so a received SMS can fill it; it is registered in onStart and
		// unregistered in onStop.
		verifySMSReceiver = new VerifySMSReceiver(editText_code);
		
		network_Account = Network_Account.getInstance();
		
		DTO_Ret dtoRet = BaseApplication.dtoUserInfo();
		
		// Without cached user info the field stays empty and oldPhoneNumber stays null, so equals
		// never matches and any valid number passes.
		if(dtoRet != null)
		{
			phoneNumber = dtoRet.userInfo.regMobile;
			oldPhoneNumber = phoneNumber;
			if(phoneNumber == null)
			{
				phoneNumber = "";
			}
			editText_phoneNumber.setText(phoneNumber);
		}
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
		case R.id.buttonReturn:// 返回按钮
			finish();
			break;
		case R.id.button_next:// 下一步按钮
			// Re-read on every tap, so in the verify phase the number sent is whatever the field
			// holds now.
			phoneNumber = editText_phoneNumber.getText().toString().trim();
			if (!isSendCode) {
				MobclickAgent.onEvent(context, "myinfo_id19");
				if (StringUtils.isPhoneNumber(phoneNumber)) {
					if (!phoneNumber.equals(oldPhoneNumber)) {
						new AsyncTaskRequestSMS().execute();
					} else {
						showLongToast("新号码不能与原号码一样");
					}
				} else {
					showShortToast("请输入正确的手机号码");
				}
			} else {
				MobclickAgent.onEvent(context, "myinfo_id20");
				securityCodeFromInput = String.valueOf(editText_code.getText());
				new AsyncTaskAuthSCode().execute();
			}
			break;
		case R.id.button_send_again:// 再次发送验证码
			// Only the inequality is checked here, not the number format.
			if (countDown.sendAgainFlag) {
				phoneNumber = editText_phoneNumber.getText().toString().trim();
				if (!phoneNumber.equals(oldPhoneNumber)) {
					new AsyncTaskRequestSMS().execute();
				} else {
					showLongToast("新号码不能与原号码一样");
				}
			}
			break;

		}
	}
	
	/**
	 *  请求短信验证码
	 */
	class AsyncTaskRequestSMS extends AsyncTask<Void, Void, Void> {
		private DTO_Ret dtoRet;

		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(context);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			dtoRet = network_Account.sendVerifyCode(phoneNumber.trim(),
					Network_Account.CHANGEREGISTER);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			DialogUtils.closeProgressDialog();
			super.onPostExecute(result);
			if (dtoRet != null) {
				if (dtoRet.retCode == DTO_Ret.OK) {
					// The old timer is cancelled first so that two timers never drive the same
					// button.
					if (countDown != null) {
						countDown.cancel();
						countDown = null;
					}
					// 60-second countdown ticking once per second on the send-again button.
					countDown = new SendAfterCountDown(60 * 1000, 1 * 1000,
							button_send_again);
					countDown.start();
					
					// Reveals the code field and moves the next button into the verify phase.
					relativeLayout_code.setVisibility(View.VISIBLE);
					isSendCode = true;
					showShortToast("验证码发送成功");
				} else {
					showShortToast(dtoRet.retMsg);
				}
			} else {
				showShortToast("操作异常，请稍后重试");
			}
		}
	}
	
	/**
	 *  验证短信验证码
	 */
	class AsyncTaskAuthSCode extends AsyncTask<Void, Void, Void> {
		private DTO_Ret entity_Network_Ret;

		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(context);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Uses the same CHANGEREGISTER type as the send request, together with the typed code.
			entity_Network_Ret = network_Account
					.verify(phoneNumber, Network_Account.CHANGEREGISTER,
							securityCodeFromInput);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			DialogUtils.closeProgressDialog();
			super.onPostExecute(result);
			if (entity_Network_Ret != null) {
				if (entity_Network_Ret.retCode == DTO_Ret.OK) {
					showShortToast("手机号码更变成功");
					// The user-info reload runs on its own while this screen closes immediately.
					new AsyncTaskLoadUserInfo(context, false).execute();
					finish();
				} else {
					showShortToast(entity_Network_Ret.retMsg);
				}
			} else {
				showShortToast("服务器繁忙，请稍候重试");
			}
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
	
	@Override
	protected void onStart() {
		IntentFilter intentFilter = new IntentFilter();
	    // The receiver listens only while the screen is started; this pairs with the unregister in
	    // onStop.
	    intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
	    registerReceiver(verifySMSReceiver, intentFilter);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		unregisterReceiver(verifySMSReceiver);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the timer from ticking against a destroyed screen.
		isSendCode = false;
		if (countDown != null) {
			countDown.cancel();
		}
	}

}
