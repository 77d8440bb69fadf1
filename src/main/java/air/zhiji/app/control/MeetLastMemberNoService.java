/*
 * Finds the member number last met by the current user and stores it in UserPreferences when none
 * is stored yet. Each start intent is handled on the IntentService worker thread. The local
 * SocialDataStore meet setting is read first, and the server is asked only when that setting has
 * no row, with the member number signed by RequestSigner. Any exception is passed to
 * ErrorReporter, and whatever was not yet written stays as it was.
 */
package air.zhiji.app.control;

import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.SocialDataStore;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.UserPreferences;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MeetLastMemberNoService extends IntentService {

	private ErrorReporter errorReporter = null;
	private UserPreferences userInfo = null;
	private HttpRequester httpPoster = null;

	public MeetLastMemberNoService() {
		super("MeetLastMemberNoService");
		errorReporter = new ErrorReporter();
		userInfo = new UserPreferences(this,"UserInfo");
		httpPoster = new HttpRequester(this);
	}
	
	/**
	 * These lifecycle overrides only delegate to IntentService, which queues each started intent
	 * and calls onHandleIntent for them one at a time.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void setIntentRedelivery(boolean enabled) {
		super.setIntentRedelivery(enabled);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			
			// Acts while no last member number is stored (the login clears it).
			if (userInfo.getMeetLastMemberNo().equals("")) {
				ArrayList<HashMap<String, Object>> Data = new SocialDataStore(this).queryMeetSetting(userInfo.getMemberNo());			
				// Only the first row's LastMemberNo is used, and in this branch the server is not
				// contacted.
				if (Data.size() > 0) {						
					userInfo.setMeetLastMemberNo(Data.get(0).get("LastMemberNo").toString());			
				} else {
					
					Message msg = new Message(); 
		   	        UrlPara UrlObj = new UrlPara();  
		   	        String Url = UrlObj.JNIGetMeetLastMemberNo();
		   	        
		   	        ArrayList<NameValuePair> para = new ArrayList<NameValuePair>(); 
		   	        para.add(new BasicNameValuePair("Member_no",userInfo.getMemberNo()));
		   	        para.add(new BasicNameValuePair("str",RequestSigner.sign(userInfo.getMemberNo())));
		   	        String returnString = httpPoster.httpPost(para,Url,"UTF-8"); 
		   	        
		   			// "0" and "500" are non-JSON replies from httpPost; neither changes the stored
		   			// value.
		   			if(returnString.equals("0")){
		   				msg.what = 1;
		   				
		   			}else if(returnString.equals("500")){
		   				msg.what = 6;
		   				
		   			}else{
		   				JSONObject jsonReturn = new JSONObject(returnString);
		   				
		   				/*状态*/
		   		 		JSONObject state = (JSONObject) jsonReturn.get("state");
		   		 		String Code = state.getString("code").toString().trim(); 
		   		   	 	state.getString("msg").toString().trim();
		   		   	 	
		   		   	 	// Code "0": no member met yet.
		   		   	 	if (Code.equals("0")){
		   		   	 		// Storing an empty string keeps the check at the top true, so the next
		   		   	 		// intent asks again.
		   		   	 		userInfo.setMeetLastMemberNo("");
		   		   	 	}else{
		   		   	 		JSONArray dataArray = jsonReturn.getJSONArray("data"); 
		   		 			// Takes member_no from the first element of the data array; any other
		   		 			// elements are ignored.
		   		 			JSONObject data = (JSONObject) dataArray.opt(0); 
		   		 			userInfo.setMeetLastMemberNo(data.getString("member_no").toString().trim());
		   		   	 	}
		   			}				
				}							
			}
						
		} catch (Exception e) {
			errorReporter.reportError(e.toString().trim(),this);
		}
	}
	
}
