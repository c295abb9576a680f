/*
 * Edits a user's name, sex and birthday, and whether each of them is public, starting from an
 * Entity_UserInfo passed in the intent under "entity", or from an empty one if none is passed.
 * initData fills the views from that entity before initListener attaches handlers. The visibility
 * switches are sent one at a time through AsyncTaskUpdateVisibleStatus, with type code 1 for name,
 * 2 for sex and 3 for birthday. The submit button sends name, sex and birthday together through
 * AsyncTaskUpdateJobHunterBaseInfo. Both tasks read and write the shared entityUserInfo field, and
 * on success they put it in the activity result under "entity" and start AsyncTaskLoadUserInfo.
 */
package com.belnebex.smartswitch.ui.setting;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.entity.Entity_UserInfo;
import com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo;
import com.belnebex.smartswitch.network.Network_Account;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Locale;

/**
 * 基本信息编辑页面,通过intent的getSerializableExtra("entity")接收用户信息
 *
 */
public class SettingBaseUserInfoActivity extends BaseActivity implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener{
    public static final String TAG = "基本信息编辑页面";
    @ViewInject(R.id.textNameViState) private TextView textNameViState; //切换是否公开真实姓名
    @ViewInject(R.id.textSexViState) private TextView textSexViState;   //切换是否公开性别
    @ViewInject(R.id.textBirthdayViState) private TextView textBirthdayViState; //切换是否公开生日
    @ViewInject(R.id.btnSubmit) private Button btnSubmit; //提交按钮
    @ViewInject(R.id.buttonReturn) private ImageView buttonReturn; //返回按钮
    @ViewInject(R.id.editName) private EditText editName;
    @ViewInject(R.id.checkSexMan) private RadioButton checkSexMan;
    @ViewInject(R.id.checkSexWoman) private RadioButton checkSexWoman;
    @ViewInject(R.id.textBirthday) private TextView textBirthday;//开启生日选择对话框
    @ViewInject(R.id.textMyInfoTag1) private TextView textMyInfoTag1;

    /**
     * Shared singleton that both background tasks use for their account requests.
     */
    private Network_Account network_Account;

    /** 日历实体*/
    private Calendar date;

    /** 接收的用户信息实体*/
    private Entity_UserInfo entityUserInfo;

    /** 显示公开状态的两个drawable文件*/
    private Drawable drawableSwitchOn;
    /**
     * The off icon and the two status labels are loaded once in initData and reused by all three
     * set...Public methods.
     */
    private Drawable drawableSwitchOff;
    private String stringClose;
    private String stringOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_base_info_edit);
        SUB_TAG = TAG;
        // Views must be injected before initData touches them. initData also runs before
        // initListener, so the setChecked calls in setSex happen while no checked-change listener
        // is attached and do not write back into the entity.
        ViewUtils.inject(this);
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        Resources resources = getResources();
        drawableSwitchOn = resources.getDrawable(R.drawable.ic_job_switch_on);
        drawableSwitchOff = resources.getDrawable(R.drawable.ic_job_switch_off);
        stringClose = getString(R.string.text_info_status_close);
        stringOpen = getString(R.string.text_info_status_open);
        network_Account = Network_Account.getInstance();

        // A missing extra yields null, which is handled below.
        entityUserInfo = (Entity_UserInfo) getIntent().getSerializableExtra("entity");

        if(null != entityUserInfo){
            setName(entityUserInfo.name);
            setNamePublic(entityUserInfo.isNamePub);
            setSex(entityUserInfo.sex);
            setSexPublic(entityUserInfo.isSexPub);
            setBirthday(entityUserInfo.birthday); //设置生日
            setBirthdayPublic(entityUserInfo.isBirthdayPub);
        }else {
            // A fresh entity lets the submit and toggle paths run without null checks; the views
            // keep their layout defaults.
            entityUserInfo = new Entity_UserInfo();
        }

        // Starts at the current date and is updated by each pick, so the date dialog opens on
        // today or on the last picked date, not on the stored birthday.
        date = Calendar.getInstance(Locale.CHINA);
    }
    @Override
    protected void initListener() {
        textNameViState.setOnClickListener(this);
        textSexViState.setOnClickListener(this);
        textBirthdayViState.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        buttonReturn.setOnClickListener(this);
        textBirthday.setOnClickListener(this);
        textMyInfoTag1.setOnClickListener(this);
        checkSexMan.setOnCheckedChangeListener(this);
        checkSexWoman.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.buttonReturn:
                finish();
                break;
            case R.id.textMyInfoTag1:
                //查看信息公开表示
                DialogUtils.showTipsMessageDialog(context, textMyInfoTag1.getText().toString(), "My_3_1");
                break;
            case R.id.btnSubmit: //提交信息
                String name = editName.getText().toString();
                // An empty name is not sent as blank: the entity keeps its previous name. A name
                // longer than 20 characters stops the submit before any request is made.
                if(!TextUtils.isEmpty(name)){
                    if(name.length() > 20){
                        showLongToast("您输入的名字也太长了吧...");
                        return;
                    }
                    entityUserInfo.name = name; //设置名字
                }

                //调用异步任务提交
                new AsyncTaskUpdateJobHunterBaseInfo().execute();

                break;
            case R.id.textNameViState://修改是否公开真实姓名
                // The flag is flipped in the entity before the request: 1 becomes 0 and any other
                // value becomes 1. The label and icon change only when the task reports success.
                if(entityUserInfo.isNamePub == 1){
                    entityUserInfo.isNamePub = 0; //由公开变为不公开
                }else {
                     entityUserInfo.isNamePub = 1;
                }

                //调用异步任务
                new AsyncTaskUpdateVisibleStatus().execute(1, entityUserInfo.isNamePub);
                break;
            case R.id.textSexViState://修改是否公开性别
                MobclickAgent.onEvent(context, "myinfo_id8");
                if(entityUserInfo.isSexPub == 1){
                    entityUserInfo.isSexPub = 0; //由公开变为不公开
                }else {
                    entityUserInfo.isSexPub = 1;
                }

                //调用异步任务
                new AsyncTaskUpdateVisibleStatus().execute(2, entityUserInfo.isSexPub);
                break;
            case R.id.textBirthdayViState://修改是否公开生日
                MobclickAgent.onEvent(context, "myinfo_id10");
                if(entityUserInfo.isBirthdayPub == 1){
                    entityUserInfo.isBirthdayPub = 0; //由公开变为不公开
                }else {
                    entityUserInfo.isBirthdayPub = 1;
                }
                // Same flip-and-send pattern as the name and sex switches, using type code 3.
                new AsyncTaskUpdateVisibleStatus().execute(3, entityUserInfo.isBirthdayPub);
                break;
            case R.id.textBirthday://选择生日
                MobclickAgent.onEvent(context, "myinfo_id9");
                // The listener stores the pick in the shared Calendar and in the entity, but
                // nothing is sent to the server until submit.
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        date.set(year, monthOfYear, dayOfMonth);
                        // monthOfYear is zero-based, so picking 5 March 1990 gives monthOfYear 2
                        // and the string "1990-3-5", with no zero padding.
                        entityUserInfo.birthday = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                        textBirthday.setText(entityUserInfo.birthday);
                    }
                }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE)).show();
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only a button that becomes checked has any effect. Unchecking the other button below
        // re-enters this method with isChecked false and is ignored, so the two calls do not loop.
        // Sex is stored as 1 for male and 2 for female.
        if(isChecked){ //如果是点击了某一项
            switch (compoundButton.getId()){
                case R.id.checkSexMan:
                    entityUserInfo.sex = 1; //先设置为性别为男
                    checkSexWoman.setChecked(false); //设置女的为不选中
                    break;
                case R.id.checkSexWoman:
                    entityUserInfo.sex = 2; //设置性别为女
                    checkSexMan.setChecked(false); //设置男的为不选中
                    break;
            }
        }
    }

    //设置名字
    private void setName(String realName) {
        if (!TextUtils.isEmpty(realName)) { //如果不为空，则设置
            editName.setText(realName);
        }else { //如果为空,则啥也不显示
            editName.setText("");
        }
    }

    //设置是否公开真实姓名
    private void setNamePublic(int isNamePublic) {
        // Any value other than 1, including 0 or an unknown code, shows the closed label and the
        // off icon; the sex and birthday switches follow the same rule.
        switch (isNamePublic) {
            case 1: //公开状态
                textNameViState.setText(stringOpen);
                textNameViState.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableSwitchOn, null);
                break;
            default:
                textNameViState.setText(stringClose);
                textNameViState.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableSwitchOff, null);
                break;
        }
    }


    //设置性别
    private void setSex(int sex) {
        // Both 0 and 1 check the male button. A value outside 0 to 2 leaves both buttons as they
        // are.
        switch (sex) {
            case 0: //如果是保密
            case 1: //性别是男
                checkSexMan.setChecked(true); //设置性别
                checkSexWoman.setChecked(false);
                break;
            case 2: //性别为女
                checkSexMan.setChecked(false); //设置性别
                checkSexWoman.setChecked(true);
                break;
        }
    }

    //设置是否公开性别
    private void setSexPublic(int isSexPublic) {
        switch (isSexPublic) {
            case 1: //公开状态
                textSexViState.setText(stringOpen);
                textSexViState.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableSwitchOn, null);
                break;
            default:
                textSexViState.setText(stringClose);
                textSexViState.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableSwitchOff, null);
                break;
        }
    }

    //设置生日
    private void setBirthday(String birthday) {
        // An empty or null birthday clears the text and shows a hint asking the user to pick a
        // date.
        if (!TextUtils.isEmpty(birthday)) {
            textBirthday.setText(birthday);
        }else {
            textBirthday.setText("");
            textBirthday.setHint("请选择您的生日");
        }
    }

    //设置是否公开生日
    private void setBirthdayPublic(int isBirthdayPublic) {
        switch (isBirthdayPublic) {
            case 1: //公开状态
                textBirthdayViState.setText(stringOpen);
                textBirthdayViState.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableSwitchOn, null);
                break;
            default:
                textBirthdayViState.setText(stringClose);
                textBirthdayViState.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableSwitchOff, null);
                break;
        }
    }

    //异步任务设置
    class AsyncTaskUpdateJobHunterBaseInfo extends AsyncTask<Void, Void, DTO_Ret>{
        /**
         * Cancelling the progress dialog cancels the task with interruption. AsyncTask then skips
         * onPostExecute, so the page stays open and no result is set.
         */
        @Override
        protected void onPreExecute() {
            DialogUtils.showProgressDialog(context, null, "正在努力加载，请稍候...", true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    AsyncTaskUpdateJobHunterBaseInfo.this.cancel(true);
                }
            });
            super.onPreExecute();
        }

        @Override
        protected DTO_Ret doInBackground(Void... voids) {
            // Reads the shared entity on the worker thread. The name was written into it on the UI
            // thread just before execute, and sex and birthday were written by the radio and date
            // handlers.
            return network_Account.setUserInfo(
                    entityUserInfo.name,
                    entityUserInfo.sex,
                    entityUserInfo .birthday
            );
        }

        @Override
        protected void onPostExecute(DTO_Ret dtoRet) {
            DialogUtils.closeProgressDialog();
            // A null reply is shown as a busy message, and a reply with a non-OK code shows the
            // server's own retMsg. In both cases the page stays open.
            if(dtoRet != null){
                if(dtoRet.retCode == DTO_Ret.OK){
                    // On success the user info is reloaded in the background, and the updated
                    // entity is set as the activity result before the page closes.
                    new AsyncTaskLoadUserInfo(context, false).execute();
                    showShortToast("修改成功");
                    Intent intent = new Intent();
                    intent.putExtra("entity", entityUserInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    showShortToast(dtoRet.retMsg);
                }
            }else {
                showShortToast("服务器繁忙，请稍候重试");
            }
            super.onPostExecute(dtoRet);
        }
    }

    /**
     *
     * 修改是否公开
     */
    class AsyncTaskUpdateVisibleStatus extends AsyncTask<Integer, Void, Void>{
        /**
         * Both values are copied from the execute arguments in doInBackground and read again in
         * onPostExecute to choose which switch to redraw.
         */
        private int updateType;
        private int isPub;
        private DTO_Ret dtoRet;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtils.showSampleProgressDialog(context);
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            // Expects exactly two arguments: the type code (1 name, 2 sex, 3 birthday) and the new
            // 0 or 1 flag.
            updateType = integers[0]; //哪一项的是否公开的修改
            isPub = integers[1];
            dtoRet = network_Account.setUserInfoPub(updateType, isPub);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            DialogUtils.closeProgressDialog();
            if(null == dtoRet){
                showShortToast("服务器繁忙，请稍候重试");
            }else {
                // On success the flag is written again from the task's copy and the matching
                // switch is redrawn. Unlike submit, this keeps the page open, but the result is
                // already set, so leaving the page returns the updated entity.
                if(dtoRet.retCode != DTO_Ret.OK){ //失败
                    showShortToast(dtoRet.retMsg);
                }else { //成功
                    //设置各项的是否公开
                    switch (updateType){
                        case 1: //名字
                            entityUserInfo.isNamePub = isPub;
                            setNamePublic(isPub);
                            break;
                        case 2: //性别
                            entityUserInfo.isSexPub = isPub;
                            setSexPublic(isPub);
                            break;
                        case 3: //生日
                            entityUserInfo.isBirthdayPub = isPub;
                            setBirthdayPublic(isPub);
                            break;
                    }
                    showShortToast("修改成功");
                    Intent intent = new Intent();
                    intent.putExtra("entity", entityUserInfo);
                    setResult(RESULT_OK, intent);
                    new AsyncTaskLoadUserInfo(context, false).execute();
                    super.onPostExecute(aVoid);
                }
            }
        }
    }
}
