/*
 * Draws 27 index characters evenly down its height and maps a touch to one by vertical position.
 * While a finger is down or moving it shows that character in the optional TextView and, when the
 * list's adapter, unwrapped from any wrapper, implements SectionIndexer, selects the position that
 * adapter returns; any other action hides the TextView.
 */
package com.ralrovel.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 联系人列表右侧的字母索引条（# A-Z）
 * 触摸某个字母时在悬浮窗口中显示该字母，并将列表定位到以该字母开头的第一个联系人
 * 列表的适配器需实现SectionIndexer，getPositionForSection的参数为字母的字符值
 */
public class ContactsListSideBar extends View {

	// 索引字母
	private static final char[] LETTERS = { '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L',
			'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	private ListView list;
	// 显示当前字母的悬浮窗口
	private TextView mDialogText;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ContactsListSideBar(Context context) {
		super(context);
		init();
	}

	public ContactsListSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ContactsListSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setColor(0xff595c61);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 设置要定位的列表
	 */
	public void setListView(ListView listView) {
		list = listView;
	}

	/**
	 * 设置显示当前字母的悬浮窗口
	 */
	public void setTextView(TextView dialogText) {
		mDialogText = dialogText;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			int height = getHeight();
			// The slot is y over height times 27: on a 540 px bar, y = 100 gives 5, the letter
			// 'E'. Touches past either end are clamped to the first or last slot.
			int idx = height > 0 ? (int) (event.getY() / height * LETTERS.length) : 0;
			if (idx >= LETTERS.length) {
				idx = LETTERS.length - 1;
			} else if (idx < 0) {
				idx = 0;
			}
			char letter = LETTERS[idx];
			if (mDialogText != null) {
				mDialogText.setVisibility(View.VISIBLE);
				mDialogText.setText(String.valueOf(letter));
			}
			SectionIndexer sectionIndexer = getSectionIndexer();
			if (sectionIndexer != null) {
				int position = sectionIndexer.getPositionForSection(letter);
				if (position != -1) {
					// -1 means no entry for that letter; the wrapped adapter's positions exclude
					// header views, so their count is added. list is non-null here because
					// getSectionIndexer returns null without one.
					list.setSelection(position + list.getHeaderViewsCount());
				}
			}
		} else if (mDialogText != null) {
			mDialogText.setVisibility(View.INVISIBLE);
		}
		// Returning true keeps the following move and up events coming to this view.
		return true;
	}

	// 取得列表适配器中的分组索引
	private SectionIndexer getSectionIndexer() {
		if (list == null) {
			return null;
		}
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof WrapperListAdapter) {
			adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = (float) getHeight() / LETTERS.length;
		paint.setTextSize(itemHeight * 0.7f);
		float widthCenter = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			// Text is 70% of the slot height with its baseline 20% of a slot above the slot's
			// bottom; on a 540 px bar the slot is 20 px, text 14 px, and 'A' sits at y = 36.
			canvas.drawText(String.valueOf(LETTERS[i]), widthCenter, itemHeight * (i + 1) - itemHeight * 0.2f, paint);
		}
	}
}
