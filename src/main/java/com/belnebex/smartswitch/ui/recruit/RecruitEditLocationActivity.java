/*
 * Lets the user set a recruitment posting's location as a four-level cascade (province, city,
 * county, business area) plus a free-text address, and saves it to the server. Province, city and
 * county lists come from the local city database by parent id, while business areas are fetched
 * over the network for the chosen county. Picking a level clears every level below it and opens
 * the next level's dialog. Confirming runs two server updates in sequence, reloads the user info
 * and then finishes with a readable location string as the result.
 */
package com.belnebex.smartswitch.ui.recruit;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.database.OperateCityDatabase;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.dto.DTO_RetList;
import com.belnebex.smartswitch.entity.Entity_Location;
import com.belnebex.smartswitch.entity.Entity_Recruit;
import com.belnebex.smartswitch.network.Network_JobRecruitment;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 招聘启示地址编辑页
 */
public class RecruitEditLocationActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Copied into the base class's SUB_TAG in onCreate.
	 */
	public static final String TAG = "招聘启示地址编辑页面";

	@ViewInject(R.id.buttonReturn)
	private ImageView buttonReturn;
	@ViewInject(R.id.textNowCustomLocationTag)
	private TextView textNowCustomLocationTag;

	@ViewInject(R.id.btnSelectProvince)
	private Button btnSelectProvince; // 选择省份
	@ViewInject(R.id.btnSelectCity)
	private Button btnSelectCity; // 选择城市
	@ViewInject(R.id.btnSelectCounty)
	private Button btnSelectCounty; // 选择县/区
	@ViewInject(R.id.btnSelectBusinessArea)
	private Button btnSelectBusinessArea; // 选择商圈

	@ViewInject(R.id.editAddress)
	private EditText editAddress; // 地址
	@ViewInject(R.id.btnConfirm)
	private Button btnConfirm; // 确认

	private OperateCityDatabase operateCityDatabase; // 城市数据库操作
	/**
	 * Each list is paired with the array of the same level below; the array is built from the list
	 * in the same order, so a dialog position indexes the list directly.
	 */
	private List<Entity_Location> entityProvinces; // 省份实体
	private List<Entity_Location> entityCitys; // 城市实体
	private List<Entity_Location> entityCountys; // 县/区实体
	private List<Entity_Location> entityDistricts; // 区域实体

	/**
	 * Null means the level is not chosen yet; confirm requires all four to be non-null.
	 */
	private Entity_Location entityProvince; // 已选省份实体
	private Entity_Location entityCity; // 已选城市实体
	private Entity_Location entityCounty; // 已选县/区实体
	private Entity_Location entityDistrict; // 已选区域实体

	/**
	 * A null array means that level's dialog cannot be opened yet; onClick checks this and shows a
	 * prompt instead.
	 */
	private String[] arrayProvinces; // 省份数组
	private String[] arrayCitys; // 城市数组
	private String[] arrayCountys; // 县/区数组
	private String[] arrayDistricts; // 区域数组

	/**
	 * Captured and trimmed on confirm, then read by the background update; an empty address is not
	 * rejected.
	 */
	private String address; // 详细地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recruit_edit_location);
		super.SUB_TAG = TAG;

		// Injection must come before initData, which writes to the injected buttons.
		ViewUtils.inject(this);
		initData();
		initListener();
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		operateCityDatabase = new OperateCityDatabase();

		// 加载省份
		entityProvinces = operateCityDatabase.getLocationFromPid(context, 0, OperateCityDatabase.PROVINCE);
		// Provinces are always loaded; lower levels are preloaded only when a complete saved
		// location exists.
		arrayProvinces = getArrayLocation(entityProvinces);

		// 地址信息
		DTO_Ret dtoUserInfo = BaseApplication.dtoUserInfo();
		// If user info is missing or any of the four saved names is empty, nothing is preselected
		// and the user starts from the province.
		if (dtoUserInfo != null) {
			Entity_Recruit entity = dtoUserInfo.recruitInfo;
			if (!TextUtils.isEmpty(entity.recruitCustomProvinceName) && !TextUtils.isEmpty(entity.recruitCustomCityName)
					&& !TextUtils.isEmpty(entity.recruitCustomCountyName) && !TextUtils.isEmpty(entity.recruitCustomDistrictName)) {
				// 省份
				entityProvince = new Entity_Location();
				entityProvince.id = entity.recruitCustomProvinceId;
				entityProvince.name = entity.recruitCustomProvinceName;
				btnSelectProvince.setText(entityProvince.name);
				// 城市
				entityCity = new Entity_Location();
				entityCity.id = entity.recruitCustomCityId;
				entityCity.name = entity.recruitCustomCityName;
				btnSelectCity.setText(entityCity.name);
				// City and county lists are rebuilt from the saved ids, so the user can change a
				// lower level without picking the upper ones again.
				entityCitys = operateCityDatabase.getLocationFromPid(context, entityProvince.id, OperateCityDatabase.CITY);
				arrayCitys = getArrayLocation(entityCitys);
				// 县/区
				entityCounty = new Entity_Location();
				entityCounty.id = entity.recruitCustomCountyId;
				entityCounty.name = entity.recruitCustomCountyName;
				entityCountys = operateCityDatabase.getLocationFromPid(context, entityCity.id, OperateCityDatabase.COUNTY);
				btnSelectCounty.setText(entityCounty.name);
				arrayCountys = getArrayLocation(entityCountys);
				// 区域
				entityDistrict = new Entity_Location();
				// Business areas use the district fields rather than id and name; getArrayLocation
				// falls back to districtName for this reason.
				entityDistrict.districtId = entity.recruitCustomDistrictId;
				entityDistrict.districtName = entity.recruitCustomDistrictName;
				entityDistrict.districtLat = entity.recruitCustomLat;
				entityDistrict.districtLon = entity.recruitCustomLon;
				btnSelectBusinessArea.setText(entityDistrict.districtName);
				// False means the business-area list is loaded silently, without opening its
				// dialog; it needs entityCounty set just above.
				new AsyncLoadDistrict().execute(false); // 获取商圈列表
				// 详细地址
				if (!TextUtils.isEmpty(entity.workLocationAddr)) {
					editAddress.setText(entity.workLocationAddr);
				}
			}
		}
	}

	/**
	 * 初始化监听事件
	 */
	@Override
	protected void initListener() {
		buttonReturn.setOnClickListener(this);
		textNowCustomLocationTag.setOnClickListener(this);
		btnSelectProvince.setOnClickListener(this);
		btnSelectCity.setOnClickListener(this);
		btnSelectCounty.setOnClickListener(this);
		btnSelectBusinessArea.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buttonReturn: // 返回
			finish();
			break;
		case R.id.btnSelectProvince: // 省份
			showProvinceDialog();
			break;
		case R.id.btnSelectCity: // 城市
			// The cascade is enforced here: a level opens only after the level above has filled
			// its list and array.
			if (arrayCitys == null || entityCitys == null) {
				showLongToast("请先选择省份");
			} else {
				showCityDialog();
			}
			break;
		case R.id.btnSelectCounty: // 县/区
			if (arrayCountys == null || entityCountys == null) {
				showLongToast("请先选择省份及城市");
			} else {
				showCountyDialog();
			}
			break;
		case R.id.btnSelectBusinessArea: // 区域
			if (arrayDistricts == null || entityDistricts == null) {
				showLongToast("请先选择省份及城市等信息");
			} else {
				showDistrictsDialog();
			}
			break;
		case R.id.btnConfirm: // 确认
			// Levels are checked top-down, so only the highest missing level is reported.
			if (entityProvince == null) {
				showLongToast("请先选择省份");
			} else if (entityCity == null) {
				showLongToast("请先选择城市");
			} else if (entityCounty == null) {
				showLongToast("请先选择县/区");
			} else if (entityDistrict == null) {
				showLongToast("请选择区域");
			} else {
				address = editAddress.getText().toString().trim();
				new AsyncUpdateLocation().execute(); // 更新招聘启示地址信息
			}
			break;
		case R.id.textNowCustomLocationTag: // 招聘启示地址
			// Shows the tag's own text as a tip, together with a fixed key.
			DialogUtils.showTipsMessageDialog(context, textNowCustomLocationTag.getText().toString(), "Recruit_7_1");
			break;
		}
	}

	/**
	 * 选择省份
	 */
	private void showProvinceDialog() {
		DialogUtils.showItemDialog(context, "选择省份", null, arrayProvinces, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a province reloads cities and resets city, county and business area,
				// both labels and state, so a stale lower choice can never be submitted.
				entityProvince = entityProvinces.get(position);
				entityCitys = operateCityDatabase.getLocationFromPid(context, entityProvince.id, OperateCityDatabase.CITY);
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
				// Opens the next dialog at once to continue the cascade.
				showCityDialog();
			}
		});
	}

	/**
	 * 选择城市
	 */
	private void showCityDialog() {
		DialogUtils.showItemDialog(context, "选择城市", null, arrayCitys, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same reset pattern one level down: county and business area are cleared, and the
				// county dialog follows.
				entityCity = entityCitys.get(position);
				entityCountys = operateCityDatabase.getLocationFromPid(context, entityCity.id, OperateCityDatabase.COUNTY);
				arrayCountys = getArrayLocation(entityCountys);
				btnSelectCity.setText(entityCity.name);
				btnSelectCounty.setText("县");
				btnSelectBusinessArea.setText("地区");
				entityCounty = null;
				entityDistricts = null;
				arrayDistricts = null;
				entityDistrict = null;
				DialogUtils.closeItemDialog();
				showCountyDialog();
			}
		});
	}

	/**
	 * 选择县/区
	 */
	private void showCountyDialog() {
		DialogUtils.showItemDialog(context, "选择县/区", null, arrayCountys, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				entityCounty = entityCountys.get(position);
				btnSelectCounty.setText(entityCounty.name);
				btnSelectBusinessArea.setText("地区");
				// Cleared before the fetch starts, so tapping business area while loading shows
				// the prompt rather than the old county's list.
				arrayDistricts = null;
				entityDistricts = null;
				entityDistrict = null;
				// True makes the business-area dialog open by itself once the list arrives.
				new AsyncLoadDistrict().execute(true); // 获取商圈列表
				DialogUtils.closeItemDialog();
			}
		});
	}

	/**
	 * 选择区域
	 */
	private void showDistrictsDialog() {
		DialogUtils.showItemDialog(context, "选择区域", null, arrayDistricts, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				entityDistrict = entityDistricts.get(position);
				btnSelectBusinessArea.setText(entityDistrict.districtName);
				DialogUtils.closeItemDialog();
			}
		});
	}

	/**
	 * 获取地域数组
	 */
	private String[] getArrayLocation(List<Entity_Location> list) {
		// Uses name if it is non-empty, otherwise districtName; e.g. an entry with empty name and
		// districtName "A" yields "A". An empty list gives a zero-length array.
		int size = list.size();
		String[] temp = new String[size];
		for (int i = 0; i < size; i++) {
			if (!TextUtils.isEmpty(list.get(i).name)) {
				temp[i] = list.get(i).name;
			} else {
				temp[i] = list.get(i).districtName;
			}
		}
		return temp;
	}

	/**
	 * 加载区域列表
	 */
	class AsyncLoadDistrict extends AsyncTask<Boolean, Void, DTO_RetList> {
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs only after
		 * doInBackground returns.
		 */
		private boolean isPopDialog = false; // 是否弹框

		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(context);
			super.onPreExecute();
		}

		@Override
		protected DTO_RetList doInBackground(Boolean... params) {
			isPopDialog = params[0];
			// entityCounty is read when the background work runs, not when the task is created.
			return Network_JobRecruitment.getInstance().getDistrictList(entityCounty.id);
		}

		@Override
		protected void onPostExecute(DTO_RetList dtoRetList) {
			DialogUtils.closeProgressDialog();
			// On a null or failed response the lists stay null, so the business-area button keeps
			// asking the user to choose the levels above first.
			if (dtoRetList == null) {
				showLongToast("服务器繁忙，请稍候重试");
			} else if (dtoRetList.retCode == DTO_Ret.OK) {
				entityDistricts = dtoRetList.districtList;
				arrayDistricts = getArrayLocation(entityDistricts);
				if (isPopDialog) {
					showDistrictsDialog(); // 展示选择商圈弹框
				}
				super.onPostExecute(dtoRetList);
			} else {
				showLongToast(dtoRetList.retMsg);
			}
		}
	}

	/**
	 * 更新招聘启示地址信息
	 */
	class AsyncUpdateLocation extends AsyncTask<Void, Void, DTO_Ret> {
		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(context);
			super.onPreExecute();
		}

		@Override
		protected DTO_Ret doInBackground(Void... params) {
			// 先设置招聘启示地址
			DTO_Ret dtoRet = Network_JobRecruitment.getInstance().updateLocation(3, entityDistrict.districtLat, entityDistrict.districtLon, address,
					entityDistrict.districtId);
			if (dtoRet != null && dtoRet.retCode == DTO_Ret.OK) {
				// 再更新使用地址
				dtoRet = Network_JobRecruitment.getInstance().setUseLocation(2, 2);
			}
			return dtoRet;
		}

		@Override
		protected void onPostExecute(DTO_Ret dto_ret) {
			super.onPostExecute(dto_ret);
			DialogUtils.closeProgressDialog();
			if (dto_ret == null) {
				showLongToast("服务器繁忙，请稍候重试");
			} else if (dto_ret.retCode == DTO_Ret.OK) {
				RecruitListFragment.needRefresh = true;
				Intent intent = new Intent();
				// The result text leaves out the province; e.g. city "C", county "D", area "E"
				// gives "C D E附近". The result is set before the reload, so the caller receives
				// RESULT_OK even if the reload fails and the user leaves through the return
				// button.
				intent.putExtra("location", entityCity.name + " " + entityCounty.name + " " + entityDistrict.districtName + "附近");
				setResult(RESULT_OK, intent);
				// False is passed through to the base reload task; the progress dialog was already
				// closed above, and this subclass opens none.
				new AsyncTaskLoadUserInfo(context, false).execute();
			} else {
				showLongToast(dto_ret.retMsg);
			}
		}
	}

	/**
	 * 重新加载个人信息
	 */
	class AsyncTaskLoadUserInfo extends com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo {
		/**
		 * Changes the shared reload task so that it shows no progress dialog and closes this
		 * screen only after a successful reload.
		 */
		public AsyncTaskLoadUserInfo(Context context, boolean isShowError) {
			super(context, isShowError);
		}

		/**
		 * Left empty and without a super call, so no progress dialog is shown for the reload.
		 */
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected DTO_Ret doInBackground(Void... params) {
			return super.doInBackground(params);
		}

		@Override
		protected void onPostExecute(DTO_Ret dto_Ret) {
			DialogUtils.closeProgressDialog();
			if (dto_Ret == null) {
				showShortToast("您的网络出错了，请检查网络连接");
			} else {
				// Only on OK does the base post-processing run and the screen close; otherwise the
				// screen stays open and shows the message.
				if (dto_Ret.retCode == DTO_Ret.OK) {
					super.onPostExecute(dto_Ret);
					finish();
				} else {
					showShortToast(dto_Ret.retMsg);
				}
			}
		}
	}
}
