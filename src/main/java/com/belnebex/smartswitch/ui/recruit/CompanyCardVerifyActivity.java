/*
 * Lets the user pick a business card photo by camera or gallery, crop it into an app folder and
 * upload it, with an optional contact string, as a company card verification request. Tapping the
 * card image or the change button sets a new timestamped cropPath and offers the two sources.
 * onActivityResult checks the returned file and sends it to a crop step that writes to cropPath,
 * then shows the cropped image when the crop result arrives. Submit checks that the cropped file
 * exists and the contact length is valid, then runs AsyncTaskUpdateVerifyInfo, which uploads the
 * file at cropPath and finishes the page on success.
 */
package com.belnebex.smartswitch.ui.recruit;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovel.utils.utils.GetFileFromMobileUtils;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.constants.ConstantsSDPath;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.entity.Entity_Recruit;
import com.belnebex.smartswitch.network.Network_JobRecruitment;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 企业名片上传
 */
public class CompanyCardVerifyActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "企业名片认证页面";
	
	@ViewInject(R.id.editContact)
	private EditText editContact;
	
	@ViewInject(R.id.textTips)
	private TextView textTips;
	
	@ViewInject(R.id.imageCardPic)
	private ImageView imageCardPic;
	
	@ViewInject(R.id.buttonReturn)
	private ImageView buttonReturn;
	
	@ViewInject(R.id.imageBigPictureShow)
	private ImageView imageBigPictureShow;
	
	@ViewInject(R.id.btnSubmit)
	private Button btnSubmit;
	
	@ViewInject(R.id.btnChangePic)
	private Button btnChangePic;
	
	@ViewInject(R.id.btnLookBigPic)
	private Button btnLookBigPic;
	
	@ViewInject(R.id.textMyInfoTag1)
	private TextView textMyInfoTag1;
	
	/**
	 * The three request codes tell onActivityResult whether a crop, gallery or camera result has
	 * arrived.
	 */
	public static final int CROP_PICTURE = 21;
    public static final int REQUEST_CODE_UPDATE_AVATAR_FROM_LIB = 19;
    public static final int REQUEST_CODE_UPDATE_AVATAR_FROM_CAMERA = 22;
	
    /**
     * Static, so the value outlives this instance: it is both where the crop writes and the file
     * that submit uploads.
     */
    private static String cropPath;
    
    private GetFileFromMobileUtils getFileFromMobileUtils;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh launch clears the path, while a recreated activity keeps it so that a pending
		// crop result still matches the file that submit checks.
		if (savedInstanceState == null) {
			cropPath = null;// 新打开的页面不沿用上次选的名片照片
		}
		setContentView(R.layout.activity_recruit_company_card_verify);
		SUB_TAG = TAG;
		ViewUtils.inject(this);
		initData();
		initListener();
	}
	
	@Override
	protected void initData() {
		getFileFromMobileUtils = new GetFileFromMobileUtils(this);
		// The entity extra may be absent; updateInfo handles null by hiding both picture buttons.
		Entity_Recruit entity = (Entity_Recruit) getIntent().getSerializableExtra("entity");
		updateInfo(entity);
	}
	
	@Override
	protected void initListener() {
		textMyInfoTag1.setOnClickListener(this);
		btnLookBigPic.setOnClickListener(this);
		imageCardPic.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		buttonReturn.setOnClickListener(this);
		btnChangePic.setOnClickListener(this);
		imageBigPictureShow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textMyInfoTag1:
			DialogUtils.showTipsMessageDialog(context, textMyInfoTag1.getText().toString(), "Recruit_2_1");
			break;
		case R.id.imageCardPic:
		case R.id.btnChangePic:
			//更换和上传名片图片
			String timeString = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
			cropPath = ConstantsSDPath.APP_IMAGE_SD_PATH+timeString+".jpg";
			DialogUtils.showItemDialog(context, "选择名片", "请选择您获取图片的方式", new String[]{"手机拍照","手机图库"}, new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					DialogUtils.closeItemDialog();
					// Item 0 is the camera and any other item is the gallery; a false return from
					// the helper means storage is unavailable.
					if (position == 0) {
						if (!getFileFromMobileUtils.getImageFromCamera(REQUEST_CODE_UPDATE_AVATAR_FROM_CAMERA, ConstantsSDPath.APP_IMAGE_SD_PATH)) {
							showLongToast("SD卡不可用,请检查SD卡状态");
						}
					}else {
						if (!getFileFromMobileUtils.getImageFromSdCard(REQUEST_CODE_UPDATE_AVATAR_FROM_LIB)) {
							showLongToast("SD卡不可用,请检查SD卡状态");
						}
					}
				}
			});
			break;
		case R.id.btnSubmit:
			// A path alone is not enough, because it is set before any crop runs; the file must
			// also exist.
			if (TextUtils.isEmpty(cropPath)) {
				showShortToast("请先选择名片照片");
				return;
			}
			File file = new File(cropPath);
			if (!file.exists()) {
				showShortToast("请先选择名片照片");
				return;
			}
			String strContact = editContact.getText().toString().trim();
			// The contact is optional, but if given its trimmed length must be 5 to 20 inclusive;
			// for example, "1234" is rejected and "12345" passes.
			if (!TextUtils.isEmpty(strContact) && (strContact.length()<5
					|| strContact.length()>20)) {
				showLongToast("请输入正确的联系方式");
				return;
			}
			//上传认证信息
			new AsyncTaskUpdateVerifyInfo().execute(strContact);
			break;
		case R.id.imageBigPictureShow:
			// Tapping the full-size preview, or pressing back, hides it again.
			imageBigPictureShow.setVisibility(View.GONE);
			break;
		case R.id.btnLookBigPic:
			BaseApplication.asyncImageLoader.loadDrawable(imageBigPictureShow, "http://app.example/imgdemo/busniess.png");
			imageBigPictureShow.setVisibility(View.VISIBLE);
			break;
		case R.id.buttonReturn:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void updateInfo(Entity_Recruit entity){
		// Without an entity there is no server-side image, so there is nothing to view or replace.
		if (entity == null) {
			btnLookBigPic.setVisibility(View.GONE);
			btnChangePic.setVisibility(View.GONE);
			textTips.setText("");
			return;
		}
		// Codes 2 and 4 show the same pending-review text; unknown codes leave the tips unchanged.
		switch (entity.carteAuthStatus) {
		case 0://未认证
			textTips.setText("");
			break;
		case 1://已认证
			textTips.setText("已认证，修改资料将取消现有认证重新审核。");
			break;
		case 2://待审核
			textTips.setText("认证审核中，修改资料将重新审核。");
			break;
		case 3://失败
			textTips.setText("认证未通过，请重新填写您的资料");
			break;
		case 4:
			textTips.setText("认证审核中，修改资料将重新审核。");
			break;
		default:
			break;
		}
		
		// The change button is shown only when the server already holds a card image.
		if (!TextUtils.isEmpty(entity.carteAuthImg)) {
			BaseApplication.asyncImageLoader.loadDrawable(imageCardPic, entity.carteAuthImg);
			btnChangePic.setVisibility(View.VISIBLE);
		}else {
			btnChangePic.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(entity.carteAuthContact)) {
			editContact.setText(entity.carteAuthContact);
		}
		
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, and cropPath keeps its last value.
		if (resultCode == RESULT_OK) {
			//截图
	    	switch (requestCode) {
	    	case REQUEST_CODE_UPDATE_AVATAR_FROM_LIB:
	    		if (TextUtils.isEmpty(cropPath)) {
					showShortToast("图片读取错误");
					break;
				}
	    		String filePathTemp = getFileFromMobileUtils.resultFromPicLib(data);
				if (TextUtils.isEmpty(filePathTemp)) {
					showShortToast("图片读取错误，您可以尝试拍照上传");
					return;
				}
				// The gallery path may be percent-encoded, for example "%20" for a space, so it is
				// decoded before the file checks.
				filePathTemp = Uri.decode(filePathTemp);
				if (!getFileFromMobileUtils.checkFileClass(filePathTemp)) {
					showShortToast("请选择支持的文件类型");
					return;
				}
				if (!getFileFromMobileUtils.checkFileSize(filePathTemp)) {
					showShortToast("文件大小不得超出10M，请重新选择");
					break;
				}
				File files = new File(filePathTemp);
				if (!files.exists()) {
					showShortToast("图片读取错误");
					break;
				}
				// The crop writes to cropPath, and its result comes back here as CROP_PICTURE.
				getFileFromMobileUtils.cropPhotoRectangle(filePathTemp, cropPath, CROP_PICTURE, 2);
				break;
			case CROP_PICTURE:
				if (TextUtils.isEmpty(cropPath)) {
					showShortToast("图片读取错误");
					break;
				}
				File filescp = new File(cropPath);
				// The cropped image is shown only if the crop actually produced the file.
				if (filescp.exists()) {
					BaseApplication.asyncImageLoader.loadDrawable(imageCardPic, cropPath);
				}else {
					showShortToast("图片读取错误");
				}
				break;
			case REQUEST_CODE_UPDATE_AVATAR_FROM_CAMERA:
				// The camera path comes from the helper rather than from the intent data.
				String stringUrlCamera = getFileFromMobileUtils.resultFromCamera();
				if (TextUtils.isEmpty(cropPath)||TextUtils.isEmpty(stringUrlCamera)) {
					showShortToast("图片读取错误");
					break;
				}
				if (!getFileFromMobileUtils.checkFileSize(stringUrlCamera)) {
					showShortToast("文件大小不得超出10M，请重新选择");
					break;
				}
				File fileCamera = new File(stringUrlCamera);
				if (fileCamera.exists()) {
					getFileFromMobileUtils.cropPhotoRectangle(stringUrlCamera, cropPath, CROP_PICTURE, 2);
				}else {
					showShortToast("图片读取错误");
				}
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes the full-size preview, and leaves the page only when the preview is
		// hidden.
		if (imageBigPictureShow.getVisibility()==View.VISIBLE) {
			imageBigPictureShow.setVisibility(View.GONE);
		}else {
			super.onBackPressed();
		}
	}
	
	/**
	 * 认证信息提交
	 */
	class AsyncTaskUpdateVerifyInfo extends AsyncTask<String, Void, DTO_Ret>{
		@Override
		protected void onPreExecute() {
			// The progress dialog is tied to this task so that it can cancel the upload.
			DialogUtils.showSampleProgressDialogAndCancelTask(context, this);
			super.onPreExecute();
		}
		@Override
		protected DTO_Ret doInBackground(String... params) {
			Map<String, String> stringParameters = new HashMap<String, String>();
			stringParameters.put("token", BaseApplication.token());
			// imgType 3 marks a card verification and imgId is sent as 0; contactPhone is omitted
			// when the contact is empty.
			stringParameters.put("imgType", String.valueOf(3));//名片认证
			stringParameters.put("imgId", String.valueOf(0));//默认0
			if (!TextUtils.isEmpty(params[0])) {
				stringParameters.put("contactPhone", params[0]);//认证联系方式
			}
			Map<String, File> fileParameters = new HashMap<String, File>();
			// cropPath is read when the task runs, not when submit was pressed.
			File file1 = new File(cropPath);
			fileParameters.put("file1", file1);
			
			return Network_JobRecruitment.getInstance().uploadImg(stringParameters, fileParameters);
		}
		@Override
		protected void onPostExecute(DTO_Ret result) {
			super.onPostExecute(result);
			DialogUtils.closeProgressDialog();
			// A null result means no usable response, while a non-OK code shows the server's own
			// message.
			if (result == null) {
				showLongToast("服务器繁忙，请稍候重试");
			}else {
				if (result.retCode != DTO_Ret.OK) {
					showLongToast(result.retMsg);
				}else {
					showShortToast("申请成功，请耐心等待审核");
					finish();
				}
			}
		}
	}
}
