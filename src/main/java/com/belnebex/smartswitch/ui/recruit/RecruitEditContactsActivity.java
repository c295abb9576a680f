/*
 * Lets the user choose which of their contact details to attach to a job posting, then returns the
 * posting with the chosen contacts to the caller. Contact data comes from the user info cached in
 * BaseApplication. The registered mobile, a verified spare mobile and a verified email are shown
 * as fixed checkbox rows. Any other non-empty contacts fill a list whose rows toggle on tap.
 * Checkbox callbacks and row clicks both edit one selection list. On submit, that list is written
 * into the cached recruitment entity, which is returned as the activity result.
 */
package com.belnebex.smartswitch.ui.recruit;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.utils.view.MListView;
import com.ralrovel.utils.view.ViewHolder;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.entity.Entity_Recruit;
import com.belnebex.smartswitch.entity.Entity_UserContact;
import com.belnebex.smartswitch.entity.Entity_UserInfo;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description: (招聘启事联系方式编辑页面)
 */
public class RecruitEditContactsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "招聘启事联系方式编辑页面";
    @ViewInject(R.id.buttonReturn)
    private ImageView buttonReturn;
    // 值得信赖的联系方式
    @ViewInject(R.id.textMustContactsTags)
    private TextView textMustContactsTags;
    @ViewInject(R.id.textMobile)
    private TextView textMobile;
    @ViewInject(R.id.checkMobile)
    private CheckBox checkMobile;
    @ViewInject(R.id.layoutMobileExtra)
    private RelativeLayout layoutMobileExtra;
    @ViewInject(R.id.textMobileExtra)
    private TextView textMobileExtra;
    @ViewInject(R.id.checkMobileExtra)
    private CheckBox checkMobileExtra;
    @ViewInject(R.id.layoutEmail)
    private RelativeLayout layoutEmail;
    @ViewInject(R.id.textEmail)
    private TextView textEmail;
    @ViewInject(R.id.checkEmail)
    private CheckBox checkEmail;
    // 其他联系方式
    @ViewInject(R.id.textOptionalContactsTags)
    private TextView textOptionalContactsTags;
    @ViewInject(R.id.listOptionalContacts)
    private MListView listOptionalContacts;
    @ViewInject(R.id.textNoOptionalContact)
    private TextView textNoOptionalContact;
    // 底部提交按钮
    @ViewInject(R.id.btnSubmitContacts)
    private Button btnSubmitContacts;
    /**
     * Created with the same list object held in listOptionalContactsData, so updates to that list
     * and the adapter's contents stay in step.
     */
    private ContactsListAdapter contactsListAdapter;
    /**
     * Holds contacts with type ids 3 to 8, rebuilt in updateContactsInfo. Row-click positions
     * index into it directly.
     */
    private List<Entity_UserContact> listOptionalContactsData = new ArrayList<>();
    private Entity_UserInfo userInfo;
    /**
     * Cached response from BaseApplication. Its recruitInfo is the entity that gets returned on
     * submit.
     */
    private DTO_Ret dtoRet;
    /**
     * Current selection, written by both the checkbox listener (types 0 to 2) and the row-click
     * listener (types 3 to 8), and read when submitting.
     */
    private List<Entity_UserContact> listSelectedContacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruit_edit_contacts);
        SUB_TAG = TAG;
        ViewUtils.inject(this);
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        contactsListAdapter = new ContactsListAdapter(context, listOptionalContactsData);
        listOptionalContacts.setAdapter(contactsListAdapter);

        // If the cache returns null, userInfo stays null and no contacts are shown.
        dtoRet = BaseApplication.dtoUserInfo();
        if (dtoRet != null) {
            userInfo = dtoRet.userInfo;
            // 更新用户联系信息
            updateContactsInfo(userInfo);
        }
    }

    @Override
    protected void initListener() {
        buttonReturn.setOnClickListener(this);
        // 显示值得信赖的联系方式说明
        textMustContactsTags.setOnClickListener(this);
        // 显示其他联系方式说明
        textOptionalContactsTags.setOnClickListener(this);
        btnSubmitContacts.setOnClickListener(this);
        // 值得信赖的联系方式复选框选中回调
        checkMobile.setOnCheckedChangeListener(this);
        checkMobileExtra.setOnCheckedChangeListener(this);
        checkEmail.setOnCheckedChangeListener(this);
        // 选择其他联系方式
        listOptionalContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
                // A tap toggles membership: a contact already in the selection is removed and its
                // row's checkbox cleared, otherwise it is added and checked. The contains and
                // remove calls depend on Entity_UserContact equality.
                CheckBox checkBox = ViewHolder.get(convertView, R.id.checkBox);
                Entity_UserContact contact = listOptionalContactsData.get(position);
                if (listSelectedContacts.contains(contact)) {
                    checkBox.setChecked(false);
                    listSelectedContacts.remove(contact);
                } else {
                    checkBox.setChecked(true);
                    listSelectedContacts.add(contact);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.buttonReturn:// 返回
                finish();
                break;
            case R.id.textMustContactsTags:// 值得信赖的联系方式说明
                DialogUtils.showTipsMessageDialog(context, textMustContactsTags.getText().toString(), "Recruit_5_1");
                break;
            case R.id.textOptionalContactsTags:// 其他联系方式说明
                DialogUtils.showTipsMessageDialog(context, textOptionalContactsTags.getText().toString(), "Recruit_5_2");
                break;
            case R.id.btnSubmitContacts:// 提交
                // 最少要选择一个手机号码或者电子邮箱
                if (listSelectedContacts == null || listSelectedContacts.isEmpty() || (!listSelectedContacts.contains(new Entity_UserContact(0)) && !listSelectedContacts.contains(new Entity_UserContact(1)) && !listSelectedContacts.contains(new Entity_UserContact(2)))) {
                    showLongToast("请至少选择一个手机号码或者电子邮箱");
                    return;
                }
                intent = new Intent();
                // 设置已选联系方式
                Entity_Recruit recruit = dtoRet.recruitInfo;
                recruit.contactEntitys = listSelectedContacts;
                intent.putExtra("entity", recruit);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Rebuilds the whole screen from userInfo. The optional list is cleared first, so a repeat
     * call does not duplicate rows.
     */
    private void updateContactsInfo(Entity_UserInfo userInfo) {
        if (userInfo == null) return;

        if (listOptionalContactsData != null) {
            listOptionalContactsData.clear();
        }

        // 手机号码
        String mobile = userInfo.regMobile;
        textMobile.setText(mobile);

        // 更新备用手机号码
        updateMobile(userInfo);

        // 更新邮箱
        updateEmail(userInfo);

        // 更新其他联系方式
        updateOtherContacts(userInfo);

        // setList sorts this same list object in place, so tap positions still line up with the
        // sorted rows on screen.
        if (listOptionalContactsData.size() > 0) {
            textNoOptionalContact.setVisibility(View.GONE);
            contactsListAdapter.setList(listOptionalContactsData);
            contactsListAdapter.notifyDataSetChanged();
            listOptionalContacts.setVisibility(View.VISIBLE);
        } else {
            textNoOptionalContact.setVisibility(View.VISIBLE);
            listOptionalContacts.setVisibility(View.GONE);
        }
    }

    /**
     * Adds each non-empty optional contact with a fixed type id: landline 3, WeChat 4, Weibo 5, QQ
     * 6, personal site 7, company site 8. Empty or null values are skipped.
     */
    private void updateOtherContacts(Entity_UserInfo userInfo) {
        // 座机号码
        String mPhone = userInfo.contactTelophone;
        // 微博账号
        String mWeibo = userInfo.contactWeibo;
        // 微信号码
        String mWechat = userInfo.contactWeixin;
        // QQ号码
        String mQq = userInfo.contactQq;
        // 个人主页
        String mPersonalUrl = userInfo.contactPerWeb;
        // 公司主页
        String mCompanyUrl = userInfo.contactFirmWeb;

        if (!TextUtils.isEmpty(mPhone)) {
            listOptionalContactsData.add(new Entity_UserContact(mPhone, 3));
        }
        if (!TextUtils.isEmpty(mWechat)) {
            listOptionalContactsData.add(new Entity_UserContact(mWechat, 4));
        }
        if (!TextUtils.isEmpty(mWeibo)) {
            listOptionalContactsData.add(new Entity_UserContact(mWeibo, 5));
        }
        if (!TextUtils.isEmpty(mQq)) {
            listOptionalContactsData.add(new Entity_UserContact(mQq, 6));
        }
        if (!TextUtils.isEmpty(mPersonalUrl)) {
            listOptionalContactsData.add(new Entity_UserContact(mPersonalUrl, 7));
        }
        if (!TextUtils.isEmpty(mCompanyUrl)) {
            listOptionalContactsData.add(new Entity_UserContact(mCompanyUrl, 8));
        }
    }

    /**
     * The email row is shown only when the verify flag equals 1 and the address is non-empty. For
     * example, a flag of 0 with an address present still hides the row.
     */
    private void updateEmail(Entity_UserInfo userInfo) {
        // 邮箱验证状态：1为已验证
        boolean isCheckEmail = userInfo.contactEmailVerify == 1;
        // 邮箱
        String email = userInfo.contactEmail;
        // 已验证则显示, 否则隐藏
        if (isCheckEmail && !TextUtils.isEmpty(email)) {
            textEmail.setText(email);
            layoutEmail.setVisibility(View.VISIBLE);
        } else {
            layoutEmail.setVisibility(View.GONE);
        }
    }

    /**
     * The spare-mobile row follows the same rule: it is shown only when its verify flag equals 1
     * and the number is non-empty.
     */
    private void updateMobile(Entity_UserInfo userInfo) {
        // 备用手机号码验证状态：1为已验证
        boolean isCheckPhoneExtra = userInfo.contactMobileVerify == 1;
        // 备用手机号
        String phoneExtra = userInfo.contactMobile;
        // 已验证则显示, 否则隐藏
        if (isCheckPhoneExtra && !TextUtils.isEmpty(phoneExtra)) {
            textMobileExtra.setText(phoneExtra);
            layoutMobileExtra.setVisibility(View.VISIBLE);
        } else {
            layoutMobileExtra.setVisibility(View.GONE);
        }
    }

    /**
     * Checking a box adds a new contact holding the current value and its type id (0, 1 or 2).
     * Unchecking removes an entry by type alone.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.checkMobile:
                    listSelectedContacts.add(new Entity_UserContact(userInfo.regMobile, 0));
                    break;
                case R.id.checkMobileExtra:
                    listSelectedContacts.add(new Entity_UserContact(userInfo.contactMobile, 1));
                    break;
                case R.id.checkEmail:
                    listSelectedContacts.add(new Entity_UserContact(userInfo.contactEmail, 2));
                    break;
            }
        } else {
            switch (buttonView.getId()) {
                case R.id.checkMobile:
                    // A contact built from the type id alone serves as the lookup key, so removal
                    // depends on how Entity_UserContact defines equality.
                    listSelectedContacts.remove(new Entity_UserContact(0));
                    break;
                case R.id.checkMobileExtra:
                    listSelectedContacts.remove(new Entity_UserContact(1));
                    break;
                case R.id.checkEmail:
                    listSelectedContacts.remove(new Entity_UserContact(2));
                    break;
            }
        }
    }

    /**
     * @Description: (其他联系方式适配器)
     */
    public class ContactsListAdapter extends BaseAdapter {
        private Resources resources;
        private List<Entity_UserContact> list;
        private LayoutInflater inflater;

        public ContactsListAdapter(Context context, List<Entity_UserContact> list) {
            this.resources = context.getResources();
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Sorts the given list in place before adopting it, which requires Entity_UserContact to
         * be Comparable.
         */
        public void setList(List<Entity_UserContact> list) {
            Collections.sort(list);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Entity_UserContact getItem(int position) {
            // Returns null for an empty list. getView is only called for positions below getCount,
            // so it never receives that null.
            return (list != null && list.size() > 0) ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Entity_UserContact entity = getItem(position);
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.item_edit_job_intention_contacts_list2, null);
            }
            TextView textContact = ViewHolder.get(convertView, R.id.textContact);
            // The contact's type id indexes the icon array, so every id used here (3 to 8) must be
            // within that array's bounds.
            Drawable drawableLeft = resources.getDrawable(Entity_UserContact.CONTACT_TYPE_DRAWABLE_ID_ARRAY[entity.contactTypeId]);
            textContact.setText(entity.contactContent);
            textContact.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            return convertView;
        }
    }

}
