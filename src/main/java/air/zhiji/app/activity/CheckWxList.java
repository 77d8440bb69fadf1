/*
 * Fetches a list of member rows from the server and shows it in a pull-to-refresh list that can
 * grow at both ends. onCreate and the two refresh callbacks call StartThread, whose ReadDataThread
 * runs ReadData off the UI thread. ReadData stores the parsed reply in fields and posts a numeric
 * code to MessageHandler, which updates the list and views on the UI thread. The shared state is
 * IsFirst (which kind of load is running), MinHotTime/MaxHotTime (paging cursors taken from row
 * NoIDs), IsRead (busy flag), and JsonInfoArray/ZjKf (written by the worker, read by the handler).
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.CheckWxListAdapter;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.UserPreferences;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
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

public class CheckWxList extends Activity
{
	private ErrorReporter ErrorReporter = new ErrorReporter();
	
	private PullToRefreshListView LvData;
	private RelativeLayout RlLoading;
	private ImageView IvLoading;
	/**
	 * GetTv is the "all loaded" footer; while it is non-null it is attached to the list, and the
	 * null check keeps it from being added twice.
	 */
	private TextView TvText,TvWxTips,GetTv;
	
	private UserPreferences userPrefs = new UserPreferences(this, "UserInfo");
	private JSONArray JsonInfoArray;
	/**
	 * Load kind: 0 is the first load, 1 is a pull-down, 2 is a pull-up. It picks whether the
	 * overlay shows, which code an empty state is given, whether rows are prepended or appended,
	 * and whether the adapter is rebuilt.
	 */
	private int IsFirst = 0;
	private String TipMsg = "";
	private String ErrorMsg = "";
	private String MaxHotTime = "";
	private String MinHotTime = "";
	private String ZjKf = "";
	private CheckWxListAdapter CwlAdapter;
	/**
	 * Set by a refresh callback and cleared by ReadData on every path, so a pull that arrives
	 * while a request is running is ignored.
	 */
	private boolean IsRead = false;
	public static int GetPos = -1;
	
	/**
	 * Each row map has the keys NoID, MemberNo, NickName, DefaultPhoto and Time. The same list
	 * instance is handed to the adapter, so changes appear once the adapter is notified.
	 */
	private ArrayList<HashMap<String, Object>> ListItems = new ArrayList<HashMap<String, Object>>();
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkwxlist);
		ActivityStack.getInstance().addActivity(this);
		InitView();
		StartThread();
	}
	
	private void InitView()
	{
		try
		{
			LvData = (PullToRefreshListView)findViewById(R.id.LvData);
			RlLoading = (RelativeLayout)findViewById(R.id.RlLoading);
			IvLoading = (ImageView)findViewById(R.id.IvLoading);
			TvText = (TextView)findViewById(R.id.TvText);
			TvWxTips = (TextView)findViewById(R.id.TvWxTips);
			
			// Shown by the list while the adapter has no rows.
			View SetEmptyView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.checkwxlistempty, null);
			LvData.setEmptyView(SetEmptyView);
			
			LvData.setOnRefreshListener(new OnRefreshListener2<ListView>()
			{
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView)
				{
					try
					{
						if(!IsRead)
						{
							IsRead = true;
							// A pull-down asks for rows newer than the current top row, so only
							// min_hot_time is sent. With an empty list neither cursor is sent and
							// the first page comes back again.
							IsFirst = 1;
							MaxHotTime = "";
							if(ListItems.size()>0)
								MinHotTime = ListItems.get(0).get("NoID").toString().trim();
							else
								MinHotTime = "";
							
							// Takes off the "all loaded" footer, so a later end-of-data reply can
							// add it again.
							if(GetTv!=null)
							{
								ListView lv = LvData.getRefreshableView();
								lv.removeFooterView(GetTv);
								GetTv = null;
							}
							
							StartThread();
						}
					}
					catch(Exception ex)
					{							
						ErrorReporter.report(ex.toString().trim(),CheckWxList.this);
					}							 
				}
	
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView)
				{
					try
					{
						if(!IsRead)
						{
							IsRead = true;
							// A pull-up asks for rows older than the bottom row: max_hot_time is
							// set to its NoID and min_hot_time is cleared.
							IsFirst = 2;
							if(ListItems.size()>0)
								MaxHotTime = ListItems.get(ListItems.size()-1<0?0:ListItems.size()-1).get("NoID").toString().trim();
							else
								MaxHotTime = "";
							MinHotTime = "";
							StartThread();
						}
					}
					catch(Exception ex)
					{							
						ErrorReporter.report(ex.toString().trim(),CheckWxList.this);
					}							
							
				}
			});
		}
		catch(Exception ex)
		{
			ErrorReporter.report(ex.toString().trim(),this);
		}
	}
	
	private void StartThread()
	{
		try {
			// The full-screen overlay is used only on the first load; refreshes rely on the
			// pull-to-refresh indicator.
			if(IsFirst==0)
			{
				LoadingStartThread lst = new LoadingStartThread();
				lst.start();
			}	
			
			ReadDataThread rdt = new ReadDataThread();
			rdt.start();
		} catch (Exception ex) {
			ErrorReporter.report(ex.toString().trim(),this);
		}
	}
	
	private void ReadData()
	{
		try
		{	
			Message msg = new Message();
			String URL = new UrlPara().JNIGetWxList();
			HttpRequester hr = new HttpRequester(this);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("member_no_from",userPrefs.getMemberNo()));
			// Empty cursors are left out, so the first load sends only the member number and the
			// signature.
			if(!MinHotTime.equals(""))
				params.add(new BasicNameValuePair("min_hot_time",MinHotTime));
			if(!MaxHotTime.equals(""))
				params.add(new BasicNameValuePair("max_hot_time",MaxHotTime));
			params.add(new BasicNameValuePair("str",RequestSigner.sign(userPrefs.getMemberNo())));
			String ReadData = hr.httpPost(params, URL, "UTF-8");
			// The literal replies "0" and "500" are checked before any JSON parsing; each only
			// ends the loading state, through handler codes 1 and 2.
			if(ReadData.equals("0"))
			{
				msg.what = 1;
			}					
			else if(ReadData.equals("500"))
			{
				msg.what = 2;
			}
			else
		    {
				JSONObject jsonObject = new JSONObject(ReadData);
				JSONObject jsonDataInfo = (JSONObject) jsonObject.get("state");
				String Code = jsonDataInfo.getString("code").toString().trim();
				String Msg = jsonDataInfo.getString("msg").toString().trim();
				// State code "0" on a pull-down only stops the indicator (code 6). On the first
				// load or a pull-up it becomes code 3, which marks the list as fully loaded.
				if(Code.equals("0"))
				{
					if(IsFirst != 0 && IsFirst != 2)
					{
						msg.what = 6;
					}
					else
					{
						msg.what = 3;
						ErrorMsg = Msg;
					}						
				}
				else
				{
					// Any other state code is read as success: zhijikf fills the tip text, and
					// data becomes handler code 4 if it has items, otherwise code 5.
					ZjKf = jsonDataInfo.getString("zhijikf").toString().trim();
					JsonInfoArray = jsonObject.getJSONArray("data");					
					if(JsonInfoArray.length()>0)
					{
						msg.what = 4;
					}
					else
					{
						msg.what = 5;
					}
				}				
		    }			
			MessageHandler.sendMessage(msg);
			// Cleared only after the message is queued, so the next pull can start while the
			// handler has not yet applied this reply.
			IsRead = false;
		}
		catch(Exception ex)
		{
			ErrorReporter.report(ex.toString().trim(),this);
			IsRead = false;
			// On a parse or network failure, code 6 still sends the refresh indicator back.
			MessageHandler.sendEmptyMessage(6);
		}
	}
	
	/**
	 * Created on the UI thread along with the activity, so every branch runs there. The codes are
	 * 0 show overlay, 1/2/6 stop loading, 3/5 end of data, 4 new rows, 7 redraw.
	 */
	@SuppressLint("HandlerLeak") Handler MessageHandler = new Handler()
	{
		public void handleMessage(Message msg2)
		{					
			try
			{
				if(msg2.what==0)
				{
					TipMsg = getString(R.string.SendIngRead);
					LoadingTip(true,TipMsg);
				}
				else if(msg2.what==1)
				{
					LoadingTip(false,"");
					LvData.onRefreshComplete();
				}
				else if(msg2.what==2)
				{
					LoadingTip(false,"");
					LvData.onRefreshComplete();
				}
				else if(msg2.what==3)
				{
					LoadingTip(false,"");
					
					LvData.onRefreshComplete();
					// Turns off pull-up once the server has no more rows. Only a pull-down is
					// left, and it removes the footer again.
					LvData.setMode(Mode.PULL_DOWN_TO_REFRESH);
					
					if(GetTv==null)
					{
						ListView getlv = LvData.getRefreshableView();
						// Fixed footer height of 100 pixels.
						AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100);
						GetTv = new TextView(CheckWxList.this);
						GetTv.setTextSize(16);
						GetTv.setTextColor(Color.parseColor("#999999"));
						GetTv.setText(getString(R.string.LoadingAll));
						GetTv.setGravity(Gravity.CENTER);
						GetTv.setLayoutParams(lp);
						getlv.addFooterView(GetTv);						
					}
				}
				else if(msg2.what==4)
				{	
					LoadingTip(false,"");
					for(int i=0;i<JsonInfoArray.length();i++)
					{
						HashMap<String, Object> map = new HashMap<String, Object>();
						// Pull-down example: a reply of [A,B,C] over a list of [X] is read as C,
						// B, A, and each is inserted at 0, which gives A,B,C,X.
						JSONObject td = (JSONObject) JsonInfoArray.opt(IsFirst == 1 ? JsonInfoArray.length() - 1 - i : i);
						map.put("NoID",td.getString("id").toString().trim());
						map.put("MemberNo",td.getString("member_no_to").toString().trim());
						map.put("NickName",td.getString("login_name").toString().trim());
						map.put("DefaultPhoto",td.getString("default_photo_full").toString().trim());
						map.put("Time",td.getString("new_date").toString().trim());
						
						// Pull-down results go to the top, replacing any row with the same
						// MemberNo. The reply is walked from its end and each item inserted at
						// index 0, so it keeps its own order above the older rows. Rows from the
						// first load or a pull-up are appended without this check.
						if(IsFirst==1)
						{
							// Only the first row with a matching MemberNo is removed. The reply
							// value is trimmed and the stored one was already trimmed when added.
							for(int ii=0;ii<ListItems.size();ii++)
							{
								String ToMemberNo = ListItems.get(ii).get("MemberNo").toString();
								if(ToMemberNo.equals(td.getString("member_no_to").toString().trim()))
								{
									ListItems.remove(ii);
									break;
								}
							}
							ListItems.add(0,map);
						}
						else
							ListItems.add(map);
					}
					
					TvWxTips.setVisibility(View.VISIBLE);
					// The WxTips resource is a format string that gets ZjKf and is rendered as
					// HTML.
					TvWxTips.setText(Html.fromHtml(String.format(getString(R.string.WxTips), ZjKf)));
					
					BindingListView();
				}
				else if(msg2.what==5)
				{
					LoadingTip(false,"");
					LvData.onRefreshComplete();
					LvData.setMode(Mode.PULL_DOWN_TO_REFRESH);
					
					if(GetTv==null)
					{
						ListView getlv = LvData.getRefreshableView();
						AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100);
						GetTv = new TextView(CheckWxList.this);
						GetTv.setTextSize(16);
						GetTv.setTextColor(Color.parseColor("#999999"));
						GetTv.setText(getString(R.string.LoadingAll));
						GetTv.setGravity(Gravity.CENTER);
						GetTv.setLayoutParams(lp);
						getlv.addFooterView(GetTv);						
					}
				}
				else if(msg2.what==6)
				{
					LoadingTip(false,"");
					LvData.onRefreshComplete();
				}
				else if(msg2.what==7)
				{
					LoadingTip(false,"");
					CwlAdapter.notifyDataSetChanged();
				}
			}
			catch(Exception ex)
			{
				ErrorReporter.report(ex.toString().trim(),CheckWxList.this);
			}
		}
	};		
	
	private void BindingListView()
	{
		try {
			// A pull-up only appends to the shared list, so notifying the existing adapter is
			// enough. The first load and a pull-down build a new adapter over the same list.
			if(IsFirst==2 && CwlAdapter!=null)
    			CwlAdapter.notifyDataSetChanged();
    		else
    		{
    			CwlAdapter = new CheckWxListAdapter(CheckWxList.this, ListItems, LvData);
        		LvData.setAdapter(CwlAdapter);			        		
    		}
			// Ends the indicator for the code 4 path, which does not call it in the handler.
			LvData.onRefreshComplete();
		} catch (Exception ex) {
			ErrorReporter.report(ex.toString().trim(),CheckWxList.this);
		}
	}
	
	private void LoadingTip(Boolean Loading,String Msg)
	{
		try
		{
			// Shows the overlay with the message and starts the spinner animation.
			if(Loading)
			{
				RlLoading.getBackground().setAlpha(255);//设置加载层背景的透明度
				RlLoading.setVisibility(View.VISIBLE);
				TvText.setText(Msg);
				LoadingAnimator.start(IvLoading);
			}
			else
			{
				// The hide runs 1000 ms later through the handler, so the overlay stays up a
				// second after the reply. Only the image view is hidden; the animation is not
				// stopped here.
				Runnable tRunnable = new Runnable()
				{
					@Override
					public void run()
					{
						RlLoading.setVisibility(View.GONE);
						IvLoading.setVisibility(View.INVISIBLE);
					}
				};
				MessageHandler.postDelayed(tRunnable, 1000);
			}
		}
		catch(Exception ex)
		{
			ErrorReporter.report(ex.toString().trim(),this);
		}
	}
	
	public void ClickEvent(View v)
	{
		try
		{
			// Only the IvBack view closes the screen; other ids do nothing.
			if(v.getId()==R.id.IvBack)
				finish();			
		}
		catch(Exception ex)
		{
			ErrorReporter.report(ex.toString().trim(),this);
		}
	}
	
	/**
	 * Keeps the HTTP call off the UI thread. ReadData catches its own exceptions, so this catch
	 * only sees what escapes it.
	 */
	final class ReadDataThread extends Thread
	{
		@Override
		public void run()
		{
			try
			{
				ReadData();
			}
			catch(Exception ex)
			{
				ErrorReporter.report(ex.toString().trim(),CheckWxList.this);
			}
			super.run();
		}
	}
	
	/**
	 * Posts code 0 so the overlay is shown from the UI thread; it runs alongside ReadDataThread.
	 */
	final class LoadingStartThread extends Thread
	{
		@Override
		public void run()
		{
			try
			{
				Message msg1 = new Message();
				msg1.what = 0;
				MessageHandler.sendMessage(msg1);
			}
			catch(Exception ex)
			{
				ErrorReporter.report(ex.toString().trim(),CheckWxList.this);
			}								
		}
	}	
}
