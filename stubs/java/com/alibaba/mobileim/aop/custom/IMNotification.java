package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * Stand-in for the IM SDK's notification advice (com.alibaba.mobileim.aop.custom.IMNotification): bound through
 * AdviceBinder, it is asked before an arriving message is shown as a notification.
 */
public abstract class IMNotification {

	/** True keeps the message from being shown as a notification. */
	public boolean needQuiet(YWConversation conversation, YWMessage message) {
		return false;
	}
}
