package com.belnebex.smartswitch.ui.jobhunting;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.utils.view.MListView;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.adapter.ContactsInVisibleAdapter;
import com.belnebex.smartswitch.adapter.MutualRecordsAdapter;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.constants.ConstantsSDPath;
import com.belnebex.smartswitch.constants.ConstantsState;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.dto.DTO_RetList;
import com.belnebex.smartswitch.entity.Entity_Recruit;
import com.belnebex.smartswitch.network.Network_JobRecruitment;
import com.belnebex.smartswitch.ui.MainActivity;
import com.belnebex.smartswitch.ui.setting.SettingMyLocationActivity;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.belnebex.smartswitch.utils.ServiceDateUtils;
import com.belnebex.smartswitch.utils.ShareSDKUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecruitDetailsActivity extends BaseActivity implements OnClickListener {

    @ViewInject(R.id.buttonReturn)
    private ImageView buttonReturn;
    @ViewInject(R.id.layoutVerifyTips)
    private LinearLayout layoutVerifyTips;
    @ViewInject(R.id.layoutNoInfo)
    private RelativeLayout layoutNoInfo;
    @ViewInject(R.id.layoutInfo)
    private RelativeLayout layoutInfo;
    @ViewInject(R.id.layoutBottomButtonGroup)
    private RelativeLayout layoutBottomButtonGroup;
    @ViewInject(R.id.layoutRecords)
    private RelativeLayout layoutRecords;
    @ViewInject(R.id.layoutReceiverAction)
    private LinearLayout layoutReceiverAction;

    @ViewInject(R.id.textDistance)
    private TextView textDistance;
    @ViewInject(R.id.textCompanyName)
    private TextView textCompanyName;
    @ViewInject(R.id.textCompanyVerifyStatus)
    private TextView textCompanyVerifyStatus;
    @ViewInject(R.id.textRecruitTitle)
    private TextView textRecruitTitle;
    @ViewInject(R.id.textJobDescribe)
    private TextView textJobDescribe;
    @ViewInject(R.id.textSalary)
    private TextView textSalary;
    @ViewInject(R.id.textWelfare)
    private TextView textWelfare;
    @ViewInject(R.id.textAddress)
    private TextView textAddress;
    @ViewInject(R.id.textStatus)
    private TextView textStatus;
    @ViewInject(R.id.textVerifyTips)
    private TextView textVerifyTips;

    @ViewInject(R.id.layoutTimeAndComplaint)
    private RelativeLayout layoutTimeAndComplaint;
    @ViewInject(R.id.textLastUpdateTime)
    private TextView textLastUpdateTime;
    @ViewInject(R.id.btnComplaint)
    private Button btnComplaint;

    @ViewInject(R.id.listRecords)
    private ListView listRecords;
    @ViewInject(R.id.layoutContactsInVisible)
    private RelativeLayout layoutContactsInVisible;
    @ViewInject(R.id.listLinks)
    private MListView listLinks;
    @ViewInject(R.id.layoutBtnGroup)
    private RelativeLayout layoutBtnGroup;
    @ViewInject(R.id.btnAddTag)
    private Button btnAddTag;


    @ViewInject(R.id.btnHandsWanted)
    private Button btnHandsWanted;
    @ViewInject(R.id.btnCloseSwitch)
    private LinearLayout btnCloseSwitch;
    @ViewInject(R.id.btnSetting)
    private Button btnSetting;
    @ViewInject(R.id.btnAccept)
    private Button btnAccept;
    @ViewInject(R.id.btnRefuse)
    private Button btnRefuse;
    @ViewInject(R.id.btnShareFriend)
    private LinearLayout btnShareFriend;
    @ViewInject(R.id.btnRepealHandsWanted)
    private Button btnRepealHandsWanted;

    @ViewInject(R.id.btnRepealAcceptInvite)
    private Button btnRepealAcceptInvite;

    @ViewInject(R.id.btnCall)
    private Button btnCall;

    private Entity_Recruit entityRecruit;
    public static final String TAG = "招聘启事详情页面";
    private Network_JobRecruitment networkJobRecruitment;
    private int[] intTagArrayId;
    private String[] stringTagsArray;
    private String[] stringComplaintArray;
    private int[] intComplaintIdArray;
    private int paddingH;
    private int paddingV;
    private int colorGreen;
    private int colorBlue;
    private int colorGray;
    private int jobSwitchStatus;
    private List<Map<String, String>> contactsInfoMaps = new ArrayList<Map<String, String>>();
    private String shareString = "";
    private String shareTitle = "";
    boolean isVisibleContacts = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruit_details);
        SUB_TAG = TAG;
        ViewUtils.inject(this);
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        DTO_Ret dtoUserInfo = BaseApplication.dtoUserInfo();
        // Without the user's job info nothing here can load. The user is sent to MainActivity with
        // its "my" tab checked, which needs MainActivity.activity to be already set.
        if (dtoUserInfo != null && dtoUserInfo.jobInfo != null) {
            jobSwitchStatus = dtoUserInfo.jobInfo.jobSwitchStatus;
            networkJobRecruitment = Network_JobRecruitment.getInstance();
            Intent intent = getIntent();
            entityRecruit = (Entity_Recruit) intent.getSerializableExtra("entity");
            String acTag = intent.getStringExtra("acTag");
            Resources resources = getResources();
            paddingH = resources.getDimensionPixelSize(R.dimen.ac_hor_middle_margin);
            paddingV = resources.getDimensionPixelSize(R.dimen.DP_2);
            stringComplaintArray = resources.getStringArray(R.array.complaint);
            intComplaintIdArray = resources.getIntArray(R.array.complaint_id);
            stringTagsArray = resources.getStringArray(R.array.add_link_tag);
            intTagArrayId = resources.getIntArray(R.array.add_link_tag_id);

            colorGreen = resources.getColor(R.color.tag_color_green);
            colorBlue = resources.getColor(R.color.tag_color_blue);
            colorGray = resources.getColor(R.color.text_hint_color);
            // The item is marked read only when the screen was opened from the application record
            // list and the entry is still unread. The call goes by recId, while every other
            // request uses recruitId.
            if (acTag != null && acTag.equals("求职记录列表") && entityRecruit.isRead == 0) {
                new AsyncTaskUpdateStatus(AsyncTaskUpdateStatus.CHANGE_TO_READ).execute();
            }

            // This first load replaces entityRecruit with the server copy. Later actions read ids
            // and status from that copy.
            new AsyncTaskUploadDetails().execute();
        } else {
            startActivity(new Intent(context, MainActivity.class));
            MainActivity.activity.main_tab_my.setChecked(true);
            finish();
        }
    }

    @Override
    protected void initListener() {
        textVerifyTips.setOnClickListener(this);
        textDistance.setOnClickListener(this);
        buttonReturn.setOnClickListener(this);
        btnComplaint.setOnClickListener(this);
        btnAddTag.setOnClickListener(this);
        btnHandsWanted.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnRepealHandsWanted.setOnClickListener(this);
        btnRepealAcceptInvite.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btnRefuse.setOnClickListener(this);
        btnShareFriend.setOnClickListener(this);
        btnCall.setOnClickListener(this);
        // Any touch-down on the visible overlay hides it. Returning false leaves the event
        // unconsumed.
        layoutContactsInVisible.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (layoutContactsInVisible.getVisibility() == View.VISIBLE) {
                        setViewVisible(layoutContactsInVisible, false);
                    }
                }
                return false;
            }
        });
        listLinks.setOnItemClickListener(new OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes contactsInfoMaps, which must be the same list the adapter
                // was built from. A non-numeric typeId makes Integer.parseInt throw.
                Map<String, String> contact = contactsInfoMaps.get(position);
                int typeId = Integer.parseInt(contact.get("typeId"));
                String contactContent = contact.get("contact");
                // 0, 1 and 3 open the dialer, 2 composes a mail, 4 to 6 copy the value, and 7 and
                // 8 open a browser. Any other typeId does nothing.
                switch (typeId) {
                    case 0:
                    case 1:
                    case 3:
                        startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + contactContent)));
                        break;
                    case 2:
                        // startActivity throws when no app handles mailto. The address is then
                        // copied to the clipboard instead.
                        try {
                            Intent data = new Intent(Intent.ACTION_SENDTO);
                            data.setData(Uri.parse("mailto:" + contactContent));
                            data.putExtra(Intent.EXTRA_SUBJECT, "");
                            data.putExtra(Intent.EXTRA_TEXT, "您好：\n" + "我是通过求职开关与您联系的...");
                            startActivity(data);
                        } catch (Exception e) {
                            copyContent(contactContent);
                            showLongToast("未检测到邮箱客户端，无法发送邮件\n已将地址复制到您的剪切板中");
                            Log.e(TAG, e.getMessage());
                        }
                        break;
                    case 4:
                    case 5:
                    case 6:
                        copyContent(contactContent);
                        showLongToast("已将帐号复制到您的剪切板中");
                        break;
                    case 7:
                    case 8:
                        try {
                            if (!contactContent.startsWith("http") && !contactContent.startsWith("https")) {
                                contactContent = "http://" + contactContent;
                            }
                            Intent data = new Intent(Intent.ACTION_VIEW);
                            data.setData(Uri.parse(contactContent));
                            startActivity(data);
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                            copyContent(contactContent);
                            showLongToast("已将网址复制到您的剪切板中，请在浏览器中打开");
                        }
                        break;
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void copyContent(String contactContent) {
        // android.content.ClipboardManager exists only from API 11, so older devices use the
        // deprecated android.text one. The clip label is the copied text itself.
        if (Build.VERSION.SDK_INT > 11) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(contactContent, contactContent));
        } else {
            android.text.ClipboardManager clipboard =
                    (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(contactContent);
        }
    }

    /**
     * One task instance handles one update type. The type is fixed in the constructor; the Integer
     * argument is the list index or the target status.
     */
    class AsyncTaskUpdateStatus extends AsyncTask<Integer, Void, DTO_Ret> {

        public static final int CHANGE_TO_READ = 1;
        public static final int ADD_MARKS = 2;
        public static final int COMPLAINT = 3;
        public static final int APPLY = 4;
        public static final int UPDATE_STATUS = 5;
        private int position;
        private int updateType = 0;

        public AsyncTaskUpdateStatus(int updateType) {
            this.updateType = updateType;
        }

        @Override
        protected void onPreExecute() {
            // CHANGE_TO_READ runs silently. Showing and closing the dialog are tied to the same
            // check, so a close never comes without a show.
            if (updateType != CHANGE_TO_READ) {
                DialogUtils.showSampleProgressDialog(context);
            }
            super.onPreExecute();
        }

        @Override
        protected DTO_Ret doInBackground(Integer... integers) {
            DTO_Ret ret = null;
            switch (updateType) {
                case CHANGE_TO_READ:
                    ret = networkJobRecruitment.updateReadStatus(entityRecruit.recId);
                    break;
                case ADD_MARKS:
                    // position is kept so onPostExecute can label the button with the matching tag
                    // text. intTagArrayId and stringTagsArray must stay in the same order.
                    position = integers[0];
                    ret = networkJobRecruitment.addRemark(1, intTagArrayId[position], entityRecruit.recruitId);
                    break;
                case COMPLAINT:
                    // The index comes from the complaint dialog, so intComplaintIdArray must line
                    // up with stringComplaintArray.
                    ret = networkJobRecruitment.complain(entityRecruit.recruitId, intComplaintIdArray[integers[0]], 2);
                    break;
                case APPLY:
                    ret = networkJobRecruitment.apply(entityRecruit.recruitId);
                    break;
                case UPDATE_STATUS:
                    // The argument is the target relation status. In onClick, accept passes 9,
                    // refuse and withdrawing an accepted invite pass 8, and withdrawing an
                    // application passes 2.
                    ret = networkJobRecruitment.changeRelationStatus(1, entityRecruit.recruitId, integers[0]);
                    break;
            }
            return ret;
        }

        @Override
        protected void onPostExecute(DTO_Ret dtoRet) {
            if (updateType != CHANGE_TO_READ) {
                DialogUtils.closeProgressDialog();
            }
            super.onPostExecute(dtoRet);
            // A null result means the request gave no response. It gets a generic busy message
            // rather than a server message.
            if (dtoRet == null) {
                showLongToast("服务器繁忙，请稍候重试");
            } else if (dtoRet.retCode != DTO_Ret.OK) {
                showLongToast(dtoRet.retMsg);
            } else {
                // CHANGE_TO_READ falls to default, so a successful read update changes nothing on
                // screen.
                switch (updateType) {
                    case ADD_MARKS:
                        showShortToast("添加成功");
                        btnAddTag.setText(stringTagsArray[position]);
                        new AsyncTaskUploadDetails().execute();
                        break;
                    case COMPLAINT:
                        showShortToast("投诉成功");
                        new AsyncTaskUploadDetails().execute();
                        break;
                    case APPLY:
                        showShortToast("应聘成功，请耐心等待对方处理");
                        Intent intent = new Intent();
                        // The local copy is marked with recruitStatus 1 and returned with
                        // RESULT_OK so the calling screen can update its entry. The reload that
                        // follows then refreshes this screen from the server.
                        entityRecruit.recruitStatus = 1;
                        intent.putExtra("entity", entityRecruit);
                        setResult(RESULT_OK, intent);
                        new AsyncTaskUploadDetails().execute();
                        break;
                    case UPDATE_STATUS:
                        showLongToast("操作成功");
                        new AsyncTaskUploadDetails().execute();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonReturn:
                onBackPressed();
                break;
            case R.id.btnShareFriend:
                ShareSDKUtils.showShare(context, shareTitle, shareString, ConstantsSDPath.APP_SHARE_IMAGE_NAME);
                break;
            case R.id.textDistance:
                startActivityForResult(new Intent(context, SettingMyLocationActivity.class).putExtra("acTag", "找工作列表列表"), 0);
                break;
            case R.id.btnComplaint:
                DialogUtils.showItemDialog(context, "投诉提示", "请选择投诉类型", stringComplaintArray,
                        new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, final int position,
                                                    long id) {
                                DialogUtils.showMessageDialog(
                                        context,
                                        "确认投诉",
                                        "投诉后，管理员将会对其信息进行审核。\n" + "\n投诉原因：" + stringComplaintArray[position],
                                        "继续投诉", "取消投诉", new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // 提交投诉
                                                new AsyncTaskUpdateStatus(AsyncTaskUpdateStatus.COMPLAINT)
                                                        .execute(position);
                                                DialogUtils.closeMessageDialog();
                                            }
                                        }, null);
                                DialogUtils.closeItemDialog();
                            }
                        });
                break;
            case R.id.btnAddTag:
                DialogUtils.showItemDialog(context, "添加联系标记", "为您的记录添加一个备注吧", stringTagsArray,
                        new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, final int position,
                                                    long id) {
                                new AsyncTaskUpdateStatus(AsyncTaskUpdateStatus.ADD_MARKS).execute(position);
                                DialogUtils.closeItemDialog();
                            }
                        });
                break;
            case R.id.btnSetting:
                startActivity(new Intent(context, JobHuntingInfoSettingActivity.class));
                break;
            case R.id.btnAccept: // 接受招聘
                DialogUtils.showMessageDialog(context, "接受提示", "是否接受该邀请？\n" + "确定后，将允许对方看到您预留的联系方式。", "接收邀约",
                        "暂不接受", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new AsyncTaskUpdateStatus(AsyncTaskUpdateStatus.UPDATE_STATUS)
                                        .execute(9);
                                DialogUtils.closeMessageDialog();
                            }
                        }, null);
                break;
            case R.id.btnRefuse: // 拒绝招聘
                DialogUtils.showMessageDialog(context, "拒绝提示", "是否拒绝该招聘邀约？", "确定拒绝", "暂不拒绝",
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new AsyncTaskUpdateStatus(AsyncTaskUpdateStatus.UPDATE_STATUS)
                                        .execute(8);
                                DialogUtils.closeMessageDialog();
                            }
                        }, null);
                break;
            case R.id.textVerifyTips:
                DialogUtils.showTipsMessageDialog(context, textVerifyTips.getText().toString(), "Recruit_1_1");
                break;
            case R.id.btnHandsWanted: // 我要应聘
                // Applying is offered only when the user's job switch status is 2; otherwise the
                // click does nothing.
                if (jobSwitchStatus == 2) {
                    DialogUtils.showMessageDialog(context, "应聘提示", "是否确定应聘当前单位？", "我要应聘",
                            "暂不应聘", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The remaining application count is checked first. APPLY is
                                    // sent only after the server reports some left.
                                    new AsyncTaskCheckApplyCount().execute();
                                    DialogUtils.closeMessageDialog();
                                }
                            }, null);
                }
                break;
            case R.id.btnRepealHandsWanted: // 撤销应聘
                DialogUtils.showMessageDialog(context, "撤销提示", "是否撤销对该招聘启示的应聘？",
                        "确定撤销", "暂不撤销", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new AsyncTaskUpdateStatus(AsyncTaskUpdateStatus.UPDATE_STATUS).execute(2);
                                DialogUtils.closeMessageDialog();
                            }
                        }, null);
                break;
            case R.id.btnRepealAcceptInvite:
                // 撤销接受招聘
                DialogUtils.showMessageDialog(context, "拒绝提示", "是否拒绝该招聘邀约？",
                        "确定拒绝", "暂不拒绝", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new AsyncTaskUpdateStatus(AsyncTaskUpdateStatus.UPDATE_STATUS).execute(8);
                                DialogUtils.closeMessageDialog();
                            }
                        }, null);
                break;
            case R.id.btnCall:
                // The overlay toggles only when contacts are visible for the current status.
                // Otherwise a tips dialog explains why they are hidden.
                if (!isVisibleContacts) {
                    DialogUtils.showTipsMessageDialog(context, "联系方式", "Recruit_1_2");
                } else if (layoutContactsInVisible.getVisibility() == View.GONE) {
                    setViewVisible(layoutContactsInVisible, true);
                } else {
                    setViewVisible(layoutContactsInVisible, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Details and mutual records are fetched one after the other on the background thread, and the
     * whole screen is rebuilt from the result.
     */
    class AsyncTaskUploadDetails extends AsyncTask<Integer, Void, Void> {

        private DTO_Ret dtoRetDetails;
        private DTO_RetList dtoRetRecords;

        @Override
        protected void onPreExecute() {
            DialogUtils.showSampleProgressDialog(context);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            // 加载详细信息
            dtoRetDetails = networkJobRecruitment.getRecruitInfo(entityRecruit.recruitId);
            dtoRetRecords = networkJobRecruitment.getRecruitMutualRec(entityRecruit.recruitId);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            DialogUtils.closeProgressDialog();
            super.onPostExecute(result);
            if (dtoRetDetails == null) {
                showLongToast("服务器繁忙，请稍候重试");
            } else if (dtoRetDetails.retCode != DTO_Ret.OK) {
                showLongToast(dtoRetDetails.retMsg);
            } else {
                // A failed records request does not block the details. They are shown without
                // records, keeping the finalStatus that came with the details.
                if (dtoRetRecords != null && dtoRetRecords.retCode == DTO_Ret.OK) {
                    dtoRetDetails.recruitInfo.mutualRec = dtoRetRecords.mutualRec;
                    dtoRetDetails.recruitInfo.finalStatus = dtoRetRecords.finalStatus;
                }

                entityRecruit = dtoRetDetails.recruitInfo;
                updateDetails(entityRecruit);
            }
        }
    }

    private void updateDetails(Entity_Recruit recruit) {
        // Every rebuild starts from the reset state, so no view shown for an earlier status stays
        // visible.
        clearViews();
        // Check status 2 or 3 forces finalStatus to 11. Then only records and the status label are
        // filled, and the company, job and address fields stay hidden from clearViews.
        if (recruit.recruitCheckStatus == 2 ||
                recruit.recruitCheckStatus == 3) {
            recruit.finalStatus = 11;
            setRecordAndStatus(recruit);
        } else {
            // A recruiter switch status other than 2 forces finalStatus to 12. Unlike the
            // check-status branch, the full details are still shown.
            if (recruit.recruitSwitchStatus != 2) {
                recruit.finalStatus = 12;
            }

            // Distance is in metres. Below 1000 it is shown as is, otherwise as kilometres with
            // one decimal. For example, 12345 rounds to 123 hundreds, giving 12.3 km. A result of
            // 1000 km or more is shown as "1000 公里外".
            if (recruit.distance < 1000) {
                textDistance.setText("距离 " + recruit.locationName + " " + recruit.distance + " 米");
            } else {
                double distance = Math.round(recruit.distance / 100) / 10.0;
                if (distance < 1000) {
                    textDistance.setText("距离 " + recruit.locationName + " " + distance + " 公里");
                } else {
                    textDistance.setText("距离 " + recruit.locationName + " " + "1000 公里外");
                }
            }

            shareString = recruit.recruitShareContent;
            shareTitle = recruit.recruitShareTitle;

            textCompanyName.setText(recruit.companyName);

            if (recruit.grantAuthStatus == 1) {// 已企业授权认证
                textCompanyVerifyStatus.setText("企业授权认证");
                textCompanyVerifyStatus.setBackgroundResource(R.drawable.ic_state_v_blue);
                textCompanyVerifyStatus.setTextColor(colorBlue);
                setViewVisible(layoutVerifyTips, false);
            } else if (recruit.carteAuthStatus == 1) {// 已名片认证
                textCompanyVerifyStatus.setText("名片认证");
                textCompanyVerifyStatus.setBackgroundResource(R.drawable.ic_state_v_green);
                textCompanyVerifyStatus.setTextColor(colorGreen);
                textVerifyTips.setTextColor(colorGreen);
                textVerifyTips.setText("仅进行了名片认证，应聘请查证单位信息。");
                layoutVerifyTips.setBackgroundResource(R.drawable.ic_common_input_white_green);
                setViewVisible(layoutVerifyTips, true);
            } else if (recruit.perAuthStatus == 1) {// 已个人认证
                textCompanyVerifyStatus.setText("个人认证");
                textCompanyVerifyStatus.setBackgroundResource(R.drawable.ic_state_v_green);
                textCompanyVerifyStatus.setTextColor(colorGreen);
                textVerifyTips.setTextColor(colorGreen);
                textVerifyTips.setText("仅进行了个人实名认证，应聘请查证单位信息。");
                layoutVerifyTips.setBackgroundResource(R.drawable.ic_common_input_white_green);
                setViewVisible(layoutVerifyTips, true);
            } else { // 未认证
                textCompanyVerifyStatus.setText("未认证");
                textCompanyVerifyStatus.setBackgroundResource(R.drawable.ic_state_v_gary);
                textCompanyVerifyStatus.setTextColor(colorGray);
                textVerifyTips.setTextColor(colorGray);
                textVerifyTips.setText("未经过认证，应聘请小心查证。");
                layoutVerifyTips.setBackgroundResource(R.drawable.ic_common_inputfield_gray);
                setViewVisible(layoutVerifyTips, true);
            }
            // This padding is set after the verify-status background for the same reason: a new
            // background can reset padding.
            int padding = getResources().getDimensionPixelSize(R.dimen.DP_3);
            textCompanyVerifyStatus.setPadding(padding, padding, padding, padding);

            textRecruitTitle.setText(recruit.recruitTitle);
            if (!TextUtils.isEmpty(recruit.recruitContent)) {
                textJobDescribe.setText(recruit.recruitContent);
            } else {
                textJobDescribe.setText("未设置详细招聘启事");
            }
            textSalary.setText(recruit.recruitSalary);

            String welfare = "";
            // Negotiable is shown only when there is neither insurance nor benefits text.
            // Otherwise, for example, insurance 1 with benefits "X" gives "社保 X".
            if (recruit.isInsurance == 0 && TextUtils.isEmpty(recruit.benefits)) {
                welfare = "面议";
            } else {
                if (recruit.isInsurance == 1) {
                    welfare += "社保 ";
                }
                if (!TextUtils.isEmpty(recruit.benefits)) {
                    welfare += recruit.benefits;
                }
            }

            textWelfare.setText(welfare);

            // When no work location is set, the area of the recruiter's set location is shown,
            // followed by "附近". Province is part of the test but is never displayed.
            if (TextUtils.isEmpty(recruit.workLocationProvince)
                    && TextUtils.isEmpty(recruit.workLocationCity)
                    && TextUtils.isEmpty(recruit.workLocationCounty)
                    && TextUtils.isEmpty(recruit.workLocationAddr)) {
                String address = recruit.setLocationCity + " "
                        + recruit.setLocationCounty + " "
                        + recruit.setLocationDistrict + "附近";
                textAddress.setText(address);
            } else {
                String address = recruit.workLocationCity + " "
                        + recruit.workLocationCounty + " "
                        + recruit.workLocationAddr;
                textAddress.setText(address);
            }

            setViewVisible(btnShareFriend, (recruit.recruitIsShare == 1));

            if (!TextUtils.isEmpty(recruit.updateDate)) {
                textLastUpdateTime.setText("更新：" + ServiceDateUtils.yyyymmdd(recruit.updateDate));
            } else {
                textLastUpdateTime.setText("");
            }
            setContacts(recruit.contact);
            setRecordAndStatus(recruit);
            setViewVisible(textDistance, true);
            setViewVisible(layoutInfo, true);

            setViewVisible(layoutTimeAndComplaint, true);

            setViewVisible(layoutBtnGroup, true);
            setViewVisible(btnAddTag, true);
        }
    }

    private void setRecordAndStatus(Entity_Recruit recruit) {
        if (recruit.mutualRec != null && recruit.mutualRec.size() > 0) {
            setViewVisible(layoutRecords, true);
            listRecords.setAdapter(new MutualRecordsAdapter(recruit.mutualRec, getLayoutInflater()));
        }

        // The label comes from the enum constant named "id" plus finalStatus, e.g. "id9".
        // Enum.valueOf throws IllegalArgumentException for any value without a matching constant,
        // so every status the server or this class sets needs one.
        textStatus.setText(String.valueOf(ConstantsState.RecruitInfoStatus.valueOf("id" + recruit.finalStatus)));
        textStatus.setBackgroundResource(R.drawable.ic_state_orange);

        // Each case only turns views on; clearViews has already reset them. Case 11 and any
        // unlisted value leave isVisibleContacts as the previous call set it.
        switch (recruit.finalStatus) {
            case 0:
                if (jobSwitchStatus == 2) {
                    setViewVisible(btnHandsWanted, true);
                } else {
                    setViewVisible(layoutBottomButtonGroup, false);
                    setViewVisible(btnCloseSwitch, true);
                }
                isVisibleContacts = false;
                break;
            case 11: // 审核未通过时设置的状态
                textStatus.setBackgroundResource(R.drawable.ic_state_gray);
                setViewVisible(layoutNoInfo, true);
                break;
            case 12: // 招聘方开关未开启时设置的状态
                textStatus.setBackgroundResource(R.drawable.ic_state_gray);
                setViewVisible(layoutVerifyTips, false);
                setViewVisible(layoutBottomButtonGroup, false);
                isVisibleContacts = false;
                break;
            case 2:
            case 3:
            case 7:
            case 8:
                if (jobSwitchStatus == 2) {
                    setViewVisible(btnHandsWanted, true);
                } else {
                    setViewVisible(btnCloseSwitch, true);
                }
                isVisibleContacts = false;
                break;
            case 1:
            case 4:
            case 5:
                setViewVisible(btnRepealHandsWanted, true);
                isVisibleContacts = true;
                break;
            case 9: // 接受招聘
                setViewVisible(btnRepealAcceptInvite, true);
                setViewVisible(layoutTimeAndComplaint, true);
                isVisibleContacts = true;
                break;
            case 6:
            case 10:
                setViewVisible(layoutReceiverAction, true);
                isVisibleContacts = true;
                break;
        }
        // The call button icon must follow isVisibleContacts, because btnCall uses the same flag
        // to decide between the tips dialog and the contacts overlay.
        if (isVisibleContacts) {
            btnCall.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_job_handshake_contact), null, null, null);
        } else {
            btnCall.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_job_handshake_unablecontact), null, null, null);
        }
        // setBackgroundResource above can replace the view's padding with the drawable's own, so
        // the padding is set again afterwards.
        textStatus.setPadding(paddingH, paddingV, paddingH, paddingV);
    }

    /**
     * Each entry has the form "typeId|contact|flag" and is kept only when flag is "1". For
     * example, "4|abc|1" adds typeId "4" with contact "abc", while "4|abc|0" is skipped.
     */
    private void setContacts(List<String> contacts) {
        try {
            /**
             * 生成信息的数据
             */
            if (contacts != null && contacts.size() > 0) {
                if (contactsInfoMaps == null) {
                    contactsInfoMaps = new ArrayList<Map<String, String>>();
                }
                contactsInfoMaps.clear();
                for (String s : contacts) {
                    // String.split takes a regex, so the pipe is escaped; a bare "|" would split
                    // between every character. An entry with fewer than three fields throws here.
                    // The catch below then ends parsing and the adapter is not set.
                    String[] contactTemp = s.split("\\|");
                    if ((contactTemp[2]).equals(String.valueOf(1))) {
                        Map<String, String> contactMap = new HashMap<String, String>();
                        contactMap.put("typeId", contactTemp[0]);
                        contactMap.put("contact", contactTemp[1]);
                        contactsInfoMaps.add(contactMap);
                    }
                }
                listLinks.setAdapter(new ContactsInVisibleAdapter(context, contactsInfoMaps));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the details whatever the request code, for example after the
        // user's location changes and the distance must be recomputed.
        if (resultCode == RESULT_OK) {
            new AsyncTaskUploadDetails().execute();
        }
    }

    /**
     * 控件常态设置
     */
    private void clearViews() {
        setViewVisible(layoutNoInfo, false);
        setViewVisible(layoutVerifyTips, false);
        setViewVisible(textDistance, false);
        setViewVisible(layoutInfo, false);
        setViewVisible(layoutTimeAndComplaint, false);
        setViewVisible(layoutContactsInVisible, false);
        setViewVisible(layoutBtnGroup, false);
        setViewVisible(layoutRecords, false);
        setViewVisible(layoutBottomButtonGroup, true);
        setViewVisible(btnHandsWanted, false);
        setViewVisible(btnCloseSwitch, false);
        setViewVisible(btnAddTag, false);
        setViewVisible(btnRepealAcceptInvite, false);
        setViewVisible(btnRepealHandsWanted, false);
        setViewVisible(layoutReceiverAction, false);
    }

    /**
     * GONE rather than INVISIBLE, so hidden views take no space. The overlay toggle in onClick
     * compares against GONE.
     */
    private void setViewVisible(View view, boolean isVisible) {
        if (isVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open contacts overlay and leaves the screen only when none is open.
        if (layoutContactsInVisible.getVisibility() == View.VISIBLE) {
            setViewVisible(layoutContactsInVisible, false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 检查应聘数量
     */
    class AsyncTaskCheckApplyCount extends AsyncTask<Void, Void, DTO_Ret> {

        @Override
        protected void onPreExecute() {
            DialogUtils.showSampleProgressDialog(context);
            super.onPreExecute();
        }

        @Override
        protected DTO_Ret doInBackground(Void... integers) {
            return Network_JobRecruitment.getInstance().getLastApplyCnt();
        }

        @Override
        protected void onPostExecute(DTO_Ret dtoRet) {
            DialogUtils.closeProgressDialog();
            super.onPostExecute(dtoRet);
            if (dtoRet == null) {
                showLongToast("服务器繁忙，请稍候重试");
            } else if (dtoRet.retCode != DTO_Ret.OK) {
                showLongToast(dtoRet.retMsg);
            } else if (dtoRet.applyCnt > 0) {
                new AsyncTaskUpdateStatus(AsyncTaskUpdateStatus.APPLY).execute();
            } else {
                showLongToast("您今天已经应聘太多次了，请明天再来吧");
            }
        }
    }
}
