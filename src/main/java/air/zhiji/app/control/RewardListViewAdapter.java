/*
 * Binds reward entries into rows of a pull-to-refresh list and runs each entry's sign-up request.
 * Each entry is a HashMap of string fields. getView fills a recycled ViewHolder5 row with the
 * poster's avatar and profile, tags, up to four pictures, price, sign-up button state, countdown
 * or winner, and up to six sign-up avatars. Tapping an enabled button sends message 0 to show the
 * loading layer on Reward, then starts a SignUpThread, whose SignUp call posts to the server and
 * sends a result code to messageHandler on the UI thread. Code 4 rebuilds the entry's JoinStr with
 * the current user in front, and UpdateJoinData copies it into the static ListItems of six
 * screens. Images come from ImageDownloader, matched back to their views by URL tag through
 * LvData, or from the file cache through ImageLoader.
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
import air.zhiji.app.model.ViewHolder5;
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

public class RewardListViewAdapter extends BaseAdapter{
	
	/**
	 * Used for inflation, resources, preferences and for starting activities. Many paths cast it
	 * to Activity, so it must be an Activity context.
	 */
	private Context Acontext;
	/** The inflater used to inflate all views */
	private LayoutInflater Linflater;
	/**TagList**/
	private TagListAdapter TagAdapter;
	/**
	 * Created lazily the first time an avatar or picture needs downloading, then shared by every
	 * row for the life of the adapter.
	 */
	private ImageDownloader mDownloader;
	/**
	 * Applied only when a cached file is shown through mImageLoader: an empty URI or a failed
	 * decode shows the no-picture drawable, and RGB_565 uses two bytes per pixel instead of four.
	 */
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	//错误处理
	private ErrorReporter errorLogger=new ErrorReporter();
	/**
	 * Written by SignUp on the worker thread just before it sends message 3, 5, 6 or 7. Codes 3, 6
	 * and 7 then read it on the UI thread as the alert text. The sendMessage/handleMessage
	 * hand-off orders the write before the read.
	 */
	private String ErrorMsg = "";
	/**
	 * Each row map needs the keys SyID, SyPxID, SyNumMax, Content, Class, SignNum, Type, Diamonds,
	 * Join, FySex, AddTime, EndTime, Status, MemberNo, NickName, Sex, DiamondLetter, LargePhoto,
	 * BirthYear, Height, Earning, Province, VipLevel, PicList, Winner, JoinStr, TagName and TagZs.
	 * getView and the code-4 handler read them by these names. getCount reads its size, so it must
	 * not be null while the list is shown.
	 */
	private ArrayList<HashMap<String, Object>> HashMapData = null;
	/**
	 * Download callbacks search this list view for a child whose tag equals the finished URL. The
	 * view passed to the downloader may have been recycled by then.
	 */
	private PullToRefreshListView LvData;
	/**
	 * Keeps the caller's list reference rather than a copy, so changes the caller makes to that
	 * list appear after the next notifyDataSetChanged.
	 */
	public RewardListViewAdapter(Context context,ArrayList<HashMap<String, Object>> HashMapData,PullToRefreshListView LvDataInput){
		Linflater = LayoutInflater.from(context);
	    Acontext = context;
	    this.HashMapData = HashMapData;
	    LvData = LvDataInput;
	    options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
				.showImageOnFail(R.drawable.friends_sends_pictures_no)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	    // Initialises the ImageLoader singleton with default settings from this context. This must
	    // happen before BindingImage calls displayImage.
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(Acontext).build();
	    ImageLoader.getInstance().init(config);
        mImageLoader=ImageLoader.getInstance();
	}
	/**
	 * 设置数据
	 * @param HashMapDataInput
	 */
	public void SetHashMap(ArrayList<HashMap<String, Object>> HashMapDataInput){
		// Swaps in the caller's list as-is. Rows are rebuilt only through the notifyDataSetChanged
		// that follows, which makes the list call getView again.
		HashMapData = HashMapDataInput;
		//刷新Adapter
		notifyDataSetChanged(); 
	}
	@Override
	 public int getCount() {
		// The row count is the size of the current list. A list set to null through SetHashMap
		// makes this throw.
		return HashMapData.size();
	 }
	 /**
	  * Rows are not exposed through getItem or getItemId: every row returns null and id 0. getView
	  * reads HashMapData by position directly instead.
	  */
	 @Override
	 public Object getItem(int arg0) {
		return null;
	 }
	 
	 @Override
	 public long getItemId(int arg0) {
		 return 0;
	 }
	/**
	* 复制列表，并把指定位置的悬赏标记为已报名
	* */
	private ArrayList<HashMap<String, Object>> HmapJoin(int Position,ArrayList<HashMap<String, Object>> ListItems,String JoinStr){
		// Builds a new list instead of changing the old one. Every field of every row is copied
		// through toString().trim(), so a missing key throws NullPointerException. That exception
		// is logged and the rows copied so far are returned: a failure on row 3 gives back rows 0
		// to 2. Callers only check that the result is non-empty.
		ArrayList<HashMap<String, Object>> ListItemTmp = new ArrayList<HashMap<String, Object>>();
		try{
			for(int j=0;j<ListItems.size();j++){
				HashMap<String, Object> HashOne = new HashMap<String, Object>();
				// Only the matched row changes: SignNum goes up by one (for example "4" becomes
				// "5"), Join becomes "1", and the bracket-less JoinStr passed in is wrapped into a
				// JSON array string.
				if(Position==j){
					// SignNum must be an integer string, or Integer.valueOf throws and the copy
					// stops at this row.
					HashOne.put("SignNum", String.valueOf(Integer.valueOf(ListItems.get(j).get("SignNum").toString().trim())+1));
					HashOne.put("Join", "1");
					HashOne.put("JoinStr", "["+JoinStr+"]");
				}else{
					// Unmatched rows keep their sign-up count, join flag and sign-up JSON
					// unchanged, only trimmed.
					HashOne.put("SignNum", ListItems.get(j).get("SignNum").toString().trim());
					HashOne.put("Join", ListItems.get(j).get("Join").toString().trim());
					HashOne.put("JoinStr", ListItems.get(j).get("JoinStr").toString().trim());
				}
				HashOne.put("SyID", ListItems.get(j).get("SyID").toString().trim());
				HashOne.put("SyPxID", ListItems.get(j).get("SyPxID").toString().trim());
				HashOne.put("SyNumMax", ListItems.get(j).get("SyNumMax").toString().trim());
				HashOne.put("Content", ListItems.get(j).get("Content").toString().trim());
				HashOne.put("Class", ListItems.get(j).get("Class").toString().trim());
				HashOne.put("Type", ListItems.get(j).get("Type").toString().trim());
				HashOne.put("Diamonds", ListItems.get(j).get("Diamonds").toString().trim());
				HashOne.put("FySex", ListItems.get(j).get("FySex").toString().trim());
				HashOne.put("AddTime", ListItems.get(j).get("AddTime").toString().trim());
				HashOne.put("EndTime", ListItems.get(j).get("EndTime").toString().trim());
				HashOne.put("Status", ListItems.get(j).get("Status").toString().trim());
				HashOne.put("MemberNo", ListItems.get(j).get("MemberNo").toString().trim());
				HashOne.put("NickName", ListItems.get(j).get("NickName").toString().trim());
				HashOne.put("Sex", ListItems.get(j).get("Sex").toString().trim());
				HashOne.put("DiamondLetter", ListItems.get(j).get("DiamondLetter").toString().trim());
				HashOne.put("LargePhoto", ListItems.get(j).get("LargePhoto").toString().trim());
				HashOne.put("BirthYear", ListItems.get(j).get("BirthYear").toString().trim());
				HashOne.put("Height", ListItems.get(j).get("Height").toString().trim());
				HashOne.put("Earning", ListItems.get(j).get("Earning").toString().trim());
				HashOne.put("Province", ListItems.get(j).get("Province").toString().trim());
				HashOne.put("VipLevel", ListItems.get(j).get("VipLevel").toString().trim());
				HashOne.put("PicList", ListItems.get(j).get("PicList").toString().trim());
				HashOne.put("Winner", ListItems.get(j).get("Winner").toString().trim());
				HashOne.put("TagName", ListItems.get(j).get("TagName").toString().trim());
				HashOne.put("TagZs", ListItems.get(j).get("TagZs").toString().trim());
				//加入到集合中
				ListItemTmp.add(HashOne);
			}
			return ListItemTmp;
		}catch(Exception e){
			errorLogger.writeLog(e.toString().trim(),Acontext);
		}
		return ListItemTmp;
	}
	/**
	* 更新各列表中对应悬赏的报名数据
	* */
	private void UpdateJoinData(String JoinStr,String SyID){
		try{
			// The same four steps run for each of the six static lists on Enjoy, Reward,
			// SeekReward, RewardJoin, MyEnjoy and MyEnjoyJoin. Skip the list if it is null, find
			// the row with this SyID, copy the list with HmapJoin, then store the copy and set
			// IsRefresh so that screen knows to redraw. One try block covers all six, so an
			// exception in one list stops the updates to the lists after it.
			ArrayList<HashMap<String, Object>> ListItemTmp = new ArrayList<HashMap<String, Object>>();
			if(Enjoy.ListItems!=null){
				ArrayList<HashMap<String, Object>> ListItems = Enjoy.ListItems;
				int Position = -1;
				//取最后一个匹配的位置
				for(int j=0;j<ListItems.size();j++){
					if(SyID.equals(ListItems.get(j).get("SyID").toString().trim())){
						Position = j;
					}
				}
				// A value of -1 means the entry is not in this list, which is then left as it is
				// and not flagged for refresh.
				if(Position>=0){
					ListItemTmp = HmapJoin(Position,ListItems,JoinStr);
					// The list is replaced only when the copy has at least one row, so a copy that
					// failed on its first row leaves the screen's old list in place.
					if(ListItemTmp.size()>0){
						Enjoy.ListItems = ListItemTmp;
						Enjoy.IsRefresh = true;
					}
				}
			}
			if(Reward.ListItems!=null){
				ArrayList<HashMap<String, Object>> ListItems = Reward.ListItems;
				int Position = -1;
				//取最后一个匹配的位置
				for(int j=0;j<ListItems.size();j++){
					if(SyID.equals(ListItems.get(j).get("SyID").toString().trim())){
						Position = j;
					}
				}
				if(Position>=0){
					ListItemTmp = HmapJoin(Position,ListItems,JoinStr);
					if(ListItemTmp.size()>0){
						Reward.ListItems = ListItemTmp;
						Reward.IsRefresh = true;
					}
				}
			}
			if(SeekReward.ListItems!=null){
				ArrayList<HashMap<String, Object>> ListItems = SeekReward.ListItems;
				int Position = -1;
				//取最后一个匹配的位置
				for(int j=0;j<ListItems.size();j++){
					if(SyID.equals(ListItems.get(j).get("SyID").toString().trim())){
						Position = j;
					}
				}
				if(Position>=0){
					ListItemTmp = HmapJoin(Position,ListItems,JoinStr);
					if(ListItemTmp.size()>0){
						SeekReward.ListItems = ListItemTmp;
						SeekReward.IsRefresh = true;
					}
				}
			}
			if(RewardJoin.ListItems!=null){
				ArrayList<HashMap<String, Object>> ListItems = RewardJoin.ListItems;
				int Position = -1;
				//取最后一个匹配的位置
				for(int j=0;j<ListItems.size();j++){
					if(SyID.equals(ListItems.get(j).get("SyID").toString().trim())){
						Position = j;
					}
				}
				if(Position>=0){
					ListItemTmp = HmapJoin(Position,ListItems,JoinStr);
					if(ListItemTmp.size()>0){
						RewardJoin.ListItems = ListItemTmp;
						RewardJoin.IsRefresh = true;
					}
				}
			}
			if(MyEnjoy.ListItems!=null){
				ArrayList<HashMap<String, Object>> ListItems = MyEnjoy.ListItems;
				int Position = -1;
				//取最后一个匹配的位置
				for(int j=0;j<ListItems.size();j++){
					if(SyID.equals(ListItems.get(j).get("SyID").toString().trim())){
						Position = j;
					}
				}
				if(Position>=0){
					ListItemTmp = HmapJoin(Position,ListItems,JoinStr);
					if(ListItemTmp.size()>0){
						MyEnjoy.ListItems = ListItemTmp;
						MyEnjoy.IsRefresh = true;
					}
				}
			}
			if(MyEnjoyJoin.ListItems!=null){
				ArrayList<HashMap<String, Object>> ListItems = MyEnjoyJoin.ListItems;
				int Position = -1;
				//取最后一个匹配的位置
				for(int j=0;j<ListItems.size();j++){
					if(SyID.equals(ListItems.get(j).get("SyID").toString().trim())){
						Position = j;
					}
				}
				if(Position>=0){
					ListItemTmp = HmapJoin(Position,ListItems,JoinStr);
					if(ListItemTmp.size()>0){
						MyEnjoyJoin.ListItems = ListItemTmp;
						MyEnjoyJoin.IsRefresh = true;
					}
				}
			}
		}catch(Exception e){
			errorLogger.writeLog(e.toString().trim(),Acontext);
		}
	}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder5 holder;	
			try{
				// Everything that binds the row sits inside one try. An exception at any point
				// logs it and returns the view as far as it got, and the row may still show
				// content from an earlier position.
				BitmapUtil BU = new BitmapUtil();
				MyApplication appState = ((MyApplication)Acontext.getApplicationContext());
				//存取用户信息
				final UserPreferences userinfo = new UserPreferences(Acontext, "UserInfo");
				PublicFun PubFun = new PublicFun(Acontext);
				// The current time is read once per bind. The countdown below is computed from
				// this moment, not from when the row becomes visible.
				final long TimesTamp = System.currentTimeMillis();
				ArrayList<HashMap<String, Object>> ContentHash = new ArrayList<HashMap<String, Object>>();
				// String.valueOf turns a missing key into the text "null" instead of throwing. The
				// checks below compare against "" and, for photo URLs, "null".
				final String SyID = String.valueOf(HashMapData.get(position).get("SyID"));
				final String SyPxID = String.valueOf(HashMapData.get(position).get("SyPxID"));
				final String SyNumMax = String.valueOf(HashMapData.get(position).get("SyNumMax"));
				final String Content = String.valueOf(HashMapData.get(position).get("Content"));
				String Class = String.valueOf(HashMapData.get(position).get("Class"));
				final String SignNum = String.valueOf(HashMapData.get(position).get("SignNum"));
				final String Type = String.valueOf(HashMapData.get(position).get("Type"));	
				final String Diamonds = String.valueOf(HashMapData.get(position).get("Diamonds"));
				final String Join = String.valueOf(HashMapData.get(position).get("Join"));
				final String FySex = String.valueOf(HashMapData.get(position).get("FySex"));
				String AddTime = String.valueOf(HashMapData.get(position).get("AddTime"));
				final String EndTime = String.valueOf(HashMapData.get(position).get("EndTime"));
				String Status = String.valueOf(HashMapData.get(position).get("Status"));
				final String MemberNo = String.valueOf(HashMapData.get(position).get("MemberNo"));
				final String NickName = String.valueOf(HashMapData.get(position).get("NickName"));
				final String Sex = String.valueOf(HashMapData.get(position).get("Sex"));
				final String DiamondLetter = String.valueOf(HashMapData.get(position).get("DiamondLetter"));
				String LargePhoto = String.valueOf(HashMapData.get(position).get("LargePhoto"));
				String BirthYear = String.valueOf(HashMapData.get(position).get("BirthYear"));
				String Height = String.valueOf(HashMapData.get(position).get("Height"));
				String Earning = String.valueOf(HashMapData.get(position).get("Earning"));
				String Province = String.valueOf(HashMapData.get(position).get("Province"));
				final String VipLevel = String.valueOf(HashMapData.get(position).get("VipLevel"));
				String PicList = String.valueOf(HashMapData.get(position).get("PicList"));
				String Winner = String.valueOf(HashMapData.get(position).get("Winner"));
				String JoinStr = String.valueOf(HashMapData.get(position).get("JoinStr"));
				String TagName = String.valueOf(HashMapData.get(position).get("TagName"));
				String TagZs = String.valueOf(HashMapData.get(position).get("TagZs"));
				//结束时间剩余
				//日期初始化，需要设置一种日期时间的输出格式
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
				// Milliseconds left until EndTime. The current time is formatted and parsed back
				// in the same pattern, which drops its milliseconds so both sides are whole
				// seconds. EndTime must match yyyy-MM-dd HH:mm:ss, or parse throws before the row
				// view exists, and the catch below inflates a blank row.
				long diffValue = df.parse(EndTime).getTime() - df.parse(PubFun.TimestampToStr(String.valueOf(TimesTamp),"yyyy-MM-dd HH:mm:ss")).getTime();	
				// Standard view recycling: a new row is inflated and given its ViewHolder5 only
				// when the list has no view to reuse. Otherwise the holder stored in the tag is
				// reused, so every branch below must reset anything an earlier row may have
				// changed.
				if (convertView == null) {
					convertView = Linflater.inflate(R.layout.rewardlistview, parent, false);
					holder = new ViewHolder5(convertView);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder5) convertView.getTag();
				}
				////////////////////////赋值//////////////////////////////////////
				/********************头像******************************************/ 
				final ImageView IvPortrait = holder.getPortrait();
				// The tag holds the URL so the download callback can find this view again through
				// LvData.findViewWithTag. A recycled row gets a new tag, so a late download for
				// its old URL no longer matches it.
				IvPortrait.setTag(LargePhoto);
				if (!LargePhoto.toString().trim().equals("")&&!LargePhoto.toString().trim().equals("null")) {
					// A non-empty value that contains none of .jpg, .jpeg, .png or .PNG is not
					// downloaded. It gets the default avatar for Sex "1" or "2" and the generic
					// picture otherwise. Only paths with one of these extensions are fetched.
					if(!LargePhoto.toString().trim().equals("")&&LargePhoto.toString().trim().indexOf(".jpg")==-1&&LargePhoto.toString().trim().indexOf(".jpeg")==-1&&LargePhoto.toString().trim().indexOf(".png")==-1&&LargePhoto.toString().trim().indexOf(".PNG")==-1){
						if(Sex.equals("1")){
							IvPortrait.setBackgroundResource(R.drawable.defaultavatar);
						}else if(Sex.equals("2")){
							IvPortrait.setBackgroundResource(R.drawable.defaultavatar);
						}else{
							IvPortrait.setBackgroundResource(R.drawable.default_picture);
						}
					}else{
						// The placeholder is set first, so a recycled view does not keep an
						// earlier member's avatar while the download runs.
						IvPortrait.setBackgroundResource(R.drawable.default_picture);
						if(mDownloader==null){
							mDownloader = new ImageDownloader(Acontext);
						}		          
				        mDownloader.downloadAvatar(LargePhoto,IvPortrait,appState.GetRootFilePath()+appState.GetFilePath()+appState.GetImage(),(Activity)Acontext,new OnImageDownload(){
				        	@Override
				        	public void onDownloadSucc(Bitmap bitmap, String url,ImageView imageView) {
				        		// The lookup goes by tag across the whole list, not through the
				        		// imageView argument. It sets the bitmap on whichever view
				        		// currently carries this URL, and does nothing if no view does.
				        		ImageView mImageView = (ImageView) LvData.findViewWithTag(url);
				    			if (mImageView != null) {
				    				mImageView.setBackground(BitmapUtil.toDrawable(bitmap));	
				    				//防刷新后重复加载
				    				mImageView.setTag("");
				    			}
				        	}});
					}
				}else{
					// Empty or "null" photo values use the same fallbacks as unsupported
					// extensions: the default avatar for Sex "1" or "2", otherwise the generic
					// picture.
					if(Sex.equals("1")){
						IvPortrait.setBackgroundResource(R.drawable.defaultavatar);
					}else if(Sex.equals("2")){
						IvPortrait.setBackgroundResource(R.drawable.defaultavatar);
					}else{
						IvPortrait.setBackgroundResource(R.drawable.default_picture);
					}
				}
	        	//头像圆形显示
	        	IvPortrait.setImageResource(R.drawable.bg_yuan);
				//添加点击事件执行
	        	IvPortrait.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
				    	// Opens the member's profile on tab 0 with check type "0". The row
				    	// position is passed as text, not as an int.
				    	Intent intent = new Intent();
				    	Bundle bundle = new Bundle();
				        //用Bundle携带数据
				        bundle.putString("MemberNoTo", MemberNo);
				        bundle.putString("MemberSexTo", Sex);
				        bundle.putString("Position", String.valueOf(position));
				        //执行切换标签
				        bundle.putInt("TabPos", 0);
				        //具体位置
				        bundle.putInt("TrueTabPos", 0);
				        bundle.putString("CheckType", "0");
				        intent.putExtras(bundle);
				        intent.setClass(Acontext, Archives.class);
				        ((Activity) Acontext).startActivity(intent);
					}
				});
				
				/********************昵称******************************************/ 
				
				final TextView tvNickName = holder.getNickName();
				tvNickName.setTag(NickName);
				//钻石红色卡判断
				tvNickName.setTextColor(Color.parseColor("#666666"));
				tvNickName.setText(NickName);
				// VipLevel "01" adds a crown and red text, and "02" adds a diamond and yellow
				// text. Any other value clears the icon, which a recycled view could otherwise
				// keep from an earlier member.
				if(VipLevel.equals("01")){
					//圆型Vip级别图片
					Drawable drawable = Acontext.getResources().getDrawable(R.drawable.crown);
					// setCompoundDrawables draws using the drawable's own bounds, so they must be
					// set here to the intrinsic minimum size or the icon would not show.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					//在textView上设置
					tvNickName.setCompoundDrawables(null, null, drawable, null);	
					tvNickName.setTextColor(Color.parseColor("#fc353a"));
				
				}else if(VipLevel.equals("02")){
					//圆型Vip级别图片
					Drawable drawable = Acontext.getResources().getDrawable(R.drawable.diamonds);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					//在textView上设置
					tvNickName.setCompoundDrawables(null, null, drawable, null);
					tvNickName.setTextColor(Color.parseColor("#f6c92e"));
				}else{
					tvNickName.setCompoundDrawables(null, null, null, null);
					tvNickName.setTextColor(Color.parseColor("#666666"));
				}
				/********************钻石******************************************/ 
				final ImageView IvDiamondLetter = holder.getDiamondLetter();
				IvDiamondLetter.setTag(MemberNo);
				//如果有钻
				if(DiamondLetter.equals("1")){
					IvDiamondLetter.setVisibility(View.VISIBLE);
				}else{
					IvDiamondLetter.setVisibility(View.GONE);
				}
				/********************TagGridView******************************************/
				//Tag标签
				final HorizontalListView TagGridView = holder.getTagList();
				TagGridView.setTag(MemberNo);		
				//Tag标签具体显示
				if(!TagName.equals("")&&!TagZs.equals("")){
					//标签
					String TagNamep[]=TagName.split("\\|");
					//赞
					String TagZsp[]=TagZs.split("\\|");
		    		for(int i=0;i<TagNamep.length;i++){
						HashMap<String, Object> HashOne = new HashMap<String, Object>();	
						HashOne.put("TagName", TagNamep[i].toString().trim());
						HashOne.put("TagZs", TagZsp[i].toString().trim());
						ContentHash.add(HashOne);	
					}	
					TagGridView.setVisibility(View.VISIBLE);
					// A new TagListAdapter is made for every bind and kept in the shared field, so
					// the field only ever refers to the last row bound.
					TagAdapter = new TagListAdapter(Acontext,ContentHash);
					TagGridView.setAdapter(TagAdapter);
				}else{
					TagGridView.setVisibility(View.GONE);
				}
				/********************性别/年龄/地区/身高******************************************/
				final TextView TvSexOld = holder.getSexOld();
				TvSexOld.setTag(MemberNo);
				// Sex "1" gives the male label. Every other value, including "null", gives the
				// female label.
				TvSexOld.setText(Sex.equals("1")?Acontext.getString(R.string.SexMale):Acontext.getString(R.string.SexLady));
				if(!BirthYear.equals("")){
					//计算年龄
					SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy",Locale.getDefault());      
					String    date    =    sDateFormat.format(new    Date()); 
					//计算年龄
					int Age = Integer.valueOf(date)-Integer.valueOf(BirthYear);
					// Province is added whether or not an age is shown. The result reads
					// sex/age-suffix/province, or sex/province when BirthYear is empty.
					TvSexOld.setText(TvSexOld.getText()+"/"+String.valueOf(Age)+Acontext.getString(R.string.Sui)+"/"+Province);
				}else{
					TvSexOld.setText(TvSexOld.getText()+"/"+Province);
				}
				if(!Height.equals("")){
					TvSexOld.setText(TvSexOld.getText()+"/"+Height+Acontext.getString(R.string.Cm));
				}
				if(!Earning.equals("")){
					// ArrayIncome entries have the form code|label. The first entry whose code
					// equals Earning adds its label. If none matches, nothing is added.
					for(int j=0;j<Acontext.getResources().getStringArray(R.array.ArrayIncome).length;j++){
						if(Acontext.getResources().getStringArray(R.array.ArrayIncome)[j].split("\\|")[0].equals(Earning)){
							TvSexOld.setText(TvSexOld.getText()+"/"+Acontext.getResources().getStringArray(R.array.ArrayIncome)[j].split("\\|")[1]);
							break;
						}
					}	
				}
				/*****************************内容**************************************/
				final TextView TvContent = holder.getContent();
				TvContent.setTag(Content);
				TvContent.setText(Content);
				/*******************************照片**********************************************************************/
				final LinearLayout LlPictureOpen = holder.getPictureOpenLayout();
				final LinearLayout LlPictureOne = holder.getPictureOneLayout();
				final LinearLayout LlPictureTwo = holder.getPictureTwoLayout();
				final LinearLayout LlPictureThree = holder.getPictureThreeLayout();
				LlPictureOpen.setTag(MemberNo);
				LlPictureOne.setTag(MemberNo);
				LlPictureTwo.setTag(MemberNo);
				LlPictureThree.setTag(MemberNo);
				// PicList is a JSON array of objects with a pic_path field. Its length picks one
				// of four layouts: 1, 2, 3 or 4 pictures. An empty array, or one with more than
				// four items, hides all four layouts.
				if(!PicList.equals("")){
					JSONArray PicListJson = new JSONArray(PicList);
					//////////////////////////////////////////////////////////////////////////////////////////////////
					if(PicListJson.length()==1){
						//新建图片集合
						final ArrayList<String> ImagePath = new ArrayList<String>();
						LlPictureOpen.setVisibility(View.VISIBLE);
						LlPictureOne.setVisibility(View.GONE);
						LlPictureTwo.setVisibility(View.GONE);
						LlPictureThree.setVisibility(View.GONE);
						for(int i=0;i<PicListJson.length();i++){
							//第i个元素
							JSONObject subobj = (JSONObject)PicListJson.opt(i);
							// Only the single-picture layout removes every "_100" from the path.
							// The multi-picture layouts below use pic_path as given.
							String PicPath = subobj.getString("pic_path").toString().trim().replace("_100", "");
							ImagePath.add(PicPath);
							if(i==0){
								final ImageView IvPictureOpen = holder.getPictureOpen();
								IvPictureOpen.setTag(PicPath);
								BindingImage(PicPath,IvPictureOpen,appState,BU);
								IvPictureOpen.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
								    	Intent intent = new Intent();
								        intent.putStringArrayListExtra("ImageList", ImagePath);
								        intent.putExtra("Position", 0);
								        intent.setClass(Acontext, ImageListView.class);
								        ((Activity) Acontext).startActivity(intent);
									}
								});
							}
						}
					}else if(PicListJson.length()==2){	
						//新建图片集合
						final ArrayList<String> ImagePath = new ArrayList<String>();
						LlPictureOpen.setVisibility(View.GONE);
						LlPictureOne.setVisibility(View.VISIBLE);
						LlPictureTwo.setVisibility(View.GONE);
						LlPictureThree.setVisibility(View.GONE);
						for(int i=0;i<PicListJson.length();i++){
							//第i个元素
							final JSONObject subobj = (JSONObject)PicListJson.opt(i);
							String PicPath = subobj.getString("pic_path").toString().trim();
							ImagePath.add(PicPath);
							if(i==0){
								final ImageView IvPictureOne = holder.getPictureOneLeft();
								IvPictureOne.setTag(PicPath);
								BindingImage(PicPath,IvPictureOne,appState,BU);
								IvPictureOne.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
								    	Intent intent = new Intent();
								        intent.putStringArrayListExtra("ImageList", ImagePath);
								        intent.putExtra("Position", 0);
								        intent.setClass(Acontext, ImageListView.class);
								        ((Activity) Acontext).startActivity(intent);
									}
								});
							}else if(i==1){
								final ImageView IvPictureTwo = holder.getPictureOneRight();
								IvPictureTwo.setTag(PicPath);
								BindingImage(PicPath,IvPictureTwo,appState,BU);
								IvPictureTwo.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
								    	Intent intent = new Intent();
								        intent.putStringArrayListExtra("ImageList", ImagePath);
								        intent.putExtra("Position", 1);
								        intent.setClass(Acontext, ImageListView.class);
								        ((Activity) Acontext).startActivity(intent);
									}
								});
							}
						}
					}else if(PicListJson.length()==3){
						//新建图片集合
						final ArrayList<String> ImagePath = new ArrayList<String>();
						LlPictureOpen.setVisibility(View.GONE);
						LlPictureOne.setVisibility(View.GONE);
						LlPictureTwo.setVisibility(View.VISIBLE);
						LlPictureThree.setVisibility(View.GONE);
						for(int i=0;i<PicListJson.length();i++){
							//第i个元素
							final JSONObject subobj = (JSONObject)PicListJson.opt(i);
							String PicPath = subobj.getString("pic_path").toString().trim();
							ImagePath.add(PicPath);
							if(i==0){
								final ImageView IvPictureTwoLeft = holder.getPictureTwoLeft();
								IvPictureTwoLeft.setTag(PicPath);
								BindingImage(PicPath,IvPictureTwoLeft,appState,BU);
								IvPictureTwoLeft.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
								    	Intent intent = new Intent();
								        intent.putStringArrayListExtra("ImageList", ImagePath);
								        intent.putExtra("Position", 0);
								        intent.setClass(Acontext, ImageListView.class);
								        ((Activity) Acontext).startActivity(intent);
									}
								});
							}else if(i==1){
								final ImageView IvPictureTwoRight = holder.getPictureTwoCenter();
								IvPictureTwoRight.setTag(PicPath);
								BindingImage(PicPath,IvPictureTwoRight,appState,BU);
								IvPictureTwoRight.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
								    	Intent intent = new Intent();
								        intent.putStringArrayListExtra("ImageList", ImagePath);
								        intent.putExtra("Position", 1);
								        intent.setClass(Acontext, ImageListView.class);
								        ((Activity) Acontext).startActivity(intent);
									}
								});
							}else if(i==2){
								final ImageView IvPictureTwoRight = holder.getPictureTwoRight();
								IvPictureTwoRight.setTag(PicPath);
								BindingImage(PicPath,IvPictureTwoRight,appState,BU);
								IvPictureTwoRight.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
								    	Intent intent = new Intent();
								        intent.putStringArrayListExtra("ImageList", ImagePath);
								        intent.putExtra("Position", 2);
								        intent.setClass(Acontext, ImageListView.class);
								        ((Activity) Acontext).startActivity(intent);
									}
								});
							}
						}
					}else if(PicListJson.length()==4){			
						//新建图片集合
						final ArrayList<String> ImagePath = new ArrayList<String>();
						LlPictureOpen.setVisibility(View.GONE);
						LlPictureOne.setVisibility(View.GONE);
						LlPictureTwo.setVisibility(View.GONE);
						LlPictureThree.setVisibility(View.VISIBLE);
						for(int i=0;i<PicListJson.length();i++){
							//第i个元素
							final JSONObject subobj = (JSONObject)PicListJson.opt(i);
							String PicPath = subobj.getString("pic_path").toString().trim();
							ImagePath.add(PicPath);
							if(i==0){
								final ImageView IvPictureThreeLeft = holder.getPictureThreeLeftUp();
								IvPictureThreeLeft.setTag(PicPath);
								BindingImage(PicPath,IvPictureThreeLeft,appState,BU);
								IvPictureThreeLeft.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
								    	Intent intent = new Intent();
								        intent.putStringArrayListExtra("ImageList", ImagePath);
								        intent.putExtra("Position", 0);
								        intent.setClass(Acontext, ImageListView.class);
								        ((Activity) Acontext).startActivity(intent);
									}
								});
							}else if(i==1){
								final ImageView IvPictureThreeCenter = holder.getPictureThreeRightUp();
								IvPictureThreeCenter.setTag(PicPath);
								BindingImage(PicPath,IvPictureThreeCenter,appState,BU);
								IvPictureThreeCenter.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
								    	Intent intent = new Intent();
								        intent.putStringArrayListExtra("ImageList", ImagePath);
								        intent.putExtra("Position", 1);
								        intent.setClass(Acontext, ImageListView.class);
								        ((Activity) Acontext).startActivity(intent);
									}
								});
							}else if(i==2){
								final ImageView IvPictureThreeRight = holder.getPictureThreeLeftDown();
								IvPictureThreeRight.setTag(PicPath);
								BindingImage(PicPath,IvPictureThreeRight,appState,BU);
								IvPictureThreeRight.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
								    	Intent intent = new Intent();
								        intent.putStringArrayListExtra("ImageList", ImagePath);
								        intent.putExtra("Position", 2);
								        intent.setClass(Acontext, ImageListView.class);
								        ((Activity) Acontext).startActivity(intent);
									}
								});		
							}else if(i==3){
								final ImageView IvPictureThreeEnd = holder.getPictureThreeRightDown();
								IvPictureThreeEnd.setTag(PicPath);
								BindingImage(PicPath,IvPictureThreeEnd,appState,BU);
								IvPictureThreeEnd.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
								    	Intent intent = new Intent();
								        intent.putStringArrayListExtra("ImageList", ImagePath);
								        intent.putExtra("Position", 3);
								        intent.setClass(Acontext, ImageListView.class);
								        ((Activity) Acontext).startActivity(intent);
									}
								});		
							}
						}			
					}else{
						LlPictureOpen.setVisibility(View.GONE);
						LlPictureOne.setVisibility(View.GONE);
						LlPictureTwo.setVisibility(View.GONE);
						LlPictureThree.setVisibility(View.GONE);
					}
					//////////////////////////////////////////////////////////////////////////////////////////////////
				}else{
					LlPictureOpen.setVisibility(View.GONE);
					LlPictureOne.setVisibility(View.GONE);
					LlPictureTwo.setVisibility(View.GONE);
					LlPictureThree.setVisibility(View.GONE);
				}
				/********************选他按钮******************************************/
				//总集合
				final LinearLayout LlChooseTa = holder.getChooseLayout(); 
				LlChooseTa.setTag(SyID);
				//按钮
				final ImageButton IbChooseHim = holder.getChooseButton();
				IbChooseHim.setTag(SyID);
				// Winner must hold JSON object text. A non-empty object means a winner has been
				// chosen, and the choose layout is hidden.
				JSONObject WinnerJson = new JSONObject(Winner);  
				if(WinnerJson.length()>0){
					LlChooseTa.setVisibility(View.GONE);
				}else{
					LlChooseTa.setVisibility(View.VISIBLE);
				}
				//如果到了结束时间,选他按钮显示为已结束
				if(diffValue<=0){
					LlChooseTa.setVisibility(View.VISIBLE);
					// Clearing the listener matters because a recycled button may still hold a
					// click listener from an earlier row.
					IbChooseHim.setOnClickListener(null);
					IbChooseHim.setBackgroundResource(R.drawable.choose_end);	
				}else if(Join.equals("1")){
					IbChooseHim.setOnClickListener(null);
					IbChooseHim.setBackgroundResource(R.drawable.sign_up);
				}else{
					IbChooseHim.setBackgroundResource(R.drawable.btn_choose_me);
					//点击选它按钮
					IbChooseHim.setOnClickListener(new OnClickListener(){
						public void onClick(View v){
							//如果是自己的，不能报名
							if(userinfo.getMemberNo().equals(MemberNo)){
								ToastUtil.show(Acontext,Acontext.getString(R.string.NoSignUpForMyself),Gravity.BOTTOM,0,0,0);	
								return;
							}else{
								// Message 0 shows the loading layer on the UI thread before the
								// worker starts. Every result code the worker sends later hides it
								// again.
								Message message = new Message();
				 		        message.what=0;
				 		        messageHandler.sendMessage(message); 
				 		        
				 		        //创建子线程
				 		    	SignUpThread aSignUpThread = new SignUpThread(SyID,position,Type,Diamonds,Sex);
				 		    	//执行子线程
				 		    	aSignUpThread.start();
							}							
						}
					});
				}
			    /********************报名人数******************************************/
				final TextView TvRewardName = holder.getSignNum();
				TvRewardName.setTag(SignNum);
				// Zero sign-ups clears this text. At or above SyNumMax, for example 5/5,
				// the button is disabled and shows full.
				if(Integer.valueOf(SignNum)<Integer.valueOf(SyNumMax)&&Integer.valueOf(SignNum)>0){
					TvRewardName.setText(SignNum+"/"+SyNumMax);
				}else if(Integer.valueOf(SignNum)>=Integer.valueOf(SyNumMax)){
					TvRewardName.setText(SignNum+"/"+SyNumMax);
					IbChooseHim.setOnClickListener(null);
					IbChooseHim.setBackgroundResource(R.drawable.choose_full);	
				}else{
					TvRewardName.setText("");
				}
				/********************悬赏价值******************************************/
				final TextView TvRewardPrice = holder.getRewardPrice();
				TvRewardPrice.setTag(Diamonds);
				if(Type.equals("1")){
					// Builds the price as prefix, amount, line break, suffix. The prefix and the
					// tail after the amount are 12dp, and the amount itself is 16dp, because the
					// true argument means dip units. If the prefix were 2 characters long and
					// Diamonds "50", the spans would cover 0 to 2, 2 to 4, and 4 to the end.
					SpannableString SsRewardPrice = new SpannableString(Acontext.getString(R.string.Seek)+Diamonds+"\n"+Acontext.getString(R.string.EnjoyValue));
					SsRewardPrice.setSpan(new AbsoluteSizeSpan(12, true), 0, Acontext.getString(R.string.Seek).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					SsRewardPrice.setSpan(new AbsoluteSizeSpan(16, true), Acontext.getString(R.string.Seek).length(), Acontext.getString(R.string.Seek).length()+Diamonds.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					SsRewardPrice.setSpan(new AbsoluteSizeSpan(12, true), Acontext.getString(R.string.Seek).length()+Diamonds.length(), SsRewardPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					TvRewardPrice.setText(SsRewardPrice);
				}else{
					SpannableString SsRewardPrice = new SpannableString(Acontext.getString(R.string.UnSeek)+Diamonds+"\n"+Acontext.getString(R.string.EnjoyValue));
					SsRewardPrice.setSpan(new AbsoluteSizeSpan(12, true), 0, Acontext.getString(R.string.UnSeek).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					SsRewardPrice.setSpan(new AbsoluteSizeSpan(16, true), Acontext.getString(R.string.UnSeek).length(), Acontext.getString(R.string.UnSeek).length()+Diamonds.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					SsRewardPrice.setSpan(new AbsoluteSizeSpan(12, true), Acontext.getString(R.string.UnSeek).length()+Diamonds.length(), SsRewardPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					TvRewardPrice.setText(SsRewardPrice);
				}
				//如果为0则隐藏
				if(Diamonds.equals("0")){
					TvRewardPrice.setVisibility(View.GONE);
				}else{
					TvRewardPrice.setVisibility(View.VISIBLE);
				}
				/********************悬赏来源******************************************/
				final TextView IvRewardSource = holder.getRewardSource();
				// FySex "1" or "2" lets only users whose stored sex matches sign up. Others get
				// the blocked background and no listener. Any other FySex allows everyone. Making
				// the button VISIBLE does not restore a listener that was cleared earlier.
				if(FySex.equals("1")){
					IvRewardSource.setBackgroundResource(R.drawable.meet_man_img);
					//性别符合才能报名
					if(userinfo.getSex().equals(FySex)){
						IbChooseHim.setVisibility(View.VISIBLE);
					}else{
						IbChooseHim.setBackgroundResource(R.drawable.meet_do_not_sign_up);
						IbChooseHim.setOnClickListener(null);
					}
				}else if(FySex.equals("2")){
					IvRewardSource.setBackgroundResource(R.drawable.meet_woman_img);
					//性别符合才能报名
					if(userinfo.getSex().equals(FySex)){
						IbChooseHim.setVisibility(View.VISIBLE);
					}else{
						IbChooseHim.setBackgroundResource(R.drawable.meet_do_not_sign_up);
						IbChooseHim.setOnClickListener(null);
					}
				}else{
					IvRewardSource.setBackgroundResource(R.drawable.meet_woman_man_img);
					IbChooseHim.setVisibility(View.VISIBLE);
				}
				//如果是自己的，不能报名
				if(userinfo.getMemberNo().equals(MemberNo)){
					IbChooseHim.setBackgroundResource(R.drawable.meet_do_not_sign_up);
					IbChooseHim.setOnClickListener(null);
				}else{
					IbChooseHim.setVisibility(View.VISIBLE);
				}
				/********************倒计时******************************************/
				final LinearLayout LlLastWrapper = holder.getWinnerLayout();	
				//如果没有荣冠得主，则显示倒计时，否则隐藏倒计时
				if(WinnerJson.length()==0){
					LlLastWrapper.setVisibility(View.GONE);
					final TimeTextView TimeOut = holder.getTimeOut();	
					TimeOut.setTag(EndTime);
					TimeOut.SetTvOut(TimeOut);
					TimeOut.SetIbOut(IbChooseHim);
		    		TimeOut.setVisibility(View.VISIBLE);
					if(diffValue>0){	
		    			// Splits the remaining milliseconds into days, hours, minutes and seconds.
		    			// For example, 90061000 ms gives 1 day, a remainder of 3661000 that gives
		    			// 1 hour, then 61000 that gives 1 minute and 1 second.
		    			long days = diffValue / ( 60 * 60 * 1000* 24);
		    			long hours = (diffValue % (60 * 60 * 1000*24)) / (60 * 60 * 1000);
		    			long minutes = (diffValue % (60 * 60 * 1000)) / (60 * 1000);
		    			long second = (diffValue % (60 * 1000)) / 1000;
		    			long times[]={days,hours,minutes,second};
		    			TimeOut.setTimes(times);
		    			// run() is called only when isRun() reports false, so a recycled countdown
		    			// that is already running is given new times but not started again.
		    			if(!TimeOut.isRun()){
		    				TimeOut.run();
		    			}
		    		}else{
		    			// An ended entry stops the countdown, resets it to zero, and keeps its
		    			// space but hides it. The button shows the ended state, overwriting any
		    			// earlier full, blocked or joined background.
		    			TimeOut.setRun(false);
		    			long times[]={0,0,0,0};
		    			TimeOut.setTimes(times);
		    			TimeOut.setVisibility(View.INVISIBLE);
		    			IbChooseHim.setVisibility(View.VISIBLE);
		    			IbChooseHim.setBackgroundResource(R.drawable.choose_end);	
		    		}
				}else{
					// Once a winner exists, sign-up is closed whatever the time or join state: the
					// layout is hidden and the button is disabled.
					LlChooseTa.setVisibility(View.GONE);
					IbChooseHim.setBackgroundResource(R.drawable.choose_end);
					IbChooseHim.setOnClickListener(null);
					//荣冠标题
					String LastTitle = WinnerJson.getString("login_name").toString();
					final TextView TvLastTitle = holder.getWinnerTitle();  
					TvLastTitle.setTag(TvLastTitle);
					TvLastTitle.setText(LastTitle);
					/***************最后悬赏冠军头像********************************/
					String LastFace= WinnerJson.getString("large_photo_info").toString();
					LlLastWrapper.setVisibility(View.VISIBLE);
					//头像
					final ImageView IvLastFace = holder.getWinnerFace();
					IvLastFace.setTag(LastFace);
					if (!LastFace.toString().trim().equals("")&&!LastFace.toString().trim().equals("null")) {
						// The winner avatar uses the generic picture for any value without a
						// supported image extension. Only .jpg, .jpeg, .png or .PNG paths are
						// downloaded, over the same placeholder.
						if(!LastFace.toString().trim().equals("")&&LastFace.toString().trim().indexOf(".jpg")==-1&&LastFace.toString().trim().indexOf(".jpeg")==-1&&LastFace.toString().trim().indexOf(".png")==-1&&LastFace.toString().trim().indexOf(".PNG")==-1){
							IvLastFace.setBackgroundResource(R.drawable.default_picture);
						}else{
							IvLastFace.setBackgroundResource(R.drawable.default_picture);
							if(mDownloader==null){
								mDownloader = new ImageDownloader(Acontext);
							}		          
					        mDownloader.downloadAvatar(LastFace,IvLastFace,appState.GetRootFilePath()+appState.GetFilePath()+appState.GetImage(),(Activity)Acontext,new OnImageDownload(){
					        	@Override
					        	public void onDownloadSucc(Bitmap bitmap, String url,ImageView imageView) {
					        		ImageView mImageView = (ImageView) LvData.findViewWithTag(url);
					    			if (mImageView != null) {
					    				mImageView.setBackground(BitmapUtil.toDrawable(bitmap));	
					    				//防刷新后重复加载
					    				mImageView.setTag("");
					    			}
					        	}});
						}
					}else{
						IvLastFace.setBackgroundResource(R.drawable.default_picture);
					}
		        	//头像圆形显示
					IvLastFace.setImageResource(R.drawable.winner_bg);
				}
				/*****************************报名用户头像******************************************/
				LinearLayout JoinSignUp = holder.getSignUpLayout();
				JoinSignUp.setTag(SyID);
				//新建JSON
				JSONArray JoinJsonArray = new JSONArray(JoinStr);
				//如果为空的情况下
				if(JoinJsonArray.length()==0){
					LlChooseTa.setVisibility(View.GONE);
					JoinSignUp.setVisibility(View.GONE);
				}else{
					// With sign-ups and no winner, the choose layout is shown again. With a
					// winner, the sign-up strip keeps whatever visibility the recycled view
					// already had.
					if(WinnerJson.length()==0){
						LlChooseTa.setVisibility(View.VISIBLE);
						JoinSignUp.setVisibility(View.VISIBLE);
						// Each index j shows face j+1 and hides every face after it, so the last
						// index processed decides how many show. For example, 3 sign-ups leave
						// faces 1 to 3 visible and 4 to 6 gone. Only the first six sign-ups are
						// drawn, and later ones are skipped.
						for(int j=0;j<JoinJsonArray.length();j++){
							//第j个元素
							final JSONObject subobj = (JSONObject)JoinJsonArray.opt(j);
							final ImageView IvStFace1 = holder.getSignUpFace1();	
							final ImageView IvStFace2 = holder.getSignUpFace2();
							final ImageView IvStFace3 = holder.getSignUpFace3();
							final ImageView IvStFace4 = holder.getSignUpFace4();
							final ImageView IvStFace5 = holder.getSignUpFace5();
							final ImageView IvStFace6 = holder.getSignUpFace6();
							//第一个头像
							if(j==0){
		    					// Each sign-up face follows the same steps: tag it with its URL
		    					// for the callback lookup, set the placeholder, download only when
		    					// the value is not empty, then draw the round frame on top.
		    					IvStFace1.setTag(subobj.getString("large_photo_info").toString().trim());
		    					IvStFace1.setBackgroundResource(R.drawable.default_picture);

		    					if (!subobj.getString("large_photo_info").toString().trim().equals("")) {
				        			if(mDownloader==null){
				    					mDownloader = new ImageDownloader(Acontext);
				    				}		          
				    		        mDownloader.downloadAvatar(subobj.getString("large_photo_info").toString().trim(),IvStFace1,
				    		        appState.GetRootFilePath()+appState.GetFilePath()+appState.GetImage(),
				    		        (Activity)Acontext,new OnImageDownload(){          
				    					@Override
				    					public void onDownloadSucc(Bitmap bitmap, String url,ImageView imageview) {
				    		                ImageView mImageView = (ImageView) LvData.findViewWithTag(url);
				    		    			if (mImageView != null) {
				    		    				mImageView.setBackground(BitmapUtil.toDrawable(bitmap));
				    		    				//防刷新后重复加载
				    		    				mImageView.setTag("");
				    		    			}
				    					}
				    		        	}); 
		    	                }
		    					IvStFace1.setImageResource(R.drawable.bg_yuan);
				        		IvStFace1.setVisibility(View.VISIBLE);
				        		IvStFace2.setVisibility(View.GONE);
				        		IvStFace3.setVisibility(View.GONE);
				        		IvStFace4.setVisibility(View.GONE);
				        		IvStFace5.setVisibility(View.GONE);
				        		IvStFace6.setVisibility(View.GONE);
							}else if(j==1){
								//第二个头像
		    					IvStFace2.setTag(subobj.getString("large_photo_info").toString().trim());
		    					IvStFace2.setBackgroundResource(R.drawable.default_picture);

		    					if (!subobj.getString("large_photo_info").toString().trim().equals("")) {
				        			if(mDownloader==null){
				    					mDownloader = new ImageDownloader(Acontext);
				    				}		          
				    		        mDownloader.downloadAvatar(subobj.getString("large_photo_info").toString().trim(),IvStFace2,
				    		        appState.GetRootFilePath()+appState.GetFilePath()+appState.GetImage(),
				    		        (Activity)Acontext,new OnImageDownload(){          
				    					@Override
				    					public void onDownloadSucc(Bitmap bitmap, String url,ImageView imageview) {
				    		                ImageView mImageView = (ImageView) LvData.findViewWithTag(url);
				    		    			if (mImageView != null) {
				    		    				mImageView.setBackground(BitmapUtil.toDrawable(bitmap));
				    		    				//防刷新后重复加载
				    		    				mImageView.setTag("");
				    		    			}
				    					}
				    		        	}); 
		    	                }
		    					IvStFace2.setImageResource(R.drawable.bg_yuan);
				        		IvStFace2.setVisibility(View.VISIBLE);	
				        		IvStFace3.setVisibility(View.GONE);
				        		IvStFace4.setVisibility(View.GONE);
				        		IvStFace5.setVisibility(View.GONE);
				        		IvStFace6.setVisibility(View.GONE);
							}else if(j==2){
								//第三个头像
		    					IvStFace3.setTag(subobj.getString("large_photo_info").toString().trim());
		    					IvStFace3.setBackgroundResource(R.drawable.default_picture);

		    					if (!subobj.getString("large_photo_info").toString().trim().equals("")) {
				        			if(mDownloader==null){
				    					mDownloader = new ImageDownloader(Acontext);
				    				}		          
				    		        mDownloader.downloadAvatar(subobj.getString("large_photo_info").toString().trim(),IvStFace3,
				    		        appState.GetRootFilePath()+appState.GetFilePath()+appState.GetImage(),
				    		        (Activity)Acontext,new OnImageDownload(){          
				    					@Override
				    					public void onDownloadSucc(Bitmap bitmap, String url,ImageView imageview) {
				    		                ImageView mImageView = (ImageView) LvData.findViewWithTag(url);
				    		    			if (mImageView != null) {
				    		    				mImageView.setBackground(BitmapUtil.toDrawable(bitmap));
				    		    				//防刷新后重复加载
				    		    				mImageView.setTag("");
				    		    			}
				    					}
				    		        	}); 
		    	                }
		    					IvStFace3.setImageResource(R.drawable.bg_yuan);
				        		IvStFace3.setVisibility(View.VISIBLE);	
				        		IvStFace4.setVisibility(View.GONE);
				        		IvStFace5.setVisibility(View.GONE);
				        		IvStFace6.setVisibility(View.GONE);
							}else if(j==3){
								//第四个头像
		    					IvStFace4.setTag(subobj.getString("large_photo_info").toString().trim());
		    					IvStFace4.setBackgroundResource(R.drawable.default_picture);

		    					if (!subobj.getString("large_photo_info").toString().trim().equals("")) {
				        			if(mDownloader==null){
				    					mDownloader = new ImageDownloader(Acontext);
				    				}		          
				    		        mDownloader.downloadAvatar(subobj.getString("large_photo_info").toString().trim(),IvStFace4,
				    		        appState.GetRootFilePath()+appState.GetFilePath()+appState.GetImage(),
				    		        (Activity)Acontext,new OnImageDownload(){          
				    					@Override
				    					public void onDownloadSucc(Bitmap bitmap, String url,ImageView imageview) {
				    		                ImageView mImageView = (ImageView) LvData.findViewWithTag(url);
				    		    			if (mImageView != null) {
				    		    				mImageView.setBackground(BitmapUtil.toDrawable(bitmap));
				    		    				//防刷新后重复加载
				    		    				mImageView.setTag("");
				    		    			}
				    					}
				    		        	}); 
		    	                }
		    					IvStFace4.setImageResource(R.drawable.bg_yuan);
				        		IvStFace4.setVisibility(View.VISIBLE);	
				        		IvStFace5.setVisibility(View.GONE);
				        		IvStFace6.setVisibility(View.GONE);
							}else if(j==4){
								//第五个头像
		    					IvStFace5.setTag(subobj.getString("large_photo_info").toString().trim());
		    					IvStFace5.setBackgroundResource(R.drawable.default_picture);

		    					if (!subobj.getString("large_photo_info").toString().trim().equals("")) {
				        			if(mDownloader==null){
				    					mDownloader = new ImageDownloader(Acontext);
				    				}		          
				    		        mDownloader.downloadAvatar(subobj.getString("large_photo_info").toString().trim(),IvStFace5,
				    		        appState.GetRootFilePath()+appState.GetFilePath()+appState.GetImage(),
				    		        (Activity)Acontext,new OnImageDownload(){          
				    					@Override
				    					public void onDownloadSucc(Bitmap bitmap, String url,ImageView imageview) {
				    		                ImageView mImageView = (ImageView) LvData.findViewWithTag(url);
				    		    			if (mImageView != null) {
				    		    				mImageView.setBackground(BitmapUtil.toDrawable(bitmap));
				    		    				//防刷新后重复加载
				    		    				mImageView.setTag("");
				    		    			}
				    					}
				    		        	});
		    	                }
		    					IvStFace5.setImageResource(R.drawable.bg_yuan);
				        		IvStFace5.setVisibility(View.VISIBLE);	
				        		IvStFace6.setVisibility(View.GONE);
							}else if(j==5){
								//第六个头像
		    					IvStFace6.setTag(subobj.getString("large_photo_info").toString().trim());
		    					IvStFace6.setBackgroundResource(R.drawable.default_picture);

		    					if (!subobj.getString("large_photo_info").toString().trim().equals("")) {
				        			if(mDownloader==null){
				    					mDownloader = new ImageDownloader(Acontext);
				    				}		          
				    		        mDownloader.downloadAvatar(subobj.getString("large_photo_info").toString().trim(),IvStFace6,
				    		        appState.GetRootFilePath()+appState.GetFilePath()+appState.GetImage(),
				    		        (Activity)Acontext,new OnImageDownload(){          
				    					@Override
				    					public void onDownloadSucc(Bitmap bitmap, String url,ImageView imageview) {
				    		                ImageView mImageView = (ImageView) LvData.findViewWithTag(url);
				    		    			if (mImageView != null) {
				    		    				mImageView.setBackground(BitmapUtil.toDrawable(bitmap));
				    		    				//防刷新后重复加载
				    		    				mImageView.setTag("");
				    		    			}
				    					}
				    		        	}); 
		    	                }
		    					IvStFace6.setImageResource(R.drawable.bg_yuan);
				        		IvStFace6.setVisibility(View.VISIBLE);	
							}
						}
					}
				}	
				/********************链接******************************************/
				LinearLayout LlRewardLink = holder.getRewardLink();
				LlRewardLink.setTag(SyID);
				// Opens the detail screen with the entry id, its position and the whole row list.
				// An ArrayList of HashMaps can travel in the Intent as a Serializable extra.
				LlRewardLink.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
				    	Intent intent = new Intent();
				        intent.putExtra("SyID", SyID);
				        intent.putExtra("Position", position);
				        intent.putExtra("HashMapData", HashMapData);
				        intent.putExtra("MemberNo", MemberNo);
				        intent.setClass(Acontext, EnjoyDetail.class);
				        ((Activity) Acontext).startActivity(intent);
					}
				});
			}catch(Exception e){
				errorLogger.writeLog(e.toString().trim(),Acontext);
				if (convertView == null) {
					convertView = Linflater.inflate(R.layout.rewardlistview, parent, false);
					convertView.setTag(new ViewHolder5(convertView));
				}
			}
			return convertView;
	}
	/**
	* 报名
	* */
	private void SignUp(String SyID,int position,String Type,String Diamonds,String Sex){
		// Runs on the SignUpThread and reports only through messageHandler. Every path sends
		// exactly one message: a result code, or 1 from the catch block if anything throws.
		try {	
			Message message = new Message();
			//链接
	        UrlPara mUrlPara =  new UrlPara();
	        //请求
	        HttpPoster message_get = new HttpPoster(Acontext);
	        UserPreferences userinfo = new UserPreferences(Acontext, "UserInfo");
	        //请求地址
	        String MessageBoard_Url = mUrlPara.getSignUpUrl();
            ArrayList<NameValuePair> BasePara = new ArrayList<NameValuePair>();  
        	// The request sends the current user's member number and sex from the UserInfo
        	// preferences, together with the entry id.
        	BasePara.add(new BasicNameValuePair("member_no",userinfo.getMemberNo()));
        	BasePara.add(new BasicNameValuePair("sex",userinfo.getSex()));
        	BasePara.add(new BasicNameValuePair("sy_id",SyID));
            //提交报名
            String strContent = message_get.post(BasePara,MessageBoard_Url,"UTF-8",0);
			// A response of "0" or "500" is not parsed: it gives code 1 or 2, and both only hide
			// the loading layer.
			if(strContent.equals("0")){
				message.what = 1;
			}else if(strContent.equals("500")){
				message.what = 2;
			}else{
				// Any other response must be JSON with a state object that has code and msg. A
				// missing field or malformed text throws, and the catch block sends 1.
				JSONObject jsonData = new JSONObject(strContent);
				JSONObject JsonState = (JSONObject) jsonData.get("state");
				String Status = JsonState.getString("code").toString().trim();
				String Msg = JsonState.getString("msg").toString().trim();
				// state.code "0" means show msg as an alert (3). "2" means not enough funds (5).
				// "-1" means the phone must be verified (6). "-2" sends 7. Any other code counts
				// as success (4) and carries the row values in a Bundle.
				if(Status.equals("0")){
					message.what =3;
					ErrorMsg=Msg;
				}else if(Status.equals("2")){
					message.what =5;
					ErrorMsg=Msg;
				}else if(Status.equals("-1")){
					//还没验证手机号，请先验证手机
					message.what =6;
					ErrorMsg=Msg;
				}else if(Status.equals("-2")){
					message.what =7;
					ErrorMsg=Msg;
				}else{
					// The row values travel in the message data, so the handler can find the
					// joined row by Position after the worker finishes.
					Bundle bundle = new Bundle();
					bundle.putString("ListSyID", SyID);
					bundle.putInt("Position", position);
					bundle.putString("ListType", Type);
					bundle.putString("ListDiamonds", Diamonds);
					bundle.putString("ListSex", Sex);
					bundle.putString("ListMsg", Msg);
					message.setData(bundle);
					//完成
					message.what =4;
				}
			}
            //发送消息
			messageHandler.sendMessage(message); 
		}catch(Exception e){
			 errorLogger.writeLog(e.toString().trim(),Acontext);
			 messageHandler.sendEmptyMessage(1);
	    }
	}
	/****************************************************************************/
	/**
	* 绑定图片
	* */
	private void BindingImage(String Url,ImageView ImageHolder,MyApplication appState,BitmapUtil BU){
		try{
			// The cache path is the app's root, file and image directories plus a name generated
			// from the URL. The downloader is given the same directory, so the cache check can
			// find files it saved.
			FileNameGenerator mFileNameGenerator = FileNameGenerator.getInstance();
			String fileName = mFileNameGenerator.generate(Url);
			String FilePath = appState.GetRootFilePath()+appState.GetFilePath()+appState.GetImage()+fileName;
			// The preload image is set first, so a recycled view does not show an earlier row's
			// picture while the new one loads.
			ImageCache cache = new ImageCache(Acontext);
			//先覆盖
			ImageHolder.setImageResource(R.drawable.preload);
			//缓存文件不存在
			if(!cache.exists(FilePath)){	
				if(mDownloader==null){
					mDownloader = new ImageDownloader(Acontext);
				}	 
		        // A missing file is downloaded, and the bitmap goes to whichever list child
		        // carries the URL as its tag when the download finishes. Unlike the avatars, it is
		        // set as the image and not the background.
		        mDownloader.downloadImage(Url, ImageHolder,appState.GetRootFilePath()+appState.GetFilePath()+appState.GetImage(),(Activity)Acontext,new OnImageDownload(){
					@Override
					public void onDownloadSucc(Bitmap bitmap, String url, ImageView imageView) {
						ImageView mImageView = (ImageView) LvData.findViewWithTag(url);
						if (mImageView != null) {
							//设置图片
							mImageView.setImageBitmap(bitmap);	
							//防刷新后重复加载
							mImageView.setTag("");
						}
					}  
		        });
			}else{
				//存在
				mImageLoader.displayImage("file://"+FilePath, ImageHolder,options);    
			}				
		}catch(Exception e){
			//把捕获的异常写入日志文件
			errorLogger.writeLog(e.toString().trim(),Acontext);
		}
	}
	/**
	* loading提示
	* */
	private void LoadingTip(Boolean IsLoading,String TipText){
		// Works on static views of the Reward screen: RlLoading, TvText and IvLoading. If they are
		// not set up, the exception is logged and the tip is skipped.
		try{
			if(IsLoading){
				//显示加载层
				Reward.RlLoading.getBackground().setAlpha(255);
				Reward.RlLoading.setVisibility(View.VISIBLE);
				Reward.TvText.setText(TipText);
				LoadingAnimator.start(Reward.IvLoading);
			}else{
				  // Hiding waits 500 ms on messageHandler, so a request that returns quickly still
				  // shows the loading layer briefly. This runnable is posted on the UI thread.
				  Runnable CloseDialog = new Runnable(){
				    public void run(){				        
				    	//隐藏加载层
				    	Reward.RlLoading.setVisibility(View.GONE);
	  		        	LoadingAnimator.stop(Reward.IvLoading);
				    }
				  };
				  messageHandler.postDelayed(CloseDialog, 500);
			}
		}catch(Exception e){
			 errorLogger.writeLog(e.toString().trim(),Acontext);
			 return;
		}
	}
	/**消息处理**/
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() { 
        // Created without a Looper argument, so it handles messages on the thread that built the
        // adapter. That thread must be the UI thread. Codes: 0 shows loading, 1 and 2 hide it, 3
        // shows an alert with ErrorMsg, 4 records the sign-up, 5 offers a top-up, 6 sends the user
        // to phone verification, 7 shows a style 9 alert for result.
        @Override
        public void handleMessage(Message msg) { 
	          	try{		          	
		        	if (msg.what == 0) {
		        		//加载动画
		        		//显示加载层
		        		LoadingTip(true,Acontext.getString(R.string.SendIngRead));
	  	          	}else if(msg.what==1){
	  	          		LoadingTip(false,"");
	  	          	}else if(msg.what==2){
	  	          		LoadingTip(false,"");
	  	          	}else if(msg.what==3){
	  	          		LoadingTip(false,"");
						Intent intent = new Intent(); 
						Bundle bundle = new Bundle();  
				        //用Bundle携带数据    
				        bundle.putString("StyleID", "2");
				        bundle.putString("StyleString", ErrorMsg);   
				        intent.putExtras(bundle);
				        intent.setClass(Acontext,Alert.class);
				        ((Activity) Acontext).startActivity(intent);
	  	          	}else if(msg.what==4){
	  	          		LoadingTip(false,"");    
	  	          		UserPreferences userinfo = new UserPreferences(Acontext, "UserInfo");
	  	          		
	  	          		// Code 4 carries the values of the row that was signed up for. It needs no
	  	          		// shared field, so several results in flight each keep their own row.
	  	          		Bundle bundle = msg.getData();
	  	          		String SyID = bundle.getString("ListSyID");
	  	          		int Position = bundle.getInt("Position");
	  	          		String Type = bundle.getString("ListType");
	  	          		String Diamonds = bundle.getString("ListDiamonds");
	  	          		String Sex = bundle.getString("ListSex");
	  	          		String ListMsg = bundle.getString("ListMsg");
	  	    
	  	    			ArrayList<HashMap<String, Object>> ListItemTmp = new ArrayList<HashMap<String, Object>>();
	  		    		// Declared outside the loop, so it ends up holding only the rebuilt
	  		    		// sign-up list of the row at Position. If Position matches no row, it
	  		    		// stays empty and UpdateJoinData marks the other lists with an empty
	  		    		// array.
	  		    		String JoinStr = "";
	  		    		//循环找到所操作的ID数据，执行替换
	  	    			for(int j=0;j<HashMapData.size();j++){
							HashMap<String, Object> HashOne = new HashMap<String, Object>();	
	  	    				// The row at Position gets SignNum plus one, Join "1" and a rebuilt
	  	    				// JoinStr. Every other row is copied with trimmed values.
	  	    				if(Position==j){
	  	    					HashOne.put("SyID", HashMapData.get(j).get("SyID").toString().trim());
	  	    					HashOne.put("SyPxID", HashMapData.get(j).get("SyPxID").toString().trim());
	  	    					HashOne.put("SyNumMax", HashMapData.get(j).get("SyNumMax").toString().trim());
	  	    					HashOne.put("Content", HashMapData.get(j).get("Content").toString().trim());
	  	    					HashOne.put("Class", HashMapData.get(j).get("Class").toString().trim());
	  	    					HashOne.put("SignNum", String.valueOf(Integer.valueOf(HashMapData.get(j).get("SignNum").toString().trim())+1)); 
	  	    					HashOne.put("Type", HashMapData.get(j).get("Type").toString().trim());
	  	    					HashOne.put("Diamonds", HashMapData.get(j).get("Diamonds").toString().trim());
	  	    					HashOne.put("Join", "1");
	  	    					HashOne.put("FySex", HashMapData.get(j).get("FySex").toString().trim());
	  	    					HashOne.put("AddTime", HashMapData.get(j).get("AddTime").toString().trim());
	  	    					HashOne.put("EndTime", HashMapData.get(j).get("EndTime").toString().trim());
	  	    					HashOne.put("Status", HashMapData.get(j).get("Status").toString().trim());
	  	    					HashOne.put("MemberNo", HashMapData.get(j).get("MemberNo").toString().trim());
	  	    					HashOne.put("NickName", HashMapData.get(j).get("NickName").toString().trim()); 
	  	    					HashOne.put("Sex", HashMapData.get(j).get("Sex").toString().trim()); 
	  	    					HashOne.put("DiamondLetter", HashMapData.get(j).get("DiamondLetter").toString().trim());
	  	    					HashOne.put("LargePhoto", HashMapData.get(j).get("LargePhoto").toString().trim());
	  	    					HashOne.put("BirthYear", HashMapData.get(j).get("BirthYear").toString().trim());
	  	    					HashOne.put("Height", HashMapData.get(j).get("Height").toString().trim());
	  	    					HashOne.put("Earning", HashMapData.get(j).get("Earning").toString().trim());
	  	    					HashOne.put("Province", HashMapData.get(j).get("Province").toString().trim());
	  	    					HashOne.put("VipLevel", HashMapData.get(j).get("VipLevel").toString().trim());
	  	    					HashOne.put("PicList", HashMapData.get(j).get("PicList").toString().trim());
	  	    					HashOne.put("Winner", HashMapData.get(j).get("Winner").toString().trim());
	  	    					String CurrJoinStr = String.valueOf(HashMapData.get(j).get("JoinStr"));	
			                    JSONArray JoinJson = new JSONArray(CurrJoinStr);
			                    for(int i=0;i<JoinJson.length();i++){
			                    	// Keeps at most the first six existing sign-ups. login_name
			                    	// goes through JSONObject.quote, which adds the quotes and
			                    	// escapes special characters.
			                    	if(i<6){
			                    		JSONObject RenObj = (JSONObject)JoinJson.opt(i);
			                    		JoinStr+= "{\"sef_id\":\""+RenObj.getString("sef_id").toString().trim()+"\","+
				                                  "\"sy_ef_status\":\""+RenObj.getString("sy_ef_status").toString().trim()+"\","+
				                                  "\"member_no_entry\":\""+RenObj.getString("member_no_entry").toString().trim()+"\","+
				                                  "\"login_name\":"+JSONObject.quote(RenObj.getString("login_name").toString().trim())+","+
				                                  "\"large_photo_info\":\""+RenObj.getString("large_photo_info").toString().trim()+"\","+
				                                  "\"vip_level\":\""+RenObj.getString("vip_level").toString().trim()+"\","+
				                                  "\"sex\":\""+RenObj.getString("sex").toString().trim()+"\"},";
			                    	}		                    	
	                    		}                  
	                    		// The current user is put at the front with empty sef_id and
	                    		// sy_ef_status. An existing [{A},{B}] becomes "{A},{B}," in the
	                    		// loop, then "{U},{A},{B},", then "{U},{A},{B}" after the trailing
	                    		// comma is removed. That gives [{U},{A},{B}]. With six existing
	                    		// sign-ups the array holds seven, and getView draws only the first
	                    		// six.
	                    		JoinStr = "{\"sef_id\":\"\","+
		                                  "\"sy_ef_status\":\"\","+
		                                  "\"member_no_entry\":\""+userinfo.getMemberNo()+"\","+
		                                  "\"login_name\":"+JSONObject.quote(userinfo.getNickName())+","+
		                                  "\"large_photo_info\":\""+userinfo.getFullHeadImg()+"\","+
		                                  "\"vip_level\":\""+userinfo.getVipLevel()+"\","+
		                                  "\"sex\":\""+userinfo.getSex()+"\"},"+JoinStr;
	                    	// Every piece ends with a comma, and the user's piece is always added,
	                    	// so the last character is always a comma and is removed here.
	                    	if(JoinStr.length()>0){
	                    		JoinStr = JoinStr.substring(0,JoinStr.length()-1);
	  						}	
	  	    				HashOne.put("JoinStr", "["+JoinStr+"]"); 	
	  	    			}else{
	  	    				HashOne.put("SyID", HashMapData.get(j).get("SyID").toString().trim());
	  	    				HashOne.put("SyPxID", HashMapData.get(j).get("SyPxID").toString().trim());
	  	    				HashOne.put("SyNumMax", HashMapData.get(j).get("SyNumMax").toString().trim());
	  	    				HashOne.put("Content", HashMapData.get(j).get("Content").toString().trim());
	  	    				HashOne.put("Class", HashMapData.get(j).get("Class").toString().trim());
	  	    				HashOne.put("SignNum", HashMapData.get(j).get("SignNum").toString().trim()); 
	  	    				HashOne.put("Type", HashMapData.get(j).get("Type").toString().trim());
	  	    				HashOne.put("Diamonds", HashMapData.get(j).get("Diamonds").toString().trim());
	  	    				HashOne.put("Join", HashMapData.get(j).get("Join").toString().trim());
	  	    				HashOne.put("FySex", HashMapData.get(j).get("FySex").toString().trim());
	  	    				HashOne.put("AddTime", HashMapData.get(j).get("AddTime").toString().trim());
	  	    				HashOne.put("EndTime", HashMapData.get(j).get("EndTime").toString().trim());
	  	    				HashOne.put("Status", HashMapData.get(j).get("Status").toString().trim());
	  	    				HashOne.put("MemberNo", HashMapData.get(j).get("MemberNo").toString().trim());
	  	    				HashOne.put("NickName", HashMapData.get(j).get("NickName").toString().trim()); 
	  	    				HashOne.put("Sex", HashMapData.get(j).get("Sex").toString().trim()); 
	  	    				HashOne.put("DiamondLetter", HashMapData.get(j).get("DiamondLetter").toString().trim());
	  	    				HashOne.put("LargePhoto", HashMapData.get(j).get("LargePhoto").toString().trim());
	  	    				HashOne.put("BirthYear", HashMapData.get(j).get("BirthYear").toString().trim());
	  	    				HashOne.put("Height", HashMapData.get(j).get("Height").toString().trim());
	  	    				HashOne.put("Earning", HashMapData.get(j).get("Earning").toString().trim());
	  	    				HashOne.put("Province", HashMapData.get(j).get("Province").toString().trim());
	  	    				HashOne.put("VipLevel", HashMapData.get(j).get("VipLevel").toString().trim());
	  	    				HashOne.put("PicList", HashMapData.get(j).get("PicList").toString().trim());
	  	    				HashOne.put("Winner", HashMapData.get(j).get("Winner").toString().trim());
	  	    				HashOne.put("JoinStr", HashMapData.get(j).get("JoinStr").toString().trim());	  	    				
	  	    			}
	  	    			//加入到集合中
	  	    			ListItemTmp.add(HashOne);
	  	    		}
	  	    	    //修改各列表中的报名数据
	    				UpdateJoinData(JoinStr,SyID);
    					// After the lists are updated, the server's msg is shown in a style 2
    					// alert.
    					Intent intent = new Intent(); 
	    				Bundle bundleTwo = new Bundle();  
	    				//用Bundle携带数据  
	    				bundleTwo.putString("StyleID", "2");
	    				bundleTwo.putString("StyleString", ListMsg);   
	    				intent.putExtras(bundleTwo);
	    				intent.setClass(Acontext,Alert.class);
	    				((Activity) Acontext).startActivity(intent);
					}else if(msg.what==5){
						UserPreferences userinfo = new UserPreferences(Acontext, "UserInfo");
						PublicFun PubFun = new PublicFun(Acontext);
						final int RecNum = msg.arg1;
						LoadingTip(false,"");    
	  	    			//判断设备中是否有微信软件
	  	    			String URL="";
	  	    			// Builds the purchase page address with the member number and an isWeixin
	  	    			// flag of 1 or 0, depending on PubFun.IsWeixinAvilible(). A style 8 alert
	  	    			// for result (request 100) passes it as Parameter.
	  	    			if(PubFun.IsWeixinAvilible()){
	  	    				//微信(0不支持微信，1支持微信,对接收做出判断)
	  	    				URL = "http://shop.example/app/buy_zs.asp?member_no="+ userinfo.getMemberNo()+ "&app_type=2&isWeixin=1";
	  	    			}else{
	  	    				URL = "http://shop.example/app/buy_zs.asp?member_no="+ userinfo.getMemberNo() + "&app_type=2&isWeixin=0";
	  	    			}
						Intent intent = new Intent(); 
						Bundle bundle = new Bundle();  
				        //用Bundle携带数据  
				        bundle.putString("StyleID", "8");
				        // The text comes from a string resource, not from ErrorMsg, although
				        // SignUp also stores the server message for this code.
				        bundle.putString("StyleString", Acontext.getString(R.string.NotSufficientFunds));
				        bundle.putString("Parameter", URL);
				        intent.putExtras(bundle);
				        intent.setClass(Acontext,Alert.class);
				        ((Activity) Acontext).startActivityForResult(intent, 100); 
					}else if(msg.what==6){
	  	          		LoadingTip(false,"");
						Intent intent = new Intent(); 
						Bundle bundle = new Bundle();  
				        //用Bundle携带数据    
				        bundle.putString("StyleID", "2");
				        bundle.putString("StyleString", ErrorMsg);  
				        // A Class is Serializable, so ApproveMobile.class can go as an extra for
				        // the alert to open.
				        intent.putExtra("StyleObject", ApproveMobile.class);
				        intent.putExtras(bundle);
				        intent.setClass(Acontext,Alert.class);
				        ((Activity) Acontext).startActivity(intent);
	  	          	}else if(msg.what==7){
	  	          		LoadingTip(false,"");
						Intent intent = new Intent(); 
						Bundle bundle = new Bundle();  
				        //用Bundle携带数据    
				        bundle.putString("StyleID", "9");
				        bundle.putString("StyleString", ErrorMsg);
				        intent.putExtras(bundle);
				        intent.setClass(Acontext,Alert.class);
				        ((Activity) Acontext).startActivityForResult(intent, 102);
	  	          	}
		        }catch(Exception e){
		        	//把捕获的异常写入日志文件
		        	errorLogger.writeLog(e.toString().trim(),Acontext);
		        }
            } 
        }; 
     /**
	  * 报名线程
	  * **/
	 class SignUpThread extends Thread{
		/**
		 * Holds copies of the row values taken when the button was clicked, so SignUp works on
		 * them even if the row is later rebound to other data.
		 */
		String SyID = "";
    	int Position = 0;
    	String Type = "";
    	String Diamonds = "";
    	String Sex = "";
	    public SignUpThread(String SyID,int Position,String Type,String Diamonds,String Sex){
	    	this.SyID = SyID;
	    	this.Position = Position;
	    	this.Type = Type;
	    	this.Diamonds = Diamonds;
	    	this.Sex = Sex;
	    }	    
		@Override
		public void run() {
			try{
				// All network work and message sending happen inside SignUp. This catch only logs
				// what escapes it.
				SignUp(SyID,Position,Type,Diamonds,Sex);
			}catch(Exception e){
				errorLogger.writeLog(e.toString().trim(),Acontext);
            }
			// The thread was built without a Runnable target, so Thread.run here does nothing.
			super.run();
		}  
	 }
}
