/*
 * First step of password recovery: the user enters a phone number, which may be prefilled from the
 * "mobile" extra. On the next button, the number is checked for format and the device for
 * connectivity, and findPass is then called on a background task. A successful reply opens
 * VerifySmsActivity with the number, prompt texts and this screen's TAG as "acTag". Any edit to
 * the field clears the error line, and a separate link opens the dialer with the service number.
 */
package com.belnebex.smartswitch.ui.account;

import android.content.Intent;
import android.net.Uri;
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
import com.belnebex.smartswitch.constants.Constants;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.network.Network_Account;
import com.belnebex.smartswitch.utils.DialogUtils;

public class FindPwdSendSMSActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Also used as SUB_TAG and passed on as "acTag" to the verification screen.
	 */
	public static final String TAG = "找回密码界面";

	private ImageView button_return;// 返回按钮
	private TextView textView_call_service;// 联系客服
	private Button button_next;// 下一步
	private TextView textErrorTips;// 错误提示
	private EditText editText_phoneNumberOrEmail;// 手机号

	/**
	 * Set on the click just before the task starts; doInBackground and onPostExecute both read
	 * this field.
	 */
	private String phoneNumber;// 手机号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd_send_sms);
		SUB_TAG = TAG;

		initView();

		initData();

		initListener();

	}

	@Override
	protected void initView() {
		button_return = (ImageView) findViewById(R.id.buttonReturn);
		textErrorTips = (TextView) findViewById(R.id.textErrorTips);
		editText_phoneNumberOrEmail = (EditText) findViewById(R.id.editText_phone_emial_namber);// 手机号
		button_next = (Button) findViewById(R.id.button_next);// 下一步
		textView_call_service = (TextView) findViewById(R.id.textView_call_service);

	}

	@Override
	protected void initData() {
		String mobile = getIntent().getStringExtra("mobile");
		if (!TextUtils.isEmpty(mobile)) {
			editText_phoneNumberOrEmail.setText(mobile);
		}
		// Adds this screen to the application's activity list, as the set-new-password screen of
		// the same flow also does.
		BaseApplication.application.addActivity(this);

	}

	@Override
	protected void initListener() {
		textView_call_service.setOnClickListener(this);
		button_next.setOnClickListener(this);
		button_return.setOnClickListener(this);
		editText_phoneNumberOrEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any change to the field clears the previous error message.
				textErrorTips.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonReturn:
			finish();
			break;
		case R.id.button_next:
			// Trimmed, so surrounding spaces do not make the format check fail.
			phoneNumber = editText_phoneNumberOrEmail.getText().toString().trim();
			// Checks run in order: format, then connectivity, then the request. Only the first
			// failing check writes its message.
			if (StringUtils.isPhoneNumber(phoneNumber)) {
				if (HardwareStateCheck.isConectInternet(context)) {
					new AsyncTaskCheckPhone().execute();
				}else {
					textErrorTips.setText("您的网络出错了，请检查网络连接");
				}
			}else {
				textErrorTips.setText("请输入正确的手机号码/电子邮箱");
			}
			break;
		case R.id.textView_call_service: // 跳转到打电话界面
			// ACTION_DIAL only opens the dialer with the number filled in. The user still has to
			// place the call.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + Constants.SERCIVE_PHONE_VERIFY)));
			break;
		default:
			break;
		}
	}

	class AsyncTaskCheckPhone extends AsyncTask<Void, Void, DTO_Ret> {
		@Override
		protected void onPreExecute() {
			// The progress dialog is given this task instance. It is closed again at the start of
			// onPostExecute.
			DialogUtils.showSampleProgressDialogAndCancelTask(context, this);
			super.onPreExecute();
		}

		@Override
		protected DTO_Ret doInBackground(Void... params) {
			// Runs off the main thread and returns null when the server gives no usable reply.
			return Network_Account.getInstance().findPass(phoneNumber);
		}
		@Override
		protected void onPostExecute(DTO_Ret result) {
			super.onPostExecute(result);
			DialogUtils.closeProgressDialog();
			// A null result gets a generic busy message. A non-OK retCode shows the server's own
			// retMsg instead.
			if (result == null) {
				showLongToast("服务器繁忙，请稍候重试");
				return;
			}
			if (result.retCode != DTO_Ret.OK) {
				showLongToast(result.retMsg);
				return;
			}
			// The verification screen gets the number both inside the message text and as its own
			// extra.
			startActivity(new Intent(context, VerifySmsActivity.class)
					.putExtra("tipsTitle", "找回密码")
					.putExtra("tipsMessage", "验证码已发送到 " + phoneNumber)
					.putExtra("phoneNumber", phoneNumber)
					.putExtra("acTag", TAG));

		}
	}

}
