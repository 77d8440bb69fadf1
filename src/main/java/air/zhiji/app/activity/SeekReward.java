/*
 * Loads a paged list of entries from the server into a pull-to-refresh list and keeps the rows in
 * the static ListItems. Every load goes through StartThread, which runs ReadData on a worker
 * thread. ReadData posts the request and sends one message code to messageHandler. On the
 * handler's thread, messageHandler updates the loading overlay, turns JSON rows into maps and
 * binds the list. IsFirst marks the load kind (0 first load, 1 pull-down, 2 pull-up). That value
 * picks the cursor sent, MinHotTime or MaxHotTime, and where new rows are inserted. IsFirst, both
 * cursors and JsonInfoArray are written on one thread and read on the other.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.SeekRewardListViewAdapter;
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

public class SeekReward extends Fragment {
	public static int RollPos=0;
	/**
	 * onResume rebinds the list only while this flag is true; this class never sets it.
	 */
	public static boolean IsRefresh=false;
	private Context Acontext;
	private ErrorReporter errorReporter=new ErrorReporter();
	private JSONArray JsonInfoArray;
	/**
	 * Static, so the rows outlive the fragment instance and are shared by every SeekReward. Each
	 * row maps the keys built for message 4 to trimmed strings. The SyPxID of the first and last
	 * rows serves as the paging cursor.
	 */
	public static ArrayList<HashMap<String, Object>> ListItems =new ArrayList<HashMap<String, Object>>();
	private PullToRefreshListView LvData;
	private SeekRewardListViewAdapter SrlvAdapter;
	/**
	 * Load kind: 0 is the first load, 1 is pull-down and 2 is pull-up. It is read again when the
	 * reply arrives, so a new pull before then changes how that reply is handled.
	 */
	private int IsFirst=0;
	private TextView GetTv;
	/**
	 * Stype stays "1" here and is always sent as the stype parameter.
	 */
	private String TipMsg="",Stype="1";
	private String ErrorMsg="";
	/**
	 * Static overlay views, replaced by each InitView and used by LoadingTip.
	 */
	public static RelativeLayout RlLoading;
	public static ImageView IvLoading;
	public static TextView TvText;
	/**
	 * At most one cursor is non-empty per request: pull-down clears MaxHotTime, pull-up clears
	 * MinHotTime, and onCreateView clears both, so the first load sends neither.
	 */
	private String MaxHotTime="",MinHotTime="";
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {	
		
		View v = inflater.inflate(R.layout.seekreward, null);
		Acontext=getActivity();
		// Registers the hosting activity with the shared collector, once per created view.
		ActivityCollector.getInstance().addActivity((Activity)Acontext); 
		InitView(v);
		// Resets the paging state before the first request; with GetTv null, the end-of-list
		// footer is built anew if this view reaches the end.
		IsFirst=0;MinHotTime="";MaxHotTime="";GetTv=null;
		StartThread();
		return v;  
    }

	@Override
	public void onResume() {
		try {
			// Rebinds the adapter to ListItems only when rows exist and IsRefresh is set;
			// SrlvAdapter must already exist at that point.
			if(ListItems !=null && ListItems.size()>0){
				if(IsRefresh){
					SrlvAdapter.SetHashMap(ListItems);
					SrlvAdapter.notifyDataSetChanged();
					LvData.onRefreshComplete();
				}
			}
			
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(),Acontext);
		}
		super.onResume();
	}
	
	private void InitView(View v){
		try {
			LvData=(PullToRefreshListView)v.findViewById(R.id.LvData);
			RlLoading=(RelativeLayout)v.findViewById(R.id.RlLoading);
			IvLoading=(ImageView)v.findViewById(R.id.IvLoading);
			TvText=(TextView) v.findViewById(R.id.TvText);
			
			
			//下拉刷新数据监听事件------------------------------------------
			View emptyView = LayoutInflater.from(Acontext).inflate(R.layout.enjoyempty, null);
	        // Shown by the list whenever the adapter has no rows.
	        LvData.setEmptyView(emptyView);
			LvData.setOnScrollListener(new AbsListView.OnScrollListener(){
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Any scroll state change takes focus to the list and hides the soft keyboard.
					PublicFun publicFun=new PublicFun(Acontext);
					LvData.requestFocus();
					publicFun.HiddenKeyboard(LvData);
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
					try {
						// Pull-down asks relative to the first row's SyPxID. With no rows, both
						// cursors are empty as on a first load, but IsFirst stays 1, so the list
						// is not cleared and rows go to the top.
						IsFirst=1;MaxHotTime="";
						if(ListItems.size()>0){
							MinHotTime=ListItems.get(0).get("SyPxID").toString();
						}else{
							MinHotTime="";
						}
						// Drops the end-of-list footer before reloading; GetTv keeps its
						// reference, so message 3 will not add a footer again.
						if (GetTv!=null){ListView actualListView = LvData.getRefreshableView(); actualListView.removeFooterView(GetTv);}
						StartThread();
					} catch (Exception e) {
						errorReporter.report(e.toString().trim(),Acontext);
					}
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> arg0) {
					try {
						
						// Pull-up sends the last row's SyPxID as MaxHotTime, so the server pages
						// on from the bottom row.
						IsFirst=2;MinHotTime="";
						if(ListItems.size()>0){
							int Position=ListItems.size()-1;if(Position<0) Position=0;
							MaxHotTime=ListItems.get(Position).get("SyPxID").toString();
						}else{
							MaxHotTime="";
						}
						
						if (GetTv!=null){ListView actualListView = LvData.getRefreshableView(); actualListView.removeFooterView(actualListView);}
						StartThread();
					} catch (Exception e) {
						errorReporter.report(e.toString().trim(),Acontext);
					}
				}});
			
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(),Acontext);
		}
	}
	//------------------------------------线程处理函数-----------------------------------
	private void StartThread(){
		try {
			// Only the first load clears the rows and shows the overlay; refreshes rely on the
			// pull indicator.
			if(IsFirst==0){
				ListItems.clear();
				ShowLoadingThread SlThread=new ShowLoadingThread();
				SlThread.start();
			}
			// The network call runs off the handler's thread and reports back only through
			// messageHandler.
			new ReadDataThread().start();
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(),Acontext);
		}
	}
		@SuppressLint("HandlerLeak")
		Handler messageHandler = new Handler() {
	 		 public void handleMessage(Message msg) {
	 			try {
	 				if (msg.what == 0) {
	 					TipMsg = Acontext.getString(R.string.SendIngRead);
	 					LoadingTip(true,TipMsg);
	 	            } else if (msg.what == 1) {
	 	            	// Codes 1 and 2 come from a "0" or "500" reply or a failed read; they only
	 	            	// hide the overlay and end the refresh.
	 	            	LoadingTip(false,"");LvData.onRefreshComplete();
	 	            }else if (msg.what == 2) {
	 	            	LoadingTip(false,"");LvData.onRefreshComplete();
	 	            }else if (msg.what == 3) {
	 	            	LoadingTip(false,"");
	 	            	// End of data: pull-up is switched off so no further pages are asked for,
	 	            	// and the footer is added at most once per GetTv.
	 	            	LvData.onRefreshComplete();LvData.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
	 	            	if (GetTv == null) {
	 	            		ListView actualListView = LvData.getRefreshableView();
	 	            		AbsListView.LayoutParams ClassParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,100);
	 	            		GetTv = new TextView(Acontext);GetTv.setTextSize(16);GetTv.setTextColor(Color.parseColor("#000000"));
	 	            		GetTv.setText("已加载全部数据");GetTv.setGravity(Gravity.CENTER);GetTv.setLayoutParams(ClassParams);
	 	            		actualListView.addFooterView(GetTv);
	 		    		}
	 	            } else if (msg.what == 4) {
	 	            	LoadingTip(false,"");
	 	            	// One set of locals is reused for all rows; each is overwritten per row,
	 	            	// while TagName and TagZs are reset only when the row has tags.
	 	            	String SyID="",SyPxID="",SyNumMax="",Content="",Class="",SignNum="",Type="",Diamonds="",Join="",FySex="",AddTime="",EndTime="",Status="",MemberNo="",NickName="",Sex="",DiamondLetter="",LargePhoto="",BirthYear="",Height="",Earning="",Province="",VipLevel="",Winner="",PicList="",JoinStr="",TagName="",TagZs="";JSONArray JsonTag;
	 	            	for (int k = 0; k < JsonInfoArray.length(); k++) {
	 	            		HashMap<String, Object> map = new HashMap<>();
	 	            		JSONObject SignInfo = (JSONObject) JsonInfoArray.opt(k);
	 	            		SyID=SignInfo.getString("sy_id").toString().trim();
	 	            		SyPxID=SignInfo.getString("sy_px_id").toString().trim();
	 	            		SyNumMax=SignInfo.getString("sy_num_max").toString().trim();
	 	            		Content=SignInfo.getString("sy_content").toString().trim();
	 	            		Class=SignInfo.getString("sy_class").toString().trim();
	 	            		SignNum=SignInfo.getString("sy_sign_num").toString().trim();
	 	            		Type=SignInfo.getString("sy_type").toString().trim();
	 	            		Diamonds=SignInfo.getString("sy_diamonds").toString().trim();
	 	            		Join=SignInfo.getString("is_join").toString().trim();
	 	            		FySex=SignInfo.getString("fy_sex").toString().trim();
	 	            		AddTime=SignInfo.getString("addtime").toString().trim();
	 	            		EndTime=SignInfo.getString("end_time").toString().trim();
	 	            		Status=SignInfo.getString("sy_status").toString().trim();
	 	            		MemberNo=SignInfo.getString("member_no").toString().trim();
	 	            		NickName=SignInfo.getString("login_name").toString().trim();
	 	            		Sex=SignInfo.getString("sex").toString().trim();
	 	            		DiamondLetter=SignInfo.getString("is_diamond_mess").toString().trim();
	 	            		LargePhoto=SignInfo.getString("large_photo_info").toString().trim();
	 	            		BirthYear=SignInfo.getString("birth_year").toString().trim();
	 	            		Height=SignInfo.getString("height").toString().trim();
	 	            		Earning=SignInfo.getString("earning").toString().trim();
	 	            		Province=SignInfo.getString("province_name").toString().trim();
	 	            		VipLevel=SignInfo.getString("vip_level").toString().trim();
	 	            		PicList=SignInfo.getString("piclist").toString().trim();
	 	            		Winner=SignInfo.getString("winner").toString().trim();
	 	            		JoinStr=SignInfo.getString("joinStr").toString().trim();
	 	            		
	 	            		// Tags are joined with "|": tags (a,2) and (b,5) give TagName "a|b"
	 	            		// and TagZs "2|5".
	 	            		JsonTag=SignInfo.getJSONArray("taglist");if(JsonTag.length()>0){
	 	            			TagName="";TagZs="";
		 	            		for (int t = 0; t < JsonTag.length(); t++) {
		 	            			JSONObject SignTag = (JSONObject) JsonTag.opt(t);
		 	            			TagName+=SignTag.getString("tagname").toString().trim()+"|";
		 	            			TagZs+=SignTag.getString("tagzs").toString().trim()+"|";
		 	            		}
		 	            		// Cuts the trailing "|"; safe because this branch needs at least
		 	            		// one tag.
		 	            		TagName=TagName.substring(0,TagName.length()-1);
		 	            		TagZs=TagZs.substring(0,TagZs.length()-1);
		 	            		map.put("TagName", TagName);map.put("TagZs", TagZs);
	 	            		}else{
	 	            			map.put("TagName", "");map.put("TagZs", "");
	 	            		}
	 	            		
	 	            		map.put("SyID", SyID);map.put("SyPxID", SyPxID);
	 	            		map.put("SyNumMax", SyNumMax);map.put("Content", Content);
	 	            		map.put("Class", Class);map.put("SignNum", SignNum);
	 	            		map.put("Type", Type);map.put("Diamonds", Diamonds);
	 		            	map.put("Join", Join);map.put("FySex", FySex);
	 	            		map.put("AddTime", AddTime);map.put("EndTime", EndTime);
	 	            		map.put("Status", Status);map.put("MemberNo", MemberNo);
	 	            		map.put("NickName", NickName);map.put("Sex", Sex);
	 	            		map.put("DiamondLetter", DiamondLetter);map.put("LargePhoto", LargePhoto);
	 	            		map.put("BirthYear", BirthYear);map.put("Height", Height);
	 	            		map.put("Earning", Earning);map.put("Province", Province);
	 	            		map.put("VipLevel", VipLevel);map.put("PicList", PicList);
	 	            		map.put("Winner", Winner);map.put("JoinStr", JoinStr);
	 	            		// First loads and pull-ups append in reply order. Pull-down inserts
	 	            		// each row at index 0, so a batch A,B ends up at the top as B,A.
	 	            		if(IsFirst==0 || IsFirst==2){ListItems.add(map);}else{ListItems.add(0, map);}
	 	            	}
	 	            	// Runs only after every row in JsonInfoArray has been added.
	 	            	BindingListView();
	 	            }else if (msg.what == 5) {
	 	            	// Code 5 is an empty data array and code 6 is an end-of-data reply to a
	 	            	// pull-down; both just end the refresh.
	 	            	LoadingTip(false,"");LvData.onRefreshComplete();
	 	            }else if (msg.what == 6) {
	 	            	LoadingTip(false,"");LvData.onRefreshComplete();
	 	            }
				} catch (Exception e) {
					errorReporter.report(e.toString().trim(),Acontext);
				}
	 		 }
		 };
	 	 /**
	 	  * Only sends message 0, so the overlay is shown on the handler's thread, not on this one.
	 	  */
	 	 class ShowLoadingThread extends Thread {
			@Override
			public void run() {
				try{
					Message message = new Message();
				    message.what = 0;
				    messageHandler.sendMessage(message);
				}catch(Exception ex){
					errorReporter.report(ex.toString().trim(),Acontext);
				}
			}
		 }
 		
	 	 /**
	 	  * Wraps ReadData so any exception it throws is reported and the thread ends.
	 	  */
	 	 class ReadDataThread extends Thread {
 			@Override
 			public void run() {
 				try {
 					ReadData();
 				} catch (Exception ex) {
 					errorReporter.report(ex.toString().trim(),Acontext);
 				}
 				super.run();
 			}
 		 }
	//------------------------------------方法处理函数-----------------------------------	
		private void ReadData(){
	 		// Runs on a worker thread and reports back through exactly one message; if an
	 		// exception is thrown, code 2 is sent.
	 		try {
	 			Message msgg = new Message();
	 			String path = new UrlPara().JNIGetEnjoyList();
	 			HttpPoster MyPost = new HttpPoster(Acontext);
	 			UserPreferences UInfoFucn=new UserPreferences(Acontext,"UserInfo");
	 			List<NameValuePair> params = new ArrayList<NameValuePair>();
	 			params.add(new BasicNameValuePair("member_no", UInfoFucn.getMemberNo()));
	 			params.add(new BasicNameValuePair("sex", UInfoFucn.getSex()));
	 			params.add(new BasicNameValuePair("stype", Stype));
	 			// Cursor parameters are sent only when set, so a first load carries neither.
	 			if(!MinHotTime.equals("")){params.add(new BasicNameValuePair("min_hot_time", MinHotTime));}
	 			if(!MaxHotTime.equals("")){params.add(new BasicNameValuePair("max_hot_time", MaxHotTime));}
	 			params.add(new BasicNameValuePair("is_new", "1"));
	 			String MateInfo = MyPost.post(params, path, HTTP.UTF_8,0);			
	 			// The plain replies "0" and "500" are checked before any JSON parsing.
	 			if (MateInfo.equals("0")) {
	 				msgg.what = 1;
	 			} else if (MateInfo.equals("500")) {
	 				msgg.what = 2;
	 			} else {
	 				String code = "1", msg = "";
	 				JSONObject AllInfo = new JSONObject(MateInfo);
	 				JSONObject State = (JSONObject) AllInfo.get("state");
	 				code = State.getString("code").toString().trim();
	 				msg = State.getString("msg").toString().trim();
	 				// State code "0" is treated as the end of data. First loads and pull-ups get
	 				// code 3, which disables pull-up and adds the footer; pull-down gets code 6.
	 				if (code.equals("0")) {
	 					if(IsFirst==0 || IsFirst==2){
	 						msgg.what = 3;ErrorMsg=msg;
	 					}else{
	 						msgg.what = 6;
	 					}
	 				} else {
	 					// Any other state code means rows are expected in "data". The array is
	 					// stored in a field for the handler to read when message 4 arrives.
	 					JsonInfoArray = AllInfo.getJSONArray("data");
	 					if (JsonInfoArray.length() > 0) {
	 						msgg.what = 4;
	 					} else {
	 						msgg.what = 5;
	 					}
	 				}
	 			}
	 			messageHandler.sendMessage(msgg);
	 		} catch (Exception e) {
	 			errorReporter.report(e.toString().trim(),Acontext);
	 			// A parse or network failure still sends code 2, so the overlay and refresh
	 			// spinner do not stay up.
	 			messageHandler.sendEmptyMessage(2);
	 		}
	 	}
		
	 	private void BindingListView(){
	 		try {
	 			// Pull-up reuses the adapter from the earlier load, if any, and only notifies it.
	 			// Other loads build a new adapter over the same static ListItems.
	 			if(IsFirst==2 && SrlvAdapter!=null){	
	 				SrlvAdapter.notifyDataSetChanged();
				}else{
					SrlvAdapter = new SeekRewardListViewAdapter (Acontext,ListItems,LvData);
					LvData.setAdapter(SrlvAdapter);
				}
	 			
	 			// Ends the pull-to-refresh state after every bind, including the first load.
	 			LvData.onRefreshComplete();
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(),Acontext);
			}
	 	}
	 	//提示窗口
	 		private void LoadingTip(Boolean Script,String Type){
	 			try {
	 				if(Script){
	 					// Resets the background alpha to fully opaque before showing, in case it
	 					// was changed elsewhere.
	 					RlLoading.getBackground().setAlpha(255);RlLoading.setVisibility(View.VISIBLE);
	 					TvText.setText(Type);
	 					LoadingAnimator.start(IvLoading);
	 				}else{
	 					final Runnable RunHidden = new Runnable() {
	 						@Override
	 						public void run() {
	 							RlLoading.setVisibility(View.GONE);
	 							LoadingAnimator.stop(IvLoading);
	 						}
	 					};
	 					// The hide is delayed 1500 ms on messageHandler's thread, so the overlay
	 					// stays visible briefly after a load finishes.
	 					messageHandler.postDelayed(RunHidden, 1500);
	 				}
	 				
	 			} catch (Exception e) {
	 				errorReporter.report(e.toString().trim(),Acontext);
	 			}
	 		}
}
