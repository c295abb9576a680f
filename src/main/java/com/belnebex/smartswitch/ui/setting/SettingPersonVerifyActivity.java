/*
 * Shows a personal identity verification form with the user's name, sex, birthday and verification
 * state, and sends an ID card photo, ID number and optional contact phone to the server. Profile
 * data comes from BaseApplication's cached DTO_Ret through a registered UserInfoObserver, or from
 * AsyncTaskLoadUserInfo when that cache is empty. A photo is taken with the camera or picked from
 * the gallery, then cropped into the file named by the static cropPath. The cropped image is shown
 * in imageIdNumPic. submitCheck validates that file and the typed fields before AsyncTaskUploadPic
 * uploads them.
 */
package com.belnebex.smartswitch.ui.setting;

import android.content.Intent;
import android.content.res.Resources;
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
import com.ralrovel.utils.utils.HardwareStateCheck;
import com.ralrovel.utils.utils.StringUtils;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.constants.ConstantsSDPath;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.entity.Entity_UserInfo;
import com.belnebex.smartswitch.interfaces.UserInfoObserver;
import com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo;
import com.belnebex.smartswitch.network.Network_JobRecruitment;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置界面     
 */  

public class SettingPersonVerifyActivity extends BaseActivity implements View.OnClickListener,UserInfoObserver.OnChangeListener{
	public final static String TAG="个人认证页面";
	@ViewInject(R.id.btnUpdateBaseInfo)
	private Button btnUpdateBaseInfo;
	@ViewInject(R.id.btnSubmit)
	private Button btnSubmit;
	@ViewInject(R.id.btnChangePic)
	private Button btnChangePic;
	@ViewInject(R.id.btnShowVerifyPicExample)
	private Button btnShowVerifyPicExample;
	@ViewInject(R.id.buttonReturn)
	private ImageView buttonReturn;
	@ViewInject(R.id.textName)
	private TextView textName;
	@ViewInject(R.id.textSex)
	private TextView textSex;
	@ViewInject(R.id.textBirthday)
	private TextView textBirthday;
	@ViewInject(R.id.textVerifyStatus)
	private TextView textVerifyStatus;
	@ViewInject(R.id.textVerifyTag1)
	private TextView textVerifyTag1;
	@ViewInject(R.id.textMyInfoTag1)
	private TextView textMyInfoTag1;
	@ViewInject(R.id.imageIdNumPic)
	private ImageView imageIdNumPic;
	@ViewInject(R.id.editIdNum)
	private EditText editIdNum;
	@ViewInject(R.id.editVerifyPhoto)
	private EditText editVerifyPhoto;
	@ViewInject(R.id.imageBigPictureShow)
	private ImageView imageBigPictureShow;



	/**
	 * Target file for the cropped ID photo, shared by the picker, the crop result, submitCheck and
	 * the upload task; being static it survives activity recreation while the camera or gallery is
	 * in front.
	 */
	private static String cropPath;
	private Resources resources;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; a camera or gallery
	 * result leads to a crop started with CROP_PICTURE.
	 */
	public static final int CROP_PICTURE = 21;//裁切图片
	public static final int REQUEST_CODE_UPDATE_DATA = 16;//更新信息
	public static final int REQUEST_CODE_UPDATE_AVATAR_FROM_LIB = 19;//更新手机上的图片
	public static final int REQUEST_CODE_UPDATE_AVATAR_FROM_CAMERA = 22;//照相
	private GetFileFromMobileUtils getFileFromMobileUtils;

	private Entity_UserInfo ui;
	private UserInfoObserver userInfoObserver;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_person_verify);
		SUB_TAG = TAG;
		// Only a fresh start clears cropPath; a recreated activity with saved state keeps the path
		// so a pending crop result still finds its target.
		if (savedInstanceState == null) {
			cropPath = null;// 新打开的页面不沿用以前选的照片
		}
		ViewUtils.inject(this);//注入view和事件
		initData();
		initListener();
	}

	@Override
	protected void initData() {
		getFileFromMobileUtils=new GetFileFromMobileUtils(this);
		resources=getResources();
		userInfoObserver=new UserInfoObserver(this);
		// Registered here and unregistered in onDestroy; onResume and onPause toggle its isRunning
		// flag.
		BaseApplication.application.registerObserver(userInfoObserver);
	}

	@Override
	protected void initListener() {
		this.btnUpdateBaseInfo.setOnClickListener(this);
		this.btnSubmit.setOnClickListener(this);
		this.buttonReturn.setOnClickListener(this);
		this.btnChangePic.setOnClickListener(this);
		this.btnShowVerifyPicExample.setOnClickListener(this);
		this.imageIdNumPic.setOnClickListener(this);
		this.imageBigPictureShow.setOnClickListener(this);
		this.textMyInfoTag1.setOnClickListener(this);
		this.textVerifyTag1.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.buttonReturn:
			this.finish();
			break;
		case R.id.textMyInfoTag1://基本信息
			DialogUtils.showTipsMessageDialog(context, textMyInfoTag1.getText().toString(),"My_4_1");
			break;
		case R.id.btnSubmit:
			submitCheck();
			break;
		case R.id.imageBigPictureShow:
			imageBigPictureShow.setVisibility(View.GONE);
			break;
		case R.id.imageIdNumPic:
		case R.id.btnChangePic:
			// A new 14-digit timestamp file name is chosen before the user picks a source, so
			// cancelling leaves a path with no file and submitCheck then rejects it until a crop
			// writes it.
			String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
			cropPath = ConstantsSDPath.APP_IMAGE_SD_PATH+date+".jpg";
			// Position 0 opens the camera and any other position opens the gallery; each helper
			// returns false when storage is unavailable.
			DialogUtils.showItemDialog(context,  "选择图片","请选择您获取图片的方式",new String[]{"手机拍照","手机图库"}, new AdapterView.OnItemClickListener(){				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					DialogUtils.closeItemDialog();
					if(position==0){
						if(!getFileFromMobileUtils.getImageFromCamera(REQUEST_CODE_UPDATE_AVATAR_FROM_CAMERA,ConstantsSDPath.APP_IMAGE_SD_PATH)){//SD卡不可用
							showLongToast("SD卡不可用,请检查SD卡状态");
							return;
						}					
					}else{
						if(!getFileFromMobileUtils.getImageFromSdCard(REQUEST_CODE_UPDATE_AVATAR_FROM_LIB)){
							showLongToast("SD卡不可用,请检查SD卡状态");
							return;
						}
					}
				}
			});
			break;
		case R.id.btnUpdateBaseInfo:
			MobclickAgent.onEvent(context, "myinfo_id1");
			// Passes the current user entity, which stays null until updateUserInfo has run; the
			// edited entity comes back under REQUEST_CODE_UPDATE_DATA.
			Intent intent=new Intent(context,SettingBaseUserInfoActivity.class).putExtra("entity", ui).putExtra("acTag", TAG);
			startActivityForResult(intent, REQUEST_CODE_UPDATE_DATA);
			break;
		case R.id.textVerifyTag1:
			DialogUtils.showTipsMessageDialog(context, textVerifyTag1.getText().toString(),"My_4_2");
			break;
		case R.id.btnShowVerifyPicExample:
			BaseApplication.asyncImageLoader.loadDrawable(imageBigPictureShow,"http://app.example/images/person.png");
			imageBigPictureShow.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}	



	
	/**
	 * Checks run in order: the photo path is set and the file exists, the ID number passes
	 * StringUtils.isIdCardNumber, the phone is empty or 5 to 20 characters, and a network is
	 * connected; the first failure shows a toast and stops.
	 */
	private void submitCheck() {//提交认证信息
		String idNumString=this.editIdNum.getText().toString().trim();
		String verifyPhoneString=this.editVerifyPhoto.getText().toString().trim();
		if(TextUtils.isEmpty(cropPath)){
			showShortToast("请先选择身份证照片");
			return;
		}else{
			File file = new File(cropPath);
			if(!file.exists()){
				showShortToast("请按规则选择身份证照片");
				return;
			}
		}
		if (!StringUtils.isIdCardNumber(idNumString)) {
			showLongToast("请输入正确的身份证号码");
			return;
		}else if(!TextUtils.isEmpty(verifyPhoneString)&&(verifyPhoneString.length()<5||verifyPhoneString.length()>20)){
			showLongToast("请输入正确的联系电话");
			return;
		}else if(HardwareStateCheck.isConectInternet(context)){
			AsyncTaskUploadPic asyncTaskUploadPic = new AsyncTaskUploadPic();
			asyncTaskUploadPic.execute(idNumString,verifyPhoneString);
		}else{
			showShortToast("您的网络出错了，请检查网络连接");
		}
	}
	

	/**
	 * Also stores the entity in ui so the base-info editor gets the latest data.
	 */
	private void updateUserInfo(DTO_Ret dtoRetSwitch) {
		ui=dtoRetSwitch.userInfo;
		updateBaseInfo(ui);
	}
	
	private void updateBaseInfo(Entity_UserInfo ui){
		if(ui!=null){
			setName(ui.name);
			setSex(ui.sex);
			setBirthday(ui.birthday,ui.age);
			setVerifyInfo(ui);
		}
	}



	private void setName(String name){
		if(!TextUtils.isEmpty(name)){
			textName.setText(name);
		}else{
			textName.setText("");
			textName.setHint("未设置姓名");//用户未设置名称,隐藏起来
		}
	}
	/**
	 * Codes 0 and 1 both show male and 2 shows female; any other value leaves the previous text.
	 */
	private void setSex(final int sex){
		switch(sex){
		case 0:
		case 1:
			textSex.setText("男");				
			break;
		case 2:
			textSex.setText("女");
			break;
		default:
			break;
		}
	}
	/**
	 * Joins both values, e.g. birthday "B" and age 30 give "B，30岁"; it does not check for null.
	 */
	private void setBirthday(String birthday,int age){
		textBirthday.setText(birthday+"，"+age+"岁");
	}
	private void setVerifyInfo(Entity_UserInfo ui){
		// Codes 0 and 3 are shown in red, 1, 2 and 4 in green, with 2 and 4 sharing one label;
		// other codes leave text and color unchanged.
		switch(ui.perAuthStatus){
		case 0:
			textVerifyStatus.setTextColor(resources.getColor(R.color.tag_color_red));
			textVerifyStatus.setText("未认证");
			break;
		case 1:
			textVerifyStatus.setTextColor(resources.getColor(R.color.tag_color_green));
			textVerifyStatus.setText("已认证");
			break;
		case 2://认证中
		case 4:
			textVerifyStatus.setTextColor(resources.getColor(R.color.tag_color_green));
			textVerifyStatus.setText("认证中");
			break;
		case 3:
			textVerifyStatus.setTextColor(resources.getColor(R.color.tag_color_red));
			textVerifyStatus.setText("认证不通过");
			break;
		default:
			break;
		}
		// Falls back to a sample image when the server has no verification photo.
		if(!TextUtils.isEmpty(ui.perAuthImg)){
			BaseApplication.asyncImageLoader.loadDrawable(imageIdNumPic,ui.perAuthImg);
		}else{
			BaseApplication.asyncImageLoader.loadDrawable(imageIdNumPic,"http://app.example/imgdemo/person.png");
		}
		// Fields are filled only when the server has a value, so empty values never clear what the
		// user typed.
		if(!TextUtils.isEmpty(ui.perAuthPhone)){
			editVerifyPhoto.setText(ui.perAuthPhone);	
		}
		if(!TextUtils.isEmpty(ui.idCardNum)){
			editIdNum.setText(ui.idCardNum);
		}
	}


	/**   
	 * 此方法用于处理Activity返回后的结果数据   
	 */   
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)  
	{  
		super.onActivityResult(requestCode, resultCode, data);   
		// Any non-OK result is ignored, including a cancelled pick or crop, so cropPath keeps its
		// last value.
		if(resultCode == RESULT_OK){   
			switch(requestCode){
			case REQUEST_CODE_UPDATE_DATA://个人基本信息修改 
				if(data!=null){
					Entity_UserInfo userInfo=(Entity_UserInfo)data.getSerializableExtra("entity");
					updateBaseInfo(userInfo);
				}
				break;
			case REQUEST_CODE_UPDATE_AVATAR_FROM_LIB://前期工作 相册  
				// Without a crop target the picked image has nowhere to go.
				if(TextUtils.isEmpty(cropPath)){
					showShortToast("图片读取错误");
					return;
				}
				String filePathTemp=getFileFromMobileUtils.resultFromPicLib(data);
				if(TextUtils.isEmpty(filePathTemp)){
					showShortToast("图片读取错误，您可以尝试拍照上传");
					return;
				}
				// The gallery path may be URI-escaped, so it is decoded before the type, size and
				// existence checks.
				filePathTemp= Uri.decode(filePathTemp);
				if(!getFileFromMobileUtils.checkFileClass(filePathTemp)){
					showShortToast("请选择支持的文件类型");
					return;
				}else if(!getFileFromMobileUtils.checkFileSize(filePathTemp)){
					showShortToast("文件大小不得超出10M，请重新选择");
					return;
				}
				File file = new File(filePathTemp);
				if(file.exists()){
					// The crop writes into cropPath and reports back under CROP_PICTURE.
					getFileFromMobileUtils.cropPhotoRectangle(filePathTemp,cropPath,CROP_PICTURE,1);//裁剪矩形 
				}else{
					showShortToast("图片读取错误");
				}
				break;
			case REQUEST_CODE_UPDATE_AVATAR_FROM_CAMERA://前期工作 相机   
				// Unlike the gallery path, a camera photo gets only the size check, not the
				// file-type check.
				String stringUrlCamera=getFileFromMobileUtils.resultFromCamera();
				if(TextUtils.isEmpty(cropPath)||TextUtils.isEmpty(stringUrlCamera)){
					showShortToast("图片读取错误");
					return;
				}else if(!getFileFromMobileUtils.checkFileSize(stringUrlCamera)){
					showShortToast("文件大小不得超出10M，请重新选择");
					return;
				}
				File fileCamera = new File(stringUrlCamera);
				if(fileCamera.exists()){
					getFileFromMobileUtils.cropPhotoRectangle(stringUrlCamera,cropPath,CROP_PICTURE,1);
				}else{
					showShortToast("图片读取错误");
				}
				break;
			case CROP_PICTURE://裁切图片   
				if(TextUtils.isEmpty(cropPath)){
					showShortToast("图片读取错误");
					return;
				}
				File f = new File(cropPath);
				// Shows the cropped file; this is the file submitCheck later requires to exist.
				if(f.exists()){
					BaseApplication.asyncImageLoader.loadDrawable(imageIdNumPic, cropPath);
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
	 * 异步任务，用于上传身份证照片及认证信息  
	 */   
	class AsyncTaskUploadPic extends AsyncTask<String, Void, DTO_Ret> {
		@Override
		protected void onPreExecute() {
			// The progress dialog opened here is closed in onPostExecute on every outcome.
			DialogUtils.showSampleProgressDialog(BaseActivity.context);
			super.onPreExecute();
		}
		@Override
		protected DTO_Ret doInBackground(String... strings){
			Map<String,String> stringParams =new HashMap<String,String>();
			stringParams.put("token", BaseApplication.token());
			stringParams.put("imgType", String.valueOf(2));
			stringParams.put("imgId", String.valueOf(0));//身份认证 默认为0
			stringParams.put("identitys",strings[0]);//身份证号码
			if(!TextUtils.isEmpty(strings[1])){
				stringParams.put("contactPhone",strings[1]);//联系电话
			}

			Map<String,File> fileParams=new HashMap<String,File>();
			// Reads the static cropPath when the background work runs, not when submitCheck
			// validated it.
			File file = new File(cropPath);
			fileParams.put("file1",file);//只上传一个文件 以file1为key值
			return Network_JobRecruitment.getInstance().uploadImg(stringParams, fileParams);
		}
		@Override
		protected void onPostExecute(DTO_Ret dtoRet) {
			DialogUtils.closeProgressDialog();
			// A null result is reported as server busy, and a non-OK retCode shows the server's
			// own retMsg.
			if (dtoRet == null) {
				SettingPersonVerifyActivity.this.showShortToast("服务器繁忙，请稍候重试");
			} else if (dtoRet.retCode != DTO_Ret.OK) {
				SettingPersonVerifyActivity.this.showShortToast(dtoRet.retMsg);
			} else {
				// Reloads the user info after a successful upload so the observer can refresh the
				// status shown.
				new AsyncTaskLoadUserInfo(BaseActivity.context,false).execute();
				SettingPersonVerifyActivity.this.showShortToast("申请成功，请耐心等待审核");
				super.onPostExecute(dtoRet);
			}
		}
	}

	@Override  
	public void onResume(){  
		super.onResume();  
		// If needUpdate was set, it is cleared and the screen redraws from the cached DTO_Ret, or
		// loads from the network when that cache is null.
		if(userInfoObserver!=null){
			userInfoObserver.isRunning=true;
			if(userInfoObserver.needUpdate){
				userInfoObserver.needUpdate=false;
				DTO_Ret dtoUserInfo = BaseApplication.dtoUserInfo();
				if(dtoUserInfo != null){
					updateUserInfo(dtoUserInfo);//更新显示 
				}else{
					new AsyncTaskLoadUserInfo(context).execute();
				}
			}
		}
	}  


	@Override
	public void onBackPressed() {//大图显示时先关闭大图
		// While the enlarged example image is visible, Back only hides it and leaves the activity
		// open.
		if(imageBigPictureShow.getVisibility()==View.VISIBLE){
			imageBigPictureShow.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if(userInfoObserver!=null){
			userInfoObserver.isRunning=false;
		}
	}
	@Override
	public void onDestroy() {
		BaseApplication.application.unregisterObserver(userInfoObserver);
		super.onDestroy();
	}
	@Override
	public void onChanged() {//更新 
		// Uses the cached DTO_Ret directly; updateUserInfo reads its userInfo, so this relies on
		// the cache being set.
		updateUserInfo(BaseApplication.dtoUserInfo());
	}
}
