// Stand-in for senab's ActionBar-PullToRefresh PullToRefreshLayout: a FrameLayout whose pull is played
// by startRefresh(); it calls the listener unless a refresh is under way, until setRefreshComplete().
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {
	private OnRefreshListener listener;
	private boolean refreshing;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Plays a pull on this layout. */
	public void startRefresh() {
		if (listener != null && !refreshing) {
			refreshing = true;
			listener.onRefreshStarted(this);
		}
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshComplete() {
		refreshing = false;
	}
}
