/*
 * Binds rows describing members, each with an avatar, a nickname styled by VIP level, content text
 * and a relative time, into a pull-to-refresh list. Avatars that look like image files are
 * downloaded through ImageDownloader into the image directory. The download callback finds the
 * avatar still tagged with that URL and sets the bitmap as its background. Other avatars get a
 * default background chosen by sex. Tapping an avatar sets Column's static tab positions and opens
 * Archives for that member. Any exception during binding is reported through ErrorReporter.
 */
package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.activity.Archives;
import air.zhiji.app.activity.Column;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.ImageDownloader;
import air.zhiji.app.function.ImageUtils;
import air.zhiji.app.function.OnImageDownload;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.model.HeadNickContentHolder;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteFromAdapter extends BaseAdapter {
	private final LayoutInflater Linflater;
	private final Context Acontext;
	private final ErrorReporter errorHandler = new ErrorReporter();
	private final PullToRefreshListView LvData;
	private final ArrayList<HashMap<String, Object>> HashMapData;
	private ImageDownloader mDownloader;
	public FavoriteFromAdapter(Context mcontext,ArrayList<HashMap<String, Object>> data,PullToRefreshListView Listview){
		Linflater = LayoutInflater.from(mcontext);
		Acontext = mcontext;
		HashMapData = data;
		LvData = Listview;
	}
	@Override
	public int getCount()
	{
		return HashMapData.size();
	}
	@Override
	public Object getItem(int arg0)
	{
		return null;
	}
	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}
	@Override
	public View getView(final int position, View convertView,ViewGroup parent)
	{
		View v=convertView;
		HeadNickContentHolder holder = null;
		try{
			MyApplication MyApp=(MyApplication)Acontext.getApplicationContext();
			PublicFun PF = new PublicFun(Acontext);
			UserPreferences mUP=new UserPreferences(Acontext, "UserInfo");
			// String.valueOf turns a missing or null value into the text "null", which is why the
			// avatar check compares against "null".
			final String NoID=String.valueOf(HashMapData.get(position).get("NoID"));
			final String MemberNo=String.valueOf(HashMapData.get(position).get("MemberNo"));
			final String NickName=String.valueOf(HashMapData.get(position).get("NickName"));
			final String HeadImg=String.valueOf(HashMapData.get(position).get("DefaultPhoto"));
			final String Content=String.valueOf(HashMapData.get(position).get("Content"));
			final String ScStatus=String.valueOf(HashMapData.get(position).get("ScStatus"));
			final String VipLevel=String.valueOf(HashMapData.get(position).get("VipLevel"));
			final String AddTime=String.valueOf(HashMapData.get(position).get("AddTime"));
			final String Sex = String.valueOf(HashMapData.get(position).get("Sex"));
			if (v != null) {
				 holder = (HeadNickContentHolder)v.getTag();
	        } else {
	        	// Passing the parent with false applies the layout's params without attaching the
	        	// view; the list attaches it.
	        	v = Linflater.inflate(R.layout.favoritefromitem, parent,false);
	        	holder = new HeadNickContentHolder(v);
	        	v.setTag(holder);
	        }
			
			// The avatar is tagged with its URL so the download callback can find it in the list.
			ImageView FemHead = holder.getHeadImg();
			FemHead.setTag(HeadImg);
			
			if(!HeadImg.toString().trim().equals("")&&!HeadImg.toString().trim().equals("null")){
				// Only paths containing ".jpg", ".jpeg", ".png" or ".PNG" are downloaded. Matching
				// is case-sensitive, so "x.PNG" is fetched while "x.JPG" gets the default avatar.
				if(!HeadImg.toString().trim().equals("")&&HeadImg.toString().trim().indexOf(".jpg")==-1
						&&HeadImg.toString().trim().indexOf(".jpeg")==-1
						&&HeadImg.toString().trim().indexOf(".png")==-1
						&&HeadImg.toString().trim().indexOf(".PNG")==-1){
					// Sex "1" and "2" both get defaultavatar; any other value, including "null",
					// gets default_picture.
					if(Sex.equals("1")){
						FemHead.setBackgroundResource(R.drawable.defaultavatar);
					}else if(Sex.equals("2")){
						FemHead.setBackgroundResource(R.drawable.defaultavatar);
					}else{
						FemHead.setBackgroundResource(R.drawable.default_picture);
					}
				}else {
					// The placeholder background stays until the download callback replaces it.
					FemHead.setBackgroundResource(R.drawable.default_picture);
				
					if(mDownloader == null){
						mDownloader = new ImageDownloader(Acontext);
					}
					mDownloader.loadAvatar(HeadImg, FemHead
						,MyApp.GetRootFilePath()+MyApp.GetFilePath()+MyApp.GetImage(),(Activity) Acontext,new OnImageDownload() {
							@Override
							public void onDownloadSucc(Bitmap bitmap2, String url,
									ImageView ivAvatar) {
								// The search is by tag, not by the passed view, so a row recycled
								// for another member is not overwritten. Clearing the tag prevents
								// a repeat match.
								ImageView ivAvatarImageView = (ImageView) LvData.findViewWithTag(url);
								if (ivAvatarImageView != null) {
									ivAvatarImageView.setBackground(ImageUtils.toDrawable(bitmap2));
									ivAvatarImageView.setTag("");
								} 
							}
					});
				}
			}else{
				if(Sex.equals("1")){
					FemHead.setBackgroundResource(R.drawable.defaultavatar);
				}else if(Sex.equals("2")){
					FemHead.setBackgroundResource(R.drawable.defaultavatar);
				}else{
					FemHead.setBackgroundResource(R.drawable.default_picture);
				}
			}
			// The image resource is drawn above the background, so bg_yuan overlays every avatar,
			// downloaded or default.
			FemHead.setImageResource(R.drawable.bg_yuan);
			FemHead.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tab positions are written to Column's static fields and also sent in the
					// bundle.
					Column.TabPos=2;
					Column.TrueTabPos=6;
					Intent intent=new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putString("MemberNoTo", MemberNo);
					mBundle.putString("MemberSexTo", Sex);
					mBundle.putInt("TabPos", Column.TabPos);
					mBundle.putInt("TrueTabPos", Column.TrueTabPos);
					mBundle.putString("CheckType","0");//传递进入方式    0  正常进入
					intent.putExtras(mBundle);
					intent.setClass(Acontext, Archives.class);
					((Activity)Acontext).startActivity(intent);
				}
			});
			
			TextView FemNickname = holder.getNickName();
			FemNickname.setTag(NickName);
			// Color and compound drawable are reset on every bind because a recycled row may still
			// carry another member's VIP styling.
			FemNickname.setTextColor(Color.parseColor("#666666"));
			FemNickname.setText(NickName);
			
			// "01" adds a crown and #fc353a text, and "02" adds diamonds and #f6c92e text. Any
			// other level clears the drawable and uses #666666.
			if(VipLevel.equals("01")){
				Drawable drawable = ContextCompat.getDrawable(Acontext, R.drawable.crown);
				// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				FemNickname.setCompoundDrawables(null, null, drawable, null);
				FemNickname.setTextColor(Color.parseColor("#fc353a"));
			}else if(VipLevel.equals("02")){
				Drawable drawable = ContextCompat.getDrawable(Acontext, R.drawable.diamonds);
				// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				FemNickname.setCompoundDrawables(null, null, drawable, null);
				FemNickname.setTextColor(Color.parseColor("#f6c92e"));
			}else{
				FemNickname.setCompoundDrawables(null, null, null, null);
				FemNickname.setTextColor(Color.parseColor("#666666"));
			}
			
			TextView FemContent = holder.getContent();
			FemContent.setTag(Content);
			FemContent.setText(Content);

			
			TextView Time = holder.getTime();
			// AddTime is handed over with the pattern "yyyy-MM-dd HH:mm:ss", which it is expected
			// to follow.
			Time.setText(PF.FriendlyTime("yyyy-MM-dd HH:mm:ss",AddTime));
		}catch(Exception e){
			// The exception is reported and the view is still returned, with only the fields set
			// before the failure updated.
			errorHandler.report(e.toString().trim(),Acontext);
		}
		return v;
	}
}
