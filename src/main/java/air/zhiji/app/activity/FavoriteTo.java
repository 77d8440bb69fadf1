/*
 * Shows the member's favorites in a pull-to-refresh list and loads them page by page from the
 * server. Each load runs ReadData on a new thread. ReadData posts a result code to messageHandler,
 * which updates the loading overlay, merges the received rows into ListItems and binds the
 * adapter. The gesture callbacks, the worker thread and the handler share IsRead, IsFirst,
 * MinHotTime, MaxHotTime and JsonInfoArray: a gesture sets them, ReadData reads them, and the
 * handler reads IsFirst and JsonInfoArray. Pull-down sends the first row's NoID as min_hot_time
 * and puts the result at the top, while pull-up sends the last row's NoID as max_hot_time and
 * appends the result.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.FavoriteToAdapter;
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
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/// <summary>
/// 我的收藏页面
/// </summary>
public class FavoriteTo  extends Fragment {
	/***************************************成员变量*******************************************/
	private ErrorReporter errorReporter = new ErrorReporter();				//异常记录对象
	/**
	 * The hosting activity, set in onCreateView. Every helper uses it as its context, and it is
	 * cast to Activity to start other screens.
	 */
	private Context Acontext;														//Activity对象
	private UserPreferences userInfo = null;
	private PublicFun publicHelper = null;											//Public对象
	private PullToRefreshListView LvData ;											//下拉刷新组件
	private RelativeLayout RlLoading;												//加载布局
	private ImageView IvLoading;													//加载图片
	private TextView TvText;														//加载信息
	private ImageButton IbUnlock;													//解锁按钮
	private FavoriteToAdapter FtAdapter;											//自定义布局适配器
	private TextView GetTv;															//取得全部
	/**
	 * Besides choosing the request bounds, this tells the handler where rows go: 1 puts them at
	 * the head with duplicates removed, 0 and 2 append them, and 2 with an existing adapter only
	 * refreshes that adapter.
	 */
	private int IsFirst = 0;														//加载方式:0首次加载,1下拉刷新,2上拉加载
	private String TipMsg = "";														//读取时的提示信息
	private JSONArray JsonInfoArray;												//json数组
	/**
	 * NoID bounds sent as max_hot_time and min_hot_time. An empty value leaves the parameter out,
	 * and each gesture clears the other bound, so at most one is sent per request.
	 */
	private String MaxHotTime = "";													//热度最大值
    private String MinHotTime = "";													//热度最小值
    /**
     * True while a read is in flight. Both refresh gestures do nothing while it is set, so only
     * one ReadData runs at a time. It is cleared only at the end of ReadData.
     */
    private boolean IsRead = false;
    /***************************************集合类*******************************************/
	private ArrayList<HashMap<String,Object>> ListItems = new ArrayList<HashMap<String,Object>>();			//插入的集合

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the caller's container does not supply layout params.
		View view =inflater.inflate(R.layout.favoriteto, null);
		Acontext = this.getActivity();
		// Registers the hosting activity in the shared ActivityStack.
		ActivityStack.getInstance().addActivity((Activity) Acontext);
		//初始化页面元素
		InitView(view);
		//开始读取数据
		IsRead = true;
		// IsFirst is still 0 here, so StartThread also shows the loading overlay.
		StartThread();
		return view;
	}
	
	/// <summary>
    /// 初始化页面元素
    /// </summary>
	private void InitView(View view){
		try{
			//实例化控件
			publicHelper = new PublicFun(Acontext);
			userInfo = new UserPreferences(Acontext,"UserInfo");
			LvData = (PullToRefreshListView)view.findViewById(R.id.LvData);
	        RlLoading = (RelativeLayout)view.findViewById(R.id.RlLoading);
	        IvLoading = (ImageView)view.findViewById(R.id.IvLoading);
	        TvText = (TextView)view.findViewById(R.id.TvText);
	        IbUnlock = (ImageButton)view.findViewById(R.id.IbUnlock);
			//数据为空时加载ListViiew布局
	        View emptyView = LayoutInflater.from(Acontext).inflate(R.layout.favoritetoempty, null);
	        // The list shows this layout whenever its adapter holds no rows.
	        LvData.setEmptyView(emptyView);	         
	        
	        //滚动事件
	        LvData.setOnScrollListener(new OnScrollListener() {
	            @Override
	            public void onScrollStateChanged(AbsListView view, int scrollState) {
	            	// Any change of scroll state moves focus to the list and hides the soft
	            	// keyboard.
	            	LvData.requestFocus();
					publicHelper.HiddenKeyboard(LvData);
	            }

	            @Override
	            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	            }	            	 
	        });
	        LvData.setOnRefreshListener(new OnRefreshListener2<ListView>(){
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try{
						if(!IsRead){
				        	IsRead =  true;
				        	IsFirst = 1;
		                	MaxHotTime = "";
		                	if (ListItems.size() > 0) {
		                        HashMap<String, Object> map = ListItems.get(0);
		                        // The newest loaded row bounds the request. With an empty list no
		                        // bound is sent, so the request matches a first load.
		                        MinHotTime = map.get("NoID").toString().trim();
		                    }
		                	else{
		                		MinHotTime = "";
		                	}
		                    // A pull-down removes the end-of-list footer and clears GetTv. Only
		                    // codes 3 and 5 add the footer back, and a pull-down never produces
		                    // either code.
		                    if (GetTv != null) {
		                    	ListView LvM = LvData.getRefreshableView();
		                        LvM.removeFooterView(GetTv);
		                        GetTv = null;
		                    }
							StartThread();
						}
					}catch(Exception e){
						errorReporter.report(e.toString().trim(), Acontext);
					}
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try{
						if(!IsRead){
				        	IsRead = true;
				        	IsFirst = 2 ;
		                	if (ListItems.size() > 0) {
		                		HashMap<String, Object> map = ListItems.get(ListItems.size() - 1 < 0 ?0:ListItems.size() - 1);
								// The last row's NoID becomes max_hot_time, so the server is asked
								// for rows past the end of the list.
								MaxHotTime = map.get("NoID").toString().trim();
		                	}
		                	else{
		                		MaxHotTime = "";
		                	}
		                	MinHotTime = "";
							StartThread();
						}
					}catch(Exception e){
						errorReporter.report(e.toString().trim(), Acontext);
					}	
				} 
	        });
	     	//ListView点击事件
	        LvData.setOnItemClickListener(new OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	// Members whose VIP level is not "0" open a chat with the tapped member. Level
	            	// "0" gets the purchase prompt instead.
	            	if(!userInfo.getVipLevel().equals("0")){
		            	Intent intent = new Intent();
		                Bundle bundle = new Bundle();
		                // Positions count one leading row before the data, so position 1 maps to
		                // ListItems index 0. A position of 0 would give index -1.
		                if(position > ListItems.size())
		                	return;
		                bundle.putString("MemberNoTo", ListItems.get(position-1).get("MemberNo").toString());
		                intent.putExtras(bundle); 
		                intent.setClass(Acontext, Chatting.class);
		                ((Activity) Acontext).startActivity(intent);
	            	}
	            	else{
	            		Intent intent = new Intent();
		                Bundle bundle = new Bundle();
		                bundle.putString("StyleID", "18");
		                bundle.putString("StyleString", Acontext.getString(R.string.FavoriteTip));			//内容
		                bundle.putString("Parameter",Acontext.getString(R.string.MemberDredge));			//按钮名称
		                bundle.putString("Title", "4");																//标题				
		                // Alert receives the BuyMember class along with style 18, the tip text,
		                // the button label and title 4.
		                intent.putExtra("StyleObject", BuyMember.class);//跳转页面的类
		                intent.putExtras(bundle); 
		                intent.setClass(Acontext, Alert.class);
		                ((Activity) Acontext).startActivity(intent);
	            	}
	            	
	            }
	        });
	        // The unlock button is shown only for VIP level "0". This is checked once, when the
	        // view is built.
	        if(userInfo.getVipLevel().equals("0"))
	        	this.IbUnlock.setVisibility(View.VISIBLE);
	        else
	        	this.IbUnlock.setVisibility(View.GONE);
	        IbUnlock.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Opens the purchase screen with source marker "5".
					intent.putExtra("FromUrl", "5");
					intent.setClass(Acontext, BuyMember.class);
					startActivity(intent);
					
				}
			});
		}catch(Exception e){
			errorReporter.report(e.toString().trim(), Acontext );
		}
	}
	
	/// <summary>
    /// 开始执行线程
    /// </summary>
    private void StartThread(){
	    try{
	    	// Only the first load shows the overlay. Refreshes rely on the pull-to-refresh
	    	// indicator.
	    	if(IsFirst == 0)
	    	     new LoadingMessageThread().start();
	    	// The blocking HTTP call in ReadData runs on this new thread. Its result reaches the
	    	// UI only through messageHandler.
	    	new ReadDataThread().start();
        }catch(Exception e){
            errorReporter.report(e.toString().trim(),Acontext);
        }
    }
    
    /// <summary>
    /// 读取数据
    /// </summary>
    private void ReadData(){
    	try{
    		Message message = new Message();
    		String UrlString = new UrlPara().JNIGetMyLove();
			HttpRequester httpRequester = new HttpRequester(Acontext);
			UserPreferences userPrefs = new UserPreferences(Acontext,"UserInfo");
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("member_no", userPrefs.getMemberNo()));
			params.add(new BasicNameValuePair("sex", userPrefs.getSex()));
			if(!MinHotTime.equals(""))
				params.add(new BasicNameValuePair("min_hot_time", MinHotTime));
			if(!MaxHotTime.equals(""))
				params.add(new BasicNameValuePair("max_hot_time",MaxHotTime));
			// str carries RequestSigner's signature of the member number.
			params.add(new BasicNameValuePair("str",RequestSigner.sign(userPrefs.getMemberNo()))); 
            String httpRresult =  httpRequester.httpPost(params, UrlString, "UTF-8");
            // The strings "0" and "500" are failure results of httpPost. Message codes: 1 request
            // failed, 2 server failed, 3/6 state code "0", 4 rows received, 5 empty data (6 on a pull-down).
            if (httpRresult.equals("0"))
		    {
                message.what = 1;
                
		    }
		    else if (httpRresult.equals("500"))
		    {
		    	message.what = 2;
		    }
		    else
		    {
		    	JSONObject MyJsonObject = new  JSONObject(httpRresult);
		    	JSONObject StateObject = (JSONObject)MyJsonObject.get("state");
		        if (StateObject.getString("code").toString().trim().equals("0")) //读取错误
		    	{
		        	// A state code of "0" yields 3 on a first load or pull-up, which ends paging.
		        	// On a pull-down it yields 6, which only releases the refresh.
		        	if( IsFirst == 0 ||IsFirst == 2)
		        		message.what = 3;
		        	else
		        		message.what = 6;
		    	}
		        else
		        {
		        	// Kept in a field so that the handler can read the rows on its own thread
		        	// after message 4 arrives.
		        	JsonInfoArray = MyJsonObject.getJSONArray("data");
		        	if(JsonInfoArray.length()>0)
	        		{
	        			message.what =4;
	        		}
	        		else if(IsFirst == 1){
	        			message.what =6;
	        		}
	        		else{
	        			message.what =5;
	        		}
		        }
		    }
		    this.messageHandler.sendMessage(message);
		    // Cleared after the message is queued. The catch below also clears it.
		    IsRead = false;
    	}catch(Exception e){
            errorReporter.report(e.toString().trim(),Acontext);
            // Clearing IsRead and sending code 1 here lets gestures work again and releases the
            // refresh indicator, for example after unparsable JSON.
            IsRead = false;
            messageHandler.sendEmptyMessage(1);
        }
    }
    
  //读取数据线程
    final class ReadDataThread extends Thread{
        @Override
        public void run() {
            try{
                // ReadData catches its own exceptions, so this catch only reports anything that
                // escapes it.
                ReadData();
            }catch(Exception e){
                errorReporter.report(e.toString().trim(), Acontext);
            }
            super.run();
        }
    }

    private void BindingListView(){
    	try{
    		//判断是不是上拉加载
    		if(IsFirst == 2 && FtAdapter != null)
            {
                FtAdapter.notifyDataSetChanged();
            }
            else
            {
                FtAdapter = new FavoriteToAdapter(Acontext, ListItems,  LvData);
                LvData.setAdapter(FtAdapter);
            }
            //必须刷新完成之后才把刷新的文字释放
            LvData.onRefreshComplete();
    	}catch(Exception e){
            errorReporter.report(e.toString().trim(),Acontext);
        }
    }
    
    /// <summary>
    /// 加载中的提示
    /// </summary>
    private void LoadingTip(Boolean See, String TipMsg){
    	try{
    		if(See){
    			// Restores the overlay background to full opacity before showing it.
    			this.RlLoading.getBackground().setAlpha(255);
            	this.RlLoading.setVisibility(View.VISIBLE);
                this.TvText.setText(TipMsg);
                LoadingAnimator.start(this.IvLoading);
            }
            else
            {
            	Runnable runnable = new Runnable(){  
            	    @Override  
            	    public void run() {  
            	    	RlLoading.setVisibility(View.GONE);
            	    	IvLoading.setVisibility(View.INVISIBLE);
            	    }
            	};
            	// The overlay is hidden one second later on the handler's thread, not right away.
            	messageHandler.postDelayed(runnable, 1000);
            }
    	}catch(Exception e){
            errorReporter.report(e.toString().trim(),Acontext);
        }
    }
    //加载中线程
    final class LoadingMessageThread extends Thread{
        @Override
        public void run() {
            try{
                // The overlay is shown through code 0 in messageHandler, which runs on the
                // handler's thread rather than on this thread.
                Message message = new Message();
                message.what = 0;
                messageHandler.sendMessage(message);
            }catch(Exception e){
                errorReporter.report(e.toString().trim(), Acontext);
            }
        }
    }
    /**
     * Receives codes 0 to 6 from LoadingMessageThread and ReadData: 0 shows the overlay, 1, 2 and
     * 6 only end the refresh, 3 and 5 end paging, and 4 merges rows.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	try{
        		//开始读取
        		if(msg.what==0)
                {
	        		TipMsg = Acontext.getString(R.string.SendIngRead);
	                LoadingTip(true, TipMsg);
                }
        		//请求失败
        		else if(msg.what==1)
                {
	        		//隐藏加载动画
		    		LoadingTip(false, "");
		    		LvData.onRefreshComplete();
                }
	        	//服务器访问失败
        		else if(msg.what==2)
                {
	        		//隐藏加载动画
		    		LoadingTip(false, "");
		    		LvData.onRefreshComplete();

                }
        		//读取错误
        		else if(msg.what==3)
                {
	        		//隐藏加载动画
		    		LoadingTip(false, "");
		    		LvData.onRefreshComplete();							//释放下拉刷新操作
		    		// Turns off pull-up so that no further pages are requested, and adds the end
		    		// footer only once through the GetTv check.
		    		LvData.setMode(Mode.PULL_DOWN_TO_REFRESH);			//添加下拉刷新操作方式
		    		if(GetTv == null)
		    		{
		    			//显示全部信息
		    			ListView LvM = LvData.getRefreshableView();
		                // The footer spans the list width and is 100 pixels tall.
		                AbsListView.LayoutParams lps = new AbsListView.LayoutParams( android.view.ViewGroup.LayoutParams.FILL_PARENT ,100);
		                GetTv = new TextView(Acontext);
		                GetTv.setTextSize(16.0f);
		                GetTv.setTextColor(Color.parseColor("#999999"));
		                GetTv.setText(Acontext.getString(R.string.LoadingAll));
		                GetTv.setGravity(Gravity.CENTER);
		                GetTv.setLayoutParams(lps);
		                LvM.addFooterView(GetTv); 
		    		}
                }
        		//加载数据
        		else if(msg.what==4)
                {
	        		//隐藏加载动画
		    		LoadingTip(false, "");
		    		for (int i = 0; i < JsonInfoArray.length(); i++) { 
		    			HashMap<String, Object> map = new HashMap<String, Object>();//创建一个Map存放数据
		    			// A pull-down walks the page backwards and inserts each row at index 0, so
		    			// the page keeps its order at the top. For server rows A, B, C the inserts
		    			// are C, then B, then A, giving A, B, C, old rows.
		    			JSONObject item = (JSONObject) JsonInfoArray.opt(IsFirst == 1?JsonInfoArray.length() -1- i:i);//获得并解析每个JSONObject
		                // Rows with a blank login_name are skipped.
		                if(!item.getString("login_name").toString().trim().equals(""))
		                {
		                	 map.put("NoID",item.getString("noid").toString().trim());
		                	 map.put("MemberNo",item.getString("member_no").toString().trim());
		                     map.put("NickName",item.getString("login_name").toString().trim());
		                     map.put("ProvinceCity",item.getString("province_name").toString().trim() + item.getString("city_name").toString().trim());
		                     map.put("BirthYear",item.getString("birth_year").toString().trim());
		                     map.put("DefaultPhoto",item.getString("default_photo_full").toString().trim());
		                     map.put("Height",item.getString("height").toString().trim());
		                     map.put("VipLevel",item.getString("vip_level").toString().trim());
		                     map.put("AddTime", item.getString("addTime").toString().trim());
		                     // Each row stores the sex opposite to the user's: "1" becomes "2",
		                     // and any other value becomes "1".
		                     map.put("Sex", "1".equals(userInfo.getSex()) ? "2":"1");
		                     if(IsFirst == 1){
		                    	 // Before a row is put at the head, the first existing row with
		                    	 // the same MemberNo is removed, so a refreshed member appears
		                    	 // once.
		                    	 for (int j = 0; j < ListItems.size(); j++) {
		                             Map<String, Object> m = ListItems.get(j);
		                             String MemberNoTempString = m.get("MemberNo").toString();

		                             if (MemberNoTempString.equals(item.getString("member_no").toString().trim())) {
		                            	 ListItems.remove(j);
		                                 break;
		                             }
		                         }

		                         //插入新的到头部
		                    	 ListItems.add(0,map);
		                     }
		                     else
		                     {
		                    	 ListItems.add(map);
		                     }                 
		                }
		    		}
		    		// BindingListView also ends the refresh gesture.
		    		BindingListView();
                }
        		//没有数据
        		else if(msg.what==5)
                {
	        		//隐藏加载动画
		    		LoadingTip(false, "");
		    		LvData.onRefreshComplete();							//释放下拉刷新操作
		    		// Same end-of-list handling as code 3, used when a first load or pull-up
		    		// returns an empty page.
		    		LvData.setMode(Mode.PULL_DOWN_TO_REFRESH);			//添加下拉刷新操作方式
		    		//显示全部信息
		    		if(GetTv == null)
		    		{
		    			ListView LvM = LvData.getRefreshableView();
		                AbsListView.LayoutParams lps = new AbsListView.LayoutParams( android.view.ViewGroup.LayoutParams.FILL_PARENT ,100);
		                GetTv = new TextView(Acontext);
		                GetTv.setTextSize(16.0f);
		                GetTv.setTextColor(Color.parseColor("#999999"));
		                GetTv.setText(Acontext.getString(R.string.LoadingAll));
		                GetTv.setGravity(Gravity.CENTER);
		                GetTv.setLayoutParams(lps);
		                LvM.addFooterView(GetTv); 
		    		}
                }
        		//拉动刷新失败
        		else if(msg.what==6)
                {
        			//隐藏加载动画
		    		LoadingTip(false, "");
		    		// A failed or empty pull-down leaves the list and the footer as they are.
		    		LvData.onRefreshComplete();
		    		//释放下拉刷新操作
                }
        	}catch(Exception e){
                errorReporter.report(e.toString().trim(), Acontext);
            }
        }
    };
}
