/*
 * Shows one dating post with its poster's header and the list of members who signed up, and lets
 * the viewer sign up, choose a winner, share the post and load more sign-ups. onCreate reads the
 * intent and builds the views, then starts worker threads: ReadData when a post list was passed
 * in, ReadDetail when none was. Each worker posts to the server, stores the parsed result in
 * fields and sends a what-code to messageHandler, which rebuilds HashMapData and ListItems on the
 * main thread and rebinds. Sign-up and winner changes are also copied into six other classes'
 * static lists.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.EnjoyDetailListViewAdapter;
import air.zhiji.app.control.TagListAdapter;
import air.zhiji.app.control.UpLoadHeadImageService;
import air.zhiji.app.function.ActivityCollector;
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
import air.zhiji.app.widget.Alert;
import air.zhiji.app.widget.HorizontalListView;
import air.zhiji.app.widget.TimeTextView;
import air.zhiji.app.widget.XListView;
import air.zhiji.app.widget.XListViewFooter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Implements both list listener interfaces, but onLoadMore is the only callback that does any
 * work, because InitView turns pull-to-refresh off.
 */
public class EnjoyDetail extends Activity implements XListView.IXListViewListener, OnRefreshListener {

	// 约会列表数据
	private ArrayList<HashMap<String, Object>> HashMapData = new ArrayList<HashMap<String, Object>>();
	// 报名人员列表
	private ArrayList<HashMap<String, Object>> ListItems = new ArrayList<HashMap<String, Object>>();
	/**
	 * Adapter over ListItems, the joiner rows. BindingListView either builds a new one, capturing
	 * IsWinner, IsOnverdue, MemberNo, SyID, GetType and GetDiamonds at that moment, or only
	 * notifies the existing one when IsFirst is 2.
	 */
	private EnjoyDetailListViewAdapter EdlvAdapter;
	// 初始化全局变量
	private PublicFun publicFun = new PublicFun(this);
	// 错误日志变量
	private ErrorReporter errorHandler = new ErrorReporter();
	private HttpPoster httpPoster = new HttpPoster(this); // 构造HTTP POST数据
	/**
	 * Source of the viewer's member number, sex, nickname, VIP level and head image. These are
	 * sent with every request, and BindingData compares them with the poster to decide whether the
	 * sign-up button works.
	 */
	private UserPreferences userInfo = new UserPreferences(this, "UserInfo");// 配置文件存储
	/**
	 * Used only to test whether an image's cache file already exists before choosing between
	 * decoding it locally and downloading it.
	 */
	private ImageCache fileHelper = new ImageCache(this); // 本地缓存
	/**
	 * Cast from the application context in InitView. Its three path getters are concatenated with
	 * a generated file name to form every cache path in this class.
	 */
	private MyApplication app;

	private ImageView IvHeadImg; // 头像
	private TextView TvNickName; // 昵称
	private TextView TvMemberAttr; // 性别/年龄/身高
	private TextView TvMood; // 心情
	private LinearLayout FourLayout;
	private ImageView IvFour1, IvFour2, IvFour3, IvFour4;
	private LinearLayout ThreeLayout;
	private ImageView IvThree1, IvThree2, IvThree3;
	private LinearLayout TwoLayout;
	private ImageView IvTwo1, IvTwo2;
	private LinearLayout OneLayout;
	private ImageView IvOne1;
	private TextView TvEnjoyValue; // 约值
	private TextView TvEnjoySex; // 约性别
	private LinearLayout LyWinner; // 中奖人布局
	/**
	 * Countdown view for the post's end time. BindingData gives it the EndTime as its tag, itself
	 * as output text, the sign-up button to change on expiry, and a four-element
	 * day/hour/minute/second array.
	 */
	private TimeTextView TvCountDown; // 倒计时
	private ImageView IvWinnerHeadImg; // 中奖人头像
	private TextView TvWinnerNickName; // 中奖人昵称
	private LinearLayout LyApplyJoin;
	private ImageButton IbSignUp; // 报名按钮
	private TextView TvSignUpNum; // 已报名
	private LinearLayout LyJoin; // 报名参与者
	private ImageView IvSignUpHeadImg1;
	private ImageView IvSignUpHeadImg2;
	private ImageView IvSignUpHeadImg3;
	private ImageView IvSignUpHeadImg4;
	private ImageView IvSignUpHeadImg5;
	private ImageView IvSignUpHeadImg6; // 报名参与者
	private XListView LvData; // 约LISTVIEW
	/**
	 * Set by BindingData from the Winner JSON and set to true by message 7. It is passed to the
	 * adapter only when BindingListView creates a new one.
	 */
	private boolean IsWinner = false; // 是否中奖
	/**
	 * Becomes true once BindingData finds the end time reached. Nothing in this class sets it back
	 * to false.
	 */
	private boolean IsOnverdue = false; // 是否过期
	/**
	 * Comes from the intent, is posted as sy_id in every request, and is the key UpdateJoinData
	 * and UpdateWinnerData match against the SyID of rows in the other lists. Inside BindingData a
	 * local of the same name holds the bound row's SyID instead.
	 */
	private String SyID = ""; // 约会ID(传入变量)
	private String MemberNo = ""; // 发布人编号
	@SuppressWarnings("unused")
	private String ListType = ""; // 参与人列表类型
	/**
	 * Index into HashMapData of the post on screen, taken from the intent with a default of 0. The
	 * handler rebuilds only the row at this index when it changes sign-up or winner data.
	 */
	private int Position = 0; // 选中位置
	/**
	 * Server message that a worker thread writes just before sending its message. Branches 3, 8,
	 * 10, 11 and 12 read it on the main thread.
	 */
	private String ErrorMsg = "";
	/**
	 * GetType and GetDiamonds keep the Type and Diamonds of the last bound post. They feed the
	 * adapter, and GetDiamonds is parsed as an int when the share title is built.
	 */
	private String GetType = "";
	private String GetDiamonds = "";
	/**
	 * Member number of the current winner. Rows in ListItems whose member_no_entry equals it get
	 * IsWinner "1". BindingData and message 5 set it.
	 */
	private String WinnerNo = "";
	/**
	 * Read as the ListItems index of the member to mark or submit as winner, in message 7 and in
	 * the result for request 100. It must lie inside ListItems at that time, or get() throws.
	 */
	public static int WinnerPos = 0;
	/**
	 * Becomes 2 when onLoadMore runs and is never reset. After that, every BindingListView call
	 * only notifies the existing adapter instead of rebuilding it with new flags.
	 */
	private int IsFirst = 0; // 2表示加载更多
	/**
	 * These Share fields are filled by BindingData from the bound post. ClickEvent reads them to
	 * build the title, content, image and link for the share screen.
	 */
	private String ShareName = "";
	private String ShartType = "";
	private String ShareTitle = "";
	private String ShareImg = "";
	private String ShareContent = "";
	private String ShareSex = "";
	private String ShareSyID = "";
	/**
	 * Number of joiners in the first page of results. When it is below 10, loading more is
	 * disabled and the footer shows its end text, because a full page is taken to mean more may
	 * follow.
	 */
	private int TopMaxNum = 0;

	/**
	 * These four JSON fields are written by worker threads before they send their message. The
	 * handler branches 9, 5 and 13 read them, so a field is only valid for the branch that matches
	 * its request.
	 */
	private JSONObject JsonDataState;
	private JSONArray JsonInfoJoinArray;
	private JSONObject JsonInfoWinner;
	private JSONArray JsonRewardJoinArray;

	/**
	 * Header view that holds the poster block, the pictures, the winner block and the six sign-up
	 * avatars. InitView adds it to LvData as a list header.
	 */
	private View GetView;
	private RelativeLayout NoDataLayout;

	/**
	 * Created lazily on the first download, then shared by BindingImage and the avatar downloads
	 * in BindingData.
	 */
	private ImageDownloader mDownloader;
	/**
	 * The shared Universal Image Loader instance, initialised in InitView. BindingImage uses it
	 * only for images already in the cache directory.
	 */
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	private TagListAdapter TagAdapter;
	private HorizontalListView HlvTag;
	private ImageButton IbIssue;
	private ImageView IvDiamondLetter;
	/**
	 * RlLoading, IvLoading and TvText form the loading overlay driven by LoadingTip. They are
	 * public static, so any code holding the class can reach the views of the latest instance.
	 */
	public static RelativeLayout RlLoading; // 读取层
	public static ImageView IvLoading; // 读取图片
	public static TextView TvText; // 显示文本

	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Sent by LoadingThread and by the sign-up click before a request starts; it shows
				// the overlay with the reading text.
				if (msg.what == 0) { // 启动读取
					LoadingTip(true, getString(R.string.SendIngRead));

				} else if (msg.what == 1) { // 联网为零
					LoadingTip(false, "");
				} else if (msg.what == 2) { // 服务器返回为空
					LoadingTip(false, "");
				} else if (msg.what == 3) { // 消息提醒
					LoadingTip(false, "");
					Intent GetIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "2");
					bundle.putString("StyleString", ErrorMsg);
					GetIntent.putExtras(bundle);
					GetIntent.setClass(EnjoyDetail.this, Alert.class);
					startActivity(GetIntent);
				} else if (msg.what == 4) { // 提交成功
					// Sign-up accepted. Every post row is copied into a new list: the row at the
					// bundle's Position gets SignNum plus one, Join "1" and a JoinStr with the
					// viewer placed first, and all other rows keep their values. The viewer is
					// also inserted at the top of ListItems.
					LoadingTip(false, "");
					Bundle b = msg.getData();
					int ListPosition = b.getInt("Position");
					String ListType = b.getString("ListType");
					String ListDiamonds = b.getString("ListDiamonds");
					String ListSex = b.getString("ListSex");
					String ListMsg = b.getString("ListMsg");
					ArrayList<HashMap<String, Object>> Hmap = new ArrayList<HashMap<String, Object>>();
					String LoginNo = "";
					String SignUpNum = "0";
					for (int i = 0; i < HashMapData.size(); i++) {
						HashMap<String, Object> PapMap = new HashMap<String, Object>();
						if (ListPosition == i) { // 一样更新已报名
							// A SignNum of "3" becomes "4". A value that is not an integer throws
							// NumberFormatException, which the outer catch reports, and the list
							// is then left unchanged.
							int SNum = Integer.valueOf(HashMapData.get(i)
									.get("SignNum").toString().trim()) + 1;
							SignUpNum = String.valueOf(SNum);
							PapMap.put("SignNum", String.valueOf(SNum));
							PapMap.put("Join", "1");
							String TempJoin = "";
							String StrTemp = String.valueOf(HashMapData.get(i)
									.get("JoinStr"));
							JSONArray TempArray = new JSONArray(StrTemp);
							// Copies at most the first six stored joiners back into JSON text. The
							// login_name is passed through JSONObject.quote so that quotes in a
							// nickname keep the text valid JSON.
							for (int k = 0; k < TempArray.length(); k++) {
								JSONObject RepObject = (JSONObject) TempArray
										.opt(k);
								if (k < 6) {
									TempJoin += "{\"sef_id\":\""
											+ RepObject.getString("sef_id")
													.toString().trim()
											+ "\","
											+ "\"sy_ef_status\":\""
											+ RepObject
													.getString("sy_ef_status")
													.toString().trim()
											+ "\","
											+ "\"member_no_entry\":\""
											+ RepObject
													.getString(
															"member_no_entry")
													.toString().trim()
											+ "\","
											+ "\"login_name\":"
											+ JSONObject.quote(RepObject.getString("login_name")
													.toString().trim())
											+ ","
											+ "\"large_photo_info\":\""
											+ RepObject
													.getString(
															"large_photo_info")
													.toString().trim() + "\","
											+ "\"vip_level\":\""
											+ RepObject.getString("vip_level")
													.toString().trim() + "\","
											+ "\"tag_list\":\""
											+ RepObject.getString("tag_list")
													.toString().trim()
											+ "\"," + "\"sex\":\""
											+ RepObject.getString("sex")
													.toString().trim()
											+ "\"},";
								}
							}
							// Puts the viewer's own record, with empty sef_id and status, in front
							// of the copied entries. With two stored joiners A and B the text
							// becomes the viewer, A, B, each followed by a comma.
							TempJoin = "{\"sef_id\":\"\",\"sy_ef_status\":\"\",\"member_no_entry\":\""
									+ userInfo.getMemberNo()
									+ "\",\"login_name\":"
									+ JSONObject.quote(userInfo.getNickName())
									+ ",\"large_photo_info\":\""
									+ userInfo.getFullHeadImg()
									+ "\",\"vip_level\":\""
									+ userInfo.getVipLevel()
									+ "\",\"tag_list\":\"[]\",\"sex\":\""
									+ userInfo.getSex() + "\"}," + TempJoin;
							// Removes the trailing comma before the text is wrapped in brackets.
							// After the prepend the string always ends with a comma here, so the
							// trim always applies.
							if (TempJoin.length() > 0) {
								TempJoin = TempJoin.substring(0,
										TempJoin.length() - 1);
							}
							PapMap.put("JoinStr", "[" + TempJoin + "]");
							// LoginNo keeps the unbracketed entries. HmapJoin wraps them in
							// brackets again when it writes them into the other lists.
							LoginNo = TempJoin;

							// 填充变量
							HashMap<String, Object> Hmaps = new HashMap<String, Object>();
							Hmaps.put("SefID", "");
							Hmaps.put("SyefStatus", "");
							Hmaps.put("MemberNo", userInfo.getMemberNo());
							Hmaps.put("NickName", userInfo.getNickName());
							Hmaps.put("VipLevel", userInfo.getVipLevel());
							Hmaps.put("LargePhoto", userInfo.getFullHeadImg());
							Hmaps.put("Sex", userInfo.getSex());
							Hmaps.put("IsWinner", "0");
							Hmaps.put("TagName", "");
							Hmaps.put("TagZs", "0");
							// Inserted at index 0 so the viewer appears first in the joiner list.
							// The new row has empty SefID and TagName and IsWinner "0".
							ListItems.add(0, Hmaps);
						} else {
							// Rows other than the signed-up one keep their SignNum, Join and
							// JoinStr exactly, apart from trimming.
							PapMap.put("SignNum",
									HashMapData.get(i).get("SignNum")
											.toString().trim());
							PapMap.put("Join", HashMapData.get(i).get("Join")
									.toString().trim());
							PapMap.put("JoinStr", HashMapData.get(i)
									.get("JoinStr").toString().trim());
						}
						// The remaining keys are copied for every row. Each key must exist in each
						// row, because calling toString() on a missing value throws and aborts the
						// whole rebuild.
						PapMap.put("SyID", HashMapData.get(i).get("SyID")
								.toString().trim());
						PapMap.put("SyPxID", HashMapData.get(i).get("SyPxID")
								.toString().trim());
						PapMap.put("SyNumMax", HashMapData.get(i)
								.get("SyNumMax").toString().trim());
						PapMap.put("Content", HashMapData.get(i).get("Content")
								.toString().trim());
						PapMap.put("Class", HashMapData.get(i).get("Class")
								.toString().trim());
						PapMap.put("Type", HashMapData.get(i).get("Type")
								.toString().trim());
						PapMap.put("Diamonds", HashMapData.get(i)
								.get("Diamonds").toString().trim());
						PapMap.put("FySex", HashMapData.get(i).get("FySex")
								.toString().trim());
						PapMap.put("AddTime", HashMapData.get(i).get("AddTime")
								.toString().trim());
						PapMap.put("EndTime", HashMapData.get(i).get("EndTime")
								.toString().trim());
						PapMap.put("Status", HashMapData.get(i).get("Status")
								.toString().trim());
						PapMap.put("MemberNo", HashMapData.get(i)
								.get("MemberNo").toString().trim());
						PapMap.put("NickName", HashMapData.get(i)
								.get("NickName").toString().trim());
						PapMap.put("Sex", HashMapData.get(i).get("Sex")
								.toString().trim());
						PapMap.put("DiamondLetter", HashMapData.get(i)
								.get("DiamondLetter").toString().trim());
						PapMap.put("LargePhoto", HashMapData.get(i)
								.get("LargePhoto").toString().trim());
						PapMap.put("BirthYear", HashMapData.get(i)
								.get("BirthYear").toString().trim());
						PapMap.put("Height", HashMapData.get(i).get("Height")
								.toString().trim());
						PapMap.put("Earning", HashMapData.get(i).get("Earning")
								.toString().trim());
						PapMap.put("Province", HashMapData.get(i)
								.get("Province").toString().trim());
						PapMap.put("VipLevel", HashMapData.get(i)
								.get("VipLevel").toString().trim());
						PapMap.put("PicList", HashMapData.get(i).get("PicList")
								.toString().trim());
						PapMap.put("Winner", HashMapData.get(i).get("Winner")
								.toString().trim());
						PapMap.put("TagName", HashMapData.get(i)
								.get("TagName").toString().trim());
						PapMap.put("TagZs", HashMapData.get(i).get("TagZs")
								.toString().trim());
						Hmap.add(PapMap);
					}
					// The new list replaces HashMapData instead of editing it in place, so it must
					// be assigned before BindingData reads from it.
					HashMapData.clear();
					HashMapData = Hmap;
					// 提交成功
					Intent GetIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "2");
					bundle.putString("StyleString", ListMsg);
					GetIntent.putExtras(bundle);
					GetIntent.setClass(EnjoyDetail.this, Alert.class);
					startActivity(GetIntent);

					// 更新数据列表
					UpdateJoinData(LoginNo, SignUpNum, true, true);

					// Rebinds the header from the updated row at Position. Then BindingListView
					// shows the viewer's new first ListItems entry.
					BindingData(HashMapData, Position);
					BindingListView();
				} else if (msg.what == 5) { // 搜索约会
					// Result of ReadData with at least one joiner. It rebuilds HashMapData with
					// the row at arg1 holding the server's first six joiners as JoinStr. It then
					// applies any winner, appends every joiner to ListItems, pushes the join data
					// to the other lists and binds.
					LoadingTip(false, "");

					int ListPosition = msg.arg1;
					ArrayList<HashMap<String, Object>> Hmap = new ArrayList<HashMap<String, Object>>();
					// 重绑数据
					String LoginNo = "";
					String TempJoin = "";
					for (int i = 0; i < HashMapData.size(); i++) {
						HashMap<String, Object> PapMap = new HashMap<String, Object>();
						if (ListPosition == i) { // 替换报名列表
							TempJoin = "";
							// Only the first six server joiners go into JoinStr, matching the six
							// avatar slots in the header. Their tag_list is written as the literal
							// text "[]" rather than their real tags.
							for (int k = 0; k < JsonInfoJoinArray.length(); k++) {
								JSONObject RepObject = (JSONObject) JsonInfoJoinArray
										.opt(k);

								if (k < 6) {
									TempJoin += "{\"sef_id\":\""
											+ RepObject.getString("sef_id")
													.toString().trim()
											+ "\","
											+ "\"sy_ef_status\":\""
											+ RepObject
													.getString("sy_ef_status")
													.toString().trim()
											+ "\","
											+ "\"member_no_entry\":\""
											+ RepObject
													.getString(
															"member_no_entry")
													.toString().trim()
											+ "\","
											+ "\"login_name\":"
											+ JSONObject.quote(RepObject.getString("login_name")
													.toString().trim())
											+ ","
											+ "\"large_photo_info\":\""
											+ RepObject
													.getString(
															"large_photo_info")
													.toString().trim() + "\","
											+ "\"vip_level\":\""
											+ RepObject.getString("vip_level")
													.toString().trim() + "\","
											+ "\"tag_list\":\"[]\","
											+ "\"sex\":\""
											+ RepObject.getString("sex")
													.toString().trim() + "\"},";
								}
							}
							// Removes the trailing comma. With zero joiners nothing was appended,
							// so the check keeps substring from running on an empty string.
							if (TempJoin.length() > 0) {
								TempJoin = TempJoin.substring(0,
										TempJoin.length() - 1);
							}
							PapMap.put("JoinStr", "[" + TempJoin + "]");
						} else {
							PapMap.put("JoinStr", HashMapData.get(i)
									.get("JoinStr").toString().trim());
						}
						// Unlike message 4, SignNum and Join are copied unchanged here. The count
						// shown stays whatever the list row held.
						PapMap.put("SignNum", HashMapData.get(i)
								.get("SignNum").toString().trim());
						PapMap.put("SyID", HashMapData.get(i).get("SyID")
								.toString().trim());
						PapMap.put("SyPxID", HashMapData.get(i).get("SyPxID")
								.toString().trim());
						PapMap.put("SyNumMax", HashMapData.get(i)
								.get("SyNumMax").toString().trim());
						PapMap.put("Content", HashMapData.get(i).get("Content")
								.toString().trim());
						PapMap.put("Class", HashMapData.get(i).get("Class")
								.toString().trim());
						PapMap.put("Type", HashMapData.get(i).get("Type")
								.toString().trim());
						PapMap.put("Diamonds", HashMapData.get(i)
								.get("Diamonds").toString().trim());
						PapMap.put("Join", HashMapData.get(i).get("Join")
								.toString().trim());
						PapMap.put("FySex", HashMapData.get(i).get("FySex")
								.toString().trim());
						PapMap.put("AddTime", HashMapData.get(i).get("AddTime")
								.toString().trim());
						PapMap.put("EndTime", HashMapData.get(i).get("EndTime")
								.toString().trim());
						PapMap.put("Status", HashMapData.get(i).get("Status")
								.toString().trim());
						PapMap.put("MemberNo", HashMapData.get(i)
								.get("MemberNo").toString().trim());
						PapMap.put("NickName", HashMapData.get(i)
								.get("NickName").toString().trim());
						PapMap.put("Sex", HashMapData.get(i).get("Sex")
								.toString().trim());
						PapMap.put("DiamondLetter", HashMapData.get(i)
								.get("DiamondLetter").toString().trim());
						PapMap.put("LargePhoto", HashMapData.get(i)
								.get("LargePhoto").toString().trim());
						PapMap.put("BirthYear", HashMapData.get(i)
								.get("BirthYear").toString().trim());
						PapMap.put("Height", HashMapData.get(i).get("Height")
								.toString().trim());
						PapMap.put("Earning", HashMapData.get(i).get("Earning")
								.toString().trim());
						PapMap.put("Province", HashMapData.get(i)
								.get("Province").toString().trim());
						PapMap.put("VipLevel", HashMapData.get(i)
								.get("VipLevel").toString().trim());
						PapMap.put("PicList", HashMapData.get(i).get("PicList")
								.toString().trim());
						PapMap.put("Winner", HashMapData.get(i).get("Winner")
								.toString().trim());
						PapMap.put("TagName", HashMapData.get(i)
								.get("TagName").toString().trim());
						PapMap.put("TagZs", HashMapData.get(i).get("TagZs")
								.toString().trim());
						Hmap.add(PapMap);
					}

					// Replaces the list before the winner pass below, which reads HashMapData
					// again.
					HashMapData.clear();
					HashMapData = Hmap;

					// 载入约会详情
					if (JsonInfoWinner.length() > 0) {
						// Runs only when the server's winner object has keys. It records the
						// winner's number for the IsWinner marks below, rebuilds the winner JSON
						// with a quoted login_name, and sends that JSON to the other lists.
						WinnerNo = JsonInfoWinner.getString("member_no_entry")
								.toString().trim();
						String WinnerData = "{\"member_no_entry\":\""
								+ JsonInfoWinner.getString("member_no_entry")
										.toString().trim()
								+ "\","
								+ "\"login_name\":"
								+ JSONObject.quote(JsonInfoWinner.getString("login_name")
										.toString().trim())
								+ ","
								+ "\"large_photo_info\":\""
								+ JsonInfoWinner.getString("large_photo_info")
										.toString().trim() + "\"}";
						UpdateWinnerData(WinnerData);

						ArrayList<HashMap<String, Object>> Hmaps = new ArrayList<HashMap<String, Object>>();
						// A third copy of all rows, which differs from the second only in the
						// Winner text of the row at Position.
						for (int j = 0; j < HashMapData.size(); j++) {
							HashMap<String, Object> PapMaps = new HashMap<String, Object>();
							if (Position == j) {
								PapMaps.put(
										"Winner",
										"{\"member_no_entry\":\""
												+ JsonInfoWinner
														.getString(
																"member_no_entry")
														.toString().trim()
												+ "\","
												+ "\"login_name\":"
												+ JSONObject.quote(JsonInfoWinner
														.getString(
																"login_name")
														.toString().trim())
												+ ","
												+ "\"large_photo_info\":\""
												+ JsonInfoWinner
														.getString(
																"large_photo_info")
														.toString().trim()
												+ "\"}");
							} else {
								PapMaps.put("Winner", HashMapData.get(j)
										.get("Winner").toString().trim());
							}
							PapMaps.put("SyID", HashMapData.get(j).get("SyID")
									.toString().trim());
							PapMaps.put("SyPxID", HashMapData.get(j)
									.get("SyPxID").toString().trim());
							PapMaps.put("SignNum", HashMapData.get(j)
									.get("SignNum").toString().trim());
							PapMaps.put("SyNumMax", HashMapData.get(j)
									.get("SyNumMax").toString().trim());
							PapMaps.put("Content", HashMapData.get(j)
									.get("Content").toString().trim());
							PapMaps.put("Class", HashMapData.get(j).get("Class")
									.toString().trim());
							PapMaps.put("Type", HashMapData.get(j).get("Type")
									.toString().trim());
							PapMaps.put("Diamonds", HashMapData.get(j)
									.get("Diamonds").toString().trim());
							PapMaps.put("Join", HashMapData.get(j).get("Join")
									.toString().trim());
							PapMaps.put("FySex", HashMapData.get(j).get("FySex")
									.toString().trim());
							PapMaps.put("AddTime",
									HashMapData.get(j).get("AddTime").toString()
											.trim());
							PapMaps.put("EndTime",
									HashMapData.get(j).get("EndTime").toString()
											.trim());
							PapMaps.put("Status", HashMapData.get(j)
									.get("Status").toString().trim());
							PapMaps.put("MemberNo", HashMapData.get(j)
									.get("MemberNo").toString().trim());
							PapMaps.put("NickName", HashMapData.get(j)
									.get("NickName").toString().trim());
							PapMaps.put("Sex", HashMapData.get(j).get("Sex")
									.toString().trim());
							PapMaps.put("DiamondLetter",
									HashMapData.get(j).get("DiamondLetter")
											.toString().trim());
							PapMaps.put("LargePhoto", HashMapData.get(j)
									.get("LargePhoto").toString().trim());
							PapMaps.put("BirthYear", HashMapData.get(j)
									.get("BirthYear").toString().trim());
							PapMaps.put("Height", HashMapData.get(j)
									.get("Height").toString().trim());
							PapMaps.put("Earning", HashMapData.get(j)
									.get("Earning").toString().trim());
							PapMaps.put("Province", HashMapData.get(j)
									.get("Province").toString().trim());
							PapMaps.put("VipLevel", HashMapData.get(j)
									.get("VipLevel").toString().trim());
							PapMaps.put("PicList", HashMapData.get(j)
									.get("PicList").toString().trim());
							PapMaps.put("JoinStr", HashMapData.get(j)
									.get("JoinStr").toString().trim());
							PapMaps.put("TagName", HashMapData.get(j)
									.get("TagName").toString().trim());
							PapMaps.put("TagZs", HashMapData.get(j)
									.get("TagZs").toString().trim());
							Hmaps.add(PapMaps);
						}

						HashMapData.clear();
						HashMapData = Hmaps;
					}

					// Unlike JoinStr, ListItems receives every returned joiner, not just six.
					// These rows are appended, so ListItems must be empty before this message if
					// rows are not to repeat.
					for (int i = 0; i < JsonInfoJoinArray.length(); i++) {
						HashMap<String, Object> PapMap = new HashMap<String, Object>();
						JSONObject RepObject = (JSONObject) JsonInfoJoinArray
								.opt(i);
						PapMap.put("SefID", RepObject.getString("sef_id")
								.toString().trim());
						PapMap.put("SyefStatus",
								RepObject.getString("sy_ef_status").toString()
										.trim());
						PapMap.put("MemberNo",
								RepObject.getString("member_no_entry")
										.toString().trim());
						PapMap.put("NickName", RepObject.getString("login_name")
								.toString().trim());
						PapMap.put("VipLevel", RepObject.getString("vip_level")
								.toString().trim());
						PapMap.put("LargePhoto",
								RepObject.getString("large_photo_info")
										.toString().trim());
						PapMap.put("Sex", RepObject.getString("sex").toString()
								.trim());
						PapMap.put("DiamondLetter",
								RepObject.getString("is_diamond_mess")
										.toString().trim());

						// Each joiner's tags are flattened into two pipe-joined strings. For
						// example, tags A with count 3 and B with count 7 become TagName "A|B" and
						// TagZs "3|7".
						JSONArray TagArray = RepObject
								.getJSONArray("taglist");
						if (TagArray.length() > 0) {
							String TempName = "";
							String TempZs = "";
							for (int k = 0; k < TagArray.length(); k++) {
								JSONObject TagObject = (JSONObject) TagArray
										.opt(k);
								TempName += TagObject.getString("tagname")
										.toString().trim()
										+ "|";
								TempZs += TagObject.getString("tagzs")
										.toString().trim()
										+ "|";
							}
							// Drops the final pipe. The enclosing length check keeps substring off
							// an empty string.
							TempName = TempName.substring(0,
									TempName.length() - 1);
							TempZs = TempZs.substring(0, TempZs.length() - 1);
							PapMap.put("TagName", TempName);
							PapMap.put("TagZs", TempZs);
						} else {
							PapMap.put("TagName", "");
							PapMap.put("TagZs", "");
						}
						// Marks the joiner whose member_no_entry matches WinnerNo. If there is no
						// winner, WinnerNo stays as it was, and with its initial empty value no
						// row normally matches.
						if (WinnerNo.equals(RepObject.getString(
								"member_no_entry").toString().trim())) {
							PapMap.put("IsWinner", "1");
						} else {
							PapMap.put("IsWinner", "0");
						}
						ListItems.add(PapMap);

						// LoginNo collects the same first six joiners as JoinStr, for the copies
						// in the other lists.
						if (i < 6) {
							LoginNo += "{\"sef_id\":\""
									+ RepObject.getString("sef_id").toString()
											.trim()
									+ "\","
									+ "\"sy_ef_status\":\""
									+ RepObject.getString("sy_ef_status")
											.toString().trim()
									+ "\","
									+ "\"member_no_entry\":\""
									+ RepObject.getString("member_no_entry")
											.toString().trim()
									+ "\","
									+ "\"login_name\":"
									+ JSONObject.quote(RepObject.getString("login_name")
											.toString().trim())
									+ ","
									+ "\"large_photo_info\":\""
									+ RepObject.getString("large_photo_info")
											.toString().trim()
									+ "\","
									+ "\"vip_level\":\""
									+ RepObject.getString("vip_level")
											.toString().trim()
									+ "\","
									+ "\"tag_list\":\"[]\","
									+ "\"sex\":\""
									+ RepObject.getString("sex").toString()
											.trim() + "\"},";
						}
					}

					// Trims the trailing comma. UpdateJoinData then runs with IsAddSign and IsJoin
					// false, so the other lists get the fresh joiner text but keep their counts
					// and Join flags.
					if (LoginNo.length() > 0) {
						LoginNo = LoginNo.substring(0, LoginNo.length() - 1);
					}

					// 更新报名列表数据
					UpdateJoinData(LoginNo,
							String.valueOf(JsonInfoJoinArray.length()), false,
							false);

					BindingData(HashMapData, Position);
					BindingListView();

					// The share button is shown only after a detail load succeeds. Messages 5, 6
					// and 9 turn it on.
					IbIssue.setVisibility(View.VISIBLE);

					// Fewer than 10 first-page joiners means no further page is requested, so the
					// footer pull is disabled.
					if (TopMaxNum < 10) {
						LvData.setPullLoadEnable(false);
						XListViewFooter.mHintView.setText("没有更多");
					}
				} else if (msg.what == 6) { // 没有参与人员
					// ReadData returned no joiners. The header is still bound from the passed row,
					// and the no-data layout is shown with the header view added to it.
					LoadingTip(false, "");
					BindingData(HashMapData, Position);
					NoDataLayout.setVisibility(View.VISIBLE);
					NoDataLayout.addView(GetView);
					IbIssue.setVisibility(View.VISIBLE);
				} else if (msg.what == 7) { // 已经中奖
					// The winner request succeeded. ListItems is rebuilt with IsWinner "1" only at
					// WinnerPos, the post row at Position gets SignNum plus one and a Winner JSON
					// taken from that joiner, and the header, list and other lists are refreshed.
					LoadingTip(false, "");

					ArrayList<HashMap<String, Object>> Hmap = new ArrayList<HashMap<String, Object>>();
					// 重绑数据
					for (int i = 0; i < ListItems.size(); i++) {
						// Both branches copy the same eight keys; only the IsWinner value differs.
						// DiamondLetter must exist in every row, so rows without it throw here.
						HashMap<String, Object> PapMap = new HashMap<String, Object>();
						if (i == WinnerPos) { // 替换报名列表
							PapMap.put(
									"SefID",
									ListItems.get(i).get("SefID").toString()
											.trim());
							PapMap.put("SyefStatus",
									ListItems.get(i).get("SyefStatus")
											.toString().trim());
							PapMap.put(
									"MemberNo",
									ListItems.get(i).get("MemberNo").toString()
											.trim());
							PapMap.put(
									"NickName",
									ListItems.get(i).get("NickName").toString()
											.trim());
							PapMap.put(
									"VipLevel",
									ListItems.get(i).get("VipLevel").toString()
											.trim());
							PapMap.put(
									"LargePhoto",
									ListItems.get(i).get("LargePhoto")
											.toString().trim());
							PapMap.put("Sex", ListItems.get(i).get("Sex")
									.toString().trim());
							PapMap.put("DiamondLetter",
									ListItems.get(i).get("DiamondLetter")
											.toString().trim());
							PapMap.put("IsWinner", "1");
						} else {
							PapMap.put(
									"SefID",
									ListItems.get(i).get("SefID").toString()
											.trim());
							PapMap.put("SyefStatus",
									ListItems.get(i).get("SyefStatus")
											.toString().trim());
							PapMap.put(
									"MemberNo",
									ListItems.get(i).get("MemberNo").toString()
											.trim());
							PapMap.put(
									"NickName",
									ListItems.get(i).get("NickName").toString()
											.trim());
							PapMap.put(
									"VipLevel",
									ListItems.get(i).get("VipLevel").toString()
											.trim());
							PapMap.put(
									"LargePhoto",
									ListItems.get(i).get("LargePhoto")
											.toString().trim());
							PapMap.put("Sex", ListItems.get(i).get("Sex")
									.toString().trim());
							PapMap.put("DiamondLetter",
									ListItems.get(i).get("DiamondLetter")
											.toString().trim());
							PapMap.put("IsWinner", "0");
						}
						PapMap.put("TagName", ListItems.get(i).get("TagName"));
						PapMap.put("TagZs", ListItems.get(i).get("TagZs"));
						Hmap.add(PapMap);
					}
					// Refills the same ListItems object with clear and addAll instead of assigning
					// a new list, so anything already holding the object sees the new rows.
					ListItems.clear();
					ListItems.addAll(Hmap);

					// Set before BindingListView runs. If IsFirst is still 0, a new adapter is
					// built with IsWinner true; after a load-more it is only notified.
					IsWinner = true;
					int TempPos = WinnerPos;
					// 重绑数据
					String WinnerData = "";

					ArrayList<HashMap<String, Object>> Hmaps = new ArrayList<HashMap<String, Object>>();
					for (int j = 0; j < HashMapData.size(); j++) {
						HashMap<String, Object> PapMaps = new HashMap<String, Object>();
						if (Position == j) {
							// 更新中奖、参与变量
							int GetSign = Integer.valueOf(HashMapData.get(j)
									.get("SignNum").toString().trim()) + 1;
							PapMaps.put("SignNum", String.valueOf(GetSign));
							// Winner JSON built from the chosen joiner's MemberNo, quoted NickName
							// and LargePhoto. BindingData later parses it to fill the winner
							// block, and UpdateWinnerData copies it out.
							WinnerData = "{\"member_no_entry\":\""
									+ ListItems.get(TempPos).get("MemberNo")
											.toString().trim()
									+ "\","
									+ "\"login_name\":"
									+ JSONObject.quote(ListItems.get(TempPos).get("NickName")
											.toString().trim())
									+ ","
									+ "\"large_photo_info\":\""
									+ ListItems.get(TempPos).get("LargePhoto")
											.toString().trim() + "\"}";
							PapMaps.put("Winner", WinnerData);
						} else {
							PapMaps.put("SignNum", HashMapData.get(j)
									.get("SignNum").toString().trim());
							PapMaps.put("Winner", HashMapData.get(j)
									.get("Winner").toString().trim());
						}
						PapMaps.put("SyID", HashMapData.get(j).get("SyID")
								.toString().trim());
						PapMaps.put("SyPxID", HashMapData.get(j).get("SyPxID")
								.toString().trim());
						PapMaps.put("SyNumMax", HashMapData.get(j)
								.get("SyNumMax").toString().trim());
						PapMaps.put("Content", HashMapData.get(j)
								.get("Content").toString().trim());
						PapMaps.put("Class", HashMapData.get(j).get("Class")
								.toString().trim());
						PapMaps.put("Type", HashMapData.get(j).get("Type")
								.toString().trim());
						PapMaps.put("Diamonds", HashMapData.get(j)
								.get("Diamonds").toString().trim());
						PapMaps.put("Join", HashMapData.get(j).get("Join")
								.toString().trim());
						PapMaps.put("FySex", HashMapData.get(j).get("FySex")
								.toString().trim());
						PapMaps.put("AddTime", HashMapData.get(j)
								.get("AddTime").toString().trim());
						PapMaps.put("EndTime", HashMapData.get(j)
								.get("EndTime").toString().trim());
						PapMaps.put("Status", HashMapData.get(j).get("Status")
								.toString().trim());
						PapMaps.put("MemberNo", HashMapData.get(j)
								.get("MemberNo").toString().trim());
						PapMaps.put("NickName", HashMapData.get(j)
								.get("NickName").toString().trim());
						PapMaps.put("Sex", HashMapData.get(j).get("Sex")
								.toString().trim());
						PapMaps.put("DiamondLetter", HashMapData.get(j)
								.get("DiamondLetter").toString().trim());
						PapMaps.put("LargePhoto", HashMapData.get(j)
								.get("LargePhoto").toString().trim());
						PapMaps.put("BirthYear", HashMapData.get(j)
								.get("BirthYear").toString().trim());
						PapMaps.put("Height", HashMapData.get(j).get("Height")
								.toString().trim());
						PapMaps.put("Earning", HashMapData.get(j).get("Earning")
								.toString().trim());
						PapMaps.put("Province", HashMapData.get(j)
								.get("Province").toString().trim());
						PapMaps.put("VipLevel", HashMapData.get(j)
								.get("VipLevel").toString().trim());
						PapMaps.put("PicList", HashMapData.get(j).get("PicList")
								.toString().trim());
						PapMaps.put("JoinStr", HashMapData.get(j).get("JoinStr")
								.toString().trim());
						PapMaps.put("TagName", HashMapData.get(j).get("TagName"));
						PapMaps.put("TagZs", HashMapData.get(j).get("TagZs"));
						Hmaps.add(PapMaps);
					}

					// The new list replaces HashMapData before binding. BindingData then sees the
					// Winner text and hides the apply-join area.
					HashMapData.clear();
					HashMapData = Hmaps;

					BindingData(HashMapData, Position);
					BindingListView();
					UpdateWinnerData(WinnerData);
				} else if (msg.what == 8) { // 约币不足
					// The server said the balance is too low. An Alert with style 8 opens,
					// carrying the message and a purchase link whose isWeixin flag depends on
					// publicFun.IsWeixinAvilible(); its result returns as request 100.
					int ListPosition = msg.arg1;
					LoadingTip(false, "");
					String PostUrl = "";
					if (publicFun.IsWeixinAvilible()) {
						PostUrl = "http://www2.app.example/app/buy_zs.asp?member_no="
								+ userInfo.getMemberNo()
								+ "&app_type=2&isWeixin=1";
					} else {
						PostUrl = "http://www2.app.example/app/buy_zs.asp?member_no="
								+ userInfo.getMemberNo()
								+ "&app_type=2&isWeixin=0";
					}
					Intent GetIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "8"); // 余额不足
					bundle.putString("StyleString", ErrorMsg);
					bundle.putString("Parameter", PostUrl);
					GetIntent.putExtras(bundle);
					GetIntent.setClass(EnjoyDetail.this, Alert.class);
					// Request code 100 is handled in onActivityResult. There, a RESULT_OK answer
					// starts the winner request for ListItems at WinnerPos.
					startActivityForResult(GetIntent, 100);
				} else if (msg.what == 9) { // 查询单条数据
					// This path runs when the caller passed no list. The header is bound from the
					// single record the server returned, which becomes HashMapData (at Position 0)
					// for the sign-up and winner messages.
					ArrayList<HashMap<String, Object>> Hmap = new ArrayList<HashMap<String, Object>>();

					// 填充变量
					HashMap<String, Object> Hmaps = new HashMap<String, Object>();
					Hmaps.put("SyID", JsonDataState.getString("sy_id")
							.toString().trim());
					// A single record has no SyPxID, so an empty value is stored. Every key that
					// BindingData and the rebuild loops read is filled here, so later rebuilds do
					// not throw on a missing key.
					Hmaps.put("SyPxID", "");
					Hmaps.put("SyNumMax", JsonDataState.getString("sy_num_max")
							.toString().trim());

					Hmaps.put("Content", JsonDataState.getString("sy_content")
							.toString().trim());
					Hmaps.put("Class", JsonDataState.getString("sy_class")
							.toString().trim());
					Hmaps.put("SignNum", JsonDataState.getString("sy_sign_num")
							.toString().trim());
					Hmaps.put("Type", JsonDataState.getString("sy_type")
							.toString().trim());
					Hmaps.put("Diamonds", JsonDataState
							.getString("sy_diamonds").toString().trim());
					Hmaps.put("Join", JsonDataState.getString("is_join")
							.toString().trim());
					Hmaps.put("FySex", JsonDataState.getString("fy_sex")
							.toString().trim());
					Hmaps.put("AddTime", JsonDataState.getString("addtime")
							.toString().trim());
					Hmaps.put("EndTime", JsonDataState.getString("end_time")
							.toString().trim());
					Hmaps.put("Status", JsonDataState.getString("sy_status")
							.toString().trim());
					Hmaps.put("MemberNo", JsonDataState.getString("member_no")
							.toString().trim());
					Hmaps.put("NickName", JsonDataState.getString("login_name")
							.toString().trim());
					Hmaps.put("Sex", JsonDataState.getString("sex").toString()
							.trim());
					Hmaps.put("DiamondLetter", JsonDataState
							.getString("is_diamond_mess").toString().trim());
					Hmaps.put("LargePhoto", JsonDataState
							.getString("large_photo_info").toString().trim());
					Hmaps.put("BirthYear", JsonDataState
							.getString("birth_year").toString().trim());
					Hmaps.put("Height", JsonDataState.getString("height")
							.toString().trim());
					Hmaps.put("Earning", JsonDataState.getString("earning")
							.toString().trim());
					Hmaps.put("Province", JsonDataState
							.getString("province_name").toString().trim());
					Hmaps.put("VipLevel", JsonDataState.getString("vip_level")
							.toString().trim());
					Hmaps.put("PicList", JsonDataState.getString("piclist")
							.toString().trim());
					Hmaps.put("Winner", JsonDataState.getString("winner")
							.toString().trim());
					Hmaps.put("JoinStr", JsonDataState.getString("joinStr")
							.toString().trim());
					JSONArray TagArray = JsonDataState
							.getJSONArray("taglist");
					if (TagArray.length() > 0) {
						String TempName = "";
						String TempZs = "";
						for (int k = 0; k < TagArray.length(); k++) {
							JSONObject TagObject = (JSONObject) TagArray
									.opt(k);
							TempName += TagObject.getString("tagname")
									.toString().trim() + "|";
							TempZs += TagObject.getString("tagzs").toString()
									.trim()
									+ "|";
						}
						TempName = TempName.substring(0, TempName.length() - 1);
						TempZs = TempZs.substring(0, TempZs.length() - 1);
						Hmaps.put("TagName", TempName);
						Hmaps.put("TagZs", TempZs);
					} else {
						Hmaps.put("TagName", "");
						Hmaps.put("TagZs", "");
					}
					Hmap.add(Hmaps);

					// 一个元素，位置始终为0
					HashMapData = Hmap;
					// From now on HashMapData has one row. Code that indexes it with Position
					// assumes Position is 0, which holds when the intent gave no Position.
					BindingData(Hmap, 0);

					// 获取中奖人编号
					JSONObject WinnerObject = new JSONObject(JsonDataState
							.getString("winner").toString().trim());
					// This local shadows the field, so the winner number found here marks
					// ListItems rows only. The field itself is set by BindingData just above.
					String WinnerNo = "";
					// A winner text of "{}" gives a zero-length object and leaves the number
					// empty, so no joiner is marked.
					if (WinnerObject != null && WinnerObject.length() > 0) {
						WinnerNo = WinnerObject.getString("member_no_entry")
								.toString().trim();
					}
					JSONArray JsonArray = new JSONArray(JsonDataState
							.getString("joinStr").toString().trim());
					// TopMaxNum counts every joiner in joinStr. It decides, at the end of this
					// branch, whether paging stays enabled.
					TopMaxNum = JsonArray.length();

					// Every joiner from the record's joinStr becomes a ListItems row, with tags
					// flattened the same way as in message 5.
					if (JsonArray != null && JsonArray.length() > 0) {
						for (int i = 0; i < JsonArray.length(); i++) {
							JSONObject RepObject = (JSONObject) JsonArray
									.opt(i);
							HashMap<String, Object> PapMap = new HashMap<String, Object>();
							PapMap.put("SefID", RepObject.getString("sef_id")
									.toString().trim());
							PapMap.put("SyefStatus", RepObject
									.getString("sy_ef_status").toString()
									.trim());
							PapMap.put("MemberNo", RepObject
									.getString("member_no_entry").toString()
									.trim());
							PapMap.put("NickName", RepObject
									.getString("login_name").toString().trim());
							PapMap.put("VipLevel", RepObject
									.getString("vip_level").toString().trim());
							PapMap.put("LargePhoto", RepObject
									.getString("large_photo_info").toString()
									.trim());
							PapMap.put("Sex", RepObject.getString("sex")
									.toString().trim());
							PapMap.put("DiamondLetter", RepObject
									.getString("is_diamond_mess").toString()
									.trim());

							JSONArray TagArray2 = RepObject
									.getJSONArray("taglist");
							if (TagArray2.length() > 0) {
								String TempName = "";
								String TempZs = "";
								for (int k = 0; k < TagArray2.length(); k++) {
									JSONObject TagObject = (JSONObject) TagArray2
											.opt(k);
									TempName += TagObject.getString("tagname")
											.toString().trim()
											+ "|";
									TempZs += TagObject.getString("tagzs")
											.toString().trim()
											+ "|";
								}
								TempName = TempName.substring(0,
										TempName.length() - 1);
								TempZs = TempZs.substring(0,
										TempZs.length() - 1);
								PapMap.put("TagName", TempName);
								PapMap.put("TagZs", TempZs);
							} else {
								PapMap.put("TagName", "");
								PapMap.put("TagZs", "");
							}

							if (WinnerNo.equals(RepObject.getString(
									"member_no_entry").toString().trim())) {
								PapMap.put("IsWinner", "1");
							} else {
								PapMap.put("IsWinner", "0");
							}
							ListItems.add(PapMap);
						}
					}
					// 绑定列表
					BindingListView();

					// The overlay is hidden only after both the header and the list are bound.
					// LoadingTip delays the actual hide by 1.5 seconds.
					LoadingTip(false, "");

					IbIssue.setVisibility(View.VISIBLE);

					if (TopMaxNum < 10) {
						LvData.setPullLoadEnable(false);
						XListViewFooter.mHintView.setText("没有更多");
					}
				} else if (msg.what == 10) { // 未验证手机号
					// The phone number is not verified. An Alert with style 5 opens; StyleObject
					// carries the ApproveMobile class, and request 101 later opens that screen on
					// RESULT_OK.
					LoadingTip(false, "");
					Intent GetIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "5");
					bundle.putString("StyleString", ErrorMsg);
					GetIntent.putExtra("StyleObject", ApproveMobile.class);
					GetIntent.putExtras(bundle);
					GetIntent.setClass(EnjoyDetail.this, Alert.class);
					startActivityForResult(GetIntent, 101);
				} else if (msg.what == 11) { // 头像信息审核未通过
					// The head image has not passed review. An Alert with style 9 opens, and
					// request 102 later re-uploads the image and closes this screen.
					LoadingTip(false, "");
					Intent GetIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "9");
					bundle.putString("StyleString", ErrorMsg);
					GetIntent.putExtras(bundle);
					GetIntent.setClass(EnjoyDetail.this, Alert.class);
					startActivityForResult(GetIntent, 102);
				} else if (msg.what == 12) { // 提示
					// ReadDetail got state code 0. The message is shown as a toast and the screen
					// closes, because without a record there is nothing to bind.
					LoadingTip(false, "");
					ToastUtil.show(EnjoyDetail.this, ErrorMsg, Gravity.BOTTOM,
							0, 0, 0);

					finish();
				} else if (msg.what == 13) { // 更多加载
					// Appends the next page of joiners. These rows are always marked IsWinner "0",
					// whoever the winner is. A page of fewer than 10 rows disables further
					// loading.
					if (JsonRewardJoinArray != null
							&& JsonRewardJoinArray.length() > 0) {
						for (int i = 0; i < JsonRewardJoinArray.length(); i++) {
							JSONObject RepObject = (JSONObject) JsonRewardJoinArray
									.opt(i);
							HashMap<String, Object> PapMap = new HashMap<String, Object>();
							PapMap.put("SefID", RepObject.getString("sef_id")
									.toString().trim());
							PapMap.put("SyefStatus", RepObject
									.getString("sy_ef_status").toString()
									.trim());
							PapMap.put("MemberNo", RepObject
									.getString("member_no_entry").toString()
									.trim());
							PapMap.put("NickName", RepObject
									.getString("login_name").toString().trim());
							PapMap.put("VipLevel", RepObject
									.getString("vip_level").toString().trim());
							PapMap.put("LargePhoto", RepObject
									.getString("large_photo_info").toString()
									.trim());
							PapMap.put("Sex", RepObject.getString("sex")
									.toString().trim());
							PapMap.put("DiamondLetter", RepObject
									.getString("is_diamond_mess").toString()
									.trim());
							PapMap.put("IsWinner", "0");
							JSONArray TagArray2 = RepObject
									.getJSONArray("taglist");
							if (TagArray2.length() > 0) {
								String TempName = "";
								String TempZs = "";
								for (int k = 0; k < TagArray2.length(); k++) {
									JSONObject TagObject = (JSONObject) TagArray2
											.opt(k);
									TempName += TagObject.getString("tagname")
											.toString().trim()
											+ "|";
									TempZs += TagObject.getString("tagzs")
											.toString().trim()
											+ "|";
								}
								TempName = TempName.substring(0,
										TempName.length() - 1);
								TempZs = TempZs.substring(0,
										TempZs.length() - 1);
								PapMap.put("TagName", TempName);
								PapMap.put("TagZs", TempZs);
							} else {
								PapMap.put("TagName", "");
								PapMap.put("TagZs", "");
							}
							ListItems.add(PapMap);
						}
						// 绑定列表
						BindingListView();
						if (JsonRewardJoinArray.length() < 10) {
							LvData.setPullLoadEnable(false);
							XListViewFooter.mHintView.setText("没有更多");
						}
					}
					LoadingTip(false, "");
				} else if (msg.what == 14) { // 更多加载完毕
					// ReadJoinListData got state code 0, which is taken as the end of the list, so
					// load-more is disabled.
					LoadingTip(false, "");
					LvData.setPullLoadEnable(false);
					XListViewFooter.mHintView.setText("没有更多");
				}
			} catch (Exception e) {
				// Any exception in a branch, such as a missing JSON key or a non-numeric count,
				// ends here. The overlay is not hidden unless the branch already called
				// LoadingTip.
				errorHandler.report(e.toString().trim(), EnjoyDetail.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// PostValue must run before InitView and the threads, because it sets HashMapData, SyID
		// and Position. InitView must run before any message arrives, because the handler uses its
		// views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enjoydetail);
		ActivityCollector.getInstance().add(this); // 加入Activity管理器

		// 传值
		PostValue();

		// 初始化变量
		InitView();

		// HashMapData is null only when the intent had no HashMapData extra, since PostValue
		// assigns the extra directly. In that case the record is fetched by ReadDetail instead of
		// ReadData.
		if (HashMapData == null) {
			LoadingThread Load = new LoadingThread();
			Load.start();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					ReadDetailThread Read = new ReadDetailThread();
					Read.start();
				}
			};
			// ReadDetailThread starts one second after the overlay request, from a runnable on the
			// main thread.
			messageHandler.postDelayed(runnable, 1000);
		} else {
			StartThread();
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		try {
			// Setting IsFirst to 2 before the request makes BindingListView notify the existing
			// adapter after message 13 appends rows.
			IsFirst = 2;
			StartJoinListThread();
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), EnjoyDetail.this);
		}
	}

	@Override
	public void onRefreshStarted(View view) {
	}

	@SuppressWarnings("unchecked")
	private void PostValue() {
		try {
			// If the intent has no extras, getExtras() returns null and the exception is reported.
			// HashMapData is then already null, SyID stays empty and Position stays 0.
			Intent intent = this.getIntent();
			if (intent != null) {
				// Each row is a map of string values under keys such as SyID, SignNum, Join,
				// JoinStr, Winner, PicList, TagName and TagZs. JoinStr and PicList hold JSON array
				// text and Winner holds JSON object text.
				HashMapData = (ArrayList<HashMap<String, Object>>) intent
						.getSerializableExtra("HashMapData");
				SyID = intent.getExtras().getString("SyID", "");
				Position = intent.getExtras().getInt("Position", 0);
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), EnjoyDetail.this);
		}
	}

	private void InitView() {
		try {
			app = (MyApplication) getApplicationContext();

			// 图片缓存配置
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.friends_sends_pictures_no)// URI为空时显示不加载Drawable
					.showImageOnFail(R.drawable.friends_sends_pictures_no)// 加载失败时显示此Drawable
					.bitmapConfig(Bitmap.Config.RGB_565)//
					.build();
			// Initialises the shared ImageLoader with a default configuration. The options built
			// above show a fallback drawable for empty or failed URIs and decode with RGB_565.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					this).build();
			ImageLoader.getInstance().init(config);
			mImageLoader = ImageLoader.getInstance();

			// 约详情
			LayoutInflater inflater = LayoutInflater.from(this);
			// The header is inflated apart from the activity layout, so its views must be looked
			// up on GetView, not on the activity.
			GetView = inflater.inflate(R.layout.indexenjoydetail, null);
			IvHeadImg = (ImageView) GetView.findViewById(R.id.HeadImg);
			TvNickName = (TextView) GetView.findViewById(R.id.NickName);
			IvDiamondLetter = (ImageView) GetView
					.findViewById(R.id.IvDiamondLetter);
			TvMemberAttr = (TextView) GetView.findViewById(R.id.TvMemberAttr);
			HlvTag = (HorizontalListView) GetView.findViewById(R.id.HlvTag);
			TvMood = (TextView) GetView.findViewById(R.id.TvMood);
			FourLayout = (LinearLayout) GetView.findViewById(R.id.FourLayout);
			IvFour1 = (ImageView) GetView.findViewById(R.id.IvFour1);
			IvFour2 = (ImageView) GetView.findViewById(R.id.IvFour2);
			IvFour3 = (ImageView) GetView.findViewById(R.id.IvFour3);
			IvFour4 = (ImageView) GetView.findViewById(R.id.IvFour4);
			ThreeLayout = (LinearLayout) GetView
					.findViewById(R.id.ThreeLayout);
			IvThree1 = (ImageView) GetView.findViewById(R.id.IvThree1);
			IvThree2 = (ImageView) GetView.findViewById(R.id.IvThree2);
			IvThree3 = (ImageView) GetView.findViewById(R.id.IvThree3);
			TwoLayout = (LinearLayout) GetView.findViewById(R.id.TwoLayout);
			IvTwo1 = (ImageView) GetView.findViewById(R.id.IvTwo1);
			IvTwo2 = (ImageView) GetView.findViewById(R.id.IvTwo2);
			OneLayout = (LinearLayout) GetView.findViewById(R.id.OneLayout);
			IvOne1 = (ImageView) GetView.findViewById(R.id.IvOne1);
			TvEnjoyValue = (TextView) GetView.findViewById(R.id.TvEnjoyValue);
			TvEnjoySex = (TextView) GetView.findViewById(R.id.TvEnjoySex);
			LyWinner = (LinearLayout) GetView.findViewById(R.id.LyWinner);
			TvCountDown = (TimeTextView) GetView
					.findViewById(R.id.TvCountDown);
			IvWinnerHeadImg = (ImageView) GetView
					.findViewById(R.id.IvWinnerHeadImg);
			TvWinnerNickName = (TextView) GetView
					.findViewById(R.id.TvNickName);
			LyApplyJoin = (LinearLayout) GetView
					.findViewById(R.id.LyApplyJoin);
			IbSignUp = (ImageButton) GetView.findViewById(R.id.IbSignUp);
			TvSignUpNum = (TextView) GetView.findViewById(R.id.TvSignUpNum);
			LyJoin = (LinearLayout) GetView.findViewById(R.id.LyJoin);
			IvSignUpHeadImg1 = (ImageView) GetView
					.findViewById(R.id.IvSignUpHeadImg1);
			IvSignUpHeadImg2 = (ImageView) GetView
					.findViewById(R.id.IvSignUpHeadImg2);
			IvSignUpHeadImg3 = (ImageView) GetView
					.findViewById(R.id.IvSignUpHeadImg3);
			IvSignUpHeadImg4 = (ImageView) GetView
					.findViewById(R.id.IvSignUpHeadImg4);
			IvSignUpHeadImg5 = (ImageView) GetView
					.findViewById(R.id.IvSignUpHeadImg5);
			IvSignUpHeadImg6 = (ImageView) GetView
					.findViewById(R.id.IvSignUpHeadImg6);
			// LvData and the overlay views come from the activity layout itself, not from the
			// header.
			LvData = (XListView) this.findViewById(R.id.LvData);
			RlLoading = (RelativeLayout) this.findViewById(R.id.RlLoading);
			IvLoading = (ImageView) this.findViewById(R.id.IvLoading);
			TvText = (TextView) this.findViewById(R.id.TvText);
			IbIssue = (ImageButton) this.findViewById(R.id.IbIssue);
			NoDataLayout = (RelativeLayout) this
					.findViewById(R.id.NoDataLayout);
			// 设置列表属性
			LayoutInflater MyInflater = LayoutInflater.from(this);
			View EmptyView = MyInflater.inflate(R.layout.enjoyesignupmpty,
					null);
			LvData.setEmptyView(EmptyView);
			// The header is added before any adapter is set, which older ListView versions
			// require.
			LvData.addHeaderView(GetView);
			LvData.setXListViewListener(this);// 加入监听事件
			LvData.setPullLoadEnable(true);
			LvData.setPullRefreshEnable(false);
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), EnjoyDetail.this);
		}
	}

	/**
	 * Fills the header from HashMap at ListPosition: poster photo and text, tags, pictures, value
	 * and sex limit, sign-up button, countdown or winner, and up to six joiner avatars. It also
	 * stores MemberNo, the Share fields, GetType and GetDiamonds for later use. Any parse failure
	 * stops the binding partway.
	 */
	@SuppressWarnings("deprecation")
	private void BindingData(ArrayList<HashMap<String, Object>> HashMap,
			final int ListPosition) {
		try {

			// Taken first so that the remaining time below uses the moment binding started.
			long GetTime = System.currentTimeMillis();
			ArrayList<HashMap<String, Object>> TempArrayList = new ArrayList<HashMap<String, Object>>();
			// Each value is read through String.valueOf, so a missing key becomes the text "null"
			// instead of throwing. That is why the photo checks below also compare against "null".
			final String SyID = String.valueOf(HashMap.get(ListPosition).get(
					"SyID"));
			String SyNumMax = String.valueOf(HashMap.get(ListPosition).get(
					"SyNumMax"));
			String Content = String.valueOf(HashMap.get(ListPosition).get(
					"Content"));
			String Class = String.valueOf(HashMap.get(ListPosition).get("Class"));
			String SignNum = String.valueOf(HashMap.get(ListPosition).get(
					"SignNum"));
			final String Type = String.valueOf(HashMap.get(ListPosition)
					.get("Type"));
			final String Diamonds = String.valueOf(HashMap.get(ListPosition).get(
					"Diamonds"));
			String Join = String.valueOf(HashMap.get(ListPosition).get("Join"));
			String FySex = String.valueOf(HashMap.get(ListPosition)
					.get("FySex"));
			String AddTime = String.valueOf(HashMap.get(ListPosition).get(
					"AddTime"));
			String EndTime = String.valueOf(HashMap.get(ListPosition).get(
					"EndTime"));
			String Status = String.valueOf(HashMap.get(ListPosition).get(
					"Status"));
			final String MemberNo = String.valueOf(HashMap.get(ListPosition)
					.get("MemberNo"));
			final String NickName = String.valueOf(HashMap.get(ListPosition)
					.get("NickName"));
			final String Sex = String.valueOf(HashMap.get(ListPosition).get(
					"Sex"));
			String DiamondLetter = String.valueOf(HashMap.get(ListPosition)
					.get("DiamondLetter"));
			final String LargePhoto = String.valueOf(HashMap.get(ListPosition)
					.get("LargePhoto"));
			String BirthYear = String.valueOf(HashMap.get(ListPosition).get(
					"BirthYear"));
			String Height = String.valueOf(HashMap.get(ListPosition).get(
					"Height"));
			String Earning = String.valueOf(HashMap.get(ListPosition).get(
					"Earning"));
			String Province = String.valueOf(HashMap.get(ListPosition).get(
					"Province"));
			String VipLevel = String.valueOf(HashMap.get(ListPosition).get(
					"VipLevel"));
			final String PicList = String.valueOf(HashMap.get(ListPosition).get(
					"PicList"));
			String Winner = String.valueOf(HashMap.get(ListPosition).get(
					"Winner"));
			String JoinStr = String.valueOf(HashMap.get(ListPosition).get(
					"JoinStr"));
			String TagName = String.valueOf(HashMap.get(ListPosition).get(
					"TagName"));
			String TagZs = String.valueOf(HashMap.get(ListPosition).get(
					"TagZs"));

			// These copies into fields are what ClickEvent and BindingListView use later; the
			// finals below are captured by the click listeners.
			this.MemberNo = MemberNo;
			ShareName = NickName;
			ShartType = Type.equals("1") ? getString(R.string.Seek)
					: getString(R.string.UnSeek);
			ShareTitle = Diamonds + getString(R.string.EnjoyValue);
			ShareImg = LargePhoto;
			ShareContent = Content;
			ShareSyID = SyID;

			// EndTime must match the yyyy-MM-dd HH:mm:ss pattern, or parse throws and nothing
			// below it is bound. NewTime is the milliseconds left until the end; zero or less
			// means the post has ended.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			Date NowDate = simpleDateFormat.parse(EndTime);
			Date LoadDate = simpleDateFormat.parse(publicFun.TimestampToStr(
					String.valueOf(GetTime), "yyyy-MM-dd HH:mm:ss"));
			long NewTime = NowDate.getTime() - LoadDate.getTime();
			// 填充UI
			if (LargePhoto.toString().trim().equals("")
					|| LargePhoto.toString().trim().equals("null")) {
				// With no photo, a default picture is chosen from Sex: "1" and "2" both get
				// defaultavatar, any other value gets default_picture.
				if (Sex.equals("1")) {
					IvHeadImg.setBackgroundResource(R.drawable.defaultavatar);
				} else if (Sex.equals("2")) {
					IvHeadImg.setBackgroundResource(R.drawable.defaultavatar);
				} else {
					IvHeadImg
							.setBackgroundResource(R.drawable.default_picture);
				}
			} else {
				// A path that contains none of the four listed extensions gets the same default.
				// The check is case-sensitive, so ".JPG" is not matched.
				if (!LargePhoto.toString().trim().equals("")
						&& LargePhoto.toString().trim().indexOf(".jpg") == -1
						&& LargePhoto.toString().trim().indexOf(".jpeg") == -1
						&& LargePhoto.toString().trim().indexOf(".png") == -1
						&& LargePhoto.toString().trim().indexOf(".PNG") == -1) {
					if (Sex.equals("1")) {
						IvHeadImg.setBackgroundResource(R.drawable.defaultavatar);
					} else if (Sex.equals("2")) {
						IvHeadImg.setBackgroundResource(R.drawable.defaultavatar);
					} else {
						IvHeadImg
								.setBackgroundResource(R.drawable.default_picture);
					}
				} else {
					// A cached file is decoded and shown as a round bitmap. Otherwise BindingImage
					// downloads it and shows it without rounding.
					IvHeadImg
							.setBackgroundResource(R.drawable.default_picture);
					// 取出文件名
					String FileName = FileNameGenerator.getInstance()
							.generateName(LargePhoto);
					String AbsolutePath = app.GetRootFilePath()
							+ app.GetFilePath() + app.GetImage() + FileName;
					IvHeadImg.setImageResource(R.drawable.preload);
					// 判断本地文件是否存在
					boolean Falg = fileHelper.fileExists(AbsolutePath);
					if (Falg == false) {
						// 下载图片
						BindingImage(LargePhoto, IvHeadImg, app);
					} else {
						// 直接显示
						Bitmap bitmap = BitmapUtil.decodeFile(AbsolutePath);
						IvHeadImg.setImageBitmap(BitmapUtil
								.toRoundBitmap(bitmap));
					}
				}
			}

			// Tapping the poster's photo opens their Archives screen with their member number and
			// sex, starting on tab 0.
			IvHeadImg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent GetIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("MemberNoTo", MemberNo);
					bundle.putString("MemberSexTo", Sex);
					bundle.putInt("TabPos", 0);
					bundle.putInt("TrueTabPos", 0);
					bundle.putString("CheckType", "0");
					GetIntent.putExtras(bundle);
					GetIntent.setClass(EnjoyDetail.this, Archives.class);
					startActivity(GetIntent);
				}
			});
			TvNickName.setTextColor(Color.parseColor("#666666"));
			TvNickName.setText(NickName);
			// VIP level "01" adds the crown icon and red text, "02" the diamond icon and gold
			// text, and anything else removes the icon and uses grey.
			if (VipLevel.equals("01")) {
				Drawable drawable = getResources().getDrawable(R.drawable.crown);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				TvNickName.setCompoundDrawables(null, null, drawable, null);
				TvNickName.setTextColor(Color.parseColor("#fc353a"));
			} else if (VipLevel.equals("02")) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.diamonds);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				TvNickName.setCompoundDrawables(null, null, drawable, null);
				TvNickName.setTextColor(Color.parseColor("#f6c92e"));
			} else {
				TvNickName.setCompoundDrawables(null, null, null, null);
				TvNickName.setTextColor(Color.parseColor("#666666"));
			}
			if (DiamondLetter.equals("1")) {
				IvDiamondLetter.setVisibility(View.VISIBLE);
			} else {
				IvDiamondLetter.setVisibility(View.GONE);
			}

			// Tag names and counts are split on the pipe and paired by index. TagZs must have at
			// least as many parts as TagName, or indexing throws and stops the binding.
			if (!TagName.equals("") && !TagZs.equals("")) {
				String[] TagNameArray = TagName.split("\\|");
				String[] TagZsArray = TagZs.split("\\|");
				for (int i = 0; i < TagNameArray.length; i++) {
					HashMap<String, Object> PapMap = new HashMap<String, Object>();
					PapMap.put("TagName", TagNameArray[i].toString().trim());
					PapMap.put("TagZs", TagZsArray[i].toString().trim());
					TempArrayList.add(PapMap);
				}
				HlvTag.setVisibility(View.VISIBLE);
				TagAdapter = new TagListAdapter(this, TempArrayList);
				HlvTag.setAdapter(TagAdapter);
			} else {
				HlvTag.setVisibility(View.GONE);
			}

			// 年龄
			TvMemberAttr.setTag(MemberNo);
			// Sex "1" shows the male label and any other value the female label. Age, province,
			// height and income are then appended, separated by slashes.
			String Md = Sex.equals("1") ? getString(R.string.SexMale)
					: getString(R.string.SexLady);
			TvMemberAttr.setText(Md);
			// The age is the current year minus BirthYear; a BirthYear 30 below the current year
			// shows 30 followed by the Sui string. A non-numeric BirthYear throws.
			if (!BirthYear.equals("")) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy",
						Locale.getDefault());
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String str = formatter.format(curDate);
				int Year = Integer.valueOf(str) - Integer.valueOf(BirthYear);
				TvMemberAttr.setText(TvMemberAttr.getText() + "/" + Year
						+ getString(R.string.Sui) + "/" + Province);
			} else {
				TvMemberAttr.setText(TvMemberAttr.getText() + "/" + Province);
			}
			// 身高
			if (!Height.equals("")) {
				TvMemberAttr.setText(TvMemberAttr.getText() + "/" + Height
						+ getString(R.string.Cm));
			}
			// 收入
			if (!Earning.equals("")) {
				// Each ArrayIncome entry has the form code|label. The first entry whose code
				// equals Earning has its label appended; if none match, nothing is appended.
				for (int k = 0; k < getResources().getStringArray(
						R.array.ArrayIncome).length; k++) {
					if (getResources().getStringArray(R.array.ArrayIncome)[k]
							.split("\\|")[0].equals(Earning)) {
						TvMemberAttr.setText(TvMemberAttr.getText()
								+ "/"
								+ getResources().getStringArray(
										R.array.ArrayIncome)[k].split("\\|")[1]);
						break;
					}
				}
			}
			TvMood.setText(Content);
			GetType = Type;
			// The number of pictures selects one of four layouts. With 0 or more than 4 entries,
			// or an empty PicList, all four layouts are hidden. A tap opens ImageListView with the
			// whole path list and the tapped index.
			if (!PicList.equals("")) {
				JSONArray PicArray = new JSONArray(PicList);
				// Only the single-picture case removes "_100" from the path and tags the view with
				// it; the two- to four-picture cases use pic_path unchanged.
				if (PicArray.length() == 1) {
					final ArrayList<String> PicListArray = new ArrayList<String>();

					OneLayout.setVisibility(View.VISIBLE);
					TwoLayout.setVisibility(View.GONE);
					ThreeLayout.setVisibility(View.GONE);
					FourLayout.setVisibility(View.GONE);
					for (int j = 0; j < PicArray.length(); j++) {
						JSONObject PicObject = (JSONObject) PicArray.opt(j);
						String GetPath = PicObject.getString("pic_path")
								.toString().trim().replace("_100", "");
						PicListArray.add(GetPath);
						if (j == 0) {
							IvOne1.setTag(GetPath);
							BindingImage(GetPath, IvOne1, app);
							IvOne1.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent();
									// 将ArrayList<String>传递给Intent
									intent.putStringArrayListExtra("ImageList",
											PicListArray);
									intent.putExtra("Position", 0);
									intent.setClass(EnjoyDetail.this,
											ImageListView.class);
									startActivity(intent);
								}
							});
						}
					}
				} else if (PicArray.length() == 2) {
					final ArrayList<String> PicListArray = new ArrayList<String>();
					OneLayout.setVisibility(View.GONE);
					TwoLayout.setVisibility(View.VISIBLE);
					ThreeLayout.setVisibility(View.GONE);
					FourLayout.setVisibility(View.GONE);
					for (int j = 0; j < PicArray.length(); j++) {
						JSONObject PicObject = (JSONObject) PicArray.opt(j);
						String GetPath = PicObject.getString("pic_path")
								.toString().trim();
						PicListArray.add(GetPath);
						if (j == 0) {
							BindingImage(GetPath, IvTwo1, app);
							IvTwo1.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent();
									// 将ArrayList<String>传递给Intent
									intent.putStringArrayListExtra("ImageList",
											PicListArray);
									intent.putExtra("Position", 0);
									intent.setClass(EnjoyDetail.this,
											ImageListView.class);
									startActivity(intent);
								}
							});
						} else if (j == 1) {
							BindingImage(GetPath, IvTwo2, app);
							IvTwo2.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent();
									// 将ArrayList<String>传递给Intent
									intent.putStringArrayListExtra("ImageList",
											PicListArray);
									intent.putExtra("Position", 1);
									intent.setClass(EnjoyDetail.this,
											ImageListView.class);
									startActivity(intent);
								}
							});
						}
					}
				} else if (PicArray.length() == 3) {
					final ArrayList<String> PicListArray = new ArrayList<String>();
					OneLayout.setVisibility(View.GONE);
					TwoLayout.setVisibility(View.GONE);
					ThreeLayout.setVisibility(View.VISIBLE);
					FourLayout.setVisibility(View.GONE);
					for (int j = 0; j < PicArray.length(); j++) {
						JSONObject PicObject = (JSONObject) PicArray.opt(j);
						String GetPath = PicObject.getString("pic_path")
								.toString().trim();
						PicListArray.add(GetPath);
						if (j == 0) {
							BindingImage(GetPath, IvThree1, app);
							IvThree1.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent();
									// 将ArrayList<String>传递给Intent
									intent.putStringArrayListExtra("ImageList",
											PicListArray);
									intent.putExtra("Position", 0);
									intent.setClass(EnjoyDetail.this,
											ImageListView.class);
									startActivity(intent);
								}
							});
						} else if (j == 1) {
							BindingImage(GetPath, IvThree2, app);
							IvThree2.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent();
									// 将ArrayList<String>传递给Intent
									intent.putStringArrayListExtra("ImageList",
											PicListArray);
									intent.putExtra("Position", 1);
									intent.setClass(EnjoyDetail.this,
											ImageListView.class);
									startActivity(intent);
								}
							});
						} else if (j == 2) {
							BindingImage(GetPath, IvThree3, app);
							IvThree3.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent();
									// 将ArrayList<String>传递给Intent
									intent.putStringArrayListExtra("ImageList",
											PicListArray);
									intent.putExtra("Position", 2);
									intent.setClass(EnjoyDetail.this,
											ImageListView.class);
									startActivity(intent);
								}
							});
						}
					}
				} else if (PicArray.length() == 4) {
					final ArrayList<String> PicListArray = new ArrayList<String>();
					OneLayout.setVisibility(View.GONE);
					TwoLayout.setVisibility(View.GONE);
					ThreeLayout.setVisibility(View.GONE);
					FourLayout.setVisibility(View.VISIBLE);
					for (int j = 0; j < PicArray.length(); j++) {
						JSONObject PicObject = (JSONObject) PicArray.opt(j);
						String GetPath = PicObject.getString("pic_path")
								.toString().trim();
						PicListArray.add(GetPath);
						if (j == 0) {
							BindingImage(GetPath, IvFour1, app);
							IvFour1.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent();
									// 将ArrayList<String>传递给Intent
									intent.putStringArrayListExtra("ImageList",
											PicListArray);
									intent.putExtra("Position", 0);
									intent.setClass(EnjoyDetail.this,
											ImageListView.class);
									startActivity(intent);
								}
							});
						} else if (j == 1) {
							BindingImage(GetPath, IvFour2, app);
							IvFour2.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent();
									// 将ArrayList<String>传递给Intent
									intent.putStringArrayListExtra("ImageList",
											PicListArray);
									intent.putExtra("Position", 1);
									intent.setClass(EnjoyDetail.this,
											ImageListView.class);
									startActivity(intent);
								}
							});
						} else if (j == 2) {
							BindingImage(GetPath, IvFour3, app);
							IvFour3.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent();
									// 将ArrayList<String>传递给Intent
									intent.putStringArrayListExtra("ImageList",
											PicListArray);
									intent.putExtra("Position", 2);
									intent.setClass(EnjoyDetail.this,
											ImageListView.class);
									startActivity(intent);
								}
							});
						} else if (j == 3) {
							BindingImage(GetPath, IvFour4, app);
							IvFour4.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent();
									// 将ArrayList<String>传递给Intent
									intent.putStringArrayListExtra("ImageList",
											PicListArray);
									intent.putExtra("Position", 3);
									intent.setClass(EnjoyDetail.this,
											ImageListView.class);
									startActivity(intent);
								}
							});
						}
					}
				} else {
					OneLayout.setVisibility(View.GONE);
					TwoLayout.setVisibility(View.GONE);
					ThreeLayout.setVisibility(View.GONE);
					FourLayout.setVisibility(View.GONE);
				}
			} else {
				OneLayout.setVisibility(View.GONE);
				TwoLayout.setVisibility(View.GONE);
				ThreeLayout.setVisibility(View.GONE);
				FourLayout.setVisibility(View.GONE);
			}

			// Winner must be JSON object text. The empty object means no winner yet, and that
			// keeps the apply-join area visible.
			JSONObject WinnerObject = new JSONObject(Winner);
			if (WinnerObject.length() > 0) {
				LyApplyJoin.setVisibility(View.GONE);
			} else {
				LyApplyJoin.setVisibility(View.VISIBLE);
			}
			// The button is decided by overrides in order: ended, joined or open first, then a
			// full count, the sex limit, the viewer's own post, and finally the winner branch or,
			// once ended, the countdown branch. An open post by the viewer ends with the
			// do-not-sign-up image; any post with a winner ends with choose_end.
			if (NewTime <= 0) {
				LyApplyJoin.setVisibility(View.VISIBLE);
				IbSignUp.setOnClickListener(null);
				IbSignUp.setBackgroundResource(R.drawable.choose_overdue);
				IsOnverdue = true;
			} else {
				if (Join.equals("1")) {
					IbSignUp.setOnClickListener(null);
					IbSignUp.setBackgroundResource(R.drawable.sign_up);
				} else {
					IbSignUp.setBackgroundResource(R.drawable.choose_me_off);
					// The listener captures this post's SyID, Type, Diamonds and Sex, but uses the
					// Position field, so the sign-up result updates the row at Position.
					IbSignUp.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (userInfo.getMemberNo().equals(MemberNo)) {
								ToastUtil.show(EnjoyDetail.this,
										getString(R.string.NoSignUpForMyself),
										Gravity.BOTTOM, 0, 0, 0);
							} else {
								Message m = new Message();
								m.what = 0; // 启动
								messageHandler.sendMessage(m);
								SignUpThread Sign = new SignUpThread(SyID,
										Position, Type, Diamonds, Sex);
								Sign.start();
							}
						}
					});
				}
			}
			// 判断是否满足已报名人数
			if (Integer.valueOf(SignNum) < Integer.valueOf(SyNumMax)
					&& Integer.valueOf(SignNum) > 0) {
				// With SignNum "3" and SyNumMax "5" the text reads 3/5. With "5" and "5" it reads
				// 5/5 and the button becomes full and unclickable. With "0" the text is left
				// untouched. A non-numeric count throws.
				TvSignUpNum.setText(SignNum + "/" + SyNumMax);
			} else if (Integer.valueOf(SignNum) >= Integer.valueOf(SyNumMax)) {
				TvSignUpNum.setText(SignNum + "/" + SyNumMax);
				IbSignUp.setOnClickListener(null);
				IbSignUp.setBackgroundResource(R.drawable.choose_full);
			}
			// Sizes are set by character ranges. If the Seek text has 2 characters and Diamonds is
			// "50", 12sp covers 0 to 2, 16sp covers 2 to 4, and 12sp covers 4 to the end,
			// including the newline and the value label.
			SpannableString TempStr;
			if (Type.equals("1")) {
				TempStr = new SpannableString(getString(R.string.Seek)
						+ Diamonds + "\n" + getString(R.string.EnjoyValue));
				// 取getString(R.string.Seek)的长度
				int TempLength = getString(R.string.Seek).length();
				// Seek文字加约值的长度
				int TempLengths = getString(R.string.Seek).length()
						+ Diamonds.length();
				int TempLengthss = TempStr.length();
				// 设置字号
				TempStr.setSpan(new AbsoluteSizeSpan(12, true), 0, TempLength,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				TempStr.setSpan(new AbsoluteSizeSpan(16, true), TempLength,
						TempLengths, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				TempStr.setSpan(new AbsoluteSizeSpan(12, true), TempLengths,
						TempLengthss, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				TempStr = new SpannableString(getString(R.string.UnSeek)
						+ Diamonds + "\n" + getString(R.string.EnjoyValue));
				// 取getString(R.string.UnSeek)的长度
				int TempLength = getString(R.string.UnSeek).length();
				// UnSeek文字加约值的长度
				int TempLengthsUnSeek = getString(R.string.UnSeek).length()
						+ Diamonds.length();
				int TempLengthss = TempStr.length();
				// 设置字号
				TempStr.setSpan(new AbsoluteSizeSpan(12, true), 0, TempLength,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				TempStr.setSpan(new AbsoluteSizeSpan(16, true), TempLength,
						TempLengthsUnSeek, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				TempStr.setSpan(new AbsoluteSizeSpan(12, true), TempLengthsUnSeek,
						TempLengthss, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			TvEnjoyValue.setText(TempStr);
			// A post worth "0" hides the value text entirely, although the spanned text was still
			// built.
			if (Diamonds.equals("0")) {
				TvEnjoyValue.setVisibility(View.GONE);
			} else {
				TvEnjoyValue.setVisibility(View.VISIBLE);
			}
			GetDiamonds = Diamonds;
			// FySex "1" or "2" limits sign-up to that sex. A viewer of the other sex gets the
			// do-not-sign-up image with no listener, and any other value allows both. ShareSex
			// records the limit for the share text.
			if (FySex.equals("1")) {
				TvEnjoySex.setBackgroundResource(R.drawable.meet_man_img);
				if (userInfo.getSex().equals(FySex)) {
					IbSignUp.setVisibility(View.VISIBLE);
				} else {
					IbSignUp.setBackgroundResource(R.drawable.meet_do_not_sign_up);
					IbSignUp.setOnClickListener(null);
				}
				ShareSex = "限男生";
			} else if (FySex.equals("2")) {
				TvEnjoySex.setBackgroundResource(R.drawable.meet_woman_img);
				if (userInfo.getSex().equals(FySex)) {
					IbSignUp.setVisibility(View.VISIBLE);
				} else {
					IbSignUp.setBackgroundResource(R.drawable.meet_do_not_sign_up);
					IbSignUp.setOnClickListener(null);
				}
				ShareSex = "限女生";
			} else {
				TvEnjoySex.setBackgroundResource(R.drawable.meet_woman_man_img);
				IbSignUp.setVisibility(View.VISIBLE);
				ShareSex = "男女都可";
			}
			// The poster can never sign up for their own post, whatever the earlier steps set.
			if (!userInfo.getMemberNo().equals(MemberNo)) {
				IbSignUp.setVisibility(View.VISIBLE);
			} else {
				IbSignUp.setBackgroundResource(R.drawable.meet_do_not_sign_up);
				IbSignUp.setOnClickListener(null);
			}

			// Without a winner, the countdown runs while time remains. Once it ends, the counter
			// is stopped, hidden, zeroed, and the button shows the ended image.
			if (WinnerObject.length() == 0) {
				// 没有中奖
				IsWinner = false;
				LyWinner.setVisibility(View.GONE);
				// 倒计时文本连接
				TvCountDown.setTag(EndTime); // 倒计时
				TvCountDown.SetTvOut(TvCountDown); // 文本
				TvCountDown.SetIbOut(IbSignUp); // 报名按钮过期处理
				TvCountDown.setVisibility(View.VISIBLE);
				if (NewTime > 0) {
					// Splits NewTime into days, hours, minutes and seconds. For example,
					// 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second.
					long[] times = { NewTime / (1000 * 60 * 60 * 24),
							NewTime % (1000 * 60 * 60 * 24) / (1000 * 60 * 60),
							NewTime % (1000 * 60 * 60 * 24) % (1000 * 60 * 60)
									/ (1000 * 60),
							NewTime % (1000 * 60 * 60 * 24) % (1000 * 60 * 60)
									% (1000 * 60) / 1000 };
					TvCountDown.setTimes(times);
					if (!TvCountDown.isRun()) {
						TvCountDown.run(); // 开始倒时
					}
				} else {
					// The array needs four elements even when stopped, because setTimes is given
					// the same shape as the running case.
					TvCountDown.setRun(false); // 停止倒时
					long[] times = { 0, 0, 0, 0 }; // 随便赋一个长度为4的long数组
					TvCountDown.setTimes(times);
					TvCountDown.setVisibility(View.INVISIBLE);
					IbSignUp.setVisibility(View.VISIBLE);
					IbSignUp.setBackgroundResource(R.drawable.choose_end);
					IsOnverdue = true;
				}

			} else {
				// 已经中奖
				LyApplyJoin.setVisibility(View.GONE);
				// With a winner, sign-up is closed regardless of the time left, and the winner's
				// name and photo are shown instead.
				IbSignUp.setBackgroundResource(R.drawable.choose_end);
				IbSignUp.setOnClickListener(null);

				IsWinner = true;
				String WinnerMemberNo = WinnerObject.getString(
						"member_no_entry").toString();
				// Writes the field, so later messages mark this member as winner in ListItems.
				WinnerNo = WinnerMemberNo;
				String WinnerlLoginName = WinnerObject
						.getString("login_name").toString();
				TvWinnerNickName.setText(WinnerlLoginName);

				String WinnerLargePhotoInfo = WinnerObject.getString(
						"large_photo_info").toString(); // 有头像就打开

				LyWinner.setVisibility(View.VISIBLE);

				if (WinnerLargePhotoInfo.toString().trim().equals("")
						|| WinnerLargePhotoInfo.toString().trim()
								.equals("null")) {
					IvWinnerHeadImg
							.setBackgroundResource(R.drawable.default_picture);
				} else {
					if (!WinnerLargePhotoInfo.toString().trim().equals("")
							&& WinnerLargePhotoInfo.toString().trim()
									.indexOf(".jpg") == -1
							&& WinnerLargePhotoInfo.toString().trim()
									.indexOf(".jpeg") == -1
							&& WinnerLargePhotoInfo.toString().trim()
									.indexOf(".png") == -1
							&& WinnerLargePhotoInfo.toString().trim()
									.indexOf(".PNG") == -1) {
						IvWinnerHeadImg
								.setBackgroundResource(R.drawable.default_picture);
					} else {
						IvWinnerHeadImg
								.setBackgroundResource(R.drawable.default_picture);
						// 取出文件名
						String FileName = FileNameGenerator.getInstance()
								.generateName(WinnerLargePhotoInfo);
						String AbsolutePath = app.GetRootFilePath()
								+ app.GetFilePath() + app.GetImage() + FileName;

						// 判断本地文件是否存在
						boolean Falg = fileHelper
								.fileExists(AbsolutePath);
						if (Falg == false) {
							// 下载图片
							BindingImage(WinnerLargePhotoInfo, IvWinnerHeadImg,
									app);
						} else {
							// 直接显示
							Bitmap bitmap = BitmapUtil
									.decodeFile(AbsolutePath);
							// A cached winner photo is rounded and set as the background; a
							// downloaded one goes through BindingImage as the foreground image
							// instead.
							Drawable otherDrawable = BitmapUtil
									.toDrawable(BitmapUtil.toRoundBitmap(bitmap));
							IvWinnerHeadImg.setBackground(otherDrawable);// 本地图片作为背景
						}
					}
				}
				// The winner_bg image is always set as the foreground, drawn on top of whatever
				// background the photo step chose.
				IvWinnerHeadImg.setImageResource(R.drawable.winner_bg);
			}

			// 报名列表
			JSONArray JoinArray = new JSONArray(JoinStr);
			// With no joiners, both join areas are hidden. Avatars are drawn only when there is no
			// winner; with a winner, LyApplyJoin stays hidden and LyJoin keeps its previous
			// visibility.
			if (JoinArray.length() == 0) {
				LyApplyJoin.setVisibility(View.GONE);
				LyJoin.setVisibility(View.GONE);
			} else {
				if (WinnerObject.length() == 0) {
					// 参与人员
					LyApplyJoin.setVisibility(View.VISIBLE);
					LyJoin.setVisibility(View.VISIBLE);
					// Slot i shows joiner i and hides every slot after it, so the visible count
					// ends as min(joiners, 6). Joiners past the sixth are ignored here.
					for (int i = 0; i < JoinArray.length(); i++) {
						JSONObject MemberInfo = (JSONObject) JoinArray.opt(i);
						// The first three slots get a default background chosen from Sex before
						// the download; slots four to six do not get one here.
						if (i == 0) {
							if (Sex.equals("1")) {
								IvSignUpHeadImg1
										.setBackgroundResource(R.drawable.defaultavatar);
							} else if (Sex.equals("2")) {
								IvSignUpHeadImg1
										.setBackgroundResource(R.drawable.defaultavatar);
							} else {
								IvSignUpHeadImg1
										.setBackgroundResource(R.drawable.default_picture);
							}
							// The view's tag is set to the photo path so the download callback can
							// find the view again with findViewWithTag.
							IvSignUpHeadImg1.setTag(MemberInfo.getString(
									"large_photo_info").toString().trim());
							if (!MemberInfo.getString("large_photo_info")
									.toString().trim().equals("")) {
								// 获取图片
								if (mDownloader == null) {
									mDownloader = new ImageDownloader(
											EnjoyDetail.this);
								}
								// On success the callback looks the view up in LvData by its path
								// tag, sets the bitmap as background and clears the tag so the
								// same path does not match this view again.
								mDownloader.downloadSignUpHead(
										MemberInfo.getString(
												"large_photo_info").toString()
												.trim(),
										IvSignUpHeadImg1, app
												.GetRootFilePath()
												+ app.GetFilePath()
												+ app.GetImage(),
										EnjoyDetail.this,
										new OnImageDownload() {
											@Override
											public void onDownloadSucc(
													Bitmap bitmap, String Tag,
													ImageView IvSignUpHeadImg1) {
												// 显示图片
												ImageView iView = (ImageView) LvData
														.findViewWithTag(Tag);
												if (iView != null) {
													iView.setBackground(BitmapUtil
															.toDrawable(bitmap));
													iView.setTag("");
												}
											}
										});
							}
							// The bg_yuan image is set as the foreground on top of the avatar
							// background, whether or not a download started.
							IvSignUpHeadImg1.setImageResource(R.drawable.bg_yuan);
							IvSignUpHeadImg1.setVisibility(View.VISIBLE);
							IvSignUpHeadImg2.setVisibility(View.GONE);
							IvSignUpHeadImg3.setVisibility(View.GONE);
							IvSignUpHeadImg4.setVisibility(View.GONE);
							IvSignUpHeadImg5.setVisibility(View.GONE);
							IvSignUpHeadImg6.setVisibility(View.GONE);
						} else if (i == 1) {
							if (Sex.equals("1")) {
								IvSignUpHeadImg2
										.setBackgroundResource(R.drawable.defaultavatar);
							} else if (Sex.equals("2")) {
								IvSignUpHeadImg2
										.setBackgroundResource(R.drawable.defaultavatar);
							} else {
								IvSignUpHeadImg2
										.setBackgroundResource(R.drawable.default_picture);
							}
							IvSignUpHeadImg2.setTag(MemberInfo.getString(
									"large_photo_info").toString().trim());
							if (!MemberInfo.getString("large_photo_info")
									.toString().trim().equals("")) {
								// 获取图片
								if (mDownloader == null) {
									mDownloader = new ImageDownloader(
											EnjoyDetail.this);
								}
								mDownloader.downloadSignUpHead(
										MemberInfo.getString(
												"large_photo_info").toString()
												.trim(),
										IvSignUpHeadImg2, app
												.GetRootFilePath()
												+ app.GetFilePath()
												+ app.GetImage(),
										EnjoyDetail.this,
										new OnImageDownload() {
											@Override
											public void onDownloadSucc(
													Bitmap bitmap, String Tag,
													ImageView IvSignUpHeadImg2) {
												// 显示图片
												ImageView iView = (ImageView) LvData
														.findViewWithTag(Tag);
												if (iView != null) {
													iView.setBackground(BitmapUtil
															.toDrawable(bitmap));
													iView.setTag("");
												}
											}
										});
							}
							IvSignUpHeadImg2.setImageResource(R.drawable.bg_yuan);
							IvSignUpHeadImg2.setVisibility(View.VISIBLE);
							IvSignUpHeadImg3.setVisibility(View.GONE);
							IvSignUpHeadImg4.setVisibility(View.GONE);
							IvSignUpHeadImg5.setVisibility(View.GONE);
							IvSignUpHeadImg6.setVisibility(View.GONE);
						} else if (i == 2) {
							if (Sex.equals("1")) {
								IvSignUpHeadImg3
										.setBackgroundResource(R.drawable.defaultavatar);
							} else if (Sex.equals("2")) {
								IvSignUpHeadImg3
										.setBackgroundResource(R.drawable.defaultavatar);
							} else {
								IvSignUpHeadImg3
										.setBackgroundResource(R.drawable.default_picture);
							}
							IvSignUpHeadImg3.setTag(MemberInfo.getString(
									"large_photo_info").toString().trim());
							if (!MemberInfo.getString("large_photo_info")
									.toString().trim().equals("")) {
								// 获取图片
								if (mDownloader == null) {
									mDownloader = new ImageDownloader(
											EnjoyDetail.this);
								}
								mDownloader.downloadSignUpHead(
										MemberInfo.getString(
												"large_photo_info").toString()
												.trim(),
										IvSignUpHeadImg3, app
												.GetRootFilePath()
												+ app.GetFilePath()
												+ app.GetImage(),
										EnjoyDetail.this,
										new OnImageDownload() {
											@Override
											public void onDownloadSucc(
													Bitmap bitmap, String Tag,
													ImageView IvSignUpHeadImg3) {
												// 显示图片
												ImageView iView = (ImageView) LvData
														.findViewWithTag(Tag);
												if (iView != null) {
													iView.setBackground(BitmapUtil
															.toDrawable(bitmap));
													iView.setTag("");
												}
											}
										});
							}
							IvSignUpHeadImg3.setImageResource(R.drawable.bg_yuan);
							IvSignUpHeadImg3.setVisibility(View.VISIBLE);
							IvSignUpHeadImg4.setVisibility(View.GONE);
							IvSignUpHeadImg5.setVisibility(View.GONE);
							IvSignUpHeadImg6.setVisibility(View.GONE);
						} else if (i == 3) {
							IvSignUpHeadImg4.setTag(MemberInfo.getString(
									"large_photo_info").toString().trim());
							if (!MemberInfo.getString("large_photo_info")
									.toString().trim().equals("")) {
								// 获取图片
								if (mDownloader == null) {
									mDownloader = new ImageDownloader(
											EnjoyDetail.this);
								}
								mDownloader.downloadSignUpHead(
										MemberInfo.getString(
												"large_photo_info").toString()
												.trim(),
										IvSignUpHeadImg4, app
												.GetRootFilePath()
												+ app.GetFilePath()
												+ app.GetImage(),
										EnjoyDetail.this,
										new OnImageDownload() {
											@Override
											public void onDownloadSucc(
													Bitmap bitmap, String Tag,
													ImageView IvSignUpHeadImg4) {
												// 显示图片
												ImageView iView = (ImageView) LvData
														.findViewWithTag(Tag);
												if (iView != null) {
													iView.setBackground(BitmapUtil
															.toDrawable(bitmap));
													iView.setTag("");
												}
											}
										});
							}
							IvSignUpHeadImg4.setImageResource(R.drawable.bg_yuan);
							IvSignUpHeadImg4.setVisibility(View.VISIBLE);
							IvSignUpHeadImg5.setVisibility(View.GONE);
							IvSignUpHeadImg6.setVisibility(View.GONE);
						} else if (i == 4) {
							IvSignUpHeadImg5.setTag(MemberInfo.getString(
									"large_photo_info").toString().trim());
							if (!MemberInfo.getString("large_photo_info")
									.toString().trim().equals("")) {
								// 获取图片
								if (mDownloader == null) {
									mDownloader = new ImageDownloader(
											EnjoyDetail.this);
								}
								mDownloader.downloadSignUpHead(
										MemberInfo.getString(
												"large_photo_info").toString()
												.trim(),
										IvSignUpHeadImg5, app
												.GetRootFilePath()
												+ app.GetFilePath()
												+ app.GetImage(),
										EnjoyDetail.this,
										new OnImageDownload() {
											@Override
											public void onDownloadSucc(
													Bitmap bitmap, String Tag,
													ImageView IvSignUpHeadImg5) {
												// 显示图片
												ImageView iView = (ImageView) LvData
														.findViewWithTag(Tag);
												if (iView != null) {
													iView.setBackground(BitmapUtil
															.toDrawable(bitmap));
													iView.setTag("");
												}
											}
										});
							}
							IvSignUpHeadImg5.setImageResource(R.drawable.bg_yuan);
							IvSignUpHeadImg5.setVisibility(View.VISIBLE);
							IvSignUpHeadImg6.setVisibility(View.GONE);
						} else if (i == 5) {
							IvSignUpHeadImg6.setTag(MemberInfo.getString(
									"large_photo_info").toString().trim());
							if (!MemberInfo.getString("large_photo_info")
									.toString().trim().equals("")) {
								// 获取图片
								if (mDownloader == null) {
									mDownloader = new ImageDownloader(
											EnjoyDetail.this);
								}
								mDownloader.downloadSignUpHead(
										MemberInfo.getString(
												"large_photo_info").toString()
												.trim(),
										IvSignUpHeadImg6, app
												.GetRootFilePath()
												+ app.GetFilePath()
												+ app.GetImage(),
										EnjoyDetail.this,
										new OnImageDownload() {
											@Override
											public void onDownloadSucc(
													Bitmap bitmap, String Tag,
													ImageView IvSignUpHeadImg6) {
												// 显示图片
												ImageView iView = (ImageView) LvData
														.findViewWithTag(Tag);
												if (iView != null) {
													iView.setBackground(BitmapUtil
															.toDrawable(bitmap));
													iView.setTag("");
												}
											}
										});
							}
							IvSignUpHeadImg6.setImageResource(R.drawable.bg_yuan);
							IvSignUpHeadImg6.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), EnjoyDetail.this);
		}
	}

	/**
	 * Runs on SignUpThread. It posts the viewer's number and sex with the post id and maps the
	 * reply to a handler code: "0" gives 1, "500" gives 2, state code 0 gives 3, 2 gives 8, -1
	 * gives 10, -2 gives 11, and any other code gives 4 with a bundle.
	 */
	private void SignUp(String SyID, int Position, String GetType,
			String GetDiamonds, String GetSex) {
		try {
			Message m = new Message();
			UrlPara GetUrl = new UrlPara(); // 获取环境
			// A new HttpPoster is made for this call instead of using the shared field.
			HttpPoster GetHttpPoster = new HttpPoster(this);
			String PostUrl = GetUrl.getSignUpUrl();
			ArrayList<NameValuePair> Parameters = new ArrayList<NameValuePair>();
			Parameters.add(new BasicNameValuePair("member_no", userInfo
					.getMemberNo()));
			Parameters.add(new BasicNameValuePair("sex", userInfo.getSex()));
			Parameters.add(new BasicNameValuePair("sy_id", SyID));
			String msg = GetHttpPoster.post(Parameters, PostUrl, "UTF-8", 0);
			if (msg.equals("0")) {
				m.what = 1;
			} else if (msg.equals("500")) {
				m.what = 2;
			} else {
				// The reply must be a JSON object whose "state" object has code and msg; otherwise
				// the catch below runs.
				JSONObject jsonObject = new JSONObject(msg);
				Object instance = jsonObject.get("state");
				JSONObject jsonObject2 = (JSONObject) instance;
				String CodeStr = jsonObject2.getString("code").toString()
						.trim();
				String MsStr = jsonObject2.getString("msg").toString().trim();
				if (CodeStr.equals("0")) {
					m.what = 3;
					ErrorMsg = MsStr;
				} else if (CodeStr.equals("2")) {
					m.what = 8;
					m.arg1 = Position;
					ErrorMsg = MsStr;
				} else if (CodeStr.equals("-1")) {
					// 验证手机号码
					m.what = 10;
					ErrorMsg = MsStr;
				} else if (CodeStr.equals("-2")) {
					// 头像审核未通过
					m.what = 11;
					ErrorMsg = MsStr;
				} else {
					// The bundle carries the position and post values that message 4 reads back.
					// ListMsg holds the server text for the success alert.
					Bundle b = new Bundle();
					b.putInt("Position", Position);
					b.putString("ListType", GetType);
					b.putString("ListDiamonds", GetDiamonds);
					b.putString("ListSex", GetSex);
					b.putString("ListMsg", MsStr);
					m.setData(b);
					m.what = 4;
				}
			}
			messageHandler.sendMessage(m);
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), EnjoyDetail.this);
			// Unlike the read methods, a failure here still sends code 2, so the overlay shown by
			// the click is hidden.
			messageHandler.sendEmptyMessage(2);
		}
	}

	// 绑定图片
	private void BindingImage(String Path, ImageView IvPicture,
			MyApplication app) {
		// Shows an image from cache or network. The cache path is the three app path parts plus a
		// name generated from the URL. A missing file is downloaded with the view tagged by the
		// URL; an existing one is loaded from its file URI by ImageLoader.
		try {
			String FileName = FileNameGenerator.getInstance().generateName(Path);
			String AbsolutePath = app.GetRootFilePath() + app.GetFilePath()
					+ app.GetImage() + FileName;
			IvPicture.setImageResource(R.drawable.preload);
			// 判断本地文件是否存在
			boolean Falg = fileHelper.fileExists(AbsolutePath);
			if (Falg == false) {
				// 设置Tag标签
				IvPicture.setTag(Path);
				// 下载图片
				if (mDownloader == null) {
					mDownloader = new ImageDownloader(this);
				}
				// The callback receives the view back from the downloader. It sets the bitmap and
				// clears the tag, which was only needed while the download was pending.
				mDownloader.download(Path, IvPicture, app.GetRootFilePath()
						+ app.GetFilePath() + app.GetImage(), this,
						new OnImageDownload() {
							@Override
							public void onDownloadSucc(Bitmap bitmap,
									String Tag, ImageView IvPicture) {
								if (IvPicture != null) {
									// 显示图片
									IvPicture.setImageBitmap(bitmap);
									// 清空Tag标签
									IvPicture.setTag("");
								}
							}
						});
			} else {
				mImageLoader.displayImage("file://" + AbsolutePath, IvPicture,
						options);
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), EnjoyDetail.this);
		}
	}

	/**
	 * Dispatches by view id: the back button closes the screen and IbIssue opens ShareLink with a
	 * title, content, image and link built from the Share fields. Other ids do nothing.
	 */
	public void ClickEvent(View v) {
		try {
			if (v.getId() == R.id.IbBack) {
				finish();
			} else if (v.getId() == R.id.IbIssue) {
				Intent GetIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("Type", "1");
				// The value goes into the title only when it is above zero. GetDiamonds is empty
				// until BindingData runs, and parsing it then throws, so the share screen does not
				// open.
				if (Integer.valueOf(GetDiamonds) > 0) {
					bundle.putString("Title",
							getString(R.string.ZhiJiDating) + ShareName
									+ getString(R.string.ThinkDating) + " "
									+ ShartType + ShareTitle);
				} else {
					bundle.putString("Title",
							getString(R.string.ZhiJiDating) + ShareName
									+ getString(R.string.ThinkDating) + " "
									+ ShartType);
				}
				// The content is the post text with the sex-limit text on the next line, and the
				// link carries ShareSyID as its query value.
				bundle.putString("Content", ShareContent + "\n" + ShareSex);
				bundle.putString("Img", ShareImg);
				bundle.putString("Url", "http://www7.app.example/app/sample.php?sy_id="
						+ ShareSyID);
				GetIntent.putExtras(bundle);
				GetIntent.setClass(this, ShareLink.class);
				startActivity(GetIntent);
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), EnjoyDetail.this);
		}
	}

	/**
	 * Starts LoadingThread and ReadDataThread at the same moment; their messages can arrive in
	 * either order.
	 */
	private void StartThread() {
		try {
			LoadingThread Load = new LoadingThread();
			Load.start();
			ReadDataThread RealRead = new ReadDataThread();
			RealRead.start();
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), EnjoyDetail.this);
		}
	}

	/**
	 * Runs the overlay request and the next-page read on separate threads, like StartThread.
	 */
	private void StartJoinListThread() {
		try {
			LoadingThread Load = new LoadingThread();
			Load.start();
			ReadJoinListThread Read = new ReadJoinListThread();
			Read.start();
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), EnjoyDetail.this);
		}
	}

	/**
	 * Reads the joiners and winner for SyID. It stores joinStr as JsonInfoJoinArray and the winner
	 * object as JsonInfoWinner, then sends 5 when there are joiners or 6 when there are none. On
	 * an exception no message is sent, so the overlay stays up.
	 */
	private void ReadData() {
		try {
			Message m = new Message();
			UrlPara GetUrl = new UrlPara(); // 获取环境
			String PostUrl = GetUrl.JNIGetEnjoySignUpList();
			ArrayList<NameValuePair> Parameters = new ArrayList<NameValuePair>();
			Parameters.add(new BasicNameValuePair("sy_id", SyID));
			Parameters.add(new BasicNameValuePair("member_no", userInfo
					.getMemberNo()));
			String msg = httpPoster.post(Parameters, PostUrl, "UTF-8", 0);
			if (msg.equals("0")) {
				m.what = 1; // 网络失败返回位0
			} else if (msg.equals("500")) {
				m.what = 2; // 服务器返回位500或为空
			} else {
				JSONObject jsonObject = new JSONObject(msg);
				Object instance = jsonObject.get("state");
				JSONObject jsonObject2 = (JSONObject) instance;
				String CodeStr = jsonObject2.getString("code").toString()
						.trim();
				String MsStr = jsonObject2.getString("msg").toString().trim();
				if (CodeStr.equals("0")) {
					m.what = 3;
					ErrorMsg = MsStr;
				} else {
					// The data object must hold joinStr as JSON array text and winner as a JSON
					// object; a winner of any other type fails the cast.
					Object InstanceData = jsonObject.get("data");
					JSONObject JsonDatak = (JSONObject) InstanceData;
					JsonInfoJoinArray = new JSONArray(JsonDatak.getString(
							"joinStr").toString().trim());
					JsonInfoWinner = (JSONObject) JsonDatak.get("winner");
					TopMaxNum = JsonInfoJoinArray.length();
					// arg1 carries Position so message 5 knows which post row to rebuild.
					if (JsonInfoJoinArray.length() > 0) {
						m.what = 5;
						m.arg1 = Position;
					} else {
						m.what = 6;
					}
				}
			}
			messageHandler.sendMessage(m);
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), EnjoyDetail.this);
		}
	}

	/**
	 * Uses the same address as ReadData but adds cmfrom "1". A state code 0 becomes message 12,
	 * which closes the screen; otherwise the whole data object is kept for message 9.
	 */
	private void ReadDetail() {
		try {
			Message m = new Message();
			UrlPara GetUrl = new UrlPara(); // 获取环境
			String PostUrl = GetUrl.JNIGetEnjoySignUpList();
			ArrayList<NameValuePair> Parameters = new ArrayList<NameValuePair>();
			Parameters.add(new BasicNameValuePair("sy_id", SyID));
			Parameters.add(new BasicNameValuePair("cmfrom", "1"));
			Parameters.add(new BasicNameValuePair("member_no", userInfo
					.getMemberNo()));
			String msg = httpPoster.post(Parameters, PostUrl, "UTF-8", 0);
			if (msg.equals("0")) {
				m.what = 1; // 网络失败返回位0
			} else if (msg.equals("500")) {
				m.what = 2; // 服务器返回位500或为空
			} else {
				JSONObject jsonObject = new JSONObject(msg);
				Object instance = jsonObject.get("state");
				JSONObject jsonObject2 = (JSONObject) instance;
				String CodeStr = jsonObject2.getString("code").toString()
						.trim();
				String MsStr = jsonObject2.getString("msg").toString().trim();
				if (CodeStr.equals("0")) {
					m.what = 12;
					ErrorMsg = MsStr;
				} else {
					Object InstanceData = jsonObject.get("data");
					JsonDataState = (JSONObject) InstanceData;
					m.what = 9;
				}
			}
			messageHandler.sendMessage(m);
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), EnjoyDetail.this);
		}
	}

	/**
	 * Requests the next page after the last row in ListItems, whose SefID is sent as max_hot_time.
	 * ListItems must not be empty, or get(-1) throws and no message is sent.
	 */
	private void ReadJoinListData() {
		try {
			Message m = new Message();
			UrlPara GetUrl = new UrlPara(); // 获取环境
			String PostUrl = GetUrl.JNIGetRewardJoinList();
			ArrayList<NameValuePair> Parameters = new ArrayList<NameValuePair>();
			Parameters.add(new BasicNameValuePair("sy_id", SyID));
			Parameters.add(new BasicNameValuePair("max_hot_time", ListItems
					.get(ListItems.size() - 1).get("SefID").toString()));
			Parameters.add(new BasicNameValuePair("member_no", userInfo
					.getMemberNo()));
			String msg = httpPoster.post(Parameters, PostUrl, "UTF-8", 0);
			if (msg.equals("0")) {
				m.what = 1; // 网络失败返回位0
			} else if (msg.equals("500")) {
				m.what = 2; // 服务器返回位500或为空
			} else {
				JSONObject jsonObject = new JSONObject(msg);
				Object instance = jsonObject.get("state");
				JSONObject jsonObject2 = (JSONObject) instance;
				String CodeStr = jsonObject2.getString("code").toString()
						.trim();
				String MsStr = jsonObject2.getString("msg").toString().trim();
				if (CodeStr.equals("0")) {
					m.what = 14;
					ErrorMsg = MsStr;
				} else {
					// The data of this reply must be a JSON array; message 13 appends its rows.
					JsonRewardJoinArray = (JSONArray) jsonObject
							.get("data");
					m.what = 13;
				}
			}
			messageHandler.sendMessage(m);
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), EnjoyDetail.this);
		}
	}

	// 中奖
	private void Winner(String ListMemberNo, String ListNickName,
			String ListSex, String SyID, String SefID) {
		// Runs on WinnerThread. It posts the viewer's number, the chosen joiner's number,
		// nickname, sex and sef_id, and the post id. State code 0 shows the alert and any other
		// code becomes message 7.
		try {
			Message m = new Message();
			UrlPara GetUrl = new UrlPara(); // 获取环境
			String PostUrl = GetUrl.getWinnerUrl();
			ArrayList<NameValuePair> Parameters = new ArrayList<NameValuePair>();
			Parameters.add(new BasicNameValuePair("member_no", userInfo
					.getMemberNo()));
			// The server key is member_no_entr, spelled differently from the member_no_entry key
			// in the replies.
			Parameters.add(new BasicNameValuePair("member_no_entr",
					ListMemberNo));
			// The nickname is passed through publicFun.HtoUunescape before it is sent.
			Parameters.add(new BasicNameValuePair("login_name", publicFun
					.HtoUunescape(ListNickName)));
			Parameters.add(new BasicNameValuePair("sex", ListSex));
			Parameters.add(new BasicNameValuePair("sy_id", SyID));
			Parameters.add(new BasicNameValuePair("sef_id", SefID));
			String msg = httpPoster.post(Parameters, PostUrl, "UTF-8", 0);
			if (msg.equals("0")) {
				m.what = 1; // 网络失败返回位0
			} else if (msg.equals("500")) {
				m.what = 2; // 服务器返回位500或为空
			} else {
				JSONObject jsonObject = new JSONObject(msg);
				Object instance = jsonObject.get("state");
				JSONObject jsonObject2 = (JSONObject) instance;
				String CodeStr = jsonObject2.getString("code").toString()
						.trim();
				String MsStr = jsonObject2.getString("msg").toString().trim();
				if (CodeStr.equals("0")) {
					m.what = 3;
					ErrorMsg = MsStr;
				} else {
					m.what = 7;
				}
			}
			messageHandler.sendMessage(m);
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), EnjoyDetail.this);
		}
	}

	/**
	 * Builds the adapter on the first bind and after any bind while IsFirst is not 2; once paging
	 * has begun it only notifies, so the adapter must already exist by then.
	 */
	private void BindingListView() {
		try {
			// 更新ListView
			if (this.IsFirst == 2) {
				EdlvAdapter.notifyDataSetChanged();
			} else {
				// 绑定Adapter
				EdlvAdapter = new EnjoyDetailListViewAdapter(
						EnjoyDetail.this, ListItems, LvData, IsWinner,
						IsOnverdue, MemberNo, SyID, GetType, GetDiamonds);
				LvData.setAdapter(EdlvAdapter);
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), EnjoyDetail.this);
		}
	}

	// 读取提示层
	@SuppressWarnings("deprecation")
	private void LoadingTip(Boolean IsShow, String Msg) {
		try {
			if (IsShow) {
				// Alpha 255 makes the overlay background fully opaque before it is shown.
				RlLoading.getBackground().setAlpha(255);
				RlLoading.setVisibility(View.VISIBLE);
				TvText.setText(Msg);
				LoadingAnimator.start(IvLoading);
			} else {
				// The hide is posted 1.5 seconds later, so a show request that arrives within that
				// window is still hidden when the delay ends.
				Runnable updateThread = new Runnable() {
					public void run() {
						RlLoading.setVisibility(View.GONE);
						LoadingAnimator.stop(IvLoading);
					}
				};
				messageHandler.postDelayed(updateThread, 1500);
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), EnjoyDetail.this);
		}
	}

	// 生成报名更新后的列表数据
	private ArrayList<HashMap<String, Object>> HmapJoin(int Index,
			ArrayList<HashMap<String, Object>> DataList, String JoinData,
			String SignNum, boolean IsAddSign, boolean IsJoin) {
		// Copies DataList into new maps. The row at Index gets JoinStr in brackets, SignNum plus
		// one when IsAddSign is set, and Join "1" when IsJoin is set; other rows copy as-is. If an
		// exception occurs, the rows built so far are returned.
		ArrayList<HashMap<String, Object>> Hmap = new ArrayList<HashMap<String, Object>>();
		try {
			for (int i = 0; i < DataList.size(); i++) {
				HashMap<String, Object> PapMap = new HashMap<String, Object>();
				if (Index == i) {
					if (IsAddSign) {
						PapMap.put("SignNum", String.valueOf(Integer
								.valueOf(DataList.get(i).get("SignNum")
										.toString().trim()) + 1));
					} else {
						PapMap.put("SignNum", DataList.get(i).get("SignNum")
								.toString().trim());
					}
					// JoinData must be the unbracketed, comma-separated objects produced by the
					// handler; an empty string gives "[]".
					PapMap.put("JoinStr", "[" + JoinData + "]");
					if (IsJoin) {
						PapMap.put("Join", "1");
					} else {
						PapMap.put("Join", DataList.get(i).get("Join")
								.toString().trim());
					}
				} else {
					PapMap.put("SignNum", DataList.get(i).get("SignNum")
							.toString().trim());
					PapMap.put("JoinStr", DataList.get(i).get("JoinStr")
							.toString().trim());
					PapMap.put("Join", DataList.get(i).get("Join").toString()
							.trim());
				}
				PapMap.put("SyID", DataList.get(i).get("SyID").toString().trim());
				PapMap.put("SyPxID", DataList.get(i).get("SyPxID").toString()
						.trim());
				PapMap.put("SyNumMax", DataList.get(i).get("SyNumMax")
						.toString().trim());
				PapMap.put("Content", DataList.get(i).get("Content")
						.toString().trim());
				PapMap.put("Class", DataList.get(i).get("Class").toString()
						.trim());
				PapMap.put("Type", DataList.get(i).get("Type").toString().trim());
				PapMap.put("Diamonds", DataList.get(i).get("Diamonds")
						.toString().trim());
				PapMap.put("FySex", DataList.get(i).get("FySex").toString()
						.trim());
				PapMap.put("AddTime", DataList.get(i).get("AddTime")
						.toString().trim());
				PapMap.put("EndTime", DataList.get(i).get("EndTime")
						.toString().trim());
				PapMap.put("Status", DataList.get(i).get("Status").toString()
						.trim());
				PapMap.put("MemberNo", DataList.get(i).get("MemberNo")
						.toString().trim());
				PapMap.put("NickName", DataList.get(i).get("NickName")
						.toString().trim());
				PapMap.put("Sex", DataList.get(i).get("Sex").toString().trim());
				PapMap.put("DiamondLetter", DataList.get(i)
						.get("DiamondLetter").toString().trim());
				PapMap.put("LargePhoto", DataList.get(i).get("LargePhoto")
						.toString().trim());
				PapMap.put("BirthYear", DataList.get(i).get("BirthYear")
						.toString().trim());
				PapMap.put("Height", DataList.get(i).get("Height").toString()
						.trim());
				PapMap.put("Earning", DataList.get(i).get("Earning")
						.toString().trim());
				PapMap.put("Province", DataList.get(i).get("Province")
						.toString().trim());
				PapMap.put("VipLevel", DataList.get(i).get("VipLevel")
						.toString().trim());
				PapMap.put("PicList", DataList.get(i).get("PicList")
						.toString().trim());
				PapMap.put("Winner", DataList.get(i).get("Winner").toString()
						.trim());
				PapMap.put("TagName", DataList.get(i).get("TagName")
						.toString().trim());
				PapMap.put("TagZs", DataList.get(i).get("TagZs").toString()
						.trim());
				Hmap.add(PapMap);
			}
			return Hmap;
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), EnjoyDetail.this);
		}
		return Hmap;
	}

	// 更新其他约会列表中的报名数据
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void UpdateJoinData(String JoinData, String SignNum,
			boolean IsAddSign, boolean IsJoin) {
		// For each of the six classes Enjoy, Reward, SeekReward, RewardJoin, MyEnjoy and
		// MyEnjoyJoin, it finds the first static row whose SyID matches, replaces that class's
		// ListItems with HmapJoin's copy and sets IsRefresh. Empty or null lists and lists without
		// a match are skipped.
		try {
			if (Enjoy.ListItems != null && Enjoy.ListItems.size() > 0) {
				ArrayList TempList = Enjoy.ListItems;
				int Index = -1;
				for (int i = 0; i < TempList.size(); i++) {
					// Only the first matching row is changed because of the break, and every row
					// in the list needs a SyID value for the comparison.
					if (SyID.equals(((HashMap) TempList.get(i)).get("SyID")
							.toString().trim())) {
						Index = i;
						break;
					}
				}
				if (Index >= 0) {
					ArrayList<HashMap<String, Object>> Hmap = HmapJoin(Index,
							TempList, JoinData, SignNum, IsAddSign, IsJoin);
					if (Hmap.size() > 0) {
						// The static list is replaced, not edited, and IsRefresh is set so that
						// class can rebind its view.
						Enjoy.ListItems = Hmap;
						Enjoy.IsRefresh = true;
					}
				}
			}
			// The remaining five blocks repeat the same search and replace for the other static
			// lists.
			if (Reward.ListItems != null && Reward.ListItems.size() > 0) {
				ArrayList TempList = Reward.ListItems;
				int Index = -1;
				for (int i = 0; i < TempList.size(); i++) {
					if (SyID.equals(((HashMap) TempList.get(i)).get("SyID")
							.toString().trim())) {
						Index = i;
						break;
					}
				}
				if (Index >= 0) {
					ArrayList<HashMap<String, Object>> Hmap = HmapJoin(Index,
							TempList, JoinData, SignNum, IsAddSign, IsJoin);
					if (Hmap.size() > 0) {
						Reward.ListItems = Hmap;
						Reward.IsRefresh = true;
					}
				}
			}
			if (SeekReward.ListItems != null && SeekReward.ListItems.size() > 0) {
				ArrayList TempList = SeekReward.ListItems;
				int Index = -1;
				for (int i = 0; i < TempList.size(); i++) {
					if (SyID.equals(((HashMap) TempList.get(i)).get("SyID")
							.toString().trim())) {
						Index = i;
						break;
					}
				}
				if (Index >= 0) {
					ArrayList<HashMap<String, Object>> Hmap = HmapJoin(Index,
							TempList, JoinData, SignNum, IsAddSign, IsJoin);
					if (Hmap.size() > 0) {
						SeekReward.ListItems = Hmap;
						SeekReward.IsRefresh = true;
					}
				}
			}
			if (RewardJoin.ListItems != null && RewardJoin.ListItems.size() > 0) {
				ArrayList TempList = RewardJoin.ListItems;
				int Index = -1;
				for (int i = 0; i < TempList.size(); i++) {
					if (SyID.equals(((HashMap) TempList.get(i)).get("SyID")
							.toString().trim())) {
						Index = i;
						break;
					}
				}
				if (Index >= 0) {
					ArrayList<HashMap<String, Object>> Hmap = HmapJoin(Index,
							TempList, JoinData, SignNum, IsAddSign, IsJoin);
					if (Hmap.size() > 0) {
						RewardJoin.ListItems = Hmap;
						RewardJoin.IsRefresh = true;
					}
				}
			}
			if (MyEnjoy.ListItems != null && MyEnjoy.ListItems.size() > 0) {
				ArrayList TempList = MyEnjoy.ListItems;
				int Index = -1;
				for (int i = 0; i < TempList.size(); i++) {
					if (SyID.equals(((HashMap) TempList.get(i)).get("SyID")
							.toString().trim())) {
						Index = i;
						break;
					}
				}
				if (Index >= 0) {
					ArrayList<HashMap<String, Object>> Hmap = HmapJoin(Index,
							TempList, JoinData, SignNum, IsAddSign, IsJoin);
					if (Hmap.size() > 0) {
						MyEnjoy.ListItems = Hmap;
						MyEnjoy.IsRefresh = true;
					}
				}
			}
			if (MyEnjoyJoin.ListItems != null && MyEnjoyJoin.ListItems.size() > 0) {
				ArrayList TempList = MyEnjoyJoin.ListItems;
				int Index = -1;
				for (int i = 0; i < TempList.size(); i++) {
					if (SyID.equals(((HashMap) TempList.get(i)).get("SyID")
							.toString().trim())) {
						Index = i;
						break;
					}
				}
				if (Index >= 0) {
					ArrayList<HashMap<String, Object>> Hmap = HmapJoin(Index,
							TempList, JoinData, SignNum, IsAddSign, IsJoin);
					if (Hmap.size() > 0) {
						MyEnjoyJoin.ListItems = Hmap;
						MyEnjoyJoin.IsRefresh = true;
					}
				}
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), EnjoyDetail.this);
		}
	}

	// 生成中奖更新后的列表数据
	private ArrayList<HashMap<String, Object>> HmapWinner(int Index,
			ArrayList<HashMap<String, Object>> DataList, String WinnerData) {
		// Same copy as HmapJoin, but only the Winner text of the row at Index changes; sign-up
		// fields stay as they were.
		ArrayList<HashMap<String, Object>> Hmap = new ArrayList<HashMap<String, Object>>();
		try {
			for (int i = 0; i < DataList.size(); i++) {
				HashMap<String, Object> PapMap = new HashMap<String, Object>();
				if (Index == i) {
					PapMap.put("Winner", WinnerData);
				} else {
					PapMap.put("Winner", DataList.get(i).get("Winner")
							.toString().trim());
				}
				PapMap.put("SyID", DataList.get(i).get("SyID").toString().trim());
				PapMap.put("SyPxID", DataList.get(i).get("SyPxID").toString()
						.trim());
				PapMap.put("SyNumMax", DataList.get(i).get("SyNumMax")
						.toString().trim());
				PapMap.put("Content", DataList.get(i).get("Content")
						.toString().trim());
				PapMap.put("Class", DataList.get(i).get("Class").toString()
						.trim());
				PapMap.put("SignNum", DataList.get(i).get("SignNum")
						.toString().trim());
				PapMap.put("Type", DataList.get(i).get("Type").toString().trim());
				PapMap.put("Diamonds", DataList.get(i).get("Diamonds")
						.toString().trim());
				PapMap.put("Join", DataList.get(i).get("Join").toString().trim());
				PapMap.put("FySex", DataList.get(i).get("FySex").toString()
						.trim());
				PapMap.put("AddTime", DataList.get(i).get("AddTime")
						.toString().trim());
				PapMap.put("EndTime", DataList.get(i).get("EndTime")
						.toString().trim());
				PapMap.put("Status", DataList.get(i).get("Status").toString()
						.trim());
				PapMap.put("MemberNo", DataList.get(i).get("MemberNo")
						.toString().trim());
				PapMap.put("NickName", DataList.get(i).get("NickName")
						.toString().trim());
				PapMap.put("Sex", DataList.get(i).get("Sex").toString().trim());
				PapMap.put("DiamondLetter", DataList.get(i)
						.get("DiamondLetter").toString().trim());
				PapMap.put("LargePhoto", DataList.get(i).get("LargePhoto")
						.toString().trim());
				PapMap.put("BirthYear", DataList.get(i).get("BirthYear")
						.toString().trim());
				PapMap.put("Height", DataList.get(i).get("Height").toString()
						.trim());
				PapMap.put("Earning", DataList.get(i).get("Earning")
						.toString().trim());
				PapMap.put("Province", DataList.get(i).get("Province")
						.toString().trim());
				PapMap.put("VipLevel", DataList.get(i).get("VipLevel")
						.toString().trim());
				PapMap.put("PicList", DataList.get(i).get("PicList")
						.toString().trim());
				PapMap.put("JoinStr", DataList.get(i).get("JoinStr")
						.toString().trim());
				PapMap.put("TagName", DataList.get(i).get("TagName")
						.toString().trim());
				PapMap.put("TagZs", DataList.get(i).get("TagZs").toString()
						.trim());
				Hmap.add(PapMap);
			}
			return Hmap;
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), EnjoyDetail.this);
		}
		return Hmap;
	}

	// 更新其他约会列表中的中奖数据
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void UpdateWinnerData(String WinnerData) {
		// Same six-list search as UpdateJoinData, replacing the matching row's Winner text through
		// HmapWinner and setting IsRefresh on each class whose list changed.
		try {
			if (Enjoy.ListItems != null && Enjoy.ListItems.size() > 0) {
				ArrayList TempList = Enjoy.ListItems;
				int Index = -1;
				for (int i = 0; i < TempList.size(); i++) {
					if (SyID.equals(((HashMap) TempList.get(i)).get("SyID")
							.toString().trim())) {
						Index = i;
						break;
					}
				}
				if (Index >= 0) {
					ArrayList<HashMap<String, Object>> Hmap = HmapWinner(Index,
							TempList, WinnerData);
					if (Hmap.size() > 0) {
						Enjoy.ListItems = Hmap;
						Enjoy.IsRefresh = true;
					}
				}
			}
			if (Reward.ListItems != null && Reward.ListItems.size() > 0) {
				ArrayList TempList = Reward.ListItems;
				int Index = -1;
				for (int i = 0; i < TempList.size(); i++) {
					if (SyID.equals(((HashMap) TempList.get(i)).get("SyID")
							.toString().trim())) {
						Index = i;
						break;
					}
				}
				if (Index >= 0) {
					ArrayList<HashMap<String, Object>> Hmap = HmapWinner(Index,
							TempList, WinnerData);
					if (Hmap.size() > 0) {
						Reward.ListItems = Hmap;
						Reward.IsRefresh = true;
					}
				}
			}
			if (SeekReward.ListItems != null && SeekReward.ListItems.size() > 0) {
				ArrayList TempList = SeekReward.ListItems;
				int Index = -1;
				for (int i = 0; i < TempList.size(); i++) {
					if (SyID.equals(((HashMap) TempList.get(i)).get("SyID")
							.toString().trim())) {
						Index = i;
						break;
					}
				}
				if (Index >= 0) {
					ArrayList<HashMap<String, Object>> Hmap = HmapWinner(Index,
							TempList, WinnerData);
					if (Hmap.size() > 0) {
						SeekReward.ListItems = Hmap;
						SeekReward.IsRefresh = true;
					}
				}
			}
			if (RewardJoin.ListItems != null && RewardJoin.ListItems.size() > 0) {
				ArrayList TempList = RewardJoin.ListItems;
				int Index = -1;
				for (int i = 0; i < TempList.size(); i++) {
					if (SyID.equals(((HashMap) TempList.get(i)).get("SyID")
							.toString().trim())) {
						Index = i;
						break;
					}
				}
				if (Index >= 0) {
					ArrayList<HashMap<String, Object>> Hmap = HmapWinner(Index,
							TempList, WinnerData);
					if (Hmap.size() > 0) {
						RewardJoin.ListItems = Hmap;
						RewardJoin.IsRefresh = true;
					}
				}
			}
			if (MyEnjoy.ListItems != null && MyEnjoy.ListItems.size() > 0) {
				ArrayList TempList = MyEnjoy.ListItems;
				int Index = -1;
				for (int i = 0; i < TempList.size(); i++) {
					if (SyID.equals(((HashMap) TempList.get(i)).get("SyID")
							.toString().trim())) {
						Index = i;
						break;
					}
				}
				if (Index >= 0) {
					ArrayList<HashMap<String, Object>> Hmap = HmapWinner(Index,
							TempList, WinnerData);
					if (Hmap.size() > 0) {
						MyEnjoy.ListItems = Hmap;
						MyEnjoy.IsRefresh = true;
					}
				}
			}
			if (MyEnjoyJoin.ListItems != null && MyEnjoyJoin.ListItems.size() > 0) {
				ArrayList TempList = MyEnjoyJoin.ListItems;
				int Index = -1;
				for (int i = 0; i < TempList.size(); i++) {
					if (SyID.equals(((HashMap) TempList.get(i)).get("SyID")
							.toString().trim())) {
						Index = i;
						break;
					}
				}
				if (Index >= 0) {
					ArrayList<HashMap<String, Object>> Hmap = HmapWinner(Index,
							TempList, WinnerData);
					if (Hmap.size() > 0) {
						MyEnjoyJoin.ListItems = Hmap;
						MyEnjoyJoin.IsRefresh = true;
					}
				}
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), EnjoyDetail.this);
		}
	}

	/**
	 * Exists only to send code 0 from another thread, so the overlay is shown by the handler on
	 * the main thread.
	 */
	class LoadingThread extends Thread {
		@Override
		public void run() {
			try {
				Message m = new Message();
				m.what = 0; // 启动loading
				messageHandler.sendMessage(m);
			} catch (Exception e) {
				errorHandler.report(e.toString().trim(), EnjoyDetail.this);
			}
		}
	}

	// 读取线程
	class ReadDataThread extends Thread {
		@Override
		public void run() {
			// The read runs off the main thread; everything it does is handed back through
			// messageHandler.
			try {
				ReadData();
			} catch (Exception e) {
				errorHandler.report(e.toString().trim(), EnjoyDetail.this);
			}
			// The thread was created without a Runnable, so super.run() does nothing here.
			super.run();
		}
	}

	// 读取线程
	class ReadDetailThread extends Thread {
		@Override
		public void run() {
			try {
				ReadDetail();
			} catch (Exception e) {
				errorHandler.report(e.toString().trim(), EnjoyDetail.this);
			}
			super.run();
		}
	}

	// 读取线程
	class ReadJoinListThread extends Thread {
		@Override
		public void run() {
			try {
				ReadJoinListData();
			} catch (Exception e) {
				errorHandler.report(e.toString().trim(), EnjoyDetail.this);
			}
			super.run();
		}
	}

	/**
	 * Captures the post values at click time, so the request uses them even if the fields change
	 * before it runs.
	 */
	class SignUpThread extends Thread {
		String Em_SyID = "";
		int Em_Position = 0;
		String Em_GetType = "";
		String Em_GetDiamonds = "";
		String Em_GetSex = "";

		public SignUpThread(String SyID, int Position, String GetType,
				String GetDiamonds, String GetSex) {
			Em_SyID = SyID;
			Em_Position = Position;
			Em_GetType = GetType;
			Em_GetDiamonds = GetDiamonds;
			Em_GetSex = GetSex;
		}

		@Override
		public void run() {
			try {
				SignUp(Em_SyID, Em_Position, Em_GetType, Em_GetDiamonds,
						Em_GetSex);
			} catch (Exception e) {
				errorHandler.report(e.toString().trim(), EnjoyDetail.this);
			}
			super.run();
		}
	}

	/**
	 * Carries the chosen joiner's fields into Winner on a background thread, in the same way as
	 * SignUpThread.
	 */
	class WinnerThread extends Thread {
		String Em_MemberNo = "";
		String Em_NickName = "";
		String Em_Sex = "";
		String Em_SyID = "";
		String Em_SefID = "";

		public WinnerThread(String MemberNo, String NickName, String Sex,
				String SyID, String SefID) {
			Em_MemberNo = MemberNo;
			Em_NickName = NickName;
			Em_Sex = Sex;
			Em_SyID = SyID;
			Em_SefID = SefID;
		}

		@Override
		public void run() {
			try {
				Winner(Em_MemberNo, Em_NickName, Em_Sex, Em_SyID, Em_SefID);
			} catch (Exception e) {
				errorHandler.report(e.toString().trim(), EnjoyDetail.this);
			}
			super.run();
		}
	}

	/**
	 * Only RESULT_OK answers are handled; any other result leaves the screen as it is.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Request 100 comes from the low-balance alert of message 8. On OK it reads the joiner
			// at WinnerPos, shows the overlay and submits that joiner as winner.
			if (requestCode == 100) {
				String ListMemberNo = ListItems.get(EnjoyDetail.WinnerPos)
						.get("MemberNo").toString().trim();
				String ListNickName = ListItems.get(EnjoyDetail.WinnerPos)
						.get("NickName").toString().trim();
				String ListSex = ListItems.get(EnjoyDetail.WinnerPos)
						.get("Sex").toString().trim();
				String ListSefID = ListItems.get(EnjoyDetail.WinnerPos)
						.get("SefID").toString().trim();

				LoadingThread Load = new LoadingThread();
				Load.start();

				WinnerThread WinThread = new WinnerThread(ListMemberNo,
						ListNickName, ListSex, SyID, ListSefID);
				WinThread.start();
			} else if (requestCode == 101) {
				// 验证手机号码
				Intent GetIntent = new Intent();
				// Request 101 comes from the unverified-phone alert; OK opens ApproveMobile.
				GetIntent.setClass(this, ApproveMobile.class);
				startActivity(GetIntent);
			} else if (requestCode == 102) {
				// 头像信息审核未通过
				Bitmap bitmap = null;
				// Request 102 comes from the head-review alert. The viewer's cached head image is
				// decoded from a name built from their member number.
				bitmap = BitmapUtil.decodeFile(app.GetRootFilePath()
						+ app.GetFilePath() + app.GetImage()
						+ userInfo.getMemberNo() + "_0001.jpg");
				// The bitmap serves only as a check that the file exists. If it decoded,
				// UpLoadHeadImageService is started and the bitmap is recycled.
				if (bitmap != null) {
					// 上传头像信息
					Intent GetIntent = new Intent(this,
							UpLoadHeadImageService.class);
					startService(GetIntent);
					// 检测是否可回收
					if (bitmap != null && !bitmap.isRecycled()) {
						// 回收
						bitmap.recycle();
						System.gc();
					}
				}
				// 提示再次审核
				Intent GetIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("StyleID", "2");
				bundle.putString("StyleString", "头像须审核通过才能报名约会\n如已上传，请耐心等待\n加客服微信kefu0001，加快审核");
				GetIntent.putExtras(bundle);
				GetIntent.setClass(this, Alert.class);
				// A fixed alert then explains that the image must pass review, and this screen
				// closes whether or not an upload started.
				startActivity(GetIntent);
				// 关闭约会详情列表
				finish();
			}
		}
	}

	// 按返回键触发
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and returns true. Other keys, and Back if finish() throws, get
		// the default handling.
		try {
			// Back closes the screen and returns true. Other keys, and Back if finish() throws,
			// get the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK) { // 框架关闭
				finish();
				return true;
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), EnjoyDetail.this);
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
