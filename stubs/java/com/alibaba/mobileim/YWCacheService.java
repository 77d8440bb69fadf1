package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

/** Stand-in for the IM SDK's cache service: forgets the members' profiles, so they are asked for anew. */
public class YWCacheService {

	YWCacheService() {
	}

	public void clearCache(IWxCallback callback) {
		YWServer.forgetProfiles();
	}
}
