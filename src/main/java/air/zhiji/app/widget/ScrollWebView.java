package air.zhiji.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its vertical scrolling: onPageEnd when the bottom of the page is shown,
 * onPageTop when the top is, onScrollChanged otherwise.
 */
public class ScrollWebView extends WebView {
	private OnScrollChangeListener mOnScrollChangeListener;

	public ScrollWebView(Context context) {
		super(context);
	}

	public ScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangeListener(OnScrollChangeListener listener) {
		mOnScrollChangeListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangeListener == null) {
			return;
		}
		// The content height is in CSS pixels; at the default zoom one is one density unit.
		float contentHeight = getContentHeight() * getResources().getDisplayMetrics().density;
		if (contentHeight - (getHeight() + getScrollY()) < 1) {
			mOnScrollChangeListener.onPageEnd(l, t, oldl, oldt);
		} else if (getScrollY() == 0) {
			mOnScrollChangeListener.onPageTop(l, t, oldl, oldt);
		} else {
			mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	public interface OnScrollChangeListener {
		public void onScrollChanged(int l, int t, int oldl, int oldt);

		public void onPageTop(int l, int t, int oldl, int oldt);

		public void onPageEnd(int l, int t, int oldl, int oldt);
	}
}
