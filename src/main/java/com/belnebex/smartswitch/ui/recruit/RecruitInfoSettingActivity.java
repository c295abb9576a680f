/*
 * Shows and edits the current user's job-posting settings: the hiring switch, the sharing
 * permission, the review status, the title, the work area, the company with its verification tag,
 * and the count of sent invites plus applications. The screen caches the shared user info from
 * BaseApplication and renders it in updateUserInfo, which runs when the registered
 * UserInfoObserver reports a change through onChanged, or when onResume finds the observer's
 * needUpdate flag set. Clicks in onClick open the editing screens. The two switch buttons share
 * one request code, and onActivityResult tells them apart by the returned switchType before
 * writing the new value into the recruit entity and the button text. Closing the posting runs
 * AsyncTaskCloseRecruit, which resets the local entity, reloads user info and moves on to the
 * editor.
 */
package com.belnebex.smartswitch.ui.recruit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.entity.Entity_Recruit;
import com.belnebex.smartswitch.interfaces.UserInfoObserver;
import com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo;
import com.belnebex.smartswitch.network.Network_JobRecruitment;
import com.belnebex.smartswitch.ui.setting.SettingSwitchStatusChangeActivity;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 招聘启事相关设置页面 <p>Package: com.belnebex.smartswitch.ui.recruit <br>ClassName:
 * RecruitInfoSettingActivity <br>
 */
public class RecruitInfoSettingActivity extends BaseActivity implements UserInfoObserver.OnChangeListener
{
    
    /** 标识 */
    public static final String TAG = "招聘启事相关设置页面";
    
    /**
     * Request code shared by the hiring-switch and sharing-switch screens; onActivityResult tells
     * their results apart by the switchType extra, 2 for hiring and 4 for sharing.
     */
    public static final int REQUEST_SWITCH_CHANGE_CODE = 99;
    
    /** 我的招聘开关 */
    @ViewInject(R.id.btnRecruitSwitch)
    private Button btnRecruitSwitch;
    
    /** 我的招聘开关-允许分享 */
    @ViewInject(R.id.btnAllowShareSwitch)
    private Button btnAllowShareSwitch;
    
    /** 我的招聘开关-允许分享 提示按钮 */
    @ViewInject(R.id.textAllowShareTag)
    private Button textAllowShareTag;
    
    /** 重新发布 */
    @ViewInject(R.id.btnRePublishRecruit)
    private Button btnRePublishRecruit;
    
    /** 我的招聘数据 */
    @ViewInject(R.id.btnRecruitSettingData)
    private TextView btnRecruitSettingData;
    
    /** 工作地域数据 */
    @ViewInject(R.id.btnRecruitLocationSettingData)
    private TextView btnRecruitLocationSettingData;
    
    /** 公司数据 */
    @ViewInject(R.id.btnCompanySettingData)
    private TextView btnCompanySettingData;
    
    /** 招聘记录数据 */
    @ViewInject(R.id.btnRecruitRecordData)
    private TextView btnRecruitRecordData;
    
    /** 招聘启事审核状态 */
    @ViewInject(R.id.textRecruitCheckStatus)
    private TextView textRecruitCheckStatus;
    
    /**
     * Registered with the application in initData and unregistered in onDestroy; onPause and
     * onResume toggle its isRunning flag, and onResume consumes its needUpdate flag.
     */
    private UserInfoObserver userInfoObserver;
    
    /**
     * Recruit entity last rendered by updateUserInfo; it stays null until user info carrying
     * recruit data arrives, which is why both switch clicks return early while it is null.
     */
    private Entity_Recruit er;
    
    /**
     * Cached user info, taken from BaseApplication in initData and replaced on each updateUserInfo
     * call; the preview click and the close task read its recruitInfo directly.
     */
    private DTO_Ret dtoUserInfo;
    
    /**
     * Company name from the last rendered entity; while it is null or empty, the company click
     * opens the name-setting screen instead of the verification status screen.
     */
    private String recruitCompany;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_recruit_info);
        SUB_TAG = TAG;
        // ViewUtils looks up the ViewInject fields in the content view, so injection has to come
        // after setContentView.
        ViewUtils.inject(this);
        initData();
        initListener();
    }
    
    @Override
    protected void initData()
    {
        // Only caches the data and registers the observer; nothing is drawn here, so the views
        // keep their layout defaults until onChanged or onResume calls updateUserInfo.
        dtoUserInfo = BaseApplication.dtoUserInfo();
        userInfoObserver = new UserInfoObserver(this);
        BaseApplication.application.registerObserver(userInfoObserver);
        
    }
    
    @Override
    protected void initListener()
    {
        
    }
    
    private void updateUserInfo(DTO_Ret dto)
    {
        // dto must not be null because its recruitInfo is read at once; a null recruitInfo leaves
        // every view unchanged but still replaces the cached dto and sets er to null.
        dtoUserInfo = dto;
        er = dto.recruitInfo;
        if (er != null)
        {
            // 是否招聘中
            if (er.recruitSwitchStatus == 0 || er.recruitSwitchStatus == 1)
            {
                // Status values 0 and 1 both show as stopped and any other value as hiring; for
                // example, 2, which onActivityResult stores when the switch is turned on, shows
                // 招聘中.
                btnRecruitSwitch.setText("停止招聘");
            }
            else
            {
                btnRecruitSwitch.setText("招聘中");
            }
            
            // 是否分享
            setRecruitCheckStatus(er);
            // recruitIsShare 0 means sharing is declined; any other value shows as allowed, the
            // same rule onActivityResult applies to the returned status.
            if (er.recruitIsShare == 0)
            {
                btnAllowShareSwitch.setText("谢绝分享");
            }
            else
            {
                btnAllowShareSwitch.setText("允许分享");
            }
            
            btnRecruitSettingData.setText(er.recruitTitle);
            btnRecruitLocationSettingData.setText(er.recruitCustomCityName + " "
                + er.recruitCustomCountyName + " " + er.recruitCustomDistrictName);
            // Record count is the sum of invites sent and applications received; for example, 3
            // invites and 5 applications show 8.
            btnRecruitRecordData.setText(String.valueOf(er.sendInviteCnt + er.getApplyCnt));
            recruitCompany = er.recruitCompany;
            
            // Enterprise verification outranks business-card verification: the card status is read
            // only when grantAuthStatus is 0, and the plain company name only when both are 0.
            // Status 1 means verified, 2 or 4 means in progress and 3 means rejected; any other
            // non-zero value leaves the company text as it was.
            if (er.grantAuthStatus != 0)
            {
                // 企业认证，优先
                switch (er.grantAuthStatus)
                {
                    case 1:
                        btnCompanySettingData.setText("[企业认证] " + recruitCompany);
                        break;
                    case 2:
                    case 4:
                        btnCompanySettingData.setText("[企业认证中] " + recruitCompany);
                        break;
                    case 3:
                        // 3：未通过
                        SpannableStringBuilder builder = new SpannableStringBuilder("[企业认证未通过] "
                            + recruitCompany);
                        ForegroundColorSpan redSpan =
                            new ForegroundColorSpan(Color.RED);
                        // The span covers the nine characters of the bracketed tag, from [ to ],
                        // so the trailing space and the company name keep the default colour;
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the red from spreading to text inserted
                        // at either edge.
                        builder.setSpan(redSpan, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        btnCompanySettingData.setText(builder);
                        break;
                }
            }
            else if (er.carteAuthStatus != 0)
            {
                // 名片认证，次之
                switch (er.carteAuthStatus)
                {
                    case 1:
                        btnCompanySettingData.setText("[名片认证] " + recruitCompany);
                        break;
                    case 2:
                    case 4:
                        btnCompanySettingData.setText("[名片认证中] " + recruitCompany);
                        break;
                    case 3:
                        // 3：未通过
                        SpannableStringBuilder builder = new SpannableStringBuilder(
                            "[名片认证未通过] " + recruitCompany);
                        ForegroundColorSpan redSpan =
                            new ForegroundColorSpan(Color.RED);
                        // This tag is also nine characters long, so the same end index turns only
                        // the bracketed rejection tag red.
                        builder.setSpan(redSpan, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        btnCompanySettingData.setText(builder);
                        break;
                }
            }
            else
            {
                // 未认证
                // 如果有公司名称字段，则表示该用户填写过公司信息
                if(!TextUtils.isEmpty(recruitCompany))
                {
                    SpannableStringBuilder builder = new SpannableStringBuilder(
                        "[未认证] " + recruitCompany);
                    ForegroundColorSpan redSpan =
                        new ForegroundColorSpan(Color.RED);
                    // The tag [未认证] is five characters long, hence the end index 5 here instead of
                    // 9.
                    builder.setSpan(redSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    btnCompanySettingData.setText(builder);
                }
                else
                {
                    btnCompanySettingData.setText("未设置");
                }
            }
        }
    }
    
    private void setRecruitCheckStatus(Entity_Recruit re)
    {
        // Review status 0 or 1 hides the label, 2 shows the not-passed text and 3 the in-review
        // text; any other value leaves the label's visibility and text as they were.
        switch (re.recruitCheckStatus)
        {
            case 0:
            case 1:
                textRecruitCheckStatus.setVisibility(View.GONE);
                break;
            case 2:
                textRecruitCheckStatus.setVisibility(View.VISIBLE);
                textRecruitCheckStatus.setText(getString(R.string.text_tag_check_no_pass));
                break;
            case 3:
                textRecruitCheckStatus.setVisibility(View.VISIBLE);
                textRecruitCheckStatus.setText(getString(R.string.text_tag_check_ing));
                break;
        }
    }
    
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.buttonReturn:
                finish();
                break;
            case R.id.btnRecruitSwitch:
                // 招聘开关设置
                if (er == null)
                {
                    // 招聘信息尚未加载
                    break;
                }
                // The switch screen receives its labels, type 2 and the stored status as is; its
                // answer comes back through onActivityResult under REQUEST_SWITCH_CHANGE_CODE.
                Intent intentSwitch = new Intent(context, SettingSwitchStatusChangeActivity.class);
                intentSwitch.putExtra("titleString", "招聘开关设置");
                intentSwitch.putExtra("promptString", "设置当前是否招聘");
                intentSwitch.putExtra("switchOpenStatus", "我要招聘，打开开关");
                intentSwitch.putExtra("switchCloseStatus",
                    "停止招聘，关闭开关");
                intentSwitch.putExtra("switchType",
                    2);
                intentSwitch.putExtra("switchStatus", er.recruitSwitchStatus);
                startActivityForResult(intentSwitch, REQUEST_SWITCH_CHANGE_CODE);
                break;
            case R.id.btnRePublishRecruit:
                // 重新发布
                DialogUtils.showMessageDialog(context,
                    "提示",
                    "关闭招聘启示后，所有已应聘人员都将不能看到您的联系方式，此操作不可撤销，请谨慎操作！",
                    "确定关闭",
                    "暂不关闭",
                    new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            // The close task opens its own progress dialog, so the confirmation
                            // dialog is dismissed right after the task starts; the cancel button
                            // gets a null listener.
                            new AsyncTaskCloseRecruit().execute();
                            DialogUtils.closeMessageDialog();
                        }
                    },
                    null);
                break;
            // Opens a tips dialog titled with the tip button's own text and with an empty body.
            case R.id.textAllowShareTag:
                // 允许分享 提示按钮
                DialogUtils.showTipsMessageDialog(context,
                    textAllowShareTag.getText().toString(),
                    "");
                break;
            case R.id.btnAllowShareSwitch:
                // 分享设置
                if (er == null)
                {
                    // 招聘信息尚未加载
                    break;
                }
                // Same switch screen as the hiring switch, but with type 4 and an extra promptTag,
                // and seeded with recruitIsShare.
                Intent intentShare = new Intent(context, SettingSwitchStatusChangeActivity.class);
                intentShare.putExtra("titleString", "分享设置");
                intentShare.putExtra("promptString", "是否允许分享");
                intentShare.putExtra("switchOpenStatus", "允许分享");
                intentShare.putExtra("switchCloseStatus", "谢绝分享");
                intentShare.putExtra("switchType",
                    4);
                intentShare.putExtra("promptTag",
                    "Recruit_6_1");
                intentShare.putExtra("switchStatus", er.recruitIsShare);
                startActivityForResult(intentShare, REQUEST_SWITCH_CHANGE_CODE);
                break;
            case R.id.btnRecruitSetting:
                // 我的招聘设置
                startActivity(new Intent(context, RecruitEditActivity.class));
                break;
            case R.id.btnRecruitLocationSetting:
                // 工作地域设置
                startActivity(new Intent(context, RecruitEditLocationActivity.class));
                break;
            case R.id.btnCompanySetting:
                // 公司名称设置
                // 有公司信息，去查看当前公司认证状态，否则，跳行去公司公司名称设置
                if(!TextUtils.isEmpty(recruitCompany))
                {
                    // With a company name present, the status screen receives it as companyName;
                    // otherwise the name screen is told through acTag which page opened it.
                    startActivity(new Intent(context, CompanyVerifyStatusActivity.class).putExtra(
                        "companyName",
                        recruitCompany));
                }
                else
                {
                    startActivity(new Intent(context,
                        CompanyNameSettingActivity.class).putExtra("acTag",
                        TAG));
                }
                break;
            case R.id.btnRecruitPreview:
                // 身份可见设置
                Entity_Recruit recruitInfo = dtoUserInfo.recruitInfo;
                // The cached recruit entity is passed as an extra, which compiles only because
                // Entity_Recruit is Serializable or Parcelable.
                startActivity(new Intent(context,
                    RecruitVisibleSettingActivity.class).putExtra("acTag",
                    TAG).putExtra("entity", recruitInfo));
                break;
            case R.id.btnRecruitRecord:
                // 招聘记录
                startActivity(new Intent(context, RecruitRecordListActivity.class));
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the stored values and button texts stay unchanged.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUEST_SWITCH_CHANGE_CODE:
                    // Missing extras default to 0: a switchType of 0 matches neither branch and
                    // changes nothing, and a missing status reads as off.
                    int switchType =
                        data.getIntExtra("switchType", 0);
                    int switchStatus =
                        data.getIntExtra("switchStatus", 0);
                    
                    // The sharing value is stored exactly as returned, with 0 declining and
                    // anything else allowing.
                    if (switchType == 4)
                    {
                        // 是否允许分享
                        dtoUserInfo.recruitInfo.recruitIsShare = switchStatus;
                        if (switchStatus == 0)
                        {
                            btnAllowShareSwitch.setText("谢绝分享");
                        }
                        else
                        {
                            btnAllowShareSwitch.setText("允许分享");
                        }
                    }
                    else if (switchType == 2)
                    {
                        // 是否招聘中
                        if (switchStatus == 0)
                        {
                            // 停止招聘
                            dtoUserInfo.recruitInfo.recruitSwitchStatus =
                                1;
                            // The returned off/on value is stored as 1 or 2, not as the raw 0 or
                            // 1, to match updateUserInfo, which shows 停止招聘 for 0 or 1 and 招聘中
                            // otherwise.
                            btnRecruitSwitch.setText("停止招聘");
                        }
                        else
                        {
                            // 招聘中
                            dtoUserInfo.recruitInfo.recruitSwitchStatus =
                                2;
                            btnRecruitSwitch.setText("招聘中");
                        }
                    }
                    break;
            }
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // With an existing observer, it is marked running and any pending update is consumed: the
        // flag is cleared first, then the cached user info is rendered, or a reload is started if
        // the application has none yet.
        if (userInfoObserver == null)
        {
            userInfoObserver = new UserInfoObserver(this);
        }
        else
        {
            userInfoObserver.isRunning = true;
            if (userInfoObserver.needUpdate)
            {
                userInfoObserver.needUpdate = false;
                DTO_Ret dto = BaseApplication.dtoUserInfo();
                if (dto != null)
                {
                    updateUserInfo(dto);
                }
                else
                {
                    // 再次获取
                    new AsyncTaskLoadUserInfo(context).execute();
                }
            }
        }
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        if (userInfoObserver != null)
        {
            // The observer stays not running while paused; onResume sets it back to running and
            // catches up through needUpdate.
            userInfoObserver.isRunning = false;
        }
    }
    
    @Override
    public void onDestroy()
    {
        // 注销观察者 防止内存泄露
        BaseApplication.application.unregisterObserver(userInfoObserver);
        super.onDestroy();
    }
    
    @Override
    public void onChanged()
    {
        // Re-reads the application's current user info instead of the cached field, so the screen
        // shows the data the change refers to.
        updateUserInfo(BaseApplication.dtoUserInfo());
    }
    
    /** 关闭当前招聘启事 */
    class AsyncTaskCloseRecruit extends AsyncTask<Void, Void, DTO_Ret>
    {
        
        @Override
        protected void onPreExecute()
        {
            // The progress dialog opened here is closed first in onPostExecute, whatever the
            // result.
            DialogUtils.showSampleProgressDialog(context);
            super.onPreExecute();
        }
        
        @Override
        protected DTO_Ret doInBackground(Void... voids)
        {
            // Runs off the main thread and reads the cached entity's recruit id, so dtoUserInfo
            // and its recruitInfo must be set before the task starts.
            return Network_JobRecruitment.getInstance().closeRecruit(
                dtoUserInfo.recruitInfo.recruitId);
        }
        
        @Override
        protected void onPostExecute(DTO_Ret dtoRet)
        {
            super.onPostExecute(dtoRet);
            DialogUtils.closeProgressDialog();
            
            // A null result is reported as a busy server; any non-OK code shows the server's own
            // message.
            if (dtoRet == null)
            {
                showLongToast("服务器繁忙，请稍候重试");
            }
            else if (dtoRet.retCode == DTO_Ret.OK)
            {
                // 关闭成功，重新获取userinfo
                Entity_Recruit entityRecruit = dtoUserInfo.recruitInfo;
                // Takes the recruit id returned by the close call, then resets the entity to an
                // unpublished, unreviewed, switched-off draft with an empty title, content and
                // contact list.
                entityRecruit.recruitId = dtoRet.recruitId;
                // 当isPub = 0,则招聘启事为关闭
                entityRecruit.isPub = 0;
                entityRecruit.recruitIsDraft = 1;
                entityRecruit.recruitTitle = "";
                entityRecruit.recruitContent = "";
                entityRecruit.recruitCheckStatus = 0;
                entityRecruit.recruitSwitchStatus = 0;
                entityRecruit.recruitContact.clear();
                
                // Writes the reset entity back into the application's user info, so it reflects
                // the closed posting at once.
                BaseApplication.dtoUserInfo().recruitInfo = entityRecruit;
                
                System.out.println("招聘启事相关设置页面   " + BaseApplication.dtoUserInfo());
                
                btnRePublishRecruit.setVisibility(View.GONE);
                // 再次加载数据
                new AsyncTaskLoadUserInfo(context, false).execute();
                
                // 跳往招聘启事编辑页面
                startActivity(new Intent(context, RecruitEditActivity.class));
                // The editor is started before this screen finishes; finishing then leads
                // onDestroy to unregister the observer.
                finish();
            }
            else
            {
                showLongToast(dtoRet.retMsg);
            }
        }
    }
}
