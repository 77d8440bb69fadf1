/*
 * Holds the ID of the latest saved post and answers the two buttons of the publishing failure
 * notification. onCreate registers a receiver for the button broadcast and onDestroy unregisters
 * it, so the buttons respond only while this service is running. Each onStartCommand that carries
 * extras replaces ID. Retry reloads the saved record and restarts IssueEnjoyService with its ID,
 * cancel deletes the record, and both then clear the notifications.
 */
package air.zhiji.app.control;

import air.zhiji.app.function.ChatRecordSaver;
import air.zhiji.app.model.UserPreferences;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;

public class IssueEnjoyStatusService extends Service {
	private UserPreferences userInfo = new UserPreferences(this, "UserInfo");
	private String ID = "";
	/**
	 * This key and the values 1 and 2 must match the extras IssueEnjoyService puts on the button
	 * broadcasts.
	 */
	private static final String INTENT_BUTTONID_TAG = "ButtonId";
	private static final int BUTTON_PREV_ID = 1;
	private static final int BUTTON_NEXT_ID = 2;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {  
		super.onCreate();    
		IntentFilter filter = new IntentFilter();   
		filter.addAction("Air.ZhiJi.App.Notifications.ButtonClick.Enjoy");     
		//注册广播    
		registerReceiver(mReceiver, filter);
	}      
	@Override
	public void onDestroy() {    
		super.onDestroy();    
		//取消注册的BroadcastReceiver  
		unregisterReceiver(mReceiver);
	}
	@Override  
	public int onStartCommand(Intent intent, int flags, int startId) { 
  
		// When there is no Intent or no extras, ID is left unchanged.
		if (intent != null && intent.getExtras() != null) {    
			Bundle bundle = intent.getExtras();  
			ID = bundle.getString("ID", "");  
		}  
		return super.onStartCommand(intent,flags,startId);
	}
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {    
		@Override    
		public void onReceive(Context ctx, Intent intent) {   
			if (intent.getAction().equals("Air.ZhiJi.App.Notifications.ButtonClick.Enjoy")) {      
				// A missing ButtonId reads as 0 and matches neither case.
				switch (intent.getIntExtra(INTENT_BUTTONID_TAG, 0)) {      
				case    BUTTON_PREV_ID:
					//重试：按保存的记录重新启动发布服务
				    ChatRecordSaver issue = new ChatRecordSaver(IssueEnjoyStatusService.this);
					ArrayList<HashMap<String, Object>> DataList = new ArrayList<HashMap<String, Object>>();
					DataList.clear();
					// IssueEnjoyService reloads from the database whenever it gets an ID other
					// than "" or "0", so the ID extra alone drives the retry. The other extras use
					// key names different from those it reads for new posts.
					DataList = issue.queryIssues(userInfo.getMemberNo(), ID);
					for (int index = 0; index < DataList.size(); index++) {
						ArrayList<String> PicList = new ArrayList<String>();
						Intent IssueEnjoyIntent = new Intent(IssueEnjoyStatusService.this,IssueEnjoyService.class);
						IssueEnjoyIntent.putExtra("ID", DataList.get(index).get("ID").toString().trim());
						IssueEnjoyIntent.putExtra("IssueType",DataList.get(index).get("IssueType").toString().trim());
						IssueEnjoyIntent.putExtra("TextContent",DataList.get(index).get("TextContent").toString().trim());
						IssueEnjoyIntent.putExtra("EnjoyType",DataList.get(index).get("EnjoyType").toString().trim());
						IssueEnjoyIntent.putExtra("EnjoyDiamond",DataList.get(index).get("EnjoyDiamond").toString().trim());
						IssueEnjoyIntent.putExtra("EnjoyObject",DataList.get(index).get("EnjoyObject").toString().trim());
						if (!DataList.get(index).get("PicList").toString().trim().equals("")) {
							String[] values = DataList.get(index).get("PicList").toString().trim().split("\\|");
							// A stored string such as "a|b|" yields two paths, and empty pieces
							// are skipped.
							for (int index1 = 0; index1 < values.length; index1++) {
								if(!values[index1].equals("")){
									PicList.add(values[index1]);
								}
							}
						}
						IssueEnjoyIntent.putStringArrayListExtra("PicList", PicList);
						startService(IssueEnjoyIntent);
					}
					// cancelAll removes every notification this app has posted, not only the
					// failure notification.
					if(IssueEnjoyService.mNotificationManager != null){
						IssueEnjoyService.mNotificationManager.cancelAll();
					}
					break;
				case BUTTON_NEXT_ID:
					//取消：删除保存的记录
					ChatRecordSaver IssueItem = new ChatRecordSaver(IssueEnjoyStatusService.this);
					// Only the record for the currently stored ID is deleted.
					IssueItem.deleteIssue(userInfo.getMemberNo(), ID);
					if(IssueEnjoyService.mNotificationManager != null){
						IssueEnjoyService.mNotificationManager.cancelAll();
					}
					break;
				}
			}
		}  
	};
}
