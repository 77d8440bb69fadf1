package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.ui.contact.component.ComparableContact;

/** Stand-in for the IM SDK's contact factory (com.alibaba.mobileim.contact.YWContactFactory). */
public final class YWContactFactory {

	private YWContactFactory() {
	}

	public static IYWContact createAPPContact(String userId, String appKey) {
		return new ComparableContact(userId, userId, "", appKey);
	}
}
