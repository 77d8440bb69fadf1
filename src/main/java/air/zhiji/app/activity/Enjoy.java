/*
 * Loads a list of entries from a server on a background thread and shows it in a pull-to-refresh
 * list, with a loading overlay and an end-of-list footer. onCreateView resets the paging state and
 * calls StartThread. On a first load, StartThread clears the shared list and starts a thread that
 * posts message 0, then starts ReadDataThread. ReadData posts form fields and turns the reply into
 * a message code for messageHandler, which does all view work on the handler's thread. Pulling
 * down sends the first row's SyPxID as min_hot_time and inserts the results at the top. Pulling up
 * sends the last row's SyPxID as max_hot_time and appends them.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.EnjoyListViewAdapter;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/******************************************************
 * 放松
 ******************************************************/
@SuppressLint({ "InflateParams", "ValidFragment" })
public class Enjoy extends Fragment {
	// Host activity, set in onCreateView. It is used for error reports, preferences, inflating
	// views and strings.
	private Context Acontext;
	private ErrorReporter errorLogger = new ErrorReporter();
	private PullToRefreshListView LvData;
	// Written by ReadData on the reading thread and read by the handler when it handles message 4,
	// so it holds the "data" array of the latest successful reply.
	private JSONArray JsonInfoArray;
	// Load mode: 0 for the first load, 1 for pull-down (newer items), 2 for pull-up (older items).
	// Once a pull sets it to 1 or 2 it stays there for later loads, until the view is created
	// again and it is set back to 0.
	private int IsFirst = 0;
	private String TipMsg = "";
	// Receives the server's state msg when the code is "0" on a first or pull-up load.
	private String ErrorMsg = "";
	public static int RollPos = 0; // 记录滚动位置
	public static boolean IsRefresh = false; // 是否刷新数据
	// Static, so it outlives a recreated view and is shared with any other class that reads it.
	// Only a first load clears it; pulls add to it. Rows are keyed as built for message 4.
	public static ArrayList<HashMap<String, Object>> ListItems = new ArrayList<HashMap<String, Object>>();
	private EnjoyListViewAdapter ElvAdapter;
	public static RelativeLayout RlLoading;
	public static ImageView IvLoading;
	public static TextView TvText;

	// Footer shown when a first or pull-up load reports state code "0". Null means this list view
	// has no footer yet, so it is added at most once.
	private TextView GetTv; // 已完加载数据
	// Sent as the stype field. Nothing here changes it from empty.
	private String Stype = "";
	// Paging cursors taken from row SyPxID values. An empty value is left out of the request, and
	// each pull sets one cursor and clears the other.
	private String MaxHotTime = "";
	private String MinHotTime = "";

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.enjoy, null);
		Acontext = getActivity();
		ActivityCollector.getInstance().add((Activity) Acontext);

		InitView(view);
		// A new view starts as a first load with no cursors. Its list has no footer, so GetTv is
		// cleared too and message 3 will add a footer again.
		IsFirst = 0;
		MinHotTime = "";
		MaxHotTime = "";
		GetTv = null;
		StartThread();
		return view;
	}

	// Rebinds the existing adapter to the shared list only when the static IsRefresh flag is set
	// and the list has rows. The flag is not cleared here, so every later resume rebinds until
	// other code resets it.
	@Override
	public void onResume() {
		try {
			if (ListItems != null && ListItems.size() > 0) {
				if (IsRefresh == true) {
					ElvAdapter.SetHashMap(ListItems);
					ElvAdapter.notifyDataSetChanged();
					LvData.onRefreshComplete();
				}
			}
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), Acontext);
		}
		super.onResume();
	}

	// 初始化用户控件
	private void InitView(View view) {
		try {
			LvData = (PullToRefreshListView) view.findViewById(R.id.LvData);
			RlLoading = (RelativeLayout) view.findViewById(R.id.RlLoading);
			IvLoading = (ImageView) view.findViewById(R.id.IvLoading);
			TvText = (TextView) view.findViewById(R.id.TvText);

			// Shown by the list whenever its adapter has no rows.
			View vw = LayoutInflater.from(Acontext).inflate(
					R.layout.enjoyempty, null);
			LvData.setEmptyView(vw);

			// 滚动事件
			LvData.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// 如果开始滚动本隐藏键盘
					PublicFun fun = new PublicFun(Acontext);
					// Runs on every scroll state change, idle included. Focus moves to the list
					// before the keyboard is hidden for it.
					LvData.requestFocus();
					fun.HiddenKeyboard(LvData);
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});

			LvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// 下拉重新刷新
					try {
						// Mode 1 makes ReadData treat state code "0" as message 6 and makes
						// message 4 insert rows at the top.
						IsFirst = 1; // 下拉查找
						MaxHotTime = "";

						if (ListItems.size() > 0) {
							// Example: if the top row's SyPxID is "120", the request carries
							// min_hot_time=120 and no max_hot_time.
							MinHotTime = ListItems.get(0).get("SyPxID")
									.toString();
						} else
							MinHotTime = "";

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
					// 上拉加载更多
					try {
						// Mode 2 appends rows and lets state code "0" trigger the end-of-list
						// footer.
						IsFirst = 2; // 上拉查找
						MinHotTime = "";

						if (ListItems.size() > 0) {
							// Example: with 30 rows, the SyPxID of row 29 becomes max_hot_time.
							MaxHotTime = ListItems
									.get(ListItems.size() - 1 < 0 ? 0
											: ListItems.size() - 1).get("SyPxID")
									.toString();
						} else
							MaxHotTime = "";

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

	// 启动线程
	private void StartThread() {
		try {
			// 载入等待
			if (IsFirst == 0) {
				ListItems.clear();
				// 显示读取提示
				SendLoadingThread mSendLoadingThread = new SendLoadingThread();
				mSendLoadingThread.start();
			}

			// 读取乐美数据
			ReadDataThread mReadDataThread = new ReadDataThread();
			mReadDataThread.start();
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), Acontext);
		}
	}

	// 读取乐美列表
	private void ReadData() {
		// If anything in here throws, the read error message is sent, so the loading tip and
		// refresh indicator are cleared.
		try {
			// Runs on ReadDataThread, so it only sets fields and sends one message, leaving every
			// view change to the handler.
			Message m = new Message();

			UrlPara urlPara = new UrlPara();
			String url = urlPara.JNIGetEnjoyList();
			HttpPoster poster = new HttpPoster(Acontext);

			UserPreferences userInfo = new UserPreferences(Acontext, "UserInfo");
			ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("member_no", userInfo
					.getMemberNo()));
			param.add(new BasicNameValuePair("sex", userInfo.getSex()));
			param.add(new BasicNameValuePair("stype", Stype));

			if (!MinHotTime.equals(""))
				param.add(new BasicNameValuePair("min_hot_time", MinHotTime));

			if (!MaxHotTime.equals(""))
				param.add(new BasicNameValuePair("max_hot_time", MaxHotTime));

			param.add(new BasicNameValuePair("is_new", "1"));
			// The reply "0" is handled as no network and "500" as a read error. Anything else is
			// parsed as JSON with state.code and state.msg.
			String ret = poster.post(param, url, "UTF-8", 0);

			if (ret.equals("0")) {
				m.what = 1; // 无网络提醒
			} else if (ret.equals("500")) {
				m.what = 2; // 读取错误提醒
			} else {
				// 开始解析JSon
				JSONObject jsonObject = new JSONObject(ret);
				JSONObject sObject = (JSONObject) jsonObject.get("state");
				String code = sObject.getString("code").toString().trim();
				String msg = sObject.getString("msg").toString().trim();

				// Code "0" means no rows. For first and pull-up loads this becomes message 3,
				// which ends paging. For a pull-down it becomes message 6, which only stops the
				// indicator.
				if (code.equals("0")) {
					if (IsFirst == 0 || IsFirst == 2) {
						m.what = 3; // 参数不全
						ErrorMsg = msg;
					} else {
						m.what = 6; // 下拉刷新后无数据
					}
				} else {
					// Any code other than "0" counts as success, and an empty array is reported as
					// message 5.
					JsonInfoArray = jsonObject.getJSONArray("data");

					if (JsonInfoArray.length() > 0)
						m.what = 4; // 读取成功
					else
						m.what = 5; // 无数据
				}
			}

			// 数据读取的结果
			messageHandler.sendMessage(m);
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), Acontext);
			// Any parse or network exception, including a missing key, is reported as message 2,
			// so the overlay and the refresh indicator are still cleared.
			messageHandler.sendEmptyMessage(2);
		}
	}

	// 绑定列表数据
	private void BindingListView() {
		try {
			// 绑定列表
			if (IsFirst == 2 && ElvAdapter != null) {
				ElvAdapter.notifyDataSetChanged();
			} else {
				ElvAdapter = new EnjoyListViewAdapter(Acontext, ListItems,
						LvData);
				LvData.setAdapter(ElvAdapter);
			}

			// Stops the pull indicator whether a new adapter was set or the old one was notified.
			LvData.onRefreshComplete();
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), Acontext);
		}
	}

	// 载入提示
	private void LoadingTip(Boolean IsShowPro, String Msg) {
		try {
			// 显示等待窗口
			if (IsShowPro) {
				RlLoading.getBackground().setAlpha(255);
				RlLoading.setVisibility(View.VISIBLE);
				TvText.setText(Msg);
				LoadingAnimator.show(IvLoading);
			} else {
				// 隐藏等待窗口
				Runnable r = new Runnable() {
					@Override
					public void run() {
						RlLoading.setVisibility(View.GONE);
						LoadingAnimator.hide(IvLoading);
					}
				};

				messageHandler.postDelayed(r, 1500);
			}
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), Acontext);
		}
	}

	/******************************************************
	 * 线程
	 ******************************************************/
	// 显示读取提示
	class SendLoadingThread extends Thread {
		/**
		 * Only sends message 0. The handler shows the overlay on its own thread.
		 */
		@Override
		public void run() {
			try {
				Message m = new Message();
				m.what = 0;
				messageHandler.sendMessage(m);
			} catch (Exception e) {
				errorLogger.report(e.toString().trim(), Acontext);
			}
		}
	}

	// 读取乐美列表
	class ReadDataThread extends Thread {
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

	/******************************************************
	 * 异常处理事件
	 ******************************************************/
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message m) {
			try {
				// 显示读取提示
				if (m.what == 0) {
					TipMsg = Acontext.getString(R.string.SendIngRead);
					LoadingTip(true, TipMsg);
				}
				// 读取乐美 无网络提醒
				else if (m.what == 1) {
					LoadingTip(false, "");
					LvData.onRefreshComplete();
				}
				// 读取乐美 读取错误提醒
				else if (m.what == 2) {
					LoadingTip(false, "");
					LvData.onRefreshComplete();
				}
				// 读取乐美 参数不全
				else if (m.what == 3) {
					LoadingTip(false, "");
					LvData.onRefreshComplete();
					// Turns pull-up off so no more older pages are requested. The footer is built
					// only if this view does not have one yet.
					LvData.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

					// 下拉到最底层新增页尾事件
					if (GetTv == null) {
						ListView lv = LvData.getRefreshableView();
						// A width of -1 is MATCH_PARENT, and the height is 100 pixels.
						AbsListView.LayoutParams ll = new AbsListView.LayoutParams(
								-1, 100);

						GetTv = new TextView(Acontext);
						GetTv.setTextSize(16f);
						GetTv.setTextColor(Color.parseColor("#000000"));
						GetTv.setText("已加载全部数据");
						GetTv.setGravity(Gravity.CENTER);
						GetTv.setLayoutParams(ll);
						lv.addFooterView(GetTv);
					}
				}
				// 读取乐美 读取成功
				else if (m.what == 4) {
					LoadingTip(false, "");

					// Each JSON object becomes one map. getString throws on a missing key, which
					// ends the loop in the outer catch. Rows added before that stay in ListItems,
					// but BindingListView is not reached.
					for (int i = 0; i < JsonInfoArray.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonInfo = (JSONObject) JsonInfoArray.opt(i);
						map.put("SyID", jsonInfo.getString("sy_id").toString()
								.trim());
						map.put("SyPxID", jsonInfo.getString("sy_px_id")
								.toString().trim());
						map.put("SyNumMax", jsonInfo.getString("sy_num_max")
								.toString().trim());
						map.put("Content", jsonInfo.getString("sy_content")
								.toString().trim());
						map.put("Class", jsonInfo.getString("sy_class")
								.toString().trim());
						map.put("SignNum", jsonInfo.getString("sy_sign_num")
								.toString().trim());
						map.put("Type", jsonInfo.getString("sy_type")
								.toString().trim());
						map.put("Diamonds", jsonInfo.getString("sy_diamonds")
								.toString().trim());
						map.put("Join", jsonInfo.getString("is_join")
								.toString().trim());
						map.put("FySex", jsonInfo.getString("fy_sex").toString()
								.trim());
						map.put("AddTime", jsonInfo.getString("addtime")
								.toString().trim());
						map.put("EndTime", jsonInfo.getString("end_time")
								.toString().trim());
						map.put("Status", jsonInfo.getString("sy_status")
								.toString().trim());
						map.put("MemberNo", jsonInfo.getString("member_no")
								.toString().trim());
						map.put("NickName", jsonInfo.getString("login_name")
								.toString().trim());
						map.put("Sex", jsonInfo.getString("sex").toString()
								.trim());
						map.put("DiamondLetter", jsonInfo.getString(
								"is_diamond_mess").toString().trim());
						map.put("LargePhoto", jsonInfo
								.getString("large_photo_info").toString()
								.trim());
						map.put("BirthYear", jsonInfo.getString("birth_year")
								.toString().trim());
						map.put("Height",
								jsonInfo.getString("height").toString().trim());
						map.put("Earning",
								jsonInfo.getString("earning").toString().trim());
						map.put("Province", jsonInfo.getString("province_name")
								.toString().trim());
						map.put("VipLevel",
								jsonInfo.getString("vip_level").toString().trim());
						map.put("PicList",
								jsonInfo.getString("piclist").toString().trim());
						map.put("Winner",
								jsonInfo.getString("winner").toString().trim());
						map.put("JoinStr",
								jsonInfo.getString("joinStr").toString().trim());

						JSONArray tagListArray = jsonInfo
								.getJSONArray("taglist");
						// Tag names and counts are joined with "|" in matching order. Example:
						// tags (a,1) and (b,2) give TagName "a|b" and TagZs "1|2" once the
						// trailing "|" is cut.
						if (tagListArray.length() > 0) {
							String TagName = "";
							String TagZs = "";
							for (int j = 0; j < tagListArray.length(); j++) {
								JSONObject tempJson = (JSONObject) tagListArray
										.opt(j);
								TagName = TagName
										+ tempJson.getString("tagname")
												.toString().trim() + "|";
								TagZs = TagZs
										+ tempJson.getString("tagzs").toString()
												.trim() + "|";
							}

							TagName = TagName.substring(0,
									TagName.length() - 1); // 去掉结尾的|
							TagZs = TagZs.substring(0, TagZs.length() - 1);// 去掉结尾的|

							map.put("TagName", TagName);
							map.put("TagZs", TagZs);
						} else {
							map.put("TagName", "");
							map.put("TagZs", "");
						}

						// 追加数据
						if (IsFirst == 0 || IsFirst == 2)
							ListItems.add(map);
						else
							ListItems.add(0, map);
					}

					// 绑定数据
					BindingListView();
				}
				// 读取乐美 无数据
				else if (m.what == 5) {
					LoadingTip(false, "");
					LvData.onRefreshComplete();
				}
				// 读取乐美 下拉刷新后无数据
				else if (m.what == 6) {
					LoadingTip(false, "");
					LvData.onRefreshComplete();
				}
			} catch (Exception e) {
				errorLogger.report(e.toString().trim(), Acontext);
			}
		}
	};
}
