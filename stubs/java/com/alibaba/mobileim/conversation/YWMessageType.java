package com.alibaba.mobileim.conversation;

/** Stand-in for the IM SDK's message types (com.alibaba.mobileim.conversation.YWMessageType). */
public final class YWMessageType {

	private YWMessageType() {
	}

	/** init: not sent yet; sended: on the server; received: read by the member it went to. */
	public enum SendState {
		init, sended, received
	}
}
