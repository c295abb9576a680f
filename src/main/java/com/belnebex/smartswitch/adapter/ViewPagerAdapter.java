/*
 * Pages a fixed list of prebuilt views: instantiateItem attaches the view for a position to the
 * pager and returns that same view as the page key, and destroyItem detaches it again.
 */
package com.belnebex.smartswitch.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的适配器，显示一组已经生成好的View（求职意向、招聘启事示例等）
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> list;

	public ViewPagerAdapter(List<View> list) {
		super();
		this.list = list;
	}

	public void setList(List<View> list) {
		// Swapping the list does not notify the pager; call notifyDataSetChanged afterward.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity check is enough because the key returned by instantiateItem is the view
		// itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = list.get(position);
		// 同一个View只能有一个父容器
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
