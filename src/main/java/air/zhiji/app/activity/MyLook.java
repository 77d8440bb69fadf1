/*
 * Shows a pull-to-refresh list of members fetched from a server, with pull-down fetching newer
 * rows and pull-up fetching older ones. onCreateView builds the views and starts the first load.
 * Each load runs ReadData on a background thread, which posts a result code to the handler; the
 * handler hides the loading tip, adds an end-of-list footer, or merges the JSON rows into
 * ListItems and rebinds the adapter. IsFirst selects the load mode and IsRead blocks overlapping
 * loads, while MinHotTime and MaxHotTime carry the paging cursor into the request. For users whose
 * VIP level is "0", a blank row is kept at index 1 and taps on any row but the first open a
 * membership prompt instead of chat.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.MyLookAdapter;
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyLook extends Fragment
{	
	private ErrorReporter errorReporter = new ErrorReporter();
	private UserPreferences userInfo = null;
	private PublicFun publicFun = null;
	
	private Context Acontext;
	
	private PullToRefreshListView LvData;
	private RelativeLayout RlLoading;
	private ImageView IvLoading;
	private TextView TvText;
	private LinearLayout LayoutFloating;
	
	/**
	 * Read on the background thread by ReadData to choose result codes, and by the handler to
	 * choose row order; it keeps its last value between loads.
	 */
	private int IsFirst = 0;//0:第一次加载数据 1：下拉获取最新数据 2：上拉获取老数据
	private String TipMsg = "";	
	/**
	 * At most one of this and MinHotTime is non-empty per request, because each pull clears the
	 * other, so ReadData sends only one cursor.
	 */
	private String MaxHotTime = "";//最大ID，上拉时使用
	private String MinHotTime = "";//最小ID，下拉时使用	
	/**
	 * True while a load is in flight; both pull callbacks ignore pulls while it is set, and
	 * ReadData clears it after posting its result, including on failure.
	 */
	private boolean IsRead = false;
	/**
	 * The "all loaded" footer; non-null means it is attached to the list, and pull-down removes it
	 * and resets it to null.
	 */
	private TextView GetTv;
	
	/**
	 * Written by ReadData on the background thread and read by the handler for code 4, so the
	 * handler must consume it before the next load overwrites it.
	 */
	private JSONArray JsonInfoArray;
	private MyLookAdapter MlAdapter;
	/**
	 * Backing rows for the adapter, each a map keyed NoID, MemberNo, NickName and so on; the blank
	 * placeholder row is the one whose NoID is "".
	 */
	private ArrayList<HashMap<String, Object>> ListItems = new ArrayList<HashMap<String, Object>>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.mylook, null);
		
		Acontext = getActivity();
		
		ActivityStack.getInstance().push((Activity) Acontext);
		
		InitView(view);
		// Set before the first load starts so that pulls made during it are ignored.
		IsRead = true;
		StartThread();
		
		return view;
	}
	
	private void InitView(View view)
	{
		try
		{
			publicFun = new PublicFun(Acontext);
			userInfo = new UserPreferences(Acontext, "UserInfo");
			
			LvData = (PullToRefreshListView)view.findViewById(R.id.LvData);
			RlLoading = (RelativeLayout)view.findViewById(R.id.RlLoading);
			IvLoading = (ImageView)view.findViewById(R.id.IvLoading);
			TvText = (TextView)view.findViewById(R.id.TvText);
			LayoutFloating = (LinearLayout)view.findViewById(R.id.LayoutFloating);
			
			View mEmptyView = LayoutInflater.from(Acontext).inflate(R.layout.mylookempty, null);		
			LvData.setEmptyView(mEmptyView);
			
			LvData.setOnScrollListener(new OnScrollListener()
			{
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
					// Any change of scroll state moves focus to the list and hides the soft
					// keyboard.
					LvData.requestFocus();
					publicFun.HiddenKeyboard(LvData);
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
				{
					if(userInfo.getVipLevel().equals("0")) //0：还未开通 大于0：开通会员
					{
						// Only users with VIP level "0" get this toggle: the floating layout shows
						// once the first visible position is past 1 and hides when scrolled back.
						if(firstVisibleItem > 1)
						{
							LayoutFloating.setVisibility(View.VISIBLE);
						}
						else
						{
							LayoutFloating.setVisibility(View.GONE);
						}
					}
				}
			});
			
			//刷新listview
			LvData.setOnRefreshListener(new OnRefreshListener2<ListView>()
			{
				@Override
				public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
				{
					try
					{
						if(!IsRead)
						{
							IsRead = true;
							
							//最新数据
							IsFirst = 1;
							
							//数据列表上的第一个ID
							if(ListItems.size() > 0)
							{
								// Pull-down inserts rows at the front, so index 0 holds the newest
								// NoID and serves as the lower bound for fresh data.
								MinHotTime = ListItems.get(0).get("NoID").toString().trim();
							}
							else
							{
								MinHotTime = "";
							}
							
							// The footer marks the end of older data; a pull-down drops it, and
							// the handler adds it again if the server reports no more rows.
							if(GetTv != null)
							{
								ListView actualListView = LvData.getRefreshableView();
								actualListView.removeFooterView(GetTv);
								GetTv = null;
							}
							
							// Cleared so the request carries only min_hot_time.
							MaxHotTime = "";
							StartThread();
						}
					}
					catch(Exception e)
					{
						errorReporter.report(e.toString().trim(), Acontext);
					}
				}

				@Override
				public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
				{
					try
					{
						if(!IsRead)
						{
							IsRead = true;
							
							//老数据
							IsFirst = 2;

							if (ListItems.size() > 0)
							{
								// Pull-up pages from the NoID of the last row. If the list holds
								// one real row plus the blank row, the last row is the blank one,
								// so the NoID of the row before it is used.
								MaxHotTime = ListItems.get((ListItems.size() - 1) < 0 ? 0 : (ListItems.size() - 1)).get("NoID").toString().trim();
								if(MaxHotTime.equals("") && ListItems.size() > 1)
								{
									MaxHotTime = ListItems.get(ListItems.size() - 2).get("NoID").toString().trim();
								}
							}
							else
							{
								MaxHotTime = "";
							}
							
							// Cleared so the request carries only max_hot_time.
							MinHotTime = "";
							StartThread();
						}
					}
					catch(Exception e)
					{
						errorReporter.report(e.toString().trim(), Acontext);
					}
				}
			});
			
			// 点击listview中项触发
			LvData.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id)
				{
					// The click position is one ahead of the ListItems index (position 1 is index
					// 0); a position past the last row, such as the footer, returns early.
					if(position - 1 >= ListItems.size())
					{
						return;
					}
					boolean IsMember = true;
					// The first row always opens chat; other rows open chat only for a VIP level
					// other than "0", so the blank row at index 1 also leads to the membership
					// prompt.
					if((position - 1 == 0) || !userInfo.getVipLevel().equals("0")) //0：还未开通 大于0：开通会员
					{
						IsMember = true;
					}
					else
					{
						IsMember = false;
					}
					
					if(IsMember)
					{
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The tapped row's member number goes to the chat screen as MemberNoTo.
						bundle.putString("MemberNoTo", ListItems.get(position - 1).get("MemberNo").toString());
						intent.putExtras(bundle);
						intent.setClass(Acontext, Chatting.class);
						((Activity) Acontext).startActivity(intent);
					}
					else
					{
						Intent intent = new Intent();
						Bundle bundle = new Bundle();	
						bundle.putString("StyleID", "18");									//操作类型
						bundle.putString("StyleString", Acontext.getString(R.string.VisitorTip));	//标题
						bundle.putString("Parameter", Acontext.getString(R.string.MemberDredge));	//参数
						bundle.putString("Title", "4");										//标题
						// The Alert screen receives BuyMember as its StyleObject, together with
						// the style id, tip, parameter and title fields in the bundle.
						intent.putExtra("StyleObject", BuyMember.class);
						intent.putExtras(bundle);
    		            intent.setClass(Acontext, Alert.class);
    		            ((Activity) Acontext).startActivity(intent);
					}
				}
			});
		}
		catch(Exception e)
		{
			errorReporter.report(e.toString().trim(), Acontext);
		}
	}
	
	private void StartThread()
	{
		try
		{
			// The full loading overlay appears only on the first load; on pull-refreshes the pull
			// indicator shows progress instead.
			if(IsFirst == 0)
			{
				// Only posts code 0, so the overlay is shown on the handler's thread rather than
				// this one.
				LoadingStartThread LoadingStartThread = new LoadingStartThread();
				LoadingStartThread.start();
			}
			// The network call runs off the thread that owns the views; every view change goes
			// back through the handler.
			ReadDataThread ReadDataThread = new ReadDataThread();
			ReadDataThread.start();
		}
		catch(Exception e)
		{
			errorReporter.report(e.toString().trim(), Acontext);
		}
	}
	
	final class ReadDataThread extends Thread
	{  
	    public final void run()
	    {  
	    	try
	    	{
	    		ReadData();
	    	}
			catch(Exception e)
			{
				errorReporter.report(e.toString().trim(), Acontext);
			}
			super.run();  
	    }
	}	
	
	final class LoadingStartThread extends Thread
	{  
	    public final void run()
	    {  
	    	try
	    	{
	    		Message message = new Message();
	    		message.what = 0;
	    		handler.sendMessage(message);
	    	}
			catch(Exception e)
			{
				errorReporter.report(e.toString().trim(), Acontext);
			}
	    }
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
    {  
        public final void handleMessage(Message msg)
        {  
        	try
        	{
	            if (msg.what == 0)
	            {
	            	TipMsg = Acontext.getString(R.string.SendIngRead);
	            	LoadingTip(true, TipMsg);
	            }
	            else if (msg.what == 1)
	            {
	            	LoadingTip(false,"");
	            	LvData.onRefreshComplete();
	            }
	            else if (msg.what == 2)
	            {
	            	LoadingTip(false,"");
	            	LvData.onRefreshComplete();
	            }
	    		else if(msg.what == 3)
	    		{
	    			LoadingTip(false,"");
	    			LvData.onRefreshComplete();
	        		
	        		// Pull-up is turned off because there are no older rows left; only pull-down
	        		// stays active.
	        		LvData.setMode(Mode.PULL_DOWN_TO_REFRESH);
	        		if(GetTv == null)
	        		{
	        			ListView actualListView = LvData.getRefreshableView();
	        			
	        			// The footer fills the width and is 100 pixels tall.
	        			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100);
	        			GetTv = new TextView(Acontext);
	        			GetTv.setTextSize(16);
	        			GetTv.setTextColor(Color.parseColor("#999999"));
	        			GetTv.setText(Acontext.getString(R.string.LoadingAll));
	        			GetTv.setGravity(Gravity.CENTER);
	        			GetTv.setLayoutParams(lp);
	        			actualListView.addFooterView(GetTv);
	        		}
	    		}
	    		else if(msg.what == 4)
	    		{
	    			LoadingTip(false,"");
	    			for(int i=0; i<JsonInfoArray.length(); i++)
	    			{
	    				HashMap<String, Object> map = new HashMap<String, Object>();
	    				// On pull-down the array is walked from last to first and each row goes in
	    				// at index 0. Example: for [A,B,C] the order is C, B, A, which leaves the
	    				// list starting A, B, C, the array's own order.
	    				JSONObject Item = (JSONObject) JsonInfoArray.opt(IsFirst == 1 ? (JsonInfoArray.length() - 1 - i) : i);
	    				// Entries whose login_name is empty after trimming are skipped.
	    				if(!Item.getString("login_name").toString().trim().equals(""))
	    				{
		    				map.put("NoID", Item.getString("noid").toString().trim());									//自动ID
		    				map.put("MemberNo", Item.getString("member_no").toString().trim());							//会员编号
		    				map.put("NickName", Item.getString("login_name").toString().trim());						//登录名称
		    				map.put("ProvinceCity", Item.getString("province_name").toString().trim() + Item.getString("city_name").toString().trim()); //当前所在位置
		    				map.put("BirthYear", Item.getString("birth_year").toString().trim());						//出生年份
		    				map.put("DefaultPhoto", Item.getString("default_photo_full").toString().trim());			//默认头像地址
		    				map.put("Height", Item.getString("height").toString().trim());								//身高
		    				map.put("VipLevel", Item.getString("vip_level").toString().trim());							//会员等级
		    				map.put("BriefIntroduction", Item.getString("brief_introduction").toString().trim());		//简介
		    				map.put("AddTime", Item.getString("addTime").toString().trim());							//查看时间
		    				// Records the opposite sex to the current user's: "1" gives "2", and
		    				// any other value gives "1".
		    				map.put("Sex", "1".equals(userInfo.getSex()) ? "2" : "1");										//对方性别
		    				
		    				if(IsFirst == 1)//下拉
		    				{
		    					// On pull-down, any existing row with the same member number is
		    					// removed first, so the member appears once and moves to the top;
		    					// pull-up appends with no such check.
		    					for(int j=0; j<ListItems.size(); j++)
		        				{
		    						if(ListItems.get(j).get("MemberNo").toString().equals(Item.getString("member_no").toString().trim()))
		    						{
		    							ListItems.remove(j);
		    							break;
		    						}
		        				}
		    					ListItems.add(0, map);
		    				}
		    				else//上拉
		    				{
		    					ListItems.add(map);
		    				}
	    				}
	    			}
	    			// BindingListView also ends the pull indicator, so this branch does not call
	    			// onRefreshComplete itself.
	    			BindingListView();
	    		}
	    		else if(msg.what == 5)
	    		{
	    			LoadingTip(false,"");
	    			LvData.onRefreshComplete();
	        		
	        		LvData.setMode(Mode.PULL_DOWN_TO_REFRESH);
	        		if(GetTv == null)
	        		{
	        			ListView actualListView = LvData.getRefreshableView();
	        			
	        			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100);
	        			GetTv = new TextView(Acontext);
	        			GetTv.setTextSize(16);
	        			GetTv.setTextColor(Color.parseColor("#999999"));
	        			GetTv.setText(Acontext.getString(R.string.LoadingAll));
	        			GetTv.setGravity(Gravity.CENTER);
	        			GetTv.setLayoutParams(lp);
	        			actualListView.addFooterView(GetTv);
	        		}
	    		}
	    		else if(msg.what == 6)
	    		{
	    			LoadingTip(false,"");
	    			LvData.onRefreshComplete();
	    		}
        	}
        	catch(Exception e)
			{
				errorReporter.report(e.toString().trim(), Acontext);
			}
        }  
    };
	
    private void ReadData()
	{
		try
		{
			Message message = new Message();
			String LookUrl = new UrlPara().JNIGetMyLook();
			HttpRequester http = new HttpRequester(Acontext);
			UserPreferences userInfo = new UserPreferences(Acontext, "UserInfo");
			String jsonStr = "";
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The request sends member_no, sex, the one active cursor if set, and a signature of
			// the member number as str.
			params.add(new BasicNameValuePair("member_no", userInfo.getMemberNo()));
			params.add(new BasicNameValuePair("sex", userInfo.getSex()));
			if(!MinHotTime.equals(""))
			{
				params.add(new BasicNameValuePair("min_hot_time", MinHotTime));
			}
			if(!MaxHotTime.equals(""))
			{
				params.add(new BasicNameValuePair("max_hot_time", MaxHotTime));
			}
			params.add(new BasicNameValuePair("str", RequestSigner.sign(userInfo.getMemberNo())));
			jsonStr = http.httpPost(params, LookUrl, "UTF-8");
			
			// The raw replies "0" and "500" are matched before any JSON parsing; they map to codes
			// 1 and 2, which only hide the tip and end the refresh.
			if(jsonStr.equals("0"))
			{
				message.what = 1;
			}
			else if(jsonStr.equals("500"))
			{
				message.what = 2;
			}
			else
			{
				JSONObject jsonRootObject;
				jsonRootObject = new JSONObject(jsonStr);
				JSONObject state = (JSONObject) jsonRootObject.get("state");
				
				// 获取状态节点信息
				if(state.getString("code").toString().trim().equals("0"))
				{
					if(IsFirst == 0 || IsFirst == 2)
					{
						message.what = 3;
					}
					else
					{
						message.what = 6;
					}
				}
				else
				{
					// 获取数据信息
					JsonInfoArray = jsonRootObject.getJSONArray("data");
					if(JsonInfoArray.length() > 0)
					{
						message.what = 4;
    				}
    				else
    				{
    					// An empty data array on pull-down just ends the refresh with 6; otherwise
    					// code 5 shows the end-of-list footer, as 3 does.
    					message.what = (IsFirst == 1) ? 6 : 5;
    				}
				}
			}
			handler.sendMessage(message);
			
			IsRead = false;
		}
		catch(Exception e)
		{
			errorReporter.report(e.toString().trim(), Acontext);
			IsRead = false;
			// Code 6 stops the pull indicator after a failure, and with IsRead cleared the user
			// can pull again.
			handler.sendEmptyMessage(6);
		}
	}
    
    private void BindingListView()
	{
		try
		{
			// Pull-up only tells the existing adapter about the appended rows. The first load and
			// pull-down build a new adapter, as does a pull-up when no earlier load set MlAdapter.
			if (IsFirst == 2 && MlAdapter != null)
			{
				MlAdapter.notifyDataSetChanged();
			}
			else
			{
				if(IsFirst == 0)
				{
					// On the first load with VIP level "0", the blank row goes in as the second
					// item. Example: 5 fetched rows become 6, with the blank at index 1.
					if(userInfo.getVipLevel().equals("0") && ListItems.size() > 0) //0：还未开通 大于0：开通会员
					{
						HashMap<String, Object> map = new HashMap<String, Object>();	        		
	        			map.put("NoID", "");					//自动ID
						map.put("MemberNo", "");				//会员编号
						map.put("NickName", "");				//登录名称
						map.put("ProvinceCity", "");			//当前所在位置
						map.put("BirthYear", "");				//出生年份
						map.put("DefaultPhoto", "");			//默认头像地址
						map.put("Height", "");					//身高
						map.put("VipLevel", "");				//会员等级
						map.put("BriefIntroduction", "");		//简介
						map.put("AddTime", "");					//添加时间
						map.put("Sex", "");						//性别
						ListItems.add(1, map);
					}
				}
				else
				{
					// Removes the first existing blank row before inserting a new one at index 1,
					// so after a pull-down only one blank row remains near the top. A pull-up with
					// no adapter yet also comes through here.
					for(int i=0; i<ListItems.size(); i++)
    				{
						if(ListItems.get(i).get("NoID").toString().equals(""))
						{
							ListItems.remove(i);
							break;
						}
    				}
					
					if(userInfo.getVipLevel().equals("0")) //0：还未开通 大于0：开通会员
					{
						HashMap<String, Object> map = new HashMap<String, Object>();	        		
	        			map.put("NoID", "");					//自动ID
						map.put("MemberNo", "");				//会员编号
						map.put("NickName", "");				//登录名称
						map.put("ProvinceCity", "");			//当前所在位置
						map.put("BirthYear", "");				//出生年份
						map.put("DefaultPhoto", "");			//默认头像地址
						map.put("Height", "");					//身高
						map.put("VipLevel", "");				//会员等级
						map.put("BriefIntroduction", "");		//简介
						map.put("AddTime", "");					//添加时间
						map.put("Sex", "");						//性别
						if(ListItems.size() > 0)
						{
							ListItems.add(1, map);
						}
					}
				}
				
		        MlAdapter = new MyLookAdapter(Acontext, ListItems, LvData);
		        LvData.setAdapter(MlAdapter);
			}
			
			// Ends the pull indicator on every branch, including the notify-only pull-up path.
			LvData.onRefreshComplete();
		}
		catch(Exception e)
		{
			errorReporter.report(e.toString().trim(), Acontext);
		}
	}
	
	private void LoadingTip(Boolean IsVisibility, String Tip)
	{
		try
		{
			if(IsVisibility)
			{
				// Makes the overlay background fully opaque before it is shown.
				RlLoading.getBackground().setAlpha(255);
				RlLoading.setVisibility(View.VISIBLE);
				TvText.setText(Tip);
				LoadingAnimator.start(IvLoading);
			}
			else
			{
				// Hiding is posted to the handler with a 1000 ms delay, so the overlay stays up
				// one second after a load ends and is hidden on the handler's thread.
				Runnable runnable = new Runnable()  
				{  
				    @Override
					public final void run()  
				    {  
				    	RlLoading.setVisibility(View.GONE);
				    	IvLoading.setVisibility(View.INVISIBLE);
				    }  
				};	  
				handler.postDelayed(runnable, 1000);
			}
		}
		catch(Exception e)
		{
			errorReporter.report(e.toString().trim(), Acontext);
		}
	}
}
