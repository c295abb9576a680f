/*
 * Main tabbed screen that swaps five fragments through a RadioGroup and also runs an in-app update
 * download. onCreate injects views and then calls initView, initData and initListener in that
 * order. initData fills a fragment list whose positions are read as tab numbers: showFragmentTab
 * takes fragments.get(nowTab), so the ViewChangeUtil tab constants must equal those positions.
 * onResume checks BaseApplication.entity_Version and shows an update dialog at most once per
 * instance; an accepted update starts Network_DownloadApp with this activity's Handler.
 * handleMessage turns the task's messages 0, 1 and 2 into progress-dialog text and into the
 * install button.
 */
package com.belnebex.smartswitch.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrovel.utils.utils.NumberUtils;
import com.ralrovel.utils.view.InfoNotificationManager;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.base.BaseFragmentActivity;
import com.belnebex.smartswitch.constants.ConstantsSDPath;
import com.belnebex.smartswitch.entity.Entity_Version;
import com.belnebex.smartswitch.network.Network_DownloadApp;
import com.belnebex.smartswitch.others.ViewChangeUtil;
import com.belnebex.smartswitch.ui.freeget.FreeGetFragment;
import com.belnebex.smartswitch.ui.jobhunting.JobHuntingListFragment;
import com.belnebex.smartswitch.ui.my.MyFragment;
import com.belnebex.smartswitch.ui.recruit.RecruitListFragment;
import com.belnebex.smartswitch.ui.setting.SettingFragment;
import com.belnebex.smartswitch.utils.CheckVersion;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class MainActivity extends BaseFragmentActivity implements Handler.Callback {

    @ViewInject(R.id.main_tab_group)
    private RadioGroup radioGroup;
    @ViewInject(R.id.main_tab_free_get)
    public RadioButton main_tab_free_get;
    @ViewInject(R.id.main_tab_my)
    public RadioButton main_tab_my;
    @ViewInject(R.id.tab_my_new_message)
    public ImageView tab_my_new_message;

    private MyFragment myFragment;
    private JobHuntingListFragment jobHuntingListFragment;
    private RecruitListFragment recruitListFragment;
    private FreeGetFragment freeGetFragment;
    private SettingFragment settingFragment;

    /**
     * A fragment's position in this list is its tab number; showFragmentTab reads
     * fragments.get(tag), so the add order in initData must match the ViewChangeUtil constants.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Set once the user accepts an update. The forced-update dialog's cancel listener reads it so
     * that cancelling after the download has started does not kill the app.
     */
    private boolean isOpenDownloadDialog = false;
    /**
     * Set by message 2; only when it is true does the progress dialog's button launch the
     * installer instead of closing the dialog.
     */
    private boolean isDownloadFinish = false;

    /**
     * Static, so the current tab outlives this instance; initData and the exit confirmation both
     * reset it to My.
     */
    public static int nowTab = ViewChangeUtil.My;
    private TextView downloadDialogTitle = null;
    private TextView downloadDialogMessage = null;
    private Button downloadDialogBtnP = null;
    private ProgressBar downloadDialogProgressBar = null;

    /**
     * Total download size in bytes, taken from message 0's arg1. It is the divisor for the
     * percentage in message 1 and stays 0 until message 0 arrives.
     */
    private double fileSize = 0;
    /**
     * fileSize converted to megabytes and passed through NumberUtils.omit2DotAfterNumber for
     * display.
     */
    private double fileSizeM = 0;

    /**
     * Static reference to the most recently created MainActivity, assigned in onCreate.
     */
    public static MainActivity activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不恢复保存的 fragment：initData 每次都新建各个 tab 页
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        activity = this;
        // Injection has to come before initListener and onResume, which use radioGroup and
        // tab_my_new_message.
        ViewUtils.inject(this);
        initView();
        initData();
        initListener();

    }

    @Override
    protected void initView() {
        radioGroup = (RadioGroup) this.findViewById(R.id.main_tab_group);
    }

    /**
     * Per-instance guard: only the first onResume that finds a newer version shows the update
     * dialog.
     */
    private boolean isShowedVersionDialog = false;

    @Override
    protected void initData() {
        // Created on the main thread with this activity as its callback, so the messages the
        // download task sends through it reach handleMessage.
        handler = new Handler(this);
        //开始定位
        BaseApplication.application.mLocationClient.start();
        // Only myFragment is put into main_content here; the other tabs are added lazily the first
        // time showFragmentTab selects them.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        //设置tab页
        myFragment = new MyFragment();
        jobHuntingListFragment = new JobHuntingListFragment();
        recruitListFragment = new RecruitListFragment();
        freeGetFragment = new FreeGetFragment();
        settingFragment = new SettingFragment();
        fragments.add(myFragment);
        fragments.add(jobHuntingListFragment);
        fragments.add(recruitListFragment);
        fragments.add(freeGetFragment);
        fragments.add(settingFragment);
        ft.add(R.id.main_content, myFragment);
        // commitAllowingStateLoss does not throw if state has already been saved, which matters
        // because onResume can re-run initData.
        ft.commitAllowingStateLoss();
        nowTab = ViewChangeUtil.My; //新建的页面先显示个人中心
    }

    @Override
    protected void initListener() {
        //设置点击改变钮
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The previous tab is remembered so showFragmentTab can pause it. An unmatched id
                // leaves nowTab unchanged, and the same tab is then shown again.
                int oldTabTag = nowTab;
                switch (i) {
                    case R.id.main_tab_my: //个人中心页面
                        MobclickAgent.onEvent(context, "main_id0");
                        nowTab = ViewChangeUtil.My;
                        break;
                    case R.id.main_tab_switch: //开关活动
                        MobclickAgent.onEvent(context, "main_id1");
                        nowTab = ViewChangeUtil.JobHunting;
                        break;
                    case R.id.main_tab_search_people: //更多招聘
                        MobclickAgent.onEvent(context, "main_id2");
                        nowTab = ViewChangeUtil.Recruit;
                        break;
                    case R.id.main_tab_free_get: //免费领取
                        MobclickAgent.onEvent(context, "main_id3");
                        nowTab = ViewChangeUtil.FreeGet;
                        break;
                    case R.id.main_tab_more: //更多页面
                        MobclickAgent.onEvent(context, "main_id4");
                        nowTab = ViewChangeUtil.Setting;
                        break;
                    default:
                        break;
                }
                //改变界面
                showFragmentTab(oldTabTag, nowTab);
            }
        });
    }

    /*显示fragment*/
    private void showFragmentTab(int fromTag, int tag) {
        // tag is used directly as a list index, e.g. nowTab equal to ViewChangeUtil.My picks the
        // first fragment added in initData.
        Fragment showFg = fragments.get(tag);
        FragmentTransaction sft = obtainFragmentTransaction(tag);
        // show and hide do not drive fragment lifecycle callbacks, so onResume is called by hand
        // on the shown fragment and onPause on the previous one.
        if (showFg.isAdded()) {
            showFg.onResume();
        } else {
            sft.add(R.id.main_content, showFg);
        }
        fragments.get(fromTag).onPause();

        // Each fragment gets its own transaction, committed in turn, which shows the selected tab
        // and hides all the others. The add transaction sft is committed only after this loop.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fg = fragments.get(i);
            FragmentTransaction ft = obtainFragmentTransaction(tag);
            if (tag == i) {
                ft.show(fg);
            } else {
                ft.hide(fg);
            }
            ft.commitAllowingStateLoss();
        }
        sft.commitAllowingStateLoss();
    }

    /**
     * Every call opens a new transaction on the support fragment manager, whatever index is
     * passed.
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        return getSupportFragmentManager().beginTransaction();
    }

    private Network_DownloadApp asyncDownloadApp;
    private Handler handler;

    private void updateVersion(Entity_Version versionInfo, Handler handler) {
        // If a download task is still running, nothing new is started, so tapping update again
        // does not launch a second download.
        if (asyncDownloadApp != null && asyncDownloadApp.getStatus() == AsyncTask.Status.RUNNING) {

        } else {
            // The APK is saved under APP_SD_PATH with a fixed file name. showDownloadDialog opens
            // the same path for install, so the two names must stay identical.
            asyncDownloadApp = new Network_DownloadApp(context, versionInfo.downloadurl,
                    versionInfo.downloadmd5, ConstantsSDPath.APP_SD_PATH,
                    "求职招聘开关.apk", handler);
            asyncDownloadApp.execute();
            InfoNotificationManager infoManager = new InfoNotificationManager(context);
            infoManager.sendDownloadBeginNotification("正在下载...", "下载完成后将提示您，请稍后...");
        }
    }

    /**
     * Passes the click to settingFragment when it exists; a click that arrives before initData
     * does nothing.
     */
    public void onSettingFragmentClick(View v) {
        if (null != settingFragment) {
            settingFragment.onClick(v);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After initData the list holds five fragments, so a full re-initialisation runs only when
        // the list was never filled.
        if (fragments == null || fragments.size() < 4) {
            initView();
            initData();
            initListener();
        }
        //是否显示新消息标签
        if (BaseApplication.unReadMessageCount > 0) {
            tab_my_new_message.setVisibility(View.VISIBLE);
        } else {
            tab_my_new_message.setVisibility(View.GONE);
        }
        //检查当前版本
        final Entity_Version versionInfo = BaseApplication.entity_Version;
        if (versionInfo != null) {
            CheckVersion checkVersion = new CheckVersion(context, versionInfo.version, versionInfo.updateversion);
            // check() reports a newer version; together with isShowedVersionDialog, the dialog
            // appears once per activity instance.
            if (checkVersion.check() && !isShowedVersionDialog) {
                // A forced update takes the first branch, where the negative button and cancelling
                // before the download starts both end the process.
                boolean isMustUpdateVersion = checkVersion.checkMustUpdate();
                isShowedVersionDialog = true;
                if (isMustUpdateVersion) {
                    DialogUtils.showMessageDialog(context, "发现新版本",
                            "发现新版本，该版本有重大升级，为了您能正常使用，请更新到最新版本。",
                            "马上更新", "退出程序", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MobclickAgent.onEvent(context, "Home_id_8");
                                    updateVersion(versionInfo, handler);
                                    // Set right after the download starts, so the message dialog's
                                    // cancel listener no longer exits the app when the dialog is
                                    // closed.
                                    isOpenDownloadDialog = true;
                                    // A forced update gets a non-cancelable progress dialog; if it
                                    // is cancelled anyway, the listener ends the process.
                                    showDownloadDialog("请稍候", false, new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialogInterface) {
                                            MobclickAgent.onKillProcess(context); //退出程序前统计页面时长数据
                                            finish();
                                            System.exit(0);
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                        }
                                    });
                                    DialogUtils.closeMessageDialog();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MobclickAgent.onEvent(context, "Home_id_9");
                                    finish();
                                    MobclickAgent.onKillProcess(context); //退出程序前统计页面时长数据
                                    System.exit(0);
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            }, false, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    if (!isOpenDownloadDialog) {
                                        MobclickAgent.onKillProcess(context); //退出程序前统计页面时长数据
                                        finish();
                                        System.exit(0);
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                }
                            });
                } else {
                    // In an optional update, the progress button reads "后台下载" and only closes the
                    // dialog. Nothing here cancels the AsyncTask.
                    DialogUtils.showMessageDialog(context, "发现新版本", "发现新版本，是否立即更新？",
                            "马上更新", "以后再说", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MobclickAgent.onEvent(context, "Home_id_8");
                                    updateVersion(versionInfo, handler);
                                    isOpenDownloadDialog = true;
                                    showDownloadDialog("后台下载", true, null);
                                    DialogUtils.closeMessageDialog();
                                    DialogUtils.closeMessageDialog();
                                }
                            }, null);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On the FreeGet tab, back is handled by the fragment itself; on every other tab it asks
        // to confirm exit.
        if (nowTab == ViewChangeUtil.FreeGet && freeGetFragment != null) {
            freeGetFragment.onBackPressedFragment();
        } else {
            DialogUtils.showMessageDialog(context, "退出提示", "确定退出求职招聘开关吗？",
                    "确认退出", "暂不退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            MobclickAgent.onEvent(context, "main_id6");
                            // nowTab is static, so it is reset before finishing; otherwise it
                            // would keep the old tab after this activity is gone.
                            nowTab=ViewChangeUtil.My;
                            DialogUtils.closeMessageDialog();
                            finish();
                        }
                    }, null);
        }
    }


    /**
     * Opens the progress dialog and keeps the views it returns (keys title, msgContent, btnP,
     * progressBar) so handleMessage can update them. The positive button works in two modes,
     * chosen by isDownloadFinish: install, or close when canCancel allows it.
     */
    private void showDownloadDialog(String btnName, final boolean canCancel,
                                    DialogInterface.OnCancelListener onCancelListener) {
        Map<String, View> downloadView = DialogUtils
                .showProgressBarDialog(context, "正在下载", "已下载0%", btnName,
                        null, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (isDownloadFinish) {
                                    // An ACTION_VIEW intent with the package-archive MIME type
                                    // hands the downloaded APK to the system installer. NEW_TASK
                                    // starts it in its own task.
                                    Intent updateIntent = new Intent();
                                    updateIntent
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    updateIntent.setAction(Intent.ACTION_VIEW);
                                    updateIntent
                                            .setDataAndType(
                                                    Uri.fromFile(new File(
                                                            ConstantsSDPath.APP_SD_PATH,
                                                            "求职招聘开关.apk")),
                                                    "application/vnd.android.package-archive");
                                    startActivity(updateIntent);
                                } else {
                                    if (canCancel) {
                                        DialogUtils.closeProgressDialog();
                                    }
                                }
                            }
                        }, null, canCancel, onCancelListener);
        // If no map comes back, the old view references stay as they were; handleMessage
        // null-checks each one before use.
        if (downloadView != null) {
            downloadDialogTitle = (TextView) downloadView.get("title");
            downloadDialogMessage = (TextView) downloadView.get("msgContent");
            downloadDialogBtnP = (Button) downloadView.get("btnP");
            downloadDialogProgressBar = (ProgressBar) downloadView.get("progressBar");

        }
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // The download task sends 0 at the start with the total size in arg1, 1 for progress with
        // the bytes downloaded in arg1, and 2 when the download is complete.
        switch (msg.what) {
            case 0:
                if (downloadDialogTitle != null) {
                    downloadDialogTitle.setText("正在下载");
                }
                if (downloadDialogMessage != null) {
                    fileSize = msg.arg1;
                    // Example: arg1 = 5242880 gives 5242880 / 1024 / 1024 = 5.0, so the text shows
                    // 共5.0M.
                    fileSizeM = NumberUtils.omit2DotAfterNumber(fileSize / 1024 / 1024);
                    downloadDialogMessage.setText("已下载0%，共" + fileSizeM + "M。");
                }
                break;
            case 1:
                if (downloadDialogMessage != null) {
                    // arg1 is an int divided by the double fileSize, so the division is floating
                    // point. Example: 2621440 / 5242880 * 100 = 50.0, shown as 已下载50.0%.
                    downloadDialogMessage.setText("已下载"
                            + NumberUtils.omit2DotAfterNumber(msg.arg1 / fileSize * 100)
                            + "%，共" + fileSizeM + "M。");
                }
                break;
            case 2:
                // From here on, the progress dialog's button installs the APK instead of closing
                // the dialog.
                isDownloadFinish = true;
                if (downloadDialogProgressBar != null) {
                    downloadDialogProgressBar.setVisibility(View.GONE);
                }
                if (downloadDialogBtnP != null) {
                    downloadDialogBtnP.setText("点击安装");
                }
                if (downloadDialogTitle != null) {
                    downloadDialogTitle.setText("提示");
                }
                if (downloadDialogMessage != null) {
                    downloadDialogMessage.setText("下载完成，请点击按钮安装新版本。");
                }
                break;

            default:
                break;
        }
        // Returning false lets Handler go on to call its own handleMessage after this callback.
        return false;
    }

}
