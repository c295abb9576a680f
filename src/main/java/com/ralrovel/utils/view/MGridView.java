/*
 * A GridView that measures its height as the sum of all its rows instead of one screen, so a
 * ScrollView around it can scroll every item.
 */
package com.ralrovel.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部条目的GridView，用于嵌套在ScrollView中
 */
public class MGridView extends GridView {

	public MGridView(Context context) {
		super(context);
	}

	public MGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限制，测量出全部条目的高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec, whose top two
		// bits hold the mode. With AT_MOST the grid takes the full height of its content.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
