/*
 * An IntentService that logs the stored member into Alibaba mobile IM in the background, using the
 * lowercased member number as the account. If IM answers with error 1, ServerLoginTask posts
 * member_no to a server endpoint, and any reply code other than "0" becomes message 4. The handler
 * answers message 4 by starting TaobaoLoginTask to try the IM login again. In that retry, error -3
 * clears the stored user data and the static lists and opens Login. The no-argument Handler binds
 * to the looper of the thread that creates the service.
 */
package air.zhiji.app.control;

import air.zhiji.app.activity.Archives;
import air.zhiji.app.activity.Column;
import air.zhiji.app.activity.FirstContact;
import air.zhiji.app.activity.Login;
import air.zhiji.app.activity.MessageBoxes;
import air.zhiji.app.activity.Mood;
import air.zhiji.app.activity.Nearby;
import air.zhiji.app.activity.OneOffReply;
import air.zhiji.app.activity.Visitor;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.ToastUtil;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;

import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginAliService extends IntentService {
	private MyApplication app;
	private ErrorReporter errorLogger = new ErrorReporter();
	/**
	 * Built when the service object is created; both login paths read the member number from it.
	 */
	private UserPreferences userInfo = new UserPreferences(this, "UserInfo");

	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		// Only message 4 causes any action; 0 to 3 fall through empty branches.
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {

				} else if (msg.what == 1) {

				} else if (msg.what == 2) {

				} else if (msg.what == 3) {

				} else if (msg.what == 4) {
					new TaobaoLoginTask().start();
				}
			} catch (Exception e) {
				errorLogger.report(e.toString().trim(), LoginAliService.this);
			}

		}

	};

	public LoginAliService() {
		// IntentService uses this string as the name of its worker thread.
		super("DownLoadHeadImageService");

	}

	/**
	 * These overrides only delegate to IntentService, so each start intent is still queued for
	 * onHandleIntent on the worker thread.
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
			// app is set here and later used by LoginTaoBao, so TaobaoLoginTask depends on this
			// method having run first.
			app = (MyApplication) getApplication();
			// The member number is lowercased with the device locale, and the same form is passed
			// to the IM core and to the login.
			app.SetMkitMcore(userInfo.getMemberNo().toLowerCase(Locale.getDefault()));
			app.Mcore
					.getLoginService()
					.login(YWLoginParam.createLoginParam(userInfo
							.getMemberNo().toLowerCase(Locale.getDefault()), "1"),
							new IWxCallback() {

								@Override
								public void onSuccess(Object... arg0) {
									System.out.println("隐藏登陆成功");
								}

								@Override
								public void onProgress(int arg0) {

								}

								@Override
								public void onError(int arg0, String arg1) {
									// Error 1 triggers the server step; -2 is only printed, and
									// other codes are ignored.
									if (arg0 == 1) {
										System.out.println("隐藏登陆失败，用户不存在");
										new ServerLoginTask().start();
									} else if (arg0 == -2) {
										System.out.println("隐藏登陆失败，超时");
									}
								}
							});
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), this);
		}
	}

	/**
	 * Runs the blocking server post off the IM callback; super.run does nothing for a Thread with
	 * no Runnable.
	 */
	final class ServerLoginTask extends Thread {
		public final void run() {
			try {
				LoginServerTaobao();
			} catch (Exception e) {
				errorLogger.report(e.toString().trim(), LoginAliService.this);
			}
			super.run();
		}
	}

	/**
	 * Retries the IM login on its own thread once message 4 arrives.
	 */
	final class TaobaoLoginTask extends Thread {
		public final void run() {
			try {
				LoginTaoBao();
			} catch (Exception e) {
				errorLogger.report(e.toString().trim(), LoginAliService.this);
			}
			super.run();
		}
	}

	private void LoginServerTaobao() {
		try {
			Message msg = new Message();
			UrlPara urlpara = new UrlPara();
			HttpRequester hRequester = new HttpRequester(this);
			String ServiceUrl = urlpara.getServiceTaoBao();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("member_no", userInfo
					.getMemberNo()));
			String Data = hRequester.post(params, ServiceUrl, "UTF-8");
			// The raw replies "0" and "500" map to 1 and 2, which the handler ignores.
			if (Data.equals("0")) {
				msg.what = 1;
			} else if (Data.equals("500")) {
				msg.what = 2;
			} else {
				JSONObject jsonObject = new JSONObject(Data);
				JSONObject state = (JSONObject) jsonObject.get("state");
				String Code = state.getString("code").toString().trim();
				state.getString("msg").toString().trim();
				// For example, a reply with state code "1" gives message 4, and the handler then
				// starts TaobaoLoginTask.
				if (Code.equals("0")) {
					msg.what = 3;
				} else {
					msg.what = 4;
				}
			}
			messageHandler.sendMessage(msg);
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), this);
		}
	}

	private void LoginTaoBao() {
		try {
			// Uses the app field set in onHandleIntent.
			app.Mcore
					.getLoginService()
					.login(YWLoginParam.createLoginParam(userInfo
							.getMemberNo().toLowerCase(Locale.getDefault()), "1"),
							new IWxCallback() {

								@Override
								public void onSuccess(Object... arg0) {
									Message message = new Message();
									// handleMessage has no branch for 8, so this message causes no
									// action there.
									message.what = 8;
									messageHandler.sendMessage(message);
								}

								@Override
								public void onProgress(int arg0) {

								}

								@Override
								public void onError(int arg0, String arg1) {
									if (arg0 == 1) {
										System.out.println("隐藏登陆失败，用户不存在");
									} else if (arg0 == -2) {
										System.out.println("隐藏登陆失败，超时");
									} else if (arg0 == -3) {
										// logged in elsewhere: clear local state and return to login
										userInfo.clearAll();
										userInfo.setGuide(false);
										// Each static list is checked for null because it exists
										// only if its activity has filled it.
										if (Archives.FeedList != null) {
											Archives.FeedList.clear();
										}
										if (FirstContact.ListItems != null) {
											FirstContact.ListItems.clear();
										}
										if (MessageBoxes.ListItems != null) {
											MessageBoxes.ListItems.clear();
										}
										if (Mood.ListItems != null) {
											Mood.ListItems.clear();
										}
										if (Mood.ArrayVisitor != null) {
											Mood.ArrayVisitor.clear();
										}
										if (Nearby.DisplayListItems != null) {
											Nearby.DisplayListItems.clear();
										}
										if (OneOffReply.ListItems != null) {
											OneOffReply.ListItems.clear();
										}
										if (Visitor.ListItems != null) {
											Visitor.ListItems.clear();
										}
										userInfo.setAutoLogin(false);
										// Tab positions are reset so that Column starts on the
										// first tab after the next login.
										Column.TabPos = 0;
										Column.TrueTabPos = 0;
										ToastUtil.show(LoginAliService.this, "该用户已经在其他地方登陆",
												Gravity.BOTTOM, 0, 1);
										// Every open activity is finished before Login opens;
										// FLAG_ACTIVITY_NEW_TASK is needed to start an activity
										// from a service context.
										ActivityStack.getInstance().finishAll();
										Intent intent = new Intent();
										intent.setClass(LoginAliService.this,
												Login.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
										System.out.println("该用户已经在其他地方登陆");
									}
								}
							});
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), this);
		}
	}
}
