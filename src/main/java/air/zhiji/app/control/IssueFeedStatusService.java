/*
 * Keeps a broadcast receiver registered for as long as the service is running, and handles the
 * retry and cancel buttons on the feed-failure notification. IssueFeedService starts it with the
 * ID of the record it just saved, and onStartCommand stores that ID. The retry button loads the
 * stored feed records for that ID and starts IssueFeedService again for each one. The cancel
 * button deletes the record. Both buttons clear the notifications through IssueFeedService's
 * static manager.
 */
package air.zhiji.app.control;

import air.zhiji.app.function.ChatRecordSaver;
import air.zhiji.app.model.UserPreferences;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;

public class IssueFeedStatusService extends Service {

	private UserPreferences userInfo = new UserPreferences(this, "UserInfo");

	/**
	 * Only the ID from the most recent start is kept, and both buttons act on that ID.
	 */
	private String ID = "";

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

		// Registered in onCreate and unregistered in onDestroy, so the buttons work only while
		// this service is alive.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("Air.ZhiJi.App.Notifications.ButtonClick.Feed");

		this.registerReceiver(mReceiver, mFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		this.unregisterReceiver(mReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A start without extras, or with a null intent, leaves the previous ID unchanged.
		if (intent != null && intent.getExtras() != null) {
			this.ID = intent.getExtras().getString("ID", "");
		}

		return super.onStartCommand(intent, flags, startId);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"Air.ZhiJi.App.Notifications.ButtonClick.Feed")) {
				// A broadcast without the extra reads as 0, which matches neither case and is
				// ignored.
				int buttonId = intent.getIntExtra(INTENT_BUTTONID_TAG, 0);

				switch (buttonId) {
				case BUTTON_PREV_ID:
					ChatRecordSaver crs = new ChatRecordSaver(
							IssueFeedStatusService.this);

					ArrayList<HashMap<String, Object>> arraylist = new ArrayList<HashMap<String, Object>>();

					arraylist = crs.loadFeeds(userInfo.getMemberNo(), ID);

					for (int i = 0; i < arraylist.size(); i++) {
						ArrayList<String> PicList = new ArrayList<String>();

						Intent issueFeedService = new Intent(
								IssueFeedStatusService.this,
								IssueFeedService.class);

						issueFeedService.putExtra("ID", arraylist.get(i)
								.get("ID").toString().trim());
						issueFeedService.putExtra("IssueType", arraylist.get(i)
								.get("IssueType").toString().trim());
						issueFeedService.putExtra("TextContent", arraylist
								.get(i).get("TextContent").toString().trim());

						// The stored "|"-joined string is split, and empty pieces are dropped. For
						// example, "a.jpg|b.jpg|" becomes [a.jpg, b.jpg].
						if (!arraylist.get(i).get("PicList").toString().trim()
								.equals("")) {
							String[] arryPicList = arraylist.get(i)
									.get("PicList").toString().trim()
									.split("\\|");
							for (int j = 0; j < arryPicList.length; j++) {
								if (!arryPicList[j].equals("")) {
									PicList.add(arryPicList[j]);
								}
							}
						}

						issueFeedService.putStringArrayListExtra("PicList",
								PicList);

						// The record's stored ID is passed along, so IssueFeedService sends it
						// without saving it again.
						startService(issueFeedService);
					}

					if (IssueFeedService.mNotificationManager != null) {
						IssueFeedService.mNotificationManager.cancelAll();
					}

					break;
				case BUTTON_NEXT_ID:
					ChatRecordSaver crs1 = new ChatRecordSaver(
							IssueFeedStatusService.this);
					// The cancel button removes the stored record, so no later pass can find it to
					// send again.
					crs1.deleteFeed(userInfo.getMemberNo(), ID);

					if (IssueFeedService.mNotificationManager != null) {
						IssueFeedService.mNotificationManager.cancelAll();
					}

					break;
				}
			}
		}
	};

}
