/*
 * Lets the user request a phone-credit top-up by entering a mobile number, picking an amount from
 * a fixed list and submitting it through Network_RecommendFriend in a background task. initData
 * shows the "money" intent extra as the balance, defaulting to 0 when it is absent. The chosen
 * amount lives only in the text of textViewSelectPaymentMoney. The submit click copies that text
 * and the mobile into fields that AsyncTaskTopUp then uses, and the history button opens
 * RecTopUpRecordActivity.
 */
package com.belnebex.smartswitch.ui.recommend;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovel.utils.utils.HardwareStateCheck;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.dto.DTO_RetSocial;
import com.belnebex.smartswitch.network.Network_RecommendFriend;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 申请话费充值页面
 *
 */
public class RecTopUpTelChargeActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "申请话费充值页面";
	private ImageView buttonReturn;
	private EditText editTextMobile;
	private TextView textViewSelectPaymentMoney;
	private TextView textViewRedPackage;
	private Button buttonTopupHistory;
	private Button btnTopup;

	private Network_RecommendFriend network_RecommendFriend;

	/**
	 * Each option is a number followed by a one-character unit suffix. The task strips exactly the
	 * last character before sending, so each entry must keep a single-character suffix.
	 */
	private String[] moneyArray = new String[] {"10元", "30元", "50元", "100元"};

	private String mobile;
	private String rechargemoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rec_telephone_expenses);
		SUB_TAG = TAG;
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		buttonReturn = (ImageView) findViewById(R.id.button_return);
		editTextMobile = (EditText) findViewById(R.id.editText_top_up_telephone);
		textViewSelectPaymentMoney = (TextView) findViewById(R.id.textView_payment_money);
		textViewRedPackage = (TextView) findViewById(R.id.textView_redPackage);
		buttonTopupHistory = (Button) findViewById(R.id.button_topup_history);
		btnTopup = (Button) findViewById(R.id.button_topup);
	}

	@Override
	protected void initData() {
		network_RecommendFriend = Network_RecommendFriend.getInstance();
		// An extra of 12.5 shows as ￥12.5元, and a missing extra shows as ￥0.0元 because the double
		// is concatenated as-is.
		double totalMoney = getIntent().getDoubleExtra("money", 0d);
		textViewRedPackage.setText("￥" + totalMoney + "元");
	}

	@Override
	protected void initListener() {
		buttonReturn.setOnClickListener(this);
		textViewSelectPaymentMoney.setOnClickListener(this);
		btnTopup.setOnClickListener(this);
		buttonTopupHistory.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_return:
				finish();
				break;
			case R.id.textView_payment_money:
				MobclickAgent.onEvent(context,"recommend_id5");
				DialogUtils.showItemDialog(RecTopUpTelChargeActivity.this, "请选择要充值的金额",
						null, moneyArray, new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								DialogUtils.closeItemDialog();
								// The picked option's text becomes the label, and the submit step
								// reads it back from there as the amount.
								textViewSelectPaymentMoney.setText(moneyArray[position]);
							}
						});
				break;
			case R.id.button_topup:
				MobclickAgent.onEvent(context,"recommend_id6");
				// The mobile is not trimmed, so surrounding spaces count toward the 11-character
				// check; the amount text is trimmed.
				mobile = editTextMobile.getText().toString();
				rechargemoney = textViewSelectPaymentMoney.getText().toString().trim();
				// Checks run in order and stop at the first failure: empty mobile, no amount text,
				// then shape (exactly 11 characters starting with "1"), then connectivity.
				if(TextUtils.isEmpty(mobile)){
					showLongToast("请输入要充值的手机号码");
				} else if (TextUtils.isEmpty(rechargemoney)) {
					showLongToast("请选择要充值的金额");
				} else if (mobile.length() != 11 || !mobile.startsWith("1")) {
					showLongToast("请输入正确的手机号码");
				} else if (HardwareStateCheck.isConectInternet(context)) {
					new AsyncTaskTopUp().execute();
				}else {
					showLongToast("您的网络出错了，请检查网络连接");
				}
				break;
			case R.id.button_topup_history:
				MobclickAgent.onEvent(context,"recommend_id7");

				startActivity(new Intent(context, RecTopUpRecordActivity.class));
				break;
		}
	}

	/**
	 * 请求服务器-充值
	 */
	class AsyncTaskTopUp extends AsyncTask<Void, Void, Void> {
		private DTO_RetSocial ret;
		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(RecTopUpTelChargeActivity.this);
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Removes the last character, so "30元" becomes "30", which is the amount sent to
			// addrecommendrecharge.
			rechargemoney = rechargemoney.substring(0, rechargemoney.length() - 1);
			ret = network_RecommendFriend.addrecommendrecharge(mobile, rechargemoney);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			DialogUtils.closeProgressDialog();
			// An "OK" reply shows the toast and closes the screen. Any other ret shows the server
			// message in a dialog whose button has no handler, and a null reply gets the busy
			// toast.
			if (ret != null) {
				if (ret.ret.equals("OK")) {
					showLongToast("申请成功，我们将在3 ~ 5个工作日内为您办理。请耐心等待");
					finish();
				} else {
					DialogUtils.showMessageDialog(RecTopUpTelChargeActivity.this,
							"提示",
							ret.message,
							"确定",
							null,
							null,
							null);
				}
			} else {
				showLongToast("服务器繁忙，请稍候重试");
			}
		}
	}
}
