package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

import java.util.Locale;

/**
 * Stand-in for the IM SDK's one-to-one conversation (com.alibaba.mobileim.conversation.YWConversation). The
 * unread count is what the last push brought: 1 for a message not yet read, 0 for one read or once marked read.
 */
public class YWConversation {

	final IYWConversationService service;
	/** The other member's user id. */
	final String peer;
	int unreadCount;
	private final YWP2PConversationBody body;
	private final YWMessageSender sender = new YWMessageSender(this);
	private final YWMessageLoader loader = new YWMessageLoader(this);

	YWConversation(IYWConversationService service, IYWContact contact) {
		this.service = service;
		this.peer = contact.getUserId().toLowerCase(Locale.ROOT);
		this.body = new YWP2PConversationBody(contact);
	}

	public YWMessageSender getMessageSender() {
		return sender;
	}

	public YWMessageLoader getMessageLoader() {
		return loader;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public YWP2PConversationBody getConversationBody() {
		return body;
	}
}
