package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.YWServer;
import com.alibaba.mobileim.channel.event.IWxCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/** Stand-in for the IM SDK's message sender of a conversation: stores the message on the stand-in server. */
public class YWMessageSender {

	private final YWConversation conversation;

	YWMessageSender(YWConversation conversation) {
		this.conversation = conversation;
	}

	/**
	 * On the main looper: the life-cycle listener may put another message in its place; that one is sent (with an
	 * image or audio message its file), then callback.onSuccess(sent message) and onMessageLifeFinishSend follow.
	 */
	public void sendMessage(final YWMessage message, final long timeoutMs, final IWxCallback callback) {
		final IYWConversationService service = conversation.service;
		YWServer.main(new Runnable() {
			@Override
			public void run() {
				final IYWMessageLifeCycleListener listener = service.lifeCycleListener;
				final YWMessage msg = listener == null ? message : listener.onMessageLifeBeforeSend(conversation, message);
				msg.authorUserId = service.userId;
				msg.authorAppKey = service.appKey;
				msg.conversationId = conversation.peer;
				File file = new File(msg.getContent());
				boolean upload = (msg.subType == 1 || msg.subType == 2) && file.isFile();
				YWServer.call(callback, (int) timeoutMs, "/im/send", new YWServer.Reply() {
					@Override
					public void done(JSONObject reply) throws JSONException {
						JSONObject stored = reply.getJSONObject("message");
						msg.body.setContent(stored.getString("content"));
						msg.seq = stored.getLong("seq");
						msg.hasSend = YWMessageType.SendState.sended;
						callback.onSuccess(msg);
						if (listener != null) {
							listener.onMessageLifeFinishSend(msg, msg.hasSend);
						}
					}
				}, "uid", msg.authorUserId, "to", msg.conversationId, "msg_id", msg.msgId, "subtype", msg.subType,
						"content", msg.getContent(), "summary", msg.body.getSummary(), "time", msg.time,
						"play_time", msg.playTime, "lat", msg.latitude, "lng", msg.longitude, "app_key", msg.authorAppKey,
						"file", upload ? file : "", "file_name", upload ? file.getName() : "");
			}
		});
	}
}
