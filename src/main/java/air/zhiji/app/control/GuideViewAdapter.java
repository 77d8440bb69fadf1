/*
 * Serves the guide pages through the shared pager adapter.
 */
package air.zhiji.app.control;

import java.util.ArrayList;
import java.util.LinkedList;

import android.view.View;
import android.widget.ImageView;

/**
 * 引导页适配器：每页是 pages 中的一个 View。dots（页码圆点）这里不用：Index 的翻页监听只看它的长度。
 */
public class GuideViewAdapter extends ThinkchatViewPagerAdapter {

	public GuideViewAdapter(ImageView[] dots, ArrayList<View> pages) {
		// Copies the list, so later changes to the caller's ArrayList do not reach the pager.
		super(new LinkedList<View>(pages));
	}
}
