/*
 * Adds a footer row at construction and calls the listener's onLoadMore or onRefresh from two
 * triggers: a tap on that footer, or a finger-driven over-scroll at either end of the list.
 * mPulled stops one pull from firing twice. It is set when an over-scroll triggers and cleared
 * only at the next ACTION_DOWN. Load-more is off until setPullLoadEnable(true) is called, while
 * refresh is on by default.
 */
package air.zhiji.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView with a "load more" footer (XListViewFooter). Tapping the footer, or pulling up past the
 * end of the list, calls IXListViewListener.onLoadMore while load-more is enabled; pulling down
 * past the top calls onRefresh while refresh is enabled. Each pull gesture calls at most once.
 */
public class XListView extends ListView {
	private IXListViewListener mListViewListener;
	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad = false;
	private boolean mEnablePullRefresh = true;
	private boolean mPulled = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The footer is added once per instance, from both constructors, so it is always the list's
	 * last row.
	 */
	private void init(Context context) {
		mFooterView = new XListViewFooter(context);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	// 添加广告头
	public void SetHeadAd(View view) {
		addHeaderView(view);
	}

	// 移除广告头
	public void SetRemoveAd(View view) {
		removeHeaderView(view);
	}

	/**
	 * Both the footer tap and the pull-up pass through here, so with load-more off or no listener
	 * set, both do nothing.
	 */
	private void startLoadMore() {
		if (mEnablePullLoad && mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A new finger on the screen starts a new gesture, which may trigger once more.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mPulled = false;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Only over-scroll driven by touch counts, so a fling that hits an edge triggers nothing.
		if (isTouchEvent && !mPulled) {
			// A positive deltaY pulls past the bottom. getCount includes headers and the footer,
			// so the footer row must be on screen. mPulled is set even when startLoadMore does
			// nothing because load-more is off.
			if (deltaY > 0 && getLastVisiblePosition() == getCount() - 1) {
				mPulled = true;
				startLoadMore();
			} else if (deltaY < 0 && getFirstVisiblePosition() == 0 && mEnablePullRefresh && mListViewListener != null) {
				mPulled = true;
				mListViewListener.onRefresh();
			}
		}
		// Always passed on to the ListView, so the normal over-scroll still happens after a
		// trigger.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				maxOverScrollY, isTouchEvent);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
