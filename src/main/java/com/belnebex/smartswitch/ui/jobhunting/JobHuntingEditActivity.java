/*
 * Lets the user edit and submit a job-seeking intention made of a title, a body text, a target
 * location type and a set of contacts. On creation it prefills the form from the cached user info
 * and, when online, loads example intentions into a swipeable overlay. Confirming validates the
 * form, marks the edited entity as published or not, and uploads it in a background task; the
 * server's answer and the entity's statuses decide whether the page refreshes user info, shows a
 * review notice, offers to turn on the job switch, or closes. Contacts and location come back from
 * child activities through onActivityResult, keyed by the view IDs used as request codes, and are
 * written into the same entity the upload sends. A switch change reports back through the Handler,
 * whose callback refreshes user info and closes the page.
 */
package com.belnebex.smartswitch.ui.jobhunting;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.utils.utils.EdittextUtils;
import com.ralrovel.utils.utils.HardwareStateCheck;
import com.ralrovel.utils.view.MListView;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.adapter.JISelectedContactsListAdapter;
import com.belnebex.smartswitch.adapter.ViewPagerAdapter;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.dto.DTO_RetList;
import com.belnebex.smartswitch.entity.Entity_JobIntention;
import com.belnebex.smartswitch.entity.Entity_UserContact;
import com.belnebex.smartswitch.network.AsyncTaskChangeSwitchStatus;
import com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo;
import com.belnebex.smartswitch.network.Network_JobRecruitment;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener and Handler callback, so one switch on view ID and one on message
 * what route every event.
 */
public class JobHuntingEditActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    public static final String TAG = "求职意向编辑页面";
    @ViewInject(R.id.buttonReturn)
    private ImageView buttonReturn;
    @ViewInject(R.id.btnConfirm)
    private Button btnConfirm;
    @ViewInject(R.id.editJobIntentionTitle)
    private EditText editJobIntentionTitle;
    @ViewInject(R.id.editJobIntention)
    private EditText editJobIntention;
    @ViewInject(R.id.listSelectedContacts)
    private MListView listSelectedContacts;
    @ViewInject(R.id.btnUseExample)
    private Button btnUseExample;
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.relativeJobIntentionExample)
    private RelativeLayout relativeJobIntentionExample;
    @ViewInject(R.id.btnJIExampleLeft)
    private ImageView btnJIExampleLeft;
    @ViewInject(R.id.btnJIExampleRight)
    private ImageView btnJIExampleRight;
    @ViewInject(R.id.btnLayoutJobIntentionExample)
    private Button btnLayoutJobIntentionExample;
    @ViewInject(R.id.textJobIntentionContactsTags)
    private TextView textJobIntentionContactsTags;
    @ViewInject(R.id.imageClose)
    private ImageView imageClose;
    @ViewInject(R.id.btnSelectNewContacts)
    private Button btnSelectNewContacts;




    /**
     * The same list instance is handed to the ViewPagerAdapter in initData and filled later, so
     * the pager is empty until the examples arrive.
     */
    private List<View> jobIntentionExampleViewList;//求职意向页面示例
    /**
     * Null until the example request succeeds; the arrow handlers check it before paging.
     */
    private List<Entity_JobIntention> jobIntentionExampleDataList;// JobRecruitment示例
    private ViewPagerAdapter viewPagerAdapter;
    private JISelectedContactsListAdapter contactsListAdapter; // 联系人列表适配器
    private Network_JobRecruitment networkJobRecruitment;
    private String jobContent;
    /**
     * Set only by a successful example request; while loading, offline or after a failed request
     * it stays false, so the button still toggles the overlay.
     */
    private boolean noExample; // true:暂无示例
    private String jobContentTitle;
    /**
     * The one entity that is edited and uploaded: replaced by the cached user's job info when
     * there is one, then given contacts, location type, title, content and publish flag before
     * upload.
     */
    private Entity_JobIntention entityJobIntention = new Entity_JobIntention();
    /**
     * Passed to AsyncTaskChangeSwitchStatus so its result arrives in handleMessage.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_intention_edit);
        SUB_TAG = TAG;
        // Must run after setContentView and before initData and initListener, which both use the
        // injected views.
        ViewUtils.inject(this);
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        handler = new Handler(this);
        networkJobRecruitment = Network_JobRecruitment.getInstance();
        contactsListAdapter = new JISelectedContactsListAdapter(context, new ArrayList<Entity_UserContact>());
        listSelectedContacts.setAdapter(contactsListAdapter);
        listSelectedContacts.setVisibility(View.GONE);


        jobIntentionExampleViewList = new ArrayList<View>();

        viewPagerAdapter = new ViewPagerAdapter(jobIntentionExampleViewList);
        viewPager.setAdapter(viewPagerAdapter);

        // Without a connection the examples are never requested, so the pager stays empty.
        if (HardwareStateCheck.isConectInternet(context)) {
            new AsyncTaskLoadIntentionExampleList().execute();
        } else {
            showLongToast("您的网络出错了，请检查网络连接");
        }

        // Prefills the form only when cached user info exists; otherwise the fresh entity created
        // with the field is edited.
        DTO_Ret dtoRet = BaseApplication.dtoUserInfo();
        if (dtoRet!=null){
            setJobIntention(dtoRet.jobInfo);
        }


    }

    /**
     * Adopts ej as the edited entity and copies its title and content into the edit boxes; empty
     * values leave a box untouched, and a null ej changes nothing.
     */
    private void setJobIntention(Entity_JobIntention ej) {
        if (ej != null) {
            this.entityJobIntention=ej;
            // 获取编辑框内容
            jobContentTitle=ej.jobTitle;
            if (!TextUtils.isEmpty(jobContentTitle)) {
                editJobIntentionTitle.setText(jobContentTitle);
            }
            jobContent=ej.jobContent;
            if (!TextUtils.isEmpty(jobContent)) {
                editJobIntention.setText(jobContent);
            }
            // Runs after the field is reassigned, so the contacts converted from ej end up stored
            // on ej itself.
            setContactsList(ej);
        }

    }



    @Override
    protected void initListener() {
        btnConfirm.setOnClickListener(this);
        btnUseExample.setOnClickListener(this);
        btnJIExampleLeft.setOnClickListener(this);
        btnJIExampleRight.setOnClickListener(this);
        buttonReturn.setOnClickListener(this);
        textJobIntentionContactsTags.setOnClickListener(this);
        btnLayoutJobIntentionExample.setOnClickListener(this);
        imageClose.setOnClickListener(this);
        btnSelectNewContacts.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonReturn:
                finish();
                break;
            // Checks run in order and only the first failure is toasted, e.g. title "ab" with a
            // 9-character body passes the title rule and stops at the 10-character rule.
            case R.id.btnConfirm:
                MobclickAgent.onEvent(context, "myinfo_id14");
                // 获取编辑框内容
                boolean isOk=false;
                // Only the title is trimmed; spaces in the body count toward its 10-character
                // minimum.
                jobContentTitle= String.valueOf(editJobIntentionTitle.getText().toString().trim());
                jobContent= String.valueOf(editJobIntention.getText());
                // 判断编辑内容是否为空
                if (TextUtils.isEmpty(jobContentTitle)) {
                    showShortToast("请输入标题");
                } else if (TextUtils.isEmpty(jobContent)) {
                    showShortToast("请输入求职意向");
                }else if (jobContentTitle.length()<2){
                    showShortToast("求职意向标题至少2个字以上哦~~");
                }else if (jobContent.length()<10){
                    showShortToast("招聘意向至少10个字以上哦~~");
                }else if (entityJobIntention.jobLocationType==0){
                    showShortToast("请设置求职目标位置");
                }else if (entityJobIntention.contactEntitys == null || entityJobIntention.contactEntitys.isEmpty()){
                    // 判断联系人是否为空
                    showShortToast("请至少选择一个手机号码或电子邮箱作为您的联系方式");
                }else{
                    isOk=true;
                }
                // isPub records whether every check passed; it later decides which path the upload
                // result takes.
                entityJobIntention.isPub=(isOk) ? 1:0;
                // 校验未通过时，只有草稿继续上传
                if (!isOk&&entityJobIntention.jobIsDraft!=1){
                    // A non-draft that fails a check stops here after its toast, with isPub
                    // already set to 0.
                    break;
                }


                // Title and content are copied into the entity in the task's onPreExecute, on the
                // UI thread, before the background call reads it.
                new AsyncTaskUploadJobIntention().execute();
                break;

            case R.id.btnUseExample:
                if (noExample) {
                    showLongToast("暂无示例");
                    break;
                }

                // Toggles the overlay; the keyboard is hidden from both edit boxes only when
                // opening it.
                if (relativeJobIntentionExample.getVisibility() == View.GONE) {
                    EdittextUtils.hideSoftInputFromInputMethod(context,editJobIntentionTitle);
                    EdittextUtils.hideSoftInputFromInputMethod(context,editJobIntention);
                    relativeJobIntentionExample.setVisibility(View.VISIBLE);
                } else {
                    relativeJobIntentionExample.setVisibility(View.GONE);
                }
                break;
            case R.id.textJobIntentionContactsTags:
                DialogUtils.showTipsMessageDialog(context, textJobIntentionContactsTags.getText().toString(), "Job_2_1");
                break;
            case R.id.btnSelectNewContacts:
                Intent intentNewContacts = new Intent(context, JobHuntingEditContactsActivity.class);
                // The view ID doubles as the request code and is matched again in
                // onActivityResult.
                startActivityForResult(intentNewContacts, R.id.btnSelectNewContacts);
                break;
            case R.id.btnLayoutJobIntentionExample:
                relativeJobIntentionExample.setVisibility(View.GONE);
                break;
            case R.id.imageClose:
                relativeJobIntentionExample.setVisibility(View.GONE);
                break;
            case R.id.btnJIExampleRight:
                // Paging needs at least two examples; with exactly one, loading also hides both
                // arrows.
                if (jobIntentionExampleDataList != null && jobIntentionExampleDataList.size() > 1) {
                    nextJIExample();
                }
                break;
            case R.id.btnJIExampleLeft:
                if (jobIntentionExampleDataList != null && jobIntentionExampleDataList.size() > 1) {
                    previousJIExample();
                }
                break;
            case R.id.btnSelectLocation:
                Intent intentLctSelect = new Intent(context, JobHuntingEditLocationActivity.class);
                startActivityForResult(intentLctSelect, R.id.btnSelectLocation);
                break;
        }
    }

    /**
     * Converts ej's raw contact data into contact entities, stores them on the edited entity and
     * shows them; with no data only the list is hidden, and contacts already on the entity are
     * kept.
     */
    private void setContactsList(Entity_JobIntention ej) {

        // 更新联系人tag对应的联系方式列表信息
        if (ej.jobContact != null && !ej.jobContact.isEmpty()) {
            entityJobIntention.contactEntitys=Entity_UserContact.progressDataToEntityList(ej.jobContact);
            contactsListAdapter.setList(entityJobIntention.contactEntitys);
            contactsListAdapter.notifyDataSetChanged();
            listSelectedContacts.setVisibility(View.VISIBLE);
        } else {
            listSelectedContacts.setVisibility(View.GONE);
        }
    }

    /**
     * 下一个求职意向示例
     */
    private void nextJIExample() {
        // Wraps from the last page to the first: with 3 examples, page 2 goes to 0, any other page
        // to the next index.
        int nowImageId = viewPager.getCurrentItem();
        if (jobIntentionExampleDataList != null && jobIntentionExampleDataList.size() > 0) {
            if (nowImageId == jobIntentionExampleDataList.size() - 1) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(++nowImageId);
            }
        }
    }

    /**
     * 上一个求职意向示例
     */
    private void previousJIExample() {
        // Wraps the other way: with 3 examples, page 0 goes to 2, any other page to the previous
        // index.
        int nowImageId = viewPager.getCurrentItem();
        if (jobIntentionExampleDataList != null && jobIntentionExampleDataList.size() > 0) {
            if (nowImageId == 0) {
                viewPager.setCurrentItem(jobIntentionExampleDataList.size() - 1);
            } else {
                viewPager.setCurrentItem(--nowImageId);
            }
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case AsyncTaskChangeSwitchStatus.msgWhat:
                new AsyncTaskLoadUserInfo(context,false).execute();
                finish();
                break;
        }
        return false;
    }


    // 异步任务获取求职意向示例列表数据
    class AsyncTaskLoadIntentionExampleList extends AsyncTask<Void, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute on the UI thread.
         */
        private DTO_RetList dtoRetSwitchAndJIExampleList;

        @Override
        protected void onPreExecute() {
            DialogUtils.showSampleProgressDialog(context);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Requests the example list with the arguments 15 and 1; the pages shown are whatever
            // the response holds.
            dtoRetSwitchAndJIExampleList = networkJobRecruitment.getJobCaseList(15, 1);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            DialogUtils.closeProgressDialog();
            // Failures only toast; the data list and noExample are left as they were.
            if (dtoRetSwitchAndJIExampleList == null) {
                showShortToast("服务器繁忙，请稍候重试");
            } else if (dtoRetSwitchAndJIExampleList.retCode != DTO_Ret.OK) {
                showShortToast(dtoRetSwitchAndJIExampleList.retMsg);
            } else {
                // 程序执行到此，网络请求成功
                jobIntentionExampleDataList = dtoRetSwitchAndJIExampleList.jobCaseList;
                // A null list from the server counts as size 0 and takes the noExample branch.
                int jobIntentionExampleDataListSize = jobIntentionExampleDataList == null ? 0 : jobIntentionExampleDataList.size();

                if (jobIntentionExampleDataList != null && jobIntentionExampleDataListSize != 0) {
                    LayoutInflater inflater;
                    TextView textTitle;
                    TextView textContent;
                    View view;
                    String title;
                    String content;
                    noExample = false;
                    // A single example hides both arrows, matching the size check in the arrow
                    // handlers.
                    if (jobIntentionExampleDataListSize==1){
                        btnJIExampleLeft.setVisibility(View.GONE);
                        btnJIExampleRight.setVisibility(View.GONE);
                    }else{
                        btnJIExampleLeft.setVisibility(View.VISIBLE);
                        btnJIExampleRight.setVisibility(View.VISIBLE);
                    }
                    inflater = LayoutInflater.from(context);
                    for (Entity_JobIntention jobIntention : jobIntentionExampleDataList) {
                        // Each example gets its own page inflated without a parent; an empty title
                        // or content leaves that view's layout text as it is.
                        view = inflater.inflate(R.layout.item_ji_example_viewpager, null);
                        if (view != null) {
                            textTitle = (TextView) view.findViewById(R.id.textTitle);
                            textContent = (TextView) view.findViewById(R.id.textContent);
                            title=jobIntention.jobTitle;
                            content=jobIntention.jobContent;
                            if (!TextUtils.isEmpty(title)) {
                                textTitle.setText(title);
                            }
                            if (!TextUtils.isEmpty(content)) {
                                textContent.setText(content);
                            }
                        }
                        jobIntentionExampleViewList.add(view);

                    }

                    // Passes the list the adapter already holds, then notifies it so the new pages
                    // appear.
                    viewPagerAdapter.setList(jobIntentionExampleViewList);
                    viewPagerAdapter.notifyDataSetChanged();

                } else {
                    noExample = true;
                }
                super.onPostExecute(aVoid);
            }
        }
    }

    // 异步任务上传求职意向
    class AsyncTaskUploadJobIntention extends AsyncTask<Void, Void, DTO_Ret> {

        @Override
        protected void onPreExecute() {
            // Copies the values read at confirm time, so the entity sent matches what was
            // validated.
            entityJobIntention.jobTitle=jobContentTitle;
            entityJobIntention.jobContent=jobContent;

            DialogUtils.showSampleProgressDialog(context);
            super.onPreExecute();
        }

        @Override
        protected DTO_Ret doInBackground(Void... params) {

            // Sends the whole entity, including isPub, contacts and location type set earlier.
            return networkJobRecruitment.setJob(entityJobIntention);
        }

        @Override
        protected void onPostExecute(DTO_Ret dtoRet) {
            DialogUtils.closeProgressDialog();
            super.onPostExecute(dtoRet);
            if (dtoRet == null) {
                showShortToast("服务器繁忙，请稍候重试");
            } else if (dtoRet.retCode != DTO_Ret.OK) {
                showShortToast(dtoRet.retMsg);
            } else {
                // An unpublished save, a draft that failed the checks, only refreshes user info
                // and keeps the page open. A published one with jobCheckStatus other than 0 or 1
                // refreshes and shows a review notice; with status 0 or 1 and jobSwitchStatus 0 or
                // 1 it asks about the switch; otherwise it toasts, refreshes and closes. Statuses
                // are read from the local entity, not from the response.
                if (entityJobIntention.isPub != 1) {
                    // 不是发布
                    // 更新基本信息
                    new AsyncTaskLoadUserInfo(context,false).execute();
                } else {
                    // 是发布
                    // 判断审核状态
                    if (entityJobIntention.jobCheckStatus != 0 && entityJobIntention.jobCheckStatus != 1) {
                        // 更新基本信息
                        new AsyncTaskLoadUserInfo(context,false).execute();

                        // 完成确定，关闭当前activity
                        DialogUtils.showMessageDialog(context, "提示", "修改成功，管理员会尽快对您的资料进行审核，请您耐心等待。", "确定", null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The page closes only when the dialog's button is pressed.
                                finish();
                            }
                        },null);

                    } else {
                        // 判断开关
                        if (entityJobIntention.jobSwitchStatus == 0 || entityJobIntention.jobSwitchStatus == 1) {
                            // 询问是否开启开关
                            DialogUtils.showMessageDialog(context, "提示", "您的资料已经完善，可以开启求职开关，是否立即打开？"
                                    , "打开开关", "以后再说", new View.OnClickListener() {
                                        // Both answers start AsyncTaskChangeSwitchStatus with the
                                        // handler, so the page closes in handleMessage once the
                                        // change reports back; they differ only in the second
                                        // argument, 1 here and 0 for the other answer.
                                        @Override
                                        public void onClick(View view) {
                                            // 开启开关
                                            new AsyncTaskChangeSwitchStatus(context, handler).execute(1, 1);
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // 不开启开关
                                            showLongToast("修改成功");
                                            // Sends the same first argument as the open answer but
                                            // 0 as the second.
                                            new AsyncTaskChangeSwitchStatus(context, handler).execute(1, 0);
                                        }
                                    });
                        } else {
                            showLongToast("修改成功");
                            // 更新基本信息
                            new AsyncTaskLoadUserInfo(context,false).execute();
                            // Finishes right after starting the refresh task, without waiting for
                            // it.
                            finish();
                        }

                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are ignored unless the child returned RESULT_OK with data.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case R.id.btnSelectNewContacts:
                    // The local variable shadows the field; only its contacts are copied onto the
                    // edited entity, so title, location and statuses are kept.
                    Entity_JobIntention entityJobIntention = (Entity_JobIntention) data.getSerializableExtra("entity");
                    if (entityJobIntention.contactEntitys!=null && !entityJobIntention.contactEntitys.isEmpty()) {
                        this.entityJobIntention.contactEntitys=entityJobIntention.contactEntitys;
                        contactsListAdapter.setList(entityJobIntention.contactEntitys);
                        contactsListAdapter.notifyDataSetChanged();
                        listSelectedContacts.setVisibility(View.VISIBLE);
                    } else {
                        // An empty result only hides the list; contacts already on the entity
                        // remain and still satisfy the confirm check.
                        listSelectedContacts.setVisibility(View.GONE);
                    }
                    break;
                case R.id.btnSelectLocation:
                    // A missing type falls back to 0, which the confirm check rejects.
                    this.entityJobIntention.jobLocationType = data.getIntExtra("type", 0);
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public void onBackPressed() {
        // Back closes the example overlay first; only a press with the overlay hidden leaves the
        // page.
        if (relativeJobIntentionExample.getVisibility()==View.VISIBLE){
            relativeJobIntentionExample.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }
}
