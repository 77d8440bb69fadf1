/*
 * Shows a pull-to-refresh list of rows fetched from a server: a first page on open, newer rows on
 * pull-down and older rows on pull-up. StartThread launches worker threads, and ReadData posts the
 * request with a cursor taken from the first or last row's SyPxID, then sends a code to handler.
 * On the main thread, handler parses the rows into the static ListItems, binds the adapter and
 * hides the loading tip. IsFirst (0 first load, 1 pull-down, 2 pull-up) is shared by the refresh
 * listeners, the worker thread and handler, and decides both the cursor sent and where new rows
 * are placed. ListItems and the loading views are static, so onResume can rebind the rows when the
 * static IsRefresh flag is true.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.RewardListViewAdapter;
import air.zhiji.app.function.ActivityCollector;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpPoster;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.UserPreferences;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * handler is an anonymous inner Handler subclass, which triggers the HandlerLeak lint warning this
 * annotation silences.
 */
@SuppressLint("HandlerLeak")
public class Reward extends Fragment {

	/**
	 * Host activity, set in onCreateView and used as the context for posting, preferences, new
	 * views and error reports.
	 */
	private Context Acontext;
	private PullToRefreshListView LvData;
	private RewardListViewAdapter RlvAdapter;	
	/**
	 * Written on the worker thread and read by handler on code 4, so a second read finishing
	 * before that message is handled would replace it.
	 */
	private JSONArray JsonInfoArray;
	private ErrorReporter errorLogger = new ErrorReporter();
	/**
	 * Load mode: 0 first load, 1 pull-down, 2 pull-up; set before each StartThread call.
	 */
	private int IsFirst = 0;
	/**
	 * MinHotTime and MaxHotTime are SyPxID cursors; each refresh clears the other one, so at most
	 * one is sent, and the first load sends neither.
	 */
	private String TipMsg = "", ErrorMsg = "", Stype = "2", MaxHotTime = "",MinHotTime="";
	/**
	 * End-of-list footer, created only while it is null so code 3 never adds a second one.
	 */
	private TextView GetTv;
	public static int RollPos = 0;
	public static boolean IsRefresh = false;
	/**
	 * Static rows shared with the adapter; StartThread clears them only on a first load.
	 */
	public static ArrayList<HashMap<String, Object>> ListItems = new ArrayList<HashMap<String, Object>>();
	public static RelativeLayout RlLoading;
	public static ImageView IvLoading;
	public static TextView TvText;	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Resetting the cursors and footer here makes a recreated view start a fresh first load
		// instead of reusing the last refresh's state.
		View view = inflater.inflate(R.layout.reward, null);

		Acontext = this.getActivity();
		// Registers the host activity with ActivityCollector.
		ActivityCollector.getInstance().addActivity((Activity) Acontext);

		InitView(view);
		IsFirst = 0;
		MinHotTime = "";
		MaxHotTime = "";
		GetTv = null;
		StartThread();

		return view;
	}	
	
	@Override
	public void onResume() {		
		try {
			// Rebinds only when rows exist and IsRefresh is true; if no adapter has been built
			// yet, the resulting exception is caught and reported.
			if(ListItems!=null&&ListItems.size()>0&&IsRefresh){				
				RlvAdapter.SetHashMap(ListItems);
				RlvAdapter.notifyDataSetChanged();
				LvData.onRefreshComplete();
			}			
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), Acontext);
		}
		super.onResume();
	}

	private void InitView(View view) {
		try {
			LvData = (PullToRefreshListView) view.findViewById(R.id.LvData);
			RlLoading = (RelativeLayout) view.findViewById(R.id.RlLoading);
			IvLoading = (ImageView) view.findViewById(R.id.IvLoading);
			TvText = (TextView) view.findViewById(R.id.TvText);

			// Shown by the list whenever the adapter has no rows.
			View EmptyView = LayoutInflater.from(Acontext).inflate(
					R.layout.enjoyempty, null);
			LvData.setEmptyView(EmptyView);

			LvData.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView arg0, int arg1) {
					// On any scroll state change, focus moves to the list and the soft keyboard is
					// hidden.
					PublicFun pubUtil = new PublicFun(Acontext);
					LvData.requestFocus();
					pubUtil.HiddenKeyboard(LvData);
				}

				@Override
				public void onScroll(AbsListView arg0, int arg1, int arg2,
						int arg3) {

				}
			});

			LvData.setOnRefreshListener(new OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						// Pull-down rows are inserted at index 0, so the first row holds the
						// newest cursor; with rows whose SyPxID runs 50 down to 41, min_hot_time
						// is 50.
						IsFirst = 1;
						MaxHotTime = "";
						if(ListItems.size()>0){
							MinHotTime=ListItems.get(0).get("SyPxID").toString();
						}else{
							MinHotTime="";
						}
						// Takes the end-of-list footer off the list before reloading.
						if (GetTv != null) {
							ListView lv = LvData.getRefreshableView();
							lv.removeFooterView(GetTv);
						}
						StartThread();
					} catch (Exception e) {
						errorLogger.report(e.toString().trim(), Acontext);
					}
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						// Pull-up rows are appended, so the last row holds the oldest cursor; with
						// 10 rows, Count is 9 and that row's SyPxID becomes max_hot_time.
						IsFirst = 2;
						MinHotTime = "";
						if(ListItems.size()>0){
							int Count=ListItems.size()-1<0?0:ListItems.size()-1;
							MaxHotTime=ListItems.get(Count).get("SyPxID").toString();
						}else{
							MaxHotTime="";
						}						
						if (GetTv != null) {
							ListView lv = LvData.getRefreshableView();
							lv.removeFooterView(lv);
						}
						StartThread();
					} catch (Exception e) {

						errorLogger.report(e.toString().trim(), Acontext);
					}
				}
			});
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), Acontext);
		}
	}

	private void StartThread() {
		try {

			// Only the first load clears the rows and shows the overlay tip; refreshes keep the
			// rows and rely on the pull indicator.
			if (IsFirst == 0) {
				ListItems.clear();
				LoadingTipThread LoadingThread = new LoadingTipThread();
				LoadingThread.start();
			}

			DataLoadThread DataReadThread = new DataLoadThread();
			DataReadThread.start();
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), Acontext);
		}
	}

	/**
	 * Runs on a worker thread and only fills JsonInfoArray and the shared strings. Every view
	 * change waits for the message it sends to handler. If the post or the parsing throws, the
	 * error is reported and message 6 is sent.
	 */
	private void ReadData() {
		// Created up front and sent once, after one branch below has set its code.
		Message msg = new Message();
		try {
			UrlPara UrPara = new UrlPara();
			String UrlStr = UrPara.JNIGetEnjoyList();
			HttpPoster PostUtil = new HttpPoster(Acontext);

			UserPreferences UIS = new UserPreferences(Acontext, "UserInfo");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("member_no", UIS.getMemberNo()));
			params.add(new BasicNameValuePair("sex", UIS.getSex()));
			params.add(new BasicNameValuePair("stype", Stype));

			// Empty cursors are left out of the request entirely.
			if (!MinHotTime.equals("")) {
				params.add(new BasicNameValuePair("min_hot_time", MinHotTime));
			}
			if (!MaxHotTime.equals("")) {
				params.add(new BasicNameValuePair("max_hot_time", MaxHotTime));
			}
			
			params.add(new BasicNameValuePair("is_new","1"));
			// The poster returns either one of the sentinels checked below or JSON text.
			String Str = PostUtil.post(params, UrlStr, "UTF-8", 0);

			// The poster's "0" and "500" results only hide the loading tip and end the refresh. The
			// list is left as it was.
			if (Str.equals("0")) {
				msg.what = 1;
			} else if (Str.equals("500")) {
				msg.what = 2;
			} else {
				JSONObject JsonAll = new JSONObject(Str);
				JSONObject JsonState = (JSONObject) JsonAll.get("state");
				String ErrCode = JsonState.getString("code").toString().trim();
				String ErrMsg = JsonState.getString("msg").toString().trim();

				// State code "0" means no rows: on a first load or pull-up this marks the end of
				// the list and keeps the server message in ErrorMsg, while on a pull-down it only
				// ends the refresh.
				if (ErrCode.equals("0")) {
					if (IsFirst == 0 || IsFirst == 2) {
						msg.what = 3;
						ErrorMsg = ErrMsg;
					} else {
						msg.what = 6;
					}
					
				} else {
					// Any other state code reads "data"; a missing array throws, which lands in
					// the catch and sends code 6.
					JsonInfoArray = JsonAll.getJSONArray("data");
					if (JsonInfoArray.length() > 0) {
						msg.what = 4;
					} else {
						msg.what = 5;
					}
				}
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), Acontext);
			handler.sendEmptyMessage(6);
		}
	}

	private void BindingListView() {
		try {
			// A pull-up appends to the list the current adapter, if any, already holds, so notifying
			// it is enough. The first load and a pull-down build a new adapter.
			if (IsFirst == 2 && RlvAdapter != null) {
				RlvAdapter.notifyDataSetChanged();
			} else {
				// The adapter receives ListItems itself, so later changes to that list appear
				// after notifyDataSetChanged.
				RlvAdapter = new RewardListViewAdapter(Acontext, ListItems, LvData);
				LvData.setAdapter(RlvAdapter);
			}			
			// Ends the pull indicator in both branches.
			LvData.onRefreshComplete();
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), Acontext);
		}
	}
	
	private void LoadingTip(Boolean IsShow, String TipMsg) {
		try {
			if (IsShow) {
				// Restores full opacity each time the tip is shown.
				RlLoading.getBackground().setAlpha(255);
				RlLoading.setVisibility(View.VISIBLE);
				TvText.setText(TipMsg);
				LoadingAnimator.start(IvLoading);
			} else {
				// Hiding is posted with a 1500 ms delay, so the overlay and animation stop 1.5 s
				// after the result is handled.
				Runnable runnable1 = new Runnable() {
					@Override
					public void run() {
						RlLoading.setVisibility(View.GONE);
						LoadingAnimator.stop(IvLoading);
					}
				};
				handler.postDelayed(runnable1, 1500);
			}
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), Acontext);
		}
	}

	/**
	 * Message codes: 0 shows the tip, 1 and 2 are the poster's "0" and "500", and 3 is no data. 4
	 * has rows, 5 is an empty data array, and 6 is no data on a pull-down or a failed read.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {
					TipMsg = Acontext.getString(R.string.SendIngRead);
					LoadingTip(true, TipMsg);
				} else if (msg.what == 1) {
					LoadingTip(false, "");
					LvData.onRefreshComplete();
				} else if (msg.what == 2) {
					LoadingTip(false, "");
					LvData.onRefreshComplete();
				} else if (msg.what == 3) {
					LoadingTip(false, "");
					LvData.onRefreshComplete();
					// Once the end is reached, pull-up is turned off so no further older-row
					// requests are made.
					LvData.setMode(Mode.PULL_DOWN_TO_REFRESH);
					if (GetTv == null) {
						ListView lv = LvData.getRefreshableView();
						AbsListView.LayoutParams params = new AbsListView.LayoutParams(
								AbsListView.LayoutParams.FILL_PARENT, 100);
						GetTv = new TextView(Acontext);
						GetTv.setTextSize(16);
						GetTv.setTextColor(Color.parseColor("#000000"));
						GetTv.setText("已加载全部数据");
						GetTv.setGravity(Gravity.CENTER);
						GetTv.setLayoutParams(params);
						lv.addFooterView(GetTv);
					}
				} else if (msg.what == 4) {
					LoadingTip(false, "");

					// Each row copies string fields under the keys the adapter reads; a missing
					// field throws, leaving rows already added by this message in ListItems
					// without calling BindingListView.
					for (int i = 0; i < JsonInfoArray.length(); i++) {
						HashMap<String, Object> mHashMap = new HashMap<String, Object>();
						JSONObject JsonInfo = (JSONObject) JsonInfoArray.opt(i);
						mHashMap.put("SyID", JsonInfo.getString("sy_id")
								.toString().trim());
						mHashMap.put("SyPxID", JsonInfo.getString("sy_px_id")
								.toString().trim());
						mHashMap.put("SyNumMax",
								JsonInfo.getString("sy_num_max").toString().trim());
						mHashMap.put("Content", JsonInfo.getString("sy_content")
								.toString().trim());
						mHashMap
								.put("Class", JsonInfo
										.getString("sy_class").toString()
										.trim());
						mHashMap.put("SignNum", JsonInfo
								.getString("sy_sign_num").toString().trim());
						mHashMap
								.put("Type", JsonInfo
										.getString("sy_type").toString()
										.trim());
						mHashMap.put("Diamonds",
								JsonInfo.getString("sy_diamonds").toString()
										.trim());
						mHashMap.put("Join", JsonInfo
								.getString("is_join").toString().trim());
						mHashMap.put("FySex", JsonInfo.getString("fy_sex")
								.toString().trim());
						mHashMap.put("AddTime", JsonInfo.getString("addtime")
								.toString().trim());
						mHashMap.put("EndTime", JsonInfo.getString("end_time")
								.toString().trim());
						mHashMap
								.put("Status", JsonInfo
										.getString("sy_status").toString()
										.trim());
						mHashMap.put("MemberNo", JsonInfo
								.getString("member_no").toString().trim());
						mHashMap.put("NickName",
								JsonInfo.getString("login_name").toString()
										.trim());
						mHashMap.put("Sex",
								JsonInfo.getString("sex").toString().trim());
						mHashMap
								.put("DiamondLetter", JsonInfo
										.getString("is_diamond_mess")
										.toString().trim());
						mHashMap.put("LargePhoto",
								JsonInfo.getString("large_photo_info").toString()
										.trim());
						mHashMap.put("BirthYear", JsonInfo
								.getString("birth_year").toString().trim());
						mHashMap.put("Height",
								JsonInfo.getString("height").toString().trim());
						mHashMap.put("Earning",
								JsonInfo.getString("earning").toString().trim());
						mHashMap.put("Province", JsonInfo
								.getString("province_name").toString().trim());
						mHashMap.put("VipLevel",
								JsonInfo.getString("vip_level").toString().trim());
						mHashMap
								.put("PicList", JsonInfo
										.getString("piclist").toString()
										.trim());
						mHashMap.put("Winner",
								JsonInfo.getString("winner").toString().trim());
						mHashMap.put("JoinStr",
								JsonInfo.getString("joinStr").toString().trim());

						JSONArray TagInfoArray = JsonInfo
								.getJSONArray("taglist");

						// Tag names and counts become two parallel "|"-joined strings; tags A with
						// 3 and B with 5 give "A|B" and "3|5" once the trailing separator is cut.
						if (TagInfoArray.length() > 0) {
							String tagName = "", tagZs = "";
							for (int j = 0; j < TagInfoArray.length(); j++) {
								JSONObject TagInfo = (JSONObject) TagInfoArray
										.opt(j);
								tagName = tagName
										+ TagInfo.getString("tagname")
												.toString().trim() + "|";
								tagZs = tagZs
										+ TagInfo.getString("tagzs").toString()
												.trim() + "|";
							}
							
							tagName = tagName.substring(0,tagName.length() - 1);
							tagZs = tagZs.substring(0, tagZs.length() - 1);

							mHashMap.put("TagName", tagName);
							mHashMap.put("TagZs", tagZs);
						} else {
							mHashMap.put("TagName", "");
							mHashMap.put("TagZs", "");
						}
						// First loads and pull-ups append; a pull-down inserts each row at index
						// 0, so a response [x, y] makes the list start y, x.
						if (IsFirst == 0||IsFirst == 2) {
							ListItems.add(mHashMap);
						} else {
							ListItems.add(0, mHashMap);
						}
					}
					// Binding runs once, after all rows of this response are added.
					BindingListView();
				} else if (msg.what == 5) {
					LoadingTip(false, "");
					LvData.onRefreshComplete();
				} else if (msg.what == 6) {
					//下拉加载更多，无数据
					LoadingTip(false, "");
					LvData.onRefreshComplete();					
				}
			} catch (Exception e) {
				errorLogger.report(e.toString().trim(), Acontext);
			}
		}
	};

	/**
	 * Only posts code 0 so the tip is shown on the main thread.
	 */
	class LoadingTipThread extends Thread {
		@Override
		public void run() {
			try {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			} catch (Exception e) {
				errorLogger.report(e.toString().trim(), Acontext);
			}
		}
	}

	/**
	 * Runs ReadData off the main thread; super.run() does nothing here because the thread has no
	 * Runnable.
	 */
	class DataLoadThread extends Thread {
		@Override
		public void run() {
			try {
				ReadData();
			} catch (Exception e) {
				errorLogger.report(e.toString().trim(), Acontext);
			}
			super.run();
		}
	}
}
