/*
 * Shows the signed-in user's recruitment notice: its title, location, company with verification
 * tag, review state, on/off switch and invite/application counts. The fragment registers a
 * UserInfoObserver with the application, and each change is drawn by updateUserInfo. That method
 * stores the recruit entity in re and passes it to setters that each own a group of views.
 * onResume redraws only when the observer has flagged needUpdate. The switch button starts
 * AsyncTaskChangeSwitchStatus with this fragment's handler, and handleMessage writes the new
 * switch state back into re before redrawing.
 */
package com.belnebex.smartswitch.ui.my;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.base.BaseFragment;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.entity.Entity_Recruit;
import com.belnebex.smartswitch.interfaces.UserInfoObserver;
import com.belnebex.smartswitch.network.AsyncTaskChangeSwitchStatus;
import com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo;
import com.belnebex.smartswitch.ui.recruit.RecruitEditActivity;
import com.belnebex.smartswitch.ui.recruit.RecruitInfoSettingActivity;
import com.belnebex.smartswitch.ui.recruit.RecruitRecordListActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的页面
 * 
 */
public class MyFragmentRecruitTab extends BaseFragment implements
		View.OnClickListener, UserInfoObserver.OnChangeListener, Handler.Callback {
	
	/**
	 * Copied into SUB_TAG in onCreateView for the base class.
	 */
	public static final String TAG = "我的页面";
	
	 //--招聘状态--//
	@ViewInject(R.id.textRecruitTitle) private TextView textRecruitTitle;//标题文本对象
	@ViewInject(R.id.textRecruitLocation) private TextView textRecruitLocation;//位置所在地
	@ViewInject(R.id.textRecruitCompany) private TextView textRecruitCompany;//公司名称
	@ViewInject(R.id.textRecruitCheckStatus) private TextView textRecruitCheckStatus;//审核状态
	@ViewInject(R.id.textRecruitSwitchTips) private TextView textRecruitSwitchTips;//招聘开关状态
	@ViewInject(R.id.btnRecruitSwitch) private Button btnRecruitSwitch;//开关按钮
	@ViewInject(R.id.textRecruitSetting) private TextView textRecruitSetting;//招聘启事设置
	@ViewInject(R.id.textRecruitRecord) private TextView textRecruitRecord;//招聘记录
	@ViewInject(R.id.textRecruitRecordContent) private TextView textRecruitRecordContent;//招聘记录内容
	/**
	 * Resolved once in initData and used only by setRecruitContent to colour the switch tip text.
	 */
	private int textBlue;
	private int textColor;
	private int textColorGray;
	
	
	/**
	 * Last recruit entity received through updateUserInfo. It is null until then, and onClick
	 * treats null the same as having no notice. handleMessage changes its switch status in place.
	 */
	private Entity_Recruit re;
	
	/**
	 * Built with this fragment as its Callback, so switch-status results arrive in handleMessage
	 * on the thread that ran initData.
	 */
	private Handler handler;
	
	/**
	 * isRunning is set by onResume and onPause, and needUpdate is read in onResume to decide
	 * whether to redraw.
	 */
	private UserInfoObserver userInfoObserver;//观察者
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_main_tab_my_recruit,
				container, false);
		
		SUB_TAG = TAG;
		
		// Must run before initListener, because the @ViewInject fields stay null until injection.
		ViewUtils.inject(this, rootView);
		
		initData();
		initListener();
		
		return rootView;
	}
	
	@Override
	protected void initData() {
		handler = new Handler(this);
		
		Resources resources = getResources();
		textColor = resources.getColor(R.color.text_color);
		textBlue = resources.getColor(R.color.tag_color_blue);
		textColorGray = resources.getColor(R.color.tag_color_gray);
		
		userInfoObserver = new UserInfoObserver(this);
		// Registering here means onChanged can fire before the fragment is first resumed.
		BaseApplication.application.registerObserver(userInfoObserver);
	}

	@Override
	protected void initListener() {
		btnRecruitSwitch.setOnClickListener(this);
		textRecruitSetting.setOnClickListener(this);
		textRecruitRecord.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRecruitSwitch:
			// With no entity, a draft flag of 1, or an id of 0, the button opens the editor
			// instead of toggling. Otherwise status 0 or 1 requests (2,1) to switch on, and status
			// 2 requests (2,0) to switch off. handleMessage acts only on arg1 of 2 and reads arg2
			// of 0 as off.
			if(re == null || re.recruitIsDraft == 1 || re.recruitId == 0){
				//无招聘启事或者招聘启事是草稿，跳转到编辑页面
				Intent intent=new Intent(context,RecruitEditActivity.class);
				startActivity(intent);
			}else if(re.recruitSwitchStatus == 0 || re.recruitSwitchStatus == 1){
				//未设置状态或者关闭状态，点击开启
				new AsyncTaskChangeSwitchStatus(context, handler).execute(2,1);
			}else{
				//开启状态，点击关闭
				new AsyncTaskChangeSwitchStatus(context, handler).execute(2,0);
			}
			break;
		// Uses the same condition as the switch button, so a draft or missing notice always opens
		// the editor.
		case R.id.textRecruitSetting:
			//招聘启事设置
			if(re == null || re.recruitIsDraft == 1 || re.recruitId == 0){
				//1.未发布
				//2.已发布，但当前编辑的为草稿
				Intent intent=new Intent(context,RecruitEditActivity.class);
				startActivity(intent);
			}else{
				//已发布,且当前编辑的是已经发布招聘启事
				Intent recruitIntent = new Intent(context, RecruitInfoSettingActivity.class);
				startActivity(recruitIntent);
			}
			break;
		case R.id.textRecruitRecord:
			//跳转到招聘记录列表
			Intent recordIntent = new Intent(context, RecruitRecordListActivity.class);
			startActivity(recordIntent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * re is overwritten even when recruitInfo is null, and in that case the views keep their old
	 * content. The setter order matters. setRecruitContent runs after setRecruitLocation, so its
	 * visibility choice for the location view takes effect. setTextRecruitCompany runs after
	 * setRecruitContent, so a status-1 notice with no verification and an empty company still ends
	 * with the company hidden.
	 */
	private void updateUserInfo(DTO_Ret dtoUserInfo){
		re = dtoUserInfo.recruitInfo;
		
		if (re != null) {
			setRecruitLocation(re);//设置位置
			setRecruitContent(re);//设置状态
			setTextRecruitCompany(re);//设置公司
			setRecruitCheckStatus(re);//设置审核状态
			setRecruitRecord(re);//设置招聘记录
		}
	
	}
	
	//1.设置位置(如果未设置位置，不显示)
	private void setRecruitLocation(Entity_Recruit re){
		// All four custom place names must be non-empty. The province is required but is not part
		// of the shown text, which joins city, county and district with spaces and adds a nearby
		// suffix.
		if(TextUtils.isEmpty(re.recruitCustomProvinceName)
				|| TextUtils.isEmpty(re.recruitCustomCityName)
				|| TextUtils.isEmpty(re.recruitCustomCountyName)
				|| TextUtils.isEmpty(re.recruitCustomDistrictName)){
			textRecruitLocation.setVisibility(View.GONE);
			textRecruitLocation.setText("");
		}else{
			textRecruitLocation.setVisibility(View.VISIBLE);
			textRecruitLocation.setText(re.recruitCustomCityName+" "+re.recruitCustomCountyName+" "+re.recruitCustomDistrictName + " 附近");
		}
	}
	
	//3.设置内容，与启事标题，公司名称
	private void setRecruitContent(Entity_Recruit re){
		
		// Status 0 is never published, 1 is closed and 2 is open. Any other value leaves every
		// view as it was. Only the open case falls back to placeholder text when the title is
		// empty.
		switch (re.recruitSwitchStatus) {
		case 0://从未发布，设文本
			textRecruitSwitchTips.setText("发布");
			textRecruitTitle.setText("未设置招聘启事");
			textRecruitCompany.setVisibility(View.GONE);
			textRecruitLocation.setVisibility(View.GONE);
			textRecruitSwitchTips.setTextColor(textColor);//黑色
			btnRecruitSwitch.setBackgroundResource(R.drawable.ic_switch_off);//开关图片
			break;
		case 1://关闭状态
			textRecruitSwitchTips.setText("暂停招聘");
			textRecruitCompany.setVisibility(View.VISIBLE);
			textRecruitLocation.setVisibility(View.VISIBLE);
			textRecruitTitle.setText(re.recruitTitle);//设置全名
			textRecruitSwitchTips.setTextColor(textColorGray);//灰色
			btnRecruitSwitch.setBackgroundResource(R.drawable.ic_switch_off);//开关图片
		
			break;
		case 2://开启状态
			if(!TextUtils.isEmpty(re.recruitTitle))
				textRecruitTitle.setText(re.recruitTitle);
			else
				textRecruitTitle.setText("未设置招聘启示标题");
			textRecruitCompany.setVisibility(View.VISIBLE);
			textRecruitLocation.setVisibility(View.VISIBLE);
			textRecruitSwitchTips.setText("招聘中");
			textRecruitSwitchTips.setTextColor(textBlue);//蓝色
			btnRecruitSwitch.setBackgroundResource(R.drawable.ic_switch_blue);//开关图片
			break;
		default:
			break;
		}	
		
	}
	
	//1.1设置公司名称
	private void setTextRecruitCompany(Entity_Recruit re){
		// Visibility is set first from the switch status; the unverified branch below may still
		// hide the view.
		textRecruitCompany.setVisibility(re.recruitSwitchStatus == 0 ? View.GONE : View.VISIBLE);//从未发布时不显示
		String recruitCompany = re.recruitCompany;
		// Enterprise verification takes priority, and card verification is only checked when
		// grantAuthStatus is 0. Code 4 is shown like 2 (in progress). An unknown non-zero code
		// leaves the previous text. For example, grant 0 and carte 3 gives the card-failed prefix.
		if(re.grantAuthStatus != 0){
			// 企业认证状态：0，未申请；1，已通过；2，申请中；3，未通过
			switch (re.grantAuthStatus) {
			case 1:
				textRecruitCompany.setText("[企业认证] "+recruitCompany);
				break;
			case 2:
			case 4:
				textRecruitCompany.setText("[企业认证中] "+recruitCompany);
				break;
			case 3:
				textRecruitCompany.setText("[企业认证未通过] "+recruitCompany);
				break;
			default:
				break;
			}
		}else if(re.carteAuthStatus != 0){
			// 个人认证状态：0，未申请；1，已通过；2，申请中；3，未通过
			switch (re.carteAuthStatus) {
			case 1:
				textRecruitCompany.setText("[名片认证] "+recruitCompany);
				break;
			case 2:
			case 4:
				textRecruitCompany.setText("[名片认证中] "+recruitCompany);
				break;
			case 3:
				textRecruitCompany.setText("[名片认证未通过] "+recruitCompany);
				break;
			default:
				break;
			}
		}else{
			if(!TextUtils.isEmpty(recruitCompany)){
				textRecruitCompany.setText("[未认证] "+recruitCompany);
			}else{
				textRecruitCompany.setVisibility(View.GONE);
				textRecruitCompany.setText("");
			}
		}
		
	}
	
	//2.设置审核状态
	private void setRecruitCheckStatus(Entity_Recruit re){
		// Codes 0 and 1 hide the label. An unknown code keeps whatever visibility and text the
		// label already had.
		switch (re.recruitCheckStatus) {
		case 0:
		case 1://0,1审核通过或者未发布，不显示审核未通过
			textRecruitCheckStatus.setVisibility(View.GONE);
			break;
		case 2://2.审核未通过
			textRecruitCheckStatus.setVisibility(View.VISIBLE);
			textRecruitCheckStatus.setText(getString(R.string.text_tag_check_no_pass));
			break;
		case 3://3.审核中
			textRecruitCheckStatus.setVisibility(View.VISIBLE);
			textRecruitCheckStatus.setText(getString(R.string.text_tag_check_ing));
			break;
		default:
			break;
		}
	}
	
	private void setRecruitRecord(Entity_Recruit re){
		// The placeholder appears only when both counters are zero. For example, 3 invites and 5
		// applications render as "3 次邀约；5 个应聘".
		if(re.sendInviteCnt==0 && re.getApplyCnt==0){
			textRecruitRecordContent.setText("尚无招聘记录");
		}else{
			textRecruitRecordContent.setText(re.sendInviteCnt+" 次邀约；"+re.getApplyCnt+" 个应聘");
		}
	}
	@Override
	public void onChanged() {
		// Reads the application's current DTO. updateUserInfo dereferences it directly, so it must
		// be non-null here.
		updateUserInfo(BaseApplication.dtoUserInfo());
	}

	@Override
	public void onResume() {
		// Recreates and re-registers the observer if none exists, so the flag updates below always
		// have a target.
		if(userInfoObserver == null){
			userInfoObserver = new UserInfoObserver(this);
			BaseApplication.application.registerObserver(userInfoObserver);
		}
		
		super.onResume();
		
		userInfoObserver.isRunning = true;
		
		// The flag is cleared before loading. With no cached DTO, the load task is started without
		// a handler, so this method does not draw its result itself.
		if (userInfoObserver.needUpdate) {// 需要更新数据
			userInfoObserver.needUpdate = false;
			
			DTO_Ret ret = BaseApplication.dtoUserInfo();
			if (ret != null) {
				updateUserInfo(ret);// 直接更新
			} else {
				new AsyncTaskLoadUserInfo(context).execute();// 联网同步后更新
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (userInfoObserver != null)
			userInfoObserver.isRunning = false;
	}
	
	@Override
	public void onDestroy() {
		// Unregisters before super so the application stops calling onChanged on a destroyed
		// fragment.
		BaseApplication.application.unregisterObserver(userInfoObserver);
		super.onDestroy();
	}
	@Override
	public boolean handleMessage(Message msg) {
		// 801：开关状态切换完成
		if (msg.what == AsyncTaskChangeSwitchStatus.msgWhat) {
			// arg2 of 0 maps to status 1 (closed), and anything else maps to 2 (open).
			// setRecruitContent then redraws the tip text and colour for the new status.
			if (msg.arg1 == 2) {// 招聘
				if (msg.arg2 == 0) {//更换成关闭状态，在ui上更换
					re.recruitSwitchStatus = 1;
					btnRecruitSwitch.setBackgroundResource(R.drawable.ic_switch_off);//开关图片
				} else {
					re.recruitSwitchStatus = 2;
					btnRecruitSwitch.setBackgroundResource(R.drawable.ic_switch_blue);//开关图片
				}
				setRecruitContent(re);//开关状态提示随之更新
			}
		}
		// Returning false lets the Handler's own handleMessage run as well, per the
		// Handler.Callback contract.
		return false;
	}
	
}
