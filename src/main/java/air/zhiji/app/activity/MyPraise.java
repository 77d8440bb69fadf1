/*
 * Shows the list of members who praised the current user, loading it from a server in pages. A
 * worker thread posts the request and reports the outcome as a message code, and messageHandler
 * turns that code into list changes on the main thread. Pulling down prepends newer entries, using
 * the top row's NoID as a cursor. Pulling up appends older entries, using the bottom row's NoID.
 * IsRead stops overlapping loads, and IsFirst records which kind of load is running, which shapes
 * both the request and how the reply is merged. Members with VIP level "0" see the unlock button,
 * and tapping a row sends them to an Alert instead of Chatting.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.MyPraiseAdapter;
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
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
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

public class MyPraise extends Fragment{
	private Context Acontext;
	private ErrorReporter errorReporter = new ErrorReporter();
	private UserPreferences userInfo = null;
	private PublicFun publicFun = null;

	private PullToRefreshListView LvData;
	private ImageButton IbUnlock;
	private RelativeLayout RlLoading;
	private ImageView IvLoading;
	private TextView TvText;

	// 缓存
	private TextView GetTv;
	/**
	 * Set by ReadData on the worker thread just before message 4 is sent, then read by the
	 * handler; each new request overwrites it.
	 */
	private JSONArray JsonInfoArray;

	private MyPraiseAdapter MpAdapter;

	/**
	 * Load kind: 0 for the first load from onCreateView, 1 for pull-down and 2 for pull-up; the
	 * refresh listeners set it before StartThread.
	 */
	private int IsFirst = 0;
	private String TipMsg = "";
	/**
	 * NoID cursors for the request; an empty string means the matching parameter is left out of
	 * the POST.
	 */
	private String MaxHotTime = "";
	private String MinHotTime = "";

	/**
	 * True while a request is in flight; the refresh listeners ignore gestures until ReadData
	 * clears it.
	 */
	private boolean IsRead = false;
	/**
	 * Rows shared with MyPraiseAdapter; each map holds the keys filled in by message 4, with
	 * MemberNo used to find duplicates.
	 */
	private ArrayList<HashMap<String, Object>> ListItems = new ArrayList<HashMap<String, Object>>();
	
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		public final void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {
					TipMsg = Acontext.getString(R.string.SendIngRead);
					LoadingTip(true, TipMsg);
				} else if (msg.what == 1) {
					LoadingTip(false, "");
					LvData.onRefreshComplete();
				}else if(msg.what==2){//Server busy
					LoadingTip(false, "");
					LvData.onRefreshComplete();
				}else if (msg.what == 3) {// 无数据
					LoadingTip(false, "");
					LvData.onRefreshComplete();
					// Switching to pull-down-only turns off further pull-up paging once the end is
					// reached.
					LvData.setMode(Mode.PULL_DOWN_TO_REFRESH);
					// GetTv is non-null exactly while the end-of-list footer is attached, so the
					// footer is added only once; pull-down removes it and resets this field.
					if (GetTv == null) {
						ListView lv = (ListView) LvData.getRefreshableView();
						LayoutParams pm = new LayoutParams(LayoutParams.FILL_PARENT, 100);
						GetTv = new TextView(Acontext);
						GetTv.setTextSize(16);
						GetTv.setTextColor(Color.parseColor("#999999"));
						GetTv.setText(Acontext.getString(R.string.LoadingAll));
						GetTv.setGravity(Gravity.CENTER);
						GetTv.setLayoutParams(pm);
						lv.addFooterView(GetTv);
					}
				} else if(msg.what==4){//绑定list
					LoadingTip(false, "");
					for (int i = 0; i < JsonInfoArray.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						// On pull-down the array is walked backwards so each row can be inserted
						// at index 0 and still keep server order; for [A,B,C] the walk goes C, B,
						// A, leaving A,B,C on top.
						JSONObject item = (JSONObject) JsonInfoArray.opt(IsFirst == 1 ? JsonInfoArray.length() - 1 - i : i);
						// Entries with a blank login_name are skipped entirely.
						if(!item.getString("login_name").toString().trim().equals("")){
							map.put("NoID", item.getString("noid").toString().trim());
							map.put("MemberNo", item.getString("member_no").toString().trim());
							map.put("NickName", item.getString("login_name").toString().trim());
							map.put("ProvinceCity", item.getString("province_name").toString().trim()+item.getString("city_name").toString().trim());
							map.put("BirthYear", item.getString("birth_year").toString().trim());
							map.put("DefaultPhoto", item.getString("default_photo_full").toString().trim());
							map.put("Height", item.getString("height").toString().trim());
							map.put("VipLevel", item.getString("vip_level").toString().trim());
							map.put("AddTime", item.getString("addTime").toString().trim());
							// Sex stores the opposite of the user's sex: "1" becomes "2", and any
							// other value becomes "1".
							map.put("Sex","1".equals(userInfo.getSex())?"2":"1");
							if(IsFirst==1){
								// An existing row with the same MemberNo is removed before the new
								// one goes on top, so a member appears only once.
								for (int k = 0; k < ListItems.size(); k++) {
									String id = ListItems.get(k).get("MemberNo").toString();
									if(id.equals(item.getString("member_no").toString().trim())){
										ListItems.remove(k);
										break;
									}
								}
								ListItems.add(0, map);
							}else{
								ListItems.add(map);
							}
						}
					}
					BindingListView();
				} else if(msg.what==5){//尾页
					LoadingTip(false, "");
					LvData.onRefreshComplete();
					LvData.setMode(Mode.PULL_DOWN_TO_REFRESH);
					if (GetTv == null) {
						ListView lv = (ListView) LvData.getRefreshableView();
						LayoutParams pm = new LayoutParams(LayoutParams.FILL_PARENT, 100);
						GetTv = new TextView(Acontext);
						GetTv.setTextSize(16);
						GetTv.setTextColor(Color.parseColor("#999999"));
						GetTv.setText(Acontext.getString(R.string.LoadingAll));
						GetTv.setGravity(Gravity.CENTER);
						GetTv.setLayoutParams(pm);
						lv.addFooterView(GetTv);
					}
				} else if(msg.what==6){
					LoadingTip(false, "");
					LvData.onRefreshComplete();
				}
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), Acontext);
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Acontext is the host activity; it is cast to Activity both here and when starting
		// screens.
		View view = inflater.inflate(R.layout.mypraise, null);
		Acontext = getActivity();
		ActivityStack.getInstance().push((Activity)Acontext);
		InitView(view);
		// Set before the first load so pull gestures are ignored until it finishes.
		IsRead = true;
		StartThread();
		return view;
	}
	
	private void InitView(View view) {
		try {
			publicFun = new PublicFun(Acontext);
			userInfo=new UserPreferences(Acontext,"UserInfo");

			LvData = (PullToRefreshListView) view.findViewById(R.id.LvData);
			RlLoading = (RelativeLayout) view.findViewById(R.id.RlLoading);
			IvLoading = (ImageView) view.findViewById(R.id.IvLoading);
			TvText = (TextView) view.findViewById(R.id.TvText);
			IbUnlock = (ImageButton) view.findViewById(R.id.IbUnlock);
			
			View emptyView=LayoutInflater.from(Acontext).inflate(R.layout.mypraiseempty, null);
			LvData.setEmptyView(emptyView);
			LvData.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					LvData.requestFocus();
					publicFun.HiddenKeyboard(LvData);
				}
			});
			LvData.setOnRefreshListener(new OnRefreshListener2<ListView>() {
				public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// Ignored while a load is already running.
						if (!IsRead) {
							IsRead = true;
							IsFirst = 1;
							MaxHotTime = "";
							if (ListItems.size() > 0) {
								// The top row's NoID becomes min_hot_time, and max_hot_time is
								// cleared, so only one cursor is sent.
								MinHotTime = ListItems.get(0).get("NoID").toString().trim();
							} else {
								MinHotTime = "";
							}
							// Removing the footer lets a later end-of-list result add it again.
							if (GetTv != null) {
								ListView lv = (ListView) LvData.getRefreshableView();
								lv.removeFooterView(GetTv);
								GetTv = null;
							}
							StartThread();

						}
					} catch (Exception e) {
						errorReporter.report(e.toString().trim(), Acontext);
					}
				}

				public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						if (!IsRead) {
							IsRead = true;
							IsFirst = 2;
							if (ListItems.size() > 0) {
								// The bottom row's NoID becomes max_hot_time, and min_hot_time is
								// cleared below.
								MaxHotTime = ListItems.get(ListItems.size() - 1 < 0 ? 0 : ListItems.size() - 1).get("NoID").toString().trim();
							} else {
								MaxHotTime = "";
							}
							MinHotTime = "";
							StartThread();
						}
					} catch (Exception e) {
						errorReporter.report(e.toString().trim(), Acontext);
					}
				}
			});
			
			//LvData事件
			LvData.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> listView, View item, int position, long id) {
					// Positions are one higher than ListItems indexes, and a position past the
					// last row returns early. Any VIP level other than "0" opens Chatting with the
					// member number.
					if(!userInfo.getVipLevel().equals("0")){
						if (position - 1 >= ListItems.size()) {
							return;
						}
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("MemberNoTo", ListItems.get(position-1).get("MemberNo").toString());
						intent.putExtras(bundle);
						intent.setClass(Acontext, Chatting.class);
						((Activity)Acontext).startActivity(intent);
					}else{
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("StyleID", "18");
						bundle.putString("StyleString",Acontext.getString(R.string.PraiseTip));
						bundle.putString("Parameter",Acontext.getString(R.string.MemberDredge));
						bundle.putString("Title","6");
						intent.putExtra("StyleObject", BuyMember.class);
						intent.putExtras(bundle);
						intent.setClass(Acontext, Alert.class);
						((Activity)Acontext).startActivity(intent);
					}
				}
			});
			
			//IbUnlock点击
			if(userInfo.getVipLevel().equals("0")){
				IbUnlock.setVisibility(View.VISIBLE);
			}else{
				IbUnlock.setVisibility(View.GONE);
			}
			IbUnlock.setOnClickListener(new OnClickListener() {
				public final void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "18");
					bundle.putString("StyleString",Acontext.getString(R.string.PraiseTip));
					bundle.putString("Parameter",Acontext.getString(R.string.MemberDredge));
					bundle.putString("Title","6");
					intent.putExtra("StyleObject", BuyMember.class);
					intent.putExtras(bundle);
					intent.setClass(Acontext, Alert.class);
					((Activity)Acontext).startActivity(intent);
				}
			});
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Acontext);
		}
	}
	
	private void StartThread() {
		try {
			// Only the first load (IsFirst 0) posts message 0 to show the overlay; pull loads rely
			// on the list's own refresh state.
			if (IsFirst == 0) {
				TipThread tipthread = new TipThread();
				tipthread.start();
			}
			ReadDataThread myreadDashangnew = new ReadDataThread();
			myreadDashangnew.start();
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Acontext);
		}
	}
	
	final class ReadDataThread extends Thread {
		public final void run() {
			try {
				ReadData();
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), Acontext);
			}
			super.run();
		}
	}

	final class TipThread extends Thread {
		public final void run() {
			try {
				Message msg = new Message();
				msg.what = 0;
				messageHandler.sendMessage(msg);
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), Acontext);
			}
		}
	}
	
	/**
	 * Runs on the worker thread. A body of "0" gives 1 and "500" gives 2; otherwise the JSON
	 * reply's state.code decides. Code "0" means nothing to show, and any other code reads the
	 * data array.
	 */
	private void ReadData() {
		try {
			Message msg = new Message();
			UrlPara urlpara = new UrlPara();
			String RequestUrl = urlpara.JNIGetMyPraiseList();
			HttpRequester httpRequester = new HttpRequester(Acontext);
			UserPreferences userPreferences=new UserPreferences(Acontext,"UserInfo");
			List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("member_no",userPreferences.getMemberNo()));
			postParameters.add(new BasicNameValuePair("sex", userPreferences.getSex()));
			if(!MinHotTime.equals(""))
				postParameters.add(new BasicNameValuePair("min_hot_time",MinHotTime));
			if(!MaxHotTime.equals(""))
				postParameters.add(new BasicNameValuePair("max_hot_time",MaxHotTime));
			// str is a signature computed from the member number only.
			postParameters.add(new BasicNameValuePair("str", RequestSigner.sign(userPreferences.getMemberNo())));
			String result = httpRequester.httpPost(postParameters, RequestUrl, "UTF-8");
			if (result.equals("0")) {
				msg.what = 1;
			} else if(result.equals("500")){
				msg.what = 2;
			}else {
				JSONObject JsonInfoObject = new JSONObject(result);
				JSONObject resultObj = (JSONObject) JsonInfoObject.get("state");
				String returncode = resultObj.getString("code").toString().trim();
				// For example, code "0" on a pull-up gives 3, which adds the footer, while on a
				// pull-down it gives 6 and leaves the list unchanged.
				if(returncode.equals("0")){
					if (IsFirst == 0 || IsFirst == 2) {
						msg.what = 3;
					} else {
						msg.what = 6;
					}
				}else{
					JsonInfoArray = JsonInfoObject.getJSONArray("data");
					if (JsonInfoArray.length() > 0) {
						msg.what = 4;
					} else {
						// An empty array on pull-down just ends the refresh (6); on the first load
						// or a pull-up it marks the end of the list (5).
						msg.what = (IsFirst == 1) ? 6 : 5;
					}
				}
			}
			messageHandler.sendMessage(msg);			
			// Cleared after posting, so the next gesture may start a request before the handler
			// has merged this one.
			IsRead = false;
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Acontext);
			// Any failure posts 6 so the refresh indicator and overlay are still closed.
			messageHandler.sendEmptyMessage(6);
			IsRead = false;
		}
	}
	
	private void BindingListView() {
		try {
			// A pull-up only appends rows, so an existing adapter is notified; the first load and
			// pull-down build a new adapter over the same ListItems.
			if (IsFirst == 2 && MpAdapter != null) {
				MpAdapter.notifyDataSetChanged();
			} else {
				MpAdapter = new MyPraiseAdapter(Acontext, ListItems,LvData);
				LvData.setAdapter(MpAdapter);
			}
			LvData.onRefreshComplete();
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Acontext);
		}
	}
	
	/**
	 * Showing happens at once, but hiding is posted through messageHandler with a one-second
	 * delay, so it runs on the main thread after that pause.
	 */
	private void LoadingTip(Boolean show, String info) {
		try {
			if (show) {
				// Opacity is reset to full, since the background may have been changed elsewhere.
				RlLoading.getBackground().setAlpha(255);
				RlLoading.setVisibility(View.VISIBLE);
				TvText.setText(info);
				LoadingAnimator.start(IvLoading);
			} else {
				Runnable closeRunnable=new Runnable(){
					public final void run() {
							RlLoading.setVisibility(View.GONE);
						    IvLoading.setVisibility(View.INVISIBLE);
					}
				};
				messageHandler.postDelayed(closeRunnable, 1000);
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Acontext);
		}
	}
}
