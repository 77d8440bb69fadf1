/*
 * Feeds a list view with nearby map points, one row per PoiInfo showing its name and address, and
 * marks at most one row as selected. The list and the selected position are replaced together
 * through setNewList, which refreshes the view. Rows are recycled through a ViewHolder kept in
 * each row's tag.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * 当前位置附近POI列表适配器
 *
 */
public class AroundPoiAdapter extends BaseAdapter
{
	private Context mContext;
	private List<PoiInfo> mkPoiInfoList;
	/**
	 * Position of the marked row; -1 matches no position, so no row shows the mark.
	 */
	private int miSelected = -1;
	
	public AroundPoiAdapter(Context context, List<PoiInfo> kPoiInfoList)
	{
		super();
		
		this.mContext = context;
		this.mkPoiInfoList = kPoiInfoList;
	}
	
	@Override
	public int getCount()
	{
		// A null list is treated as empty, so the view asks for no rows.
		return ((this.mkPoiInfoList != null) ? this.mkPoiInfoList.size() : 0);
	}
	
	@Override
	public Object getItem(int arg0)
	{
		return ((this.mkPoiInfoList != null) ? this.mkPoiInfoList.get(arg0) : null);
	}
	
	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}
	
	@Override
	public View getView(int iPosition, View vConvertView, ViewGroup vParent)
	{
		ViewHolder vhViewHolder = null;
		
		// A fresh row is inflated and its child views are looked up once; recycled rows reuse the
		// holder stored in their tag.
		if(vConvertView == null)
		{
			vhViewHolder = new ViewHolder();
			vConvertView = LayoutInflater.from(this.mContext).inflate(R.layout.mapview_location_poi_lv_item, null);
			vhViewHolder.selectedIcon = (ImageView)vConvertView.findViewById(R.id.ivMLISelected);
			vhViewHolder.poiNameText = (TextView)vConvertView.findViewById(R.id.tvMLIPoiName);
			vhViewHolder.poiAddressText = (TextView)vConvertView.findViewById(R.id.tvMLIPoiAddress);
			vhViewHolder.item = (RelativeLayout)vConvertView.findViewById(R.id.rlMLPIItem);
			
			vConvertView.setTag(vhViewHolder);
		}
		else
		{
			vhViewHolder = (ViewHolder)vConvertView.getTag();
		}
		
		// Name, address and the selected mark are bound here. The position must be below getCount.
		vhViewHolder.poiNameText.setText(mkPoiInfoList.get(iPosition).name);
		vhViewHolder.poiAddressText.setText(mkPoiInfoList.get(iPosition).address);
		vhViewHolder.selectedIcon.setVisibility((iPosition == this.miSelected) ? View.VISIBLE : View.GONE);

		return vConvertView;
	}
	
	/**
	 * 设置新的POI列表
	 * 
	 * @param kPoiResultRoiList
	 * @param iSelected
	 */
	public void setNewList(List<PoiInfo> kPoiResultRoiList, int iSelected)
	{
		// Holds the given list itself. iSelected is compared with positions in getView, so for
		// example 2 marks the third row.
		this.mkPoiInfoList = kPoiResultRoiList;
		this.miSelected = iSelected;
		
		notifyDataSetChanged();
	}
	
	public final class ViewHolder
	{
		public ImageView selectedIcon;
		public TextView poiNameText;
		public TextView poiAddressText;
		public RelativeLayout item;
	}
}
