// Stand-in for Umeng social's UMSocialService, a plain sign-in service: the signed-in identity is the
// system property zhiji.social.id, read at each call; without one the sign-in is cancelled. The user
// info is built from the id (uid, unionid and nickname are the id; head image, gender, province and
// city are empty). Callbacks run on the main looper.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
	private final Handler main = new Handler(Looper.getMainLooper());

	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		final String id = System.getProperty("zhiji.social.id", "");
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				if (id.isEmpty()) {
					listener.onCancel(platform);
					return;
				}
				Bundle value = new Bundle();
				value.putString("uid", id);
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		final String id = System.getProperty("zhiji.social.id", "");
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				if (id.isEmpty()) {
					// not signed in
					listener.onComplete(40000, null);
					return;
				}
				Map<String, Object> info = new HashMap<String, Object>();
				if (platform == SHARE_MEDIA.QQ) {
					info.put("screen_name", id);
					info.put("profile_image_url", "");
					info.put("gender", "");
				} else {
					info.put("unionid", id);
					info.put("nickname", id);
					info.put("headimgurl", "");
					info.put("sex", "");
				}
				info.put("province", "");
				info.put("city", "");
				listener.onComplete(200, info);
			}
		});
	}
}
