/*
 * Lets the user pick one of two states, open or closed, for a switch whose type, current status,
 * labels and prompt arrive as intent extras. The current state is marked by a green checkmark on
 * the matching button. Pressing a button runs AsyncTaskChangeSwitchStatus with this activity's
 * Handler. handleMessage then returns the new state to the caller with RESULT_OK and finishes.
 */
package com.belnebex.smartswitch.ui.setting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.network.AsyncTaskChangeSwitchStatus;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 设置头像使用类型的页面     
 */  
public class SettingSwitchStatusChangeActivity extends BaseActivity implements View.OnClickListener,Handler.Callback{
	public final static String TAG="设置头像使用类型页面";
	@ViewInject(R.id.textViewTitle)
	private TextView textViewTitle;
	@ViewInject(R.id.textPromptTag)
	private TextView textPromptTag;
	@ViewInject(R.id.btnSwitchOpen)
	private Button btnSwitchOpen;
	@ViewInject(R.id.btnSwitchClose)
	private Button btnSwitchClose;
	@ViewInject(R.id.buttonReturn)
	private ImageView buttonReturn;


	private String promptTag;
	private Drawable drawable;
	/**
	 * Sent back unchanged in the result so the caller knows which switch was changed.
	 */
	private int switchType;//0为头像类型 
	/**
	 * Holds the status shown on this screen; updateSwitchStatus maps it to 0 or 1.
	 */
	private int switchStatus;//1 或者0 
	private Handler handler;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_switch_status_change);
		SUB_TAG = TAG;
		ViewUtils.inject(this);//注入view和事件
		initData();
		initListener();
	}

	@SuppressWarnings("deprecation")	
	@Override
	protected void initData() {
		drawable=getResources().getDrawable(R.drawable.ic_common_checkmark_green);
		handler=new Handler(SettingSwitchStatusChangeActivity.this);
		Intent intent=getIntent();
		promptTag=intent.getStringExtra("promptTag");
		// The help icon and click handling are enabled only when a promptTag is given, since the
		// tips dialog needs it.
		if(TextUtils.isEmpty(promptTag)){
			textPromptTag.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
			textPromptTag.setEnabled(false);
		}else{
			textPromptTag.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.ic_common_help),null);
			textPromptTag.setEnabled(true);
		}
		this.textViewTitle.setText(intent.getStringExtra("titleString"));//界面标题
		textPromptTag.setText(intent.getStringExtra("promptString"));//提示
		btnSwitchOpen.setText(intent.getStringExtra("switchOpenStatus"));
		btnSwitchClose.setText(intent.getStringExtra("switchCloseStatus"));
		// Both extras default to 0, which marks the close button.
		switchType =intent.getIntExtra("switchType",0);
		switchStatus =intent.getIntExtra("switchStatus",0);
		updateSwitchStatus(switchStatus);
	}
	@Override
	protected void initListener() {
		this.btnSwitchOpen.setOnClickListener(this);
		this.btnSwitchClose.setOnClickListener(this);
		this.buttonReturn.setOnClickListener(this);
		this.textPromptTag.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.buttonReturn:
			SettingSwitchStatusChangeActivity.this.finish();
			break;
		case R.id.textPromptTag:
			DialogUtils.showTipsMessageDialog(context, textPromptTag.getText().toString(),promptTag);
			break;
		case R.id.btnSwitchOpen:
			// The status sent is 1 for open and 0 for close; the task reports back through
			// handler.
			new AsyncTaskChangeSwitchStatus(context,handler).execute(switchType,1);
			break;
		case R.id.btnSwitchClose:
			new AsyncTaskChangeSwitchStatus(context,handler).execute(switchType,0);
			break;
		default:
			break;
		}
	}


	private void updateSwitchStatus(int selectType) {
		// For types 1 and 2 the incoming status is shifted down by one: status 2 becomes 1 and
		// marks open, while 1 or 0 become 0 or -1 and mark close. For other types 1 marks open and
		// 0 marks close. Values outside these leave both buttons unchanged.
		if(switchType ==1||switchType ==2){//职位推荐、到榜模式 没有更上层的关闭模式
			selectType--;
		}
		switch(selectType){
		case 1:
			switchStatus=1;
			btnSwitchOpen.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			btnSwitchClose.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			break;
		case 0:
		case -1:
			switchStatus=0;
			btnSwitchOpen.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);					
			btnSwitchClose.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			break;
		default:
			break;
		}		
	}

	@Override
	public boolean handleMessage(Message msg) {
		// msg.arg2 carries the status just set, and it is passed to the caller together with
		// switchType.
		switchStatus = msg.arg2;//刚设置的状态
		setResult(RESULT_OK,new Intent().putExtra("switchType", switchType).putExtra("switchStatus", switchStatus));//返回给上一个界面
		finish();
		return false;
	}
}
