package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

import org.json.JSONObject;

/**
 * Stand-in for the IM SDK's login service. The stand-in server knows the app's members: onError(1) when there is
 * no such member, onError(-2) when the server is not reached in time.
 */
public class YWLoginService {

	YWLoginService() {
	}

	public void login(YWLoginParam param, final IWxCallback callback) {
		YWServer.call(callback, YWServer.TIMEOUT, "/im/login", new YWServer.Reply() {
			@Override
			public void done(JSONObject reply) {
				callback.onSuccess();
			}
		}, "uid", param.userId, "password", param.password);
	}
}
