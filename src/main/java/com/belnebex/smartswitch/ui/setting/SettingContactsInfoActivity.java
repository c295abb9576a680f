/*
 * Shows and edits the signed-in user's contact methods, rebuilding the screen from the cached user
 * info whenever updateContactsInfo runs. That method sorts the contact types into the ones already
 * filled in and the ones still free. The registered mobile, the extra mobile and the email get
 * their own rows, and types 3 to 8 go into the optional list or the add-type picker. Add and
 * delete run as AsyncTasks against Network_Account, patch the two lists and the cached userInfo in
 * place, then trigger a background reload of user info. The observer's isRunning and needUpdate
 * flags are switched in onResume and onPause so changes made while paused are applied on return.
 */
package com.belnebex.smartswitch.ui.setting;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrovel.utils.utils.StringUtils;
import com.ralrovel.utils.view.MListView;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.adapter.MyOptionalContactsListAdapter;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.entity.Entity_UserContact;
import com.belnebex.smartswitch.entity.Entity_UserInfo;
import com.belnebex.smartswitch.interfaces.UserInfoObserver;
import com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo;
import com.belnebex.smartswitch.network.Network_Account;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SettingContactsInfoActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, UserInfoObserver.OnChangeListener {
	/**
	 * Copied into SUB_TAG in onCreate.
	 */
	public final static String TAG="联系信息编辑页面";
	/** 标题返回 */
	@ViewInject(R.id.buttonReturn)					private ImageView buttonReturn;
	/** “您的联系方式：” */
	@ViewInject(R.id.editContact)					private TextView editContact;
	
	// 必填项提示语
	@ViewInject(R.id.textMustContactsTags)			private TextView textMustContactsTags;
	// 非必填项提示语
	@ViewInject(R.id.textOptionalContactsTags)		private TextView textOptionalContactsTags;
	
	// 手机 -------------------------------------------------------------
	/** 手机号 */
	@ViewInject(R.id.textMobile)					private TextView textMobile;
	
	// 电话 -------------------------------------------------------------
	/** 手机布局，当手机号为null或“”时需要影藏掉 */
	@ViewInject(R.id.layoutMobileExtra)				private RelativeLayout layoutMobileExtra;
	// “更换”
	@ViewInject(R.id.textMobileExtraState)			private TextView textMobileExtraState;
	// “绑定”
	@ViewInject(R.id.textMobileExtraAlreadyVerify)	private TextView textMobileExtraAlreadyVerify;
	// 电话
	@ViewInject(R.id.textMobileExtra)				private TextView textMobileExtra;
	
	// 邮箱 -------------------------------------------------------------
	/** 电子邮箱布局，当电子邮箱为null或“”时需要影藏掉 */
	@ViewInject(R.id.layoutEmail)			private RelativeLayout layoutEmail;
	// “更换”
	@ViewInject(R.id.textEmailState)		private TextView textEmailState;
	// “绑定”
	@ViewInject(R.id.textEmailAlreadyVerify)private TextView textEmailAlreadyVerify;
	// 邮箱
	@ViewInject(R.id.textEmail)				private TextView textEmail;
	
	/** 新增联系方式的界面 */
	@ViewInject(R.id.layoutAddContacts)					private RelativeLayout layoutAddContacts;
	/** 更多 */
	@ViewInject(R.id.btnAddMoreLink)					private Button btnAddMoreLink;
	/** 可供选择添加的联系方式 */
	@ViewInject(R.id.btnSelectAddContactType)			private Button btnSelectAddContactType;
	/** 添加联系方式 */
	@ViewInject(R.id.btnSubmitContacts)					private Button btnSubmitContacts;
	
	/** 可选联系方式 */
	@ViewInject(R.id.listOptionalContacts)				private MListView listOptionalContacts;
	/** 用户可选联系方式Adapter */
	private MyOptionalContactsListAdapter myOptionalContactsListAdapter;
	/** 已选择的可选联系方式列表 */
	private List<Entity_UserContact> listOptionalContactsData = new ArrayList<Entity_UserContact>();
	/**
	 * Contact types that are still empty and can be added; these entries are the items of the type
	 * picker and are moved to or from listOptionalContactsData as adds and deletes succeed.
	 */
	private List<Entity_UserContact> listCanAddContactsData = new ArrayList<Entity_UserContact>();
	
	/** 提交添加联系方式 */
	private Entity_UserContact wantAddContactEntity = new Entity_UserContact();
	
	/** 能控制全局的箭头方向 */
	private Drawable drawableUp,drawableDown;
	
	/** 页面滚动视图 */
	@ViewInject(R.id.scrollView)					private ScrollView scrollView;
	
	// 联网
	private Network_Account networkAccount;
	// UserInfo
	private Entity_UserInfo userInfo;
	// 当前操作的手机号 和 邮箱
	private String stringPhoneExtra,stringEmail;
	
	/** 用户信息变化观察者 */
	private UserInfoObserver userInfoObserver;
	
	/**
	 * Views are injected before initData and initListener because both read injected fields; the
	 * observer is registered here and unregistered in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_contacts_info);
		SUB_TAG = TAG;
		userInfoObserver = new UserInfoObserver(this);
		BaseApplication.application.registerObserver(userInfoObserver);
		ViewUtils.inject(this);
		initData();
		initListener();
	}

	/**
	 * userInfo stays null when no cached user info exists; the adapter is bound to
	 * listOptionalContactsData, so later list edits only need setList to refresh it.
	 */
	@Override
	protected void initData() {
		if (BaseApplication.dtoUserInfo() != null) userInfo = BaseApplication.dtoUserInfo().userInfo;
		Resources resources = getResources();
		drawableUp = resources.getDrawable(R.drawable.ic_common_arrow_double_up_green);
		drawableDown = resources.getDrawable(R.drawable.ic_common_arrow_double_down_green);
		networkAccount = Network_Account.getInstance();
		myOptionalContactsListAdapter = new MyOptionalContactsListAdapter(context, listOptionalContactsData);
	}

	/**
	 * All clicks go through onClick and long clicks through onLongClick, each switching on the
	 * view id.
	 */
	@Override
	protected void initListener() {
		buttonReturn.setOnClickListener(this);
		textMustContactsTags.setOnClickListener(this);
		textOptionalContactsTags.setOnClickListener(this);
		textMobileExtraState.setOnClickListener(this);
		textEmailState.setOnClickListener(this);
		// 更多 -----------------------------------------------------------------------------------
		btnAddMoreLink.setOnClickListener(this);
		// 选择添加的类型
		btnSelectAddContactType.setOnClickListener(this);
		// 提交
		btnSubmitContacts.setOnClickListener(this);
		// 1.删除绑定的手机号--->不可用
		// 2.删除绑定的电话
		// 3.删除绑定的邮箱
		textMobile.setOnLongClickListener(this);
		textMobileExtra.setOnLongClickListener(this);
		textEmail.setOnLongClickListener(this);
		// 4.删除可选联系方式
		listOptionalContacts.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			// position indexes listOptionalContactsData, the same list given to the adapter, so
			// the instance deleted is the row's own entity.
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final Entity_UserContact contact = listOptionalContactsData.get(position);
				DialogUtils.showMessageDialog(context,
					"提示", 
					"当前的求职意向或招聘启示将会同步删除该联系方式。\n确定要删除" + contact.contactTypeName() + "么？", 
					"删除", "取消", 
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogUtils.closeMessageDialog();
							new AsyncTaskDeleteContacts().execute(contact);
						}
					},
					null);
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
	}

	/**
	 * The two tag texts open tip dialogs with their own keys; the verify links start child screens
	 * using their own view ids as request codes, matched again in onActivityResult.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buttonReturn:
			finish();
			break;
		case R.id.textMustContactsTags:
			DialogUtils.showTipsMessageDialog(context, textMustContactsTags.getText().toString(), "My_1_1");
			break;
		case R.id.textOptionalContactsTags:
			DialogUtils.showTipsMessageDialog(context, textOptionalContactsTags.getText().toString(), "My_1_2");
			break;
		// 当前的“添加联系方式”
		case R.id.btnSubmitContacts:
			// 检查正确性--->检查是否有输入/输入符合格式
			String contactString = editContact.getText().toString().trim();
			if (TextUtils.isEmpty(contactString)) {
				showLongToast("请填写联系方式");
				return;
			}
			// Content is stored before isOk so the completeness check sees the typed text.
			wantAddContactEntity.contactContent = contactString;
			if (wantAddContactEntity.isOk()) {
				// 格式检查
				switch (wantAddContactEntity.contactTypeId) {
				case 1:// 手机
					if (!StringUtils.isPhoneNumber(wantAddContactEntity.contactContent)) {
						showLongToast("请输入正确的手机");
						return;
					}
					break;
				case 2:// 邮箱
					if (!StringUtils.isEmailAdressFormat(wantAddContactEntity.contactContent)) {
						showLongToast("请输入正确的邮箱");
						return;
					}
					break;
				case 3:// 座机
					if (!StringUtils.isTelNumber(wantAddContactEntity.contactContent)) {
						showLongToast("请输入正确的联系电话");
						return;
					}
					break;
				default:
					break;
				}
	            
				// 进行添加联系方式
				new AsyncTaskAddContacts().execute(wantAddContactEntity);
			} else {
				showLongToast("请输入完整的联系方式");
			}
			break;
		case R.id.textMobileExtraState:
			startActivityForResult(
				new Intent(context,SettingContactsCheckPhoneExtraActivity.class)
					.putExtra("mobileExtra", stringPhoneExtra), view.getId());
			break;
		case R.id.textEmailState:
			startActivityForResult(
				new Intent(context,SettingContactsCheckEmailActivity.class)
					.putExtra("email", stringEmail), view.getId());
			break;
		// Toggles the add panel; when opening, the scroll is posted so it runs after the layout
		// pass that gives the newly visible panel its height, otherwise fullScroll would stop
		// short of it.
		case R.id.btnAddMoreLink:// 添加更多
			if (layoutAddContacts.getVisibility() == View.VISIBLE) {
				layoutAddContacts.setVisibility(View.GONE);
				btnAddMoreLink.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableDown, null);
			} else {
				layoutAddContacts.setVisibility(View.VISIBLE);
				btnAddMoreLink.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableUp, null);
				scrollView.post(new Runnable() {
		            @Override
		            public void run() {
		            	scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		            }
		        });
			}
			break;
		case R.id.btnSelectAddContactType:// 选择其他添加的方式
			showAddContactsDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The registered mobile can only show a notice; the extra mobile and email rows confirm, then
	 * delete by a fresh entity of type 1 or 2, since those rows are not backed by list entries.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.textMobile:// 手机不可删除
			DialogUtils.showMessageDialog(
				context, 
				"提示", 
				"注册手机不可删除", 
				"确定", 
				null,
				null,
				null);
			break;
		case R.id.textMobileExtra:
			DialogUtils.showMessageDialog(
					context, 
					"提示", 
					"当前的求职意向或招聘启示将会同步删除该联系方式\n确定要删除手机号码么？", 
					"删除", 
					"取消",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 删除
							DialogUtils.closeMessageDialog();
							new AsyncTaskDeleteContacts().execute(new Entity_UserContact(1,"手机"));
						}
					},
					null);
			break;
		case R.id.textEmail:
			DialogUtils.showMessageDialog(
					context, 
					"提示", 
					"当前的求职意向或招聘启示将会同步删除该联系方式\n确定要删除电子邮箱么？", 
					"删除", 
					"取消",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 删除
							DialogUtils.closeMessageDialog();
							new AsyncTaskDeleteContacts().execute(new Entity_UserContact(2,"邮箱"));
						}
					},
					null);
			break;
		default:
			break;
		}
		// Returning false leaves the long click unconsumed.
		return false;
	}
	
	/** 显示可用添加的联系方式 */
	private void showAddContactsDialog() {
		int size = listCanAddContactsData.size();
		String[] listContacts = new String[size];
		for (int i = 0; i < size; i++) listContacts[i] = listCanAddContactsData.get(i).contactTypeName();
		DialogUtils.showItemDialog(
				context, 
				"请选择联系方式类型", 
				null,
				listContacts, 
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 填写对应项目
						Entity_UserContact contact = listCanAddContactsData.get(position);
						wantAddContactEntity = contact;
						if (wantAddContactEntity.contactTypeId == 1) {// 手机
							editContact.setInputType(EditorInfo.TYPE_CLASS_PHONE);
							editContact.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
						} else if (wantAddContactEntity.contactTypeId == 2) {// 邮箱
							editContact.setInputType(EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
							editContact.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
						} else if (wantAddContactEntity.contactTypeId == 3) {// 座机
							editContact.setInputType(EditorInfo.TYPE_CLASS_PHONE);
							editContact.setFilters(new InputFilter[] {new InputFilter.LengthFilter(15)});
						} else if (wantAddContactEntity.contactTypeId == 6) {// qq
							editContact.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
							editContact.setFilters(new InputFilter[] {new InputFilter.LengthFilter(15)});
						} else {// 其他IM暂无前缀
							editContact.setInputType(EditorInfo.TYPE_CLASS_TEXT);
							editContact.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
						}
						btnSelectAddContactType.setText(contact.contactTypeName());
						DialogUtils.closeItemDialog();
					}
					
				}
		);
	}
	
	/** 更新Contacts信息 */
	private void updateContactsInfo(Entity_UserInfo ui) {
		userInfo = ui;
		listCanAddContactsData.clear();
		listOptionalContactsData.clear();
		// 1.初始化-----------------------------------------
		if (ui != null) {
			String stringMobile = ui.regMobile;
			boolean isCheckPhoneExtra = ui.contactMobileVerify == 1;	// 是否已验证
			boolean isCheckEmail = ui.contactEmailVerify == 1;
			this.stringPhoneExtra = ui.contactMobile;
			this.stringEmail = ui.contactEmail;
			String stringTel = ui.contactTelophone;
			String stringWechat = ui.contactWeixin;
			String stringWeibo = ui.contactWeibo;
			String stringQQ = ui.contactQq;
			String stringPUrl = ui.contactPerWeb;
			String stringCUrl = ui.contactFirmWeb;
			// 2.设置手机号
			textMobile.setText(stringMobile);
			// 3.手机
			setMobilExtra(isCheckPhoneExtra, stringPhoneExtra);
			// 4，邮箱
			setEmail(isCheckEmail, stringEmail);
			// 5.座机，微信，微博，qq，个人网址，单位网址
			if (TextUtils.isEmpty(stringTel)) {
				listCanAddContactsData.add(new Entity_UserContact(3));
			} else {
				listOptionalContactsData.add(new Entity_UserContact(stringTel,3));
			}
			if (TextUtils.isEmpty(stringWechat)) {
				listCanAddContactsData.add(new Entity_UserContact(4));
			} else {
				listOptionalContactsData.add(new Entity_UserContact(stringWechat,4));
			}
			if (TextUtils.isEmpty(stringWeibo)) {
				listCanAddContactsData.add(new Entity_UserContact(5));
			} else {
				listOptionalContactsData.add(new Entity_UserContact(stringWeibo,5));
			}
			if (TextUtils.isEmpty(stringQQ)) {
				listCanAddContactsData.add(new Entity_UserContact(6));
			} else {
				listOptionalContactsData.add(new Entity_UserContact(stringQQ,6));
			}
			if (TextUtils.isEmpty(stringPUrl)) {
				listCanAddContactsData.add(new Entity_UserContact(7));
			} else {
				listOptionalContactsData.add(new Entity_UserContact(stringPUrl,7));	
			}
			if (TextUtils.isEmpty(stringCUrl)) {
				listCanAddContactsData.add(new Entity_UserContact(8));
			} else {
				listOptionalContactsData.add(new Entity_UserContact(stringCUrl,8));
			}
			// 2.可添加的
			if (listCanAddContactsData.size() > 0) {
				btnAddMoreLink.setVisibility(View.VISIBLE);
			} else {// 没有，则隐藏掉
				btnAddMoreLink.setVisibility(View.GONE);
			}
			// 3.可选的
			if (listOptionalContactsData.size() > 0) {
				listOptionalContacts.setVisibility(View.VISIBLE);
				myOptionalContactsListAdapter.setList(listOptionalContactsData);
				listOptionalContacts.setAdapter(myOptionalContactsListAdapter);
			} else {
				listOptionalContacts.setVisibility(View.GONE);
			}
		} else {// 暂无任何数据
			btnAddMoreLink.setVisibility(View.GONE);
			listOptionalContacts.setVisibility(View.GONE);
		}
	}
	
	/** 设置邮箱 */
	private void setEmail(boolean isCheckEmail,String stringEmail) {
		if (TextUtils.isEmpty(stringEmail)) {// 没有邮箱，则影藏掉所有的内容
			layoutEmail.setVisibility(View.GONE);// 影藏掉布局
			listCanAddContactsData.add(new Entity_UserContact(2));//要添加邮箱
		} else {// 有邮箱，则显示邮箱布局
			layoutEmail.setVisibility(View.VISIBLE);
			textEmail.setText(stringEmail);
			setEmailCheckStatus(isCheckEmail);
		}
	}

	/** 邮箱绑定状态 */
	private void setEmailCheckStatus(boolean isCheckEmail) {
		if (isCheckEmail) {
			textEmailAlreadyVerify.setVisibility(View.VISIBLE);
			textEmailState.setVisibility(View.GONE);
		} else {
			textEmailState.setVisibility(View.VISIBLE);
			textEmailAlreadyVerify.setVisibility(View.GONE);
		}
	}

	/** 设置手机额外信息 */
	private void setMobilExtra(boolean isCheckPhoneExtra,String stringPhoneExtra) {
		if (TextUtils.isEmpty(stringPhoneExtra)) {
			layoutMobileExtra.setVisibility(View.GONE);
			listCanAddContactsData.add(new Entity_UserContact(1));
		} else {
			textMobileExtra.setText(stringPhoneExtra);
			setMobileExtraCheckStatus(isCheckPhoneExtra);
			layoutMobileExtra.setVisibility(View.VISIBLE);
		}
	}
	
	/** 手机绑定状态 */
	private void setMobileExtraCheckStatus(boolean isCheckPhoneExtra) {
		if (isCheckPhoneExtra) {
			textMobileExtraAlreadyVerify.setVisibility(View.VISIBLE);
			textMobileExtraState.setVisibility(View.GONE);
		} else {
			textMobileExtraAlreadyVerify.setVisibility(View.GONE);
			textMobileExtraState.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Back first collapses an open add panel and only leaves the screen when it is already closed.
	 */
	@Override
	public void onBackPressed() {
		if (layoutAddContacts.getVisibility() == View.VISIBLE) {
			layoutAddContacts.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Rebuilds the screen from the application's current user info.
	 */
	@Override
	public void onChanged() {
		updateContactsInfo(BaseApplication.dtoUserInfo().userInfo);
	}
	
	/**
	 * Only the verified badge is updated from the returned flag; a missing or cancelled result
	 * changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case R.id.textMobileExtraState:// 手机
				setMobileExtraCheckStatus(data.getBooleanExtra("isCheckMobileExtra", false));
				break;
			case R.id.textEmailState:// 邮箱
				setEmailCheckStatus(data.getBooleanExtra("isCheckEmail", false));
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Marks the observer as active; if an update was flagged while paused, the flag is cleared and
	 * the screen is rebuilt from cached info, or a network load is started when no cached info
	 * exists.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (userInfoObserver != null) {
			userInfoObserver.isRunning = true;
			if (userInfoObserver.needUpdate) {
				userInfoObserver.needUpdate = false;
				DTO_Ret dtoUserInfo = BaseApplication.dtoUserInfo();
				if (dtoUserInfo != null && dtoUserInfo.userInfo != null) {
					updateContactsInfo(dtoUserInfo.userInfo);
				} else {// 若还重置了，则就从网络加载
					new AsyncTaskLoadUserInfo(context).execute();
				}
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (userInfoObserver != null) userInfoObserver.isRunning = false;
	}
	
	/**
	 * Unregisters the observer registered in onCreate.
	 */
	@Override
	public void onDestroy() {
		BaseApplication.application.unregisterObserver(userInfoObserver);
		super.onDestroy();
	}
	
	/** 联系方式删除 */
	class AsyncTaskDeleteContacts extends AsyncTask<Entity_UserContact, Void, DTO_Ret> {
		Entity_UserContact contact;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.showSampleProgressDialog(context);
		}
		@Override
		protected DTO_Ret doInBackground(Entity_UserContact... parms) {
			// The contact is kept in a field so onPostExecute can update the matching row after
			// the request.
			contact = parms[0];
			return networkAccount.deleteContact(contact.contactTypeId);
		}
		@Override
		protected void onPostExecute(DTO_Ret dtoRet) {
			DialogUtils.closeProgressDialog();
			if (dtoRet == null) {
				showLongToast("服务器繁忙，请稍候重试");
			} else {
				if (dtoRet.retCode != DTO_Ret.OK) {
					showLongToast(dtoRet.retMsg);
					return;
				}
				showShortToast("删除" + contact.contactTypeName() + "成功");
				switch (contact.contactTypeId) {
				case 1:// 手机
					layoutMobileExtra.setVisibility(View.GONE);
					setMobileExtraCheckStatus(false);
					listCanAddContactsData.add(new Entity_UserContact(1,"电话"));
					break;
				case 2:// 邮箱
					layoutEmail.setVisibility(View.GONE);
					setEmailCheckStatus(false);
					listCanAddContactsData.add(new Entity_UserContact(2,"邮箱"));
					break;
				// For types 3 to 8 the same list instance is blanked, returned to the can-add list
				// and removed from the optional list, then the adapter is refreshed.
				case 3:case 4:case 5:case 6:case 7:case 8:
					contact.contactContent = "";//置为空
					listCanAddContactsData.add(contact);//重新添加到List
					listOptionalContactsData.remove(contact);
					myOptionalContactsListAdapter.setList(listOptionalContactsData);
					break;
				}
				// 重新加载用户信息
				new AsyncTaskLoadUserInfo(context,false).execute();
				super.onPostExecute(dtoRet);
			}
		}
	}
	
	/** 联系方式添加 */
	class AsyncTaskAddContacts extends AsyncTask< Entity_UserContact,Void,DTO_Ret > {
		Entity_UserContact contact;
		int addTypeId;
		String addContact;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.showSampleProgressDialog(context);
		}
		@Override
		protected DTO_Ret doInBackground(Entity_UserContact... contacts) {
			// Type and content are read here so the request uses the values submitted at execute
			// time.
			contact = contacts[0];
			addTypeId = contact.contactTypeId;
			addContact = contact.contactContent;
			return networkAccount.addContact(addTypeId, addContact);
		}
		@Override
		protected void onPostExecute(DTO_Ret dtoRet) {
			DialogUtils.closeProgressDialog();
			if (dtoRet == null) {
				showLongToast("服务器繁忙，请稍候重试");
			} else {
				if (dtoRet.retCode != DTO_Ret.OK) {
					showLongToast(dtoRet.retMsg);
					return;
				}
				// 填充数据
				btnSelectAddContactType.setText("选择");
				editContact.setText("");
				layoutAddContacts.setVisibility(View.GONE);
				btnAddMoreLink.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableDown, null);
				switch (contact.contactTypeId) {
				case 1:// 手机
					userInfo.contactMobile = contact.contactContent;
					userInfo.contactMobileVerify = 0;
					// 手机设置为显示
					layoutMobileExtra.setVisibility(View.VISIBLE);
					setMobileExtraCheckStatus(false);
					// contact is the instance picked from listCanAddContactsData, so remove takes
					// that entry out and type 1 is no longer offered.
					listCanAddContactsData.remove(contact);
					textMobileExtra.setText(contact.contactContent);
					break;
				case 2:// 邮箱
					userInfo.contactEmail = contact.contactContent;
					userInfo.contactEmailVerify = 0;
					layoutEmail.setVisibility(View.VISIBLE);
					setEmailCheckStatus(false);
					listCanAddContactsData.remove(contact);
					textEmail.setText(contact.contactContent);
					break;
				case 3:// 座机
					userInfo.contactTelophone = contact.contactContent;
					addContactInList(contact);	
					break;
				case 4://微信
					userInfo.contactWeixin = contact.contactContent;
					addContactInList(contact);
					break;
				case 5://微博
					userInfo.contactWeibo = contact.contactContent;
					addContactInList(contact);
					break;
				case 6:// QQ
					userInfo.contactQq = contact.contactContent;
					addContactInList(contact);
					break;
				case 7:// 个人网址
					userInfo.contactPerWeb = contact.contactContent;
					addContactInList(contact);
					break;
				case 8:// 单位网址
					userInfo.contactFirmWeb = contact.contactContent;
					addContactInList(contact);
					break;
				default:
					break;
				}
				// 当前wantAddContactEntity置为空
				contact = wantAddContactEntity = new Entity_UserContact();
				// 重新加载用户信息
				new AsyncTaskLoadUserInfo(context,false).execute();
				super.onPostExecute(dtoRet);
			}
		}

		/**
		 * Moves one instance from the can-add list to the optional list and refreshes the adapter.
		 */
		private void addContactInList(Entity_UserContact contact) {
			listOptionalContactsData.add(contact);
			listCanAddContactsData.remove(contact);
			myOptionalContactsListAdapter.setList(listOptionalContactsData);
		}
	}
	
}
