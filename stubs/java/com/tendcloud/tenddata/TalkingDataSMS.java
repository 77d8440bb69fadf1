// Stand-in for TalkingData's SMS code service TalkingDataSMS: the stand-in server issues the code for a
// mobile number and checks it (form POSTs to ZHIJI_SERVER + "/sms/apply" and "/sms/verify", served by
// zhiji.server.SmsRoutes), on a background thread; the callbacks run on the main looper. The error
// number is the reply's state code: 0 refused, -1 no reply.
package com.tendcloud.tenddata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class TalkingDataSMS {

	/**
	 * Ignores its arguments, unlike the library, whose init registers the app with TalkingData
	 * before codes can be requested.
	 */
	public static void init(Context context, String appId, String secret) {
	}

	public static void applyAuthCode(String country, String mobile, TalkingDataSMSApplyCallback callback) {
		apply(country, mobile, "", callback);
	}

	public static void reapplyAuthCode(String country, String mobile, String resetId, TalkingDataSMSApplyCallback callback) {
		apply(country, mobile, resetId, callback);
	}

	public static void verifyAuthCode(final String country, final String mobile, final String code,
			final TalkingDataSMSVerifyCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject state = call("/sms/verify", "country", country, "mobile", mobile, "code", code);
				onMain(new Runnable() {
					@Override
					public void run() {
						if ("1".equals(state.optString("code"))) {
							callback.onVerifySucc(code);
						} else {
							callback.onVerifyFailed(state.optInt("code", -1), state.optString("msg"));
						}
					}
				});
			}
		}).start();
	}

	private static void apply(final String country, final String mobile, final String resetId,
			final TalkingDataSMSApplyCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject state = call("/sms/apply", "country", country, "mobile", mobile, "resetId", resetId);
				onMain(new Runnable() {
					@Override
					public void run() {
						if ("1".equals(state.optString("code"))) {
							callback.onApplySucc(state.optString("resetId"));
						} else {
							callback.onApplyFailed(state.optInt("code", -1), state.optString("msg"));
						}
					}
				});
			}
		}).start();
	}

	/** Posts the form; returns the reply's state with the data's resetId put in, or code -1 on no reply. */
	private static JSONObject call(String path, String... form) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i + 1 < form.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
			}
			// With ZHIJI_SERVER unset, the URL text starts with null, so opening it throws and the
			// callback gets code -1.
			HttpURLConnection c = (HttpURLConnection) new URL(System.getenv("ZHIJI_SERVER") + path).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = c.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				reply.write(b, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(reply.toString("UTF-8"));
			JSONObject state = json.getJSONObject("state");
			JSONObject data = json.optJSONObject("data");
			state.put("resetId", data == null ? "" : data.optString("resetId"));
			return state;
		} catch (Exception e) {
			Map<String, String> state = new HashMap<String, String>();
			state.put("code", "-1");
			state.put("msg", e.toString());
			return new JSONObject(state);
		}
	}

	private static void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
