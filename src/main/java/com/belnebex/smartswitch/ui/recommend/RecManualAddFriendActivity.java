/*
 * Collects a referral's name and mobile number, validates them on the main thread, and submits
 * them through the shared Network_RecommendFriend instance in a background task. onCreate calls
 * initView, initData and initListener in that order, so the views exist before listeners are
 * attached and the network instance is set before any click can start a task. The click handler
 * writes the name and mobile fields that AsyncTaskRecommend later reads off the main thread. A
 * zero status flags RecContactsListActivity for a refresh and closes the screen, while a nonzero
 * status is shown in a dialog.
 */
package com.belnebex.smartswitch.ui.recommend;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralrovel.utils.utils.HardwareStateCheck;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.constants.ConstantsState;
import com.belnebex.smartswitch.dto.DTO_RetSocial;
import com.belnebex.smartswitch.network.Network_RecommendFriend;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 推荐好友页面
 */
public class RecManualAddFriendActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "手动填写推荐好友页面";
    private ImageView buttonReturn;
    private EditText editTextName, editTextMobile;
    private Button btnRecommend;
    private String name, mobile;

    private Network_RecommendFriend network_RecommendFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rec_add_friend);
        // SUB_TAG is inherited from BaseActivity and is set to this screen's label before the init
        // steps run.
        SUB_TAG = TAG;
        initView();
        initData();
        initListener();
    }

    @Override
    protected void initView() {
        buttonReturn = (ImageView) findViewById(R.id.button_return);
        editTextName = (EditText) findViewById(R.id.editText_recommend_name);
        editTextMobile = (EditText) findViewById(R.id.editText_recommend_telephone);
        btnRecommend = (Button) findViewById(R.id.button_recommend);
    }

    @Override
    protected void initData() {
        network_RecommendFriend = Network_RecommendFriend.getInstance();
    }

    @Override
    protected void initListener() {
        buttonReturn.setOnClickListener(this);
        btnRecommend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_return:
                finish();
                break;
            case R.id.button_recommend:
                MobclickAgent.onEvent(context,"recommend_id9");
                MobclickAgent.onEvent(context,"");

                // The name is not trimmed, so a name made only of spaces is not treated as empty;
                // the mobile is trimmed, so " 13800000000 " counts as 11 characters.
                name = editTextName.getText().toString();
                mobile = editTextMobile.getText().toString().trim();

                // Checks run in order and stop at the first failure: empty name, empty mobile,
                // then shape. Only an 11-character mobile starting with "1" reaches the network
                // check, so "13800000000" passes and "0380000000" fails.
                if (name == null || name.equals("")) {
                    showLongToast("请输入推荐人姓名");
                } else if (mobile == null || mobile.equals("")) {
                    showLongToast("请输入推荐人手机号码");
                } else if (mobile.length() != 11 || !mobile.startsWith("1")) {
                    showLongToast("请输入正确的手机号码");
                } else if (HardwareStateCheck.isConectInternet(context)) {
                    new AsyncTaskRecommend().execute();
                } else {
                    showLongToast("您的网络出错了，请检查网络连接");
                }
                break;
        }
    }

    /**
     * Calls addrecommend off the main thread with the name and mobile captured at click time, and
     * keeps the reply in entity_Ret for onPostExecute.
     */
    class AsyncTaskRecommend extends AsyncTask<Void, Void, Void> {
        private DTO_RetSocial entity_Ret;

        @Override
        protected void onPreExecute() {
            DialogUtils.showSampleProgressDialog(context);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            entity_Ret = network_RecommendFriend.addrecommend(name, mobile);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            DialogUtils.closeProgressDialog();
            // A null reply gets the busy-server toast. Otherwise ret "OK" means the request was
            // handled and status decides the outcome, while any other ret shows the server's
            // message.
            if (entity_Ret == null) {
                showShortToast("服务器繁忙，请稍候重试");
            } else {
                if (entity_Ret.ret.equals("OK")) {
                    if(entity_Ret.status != 0){
                        // A nonzero status is mapped to the AddRecommendResultState constant named
                        // "id" plus the status, so status 3 looks up id3, and that constant's type
                        // text is shown in the dialog.
                        DialogUtils.showMessageDialog(RecManualAddFriendActivity.this,
                                "推荐提示", ConstantsState.AddRecommendResultState.valueOf("id"+entity_Ret.status).type, "确定",
                                null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogUtils.closeMessageDialog();
                                    }
                                }, null);
                    }else {
                        MobclickAgent.onEvent(context,"Recommend_id_9");
                        showShortToast("推荐成功");
                        // Static flag that RecContactsListActivity reads so its list reloads when
                        // the user returns to it.
                        RecContactsListActivity.needUpdate = true;	// 刷新推荐好友列表
                        finish();
                    }

                } else {
                    // 请求服务器失败
                    showShortToast(entity_Ret.message);
                }
            }
            super.onPostExecute(result);
        }
    }
}
