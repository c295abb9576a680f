/*
 * Shows each exchange record string as one row of text, reusing recycled rows and finding the text
 * view through ViewHolder. The inflater comes from the caller, and a null list gives zero rows.
 */
package com.belnebex.smartswitch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.utils.view.ViewHolder;
import com.belnebex.smartswitch.R;

import java.util.List;

/**
 * 求职者与招聘者之间的交换记录（每条记录是一行文字）
 */
public class MutualRecordsAdapter extends BaseAdapter {

	private List<String> list;

	private LayoutInflater inflater;

	public MutualRecordsAdapter(List<String> list, LayoutInflater inflater) {
		super();
		this.list = list;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public String getItem(int position) {
		return list != null && list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mutual_record_list, null);
		}
		TextView textRecord = ViewHolder.get(convertView, R.id.textRecord);
		// getItem returns null only for a null or empty list, which cannot occur for a position
		// below getCount, so each row gets the record at its position.
		textRecord.setText(getItem(position));
		return convertView;
	}

}
