/*
 * Lets a user pick a user name, checks its form locally and submits it to the account service.
 * initData also shows the avatar from cached user info, or starts a reload when none is cached. On
 * submit, the trimmed text goes into the username field, which both the validation and
 * AsyncTaskSubmit read. A successful reply saves it as the stored nickname and closes the page.
 */
package com.belnebex.smartswitch.ui.setting;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralrovel.utils.utils.HardwareStateCheck;
import com.ralrovel.utils.utils.StringUtils;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.entity.Entity_UserInfo;
import com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo;
import com.belnebex.smartswitch.network.Network_Account;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;

/***
 * 设置用户名页面
 * 
 */
public class SetUserNameActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "设置用户名页面";
	private ImageView imageAvatar;//头像
	private ImageView buttonReturn; // 返回按钮
	private EditText editText_userName; // 输入框
	private Button button_submit; // 提交按钮
	private Network_Account network_AccountOperate; // 网络操作类
	private String username; // 用户名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_set_username);
		SUB_TAG = TAG;
		
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		buttonReturn = (ImageView) findViewById(R.id.buttonReturn);
		editText_userName = (EditText) findViewById(R.id.editText_userName);
		button_submit = (Button) findViewById(R.id.button_submit);
		imageAvatar = (ImageView) findViewById(R.id.imageAvatar);
	}

	@Override
	protected void initData() {
		BaseApplication.application.addActivity(this);
		
		network_AccountOperate = Network_Account.getInstance();
		
		//设置头像
		DTO_Ret dtoUserInfo = BaseApplication.dtoUserInfo();
		// With cached user info, the avatar loads only when its middle image URL is non-empty.
		// With none cached, AsyncTaskLoadUserInfo is started and this page does not wait for it,
		// so the avatar is not set here.
		if(dtoUserInfo != null){
			Entity_UserInfo entityUserInfo = dtoUserInfo.userInfo;
			if(!TextUtils.isEmpty(entityUserInfo.imgMiddle)){
				BaseApplication.asyncImageLoader.loadDrawable(imageAvatar, entityUserInfo.imgMiddle);
			}
		}else{
			new AsyncTaskLoadUserInfo(context).execute();
		}
	}

	@Override
	protected void initListener() {
		buttonReturn.setOnClickListener(this);
		button_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonReturn:
			finish();
			break;

		case R.id.button_submit:
			MobclickAgent.onEvent(context, "my_id12");
			//获取文本框内容
			username = editText_userName.getText()
					.toString().trim();
			
			if(TextUtils.isEmpty(username)){
				showLongToast("请输入用户名");
			}else if(StringUtils.isNum(username)){
				showLongToast("用户名不能由纯数字组成");
			}else if(StringUtils.isNumAndLetter(username)){//数字和字符组合
				if(username.length() < 6 || username.length() > 12){
					showLongToast("英文用户名长度为6~12位");
				}else{
					//可以提交
					if (HardwareStateCheck.isConectInternet(context)) {
						new AsyncTaskSubmit().execute();
					} else {
						showLongToast("您的网络出错了，请检查网络连接");
					}
				}
			}else{
				if(username.length() < 2 || username.length() > 15){
					showLongToast("中文用户名长度为2~15位");
				}else{
					//可以提交
					if (HardwareStateCheck.isConectInternet(context)) {
						new AsyncTaskSubmit().execute();
					} else {
						showLongToast("您的网络出错了，请检查网络连接");
					}
				}
			}
			break;
		}
	}

	
	class AsyncTaskSubmit extends AsyncTask<Void, Void, DTO_Ret>{
		@Override
		protected void onPreExecute() {
			// The progress dialog opened here is closed first thing in onPostExecute, whatever the
			// result.
			DialogUtils.showSampleProgressDialog(context);
			super.onPreExecute();
		}
		@Override
		protected DTO_Ret doInBackground(Void... params) {
			return network_AccountOperate.setLoginName(username);
		}
		@Override
		protected void onPostExecute(DTO_Ret result) {
			DialogUtils.closeProgressDialog();
			if(result == null){
				showLongToast("服务器繁忙，请稍候重试");
			}else{
				if(result.retCode == DTO_Ret.OK){
					// The nickname is stored only after an OK code, so a refused name never
					// replaces the saved one.
					BaseApplication.sharedPreferance.setNickName(username);
					showShortToast("设置成功");
					finish();
				}else{
					showLongToast(result.retMsg);
				}
			}
		}
	}

}
