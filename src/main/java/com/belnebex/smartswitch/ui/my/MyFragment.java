/*
 * Builds the "my" page: it fills the view fields through xUtils injection, then adds a job tab and
 * a recruit tab fragment into the top and bottom containers, in an order chosen from the cached
 * user info, and wires four buttons. Each resume refreshes the latest system message title and the
 * unread badge from BaseApplication, and adds the tabs again if either tab field is null. A click
 * either switches MainActivity to another tab or starts a separate activity.
 */
package com.belnebex.smartswitch.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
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
import com.belnebex.smartswitch.ui.MainActivity;
import com.belnebex.smartswitch.ui.account.SystemMessageActivity;
import com.belnebex.smartswitch.ui.recommend.RecommendActivity;
import com.belnebex.smartswitch.ui.simanager.SIManagerActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 描述：我的页面
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "我的页面";

    /**
     * Child fragments created in initData; onResume checks them for null to decide whether to add
     * them again.
     */
    private MyFragmentJobTab myFragmentJobTab;
    private MyFragmentRecruitTab myFragmentRecruitTab;

    @ViewInject(R.id.textSystemCount)
    private TextView textSystemCount;            //系统消息数量
    @ViewInject(R.id.btnSysMsg)
    private Button btnSysMsg;                    //最新一条系统消息
    @ViewInject(R.id.btnFreeGet)
    private Button btnFreeGet;                        //免费领取
    @ViewInject(R.id.btnSocialInsurance)
    private Button btnSocialInsurance;            //社保管理
    @ViewInject(R.id.btnRedPackage)
    private Button btnRedPackage;                //红包推荐


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_main_tab_my, container, false);
        SUB_TAG = TAG;
        // Must run before initListener, because the button fields are only assigned by this
        // injection and would be null otherwise.
        ViewUtils.inject(this, rootView);//初始化View注解工具
        initData();
        initListener();
        return rootView;
    }

    @Override
    protected void initData() {
        myFragmentJobTab = new MyFragmentJobTab();
        myFragmentRecruitTab = new MyFragmentRecruitTab();

        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        DTO_Ret ret = BaseApplication.dtoUserInfo();
        // The recruit tab goes on top when recruitSwitchStatus is 2, or when it is 1 and
        // jobSwitchStatus is not 2; the job tab goes on top in every other case. For example,
        // recruit 1 with job 2 puts the job tab on top, and recruit 0 also puts the job tab on
        // top.
        if (ret.recruitInfo.recruitSwitchStatus != 2) {
            if (ret.recruitInfo.recruitSwitchStatus == 1) {
                if (ret.jobInfo.jobSwitchStatus == 2) {
                    fragmentTransaction
                            .add(R.id.fragmentTop, myFragmentJobTab);
                    fragmentTransaction.add(R.id.fragmentBottom,
                            myFragmentRecruitTab);
                } else {
                    fragmentTransaction.add(R.id.fragmentTop,
                            myFragmentRecruitTab);
                    fragmentTransaction
                            .add(R.id.fragmentBottom, myFragmentJobTab);
                }
            } else {
                fragmentTransaction
                        .add(R.id.fragmentTop, myFragmentJobTab);
                fragmentTransaction.add(R.id.fragmentBottom, myFragmentRecruitTab);
            }
        } else {
            fragmentTransaction.add(R.id.fragmentTop,
                    myFragmentRecruitTab);
            fragmentTransaction
                    .add(R.id.fragmentBottom, myFragmentJobTab);
        }

        // Commits even after the activity has saved its state instead of throwing, so the added
        // tabs may be missing after a state restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void initListener() {
        btnSysMsg.setOnClickListener(this);
        btnFreeGet.setOnClickListener(this);
        btnSocialInsurance.setOnClickListener(this);
        btnRedPackage.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFreeGet:
                ((MainActivity) getActivity()).main_tab_free_get.setChecked(true);
                break;
            case R.id.btnSocialInsurance:
                startActivity(new Intent(context, SIManagerActivity.class));
                break;
            case R.id.btnRedPackage:
                startActivity(new Intent(context, RecommendActivity.class));
                break;
            case R.id.btnSysMsg://系统消息
                startActivity(new Intent(context, SystemMessageActivity.class));
                break;
        }
    }

    /**
     * 设置消息数量
     */
    private void setSysMessageCount() {
        String msg = BaseApplication.dtoUserInfo().userInfo.msgTitle;
        // Shows the latest message title, or placeholder text when the title is null or empty.
        if (!TextUtils.isEmpty(msg)) {
            btnSysMsg.setText(msg);
        } else {
            btnSysMsg.setText("暂无系统消息");
        }
        // The badge is shown only for a positive count, so 3 shows "3", while zero or a negative
        // count hides it.
        if (BaseApplication.unReadMessageCount > 0) {
            textSystemCount.setText(String.valueOf(BaseApplication.unReadMessageCount));
            textSystemCount.setVisibility(View.VISIBLE);
        } else {
            textSystemCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so the title and badge follow whatever BaseApplication holds
        // at that moment.
        setSysMessageCount();
        if ((myFragmentJobTab == null) || (myFragmentRecruitTab == null)) {
            initData();
        }
    }
}
