// Stand-in for TalkingData's analytics agent TCAgent: nothing is recorded.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
	public static void init(Context context, String appId, String channel) {
	}
}
