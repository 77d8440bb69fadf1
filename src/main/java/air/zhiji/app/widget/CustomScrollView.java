/*
 * Forwards each vertical scroll position to a single OnBorderListener and tells it when the top or
 * the bottom of the first child is reached; with no listener set, nothing is reported.
 */
package air.zhiji.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports every vertical scroll position (onSlide) and reaching the top or the
 * bottom of its content.
 */
public class CustomScrollView extends ScrollView {
	private OnBorderListener mOnBorderListener;

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnBorderListener(OnBorderListener listener) {
		mOnBorderListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnBorderListener == null) {
			return;
		}
		mOnBorderListener.onSlide(t);
		View content = getChildAt(0);
		// onSlide has already run, and at most one edge fires per change. For example, with a view
		// height of 800 and content of 2000, onBottom fires once t reaches 1200.
		if (t == 0) {
			mOnBorderListener.onTop();
		} else if (content != null && t + getHeight() >= content.getMeasuredHeight()) {
			mOnBorderListener.onBottom();
		}
	}

	public interface OnBorderListener {
		public void onTop();

		public void onBottom();

		public void onSlide(int scrollY);
	}
}
