/*
 * Lets the user type feedback and send it to the server. The submit click trims the text into the
 * message field, and a background task reads that field, calls the network layer and reports the
 * result with toasts, closing the page on success.
 */
package com.belnebex.smartswitch.ui.setting;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.network.Network_Message;
import com.umeng.analytics.MobclickAgent;

/***
 * 意见反馈页面
 * 
 * 
 */
public class FeedbackActivity extends BaseActivity {

	public static final String TAG = "意见反馈页面";

	private EditText editFeedback;
	private Button btnSubmit;
	private ImageView buttonReturn;

	private String message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_feedback);
		SUB_TAG = TAG;
		
		// Views must be looked up before initListener attaches listeners to them, or those calls
		// would hit null fields.
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		editFeedback = (EditText) findViewById(R.id.editFeedback);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		buttonReturn = (ImageView) findViewById(R.id.buttonReturn);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {
		buttonReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "my_id16");
				// Trimmed so that input of only spaces counts as empty and is refused with a toast
				// instead of being sent.
				message = editFeedback.getText().toString().trim();
				if (!TextUtils.isEmpty(message)) {
					// 提交
					new AsyncTaskFeedback().execute();
				} else {
					showShortToast("请输入意见反馈信息");
				}
			}
		});
	}

	class AsyncTaskFeedback extends AsyncTask<Void, Void, Void> {

		/**
		 * Obtained when the task object is constructed on the UI thread, before execute runs.
		 */
		Network_Message network_Message = Network_Message.getInstance();
		DTO_Ret dtoRet;

		@Override
		protected Void doInBackground(Void... params) {
			dtoRet = network_Message.feedback(message);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A null result is treated as no server reply. A non-OK code shows the server's own
			// retMsg, and only an OK code thanks the user and closes the page.
			if (dtoRet == null) {
				showShortToast("服务器繁忙，请稍候重试");
			} else {
				if (dtoRet.retCode != DTO_Ret.OK) {
					showShortToast(dtoRet.retMsg);
				} else {
					// 提交成功
					showShortToast("感谢您宝贵的意见，我们会尽快处理。");
					finish();
					super.onPostExecute(result);
				}
			}
		}
	}
}
