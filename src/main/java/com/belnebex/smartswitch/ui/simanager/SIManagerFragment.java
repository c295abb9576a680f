/*
 * Shows a page that promotes another app. It has five thumbnail screenshots that open a full-size
 * preview when tapped, and one button that either launches that app or downloads its APK.
 * onCreateView inflates the layout and then calls initView, initListener and initData. The
 * thumbnail bitmaps are decoded and scaled in onResume and recycled in onDestroy. The
 * isInstalledByPackage flag picks the button's action. The download runs as an async task, using
 * the URL and hash from the version entity held in BaseApplication.
 */
package com.belnebex.smartswitch.ui.simanager;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ralrovel.utils.utils.AppUtils;
import com.ralrovel.utils.utils.ImageUtils;
import com.ralrovel.utils.view.InfoNotificationManager;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.base.BaseFragment;
import com.belnebex.smartswitch.constants.Constants;
import com.belnebex.smartswitch.constants.ConstantsSDPath;
import com.belnebex.smartswitch.network.Network_DownloadApp;
import com.umeng.analytics.MobclickAgent;

/**
 * 社保精灵主页(页面)
 * 
 *
 */
public class SIManagerFragment extends BaseFragment implements View.OnClickListener {
	
	public final static String TAG = "社保管家页面";
	
	private View view;
	private Button btnOpenOrDownload;
	
	private ImageView imageBigPictureShow;	//大图片显示组件
	private ImageView imageView1;	//小图片组件1
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	private ImageView imageView5;
	
	private Bitmap bitmap1;		//小图片1
	private Bitmap bitmap2;
	private Bitmap bitmap3;
	private Bitmap bitmap4;
	private Bitmap bitmap5;
	
	boolean isInstalledByPackage;			//判断该应用是否已经安装
	private Network_DownloadApp asyncDownloadApp;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//最外层布局
		view = inflater.inflate(R.layout.activity_si_manager, container, false);
		SUB_TAG = SIManagerFragment.TAG;
		// Order matters here: initListener and initData use the view fields that initView fills,
		// so calling them first would throw a NullPointerException.
		initView();
		initListener();
		initData();
		return view;
	}

	@Override
	protected void initView() {
		btnOpenOrDownload = (Button) view.findViewById(R.id.btnOpenQQXB);
		imageBigPictureShow = (ImageView) view.findViewById(R.id.imageBigPictureShow);
		imageView1 = (ImageView) view.findViewById(R.id.image1);
		imageView2 = (ImageView) view.findViewById(R.id.image2);
		imageView3 = (ImageView) view.findViewById(R.id.image3);
		imageView4 = (ImageView) view.findViewById(R.id.image4);
		imageView5 = (ImageView) view.findViewById(R.id.image5);
	}

	@Override
	protected void initData() {
		//判断应用是否安装
		isInstalledByPackage = AppUtils.isInstalledByPackage(context, "com.insurance.agency");
		if(isInstalledByPackage) {
			btnOpenOrDownload.setText("打开亲亲小保");
		}else {
			btnOpenOrDownload.setText("下载亲亲小保");
		}
	}

	@Override
	protected void initListener() {
		btnOpenOrDownload.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		imageView5.setOnClickListener(this);
		imageBigPictureShow.setOnClickListener(this);
	}
	
	/**
	 * 设置图像
	 */
	private void setImage() {
		Resources res = getResources();
		// The thumbnail width is the stored width divided by 2.5 and truncated, so 1080 gives 432.
		int width = (int)(Constants.ANDROID_WIDTH / 2.5);
		// A bitmap is decoded only when it is missing or recycled, so later onResume calls reuse
		// the scaled bitmaps instead of decoding the drawables again.
		if(this.bitmap1 == null || this.bitmap1.isRecycled()) {
			this.bitmap1 = ImageUtils.zoomDriverBitmap(BitmapFactory.decodeResource(res, R.drawable.qqxb_1), width);
		}
		if(this.bitmap2 == null || this.bitmap2.isRecycled()) {
			this.bitmap2 = ImageUtils.zoomDriverBitmap(BitmapFactory.decodeResource(res, R.drawable.qqxb_2), width);
		}
		if(this.bitmap3 == null || this.bitmap3.isRecycled()) {
			this.bitmap3 = ImageUtils.zoomDriverBitmap(BitmapFactory.decodeResource(res, R.drawable.qqxb_3), width);
		}
		if(this.bitmap4 == null || this.bitmap4.isRecycled()) {
			this.bitmap4 = ImageUtils.zoomDriverBitmap(BitmapFactory.decodeResource(res, R.drawable.qqxb_4), width);
		}
		if(this.bitmap5 == null || this.bitmap5.isRecycled()) {
			this.bitmap5 = ImageUtils.zoomDriverBitmap(BitmapFactory.decodeResource(res, R.drawable.qqxb_5), width);
		}
		this.imageView1.setImageBitmap(this.bitmap1);
		this.imageView2.setImageBitmap(this.bitmap2);
		this.imageView3.setImageBitmap(this.bitmap3);
		this.imageView4.setImageBitmap(this.bitmap4);
		this.imageView5.setImageBitmap(this.bitmap5);
	}
	
	/**
	 * 销毁相应图片
	 * @param bitmap	
	 */
	private void desImage(Bitmap bitmap) {
		// This skips null bitmaps, for example when the fragment is destroyed before its first
		// resume, and bitmaps that are already recycled.
		if(bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageBigPictureShow:
			// Tapping the preview swaps in a transparent color resource, so it drops the full-size
			// drawable, and then hides the preview.
			this.imageBigPictureShow.setImageResource(R.color.transparency);
			this.imageBigPictureShow.setVisibility(View.GONE);
			break;
		case R.id.image1: {
			// Each of the five thumbnails logs this same analytics event id. The preview loads the
			// original drawable, not the scaled bitmap.
			MobclickAgent.onEvent(context,"simanager_id3");
			this.imageBigPictureShow.setImageResource(R.drawable.qqxb_1);
			this.imageBigPictureShow.setVisibility(View.VISIBLE);
		}
			break;
		case R.id.image2: {
			MobclickAgent.onEvent(context,"simanager_id3");
			this.imageBigPictureShow.setImageResource(R.drawable.qqxb_2);
			this.imageBigPictureShow.setVisibility(View.VISIBLE);
		}
			break;
		case R.id.image3: {
			MobclickAgent.onEvent(context,"simanager_id3");
			this.imageBigPictureShow.setImageResource(R.drawable.qqxb_3);
			this.imageBigPictureShow.setVisibility(View.VISIBLE);
		}
			break;
		case R.id.image4: {
			MobclickAgent.onEvent(context,"simanager_id3");
			this.imageBigPictureShow.setImageResource(R.drawable.qqxb_4);
			this.imageBigPictureShow.setVisibility(View.VISIBLE);
		}
			break;
		case R.id.image5: {
			MobclickAgent.onEvent(context,"simanager_id3");
			this.imageBigPictureShow.setImageResource(R.drawable.qqxb_5);
			this.imageBigPictureShow.setVisibility(View.VISIBLE);
		}
			break;
		case R.id.btnOpenQQXB: //打开或下载
			//如果状态为打开
			if(isInstalledByPackage) {
				MobclickAgent.onEvent(context,"simanager_id2");
				boolean isSuccess = AppUtils.startApplicationWithPackageName(context, "com.insurance.agency");
				if(!isSuccess) {
					this.showShortToast("无法打开应用");
				}
			}else {
				// Even in the download state, a launch is tried first, because the app may have
				// been installed after the view was created. Success flips the flag and the label
				// so that the next tap takes the open branch.
				boolean isSuccess = AppUtils.startApplicationWithPackageName(context, "com.insurance.agency");
				if(!isSuccess){
					//开始下载
					MobclickAgent.onEvent(context,"simanager_id1");
					this.downloadApp();
				}else {
					this.isInstalledByPackage = true;
					btnOpenOrDownload.setText("打开亲亲小保");
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 下载app
	 */
	private void downloadApp() {
		// A new task is created only when there is none or the last one is not RUNNING, which
		// keeps one download at a time. An AsyncTask instance can execute only once, so each
		// download needs a new instance.
		if(this.asyncDownloadApp == null || this.asyncDownloadApp.getStatus() != AsyncTask.Status.RUNNING) {
			//设置新的异步任务
			String md5;
			String url;
			// If the version entity has not been set, the tap does nothing: no download starts and
			// no notification is sent.
			if(BaseApplication.entity_Version != null) {
				md5 = BaseApplication.entity_Version.qqxbMd5;	//文件HashCode
				url = BaseApplication.entity_Version.qqxbUrl;	//下载路径
				this.asyncDownloadApp = new Network_DownloadApp(
						context,
						url,
						md5,
						ConstantsSDPath.APP_SD_PATH,
						"亲亲小保.apk");
				this.asyncDownloadApp.execute();
				//发出下载通知
				InfoNotificationManager infoNotificationManager = new InfoNotificationManager(context);
				infoNotificationManager.sendDownloadBeginNotification("正在下载...","下载完成后将提示您，请稍后...");
			}
		}
	}
	
	@Override
	public void onResume() {
		this.setImage();
		
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// The bitmaps are recycled but the fields keep their references, so setImage's isRecycled
		// check would decode them again.
		this.desImage(bitmap1);
		this.desImage(bitmap2);
		this.desImage(bitmap3);
		this.desImage(bitmap4);
		this.desImage(bitmap5);
		super.onDestroy();
	}
}
