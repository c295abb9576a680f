/*
 * Lets the user view and edit a delivery address. On start it reads the province list from the
 * local city database and fetches the saved default address from the server in the background,
 * filling the form from it. Province, city and county are picked through chained item dialogs:
 * each pick loads the child list by the parent id and clears every level below it, so the three
 * chosen entities and the list/array pairs stay in step. Confirm checks the fields in a fixed
 * order and, if all pass, posts the address in the background; on success it logs an analytics
 * event and closes the page.
 */
package com.belnebex.smartswitch.ui.freeget;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.database.OperateCityDatabase;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.entity.Entity_Location;
import com.belnebex.smartswitch.network.Network_FreeGet;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 收货地址编辑页面
 */
public class FreeGetLocationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned to SUB_TAG in onCreate.
     */
    public static final String TAG = "招聘启示地址编辑页面";

    @ViewInject(R.id.buttonReturn)
    private ImageView buttonReturn;//title返回按钮
    @ViewInject(R.id.editUsername)
    private EditText editUsername;//用户名
    @ViewInject(R.id.editPhone)
    private EditText editPhone;//电话
    @ViewInject(R.id.btnSelectProvince)
    private Button btnSelectProvince;//选择省
    @ViewInject(R.id.btnSelectCity)
    private Button btnSelectCity;//选择市
    @ViewInject(R.id.btnSelectCounty)
    private Button btnSelectCounty;//选择县
    @ViewInject(R.id.editAddress)
    private EditText editAddress;//填写具体地址
    @ViewInject(R.id.editPostcode)
    private EditText editPostcode;//邮政编码
    @ViewInject(R.id.btnConfirm)
    private Button btnConfirm;//确认

    private String name;//用户名
    private String phone;//电话
    private String postcode;//邮编
    private String address;//详细地址

    /**
     * Created in initData and then shared by the first load, the three dialogs and the
     * default-address task, so every lookup runs after initData.
     */
    private OperateCityDatabase operateCityDatabase;//操作城市地址数据库

    /**
     * The chosen region at each level. Confirm requires all three to be non-null, and their ids
     * are what AsyncUpdateLocation sends.
     */
    private Entity_Location entityProvince;//省
    private Entity_Location entityCity;//市
    private Entity_Location entityCounty;//县

    /**
     * Each list is parallel to the array of the same level: entity i is shown as array entry i, so
     * a dialog position maps straight back to an entity.
     */
    private List<Entity_Location> entityProvinces;//所有省份
    private List<Entity_Location> entityCitys;//市
    private List<Entity_Location> entityCountys;//县

    /**
     * The city and county arrays stay null until a parent is picked or the default address has
     * loaded; onClick treats null as "pick the parent first".
     */
    private String[] arrayProvinces;//所有省份
    private String[] arrayCitys;//市
    private String[] arrayCountys;//县

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_get_address_setting);

        SUB_TAG = TAG;

        // Must run before initData and initListener, because both touch the injected views.
        ViewUtils.inject(this);

        initData();
        initListener();
    }

    @Override
    protected void initData() {
        operateCityDatabase = new OperateCityDatabase();//操作城市地址数据库

        // Parent id 0 with the PROVINCE level gives the top-level list. The query runs
        // synchronously on the UI thread.
        entityProvinces = operateCityDatabase.getLocationFromPid(context, 0, OperateCityDatabase.PROVINCE);//获取所有省份
        arrayProvinces = getArrayLocation(entityProvinces);//获取所有省份

        // The province list is already read, so the province dialog works while this task is
        // running or if it fails.
        new AsyncLoadLocation().execute();//加载默认收货地址
    }

    @Override
    protected void initListener() {
        buttonReturn.setOnClickListener(this);//title返回按钮
        btnSelectProvince.setOnClickListener(this);//选择省
        btnSelectCity.setOnClickListener(this);//选择市
        btnSelectCounty.setOnClickListener(this);//选择县
        btnConfirm.setOnClickListener(this);//确认
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //title返回按钮
            case R.id.buttonReturn:
                finish();
                break;

            //选择省
            case R.id.btnSelectProvince:
                showProvinceDialog();
                break;

            //选择市
            case R.id.btnSelectCity:
                // Both are null until a province is picked or the default address has filled them.
                if (arrayCitys != null && entityCitys != null) {
                    showCityDialog();
                } else {
                    showLongToast("请先选择省份");
                }
                break;

            //选择县
            case R.id.btnSelectCounty:
                if (arrayCountys != null && entityCountys != null) {
                    showCountDialog();
                } else {
                    showLongToast("请先选择省份及城市");
                }
                break;

            //确认
            case R.id.btnConfirm:
                // The trimmed values are kept in fields because AsyncUpdateLocation reads them
                // from its background thread.
                name = editUsername.getText().toString().trim();//获取第1个编辑框输入的文字
                phone = editPhone.getText().toString().trim();//获取第2个编辑框输入的文字
                address = editAddress.getText().toString().trim();//获取第3个编辑框输入的文字
                postcode = editPostcode.getText().toString().trim();//获取第4个编辑框输入的文字

                //判断第1个编辑框输入的文字是否为空
                if (TextUtils.isEmpty(name)) {
                    showLongToast("请填写收货人姓名");
                    return;
                }

                //判断第2个编辑框输入的文字是否为空
                if (TextUtils.isEmpty(phone)) {
                    showLongToast("请填写收货人电话");
                    return;
                }

                // These null checks also guard AsyncUpdateLocation, which dereferences all three
                // entity ids.
                if (entityProvince == null) {
                    showLongToast("请先选择省份!");
                    return;
                }

                if (entityCity == null) {
                    showLongToast("请先选择城市!");
                    return;
                }

                if (entityCounty == null) {
                    showLongToast("请先选择县/区!");
                    return;
                }

                //判断详细收货地址是否为空
                if (TextUtils.isEmpty(address)) {
                    showLongToast("请填写详细收货地址");
                    return;
                }

                //判断邮政编码是否位数有效
                if (!TextUtils.isEmpty(postcode)) {
                    if (postcode.length() != 6) {
                        showLongToast("请填写正确的邮政编码");
                        return;
                    }
                }

                new AsyncUpdateLocation().execute();
                break;
        }
    }

    /**
     * 显示选择省份的对话框
     */
    private void showProvinceDialog() {
        DialogUtils.showItemDialog(context, "选择省份", null, arrayProvinces, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes entityProvinces because arrayProvinces was built from that
                // same list in the same order.
                entityProvince = entityProvinces.get(position);

                //获取市
                entityCitys = operateCityDatabase.getLocationFromPid(context, entityProvince.id, OperateCityDatabase.CITY);
                arrayCitys = getArrayLocation(entityCitys);

                btnSelectProvince.setText(entityProvince.name);
                editAddress.setText("");
                editPostcode.setText("");

                // Resetting the lower levels stops a city or county from an earlier province being
                // submitted with the new one. The address and postcode are cleared for the same
                // reason.
                btnSelectCity.setText("市");
                btnSelectCounty.setText("县");

                //数据归空
                entityCity = null;
                entityCounty = null;
                entityCountys = null;
                arrayCountys = null;

                DialogUtils.closeItemDialog();

                // Opening the city dialog right away chains the picks from province to city to
                // county.
                showCityDialog();
            }
        });
    }

    /**
     * 显示选择城市的对话框
     */
    private void showCityDialog() {
        DialogUtils.showItemDialog(context, "选择城市", null, arrayCitys, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the county choice is cleared here, because the county list and array are
                // replaced from the new city just below.
                entityCity = entityCitys.get(position);

                //获取县
                entityCountys = operateCityDatabase.getLocationFromPid(context, entityCity.id, OperateCityDatabase.COUNTY);
                arrayCountys = getArrayLocation(entityCountys);

                btnSelectCity.setText(entityCity.name);

                btnSelectCounty.setText("县");

                editAddress.setText("");
                editPostcode.setText("");

                //数据归空
                entityCounty = null;

                DialogUtils.closeItemDialog();

                showCountDialog();
            }
        });
    }

    /**
     * 显示选择县/区的对话框
     */
    private void showCountDialog() {
        DialogUtils.showItemDialog(context, "选择县/区", null, arrayCountys, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a county completes the chain; the detailed address and postcode are
                // cleared so they are entered for the new region.
                entityCounty = entityCountys.get(position);

                editAddress.setText("");
                editPostcode.setText("");

                btnSelectCounty.setText(entityCounty.name);

                DialogUtils.closeItemDialog();
            }
        });
    }

    /**
     * 根据实体类 地点 得到String[]数组
     */
    private String[] getArrayLocation(List<Entity_Location> entityLocations) {
        // Builds labels one-to-one with the list, using name and falling back to districtName when
        // name is empty. An empty list gives an empty array, and a null list would throw.
        int size = entityLocations.size();//获取地点list大小
        String[] temp = new String[size];//定义地点字符串新数组
        for (int i = 0; i < size; i++) {
            if (!TextUtils.isEmpty(entityLocations.get(i).name))
                temp[i] = entityLocations.get(i).name;//循环赋值
            else
                temp[i] = entityLocations.get(i).districtName;//循环赋值
        }
        return temp;
    }

    /**
     * 异步获取省市县的默认地址 及 详细地址
     */
    class AsyncLoadLocation extends AsyncTask<Void, Void, DTO_Ret> {
        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the network call; onPostExecute closes it whatever the
            // result.
            DialogUtils.showSampleProgressDialog(context);
            super.onPreExecute();
        }

        @Override
        protected DTO_Ret doInBackground(Void... params) {
            return Network_FreeGet.getInstance().getDefaultDeliveryAddr();
        }

        @Override
        protected void onPostExecute(DTO_Ret dto_ret) {
            super.onPostExecute(dto_ret);
            DialogUtils.closeProgressDialog();
            // Null means no response was read. A non-OK code leaves the form untouched and shows
            // no message.
            if (dto_ret == null) {
                showLongToast("服务器繁忙，请稍候重试");
            } else if (dto_ret.retCode == DTO_Ret.OK) {
                //获取省份
                entityProvince = new Entity_Location();
                entityProvince.name = dto_ret.provinceName;
                entityProvince.id = dto_ret.provinceId;
                if (!TextUtils.isEmpty(entityProvince.name))
                    btnSelectProvince.setText(entityProvince.name);

                //获取城市
                entityCity = new Entity_Location();
                entityCity.name = dto_ret.cityName;
                entityCity.id = dto_ret.cityId;
                // Loads the child lists for the saved province and city, so the city and county
                // dialogs open without picking the province again.
                entityCitys = operateCityDatabase.getLocationFromPid(context, entityProvince.id, OperateCityDatabase.CITY);
                arrayCitys = getArrayLocation(entityCitys);
                if (!TextUtils.isEmpty(entityCity.name))
                    btnSelectCity.setText(entityCity.name);

                //获取县级
                entityCounty = new Entity_Location();
                entityCounty.name = dto_ret.countyName;
                entityCounty.id = dto_ret.countyId;
                entityCountys = operateCityDatabase.getLocationFromPid(context, entityCity.id, OperateCityDatabase.COUNTY);
                arrayCountys = getArrayLocation(entityCountys);
                if (!TextUtils.isEmpty(entityCounty.name))
                    btnSelectCounty.setText(entityCounty.name);

                //获取详细地址
                address = dto_ret.address;
                if (!TextUtils.isEmpty(address))
                    editAddress.setText(address);

                //获取用户名
                name = dto_ret.name;
                if (!TextUtils.isEmpty(name))
                    editUsername.setText(name);

                //获取电话
                phone = dto_ret.phone;
                if (!TextUtils.isEmpty(phone))
                    editPhone.setText(phone);

                //获取邮政编码
                postcode = dto_ret.postCode;
                if (!TextUtils.isEmpty(postcode))
                    editPostcode.setText(postcode);
            }
        }
    }

    /**
     * 异步修改收货地址
     */
    class AsyncUpdateLocation extends AsyncTask<Void, Void, DTO_Ret> {
        @Override
        protected void onPreExecute() {
            DialogUtils.showSampleProgressDialog(context);
            super.onPreExecute();
        }

        @Override
        protected DTO_Ret doInBackground(Void... params) {
            // Runs off the UI thread and reads fields that onClick set just before execute; the
            // checks there ensure the three entities exist.
            return Network_FreeGet.getInstance().setDeliveryAddr(name, phone, entityProvince.id, entityCity.id, entityCounty.id, address, postcode);
        }

        @Override
        protected void onPostExecute(DTO_Ret dto_ret) {
            super.onPostExecute(dto_ret);
            DialogUtils.closeProgressDialog();
            if (dto_ret == null) {
                showLongToast("服务器繁忙，请稍候重试");
            } else if (dto_ret.retCode == DTO_Ret.OK) {
                // The event is logged only on success, after which the page closes. Any other code
                // shows the server's retMsg and keeps the form open for editing.
                MobclickAgent.onEvent(context, "free_get_id8");
                finish();
            } else {
                showLongToast(dto_ret.retMsg);
            }
        }
    }
}
