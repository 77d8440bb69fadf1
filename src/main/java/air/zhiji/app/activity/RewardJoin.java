/*
 * Shows a pull-to-refresh list of reward entries fetched from the server, paged by the "SyPxID" of
 * the first or last loaded item. onCreateView and the two pull callbacks set the load mode in
 * IsFirst and the boundary fields, then StartThread runs ReadData on a background thread. ReadData
 * posts a code from 0 to 6 to MessageHandler, which on the UI thread updates the loading overlay,
 * the footer and the static ListItems, then binds them through RewardJoinListViewAdapter. Because
 * ListItems and IsRefresh are public static, onResume can rebind the adapter when IsRefresh is
 * true.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.RewardJoinListViewAdapter;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class RewardJoin extends Fragment {
	public static int RollPos = 0;
	/**
	 * When true and ListItems is not empty, onResume pushes ListItems into the existing adapter
	 * and refreshes it.
	 */
	public static boolean IsRefresh = false;
	public static ImageView IvLoading;// 声明动态的Imageview控件
	public static RelativeLayout RlLoading;// 声明动态的Layout控件
	public static TextView TvText;
	/**
	 * Static, so its rows outlive the view; only a first load (IsFirst 0) clears it in
	 * StartThread. Index 0 supplies the pull-down boundary and the last index supplies the pull-up
	 * boundary.
	 */
	public static ArrayList<HashMap<String, Object>> ListItems = new ArrayList<HashMap<String, Object>>();
	private Context Acontext;
	private ErrorReporter ErrorReporter = new ErrorReporter();
	private PullToRefreshListView LvData;
	/**
	 * Also decides whether the handler appends new rows or inserts them at the front, and whether
	 * BindingListView reuses the adapter.
	 */
	private int IsFirst = 0;// 加载方式：0首次加载，1下拉刷新，2上拉加载
	private TextView GetTv;// 列表全部加载完成后在底部显示一个TextView
	/**
	 * Written by ReadData on the worker thread and read by the handler on code 4; each successful
	 * load replaces it.
	 */
	private JSONArray JsonInfoArray;
	private String TipMsg = "", ErrorMsg = "";
	/**
	 * At most one of the two hot-time bounds is non-empty for a request, and ReadData leaves out
	 * any that are empty.
	 */
	private String Stype = "3", MaxHotTime = "", MinHotTime = "";
	private RewardJoinListViewAdapter RjlvAdapter;// 声明列表适配器
	/**
	 * Created on the UI thread, so handleMessage runs there and may touch views; codes come from
	 * ReadData and LoadingStartThread.
	 */
	@SuppressLint("HandlerLeak")
	Handler MessageHandler = new Handler() {

		@Override
		public void handleMessage(Message Msg) {
			try {
				// Code 0 is posted only for first loads, so the overlay appears only then.
				if (Msg.what == 0) {
					TipMsg = Acontext.getString(R.string.SendIngRead);
					LoadingTip(true, TipMsg);
				} else if (Msg.what == 1) {
					// Codes 1 and 2 come from a "0" or "500" reply or from an exception in
					// ReadData; both hide the overlay and stop the pull animation.
					LoadingTip(false, "");
					LvData.onRefreshComplete();
				} else if (Msg.what == 2) {
					LoadingTip(false, "");
					LvData.onRefreshComplete();
				} else if (Msg.what == 3) {
					// Code 3 means the server returned code "0" on a first load or pull-up.
					// Pull-up is switched off, and the footer is built once because GetTv stays
					// non-null afterwards.
					LoadingTip(false, "");
					LvData.onRefreshComplete();
					LvData.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					if (GetTv == null) {
						ListView listView = LvData.getRefreshableView();
						AbsListView.LayoutParams params = new AbsListView.LayoutParams(
								AbsListView.LayoutParams.MATCH_PARENT, 100);
						GetTv = new TextView(Acontext);
						GetTv.setTextSize(16);
						GetTv.setTextColor(Color.parseColor("#000000"));
						GetTv.setText("已加载全部数据");
						GetTv.setGravity(Gravity.CENTER);
						GetTv.setLayoutParams(params);
						listView.addFooterView(GetTv);
					}
				} else if (Msg.what == 4) {
					// Each record is copied into a map of trimmed strings. If getString finds a
					// key missing, it throws, so the catch reports the error, rows added before
					// then stay, and BindingListView is skipped.
					LoadingTip(false, "");
					for (int i = 0; i < JsonInfoArray.length(); i++) {
						HashMap<String, Object> EveDataItem = new HashMap<String, Object>();
						JSONObject JsonInfoList = null;
						JsonInfoList = (JSONObject) JsonInfoArray.opt(i);
						EveDataItem.put("SyID", JsonInfoList.getString("sy_id").toString().trim());
						EveDataItem.put("SyPxID", JsonInfoList.getString("sy_px_id").toString().trim());
						EveDataItem.put("SyNumMax", JsonInfoList.getString("sy_num_max").toString().trim());
						EveDataItem.put("Content", JsonInfoList.getString("sy_content").toString().trim());
						EveDataItem.put("Class", JsonInfoList.getString("sy_class").toString().trim());
						EveDataItem.put("SignNum", JsonInfoList.getString("sy_sign_num").toString().trim());
						EveDataItem.put("Type", JsonInfoList.getString("sy_type").toString().trim());
						EveDataItem.put("Diamonds", JsonInfoList.getString("sy_diamonds").toString().trim());
						EveDataItem.put("Join", JsonInfoList.getString("is_join").toString().trim());
						EveDataItem.put("FySex", JsonInfoList.getString("fy_sex").toString().trim());
						EveDataItem.put("AddTime", JsonInfoList.getString("addtime").toString().trim());
						EveDataItem.put("EndTime", JsonInfoList.getString("end_time").toString().trim());
						EveDataItem.put("Status", JsonInfoList.getString("sy_status").toString().trim());
						EveDataItem.put("MemberNo", JsonInfoList.getString("member_no").toString().trim());
						EveDataItem.put("NickName", JsonInfoList.getString("login_name").toString().trim());
						EveDataItem.put("Sex", JsonInfoList.getString("sex").toString().trim());
						EveDataItem.put("DiamondLetter", JsonInfoList.getString("is_diamond_mess").toString().trim());
						EveDataItem.put("LargePhoto", JsonInfoList.getString("large_photo_info").toString().trim());
						EveDataItem.put("BirthYear", JsonInfoList.getString("birth_year").toString().trim());
						EveDataItem.put("Height", JsonInfoList.getString("height").toString().trim());
						EveDataItem.put("Earning", JsonInfoList.getString("earning").toString().trim());
						EveDataItem.put("Province", JsonInfoList.getString("province_name").toString().trim());
						EveDataItem.put("VipLevel", JsonInfoList.getString("vip_level").toString().trim());
						EveDataItem.put("PicList", JsonInfoList.getString("piclist").toString().trim());
						EveDataItem.put("Winner", JsonInfoList.getString("winner").toString().trim());
						EveDataItem.put("JoinStr", JsonInfoList.getString("joinStr").toString().trim());
						// 格式化个人标签
						JSONArray taglistArray = JsonInfoList.getJSONArray("taglist");// 个人标签
						// Example: tags "A" and "B" build "A|B|", and the trailing bar is cut to
						// "A|B". An empty array stores "" for both keys, which keeps substring
						// from running on an empty string.
						if (taglistArray.length() > 0) {
							String TagName = "", TagZs = "";
							for (int j = 0; j < taglistArray.length(); j++) {
								JSONObject JsonInfoList2 = (JSONObject) taglistArray.opt(j);
								TagName += JsonInfoList2.getString("tagname").toString().trim() + "|";
								TagZs += JsonInfoList2.getString("tagzs").toString().trim() + "|";
							}
							String TotstrTagName = TagName.substring(0, TagName.length() - 1);// 去掉最后的|
							String TotstrTagZs = TagZs.substring(0, TagZs.length() - 1);// 去掉最后的|
							EveDataItem.put("TagName", TotstrTagName);
							EveDataItem.put("TagZs", TotstrTagZs);
						} else {
							EveDataItem.put("TagName", "");
							EveDataItem.put("TagZs", "");
						}
						// Pull-down inserts each record at index 0, so a batch r0, r1 ends up as
						// r1, r0 ahead of the older rows.
						if (IsFirst == 0 || IsFirst == 2) {
							ListItems.add(EveDataItem);
						} else {
							ListItems.add(0, EveDataItem);
						}
					}
					BindingListView();
				} else if (Msg.what == 5) {
					// Code 5 is a successful reply with an empty data array; code 6 is a server
					// failure on pull-down.
					LoadingTip(false, "");
					LvData.onRefreshComplete();
				} else if (Msg.what == 6) {
					LoadingTip(false, "");
					LvData.onRefreshComplete();
				}
			} catch (Exception e) {
				ErrorReporter.report(e.toString().trim(), Acontext);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Mode, bounds and footer are reset on every view creation so the first request carries no
		// bounds and a new footer is built for the new list.
		View view = inflater.inflate(R.layout.rewardjoin, null);
		Acontext = getActivity();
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
			if (ListItems != null && ListItems.size() > 0) {
				if (IsRefresh == true) {
					RjlvAdapter.SetHashMap(ListItems);
					RjlvAdapter.notifyDataSetChanged();
					LvData.onRefreshComplete();
				}
			}
		} catch (Exception e) {
			ErrorReporter.report(e.toString().trim(), Acontext);
		}
		super.onResume();
	}

	private void InitView(View view) {
		try {
			// 获取布局文件控件ID
			LvData = (PullToRefreshListView) view.findViewById(R.id.LvData);
			RlLoading = (RelativeLayout) view.findViewById(R.id.RlLoading);
			IvLoading = (ImageView) view.findViewById(R.id.IvLoading);
			TvText = (TextView) view.findViewById(R.id.TvText);
			// 给布局文件控件绑定操作
			View EmptyView = LayoutInflater.from(Acontext).inflate(R.layout.rewardjoinempty, null);// 获取到的条目为空时所展示的View
			LvData.setEmptyView(EmptyView);
			LvData.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Any change in scroll state moves focus to the list and hides the soft
					// keyboard.
					PublicFun PublicFun = new PublicFun(Acontext);
					LvData.requestFocus();
					PublicFun.HiddenKeyboard(LvData);
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
			LvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// Pull-down asks for rows beyond the first item. For example, if the first
						// row's SyPxID is "120", the request sends min_hot_time=120 and no
						// max_hot_time.
						IsFirst = 1;
						MaxHotTime = "";// 先清空之前的最大值
						if (ListItems.size() > 0) {
							MinHotTime = ListItems.get(0).get("SyPxID").toString();
						} else {
							MinHotTime = "";
						}
						// The end-of-data footer is removed before reloading, since the list may
						// grow again.
						if (GetTv != null) {
							ListView listView = LvData.getRefreshableView();
							listView.removeFooterView(GetTv);
						}
						StartThread();
					} catch (Exception e) {
						ErrorReporter.report(e.toString().trim(), Acontext);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// Pull-up asks for rows beyond the last item by sending its SyPxID as
						// max_hot_time.
						IsFirst = 2;
						MinHotTime = "";// 先清空之前的最小值
						if (ListItems.size() > 0) {
							// Index of the last row; with 10 rows this gives 9.
							int ListCount = (ListItems.size() - 1) < 0 ? 0 : (ListItems.size() - 1);
							MaxHotTime = ListItems.get(ListCount).get("SyPxID").toString();
						} else {
							MaxHotTime = "";
						}
						if (GetTv != null) {
							ListView listView = LvData.getRefreshableView();
							listView.removeFooterView(listView);
						}
						StartThread();
					} catch (Exception e) {
						ErrorReporter.report(e.toString().trim(), Acontext);
					}
				}
			});
		} catch (Exception e) {
			ErrorReporter.report(e.toString().trim(), Acontext);
		}
	}

	private void StartThread() {
		try {
			// Only a first load empties the list and shows the overlay. Refreshes rely on the
			// pull-to-refresh indicator instead.
			if (IsFirst == 0) {
				ListItems.clear();// 先清空列表条目
				LoadingStartThread LoadingStartThread = new LoadingStartThread();
				LoadingStartThread.start();
			}
			// The request runs off the UI thread because HttpPoster blocks until the server
			// answers.
			ReadDataThread ReadDataThread = new ReadDataThread();
			ReadDataThread.start();
		} catch (Exception e) {
			ErrorReporter.report(e.toString().trim(), Acontext);
		}
	}

	private void ReadData() {
		try {
			Message Msg = new Message();
			UrlPara UrlPara = new UrlPara();
			String Url = UrlPara.JNIGetEnjoyList();
			HttpPoster HttpPoster = new HttpPoster(Acontext);
			UserPreferences Data = new UserPreferences(Acontext, "UserInfo");
			List<NameValuePair> Params = new ArrayList<NameValuePair>();
			Params.add(new BasicNameValuePair("member_no", Data.getMemberNo()));
			Params.add(new BasicNameValuePair("sex", Data.getSex()));
			Params.add(new BasicNameValuePair("stype", Stype));
			// Empty bounds are omitted, so a first load sends neither min_hot_time nor
			// max_hot_time.
			if (!MinHotTime.equals("")) {
				Params.add(new BasicNameValuePair("min_hot_time", MinHotTime));
			}
			if (!MaxHotTime.equals("")) {
				Params.add(new BasicNameValuePair("max_hot_time", MaxHotTime));
			}
			Params.add(new BasicNameValuePair("is_new", "1"));// 1代表新版
			// "0" and "500" are checked as plain strings before parsing. Any other reply must be
			// JSON with a state object holding code and msg.
			String Resule = HttpPoster.post(Params, Url, HTTP.UTF_8, 0);
			if (Resule.equals("0")) {
				Msg.what = 1;
			} else if (Resule.equals("500")) {
				Msg.what = 2;
			} else {
				// 进行解析返回的JSON数据并显示
				JSONObject JsonResule = new JSONObject(Resule);
				// 读取操作结果
				JSONObject JsonState = (JSONObject) JsonResule.get("state");
				String Code = JsonState.getString("code").toString().trim();
				String Msgstr = JsonState.getString("msg").toString().trim();
				// A failure code means no more rows for first loads and pull-ups (code 3), but
				// only ends the refresh on pull-down (code 6).
				if (Code.equals("0")) {// 获取失败
					if (IsFirst == 0 || IsFirst == 2) {
						Msg.what = 3;
						ErrorMsg = Msgstr;
					} else {
						Msg.what = 6;
					}
				} else {
					// The array is handed to the handler through the field, not the message, so
					// the handler reads whatever the latest load stored.
					JsonInfoArray = JsonResule.getJSONArray("data");
					if (JsonInfoArray.length() > 0) {
						Msg.what = 4;
					} else {
						Msg.what = 5;
					}
				}
			}
			MessageHandler.sendMessage(Msg);
		} catch (Exception e) {
			ErrorReporter.report(e.toString().trim(), Acontext);
			// Any exception, including malformed JSON, becomes code 2, so the overlay is hidden
			// and the refresh animation stops.
			MessageHandler.sendEmptyMessage(2);
		}
	}

	private void BindingListView() {
		try {
			// On pull-up the adapter already holds the same ListItems object, so notifying it is
			// enough. Every other case builds a new adapter over ListItems.
			if (IsFirst == 2 && RjlvAdapter != null) {
				RjlvAdapter.notifyDataSetChanged();
			} else {
				RjlvAdapter = new RewardJoinListViewAdapter(Acontext, ListItems, LvData);
				LvData.setAdapter(RjlvAdapter);
			}
			// Ends the pull animation after binding, because code 4 does not call
			// onRefreshComplete itself.
			LvData.onRefreshComplete();
		} catch (Exception e) {
			ErrorReporter.report(e.toString().trim(), Acontext);
		}
	}

	private void LoadingTip(Boolean IsShow, String Text) {
		try {
			if (IsShow == true) {
				// Restores full opacity on the overlay background before showing it.
				RlLoading.getBackground().setAlpha(255);
				RlLoading.setVisibility(RlLoading.VISIBLE);
				TvText.setText(Text);
				LoadingAnimator.startAnimation(IvLoading);
			} else {
				// Hiding runs 1500 ms later through the same handler, so the overlay stays visible
				// for that long after a reply arrives.
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						RlLoading.setVisibility(RlLoading.GONE);
						LoadingAnimator.stopAnimation(IvLoading);
					}
				};
				MessageHandler.postDelayed(runnable, 1500);
			}
		} catch (Exception e) {
			ErrorReporter.report(e.toString().trim(), Acontext);
		}
	}

	/***
	 * 读取数据线程
	 * 
	 */
	class ReadDataThread extends Thread {
		@Override
		public void run() {
			try {
				// ReadData catches and reports its own failures, so this catch only covers
				// anything that escapes it.
				ReadData();
			} catch (Exception e) {
				ErrorReporter.report(e.toString().trim(), Acontext);
			}
			super.run();
		}
	}

	/***
	 * 加载条显示线程开始
	 * 
	 */
	class LoadingStartThread extends Thread {
		@Override
		public void run() {
			try {
				// Sent from a worker thread but handled on the UI thread by MessageHandler.
				Message Msg = new Message();
				Msg.what = 0;
				MessageHandler.sendMessage(Msg);
			} catch (Exception e) {
				ErrorReporter.report(e.toString().trim(), Acontext);
			}
		}
	}
}
