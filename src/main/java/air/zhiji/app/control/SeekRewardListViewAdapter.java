/*
 * Binds each reward listing row of a pull-to-refresh list from a list of string maps. getView
 * reads one row's map and fills the poster's avatar, name, profile line, tags, up to four preview
 * pictures, price, target sex, countdown, winner and up to six joiner avatars, and then settles
 * the sign-up button's look and click handler. Tapping an enabled button shows the loading overlay
 * through messageHandler and starts SignUpThread, whose SignUp call posts to the server on a
 * worker thread and sends one result code back to messageHandler. On success the handler builds
 * the new joiner JSON, and UpdateJoinData rewrites the matching row in the static lists of several
 * screens and flags them to refresh. Images come either from a local cache file through
 * ImageLoader or from ImageDownloader, whose callbacks find the target view in LvData by its URL
 * tag.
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
import air.zhiji.app.model.ListItemHolder2;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;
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
import android.text.SpannableString;
import android.text.Spanned;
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
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acontext is cast to Activity for every startActivity call, so the adapter must be built with an
 * Activity context. The row maps must hold every key that HmapJoin and the success handler copy,
 * because those copies call toString on each value.
 */
public class SeekRewardListViewAdapter extends BaseAdapter
{
	/**
	 * Inflater taken from the constructor context; it inflates seekrewardlistview rows both in
	 * normal binding and in the error fallback of getView.
	 */
	private LayoutInflater Linflater;
	private Context        Acontext;
	/**
	 * Row data whose maps hold string values under keys such as SyID, SignNum, Join, JoinStr and
	 * Winner. The constructor replaces this initial empty list with the caller's list, SetHashMap
	 * swaps it again, and the success handler reads it by position.
	 */
	private ArrayList<HashMap<String,Object>> HashMapData  = new ArrayList<HashMap<String,Object>>();
	/**
	 * List view that the download callbacks search with findViewWithTag, to find the view still
	 * showing a given URL.
	 */
	private PullToRefreshListView LvData         = null;
	/**
	 * Created on first need in getView or BindingImage and then reused for every avatar and
	 * picture download.
	 */
	private ImageDownloader mDownloader;
	/**
	 * Display options for cached files: the no-picture drawable is shown for an empty URI or a
	 * failed load, and images are decoded as RGB_565.
	 */
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	/**
	 * Replaced with a new adapter each time a row with tags is bound, so it holds only the tag
	 * list of the most recently bound row.
	 */
	private TagListAdapter TagAdapter;
	
	//错误信息处理类
    private ErrorReporter errorLogger = new ErrorReporter();
    /**
     * Server message from the last failed sign-up. SignUp writes it on the worker thread before
     * sending the message, and the handler reads it for result codes 3, 6 and 7.
     */
    private String ErrorMsg = "";
	
	/**
	 * Stores the context, data and list view and builds the display options. It then initializes
	 * the shared ImageLoader singleton with a default configuration from this context and keeps a
	 * reference to it.
	 */
	public SeekRewardListViewAdapter(Context context, ArrayList<HashMap<String,Object>> items,PullToRefreshListView inlistview) 
    {
		Linflater = LayoutInflater.from(context);
        Acontext  = context;
        HashMapData=items;
        LvData=inlistview;
        options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.friends_sends_pictures_no)//设置图片Uri为空时显示的图片
		.showImageOnFail(R.drawable.friends_sends_pictures_no)//设置图片加载/解码过程中错误时候显示的图片
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.build();//构建完成
        final ImageLoaderConfiguration configuration
		             = new ImageLoaderConfiguration.Builder(Acontext).build();
		ImageLoader.getInstance().init(configuration);
		mImageLoader=ImageLoader.getInstance();
    }
 
    /**
     * One row per map; an empty list shows no rows.
     */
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
    
  //处理参加者列表集合
 	private ArrayList<HashMap<String,Object>> HmapJoin(int POS,ArrayList<HashMap<String,Object>> hmapdata,String jsonstr)
 	{
 		// Builds a fresh copy of hmapdata in which only row POS changes: its SignNum grows by one,
 		// Join becomes "1" and JoinStr becomes jsonstr wrapped in square brackets. For example,
 		// SignNum "4" at POS becomes "5", and a jsonstr of two objects joined by a comma becomes a
 		// two-element array string. Every other row keeps its values, trimmed.
 		ArrayList<HashMap<String,Object>> ListItems = new ArrayList<HashMap<String,Object>>();

 		// A missing key or a non-numeric SignNum throws inside the loop. The error is reported and
 		// the rows copied so far are returned, so an empty result means the first row already
 		// failed.
 		try
 		{
 			for(int i=0;i<hmapdata.size();i++)
 			{
 				HashMap<String, Object> HashItems = new HashMap<String, Object>();
 				if(POS==i)//更新
 				{
 					// SignNum is trimmed before it is parsed as an integer, so " 7 " becomes "8".
 					HashItems.put("SignNum",String.valueOf(Integer.valueOf(hmapdata.get(i).get("SignNum").toString().trim())+1));
 					HashItems.put("Join","1");
 					HashItems.put("JoinStr","["+jsonstr+"]");
 				}
 				else
 				{
 					HashItems.put("SignNum",hmapdata.get(i).get("SignNum").toString().trim());
 					HashItems.put("Join",hmapdata.get(i).get("Join").toString().trim());
 					HashItems.put("JoinStr",hmapdata.get(i).get("JoinStr").toString().trim());
 				}
 					
 				// These fields are copied for every row as trimmed strings; a null value throws
 				// and ends the copy at this row.
 				HashItems.put("SyID",hmapdata.get(i).get("SyID").toString().trim());
 				HashItems.put("SyPxID",hmapdata.get(i).get("SyPxID").toString().trim());
 				HashItems.put("SyNumMax",hmapdata.get(i).get("SyNumMax").toString().trim());
 				HashItems.put("Content",hmapdata.get(i).get("Content").toString().trim());
 				HashItems.put("Class",hmapdata.get(i).get("Class").toString().trim());
 				HashItems.put("Type",hmapdata.get(i).get("Type").toString().trim());
 				HashItems.put("Diamonds",hmapdata.get(i).get("Diamonds").toString().trim());
 				HashItems.put("FySex",hmapdata.get(i).get("FySex").toString().trim());
 				HashItems.put("AddTime",hmapdata.get(i).get("AddTime").toString().trim());
 				HashItems.put("EndTime",hmapdata.get(i).get("EndTime").toString().trim());
 				HashItems.put("Status",hmapdata.get(i).get("Status").toString().trim());
 				HashItems.put("MemberNo",hmapdata.get(i).get("MemberNo").toString().trim());
 				HashItems.put("NickName",hmapdata.get(i).get("NickName").toString().trim());
 				HashItems.put("Sex",hmapdata.get(i).get("Sex").toString().trim());
 				HashItems.put("DiamondLetter",hmapdata.get(i).get("DiamondLetter").toString().trim());
 				HashItems.put("LargePhoto",hmapdata.get(i).get("LargePhoto").toString().trim());
 				HashItems.put("BirthYear",hmapdata.get(i).get("BirthYear").toString().trim());
 				HashItems.put("Height",hmapdata.get(i).get("Height").toString().trim());
 				HashItems.put("Earning",hmapdata.get(i).get("Earning").toString().trim());
 				HashItems.put("Province",hmapdata.get(i).get("Province").toString().trim());
 				HashItems.put("VipLevel",hmapdata.get(i).get("VipLevel").toString().trim());
 				HashItems.put("PicList",hmapdata.get(i).get("PicList").toString().trim());
 				HashItems.put("Winner",hmapdata.get(i).get("Winner").toString().trim());
 				HashItems.put("TagName",hmapdata.get(i).get("TagName").toString().trim());
 				HashItems.put("TagZs",hmapdata.get(i).get("TagZs").toString().trim());
 				
 				ListItems.add(HashItems);
 			}
 		}
		catch (Exception e)
		{
			errorLogger.report(e.toString().trim(),Acontext);
		}	
 		return ListItems;
 	}
  
  	//更新参加数据
  	private void UpdateJoinData(String joinjsonstr,String sy_id)
 	{
 		try
 		{
 			// Runs the same search-and-replace over the static lists of six screens: Enjoy,
 			// Reward, SeekReward, RewardJoin, MyEnjoy and MyEnjoyJoin. Each list is handled only
 			// if it is not null. POS starts at -1 and is reset before each later search, so a
 			// match in one list never carries into the next.
 			int POS = -1;
 			ArrayList<HashMap<String,Object>> newJoinHmap = new ArrayList<HashMap<String,Object>>();
 			//Enjoy
 			if(Enjoy.ListItems!=null)
 			{
 				ArrayList<HashMap<String,Object>> hidata = Enjoy.ListItems;
 				//判断获取位置
 				for(int i=0;i<hidata.size();i++)
 				{
 					// The loop does not break, so when several rows share the SyID, the last of
 					// them is the row that gets updated.
 					if(sy_id.equals(hidata.get(i).get("SyID").toString().trim()))
 					{
 						POS = i;
 					}
 				}
 				// A list that does not contain the SyID is left unchanged.
 				if(POS>=0)
 				{
 					newJoinHmap = HmapJoin(POS,hidata,joinjsonstr);
 					// Only a non-empty copy replaces the screen's list, and IsRefresh tells that
 					// screen its data changed.
 					if(newJoinHmap.size()>0)
 					{
 						Enjoy.ListItems = newJoinHmap;
 						Enjoy.IsRefresh = true;
 					}
 				}
 			}
 			//Reward
 			if(Reward.ListItems!=null)
 			{
 				// Reset so that this list's search starts with no match.
 				POS = -1;
 				
 				ArrayList<HashMap<String,Object>> hidata = Reward.ListItems;
 				//判断获取位置
 				for(int i=0;i<hidata.size();i++)
 				{
 					if(sy_id.equals(hidata.get(i).get("SyID").toString().trim()))
 					{
 						POS = i;
 					}
 				}
 				if(POS>=0)
 				{
 					newJoinHmap = HmapJoin(POS,hidata,joinjsonstr);
 					if(newJoinHmap.size()>0)
 					{
 						Reward.ListItems = newJoinHmap;
 						Reward.IsRefresh = true;
 					}
 				}
 			}
 			
 			//SeekReward
 			if(SeekReward.ListItems!=null)
 			{
 				POS = -1;
 				
 				ArrayList<HashMap<String,Object>> hidata = SeekReward.ListItems;
 				//判断获取位置
 				for(int i=0;i<hidata.size();i++)
 				{
 					if(sy_id.equals(hidata.get(i).get("SyID").toString().trim()))
 					{
 						POS = i;
 					}
 				}
 				if(POS>=0)
 				{
 					newJoinHmap = HmapJoin(POS,hidata,joinjsonstr);
 					if(newJoinHmap.size()>0)
 					{
 						SeekReward.ListItems = newJoinHmap;
 						SeekReward.IsRefresh = true;
 					}
 				}
 			}
 			//RewardJoin
 			if(RewardJoin.ListItems!=null)
 			{
 				POS = -1;
 				
 				ArrayList<HashMap<String,Object>> hidata = RewardJoin.ListItems;
 				//判断获取位置
 				for(int i=0;i<hidata.size();i++)
 				{
 					if(sy_id.equals(hidata.get(i).get("SyID").toString().trim()))
 					{
 						POS = i;
 					}
 				}
 				if(POS>=0)
 				{
 					newJoinHmap = HmapJoin(POS,hidata,joinjsonstr);
 					if(newJoinHmap.size()>0)
 					{
 						RewardJoin.ListItems = newJoinHmap;
 						RewardJoin.IsRefresh = true;
 					}
 				}
 			}
 			//MyEnjoy
 			if(MyEnjoy.ListItems!=null)
 			{
 				POS = -1;
 				
 				ArrayList<HashMap<String,Object>> hidata = MyEnjoy.ListItems;
 				//判断获取位置
 				for(int i=0;i<hidata.size();i++)
 				{
 					if(sy_id.equals(hidata.get(i).get("SyID").toString().trim()))
 					{
 						POS = i;
 					}
 				}
 				if(POS>=0)
 				{
 					newJoinHmap = HmapJoin(POS,hidata,joinjsonstr);
 					if(newJoinHmap.size()>0)
 					{
 						MyEnjoy.ListItems = newJoinHmap;
 						MyEnjoy.IsRefresh = true;
 					}
 				}
 			}
 			//MyEnjoyJoin
 			if(MyEnjoyJoin.ListItems!=null)
 			{
 				POS = -1;
 				
 				ArrayList<HashMap<String,Object>> hidata = MyEnjoyJoin.ListItems;
 				//判断获取位置
 				for(int i=0;i<hidata.size();i++)
 				{
 					if(sy_id.equals(hidata.get(i).get("SyID").toString().trim()))
 					{
 						POS = i;
 					}
 				}
 				if(POS>=0)
 				{
 					newJoinHmap = HmapJoin(POS,hidata,joinjsonstr);
 					if(newJoinHmap.size()>0)
 					{
 						MyEnjoyJoin.ListItems = newJoinHmap;
 						MyEnjoyJoin.IsRefresh = true;
 					}
 				}
 			}
 		}
 		catch (Exception e)
		{
			errorLogger.report(e.toString().trim(),Acontext);
		}	
 	}//UpdateJoinData END
    
  	//用于更新界面数据
  	public void SetHashMap(ArrayList<HashMap<String,Object>> items)
 	{
 		// Replaces the data reference rather than copying it, then asks the list to rebind the
 		// visible rows.
 		HashMapData = items;
 		notifyDataSetChanged();
 	}
 
	/**
	 * Binds one row. Every value is read with String.valueOf, so a missing key shows up as the
	 * text "null". Several later steps override earlier ones for the sign-up button's image and
	 * click handler, so the order of these steps decides the button's final state.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
    {
    	//声明
    	ListItemHolder2 ListItem = null;
		View tempView = null;
		String memberNo;
		String sex;
		String picList = "";
		JSONArray TempJA = null;
		
		String sy_id;
		String sy_px_id = "";
		String sy_num_max = "";
		String content = "";
		String title_class = "";
		String sign_num = "";
		String type;
		String diamonds;
		String join = "";
		String fysex = "";
		String add_time = "";
		String end_time = "";
		String status = "";
		String nickname = "";
		String diamondletter = "";
		String largephoto = "";
		String birth_year = "";
		String height = "";
		String earning = "";
		String province = "";
		String viplevel = "";
		String winner = "";
		String joinstr = "";
		String name_tag = "";
		String name_zs = "";
		
		//时间变量
		long start_time = 0;
		long TSTime =0; 
		//剩余时间
		long difftime = 0 ;
		//标签列表数据
		ArrayList<HashMap<String,Object>> TagListData = new ArrayList<HashMap<String,Object>>();
		String[] NameTag0;
		String[] NameTag1;

		try
		{
			// Helpers built on each bind. MyApp supplies the parts of the image folder path, and
			// MyUserInfo supplies the stored member number and sex used by the button rules.
			BitmapUtil mBitmapUtil = new BitmapUtil();
			MyApplication MyApp=(MyApplication)Acontext.getApplicationContext();
			UserPreferences MyUserInfo = new UserPreferences(Acontext,"UserInfo");
			PublicFun myfun = new PublicFun(Acontext);
			
			//初始化时间
			start_time = System.currentTimeMillis();
			
			// position indexes HashMapData directly, so the list must not change size without
			// notifyDataSetChanged being called.
			sy_id = String.valueOf(HashMapData.get(position).get("SyID"));
			sy_px_id = String.valueOf(HashMapData.get(position).get("SyPxID"));
			sy_num_max = String.valueOf(HashMapData.get(position).get("SyNumMax"));
			content = String.valueOf(HashMapData.get(position).get("Content"));
			title_class = String.valueOf(HashMapData.get(position).get("Class"));
			sign_num = String.valueOf(HashMapData.get(position).get("SignNum"));
			type = String.valueOf(HashMapData.get(position).get("Type"));
			diamonds = String.valueOf(HashMapData.get(position).get("Diamonds"));
			join = String.valueOf(HashMapData.get(position).get("Join"));
			fysex = String.valueOf(HashMapData.get(position).get("FySex"));
			add_time = String.valueOf(HashMapData.get(position).get("AddTime"));
			end_time = String.valueOf(HashMapData.get(position).get("EndTime"));
			status = String.valueOf(HashMapData.get(position).get("Status"));
			memberNo = String.valueOf(HashMapData.get(position).get("MemberNo"));
			nickname = String.valueOf(HashMapData.get(position).get("NickName"));
			sex = String.valueOf(HashMapData.get(position).get("Sex"));
			diamondletter = String.valueOf(HashMapData.get(position).get("DiamondLetter"));
			largephoto = String.valueOf(HashMapData.get(position).get("LargePhoto"));
			birth_year = String.valueOf(HashMapData.get(position).get("BirthYear"));
			height =String.valueOf(HashMapData.get(position).get("Height"));
			earning = String.valueOf(HashMapData.get(position).get("Earning"));
			province = String.valueOf(HashMapData.get(position).get("Province"));
			viplevel = String.valueOf(HashMapData.get(position).get("VipLevel"));
			picList = String.valueOf(HashMapData.get(position).get("PicList"));
			winner = String.valueOf(HashMapData.get(position).get("Winner"));
			joinstr = String.valueOf(HashMapData.get(position).get("JoinStr"));
			name_tag = String.valueOf(HashMapData.get(position).get("TagName"));
			name_zs = String.valueOf(HashMapData.get(position).get("TagZs"));
			
			//计算剩余时间
      		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
      		// EndTime must match yyyy-MM-dd HH:mm:ss; otherwise parse throws and the row drops
      		// into the catch block.
      		Date startdate = formatter.parse(end_time);
      		//开始时间
			TSTime = start_time; 	
			// The current time is formatted through TimestampToStr and parsed back with the same
			// pattern, so both dates pass through one format before they are subtracted into
			// difftime in milliseconds.
			Date nowdate = formatter.parse(myfun.TimestampToStr(String.valueOf(TSTime),"yyyy-MM-dd HH:mm:ss"));
			//剩余时间
			difftime =startdate.getTime() - nowdate.getTime(); //时间差异
			
			// View holder pattern: a new row view gets a ListItemHolder2 stored as its tag, and a
			// recycled view reuses its holder. Because of this, every branch below must reset any
			// visibility, background or click handler it may have changed for an earlier row.
			if(convertView==null)
			{
				convertView = Linflater.inflate(R.layout.seekrewardlistview, parent,false);
				ListItem = new ListItemHolder2(convertView);
				convertView.setTag(ListItem);
			}
			else
			{
				ListItem = (ListItemHolder2) convertView.getTag();
			}
			
			//头像
			tempView = ListItem.getAvatarView();
			// The URL tag lets the download callback find this view later. If the row is recycled
			// for another URL, the tag no longer matches and the late bitmap is not applied.
			tempView.setTag(largephoto);
			//（1）头像为空判断
			if(!largephoto.toString().trim().equals("")&&!largephoto.toString().trim().equals("null"))
			{
				//（2）头像格式判断非jpg格式
				if(!largephoto.toString().trim().equals("")
						&&(largephoto.toString().trim().indexOf(".jpg")==-1&&largephoto.toString().trim().indexOf(".jpeg")==-1
								&&largephoto.toString().trim().indexOf(".png")==-1&&largephoto.toString().trim().indexOf(".PNG")==-1))
				{
					//显示默认头像
					//（3）判断性别分别显示默认头像
					if(sex.equals("1"))
					{
						tempView.setBackgroundResource(R.drawable.defaultavatar);  
					}
					else if(sex.equals("2"))
					{
						tempView.setBackgroundResource(R.drawable.defaultavatar);  
					}
					else
					{
						tempView.setBackgroundResource(R.drawable.default_picture); 
					}
				}
				else
				{
					//加载背景
					tempView.setBackgroundResource(R.drawable.default_picture); 
					//加载下载图片
					if(mDownloader==null)
					{
						mDownloader = new ImageDownloader(Acontext);
					}
					// The downloader gets the image folder built from MyApp's root, file and image
					// parts. The callback sets the drawable as background only if LvData still
					// holds a view tagged with that URL, then clears the tag so the same view is
					// not matched again.
					mDownloader.downloadAvatar(largephoto,(ImageView)tempView,(MyApp.GetRootFilePath()+MyApp.GetFilePath()+MyApp.GetImage()),(Activity) Acontext,new OnImageDownload() {
						@Override
						public void onDownloadSucc(Bitmap bitmap,String imageUrl,ImageView avatar)
						{
							ImageView iv = (ImageView) LvData.findViewWithTag(imageUrl);
							if (iv != null)
							{	
								iv.setBackground(BitmapUtil.toRoundDrawable(bitmap));
								//清空Tag
								iv.setTag("");
							}
						}
					});
				}
			}
			else
			{
				//显示默认头像
				//（3）判断性别分别显示默认头像
				if(sex.equals("1"))
				{
					tempView.setBackgroundResource(R.drawable.defaultavatar);  
				}
				else if(sex.equals("2"))
				{
					tempView.setBackgroundResource(R.drawable.defaultavatar);  
				}
				else
				{
					tempView.setBackgroundResource(R.drawable.default_picture); 
				}
			}
			((ImageView) tempView).setImageResource(R.drawable.bg_yuan);
			//点击头像
			tempView.setOnClickListener(new OnClickListener()
			{
				// Tapping the avatar opens Archives for the poster. It passes the poster's member
				// number and sex and the row position as strings, both tab values as 0, and
				// CheckType "0".
				@Override
				public void onClick(View v)
				{
					Intent i_photo = new Intent();
					Bundle b_photo =new Bundle();
					//赋值参数
	           		b_photo.putString("MemberNoTo",memberNo);
	           		b_photo.putString("MemberSexTo", sex);
	           		b_photo.putString("Position",String.valueOf(position));
	           		b_photo.putInt("TabPos",0);
	           		b_photo.putInt("TrueTabPos",0);
	           		b_photo.putString("CheckType","0");
	           		
	           		//界面函数
					i_photo.putExtras(b_photo);
					i_photo.setClass(Acontext, Archives.class);
					((Activity) Acontext).startActivity(i_photo);
				}
			});
			//中文名
			tempView = ListItem.getNameView();
			tempView.setTag(nickname);
			//（4）设置文字颜色
			((TextView) tempView).setTextColor(Color.parseColor("#666666"));
			((TextView) tempView).setText(nickname);
			
			//根据VipLevel设置文字
			Drawable np = null;
			// VipLevel "01" adds the crown icon at the right of the name with red text, and "02"
			// adds the diamonds icon with yellow text. Any other value removes the icon and keeps
			// grey text, which also clears an icon left over from a recycled row.
			if(viplevel.equals("01"))
			{
				// 给右边增加⼀图标
				np = Acontext.getResources().getDrawable(R.drawable.crown);
				// setCompoundDrawables uses the bounds already set on the drawable, so they are
				// set to its minimum size first.
				np.setBounds(0, 0, np.getMinimumWidth(), np.getMinimumHeight());
				((TextView) tempView).setCompoundDrawables(null,null,np,null);
				//设置颜色
				((TextView) tempView).setTextColor(Color.parseColor("#fc353a"));//红色
			}
			else if(viplevel.equals("02"))
			{
				// 给右边增加⼀图标
				np = Acontext.getResources().getDrawable(R.drawable.diamonds);
				np.setBounds(0, 0, np.getMinimumWidth(), np.getMinimumHeight());
				((TextView) tempView).setCompoundDrawables(null,null,np,null);
				//设置颜色
				((TextView) tempView).setTextColor(Color.parseColor("#f6c92e"));//黄色
			}
			else
			{
				// 设置Null
				((TextView) tempView).setCompoundDrawables(null,null,null,null);
				//设置颜色
				((TextView) tempView).setTextColor(Color.parseColor("#666666"));	
			}
			//钻石认证
			tempView = ListItem.getVerifiedView();
			// DiamondLetter "1" shows the verified mark; any other value hides it.
			tempView.setTag(memberNo);
			//（5）是否显示钻石认证
			if(diamondletter.equals("1"))
			{
				//可见
				tempView.setVisibility(View.VISIBLE);
			}
			else
			{
				//不可见
				tempView.setVisibility(View.GONE);
			}
			//标签
			tempView = ListItem.getTagList();
			tempView.setTag(memberNo);
			// Tags show only when both TagName and TagZs are non-empty. Both strings are split on
			// a literal pipe, escaped because split takes a regular expression, and the parts are
			// paired by index. For example, "a|b" with "3|5" gives two items: a with 3 and b with
			// 5. TagZs must have at least as many parts as TagName.
			if(!name_tag.equals("")&&!name_zs.equals(""))
			{
				//解析标签
				 NameTag0 = name_tag.split("\\|");
				 NameTag1 = name_zs.split("\\|");
				 for(int tag=0;tag<NameTag0.length;tag++)
				 {
					 //更新标签
					 HashMap<String, Object> item=new HashMap<String, Object> ();
					 item.put("TagName", NameTag0[tag].toString().trim());
					 item.put("TagZs", NameTag1[tag].toString().trim());
					 TagListData.add(item);
				 }
				 ((HorizontalListView) tempView).setVisibility(View.VISIBLE);
				 //加载适配器
				 TagAdapter = new TagListAdapter(Acontext,TagListData);
				 ((HorizontalListView) tempView).setAdapter(TagAdapter);
			}
			else
			{
				((HorizontalListView) tempView).setVisibility(View.GONE);
			}
			
			//资料
			tempView = ListItem.getInfoView();
			// The profile line is built by appending in order: the sex text, then age and province
			// (or just the province), then height with the Cm string, then the income label. Any
			// sex other than "1" shows the lady text.
			tempView.setTag(memberNo);
			//性别
			((TextView) tempView).setText(sex.equals("1")?Acontext.getString(R.string.SexMale):Acontext.getString(R.string.SexLady));
			//生年
				if(!birth_year.equals(""))
				{
					//获取当前时间
					SimpleDateFormat sg=new SimpleDateFormat("yyyy",Locale.getDefault());
					java.util.Date du= new java.util.Date();
					String dt2= sg.format(du);
					// Age is the current year, taken from a yyyy formatter, minus BirthYear. A
					// BirthYear 28 below the current year appends /28 with the Sui string. A
					// non-numeric BirthYear throws and ends binding.
					int Year_h=Integer.valueOf(dt2);					
					((TextView) tempView).setText(((TextView) tempView).getText()+"/"+String.valueOf((Year_h-Integer.valueOf(birth_year)))+
						Acontext.getString(R.string.Sui)+"/"+province);
				}
				else
				{
					((TextView) tempView).setText(((TextView) tempView).getText()+"/"+province);
				}
			//身高
			if(!height.equals(""))
			{
				((TextView) tempView).setText(((TextView) tempView).getText()+
					"/"+height+Acontext.getString(R.string.Cm));
			}
			//收入
			if(!earning.equals(""))
			{
				//计算收入
				for(int j=0;j<Acontext.getResources().getStringArray(R.array.ArrayIncome).length;j++)
				{
					// Each ArrayIncome entry is split on the pipe into a code and a label. The
					// first entry whose code equals Earning appends its label; if none matches,
					// nothing is appended.
					if(Acontext.getResources().getStringArray(R.array.ArrayIncome)[j].split("\\|")[0].equals(earning))
					{
						((TextView) tempView).setText(((TextView) tempView).getText()+
							"/"+Acontext.getResources().getStringArray(R.array.ArrayIncome)[j].split("\\|")[1]);
						break;
					}
				}
			}
			
			//描述
			tempView = ListItem.getDescView();	
			tempView.setTag(content);
			((TextView) tempView).setText(content);
			
			//预览图
			LinearLayout picLayout1 = ListItem.getPicLayout1();
			LinearLayout picLayout2 = ListItem.getPicLayout2();
			LinearLayout picLayout3 = ListItem.getPicLayout3();
			LinearLayout picLayout4 = ListItem.getPicLayout4();
			// The four picture layouts hold one, two, three and four image slots. Exactly one
			// layout is shown for one to four pictures, and all are hidden for an empty list or
			// more than four.
			picLayout1.setTag(memberNo);
			picLayout2.setTag(memberNo);
			picLayout3.setTag(memberNo);
			picLayout4.setTag(memberNo);
			
			//解析预览图列表
			if(!picList.equals(""))
			{
			  // PicList is parsed as a JSON array of objects with a pic_path field; a value that
			  // is not a JSON array, including "null", throws and ends binding.
			  TempJA = new JSONArray(picList);
			  //根据图片数量，显示布局
			  if(TempJA.length()==1)
			  {
				//列表
				final ArrayList<String> ImageList = new ArrayList<String>();  
				  
				picLayout1.setVisibility(View.VISIBLE);
				picLayout2.setVisibility(View.GONE);
				picLayout3.setVisibility(View.GONE);
				picLayout4.setVisibility(View.GONE);
				//解析Json
				for (int b = 0; b < TempJA.length(); b++)
				{
					// For a single picture, "_100" is removed from pic_path. The two-, three- and
					// four-picture cases keep pic_path as given.
					JSONObject obj=(JSONObject)TempJA.opt(b);
					//获取图片地址
					String url = obj.getString("pic_path").toString().trim().replace( "_100","");
					//加入图像列表
					ImageList.add(url);
					//加载图片
					if(b==0)
					{
						tempView = ListItem.getPic1();
						// The URL tag lets the download callback in BindingImage find this slot.
						tempView.setTag(url);
						//加载缓存图片
						BindingImage(url,(ImageView)tempView,MyApp,mBitmapUtil);	
						tempView.setOnClickListener(new OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
								Intent i_photo = new Intent();
		                		// ImageList is final and shared by every tap handler of this row,
		                		// so the image viewer receives all of the row's URLs and opens at
		                		// the index of the tapped picture.
		                		i_photo.putStringArrayListExtra("ImageList", ImageList);//保存数据
		                		i_photo.putExtra("Position",0);
		                		i_photo.setClass(Acontext, ImageListView.class);
		                		((Activity) Acontext).startActivity(i_photo);
							}
						});
					}
				}
			  }
			  else if(TempJA.length()==2)
			  {
					//列表
					final ArrayList<String> ImageList = new ArrayList<String>();  
					  
					// Two pictures fill slots 2a and 2b with indices 0 and 1; the three- and
					// four-picture cases follow the same pattern with more slots.
					picLayout1.setVisibility(View.GONE);
					picLayout2.setVisibility(View.VISIBLE);
					picLayout3.setVisibility(View.GONE);
					picLayout4.setVisibility(View.GONE);
					//解析Json
					for (int c = 0; c < TempJA.length(); c++)
					{
						JSONObject obj=(JSONObject)TempJA.opt(c);
						//获取图片地址
						String url = obj.getString("pic_path").toString().trim();
						//加入图像列表
						ImageList.add(url);
						//加载图片
						if(c==0)
						{
							tempView = ListItem.getPic2a();
							tempView.setTag(url);
							//加载缓存图片
							BindingImage(url,(ImageView)tempView,MyApp,mBitmapUtil);	
							tempView.setOnClickListener(new OnClickListener() 
							{
								@Override
								public void onClick(View v)
								{
									Intent i_photo = new Intent();
			                		i_photo.putStringArrayListExtra("ImageList", ImageList);//保存数据
			                		i_photo.putExtra("Position",0);
			                		i_photo.setClass(Acontext, ImageListView.class);
			                		((Activity) Acontext).startActivity(i_photo);
								}
							});
						}
						else if(c==1)
						{
							tempView = ListItem.getPic2b();
							tempView.setTag(url);
							//加载缓存图片
							BindingImage(url,(ImageView)tempView,MyApp,mBitmapUtil);	
							tempView.setOnClickListener(new OnClickListener() 
							{
								@Override
								public void onClick(View v)
								{
									Intent i_photo = new Intent();
			                		i_photo.putStringArrayListExtra("ImageList", ImageList);//保存数据
			                		i_photo.putExtra("Position",1);
			                		i_photo.setClass(Acontext, ImageListView.class);
			                		((Activity) Acontext).startActivity(i_photo);
								}
							});
						}
					}
			  }
			  else if(TempJA.length()==3)
			  {
				//列表
					final ArrayList<String> ImageList = new ArrayList<String>();   
					picLayout1.setVisibility(View.GONE);
					picLayout2.setVisibility(View.GONE);
					picLayout3.setVisibility(View.VISIBLE);
					picLayout4.setVisibility(View.GONE);
					//解析Json
					for (int d = 0; d < TempJA.length(); d++)
					{
						JSONObject obj=(JSONObject)TempJA.opt(d);
						//获取图片地址
						String url = obj.getString("pic_path").toString().trim();
						//加入图像列表
						ImageList.add(url);
						//加载图片
						if(d==0)
						{
							tempView = ListItem.getPic3a();
							tempView.setTag(url);
							//加载缓存图片
							BindingImage(url,(ImageView)tempView,MyApp,mBitmapUtil);
							tempView.setOnClickListener(new OnClickListener() 
							{
								@Override
								public void onClick(View v)
								{
									Intent i_photo = new Intent();
			                		i_photo.putStringArrayListExtra("ImageList", ImageList);//保存数据
			                		i_photo.putExtra("Position",0);
			                		i_photo.setClass(Acontext, ImageListView.class);
			                		((Activity) Acontext).startActivity(i_photo);
								}
							});
						}
						else if(d==1)
						{
							tempView = ListItem.getPic3b();
							tempView.setTag(url);
							//加载缓存图片
							BindingImage(url,(ImageView)tempView,MyApp,mBitmapUtil);	
							tempView.setOnClickListener(new OnClickListener() 
							{
								@Override
								public void onClick(View v)
								{
									Intent i_photo = new Intent();
			                		i_photo.putStringArrayListExtra("ImageList", ImageList);//保存数据
			                		i_photo.putExtra("Position",1);
			                		i_photo.setClass(Acontext, ImageListView.class);
			                		((Activity) Acontext).startActivity(i_photo);
								}
							});
						}
						else if(d==2)
						{
							tempView = ListItem.getPic3c();
							tempView.setTag(url);
							//加载缓存图片
							BindingImage(url,(ImageView)tempView,MyApp,mBitmapUtil);	
							tempView.setOnClickListener(new OnClickListener() 
							{
								@Override
								public void onClick(View v)
								{
									Intent i_photo = new Intent();
			                		i_photo.putStringArrayListExtra("ImageList", ImageList);//保存数据
			                		i_photo.putExtra("Position",2);
			                		i_photo.setClass(Acontext, ImageListView.class);
			                		((Activity) Acontext).startActivity(i_photo);
								}
							});
						}
					}
			  }
			  else if(TempJA.length()==4)
			  {
				//列表
					final ArrayList<String> ImageList = new ArrayList<String>();   
					picLayout1.setVisibility(View.GONE);
					picLayout2.setVisibility(View.GONE);
					picLayout3.setVisibility(View.GONE);
					picLayout4.setVisibility(View.VISIBLE);
					//解析Json
					for (int e = 0; e < TempJA.length(); e++)
					{
						JSONObject obj=(JSONObject)TempJA.opt(e);
						//获取图片地址
						String url = obj.getString("pic_path").toString().trim();
						//加入图像列表
						ImageList.add(url);
						//加载图片
						if(e==0)
						{
							tempView = ListItem.getPic4a();
							tempView.setTag(url);
							//加载缓存图片
							BindingImage(url,(ImageView)tempView,MyApp,mBitmapUtil);
							tempView.setOnClickListener(new OnClickListener() 
							{
								@Override
								public void onClick(View v)
								{
									Intent i_photo = new Intent();
			                		i_photo.putStringArrayListExtra("ImageList", ImageList);//保存数据
			                		i_photo.putExtra("Position",0);
			                		i_photo.setClass(Acontext, ImageListView.class);
			                		((Activity) Acontext).startActivity(i_photo);
								}
							});
						}
						else if(e==1)
						{
							tempView = ListItem.getPic4b();
							tempView.setTag(url);
							//加载缓存图片
							BindingImage(url,(ImageView)tempView,MyApp,mBitmapUtil);	
							tempView.setOnClickListener(new OnClickListener() 
							{
								@Override
								public void onClick(View v)
								{
									Intent i_photo = new Intent();
			                		i_photo.putStringArrayListExtra("ImageList", ImageList);//保存数据
			                		i_photo.putExtra("Position",1);
			                		i_photo.setClass(Acontext, ImageListView.class);
			                		((Activity) Acontext).startActivity(i_photo);
								}
							});
						}
						else if(e==2)
						{
							tempView = ListItem.getPic4c();
							tempView.setTag(url);
							//加载缓存图片
							BindingImage(url,(ImageView)tempView,MyApp,mBitmapUtil);	
							tempView.setOnClickListener(new OnClickListener() 
							{
								@Override
								public void onClick(View v)
								{
									Intent i_photo = new Intent();
			                		i_photo.putStringArrayListExtra("ImageList", ImageList);//保存数据
			                		i_photo.putExtra("Position",2);
			                		i_photo.setClass(Acontext, ImageListView.class);
			                		((Activity) Acontext).startActivity(i_photo);
								}
							});
						}
						else if(e==3)
						{
							tempView = ListItem.getPic4d();
							tempView.setTag(url);
							//加载缓存图片
							BindingImage(url,(ImageView)tempView,MyApp,mBitmapUtil);	
							tempView.setOnClickListener(new OnClickListener() 
							{
								@Override
								public void onClick(View v)
								{
									Intent i_photo = new Intent();
			                		i_photo.putStringArrayListExtra("ImageList", ImageList);//保存数据
			                		i_photo.putExtra("Position",3);
			                		i_photo.setClass(Acontext, ImageListView.class);
			                		((Activity) Acontext).startActivity(i_photo);
								}
							});
						}
					}
			  }
			  else
			  {
				  // A list of more than four pictures shows none of the layouts.
				  picLayout1.setVisibility(View.GONE);
				  picLayout2.setVisibility(View.GONE);
				  picLayout3.setVisibility(View.GONE);
				  picLayout4.setVisibility(View.GONE);
			  }
			}//画廊
			else
			{
			  picLayout1.setVisibility(View.GONE);
			  picLayout2.setVisibility(View.GONE);
			  picLayout3.setVisibility(View.GONE);
			  picLayout4.setVisibility(View.GONE);
			}
			
			//已报名
			LinearLayout sclayout = ListItem.getJoinStatusLayout();
			// Both the joined-status layout and the sign-up button carry the SyID as their tag.
			sclayout.setTag(sy_id);
			//报名按钮
			ImageButton  bt_signup= ListItem.getJoinButton();
			bt_signup.setTag(sy_id);
			
			//判断是否获得约会
			String winner_login_name = "";
			String winner_large_photo = "";
			// Winner is a JSON object string. An empty object means no winner yet; any field means
			// the listing has been awarded. A value that is not a JSON object throws.
			JSONObject  WinnerJO = new JSONObject(winner);
			if(WinnerJO.length()>0)
			{
				sclayout.setVisibility(View.GONE);
			}
			else
			{
				sclayout.setVisibility(View.VISIBLE);
			}
			
			//（1）如果已经过期
			if(difftime<=0)
			{
				//显示已报名
				sclayout.setVisibility(View.VISIBLE);
				// Expired listing: the joined layout stays visible and the button shows the ended
				// image with no handler.
				bt_signup.setOnClickListener(null);
				bt_signup.setBackgroundResource(R.drawable.choose_end);
			}
			else
			{
				// Join "1" means the user already signed up, so the button gets the signed-up
				// image with no handler. Otherwise it gets the choose image and a live handler.
				if(join.equals("1"))
				{
					bt_signup.setOnClickListener(null);
					bt_signup.setBackgroundResource(R.drawable.sign_up);
				}
				else
				{
					bt_signup.setBackgroundResource(R.drawable.btn_choose_me);
					//报名事件
					bt_signup.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View v)
						{
							// A member cannot sign up for their own listing: a toast is shown and
							// no request is made.
							if(MyUserInfo.getMemberNo().equals(memberNo))
							{
								//自己不能帮自己报名
								ToastUtil.show(Acontext,Acontext.getString(R.string.NoSignUpForMyself), Gravity.BOTTOM, 0, 0, 0);
							}
							else
							{
								//设置等待框
								Message message = new Message();     
								// Message 0 shows the loading overlay on the handler's thread
								// before the worker starts; the worker later sends one of the
								// result codes that hide it again.
								message.what = 0;
								messageHandler.sendMessage(message); 
								
								// Only the SyID reaches the server. Type, diamonds and the
								// poster's sex are carried along so the success message bundle can
								// return them.
								new SignUpThread(sy_id,position,type,diamonds,sex).start();
							}
						}
					});
				}
			}	
			//报名数量
			tempView = ListItem.getSignCountView();
			// Sign count cases, with SyNumMax 10: SignNum 3 shows "3/10"; 10 or more shows the
			// count over 10 and switches the button to the full image with no handler; 0 or less
			// shows nothing. Both values must be integers, or binding stops.
			tempView.setTag(sign_num);
			//（1）区分显示报名人数样式
			if(Integer.valueOf(sign_num)<Integer.valueOf(sy_num_max)&&Integer.valueOf(sign_num)>0)
			{
				((TextView) tempView).setText(sign_num+"/"+sy_num_max);
			}
			else if(Integer.valueOf(sign_num)>=Integer.valueOf(sy_num_max))
			{
				((TextView) tempView).setText(sign_num+"/"+sy_num_max);
				
		    	//禁止点击事件不需要激活
				bt_signup.setOnClickListener(null);
				bt_signup.setBackgroundResource(R.drawable.choose_full);
			}
			else
			{
				((TextView) tempView).setText("");
			}
			
			//（2）奖励价格
			tempView = ListItem.getPriceView();
			tempView.setTag(diamonds);
			//判断表白未表白
			SpannableString ss;
			// Type "1" uses the Seek prefix and any other type uses UnSeek. The text is the
			// prefix, Diamonds, a line break and the EnjoyValue string. With a prefix of length L
			// and Diamonds "50", 12sp covers 0 to L, 16sp covers L to L+2 so only the number is
			// large, and 12sp covers the rest. A Diamonds value of "0" hides the price view.
			if(type.equals("1"))
			{
				 //设置富文本
				 ss = new SpannableString(Acontext.getString(R.string.Seek)+""+diamonds+"\n"+Acontext.getString(R.string.EnjoyValue));
				 //设置字体大小
				 ss.setSpan(new AbsoluteSizeSpan(12,true), 0,Acontext.getString(R.string.Seek).length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//文字
				 ss.setSpan(new AbsoluteSizeSpan(16,true), Acontext.getString(R.string.Seek).length(), Acontext.getString(R.string.Seek).length()+diamonds.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//数字
				 ss.setSpan(new AbsoluteSizeSpan(12,true), Acontext.getString(R.string.Seek).length()+diamonds.length(), ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//文字					
			}
			else
			{
				 //设置富文本
				 ss = new SpannableString(Acontext.getString(R.string.UnSeek)+""+diamonds+"\n"+Acontext.getString(R.string.EnjoyValue));
				 //设置字体大小
				 ss.setSpan(new AbsoluteSizeSpan(12,true), 0,Acontext.getString(R.string.UnSeek).length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//文字
				 ss.setSpan(new AbsoluteSizeSpan(16,true), Acontext.getString(R.string.UnSeek).length(), Acontext.getString(R.string.UnSeek).length()+diamonds.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//数字
				 ss.setSpan(new AbsoluteSizeSpan(12,true), Acontext.getString(R.string.UnSeek).length()+diamonds.length(), ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//文字		 
			}
			//赋值
			((TextView) tempView).setText(ss);
			
			//判断显示币值
			if(diamonds.equals("0"))
			{
				((TextView) tempView).setVisibility(View.GONE);
			}
			else
			{
				((TextView) tempView).setVisibility(View.VISIBLE);
			}
			
			//根据类型判断表白是男还是女（0:通用;1:男;2:女;）
			tempView = ListItem.getGenderView();
			// FySex "1" or "2" limits the listing to that sex. If the stored user's sex differs,
			// the button shows the not-allowed image and loses its handler. Any other FySex shows
			// the both-sexes image and leaves the button as set above.
			if(fysex.equals("1"))
			{
				((TextView) tempView).setBackgroundResource(R.drawable.meet_man_img);
				if(MyUserInfo.getSex().equals(fysex))
				{
					// A matching sex only makes the button visible and keeps the image and handler
					// chosen earlier.
					bt_signup.setVisibility(View.VISIBLE);
				}
				else
				{
					//禁止点击事件不需要激活
					bt_signup.setBackgroundResource(R.drawable.meet_do_not_sign_up);
					bt_signup.setOnClickListener(null);		
				}
			}
			else if(fysex.equals("2"))
			{
				((TextView) tempView).setBackgroundResource(R.drawable.meet_woman_img);
				if(MyUserInfo.getSex().equals(fysex))
				{
					bt_signup.setVisibility(View.VISIBLE);
				}
				else
				{
					//禁止点击事件不需要激活
					bt_signup.setBackgroundResource(R.drawable.meet_do_not_sign_up);
					bt_signup.setOnClickListener(null);	
				}
			}
			else
			{
				((TextView) tempView).setBackgroundResource(R.drawable.meet_woman_man_img);
				bt_signup.setVisibility(View.VISIBLE);
			}
			
			// Applies the own-listing rule to the button: for the user's own listing the
			// not-allowed image replaces any earlier image and the handler is removed.
			if(!MyUserInfo.getMemberNo().equals(memberNo))
			{
				//可以显示报名按钮
				 bt_signup.setVisibility(View.VISIBLE);
			}
			else
			{
				//禁止点击事件不需要激活
				bt_signup.setBackgroundResource(R.drawable.meet_do_not_sign_up);
				bt_signup.setOnClickListener(null);	
			}
			//获得者信息
			LinearLayout WinLayout = ListItem.getWinnerLayout();
			//判断是否获得约会
			if(WinnerJO.length()==0)
			{
				//隐藏获得者
				WinLayout.setVisibility(View.GONE);
				//剩余时间对象
				TimeTextView mTimeTextView = ListItem.getCountdownView();
				// With no winner the countdown is shown. Its tag is the end time, and it is handed
				// both itself and the button.
				mTimeTextView.setTag(end_time);
				//给动态时间赋界面对象
				mTimeTextView.SetTvOut(mTimeTextView);
				//剩余时间为按钮
				mTimeTextView.SetIbOut(bt_signup);
				//显示剩余时间
				mTimeTextView.setVisibility(View.VISIBLE);
				//（2）如果没有过期
				if(difftime>0)
				{
					//获取当前时间，倒计时时间启动
					long [] times=new long[4];
					// difftime in milliseconds is split into days, hours, minutes and seconds. For
					// example, 90061000 ms gives 1 day (86400000 ms); the remaining 3661000 ms
					// give 1 hour; the remaining 61000 ms give 1 minute and 1 second.
					long secondReset =difftime ;
					// 计算天数
					times[0] = secondReset / (1000 * 60 * 60 * 24);
					// 计算小时
					times[1] = (secondReset % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
					// 计算分钟
					times[2] = (secondReset % (1000 * 60 * 60 * 24)% (1000 * 60 * 60)) / (1000 * 60);
					// 计算秒
					times[3] =  (secondReset % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) % (1000 * 60)) / 1000;
					mTimeTextView.setTimes(times);
					//如果外层没有启动过，只启动一次
					if(mTimeTextView.isRun()==false)
					{
						// run is called only when the view is not already running, so a recycled
						// row's countdown receives new times instead of being started a second
						// time.
						mTimeTextView.run();
					}
					
				}
				else
				{
					// Expired: the countdown is stopped and its times zeroed. It is hidden with
					// INVISIBLE so it keeps its space, and the button shows the ended image.
					mTimeTextView.setRun(false);
					long [] times=new long[4];
					times[0]=0;
					times[1] =0 ;
					times[2] =0 ;
					times[3] =0 ;
					mTimeTextView.setTimes(times);
					mTimeTextView.setVisibility(View.INVISIBLE);
					
				    //显示按钮
				    bt_signup.setVisibility(View.VISIBLE);
				    //已结束
					bt_signup.setBackgroundResource(R.drawable.choose_end);
				}
			}
			else
			{
				//取消参加者列表
				sclayout.setVisibility(View.GONE);
				//禁用按钮点击事件
				bt_signup.setBackgroundResource(R.drawable.choose_end);
				// With a winner, the joined layout is hidden and the button ends without a
				// handler. The winner's login_name and large_photo_info are read from the object,
				// and getString throws if either is missing.
				bt_signup.setOnClickListener(null);
				
				winner_login_name = WinnerJO.getString("login_name").toString();
				//获得者名称
				tempView = ListItem.getWinnerName();
				tempView.setTag(tempView);
				//加载数据
				((TextView) tempView).setText(winner_login_name);
				
				winner_large_photo = WinnerJO.getString("large_photo_info").toString();
				//激活获得者
				WinLayout.setVisibility(View.VISIBLE);
				//获得者头像
				tempView = ListItem.getWinnerPhoto();
				// The winner photo follows the avatar rule, except that every fallback is
				// default_picture; winner_bg is set as the image over it.
				tempView.setTag(winner_large_photo);
				//头像为空判断
				if(!winner_large_photo.toString().trim().equals("")&&!winner_large_photo.toString().trim().equals("null"))
				{
					//（2）头像格式判断非jpg格式
					if(!winner_large_photo.toString().trim().equals("")
							&&(winner_large_photo.toString().trim().indexOf(".jpg")==-1&&winner_large_photo.toString().trim().indexOf(".jpeg")==-1
									&&winner_large_photo.toString().trim().indexOf(".png")==-1&&winner_large_photo.toString().trim().indexOf(".PNG")==-1))
					{
						//显示默认头像
						tempView.setBackgroundResource(R.drawable.default_picture); 
					}
					else
					{
						//加载背景
						tempView.setBackgroundResource(R.drawable.default_picture); 
						//加载下载图片
						if(mDownloader==null)
						{
							mDownloader = new ImageDownloader(Acontext);
						}
						mDownloader.downloadAvatar(winner_large_photo,(ImageView)tempView,(MyApp.GetRootFilePath()+MyApp.GetFilePath()+MyApp.GetImage()),(Activity) Acontext,new OnImageDownload() {
							@Override
							public void onDownloadSucc(Bitmap bitmap,String imageUrl,ImageView avatar)
							{
								ImageView iv = (ImageView) LvData.findViewWithTag(imageUrl);
								if (iv != null)
								{	
									iv.setBackground(BitmapUtil.toRoundDrawable(bitmap));
									//清空Tag
									iv.setTag("");
								}
							}
						});
					}
				}
				else
				{
					//显示默认头像
					tempView.setBackgroundResource(R.drawable.default_picture); 
				}
				((ImageView) tempView).setImageResource(R.drawable.winner_bg);
			}
			
			//参加者
			LinearLayout JoinerLayout = ListItem.getJoinerLayout();
			JoinerLayout.setTag(sy_id);
			
			// JoinStr is a JSON array of joiner objects. An empty array hides both the
			// joined-status layout and the joiner strip; when the array has entries and there is
			// no winner, both are shown.
			JSONArray  JoinerJA = new JSONArray(joinstr);
			if(JoinerJA.length()==0)
			{
				sclayout.setVisibility(View.GONE);
				JoinerLayout.setVisibility(View.GONE);
			}
			else
			{
				if(WinnerJO.length()==0)
				{
					sclayout.setVisibility(View.VISIBLE);
					JoinerLayout.setVisibility(View.VISIBLE);
					
					// Each index i fills slot i+1 and hides every later slot, so after n joiners,
					// slots 1 to n are showing. For three joiners: i=0 shows slot 1 and hides 2 to
					// 6, i=1 shows slot 2 and hides 3 to 6, and i=2 shows slot 3 and hides 4 to 6.
					// Entries past the sixth are skipped.
					for(int i=0;i<JoinerJA.length();i++)
					{
						//声明一个Josn
						JSONObject  JoinerJO = (JSONObject) JoinerJA.opt(i);
						//参加者头像对象
						ImageView JoinerA1 = ListItem.getJoiner1();
						ImageView JoinerA2 = ListItem.getJoiner2();
						ImageView JoinerA3 = ListItem.getJoiner3();
						ImageView JoinerA4 = ListItem.getJoiner4();
						ImageView JoinerA5 = ListItem.getJoiner5();
						ImageView JoinerA6 = ListItem.getJoiner6();
						
						if(i==0)
						{
							// The slot is tagged with the trimmed photo URL so the download
							// callback can find it; an empty URL keeps the default picture.
							JoinerA1.setTag(JoinerJO.getString("large_photo_info").toString().trim());
							//加载背景
							JoinerA1.setBackgroundResource(R.drawable.default_picture); 
							 //加载头像
							 if(!JoinerJO.getString("large_photo_info").toString().trim().equals(""))
							 {
								 //加载下载图片
								if(mDownloader==null)
								{
									mDownloader = new ImageDownloader(Acontext);
								}
								mDownloader.downloadAvatar(JoinerJO.getString("large_photo_info").toString().trim(),(ImageView)JoinerA1,(MyApp.GetRootFilePath()+MyApp.GetFilePath()+MyApp.GetImage()),(Activity) Acontext,new OnImageDownload() {
									@Override
									public void onDownloadSucc(Bitmap bitmap,String imageUrl,ImageView avatar)
									{
										ImageView iv = (ImageView) LvData.findViewWithTag(imageUrl);
										if (iv != null)
										{	
											iv.setBackground(BitmapUtil.toRoundDrawable(bitmap));
											//清空Tag
											iv.setTag("");
										}
									}
								});
							 }
							 JoinerA1.setImageResource(R.drawable.bg_yuan);
							 // Hiding slots 2 to 6 also clears joiners left over from a recycled
							 // row that had more entries.
							 JoinerA1.setVisibility(View.VISIBLE);
							 JoinerA2.setVisibility(View.GONE);
							 JoinerA3.setVisibility(View.GONE);
							 JoinerA4.setVisibility(View.GONE);
							 JoinerA5.setVisibility(View.GONE);
							 JoinerA6.setVisibility(View.GONE);
						}
						else if(i==1)
						{
							JoinerA2.setTag(JoinerJO.getString("large_photo_info").toString().trim());
							//加载背景
							JoinerA2.setBackgroundResource(R.drawable.default_picture); 
							 //加载头像
							 if(!JoinerJO.getString("large_photo_info").toString().trim().equals(""))
							 {
								 //加载下载图片
								if(mDownloader==null)
								{
									mDownloader = new ImageDownloader(Acontext);
								}
								mDownloader.downloadAvatar(JoinerJO.getString("large_photo_info").toString().trim(),(ImageView)JoinerA2,(MyApp.GetRootFilePath()+MyApp.GetFilePath()+MyApp.GetImage()),(Activity) Acontext,new OnImageDownload() {
									@Override
									public void onDownloadSucc(Bitmap bitmap,String imageUrl,ImageView avatar)
									{
										ImageView iv = (ImageView) LvData.findViewWithTag(imageUrl);
										if (iv != null)
										{	
											iv.setBackground(BitmapUtil.toRoundDrawable(bitmap));
											//清空Tag
											iv.setTag("");
										}
									}
								});
							 }
							 JoinerA2.setImageResource(R.drawable.bg_yuan);
							 JoinerA2.setVisibility(View.VISIBLE);
							 JoinerA3.setVisibility(View.GONE);
							 JoinerA4.setVisibility(View.GONE);
							 JoinerA5.setVisibility(View.GONE);
							 JoinerA6.setVisibility(View.GONE);
						}
						else if(i==2)
						{
							JoinerA3.setTag(JoinerJO.getString("large_photo_info").toString().trim());
							//加载背景
							JoinerA3.setBackgroundResource(R.drawable.default_picture); 
							 //加载头像
							 if(!JoinerJO.getString("large_photo_info").toString().trim().equals(""))
							 {
								 //加载下载图片
								if(mDownloader==null)
								{
									mDownloader = new ImageDownloader(Acontext);
								}
								mDownloader.downloadAvatar(JoinerJO.getString("large_photo_info").toString().trim(),(ImageView)JoinerA3,(MyApp.GetRootFilePath()+MyApp.GetFilePath()+MyApp.GetImage()),(Activity) Acontext,new OnImageDownload() {
									@Override
									public void onDownloadSucc(Bitmap bitmap,String imageUrl,ImageView avatar)
									{
										ImageView iv = (ImageView) LvData.findViewWithTag(imageUrl);
										if (iv != null)
										{	
											iv.setBackground(BitmapUtil.toRoundDrawable(bitmap));
											//清空Tag
											iv.setTag("");
										}
									}
								});
							 }
							 JoinerA3.setImageResource(R.drawable.bg_yuan);
							 JoinerA3.setVisibility(View.VISIBLE);
							 JoinerA4.setVisibility(View.GONE);
							 JoinerA5.setVisibility(View.GONE);
							 JoinerA6.setVisibility(View.GONE);
						}
						else if(i==3)
						{
							JoinerA4.setTag(JoinerJO.getString("large_photo_info").toString().trim());
							//加载背景
							JoinerA4.setBackgroundResource(R.drawable.default_picture); 
							 //加载头像
							 if(!JoinerJO.getString("large_photo_info").toString().trim().equals(""))
							 {
								 //加载下载图片
								if(mDownloader==null)
								{
									mDownloader = new ImageDownloader(Acontext);
								}
								mDownloader.downloadAvatar(JoinerJO.getString("large_photo_info").toString().trim(),(ImageView)JoinerA4,(MyApp.GetRootFilePath()+MyApp.GetFilePath()+MyApp.GetImage()),(Activity) Acontext,new OnImageDownload() {
									@Override
									public void onDownloadSucc(Bitmap bitmap,String imageUrl,ImageView avatar)
									{
										ImageView iv = (ImageView) LvData.findViewWithTag(imageUrl);
										if (iv != null)
										{	
											iv.setBackground(BitmapUtil.toRoundDrawable(bitmap));
											//清空Tag
											iv.setTag("");
										}
									}
								});
							 }
							 JoinerA4.setImageResource(R.drawable.bg_yuan);
							 JoinerA4.setVisibility(View.VISIBLE);
							 JoinerA5.setVisibility(View.GONE);
							 JoinerA6.setVisibility(View.GONE);
						}
						else if(i==4)
						{
							JoinerA5.setTag(JoinerJO.getString("large_photo_info").toString().trim());
							//加载背景
							JoinerA5.setBackgroundResource(R.drawable.default_picture); 
							 //加载头像
							 if(!JoinerJO.getString("large_photo_info").toString().trim().equals(""))
							 {
								  //加载下载图片
								if(mDownloader==null)
								{
									mDownloader = new ImageDownloader(Acontext);
								}
								mDownloader.downloadAvatar(JoinerJO.getString("large_photo_info").toString().trim(),(ImageView)JoinerA5,(MyApp.GetRootFilePath()+MyApp.GetFilePath()+MyApp.GetImage()),(Activity) Acontext,new OnImageDownload() {
									@Override
									public void onDownloadSucc(Bitmap bitmap,String imageUrl,ImageView avatar)
									{
										ImageView iv = (ImageView) LvData.findViewWithTag(imageUrl);
										if (iv != null)
										{	
											iv.setBackground(BitmapUtil.toRoundDrawable(bitmap));
											//清空Tag
											iv.setTag("");
										}
									}
								});
							 }
							 JoinerA5.setImageResource(R.drawable.bg_yuan);
							 JoinerA5.setVisibility(View.VISIBLE);
							 JoinerA6.setVisibility(View.GONE);
						}
						else if(i==5)
						{
							JoinerA6.setTag(JoinerJO.getString("large_photo_info").toString().trim());
							//加载背景
							JoinerA6.setBackgroundResource(R.drawable.default_picture); 
							 //加载头像
							 if(!JoinerJO.getString("large_photo_info").toString().trim().equals(""))
							 {
								  //加载下载图片
								if(mDownloader==null)
								{
									mDownloader = new ImageDownloader(Acontext);
								}
								mDownloader.downloadAvatar(JoinerJO.getString("large_photo_info").toString().trim(),(ImageView)JoinerA6,(MyApp.GetRootFilePath()+MyApp.GetFilePath()+MyApp.GetImage()),(Activity) Acontext,new OnImageDownload() {
									@Override
									public void onDownloadSucc(Bitmap bitmap,String imageUrl,ImageView avatar)
									{
										ImageView iv = (ImageView) LvData.findViewWithTag(imageUrl);
										if (iv != null)
										{	
											iv.setBackground(BitmapUtil.toRoundDrawable(bitmap));
											//清空Tag
											iv.setTag("");
										}
									}
								});
							 }
							 JoinerA6.setImageResource(R.drawable.bg_yuan);
							 JoinerA6.setVisibility(View.VISIBLE);
						}
					}//参加者结束
				}//获得者判定
			}//参加者判定
			
			LinearLayout detaillayout = ListItem.getDetailLayout();
			// Tapping the detail area opens EnjoyDetail.
			detaillayout.setTag(sy_id);
			//事件
			detaillayout.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					Intent i_detail = new Intent();
					i_detail.putExtra("SyID",sy_id);	
					i_detail.putExtra("Position",position);
					// The whole row list goes along as an extra, with the SyID, the position as an
					// int and the poster's member number.
					i_detail.putExtra("HashMapData",HashMapData);
					i_detail.putExtra("MemberNo",memberNo);
					i_detail.setClass(Acontext, EnjoyDetail.class);
					((Activity) Acontext).startActivity(i_detail);
				}
			});
		}
		catch (Exception e)
		{
			errorLogger.report(e.toString().trim(),Acontext);
			// If binding failed before a view existed, a fresh row with its holder is inflated so
			// the list never receives null. A row that failed partway keeps whatever was bound
			// before the error.
			if(convertView==null)
			{
				convertView = Linflater.inflate(R.layout.seekrewardlistview, parent,false);
				convertView.setTag(new ListItemHolder2(convertView));
			}
		}		
        return convertView;
    }//SHOW END
    
    /**
     * Carries one sign-up request off the main thread; its fields are fixed at construction.
     */
    class SignUpThread extends Thread
	{
    	String sy_id   = ""; 
		int    pos     = 0;
		String type    = "";
		String price   = "";
		String fysex   = "";
		
  		public SignUpThread(String sy_id,int position,String type,String price,String fysex)
  		{
  			this.sy_id = sy_id;
  			this.pos   = position;
  			this.type  = type;
  			this.price = price;
  			this.fysex = fysex;
  		}
  		@Override
		public void run()
  		{
  			try
  			{
  			   //执行报名
  			   SignUp(sy_id,pos,type,price,fysex);
  			} 
  			catch (Exception e) 
  			{
  		      // SignUp catches its own errors, so this only reports anything that escapes it.
  		      errorLogger.report(e.toString().trim(),Acontext);
  			}
  			super.run();				
  		}
  	}
    
    //报名活动
	private void SignUp(String sy_id,int pos,String type,String price,String fysex)
	{
		try
		{
			// One Message is filled by the branches below and sent once at the end; its what value
			// selects the handler branch.
			Message message = new Message();
			UrlPara SignUpUrl = new UrlPara();
			HttpPoster ThreadPost = new HttpPoster(Acontext);
			UserPreferences MyUserInfo = new UserPreferences(Acontext,"UserInfo");
			
			String SignUpUrlString = SignUpUrl.getSignUpUrl();
			List<BasicNameValuePair> Postlist = new ArrayList<BasicNameValuePair>();
			// The form posts the stored member number and sex together with the listing's SyID,
			// encoded as UTF-8.
			Postlist.add(new BasicNameValuePair("member_no",MyUserInfo.getMemberNo()));
			Postlist.add(new BasicNameValuePair("sex",MyUserInfo.getSex()));
			Postlist.add(new BasicNameValuePair("sy_id",sy_id));
			
			//传送数据
			String PostBackInfo = ThreadPost.post(Postlist,SignUpUrlString,"UTF-8",0);
			
			//判断Post状况
    		if(PostBackInfo.equals("0"))
    		{
    			//连接出错
    			message.what = 1;
    		}
    		else if(PostBackInfo.equals("500"))
    		{
    			//连接出错
    			message.what = 2;
    		}
    		else
    		{
    			// A reply of "0" maps to code 1 and "500" to code 2, and both only hide the
    			// loading overlay. Any other reply must be JSON with a state object holding code
    			// and msg.
    			JSONObject jsonobj = new JSONObject(PostBackInfo);
    			JSONObject mystateobj = (JSONObject) jsonobj.get("state");
    			String code = mystateobj.getString("code").toString().trim();
    			String msg = mystateobj.getString("msg").toString().trim();
    			// Server codes map to handler codes: "0" to 3 (show msg), "2" to 5 (not enough
    			// balance), "-1" to 6 (phone verification) and "-2" to 7 (photo upload). Any other
    			// code is success, code 4. ErrorMsg is set before the message is sent, so the
    			// handler reads the new text.
    			if(code.equals("0"))
    			{
    				//错误信息
    				message.what = 3;
    				//错误信息
    				ErrorMsg = msg;
    			}
    			else if(code.equals("2"))
    			{
    				//余额不足
    				message.what = 5;
    				//错误信息
    				ErrorMsg = msg;
    			}
    			else if(code.equals("-1"))
    			{
    				//跳转到手机认证界面
    				message.what = 6;
    				//错误信息
    				ErrorMsg = msg;
    			}
    			else if(code.equals("-2"))
    			{
    				//表白跳转到上传照片界面
    				message.what = 7;
    				//错误信息
    				ErrorMsg = msg;
    			}
    			else
    			{
    				//成功，需要更新本地缓存
    				Bundle buddle = new Bundle();
    				// The success bundle carries the SyID, row position, type, price, sex and
    				// server message back to the handler.
    				buddle.putString("ListSyID",sy_id);
    				buddle.putInt("Position",pos);
    				buddle.putString("ListType", type);
    				buddle.putString("ListDiamonds",price);
    				buddle.putString("ListSex",fysex);
    				buddle.putString("ListMsg",msg);	
    				//赋值到待更新Msg
    				message.setData(buddle);    		   
    				message.what = 4;
    			}
    		}// POST成功后处理结果
			messageHandler.sendMessage(message);
		}
		catch (Exception e)
		{
			errorLogger.report(e.toString().trim(),Acontext);
			// Any exception, such as a reply that is not JSON, sends code 1 so the loading overlay
			// is still hidden.
			messageHandler.sendEmptyMessage(1);
		}
	}
	
	//消息处理集合
    @SuppressLint("HandlerLeak")
	Handler  messageHandler= new Handler()
    {
        // The handler is created with the adapter, so it runs on the thread that built the
        // adapter. SignUp sends to it from the worker thread, and every view change happens here.
        // Code 0 shows the overlay, codes 1 and 2 only hide it, and the other codes hide it before
        // opening a screen.
        @Override
		public void handleMessage(Message msg)
        {
        	try
        	{
	            //网络加载进度
        		if(msg.what==0)//反馈数据
	      		{
        			//设置等待窗口
        			LoadingTip(true,Acontext.getString(R.string.SendIngRead));
	      		}
	            else if(msg.what==1)//报名失败
	      		{
	      			 //更新界面
    			     LoadingTip(false,"");
	      		}
	      		else if(msg.what==2)//网络连接失败
	      		{
	      			 //更新界面
    			     LoadingTip(false,"");
	      		}
	            else if(msg.what==3)//错误信息 
	            {
	              //更新界面
 			      LoadingTip(false,"");
 			      
	              //用户中心返回ErrorMsg
	              Intent i_alert = new Intent();
				  // StyleID "2" makes the Alert screen show ErrorMsg with a confirm action.
				  Bundle b_alert =new Bundle();
				  b_alert.putString("StyleID","2");//确定跳转
				  b_alert.putString("StyleString",ErrorMsg);  
	              i_alert.putExtras(b_alert);
	              i_alert.setClass(Acontext, Alert.class);
	              ((Activity) Acontext).startActivity(i_alert);	
	            }
	      		else if(msg.what==4)//报名成功
	      		{
	      			//更新界面
	    			LoadingTip(false,"");
	    			
	    			//反馈数据
	    			UserPreferences userinfo = new UserPreferences(Acontext,"UserInfo");
	    			// Code 4 rebuilds the row at the returned position with SignNum plus one and
	    			// Join "1", and builds the joiner JSON with the current user first.
	    			String TempReturnSyID = "";
	    			int    TempReturnPos = -1;
	    			String TempReturnSignNum = "";
	    			String TempReturnType = "";
	    			String TempReturnDiamonds = "";
	    			String TempReturnSy_Ef_Status = "1";
	    			String TempReturnFysex = "";
	    			//参加者
	    			String TempReturnJoinerStr = ""; 
					
            	    //获取返回的反馈
            	    Bundle TempBundle = msg.getData(); 
            	    //更新Sy_ID
            	    TempReturnSyID = TempBundle.getString("ListSyID");
            	    //更新POS
            	    TempReturnPos = TempBundle.getInt("Position");
            	    //更新Type;
            	    TempReturnType = TempBundle.getString("ListType");
            	    //更新Diamonds
            	    TempReturnDiamonds = TempBundle.getString("ListDiamonds");
            	    //更新Fysex
            	    TempReturnFysex = TempBundle.getString("ListSex");
            	   
            	    //更新列表
            	    ArrayList<HashMap<String,Object>> newHashMap=new ArrayList<HashMap<String,Object>>();
					// Only the row at TempReturnPos changes; every other row is copied as it is.
					for (int i=0;i<HashMapData.size();i++)
					{
						HashMap<String, Object> item=new HashMap<String, Object>();
						if( TempReturnPos==i)//当前位置						
						{			
							item.put("SyID",HashMapData.get(i).get("SyID").toString().trim());													
	        			    item.put("SyPxID",HashMapData.get(i).get("SyPxID").toString().trim());							
	        			    item.put("SyNumMax",HashMapData.get(i).get("SyNumMax").toString().trim());								
	        			    item.put("Content",HashMapData.get(i).get("Content").toString().trim());							
	        			    item.put("Class",HashMapData.get(i).get("Class").toString().trim());
	        			    //直接赋值
	        			    TempReturnSignNum = String.valueOf(Integer.valueOf(HashMapData.get(i).get("SignNum").toString().trim())+1);
	        			    item.put("SignNum",TempReturnSignNum);								
	        			    item.put("Type",HashMapData.get(i).get("Type").toString().trim());
	        			    item.put("Diamonds",HashMapData.get(i).get("Diamonds").toString().trim());
	        			    //直接赋值
	        			    TempReturnSy_Ef_Status = "1";
	        			    item.put("Join",TempReturnSy_Ef_Status);								
	        			    item.put("FySex",HashMapData.get(i).get("FySex").toString().trim());
	        			    item.put("AddTime",HashMapData.get(i).get("AddTime").toString().trim());							
	        			    item.put("EndTime",HashMapData.get(i).get("EndTime").toString().trim());							
	        			    item.put("Status",HashMapData.get(i).get("Status").toString().trim());
	        			    item.put("MemberNo",HashMapData.get(i).get("MemberNo").toString().trim());														
	        			    item.put("NickName",HashMapData.get(i).get("NickName").toString().trim());							
	        			    item.put("Sex",HashMapData.get(i).get("Sex").toString().trim());
	        			    item.put("DiamondLetter", HashMapData.get(i).get("DiamondLetter").toString().trim());								
	        			    item.put("LargePhoto",HashMapData.get(i).get("LargePhoto").toString().trim());
	        			    item.put("BirthYear",HashMapData.get(i).get("BirthYear").toString().trim());									
	        			    item.put("Height",HashMapData.get(i).get("Height").toString().trim());							
	        			    item.put("Earning",HashMapData.get(i).get("Earning").toString().trim());							
	        			    item.put("Province",HashMapData.get(i).get("Province").toString().trim());
	        			    item.put("VipLevel",HashMapData.get(i).get("VipLevel").toString().trim());
	        			    item.put("PicList",HashMapData.get(i).get("PicList").toString().trim());
	        			    item.put("Winner",HashMapData.get(i).get("Winner").toString().trim());
	        			    
	        			    //处理JoinerStr
	        			    String TempOldJoinerStr = String.valueOf(HashMapData.get(i).get("JoinStr"));	
							
	 						//获取列表 
	 						JSONArray TempJA = new JSONArray(TempOldJoinerStr);
	 						//循环获取列表数据
	 						for(int a=0;a<TempJA.length();a++)
	 						{
	 						  //最多取6个
	 						  if(a<6)
	 						  {
	 							  // Up to six old joiners are serialized again, each followed by a
	 							  // comma. login_name goes through JSONObject.quote so quotes
	 							  // inside a name stay valid JSON; the other fields are inserted
	 							  // unchanged between quotes.
	 							  JSONObject TempJO = (JSONObject) TempJA.opt(a);
	 							  //获取报名数据（循环）
	 							  TempReturnJoinerStr +="{\"sef_id\":\""+ TempJO.getString("sef_id").toString().trim() +"\","+
	            						"\"sy_ef_status\":\""+ TempJO.getString("sy_ef_status").toString().trim() +"\","+
	            						"\"member_no_entry\":\""+ TempJO.getString("member_no_entry").toString().trim() +"\","+
	            						"\"login_name\":"+ JSONObject.quote(TempJO.getString("login_name").toString().trim()) +","+
	            						"\"large_photo_info\":\""+ TempJO.getString("large_photo_info").toString().trim() +"\","+
	                    				"\"vip_level\":\"" + TempJO.getString("vip_level").toString().trim()+ "\","+
	            						"\"sex\":\""+ TempJO.getString("sex").toString().trim() +"\"},";
	 						  }
	 						}
							
	 						//直接赋值
	 						TempReturnJoinerStr = "{\"sef_id\":\""+""+"\","+
	 								"\"sy_ef_status\":\""+""+"\","+
	 								"\"member_no_entry\":\""+ userinfo.getMemberNo()+"\","+
	 								"\"login_name\":"+ JSONObject.quote(userinfo.getNickName()) +","+
	 								"\"large_photo_info\":\""+ userinfo.getFullHeadImg()+"\","+
	 								"\"vip_level\":\""+ userinfo.getVipLevel()+"\","+
	 								"\"sex\":\""+ userinfo.getSex()+"\"},"+TempReturnJoinerStr;
	 						//去掉末尾逗号    			    
	    			        if(TempReturnJoinerStr.length()>0) 
	    			        {
	    			        	// The current user's entry, with empty sef_id and sy_ef_status and
	    			        	// the stored member number, nickname, head image, VIP level and
	    			        	// sex, is placed before the old entries, so the string holds up to
	    			        	// seven objects. Old joiners A and B give me, A, B in that order.
	    			        	// The final trailing comma is removed before the brackets are
	    			        	// added.
	    			        	TempReturnJoinerStr = TempReturnJoinerStr.substring(0,TempReturnJoinerStr.length()-1);
	    			        }
	    			        //新加表数据
	        			    item.put("JoinStr","["+TempReturnJoinerStr+"]");	 		 
						}
						else
						{
							// Other rows are copied with trimmed values; a missing key throws, and
							// the handler stops before UpdateJoinData and the alert.
							item.put("SyID",HashMapData.get(i).get("SyID").toString().trim());													
	        			    item.put("SyPxID",HashMapData.get(i).get("SyPxID").toString().trim());							
	        			    item.put("SyNumMax",HashMapData.get(i).get("SyNumMax").toString().trim());								
	        			    item.put("Content",HashMapData.get(i).get("Content").toString().trim());							
	        			    item.put("Class",HashMapData.get(i).get("Class").toString().trim());
	        			    item.put("SignNum",HashMapData.get(i).get("SignNum").toString().trim());								
	        			    item.put("Type",HashMapData.get(i).get("Type").toString().trim());
	        			    item.put("Diamonds",HashMapData.get(i).get("Diamonds").toString().trim());
	        			    item.put("Join",HashMapData.get(i).get("Join").toString().trim());								
	        			    item.put("FySex",HashMapData.get(i).get("FySex").toString().trim());
	        			    item.put("AddTime",HashMapData.get(i).get("AddTime").toString().trim());							
	        			    item.put("EndTime",HashMapData.get(i).get("EndTime").toString().trim());							
	        			    item.put("Status",HashMapData.get(i).get("Status").toString().trim());
	        			    item.put("MemberNo",HashMapData.get(i).get("MemberNo").toString().trim());														
	        			    item.put("NickName",HashMapData.get(i).get("NickName").toString().trim());							
	        			    item.put("Sex",HashMapData.get(i).get("Sex").toString().trim());
	        			    item.put("DiamondLetter", HashMapData.get(i).get("DiamondLetter").toString().trim());								
	        			    item.put("LargePhoto",HashMapData.get(i).get("LargePhoto").toString().trim());
	        			    item.put("BirthYear",HashMapData.get(i).get("BirthYear").toString().trim());									
	        			    item.put("Height",HashMapData.get(i).get("Height").toString().trim());							
	        			    item.put("Earning",HashMapData.get(i).get("Earning").toString().trim());							
	        			    item.put("Province",HashMapData.get(i).get("Province").toString().trim());
	        			    item.put("VipLevel",HashMapData.get(i).get("VipLevel").toString().trim());
	        			    item.put("PicList",HashMapData.get(i).get("PicList").toString().trim());
	        			    item.put("Winner",HashMapData.get(i).get("Winner").toString().trim());
	        			    item.put("JoinStr",HashMapData.get(i).get("JoinStr").toString().trim());
						}
						newHashMap.add(item);
					}//循环结束
					
					//更新列表数据
					UpdateJoinData(TempReturnJoinerStr,TempReturnSyID);
					
                    //用户中心返回ErrorMsg
                    Intent i_alert = new Intent();
        			// After UpdateJoinData passes the unbracketed joiner string to the shared
        			// screen lists, an Alert with StyleID "2" shows the server's success message.
        			Bundle b_alert =new Bundle();
        			b_alert.putString("StyleID","2");//确定跳转
        			b_alert.putString("StyleString",TempBundle.getString("ListMsg"));  
                    i_alert.putExtras(b_alert);
                    i_alert.setClass(Acontext, Alert.class);
                    ((Activity) Acontext).startActivity(i_alert);
	      		}
        		else if(msg.what==5)//余额不足
        		{
        			UserPreferences userinfo = new UserPreferences(Acontext,"UserInfo");
        			PublicFun myfun = new PublicFun(Acontext);
        			
        			// Code 5 opens Alert with StyleID "8", the insufficient-funds text and a
        			// purchase link. The link carries the member number, app_type=2 and isWeixin
        			// set to 1 or 0 by IsWeixinAvilible. The screen is started for a result with
        			// request code 100.
        			int TempReturnPiont = msg.arg1;
        			
        			//更新界面
	    			LoadingTip(false,"");
        			
	    			//根参数获得支付
		    		String buy_link="http://www2.shop.example/app/buy_zs.asp?member_no="+userinfo.getMemberNo() +"&app_type=2";
		    		//是否支持微信支付
		    		if(myfun.IsWeixinAvilible())
		    		{
		    			//加载微信购点
		    			buy_link = buy_link +"&isWeixin=1";
		    		}
		    		else
		    		{
		    			//不加载微信购点
		    			buy_link = buy_link +"&isWeixin=0";
		    		}
	    			Intent i_money = new Intent();
        			Bundle b_money =new Bundle();
        			b_money.putString("StyleID","8");//确定跳转
        			b_money.putString("StyleString",Acontext.getString(R.string.NotSufficientFunds));  
        			b_money.putString("Parameter",buy_link);  
        			i_money.putExtras(b_money);
        			i_money.setClass(Acontext, Alert.class);
        			((Activity) Acontext).startActivityForResult(i_money,100);
        		}
        		else if(msg.what==6)//没有手机验证
        		{
        			//更新界面
        		     LoadingTip(false,"");
        		      
        		     //用户中心返回ErrorMsg
        		     Intent i_phone = new Intent();
        			 Bundle b_phone =new Bundle();
        			 b_phone.putString("StyleID","2");//确定跳转
        			 b_phone.putString("StyleString",ErrorMsg);  
        		     // The ApproveMobile class is put in the intent as StyleObject, so the Alert
        		     // screen receives the target screen class along with ErrorMsg.
        		     i_phone.putExtra("StyleObject", ApproveMobile.class);
        		     i_phone.putExtras(b_phone);
        		     i_phone.setClass(Acontext, Alert.class);
        		     ((Activity) Acontext).startActivity(i_phone);	
        		}
        		else if(msg.what==7)//表白跳转到上传照片界面
        		{
        			//更新界面
        		     LoadingTip(false,"");
        		     
        		      //用户中心返回ErrorMsg
        		      Intent i_upload = new Intent();
        			  Bundle b_upload =new Bundle();
        			  // Code 7 opens Alert with StyleID "9" and ErrorMsg, for a result with
        			  // request code 102.
        			  b_upload.putString("StyleID","9");//确定跳转
        			  b_upload.putString("StyleString",ErrorMsg);  
        		      i_upload.putExtras(b_upload);
        		      i_upload.setClass(Acontext, Alert.class);
        		      ((Activity) Acontext).startActivityForResult(i_upload,102);	    		    
        		}
        	}
        	catch(Exception e) 
        	{
        		// A failure inside any branch is reported and the rest of that message is dropped.
        		errorLogger.report(e.toString().trim(),Acontext);
        	}
        }
    };
    
    //加载缓存或者网络图片
  	private void BindingImage(final String pic_url,ImageView view,MyApplication MyApp,BitmapUtil mBitmapUtil)
  	{
  		// Shows the preload image, then loads the picture from the local cache file if ImageCache
  		// reports that it exists, or downloads it otherwise. The cache file name comes from
  		// FileNameGenerator for the URL and sits in the folder built from MyApp's root, file and
  		// image parts.
  		try
  		{
	  		  //根据图片地址获取文件路径
	          String FileName = FileNameGenerator.getInstance().generate(pic_url);
      		  //最终图片路径
      		  String filepath = MyApp.GetRootFilePath()+MyApp.GetFilePath()+MyApp.GetImage()+FileName;
      		  
      		  //缓存
      		  ImageCache myicache = new ImageCache(Acontext);
      		  
      		  //设置默认图片
      		  view.setImageResource(R.drawable.preload);
      		  if(!myicache.exists(filepath))
      		  {
	      			//加载下载图片
	      			if(mDownloader==null)
	      			{
	      				mDownloader = new ImageDownloader(Acontext);
	      			}
	      			mDownloader.downloadImage(pic_url,view,(MyApp.GetRootFilePath()+MyApp.GetFilePath()+MyApp.GetImage()),(Activity) Acontext,new OnImageDownload() {
						@Override
						public void onDownloadSucc(Bitmap bitmap,String imageUrl,ImageView image)
						{
							ImageView iv = (ImageView) LvData.findViewWithTag(imageUrl);
							if (iv != null)
							{	
								iv.setImageBitmap(bitmap);
								//清空Tag
								iv.setTag("");
							}
						}
				  });
      		  }
      		  else
      		  {
      			//加载背景
	      		mImageLoader.displayImage("file://"+ filepath,view, options);
      		  }
  		}
  		catch (Exception e) 
  		{
	      //程序出错
		  errorLogger.report(e.toString().trim(),Acontext);
  		}
  	}
    
    //工具---等待窗口
	private void LoadingTip(Boolean show,String str_msg)
	{
		// Works on SeekReward's static overlay views, so those must be set. Showing raises the
		// background alpha to 255, sets the text and starts the spinner at once. Hiding posts to
		// messageHandler and runs 500 ms later, hiding the overlay and stopping the spinner.
		try
		{
			if(show)
			{
				//设置内容
				SeekReward.RlLoading.getBackground().setAlpha(255);
				SeekReward.RlLoading.setVisibility(View.VISIBLE);
				//设置文字
				SeekReward.TvText.setText(str_msg);	
				//开始显示旋转图片
				LoadingAnimator.start(SeekReward.IvLoading);
			}
			else
			{
				//延迟时间500ms
				Runnable runnable=new Runnable(){
		             @Override
					public void run() 
		             {
			        	 //关闭等待框
		            	 SeekReward.RlLoading.setVisibility(View.GONE);
		            	 //停止显示旋转图片
		            	 LoadingAnimator.stop(SeekReward.IvLoading);
		             }
		         };
		         messageHandler.postDelayed(runnable, 500);
			}
		}
		catch (Exception e)
		{
			errorLogger.report(e.toString().trim(),Acontext);
		}
	}
}
