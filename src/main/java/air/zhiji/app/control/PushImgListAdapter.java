/*
 * Shows the photos picked for a post as thumbnails loaded from local file paths, each with a
 * delete button. Tapping delete removes that path from the shared list and refreshes the grid or
 * list that uses it.
 */
package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.model.DeleteImageHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 发布选择照片列表
 */
public class PushImgListAdapter extends BaseAdapter {
	private LayoutInflater Lif;
	private Context Acontext;
	private ArrayList<String> HashMapData;
	private ErrorReporter errorHandler;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public PushImgListAdapter(Context context, ArrayList<String> list) {
		this.HashMapData = new ArrayList<String>();
		this.errorHandler = new ErrorReporter();
		this.Lif = LayoutInflater.from(context);
		this.Acontext = context;
		// The caller's list replaces the empty one created above and is kept by reference, so
		// deletions here also remove paths from the caller's list.
		this.HashMapData = list;
		// A missing or unloadable image shows the no-picture drawable; RGB_565 decodes at two
		// bytes per pixel.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.friends_sends_pictures_no).showImageOnFail(R.drawable.friends_sends_pictures_no).bitmapConfig(Bitmap.Config.RGB_565).build();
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
	public View getView(final int position, View view, ViewGroup parent) {
		// Views are recycled through the holder tag, so the image and the button listener are set
		// again on every bind.
		DeleteImageHolder holder;
		String ImageUrl = "";
		try {
			ImageUrl = String.valueOf(HashMapData.get(position));
			if (view == null) {
				view = Lif.inflate(R.layout.pushimglistitem, parent, false);
				holder = new DeleteImageHolder(view);
				view.setTag(holder);
			} else {
				holder = (DeleteImageHolder) view.getTag();
			}
			// 图片
			ImageView image = holder.getImage();
			image.setTag(ImageUrl);
			mImageLoader.displayImage("file://"+ImageUrl, image, options);

			// 删除按钮
			ImageButton delbutton = holder.getDelButton();
			delbutton.setTag(ImageUrl);
			delbutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is the one captured at bind time; notifyDataSetChanged rebinds
					// the rows, so each button then gets its new index.
					HashMapData.remove(position);
					notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), Acontext);
		}
		return view;
	}
}
