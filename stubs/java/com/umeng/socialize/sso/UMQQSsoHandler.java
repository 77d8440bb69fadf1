// Stand-in for Umeng social's QQ sign-in handler: the QQ client counts as installed.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void addToSocialSDK() {
	}

	public boolean isClientInstalled() {
		return true;
	}
}
