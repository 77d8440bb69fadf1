package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.ImageDownloader;
import air.zhiji.app.function.OnImageDownload;
import air.zhiji.app.model.MyApplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Thumbnails of a member's album on the profile page (FeedHorizontalListView HlvFeed). Each row's
 * "ImagePath" is "<pic_path>|<pic_id>", or "0"/"1" for an empty album (shown as a placeholder).
 * Clicks are left to the list. When the last picture of a page is shown, the FeedImgList
 * broadcast asks Archives for the next page. The context must be an Activity (downloads).
 */
public class ArchivesFeedAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context Acontext;
	private ErrorReporter errorHandler = new ErrorReporter();
	private ArrayList<HashMap<String, Object>> HashMapData;
	private ImageDownloader mDownloader;

	/**
	 * memberNoTo (the album's owner) is not needed here: Archives fetches the next page itself.
	 */
	public ArchivesFeedAdapter(Context mcontext, ArrayList<HashMap<String, Object>> data, String memberNoTo) {
		inflater = LayoutInflater.from(mcontext);
		Acontext = mcontext;
		HashMapData = data;
		mDownloader = new ImageDownloader(mcontext);
	}

	@Override
	public int getCount() {
		return HashMapData.size();
	}

	@Override
	public Object getItem(int position) {
		return HashMapData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		try {
			if (v == null) {
				v = inflater.inflate(R.layout.dynamicfeeditem, null);
			}
			ImageView image = (ImageView) v.findViewById(R.id.TvFeed);
			String path = HashMapData.get(position).get("ImagePath").toString().trim();
			if (path.indexOf("http") < 0) {
				// "0"/"1": the album is empty
				image.setTag("");
				image.setImageResource(R.drawable.friends_sends_pictures_no);
				return v;
			}
			String url = path.split("\\|")[0];
			// The callback sets the picture only while the view still shows this url. A picture
			// already in the cache folder is read from there.
			image.setTag(url);
			image.setImageResource(R.drawable.friends_sends_pictures_no);
			MyApplication MyApp = (MyApplication) Acontext.getApplicationContext();
			mDownloader.loadImage(url, image, MyApp.GetRootFilePath() + MyApp.GetFilePath() + MyApp.GetImageCache(),
					(Activity) Acontext, new OnImageDownload() {
						@Override
						public void onDownloadSucc(Bitmap bitmap, String url, ImageView imageView) {
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			// The end of the loaded pictures is shown: ask for the next page.
			if (position == HashMapData.size() - 1 && path.indexOf("|") >= 0) {
				Intent intent = new Intent("Air.ZhiJi.App.Notifications.FeedImgList");
				intent.putExtra("IsReadFeedImgList", 0);
				Acontext.sendBroadcast(intent);
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), Acontext);
		}
		return v;
	}
}
