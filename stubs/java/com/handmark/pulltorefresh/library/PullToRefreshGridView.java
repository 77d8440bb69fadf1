// Stand-in for handmark's PullToRefreshGridView: a pull-to-refresh frame around a real GridView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {
	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView grid = new GridView(context, attrs);
		// Here the grid gets android.R.id.list, unlike the library's own generated gridview id.
		grid.setId(android.R.id.list);
		return grid;
	}
}
