package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

/** Stand-in for the IM SDK's conversation creator (com.alibaba.mobileim.conversation.YWConversationCreater). */
public class YWConversationCreater {

	private final IYWConversationService service;

	YWConversationCreater(IYWConversationService service) {
		this.service = service;
	}

	public YWConversation createConversationIfNotExist(IYWContact contact) {
		return service.conversation(contact);
	}
}
