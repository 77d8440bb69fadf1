// Stand-in for TalkingData's TalkingDataSMSVerifyCallback.
package com.tendcloud.tenddata;

public interface TalkingDataSMSVerifyCallback {
	void onVerifySucc(String code);

	void onVerifyFailed(int error, String msg);
}
