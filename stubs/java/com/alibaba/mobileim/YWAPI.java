package com.alibaba.mobileim;

import android.app.Application;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the IM SDK's entry point (com.alibaba.mobileim.YWAPI). The IM cloud is the stand-in server (see
 * YWServer); one kit per user id, whatever the app key.
 */
public final class YWAPI {

	private static final Map<String, YWIMKit> KITS = new HashMap<String, YWIMKit>();

	static Application application;

	private YWAPI() {
	}

	public static void init(Application app, String appKey) {
		application = app;
	}

	public static synchronized YWIMKit getIMKitInstance(String userId, String appKey) {
		String uid = userId.toLowerCase(Locale.ROOT);
		YWIMKit kit = KITS.get(uid);
		if (kit == null) {
			kit = new YWIMKit(new YWIMCore(uid, appKey));
			KITS.put(uid, kit);
		}
		return kit;
	}
}
