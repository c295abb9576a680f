/*
 * Wraps the account endpoints of the server. Each method builds a list of form pairs, adds the
 * session token from BaseApplication where the call needs one, and posts it through
 * HttpUtils.basePostReturnEntity with 153 as the first argument, returning the parsed DTO_Ret
 * unchanged. Passwords are hashed with MD5Utils.MD5To32 before they are sent. Only login writes
 * state back: on success it stores the token that later calls such as getUserInfo, modPass or
 * setUserInfo read, so those calls carry a token only after a successful login. The singleton
 * holds no request state, so calls do not depend on one another.
 */
package com.belnebex.smartswitch.network;

import android.content.Context;
import android.text.TextUtils;

import com.ralrovel.utils.utils.MD5Utils;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.entity.Entity_Version;
import com.belnebex.smartswitch.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Network_Account {
	public static String TAG="Network_Account";
	/**
	 * Single shared instance, created lazily in getInstance and never replaced afterwards.
	 */
	private static Network_Account network_Account;
	public static String REGISTER = "REGISTER";
	public static String CHANGEMOBILE = "CHANGEMOBILE";
	public static String CHANGEREGISTER = "CHANGEREGISTER";
	public static String RETRIEVEPWD = "RETRIEVEPWD";
	public static String EMAIL = "EMAIL";

	private Network_Account(){
		
	}
	
	/**
	 * 获取实例
	 * @return
	 */
	public synchronized static Network_Account getInstance(){
		// getInstance is synchronized, so two threads entering together cannot both see null and
		// build two instances.
		if(network_Account==null){
			network_Account=new Network_Account();
		}
		return network_Account;
	}
	
	/**
	 * 登录
	 * @param context
	 * @param userName
	 * @param userPass
	 * @return
	 */
	public DTO_Ret login(Context context,String userName,String userPass){
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		// The server receives the MD5To32 hash, while setPreferences below stores the plain
		// userPass as typed.
		String userPassMD5=MD5Utils.MD5To32(userPass);
		list.add(new BasicNameValuePair("userName", userName));
		list.add(new BasicNameValuePair("userPass", userPassMD5));
		// retinfo may be null, as the check below allows. A null result, or a retCode other than
		// DTO_Ret.OK, skips every side effect and is returned to the caller as is.
		DTO_Ret retinfo=HttpUtils.basePostReturnEntity(
				153, "login",  list, DTO_Ret.class);
		if(retinfo!=null&&retinfo.retCode==DTO_Ret.OK){
			// The token is stored first, so requests started from this point on, including any
			// made by the task launched next, read the new value through BaseApplication.token().
			BaseApplication.setToken(retinfo.token);
			new AsyncTaskLoadTipsList(context).execute();
			BaseApplication.sharedPreferance.setUserName(userName);
			BaseApplication.sharedPreferance.setLoginPwd(userPass);
			// A null or empty loginName leaves the stored nickname as it was instead of blanking
			// it.
			if(!TextUtils.isEmpty(retinfo.loginName)){
				BaseApplication.sharedPreferance.setNickName(retinfo.loginName);
			}
			// A fresh Entity_Version is filled from the qzkg and qqxb fields of the reply and
			// replaces BaseApplication.entity_Version as a whole, so no value from an earlier
			// login survives.
			Entity_Version entity_Version=new Entity_Version();
			entity_Version.downloadurl=retinfo.qzkgUrl;
			entity_Version.downloadmd5=retinfo.qzkgMd5;
			entity_Version.version=retinfo.qzkgVer;
			entity_Version.updateversion=retinfo.qzkgUpVer;
			entity_Version.qqxbUrl=retinfo.qqxbUrl;
			entity_Version.qqxbMd5=retinfo.qqxbMd5;
			BaseApplication.entity_Version=entity_Version;
			
			// Both strings are saved on every successful login, even when the reply leaves them
			// null.
			BaseApplication.sharedPreferance.setShareString(retinfo.shareContent);
			BaseApplication.sharedPreferance.setSmsString(retinfo.smsContent);
		}
		return retinfo;
	}
	
	/**
	 * 验证码
	 * @param recipient
	 * @param verifyType
	 * @return
	 */
	public DTO_Ret sendVerifyCode(String recipient,String verifyType){
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("recipient", recipient));
		// ""+verifyType turns a null argument into the text "null" instead of passing null on.
		list.add(new BasicNameValuePair("verifyType", ""+verifyType));
		return HttpUtils.basePostReturnEntity(
				153, "sendVerifyCode",  list, DTO_Ret.class);
	}
	
	/**
	 * 验证邮箱、手机
	 * @param recipient
	 * @param verifyType
	 * @param verifyCode
	 * @return
	 */
	public DTO_Ret verify(String recipient,String verifyType,String verifyCode){
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		// The token is added only when one is held, so verify can also be called before any login.
		// After a login it is sent along with the code.
		if(!TextUtils.isEmpty(BaseApplication.token())){
			list.add(new BasicNameValuePair("token", BaseApplication.token()));
		}
		list.add(new BasicNameValuePair("recipient", recipient));
		list.add(new BasicNameValuePair("verifyType", verifyType));
		list.add(new BasicNameValuePair("verifyCode", verifyCode));
		return HttpUtils.basePostReturnEntity(
				153, "verify",  list, DTO_Ret.class);
	}
	
	/**
	 * 更新位置
	 * @param locationType
	 * @param lat   纬度
	 * @param lon   经度
	 * @param locationAddr  地方
	 * @param districtId    区域Id
	 * @return
	 */
	public  DTO_Ret updateLocation(int locationType,String lat,String lon,String locationAddr,int districtId){
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		// Unlike verify, the token is always added here, whatever BaseApplication.token() returns.
		// The int arguments are sent as decimal text.
		list.add(new BasicNameValuePair("token",BaseApplication.token()));
		list.add(new BasicNameValuePair("locationType", ""+locationType));
		list.add(new BasicNameValuePair("lat", lat));
		list.add(new BasicNameValuePair("lon", lon));
		list.add(new BasicNameValuePair("locationAddr", locationAddr));
		list.add(new BasicNameValuePair("districtId", ""+districtId));
		return HttpUtils.basePostReturnEntity(
				153, "updateLocation",  list, DTO_Ret.class);
	}
	
	/**
	 * 注册
	 * @param mobile
	 * @param password
	 * @param channel 为空时不提交
	 * @return
	 */
	public DTO_Ret register(String mobile,String password,String channel){
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		String passwordMd5=MD5Utils.MD5To32(password);
		list.add(new BasicNameValuePair("mobile", mobile));
		list.add(new BasicNameValuePair("password", passwordMd5));
		// A null or empty channel leaves the field out of the request entirely.
		if(!TextUtils.isEmpty(channel)){
			list.add(new BasicNameValuePair("channel", channel));
		}
		return HttpUtils.basePostReturnEntity(
				153, "register",  list, DTO_Ret.class);
	}
	
	/**
	 * 找回密码第一步
	 * @param mobile
	 * @return
	 */
	public DTO_Ret findPass(String mobile){
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		// First step of password recovery: only the mobile number is sent. The verifyCode that
		// setPass needs comes out of this step.
		list.add(new BasicNameValuePair("mobile", mobile));
		return HttpUtils.basePostReturnEntity(
				153, "findPass",  list, DTO_Ret.class);
	}
	
	/**
	 * 找回密码的第二步
	 * @param mobile
	 * @param newPassword
	 * @param verifyCode
	 * @return
	 */
	public DTO_Ret setPass(String mobile,String newPassword,String verifyCode){
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		String newPasswordMd5=MD5Utils.MD5To32(newPassword);
		list.add(new BasicNameValuePair("mobile", mobile));
		// Second step: the mobile and the code from findPass go with the hashed new password. No
		// token is needed, because the user is not logged in.
		list.add(new BasicNameValuePair("verifyCode", verifyCode));
		list.add(new BasicNameValuePair("newPassword", newPasswordMd5));
		return HttpUtils.basePostReturnEntity(
				153, "setPass",  list, DTO_Ret.class);
	}
	
	/**
	 * 修改密码
	 * @param oldPassword
	 * @param newPassword
	 * @return
	 */
	public DTO_Ret modPass(String oldPassword,String newPassword){
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token",BaseApplication.token()));
		// Both the old and the new password go out as MD5To32 hashes, the same form that login and
		// register send.
		String oldPasswordMd5 = MD5Utils.MD5To32(oldPassword);
		String newPasswordMd5 = MD5Utils.MD5To32(newPassword);
		list.add(new BasicNameValuePair("oldPassword",oldPasswordMd5));
		list.add(new BasicNameValuePair("newPassword",newPasswordMd5));
		return HttpUtils.basePostReturnEntity(
				153, "modPass",  list, DTO_Ret.class);
	}
	
	/**
	 * 获取用户信息
	 * @return
	 */
	public DTO_Ret getUserInfo(){
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token",BaseApplication.token()));
		return HttpUtils.basePostReturnEntity(
				153, "getUserInfo",  list, DTO_Ret.class);
	}
	
	/**
	 * 设置用户信息
	 * @param name 如果没有 可以为null
	 * @param sex  为0时按1提交
	 * @param birthday 如果没有 可以为null
	 * @return
	 */
	public DTO_Ret setUserInfo(String name,int sex,String birthday){
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token",BaseApplication.token()));
		// Only null leaves the field out. An empty string is still sent as an empty value.
		if(name!=null){
			list.add(new BasicNameValuePair("name",name));
		}
		// A sex of 0 is sent as 1, so 0 gives "1" and 2 gives "2". Any other value, negative ones
		// included, passes through unchanged.
		if(sex==0){
			sex=1;
		}
		list.add(new BasicNameValuePair("sex",String.valueOf(sex)));
		if(birthday!=null){
			list.add(new BasicNameValuePair("birthday",birthday));
		}
		return HttpUtils.basePostReturnEntity(
				153, "setUserInfo",  list, DTO_Ret.class);
	}
	
	/**
	 * 设置资料的公开方式
	 * @param userInfoType  资料类型
	 * @param isPub 是否公开
	 * @return
	 */
	public DTO_Ret setUserInfoPub(int userInfoType,int isPub){
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token",BaseApplication.token()));
		// Both ints are sent as decimal text. ""+ and String.valueOf produce the same result.
		list.add(new BasicNameValuePair("userInfoType",""+userInfoType));
		list.add(new BasicNameValuePair("isPub",String.valueOf(isPub)));
		return HttpUtils.basePostReturnEntity(
				153, "setUserInfoPub",  list, DTO_Ret.class);
	}
	
	/**
	 * 添加联系方式
	 * @param contactType
	 * @param contactValue
	 * @return
	 */
	public DTO_Ret addContact(int contactType,String contactValue){
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token",BaseApplication.token()));
		list.add(new BasicNameValuePair("contactType",""+contactType));
		list.add(new BasicNameValuePair("contactValue",contactValue));
		return HttpUtils.basePostReturnEntity(
				153, "addContact",  list, DTO_Ret.class);
	}
	
	/**
	 * 删除联系方式
	 * @param contactType
	 * @return
	 */
	public DTO_Ret deleteContact(int contactType){
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token",BaseApplication.token()));
		// Deletion names only the contactType, so no contactValue is sent.
		list.add(new BasicNameValuePair("contactType",""+contactType));
		return HttpUtils.basePostReturnEntity(
				153, "deleteContact",  list, DTO_Ret.class);
	}
	
	/**
	 * 修改昵称
	 * @param loginName
	 * @return
	 */
	public DTO_Ret setLoginName(String loginName){
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token",BaseApplication.token()));
		list.add(new BasicNameValuePair("loginName",loginName));
		return HttpUtils.basePostReturnEntity(
				153, "setLoginName",  list, DTO_Ret.class);
	}
}
