/*
 * Shows a company's verification status and lets the user open screens to edit the company name or
 * start name-card and authorization verification. Each time the screen resumes, a background task
 * fetches the company's verification record from the server. On success, the task stores the
 * record in a field and redraws the name and the two status labels from it. The stored record is
 * handed to the two verification screens. A name edited elsewhere comes back through
 * onActivityResult.
 */
package com.belnebex.smartswitch.ui.recruit;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.entity.Entity_Recruit;
import com.belnebex.smartswitch.network.Network_JobRecruitment;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @Description: (公司认证状态显示页面)
 */
public class CompanyVerifyStatusActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "公司认证状态显示页面";
    @ViewInject(R.id.buttonReturn)
    private ImageView buttonReturn;
    @ViewInject(R.id.textCompanyName)
    private TextView textCompanyName;
    @ViewInject(R.id.textCompanyCardVerifyState)
    private TextView textCompanyCardVerifyState;
    @ViewInject(R.id.textCompanyAuthVerifyState)
    private TextView textCompanyAuthVerifyState;
    @ViewInject(R.id.btnUpdateCompanyName)
    private Button btnUpdateCompanyName;
    @ViewInject(R.id.textCompanyCardVerify)
    private TextView textCompanyCardVerify;
    @ViewInject(R.id.textCompanyAuthVerify)
    private TextView textCompanyAuthVerify;
    /**
     * Name passed to the name-editing screen. It is set from the launching intent in initData and
     * replaced by the server value each time updateCompanyInfo runs.
     */
    private String companyName;
    /**
     * Stays null until the first successful server load, and is replaced on each later successful
     * load. It is passed unchanged as the "entity" extra to both verification screens.
     */
    private Entity_Recruit companyAuthInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruit_company_verify);
        SUB_TAG = TAG;
        // Fills every @ViewInject field from the inflated layout, so it must follow setContentView
        // and come before initListener, which dereferences those views.
        ViewUtils.inject(this);
        initListener();
    }

    /**
     * Only a non-empty extra overwrites the label, so a missing or empty "companyName" leaves the
     * layout's default text in place.
     */
    @Override
    protected void initData() {
        // 获取传递过来的公司名称
        companyName = getIntent().getStringExtra("companyName");
        // 如果公司名称不为空，则更新到文本框中
        if (!TextUtils.isEmpty(companyName)) {
            textCompanyName.setText(companyName);
        }
    }

    @Override
    protected void initListener() {
        buttonReturn.setOnClickListener(this);
        textCompanyName.setOnClickListener(this);
        btnUpdateCompanyName.setOnClickListener(this);
        textCompanyCardVerify.setOnClickListener(this);
        textCompanyAuthVerify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.buttonReturn:// 返回
                finish();
                break;
            case R.id.btnUpdateCompanyName:// 修改公司名称
            case R.id.textCompanyName:// 修改公司名称
                // Both the button and the name label open the same editor, passing the current
                // name plus this screen's TAG so the editor can tell who opened it.
                intent = new Intent(context, CompanyNameSettingActivity.class).putExtra("companyName", companyName).putExtra("acTag", TAG);
                // The button's view id doubles as the request code, and onActivityResult matches
                // on that same id.
                startActivityForResult(intent, R.id.btnUpdateCompanyName);
                break;
            case R.id.textCompanyCardVerify:// 公司名片认证
                // If the server load has not finished yet or has failed, this extra is null.
                intent = new Intent(context, CompanyCardVerifyActivity.class).putExtra("entity", companyAuthInfo);
                startActivity(intent);
                break;
            case R.id.textCompanyAuthVerify:// 公司授权认证
                intent = new Intent(context, CompanyAuthVerifyActivity.class).putExtra("entity", companyAuthInfo);
                startActivity(intent);
                break;
        }
    }

    /**
     * Derives both status labels from integer codes in the entity. The empty-name check keeps the
     * previous label text when the server returns no name.
     */
    private void updateCompanyInfo(Entity_Recruit entity) {
        // 获取颜色资源值
        Resources resource = getResources();
        int colorTextDefault = resource.getColor(R.color.text_color);
        int colorTextGreen = resource.getColor(R.color.tag_color_green);
        int colorTextRed = resource.getColor(R.color.tag_color_red);

        // 获取公司信息
        companyName = entity.companyName;
        int carteAuthStatus = entity.carteAuthStatus;// 公司名片的认证状态
        int grantAuthStatus = entity.grantAuthStatus;// 公司授权的认证状态

        // 显示公司名称
        if (!TextUtils.isEmpty(companyName)) {
            textCompanyName.setText(companyName);
        }

        // 更新公司名片认证状态
        switch (carteAuthStatus) {
            case 0:// 未认证
                textCompanyCardVerifyState.setText("未认证");
                textCompanyCardVerifyState.setTextColor(colorTextDefault);
                break;
            case 1:// 已认证
                textCompanyCardVerifyState.setText("已认证");
                textCompanyCardVerifyState.setTextColor(colorTextGreen);
                break;
            case 2:// 认证中
            case 4:// 认证中
                textCompanyCardVerifyState.setText("认证中");
                textCompanyCardVerifyState.setTextColor(colorTextGreen);
                break;
            case 3:// 认证未通过
                textCompanyCardVerifyState.setText("认证未通过");
                textCompanyCardVerifyState.setTextColor(colorTextRed);
                break;
            default:
                break;
        }

        // 更新公司授权认证状态
        switch (grantAuthStatus) {
            case 0:// 未认证
                textCompanyAuthVerifyState.setText("未认证");
                textCompanyAuthVerifyState.setTextColor(colorTextDefault);
                break;
            case 1:// 已认证
                textCompanyAuthVerifyState.setText("已认证");
                textCompanyAuthVerifyState.setTextColor(colorTextGreen);
                break;
            case 2:// 认证中
            case 4:// 认证中
                textCompanyAuthVerifyState.setText("认证中");
                textCompanyAuthVerifyState.setTextColor(colorTextGreen);
                break;
            case 3:// 认证未通过
                textCompanyAuthVerifyState.setText("认证未通过");
                textCompanyAuthVerifyState.setTextColor(colorTextRed);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK && data == null) return;
        switch (requestCode) {
            case R.id.btnUpdateCompanyName:
                // This local variable shadows the field, so only the label changes here; the field
                // is refreshed by the server reload that onResume starts after this callback.
                String companyName = data.getStringExtra("companyName");
                if (!TextUtils.isEmpty(companyName)) {
                    textCompanyName.setText(companyName);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 查询公司认证信息(名片/授权)
        new AsyncTaskLoadCompanyInfo().execute();
    }

    /**
     * @Description: (查询公司认证信息(名片/授权))
     */
    class AsyncTaskLoadCompanyInfo extends AsyncTask<Void, Void, DTO_Ret> {
        @Override
        protected void onPreExecute() {
            DialogUtils.showSampleProgressDialog(context);
            super.onPreExecute();
        }

        @Override
        protected DTO_Ret doInBackground(Void... params) {
            // Runs off the main thread; a null return is treated in onPostExecute as a failed
            // request.
            return Network_JobRecruitment.getInstance().getCompanyAuthInfo();
        }

        @Override
        protected void onPostExecute(DTO_Ret result) {
            // The dialog is closed before any branch, so it is dismissed on success, on an error
            // code, and on a null result alike.
            DialogUtils.closeProgressDialog();
            if (result == null) {
                showLongToast("服务器繁忙，请稍候重试");
            } else {
                if (result.retCode != DTO_Ret.OK) {
                    showLongToast(result.retMsg);
                } else {
                    // The record is stored before the views are redrawn, so that later clicks on
                    // the verification entries pass this fresh record.
                    companyAuthInfo = result.companyAuthInfo;
                    updateCompanyInfo(companyAuthInfo);
                    super.onPostExecute(result);
                }
            }
        }
    }

}
