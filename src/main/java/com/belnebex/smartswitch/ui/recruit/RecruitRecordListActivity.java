/*
 * Shows the logged-in user's recruitment records in two paged lists, received (tab 1) and sent
 * (tab 2), and switches between them with two buttons. initData checks for login info, gives each
 * list its own MBaseAdapter and loads the first page. Pull-to-refresh, load-more and tab clicks
 * all go through startLoadData with flag 0 (replace) or 1 (append). That call runs
 * AsyncTaskLoadRecruit, which fetches page pageindex of tab nowTab, ten rows at a time.
 * onPostExecute merges the rows into that tab's list and sets the footer state, while
 * returnAndDataOp closes a failed or empty load. Both tabs share the one pageindex and nowTab.
 */
package com.belnebex.smartswitch.ui.recruit;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.utils.utils.HardwareStateCheck;
import com.ralrovel.utils.view.AutoListView;
import com.ralrovel.utils.view.ViewHolder;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.constants.ConstantsState;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.dto.DTO_RetList;
import com.belnebex.smartswitch.entity.Entity_JobIntention;
import com.belnebex.smartswitch.network.Network_JobRecruitment;
import com.belnebex.smartswitch.ui.MainActivity;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.belnebex.smartswitch.utils.ServiceDateUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class RecruitRecordListActivity extends BaseActivity implements View.OnClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

    /**
     * Assigned to SUB_TAG and also sent as the "acTag" extra to the detail screen.
     */
    public static final String TAG = "招聘记录列表页面";

    @ViewInject(R.id.buttonReturn)
    private ImageView btnReturn;
    @ViewInject(R.id.btnInRecord)
    private Button btnInRecord;
    @ViewInject(R.id.btnOutRecord)
    private Button btnOutRecord;
    @ViewInject(R.id.listViewInRecord)
    private AutoListView listViewInRecord;
    @ViewInject(R.id.listViewOutRecord)
    private AutoListView listViewOutRecord;
    
    @ViewInject(R.id.relativeLayout_no_data)
    private RelativeLayout relativeLayout_no_data;
    @ViewInject(R.id.textView_no_data)
    private TextView textView_no_data;

    /**
     * Backing lists for each tab; the adapters hold these same objects, so clear and addAll in
     * onPostExecute change what the lists show.
     */
    private List<Entity_JobIntention> entityInJobIntentions;
    private List<Entity_JobIntention> entityOutJobIntentions;

    private MBaseAdapter adapterInRecord;
    private MBaseAdapter adapterOutRecord;

    /**
     * 1-based page of the current tab, shared by both lists; onLoad raises it before fetching, and
     * failed or empty loads lower it again.
     */
    private int pageindex = 1;
    /**
     * 1 selects the received list, 2 the sent list; the value goes to the server query and decides
     * which list gets the result, and the default of 2 makes the first load fetch sent records.
     */
    private int nowTab = 2;

    @ViewInject(R.id.textInCount)
    private TextView textInCount;
    @ViewInject(R.id.textOutCount)
    private TextView textOutCount;
    @ViewInject(R.id.textInRecord)
    private TextView textInRecord;
    @ViewInject(R.id.textOutRecord)
    private TextView textOutRecord;
    @ViewInject(R.id.imageInCount)
    private ImageView imageInCount;
    @ViewInject(R.id.imageOutCount)
    private ImageView imageOutCount;

    /**
     * Set only in initData's logged-in branch.
     */
    private Network_JobRecruitment networkJobRecruitment;

    /**
     * Row status backgrounds, chosen in getView by jobStatus group.
     */
    private Drawable drawableStatusGreen;
    private Drawable drawableStatusGray;
    private Drawable drawableStatusOrange;

    /**
     * Red marks invalidated rows' titles, green the titles of normal rows.
     */
    private int colorRed;
    private int colorGreen;

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject, which binds the @ViewInject fields to
        // views in it.
        setContentView(R.layout.activity_recruit_record_list);
        this.SUB_TAG = TAG;
        ViewUtils.inject(this);
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        // Without user info the user is sent to MainActivity with its "my" tab checked, and this
        // screen finishes; lists, adapters and the network object then stay null.
        DTO_Ret dtoUserInfo = BaseApplication.dtoUserInfo();
        if (dtoUserInfo == null) {
            startActivity(new Intent(context, MainActivity.class));
            MainActivity.activity.main_tab_my.setChecked(true);
            finish();
        } else {
            networkJobRecruitment = Network_JobRecruitment.getInstance();
            // Counts come from cached user info and are not updated by the list loads.
            textInCount.setText(String.valueOf(dtoUserInfo.recruitInfo.getApplyCnt));
            textOutCount.setText(String.valueOf(dtoUserInfo.recruitInfo.sendInviteCnt));

            LayoutInflater inflater = LayoutInflater.from(context);

            drawableStatusGreen = this.getResources().getDrawable(R.drawable.ic_state_green);
            drawableStatusGray = this.getResources().getDrawable(R.drawable.ic_state_gray);
            drawableStatusOrange = this.getResources().getDrawable(R.drawable.ic_state_orange);
            colorRed = this.getResources().getColor(R.color.tag_color_red2);
            colorGreen = this.getResources().getColor(R.color.tag_color_green);

            // 收到招聘列表
            entityInJobIntentions = new ArrayList<Entity_JobIntention>();
            // Gets the field's own list object, so the field and adapter stay in step without
            // copying.
            adapterInRecord = new MBaseAdapter(entityInJobIntentions, inflater);
            listViewInRecord.setAdapter(adapterInRecord);
            listViewInRecord.setOnLoadListener(this);
            listViewInRecord.setOnRefreshListener(this);

            // 发出招聘列表
            entityOutJobIntentions = new ArrayList<Entity_JobIntention>();
            adapterOutRecord = new MBaseAdapter(entityOutJobIntentions, inflater);
            listViewOutRecord.setAdapter(adapterOutRecord);
            listViewOutRecord.setOnLoadListener(this);
            listViewOutRecord.setOnRefreshListener(this);

            // Flag 0 loads page 1 as a replacement; with nowTab at 2 this is the sent list.
            startLoadData(0);
        }
    }

    @Override
    protected void initListener() {
        btnReturn.setOnClickListener(this);
        btnOutRecord.setOnClickListener(this);
        btnInRecord.setOnClickListener(this);
        listViewInRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions 0 and size+1 are skipped as the list's header and footer rows, and the
                // data index is position-1; with 3 rows, positions 1..3 map to indexes 0..2.
                if (position != 0 && position != entityInJobIntentions.size() + 1) {
                    Entity_JobIntention entityJobIntention = entityInJobIntentions.get(position - 1);
                    // The list view id serves as the request code and names which list opened the
                    // detail screen.
                    startActivityForResult(new Intent(context, JobIntentionDetailsActivity.class).putExtra("acTag", TAG).putExtra("entity", entityJobIntention),
                            R.id.listViewInRecord);
                }
            }
        });
        listViewOutRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0 && position != entityOutJobIntentions.size() + 1) {
                    Entity_JobIntention entityJobIntention = entityOutJobIntentions.get(position - 1);
                    startActivityForResult(new Intent(context, JobIntentionDetailsActivity.class).putExtra("acTag", TAG).putExtra("entity", entityJobIntention),
                            R.id.listViewOutRecord);
                }
            }
        });
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.buttonReturn:
            finish();
            break;
        case R.id.btnOutRecord:
            // nowTab must change before startLoadData, since the task reads it to choose the query
            // and the target list.
            nowTab = 2;
            listViewInRecord.setVisibility(View.GONE);
            listViewOutRecord.setVisibility(View.VISIBLE);
            textInRecord.setTextColor(getResources().getColor(R.color.text_color));
            textOutRecord.setTextColor(getResources().getColor(R.color.tag_color_green));
            imageInCount.setVisibility(View.GONE);
            imageOutCount.setVisibility(View.VISIBLE);
            // The shared no-data panel is hidden on each switch; a reload that finds nothing shows
            // it again.
            if (relativeLayout_no_data.getVisibility()==View.VISIBLE) {
                relativeLayout_no_data.setVisibility(View.GONE);
            }
            // Fetches only when this tab has no rows; otherwise the cached rows stay and pageindex
            // is not reset.
            if (entityOutJobIntentions.isEmpty()) {
                pageindex = 1;
                startLoadData(0);
            }
            break;
        case R.id.btnInRecord:
            nowTab = 1;
            listViewInRecord.setVisibility(View.VISIBLE);
            listViewOutRecord.setVisibility(View.GONE);
            textInRecord.setTextColor(getResources().getColor(R.color.tag_color_green));
            textOutRecord.setTextColor(getResources().getColor(R.color.text_color));
            imageInCount.setVisibility(View.VISIBLE);
            imageOutCount.setVisibility(View.GONE);
            if (relativeLayout_no_data.getVisibility()==View.VISIBLE) {
                relativeLayout_no_data.setVisibility(View.GONE);
            }
            if (entityInJobIntentions.isEmpty()) {
                pageindex = 1;
                startLoadData(0);
            }

        default:
            break;
        }
    }

    @Override
    public void onLoad() {
        // Advances before fetching; for example with page 2 shown this asks for page 3, and an
        // empty or failed result returns it to 2.
        pageindex++;
        startLoadData(1);
    }

    @Override
    public void onRefresh() {
        // Back to page 1; flag 0 makes a successful result replace the current rows.
        pageindex = 1;
        startLoadData(0);
    }

    /**
     * flag 0 is refresh and 1 is load-more; it is passed as a String because the task takes String
     * params.
     */
    private void startLoadData(int flag) {
        if (HardwareStateCheck.isConectInternet(context)) {
            new AsyncTaskLoadRecruit().execute(String.valueOf(flag));
        } else {
            // With no connection, the pending refresh or load spinner of the current tab is
            // stopped, and a load-more gives back its page increment.
            showShortToast("您的网络出错了，请检查网络连接");
            AutoListView listView = nowTab == 1 ? listViewInRecord : listViewOutRecord;
            if (flag == 0) {
                listView.onRefreshComplete();
            } else if (flag == 1) {
                pageindex--;
                listView.onLoadComplete();
            }
        }
    }

    /**
     * Renders Entity_JobIntention rows; one instance serves each tab.
     */
    class MBaseAdapter extends BaseAdapter {

        private List<Entity_JobIntention> entityJobIntentions;
        private LayoutInflater inflater;
        private int padding;

        public MBaseAdapter(List<Entity_JobIntention> entityJobIntentions, LayoutInflater inflater) {
            this.entityJobIntentions = entityJobIntentions;
            this.inflater = inflater;
            padding = getResources().getDimensionPixelSize(R.dimen.ac_hor_small_margin);
        }

        /**
         * onPostExecute passes in the list this adapter already holds.
         */
        public void setList(List<Entity_JobIntention> entityInviteList) {
            this.entityJobIntentions = entityInviteList;
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            return this.entityJobIntentions.size();
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Entity_JobIntention getItem(int position) {
            Entity_JobIntention entityJobIntention = null;
            // Returns null for an empty list; getView reads fields of the result without a null
            // check.
            if (entityJobIntentions != null && entityJobIntentions.size() > 0) {
                entityJobIntention = entityJobIntentions.get(position);
            }
            return entityJobIntention;
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows; child views are looked up by id through ViewHolder.get.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_recruit_record_list, null);
            }
            ImageView imageUserAvatar = ViewHolder.get(convertView, R.id.imageUserAvatar);
            TextView textJobIntentionTitle = ViewHolder.get(convertView, R.id.textJobIntentionTitle);
            TextView textDistance = ViewHolder.get(convertView, R.id.textDistance);
            TextView textStatus = ViewHolder.get(convertView, R.id.textStatus);
            RelativeLayout layoutUserAvatar = ViewHolder.get(convertView, R.id.layoutUserAvatar);
            Entity_JobIntention entity = getItem(position);
            String createDate = ServiceDateUtils.yyyymmdd(entity.createDate);
            // Three row forms: checkStatus 0 or 1 with jobSwitchStatus other than 0 or 1 gives a
            // full row; checkStatus 0 or 1 with jobSwitchStatus 0 or 1 gives the closed-switch
            // row; any other checkStatus gives the admin-deleted row.
            if (entity.checkStatus == 0 || entity.checkStatus == 1) {
                layoutUserAvatar.setVisibility(View.VISIBLE);
                if (entity.jobSwitchStatus != 0 && entity.jobSwitchStatus != 1) {
                    // The remote avatar is used only when imgType is nonzero and a URL is present;
                    // otherwise the default avatar is used.
                    if (entity.imgType != 0 && !TextUtils.isEmpty(entity.imgUrl)) {
                        BaseApplication.asyncImageLoader.loadDrawable(imageUserAvatar, entity.imgUrl);
                    } else {
                        imageUserAvatar.setImageResource(R.drawable.ic_common_avatar_n);
                    }
                    // Under 1000 the distance shows as whole metres after the date.
                    if (entity.distance < 1000) {
                        textDistance.setText(createDate + " " + entity.distance + "米");
                    } else {
                        // Converts to kilometres with one decimal: 2345 gives 2345/100 = 23, then
                        // 23/10.0 = 2.3.
                        double distanceDouble = Math.round(entity.distance / 100) / 10.0;
                        // From 1,000,000 metres on, a fixed "over 1000 km" text replaces the
                        // number.
                        if (distanceDouble < 1000) {
                            textDistance.setText(createDate + " " + distanceDouble + "公里");
                        } else {
                            textDistance.setText(createDate + " 1000公里外");
                        }
                    }

                    textJobIntentionTitle.setTextColor(colorGreen);
                    if (!TextUtils.isEmpty(entity.jobTitle)) {
                        textJobIntentionTitle.setText(entity.jobTitle);
                    } else {
                        textJobIntentionTitle.setText("未设置求职意向标题");
                    }

                    // The label comes from the RecordStatus constant named "id" plus jobStatus,
                    // e.g. id4; a jobStatus with no such constant makes valueOf throw
                    // IllegalArgumentException.
                    textStatus.setText(ConstantsState.RecordStatus.valueOf("id" + entity.jobStatus).toString());
                    // Groups 0/1/6 orange, 2/3/7/8 gray, 4/5/9/10 green; other values leave the
                    // recycled view's current background.
                    switch (entity.jobStatus) {
                    case 0:
                    case 1:
                    case 6:
                        textStatus.setBackgroundDrawable(drawableStatusOrange);
                        break;
                    case 2:
                    case 3:
                    case 7:
                    case 8:
                        textStatus.setBackgroundDrawable(drawableStatusGray);
                        break;
                    case 4:
                    case 5:
                    case 9:
                    case 10:
                        textStatus.setBackgroundDrawable(drawableStatusGreen);
                        break;
                    default:
                        break;
                    }

                } else {
                    // The switch-closed row shows only the date and a gray invalid status.
                    textDistance.setText(createDate);
                    textJobIntentionTitle.setText("对方已关闭求职开关");
                    textJobIntentionTitle.setTextColor(colorRed);
                    textStatus.setText("信息已失效");
                    textStatus.setBackgroundDrawable(drawableStatusGray);
                    imageUserAvatar.setImageResource(R.drawable.ic_common_avatar_n);
                }
            } else {
                // A checkStatus other than 0 or 1 gives the deleted-by-admin row, with the same
                // invalid styling.
                textDistance.setText(createDate);
                textJobIntentionTitle.setText("此信息已被管理员删除");
                textJobIntentionTitle.setTextColor(colorRed);
                textStatus.setText("信息已失效");
                textStatus.setBackgroundDrawable(drawableStatusGray);
                imageUserAvatar.setImageResource(R.drawable.ic_common_avatar_n);
            }
            // Applied after the background, because setting a background drawable can replace the
            // view's padding with the drawable's own.
            textStatus.setPadding(padding, padding, padding, padding);
            return convertView;
        }

    }

    /**
     * Fetches one page off the main thread and applies it to the current tab's list on the main
     * thread.
     */
    class AsyncTaskLoadRecruit extends AsyncTask<String, Void, Void> {

        /**
         * Written in doInBackground and read in onPostExecute; funFlag keeps the 0 (refresh) or 1
         * (load-more) flag.
         */
        private DTO_RetList dtoRetList;
        private int funFlag;

        /*
         * (non-Javadoc)
         * 
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            // Shows a progress dialog for the load; onPostExecute closes it on every path.
            DialogUtils.showSampleProgressDialog(context);
            super.onPreExecute();
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Void doInBackground(String... params) {
            funFlag = Integer.parseInt(params[0]);
            // Reads nowTab and pageindex when the task runs; ten rows per page, and the result's
            // listCount gives the total rows.
            dtoRetList = networkJobRecruitment.getRecruitRecList(nowTab, pageindex, 10);
            return null;
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Void result) {
            DialogUtils.closeProgressDialog();
            // A null result and a server error code both go to returnAndDataOp after the toast.
            if (dtoRetList == null) {
                showLongToast("服务器繁忙，请稍候重试");
                returnAndDataOp();
            } else if(dtoRetList.retCode!=DTO_Ret.OK){
                showLongToast(dtoRetList.retMsg);
                returnAndDataOp();
            } else {
                if (nowTab==1) {
                    // An empty page on refresh clears the list and shows the tab's no-data hint;
                    // an empty load-more page is handled like a failure, which undoes the page
                    // increment.
                    if (dtoRetList.recruitRecList.isEmpty()) {
                        if (funFlag == 0) {
                            entityInJobIntentions.clear();
                            relativeLayout_no_data.setVisibility(View.VISIBLE );
                            textView_no_data.setText(getString(R.string.text_hint_has_no_receive_hands_wants));
                        }
                        returnAndDataOp();
                        return;
                    } else {
                        relativeLayout_no_data.setVisibility(View.GONE);
                    }
                    // Refresh clears before addAll, so page 1 replaces the old rows; load-more
                    // appends.
                    if (funFlag == 0) {
                        entityInJobIntentions.clear();
                        listViewInRecord.onRefreshComplete();
                    } else if (funFlag == 1) {
                        listViewInRecord.onLoadComplete();
                    }
                    entityInJobIntentions.addAll(dtoRetList.recruitRecList);
                    adapterInRecord.setList(entityInJobIntentions);
                    // Footer state 1 marks everything loaded and 2 marks more available; with
                    // listCount 25, 20 rows give 2 and 25 give 1.
                    if (entityInJobIntentions.size() >= dtoRetList.listCount) {
                        listViewInRecord.setFooterState(1);
                    } else {
                        listViewInRecord.setFooterState(2);
                    }
                    adapterInRecord.notifyDataSetChanged();
                } else {
                    // Same flow as tab 1, applied to the sent list and its hint text.
                    if (dtoRetList.recruitRecList.isEmpty()) {
                        if (funFlag == 0) {
                            entityOutJobIntentions.clear();
                            relativeLayout_no_data.setVisibility(View.VISIBLE );
                            textView_no_data.setText(getString(R.string.text_hint_has_no_send_invite));
                        }
                        returnAndDataOp();
                        return;
                    } else {
                        relativeLayout_no_data.setVisibility(View.GONE);
                    }
                    if (funFlag == 0) {
                        entityOutJobIntentions.clear();
                        listViewOutRecord.onRefreshComplete();
                    } else if (funFlag == 1) {
                        listViewOutRecord.onLoadComplete();
                    }
                    entityOutJobIntentions.addAll(dtoRetList.recruitRecList);
                    adapterOutRecord.setList(entityOutJobIntentions);
                    // Same all-loaded check as the received list, against the same listCount.
                    if (entityOutJobIntentions.size() >= dtoRetList.listCount) {
                        listViewOutRecord.setFooterState(1);
                    } else {
                        listViewOutRecord.setFooterState(2);
                    }
                    adapterOutRecord.notifyDataSetChanged();
                }
                super.onPostExecute(result);
            }
        }

        /**
         * Stops the current tab's refresh or load indicator, undoes a load-more page increment,
         * sets footer state 0 and redraws so a cleared list shows empty.
         */
        private void returnAndDataOp() {
            if (nowTab == 1) {
                if (funFlag == 0) {
                    listViewInRecord.onRefreshComplete();
                } else if (funFlag == 1) {
                    pageindex--;
                    listViewInRecord.onLoadComplete();
                }
                listViewInRecord.setFooterState(0);
                adapterInRecord.notifyDataSetChanged();
            } else {
                if (funFlag == 0) {
                    listViewOutRecord.onRefreshComplete();
                } else if (funFlag == 1) {
                    pageindex--;
                    listViewOutRecord.onLoadComplete();
                }
                listViewOutRecord.setFooterState(0);
                adapterOutRecord.notifyDataSetChanged();
            }
        }
    }

}
