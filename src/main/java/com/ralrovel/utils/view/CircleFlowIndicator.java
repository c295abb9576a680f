/*
 * Draws one dot per page of a ViewFlow plus an active dot whose position follows the flow's
 * horizontal scroll. After setViewFlow, the FlowIndicator callbacks onScrolled and onSwitched
 * update currentScroll and flowWidth and redraw; checkCount requests a new layout when the page
 * count changes, since the measured width depends on it. With a positive fadeOut time, each scroll
 * restarts a timer that fades the view out and leaves it invisible until the next scroll.
 */
package com.ralrovel.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.ralrovel.utils.R;

/**
 * 圆点页面指示器，配合ViewFlow使用
 * 每页画一个圆点，当前页的圆点随滑动移动
 */
public class CircleFlowIndicator extends View implements FlowIndicator, AnimationListener {

	// 圆点的画法：描边、填充
	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	// 圆点半径
	private float radius = 4;
	// 无操作多久后淡出（毫秒），0为不淡出
	private int fadeOutTime = 0;
	// 是否居中显示
	private boolean mCentered = false;
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int currentScroll = 0;
	private int flowWidth = 0;
	private int lastCount = -1;

	// 淡出
	private final Runnable fadeRunnable = new Runnable() {
		@Override
		public void run() {
			Animation animation = new AlphaAnimation(1.0f, 0.0f);
			animation.setDuration(500);
			animation.setAnimationListener(CircleFlowIndicator.this);
			startAnimation(animation);
		}
	};

	public CircleFlowIndicator(Context context) {
		super(context);
		initColors(0xFFFFFFFF, 0xFFFFFFFF, STYLE_FILL, STYLE_STROKE);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		// 当前页圆点的画法，默认填充
		int activeType = a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL);
		int activeDefaultColor = 0xFFFFFFFF;
		int activeColor = a.getColor(R.styleable.CircleFlowIndicator_activeColor, activeDefaultColor);
		// 其他页圆点的画法，默认描边
		int inactiveType = a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE);
		int inactiveDefaultColor = 0x44FFFFFF;
		int inactiveColor = a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, inactiveDefaultColor);
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4.0f);
		fadeOutTime = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
		mCentered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		a.recycle();
		initColors(activeColor, inactiveColor, activeType, inactiveType);
	}

	private void initColors(int activeColor, int inactiveColor, int activeType, int inactiveType) {
		// The defaults differ: the inactive paint strokes for any value but STYLE_FILL, while the
		// active paint fills for any value but STYLE_STROKE.
		mPaintInactive.setStyle(inactiveType == STYLE_FILL ? Style.FILL : Style.STROKE);
		mPaintInactive.setColor(inactiveColor);
		mPaintActive.setStyle(activeType == STYLE_STROKE ? Style.STROKE : Style.FILL);
		mPaintActive.setColor(activeColor);
	}

	// 页数
	private int getCount() {
		// Without a ViewFlow three dots are drawn, so the view has a size and picture before one
		// is attached.
		return viewFlow != null ? viewFlow.getViewsCount() : 3;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		// 圆心间距
		float circleSeparation = 2 * radius + radius;
		// 居中时第一个圆点的偏移
		float centeringOffset = 0;
		int leftPadding = getPaddingLeft();
		if (mCentered) {
			// For 3 dots of radius 4 the row is 24 + 8 = 32 px, so a 100 px view without padding
			// shifts it by 34 px.
			float total = count * 2 * radius + (count - 1) * radius;
			centeringOffset = (getWidth() - leftPadding - getPaddingRight() - total) / 2;
		}
		// 画所有页的圆点
		for (int iLoop = 0; iLoop < count; iLoop++) {
			canvas.drawCircle(leftPadding + radius + (iLoop * circleSeparation) + centeringOffset,
					getPaddingTop() + radius, radius, mPaintInactive);
		}
		if (count == 0) {
			return;
		}
		float cx = 0;
		if (flowWidth != 0) {
			// 按滑动位置画当前页的圆点
			cx = (currentScroll * circleSeparation) / flowWidth;
		} else if (viewFlow != null) {
			// 尚未布局时按当前页位置画
			cx = viewFlow.getSelectedItemPosition() * circleSeparation;
		}
		canvas.drawCircle(leftPadding + radius + cx + centeringOffset, getPaddingTop() + radius, radius, mPaintActive);
	}

	@Override
	public void onSwitched(View view, int position) {
		checkCount();
		if (viewFlow != null) {
			flowWidth = viewFlow.getWidth();
			currentScroll = position * flowWidth;
		}
		invalidate();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		flowWidth = viewFlow.getWidth();
		currentScroll = viewFlow.getSelectedItemPosition() * flowWidth;
		checkCount();
		resetFade();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		setVisibility(View.VISIBLE);
		checkCount();
		resetFade();
		flowWidth = viewFlow.getWidth();
		currentScroll = h;
		invalidate();
	}

	// 页数变化时重新测量
	private void checkCount() {
		int count = getCount();
		if (count != lastCount) {
			lastCount = count;
			requestLayout();
		}
	}

	// 重新开始淡出计时
	private void resetFade() {
		if (fadeOutTime > 0) {
			// Cancelling the pending and any running fade first means only the latest scroll's
			// timer can hide the view.
			removeCallbacks(fadeRunnable);
			clearAnimation();
			postDelayed(fadeRunnable, fadeOutTime);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int measureSpec) {
		int result;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			int count = getCount();
			// The +1 covers the fraction lost when the float sum is cast to int; for 3 dots of
			// radius 4 without padding the width is 33.
			result = (int) (getPaddingLeft() + getPaddingRight() + (count * 2 * radius) + (count - 1) * radius + 1);
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int result;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Once the fade ends, the view stays invisible until onScrolled makes it visible.
		setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
