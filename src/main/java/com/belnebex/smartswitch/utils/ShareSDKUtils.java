/*
 * Opens the one-key share dialog with a title, text, image and link, filling in the app's name as
 * site, venue and notification title. The link is cut out of the message when it contains "http";
 * otherwise a fixed web address is used.
 */
package com.belnebex.smartswitch.utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;

import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.constants.Constants;
import com.belnebex.smartswitch.onekeyshare.OnekeyShare;
import com.belnebex.smartswitch.onekeyshare.ShareContentCustomizeDemo;

public class ShareSDKUtils {
	public static final String TAG="ShareSDKUtils";
	/**
	 * 打开分享SDK
	 * @param context
	 * @param title 标题、内容标题、标题
	 * @param msg  内容
	 * @param imagePath  图片地址。在腾讯微博、新浪微博、短信分享中没有用到
	 */
	public static void showShare(Context context,String title,String msg,String imagePath) {
		
		String[] temp=msg.split("http");
		String webUrl;
		if(temp.length>1){
			webUrl="http"+temp[1];
		}else{
			webUrl=Constants.WEB_URL;
		}
		
		// The calls below only configure this object; nothing is shared until show is called at
		// the end.
		OnekeyShare oks = new OnekeyShare();
		
		String appName=context.getString(R.string.app_name);
		
		//notifyIcon 和notificationTitle在自定义分享菜单时候才启用，用通知形式提示用户分享信息发布是否成功
		 // 通知栏图标 通知栏标题 
		oks.setNotification(R.drawable.ic_launcher, appName); 
        // address是接收人地址，仅在信息和邮箱使用,否则可以不提供
		oks.setAddress("");
        //title 在信息、邮箱、邮件、通知、微信（包括好友、朋友圈和收藏）和人人网使用，否则可以不提供
		oks.setTitle(title);
        //titleUrl是标题的网络链接，仅在人人网，QQ空间和QQ使用，否则可以不提供
		oks.setTitleUrl(webUrl); 	
        //text是分享文本，所有平台都需要这个字段字段
		oks.setText(msg);
        ///mImagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath(imagePath);
		 // url在微信（包括好友、朋友圈和收藏）和QZone使用，否则可以不提供
		oks.setUrl(webUrl);
		//filePath是文件的本地路径，易信和Linked-In平台不需要支持此参数
		oks.setFilePath(imagePath);
        //comment是我对这条分享的评论，仅在人人网和QQ空间使用，否则可以不提供
        oks.setComment("欢迎大家关注"+context.getString(R.string.app_name));
        //site是分享此内容的网站名称，仅在QQ空间使用，否则可以不提供
        oks.setSite(appName);
        //siteUrl是分享此内容的网站地址，仅在QQ空间使用，否则可以不提供
        oks.setSiteUrl(webUrl);
        //venueName是分享社区名称，在QQ和QQ空间需要使用，否则可以不提供
        oks.setVenueName(appName);
        //venueDescription是分享社区描述，在QQ空间使用，否则可以不提供
        oks.setVenueDescription(appName+"  上班离家近，全家都高兴");
        //latitude、longitude是经纬度数据，仅在新浪微博、腾讯微博，易信和Linked-In使用，否则可以不提供
        try {
			// Parsing fails when the stored phone coordinates are empty or not numeric; the error
			// is logged and the share goes ahead without coordinates.
			oks.setLatitude(Float.parseFloat(BaseApplication.LATITUDE));
			oks.setLongitude(Float.parseFloat(BaseApplication.LONGITUDE));
		} catch (Exception e) {
			Log.e(TAG, "分享坐标错误"+e.getMessage());
		}
		
        //不使用静默分享
		oks.setSilent(false);
		
		// 是否使用QQ应用程序分享
		oks.setShareFromQQAuthSupport(false);
		
		//自定义分享文本
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(title, msg, webUrl, imagePath));
		
		//对话框模式
		oks.setDialogMode();
		
		//编辑背景
		oks.setEditPageBackground(LayoutInflater.from(context).inflate(R.layout.activity_recommend, null));
		
		//启动SDK
		oks.show(context);
	}
}
