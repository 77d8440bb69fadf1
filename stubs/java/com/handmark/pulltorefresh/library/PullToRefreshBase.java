// Stand-in for handmark's PullToRefresh library: PullToRefreshBase, a frame around one refreshable view.
// A pull is played by pullDown() and pullUp() (the list and grid also pull up when scrolled to their
// end); it calls the OnRefreshListener2 unless a refresh is under way, until onRefreshComplete().
// The mode starts as BOTH; PULL_DOWN_TO_REFRESH stops pulls up.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public enum Mode {
		PULL_DOWN_TO_REFRESH, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T mRefreshableView;
	private Mode mode = Mode.BOTH;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The inner view, built from the same XML attributes. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	public final void onRefreshComplete() {
		refreshing = false;
	}

	/** Plays a pull down from the top. */
	public final void pullDown() {
		if (listener != null && !refreshing) {
			refreshing = true;
			listener.onPullDownToRefresh(this);
		}
	}

	/** Plays a pull up from the end, if the mode allows it. */
	public final void pullUp() {
		if (listener != null && !refreshing && mode == Mode.BOTH) {
			refreshing = true;
			listener.onPullUpToRefresh(this);
		}
	}
}
