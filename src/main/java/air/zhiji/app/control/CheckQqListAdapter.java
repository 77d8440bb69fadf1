/*
 * Binds contact rows that carry a member's QQ number, each with an avatar, nickname, QQ, a
 * friendly time, a clickable header and a right-hand panel. getView reads each row's map and
 * reuses a ContactItemHolder kept in the view tag. It loads the avatar through a lazily created
 * ImageDownloader, whose callback finds the avatar by tag in the pull-to-refresh list. Clicking
 * the header opens Archives for that member, and creating its context menu stores the row in
 * CheckQqList.GetPos and starts Alert for a result. A click on the right panel is forwarded to the
 * listener set through setOnRightItemClickListener.
 */
package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.activity.Archives;
import air.zhiji.app.activity.CheckQqList;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.ImageDownloader;
import air.zhiji.app.function.ImageUtils;
import air.zhiji.app.function.OnImageDownload;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.model.ContactItemHolder;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.widget.Alert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckQqListAdapter extends BaseAdapter {
	
	private final LayoutInflater Linflater;
	private final Context Acontext;
	private final ArrayList<HashMap<String, Object>> HashMapData;
	private final ErrorReporter errorHandler = new ErrorReporter();
	private final PullToRefreshListView LvData;
	private ImageDownloader mDownloader;//下载头像
	/**
	 * Width in pixels given to every row's right-hand panel, fixed at construction.
	 */
	private int RightWidth = 0; // 右侧Item的宽度
	
	/**
	  * 从item右侧滑出的按钮监听
	 */
	public interface onRightItemClickListener {
		/**
		  * 监听，position为第几行item，v为被点击的控件
		 */
	    void onRightItemClick(View v, int position);
	}
	
	
	/**
	 * Stays null until setOnRightItemClickListener is called, and right-panel clicks do nothing
	 * until then.
	 */
	private onRightItemClickListener mListener = null; // 接口

	/*初始化变量*/
	public CheckQqListAdapter(Context context,ArrayList<HashMap<String, Object>> data,PullToRefreshListView listview, int width) {
		Linflater = LayoutInflater.from(context);
		Acontext = context;
		HashMapData = data;
		LvData = listview;
		RightWidth = width;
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
			
			PublicFun PublicFunction = new PublicFun(Acontext);//初始化公用函数
			final MyApplication preferences = (MyApplication)Acontext.getApplicationContext();//取全局变量
				
			// String.valueOf turns a missing map value into the text "null", which is why the path
			// test below checks for that string as well as for empty.
			final String MemberNo=String.valueOf(HashMapData.get(position).get("NoID"));//会员编号
			final String UserNo=String.valueOf(HashMapData.get(position).get("MemberNo"));//对方会员编号
			final String NickName=String.valueOf(HashMapData.get(position).get("NickName"));//对方昵称
			final String UserSex=String.valueOf(HashMapData.get(position).get("Sex"));//对方性别
			final String FilePath=String.valueOf(HashMapData.get(position).get("DefaultPhoto"));//头像路径
			final String QQ=String.valueOf(HashMapData.get(position).get("QQ"));//QQ
			@SuppressWarnings("unused")
			final String Wx=String.valueOf(HashMapData.get(position).get("Wx"));//微信号
			final String NewTime=String.valueOf(HashMapData.get(position).get("Time"));//时间
			ContactItemHolder ViewHolder;
			if (convertView != null) {
				statusView = convertView;
	            ViewHolder = (ContactItemHolder) statusView.getTag();
	        }else{
	        	statusView = Linflater.inflate(R.layout.checkqqlistitem, parent, false); 
	            ViewHolder = new ContactItemHolder(statusView);
	            statusView.setTag(ViewHolder);
	        }
			
			ImageView headimg=ViewHolder.getHeadImg();
			/*判断图片是否存在，如果存在就下载，否则就用默认图标*/
			headimg.setTag(FilePath);
			
			// With no path, sex "1" or "2" gets defaultavatar, any other value gets
			// default_picture, and no download starts.
			if(FilePath.toString().trim().equals("")||FilePath.toString().trim().equals("null")){//如果图片路径不存在
				if(UserSex.equals("1")){
					headimg.setBackgroundResource(R.drawable.defaultavatar);
				}else if(UserSex.equals("2")){
					headimg.setBackgroundResource(R.drawable.defaultavatar);
				}else{
					headimg.setBackgroundResource(R.drawable.default_picture);
				}
			}else{
				// The suffix test is case-sensitive apart from the ".PNG" form, so "p/a.gif" and
				// "p/a.JPG" both stay on the placeholder while "p/a.jpg" goes on to the download
				// branch.
				if(!FilePath.toString().trim().equals("")&&(FilePath.toString().trim().indexOf(".jpg")==-1&&FilePath.toString().trim().indexOf(".jpeg")==-1&&FilePath.toString().trim().indexOf(".png")==-1&&FilePath.toString().trim().indexOf(".PNG")==-1)){//判断文件后缀名
					if(UserSex.equals("1")){
						headimg.setBackgroundResource(R.drawable.defaultavatar);
					}else if(UserSex.equals("2")){
						headimg.setBackgroundResource(R.drawable.defaultavatar);
					}else{
						headimg.setBackgroundResource(R.drawable.default_picture);
					}
				}else{
					// The placeholder is set first so that a recycled view does not keep showing
					// the previous row's avatar while this one loads.
					headimg.setBackgroundResource(R.drawable.default_picture);
					if(mDownloader==null){
						mDownloader = new ImageDownloader(Acontext);//下载头像
					}
					mDownloader.downloadHeadImage(FilePath,headimg,preferences.GetRootFilePath()+preferences.GetFilePath()+preferences.GetImage(),(Activity)Acontext,new OnImageDownload() {
						@Override
						public void onDownloadSucc(Bitmap bitmap, String str, ImageView ivBanner) {
							// The path set as the tag above is matched here; if the view was
							// recycled for another row its tag has changed, so the result is
							// dropped, and clearing the tag afterwards stops a second match.
							ImageView iv = (ImageView) LvData.findViewWithTag(str);
							if (null != iv) {
								iv.setBackground(ImageUtils.toDrawable(bitmap));
								iv.setTag("");
							}
						}
					});
					
				}
			}

			// bg_yuan is set as the foreground image, over whichever background the steps above
			// chose.
			headimg.setImageResource(R.drawable.bg_yuan);//设置圆形图片
			
			LinearLayout check_header_click=ViewHolder.getLayoutClick();
			check_header_click.setTag(UserNo);
			check_header_click.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {//注册上下文菜单
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
					// The row goes into the static CheckQqList.GetPos before Alert starts, since
					// the intent carries only the style and the message, not the row.
					CheckQqList.GetPos=position;//删除QQ位置
					Intent intent = new Intent();
	  				Bundle bundle = new Bundle();
	  				bundle.putString("StyleID","5");//标示弹出快捷窗口
	  				//弹出快捷对话框
	  				bundle.putString("StyleString",String.format(Acontext.getString(R.string.DeleteQQTip),40));
					intent.putExtras(bundle);
					intent.setClass(Acontext, Alert.class);
					((Activity)Acontext).startActivityForResult(intent,100);
				}
			});
			
			//点击监听
			check_header_click.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					/*获取档案*/
					Intent intent = new Intent();
    				Bundle bundle = new Bundle();
    				bundle.putString("MemberNoTo",UserNo);//对方会员编号
    				bundle.putString("MemberSexTo", UserSex);//对方会员性别
    				// The source view and tab are fixed at 3 here rather than read at click time.
    				bundle.putInt("TabPos",3);//来源View
					bundle.putInt("TrueTabPos",3);//来源Tab
    				bundle.putString("CheckType","0");
    				intent.putExtras(bundle);
	    			intent.setClass(Acontext, Archives.class);
	    			((Activity)Acontext).startActivity(intent);
				}
			});
			
			TextView nickname=ViewHolder.getNickName();
			nickname.setTag(NickName);
			nickname.setTextColor(Color.parseColor("#666666"));//字体颜色
			nickname.setText(NickName);
			
			TextView qq=ViewHolder.getQq();
			qq.setTag(QQ);
			qq.setTextColor(Color.parseColor("#666666"));//字体颜色
			qq.setText("QQ："+QQ);
			
			TextView time=ViewHolder.getTime();
			time.setTag(NewTime);
			time.setTextColor(Color.parseColor("#666666"));//字体颜色
			// The raw "Time" value stays in the tag, and only the displayed text goes through
			// FriendlyTime.
			time.setText(PublicFunction.FriendlyTime(NewTime));//显示新的时间格式
			
			/*Item内容*/
			RelativeLayout DeleteLayout=ViewHolder.getDeleteLayout();
			DeleteLayout.setTag(UserNo);
			// The content area fills the row width, while the right panel below gets RightWidth.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			DeleteLayout.setLayoutParams(params);
			
			/*右侧滑出按钮*/
			RelativeLayout ItemRight=ViewHolder.getItemRight();
			ItemRight.setTag(UserNo);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(RightWidth,LinearLayout.LayoutParams.MATCH_PARENT);
			ItemRight.setLayoutParams(params1);
			ItemRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// The position captured at bind time is passed on; a recycled view gets a
						// fresh listener on its next bind, so the position always matches the row
						// currently shown.
						mListener.onRightItemClick(v, position);
		            }
				}
			});

		} catch (Exception e) {
            // Any exception while binding is logged through ErrorReporter instead of being thrown,
            // and whatever view exists so far is returned.
            errorHandler.addLog(e.toString().trim(),Acontext);//添加Log日志
		}
		
		return statusView;
	}
	
	// 这个方法就是让外面的调用者设置 mListener
	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

}
