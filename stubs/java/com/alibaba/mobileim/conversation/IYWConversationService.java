/*
 * Unlike the SDK, where an appKey marks users of another app, both getConversationByUserId
 * overloads ignore appKey; conversations are cached by lower-cased user id, so a member gets the
 * same one until deleteConversation.
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.YWServer;
import com.alibaba.mobileim.contact.IYWContact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IM SDK's conversation service (com.alibaba.mobileim.conversation.IYWConversationService) of
 * one user. Once a push listener is added, a background thread asks the stand-in server for the messages sent to
 * the user (each poll waits up to 20 s for one) and hands each to the push listeners on the main looper, then to
 * the notifications (YWServer.notify).
 */
public class IYWConversationService {

	private static final int POLL_WAIT_MS = 20000;

	final String userId;
	final String appKey;
	IYWMessageLifeCycleListener lifeCycleListener;
	private final Map<String, YWConversation> conversations = new HashMap<String, YWConversation>();
	private final List<IYWP2PPushListener> pushListeners = new CopyOnWriteArrayList<IYWP2PPushListener>();
	private final YWConversationCreater creater = new YWConversationCreater(this);
	private Thread poller;

	public IYWConversationService(String userId, String appKey) {
		this.userId = userId;
		this.appKey = appKey;
	}

	public void addP2PPushListener(IYWP2PPushListener listener) {
		pushListeners.add(listener);
		startPolling();
	}

	public void removeP2PPushListener(IYWP2PPushListener listener) {
		pushListeners.remove(listener);
	}

	public void setMessageLifeCycleListener(IYWMessageLifeCycleListener listener) {
		lifeCycleListener = listener;
	}

	public YWConversation getConversationByUserId(String userId) {
		return conversation(YWServer.profile(userId));
	}

	public YWConversation getConversationByUserId(String userId, String appKey) {
		return conversation(YWServer.profile(userId));
	}

	public YWConversationCreater getConversationCreater() {
		return creater;
	}

	public void markReaded(YWConversation conversation) {
		conversation.unreadCount = 0;
		YWServer.call(null, YWServer.TIMEOUT, "/im/read", null, "uid", userId, "peer", conversation.peer);
	}

	public void deleteConversation(YWConversation conversation) {
		synchronized (conversations) {
			conversations.remove(conversation.peer);
		}
	}

	YWConversation conversation(IYWContact contact) {
		synchronized (conversations) {
			String peer = contact.getUserId().toLowerCase(Locale.ROOT);
			YWConversation c = conversations.get(peer);
			if (c == null) {
				c = new YWConversation(this, contact);
				conversations.put(peer, c);
			}
			return c;
		}
	}

	private synchronized void startPolling() {
		if (poller != null) {
			return;
		}
		poller = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						final JSONObject reply = YWServer.post("/im/poll", POLL_WAIT_MS + YWServer.TIMEOUT, "uid", userId, "wait", POLL_WAIT_MS);
						if (reply.getJSONArray("messages").length() > 0) {
							YWServer.main(new Runnable() {
								@Override
								public void run() {
									deliver(reply);
								}
							});
						}
					} catch (Exception e) {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException stop) {
							return;
						}
					}
				}
			}
		}, "im-poll-" + userId);
		poller.setDaemon(true);
		poller.start();
	}

	private void deliver(JSONObject reply) {
		try {
			JSONArray messages = reply.getJSONArray("messages");
			for (int i = 0; i < messages.length(); i++) {
				JSONObject m = messages.getJSONObject(i);
				IYWContact author = YWServer.remember(m.getString("from"), m.getString("nick"), m.getString("icon"));
				// Set, not added to: several unread messages from one member still count 1, where
				// the SDK counts each unread message.
				conversation(author).unreadCount = m.getBoolean("read") ? 0 : 1;
				YWMessage message = YWMessage.from(m, userId);
				for (IYWP2PPushListener listener : pushListeners) {
					listener.onPushMessage(author, message);
				}
				YWServer.notify(author, conversation(author), message);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
