/*
 * Renders each invitation row of a pull-to-refresh list and runs sign-up requests started from a
 * row. getView reads one string-keyed map per row and fills a recycled ViewHolder: avatar, name
 * badge, tags, profile line, up to four photos, sign-up button, signed-up count, value label,
 * gender icon, countdown or winner, and up to six participant avatars. Tapping the sign-up button
 * sends message 0 to messageHandler, which shows the loading overlay owned by Enjoy. A
 * SignUpThread then posts the request and sends a result code back to messageHandler. On success
 * the handler rebuilds the participant string and pushes it through UpdateJoinData into the static
 * lists of six activities, which it flags for refresh. Images load through ImageDownloader with
 * view-tag matching, and BindingImage uses the disk cache when a cached file exists.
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
import air.zhiji.app.function.FileNameGenerator;
import air.zhiji.app.function.HttpPoster;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.ImageCache;
import air.zhiji.app.function.ImageDownloader;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.OnImageDownload;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.ToastUtil;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.model.ViewHolder;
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
 * BaseAdapter whose rows are HashMaps of strings. Every value is read with String.valueOf or
 * toString, so each key a row needs must be present, or the read throws inside a catch that logs
 * and stops binding that row.
 */
@SuppressLint("InflateParams") 
public class EnjoyListViewAdapter extends BaseAdapter {
	/**
	 * Context of the hosting activity. It is cast to Activity to start activities, so it must be
	 * an Activity and not the application context.
	 */
	private Context Acontext;
	private LayoutInflater Linflater;
	/**
	 * Row data shared by reference with the caller. SetHashMap swaps it, and getView and the
	 * message handler both read it by position.
	 */
	private ArrayList<HashMap<String, Object>> HashMapData;
	private ErrorReporter errorLogger = new ErrorReporter();
	/**
	 * Created lazily on first use and then shared by every avatar, participant and photo download
	 * in this adapter.
	 */
	private ImageDownloader mDownloader;
	/**
	 * List searched by findViewWithTag in download callbacks, so a finished image lands only on a
	 * view that still carries the tag of the URL it asked for.
	 */
	private PullToRefreshListView LvData;
	/**
	 * Server message written by SignUp on the worker thread before it sends the message, and read
	 * by the handler for results 3, 6 and 7. All rows share this one field.
	 */
	private String ErrorMsg = "";
	private ImageLoader mImageLoader;
	/**
	 * Built once in the constructor and used only when BindingImage shows a photo from the disk
	 * cache.
	 */
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	/**
	 * Replaced with a new adapter each time a row with tags is bound. It holds only the adapter of
	 * the most recent such row.
	 */
	private TagListAdapter TagAdapter;

	public EnjoyListViewAdapter(Context context,
			ArrayList<HashMap<String, Object>> Hmap, PullToRefreshListView Lv) {
		this.Linflater = LayoutInflater.from(context);
		this.Acontext = context;
		this.HashMapData = Hmap;
		this.LvData = Lv;
		// If the image loader gets an empty URI or fails to load, it shows the "no picture"
		// drawable. RGB_565 uses two bytes per pixel instead of four, which halves bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
				.showImageOnFail(R.drawable.friends_sends_pictures_no)
				.bitmapConfig(Bitmap.Config.RGB_565).build();// 用户图标

		// 初始化图片加载器
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				Acontext).build();
		// ImageLoader is a process-wide singleton, so this configuration is set on the same
		// instance every other caller uses.
		ImageLoader.getInstance().init(config);// 全局初始化此配置
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// The row count follows the current list, so after SetHashMap the list view sees the new
		// size once notified.
		return HashMapData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Copies every row of GetHashMap into new maps with trimmed string values, and marks the row
	 * at GetPos as joined. Only the keys listed here are copied. A row missing any of them throws
	 * a NullPointerException, and the catch then returns the rows copied so far.
	 */
	private ArrayList<HashMap<String, Object>> HmapJoin(int GetPos,
			ArrayList<HashMap<String, Object>> GetHashMap, String JoinStr) {
		ArrayList<HashMap<String, Object>> ListV = new ArrayList<HashMap<String, Object>>();
		try {
			for (int i = 0; i < GetHashMap.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Example: SignNum "3" at GetPos becomes "4", Join becomes "1", and JoinStr
				// becomes the given object list wrapped in square brackets. SignNum must parse as
				// an integer or the copy stops here.
				if (GetPos == i) {
					map.put("SignNum",
							String.valueOf(Integer.valueOf(GetHashMap.get(i)
									.get("SignNum").toString().trim()) + 1));// +1
					map.put("Join", "1");// 已报名
					map.put("JoinStr", "[" + JoinStr + "]");// 报名列表
				} else {
					map.put("SignNum", GetHashMap.get(i).get("SignNum")
							.toString().trim());
					map.put("Join",
							GetHashMap.get(i).get("Join").toString().trim());
					map.put("JoinStr", GetHashMap.get(i).get("JoinStr")
							.toString().trim());
				}
				map.put("SyID",
						GetHashMap.get(i).get("SyID").toString().trim());// 邀约ID
				map.put("SyPxID",
						GetHashMap.get(i).get("SyPxID").toString().trim());// 邀约排序
				map.put("SyNumMax",
						GetHashMap.get(i).get("SyNumMax").toString().trim());// 邀约最大报名数
				map.put("Content",
						GetHashMap.get(i).get("Content").toString().trim());// 邀约内容
				map.put("Class",
						GetHashMap.get(i).get("Class").toString().trim());// 邀约分类
				map.put("Type",
						GetHashMap.get(i).get("Type").toString().trim());// 钻石服务类型
				map.put("Diamonds",
						GetHashMap.get(i).get("Diamonds").toString().trim());// 要求价值
				map.put("FySex",
						GetHashMap.get(i).get("FySex").toString().trim());// 参与方性别
				map.put("AddTime",
						GetHashMap.get(i).get("AddTime").toString().trim());// 添加时间
				map.put("EndTime",
						GetHashMap.get(i).get("EndTime").toString().trim());// 结束时间
				map.put("Status",
						GetHashMap.get(i).get("Status").toString().trim());// 邀约状态
				map.put("MemberNo",
						GetHashMap.get(i).get("MemberNo").toString().trim());// 会员编号
				map.put("NickName", GetHashMap.get(i).get("NickName").toString()
						.trim());// 会员昵称
				map.put("Sex", GetHashMap.get(i).get("Sex").toString().trim());// 性别
				map.put("DiamondLetter", GetHashMap.get(i).get("DiamondLetter")
						.toString().trim());// 钻石标签 0否 1是
				map.put("LargePhoto", GetHashMap.get(i).get("LargePhoto")
						.toString().trim());// 会员头像
				map.put("BirthYear",
						GetHashMap.get(i).get("BirthYear").toString().trim());// 会员出生年份
				map.put("Height",
						GetHashMap.get(i).get("Height").toString().trim());// 会员身高
				map.put("Earning",
						GetHashMap.get(i).get("Earning").toString().trim());// 会员收入
				map.put("Province",
						GetHashMap.get(i).get("Province").toString().trim());// 会员居住地
				map.put("VipLevel",
						GetHashMap.get(i).get("VipLevel").toString().trim());// 会员级别
				map.put("PicList",
						GetHashMap.get(i).get("PicList").toString().trim());// 会员照片（最多4张）
				map.put("Winner",
						GetHashMap.get(i).get("Winner").toString().trim());// 获奖者信息
				map.put("TagName",
						GetHashMap.get(i).get("TagName").toString().trim());// 个性标签
				map.put("TagZs",
						GetHashMap.get(i).get("TagZs").toString().trim());// 个性标签钻石

				ListV.add(map);
			}
			return ListV;
		} catch (Exception ex) {
			errorLogger.report(ex.toString().trim(), Acontext);
			return ListV;
		}
	}

	/**
	 * Applies a successful sign-up to the static list of each of six activities that has one
	 * loaded. Every non-null list is scanned, and the ones that contain SpID are rebuilt through
	 * HmapJoin. The rebuilt list is stored back and the activity's IsRefresh flag is set.
	 */
	private void UpdateJoinData(String JoinStr, String SpID) {
		try {
			int SpPos = -1;// 看是否有相同 ，有则更新数据
			ArrayList<HashMap<String, Object>> tempData = new ArrayList<HashMap<String, Object>>();
			// Enjoy SeekReward Reward RewardJoin MyEnjoy MyEnjoyJoin
			// >>>>>>>>>>>>>>>>>>>>>>>列表数据>>>>>>>>>>>>>>>>>>>>>>>>>
			if (Enjoy.ListItems != null) {
				// tempData first points at the activity's own list; HmapJoin reads it and returns
				// a fresh copy, so the original is replaced rather than edited in place.
				tempData = Enjoy.ListItems;
				SpPos = -1;// 看是否有相同 ，有则更新数据
				for (int i = 0; i < tempData.size(); i++) {
					String GetSpID = tempData.get(i).get("SyID").toString()
							.trim();
					// The scan runs to the end without breaking, so if SyID appears twice, the
					// last matching index wins.
					SpPos = SpID.equals(GetSpID) ? i : SpPos;
				}
				// -1 means this list does not contain the invitation, and the list and its
				// IsRefresh flag stay unchanged.
				if (SpPos >= 0) {
					// Only a non-empty copy is stored, so a copy that failed on its first row
					// never empties the activity's list.
					tempData = HmapJoin(SpPos, tempData, JoinStr);
					if (tempData.size() > 0) {
						Enjoy.ListItems = tempData;// 数据
						Enjoy.IsRefresh = true;// 重新刷新
					}
				}
			}
			// Same scan, copy and flag steps as above, applied to the Reward list.
			if (Reward.ListItems != null) {
				tempData = Reward.ListItems;
				SpPos = -1;// 看是否有相同 ，有则更新数据
				for (int i = 0; i < tempData.size(); i++) {
					String GetSpID = tempData.get(i).get("SyID").toString()
							.trim();
					SpPos = SpID.equals(GetSpID) ? i : SpPos;
				}
				if (SpPos >= 0) {
					tempData = HmapJoin(SpPos, tempData, JoinStr);
					if (tempData.size() > 0) {
						Reward.ListItems = tempData;// 数据
						Reward.IsRefresh = true;// 重新刷新
					}
				}
			}
			// Same steps for SeekReward.
			if (SeekReward.ListItems != null) {
				tempData = SeekReward.ListItems;
				SpPos = -1;// 看是否有相同 ，有则更新数据
				for (int i = 0; i < tempData.size(); i++) {
					String GetSpID = tempData.get(i).get("SyID").toString()
							.trim();
					SpPos = SpID.equals(GetSpID) ? i : SpPos;
				}
				if (SpPos >= 0) {
					tempData = HmapJoin(SpPos, tempData, JoinStr);
					if (tempData.size() > 0) {
						SeekReward.ListItems = tempData;// 数据
						SeekReward.IsRefresh = true;// 重新刷新
					}
				}
			}
			// Same steps for RewardJoin.
			if (RewardJoin.ListItems != null) {
				tempData = RewardJoin.ListItems;
				SpPos = -1;// 看是否有相同 ，有则更新数据
				for (int i = 0; i < tempData.size(); i++) {
					String GetSpID = tempData.get(i).get("SyID").toString()
							.trim();
					SpPos = SpID.equals(GetSpID) ? i : SpPos;
				}
				if (SpPos >= 0) {
					tempData = HmapJoin(SpPos, tempData, JoinStr);
					if (tempData.size() > 0) {
						RewardJoin.ListItems = tempData;// 数据
						RewardJoin.IsRefresh = true;// 重新刷新
					}
				}
			}
			// Same steps for MyEnjoy.
			if (MyEnjoy.ListItems != null) {
				tempData = MyEnjoy.ListItems;
				SpPos = -1;// 看是否有相同 ，有则更新数据
				for (int i = 0; i < tempData.size(); i++) {
					String GetSpID = tempData.get(i).get("SyID").toString()
							.trim();
					SpPos = SpID.equals(GetSpID) ? i : SpPos;
				}
				if (SpPos >= 0) {
					tempData = HmapJoin(SpPos, tempData, JoinStr);
					if (tempData.size() > 0) {
						MyEnjoy.ListItems = tempData;// 数据
						MyEnjoy.IsRefresh = true;// 重新刷新
					}
				}
			}
			// Same steps for MyEnjoyJoin.
			if (MyEnjoyJoin.ListItems != null) {
				tempData = MyEnjoyJoin.ListItems;
				SpPos = -1;// 看是否有相同 ，有则更新数据
				for (int i = 0; i < tempData.size(); i++) {
					String GetSpID = tempData.get(i).get("SyID").toString()
							.trim();
					SpPos = SpID.equals(GetSpID) ? i : SpPos;
				}
				if (SpPos >= 0) {
					tempData = HmapJoin(SpPos, tempData, JoinStr);
					if (tempData.size() > 0) {
						MyEnjoyJoin.ListItems = tempData;// 数据
						MyEnjoyJoin.IsRefresh = true;// 重新刷新
					}
				}
			}
		} catch (Exception ex) {
			errorLogger.report(ex.toString().trim(), Acontext);
		}
	}

	/**
	 * Replaces the row list and redraws every visible row. The caller keeps ownership of the list
	 * it passes.
	 */
	@SuppressWarnings("deprecation")
	public void SetHashMap(ArrayList<HashMap<String, Object>> Hmap) {
		this.HashMapData = Hmap;
		notifyDataSetChanged();
	}

	/**
	 * Binds one row in a fixed order. Each later step may overwrite the button background, click
	 * listener or visibility set by an earlier one: end time, join state, fullness, allowed
	 * gender, own post, then winner and countdown. Any exception goes to the catch at the end,
	 * which logs it.
	 */
	@SuppressWarnings("resource") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			// One helper per bound row, passed to every BindingImage call for this row.
			BitmapUtil ImageSizeUtil = new BitmapUtil();
			final MyApplication MyaApp = (MyApplication) Acontext
					.getApplicationContext();
			final UserPreferences UFile = new UserPreferences(Acontext, "UserInfo");
			final PublicFun PFun = new PublicFun(Acontext);
			// Read once per bind, so the remaining time shown reflects the moment the row was
			// drawn.
			long sysTime = System.currentTimeMillis();
			long EndTimes = 0;

			ArrayList<HashMap<String, Object>> MTagList = new ArrayList<HashMap<String, Object>>();
			// String.valueOf turns a missing key into the text "null", not an exception. The later
			// equals("") checks do not treat that text as empty.
			String SyID = String.valueOf(HashMapData.get(position)
					.get("SyID"));// 邀约ID
			@SuppressWarnings("unused")
			String SyPxID = String.valueOf(HashMapData.get(position).get(
					"SyPxID"));// 邀约排序
			String SyNumMax = String.valueOf(HashMapData.get(position).get(
					"SyNumMax"));// 邀约最大报名数
			String SyContent = String.valueOf(HashMapData.get(position).get(
					"Content"));// 邀约内容
			@SuppressWarnings("unused")
			String SyClass = String.valueOf(HashMapData.get(position).get(
					"Class"));// 邀约分类
			String SySignNum = String.valueOf(HashMapData.get(position).get(
					"SignNum"));// 报名数
			String SyType = String.valueOf(HashMapData.get(position).get(
					"Type"));// 钻石服务类型
			String SyDiamonds = String.valueOf(HashMapData.get(position).get(
					"Diamonds"));// 要求价值
			final String SyJoin = String.valueOf(HashMapData.get(position).get(
					"Join"));// 是否参与邀约
			String SyFySex = String.valueOf(HashMapData.get(position).get(
					"FySex"));// 参与方性别
			String EndTime = String.valueOf(HashMapData.get(position).get(
					"EndTime"));// 结束时间
			final String MemberNo = String.valueOf(HashMapData.get(position)
					.get("MemberNo"));// 会员编号
			final String NickName = String.valueOf(HashMapData.get(position)
					.get("NickName"));// 会员昵称
			final String Sex = String.valueOf(HashMapData.get(position).get(
					"Sex"));// 性别
			String DiamondLetter = String.valueOf(HashMapData.get(position)
					.get("DiamondLetter"));// 钻石标签 0否 1是
			String LargePhoto = String.valueOf(HashMapData.get(position)
					.get("LargePhoto"));// 会员头像
			String BirthYear = String.valueOf(HashMapData.get(position).get(
					"BirthYear"));// 会员出生年份
			String Height = String.valueOf(HashMapData.get(position).get(
					"Height"));// 会员身高
			String Earning = String.valueOf(HashMapData.get(position).get(
					"Earning"));// 会员收入
			String Province = String.valueOf(HashMapData.get(position).get(
					"Province"));// 会员居住地
			final String VipLevel = String.valueOf(HashMapData.get(position)
					.get("VipLevel"));// 会员级别
			String PicList = String.valueOf(HashMapData.get(position).get(
					"PicList"));// 会员照片（最多4张）
			String Winner = String.valueOf(HashMapData.get(position).get(
					"Winner"));// 获奖者信息
			String SyJoinStr = String.valueOf(HashMapData.get(position).get(
					"JoinStr"));// 报名列表
			String SyTagName = String.valueOf(HashMapData.get(position).get(
					"TagName"));// 个性标签
			String SyTagZs = String.valueOf(HashMapData.get(position).get(
					"TagZs"));// 个性标签钻石
			

			// 剩余时间 = 结束时间 - 当前时间
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
			Date TimeNow = null;
			Date TimeBetween = null;

			// EndTime must match the pattern exactly. A parse failure jumps to the catch before
			// the view is inflated, and the catch then builds a bare row.
			TimeBetween = format.parse(EndTime);
			// The current time goes through the same pattern, so both values drop milliseconds and
			// their difference is a whole number of seconds.
			TimeNow = format.parse(PFun.TimestampToStr(String.valueOf(sysTime),"yyyy-MM-dd HH:mm:ss"));

			// Milliseconds until the end. Zero or less means the invitation has ended, and several
			// branches below depend on that.
			EndTimes = TimeBetween.getTime() - TimeNow.getTime();
			
			
			ViewHolder holder;

			// Recycled rows reuse their holder. Every view must therefore be fully reset below, or
			// values from the row previously shown in this view remain.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = Linflater.inflate(R.layout.enjoylistview, parent,
						false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}

			// 头像

			ImageView Avatar = holder.getAvatar();
			// The tag is the avatar URL, which the download callback looks up. If this view is
			// recycled for another row before the download finishes, the lookup fails and the old
			// image is not applied here.
			Avatar.setTag(LargePhoto);

			// No photo: sexes "1" and "2" both get defaultavatar, and any other value gets
			// default_picture.
			if (LargePhoto.toString().trim().equals("")
					|| LargePhoto.toString().trim().equals("null")) {
				if (Sex.equals("1")) {
					Avatar.setBackgroundResource(R.drawable.defaultavatar);
				} else if (Sex.equals("2")) {
					Avatar.setBackgroundResource(R.drawable.defaultavatar);
				} else {
					Avatar.setBackgroundResource(R.drawable.default_picture);
				}
			} else {
				// A URL that contains none of .jpg, .jpeg, .png or .PNG is not downloaded, and the
				// default avatar is chosen by sex as above.
				if ((!LargePhoto.toString().trim().equals(""))
						&& ((LargePhoto.toString().trim().indexOf(".jpg") == -1)
								&& (LargePhoto.toString().trim().indexOf(".jpeg") == -1)
								&& (LargePhoto.toString().trim().indexOf(".png") == -1)
								&& (LargePhoto.toString().trim().indexOf(".PNG") == -1))) {
					if (Sex.equals("1")) {
						Avatar.setBackgroundResource(R.drawable.defaultavatar);
					} else if (Sex.equals("2")) {
						Avatar.setBackgroundResource(R.drawable.defaultavatar);
					} else {
						Avatar.setBackgroundResource(R.drawable.default_picture);
					}
				} else {
					Avatar.setBackgroundResource(R.drawable.default_picture);
					// Created lazily the first time any row needs a download.
					if (mDownloader == null) {
						mDownloader = new ImageDownloader(Acontext);
					}
					// The download target folder is built from three MyApplication path parts.
					// Until the download finishes, the view keeps the default_picture background
					// set just above.
					mDownloader.downloadInto(LargePhoto, Avatar,
							MyaApp.GetRootFilePath() + MyaApp.GetFilePath()
									+ MyaApp.GetImage(), (Activity) Acontext,
							new OnImageDownload() {
								@Override
								public void onDownloadSucc(Bitmap bitmap,
										String ImageTag, ImageView img) {
									// Searches the whole list instead of using img, so the bitmap
									// goes to whichever view still carries this URL tag, or
									// nowhere.
									ImageView mImageView = (ImageView) LvData
											.findViewWithTag(ImageTag);
									if (mImageView != null) {
										mImageView
												.setBackground(BitmapUtil
														.toRoundedDrawable(bitmap));
										// Clearing the tag stops a later download for the same URL
										// from matching this view again.
										mImageView.setTag("");
									}
								}
							});
				}
			}
			// bg_yuan is the foreground over the rounded background bitmap, and it is set on every
			// row, including rows with no photo.
			Avatar.setImageResource(R.drawable.bg_yuan);
			// 头像—>点击事件
			Avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the poster's profile at the first tab and passes the row position as a
					// string.
					Intent intent = new Intent();//
					Bundle bundle = new Bundle();//
					bundle.putString("MemberNoTo", MemberNo);
					bundle.putString("MemberSexTo", Sex);
					bundle.putString("Position", String.valueOf(position));
					bundle.putInt("TabPos", 0);
					bundle.putInt("TrueTabPos", 0);
					bundle.putString("CheckType", "0");
					intent.putExtras(bundle);
					intent.setClass(Acontext, Archives.class);
					((Activity) Acontext).startActivity(intent);
				}
			});

			// 昵称
			TextView Name = holder.getName();
			Name.setTag(NickName);
			Drawable drawable = null;
			Name.setTextColor(Color.parseColor("#666666"));
			Name.setText(NickName);
			// VipLevel "01" adds the crown after the name and colors it red, "02" adds the
			// diamonds icon and colors it gold, and any other value clears the icon so a recycled
			// row loses its badge.
			if (VipLevel.equals("01")) {
				drawable = Acontext.getResources().getDrawable(
						R.drawable.crown);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				Name.setCompoundDrawables(null, null, drawable, null);
				Name.setTextColor(Color.parseColor("#fc353a"));
			} else if (VipLevel.equals("02")) {
				// 钻石
				drawable = Acontext.getResources().getDrawable(
						R.drawable.diamonds);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				Name.setCompoundDrawables(null, null, drawable, null);
				Name.setTextColor(Color.parseColor("#f6c92e"));
			} else {
				Name.setCompoundDrawables(null, null, null, null);
				Name.setTextColor(Color.parseColor("#666666"));
			}

			// 个性标签
			HorizontalListView LvTag = holder.getTagList();
			LvTag.setTag(MemberNo);
			
			
			// 钻石ICO
			ImageView diamondIco = holder.getVerified();
			diamondIco.setTag(MemberNo);
			// The verification icon shows only when DiamondLetter is exactly "1". "0", an empty
			// value or "null" hides it.
			if (DiamondLetter.equals("1")) {
				diamondIco.setVisibility(View.VISIBLE); 
			} else {
				diamondIco.setVisibility(View.GONE); 
			}

			// Tags are hidden when either string is empty. The value "null" from a missing key is
			// not empty, so it goes on to the split.
			if (SyTagName.equals("") || SyTagZs.equals("")) {
				LvTag.setVisibility(View.GONE);
			} else {
				// Names and diamond counts are "|"-separated lists paired by index. For example
				// "a|b" with "1|2" gives two tag maps. TagZs needs at least as many parts as
				// TagName, or the index throws and the catch ends the bind.
				String[] TagN = SyTagName.split("\\|");
				String[] TagZ = SyTagZs.split("\\|");
				for (int i = 0; i < TagN.length; i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();// 标签
					map.put("TagName", TagN[i].toString().trim());
					map.put("TagZs", TagZ[i].toString().trim());
					MTagList.add(map);
				}
				LvTag.setVisibility(View.VISIBLE);
				TagAdapter = new TagListAdapter(Acontext, MTagList);
				LvTag.setAdapter(TagAdapter);
			}

			TextView Info = holder.getInfo();
			Info.setTag(MemberNo); 

			// "1" shows the male label. Every other value, including an empty one, shows the
			// female label.
			if (Sex.equals("1")) {
				Info.setText(Acontext.getString(R.string.SexMale));
			} else {
				Info.setText(Acontext.getString(R.string.SexLady));
			}
			// 出生年限
			if (!BirthYear.equals("")) {
				// Age is the current year minus BirthYear. A BirthYear 30 less than the current
				// year shows 30 followed by the age unit. A non-numeric BirthYear throws.
				SimpleDateFormat formatT = new SimpleDateFormat("yyyy",
						Locale.getDefault());
				Date date = new Date();
				int age = Integer.valueOf(formatT.format(date));
				Info.setText(Info.getText() + "/"
						+ String.valueOf(age - Integer.valueOf(BirthYear))
						+ Acontext.getString(R.string.Sui) + "/" + Province);
			} else {
				Info.setText(Info.getText() + "/" + Province);
			}

			// Height is appended with the centimetre unit only when present, so the line grows as
			// sex/age/province/height/income.
			if (!Height.equals("")) {
				Info.setText(Info.getText() + "/" + Height
						+ Acontext.getString(R.string.Cm));
			}

			// 收入
			if (!Earning.equals("")) {
				// Each ArrayIncome entry is "code|label". The first entry whose code equals
				// Earning adds its label. With no match, nothing is added.
				for (int i = 0; i < Acontext.getResources().getStringArray(
						R.array.ArrayIncome).length; i++) {
					String str = Acontext.getResources().getStringArray(
							R.array.ArrayIncome)[i].split("\\|")[0];
					if (str.equals(Earning)) {
						Info.setText(Info.getText()
								+ "/"
								+ Acontext.getResources().getStringArray(
										R.array.ArrayIncome)[i].split("\\|")[1]);
						break;
					}
				}
			}

			// --------------------------------------------------
			// 内容
			TextView Content = holder.getContent();
			Content.setTag(SyContent);
			Content.setText(SyContent);

			// 四张图片
			LinearLayout Pic1 = holder.getPicLayout1();
			LinearLayout Pic2 = holder.getPicLayout2();
			LinearLayout Pic3 = holder.getPicLayout3();
			LinearLayout Pic4 = holder.getPicLayout4();

			Pic1.setTag(MemberNo);
			Pic2.setTag(MemberNo);
			Pic3.setTag(MemberNo);
			Pic4.setTag(MemberNo);
			// PicList is a JSON array of objects with a pic_path field. One of four layouts is
			// shown based on its length, and the other three are hidden.
			if (!PicList.equals("")) { 
				JSONArray FyAry = new JSONArray(PicList);
				// The single-photo layout strips "_100" from the URL, and so loads a different
				// file than the 2–4 photo layouts, which keep the URL as given.
				if (FyAry.length() == 1) {
					final ArrayList<String> ImageList = new ArrayList<String>();
					Pic1.setVisibility(View.VISIBLE);
					Pic2.setVisibility(View.GONE);
					Pic3.setVisibility(View.GONE);
					Pic4.setVisibility(View.GONE);

					for (int i = 0; i < FyAry.length(); i++) {
						JSONObject fyJson = (JSONObject) FyAry.opt(i);
						String ImageURL = fyJson.getString("pic_path")
								.toString().trim();
						// This list is shared by the click listener below, which passes all URLs
						// and the tapped index to ImageListView.
						ImageURL = ImageURL.replace("_100", "");
						ImageList.add(ImageURL);
						// The switch has cases only for the indexes this layout has slots for, so
						// the loop's extra entries, if any, bind nothing.
						switch (i) {
						case 0:
							ImageView Img1 = holder.getSinglePic();
							Img1.setTag(ImageURL);

							BindingImage(ImageURL, Img1, MyaApp, ImageSizeUtil);

							Img1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();//
									intent.putStringArrayListExtra("ImageList",ImageList);
									intent.putExtra("Position",0);
									intent.setClass(Acontext,ImageListView.class);
									((Activity) Acontext).startActivity(intent);
								}
							});
							break;
						}
					}
				} else if (FyAry.length() == 2) {
					// Two photos: only Pic2 is visible, and indexes 0 and 1 go to its two slots.
					final ArrayList<String> ImageList = new ArrayList<String>();
					Pic1.setVisibility(View.GONE);
					Pic2.setVisibility(View.VISIBLE);
					Pic3.setVisibility(View.GONE);
					Pic4.setVisibility(View.GONE);
					for (int i = 0; i < FyAry.length(); i++) {
						JSONObject fyJson = (JSONObject) FyAry.opt(i);
						String ImageURL = fyJson.getString("pic_path")
								.toString().trim();
						ImageList.add(ImageURL);
						switch (i) {
						case 0:
							ImageView Img1 = holder.getTwoPic1();
							Img1.setTag(ImageURL);

							BindingImage(ImageURL, Img1, MyaApp, ImageSizeUtil);

							Img1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();//
									intent.putStringArrayListExtra("ImageList",
											ImageList);
									intent.putExtra("Position", 0);
									intent.setClass(Acontext,
											ImageListView.class);
									((Activity) Acontext)
											.startActivity(intent);
								}
							});
							break;
						case 1:
							ImageView Img2 = holder.getTwoPic2();
							Img2.setTag(ImageURL);
							
							BindingImage(ImageURL, Img2, MyaApp, ImageSizeUtil);

							Img2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();//
									intent.putStringArrayListExtra("ImageList",ImageList);
									intent.putExtra("Position", 1);
									intent.setClass(Acontext,ImageListView.class);
									((Activity) Acontext).startActivity(intent);
								}
							});
							break;
						}
					}
				} else if (FyAry.length() == 3) {
					// Three photos: only Pic3 is visible, and indexes 0–2 fill its slots.
					final ArrayList<String> ImageList = new ArrayList<String>();
					Pic1.setVisibility(View.GONE);
					Pic2.setVisibility(View.GONE);
					Pic3.setVisibility(View.VISIBLE);
					Pic4.setVisibility(View.GONE);
					for (int i = 0; i < FyAry.length(); i++) {
						JSONObject fyJson = (JSONObject) FyAry.opt(i);
						String ImageURL = fyJson.getString("pic_path")
								.toString().trim();
						ImageList.add(ImageURL);
						switch (i) {
						case 0:
							ImageView Img1 = holder.getThreePic1();
							Img1.setTag(ImageURL);

							BindingImage(ImageURL, Img1, MyaApp, ImageSizeUtil);

							Img1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();//
									intent.putStringArrayListExtra("ImageList",
											ImageList);
									intent.putExtra("Position", 0);
									intent.setClass(Acontext,
											ImageListView.class);
									((Activity) Acontext)
											.startActivity(intent);
								}
							});
							break;
						case 1:
							ImageView Img2 = holder.getThreePic2();
							Img2.setTag(ImageURL);

							BindingImage(ImageURL, Img2, MyaApp, ImageSizeUtil);
							
							Img2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();//
									intent.putStringArrayListExtra("ImageList",
											ImageList);
									intent.putExtra("Position", 1);
									intent.setClass(Acontext,
											ImageListView.class);
									((Activity) Acontext)
											.startActivity(intent);
								}
							});
							break;
						case 2:
							ImageView Img3 = holder.getThreePic3();
							Img3.setTag(ImageURL);

							BindingImage(ImageURL, Img3, MyaApp, ImageSizeUtil);

							Img3.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();//
									intent.putStringArrayListExtra("ImageList",
											ImageList);
									intent.putExtra("Position", 2);
									intent.setClass(Acontext,
											ImageListView.class);
									((Activity) Acontext)
											.startActivity(intent);
								}
							});
							break;
						}
					}
				} else if (FyAry.length() == 4) {
					// Four photos: only Pic4 is visible, with one slot per index 0–3.
					final ArrayList<String> ImageList = new ArrayList<String>();
					Pic1.setVisibility(View.GONE);
					Pic2.setVisibility(View.GONE);
					Pic3.setVisibility(View.GONE);
					Pic4.setVisibility(View.VISIBLE);
					for (int i = 0; i < FyAry.length(); i++) {
						JSONObject fyJson = (JSONObject) FyAry.opt(i);
						String ImageURL = fyJson.getString("pic_path")
								.toString().trim();
						ImageList.add(ImageURL);
						switch (i) {
						case 0:
							ImageView Img1 = holder.getFourPic1();
							Img1.setTag(ImageURL);

							BindingImage(ImageURL, Img1, MyaApp, ImageSizeUtil);
							
							Img1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();//
									intent.putStringArrayListExtra("ImageList",
											ImageList);
									intent.putExtra("Position", 0);
									intent.setClass(Acontext,
											ImageListView.class);
									((Activity) Acontext)
											.startActivity(intent);
								}
							});
							break;
						case 1:
							ImageView Img2 = holder.getFourPic2();
							Img2.setTag(ImageURL);

							BindingImage(ImageURL, Img2, MyaApp, ImageSizeUtil);
							
							Img2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();//
									intent.putStringArrayListExtra("ImageList",
											ImageList);
									intent.putExtra("Position", 1);
									intent.setClass(Acontext,
											ImageListView.class);
									((Activity) Acontext)
											.startActivity(intent);
								}
							});
							break;
						case 2:
							ImageView Img3 = holder.getFourPic3();
							Img3.setTag(ImageURL);

							BindingImage(ImageURL, Img3, MyaApp,ImageSizeUtil);
							
							Img3.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();//
									intent.putStringArrayListExtra("ImageList",
											ImageList);
									intent.putExtra("Position", 2);
									intent.setClass(Acontext,
											ImageListView.class);
									((Activity) Acontext)
											.startActivity(intent);
								}
							});
							break;
						case 3:
							ImageView Img4 = holder.getFourPic4();
							Img4.setTag(ImageURL);

							BindingImage(ImageURL, Img4, MyaApp, ImageSizeUtil);

							Img4.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();//
									intent.putStringArrayListExtra("ImageList",
											ImageList);
									intent.putExtra("Position", 3);
									intent.setClass(Acontext,
											ImageListView.class);
									((Activity) Acontext)
											.startActivity(intent);
								}
							});
							break;
						}
					}
				} else {
					// An array of any other length, including zero or more than four, shows no
					// photo layout.
					Pic1.setVisibility(View.GONE);
					Pic2.setVisibility(View.GONE);
					Pic3.setVisibility(View.GONE);
					Pic4.setVisibility(View.GONE);
				}
			} else {
				// An empty PicList string hides all four layouts. A non-empty value that is not a
				// JSON array throws in the JSONArray constructor instead.
				Pic1.setVisibility(View.GONE);
				Pic2.setVisibility(View.GONE);
				Pic3.setVisibility(View.GONE);
				Pic4.setVisibility(View.GONE);
			}
			// --------------------------------------------------
			// --------------------------------------------------加入
			LinearLayout Join = holder.getJoinLayout();
			// Tags on Join, the button and other views hold row values. Whether anything reads
			// them back is not visible in this adapter.
			Join.setTag(SyID);

			ImageButton IBtnJoin = holder.getActionButton();
			IBtnJoin.setTag(SyID);

			// --------------------------------------------------

			JSONObject WinnerAry = new JSONObject(Winner);
			if (WinnerAry.length() > 0) {
				Join.setVisibility(View.GONE);
			} else {
				Join.setVisibility(View.VISIBLE);
			}

			// An ended invitation shows the Join area with the "ended" button and no click
			// handler, even if a winner hid it just above.
			if (EndTimes <= 0) {
				Join.setVisibility(View.VISIBLE);
				IBtnJoin.setOnClickListener(null);
				IBtnJoin.setBackgroundResource(R.drawable.choose_end);
			} else {
				// "1" means the current user already signed up, so the button shows the signed-up
				// state and is not clickable.
				if (SyJoin.equals("1")) {
					IBtnJoin.setOnClickListener(null);
					IBtnJoin.setBackgroundResource(R.drawable.sign_up);
				} else {
					// Only this branch attaches a click handler. The fullness, gender and own-post
					// checks below may still remove it.
					IBtnJoin.setBackgroundResource(R.drawable.btn_choose_me);
					IBtnJoin.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// This repeats the own-post check at click time and shows a toast
							// instead of sending a request.
							if (UFile.getMemberNo().equals(MemberNo)) {
								ToastUtil.show(Acontext,
										Acontext.getString(R.string.NoSignUpForMyself), Gravity.BOTTOM, 0, 0, 0);
							} else {
								// Message 0 shows the loading overlay at once. The worker thread
								// later sends a result code that hides it.
								Message mss = new Message();// 返回值
								mss.what = 0;// 返回值
								messageHandler.sendMessage(mss);

								// The network call runs on its own thread. The values it needs are
								// passed in as arguments, so it never reads the row map, which may
								// change later.
								new SignUpThread(SyID, position, SyType,SyDiamonds, Sex).start();
							}

						}
					});
				}
			}
			// 人数
			TextView TvCount = holder.getCount();
			TvCount.setTag(SySignNum);

			// Example: 3 of 5 shows "3/5". 5 of 5, or more, shows "5/5" and marks the button full.
			// 0 signed up shows empty text. Both values must parse as integers or the bind stops.
			if ((Integer.valueOf(SySignNum) < Integer.valueOf(SyNumMax))
					&& (Integer.valueOf(SySignNum) > 0)) {
				TvCount.setText(SySignNum + "/" + SyNumMax);
			} else if (Integer.valueOf(SySignNum) >= Integer
					.valueOf(SyNumMax)) {
				// A full invitation loses its click handler here, even if the join branch above
				// attached one.
				TvCount.setText(SySignNum + "/" + SyNumMax);
				IBtnJoin.setOnClickListener(null);
				IBtnJoin.setBackgroundResource(R.drawable.choose_full);
			} else {
				TvCount.setText("");
			}

			TextView value = holder.getEnjoyValue();
			value.setTag(SyDiamonds);

			SpannableString ssb;
			// Type "1" uses the Seek prefix and any other value the UnSeek prefix. The text is
			// prefix + value + newline + label, sized 12sp, 16sp and 12sp.
			if (SyType.equals("1")) {
				ssb = new SpannableString(Acontext.getString(R.string.Seek)
						+ SyDiamonds + "\n"
						+ Acontext.getString(R.string.EnjoyValue));
				// Example: a prefix of length 2 and value "150" give spans [0,2) at 12sp, [2,5) at
				// 16sp and [5,end) at 12sp. The middle span therefore covers exactly the digits.
				ssb.setSpan(new AbsoluteSizeSpan(12, true), 0, Acontext
						.getString(R.string.Seek).length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new AbsoluteSizeSpan(16, true), Acontext.getString(
						R.string.Seek).length(), Acontext.getString(
						R.string.Seek).length()
						+ SyDiamonds.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new AbsoluteSizeSpan(12, true), Acontext.getString(
						R.string.Seek).length()
						+ SyDiamonds.length(), ssb.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				ssb = new SpannableString(Acontext.getString(R.string.UnSeek)
						+ SyDiamonds + "\n"
						+ Acontext.getString(R.string.EnjoyValue));
				ssb.setSpan(new AbsoluteSizeSpan(12, true), 0, Acontext
						.getString(R.string.UnSeek).length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new AbsoluteSizeSpan(16, true), Acontext.getString(
						R.string.UnSeek).length(), Acontext.getString(
						R.string.UnSeek).length()
						+ SyDiamonds.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new AbsoluteSizeSpan(12, true), Acontext.getString(
						R.string.UnSeek).length()
						+ SyDiamonds.length(), ssb.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			value.setText(ssb);
			// A value of exactly "0" hides the label. Empty or other values keep it visible.
			if (SyDiamonds.equals("0")) {
				value.setVisibility(View.GONE);
			} else {
				value.setVisibility(View.VISIBLE);
			}
			// 性别
			// <!-- 0不限，1男 2女 -->
			TextView GenderIco = holder.getGenderIcon();

			// FySex "1" or "2" restricts who may join. A user whose stored sex differs gets the
			// "cannot sign up" background and no click handler. "0" or any other value allows
			// both.
			if (SyFySex.equals("1")) {
				GenderIco.setBackgroundResource(R.drawable.meet_man_img);
				// 不是男
				if (!UFile.getSex().equals("1")) {
					IBtnJoin.setBackgroundResource(R.drawable.meet_do_not_sign_up);
					IBtnJoin.setOnClickListener(null);
				} else {
					IBtnJoin.setVisibility(View.VISIBLE);
				}
			} else if (SyFySex.equals("2")) {
				GenderIco.setBackgroundResource(R.drawable.meet_woman_img);
				// 不是女
				if (!UFile.getSex().equals("2")) {
					IBtnJoin.setBackgroundResource(R.drawable.meet_do_not_sign_up);
					IBtnJoin.setOnClickListener(null);
				} else {
					IBtnJoin.setVisibility(View.VISIBLE);
				}
			} else {
				GenderIco.setBackgroundResource(R.drawable.meet_woman_man_img);
				IBtnJoin.setVisibility(View.VISIBLE);
			}

			// 如果是自己发布的邀约，不能参与
			if (UFile.getMemberNo().equals(MemberNo)) {
				// The user's own invitation always shows the "cannot sign up" state, and this
				// overrides every button state set above. The ended branch below can still change
				// it to "ended".
				IBtnJoin.setBackgroundResource(R.drawable.meet_do_not_sign_up);
				IBtnJoin.setOnClickListener(null);
			} else {
				IBtnJoin.setVisibility(View.VISIBLE);
			}

			// The winner area and the countdown are mutually exclusive. Which one shows depends
			// only on whether the Winner object is empty.
			LinearLayout Winnerquery = holder.getWinnerLayout();
			// 还没有获奖者时
			if (WinnerAry.length() == 0) {
				// 显示倒计时，隐藏获奖者
				Winnerquery.setVisibility(View.GONE);
				// 邀约时间
				TimeTextView Countdown = holder.getCountdown();
				// The countdown gets its own view and the join button, so TimeTextView can update
				// both when the time runs out.
				Countdown.setTag(EndTime);
				Countdown.SetTvOut(Countdown);
				Countdown.SetIbOut(IBtnJoin);
				Countdown.setVisibility(View.VISIBLE);
				// The remaining milliseconds are split into days, hours, minutes and seconds.
				// Example: 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second.
				if (EndTimes > 0) {
					// 剩余时间是否大于0
					long ms = 1000;
					// Milliseconds per minute, per hour and per day, built up from 1000 per
					// second.
					long mi = ms * 60;
					long hh = mi * 60;
					long dd = hh * 24;
					long day = EndTimes / dd;
					long hour = (EndTimes - day * dd) / hh;
					long minute = (EndTimes - day * dd - hour * hh) / mi;
					long second = (EndTimes - day * dd - hour * hh - minute* mi)/ ms;
					Countdown.setTimes(new long[] { day, hour, minute, second });// 设置倒计时时间
					// The countdown starts only if it is not already running. A recycled view that
					// is still counting just receives the new times.
					if (!Countdown.isRun()) {
						Countdown.run(); //开始执行
					}
				} else {
					// With no time left, a recycled countdown is stopped, reset to zero and
					// hidden, and the button shows the "ended" state.
					Countdown.setRun(false);//
					Countdown.setTimes(new long[] { 0, 0, 0, 0 });
					Countdown.setVisibility(View.INVISIBLE);
					IBtnJoin.setVisibility(View.VISIBLE);
					IBtnJoin.setBackgroundResource(R.drawable.choose_end);
				}
			} else {
				// With a winner chosen, joining is closed: the Join area is hidden and the button
				// shows "ended" with no handler.
				Join.setVisibility(View.GONE);
				IBtnJoin.setBackgroundResource(R.drawable.choose_end);
				IBtnJoin.setOnClickListener(null);

				// login_name and large_photo_info must exist in the Winner object, or getString
				// throws and the bind stops.
				String OutLoginName = WinnerAry.getString("login_name")
						.toString();
				TextView WinnerName = holder.getWinnerName();
				// The winner name view is tagged with itself, not with a URL, so no download
				// callback can match it.
				WinnerName.setTag(WinnerName);
				WinnerName.setText(OutLoginName);

				String LargePhotoInfo = WinnerAry.getString("large_photo_info").toString();
				Winnerquery.setVisibility(View.VISIBLE);
				
				final ImageView imgAvatarWinner = holder.getWinnerAvatar();

				// Tagged with the winner photo URL, so the download callback below can find this
				// view the same way the poster avatar is found.
				imgAvatarWinner.setTag(LargePhotoInfo);
				// An empty value, the text "null", or a URL without .jpg, .jpeg, .png or .PNG
				// keeps the default picture and is not downloaded.
				if (LargePhotoInfo.toString().trim().equals("") 
						|| LargePhotoInfo.toString().trim().equals("null")) {
					imgAvatarWinner.setBackgroundResource(R.drawable.default_picture);
				} else {
					if ((!LargePhotoInfo.toString().trim().equals(""))
							&& ((LargePhotoInfo.toString().trim()
									.indexOf(".jpg") == -1)
									&& (LargePhotoInfo.toString().trim()
											.indexOf(".jpeg") == -1)
									&& (LargePhotoInfo.toString().trim()
											.indexOf(".png") == -1) && (LargePhotoInfo
									.toString().trim().indexOf(".PNG") == -1))) {
						imgAvatarWinner
								.setBackgroundResource(R.drawable.default_picture);
					} else {
						imgAvatarWinner.setBackgroundResource(R.drawable.default_picture);
						if (mDownloader == null) {
							mDownloader = new ImageDownloader(Acontext);
						}
						mDownloader.downloadInto(LargePhotoInfo,imgAvatarWinner,MyaApp.GetRootFilePath()+ MyaApp.GetFilePath() + MyaApp.GetImage(), (Activity) Acontext,new OnImageDownload() {
											@Override
											public void onDownloadSucc(Bitmap bitmap,
													String ImageTag, ImageView img) {
												ImageView mImageView = (ImageView) LvData.findViewWithTag(ImageTag);
												if (mImageView != null) {
													mImageView.setBackground(BitmapUtil.toRoundedDrawable(bitmap));
													mImageView.setTag("");
												}
											}
										});
					}
				}
				// winner_bg is drawn over the rounded winner photo that the callback sets as the
				// background.
				imgAvatarWinner.setImageResource(R.drawable.winner_bg);
			}
			// 报名列表
			LinearLayout JoinList = holder.getJoinedLayout();// 参与列表
			JoinList.setTag(SyID);

			// JoinStr must be a JSON array string. An empty array hides the participant strip and
			// the Join area, overriding the earlier settings.
			JSONArray JoinAry = new JSONArray(SyJoinStr);
			if (JoinAry.length() == 0) {
				Join.setVisibility(View.GONE);
				JoinList.setVisibility(View.GONE);
			} else {
				// Participants show only while there is no winner. With a winner, Join and the
				// strip keep the state set above.
				if (WinnerAry.length() == 0) {
					Join.setVisibility(View.VISIBLE);
					JoinList.setVisibility(View.VISIBLE);
					// Each entry fills one of six avatar slots by index. Entries past the sixth
					// match no case and are ignored.
					for (int i = 0; i < JoinAry.length(); i++) {
						JSONObject JoinJson = (JSONObject) JoinAry.opt(i);
						ImageView img1 = holder.getJoinPic1();
						ImageView img2 = holder.getJoinPic2();
						ImageView img3 = holder.getJoinPic3();
						ImageView img4 = holder.getJoinPic4();
						ImageView img5 = holder.getJoinPic5();
						ImageView img6 = holder.getJoinPic6();
						// Case i shows slot i+1 and hides every later slot. Since the loop runs in
						// order, three entries end with slots 1–3 visible and 4–6 gone.
						switch (i) {
						case 0:
							// Tagged with the trimmed photo URL so the download callback finds
							// this slot. An empty URL keeps default_picture and starts no
							// download.
							img1.setTag(JoinJson.getString("large_photo_info")
									.toString().trim());

							img1.setBackgroundResource(R.drawable.default_picture);

							if (!JoinJson.getString("large_photo_info")
									.toString().trim().equals("")) {

								if (mDownloader == null) {
									mDownloader = new ImageDownloader(Acontext);
								}
								mDownloader
										.downloadInto(JoinJson.getString(
												"large_photo_info").toString()
												.trim(), img1, MyaApp
												.GetRootFilePath()
												+ MyaApp.GetFilePath()
												+ MyaApp.GetImage(),
												(Activity) Acontext,
												new OnImageDownload() {
													@Override
													public void onDownloadSucc(
															Bitmap bitmap,
															String ImageTag,
															ImageView img) {
														ImageView mImageView = (ImageView) LvData
																.findViewWithTag(ImageTag);

														if (mImageView != null) {
															mImageView
																	.setBackground(BitmapUtil
																			.toRoundedDrawable(bitmap));
															mImageView
																	.setTag("");
														}
													}
												});
							}

							// bg_yuan is drawn over each participant photo, the same way it is
							// over the poster avatar.
							img1.setImageResource(R.drawable.bg_yuan);

							img1.setVisibility(View.VISIBLE);
							img2.setVisibility(View.GONE);
							img3.setVisibility(View.GONE);
							img4.setVisibility(View.GONE);
							img5.setVisibility(View.GONE);
							img6.setVisibility(View.GONE);
							break;
						case 1:
							img2.setTag(JoinJson.getString("large_photo_info")
									.toString().trim());

							img2.setBackgroundResource(R.drawable.default_picture);

							if (!JoinJson.getString("large_photo_info")
									.toString().trim().equals("")) {

								if (mDownloader == null) {
									mDownloader = new ImageDownloader(Acontext);
								}
								mDownloader
										.downloadInto(JoinJson.getString(
												"large_photo_info").toString()
												.trim(), img2, MyaApp
												.GetRootFilePath()
												+ MyaApp.GetFilePath()
												+ MyaApp.GetImage(),
												(Activity) Acontext,
												new OnImageDownload() {
													@Override
													public void onDownloadSucc(
															Bitmap bitmap,
															String ImageTag,
															ImageView img) {
														ImageView mImageView = (ImageView) LvData
																.findViewWithTag(ImageTag);

														if (mImageView != null) {
															mImageView
																	.setBackground(BitmapUtil
																			.toRoundedDrawable(bitmap));
															mImageView
																	.setTag("");
														}
													}
												});
							}

							img2.setImageResource(R.drawable.bg_yuan);

							// Slot 2 is shown and the later slots are hidden. Slot 1 keeps the
							// state set in case 0.
							img2.setVisibility(View.VISIBLE);
							img3.setVisibility(View.GONE);
							img4.setVisibility(View.GONE);
							img5.setVisibility(View.GONE);
							img6.setVisibility(View.GONE);
							break;
						case 2:
							img3.setTag(JoinJson.getString("large_photo_info")
									.toString().trim());

							img3.setBackgroundResource(R.drawable.default_picture);

							if (!JoinJson.getString("large_photo_info")
									.toString().trim().equals("")) {

								if (mDownloader == null) {
									mDownloader = new ImageDownloader(Acontext);
								}
								mDownloader
										.downloadInto(JoinJson.getString(
												"large_photo_info").toString()
												.trim(), img3, MyaApp
												.GetRootFilePath()
												+ MyaApp.GetFilePath()
												+ MyaApp.GetImage(),
												(Activity) Acontext,
												new OnImageDownload() {
													@Override
													public void onDownloadSucc(
															Bitmap bitmap,
															String ImageTag,
															ImageView img) {
														ImageView mImageView = (ImageView) LvData
																.findViewWithTag(ImageTag);

														if (mImageView != null) {
															mImageView
																	.setBackground(BitmapUtil
																			.toRoundedDrawable(bitmap));
															mImageView
																	.setTag("");
														}
													}
												});
							}

							img3.setImageResource(R.drawable.bg_yuan);

							img3.setVisibility(View.VISIBLE);
							img4.setVisibility(View.GONE);
							img5.setVisibility(View.GONE);
							img6.setVisibility(View.GONE);
							break;
						case 3:
							img4.setTag(JoinJson.getString("large_photo_info")
									.toString().trim());

							img4.setBackgroundResource(R.drawable.default_picture);

							if (!JoinJson.getString("large_photo_info")
									.toString().trim().equals("")) {

								if (mDownloader == null) {
									mDownloader = new ImageDownloader(Acontext);
								}
								mDownloader
										.downloadInto(JoinJson.getString(
												"large_photo_info").toString()
												.trim(), img4, MyaApp
												.GetRootFilePath()
												+ MyaApp.GetFilePath()
												+ MyaApp.GetImage(),
												(Activity) Acontext,
												new OnImageDownload() {
													@Override
													public void onDownloadSucc(
															Bitmap bitmap,
															String ImageTag,
															ImageView img) {
														ImageView mImageView = (ImageView) LvData
																.findViewWithTag(ImageTag);

														if (mImageView != null) {
															mImageView
																	.setBackground(BitmapUtil
																			.toRoundedDrawable(bitmap));
															mImageView
																	.setTag("");
														}
													}
												});
							}

							img4.setImageResource(R.drawable.bg_yuan);

							// Slot 4 is shown and slots 5 and 6 are hidden.
							img4.setVisibility(View.VISIBLE);
							img5.setVisibility(View.GONE);
							img6.setVisibility(View.GONE);
							break;
						case 4:
							img5.setTag(JoinJson.getString("large_photo_info")
									.toString().trim());
							img5.setBackgroundResource(R.drawable.default_picture);

							if (!JoinJson.getString("large_photo_info")
									.toString().trim().equals("")) {

								if (mDownloader == null) {
									mDownloader = new ImageDownloader(Acontext);
								}
								mDownloader
										.downloadInto(JoinJson.getString(
												"large_photo_info").toString()
												.trim(), img5, MyaApp
												.GetRootFilePath()
												+ MyaApp.GetFilePath()
												+ MyaApp.GetImage(),
												(Activity) Acontext,
												new OnImageDownload() {
													@Override
													public void onDownloadSucc(
															Bitmap bitmap,
															String ImageTag,
															ImageView img) {
														ImageView mImageView = (ImageView) LvData
																.findViewWithTag(ImageTag);

														if (mImageView != null) {
															mImageView
																	.setBackground(BitmapUtil
																			.toRoundedDrawable(bitmap));
															mImageView
																	.setTag("");
														}
													}
												});
							}

							img5.setImageResource(R.drawable.bg_yuan);

							img5.setVisibility(View.VISIBLE);
							img6.setVisibility(View.GONE);
							break;
						case 5:
							img6.setTag(JoinJson.getString("large_photo_info")
									.toString().trim());
							img6.setBackgroundResource(R.drawable.default_picture);

							if (!JoinJson.getString("large_photo_info")
									.toString().trim().equals("")) {

								if (mDownloader == null) {
									mDownloader = new ImageDownloader(Acontext);
								}
								mDownloader
										.downloadInto(JoinJson.getString(
												"large_photo_info").toString()
												.trim(), img6, MyaApp
												.GetRootFilePath()
												+ MyaApp.GetFilePath()
												+ MyaApp.GetImage(),
												(Activity) Acontext,
												new OnImageDownload() {
													@Override
													public void onDownloadSucc(
															Bitmap bitmap,
															String ImageTag,
															ImageView img) {
														ImageView mImageView = (ImageView) LvData
																.findViewWithTag(ImageTag);

														if (mImageView != null) {
															mImageView
																	.setBackground(BitmapUtil
																			.toRoundedDrawable(bitmap));
															mImageView
																	.setTag("");
														}
													}
												});
							}

							img6.setImageResource(R.drawable.bg_yuan);
							// The sixth slot is the last one, so there are no later slots to hide.
							img6.setVisibility(View.VISIBLE);
							break;
						}
					}
				}
			}

			// 点击
			LinearLayout bg = holder.getItemLayout();
			bg.setTag(SyID);
			// Tapping the row opens EnjoyDetail. The whole row list goes into the intent as a
			// Serializable extra, so every value in it must be serializable.
			bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();//
					intent.putExtra("SyID", SyID);
					intent.putExtra("Position", position);
					intent.putExtra("HashMapData", HashMapData);
					intent.putExtra("MemberNo", MemberNo);
					intent.setClass(Acontext, EnjoyDetail.class);
					((Activity) Acontext).startActivity(intent);
				}
			});

		} catch (Exception ex) {
			errorLogger.report(ex.toString().trim(), Acontext);
			// Runs only when the exception came before inflation, so the list still gets a valid
			// view with a holder.
			if (convertView == null) {
				convertView = Linflater.inflate(R.layout.enjoylistview, parent,
						false);
				convertView.setTag(new ViewHolder(convertView));
			}
		}
		// Any exception above is logged, and the row is returned as far as it got (an empty row if
		// none was made yet).
		return convertView;
	}

	/**
	 * Worker thread for one sign-up. It holds copies of the row's invitation ID, position, type,
	 * value and poster sex.
	 */
	class SignUpThread extends Thread {
		String SyID = "", SyType = "", SyDiamonds = "", SySex = "";
		int SyPos= 0;
		public SignUpThread(String SxID, int Pos, String SxType, String SxDiamonds, String SxSex) {
			SyID = SxID; //syId
			SyPos = Pos; //position
			SyType = SxType;
			SyDiamonds = SxDiamonds;
			SySex = SxSex;
		}

		/**
		 * Runs the blocking HTTP request off the UI thread. SignUp reports its own errors and
		 * always sends a result code. Thread.run with no Runnable does nothing.
		 */
		public void run() {
			try {
				SignUp(SyID, SyPos, SyType, SyDiamonds, SySex);
			} catch (Exception ex) {
				errorLogger.report(ex.toString().trim(), Acontext);
			}
			super.run();
		}
	}

	/**
	 * Posts member number, sex and invitation ID to the sign-up URL, and maps the reply to a
	 * handler code. "0" gives 1, "500" gives 2. Otherwise state.code "0" gives 3, "2" gives 5,
	 * "-1" gives 6, "-2" gives 7, and any other code gives 4.
	 */
	private void SignUp(String SyID, int SyPos, String SyType, String SyDiamonds, String SySex) {
		try {
			final Message message = new Message();
			final UrlPara Fpara = new UrlPara();
			final HttpPoster Fsend = new HttpPoster(Acontext);
			final UserPreferences UFile = new UserPreferences(Acontext, "UserInfo");
			// The endpoint comes from UrlPara, and the member number and sex come from the stored
			// user preferences, not from the row.
			String SendUrl = Fpara.getSignUpUrl();// 发送的地址
			ArrayList<NameValuePair> SendData = new ArrayList<NameValuePair>();
			SendData.add(new BasicNameValuePair("member_no", UFile.getMemberNo()));//会员编号
			SendData.add(new BasicNameValuePair("sex", UFile.getSex()));// 性别
			SendData.add(new BasicNameValuePair("sy_id", SyID));// 爱约ID
			// The reply is a raw string: "0" and "500" are checked as plain values before any
			// attempt to parse JSON.
			String StrJson = Fsend.post(SendData, SendUrl, "UTF-8", 0);

			if (StrJson.equals("0")) {
				message.what = 1;// 网络繁忙
			} else {
				if (StrJson.equals("500")) {
					message.what = 2;// 服务器请求失败
				} else {
					String StyleString = "";
					// The reply must be a JSON object with a "state" object holding "code" and
					// "msg". Any other shape throws, and the catch sends code 1.
					JSONObject jsonObj = new JSONObject(StrJson);
					Object opt = jsonObj.get("state");
					final JSONObject obj = (JSONObject) opt;
					String Errcode = obj.getString("code").toString().trim();
					String Errmsg = obj.getString("msg").toString().trim();
					// For codes 3, 5, 6 and 7, the message goes into the shared ErrorMsg field
					// before sendMessage, so the handler reads it after it was written.
					if (Errcode.equals("0")) {
						message.what = 3;// 弹出提示窗口，报错
						StyleString = Errmsg;
						ErrorMsg = StyleString;
					} else if (Errcode.equals("2")) {
						// 跳到充值界面
						message.what = 5;// 弹出提示窗口，报错
						StyleString = Errmsg;
						ErrorMsg = StyleString;
					} else if (Errcode.equals("-1")) {
						// 跳到实名认证
						message.what = 6;// 弹出提示窗口，报错
						StyleString = Errmsg;
						ErrorMsg = StyleString;
					} else if (Errcode.equals("-2")) {
						message.what = 7;// 弹出提示窗口，报错
						StyleString = Errmsg;
						ErrorMsg = StyleString;
					} else { 
						// Any code not listed counts as success. The bundle carries what the
						// handler needs to update the lists, plus the server message for the
						// alert.
						Bundle data = new Bundle();
						data.putString("ListSyID", SyID);
						data.putInt("Position", SyPos);
						data.putString("ListType", SyType);
						data.putString("ListDiamonds", SyDiamonds);
						data.putString("ListSex", SySex);
						data.putString("ListMsg", Errmsg);
						message.setData(data);
						message.what = 4;
					}
				}
			}
			// Sending the message hands the result to the handler's thread, which may touch views.
			// This thread does not touch them.
			messageHandler.sendMessage(message);
			return;
		} catch (Exception ex) {
			// On an exception what 1 is sent, so the overlay shown by what 0 is hidden.
			errorLogger.report(ex.toString().trim(), Acontext);
			messageHandler.sendEmptyMessage(1);
			return;
		}
	}

	// 绑定图片
	private void BindingImage(String ImageURL, ImageView Img,
			MyApplication MyaApp, BitmapUtil ImageSizeUtil) {
		// Shows a photo from the disk cache if a file for this URL exists, otherwise downloads it.
		// The preload image stays in the view until either finishes.
		try { 
			final String FImageURL = ImageURL;
			final ImageView mImg = Img;
			final MyApplication FMyaApp = MyaApp;

			// The cache file name comes from FileNameGenerator for the URL. It must match the name
			// the downloader saves under, or the cache check never finds the file.
			String FileName = FileNameGenerator.getInstance().generate(
					FImageURL); // 图片名称
			String filepath = FMyaApp.GetRootFilePath()
					+ FMyaApp.GetFilePath() + FMyaApp.GetImage() + FileName; // 缓存的路径
			ImageCache MImageCache = new ImageCache(Acontext);
			// Set before the cache check, so a recycled slot never keeps the previous row's photo
			// while it waits.
			mImg.setImageResource(R.drawable.preload);

			// A cache miss downloads the file into the same folder the cache path uses, so the
			// next bind of this URL takes the cached branch.
			if (!MImageCache.exists(filepath)) {
				if (mDownloader == null) {
					mDownloader = new ImageDownloader(Acontext);
				}
				mDownloader.download(FImageURL, mImg, FMyaApp.GetRootFilePath()
						+ FMyaApp.GetFilePath() + FMyaApp.GetImage(),
						(Activity) Acontext, new OnImageDownload() {
							@Override
							public void onDownloadSucc(final Bitmap bitmap,String ImageTag, ImageView img) {
								// The caller tagged Img with ImageURL before calling, so this
								// finds the slot still showing that URL. Unlike avatars, the
								// bitmap becomes the image, not a rounded background.
								ImageView mImageView = (ImageView) LvData.findViewWithTag(ImageTag);
								if (mImageView != null) {
									mImageView.setImageBitmap(bitmap);
									mImageView.setTag("");
								}
																														
							}
						});
			} else {
				mImageLoader.displayImage("file://" + filepath, mImg, options);
			}
		} catch (Exception ex) {
			errorLogger.report(ex.toString().trim(), Acontext);
		}
	}

	// 回针对消息
	@SuppressLint("HandlerLeak") 
	Handler messageHandler = new Handler() {
		// Handles the codes from SignUp and from the button click. Created without a Looper, it
		// binds to the thread that builds the adapter, so it can touch views as long as that
		// thread is the UI thread.
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(final Message msg) {
			try {
				// 0 shows the loading overlay. 1 (busy network or an exception) and 2 (server
				// error) only hide it.
				if (msg.what == 0) {
					LoadingTip(true, Acontext.getString(R.string.SendIngRead));
				} else if (msg.what == 1) {
					LoadingTip(false, "");
				} else if (msg.what == 2) {
					LoadingTip(false, "");
				} else if (msg.what == 3) {
					// 3 hides the overlay and shows the server message in an Alert of style "2".
					LoadingTip(false, "");
					Intent intent = new Intent();//
					Bundle bundle = new Bundle();//
					bundle.putString("StyleID", "2");
					bundle.putString("StyleString", ErrorMsg);
					intent.putExtras(bundle);
					intent.setClass(Acontext, Alert.class);
					((Activity) Acontext).startActivity(intent);
				} else if (msg.what == 4) {
					// 4 is a successful sign-up: it rebuilds the participant string for the
					// signed-up row and pushes it to the six activity lists, then shows the server
					// message.
					LoadingTip(false, "");
					final UserPreferences UFile = new UserPreferences(Acontext,"UserInfo");
					Bundle data = msg.getData();
					String SxID = data.getString("ListSyID");
					int SxPos = data.getInt("Position");
					String SxMsg = data.getString("ListMsg");
					String JoinStr = "";
					ArrayList<HashMap<String, Object>> NewHashMap = new ArrayList<HashMap<String, Object>>();
					// 更新本列数据

						for (int i = 0; i < HashMapData.size(); i++) {
							// Every row is copied. Only the row at the signed-up position gets
							// SignNum+1, Join "1" and a new JoinStr. Other rows keep their values
							// as they are.
							HashMap<String, Object> map = new HashMap<String, Object>();

							// Position comes from the click, so it assumes HashMapData has not
							// been replaced with a list in a different order since then.
							if (SxPos == i) {
								map.put("SyID", HashMapData.get(i).get("SyID")
										.toString().trim());// 邀约ID
								map.put("SyPxID",
										HashMapData.get(i).get("SyPxID")
												.toString().trim());// 邀约排序
								map.put("SyNumMax",
										HashMapData.get(i).get("SyNumMax")
												.toString().trim());// 邀约最大报名数
								map.put("Content", HashMapData.get(i)
										.get("Content").toString().trim());// 邀约内容
								map.put("Class", HashMapData.get(i).get("Class")
										.toString().trim());// 邀约分类
								map.put(
										"SignNum",
										String.valueOf(Integer
												.valueOf(HashMapData.get(i)
														.get("SignNum")
														.toString().trim()) + 1));// +1
								map.put("Type", HashMapData.get(i).get("Type")
										.toString().trim());// 钻石服务类型
								map.put("Diamonds",
										HashMapData.get(i).get("Diamonds")
												.toString().trim());// 要求价值
								map.put("Join", "1");// 已报名
								map.put("FySex", HashMapData.get(i).get("FySex")
										.toString().trim());// 参与方性别
								map.put("AddTime",
										HashMapData.get(i).get("AddTime")
												.toString().trim());// 添加时间
								map.put("EndTime",
										HashMapData.get(i).get("EndTime")
												.toString().trim());// 结束时间
								map.put("Status", HashMapData.get(i).get("Status")
										.toString().trim());// 邀约状态
								map.put("MemberNo",
										HashMapData.get(i).get("MemberNo")
												.toString().trim());// 会员编号
								map.put("NickName",
										HashMapData.get(i).get("NickName")
												.toString().trim());// 会员昵称
								map.put("Sex", HashMapData.get(i).get("Sex")
										.toString().trim());// 性别
								map.put("DiamondLetter",
										HashMapData.get(i).get("DiamondLetter")
												.toString().trim());// 钻石标签
																	// 0否 1是
								map.put("LargePhoto",
										HashMapData.get(i).get("LargePhoto")
												.toString().trim());// 会员头像
								map.put("BirthYear",
										HashMapData.get(i).get("BirthYear")
												.toString().trim());// 会员出生年份
								map.put("Height", HashMapData.get(i).get("Height")
										.toString().trim());// 会员身高
								map.put("Earning",
										HashMapData.get(i).get("Earning")
												.toString().trim());// 会员收入
								map.put("Province",
										HashMapData.get(i).get("Province")
												.toString().trim());// 会员居住地
								map.put("VipLevel",
										HashMapData.get(i).get("VipLevel")
												.toString().trim());// 会员级别
								map.put("PicList", HashMapData.get(i)
										.get("PicList").toString().trim());// 会员照片（最多4张）
								map.put("Winner", HashMapData.get(i).get("Winner")
										.toString().trim());// 获奖者信息

								// The current JoinStr of the row is parsed to re-serialize
								// existing participants. Each needs the seven fields read below,
								// or getString throws and the update is abandoned.
								String strtemp = String.valueOf(HashMapData
										.get(i).get("JoinStr"));
								JSONArray FyAry = new JSONArray(strtemp);
								for (int xx = 0; xx < FyAry.length(); xx++) {
									JSONObject fyJson = (JSONObject) FyAry.opt(xx);
									// Only the first six existing participants are kept. Each
									// becomes an object string followed by a comma.
									if (xx < 6) {
										JoinStr += "{";
										JoinStr += "\"sef_id\":\""
												+ fyJson.getString("sef_id")
														.toString().trim()
												+ "\",";
										JoinStr += "\"sy_ef_status\":\""
												+ fyJson.getString("sy_ef_status")
														.toString().trim()
												+ "\",";
										JoinStr += "\"member_no_entry\":\""
												+ fyJson.getString(
														"member_no_entry")
														.toString().trim()
												+ "\",";
										JoinStr += "\""
												+ "login_name"
												+ "\":\"" 
												+ fyJson.getString("login_name")
														.toString()
														.trim()
												+ "\",";
										JoinStr += "\""
												+ "large_photo_info"
												+ "\":\""
												+ fyJson.getString(
														"large_photo_info")
														.toString().trim()
												+ "\",";
										JoinStr += "\"vip_level\":\""
												+ fyJson.getString("vip_level")
														.toString().trim()
												+ "\",";
										JoinStr += "\"sex\":\""
												+ fyJson.getString("sex")
														.toString().trim()
												+ "\"},";
									}
								}
								// The current user is added as a new participant object with empty
								// sef_id and sy_ef_status, filled from stored preferences.
								String aStrJoin = "{";
								aStrJoin += "\"sef_id\":\"\",";
								aStrJoin += "\"sy_ef_status\":\"\",";
								aStrJoin += "\"member_no_entry\":\""
										+ UFile.getMemberNo()
										+ "\",";
								// JSONObject.quote adds the surrounding quotes and escapes
								// characters in the nickname, so a quote or backslash in it cannot
								// break the array.
								aStrJoin += "\"login_name\":"
										+ JSONObject.quote(UFile.getNickName())
										+ ",";
								aStrJoin += "\"large_photo_info\":\""
										+ UFile.getFullHeadImg()
										+ "\",";
								aStrJoin += "\"vip_level\":\""
										+ UFile.getVipLevel()
										+ "\",";
								aStrJoin += "\"sex\":\"" + UFile.getSex()
										+ "\"},";
								// The user goes first, so the strip shows them in slot 1. Example:
								// two existing entries give "{me},{a},{b},", which then loses its
								// trailing comma.
								JoinStr = aStrJoin + JoinStr;
								// 删除最后一个标点符号
								if (JoinStr.length() > 0) {
									// Every object ends in a comma, including the user's, so the
									// string is never empty here and the last character is always
									// that comma.
									JoinStr = JoinStr.substring(0, JoinStr.length() - 1);
								}
								// Brackets make the JoinStr in the row a JSON array, which getView
								// parses with JSONArray.
								map.put("JoinStr", "[" + JoinStr + "]");// 报名列表

							} else {
								// Rows other than the signed-up one are copied unchanged, with
								// trimmed values.
								map.put("SyID", HashMapData.get(i).get("SyID")
										.toString().trim());// 邀约ID
								map.put("SyPxID",
										HashMapData.get(i).get("SyPxID")
												.toString().trim());// 邀约排序
								map.put("SyNumMax",
										HashMapData.get(i).get("SyNumMax")
												.toString().trim());// 邀约最大报名数
								map.put("Content", HashMapData.get(i)
										.get("Content").toString().trim());// 邀约内容
								map.put("Class", HashMapData.get(i).get("Class")
										.toString().trim());// 邀约分类
								map.put("SignNum", HashMapData.get(i)
										.get("SignNum").toString().trim());// 报名人数
								map.put("Type", HashMapData.get(i).get("Type")
										.toString().trim());// 钻石服务类型
								map.put("Diamonds",
										HashMapData.get(i).get("Diamonds")
												.toString().trim());// 要求价值
								map.put("Join", HashMapData.get(i).get("Join")
										.toString().trim());// 已报名
								map.put("FySex", HashMapData.get(i).get("FySex")
										.toString().trim());// 参与方性别
								map.put("AddTime",
										HashMapData.get(i).get("AddTime")
												.toString().trim());// 添加时间
								map.put("EndTime",
										HashMapData.get(i).get("EndTime")
												.toString().trim());// 结束时间
								map.put("Status", HashMapData.get(i).get("Status")
										.toString().trim());// 邀约状态
								map.put("MemberNo",
										HashMapData.get(i).get("MemberNo")
												.toString().trim());// 会员编号
								map.put("NickName",
										HashMapData.get(i).get("NickName")
												.toString().trim());// 会员昵称
								map.put("Sex", HashMapData.get(i).get("Sex")
										.toString().trim());// 性别
								map.put("DiamondLetter",
										HashMapData.get(i).get("DiamondLetter")
												.toString().trim());// 钻石标签
																	// 0否 1是
								map.put("LargePhoto",
										HashMapData.get(i).get("LargePhoto")
												.toString().trim());// 会员头像
								map.put("BirthYear",
										HashMapData.get(i).get("BirthYear")
												.toString().trim());// 会员出生年份
								map.put("Height", HashMapData.get(i).get("Height")
										.toString().trim());// 会员身高
								map.put("Earning",
										HashMapData.get(i).get("Earning")
												.toString().trim());// 会员收入
								map.put("Province",
										HashMapData.get(i).get("Province")
												.toString().trim());// 会员居住地
								map.put("VipLevel",
										HashMapData.get(i).get("VipLevel")
												.toString().trim());// 会员级别
								map.put("PicList", HashMapData.get(i)
										.get("PicList").toString().trim());// 会员照片（最多4张）
								map.put("Winner", HashMapData.get(i).get("Winner")
										.toString().trim());// 获奖者信息
								
								map.put("JoinStr",
										HashMapData.get(i).get("JoinStr")
												.toString().trim());// 报名列表

							}
							NewHashMap.add(map);
						}
					
					// JoinStr is passed without brackets, because HmapJoin adds them for each list
					// that contains this invitation ID.
					UpdateJoinData(JoinStr, SxID);// 更新其它列表数据

					// The server message for the successful case is shown in an Alert of style
					// "2".
					Intent intent = new Intent();//
					Bundle bundle = new Bundle();//
					bundle.putString("StyleID", "2");
					bundle.putString("StyleString", SxMsg);
					intent.putExtras(bundle);
					intent.setClass(Acontext, Alert.class);
					((Activity) Acontext).startActivity(intent);

					return;
				} else if (msg.what == 5) { // 跳到充值界面

					// 5 means not enough funds. A purchase URL is built from the member number,
					// with a flag from IsWeixinAvilible that picks between two values of the
					// isWeixin parameter.
					final UserPreferences UFile = new UserPreferences(Acontext,"UserInfo");
					PublicFun Fun = new PublicFun(Acontext);

					int code = msg.arg1;
					LoadingTip(false, "");

					String buy_URL = "";
					if (Fun.IsWeixinAvilible()) {
						buy_URL = "https://www2.shop.example/app/buy_zs.asp?member_no="+ UFile.getMemberNo()+ "&app_type=2"+"&isWeixin=1";
					} else {
						buy_URL = "https://www2.shop.example/app/buy_zs.asp?member_no="+ UFile.getMemberNo()+ "&app_type=2"+"&isWeixin=0";
					}

					// The alert shows the "not sufficient funds" text, not the server message. It
					// gets the URL as Parameter and starts for result with request code 100.
					String StrTip = ((Activity) Acontext).getString(R.string.NotSufficientFunds);

					Intent intent = new Intent();//
					Bundle bundle = new Bundle();//
					bundle.putString("StyleID", "8");
					bundle.putString("StyleString", StrTip);
					bundle.putString("Parameter", buy_URL);
					intent.putExtras(bundle);
					intent.setClass(Acontext, Alert.class);
					((Activity) Acontext).startActivityForResult(intent, 100);
				} else if (msg.what == 6) { // 认证

					// 6 shows the server message in a style "2" alert. The extra StyleObject names
					// ApproveMobile as the class the alert can open.
					LoadingTip(false, "");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "2"); 
					bundle.putString("StyleString", ErrorMsg); 
					intent.putExtra("StyleObject", ApproveMobile.class);
					intent.putExtras(bundle); 
					intent.setClass(Acontext, Alert.class); 
					((Activity) Acontext).startActivity(intent); 
				} else if (msg.what == 7) { //开通服务
					// 7 shows the server message in an Alert of style "9", started for result with
					// request code 102.
					LoadingTip(false, ""); 
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "9");
					bundle.putString("StyleString", ErrorMsg);
					intent.putExtras(bundle);
					intent.setClass(Acontext, Alert.class);
					((Activity) Acontext).startActivityForResult(intent, 102);
				}
			} catch (Exception ex) {
				errorLogger.report(ex.toString().trim(), Acontext);
			}
		};
	};

	// 提示本
	private void LoadingTip(Boolean MBool, String MStr) {
		// Shows or hides the loading overlay that Enjoy holds in static fields. If Enjoy has not
		// set them, the null access is caught and reported.
		try { 
			if (MBool) {
				
				// Full alpha makes the overlay background opaque before it becomes visible, and
				// the loading animation starts on the icon.
				Enjoy.RlLoading.getBackground().setAlpha(255);// 透明
				Enjoy.RlLoading.setVisibility(View.VISIBLE);
				Enjoy.TvText.setText(MStr);
				LoadingAnimator.start(Enjoy.IvLoading);

			} else {
				// Hiding waits 500 ms on messageHandler, so a fast reply still lets the overlay
				// appear briefly instead of flashing.
				Runnable loading = new Runnable() {
					@Override
					public void run() {
						Enjoy.RlLoading.setVisibility(View.GONE);
						LoadingAnimator.stop(Enjoy.IvLoading);
					}
				};
				messageHandler.postDelayed(loading, 500);
				
			}
		} catch (Exception ex) {
			errorLogger.report(ex.toString().trim(), Acontext);
		}
	}
}
