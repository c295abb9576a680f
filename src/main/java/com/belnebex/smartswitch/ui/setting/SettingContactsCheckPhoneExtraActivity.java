/*
 * Lets the user confirm an extra mobile number, passed in through the Intent, by entering an SMS
 * verification code. The resend button runs AsyncTaskRequestSMS, which restarts a 60-second
 * countdown on that button and asks the server for a code. The next button runs
 * AsyncTaskAuthSCode, which checks the typed code against the server. On success the screen
 * reloads the user info, returns RESULT_OK with the number and finishes.
 */
package com.belnebex.smartswitch.ui.setting;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo;
import com.belnebex.smartswitch.network.Network_Account;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置页面 -> 个人资料 ->　验证额外手机号码
 */
public class SettingContactsCheckPhoneExtraActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "验证额外手机的页面";
    @ViewInject(R.id.buttonReturn)
    private ImageView buttonReturn;
    @ViewInject(R.id.button_next)
    private Button button_next;
    @ViewInject(R.id.textMobileExtra)
    private TextView textMobileExtra;
    @ViewInject(R.id.button_send_again)
    private Button button_send_again;
    @ViewInject(R.id.editText_securitycode)
    private EditText editText_securitycode;
    /**
     * Captured on the UI thread when next is clicked, then read by the verify task's background
     * thread.
     */
    private String securityCodeFromInput;
    /**
     * Stays null until the first resend, and is replaced on each later resend.
     */
    private SendAfterCountDown countDown;
    private Network_Account network_AccountOperate;
    /**
     * Used for display, for the code request and for verification, and sent back to the caller on
     * success.
     */
    private String mobileExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_contact_verify_phone);
        SUB_TAG = TAG;
        // Must run after setContentView and before initData, because initData writes to the
        // injected textMobileExtra.
        ViewUtils.inject(this);
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        BaseApplication.application.addActivity(this);
        network_AccountOperate = Network_Account.getInstance();
        // The caller must supply the number under this key, since the send and verify tasks both
        // call methods on this value.
        mobileExtra = getIntent().getStringExtra("mobileExtra");
        textMobileExtra.setText(mobileExtra);
    }

    @Override
    protected void initListener() {
        buttonReturn.setOnClickListener(this);
        button_next.setOnClickListener(this);
        button_send_again.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonReturn:
                finish();
                break;
            case R.id.button_send_again:
                MobclickAgent.onEvent(context, "myinfo_id25");
                // A new request is allowed when no countdown exists yet, or when the current one
                // has set sendAgainFlag.
                if (countDown == null || countDown.sendAgainFlag) {
                    new AsyncTaskRequestSMS().execute();
                }
                break;
            case R.id.button_next:
                //进入下一页面
                MobclickAgent.onEvent(context, "myinfo_id26");
                securityCodeFromInput = String.valueOf(editText_securitycode.getText());
                // Only an empty field is blocked here; the code is trimmed later, inside
                // doInBackground.
                if (TextUtils.isEmpty(securityCodeFromInput)) {
                    showShortToast("请输入验证码");
                } else {
                    //提交输入的验证码进行验证
                    new AsyncTaskAuthSCode().execute();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 验证额外手机号码收到的验证码
     */
    class AsyncTaskAuthSCode extends AsyncTask<Void, Void, DTO_Ret> {

        @Override
        protected void onPreExecute() {
            // This dialog is closed in onPostExecute whatever the outcome.
            DialogUtils.showSampleProgressDialog(context);
            super.onPreExecute();
        }

        @Override
        protected DTO_Ret doInBackground(Void... params) {
            // CHANGEMOBILE must match the type used in sendVerifyCode, or the server checks the
            // code against a different request.
            return network_AccountOperate.verify(mobileExtra, Network_Account.CHANGEMOBILE, securityCodeFromInput.trim());
        }

        @Override
        protected void onPostExecute(DTO_Ret result) {
            DialogUtils.closeProgressDialog();
            super.onPostExecute(result);
            // A null result gets a generic busy message, while a non-OK code shows the server's
            // own retMsg.
            if (result != null) {
                if (result.retCode == DTO_Ret.OK) {
                    //验证成功,同步个人资料
                    new AsyncTaskLoadUserInfo(context, false).execute();
                    showShortToast( "手机号码验证成功");
                    Intent data = new Intent();
                    // The caller reads isCheckMobileExtra and mobileExtra from the result Intent.
                    data.putExtra("isCheckMobileExtra", true);
                    data.putExtra("mobileExtra", mobileExtra);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    showShortToast(result.retMsg);
                }
            } else {
                showShortToast("服务器繁忙，请稍候重试");
            }


        }
    }

    @Override
    protected void onDestroy() {
        // Stops the running countdown so it doesn't keep updating the resend button after the
        // screen is gone.
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }

    /**
     * 重新发送验证码请求，60s内仅能请求一次
     */
    class AsyncTaskRequestSMS extends AsyncTask<Void, Void, DTO_Ret> {

        @Override
        protected void onPreExecute() {
            // Cancelling any earlier countdown before replacing it means only one countdown drives
            // the button at a time.
            if (countDown != null) {
                countDown.cancel();
                countDown = null;
            }
            // 60000 ms in 1000 ms steps gives 60 ticks. The countdown starts before the request is
            // sent, so it still runs if sending fails.
            countDown = new SendAfterCountDown(60000, 1000, button_send_again);
            countDown.start();
            super.onPreExecute();
        }

        @Override
        protected DTO_Ret doInBackground(Void... params) {
            return network_AccountOperate.sendVerifyCode(mobileExtra.trim(), Network_Account.CHANGEMOBILE);
        }

        @Override
        protected void onPostExecute(DTO_Ret dtoRet) {
            super.onPostExecute(dtoRet);
            // The result handling matches the verify task, but with no progress dialog to close.
            if (dtoRet != null) {
                if (dtoRet.retCode == DTO_Ret.OK) {
                    showShortToast("验证码发送成功");
                } else {
                    showShortToast(dtoRet.retMsg);
                }
            } else {
                showShortToast("服务器繁忙，请稍候重试");
            }
        }
    }

}
