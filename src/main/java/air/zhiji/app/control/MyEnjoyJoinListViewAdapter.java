/*
 * Binds rows of string-valued maps into list items. Each row shows the poster's avatar with VIP
 * styling, tags, an info line, a one-to-four photo layout, a countdown, a sign-up button and
 * either the winner or a strip of joined avatars. JoinStr, PicList and Winner hold JSON text that
 * getView parses on every bind. Tapping sign-up sends message 0 to Hl to show the loading overlay,
 * then starts SignUpThread, which runs SignUp off the main thread. SignUp turns the server reply
 * into a message code for Hl, which hides the overlay and opens Alert; on success it also prepends
 * the current user to the row's joiners and pushes that through UpdateJoinData into the static
 * ListItems of six activities.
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
import air.zhiji.app.model.ListItemHolder;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class MyEnjoyJoinListViewAdapter extends BaseAdapter{
	
	/**
	 * Cast to Activity wherever an Activity is started, so the adapter must be built with an
	 * Activity context whose application context is a MyApplication.
	 */
	private Context Acontext;
	/**
	 * Download callbacks search this list with findViewWithTag(url), so an image lands only on a
	 * view whose tag still equals that URL, not on a row recycled for other data.
	 */
	private PullToRefreshListView LvData; 
	private LayoutInflater Linflater;
	/**
	 * Backing rows. getView reads every key through String.valueOf, so a missing key becomes the
	 * text "null" instead of throwing; the handler and HmapJoin call toString() on each value and
	 * do throw on a missing key.
	 */
	private ArrayList<HashMap<String, Object>> HashMapData;
	/**
	 * Created lazily by whichever bind or BindingImage call first needs a download, then shared by
	 * all rows.
	 */
	private ImageDownloader mDownloader;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	/**
	 * Used only by BindingImage, to show a photo already saved in the local image folder.
	 */
	private com.nostra13.universalimageloader.core.ImageLoader mImageLoader;
	private ErrorReporter errorLogger = new ErrorReporter();
	/**
	 * Written by SignUp on the worker thread just before it sends message 3, 5, 6 or 7, and read
	 * by Hl on the main thread. One field serves all rows, so it holds the text of the most recent
	 * response.
	 */
	private String ErrorMsg = "";
	/**
	 * Replaced each time a row with tags is bound, so it refers to the adapter of the last such
	 * row.
	 */
	private TagListAdapter TagAdapter;
	
	/**
	 * Built while the adapter is constructed, so its messages run on the thread that made the
	 * adapter, normally the main thread. This is where SignUp's results touch the views. Codes: 0
	 * shows the overlay, 1 and 2 only hide it, 3, 6 and 7 show the server message in Alert, 4
	 * records a successful sign-up, 5 offers a purchase page.
	 */
	@SuppressLint("HandlerLeak")
	Handler Hl = new Handler()
	{
		public void handleMessage(Message msg)
		{
			try 
			{
				// Sent by the sign-up click listener before the worker thread starts, so the
				// overlay is visible while the request runs.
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
					
					Intent intentClass = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "2");
					bundle.putString("StyleString", ErrorMsg);
					intentClass.putExtras(bundle);
					intentClass.setClass(Acontext, Alert.class);
					((Activity)Acontext).startActivity(intentClass);
				}
				else if(msg.what==4)
				{
					LoadingTip(false,"");
					
					// Supplies the current user's member number, nickname, head image, VIP level
					// and sex for the new joiner entry.
					UserPreferences isDb=new UserPreferences(Acontext,"UserInfo");

					Bundle b = msg.getData();
					String ListSyID=b.getString("ListSyID");
					// Position is the row index captured by the clicked row's listener; it picks
					// which row of HashMapData gets the new joiner.
					int Position=b.getInt("Position");
					String ListType=b.getString("ListType");
					String ListDiamonds=b.getString("ListDiamonds");
					String ListSex=b.getString("ListSex");
					String ListMsg=b.getString("ListMsg");
					
					ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
					
					String JoinDefault="";
					
					for(int i=0;i<HashMapData.size();i++){
						
						HashMap<String, Object> map = new HashMap<String, Object>(); 
						
						// Only the tapped row changes: SignNum goes up by one (for example "3"
						// becomes "4") and Join is set to "1". Every other field is copied
						// trimmed.
						if(Position==i)
						{
							map.put("SyID", HashMapData.get(i).get("SyID").toString().trim());
							map.put("SyPxID", HashMapData.get(i).get("SyPxID").toString().trim());
							map.put("SyNumMax", HashMapData.get(i).get("SyNumMax").toString().trim());
							map.put("Content", HashMapData.get(i).get("Content").toString().trim());
							map.put("Class", HashMapData.get(i).get("Class").toString().trim());
							// Integer.valueOf throws on a non-numeric SignNum. The catch below
							// then reports the error, and no Alert or list update happens.
							map.put("SignNum", String.valueOf(Integer.valueOf(HashMapData.get(i).get("SignNum").toString().trim())+1));
							map.put("Type", HashMapData.get(i).get("Type").toString().trim());
							map.put("Diamonds", HashMapData.get(i).get("Diamonds").toString().trim());
							map.put("Join", "1");
							map.put("FySex", HashMapData.get(i).get("FySex").toString().trim());
							map.put("AddTime", HashMapData.get(i).get("AddTime").toString().trim());
							map.put("EndTime", HashMapData.get(i).get("EndTime").toString().trim());
							map.put("Status", HashMapData.get(i).get("Status").toString().trim());
							map.put("MemberNo", HashMapData.get(i).get("MemberNo").toString().trim());
							map.put("NickName", HashMapData.get(i).get("NickName").toString().trim());
							map.put("Sex", HashMapData.get(i).get("Sex").toString().trim());
							map.put("DiamondLetter", HashMapData.get(i).get("DiamondLetter").toString().trim());
							map.put("LargePhoto", HashMapData.get(i).get("LargePhoto").toString().trim());
							map.put("BirthYear", HashMapData.get(i).get("BirthYear").toString().trim());
							map.put("Height", HashMapData.get(i).get("Height").toString().trim());
							map.put("Earning", HashMapData.get(i).get("Earning").toString().trim());
							map.put("Province", HashMapData.get(i).get("Province").toString().trim());
							map.put("VipLevel", HashMapData.get(i).get("VipLevel").toString().trim());
							map.put("PicList", HashMapData.get(i).get("PicList").toString().trim());
							map.put("Winner", HashMapData.get(i).get("Winner").toString().trim());
							
							// Appending "" turns a missing JoinStr into the text "null", which
							// JSONArray cannot parse, so that case also ends in the catch block.
							JSONArray jsonArr = new JSONArray(HashMapData.get(i).get("JoinStr")+""); 
							
							for(int j=0;j<jsonArr.length();j++){
								JSONObject json = (JSONObject)jsonArr.opt(j);
								// Only the first six existing joiners are kept. Each is written
								// back as JSON object text followed by a comma; for example, 8
								// joiners give 6 entries here and 7 after the current user is
								// added.
								if(j<6){
									// login_name goes through JSONObject.quote, so quotes or
									// backslashes in a nickname still give valid JSON. The other
									// fields are inserted between plain quotes as they are.
									JoinDefault += "{\"sef_id\":\""+json.getString("sef_id").toString().trim()+"\","+
											"\"sy_ef_status\":\""+json.getString("sy_ef_status").toString().trim()+"\","+
											"\"member_no_entry\":\""+json.getString("member_no_entry").toString().trim()+"\","+
											"\"login_name\":"+JSONObject.quote(json.getString("login_name").toString().trim())+","+
											"\"large_photo_info\":\""+json.getString("large_photo_info").toString().trim()+"\","+
											"\"vip_level\":\""+json.getString("vip_level").toString().trim()+"\","+
											"\"sex\":\""+json.getString("sex").toString().trim()+"\"},";
								}
							}
							// The current user is put at the front with empty sef_id and
							// sy_ef_status, so the first avatar slot in getView shows them.
							JoinDefault = "{\"sef_id\":\"\","+
									"\"sy_ef_status\":\"\","+
									"\"member_no_entry\":\""+isDb.getMemberNo()+"\","+
									"\"login_name\":"+JSONObject.quote(isDb.getNickName())+","+
									"\"large_photo_info\":\""+isDb.getFullHeadImg()+"\","+
									"\"vip_level\":\""+isDb.getVipLevel()+"\","+
									"\"sex\":\""+isDb.getSex()+"\"},"+JoinDefault;
							// Removes the trailing comma left by the last entry. Example: me plus
							// joiners A and B gives "{me},{A},{B}", wrapped next as
							// "[{me},{A},{B}]".
							if(JoinDefault.length()>0){
								JoinDefault = JoinDefault.substring(0,JoinDefault.length()-1);
							}
							map.put("JoinStr", "["+JoinDefault+"]");
							
						}
						else
						{
							map.put("SyID", HashMapData.get(i).get("SyID").toString().trim());
							map.put("SyPxID", HashMapData.get(i).get("SyPxID").toString().trim());
							map.put("SyNumMax", HashMapData.get(i).get("SyNumMax").toString().trim());
							map.put("Content", HashMapData.get(i).get("Content").toString().trim());
							map.put("Class", HashMapData.get(i).get("Class").toString().trim());
							map.put("SignNum", HashMapData.get(i).get("SignNum").toString().trim());
							map.put("Type", HashMapData.get(i).get("Type").toString().trim());
							map.put("Diamonds", HashMapData.get(i).get("Diamonds").toString().trim());
							map.put("Join", HashMapData.get(i).get("Join").toString().trim());
							map.put("FySex", HashMapData.get(i).get("FySex").toString().trim());
							map.put("AddTime", HashMapData.get(i).get("AddTime").toString().trim());
							map.put("EndTime", HashMapData.get(i).get("EndTime").toString().trim());
							map.put("Status", HashMapData.get(i).get("Status").toString().trim());
							map.put("MemberNo", HashMapData.get(i).get("MemberNo").toString().trim());
							map.put("NickName", HashMapData.get(i).get("NickName").toString().trim());
							map.put("Sex", HashMapData.get(i).get("Sex").toString().trim());
							map.put("DiamondLetter", HashMapData.get(i).get("DiamondLetter").toString().trim());
							map.put("LargePhoto", HashMapData.get(i).get("LargePhoto").toString().trim());
							map.put("BirthYear", HashMapData.get(i).get("BirthYear").toString().trim());
							map.put("Height", HashMapData.get(i).get("Height").toString().trim());
							map.put("Earning", HashMapData.get(i).get("Earning").toString().trim());
							map.put("Province", HashMapData.get(i).get("Province").toString().trim());
							map.put("VipLevel", HashMapData.get(i).get("VipLevel").toString().trim());
							map.put("PicList", HashMapData.get(i).get("PicList").toString().trim());
							map.put("Winner", HashMapData.get(i).get("Winner").toString().trim());
							map.put("JoinStr", HashMapData.get(i).get("JoinStr").toString().trim());
						}
						
						listItems.add(map);
					}
					
					// Receives JoinDefault without brackets, because HmapJoin adds them. If
					// Position matched no row, JoinDefault is still "", and any matching row in
					// the static lists gets JoinStr "[]".
					UpdateJoinData(JoinDefault,ListSyID);
					
					// Shown after the lists are updated, with the message text SignUp put in the
					// bundle.
					Intent intentClass = new Intent();
					
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "2");
					bundle.putString("StyleString", ListMsg);
					intentClass.putExtras(bundle);
					intentClass.setClass(Acontext, Alert.class);
					((Activity)Acontext).startActivity(intentClass);
				}
				else if(msg.what==5)
				{
					// Server state code "2": the overlay closes and Alert opens with style "8",
					// the NotSufficientFunds text and a page address as Parameter.
					UserPreferences isDb=new UserPreferences(Acontext,"UserInfo");
					PublicFun pf =new PublicFun(Acontext);
					
					int Position = msg.arg1;
					String ErrUrl = "";
					
					LoadingTip(false,"");
					// The isWeixin query value is 1 or 0, following pf.IsWeixinAvilible(); the
					// member number is the current user's.
					if(pf.IsWeixinAvilible()){
						ErrUrl = "http://www2.app.example/app/buy_zs.asp?member_no="+isDb.getMemberNo()+"&app_type=2&isWeixin=1";
					}else{
						ErrUrl = "http://www2.app.example/app/buy_zs.asp?member_no="+isDb.getMemberNo()+"&app_type=2&isWeixin=0";
					}
					
					Intent intentClass = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "8");
					bundle.putString("StyleString", ((Activity) Acontext).getString(R.string.NotSufficientFunds));
					bundle.putString("Parameter", ErrUrl);
					intentClass.putExtras(bundle);
					intentClass.setClass(Acontext, Alert.class);
					((Activity)Acontext).startActivityForResult(intentClass, 100);
				}
				else if(msg.what==6)
				{
					// Server state code "-1": same Alert style "2" as code "0", plus a StyleObject
					// extra holding the ApproveMobile class. A Class object can go into an Intent
					// because Class is Serializable.
					LoadingTip(false,"");
					
					Intent intentClass = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "2");
					bundle.putString("StyleString", ErrorMsg);
					intentClass.putExtra("StyleObject", ApproveMobile.class);
					intentClass.putExtras(bundle);
					intentClass.setClass(Acontext, Alert.class);
					((Activity)Acontext).startActivity(intentClass);
				}
				else if(msg.what==7)
				{
					// Server state code "-2": Alert style "9", started for result with request
					// code 102.
					LoadingTip(false,"");
					
					Intent intentClass = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "9");
					bundle.putString("StyleString", ErrorMsg);
					intentClass.putExtras(bundle);
					intentClass.setClass(Acontext, Alert.class);
					((Activity)Acontext).startActivityForResult(intentClass, 102);
				}
			} 
			catch (Exception e)
			{
				 // Any failure while handling a message, such as a missing key when rows are
				 // copied, is only reported; the message's remaining steps are skipped.
				 errorLogger.report(e.toString().trim(),Acontext);
			}
		}
	};
	
	/**
	 * Carries the clicked row's values into a new thread, so the blocking post in SignUp runs off
	 * the main thread. Its result comes back only through Hl.
	 */
	class SignUpThread extends Thread{  
		
		String syId="";
		int Position=0;
		String type="";
		String diamonds="";
		String Sex="";
		
		public SignUpThread(String SyID,int TrueTabPos,String Type,String Diamonds,String sex){
			syId=SyID;
			Position=TrueTabPos;
			type=Type;
			diamonds=Diamonds;
			Sex=sex;
		}
		
        public void run(){
            try {
            	SignUp(syId,Position,type,diamonds,Sex);
			} catch (Exception e) 
			{
				errorLogger.report(e.toString().trim(),Acontext);
			}
            // Thread.run with no Runnable target does nothing, so this call has no effect after
            // SignUp.
            super.run();
        }     
    }
	
	/**
	 * The caller keeps ownership of arrayList and lvData. lvData must be the list view that shows
	 * these rows, because download callbacks search it by tag.
	 */
	public MyEnjoyJoinListViewAdapter(Context context, ArrayList<HashMap<String, Object>> arrayList,PullToRefreshListView lvData) {
		
		this.Linflater=LayoutInflater.from(context);
		this.Acontext=context;
		this.HashMapData=arrayList;
		this.LvData = lvData;
		
		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
	    options = new DisplayImageOptions.Builder() 
				.showImageForEmptyUri(R.drawable.friends_sends_pictures_no) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.friends_sends_pictures_no) // 设置图片加载或解码过程中发生错误显示的图片	
	    		.bitmapConfig(Bitmap.Config.RGB_565)
				.build(); 		
		
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(Acontext).build(); // This
																							// will
																							// use
																							// Default
																							// configuration
		ImageLoader.getInstance().init(config); // init with config to call
												// ImageLoader to get instance.

		mImageLoader = ImageLoader.getInstance();
		
		
	}

	@Override
	public int getCount() {
		// Follows HashMapData, so SetHashMap must be used to swap the data so that the list is
		// notified.
		return HashMapData.size();
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	/**
	 * Binds one row from HashMapData.get(position). It parses EndTime for the countdown, then sets
	 * each widget from the row's strings. Later steps override earlier ones on the sign-up button:
	 * expiry or joined, then full, then the sex limit, then own posting, then the winner or
	 * expired countdown. A recycled view keeps whatever the previous row set, so every branch sets
	 * visibility, background and listener again.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		try	{
			BitmapUtil bu = new BitmapUtil();
			
			final MyApplication MyApp=(MyApplication) Acontext.getApplicationContext();
			final UserPreferences isDb=new UserPreferences(Acontext,"UserInfo");
			PublicFun pf =new PublicFun(Acontext);
			
			// The current time in milliseconds, used as "now" for the countdown difference.
			long t=System.currentTimeMillis(); 
			
			final ArrayList<HashMap<String, Object>> arrayList=new ArrayList<HashMap<String, Object>>();
			
			// Declared final because the sign-up and item click listeners capture it.
			final String SyID=String.valueOf(HashMapData.get(position).get("SyID"));
			String SyPxID=String.valueOf(HashMapData.get(position).get("SyPxID"));
			String SyNumMax=String.valueOf(HashMapData.get(position).get("SyNumMax"));
			String Content=String.valueOf(HashMapData.get(position).get("Content"));
			String Class=String.valueOf(HashMapData.get(position).get("Class"));
			String SignNum=String.valueOf(HashMapData.get(position).get("SignNum"));
			String Type=String.valueOf(HashMapData.get(position).get("Type"));
			String Diamonds=String.valueOf(HashMapData.get(position).get("Diamonds"));
			String Join=String.valueOf(HashMapData.get(position).get("Join"));
			String FySex=String.valueOf(HashMapData.get(position).get("FySex"));
			String AddTime=String.valueOf(HashMapData.get(position).get("AddTime"));
			String EndTime=String.valueOf(HashMapData.get(position).get("EndTime"));
			String Status=String.valueOf(HashMapData.get(position).get("Status"));
			String MemberNo=String.valueOf(HashMapData.get(position).get("MemberNo"));
			String NickName=String.valueOf(HashMapData.get(position).get("NickName"));
			String Sex=String.valueOf(HashMapData.get(position).get("Sex"));
			String DiamondLetter=String.valueOf(HashMapData.get(position).get("DiamondLetter"));
			String LargePhoto=String.valueOf(HashMapData.get(position).get("LargePhoto"));
			String BirthYear=String.valueOf(HashMapData.get(position).get("BirthYear"));
			String Height=String.valueOf(HashMapData.get(position).get("Height"));
			String Earning=String.valueOf(HashMapData.get(position).get("Earning"));
			String Province=String.valueOf(HashMapData.get(position).get("Province"));
			String VipLevel=String.valueOf(HashMapData.get(position).get("VipLevel"));
			
			String PicList=String.valueOf(HashMapData.get(position).get("PicList"));
			String Winner=String.valueOf(HashMapData.get(position).get("Winner"));
			String JoinStr=String.valueOf(HashMapData.get(position).get("JoinStr"));
			
			// TagName and TagZs are read here, and HmapJoin copies them, but the handler's row
			// copy does not include them.
			String Tag_Name=String.valueOf(HashMapData.get(position).get("TagName"));
			String Tag_ZS=String.valueOf(HashMapData.get(position).get("TagZs"));

			long AddTime2=0;
			long EndTime2=0;
			long cNum=0;
			// cNum is EndTime minus now, in milliseconds. Now goes through format and parse, so
			// both sides are whole seconds. Example: EndTime 1 day 2 h 3 min 4 s ahead gives cNum
			// = 93,784,000; a past EndTime gives zero or less.
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			// parse throws on an empty or badly formed EndTime. The catch then returns the view
			// with nothing bound for this row.
			AddTime2 = sdf2.parse(EndTime).getTime();
			EndTime2 = sdf2.parse(pf.TimestampToStr(String.valueOf(t), "yyyy-MM-dd HH:mm:ss")).getTime();
			cNum=AddTime2-EndTime2;
			
			ListItemHolder holder;
			// View-holder reuse: a recycled view already carries its ListItemHolder in its tag; a
			// new one is inflated and tagged once.
			if (convertView != null) {
				holder = (ListItemHolder) convertView.getTag();
			} else {
				convertView = Linflater.inflate(R.layout.myenjoyjoinlistview, parent, false);
				holder = new ListItemHolder(convertView);
				convertView.setTag(holder);
			}
			
			ImageView IvPic = holder.getAvatarView();
			
			// The tag is the avatar URL, so the download callback's findViewWithTag finds this
			// view only while it still belongs to this row. The callback then clears the tag to
			// "".
			IvPic.setTag(LargePhoto);
			// No photo (empty or the text "null"): sex "1" and "2" both get defaultavatar, any
			// other value gets default_picture.
			if (LargePhoto.toString().trim().equals("")||LargePhoto.toString().trim().equals("null"))
			{	
				if(Sex.equals("1"))//男
				{
					IvPic.setBackgroundResource(R.drawable.defaultavatar);
				}
				else if(Sex.equals("2"))//女
				{
					IvPic.setBackgroundResource(R.drawable.defaultavatar);
				}
				else//未知
				{
					IvPic.setBackgroundResource(R.drawable.default_picture);
				}
			}
			else
			{
				// Only paths containing ".jpg", ".jpeg", ".png" or ".PNG" are downloaded. For
				// example, "a.JPG" does not match and falls to the sex-based placeholder below.
				if(LargePhoto.toString().trim().equals("")||LargePhoto.toString().trim().indexOf(".jpg")!=-1||LargePhoto.toString().trim().indexOf(".jpeg")!=-1||LargePhoto.toString().trim().indexOf(".png")!=-1||LargePhoto.toString().trim().indexOf(".PNG")!=-1){
					// The placeholder is set first, so the row shows something until the download
					// sets the background.
					IvPic.setBackgroundResource(R.drawable.default_picture);
					
					if (mDownloader == null)
					mDownloader = new ImageDownloader(Acontext);	
					
					// downloadBackground receives the local image folder built from MyApp's three
					// path parts; the callback puts the bitmap in the background, not the image.
					mDownloader.downloadBackground(LargePhoto, IvPic, MyApp.GetRootFilePath()+MyApp.GetFilePath() + MyApp.GetImage(),
							(Activity) Acontext,new OnImageDownload() {

								@Override
								public void onDownloadSucc(Bitmap bitmap, String url, ImageView iv) {
									ImageView adsImage = (ImageView) LvData.findViewWithTag(url);
									if (adsImage != null) {
										adsImage.setBackground(BitmapUtil.toDrawable(bitmap));
										adsImage.setTag("");
									}
								}
					});
				}else{
					if(Sex.equals("1"))//男
					{
						IvPic.setBackgroundResource(R.drawable.defaultavatar);
					}
					else if(Sex.equals("2"))//女
					{
						IvPic.setBackgroundResource(R.drawable.defaultavatar);
					}
					else//未知
					{
						IvPic.setBackgroundResource(R.drawable.default_picture);
					}
				}
			}
			// Set on every bind as the image layer, drawn over the photo that sits in the
			// background.
			IvPic.setImageResource(R.drawable.bg_yuan);
			
			// Opens Archives for the poster, with TabPos and TrueTabPos 0 and CheckType "0".
			IvPic.setOnClickListener(new OnClickListener() {
				public void onClick(View v)
				{
					Intent intentClass = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("MemberNoTo", MemberNo);//点单人用户编号
					bundle.putString("MemberSexTo", Sex);//1：男，2：女
					bundle.putString("Position", String.valueOf(position));
					bundle.putInt("TabPos", 0);//显示第几个Tap
					bundle.putInt("TrueTabPos", 0);
					bundle.putString("CheckType", "0");
					intentClass.putExtras(bundle);
					intentClass.setClass(Acontext, Archives.class);
					((Activity)Acontext).startActivity(intentClass);
				}
			});
			
			TextView TvName = holder.getNickNameView();
			
			TvName.setTag(NickName);
			
			TvName.setTextColor(Color.parseColor("#666666"));
			TvName.setText(NickName);
			
			// VipLevel "01" shows the crown and a red name, "02" the diamonds icon and a gold
			// name. Every other value clears the icon, so a recycled view drops any icon left by
			// an earlier row.
			if(VipLevel.equals("01")){//皇冠会员
				Drawable Crown = Acontext.getResources().getDrawable(R.drawable.crown); //获取图片资源
				// setCompoundDrawables draws a drawable at its own bounds, so bounds must be set
				// first or the icon has zero size.
				Crown.setBounds(0, 0, Crown.getMinimumWidth(), Crown.getMinimumHeight()); //设置图片的位置
				TvName.setCompoundDrawables(null, null, Crown, null); //把图片画到TextView上
				TvName.setTextColor(Color.parseColor("#fc353a"));
			}else if(VipLevel.equals("02")){//钻石会员
				Drawable DiamondsIcon = Acontext.getResources().getDrawable(R.drawable.diamonds); //获取图片资源
				DiamondsIcon.setBounds(0, 0, DiamondsIcon.getMinimumWidth(), DiamondsIcon.getMinimumHeight()); //设置图片的位置
				TvName.setCompoundDrawables(null, null, DiamondsIcon, null); //把图片画到TextView上
				TvName.setTextColor(Color.parseColor("#f6c92e"));
			}else{//普通会员
				TvName.setCompoundDrawables(null, null, null, null); //把图片画到TextView上
				TvName.setTextColor(Color.parseColor("#666666"));
			}
			
			HorizontalListView HLvTag = holder.getTagListView();
			
			HLvTag.setTag(MemberNo);
			
			// TagName and TagZs are parallel lists split on "|" (escaped because split takes a
			// regex). Example: "a|b" with "1|2" gives the pairs (a,1) and (b,2). If TagZs has
			// fewer parts, the index throws and the catch takes over.
			if(!Tag_Name.equals("")&&!Tag_ZS.equals("")){
				String[] TagName = Tag_Name.split("\\|");
				String[] TagZS = Tag_ZS.split("\\|");
				
				for(int i=0;i<TagName.length;i++){
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("TagName", TagName[i].toString().trim());
					map.put("TagZs", TagZS[i].toString().trim());
					arrayList.add(map);
				}
				
				HLvTag.setVisibility(View.VISIBLE);
				TagAdapter=new TagListAdapter(Acontext, arrayList);
				HLvTag.setAdapter(TagAdapter);
			}else{
				HLvTag.setVisibility(View.GONE);
			}
			
			ImageView IvAttest = holder.getAttestView();
			
			IvAttest.setTag(MemberNo);
			
			// The badge shows only for DiamondLetter "1"; any other value hides it.
			if(DiamondLetter.equals("1"))
			{
				IvAttest.setVisibility(View.VISIBLE);
			}	
			else 
			{
				IvAttest.setVisibility(View.GONE);
			}
			
			TextView TvInfo = holder.getInfoView();
			
			TvInfo.setTag(MemberNo);
			
			// Sex "1" gives the male label; every other value, including an unknown one, gives the
			// female label.
			if(Sex.equals("1"))
			{
				TvInfo.setText(Acontext.getString(R.string.SexMale));
			}
			else
			{
				TvInfo.setText(Acontext.getString(R.string.SexLady));
			}
			
			// Age is the current year minus BirthYear. For example, a difference of 25 appends
			// "/25" and the Sui text, then "/Province". A non-numeric BirthYear throws into the
			// catch.
			if(!BirthYear.equals("")){
				SimpleDateFormat s = new SimpleDateFormat("yyyy", Locale.getDefault());
				int Year = Integer.valueOf(s.format(new Date()));
				TvInfo.setText(TvInfo.getText()+"/"+String.valueOf(Year - Integer.valueOf(BirthYear))+Acontext.getString(R.string.Sui)+"/"+Province);
			}else{
				TvInfo.setText(TvInfo.getText()+"/"+Province);
			}
			
			if(!Height.equals("")){
				TvInfo.setText(TvInfo.getText()+"/"+Height+Acontext.getString(R.string.Cm));
			}
			
			// ArrayIncome entries are "code|label". The first entry whose code equals Earning adds
			// "/label". With no match, nothing is added.
			if(!Earning.equals("")){
				for(int ii=0;ii<Acontext.getResources().getStringArray(R.array.ArrayIncome).length;ii++){
					if(Acontext.getResources().getStringArray(R.array.ArrayIncome)[ii].split("\\|")[0].equals(Earning)){
						TvInfo.setText(TvInfo.getText()+"/"+Acontext.getResources().getStringArray(R.array.ArrayIncome)[ii].split("\\|")[1]);
						break;
					}
				}
			}

			TextView TvContent = holder.getContentView();
			
			TvContent.setTag(Content);
			
			TvContent.setText(Content);
			
			LinearLayout LlPic01 = holder.getPicLayoutOne();
			LinearLayout LlPic02 = holder.getPicLayoutTwo();
			LinearLayout LlPic03 = holder.getPicLayoutThree();
			LinearLayout LlPic04 = holder.getPicLayoutFour();
			
			LlPic01.setTag(MemberNo);
			LlPic02.setTag(MemberNo);
			LlPic03.setTag(MemberNo);
			LlPic04.setTag(MemberNo);
			
			// PicList is a JSON array of objects with pic_path. A length of 1 to 4 shows the
			// matching layout; 0 or more than 4 hides all four layouts.
			if(!PicList.equals(""))
			{
				JSONArray jsonArr = new JSONArray(PicList); 
				
				if(jsonArr.length()==1)//布满
				{
					// Filled with every path in the loop before any click can happen. Each
					// listener captures it, so the viewer gets the full list plus the tapped
					// index.
					final ArrayList<String> PicArray=new ArrayList<String>();
					
					LlPic01.setVisibility(View.VISIBLE);
					LlPic02.setVisibility(View.GONE);
					LlPic03.setVisibility(View.GONE);
					LlPic04.setVisibility(View.GONE);
					
					for(int i=0;i<jsonArr.length();i++)
					{
						JSONObject json = (JSONObject)jsonArr.opt(i);
						
						// Only in the one-picture layout is every "_100" removed from the path,
						// for example "a_100.jpg" becomes "a.jpg"; the other layouts use pic_path
						// as given.
						String sqs_picture_paths = json.getString("pic_path").toString().trim().replace("_100", "");
						
						PicArray.add(sqs_picture_paths);

						if(i==0)
						{
							ImageView iv = holder.getSinglePic();
							
							// The tag equals the path, which BindingImage's download callback
							// matches with findViewWithTag before setting the bitmap.
							iv.setTag(sqs_picture_paths);
							
							BindingImage(sqs_picture_paths,iv,MyApp,bu);
							
							// Opens ImageListView at index 0 with the full path list; the other
							// layouts pass the tapped picture's index.
							iv.setOnClickListener(new OnClickListener() {
								public void onClick(View v)
								{
									Intent intentClass = new Intent();
									intentClass.putStringArrayListExtra("ImageList", PicArray);
									intentClass.putExtra("Position", 0);
									intentClass.setClass(Acontext, ImageListView.class);
									((Activity)Acontext).startActivity(intentClass);
								}
							});
						}
					}
				}
				else if(jsonArr.length()==2)
				{
					final ArrayList<String> PicArray=new ArrayList<String>();
					
					LlPic01.setVisibility(View.GONE);
					LlPic02.setVisibility(View.VISIBLE);
					LlPic03.setVisibility(View.GONE);
					LlPic04.setVisibility(View.GONE);
					
					for(int i=0;i<jsonArr.length();i++)
					{
						JSONObject json = (JSONObject)jsonArr.opt(i);
						
						String sqs_picture_paths = json.getString("pic_path").toString().trim();
						
						PicArray.add(sqs_picture_paths);

						if(i==0)
						{
							ImageView iv = holder.getTwoPicFirst();
							
							iv.setTag(sqs_picture_paths);
							
							BindingImage(sqs_picture_paths,iv,MyApp,bu);
							
							iv.setOnClickListener(new OnClickListener() {
								public void onClick(View v)
								{
									Intent intentClass = new Intent();
									intentClass.putStringArrayListExtra("ImageList", PicArray);
									intentClass.putExtra("Position", 0);
									intentClass.setClass(Acontext, ImageListView.class);
									((Activity)Acontext).startActivity(intentClass);
								}
							});
						}
						else if(i==1)
						{
							ImageView iv = holder.getTwoPicSecond();
							
							iv.setTag(sqs_picture_paths);
							
							BindingImage(sqs_picture_paths,iv,MyApp,bu);
							
							iv.setOnClickListener(new OnClickListener() {
								public void onClick(View v)
								{
									Intent intentClass = new Intent();
									intentClass.putStringArrayListExtra("ImageList", PicArray);
									intentClass.putExtra("Position", 1);
									intentClass.setClass(Acontext, ImageListView.class);
									((Activity)Acontext).startActivity(intentClass);
								}
							});
						}
					}
				}
				else if(jsonArr.length()==3)
				{
					final ArrayList<String> PicArray=new ArrayList<String>();
					
					LlPic01.setVisibility(View.GONE);
					LlPic02.setVisibility(View.GONE);
					LlPic03.setVisibility(View.VISIBLE);
					LlPic04.setVisibility(View.GONE);
					
					for(int i=0;i<jsonArr.length();i++)
					{
						JSONObject json = (JSONObject)jsonArr.opt(i);
						
						String sqs_picture_paths = json.getString("pic_path").toString().trim();
						
						PicArray.add(sqs_picture_paths);

						if(i==0)
						{
							ImageView iv = holder.getThreePicFirst();
							
							iv.setTag(sqs_picture_paths);
							
							BindingImage(sqs_picture_paths,iv,MyApp,bu);
							
							iv.setOnClickListener(new OnClickListener() {
								public void onClick(View v)
								{
									Intent intentClass = new Intent();
									intentClass.putStringArrayListExtra("ImageList", PicArray);
									intentClass.putExtra("Position", 0);
									intentClass.setClass(Acontext, ImageListView.class);
									((Activity)Acontext).startActivity(intentClass);
								}
							});
						}
						else if(i==1)
						{
							ImageView iv = holder.getThreePicSecond();
							
							iv.setTag(sqs_picture_paths);
							
							BindingImage(sqs_picture_paths,iv,MyApp,bu);
							
							iv.setOnClickListener(new OnClickListener() {
								public void onClick(View v)
								{
									Intent intentClass = new Intent();
									intentClass.putStringArrayListExtra("ImageList", PicArray);
									intentClass.putExtra("Position", 1);
									intentClass.setClass(Acontext, ImageListView.class);
									((Activity)Acontext).startActivity(intentClass);
								}
							});
						}
						else if(i==2)
						{
							ImageView iv = holder.getThreePicThird();
							
							iv.setTag(sqs_picture_paths);
							
							BindingImage(sqs_picture_paths,iv,MyApp,bu);
							
							iv.setOnClickListener(new OnClickListener() {
								public void onClick(View v)
								{
									Intent intentClass = new Intent();
									intentClass.putStringArrayListExtra("ImageList", PicArray);
									intentClass.putExtra("Position", 2);
									intentClass.setClass(Acontext, ImageListView.class);
									((Activity)Acontext).startActivity(intentClass);
								}
							});
						}
					}
				}
				else if(jsonArr.length()==4)
				{
					final ArrayList<String> PicArray=new ArrayList<String>();
					
					LlPic01.setVisibility(View.GONE);
					LlPic02.setVisibility(View.GONE);
					LlPic03.setVisibility(View.GONE);
					LlPic04.setVisibility(View.VISIBLE);
					
					for(int i=0;i<jsonArr.length();i++)
					{
						JSONObject json = (JSONObject)jsonArr.opt(i);
						
						String sqs_picture_paths = json.getString("pic_path").toString().trim();
						
						PicArray.add(sqs_picture_paths);
						
						if(i==0)
						{
							ImageView iv = holder.getFourPicFirst();
							
							iv.setTag(sqs_picture_paths);
							
							BindingImage(sqs_picture_paths,iv,MyApp,bu);
							
							iv.setOnClickListener(new OnClickListener() {
								public void onClick(View v)
								{
									Intent intentClass = new Intent();
									intentClass.putStringArrayListExtra("ImageList", PicArray);
									intentClass.putExtra("Position", 0);
									intentClass.setClass(Acontext, ImageListView.class);
									((Activity)Acontext).startActivity(intentClass);
								}
							});
						}
						else if(i==1)
						{
							ImageView iv = holder.getFourPicSecond();
							
							iv.setTag(sqs_picture_paths);
							
							BindingImage(sqs_picture_paths,iv,MyApp,bu);
							
							iv.setOnClickListener(new OnClickListener() {
								public void onClick(View v)
								{
									Intent intentClass = new Intent();
									intentClass.putStringArrayListExtra("ImageList", PicArray);
									intentClass.putExtra("Position", 1);
									intentClass.setClass(Acontext, ImageListView.class);
									((Activity)Acontext).startActivity(intentClass);
								}
							});
						}
						else if(i==2)
						{
							ImageView iv = holder.getFourPicThird();
							
							iv.setTag(sqs_picture_paths);
							
							BindingImage(sqs_picture_paths,iv,MyApp,bu);
							
							iv.setOnClickListener(new OnClickListener() {
								public void onClick(View v)
								{
									Intent intentClass = new Intent();
									intentClass.putStringArrayListExtra("ImageList", PicArray);
									intentClass.putExtra("Position", 2);
									intentClass.setClass(Acontext, ImageListView.class);
									((Activity)Acontext).startActivity(intentClass);
								}
							});
						}
						else if(i==3)
						{
							ImageView iv = holder.getFourPicFourth();
							
							iv.setTag(sqs_picture_paths);
							
							BindingImage(sqs_picture_paths,iv,MyApp,bu);
							
							iv.setOnClickListener(new OnClickListener() {
								public void onClick(View v)
								{
									Intent intentClass = new Intent();
									intentClass.putStringArrayListExtra("ImageList", PicArray);
									intentClass.putExtra("Position", 3);
									intentClass.setClass(Acontext, ImageListView.class);
									((Activity)Acontext).startActivity(intentClass);
								}
							});
						}
					}
				}
				else
				{
					LlPic01.setVisibility(View.GONE);
					LlPic02.setVisibility(View.GONE);
					LlPic03.setVisibility(View.GONE);
					LlPic04.setVisibility(View.GONE);
				}
			}else{
				LlPic01.setVisibility(View.GONE);
				LlPic02.setVisibility(View.GONE);
				LlPic03.setVisibility(View.GONE);
				LlPic04.setVisibility(View.GONE);
			}
			
			LinearLayout LlTips =holder.getTipsLayout();
			
			// Both tags are the row's SyID; the later branches set their visibility and the
			// button's background and listener.
			LlTips.setTag(SyID);
			
			ImageButton IbSignUp = holder.getSignUpButton();
			
			IbSignUp.setTag(SyID);
			
			// Winner must be JSON object text; an empty object means no winner yet. Text that is
			// not an object, such as "" or "null", throws into the catch.
			JSONObject jo = new JSONObject(Winner);

			if(jo.length()>0){
				LlTips.setVisibility(View.GONE);
			}else{
				LlTips.setVisibility(View.VISIBLE);
			}
			
			// Expired (cNum zero or less): the tips area shows and the button gets the overdue
			// image with no listener.
			if(cNum<=0)
			{
				LlTips.setVisibility(View.VISIBLE);
				
				IbSignUp.setOnClickListener(null);
				IbSignUp.setBackgroundResource(R.drawable.choose_overdue);
			}
			else if(Join.equals("1"))
			{
				IbSignUp.setOnClickListener(null);
				IbSignUp.setBackgroundResource(R.drawable.sign_up);
			}
			else
			{
				IbSignUp.setBackgroundResource(R.drawable.btn_choose_me);
				IbSignUp.setOnClickListener(new OnClickListener() {
					public void onClick(View v)
					{
						// Posters cannot sign up to their own entry; a toast explains instead of
						// sending a request.
						if(isDb.getMemberNo().equals(MemberNo))
						{
							ToastUtil.show(Acontext, Acontext.getString(R.string.NoSignUpForMyself), Gravity.BOTTOM, 0, 0, 0);
						}
						else
						{
							// Message 0 shows the overlay before the thread starts, so the user
							// sees loading as soon as they tap.
							Message m=new Message();
							m.what=0;
							Hl.sendMessage(m);
							
							SignUpThread sut = new SignUpThread(SyID,position,Type,Diamonds,Sex); 
				    		sut.start();
						}
					}
				});
			}
			
			TextView TvSignNum = holder.getSignNumView();
			
			TvSignNum.setTag(SignNum);
			
			// Example: SignNum "3" of SyNumMax "10" shows "3/10". "10" of "10" shows "10/10" and
			// swaps the button to full with no listener, overriding the choose-me state set above.
			// "0" shows nothing. Non-numeric values throw into the catch.
			if(Integer.valueOf(SignNum)<Integer.valueOf(SyNumMax)&&Integer.valueOf(SignNum)>0)
			{
				TvSignNum.setText(SignNum+"/"+SyNumMax);
			}
			else if(Integer.valueOf(SignNum)>=Integer.valueOf(SyNumMax))
			{
				TvSignNum.setText(SignNum+"/"+SyNumMax);
				
				IbSignUp.setOnClickListener(null);
				IbSignUp.setBackgroundResource(R.drawable.choose_full);
			}
			else
			{
				TvSignNum.setText("");
			}
			
			TextView TvIntegral = holder.getIntegralView();
			
			TvIntegral.setTag(Diamonds);
			
			// Three spans by character offset: the prefix at 12sp, Diamonds at 16sp, the rest at
			// 12sp. Example: a 2-character prefix and "50" give [0,2) 12sp, [2,4) 16sp, [4,end)
			// 12sp. The true argument makes the sizes dip.
			SpannableString spannableString = null;
			if(Type.equals("1"))
			{
				 spannableString = new SpannableString(Acontext.getString(R.string.Seek)+Diamonds+"\n"+Acontext.getString(R.string.EnjoyValue));  
			     spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, Acontext.getString(R.string.Seek).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
				 spannableString.setSpan(new AbsoluteSizeSpan(16, true), Acontext.getString(R.string.Seek).length(), Acontext.getString(R.string.Seek).length()+Diamonds.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
				 spannableString.setSpan(new AbsoluteSizeSpan(12, true), Acontext.getString(R.string.Seek).length()+Diamonds.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			else
			{
				 spannableString = new SpannableString(Acontext.getString(R.string.UnSeek)+Diamonds+"\n"+Acontext.getString(R.string.EnjoyValue));  
			     spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, Acontext.getString(R.string.UnSeek).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
				 spannableString.setSpan(new AbsoluteSizeSpan(16, true), Acontext.getString(R.string.UnSeek).length(), Acontext.getString(R.string.UnSeek).length()+Diamonds.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
				 spannableString.setSpan(new AbsoluteSizeSpan(12, true), Acontext.getString(R.string.UnSeek).length()+Diamonds.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			TvIntegral.setText(spannableString);
			// A Diamonds value of "0" hides the reward text entirely.
			if (Diamonds.equals("0")){
				TvIntegral.setVisibility(View.GONE);
			}else{
				TvIntegral.setVisibility(View.VISIBLE);
			}			
			
			TextView TvType = holder.getTypeView();
			
			// FySex "1" or "2" limits sign-up to that sex: a user whose sex differs gets the
			// do-not-sign-up image and no listener. Any other FySex allows both and only shows the
			// mixed icon.
			if(FySex.equals("1"))
			{
				TvType.setBackgroundResource(R.drawable.meet_man_img);
				if(isDb.getSex().equals(FySex))
				{
					IbSignUp.setVisibility(View.VISIBLE);
				}
				else
				{
					IbSignUp.setBackgroundResource(R.drawable.meet_do_not_sign_up);
							
					IbSignUp.setOnClickListener(null);
				}
			}
			else if(FySex.equals("2")){
				TvType.setBackgroundResource(R.drawable.meet_woman_img);
				if(isDb.getSex().equals(FySex))
				{
					IbSignUp.setVisibility(View.VISIBLE);
				}
				else
				{
					IbSignUp.setBackgroundResource(R.drawable.meet_do_not_sign_up);
							
					IbSignUp.setOnClickListener(null);
				}
			}
			else{
				TvType.setBackgroundResource(R.drawable.meet_woman_man_img);
					
				IbSignUp.setVisibility(View.VISIBLE);
			}
			
			// The poster's own row always ends with the do-not-sign-up image and no listener,
			// whatever the earlier steps set.
			if (!isDb.getMemberNo().equals(MemberNo))
			{
				IbSignUp.setVisibility(View.VISIBLE);
			}
			else
			{
				IbSignUp.setBackgroundResource(R.drawable.meet_do_not_sign_up);
				
				IbSignUp.setOnClickListener(null);
			}
			
			LinearLayout LlInfo = holder.getWinnerLayout();

			// A row with no winner shows the countdown; a row with a winner shows the winner's
			// name and photo instead.
			JSONObject jo01 = new JSONObject(Winner);
			
			if(jo01.length()==0)
			{
				LlInfo.setVisibility(View.GONE);
				
				TimeTextView tvTime = holder.getTimeView();
				
				tvTime.setTag(EndTime);
				
				tvTime.SetTvOut(tvTime);
				// The countdown view is given both itself and the sign-up button.
				tvTime.SetIbOut(IbSignUp);
				tvTime.setVisibility(View.VISIBLE);
				
				if(cNum>0)
				{	
					// Splits cNum into days, hours, minutes and seconds. Example: 93,784,000 ms
					// gives {1, 2, 3, 4}.
					long[] times = new long []{
				            cNum / (1000 * 60 * 60 * 24),
				            cNum % (1000 * 60 * 60 * 24) / (1000 * 60 * 60),
				            cNum % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) / (1000 * 60),
				            cNum % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) % (1000 * 60) / 1000
				    }; 

					tvTime.setTimes(times);
					// run() is called only when the view reports it is not running, so rebinding a
					// recycled row does not start a second run.
					if (! tvTime.isRun()) {
						tvTime.run();
					}
				}
				else
				{
					// Expired: zeroed times, setRun(false) and a hidden timer, with the button
					// forced to the overdue image.
					long[] times = new long []{
							0,
							0,
							0,
							0
					}; 
					
					tvTime.setRun(false);
					tvTime.setTimes(times);
					
					tvTime.setVisibility(View.INVISIBLE);

					IbSignUp.setVisibility(View.VISIBLE);
					IbSignUp.setBackgroundResource(R.drawable.choose_overdue);
				}
			}
			else
			{
				// A winner exists: the tips area hides and the button shows the ended image with
				// no listener.
				LlTips.setVisibility(View.GONE);
				
				IbSignUp.setBackgroundResource(R.drawable.choose_end);
				IbSignUp.setOnClickListener(null);
				
				// getString throws if login_name or large_photo_info is missing from the winner
				// object.
				String WinnerNickName = jo01.getString("login_name").toString();
				
				TextView TvWinner = holder.getWinnerNameView();
				
				TvWinner.setTag(TvWinner);
				
				TvWinner.setText(WinnerNickName);
				
				String WinnerLargePhoto = jo01.getString("large_photo_info").toString();
				
				LlInfo.setVisibility(View.VISIBLE);
				
				// The winner photo view reuses the IvPic variable; the poster avatar was already
				// fully bound above.
				IvPic=holder.getWinnerPhotoView();
				
				IvPic.setTag(WinnerLargePhoto);
				if (WinnerLargePhoto.toString().trim().equals("")||WinnerLargePhoto.toString().trim().equals("null"))
				{	
					IvPic.setBackgroundResource(R.drawable.default_picture);
				}
				else
				{
					// Same extension rule as the poster avatar, inverted: paths without .jpg,
					// .jpeg, .png or .PNG keep the placeholder, and the others are downloaded into
					// the background.
					if(!WinnerLargePhoto.toString().trim().equals("")&&WinnerLargePhoto.toString().trim().indexOf(".jpg")==-1&&WinnerLargePhoto.toString().trim().indexOf(".jpeg")==-1&&WinnerLargePhoto.toString().trim().indexOf(".png")==-1&&WinnerLargePhoto.toString().trim().indexOf(".PNG")==-1){
						IvPic.setBackgroundResource(R.drawable.default_picture);
					}else{
						IvPic.setBackgroundResource(R.drawable.default_picture);
						
						if (mDownloader == null)
						mDownloader = new ImageDownloader(Acontext);	
						
						mDownloader.downloadBackground(WinnerLargePhoto, IvPic, MyApp.GetRootFilePath()+MyApp.GetFilePath() + MyApp.GetImage(),
								(Activity) Acontext,new OnImageDownload() {

									@Override
									public void onDownloadSucc(Bitmap bitmap, String url, ImageView iv) {
										ImageView adsImage = (ImageView) LvData.findViewWithTag(url);
										if (adsImage != null) {
											adsImage.setBackground(BitmapUtil.toDrawable(bitmap));
											adsImage.setTag("");
										}
									}
						});
					}
				}
				IvPic.setImageResource(R.drawable.winner_bg);
			}
			
			LinearLayout LlTips2 =holder.getJoinLayout();
			
			LlTips2.setTag(SyID);
			
			// An empty joiner array hides both tip areas. With a winner, neither area changes
			// here, so LlTips keeps the GONE set in the winner branch.
			JSONArray jsonArr = new JSONArray(JoinStr); 
			if(jsonArr.length()==0)
			{
				LlTips.setVisibility(View.GONE);
				LlTips2.setVisibility(View.GONE);
			}
			else
			{
				if(jo01.length()==0)
				{
					LlTips.setVisibility(View.VISIBLE);
					LlTips2.setVisibility(View.VISIBLE);
					
					// Fills up to six avatar slots by index; entries after index 5 are ignored.
					// Each slot hides all slots after it, so the visible count ends as the smaller
					// of n and 6. Example: 3 joiners leave slots 1 to 3 visible and 4 to 6 gone.
					for(int i=0;i<jsonArr.length();i++)
					{
						JSONObject json = (JSONObject)jsonArr.opt(i);

						ImageView iv01 = holder.getJoinAvatar1();
						ImageView iv02 = holder.getJoinAvatar2();
						ImageView iv03 = holder.getJoinAvatar3();
						ImageView iv04 = holder.getJoinAvatar4();
						ImageView iv05 = holder.getJoinAvatar5();
						ImageView iv06 = holder.getJoinAvatar6();
						
						if(i==0)
						{
							// Tagged with the photo URL so the shared download callback finds this
							// slot; empty URLs keep default_picture and start no download.
							iv01.setTag(json.getString("large_photo_info").toString().trim());

							iv01.setBackgroundResource(R.drawable.default_picture);
							
							if(!json.getString("large_photo_info").toString().trim().equals("")){
								if (mDownloader == null)
									mDownloader = new ImageDownloader(Acontext);	

								mDownloader.downloadBackground(json.getString("large_photo_info").toString().trim(), iv01, MyApp.GetRootFilePath()+MyApp.GetFilePath() + MyApp.GetImage(),
										(Activity) Acontext,new OnImageDownload() {

											@Override
											public void onDownloadSucc(Bitmap bitmap, String url, ImageView iv) {
												ImageView adsImage = (ImageView) LvData.findViewWithTag(url);
												if (adsImage != null) {
													adsImage.setBackground(BitmapUtil.toDrawable(bitmap));
													adsImage.setTag("");
												}
											}
								});
							}
							
							iv01.setImageResource(R.drawable.bg_yuan);
							
							iv01.setVisibility(View.VISIBLE);
							iv02.setVisibility(View.GONE);
							iv03.setVisibility(View.GONE);
							iv04.setVisibility(View.GONE);
							iv05.setVisibility(View.GONE);
							iv06.setVisibility(View.GONE);
						}
						else if(i==1)
						{
							iv02.setTag(json.getString("large_photo_info").toString().trim());

							iv02.setBackgroundResource(R.drawable.default_picture);
							
							if(!json.getString("large_photo_info").toString().trim().equals("")){
								if (mDownloader == null)
									mDownloader = new ImageDownloader(Acontext);	

								mDownloader.downloadBackground(json.getString("large_photo_info").toString().trim(), iv02, MyApp.GetRootFilePath()+MyApp.GetFilePath() + MyApp.GetImage(),
										(Activity) Acontext,new OnImageDownload() {

											@Override
											public void onDownloadSucc(Bitmap bitmap, String url, ImageView iv) {
												ImageView adsImage = (ImageView) LvData.findViewWithTag(url);
												if (adsImage != null) {
													adsImage.setBackground(BitmapUtil.toDrawable(bitmap));
													adsImage.setTag("");
												}
											}
								});
							}
							
							iv02.setImageResource(R.drawable.bg_yuan);
							
							iv02.setVisibility(View.VISIBLE);
							iv03.setVisibility(View.GONE);
							iv04.setVisibility(View.GONE);
							iv05.setVisibility(View.GONE);
							iv06.setVisibility(View.GONE);
						}
						else if(i==2)
						{
							iv03.setTag(json.getString("large_photo_info").toString().trim());

							iv03.setBackgroundResource(R.drawable.default_picture);
							
							if(!json.getString("large_photo_info").toString().trim().equals("")){
								if (mDownloader == null)
									mDownloader = new ImageDownloader(Acontext);	

								mDownloader.downloadBackground(json.getString("large_photo_info").toString().trim(), iv03, MyApp.GetRootFilePath()+MyApp.GetFilePath() + MyApp.GetImage(),
										(Activity) Acontext,new OnImageDownload() {

											@Override
											public void onDownloadSucc(Bitmap bitmap, String url, ImageView iv) {
												ImageView adsImage = (ImageView) LvData.findViewWithTag(url);
												if (adsImage != null) {
													adsImage.setBackground(BitmapUtil.toDrawable(bitmap));
													adsImage.setTag("");
												}
											}
								});
							}
							
							iv03.setImageResource(R.drawable.bg_yuan);
							
							iv03.setVisibility(View.VISIBLE);
							iv04.setVisibility(View.GONE);
							iv05.setVisibility(View.GONE);
							iv06.setVisibility(View.GONE);
						}
						else if(i==3)
						{
							iv04.setTag(json.getString("large_photo_info").toString().trim());

							iv04.setBackgroundResource(R.drawable.default_picture);
							
							if(!json.getString("large_photo_info").toString().trim().equals("")){
								if (mDownloader == null)
									mDownloader = new ImageDownloader(Acontext);	

								mDownloader.downloadBackground(json.getString("large_photo_info").toString().trim(), iv04, MyApp.GetRootFilePath()+MyApp.GetFilePath() + MyApp.GetImage(),
										(Activity) Acontext,new OnImageDownload() {

											@Override
											public void onDownloadSucc(Bitmap bitmap, String url, ImageView iv) {
												ImageView adsImage = (ImageView) LvData.findViewWithTag(url);
												if (adsImage != null) {
													adsImage.setBackground(BitmapUtil.toDrawable(bitmap));
													adsImage.setTag("");
												}
											}
								});
							}
							
							iv04.setImageResource(R.drawable.bg_yuan);
							
							iv04.setVisibility(View.VISIBLE);
							iv05.setVisibility(View.GONE);
							iv06.setVisibility(View.GONE);
						}
						else if(i==4)
						{
							iv05.setTag(json.getString("large_photo_info").toString().trim());

							iv05.setBackgroundResource(R.drawable.default_picture);
							
							if(!json.getString("large_photo_info").toString().trim().equals("")){
								if (mDownloader == null)
									mDownloader = new ImageDownloader(Acontext);	

								mDownloader.downloadBackground(json.getString("large_photo_info").toString().trim(), iv05, MyApp.GetRootFilePath()+MyApp.GetFilePath() + MyApp.GetImage(),
										(Activity) Acontext,new OnImageDownload() {

											@Override
											public void onDownloadSucc(Bitmap bitmap, String url, ImageView iv) {
												ImageView adsImage = (ImageView) LvData.findViewWithTag(url);
												if (adsImage != null) {
													adsImage.setBackground(BitmapUtil.toDrawable(bitmap));
													adsImage.setTag("");
												}
											}
								});
							}
							
							iv05.setImageResource(R.drawable.bg_yuan);
							
							iv05.setVisibility(View.VISIBLE);
							iv06.setVisibility(View.GONE);
						}
						else if(i==5)
						{
							iv06.setTag(json.getString("large_photo_info").toString().trim());

							iv06.setBackgroundResource(R.drawable.default_picture);
							
							if(!json.getString("large_photo_info").toString().trim().equals("")){
								if (mDownloader == null)
									mDownloader = new ImageDownloader(Acontext);	

								mDownloader.downloadBackground(json.getString("large_photo_info").toString().trim(), iv06, MyApp.GetRootFilePath()+MyApp.GetFilePath() + MyApp.GetImage(),
										(Activity) Acontext,new OnImageDownload() {

											@Override
											public void onDownloadSucc(Bitmap bitmap, String url, ImageView iv) {
												ImageView adsImage = (ImageView) LvData.findViewWithTag(url);
												if (adsImage != null) {
													adsImage.setBackground(BitmapUtil.toDrawable(bitmap));
													adsImage.setTag("");
												}
											}
								});
							}
							
							iv06.setImageResource(R.drawable.bg_yuan);
							
							iv06.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			
			LinearLayout Ll =holder.getItemLayout();
			
			Ll.setTag(SyID);
			
			// Opens EnjoyDetail with the SyID, the position, the whole HashMapData list (an
			// ArrayList of HashMaps, so Serializable) and the poster's MemberNo.
			Ll.setOnClickListener(new OnClickListener() {
				public void onClick(View v)
				{
					Intent intentClass = new Intent();

					intentClass.putExtra("SyID", SyID);
					intentClass.putExtra("Position", position);
					intentClass.putExtra("HashMapData",HashMapData);
					intentClass.putExtra("MemberNo", MemberNo);
					intentClass.setClass(Acontext,EnjoyDetail.class);
					((Activity)Acontext).startActivity(intentClass);
				}
			});
		}
		catch(Exception e)	
		{
			 errorLogger.report(e.toString().trim(),Acontext);
			 // A ListView needs a non-null view from getView, so a failure before inflation still
			 // inflates an unbound row with a fresh holder.
			 if(convertView==null)
			 {
				 convertView = Linflater.inflate(R.layout.myenjoyjoinlistview, parent, false);
				 convertView.setTag(new ListItemHolder(convertView));
			 }
		}
		// Any exception skips the rest of the binding and returns convertView as it stands at that
		// point, or an empty row if none was made yet.
		return convertView;
	}
	
	/**
	 * Replaces the backing list and notifies the view, so getCount and getView read the new rows
	 * on the next layout.
	 */
	public void SetHashMap(
			ArrayList<HashMap<String, Object>> array) {
		HashMapData = array;
		// Without this notification, the list view keeps a stale row count against the new data.
		notifyDataSetChanged(); // 重要，更新界面
	}
	
	/**
	 * Builds a new list from ListItems: every key is copied trimmed, and only the row at
	 * tabposition gets SignNum plus one, Join "1" and "[" + JoinDefault + "]". A missing key or
	 * non-numeric SignNum stops the copy, and the rows finished so far are returned.
	 */
	private ArrayList<HashMap<String, Object>> HmapJoin(int tabposition, ArrayList<HashMap<String, Object>> ListItems, String JoinDefault){
		
		ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
		
		try{
		for(int i=0;i<ListItems.size();i++){
			
			HashMap<String, Object> map = new HashMap<String, Object>(); 
			
			if(tabposition==i)
			{
				// Example: SignNum "5" at tabposition becomes "6".
				map.put("SignNum", String.valueOf(Integer.valueOf(ListItems.get(i).get("SignNum").toString().trim())+1));
				map.put("Join", "1");
				map.put("JoinStr", "["+JoinDefault+"]");
			}
			else
			{
				map.put("SignNum", ListItems.get(i).get("SignNum").toString().trim());
				map.put("Join", ListItems.get(i).get("Join").toString().trim());
				map.put("JoinStr", ListItems.get(i).get("JoinStr").toString().trim());
			}
				
			map.put("SyID", ListItems.get(i).get("SyID").toString().trim());
			map.put("SyPxID", ListItems.get(i).get("SyPxID").toString().trim());
			map.put("SyNumMax", ListItems.get(i).get("SyNumMax").toString().trim());
			map.put("Content", ListItems.get(i).get("Content").toString().trim());
			map.put("Class", ListItems.get(i).get("Class").toString().trim());
			map.put("Type", ListItems.get(i).get("Type").toString().trim());
			map.put("Diamonds", ListItems.get(i).get("Diamonds").toString().trim());
			map.put("FySex", ListItems.get(i).get("FySex").toString().trim());
			map.put("AddTime", ListItems.get(i).get("AddTime").toString().trim());
			map.put("EndTime", ListItems.get(i).get("EndTime").toString().trim());
			map.put("Status", ListItems.get(i).get("Status").toString().trim());
			map.put("MemberNo", ListItems.get(i).get("MemberNo").toString().trim());
			map.put("NickName", ListItems.get(i).get("NickName").toString().trim());
			map.put("Sex", ListItems.get(i).get("Sex").toString().trim());
			map.put("DiamondLetter", ListItems.get(i).get("DiamondLetter").toString().trim());
			map.put("LargePhoto", ListItems.get(i).get("LargePhoto").toString().trim());
			
			map.put("BirthYear", ListItems.get(i).get("BirthYear").toString().trim());
			map.put("Height", ListItems.get(i).get("Height").toString().trim());
			map.put("Earning", ListItems.get(i).get("Earning").toString().trim());
			map.put("Province", ListItems.get(i).get("Province").toString().trim());
			map.put("VipLevel", ListItems.get(i).get("VipLevel").toString().trim());
			
			map.put("PicList", ListItems.get(i).get("PicList").toString().trim());
			
			map.put("Winner", ListItems.get(i).get("Winner").toString().trim());
			
			map.put("TagName", ListItems.get(i).get("TagName").toString().trim());
			map.put("TagZs", ListItems.get(i).get("TagZs").toString().trim());
			
			listItems.add(map);
		}
		}catch(Exception e)	{
			 errorLogger.report(e.toString().trim(),Acontext);
		}
		
		return listItems;
	}
	
	/**
	 * For each of the six static lists that is not null, finds the row whose SyID equals syId. It
	 * rebuilds that list through HmapJoin with the new joiner text, stores the result back and
	 * sets that class's IsRefresh to true.
	 */
	private void UpdateJoinData(String JoinStr,String syId){
		try	{
			ArrayList<HashMap<String, Object>> listItems2;
			ArrayList<HashMap<String, Object>> listItems02;
			
			String ID = syId;
			int int_position;
			
			if(Enjoy.ListItems!=null)
			{
				listItems02=Enjoy.ListItems;
				int_position=-1;
				
				// The loop does not break, so if SyID appears twice, the last match is the row
				// that gets updated.
				for(int i=0;i<listItems02.size();i++)
				{
					if(ID.equals(listItems02.get(i).get("SyID").toString().trim())){
						int_position=i;
					}
				}
			
				if(int_position>=0)
				{
					listItems2 = HmapJoin(int_position, listItems02, JoinStr);
					
					// An empty result leaves that list and its IsRefresh flag untouched.
					if(listItems2.size()>0)
					{
						Enjoy.ListItems = listItems2;
						Enjoy.IsRefresh=true;
					}
				}
			}
			
			if(Reward.ListItems!=null)
			{
				listItems02=Reward.ListItems;
				int_position=-1;
				
				for(int i=0;i<listItems02.size();i++)
				{
					if(ID.equals(listItems02.get(i).get("SyID").toString().trim())){
						int_position=i;
					}
				}
			
				if(int_position>=0){
					listItems2 = HmapJoin(int_position, listItems02, JoinStr);
					
					if(listItems2.size()>0){
						Reward.ListItems = listItems2;
						Reward.IsRefresh=true;
					}
				}
			}
			
			if(SeekReward.ListItems!=null)
			{
				listItems02=SeekReward.ListItems;
				int_position=-1;
				
				for(int i=0;i<listItems02.size();i++)
				{
					if(ID.equals(listItems02.get(i).get("SyID").toString().trim())){
						int_position=i;
					}
				}
			
				if(int_position>=0){
					listItems2 = HmapJoin(int_position, listItems02, JoinStr);
					
					if(listItems2.size()>0){
						SeekReward.ListItems = listItems2;
						SeekReward.IsRefresh=true;
					}
				}
			}
			
			if(RewardJoin.ListItems!=null)
			{
				listItems02=RewardJoin.ListItems;
				int_position=-1;
				
				for(int i=0;i<listItems02.size();i++)
				{
					if(ID.equals(listItems02.get(i).get("SyID").toString().trim())){
						int_position=i;
					}
				}
			
				if(int_position>=0){
					listItems2 = HmapJoin(int_position, listItems02, JoinStr);
					
					if(listItems2.size()>0){
						RewardJoin.ListItems = listItems2;
						RewardJoin.IsRefresh=true;
					}
				}
			}
			
			if(MyEnjoy.ListItems!=null)
			{
				listItems02=MyEnjoy.ListItems;
				int_position=-1;
				
				for(int i=0;i<listItems02.size();i++)
				{
					if(ID.equals(listItems02.get(i).get("SyID").toString().trim())){
						int_position=i;
					}
				}
			
				if(int_position>=0){
					listItems2 = HmapJoin(int_position, listItems02, JoinStr);
					
					if(listItems2.size()>0){
						MyEnjoy.ListItems = listItems2;
						MyEnjoy.IsRefresh=true;
					}
				}
			}
			
			if(MyEnjoyJoin.ListItems!=null)
			{
				listItems02=MyEnjoyJoin.ListItems;
				int_position=-1;
				
				for(int i=0;i<listItems02.size();i++)
				{
					if(ID.equals(listItems02.get(i).get("SyID").toString().trim())){
						int_position=i;
					}
				}
			
				if(int_position>=0){
					listItems2 = HmapJoin(int_position, listItems02, JoinStr);
					
					if(listItems2.size()>0){
						MyEnjoyJoin.ListItems = listItems2;
						MyEnjoyJoin.IsRefresh=true;
					}
				}
			}
		} catch (Exception e) {
			 errorLogger.report(e.toString().trim(),Acontext);
		}
	}
	
	/**
	 * Runs on SignUpThread. It posts member_no, sex and sy_id to the sign-up URL and always ends
	 * by sending one message to Hl: the result code, or 1 from the catch block so the overlay
	 * closes.
	 */
	private void SignUp(String SyID,int Position,String Type,String Diamonds,String Sex)
	{
		try	{
			Message m=new Message();
			UrlPara sp=new UrlPara();
			HttpPoster hp =new HttpPoster(Acontext);
			UserPreferences isDb=new UserPreferences(Acontext,"UserInfo");
			String Url=sp.getSignUpUrl();
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("member_no",isDb.getMemberNo()));//当前用户编号
			params.add(new BasicNameValuePair("sex",isDb.getSex()));//当前用户性别，1：男，2：女
			params.add(new BasicNameValuePair("sy_id",SyID));//当前悬赏编号
			// The reply is compared first with the literal strings "0" and "500"; anything else
			// must be JSON of the form {"state":{"code":...,"msg":...}}.
			String result=hp.post(params, Url,"UTF-8",0);

			if(result.equals("0"))
			{
				m.what=1;
			}
			else if(result.equals("500"))
			{
				m.what=2;
			}
			else
			{
				JSONObject jo = new JSONObject(result);  
				// jo.get("state") throws if the key is absent, and the cast fails if it is not an
				// object; both go to the catch, which sends 1.
				JSONObject jsonArr = (JSONObject)jo.get("state"); 

				String Code=jsonArr.getString("code").toString().trim();
				String msg=jsonArr.getString("msg").toString().trim();

				if(Code.equals("0")){
					m.what=3;
					// ErrorMsg is assigned before sendMessage, so the handler reads this
					// response's text.
					ErrorMsg=msg;
				}
				else if(Code.equals("2")){
					m.what=5;
					ErrorMsg=msg;
				}
				else if(Code.equals("-1")){
					m.what=6;
					ErrorMsg=msg;
				}
				else if(Code.equals("-2")){
					m.what=7;
					ErrorMsg=msg;
				}
				else{
					// Success data travels in the message bundle, not in fields, so the handler
					// knows which row and SyID to update.
					Bundle data = new Bundle();
					data.putString("ListSyID", SyID);
					data.putInt("Position", Position);
					data.putString("ListType", Type);
					data.putString("ListDiamonds", Diamonds);
					data.putString("ListSex", Sex);
					data.putString("ListMsg", msg);
					m.setData(data);
					m.what=4;
				}
			}
			Hl.sendMessage(m);
		} catch (Exception e) {
			 errorLogger.report(e.toString().trim(),Acontext);
			 // The catch block sends 1, so the overlay shown by message 0 does not stay on screen.
			 Hl.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Shows one post picture. The cache file path is the image folder plus the name
	 * FileNameGenerator makes from the URL. When that file exists it is shown through the image
	 * loader; otherwise ImageDownloader fetches the URL into the same folder.
	 */
	private void BindingImage(final String ImagePath,final ImageView imageView,final MyApplication wrapperApp,BitmapUtil bu)
	{
		try{
			String imagePathMd5 = FileNameGenerator.getInstance().generate(ImagePath);
			String bookCoverPath = wrapperApp.GetRootFilePath()+wrapperApp.GetFilePath()+wrapperApp.GetImage() + imagePathMd5;
			
			ImageCache ic=new ImageCache(Acontext);
			
			// Preload is set first, so a recycled view does not keep showing the previous row's
			// picture while the new one loads.
			imageView.setImageResource(R.drawable.preload);
			if(!ic.exists(bookCoverPath))	
			{
				if (mDownloader == null)
					mDownloader = new ImageDownloader(Acontext);	
				mDownloader.download(ImagePath, imageView, wrapperApp.GetRootFilePath()+wrapperApp.GetFilePath() + wrapperApp.GetImage(),
						(Activity) Acontext,new OnImageDownload() {

				@Override
				public void onDownloadSucc(Bitmap bitmap, String url, ImageView iv) {
					// Unlike the avatar callbacks, this one sets the image bitmap. It applies only
					// if a view in the list still carries this URL as its tag, and then clears the
					// tag to "".
					ImageView adsImage = (ImageView) LvData.findViewWithTag(url);
					if (adsImage != null) {
						adsImage.setImageBitmap(bitmap);
						adsImage.setTag("");
					}
				}
			});
			}
			else
			{
				mImageLoader.displayImage("file://" + bookCoverPath, imageView,options);
			}
		}catch(Exception e){
			
			errorLogger.report(e.toString().trim(),Acontext);
    		
		}
	}
	
	/**
	 * Drives the loading overlay held in SeekReward's static fields. true shows it at full opacity
	 * with StrMsg and starts the animation; false hides it and stops the animation 500 ms later.
	 * Any failure, such as those fields not being set, is only reported.
	 */
	private void LoadingTip(Boolean status,String StrMsg){
		try{
			if(status){
				// Alpha 255 restores a fully opaque background before the overlay becomes visible.
				SeekReward.RlLoading.getBackground().setAlpha(255);
				SeekReward.RlLoading.setVisibility(View.VISIBLE);
				SeekReward.TvText.setText(StrMsg);
				LoadingAnimator.start(SeekReward.IvLoading);
			}else{
				Runnable r = new Runnable() {
		    		@Override
		    		public void run() {
		    			SeekReward.RlLoading.setVisibility(View.GONE);
		    			LoadingAnimator.stop(SeekReward.IvLoading);
		    		}
		    	};
		    	// The delay is posted on Hl, so the hide and the animation stop run on the
		    	// handler's thread 500 ms later.
		    	Hl.postDelayed(r, 500);
			}
		}catch(Exception e)	{
			 errorLogger.report(e.toString().trim(),Acontext);
		}
	}
}
