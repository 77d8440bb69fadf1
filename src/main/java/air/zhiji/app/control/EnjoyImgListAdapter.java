package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.activity.EnjoyImageList;
import air.zhiji.app.activity.IssueEnjoy;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.model.DeleteImageHolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class EnjoyImgListAdapter extends BaseAdapter {
	private final LayoutInflater layoutInflater;
	/**
	 * The caller's list is used directly, so removals here change it too.
	 */
	private ArrayList<String> HashMapData = new ArrayList<String>();
	private final ErrorReporter errorReporter = new ErrorReporter();
	private Context Acontext;
	/**
	 * Set by the delete click's scan and read right after it to decide whether "Add" needs
	 * appending.
	 */
	private Boolean IsAdd = false;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	public EnjoyImgListAdapter(Context context, ArrayList<String> list) {
		this.layoutInflater = LayoutInflater.from(context);
		this.Acontext = context;
		this.HashMapData = list;
		// The two fallback images cover an empty URI and a failed load. RGB_565 stores each pixel
		// in two bytes, not four.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
				.showImageOnFail(R.drawable.friends_sends_pictures_no)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				Acontext).build();
		// Initialises the shared ImageLoader singleton with default settings each time an adapter
		// is built.
		ImageLoader.getInstance().init(configuration);
		mImageLoader = ImageLoader.getInstance();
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			String PicUrl = String.valueOf(HashMapData.get(position));
			DeleteImageHolder holder = null;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.enjoyimglistitem,
						parent, false);
				holder = new DeleteImageHolder(convertView);
				convertView.setTag(holder);// 为视图绑定ViewHolder对象
			} else {
				holder = (DeleteImageHolder) convertView.getTag();
			}
			ImageView IvPic = holder.getImage();
			IvPic.setTag(PicUrl);
			ImageButton ImgBtnDel = holder.getDelButton();
			ImgBtnDel.setTag(PicUrl);
			if (!PicUrl.equals("Add")) {
				mImageLoader.displayImage("file://" + PicUrl, IvPic,options);
				ImgBtnDel.setVisibility(View.VISIBLE);
			} else {
				IvPic.setImageResource(R.drawable.uploadphoto);
				ImgBtnDel.setVisibility(View.GONE);
			}
			IvPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read again at click time, so only the "Add" tile reacts.
					if (HashMapData.get(position).toString().trim().equals("Add")) {
						Intent intent = new Intent();
						Bundle extras = new Bundle();
						extras.putStringArrayList("PostArrayImageList", HashMapData);
						intent.putExtras(extras);
						intent.setClass(Acontext, EnjoyImageList.class);
						// The cast requires the host to be IssueEnjoy. It receives the picker's
						// result under request code 100.
						IssueEnjoy closeactivity = (IssueEnjoy)Acontext;
						closeactivity.startActivityForResult(intent, 100);
					}
				}
			});
			ImgBtnDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMapData.remove(position);
					// Removes the same index from the activity's list. If the two lists are not
					// aligned, the wrong picture is dropped or an index exception is reported.
					IssueEnjoy.mPicList.remove(position);
					for (int i = 0; i < HashMapData.size(); i++) {
						if (HashMapData.get(i).toString().trim().equals("Add")) {
							IsAdd = true;
						} else {
							IsAdd = false;
						}
					}
					if (!IsAdd) {
						HashMapData.add("Add");
					}
					// Redraws the grid so every row's listener gets its new position.
					notifyDataSetChanged();
				}
			});
		} catch (Exception ex) {
			errorReporter.report(ex.toString().trim(), Acontext);
		}
		return convertView;
	}
}
