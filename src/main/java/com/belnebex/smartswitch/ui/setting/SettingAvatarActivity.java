/*
 * Activity screen for managing the user's photos and choosing which one is the avatar. On creation
 * it fetches the photo list in the background and feeds it to a list adapter whose rows can
 * enlarge a photo, make it the avatar, replace it or delete it. Adding or replacing a photo runs a
 * chain: selectImage opens a camera-or-gallery dialog, onActivityResult checks the picked file and
 * starts a crop, and the crop result is uploaded. selectImage and the upload task share the
 * changeImageId field and the static cropPath. After any successful upload, delete or set-avatar
 * call, the photo list and user info are reloaded.
 */
package com.belnebex.smartswitch.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrovel.utils.utils.GetFileFromMobileUtils;
import com.ralrovel.utils.view.MListView;
import com.ralrovel.utils.view.ViewHolder;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.constants.ConstantsSDPath;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.dto.DTO_RetList;
import com.belnebex.smartswitch.entity.Entity_Avatar;
import com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo;
import com.belnebex.smartswitch.network.Network_JobRecruitment;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置头像
 * 
 */
public class SettingAvatarActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The three request codes tell results apart in onActivityResult. The camera and gallery
	 * results both lead into a crop started with CROP_PICTURE, and the crop result triggers the
	 * upload.
	 */
	public static final int CROP_PICTURE = 21;
	public static final int REQUEST_CODE_UPDATE_AVATAR_FROM_CAMERA = 22;
	public static final int REQUEST_CODE_UPDATE_AVATAR_FROM_LIB = 19;
	/** 子标签 **/
	public final static String TAG = "设置头像页面";
	/** 返回按钮 **/
	@ViewInject(R.id.buttonReturn)
	private ImageView buttonReturn;
	/** 管理我的照片 **/
	@ViewInject(R.id.textManagerMyPhoto)
	private TextView textManagerMyPhoto;
	/** 照片列表 **/
	@ViewInject(R.id.listManagerPhoto)
	private MListView listManagerPhoto;
	/**
	 * Container around the photo list. It is made visible after any successful list load, and its
	 * background switches between the framed drawable and transparent depending on whether the
	 * list is empty.
	 */
	@ViewInject(R.id.layoutListManager)
	private LinearLayout layoutListManager;
	/** 增加头像按钮 **/
	@ViewInject(R.id.imageAddUserAvatar)
	private ImageView imageAddUserAvatar;
	/**
	 * Full-size preview overlay. Tapping a row thumbnail shows it, and tapping the overlay itself
	 * hides it again.
	 */
	@ViewInject(R.id.imageBigPictureShow)
	private ImageView imageBigPictureShow;
	private MBaseAdapter mBaseAdapter;
	private GetFileFromMobileUtils getFileFromMobileUtils;
	/**
	 * imgId of the photo being replaced, or 0 when adding through the add button. selectImage
	 * stores it and the upload task sends it as "imgId". For example, tapping change on photo 42
	 * uploads with imgId=42.
	 */
	private int changeImageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_photo);
		SUB_TAG = TAG;
		// Injection must run before initData and initListener, because both dereference the
		// @ViewInject fields.
		ViewUtils.inject(this);
		initData();
		initListener();
	}

	@Override
	protected void initData() {
		getFileFromMobileUtils = new GetFileFromMobileUtils(this);
		// The adapter starts with an empty list so getCount works before the network result
		// arrives. The list is swapped in later by AsyncTaskLoadImageList.
		mBaseAdapter = new MBaseAdapter(new ArrayList<Entity_Avatar>(), context);
		listManagerPhoto.setAdapter(mBaseAdapter);
		// 加载数据
		new AsyncTaskLoadImageList(true).execute();
	}

	@Override
	protected void initListener() {
		buttonReturn.setOnClickListener(this);
		textManagerMyPhoto.setOnClickListener(this);
		imageAddUserAvatar.setOnClickListener(this);
		imageBigPictureShow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageBigPictureShow:
			imageBigPictureShow.setVisibility(View.GONE);
			break;
		case R.id.buttonReturn:
			finish();
			break;
		case R.id.textManagerMyPhoto:
			DialogUtils.showTipsMessageDialog(context, textManagerMyPhoto.getText().toString(), "My_2_2");
			break;
		case R.id.imageAddUserAvatar:
			// 0 marks a new photo rather than a replacement of an existing imgId.
			selectImage(0);
			break;
		default:
			break;
		}
	}

	/**
	 * 选择图片（本地图片（图库）、相机）
	 */
	private void selectImage(int changeImageId) {
		// Kept in a field because it is only used later, when the crop result triggers the upload
		// task.
		this.changeImageId = changeImageId;
		// 临时图片
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		// Second-precision timestamp, so the name is 14 digits plus ".jpg". Two selections within
		// the same second produce the same crop path.
		String filename = format.format(new Date(System.currentTimeMillis()));
		// The crop destination is fixed before the picker opens, so the crop step in
		// onActivityResult writes to this path and the CROP_PICTURE case uploads from it.
		cropPath = ConstantsSDPath.APP_IMAGE_SD_PATH + filename + ".jpg";

		DialogUtils.showItemDialog(context, "选择头像", "请选择您获取图片的方式", new String[] { "手机拍照", "手机图库" }, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DialogUtils.closeItemDialog();
				// Item 0 is the camera entry and any other item is the gallery. A false return
				// from either helper shows the storage-unavailable toast instead of opening a
				// picker.
				if (position == 0) {
					// 相机
					if (!getFileFromMobileUtils.getImageFromCamera(REQUEST_CODE_UPDATE_AVATAR_FROM_CAMERA, ConstantsSDPath.APP_IMAGE_SD_PATH)) {
						showLongToast("SD卡不可用,请检查SD卡状态");
					}
				} else {
					if (!getFileFromMobileUtils.getImageFromSdCard(REQUEST_CODE_UPDATE_AVATAR_FROM_LIB)) {
						showLongToast("SD卡不可用,请检查SD卡状态");
					}
				}
			}
		});
	}

	/**
	 * Being static, it outlives a recreated instance of this activity in the same process while
	 * the camera, gallery or crop screen is in front. Each result branch stops with an error toast
	 * if it is empty.
	 */
	private static String cropPath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK, such as a cancelled pick or crop, are ignored without a
		// message.
		if (resultCode == RESULT_OK) {
			String stringUrl;
			File file;
			switch (requestCode) {
			case REQUEST_CODE_UPDATE_AVATAR_FROM_LIB:
				// Gallery path: each check below returns early with its own toast. The order is
				// path present, URI decoded, type check, size check and file existence, and only
				// then does the crop start.
				if (TextUtils.isEmpty(cropPath)) {
					showShortToast("图片读取错误");
					return;
				}
				stringUrl = getFileFromMobileUtils.resultFromPicLib(data);
				if (TextUtils.isEmpty(stringUrl)) {
					showShortToast("图片读取错误，您可以尝试拍照上传");
					return;
				}
				// Percent-escapes in the returned path, for example "%20", are turned back into
				// plain characters so the File lookup and the checks see the real path.
				stringUrl = Uri.decode(stringUrl);
				if (!getFileFromMobileUtils.checkFileClass(stringUrl)) {
					showShortToast("请选择支持的文件类型");
					return;
				}
				if (!getFileFromMobileUtils.checkFileSize(stringUrl)) {
					showShortToast("文件大小不得超出10M，请重新选择");
					return;
				}
				file = new File(stringUrl);
				if (file.exists()) {
					getFileFromMobileUtils.cropPhoto(stringUrl, cropPath, CROP_PICTURE);
				} else {
					showShortToast("图片读取错误");
				}
				break;
			case REQUEST_CODE_UPDATE_AVATAR_FROM_CAMERA:
				// Camera path: unlike the gallery path there is no file-type check, only the size
				// and existence checks before cropping.
				stringUrl = getFileFromMobileUtils.resultFromCamera();
				if (TextUtils.isEmpty(cropPath) || TextUtils.isEmpty(stringUrl)) {
					showShortToast("图片读取错误");
					return;
				}
				if (!getFileFromMobileUtils.checkFileSize(stringUrl)) {
					showShortToast("文件大小不得超出10M，请重新选择");
					return;
				}
				file = new File(stringUrl);
				if (file.exists()) {
					getFileFromMobileUtils.cropPhoto(stringUrl, cropPath, CROP_PICTURE);
				} else {
					showShortToast("图片读取错误");
				}
				break;
			// The crop wrote its output to cropPath, so the upload (operation 1) only starts if
			// that file now exists.
			case CROP_PICTURE:
				if (TextUtils.isEmpty(cropPath)) {
					showShortToast("图片读取错误");
					return;
				}
				file = new File(cropPath);
				if (file.exists()) {
					// 上传图片
					new AsyncTaskOperaImage(1).execute(cropPath);
				} else {
					showShortToast("图片读取错误");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 照片列表
	 */
	class MBaseAdapter extends BaseAdapter {

		private List<Entity_Avatar> list;
		private LayoutInflater layoutInflater;
		private int colorRed;
		private int colorText;

		public MBaseAdapter(List<Entity_Avatar> list, Context context) {
			this.list = list;
			this.layoutInflater = LayoutInflater.from(context);
			// Both colours are resolved once here rather than on every row bind.
			this.colorRed = getResources().getColor(R.color.tag_color_red);
			this.colorText = getResources().getColor(R.color.text_color);
		}

		public void setList(List<Entity_Avatar> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// The list must not be null, since size() is called directly; setList should only
			// receive non-null lists.
			return list.size();
		}

		@Override
		public Entity_Avatar getItem(int position) {
			// Returns null for an empty list. getView is only called for positions below getCount,
			// so it gets a real item there.
			return (list != null && !list.isEmpty()) ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A new row is inflated only when there is no recycled view to reuse.
				convertView = layoutInflater.inflate(R.layout.item_photo_manager_list, null);
			}
			ImageView imgAvatar = ViewHolder.get(convertView, R.id.imageUserAvatar);
			ImageView imgAvatarMatte = ViewHolder.get(convertView, R.id.imageUserAvatarMatte);
			Button btnSetToAvatar = ViewHolder.get(convertView, R.id.btnSetToAvatar);
			Button btnChangePhoto = ViewHolder.get(convertView, R.id.btnChangePhoto);
			Button btnDeletePhoto = ViewHolder.get(convertView, R.id.btnDeletePhoto);

			Entity_Avatar entityAvatar = getItem(position);
			// Falls back to the default avatar drawable when the entity has no middle-size image
			// URL.
			if (!TextUtils.isEmpty(entityAvatar.imgMiddle)) {
				BaseApplication.asyncImageLoader.loadDrawable(imgAvatar, entityAvatar.imgMiddle);
			} else {
				imgAvatar.setImageResource(R.drawable.ic_common_avatar_n);
			}
			// Status 2 shows the rejected label in red with delete available. Any other status
			// branches on imgIsIcon, and the delete button is hidden only for the current avatar.
			if (entityAvatar.imgCheckStatus == 2) {
				// 审核未通过
				imgAvatarMatte.setVisibility(View.GONE);
				btnSetToAvatar.setText("审核未通过");
				btnSetToAvatar.setTextColor(colorRed);
				btnSetToAvatar.setBackgroundResource(R.color.transparency);
				// Horizontal padding is copied from the delete button and vertical padding is
				// zeroed. Changing the background can reset padding, so this is reapplied in every
				// branch.
				btnSetToAvatar.setPadding(btnDeletePhoto.getPaddingLeft(), 0, btnDeletePhoto.getPaddingRight(), 0);
				btnDeletePhoto.setVisibility(View.VISIBLE);
			} else {
				btnSetToAvatar.setTextColor(colorText);
				if (entityAvatar.imgIsIcon == 1) {
					// 已通过审核，并且为头像
					imgAvatarMatte.setVisibility(View.VISIBLE);
					btnSetToAvatar.setText("已设为头像");
					btnSetToAvatar.setBackgroundResource(R.color.transparency);
					btnSetToAvatar.setPadding(btnDeletePhoto.getPaddingLeft(), 0, btnDeletePhoto.getPaddingRight(), 0);
					btnDeletePhoto.setVisibility(View.GONE);
				} else {
					// 已通过审核，并非头像
					imgAvatarMatte.setVisibility(View.GONE);
					btnSetToAvatar.setText("设为头像");
					btnSetToAvatar.setBackgroundResource(R.drawable.ic_state_v_green);
					btnSetToAvatar.setPadding(btnDeletePhoto.getPaddingLeft(), 0, btnDeletePhoto.getPaddingRight(), 0);
					btnDeletePhoto.setVisibility(View.VISIBLE);
				}
			}
			// A fresh listener is bound to this position's entity on every bind, so a recycled row
			// acts on the item it now shows, not on an earlier one.
			MOnClickListener mOnClickListener = new MOnClickListener(entityAvatar);
			imgAvatar.setOnClickListener(mOnClickListener);
			btnSetToAvatar.setOnClickListener(mOnClickListener);
			btnChangePhoto.setOnClickListener(mOnClickListener);
			btnDeletePhoto.setOnClickListener(mOnClickListener);
			return convertView;
		}

		class MOnClickListener implements View.OnClickListener {

			private Entity_Avatar entityAvatar;

			public MOnClickListener(Entity_Avatar entityAvatar) {
				this.entityAvatar = entityAvatar;
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.imageUserAvatar:
					// 放大图片
					imageBigPictureShow.setVisibility(View.VISIBLE);
					// Loads the big-size URL into the overlay, whereas the row thumbnail uses
					// imgMiddle.
					BaseApplication.asyncImageLoader.loadDrawable(imageBigPictureShow, entityAvatar.imgBig);
					break;
				case R.id.btnSetToAvatar:
					// 设为头像。联网
					new AsyncTaskOperaImage(3).execute(String.valueOf(entityAvatar.imgId));
					break;
				case R.id.btnChangePhoto:
					// 更换照片。联网
					selectImage(entityAvatar.imgId);
					break;
				case R.id.btnDeletePhoto:
					// 删除照片。联网
					DialogUtils.showMessageDialog(BaseActivity.context, "提示", "确认删除头像？", "删除", "取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 删除头像。联网
							new AsyncTaskOperaImage(2).execute(String.valueOf(entityAvatar.imgId));
							DialogUtils.closeMessageDialog();
						}
					}, null);
					break;
				default:
					break;
				}
			}

		}

	}

	/**
	 * 加载请求图片列表
	 * 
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
				// 可显示可不显示
				DialogUtils.showSampleProgressDialog(BaseActivity.context);
			}
		}

		@Override
		protected DTO_RetList doInBackground(Void... params) {
			// Runs off the main thread; a null result is reported as server busy in onPostExecute.
			return Network_JobRecruitment.getInstance().getImgList(10, 1);
		}

		@Override
		protected void onPostExecute(DTO_RetList dtoRet) {
			// Called whether or not this task showed a dialog. With false, it closes the dialog
			// left open by AsyncTaskOperaImage.
			DialogUtils.closeProgressDialog();
			if (dtoRet == null) {
				showShortToast("服务器繁忙，请稍候重试");
				return;
			}
			if (dtoRet.retCode != DTO_Ret.OK) {
				showShortToast(dtoRet.retMsg);
				return;
			}
			layoutListManager.setVisibility(View.VISIBLE);
			// 获取图片成功
			if (dtoRet.imgList != null && !dtoRet.imgList.isEmpty()) {
				mBaseAdapter.setList(dtoRet.imgList);
				mBaseAdapter.notifyDataSetChanged();
				

				// The add button is hidden once 5 or more photos exist. For example, 4 photos
				// leave it visible and 5 hide it.
				if (dtoRet.imgList.size() < 5) {
					imageAddUserAvatar.setVisibility(View.VISIBLE);
				} else {
					imageAddUserAvatar.setVisibility(View.GONE);
				}

				listManagerPhoto.setVisibility(View.VISIBLE);
				layoutListManager.setBackgroundResource(R.drawable.ic_common_bg_zj);
			} else {
				// On an empty list the adapter keeps its previous data, but the list is hidden and
				// the add button shown.
				listManagerPhoto.setVisibility(View.GONE);
				imageAddUserAvatar.setVisibility(View.VISIBLE);
				layoutListManager.setBackgroundResource(R.color.transparency);
			}
			super.onPostExecute(dtoRet);
		}

	}

	/**
	 * 对图片操作，包括更改图像，删除图片，设置头像
	 * 
	 */
	class AsyncTaskOperaImage extends AsyncTask<String, Void, DTO_Ret> {

		/** 1：上传图片，2：删除图片，3：设为头像 **/
		private int operateType;

		public AsyncTaskOperaImage(int operateType) {
			this.operateType = operateType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.showSampleProgressDialog(BaseActivity.context);
		}

		@Override
		protected DTO_Ret doInBackground(String... params) {
			// Stays null for an unknown operateType, and onPostExecute then reports server busy.
			DTO_Ret retSetImage = null;
			Network_JobRecruitment network = Network_JobRecruitment.getInstance();
			switch (operateType) {
			case 1:
				// Multipart upload fields: the token, imgType "1", imgId from changeImageId (0 for
				// a new photo), and the cropped file under "file1".
				Map<String, String> updateParams = new HashMap<>();
				updateParams.put("token", BaseApplication.token());
				updateParams.put("imgType", String.valueOf(1));
				updateParams.put("imgId", String.valueOf(changeImageId));
				Map<String, File> files = new HashMap<>();
				File file = new File(params[0]);
				files.put("file1", file);
				retSetImage = Network_JobRecruitment.getInstance().uploadImg(updateParams, files);
				break;
			case 2:
				retSetImage = network.deleteImg(params[0]);
				break;
			case 3:
				retSetImage = network.setIcon(params[0]);
				break;
			default:
				break;
			}
			return retSetImage;
		}

		@Override
		protected void onPostExecute(DTO_Ret dtoRet) {
			// The failure branches close the progress dialog here and show a toast; the success
			// branch leaves it open.
			if (dtoRet == null) {
				DialogUtils.closeProgressDialog();
				DialogUtils.closeProgressDialog();
				showShortToast("服务器繁忙，请稍候重试");
				return;
			}
			if (dtoRet.retCode != DTO_Ret.OK) {
				DialogUtils.closeProgressDialog();
				DialogUtils.closeProgressDialog();
				showShortToast(dtoRet.retMsg);
				return;
			}
			// 重新获取图片列表
			new AsyncTaskLoadImageList(false).execute();

			// 重新获取用户信息
			new AsyncTaskLoadUserInfo(BaseActivity.context, false).execute();
			super.onPostExecute(dtoRet);
		}

	}

}
