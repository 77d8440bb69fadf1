/*
 * Serves a fixed list of page Views to a ViewPager, adding each to the pager when it is shown and
 * removing it when it is dropped.
 */
package air.zhiji.app.control;

import java.util.LinkedList;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 表情分页适配器：每页是列表中的一个 View（一页表情的 GridView）。
 */
public class ThinkchatViewPagerAdapter extends PagerAdapter {
	private final LinkedList<View> mViewList;

	public ThinkchatViewPagerAdapter(LinkedList<View> viewList) {
		this.mViewList = viewList;
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same View instance is reused each time, so destroyItem must remove it; adding a View
		// that still has a parent throws.
		View view = mViewList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
