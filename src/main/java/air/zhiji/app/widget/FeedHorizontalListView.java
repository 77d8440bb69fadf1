/*
 * Adds only the two constructors; all behaviour, including item clicks and setSelection, comes
 * unchanged from HorizontalListView.
 */
package air.zhiji.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 档案页的动态相册横向列表（HlvFeed），与 HorizontalListView 相同：点击由 setOnItemClickListener 处理，
 * setSelection 把某张图滚到最左边。
 */
public class FeedHorizontalListView extends HorizontalListView {

	public FeedHorizontalListView(Context context) {
		super(context);
	}

	public FeedHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
