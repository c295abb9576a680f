/*
 * Shows the full details of one job posting. It takes an Entity_Recruit from the "entity" intent
 * extra, loads the posting's full record over the network in AsyncTaskUploadDetails, and
 * updateDetails then fills the views. Those views include the verification badge, welfare text,
 * address, update date and the visible contact methods. The share button uses shareTitle and
 * shareString, which stay empty until updateDetails stores them from a successful load. If the
 * extra is missing the screen closes. If there is no connection it shows a toast and leaves the
 * views unfilled.
 */
package com.belnebex.smartswitch.ui.recruit;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrovel.utils.utils.HardwareStateCheck;
import com.ralrovel.utils.view.MGridView;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.adapter.ContactsInVisibleAdapter;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.constants.ConstantsSDPath;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.entity.Entity_Recruit;
import com.belnebex.smartswitch.network.Network_JobRecruitment;
import com.belnebex.smartswitch.ui.MainActivity;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.belnebex.smartswitch.utils.ServiceDateUtils;
import com.belnebex.smartswitch.utils.ShareSDKUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 招聘启示显示设置页面
 */
public class RecruitVisibleSettingActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Also used as the log tag when contact parsing fails in updateDetails.
	 */
	public static final String TAG ="招聘启示显示设置页面";
	
	@ViewInject(R.id.buttonReturn) private ImageView buttonReturn;//返回按钮
	@ViewInject(R.id.btnShareFriend) private LinearLayout btnShareFriend;//分享按钮
	
	@ViewInject(R.id.textCompanyVerifyStatus) private TextView textCompanyVerifyStatus;//公司认证状态
	@ViewInject(R.id.textCompanyName) private TextView textCompanyName;//公司名称
	@ViewInject(R.id.textRecruitTitle) private TextView textRecruitTitle;//招聘标题
	@ViewInject(R.id.textSalary) private TextView textSalary;//薪资范围
	@ViewInject(R.id.textWelfare) private TextView textWelfare;//福利待遇
	@ViewInject(R.id.textAddress) private TextView textAddress;//地址
	@ViewInject(R.id.textLastUpdateTime) private TextView textLastUpdateTime;//最后更新时间
	
	@ViewInject(R.id.gridLinks) private MGridView gridLinksTag;     //我的联系方式
	
	@ViewInject(R.id.textJobDescribe) private TextView textJobDescribe;//描叙
	
	/**
	 * Only its recruitId is used, to request the complete record from the server.
	 */
	private Entity_Recruit entityRecruit;
	/**
	 * Contacts that are marked visible, each a map with keys "typeId" and "contact", feeding the
	 * grid adapter; cleared and rebuilt on every successful load.
	 */
	private List<Map<String,String>> linksInfoMaps = new ArrayList<Map<String,String>>();
	
	/**
	 * Resolved once in initData and used only to colour the verification badge text.
	 */
	private int colorGreen;
	private int colorBlue;
	private int colorGray;
	
	/**
	 * Stay empty until details load, so tapping share before that passes empty text and title.
	 */
	private String shareString = "";
	private String shareTitle = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recruit_visible_setting);
		SUB_TAG = "招聘启示显示设置页面";
		// Must follow setContentView so the annotated fields can find their views; initListener
		// would otherwise touch null fields.
		ViewUtils.inject(this);
		
		initData();
		initListener();
	}

	@Override
	protected void initData() {
		Resources resources = getResources();
		colorGreen = resources.getColor(R.color.tag_color_green);
		colorBlue = resources.getColor(R.color.tag_color_blue);
    	colorGray = resources.getColor(R.color.text_hint_color);
		
    	entityRecruit = (Entity_Recruit) getIntent().getSerializableExtra("entity");
    	// finish() only schedules closing, so onCreate still goes on to initListener, which works
    	// because the views are already injected.
    	if(entityRecruit == null)
    	{
    		finish();
    	}
    	else
    	{
    		if(HardwareStateCheck.isConectInternet(context))
    		{
    			new AsyncTaskUploadDetails().execute();
    		}
    		else
    		{
    			showShortToast("您的网络出错了，请检查网络连接");
    		}
    	}
	}

	@Override
	protected void initListener() {
		buttonReturn.setOnClickListener(this);
		btnShareFriend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonReturn:
			finish();
			break;
		case R.id.btnShareFriend:
			ShareSDKUtils.showShare(context, shareTitle, shareString, ConstantsSDPath.APP_SHARE_IMAGE_NAME);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The progress dialog opens on the UI thread before the request and closes in onPostExecute.
	 * execute() is called without arguments, so the Integer parameter is unused.
	 */
	class AsyncTaskUploadDetails extends AsyncTask<Integer, Void, Void>{
		private DTO_Ret dtoRetDetails;

		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(context);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// Runs off the main thread; the result is kept in a field so onPostExecute can read it
			// on the main thread.
			dtoRetDetails = Network_JobRecruitment.getInstance()
					.getRecruitInfo(entityRecruit.recruitId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			DialogUtils.closeProgressDialog();
			super.onPostExecute(result);
			// A null reply gives a generic busy message, a non-OK retCode shows the server's own
			// message, and only an OK reply reaches updateDetails.
			if (dtoRetDetails == null) {
				showLongToast("服务器繁忙，请稍候重试");
				
			} else if (dtoRetDetails.retCode != DTO_Ret.OK) {
				showLongToast(dtoRetDetails.retMsg);
			} else {
				updateDetails(dtoRetDetails.recruitInfo);
			}
		}
		
	}
	
	private void updateDetails(Entity_Recruit er)
	{
		System.out.println("er----->"+er);
		// With no record, the user is sent to MainActivity with its "my" tab checked through the
		// static MainActivity.activity, which must already exist.
		if(er == null)
		{
			
			startActivity(new Intent(context,MainActivity.class));
			MainActivity.activity.main_tab_my.setChecked(true);
			finish();
			
		}
		else
		{
			shareString = er.recruitShareContent;
			shareTitle = er.recruitShareTitle;
			
			textCompanyName.setText(er.companyName);
			// Badge priority is grant, then card, then personal; for example grantAuthStatus 1
			// with carteAuthStatus 1 still shows the blue grant badge.
			if(er.grantAuthStatus == 1)
			{
				textCompanyVerifyStatus.setText("企业授权认证");
				textCompanyVerifyStatus.setTextColor(colorBlue);
				textCompanyVerifyStatus.setBackgroundResource(R.drawable.ic_state_v_blue);
			}
			else if(er.carteAuthStatus == 1)
			{
				textCompanyVerifyStatus.setText("名片认证");
				textCompanyVerifyStatus.setTextColor(colorGreen);
				textCompanyVerifyStatus.setBackgroundResource(R.drawable.ic_state_v_green);
			}
			else if(er.perAuthStatus == 1)
			{
				textCompanyVerifyStatus.setText("个人认证");
				textCompanyVerifyStatus.setTextColor(colorGreen);
				textCompanyVerifyStatus.setBackgroundResource(R.drawable.ic_state_v_green);
			}
			else
			{
				textCompanyVerifyStatus.setText("未认证");
				textCompanyVerifyStatus.setTextColor(colorGray);
				textCompanyVerifyStatus.setBackgroundResource(R.drawable.ic_state_v_gary);
			}
			
			
			// Padding is applied after setBackgroundResource because setting a background drawable
			// can replace the view's padding.
			int padding = getResources().getDimensionPixelSize(R.dimen.DP_3);
			textCompanyVerifyStatus.setPadding(padding, padding, padding, padding);
			
			
			//招聘启示
			textRecruitTitle.setText(er.recruitTitle);
			textJobDescribe.setText(er.recruitContent);


			textSalary.setText(er.recruitSalary);
			
			// Example: isInsurance 1 with benefits "X" gives "社保 X"; isInsurance 0 with empty
			// benefits gives "面议"; any other isInsurance value with empty benefits leaves the text
			// empty.
			String welfare = "";
			if(er.isInsurance==0&&TextUtils.isEmpty(er.benefits))
			{
				welfare = "面议";
			}
			else
			{
				if(er.isInsurance==1)
				{
					welfare += "社保 ";
				}
				if(!TextUtils.isEmpty(er.benefits))
				{
					welfare += er.benefits;
				}
			}
			
			
			textWelfare.setText(welfare);
			
			// Only when all four work-location fields are empty does it fall back to the set
			// location with a "附近" suffix; the work branch omits the province.
			if(TextUtils.isEmpty(er.workLocationProvince) && TextUtils.isEmpty(er.workLocationCity) &&
					TextUtils.isEmpty(er.workLocationCounty) && TextUtils.isEmpty(er.workLocationAddr))
			{
				String address = er.setLocationCity+" "+ er.setLocationCounty+" "+er.setLocationDistrict + "附近";
				textAddress.setText(address);
			}
			else
			{
				String address = er.workLocationCity+" "+ er.workLocationCounty+" "+er.workLocationAddr;
				textAddress.setText(address);
			}
			
			
			// Share is offered only when recruitIsShare is exactly 1.
			setViewVisible(btnShareFriend, er.recruitIsShare == 1);
			
			//最后更新时间
			if(!TextUtils.isEmpty(er.updateDate))
			{
				textLastUpdateTime.setText("更新："+ServiceDateUtils.yyyymmdd(er.updateDate));
			}
			else
			{
				textLastUpdateTime.setText("");
			}
			
			try
			{
				List<String> contacts = er.contact;
	            // A null or empty list leaves the grid without an adapter.
	            if(contacts!=null&&contacts.size()>0)
	            {
	            	if(linksInfoMaps == null)
	            	{
	            		linksInfoMaps = new ArrayList<Map<String,String>>();
	            	}
		            linksInfoMaps.clear();
	            	for(String s : contacts)
	            	{
	            		// 格式：类型|联系方式|是否显示，只保留显示的
	            		String[] contactTemp = s.split("\\|");
	            		// An entry with fewer than three parts throws here; the catch below logs
	            		// it, and the grid then gets no adapter.
	            		if(contactTemp[2].equals(String.valueOf(1)))
		            	{
		            		Map<String,String> stringStringMap = new HashMap<String,String>();
		        			stringStringMap.put("typeId", contactTemp[0]);
		        			stringStringMap.put("contact", contactTemp[1]);
		        			linksInfoMaps.add(stringStringMap);
		            	}
	            	}
		            gridLinksTag.setAdapter(new ContactsInVisibleAdapter(context, linksInfoMaps));
	            }
			}
			catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}
	
	/**
	 * GONE rather than INVISIBLE, so a hidden button takes no layout space.
	 */
	private void setViewVisible(View v,boolean state)
	{
		if(state)
		{
			v.setVisibility(View.VISIBLE);
		}
		else
		{
			v.setVisibility(View.GONE);
		}
	}
}
