/*
 * Lays adapter items out in a row and moves them by changing the first item's offset, not by
 * scrolling the view. Drags and flings pass pixel deltas to scrollItems, which calls
 * layoutChildren. That method moves children past either edge into a recycle queue, asks the
 * adapter for new ones where there are gaps, clamps both ends and positions the rest. Adapter
 * changes, setAdapter and setSelection only reset state and request a layout.
 */
package air.zhiji.app.widget;

import java.util.LinkedList;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：子项从左到右排列，可拖动和快速滑动，只为可见的位置取 View，移出的 View 回收再用。
 * 点击子项交给 setOnItemClickListener 设的监听（子项自己处理点击时由子项处理）。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	// 第一个子 View 对应的位置，及其左边缘相对本控件左内边距的偏移（<= 0）
	private int mFirstPos = 0;
	private int mOffset = 0;
	/**
	 * Set by data changes and by setSelection, so that the next layoutChildren recycles every
	 * child first and rebuilds the row from the adapter at mFirstPos.
	 */
	private boolean mDataChanged = false;
	/**
	 * True once the current gesture is judged horizontal. It is reset on each ACTION_DOWN and
	 * returned from onInterceptTouchEvent, which takes the rest of the gesture away from the
	 * children.
	 */
	private boolean mScrolling = false;
	private int mLastFlingX = 0;
	// 高度不固定时用的子项高度，-1 表示还没量过
	private int mItemHeight = -1;
	/**
	 * Holds views removed from the row, which are handed back to the adapter as convertView; it is
	 * cleared in setAdapter because these views came from the old adapter.
	 */
	private final LinkedList<View> mRecycled = new LinkedList<View>();
	private Scroller mScroller;
	private GestureDetector mGesture;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			mItemHeight = -1;
			requestLayout();
		}

		// Unlike onChanged, which keeps the scroll position, an invalidation goes back to item 0
		// at offset 0.
		@Override
		public void onInvalidated() {
			mDataChanged = true;
			mItemHeight = -1;
			mFirstPos = 0;
			mOffset = 0;
			requestLayout();
		}
	};

	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			// Each frame scrolls by the change in x since the last frame. The loop ends when the
			// scroller finishes, and layoutChildren calls forceFinished at either end, which stops
			// a fling that hits an edge.
			if (mScroller.computeScrollOffset()) {
				int x = mScroller.getCurrX();
				scrollItems(x - mLastFlingX);
				mLastFlingX = x;
				postOnAnimation(this);
			}
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The direction is decided on the first qualifying scroll event, and a mostly
				// horizontal drag also stops the parent, such as a vertical list, from
				// intercepting.
				if (!mScrolling && Math.abs(distanceX) > Math.abs(distanceY)) {
					mScrolling = true;
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				if (mScrolling) {
					scrollItems((int) distanceX);
				}
				return mScrolling;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (!mScrolling) {
					return false;
				}
				mLastFlingX = 0;
				removeCallbacks(mFlingRunnable);
				// The fling starts from 0 with no bounds, so the scroller never clamps. Negating
				// velocityX gives deltas with the same sign as onScroll's distanceX, and the edges
				// are enforced by layoutChildren.
				mScroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
				postOnAnimation(mFlingRunnable);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
							&& e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
						// Children sit in adapter order starting at mFirstPos, so a tap on the
						// third child with mFirstPos 3 gives position 5.
						int position = mFirstPos + i;
						return performItemClick(child, position, mAdapter.getItemId(position));
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mScroller.forceFinished(true);
		mFirstPos = 0;
		mOffset = 0;
		mItemHeight = -1;
		removeAllViewsInLayout();
		mRecycled.clear();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * 把该位置的子项滚到最左边（超出时停在最后一项）。
	 */
	@Override
	public void setSelection(int position) {
		mScroller.forceFinished(true);
		// Negative positions become 0; positions past the end are clamped later in layoutChildren.
		// For example, with 5 items, setSelection(9) yields mFirstPos 4, and then the left side is
		// refilled if the row has room.
		mFirstPos = Math.max(0, position);
		mOffset = 0;
		mDataChanged = true;
		requestLayout();
	}

	private void scrollItems(int dx) {
		mOffset -= dx;
		layoutChildren();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mScrolling = false;
		}
		mGesture.onTouchEvent(ev);
		return mScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// ACTION_DOWN 已在 onInterceptTouchEvent 里交给手势识别
		if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
			mGesture.onTouchEvent(ev);
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			// 高度不固定时取第一项的高度
			if (mItemHeight < 0) {
				// Item 0 is built with a recycled view and put back in the queue, so the first
				// makeChild can reuse it. For example, an item of 120 with padding 10 and 10 gives
				// 140, which an AT_MOST of 100 cuts to 100.
				View first = mAdapter.getView(0, mRecycled.poll(), this);
				first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				mRecycled.add(first);
				mItemHeight = first.getMeasuredHeight();
			}
			int height = mItemHeight + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A child may have changed its size (a picture arrived), so measure the shown ones again.
		for (int i = 0; i < getChildCount(); i++) {
			measureItem(getChildAt(i));
		}
		layoutChildren();
	}

	private void layoutChildren() {
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			recycleAll();
			mDataChanged = false;
		}
		int count = mAdapter.getCount();
		if (count == 0) {
			recycleAll();
			mFirstPos = 0;
			mOffset = 0;
			return;
		}
		if (mFirstPos >= count) {
			recycleAll();
			mFirstPos = count - 1;
			mOffset = 0;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// This runs at most two passes; the second runs only after the row was shifted right at
		// the end of the data, to fill the space that opened on the left. For example, with width
		// 1000, five items of 300 and mFirstPos 3, items 3 and 4 end at 600, so the offset becomes
		// 400. The second pass then adds items 2 and 1 for an offset of -200, and item 4 ends
		// flush at 1000.
		for (int pass = 0; pass < 2; pass++) {
			// 左边移出的子项回收
			while (getChildCount() > 0 && mOffset + getChildAt(0).getMeasuredWidth() < 0) {
				mOffset += getChildAt(0).getMeasuredWidth();
				recycle(0);
				mFirstPos++;
			}
			// 左边空出时补上前面的子项
			while (mOffset > 0 && mFirstPos > 0) {
				mFirstPos--;
				mOffset -= makeChild(mFirstPos, 0).getMeasuredWidth();
			}
			if (mFirstPos == 0 && mOffset > 0) {
				mOffset = 0;
				mScroller.forceFinished(true);
			}
			// 右边补足
			int end = childrenRight();
			while (end < width && mFirstPos + getChildCount() < count) {
				end += makeChild(mFirstPos + getChildCount(), -1).getMeasuredWidth();
			}
			// 到了最后一项而右边还空着：整体右移，再回头补左边
			if (mFirstPos + getChildCount() == count && end < width && (mFirstPos > 0 || mOffset < 0)) {
				mOffset += width - end;
				mScroller.forceFinished(true);
			} else {
				break;
			}
		}
		// 右边移出的子项回收
		while (getChildCount() > 1 && childrenRight() - getChildAt(getChildCount() - 1).getMeasuredWidth() >= width) {
			recycle(getChildCount() - 1);
		}
		int x = getPaddingLeft() + mOffset;
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		invalidate();
	}

	private int childrenRight() {
		int end = mOffset;
		for (int i = 0; i < getChildCount(); i++) {
			end += getChildAt(i).getMeasuredWidth();
		}
		return end;
	}

	private View makeChild(int position, int index) {
		View child = mAdapter.getView(position, mRecycled.poll(), this);
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
		}
		// Index 0 puts the child first and -1 appends it; adding it in layout avoids requesting
		// another layout pass.
		addViewInLayout(child, index, lp, true);
		measureItem(child);
		return child;
	}

	private void measureItem(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Only a positive pixel width is measured exactly; WRAP_CONTENT and MATCH_PARENT widths
		// are both measured unspecified, so each item takes its own width.
		int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec;
		if (lp.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		} else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		}
		child.measure(widthSpec, heightSpec);
	}

	private void recycle(int index) {
		View child = getChildAt(index);
		removeViewInLayout(child);
		mRecycled.add(child);
	}

	private void recycleAll() {
		while (getChildCount() > 0) {
			recycle(getChildCount() - 1);
		}
	}
}
