/*
 * Caches child views by id in a SparseArray stored as the row view's tag, so repeated lookups on
 * the same row skip findViewById.
 */
package com.ralrovel.utils.view;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用的列表项控件缓存
 * 将列表项中查找过的控件以SparseArray的方式保存在convertView的Tag中，避免重复findViewById
 */
public class ViewHolder {

	/**
	 * 从convertView中取得指定id的控件
	 * 
	 * @param convertView 列表项布局
	 * @param id 控件id
	 * @return 控件
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// The cast expects the tag to be unset or this cache; a tag of any other type throws
		// ClassCastException.
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			// An id not found stores null, so that id is searched again on every call.
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
