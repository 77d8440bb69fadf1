package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.IYWConversationService;

/** Stand-in for the IM SDK's core of one user (com.alibaba.mobileim.YWIMCore): its services. */
public class YWIMCore {

	private final YWLoginService loginService = new YWLoginService();
	private final YWCacheService cacheService = new YWCacheService();
	private final IYWConversationService conversationService;
	private final IYWContactService contactService;

	YWIMCore(String userId, String appKey) {
		conversationService = new IYWConversationService(userId, appKey);
		contactService = new IYWContactService(userId);
	}

	public YWLoginService getLoginService() {
		return loginService;
	}

	public IYWConversationService getConversationService() {
		return conversationService;
	}

	public IYWContactService getContactService() {
		return contactService;
	}

	public YWCacheService getCacheService() {
		return cacheService;
	}
}
