// Stand-in for Umeng social's WeChat sign-in handler: the WeChat client counts as installed.
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

public class UMWXHandler {
	public UMWXHandler(Activity activity, String appId, String appSecret) {
	}

	public void addToSocialSDK() {
	}

	public boolean isClientInstalled() {
		return true;
	}
}
