package com.belnebex.smartswitch.ui.recruit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrovel.utils.utils.AsyncImageLoader;
import com.ralrovel.utils.view.CircleFlowIndicator;
import com.ralrovel.utils.view.MGridView;
import com.ralrovel.utils.view.ViewFlow;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.adapter.ContactsInVisibleAdapter;
import com.belnebex.smartswitch.adapter.ContactsVisibleAdapter;
import com.belnebex.smartswitch.adapter.MutualRecordsAdapter;
import com.belnebex.smartswitch.adapter.ViewFlowAdapter;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.constants.Constants;
import com.belnebex.smartswitch.constants.ConstantsSDPath;
import com.belnebex.smartswitch.constants.ConstantsState;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.dto.DTO_RetList;
import com.belnebex.smartswitch.entity.Entity_Avatar;
import com.belnebex.smartswitch.entity.Entity_JobIntention;
import com.belnebex.smartswitch.entity.Entity_Recruit;
import com.belnebex.smartswitch.entity.Entity_UserInfo;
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

/**
 * 求职意向详情页面
 * <p>
 * 主要用于显示了招人者看到的 求职者详细信息，包括其中若发起过 隐秘邀约 也会在此显示。
 */
public class JobIntentionDetailsActivity extends BaseActivity implements OnClickListener {

    public final static String TAG = "求职意向详情页面";

    private LayoutInflater inflater;
    private Network_JobRecruitment networkJobRecruitment;

    /**
     * 求职意向详情实体
     */
    private Entity_JobIntention entityJobIntention;

    private Resources resources;

    private int recruitSwitchStatus;
    private int colorGray, colorGreen;
    private int paddingH, paddingV;

    //联系方式-可见-适配器
    private List<Map<String, String>> contactsInfoMaps = new ArrayList<Map<String, String>>();

    private String[] stringComplaintArray, stringTagsArray;
    private int[] intTagArrayId, intComplaintIdArray;

    private String shareString = "", shareTitle = "";

    @ViewInject(R.id.buttonReturn)
    private ImageView buttonReturn;

    /**
     * 求职者相册中头像
     */
    @ViewInject(R.id.imageUserAvatar)
    private ImageView imageUserAvatar;
    @ViewInject(R.id.imageUserAvatarMatte)
    private ImageView imageUserAvatarMatte;

    /**
     * 头像滑动
     */
    @ViewInject(R.id.viewflowUserAvatar)
    private ViewFlow viewflowUserAvatar;

    /**
     * 大图显示轮播
     */
    @ViewInject(R.id.viewflowUserAvatarBig)
    private ViewFlow viewflowUserAvatarBig;

    /**
     * 用户头像相册列表
     */
    private List<View> avatarPagerList = new ArrayList<View>();
    private List<View> avatarPagerListBig = new ArrayList<View>();

    /**
     * 大图与头像ViewViewPager数据源
     */
    private List<Entity_Avatar> avatarImageList = new ArrayList<Entity_Avatar>();

    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;

    /**
     * 距离查看
     */
    @ViewInject(R.id.textDistance)
    private TextView textDistance;

    @ViewInject(R.id.layoutAlbum)
    private RelativeLayout layoutAlbum;

    /**
     * 无信息提示
     */
    @ViewInject(R.id.layoutNoInfo)
    private RelativeLayout layoutNoInfo;
    @ViewInject(R.id.textNoInfoTag)
    private TextView textNoInfoTag;

    /**
     * 相片大图显示
     */
    @ViewInject(R.id.layoutBigPictureShow)
    private RelativeLayout layoutBigPictureShow;

    /**
     * 基本信息
     */
    @ViewInject(R.id.layoutUserBaseInfo)
    private RelativeLayout layoutUserBaseInfo;
    @ViewInject(R.id.textRegMobile)
    private TextView textRegMobile;
    @ViewInject(R.id.textVerifyStatus)
    private TextView textVerifyStatus;
    @ViewInject(R.id.textUserBaseInfo)
    private TextView textUserBaseInfo;

    @ViewInject(R.id.layoutJobIntentionInfo)
    private RelativeLayout layoutJobIntentionInfo;

    /**
     * 求职意向信息
     */
    @ViewInject(R.id.textJobIntentionTitle)
    private TextView textJobIntentionTitle;
    @ViewInject(R.id.textJobIntention)
    private TextView textJobIntention;

    /**
     * 状态
     */
    @ViewInject(R.id.textStatus)
    private TextView textStatus;

    /**
     * 时间及投诉信息
     */
    @ViewInject(R.id.layoutTimeAndComplaint)
    private RelativeLayout layoutTimeAndComplaint;
    @ViewInject(R.id.textLastUpdateTime)
    private TextView textLastUpdateTime;
    @ViewInject(R.id.btnComplaint)
    private Button btnComplaint;

    @ViewInject(R.id.textCloakingStatus)
    private TextView textCloakingStatus;
    /**
     * 共享按钮
     */
    @ViewInject(R.id.btnShareFriend)
    private LinearLayout btnShareFriend;

    /**
     * 收到的应聘记录
     */
    @ViewInject(R.id.layoutRecords)
    private RelativeLayout layoutRecords;
    @ViewInject(R.id.listRecords)
    private ListView listRecords;

    /**
     * 联系方式可见显示
     */
    @ViewInject(R.id.layoutContactsVisible)
    private LinearLayout layoutContactsVisible;
    @ViewInject(R.id.listLinks)
    private ListView listLinks;

    /**
     * 联系方式隐藏显示
     */
    @ViewInject(R.id.layoutContactsInVisible)
    private LinearLayout layoutContactsInVisible;
    @ViewInject(R.id.textContactWayIVTag)
    private TextView textContactWayIVTag;
    @ViewInject(R.id.gridLinks)
    private MGridView gridLinks;

    /**
     * 添加标记按钮
     */
    @ViewInject(R.id.btnAddTag)
    private Button btnAddTag;

    @ViewInject(R.id.btnSetting)
    private Button btnSetting;

    @ViewInject(R.id.layoutOnceApplyingForJob)
    private RelativeLayout layoutOnceApplyingForJob;

    @ViewInject(R.id.btnSelectOnceApplyForJob)
    private Button btnSelectOnceApplyForJob;
    @ViewInject(R.id.btnSelectOnceApplyForJobTag)
    private TextView btnSelectOnceApplyForJobTag;
    private int onceJobInfoId;
    private boolean hasOnceJobInfo = false;

    /**
     * 底部Btn
     */
    @ViewInject(R.id.layoutBtnGroup)
    private RelativeLayout layoutBtnGroup;
    @ViewInject(R.id.btnSendInvite)
    private Button btnSendInvite;
    //未开启开关
    @ViewInject(R.id.btnCloseSwitch)
    private LinearLayout btnCloseSwitch;
    //撤回邀约
    @ViewInject(R.id.btnRepealInvite)
    private Button btnRepealInvite;
    //招聘者操作(接收/拒绝)
    @ViewInject(R.id.layoutReceiverAction)
    private LinearLayout layoutReceiverAction;
    @ViewInject(R.id.btnRepealAcceptHandsWanted)
    private Button btnRepealAcceptHandsWanted;
    @ViewInject(R.id.btnAccept)
    private Button btnAccept;
    @ViewInject(R.id.btnRefuse)
    private Button btnRefuse;

    //用户信息
    private DTO_Ret dtoUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_intention_details);
        SUB_TAG = TAG;
        ViewUtils.inject(this);
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        dtoUserInfo = BaseApplication.dtoUserInfo();
        // This page needs a logged-in user with recruit info. Otherwise it opens the main page on
        // the "my" tab and closes.
        if (dtoUserInfo == null || dtoUserInfo.recruitInfo == null) {
            startActivity(new Intent(context, MainActivity.class));
            MainActivity.activity.main_tab_my.setChecked(true);
            finish();
            return;
        }

        inflater = LayoutInflater.from(context);
        recruitSwitchStatus = dtoUserInfo.recruitInfo.recruitSwitchStatus;
        networkJobRecruitment = Network_JobRecruitment.getInstance();

        //接收数据
        Intent intent = getIntent();
        entityJobIntention = (Entity_JobIntention) intent.getSerializableExtra("entity");
        String acTag = intent.getStringExtra("acTag");

        //资源调用
        resources = getResources();
        paddingH = resources.getDimensionPixelSize(R.dimen.ac_hor_middle_margin);
        paddingV = resources.getDimensionPixelSize(R.dimen.DP_2);

        //投诉理由列表
        stringComplaintArray = resources.getStringArray(R.array.complaint);
        intComplaintIdArray = resources.getIntArray(R.array.complaint_id);
        //添加联系标记列表
        stringTagsArray = resources.getStringArray(R.array.add_link_tag);
        intTagArrayId = resources.getIntArray(R.array.add_link_tag_id);
        //颜色
        colorGreen = resources.getColor(R.color.tag_color_green);
        colorGray = resources.getColor(R.color.text_hint_color);

        //将未读更改为已读状态
        if (!TextUtils.isEmpty(acTag) && acTag.equals("招聘记录列表页面") && entityJobIntention.isRead == 0) {
            new AsyncTaskUpdateStatus(AsyncTaskUpdateStatus.CHANGE_TO_READ).execute();
        }

        //加载详细页信息
        new AsyncTaskUploadDetails().execute();
    }

    @Override
    protected void initListener() {
        buttonReturn.setOnClickListener(this);
        textDistance.setOnClickListener(this);

        textCloakingStatus.setOnClickListener(this);

        //显性隐藏联系方式按钮
        textContactWayIVTag.setOnClickListener(this);

        //投诉按钮
        btnComplaint.setOnClickListener(this);

        //添加标记按钮
        btnAddTag.setOnClickListener(this);

        /**
         * 设置按钮
         */
        btnSetting.setOnClickListener(this);

        //发送邀约
        btnSendInvite.setOnClickListener(this);
        //撤回邀约
        btnRepealInvite.setOnClickListener(this);
        //拒绝应招
        btnRepealAcceptHandsWanted.setOnClickListener(this);

        //用户选择应聘职位
        btnSelectOnceApplyForJob.setOnClickListener(this);
        btnSelectOnceApplyForJobTag.setOnClickListener(this);

        //接受
        btnAccept.setOnClickListener(this);
        //拒绝
        btnRefuse.setOnClickListener(this);

        //分享好友按钮
        btnShareFriend.setOnClickListener(this);

        gridLinks.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogUtils.showTipsMessageDialog(context, textContactWayIVTag.getText().toString(), "Job_1_2");
            }
        });

        listLinks.setOnItemClickListener(new OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> contact = contactsInfoMaps.get(position);
                // typeId groups: 0, 1 and 3 dial a number; 2 composes a mail; 4 to 6 copy the
                // account; 7 and 8 open a web page. Any other id does nothing. A non-numeric
                // typeId throws here.
                int typeId = Integer.parseInt(contact.get("typeId"));
                String contactContent = contact.get("contact");
                switch (typeId) {
                    //拨打电话
                    case 0:
                    case 1:
                    case 3:
                        startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + contactContent)));
                        break;
                    //发送邮件
                    case 2:
                        try {
                            Intent data = new Intent(Intent.ACTION_SENDTO);
                            data.setData(Uri.parse("mailto:" + contactContent));
                            data.putExtra(Intent.EXTRA_SUBJECT, "");
                            data.putExtra(Intent.EXTRA_TEXT, "您好：\n我是通过求职开关与您联系的...");
                            startActivity(data);
                        } catch (Exception e) {
                            copyContent(contactContent);
                            showLongToast("未检测到邮箱客户端，无法发送邮件\n已将地址复制到您的剪切板中");
                            Log.e(TAG, e.getMessage());
                        }
                        break;
                    //复制帐号
                    case 4:
                    case 5:
                    case 6:
                        copyContent(contactContent);
                        showLongToast("已将帐号复制到您的剪切板中");
                        break;
                    //打开网址
                    case 7:
                    case 8:
                        try {
                            if (!contactContent.startsWith("http")
                                    && !contactContent.startsWith("https")) {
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
                    default:
                        break;
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void copyContent(String contactContent) {
        // ClipData and setPrimaryClip belong to the newer clipboard API. Older devices use the
        // text-only android.text.ClipboardManager.
        if (Build.VERSION.SDK_INT > 11) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(contactContent, contactContent);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(contactContent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 关闭页面
            case R.id.buttonReturn:
                finish();
                break;

            //分享好友按钮
            case R.id.btnShareFriend:
                ShareSDKUtils.showShare(context, shareTitle, shareString, ConstantsSDPath.APP_SHARE_IMAGE_NAME);
                break;

            //招聘者看到联系方式说明
            case R.id.textContactWayIVTag:
                DialogUtils.showTipsMessageDialog(context, textContactWayIVTag.getText().toString(), "Job_1_2");
                break;

            //跳转到定位设置页
            case R.id.textDistance:
                //招聘
                if (dtoUserInfo.recruitInfo.recruitSwitchStatus == 2) {
                    startActivityForResult(new Intent(context, RecruitEditLocationActivity.class), 0);
                } else {
                    startActivityForResult(new Intent(context, SettingMyLocationActivity.class).putExtra("acTag", "招人才列表页面"), 0);
                }
                break;

            //隐身匹配 Job_1_1
            case R.id.textCloakingStatus:
                DialogUtils.showTipsMessageDialog(context, textCloakingStatus.getText().toString(), "Job_1_1");
                break;

            //投诉
            case R.id.btnComplaint:
                DialogUtils.showItemDialog(context, "投诉提示", "请选择投诉类型。", stringComplaintArray, new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, final int position, long id) {
                        // position is final because the confirm listener reads it later to pick
                        // the complaint id.
                        DialogUtils.showMessageDialog(context, "确认投诉", "投诉后，管理员将会对其信息进行审核。\n\n投诉原因：" + stringComplaintArray[position],
                                "确定", "取消", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new AsyncTaskUpdateStatus(AsyncTaskUpdateStatus.COMPLAINT).execute(position);
                                        DialogUtils.closeMessageDialog();
                                    }
                                }, null);
                        DialogUtils.closeItemDialog();
                    }
                });
                break;

            //选中应聘职位
            case R.id.btnSelectOnceApplyForJob:
            case R.id.btnSelectOnceApplyForJobTag:
                // onceJobInfoId is only meaningful after setRecordAndStatus has parsed a valid
                // entry.
                if (hasOnceJobInfo) {
                    Entity_Recruit recruit = new Entity_Recruit();
                    recruit.recruitId = onceJobInfoId;
                    startActivity(new Intent(context, RecruitVisibleSettingActivity.class).putExtra("acTag", TAG).putExtra("entity", recruit));
                }
                break;

            //添加联系标记
            case R.id.btnAddTag:
                DialogUtils.showItemDialog(context, "添加联系标记", "为您的记录添加一个备注吧", stringTagsArray, new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        new AsyncTaskUpdateStatus(AsyncTaskUpdateStatus.ADD_MARKS).execute(position);
                        DialogUtils.closeItemDialog();
                    }
                });
                break;

            //招人才设置页面
            case R.id.btnSetting:
                startActivity(new Intent(context, RecruitInfoSettingActivity.class));
                break;

            //邀约按钮
            case R.id.btnSendInvite:
                // The button is only shown while the switch status is 2. The check repeats that
                // rule if it is clicked anyway.
                if (recruitSwitchStatus == 2) {
                    DialogUtils.showMessageDialog(context, "邀约提示", "是否对该求职者发起邀约？", "确定邀约", "暂不邀约",
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The remaining invite count is checked first. The invite
                                    // itself is sent only when that check passes.
                                    new AsyncTaskCheckInviteCount().execute();

                                    DialogUtils.closeMessageDialog();
                                }
                            }, null);
                }
                break;

            //撤回邀约按钮
            case R.id.btnRepealInvite:
                DialogUtils.showMessageDialog(context, "撤销提示", "是否撤销对该求职者的邀约？", "确定撤销", "暂不撤销",
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The repeal button sends relation status 7. Refuse sends 3 and
                                // accept sends 4, all through the same UPDATE_STATUS path.
                                new AsyncTaskUpdateStatus(AsyncTaskUpdateStatus.UPDATE_STATUS).execute(7);
                                DialogUtils.closeMessageDialog();
                            }
                        }, null);
                break;

            //拒绝应招
            case R.id.btnRepealAcceptHandsWanted:
                DialogUtils.showMessageDialog(context, "拒绝提示", "是否拒绝该求职者的应聘？", "确定拒绝", "暂不拒绝",
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new AsyncTaskUpdateStatus(AsyncTaskUpdateStatus.UPDATE_STATUS).execute(3);
                                DialogUtils.closeMessageDialog();
                            }
                        }, null);
                break;

            //接受按钮
            case R.id.btnAccept:
                DialogUtils.showMessageDialog(context, "接受提示", "是否接受该求职者的应聘？", "接收应聘", "暂不接受",
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new AsyncTaskUpdateStatus(AsyncTaskUpdateStatus.UPDATE_STATUS).execute(4);
                                DialogUtils.closeMessageDialog();
                            }
                        }, null);
                break;

            //拒绝应聘按钮
            case R.id.btnRefuse:
                DialogUtils.showMessageDialog(context, "拒绝提示", "是否拒绝该求职者的应聘？", "确定拒绝", "暂不拒绝",
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new AsyncTaskUpdateStatus(AsyncTaskUpdateStatus.UPDATE_STATUS).execute(3);
                                DialogUtils.closeMessageDialog();
                            }
                        }, null);
                break;

            //大图显示隐藏按钮
            case R.id.imageBigPictureShow:
                // This view id is set on each big image in AsyncTaskLoadViewPager. A tap on any
                // big image closes the overlay.
                layoutBigPictureShow.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * 设置各控件的属性内容
     */
    private void updateDetails(Entity_UserInfo eu, Entity_JobIntention ej) {
        // The page reloads after every action, and setRecordAndStatus only turns views on. So
        // everything must be hidden first, or buttons from the previous status would stay visible.
        clearViews();
        shareString = ej.jobShareContent;
        shareTitle = ej.jobShareTitle;
        // 无信息显示
        if (ej.jobCheckStatus == 2 || ej.jobCheckStatus == 3 || ej.jobIsDelete == 1) {
            textNoInfoTag.setText("此求职者资料已被管理员删除");
            textNoInfoTag.setTextColor(resources.getColor(R.color.tag_color_red2));
            textNoInfoTag.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_common_warning), null, null, null);
            ej.finalStatus = 11;
            setRecordAndStatus(ej);
            return;
        } else if (ej.jobSwitchStatus != 2) {
            textNoInfoTag.setText("TA目前暂不求职，求职资料不可见");
            textNoInfoTag.setTextColor(resources.getColor(R.color.text_hint_color));
            textNoInfoTag.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_common_cry), null, null, null);
            ej.finalStatus = 12;
            setRecordAndStatus(ej);
            return;
        }

        //距离
        if (ej.distance < 1000) {
            textDistance.setText("距离 " + ej.locationName + " " + ej.distance + " 米");
        } else {
            // The value is rounded to one decimal of a kilometre. For example, 12345 m gives 123
            // after dividing by 100, then 12.3 km.
            double distance = Math.round(ej.distance / 100) / 10d;
            if (distance < 1000) {
                textDistance.setText("距离 " + ej.locationName + " " + distance + " 公里");
            } else {
                textDistance.setText("距离 " + ej.locationName + " 1000 公里外");
            }
        }

        // 头像：0：无头像  1：有头像 2：相册
        switch (eu.imgType) {
            case 0:
                imageUserAvatar.setVisibility(View.GONE);
                imageUserAvatarMatte.setVisibility(View.GONE);

                layoutAlbum.setVisibility(View.GONE);
                break;

            case 1:
                if (TextUtils.isEmpty(eu.imgMiddle)) {
                    imageUserAvatar.setVisibility(View.GONE);
                    imageUserAvatarMatte.setVisibility(View.GONE);
                } else {
                    imageUserAvatar.setVisibility(View.VISIBLE);
                    imageUserAvatarMatte.setVisibility(View.VISIBLE);
                    //中等显示在小图，原图显示在ViewPager
                    BaseApplication.asyncImageLoader.loadDrawable(imageUserAvatar, eu.imgMiddle);
                }

                layoutAlbum.setVisibility(View.GONE);
                break;

            case 2:
                imageUserAvatar.setVisibility(View.GONE);
                imageUserAvatarMatte.setVisibility(View.GONE);

                layoutAlbum.setVisibility(View.VISIBLE);

                new AsyncTaskLoadViewPager().execute();
                break;
            default:
                break;
        }

        //手机号码
        String regMobile = eu.regMobile;
        // This masks characters 4 to 8, so 13812345678 becomes 138*****678. It needs at least 8
        // characters. replace swaps every occurrence of that five-character run, not just the one
        // at index 3.
        textRegMobile.setText(regMobile.replace(regMobile.substring(3, 8), "*****"));

        //实名认证状态 1：已实名认证
        switch (eu.perAuthStatus) {
            case 0:
            case 2:
            case 3:
            case 4:
                textVerifyStatus.setText("未实名认证");
                textVerifyStatus.setTextColor(colorGray);
                break;

            case 1:
                textVerifyStatus.setText("实名认证");
                textVerifyStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.ic_common_grenn_v), null);
                textVerifyStatus.setTextColor(colorGreen);
                break;

            default:
                break;
        }

        //个人基础信息
        String userBaseInfo = "";//name sex birthday
        if (!TextUtils.isEmpty(eu.name) && eu.isNamePub == 1) {
            userBaseInfo += eu.name + " ";
        }

        if (eu.isSexPub == 1) {
            switch (eu.sex) {
                case 1:
                    userBaseInfo += "男 ";
                    break;

                case 2:
                    userBaseInfo += "女 ";
                    break;

                default:
                    break;
            }
        }

        //显示年龄
        if (eu.age != 0 && eu.isBirthdayPub == 1) {
            userBaseInfo += eu.age + "岁";
        }

        // When name, sex and age are all hidden or empty, a placeholder is shown instead of a
        // blank line.
        if (!TextUtils.isEmpty(userBaseInfo)) {
            textUserBaseInfo.setText(userBaseInfo);
        } else {
            textUserBaseInfo.setText("个人信息已隐藏");
        }

        //求职意向标题
        if (!TextUtils.isEmpty(ej.jobTitle)) {
            textJobIntentionTitle.setText(ej.jobTitle);
        } else {
            textJobIntentionTitle.setText("对方未填写求职意向标题");
        }

        //求职意向
        if (!TextUtils.isEmpty(ej.jobContent)) {
            textJobIntention.setText(ej.jobContent);
        } else {
            textJobIntention.setText("对方未填写详细求职意向");
            textJobIntention.setTextColor(colorGray);
        }

        //隐身匹配
        if (ej.jobInvisibleStatus == 1) {
            textCloakingStatus.setVisibility(View.VISIBLE);
        } else {
            textCloakingStatus.setVisibility(View.GONE);
        }

        //分享好友按钮
        setViewVisible(btnShareFriend, ej.jobIsShare == 1);

        //更新时间
        if (!TextUtils.isEmpty(ej.updateDate)) {
            textLastUpdateTime.setText("更新：" + ServiceDateUtils.yyyymmdd(ej.updateDate));
        } else {
            textLastUpdateTime.setText("");
        }

        setRecordAndStatus(ej);

        //显示距离 个人信息 求职信息
        setViewVisible(textDistance, true);
        setViewVisible(layoutUserBaseInfo, true);
        setViewVisible(layoutTimeAndComplaint, true);
        setViewVisible(layoutJobIntentionInfo, true);
        setViewVisible(layoutBtnGroup, true);
        setViewVisible(btnAddTag, true);

        //滑动到顶部
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * 设置记录列表与状态
     */
    private void setRecordAndStatus(Entity_JobIntention ej) {
        //一次性应聘职位
        if (ej.applyRecruit != null && ej.applyRecruit.size() > 0) {
            // Only the first entry is used, in the form "id|title". The id part must parse as an
            // int, and the title becomes the button text.
            String[] temp = ej.applyRecruit.get(0).split("\\|");

            if (!TextUtils.isEmpty(temp[0]) && !TextUtils.isEmpty(temp[1])) {
                hasOnceJobInfo = true;
                onceJobInfoId = Integer.parseInt(temp[0].trim());
                btnSelectOnceApplyForJob.setText(temp[1].trim());

                setViewVisible(layoutOnceApplyingForJob, true);
            } else {
                hasOnceJobInfo = false;
                setViewVisible(layoutOnceApplyingForJob, false);
            }
        } else {
            // Without an entry, the button stays hidden by clearViews and its clicks are ignored.
            hasOnceJobInfo = false;
        }

        //交换记录
        if (ej.mutualRec != null && ej.mutualRec.size() > 0) {
            // The records list is shown only when there is at least one record. clearViews hides
            // it otherwise.
            setViewVisible(layoutRecords, true);
            listRecords.setAdapter(new MutualRecordsAdapter(ej.mutualRec, getLayoutInflater()));
        }

        List<String> contacts = ej.contact;
        //设置状态
        textStatus.setText(String.valueOf(ConstantsState.JobIntentionInfoStatus.valueOf("id" + ej.finalStatus)));
        textStatus.setBackgroundResource(R.drawable.ic_state_orange);

        // Statuses 1, 4, 5 and 9 show the contacts list. All other handled statuses show only the
        // hidden grid. Statuses 0, 2, 3, 7 and 8 offer an invite only while the recruiter's switch
        // status is 2.
        switch (ej.finalStatus) {
            case 0:
                if (recruitSwitchStatus == 2) {
                    setViewVisible(btnSendInvite, true);
                } else {
                    setViewVisible(btnCloseSwitch, true);
                }
                setContactsVisible(false, contacts);
                break;

            case 2:
            case 3:
            case 7:
            case 8:
                if (recruitSwitchStatus == 2) {
                    setViewVisible(btnSendInvite, true);
                } else {
                    setViewVisible(btnCloseSwitch, true);
                }
                setContactsVisible(false, contacts);
                break;

            case 1:
            case 5:
                setViewVisible(layoutReceiverAction, true);
                setContactsVisible(true, contacts);
                break;

            case 6:
                setViewVisible(btnRepealInvite, true);
                setContactsVisible(false, contacts);
                break;

            case 4:
                setViewVisible(btnRepealAcceptHandsWanted, true);
                setContactsVisible(true, contacts);
                break;

            case 9:
                setViewVisible(btnRepealInvite, true);
                setContactsVisible(true, contacts);
                break;

            case 10:
                setViewVisible(btnRepealInvite, true);
                setContactsVisible(false, contacts);
                break;

            //此求职者已被管理员删除
            case 11:
                //对方目前暂不求职
            case 12:
                textStatus.setBackgroundResource(R.drawable.ic_state_gray);
                // Statuses 11 and 12 keep only the status tag and the no-info notice. Contacts and
                // the time/complaint row are hidden even if the caller had shown them.
                setViewVisible(layoutNoInfo, true);

                setViewVisible(layoutContactsVisible, false);
                setViewVisible(layoutContactsInVisible, false);

                setViewVisible(layoutTimeAndComplaint, false);
                break;

            default:
                break;
        }
        // Setting a background resource can reset the view's padding to the drawable's own
        // padding. The padding is therefore reapplied after the background has been chosen above.
        textStatus.setPadding(paddingH, paddingV, paddingH, paddingV);
    }

    /**
     * 设置联系人可见状态
     */
    private void setContactsVisible(boolean isVisible, List<String> contacts) {
        try {
            if (contacts != null && contacts.size() > 0) {
                if (contactsInfoMaps == null) {
                    contactsInfoMaps = new ArrayList<Map<String, String>>();
                }
                // The same list backs both adapters and the listLinks click handler. Clearing and
                // refilling it in place keeps the click positions aligned with the rows shown.
                contactsInfoMaps.clear();

                for (String s : contacts) {
                    String[] contactTemp = s.split("\\|");
                    // Each entry has the form "typeId|contact|flag", and only entries whose flag
                    // is "1" are kept. An entry with fewer than three parts throws, and the catch
                    // below then hides both contact layouts.
                    if (contactTemp[2].equals(String.valueOf(1))) {
                        Map<String, String> contactMap = new HashMap<String, String>();
                        contactMap.put("typeId", contactTemp[0]);
                        contactMap.put("contact", contactTemp[1]);
                        contactsInfoMaps.add(contactMap);
                    }
                }

                if (isVisible) {
                    setViewVisible(layoutContactsVisible, true);
                    setViewVisible(layoutContactsInVisible, false);
                    listLinks.setAdapter(new ContactsVisibleAdapter(context, contactsInfoMaps));
                } else {
                    setViewVisible(layoutContactsVisible, false);
                    setViewVisible(layoutContactsInVisible, true);
                    gridLinks.setAdapter(new ContactsInVisibleAdapter(context, contactsInfoMaps));
                }
            } else {
                setViewVisible(layoutContactsVisible, false);
                setViewVisible(layoutContactsInVisible, false);
            }
        } catch (Exception e) {
            setViewVisible(layoutContactsVisible, false);
            setViewVisible(layoutContactsInVisible, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            new AsyncTaskUploadDetails().execute();
        }
    }

    /**
     * 隐藏所有控件
     */
    private void clearViews() {
        setViewVisible(textDistance, false);
        setViewVisible(layoutNoInfo, false);
        setViewVisible(layoutUserBaseInfo, false);
        setViewVisible(layoutJobIntentionInfo, false);
        setViewVisible(layoutTimeAndComplaint, false);
        setViewVisible(layoutContactsVisible, false);
        setViewVisible(layoutContactsInVisible, false);
        setViewVisible(layoutOnceApplyingForJob, false);
        setViewVisible(layoutRecords, false);
        setViewVisible(layoutBtnGroup, false);

        //底部按钮
        setViewVisible(btnSendInvite, false);
        setViewVisible(btnAddTag, false);

        setViewVisible(btnRepealInvite, false);

        setViewVisible(layoutReceiverAction, false);
        setViewVisible(btnRepealAcceptHandsWanted, false);
    }

    /**
     * 控件显示与隐藏
     */
    private void setViewVisible(View view, boolean isVisible) {
        if (isVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 顶部Pager OnClick 监听
     */
    class PagerOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // A tap before the album has loaded, or on an empty album, does nothing.
            if (avatarPagerList == null || avatarPagerList.isEmpty() || avatarImageList == null || avatarImageList.isEmpty()) {
                return;
            }
            // The full-size viewer opens on the same page as the small one.
            viewflowUserAvatarBig.setSelection(viewflowUserAvatar.getSelectedItemPosition());
            layoutBigPictureShow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pager异步加载
     */
    class AsyncTaskLoadViewPager extends AsyncTask<Void, Void, DTO_RetList> {
        @Override
        protected DTO_RetList doInBackground(Void... params) {
            // The request asks for the job seeker's album with arguments 10 and 1, as passed here.
            return networkJobRecruitment.getUserImgList(entityJobIntention.jobUserId, 10, 1);
        }

        @Override
        protected void onPostExecute(final DTO_RetList result) {
            if (result == null) {
                showShortToast("服务器繁忙，请稍候重试");
            } else if (result.retCode != DTO_Ret.OK) {
                showShortToast(result.retMsg);
            } else {
                // 数据
                avatarImageList = result.imgList;
                // An empty album hides every avatar view, so imgType 2 with no images shows
                // nothing.
                if (avatarImageList == null || avatarImageList.isEmpty()) {
                    imageUserAvatar.setVisibility(View.GONE);
                    imageUserAvatarMatte.setVisibility(View.GONE);
                    layoutAlbum.setVisibility(View.GONE);
                    return;
                }

                //小图显示
                ViewFlowAdapter viewPagerAdapter = new ViewFlowAdapter(avatarPagerList);
                viewflowUserAvatar.setAdapter(viewPagerAdapter);
                CircleFlowIndicator circleFlowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
                viewflowUserAvatar.setFlowIndicator(circleFlowIndicator);

                final OnClickListener pagerOnClickListener = new PagerOnClickListener();
                // Each page is a square with a side of screen width minus DP_20.
                final int imageWidth = (int) Constants.ANDROID_WIDTH - resources.getDimensionPixelSize(R.dimen.DP_20);

                avatarPagerList.clear();
                for (final Entity_Avatar entityAvatar : avatarImageList) {
                    final ImageView view = (ImageView) inflater.inflate(R.layout.item_album_avatar, null);

                    // Every image resizes layoutAlbum to the same square and starts its load 200
                    // ms later.
                    layoutAlbum.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                            layoutAlbum.setLayoutParams(params);
                            BaseApplication.asyncImageLoader.loadDrawable(view, entityAvatar.imgBig);
                        }
                    }, 200);

                    view.setOnClickListener(pagerOnClickListener);
                    avatarPagerList.add(view);
                }
                viewPagerAdapter.setList(avatarPagerList);
                viewPagerAdapter.notifyDataSetChanged();

                //大图显示
                ViewFlowAdapter viewPagerAdapterBig = new ViewFlowAdapter(avatarPagerListBig);
                viewflowUserAvatarBig.setAdapter(viewPagerAdapterBig);
                CircleFlowIndicator circleFlowIndicatorBig = (CircleFlowIndicator) findViewById(R.id.viewflowindicBig);
                viewflowUserAvatarBig.setFlowIndicator(circleFlowIndicatorBig);

                avatarPagerListBig.clear();
                for (Entity_Avatar image : avatarImageList) {
                    View view = inflater.inflate(R.layout.item_big_image_view_flow, null);
                    final ImageView imageView = (ImageView) view.findViewById(R.id.imageBigPictureShow);

                    // A cached bitmap is returned at once and set below. Otherwise the callback
                    // sets it when loading finishes.
                    Bitmap bitmap = BaseApplication.asyncImageLoaderOld.loadDrawableAndCache(image.imgBig, new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap imageDrawable) {
                            imageView.setImageBitmap(imageDrawable);
                        }
                    });
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }

                    imageView.setOnClickListener(JobIntentionDetailsActivity.this);
                    avatarPagerListBig.add(view);
                }

                viewPagerAdapterBig.setList(avatarPagerListBig);
                viewPagerAdapterBig.notifyDataSetChanged();

                super.onPostExecute(result);
            }
        }
    }

    /**
     * 异步更新状态
     */
    class AsyncTaskUpdateStatus extends AsyncTask<Integer, Void, DTO_Ret> {
        public static final int CHANGE_TO_READ = 1;
        public static final int ADD_MARKS = 2;
        public static final int COMPLAINT = 3;
        public static final int INVETE = 4;
        public static final int UPDATE_STATUS = 5;

        /**
         * position is written in doInBackground and read in onPostExecute. AsyncTask runs these in
         * order, so the tag text matches the sent id.
         */
        private int position, updateType = 0;

        public AsyncTaskUpdateStatus(int updateType) {
            this.updateType = updateType;
        }

        @Override
        protected void onPreExecute() {
            // Marking as read runs silently when the page opens, without a progress dialog.
            if (updateType != CHANGE_TO_READ) {
                DialogUtils.showSampleProgressDialog(context);
            }
            super.onPreExecute();
        }

        @Override
        protected DTO_Ret doInBackground(Integer... params) {
            DTO_Ret result;
            switch (updateType) {
                case CHANGE_TO_READ:
                    result = networkJobRecruitment.updateReadStatus(entityJobIntention.recId);
                    break;

                case ADD_MARKS:
                    position = params[0];
                    // The dialog position indexes the id array, so add_link_tag and
                    // add_link_tag_id must list the same items in the same order. The complaint
                    // arrays follow the same rule.
                    result = networkJobRecruitment.addRemark(2, intTagArrayId[position], entityJobIntention.jobId);
                    break;

                case COMPLAINT:
                    result = networkJobRecruitment.complain(entityJobIntention.jobId, intComplaintIdArray[params[0]], 1);
                    break;

                case INVETE:
                    result = networkJobRecruitment.invete(entityJobIntention.jobId);
                    break;

                case UPDATE_STATUS:
                    result = networkJobRecruitment.changeRelationStatus(2, entityJobIntention.jobId, params[0]);
                    break;

                default:
                    result = null;
                    break;
            }
            return result;
        }

        @Override
        protected void onPostExecute(DTO_Ret result) {
            // The progress dialog is closed only for the types that opened it in onPreExecute.
            if (updateType != CHANGE_TO_READ) {
                DialogUtils.closeProgressDialog();
            }
            super.onPostExecute(result);
            if (result == null) {
                showLongToast("服务器繁忙，请稍候重试");
            } else if (result.retCode != DTO_Ret.OK) {
                showLongToast(result.retMsg);
            } else {
                switch (updateType) {
                    case ADD_MARKS:
                        showShortToast("添加成功");
                        btnAddTag.setText(stringTagsArray[position]);
                        //重新加载
                        new AsyncTaskUploadDetails().execute();
                        break;

                    case COMPLAINT:
                        showShortToast("投诉成功");
                        new AsyncTaskUploadDetails().execute();
                        break;

                    case INVETE:
                        showShortToast("邀约成功，请耐心等待对方处理");
                        //重新加载
                        new AsyncTaskUploadDetails().execute();

                        Intent intent = new Intent();
                        // The caller receives the updated entity with jobStatus 6 and RESULT_OK.
                        entityJobIntention.jobStatus = 6;
                        intent.putExtra("entity", entityJobIntention);
                        setResult(Activity.RESULT_OK, intent);
                        break;

                    case UPDATE_STATUS:
                        showLongToast("操作成功");
                        //重新加载
                        new AsyncTaskUploadDetails().execute();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * 获取详细信息
     */
    class AsyncTaskUploadDetails extends AsyncTask<Void, Void, Void> {
        private DTO_Ret dtoRetDetails;
        private DTO_RetList dtoRetRecords;

        @Override
        protected void onPreExecute() {
            DialogUtils.showSampleProgressDialog(context);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Both requests run one after the other on the background thread. Either may return
            // null, and only a null details result stops the update.
            dtoRetDetails = networkJobRecruitment.getJobInfo(entityJobIntention.jobId);
            dtoRetRecords = networkJobRecruitment.getJobMutualRec(entityJobIntention.jobId, entityJobIntention.recId);

            return null;
        }

        @Override
        protected void onPostExecute(Void p) {
            DialogUtils.closeProgressDialog();
            super.onPostExecute(p);
            if (dtoRetDetails == null) {
                showLongToast("服务器繁忙，请稍候重试");
            } else if (dtoRetDetails.retCode != DTO_Ret.OK) {
                showLongToast(dtoRetDetails.retMsg);
            } else {
                if (dtoRetRecords != null && dtoRetRecords.retCode == DTO_Ret.OK) {
                    // The records call overrides finalStatus, mutualRec and applyRecruit taken
                    // from the details call. If the records call fails, the details are still
                    // shown with whatever the details call returned for those fields.
                    dtoRetDetails.jobInfo.finalStatus = dtoRetRecords.finalStatus;
                    dtoRetDetails.jobInfo.mutualRec = dtoRetRecords.mutualRec;
                    dtoRetDetails.jobInfo.applyRecruit = dtoRetRecords.applyRecruit;
                }

                Entity_UserInfo entityUserInfo = dtoRetDetails.jobUserInfo;
                // The field is replaced with the fresh object, so later tasks use the reloaded
                // jobId and recId. The finalStatus of 11 or 12 set in updateDetails also lands on
                // this object.
                entityJobIntention = dtoRetDetails.jobInfo;

                updateDetails(entityUserInfo, entityJobIntention);
            }
        }
    }

    /**
     * 检测邀约数量
     */
    class AsyncTaskCheckInviteCount extends AsyncTask<Void, Void, DTO_Ret> {
        @Override
        protected void onPreExecute() {
            DialogUtils.showSampleProgressDialog(context);
            super.onPreExecute();
        }

        @Override
        protected DTO_Ret doInBackground(Void... params) {
            return Network_JobRecruitment.getInstance().getLastInviteCnt();
        }

        @Override
        protected void onPostExecute(DTO_Ret result) {
            DialogUtils.closeProgressDialog();
            super.onPostExecute(result);
            if (result == null) {
                showLongToast("服务器繁忙，请稍候重试");
            } else if (result.retCode != DTO_Ret.OK) {
                showLongToast(result.retMsg);
            } else if (result.inviteCnt > 0) {
                new AsyncTaskUpdateStatus(AsyncTaskUpdateStatus.INVETE).execute();
            } else {
                showLongToast("您今天已经邀约了太多人了，请明天再来吧");
            }
        }
    }
}
