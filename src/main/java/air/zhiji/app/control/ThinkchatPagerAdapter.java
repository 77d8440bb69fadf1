/*
 * Abstract base for pager adapters that redeclares the View-based PagerAdapter callbacks as
 * abstract, so a concrete subclass must implement each of them. It adds its own single-listener
 * change notification: a subclass calls notifyDataSetChanged, which reaches only the
 * DataSetObserver last set. getItemPosition returns POSITION_UNCHANGED unless overridden, so
 * existing pages keep their place on refresh.
 */
package air.zhiji.app.control;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;

// 提供用于分页Viewer适配器抽象类继承父类PagerAdapter
public abstract class ThinkchatPagerAdapter extends PagerAdapter{

    // 分页数据发生变化时通知的监听接口
	private DataSetObserver mObserver;
	
	// 返回不需要更新位置
    public static final int POSITION_UNCHANGED =-1;
    
    // 返回加载Viewer必须从新生成位置
    public static final int POSITION_NONE =-2;
	
	/**
	 * 从Viewer容器中移除没有显示的View
	 */
	public abstract void destroyItem(View container, int position, Object object);

	/**
	 * 获取分页Viewer总数（一般表示为tab的总数）
	 */
	public abstract int getCount();

	/**
	 * 初始化pager（View）下面的个体——即定义pager上每个tab的内容。
	 * 先建立container 即pager中container.addView(XXX)，最后返回container
	 */
	public abstract Object instantiateItem(View container, int position);
	
	/**
	 * 判断每个实例化的view是否与 面板容器 一个对象关联
	 */
	public abstract boolean isViewFromObject(View view, Object obj);
	
	/**
	 * 当Viewer预加载或去除完后执行
	 */
	public abstract void finishUpdate(View container);
	
	/**
	 * 保存当前状态，返回状态变化
	 */
	public abstract Parcelable saveState();
	
	/**
	 * 启动Viewer的预加载
	 */
	public abstract void startUpdate(View container);
	
	/**
	 * 恢复保存的当前状态
	 */
	public abstract void restoreState(Parcelable state, ClassLoader loader);
	
	/**
	 * 返回位置不需要更新
	 */
	public int getItemPosition(Object object) {
	    // A subclass must override this to return POSITION_NONE when a page should be rebuilt.
	    return POSITION_UNCHANGED;
	}
	
	// 设置数据发生变化实现方法后反馈接口
	public void setDataSetObserver(DataSetObserver observer) {
	    // Only one observer is kept; a new call replaces the previous one and null detaches it.
	    mObserver = observer;
	}
	
	// 派发数据发生变化的消息
	public void notifyDataSetChanged() {
        if (mObserver != null) {
            // Nothing happens when no observer has been set.
            mObserver.onDataSetChanged();
        }
    }
	
	// 数据变化监听接口
	public interface DataSetObserver {
        public void onDataSetChanged();
    }
}
