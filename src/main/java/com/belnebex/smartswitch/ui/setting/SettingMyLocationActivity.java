/*
 * Lets the user choose between the phone's own position (type 1) and a custom home location (type
 * 2), and stores the choice on the server. The custom location is picked through a cascade of
 * province, city, county and district. The first three levels come from the local city database,
 * and districts come from the network by county id. Each pick clears every level below it and
 * opens the next dialog. Confirming uploads the location, switches the type to 2, reloads the user
 * info, flags the list pages for refresh and finishes the screen.
 */
package com.belnebex.smartswitch.ui.setting;

import android.content.Context;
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
import com.belnebex.smartswitch.entity.Entity_Location;
import com.belnebex.smartswitch.entity.Entity_UserInfo;
import com.belnebex.smartswitch.network.Network_JobRecruitment;
import com.belnebex.smartswitch.ui.jobhunting.JobHuntingListFragment;
import com.belnebex.smartswitch.ui.recruit.RecruitListFragment;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 设置过程中我的所在位置编辑页面
 */
public class SettingMyLocationActivity extends BaseActivity implements
		View.OnClickListener {
	/** 页面标签 */
	public final static String TAG = "我的位置编辑页面";
	/**
	 * Written by AsyncSetLocation from its second argument and read after the user info reloads; 1
	 * finishes the activity. For example, execute(1, 1) from the phone-location row closes the
	 * page, while execute(2, 0) from the custom row keeps it open.
	 */
	private int isCloseActivity = 0;

	/**
	 * Caller tag from the "acTag" extra; it may be null, and a null or unknown tag makes the
	 * reload refresh both list pages.
	 */
	private String acTag = "";
	/** 按钮左上角 */
	@ViewInject(R.id.buttonReturn)
	private ImageView buttonReturn;
	/** 按钮使用设备定位信息右侧 */
	@ViewInject(R.id.btnUsePhoneLocationHelp)
	private ImageView btnUsePhoneLocationHelp;
	/** 布局,使用设备定位信息 */
	@ViewInject(R.id.layoutUsePhoneLocation)
	private RelativeLayout layoutUsePhoneLocation;
	/** 按钮,自定义常驻位置右侧 */
	@ViewInject(R.id.btnCustomLocationHelp)
	private ImageView btnCustomLocationHelp;
	/** 布局,自定义常驻位置 */
	@ViewInject(R.id.layoutCustomLocation)
	private RelativeLayout layoutCustomLocation;
	/** 提交的按钮 */
	@ViewInject(R.id.btnConfirm)
	private Button btnConfirm;
	/** 自定义的地点管理的布局 */
	@ViewInject(R.id.layoutCustomLocationManager)
	private LinearLayout layoutCustomLocationManager;

	/** 使用设备定位信息 */
	@ViewInject(R.id.btnUsePhoneLocation)
	private Button btnUsePhoneLocation;
	/** 自定义常驻位置 */
	@ViewInject(R.id.btnCustomLocation)
	private Button btnCustomLocation;

	/** 状态,使用我的定位 */
	@ViewInject(R.id.imageUsePhoneLocationStatus)
	private ImageView imageUsePhoneLocationStatus;

	/** 状态,使用自定义 */
	@ViewInject(R.id.imageUseCustomLocationStatus)
	private ImageView imageUseCustomLocationStatus;

	/** 省份 */
	@ViewInject(R.id.btnSelectProvince)
	private Button btnSelectProvince;
	/** 城市 */
	@ViewInject(R.id.btnSelectCity)
	private Button btnSelectCity;
	/** 县按钮 */
	@ViewInject(R.id.btnSelectCounty)
	private Button btnSelectCounty;
	/** 商圈 */
	@ViewInject(R.id.btnSelectBusinessArea)
	private Button btnSelectBusinessArea;

	/** 数据库的适配器 */
	private OperateCityDatabase operateCityDatabase;
	/** 省份 */
	private List<Entity_Location> entityProvinces;
	/**
	 * Current province selection; it is null until a pick is made or a complete stored custom
	 * location is restored.
	 */
	private Entity_Location entityProvince;
	/** 市 */
	private List<Entity_Location> entityCitys;
	/**
	 * Current city; cleared whenever a new province is chosen.
	 */
	private Entity_Location entityCity;
	/** 县/区 */
	private List<Entity_Location> entityCountys;
	/**
	 * Current county; its id is the key AsyncLoadDistrict sends to the server.
	 */
	private Entity_Location entityCounty;

	/** 地区 */
	private List<Entity_Location> entityDistricts;
	/**
	 * Current district; unlike the other levels it uses the districtId, districtName, districtLat
	 * and districtLon fields, which are what AsyncUpdateLocation uploads.
	 */
	private Entity_Location entityDistrict;

	/**
	 * Each array holds the display names of the list of the same level at the same index, so a
	 * dialog position taken from the array also indexes the list; the two are always reassigned
	 * together.
	 */
	private String[] arrayProvinces;
	private String[] arrayCitys;
	private String[] arrayCountys;
	private String[] arrayDistricts;

	/**
	 * Checkbox images swapped between the two status icons to mark which location type is active.
	 */
	private Drawable drawableSelect;
	private Drawable drawableNoSelect;

	/**
	 * Text of the form "city county district附近", e.g. city A, county B, district C gives "A B
	 * C附近"; sent to the server and returned as the "location" result extra.
	 */
	private String address;
	/** 用户信息 */
	private Entity_UserInfo ui;

	/**
	 * ViewUtils.inject must run before initData, because initData writes to the injected views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_my_location);
		SUB_TAG = "我的位置编辑页面";
		ViewUtils.inject(this);
		initData();
		initListener();
	}

	@Override
	protected void initData() {
		// getStringExtra returns null when the extra is absent; the later tag comparisons allow
		// for that.
		acTag = getIntent().getStringExtra("acTag");
		// 初始化两个可选择框的图片
		drawableSelect = getResources().getDrawable(R.drawable.checkbox_select);
		drawableNoSelect = getResources().getDrawable(
				R.drawable.checkbox_no_select);
		// 数据库的操作
		operateCityDatabase = new OperateCityDatabase();
		// 取出所有的省份
		entityProvinces = operateCityDatabase.getLocationFromPid(context, 0, OperateCityDatabase.PROVINCE);

		arrayProvinces = getArrayLocation(entityProvinces);

		// Without cached user info, ui stays null and both status icons keep their layout
		// defaults.
		DTO_Ret dtoRet = BaseApplication.dtoUserInfo();
		if (dtoRet != null) {
			ui = dtoRet.userInfo;
			if (ui != null) {
				// Type 1 marks phone location, type 2 marks custom and shows the picker panel, and
				// any other value marks neither and hides the panel.
				if (ui.locationType == 1) {
					imageUsePhoneLocationStatus.setImageDrawable(drawableSelect);
					imageUseCustomLocationStatus
							.setImageDrawable(drawableNoSelect);

					// 隐藏自定义的视图
					layoutCustomLocationManager.setVisibility(View.GONE);
				} else if (ui.locationType == 2) {
					imageUsePhoneLocationStatus
							.setImageDrawable(drawableNoSelect);
					imageUseCustomLocationStatus.setImageDrawable(drawableSelect);
					layoutCustomLocationManager.setVisibility(View.VISIBLE);
				} else {
					imageUsePhoneLocationStatus
							.setImageDrawable(drawableNoSelect);
					imageUseCustomLocationStatus.setImageDrawable(drawableNoSelect);
					layoutCustomLocationManager.setVisibility(View.GONE);
				}

				// The cascade is rebuilt only when all four stored names are present; otherwise
				// the selections stay null, and the city and county buttons ask for a province
				// first.
				if (!TextUtils.isEmpty(ui.customProvinceName)
						&& !TextUtils.isEmpty(ui.customCityName)
						&& !TextUtils.isEmpty(ui.customCountyName)
						&& !TextUtils.isEmpty(ui.customDistrictName)) {
					address = ui.customCityName + " " + ui.customCountyName
							+ " " + ui.customDistrictName + "附近";
					// 显示省份
					entityProvince = new Entity_Location();
					entityProvince.id = ui.customProvinceId;
					entityProvince.name = ui.customProvinceName;
					btnSelectProvince.setText(entityProvince.name);
					// 显示城市
					entityCity = new Entity_Location();
					entityCity.id = ui.customCityId;
					entityCity.name = ui.customCityName;
					btnSelectCity.setText(entityCity.name);

					// 城市及县区的获取
					entityCitys = operateCityDatabase.getLocationFromPid(
							context, entityProvince.id, OperateCityDatabase.CITY);
					arrayCitys = getArrayLocation(entityCitys);
					entityCounty = new Entity_Location();
					entityCounty.id = ui.customCountyId;
					entityCounty.name = ui.customCountyName;

					entityCountys = operateCityDatabase.getLocationFromPid(
							context, entityCity.id, OperateCityDatabase.COUNTY);
					btnSelectCounty.setText(entityCounty.name);
					arrayCountys = getArrayLocation(entityCountys);

					// 地区的获取
					entityDistrict = new Entity_Location();
					entityDistrict.districtId = ui.customDistrictId;
					entityDistrict.districtName = ui.customDistrictName;
					entityDistrict.districtLat = ui.locationLat;
					entityDistrict.districtLon = ui.locationLon;
					btnSelectBusinessArea.setText(entityDistrict.districtName);

					if (HardwareStateCheck.isConectInternet(context)) {
						// Passing false loads the district list silently, without opening the
						// district dialog, so the business-area button works later.
						new AsyncLoadDistrict().execute(false);
					} else {
						showShortToast("您的网络出错了，请检查网络连接");
					}
				}
			}
		}
	}

	@Override
	protected void initListener() {
		// Every registered view is handled by the single onClick switch below.
		buttonReturn.setOnClickListener(this);
		btnUsePhoneLocationHelp.setOnClickListener(this);
		layoutUsePhoneLocation.setOnClickListener(this);

		btnCustomLocationHelp.setOnClickListener(this);
		layoutCustomLocation.setOnClickListener(this);

		btnSelectProvince.setOnClickListener(this);
		btnSelectCity.setOnClickListener(this);
		btnSelectCounty.setOnClickListener(this);
		btnSelectBusinessArea.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonReturn:
			onBackPressed();
			break;
		case R.id.btnSelectProvince:
			// 省份的点击
			showProvinceDialog();
			break;
		case R.id.btnSelectCity:
			// 城市的点击
			if (arrayCitys == null || entityCitys == null) {
				showLongToast("请先选择省份");
				return;
			}
			showCityDialog();
			break;
		case R.id.btnSelectCounty:
			// 县/区的点击
			if (arrayCountys == null || entityCountys == null) {
				showLongToast("请先选择省份及城市");
				return;
			}
			showCountDialog();
			break;
		case R.id.btnConfirm:
			// Each level is checked in order, so the toast names the first missing level.
			if (entityProvinces == null) {
				showLongToast("请先选择省份");
				return;
			}
			if (entityCity == null) {
				showLongToast("请先选择城市");
				return;
			}
			if (entityCounty == null) {
				showLongToast("请先选择县/区");
				return;
			}
			if (entityDistrict == null) {
				showLongToast("请选择区域");
				return;
			}
			// The address is rebuilt from the current picks, because the one set in initData may
			// describe the stored location.
			address = entityCity.name + " " + entityCounty.name + " "
					+ entityDistrict.districtName + "附近";
			// 自定义地点的更新
			if (HardwareStateCheck.isConectInternet(context)) {
				// A successful upload goes on to AsyncSetLocation(2, 1), which sets the type to
				// custom and closes the page.
				new AsyncUpdateLocation().execute();
			} else {
				showLongToast("您的网络出错了，请检查网络连接");
			}
			break;
		case R.id.layoutUsePhoneLocation:
			// 判断手机的地点信息
			if (TextUtils.isEmpty(BaseApplication.LATITUDE)
					|| TextUtils.isEmpty(BaseApplication.LONGITUDE)) {
				DialogUtils
						.showSamplePromptMessageDialog(
								context,
								"无法获取GPS定位信息\n"
										+ "请您允许求职开关获取您的GPS信息并重试!", "确定");

			} else {
				// 使用手机的定位
				if (HardwareStateCheck.isConectInternet(context)) {
					// Type 1 with close flag 1: switch to phone location and finish once the user
					// info reloads.
					new AsyncSetLocation().execute(1, 1);
				} else {
					showLongToast("您的网络出错了，请检查网络连接");
				}
			}
			break;
		case R.id.btnUsePhoneLocationHelp:
			/** 显示设备帮助信息 */
			DialogUtils.showTipsMessageDialog(context, btnUsePhoneLocation
					.getText().toString(), "Setting_1_1");
			break;
		case R.id.layoutCustomLocation:
			// With a complete stored custom location, only the type is switched; the panel is
			// shown either way so the location can be edited.
			if (ui != null && !TextUtils.isEmpty(ui.customProvinceName)
					&& !TextUtils.isEmpty(ui.customCityName)
					&& !TextUtils.isEmpty(ui.customCountyName)
					&& !TextUtils.isEmpty(ui.customDistrictName)) {
				// 已经有了自定义的地点，这边只切换使用类型，不用再次提交地点
				if (HardwareStateCheck.isConectInternet(context)) {
					// Close flag 0 keeps the page open, so the user can still edit the custom
					// location.
					new AsyncSetLocation().execute(2, 0);
				} else {
					showLongToast("您的网络出错了，请检查网络连接");
				}
			}
			layoutCustomLocationManager.setVisibility(View.VISIBLE);
			break;
		case R.id.btnCustomLocationHelp:
			/** 显示自定义帮助信息 */
			DialogUtils.showTipsMessageDialog(context, btnCustomLocation
					.getText().toString(), "Setting_1_2");
			break;
		case R.id.btnSelectBusinessArea:
			// The district list arrives asynchronously after a county is chosen, so it may still
			// be null here.
			if (arrayDistricts == null || entityDistricts == null) {
				showLongToast("请先选择省份及城市等信息");
				return;
			}
			showDistrictsDialog();
			break;
		}
	}

	/**
	 * The tapped position indexes entityDistricts directly, because arrayDistricts was built from
	 * that list in the same order.
	 */
	private void showDistrictsDialog() {
		// 设置地区
		DialogUtils.showItemDialog(context, "选择区域", null, arrayDistricts,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						entityDistrict = entityDistricts.get(position);
						btnSelectBusinessArea
								.setText(entityDistrict.districtName);
						DialogUtils.closeItemDialog();
					}
				});
	}

	/**
	 * 显示县/区的选择对话框
	 */
	private void showCountDialog() {
		// Choosing a county invalidates the old district list and reloads it for the new county.
		DialogUtils.showItemDialog(context, "选择县/区", null, arrayCountys,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						entityCounty = entityCountys.get(position);
						btnSelectCounty.setText(entityCounty.name);
						btnSelectBusinessArea.setText("地区");
						// Cleared so a district from the previous county cannot be confirmed while
						// the new list loads.
						arrayDistricts = null;
						entityDistricts = null;
						entityDistrict = null;
						DialogUtils.closeItemDialog();
						// True makes the task open the district dialog as soon as the list
						// arrives.
						new AsyncLoadDistrict().execute(true);
					}
				});
	}

	/**
	 * 显示城市的选择对话框
	 */
	private void showCityDialog() {
		// Choosing a city reloads the counties from the database, resets county and district, then
		// opens the county dialog at once.
		DialogUtils.showItemDialog(context, "选择城市", null, arrayCitys,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						entityCity = entityCitys.get(position);
						// 县/区的数据转换出来
						entityCountys = operateCityDatabase
								.getLocationFromPid(context, entityCity.id, OperateCityDatabase.COUNTY);
						arrayCountys = getArrayLocation(entityCountys);
						btnSelectCity.setText(entityCity.name);
						btnSelectCounty.setText("县");
						btnSelectBusinessArea.setText("地区");
						entityCounty = null;
						entityDistricts = null;
						arrayDistricts = null;
						entityDistrict = null;
						DialogUtils.closeItemDialog();
						// 开启县/区
						showCountDialog();
					}
				});
	}

	/**
	 * 显示省份的选择对话框
	 */
	private void showProvinceDialog() {
		// Choosing a province reloads cities and clears every lower level, then chains into the
		// city dialog, which chains into county and district.
		DialogUtils.showItemDialog(context, "选择省份", null, arrayProvinces,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						entityProvince = entityProvinces.get(position);
						// 城市的数据转换出来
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
						// 开启城市
						showCityDialog();
					}
				});
	}

	/**
	 * Builds display names index for index, using name and falling back to districtName for
	 * district entries from the server. For example, an entry with empty name and districtName "X"
	 * gives "X". An empty list gives an empty array; the list must not be null.
	 */
	private String[] getArrayLocation(List<Entity_Location> entityCitys) {
		int size = entityCitys.size();
		String[] temp = new String[size];
		for (int i = 0; i < size; i++) {
			if (!TextUtils.isEmpty(entityCitys.get(i).name)) {
				temp[i] = entityCitys.get(i).name;
			} else {
				temp[i] = entityCitys.get(i).districtName;
			}

		}
		return temp;
	}

	/**
	 * With phone location active and no fix, a dialog suggests a custom location: "现在设置" only
	 * closes it, and "以后再说" closes it and leaves.
	 */
	@Override
	public void onBackPressed() {
		// 如果当前是使用我的定位信息并且又无法获取到定位信息，建议用户设置常住位置
		if (ui != null && ui.locationType == 1
				&& (TextUtils.isEmpty(BaseApplication.LATITUDE) || TextUtils
						.isEmpty(BaseApplication.LONGITUDE))) {
			DialogUtils.showMessageDialog(context, "提示",
					"暂时无法获取您的手机定位，建议设置您的常住位置。", "现在设置", "以后再说",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogUtils.closeMessageDialog();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogUtils.closeMessageDialog();
							// The outer class's super call leaves directly, without running this
							// override's check again.
							SettingMyLocationActivity.super.onBackPressed();
						}
					});
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 异步设置位置信息
	 * 
	 * 1 )使用我的定位信息 2 )使用自定义常驻位置
	 */
	class AsyncSetLocation extends AsyncTask<Integer, Void, DTO_Ret> {
		// 类型
		private int type;

		/**
		 * The progress dialog shown here is closed in onPostExecute whatever the result.
		 */
		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(context);
			super.onPreExecute();
		}

		@Override
		protected DTO_Ret doInBackground(Integer... params) {
			// The type is kept so onPostExecute can set the result and icons after the background
			// work ends.
			type = params[0];
			if (params.length > 1) {
				isCloseActivity = params[1];
			}
			// The requested type, 1 or 2, is sent as the second argument.
			return Network_JobRecruitment.getInstance().setUseLocation(3,
					params[0]);
		}

		@Override
		protected void onPostExecute(DTO_Ret dto_ret) {
			super.onPostExecute(dto_ret);
			DialogUtils.closeProgressDialog();
			if (dto_ret == null) {
				showLongToast("服务器繁忙，请稍候重试");
			} else if (dto_ret.retCode != DTO_Ret.OK) {
				showLongToast(dto_ret.retMsg);
			} else {
				// Callers receive the address and the new type; the address may be null when no
				// custom location was ever set.
				Intent intent = new Intent();
				intent.putExtra("location", address);
				intent.putExtra("type", type);
				setResult(RESULT_OK, intent);
				if (type == 1) {
					imageUsePhoneLocationStatus
							.setImageDrawable(drawableSelect);
					imageUseCustomLocationStatus
							.setImageDrawable(drawableNoSelect);
					// 隐藏自定义的视图
					layoutCustomLocationManager.setVisibility(View.GONE);
				} else {
					imageUsePhoneLocationStatus
							.setImageDrawable(drawableNoSelect);
					imageUseCustomLocationStatus.setImageDrawable(drawableSelect);
					layoutCustomLocationManager.setVisibility(View.VISIBLE);
				}
				// The user info is reloaded without a progress bar; the refresh flags and any
				// finish happen in that task.
				new AsyncTaskLoadUserInfo(context, false).execute();
			}
		}
	}

	/**
	 * 更新自定义位置
	 */
	class AsyncUpdateLocation extends AsyncTask<Void, Void, DTO_Ret> {
		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(context);
			super.onPreExecute();
		}

		@Override
		protected DTO_Ret doInBackground(Void... params) {
			// Runs only from confirm, which has checked that entityDistrict is non-null.
			return Network_JobRecruitment.getInstance().updateLocation(4,
					entityDistrict.districtLat, entityDistrict.districtLon,
					address, entityDistrict.districtId);
		}

		@Override
		protected void onPostExecute(DTO_Ret dto_ret) {
			super.onPostExecute(dto_ret);
			DialogUtils.closeProgressDialog();
			if (dto_ret == null) {
				showLongToast("服务器繁忙，请稍候重试");
			} else if (dto_ret.retCode != DTO_Ret.OK) {
				showLongToast(dto_ret.retMsg);
			} else {
				// 切换为使用自定义位置
				if (HardwareStateCheck.isConectInternet(context)) {
					// Only after the upload succeeds is the type switched to custom with the close
					// flag set.
					new AsyncSetLocation().execute(2, 1);
				} else {
					showShortToast("您的网络出错了，请检查网络连接");
				}
			}
		}
	}

	/**
	 * 加载地区的信息
	 */
	class AsyncLoadDistrict extends AsyncTask<Boolean, Void, DTO_RetList> {
		/**
		 * Whether to open the district dialog once the list has loaded.
		 */
		private boolean isPopDialog = false;

		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(context);
			super.onPreExecute();
		}

		@Override
		protected DTO_RetList doInBackground(Boolean... params) {
			isPopDialog = params[0];
			// Both callers set entityCounty before starting this task, so its id is present.
			return Network_JobRecruitment.getInstance().getDistrictList(
					entityCounty.id);
		}

		@Override
		protected void onPostExecute(DTO_RetList dtoRetList) {

			DialogUtils.closeProgressDialog();
			if (dtoRetList == null) {
				showLongToast("服务器繁忙，请稍候重试");
			} else if (dtoRetList.retCode != DTO_Ret.OK) {
				showLongToast(dtoRetList.retMsg);
			} else {
				// On failure the previous list stays as it was (already null after a county pick),
				// so the business-area button keeps asking for a selection.
				entityDistricts = dtoRetList.districtList;
				arrayDistricts = getArrayLocation(entityDistricts);
				if (isPopDialog) {
					showDistrictsDialog();
				}
				super.onPostExecute(dtoRetList);
			}
		}
	}

	/**
	 * 从网络获取用户信息
	 */
	class AsyncTaskLoadUserInfo extends
			com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo {

		/**
		 * Passes the progress flag through; this screen constructs it with false.
		 */
		public AsyncTaskLoadUserInfo(Context context, boolean showProgressBar) {
			super(context, showProgressBar);

		}

		/**
		 * Empty, so the base class's onPreExecute does not run.
		 */
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected DTO_Ret doInBackground(Void... params) {
			return super.doInBackground(params);
		}

		@Override
		protected void onPostExecute(DTO_Ret dtoRet) {
			super.onPostExecute(dtoRet);
			// Closes any progress dialog left open before the result toasts are shown.
			DialogUtils.closeProgressDialog();
			if (dtoRet == null) {
				showShortToast("您的网络出错了，请检查网络连接");
			} else if (dtoRet.retCode != DTO_Ret.OK) {
				showShortToast(dtoRet.retMsg);
			} else {
				// 按来源页面刷新对应列表，来源未知时都刷新
				if (acTag != null && acTag.equals("招人才列表页面")) {
					RecruitListFragment.needRefresh = true;
				} else if (acTag != null && acTag.equals("找工作列表列表")) {
					JobHuntingListFragment.needRefresh = true;
				} else {
					RecruitListFragment.needRefresh = true;
					JobHuntingListFragment.needRefresh = true;
				}
				// Only flows started with close flag 1 leave the page; the type switch from the
				// custom row leaves it open for editing.
				if (isCloseActivity == 1) {
					finish();
				}
			}
		}
	}

}
