/*
 * Binds the rows of a list of feed posts and wires the actions on each row. getView reads one
 * HashMap from dataList per position and fills a recycled ViewHolder2 row: praise count, member
 * name and VIP badge, avatar, tags, profile summary, mood text and a one to four picture grid.
 * Tapping praise runs a daily and hourly limit kept in UserPreferences, updates the row's map and
 * starts SendPraiseThread; tapping send message starts MemberCheckThread. Both threads post result
 * codes to the shared handler, which opens alerts or a chat screen on the thread that built the
 * adapter. Images come from a local file cache through ImageLoader or are downloaded by a lazily
 * created ImageDownloader.
 */
package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.activity.Archives;
import air.zhiji.app.activity.BuyMember;
import air.zhiji.app.activity.Column;
import air.zhiji.app.activity.ImageListView;
import air.zhiji.app.function.BitmapUtil;
import air.zhiji.app.function.ChatRecordSaver;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.FileNameGenerator;
import air.zhiji.app.function.HttpPoster;
import air.zhiji.app.function.ImageCache;
import air.zhiji.app.function.ImageDownloader;
import air.zhiji.app.function.OnImageDownload;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.model.ViewHolder2;
import air.zhiji.app.widget.Alert;
import air.zhiji.app.widget.HorizontalListView;
import air.zhiji.app.widget.XListView;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.DateFormat;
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
 * Adapter whose rows are driven by string values in each map of dataList; missing keys arrive as
 * the string "null" because String.valueOf turns a null Object into that text.
 */
public class IndexListViewAdapter  extends BaseAdapter {
	
	/**
	 * List owned by the caller and shared with it; the praise listener edits the map at a row's
	 * position in place, so the caller's copy sees the new Praises and IsPraises values.
	 */
	private final ArrayList<HashMap<String, Object>> dataList;
	
	private final LayoutInflater inflater;
	
	private final Context activityContext;
	
	private final XListView listView;
	
	/**
	 * Created on first need by BindingImage or the avatar code and then reused for every later
	 * row.
	 */
	private ImageDownloader mDownloader;
	
	private final ErrorReporter errorReporter = new ErrorReporter();	

	/**
	 * Options used only when a cached file is shown through ImageLoader; RGB_565 stores two bytes
	 * per pixel, half of ARGB_8888.
	 */
	private  DisplayImageOptions options;  

	private  ImageLoader mImageLoader;
	
	/**
	 * listView is kept so download callbacks can look up the row view by tag after the download
	 * finishes.
	 */
	public IndexListViewAdapter(Context context, ArrayList<HashMap<String, Object>> dataList,XListView listView) {
		this.inflater = LayoutInflater.from(context);
		this.activityContext = context;
		this.dataList = dataList;
		this.listView = listView;
		
		// Empty or failed image loads both fall back to the same drawable,
		// friends_sends_pictures_no.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
		.showImageOnFail(R.drawable.friends_sends_pictures_no) 
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();  
	    //建议将初始化放在Application的onCreate方法中
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activityContext).build();  
	    // ImageLoader is a process-wide singleton, so this configuration applies to every user of
	    // ImageLoader in the app, not only to this adapter.
	    ImageLoader.getInstance().init(config);
	    
	    mImageLoader = ImageLoader.getInstance();
	}

	/**
	 * Reads the live size of dataList, so rows added to or removed from the shared list show after
	 * the caller notifies the adapter.
	 */
	@Override
	public int getCount() {
		return dataList.size();
	}

	/**
	 * Returns no item; getView reads row data straight from dataList by position instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Binds one row: every field is read first, then each view of the holder is set in a fixed
	 * order; any exception along the way is reported and the view is returned with whatever was
	 * bound before the failure.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder =null;
		View view=convertView;
		// These helpers are built anew on every call; userInfoStore and publicFun are captured by
		// the click listeners below.
		final BitmapUtil bitmapUtil = new BitmapUtil();
		MyApplication myApplication =((MyApplication)activityContext.getApplicationContext()); 
		final UserPreferences userInfoStore=new UserPreferences(activityContext,"UserInfo");
		final PublicFun publicFun=new PublicFun(activityContext);
		String Praises="";
		String IsPraises="";
		String Ttype="";
		String FeedID="";
		String MemberNo="";
		String NickName="";
		String VipLevel="";
		String DiamondLetter="";
		String BirthYear="";
		String IsDiamondLetter="";
		String Sex="";
		String Height="";
		String Province="";
		String Earning="";
		String DefaultPhoto="";
		String Mood="";
		String Type="";
		String Annex="";
		String PicList="";
		String TagName="";
		String TagZs="";
		ArrayList<HashMap<String, Object>> TagData = new ArrayList<HashMap<String, Object>>();
		try
		{
			// String.valueOf on a missing key gives "null", which is why DefaultPhoto and
			// BirthYear are later compared with "null" as well as with "".
			FeedID = String.valueOf(dataList.get(position).get("FeedID"));
			MemberNo =String.valueOf(dataList.get(position).get("MemberNo"));
			NickName=String.valueOf(dataList.get(position).get("NickName"));
			VipLevel=String.valueOf(dataList.get(position).get("VipLevel"));
			DiamondLetter=String.valueOf(dataList.get(position).get("DiamondLetter"));
			IsDiamondLetter=String.valueOf(dataList.get(position).get("IsDiamondLetter"));
			Sex=String.valueOf(dataList.get(position).get("Sex"));
			Height=String.valueOf(dataList.get(position).get("Height"));
			Province=String.valueOf(dataList.get(position).get("Province"));
			Earning=String.valueOf(dataList.get(position).get("Earning"));
			DefaultPhoto=String.valueOf(dataList.get(position).get("DefaultPhoto"));
			BirthYear=String.valueOf(dataList.get(position).get("BirthYear"));	
			Praises=String.valueOf(dataList.get(position).get("Praises"));
			IsPraises=String.valueOf(dataList.get(position).get("IsPraises"));
			Ttype=String.valueOf(dataList.get(position).get("Ttype"));
			Mood=String.valueOf(dataList.get(position).get("Mood"));
			Type=String.valueOf(dataList.get(position).get("Type"));
			Annex=String.valueOf(dataList.get(position).get("Annex"));
			PicList=String.valueOf(dataList.get(position).get("PicList"));
			TagName=String.valueOf(dataList.get(position).get("TagName"));
			TagZs=String.valueOf(dataList.get(position).get("TagZs"));
			
			// With no view to recycle, a new row is inflated without attaching it to parent and
			// its holder is stored as the tag; a recycled view reuses its stored holder, so every
			// view must be fully reset below.
			if(convertView ==null)
			{
				view = inflater.inflate(R.layout.indexlistview,parent, false);	
	            holder = new ViewHolder2(view);
	            view.setTag(holder);					
			}else {
	        	view =convertView;		        	
	            holder=(ViewHolder2) view.getTag();
	        }
			
			TextView View_Lead_praise= holder.getPraiseView();
			// The tag holds the praise count text; other views of the row are tagged with their
			// own value.
			View_Lead_praise.setTag(Praises);
			// Already praised: count shown in red with the on background and clicks turned off, so
			// no listener is attached in this branch.
			if(IsPraises.equals("1"))
			{
				View_Lead_praise.setText(Praises);
				View_Lead_praise.setTextColor(Color.parseColor("#C7161C"));
				View_Lead_praise.setBackgroundResource(R.drawable.button_praise_on);
				View_Lead_praise.setClickable(false);
			}else{
				// A zero count shows as empty text; the click code later treats empty text as zero
				// and writes "1".
				if(!Praises.equals("0"))
				{
					View_Lead_praise.setText(Praises);	
					View_Lead_praise.setTextColor(Color.parseColor("#999999"));				
				}else{
					View_Lead_praise.setText("");	
				}
				View_Lead_praise.setBackgroundResource(R.drawable.button_praise_off);
				// Final copies are needed because the anonymous listener can only capture final
				// locals.
				final String _FeedID = FeedID;
				final String _MemberNo = MemberNo;
				final String _Sex=Sex;
				final TextView Lead_praise=View_Lead_praise;
				// Setting an OnClickListener also makes the view clickable again, which undoes
				// setClickable(false) left on a recycled row that was praised before.
				Lead_praise.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						try
						{
							// Praise rate limit. The first praise of each calendar day resets the
							// counters. The first 20 praises of a day go through. After that, up
							// to 5 are allowed per hour, timed from PraiseLast. Past 5, a
							// praise is allowed only if more than an hour has passed; otherwise an
							// alert with StyleID "5" is shown.
							String neededTime=String.valueOf(System.currentTimeMillis());
							// An empty PraiseFirst means no praise was ever recorded, so the
							// counters start fresh and this tap is praise number 1 of the day.
							if(userInfoStore.getPraiseFirst().equals(""))
							{
								userInfoStore.setPraiseFirst(neededTime);
								userInfoStore.setPraiseLast(neededTime);
								userInfoStore.setPraiseCount(1);
								userInfoStore.setPraiseIntervalCount(0);
								Lead_praise.setBackgroundResource(R.drawable.button_praise_on);
								// The map is the same object held in dataList, so removing and
								// re-adding keys changes the shared list entry directly; set at
								// the end stores the same reference.
								HashMap<String, Object> map=dataList.get(position);
								map.remove("Praises");//删掉点赞数
								map.remove("IsPraises");//删掉点赞是否
								//在map中添加新的点赞数值
								if(Lead_praise.getText().toString().trim().equals(""))
								{
									Lead_praise.setText("1");
									map.put("Praises","1");	
								}else{
									// The shown number plus one; non-numeric text would throw
									// NumberFormatException, which the catch below reports,
									// leaving the counters already updated.
									Lead_praise.setText(String.valueOf(Integer.valueOf(Lead_praise.getText().toString().trim())+1));
									map.put("Praises",Lead_praise.getText().toString().trim());
								}
								Lead_praise.setTextColor(Color.parseColor("#C7161C"));
								map.put("IsPraises","1");
								dataList.set(position, map);
								ChatRecordSaver chatRecordSaver=new ChatRecordSaver(activityContext);
								// The updated map is handed to ChatRecordSaver.updateFeed together
								// with the feed id.
								chatRecordSaver.updateFeed(map,_FeedID);	
								
								// Turning off clicks right away stops a second tap from sending
								// another praise for this row while the thread runs.
								Lead_praise.setClickable(false);			
								new SendPraiseThread(_FeedID,_MemberNo,_Sex).start();
							}else{
								// Both timestamps are cut down to their yyyy-MM-dd day and parsed
								// back, so the comparison is between the starts of two days, not
								// between the exact times.
								DateFormat fmt =new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()); 
								Date LastDate = fmt.parse(publicFun.TimestampToStr(userInfoStore.getPraiseFirst(),"yyyy-MM-dd"));
								Date NowDate=fmt.parse(publicFun.TimestampToStr(neededTime,"yyyy-MM-dd")); 
								// A positive difference means the current day is later than the
								// day of PraiseFirst; for example a first praise late on one day
								// and a tap just after midnight differ by 86,400,000 ms, so the
								// counters reset.
								if(NowDate.getTime()-LastDate.getTime()>0)
						        {
									userInfoStore.setPraiseFirst(neededTime);
									userInfoStore.setPraiseLast(neededTime);
									userInfoStore.setPraiseCount(1);
									userInfoStore.setPraiseIntervalCount(0);
									Lead_praise.setBackgroundResource(R.drawable.button_praise_on);
									HashMap<String, Object> map=dataList.get(position);
									map.remove("Praises");//删掉点赞数
									map.remove("IsPraises");//删掉点赞是否
									//在map中添加新的点赞数值
									if(Lead_praise.getText().toString().trim().equals(""))
									{
										Lead_praise.setText("1");
										map.put("Praises","1");	
									}else{
										Lead_praise.setText(String.valueOf(Integer.valueOf(Lead_praise.getText().toString().trim())+1));
										map.put("Praises",Lead_praise.getText().toString().trim());
									}
									Lead_praise.setTextColor(Color.parseColor("#C7161C"));
									map.put("IsPraises","1");
									dataList.set(position, map);
									ChatRecordSaver chatRecordSaver=new ChatRecordSaver(activityContext);
									chatRecordSaver.updateFeed(map,_FeedID);	
									
									Lead_praise.setClickable(false);			
									new SendPraiseThread(_FeedID,_MemberNo,_Sex).start();
						        }else{
						        	//当天前20次直接点赞，之后每小时最多5次
						        	if(userInfoStore.getPraiseCount()<20)
						        	{
						        		userInfoStore.setPraiseLast(neededTime);
						        		userInfoStore.setPraiseCount(userInfoStore.getPraiseCount()+1);
						        		Lead_praise.setBackgroundResource(R.drawable.button_praise_on);
										HashMap<String, Object> map=dataList.get(position);
										map.remove("Praises");//删掉点赞数
										map.remove("IsPraises");//删掉点赞是否
										//在map中添加新的点赞数值
										if(Lead_praise.getText().toString().trim().equals(""))
										{
											Lead_praise.setText("1");
											map.put("Praises","1");	
										}else{
											Lead_praise.setText(String.valueOf(Integer.valueOf(Lead_praise.getText().toString().trim())+1));
											map.put("Praises",Lead_praise.getText().toString().trim());
										}
										Lead_praise.setTextColor(Color.parseColor("#C7161C"));
										map.put("IsPraises","1");
										dataList.set(position, map);
										ChatRecordSaver chatRecordSaver=new ChatRecordSaver(activityContext);
										chatRecordSaver.updateFeed(map,_FeedID);	
										
										Lead_praise.setClickable(false);			
										new SendPraiseThread(_FeedID,_MemberNo,_Sex).start();
						        	}else{
						        		// Counts 0 to 4 pass here and are raised to 1 to 5, so
						        		// five praises go through in the first batch after the
						        		// daily 20.
						        		if(userInfoStore.getPraiseIntervalCount()<5)
						        		{
						        			userInfoStore.setPraiseIntervalCount(userInfoStore.getPraiseIntervalCount()+1);
						        			// PraiseLast is set only on the first praise of an
						        			// hourly batch, so the hour is measured from the start
						        			// of the batch, not from its latest praise.
						        			if(userInfoStore.getPraiseIntervalCount()==1)
						        				userInfoStore.setPraiseLast(neededTime);
						        			// Each allowed branch repeats the same row update and
						        			// network call as the first branch.
						        			Lead_praise.setBackgroundResource(R.drawable.button_praise_on);
											HashMap<String, Object> map=dataList.get(position);
											map.remove("Praises");//删掉点赞数
											map.remove("IsPraises");//删掉点赞是否
											//在map中添加新的点赞数值
											if(Lead_praise.getText().toString().trim().equals(""))
											{
												Lead_praise.setText("1");
												map.put("Praises","1");	
											}else{
												Lead_praise.setText(String.valueOf(Integer.valueOf(Lead_praise.getText().toString().trim())+1));
												map.put("Praises",Lead_praise.getText().toString().trim());
											}
											Lead_praise.setTextColor(Color.parseColor("#C7161C"));
											map.put("IsPraises","1");
											dataList.set(position, map);
											ChatRecordSaver chatRecordSaver=new ChatRecordSaver(activityContext);
											chatRecordSaver.updateFeed(map,_FeedID);	
											
											Lead_praise.setClickable(false);			
											new SendPraiseThread(_FeedID,_MemberNo,_Sex).start();
						        		}else{
						        			// 60*60*1000 = 3,600,000 ms, one hour since
						        			// PraiseLast.
						        			if((Long.valueOf(neededTime)-Long.valueOf(userInfoStore.getPraiseLast()))>(60*60*1000))
						        			{
						        				// The allowed praise becomes number 1 of a new
						        				// batch, so four more pass through the branch above
						        				// before the hour is checked again.
						        				userInfoStore.setPraiseIntervalCount(1);
						        				userInfoStore.setPraiseLast(neededTime);
						        				Lead_praise.setBackgroundResource(R.drawable.button_praise_on);
												HashMap<String, Object> map=dataList.get(position);
												map.remove("Praises");//删掉点赞数
												map.remove("IsPraises");//删掉点赞是否
												//在map中添加新的点赞数值
												if(Lead_praise.getText().toString().trim().equals(""))
												{
													Lead_praise.setText("1");
													map.put("Praises","1");	
												}else{
													Lead_praise.setText(String.valueOf(Integer.valueOf(Lead_praise.getText().toString().trim())+1));
													map.put("Praises",Lead_praise.getText().toString().trim());
												}
												Lead_praise.setTextColor(Color.parseColor("#C7161C"));
												map.put("IsPraises","1");
												dataList.set(position, map);
												ChatRecordSaver chatRecordSaver=new ChatRecordSaver(activityContext);
												chatRecordSaver.updateFeed(map,_FeedID);	
												
												Lead_praise.setClickable(false);			
												new SendPraiseThread(_FeedID,_MemberNo,_Sex).start();
						        			}else{
						        				// A refused tap also moves PraiseLast to now, so the
						        				// next hour is counted from the latest refused tap.
						        				userInfoStore.setPraiseLast(neededTime);
						        				Intent intent =new Intent();   
									  			Bundle bundle= new Bundle(); 
									  			// StyleID "5" with the PraisesOften text selects the
									  			// alert shown for too many praises.
									  			bundle.putString("StyleID","5");
									  			bundle.putString("StyleString", activityContext.getString(R.string.PraisesOften));
									  			intent.putExtras(bundle); 
									  			intent.setClass(activityContext, Alert.class);
									  			((Activity) activityContext).startActivity(intent);
						        			}
						        		}
						        	}
						        }
							}
						}catch (Exception ex) {
							// Any failure in the limit code, including a parse failure of the
							// stored dates, is reported and the tap has no further effect.
							errorReporter.report(ex.toString().trim(), activityContext);
						}
					}			
				});
			}

			TextView View_Lead_SendMsg=holder.getSendMsgView();
			View_Lead_SendMsg.setTag(MemberNo);
			// The send message listener always gets attached, unlike the praise listener, so every
			// row can start a chat check.
			final String _MemberNo=MemberNo;
			final String _sex=Sex;
			View_Lead_SendMsg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					try
			         {
						int WordCount=10;
						// Column.MemberNoTo is a static field read later by the handler when
						// message 5 opens the chat screen, so it must be set before the check
						// thread starts.
						Column.MemberNoTo=_MemberNo;
						Column.MemberSexTo=_sex;    
						if(publicFun.OperationFirstContact(userInfoStore.getMemberNo(),userInfoStore.getVipLevel())==-1)//表示用户没有VIP，不能发起聊天
						 {
							 Intent intent =new Intent();   
				  			 Bundle bundle= new Bundle();  
				  			 bundle.putString("StyleID","2");
				  			 // The first format argument is 50 when the viewer's VipLevel is
				  			 // anything but "0", otherwise WordCount of 10; the next two are fixed
				  			 // at 10 and 50.
				  			 bundle.putString("StyleString",String.format(activityContext.getString(R.string.NormalTip),!userInfoStore.getVipLevel().equals("0")?50:WordCount,10,50));
				  			 // The StyleObject extra passes the BuyMember class to the alert
				  			 // screen.
				  			 intent.putExtra("StyleObject",BuyMember.class);
				  			 intent.putExtras(bundle);  			
				  			 intent.setClass(activityContext, Alert.class);
				  			 activityContext.startActivity(intent);
						 }else{
							 // The network lookup runs on its own thread; its result reaches the
							 // handler as message 5 or 6.
							 new MemberCheckThread(_MemberNo).start();//聊吧
						 }
			         }catch(Exception ex){
						errorReporter.report(ex.toString().trim(), activityContext);
					}
				}
			});    
			
			final String _memberNo=MemberNo;
			final String _feedID=FeedID;
			final int _position=position;
			// Static Alert fields carry the member and feed ids to the alert screen, while the row
			// position travels as StyleString text.
			holder.getMoreView().setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {				
					Alert.ListMemberNo=_memberNo;
					Alert.FeedID = _feedID;
					Intent intent =new Intent();   
					Bundle bundle= new Bundle(); 
					bundle.putString("StyleID","6");
					bundle.putString("StyleString",String.valueOf(_position));
					intent.putExtras(bundle); 
					intent.setClass(activityContext, Alert.class);
					((Activity) activityContext).startActivity(intent);
				}			
			});
			
			final String _sex2=Sex;
			ImageView View_avart = holder.getAvatarView(); 
			// The avatar view is tagged with its photo URL so the download callback can find it
			// only while it still shows this row.
			View_avart.setTag(DefaultPhoto);
			if(DefaultPhoto.toString().trim().equals("")||DefaultPhoto.toString().trim().equals("null"))
			{
				// Sex "1" and "2" both get defaultavatar; any other value, including "null", gets
				// default_picture.
				if(_sex2.equals("1"))
				{
					View_avart.setBackgroundResource(R.drawable.defaultavatar);
				}else if(_sex2.equals("2")){
					View_avart.setBackgroundResource(R.drawable.defaultavatar);
				}else{
					View_avart.setBackgroundResource(R.drawable.default_picture);
				}	
			}else {
				// Reached only when the trimmed URL is neither "" nor "null", so the test passes
				// when the URL contains .jpg, .jpeg, .png or .PNG anywhere.
				if(!DefaultPhoto.toString().trim().equals("")&&DefaultPhoto.toString().trim().indexOf(".jpg")!=-1
						||DefaultPhoto.toString().trim().indexOf(".jpeg")!=-1||DefaultPhoto.toString().trim().indexOf(".png")!=-1
						||DefaultPhoto.toString().trim().indexOf(".PNG")!=-1)
				{	
					if(_sex2.equals("1"))
					{
						// default_picture stays as the background until the download callback
						// replaces it.
						View_avart.setBackgroundResource(R.drawable.default_picture);
						if(mDownloader==null)
							mDownloader = new ImageDownloader(activityContext);
						mDownloader.downloadAvatar(DefaultPhoto, View_avart, myApplication.GetRootFilePath()+myApplication.GetFilePath()
								+myApplication.GetImage(), (Activity)activityContext, new OnImageDownload() {	
							// setBackground exists only from API 16; the annotation silences the
							// lint check for it.
							@SuppressLint("NewApi")
							@Override
							public void onDownloadSucc(Bitmap bitmap, String url, ImageView imageView) {
								// The view is looked up by tag because the row may have been
								// recycled for another item while downloading; a recycled row
								// carries a different tag and is left alone.
								ImageView img=(ImageView)listView.findViewWithTag(url);
								 if(img!=null) 
								 {
									  img.setBackground(BitmapUtil.toDrawable(bitmap));
									  // Clearing the tag stops a later callback for the same URL
									  // from finding this view again.
									  img.setTag("");
								 }
							}
							
						});		
					}else if(_sex2.equals("2")){
						View_avart.setBackgroundResource(R.drawable.default_picture);
						if(mDownloader==null)
							mDownloader = new ImageDownloader(activityContext);
						mDownloader.downloadAvatar(DefaultPhoto, View_avart, myApplication.GetRootFilePath()+myApplication.GetFilePath()
								+myApplication.GetImage(), (Activity)activityContext, new OnImageDownload() {	
							@SuppressLint("NewApi")
							@Override
							public void onDownloadSucc(Bitmap bitmap, String url, ImageView imageView) {
								ImageView img=(ImageView)listView.findViewWithTag(url);
								 if(img!=null) 
								 {
									  img.setBackground(BitmapUtil.toDrawable(bitmap));
									  img.setTag("");
								 }
							}
							
						});
					}else{
						View_avart.setBackgroundResource(R.drawable.default_picture);
						if(mDownloader==null)
							mDownloader = new ImageDownloader(activityContext);
						mDownloader.downloadAvatar(DefaultPhoto, View_avart, myApplication.GetRootFilePath()+myApplication.GetFilePath()
								+myApplication.GetImage(), (Activity)activityContext, new OnImageDownload() {	
							@SuppressLint("NewApi")
							@Override
							public void onDownloadSucc(Bitmap bitmap, String url, ImageView imageView) {
								ImageView img=(ImageView)listView.findViewWithTag(url);
								 if(img!=null) 
								 {
									  img.setBackground(BitmapUtil.toDrawable(bitmap));
									  img.setTag("");
								 }
							}
							
						});	
					}
				}else{
					// A photo value without one of the listed extensions gets the same default as
					// an empty value.
					if(_sex2.equals("1"))
					{
						View_avart.setBackgroundResource(R.drawable.defaultavatar);
					}else if(_sex2.equals("2")){
						View_avart.setBackgroundResource(R.drawable.defaultavatar);
					}else{
						View_avart.setBackgroundResource(R.drawable.default_picture);
					}					
				}
			}
			// The source drawable bg_yuan is drawn over the avatar held as background, so both
			// layers show.
			View_avart.setImageResource(R.drawable.bg_yuan);
			final String _memberNo_avart=MemberNo;
			final String _Sex=Sex;
			final int _Position=position;
			// Opens Archives for the row's member with fixed tab positions 0 and CheckType "0".
			View_avart.setOnClickListener(new View.OnClickListener(){
				@Override		
				public void onClick(View v) {
					Intent intent =new Intent();   
		  			Bundle bundle= new Bundle(); 
		  			bundle.putString("MemberNoTo",_memberNo_avart);
			        bundle.putString("MemberSexTo",_Sex);
			        bundle.putString("Position",String.valueOf(_Position));
			        bundle.putInt("TabPos", 0);
			        bundle.putInt("TrueTabPos", 0);
			        bundle.putString("CheckType","0");
		  			intent.putExtras(bundle); 
		  			intent.setClass(activityContext, Archives.class);
		  			((Activity) activityContext).startActivity(intent);			
				}			
			});

			TextView View_name=holder.getNameView();
			View_name.setTag(MemberNo);
			View_name.setText(NickName);
			// VipLevel "01" gets a crown and "02" diamonds next to the name; any other value
			// clears the drawable, which recycled rows need.
			if(VipLevel.equals("01"))
			{		
				Drawable drawable = activityContext.getResources().getDrawable(R.drawable.crown);
	            // setCompoundDrawables uses the bounds already on the drawable, so they are set to
	            // its minimum size first.
	            drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
				View_name.setCompoundDrawables(null, null, drawable, null);
				View_name.setTextColor(Color.parseColor("#fc353a"));
			}else if(VipLevel.equals("02")){
				Drawable drawable = activityContext.getResources().getDrawable(R.drawable.diamonds); 
	            drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
				View_name.setCompoundDrawables(null, null, drawable, null);
				View_name.setTextColor(Color.parseColor("#f6c92e"));
			}else{
				View_name.setCompoundDrawables(null, null, null, null);
				View_name.setTextColor(Color.parseColor("#666666"));
			}		
			
			ImageView View_int_heart=holder.getHeartView();
			View_int_heart.setTag(MemberNo);
			// Only the exact value "1" shows the heart; recycled rows get GONE otherwise.
			if(DiamondLetter.equals("1"))
			{
				View_int_heart.setVisibility(View.VISIBLE);
			}else{
				View_int_heart.setVisibility(View.GONE);
			}
			
			HorizontalListView View_TagName= holder.getTagListView();
			View_TagName.setTag(MemberNo);
			// Names and values are split on the pipe, escaped since the split argument is a
			// regular expression, and paired by index; for example "a|b" with "3|5" gives two
			// maps, a with 3 and b with 5.
			if(!TagName.equals("")&&!TagZs.equals(""))
			{	
				String[] TagNameList=TagName.split("\\|");
				String[] TagZsList=TagZs.split("\\|");
				for(int i=0;i<TagNameList.length;i++)
				{
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("TagName",TagNameList[i].toString().trim());
					map.put("TagZs",TagZsList[i].toString().trim());
					TagData.add(map);					
				}
				View_TagName.setVisibility(View.VISIBLE);
				// A new TagListAdapter is built for every bound row; the TagAdapter field keeps
				// only the latest one.
				TagAdapter =new TagListAdapter(activityContext, TagData);
				View_TagName.setAdapter(TagAdapter);	
			}else{
				View_TagName.setVisibility(View.GONE);
			}
			
			
			TextView View_birthYear=holder.getAgeView();
			View_birthYear.setTag(BirthYear);
			// Age is the current year minus BirthYear: a difference of 30 shows as 30 followed by
			// the Sui string and a slash.
			if(!BirthYear.equals("")&&!BirthYear.equals("null"))
			{
				SimpleDateFormat format=new SimpleDateFormat("yyyy",Locale.getDefault());
				String nowdate=format.format(new Date());
				int age=Integer.valueOf(nowdate)-Integer.valueOf(BirthYear);
				View_birthYear.setText(String.valueOf(age)+activityContext.getString(R.string.Sui)+"/");
			}else{
				View_birthYear.setText("");
			}

			TextView View_sex=holder.getSexView();
			View_sex.setTag(Sex);
			// Only "1" shows male; every other value, including "null", shows the lady text.
			if(Sex.equals("1"))
				View_sex.setText(activityContext.getString(R.string.SexMale)+"/");
			else
				View_sex.setText(activityContext.getString(R.string.SexLady)+"/");
			
			TextView View_height=holder.getHeightView();
			View_height.setTag(Height);
			// Only an empty string hides height; the trailing slash separates it from the next
			// item.
			if(!Height.equals(""))
			{
				View_height.setText(Height+activityContext.getString(R.string.Cm)+"/");
				View_height.setVisibility(View.VISIBLE);
			}else{
				View_height.setVisibility(View.GONE);
			}

			TextView View_pro=holder.getProvinceView();
			View_pro.setTag(Province);
			if(!Province.equals(""))
			{
				View_pro.setText(Province+"/");
				View_pro.setVisibility(View.VISIBLE);
			}else{
				View_pro.setVisibility(View.GONE);
			}

			TextView View_income=holder.getIncomeView();
			View_income.setTag(Earning);
			if(!Earning.equals(""))
			{
				// Hidden first so an Earning code with no match in ArrayIncome stays hidden.
				View_income.setVisibility(View.GONE);
				for(int i=0;i<activityContext.getResources().getStringArray(R.array.ArrayIncome).length;i++)
				{
					// Each ArrayIncome entry has the form code|label; the label of the first entry
					// whose code equals Earning is shown.
					if(activityContext.getResources().getStringArray(R.array.ArrayIncome)[i].split("\\|")[0].equals(Earning))
					{
						View_income.setText(activityContext.getResources().getStringArray(R.array.ArrayIncome)[i].split("\\|")[1]);
						View_income.setVisibility(View.VISIBLE);
						break;
					}
				}
			}else{
				View_income.setVisibility(View.GONE);
			}			
			
			TextView FourPart_Mood_Type_B =holder.getMoodTypeBView();
			FourPart_Mood_Type_B.setTag(Mood);
			TextView FourPart_Mood=holder.getMoodView();
			FourPart_Mood.setTag(Mood);
			// Type "2" shows the mood in the alternate view; any other type uses the plain mood
			// view and hides it when the mood is empty.
			if(Type.equals("2"))
			{
				FourPart_Mood_Type_B.setVisibility(View.VISIBLE);
				FourPart_Mood_Type_B.setText(Mood.trim());
				FourPart_Mood.setVisibility(View.GONE);
			}else{
				if(!Mood.equals(""))
				{
					FourPart_Mood.setVisibility(View.VISIBLE);
					FourPart_Mood.setText(Mood);
				}else{
					FourPart_Mood.setVisibility(View.GONE);
				}		
				FourPart_Mood_Type_B.setVisibility(View.GONE);
			}
			LinearLayout Part_one=holder.getPartOneLayout();
			LinearLayout Part_two=holder.getPartTwoLayout();
			LinearLayout Part_three=holder.getPartThreeLayout();
			LinearLayout Part_four=holder.getPartFourLayout();
			Part_one.setTag(MemberNo);
			Part_two.setTag(MemberNo);
			Part_three.setTag(MemberNo);
			Part_four.setTag(MemberNo);
			// PicList holds a JSON array of objects with a pic_path key; its length of 1 to 4
			// picks which layout is shown.
			if(!PicList.equals(""))
			{
				// All four layouts are hidden first because a recycled row may still show another
				// post's layout.
				Part_one.setVisibility(View.GONE);
				Part_two.setVisibility(View.GONE);
				Part_three.setVisibility(View.GONE);
				Part_four.setVisibility(View.GONE);
				JSONArray PicArray=new JSONArray(PicList);
				if(PicArray.length()==1)		
				{
					// picSource collects every picture of the post and is captured by each click
					// listener, so a tap opens ImageListView with the whole list and the tapped
					// index.
					final ArrayList<String> picSource = new ArrayList<String>();
					Part_one.setVisibility(View.VISIBLE);
					Part_two.setVisibility(View.GONE);
					Part_three.setVisibility(View.GONE);
					Part_four.setVisibility(View.GONE);
					for(int i=0;i<PicArray.length();i++)
					{
						JSONObject PicObject=(JSONObject) PicArray.opt(i);
						// Only the single picture layout removes every "_100" from the path, so
						// "a_100.jpg" becomes "a.jpg".
						String pic= PicObject.getString("pic_path").toString().trim().replace("_100", "");
						picSource.add(pic);
						if(i==0)
						{
							ImageView img_picholder =holder.getPartOneImage();
							img_picholder.setTag(pic);
							// The tag set just before is the key the download callback in
							// BindingImage uses to find this view.
							BindingImage(pic,img_picholder,myApplication,bitmapUtil);
							img_picholder.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									Intent intent =new Intent();
									intent.putStringArrayListExtra("ImageList", picSource);
									intent.putExtra("Position", 0);
									intent.setClass(activityContext, ImageListView.class);
									((Activity) activityContext).startActivity(intent);
								}			
							});
						}
					}
				}else if(PicArray.length()==2){
					// The same pattern as the single picture case, with slots for two images and
					// indexes 0 and 1.
					final ArrayList<String> picSource = new ArrayList<String>();
					Part_one.setVisibility(View.GONE);
					Part_two.setVisibility(View.VISIBLE);
					Part_three.setVisibility(View.GONE);
					Part_four.setVisibility(View.GONE);
					for(int i=0;i<PicArray.length();i++)
					{
						JSONObject PicObject=(JSONObject) PicArray.opt(i);
						String pic= PicObject.getString("pic_path").toString().trim();
						picSource.add(pic);
						if(i==0)
						{
							ImageView img_picholder =holder.getPartTwoImageOne();
							img_picholder.setTag(pic);
							BindingImage(pic,img_picholder,myApplication,bitmapUtil);
							img_picholder.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									Intent intent =new Intent();
									intent.putStringArrayListExtra("ImageList", picSource);
									intent.putExtra("Position", 0);
									intent.setClass(activityContext, ImageListView.class);
									((Activity) activityContext).startActivity(intent);
								}			
							});									
						}else if(i==1){
							ImageView img_picholder =holder.getPartTwoImageTwo();
							img_picholder.setTag(pic);
							BindingImage(pic,img_picholder,myApplication,bitmapUtil);
							img_picholder.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									Intent intent =new Intent();
									intent.putStringArrayListExtra("ImageList", picSource);
									intent.putExtra("Position", 1);
									intent.setClass(activityContext, ImageListView.class);
									((Activity) activityContext).startActivity(intent);
								}			
							});														
						}
					}
				}else if(PicArray.length()==3){
					// Three slots; each listener passes its own fixed index 0, 1 or 2.
					final ArrayList<String> picSource = new ArrayList<String>();
					Part_one.setVisibility(View.GONE);
					Part_two.setVisibility(View.GONE);
					Part_three.setVisibility(View.VISIBLE);
					Part_four.setVisibility(View.GONE);
					for(int i=0;i<PicArray.length();i++)
					{
						JSONObject PicObject=(JSONObject) PicArray.opt(i);
						String pic= PicObject.getString("pic_path").toString().trim();
						picSource.add(pic);
						if(i==0)
						{
							ImageView img_picholder =holder.getPartThreeImageOne();
							img_picholder.setTag(pic);
							BindingImage(pic,img_picholder,myApplication,bitmapUtil);
							img_picholder.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									Intent intent =new Intent();
									intent.putStringArrayListExtra("ImageList", picSource);
									intent.putExtra("Position", 0);
									intent.setClass(activityContext, ImageListView.class);
									((Activity) activityContext).startActivity(intent);
								}			
							});															
						}else if(i==1){
							ImageView img_picholder =holder.getPartThreeImageTwo();
							img_picholder.setTag(pic);
							BindingImage(pic,img_picholder,myApplication,bitmapUtil);
							img_picholder.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									Intent intent =new Intent();
									intent.putStringArrayListExtra("ImageList", picSource);
									intent.putExtra("Position", 1);
									intent.setClass(activityContext, ImageListView.class);
									((Activity) activityContext).startActivity(intent);
								}			
							});														
						}else if(i==2){
							ImageView img_picholder =holder.getPartThreeImageThree();
							img_picholder.setTag(pic);
							BindingImage(pic,img_picholder,myApplication,bitmapUtil);
							img_picholder.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									Intent intent =new Intent();
									intent.putStringArrayListExtra("ImageList", picSource);
									intent.putExtra("Position", 2);
									intent.setClass(activityContext, ImageListView.class);
									((Activity) activityContext).startActivity(intent);
								}			
							});																											
						}
					}
				}else if(PicArray.length()==4){
					// Four slots with indexes 0 to 3.
					final ArrayList<String> picSource = new ArrayList<String>();
					Part_one.setVisibility(View.GONE);
					Part_two.setVisibility(View.GONE);
					Part_three.setVisibility(View.GONE);
					Part_four.setVisibility(View.VISIBLE);
					for(int i=0;i<PicArray.length();i++)
					{
						JSONObject PicObject=(JSONObject) PicArray.opt(i);
						String pic= PicObject.getString("pic_path").toString().trim();
						picSource.add(pic);
						if(i==0)
						{
							ImageView img_picholder =holder.getPartFourImageOne();
							img_picholder.setTag(pic);
							BindingImage(pic,img_picholder,myApplication,bitmapUtil);
							img_picholder.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									Intent intent =new Intent();
									intent.putStringArrayListExtra("ImageList", picSource);
									intent.putExtra("Position", 0);
									intent.setClass(activityContext, ImageListView.class);
									((Activity) activityContext).startActivity(intent);
								}			
							});																											
						}else if(i==1){
							ImageView img_picholder =holder.getPartFourImageTwo();
							img_picholder.setTag(pic);
							BindingImage(pic,img_picholder,myApplication,bitmapUtil);
							img_picholder.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									Intent intent =new Intent();
									intent.putStringArrayListExtra("ImageList", picSource);
									intent.putExtra("Position", 1);
									intent.setClass(activityContext, ImageListView.class);
									((Activity) activityContext).startActivity(intent);
								}			
							});																											
						}else if(i==2){
							ImageView img_picholder =holder.getPartFourImageThree();
							img_picholder.setTag(pic);
							BindingImage(pic,img_picholder,myApplication,bitmapUtil);
							img_picholder.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									Intent intent =new Intent();
									intent.putStringArrayListExtra("ImageList", picSource);
									intent.putExtra("Position", 2);
									intent.setClass(activityContext, ImageListView.class);
									((Activity) activityContext).startActivity(intent);
								}			
							});																											
						}else if(i==3){
							ImageView img_picholder =holder.getPartFourImageFour();
							img_picholder.setTag(pic);
							BindingImage(pic,img_picholder,myApplication,bitmapUtil);
							img_picholder.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									Intent intent =new Intent();
									intent.putStringArrayListExtra("ImageList", picSource);
									intent.putExtra("Position", 3);
									intent.setClass(activityContext, ImageListView.class);
									((Activity) activityContext).startActivity(intent);
								}			
							});																											
						}
					}
				}else{
					// Zero pictures or more than four leave every picture layout hidden.
					Part_one.setVisibility(View.GONE);
					Part_two.setVisibility(View.GONE);
					Part_three.setVisibility(View.GONE);
					Part_four.setVisibility(View.GONE);
				}
			}else{
				Part_one.setVisibility(View.GONE);
				Part_two.setVisibility(View.GONE);
				Part_three.setVisibility(View.GONE);
				Part_four.setVisibility(View.GONE);
			}
		}catch (Exception ex) {
			errorReporter.report(ex.toString().trim(), activityContext);
		}
		
		// Holds the inflated or recycled row; the catch above does not replace it.
		return view;
	}
	
	/**
	 * Shows a picture from the local cache when its file exists, else downloads it into the image
	 * directory and fills the view in the download callback.
	 */
	private void BindingImage(String url,ImageView view,MyApplication myApplication,BitmapUtil bitmapUtil)
	{
		try {
			// The file name comes from FileNameGenerator for the URL and is joined to the root,
			// file and image directories from MyApplication.
			String FileName=FileNameGenerator.getInstance().generate(url);
		    String FilePathAndFileName=myApplication.GetRootFilePath()+myApplication.GetFilePath()+myApplication.GetImage()+FileName;    		
			ImageCache imageCache= new ImageCache(activityContext); 
			// The preload drawable covers the view until the cached file or the download replaces
			// it, so a recycled view does not keep an old picture.
			view.setImageResource(R.drawable.preload);
    	    if(!imageCache.fileExists(FilePathAndFileName))
    	    { 
				if(mDownloader==null)
					mDownloader = new ImageDownloader(activityContext);
				mDownloader.downloadImage(url, view, myApplication.GetRootFilePath()+myApplication.GetFilePath()
					+myApplication.GetImage(), (Activity)activityContext, new OnImageDownload() {
					@Override
						public void onDownloadSucc(Bitmap bitmap, String url, ImageView imageView) {
						// The view is found again by its URL tag; a view recycled for another
						// picture carries a different tag and is not overwritten.
						ImageView img=(ImageView)listView.findViewWithTag(url);
		                if(img!=null) 
		                 {
		                	img.setImageBitmap(bitmap); 
		                	img.setTag("");
		                 }
					} 			
				});
    	        
    	    }else{
    	    	mImageLoader.displayImage("file://"+FilePathAndFileName, view, options);
    	    }  
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), activityContext);
		}
	}
	
	/**
	 * Looks up whether MemberNoTo has an account on the chat service and posts message 5 when the
	 * user list comes back non-empty or 6 when it is empty; it runs on MemberCheckThread.
	 */
	private void IsMemnberRegAli(String MemberNoTo)//去获取号是否是注册了阿里百川
	{
		try
		{
			Message message = new Message(); 
			HttpPoster httpPoster=new HttpPoster(activityContext);
			ArrayList<NameValuePair> params =  new ArrayList<NameValuePair>();
    		params.add(new BasicNameValuePair("member_no",MemberNoTo));
    	    String url="http://send.service.example/qq_group/api_mobile/test_taobao1.jsp";
    	    String ResultPost=httpPoster.post(params, url, "UTF-8", 0);
    	    if(ResultPost.equals("0"))//读取网络发生错误
			{
				message.what = 1;
			}else if(ResultPost.equals("500")){//jsp系统发生错误
				message.what = 2;
			}else{
				// Reads openim_users_get_response then userinfos; a missing key throws a
				// JSONException, which is reported, and no message is sent.
				JSONObject jsojb = new JSONObject(ResultPost); 
				JSONObject openim = jsojb.getJSONObject("openim_users_get_response");
				JSONObject userinfos = openim.getJSONObject("userinfos");
				if(userinfos.length()>0){
					message.what = 5;
				}else{
					message.what = 6;
				}
			}
    	    // Sent only when the code above finished without an exception.
    	    handler.sendMessage(message);  
		}catch (Exception ex) {
			errorReporter.report(ex.toString().trim(), activityContext);
		}	
	}
	
	/**
	 * Built while the adapter is constructed, so it uses that thread's Looper; handleMessage runs
	 * there, which lets it start activities and touch views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			try
			{
				// Codes 0 to 2 mean a network or server error and are ignored.
				if(msg.what==0||msg.what==1||msg.what==2)//---------------服务器错误------------- 
				{
					
				}else if(msg.what == 3){
					// Code 3 shows the praise error text that SendPraiseThread stored in ErrorMsg
					// before sending the message.
					Intent intent =new Intent();   
		  			Bundle bundle= new Bundle();  
		  			bundle.putString("StyleID","2");
		  			bundle.putString("StyleString", ErrorMsg);
		  			intent.putExtras(bundle);  			
		  			intent.setClass(activityContext, Alert.class);
		  			((Activity) activityContext).startActivity(intent);
				}else if(msg.what == 4){
					
				}else if(msg.what == 5){
						// Reads the static Column.MemberNoTo set by the send message listener
						// before the check thread started.
						Intent CAIntent=((MyApplication)activityContext.getApplicationContext()).Mkit.getChattingActivityIntent(Column.MemberNoTo);
						((Activity) activityContext).startActivity(CAIntent);
				}else if(msg.what == 6){
						PublicFun publicFun=new PublicFun(activityContext);
						// Code 6 uses static views held by Column: the tab bar is hidden, the
						// leave word layout shown and the keyboard opened on its input.
						Column.mTab_item_container.setVisibility(View.GONE);
						Column.LeaveWordLayout.setVisibility(View.VISIBLE);
						Column.LeaveWord.requestFocus();
						publicFun.DisplayKeyboard( Column.LeaveWord);
				}
			}catch (Exception ex) {
				errorReporter.report(ex.toString().trim(), activityContext);
			}
		}
	};
	
	/**
	 * Written by SendPraiseThread on its own thread right before it sends message 3, and read by
	 * the handler.
	 */
	private String ErrorMsg="";
	/**
	 * Sends one praise to the server off the UI thread and reports the outcome to the handler as a
	 * code from 1 to 4.
	 */
	private class SendPraiseThread extends Thread//点赞
	{
		String FeedID="";
		String MemberNo="";
		String Sex="";
		
		private SendPraiseThread(String FeedID,String MemberNo,String Sex)
		{
			this.FeedID=FeedID;
			this.MemberNo=MemberNo;
			this.Sex=Sex;
		}
		
		@Override
		public void run() {
			try
			 {
				Message message = new Message(); 
				UrlPara u = new UrlPara();
				// The praise URL is taken from UrlPara's JNIGetPraiseFeed.
				String url=u.JNIGetPraiseFeed();
				HttpPoster httpPoster=new HttpPoster(activityContext);
				UserPreferences userInfoStore=new UserPreferences(activityContext, "UserInfo");
				ArrayList<NameValuePair> params =  new ArrayList<NameValuePair>();
				// The sender's number, sex and stored session values go with the feed id and the
				// praised member's number and sex.
				params.add(new BasicNameValuePair("member_no", userInfoStore.getMemberNo()));
				params.add(new BasicNameValuePair("sex", userInfoStore.getSex()));
				params.add(new BasicNameValuePair("Feed_id",FeedID));
				params.add(new BasicNameValuePair("praise_member_no",MemberNo));
				params.add(new BasicNameValuePair("praise_sex", Sex));
				params.add(new BasicNameValuePair("VerifyNumJsp",userInfoStore.getVerifyNumJsp()));
				params.add(new BasicNameValuePair("memberJsp", userInfoStore.getMemberJsp()));
				params.add(new BasicNameValuePair("is_new","2"));
			    String ResultPost=httpPoster.post(params, url, "UTF-8", 0);
			    if(ResultPost.equals("0"))//读取网络发生错误
				{
					message.what = 1;
				}else if(ResultPost.equals("500")){//jsp系统发生错误
					message.what = 2;
				}else{
					JSONObject jsojb = new JSONObject(ResultPost); 
					// The reply holds a state object with code and msg; code "0" means an error
					// whose msg is shown, anything else is success.
					JSONObject Praise = (JSONObject) jsojb.get("state");
					String code=Praise.getString("code").toString().trim();
					String msg=Praise.getString("msg").toString().trim();
					
					if(code.equals("0"))//返回的是个错误页面
					{
						message.what = 3;
						ErrorMsg=msg;
					}else{
						message.what = 4;
					}
				}
			    handler.sendMessage(message);  
			}catch (Exception ex) {
				errorReporter.report(ex.toString().trim(), activityContext);
			}
			// Thread.run with no Runnable does nothing, so this call has no effect.
			super.run();
		}
			
	}
	
	
	/**
	 * Runs the chat account lookup off the UI thread, since IsMemnberRegAli blocks on a network
	 * post.
	 */
	class MemberCheckThread extends Thread ////聊吧
	{
		String MemberNoTo="";
		public  MemberCheckThread(String MemberNoTo)
		{
			this.MemberNoTo=MemberNoTo;
		}
		@Override
		public void run() {
			try
			{
				IsMemnberRegAli(MemberNoTo);
			} catch (Exception ex) {
				errorReporter.report(ex.toString().trim(), activityContext);
			}
			super.run();
		}
	}
	
	/**
	 * Replaced by each row that has tags; rows without tags leave it unchanged.
	 */
	private TagListAdapter TagAdapter;
	
	
}
