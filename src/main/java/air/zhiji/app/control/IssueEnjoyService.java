/*
 * Publishes a post in the background. onHandleIntent loads the post fields either from the Intent
 * extras or, for a saved ID, from the local ChatRecordSaver table, then CreateaFolderServer calls
 * a folder endpoint and hands over to IssueEnjoy. IssueEnjoy saves a new post locally and starts
 * IssueEnjoyStatusService with its ID. It then sends type "01" as plain form fields with a
 * blocking post, and every other type as a multipart upload that it awaits on a latch. The
 * server's state code decides the outcome: "0" or a transport failure raises a retry/cancel
 * notification through ShwoNotify, "-2" may show an alert, and any other code deletes the local
 * record. The post fields are instance fields shared by these calls, and mNotificationManager is
 * static so the status service can cancel the notifications.
 */
package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.function.ChatRecordSaver;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpPoster;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.ToastUtil;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.widget.RemoteViews;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class IssueEnjoyService extends IntentService {
	private ErrorReporter errorReporter = new ErrorReporter();
	private UserPreferences userInfo = new UserPreferences(this, "UserInfo");
	private HttpPoster httpPoster = new HttpPoster(this);
	private PublicFun Pf = new PublicFun(this);
	private NotificationCompat.Builder mBuilder;
	private ChatRecordSaver issueDatabase = new ChatRecordSaver(this);
	/**
	 * This key and the values 1 and 2 must match what IssueEnjoyStatusService reads to tell retry
	 * from cancel.
	 */
	private static final String INTENT_BUTTONID_TAG = "ButtonId";
	private static final int BUTTON_PREV_ID = 1;
	private static final int BUTTON_NEXT_ID = 2;

	private String ID = "";
	private String IssueType = "0";
	private String TextContent = "";
	private String Seek = "";
	private String Need = "";
	private String SeekObject = "";
	private String SeekValue = "";
	private ArrayList<String> PicList;
	/**
	 * Because the id is fixed, each new failure notification replaces the previous one instead of
	 * stacking.
	 */
	private int notifyId = 101;// 设置notifyId为固定值。
	/**
	 * Static so that IssueEnjoyStatusService can cancel these notifications. It stays null until
	 * ShwoNotify has run at least once.
	 */
	public static NotificationManager mNotificationManager;

	public IssueEnjoyService() {
		super("IssueEnjoyService");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * 读取发布内容：有已保存的ID时从数据库读取，否则从Intent参数读取
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		// An empty or "0" ID means a new post whose fields come from the extras. Any other ID
		// reloads the saved record, so a retry only needs to pass the ID.
		if (!bundle.getString("ID", "").equals("")) {
			ID = bundle.getString("ID", "");
		} else {
			ID = "";
		}
		if (ID.equals("")||ID.equals("0")) {
			IssueType = bundle.getString("IssueType", "");
			Seek = bundle.getString("Seek", "");
			Need = bundle.getString("Need", "");
			SeekValue = bundle.getString("SeekValue", "");
			SeekObject = bundle.getString("SeekObject", "");
			TextContent = bundle.getString("TextContent", "");
			PicList = bundle.getStringArrayList("PicList");
		} else {
			// Each matching row overwrites the post fields, so with several rows the last row
			// wins, while paths from all rows accumulate in PicUrl. Pictures are stored as one
			// "|"-joined string: "a.jpg|b.jpg|" yields two paths, and empty pieces are dropped.
			ArrayList<HashMap<String, Object>> DataList = issueDatabase.queryIssues(userInfo.getMemberNo(), ID);
			ArrayList<String> PicUrl = new ArrayList<String>();
			for (int index = 0; index < DataList.size(); index++) {
				IssueType = DataList.get(index).get("IssueType").toString();
				Seek = DataList.get(index).get("EnjoyType").toString();
				SeekValue = DataList.get(index).get("EnjoyDiamond").toString();
				SeekObject = DataList.get(index).get("EnjoyObject").toString();
				TextContent = DataList.get(index).get("TextContent").toString();
				if (!DataList.get(index).get("PicList").toString().equals("")) {
					String[] values = DataList.get(index).get("PicList")
							.toString().split("\\|");
					for (int index1 = 0; index1 < values.length; index1++) {
						if (!values[index1].equals("")) {
							PicUrl.add(values[index1]);
						}
					}
					PicList = PicUrl;
				} else {
					PicList = null;
				}
			}
		}
		// This runs on the IntentService worker thread, so the blocking network calls below do not
		// hold up the UI.
		try {
			CreateaFolderServer();
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), this);
		}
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
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	private void CreateaFolderServer() {
		try {
			// The last character of the member number picks the photo host. For example, member
			// "10234" posts to host photo4.
			String PostTempNo = userInfo.getMemberNo().substring(
					userInfo.getMemberNo().length() - 1,
					userInfo.getMemberNo().length());
			String url = "http://photo" + PostTempNo
					+ ".photohost.example/app/app_cretefolder.asp";
			ArrayList<NameValuePair> postParameters2 = new ArrayList<NameValuePair>();
			postParameters2.add(new BasicNameValuePair("domain", "examplesite"));
			// The folder response is ignored. If this call throws, IssueEnjoy is skipped and the
			// error is only reported.
			httpPoster.post(postParameters2, url,
					HTTP.UTF_8, 0);
			IssueEnjoy();
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), this);
		}
	}

	private void IssueEnjoy() {
		try {
			// Only posts with an empty ID are saved, with their paths joined as "a|b|"; that saved
			// record is what a later retry reloads. An ID of "0" skips this step. Starting
			// IssueEnjoyStatusService with the new ID lets the notification buttons act on this
			// record.
			if (ID.equals("")) {
				String PicUrl = "";
				if (PicList != null) {
					if (PicList.size() > 0) {
						for (int index = 0; index < PicList.size(); index++) {
							PicUrl = PicUrl.concat(PicList.get(index).toString().trim() + "|");
						}
					}
				}
				// The id returned by insertIssue replaces ID, so the result handling below deletes
				// this same record.
				ID = issueDatabase.insertIssue(userInfo.getMemberNo(), Seek,
						TextContent, SeekValue, SeekObject, PicUrl, IssueType,
						0);
				Intent intent = new Intent(this, IssueEnjoyStatusService.class);
				Bundle bundle = new Bundle();
				bundle.putString("ID", ID);
				intent.putExtras(bundle);
				startService(intent);
			}
			// Type "01" sends only form fields with imgcount "0" and reads the synchronous reply
			// from httpPoster. All other types take the multipart branch.
			if (IssueType.equals("01")) {
				try {
					String PostTempNo2 = userInfo.getMemberNo()
							.substring(userInfo.getMemberNo().length() - 1,
									userInfo.getMemberNo().length());
					String url2 = "http://photo" + PostTempNo2
							+ ".photohost.example/app/app_add_reward_text.asp";
					ArrayList<NameValuePair> postParameters3 = new ArrayList<NameValuePair>();
					postParameters3.add(new BasicNameValuePair("member_no",
							userInfo.getMemberNo()));
					postParameters3
							.add(new BasicNameValuePair("sex", userInfo.getSex()));
					postParameters3.add(new BasicNameValuePair("Login_name",
							Pf.HtoUunescape(userInfo.getNickName())));
					postParameters3.add(new BasicNameValuePair("sy_type", Seek));
					postParameters3.add(new BasicNameValuePair("sy_content",
							Pf.HtoUunescape(TextContent)));
					postParameters3.add(new BasicNameValuePair("sy_diamonds",
							SeekValue));
					postParameters3.add(new BasicNameValuePair("fy_sex",
							SeekObject));
					// Server-supplied coordinates are used when present; otherwise the device's
					// own coordinates are sent.
					postParameters3.add(new BasicNameValuePair("GPS_1", userInfo
							.getServerLng().equals("") ? userInfo.getLng()
							: userInfo.getServerLng()));
					postParameters3.add(new BasicNameValuePair("GPS_2", userInfo
							.getServerLat().equals("") ? userInfo.getLat()
							: userInfo.getServerLat()));
					postParameters3.add(new BasicNameValuePair("locat_cntry",
							Pf.HtoUunescape("中国")));
					postParameters3.add(new BasicNameValuePair("locat_prov",
							Pf.HtoUunescape(userInfo.getProvince())));
					postParameters3.add(new BasicNameValuePair("locat_city",
							Pf.HtoUunescape(userInfo.getCity())));
					postParameters3.add(new BasicNameValuePair("locat_cnty",
							Pf.HtoUunescape(userInfo.getDistrict())));
					// A Need of "-1" sends "0"; any other value sends "1".
					postParameters3.add(new BasicNameValuePair("is_need_diamon",
							Need.equals("-1") ? "0" : "1"));
					postParameters3.add(new BasicNameValuePair("imgcount","0"));
					String ShareData =httpPoster.post(postParameters3, url2, HTTP.UTF_8, 0);
					// The raw replies "0" and "500" are treated as failure without being parsed as
					// JSON.
					if (ShareData.equals("0")||ShareData.equals("500")) {
						ShwoNotify(0);
					}else {
						JSONObject jsonObject2 = new JSONObject(ShareData);
						JSONObject stateObject2 = jsonObject2.getJSONObject("state");
						String ReturnCode2 = stateObject2.getString("code").toString().trim();
						stateObject2.getString("msg").toString().trim();
						// Code "0" raises the retry notification and "-2" the head-image alert.
						// Any other code deletes the local record and, when Seek is "2", subtracts
						// SeekValue from the stored diamond count: for example "50" minus "10"
						// stores "40".
						if (ReturnCode2.equals("0")) {
							ShwoNotify(0);
						}else if(ReturnCode2.equals("-2")){
							ShwoNotify(-2);
						} else {
							if (!ID.equals("")) {
								ChatRecordSaver issue = new ChatRecordSaver(this);
								issue.deleteIssue(userInfo.getMemberNo(), ID);
								if (Seek.equals("2")) {
									userInfo.setDiamond(String.valueOf(Integer.valueOf(userInfo.getDiamond()) - Integer.valueOf(SeekValue)));
								}
							}
							// Clears any retry notification left over from an earlier attempt.
							if(mNotificationManager != null){
								mNotificationManager.cancelAll();
							}
						}
					}
				} catch (Exception e) {
					// Any exception here, such as malformed JSON or a non-numeric diamond value,
					// is reported and falls back to the failure notification.
					errorReporter.report(e.toString().trim(), this);
					ShwoNotify(0);
				}
			} else {
				String PostTempNo = userInfo.getMemberNo().substring(userInfo.getMemberNo().length() - 1,userInfo.getMemberNo().length());
				String url2 = "http://photo" + PostTempNo+ ".photohost.example/app/app_add_reward.asp";
				RequestParams params = new RequestParams();
				// 设置编码方式
				params.setContentType("multipart/form-data");
				if (PicList != null) {
					if (PicList.size() > 0) {
						// File parts are numbered by list position, so skipped "Add" entries leave
						// gaps: ["a","Add","b"] yields imgFile1 and imgFile3. The imgcount sent
						// below counts all three entries.
						for (int i = 0; i < PicList.size(); i++) {
							if (!PicList.get(i).toString().trim().equals("Add")) {
								params.addBodyParameter("imgFile" + (i + 1), new File(PicList.get(i).toString().trim()),"image/jpeg");
							}
						}
					}
				}
				params.addBodyParameter("member_no", userInfo.getMemberNo());
				params.addBodyParameter("sex", userInfo.getSex());
				params.addBodyParameter("Login_name",Pf.HtoUunescape(userInfo.getNickName()));
				params.addBodyParameter("sy_type", Seek);
				params.addBodyParameter("sy_content",Pf.HtoUunescape(TextContent));
				params.addBodyParameter("sy_diamonds", SeekValue);
				params.addBodyParameter("fy_sex", SeekObject);
				params.addBodyParameter("GPS_1", userInfo.getServerLng().equals("") ? userInfo.getLng() : userInfo.getServerLng());
				params.addBodyParameter("GPS_2", userInfo.getServerLat().equals("") ? userInfo.getLat() : userInfo.getServerLat());
				params.addBodyParameter("locat_cntry", Pf.HtoUunescape("中国"));
				params.addBodyParameter("locat_prov",Pf.HtoUunescape(userInfo.getProvince()));
				params.addBodyParameter("locat_city",Pf.HtoUunescape(userInfo.getCity()));
				params.addBodyParameter("locat_cnty",Pf.HtoUunescape(userInfo.getDistrict()));
				params.addBodyParameter("is_need_diamon",Need.equals("-1") ? "0" : "1");
				params.addBodyParameter("imgcount", (PicList == null || PicList.size() == 0) ? "0": String.valueOf(PicList.size()));
				// HttpUtils.send returns before the response arrives, so await holds the worker
				// thread until one of the callbacks counts down. Without it the IntentService
				// would move on before the upload result is handled. Both callbacks count down in
				// finally, so the latch is released even when handling the result throws.
				final CountDownLatch done = new CountDownLatch(1);
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST,url2, params,new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// The state code is handled the same way as in the form branch.
							JSONObject jsonObject2 = new JSONObject(responseInfo.result.toString());
							JSONObject stateObject2 = jsonObject2.getJSONObject("state");
							String ReturnCode2 = stateObject2.getString("code").toString().trim();
							stateObject2.getString("msg").toString().trim();
							if (ReturnCode2.equals("0")) {
								ShwoNotify(0);
							}else if(ReturnCode2.equals("-2")){
								ShwoNotify(-2);
							} else {
								if (!ID.equals("")) {
									ChatRecordSaver issue = new ChatRecordSaver(IssueEnjoyService.this);
									issue.deleteIssue(userInfo.getMemberNo(), ID);
									if (Seek.equals("2")) {
										userInfo.setDiamond(String.valueOf(Integer.valueOf(userInfo.getDiamond()) - Integer.valueOf(SeekValue)));
									}
								}
								if(mNotificationManager != null){
									mNotificationManager.cancelAll();
								}
							}
						} catch (Exception e) {
							errorReporter.report(e.toString().trim(),IssueEnjoyService.this);
						} finally {
							done.countDown();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						try {
							// The failure message is shown as a toast, followed by the retry
							// notification.
							ToastUtil.show(IssueEnjoyService.this, msg, Gravity.CENTER, 0, 0,1);
							ShwoNotify(0);
						} finally {
							done.countDown();
						}
					}
				});
				done.await();
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), this);
		}
	}

	public void ShwoNotify(int StatusCode) {
		// The manager is stored in the static field so that other code can later cancel these
		// notifications.
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		RemoteViews views = new RemoteViews(getPackageName(),R.layout.view_custom);
		views.setImageViewResource(R.id.custom_icon, R.drawable.ic_launcher);
		// Status 0 builds the retry/cancel notification, -2 only shows the alert, and any other
		// value does nothing.
		if(StatusCode == 0){
			views.setTextViewText(R.id.tv_custom_title,getString(R.string.IssueEnjoyError));
			//设置重试按钮的意图
			Intent intentRetry = new Intent("Air.ZhiJi.App.Notifications.ButtonClick.Enjoy");
			// Both buttons broadcast the action that IssueEnjoyStatusService listens for, with
			// ButtonId 1 for retry and 2 for cancel. Distinct request codes keep the two pending
			// intents apart.
			intentRetry.putExtra(INTENT_BUTTONID_TAG, BUTTON_PREV_ID);
			PendingIntent pendingRetry = PendingIntent.getBroadcast(this,BUTTON_PREV_ID, intentRetry,PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.IbRetry, pendingRetry);
			//设置取消按钮的意图
			intentRetry.putExtra(INTENT_BUTTONID_TAG, BUTTON_NEXT_ID);
			PendingIntent pendingClose = PendingIntent.getBroadcast(this,BUTTON_NEXT_ID, intentRetry,PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.IbCancel, pendingClose);
			//提示框中的信息
			mBuilder = new NotificationCompat.Builder(this);
			mBuilder.setContent(views);
			mBuilder.setContentIntent(getDefalutIntent(PendingIntent.FLAG_UPDATE_CURRENT));
			mBuilder.setWhen(System.currentTimeMillis());
			mBuilder.setTicker(getString(R.string.IssueEnjoyError));
			mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
			// An ongoing notification cannot be swiped away. FLAG_AUTO_CANCEL removes it when its
			// body is tapped.
			mBuilder.setOngoing(true);
			mBuilder.setSmallIcon(R.drawable.ic_launcher);
			Notification notify3 = mBuilder.build();
			notify3.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotificationManager.notify(notifyId, notify3);
			// The alert activity is launched only while Alert.Alive is true.
			// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
			if(Alert.Alive){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				bundle.putString("StyleID", "2");
				bundle.putString("StyleString",getString(R.string.IssueEnjoyError));
				intent.putExtras(bundle);
				intent.setClass(IssueEnjoyService.this,Alert.class);
				IssueEnjoyService.this.startActivity(intent);
			}
		}
		else if(StatusCode == -2){
			if(Alert.Alive){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				bundle.putString("StyleID", "9");
				bundle.putString("StyleString",getString(R.string.HeadImgIsCheck));
				intent.putExtras(bundle);
				intent.setClass(IssueEnjoyService.this,Alert.class);
				IssueEnjoyService.this.startActivity(intent);
				// Alive is cleared after the -2 alert, so later -2 results show no alert until
				// something sets it again.
				Alert.Alive =false;
			}
		}
	}

	private PendingIntent getDefalutIntent(int flags) {
		// Builds a PendingIntent from an Intent with no target or action, using request code 1, to
		// serve as the notification's content intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,new Intent(), flags);
		return pendingIntent;
	}
}
