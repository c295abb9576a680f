/*
 * Wraps the free-activity endpoints: listing activities and the user's joined ones, reading one
 * activity, signing up, recording a share, and reading or setting the delivery address. Each
 * method puts the token from BaseApplication first in a form list, appends its own fields with
 * numbers turned into decimal text, and posts through HttpUtils.basePostReturnEntity with 153 as
 * the first argument. The two list calls return the parsed DTO_RetList and the rest return
 * DTO_Ret. The lazily built singleton holds no request state.
 */
package com.belnebex.smartswitch.network;

import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.dto.DTO_RetList;
import com.belnebex.smartswitch.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Network_FreeGet {
	public static  String TAG="Network_RecommendFriend";
	private static Network_FreeGet networkFreeGet;

	private Network_FreeGet() {

	}

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public synchronized static Network_FreeGet getInstance() {
		// getInstance is synchronized, so concurrent first calls cannot create two instances.
		if (networkFreeGet == null) {
			networkFreeGet = new Network_FreeGet();
		}
		return networkFreeGet;
	}

	/**
	 * 获取活动列表
	 * @return
	 */
	public DTO_RetList getActivityList() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The token is added whatever BaseApplication.token() returns, with no check for an empty
		// value, so these calls rely on an earlier login.
		list.add(new BasicNameValuePair("token", BaseApplication.token()));
		return HttpUtils.basePostReturnEntity(153,
				"getActivityList",list, DTO_RetList.class);
	}

	/**
	 * 设置收货地址
	 * @param name  收货人姓名
	 * @param phone  收货手机号
	 * @param provinceId 所在省份ID
	 * @param cityId  所在城市ID
	 * @param countyId  所在区ID
	 * @param address  所在详细地址
	 * @param postCode  邮政编码
	 * @return
	 */
	public DTO_Ret setDeliveryAddr(String name,String phone,int provinceId,int cityId,int countyId,String address,String postCode){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", BaseApplication.token()));
		// Unlike setUserInfo, no string field here is checked, so a null name, phone, address or
		// postCode is still added to the list.
		list.add(new BasicNameValuePair("name", name));
		list.add(new BasicNameValuePair("phone", phone));
		// provinceId+"" gives decimal text: 0 becomes "0", so a zero id is sent rather than left
		// out.
		list.add(new BasicNameValuePair("provinceId", provinceId+""));
        list.add(new BasicNameValuePair("cityId", cityId+""));
        list.add(new BasicNameValuePair("countyId", countyId+""));
        list.add(new BasicNameValuePair("address", address));
		list.add(new BasicNameValuePair("postCode", postCode));
		return HttpUtils.basePostReturnEntity(153,
				"setDeliveryAddr",list, DTO_Ret.class);
	}

	/**
	 * 我的参加活动列表
	 * @param pagesize 每页记录数
	 * @param pageindex 页数
	 * @return
	 */
	public DTO_RetList getActivityRecList(int pagesize,int pageindex) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", BaseApplication.token()));
		// The lower-case parameters go out under the keys pageSize and pageIndex. Neither value is
		// checked, so zero or negative numbers are sent as written.
		list.add(new BasicNameValuePair("pageSize", String.valueOf(pagesize)));
		list.add(new BasicNameValuePair("pageIndex", String.valueOf(pageindex)));
		return HttpUtils.basePostReturnEntity(153,
				"getActivityRecList",list, DTO_RetList.class);
	}
	
	/**
	 * 获取活动详情
	 * @param activityId 活动ID
	 * @return
	 */
	public DTO_Ret getActivityInfo(int activityId){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", BaseApplication.token()));
		// activityId+"" here and String.valueOf in the methods below produce the same text for an
		// int.
		list.add(new BasicNameValuePair("activityId", activityId+""));
		return HttpUtils.basePostReturnEntity(153,
				"getActivityInfo",list, DTO_Ret.class);
	}
	
	/**
	 * 记录分享方式
	 * @param activityId  活动 ID  
	 * @param shareType  分享方式
	 * @return
	 */
	public DTO_Ret saveShareRec(int activityId,int shareType){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", BaseApplication.token()));
		list.add(new BasicNameValuePair("activityId", String.valueOf(activityId)));
		// shareType is passed through as a number. Its meaning is left to the server.
		list.add(new BasicNameValuePair("shareType", String.valueOf(shareType)));
		return HttpUtils.basePostReturnEntity(153,
				"saveShareRec",list, DTO_Ret.class);
	}
	
	/**
	 * 活动报名
	 * @param activityId
	 * @return
	 */
	public DTO_Ret applyActivity(int activityId){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", BaseApplication.token()));
		// Sign-up sends only the token and activityId, with no delivery address. The address is
		// set separately through setDeliveryAddr.
		list.add(new BasicNameValuePair("activityId", String.valueOf(activityId)));
		return HttpUtils.basePostReturnEntity(153,
				"applyActivity",list, DTO_Ret.class);
	}
	
	/**
	 * 获取默认收货地址
	 * @return
	 */
	public DTO_Ret getDefaultDeliveryAddr(){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Only the token is sent. The reply is a single DTO_Ret, not a list.
		list.add(new BasicNameValuePair("token", BaseApplication.token()));
		return HttpUtils.basePostReturnEntity(153,
				"getDefaultDeliveryAddr",list, DTO_Ret.class);
	}
}
