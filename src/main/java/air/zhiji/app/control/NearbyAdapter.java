/*
 * Binds each row of a nearby-members list from a caller-owned list of string-keyed maps, and runs
 * the actions a row offers. getView reads the row's fields, fills a recycled view, starts a photo
 * download when the photo path looks like an image file, and builds an info line piece by piece.
 * Taps open the member's archive page, start a chat through RunDiamondLetter and MsgSend, or start
 * worker threads that request a WeChat or QQ number. The workers report back to the Hl handler
 * with a numeric message code, and Hl hides the loading tip and opens Alert. ReadWx and ReadQq
 * also write the returned number back into the shared row map.
 */
package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.activity.Archives;
import air.zhiji.app.activity.BuyMember;
import air.zhiji.app.activity.Chatting;
import air.zhiji.app.activity.Mood;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.ImageDownloader;
import air.zhiji.app.function.ImageUtils;
import air.zhiji.app.function.OnImageDownload;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.SocialDataStore;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.TagItemHolder;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;
import air.zhiji.app.widget.HorizontalListView;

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
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Adapter over HashMapData, which is kept by reference rather than copied, so changes the caller
 * makes to that list, or ones ReadWx and ReadQq make, are what the next bind reads.
 */
public class NearbyAdapter extends BaseAdapter {
	/**
	 * Every catch block in this class hands the trimmed ex.toString() to this reporter instead of
	 * rethrowing.
	 */
	private final ErrorReporter errorHandler = new ErrorReporter();
	private final LayoutInflater Linflater;
	private final Context Acontext;
	/**
	 * The map at index i feeds row i; getCount returns its size, and the worker methods replace
	 * entries in it by position.
	 */
	private final ArrayList<HashMap<String, Object>> HashMapData;
	/**
	 * Used only after an image download finishes, to find the view whose tag still equals the
	 * downloaded URL, since the row that started the download may have been recycled by then.
	 */
	private final PullToRefreshListView LvData;

	public NearbyAdapter(Context context,
			ArrayList<HashMap<String, Object>> hashMap,
			PullToRefreshListView LvData1) {
		this.Linflater = LayoutInflater.from(context);
		this.Acontext = context;
		this.HashMapData = hashMap;
		this.LvData = LvData1;
	}

	@Override
	public int getCount() {
		return HashMapData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Set by ReadWx and ReadQq to the server's msg text; Hl reads the text from each message's own
	 * data instead.
	 */
	private String ErrorMsg = "";

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagItemHolder T = null;

		try {
			final UserPreferences userPrefs = new UserPreferences(Acontext,
					"UserInfo");
			final PublicFun To = new PublicFun(Acontext);
			final SocialDataStore SocialDB = new SocialDataStore(
					Acontext);
			final MyApplication AppInfo = (MyApplication) Acontext.getApplicationContext();
			final ArrayList<HashMap<String, Object>> HashMapDataTag = new ArrayList<HashMap<String, Object>>();
			// Each field goes through String.valueOf, so an absent key or a null value becomes the
			// four-letter text "null", not an empty string; checks such as equals("") below do not
			// catch that case.
			final String VipLevel = String.valueOf(HashMapData.get(position)
					.get("VipLevel"));
			final String Sex = String.valueOf(HashMapData.get(position).get(
					"Sex"));
			final String CityName = String.valueOf(HashMapData.get(position)
					.get("CityName"));
			final String LastLoginTime = String.valueOf(HashMapData.get(
					position).get("LastLoginTime"));
			String SeeType = String.valueOf(HashMapData.get(position).get(
					"SeeType"));
			final String WxSeeType = String.valueOf(HashMapData.get(position)
					.get("WxSeeType"));
			final String Birthyear = String.valueOf(HashMapData.get(position)
					.get("BirthYear"));
			String Photo = String
					.valueOf(HashMapData.get(position).get("Photo"));
			final String MarryData = String.valueOf(HashMapData.get(position)
					.get("MarryData"));
			final String Vocation = String.valueOf(HashMapData.get(position)
					.get("Vocation"));
			String Province = String.valueOf(HashMapData.get(position).get(
					"ProvinceName"));
			final String Qstatus = String.valueOf(HashMapData.get(position)
					.get("Qstatus"));
			final String DatingData = String.valueOf(HashMapData.get(position)
					.get("DatingData"));
			final String NickName = String.valueOf(HashMapData.get(position)
					.get("NickName"));
			final String DefaultPhoto = String.valueOf(HashMapData.get(position)
					.get("DefaultPhoto"));
			final String IsRealCertification = String
					.valueOf(HashMapData.get(position).get(
							"IsRealCertification"));
			final String TagName = String.valueOf(HashMapData.get(position).get(
					"TagName"));
			final String TagZs = String.valueOf(HashMapData.get(position).get(
					"TagZs"));
			final String MemberNo = String.valueOf(HashMapData.get(position)
					.get("MemberNo"));
			final String SexData = String.valueOf(HashMapData.get(position)
					.get("SexData"));
			final String ArchivesTitle = String.valueOf(HashMapData.get(
					position).get("ArchivesTitle"));
			final String DiamondLetter = String.valueOf(HashMapData.get(
					position).get("DiamondLetter"));
			final String IsDiamondLetter = String.valueOf(HashMapData.get(
					position).get("IsDiamondLetter"));

			// Standard view recycling: the row is inflated once without attaching to the parent
			// and its holder is stored as the view's tag. A reused view still carries the previous
			// member's state, which is why every branch below sets visibility, drawables and
			// listeners explicitly in both directions.
			if (convertView == null) {
				convertView = Linflater.inflate(R.layout.nearbyitem, parent, false);
				T = new TagItemHolder(convertView);
				convertView.setTag(T);
			} else {
				T = (TagItemHolder) convertView.getTag();
			}

			// 人信息布局
			final LinearLayout Ll = T.getLayout();
			Ll.setTag(String.valueOf(MemberNo));
			// Tapping the row opens Archives for this member with tab values 0 and 4, CheckType
			// "0" and the row position as a string; the head image listener below builds the same
			// bundle.
			Ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("MemberNoTo", MemberNo);
					bundle.putString("MemberSexTo", Sex);
					bundle.putString("Position",String.valueOf(position));
					bundle.putInt("TabPos", 0);
					bundle.putInt("TrueTabPos", 4);
					bundle.putString("CheckType", "0");
					intent.putExtras(bundle);
					intent.setClass(Acontext, Archives.class);
					((Activity) Acontext).startActivity(intent);

				}
			});

			// 会员头像
			final ImageView IvHead = T.getHeadImage();
			// 记录的小头像，以便下载完成之后更新
			IvHead.setTag(DefaultPhoto);
			// 带框头像
			if (!String.valueOf(DefaultPhoto).trim().equals("")
					&& !String.valueOf(DefaultPhoto).trim().equals("null")) {
				// The outer test excludes empty and "null" paths; this one also needs ".jpg",
				// ".jpeg", ".png" or ".PNG" anywhere in the path. For example "a/b.JPG" matches
				// none of them, so it falls to the per-sex default image and no download starts.
				if (!String.valueOf(DefaultPhoto).trim().equals("")
						&& (String.valueOf(DefaultPhoto).trim().indexOf(".jpg") > -1
								|| String.valueOf(DefaultPhoto).trim()
										.indexOf(".jpeg") > -1
								|| String.valueOf(DefaultPhoto).trim()
										.indexOf(".png") > -1 || String
								.valueOf(DefaultPhoto).trim().indexOf(".PNG") > -1)) {
					// Placeholder shown until the download callback replaces the background.
					IvHead.setBackgroundResource(R.drawable.default_picture);
					// Created lazily on first use and shared by every later row bind.
					if (mDownloader == null) {
						mDownloader = new ImageDownloader(Acontext);
					}
					// The target directory is the concatenation of the application's root path,
					// file path and image folder.
					mDownloader.download(DefaultPhoto, IvHead,
							AppInfo.GetRootFilePath() + AppInfo.GetFilePath()
									+ AppInfo.GetImage(),
							(Activity) Acontext,
							new OnImageDownload() {
								@Override
								public void onDownloadSucc(Bitmap bitmap,
										String url, ImageView ivImageView) {
									// IvHead's tag was set to DefaultPhoto, so the lookup by URL
									// finds the view only if it still shows this photo. If the row
									// was recycled for another member, the lookup returns null and
									// the bitmap is not placed on the wrong row. Clearing the tag
									// afterwards stops a later lookup for the same URL from
									// matching it again.
									ImageView image = (ImageView) LvData
											.findViewWithTag(url);
									if (image != null) {
										image.setBackground(ImageUtils
												.toDrawable(bitmap));
										image.setTag("");
									}
								}
							});
				} else {
					// Sex "1" and "2" both get defaultavatar; any other value, including "null",
					// gets default_picture.
					if (Sex.equals("1")) {
						IvHead.setBackgroundResource(R.drawable.defaultavatar);
					} else if (Sex.equals("2")) {
						IvHead.setBackgroundResource(R.drawable.defaultavatar);
					} else {
						IvHead.setBackgroundResource(R.drawable.default_picture);
					}
				}
			} else {
				if (Sex.equals("1")) {
					IvHead.setBackgroundResource(R.drawable.defaultavatar);
				} else if (Sex.equals("2")) {
					IvHead.setBackgroundResource(R.drawable.defaultavatar);
				} else {
					IvHead.setBackgroundResource(R.drawable.default_picture);
				}
			}
			// The foreground resource is drawn over whatever background the branches above chose.
			IvHead.setImageResource(R.drawable.bg_yuan);
			IvHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("MemberNoTo", MemberNo);
					bundle.putString("MemberSexTo", Sex);
					bundle.putString("Position",String.valueOf(position));
					bundle.putInt("TabPos", 0);
					bundle.putInt("TrueTabPos", 4);
					bundle.putString("CheckType", "0");
					intent.putExtras(bundle);
					intent.setClass(Acontext, Archives.class);
					((Activity) Acontext).startActivity(intent);
				}
			});

			// 人昵称
			final TextView TvNickName = T.getNickName();
			TvNickName.setTag(String.valueOf(MemberNo));
			TvNickName.setText(NickName);
			// VipLevel "01" and "02" each pick their own colour; any other value, including
			// "null", gets the third one.
			if (VipLevel.equals("01")) {
				TvNickName.setTextColor(Color.parseColor("#fc353a"));
			} else if (VipLevel.equals("02")) {
				TvNickName.setTextColor(Color.parseColor("#f6c92e"));
			} else {
				TvNickName.setTextColor(Color.parseColor("#666666"));
			}
			if (IsRealCertification.equals("1")) {
				Drawable realMemberLogo = ContextCompat.getDrawable(Acontext,
						R.drawable.real_member_logo);
				// setCompoundDrawables draws a drawable at its bounds, so the bounds are set to
				// the drawable's minimum size first.
				realMemberLogo.setBounds(0, 0,
						realMemberLogo.getMinimumWidth(),
						realMemberLogo.getMinimumHeight());
				TvNickName.setCompoundDrawables(null, null, realMemberLogo,
						null);
			} else {
				// Cleared explicitly so a recycled view does not keep a previous member's badge.
				TvNickName.setCompoundDrawables(null, null, null, null);
			}

			// 名片
			final HorizontalListView GvTagList = T.getTagList();
			GvTagList.setTag(String.valueOf(MemberNo));

			// 名片
			if (!String.valueOf(TagName).equals("")
					&& !String.valueOf(TagZs).equals("")) {
				// split takes a regular expression, so the pipe is escaped. Names and counts are
				// paired by index: TagName "A|B" with TagZs "3|5" gives two maps, {A,3} and {B,5}.
				final String[] StrTagName = String.valueOf(TagName).split(
						"\\|");
				final String[] StrTagZs = String.valueOf(TagZs).split("\\|");

				for (int j = 0; j < StrTagName.length; j++) {
					final HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("TagName", StrTagName[j].toString().trim());
					map.put("TagZs", StrTagZs[j].toString().trim());
					HashMapDataTag.add(map);
				}

				GvTagList.setVisibility(View.VISIBLE);
				// A new TagListAdapter is built on every bind; the field keeps only the most
				// recent one.
				TagAdapter = new TagListAdapter(Acontext, HashMapDataTag);
				GvTagList.setAdapter(TagAdapter);

			} else {
				GvTagList.setVisibility(View.GONE);
			}

			// 信息
			final TextView TvGender = T.getInfo();
			// The concatenated profile values serve only as the info view's tag; the visible text
			// is built below.
			final String strInfo = Birthyear
					+ CityName + Vocation
					+ DatingData + MarryData + SexData;
			TvGender.setTag(strInfo);
			// 获取当前年
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy",
					Locale.getDefault());
			Date curDate = new Date();
			// Four-digit current year, used below for the age.
			String str = formatter.format(curDate);
			// 最近上线时间以最近五分钟内显示在线字样
			Long NewDateTime = System.currentTimeMillis();
			// The result of StrToTimestamp is parsed with Long.valueOf as a millisecond count; a
			// value that is not a number throws and ends the bind in the outer catch.
			String Str = To.StrToTimestamp("yyyy-MM-dd HH:mm:ss",
					LastLoginTime);
			Date d = new Date(Long.valueOf(Str));
			Long OldDateTime = d.getTime();
			// 如果最近5分钟内上线人会员在线
			if ((NewDateTime - OldDateTime) <= 300000L) {
				TvGender.setText(Acontext.getString(R.string.Online));
				Drawable drawableOnline = ContextCompat.getDrawable(Acontext,
						R.drawable.near_online);
				drawableOnline.setBounds(0, 0,
						drawableOnline.getMinimumWidth(),
						drawableOnline.getMinimumHeight());
				TvGender.setCompoundDrawables(drawableOnline, null, null, null);
			} else {
				TvGender.setText(To.FriendlyTime(LastLoginTime));
				TvGender.setCompoundDrawables(null, null, null, null);

			}
			// 会员的大概年龄
			int DataDiff = 0;
			// Order matters: the online or friendly-time text is set first, and each later step
			// appends "/segment" to it. A birth year 25 below the current year appends "/25" plus
			// the age suffix. A non-numeric BirthYear, including "null", appends no age and the
			// rest of the row is still bound.
			try {
				DataDiff = Integer.valueOf(str) - Integer.valueOf(Birthyear).intValue();
				TvGender.setText(TvGender.getText().toString() + "/" + String.valueOf(DataDiff) + Acontext.getString(R.string.Sui));
			} catch (NumberFormatException e) {
				// 出生年份无效时不显示年龄
			}
			// 城市
			if (!String.valueOf(CityName).equals("")) {
				// Each later piece is appended after a "/", so a full line reads like
				// Online/25<age suffix>/City/JobLabel/Dating/Marry/Affinity, with any piece left
				// out when its test fails.
				TvGender.setText(TvGender.getText().toString() + "/"
						+ String.valueOf(CityName));
			}
			// 行业
			if (!String.valueOf(Vocation).equals("")) {
				// Each ArrayJobDisplay entry is "code|label"; the first entry whose code equals
				// Vocation appends its label. If no code matches, nothing is appended.
				String[] StrJobInfo = Acontext.getResources().getStringArray(
						R.array.ArrayJobDisplay);
				for (int i = 0; i < StrJobInfo.length; i++) {
					String Job = StrJobInfo[i].split("\\|")[0].toString()
							.trim();
					String JobDisplay = StrJobInfo[i].split("\\|")[1]
							.toString().trim();
					if (Job.equals(Vocation)) {
						TvGender.setText(TvGender.getText().toString()
								+ "/" + JobDisplay);
						break;
					}

				}
			}

			// 聊天
			if (DatingData.equals("2")) {
				// Dating, marriage and affinity are appended only for the exact values "2", "3"
				// and "2".
				TvGender.setText(TvGender.getText().toString()
						+ "/" + Acontext.getString(R.string.Dating));
				// 结婚
			}
			if (MarryData.equals("3")) {
				TvGender.setText(TvGender.getText().toString()
						+ "/" + Acontext.getString(R.string.Marry));
			}
			// 缘分
			if (SexData.equals("2")) {
				TvGender.setText(TvGender.getText().toString()
						+ "/" + Acontext.getString(R.string.Affinity));
			}

			// 聊天按钮
			final ImageButton IbtnChat = T.getChatButton();
			IbtnChat.setTag(String.valueOf(MemberNo));
			IbtnChat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a viewer whose sex is "2" is checked: IsReal "1" gives 2 and calls
					// Mood.memberCertification(2), "3" gives 3 and shows the waiting alert. Any
					// other IsReal, and any viewer whose sex is not "2", gives 1 and goes on to
					// the contact path.
					int res = 1;
					if (userPrefs.getSex().equals("2")) {
						if (userPrefs.getIsReal().equals("1")) {
							res = 2;
						} else if (userPrefs.getIsReal().equals("3")) {
							res = 3;
						} else {
							res = 1;
						}
					}
					if (res == 2) {
						Mood.memberCertification(2);
					} else if (res == 3) {
						// 正在审核
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("StyleID", "2");
						bundle.putString("StyleString",
								Acontext.getString(R.string.ddsh));
						intent.putExtras(bundle);
						intent.setClass(Acontext, Alert.class);
						((Activity) Acontext).startActivity(intent);
					} else {
						// Result 0 means no earlier contact, so OperationFirstContact must return
						// true before the chat step runs. Result 1 goes straight to it, and any
						// other result does nothing.
						int result = SocialDB.hasFirstContact(
								userPrefs.getMemberNo(),
								String.valueOf(MemberNo));
						if (result == 0) {
							// 首次联系需先检查今日次数
							if (To.OperationFirstContact()) {
								RunDiamondLetter(userPrefs,MemberNo,DiamondLetter,Sex,IsDiamondLetter,NickName,DefaultPhoto);
							}
						} else if (result == 1) {
							// 已经存在记录
							RunDiamondLetter(userPrefs,MemberNo,DiamondLetter,Sex,IsDiamondLetter,NickName,DefaultPhoto);
						}
					}
				}
			});

			final ImageView IvLine = T.getLineImage();
			IvLine.setTag(MemberNo);

			final TextView TvType = T.getArchiveTitle();
			TvType.setTag(ArchivesTitle);
			// 微信按钮
			final ImageButton IbtnWx = T.getWxButton();
			IbtnWx.setTag(WxSeeType);
			// QQ按钮
			final ImageButton IbtnQq = T.getQqButton();
			// The QQ button is tagged with WxSeeType as well, not with a QQ value.
			IbtnQq.setTag(WxSeeType);

			// 认证会员才显示微信/QQ按钮与档案标题
			if (IsRealCertification.equals("1")) {
				// 读取微信
				if (WxSeeType.equals("1")) {
					IbtnWx.setVisibility(View.VISIBLE);
					IbtnWx.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Two independent threads start here: one posts code 0 to Mood's
							// handler, the other runs the request and ends with a message to Hl,
							// which calls LoadingTip(false, "").
							new LoadingTipThread().start();
							new ReadWxThread(userPrefs.getMemberNo(), MemberNo,position)
									.start();
						}
					});
					IbtnQq.setVisibility(View.GONE);
				}
				// 读取QQ
				else if (WxSeeType.equals("0") && Qstatus.equals("1")) {
					IbtnWx.setVisibility(View.GONE);
					IbtnQq.setVisibility(View.VISIBLE);
					IbtnQq.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new LoadingTipThread().start();
							new ReadQqThread(userPrefs.getMemberNo(), MemberNo,
									NickName,position).start();
						}
					});
				} else {
					IbtnWx.setVisibility(View.GONE);
					IbtnQq.setVisibility(View.GONE);
				}

				IvLine.setVisibility(View.VISIBLE);
				TvType.setVisibility(View.VISIBLE);
				TvType.setText(Acontext.getString(R.string.HighLight)
						+ ArchivesTitle);
			} else {
				IbtnWx.setVisibility(View.GONE);
				IbtnQq.setVisibility(View.GONE);
				IvLine.setVisibility(View.GONE);
				TvType.setVisibility(View.GONE);
			}
			return convertView;
		} catch (Exception ex) {
			// On any exception while binding, the view is returned as far as it was filled; if
			// inflation itself failed, convertView is still the null it came in as.
			errorHandler.report(ex.toString().trim(), Acontext);
			return convertView;
		}
	}

	/**
	 * Created when the adapter is constructed, and the no-argument Handler constructor binds it to
	 * that thread's Looper. Messages posted from the worker threads are therefore handled on that
	 * thread, where starting activities and touching the clipboard happen.
	 */
	@SuppressLint("HandlerLeak")
	Handler Hl = new Handler() {

		@Override
		public final void handleMessage(Message msg) {
			try {
				// Codes: 0 is ignored; 1 and 2 only hide the loading tip; 3 shows the server
				// message; 5, 7 and 20 show purchase alerts; 6 handles a WeChat number; 8 handles
				// a QQ number.
				if (msg.what == 0) {
					// 不处理
				} else if (msg.what == 1) {
					Mood.getInstance().LoadingTip(false, "");
				} else if (msg.what == 2) {
					Mood.getInstance().LoadingTip(false, "");
				} else if (msg.what == 3) {
					Mood.getInstance().LoadingTip(false, "");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "2");
					// The worker puts its message in this Message's data, so it holds that
					// request's message when this runs.
					bundle.putString("StyleString", msg.getData().getString("ErrorMsg"));
					intent.putExtras(bundle);
					intent.setClass(Acontext, Alert.class);
					((Activity) Acontext).startActivity(intent);
				} else if (msg.what == 5) {
					Mood.getInstance().LoadingTip(false, "");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "21");
					bundle.putString("StyleString", String.format(
							Acontext.getString(R.string.ZsShortOfTip), 15));
					bundle.putString("Parameter",
							Acontext.getString(R.string.ZsMemberDredge));
					bundle.putString("Title", "4");
					// 跳转至购买会员
					intent.putExtra("StyleObject", BuyMember.class);
					intent.putExtras(bundle);
					intent.setClass(Acontext, Alert.class);
					((Activity) Acontext).startActivity(intent);
				}
				// 读取微信
				else if (msg.what == 6) {
					Mood.getInstance().LoadingTip(false, "");
					// For code 6, msg.obj is the "msn" string that ReadWx read from the state
					// object.
					String final1 = String.valueOf(msg.obj);
					// 把微信号写到粘贴板上
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) Acontext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(final1);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "21");
					// The alert text is WxCheck formatted with the number, followed by the server
					// message and then WxCheck1.
					bundle.putString("StyleString", String.format(Acontext
							.getString(R.string.WxCheck), final1)
							.toString()
							+ msg.getData().getString("ErrorMsg")
							+ Acontext.getString(R.string.WxCheck1));
					bundle.putString("Parameter",
							Acontext.getString(R.string.OpenWx));
					bundle.putString("Title", "5");
					intent.putExtra("StyleObject", BuyMember.class);
					intent.putExtras(bundle);
					intent.setClass(Acontext, Alert.class);
					((Activity) Acontext).startActivity(intent);

				}
				// 钻石不够
				else if (msg.what == 7) {
					Mood.getInstance().LoadingTip(false, "");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "21");
					bundle.putString("StyleString", String.format(
							Acontext.getString(R.string.XbShortOfTip), 40));
					bundle.putString("Parameter",
							Acontext.getString(R.string.XbMemberDredge));
					bundle.putString("Title", "3");
					// 跳转至购买会员
					intent.putExtra("StyleObject", BuyMember.class);
					intent.putExtras(bundle);
					intent.setClass(Acontext, Alert.class);
					((Activity) Acontext).startActivity(intent);
				} else if (msg.what == 8) {
					Mood.getInstance().LoadingTip(false, "");
					// 读取QQ号
					Bundle dataInfo = (Bundle) msg.obj;
					String final1 = String.valueOf(dataInfo.get("QqNo"));
					String NoID = String.valueOf(dataInfo.get("NoID"));
					String MemberNo = String.valueOf(dataInfo.get("MemberNo"));
					String MemberNoTo = String.valueOf(dataInfo.get("MemberNoTo"));
					String NineName = String.valueOf(dataInfo.get("LoginName"));
					// The revealed number is recorded in the local store, with an empty last
					// argument, before it is copied to the clipboard.
					new SocialDataStore(Acontext).saveQqWxRecord(NoID, MemberNo, MemberNoTo, NineName, final1, "");
					// 把QQ号码写到粘贴板上
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) Acontext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(final1);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "21");
					bundle.putString("StyleString", String.format(Acontext
							.getString(R.string.QQCheck), final1)
							.toString()
							+ msg.getData().getString("ErrorMsg"));
					bundle.putString("Parameter",
							Acontext.getString(R.string.OpenQq));
					// Unlike the other alerts, Title carries the QQ number itself here.
					bundle.putString("Title", final1);
					intent.putExtra("StyleObject", BuyMember.class);
					intent.putExtras(bundle);
					intent.setClass(Acontext, Alert.class);
					((Activity) Acontext).startActivity(intent);

				}
				else if (msg.what == 20) {
					Mood.getInstance().LoadingTip(false, "");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "21");
					bundle.putString("StyleString", String.format(
							Acontext.getString(R.string.XbShortOfTip), 40));
					bundle.putString("Parameter",
							Acontext.getString(R.string.XbMemberDredge));
					bundle.putString("Title", "3");
					// 跳转至购买会员
					intent.putExtra("StyleObject", BuyMember.class);
					intent.putExtras(bundle);
					intent.setClass(Acontext, Alert.class);
					Acontext.startActivity(intent);
				}
			} catch (Exception ex) {
				errorHandler.report(ex.toString().trim(), Acontext);
			}

		}
	};

	// 异步加载图片
	private ImageDownloader mDownloader;

	// 标签适配器
	private TagListAdapter TagAdapter;

	/**
	 * 读取微信号
	 */
	private void ReadWx(String MemberNo,final String MemberNoTo,int position) {
		try {
			// Runs on a ReadWxThread, so the blocking HTTP post below stays off the thread that
			// owns Hl; each branch below sets msg.what before the message is sent.
			Message msg = new Message();
			UrlPara UrlPara = new UrlPara();
			HttpRequester HttpRequester = new HttpRequester(Acontext);
			String murl = UrlPara.JNIGetWx();

			// 请求参数列表
			// 查看者会员编号, 被查看会员编号, 类型, 是否vip免费, 校验串
			ArrayList<BasicNameValuePair> requestData = new ArrayList<BasicNameValuePair>();
			requestData.add(new BasicNameValuePair("member_no_from", MemberNo));
			requestData.add(new BasicNameValuePair("member_no_to", MemberNoTo));
			requestData.add(new BasicNameValuePair("MDC_type", "3"));
			requestData.add(new BasicNameValuePair("is_vip_free", "1"));
			// The check string is signed from the viewer's member number only.
			requestData.add(new BasicNameValuePair("str", RequestSigner.sign(MemberNo)));
			String resultnet = HttpRequester.httpPost(requestData, murl,"UTF-8");

			// "0" and "500" are taken as bare status replies before any JSON parsing. Anything
			// else must be JSON with a "state" object holding code and msg. A parse failure goes
			// to the catch, which sends code 1 to Hl to hide the loading tip.
			if (resultnet.equals("0")) {
				msg.what = 1;
			} else if (resultnet.equals("500")) {
				msg.what = 2;
			} else {
				JSONObject items = new JSONObject(resultnet);
				JSONObject state = (JSONObject) items.get("state");
				//状态值
				String code = state.getString("code").toString().trim();
				String StaresInfo = state.getString("msg").toString().trim();
				msg.getData().putString("ErrorMsg", StaresInfo);
				// Server code "0" maps to 3 and "2" maps to 5. Any other code counts as success
				// and requires a "msn" field in state; if it is missing, getString throws and the
				// catch sends code 1.
				if (code.equals("0")) {
					msg.what = 3;
					ErrorMsg = StaresInfo;
				}
				else if(code.equals("2")){
					msg.what = 5;
				} else {
					msg.what = 6;
					ErrorMsg = StaresInfo;
					//微信号码
					msg.obj = state.getString("msn").toString().trim();
					// 刷新view
					HashMap<String, Object> item = HashMapData.get(position);
					item.remove("Wx");
					item.put("Wx", state.getString("msn").toString().trim());
					HashMapData.set(position, item);
					SocialDataStore SocialDB = new SocialDataStore(
							Acontext);
					SocialDB.updateFeedWx(state.getString("msn").toString().trim(),"");
				}
			}
			Hl.sendMessage(msg);

		} catch (Exception ex) {
			errorHandler.report(ex.toString().trim(), Acontext);
			// Any failure, including malformed JSON, still sends code 1 so the loading tip is
			// hidden.
			Hl.sendEmptyMessage(1);
		}

	}

	/**
	 * 读取QQ号
	 */
	private void ReadQq(String MemberNo, String MemberNoTo, String NineName,int position) {
		try {
			Message msg = new Message();
			UrlPara urlPara = new UrlPara();
			HttpRequester HttpRequester = new HttpRequester(Acontext);
			String url = urlPara.JNIGetQq();

			// 请求参数列表
			// 会员编号，被查看QQ号的会员
			ArrayList<BasicNameValuePair> requestData = new ArrayList<BasicNameValuePair>();
			// This endpoint takes the viewer as member_no, unlike member_no_from in ReadWx.
			requestData.add(new BasicNameValuePair("member_no", MemberNo));
			requestData.add(new BasicNameValuePair("member_no_to", MemberNoTo));
			requestData.add(new BasicNameValuePair("str", RequestSigner.sign(MemberNo)));

			String resultnet = HttpRequester.httpPost(requestData, url,"UTF-8");

			if (resultnet.equals("0")) {
				msg.what = 1;
			} else if (resultnet.equals("500")) {
				msg.what = 2;
			} else {
				JSONObject jsonObject = new JSONObject(resultnet);
				// 返回状态信息
				JSONObject state = (JSONObject) jsonObject.get("state");
				String code = state.getString("code").toString().trim();
				String Msg = state.getString("msg").toString().trim();
				msg.getData().putString("ErrorMsg", Msg);

				// Server code "0" maps to 3, "2" to 7 and "5" to 20. Any other code counts as
				// success and needs a "data" object holding qq_no and noid; if either is missing,
				// the catch sends code 1.
				if (code.equals("0")) {
					msg.what = 3;
					ErrorMsg = Msg;
				} else if (code.equals("2")) {
					msg.what = 7;
					ErrorMsg = Msg;
				}else if(code.equals("5")){
					msg.what = 20;
					ErrorMsg = Msg;
				}
				else {
					ErrorMsg = Msg;
					Bundle bundle = new Bundle();
					// 取QQ号
					bundle.putString("QqNo", String.valueOf(((JSONObject) jsonObject.get("data"))
							.getString("qq_no").toString().trim()));
					bundle.putString("NoID", String.valueOf(((JSONObject) jsonObject.get("data"))
							.getString("noid").toString().trim()));

					bundle.putString("MemberNo", MemberNo);
					bundle.putString("MemberNoTo", MemberNoTo);
					bundle.putString("LoginName", NineName);
					// Hl needs the ids and names to save the record, so they travel in a Bundle as
					// msg.obj rather than as a bare string.
					msg.obj = bundle;
					msg.what = 8;

					// 刷新view
					HashMap<String, Object> item = HashMapData.get(position);
					item.remove("Qq");
					item.put("Qq", String.valueOf(((JSONObject) jsonObject.get("data"))
							.getString("qq_no").toString().trim()));
					HashMapData.set(position, item);
					SocialDataStore SocialDB = new SocialDataStore(
							Acontext);
					SocialDB.updateFeedQq(String.valueOf(((JSONObject) jsonObject.get("data"))
							.getString("qq_no").toString().trim()),"");
				}
			}
			Hl.sendMessage(msg);
		} catch (Exception ex) {
			errorHandler.report(ex.toString().trim(), Acontext);
			Hl.sendEmptyMessage(1);
		}
	}

	// 发起聊天，必要时弹出钻石密信提示
	private void RunDiamondLetter(UserPreferences userPrefs, String memberNo,String diamondLetter,String Sex,String isDiamondLetter,String NickName,String Photo) {
		// A viewer with sex "2" always goes straight to chat. Otherwise the diamond check runs
		// only when the target's diamondLetter is "1", the viewer's sex is "1" and the target's
		// sex is "2"; every other combination also goes straight to chat.
		try{
			/*
			 * 女会员直接进入聊天；
			 * 男会员给开启钻石密信的女会员发信时，
			 * 先判断钻石是否足够，再弹出对应提示
			 */
		if(!userPrefs.getSex().equals("2"))
		{
			if(diamondLetter.toString().trim().equals("1") && userPrefs.getSex().equals("1") && Sex.equals("2"))
			{
				//先确认当前钻石是否满足扣减的要求
				int StrResult = 0 ;
				// Diamonds 10 with 5 needed gives 5, which is at least 0, so the confirm alert
				// (StyleID 11) opens; diamonds 3 gives -2 and opens the buy alert (StyleID 13). A
				// non-numeric value throws NumberFormatException, which is reported, and no chat
				// opens.
				StrResult = Integer.valueOf(userPrefs.getDiamond()).intValue()-Integer.valueOf(userPrefs.getNeedDiamondsLetter()).intValue();
				
				if(StrResult >= 0)
				{
					//弹出是否用密信框
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "11");
					// isDiamondLetter "1" picks the first asset page; any other value picks the
					// second.
					if(isDiamondLetter.equals("1"))
					{
						bundle.putString("Parameter", "file:///android_asset/zuanshixin1.html");
					}
					else
					{
						bundle.putString("Parameter", "file:///android_asset/zuanshixin.html");
					}
					//需要扣钻石 
					bundle.putString("StyleString", memberNo+"|"+NickName+"|"+Photo+"|"+Sex+"|0");
					intent.putExtras(bundle);
					intent.setClass(Acontext, Alert.class);
					Acontext.startActivity(intent);
				}
				else
				{
					//弹出框，弹出是否购买钻石
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "13");
					bundle.putString("Parameter", "file:///android_asset/goumaizuanshi.html");
					//需要扣钻石 
					bundle.putString("StyleString", memberNo+"|"+NickName+"|0");
					intent.putExtras(bundle);
					intent.setClass(Acontext, Alert.class);
					Acontext.startActivity(intent);
				}
			}
			else
			{
				MsgSend(memberNo);
			}	
		}
		else
		{
			MsgSend(memberNo);
		}
		}catch (Exception ex) {
			errorHandler.report(ex.toString().trim(), Acontext);
		}
	}

	// 跳转至聊天
	private void MsgSend(String MemberNoTo) {
		// Only the target member number is passed to Chatting.
		try {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("MemberNoTo", MemberNoTo);
			intent.putExtras(bundle);

			intent.setClass(Acontext, Chatting.class);
			((Activity) Acontext).startActivity(intent);
		} catch (Exception ex) {
			errorHandler.report(ex.toString().trim(), Acontext);
		}
	}

	/**
	 * 开启线程读取微信号
	 */
	final class ReadWxThread extends Thread {
		String MemberNo = "";
		String MemberNoTo = "";
		int position = 0;
		/**
		 * Holds the arguments so run can call ReadWx off the thread that started it.
		 */
		public ReadWxThread(String RMemberNo, String RMemberNoTo,int position) {
			MemberNo = RMemberNo;
			MemberNoTo = RMemberNoTo;
			this.position = position;
		}

		@Override
		public void run() {
			try {
				ReadWx(MemberNo, MemberNoTo,position);
			} catch (Exception ex) {
				errorHandler.report(ex.toString().trim(), Acontext);
			}
			// This thread was built without a Runnable, so Thread.run has nothing to call and this
			// line has no effect.
			super.run();
		}
	}

	/**
	 * 开启线程读取QQ号
	 */
	final class ReadQqThread extends Thread {
		String MemberNo = "";
		String MemberNoTo = "";
		String NineName = "";
		int position = 0;
		/**
		 * Same pattern as ReadWxThread, with the nickname that ReadQq passes on as LoginName.
		 */
		public ReadQqThread(String RMemberNo, String RMemberNoTo,
				String RNineName,int position) {
			MemberNo = RMemberNo;
			MemberNoTo = RMemberNoTo;
			NineName = RNineName;
			this.position = position;
		}

		@Override
		public final void run() {
			try {
				ReadQq(MemberNo, MemberNoTo, NineName,position);
			} catch (Exception ex) {
				errorHandler.report(ex.toString().trim(), Acontext);
			}
			super.run();
		}
	}

	/**
	 * 开启线程使loading执行
	 */
	final class LoadingTipThread extends Thread {
		@Override
		public final void run() {
			try {
				Message msg = new Message();
				msg.what = 0;
				Mood.getInstance().Hl.sendMessage(msg);
			} catch (Exception ex) {
				errorHandler.report(ex.toString().trim(), Acontext);
			}
		}
	}
}
