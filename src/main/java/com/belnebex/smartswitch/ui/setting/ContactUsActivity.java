/*
 * Contact menu with three actions, each of which first records an analytics event: an "about us"
 * web page opened in WebViewActivity through "title" and "url" extras, the feedback screen, and
 * the phone dialer prefilled with the service number. The return button closes the screen.
 */
package com.belnebex.smartswitch.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.constants.Constants;
import com.umeng.analytics.MobclickAgent;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener{
	
	public static final String TAG = "联系我们页面";
	
	private ImageView buttonReturn;//返回
	
	private Button btnFeedback;     //意见反馈
	private Button btnCallService;  //客服电话
	private Button btnAboutUs;      //关于我们
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_contact_us);
		SUB_TAG = TAG;
		initView();
		initData();
		initListener();
	}
	
	@Override
	protected void initView() {
		buttonReturn = (ImageView) findViewById(R.id.buttonReturn);
		
		btnFeedback = (Button) findViewById(R.id.btnFeedback);
		btnAboutUs = (Button) findViewById(R.id.btnAboutUs);
		btnCallService = (Button) findViewById(R.id.btnCallService);
	}

	/**
	 * Left empty because the screen loads no data.
	 */
	@Override
	protected void initData() {
	}

	

	@Override
	protected void initListener() {
		buttonReturn.setOnClickListener(this);
		btnFeedback.setOnClickListener(this);
		btnCallService.setOnClickListener(this);
		btnAboutUs.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonReturn:
			finish();
			break;
		case R.id.btnAboutUs:
			MobclickAgent.onEvent(context, "my_id19");
			startActivity(new Intent(context, WebViewActivity.class).
					putExtra("title", "关于我们").putExtra("url", "http://www.appmaker.example/mobile.html"));
			break;
		case R.id.btnFeedback:
			MobclickAgent.onEvent(context, "my_id15");
	        startActivity(new Intent(context, FeedbackActivity.class));
			break;
		case R.id.btnCallService:
			MobclickAgent.onEvent(context, "my_id18");
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			Intent intent = new Intent(
					Intent.ACTION_DIAL).setData(Uri
					.parse("tel:" + Constants.SERCIVE_PHONE_VERIFY));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
