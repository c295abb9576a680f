/*
 * Picks the coordinates and label to use for a user or a posted job, returning {latitude,
 * longitude, address} as strings, or null when no usable location exists. Phone coordinates come
 * from the static BaseApplication.LATITUDE and LONGITUDE, and custom ones from the user's or
 * recruit's stored fields. The job lookup defers to the user lookup for its phone-location
 * statuses.
 */
package com.belnebex.smartswitch.utils;

import android.text.TextUtils;

import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.entity.Entity_Recruit;
import com.belnebex.smartswitch.entity.Entity_UserInfo;

import java.util.Arrays;

/**
 * 返回用户或者兼职当前位置
 */
public class LocationSelecter {

    /**
     * 兼职人员定位选择
     * Integer location_type;//定位选择: 1兼职人员自己 2雇主
     *
     * @return array  String[3]
     * array[0] 纬度
     * array[1] 经度
     * array[2] 地址 address
     */
    public static String[] getCurrentJobHuntingLocation(DTO_Ret dto_ret) {

        // A null DTO gives null; userInfo is used without a check and must be set.
        if (null == dto_ret) {
            return null;
        }
        Entity_UserInfo user = dto_ret.userInfo;

        String[] location = new String[3];

        // A source counts as present only when both its latitude and longitude are non-empty; the
        // custom label is the county and city names joined by a space.
        boolean isPhoneLocate = true;
        boolean isCustomLocate = true;
        String address_1 = "我的位置";
        String address_2 = "";
        if (TextUtils.isEmpty(BaseApplication.LATITUDE) || TextUtils.isEmpty(BaseApplication.LONGITUDE)) {
            //手机定位未获取到
            isPhoneLocate = false;
            address_1 = "我的位置";
        }
        if (TextUtils.isEmpty(user.locationLat) || TextUtils.isEmpty(user.locationLon)) {
            //个人信息中 自定义位置未设置
            isCustomLocate = false;
        } else {
            address_2 = user.customCountyName + " " + user.customCityName;
        }

        // Type 1 prefers the phone fix and falls back to the custom place, type 2 prefers the
        // custom place and falls back to the phone, and any other value uses the phone fix only.
        // For example, with type 2, no custom coordinates and a phone fix, the result is the phone
        // latitude, longitude and "我的位置".
        switch (user.locationType) {
            case 1:
                //1兼职人员自己 ( 手机定位)
                if (isPhoneLocate) {
                    //手机定位
                    location[0] = BaseApplication.LATITUDE;
                    location[1] = BaseApplication.LONGITUDE;
                    location[2] = address_1;
                } else {
                    if (isCustomLocate) {
                        //个人自定义位置
                        location[0] = user.locationLat;
                        location[1] = user.locationLon;
                        location[2] = address_2;
                    } else {
                        //都没有
                        location = null;
                    }
                }
                break;
            case 2:
                //2雇主 (我自定义的位置)
                if (isCustomLocate) {
                    //个人自定义位置
                    location[0] = user.locationLat;
                    location[1] = user.locationLon;
                    location[2] = address_2;
                } else {
                    if (isPhoneLocate) {
                        //手机定位
                        location[0] = BaseApplication.LATITUDE;
                        location[1] = BaseApplication.LONGITUDE;
                        location[2] = address_1;
                    } else {
                        //都没有
                        location = null;
                    }
                }
                break;
            default:
                //如果用户没有选择或者数据库还没有改动(选 手机定位)
                if (isPhoneLocate) {
                    //手机定位
                    location[0] = BaseApplication.LATITUDE;
                    location[1] = BaseApplication.LONGITUDE;
                    location[2] = address_1;
                } else {
                    //都没有
                    location = null;
                }
                break;

        }
        // Logs the result, printing null when neither source was available.
        if (null != location) {
            System.out.println("getCurrentJobHuntingLocation==>" + Arrays.toString(location) + "   address==>" + location[2]);
        } else {
            System.out.println("getCurrentJobHuntingLocation==>" + "null");
        }
        return location;
    }


    /**
     * 取当前应该选择的地址（兼职发布的地址）
     * Integer recruitSwitchStatus;//招聘开关 0关开启定位 1开启定位 2自定义 推荐附近兼职开关
     *
     * @return array  String[3]
     * array[0] 纬度
     * array[1] 经度
     * array[2] 地址 address
     */
    public static String[] getCurrentRecruitLocation(DTO_Ret dto_ret) {

        if (null == dto_ret) {
            return null;
        }
        // recruitInfo is used without a null check and must be set whenever dto_ret is not null.
        Entity_Recruit recruit = dto_ret.recruitInfo;

        String[] location;
        switch (recruit.recruitSwitchStatus) {
            // Statuses 0 and 1 both defer to the user-based choice, so their result follows the
            // user's locationType, not any recruit field.
            case 0:
            case 1:
                //手机定位
                location = getCurrentJobHuntingLocation(dto_ret);
                break;
            // Status 2 uses only the recruit's own coordinates, labelled with county and district
            // names, and gives null if either coordinate is empty; there is no phone fallback.
            case 2:
                location = new String[3];
                //个人自定义位置
                if (TextUtils.isEmpty(recruit.recruitCustomLat) || TextUtils.isEmpty(recruit.recruitCustomLon)) {
                    //个人信息中 自定义位置未设置
                    location = null;
                } else {
                    location[0] = recruit.recruitCustomLat;
                    location[1] = recruit.recruitCustomLon;
                    location[2] = recruit.recruitCustomCountyName + " " + recruit.recruitCustomDistrictName;
                    System.out.println("getCurrentRecruitLocation==>customLocation==>" + Arrays.toString(location) + "   address==>" + location[2]);
                }
                break;
            // Any other status gives null.
            default:
                location = null;
                break;
        }
        return location;
    }
}
