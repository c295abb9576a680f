/*
 * Lets the user choose how photos appear on their job profile: no picture (0), avatar (1) or album
 * (2). On creation it marks the current choice from the cached user info with a green checkmark.
 * Each onResume fetches the image list in the background and records its size in imageListSize.
 * Choosing avatar or album while imageListSize is 0 opens SettingAvatarActivity instead.
 * Otherwise, as with no picture, the type goes to the server through AsyncTaskUpdateImageType,
 * which on success moves the checkmark, reloads user info and closes the page.
 */
package com.belnebex.smartswitch.ui.jobhunting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.dto.DTO_RetList;
import com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo;
import com.belnebex.smartswitch.network.Network_JobRecruitment;
import com.belnebex.smartswitch.ui.setting.SettingAvatarActivity;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 设置头像使用类型页面
 *
 */
public class JobHuntingInfoPhotoTypeActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "设置头像使用类型页面";
	
	@ViewInject(R.id.buttonReturn)
	private ImageView buttonReturn;
	@ViewInject(R.id.textPhotoSettingTags)
	private TextView textPhotoSettingTags;
	@ViewInject(R.id.btnNoPic)
	private Button btnNoPic;
	@ViewInject(R.id.btnShowAvatar)
	private Button btnShowAvatar;
	@ViewInject(R.id.btnShowMyAlbum)
	private Button btnShowMyAlbum;
	
	/**
	 * Checkmark drawn at the right end of whichever button matches the selected type; it is loaded
	 * in initData before updateImageType first uses it.
	 */
	private Drawable drawable;
	/**
	 * Number of uploaded images from the last successful list load. It stays 0 until a non-empty
	 * list arrives, and while it is 0 the avatar and album choices open the upload page instead.
	 */
	private int imageListSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_job_photo_type);
		SUB_TAG = TAG;
		// Injection must run before initData, because updateImageType there works on the injected
		// buttons.
		ViewUtils.inject(this);
		initData();
		initListener();
	}
	
	@Override
	protected void initData() {
		drawable = getResources().getDrawable(R.drawable.ic_common_checkmark_green);
		// Reads imgType from the application's cached user info, so the checkmark shows the stored
		// setting before any network call.
		updateImageType(BaseApplication.dtoUserInfo().userInfo.imgType);
	}

	@Override
	protected void initListener() {
		btnNoPic.setOnClickListener(this);
		btnShowAvatar.setOnClickListener(this);
		btnShowMyAlbum.setOnClickListener(this);
		buttonReturn.setOnClickListener(this);
		textPhotoSettingTags.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.buttonReturn:
			finish();
			break;
		case R.id.textPhotoSettingTags:
			// 说明信息
			DialogUtils.showTipsMessageDialog(context, textPhotoSettingTags.getText().toString(), "My_2_1");
			break;
		case R.id.btnNoPic:
			// 不显示
			new AsyncTaskUpdateImageType().execute(0);
			break;
		case R.id.btnShowAvatar:
			// 显示头像
			if (imageListSize == 0) {
				// 没有上传相册，默认跳转至上传相册页面
				startActivity(new Intent(context, SettingAvatarActivity.class));
			} else {
				// The checkmark is moved only after the server accepts the new type, in
				// onPostExecute.
				new AsyncTaskUpdateImageType().execute(1);
			}
			break;
		case R.id.btnShowMyAlbum:
			// 显示相册
			if (imageListSize == 0) {
				startActivity(new Intent(context, SettingAvatarActivity.class));
			} else {
				new AsyncTaskUpdateImageType().execute(2);
			}
			break;
		}
	}
	
	/**
	 * 修改UI显示
	 */
	private void updateImageType(int selectType) {
		// Exactly one button gets the checkmark and the other two have their compound drawables
		// cleared; for example, type 2 marks only btnShowMyAlbum. Any value outside 0 to 2 changes
		// nothing.
		switch (selectType) {
		case 0:
			btnNoPic.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			btnShowAvatar.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			btnShowMyAlbum.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			break;
		case 1:
			btnNoPic.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			btnShowAvatar.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			btnShowMyAlbum.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			break;
		case 2:
			btnNoPic.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			btnShowAvatar.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			btnShowMyAlbum.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so that returning from SettingAvatarActivity after an upload
		// updates imageListSize before the next tap.
		new AsyncTaskLoadImageList(true).execute();
	}

	/**
	 * 更新使用照片类型
	 *
	 */
	class AsyncTaskUpdateImageType extends AsyncTask<Integer, Void, DTO_Ret> {
		
		/**
		 * Kept from doInBackground so that onPostExecute can apply the same type to the buttons.
		 */
		private int updateType;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.showSampleProgressDialog(context);
		}

		@Override
		protected DTO_Ret doInBackground(Integer... params) {
			updateType = params[0];
			return Network_JobRecruitment.getInstance().updateImgType(updateType);
		}

		@Override
		protected void onPostExecute(DTO_Ret dtoRet) {
			// The progress dialog is closed in every outcome. A null result and a non-OK retCode
			// each show a toast and leave the page open.
			DialogUtils.closeProgressDialog();
			if (dtoRet == null) {
				showShortToast("服务器繁忙，请稍候重试");
			} else if (dtoRet.retCode != DTO_Ret.OK) {
				showShortToast(dtoRet.retMsg);
			} else {
				updateImageType(updateType);
				showShortToast("修改成功");
				// Reloads the shared user info without a progress dialog so it carries the new
				// imgType; finish() then closes this page.
				new AsyncTaskLoadUserInfo(context, false).execute();
				finish();
				super.onPostExecute(dtoRet);
			}
		}
		
	}
	
	/**
	 * 获取图片列表
	 */
	class AsyncTaskLoadImageList extends AsyncTask<Void, Void, DTO_RetList> {
		
		private boolean isShowProgressDialog = false;
		
		public AsyncTaskLoadImageList(boolean isShowProgressDialog) {
			this.isShowProgressDialog = isShowProgressDialog;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isShowProgressDialog) {
				DialogUtils.showSampleProgressDialog(context);
			}
		}

		@Override
		protected DTO_RetList doInBackground(Void... params) {
			// Requests the image list with arguments 10 and 1; only the size of the returned list
			// is used here.
			return Network_JobRecruitment.getInstance().getImgList(10, 1);
		}

		@Override
		protected void onPostExecute(DTO_RetList dtoRet) {
			DialogUtils.closeProgressDialog();
			if (dtoRet == null) {
				showShortToast("服务器繁忙，请稍候重试");
			} else if (dtoRet.retCode != DTO_Ret.OK) {
				showShortToast(dtoRet.retMsg);
			} else {
				// A null or empty list leaves imageListSize as it was.
				if (dtoRet.imgList != null && !dtoRet.imgList.isEmpty()) {
					imageListSize = dtoRet.imgList.size();
				}
				super.onPostExecute(dtoRet);
			}
		}
	}
}
