/*
 * Shows the account settings menu and routes each button to its page: set user name, change
 * password, change bound phone, or logout. initData reads the cached user info once, during
 * onCreate. When a login name already exists, it is shown on the set-user-name button, which is
 * disabled. Logout asks for confirmation through a dialog, then closes this page and the main page
 * and hands off to the application's logout.
 */
package com.belnebex.smartswitch.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.constants.Constants;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.ui.MainActivity;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;

/***
 * 账户设置页面
 * 
 */
public class SettingAccountActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String TAG = "账户设置页面";

	private ImageView buttonReturn; // 返回按钮
	private Button btnSetUsername; // 设置用户名
	private Button btnUpdatePwd; // 修改密码
	private Button btnChangeRegPhone; // 更换绑定手机
	private Button btnLogout; // 注销登录
	private String loginName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_account_setting);
		SUB_TAG = TAG;
		
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		buttonReturn = (ImageView) findViewById(R.id.buttonReturn);
		btnSetUsername = (Button) findViewById(R.id.btnSetUsername);
		btnUpdatePwd = (Button) findViewById(R.id.btnUpdatePwd);
		btnChangeRegPhone = (Button) findViewById(R.id.btnChangeRegPhone);
		btnLogout = (Button) findViewById(R.id.btnLogout);
	}

	@Override
	protected void initData() {
		// 设置用户名称
		DTO_Ret dtoRet = BaseApplication.dtoUserInfo();
		if (dtoRet != null) {
			loginName = dtoRet.userInfo.loginName;
			// An empty or missing login name leaves the button enabled with its drawables, so the
			// user can still open SetUserNameActivity.
			if (!TextUtils.isEmpty(loginName)) {
				btnSetUsername.setText("用户名：" + loginName);
				btnSetUsername.setEnabled(false);
				btnSetUsername
						.setCompoundDrawablesWithIntrinsicBounds(null, null,
								null, null);
			}
		}
	}

	@Override
	protected void initListener() {
		buttonReturn.setOnClickListener(this);
		btnSetUsername.setOnClickListener(this);
		btnUpdatePwd.setOnClickListener(this);
		btnChangeRegPhone.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonReturn:// 返回按钮
			finish();
			break;
		case R.id.btnSetUsername: // 设置用户名页面
			// Repeats the initData check: when a name is already set, the click does nothing, even
			// if the button were enabled.
			if (TextUtils.isEmpty(loginName)) {
				Intent intentSetUserName = new Intent(context,
						SetUserNameActivity.class);
				startActivity(intentSetUserName);
			}
			break;
		case R.id.btnUpdatePwd: // 修改密码页面
			Intent intentUpdatePwd = new Intent(context,
					UpdatePwdActivity.class);
			startActivity(intentUpdatePwd);
			break;
		case R.id.btnChangeRegPhone: // 更换绑定手机页面
			Intent intent = new Intent(context, ChangeRegMobileActivity.class);
			startActivity(intent);
			break;
		case R.id.btnLogout: // 注销登录
			// 弹出确认对话框
			DialogUtils.showMessageDialog(context, "提示", "确定注销当前用户么？",
					"确认注销", "暂不注销", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Runs only on the confirm button, since null is passed as the second
							// action. The finishes come before logout, and MainActivity's static
							// reference is checked first because it may be unset.
							MobclickAgent.onEvent(context, "my_id21");
							SettingAccountActivity.this.finish();
							if (MainActivity.activity != null) {
								MainActivity.activity.finish();
							}
							BaseApplication.application.logout();
						}
					}, null);
			break;
		
		case R.id.btnCallService: // 联系客服
			// ACTION_DIAL opens the dialer with the number filled in; the user still has to place
			// the call.
			Intent intentCallPhoneService = new Intent(Intent.ACTION_DIAL)
					.setData(Uri.parse("tel:" + Constants.SERCIVE_PHONE_VERIFY));// 拨号
			startActivity(intentCallPhoneService);
			break;
		}
	}
}
