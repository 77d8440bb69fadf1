/*
 * Shows a list of local image file paths, where the entry "Add" stands for an upload placeholder.
 * getView binds each path through a DeleteImageHolder kept in the row's tag and loads files with
 * the ImageLoader singleton. It also wires two clicks: the placeholder opens ImageList for a
 * result through the hosting Issue activity, and the delete button removes the entry from this
 * list and from Issue.mPicList, restores a trailing "Add" and refreshes. The constructor keeps a
 * reference to the caller's list rather than a copy, so removals made here change the caller's
 * list too.
 */
package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.activity.ImageList;
import air.zhiji.app.activity.Issue;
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

public class ImgListAdapter extends BaseAdapter {

	private ArrayList<String> HashMapData = new ArrayList<String>();
	private final LayoutInflater layoutInflater;
	private final ErrorReporter errorReporter = new ErrorReporter();
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	private Boolean IsAdd = false;
	private final Context Acontext;
	
	@SuppressWarnings("deprecation")
	public ImgListAdapter(Context context, ArrayList<String> HashData) {
		layoutInflater = LayoutInflater.from(context);
		this.Acontext=context;
		HashMapData = HashData;
		// RGB_565 uses two bytes per pixel instead of four for ARGB_8888. Empty URIs and failed
		// loads fall back to the "no picture" drawable.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
		.showImageOnFail(R.drawable.friends_sends_pictures_no)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(Acontext).build();
		// init is called on the process-wide ImageLoader singleton every time an adapter is
		// constructed, and only then is the instance taken.
		ImageLoader.getInstance().init(configuration);
		mImageLoader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return HashMapData.size();
	}
	@Override
	public Object getItem(int arg0) {
		// No item object is returned; rows are bound straight from HashMapData by position in
		// getView.
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		try {
			DeleteImageHolder imageItemHolder;
			String data = String.valueOf(HashMapData.get(position));
			// A recycled row reuses the holder stored in its tag, so child views are looked up
			// only once for each inflated row.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.imglistitem, arg2,
						false);
				// 创建一个ViewHolder
				imageItemHolder = new DeleteImageHolder(convertView);
				// 设置holder与view关联
				convertView.setTag(imageItemHolder);
			} else {
				imageItemHolder = (DeleteImageHolder) convertView.getTag();
			}
			ImageView ChatImgGridViewImage = imageItemHolder.getImage();
			ChatImgGridViewImage.setTag(data);
			ImageButton DelImage = imageItemHolder.getDelButton();
			DelImage.setTag(data);
			// The "Add" entry shows the upload drawable and hides the delete button, since it has
			// no file to remove.
			if(!data.equals("Add")){	
				mImageLoader.displayImage("file://" + data, ChatImgGridViewImage, options);
				DelImage.setVisibility(View.VISIBLE);
			}else {
				ChatImgGridViewImage.setImageResource(R.drawable.uploadphoto);//加载一张固定的图片,加一张上传图片
				DelImage.setVisibility(View.GONE);
			}
			ChatImgGridViewImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (HashMapData.get(position).toString().trim().equals("Add")) {
						// The full list, including "Add", is sent to ImageList and the result
						// comes back under request code 100. The cast below requires the adapter's
						// context to be an Issue activity.
						Intent intent2 = new Intent();
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("PostArrayImageList",HashMapData);
						intent2.putExtras(bundle);
						intent2.setClass(Acontext, ImageList.class);
						((Issue)Acontext).startActivityForResult(intent2, 100);
					}
				}
			});
			
			DelImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The same index is also removed from Issue.mPicList, so both lists have to be
					// ordered alike.
					HashMapData.remove(position);
					Issue.mPicList.remove(position);
					// After the loop IsAdd reflects only the last entry, so "Add" is appended
					// unless the list already ends with it. Example: removing "a" from ["a","Add"]
					// leaves ["Add"], IsAdd becomes true and nothing is added. For an empty list
					// the loop does not run and IsAdd keeps its earlier value.
					for (int i2 = 0; i2 < HashMapData.size(); i2++) {
						if(HashMapData.get(i2).toString().trim().equals("Add")){
							IsAdd=true;
						}else {
							IsAdd=false;
						}
					}
					if(!IsAdd){
						HashMapData.add("Add");//加一张上传图片
					}
					notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			// Any failure while binding is reported, and whatever convertView holds at that point
			// is returned.
			errorReporter.report(e.toString().trim(),Acontext);
		}
		return convertView;
	}
}
