/*
 * Promotes a separate app identified by package name: five scaled screenshot thumbnails each open
 * a full-size overlay, and one button either launches that app or downloads its APK. The download
 * runs as a Network_DownloadApp task that reports through a Handler whose callback is this
 * activity. handleMessage turns those messages into text on a progress dialog built by
 * showDownloadDialog, whose views are kept in fields. Once the finish message arrives, the dialog
 * button launches the package installer on the saved file. Thumbnails are decoded in onResume and
 * recycled in onDestroy.
 */
package com.belnebex.smartswitch.ui.simanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrovel.utils.utils.AppUtils;
import com.ralrovel.utils.utils.ImageUtils;
import com.ralrovel.utils.utils.NumberUtils;
import com.ralrovel.utils.view.InfoNotificationManager;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.constants.Constants;
import com.belnebex.smartswitch.constants.ConstantsSDPath;
import com.belnebex.smartswitch.network.Network_DownloadApp;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Map;

/**
 * 社保管家_Activity
 * 
 */
public class SIManagerActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

	public static final String TAG = "社保管家页面";
	private ImageView buttonReturn, imageBigPictureShow, imageView1, imageView2, imageView3, imageView4, imageView5;
	private Button btnOpenOrDownload;
	/**
	 * Decided once in initData and changed only when a launch from the not-installed branch
	 * succeeds; it selects both the button label and the click behaviour.
	 */
	boolean isInstalledByPackage;
	private Handler handler;
	/**
	 * Set by the finish message; switches the dialog button from closing the dialog to starting
	 * the install.
	 */
	private boolean isDownloadFinish = false;
	private Network_DownloadApp asyncDownloadApp;
	private TextView downloadDialogTitle = null;
	private TextView downloadDialogMessage = null;
	private Button downloadDialogBtnP = null;
	private ProgressBar downloadDialogProgressBar = null;
	/**
	 * Total size taken from the start message, kept as a double so the progress division in
	 * handleMessage is not integer division.
	 */
	private double fileSize = 0;
	private double fileSizeM = 0;
	private Bitmap bitmap1, bitmap2, bitmap3, bitmap4, bitmap5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_si_manager);
		SUB_TAG = TAG;
		initView();
		initListener();
		initData();
	}

	@Override
	protected void initView() {
		btnOpenOrDownload = (Button) findViewById(R.id.btnOpenQQXB);
		imageBigPictureShow = (ImageView) findViewById(R.id.imageBigPictureShow);
		buttonReturn = (ImageView) findViewById(R.id.buttonReturn);
		imageView1 = (ImageView) findViewById(R.id.image1);
		imageView2 = (ImageView) findViewById(R.id.image2);
		imageView3 = (ImageView) findViewById(R.id.image3);
		imageView4 = (ImageView) findViewById(R.id.image4);
		imageView5 = (ImageView) findViewById(R.id.image5);
	}

	@Override
	protected void initData() {
		handler = new Handler(this);
		isInstalledByPackage = AppUtils.isInstalledByPackage(context, "com.insurance.agency");
		if (isInstalledByPackage) {
			btnOpenOrDownload.setText("打开亲亲小保");
		} else {
			btnOpenOrDownload.setText("下载亲亲小保");
		}
	}

	@Override
	protected void initListener() {
		btnOpenOrDownload.setOnClickListener(this);
		buttonReturn.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		imageView5.setOnClickListener(this);
		imageBigPictureShow.setOnClickListener(this);
	}

	// 设置图片
	@SuppressWarnings("deprecation")
	private void setImage() {
		Resources resources = getResources();
		// Thumbnails are scaled to the screen width divided by 2.5, e.g. a width of 1080 gives 432
		// pixels.
		int screenWidth = (int) (Constants.ANDROID_WIDTH / 2.5);
		// Each bitmap is decoded only when absent or recycled, so coming back to the page through
		// onResume reuses the existing ones.
		if (bitmap1 == null || bitmap1.isRecycled()) {
			bitmap1 = ImageUtils.zoomDriverBitmap(BitmapFactory.decodeResource(resources, R.drawable.qqxb_1), screenWidth);
		}
		if (bitmap2 == null || bitmap2.isRecycled()) {
			bitmap2 = ImageUtils.zoomDriverBitmap(BitmapFactory.decodeResource(resources, R.drawable.qqxb_2), screenWidth);
		}
		if (bitmap3 == null || bitmap3.isRecycled()) {
			bitmap3 = ImageUtils.zoomDriverBitmap(BitmapFactory.decodeResource(resources, R.drawable.qqxb_3), screenWidth);
		}
		if (bitmap4 == null || bitmap4.isRecycled()) {
			bitmap4 = ImageUtils.zoomDriverBitmap(BitmapFactory.decodeResource(resources, R.drawable.qqxb_4), screenWidth);
		}
		if (bitmap5 == null || bitmap5.isRecycled()) {
			bitmap5 = ImageUtils.zoomDriverBitmap(BitmapFactory.decodeResource(resources, R.drawable.qqxb_5), screenWidth);
		}
		imageView1.setImageBitmap(bitmap1);
		imageView2.setImageBitmap(bitmap2);
		imageView3.setImageBitmap(bitmap3);
		imageView4.setImageBitmap(bitmap4);
		imageView5.setImageBitmap(bitmap5);
	}

	// 回收资源释放内存
	private void desImage(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonReturn:
			finish();
			break;
		case R.id.imageBigPictureShow:
			// Setting a transparent resource before hiding drops the overlay's reference to the
			// full-size image.
			imageBigPictureShow.setImageResource(R.color.transparency);
			imageBigPictureShow.setVisibility(View.GONE);
			break;
		case R.id.image1:
			MobclickAgent.onEvent(context, "simanager_id3");
			imageBigPictureShow.setImageResource(R.drawable.qqxb_1);
			imageBigPictureShow.setVisibility(View.VISIBLE);
			break;
		case R.id.image2:
			MobclickAgent.onEvent(context, "simanager_id3");
			imageBigPictureShow.setImageResource(R.drawable.qqxb_2);
			imageBigPictureShow.setVisibility(View.VISIBLE);
			break;
		case R.id.image3:
			MobclickAgent.onEvent(context, "simanager_id3");
			imageBigPictureShow.setImageResource(R.drawable.qqxb_3);
			imageBigPictureShow.setVisibility(View.VISIBLE);
			break;
		case R.id.image4:
			MobclickAgent.onEvent(context, "simanager_id3");
			imageBigPictureShow.setImageResource(R.drawable.qqxb_4);
			imageBigPictureShow.setVisibility(View.VISIBLE);
			break;
		case R.id.image5:
			MobclickAgent.onEvent(context, "simanager_id3");
			imageBigPictureShow.setImageResource(R.drawable.qqxb_5);
			imageBigPictureShow.setVisibility(View.VISIBLE);
			break;
		case R.id.btnOpenQQXB:
			if (isInstalledByPackage) {
				MobclickAgent.onEvent(context, "simanager_id2");
				boolean isSuccess = AppUtils.startApplicationWithPackageName(context, "com.insurance.agency");
				if (!isSuccess) {
					showShortToast("无法打开应用");
				}
			} else {
				// Launch is tried even though the app was not found at startup, since it may have
				// been installed since; success flips the flag and the label.
				boolean isSuccess = AppUtils.startApplicationWithPackageName(context, "com.insurance.agency");
				if (!isSuccess) {
					MobclickAgent.onEvent(context, "simanager_id1");
					downloadApp();
					// The dialog is shown only under the same condition downloadApp needs to start
					// a download, so it does not appear when no version info is loaded.
					if (BaseApplication.entity_Version != null)
						showDownloadDialog("后台下载", true, null);
				} else {
					isInstalledByPackage = true;
					btnOpenOrDownload.setText("打开亲亲小保");
				}
			}
			break;
		}
	}

	/********** 从网络读取数据 ***********/
	/**
	 * 下载app
	 */
	private void downloadApp() {
		// A new task is started only when none is running, so repeated taps during a download do
		// not start a second one; a finished task is replaced.
		if (asyncDownloadApp == null || asyncDownloadApp.getStatus() != AsyncTask.Status.RUNNING) {
			if (BaseApplication.entity_Version != null) {
				asyncDownloadApp = new Network_DownloadApp(context, BaseApplication.entity_Version.qqxbUrl,
						BaseApplication.entity_Version.qqxbMd5, ConstantsSDPath.APP_SD_PATH, "亲亲小保.apk",
						handler);
				asyncDownloadApp.execute();
				new InfoNotificationManager(context).sendDownloadBeginNotification("正在下载...", "下载完成后将提示您，请稍后...");
			}
		}
	}

	/********** 从网络读取数据 end ***********/
	private void showDownloadDialog(String btnName, boolean canCancel, DialogInterface.OnCancelListener onCancelListener) {

		Map<String, View> viewMap = DialogUtils.showProgressBarDialog(context, "正在下载", "已下载0%", btnName, null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Installs from the same directory and file name passed to
						// Network_DownloadApp; before the download finishes, the button closes the
						// dialog only when canCancel is true.
						if (isDownloadFinish) {
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(Intent.ACTION_VIEW);
							intent.setDataAndType(
									Uri.fromFile(new File(ConstantsSDPath.APP_SD_PATH, "亲亲小保.apk")),
									"application/vnd.android.package-archive");
							startActivity(intent);
						} else {
							if (canCancel) {
								DialogUtils.closeProgressDialog();
							}
						}
					}
				}, null, canCancel, onCancelListener);

		// If the dialog helper returns no view map, the dialog fields keep their previous values
		// and the null checks in handleMessage skip updates to any that are still null.
		if (viewMap != null) {
			downloadDialogTitle = (TextView) viewMap.get("title");
			downloadDialogMessage = (TextView) viewMap.get("msgContent");
			downloadDialogBtnP = (Button) viewMap.get("btnP");
			downloadDialogProgressBar = (ProgressBar) viewMap.get("progressBar");
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Message 0 marks the start and carries the total size in arg1, message 1 carries the
		// amount received so far, and message 2 marks completion. For example, an arg1 of 5242880
		// divided by 1024 twice gives a total of 5 M.
		case 0:
			if (downloadDialogTitle != null) {
				downloadDialogTitle.setText("正在下载");
			}
			if (downloadDialogMessage != null) {
				fileSize = msg.arg1;
				fileSizeM = NumberUtils.omit2DotAfterNumber(fileSize / 1024 / 1024);
				downloadDialogMessage.setText("已下载0%，共" + fileSizeM + "M。");
			}
			break;
		case 1:
			if (downloadDialogMessage != null) {
				// The percentage is received over total times 100, e.g. 2621440 of 5242880 gives
				// 50.
				downloadDialogMessage.setText("已下载" + NumberUtils.omit2DotAfterNumber(msg.arg1 / fileSize * 100) + "%，共" + fileSizeM
						+ "M。");
			}
			break;
		case 2:
			isDownloadFinish = true;
			if (downloadDialogProgressBar != null) {
				downloadDialogProgressBar.setVisibility(View.GONE);
			}
			if (downloadDialogBtnP != null) {
				downloadDialogBtnP.setText("点击安装");
			}
			if (downloadDialogTitle != null) {
				downloadDialogTitle.setText("提示");
			}
			if (downloadDialogMessage != null) {
				downloadDialogMessage.setText("下载完成，请点击按钮安装新版本。");
			}
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// the plain Handler created in initData.
		return false;
	}

	@Override
	public void onResume() {
		// Decoding here means the thumbnails are set every time the page returns to the
		// foreground, including right after onCreate.
		setImage();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Recycles each thumbnail; desImage skips null or already recycled bitmaps, so this also
		// works if onResume never ran.
		desImage(bitmap1);
		desImage(bitmap2);
		desImage(bitmap3);
		desImage(bitmap4);
		desImage(bitmap5);
		super.onDestroy();
	}
}
