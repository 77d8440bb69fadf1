/*
 * Shows the support contact account a member adds to complete certification, fetched from the
 * server for that member. onCreate fills a tip with the member number and starts two background
 * threads: one posts message 5 to show the loading overlay, and the other runs ReadData, which
 * posts the member's details and posts message 3 on success or 4 on failure. The main-thread
 * handler reacts to these codes by hiding the overlay and showing either the fetched id or a fixed
 * fallback in tv_2. The submit button copies tv_2's text to the clipboard and, if the app is
 * installed, launches it.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.ToastUtil;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MemberCertificationWX extends Activity {
	private RelativeLayout RlLoading;
	private ImageView IvLoading;
	private TextView TvText;
	private TextView TvTips;
	private TextView tv_2;
	
	private ErrorReporter errorReporter = new ErrorReporter();
	/**
	 * Supplies the member number, sex and province used in the tip and the request, and receives
	 * the certification flags in handler case 1.
	 */
	private UserPreferences userInfo = new UserPreferences(this, "UserInfo");
	private PublicFun publicFunctions = new PublicFun(this);
	private UrlPara urlParams = new UrlPara();
	private HttpRequester httpPoster = new HttpRequester(this);
	private PublicFun urlDecoder = new PublicFun(this);
	
	/**
	 * Written on the ReadDataThread before message 3 is sent, and read by the handler only after
	 * that message arrives.
	 */
	private String weixinId = "";
	private String qqId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.membercertifition_wx);
		
		ActivityStack.getInstance().add(this);
		
		InitView();
		
		StartThread();
	}
	
	/*初始化视图*/
	private void InitView()
	{
		try{
			RlLoading = findViewById(R.id.RlLoading);
			IvLoading = findViewById(R.id.IvLoading);
			TvText = findViewById(R.id.TvText);
			
			TvTips = findViewById(R.id.TvTips);
			tv_2 = findViewById(R.id.tv_2);
			// The member number fills the format placeholder in the string resource, and the
			// result is rendered as HTML.
			TvTips.setText(Html.fromHtml(String.format(getResources().getString(R.string.WXrenzhenTXT2), userInfo.getMemberNo())));
		}catch(Exception e){
			errorReporter.report(e.toString().trim(), this);
		}
	}
	
	private void StartThread()
	{
		try{
			// The loading thread only queues message 5; the network call runs on its own thread
			// because the main thread must not block on I/O.
			LoadingMessageThread loadingThread = new LoadingMessageThread();
			loadingThread.start();

			ReadDataThread readThread = new ReadDataThread();
			readThread.start();
		}catch(Exception e){
			errorReporter.report(e.toString().trim(), this);
		}
	}

	/*读取数据*/
	private void ReadData()
	{
		try{
			Message message = new Message();
			
			String tempUrl = urlParams.getKeFuQqWx();
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The form carries a fixed type "2", the province after HtoUunescape, and a "str"
			// value signed from the member number.
			params.add(new BasicNameValuePair("member_no", userInfo.getMemberNo()));
			params.add(new BasicNameValuePair("sex", userInfo.getSex()));
			params.add(new BasicNameValuePair("type", "2"));
			params.add(new BasicNameValuePair("province", urlDecoder.HtoUunescape(userInfo.getProvince())));
			params.add(new BasicNameValuePair("str", RequestSigner.sign(userInfo.getMemberNo())));

			@SuppressWarnings("static-access")
			String result = httpPoster.httpPost(params, tempUrl, "UTF-8");
			// httpPost is treated as returning "0" or "500" as failure markers; both lead to the
			// fallback id, like a state code of "0".
			if(result.equals("0"))
			{
				message.what = 4;
			}
			else if(result.equals("500"))
			{
				message.what = 4;
			}
			else
			{
				// The expected response is {"state":{"code":...},"data":{"weixin":...,"qq":...}};
				// any missing key or non-object value throws and lands in the catch.
				JSONObject jsonObjectMain = new JSONObject(result);
				JSONObject jsonObjectStatus = (JSONObject) jsonObjectMain.get("state");
				String statuscode = jsonObjectStatus.getString("code").toString().trim();
				if(statuscode.equals("0"))
				{
					message.what = 4;
				}
				else
				{
					JSONObject jsonObject = (JSONObject) jsonObjectMain.get("data");
					weixinId = jsonObject.getString("weixin").toString().trim();
					qqId = jsonObject.getString("qq").toString().trim();
					message.what = 3;
				}
			}
			// The handler was created on the main thread, so this posts the result back to the UI
			// thread.
			handler.sendMessage(message);
		}catch(Exception e){
			// Any failure, including JSON errors, still sends code 4, so the overlay is hidden and
			// a fallback id is shown.
			Message message = new Message();
			message.what = 4;
			handler.sendMessage(message);
		}
	}
	
	/*加载提示*/
	@SuppressWarnings("deprecation")
	private void LoadingTip(Boolean isLoading, String content)
	{
		try{
			if(isLoading)
			{
				RlLoading.setVisibility(View.VISIBLE);
				// Sets the overlay background to fully opaque (alpha ranges from 0 to 255).
				RlLoading.getBackground().setAlpha(255);
				TvText.setText(content);
				
				LoadingAnimator.start(IvLoading);
			}
			else
			{
				// Hiding is posted with a 1000 ms delay, so the overlay stays up about a second
				// after the result is handled.
				Runnable runnable = new Runnable(){
					@Override
					public void run() {
						RlLoading.setVisibility(View.GONE);
						IvLoading.setVisibility(View.INVISIBLE);
					}
				};
				
				handler.postDelayed(runnable, 1000);
			}
		}catch(Exception e){
			errorReporter.report(e.toString().trim(), this);
		}
	}
	
	/**
	 * Created during construction on the main thread, so it is bound to the main looper and can
	 * touch views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() 
    {  
      @Override  
      public void handleMessage(Message myMessage) 
      {
    	  try{
    		  if(myMessage.what == 0)
    		  {
    			  LoadingTip(false, "");
    			  ToastUtil.show(MemberCertificationWX.this, getString(R.string.ZStjsb), Gravity.BOTTOM, 30, 0);
    		  }
    		  else if(myMessage.what == 1)
    		  {
    			  // Case 1 records the real-name state "3" and the mission state "2", opens Alert
    			  // with style 17 and a success text, and then closes this screen.
    			  userInfo.setIsReal("3");
    			  userInfo.setMissionReal("2");
    			  LoadingTip(false, "");
    			  
    			  Intent intent = new Intent();
					Bundle bundle = new Bundle();
						bundle.putString("StyleID", "17");
						bundle.putString("StyleString", getString(R.string.RenZhengCG));
					intent.putExtras(bundle);
					intent.setClass(MemberCertificationWX.this,Alert.class);
					startActivity(intent);
					
    			  finish();
    		  }
    		  else if(myMessage.what == 2)
    		  {
    			  LoadingTip(true, getString(R.string.ZSdqz));
    		  }
    		  else if(myMessage.what == 3)
    		  {
    			  LoadingTip(false, "");
    			  // Shows the id fetched in ReadData, which is the one the copy button will copy.
    			  tv_2.setText(weixinId);
    		  }
    		  else if(myMessage.what == 4)
    		  {
    			  LoadingTip(false, "");
    			  // A fixed fallback id, so the copy button always has text even when the request
    			  // fails.
    			  tv_2.setText("examplesupport");
    		  }
    		  else if(myMessage.what == 5)
    		  {
    			  LoadingTip(true, getString(R.string.ZSdqz));
    		  }
    	  }catch(Exception e){
    		  errorReporter.report(e.toString().trim(), MemberCertificationWX.this);
    	  }
      }  
    };
    
    /*加载消息*/
  	final class LoadingMessageThread extends Thread
  	{  
          @Override  
          public void run()
          {  
              try{
            	  Message message = new Message();
      		  	  message.what = 5;
      		  	  handler.sendMessage(message);
              }catch(Exception e){
            	  errorReporter.report(e.toString().trim(), MemberCertificationWX.this);
              }
          }  
      }
  	
  	/*读取数据*/
  	final class ReadDataThread extends Thread
  	{  
          @Override  
          public void run()
          {  
              try{
            	  ReadData();
              }catch(Exception e){
            	  errorReporter.report(e.toString().trim(), MemberCertificationWX.this);
              }
              
              super.run();
          }
      }
    
    /**
     * Dispatches by the clicked view's id; ids other than back and submit do nothing.
     */
    public void ClickEvent(View v)
    {
    	try {
			
    		if(v.getId() == R.id.IbBack)
    		{
    			finish();
    		}
    		else if(v.getId() == R.id.BtnSubmit)
    		{
    			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    	        // Copies whatever tv_2 shows at that moment: the fetched id, the fallback, or the
    	        // layout's initial text if no result has arrived yet.
    	        cmb.setText(tv_2.getText().toString());
    	        
    	        ToastUtil.show(this, getString(R.string.CopySuccessful), Gravity.BOTTOM, 0, 0);
    	        
    	        if(publicFunctions.IsWeixinAvilible())
    	        {
    	        	Intent intent = new Intent();
    	            // The explicit launcher component, with ACTION_MAIN, CATEGORY_LAUNCHER and
    	            // NEW_TASK, opens the app's main screen in its own task.
    	            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
    	            intent.setAction(Intent.ACTION_MAIN);
    	            intent.addCategory(Intent.CATEGORY_LAUNCHER);
    	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	            intent.setComponent(cmp);
    	            startActivity(intent);
    	        }
    	        else
    	        {
    	        	ToastUtil.show(this, getString(R.string.ShareWeiXinNoSetup), Gravity.BOTTOM, 30, 0);
    	        }
    		}
    	} catch (Exception e) {
    		errorReporter.report(e.toString().trim(), this);
    	}
    }
}
