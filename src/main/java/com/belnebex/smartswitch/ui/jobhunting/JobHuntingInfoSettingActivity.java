/*
 * Shows the user's job-intention summary and opens the screens that change each part of it. It
 * registers a UserInfoObserver with the application, and onChanged redraws at once from the cached
 * user info. onResume redraws only when the observer's needUpdate flag is set, starting
 * AsyncTaskLoadUserInfo instead when no cached info exists. onPause clears the observer's
 * isRunning flag, and onDestroy unregisters the observer. Each of the three switches opens
 * SettingSwitchStatusChangeActivity with labels and a switchType code (1 job hunting, 3 sharing, 5
 * invisibility), and onActivityResult writes the returned status into ji and the button text.
 */
package com.belnebex.smartswitch.ui.jobhunting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.entity.Entity_JobIntention;
import com.belnebex.smartswitch.interfaces.UserInfoObserver;
import com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo;
import com.belnebex.smartswitch.ui.setting.SettingSwitchStatusChangeActivity;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 求职意向信息设置页面（总设置页面） 
 */
public class JobHuntingInfoSettingActivity extends BaseActivity implements UserInfoObserver.OnChangeListener {

	public static final String TAG = "求职意向相关设置页面";
	/**
	 * A single request code is shared by all three switch screens; onActivityResult tells them
	 * apart by the switchType extra in the result.
	 */
	public static final int REQUEST_SWITCH_CHANGE_CODE = 99;
	
	// 求职开关
	@ViewInject(R.id.btnJobHuntingSwitch)
	private Button btnJobHuntingSwitch;
	// 照片信息设置
	@ViewInject(R.id.btnPhotoInfoSettingData)
	private TextView btnPhotoInfoSettingData;
	// 求职意向设置
	@ViewInject(R.id.btnJobIntentionSettingData)
	private TextView btnJobIntentionSettingData;
	// 隐身求职
	@ViewInject(R.id.textCloakingTag)
	private Button textCloakingTag;
	@ViewInject(R.id.btnCloakingSwitch)
	private Button btnCloakingSwitch;
	//分享设置
	@ViewInject(R.id.textAllowShareTag)
	private Button textAllowShareTag;
	@ViewInject(R.id.btnAllowShareSwitch)
	private Button btnAllowShareSwitch;
	// 求职记录
	@ViewInject(R.id.btnJobHuntingRecordData)
	private TextView btnJobHuntingRecordData;
	
	// 求职版本审核状态
	@ViewInject(R.id.textJobCheckStatus)
	private TextView textJobCheckStatus;
	
	private UserInfoObserver userInfoObserver;
	/**
	 * Job-intention entity from the last user info drawn. It is null until then, and the switch
	 * taps do nothing while it is null.
	 */
	private Entity_JobIntention ji;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_job_info);
		SUB_TAG = TAG;
		ViewUtils.inject(this);
		initData();
		initListener();
	}
	
	@Override
	protected void initData() {
		userInfoObserver = new UserInfoObserver(this);
		// Registered once here and unregistered in onDestroy; the observer's isRunning and
		// needUpdate flags are set and read in onResume and onPause.
		BaseApplication.application.registerObserver(userInfoObserver);
	}

	@Override
	protected void initListener() {
	}

	/**
	 * When jobInfo is null nothing is drawn at all, including the photo type, and ji becomes null.
	 */
	private void updateUserInfo(DTO_Ret dtoUserInfo) {
		// 求职意向
		ji = dtoUserInfo.jobInfo;
		if (ji != null) {
			btnJobIntentionSettingData.setText(ji.jobTitle);
			
			setJobCheckStatus(ji);
			
			// 根据是否允许显示照片，设置对应显示的信息
			switch (dtoUserInfo.userInfo.imgType) {
			case 0:
				btnPhotoInfoSettingData.setText("不显示");
				break;
			case 1:
				btnPhotoInfoSettingData.setText("显示头像");
				break;
			case 2:
				btnPhotoInfoSettingData.setText("显示相册");
				break;
			}
			
			// Statuses 0 and 1 both read as not job hunting; any other value reads as hunting.
			if (ji.jobSwitchStatus == 0 || ji.jobSwitchStatus == 1) {
				btnJobHuntingSwitch.setText("暂不求职");
			} else {
				btnJobHuntingSwitch.setText("求职中");
			}
			
			if (ji.jobInvisibleStatus == 0) {
				btnCloakingSwitch.setText("公开求职");
			} else {
				btnCloakingSwitch.setText("隐身求职");
			}
			
			if (ji.jobIsShare == 0) {
				btnAllowShareSwitch.setText("谢绝分享");
			} else {
				btnAllowShareSwitch.setText("允许分享");
			}
			
			// Record count is the sum of sendApplyCnt and getInviteCnt; for example, 3 and 2 show
			// 5.
			btnJobHuntingRecordData.setText(String.valueOf(ji.sendApplyCnt + ji.getInviteCnt));
		}
		
	}
	
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.buttonReturn:
			finish();
			break;
		case R.id.btnJobHuntingSwitch:
			// 求职开关
			if (ji == null) {
				break;
			}
			Intent intentSwitch = new Intent(context, SettingSwitchStatusChangeActivity.class);
			intentSwitch.putExtra("titleString", "求职开关设置");
			intentSwitch.putExtra("promptString", "设置目前求职状态");
			
			intentSwitch.putExtra("switchOpenStatus", "我要求职，打开开关");
			intentSwitch.putExtra("switchCloseStatus", "暂不求职，关闭开关");
			
			intentSwitch.putExtra("switchType", 1);
			// The current status is passed so the switch screen starts from it; switchType 1 comes
			// back in the result and routes the update.
			intentSwitch.putExtra("switchStatus", ji.jobSwitchStatus);
			
			startActivityForResult(intentSwitch, REQUEST_SWITCH_CHANGE_CODE);
			break;
		case R.id.btnPhotoInfoSetting:
			// 照片信息设置
			startActivity(new Intent(context, JobHuntingInfoPhotoTypeActivity.class));
			break;
		case R.id.btnJobIntentionSetting:
			// 职位意向
			startActivity(new Intent(context, JobHuntingEditActivity.class));
			break;
		case R.id.textCloakingTag:
			// 隐身求职说明
			DialogUtils.showTipsMessageDialog(context, textCloakingTag.getText().toString(), "Job_5_1");
			break;
		case R.id.btnCloakingSwitch:
			if (ji == null) {
				break;
			}
			Intent intentCloaking = new Intent(context, SettingSwitchStatusChangeActivity.class);
			intentCloaking.putExtra("titleString", "隐身设置");
			intentCloaking.putExtra("promptString", "是否允许搜索");
			
			intentCloaking.putExtra("switchOpenStatus", "隐身求职");
			intentCloaking.putExtra("switchCloseStatus", "公开求职");
			
			intentCloaking.putExtra("switchType", 5);
			intentCloaking.putExtra("promptTag", "Job_5_1");
			intentCloaking.putExtra("switchStatus", ji.jobInvisibleStatus);
			
			startActivityForResult(intentCloaking, REQUEST_SWITCH_CHANGE_CODE);
			break;
		case R.id.textAllowShareTag:
			// 分享说明
			DialogUtils.showTipsMessageDialog(context, textAllowShareTag.getText().toString(), "Job_5_2");
			break;
		case R.id.btnAllowShareSwitch:
			if (ji == null) {
				break;
			}
			Intent intentShare = new Intent(context, SettingSwitchStatusChangeActivity.class);
			intentShare.putExtra("titleString", "分享设置");
			intentShare.putExtra("promptString", "是否允许分享");
			
			intentShare.putExtra("switchOpenStatus", "允许分享");
			intentShare.putExtra("switchCloseStatus", "谢绝分享");
			
			intentShare.putExtra("switchType", 3);
			intentShare.putExtra("promptTag", "Job_5_2");
			intentShare.putExtra("switchStatus", ji.jobIsShare);
			
			
			startActivityForResult(intentShare, REQUEST_SWITCH_CHANGE_CODE);
			break;
		case R.id.btnJobPreview:
			// 预览
			startActivity(new Intent(context, JobIntentionVisibleSettingActivity.class));
			break;
		case R.id.btnJobHuntingRecord:
			// 求职记录
			startActivity(new Intent(context, JobHuntingRecordListActivity.class));
			break;
		}
	}
	
	/**
	 * 设置求职版本状态
	 * @param ji
	 */
	private void setJobCheckStatus(Entity_JobIntention ji) {
		// Codes 0 and 1 hide the status line, and codes 2 and 3 show a not-passed or in-review
		// message. Any other code leaves visibility as it was.
		switch(ji.jobCheckStatus) {
		case 0:	//待审核
		case 1: // 审核通过
			textJobCheckStatus.setVisibility(View.GONE);
			break;
		case 2: // 审核未通过
			textJobCheckStatus.setVisibility(View.VISIBLE);
			textJobCheckStatus.setText(getString(R.string.text_tag_check_no_pass));
			break;
		case 3:	// 审核中
			textJobCheckStatus.setVisibility(View.VISIBLE);
			textJobCheckStatus.setText(getString(R.string.text_tag_check_ing));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from any other request code, or from a switch screen closed without RESULT_OK,
		// are ignored.
		if (resultCode == RESULT_OK && requestCode == REQUEST_SWITCH_CHANGE_CODE) {
			int switchType = data.getIntExtra("switchType", 0);
			int switchStatus = data.getIntExtra("switchStatus", 0);
			
			// 求职开关
			if (switchType == 1) {
				// The job switch maps the returned status to stored values: 0 becomes 1 (not
				// hunting) and anything else becomes 2 (hunting). This matches how updateUserInfo
				// reads 0 or 1 versus other values.
				if (switchStatus == 0) {
					ji.jobSwitchStatus = 1;
					btnJobHuntingSwitch.setText("暂不求职");
				} else {
					ji.jobSwitchStatus = 2;
					btnJobHuntingSwitch.setText("求职中");
				}
				return;
			}
			
			// 分享
			if (switchType == 3) {
				// Sharing and invisibility store the returned status unchanged; 0 means declining
				// to share or searching publicly.
				ji.jobIsShare = switchStatus;
				
				if (switchStatus == 0) {
					btnAllowShareSwitch.setText("谢绝分享");
				} else {
					btnAllowShareSwitch.setText("允许分享");
				}
				return;
			}
			
			// 隐身
			if (switchType == 5) {
				ji.jobInvisibleStatus = switchStatus;
				
				if (switchStatus == 0) {
					btnCloakingSwitch.setText("公开求职");
				} else {
					btnCloakingSwitch.setText("隐身求职");
				}
				return;
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (userInfoObserver == null) {
			userInfoObserver = new UserInfoObserver(this);
		} else {
			// Marks the page active again. If a change arrived while it was paused, the cached
			// user info is drawn now or, when absent, reloaded from the network.
			userInfoObserver.isRunning = true;
			if (userInfoObserver.needUpdate) {
				userInfoObserver.needUpdate = false;
				
				DTO_Ret dtoUserInfo = BaseApplication.dtoUserInfo();
				if (dtoUserInfo != null) {
					updateUserInfo(dtoUserInfo);
				} else {
					new AsyncTaskLoadUserInfo(context).execute();
				}
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (userInfoObserver != null) {
			// Cleared so the page counts as inactive until onResume sets the flag again.
			userInfoObserver.isRunning = false;
		}
	}
	
	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy so the application no longer holds this page's
		// observer.
		BaseApplication.application.unregisterObserver(userInfoObserver);
		super.onDestroy();
	}
	
	@Override
	public void onChanged() {
		// Redraws straight from the cached user info; updateUserInfo reads its jobInfo and
		// userInfo fields.
		updateUserInfo(BaseApplication.dtoUserInfo());
	}
}
