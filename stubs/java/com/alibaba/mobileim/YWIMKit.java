package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.IYWConversationService;

import java.util.Locale;

/** Stand-in for the IM SDK's kit of one user (com.alibaba.mobileim.YWIMKit). */
public class YWIMKit {

	private final YWIMCore core;

	YWIMKit(YWIMCore core) {
		this.core = core;
	}

	public YWIMCore getIMCore() {
		return core;
	}

	public IYWContactService getContactService() {
		return core.getContactService();
	}

	public IYWConversationService getConversationService() {
		return core.getConversationService();
	}

	/** The SDK's own chat screen is not part of the stand-in: this opens the app's chat screen with the member. */
	public Intent getChattingActivityIntent(String userId) {
		return new Intent().setClassName(YWAPI.application, YWAPI.application.getPackageName() + ".activity.Chatting")
				.putExtra("MemberNoTo", userId.toUpperCase(Locale.getDefault()));
	}
}
