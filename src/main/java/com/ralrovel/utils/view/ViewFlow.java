/*
 * A horizontally paged AdapterView that keeps only a window of pages as children: the current page
 * plus up to mSideBuffer pages on each side, laid side by side one view-width apart. A drag moves
 * scrollX directly. On release, snapToScreen starts a Scroller, which mScrollRunnable drives
 * through computeScroll. When the scroller stops, postViewSwitched shifts the window: it drops
 * pages at one end, asks the adapter for new pages at the other, and jumps the scroll back onto
 * the current page. mCurrentAdapterIndex and mCurrentBufferIndex must always move together,
 * because scrollX is relative to the window and onScrollChanged converts it to a whole-list
 * position for the FlowIndicator. setAdapter, setSelection and data changes rebuild the window
 * from scratch.
 */
package com.ralrovel.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.ralrovel.utils.R;

import java.util.LinkedList;

/**
 * 横向分页切换的AdapterView
 * 只加载当前页及其左右各 sidebuffer 页，滑动切换时滚动加载；配合FlowIndicator显示当前页
 */
public class ViewFlow extends AdapterView<Adapter> {

	// 快速滑动切换页的最小速度
	private static final int SNAP_VELOCITY = 1000;
	/**
	 * Value of mNextScreen when no snap is pending; the runnable, onLayout and computeScroll all
	 * test for it.
	 */
	private static final int INVALID_SCREEN = -1;
	// 触摸状态：静止、滑动中
	private final static int TOUCH_STATE_REST = 0;
	/**
	 * Intercept and touch handling share this state. SCROLLING means this view owns the gesture
	 * and moves scrollX itself.
	 */
	private final static int TOUCH_STATE_SCROLLING = 1;

	// 已加载的页（缓冲区）
	private LinkedList<View> mLoadedViews;
	// 当前页在缓冲区中的下标
	private int mCurrentBufferIndex;
	// 当前页在适配器中的位置
	private int mCurrentAdapterIndex;
	// 当前页左右各缓冲的页数
	private int mSideBuffer = 3;
	/**
	 * Animates scrollX between pages. While it runs, snapToScreen ignores new requests and
	 * onLayout does not re-pin the scroll.
	 */
	private Scroller mScroller;
	/**
	 * Exists from the first tracked event until UP or CANCEL recycles it; null between gestures.
	 */
	private VelocityTracker mVelocityTracker;
	private int mTouchState = TOUCH_STATE_REST;
	/**
	 * Last x that a drag delta was measured from. It is updated only when a move is applied, so
	 * small moves below the slop add up.
	 */
	private float mLastMotionX;
	private int mTouchSlop;
	/**
	 * Flings are capped at this speed, in pixels per second, before being compared with
	 * SNAP_VELOCITY.
	 */
	private int mMaximumVelocity;
	// 当前显示的子View下标
	private int mCurrentScreen;
	/**
	 * Child index that the running snap will land on. snapToScreen sets it; computeScroll consumes
	 * it once the scroller finishes.
	 */
	private int mNextScreen = INVALID_SCREEN;
	/**
	 * Target minus old screen, for example +1 for one page to the right. postViewSwitched shifts
	 * the window by that many pages.
	 */
	private int mLastScrollDirection;
	private Adapter mAdapter;
	private AdapterDataSetObserver mDataSetObserver;
	/**
	 * Optional; when set, it is told every scroll position and every page switch.
	 */
	private FlowIndicator mIndicator;

	// 滚动动画驱动
	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			computeScroll();
			// Reposts every animation frame while the scroller runs, plus at least once more after
			// it stops. That extra pass lets computeScroll commit mNextScreen and reset it to
			// INVALID_SCREEN, which ends the loop.
			if (!mScroller.isFinished() || mNextScreen != INVALID_SCREEN) {
				postOnAnimation(this);
			}
		}
	};

	/**
	 * 页切换监听
	 */
	public static interface ViewSwitchListener {

		/**
		 * 切换到新的页时调用
		 * 
		 * @param view 当前页
		 * @param position 当前页在适配器中的位置
		 */
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	/**
	 * A side buffer of 3, for example, keeps up to 7 pages loaded: the current page and three on
	 * each side.
	 */
	public ViewFlow(Context context, int sideBuffer) {
		super(context);
		mSideBuffer = sideBuffer;
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads sidebuffer from the XML attributes, with the same default of 3 as the field. The
		// TypedArray is recycled right after reading.
		TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = styledAttrs.getInt(R.styleable.ViewFlow_sidebuffer, 3);
		styledAttrs.recycle();
		init();
	}

	/**
	 * Shared by all constructors. Touch slop and maximum fling velocity come from
	 * ViewConfiguration, scaled for the screen density.
	 */
	private void init() {
		mLoadedViews = new LinkedList<View>();
		mScroller = new Scroller(getContext());
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * 页数
	 */
	public int getViewsCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The offered width is used whatever its mode, so each page is exactly as wide as the
		// spec's size.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		final int count = getChildCount();
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// Without an exact height, children are first measured with the parent's height spec to
		// find the tallest page. AT_MOST caps that height; UNSPECIFIED takes it whole. For
		// example, pages of 300 and 500 under AT_MOST 400 give 400.
		if (heightMode != MeasureSpec.EXACTLY) {
			// 高度不确定时取最高的页
			int maxHeight = 0;
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				child.measure(childWidthSpec, heightMeasureSpec);
				maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			}
			height = heightMode == MeasureSpec.AT_MOST ? Math.min(maxHeight, height) : maxHeight;
		}
		setMeasuredDimension(width, height);
		// 每页与本控件同宽同高
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		// The second pass forces every child to the final width and height. That is what makes
		// scrollX = screen × width land exactly on a page.
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed left to right from x = 0 in window order, so child i starts at i ×
		// width. GONE children take no space.
		int childLeft = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		// 未在滑动时，停在当前页
		if (mScroller.isFinished() && mTouchState == TOUCH_STATE_REST && mNextScreen == INVALID_SCREEN) {
			// Re-pins scrollX after a size change or a window rebuild. It is skipped during a drag
			// or snap so layout does not fight the animation.
			scrollToScreen();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With no pages there is nothing to drag, so the gesture is left to the parent.
		if (getChildCount() == 0) {
			return false;
		}
		final float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			obtainVelocityTracker(ev);
			mLastMotionX = x;
			// A down while a snap is still running starts intercepting at once, so the page can be
			// caught mid-animation.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			obtainVelocityTracker(ev);
			// Only horizontal distance counts; vertical movement alone never takes the gesture
			// from the page.
			if (Math.abs(x - mLastMotionX) > mTouchSlop) {
				// 横向移动超过阈值，由本控件处理滑动
				mTouchState = TOUCH_STATE_SCROLLING;
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			releaseVelocityTracker();
			break;
		}
		// Returning true takes the rest of the gesture from the child page and sends it to
		// onTouchEvent.
		return mTouchState == TOUCH_STATE_SCROLLING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		// Every event feeds the tracker, including a DOWN that no child consumed, so the speed at
		// UP covers the whole gesture.
		obtainVelocityTracker(ev);
		final float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 正在滚动时按下则停止滚动
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - mLastMotionX) > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				// deltaX is positive when the finger moves left, which scrolls toward later pages.
				final int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				final int scrollX = getScrollX();
				if (deltaX < 0) {
					if (scrollX > 0) {
						// Dragging right is clamped so scrollX never goes below 0. For example,
						// scrollX 30 with delta -50 scrolls by -30.
						scrollBy(Math.max(-scrollX, deltaX), 0);
					}
				} else if (deltaX > 0) {
					// Distance until the last child's right edge meets this view's right edge.
					// Clamping a left drag to it stops any blank area appearing past the last
					// loaded page.
					final int availableToScroll = getChildAt(getChildCount() - 1).getRight() - scrollX - getWidth();
					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, deltaX), 0);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				// Units of 1000 give pixels per second. Positive x velocity is a rightward fling.
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				// A fling faster than SNAP_VELOCITY moves exactly one page even when less than
				// half of it was dragged. The bounds keep the target inside the loaded window.
				if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
					// 向右快速滑动，显示左边一页
					snapToScreen(mCurrentScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
					// 向左快速滑动，显示右边一页
					snapToScreen(mCurrentScreen + 1);
				} else {
					// A slow release lands on whichever page covers the centre of the view.
					snapToDestination();
				}
			}
			mTouchState = TOUCH_STATE_REST;
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture still snaps, so the view never rests between two pages.
			snapToDestination();
			mTouchState = TOUCH_STATE_REST;
			releaseVelocityTracker();
			break;
		}
		// Every event is claimed while pages exist, so the rest of the gesture keeps arriving
		// here.
		return true;
	}

	/**
	 * Creates the tracker lazily on the first event of a gesture; releaseVelocityTracker recycles
	 * it at the end.
	 */
	private void obtainVelocityTracker(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// 缓冲区内的滚动位置换算成整体的滚动位置
			int hPerceived = h + (mCurrentAdapterIndex - mCurrentBufferIndex) * getWidth();
			// Example: current adapter page 5 at buffer index 3 with width 100. The window starts
			// at page 2, so scrollX 300 is reported as 500, as if all pages were laid out.
			mIndicator.onScrolled(hPerceived, v, oldh, oldv);
		}
	}

	// 滑动到最近的一页
	private void snapToDestination() {
		final int screenWidth = getWidth();
		// Before the first layout the width is 0, and the division below would fail.
		if (screenWidth == 0) {
			return;
		}
		// Rounds to the nearest page. With width 100, scrollX 149 gives page 1 and scrollX 150
		// gives page 2.
		final int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
		snapToScreen(whichScreen);
	}

	// 滑动到指定的页
	private void snapToScreen(int whichScreen) {
		// A snap already in progress wins; later requests are dropped rather than queued.
		if (!mScroller.isFinished()) {
			return;
		}
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mLastScrollDirection = whichScreen - mCurrentScreen;
		mNextScreen = whichScreen;
		final int newX = whichScreen * getWidth();
		final int delta = newX - getScrollX();
		// The duration is twice the distance in milliseconds, for example 240 px takes 480 ms.
		// scrollX is relative to the window, so newX is the page's slot within the loaded
		// children.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
		// Removing before posting keeps a single animation loop running.
		removeCallbacks(mScrollRunnable);
		postOnAnimation(mScrollRunnable);
	}

	@Override
	public void computeScroll() {
		// The framework calls this while drawing, and mScrollRunnable calls it each frame. While
		// the scroller runs, scrollX follows it; after it stops, the pending target becomes
		// current and the window is shifted.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != INVALID_SCREEN) {
			// Clamped again because the child count may have changed while the animation ran.
			mCurrentScreen = Math.max(0, Math.min(mNextScreen, getChildCount() - 1));
			mNextScreen = INVALID_SCREEN;
			postViewSwitched(mLastScrollDirection);
		}
	}

	// 显示缓冲区中的指定页
	private void setVisibleView(int indexInBuffer) {
		// Clamping keeps mCurrentScreen a valid child index even for an empty window, where it
		// becomes 0.
		mCurrentScreen = Math.max(0, Math.min(indexInBuffer, getChildCount() - 1));
		int oldX = getScrollX();
		scrollToScreen();
		// scrollTo calls onScrollChanged only when the position actually changes, so this check
		// detects a silent jump.
		if (oldX == getScrollX()) {
			// 位置未变时也要通知指示器
			onScrollChanged(getScrollX(), getScrollY(), oldX, getScrollY());
		}
	}

	private void scrollToScreen() {
		// Stopping the scroller makes the jump immediate and prevents a later frame from moving
		// the scroll back.
		mScroller.forceFinished(true);
		scrollTo(mCurrentScreen * getWidth(), 0);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// The plain AdapterView entry point starts on the first page.
		setAdapter(adapter, 0);
	}

	/**
	 * 设置适配器并显示指定的页
	 */
	public void setAdapter(Adapter adapter, int initialPosition) {
		// Detaching from the old adapter stops its changes from reloading this view.
		if (mAdapter != null && mDataSetObserver != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mDataSetObserver = new AdapterDataSetObserver();
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// A null or empty adapter leaves no pages and resets both indexes to 0.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			mLoadedViews.clear();
			removeAllViewsInLayout();
			mCurrentAdapterIndex = 0;
			mCurrentBufferIndex = 0;
			requestLayout();
			return;
		}
		setSelection(initialPosition);
	}

	@Override
	public View getSelectedView() {
		// Null when the window is empty, for example after an empty adapter.
		return (mCurrentBufferIndex >= 0 && mCurrentBufferIndex < mLoadedViews.size()) ? mLoadedViews
				.get(mCurrentBufferIndex) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	/**
	 * 设置指示器
	 */
	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	/**
	 * 直接显示指定位置的页（无滑动动画）
	 */
	@Override
	public void setSelection(int position) {
		// Cancels any pending snap first, so computeScroll cannot later apply an old target on top
		// of the new position.
		mNextScreen = INVALID_SCREEN;
		mScroller.forceFinished(true);
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// Out-of-range positions are clamped. For example, -2 gives 0, and 10 with 3 pages gives
		// 2.
		position = Math.max(position, 0);
		position = Math.min(position, mAdapter.getCount() - 1);
		mCurrentAdapterIndex = position;
		// Rebuilds the window around the position, jumps the scroll to it without animation, then
		// notifies once.
		resetFocus();
		setVisibleView(mCurrentBufferIndex);
		notifySwitched();
	}

	// 按当前位置重新加载缓冲区
	private void resetFocus() {
		// Loads adapter positions position - sideBuffer through position + sideBuffer, clipped to
		// the adapter. For example, position 1 with side buffer 3 and 10 pages loads 0 to 4, with
		// the current page at buffer index 1.
		mLoadedViews.clear();
		removeAllViewsInLayout();
		int start = Math.max(0, mCurrentAdapterIndex - mSideBuffer);
		int end = Math.min(mAdapter.getCount(), mCurrentAdapterIndex + mSideBuffer + 1);
		for (int i = start; i < end; i++) {
			// Every page comes from a fresh getView call, because makeAndAddView passes no
			// recycled view.
			mLoadedViews.addLast(makeAndAddView(i, true));
			if (i == mCurrentAdapterIndex) {
				mCurrentBufferIndex = mLoadedViews.size() - 1;
			}
		}
		requestLayout();
	}

	// 滑动切换页后，移动缓冲区
	private void postViewSwitched(int direction) {
		// Direction 0 means the snap returned to the page it started from, so the window stays as
		// it is.
		if (direction == 0 || mAdapter == null) {
			return;
		}
		int step = direction > 0 ? 1 : -1;
		// Shifts one page per step, so a multi-page snap repeats the shift. It stops early at
		// either end of the adapter.
		for (int n = Math.abs(direction); n > 0; n--) {
			if (step > 0) {
				if (mCurrentAdapterIndex >= mAdapter.getCount() - 1) {
					break;
				}
				mCurrentAdapterIndex++;
				mCurrentBufferIndex++;
				// 移除缓冲区外的页
				if (mCurrentAdapterIndex > mSideBuffer) {
					// The first page is dropped only once a full side buffer lies to the left of
					// the new current page. With side buffer 3, reaching page 4 drops page 0,
					// while reaching pages 1 to 3 keeps it. Removing the head also moves every
					// buffer index down by one.
					removeViewInLayout(mLoadedViews.removeFirst());
					mCurrentBufferIndex--;
				}
				// 加载新进入缓冲区的页
				int newBufferIndex = mCurrentAdapterIndex + mSideBuffer;
				// The page sideBuffer ahead is appended only if it exists. For example, current 8
				// with 10 pages and side buffer 3 appends nothing.
				if (newBufferIndex < mAdapter.getCount()) {
					mLoadedViews.addLast(makeAndAddView(newBufferIndex, true));
				}
			} else {
				if (mCurrentAdapterIndex <= 0) {
					break;
				}
				mCurrentAdapterIndex--;
				mCurrentBufferIndex--;
				// 移除缓冲区外的页
				if (mAdapter.getCount() - 1 - mCurrentAdapterIndex > mSideBuffer) {
					// The last page is dropped only if more than sideBuffer pages follow the new
					// current page. With 10 pages and side buffer 3, moving from 6 to 5 drops page
					// 9, while moving from 7 to 6 keeps the clipped window.
					removeViewInLayout(mLoadedViews.removeLast());
				}
				// 加载新进入缓冲区的页
				int newBufferIndex = mCurrentAdapterIndex - mSideBuffer;
				// A page added at the front moves every existing buffer index up by one, hence the
				// increment.
				if (newBufferIndex > -1) {
					mLoadedViews.addFirst(makeAndAddView(newBufferIndex, false));
					mCurrentBufferIndex++;
				}
			}
		}
		requestLayout();
		// After the shift, scrollX jumps to the current page's new slot, so the same page stays on
		// screen without visible motion.
		setVisibleView(mCurrentBufferIndex);
		notifySwitched();
	}

	// 通知指示器当前页已切换
	private void notifySwitched() {
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
	}

	// 从适配器取得页并加入布局
	private View makeAndAddView(int position, boolean addToEnd) {
		// No recycled view is passed, so the adapter builds a new page each time.
		View child = mAdapter.getView(position, null, this);
		ViewParent parent = child.getParent();
		// A view can have only one parent, so a page still attached elsewhere is detached first.
		if (parent instanceof ViewGroup && parent != this) {
			((ViewGroup) parent).removeView(child);
		}
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// Index -1 appends at the right end and 0 prepends. The in-layout add does not request a
		// layout, so callers request one after changing the window.
		addViewInLayout(child, addToEnd ? -1 : 0, p, true);
		return child;
	}

	/**
	 * 适配器数据变化时重新加载
	 */
	class AdapterDataSetObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			// An empty adapter clears the window; listeners are then notified with a null selected
			// view and position 0.
			if (mAdapter.getCount() == 0) {
				mLoadedViews.clear();
				removeAllViewsInLayout();
				mCurrentAdapterIndex = 0;
				mCurrentBufferIndex = 0;
				requestLayout();
				notifySwitched();
				return;
			}
			// Any other change rebuilds the whole window at the same position, clamped if the
			// count shrank.
			setSelection(mCurrentAdapterIndex);
		}

		@Override
		public void onInvalidated() {
		}
	}
}
