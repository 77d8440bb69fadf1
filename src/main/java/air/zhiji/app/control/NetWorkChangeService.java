/*
 * Watches connectivity changes while the service runs. When a network becomes available, it waits
 * 30 seconds and then sends all stored posts again. Feed records are handed to IssueFeedService,
 * and invitation records to IssueEnjoyService, with the stored fields and the "|"-separated
 * picture paths rebuilt into a list. When no network is available, it shows a toast.
 */
package air.zhiji.app.control;

import air.zhiji.app.function.ChatRecordSaver;
import air.zhiji.app.function.ToastUtil;
import air.zhiji.app.model.UserPreferences;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.HashMap;

public class NetWorkChangeService extends Service {

	private UserPreferences userInfo = new UserPreferences(this, "UserInfo");
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		IntentFilter mFilter = new IntentFilter();
		// The receiver is registered in onCreate and unregistered in onDestroy, so changes are
		// seen only while this service is running.
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		this.registerReceiver(mReceiver, mFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		this.unregisterReceiver(mReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				info = connectivityManager.getActiveNetworkInfo();
				// A missing active network, or one that is not available, goes to the toast branch
				// instead.
				if (info != null && info.isAvailable()) {
					// The Handler is bound to the thread that delivers the broadcast, so the
					// delayed pass, with its local store reads and service starts, runs there too.
					Handler handler = new Handler();

					// Every qualifying broadcast schedules its own pass. Two changes within 30
					// seconds therefore start two passes over the same stored records.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// 发布动态信息
							ChatRecordSaver crs = new ChatRecordSaver(
									NetWorkChangeService.this);

							ArrayList<HashMap<String, Object>> arraylist = new ArrayList<HashMap<String, Object>>();

							// An empty ID is passed here, unlike the single-ID lookup in
							// IssueFeedStatusService.
							arraylist = crs.loadFeeds(userInfo.getMemberNo(),
									"");

							for (int i = 0; i < arraylist.size(); i++) {
								ArrayList<String> PicList = new ArrayList<String>();

								Intent issueFeedService = new Intent(
										NetWorkChangeService.this,
										IssueFeedService.class);

								// Each record's stored ID goes in the extras, so IssueFeedService
								// treats it as a resend and does not save it again.
								issueFeedService.putExtra("ID", arraylist.get(
										i).get("ID").toString().trim());
								issueFeedService.putExtra("IssueType", arraylist
										.get(i).get("IssueType").toString()
										.trim());
								issueFeedService
										.putExtra(
												"TextContent",
												arraylist.get(i)
														.get("TextContent")
														.toString().trim());

								// Picture paths are split on "|" and empty pieces are dropped. A
								// record stored as "a.jpg|" yields [a.jpg].
								if (!arraylist.get(i).get("PicList")
										.toString().trim().equals("")) {
									String[] arryPicList = arraylist.get(i)
											.get("PicList").toString().trim()
											.split("\\|");
									for (int j = 0; j < arryPicList.length; j++) {
										if (!arryPicList[j].equals("")) {
											PicList.add(arryPicList[j]);
										}
									}
								}

								issueFeedService.putStringArrayListExtra(
										"PicList", PicList);

								startService(issueFeedService);
							}

							// 邀请信息
							ArrayList<HashMap<String, Object>> arraylistE = new ArrayList<HashMap<String, Object>>();

							// The second pass works the same way for stored invitation records. It
							// carries three more fields and starts IssueEnjoyService.
							arraylistE = crs.queryEnjoys(userInfo
									.getMemberNo(), "");

							for (int i = 0; i < arraylistE.size(); i++) {
								ArrayList<String> PicList = new ArrayList<String>();

								Intent issueEnjoyService = new Intent(
										NetWorkChangeService.this,
										IssueEnjoyService.class);

								issueEnjoyService.putExtra("ID", arraylistE
										.get(i).get("ID").toString().trim());
								issueEnjoyService.putExtra("IssueType",
										arraylistE.get(i).get("IssueType")
												.toString().trim());
								issueEnjoyService.putExtra("TextContent",
										arraylistE.get(i).get("TextContent")
												.toString().trim());
								issueEnjoyService.putExtra("EnjoyType",
										arraylistE.get(i).get("EnjoyType")
												.toString().trim());
								issueEnjoyService.putExtra("EnjoyDiamond",
										arraylistE.get(i).get("EnjoyDiamond")
												.toString().trim());
								issueEnjoyService.putExtra("EnjoyObject",
										arraylistE.get(i).get("EnjoyObject")
												.toString().trim());

								if (!arraylistE.get(i).get("PicList")
										.toString().trim().equals("")) {
									String[] arryPicList = arraylistE.get(i)
											.get("PicList").toString().trim()
											.split("\\|");
									for (int j = 0; j < arryPicList.length; j++) {
										if (!arryPicList[j].equals("")) {
											PicList.add(arryPicList[j]);
										}
									}
								}

								issueEnjoyService.putStringArrayListExtra(
										"PicList", PicList);

								startService(issueEnjoyService);
							}

						}
					}, 30000);
				} else {
					// Shown when the active network is missing or not available.
					ToastUtil.show(context, "网络不可以用", Gravity.BOTTOM, 0, 0, 0);
				}
			}
		}
	};

}
