/*
 * Shows a reply thread as recycled rows with one text each. The row text comes from Template1 and
 * is styled by who sent it and by the review status held in IsSelf and Mstatus. The default text
 * colours of the first inflated row are kept and put back on every bind, so a system notice's red
 * does not carry over when its view is reused.
 */
package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.model.ContentViewHolder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 回复列表
 */
public class OneOffReplyAdapter extends BaseAdapter {
	private ErrorReporter errorHandler = null;
	private Context Acontext = null;
	private ArrayList<HashMap<String, Object>> HashMapData = null;
	private LayoutInflater Linflater = null;
	@SuppressWarnings("unused")
	private PullToRefreshListView LvData = null;
	private String ErrorMsg = "";
	/**
	 * Colours captured from the first inflated row's content text; restored on every bind before
	 * any red is applied.
	 */
	private ColorStateList DefaultTextColors = null;

	public OneOffReplyAdapter(Context Context, ArrayList<HashMap<String, Object>> mList, PullToRefreshListView lvContent) {
		this.errorHandler = new ErrorReporter();
		this.Linflater = LayoutInflater.from(Context);
		this.Acontext = Context;
		this.HashMapData = mList;
		this.LvData = lvContent;
	}

	@Override
	public int getCount() {
		return HashMapData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns the same list object the adapter reads from, so changes made through it show on the
	 * next bind.
	 */
	public ArrayList<HashMap<String, Object>> GetHashMapData() {
		return HashMapData;
	}

	/**
	 * Replaces the backing list without calling notifyDataSetChanged.
	 */
	public void SetHashMap(ArrayList<HashMap<String, Object>> res) {
		HashMapData = res;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// 定义变量
		@SuppressWarnings("unused")
		String NoID = "";
		String isSelf = "";
		String Mstatus = "";
		String Template1 = "";

		ContentViewHolder holder;
		try {
			NoID = String.valueOf(HashMapData.get(position).get("NoID"));
			isSelf = String.valueOf(HashMapData.get(position).get("IsSelf"));
			Mstatus = String.valueOf(HashMapData.get(position).get("Mstatus"));
			Template1 = String.valueOf(HashMapData.get(position).get("Template1"));

			if (view == null) {
				view = Linflater.inflate(R.layout.oneoffreplayitem, parent, false);
				holder = new ContentViewHolder(view);
				view.setTag(holder);
				// Captured once, from a freshly inflated view before this adapter has recoloured
				// anything.
				if (DefaultTextColors == null) {
					DefaultTextColors = holder.getContentText().getTextColors();
				}
			} else {
				holder = (ContentViewHolder) view.getTag();
			}
			// 内容
			TextView content = holder.getContentText();
			content.setTag(Template1);

			// IsSelf "0" is the other party's reply, and "-1" is a system notice shown in red. Any
			// other value is the member's own reply. For those, Mstatus "2" means an approved
			// custom text, "0" means pending review, and other values show no text.
			if (DefaultTextColors != null) {
				// Restoring the default first undoes the red that a recycled system-notice row
				// would otherwise keep.
				content.setTextColor(DefaultTextColors);
			}
			if (isSelf.equals("0")) {
				// 对方回复
				content.setText(Template1);
			} else if (isSelf.equals("-1")) {
				// 系统提醒
				content.setText(Template1);
				content.setTextColor(Color.parseColor("#fc353a"));
			} else {
				// 自己回复
				if (Mstatus.equals("2")) {
					// 审核通过的自定义模板
					content.setText("VIP自定义内容：" + Template1);
				} else if (Mstatus.equals("0")) {
					// 待审核的自定义模板
					content.setText("VIP自定义内容：" + Template1 + "（待审核）");
				} else {
					// An own reply with any other Mstatus is cleared so that a recycled view shows
					// no stale text.
					content.setText("");
				}
			}
		} catch (Exception e) {
			// Errors are reported, and the view is returned as bound so far, or unchanged if it
			// failed before inflating.
			errorHandler.report(e.toString().trim(), Acontext);
		}
		return view;
	}
}
