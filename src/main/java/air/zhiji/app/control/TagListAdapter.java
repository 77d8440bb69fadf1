/*
 * Feeds a ListView with one tappable label per map in the supplied list, taking each row's text
 * from "TagName" and the popup body from "TagZs". getView reuses a recycled row through the
 * TagHolder stored in its tag, or inflates a new one, then rebinds the text and click handler
 * every time. Tapping a label starts Alert with style "2". Any exception while binding is sent to
 * ErrorReporter and the row is still returned.
 */
package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.widget.Alert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

// 标签列表 适配器类
public class TagListAdapter extends BaseAdapter {

	private Context Acontext;
	private LayoutInflater inflater;
	private ErrorReporter errorReporter = new ErrorReporter(); // 异常信息处理类
	/**
	 * The constructor swaps this list for the caller's list reference, so the adapter reads the
	 * same list the caller holds.
	 */
	private ArrayList<HashMap<String, Object>> HashMapData = new ArrayList<HashMap<String, Object>>(); // 数据模型列表

	// 基本构造函数 传入数据模型列表
	public TagListAdapter(Context context, ArrayList<HashMap<String, Object>> hashMapData) {
		inflater = LayoutInflater.from(context);
		Acontext = context;
		HashMapData = hashMapData;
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
	
	// 从基本构造函数传入的数据模型，显示Listview列表
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TagHolder holder = null;
		try {
			if (convertView != null) {
				// A recycled row already carries the TagHolder set in the inflate branch below, so
				// only the bindings need refreshing.
				holder = (TagHolder) convertView.getTag();
			} else {
				holder = new TagHolder();
				convertView = inflater.inflate(R.layout.tagitem, null);
				holder.tagLabel = (TextView) convertView.findViewById(R.id.TvTag);
				convertView.setTag(holder);
			}

			// The trimmed tag name is also stored as the label's tag.
			holder.tagLabel.setTag(HashMapData.get(position).get("TagName").toString().trim());
			// The label shows the tag name followed by a trailing space.
			holder.tagLabel.setText(HashMapData.get(position).get("TagName").toString().trim() + " ");

			// 点击标签后弹出提示自定义窗口
			holder.tagLabel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("StyleID", "2");
					// replace turns the two-character text backslash-n from the data into a real
					// newline, e.g. "a\\nb" shows as two lines in the alert.
					bundle.putString("StyleString", HashMapData.get(position).get("TagZs").toString().trim().replace("\\n", "\n"));
					intent.putExtras(bundle);
					// Acontext is cast to Activity for startActivity, so the adapter must be built
					// with an Activity context; this handler runs outside getView's try block.
					intent.setClass(Acontext, Alert.class);
					((Activity) Acontext).startActivity(intent);
				}
			});

		} catch (Exception ex) {
			errorReporter.report(ex.toString().trim(), Acontext);
		}
		return convertView;
	}

	// Listview列表控件类
	private final class TagHolder {
		private TextView tagLabel;
	}
}
