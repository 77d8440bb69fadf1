package air.zhiji.app.control;

import java.util.ArrayList;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 引导页适配器：每页是 pages 中的一个 View。dots（页码圆点）这里不用：Index 的翻页监听只看它的长度。
 */
public class GuideViewAdapter extends PagerAdapter {
	private final ArrayList<View> pageViews;

	public GuideViewAdapter(ImageView[] dots, ArrayList<View> pages) {
		this.pageViews = pages;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
