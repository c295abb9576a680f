/*
 * Shows the job-seeking part of the my page: switch state and tips, intention title, review
 * status, search location, and apply and invite counts. initData creates the Handler, reads three
 * colours and registers a UserInfoObserver with the application. onChanged and onResume feed
 * BaseApplication's user info into updateUserInfo, which stores the job info in ji and redraws
 * each section. onResume and onPause toggle the observer's isRunning flag, and onResume consumes
 * its needUpdate flag. Tapping the switch starts AsyncTaskChangeSwitchStatus with the Handler, and
 * handleMessage applies the reply to ji and to the switch button.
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
import com.belnebex.smartswitch.entity.Entity_JobIntention;
import com.belnebex.smartswitch.entity.Entity_UserInfo;
import com.belnebex.smartswitch.interfaces.UserInfoObserver;
import com.belnebex.smartswitch.network.AsyncTaskChangeSwitchStatus;
import com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo;
import com.belnebex.smartswitch.ui.jobhunting.JobHuntingEditActivity;
import com.belnebex.smartswitch.ui.jobhunting.JobHuntingInfoSettingActivity;
import com.belnebex.smartswitch.ui.jobhunting.JobHuntingRecordListActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 描述：我的页面-求职
 */
public class MyFragmentJobTab extends BaseFragment implements View.OnClickListener,
        UserInfoObserver.OnChangeListener, Handler.Callback {

    public static final String TAG = "我的页面-求职设置";

    @ViewInject(R.id.btnJobHuntingSwitch)
    private Button btnJobHuntingSwitch;                    //求职开关按钮
    @ViewInject(R.id.textJobSwitchTips)
    private TextView textJobSwitchTips;                    //开关提示
    @ViewInject(R.id.textJobCheckStatus)
    private TextView textJobCheckStatus;                //审核状态
    @ViewInject(R.id.textJobHuntingTitle)
    private TextView textJobHuntingTitle;                //求职意向标题
    @ViewInject(R.id.textJobHuntingSetting)
    private TextView textJobHuntingSetting;                //求职设置
    @ViewInject(R.id.textJobHuntingLocation)
    private TextView textJobHuntingLocation;                //地址
    @ViewInject(R.id.textJobHuntingRecord)
    private TextView textJobHuntingRecord;                //求职记录
    @ViewInject(R.id.textJobHuntingRecordContent)
    private TextView textJobHuntingRecordContent;        //求职记录内容

    private UserInfoObserver userInfoObserver;
    /**
     * Job info from the last updateUserInfo call; onClick uses it to choose between toggling and
     * editing, and handleMessage changes its switch status in place.
     */
    private Entity_JobIntention ji;    //求职意向
    /**
     * Colours resolved once in initData and used by setJobContent for the tips text.
     */
    private int textColor;                //默认字体颜色
    private int textColorGray;            //灰色字体
    private int textGreen;                //绿色

    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_main_tab_my_job, container, false);
        SUB_TAG = TAG;
        ViewUtils.inject(this, rootView);//初始化View注解工具
        initData();
        initListener();
        return rootView;
    }

    @Override
    protected void initData() {
        // Handler with this fragment as its callback; it is passed to AsyncTaskChangeSwitchStatus
        // so that replies arrive in handleMessage.
        handler = new Handler(this);
        //获取颜色资源
        Resources resources = getResources();
        textColor = resources.getColor(R.color.text_color);
        textColorGray = resources.getColor(R.color.tag_color_gray);
        textGreen = resources.getColor(R.color.tag_color_green);
        //注册用户信息监听
        userInfoObserver = new UserInfoObserver(this);
        // Registered here and removed in onDestroy; onResume registers a new one only if this
        // field is still null.
        BaseApplication.application.registerObserver(userInfoObserver);
    }

    @Override
    protected void initListener() {
        btnJobHuntingSwitch.setOnClickListener(this);
        textJobHuntingSetting.setOnClickListener(this);
        textJobHuntingRecord.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnJobHuntingSwitch://求职开关
                // A job intention counts as published when it exists, jobIsDraft is not 1 and
                // jobId is not 0; otherwise the tap opens the editor instead of changing the
                // switch.
                if ((ji != null) && (ji.jobIsDraft != 1) && (ji.jobId != 0)) {
                    // Status 0 or 1 sends execute(1, 1) and any other status sends execute(1, 0);
                    // the leading 1 matches the btnID value that handleMessage checks.
                    if ((ji.jobSwitchStatus == 0) || (ji.jobSwitchStatus == 1)) {
                        new AsyncTaskChangeSwitchStatus(context, handler).execute(1, 1);
                    } else {
                        new AsyncTaskChangeSwitchStatus(context, handler).execute(1, 0);
                    }
                } else {
                    startActivity(new Intent(context, JobHuntingEditActivity.class));
                }
                break;
            case R.id.textJobHuntingSetting://求职设置
                if ((ji != null) && (ji.jobIsDraft != 1) && (ji.jobId != 0)) {
                    startActivity(new Intent(context, JobHuntingInfoSettingActivity.class));
                } else {
                    startActivity(new Intent(context, JobHuntingEditActivity.class));
                }
                break;
            case R.id.textJobHuntingRecord://求职记录
                startActivity(new Intent(context, JobHuntingRecordListActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo(DTO_Ret ret) {
        Entity_UserInfo ui = ret.userInfo;
        // Assigned even when null, so a missing jobInfo makes later switch and setting taps open
        // the editor, while the views keep their previous content.
        ji = ret.jobInfo;
        if (ui != null) {
            setJobLocation(ui);
        }
        if (ji != null) {
            setJobContent(ji);
            setJobCheckStatus(ji);
            setJobRecord(ji);
        }
    }

    /**
     * 设置求职位置
     */
    private void setJobLocation(Entity_UserInfo ui) {
        // Location types other than 0, 1 and 2 leave the text unchanged; type 2 joins city, county
        // and district with spaces, so "A", "B" and "C" give "A B C 附近".
        switch (ui.locationType) {
            case 0:
                textJobHuntingLocation.setText("未设置我的位置");
                break;
            case 1:
                textJobHuntingLocation.setText("我的位置 附近");
                break;
            case 2:
                textJobHuntingLocation.setText(ui.customCityName + " "
                        + ui.customCountyName + " " + ui.customDistrictName
                        + " 附近");
                break;
        }
    }

    /**
     * 设置求职内容
     */
    private void setJobContent(Entity_JobIntention ji) {
        // Status 0 and 1 both show the off switch and differ only in title and tips colour; any
        // status outside 0 to 2 leaves all these views as they were.
        switch (ji.jobSwitchStatus) {
            case 0:
                textJobSwitchTips.setText("发布");
                textJobHuntingTitle.setText("未设置求职意向");
                textJobSwitchTips.setTextColor(textColor);
                btnJobHuntingSwitch.setBackgroundResource(R.drawable.ic_switch_off);
                break;
            case 1:
                textJobSwitchTips.setText("暂停求职");
                textJobHuntingTitle.setText(ji.jobTitle);
                textJobSwitchTips.setTextColor(textColorGray);
                btnJobHuntingSwitch.setBackgroundResource(R.drawable.ic_switch_off);
                break;
            case 2:
                // Only the active status falls back to a placeholder when the title is null or
                // empty.
                if(!TextUtils.isEmpty(ji.jobTitle)){
                    textJobHuntingTitle.setText(ji.jobTitle);
                }else{
                    textJobHuntingTitle.setText("未设置求职意向标题");
                }
                textJobSwitchTips.setText("求职中");
                textJobSwitchTips.setTextColor(textGreen);
                btnJobHuntingSwitch.setBackgroundResource(R.drawable.ic_switch_green);
                break;
        }
    }

    /**
     * 设置审核状态
     */
    private void setJobCheckStatus(Entity_JobIntention ji) {
        // Check status 0 and 1 hide the label, while 2 and 3 show it with a resource string; other
        // values leave its visibility and text unchanged.
        switch (ji.jobCheckStatus) {
            case 0:
            case 1:
                textJobCheckStatus.setVisibility(View.GONE);
                break;
            case 2://未通过
                textJobCheckStatus.setVisibility(View.VISIBLE);
                textJobCheckStatus.setText(getString(R.string.text_tag_check_no_pass));
                break;
            case 3://审核中
                textJobCheckStatus.setVisibility(View.VISIBLE);
                textJobCheckStatus.setText(getString(R.string.text_tag_check_ing));
                break;
        }
    }

    /**
     * 设置求职记录
     */
    private void setJobRecord(Entity_JobIntention ji) {
        // The placeholder appears only when both counts are zero; otherwise both are shown, so 3
        // and 0 give "3 次应聘；0 个邀约".
        if ((ji.sendApplyCnt == 0) && (ji.getInviteCnt == 0)) {//0次应聘，0个邀约
            textJobHuntingRecordContent.setText("尚无求职记录");
        } else {
            textJobHuntingRecordContent.setText(ji.sendApplyCnt + " 次应聘；"
                    + ji.getInviteCnt + " 个邀约");
        }
    }

    @Override
    public void onChanged() {
        // Rereads the application's current user info and redraws every section from it.
        updateUserInfo(BaseApplication.dtoUserInfo());
    }

    @Override
    public void onResume() {
        // Creates and registers an observer when none exists, so the flags below are never set on
        // a null reference.
        if (userInfoObserver == null) {
            userInfoObserver = new UserInfoObserver(this);
            BaseApplication.application.registerObserver(userInfoObserver);
        }
        super.onResume();
        // Marked running while resumed and marked not running in onPause.
        userInfoObserver.isRunning = true;
        // The pending-update flag is cleared before refreshing, so each pending update is used
        // once; when no user info is cached, AsyncTaskLoadUserInfo is started and the views stay
        // as they are for now.
        if (userInfoObserver.needUpdate) {
            userInfoObserver.needUpdate = false;
            DTO_Ret ret = BaseApplication.dtoUserInfo();
            if (ret != null) {
                updateUserInfo(ret);
            } else {
                new AsyncTaskLoadUserInfo(context).execute();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (userInfoObserver != null) {
            userInfoObserver.isRunning = false;
        }
    }

    @Override
    public void onDestroy() {
        // Removes the observer registered in initData or onResume before the fragment is torn
        // down.
        BaseApplication.application.unregisterObserver(userInfoObserver);
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages from AsyncTaskChangeSwitchStatus carry the button id in arg1 and a result code
        // in arg2; other message types are ignored.
        switch (msg.what) {
            case AsyncTaskChangeSwitchStatus.msgWhat://求职开关打开或关闭
                int btnID = msg.arg1;
                int code = msg.arg2;
                if (btnID == 1) {//求职
                    // Updates ji in place so the next tap sends the opposite request: status 2
                    // sends execute(1, 0), a reply with arg2 0 sets status 1, and the next tap
                    // then sends execute(1, 1). Only the switch background changes here, not the
                    // tips text or the title.
                    if (code == 0) {//关闭求职开关
                        ji.jobSwitchStatus = 1;
                        btnJobHuntingSwitch.setBackgroundResource(R.drawable.ic_switch_off);
                    } else {//打开求职开关
                        ji.jobSwitchStatus = 2;
                        btnJobHuntingSwitch.setBackgroundResource(R.drawable.ic_switch_green);
                    }
                }
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }
}
