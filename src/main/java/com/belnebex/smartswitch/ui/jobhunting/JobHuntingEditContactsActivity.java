/*
 * Activity that shows the user's contact methods and lets them pick which ones to attach to a job
 * intention. initData reads the user info from the application and passes it to
 * updateContactsInfo. That method fills three fixed rows (registered mobile, backup mobile, email)
 * and builds a list of optional contacts with type ids 3 to 8, shown through ContactsListAdapter.
 * Checkbox changes and list item clicks add entries to or remove them from listSelectedContacts,
 * which both the checkbox and item listeners share. Submit needs at least one contact of type 0, 1
 * or 2, then returns the selection inside a job intention entity with RESULT_OK.
 */
package com.belnebex.smartswitch.ui.jobhunting;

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
import com.belnebex.smartswitch.entity.Entity_JobIntention;
import com.belnebex.smartswitch.entity.Entity_UserContact;
import com.belnebex.smartswitch.entity.Entity_UserInfo;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * 文件描述：求职意向"联系方式编辑"页面
 * </p>
 */
public class JobHuntingEditContactsActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Log tag handed to the base class through SUB_TAG in onCreate.
     */
    public static final String TAG = "求职意向联系方式编辑页面";
    @ViewInject(R.id.buttonReturn)
    private ImageView buttonReturn;
    @ViewInject(R.id.textMobile)
    private TextView textMobile;
    @ViewInject(R.id.textMobileExtra)
    private TextView textMobileExtra;
    @ViewInject(R.id.textEmail)
    private TextView textEmail;
    @ViewInject(R.id.layoutMobileExtra)
    private RelativeLayout layoutMobileExtra;
    @ViewInject(R.id.layoutEmail)
    private RelativeLayout layoutEmail;
    @ViewInject(R.id.textNoOptionalContact)
    private TextView textNoOptionalContact;
    @ViewInject(R.id.listOptionalContacts)
    private MListView listOptionalContacts;
    @ViewInject(R.id.btnSubmitContacts)
    private Button btnSubmitContacts;
    @ViewInject(R.id.checkMobile)
    private CheckBox checkMobile;
    @ViewInject(R.id.checkMobileExtra)
    private CheckBox checkMobileExtra;
    @ViewInject(R.id.checkEmail)
    private CheckBox checkEmail;
    @ViewInject(R.id.textMustContactsTags)
    private TextView textMustContactsTags;
    @ViewInject(R.id.textOptionalContactsTags)
    private TextView textOptionalContactsTags;
    
    /**备选联系方式列表适配器**/
    private ContactsListAdapter contactsListAdapter;
    // 备选联系方式数据源
    private List<Entity_UserContact> listOptionalContactsData = new ArrayList<Entity_UserContact>();
    /**
     * The current selection. onCheckedChanged, the list item listener and the submit branch of
     * onClick all read and change this one list.
     */
    private List<Entity_UserContact> listSelectedContacts = new ArrayList<Entity_UserContact>();
    /**
     * Kept after initData so that submit can reuse its jobInfo, if present, as the entity it
     * returns.
     */
    private DTO_Ret dtoRet;
    private Entity_UserInfo userInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject, and injection must come before initData
        // and initListener, because both use the injected views.
        this.setContentView(R.layout.activity_job_intention_edit_contacts);
        super.SUB_TAG = TAG;
        ViewUtils.inject(this);
        this.initData();
        this.initListener();
    }
    
    @Override
    protected void initData() {
        this.contactsListAdapter = new ContactsListAdapter(this.context, listOptionalContactsData);
        this.listOptionalContacts.setAdapter(contactsListAdapter);
        // 获取用户信息
        dtoRet = BaseApplication.dtoUserInfo();
        // With no user info, updateContactsInfo is never called, so the optional list stays empty
        // and onCheckedChanged ignores every checkbox. The selection therefore stays empty, and
        // submit stops at the toast.
        if (dtoRet != null) {
            userInfo = dtoRet.userInfo;
            // 更新联系方式
            this.updateContactsInfo(this.userInfo);
        }
    }

    @Override
    protected void initListener() {
        this.buttonReturn.setOnClickListener(this);
        this.textMustContactsTags.setOnClickListener(this);
        this.textOptionalContactsTags.setOnClickListener(this);
        this.btnSubmitContacts.setOnClickListener(this);
        this.checkMobile.setOnCheckedChangeListener(this);
        this.checkMobileExtra.setOnCheckedChangeListener(this);
        this.checkEmail.setOnCheckedChangeListener(this);
        this.listOptionalContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Toggles membership: a contact already in listSelectedContacts is removed and its
                // row box unchecked; otherwise it is added and the box checked.
                CheckBox checkBox = (CheckBox) ViewHolder.get(view, R.id.checkBox);
                // Indexing works because the adapter holds this same list object, so positions
                // match even after setList sorts it in place.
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
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.buttonReturn:
            finish();
            break;
        case R.id.textMustContactsTags:
            DialogUtils.showTipsMessageDialog(context, textMustContactsTags.getText().toString(), "Job_4_1");
            break;
        case R.id.textOptionalContactsTags:
            DialogUtils.showTipsMessageDialog(context, textOptionalContactsTags.getText().toString(), "Job_4_2");
            break;
        case R.id.btnSubmitContacts:
        	// 至少需要选择手机号码(0)、备用手机号码(1)或电子邮箱(2)之一
        	if (listSelectedContacts == null || listSelectedContacts.isEmpty() || 
        			!(listSelectedContacts.contains(new Entity_UserContact(0)) || 
        					listSelectedContacts.contains(new Entity_UserContact(1)) || 
        					listSelectedContacts.contains(new Entity_UserContact(2)))) {
        		showLongToast("请至少选择一个手机号码或者电子邮箱");
        		return;
        	}
            Intent intent = new Intent();
            // Reuses the job intention already held in dtoRet, or starts a new one when there is
            // none.
            Entity_JobIntention entityJobIntention = dtoRet.jobInfo != null ? dtoRet.jobInfo : new Entity_JobIntention();
            // The entity gets the selection list object itself, not a copy made here.
            entityJobIntention.contactEntitys = listSelectedContacts;
            intent.putExtra("entity", entityJobIntention);
            setResult(RESULT_OK, intent);
            finish();
            break;
        default:
            break;
        }
    }
    
    /**
     * <p>
     * 功能描述：更新求职意向联系方式
     * </p>
     * @param ui
     */
    private void updateContactsInfo(Entity_UserInfo ui){
        // A null user leaves every view unchanged.
        if (ui == null) {
            return;
        }
        // Clearing first lets the method run again without duplicating optional entries.
        if (listOptionalContactsData != null) {
            listOptionalContactsData.clear();
        }
        String stringMobile = ui.regMobile;
        this.textMobile.setText(stringMobile);
        // 备用手机号码（已验证时显示）
        boolean isCheckPhoneExtra = ui.contactMobileVerify == 1;
        String stringPhoneExtra = ui.contactMobile;
        if (isCheckPhoneExtra && !TextUtils.isEmpty(stringPhoneExtra)) {
            this.textMobileExtra.setText(stringPhoneExtra);
            this.layoutMobileExtra.setVisibility(View.VISIBLE);
        } else {
            this.layoutMobileExtra.setVisibility(View.GONE);
        }
        // 电子邮箱（已验证时显示）
        boolean isCheckEmail = ui.contactEmailVerify == 1;
        String stringEmail = ui.contactEmail;
        if (isCheckEmail && !TextUtils.isEmpty(stringEmail)) {
            this.textEmail.setText(stringEmail);
            this.layoutEmail.setVisibility(View.VISIBLE);
        } else {
            this.layoutEmail.setVisibility(View.GONE);
        }
        // 其它备选联系方式
        String stringTel = ui.contactTelophone;
        String stringWeibo = ui.contactWeibo;
        String stringWechat = ui.contactWeixin;
        String stringQQ = ui.contactQq;
        String stringPUrl = ui.contactPerWeb;
        String stringCUrl = ui.contactFirmWeb;
        // Each non-empty field adds one optional entry with a fixed type id: telephone 3, WeChat
        // 4, Weibo 5, QQ 6, personal site 7, company site 8. Empty or null fields are skipped.
        if (!TextUtils.isEmpty(stringTel)) {
            listOptionalContactsData.add(new Entity_UserContact(stringTel, 3));
        }
        if (!TextUtils.isEmpty(stringWechat)) {
            listOptionalContactsData.add(new Entity_UserContact(stringWechat, 4));
        }
        if (!TextUtils.isEmpty(stringWeibo)) {
            listOptionalContactsData.add(new Entity_UserContact(stringWeibo, 5));
        }
        if (!TextUtils.isEmpty(stringQQ)) {
            listOptionalContactsData.add(new Entity_UserContact(stringQQ, 6));
        }
        if (!TextUtils.isEmpty(stringPUrl)) {
            listOptionalContactsData.add(new Entity_UserContact(stringPUrl, 7));
        }
        if (!TextUtils.isEmpty(stringCUrl)) {
            listOptionalContactsData.add(new Entity_UserContact(stringCUrl, 8));
        }
        // If at least one optional contact exists, the list is shown and the placeholder text
        // hidden; with none, the reverse.
        if (listOptionalContactsData.size() > 0) {
            this.textNoOptionalContact.setVisibility(View.GONE);
            // Passes the activity's own list back to the adapter, so the sort in setList reorders
            // listOptionalContactsData too.
            this.contactsListAdapter.setList(listOptionalContactsData);
            this.contactsListAdapter.notifyDataSetChanged();
            this.listOptionalContacts.setVisibility(View.VISIBLE);
        } else {
            this.textNoOptionalContact.setVisibility(View.VISIBLE);
            this.listOptionalContacts.setVisibility(View.GONE);
        }
    }
    
    /**备选联系方式列表适配器**/
    public class ContactsListAdapter extends BaseAdapter {
        
        /**
         * Used in getView to load the icon for each contact type.
         */
        private Resources resources;
        private LayoutInflater inflater;
        private List<Entity_UserContact> list;
        
        public ContactsListAdapter(Context context, List<Entity_UserContact> list) {
            this.resources = context.getResources();
            this.list = list;
            this.inflater = LayoutInflater.from(context);
        }
        
        public void setList(List<Entity_UserContact> list) {
            // Sorts the given list in place using the natural ordering of Entity_UserContact,
            // before storing it.
            Collections.sort(list); // 排序
            this.list = list;
        }
        
        @Override
        public int getCount() {
            // Returns the size of the stored list.
            return this.list.size();
        }

        @Override
        public Entity_UserContact getItem(int position) {
            // Returns null when the list is empty.
            return (this.list != null && this.list.size() > 0) ? this.list.get(position) : null;
        }
        
        @Override
        public long getItemId(int position) {
            // Uses the position as the id.
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Entity_UserContact contact = this.getItem(position);
            // Inflates a row only when no view is being recycled.
            if(convertView == null){
                convertView = this.inflater.inflate(R.layout.item_edit_job_intention_contacts_list2, null);
            }
            TextView textView = (TextView) ViewHolder.get(convertView, R.id.textContact);
            // 获取联系方式类型对应的图标
            Drawable drawable = this.resources.getDrawable(Entity_UserContact.CONTACT_TYPE_DRAWABLE_ID_ARRAY[contact.contactTypeId]);
            textView.setText(contact.contactContent);
            // Puts the type icon at the left of the text, at its intrinsic size.
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            return convertView;
        }
        
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Without user info, checkbox changes do nothing.
        if (userInfo == null) {
            return;
        }
        // Checking adds a new contact holding the user's value for that row and its type id:
        // registered mobile 0, backup mobile 1, email 2.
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
            default:
                break;
            }
        } else {
            // Unchecking removes the element equal to a contact built from the type id alone, the
            // same form of match that the submit check uses.
            switch (buttonView.getId()) {
            case R.id.checkMobile:
                listSelectedContacts.remove(new Entity_UserContact(0));
                break;
            case R.id.checkMobileExtra:
                listSelectedContacts.remove(new Entity_UserContact(1));
                break;
            case R.id.checkEmail:
                listSelectedContacts.remove(new Entity_UserContact(2));
                break;
            default:
                break;
            }
        }
        
    }
}
