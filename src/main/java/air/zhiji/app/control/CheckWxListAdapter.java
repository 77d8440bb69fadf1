/*
 * Binds member rows for the WeChat check list, each with an avatar, nickname, a friendly time, a
 * profile button and a complaint button. getView reads each row map, reuses a ComplaintItemHolder
 * kept in the view tag, and downloads avatars through a lazily created ImageDownloader. The
 * download callback matches the avatar by tag in the pull-to-refresh list. The avatar and the
 * profile button both open Archives with the same extras, taking the source tab from Column's
 * static fields at click time. The complaint button sets static fields on Alert before starting
 * it. The context must be an Activity, because these paths cast it.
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
import air.zhiji.app.model.ComplaintItemHolder;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;

import android.app.Activity;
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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckWxListAdapter extends BaseAdapter {

	private final LayoutInflater Linflater;
	private final Context Acontext;
	private final ArrayList<HashMap<String, Object>> HashMapData;
	private final ErrorReporter errorHandler = new ErrorReporter();
	private final PullToRefreshListView LvData;
	private ImageDownloader mDownloader;//下载头像

	/*初始化变量*/
	public CheckWxListAdapter(Context context,ArrayList<HashMap<String, Object>> data,PullToRefreshListView listview) {
		Linflater = LayoutInflater.from(context);
		Acontext = context;
		HashMapData = data;
		LvData = listview;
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
		
		View statusView = convertView;
		try {
			/*取全局变量*/
			MyApplication preferences = (MyApplication)Acontext.getApplicationContext();
			PublicFun PublicFunction = new PublicFun(Acontext);//初始化公用函数
			// Its getSex result is read inside the click handlers, not when the row is bound.
			final UserPreferences userInfo = new UserPreferences(Acontext,"UserInfo");//用户信息类

			final String NoID=String.valueOf(HashMapData.get(position).get("NoID"));//记录ID
			final String MemberNo=String.valueOf(HashMapData.get(position).get("MemberNo"));//会员编号
			final String LoginName=String.valueOf(HashMapData.get(position).get("NickName"));//会员昵称
			// A missing value arrives through String.valueOf as the text "null", which the path
			// test below checks for.
			final String FilePath=String.valueOf(HashMapData.get(position).get("DefaultPhoto"));//头像路径
			final String NewTime=String.valueOf(HashMapData.get(position).get("Time"));//时间

			ComplaintItemHolder ViewHolder;
			if (convertView != null) {
				statusView = convertView;
	            ViewHolder = (ComplaintItemHolder) statusView.getTag();
	        }else{
	        	statusView = Linflater.inflate(R.layout.checkwxlistitem, parent, false);
		    	ViewHolder = new ComplaintItemHolder(statusView);
		    	statusView.setTag(ViewHolder);
	        }

			ImageView headimg=ViewHolder.getHeadImg();
			/*判断图片是否存在，如果存在就下载，否则就用默认图标*/
			headimg.setTag(FilePath);
			// An empty or "null" path, or one without a .jpg, .jpeg, .png or .PNG suffix such as
			// "p/a.gif", keeps default_picture and starts no download.
			if(FilePath.toString().trim().equals("")||FilePath.toString().trim().equals("null")){//如果图片路径不存在
				headimg.setBackgroundResource(R.drawable.default_picture);
			}else{
				if(!FilePath.toString().trim().equals("")&&(FilePath.toString().trim().indexOf(".jpg")==-1&&FilePath.toString().trim().indexOf(".jpeg")==-1&&FilePath.toString().trim().indexOf(".png")==-1&&FilePath.toString().trim().indexOf(".PNG")==-1)){//判断文件后缀名
					headimg.setBackgroundResource(R.drawable.default_picture);
				}else{
					// The placeholder is set first so that a recycled view does not keep the
					// previous member's avatar while the download runs.
					headimg.setBackgroundResource(R.drawable.default_picture);
					if(mDownloader==null){
						mDownloader = new ImageDownloader(Acontext);//下载头像
					}
					mDownloader.downloadHeadImage(FilePath,headimg,preferences.GetRootFilePath()+preferences.GetFilePath()+preferences.GetImage(),(Activity)Acontext,new OnImageDownload() {
						@Override
						public void onDownloadSucc(Bitmap bitmap, String str, ImageView ivBanner) {
							// A view recycled for another row carries a different tag, so a late
							// result finds nothing and is dropped; clearing the tag stops a second
							// match.
							ImageView iv = (ImageView) LvData.findViewWithTag(str);
							if (null != iv) {
								iv.setBackground(ImageUtils.toDrawable(bitmap));
								iv.setTag("");
							}
						}
					});
				}
			}

			headimg.setImageResource(R.drawable.bg_yuan);//设置圆形图片
			headimg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					/*获取档案*/
					Intent intent = new Intent();
    				Bundle bundle = new Bundle();
    				bundle.putString("MemberNoTo",MemberNo);//对方会员编号
    				// The other member's sex is taken as the opposite of the user's: "1" gives
    				// "2", and any other value gives "1".
    				bundle.putString("MemberSexTo", userInfo.getSex().equals("1")?"2":"1");//对方会员性别
    				// These static values are read when the avatar is tapped, so Archives gets
    				// whichever tab is current at that moment.
    				bundle.putInt("TabPos",Column.TabPos);//来源View
					bundle.putInt("TrueTabPos",Column.TrueTabPos);//来源Tab
    				bundle.putString("CheckType","0");
    				intent.putExtras(bundle);
	    			intent.setClass(Acontext, Archives.class);
	    			((Activity)Acontext).startActivity(intent);
				}
			});

			TextView nickname=ViewHolder.getNickName();
			nickname.setTag(LoginName);
			nickname.setText(LoginName);

			TextView time=ViewHolder.getTime();
			time.setTag(NewTime);
			time.setText(PublicFunction.FriendlyTime(NewTime));//显示新的时间格式

			// This button sends the same extras as the avatar click, so both routes open the same
			// profile.
			ImageButton archivesButton=ViewHolder.getArchivesButton();
			archivesButton.setTag(MemberNo);
			archivesButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					/*获取档案*/
					Intent intent = new Intent();
    				Bundle bundle = new Bundle();
    				bundle.putString("MemberNoTo",MemberNo);//对方会员编号
    				bundle.putString("MemberSexTo", userInfo.getSex().equals("1")?"2":"1");//对方会员性别
    				bundle.putInt("TabPos",Column.TabPos);//来源View
					bundle.putInt("TrueTabPos",Column.TrueTabPos);//来源Tab
    				bundle.putString("CheckType","0");
    				intent.putExtras(bundle);
	    			intent.setClass(Acontext, Archives.class);
	    			((Activity)Acontext).startActivity(intent);
				}
			});

			ImageButton complaintButton=ViewHolder.getComplaintButton();
			complaintButton.setTag(MemberNo);
			complaintButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set before the dialog starts. The intent carries only the style: a row
					// position there would be taken for one of the nearby page's rows.
					Alert.ListMemberNo = MemberNo;
					Alert.FeedID = ""; // a member, not a post
					/*弹出窗口*/
  					Intent intent = new Intent();
  					Bundle bundle = new Bundle();
  					bundle.putString("StyleID","19");//弹出窗口类型
  					intent.putExtras(bundle);
    				intent.setClass(Acontext, Alert.class);
    				((Activity)Acontext).startActivity(intent);
				}
			});

		} catch (Exception e) {
            // Binding errors are logged instead of thrown, and the view built so far is returned.
            errorHandler.addLog(e.toString().trim(),Acontext);//添加Log日志
		}

		return statusView;
	}

}
