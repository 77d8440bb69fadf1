/*
 * Binds a list of gift maps into a horizontal list, one row per map, showing a gift icon and a
 * caption built from the row's "ImageTitle" value. getView reuses recycled rows through a holder
 * stored in the view tag. It fetches icons through one ImageDownloader that is created on first
 * use and shared by all rows. The download callback finds its target by tag lookup in the
 * HorizontalListView given at construction, so that list must be the one showing these rows.
 */
package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.ImageDownloader;
import air.zhiji.app.function.ImageUtils;
import air.zhiji.app.function.OnImageDownload;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.widget.HorizontalListView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ArchivesGiftAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context Acontext;
	/**
	 * The constructor replaces this with the caller's list; getCount and getView read that list
	 * directly, so each map must hold "ImagePath" and "ImageTitle" entries.
	 */
	private ArrayList<HashMap<String, Object>> HashMapData=new ArrayList<HashMap<String, Object>>();
	private ErrorReporter errorHandler = new ErrorReporter();
	private ImageDownloader mDownloader;//下载礼物图标
	private HorizontalListView LvData;
	
	/*初始化变量*/
	public ArchivesGiftAdapter(Context context,ArrayList<HashMap<String, Object>> data,HorizontalListView ListView) {
		inflater = LayoutInflater.from(context);
		Acontext = context;
		HashMapData=data;
		LvData=ListView;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View statusView = null;
		/*取全局变量*/
		MyApplication preferences = (MyApplication)Acontext.getApplicationContext();
		ImageUtils ImageUtil = new ImageUtils();
		try {
			ArchivesGiftViewHolder ViewHolder;
			if (convertView != null) {
				statusView = convertView;
	            ViewHolder = (ArchivesGiftViewHolder) statusView.getTag();
	        }else{
	        	ViewHolder = new ArchivesGiftViewHolder();               
	        	statusView = inflater.inflate(R.layout.giftitem, null);
		    	ViewHolder.image = (ImageView) statusView.findViewById(R.id.TvGift);	
				ViewHolder.title = (TextView) statusView.findViewById(R.id.TvTitle);
				statusView.setTag(ViewHolder);  	
	        }
			
			// The trimmed path is both the tag and the download key, so the callback's str matches
			// this tag; if the view has since been recycled for another gift its tag differs, the
			// lookup finds nothing, and a late icon never lands on the wrong row.
			ViewHolder.image.setTag(HashMapData.get(position).get("ImagePath").toString().trim());//设置礼物图标
			if(mDownloader==null){
				mDownloader = new ImageDownloader(Acontext);//下载礼物图标
			}
			// The context is cast to Activity here, so a non-Activity context throws and the catch
			// logs it; files are stored under the root, file and image folders read from
			// MyApplication.
			mDownloader.downloadImage(HashMapData.get(position).get("ImagePath").toString().trim(),ViewHolder.image,preferences.GetRootFilePath()+preferences.GetFilePath()+preferences.GetImage(),(Activity)Acontext,new OnImageDownload() {
				@Override
				public void onDownloadSucc(Bitmap bitmap, String str, ImageView ivBanner) {
					ImageView iv = (ImageView) LvData.findViewWithTag(str);
					if (null != iv) {
						iv.setBackgroundDrawable(ImageUtils.toDrawable(bitmap));
						// Clearing the tag stops a later callback for the same path from matching
						// this view again.
						iv.setTag("");
					}
				}
			});
			
			ViewHolder.title.setTag(HashMapData.get(position).get("ImageTitle").toString().trim());//送礼数量
			// For example, an "ImageTitle" of " 3 " is shown as "x 3".
			ViewHolder.title.setText("x "+HashMapData.get(position).get("ImageTitle").toString().trim());//送礼数量
			
		} catch (Exception e) {
            errorHandler.addLog(e.toString().trim(),Acontext);//添加Log日志
		}
		
		return statusView;
	}
	
	/*礼物项控件集合*/
	private final class ArchivesGiftViewHolder {
		private ImageView image;//礼物图标
		private TextView title;//礼物标题
	}

}
