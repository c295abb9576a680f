/*
 * A ListView that measures its height as the sum of all its rows instead of one screen, so a
 * ScrollView around it can scroll every item.
 */
package com.ralrovel.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部条目的ListView，用于嵌套在ScrollView中
 */
public class MListView extends ListView {

	public MListView(Context context) {
		super(context);
	}

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限制，测量出全部条目的高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry beside its two mode
		// bits. AT_MOST lets the list report the height of all rows.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
