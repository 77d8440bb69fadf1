/*
 * Renders a feed of mood posts, each a HashMap of string-valued fields, into recycled list rows
 * held by MoodFeedHolder. getView binds the text, picks one of three picture layouts, and wires
 * two buttons: a praise button, limited by counters kept in UserPreferences, and a button that
 * opens chat for other members' posts or deletes the user's own. Network work runs on PraiseTask
 * and DeleteFeedTask threads, which post result codes to messageHandler on the adapter's thread; a
 * successful praise is written back into the row map. Static views of Dynamic, Archives and MySelf
 * are changed directly, so those screens must have set them.
 */
package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.activity.Archives;
import air.zhiji.app.activity.Column;
import air.zhiji.app.activity.Dynamic;
import air.zhiji.app.activity.ImageListView;
import air.zhiji.app.activity.MySelf;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.FileUtil;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.ImageDownloader;
import air.zhiji.app.function.ImageUtils;
import air.zhiji.app.function.OnImageDownload;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.SocialDataStore;
import air.zhiji.app.function.ToastUtil;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.MoodFeedHolder;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;
import air.zhiji.app.widget.HorizontalListView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Backs a PullToRefreshListView. HashMapData is the caller's own list object, not a copy, so rows
 * removed here also disappear from the caller's list.
 */
public class DynamicAdapter extends BaseAdapter {
	/**
	 * Every caught exception in this class is passed here as its trimmed toString, together with
	 * the context.
	 */
	private final ErrorReporter errorHandler = new ErrorReporter();
	private final LayoutInflater Linflater;
	private final Context Acontext;
	/**
	 * Replaced by a new DynamicFeedAdapter each time a multi-picture row is bound, so it holds
	 * only the most recent one.
	 */
	private DynamicFeedAdapter FeedAdapter;
	/**
	 * Created on the first single-picture download and reused for every later row.
	 */
	private ImageDownloader mDownloader;
	private ArrayList<HashMap<String, Object>> HashMapData;
	private final PullToRefreshListView LvData;
	/**
	 * Written by a worker thread just before it posts code 3, then read by messageHandler to fill
	 * the alert text.
	 */
	private String ErrorMsg = "";
	/**
	 * Set to the row index when that row's chat button is tapped. It is read only through
	 * GetPosition.
	 */
	private int Position = 0;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	public DynamicAdapter(Context context, ArrayList<HashMap<String, Object>> list, PullToRefreshListView lv) {
		this.Linflater = LayoutInflater.from(context);
		this.Acontext = context;
		this.HashMapData = list;
		this.LvData = lv;
		// Empty or failed loads show the same placeholder drawable. RGB_565 uses two bytes per
		// pixel, half the size of ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
		.showImageOnFail(R.drawable.friends_sends_pictures_no)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		mImageLoader = ImageLoader.getInstance();
	}
	/**
	 * The count follows whatever list is currently held, so after SetHashMap the view changes only
	 * once notifyDataSetChanged is called.
	 */
	public int getCount() {
		return this.HashMapData.size();
	}

	/**
	 * Rows are not served through getItem or getItemId. Callers reach row data through
	 * GetHashMapData.
	 */
	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}
	public ArrayList<HashMap<String, Object>> GetHashMapData() {
		return this.HashMapData;
	}
	/**
	 * Swaps the list reference without notifying the list view.
	 */
	public void SetHashMap(ArrayList<HashMap<String, Object>> list) {
		this.HashMapData = list;
	}
	public int GetPosition() {
		return this.Position;
	}
	public void SetPosition(int position) {
		this.Position = position;
	}
	/**
	 * Each field is read with String.valueOf, so a missing key gives the four-letter text null
	 * rather than an empty string. Any exception while binding is reported, and the view is
	 * returned as far as it was bound.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			// A fresh list for each bind. It holds this row's picture paths and is also captured
			// by the delete listener.
			final ArrayList<HashMap<String, Object>> FeedList = new ArrayList<HashMap<String, Object>>();
			final UserPreferences prefs=new UserPreferences(this.Acontext, "UserInfo");
			final PublicFun publicFun = new PublicFun(this.Acontext);
			final MyApplication ma=(MyApplication)this.Acontext.getApplicationContext();
			final SocialDataStore sds=new SocialDataStore(this.Acontext);
			// The exact map object is kept so the delete animation removes this row even if its
			// index has changed by then.
			final HashMap<String, Object> rowData=this.HashMapData.get(position);
			final String memberNo=String.valueOf(this.HashMapData.get(position).get("MemberNo"));
			final String nickName=String.valueOf(this.HashMapData.get(position).get("NickName"));
			final String headImg=String.valueOf(this.HashMapData.get(position).get("HeadImg"));
			final String sex=String.valueOf(this.HashMapData.get(position).get("Sex"));
			final String feedID=String.valueOf(this.HashMapData.get(position).get("FeedID"));
			final String praises=String.valueOf(this.HashMapData.get(position).get("Praises"));
			final String isPraises=String.valueOf(this.HashMapData.get(position).get("IsPraises"));
			final String tTpe=String.valueOf(this.HashMapData.get(position).get("Ttype"));
			final String mood=String.valueOf(this.HashMapData.get(position).get("Mood"));
			final String type=String.valueOf(this.HashMapData.get(position).get("Type"));
			final String annex=String.valueOf(this.HashMapData.get(position).get("Annex"));
			final String addTime=String.valueOf(this.HashMapData.get(position).get("AddTime"));
			final String picList=String.valueOf(this.HashMapData.get(position).get("PicList"));
			final String diamondLetter=String.valueOf(this.HashMapData.get(position).get("DiamondLetter"));
			final String isDiamondLetter=String.valueOf(this.HashMapData.get(position).get("IsDiamondLetter"));
			MoodFeedHolder holder;
			// A recycled view still carries the previous row's state. That is why every branch
			// below sets the visibility of all three picture views.
			if (convertView == null) {
				convertView = this.Linflater.inflate(R.layout.dynamicitem, parent, false);
				holder = new MoodFeedHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (MoodFeedHolder)convertView.getTag();
			}
			// Tapping a row moves focus to the list, hides the keyboard and hides Dynamic's static
			// leave-word panel.
			convertView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					LvData.requestFocus();  
					publicFun.HiddenKeyboard(LvData);
					Dynamic.LeaveWordLayout.setVisibility(View.GONE);
				}
			});
			ImageView singleImage = holder.getSingleImg();
			HorizontalListView moodImages = holder.getImageList();
			moodImages.setTag(picList);
			RelativeLayout moodImageContainer = holder.getContentLayout();
			moodImageContainer.setTag(mood);
			// An empty JSON array hides all three picture views, one entry uses the single image
			// view, and two or more use the horizontal list.
			if (!picList.equals("")) {
				JSONArray pictures = new JSONArray(picList);
				final ArrayList<String> singleImageList = new ArrayList<String>();
				if (pictures.length() == 0) {
					singleImage.setVisibility(View.GONE);
					moodImages.setVisibility(View.GONE);
					moodImageContainer.setVisibility(View.GONE);
				} else {
					if(pictures.length() == 1) {
						singleImage.setVisibility(View.VISIBLE);
						moodImages.setVisibility(View.GONE);
						moodImageContainer.setVisibility(View.VISIBLE);
						// Example: for the path a_small_100.jpg, the viewer gets a.jpg while the
						// row shows and tags a_big.jpg.
						String Pics=((JSONObject) pictures.opt(0)).getString("pic_path").toString().trim();
						singleImageList.add(Pics.replace("_small_100", ""));
						// The tag holds the big URL so the download callback can find this view
						// with findViewWithTag. If the view has been recycled for another row, its
						// tag has changed and the bitmap is not applied.
						singleImage.setTag(Pics.replace("_small_100", "_big"));
						// Downloads only when the path contains http and the big file is not yet
						// in the cache directory, which is root path plus file path plus image
						// cache plus file name.
						if(Pics.indexOf("http")>=0 && !FileUtil.fileExists(ma.GetRootFilePath()+ma.GetFilePath()+ma.GetImageCache()+ImageUtils.getFileName(Pics.replace("_small_100", "_big")))){
							if(mDownloader==null){
								mDownloader = new ImageDownloader(Acontext);
							}
							mDownloader.download(Pics.replace("_small_100", "_big"), singleImage, 
									ma.GetRootFilePath()+ma.GetFilePath()+ma.GetImageCache(),
									(Activity) Acontext,
									new OnImageDownload(){
								public void onDownloadSucc(Bitmap b, String imageurl,
										ImageView imageView) {
									// The tag is cleared after the bitmap is set, so a later
									// lookup of the same URL no longer matches this view.
									ImageView imgView = (ImageView)LvData.findViewWithTag(imageurl);
									if(imgView != null){
										imgView.setImageBitmap(b);
										imgView.setTag("");
									}
								}
							});
						} else {
							// Reached for cached files and for paths without http. If the file is
							// absent, nothing is loaded here.
							String fileName=ImageUtils.getFileName(Pics.replace("_small_100", "_big"));
							String filePath=ma.GetRootFilePath()+ma.GetFilePath()+ma.GetImageCache()+fileName;
							if(FileUtil.fileExists(filePath)){
								mImageLoader.displayImage("file://" + filePath, singleImage,options);
							}
						}
						// Opens the picture viewer at index 0 with the one full-size path.
						singleImage.setOnClickListener(new View.OnClickListener(){
							public void onClick(View view) {
								Intent intent = new Intent();
								intent.putStringArrayListExtra("ImageList", singleImageList);
								intent.putExtra("Position", 0);
								intent.setClass(Acontext, ImageListView.class);
								((Activity)Acontext).startActivity(intent);
							}
						});
						// The single picture's path is recorded in FeedList as well, which the
						// delete listener later loops over.
						HashMap<String, Object> itemA = new HashMap<String, Object>();
						itemA.put("ImagePath", Pics);
						FeedList.add(itemA);
					} else {
						// Each pic_path is trimmed and added to FeedList, and the horizontal list
						// then gets a new adapter over these paths.
						for (int j = 0; j < pictures.length(); j++) {
							HashMap<String, Object> feedImgs = new HashMap<String, Object>();
							feedImgs.put("ImagePath", ((JSONObject) pictures.opt(j)).getString("pic_path").toString().trim());
							FeedList.add(feedImgs);    
						}
						singleImage.setVisibility(View.GONE);
						moodImages.setVisibility(View.VISIBLE);
						moodImageContainer.setVisibility(View.VISIBLE);
						this.FeedAdapter = new DynamicFeedAdapter(this.Acontext, FeedList, moodImages);
						moodImages.setAdapter(this.FeedAdapter);
					}
				}
			} else {
				singleImage.setVisibility(View.GONE);
				moodImages.setVisibility(View.GONE);
				moodImageContainer.setVisibility(View.GONE);
			}
			TextView tMood= holder.getMood();
			tMood.setTag(mood);
			tMood.setText(mood);
			TextView tFeedTime= holder.getFeedTime();
			tFeedTime.setTag(addTime);
			tFeedTime.setText(addTime);
			final TextView TvPraises = holder.getPraises();
			TvPraises.setTag(feedID);
			TvPraises.setText(praises);
			// IsPraises 1 shows the filled icon and turns off clicks. No listener is set in this
			// branch.
			if(isPraises.equals("1")){
				Drawable rightDrawable =ContextCompat.getDrawable(this.Acontext, R.drawable.my_praise_on);  
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
				TvPraises.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null); 
				TvPraises.setClickable(false);
				TvPraises.setText(praises);
			} else {
				Drawable rightDrawable =ContextCompat.getDrawable(this.Acontext, R.drawable.my_praise_off);   
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());                  
				TvPraises.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null); 
				TvPraises.setText(praises);
				// setOnClickListener also makes the view clickable again, which undoes a
				// setClickable(false) left over from a recycled row.
				TvPraises.setOnClickListener(new OnClickListener(){
					public void onClick(View arg0) {
						try {
							// Praising one's own post only shows a centred toast.
							if(!memberNo.equals(prefs.getMemberNo())){
								String crTime=String.valueOf(System.currentTimeMillis());
								// The limit state lives in prefs. PraiseFirst is the first praise
								// of the current day, PraiseLast is the latest timestamp,
								// PraiseCount is the daily count up to 20, and PraiseIntervalCount
								// is the count inside the current batch of up to 5. An empty
								// PraiseFirst starts every counter fresh.
								if(prefs.getPraiseFirst().equals("")){
									prefs.setPraiseFirst(crTime);
									prefs.setPraiseLast(crTime);
									prefs.setPraiseCount(1);
									prefs.setPraiseIntervalCount(0);
									Drawable rightDrawable =ContextCompat.getDrawable(Acontext, R.drawable.my_praise_on);
									rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());                    
									TvPraises.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
									// The shown count goes up before the request is sent, with
									// empty text read as 0; for example 7 becomes 8. Text that is
									// not a number throws and is reported by the catch below.
									if(TvPraises.getText().toString().trim().equals("")){
										TvPraises.setText("1");
									}else{
										TvPraises.setText(String.valueOf(Integer.valueOf(TvPraises.getText().toString().trim()) + 1));
									}
									// PraiseTask reads TvPraises' text in its constructor, so the
									// count must be raised first. The raised value is what is
									// stored in the row on success.
									new PraiseTask(feedID, memberNo, sex, TvPraises, position).start();
									// Stops a second tap on this view from sending the praise
									// again.
									TvPraises.setClickable(false);
								} else {
									// Up to 20 praises per day, after that batches of 5 at least an hour apart
									DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
									// Both timestamps are turned into yyyy-MM-dd by TimestampToStr
									// and parsed back, so only calendar days are compared. A
									// positive difference means a new day, which resets every
									// counter.
									Date first=df.parse(publicFun.TimestampToStr(prefs.getPraiseFirst(),"yyyy-MM-dd"));
									Date current=df.parse(publicFun.TimestampToStr(crTime,"yyyy-MM-dd"));
									if(current.getTime() - first.getTime() > 0){
										prefs.setPraiseFirst(crTime);
										prefs.setPraiseLast(crTime);
										prefs.setPraiseCount(1);
										prefs.setPraiseIntervalCount(0);
										Drawable rightDrawable =ContextCompat.getDrawable(Acontext, R.drawable.my_praise_on);
										rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());                    
										TvPraises.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
										if(TvPraises.getText().toString().trim().equals("")){
											TvPraises.setText("1");
										}else{
											TvPraises.setText(String.valueOf(Integer.valueOf(TvPraises.getText().toString().trim()) + 1));
										}
										new PraiseTask(feedID, memberNo, sex, TvPraises, position).start();
										TvPraises.setClickable(false);
									} else {
										// Within the first 20 praises of the day, each tap raises
										// PraiseCount and moves PraiseLast.
										if(prefs.getPraiseCount() < 20){
											prefs.setPraiseLast(crTime);
											prefs.setPraiseCount(prefs.getPraiseCount() + 1);
											Drawable rightDrawable =ContextCompat.getDrawable(Acontext, R.drawable.my_praise_on);
											rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());                    
											TvPraises.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
											if(TvPraises.getText().toString().trim().equals("")){
												TvPraises.setText("1");
											}else{
												TvPraises.setText(String.valueOf(Integer.valueOf(TvPraises.getText().toString().trim()) + 1));
											}
											new PraiseTask(feedID, memberNo, sex, TvPraises, position).start();
											TvPraises.setClickable(false);
										} else {
											// After 20, praises come in batches of 5. The first
											// praise of a batch stamps PraiseLast; for example,
											// the 21st praise sets the batch count to 1 and
											// records its time.
											if(prefs.getPraiseIntervalCount()<5){
												prefs.setPraiseIntervalCount(prefs.getPraiseIntervalCount() + 1);
												if(prefs.getPraiseIntervalCount()==1){
													prefs.setPraiseLast(crTime);
												}
												Drawable rightDrawable =ContextCompat.getDrawable(Acontext, R.drawable.my_praise_on);
												rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());                    
												TvPraises.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
												if(TvPraises.getText().toString().trim().equals("")){
													TvPraises.setText("1");
												}else{
													TvPraises.setText(String.valueOf(Integer.valueOf(TvPraises.getText().toString().trim()) + 1));
												}
												new PraiseTask(feedID, memberNo, sex, TvPraises,position).start();
												TvPraises.setClickable(false);
											} else {
												// With a full batch, a new batch starts only if more
												// than 3600000 ms, one hour, have passed since
												// PraiseLast. A refused tap also moves PraiseLast to
												// now, so the hour counts from the latest attempt.
												if(Long.valueOf(crTime)-Long.valueOf(prefs.getPraiseLast())>3600000){
													prefs.setPraiseIntervalCount(1);
													prefs.setPraiseLast(crTime);
													Drawable rightDrawable =ContextCompat.getDrawable(Acontext, R.drawable.my_praise_on);
													rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());                    
													TvPraises.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
													if(TvPraises.getText().toString().trim().equals("")){
														TvPraises.setText("1");
													}else{
														TvPraises.setText(String.valueOf(Integer.valueOf(TvPraises.getText().toString().trim()) + 1));
													}
													new PraiseTask(feedID, memberNo, sex, TvPraises,position).start();
													TvPraises.setClickable(false);
												} else{
													prefs.setPraiseLast(crTime);
													Intent intent = new Intent();
													Bundle bd=new Bundle();
													bd.putString("StyleID", "5");
													bd.putString("StyleString", Acontext.getString(R.string.PraisesOften));
													intent.putExtras(bd);
													intent.setClass(Acontext,Alert.class);
													((Activity)Acontext).startActivity(intent);
												}
											}
										}
									}
								}
							} else {
								ToastUtil.show(Acontext, "不能给自己点赞", Gravity.CENTER, 0, 0);
							}
						} catch (Exception ex) {
							errorHandler.report(ex.toString().trim(),Acontext);
						}
					}
				});
			}
			// This view acts as the chat button on other members' posts and as the delete button
			// on the user's own.
			TextView tDelete = holder.getDeleteText();
			tDelete.setTag(feedID);
			final RelativeLayout topLayout=holder.getTopLayout();
			topLayout.setTag(feedID);
			if(!memberNo.equals(prefs.getMemberNo())){
				Drawable rightDrawable =ContextCompat.getDrawable(Acontext, R.drawable.btn_my_chat);
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());                    
				tDelete.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
				tDelete.setOnClickListener(new OnClickListener(){
					public void onClick(View arg0) {
						try {
							// The row index is recorded before the contact check, so it is set
							// even if the check fails.
							SetPosition(position);
							// A result of 0 goes on only if OperationFirstContact returns true, 1
							// goes straight on, and any other value does nothing.
							int result=sds.hasFirstContact(prefs.getMemberNo(),memberNo);
							if(result==0){
								boolean isMs=publicFun.OperationFirstContact();
								if(isMs){
									RunDiamondLetter(prefs,memberNo,diamondLetter,sex,isDiamondLetter,nickName,headImg);
								}
							}else if(result==1){
								RunDiamondLetter(prefs,memberNo,diamondLetter,sex,isDiamondLetter,nickName,headImg);
							}
						} catch (Exception ex) {
							errorHandler.report(ex.toString().trim(),Acontext);
						}
					}
				});
			} else {
				Drawable rightDrawable =ContextCompat.getDrawable(Acontext, R.drawable.btn_my_delete);   
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());                    
				tDelete.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);  
				tDelete.setOnClickListener(new OnClickListener(){
					public void onClick(View arg0) {
						try {
							// The delete request is sent only for a non-empty feed ID. The
							// counters on MySelf and Archives each drop by one whenever their
							// views exist.
							if(!feedID.equals("")) new DeleteFeedTask(feedID,memberNo).start();
							if(MySelf.TvDynamicCount!=null)
								MySelf.TvDynamicCount.setText(String.valueOf(Integer.valueOf(MySelf.TvDynamicCount.getText().toString().trim()) - 1));
							if(Archives.TvDynamicNum!=null)
								Archives.TvDynamicNum.setText(String.valueOf(Integer.valueOf(Archives.TvDynamicNum.getText().toString().trim()) - 1));
							// Archives entries keep the feed ID after a vertical bar in ImagePath,
							// and the second field of the split is compared with this row's feed
							// ID.
							if(Archives.FeedList!=null){
								if(Archives.FeedList.size()>0){
									for(int j = 0; j < FeedList.size(); j++ ){
										for(int i = 0; i < Archives.FeedList.size(); i++ ){
											if(Archives.FeedList.get(i).get("ImagePath").toString().trim().indexOf("|") >= 0){
												if(Archives.FeedList.get(i).get("ImagePath").toString().trim().split("\\|")[1].equals(feedID)){
													Archives.FeedList.remove(i);
												}
											}else{
												Archives.FeedList.remove(0);
												break;
											}
										}
									}
								}
							}
							// The row leaves the list when the animation starts. onAnimationEnd
							// notifies the list once more.
							Animation animation = AnimationUtils.loadAnimation(Acontext, R.anim.item_anim);
							animation.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationStart(Animation animation) {
									try {
										// The row data bound to this view is removed when the
										// animation starts, and the list is told at once.
										HashMapData.remove(rowData);
										notifyDataSetChanged();
										// After the removal, the new first row becomes the preview
										// on Archives: its mood text and first picture. This runs
										// only when both static views exist and rows remain.
										if(Archives.TvDynamicContent!=null && Archives.IvDynamicImg!=null && HashMapData.size()>0){
											final String dynamicMood= String.valueOf(HashMapData.get(0).get("Mood"));
											final String dynamicImg= String.valueOf(HashMapData.get(0).get("PicList"));
											Archives.TvDynamicContent.setText(dynamicMood);
											if(!dynamicImg.equals("")){
												JSONArray Img = new JSONArray(dynamicImg);
												if (Img.length() == 0) {
													Archives.IvDynamicImg.setVisibility(View.GONE);
												} else {
													Archives.IvDynamicImg.setVisibility(View.VISIBLE);
													String url=((JSONObject) Img.opt(0)).getString("pic_path").toString().trim();
													final String filename=ImageUtils.getFileName(url);
													// The preview file goes under the GetImage
													// directory, not the image-cache directory the rows
													// use.
													final String filePath=ma.GetRootFilePath()+ma.GetFilePath()+ma.GetImage()+filename;
													if(FileUtil.fileExists(filePath)){
														Bitmap bitmapfile=ImageUtils.loadBitmapFromFile(filePath);
														Archives.IvDynamicImg.setImageBitmap(bitmapfile);
													}else{
														HttpUtils httpUtils = new HttpUtils();  
														
														httpUtils.download(url,  
														         filePath,  
														         true, //设置是否支持断点续传  
														         true, //是否根据头信息自动命名文件  
														         new RequestCallBack<File>() { 
														             public void onSuccess(ResponseInfo<File> arg0) {  
																		// Once the download finishes, the bitmap is loaded
																		// from the same local path the download wrote to.
																		Bitmap bitmapfile=ImageUtils.loadBitmapFromFile(filePath);
																		Archives.IvDynamicImg.setImageBitmap(bitmapfile);
														             }
														             public void onFailure(HttpException arg0, String arg1) {  
														            	 
														             }  
														    });
													}
												}
											}else{
												Archives.IvDynamicImg.setVisibility(View.GONE);
											}
										}
									} catch (Exception ex) {
										errorHandler.report(ex.toString().trim(),Acontext);
									}
							  	}
							  	public void onAnimationRepeat(Animation animation) {
							  	}
							  	// Notifies again so the list is redrawn after the animation, then
							  	// cancels the animation.
							  	public void onAnimationEnd(Animation animation) {
								  	notifyDataSetChanged();
								  	animation.cancel();
							  	}
							});
							topLayout.startAnimation(animation);
						} catch (Exception ex) {
							errorHandler.report(ex.toString().trim(),Acontext);
						}
					}
				});
			}
		} catch (Exception ex) {
			errorHandler.report(ex.toString().trim(),Acontext);
		}
		return convertView;
	}
	
	/**
	 * Resets Column.StatisticsLeaveWord first. When prefs sex is 2, the choice depends on IsReal.
	 * Otherwise, the diamond-letter path applies only if the row's DiamondLetter is 1, prefs sex
	 * is 1 and the row's sex is 2; every other case opens the message panel.
	 */
	private void RunDiamondLetter(UserPreferences prefs,String memberNo,String diamondLetter,
			String sex,String isDiamondLetter,String nickName,String headImg){
		try {
			Column.StatisticsLeaveWord = 0;
			if(prefs.getSex().equals("2")) {
				if(prefs.getIsReal().equals("1")){
					memberCertification(2);
				} else if(prefs.getIsReal().equals("3")){
					Intent intent = new Intent();
					Bundle bd=new Bundle();
					bd.putString("StyleID", "2");
					bd.putString("StyleString", Acontext.getString(R.string.ddsh));
					intent.putExtras(bd);
					intent.setClass(Acontext,Alert.class);
					Acontext.startActivity(intent);
				} else {
					MsgSend();
				}
			} else if(diamondLetter.toString().trim().equals("1") && prefs.getSex().equals("1") && sex.equals("2")) {
				// Checks whether the balance covers the cost. For example, 30 diamonds against a
				// cost of 10 leaves 20, which is at least 0, so the letter alert opens, while 5
				// against 10 opens the purchase page. Values that are not numbers throw and are
				// reported.
				if(Integer.valueOf(prefs.getDiamond())-Integer.valueOf(prefs.getNeedDiamondsLetter())>=0){
					Intent intent = new Intent();
					Bundle bd=new Bundle();
					bd.putString("StyleID", "11");
					// Which asset page is shown depends only on the row's IsDiamondLetter field.
					if(isDiamondLetter.equals("1"))
						bd.putString("Parameter", "file:///android_asset/zuanshixin1.html");
					else
						bd.putString("Parameter", "file:///android_asset/zuanshixin.html");
					// Packs member number, nickname, head image, sex and a trailing 0 into one
					// bar-separated string.
					bd.putString("StyleString",memberNo+"|"+nickName+"|"+headImg+"|"+sex+"|0");
					intent.putExtras(bd);
					intent.setClass(Acontext,Alert.class);
					Acontext.startActivity(intent);
				}else{
					Intent intent = new Intent();
					Bundle bd=new Bundle();
					bd.putString("StyleID", "13");
					bd.putString("Parameter", "file:///android_asset/goumaizuanshi.html");
					bd.putString("StyleString",memberNo+"|"+nickName+"|0");
					intent.putExtras(bd);
					intent.setClass(Acontext,Alert.class);
					((Activity)Acontext).startActivity(intent);
				}
			} else {
				MsgSend();
			}
		} catch (Exception ex) {
			errorHandler.report(ex.toString().trim(),Acontext);
		}

	}
	/**
	 * Shows Dynamic's static leave-word panel, focuses its input and opens the keyboard, so that
	 * activity's static fields must be set.
	 */
	private void MsgSend() {
		try {
			PublicFun publicFun=new PublicFun(this.Acontext);
			Dynamic.LeaveWordLayout.setVisibility(View.VISIBLE);
			Dynamic.LeaveWord.requestFocus();  
			publicFun.DisplayKeyboard(Dynamic.LeaveWord);
		} catch (Exception ex) {
			errorHandler.report(ex.toString().trim(),Acontext);
		}
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter, so the
	 * adapter must be created on the main thread for the alert and row updates. Codes 0, 1 and 2
	 * do nothing, and 5 matches no branch.
	 */
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler(){
		public final void handleMessage(Message msg) {
			try {
				if(msg.what==0 || msg.what==1 || msg.what==2){

				}else if(msg.what==3){
					Intent intent = new Intent();
					Bundle bd=new Bundle();
					bd.putString("StyleID", "2");
					bd.putString("StyleString",ErrorMsg);
					intent.putExtras(bd);
					intent.setClass(Acontext,Alert.class);
					((Activity)Acontext).startActivity(intent);
				}else if(msg.what==4){
					// Code 4 is a successful praise. The row is marked praised in place, with the
					// incremented count the TextView showed when the praise was sent.
					final PraiseTask task = (PraiseTask)msg.obj;
					// This writes into the map captured when the task was created, so it reaches
					// the right row even if indexes have shifted.
					task.row.put("IsPraises", "1");
					task.row.put("Praises", task.praiseCount);
				}
			} catch (Exception ex) {
				errorHandler.report(ex.toString().trim(),Acontext);
			}
		}
	};
	/**
	 * Only the value 1 selects the first page. RunDiamondLetter always passes 2.
	 */
	private void memberCertification(int sex){
		Intent intent = new Intent();
		Bundle bd=new Bundle();
		bd.putString("StyleID", "16");
		if(sex==1){
			bd.putString("Parameter", "file:///android_asset/zhenhuiyuan.html");
		}else{
			bd.putString("Parameter", "file:///android_asset/zhenhuiyuan-nv.html");
		}
		bd.putString("StyleString","123");
		intent.putExtras(bd);
		intent.setClass(Acontext,Alert.class);
		((Activity)Acontext).startActivity(intent);
	}
	/**
	 * Sends the delete request on its own thread. A reply of 0 posts code 1, 500 posts code 2, a
	 * JSON state code of 0 posts 3 with its msg, and any other code posts 5. Only code 3 leads to
	 * any action in messageHandler.
	 */
	private final class DeleteFeedTask extends Thread{
		String feedID="";
		String memberNo="";
		private DeleteFeedTask(String feedID,String memberNo){
			this.feedID=feedID;
			this.memberNo=memberNo;
		}
		@Override
		public void run () {
			try {
				Message msg = new Message();
				String requestUrl = new UrlPara().JNIGetDeleteFeed();
				HttpRequester re=new HttpRequester(Acontext);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("member_no", this.memberNo));
				params.add(new BasicNameValuePair("feed_id", this.feedID));
				// The signature string is built from the member number sent with the request.
				params.add(new BasicNameValuePair("str", RequestSigner.sign(this.memberNo)));
				String JsonData = re.request(params, requestUrl, "UTF-8");
				if(JsonData.equals("0")){
					msg.what=1;
				}else if(JsonData.equals("500")){
					msg.what=2;
				}else{
					// Any other reply must be JSON with a state object. If parsing fails, the
					// catch reports it and no message is posted.
					JSONObject jsonDatas=new JSONObject(JsonData);
					JSONObject state = (JSONObject)jsonDatas.get("state");
					String codeCheck = state.getString("code").toString().trim(); 
					String msgCheck = state.getString("msg").toString().trim();
					if(codeCheck.equals("0")){
						msg.what=3;
						ErrorMsg=msgCheck;
					} else 	msg.what=5;
				}
				messageHandler.sendMessage(msg);
			}catch(Exception ex) {
				errorHandler.report(ex.toString().trim(), Acontext);
			}
			// No Runnable was given to this thread, so Thread.run does nothing here.
			super.run();
		}
	}
	/**
	 * Sends a praise on a worker thread. On success it posts code 4 with the task itself in obj.
	 */
	private final class PraiseTask extends Thread{
		String feedID="";
		String memberNo="";
		String sex="";
		HashMap<String, Object> row;
		String praiseCount="";
		/**
		 * Runs on the thread that creates the task. It captures the row map and the already raised
		 * count, so the worker never reads views.
		 */
		private PraiseTask(String feedID,String memberNo,String sex,TextView TvPraises,int position){
			this.feedID=feedID;
			this.memberNo=memberNo;
			this.sex=sex;
			this.row=HashMapData.get(position);
			this.praiseCount=TvPraises.getText().toString().trim();
		}
		@Override
		public void run () {
			try {
				Message msg = new Message();
				String requestUrl = new UrlPara().JNIGetPraiseFeed();
				HttpRequester re=new HttpRequester(Acontext);
				// Sender number and sex are read from prefs on the worker thread, and the
				// signature is built from the sender's number.
				UserPreferences Users=new UserPreferences(Acontext, "UserInfo");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("member_no_from", Users.getMemberNo()));
				params.add(new BasicNameValuePair("member_no", this.memberNo));
				params.add(new BasicNameValuePair("feed_id", this.feedID));
				params.add(new BasicNameValuePair("sex_from", Users.getSex()));
				params.add(new BasicNameValuePair("sex_to", sex));
				params.add(new BasicNameValuePair("str", RequestSigner.sign(Users.getMemberNo())));
				String JsonData = re.request(params, requestUrl, "UTF-8");
				if(JsonData.equals("0")){
					msg.what=1;
				}else if(JsonData.equals("500")){
					msg.what=2;
				}else{
					JSONObject jsonDatas=new JSONObject(JsonData);
					JSONObject state = (JSONObject)jsonDatas.get("state");
					String codeCheck = state.getString("code").toString().trim(); 	
					String msgCheck = state.getString("msg").toString().trim();	
					// A state code of 0 is the failure case with a message. Any other code counts
					// as success and carries this task in obj.
					if(codeCheck.equals("0")){
						msg.what=3;
						ErrorMsg=msgCheck;
					}else{
						msg.what=4;
						msg.obj=this;
					}
				}
				messageHandler.sendMessage(msg);
			}catch(Exception ex) {
				errorHandler.report(ex.toString().trim(), Acontext);
			}
			// No Runnable was given to this thread, so this call to Thread.run has no effect.
			super.run();
		}
	}
}
