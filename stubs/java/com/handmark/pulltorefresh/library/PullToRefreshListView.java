// Stand-in for handmark's PullToRefreshListView: a pull-to-refresh frame around a real ListView. As in the
// library, the list's first row is the pull header, so item positions count it (the callers take position - 1).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context, attrs);
		list.setId(android.R.id.list);
		list.addHeaderView(new android.view.View(context), null, false);
		return list;
	}
}
