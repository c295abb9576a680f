/*
 * Edits one job-recruitment notice. The form is prefilled from a clone of the cached user info's
 * recruit record, or it starts as a new draft, while a background task fetches example notices for
 * a swipeable pager overlay. Salary type comes from a choice dialog; location and contacts come
 * from two child screens whose results arrive in onActivityResult, and each sets a readiness flag.
 * On confirm, the fields are checked in a fixed order, copied into the shared entityRecruit and
 * sent by a second background task, whose reply decides whether to refresh user info, finish, or
 * offer to turn the recruit switch on.
 */
package com.belnebex.smartswitch.ui.recruit;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.belnebex.smartswitch.entity.Entity_Recruit;
import com.belnebex.smartswitch.entity.Entity_UserContact;
import com.belnebex.smartswitch.network.AsyncTaskChangeSwitchStatus;
import com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo;
import com.belnebex.smartswitch.network.Network_JobRecruitment;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class RecruitEditActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

	/**
	 * Also copied into SUB_TAG and sent as the "acTag" extra when the company-name setting screen
	 * is opened.
	 */
	public static final String TAG = "招聘启示编辑页面";

	@ViewInject(R.id.buttonReturn)
	private ImageView buttonReturn;
	@ViewInject(R.id.btnConfirm)
	private Button btnConfirm;
	// 招聘信息
	@ViewInject(R.id.editRecruitTitle)
	private EditText editRecruitTitle;
	@ViewInject(R.id.editRecruitContent)
	private EditText editRecruitContent;
	// 单位名称
	@ViewInject(R.id.textRecruitCompany)
	private TextView textRecruitCompany;
	/**
	 * Trimmed company name shown in textRecruitCompany; replaced when handleMessage receives a
	 * message whose what is the textRecruitCompany id.
	 */
	private String companyName;

	// 引用招聘启示
	@ViewInject(R.id.btnUseExample)
	private Button btnUseExample;
	/**
	 * Cleared only when the example list loads with at least one entry; while true, the example
	 * button just shows a toast.
	 */
	private boolean noExample = true;// 示例加载成功前按无示例处理
	@ViewInject(R.id.relativeRecruitExample)
	private RelativeLayout relativeRecruitExample;
	// ViewPager
	@ViewInject(R.id.viewPager)
	private ViewPager viewPager;
	@ViewInject(R.id.btnJIExampleLeft)
	private ImageView btnJIExampleLeft;
	@ViewInject(R.id.btnJIExampleRight)
	private ImageView btnJIExampleRight;
	@ViewInject(R.id.btnLayoutRecruitExample)
	private Button btnLayoutRecruitExample;
	// 关闭按钮
	@ViewInject(R.id.imageClose)
	private ImageView imageClose;
	private ViewPagerAdapter viewPagerAdapter;
	/**
	 * One inflated page per example, added in the same order as recruitExampleDataList, so a pager
	 * index is also a data index.
	 */
	private List<View> recruitExampleViewList;
	/**
	 * Stays null until the example load succeeds; the wrap-around navigation uses its size.
	 */
	private List<Entity_Recruit> recruitExampleDataList;

	// 工资
	@ViewInject(R.id.btnSelectSalaryType)
	private Button btnSelectSalaryType;
	@ViewInject(R.id.layoutSalary)
	private LinearLayout layoutSalary;
	@ViewInject(R.id.editMoneyOne)
	private EditText editMoneyOne;
	@ViewInject(R.id.editMoneyTwo)
	private EditText editMoneyTwo;
	@ViewInject(R.id.textTag)
	private TextView textTag;
	@ViewInject(R.id.textTagUnit)
	private TextView textTagUnit;
	/**
	 * Parallel arrays: dialog position p gives label salaryType[p] and id salaryTypeId[p], e.g.
	 * position 2 gives 月薪 with id 3. These ids are the cases in changeSalaryTypeLayout, setSalary
	 * and isCheckOkForSalary; 0 means no type has been chosen.
	 */
	private String salaryType[] = new String[] { "时薪", "日薪", "月薪", "计件" };
	private int salaryTypeId[] = new int[] { 1, 2, 3, 4 };
	/**
	 * Mirror of entityRecruit.payType, kept in step by setSalary and by the salary dialog, and
	 * read by isCheckOkForSalary.
	 */
	private int payType;

	// 其他福利
	@ViewInject(R.id.checkBoxHasInsurance)
	private CheckBox checkBoxHasInsurance;
	@ViewInject(R.id.editOtherWelfare)
	private EditText editOtherWelfare;

	// 工作地点
	@ViewInject(R.id.btnSelectLocation)
	private Button btnSelectLocation;
	/**
	 * Set by setLocation when a province name exists, or after the location screen returns OK;
	 * confirm refuses to publish while false.
	 */
	private boolean isOkForLocation = false;
	/**
	 * colorText styles the unset-location prompt, and colorBlue a chosen location.
	 */
	private int colorText;
	private int colorBlue;

	// 选择联系方式
	@ViewInject(R.id.btnSelectNewContacts)
	private Button btnSelectNewContacts;
	@ViewInject(R.id.listSelectedContacts)
	private MListView listSelectedContacts;
	private JISelectedContactsListAdapter contactsListAdapter;
	/**
	 * Set when at least one contact is selected; confirm also requires
	 * entityRecruit.contactEntitys to be non-empty.
	 */
	private boolean isOkForContact = false;

	/**
	 * The record being edited, never null once initData ends; confirm, the salary dialog,
	 * handleMessage and onActivityResult write into it, and the upload task sends it.
	 */
	private Entity_Recruit entityRecruit;
	private String recruitTitle;
	private String recruitContent;

	private Network_JobRecruitment networkJobRecruitment;

	/**
	 * Static so other classes can post to it; it routes messages to handleMessage and is passed to
	 * AsyncTaskChangeSwitchStatus.
	 */
	public static Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject binds the @ViewInject fields, and
		// initData uses those fields, so this order is required.
		setContentView(R.layout.activity_recruit_edit);

		SUB_TAG = TAG;

		ViewUtils.inject(this);

		initData();
		initListener();
	}

	@Override
	protected void initData() {

		// Created first so that any message posted later reaches this instance's handleMessage.
		mHandler = new Handler(this);

		Resources resources = getResources();

		colorText = resources.getColor(R.color.text_color);
		colorBlue = resources.getColor(R.color.tag_color_blue);

		// Starts with an empty contact list kept hidden until setContactsList or onActivityResult
		// supplies contacts.
		contactsListAdapter = new JISelectedContactsListAdapter(context, new ArrayList<>());
		listSelectedContacts.setAdapter(contactsListAdapter);
		listSelectedContacts.setVisibility(View.GONE);

		recruitExampleViewList = new ArrayList<View>();
		viewPagerAdapter = new ViewPagerAdapter(recruitExampleViewList);

		viewPager.setAdapter(viewPagerAdapter);

		networkJobRecruitment = Network_JobRecruitment.getInstance();

		// Without a connection the examples are never loaded, so noExample stays true.
		if (HardwareStateCheck.isConectInternet(context)) {
			new AsyncTaskLoadIntentionExampleList().execute();
		} else {
			showLongToast("您的网络出错了，请检查网络连接");
		}

		DTO_Ret dtoRet = BaseApplication.dtoUserInfo();
		if (dtoRet != null && dtoRet.recruitInfo != null) {
			try {
				// The form works on a clone rather than the cached record itself; if cloning
				// throws, entityRecruit stays null and the fallback below creates a new draft.
				Entity_Recruit recruitInfo = dtoRet.recruitInfo.clone();
				setRecruit(recruitInfo);
			} catch (CloneNotSupportedException e) {
				Log.e(TAG, e.getMessage());
			}
		}
		// Covers both a missing cached record and a failed clone.
		if (entityRecruit == null) {
			setRecruit(null);
		}
	}

	/**
	 * Fills the form from er, or creates an empty draft when er is null. A recruitId of 0 marks a
	 * record not yet saved, and it is flagged as a draft so confirm uploads it even when
	 * validation fails.
	 */
	private void setRecruit(Entity_Recruit er) {
		if (er != null) {
			entityRecruit = er;
			if (entityRecruit.recruitId == 0) {
				entityRecruit.recruitIsDraft = 1;
			}
			companyName = er.recruitCompany;
			// A blank company leaves the text empty with a hint, so confirm's company check fails
			// until a name arrives through handleMessage.
			if (!TextUtils.isEmpty(companyName)) {
				companyName = companyName.trim();
				textRecruitCompany.setText(companyName);
			} else {
				textRecruitCompany.setHint("未设置");
				textRecruitCompany.setText("");
			}

			recruitTitle = er.recruitTitle;
			// Title and content are written only when non-empty, leaving the fields as they are
			// otherwise.
			if (!TextUtils.isEmpty(recruitTitle)) {
				editRecruitTitle.setText(recruitTitle);
			}

			recruitContent = er.recruitContent;
			if (!TextUtils.isEmpty(recruitContent)) {
				editRecruitContent.setText(recruitContent);
			}

			setSalary(er);
			setWelfare(er);
			setLocation(er);
			setContactsList(er);

		} else {
			entityRecruit = new Entity_Recruit();
			entityRecruit.recruitIsDraft = 1;
		}
	}

	@Override
	protected void initListener() {

		buttonReturn.setOnClickListener(this);
		btnUseExample.setOnClickListener(this);
		btnJIExampleLeft.setOnClickListener(this);
		btnJIExampleRight.setOnClickListener(this);
		textRecruitCompany.setOnClickListener(this);
		btnSelectSalaryType.setOnClickListener(this);
		btnSelectLocation.setOnClickListener(this);
		btnSelectNewContacts.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnLayoutRecruitExample.setOnClickListener(this);
		imageClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches every click registered in initListener by view id.
		switch (v.getId()) {
		case R.id.buttonReturn:
			onBackPressed();
			break;
		case R.id.btnConfirm:
			confirm();
			break;
		case R.id.btnUseExample:
			if (noExample) {
				showLongToast("暂无示例");
			} else {
				// Toggles the example overlay; before showing it, the soft keyboard is hidden from
				// each edit field.
				if (relativeRecruitExample.getVisibility() == View.GONE) {
					EdittextUtils.hideSoftInputFromInputMethod(context, editRecruitTitle);
					EdittextUtils.hideSoftInputFromInputMethod(context, editRecruitContent);
					EdittextUtils.hideSoftInputFromInputMethod(context, editMoneyOne);
					EdittextUtils.hideSoftInputFromInputMethod(context, editMoneyTwo);
					EdittextUtils.hideSoftInputFromInputMethod(context, editOtherWelfare);
					relativeRecruitExample.setVisibility(View.VISIBLE);
				} else {
					relativeRecruitExample.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.btnSelectNewContacts:
			// The view id doubles as the request code, matched again in onActivityResult; the
			// location request below works the same way.
			startActivityForResult(new Intent(context, RecruitEditContactsActivity.class), R.id.btnSelectNewContacts);
			break;
		case R.id.btnJIExampleRight:
			// The arrows act only with two or more examples, matching the load task, which hides
			// them when there is one.
			if (recruitExampleDataList.size() > 1) {
				nextJIExample();
			}
			break;
		case R.id.btnJIExampleLeft:
			if (recruitExampleDataList.size() > 1) {
				previousJIExample();
			}
			break;
		case R.id.btnLayoutRecruitExample:
		case R.id.imageClose:
			relativeRecruitExample.setVisibility(View.GONE);
			break;
		case R.id.textRecruitCompany:
			// With a company already set, the verify-status screen opens; otherwise the
			// name-setting screen opens, tagged with TAG.
			if (entityRecruit != null && !TextUtils.isEmpty(entityRecruit.recruitCompany)) {
				startActivity(new Intent(context, CompanyVerifyStatusActivity.class));
			} else {
				startActivity(new Intent(context, CompanyNameSettingActivity.class).putExtra("acTag", TAG));
			}

			break;
		case R.id.btnSelectSalaryType:
			DialogUtils.showItemDialog(context, "请选择付薪方式", null, salaryType, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
					DialogUtils.closeItemDialog();
					// The chained assignment keeps the field and the entity in step;
					// changeSalaryTypeLayout then clears the amount fields.
					entityRecruit.payType = payType = salaryTypeId[position];
					btnSelectSalaryType.setText(salaryType[position]);
					changeSalaryTypeLayout(payType);
				}
			});
			break;
		case R.id.btnSelectLocation:
			startActivityForResult(new Intent(context, RecruitEditLocationActivity.class), R.id.btnSelectLocation);
			break;

		default:
			break;
		}
	}

	// 确认发布招聘信息
	private void confirm() {
		// String.valueOf turns the Editable into a String without calling toString on it directly.
		recruitTitle = String.valueOf(editRecruitTitle.getText());
		recruitContent = String.valueOf(editRecruitContent.getText());
		String companyTemp = textRecruitCompany.getText().toString().trim();

		boolean isOk = false;

		// The checks run in a fixed order, and the first failure shows its toast and skips the
		// rest, leaving isOk false; e.g. a 1-character title fails at the length check even when
		// the content is valid.
		if (TextUtils.isEmpty(companyTemp)) {
			showShortToast("请设置单位名称");
		} else {
			if (TextUtils.isEmpty(recruitTitle)) {
				showShortToast("请输入标题");
			} else {
				if (TextUtils.isEmpty(recruitContent)) {
					showShortToast("请输入招聘启示");
				} else {
					if (recruitTitle.length() < 2) {
						showShortToast("招聘标题至少2个字以上哦~~");
					} else {
						if (recruitContent.length() < 10) {
							showShortToast("招聘启示至少10个字以上哦~~");
						} else {
							if (!isCheckOkForSalary()) {
								showShortToast("请输入完整的付薪方式");
							} else {
								if (!isOkForLocation) {
									showShortToast("请选择您的工作地点定位信息");
								} else {
									// Both the flag and a non-empty list are needed, since the
									// flag alone can stay true after the list has changed.
									if (!isOkForContact || entityRecruit.contactEntitys.isEmpty()) {
										showShortToast("请至少选择一个手机号码或电子邮箱作为您的联系方式");
									} else {
										isOk = true;
									}
								}
							}

						}
					}
				}
			}
		}

		// These fields are copied whether or not validation passed, so a draft upload carries
		// whatever the user has entered.
		entityRecruit.recruitTitle = recruitTitle;
		entityRecruit.recruitContent = recruitContent;
		entityRecruit.isInsurance = checkBoxHasInsurance.isChecked() ? 1 : 0;
		entityRecruit.benefits = editOtherWelfare.getText().toString().trim();
		// isPub is 1 only when every check passed.
		entityRecruit.isPub = isOk ? 1 : 0;

		// Uploads when valid, or when the record is a draft even if invalid. E.g. a new record
		// (recruitId 0) with an empty title shows the toast and still uploads with isPub 0, while
		// a saved non-draft record that fails a check is not sent.
		if (isOk || entityRecruit.recruitIsDraft == 1) {
			new AsyncTaskUploadRecruit().execute();
		}
	}

	// 付薪
	private boolean isCheckOkForSalary() {
		// Needs a first amount for every type. Monthly (3) also needs a second amount, stored in
		// payment2. Piecework (4) needs a unit text, stored in paymentDesc. Types 1, 2 and 0 need
		// only the first amount. payment1 is written into entityRecruit even when the result is
		// false, e.g. monthly "3000" with an empty upper bound returns false but keeps payment1.
		boolean isOk = false;

		String payment1 = editMoneyOne.getText().toString().trim();

		if (!TextUtils.isEmpty(payment1)) {
			entityRecruit.payment1 = payment1;
			String payment2 = editMoneyTwo.getText().toString().trim();
			switch (payType) {
			case 3:
				if (!TextUtils.isEmpty(payment2)) {
					isOk = true;
					entityRecruit.payment2 = payment2;
					entityRecruit.paymentDesc = null;
				}
				break;
			case 4:
				if (!TextUtils.isEmpty(payment2)) {
					isOk = true;
					entityRecruit.payment2 = null;
					entityRecruit.paymentDesc = payment2;
				}
				break;
			default:
				isOk = true;
				break;
			}
		}
		return isOk;
	}

	/**
	 * 改变付薪布局
	 */
	private void changeSalaryTypeLayout(int index) {
		// Clears the amounts every time a type is picked, even when the same type is picked again,
		// and switches the second field between number and text input.
		layoutSalary.setVisibility(View.VISIBLE);
		switch (index) {
		case 1: // 时薪
			editMoneyOne.setText("");
			editMoneyTwo.setVisibility(View.GONE);
			textTagUnit.setText("小时");
			textTag.setText("/");
			textTagUnit.setVisibility(View.VISIBLE);
			break;
		case 2: // 日薪
			editMoneyOne.setText("");
			editMoneyTwo.setVisibility(View.GONE);
			textTagUnit.setText("天");
			textTag.setText("/");
			textTagUnit.setVisibility(View.VISIBLE);
			break;
		case 3: // 月薪
			editMoneyOne.setText("");
			editMoneyTwo.setVisibility(View.VISIBLE);
			editMoneyTwo.setText("");
			editMoneyTwo.setHint("");
			editMoneyTwo.setInputType(InputType.TYPE_CLASS_NUMBER);
			textTagUnit.setVisibility(View.GONE);
			textTagUnit.setText("");
			textTag.setText("至");
			break;
		case 4: // 计件
			editMoneyOne.setText("");
			editMoneyTwo.setVisibility(View.VISIBLE);
			editMoneyTwo.setText("");
			editMoneyTwo.setHint("计件单位");
			editMoneyTwo.setInputType(InputType.TYPE_CLASS_TEXT);
			textTag.setText("/");
			textTagUnit.setVisibility(View.GONE);
			textTagUnit.setText("");
			break;
		default:
			break;
		}
	}

	private void setSalary(Entity_Recruit er) {
		// Like changeSalaryTypeLayout, but it fills the stored values instead of clearing them.
		// Monthly reads payment2 and piecework reads paymentDesc, the same fields
		// isCheckOkForSalary writes; type 0 hides the salary row.
		payType = er.payType;
		switch (er.payType) {
		case 0: // 未选择
			btnSelectSalaryType.setText("付薪方式");
			layoutSalary.setVisibility(View.GONE);
			break;
		case 1: // 时薪
			layoutSalary.setVisibility(View.VISIBLE);
			btnSelectSalaryType.setText("时薪");
			editMoneyOne.setText(er.payment1);
			editMoneyTwo.setText("");
			editMoneyTwo.setVisibility(View.GONE);
			textTag.setText("/");
			textTagUnit.setText("小时");
			textTagUnit.setVisibility(View.VISIBLE);
			break;
		case 2: // 日薪
			layoutSalary.setVisibility(View.VISIBLE);
			btnSelectSalaryType.setText("日薪");
			editMoneyOne.setText(er.payment1);
			editMoneyTwo.setText("");
			editMoneyTwo.setVisibility(View.GONE);
			textTag.setText("/");
			textTagUnit.setText("天");
			textTagUnit.setVisibility(View.VISIBLE);
			break;
		case 3: // 月薪
			layoutSalary.setVisibility(View.VISIBLE);
			btnSelectSalaryType.setText("月薪");
			editMoneyOne.setText(er.payment1);
			editMoneyTwo.setText(er.payment2);
			editMoneyTwo.setVisibility(View.VISIBLE);
			editMoneyTwo.setInputType(InputType.TYPE_CLASS_NUMBER);
			textTag.setText("至");
			textTagUnit.setVisibility(View.GONE);
			textTagUnit.setText("");
			break;
		case 4: // 计件
			layoutSalary.setVisibility(View.VISIBLE);
			btnSelectSalaryType.setText("计件");
			editMoneyOne.setText(er.payment1);
			editMoneyTwo.setText(er.paymentDesc);
			editMoneyTwo.setVisibility(View.VISIBLE);
			editMoneyTwo.setHint("计件单位");
			editMoneyTwo.setInputType(InputType.TYPE_CLASS_TEXT);
			textTag.setText("/");
			textTagUnit.setVisibility(View.GONE);
			textTagUnit.setText("");
			break;
		default:
			break;
		}
	}

	private void setWelfare(Entity_Recruit er) {
		// Insurance is checked only when isInsurance is exactly 1; empty benefits clear the field.
		checkBoxHasInsurance.setChecked(er.isInsurance == 1);
		if (!TextUtils.isEmpty(er.benefits)) {
			editOtherWelfare.setText(er.benefits);
		} else {
			editOtherWelfare.setText("");
		}
	}

	private void setLocation(Entity_Recruit er) {
		// The province name alone decides whether a location counts as set.
		if (TextUtils.isEmpty(er.recruitCustomProvinceName)) {
			isOkForLocation = false;
			btnSelectLocation.setText("请选择合适的地理位置坐标");
			btnSelectLocation.setTextColor(colorText);
		} else {
			isOkForLocation = true;
			// The full address is shown only when province, city, county and address are all
			// non-empty; otherwise city, county and district are followed by "附近".
			if (!TextUtils.isEmpty(er.recruitCustomProvinceName) && !TextUtils.isEmpty(er.recruitCustomCityName) && !TextUtils.isEmpty(er.recruitCustomCountyName) && !TextUtils.isEmpty(er.workLocationAddr)) {
				btnSelectLocation.setText(er.recruitCustomCityName + " " + er.recruitCustomCountyName + " " + er.workLocationAddr);
			} else {
				btnSelectLocation.setText(er.recruitCustomCityName + " " + er.recruitCustomCountyName + " " + er.recruitCustomDistrictName + "附近");
			}
			btnSelectLocation.setTextColor(colorBlue);
		}
	}

	private void setContactsList(Entity_Recruit er) {
		// Turns recruitContact into contactEntitys through progressDataToEntityList and shows
		// them; a null or empty list leaves the flag false and hides the list.
		if (er.recruitContact == null || er.recruitContact.isEmpty()) {
			isOkForContact = false;
			listSelectedContacts.setVisibility(View.GONE);
		} else {
			isOkForContact = true;
			entityRecruit.contactEntitys = Entity_UserContact.progressDataToEntityList(er.recruitContact);
			contactsListAdapter.setList(entityRecruit.contactEntitys);
			contactsListAdapter.notifyDataSetChanged();
			listSelectedContacts.setVisibility(View.VISIBLE);
		}
	}

	// 下一个招聘启示
	private void nextJIExample() {
		// Wraps around: with 3 examples, index 2 moves to 0.
		int nowImageId = viewPager.getCurrentItem(); // getIndex
		if (recruitExampleDataList != null && recruitExampleDataList.size() > 0) {
			if (nowImageId == recruitExampleDataList.size() - 1) {
				viewPager.setCurrentItem(0);
			} else {
				viewPager.setCurrentItem(nowImageId + 1);
			}
		}
	}

	// 上一个招聘启示
	private void previousJIExample() {
		// Wraps around: with 3 examples, index 0 moves to 2.
		int nowImageId = viewPager.getCurrentItem(); // getIndex
		if (recruitExampleDataList != null && recruitExampleDataList.size() > 0) {
			if (nowImageId == 0) {
				viewPager.setCurrentItem(recruitExampleDataList.size() - 1);
			} else {
				viewPager.setCurrentItem(nowImageId - 1);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Handles two kinds of message: a new company name, or completion of a switch change,
		// which refreshes user info and closes the screen. Returning false reports the message as
		// not consumed.
		if (msg.what == R.id.textRecruitCompany) {
			companyName = (String) msg.obj;
			entityRecruit.companyName = companyName;
			textRecruitCompany.setText(companyName);
		} else if (msg.what == AsyncTaskChangeSwitchStatus.msgWhat) {
			new AsyncTaskLoadUserInfo(context, false).execute();
			finish();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result carrying data is used. The location screen returns display text under
		// "location"; the contacts screen returns a serialized entity whose contactEntitys replace
		// the current list.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case R.id.btnSelectLocation:
				isOkForLocation = true;
				btnSelectLocation.setText(data.getStringExtra("location"));
				btnSelectLocation.setTextColor(colorBlue);
				break;
			case R.id.btnSelectNewContacts:
				Entity_Recruit entityRecruitTemp = (Entity_Recruit) data.getSerializableExtra("entity");
				// An empty returned list clears the flag and hides the list but leaves
				// entityRecruit.contactEntitys as it was; confirm still fails because the flag is
				// false.
				if (entityRecruitTemp.contactEntitys == null || entityRecruitTemp.contactEntitys.isEmpty()) {
					isOkForContact = false;
					listSelectedContacts.setVisibility(View.GONE);
				} else {
					entityRecruit.contactEntitys = entityRecruitTemp.contactEntitys;
					contactsListAdapter.setList(entityRecruitTemp.contactEntitys);
					contactsListAdapter.notifyDataSetChanged();
					listSelectedContacts.setVisibility(View.VISIBLE);
					isOkForContact = true;
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the example overlay; otherwise a dialog asks whether to leave, where
		// "放弃修改" runs the normal back action and "继续填写" just closes the dialog.
		if (relativeRecruitExample.getVisibility() == View.VISIBLE) {
			relativeRecruitExample.setVisibility(View.GONE);
		} else {
			DialogUtils.showMessageDialog(context, "提示", "正在进行招聘启事的设置,是否要退出？", "放弃修改", "继续填写", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RecruitEditActivity.super.onBackPressed();
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogUtils.closeMessageDialog();
				}
			});
		}
	}

	/**
	 * Fetches example notices, builds one pager page for each, and sets noExample; a null reply or
	 * a failed return code only shows a toast.
	 */
	class AsyncTaskLoadIntentionExampleList extends AsyncTask<Void, Void, Void> {

		private DTO_RetList dtoRetSwitchAndJIExampleList;

		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(BaseActivity.context);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			dtoRetSwitchAndJIExampleList = networkJobRecruitment.getRecruitCaseList(15, 1);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			DialogUtils.closeProgressDialog();
			if (dtoRetSwitchAndJIExampleList == null) {
				showShortToast("服务器繁忙，请稍候重试");
			} else if (dtoRetSwitchAndJIExampleList.retCode != DTO_Ret.OK) {
				showShortToast(dtoRetSwitchAndJIExampleList.retMsg);
			} else { // 加载页面
				recruitExampleDataList = dtoRetSwitchAndJIExampleList.recruitCaseList;
				// Computes the size without failing on a null list.
				int size = recruitExampleDataList == null ? 0 : recruitExampleDataList.size();
				if (recruitExampleDataList != null && size != 0) {
					noExample = false;
					if (size == 1) {
						btnJIExampleLeft.setVisibility(View.GONE);
						btnJIExampleRight.setVisibility(View.GONE);
					} else {
						btnJIExampleLeft.setVisibility(View.VISIBLE);
						btnJIExampleRight.setVisibility(View.VISIBLE);
					}

					LayoutInflater inflater = LayoutInflater.from(context);
					// The loop variable shadows the entityRecruit field, so building pages does
					// not touch the record being edited.
					for (Entity_Recruit entityRecruit : recruitExampleDataList) {
						View view = inflater.inflate(R.layout.item_recruit_example_viewpager, null);
						if (view != null) {
							TextView textTitle = (TextView) view.findViewById(R.id.textTitle);
							TextView textSalary = (TextView) view.findViewById(R.id.textSalary);
							TextView textWelfare = (TextView) view.findViewById(R.id.textWelfare);
							TextView textContent = (TextView) view.findViewById(R.id.textContent);

							String title = entityRecruit.recruitTitle;
							String salary = entityRecruit.recruitSalary;
							String content = entityRecruit.recruitContent;
							String welfare = "";
							// With insurance 0 and no benefits, the text is "面议"; with insurance 1
							// and benefits "X", it becomes "社保 X".
							if (entityRecruit.isInsurance == 0 && TextUtils.isEmpty(entityRecruit.benefits)) {
								welfare = "面议";
							} else {
								if (entityRecruit.isInsurance == 1) {
									welfare += "社保 ";
								}
								if (!TextUtils.isEmpty(entityRecruit.benefits)) {
									welfare += entityRecruit.benefits;
								}
							}

							textTitle.setText(title);
							textSalary.setText(salary);
							textWelfare.setText(welfare);
							textContent.setText(content);
						}
						recruitExampleViewList.add(view);
					}

					// The adapter is given the filled list and refreshed so the pager shows the
					// new pages.
					viewPagerAdapter.setList(recruitExampleViewList);
					viewPagerAdapter.notifyDataSetChanged();

				} else {
					noExample = true;
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Sends entityRecruit and picks the follow-up from its isPub, recruitCheckStatus and
	 * recruitSwitchStatus.
	 */
	class AsyncTaskUploadRecruit extends AsyncTask<Void, Void, DTO_Ret> {

		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(BaseActivity.context);
			super.onPreExecute();
		}

		@Override
		protected DTO_Ret doInBackground(Void... arg0) {
			return networkJobRecruitment.setRecruit(entityRecruit);
		}

		@Override
		protected void onPostExecute(DTO_Ret dtoRet) {
			// A successful unpublished (draft) save only starts a user-info refresh and keeps the
			// screen open.
			DialogUtils.closeProgressDialog();
			super.onPostExecute(dtoRet);
			if (dtoRet == null) {
				showShortToast("服务器繁忙，请稍候重试");
			} else if (dtoRet.retCode != DTO_Ret.OK) {
				showShortToast(dtoRet.retMsg);
			} else {
				// 不是发布状态 直接修改成功
				if (entityRecruit.isPub != 1) {
					// 刷新用户信息
					new AsyncTaskLoadUserInfo(BaseActivity.context, false).execute();
				} else {
					// A recruitCheckStatus other than 0 or 1 refreshes user info and shows a
					// message whose button closes the screen.
					if (entityRecruit.recruitCheckStatus != 0 && entityRecruit.recruitCheckStatus != 1) {
						new AsyncTaskLoadUserInfo(BaseActivity.context, false).execute();
						DialogUtils.showMessageDialog(BaseActivity.context, "提示", "修改成功，管理员会尽快对您的资料进行审核，请您耐心等待。", "确定", null, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						}, null);
					} else {
						// A switch status of 0 or 1 offers to open the switch: "立即开启" runs the
						// switch task with (2, 1), and "以后再说" shows a toast and runs it with (2,
						// 0). Either way the task reports back through mHandler, and handleMessage
						// refreshes and finishes.
						if (entityRecruit.recruitSwitchStatus == 0 || entityRecruit.recruitSwitchStatus == 1) {
							DialogUtils.showMessageDialog(BaseActivity.context, "提示", "您的资料已经完善，可以开启招聘开关，是否立刻打开？", "立即开启", "以后再说", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									new AsyncTaskChangeSwitchStatus(BaseActivity.context, mHandler).execute(2, 1);
								}
							}, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									showLongToast("修改成功");
									new AsyncTaskChangeSwitchStatus(BaseActivity.context, mHandler).execute(2, 0);
								}
							});
						} else {
							// Any other switch status refreshes user info and closes the screen at
							// once.
							showLongToast("修改成功");
							new AsyncTaskLoadUserInfo(BaseActivity.context, false).execute();
							finish();
						}
					}
				}
			}
		}
	}
}
