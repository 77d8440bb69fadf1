/*
 * Shows each row's "ImagePath" as a thumbnail in a horizontal list, and tapping a thumbnail opens
 * a full image viewer. A remote path whose file is not yet in the local image cache is fetched
 * through ImageDownloader. Any other path is shown from the cache file through Universal Image
 * Loader, or as a placeholder when that file is absent. Each ImageView is tagged with its path, so
 * a finished download can find the view still showing that path by searching the list. Any
 * exception while binding a row goes to ErrorReporter.
 */
package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.activity.ImageListView;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.FileUtil;
import air.zhiji.app.function.ImageDownloader;
import air.zhiji.app.function.ImageUtils;
import air.zhiji.app.function.OnImageDownload;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.widget.HorizontalListView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class DynamicFeedAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context Acontext;
	private ErrorReporter errorHandler = new ErrorReporter();
	private ArrayList<HashMap<String, Object>> HashMapData = new ArrayList<HashMap<String, Object>>();
	private HorizontalListView LvData;
	private ImageDownloader mDownloader;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;

	public DynamicFeedAdapter(Context mcontext,ArrayList<HashMap<String, Object>> data,HorizontalListView lvdata){
		inflater = LayoutInflater.from(mcontext);
		Acontext = mcontext;
		HashMapData = data;
		LvData = lvdata;
		// Empty URIs and failed loads both show the same placeholder. RGB_565 stores 2 bytes per
		// pixel instead of ARGB_8888's 4, at the cost of alpha.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
		.showImageOnFail(R.drawable.friends_sends_pictures_no)
		.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return HashMapData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	private final class FeedViewHolder {
		private ImageView image;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cache directory is always built as root path + file path + image cache from the
		// application object, so the application must be a MyApplication.
		MyApplication MyApp=(MyApplication)Acontext.getApplicationContext();
		FeedViewHolder holder =null;
		View v = convertView;
		try{
			if (v != null) {
				holder = (FeedViewHolder) v.getTag();
			} else {
				holder = new FeedViewHolder();
				// With a null parent, the layout params on the item layout's root are not applied.
				v = inflater.inflate(R.layout.dynamicfeeditem, null);
				holder.image = (ImageView) v.findViewById(R.id.TvFeed);
				v.setTag(holder);
			}
			
			// The tag is set on every bind, so a recycled view loses its old path, and a late
			// download for that old path cannot find it.
			holder.image.setTag(HashMapData.get(position).get("ImagePath").toString().trim());
			// A download starts only when the path contains "http" anywhere and no cache file
			// named after it exists yet.
			if (HashMapData.get(position).get("ImagePath").toString().trim().indexOf("http")>=0
					&&!FileUtil.fileExists(MyApp.GetRootFilePath()+MyApp.GetFilePath()+MyApp.GetImageCache()+ImageUtils.getFileName(HashMapData.get(position).get("ImagePath").toString().trim()))){
				// One downloader is created on first need and reused for every later row.
				if(mDownloader == null){
					mDownloader = new ImageDownloader(Acontext);
				}
				mDownloader.loadImage(HashMapData.get(position).get("ImagePath").toString().trim(), holder.image
					,MyApp.GetRootFilePath()+MyApp.GetFilePath()+MyApp.GetImageCache(),(Activity) Acontext,new OnImageDownload() {
						@Override
						public void onDownloadSucc(Bitmap bitmap2, String url,
								ImageView ivAvatar) {
							// The callback ignores the passed view and searches the list by tag.
							// Clearing the tag afterwards stops a second match for the same URL.
							ImageView ivAvatarImageView = (ImageView) LvData.findViewWithTag(url);
							if (ivAvatarImageView != null) {
								ivAvatarImageView.setImageBitmap(bitmap2);
								ivAvatarImageView.setTag("");
							} 
						}
			});
			}else{
				// This branch handles local paths and remote images already cached. A local path
				// with no cache file reaches the null-URI call and shows the placeholder.
				String FileName = ImageUtils.getFileName(HashMapData.get(position).get("ImagePath").toString().trim());
				String FileNameLoader =MyApp.GetRootFilePath()+MyApp.GetFilePath()+MyApp.GetImageCache()+FileName;
				if(FileUtil.fileExists(FileNameLoader)){
					mImageLoader.displayImage("file://"+FileNameLoader,holder.image,options);
				} else {
					mImageLoader.displayImage(null,holder.image,options);
				}
				
			}
		// The listener captures this row's position and reads every path only when clicked, so it
		// sees the data as it is at that moment.
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					ArrayList<String> ImageList = new ArrayList<String>();
					for(int i= 0 ;i<HashMapData.size();i++){
						// Dropping "_small_100" turns a thumbnail path such as "a_small_100.jpg"
						// into "a.jpg" for the viewer.
						ImageList.add(HashMapData.get(i).get("ImagePath").toString().trim().replace("_small_100", ""));
					}
					Intent intent = new Intent();
					intent.putStringArrayListExtra("ImageList", ImageList);
					intent.putExtra("Position", position);
					intent.setClass(Acontext, ImageListView.class);
					((Activity)Acontext).startActivity(intent);
			}
		});
		// Asks the image's ancestors not to intercept the touch event stream.
		holder.image.getParent().requestDisallowInterceptTouchEvent(true);
		}catch(Exception e){
			// The view is still returned after an error, possibly half bound.
			errorHandler.report(e.toString().trim(),Acontext);
		}
			return v;
	}
	

}
