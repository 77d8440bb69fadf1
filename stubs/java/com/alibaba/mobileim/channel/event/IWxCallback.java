package com.alibaba.mobileim.channel.event;

/**
 * Stand-in for the IM SDK's callback (com.alibaba.mobileim.channel.event.IWxCallback). The stand-in calls it on
 * the main looper, after the call that takes it has returned. onError codes: 1 no such user, -2 the server could
 * not be reached in time, others as the stand-in server answers.
 */
public interface IWxCallback {

	void onSuccess(Object... result);

	void onProgress(int progress);

	void onError(int code, String info);
}
