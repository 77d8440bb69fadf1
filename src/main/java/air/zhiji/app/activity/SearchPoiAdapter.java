/*
 * Feeds a list of LocationBean places to a list view, showing each place's name and address in one
 * row. getView inflates the row layout only when no view is offered for reuse, and keeps the two
 * text views in a ViewHolder stored as the view's tag. getCount reports 0 when the list is null,
 * and the list is read live, so changes show after a refresh.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class SearchPoiAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<LocationBean> cityPoiList;
	public SearchPoiAdapter(Context context, List<LocationBean> cityPoiList){
		this.mContext = context;
		this.cityPoiList = cityPoiList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never calls getView for it.
		return cityPoiList != null ? cityPoiList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return cityPoiList != null ? cityPoiList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows get a holder put in their tag; reused rows fetch it back, saving the
		// findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mapview_location_poi_lv_item, null);
			holder.poiName = (TextView) convertView
					.findViewById(R.id.tvMLIPoiName);
			holder.poiAddress = (TextView) convertView
					.findViewById(R.id.tvMLIPoiAddress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LocationBean bean = (LocationBean) cityPoiList.get(position);
		holder.poiName.setText(bean.getLocName());
		holder.poiAddress.setText(bean.getAddStr());
		return convertView;
	}
	
	/**
	 * One field shared by all getView calls; every call sets it before using it.
	 */
	private ViewHolder holder;
	
	public final class ViewHolder {
		public TextView poiName;
		public TextView poiAddress;
	}
}
