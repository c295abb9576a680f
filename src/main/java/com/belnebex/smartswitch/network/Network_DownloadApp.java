/*
 * Downloads an APK on a background thread, but only when the file already on disk does not match
 * the expected MD5. It then checks the result against that hash and reports back on the UI thread.
 * doInBackground compares hashes, calls HttpUtils.downFile and rehashes. It then posts a Runnable
 * through the Activity. That Runnable either shows a failure toast and cancels the begin
 * notification, or sends message 2 to the optional Handler and posts the download-complete
 * notification. isNeedDownload and md5Temp are written on the worker thread and read inside that
 * Runnable.
 */
package com.belnebex.smartswitch.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralrovel.utils.utils.HttpUtils;
import com.ralrovel.utils.utils.MD5Utils;
import com.ralrovel.utils.view.InfoNotificationManager;

import java.io.File;

public   class Network_DownloadApp extends AsyncTask<Void, Void, Void> {
	private Context context=null;
	private String apkUrl=null;
	private String apkMD5String=null;
	private String md5Temp=null;
    private String path=null;
    private String name=null;
	private File file=null;
	private Handler handler;
	private boolean isNeedDownload=false;
	/**
	 * 自动下载apk，校验MD5 如果下载后MD5不符，则提示下载失败，请重试
	 * @param context
	 * @param apkUrl  下载地址
	 * @param apkMD5 apk 文件原始MD5
	 * @param apkPath 下载后，保存的文件路径
	 * @param apkName  给下载的apk 起个名字
	 */
	public Network_DownloadApp(Context context,String apkUrl,String apkMD5,String apkPath,String apkName){
		this(context, apkUrl, apkMD5, apkPath, apkName, null);
	}
	
	/**
	 * 自动下载apk，校验MD5 如果下载后MD5不符，则提示下载失败，请重试
	 * @param context
	 * @param apkUrl  下载地址
	 * @param apkMD5 apk 文件原始MD5
	 * @param apkPath 下载后，保存的文件路径
	 * @param apkName  给下载的apk 起个名字
	 * @param handler   下载完成后的回调函数
	 */
	public Network_DownloadApp(Context context,String apkUrl,String apkMD5,String apkPath,String apkName,Handler handler){
		this.context=context;
		this.apkUrl=apkUrl;
		this.apkMD5String=apkMD5;
		this.path=apkPath;
		this.name=apkName;
		this.file=new File(apkPath,apkName);
		this.handler=handler;
	}

	
	@Override
	protected Void doInBackground(Void... params) {
		if(file.exists()){
            md5Temp=MD5Utils.getInstance().getFileHash(file);
			// A null hash counts as a mismatch. A null apkMD5String also fails equals, so in that
			// case the file is always fetched again.
			isNeedDownload=!(md5Temp!=null&&md5Temp.equals(apkMD5String));
		}else{
			isNeedDownload=true;
		}
		
		if(isNeedDownload){
			// 下载
			HttpUtils.downFile(apkUrl, path, name, handler);
			if(file.exists()){
				md5Temp=MD5Utils.getInstance().getFileHash(file);
            }else{
                // An empty string guarantees the comparison below fails, so a file missing after
                // the download is reported as a failure.
                md5Temp="";
            }
		}

		((Activity)context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				InfoNotificationManager infoNotificationManager = new InfoNotificationManager(
						context);
				// Failure is possible only when a download was attempted. A file whose hash
				// already matched goes straight to the success branch.
				if (isNeedDownload&&!(md5Temp!=null&&md5Temp.equals(apkMD5String))) {
					Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_LONG)
							.show();
					infoNotificationManager
							.cancleNotification(InfoNotificationManager.NOTIFICATION_DOWNLOADAPP_BEGIN);
				} else {
					if (handler != null) {
						Message message=Message.obtain();
						message.what=2;
						handler.sendMessage(message);
					}
					infoNotificationManager.sendDownloadEndNotification("下载完成",
							"请点击安装程序", file);
				}
			}
		});
		return null;
	}


}
