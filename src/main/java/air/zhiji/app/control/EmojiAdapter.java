/*
 * Lays out emoji names as square icon cells, seven to a row across a given width. Each name is
 * resolved by reflection to a static int field of ResourceIds.DrawableIds, and that resource id is
 * set on the row's icon.
 */
package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.ResourceIds;
import air.zhiji.app.function.PublicFun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.List;

public class EmojiAdapter extends BaseAdapter {
	private final List<String> emojiList;
	private final LayoutInflater mInflater;
	private final Context mContext;
	/**
	 * Width shared by the seven cells, already reduced by 10dp in the constructor.
	 */
	private int mWidth = 0;

	static final class EmojiViewHolder{
		ImageView icon;
		LinearLayout emolayout;

		@Override
		public int hashCode() {
			return icon.hashCode()+emolayout.hashCode();
		}
	}

	public EmojiAdapter(Context context,List<String> emojiList,int mWidth) {
		this.emojiList = emojiList;
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		// Example: if the passed width is 700 and Dp2Px gives 20 for 10dp, mWidth is 680. Each
		// cell is then 680/7 = 97px, since integer division drops the remainder.
		this.mWidth = mWidth - PublicFun.Dp2Px(mContext, 10);
	}

	@Override
	public int getCount() {
		return emojiList.size();
	}

	@Override
	public String getItem(int position) {
		return emojiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmojiViewHolder holder=null;
		View v = convertView;
		
		if(v == null){
			v = mInflater.inflate(R.layout.emoji_item, null);
			holder = new EmojiViewHolder();
			holder.icon = (ImageView)v.findViewById(R.id.emotion);
			holder.emolayout=(LinearLayout)v.findViewById(R.id.emolayout);
			// Size and padding are applied only when a view is inflated. Recycled views keep them.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mWidth/7, mWidth/7);
			holder.emolayout.setLayoutParams(lp);
			int padding=PublicFun.Dp2Px(mContext, 5);
			holder.emolayout.setPadding(padding, padding, padding, padding);
			v.setTag(holder);
		}else{
			holder = (EmojiViewHolder)v.getTag();
		}
		try {
            // The emoji name is looked up as a drawable resource field by reflection
            Field fieldFromClass = ResourceIds.DrawableIds.class.getDeclaredField(getItem(position));
            // Passing null as the receiver works because resource id fields are static. A name
            // with no matching field throws and falls into the catch.
            int resId = fieldFromClass.getInt(null);
            holder.icon.setImageResource(resId);
        } catch (Exception e) {
        }
		return v;
	}

	

	

}
