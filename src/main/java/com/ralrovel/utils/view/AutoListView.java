/*
 * A ListView subclass with a pull-down refresh header and a load-more footer. Touch events drive
 * the header through NONE, PULL, RELEASE and REFRESHING by changing its top padding; releasing in
 * RELEASE fires OnRefreshListener, and the caller must call onRefreshComplete to hide the header.
 * The view is its own scroll listener: it records the first visible item for the touch logic,
 * triggers loading when the footer is reached while idle, and forwards both callbacks to the
 * listener from setMyOnScrollListener. Loading is gated by isLoading and isLoadFull, which the
 * caller resets through onLoadComplete and setFooterState.
 */
package com.ralrovel.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrovel.utils.R;
import com.ralrovel.utils.utils.DateUtils;

/**
 * 带下拉刷新与加载更多的ListView
 * 头部（位置0）为下拉刷新布局，尾部（位置 条目数+1）为加载更多布局
 */
public class AutoListView extends ListView implements OnScrollListener {

	// 下拉超过头部高度再多出的距离，才进入“释放刷新”状态
	private static final int SPACE = 20;

	// 头部的四种状态：无、下拉、释放、刷新中
	private static final int NONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	/**
	 * While REFRESHING, touch moves and releases leave this state unchanged; only
	 * onRefreshComplete ends it.
	 */
	private int state = NONE;

	private View header;
	private View footer;
	// 头部控件
	private TextView tip;
	private TextView lastUpdate;
	private ImageView arrow;
	private ProgressBar refreshing;
	// 尾部控件
	private TextView noData;
	private TextView loadFull;
	private TextView more;
	private ProgressBar loading;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	/**
	 * startY is the touch Y where the pull began; headerContentInitialHeight is the layout's own
	 * top padding, restored while refreshing.
	 */
	private int startY;
	private int firstVisibleItem;
	private int headerContentInitialHeight;
	private int headerContentHeight;

	// 只有列表滑到顶部时按下，才记录下拉的起点
	private boolean isRecorded;
	// 是否正在加载更多
	private boolean isLoading;
	// 是否已全部加载（或没有数据），此时不再加载更多
	private boolean isLoadFull = true;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	// 外部设置的滚动监听
	private OnScrollListener myOnScrollListener;

	public AutoListView(Context context) {
		super(context);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 下拉刷新监听
	 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * 加载更多监听
	 */
	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/**
	 * 设置外部的滚动监听（本控件自身也需要监听滚动，故不能直接覆盖）
	 */
	public void setMyOnScrollListener(OnScrollListener onScrollListener) {
		this.myOnScrollListener = onScrollListener;
	}

	// 初始化组件
	private void initView(Context context) {
		// 箭头旋转效果
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(100);
		reverseAnimation.setFillAfter(true);

		LayoutInflater inflater = LayoutInflater.from(context);
		footer = inflater.inflate(R.layout.view_autolistview_footer, null);
		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		noData = (TextView) footer.findViewById(R.id.noData);
		more = (TextView) footer.findViewById(R.id.more);
		loading = (ProgressBar) footer.findViewById(R.id.loading);
		loadFull.setText(R.string.load_full);
		noData.setText(R.string.text_no_data);
		more.setText(R.string.text_loading);
		// 点击尾部立即加载更多
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});

		header = inflater.inflate(R.layout.view_autolistview_pull_to_refresh_header, null);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);
		refreshing = (ProgressBar) header.findViewById(R.id.refreshing);

		// 隐藏头部：测量头部高度后以负的上边距将其藏起
		headerContentInitialHeight = header.getPaddingTop();
		measureView(header);
		headerContentHeight = header.getMeasuredHeight();
		// Negative padding equal to the measured height pushes the header fully above the list; a
		// pull raises the padding toward zero.
		topPadding(-headerContentHeight);
		refreshHeaderViewByState();
		// 尾部初始不显示任何状态
		noData.setVisibility(View.GONE);
		loadFull.setVisibility(View.GONE);
		more.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);

		// Header and footer are non-selectable and count in getCount, so the footer is the last
		// position.
		this.addHeaderView(header, null, false);
		this.addFooterView(footer, null, false);
		this.setOnScrollListener(this);
	}

	// 开始刷新
	private void refresh() {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	// 开始加载更多
	private void load() {
		// isLoadFull starts true, so nothing loads until setFooterState(2); isLoading blocks
		// repeat calls from scrolling and footer clicks until onLoadComplete.
		if (isLoading || isLoadFull || onLoadListener == null) {
			return;
		}
		isLoading = true;
		onLoadListener.onLoad();
	}

	/**
	 * 下拉刷新结束后调用
	 */
	public void onRefreshComplete() {
		lastUpdate.setText(getContext().getString(R.string.lastUpdateTime) + DateUtils.getNowStringDate2());
		state = NONE;
		refreshHeaderViewByState();
	}

	/**
	 * 加载更多结束后调用
	 */
	public void onLoadComplete() {
		isLoading = false;
	}

	/**
	 * 根据数据加载的结果设置尾部状态
	 * 
	 * @param footerState 0：没有数据；1：已全部加载；2：还有更多数据（滑到底部或点击尾部时加载）
	 */
	public void setFooterState(int footerState) {
		// States 0 and 1 both stop further loading; 2 shows the loading text and progress bar
		// together and enables loading. Any other value hides every footer view and stops loading.
		isLoadFull = footerState != 2;
		noData.setVisibility(footerState == 0 ? View.VISIBLE : View.GONE);
		loadFull.setVisibility(footerState == 1 ? View.VISIBLE : View.GONE);
		more.setVisibility(footerState == 2 ? View.VISIBLE : View.GONE);
		loading.setVisibility(footerState == 2 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		if (myOnScrollListener != null) {
			myOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动停止且尾部可见时加载更多
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			load();
		}
		if (myOnScrollListener != null) {
			myOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * 监听触摸事件，解读下拉手势
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press below the top is ignored here; whenMove can still start recording if the
			// list reaches the top during the drag.
			if (firstVisibleItem == 0) {
				isRecorded = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Releasing short of the threshold cancels the pull; releasing past it switches to
			// REFRESHING and calls the listener. isRecorded is cleared so the next gesture takes a
			// new start point.
			if (state == PULL) {
				state = NONE;
				refreshHeaderViewByState();
			} else if (state == RELEASE) {
				state = REFRESHING;
				refreshHeaderViewByState();
				refresh();
			}
			isRecorded = false;
			break;
		case MotionEvent.ACTION_MOVE:
			whenMove(ev);
			break;
		}
		return super.onTouchEvent(ev);
	}

	// 根据下拉距离刷新头部状态
	private void whenMove(MotionEvent ev) {
		int tmpY = (int) ev.getY();
		if (!isRecorded) {
			if (firstVisibleItem != 0) {
				return;
			}
			isRecorded = true;
			startY = tmpY;
		}
		int space = tmpY - startY;
		// With an 80 px header, a 50 px drag gives padding -30 and shows 50 px of the header; a
		// drag beyond 100 px (height plus SPACE) enters RELEASE.
		int topPadding = space - headerContentHeight;
		switch (state) {
		case NONE:
			// The first downward move only switches to PULL; padding follows from the next move
			// on.
			if (space > 0) {
				state = PULL;
				refreshHeaderViewByState();
			}
			break;
		case PULL:
			topPadding(topPadding);
			if (space > headerContentHeight + SPACE) {
				state = RELEASE;
				refreshHeaderViewByState();
			} else if (space <= 0) {
				state = NONE;
				refreshHeaderViewByState();
			}
			break;
		case RELEASE:
			topPadding(topPadding);
			if (space > 0 && space < headerContentHeight + SPACE) {
				state = PULL;
				refreshHeaderViewByState();
			} else if (space <= 0) {
				state = NONE;
				refreshHeaderViewByState();
			}
			break;
		default:
			break;
		}
	}

	// 调整头部距顶部的距离
	private void topPadding(int topPadding) {
		header.setPadding(header.getPaddingLeft(), topPadding, header.getPaddingRight(), header.getPaddingBottom());
		header.invalidate();
	}

	// 根据当前状态调整头部
	private void refreshHeaderViewByState() {
		// NONE hides the header and resets the arrow image; PULL and RELEASE turn the arrow back
		// or forward with the 100 ms animations; REFRESHING shows the whole header at its original
		// padding with only the progress bar visible.
		switch (state) {
		case NONE:
			topPadding(-headerContentHeight);
			tip.setText(R.string.pull_to_refresh);
			refreshing.setVisibility(View.GONE);
			arrow.clearAnimation();
			arrow.setImageResource(R.drawable.pull_to_refresh_arrow);
			break;
		case PULL:
			arrow.setVisibility(View.VISIBLE);
			tip.setVisibility(View.VISIBLE);
			lastUpdate.setVisibility(View.VISIBLE);
			refreshing.setVisibility(View.GONE);
			tip.setText(R.string.pull_to_refresh);
			arrow.clearAnimation();
			arrow.startAnimation(reverseAnimation);
			break;
		case RELEASE:
			arrow.setVisibility(View.VISIBLE);
			tip.setVisibility(View.VISIBLE);
			lastUpdate.setVisibility(View.VISIBLE);
			refreshing.setVisibility(View.GONE);
			tip.setText(R.string.release_to_refresh);
			arrow.clearAnimation();
			arrow.startAnimation(animation);
			break;
		case REFRESHING:
			topPadding(headerContentInitialHeight);
			refreshing.setVisibility(View.VISIBLE);
			arrow.clearAnimation();
			arrow.setVisibility(View.GONE);
			tip.setVisibility(View.GONE);
			lastUpdate.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	// 测量头部的高度
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			// A view inflated without a parent has no layout params, so full width and
			// wrap-content height are assumed. Measured before it is attached, the header gets an
			// unconstrained height unless the params set a positive fixed height.
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 下拉刷新接口
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * 加载更多接口
	 */
	public interface OnLoadListener {
		public void onLoad();
	}
}
