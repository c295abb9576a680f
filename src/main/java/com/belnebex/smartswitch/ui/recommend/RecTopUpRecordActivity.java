/*
 * Loads the user's phone-credit top-up records from the server and shows them in a list, with a
 * placeholder when there are none. initData creates an empty list and the adapter, and starts
 * AsyncTaskLoadRecords when a connection is available. The task replaces the
 * entity_TelChargeRecords field with the server's list and notifies RecordAdapter, which reads
 * that field directly for its count, items and rows. Each row shows the mobile, date and amount,
 * plus a status label coloured by the record's isrecharge code.
 */
package com.belnebex.smartswitch.ui.recommend;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.utils.utils.HardwareStateCheck;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.dto.DTO_RetRecTelChargeRecordList;
import com.belnebex.smartswitch.entity.Entity_TelChargeRecord;
import com.belnebex.smartswitch.network.Network_RecommendFriend;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.belnebex.smartswitch.utils.ServiceDateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 话费充值记录页面(充值记录页面)
 *
 */
public class RecTopUpRecordActivity extends BaseActivity {
	private static final String TAG = "话费充值记录页面";
	private ImageView imageView;
	private ListView listViewRecord = null;
	private RelativeLayout relativeLayout_no_data;
	private RecordAdapter recordAdapter;

	private Network_RecommendFriend network_RecommendFriend; // 推荐好友网络请求

	/**
	 * Starts as an empty list so the adapter reports zero rows before the load finishes. When
	 * records arrive the whole list is replaced, not appended to.
	 */
	private List<Entity_TelChargeRecord> entity_TelChargeRecords = null; // 充值记录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rec_telephone_record);
		SUB_TAG = TAG;
		initView();
		initData();
		initListener();
	}

	@Override
	public void initView() {
		imageView = (ImageView) findViewById(R.id.button_return);
		listViewRecord = (ListView) findViewById(R.id.listView_record_data);
		relativeLayout_no_data = (RelativeLayout) findViewById(R.id.relativeLayout_no_data);
	}

	@Override
	public void initData() {
		network_RecommendFriend = Network_RecommendFriend.getInstance();
		entity_TelChargeRecords = new ArrayList<Entity_TelChargeRecord>();

		// 请求服务器加载充值数据
		if (HardwareStateCheck.isConectInternet(context)) {
			// The task starts before the adapter is attached. onPostExecute is posted to the main
			// thread and runs only after initData returns, so recordAdapter is set by the time it
			// is used.
			new AsyncTaskLoadRecords().execute();
		}else{
			// With no connection nothing is loaded, the list stays empty and the no-data
			// placeholder's visibility is not changed here.
			showShortToast("您的网络出错了，请检查网络连接");
		}
		recordAdapter = new RecordAdapter(context);
		listViewRecord.setAdapter(recordAdapter);
	}

	@Override
	public void initListener() {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class RecordAdapter extends BaseAdapter {
		LayoutInflater layoutInflater = null;
		ViewHolder viewHolder = null;
		private int colorText;		//	灰色
		private int colorRed;		//	红色
		/**
		 * Both colours are resolved once here, so getView does not look them up for every row.
		 */
		public RecordAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
			colorText = context.getResources().getColor(R.color.text_hint_color);
			colorRed = context.getResources().getColor(R.color.tag_color_red3);
		}
		@Override
		public int getCount() {
			return entity_TelChargeRecords.size();
		}
		@Override
		public Object getItem(int position) {
			return entity_TelChargeRecords.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row is reused only when it carries a ViewHolder tag. Otherwise a new row
			// is inflated, its four text views are looked up once, and the holder is stored in the
			// tag.
			if(convertView != null && convertView.getTag() != null){
				viewHolder = (ViewHolder) convertView.getTag();
			}else{
				convertView = LayoutInflater.from(RecTopUpRecordActivity.this).inflate(R.layout.item_telcharge_record_list, null);
				viewHolder = new ViewHolder();
				viewHolder.textViewPhone = (TextView) convertView.findViewById(R.id.textView_mobile);
				viewHolder.textViewTime = (TextView) convertView.findViewById(R.id.textView_time);
				viewHolder.textViewMoney = (TextView) convertView.findViewById(R.id.textView_money);
				viewHolder.textViewState = (TextView) convertView.findViewById(R.id.textView_state);
				convertView.setTag(viewHolder);
			}
			// getView reads entity_TelChargeRecords at call time, so after the task swaps in a new
			// list, notifyDataSetChanged redraws from it.
			Entity_TelChargeRecord entity_TelChargeRecord = entity_TelChargeRecords.get(position);
			viewHolder.textViewPhone.setText(entity_TelChargeRecord.mobile);		//手机号
			viewHolder.textViewTime.setText(ServiceDateUtils.yyyymmdd(entity_TelChargeRecord.createddate));		//充值日期
			viewHolder.textViewMoney.setText(entity_TelChargeRecord.rechargemoney + "元");	//充值金额
			// isrecharge 0 and 1 use the grey hint colour and 2 uses red. Any other value leaves
			// the text and colour the recycled row already had.
			switch(entity_TelChargeRecord.isrecharge){
			case 0:
				viewHolder.textViewState.setText("处理中");
				viewHolder.textViewState.setTextColor(colorText);
				break;
			case 1:
				viewHolder.textViewState.setText("已充值");
				viewHolder.textViewState.setTextColor(colorText);
				break;
			case 2:
				viewHolder.textViewState.setText("已被管理员取消");
				viewHolder.textViewState.setTextColor(colorRed);
				break;
			}

			return convertView;
		}

		class ViewHolder {
			TextView textViewPhone;		//手机号码
			TextView textViewTime;		//充值日期
			TextView textViewMoney;		//充值金额
			TextView textViewState;		//充值状态
		}
	}

	/**
	 * 请求服务器加载话费充值记录
	 */
	class AsyncTaskLoadRecords extends AsyncTask<String, Void, Void> {
		private DTO_RetRecTelChargeRecordList ret_And_TelChargeRecordList;
		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(RecTopUpRecordActivity.this);
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(String... params) {
			// Calls recommendrechargelist with the fixed arguments 1000 and 1 and keeps the reply
			// for onPostExecute.
			ret_And_TelChargeRecordList = network_RecommendFriend.recommendrechargelist(1000, 1);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			DialogUtils.closeProgressDialog();
			// A null reply gets the busy toast. An "OK" reply with records hides the placeholder
			// and swaps in the list, and an "OK" reply with no records shows the placeholder. Any
			// other reply shows the server's message.
			if (ret_And_TelChargeRecordList == null) {
				showShortToast("服务器繁忙，请稍候重试");
			} else {
				if (ret_And_TelChargeRecordList.ret.equals("OK")) {
					int count = ret_And_TelChargeRecordList.list.size();
					// For example, 3 records hide the placeholder and show 3 rows, while 0 records
					// show the placeholder and keep the existing empty list.
					if(count != 0){
						relativeLayout_no_data.setVisibility(View.GONE);
						entity_TelChargeRecords = ret_And_TelChargeRecordList.list;
						recordAdapter.notifyDataSetChanged();
					}else{
						relativeLayout_no_data.setVisibility(View.VISIBLE);
					}
					super.onPostExecute(result);
				} else {
					showShortToast(ret_And_TelChargeRecordList.message);
				}
			}
		}
	}
}
