/*
 * Supplies avatar cells for a HorizontalListView of visitors, each row map giving an ImagePath and
 * a MemberNo. getView reuses cells through a ViewHolder and shows a default picture. It then
 * starts an asynchronous download whose callback finds the target ImageView in the list by its
 * tag, which is the image path. Tapping an avatar opens the Archives activity for that member. The
 * context must be an Activity, because it is cast to one both for the download and for starting
 * the activity.
 */
package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.activity.Archives;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.ImageDownloader;
import air.zhiji.app.function.ImageUtils;
import air.zhiji.app.function.OnImageDownload;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.HorizontalListView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class MoodVisitorAdapter extends BaseAdapter {
	private ErrorReporter errorReporter = new ErrorReporter();
	private LayoutInflater inflater;
	private ArrayList<HashMap<String,Object>> HashMapData = new ArrayList<HashMap<String,Object>>();//实例化对象	
	private Context Acontext; 
	/**
	 * Searched with findViewWithTag when a download finishes, so the image reaches whichever cell
	 * still carries that path.
	 */
	private HorizontalListView LvData;
	/**
	 * Created for the first non-empty path and then shared by all later cells.
	 */
	private ImageDownloader mDownloader;
	
	public MoodVisitorAdapter(Context context, ArrayList<HashMap<String,Object>> hashMapData,HorizontalListView lvData) {		
		this.inflater = LayoutInflater.from(context);
		this.Acontext = context;
		this.HashMapData = hashMapData;
		this.LvData = lvData;
	}

	public int getCount() {
		return HashMapData.size();
	}

	/**
	 * getItem and getItemId return fixed values; row data is read from HashMapData by position
	 * instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		//初始化对象
		final UserPreferences userInfo = new UserPreferences(Acontext,"UserInfo");
		MyApplication appContext = (MyApplication)Acontext.getApplicationContext();
		View cView = convertView;
		try {
			//读取控件
			ViewHolder holder = null;
	        if (cView != null) {
	        	holder = (ViewHolder) cView.getTag();
	        } else {
	        	holder = new ViewHolder();
	        	cView = inflater.inflate(R.layout.indexvisitoritem, null);
	        	
	    		holder.avatar = ((ImageView) cView.findViewById(R.id.TvVisitor));				    		
	    		
	    		cView.setTag(holder);		
	        }
				
			//设置值	    		
			holder.avatar.setTag(HashMapData.get(position).get("ImagePath").toString().trim());			
			holder.avatar.setBackgroundResource(R.drawable.default_picture);
			
			if(!HashMapData.get(position).get("ImagePath").toString().trim().equals("")) {
				
				if (mDownloader == null) {
					mDownloader = new ImageDownloader(Acontext);
				}
				
				final String ImageStoredPath = appContext.GetRootFilePath() + appContext.GetFilePath() + appContext.GetImage();
				mDownloader.download(HashMapData.get(position).get("ImagePath").toString().trim(), holder.avatar, ImageStoredPath, (Activity) Acontext, new OnImageDownload() {
					@Override
					public void onDownloadSucc(Bitmap mBitmap, String Url, ImageView mImageView) {						
						ImageView ImageViewByTag = (ImageView) LvData.findViewWithTag(Url);
						if (ImageViewByTag != null) {
							ImageViewByTag.setBackground(ImageUtils.toDrawable(mBitmap));
							// Clearing the tag after the image is set means a later lookup for the
							// same path no longer matches this cell.
							ImageViewByTag.setTag("");
						}
					}
				});
				
			}
			
			// This foreground resource is set on every call and sits over the background picture.
			holder.avatar.setImageResource(R.drawable.bg_yuan);
			holder.avatar.setOnClickListener(new View.OnClickListener() {			
				
				public void onClick(View v) {
						Intent intent = new Intent();
						Bundle b = new Bundle();
	  					b.putString("MemberNoTo",HashMapData.get(position).get("MemberNo").toString().trim());
	  					// Passes the opposite sex: "1" becomes "2", and any other value becomes
	  					// "1".
	  					b.putString("MemberSexTo", (userInfo.getSex().equals("1")?"2":"1"));
	  					b.putString("Position",String.valueOf(position));
						b.putInt("TabPos",0);
						b.putInt("TrueTabPos",0);
						b.putString("CheckType", "0");
	  					intent.putExtras(b);
	  					intent.setClass(Acontext,Archives.class);	
						((Activity)Acontext).startActivity(intent);
				}
			});

		}catch (Exception e) {
			errorReporter.reportError(e.toString().trim(),Acontext);
		}
		return cView;
    }

	/* == ViewHolder == */
	private final class ViewHolder {
		private ImageView avatar;
	}
	
}
