package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.activity.Archives;
import air.zhiji.app.activity.Column;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.ImageDownloader;
import air.zhiji.app.function.ImageUtils;
import air.zhiji.app.function.OnImageDownload;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.SignedItemHolder;
import air.zhiji.app.model.UserPreferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List adapter for message boxes. Each row is a map with MemberNo, HeadImg, NickName, RecordTime,
 * Content and UnReadCount. An exception in a row is reported and the view is returned as it
 * stands.
 */
public class MessageBoxesAdapter extends BaseAdapter {
	private ErrorReporter errorReporter = new ErrorReporter();
	private final LayoutInflater Linflater;
	private final ArrayList<HashMap<String, Object>> HashMapData;
	private final Context Acontext;
	private final ListView LvData;
	private ImageDownloader mDownloader;

	public MessageBoxesAdapter(Context context, ArrayList<HashMap<String, Object>> hashMapData, ListView lvData) {
		this.Linflater = LayoutInflater.from(context);
		this.Acontext = context;
		this.HashMapData = hashMapData;
		this.LvData = lvData;
	}

	@Override
	public int getCount() {
		return this.HashMapData.size();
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
		View cView = convertView;
		try {
			//初始化对象
			MyApplication appContext = (MyApplication)Acontext.getApplicationContext();
			final UserPreferences userInfo = new UserPreferences(Acontext,"UserInfo");
			PublicFun LBS = new PublicFun(Acontext);
			
			//获取值
			final String MemberNo = String.valueOf(HashMapData.get(position).get("MemberNo"));
			final String HeadImg = String.valueOf(HashMapData.get(position).get("HeadImg"));
			final String NickName = String.valueOf(HashMapData.get(position).get("NickName"));
			String RecordTime = String.valueOf(HashMapData.get(position).get("RecordTime"));
			String Content = String.valueOf(HashMapData.get(position).get("Content"));
			// A non-numeric count throws here and is caught below.
			int UnReadCount =  Integer.valueOf(String.valueOf(HashMapData.get(position).get("UnReadCount")));
			
			//加载控件
			SignedItemHolder holder = null;
			if (convertView != null) {
				cView = convertView;
				holder = (SignedItemHolder)cView.getTag();
	        } else {
	        	cView = Linflater.inflate(R.layout.messageboxesitem, parent,false);
	    		holder = new SignedItemHolder(cView);
	    		cView.setTag(holder);
	        }	    		
			
            
			ImageView IvHeadImg = holder.getHeadImage();					
			// The URL is the tag so the download callback can find this view. A recycled view gets
			// a new tag, so a late download for its old row finds nothing.
			IvHeadImg.setTag(HeadImg);			
			if(HeadImg.toString().trim().equals("") || HeadImg.toString().trim().equals("null")) {		
				IvHeadImg.setBackgroundResource(R.drawable.defaultavatar);
							
			}else if (HeadImg.toString().trim().indexOf(".jpg")==-1 && HeadImg.toString().trim().indexOf(".jpeg")==-1 
					&& HeadImg.toString().trim().indexOf(".png")==-1 && HeadImg.toString().trim().indexOf(".PNG")==-1 
					&& HeadImg.toString().trim().indexOf("file")==-1){		
				IvHeadImg.setBackgroundResource(R.drawable.defaultavatar);
				
			}else if (HeadImg.toString().trim().indexOf("file|")>=0){
				String[] HeadImgArr = HeadImg.split("\\|");	
				if (HeadImgArr[1].toString().equals(("0"))){			
					IvHeadImg.setBackgroundResource(R.drawable.btn_message_visit);
					
				}else if (HeadImgArr[1].toString().equals(("1"))){			
					IvHeadImg.setBackgroundResource(R.drawable.btn_message_collection);
					
				}else if (HeadImgArr[1].toString().equals(("2"))){			
					IvHeadImg.setBackgroundResource(R.drawable.btn_message_praise);
					
				}else if (HeadImgArr[1].toString().equals(("3"))){			
					IvHeadImg.setBackgroundResource(R.drawable.btn_message_firstcontact);
				}		
						
			}else{					
				// The placeholder shows until the download callback replaces it.
				IvHeadImg.setBackgroundResource(R.drawable.default_picture);
				
				// Created once and shared by every row of this adapter.
				if (mDownloader == null) {
					mDownloader = new ImageDownloader(Acontext);
				}
				
				final String ImageStoredPath = appContext.GetRootFilePath() + appContext.GetFilePath() + appContext.GetImage();
				mDownloader.download(HeadImg, IvHeadImg, ImageStoredPath, (Activity) Acontext, new OnImageDownload() {
					@Override
					public void onDownloadSucc(Bitmap mBitmap, String Url, ImageView mImageView) {						
						// The view is looked up by URL tag in the list, not taken from the
						// callback argument, so the bitmap lands only on a view still showing that
						// URL.
						ImageView ImageViewByTag = (ImageView) LvData.findViewWithTag(Url);
						if (ImageViewByTag != null) {
							ImageViewByTag.setBackground(ImageUtils.toDrawable(mBitmap));
							// Clears the tag once the image is set, so this view no longer matches
							// that URL.
							ImageViewByTag.setTag("");
						}
					}
				});
			}
			
			// The foreground image is drawn over whichever background was chosen above.
			IvHeadImg.setImageResource(R.drawable.bg_yuan);
			IvHeadImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Members 0 to 3 and service accounts open no profile.
					if(!MemberNo.equals("0") && !MemberNo.equals("1") && !MemberNo.equals("2") && !MemberNo.equals("3") 
							&& PublicFun.IsService(MemberNo,Acontext)==false){
						// The static tab positions are set before the profile is opened.
						Column.TabPos = 2;
						Column.TrueTabPos = 2;
						Intent intent = new Intent();
						Bundle b = new Bundle();
						b.putString("MemberNoTo",MemberNo);
						// Asks for the opposite sex: "1" gives "2", and any other value gives "1".
						b.putString("MemberSexTo", (userInfo.getSex().equals("1")?"2":"1"));
						b.putInt("TabPos",2);
						b.putInt("TrueTabPos",2);
						b.putString("CheckType", "0");
						intent.putExtras(b);
						intent.setClass(Acontext,Archives.class);	
						((Activity)Acontext).startActivity(intent);
					}				
				}
			});		
			
			ImageView IvSign = holder.getSignImage();
			IvSign.setTag(MemberNo);
			
			TextView TvNickName = holder.getNickName();			
			TvNickName.setTag(NickName);
			TvNickName.setText(NickName);
			
			// Service accounts get the official badge. The push list is checked below only when
			// the member is not a service account.
			String[] ArrayService = Acontext.getResources().getStringArray(R.array.ArrayService);  //取得数组标签
			boolean FindVal = false;
			for(int i=0;i<ArrayService.length;i++){ 
			   if(ArrayService[i].equals(MemberNo)){
				   FindVal = true; 
				   break; 
			   } 
			   FindVal = false; 
			} 
			if(FindVal==false){
				TvNickName.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);	
			}else{
				Drawable myDrawable = ContextCompat.getDrawable(Acontext,R.drawable.official);
				myDrawable.setBounds(0, 0, myDrawable.getMinimumWidth(), myDrawable.getMinimumHeight());	
				TvNickName.setCompoundDrawablesWithIntrinsicBounds(null,null,myDrawable,null);	
			}
			if(FindVal==false){
				boolean FindVal2 = false;
				String[] ArrayPush = Acontext.getResources().getStringArray(R.array.ArrayPush);  //取得数组标签
				for(int i=0;i<ArrayPush.length;i++){ 
				   if(ArrayPush[i].equals(MemberNo)){
					   FindVal2 = true; 
					   break; 
				   } 
				   FindVal2 = false; 
				} 			
				if(FindVal2==true){
					Drawable myDrawable = ContextCompat.getDrawable(Acontext,R.drawable.official_v);
					myDrawable.setBounds(0, 0, myDrawable.getMinimumWidth(), myDrawable.getMinimumHeight());	
					TvNickName.setCompoundDrawablesWithIntrinsicBounds(null,null,myDrawable,null);	
				}else{
					TvNickName.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);										
				}
			}
			
			TextView TvTimer = holder.getTimer();			
			TvTimer.setTag(RecordTime);
			// An empty time hides the timer with INVISIBLE, so the row keeps its layout space.
			if(!RecordTime.equals("")){
				TvTimer.setVisibility(View.VISIBLE);
				TvTimer.setText(LBS.FriendlyTime("yyyy-MM-dd HH:mm:ss",RecordTime));
			}else{
				TvTimer.setVisibility(View.INVISIBLE);
			}	
			
			TextView TvSummary = holder.getSummary();	
			TvSummary.setTag(Content);
			String Content2 = LBS.ExChangeEmojiToTextView(Content);
			// Emoji become img tags whose sources are resolved by the image getter below.
			TvSummary.setText(Html.fromHtml(Content2, getImageGetterInstance(), null));
			
			TextView TvReadNum = holder.getReadNum();
			TvReadNum.setTag(UnReadCount);
			
			// 0 hides the badge, and counts above 99 show "99+", e.g. 150 gives "99+".
			if(UnReadCount==0){
				TvReadNum.setVisibility(View.INVISIBLE);
			}else if(UnReadCount>99){
				TvReadNum.setVisibility(View.VISIBLE);
				TvReadNum.setText("99+");
			}else{
				TvReadNum.setVisibility(View.VISIBLE);
				TvReadNum.setText(String.valueOf(UnReadCount));
			}			
		}catch (Exception e) {
			errorReporter.reportError(e.toString().trim(),Acontext);
		}	
		
		return cView;
    }
	
	public Html.ImageGetter getImageGetterInstance(){
		Html.ImageGetter imgGetter = new Html.ImageGetter()
		{
			@Override
			public Drawable getDrawable(String source)
			{
				// The img source must be a drawable resource id. Any other text throws
				// NumberFormatException.
				int ImageId = Integer.parseInt(source);
				Drawable d = ContextCompat.getDrawable(Acontext,ImageId);

				float Radio = (float)d.getIntrinsicWidth()/d.getIntrinsicHeight();
		
				// the ratio is truncated to a whole number before scaling to the 48px height
				int ImageWidth = (int) Radio*48;
				// When the ratio is under 1 the width truncates to 0, and the intrinsic width is
				// kept instead. E.g. 30x60 gives 0.5, then 0, so the bounds are 30 wide and 48
				// high.
				d.setBounds(0, 0, ImageWidth==0?d.getIntrinsicWidth():ImageWidth, 48);

				return d;
			}
		};
		return imgGetter;
	}
}
