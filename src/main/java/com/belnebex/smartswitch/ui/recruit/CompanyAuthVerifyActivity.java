/*
 * Collects two cropped photos, a business licence and an authorization letter, plus an optional
 * contact string, and uploads them in one request for company verification. A click on either
 * image or its change button records the target slot in nowSetType, and selectPicture names a
 * fresh crop file in cropPath before asking for camera or gallery. onActivityResult validates the
 * returned picture and starts a crop into cropPath; the crop result is then copied into
 * cropCardPath or cropAuthPath by nowSetType. Submit checks both slots and the contact, then
 * AsyncTaskUpdateVerifyInfo posts both files and finishes the screen on success.
 */
package com.belnebex.smartswitch.ui.recruit;

import android.app.Activity;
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
 * 企业认证申请页面
 */
public class CompanyAuthVerifyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Copied into SUB_TAG in onCreate.
	 */
	public static final String TAG = "企业授权认证页面";
	//点击相册选取图片返回Code值
	public static final int REQUEST_CODE_UPDATE_AVATAR_FROM_LIB = 19;
	//点击拍照返回Code值
	public static final int REQUEST_CODE_UPDATE_AVATAR_FROM_CAMERA = 22;
	//裁剪图片返回Code值
	public static final int CROP_PICTURE = 21;
	//裁剪图片保存的路径
	private static String cropPath;

	@ViewInject(R.id.buttonReturn) private ImageView buttonReturn;//返回

	@ViewInject(R.id.textTips) private TextView textTips;
	@ViewInject(R.id.btnChangeCardPic) private Button btnChangeCardPic;
	@ViewInject(R.id.btnShowCardVerifyPicExample) private Button btnShowCardVerifyPicExample;
	@ViewInject(R.id.textMyInfoTag1) private TextView textMyInfoTag1;
	@ViewInject(R.id.btnChangeAuthPic) private Button btnChangeAuthPic;
	@ViewInject(R.id.btnShowAuthVerifyPicExample) private Button btnShowAuthVerifyPicExample;
	@ViewInject(R.id.btnSubmit) private Button btnSubmit;
	@ViewInject(R.id.imageCardPic) private ImageView imageCardPic;
	@ViewInject(R.id.imageAuthPic) private ImageView imageAuthPic;
	@ViewInject(R.id.imageBigPictureShow) private ImageView imageBigPictureShow;
	@ViewInject(R.id.editContact) private EditText editContact;
	
	/**
	 * Created in initData and used for the camera, gallery, crop, type and size checks.
	 */
	private GetFileFromMobileUtils getFileFromMobileUtils;
	//裁剪后的图片路径
	private String cropCardPath, cropAuthPath;
	/**
	 * 0 means no slot chosen yet, 1 the licence slot and 2 the letter slot; a crop result that
	 * arrives while this is 0 is not stored anywhere.
	 */
	private int nowSetType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recruit_company_auth_verify);
		SUB_TAG = TAG;
		// Must run before initData and initListener, since both touch the injected views, which
		// are null until then.
		ViewUtils.inject(this);
		
		initData();
		initListener();
	}

	@Override
	protected void initData() {
		getFileFromMobileUtils = new GetFileFromMobileUtils(this);
		// The extra may be absent; updateInfo handles a null entity.
		updateInfo((Entity_Recruit)getIntent().getSerializableExtra("entity"));
	}

	@Override
	protected void initListener() {
		buttonReturn.setOnClickListener(this);
		textMyInfoTag1.setOnClickListener(this);
		btnShowCardVerifyPicExample.setOnClickListener(this);
		btnShowAuthVerifyPicExample.setOnClickListener(this);
		
		imageBigPictureShow.setOnClickListener(this);
		
		imageCardPic.setOnClickListener(this);
		imageAuthPic.setOnClickListener(this);
		
		btnSubmit.setOnClickListener(this);
		btnChangeCardPic.setOnClickListener(this);
		btnChangeAuthPic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.buttonReturn:
			finish();
			break;
		case R.id.textMyInfoTag1:
			DialogUtils.showTipsMessageDialog(context ,textMyInfoTag1.getText().toString(),"Recruit_3_1");
			break;
			
		case R.id.imageCardPic:
		case R.id.btnChangeCardPic:
			// Setting the slot before selectPicture tells the later crop result which image to
			// fill.
			nowSetType = 1;
			selectPicture();
			break;
		case R.id.btnShowCardVerifyPicExample:
			imageBigPictureShow.setVisibility(View.VISIBLE);
			// Shows the full-size example overlay; a click on the overlay hides it again in the
			// imageBigPictureShow case.
			BaseApplication.asyncImageLoader.loadDrawable(imageBigPictureShow, "http://images.example/imgdemo/business-licence.png");
			break;
		case R.id.imageAuthPic:
		case R.id.btnChangeAuthPic:
			nowSetType = 2;
			selectPicture();
			break;
		case R.id.btnShowAuthVerifyPicExample:
			imageBigPictureShow.setVisibility(View.VISIBLE);
			BaseApplication.asyncImageLoader.loadDrawable(imageBigPictureShow, "http://images.example/imgdemo/authorize-people.png");
			break;
		case R.id.btnSubmit:
			// Checks run in order: licence path set, licence file exists, letter path set, letter
			// file exists, contact. The first failure shows a toast and stops. Only locally
			// cropped files count, so server images shown by updateInfo do not satisfy these
			// checks.
			if (TextUtils.isEmpty(cropCardPath)) {
				showLongToast("请先选择营业执照照片");
				break;
			}
			File fileCard = new File(cropCardPath);
			if (!fileCard.exists()) {
				showLongToast("请按规则选择营业执照照片");
				break;
			}
			if (TextUtils.isEmpty(cropAuthPath)) {
				showLongToast("请先选择企业授权认证书照片");
				break;
			}
			File file = new File(cropAuthPath);
			if (!file.exists()) {
				showLongToast("请按规则选择企业授权认证书照片");
				break;
			}
			String contact = editContact.getText().toString().trim();
			// Contact is optional: empty passes, otherwise its trimmed length must be 5 to 20
			// inclusive, so "1234" is rejected and "12345" accepted.
			if (!TextUtils.isEmpty(contact) && (contact.length() < 5 || contact.length() > 20)) {
				showLongToast("请输入正确的联系方式");
				break;
			}
			// The trimmed contact becomes params[0] in doInBackground.
			new AsyncTaskUpdateVerifyInfo().execute(contact);
			break;
		case R.id.imageBigPictureShow:
			imageBigPictureShow.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	 //选择图片来源
	private void selectPicture() {
		// A second-precision stamp gives each pick its own crop file name, unless two picks fall
		// within the same second.
		String timeString = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
		// Replaced on every pick, even one later cancelled, but the slot paths only change once a
		// crop succeeds.
		cropPath = ConstantsSDPath.APP_IMAGE_SD_PATH + timeString + ".jpg";
		String[] items = new String[]{"手机拍照","手机图库"};
		DialogUtils.showItemDialog(context,"选择图片","请选择您获取图片的方式",items, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is closed before launching the picker.
				DialogUtils.closeItemDialog();

				// Position 0 is the first item, the camera; any other position opens the gallery.
				// A false return from either helper shows the storage toast.
				if ( position == 0 ) {
					if (!getFileFromMobileUtils.getImageFromCamera(REQUEST_CODE_UPDATE_AVATAR_FROM_CAMERA,ConstantsSDPath.APP_IMAGE_SD_PATH)) {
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
	 * A null entity hides both change buttons and clears the tip. Otherwise the tip follows
	 * grantAuthStatus 0 to 3, and any other value leaves the text unchanged. Each change button
	 * shows only when the matching server image URL is non-empty.
	 */
	private void updateInfo(Entity_Recruit jobRecruitmentEntity) {
		if (jobRecruitmentEntity == null) {
			btnChangeCardPic.setVisibility(View.GONE);
			btnChangeAuthPic.setVisibility(View.GONE);
			textTips.setText("");
		} else {
			switch (jobRecruitmentEntity.grantAuthStatus) {
			case 0:
				textTips.setText("");
				break;
			case 1:
				textTips.setText("已认证，修改资料将取消现有认证重新审核。");
				break;
			case 2:
				textTips.setText("认证审核中，修改资料将重新审核。");
				break;
			case 3:
				textTips.setText("认证未通过，请重新填写您的资料");
				break;
			default:
				break;
			}
			if (!TextUtils.isEmpty(jobRecruitmentEntity.grantAuthLicenceImg)) {
				BaseApplication.asyncImageLoader.loadDrawable(imageCardPic, jobRecruitmentEntity.grantAuthLicenceImg);
				btnChangeCardPic.setVisibility(View.VISIBLE);
			} else {
				btnChangeCardPic.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(jobRecruitmentEntity.grantAuthLetterImg)) {
				BaseApplication.asyncImageLoader.loadDrawable(imageAuthPic, jobRecruitmentEntity.grantAuthLetterImg);
				btnChangeAuthPic.setVisibility(View.VISIBLE);
			} else {
				btnChangeAuthPic.setVisibility(View.GONE);
			}
			// Prefilled only when the server has a contact, so the field keeps whatever it already
			// holds otherwise.
			if (!TextUtils.isEmpty(jobRecruitmentEntity.grantAuthContact)) {
				editContact.setText(jobRecruitmentEntity.grantAuthContact);
			}
		}
	}
	
	/**
	 * 拍照获取、相册获取的图片、裁剪图片后返回图片地址
	 */
	@Override
	protected void onActivityResult(int requestCode , int resultCode  ,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored entirely, leaving the slot paths as they were.
		if (resultCode == Activity.RESULT_OK ) {
			switch (requestCode) {
			//获取返回的图片 ; 调取剪切图片
			case REQUEST_CODE_UPDATE_AVATAR_FROM_LIB:
				// Gallery result: cropPath must be set, then the returned path must be non-empty,
				// decoded, of a supported type, within the size limit and existing before the crop
				// starts.
				if(TextUtils.isEmpty(cropPath)){
					showShortToast("图片读取错误");
					return;
				}
				String filePathTemp = getFileFromMobileUtils.resultFromPicLib(data);
				if (TextUtils.isEmpty(filePathTemp)) {
					showShortToast("图片读取错误，您可以尝试拍照上传");
					return;
				}
				// Uri.decode turns percent escapes such as %20 into plain characters before the
				// file checks run.
				filePathTemp = Uri.decode(filePathTemp);
				if (!getFileFromMobileUtils.checkFileClass(filePathTemp)) {
					showShortToast("请选择支持的文件类型");
					return;
				}
				if (!getFileFromMobileUtils.checkFileSize(filePathTemp)) {
					showShortToast("文件大小不得超出10M，请重新选择");
					return;
				}
				File file = new File(filePathTemp);
				//读取的相册文件,进行剪切并且保存到cropPath路径中
				if (file.exists()) {
					// The crop writes to cropPath and returns under CROP_PICTURE, which lands in
					// the case below.
					getFileFromMobileUtils.cropPhoto(filePathTemp, cropPath, CROP_PICTURE);
				}else{
					showShortToast("图片读取错误");
				}
				break;
			case CROP_PICTURE:
				if(TextUtils.isEmpty(cropPath)){
					showShortToast("图片读取错误");
					return;
				}
				File file2 = new File(cropPath);
				//剪切完成的图片展示在对应的图片组件中
				if (file2.exists()) {
					// The path string is copied into the slot; the next selectPicture makes a new
					// name, so an earlier slot keeps its file.
					if(nowSetType == 1){
						cropCardPath = cropPath;
						BaseApplication.asyncImageLoader.loadDrawable(imageCardPic, cropCardPath);
					}else if (nowSetType == 2) {
						cropAuthPath = cropPath;
						BaseApplication.asyncImageLoader.loadDrawable(imageAuthPic, cropAuthPath);
					}
				}else{
					showShortToast("图片读取错误");
				}
				break;
			case REQUEST_CODE_UPDATE_AVATAR_FROM_CAMERA:
				// Camera result: only the size and existence checks apply here before cropping
				// into cropPath.
				String stringUrlCamera = getFileFromMobileUtils.resultFromCamera();
				//读取的相机文件,进行剪切并且保存到cropPath路径中
				if (!TextUtils.isEmpty(cropPath) && !TextUtils.isEmpty(stringUrlCamera)) {
					if (!getFileFromMobileUtils.checkFileSize(stringUrlCamera)) {
						showShortToast("文件大小不得超出10M，请重新选择");
						return;
					}
					File fileCamera = new File(stringUrlCamera);
					//相机图片文件存在时才进行剪切
					if (fileCamera.exists()) {
						getFileFromMobileUtils.cropPhoto(stringUrlCamera, cropPath, CROP_PICTURE);
					}else{
						showShortToast("图片读取错误");
					}
				}else{
					showShortToast("图片读取错误");
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * An inner, non-static task, so it reads the activity's cropCardPath and cropAuthPath when it
	 * runs.
	 */
	class AsyncTaskUpdateVerifyInfo extends AsyncTask<String , Void, DTO_Ret> {

		@Override
		protected void onPreExecute() {//在doInBackground 执行前操作
			// Shows the progress dialog before the request starts.
			DialogUtils.showSampleProgressDialogAndCancelTask(context,this);
			super.onPreExecute();
		}

		@Override
		protected DTO_Ret doInBackground(String... params) {//执行网路请求
			// Form fields are token, imgType "4", imgId "0" and contactPhone only when non-empty;
			// the licence goes as file1 and the letter as file2.
			Map<String, String> stringParams = new HashMap<String, String>();
			stringParams.put("token",BaseApplication.token());
			stringParams.put("imgType",String.valueOf(4));
			stringParams.put("imgId", String.valueOf(0));
			if (!TextUtils.isEmpty(params[0]))
				stringParams.put("contactPhone", params[0]);

			Map<String, File> fileParams = new HashMap<String, File>();
			// These paths were checked on the UI thread at submit time, and the files are read
			// here on the background thread.
			File fileCard = new File(cropCardPath);
			fileParams.put("file1", fileCard);
			File fileAuth = new File(cropAuthPath);
			fileParams.put("file2", fileAuth);
			return Network_JobRecruitment.getInstance().uploadImg(stringParams,fileParams);
		}


		@Override
		protected void onPostExecute(DTO_Ret result) {
			super.onPostExecute(result);
			// Closed before any result check, so the dialog also goes away on a null result or an
			// error.
			DialogUtils.closeProgressDialog();
			// Null is reported as a busy server, a non-OK retCode shows the server's retMsg, and
			// only success closes the screen.
			if (result == null) {
				showLongToast("服务器繁忙，请稍候重试");
				return;
			}
			
			if (result.retCode != DTO_Ret.OK) {
				showLongToast(result.retMsg);
				return;
			}
			showShortToast("申请成功，请耐心等待审核");
			finish();
		}

	}

}
