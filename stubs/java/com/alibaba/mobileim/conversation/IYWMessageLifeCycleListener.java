package com.alibaba.mobileim.conversation;

/**
 * Stand-in for the IM SDK's send listener (com.alibaba.mobileim.conversation.IYWMessageLifeCycleListener): the
 * message returned by onMessageLifeBeforeSend is the one sent; onMessageLifeFinishSend follows a sent message.
 */
public interface IYWMessageLifeCycleListener {

	YWMessage onMessageLifeBeforeSend(YWConversation conversation, YWMessage message);

	void onMessageLifeFinishSend(YWMessage message, YWMessageType.SendState state);
}
