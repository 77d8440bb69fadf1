/*
 * Lists the user's "enjoy" entries from the server in pages: pulling down fetches rows to place
 * above the first one, and pulling up fetches rows to append after the last one. StartThread
 * starts ReadDataThread, which posts form fields and turns the reply into a message code.
 * messageHandler acts on that code on the main thread: it shows or hides the loading overlay, adds
 * an end-of-list footer, or parses rows into the static ListItems and binds the adapter. IsFirst
 * (0 first load, 1 pull-down, 2 pull-up) is set before each fetch and read by both the worker and
 * the handler. It decides which cursor is sent and where new rows are inserted.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.MyEnjoyListViewAdapter;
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyEnjoy extends Fragment {

	private PullToRefreshListView LvData;
	private MyEnjoyListViewAdapter MelvAdapter;

	private ErrorReporter errorReporter = new ErrorReporter();
	private Context Acontext;

	public static ImageView IvLoading;
	public static RelativeLayout RlLoading;
	public static TextView TvText;

	private TextView GetTv;

	/**
	 * 0 = first load (list cleared, overlay shown), 1 = pull-down, 2 = pull-up.
	 */
	private int IsFirst = 0;
	private String TipMsg = "";
	private String ErrorMsg = "";

	/**
	 * Written by the worker thread just before it sends code 4, then read by the handler when it
	 * receives that code.
	 */
	private JSONArray JsonInfoArray;

	public static int RollPos = 0;
	/**
	 * Read by onResume; when true and rows exist, the adapter is handed ListItems again and the
	 * refresh indicator is stopped.
	 */
	public static boolean IsRefresh = false;

	/**
	 * Sent unchanged as the "stype" field on every request.
	 */
	private String Stype = "2";
	/**
	 * Cursors taken from the SyID of the last row (Max) or the first row (Min); an empty value
	 * means the field is left out of the request.
	 */
	private String MaxHotTime = "";
	private String MinHotTime = "";

	/**
	 * Set in onScrollStateChanged: the first visible position and the top offset of the first
	 * child view.
	 */
	private int scrolledX = 0;
	private int scrolledY = 0;

	/**
	 * Static, so the rows outlive this fragment instance; each map is one row keyed by the names
	 * the handler assigns, and the adapter is built over this same list.
	 */
	public static ArrayList<HashMap<String, Object>> ListItems = new ArrayList<HashMap<String, Object>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View Viewobj = inflater.inflate(R.layout.myenjoy, null);

		Acontext = getActivity();

		ActivityCollector.getInstance().addActivity((Activity) Acontext);

		InitView(Viewobj);
		// Resets the paging state so a new view starts with a first load; StartThread then clears
		// the static list because IsFirst is 0.
		IsFirst = 0;
		MaxHotTime = "";
		MinHotTime = "";
		GetTv = null;
		StartThread();

		return Viewobj;
	}

	@Override
	public void onResume() {
		try {

			if (ListItems != null && ListItems.size() > 0 && IsRefresh) {

				MelvAdapter.SetHashMap(ListItems);
				MelvAdapter.notifyDataSetChanged();
				LvData.onRefreshComplete();

			}

		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Acontext);
		}
		super.onResume();
	}

	private void InitView(View ui) {

		try {

			LvData = (PullToRefreshListView) ui.findViewById(R.id.LvData);

			RlLoading = (RelativeLayout) ui.findViewById(R.id.RlLoading);
			IvLoading = (ImageView) ui.findViewById(R.id.IvLoading);
			TvText = (TextView) ui.findViewById(R.id.TvText);

			// 设置空视图
			LayoutInflater inflaterEmpty = LayoutInflater.from(Acontext);
			View EmptyView = inflaterEmpty.inflate(R.layout.myenjoyempty, null);
			LvData.setEmptyView(EmptyView);

			LvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {

					try {

						// Pull-down sends only min_hot_time, taken from the first row's SyID; the
						// rows that come back are inserted at the top.
						IsFirst = 1;
						MaxHotTime = "";

						// 显示最上面的
						if (ListItems.size() > 0) {
							MinHotTime = ListItems.get(0).get("SyID")
									.toString().trim();
						} else {
							MinHotTime = "";
						}

						// The end-of-list footer is removed so that a later code 3 can add it
						// again; GetTv is nulled to allow that.
						if (GetTv != null) {
							ListView ActuallyListView;
							ActuallyListView = LvData.getRefreshableView();
							ActuallyListView.removeFooterView(GetTv);
							GetTv = null;
						}

						StartThread();

					} catch (Exception e) {
						errorReporter.report(e.toString().trim(), Acontext);
					}

				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {

					try {

						IsFirst = 2;
						MinHotTime = "";

						// 读取下面的
						if (ListItems.size() > 0) {
							// The size check above already ensures at least one row, so Pos is
							// size-1; with 20 rows it is 19.
							int Pos = ListItems.size() - 1 < 0 ? 0 : ListItems
									.size() - 1;
							MaxHotTime = ListItems.get(Pos).get("SyID")
									.toString();
						} else {
							MaxHotTime = "";
						}

						if (GetTv != null) {
							ListView ActuallyListView;
							ActuallyListView = LvData.getRefreshableView();
							ActuallyListView.removeFooterView(GetTv);
							GetTv = null;
						}

						StartThread();

					} catch (Exception e) {
						errorReporter.report(e.toString().trim(), Acontext);
					}
				}
			});

			LvData.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// 获取当前View中输入框对象，并失去焦点，关闭输入窗
					PublicFun pf = new PublicFun(Acontext);
					LvData.requestFocus();
					pf.HiddenKeyboard(LvData);

					// scrolledX changes only when scrolling stops, while scrolledY is refreshed on
					// every state change and falls back to 0 when no child is shown.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						scrolledX = LvData.getFirstVisiblePosition();
					}
					View firstVisibleItemView = LvData.getChildAt(0);
					scrolledY = (firstVisibleItemView == null) ? 0
							: firstVisibleItemView.getTop();
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});

		} catch (Exception e) {

			errorReporter.report(e.toString().trim(), Acontext);

		}
	}

	private void StartThread() {

		try {

			// Only the first load clears the rows and shows the overlay; refreshes keep the
			// existing rows and rely on the pull indicator.
			if (IsFirst == 0) {

				// 清空列表
				ListItems.clear();

				// 开启异步线程发送加载提示
				SendLoadingMessageThread sThread = new SendLoadingMessageThread();
				sThread.start();

			}

			ReadDataThread oThread = new ReadDataThread();
			oThread.start();

		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Acontext);
		}

	}

	class SendLoadingMessageThread extends Thread {

		@Override
		public void run() {

			try {
				Message sMsg = new Message();
				sMsg.what = 0;
				// Posting through messageHandler delivers code 0 on the handler's thread, where
				// the overlay views can be changed.
				messageHandler.sendMessage(sMsg);

			} catch (Exception e) {

				errorReporter.report(e.toString().trim(), Acontext);

			}

		}

	}

	/**
	 * Runs the network request off the main thread; results come back only as messages to
	 * messageHandler.
	 */
	class ReadDataThread extends Thread {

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

	/**
	 * Result codes: 1 for a "0" reply or any exception, 2 for a "500" reply, 3 or 6 when
	 * state.code is "0", 4 when data has rows, and 5 when data is empty. For example, state.code
	 * "1" with a three-item data array gives code 4.
	 */
	private void ReadData() {

		try {

			Message msg = new Message();

			UrlPara up = new UrlPara();
			String PostUrl = up.JNIGetMyEnjoy();

			HttpPoster hp = new HttpPoster(Acontext);

			UserPreferences uis = new UserPreferences(Acontext, "UserInfo");

			List<BasicNameValuePair> nv_params = new ArrayList<BasicNameValuePair>();
			nv_params.add(new BasicNameValuePair("member_no", uis.getMemberNo()));
			nv_params.add(new BasicNameValuePair("stype", Stype));
			if (!MinHotTime.equals("")) {
				nv_params
						.add(new BasicNameValuePair("min_hot_time", MinHotTime));
			}
			if (!MaxHotTime.equals("")) {
				nv_params
						.add(new BasicNameValuePair("max_hot_time", MaxHotTime));
			}
			// Each request carries member_no, stype, any non-empty cursor, and is_new "1".
			nv_params.add(new BasicNameValuePair("is_new", "1"));

			String ReturnValue = hp.post(nv_params, PostUrl, "UTF-8", 0);

			if (ReturnValue.equals("0")) {

				msg.what = 1;

			} else if (ReturnValue.equals("500")) {

				msg.what = 2;

			} else {

				// 开始处理读取数据后的结果

				JSONObject jsonRet = new JSONObject(ReturnValue);

				JSONObject StateInfo = (JSONObject) jsonRet.get("state");

				String code = StateInfo.getString("code").toString().trim();
				String msgs = StateInfo.getString("msg").toString().trim();

				if (code.equals("0")) {

					// Here IsFirst is 1, a pull-down: code 6 only stops the indicator. The first
					// load and pull-up get code 3, and the server's message is stored in ErrorMsg.
					if (IsFirst != 0 && IsFirst != 2) {
						msg.what = 6;
					} else {
						msg.what = 3;
						ErrorMsg = msgs;
					}

				} else {

					JsonInfoArray = jsonRet.getJSONArray("data");

					if (JsonInfoArray.length() > 0) {
						msg.what = 4;

					} else {
						msg.what = 5;
					}

				}

			}

			messageHandler.sendMessage(msg);

		} catch (Exception e) {

			errorReporter.report(e.toString().trim(), Acontext);
			// Code 1 still reaches the handler, so the overlay and the refresh indicator are
			// cleared after a failure.
			messageHandler.sendEmptyMessage(1);

		}

	}

	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {

				if (msg.what == 0) {

					TipMsg = Acontext.getString(R.string.SendIngRead);
					LoadingTip(true, TipMsg);

				} else if (msg.what == 1) {
					// 请求异常
					LoadingTip(false, "");
					LvData.onRefreshComplete();

				} else if (msg.what == 2) {

					LoadingTip(false, "");
					LvData.onRefreshComplete();

				} else if (msg.what == 3) {

					LoadingTip(false, "");
					LvData.onRefreshComplete();
					// Code 3 disables pull-up by switching to pull-down mode only. It adds a
					// single 100-pixel footer with the all-loaded text; the null check stops it
					// being added twice.
					LvData.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

					if (GetTv == null) {
						ListView lv = LvData.getRefreshableView();
						AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT, 100);

						GetTv = new TextView(Acontext);
						GetTv.setTextSize(16);
						GetTv.setTextColor(Color.parseColor("#000000"));
						GetTv.setText("已加载全部数据");
						GetTv.setGravity(Gravity.CENTER);
						GetTv.setLayoutParams(lp);

						lv.addFooterView(GetTv);
					}

				} else if (msg.what == 4) {

					LoadingTip(false, "");

					// getString throws when a key is missing, so one malformed object ends the
					// loop at the catch below, skipping BindingListView for the whole batch.
					for (int i = 0; i < JsonInfoArray.length(); i++) {

						HashMap<String, Object> map = new HashMap<String, Object>();

						JSONObject Jobj = (JSONObject) JsonInfoArray.opt(i);

						map.put("SyID",
								Jobj.getString("sy_id").toString().trim());
						map.put("SyPxID", "");
						map.put("SyNumMax", Jobj.getString("sy_num_max")
								.toString().trim());
						map.put("Content", Jobj.getString("sy_content")
								.toString().trim());
						map.put("Class",
								Jobj.getString("sy_class").toString().trim());
						map.put("SignNum", Jobj.getString("sy_sign_num")
								.toString().trim());
						map.put("Type",
								Jobj.getString("sy_type").toString().trim());
						map.put("Diamonds", Jobj.getString("sy_diamonds")
								.toString().trim());
						map.put("Join",
								Jobj.getString("is_join").toString().trim());
						map.put("FySex", Jobj.getString("fy_sex").toString()
								.trim());
						map.put("AddTime", Jobj.getString("addtime").toString()
								.trim());
						map.put("EndTime", Jobj.getString("end_time").toString()
								.trim());
						map.put("Status", Jobj.getString("sy_status")
								.toString().trim());
						map.put("MemberNo", Jobj.getString("member_no")
								.toString().trim());
						map.put("NickName", Jobj.getString("login_name")
								.toString().trim());
						map.put("Sex", Jobj.getString("sex").toString().trim());
						map.put("DiamondLetter", Jobj.getString("is_diamond_mess").toString().trim());
						map.put("LargePhoto", Jobj.getString("large_photo_info")
								.toString().trim());
						map.put("BirthYear", Jobj.getString("birth_year")
								.toString().trim());
						map.put("Height", Jobj.getString("height").toString()
								.trim());
						map.put("Earning", Jobj.getString("earning").toString()
								.trim());
						map.put("Province", Jobj.getString("province_name")
								.toString().trim());
						map.put("VipLevel", Jobj.getString("vip_level")
								.toString().trim());
						map.put("PicList", Jobj.getString("piclist").toString()
								.trim());
						map.put("Winner", Jobj.getString("winner").toString()
								.trim());
						map.put("JoinStr", Jobj.getString("joinStr").toString()
								.trim());

						// 判断标签
						JSONArray Tarr = Jobj.getJSONArray("taglist");

						// Tag names and tag values are each joined with "|" and the trailing bar
						// is cut off: tags a(3) and b(5) give TagName "a|b" and TagZs "3|5".
						if (Tarr.length() > 0) {

							String TagNames = "";
							String TagZs = "";

							for (int t = 0; t < Tarr.length(); t++) {
								JSONObject Tobj = (JSONObject) Tarr.opt(t);

								TagNames += Tobj.getString("tagname").toString()
										.trim()
										+ "|";
								TagZs += Tobj.getString("tagzs").toString()
										.trim()
										+ "|";

							}

							TagNames = TagNames.substring(0,
									TagNames.length() - 1);
							TagZs = TagZs.substring(0, TagZs.length() - 1);

							map.put("TagName", TagNames);
							map.put("TagZs", TagZs);

						} else {

							map.put("TagName", "");
							map.put("TagZs", "");

						}

						// Pull-down inserts each row at index 0, so a reply [A,B,C] ends up as
						// C,B,A at the top, in reverse order of the reply.
						if (IsFirst == 0 || IsFirst == 2) {

							ListItems.add(map);

						} else {

							ListItems.add(0, map);

						}

					}

					// 判断数据绑定
					BindingListView();

				} else if (msg.what == 5) {

					LoadingTip(false, "");
					LvData.onRefreshComplete();

				} else if (msg.what == 6) {

					LoadingTip(false, "");

					LvData.onRefreshComplete();

				}

			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), Acontext);
			}

		}

	};

	private void BindingListView() {

		try {

			// Pull-up only notifies the existing adapter; the first load and pull-down build a new
			// adapter over the same static list.
			if (IsFirst == 2 && MelvAdapter != null) {

				MelvAdapter.notifyDataSetChanged();

			} else {

				MelvAdapter = new MyEnjoyListViewAdapter(Acontext, ListItems,
						LvData);
				LvData.setAdapter(MelvAdapter);

			}

			LvData.onRefreshComplete();

		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Acontext);
		}
	}

	/**
	 * Showing is immediate and starts the animation; hiding is posted to messageHandler, so it
	 * runs on that handler's thread after the delay.
	 */
	private void LoadingTip(Boolean Flag, String Content) {

		try {

			if (Flag) {

				RlLoading.getBackground().setAlpha(255);
				RlLoading.setVisibility(View.VISIBLE);

				TvText.setText(Content);

				LoadingAnimator.start(IvLoading);

			} else {

				// 取消提示窗口
				Runnable r = new Runnable() {
					@Override
					public void run() {
						// 取消提示窗口
						RlLoading.setVisibility(View.GONE);

						LoadingAnimator.stop(IvLoading);
					}
				};
				// 延迟1.5秒触发这个线程操作
				messageHandler.postDelayed(r, 1500);

			}

		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Acontext);
		}

	}

}
