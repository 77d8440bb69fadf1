// Stand-in for handmark's PullToRefreshAdapterViewBase: forwards the list-style calls to the inner
// AbsListView, and pulls up when a scroll comes to rest with the last item in view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {
	private AbsListView.OnScrollListener onScrollListener;
	private View emptyView;
	private boolean lastItemVisible;
	private boolean scrolling;
	private boolean inLayout;

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(view, scrollState);
				}
				boolean endOfScroll = scrolling && scrollState == SCROLL_STATE_IDLE;
				scrolling = scrollState != SCROLL_STATE_IDLE;
				if (endOfScroll && lastItemVisible) {
					pullUp();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
				if (onScrollListener != null) {
					onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	/** Shows the view in this frame while the adapter is empty. */
	public final void setEmptyView(View newEmptyView) {
		if (emptyView != null) {
			removeView(emptyView);
		}
		if (newEmptyView.getParent() instanceof ViewGroup) {
			((ViewGroup) newEmptyView.getParent()).removeView(newEmptyView);
		}
		addView(newEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mRefreshableView.setEmptyView(newEmptyView);
		emptyView = newEmptyView;
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		onScrollListener = listener;
	}

	public final int getFirstVisiblePosition() {
		return mRefreshableView.getFirstVisiblePosition();
	}

	/**
	 * As on a ListView: the inner list's child (a row on screen). This frame's own measure and layout
	 * still see its own children, and other callers get them where the list has no such row.
	 */
	@Override
	public View getChildAt(int index) {
		View row = inLayout ? null : mRefreshableView.getChildAt(index);
		return row != null ? row : super.getChildAt(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		inLayout = true;
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} finally {
			inLayout = false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		inLayout = true;
		try {
			super.onLayout(changed, left, top, right, bottom);
		} finally {
			inLayout = false;
		}
	}
}
