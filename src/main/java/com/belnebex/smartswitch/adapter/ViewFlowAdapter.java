/*
 * Feeds a fixed list of prebuilt views to a flow widget, one view per page, returning each stored
 * view itself from getView.
 */
package com.belnebex.smartswitch.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ViewFlow的适配器，显示一组已经生成好的View（引导图片、相册图片等）
 */
public class ViewFlowAdapter extends BaseAdapter {

	private List<View> list;

	public ViewFlowAdapter(List<View> list) {
		super();
		this.list = list;
	}

	/**
	 * Replaces the list without notifying; call notifyDataSetChanged afterward for the new pages
	 * to show.
	 */
	public void setList(List<View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public View getItem(int position) {
		return list != null && list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 每一页就是列表中对应的View，不复用convertView
		return list.get(position);
	}

}
