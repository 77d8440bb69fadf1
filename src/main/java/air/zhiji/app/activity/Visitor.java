/*
 * Shows the list of members who visited the current user, loaded from the server in pages, and
 * lets the user open a chat with them or clear their new-visitor marks. onCreateView builds the
 * views and starts the first load. Pull-down and pull-up set IsFirst and a NoID cursor (MinHotTime
 * or MaxHotTime) before StartThread runs ReadData on a background thread. ReadData sends a
 * what-code to handler, which works on the UI thread: it turns JSON into row maps in the static
 * ListItems, and BindingListView then rebinds the adapter around a VIP placeholder row. IsRead is
 * set before a load and cleared when ReadData ends, so gestures made during a load are ignored.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.VisitorAdapter;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Visitor extends Fragment {
	// 上下文
	private Context context;

	// 加载方式：0首次加载、1下拉刷新、2上拉加载
	private int IsFirst = 0;

	// 加载提示文字、最大和最小的查询热聊时间
	private String TipMsg = "";
	/**
	 * NoID of the last real row; sent as max_hot_time on pull-up. When empty, the parameter is
	 * left out of the request.
	 */
	private String MaxHotTime = "";
	/**
	 * NoID of the top row; sent as min_hot_time on pull-down. When empty, the parameter is left
	 * out.
	 */
	private String MinHotTime = "";

	// 防止多次点击查询
	private boolean IsRead = false;

	// 数据JSON列表、列表数据容器
	private JSONArray JsonInfoArray;
	/**
	 * Static, so every instance of this fragment shares it; InitView clears it. Each row is a map
	 * of string fields. A row whose NoID is "" is the VIP placeholder that BindingListView
	 * inserts.
	 */
	public static ArrayList<HashMap<String, Object>> ListItems = new ArrayList<HashMap<String, Object>>();
	// 消息列表适配器
	private VisitorAdapter VAdapter;

	// 数据列表
	private PullToRefreshListView LvData;
	// 列表底部"已全部加载"提示
	private TextView GetTv;
	// 加载动画布局及控件
	private RelativeLayout RlLoading;
	private TextView TvText;
	private ImageView IvLoading;

	// 浮动布局
	private LinearLayout LayoutFloating;
	private TextView TvAllCancel;

	// 自定义错误处理
	private ErrorReporter errorHandler = new ErrorReporter();
	// 用户信息
	private UserPreferences userPrefs = null;
	// 通用函数
	private PublicFun publicFunctions = null;
	// Url地址管理
	private UrlPara urlParams = null;
	// 表单提交类
	private HttpRequester formPoster = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.visitor, null);

		// The host activity. It is cast to Activity to push it on ActivityStack and to start
		// Chatting and Alert.
		context = getActivity();
		// 添加Activity到堆栈
		ActivityStack.getInstance().push((Activity) context);

		// 初始化控件
		InitView(view);

		// 显示加载动画并读取数据
		IsRead = true;
		// IsFirst is still 0 here, so StartThread also shows the loading overlay.
		StartThread();

		return view;
	}

	private void InitView(View view) {
		try {
			// 清空已有数据
			ListItems.clear();

			// 初始化界面相关控件
			publicFunctions = new PublicFun(context);
			urlParams = new UrlPara();
			formPoster = new HttpRequester(context);
			userPrefs = new UserPreferences(context, "UserInfo");

			// 获取数据列表、底控件对象
			LvData = (PullToRefreshListView) view.findViewById(R.id.LvData);
			// 加载动画布局及控件
			RlLoading = (RelativeLayout) view.findViewById(R.id.RlLoading);
			IvLoading = (ImageView) view.findViewById(R.id.IvLoading);
			TvText = (TextView) view.findViewById(R.id.TvText);
			// 浮动布局
			LayoutFloating = (LinearLayout) view
					.findViewById(R.id.LayoutFloating);
			TvAllCancel = (TextView) view.findViewById(R.id.TvAllCancel);

			// 设置空消息提示及事件
			View parentView = LayoutInflater.from(context).inflate(
					R.layout.visitorempty, null);
			LvData.setEmptyView(parentView);

			// 绑定滚动事件
			LvData.setOnScrollListener(new ListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView arg0, int arg1) {
					// Any scroll-state change takes focus to the list and hides the soft keyboard.
					LvData.requestFocus();
					// 隐藏输入键盘
					publicFunctions.HiddenKeyboard(LvData);
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// VIP浮动组件
					if (userPrefs.getVipLevel().equals("0")) {
						// Only users with VIP level "0" see the floating bar. It appears once the
						// first visible list position is past 1 and hides when scrolled back.
						if (firstVisibleItem > 1) {
							LayoutFloating.setVisibility(View.VISIBLE);
						} else {
							LayoutFloating.setVisibility(View.GONE);
						}
					}
				}
			});

			// 绑定拉动刷新列表事件
			LvData.setOnRefreshListener(new OnRefreshListener2<ListView>() {
				@Override
				public final void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						// Ignores the gesture while a load is running; ReadData clears the flag
						// when it finishes.
						if (IsRead == false) {
							IsRead = true;
							// 下拉刷新
							IsFirst = 1;
							// 最大和最小的查询热聊时间
							if (ListItems.size() > 0) {
								// The top row is always real, because the placeholder goes in at
								// index 1. For example, a top NoID of "120" sends min_hot_time=120
								// with no max_hot_time.
								MinHotTime = ListItems.get(0).get("NoID")
										.toString().trim();
							} else {
								MinHotTime = "";
							}
							// Drops the "all loaded" footer and nulls GetTv, so handler codes 3
							// and 5 can add it again later.
							if (GetTv != null) {
								ListView lv = LvData.getRefreshableView();
								lv.removeFooterView(GetTv);
								GetTv = null;
							}
							MaxHotTime = "";

							StartThread();
						}
					} catch (final Exception ex) {
						errorHandler.report(ex.toString().trim(), context);
					}
				}

				@Override
				public final void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						if (IsRead == false) {
							IsRead = true;
							// 上拉加载
							IsFirst = 2;
							// 最大和最小的查询热聊时间
							if (ListItems.size() > 0) {
								MaxHotTime = ListItems
										.get((ListItems.size() - 1) < 0 ? 0
												: ListItems.size() - 1)
										.get("NoID").toString().trim();
								// If the last row is the placeholder (empty NoID), the
								// second-to-last row is used instead. For example, [A(NoID 50),
								// placeholder] gives MaxHotTime "50".
								if (MaxHotTime.equals("") && ListItems.size() > 1) {
									MaxHotTime = ListItems.get(ListItems.size() - 2)
											.get("NoID").toString().trim();
								}
							} else {
								MaxHotTime = "";
							}
							MinHotTime = "";

							StartThread();
						}
					} catch (final Exception ex) {
						errorHandler.report(ex.toString().trim(), context);
					}
				}
			});

			// 点击列表项跳转到私聊界面，非VIP只能打开第一项
			LvData.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long arg3) {
					// The list counts a header at position 0, so position-1 indexes ListItems.
					// Taps past the data, such as on the footer, are ignored.
					if (position - 1 >= ListItems.size()) {
						return;
					}
					boolean isJump = false;
					// The first row, or any row for a VIP user, opens a chat; other taps open the
					// upgrade prompt. The placeholder sits at index 1 only for non-VIP users, so
					// it never reaches the copy below.
					if (position - 1 == 0
							|| !userPrefs.getVipLevel().equals("0")) {
						isJump = true;
					} else {
						isJump = false;
					}

					if (isJump == true) {
						// Copies the row with IsRead forced to "0" and every other field kept.
						// This marks it as seen locally while the server is told separately.
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("NoID", ListItems.get(position - 1).get("NoID")
								.toString());
						map.put("MemberNo",
								ListItems.get(position - 1).get("MemberNo")
										.toString());
						map.put("NickName",
								ListItems.get(position - 1).get("NickName")
										.toString());
						map.put("ProvinceCity",
								ListItems.get(position - 1).get("ProvinceCity")
										.toString());
						map.put("BirthYear", ListItems.get(position - 1)
								.get("BirthYear").toString());
						map.put("DefaultPhoto", ListItems.get(position - 1)
								.get("DefaultPhoto").toString());
						map.put("Height", ListItems.get(position - 1)
								.get("Height").toString());
						map.put("VipLevel", ListItems.get(position - 1)
								.get("VipLevel").toString());
						map.put("AddTime", ListItems.get(position - 1)
								.get("AddTime").toString());
						map.put("IsRead", "0");
						map.put("Num", ListItems.get(position - 1).get("Num")
								.toString());
						map.put("Sex", ListItems.get(position - 1).get("Sex")
								.toString());
						map.put("Content", ListItems.get(position - 1)
								.get("Content").toString());

						// Replaces the row at the same index, so list order and the later
						// ListItems.get(position - 1) calls stay valid.
						ListItems.remove(position - 1);
						ListItems.add(position - 1, map);

						// 提示适配器，数据改变
						VAdapter.notifyDataSetChanged();

						// 取消新的访客标签
						new CancelVisitorThread(ListItems.get(position - 1)
								.get("NoID").toString()).start();

						// 传值跳转到私聊界面
						Intent intent = new Intent();

						Bundle b = new Bundle();
						// Chatting reads the visitor's member number from the MemberNoTo extra.
						b.putString("MemberNoTo",
								ListItems.get(position - 1).get("MemberNo")
										.toString());
						intent.putExtras(b);

						intent.setClass(context, Chatting.class);

						((Activity) context).startActivity(intent);
					} else {
						Intent intent = new Intent();
						Bundle b = new Bundle();
						// Alert gets fixed style, title and string-resource extras, with BuyMember
						// passed as the StyleObject class.
						b.putString("StyleID", "18");
						b.putString("StyleString",
								context.getString(R.string.VisitorTip));
						b.putString("Parameter",
								context.getString(R.string.MemberDredge));
						b.putString("Title", "4");

						intent.putExtra("StyleObject", BuyMember.class);
						intent.putExtras(b);
						intent.setClass(context, Alert.class);
						((Activity) context).startActivity(intent);
					}
				}
			});

			// 一键取消新的访客标签
			TvAllCancel.setOnClickListener(new OnClickListener() {
				@Override
				public final void onClick(View v) {
					// 取消消息新增标签
					for (int i = 0; i < ListItems.size(); i++) {
						// Same local rewrite as a single tap, applied to every row including the
						// placeholder. It is followed by one server request for all rows rather
						// than one per row.
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("NoID", ListItems.get(i).get("NoID").toString());
						map.put("MemberNo",
								ListItems.get(i).get("MemberNo").toString());
						map.put("NickName",
								ListItems.get(i).get("NickName").toString());
						map.put("ProvinceCity",
								ListItems.get(i).get("ProvinceCity").toString());
						map.put("BirthYear", ListItems.get(i).get("BirthYear")
								.toString());
						map.put("DefaultPhoto",
								ListItems.get(i).get("DefaultPhoto").toString());
						map.put("Height", ListItems.get(i).get("Height")
								.toString());
						map.put("VipLevel", ListItems.get(i).get("VipLevel")
								.toString());
						map.put("AddTime", ListItems.get(i).get("AddTime")
								.toString());
						map.put("IsRead", "0");
						map.put("Num", ListItems.get(i).get("Num").toString());
						map.put("Sex", ListItems.get(i).get("Sex").toString());
						map.put("Content", ListItems.get(i).get("Content")
								.toString());

						// Removing then inserting at i keeps the size constant, so the loop index
						// stays aligned.
						ListItems.remove(i);
						ListItems.add(i, map);
					}
					// 提示适配器，数据改变
					VAdapter.notifyDataSetChanged();

					// 取消新的访客标签
					new AllCancelThread().start();
				}
			});
		} catch (Exception ex) {
			errorHandler.report(ex.toString().trim(), context);
		}
	}

	/**
	 * The loading thread is started only on first load. Pull gestures rely on the pull-to-refresh
	 * indicator instead.
	 */
	private void StartThread() {
		try {
			if (IsFirst == 0) {
				new LoadingThread().start();
			}
			new ReadDataThread().start();
		} catch (final Exception ex) {
			errorHandler.report(ex.toString().trim(), context);
		}
	}

	/**
	 * Posts code 0 so that the overlay is shown on the UI thread that owns the views.
	 */
	final class LoadingThread extends Thread {
		@Override
		public final void run() {
			try {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			} catch (final Exception ex) {
				errorHandler.report(ex.toString().trim(), context);
			}
		}
	}

	/**
	 * Runs the network request off the UI thread; ReadData itself posts the result to handler.
	 */
	final class ReadDataThread extends Thread {
		@Override
		public final void run() {
			try {
				ReadData();
			} catch (final Exception ex) {
				errorHandler.report(ex.toString().trim(), context);
			}
			super.run();
		}
	}

	/**
	 * Message codes: 0 shows the loader. 1 (server returned "0", or an exception) and 2 (server
	 * returned "500") end the refresh. 3 and 5 mark the end of the list. 4 delivers rows. 6 means
	 * a pull-down found nothing new.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {
					TipMsg = context.getString(R.string.SendIngRead);
					LoadingTip(true, TipMsg);
				} else if (msg.what == 1) {
					LoadingTip(false, "");
					LvData.onRefreshComplete();
				} else if (msg.what == 2) {
					LoadingTip(false, "");
					LvData.onRefreshComplete();
				}
				// 没有更多数据
				else if (msg.what == 3) {
					LoadingTip(false, "");
					LvData.onRefreshComplete();
					// Turns off pull-up once the server reports no more rows; only pull-down stays
					// available.
					LvData.setMode(Mode.PULL_DOWN_TO_REFRESH);

					// The null check keeps repeated end-of-list results from adding a second
					// footer.
					if (GetTv == null) {
						ListView lv = LvData.getRefreshableView();
						// 设置“显示到最底部”，添加视图
						AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
								LayoutParams.MATCH_PARENT, 100);
						GetTv = new TextView(context);
						GetTv.setTextSize(16);
						GetTv.setTextColor(Color.parseColor("#999999"));
						GetTv.setText(context.getString(R.string.LoadingAll));
						GetTv.setGravity(Gravity.CENTER);
						GetTv.setLayoutParams(lp);

						lv.addFooterView(GetTv);
					}
				}
				// 获取到json数据
				else if (msg.what == 4) {
					LoadingTip(false, "");
					// On pull-down, the array is walked from its end and each row is inserted at
					// index 0, so server order is kept at the top. For example, [A,B,C] is
					// processed C,B,A and the list starts A,B,C.
					for (int i = 0; i < JsonInfoArray.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonAryList = (JSONObject) JsonInfoArray
								.opt(IsFirst == 1 ? JsonInfoArray.length() - 1
										- i : i);

						// Entries with an empty login_name are skipped entirely.
						if (!jsonAryList.getString("login_name").toString()
								.trim().equals("")) {
							map.put("NoID", jsonAryList.getString("noid")
									.toString().trim());
							map.put("MemberNo",
									jsonAryList.getString("member_no")
											.toString().trim());
							map.put("NickName",
									jsonAryList.getString("login_name")
											.toString().trim());
							// Province and city are joined with no separator.
							map.put("ProvinceCity",
									jsonAryList.getString("province_name")
											.toString().trim()
											+ jsonAryList.getString("city_name")
													.toString().trim());
							map.put("BirthYear",
									jsonAryList.getString("birth_year")
											.toString().trim());
							map.put("DefaultPhoto", jsonAryList
									.getString("default_photo_full").toString()
									.trim());
							map.put("Height", jsonAryList.getString("height")
									.toString().trim());
							map.put("VipLevel", jsonAryList.getString("vip_level")
									.toString().trim());

							// 显示时间
							map.put("AddTime",
									jsonAryList.getString("addTime").toString()
											.trim());
							map.put("IsRead", jsonAryList.getString("isread")
									.toString().trim());

							map.put("Num",
									jsonAryList.getString("v_num").toString()
											.trim());
							// Stores the opposite of the user's sex: "1" gives "2", anything else
							// gives "1".
							map.put("Sex",
									userPrefs.getSex().equals("1") ? "2" : "1");
							// A non-numeric v_num throws in Integer.valueOf. The catch below then
							// stops the batch: rows already added stay, and BindingListView is not
							// called.
							map.put("Content",
									VisitorStr(Integer.valueOf(jsonAryList
											.getString("v_num").toString()
											.trim())));

							// A refreshed visitor replaces their older row. Only the first row
							// with the same MemberNo is removed before the new one goes on top.
							if (IsFirst == 1) {
								for (int j = 0; j < ListItems.size(); j++) {
									if (ListItems
											.get(j)
											.get("MemberNo")
											.toString()
											.equals(jsonAryList
													.getString("member_no")
													.toString().trim())) {
										ListItems.remove(j);
										break;
									}
								}

								ListItems.add(0, map);
							} else {
								ListItems.add(map);
							}
						}
					}

					BindingListView();
				} else if (msg.what == 5) {
					LoadingTip(false, "");
					LvData.onRefreshComplete();
					LvData.setMode(Mode.PULL_DOWN_TO_REFRESH);

					if (GetTv == null) {
						ListView lv = LvData.getRefreshableView();
						// 设置“显示到最底部”，添加视图
						AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
								LayoutParams.MATCH_PARENT, 100);
						GetTv = new TextView(context);
						GetTv.setTextSize(16);
						GetTv.setTextColor(Color.parseColor("#999999"));
						GetTv.setText(context.getString(R.string.LoadingAll));
						GetTv.setGravity(Gravity.CENTER);
						GetTv.setLayoutParams(lp);

						lv.addFooterView(GetTv);
					}
				} else if (msg.what == 6) {
					LoadingTip(false, "");
					LvData.onRefreshComplete();
				}
			} catch (final Exception ex) {
				errorHandler.report(ex.toString().trim(), context);
			}
		}
	};

	/**
	 * Runs on ReadDataThread. It reads IsFirst and the two cursors set by the gesture handlers,
	 * then maps the server reply to a handler code.
	 */
	private void ReadData() {
		try {
			// 定义返回消息
			Message returnMsg = new Message();

			String action = urlParams.JNIGetVisitor();

			// 请求参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// 会员编号、性别
			params.add(new BasicNameValuePair("member_no", userPrefs
					.getMemberNo()));
			params.add(new BasicNameValuePair("sex", userPrefs.getSex()));
			// Empty cursors are not sent, so a first load sends neither time parameter.
			if (!(MinHotTime.equals(""))) {
				params.add(new BasicNameValuePair("min_hot_time", MinHotTime));
			}
			if (!(MaxHotTime.equals(""))) {
				params.add(new BasicNameValuePair("max_hot_time", MaxHotTime));
			}

			// 通讯密匙
			params.add(new BasicNameValuePair("str", RequestSigner.sign(userPrefs.getMemberNo())));

			// 发送表单数据并接收反馈信息
			String resultString = formPoster.httpPost(params, action, "UTF-8");

			// 服务器返回错误
			if (resultString.equals("0")) {
				// The plain replies "0" and "500" are checked before any JSON parsing.
				returnMsg.what = 1;
			} else if (resultString.equals("500")) {
				returnMsg.what = 2;
			} else {
				JSONObject jsonobj = new JSONObject(resultString);
				JSONObject state = (JSONObject) jsonobj.get("state");

				// A state code of "0" is treated as "nothing more": end of list on first load or
				// pull-up, and "nothing new" on pull-down.
				if (state.getString("code").toString().trim().equals("0")) {
					if (IsFirst == 0 || IsFirst == 2) {
						returnMsg.what = 3;
					} else {
						returnMsg.what = 6;
					}
				} else {
					// Written here on the background thread and read by handler code 4 on the UI
					// thread.
					JsonInfoArray = jsonobj.getJSONArray("data");

					if (JsonInfoArray.length() > 0) {
						returnMsg.what = 4;
					} else {
						// An empty data array ends the list, unless the load was a pull-down.
						returnMsg.what = (IsFirst == 1) ? 6 : 5;
					}
				}
			}
			handler.sendMessage(returnMsg);

			// Cleared only after the result is posted, so the next gesture cannot start before
			// this one's message is queued.
			IsRead = false;
		} catch (final Exception ex) {
			errorHandler.report(ex.toString().trim(), context);
			IsRead = false;
			// Code 1 hides the loader and ends the refresh indicator after a failure.
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * On pull-up with an existing adapter, it only notifies, and new rows stay after the
	 * placeholder. Otherwise it places the placeholder at index 1 for non-VIP users with rows and
	 * sets a new VisitorAdapter. For example, three rows for a non-VIP user become [r0,
	 * placeholder, r1, r2].
	 */
	private void BindingListView() {
		try {
			if (IsFirst == 2 && VAdapter != null) {
				VAdapter.notifyDataSetChanged();
			} else {
				if (IsFirst == 0) {
					// 开通VIP提示项
					if (userPrefs.getVipLevel().equals("0") && ListItems.size() > 0) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("NoID", "");
						map.put("MemberNo", "");
						map.put("NickName", "");
						map.put("ProvinceCity", "");
						map.put("BirthYear", "");
						map.put("DefaultPhoto", "");
						map.put("Height", "");
						map.put("VipLevel", "");
						map.put("AddTime", "");
						map.put("IsRead", "");
						map.put("Num", "");
						map.put("Sex", "");
						map.put("Content", "");

						// 把开通VIP项加入列表
						ListItems.add(1, map);
					}

					// 请求适配器
					VAdapter = new VisitorAdapter(context, ListItems, LvData);
					// 设置适配器
					LvData.setAdapter(VAdapter);
				} else {
					// 检查是否存在开通VIP选项，存在则先移除再重新插入
					for (int i = 0; i < ListItems.size(); i++) {
						// Removes the first placeholder found, so re-inserting it after a
						// pull-down leaves exactly one.
						if (ListItems.get(i).get("NoID").toString().equals("")) {
							// 把开通VIP移除列表
							ListItems.remove(i);
							break;
						}
					}

					if (userPrefs.getVipLevel().equals("0") && ListItems.size() > 0) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("NoID", "");
						map.put("MemberNo", "");
						map.put("NickName", "");
						map.put("ProvinceCity", "");
						map.put("BirthYear", "");
						map.put("DefaultPhoto", "");
						map.put("Height", "");
						map.put("VipLevel", "");
						map.put("BriefIntroduction", "");
						map.put("AddTime", "");
						map.put("IsRead", "");
						map.put("Num", "");
						map.put("Sex", "");
						map.put("Content", "");

						// 把开通VIP项加入列表
						ListItems.add(1, map);
					}

					VAdapter = new VisitorAdapter(context, ListItems, LvData);
					LvData.setAdapter(VAdapter);
				}
			}

			// Ends the pull-to-refresh indicator in every branch.
			LvData.onRefreshComplete();
		} catch (final Exception ex) {
			errorHandler.report(ex.toString().trim(), context);
		}
	}

	/**
	 * Builds a row's display text from a random entry of a string array chosen by the user's sex
	 * and num, replacing {Num} with num. For example, num 3 puts "3" in place of {Num}.
	 */
	private String VisitorStr(int num) {
		String content = "";

		// Reads preferences afresh rather than using the field.
		UserPreferences userPrefs = new UserPreferences(context, "UserInfo");

		try {
			String[] arrVisitor = null;
			Random rd = new Random();
			int tempNo = 0;

			if (userPrefs.getSex().equals("1") && num > 1) {
				if (num < 2 && num > 5) {
					arrVisitor = context.getResources().getStringArray(
							R.array.ArrayVisitor3);
					// nextInt(3) yields 0 to 2, so this array needs at least three entries.
					tempNo = rd.nextInt(3);
				} else {
					arrVisitor = context.getResources().getStringArray(
							R.array.ArrayVisitor2);
					tempNo = rd.nextInt(3);
				}
			} else {
				arrVisitor = context.getResources().getStringArray(
						R.array.ArrayVisitor1);
				// nextInt(4) yields 0 to 3, so ArrayVisitor1 needs at least four entries.
				tempNo = rd.nextInt(4);
			}

			content = arrVisitor[tempNo].toString().replace("{Num}",
					String.valueOf(num));
		} catch (final Exception ex) {
			errorHandler.report(ex.toString().trim(), context);
		}

		// Returns "" if any step above throws.
		return content;
	}

	/**
	 * Posts the member's number, sex and one visit record's noid to the cancel address. It runs on
	 * CancelVisitorThread, and the reply is not read.
	 */
	private void CancelTips(String NoId) {
		try {
			// 获取请求地址
			String action = urlParams.JNIGetCancelVisitor();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// 个人编号、性别
			params.add(new BasicNameValuePair("member_no", userPrefs
					.getMemberNo()));
			params.add(new BasicNameValuePair("sex", userPrefs.getSex()));
			// 访客记录编号
			params.add(new BasicNameValuePair("noid", NoId));
			// 通讯密匙
			params.add(new BasicNameValuePair("str", RequestSigner.sign(userPrefs.getMemberNo())));

			// 发送表单数据并接收反馈信息
			formPoster.httpPost(params, action, "UTF-8");
		} catch (final Exception ex) {
			errorHandler.report(ex.toString().trim(), context);
		}
	}

	// 加载提示
	private void LoadingTip(Boolean isLoading, String tipInfo) {
		try {
			if (isLoading == true) {
				// 界面加载动画
				RlLoading.getBackground().setAlpha(255);
				RlLoading.setVisibility(View.VISIBLE);
				TvText.setText(tipInfo);

				LoadingAnimator.start(IvLoading);
			} else {
				Runnable r = new Runnable() {
					@Override
					public final void run() {
						RlLoading.setVisibility(View.GONE);
						IvLoading.setVisibility(View.INVISIBLE);
					}
				};

				handler.postDelayed(r, 1000);
			}
		} catch (final Exception ex) {
			errorHandler.report(ex.toString().trim(), context);
		}
	}

	/**
	 * Carries the NoID of the tapped row into the background request.
	 */
	final class CancelVisitorThread extends Thread {
		private String noId = "";

		public CancelVisitorThread(String NoId) {
			noId = NoId;
		}

		@Override
		public final void run() {
			try {
				CancelTips(noId);
			} catch (final Exception ex) {
				errorHandler.report(ex.toString().trim(), context);
			}

			super.run();
		}
	}

	final class AllCancelThread extends Thread {
		@Override
		public final void run() {
			try {
				AllCancelTips();
			} catch (final Exception ex) {
				errorHandler.report(ex.toString().trim(), context);
			}

			super.run();
		}
	}

	/**
	 * Sends the same member, sex and signature fields as CancelTips, with no noid, to the
	 * all-cancel address; the reply is not read.
	 */
	private void AllCancelTips() {
		try {
			// 获取请求地址
			String action = urlParams.JNIGetAllCancelVisitor();
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// 个人编号、性别
			params.add(new BasicNameValuePair("member_no", userPrefs
					.getMemberNo()));
			params.add(new BasicNameValuePair("sex", userPrefs.getSex()));
			// 通讯密匙
			params.add(new BasicNameValuePair("str", RequestSigner.sign(userPrefs.getMemberNo())));

			// 发送表单数据并接收反馈信息
			formPoster.httpPost(params, action, "UTF-8");
		} catch (final Exception ex) {
			errorHandler.report(ex.toString().trim(), context);
		}
	}
}
