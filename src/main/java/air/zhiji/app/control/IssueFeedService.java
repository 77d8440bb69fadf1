/*
 * Publishes a feed post (text, or text with pictures) to a server host picked from the member
 * number, in the background, one intent at a time. A submission with no ID is first saved locally,
 * and IssueFeedStatusService is started so it can answer the notification buttons. Each upload
 * first calls CreateaFolderServer, which then calls IssueFeed. A type "01" post goes as a blocking
 * form post; any other type goes as an asynchronous multipart upload, and a latch holds the worker
 * thread until it finishes. When the upload fails, ShwoNotify shows an ongoing notification with
 * retry and cancel buttons.
 */
package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.function.ChatRecordSaver;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpPoster;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.model.UserPreferences;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class IssueFeedService extends IntentService {

	private ErrorReporter errorReporter = new ErrorReporter();
	/**
	 * Supplies the member number, coordinates and profile values that every request reads, stored
	 * under the "UserInfo" name.
	 */
	private UserPreferences userInfo = new UserPreferences(this, "UserInfo");
	private HttpPoster httpPoster = new HttpPoster(this);
	private PublicFun publicFun = new PublicFun(this);

	/**
	 * Picture paths taken from the intent. This can be null, and it can hold "Add" entries, which
	 * the multipart upload skips.
	 */
	private ArrayList<String> PicList;

	/**
	 * An empty ID means a new submission that has not been saved locally yet. A non-empty ID means
	 * a saved record is being sent again, so it is not saved a second time.
	 */
	private String ID = "";
	private String IssueType = "0";
	private String TextContent = "";

	/**
	 * Static so that IssueFeedStatusService can cancel these notifications. It stays null until
	 * ShwoNotify runs for the first time.
	 */
	public static NotificationManager mNotificationManager;
	private NotificationCompat.Builder mBuilder;
	/**
	 * Every failure notification uses this one id, so a new failure replaces the last notification
	 * instead of adding another.
	 */
	private int notifyId = 101;
	private static final String INTENT_BUTTONID_TAG = "ButtonId";
	/**
	 * These serve as broadcast request codes and as the "ButtonId" extra. They must equal the
	 * constants in IssueFeedStatusService, or its switch will match neither button.
	 */
	private static final int BUTTON_PREV_ID = 1;
	private static final int BUTTON_NEXT_ID = 2;

	public IssueFeedService() {
		super("IssueFeedService");
	}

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
		Bundle bundle = intent.getExtras();
		// A missing IssueType becomes "", which goes down the multipart branch, as does any value
		// other than "01".
		this.ID = bundle.getString("ID", "");
		this.IssueType = bundle.getString("IssueType", "");
		this.TextContent = bundle.getString("TextContent", "");
		this.PicList = bundle.getStringArrayList("PicList");
		try {
			CreateaFolderServer();

		} catch (Exception e) {
			// The failure is reported and not rethrown, so the intent finishes and the queue moves
			// on to the next one.
			errorReporter.report(e.toString().trim(), IssueFeedService.this);
		}
	}

	/**
	 * Sends a folder-creation request to the same host and ignores the reply, then starts the
	 * upload. If building the URL or the post throws, IssueFeed is never called.
	 */
	private void CreateaFolderServer() {

		try {
			// The host name is a fixed prefix, then the last character of the member number, then
			// a fixed suffix. For example, a member number ending in "7" selects host variant 7.
			// An empty member number makes substring throw, and the catch below reports it.
			String url = "http://photo"
					+ userInfo.getMemberNo().substring(
							userInfo.getMemberNo().length() - 1, userInfo
									.getMemberNo().length())
					+ ".feedsite.example/app/app_cretefolder.asp";

			ArrayList list = new ArrayList();

			list.add(new BasicNameValuePair("domain", "feedsite"));

			httpPoster.post(list, url, "UTF-8", 0);

			IssueFeed();
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), IssueFeedService.this);
		}
	}

	private void IssueFeed() {
		try {
			// Only a new submission is written to the local store. Retries arrive with the ID they
			// already have.
			if (ID.equals("")) {
				String PicListString = "";
				ChatRecordSaver crs = new ChatRecordSaver(IssueFeedService.this);
				// Each path gets a "|" after it, so ["a.jpg","b.jpg"] is stored as "a.jpg|b.jpg|".
				// The readers split on "|" and drop the empty pieces.
				if (PicList.size() > 0) {
					for (int i = 0; i < PicList.size(); i++) {
						PicListString = PicListString
								+ PicList.get(i).toString().trim() + "|";
					}
				}
				// The returned record ID goes into the field, so the failure branches further down
				// can delete this record.
				ID = crs.saveIssue(userInfo.getMemberNo(), TextContent,
						PicListString, IssueType, 0);

				// Starts the service that listens for the notification's retry and cancel buttons,
				// and gives it this record's ID.
				Intent issueFeedStatusService = new Intent(
						IssueFeedService.this, IssueFeedStatusService.class);
				Bundle bundleIssue = new Bundle();
				bundleIssue.putString("ID", ID);
				issueFeedStatusService.putExtras(bundleIssue);
				startService(issueFeedStatusService);
			}

			// Type "01" is sent as a plain form post with imgcount "0". Every other type is sent
			// as multipart below.
			if (IssueType.equals("01")) {
				try {
					String url = "http://photo"
							+ userInfo.getMemberNo().substring(
									userInfo.getMemberNo().length() - 1,
									userInfo.getMemberNo().length())
							+ ".feedsite.example/app/app_add_feed_text.asp";

					ArrayList list = new ArrayList();

					list.add(new BasicNameValuePair("member_no", userInfo
							.getMemberNo()));
					list.add(new BasicNameValuePair("txtcontent", publicFun
							.HtoUunescape(TextContent)));
					list.add(new BasicNameValuePair("t_type", IssueType));
					list.add(new BasicNameValuePair("imgcount", "0"));

					String GPS_1 = "";
					String GPS_2 = "";

					// A coordinate that the server has stored wins over the device coordinate. The
					// device value is used only when the server value is empty. The same rule
					// holds for latitude below.
					if (userInfo.getServerLng().equals("")) {
						GPS_1 = userInfo.getLng();
					} else {
						GPS_1 = userInfo.getServerLng();
					}

					if (userInfo.getServerLat().equals("")) {
						GPS_2 = userInfo.getLat();
					} else {
						GPS_2 = userInfo.getServerLat();
					}

					list.add(new BasicNameValuePair("GPS_1", GPS_1));
					list.add(new BasicNameValuePair("GPS_2", GPS_2));
					list.add(new BasicNameValuePair("locat_cntry", publicFun
							.HtoUunescape("中国")));
					list.add(new BasicNameValuePair("locat_prov", publicFun
							.HtoUunescape(userInfo.getProvince())));
					list.add(new BasicNameValuePair("locat_city", publicFun
							.HtoUunescape(userInfo.getCity())));
					list.add(new BasicNameValuePair("locat_cnty", publicFun
							.HtoUunescape(userInfo.getDistrict())));
					list.add(new BasicNameValuePair("height_new", userInfo
							.getHeight()));
					list.add(new BasicNameValuePair("earning_new", userInfo
							.getIncome()));
					list.add(new BasicNameValuePair("education", userInfo
							.getEducation()));
					list.add(new BasicNameValuePair("stat_now", userInfo
							.getMarried()));
					list.add(new BasicNameValuePair("sex", userInfo.getSex()));
					list.add(new BasicNameValuePair("birth_year", userInfo
							.getBornYear()));

					String strMsg = httpPoster.post(list, url, "UTF-8", 0);

					// A reply of "0" or "500" from the poster counts as failure: the retry
					// notification is shown and the local record is kept.
					if (strMsg.equals("0") || strMsg.equals("500")) {
						ShwoNotify();
					} else {
						JSONObject jsReturn = new JSONObject(strMsg);
						JSONObject jsDetail = (JSONObject) jsReturn
								.get("state");

						String code = jsDetail.getString("code").toString()
								.trim();
						String msg = jsDetail.getString("msg").toString()
								.trim();

						// State code "0" shows the retry notification. Any other code deletes the
						// local record and clears every notification.
						if (code.equals("0")) {
							ShwoNotify();
						} else {
							if (!ID.equals("")) {
								ChatRecordSaver crs = new ChatRecordSaver(
										IssueFeedService.this);
								crs.deleteFeed(userInfo.getMemberNo(), ID);
							}
							if (mNotificationManager != null) {
								mNotificationManager.cancelAll();
							}
						}
					}
				} catch (Exception e) {
					errorReporter.report(e.toString().trim(),
							IssueFeedService.this);
					// A JSON parse error or a network error also ends in the retry notification,
					// so the saved record can still be sent again.
					ShwoNotify();
				}
			} else {
				String url = "http://photo"
						+ userInfo.getMemberNo().substring(
								userInfo.getMemberNo().length() - 1,
								userInfo.getMemberNo().length())
						+ ".feedsite.example/app/app_add_feed.asp";

				RequestParams params = new RequestParams();

				params.setContentType("multipart/form-data");

				int imgCount = 0;
				if (PicList != null) {
					for (int i = 0; i < PicList.size(); i++) {
						// Entries equal to "Add" are skipped. The field name uses the list
						// position, not imgCount, so ["Add","/p.jpg"] sends "imgFile2" with
						// imgcount 1.
						if (!PicList.get(i).toString().trim().equals("Add")) {
							imgCount++;
							params.addBodyParameter(
									"imgFile" + String.valueOf(i + 1),
									new File(PicList.get(i).toString().trim()),
									"image/jpeg");
						}
					}
				}

				params.addBodyParameter("member_no", userInfo.getMemberNo());
				params.addBodyParameter("txtcontent",
						publicFun.HtoUunescape(TextContent));
				params.addBodyParameter("t_type", IssueType);

				// imgcount is "0" when the list is null or empty. Otherwise it is the number of
				// non-"Add" files actually attached.
				if (PicList == null) {
					params.addBodyParameter("imgcount", "0");
				} else {
					if (PicList.size() == 0) {
						params.addBodyParameter("imgcount", "0");
					} else {
						params.addBodyParameter("imgcount",
								String.valueOf(imgCount));
					}
				}

				String GPS_1 = "";
				String GPS_2 = "";

				if (userInfo.getServerLng().equals("")) {
					GPS_1 = userInfo.getLng();
				} else {
					GPS_1 = userInfo.getServerLng();
				}

				if (userInfo.getServerLat().equals("")) {
					GPS_2 = userInfo.getLat();
				} else {
					GPS_2 = userInfo.getServerLat();
				}

				params.addBodyParameter("GPS_1", GPS_1);
				params.addBodyParameter("GPS_2", GPS_2);
				params.addBodyParameter("locat_cntry",
						publicFun.HtoUunescape("中国"));
				params.addBodyParameter("locat_prov",
						publicFun.HtoUunescape(userInfo.getProvince()));
				params.addBodyParameter("locat_city",
						publicFun.HtoUunescape(userInfo.getCity()));
				params.addBodyParameter("locat_cnty",
						publicFun.HtoUunescape(userInfo.getDistrict()));
				params.addBodyParameter("height_new", userInfo.getHeight());
				params.addBodyParameter("earning_new", userInfo.getIncome());
				params.addBodyParameter("education", userInfo.getEducation());
				params.addBodyParameter("stat_now", userInfo.getMarried());
				params.addBodyParameter("sex", userInfo.getSex());
				params.addBodyParameter("birth_year", userInfo.getBornYear());

				// http.send returns at once, and its callbacks run later. The latch keeps
				// onHandleIntent from returning until a callback has finished with the result.
				// Each branch of both callbacks counts down.
				final CountDownLatch done = new CountDownLatch(1);
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								super.onLoading(total, current, isUploading);
							}

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								try {
									JSONObject jsDetail = new JSONObject(
											info.result).getJSONObject("state");
									// Code "0" gives the same failure handling as in the text
									// branch: notify and keep the record.
									if (jsDetail.getString("code").trim()
											.equals("0")) {
										ShwoNotify();
										done.countDown();
										return;
									}
								} catch (Exception e) {
									// A result that cannot be parsed counts as a failure, so the
									// retry notification is shown.
									errorReporter.report(e.toString().trim(),
											IssueFeedService.this);
									ShwoNotify();
									done.countDown();
									return;
								}

								// This is reached only for a non-"0" state code. The local record
								// is removed and the notifications are cleared.
								if (!ID.equals("")) {
									ChatRecordSaver crs = new ChatRecordSaver(
											IssueFeedService.this);
									crs.deleteFeed(userInfo.getMemberNo(), ID);
								}

								if (mNotificationManager != null) {
									mNotificationManager.cancelAll();
								}
								done.countDown();
							}

							@Override
							public void onFailure(HttpException ex, String strMsg) {
								ShwoNotify();
								done.countDown();
							}
						});
				// Blocks the worker thread until one of the callbacks counts down.
				done.await();
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), IssueFeedService.this);
		}
	}

	/**
	 * Builds the failure notification from a custom layout. Its two buttons send broadcasts with
	 * the action that IssueFeedStatusService registers for.
	 */
	public void ShwoNotify() {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		RemoteViews mRemoteViews = new RemoteViews(this.getPackageName(),
				R.layout.view_custom);
		mRemoteViews.setImageViewResource(R.id.custom_icon,
				R.drawable.ic_launcher);
		mRemoteViews.setTextViewText(R.id.tv_custom_title, "发布动态失败");

		Intent buttonIntent = new Intent(
				"Air.ZhiJi.App.Notifications.ButtonClick.Feed");
		buttonIntent.putExtra(INTENT_BUTTONID_TAG, BUTTON_PREV_ID);
		// Each button has its own request code, so the two PendingIntents stay separate even with
		// FLAG_UPDATE_CURRENT. Each keeps the extras it had when created, so changing buttonIntent
		// below does not affect the retry button.
		PendingIntent intent_prev = PendingIntent.getBroadcast(this,
				BUTTON_PREV_ID, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		mRemoteViews.setOnClickPendingIntent(R.id.IbRetry, intent_prev);

		buttonIntent.putExtra(INTENT_BUTTONID_TAG, BUTTON_NEXT_ID);
		PendingIntent intent_next = PendingIntent.getBroadcast(this,
				BUTTON_NEXT_ID, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		mRemoteViews.setOnClickPendingIntent(R.id.IbCancel, intent_next);

		mBuilder = new NotificationCompat.Builder(this);
		// The notification is set as ongoing, so it stays until a button or a cancelAll call
		// removes it.
		mBuilder.setContent(mRemoteViews)
				.setContentIntent(getDefalutIntent(PendingIntent.FLAG_UPDATE_CURRENT))
				.setWhen(System.currentTimeMillis())
				.setTicker("发布动态失败")
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(true)
				.setSmallIcon(R.drawable.ic_launcher);

		Notification notification = mBuilder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(notifyId, notification);
	}

	private PendingIntent getDefalutIntent(int flags) {
		// The content intent is an empty Intent with request code 1.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,
				new Intent(), flags);
		return pendingIntent;
	}

}
