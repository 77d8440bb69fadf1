package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

/** Stand-in for the IM SDK's one-to-one conversation body (com.alibaba.mobileim.conversation.YWP2PConversationBody). */
public class YWP2PConversationBody {

	private final IYWContact contact;

	YWP2PConversationBody(IYWContact contact) {
		this.contact = contact;
	}

	public IYWContact getContact() {
		return contact;
	}
}
