// Stand-in for TalkingData's TalkingDataSMSApplyCallback.
package com.tendcloud.tenddata;

public interface TalkingDataSMSApplyCallback {
	void onApplySucc(String resetId);

	void onApplyFailed(int error, String msg);
}
