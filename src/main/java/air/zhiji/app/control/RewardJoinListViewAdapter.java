/*
 * Binds the rows of a sign-up list of posted events to a recycled row layout and runs the sign-up
 * flow started from a row's button. getView reads one string-keyed HashMap row and fills avatars,
 * tags, photos, countdown, winner and joiner avatars, and sets the button's look and listener.
 * Tapping sign-up posts a message to messageHandler and starts SignUpThread, which calls SignUp
 * off the UI thread; SignUp posts a result code back to messageHandler. On success the handler
 * rebuilds the joiner data for the chosen row and, through UpdateJoinData and HmapJoin, copies it
 * into the static lists of six other pages and sets their IsRefresh flags. The shared ErrorMsg
 * field carries the server text from SignUp to the handler.
 */
package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.activity.ApproveMobile;
import air.zhiji.app.activity.Archives;
import air.zhiji.app.activity.Enjoy;
import air.zhiji.app.activity.EnjoyDetail;
import air.zhiji.app.activity.ImageListView;
import air.zhiji.app.activity.MyEnjoy;
import air.zhiji.app.activity.MyEnjoyJoin;
import air.zhiji.app.activity.Reward;
import air.zhiji.app.activity.RewardJoin;
import air.zhiji.app.activity.SeekReward;
import air.zhiji.app.function.BitmapUtil;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.FileNameGenerator;
import air.zhiji.app.function.HttpPoster;
import air.zhiji.app.function.ImageCache;
import air.zhiji.app.function.ImageDownloader;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.OnImageDownload;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.ToastUtil;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.model.ViewHolder4;
import air.zhiji.app.widget.Alert;
import air.zhiji.app.widget.HorizontalListView;
import air.zhiji.app.widget.TimeTextView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter over HashMapData whose rows are filled by getView; item lookups through getItem and
 * getItemId are not used by this adapter's own code.
 */
public class RewardJoinListViewAdapter extends BaseAdapter{

	private Context Acontext;
	private LayoutInflater Linflater;
	/**
	 * The list view that hosts these rows; image download callbacks search it by tag to find the
	 * ImageView that is still waiting for the result.
	 */
	private PullToRefreshListView LvData;
	/**
	 * One map per row, keyed by field names such as SyID, SignNum, Join, JoinStr, PicList and
	 * Winner; every value is read through String.valueOf or toString.
	 */
	private ArrayList<HashMap<String, Object>> HashMapData;	 
	//图片处理
	private DisplayImageOptions options;
	/**
	 * Created on first use by whichever image path needs it and then reused for every later
	 * download from this adapter.
	 */
	private ImageDownloader mDownloader; 
	private ImageLoader mImageLoader ;
	//标签
	private TagListAdapter TagAdapter;
	
	/**
	 * Receives every caught exception text, together with the context, from each method in this
	 * adapter.
	 */
	private ErrorReporter errorReporter = new ErrorReporter();
	/**
	 * Written by SignUp on the worker thread just before it sends message 3, 5, 6 or 7, and read
	 * by messageHandler when it opens the Alert screen.
	 */
	private String ErrorMsg = "";	
	
	/**
	 * Stores the context, rows and host list, and sets up the image loader used by BindingImage
	 * for files already on disk. The context must be an Activity, because rows and the handler
	 * cast it to start screens.
	 */
	public RewardJoinListViewAdapter(Context context,ArrayList<HashMap<String, Object>> hashmapdata,PullToRefreshListView lvdata) 
	{
		this.Linflater = LayoutInflater.from(context);
		this.Acontext = context;		
		this.HashMapData = hashmapdata;
		this.LvData = lvdata;
		//图片缓存选项配置
		options = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.friends_sends_pictures_no) 
						.showImageOnFail(R.drawable.friends_sends_pictures_no) 
						.bitmapConfig(Bitmap.Config.RGB_565)
						.build();
		//图片缓存初始化
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.Acontext).build();   
		// Initializes the shared ImageLoader singleton with default settings built from this
		// context before the instance is taken below.
		ImageLoader.getInstance().init(config);  	
		mImageLoader = ImageLoader.getInstance();					
	}
	
	
	@Override
	public int getCount() {
		// Row count follows the current list; after SetHashMap swaps the list, the next layout
		// pass uses the new size.
		return HashMapData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item and id 0 for every position; getView reads HashMapData directly instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	//复制列表，并更新指定位置的报名数据
	private ArrayList<HashMap<String, Object>> HmapJoin(int p_AllPosition,ArrayList<HashMap<String, Object>> p_AllListItems,String JoinStr)
	{
		// Builds a fresh list with a new map per row, copying and trimming 28 fields. Only the row
		// at p_AllPosition gets the sign-up changes. If any row lacks a key, toString throws, the
		// error is reported, and the rows copied so far are returned.
		ArrayList<HashMap<String, Object>> AllListItems = new ArrayList<HashMap<String, Object>>();
		try
		{			
			for(int i=0;i<p_AllListItems.size();i++)
			{							
				HashMap<String, Object> HashMapItems = new HashMap<String, Object>();
				// Target row: SignNum goes up by one, for example "3" becomes "4", Join becomes
				// "1", and JoinStr becomes the caller's entries wrapped in brackets.
				if(p_AllPosition==i)
				{
					//报名赋值
					HashMapItems.put("SignNum", String.valueOf(Integer.valueOf(p_AllListItems.get(i).get("SignNum").toString().trim()).intValue()+1));
					HashMapItems.put("Join", "1");
					// JoinStr arrives as comma-joined JSON objects with no brackets, as built in
					// the handler's message-4 branch, so the brackets are added here to form a
					// JSON array.
					String JoinArray = "[" + JoinStr + "]";
					HashMapItems.put("JoinStr", JoinArray);					
				}
				else
				{
					HashMapItems.put("SignNum", p_AllListItems.get(i).get("SignNum").toString().trim());
					HashMapItems.put("Join", p_AllListItems.get(i).get("Join").toString().trim());
					HashMapItems.put("JoinStr", p_AllListItems.get(i).get("JoinStr").toString().trim());					
				}

				// These fields are copied unchanged for every row, including the target row.
				HashMapItems.put("SyID", p_AllListItems.get(i).get("SyID").toString().trim());
				HashMapItems.put("SyPxID", p_AllListItems.get(i).get("SyPxID").toString().trim());
				HashMapItems.put("SyNumMax", p_AllListItems.get(i).get("SyNumMax").toString().trim());
				HashMapItems.put("Content", p_AllListItems.get(i).get("Content").toString().trim());
				HashMapItems.put("Class", p_AllListItems.get(i).get("Class").toString().trim());
				HashMapItems.put("Type", p_AllListItems.get(i).get("Type").toString().trim());
				HashMapItems.put("Diamonds", p_AllListItems.get(i).get("Diamonds").toString().trim());			
				HashMapItems.put("FySex", p_AllListItems.get(i).get("FySex").toString().trim());
				HashMapItems.put("AddTime", p_AllListItems.get(i).get("AddTime").toString().trim());
				HashMapItems.put("EndTime", p_AllListItems.get(i).get("EndTime").toString().trim());
				HashMapItems.put("Status", p_AllListItems.get(i).get("Status").toString().trim());
				
				HashMapItems.put("MemberNo", p_AllListItems.get(i).get("MemberNo").toString().trim());
				HashMapItems.put("NickName", p_AllListItems.get(i).get("NickName").toString().trim());
				HashMapItems.put("Sex", p_AllListItems.get(i).get("Sex").toString().trim());
				HashMapItems.put("DiamondLetter", p_AllListItems.get(i).get("DiamondLetter").toString().trim());
				HashMapItems.put("LargePhoto", p_AllListItems.get(i).get("LargePhoto").toString().trim());
				HashMapItems.put("BirthYear", p_AllListItems.get(i).get("BirthYear").toString().trim());
				HashMapItems.put("Height", p_AllListItems.get(i).get("Height").toString().trim());
				HashMapItems.put("Earning", p_AllListItems.get(i).get("Earning").toString().trim());
				HashMapItems.put("Province", p_AllListItems.get(i).get("Province").toString().trim());
				HashMapItems.put("VipLevel", p_AllListItems.get(i).get("VipLevel").toString().trim());
				HashMapItems.put("PicList", p_AllListItems.get(i).get("PicList").toString().trim());		
				HashMapItems.put("Winner", p_AllListItems.get(i).get("Winner").toString().trim());		
				HashMapItems.put("TagName", p_AllListItems.get(i).get("TagName").toString().trim());		
				HashMapItems.put("TagZs", p_AllListItems.get(i).get("TagZs").toString().trim());		
				AllListItems.add(HashMapItems);			
			}
		}
		catch(Exception ex)
		{
			errorReporter.report(ex.toString().trim(), Acontext);
		}
		
		// An empty list here means the source list was empty or failed on its first row;
		// UpdateJoinData then leaves that page's list as it was.
		return AllListItems;
	}

	//同步各列表页中对应约会的报名数据
	private void UpdateJoinData(String JoinStr,String SyID)
	{
		// Applies the same sign-up update to the static ListItems of Enjoy, Reward, SeekReward,
		// RewardJoin, MyEnjoy and MyEnjoyJoin. Each block is skipped when that list is null or
		// holds no row with this SyID, and each updated page is flagged with IsRefresh.
		try
		{
			ArrayList<HashMap<String, Object>> AllListItems = new ArrayList<HashMap<String, Object>>();
	 		if(Enjoy.ListItems!=null)
			{					
				int AllPosition = -1;
				AllListItems = Enjoy.ListItems;				
				// The loop does not break, so when SyID appears more than once, the last matching
				// index wins.
				for(int i=0;i<AllListItems.size();i++)
				{					
					if(SyID.equals(AllListItems.get(i).get("SyID").toString().trim())==true)
							{AllPosition = i;} 
				}					
				if(AllPosition>=0)
				{					
					ArrayList<HashMap<String, Object>> NewListItems = new ArrayList<HashMap<String, Object>>();										
					NewListItems = HmapJoin(AllPosition, AllListItems, JoinStr);	
					// The page's list is replaced by the new copy only when HmapJoin returned
					// rows, and IsRefresh is set together with it.
					if(NewListItems.size()>0)
					{
						Enjoy.ListItems = NewListItems;
						Enjoy.IsRefresh = true;
					}	
				}										
			}
	 		if(Reward.ListItems!=null)
			{					
				int AllPosition = -1;
				AllListItems = Reward.ListItems;				
				for(int i=0;i<AllListItems.size();i++)
				{					
					if(SyID.equals(AllListItems.get(i).get("SyID").toString().trim())==true)
							{AllPosition = i;} 
				}					
				if(AllPosition>=0)
				{					
					ArrayList<HashMap<String, Object>> NewListItems = new ArrayList<HashMap<String, Object>>();										
					NewListItems = HmapJoin(AllPosition, AllListItems, JoinStr);	
					if(NewListItems.size()>0)
					{
						Reward.ListItems = NewListItems;
						Reward.IsRefresh = true;
					}	
				}										
			}
	 		if(SeekReward.ListItems!=null)
			{					
				int AllPosition = -1;
				AllListItems = SeekReward.ListItems;				
				for(int i=0;i<AllListItems.size();i++)
				{					
					if(SyID.equals(AllListItems.get(i).get("SyID").toString().trim())==true)
							{AllPosition = i;} 
				}					
				if(AllPosition>=0)
				{					
					ArrayList<HashMap<String, Object>> NewListItems = new ArrayList<HashMap<String, Object>>();										
					NewListItems = HmapJoin(AllPosition, AllListItems, JoinStr);	
					if(NewListItems.size()>0)
					{
						SeekReward.ListItems = NewListItems;
						SeekReward.IsRefresh = true;
					}	
				}										
			}
	 		if(RewardJoin.ListItems!=null)
			{					
				int AllPosition = -1;
				AllListItems = RewardJoin.ListItems;				
				for(int i=0;i<AllListItems.size();i++)
				{					
					if(SyID.equals(AllListItems.get(i).get("SyID").toString().trim())==true)
							{AllPosition = i;} 
				}					
				if(AllPosition>=0)
				{					
					ArrayList<HashMap<String, Object>> NewListItems = new ArrayList<HashMap<String, Object>>();										
					NewListItems = HmapJoin(AllPosition, AllListItems, JoinStr);	
					if(NewListItems.size()>0)
					{
						RewardJoin.ListItems = NewListItems;
						RewardJoin.IsRefresh = true;
					}	
				}										
			}
	 		if(MyEnjoy.ListItems!=null)
			{					
				int AllPosition = -1;
				AllListItems = MyEnjoy.ListItems;				
				for(int i=0;i<AllListItems.size();i++)
				{					
					if(SyID.equals(AllListItems.get(i).get("SyID").toString().trim())==true)
							{AllPosition = i;} 
				}					
				if(AllPosition>=0)
				{					
					ArrayList<HashMap<String, Object>> NewListItems = new ArrayList<HashMap<String, Object>>();										
					NewListItems = HmapJoin(AllPosition, AllListItems, JoinStr);	
					if(NewListItems.size()>0)
					{
						MyEnjoy.ListItems = NewListItems;
						MyEnjoy.IsRefresh = true;
					}	
				}										
			}
	 		if(MyEnjoyJoin.ListItems!=null)
			{					
				int AllPosition = -1;
				AllListItems = MyEnjoyJoin.ListItems;				
				for(int i=0;i<AllListItems.size();i++)
				{					
					if(SyID.equals(AllListItems.get(i).get("SyID").toString().trim())==true)
							{AllPosition = i;} 
				}					
				if(AllPosition>=0)
				{					
					ArrayList<HashMap<String, Object>> NewListItems = new ArrayList<HashMap<String, Object>>();										
					NewListItems = HmapJoin(AllPosition, AllListItems, JoinStr);	
					if(NewListItems.size()>0)
					{
						MyEnjoyJoin.ListItems = NewListItems;
						MyEnjoyJoin.IsRefresh = true;
					}	
				}										
			}
		}
		catch(Exception ex)
		{
			errorReporter.report(ex.toString().trim(), Acontext);
		}					
	}
	
	
	
	//重新绑定数据	
	public void SetHashMap(ArrayList<HashMap<String, Object>> hashmapdata)
	{
		// Swaps in the new row list and asks the list to redraw; getCount and getView read the new
		// list from then on.
		this.HashMapData = hashmapdata;
		notifyDataSetChanged();		
	}	
		
	/**
	 * Binds one row. Field values are read first, then the recycled view holder is filled section
	 * by section. Several later sections overwrite the sign-up button's background and listener
	 * set by earlier ones, so their order decides the final state. Any exception stops binding and
	 * is handled in the catch at the end.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		String MemberNo;
		String NickName;	
		String Sex;	
		String DiamondLetter;
		String LargePhoto;
		String BirthYear;
		String Height;
		String Earning;
		String Province;
		String VipLevel;
		String PicList;		
		String SyID;	
		String SyPxID;	
		String SyNumMax;	
		String Content;	
		String Class;	
		String SignNum;	
		String Type;	
		String Diamonds;	
		String Join;	
		String FySex;	
		String AddTime;	
		String EndTime;	
		String Status;	
		String Winner;
		String JoinStr;
		String TagName; 
		String TagZs;
		// Holds the current picture path while PicList is walked; each loop pass overwrites it.
		String TmpWord1 = "";
		
		try
		{
			BitmapUtil bu = new BitmapUtil();
			MyApplication mainApp = (MyApplication)Acontext.getApplicationContext(); 
			UserPreferences UStore = new UserPreferences(Acontext, "UserInfo");		
			PublicFun pf = new PublicFun(Acontext);
			long magnitude;
			// Captured once per bind, so the expiry check and the countdown both use the same
			// moment.
			final long times = System.currentTimeMillis();
			ArrayList<HashMap<String, Object>> LsTag = new ArrayList<HashMap<String, Object>>();

			// String.valueOf turns a missing key into the text "null", not an exception; later
			// checks compare against "" or "null" with this in mind.
			MemberNo = String.valueOf(HashMapData.get(position).get("MemberNo"));
			NickName = String.valueOf(HashMapData.get(position).get("NickName"));
			Sex = String.valueOf(HashMapData.get(position).get("Sex"));
			DiamondLetter = String.valueOf(HashMapData.get(position).get("DiamondLetter"));
			LargePhoto = String.valueOf(HashMapData.get(position).get("LargePhoto"));
			BirthYear = String.valueOf(HashMapData.get(position).get("BirthYear"));
			Height = String.valueOf(HashMapData.get(position).get("Height"));
			Earning = String.valueOf(HashMapData.get(position).get("Earning"));
			Province = String.valueOf(HashMapData.get(position).get("Province"));
			VipLevel = String.valueOf(HashMapData.get(position).get("VipLevel"));
			PicList = String.valueOf(HashMapData.get(position).get("PicList"));		
			SyID = String.valueOf(HashMapData.get(position).get("SyID"));	
			SyPxID = String.valueOf(HashMapData.get(position).get("SyPxID"));	
			SyNumMax = String.valueOf(HashMapData.get(position).get("SyNumMax"));	
			Content = String.valueOf(HashMapData.get(position).get("Content"));	
			Class = String.valueOf(HashMapData.get(position).get("Class"));	
			SignNum = String.valueOf(HashMapData.get(position).get("SignNum"));
			Type = String.valueOf(HashMapData.get(position).get("Type"));
			Diamonds = String.valueOf(HashMapData.get(position).get("Diamonds"));
			Join = String.valueOf(HashMapData.get(position).get("Join"));
			FySex = String.valueOf(HashMapData.get(position).get("FySex"));	
			AddTime = String.valueOf(HashMapData.get(position).get("AddTime"));	
			EndTime = String.valueOf(HashMapData.get(position).get("EndTime"));	
			Status = String.valueOf(HashMapData.get(position).get("Status"));	
			Winner = String.valueOf(HashMapData.get(position).get("Winner"));
			JoinStr = String.valueOf(HashMapData.get(position).get("JoinStr"));	
			TagName = String.valueOf(HashMapData.get(position).get("TagName"));
			TagZs = String.valueOf(HashMapData.get(position).get("TagZs"));
			
			// EndTime must match this pattern; a value that does not parse throws ParseException
			// and the row falls through to the catch.
			SimpleDateFormat sdfEndTimes = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
			//设置结束日期时间
			Date EndTimes = sdfEndTimes.parse(EndTime); 
			// The current time is passed through pf.TimestampToStr and parsed with the same
			// pattern, so it also has whole-second precision. For example, an EndTime 90061
			// seconds ahead gives a magnitude of 90061000 ms.
			Date AllTimes = sdfEndTimes.parse(pf.TimestampToStr(String.valueOf(times), "yyyy-MM-dd HH:mm:ss")); 			
			magnitude = EndTimes.getTime() - AllTimes.getTime();			
							
			final ViewHolder4 viewHolder;			
			// Standard view recycling: a fresh row is inflated only when no view is given, and its
			// holder is stored in the view's tag for later binds.
			if(convertView==null)
			{								
				convertView = Linflater.inflate(R.layout.rewardjoinlistview, parent, false);
				viewHolder = new ViewHolder4(convertView);					
				convertView.setTag(viewHolder);
			}
			else 
			{
				viewHolder =(ViewHolder4)convertView.getTag();
			}
			
			//头像
			ImageView MemberIV = viewHolder.getAvatar();
			// The avatar is tagged with its URL so the download callback can find this exact view
			// through LvData.findViewWithTag.
			MemberIV.setTag(LargePhoto);
			// Only a non-empty value that is not the text "null" is treated as a photo path;
			// otherwise the else branch picks a default by Sex.
			if(LargePhoto.toString().trim().equals("")==false&&LargePhoto.toString().trim().equals("null")==false)
			{
				// A path with none of the listed extensions (.jpg, .jpeg, .png, .PNG) is not
				// downloaded and gets a default image instead; the check is case-sensitive except
				// for .png/.PNG.
				if(LargePhoto.toString().trim().equals("")==false&&
						LargePhoto.toString().trim().indexOf(".jpg")==-1&&
						LargePhoto.toString().trim().indexOf(".jpeg")==-1&&
						LargePhoto.toString().trim().indexOf(".png")==-1&&
						LargePhoto.toString().trim().indexOf(".PNG")==-1)
				{
					if(Sex.equals("1")==true)
					{
						MemberIV.setBackgroundResource(R.drawable.defaultavatar);
					}
					else if(Sex.equals("2")==true)
					{
						MemberIV.setBackgroundResource(R.drawable.defaultavatar);
					}
					else
					{
						MemberIV.setBackgroundResource(R.drawable.default_picture);	
					}					
				}
				else
				{																									
					// The placeholder is shown until the download callback replaces the
					// background.
					MemberIV.setBackgroundResource(R.drawable.default_picture);	
					
					//下载图片
					if(mDownloader==null)
					{
						mDownloader = new ImageDownloader(Acontext);
					}
					// Target folder for downloaded images, formed by joining the three path parts
					// from the application object.
					String Folder = mainApp.GetRootFilePath() + mainApp.GetFilePath() + mainApp.GetImage();
					mDownloader.download(LargePhoto,MemberIV, Folder,  (Activity)Acontext, new OnImageDownload()
					{
						@Override
						public void onDownloadSucc(Bitmap bitmap, String tag,
								ImageView view) {
							// Looks the view up again instead of using the captured MemberIV, so a
							// row recycled for another URL is not given this bitmap.
							ImageView myImageView = (ImageView)LvData.findViewWithTag(tag);// 通过Tag找到我们需要的ImageView，如果该ImageView所在的item已被移出页面，就会直接返回null
							if (null != myImageView)
							{
								myImageView.setBackground(BitmapUtil.toDrawable(bitmap));
								// Clearing the tag stops any later callback for the same URL from
								// matching this view again.
								myImageView.setTag("");
							}
						}						
					});					
				}
			}
			else
			{
				if(Sex.equals("1")==true)
				{
					MemberIV.setBackgroundResource(R.drawable.defaultavatar);
				}
				else if(Sex.equals("2")==true)
				{
					MemberIV.setBackgroundResource(R.drawable.defaultavatar);
				}
				else
				{
					MemberIV.setBackgroundResource(R.drawable.default_picture);	
				}							
			}
			// The bg_yuan image is drawn as the foreground over whichever background was chosen
			// above.
			MemberIV.setImageResource(R.drawable.bg_yuan);
			
			//头像打开个人信息面板
			MemberIV.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// Opens the poster's profile with member number, sex and list position; the
					// tab and check-type extras are always 0.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("MemberNoTo", MemberNo);
					bundle.putString("MemberSexTo", Sex);
					bundle.putString("Position", String.valueOf(position));	
					bundle.putInt("TabPos", 0);				
					bundle.putInt("TrueTabPos", 0);
					bundle.putString("CheckType","0");					
					intent.putExtras(bundle);
					intent.setClass(Acontext, Archives.class);
					((Activity) Acontext).startActivity(intent);	
				}			
			});
			
			//昵称
			TextView MemberNickName = viewHolder.getNickName();
			MemberNickName.setTag(NickName);
			// Gray is set as the default and then overwritten by the VIP branches below.
			MemberNickName.setTextColor(Color.parseColor("#666666"));      
			MemberNickName.setText(NickName);
			
			//会员等级显示
			if(VipLevel.equals("01")==true)
			{
				// VIP level "01" shows the crown icon and red name; "02" shows the diamonds icon
				// and gold name. setBounds is required because setCompoundDrawables does not size
				// the drawable itself.
				Drawable drawable = Acontext.getResources().getDrawable(R.drawable.crown); 
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				MemberNickName.setCompoundDrawables(null, null, drawable, null);
				MemberNickName.setTextColor(Color.parseColor("#fc353a"));
			}					
			else if(VipLevel.equals("02")==true)
			{
				Drawable drawable = Acontext.getResources().getDrawable(R.drawable.diamonds); 
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				MemberNickName.setCompoundDrawables(null, null, drawable, null);
				MemberNickName.setTextColor(Color.parseColor("#f6c92e"));
			}	
			else
			{
				// The icon and color are reset explicitly because a recycled row may still carry
				// the previous row's VIP styling.
				MemberNickName.setCompoundDrawables(null, null, null, null);
				MemberNickName.setTextColor(Color.parseColor("#666666"));
			}
			
			//钻石图标显示
			ImageView VVDiamondLetter = viewHolder.getDiamondIcon();
			VVDiamondLetter.setTag(MemberNo);
			// Only the exact value "1" shows the diamond icon; any other value, including "null",
			// hides it.
			if(DiamondLetter.equals("1")==true)
			{
				VVDiamondLetter.setVisibility(View.VISIBLE);
			}						
			else
			{
				VVDiamondLetter.setVisibility(View.GONE);
			}
						
			//标签绑定
			HorizontalListView LvTagList = viewHolder.getTagList();
			LvTagList.setTag(MemberNo);
			// Both TagName and TagZs must be non-empty. They are split on "|" and paired by index,
			// so "a|b" with "3|5" gives two tags. If TagZs has fewer parts than TagName, the
			// out-of-range index sends the row to the catch.
			if(TagName.equals("")!=true&&TagZs.equals("")!=true)
			{
				String[] AryTagName = TagName.split("\\|");
				String[] AryTagZs = TagZs.split("\\|");
				for(int x=0;x<AryTagName.length;x++)
				{
					HashMap<String, Object> HashMapList = new HashMap<String,  Object>();					
					HashMapList.put("TagName", AryTagName[x].toString().trim());					
					HashMapList.put("TagZs", AryTagZs[x].toString().trim());
					LsTag.add(HashMapList);
				}
				
				LvTagList.setVisibility(View.VISIBLE);
				// A new TagListAdapter is built for every bind, and the field is pointed at the
				// latest row's adapter.
				TagAdapter = new TagListAdapter(Acontext,LsTag);			
				LvTagList.setAdapter(TagAdapter);
			}
			else
			{
				LvTagList.setVisibility(View.GONE);
			}
			
			//性别 年龄
			TextView MemberSexAndInfo = viewHolder.getSexAndInfo();
			MemberSexAndInfo.setTag(MemberNo);					
			// Sex "1" shows the male label; every other value, including "null", shows the female
			// label.
			if(Sex.equals("1")==true)
			{
				MemberSexAndInfo.setText(Acontext.getString(R.string.SexMale));
			}			
			else
			{
				MemberSexAndInfo.setText(Acontext.getString(R.string.SexLady));
			}
			
			// An empty BirthYear skips the age. A value that is not numeric, such as "null", makes
			// Integer.valueOf throw, and the row goes to the catch.
			if(BirthYear.equals("")==false)
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy",Locale.getDefault());
				// Age is the current calendar year minus BirthYear; a birth year 30 below the
				// current year shows 30 followed by the Sui string. Province is appended after it.
				int NowDate = Integer.valueOf((sdf.format(new java.util.Date())));	
				int NowAge = NowDate - Integer.valueOf(BirthYear);						
				MemberSexAndInfo.setText(MemberSexAndInfo.getText()+ "/" + String.valueOf(NowAge) + Acontext.getString(R.string.Sui) + "/" + Province);
			}
			else
			{
				MemberSexAndInfo.setText(MemberSexAndInfo.getText() + "/" + Province);
			}
			
			if(Height.equals("")==false)
			{
				// Height is appended with the centimeter unit string only when non-empty.
				MemberSexAndInfo.setText(MemberSexAndInfo.getText() + "/" + Height + Acontext.getString(R.string.Cm));
			}
			
			if(Earning.equals("")==false)
			{					
				//循环对比
				for(int x=0;x<Acontext.getResources().getStringArray(R.array.ArrayIncome).length;x++)
				{
					// Each ArrayIncome entry has the form "code|label"; the first entry whose code
					// equals Earning adds its label, and no match adds nothing.
					if(Acontext.getResources().getStringArray(R.array.ArrayIncome)[x].split("\\|")[0].equals(Earning)==true)
					{
						MemberSexAndInfo.setText(MemberSexAndInfo.getText() + "/" + Acontext.getResources().getStringArray(R.array.ArrayIncome)[x].split("\\|")[1]);
						break;
					}		              
				}									
			}
			
			//文字内容
			TextView MemberContent = viewHolder.getContent();
			// The content text is also stored as the view's tag.
			MemberContent.setTag(Content);				
			MemberContent.setText(Content);
									
						
			//***********图片绑定PicList************************//	
			//原始图片布局
			LinearLayout LL_UserPicOne = viewHolder.getOnePhotoLayout();
			LinearLayout LL_UserPicTwo = viewHolder.getTwoPhotoLayout();			
			LinearLayout LL_UserPicThree = viewHolder.getThreePhotoLayout();
			LinearLayout LL_UserPicFore = viewHolder.getFourPhotoLayout();
			LL_UserPicOne.setTag(MemberNo);
			LL_UserPicTwo.setTag(MemberNo);
			LL_UserPicThree.setTag(MemberNo);
			LL_UserPicFore.setTag(MemberNo);
									
			// PicList is a JSON array of objects with a pic_path key. A length of 1 to 4 chooses
			// the matching layout; any other length, or an empty string, hides all four layouts.
			if(PicList.equals("")==false)
			{				
				JSONArray joPic_list = new JSONArray(PicList);	
				
				// Exactly one of the four layouts is made visible in each branch, so a recycled
				// row never shows two photo grids.
				if(joPic_list.length()==1)
				{	
					final ArrayList<String> JsonList = new ArrayList<String>();	
					LL_UserPicOne.setVisibility(View.VISIBLE);
					LL_UserPicTwo.setVisibility(View.GONE);
					LL_UserPicThree.setVisibility(View.GONE);
					LL_UserPicFore.setVisibility(View.GONE);
					// JsonList is filled as the loop runs, but the click listeners read it only
					// when tapped, by which time it holds every path of this row.
					for(int t=0;t<joPic_list.length();t++)
					{   					
						//Json数据加载
						JSONObject js = (JSONObject)joPic_list.opt(t);
						// Only the single-photo case removes "_100" from the path, so both the
						// shown image and the viewer list use the path without it.
						TmpWord1 = js.getString("pic_path").toString().trim().replace("_100","");	
						JsonList.add(TmpWord1);
						
						if(t==0)
						{
							final ImageView VGVar1 = viewHolder.getOnePhoto();
							VGVar1.setTag(TmpWord1);
							
							//加载图片
							BindingImage(TmpWord1,VGVar1,mainApp,bu);
							//定义单击事件加载
							VGVar1.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v) 
								{
									Intent intent = new Intent();						
									// The viewer gets the full path list and the tapped index, so
									// it can open at the chosen photo.
									intent.putStringArrayListExtra("ImageList", JsonList);
									intent.putExtra("Position", 0);	
									intent.setClass(Acontext, ImageListView.class);
									((Activity) Acontext).startActivity(intent);	
								}								
							}
							);	
						}										
					}
				}	
				else if(joPic_list.length()==2)
				{
					final ArrayList<String> JsonList = new ArrayList<String>();
					LL_UserPicOne.setVisibility(View.GONE);
					LL_UserPicTwo.setVisibility(View.VISIBLE);
					LL_UserPicThree.setVisibility(View.GONE);
					LL_UserPicFore.setVisibility(View.GONE);
					for(int t=0;t<joPic_list.length();t++)
					{ 						
						//Json数据加载
						JSONObject js = (JSONObject)joPic_list.opt(t);
						TmpWord1 = js.getString("pic_path").toString().trim();	
						JsonList.add(TmpWord1);
	
						if(t==0)
						{		
							final ImageView VGVar1 = viewHolder.getTwoPhoto1();
							VGVar1.setTag(TmpWord1);
							
							//加载图片
							BindingImage(TmpWord1,VGVar1,mainApp,bu);
							//定义单击事件加载
							VGVar1.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v) 
								{						
									Intent intent = new Intent();						
									intent.putStringArrayListExtra("ImageList", JsonList);
									intent.putExtra("Position", 0);	
									intent.setClass(Acontext, ImageListView.class);
									((Activity) Acontext).startActivity(intent);
								}								
							}
							);							
						}
						else if(t==1)
						{							
							final ImageView VGVar2 = viewHolder.getTwoPhoto2();
							VGVar2.setTag(TmpWord1);						
							
							//加载图片
							BindingImage(TmpWord1,VGVar2,mainApp,bu);
							//定义单击事件加载
							VGVar2.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v) 
								{							
									Intent intent = new Intent();						
									intent.putStringArrayListExtra("ImageList", JsonList);
									intent.putExtra("Position", 1);	
									intent.setClass(Acontext, ImageListView.class);
									((Activity) Acontext).startActivity(intent);
								}									
							}
							);							
						}							
					}
				}
				else if(joPic_list.length()==3)
				{
					final ArrayList<String> JsonList = new ArrayList<String>();	
					LL_UserPicOne.setVisibility(View.GONE);
					LL_UserPicTwo.setVisibility(View.GONE);
					LL_UserPicThree.setVisibility(View.VISIBLE);
					LL_UserPicFore.setVisibility(View.GONE);
					for(int t=0;t<joPic_list.length();t++)
					{   						
						//Json数据加载
						JSONObject js = (JSONObject)joPic_list.opt(t);
						TmpWord1 = js.getString("pic_path").toString().trim();
						JsonList.add(TmpWord1);	
						
						if(t==0)
						{		
							final ImageView VGVar1 = viewHolder.getThreePhoto1();
							VGVar1.setTag(TmpWord1);
							
							//加载图片
							BindingImage(TmpWord1,VGVar1,mainApp,bu);
							//定义单击事件加载
							VGVar1.setOnClickListener(new View.OnClickListener()
							{	
								
								@Override
								public void onClick(View v) 
								{
									Intent intent = new Intent();						
									intent.putStringArrayListExtra("ImageList", JsonList);
									intent.putExtra("Position", 0);	
									intent.setClass(Acontext, ImageListView.class);
									((Activity) Acontext).startActivity(intent);
								}									
							}
							);	
						}
						else if(t==1)
						{			
							final ImageView VGVar2 = viewHolder.getThreePhoto2();	
							VGVar2.setTag(TmpWord1);
							
							//加载图片
							BindingImage(TmpWord1,VGVar2,mainApp,bu);
							//定义单击事件加载
							VGVar2.setOnClickListener(new View.OnClickListener()
							{	
								
								@Override
								public void onClick(View v) 
								{							
									Intent intent = new Intent();						
									intent.putStringArrayListExtra("ImageList", JsonList);
									intent.putExtra("Position", 1);	
									intent.setClass(Acontext, ImageListView.class);
									((Activity) Acontext).startActivity(intent);
								}									
							}
							);
						}
						else if(t==2)
						{							
							final ImageView VGVar3 = viewHolder.getThreePhoto3();	
							VGVar3.setTag(TmpWord1);
							
							//加载图片
							BindingImage(TmpWord1,VGVar3,mainApp,bu);
							//定义单击事件加载
							VGVar3.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v) 
								{							
									Intent intent = new Intent();						
									intent.putStringArrayListExtra("ImageList", JsonList);
									intent.putExtra("Position", 2);	
									intent.setClass(Acontext, ImageListView.class);
									((Activity) Acontext).startActivity(intent);
								}									
							}
							);
						}							
					}
				}
				else if(joPic_list.length()==4)
				{					
					final ArrayList<String> JsonList = new ArrayList<String>();	
					LL_UserPicOne.setVisibility(View.GONE);
					LL_UserPicTwo.setVisibility(View.GONE);
					LL_UserPicThree.setVisibility(View.GONE);
					LL_UserPicFore.setVisibility(View.VISIBLE);
					for(int t=0;t<joPic_list.length();t++)
					{ 						
						//Json数据加载
						JSONObject js = (JSONObject)joPic_list.opt(t);
						TmpWord1 = js.getString("pic_path").toString().trim();
						JsonList.add(TmpWord1);		
						
						if(t==0)
						{	
							final ImageView VGVar1 = viewHolder.getFourPhoto1();	
							VGVar1.setTag(TmpWord1);
							
							//加载图片
							BindingImage(TmpWord1,VGVar1,mainApp,bu);
							//定义单击事件加载
							VGVar1.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v) 
								{							
									Intent intent = new Intent();						
									intent.putStringArrayListExtra("ImageList", JsonList);
									intent.putExtra("Position", 0);	
									intent.setClass(Acontext, ImageListView.class);
									((Activity) Acontext).startActivity(intent);
								}								
							}
							);						
						}
						else if(t==1)
						{	
							final ImageView VGVar2 = viewHolder.getFourPhoto2();		
							VGVar2.setTag(TmpWord1);
							
							//加载图片
							BindingImage(TmpWord1,VGVar2,mainApp,bu);
							//定义单击事件加载
							VGVar2.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v) 
								{							
									Intent intent = new Intent();						
									intent.putStringArrayListExtra("ImageList", JsonList);
									intent.putExtra("Position", 1);	
									intent.setClass(Acontext, ImageListView.class);
									((Activity) Acontext).startActivity(intent);
								}								
							}
							);						
						}
						else if(t==2)
						{	
							final ImageView VGVar3 = viewHolder.getFourPhoto3();		
							VGVar3.setTag(TmpWord1);
							
							//加载图片
							BindingImage(TmpWord1,VGVar3,mainApp,bu);
							//定义单击事件加载
							VGVar3.setOnClickListener(new View.OnClickListener()
							{	
								
								@Override
								public void onClick(View v) 
								{							
									Intent intent = new Intent();						
									intent.putStringArrayListExtra("ImageList", JsonList);
									intent.putExtra("Position", 2);	
									intent.setClass(Acontext, ImageListView.class);
									((Activity) Acontext).startActivity(intent);
								}								
							}
							);						
						}
						else if(t==3)
						{	
							final ImageView VGVar4 = viewHolder.getFourPhoto4();			
							VGVar4.setTag(TmpWord1);
							
							//加载图片
							BindingImage(TmpWord1,VGVar4,mainApp,bu);
							//定义单击事件加载
							VGVar4.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v) 
								{							
									Intent intent = new Intent();						
									intent.putStringArrayListExtra("ImageList", JsonList);
									intent.putExtra("Position", 3);	
									intent.setClass(Acontext, ImageListView.class);
									((Activity) Acontext).startActivity(intent);
								}							
							}
							);								
						}					
					}
				}
				else
				{
					// A JSON array longer than four hides every photo layout.
					LL_UserPicOne.setVisibility(View.GONE);
					LL_UserPicTwo.setVisibility(View.GONE);
					LL_UserPicThree.setVisibility(View.GONE);
					LL_UserPicFore.setVisibility(View.GONE);
				}				
			}
			else
			{
				LL_UserPicOne.setVisibility(View.GONE);
				LL_UserPicTwo.setVisibility(View.GONE);
				LL_UserPicThree.setVisibility(View.GONE);
				LL_UserPicFore.setVisibility(View.GONE);
			}		
			
			//获取抢约布局Id
			LinearLayout LlSignUp = viewHolder.getSignUpLayout();
			// The layout and button are tagged with SyID, the same key used to sync this event's
			// data across pages.
			LlSignUp.setTag(SyID);	
			final ImageButton BtnSignUp = viewHolder.getSignUpButton();
			BtnSignUp.setTag(SyID);
			// Winner must be a JSON object string; an empty object means no winner yet. Text that
			// is not a JSON object throws, and the row goes to the catch.
			JSONObject JOWinner = new JSONObject(Winner);
			if(JOWinner.length()<=0)
			{
				LlSignUp.setVisibility(View.VISIBLE);
			}
			else
			{
				LlSignUp.setVisibility(View.GONE);
			}
			
			//判断过期		
			if(magnitude<=0)
			{
				// Expired events keep the sign-up area shown with the ended image and no click
				// handler.
				LlSignUp.setVisibility(View.VISIBLE);
				BtnSignUp.setOnClickListener(null);
				BtnSignUp.setBackgroundResource(R.drawable.choose_end);
			}
			else			
			{
				//如果参与过
				if(Join.equals("1")==true)
				{
					// When the row is already marked Join "1", the button shows the signed-up
					// image and taps do nothing.
					BtnSignUp.setOnClickListener(null);
					BtnSignUp.setBackgroundResource(R.drawable.sign_up);				
				}
				else
				{
					// Copies of the row values are captured for the listener, so the thread gets
					// this row's data even after the view is recycled.
					final String MemberNos = MemberNo;
					final int Positions = position;
					final String Types = Type;
					final String Diamondss = Diamonds;
					final String Sexs = Sex;
					BtnSignUp.setBackgroundResource(R.drawable.btn_choose_me);
					BtnSignUp.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
							// The member check runs again at tap time, so the button never starts
							// a request for the user's own post.
							if(UStore.getMemberNo().equals(MemberNos)!=true)
							{
								//发送处理中
								Message msgMsg = new Message();
								// Message 0 shows the loading overlay before the network thread
								// starts; SignUp later posts the message that hides it.
								msgMsg.what = 0;
								messageHandler.sendMessage(msgMsg);
								// SyID here is the row's local value, captured with the other row
								// values.
								SignUpThread lt = new SignUpThread(SyID,Positions,Types,Diamondss,Sexs);
								lt.start();	
							}
							else
							{
								ToastUtil.show(Acontext, Acontext.getString(R.string.NoSignUpForMyself), Gravity.BOTTOM, 0, 0, 0);	
							}
						}					
					});
				}
			}
			
			
			//报名人数
			TextView VvSignNum = viewHolder.getSignNum();
			VvSignNum.setTag(SignNum);	
			// SignNum and SyNumMax must be integers. For example, 3 of 5 shows "3/5", while 5 of 5
			// shows "5/5" and marks the event full. A SignNum of 0 below SyNumMax clears the
			// text.
			if(Integer.valueOf(SignNum) < Integer.valueOf(SyNumMax) && Integer.valueOf(SignNum)>0)
			{
				VvSignNum.setText(SignNum + "/" + SyNumMax);
			}
			else if(Integer.valueOf(SignNum) >= Integer.valueOf(SyNumMax))
			{
				VvSignNum.setText(SignNum + "/" + SyNumMax);
				// A full event replaces any earlier background with choose_full and removes the
				// click handler, even if the button was active.
				BtnSignUp.setOnClickListener(null);
				BtnSignUp.setBackgroundResource(R.drawable.choose_full);
			}
			else
			{
				VvSignNum.setText("");
			}
					
			//钻石值
			TextView VvDiamondHistory = viewHolder.getDiamondText();
			VvDiamondHistory.setTag(Diamonds);
			// Type "1" uses the Seek prefix and any other value uses UnSeek; the amount in between
			// is shown larger.
			if(Type.equals("1")==true)
			{
				SpannableString s;
				s = new SpannableString(Acontext.getString(R.string.Seek) + Diamonds + "\n" + Acontext.getString(R.string.EnjoyValue));
				// The spans sit at 12sp for the prefix, 16sp for the amount and 12sp for the rest.
				// With a 2-character prefix and Diamonds "50", they cover [0,2), [2,4) and
				// [4,end).
				s.setSpan(new AbsoluteSizeSpan(12,true), 0, Acontext.getString(R.string.Seek).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				s.setSpan(new AbsoluteSizeSpan(16,true), Acontext.getString(R.string.Seek).length(), Acontext.getString(R.string.Seek).length()+Diamonds.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				s.setSpan(new AbsoluteSizeSpan(12,true), Acontext.getString(R.string.Seek).length() + Diamonds.length(), s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				VvDiamondHistory.setText(s);
			}
			else
			{
				SpannableString s;
				s = new SpannableString(Acontext.getString(R.string.UnSeek) + Diamonds + "\n" + Acontext.getString(R.string.EnjoyValue));
				s.setSpan(new AbsoluteSizeSpan(12,true), 0, Acontext.getString(R.string.UnSeek).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				s.setSpan(new AbsoluteSizeSpan(16,true), Acontext.getString(R.string.UnSeek).length(), Acontext.getString(R.string.UnSeek).length()+Diamonds.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				s.setSpan(new AbsoluteSizeSpan(12,true), Acontext.getString(R.string.UnSeek).length() + Diamonds.length(), s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				VvDiamondHistory.setText(s);
			}

			
			// An amount of exactly "0" hides the whole text view; every other value, including
			// "null", shows it.
			if(Diamonds.equals("0")==true)
			{
				VvDiamondHistory.setVisibility(View.GONE);
			}
			else
			{
				VvDiamondHistory.setVisibility(View.VISIBLE);
			}
			
			//判断性别
			TextView VvSelectFore = viewHolder.getGenderIcon();
			// FySex "1" or "2" limits sign-up to that sex. When the current user's stored sex
			// differs, the button is disabled. Any other value shows the mixed icon and sets no
			// limit.
			if(FySex.equals("1")==true)
			{
				VvSelectFore.setBackgroundResource(R.drawable.meet_man_img);
				// Making the button visible does not restore a click handler that an earlier step
				// removed.
				if(UStore.getSex().equals(FySex)==true)
				{					
					BtnSignUp.setVisibility(View.VISIBLE);					
				}
				else							
				{
					BtnSignUp.setBackgroundResource(R.drawable.meet_do_not_sign_up);
					BtnSignUp.setOnClickListener(null);
				}				
			}
			else if(FySex.equals("2")==true)
			{
				VvSelectFore.setBackgroundResource(R.drawable.meet_woman_img);
				if(UStore.getSex().equals(FySex)==true)
				{					
					BtnSignUp.setVisibility(View.VISIBLE);					
				}
				else							
				{
					BtnSignUp.setBackgroundResource(R.drawable.meet_do_not_sign_up);
					BtnSignUp.setOnClickListener(null);
				}
			}
			else
			{
				VvSelectFore.setBackgroundResource(R.drawable.meet_woman_man_img);
				BtnSignUp.setVisibility(View.VISIBLE);
			}
			
			//判断是自己的别人不能参与
			if(UStore.getMemberNo().equals(MemberNo)!=true)
			{
				BtnSignUp.setVisibility(View.VISIBLE);	
			}
			else
			{
				// The user's own post always ends disabled here. Together with the full and sex
				// checks above and the winner and expiry branches below, the last step that runs
				// decides the final background.
				BtnSignUp.setBackgroundResource(R.drawable.meet_do_not_sign_up);
				BtnSignUp.setOnClickListener(null);
			}
			
			//获取中奖布局
			LinearLayout LL_UserWinner = viewHolder.getWinnerLayout();
			// With no winner the countdown is shown. With a winner the winner panel is shown,
			// sign-up is hidden, and the button ends as choose_end.
			if(JOWinner.length()==0)
			{
				LL_UserWinner.setVisibility(View.GONE);
				
				//倒计时
				final TimeTextView VvCountDown = viewHolder.getCountdown();
				VvCountDown.setTag(EndTime);
				// The countdown view is given itself and the sign-up button.
				VvCountDown.SetTvOut(VvCountDown);
				VvCountDown.SetIbOut(BtnSignUp);
				VvCountDown.setVisibility(View.VISIBLE);
				if(magnitude>0)
				{
					// magnitude is split into days, hours, minutes and seconds by repeated
					// remainders. For example, 90061000 ms gives 1 day, 1 hour, 1 minute and 1
					// second.
					long days = magnitude/(1000*60*60*24); //求出相差天数
					long hours = (magnitude%(1000*60*60*24))/(1000*60*60); //求出小时差 
					long minutes = (magnitude%(1000*60*60*24)%(1000*60*60))/(1000*60); //求出分钟数 
					long seconds = (magnitude%(1000*60*60*24)%(1000*60*60)%(1000*60))/1000; //求出秒数 
					long Times[] = new long[] {days,hours,minutes,seconds};
					VvCountDown.setTimes(Times);
					// run() is called only when isRun() reports false, so a recycled row that is
					// already counting is not started a second time.
					if(VvCountDown.isRun() != true)
					{
						VvCountDown.run();
					}
				}	
				else
				{
					// An expired event stops the countdown, zeroes it, hides it while keeping its
					// space, and shows the ended button.
					VvCountDown.setRun(false);
					long Times[] = new long[] {0,0,0,0};
					VvCountDown.setTimes(Times);
					VvCountDown.setVisibility(View.INVISIBLE);
					BtnSignUp.setVisibility(View.VISIBLE);
					BtnSignUp.setBackgroundResource(R.drawable.choose_end);
				}
			}
			else
			{							
				LlSignUp.setVisibility(View.GONE);				
				
				BtnSignUp.setBackgroundResource(R.drawable.choose_end);
				BtnSignUp.setOnClickListener(null);
				// The winner object must have login_name and large_photo_info keys; getString
				// throws if either is missing, and the row goes to the catch.
				String UserName = JOWinner.getString("login_name").toString();
				TextView VvUserName = viewHolder.getWinnerName();
				VvUserName.setTag(VvUserName);
				VvUserName.setText(UserName);
				String UserPic = JOWinner.getString("large_photo_info").toString();
				LL_UserWinner.setVisibility(View.VISIBLE);
				ImageView VvUserPic = viewHolder.getWinnerAvatar();
				VvUserPic.setTag(UserPic);
				// Same rules as the poster avatar, except that both the no-photo case and the
				// unknown-extension case use default_picture.
				if(UserPic.toString().trim().equals("")==false&&UserPic.toString().trim().equals("null")==false)
				{
					if(UserPic.toString().trim().equals("")==false&&
							UserPic.toString().trim().indexOf(".jpg")==-1&&
							UserPic.toString().trim().indexOf(".jpeg")==-1&&
							UserPic.toString().trim().indexOf(".png")==-1&&
							UserPic.toString().trim().indexOf(".PNG")==-1)
					{
						VvUserPic.setBackgroundResource(R.drawable.default_picture);		
					}
					else
					{
						VvUserPic.setBackgroundResource(R.drawable.default_picture);	
						//下载图片
						if(mDownloader==null)
						{
							mDownloader = new ImageDownloader(Acontext);
						}
						String Folder = mainApp.GetRootFilePath() + mainApp.GetFilePath() + mainApp.GetImage();
						mDownloader.download(UserPic,VvUserPic, Folder, (Activity)Acontext, new OnImageDownload()
						{
							@Override
							public void onDownloadSucc(Bitmap bitmap, String tag,
									ImageView view) {
								ImageView myImageView = (ImageView)LvData.findViewWithTag(tag);// 通过Tag找到我们需要的ImageView，如果该ImageView所在的item已被移出页面，就会直接返回null
								if (null != myImageView)
								{
									myImageView.setBackground(BitmapUtil.toDrawable(bitmap));
									myImageView.setTag("");
								}
								
							}						
						});
					}		
				}					
				else
				{
					VvUserPic.setBackgroundResource(R.drawable.default_picture);		
				}					
				// The winner_bg image is drawn over the winner avatar background.
				VvUserPic.setImageResource(R.drawable.winner_bg);
			}
			
			
			//参与用户		
			LinearLayout LlJoin = viewHolder.getJoinLayout();
			LlJoin.setTag(SyID);
			// JoinStr must be a JSON array string. An empty array hides both the sign-up and
			// joiner layouts, overriding any visibility set earlier.
			JSONArray joJoin_List = new JSONArray(JoinStr);
			if(joJoin_List.length()==0)
			{
				LlSignUp.setVisibility(View.GONE);
				LlJoin.setVisibility(View.GONE);				
			}						
			else
			{
				// Joiner avatars are drawn only while there is no winner.
				if(JOWinner.length()==0)
				{
					LlSignUp.setVisibility(View.VISIBLE);
					LlJoin.setVisibility(View.VISIBLE);
					// At most six joiners are shown; entries past the sixth match no branch and
					// are skipped.
					for(int j=0;j<joJoin_List.length();j++)
					{																
						JSONObject JoItems = (JSONObject)joJoin_List.opt(j);
						// Entry j fills slot j+1 and hides every slot after it, so the last entry
						// decides how many slots stay visible. For example, three entries leave
						// slots 1 to 3 shown and 4 to 6 hidden.
						final ImageView VvVar1 = viewHolder.getJoinPhoto1();
						final ImageView VvVar2 = viewHolder.getJoinPhoto2();
						final ImageView VvVar3 = viewHolder.getJoinPhoto3();										
						final ImageView VvVar4 = viewHolder.getJoinPhoto4();
						final ImageView VvVar5 = viewHolder.getJoinPhoto5();
						final ImageView VvVar6 = viewHolder.getJoinPhoto6();								
						if(j==0)
						{		
							// Each slot is tagged with its joiner's photo URL so the download
							// callback can find it, and gets a placeholder until the download
							// finishes.
							VvVar1.setTag(JoItems.getString("large_photo_info").toString().trim());
							VvVar1.setBackgroundResource(R.drawable.default_picture);						
									
							if(JoItems.getString("large_photo_info").toString().trim().equals("")!=true)
							{
								//下载图片
								if(mDownloader==null)
								{
									mDownloader = new ImageDownloader(Acontext);
								}
								String Folder = mainApp.GetRootFilePath() + mainApp.GetFilePath() + mainApp.GetImage();
								mDownloader.download(JoItems.getString("large_photo_info").toString().trim(),VvVar1, Folder, (Activity)Acontext, new OnImageDownload()
								{
									@Override
									public void onDownloadSucc(Bitmap bitmap, String tag,
											ImageView view) {
										ImageView myImageView = (ImageView)LvData.findViewWithTag(tag);// 通过Tag找到我们需要的ImageView，如果该ImageView所在的item已被移出页面，就会直接返回null
										if (null != myImageView)
										{
											myImageView.setBackground(BitmapUtil.toDrawable(bitmap));
											myImageView.setTag("");
										}									
									}						
								});
								
							}												
							VvVar1.setImageResource(R.drawable.bg_yuan);	
							VvVar1.setVisibility(View.VISIBLE);
							// Hiding the later slots here clears slots left visible by a previous
							// row when this view is recycled.
							VvVar2.setVisibility(View.GONE);
							VvVar3.setVisibility(View.GONE);
							VvVar4.setVisibility(View.GONE);
							VvVar5.setVisibility(View.GONE);
							VvVar6.setVisibility(View.GONE);
						}
						else if(j==1)
						{							
							VvVar2.setTag(JoItems.getString("large_photo_info").toString().trim());
							VvVar2.setBackgroundResource(R.drawable.default_picture);						
							
							if(JoItems.getString("large_photo_info").toString().trim().equals("")!=true)
							{								
								//下载图片
								if(mDownloader==null)
								{
									mDownloader = new ImageDownloader(Acontext);
								}
								String Folder = mainApp.GetRootFilePath() + mainApp.GetFilePath() + mainApp.GetImage();
								mDownloader.download(JoItems.getString("large_photo_info").toString().trim(),VvVar2, Folder, (Activity)Acontext, new OnImageDownload()
								{
									@Override
									public void onDownloadSucc(Bitmap bitmap, String tag,
											ImageView view) {
										ImageView myImageView = (ImageView)LvData.findViewWithTag(tag);// 通过Tag找到我们需要的ImageView，如果该ImageView所在的item已被移出页面，就会直接返回null
										if (null != myImageView)
										{
											myImageView.setBackground(BitmapUtil.toDrawable(bitmap));
											myImageView.setTag("");
										}									
									}						
								});
							}							
							VvVar2.setImageResource(R.drawable.bg_yuan);	
							VvVar2.setVisibility(View.VISIBLE);
							VvVar3.setVisibility(View.GONE);
							VvVar4.setVisibility(View.GONE);
							VvVar5.setVisibility(View.GONE);
							VvVar6.setVisibility(View.GONE);
						}
						//以此类推
						else if(j==2)
						{							
							VvVar3.setTag(JoItems.getString("large_photo_info").toString().trim());
							VvVar3.setBackgroundResource(R.drawable.default_picture);						
									
							if(JoItems.getString("large_photo_info").toString().trim().equals("")!=true)
							{								
								//下载图片
								if(mDownloader==null)
								{
									mDownloader = new ImageDownloader(Acontext);
								}
								String Folder = mainApp.GetRootFilePath() + mainApp.GetFilePath() + mainApp.GetImage();
								mDownloader.download(JoItems.getString("large_photo_info").toString().trim(),VvVar3, Folder, (Activity)Acontext, new OnImageDownload()
								{
									@Override
									public void onDownloadSucc(Bitmap bitmap, String tag,
											ImageView view) {
										ImageView myImageView = (ImageView)LvData.findViewWithTag(tag);// 通过Tag找到我们需要的ImageView，如果该ImageView所在的item已被移出页面，就会直接返回null
										if (null != myImageView)
										{
											myImageView.setBackground(BitmapUtil.toDrawable(bitmap));
											myImageView.setTag("");
										}									
									}						
								});
							}							
							VvVar3.setImageResource(R.drawable.bg_yuan);	
							VvVar3.setVisibility(View.VISIBLE);
							VvVar4.setVisibility(View.GONE);
							VvVar5.setVisibility(View.GONE);
							VvVar6.setVisibility(View.GONE);
						}
						else if(j==3)
						{							
							VvVar4.setTag(JoItems.getString("large_photo_info").toString().trim());
							VvVar4.setBackgroundResource(R.drawable.default_picture);						
									
							if(JoItems.getString("large_photo_info").toString().trim().equals("")!=true)
							{								
								//下载图片
								if(mDownloader==null)
								{
									mDownloader = new ImageDownloader(Acontext);
								}
								String Folder = mainApp.GetRootFilePath() + mainApp.GetFilePath() + mainApp.GetImage();
								mDownloader.download(JoItems.getString("large_photo_info").toString().trim(),VvVar4, Folder, (Activity)Acontext, new OnImageDownload()
								{
									@Override
									public void onDownloadSucc(Bitmap bitmap, String tag,
											ImageView view) {
										ImageView myImageView = (ImageView)LvData.findViewWithTag(tag);// 通过Tag找到我们需要的ImageView，如果该ImageView所在的item已被移出页面，就会直接返回null
										if (null != myImageView)
										{
											myImageView.setBackground(BitmapUtil.toDrawable(bitmap));
											myImageView.setTag("");
										}									
									}						
								});
							}							
							VvVar4.setImageResource(R.drawable.bg_yuan);
							VvVar4.setVisibility(View.VISIBLE);
							VvVar5.setVisibility(View.GONE);
							VvVar6.setVisibility(View.GONE);
						}
						else if(j==4)
						{							
							VvVar5.setTag(JoItems.getString("large_photo_info").toString().trim());
							VvVar5.setBackgroundResource(R.drawable.default_picture);						
									
							if(JoItems.getString("large_photo_info").toString().trim().equals("")!=true)
							{								
								//下载图片
								if(mDownloader==null)
								{
									mDownloader = new ImageDownloader(Acontext);
								}
								String Folder = mainApp.GetRootFilePath() + mainApp.GetFilePath() + mainApp.GetImage();
								mDownloader.download(JoItems.getString("large_photo_info").toString().trim(),VvVar5, Folder, (Activity)Acontext, new OnImageDownload()
								{
									@Override
									public void onDownloadSucc(Bitmap bitmap, String tag,
											ImageView view) {
										ImageView myImageView = (ImageView)LvData.findViewWithTag(tag);// 通过Tag找到我们需要的ImageView，如果该ImageView所在的item已被移出页面，就会直接返回null
										if (null != myImageView)
										{
											myImageView.setBackground(BitmapUtil.toDrawable(bitmap));
											myImageView.setTag("");
										}									
									}						
								});
							}							
							VvVar5.setImageResource(R.drawable.bg_yuan);
							VvVar5.setVisibility(View.VISIBLE);
							VvVar6.setVisibility(View.GONE);
						}
						else if(j==5)
						{							
							VvVar6.setTag(JoItems.getString("large_photo_info").toString().trim());
							VvVar6.setBackgroundResource(R.drawable.default_picture);						
									
							if(JoItems.getString("large_photo_info").toString().trim().equals("")!=true)
							{								
								//下载图片
								if(mDownloader==null)
								{
									mDownloader = new ImageDownloader(Acontext);
								}
								String Folder = mainApp.GetRootFilePath() + mainApp.GetFilePath() + mainApp.GetImage();
								mDownloader.download(JoItems.getString("large_photo_info").toString().trim(),VvVar6, Folder, (Activity)Acontext, new OnImageDownload()
								{
									@Override
									public void onDownloadSucc(Bitmap bitmap, String tag,
											ImageView view) {
										ImageView myImageView = (ImageView)LvData.findViewWithTag(tag);// 通过Tag找到我们需要的ImageView，如果该ImageView所在的item已被移出页面，就会直接返回null
										if (null != myImageView)
										{
											myImageView.setBackground(BitmapUtil.toDrawable(bitmap));
											myImageView.setTag("");
										}									
									}						
								});
							}							
							VvVar6.setImageResource(R.drawable.bg_yuan);
							// The sixth slot is the last one, so it has no later slots to hide.
							VvVar6.setVisibility(View.VISIBLE);
						}									
					}
				}
			}
									
			//进入详情
			LinearLayout LlDetail = viewHolder.getDetailLayout();
			LlDetail.setTag(SyID);
			// Opens the detail page with SyID, the row position, the whole row list and the
			// poster's member number.
			LlDetail.setOnClickListener(new View.OnClickListener()
			{			
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("SyID", SyID);
					intent.putExtra("Position", position);
					// The list is passed as a Serializable extra, so the detail page receives its
					// own copy of the rows.
					intent.putExtra("HashMapData", (ArrayList<HashMap<String, Object>>)HashMapData);
					intent.putExtra("MemberNo", MemberNo);
					intent.setClass(Acontext, EnjoyDetail.class);
					((Activity) Acontext).startActivity(intent);
				}			
			}
			);
												
		}
		catch(Exception ex)
		{
			errorReporter.report(ex.toString().trim(), Acontext);
			// If binding failed before a view existed, a fresh row with its holder is inflated, so
			// getView never returns null. A recycled view is returned as far as it was bound.
			if(convertView==null)
			{
				convertView = Linflater.inflate(R.layout.rewardjoinlistview, parent, false);
				convertView.setTag(new ViewHolder4(convertView));
			}
		}				
		
		// Returns the bound or recycled row view.
		return convertView;
	}
	
	//报名线程
	class SignUpThread extends Thread {
		/**
		 * Fields copied from the tapped row. SignUp sends only SyID; Position, Types, Diamonds and
		 * Sex travel back in the success bundle.
		 */
		String SyID = "";
		int Position = 0;	
		String Types = "";
		String Diamonds = "";
		String Sex = "";
	    public SignUpThread(String p_SyID,int p_Position,String p_Types,String p_Diamonds,String p_Sex)
	    {
	        SyID = p_SyID;
	        Position = p_Position;
	        Types = p_Types;
	        Diamonds = p_Diamonds;
	        Sex = p_Sex;
	    }

		@Override
		public void run() {
			try
			{
				// Runs the blocking HTTP post on this worker thread; SignUp reports its own
				// results to messageHandler.
				SignUp(SyID,Position,Types,Diamonds,Sex);
			}
			catch (Exception ex)
	        {
				errorReporter.report(ex.toString().trim(), Acontext);
	        }
			// The base run() is called after SignUp returns.
			super.run();
		}

	}
	
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the adapter. All screen changes from a sign-up go through here, whichever thread SignUp
	 * used.
	 */
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
        try
        {
		// Codes: 0 shows the loading overlay; 1 and 2 only hide it; 3, 6 and 7 hide it and show
		// ErrorMsg in Alert screens; 5 opens the top-up prompt; 4 applies a successful sign-up.
		if(msg.what==0)
		{				
			//发送处理中
			LoadingTip(true,Acontext.getString(R.string.SendIngRead));
		}
		else if(msg.what==1)
		{				
			//运行失败
			LoadingTip(false,"");
		}
		else if(msg.what==2)
		{				
			//运行失败
			LoadingTip(false,"");
		}
		else if(msg.what==3)
		{	
			LoadingTip(false,"");
			//跳转到操作回馈页面
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("StyleID", "2");	
			bundle.putString("StyleString", ErrorMsg);									
			intent.putExtras(bundle);
			intent.setClass(Acontext, Alert.class);
			((Activity) Acontext).startActivity(intent);
		}
		else if(msg.what==5)
		{	
			UserPreferences UStore = new UserPreferences(Acontext, "UserInfo");		
			PublicFun pf = new PublicFun(Acontext);
			String UrlPay = "";
			int Flag = msg.arg1;
			LoadingTip(false,"");			
			// The top-up address takes the current member number and app_type 2, and its isWeixin
			// flag is 1 or 0 depending on what pf.IsWeixinAvilible reports.
			if(pf.IsWeixinAvilible()==true)
			{				
				UrlPay = "http://pay.example/app/buy_zs.asp?member_no=" + UStore.getMemberNo() + "&app_type=2" + "&isWeixin=1";	
			}
			else
			{
				UrlPay = "http://pay.example/app/buy_zs.asp?member_no=" + UStore.getMemberNo() + "&app_type=2" + "&isWeixin=0";	
			}
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("StyleID", "8");											
			bundle.putString("StyleString", ((Activity) Acontext).getString(R.string.NotSufficientFunds));
			bundle.putString("Parameter", UrlPay);									
			intent.putExtras(bundle);
			intent.setClass(Acontext, Alert.class);
			((Activity) Acontext).startActivityForResult(intent,100);
		}
		else if(msg.what==6)
		{				
			//运行失败
			LoadingTip(false,"");						
			//跳转到操作回馈页面
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("StyleID", "2");	
			bundle.putString("StyleString", ErrorMsg);	
			// Same Alert style as code 3, plus the ApproveMobile class passed as an extra.
			intent.putExtra("StyleObject",ApproveMobile.class);	
			intent.putExtras(bundle);
			intent.setClass(Acontext, Alert.class);
			((Activity) Acontext).startActivity(intent);
		}
		else if(msg.what==7)
		{				
			//运行失败
			LoadingTip(false,"");
						
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("StyleID", "9");	
			bundle.putString("StyleString", ErrorMsg);									
			intent.putExtras(bundle);
			intent.setClass(Acontext, Alert.class);
			((Activity) Acontext).startActivityForResult(intent,102);
		}
		else if(msg.what==4)
		{
			// Success: walks HashMapData to build the updated row and, for the chosen position,
			// the new joiner list, then pushes that list to the other pages and opens the success
			// Alert.
			LoadingTip(false,"");
			UserPreferences UStore = new UserPreferences(Acontext,"UserInfo");
			Bundle bundle = msg.getData();	
			String ListSyID = bundle.getString("ListSyID");
			int ListPosition = bundle.getInt("Position");
			String ListType = bundle.getString("ListType");
			String ListDiamonds = bundle.getString("ListDiamonds");
			String ListSex = bundle.getString("ListSex");		
			String ListMsg = bundle.getString("ListMsg");
			ArrayList<HashMap<String, Object>> AllListItems = new ArrayList<HashMap<String, Object>>();
			String JoinStr = ""; 
			//先解析数据
			for(int i=0;i<HashMapData.size();i++)
			{							
				HashMap<String, Object> HashMapItems = new HashMap<String, Object>();
				// The chosen row gets SignNum plus one and Join "1"; the other rows are copied
				// with trimmed values.
				if(ListPosition==i)
				{						
					HashMapItems.put("SyID", HashMapData.get(i).get("SyID").toString().trim());
					HashMapItems.put("SyPxID", HashMapData.get(i).get("SyPxID").toString().trim());
					HashMapItems.put("SyNumMax", HashMapData.get(i).get("SyNumMax").toString().trim());
					HashMapItems.put("Content", HashMapData.get(i).get("Content").toString().trim());
					HashMapItems.put("Class", HashMapData.get(i).get("Class").toString().trim());
					
					//报名赋值
					HashMapItems.put("SignNum", String.valueOf(Integer.valueOf(HashMapData.get(i).get("SignNum").toString().trim()).intValue()+1));
					HashMapItems.put("Type", HashMapData.get(i).get("Type").toString().trim());
					HashMapItems.put("Diamonds", HashMapData.get(i).get("Diamonds").toString().trim());
					HashMapItems.put("Join","1");
					HashMapItems.put("FySex", HashMapData.get(i).get("FySex").toString().trim());
					HashMapItems.put("AddTime", HashMapData.get(i).get("AddTime").toString().trim());
					HashMapItems.put("EndTime", HashMapData.get(i).get("EndTime").toString().trim());
					HashMapItems.put("Status", HashMapData.get(i).get("Status").toString().trim());
					HashMapItems.put("MemberNo", HashMapData.get(i).get("MemberNo").toString().trim());
					HashMapItems.put("NickName", HashMapData.get(i).get("NickName").toString().trim());
					HashMapItems.put("Sex", HashMapData.get(i).get("Sex").toString().trim());
					HashMapItems.put("DiamondLetter", HashMapData.get(i).get("DiamondLetter").toString().trim());
					HashMapItems.put("LargePhoto", HashMapData.get(i).get("LargePhoto").toString().trim());
					HashMapItems.put("BirthYear", HashMapData.get(i).get("BirthYear").toString().trim());
					HashMapItems.put("Height", HashMapData.get(i).get("Height").toString().trim());
					HashMapItems.put("Earning", HashMapData.get(i).get("Earning").toString().trim());
					HashMapItems.put("Province", HashMapData.get(i).get("Province").toString().trim());
					HashMapItems.put("VipLevel", HashMapData.get(i).get("VipLevel").toString().trim());
					HashMapItems.put("PicList", HashMapData.get(i).get("PicList").toString().trim());
					HashMapItems.put("Winner", HashMapData.get(i).get("Winner").toString().trim());	
					
					// The row's JoinStr is re-parsed as a JSON array so its entries can be
					// re-serialized together with the new one.
					String JoinArrayStr = String.valueOf(HashMapData.get(i).get("JoinStr"));
					JSONArray joJoin_List = new JSONArray(JoinArrayStr);	
					//先解析数据
					for(int j=0;j<joJoin_List.length();j++)
					{
						final JSONObject JoItems = (JSONObject)joJoin_List.opt(j);
						// Up to six existing joiners are kept, each re-serialized as a JSON object
						// followed by a comma. login_name is escaped with JSONObject.quote; the
						// other values are wrapped in plain quotes.
						if(j<6)
						{
							JoinStr = JoinStr + "{"
								  	+ "\"sef_id\":"  + "\"" + JoItems.getString("sef_id").toString().trim() + "\""  + ","
								  	+ "\"sy_ef_status\":"  + "\"" + JoItems.getString("sy_ef_status").toString().trim() + "\""  + ","
								  	+ "\"member_no_entry\":"  + "\"" + JoItems.getString("member_no_entry").toString().trim() + "\""  + ","
								  	+ "\"login_name\":"  + JSONObject.quote(JoItems.getString("login_name").toString().trim())  + ","
								  	+ "\"large_photo_info\":"  + "\"" + JoItems.getString("large_photo_info").toString().trim() + "\""  + ","
								  	+ "\"vip_level\":"  + "\"" + JoItems.getString("vip_level").toString().trim() + "\""  + ","
								  	+ "\"sex\":"  + "\"" + JoItems.getString("sex").toString().trim() + "\""
									+ "},";						
						}					
					}	
					
					//新增还没有审核的
					JoinStr = "{"
							  	+ "\"sef_id\":"  + "\"" + "" +"\""  + ","
							  	+ "\"sy_ef_status\":"  + "\"" + "" + "\""  + ","
							  	+ "\"member_no_entry\":"  + "\"" + UStore.getMemberNo() + "\""  + ","
							  	+ "\"login_name\":"  + JSONObject.quote(UStore.getNickName())  + ","
							  	+ "\"large_photo_info\":"  + "\"" + UStore.getFullHeadImg() + "\""  + ","
							  	+ "\"vip_level\":"  + "\"" + UStore.getVipLevel() + "\""  + ","
							  	+ "\"sex\":"  + "\"" + UStore.getSex() + "\""
								+ "},"
								+ JoinStr;
					// The current user's entry is placed first, with empty sef_id and
					// sy_ef_status, so JoinStr is never empty here, and its final trailing comma
					// is removed. For example, two old entries give three objects.
					if(JoinStr.length()>0)
					{
						JoinStr = JoinStr.substring(0,JoinStr.length()-1);
					}
					
					// This row's JoinStr is stored with the brackets added. The local JoinStr
					// keeps the bracket-free form that is passed to UpdateJoinData.
					HashMapItems.put("JoinStr", "[" + JoinStr + "]");						
				}
				else
				{
					// Rows other than the chosen position are copied field by field, trimmed, with
					// their old JoinStr.
					HashMapItems.put("SyID", HashMapData.get(i).get("SyID").toString().trim());
					HashMapItems.put("SyPxID", HashMapData.get(i).get("SyPxID").toString().trim());
					HashMapItems.put("SyNumMax", HashMapData.get(i).get("SyNumMax").toString().trim());
					HashMapItems.put("Content", HashMapData.get(i).get("Content").toString().trim());
					HashMapItems.put("Class", HashMapData.get(i).get("Class").toString().trim());
					HashMapItems.put("SignNum", HashMapData.get(i).get("SignNum").toString().trim());
					HashMapItems.put("Type", HashMapData.get(i).get("Type").toString().trim());
					HashMapItems.put("Diamonds", HashMapData.get(i).get("Diamonds").toString().trim());
					HashMapItems.put("Join", HashMapData.get(i).get("Join").toString().trim());
					HashMapItems.put("FySex", HashMapData.get(i).get("FySex").toString().trim());
					HashMapItems.put("AddTime", HashMapData.get(i).get("AddTime").toString().trim());
					HashMapItems.put("EndTime", HashMapData.get(i).get("EndTime").toString().trim());
					HashMapItems.put("Status", HashMapData.get(i).get("Status").toString().trim());
					HashMapItems.put("MemberNo", HashMapData.get(i).get("MemberNo").toString().trim());
					HashMapItems.put("NickName", HashMapData.get(i).get("NickName").toString().trim());
					HashMapItems.put("Sex", HashMapData.get(i).get("Sex").toString().trim());
					HashMapItems.put("DiamondLetter", HashMapData.get(i).get("DiamondLetter").toString().trim());
					HashMapItems.put("LargePhoto", HashMapData.get(i).get("LargePhoto").toString().trim());
					HashMapItems.put("BirthYear", HashMapData.get(i).get("BirthYear").toString().trim());
					HashMapItems.put("Height", HashMapData.get(i).get("Height").toString().trim());
					HashMapItems.put("Earning", HashMapData.get(i).get("Earning").toString().trim());
					HashMapItems.put("Province", HashMapData.get(i).get("Province").toString().trim());
					HashMapItems.put("VipLevel", HashMapData.get(i).get("VipLevel").toString().trim());
					HashMapItems.put("PicList", HashMapData.get(i).get("PicList").toString().trim());
					HashMapItems.put("Winner", HashMapData.get(i).get("Winner").toString().trim());
					HashMapItems.put("JoinStr", HashMapData.get(i).get("JoinStr").toString().trim());					
				}
				AllListItems.add(HashMapItems);
			}
				
			//同步其它页面的报名数据
			UpdateJoinData(JoinStr,ListSyID);
			
			//报名成功状态
			Intent intent = new Intent();
			// Shows the server's success text after the other pages' lists have been updated.
			Bundle bundle2 = new Bundle();
			bundle2.putString("StyleID", "2");	
			bundle2.putString("StyleString", ListMsg);									
			intent.putExtras(bundle2);
			intent.setClass(Acontext, Alert.class);
			((Activity) Acontext).startActivity(intent);
		}			
        }
        catch(Exception ex)
        {
			// Any failure inside a message branch is reported, so the handler keeps running for
			// later messages.
			errorReporter.report(ex.toString().trim(), Acontext);
        }
		}
	};
	
	/**
	 * Drives the loading overlay owned by RewardJoin through its static RlLoading, TvText and
	 * IvLoading, which must be set before this is called.
	 */
	@SuppressLint("HandlerLeak")
	private void LoadingTip(Boolean Show,String Text)
	{
		try
		{
			// Showing sets the overlay background to full opacity (alpha 255 out of 0 to 255),
			// shows the text and starts the animation.
			if(Show==true)
			{
				//发送处理中
				RewardJoin.RlLoading.getBackground().setAlpha(255);//0~255透明度值 
				RewardJoin.RlLoading.setVisibility(View.VISIBLE);
				RewardJoin.TvText.setText(Text);		
				LoadingAnimator.start(RewardJoin.IvLoading);
			}
			else
			{
				//延时隐藏加载提示
				Runnable Delay = new Runnable() 
				{
					@Override
					public void run() {
						RewardJoin.RlLoading.setVisibility(View.GONE);	
						LoadingAnimator.stop(RewardJoin.IvLoading);
					}
				};
				// Hiding is delayed by 500 ms on messageHandler, so the overlay stays up briefly
				// even for a fast reply.
				messageHandler.postDelayed(Delay, 500);
			}
			
		}
		catch(Exception ex)
		{
			errorReporter.report(ex.toString().trim(), Acontext);
		}
	}
	
	//绑定图片
	private void BindingImage(String TmpWord1,ImageView Image,MyApplication mainApp,BitmapUtil bu)
	{
		// Shows one photo: the preload image first, then the cached file through ImageLoader when
		// it exists, or a download through mDownloader.display when it does not.
		try
		{
			String ImageName = FileNameGenerator.getInstance().generate(TmpWord1);
			String Folder = mainApp.GetRootFilePath() + mainApp.GetFilePath() + mainApp.GetImage() + ImageName;
			
			//当地目录
			ImageCache mImageCache = new ImageCache(Acontext);					
			
			//设置默认图片
			Image.setImageResource(R.drawable.preload);	
			
			//判断文件是否在存在
			if(mImageCache.exists(Folder)!=true) 
			{					
				//下载图片
				if(mDownloader==null)
				{
					mDownloader = new ImageDownloader(Acontext);
				}
				// The download call gets the folder only; the callback puts the bitmap in the
				// image slot, not the background as the avatar paths do.
				String FolderBY = mainApp.GetRootFilePath() + mainApp.GetFilePath() + mainApp.GetImage();
				mDownloader.display(TmpWord1,Image, FolderBY,  (Activity)Acontext, new OnImageDownload()
				{
					@Override
					public void onDownloadSucc(Bitmap bitmap, String tag,
							ImageView view) {
						// Found by tag again so a recycled view showing another URL is left alone;
						// the tag is then cleared so repeated callbacks do not match.
						ImageView myImageView = (ImageView)LvData.findViewWithTag(tag);// 通过Tag找到我们需要的ImageView，如果该ImageView所在的item已被移出页面，就会直接返回null
						if (null != myImageView)
						{
							myImageView.setImageBitmap(bitmap);
							myImageView.setTag("");
						}
					}						
				});					
			}
			else
			{	
				//直接进入显示不用定义大小
				mImageLoader.displayImage("file://" + Folder, Image, options);											
			}
		}
		catch(Exception ex)
		{
			// An error here leaves only the preload image on this photo; the rest of the row
			// binding continues.
			errorReporter.report(ex.toString().trim(), Acontext);
		}
	}	
	
	//报名
	private void SignUp(String SyID,int Position,String Types,String Diamonds,String Sex)
	{
		// Posts member_no, sex and sy_id to the sign-up address and turns the reply into one
		// handler message. It runs on SignUpThread, so it must not touch views directly.
		try
		{
			//开始获取
			Message msgMsg = new Message();
			
			// The member number and sex sent come from the stored user data, not from the row
			// values.
			UrlPara up = new UrlPara();
			HttpPoster hs = new HttpPoster(Acontext);
			UserPreferences UStore = new UserPreferences(Acontext, "UserInfo");			
			String SoapURL = up.getSignUpUrl();//地址	
	        //程序接口参数
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair pair1 = new BasicNameValuePair("member_no", UStore.getMemberNo());					
			NameValuePair pair2 = new BasicNameValuePair("sex", UStore.getSex());	
			NameValuePair pair3 = new BasicNameValuePair("sy_id", SyID);		
			params.add(pair1);					
			params.add(pair2);
			params.add(pair3);	
			
			String Encoding = "UTF-8";//参数				
			// The raw reply is treated as "0", "500" or JSON text; the last argument passed to
			// post is 0.
			String Result = hs.post(params, SoapURL, Encoding,0);//执行接口方法		
			 
			// A reply of "0" maps to message 1 and "500" to message 2; both only hide the loading
			// overlay.
			if (Result.equals("0")) 
			{					
				msgMsg.what = 1;   
				messageHandler.sendMessage(msgMsg);	
			}
			else if (Result.equals("500")) 
			{					
				msgMsg.what = 2;   
				messageHandler.sendMessage(msgMsg);	
			}
			else
			{    	

				//获取JSon信息				
		        JSONObject jsonObject = new JSONObject(Result);        
		        
				// Missing or non-object "state" JSON throws here. The catch then reports the error
				// and sends message 1, which hides the loading tip shown when the sign-up started.
				JSONObject state = (JSONObject)jsonObject.get("state");
				// The reply's state object must carry code and msg; their trimmed values decide
				// the message below.
				final String ReturnCode = state.getString("code").toString().trim();						
				final String ReturnText = state.getString("msg").toString().trim();							
				// Code "0" maps to 3 (plain notice), "2" to 5 (insufficient funds), "-1" to 6 and
				// "-2" to 7. Any other code is treated as success and becomes 4.
				if(ReturnCode.equals("0")==true)
				{							
					//判断返回信息
					ErrorMsg = ReturnText;					
					msgMsg.what = 3;
				}
				else if(ReturnCode.equals("2")==true)
				{							
					//判断返回信息
					ErrorMsg = ReturnText;					
					msgMsg.what = 5;
				}
				else if(ReturnCode.equals("-1")==true)
				{											
					ErrorMsg = ReturnText;						
					msgMsg.what= 6;
				}
				else if(ReturnCode.equals("-2")==true)
				{				
					ErrorMsg = ReturnText;					
					msgMsg.what= 7;	
				}
				else							
				{
					//报名成功，传递列表数据
					Bundle bundle = new Bundle();
					// The success bundle carries the row's SyID, position and values, plus the
					// server text, to the handler's message-4 branch.
					bundle.putString("ListSyID", SyID);
					bundle.putInt("Position", Position);
					bundle.putString("ListType", Types);	
					bundle.putString("ListDiamonds", Diamonds);
					bundle.putString("ListSex", Sex);
					bundle.putString("ListMsg", ReturnText);
										
					msgMsg.setData(bundle);
					msgMsg.what = 4;					
				}
				// One Message object is filled in above and sent exactly once for the JSON reply.
				messageHandler.sendMessage(msgMsg);
			}
		}
		catch(Exception ex)
		{
			errorReporter.report(ex.toString().trim(), Acontext);
			// Any exception, including a network error or bad JSON, is reported, and message 1 is
			// sent so the loading overlay does not stay on screen.
			messageHandler.sendEmptyMessage(1);
		}
	}
}
