/*
 * Keeps a user's session refreshed in the background. A receiver registered in onCreate listens
 * for the auto-login broadcast. When enough time has passed since the last stored login, it starts
 * a thread that posts the member number and location to the login URL. A successful reply updates
 * the stored timestamp and profile fields in UserPreferences. The volatile loginRunning flag is
 * shared between the receiver on the main thread and the worker thread so that at most one request
 * runs at a time.
 */
package air.zhiji.app.control;

import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.UserPreferences;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginAutoService extends Service {
	private UserPreferences userInfo = null;
	private ErrorReporter errorReporter = null;
	private HttpRequester httpPoster = null;
	/**
	 * Set by the receiver before it starts a thread and cleared in that thread's finally block;
	 * volatile so the main thread sees the worker's reset.
	 */
	private volatile boolean loginRunning = false;
	
	public LoginAutoService(){
		userInfo = new UserPreferences(this,"UserInfo");
		errorReporter = new ErrorReporter();
		httpPoster = new HttpRequester(this);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Returns null, so the service cannot be bound; it works only through the broadcast
		// registered in onCreate.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		/*注册*/
		IntentFilter filter = new IntentFilter();
		filter.addAction("Air.ZhiJi.App.Notifications.LoginAuto");
		// Registered here and unregistered in onDestroy, so broadcasts are handled only while the
		// service exists.
		registerReceiver(mReceiver, filter);		
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context c, Intent intent) {
			if(intent.getAction().equals("Air.ZhiJi.App.Notifications.LoginAuto")){					
				// An empty stamp means no login has been recorded, and nothing is sent until one
				// is.
				if(!userInfo.getLastLoginTimeStamp().equals("")){
					// Elapsed milliseconds since the stored login; for example, now 1000030000
					// minus a stamp of 1000000000 gives 30000, which passes the 20000 check below.
					Long timeStamp = Long.valueOf(String.valueOf(System.currentTimeMillis()))-Long.valueOf(userInfo.getLastLoginTimeStamp());				
					// Logs in again only after more than 20 s (20000 ms). The stamp is refreshed
					// only after a successful reply, so broadcasts that arrive while a request is
					// running are ignored until that request ends.
					if(timeStamp>20*1000 && !loginRunning){
						/*发起登录验证*/	
						loginRunning = true;
						new SendLoginThread().start();
					}
				}
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		/*注销*/
		unregisterReceiver(mReceiver); 
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		return super.onStartCommand(intent, flags, startId);
	}

	final class SendLoginThread extends Thread {             
        public final void run() {
        	 try {
        		 /*提交登录*/
        		 SendLogin();
        	 }catch(Exception e) { 
        		 errorReporter.reportError(e.toString().trim(),LoginAutoService.this); 
        	 }finally{
        		 // Runs even when SendLogin throws, so a failed attempt never blocks later
        		 // broadcasts.
        		 loginRunning = false;
        	 }
           super.run();
        }
	}
	
	/*提交登录*/
	private void SendLogin(){
		try{
			UrlPara UrlObj = new UrlPara();
			String Url = UrlObj.getLoginAuto();				
			ArrayList<NameValuePair> para = new ArrayList<NameValuePair>(); 
			para.add(new BasicNameValuePair("member_no",userInfo.getMemberNo()));
			para.add(new BasicNameValuePair("lat",userInfo.getLat()));
			para.add(new BasicNameValuePair("lng",userInfo.getLng()));
			String returnString = httpPoster.httpPost(para,Url,"UTF-8");
			// httpPost returns "0" and "500" instead of JSON; both are skipped and leave every
			// stored value unchanged.
			if(!returnString.equals("0") && !returnString.equals("500")){
				
				JSONObject jsonReturn = new JSONObject(returnString);
			 	
	    		JSONObject state = (JSONObject) jsonReturn.get("state");	
       		 	String Code = state.getString("code").toString().trim();
       		 	state.getString("msg").toString().trim();
       		 	// Here a code other than "0" counts as success, and only then are the timestamp
       		 	// and the profile fields below written.
       		 	if(!Code.equals("0")){   
       		 		userInfo.setLastLoginTimeStamp(String.valueOf(System.currentTimeMillis()));
       		 		
       		 		/*数据*/
       		 		JSONObject jData = (JSONObject) jsonReturn.get("data");
       		 		
       		 		userInfo.setVerifyNumJsp(jData.getString("VerifyNumJsp").toString().trim());
       		 		userInfo.setMemberJsp(jData.getString("memberJsp").toString().trim());
       		 		userInfo.setHeadImg(jData.getString("default_photo").toString().trim());
       		 		userInfo.setFullHeadImg(jData.getString("default_photo_full").toString().trim());
       		 		userInfo.setDiamond(jData.getString("diamonds_num").toString().trim());
       		 		userInfo.setVipLevel(jData.getString("vip_level").toString().trim());
       		 		
       		 		/*是否已审核头像*/
           		 	if(jData.getString("default_photo_full").toString().trim().equals("")){  	
           		 		userInfo.setIsCheckHeadImg(false);
       		 		}else{
       		 			userInfo.setIsCheckHeadImg(true);
       		 		}
       		 	}
			}										
	 } catch(Exception e) { 
		 errorReporter.reportError(e.toString().trim(),LoginAutoService.this); 
	 }
	}
}
