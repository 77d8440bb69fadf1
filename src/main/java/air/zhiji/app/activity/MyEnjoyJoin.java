/*
 * Fetches a member's list of entries from a server and shows them in a pull-to-refresh list,
 * paging by the SyID of the first or last loaded row. Each load runs ReadData on a FetchDataThread
 * and reports back to messageHandler with a message code, so list and view changes happen on the
 * main thread. IsFirst holds the load mode (0 first load, 1 pull-down, 2 pull-up) and must be set,
 * with MinHotTime or MaxHotTime, before StartThread runs, because both ReadData and the handler
 * read it. Rows live in the static ListItems, which the adapter is built over and onResume
 * rebinds.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.MyEnjoyJoinListViewAdapter;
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
import android.graphics.drawable.Drawable;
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

public class MyEnjoyJoin extends Fragment
{

	private Context Acontext;
	private PullToRefreshListView LvData;
	public static int RollPos = 0;
	public static boolean IsRefresh = false;
	/**
	 * Static, so rows outlive this fragment instance; only a first load (IsFirst 0) clears it, and
	 * new rows are appended or prepended here before the adapter is bound or notified.
	 */
	public static ArrayList<HashMap<String, Object>> ListItems = new ArrayList<HashMap<String, Object>>();
	public static RelativeLayout RlLoading;
	public static ImageView IvLoading;
	public static TextView TvText;
	private MyEnjoyJoinListViewAdapter MejlvAdapter;
	private TextView GetTv;
	private ErrorReporter errorReporter = new ErrorReporter();
	private JSONArray JsonInfoArray;
	/**
	 * Load mode read by ReadData and handleMessage: 0 is the first load, 1 a pull-down and 2 a
	 * pull-up; it decides clearing, the reply code for an end state, insert position and adapter
	 * reuse.
	 */
	private int IsFirst = 0;
	private String TipMsg = "";
	private String ErrorMsg = "";
	private String Stype = "1";
	/**
	 * Paging cursors holding a row's SyID; a refresh sets at most one of them, and an empty value
	 * is left out of the request.
	 */
	private String MaxHotTime = "";
	private String MinHotTime = "";
	private int scrolledX = 0;
	private int scrolledY = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.myenjoyjoin, null);

		Acontext = this.getActivity();
		ActivityCollector.getInstance().addActivity((Activity) Acontext);
		InitView(view);
		// Reset before StartThread so the first request carries no cursor and the list is cleared
		// with the loading overlay shown.
		IsFirst = 0;
		MaxHotTime = "";
		MinHotTime = "";
		GetTv = null;
		StartThread();

		return view;
	}

	@Override
	public void onResume()
	{
		try
		{
			// Rebinds the shared rows on return to this screen, but only when rows exist and the
			// static IsRefresh flag is set; failures, such as no adapter yet, are reported rather
			// than thrown.
			if (ListItems != null && ListItems.size() > 0 && IsRefresh == true)
			{
				MejlvAdapter.SetHashMap(ListItems);
				MejlvAdapter.notifyDataSetChanged();
				LvData.onRefreshComplete();
			}
		} catch (Exception e)
		{
			errorReporter.report(e.toString().trim(), Acontext);
		}
		super.onResume();
	}

	// View初始化
	private void InitView(final View view)
	{
		try
		{
			LvData = (PullToRefreshListView) view.findViewById(R.id.LvData);
			RlLoading = (RelativeLayout) view.findViewById(R.id.RlLoading);
			IvLoading = (ImageView) view.findViewById(R.id.IvLoading);
			TvText = (TextView) view.findViewById(R.id.TvText);
			LvData.setEmptyView(LayoutInflater.from(Acontext).inflate(R.layout.myenjoyjoinempty, null));
			LvData.setOnRefreshListener(new OnRefreshListener2<ListView>()
			{
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
				{
					try
					{
						// A pull-down sends the top row's SyID as min_hot_time; with no rows it
						// sends no cursor.
						IsFirst = 1;
						MaxHotTime = "";
						if (ListItems.size() > 0)
						{
							MinHotTime = ListItems.get(0).get("SyID").toString().trim();
						} else
						{
							MinHotTime = "";
						}
						// The end-of-list footer is removed before each refresh so it comes back
						// only if this reply again reports the end.
						if (GetTv != null)
						{
							ListView ListViewActivity = LvData.getRefreshableView();
							ListViewActivity.removeFooterView(GetTv);
							GetTv = null;
						}
						StartThread();
					} catch (Exception e)
					{
						errorReporter.report(e.toString().trim(), Acontext);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
				{
					try
					{
						// A pull-up sends the bottom row's SyID as max_hot_time and clears the
						// other cursor.
						IsFirst = 2;
						MinHotTime = "";
						if (ListItems.size() > 0)
						{
							MaxHotTime = ListItems.get((ListItems.size() - 1 < 0 ? 0 : ListItems.size() - 1)).get("SyID").toString();
						} else
						{
							MaxHotTime = "";
						}
						if (GetTv != null)
						{
							ListView ListViewActivity = LvData.getRefreshableView();
							ListViewActivity.removeFooterView(GetTv);
							GetTv = null;
						}
						StartThread();
					} catch (Exception e)
					{
						errorReporter.report(e.toString().trim(), Acontext);
					}
				}
			});
			LvData.setOnScrollListener(new OnScrollListener()
			{
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
					// Any scroll state change moves focus to the list and hides the soft keyboard.
					PublicFun MyFun = new PublicFun(Acontext);
					LvData.requestFocus();
					MyFun.HiddenKeyboard(LvData);
					// The first visible position is saved only once scrolling stops, while the top
					// offset of the first child is saved on every state change (0 when the list
					// has no children).
					if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
					{
						scrolledX = LvData.getFirstVisiblePosition();
					}

					View firstView = LvData.getChildAt(0);
					scrolledY = (firstView == null) ? 0 : firstView.getTop();

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{
				}
			});

		} catch (Exception e)
		{
			errorReporter.report(e.toString().trim(), Acontext);
		}
	}

	private void StartThread()
	{
		try
		{
			// Only a first load clears the rows and shows the full overlay; refreshes rely on the
			// pull-to-refresh indicator instead.
			if (IsFirst == 0)
			{
				ListItems.clear();
				ShowLoadingThread showloadingthread = new ShowLoadingThread();
				showloadingthread.start();
			}
			FetchDataThread fetchdatathread = new FetchDataThread();
			fetchdatathread.start();
		} catch (Exception e)
		{
			errorReporter.report(e.toString().trim(), Acontext);
		}
	}

	// 子执行数据加载线程
	class FetchDataThread extends Thread
	{
		@Override
		public void run()
		{
			try
			{
				ReadData();
			} catch (Exception e)
			{
				errorReporter.report(e.toString().trim(), Acontext);
			}
			super.run();
		}
	}

	// 提示加载线程
	class ShowLoadingThread extends Thread
	{
		@Override
		public void run()
		{
			try
			{
				Message msg = new Message();
				msg.what = 0;
				// Message 0 asks the handler to show the loading overlay on the main thread.
				messageHandler.sendMessage(msg);
			} catch (Exception e)
			{
				errorReporter.report(e.toString().trim(), Acontext);
			}
		}
	}

	// 循环事件
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				// Codes come from ReadData: 0 shows the overlay, 1 and 2 are the "0" and "500"
				// replies, 3 is the end of data, 4 carries rows in JsonInfoArray, and 5 and 6 end
				// the load without rows.
				if (msg.what == 0)
				{
					TipMsg = Acontext.getString(R.string.SendIngRead);
					LoadingTip(true, TipMsg);
				} else if (msg.what == 1)
				{
					LoadingTip(false, "");
					LvData.onRefreshComplete();
				} else if (msg.what == 2)
				{
					LoadingTip(false, "");
					LvData.onRefreshComplete();
				} else if (msg.what == 3)
				{
					LoadingTip(false, "");
					LvData.onRefreshComplete();
					// Once the end is reached, pull-up is turned off and the footer is added; the
					// null check keeps it from being added twice.
					LvData.setMode(Mode.PULL_DOWN_TO_REFRESH);
					if (GetTv == null)
					{
						ListView ListViewActivity = LvData.getRefreshableView();
						AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100);
						GetTv = new TextView(Acontext);
						GetTv.setTextSize(16);
						GetTv.setTextColor(Color.parseColor("#000000"));
						GetTv.setText("已加载全部数据");
						GetTv.setGravity(Gravity.CENTER);
						GetTv.setLayoutParams(lp);
						ListViewActivity.addFooterView(GetTv);
					}
				} else if (msg.what == 4)
				{
					LoadingTip(false, "");
					// Each JSON entry becomes one row map; a missing key throws, and the catch
					// below reports it, leaving rows already added in place without binding.
					for (int i = 0; i < JsonInfoArray.length(); i++)
					{
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject JsonInfo = (JSONObject) JsonInfoArray.opt(i);
						map.put("SyID", JsonInfo.getString("sy_id").toString().trim());
						map.put("SyPxID", "");
						map.put("SyNumMax", JsonInfo.getString("sy_num_max").toString().trim());
						map.put("Content", JsonInfo.getString("sy_content").toString().trim());
						map.put("Class", JsonInfo.getString("sy_class").toString().trim());
						map.put("SignNum", JsonInfo.getString("sy_sign_num").toString().trim());
						map.put("Type", JsonInfo.getString("sy_type").toString().trim());
						map.put("Diamonds", JsonInfo.getString("sy_diamonds").toString().trim());
						map.put("Join", JsonInfo.getString("is_join").toString().trim());
						map.put("FySex", JsonInfo.getString("fy_sex").toString().trim());
						map.put("AddTime", JsonInfo.getString("addtime").toString().trim());
						map.put("EndTime", JsonInfo.getString("end_time").toString().trim());
						map.put("Status", JsonInfo.getString("sy_status").toString().trim());
						map.put("MemberNo", JsonInfo.getString("member_no").toString().trim());
						map.put("NickName", JsonInfo.getString("login_name").toString().trim());
						map.put("Sex", JsonInfo.getString("sex").toString().trim());
						map.put("DiamondLetter", JsonInfo.getString("is_diamond_mess").toString().trim());
						map.put("LargePhoto", JsonInfo.getString("large_photo_info").toString().trim());
						map.put("BirthYear", JsonInfo.getString("birth_year").toString().trim());
						map.put("Height", JsonInfo.getString("height").toString().trim());
						map.put("Earning", JsonInfo.getString("earning").toString().trim());
						map.put("Province", JsonInfo.getString("province_name").toString().trim());
						map.put("VipLevel", JsonInfo.getString("vip_level").toString().trim());
						map.put("PicList", JsonInfo.getString("piclist").toString().trim());
						map.put("Winner", JsonInfo.getString("winner").toString().trim());
						map.put("JoinStr", JsonInfo.getString("joinStr").toString().trim());
						JSONArray JaTag = JsonInfo.getJSONArray("taglist");
						if (JaTag.length() > 0)
						{
							String TagName = "", TagZs = "";
							for (int j = 0; j < JaTag.length(); j++)
							{
								JSONObject JsonObjectInfo = (JSONObject) JaTag.opt(j);
								TagName = TagName + JsonObjectInfo.getString("tagname").toString().trim() + "|";
								TagZs = TagZs + JsonObjectInfo.getString("tagzs").toString().trim() + "|";
							}
							// Drops the trailing separator, e.g. tags "a" and "b" give "a|b|" and
							// then "a|b"; this only runs when there is at least one tag, so the
							// string is never empty here.
							TagName = TagName.substring(0, TagName.length() - 1);
							TagZs = TagZs.substring(0, TagZs.length() - 1);
							map.put("TagName", TagName);
							map.put("TagZs", TagZs);
						} else
						{
							map.put("TagName", "");
							map.put("TagZs", "");
						}
						// First loads and pull-ups append in reply order; a pull-down inserts each
						// row at index 0, so a reply [A, B] over [X] gives [B, A, X].
						if (IsFirst == 0 || IsFirst == 2)
						{
							ListItems.add(map);
						} else
						{
							ListItems.add(0, map);
						}
					}
					BindingListView();
				} else if (msg.what == 5 || msg.what == 6)
				{
					LoadingTip(false, "");
					LvData.onRefreshComplete();
				}
			} catch (Exception e)
			{
				errorReporter.report(e.toString().trim(), Acontext);
			}
		}
	};

	// 加载数据
	private void ReadData()
	{
		try
		{
			Message msg = new Message();

			UrlPara AUrlPara = new UrlPara();
			String GetUrl = AUrlPara.JNIGetMyEnjoy();
			HttpPoster AHttpPoster = new HttpPoster(Acontext);
			UserPreferences uis = new UserPreferences(Acontext, "UserInfo");
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("member_no", uis.getMemberNo()));
			paramList.add(new BasicNameValuePair("stype", Stype));
			if (!MinHotTime.equals(""))
			{
				paramList.add(new BasicNameValuePair("min_hot_time", MinHotTime));
			}
			if (!MaxHotTime.equals(""))
			{
				paramList.add(new BasicNameValuePair("max_hot_time", MaxHotTime));
			}
			paramList.add(new BasicNameValuePair("is_new", "1"));
			// The reply is parsed on this worker thread, and the result goes out in one message at
			// the end.
			String Result = AHttpPoster.post(paramList, GetUrl, "UTF-8", 0);
			// The replies "0" and "500" are checked before any JSON parsing. Each hides the
			// overlay and ends any refresh. Any other reply must be JSON with a "state" object.
			if (Result.equals("0"))
			{
				msg.what = 1;
			} else if (Result.equals("500"))
			{
				msg.what = 2;
			} else
			{
				// 读取数据过程
				JSONObject JsonRoot = new JSONObject(Result);
				JSONObject JsonState = (JSONObject) JsonRoot.get("state");
				String Code = JsonState.getString("code").toString().trim();
				String Msg = JsonState.getString("msg").toString().trim();
				// A state code of "0" means no data: on a first load or pull-up it marks the end
				// of the list (3), on a pull-down it only ends the refresh (6).
				if (Code.equals("0"))
				{
					if (IsFirst == 0 || IsFirst == 2)
					{
						msg.what = 3;
						ErrorMsg = Msg;
					} else
					{
						msg.what = 6;
					}
				} else
				{
					// Rows are stored in a field for the handler to read when it handles message
					// 4.
					JsonInfoArray = JsonRoot.getJSONArray("data");
					if (JsonInfoArray.length() > 0)
					{
						msg.what = 4;
					} else
					{
						// Message 5 is sent for an empty data array and is handled like message
						// 6.
						msg.what = 5;
					}
				}
			}
			messageHandler.sendMessage(msg);
		} catch (Exception e)
		{
			errorReporter.report(e.toString().trim(), Acontext);
			// Any failure, including a network or JSON error, still sends message 6 so the overlay
			// hides and the refresh indicator stops.
			messageHandler.sendEmptyMessage(6);
		}
	}

	// 填充列表数据
	private void BindingListView()
	{
		try
		{
			// Pull-up only notifies the adapter it already has, if any. The first load and pull-down
			// build a new adapter over ListItems and attach it.
			if (IsFirst == 2 && MejlvAdapter != null)
			{
				MejlvAdapter.notifyDataSetChanged();
			} else
			{
				MejlvAdapter = new MyEnjoyJoinListViewAdapter(Acontext, ListItems, LvData);
				LvData.setAdapter(MejlvAdapter);
			}
			// Called after the rows are bound, so the indicator stops in both the new-adapter and
			// notify paths.
			LvData.onRefreshComplete();
		} catch (Exception e)
		{
			errorReporter.report(e.toString().trim(), Acontext);
		}
	}

	private void LoadingTip(Boolean IsShow, String Text)
	{
		try
		{
			if (IsShow)
			{
				Drawable AlphaDrawable = RlLoading.getBackground();
				// The overlay background is made fully opaque each time before it is shown.
				AlphaDrawable.setAlpha(255);
				RlLoading.setVisibility(RelativeLayout.VISIBLE);
				TvText.setText(Text);
				LoadingAnimator.start(IvLoading);
			} else
			{
				Runnable GoWait = new Runnable()
				{
					public void run()
					{
						RlLoading.setVisibility(RelativeLayout.GONE);
						LoadingAnimator.stop(IvLoading);
					}
				};
				// Hiding is posted 1500 ms later on the main thread, so the overlay and animation
				// stay up for 1.5 s after a load finishes.
				messageHandler.postDelayed(GoWait, 1500);
			}
		} catch (Exception e)
		{
			errorReporter.report(e.toString().trim(), Acontext);
		}
	}
}
