/*
 * Lets the user choose how the job-intention location is set: by the phone's GPS position, or
 * manually through a province → city → county → business-area cascade. Provinces, cities and
 * counties come from the local city database, and business areas come from the server. onCreate
 * injects the views, then initData restores the saved choice from the cached user info, and
 * initListener routes every click to onClick. Each pick in the cascade clears the levels below it
 * and opens the next picker. Confirming a manual address runs AsyncUpdateLocation, which on
 * success chains AsyncSetLocation to record the location type, set the result Intent and close the
 * page.
 */
package com.belnebex.smartswitch.ui.jobhunting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrovel.utils.utils.HardwareStateCheck;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.database.OperateCityDatabase;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.dto.DTO_RetList;
import com.belnebex.smartswitch.entity.Entity_JobIntention;
import com.belnebex.smartswitch.entity.Entity_Location;
import com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo;
import com.belnebex.smartswitch.network.Network_JobRecruitment;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 编辑求职意向的地址
 */
public class JobHuntingEditLocationActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String TAG = "求职意向地址编辑页面";

	@ViewInject(R.id.buttonReturn)
	private ImageView buttonReturn;

	/** 使用手机定位部分 */
	@ViewInject(R.id.btnUsePhoneLocationHelp)
	private ImageView btnUsePhoneLocationHelp;

	@ViewInject(R.id.layoutUsePhoneLocation)
	private RelativeLayout layoutUsePhoneLocation;

	@ViewInject(R.id.imageUsePhoneLocationStatus)
	private ImageView imageUsePhoneLocationStatus;

	@ViewInject(R.id.btnUsePhoneLocation)
	private Button btnUsePhoneLocation;

	/** 手动定位部分 */
	@ViewInject(R.id.btnCustomLocationHelp)
	private ImageView btnCustomLocationHelp;

	@ViewInject(R.id.layoutCustomLocation)
	private RelativeLayout layoutCustomLocation;

	@ViewInject(R.id.imageUseCustomLocationStatus)
	private ImageView imageUseCustomLocationStatus;

	@ViewInject(R.id.btnCustomLocation)
	private Button btnCustomLocation;

	/** 手动定位管理 */
	@ViewInject(R.id.layoutCustomLocationManager)
	private LinearLayout layoutCustomLocationManager;

	/** 数据 */
	@ViewInject(R.id.btnSelectProvince)
	private Button btnSelectProvince;// 选择省

	@ViewInject(R.id.btnSelectCity)
	private Button btnSelectCity;// 选择城市

	@ViewInject(R.id.btnSelectCounty)
	private Button btnSelectCounty;// 选择县

	@ViewInject(R.id.btnSelectBusinessArea)
	private Button btnSelectBusinessArea;// 选择商圈

	@ViewInject(R.id.btnConfirm)
	private Button btnConfirm;// 确定

	/**
	 * Checkbox image for the option that is not in use; it and drawableSelect are swapped between
	 * the two status icons to show which location type is active.
	 */
	private Drawable drawableNoSelect;

	private Drawable drawableSelect;

	private OperateCityDatabase operateCityDatabase;

	/**
	 * Each list is index-aligned with the matching name array built by getArrayLocation, so a
	 * dialog's clicked position picks the same entity from the list.
	 */
	private List<Entity_Location> entityProvinces;// 省份数据

	private List<Entity_Location> entityCitys;// 城市数据

	private List<Entity_Location> entityCountys;// 县数据

	private List<Entity_Location> entityDistricts;// 区

	/**
	 * The current selection at each level; null means that level has not been picked yet, which
	 * onConfirm checks from the top level down.
	 */
	private Entity_Location entityProvince;// 省份实体

	private Entity_Location entityCity;// 城市实体

	private Entity_Location entityCounty;// 县实体

	private Entity_Location entityDistrict;// 区域实体

	private String[] arrayProvinces;// 省份名字数组

	private String[] arrayCitys;// 城市名字数组

	private String[] arrayCountys;

	private String[] arrayDistricts;

	/**
	 * Holds the last address built from a complete custom selection; AsyncSetLocation returns
	 * whatever it holds as the "location" extra, including on the phone-location path.
	 */
	private String address;// 地址

	private Entity_JobIntention jobInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_intention_edit_location);
		SUB_TAG = TAG;// 子TAG
		ViewUtils.inject(this);
		// initData must run after inject, because it writes to the injected views.
		initData();
		initListener();
	}

	@Override
	protected void initData() {
		drawableSelect = getResources().getDrawable(
				R.drawable.checkbox_select);
		drawableNoSelect = getResources().getDrawable(
				R.drawable.checkbox_no_select);
		operateCityDatabase = new OperateCityDatabase();
		// A parent id of 0 with the PROVINCE level yields the top-level province list.
		entityProvinces = operateCityDatabase.getLocationFromPid(context, 0,
				OperateCityDatabase.PROVINCE);
		arrayProvinces = getArrayLocation(entityProvinces);
		DTO_Ret dtoRet = BaseApplication.dtoUserInfo();
		if (dtoRet != null) {
			jobInfo = dtoRet.jobInfo;
			// Type 1 means phone location, 2 means manual; any other value leaves both options
			// unchecked and hides the manual picker.
			if (jobInfo.jobLocationType == 1) {// 选择手机定位
				imageUsePhoneLocationStatus
						.setImageDrawable(drawableSelect);
				imageUseCustomLocationStatus
						.setImageDrawable(drawableNoSelect);
				layoutCustomLocationManager.setVisibility(View.GONE);
			} else if (jobInfo.jobLocationType == 2) {
				imageUsePhoneLocationStatus
						.setImageDrawable(drawableNoSelect);
				imageUseCustomLocationStatus
						.setImageDrawable(drawableSelect);
				layoutCustomLocationManager.setVisibility(View.VISIBLE);
			} else {
				imageUsePhoneLocationStatus
						.setImageDrawable(drawableNoSelect);
				imageUseCustomLocationStatus
						.setImageDrawable(drawableNoSelect);
				layoutCustomLocationManager.setVisibility(View.GONE);
			}
			// The earlier selection is restored only when all four saved names are present;
			// otherwise the picker starts empty and only provinces are loaded.
			if (!TextUtils.isEmpty(jobInfo.jobCustomProvinceName)
					&& !TextUtils.isEmpty(jobInfo.jobCustomCityName)
					&& !TextUtils.isEmpty(jobInfo.jobCustomCountyName)
					&& !TextUtils.isEmpty(jobInfo.jobCustomDistrictName)) {
				address = jobInfo.jobCustomCityName + " "
						+ jobInfo.jobCustomCountyName + " "
						+ jobInfo.jobCustomDistrictName + "附近";
				entityProvince = new Entity_Location();
				entityProvince.id = jobInfo.jobCustomProvinceId;
				entityProvince.name = jobInfo.jobCustomProvinceName;
				btnSelectProvince.setText(entityProvince.name);
				entityCity = new Entity_Location();
				entityCity.id = jobInfo.jobCustomCityId;
				entityCity.name = jobInfo.jobCustomCityName;
				btnSelectCity.setText(entityCity.name);
				// 城市数据
				entityCitys = operateCityDatabase.getLocationFromPid(context,
						entityProvince.id, OperateCityDatabase.CITY);
				arrayCitys = getArrayLocation(entityCitys);

				entityCounty = new Entity_Location();
				entityCounty.id = jobInfo.jobCustomCountyId;
				entityCounty.name = jobInfo.jobCustomCountyName;
				entityCountys = operateCityDatabase.getLocationFromPid(context,
						entityCity.id, OperateCityDatabase.COUNTY);
				btnSelectCounty.setText(entityCounty.name);
				arrayCountys = getArrayLocation(entityCountys);

				// The business area keeps its data in the district* fields rather than id/name,
				// because AsyncUpdateLocation later reads districtId, districtLat and districtLon.
				entityDistrict = new Entity_Location();
				entityDistrict.districtId = jobInfo.jobCustomDistrictId;
				entityDistrict.districtName = jobInfo.jobCustomDistrictName;
				entityDistrict.districtLat = jobInfo.jobCustomLat;
				entityDistrict.districtLon = jobInfo.jobCustomLon;
				btnSelectBusinessArea.setText(entityDistrict.districtName);
				// Passing false fills the district list for later use without popping the picker,
				// since the saved area is already shown.
				new AsyncLoadDistrict().execute(false);
			}
		}
	}

	@Override
	protected void initListener() {
		buttonReturn.setOnClickListener(this);
		// 使用手机定位
		btnUsePhoneLocationHelp.setOnClickListener(this);
		layoutUsePhoneLocation.setOnClickListener(this);
		// 手动定位
		btnCustomLocationHelp.setOnClickListener(this);
		layoutCustomLocation.setOnClickListener(this);
		// 数据
		btnSelectProvince.setOnClickListener(this);
		btnSelectCity.setOnClickListener(this);
		btnSelectCounty.setOnClickListener(this);
		btnSelectBusinessArea.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonReturn:// 返回
			this.finish();
			break;
		/******** 使用手机定位 ********/
		case R.id.btnUsePhoneLocationHelp:// 提示
			DialogUtils.showTipsMessageDialog(context,
					btnUsePhoneLocation.getText().toString(), "Job_3_1");
			break;
		case R.id.layoutUsePhoneLocation:// 选择使用手机定位
			// An empty LATITUDE or LONGITUDE means no GPS fix is available, so a prompt is shown
			// and no request is sent.
			if (TextUtils.isEmpty(BaseApplication.LATITUDE)
					|| TextUtils.isEmpty(BaseApplication.LONGITUDE)) {
				DialogUtils.showSamplePromptMessageDialog(context,
						"无法获取GPS定位信息\n请您允许求职开关获取您的GPS信息并重试!",
						"确定");
			} else if (HardwareStateCheck.isConectInternet(context)) {
				// The arguments are type 1 (phone) and close flag 1, so the page closes once the
				// server accepts the change.
				new AsyncSetLocation().execute(1, 1);
			} else {
				showLongToast("您的网络出错了，请检查网络连接");
			}
			break;
		/******** 手动定位 ********/
		case R.id.btnCustomLocationHelp:// 提示
			DialogUtils.showTipsMessageDialog(context,
					btnCustomLocation.getText().toString(), "Job_3_2");
			break;
		case R.id.layoutCustomLocation:// 选择使用手动定位
			// The type is switched to manual at once only when a complete saved custom address
			// exists; the close flag 0 keeps the page open. Either way the picker is shown so the
			// address can be edited.
			if (jobInfo != null
					&& !TextUtils.isEmpty(jobInfo.jobCustomProvinceName)
					&& !TextUtils.isEmpty(jobInfo.jobCustomCityName)
					&& !TextUtils.isEmpty(jobInfo.jobCustomCountyName)
					&& !TextUtils.isEmpty(jobInfo.jobCustomDistrictName)) {
				if (HardwareStateCheck.isConectInternet(context)) {
					new AsyncSetLocation().execute(2, 0);
				} else {
					showLongToast("您的网络出错了，请检查网络连接");
				}
			}
			layoutCustomLocationManager.setVisibility(View.VISIBLE);
			break;
		/******** 数据部分 ********/
		case R.id.btnSelectProvince:// 选择省份
			showProvinceDialog();
			break;
		case R.id.btnSelectCity:// 选择城市
			// Lower levels are offered only after their lists exist, which the higher-level pick
			// (or a restored selection) fills in.
			if (arrayCitys != null && entityCitys != null) {
				showCityDialog();
			} else {
				showLongToast("请先选择省份");
			}
			break;
		case R.id.btnSelectCounty:// 选择县
			if (arrayCountys != null && entityCountys != null) {
				showCountDialog();
			} else {
				showLongToast("请先选择省份及城市");
			}
			break;
		case R.id.btnSelectBusinessArea:// 选择商圈
			if (arrayDistricts != null && entityDistricts != null) {
				showDistrictsDialog();
			} else {
				showLongToast("请先选择省份及城市等信息");
			}
			break;
		case R.id.btnConfirm:// 手动定位->确定
			// The checks run from the top level down, so the first missing level is the one
			// reported.
			if (entityProvince == null) {
				showLongToast("请先选择省份");
			} else if (entityCity == null) {
				showLongToast("请先选择城市");
			} else if (entityCounty == null) {
				showLongToast("请先选择县/区");
			} else if (entityDistrict == null) {
				showLongToast("请选择区域");
			} else {
				// Example: city "A", county "B" and business area "C" give "A B C附近".
				address = entityCity.name + " " + entityCounty.name + " "
						+ entityDistrict.districtName + "附近";
				if (HardwareStateCheck.isConectInternet(context)) {
					new AsyncUpdateLocation().execute();
				} else {
					showLongToast("您的网络出错了，请检查网络连接");
				}
			}
			break;
		}
	}

	/**
	 * 选择区域
	 */
	private void showDistrictsDialog() {
		// Picking an area only stores it; it is sent to the server when the user confirms.
		DialogUtils.showItemDialog(context, "选择区域", null, arrayDistricts,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						entityDistrict = entityDistricts.get(position);
						btnSelectBusinessArea.setText(entityDistrict.districtName);
						DialogUtils.closeItemDialog();
					}
				});
	}

	/**
	 * 选择县
	 */
	private void showCountDialog() {
		DialogUtils.showItemDialog(context, "选择县/区", null, arrayCountys,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A new county invalidates any area list loaded for the old one, so the
						// area selection is cleared before the server reload.
						entityCounty = entityCountys.get(position);
						btnSelectCounty.setText(entityCounty.name);
						btnSelectBusinessArea.setText("地区");
						arrayDistricts = null;
						entityDistricts = null;
						entityDistrict = null;
						DialogUtils.closeItemDialog();
						// Passing true opens the area picker as soon as the list arrives.
						new AsyncLoadDistrict().execute(true);
					}
				});
	}

	/**
	 * 选择城市
	 */
	private void showCityDialog() {
		DialogUtils.showItemDialog(context, "选择城市", null, arrayCitys,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Counties are read from the local database by the chosen city's id. All
						// lower selections are reset, and the county picker opens next so the
						// cascade continues.
						entityCity = entityCitys.get(position);
						entityCountys = operateCityDatabase.getLocationFromPid(
								context, entityCity.id,OperateCityDatabase.COUNTY);
						arrayCountys = getArrayLocation(entityCountys);
						btnSelectCity.setText(entityCity.name);
						btnSelectCounty.setText("县");
						btnSelectBusinessArea.setText("地区");
						entityCounty = null;
						entityDistricts = null;
						arrayDistricts = null;
						entityDistrict = null;
						DialogUtils.closeItemDialog();
						showCountDialog();
					}
				});
	}

	/**
	 * 选择省份
	 */
	private void showProvinceDialog() {
		DialogUtils.showItemDialog(context, "选择省份", null, arrayProvinces,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Choosing a province loads its cities and clears the city, county and
						// area levels, including their lists, so no stale child data stays
						// selectable. The city picker then opens.
						entityProvince = entityProvinces.get(position);
						entityCitys = operateCityDatabase.getLocationFromPid(
								context, entityProvince.id, OperateCityDatabase.CITY);
						arrayCitys = getArrayLocation(entityCitys);
						btnSelectProvince.setText(entityProvince.name);
						btnSelectCity.setText("市");
						btnSelectCounty.setText("县");
						btnSelectBusinessArea.setText("地区");
						entityCity = null;
						entityCounty = null;
						entityCountys = null;
						arrayCountys = null;
						entityDistricts = null;
						arrayDistricts = null;
						entityDistrict = null;
						DialogUtils.closeItemDialog();
						showCityDialog();
					}
				});
	}

	/**
	 * 获取单位名称数组
	 */
	private String[] getArrayLocation(List<Entity_Location> list) {
		// Each entry uses the location's name, or its districtName when the name is empty, because
		// server-loaded areas carry only district fields. The array keeps the list's order and
		// length.
		int size = list.size();
		String[] temp = new String[size];
		for (int x = 0; x < size; x++) {
			if (!TextUtils.isEmpty(list.get(x).name)) {
				temp[x] = list.get(x).name;
			} else {
				temp[x] = list.get(x).districtName;
			}
		}
		return temp;
	}

	class AsyncLoadDistrict extends AsyncTask<Boolean, Void, DTO_RetList> {

		/**
		 * Set from the first execute argument; when true, the area picker opens after a successful
		 * load.
		 */
		private boolean isPopDialog = false;

		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(context);
			super.onPreExecute();
		}

		@Override
		protected DTO_RetList doInBackground(Boolean... param) {
			isPopDialog = param[0];
			// entityCounty is read on the worker thread, so a county must already be selected when
			// the task starts.
			return Network_JobRecruitment.getInstance()
					.getDistrictList(entityCounty.id);
		}

		@Override
		protected void onPostExecute(DTO_RetList result) {
			DialogUtils.closeProgressDialog();
			// A null result is reported as a busy server; a non-OK code shows the server's own
			// message, and in both cases the area lists stay as they were.
			if (result == null) {
				showLongToast("服务器繁忙，请稍候重试");
			} else if (result.retCode != DTO_Ret.OK) {
				showLongToast(result.retMsg);
			} else {
				entityDistricts = result.districtList;
				arrayDistricts = getArrayLocation(entityDistricts);
				if (isPopDialog) {
					showDistrictsDialog();
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * 设置定位方式
	 */
	class AsyncSetLocation extends AsyncTask<Integer, Void, DTO_Ret> {

		private int type;// 1:手机定位，2：手动定位

		/**
		 * Stays 0 unless a second execute argument is given.
		 */
		private int isCloseActivity = 0;// 0:不需要关闭，1：关闭

		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(context);
			super.onPreExecute();
		}

		@Override
		protected DTO_Ret doInBackground(Integer... param) {
			type = param[0];
			if (param.length > 1)
				isCloseActivity = param[1];
			// The type is the only value that varies in this call; the first argument is always 1
			// here.
			return Network_JobRecruitment.getInstance().setUseLocation(
					1, type);
		}

		@Override
		protected void onPostExecute(DTO_Ret result) {
			super.onPostExecute(result);
			DialogUtils.closeProgressDialog();
			if (result == null) {
				showLongToast("服务器繁忙，请稍候重试");
			} else if (result.retCode != DTO_Ret.OK) {
				showLongToast(result.retMsg);
			} else {
				Intent intent = new Intent();
				// The caller receives the address text and the type chosen, along with RESULT_OK.
				intent.putExtra("location", address);
				intent.putExtra("type", type);
				setResult(Activity.RESULT_OK, intent);
				// Refreshes the cached user info so the next initData reflects the new type and
				// address.
				new AsyncTaskLoadUserInfo(context, false).execute();//刷新用户数据
				if (type == 1) {// 更改相应的底图
					imageUsePhoneLocationStatus.setImageDrawable(drawableSelect);
					imageUseCustomLocationStatus.setImageDrawable(drawableNoSelect);
					layoutCustomLocationManager.setVisibility(View.GONE);
				} else {
					imageUsePhoneLocationStatus
							.setImageDrawable(drawableNoSelect);
					imageUseCustomLocationStatus
							.setImageDrawable(drawableSelect);
					layoutCustomLocationManager.setVisibility(View.VISIBLE);
				}
				// The activity closes only when the caller passed close flag 1, which happens for
				// phone location and after a confirmed manual address.
				if (isCloseActivity == 1) {
					JobHuntingEditLocationActivity.this.finish();
				}
			}
		}
	}

	/**
	 * 更新地址
	 */
	class AsyncUpdateLocation extends AsyncTask<Void, Void, DTO_Ret> {

		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(context);
			super.onPreExecute();
		}

		@Override
		protected DTO_Ret doInBackground(Void... param) {
			// Type 2 marks a manual location; the coordinates, address text and id all come from
			// the selected business area and the address built in onConfirm.
			return Network_JobRecruitment.getInstance().updateLocation(
					2, entityDistrict.districtLat, entityDistrict.districtLon,
					address, entityDistrict.districtId);
		}

		@Override
		protected void onPostExecute(DTO_Ret result) {
			super.onPostExecute(result);
			DialogUtils.closeProgressDialog();
			if (result == null) {
				showLongToast("服务器繁忙，请稍候重试");
			} else if (result.retCode != DTO_Ret.OK) {
				showLongToast(result.retMsg);
			} else {
				// Saving the address alone does not switch the location type, so type 2 is set
				// next, with close flag 1 to finish the page.
				new AsyncSetLocation().execute(2, 1);
			}
		}
	}
}
