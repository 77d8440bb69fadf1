/*
 * Binds one message-box entry to each list row: getView reads member number, avatar value,
 * nickname, time, content and unread count from the row's map. It then reuses or inflates the row
 * with a cached SignedItemHolder and fills icon, official-account mark, texts and unread badge. An
 * avatar value of the form "file|<n>" picks one of four built-in icons. An image path is fetched
 * through a lazily created ImageDownloader, and anything else gets the default avatar. Downloaded
 * bitmaps reach the row by searching the shared PullToRefreshListView for a view tagged with the
 * loaded URL, and tapping the avatar opens Archives for that member.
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
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.SignedItemHolder;
import air.zhiji.app.model.UserPreferences;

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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class FirstContactAdapter extends BaseAdapter
{
	/**
	 * 异常处理
	 */
	private final ErrorReporter errorHandler = new ErrorReporter();
	/**
	 * 从服务器获取图片
	 */
	private ImageDownloader mDownloader;
	/**
	 * 布局加载器
	 */
	private final LayoutInflater Linflater;
	/**
	 * 上下文变量
	 */
	private final Context Acontext;
	/**
	 * 填充数据变量
	 */
	private final ArrayList<HashMap<String, Object>> HashMapData;
	/**
	 * 自定义ListView
	 */
	private final PullToRefreshListView LvData;
	/**
	 * 构造函数
	 */
	public FirstContactAdapter(Context context,ArrayList<HashMap<String, Object>> LoadHashMapData,PullToRefreshListView LoadLvData)
	{
		// The context is later cast to Activity for downloads and navigation, so an Activity
		// context is required.
		Linflater = LayoutInflater.from(context);
		Acontext = context;
		HashMapData = LoadHashMapData;
		LvData = LoadLvData;
	}
	@Override
	public int getCount()
	{
		return HashMapData.size();
	}
	@Override
	public Object getItem(int position)
	{
		return null;
	}
	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		String MemberNo;
		String HeadImg;
		String NickName;
		String RecordTime;
		String Content;
		int UnReadCount;
		try
		{
			//初始化变量
			final MyApplication myApp = (MyApplication) Acontext.getApplicationContext();
			final UserPreferences userInfo = new UserPreferences(Acontext,"UserInfo");
			final PublicFun PF = new PublicFun(Acontext);
			//获取数据
			MemberNo = String.valueOf(HashMapData.get(position).get("MemberNo"));
			HeadImg = String.valueOf(HashMapData.get(position).get("HeadImg"));
			NickName = String.valueOf(HashMapData.get(position).get("NickName"));
			RecordTime = String.valueOf(HashMapData.get(position).get("RecordTime"));
			Content = String.valueOf(HashMapData.get(position).get("Content"));
			// A missing count becomes the text "null", which makes Integer.valueOf throw, so the
			// rest of the row is not bound and the catch below reports it.
			UnReadCount = Integer.valueOf(String.valueOf(HashMapData.get(position).get("UnReadCount")));
			SignedItemHolder holder;
			if (convertView != null)
			{
				holder = (SignedItemHolder) convertView.getTag();
			}
			else
			{
				convertView = Linflater.inflate(R.layout.messageboxesitem,parent,false);
				holder = new SignedItemHolder(convertView);
				convertView.setTag(holder);
			}
			//用户头像
			ImageView ImgHeadImage = holder.getHeadImage();
			// The URL tag is how the download callback locates this view later, so it is reset on
			// every bind of a recycled row.
			ImgHeadImage.setTag(HeadImg);
			final String FreMemberNo = MemberNo;
			/**
			 * 用户头像
			 */
			if (HeadImg.toString().trim().equals("") || HeadImg.toString().trim().equals("null"))
			{
				//设置默认头像
			    ImgHeadImage.setBackgroundResource(R.drawable.defaultavatar);
			}
			else
			{
				//判断是否为文件，判断是否为系统生产的消息盒子
			    if (HeadImg.toString().trim().indexOf(".jpg") == -1
			            && HeadImg.toString().trim().indexOf(".jpeg") == -1
			            && HeadImg.toString().trim().indexOf(".png") == -1
			            && HeadImg.toString().trim().indexOf(".PNG") == -1
			            && HeadImg.toString().trim().indexOf("file") == -1)
			    {
			    	//设置默认头像
			        ImgHeadImage.setBackgroundResource(R.drawable.defaultavatar);
			    }
			    else
			    {
				    //判断是否为文件
				    if (HeadImg.toString().trim().indexOf("file|") >= 0)
				    {
				        // split takes a regular expression, so the bar is escaped; "file|2" gives
				        // ["file","2"] and selects the visit icon.
				        String[] HeadImgArray = HeadImg.split("\\|");
				        // A value with nothing after the bar, such as "file|", splits into one
				        // element, so this index throws and the catch handles it; a number outside
				        // 0 to 3 sets no icon here.
				        if (HeadImgArray[1].toString().equals("0"))
				        {
				        	//首次联系，显示粉色的笑脸
				        	 ImgHeadImage.setBackgroundResource(R.drawable.btn_message_firstcontact);
				        }
				        else if (HeadImgArray[1].toString().equals("1"))
				        {
				        	//点赞，显示黄色的笑脸
				        	ImgHeadImage.setBackgroundResource(R.drawable.btn_message_praise);
				        }
				        else if (HeadImgArray[1].toString().equals("2"))
				        {
				        	//访客，显示绿色的笑脸
				        	ImgHeadImage.setBackgroundResource(R.drawable.btn_message_visit);
				        }
				        else if (HeadImgArray[1].toString().equals("3"))
				        {
				        	//收藏，显示蓝色的笑脸
				        	ImgHeadImage.setBackgroundResource(R.drawable.btn_message_collection);
				        }
				    }
				    else
				    {
				   	 	//首先显示系统默认头像
				        ImgHeadImage.setBackgroundResource(R.drawable.default_picture);
				        //载入头像文件
				        if (mDownloader == null)
				        {
				            // Created on first use and kept, so all rows of this adapter share one
				            // downloader.
				            mDownloader = new ImageDownloader(Acontext);
				        }
				        //调用从服务器获取图片
				        mDownloader.download(HeadImg,ImgHeadImage, myApp.GetRootFilePath() + myApp.GetFilePath() + myApp.GetImage(),(Activity)Acontext, new OnImageDownload()
				        {
							@Override
				            public void onDownloadSucc(Bitmap bitmap,String loadedUrl, ImageView iv)
				            {
				                //此处已经加载完图片，要将其赋值到列表中
				                final ImageView imageView = (ImageView) LvData.findViewWithTag(loadedUrl);
				                // Null means no visible row is still tagged with this URL, so the
				                // bitmap is not applied to a row now showing someone else.
				                if (imageView != null)
				                {
				                	imageView.setBackground(ImageUtils.toDrawable(bitmap));
				                    imageView.setTag("");//赋值为空，防止反复加载图片
				                }
				            }
				        });
				    }
				 }
			}
			//设置前景图片
			ImgHeadImage.setImageResource(R.drawable.bg_yuan);
			// Unlike the favorites list, this listener has no VIP check and always opens the
			// member's profile.
			ImgHeadImage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					//设置Tab页显示
					Column.TabPos = 2;
			    	// The static Column tab fields are set first so that the bundle and anything
			    	// reading Column agree on 2 and 2.
			    	Column.TrueTabPos = 2;
			    	Intent MsgIntent = new Intent();
			    	Bundle mBundle = new Bundle();
			    	mBundle.putString("MemberNoTo", FreMemberNo);
			    	// The target's sex is taken as the opposite of the viewer's: "1" gives "2",
			    	// and any other value gives "1".
			    	mBundle.putString("MemberSexTo", userInfo.getSex().equals("1")?"2":"1");
			    	mBundle.putInt("TabPos", Column.TabPos);
			    	mBundle.putInt("TrueTabPos", Column.TrueTabPos);
			    	mBundle.putString("CheckType","0");
			    	MsgIntent.putExtras(mBundle);
			    	MsgIntent.setClass(Acontext, Archives.class);
			    	((Activity)Acontext).startActivity(MsgIntent);
				}
			});
			//标记官方服务账号
			ImageView ImgSignImage = holder.getSignImage();
			ImgSignImage.setTag(MemberNo);
			// Official service accounts are listed in the R.array.ArrayService resource, and
			// membership is an exact string match on MemberNo.
			final String[] AccountArray = Acontext.getResources().getStringArray(R.array.ArrayService);
			boolean IsService = false;
			// A linear scan that stops at the first match; an empty array leaves IsService false.
			for(int i=0,len=AccountArray.length;i<len;i++)
			{
				if(AccountArray[i].equals(MemberNo))
				{
					IsService = true;
					break;
				}
			}
			if(IsService)
			{
				ImgSignImage.setVisibility(View.VISIBLE);
				ImgSignImage.setBackgroundResource(R.drawable.official);
			}
			else
			{
				// GONE removes the mark from the layout, whereas the time and unread badge below
				// use INVISIBLE and keep their space.
				ImgSignImage.setVisibility(View.GONE);
			}
			//昵称
			TextView TvNickName = holder.getNickName();
			TvNickName.setTag(NickName);
			TvNickName.setText(NickName);
			//消息提示时间
			TextView TvTimer = holder.getTimer();
			TvTimer.setTag(RecordTime);
			// Only the empty string hides the time; any other value, including "null", is passed
			// to FriendlyTime with the yyyy-MM-dd HH:mm:ss pattern.
			if(!RecordTime.equals(""))
			{
				TvTimer.setVisibility(View.VISIBLE);
				TvTimer.setText(PF.FriendlyTime("yyyy-MM-dd HH:mm:ss", RecordTime));
			}
			else
			{
				TvTimer.setVisibility(View.INVISIBLE);
			}
			//消息提示内容
			TextView TvSummary = holder.getSummary();
			TvSummary.setTag(Content);
			TvSummary.setText(Content);
			//未阅读的消息数量
			TextView TvReadNum = holder.getReadNum();
			TvReadNum.setTag(UnReadCount);
			// The badge hides at 0, shows the number up to 99, and caps larger counts, so 7 shows
			// "7" and 150 shows "99+".
			if(UnReadCount==0)
			{
				TvReadNum.setVisibility(View.INVISIBLE);
			}
			else
			{
				if(UnReadCount>99)
				{
					TvReadNum.setVisibility(View.VISIBLE);
					TvReadNum.setText("99+");
				}
				else
				{
					TvReadNum.setVisibility(View.VISIBLE);
					TvReadNum.setText(String.valueOf(UnReadCount));
				}
			}
		}
		catch (Exception e)
		{
			// Every binding failure ends here and the row is returned as far as it was filled.
			errorHandler.report(e.toString().trim(),Acontext);
		}
		return convertView;
	}
}
