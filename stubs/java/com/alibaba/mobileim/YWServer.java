package com.alibaba.mobileim;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.ui.contact.component.ComparableContact;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Part of the stand-in for the IM SDK (com.alibaba.mobileim.*): its link to the IM routes of the stand-in
 * server, System.getenv("ZHIJI_SERVER") + "/im/...". Form posts, answered with JSON {"code":0,...} or
 * {"code":n,"msg":...}, run in order on one background thread; their callbacks go to the main looper.
 * Also keeps the members' profiles (name, photo) the server has sent along, and shows arriving messages as
 * notifications as the bound notification advice allows.
 */
public final class YWServer {

	/** Gets a call's reply (code 0) on the main looper. */
	public interface Reply {
		void done(JSONObject reply) throws JSONException;
	}

	/** Read timeout of a call, in ms. */
	public static final int TIMEOUT = 30000;

	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "im-calls");
			t.setDaemon(true);
			return t;
		}
	});

	private static final Map<String, IYWContact> PROFILES = new ConcurrentHashMap<String, IYWContact>();

	private YWServer() {
	}

	/** Posts the pairs (name, value, ...) to the route and returns the reply; a File value is sent as its bytes in Base64. */
	public static JSONObject post(String route, int timeoutMs, Object... pairs) throws IOException, JSONException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			Object value = pairs[i + 1];
			if (value instanceof File) {
				value = Base64.getEncoder().encodeToString(Files.readAllBytes(((File) value).toPath()));
			}
			form.append(i == 0 ? "" : "&").append(URLEncoder.encode(String.valueOf(pairs[i]), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(System.getenv("ZHIJI_SERVER") + route).openConnection();
		try {
			c.setConnectTimeout(10000);
			c.setReadTimeout(timeoutMs);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + c.getResponseCode() + " from " + route);
			}
			InputStream in = c.getInputStream();
			String body = new String(in.readAllBytes(), "UTF-8");
			in.close();
			return new JSONObject(body);
		} finally {
			c.disconnect();
		}
	}

	/**
	 * Posts in the background. Code 0 hands the reply to done (if any) on the main looper; another code goes to
	 * callback.onError(code, msg), a server not reached in time to onError(-2, ...).
	 */
	public static void call(final IWxCallback callback, final int timeoutMs, final String route, final Reply done, final Object... pairs) {
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject reply = null;
				int code;
				String msg;
				try {
					reply = post(route, timeoutMs, pairs);
					code = reply.optInt("code", -1);
					msg = reply.optString("msg");
				} catch (IOException e) {
					code = -2;
					msg = e.toString();
				} catch (JSONException e) {
					code = -1;
					msg = e.toString();
				}
				final JSONObject answer = reply;
				final int answerCode = code;
				final String answerMsg = msg;
				main(new Runnable() {
					@Override
					public void run() {
						if (answerCode != 0) {
							if (callback != null) {
								callback.onError(answerCode, answerMsg);
							}
						} else if (done != null) {
							try {
								done.done(answer);
							} catch (JSONException e) {
								throw new IllegalStateException(e);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Shows an arriving message as a notification on the app's first notification channel (author's name, the
	 * message's summary), unless the bound notification advice asks for quiet; with none bound, none is shown.
	 */
	public static void notify(IYWContact author, YWConversation conversation, YWMessage message) {
		IMNotification advice = AdviceBinder.notification();
		Application app = YWAPI.application;
		if (advice == null || app == null || advice.needQuiet(conversation, message)) {
			return;
		}
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<NotificationChannel> channels = manager.getNotificationChannels();
		Notification.Builder n = channels.isEmpty() ? new Notification.Builder(app) : new Notification.Builder(app, channels.get(0).getId());
		manager.notify((int) message.getMsgId(), n.setSmallIcon(app.getApplicationInfo().icon).setContentTitle(author.getShowName())
				.setContentText(message.getMessageBody().getSummary()).setAutoCancel(true).build());
	}

	/** Runs r on the main looper, later. */
	public static void main(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** The member as last heard of; before that, a contact named by its user id. */
	public static IYWContact profile(String userId) {
		IYWContact contact = PROFILES.get(userId.toLowerCase(Locale.ROOT));
		return contact != null ? contact : new ComparableContact(userId, userId, "", "");
	}

	public static IYWContact remember(String userId, String nick, String icon) {
		IYWContact contact = new ComparableContact(nick, userId, icon, "");
		PROFILES.put(userId.toLowerCase(Locale.ROOT), contact);
		return contact;
	}

	static void forgetProfiles() {
		PROFILES.clear();
	}
}
