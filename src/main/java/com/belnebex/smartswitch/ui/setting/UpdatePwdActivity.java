/*
 * Lets a signed-in user change the account password. onCreate binds the views, shows the cached
 * avatar or starts a user-info load, and hooks up the two buttons. Pressing submit validates both
 * fields locally, checks connectivity, then runs AsyncTaskSubmit, which calls the account service
 * off the UI thread. On success it stores the new password in shared preferences and closes the
 * page.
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

/**
 * 修改密码页面_Activity
 * 
 */
public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "修改密码页面";
	private ImageView buttonReturn, imageAvatar;
	private EditText editText_old_pwd, editText_new_pwd;
	private Button button_submit;
	private Network_Account network_Account;
	/**
	 * Set in onClick just before the task starts; AsyncTaskSubmit reads them later on its worker
	 * thread, so these captured values are what gets sent and, on success, saved.
	 */
	private String oldpwd, newpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_change_pwd);
		SUB_TAG = TAG;
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		buttonReturn = (ImageView) findViewById(R.id.buttonReturn);
		imageAvatar = (ImageView) findViewById(R.id.imageAvatar);
		editText_old_pwd = (EditText) findViewById(R.id.editText_old_pwd);
		editText_new_pwd = (EditText) findViewById(R.id.editText_new_pwd);
		button_submit = (Button) findViewById(R.id.button_submit);
	}

	@Override
	protected void initData() {
		BaseApplication.application.addActivity(this);
		network_Account = Network_Account.getInstance();
		// When no user info is cached yet, the avatar keeps the layout default and
		// AsyncTaskLoadUserInfo is started to fetch the info.
		DTO_Ret dtoUserInfo = BaseApplication.dtoUserInfo();
		if (dtoUserInfo != null) {
			Entity_UserInfo entityUserInfo = dtoUserInfo.userInfo;
			if (!TextUtils.isEmpty(entityUserInfo.imgMiddle)) {
				BaseApplication.asyncImageLoader.loadDrawable(imageAvatar, entityUserInfo.imgMiddle);
			}
		} else {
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
			this.finish();
			break;
		case R.id.button_submit:
			MobclickAgent.onEvent(context, "my_id14");
			oldpwd = String.valueOf(editText_old_pwd.getText());
			newpwd = String.valueOf(editText_new_pwd.getText());
			if (oldpwd == null || oldpwd.equals("")) {
				showShortToast("请输入旧密码");
				return;
			}
			if (newpwd == null || newpwd.equals("")) {
				showShortToast("请输入新密码");
				return;
			}
			// 判断密码非法性
			if (!StringUtils.isNumAndLetter(newpwd)) {
				showLongToast("密码中不能使用中文及特殊符号");
				return;
			}
			if (newpwd.length() < 6 || newpwd.length() > 12) {
				showShortToast("新密码长度要求6~12位");
				return;
			}
			// Without a connection the task is never started, so no progress dialog is shown and
			// nothing is sent.
			if (HardwareStateCheck.isConectInternet(context)) {
				new AsyncTaskSubmit().execute();
			} else {
				showShortToast("您的网络出错了，请检查网络连接");
			}
			break;
		default:
			break;
		}
	}

	class AsyncTaskSubmit extends AsyncTask<Void, Void, Void> {
		private DTO_Ret dtoRet;

		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(BaseActivity.context);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread; the result is left in dtoRet for onPostExecute, which runs
			// on the UI thread after this returns.
			dtoRet = network_Account.modPass(oldpwd.trim(), newpwd.trim());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			DialogUtils.closeProgressDialog();
			// A null result is reported as a busy server, while a non-OK code shows the server's
			// own retMsg instead of a fixed text.
			if (dtoRet != null) {
				if (dtoRet.retCode == DTO_Ret.OK) {
					BaseApplication.sharedPreferance.setLoginPwd(newpwd);// 修改完后保存成新密码
					showShortToast("密码修改成功！下次请使用新密码登录");
					UpdatePwdActivity.this.finish();
				} else {
					showShortToast(dtoRet.retMsg);
				}
			} else {
				showShortToast("服务器繁忙，请稍候重试");
			}
		}
	}
}
