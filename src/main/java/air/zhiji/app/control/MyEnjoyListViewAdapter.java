/*
 * Binds event rows, each a HashMap of string fields, into reused row views for a pull-to-refresh
 * list, and runs the sign-up request for a row. getView reads every field of a row, then fills the
 * avatar, nickname, tags, profile line, pictures, winner and joiner avatars, countdown and sign-up
 * button, and wires taps to the profile, image viewer and detail screens. Tapping the sign-up
 * button sends code 0 to messageHandler to show a loading view, then starts SignUpThread, whose
 * SignUp posts to the server and sends a result code back to messageHandler. On success the
 * handler builds the new joiner list, and UpdateJoinData with HmapJoin marks the same event as
 * joined in the static lists of six screens and sets each one's IsRefresh. Image downloads find
 * their target view by tag inside LvData, so each view's tag is set to its URL before its load
 * starts, and ErrorMsg carries the server message from the worker thread to the handler.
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
import air.zhiji.app.model.ViewHolder3;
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
import android.view.View.OnClickListener;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * getItem returns null and getItemId returns 0, so code that needs a row's data has to read it
 * from the list passed to the constructor or to SetHashMap.
 */
public class MyEnjoyListViewAdapter extends BaseAdapter {

	private LayoutInflater Linflater;
	
	/**
	 * Cast to Activity for every screen launch and download call, so the adapter has to be built
	 * with an Activity context; with any other context the cast throws inside getView and the row
	 * is only partly bound.
	 */
	private Context Acontext=null;
	
	/**
	 * Searched with findViewWithTag when a download finishes, so a bitmap lands only on a view in
	 * this list whose tag still equals the downloaded URL; a recycled view that was retagged for
	 * another row is not found.
	 */
	private PullToRefreshListView LvData=null;
	
	/**
	 * Replaced on every bind of a row that has tags, so it holds only the adapter of the most
	 * recently bound tag strip.
	 */
	private TagListAdapter TagAdapter=null;
	
	/**
	 * The rows on screen. getView reads each field with String.valueOf, so a missing key becomes
	 * the text "null", while HmapJoin and the handler call toString and throw on a missing key.
	 */
	@SuppressWarnings("rawtypes")
	private ArrayList<HashMap<String,Object>> HashMapData=null;
	
	/**
	 * Every catch block in this adapter reports here and carries on instead of rethrowing, so a
	 * failure leaves a partly bound row or a hidden loading view rather than a crash.
	 */
	private ErrorReporter errorLogger=new ErrorReporter();
	
	/**
	 * Created on first need by whichever bind or image call needs it first, then shared by all
	 * rows.
	 */
	private ImageDownloader mDownloader=null;
	
	/**
	 * Used only by BindingImage, and only for pictures already saved on disk; pictures not yet
	 * saved go through mDownloader.
	 */
	private ImageLoader mImageLoader;
	
	/**
	 * Shows the same fallback picture for an empty URI and for a failed load, and decodes as
	 * RGB_565, which uses two bytes per pixel instead of four.
	 */
	private DisplayImageOptions options;
	
	/**
	 * Written by SignUp on the worker thread just before it sends codes 3, 5, 6 or 7, and read by
	 * the handler for codes 3, 6 and 7; each sign-up attempt may overwrite it.
	 */
	private String ErrorMsg="";
	
	/**
	 * Keeps the list and the list view by reference and sets up the image loader once per adapter.
	 */
	public MyEnjoyListViewAdapter(Context context,@SuppressWarnings("rawtypes") ArrayList<HashMap<String,Object>> hashmapData,PullToRefreshListView lvData) 
	{
		this.Linflater=LayoutInflater.from(context);
		
		this.Acontext=context;
		
		this.HashMapData=hashmapData;
		
		this.LvData=lvData;
		
		// A picture with an empty URI or a failed decode shows friends_sends_pictures_no instead
		// of staying blank or showing the previous row's picture.
		options = new DisplayImageOptions.Builder().
				showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
				.showImageOnFail(R.drawable.friends_sends_pictures_no)
				.bitmapConfig(Bitmap.Config.RGB_565).build();  
		
		// A default configuration built from this context.
		ImageLoaderConfiguration configuration = 
	    		new ImageLoaderConfiguration.Builder(Acontext).build();  
				   
	    // The image loader is a process-wide singleton; when it is already set up, the library
	    // ignores this second init and logs a warning, so the first configuration stays in force.
	    ImageLoader.getInstance().init(configuration);  
	    
	    mImageLoader =  ImageLoader.getInstance();  
	}
	
	@Override
	public int getCount() 
	{
		// The list must not be null, because its size is read here with no check.
		return this.HashMapData.size();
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

	//复制列表,并把指定位置标记为已加入
	@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
	private ArrayList<HashMap<String,Object>> HmapJoin(int position,ArrayList<HashMap<String,Object>> hashmapData,String JoinInfo)
	{
		// Builds a new list of new maps, copying each field as trimmed text; only the row at
		// position changes, gaining one sign-up, Join "1", and JoinStr set to JoinInfo wrapped in
		// brackets. For example SignNum "3" becomes "4", and JoinInfo "{a},{b}" becomes
		// "[{a},{b}]". If a key is missing or SignNum is not a number, the exception is reported
		// and the list built up to that point is returned, so a failure on the first row yields an
		// empty list.
		ArrayList<HashMap<String,Object>> hashMapReturn=new ArrayList<HashMap<String,Object>>();
		
		try
		{
			for(int i=0;i<hashmapData.size();i++)
			{
				HashMap<String,Object> hmap=new HashMap<String,Object>();
				
				if(position==i)
				{
					// Parses the trimmed count and adds one; text such as "" or "3a" throws
					// NumberFormatException into the catch.
					hmap.put("SignNum", String.valueOf(Integer.valueOf(hashmapData.get(i).get("SignNum").toString().trim())+1));
					hmap.put("Join", "1");
					hmap.put("JoinStr", "[" + JoinInfo + "]");
				}
				else
				{
					hmap.put("SignNum", hashmapData.get(i).get("SignNum").toString().trim());
					hmap.put("Join", hashmapData.get(i).get("Join").toString().trim());
					hmap.put("JoinStr", hashmapData.get(i).get("JoinStr").toString().trim());
				}
				
				// These keys are copied for every row, so each row in the source list must have
				// all of them, including TagName and TagZs, or toString throws.
				hmap.put("SyID", hashmapData.get(i).get("SyID").toString().trim());
				hmap.put("SyPxID", hashmapData.get(i).get("SyPxID").toString().trim());
				hmap.put("SyNumMax", hashmapData.get(i).get("SyNumMax").toString().trim());
				hmap.put("Content", hashmapData.get(i).get("Content").toString().trim());
				hmap.put("Class", hashmapData.get(i).get("Class").toString().trim());
				hmap.put("Type", hashmapData.get(i).get("Type").toString().trim());
				hmap.put("Diamonds", hashmapData.get(i).get("Diamonds").toString().trim());
				hmap.put("FySex", hashmapData.get(i).get("FySex").toString().trim());
				hmap.put("AddTime", hashmapData.get(i).get("AddTime").toString().trim());
				hmap.put("EndTime", hashmapData.get(i).get("EndTime").toString().trim());
				hmap.put("Status", hashmapData.get(i).get("Status").toString().trim());
				hmap.put("MemberNo", hashmapData.get(i).get("MemberNo").toString().trim());
				hmap.put("NickName", hashmapData.get(i).get("NickName").toString().trim());
				hmap.put("Sex", hashmapData.get(i).get("Sex").toString().trim());
				hmap.put("DiamondLetter", hashmapData.get(i).get("DiamondLetter").toString().trim());
				hmap.put("LargePhoto", hashmapData.get(i).get("LargePhoto").toString().trim());
				hmap.put("BirthYear", hashmapData.get(i).get("BirthYear").toString().trim());
				hmap.put("Height", hashmapData.get(i).get("Height").toString().trim());
				hmap.put("Earning", hashmapData.get(i).get("Earning").toString().trim());
				hmap.put("Province", hashmapData.get(i).get("Province").toString().trim());
				hmap.put("VipLevel", hashmapData.get(i).get("VipLevel").toString().trim());
				hmap.put("PicList", hashmapData.get(i).get("PicList").toString().trim());
				hmap.put("Winner", hashmapData.get(i).get("Winner").toString().trim());
				hmap.put("TagName", hashmapData.get(i).get("TagName").toString().trim());
				hmap.put("TagZs", hashmapData.get(i).get("TagZs").toString().trim());
				
				hashMapReturn.add(hmap);
			}			
		}
		catch(Exception e)
		{
			errorLogger.report(e.toString().trim(),Acontext);
		}

		return hashMapReturn;
	}
	
	@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
	private void UpdateJoinData(String JoinInfo,String SyId)
	{
		// Repeats one step for each of the six static lists that is not null: find the row whose
		// SyID matches, replace that list with a HmapJoin copy, and set that screen's IsRefresh
		// flag. A list with no matching row is left alone. One try wraps all six steps, so an
		// exception in one step skips the steps after it.
		try
		{
			ArrayList<HashMap<String,Object>> hashMapData=new ArrayList<HashMap<String,Object>>();
			
			//贪图享受
			if(Enjoy.ListItems!=null)
			{
				hashMapData=Enjoy.ListItems;
				
				// -1 means no row matched; it stays -1 when the list is empty.
				int n=-1;
				
				for(int i=0;i<hashMapData.size();i++)
				{
					// The loop keeps scanning after a match and keeps overwriting n, so when
					// several rows share a SyID the last one wins.
					n=SyId.equals(hashMapData.get(i).get("SyID").toString().trim())?i:n;
				}
				
				if(n>=0)
				{
					hashMapData=HmapJoin(n,hashMapData,JoinInfo);
					
					// Guards against swapping in an empty list when HmapJoin failed on its first
					// row.
					if(hashMapData.size()>0)
					{
						Enjoy.ListItems=hashMapData;
						Enjoy.IsRefresh=true;
					}
				}
			}
			
			//悬赏专区
			if(Reward.ListItems!=null)
			{
				hashMapData=Reward.ListItems;
				
				int n=-1;
				
				for(int i=0;i<hashMapData.size();i++)
				{
					n=SyId.equals(hashMapData.get(i).get("SyID").toString().trim())?i:n;
				}
				
				if(n>=0)
				{
					hashMapData=HmapJoin(n,hashMapData,JoinInfo);
					
					if(hashMapData.size()>0)
					{
						Reward.ListItems=hashMapData;
						Reward.IsRefresh=true;
					}
				}
			}
			
			//求助专区
			if(SeekReward.ListItems!=null)
			{
				hashMapData=SeekReward.ListItems;
				
				int n=-1;
				
				for(int i=0;i<hashMapData.size();i++)
				{
					n=SyId.equals(hashMapData.get(i).get("SyID").toString().trim())?i:n;
				}
				
				if(n>=0)
				{
					hashMapData=HmapJoin(n,hashMapData,JoinInfo);
					
					if(hashMapData.size()>0)
					{
						SeekReward.ListItems=hashMapData;
						SeekReward.IsRefresh=true;
					}
				}
			}
			
			//赏金更新数据
			if(RewardJoin.ListItems!=null)
			{
				hashMapData=RewardJoin.ListItems;
				
				int n=-1;
				
				for(int i=0;i<hashMapData.size();i++)
				{
					n=SyId.equals(hashMapData.get(i).get("SyID").toString().trim())?i:n;
				}
				
				if(n>=0)
				{
					hashMapData=HmapJoin(n,hashMapData,JoinInfo);
					
					if(hashMapData.size()>0)
					{
						RewardJoin.ListItems=hashMapData;
						RewardJoin.IsRefresh=true;
					}
				}
			}
			
			//我的圆
			if(MyEnjoy.ListItems!=null)
			{
				hashMapData=MyEnjoy.ListItems;
				
				int n=-1;
				
				for(int i=0;i<hashMapData.size();i++)
				{
					n=SyId.equals(hashMapData.get(i).get("SyID").toString().trim())?i:n;
				}
				
				if(n>=0)
				{
					hashMapData=HmapJoin(n,hashMapData,JoinInfo);
					
					if(hashMapData.size()>0)
					{
						MyEnjoy.ListItems=hashMapData;
						MyEnjoy.IsRefresh=true;
					}
				}
			}
			
			//参与的圆
			if(MyEnjoyJoin.ListItems!=null)
			{
				hashMapData=MyEnjoyJoin.ListItems;
				
				int n=-1;
				
				for(int i=0;i<hashMapData.size();i++)
				{
					n=SyId.equals(hashMapData.get(i).get("SyID").toString().trim())?i:n;
				}
				
				if(n>=0)
				{
					hashMapData=HmapJoin(n,hashMapData,JoinInfo);
					
					if(hashMapData.size()>0)
					{
						MyEnjoyJoin.ListItems=hashMapData;
						MyEnjoyJoin.IsRefresh=true;
					}
				}
			}
		}
		catch(Exception e)
		{
			errorLogger.report(e.toString().trim(),Acontext);
		}
	}
	
	@SuppressWarnings("rawtypes")
	public void SetHashMap(ArrayList<HashMap<String,Object>> HashMapData)
	{
		// Keeps the caller's list by reference, not as a copy, and then asks the list view to
		// rebind its visible rows.
		this.HashMapData=HashMapData;
		
		this.notifyDataSetChanged();
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public View getView(final int position, View view, final ViewGroup parent) 
	{
		// Reads every field of the row, works out how many milliseconds remain until EndTime,
		// reuses or inflates the row view, and binds each section in order. IbUserInfo's
		// background and click listener are set by several checks in turn (expired or joined,
		// full, sex limit, own event, winner), so the last check that applies decides the button's
		// final state.
		try
		{
			// Passed to BindingImage for each picture in the row.
			BitmapUtil bmpUtil=new BitmapUtil();
			
			MyApplication myapplication= (MyApplication)Acontext.getApplicationContext();
			
		    // Read again inside the sign-up click listener, so the own-event check uses the stored
		    // member number at tap time.
		    UserPreferences userinfostore=new UserPreferences(Acontext,"UserInfo");
		    
			PublicFun pf=new PublicFun(Acontext);
			
			// The current time in milliseconds, turned into text below and parsed back to match
			// EndTime's format.
			long endTimeDetail=System.currentTimeMillis();
			
			ViewHolder3 holder=null;
			
			// A new list on every bind, so tags from a previously bound row never carry over into
			// this one.
			ArrayList<HashMap<String,Object>> TagList=new ArrayList<HashMap<String,Object>>();
			
			//加入圆ID
			final String SyId=String.valueOf(HashMapData.get(position).get("SyID"));
			
			//排序ID
			@SuppressWarnings("unused")
			final String SyPxId=String.valueOf(HashMapData.get(position).get("SyPxID"));
			
			//限制数量
			final String SyNumMax=String.valueOf(HashMapData.get(position).get("SyNumMax"));

			//内容
			final String Content=String.valueOf(HashMapData.get(position).get("Content"));
			
			//圆分类
			@SuppressWarnings("unused")
			final String Class=String.valueOf(HashMapData.get(position).get("Class"));
			
			//已加入的人数
			final String SignNum=String.valueOf(HashMapData.get(position).get("SignNum"));
			
			//类型
			final String Type=String.valueOf(HashMapData.get(position).get("Type"));
	
			//钻石
			final String Diamonds=String.valueOf(HashMapData.get(position).get("Diamonds"));
			
			//状态
			final String Join=String.valueOf(HashMapData.get(position).get("Join"));
	
			//指定受邀性别
			final String FySex=String.valueOf(HashMapData.get(position).get("FySex"));
		
			//添加时间
			@SuppressWarnings("unused")
			final String AddTime=String.valueOf(HashMapData.get(position).get("AddTime"));
	
			//结束时间
			final String EndTime=String.valueOf(HashMapData.get(position).get("EndTime"));
	
			//状态
			@SuppressWarnings("unused")
			final String Status=String.valueOf(HashMapData.get(position).get("Status"));
	
			//发起人会员号
			final String MemberNo=String.valueOf(HashMapData.get(position).get("MemberNo"));
	
			//发起人昵称
			final String NickName=String.valueOf(HashMapData.get(position).get("NickName"));
	
			//发起人性别
			final String Sex=String.valueOf(HashMapData.get(position).get("Sex"));
	
			//是否认证
			final String DiamondLetter=String.valueOf(HashMapData.get(position).get("DiamondLetter"));
	
			//头像
			final String headpath=String.valueOf(HashMapData.get(position).get("LargePhoto"));
	
			//出生年份
			final String BirthYear=String.valueOf(HashMapData.get(position).get("BirthYear"));
			
			//身高
			final String Height=String.valueOf(HashMapData.get(position).get("Height"));
	
			//收入 
			final String Earning=String.valueOf(HashMapData.get(position).get("Earning"));
			
			//省份
			final String Province=String.valueOf(HashMapData.get(position).get("Province"));
	
			//会员等级
			final String VipLevel=String.valueOf(HashMapData.get(position).get("VipLevel"));
			
			//图片列表
			final String PicList=String.valueOf(HashMapData.get(position).get("PicList"));
			
			//圆主
			String Winner=String.valueOf(HashMapData.get(position).get("Winner"));
			
			//参加者
			String JoinInfoList=String.valueOf(HashMapData.get(position).get("JoinStr"));
			
			// Pipe-separated tag names; paired by index with TagZs below.
			String TagName=String.valueOf(HashMapData.get(position).get("TagName"));
			
			String TagZs=String.valueOf(HashMapData.get(position).get("TagZs"));
	
			// EndTime must match yyyy-MM-dd HH:mm:ss exactly, or parse throws and the row drops to
			// the catch at the bottom.
			final SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
			
			// The current time is formatted and parsed with the same pattern as EndTime, so both
			// values share the device time zone. A positive diff means the event is still open,
			// and zero or less means it has ended.
			final long diff=sdf.parse(EndTime).getTime()-
					sdf.parse(pf.TimestampToStr(String.valueOf(endTimeDetail),"yyyy-MM-dd HH:mm:ss")).getTime();
			
			// A recycled view arrives with its ViewHolder3 already in its tag. Because the view
			// may still show the previous row's state, every widget below is reset on both
			// branches of each condition.
			if(view!=null)
			{
				holder=(ViewHolder3)view.getTag();
			}
			else
			{
				view=Linflater.inflate(R.layout.myenjoylistview,parent,false);
				
				holder=new ViewHolder3(view);
		
				view.setTag(holder);
			}
			
			//头像
			ImageView ivAvatar=holder.getIvAvatar();
			// The URL is the tag that the download callback searches for, so it is set before the
			// download starts.
			ivAvatar.setTag(headpath);
			// An empty path and the text "null" (what String.valueOf gives for a missing key) both
			// fall back to a default; Sex "1" and "2" both give defaultavatar, and any other value
			// gives default_picture.
			if(headpath.toString().trim().equals("") || headpath.toString().trim().equals("null"))
			{
				if(Sex.equals("1"))
				{
					ivAvatar.setBackgroundResource(R.drawable.defaultavatar);
				}
				else if(Sex.equals("2"))
				{
					ivAvatar.setBackgroundResource(R.drawable.defaultavatar);
				}
				else
				{
					ivAvatar.setBackgroundResource(R.drawable.default_picture);
				}
			}
			else
			{
				// Only paths containing .jpg, .jpeg, .png or .PNG are downloaded. The check is
				// case-sensitive apart from PNG, so a path ending in .JPG or .gif gets the default
				// image.
				if(!headpath.toString().trim().equals("")
						&&(headpath.toString().trim().indexOf(".jpg")!=-1
						||headpath.toString().trim().indexOf(".jpeg")!=-1
						||headpath.toString().trim().indexOf(".png")!=-1
						||headpath.toString().trim().indexOf(".PNG")!=-1))
				{
					// The placeholder goes up first, so a recycled view does not show the previous
					// row's avatar while the download runs.
					ivAvatar.setBackgroundResource(R.drawable.default_picture);
					
					if(mDownloader==null)
					{
						mDownloader=new ImageDownloader(Acontext)
						;
					}
					
					// The thumbnail is cached under the directory made by joining the
					// application's root, file and image paths; the same directory is used for
					// every download in this adapter.
					mDownloader.loadThumbnail(headpath, ivAvatar,
							myapplication.GetRootFilePath()+myapplication.GetFilePath()+myapplication.GetImage(), (Activity)Acontext,new OnImageDownload() 
			        {
						
						@Override
						public void onDownloadSucc(Bitmap bmp,String tag,ImageView iv)
						{
							@SuppressWarnings("deprecation")
							ImageView ivItem=(ImageView)LvData.findViewWithTag(tag);
			            	if(ivItem!=null)
			            	{
			            		ivItem.setBackground(BitmapUtil.toDrawable(bmp));
			            		
			            		ivItem.setTag("");
			            	}
						}
					});
				}
				else
				{
					if(Sex.equals("1"))
					{
						ivAvatar.setBackgroundResource(R.drawable.defaultavatar);
					}
					else if(Sex.equals("2"))
					{
						ivAvatar.setBackgroundResource(R.drawable.defaultavatar);
					}
					else
					{
						ivAvatar.setBackgroundResource(R.drawable.default_picture);
					}
				}
			}
			
			// The avatar is drawn as the background, and bg_yuan is drawn as the foreground image
			// on top of it.
			ivAvatar.setImageResource(R.drawable.bg_yuan);
			ivAvatar.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
	    			Intent intent=new Intent();
	    	    	Bundle bundle=new Bundle();
	    	    	// Opens the poster's profile with their member number and sex, the row
	    	    	// position as text, both tab positions 0 and CheckType "0".
	    	    	bundle.putString("MemberNoTo", MemberNo);
	    	    	bundle.putString("MemberSexTo",Sex);
	    	    	bundle.putString("Position",String.valueOf(position));
	    	    	bundle.putInt("TabPos",0);
	    	    	bundle.putInt("TrueTabPos",0);
	    	    	bundle.putString("CheckType", "0");
	    	    	intent.putExtras(bundle);
	    	    	intent.setClass(Acontext, Archives.class);
	    			((Activity)Acontext).startActivity(intent);
				}
			});
			
			//昵称
			TextView tvNickName=holder.getTvNickName();
			tvNickName.setTag(NickName);
			// Reset to the default grey first, because a recycled view may still carry a VIP
			// colour.
			tvNickName.setTextColor(Color.parseColor("#666666"));
			tvNickName.setText(NickName);
			// VipLevel "01" adds a crown and red text, and "02" adds a diamond and gold text. Any
			// other value clears the right-hand drawable, so an icon from a recycled view does not
			// remain.
			if(VipLevel.equals("01"))
			{
				Drawable drawable=Acontext.getResources().getDrawable(R.drawable.crown);
				// setCompoundDrawables draws nothing unless the drawable has bounds, so they are
				// set to the drawable's own minimum size.
				drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
				tvNickName.setCompoundDrawables(null,null,drawable,null);
				tvNickName.setTextColor(Color.parseColor("#fc353a"));
			}
			else if(VipLevel.equals("02"))
			{
				Drawable drawable=Acontext.getResources().getDrawable(R.drawable.diamonds);
				drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
				tvNickName.setCompoundDrawables(null,null,drawable,null);
				tvNickName.setTextColor(Color.parseColor("#f6c92e"));
			}
			else
			{
				tvNickName.setCompoundDrawables(null,null,null,null);
				tvNickName.setTextColor(Color.parseColor("#666666"));
			}
			
			//钻石认证
			ImageView ivDiamond=holder.getIvDiamond();
			ivDiamond.setTag(MemberNo);
			// Only the exact text "1" shows the badge.
			if(DiamondLetter.equals("1"))
			{
				ivDiamond.setVisibility(View.VISIBLE);
			}
			else
			{
				ivDiamond.setVisibility(View.GONE);
			}
			
			//标签
			HorizontalListView hlvTag=holder.getHlvTag();
			hlvTag.setTag(MemberNo);
			// Both strings must be non-empty. They are split on "|", escaped because split takes a
			// regular expression, and paired by index: "A|B" with "3|5" gives tags (A,3) and
			// (B,5). TagZs needs at least as many parts as TagName, or the array index throws and
			// the row drops to the catch.
			if(!TagName.equals("")&&!TagZs.equals(""))
			{
				String[] arrayTagName=TagName.split("\\|");
				
				String[] arrayTagZs=TagZs.split("\\|");
				
				for(int i=0;i<arrayTagName.length;i++)
				{
					HashMap<String,Object> hmap=new HashMap<String,Object>();
					
					hmap.put("TagName", arrayTagName[i].toString().trim());
					
					hmap.put("TagZs", arrayTagZs[i].toString().trim());
					
					TagList.add(hmap);
				}
				hlvTag.setVisibility(View.VISIBLE);
				TagAdapter=new TagListAdapter(Acontext,TagList);
				hlvTag.setAdapter(TagAdapter);
			}
			else
			{
				hlvTag.setVisibility(View.GONE);
			}
			
			//性别/年龄/省份/身高/收入
			TextView TvInfo=holder.getTvInfo();
			TvInfo.setTag(MemberNo);
			// Any Sex other than "1", including empty, is labelled with SexLady.
			String SexStr="";
			
			if(Sex.equals("1"))
			{
				SexStr=Acontext.getString(R.string.SexMale);
			}
			else
			{
				SexStr=Acontext.getString(R.string.SexLady);
			}
			
			TvInfo.setText(SexStr);
			
			// Age is the current year minus BirthYear, so a birth year 30 years back shows 30
			// whatever the birthday. A non-numeric BirthYear throws. The full line reads
			// sex/age/province/height/income, and a segment is left out when its field is empty.
			if(!BirthYear.equals(""))
			{
				SimpleDateFormat YearFormat=new SimpleDateFormat("yyyy",Locale.getDefault());
				Date date=new Date();
				
				int Year=Integer.valueOf(YearFormat.format(date));
				int Age=Year-Integer.valueOf(BirthYear);
				TvInfo.setText(TvInfo.getText()+"/"+String.valueOf(Age)+Acontext.getString(R.string.Sui)+"/"+Province);	
			}
			else
			{
				TvInfo.setText(TvInfo.getText()+"/"+Province);	
			}
			
			if(!Height.equals(""))
			{
				TvInfo.setText(TvInfo.getText()+"/"+Height+Acontext.getString(R.string.Cm));
			}
	
			if(!Earning.equals(""))
			{
				// Each entry of ArrayIncome has the form code|label. The first entry whose code
				// equals Earning adds its label; when no entry matches, nothing is added.
				String[] asIncome=Acontext.getResources().getStringArray(R.array.ArrayIncome);
				
				for(int i=0;i<asIncome.length;i++)
				{
					if(asIncome[i].split("\\|")[0].equals(Earning))
					{
						TvInfo.setText(TvInfo.getText()+"/"+asIncome[i].split("\\|")[1]);
						
						break;
					}
				}
			}
			
			//圆内容	
			TextView TvContent=holder.getTvContent();
			TvContent.setTag(Content);
			TvContent.setText(Content);
			
			//图片区域
			LinearLayout LyOnePic=holder.getLyOnePic();
			LinearLayout LyTwoPic=holder.getLyTwoPic();
			LinearLayout LyThreePic=holder.getLyThreePic();
			LinearLayout LyFourPic=holder.getLyFourPic();
			
			LyOnePic.setTag(MemberNo);
			LyTwoPic.setTag(MemberNo);
			LyThreePic.setTag(MemberNo);
			LyFourPic.setTag(MemberNo);
			
			// PicList is a JSON array of objects, each with a pic_path. A count of 1 to 4 shows
			// the matching layout; 0 or more than 4 hides all four. A missing key gives the text
			// "null", which is not valid JSON, so the row drops to the catch.
			if(!PicList.equals(""))
			{
				JSONArray ListData=new JSONArray(PicList);
				
				if(ListData.length()==1)
				{
					// Collects the paths in order; every picture's click listener shares this list
					// and opens ImageListView at that picture's own index.
					final ArrayList<String> PhotoLargeList=new ArrayList<String>();
					
					LyOnePic.setVisibility(View.VISIBLE);
					LyTwoPic.setVisibility(View.GONE);
					LyThreePic.setVisibility(View.GONE);
					LyFourPic.setVisibility(View.GONE);
					
					for(int i=0;i<ListData.length();i++)
					{
						JSONObject PhotoOne=(JSONObject)ListData.opt(i);
						
						// In the single-picture layout only, every "_100" is removed from the path
						// before it is shown and passed to the viewer; the layouts for two, three
						// and four pictures use the path as given.
						final String picpath=PhotoOne.getString("pic_path").toString().trim().replace("_100", "");
						
						PhotoLargeList.add(picpath);
						
						if(i==0)
						{
							ImageView IvOnePic1=holder.getIvOnePic();
							// Tagged with its path before BindingImage starts, because the
							// download callback finds the view by this tag.
							IvOnePic1.setTag(picpath);
							BindingImage(picpath,IvOnePic1,myapplication,bmpUtil);
							IvOnePic1.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v) 
								{
									Intent intent=new Intent();
									intent.putStringArrayListExtra("ImageList",PhotoLargeList);
									intent.putExtra("Position",0);
									intent.setClass(Acontext,ImageListView.class);
									((Activity)Acontext).startActivity(intent);
								}
							});
						}
					}
				}
				else if(ListData.length()==2)
				{
					final ArrayList<String> PhotoLargeList=new ArrayList<String>();
					
					LyOnePic.setVisibility(View.GONE);
					LyTwoPic.setVisibility(View.VISIBLE);
					LyThreePic.setVisibility(View.GONE);
					LyFourPic.setVisibility(View.GONE);
					
					for(int i=0;i<ListData.length();i++)
					{
						JSONObject PhotoTwo=(JSONObject)ListData.opt(i);
						
						String picpath=PhotoTwo.getString("pic_path").toString().trim();
						
						PhotoLargeList.add(picpath);
						
						if(i==0)
						{
							ImageView IvTwoPic1=holder.getIvTwoPic1();
							IvTwoPic1.setTag(picpath);
							BindingImage(picpath,IvTwoPic1,myapplication,bmpUtil);
							IvTwoPic1.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v) 
								{
									Intent intent=new Intent();
									intent.putStringArrayListExtra("ImageList",PhotoLargeList);
									intent.putExtra("Position",0);
									intent.setClass(Acontext,ImageListView.class);
									((Activity)Acontext).startActivity(intent);
								}
							});
						}
						else if(i==1)
						{
							ImageView IvTwoPic2=holder.getIvTwoPic2();
							IvTwoPic2.setTag(picpath);
							BindingImage(picpath,IvTwoPic2,myapplication,bmpUtil);
							IvTwoPic2.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v) 
								{
									Intent intent=new Intent();
									intent.putStringArrayListExtra("ImageList",PhotoLargeList);
									intent.putExtra("Position",1);
									intent.setClass(Acontext,ImageListView.class);
									((Activity)Acontext).startActivity(intent);
								}
							});
						}
					}
				}
				else if(ListData.length()==3)
				{
					final ArrayList<String> PhotoLargeList=new ArrayList<String>();
					
					LyOnePic.setVisibility(View.GONE);
					LyTwoPic.setVisibility(View.GONE);
					LyThreePic.setVisibility(View.VISIBLE);
					LyFourPic.setVisibility(View.GONE);
					
					for(int i=0;i<ListData.length();i++)
					{
						JSONObject Photo3=(JSONObject)ListData.opt(i);
						
						String picpath=Photo3.getString("pic_path").toString().trim();
						
						PhotoLargeList.add(picpath);
						
						if(i==0)
						{
							ImageView IvThreePic1=holder.getIvThreePic1();
							IvThreePic1.setTag(picpath);
							BindingImage(picpath,IvThreePic1,myapplication,bmpUtil);
							IvThreePic1.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v) 
								{
									Intent intent=new Intent();
									intent.putStringArrayListExtra("ImageList",PhotoLargeList);
									intent.putExtra("Position",0);
									intent.setClass(Acontext,ImageListView.class);
									((Activity)Acontext).startActivity(intent);
								}
							});
						}
						else if(i==1)
						{
							ImageView IvThreePic2=holder.getIvThreePic2();
							IvThreePic2.setTag(picpath);
							BindingImage(picpath,IvThreePic2,myapplication,bmpUtil);
							IvThreePic2.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v) 
								{
									Intent intent=new Intent();
									intent.putStringArrayListExtra("ImageList",PhotoLargeList);
									intent.putExtra("Position",1);
									intent.setClass(Acontext,ImageListView.class);
									((Activity)Acontext).startActivity(intent);
								}
							});
						}
						else if(i==2)
						{
							ImageView IvThreePic3=holder.getIvThreePic3();
							IvThreePic3.setTag(picpath);
							BindingImage(picpath,IvThreePic3,myapplication,bmpUtil);
							IvThreePic3.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v) 
								{
									Intent intent=new Intent();
									intent.putStringArrayListExtra("ImageList",PhotoLargeList);
									intent.putExtra("Position",2);
									intent.setClass(Acontext,ImageListView.class);
									((Activity)Acontext).startActivity(intent);
								}
							});
						}
					}
				}
				else if(ListData.length()==4)
				{
					final ArrayList<String> PhotoLargeList=new ArrayList<String>();
					
					LyOnePic.setVisibility(View.GONE);
					LyTwoPic.setVisibility(View.GONE);
					LyThreePic.setVisibility(View.GONE);
					LyFourPic.setVisibility(View.VISIBLE);
					
					for(int i=0;i<ListData.length();i++)
					{
						JSONObject Photo4=(JSONObject)ListData.opt(i);
						
						String picpath=Photo4.getString("pic_path").toString().trim();
						
						PhotoLargeList.add(picpath);
						
						if(i==0)
						{
							ImageView IvFourPic1=holder.getIvFourPic1();
							IvFourPic1.setTag(picpath);
							BindingImage(picpath,IvFourPic1,myapplication,bmpUtil);
							IvFourPic1.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v) 
								{
									Intent intent=new Intent();
									intent.putStringArrayListExtra("ImageList",PhotoLargeList);
									intent.putExtra("Position",0);
									intent.setClass(Acontext,ImageListView.class);
									((Activity)Acontext).startActivity(intent);
								}
							});
						}
						else if(i==1)
						{
							ImageView IvFourPic2=holder.getIvFourPic2();
							IvFourPic2.setTag(picpath);
							BindingImage(picpath,IvFourPic2,myapplication,bmpUtil);
							IvFourPic2.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v) 
								{
									Intent intent=new Intent();
									intent.putStringArrayListExtra("ImageList",PhotoLargeList);
									intent.putExtra("Position",1);
									intent.setClass(Acontext,ImageListView.class);
									((Activity)Acontext).startActivity(intent);
								}
							});
						}
						else if(i==2)
						{
							ImageView IvFourPic3=holder.getIvFourPic3();
							IvFourPic3.setTag(picpath);
							BindingImage(picpath,IvFourPic3,myapplication,bmpUtil);
							IvFourPic3.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v) 
								{
									Intent intent=new Intent();
									intent.putStringArrayListExtra("ImageList",PhotoLargeList);
									intent.putExtra("Position",2);
									intent.setClass(Acontext,ImageListView.class);
									((Activity)Acontext).startActivity(intent);
								}
							});
						}
						else if(i==3)
						{
							ImageView IvFourPic4=holder.getIvFourPic4();
							IvFourPic4.setTag(picpath);
							BindingImage(picpath,IvFourPic4,myapplication,bmpUtil);
							IvFourPic4.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v) 
								{
									Intent intent=new Intent();
									intent.putStringArrayListExtra("ImageList",PhotoLargeList);
									intent.putExtra("Position",3);
									intent.setClass(Acontext,ImageListView.class);
									((Activity)Acontext).startActivity(intent);
								}
							});
						}
					}
				}
				else
				{
					LyOnePic.setVisibility(View.GONE);
					LyTwoPic.setVisibility(View.GONE);
					LyThreePic.setVisibility(View.GONE);
					LyFourPic.setVisibility(View.GONE);
				}
			}
			else
			{
				LyOnePic.setVisibility(View.GONE);
				LyTwoPic.setVisibility(View.GONE);
				LyThreePic.setVisibility(View.GONE);
				LyFourPic.setVisibility(View.GONE);
			}
			
			//状态展示
			LinearLayout LySignUpList=holder.getLySignUpList();
			LySignUpList.setTag(SyId);
			
			final ImageButton IbUserInfo=holder.getIbUserInfo();
			IbUserInfo.setTag(SyId);
			
			// Winner must be JSON object text, or parsing throws. Any key in it means a winner
			// exists, and then the sign-up list is hidden.
			JSONObject JoinInfo=new JSONObject(Winner);
			if(JoinInfo.length()>0)
			{
				LySignUpList.setVisibility(View.GONE);
			}
			else
			{
				LySignUpList.setVisibility(View.VISIBLE);
			}
			
			// These settings are provisional: the winner and joiner sections further down set
			// LySignUpList's visibility again. An ended event gets a choose_end button with no
			// listener.
			if(diff<=0)
			{
				LySignUpList.setVisibility(View.VISIBLE);
				IbUserInfo.setOnClickListener(null);
				IbUserInfo.setBackgroundResource(R.drawable.choose_end);
			}
			else
			{
				// Join "1" means the current user has already signed up, so the button shows
				// sign_up and does nothing when tapped.
				if(Join.equals("1"))
				{
					IbUserInfo.setOnClickListener(null);
					IbUserInfo.setBackgroundResource(R.drawable.sign_up);
				}
				else
				{
					IbUserInfo.setBackgroundResource(R.drawable.btn_choose_me);
					// Shows btn_choose_me and signs up on tap; the full, sex-limit, own-event and
					// winner checks below can still replace this background and remove the
					// listener.
					IbUserInfo.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
							//不能加入自己
							if(userinfostore.getMemberNo().equals(MemberNo))
							{
								// The tap is checked again here because the stored member number
								// is read at tap time, not at bind time.
								ToastUtil.show(Acontext,Acontext.getString(R.string.NoSignUpForMyself),Gravity.BOTTOM,0,0,0);
							}
							else
							{
								// Code 0 shows the loading view before the request thread starts;
								// the thread later sends its own result code to hide it or show an
								// alert.
								Message msg=new Message();
								msg.what=0;
								messageHandler.sendMessage(msg);
								
								// Gets the row's values copied, so the request does not depend on
								// the list after it starts.
								SignUpThread jt=new SignUpThread(SyId,position,Type,Diamonds,Sex);
								jt.start();
							}
						}
					});
				}
			}
			
			TextView TvSignUpNum=holder.getTvSignUpNum();
			TvSignUpNum.setTag(SignNum);
			
			// SignNum and SyNumMax must be numeric text, or the row stops binding here. For 3 and
			// 5 the text is "3/5". For 5 and 5 it is "5/5" and the button becomes full and inert.
			// For 0, the text is cleared.
			if(Integer.valueOf(SignNum)<Integer.valueOf(SyNumMax)
					&& Integer.valueOf(SignNum)>0)
			{
				
				TvSignUpNum.setText(SignNum+"/"+SyNumMax);
			}
			else if(Integer.valueOf(SignNum)>=Integer.valueOf(SyNumMax))
			{
				
				TvSignUpNum.setText(SignNum+"/"+SyNumMax);
				IbUserInfo.setOnClickListener(null);
				IbUserInfo.setBackgroundResource(R.drawable.choose_full);
			}
			else
			{
				TvSignUpNum.setText("");
			}
		
			//钻石
			TextView tvEnjoyValue=holder.getTvEnjoyValue();
			// Tagged before the text is built; the text below changes with Type.
			tvEnjoyValue.setTag(Diamonds);
			
			SpannableString ssHint=null;
			
			// Type "1" uses the Seek prefix and any other value uses UnSeek. The prefix is sized
			// 12dp, the diamond count 16dp, and the rest 12dp. With a two-character prefix and
			// Diamonds "50", the spans cover [0,2), [2,4) and [4,end).
			if(Type.equals("1"))
			{
				ssHint=new SpannableString(Acontext.getString(R.string.Seek)+Diamonds+"\n"+Acontext.getString(R.string.EnjoyValue));
				
				ssHint.setSpan(new AbsoluteSizeSpan(12, true),
						0,Acontext.getString(R.string.Seek).length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				ssHint.setSpan(new AbsoluteSizeSpan(16,true),
						Acontext.getString(R.string.Seek).length(),
						Acontext.getString(R.string.Seek).length()+
						Diamonds.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				ssHint.setSpan(new AbsoluteSizeSpan(12, true),
						Acontext.getString(R.string.Seek).length()+Diamonds.length(),
						ssHint.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			else
			{
				ssHint=new SpannableString(Acontext.getString(R.string.UnSeek)+Diamonds+"\n"+Acontext.getString(R.string.EnjoyValue));
				
				ssHint.setSpan(new AbsoluteSizeSpan(12, true),
						0,Acontext.getString(R.string.UnSeek).length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssHint.setSpan(new AbsoluteSizeSpan(16,true),
						Acontext.getString(R.string.UnSeek).length(),
						Acontext.getString(R.string.UnSeek).length()+
						Diamonds.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssHint.setSpan(new AbsoluteSizeSpan(12, true),
						Acontext.getString(R.string.UnSeek).length()+Diamonds.length(),
						ssHint.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			tvEnjoyValue.setText(ssHint);
			
			// Only the exact text "0" hides the value; an empty Diamonds still shows the prefix
			// and label.
			if(Diamonds.equals("0"))
			{
				tvEnjoyValue.setVisibility(View.GONE);
			}
			else
			{
				tvEnjoyValue.setVisibility(View.VISIBLE);
			}
				
			//性别限制
			TextView TvSex=holder.getTvSex();
			
			// FySex "1" or "2" limits sign-up to that sex: a user whose stored sex differs gets
			// meet_do_not_sign_up and no listener. Any other value means no limit. The VISIBLE
			// calls change only visibility, so the button's earlier background and listener stay
			// as they were.
			if(FySex.equals("1"))
			{
				TvSex.setBackgroundResource(R.drawable.meet_man_img);
				
				//在指定情况下的处理方案
				if(userinfostore.getSex().equals(FySex))
				{
					IbUserInfo.setVisibility(View.VISIBLE);
				}
				else
				{
					IbUserInfo.setBackgroundResource(R.drawable.meet_do_not_sign_up);
					IbUserInfo.setOnClickListener(null);
				}
			}
			else if(FySex.equals("2"))
			{
				TvSex.setBackgroundResource(R.drawable.meet_woman_img);
				
				//在指定情况下的处理方案
				if(userinfostore.getSex().equals(FySex))
				{
					IbUserInfo.setVisibility(View.VISIBLE);
				}
				else
				{
					IbUserInfo.setBackgroundResource(R.drawable.meet_do_not_sign_up);
					IbUserInfo.setOnClickListener(null);
				}
			}
			else
			{
				TvSex.setBackgroundResource(R.drawable.meet_woman_man_img);
				IbUserInfo.setVisibility(View.VISIBLE);
			}
			
			//自己不能报名
			if(!userinfostore.getMemberNo().equals(MemberNo))
			{
				IbUserInfo.setVisibility(View.VISIBLE);
			}
			else
			{
				IbUserInfo.setBackgroundResource(R.drawable.meet_do_not_sign_up);
				IbUserInfo.setOnClickListener(null);
			}
			
			//圆主信息
			LinearLayout LyMaster=holder.getLyMaster();
			
			// With no winner, the countdown is shown. The TimeTextView is given itself and the
			// sign-up button through SetTvOut and SetIbOut.
			if(JoinInfo.length()==0)
			{
				LyMaster.setVisibility(View.GONE);
				
				TimeTextView ttv=holder.getTtvTime();
				ttv.setTag(EndTime);
				ttv.SetTvOut(ttv);
				ttv.SetIbOut(IbUserInfo);
				ttv.setVisibility(View.VISIBLE);
				
				if(diff>0)
				{
					// Splits diff into days, hours, minutes and seconds using remainders. For
					// 93784000 ms: 93784000/86400000 = 1 day, leaving 7384000 ms; that gives 2
					// hours, then 3 minutes, then 4 seconds, so the result is {1,2,3,4}.
					ttv.setTimes(new long[]{
                            diff/(1000*3600*24),
                            diff%(1000*3600*24)/(1000*3600),
                            diff%(1000*3600*24)%(1000*3600)/(1000*60),
                            diff%(1000*3600*24)%(1000*3600)%(1000*60)/1000});
					
					// run is called only when isRun reports false, so rebinding a recycled row
					// does not start its countdown a second time.
					if(!ttv.isRun())
					{
						ttv.run();
					}
				}
				else
				{
					// An ended event stops and zeroes the countdown, hides it, and marks the
					// button as ended.
					ttv.setRun(false);
		            ttv.setTimes(new long[]{0,0,0,0});
		            ttv.setVisibility(View.INVISIBLE);
		            IbUserInfo.setVisibility(View.VISIBLE);
		            IbUserInfo.setBackgroundResource(R.drawable.choose_end);
				}
			}
			else
			{
				// When a winner exists, the button is ended and inert, and the winner's name and
				// photo come from login_name and large_photo_info; getString throws if either key
				// is missing.
				LySignUpList.setVisibility(View.GONE);
				IbUserInfo.setBackgroundResource(R.drawable.choose_end);
				IbUserInfo.setOnClickListener(null);
				
				final String LoginName=JoinInfo.getString("login_name").toString();
				
				TextView TvMaster=holder.getTvMaster();
				TvMaster.setTag(TvMaster);
				TvMaster.setText(LoginName);
				
				String LargePhoto=JoinInfo.getString("large_photo_info").toString();
				
				LyMaster.setVisibility(View.VISIBLE);
				
				ImageView IvMaster=holder.getIvMaster();
				IvMaster.setTag(LargePhoto);
				
				if(LargePhoto.toString().trim().equals("") || LargePhoto.toString().trim().equals("null"))
				{
					IvMaster.setBackgroundResource(R.drawable.default_picture);
				}
				else
				{
					// Uses the same extension rule as the poster's avatar, but every fallback here
					// is default_picture.
					if(!LargePhoto.toString().trim().equals("")
							&&(LargePhoto.toString().trim().indexOf(".jpg")!=-1
							||LargePhoto.toString().trim().indexOf(".jpeg")!=-1
							||LargePhoto.toString().trim().indexOf(".png")!=-1
							||LargePhoto.toString().trim().indexOf(".PNG")!=-1))
					{
						IvMaster.setBackgroundResource(R.drawable.default_picture);
						
						if(mDownloader==null)
						{
							mDownloader=new ImageDownloader(Acontext);
						}
						
						mDownloader.loadThumbnail(LargePhoto, IvMaster,
								myapplication.GetRootFilePath()+myapplication.GetFilePath()+myapplication.GetImage(), (Activity)Acontext,new OnImageDownload() 
				        {
							
							@Override
							public void onDownloadSucc(Bitmap bmp,String tag,ImageView iv)
							{
								@SuppressWarnings("deprecation")
								ImageView ivItem=(ImageView)LvData.findViewWithTag(tag);
				            	if(ivItem!=null)
				            	{
				            		ivItem.setBackground(BitmapUtil.toDrawable(bmp));
				            		
				            		ivItem.setTag("");
				            	}
							}
						});
					}
					else
					{
						IvMaster.setBackgroundResource(R.drawable.default_picture);
					}
				}
				
				// winner_bg is drawn as the foreground over the winner's photo background.
				IvMaster.setImageResource(R.drawable.winner_bg);
			}
			
			//参与者信息
			LinearLayout LyJoin=holder.getLyJoin();
			LyJoin.setTag(SyId);
			
			// JoinStr must be JSON array text. An empty array hides both the sign-up list and the
			// joiner strip, overriding the visibility set above.
			JSONArray JoinInfoListData=new JSONArray(JoinInfoList);
			
			if(JoinInfoListData.length()==0)
			{
				LySignUpList.setVisibility(View.GONE);
				LyJoin.setVisibility(View.GONE);
			}
			else
			{
				// Joiner avatars are shown only when there is no winner; with a winner, the
				// visibility set earlier is left as it is.
				if(JoinInfo.length()==0)
				{
					LySignUpList.setVisibility(View.VISIBLE);
					LyJoin.setVisibility(View.VISIBLE);
					
					// There are six slots: entry n fills slot n+1 and hides every later slot, so
					// with three joiners slots 1 to 3 are shown and 4 to 6 are hidden. Entries
					// after the sixth match no branch and are ignored.
					for(int n=0;n<JoinInfoListData.length();n++)
					{
						JSONObject JoinInfoItem=(JSONObject)JoinInfoListData.opt(n);
						
						final ImageView Img1=holder.getIvJoin1();
	    				final ImageView Img2=holder.getIvJoin2();
	    				final ImageView Img3=holder.getIvJoin3();
	    				final ImageView Img4=holder.getIvJoin4();
	    				final ImageView Img5=holder.getIvJoin5();
	    				final ImageView Img6=holder.getIvJoin6();
	    				
	    				if(n==0)
	    				{
	    					Img1.setTag(JoinInfoItem.getString("large_photo_info").toString().trim());
	    					Img1.setBackgroundResource(R.drawable.default_picture);
	    				
	    					// An empty photo keeps the default_picture background; unlike the
	    					// avatar, no extension check is made before downloading.
	    					if(!JoinInfoItem.getString("large_photo_info").toString().trim().equals(""))
	    					{
	    						if(mDownloader==null)
	    						{
	    							mDownloader=new ImageDownloader(Acontext);
	    						}
	    						
	    						mDownloader.loadThumbnail(JoinInfoItem.getString("large_photo_info").toString().trim(), Img1,
	    								myapplication.GetRootFilePath()+myapplication.GetFilePath()+myapplication.GetImage(), (Activity)Acontext,new OnImageDownload() 
	    				        {
	    							
	    							@Override
	    							public void onDownloadSucc(Bitmap bmp,String tag,ImageView iv)
	    							{
	    								@SuppressWarnings("deprecation")
	    								ImageView ivItem=(ImageView)LvData.findViewWithTag(tag);
	    				            	if(ivItem!=null)
	    				            	{
	    				            		ivItem.setBackground(BitmapUtil.toDrawable(bmp));
	    				            		
	    				            		ivItem.setTag("");
	    				            	}
	    							}
	    						});
	    					}
	    					
	    					Img1.setImageResource(R.drawable.bg_yuan);
	    					
	    					Img1.setVisibility(View.VISIBLE);
	    					Img2.setVisibility(View.GONE);
	    					Img3.setVisibility(View.GONE);
	    					Img4.setVisibility(View.GONE);
	    					Img5.setVisibility(View.GONE);
	    					Img6.setVisibility(View.GONE);
	    				}
	    				else if(n==1)
	    				{
	    					Img2.setTag(JoinInfoItem.getString("large_photo_info").toString().trim());
	    					Img2.setBackgroundResource(R.drawable.default_picture);
	    				
	    					if(!JoinInfoItem.getString("large_photo_info").toString().trim().equals(""))
	    					{
	    						if(mDownloader==null)
	    						{
	    							mDownloader=new ImageDownloader(Acontext);
	    						}
	    						
	    						mDownloader.loadThumbnail(JoinInfoItem.getString("large_photo_info").toString().trim(), Img2,
	    								myapplication.GetRootFilePath()+myapplication.GetFilePath()+myapplication.GetImage(), (Activity)Acontext,new OnImageDownload() 
	    				        {
	    							
	    							@Override
	    							public void onDownloadSucc(Bitmap bmp,String tag,ImageView iv)
	    							{
	    								@SuppressWarnings("deprecation")
	    								ImageView ivItem=(ImageView)LvData.findViewWithTag(tag);
	    				            	if(ivItem!=null)
	    				            	{
	    				            		ivItem.setBackground(BitmapUtil.toDrawable(bmp));
	    				            		
	    				            		ivItem.setTag("");
	    				            	}
	    							}
	    						});
	    					}

	    					Img2.setImageResource(R.drawable.bg_yuan);
	    					
	    					Img2.setVisibility(View.VISIBLE);
	    					Img3.setVisibility(View.GONE);
	    					Img4.setVisibility(View.GONE);
	    					Img5.setVisibility(View.GONE);
	    					Img6.setVisibility(View.GONE);
	    				}
	    				else if(n==2)
	    				{
	    					Img3.setTag(JoinInfoItem.getString("large_photo_info").toString().trim());
	    					Img3.setBackgroundResource(R.drawable.default_picture);
	    				
	    					if(!JoinInfoItem.getString("large_photo_info").toString().trim().equals(""))
	    					{
	    						if(mDownloader==null)
	    						{
	    							mDownloader=new ImageDownloader(Acontext);
	    						}
	    						
	    						mDownloader.loadThumbnail(JoinInfoItem.getString("large_photo_info").toString().trim(), Img3,
	    								myapplication.GetRootFilePath()+myapplication.GetFilePath()+myapplication.GetImage(), (Activity)Acontext,new OnImageDownload() 
	    				        {
	    							
	    							@Override
	    							public void onDownloadSucc(Bitmap bmp,String tag,ImageView iv)
	    							{
	    								@SuppressWarnings("deprecation")
	    								ImageView ivItem=(ImageView)LvData.findViewWithTag(tag);
	    				            	if(ivItem!=null)
	    				            	{
	    				            		ivItem.setBackground(BitmapUtil.toDrawable(bmp));
	    				            		
	    				            		ivItem.setTag("");
	    				            	}
	    							}
	    						});
	    					}
	    					
	    					Img3.setImageResource(R.drawable.bg_yuan);
	    					
	    					Img3.setVisibility(View.VISIBLE);
	    					Img4.setVisibility(View.GONE);
	    					Img5.setVisibility(View.GONE);
	    					Img6.setVisibility(View.GONE);
	    				}
	    				else if(n==3)
	    				{
	    					Img4.setTag(JoinInfoItem.getString("large_photo_info").toString().trim());
	    					Img4.setBackgroundResource(R.drawable.default_picture);
	    				
	    					if(!JoinInfoItem.getString("large_photo_info").toString().trim().equals(""))
	    					{
	    						if(mDownloader==null)
	    						{
	    							mDownloader=new ImageDownloader(Acontext);
	    						}
	    						
	    						mDownloader.loadThumbnail(JoinInfoItem.getString("large_photo_info").toString().trim(), Img4,
	    								myapplication.GetRootFilePath()+myapplication.GetFilePath()+myapplication.GetImage(), (Activity)Acontext,new OnImageDownload() 
	    				        {
	    							
	    							@Override
	    							public void onDownloadSucc(Bitmap bmp,String tag,ImageView iv)
	    							{
	    								@SuppressWarnings("deprecation")
	    								ImageView ivItem=(ImageView)LvData.findViewWithTag(tag);
	    				            	if(ivItem!=null)
	    				            	{
	    				            		ivItem.setBackground(BitmapUtil.toDrawable(bmp));
	    				            		
	    				            		ivItem.setTag("");
	    				            	}
	    							}
	    						});
	    					}
	    					
	    					Img4.setImageResource(R.drawable.bg_yuan);
	    					
	    					Img4.setVisibility(View.VISIBLE);
	    					Img5.setVisibility(View.GONE);
	    					Img6.setVisibility(View.GONE);
	    				}
	    				else if(n==4)
	    				{
	    					Img5.setTag(JoinInfoItem.getString("large_photo_info").toString().trim());
	    					Img5.setBackgroundResource(R.drawable.default_picture);
	    				
	    					if(!JoinInfoItem.getString("large_photo_info").toString().trim().equals(""))
	    					{
	    						if(mDownloader==null)
	    						{
	    							mDownloader=new ImageDownloader(Acontext);
	    						}
	    						
	    						mDownloader.loadThumbnail(JoinInfoItem.getString("large_photo_info").toString().trim(), Img5,
	    								myapplication.GetRootFilePath()+myapplication.GetFilePath()+myapplication.GetImage(), (Activity)Acontext,new OnImageDownload() 
	    				        {
	    							
	    							@Override
	    							public void onDownloadSucc(Bitmap bmp,String tag,ImageView iv)
	    							{
	    								@SuppressWarnings("deprecation")
	    								ImageView ivItem=(ImageView)LvData.findViewWithTag(tag);
	    				            	if(ivItem!=null)
	    				            	{
	    				            		ivItem.setBackground(BitmapUtil.toDrawable(bmp));
	    				            		
	    				            		ivItem.setTag("");
	    				            	}
	    							}
	    						});
	    					}
	    					
	    					Img5.setImageResource(R.drawable.bg_yuan);
	    					
	    					Img5.setVisibility(View.VISIBLE);
	    					Img6.setVisibility(View.GONE);
	    				}
	    				else if(n==5)
	    				{
	    					Img6.setTag(JoinInfoItem.getString("large_photo_info").toString().trim());
	    					Img6.setBackgroundResource(R.drawable.default_picture);
	    				
	    					if(!JoinInfoItem.getString("large_photo_info").toString().trim().equals(""))
	    					{
	    						if(mDownloader==null)
	    						{
	    							mDownloader=new ImageDownloader(Acontext);
	    						}
	    						
	    						mDownloader.loadThumbnail(JoinInfoItem.getString("large_photo_info").toString().trim(), Img6,
	    								myapplication.GetRootFilePath()+myapplication.GetFilePath()+myapplication.GetImage(), (Activity)Acontext,new OnImageDownload() 
	    				        {
	    							
	    							@Override
	    							public void onDownloadSucc(Bitmap bmp,String tag,ImageView iv)
	    							{
	    								@SuppressWarnings("deprecation")
	    								ImageView ivItem=(ImageView)LvData.findViewWithTag(tag);
	    				            	if(ivItem!=null)
	    				            	{
	    				            		ivItem.setBackground(BitmapUtil.toDrawable(bmp));
	    				            		
	    				            		ivItem.setTag("");
	    				            	}
	    							}
	    						});
	    					}
	    					
	    					Img6.setImageResource(R.drawable.bg_yuan);
	    					
	    					Img6.setVisibility(View.VISIBLE);
	    				}
					}
				}
			}
			
			//总区域
			LinearLayout LyItem=holder.getLyItem();
			LyItem.setTag(SyId);
			// Opens the detail screen with the event id, the position, the whole current list as a
			// serializable extra, and the poster's member number.
			LyItem.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					Intent intent=new Intent();
					intent.putExtra("SyID", SyId);
					intent.putExtra("Position", position);
					intent.putExtra("HashMapData", MyEnjoyListViewAdapter.this.HashMapData);
					intent.putExtra("MemberNo", MemberNo);
					intent.setClass(Acontext, EnjoyDetail.class);
					((Activity)Acontext).startActivity(intent);
				}
			});
		}
		catch(Exception e)
		{
			// If a view already existed, it is returned in whatever partly bound state the failure
			// left it. Otherwise a fresh row with its holder is inflated, so the list never
			// receives a null view.
			errorLogger.report(e.toString().trim(),Acontext);
			if(view==null)
			{
				view=Linflater.inflate(R.layout.myenjoylistview,parent,false);
				view.setTag(new ViewHolder3(view));
			}
		}
		
		return view;
	}
	
	/**
	 * Built with no Looper argument, so it delivers on the thread that built the adapter; the UI
	 * updates below need that to be the main thread. Codes: 0 shows loading; 1 and 2 only hide it;
	 * 3, 6 and 7 show ErrorMsg in differing alert styles; 4 records a successful sign-up; 5 offers
	 * a purchase page.
	 */
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler()
	{  
        public void handleMessage(Message msg) 
        {  
        	try
        	{
	        	if(msg.what==0)
	        	{
	        		LoadingTip(true,Acontext.getString(R.string.SendIngRead));
	        	}
	        	else if(msg.what==1)
	        	{
	        		LoadingTip(false,"");
	        	}
	        	else if(msg.what==2)
	        	{
	        		LoadingTip(false,"");
	        	}
	        	else if(msg.what==3)
	        	{
	        		LoadingTip(false,"");
	        		
	        		Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("StyleID", "2");
					bundle.putString("StyleString", ErrorMsg);
					intent.putExtras(bundle);
					intent.setClass(Acontext, Alert.class);
					((Activity)Acontext).startActivity(intent);
	        	}
	        	else if(msg.what==4)
	        	{
	        		// Code 4 comes from SignUp with a bundle holding the event id, the row
	        		// position and the server message.
	        		LoadingTip(false,"");
	        		
	        		UserPreferences userinfostore=new UserPreferences(Acontext,"UserInfo");
	        		
	        		Bundle b=msg.getData();
	    			
	    			String SyId=b.getString("ListSyID");
	    			int pos=b.getInt("Position");
	    			@SuppressWarnings("unused")
					String Type=b.getString("ListType");
	    			@SuppressWarnings("unused")
					String Diamonds=b.getString("ListDiamonds");
	    			@SuppressWarnings("unused")
					String Sex=b.getString("ListSex");
	    			String ListMsg=b.getString("ListMsg");
	    			
	    			@SuppressWarnings("rawtypes")
					ArrayList<HashMap<String,Object>> hashMapData=new ArrayList<HashMap<String,Object>>();
	    			String JoinInfo="";
	    			// Rebuilds each row as trimmed text; at the signed-up position, SignNum goes
	    			// up by one, Join becomes "1", and the current user is put at the front of
	    			// JoinStr. A missing key or a non-numeric SignNum throws, and the handler's
	    			// catch reports it.
	    			for(int i=0;i<MyEnjoyListViewAdapter.this.HashMapData.size();i++)
	    			{
	    				HashMap<String,Object> hmap=new HashMap<String,Object>();
	    				
	    				if(pos==i)
	    				{
	    					hmap.put("SyID", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("SyID").toString().trim());
	    					hmap.put("SyPxID", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("SyPxID").toString().trim());
	    					hmap.put("SyNumMax", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("SyNumMax").toString().trim());
	    					hmap.put("Content", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("Content").toString().trim());
	    					hmap.put("Class", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("Class").toString().trim());
	    					hmap.put("SignNum", String.valueOf(Integer.valueOf(MyEnjoyListViewAdapter.this.HashMapData.get(i).get("SignNum").toString().trim())+1));
	    					hmap.put("Type", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("Type").toString().trim());
	    					hmap.put("Diamonds", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("Diamonds").toString().trim());
	    					hmap.put("Join", "1");
	    					hmap.put("FySex", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("FySex").toString().trim());
	    					hmap.put("AddTime", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("AddTime").toString().trim());
	    					hmap.put("EndTime", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("EndTime").toString().trim());
	    					hmap.put("Status", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("Status").toString().trim());
	    					hmap.put("MemberNo", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("MemberNo").toString().trim());
	    					hmap.put("NickName", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("NickName").toString().trim());
	    					hmap.put("Sex", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("Sex").toString().trim());
	    					hmap.put("DiamondLetter", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("DiamondLetter").toString().trim());
	    					hmap.put("LargePhoto", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("LargePhoto").toString().trim());
	    					hmap.put("BirthYear", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("BirthYear").toString().trim());
	    					hmap.put("Height", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("Height").toString().trim());
	    					hmap.put("Earning", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("Earning").toString().trim());
	    					hmap.put("Province", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("Province").toString().trim());
	    					hmap.put("VipLevel", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("VipLevel").toString().trim());
	    					hmap.put("PicList", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("PicList").toString().trim());
	    					hmap.put("Winner", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("Winner").toString().trim());
	    					
	    					// Reset for the matched row; if pos matches no row, JoinInfo stays
	    					// empty and UpdateJoinData receives "".
	    					JoinInfo="";
	    					
	    					String JoinInfoList=String.valueOf(MyEnjoyListViewAdapter.this.HashMapData.get(i).get("JoinStr"));
	    					
	    					JSONArray JoinArray=new JSONArray(JoinInfoList);
	    					
	    	        		for(int n=0;n<JoinArray.length();n++)
	    	        		{
	    	        			JSONObject JoinItem=(JSONObject)JoinArray.opt(n);
	    	        			// Keeps the first six existing joiners. Each becomes a seven-key
	    	        			// object followed by a comma; only login_name is escaped with
	    	        			// JSONObject.quote, and the other values are inserted between
	    	        			// quotes as they are.
	    	        			if(n<6)
	    	        			{
	    	        				JoinInfo+="{" 
	    	        						+ "\"sef_id\":" + "\"" + JoinItem.getString("sef_id").toString().trim()+ "\"" + "," 
	    	        						+ "\"sy_ef_status\":" + "\"" + JoinItem.getString("sy_ef_status").toString().trim()+ "\"" + ","
	    	        						+ "\"member_no_entry\":" + "\"" + JoinItem.getString("member_no_entry").toString().trim()+ "\"" + "," 
	    	        						+ "\"login_name\":" + JSONObject.quote(JoinItem.getString("login_name").toString().trim()) + "," 
	    	        						+ "\"large_photo_info\":" + "\"" + JoinItem.getString("large_photo_info").toString().trim()+ "\"" + "," 
	    	        						+ "\"vip_level\":" + "\"" + JoinItem.getString("vip_level").toString().trim()+ "\"" + "," 
	    	        						+ "\"sex\":" + "\"" + JoinItem.getString("sex").toString().trim()+ "\"" + "},";
	    	        			}
	    	        		}
	    					
	    					// Puts the current user first, with empty sef_id and sy_ef_status.
	    					// With existing joiners a and b, the text becomes "{me},{a},{b},".
	    					JoinInfo="{" 
	        						+ "\"sef_id\":\"\"," 
	        						+ "\"sy_ef_status\":\"\"," 
	        						+ "\"member_no_entry\":" + "\"" + userinfostore.getMemberNo()+ "\"" + "," 
	        						+ "\"login_name\":"+ JSONObject.quote(userinfostore.getNickName()) + "," 
	        						+ "\"large_photo_info\":" + "\"" + userinfostore.getFullHeadImg()+ "\"" + ","
	        						+ "\"vip_level\":" + "\"" + userinfostore.getVipLevel()+ "\"" + ","
	        						+ "\"sex\":" + "\"" + userinfostore.getSex()+ "\"" + "},"
	        						+ JoinInfo;
	        	
	    					// Always true here, because the user's object was just prepended;
	    					// dropping the last character removes the trailing comma, giving
	    					// "{me},{a},{b}".
	    					if(JoinInfo.length()>0)
	    					{
				                JoinInfo=JoinInfo.substring(0,JoinInfo.length()-1);
	    					}
	    					
	    					hmap.put("JoinStr", "[" + JoinInfo + "]");
	        				
	        				hashMapData.add(hmap);
	    				}
	    				else
	    				{
	    					hmap.put("SyID", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("SyID").toString().trim());
	    					hmap.put("SyPxID", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("SyPxID").toString().trim());
	    					hmap.put("SyNumMax", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("SyNumMax").toString().trim());
	    					hmap.put("Content", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("Content").toString().trim());
	    					hmap.put("Class", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("Class").toString().trim());
	    					hmap.put("SignNum", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("SignNum").toString().trim());
	    					hmap.put("Type", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("Type").toString().trim());
	    					hmap.put("Diamonds", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("Diamonds").toString().trim());
	    					hmap.put("Join", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("Join").toString().trim());
	    					hmap.put("FySex", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("FySex").toString().trim());
	    					hmap.put("AddTime", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("AddTime").toString().trim());
	    					hmap.put("EndTime", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("EndTime").toString().trim());
	    					hmap.put("Status", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("Status").toString().trim());
	    					hmap.put("MemberNo", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("MemberNo").toString().trim());
	    					hmap.put("NickName", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("NickName").toString().trim());
	    					hmap.put("Sex", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("Sex").toString().trim());
	    					hmap.put("DiamondLetter", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("DiamondLetter").toString().trim());
	    					hmap.put("LargePhoto", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("LargePhoto").toString().trim());
	    					hmap.put("BirthYear", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("BirthYear").toString().trim());
	    					hmap.put("Height", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("Height").toString().trim());
	    					hmap.put("Earning", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("Earning").toString().trim());
	    					hmap.put("Province", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("Province").toString().trim());
	    					hmap.put("VipLevel", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("VipLevel").toString().trim());
	    					hmap.put("PicList", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("PicList").toString().trim());
	    					hmap.put("Winner", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("Winner").toString().trim());
	    					hmap.put("JoinStr", MyEnjoyListViewAdapter.this.HashMapData.get(i).get("JoinStr").toString().trim());
	    					
	    					hashMapData.add(hmap);
	    				}
	    			}

	    			// Pushes the new joiner text into the six screens' static lists, which marks
	    			// the event as joined and refreshes those screens.
	    			UpdateJoinData(JoinInfo,SyId);
	        		
	        		Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("StyleID", "2");
					bundle.putString("StyleString", ListMsg);
					intent.putExtras(bundle);
					intent.setClass(Acontext, Alert.class);
					((Activity)Acontext).startActivity(intent);
	        	}
	        	else if(msg.what==5)
	        	{
	        		UserPreferences userinfostore=new UserPreferences(Acontext,"UserInfo");
	
	        		PublicFun pf=new PublicFun(Acontext);
	        		
	        		@SuppressWarnings("unused")
	        		int type=msg.arg1;
	        		
	        		String Field="";
	        		
	        		LoadingTip(false,"");
	        		
	        		// Builds the purchase page query with the member number, app_type 2, and an
	        		// isWeixin flag of 1 or 0 depending on pf.IsWeixinAvilible; the alert is
	        		// opened for result with request code 100.
	        		if(pf.IsWeixinAvilible()==true)
	        		{
	        			Field="http://www2.dating-app.example/app/buy_zs.asp?member_no="+userinfostore.getMemberNo()+"&app_type=2&isWeixin=1";
	        		}
	        		else
	        		{
	        			Field="http://www2.dating-app.example/app/buy_zs.asp?member_no="+userinfostore.getMemberNo()+"&app_type=2&isWeixin=0";
	        		}
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("StyleID", "8");
					bundle.putString("StyleString", ((Activity)Acontext).getString(R.string.NotSufficientFunds));
					bundle.putString("Parameter", Field);
					intent.putExtras(bundle);
					intent.setClass(Acontext, Alert.class);
					((Activity)Acontext).startActivityForResult(intent,100);
	        	}
	        	else if(msg.what==6)
	        	{
	        		LoadingTip(false,"");
	        		
	        		Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("StyleID","2");
					bundle.putString("StyleString",ErrorMsg);
					// Passes the ApproveMobile class to the alert as an extra, together with the
					// server message.
					intent.putExtra("StyleObject", ApproveMobile.class);
					intent.putExtras(bundle);
					intent.setClass(Acontext, Alert.class);
					((Activity)Acontext).startActivity(intent);
	        	}
	        	else if(msg.what==7)
	        	{
	        		LoadingTip(false,"");
	        		
	    			Intent intent=new Intent();
					Bundle bundle=new Bundle();
					// Style 9 with the server message, opened for result with request code 102.
					bundle.putString("StyleID", "9");
					bundle.putString("StyleString", ErrorMsg);
					intent.putExtras(bundle);
					intent.setClass(Acontext, Alert.class);
					((Activity)Acontext).startActivityForResult(intent,102);
	        	}
        	}
        	catch(Exception e)
        	{
        		errorLogger.report(e.toString().trim(),Acontext);
        	}
        }
	};
	
	/**
	 * Carries a copy of one row's values onto a background thread, so the network call does not
	 * run on the thread that draws the list.
	 */
	class SignUpThread extends Thread
	{
		String SyId="";
		int position=0;
		String Type="";
		String Diamonds="";
		String Sex="";
		
		public SignUpThread(String syId,int pos,String type,String diamonds,String sex)
        {
			this.SyId=syId;
			this.position=pos;
			this.Type=type;
			this.Diamonds=diamonds;
			this.Sex=sex;
        }  
		
		public void run()
		{
			try
			{
				SignUp(SyId,position,Type,Diamonds,Sex);
			}
			catch(Exception e)
			{
				errorLogger.report(e.toString().trim(),Acontext);
			}
			
			// With no Runnable given to the constructor, Thread.run does nothing, so this call has
			// no effect.
			super.run();
		}
	}
	
	/**
	 * Runs on SignUpThread and posts member_no, sex and sy_id to the sign-up URL. The raw replies
	 * "0" and "500" are handled as-is. Any other reply must be JSON with a "state" object holding
	 * "code" and "msg". If anything here throws, it is reported and the loading view is hidden.
	 */
	private void SignUp(String syId,int pos,String type,String diamonds,String sex)
	{
		try
		{
			Message msg=new Message();
			
			UrlPara up=new UrlPara();
			HttpPoster httppost=new HttpPoster(Acontext);
		    UserPreferences userinfostore=new UserPreferences(Acontext,"UserInfo");
			
			String ApiUrl=up.getSignUpUrl();
			
			ArrayList<NameValuePair> nvps=new ArrayList<NameValuePair>();
	
			nvps.add(new BasicNameValuePair("member_no",userinfostore.getMemberNo()));
			nvps.add(new BasicNameValuePair("sex",userinfostore.getSex()));
			nvps.add(new BasicNameValuePair("sy_id",syId));
			
			// The network call blocks this worker thread until a reply comes back.
			String result=httppost.post(nvps, ApiUrl, HTTP.UTF_8,0);
			
			// Code mapping: raw "0" sends 1 and raw "500" sends 2. Otherwise state.code "0" sends
			// 3, "2" sends 5, "-1" sends 6, and "-2" sends 7; each of these stores msg in
			// ErrorMsg. Any other code counts as success and sends 4.
			if(result.equals("0"))
			{
				msg.what=1;
			}
			else if(result.equals("500"))
			{
				msg.what=2;
			}
			else
			{
				JSONObject TvHashMap=(JSONObject)new JSONObject(result).get("state");

				String code=TvHashMap.getString("code").toString().trim();
				String Msg=TvHashMap.getString("msg").toString().trim();
				
				if(code.equals("0"))
				{
					msg.what=3;
					// Stored before sendMessage below, so the handler reads this reply's message
					// and not one from an earlier attempt.
					ErrorMsg=Msg;
				}
				else if(code.equals("2"))
				{
					msg.what=5;
					ErrorMsg=Msg;
				}
				else if(code.equals("-1"))
				{
					msg.what=6;
					ErrorMsg=Msg;
				}
				else if(code.equals("-2"))
				{
					msg.what=7;
					ErrorMsg=Msg;
				}
				else
				{
	    			// The keys here must match the ones the handler reads for code 4; Type,
	    			// Diamonds and Sex are carried in the bundle too.
	    			Bundle b=new Bundle();
	    			b.putString("ListSyID",syId);
	    			b.putInt("Position",pos);
	    			b.putString("ListType",type);
	    			b.putString("ListDiamonds",diamonds);
	    			b.putString("ListSex",sex);
	    			b.putString("ListMsg",Msg);
	    			msg.setData(b);
					
					msg.what=4;
				}
			}
			
			// Exactly one result message is sent per request: this one, or code 1 from the catch.
			messageHandler.sendMessage(msg);
		}
		catch(Exception e)
		{
			errorLogger.report(e.toString().trim(),Acontext);
			messageHandler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * The caller has to set the view's tag to picpath first, because the download callback finds
	 * the view by that tag. A picture already saved under the generated file name is shown from
	 * disk through the image loader; otherwise it is downloaded into the same directory and set as
	 * the view's image, not its background.
	 */
	private void BindingImage(String picpath,ImageView iv,MyApplication myapplication,BitmapUtil bmpUtil)
	{
		try
		{
			// Turns the URL into the local file name that decides whether a saved copy exists.
			String fileName=FileNameGenerator.getInstance().generateName(picpath);
			
			String filename=myapplication.GetRootFilePath()+myapplication.GetFilePath()+myapplication.GetImage()+fileName;
			
			ImageCache imgCache=new ImageCache(Acontext);
			
			// The preload placeholder replaces any picture left from a recycled row until the real
			// one arrives.
			iv.setImageResource(R.drawable.preload);
			
			if(!imgCache.exists(filename))
			{
				if(mDownloader==null)
				{
					mDownloader=new ImageDownloader(Acontext);
				}
				
				mDownloader.loadImage(picpath, iv,
						myapplication.GetRootFilePath()+myapplication.GetFilePath()+myapplication.GetImage(), (Activity)Acontext,new OnImageDownload() 
		        {
					
					@Override
					public void onDownloadSucc(Bitmap bmp,String tag,ImageView iv)
					{
						@SuppressWarnings("deprecation")
						ImageView ivItem=(ImageView)LvData.findViewWithTag(tag);
		            	if(ivItem!=null)
		            	{
		            		ivItem.setImageBitmap(bmp);
		            		
		            		ivItem.setTag("");
		            	}
					}
				});
			}
			else
			{
				mImageLoader.displayImage("file://"+filename,iv, options);
			}
		}
		catch(Exception e)
		{
			errorLogger.report(e.toString().trim(),Acontext);
		}
	}
	
	/**
	 * Drives static loading views that belong to SeekReward, so those fields must already be set;
	 * otherwise the call throws and the failure is only reported. Starting is immediate, while
	 * hiding is posted 500 ms later through messageHandler, so it runs on that handler's thread.
	 */
	private void LoadingTip(Boolean isstart,String msginfo)
	{
		try
		{
			if(isstart)
			{
				// Makes the background fully opaque (alpha 255) before showing the overlay and its
				// message.
				SeekReward.RlLoading.getBackground().setAlpha(255);
	    		SeekReward.RlLoading.setVisibility(View.VISIBLE);
	    		SeekReward.TvText.setText(msginfo);
	    		LoadingAnimator.start(SeekReward.IvLoading);
			}
			else
			{
				Runnable runnable=new Runnable()
				{  
		            public void run() 
		            {  
		            	SeekReward.RlLoading.setVisibility(View.GONE);
		    			LoadingAnimator.stop(SeekReward.IvLoading);
		            }  
		          };  
		          // Every hide request posts its own delayed runnable, so a start that comes
		          // within 500 ms of a hide is cancelled when that runnable runs.
		          messageHandler.postDelayed(runnable, 500);
			}
		}
		catch(Exception e)
		{
			errorLogger.report(e.toString().trim(),Acontext);
		}
	}
}
