/*
 * Shows a paged feed of member posts that are cached in a local SocialDataStore and fetched again
 * from the server no more than about once every five minutes. onCreateView builds the views, then
 * calls StartThread, which compares the stored first-use and last-fetch timestamps with the clock
 * and either clears the list and fetches on worker threads or pages rows from the cache. Worker
 * threads only post numbered messages to the handler Hl, which parses their JSON on the main
 * thread, saves feed or channel rows to the store and calls Paging to fill the shared static
 * ListItems. The static cursors MaxHotTime and MaxHotTime_up carry paging positions from one fetch
 * to the next request, while IsFirst, IsRefresh, IsPull and IsSetting decide which branch later
 * calls take. A web view in the list header can open ad and purchase screens through a JavaScript
 * bridge.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.MoodAdapter;
import air.zhiji.app.control.MoodVisitorAdapter;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.model.PrefStore;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.SocialDataStore;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;
import air.zhiji.app.widget.HorizontalListView;
import air.zhiji.app.widget.PopMenu;
import air.zhiji.app.widget.SelectCountry;
import air.zhiji.app.widget.XListView;
import air.zhiji.app.widget.XListViewFooter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Serves both the list's load-more callback and the pull-to-refresh layout's callback; the list's
 * own pull-down header is turned off in InitView, so pull-down always arrives through
 * onRefreshStarted.
 */
public class Mood extends Fragment implements XListView.IXListViewListener, OnRefreshListener{
	/**
	 * Host activity, kept static so the static memberCertification can start activities from it;
	 * set in onCreateView.
	 */
	private static Context Acontext;
	/**
	 * Set in onCreateView, so getInstance returns null until the first view has been created.
	 */
	private static Mood mInstance = null;
	private XListView LvData;
	private UserPreferences userInfo;
	private PrefStore spinnerPrefs;
	private PublicFun publicFun = null;
	private ErrorReporter errorReporter = new ErrorReporter();
	
	// 列表框变量
	private PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * Rebuilt by BindingListView on every bind except a load-more append, which only notifies it.
	 */
	public static MoodAdapter MAdapter;
	private ImageView IvLoading;
	private RelativeLayout RlLoading;
	private TextView TvText;
	/**
	 * Rows the list shows; Paging clears it for page 0, and StartThread clears it before a network
	 * reload.
	 */
	public static ArrayList<HashMap<String,Object>> ListItems = new ArrayList<HashMap<String,Object>>();
	// 变量声明
	private String IsTure = "2";
	/**
	 * Cursor sent as max_hot_time: the px_feed_id of the last item of a fetch when the server
	 * reports a next page; "0" means start from the top.
	 */
	private static String MaxHotTime = "0";
	/**
	 * Cursor sent as max_hot_time_up: the px_feed_id of the first item of a fetch when the server
	 * reports newer items.
	 */
	private static String MaxHotTime_up = "0";
	/**
	 * 0 for a first or fresh showing, 1 for a pull-down, 2 for load-more; StartThread and
	 * BindingListView branch on it.
	 */
	private int IsFirst = 0;
	/**
	 * 0 makes the channel reply go to message 9 (saved quietly); the release button sets 1 so the
	 * reply goes to message 10, which also hides the loading tip.
	 */
	private int IsDT = 0;
	private String TipMsg = "";
	/**
	 * Zero-based page of 10 cached rows that Paging reads.
	 */
	private int Page = 0; // 第几页
	/**
	 * "1" when the last fetch reported newer items; read from the reply state by ReadData.
	 */
	private String update = "0";// 是否有新的
	/**
	 * "1" when the last fetch reported a further page.
	 */
	private String update1 = "0";// 是否有下一页
	/**
	 * Set after the search area changes; makes StartThread reset both cursors to "0" and stops the
	 * countdowns.
	 */
	public static Boolean IsSetting = false;
	/**
	 * Whether the next pull-down resets Page to 0; true only once the cache has run out or the
	 * five-minute wait is over.
	 */
	private Boolean IsRefresh= true;
	public static Boolean IsDisplayHeadTime = false;
	public static Boolean IsDisplayFootTime = false;
	/**
	 * False while the cache is exhausted and the wait is running; load-more then shows the
	 * countdown instead of loading.
	 */
	private Boolean IsPull = true;
	// json变量
	private JSONArray JsonInfoArray;
	// 频道变量
	public static ImageButton IbRelease;
	/**
	 * Channel rows read from the store; their order matches the popMenu items, so a menu position
	 * indexes this list.
	 */
	public static ArrayList<HashMap<String, Object>> DTListItems = new ArrayList<HashMap<String,Object>>();
	/**
	 * Written by the channel worker thread before it posts message 9 or 10, then read by the
	 * handler on the main thread.
	 */
	private JSONArray JsonDongTaiArray;
	private PopMenu popMenu;
	/**
	 * Overlay shown while the channel menu is open.
	 */
	public static RelativeLayout alllayout;
	/**
	 * t_content array of the feed item being parsed in message 4.
	 */
	private JSONArray JsonContentArray;
	// 广告
	private View WebViewLayout;
	/**
	 * Ad page shown as the list header until the visitor strip first appears.
	 */
	private WebView WvAd;
	// 访客列表变量
	public static ArrayList<HashMap<String,Object>>  ArrayVisitor = new ArrayList<HashMap<String,Object>>();
	/**
	 * Horizontal strip that shows ArrayVisitor through VisitorAdapter.
	 */
	private HorizontalListView HlvVisitor;
	private TextView TvVisitTips;
	/**
	 * Created on the first message 6 and only notified after that.
	 */
	private MoodVisitorAdapter VisitorAdapter;
	private LinearLayout VisitLayout;
	/**
	 * Search bar that the scroll listener slides away and back.
	 */
	private RelativeLayout HeadLayout;
	// 搜索条件变量
	private TextView Location;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Builds the fragment's view tree from R.layout.mood; InitView then looks its parts up by
		// id.
		View view = inflater.inflate(R.layout.mood, container, false);
		// Stored before anything else runs, because every later step and the static
		// memberCertification use it.
		Acontext = getActivity();
		// Registers the host activity in the shared ActivityStack.
		ActivityStack.getInstance().addActivity((Activity) Acontext);
		mInstance = this;
		// InitView must run before StartThread, because it creates userInfo and publicFun and sets
		// the IsFirst value that StartThread reads.
		InitView(view);
		StartThread();
		return view;
	}

	@Override
	public void onRefresh() {

	}

	/**
	 * Lets code outside the fragment reach the live instance; returns null until onCreateView has
	 * run.
	 */
	public static Mood getInstance(){
		return mInstance;
	}

	@Override
	public void onLoadMore() {
		// Either starts the load-more chain or, while the cache is empty and the wait is running,
		// refreshes the countdown text.
		try {
			IsSetting = false;
			// IsPull is false only after Paging found no rows and started the countdown; the
			// spinner is stopped and CaluTime1 starts a new per-second countdown.
			if(!IsPull){
				mPullToRefreshLayout.setRefreshComplete();
				CaluTime1();
			}else{
				// Advancing Page and setting IsFirst to 2 makes StartThread page from the cache
				// and BindingListView append to the existing adapter.
				Page++;
				IsFirst = 2;
				StartThread();
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Acontext);
		}

	}

	@Override
	public void onRefreshStarted(View view) {
		try {
			// The empty background step only defers the work to onPostExecute, which runs on the
			// main thread after the gesture callback has returned.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					return (null);
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// Page returns to 0 only when IsRefresh allows it; otherwise the current page
					// is kept.
					if(IsRefresh){
						Page = 0;
					}
					// With IsFirst 1, a pull-down within five minutes of the last fetch makes
					// StartThread run CaluTime instead of paging.
					IsFirst = 1;
					StartThread();
					mPullToRefreshLayout.setRefreshComplete();
				}
			}.execute();
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Acontext);
		}

	}
	
	// 初始化组件
	private void InitView(View view){
		try {
			// Saved user profile and search settings, read under the "UserInfo" name.
			userInfo = new UserPreferences(Acontext, "UserInfo");	
			publicFun = new PublicFun(Acontext);
			((Activity) Acontext).getWindow().setSoftInputMode(                
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
			mPullToRefreshLayout = (PullToRefreshLayout)view.findViewById(R.id.ptr_layout);
			// Every child of the layout can start a pull, and the gesture is reported to
			// onRefreshStarted.
			ActionBarPullToRefresh.from((Activity) Acontext).allChildrenArePullable().listener(this).setup(mPullToRefreshLayout);
			LvData = (XListView) view.findViewById(R.id.LvData);
			// 提示组件
			RlLoading = (RelativeLayout)view.findViewById(R.id.RlLoading);
			IvLoading = (ImageView)view.findViewById(R.id.IvLoading);
			TvText = (TextView)view.findViewById(R.id.TvText);
			// 频道组件
			IbRelease = (ImageButton) view.findViewById(R.id.IbRelease);
			// 头部搜索组件
			HeadLayout = (RelativeLayout)view.findViewById(R.id.HeadLayout);
			Location = (TextView)view.findViewById(R.id.Location);
			// 访客列表
			HlvVisitor = (HorizontalListView)view.findViewById(R.id.HlvVisitor);
			TvVisitTips = (TextView)view.findViewById(R.id.TvVisitTips);
			VisitLayout = (LinearLayout)view.findViewById(R.id.VisitLayout);
			// 初始化页面内容
			Location.setText(userInfo.getSearchProvince());
			Location.setOnClickListener(LocalOnClick);
			// 覆盖层组件
			popMenu = new PopMenu(Acontext);
			alllayout = (RelativeLayout)view.findViewById(R.id.alllayout);
			// 广告控件
			WebViewLayout = LayoutInflater.from(Acontext).inflate(R.layout.indexad, null);
			WvAd = (WebView)WebViewLayout.findViewById(R.id.WvAd);
			// JavaScript must be on so the ad page can call RunJavaScript through the "myjs"
			// bridge.
			WvAd.getSettings().setJavaScriptEnabled(true);
			WvAd.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			WvAd.setWebViewClient(new WebViewClient() {
				// Returning true keeps taps on links inside the ad from loading in place; the page
				// goes elsewhere only through the bridge.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return true;
				}

				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}

				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// On a load error the bundled jiazai.html page is loaded in its place.
					view.loadUrl("file:///android_asset/jiazai.html");
				}
			});
			// The query carries the member number, sex and app type so the server can pick the ad.
			WvAd.loadUrl("https://app.datingsite.example/mobile-web/ad/titleshow?member_no=" + userInfo.getMemberNo() + "&sex="+ userInfo.getSex() +"&app_type=2");
			WvAd.addJavascriptInterface(new RunJavaScript(),"myjs");
			WvAd.setBackgroundColor(Color.parseColor("#eeeeee"));
			// The ad becomes the list header; message 6 removes it when the visitor strip is first
			// shown.
			LvData.SetHeadAd(WebViewLayout);
			// 没有数据显示
			View moodempty = LayoutInflater.from(Acontext).inflate(R.layout.moodempty, null);
			LvData.setEmptyView(moodempty);
			// 列表框组件
			LvData.setXListViewListener(this);
			LvData.setPullLoadEnable(true);
			// List pull-down is off because the pull-to-refresh layout handles that gesture.
			LvData.setPullRefreshEnable(false);
			// Hides the search bar when a fling moves toward later rows and shows it on a fling
			// back or at the top. Example: lastPosition 3 and firstVisibleItem 5 during a fling
			// hide it; any move back to row 0 shows it.
			LvData.setOnScrollListener(new AbsListView.OnScrollListener() {
				private int lastPosition = 0;
				private int state = 0;
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Any scroll-state change takes focus to the list and hides the keyboard.
					LvData.requestFocus();
					publicFun.HiddenKeyboard(LvData);
					state = scrollState;
					// Restores the default footer hint if it was left empty.
					if(XListViewFooter.mHintView.getText().equals("")){
						XListViewFooter.mHintView.setText("查看更多");
					}
				}
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if(firstVisibleItem == 0){
						if(HeadLayout.getVisibility() != View.VISIBLE){
							Animation animation = AnimationUtils.loadAnimation(Acontext,R.anim.indexlistviewheadlayouttoptodown);
							HeadLayout.startAnimation(animation);
							HeadLayout.setVisibility(View.VISIBLE);
						}
					}
					if(firstVisibleItem > 0){
						if(firstVisibleItem > lastPosition && state == SCROLL_STATE_FLING){
							if(HeadLayout.getVisibility() != View.GONE){
								Animation animation = AnimationUtils.loadAnimation(Acontext,R.anim.indexlistviewheadlayoutdowntotop);
								HeadLayout.startAnimation(animation);
								HeadLayout.setVisibility(View.GONE);
							}
						}
						if(firstVisibleItem < lastPosition && state == SCROLL_STATE_FLING){
							if(HeadLayout.getVisibility() != View.VISIBLE){
								Animation animation = AnimationUtils.loadAnimation(Acontext,R.anim.indexlistviewheadlayouttoptodown);
								HeadLayout.startAnimation(animation);
								HeadLayout.setVisibility(View.VISIBLE);
							}
						}
					}
					lastPosition = firstVisibleItem;
				}
			});
			// 频道按钮组件
			IbRelease.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads cached channels; if there are any, it fills the menu in list order,
					// otherwise it fetches them with the loading tip shown.
					SocialDataStore sdata = new SocialDataStore(Acontext);
					// Empties the previous list object before the reference is replaced with the
					// query result.
					DTListItems.clear();
					DTListItems = sdata.queryDtbtList("");
					popMenu.delItems();
					if(DTListItems.size() > 0){
						for (int i = 0; i < DTListItems.size(); i++) {
							// Menu labels come from T_ad, added in list order so that menu
							// position i matches DTListItems entry i.
							popMenu.addItem(DTListItems.get(i).get("T_ad").toString());
						}
						popMenu.setOnItemClickListener(popmenuItemClickListener);
						popMenu.showAsDropDown(v,0);
						alllayout.setVisibility(View.VISIBLE);
						IbRelease.setBackgroundResource(R.drawable.btn_nav_cancel);
					}else{
						// Makes the channel reply go to message 10, which hides the loading tip
						// that LoadingTipThread shows.
						IsDT = 1;
						new LoadingTipThread().start();
						new ReadTopicThread().start();
					}
				}
			});
			// 计算连续使用时间
			String times = String.valueOf(System.currentTimeMillis());
			if (userInfo.getUseFirst().equals("") && userInfo.getUseInterval().equals("")) {
				IsFirst = 0;
			} else {
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
				// Both timestamps are cut to yyyy-MM-dd and parsed again, so tmpdays is positive
				// only when the calendar day has changed, whatever the time of day.
				Date d1 = sf.parse(publicFun.TimestampToStr(userInfo.getUseFirst(), "yyyy-MM-dd"));
				Date d2 = sf.parse(publicFun.TimestampToStr(times, "yyyy-MM-dd"));
				long tmpdays = d2.getTime() - d1.getTime();
				if (tmpdays > 0) {
					IsFirst = 0;
				} else {
					if ((Long.valueOf(times) - Long.valueOf(userInfo.getUseInterval())) > (5 * 60 * 1000)) {
						IsFirst = 1;
					} else if ((Long.valueOf(times) - Long.valueOf(userInfo.getUseInterval())) < (5 * 60 * 1000)) {
						IsFirst = 0;
					}
				}
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Acontext);
		}
	}

	// 绑定列表框数据
	private void BindingListView() {
		try {
			// A load-more keeps the adapter and scroll position; every other bind makes a new
			// adapter over ListItems and jumps to the first row.
			if (IsFirst == 2) {
				MAdapter.notifyDataSetChanged();
			} else {
				MAdapter = new MoodAdapter(Acontext,LvData, ListItems);
				LvData.setAdapter(MAdapter);
				LvData.setSelection(0);
			}
			// Stops the pull-to-refresh spinner whichever branch ran.
			mPullToRefreshLayout.setRefreshComplete();
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Acontext);
		}
	}
	
	// 下载数据并延迟5分钟
	private void StartThread() {
		try {
			String times = String.valueOf(System.currentTimeMillis());
			// Reads one cached row newest-first (same argument order as in Paging: offset, order,
			// count) and restores the cursors saved with it, unless the area has just changed.
			if (IsFirst != 0) {
				ArrayList<HashMap<String, Object>> listItem = new SocialDataStore(Acontext).queryFeeds("","0","ID Desc","1");
				if (listItem.size() > 0) {
					if(IsSetting == false){
						MaxHotTime = listItem.get(0).get("MaxHotTime").toString().trim();
						MaxHotTime_up = listItem.get(0).get("MaxHotTime_up").toString().trim();						
					}else{
						MaxHotTime = "0";
						MaxHotTime_up = "0";	
					}
				} else {
					MaxHotTime = "0";
					MaxHotTime_up = "0";
				}
			}else{
				MaxHotTime = "0";
				MaxHotTime_up = "0";
			}
			// No stored timestamps means first use: cursors reset, now stored as both first use
			// and last fetch, list cleared, then the feed fetch starts and the channel fetch
			// follows 500 ms later through Hl.
			if (userInfo.getUseFirst().equals("") && userInfo.getUseInterval().equals("")) {
				IsTure = "1";
				MaxHotTime = "0";
				MaxHotTime_up = "0";
				userInfo.setUseFirst(times);
				userInfo.setUseInterval(times);
				ListItems.clear();
				new LoadingTipThread().start();
				new ReadDataThread().start();
				Runnable r = new Runnable() {
					@Override
					public void run() {
						new ReadTopicThread().start();
					}
				};
				Hl.postDelayed(r, 500);
				IsRefresh = false;
			} else {
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
				Date d1 = sf.parse(publicFun.TimestampToStr(userInfo.getUseFirst(), "yyyy-MM-dd"));
				Date d2 = sf.parse(publicFun.TimestampToStr(times, "yyyy-MM-dd"));
				long tmpdays = d2.getTime() - d1.getTime();
				// A new calendar day triggers the same full reload and restarts the first-use day.
				if (tmpdays > 0) {
					IsTure = "1";
					MaxHotTime = "0";
					MaxHotTime_up = "0";
					userInfo.setUseFirst(times);
					userInfo.setUseInterval(times);
					ListItems.clear();
					new LoadingTipThread().start();
					new ReadDataThread().start();
					Runnable r = new Runnable() {
						@Override
						public void run() {
							new ReadTopicThread().start();
						}
					};
					Hl.postDelayed(r, 500);
					IsRefresh = false;
				} else {
					// More than five minutes since the last fetch: only the feed is fetched again,
					// with the cursors restored above, and the first-use day is kept.
					if ((Long.valueOf(times) - Long.valueOf(userInfo.getUseInterval())) > (5 * 60 * 1000)) {
						userInfo.setUseInterval(times);
						ListItems.clear();
						new LoadingTipThread().start();
						new ReadDataThread().start();
						IsRefresh = false;
					} else if ((Long.valueOf(times) - Long.valueOf(userInfo.getUseInterval())) < (5 * 60 * 1000)) {
						if(IsFirst == 0 || IsFirst == 2){
							Paging();
						}else{
							CaluTime();
						}
						IsRefresh = false;			
					}
				}
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Acontext);
		}
	}

	// 计算时间
	private void CaluTime() {
		try {
			// Ticks once per second through Hl while waittime = 300000 − (now − last fetch) stays
			// positive. Example: a fetch 120000 ms ago leaves 180000 ms. When it reaches zero,
			// IsRefresh becomes true so the next pull-down starts again at page 0. With no stored
			// fetch time it does nothing.
			if(IsSetting == false){
				if (!userInfo.getUseInterval().equals("")) {
					long waittime = (5 * 60 * 1000)- (Long.valueOf(String.valueOf(System.currentTimeMillis())) - Long.valueOf(userInfo.getUseInterval()));
					if (waittime > 0) {
						Runnable r = new Runnable() {
							@Override
							public void run() {
								CaluTime();
							}
						};
						Hl.postDelayed(r, 1000);
						IsRefresh = false;	
					} else {
						IsRefresh = true;
					}
				}
			}else{
				IsRefresh = false;
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Acontext);
		}
	}
	
	// 计算时间 并显示按钮提示句子
	private void CaluTime1() {
		try {
			if(IsSetting == false){
				if (!userInfo.getUseInterval().equals("")) {
					// Same countdown as CaluTime, but each tick also posts message 7 to rewrite
					// the footer text and keeps IsPull false so load-more only refreshes the text.
					long waittime = (5 * 60 * 1000)- (Long.valueOf(String.valueOf(System.currentTimeMillis())) - Long.valueOf(userInfo.getUseInterval()));
					if (waittime > 0) {
						Message message = new Message();
						message.what = 7;
						Hl.sendMessage(message);
						Runnable r = new Runnable() {
							@Override
							public void run() {
								CaluTime1();
							}
						};
						Hl.postDelayed(r, 1000);
						IsRefresh = false;
						IsPull = false;
					} else {
						// When the wait is over, IsPull and the default "查看更多" footer hint come
						// back, and the next load-more pages again.
						IsRefresh = true;
						IsPull = true;
						XListViewFooter.mHintView.setText("查看更多");
					}
				}
			}else{
				// After an area change the countdown stops at once and load-more is re-enabled.
				IsRefresh = false;
				IsPull = true;
				XListViewFooter.mHintView.setText("查看更多");
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Acontext);
		}
	}	
	
	/////////////////////////////////////////////////////////////////
	//// 对界面进行刷新操作
	/////////////////////////////////////////////////////////////////
	@SuppressLint("HandlerLeak")
	public Handler Hl = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {
					TipMsg = Acontext.getString(R.string.SendIngRead);
					LoadingTip(true, TipMsg);
				} else if (msg.what == 1) {
					LoadingTip(false, "");
				} else if (msg.what == 2) {
					LoadingTip(false, "");
				}else if(msg.what == 3){
					LoadingTip(false, "");
					Page = 0;
					Paging();
				}else if (msg.what == 4) {
					SocialDataStore sdata = new SocialDataStore(Acontext);
					sdata.countFeeds("");
					// Load-more stays blocked and Page is reset until Paging finds the new rows
					// and sets IsPull true again.
					IsPull = false;
					Page = 0;
					try {
						// Cursors are taken from the ends of the new array. Example: px_feed_id
						// values 90, 85, 80 with both flags "1" give MaxHotTime_up "90" and
						// MaxHotTime "80".
						if(update.equals("1")){
							MaxHotTime_up = ((JSONObject) JsonInfoArray.opt(0)).getString("px_feed_id").toString().trim();
						}
						if(update1.equals("1")){
							MaxHotTime = ((JSONObject) JsonInfoArray.opt(JsonInfoArray.length() - 1)).getString("px_feed_id").toString().trim();
						}
						for (int i = 0; i < JsonInfoArray.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							HashMap<String, Object> DataMap = new HashMap<String, Object>();
							JSONObject jo = (JSONObject) JsonInfoArray.opt(i);
							map.put("FeedID", jo.getString("feed_id").toString().trim());
							map.put("PxFeedID", jo.getString("px_feed_id").toString().trim());
							map.put("MemberNo", jo.getString("member_no").toString().trim());
							map.put("NickName", jo.getString("login_name").toString().trim());
							map.put("VipLevel", jo.getString("vip_level").toString().trim());
							map.put("DiamondLetter", jo.getString("is_diamond_mess").toString().trim());
							map.put("IsDiamondLetter", jo.getString("is_ordinary").toString().trim());
							map.put("Sex", jo.getString("sex").toString().trim());
							map.put("Height", jo.getString("height").toString().trim());
							map.put("Province", jo.getString("province_name").toString().trim());
							map.put("Earning", jo.getString("earning").toString().trim());
							map.put("DefaultPhoto", jo.getString("default_photo_full").toString().trim());
							map.put("BirthYear", jo.getString("birth_year").toString().trim());
							map.put("Praises", jo.getString("cur_praises").toString().trim());
							map.put("IsPraises", jo.getString("is_praise").toString().trim());
							map.put("Ttype", jo.getString("t_type").toString().trim());
							map.put("IsReadCertification", jo.getString("is_real_certification").toString().trim());
							map.put("HighLight",jo.getString("archives_title").toString().trim());
							map.put("WxSeeType", jo.getString("wx_see_type").toString().trim());
							map.put("SeeType", jo.getString("see_type").toString().trim());
							map.put("Qstatus", jo.getString("q_status").toString().trim());
							map.put("Qq", jo.getString("qq_no").toString().trim());
							map.put("Wx", jo.getString("msn").toString().trim());
							// Each saved row carries the cursors of this fetch, which is how
							// StartThread restores them from the newest cached row.
							map.put("MaxHotTime", MaxHotTime);
							map.put("MaxHotTime_up", MaxHotTime_up);
							JsonContentArray = jo.getJSONArray("t_content");// 内容标签
							if (JsonContentArray.length() > 0) {
								// Every element writes the same keys, so the last t_content
								// element's values are kept; PicList is kept only when that
								// element's type is "1".
								for (int j = 0; j < JsonContentArray.length(); j++) {
									JSONObject jo1 = (JSONObject) JsonContentArray.opt(j);
									map.put("Mood", jo1.getString("mood").toString().trim());
									map.put("Type", jo1.getString("type").toString().trim());
									map.put("Annex", jo1.getString("annex").toString().trim());
									if(jo1.getString("type").toString().trim().equals("1")){
										map.put("PicList",jo.getString("piclist").toString().trim());
									}else{
										map.put("PicList","");
									}
								}
							} else {
								map.put("Mood", "");
								map.put("Type", "");
								map.put("Annex", "");
								map.put("PicList", "");
							}
							JSONArray JsonTagArray = jo.getJSONArray("taglist"); // 标签
							// Tag names and counts are joined with "|" and the final separator is
							// cut. Example: tags A and B give "A|B".
							if (JsonTagArray.length() > 0) {
								String TagNameList = "";
								String TagZsList = "";
								for (int k = 0; k < JsonTagArray.length(); k++) {
									JSONObject jo2 = (JSONObject) JsonTagArray.opt(k);
									TagNameList = TagNameList + jo2.getString("tagname").toString().trim() + "|";
									TagZsList = TagZsList + jo2.getString("tagzs").toString().trim() + "|";
								}
								TagNameList = TagNameList.substring(0,TagNameList.length() - 1);
								TagZsList = TagZsList.substring(0,TagZsList.length() - 1);
								map.put("TagName", TagNameList);
								map.put("TagZs", TagZsList);
							} else {
								map.put("TagName", "");
								map.put("TagZs", "");
							}
							String FeedID = jo.getString("feed_id").toString().trim();
							// DataMap is the same map object, and it is handed to saveFeed.
							DataMap = map;
							sdata.saveFeed(DataMap);
						}
						// Reads page 0 back from the cache, so the list shows the stored rows and
						// not the raw JSON.
						Paging();
						LoadingTip(false, "");
					} catch (Exception ex) {
						errorReporter.report(ex.toString().trim(), Acontext);
					}
				}else if(msg.what == 5){
					LoadingTip(false, "");
				}else if(msg.what == 6){
					// The first message 6 shows the strip, removes the ad header and creates the
					// adapter; later ones only notify it.
					if(VisitorAdapter != null){
						VisitorAdapter.notifyDataSetChanged();
					}else{
						VisitLayout.setVisibility(View.VISIBLE);
						LvData.SetRemoveAd(WebViewLayout);
						VisitorAdapter = new MoodVisitorAdapter(Acontext,ArrayVisitor,HlvVisitor);
						HlvVisitor.setAdapter(VisitorAdapter);
					}
					// The tip text begins with the current visitor count.
					TvVisitTips.setText(ArrayVisitor.size() + "人最新看过你");
				}else if (msg.what == 7) {
					// Writes the remaining wait into the footer through GetMinSec, or restores the
					// default hint once the wait is over.
					if(!userInfo.getUseInterval().equals("")){
						long waittime = (5 * 60 * 1000)- (Long.valueOf(String.valueOf(System.currentTimeMillis())) -Long.valueOf(userInfo.getUseInterval()));
						if(waittime > 0){
							XListViewFooter.mHintView.setText("距离下一波推荐会员还有"+ publicFun.GetMinSec(waittime));
						}else{
							XListViewFooter.mHintView.setText("查看更多");
						}
					}
				}else if (msg.what == 9) {
					// Message 9 and message 10 save the same channel fields; only 10 hides the
					// loading tip afterwards, because a button tap started it.
					SocialDataStore msdata = new SocialDataStore(Acontext);
					msdata.countDtbtList("");
					for (int i = 0; i < JsonDongTaiArray.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject jo = (JSONObject) JsonDongTaiArray.opt(i);
						map.put("T_id", jo.getString("t_id").toString().trim());
						map.put("T_name", jo.getString("t_name").toString().trim());
						map.put("T_ad", jo.getString("t_ad").toString().trim());
						map.put("T_describe", jo.getString("t_describe").toString().trim());
						map.put("T_photo", jo.getString("t_photo").toString().trim());
						map.put("T_status", jo.getString("t_status").toString().trim());
						map.put("T_sex", jo.getString("t_sex").toString().trim());
						String T_id = jo.getString("t_id").toString().trim();
						msdata.saveDtbtItem(map);
					}
				}else if (msg.what == 10) {
					SocialDataStore msdata1 = new SocialDataStore(Acontext);
					msdata1.countDtbtList("");
					for (int i = 0; i < JsonDongTaiArray.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject jo = (JSONObject) JsonDongTaiArray.opt(i);
						map.put("T_id", jo.getString("t_id").toString().trim());
						map.put("T_name", jo.getString("t_name").toString().trim());
						map.put("T_ad", jo.getString("t_ad").toString().trim());
						map.put("T_describe", jo.getString("t_describe").toString().trim());
						map.put("T_photo", jo.getString("t_photo").toString().trim());
						map.put("T_status", jo.getString("t_status").toString().trim());
						map.put("T_sex", jo.getString("t_sex").toString().trim());
						String T_id = jo.getString("t_id").toString().trim();
						msdata1.saveDtbtItem(map);
					}
					LoadingTip(false, "");
				}
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), Acontext);
			}
		}
	};

	// 分页
	private void Paging() {
		try {
			SocialDataStore sdata = new SocialDataStore(Acontext);
			// Reads 10 cached rows in ascending order from offset Page * 10. Example: Page 2 reads
			// from offset "20".
			ArrayList<HashMap<String, Object>> ListItem = sdata.queryFeeds("",String.valueOf(Page * 10),"ID Asc",String.valueOf(10));
			if (ListItem.size() > 0) {
				// Page 0 replaces the list; later pages are appended.
				if (Page == 0) {
					ListItems.clear();
				}
				for (int i = 0; i < ListItem.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("FeedID", ListItem.get(i).get("FeedID").toString().trim());
					map.put("PxFeedID", ListItem.get(i).get("PxFeedID").toString().trim());
					map.put("MemberNo",ListItem.get(i).get("MemberNo").toString().trim());
					map.put("NickName", ListItem.get(i).get("NickName").toString().trim());
					map.put("VipLevel",ListItem.get(i).get("VipLevel").toString().trim());
					map.put("DiamondLetter",ListItem.get(i).get("DiamondLetter").toString().trim());
					map.put("IsDiamondLetter", ListItem.get(i).get("IsDiamondLetter").toString().trim());
					map.put("Sex", ListItem.get(i).get("Sex").toString().trim());
					map.put("Height", ListItem.get(i).get("Height").toString().trim());
					map.put("Province",ListItem.get(i).get("Province").toString().trim());
					map.put("Earning", ListItem.get(i).get("Earning").toString().trim());
					map.put("DefaultPhoto", ListItem.get(i).get("DefaultPhoto").toString().trim());
					map.put("BirthYear",ListItem.get(i).get("BirthYear").toString().trim());
					map.put("Praises",ListItem.get(i).get("Praises").toString().trim());
					map.put("IsPraises", ListItem.get(i).get("IsPraises").toString().trim());
					map.put("Ttype", ListItem.get(i).get("Ttype").toString().trim());
					map.put("Mood", ListItem.get(i).get("Mood").toString().trim());
					map.put("Type", ListItem.get(i).get("Type").toString().trim());
					map.put("Annex", ListItem.get(i).get("Annex").toString().trim());
					map.put("PicList", ListItem.get(i).get("PicList").toString().trim());
					map.put("TagName", ListItem.get(i).get("TagName").toString().trim());
					map.put("TagZs", ListItem.get(i).get("TagZs").toString().trim());
					map.put("IsReadCertification", ListItem.get(i).get("IsReadCertification").toString().trim());
					map.put("HighLight", ListItem.get(i).get("HighLight").toString().trim());
					map.put("WxSeeType", ListItem.get(i).get("WxSeeType").toString().trim());
					map.put("SeeType", ListItem.get(i).get("SeeType").toString().trim());
					map.put("Qstatus", ListItem.get(i).get("Qstatus").toString().trim());
					map.put("Qq", ListItem.get(i).get("Qq").toString().trim());
					map.put("Wx", ListItem.get(i).get("Wx").toString().trim());
					map.put("MaxHotTime", ListItem.get(i).get("MaxHotTime").toString().trim());
					map.put("MaxHotTime_up", ListItem.get(i).get("MaxHotTime_up").toString().trim());
					ListItems.add(map);
				}
				// Rows were found, so load-more stays enabled and the next pull-down keeps the
				// page.
				BindingListView();
				IsRefresh = false;	
				IsPull = true;
			}else{
				// The cache has no more rows: the next pull-down restarts at page 0, and load-more
				// shows the countdown that CaluTime1 starts here.
				IsRefresh = true;
				IsPull = false;
				mPullToRefreshLayout.setRefreshComplete();
				CaluTime1();
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Acontext);
		}
		// Runs after paging even if paging threw. Ad type "0" prompts only on a fresh reload, for
		// a profile whose getIsReal is "1" with getDailogNum above 0, using variant 2 for sex "2"
		// and variant 1 otherwise; types "1", "2" and "3" use variant 3 for everyone, sex "2" only
		// and sex "1" only.
		if(userInfo.getCertificationAdType().equals("0")){
			if(IsTure.equals("1") && userInfo.getIsReal().equals("1")){
				if(userInfo.getSex().equals("2")){
					if(userInfo.getDailogNum() > 0){
						memberCertification(2);
					}		
				}else{
					if(userInfo.getDailogNum() > 0){
						memberCertification(1);
					}
				}
			}
		}else{
			if(IsTure.equals("1")){
				if(userInfo.getCertificationAdType().equals("1")){
					memberCertification(3);
				}else if(userInfo.getCertificationAdType().equals("2")){
					if(userInfo.getSex().equals("2")){
						memberCertification(3);
					}
				}else if(userInfo.getCertificationAdType().equals("3")){
					if(userInfo.getSex().equals("1")){
						memberCertification(3);
					}
				}				
			}
		}
		// Cleared so that later paging without a fresh reload shows no prompt.
		IsTure= "2";
	}

	// 读取心动频道1
	final class ReadTopicThread extends Thread {
		@Override
		public void run() {
			try {
				ReadHuaTiData();
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), Acontext);
			}
			super.run();
		}
	}
	
	// 读取心动频道2
	private void ReadHuaTiData(){
		// Posts the user's sex and a signed member number. Replies "0" and "500" and state code
		// "0" all end as message 5; a non-empty data array ends as 9 or 10 depending on IsDT.
		String DtJsonData = "";
		try {
			Message message = new Message();
			UrlPara urlPara = new UrlPara();
			String URL = urlPara.getDongTaiXin();
			HttpRequester request = new HttpRequester(Acontext);
			// 把网络访问的代码放在这里
			ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("t_sex",userInfo.getSex()));
			param.add(new BasicNameValuePair("str", RequestSigner.sign(userInfo.getMemberNo())));
			DtJsonData = request.httpPost(param, URL, "UTF-8");
			if (!DtJsonData.equals("0") && !DtJsonData.equals("500")) {
				JSONObject jo = new JSONObject(DtJsonData);
				JSONObject jo1 = (JSONObject) jo.get("state");
				String code = jo1.getString("code").toString().trim();
				String msg = jo1.getString("msg").toString().trim();
				if (code.equals("0")) {
					message.what = 5;
				} else {
					JsonDongTaiArray = jo.getJSONArray("data");
					if (JsonDongTaiArray != null ) {
						if(JsonDongTaiArray.length() > 0){
							if(IsDT == 0){
								message.what = 9;
							}else{
								message.what = 10;
							}
						}else{
							message.what = 5;
						}
					}else{
						message.what = 5;
					}
				}
			} else {
				message.what = 5;
			}
			Hl.sendMessage(message);
		} catch (Exception e) {
			Message message = new Message();
			message.what = 5;
			Hl.sendMessage(message);
			// On any parse failure the raw reply is reported and message 5 hides the tip.
			errorReporter.report(DtJsonData, Acontext);
		}
	}
	
	
	// 读取数据线程1
	final class ReadDataThread extends Thread {
		@Override
		public void run() {
			try {
				ReadData();
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), Acontext);
			}
			super.run();
		}
	}

	// 读取数据线程2
	private void ReadData() {
		String JsonData = "";
		try {
			Message message = new Message();
			UrlPara SendPara = new UrlPara();
			String Url = SendPara.JNIGetFeedList();
			HttpRequester Request = new HttpRequester(Acontext);
			// 求年龄
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy",Locale.getDefault());
			// Stored age limits become birth years: with year Y, To 30 and From 25, the range sent
			// is Y−30 to Y−25, so the larger stored value gives the earlier year.
			int Newyear = Integer.valueOf(sdf.format(new Date()));
			// 把网络访问的代码放在这里
			ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("marry_sex", userInfo.getMarrySex()));
			// Cursors prepared by StartThread; "0" asks for the feed from the top.
			param.add(new BasicNameValuePair("max_hot_time_up",MaxHotTime_up));
			param.add(new BasicNameValuePair("max_hot_time", MaxHotTime));
			param.add(new BasicNameValuePair("member_no", userInfo.getMemberNo()));
			param.add(new BasicNameValuePair("marry_birth_year_from",String.valueOf(Newyear - Integer.valueOf(userInfo.getMarryBirthYearTo()))));
			param.add(new BasicNameValuePair("marry_birth_year_to", String.valueOf(Newyear - Integer.valueOf(userInfo.getMarryBirthYearFrom()))));
			// The whole-country label "全国" sends an empty area; any other province goes through
			// HtoUunescape first.
			param.add(new BasicNameValuePair("marry_area", userInfo.getSearchProvince().equals("全国") ? "" : publicFun.HtoUunescape(userInfo.getSearchProvince())));
			param.add(new BasicNameValuePair("marry_city", ""));
			param.add(new BasicNameValuePair("marry_education", userInfo.getMarryEducation()));
			param.add(new BasicNameValuePair("marry_height_from", userInfo.getMarryHeightFrom()));
			param.add(new BasicNameValuePair("marry_height_to", userInfo.getMarryHeightTo()));
			param.add(new BasicNameValuePair("marry_stat_now", userInfo.getMarryStatNow()));
			param.add(new BasicNameValuePair("marry_purpose", userInfo.getMarryFindTag()));
			param.add(new BasicNameValuePair("marry_earning_from", userInfo.getMarryEarningFrom()));
			param.add(new BasicNameValuePair("marry_earning_to", userInfo.getMarryEarningTo()));
			param.add(new BasicNameValuePair("search_up", userInfo.getMarrySearchUp()));
			param.add(new BasicNameValuePair("is_new", "1"));
			param.add(new BasicNameValuePair("str", RequestSigner.sign(userInfo.getMemberNo())));
			JsonData = Request.httpPost(param, Url, "UTF-8");
			// Reply "0" maps to message 1 and "500" to message 2, both of which only hide the tip.
			if (JsonData.equals("0")) {
				message.what = 1;
			} else if (JsonData.equals("500")) {
				message.what = 2;
			} else {
				JSONObject jo = new JSONObject(JsonData);
				JSONObject jo1 = (JSONObject) jo.get("state");
				String code = jo1.getString("code").toString().trim();
				String msg = jo1.getString("msg").toString().trim();
				// The update flags are read before the state code is checked, and they sit in
				// fields that message 4 reads later.
				update  = jo1.getString("update").toString().trim();
				update1  = jo1.getString("update1").toString().trim();
				if (code.equals("0")) {
					message.what = 3;
				} else {
					// Stored before the message is sent, so the handler sees this array when it
					// handles message 4.
					JsonInfoArray = jo.getJSONArray("data");
					if (JsonInfoArray != null ) {
						if(JsonInfoArray.length() > 0){
							message.what = 4;
						}else{
							message.what = 5;
						}
					}else{
						message.what = 5;
					}
				}
			}
			Hl.sendMessage(message);
		} catch (Exception e) {
			Message message = new Message();
			message.what = 5;
			Hl.sendMessage(message);
			// On any parse failure the raw reply is reported and message 5 hides the tip.
			errorReporter.report(JsonData, Acontext);
		}
	}
	
	// OnClick
	View.OnClickListener LocalOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.Location){
				SelectArea();
			}
		}
	};

	// 选择区域
	private void SelectArea() {
		try {
			// The picker starts at the province index saved under "SpinnerInfo".
			spinnerPrefs = new PrefStore(Acontext, "SpinnerInfo");
			final SelectCountry myspinner = new SelectCountry(Acontext, 0, 0,spinnerPrefs.getInt("Province", 0));
			AlertDialog.Builder MyDialog = new AlertDialog.Builder(new ContextThemeWrapper(Acontext, R.style.Translucent_NoTitle));
			MyDialog.setTitle(getString(R.string.Area));
			MyDialog.setView(myspinner);
			MyDialog.setPositiveButton(getString(R.string.Submit),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Nothing is reloaded when the same province is chosen again.
							if (!myspinner.GetProvince().equals(Location.getText())) {
								userInfo.setSearchProvince(myspinner.GetProvince());
								Location.setText(myspinner.GetProvince());
								// The last-fetch time is set five minutes back so StartThread's
								// elapsed check reaches the limit, and IsSetting makes it send "0"
								// cursors so the new area loads from the top.
								String times = String.valueOf(System.currentTimeMillis()- (5 * 60 * 1000));
								userInfo.setUseInterval(times);
								IsSetting = true;
								spinnerPrefs.putString("Province",String.valueOf(myspinner.GetItem()));
								StartThread();
								dialog.dismiss();
							}
						}
					});
			MyDialog.setNegativeButton(getString(R.string.Cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			MyDialog.create();
			MyDialog.show();
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Acontext);
		}
	}

	//// 显示会员认证提示
	public static void memberCertification(int IntType) {
		// Static so that code without the fragment can open the prompt; it needs Acontext, which
		// onCreateView sets. Types 1 and 2 load bundled pages, and any other value loads the
		// remote ad page.
		Intent MyIntent = new Intent();
		Bundle MyBundle = new Bundle();
		MyBundle.putString("StyleID", "16");
		if(IntType == 1){
			MyBundle.putString("Parameter","file:///android_asset/zhenhuiyuan.html");
		}else if(IntType == 2){
			MyBundle.putString("Parameter","file:///android_asset/zhenhuiyuan-nv.html");				
		}else{
			MyBundle.putString("Parameter", "https://app.datingsite.example/mobile-web/ad/show?app_type=2");
		}
		MyBundle.putString("StyleString", "123");
		MyIntent.putExtras(MyBundle);
		MyIntent.setClass(Acontext, Alert.class);
		Acontext.startActivity(MyIntent);
	}
	
	// 频道下拉框变量声明
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		// The position indexes DTListItems, which matches the order in which the button handler
		// added the menu labels.
		public void onItemClick(AdapterView<?> parent, View view, int position,long rowid) {
			String T_id = DTListItems.get(position).get("T_id").toString();
			String T_name = DTListItems.get(position).get("T_name").toString();
			String T_describe = DTListItems.get(position).get("T_describe").toString();
			String IntType = "0";
			// Channels whose T_photo is "1" open Issue with TypeValue "1"; all others get "0".
			if(DTListItems.get(position).get("T_photo").toString().equals("1")){
				IntType = "1";
			}else{
				IntType = "0";
			}
			Intent MyIntent = new Intent();
			Bundle MyBundle = new Bundle();
			MyBundle.putString("TypeValue", IntType);
			MyBundle.putString("T_id", T_id);
			MyBundle.putString("T_name", T_name);
			MyBundle.putString("T_describe", T_describe);
			MyIntent.putExtras(MyBundle);
			MyIntent.setClass(Acontext, Issue.class);
			startActivity(MyIntent);
			popMenu.dismiss();
		}
	};

	// 提示层线程
	final class LoadingTipThread extends Thread {
		@Override
		public void run() {
			try {
				Message message = new Message();
				message.what = 0;
				Hl.sendMessage(message);
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), Acontext);
			}
		}
	}

	// 提示层
	public void LoadingTip(Boolean State, String MsgText) {
		// Showing makes the background opaque, sets the text and starts the animation; hiding
		// waits 500 ms on Hl before removing the layer.
		try {
			if (State) {
				RlLoading.getBackground().setAlpha(255);
				RlLoading.setVisibility(View.VISIBLE);
				TvText.setText(MsgText);
				LoadingAnimator.start(IvLoading);
			} else {
				Runnable r = new Runnable() {
					@Override
					public void run() {
						RlLoading.setVisibility(View.GONE);
						IvLoading.setVisibility(View.INVISIBLE);
					}
				};
				Hl.postDelayed(r, 500);
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Acontext);
		}
	}

	///////////////////////////////////////////////////////
	///////// 与JavaScript互动听声明开始 //////////
	///////////////////////////////////////////////////////
	public class RunJavaScript {
		@JavascriptInterface
		public void runOnAndroidJavaScript(String Action,String Title, String Url, String ToWeixin) {
			try {
				// Action "0" posts message 8; "1" opens Url in an outside viewer when ToWeixin is
				// "1", otherwise in ShowAd; "2" opens a purchase screen.
				if (Action.equals("0")) {
					Message message = new Message();
					message.what = 8;
					Hl.sendMessage(message);
				} else if (Action.equals("1")) {
					Intent MyIntent = new Intent();
					if (ToWeixin.equals("1")) {
						MyIntent.setAction(Intent.ACTION_VIEW);
						MyIntent.setData(Uri.parse(Url));
						startActivity(MyIntent);
					} else {
						Bundle MyBundle = new Bundle();
						MyBundle.putString("Title", Title);
						MyBundle.putString("Url", Url);
						MyIntent.putExtras(MyBundle);
						MyIntent.setClass(Acontext, ShowAd.class);
						startActivity(MyIntent);
					}
				} else if (Action.equals("2")) {
					String Newurl = "";
					// Everything after the first "?" is dropped and rebuilt. Example: "path?a=1"
					// becomes "path?member_no=<no>&app_type=2&isWeixin=1" when IsWeixinAvilible is
					// true.
					String[] array = Url.split("\\?");
					if (publicFun.IsWeixinAvilible()) {
						Newurl = array[0] + "?member_no="+ userInfo.getMemberNo()+"&app_type=2"+"&isWeixin=1";
					} else {
						Newurl = array[0] + "?member_no="+ userInfo.getMemberNo()+"&app_type=2"+"&isWeixin=0";
					}
					Intent MyIntent = new Intent();
					Bundle MyBundle = new Bundle();
					MyBundle.putString("Title", Title);
					// The screen is chosen by the title: "钻石" opens BuyDiamond, "心币" opens BuyXb,
					// and any other title opens BuyMember; all three get FromUrl "10".
					if (Title.indexOf("钻石") >= 0) {
						MyIntent.setClass(Acontext, BuyDiamond.class);
						MyBundle.putString("Url", Newurl);
						MyBundle.putString("FromUrl", "10");
					} else if (Title.indexOf("心币") >= 0) {
						MyIntent.setClass(Acontext, BuyXb.class);
						MyBundle.putString("Url", Newurl);
						MyBundle.putString("FromUrl", "10");
					} else {
						MyIntent.setClass(Acontext, BuyMember.class);
						MyBundle.putString("Url", Newurl);
						MyBundle.putString("FromUrl", "10");
					}
					MyIntent.putExtras(MyBundle);
					startActivity(MyIntent);
				}
			} catch (Exception e) {
				errorReporter.report(e.toString(), Acontext);
			}
		}
	}
}
