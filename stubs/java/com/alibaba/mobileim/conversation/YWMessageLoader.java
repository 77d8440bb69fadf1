package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.YWServer;
import com.alibaba.mobileim.channel.event.IWxCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM SDK's message loader of a conversation: reads it from the stand-in server, oldest first.
 * result[0] is the ArrayList of messages.
 */
public class YWMessageLoader {

	private final YWConversation conversation;
	private int pageSize = 20;
	/** Server order of the oldest message loaded; older ones are loaded next. */
	private long oldest = Long.MAX_VALUE;

	YWMessageLoader(YWConversation conversation) {
		this.conversation = conversation;
	}

	/** The last count messages. The list returned is filled before callback.onSuccess(list). */
	public List<YWMessage> loadMessage(int count, final IWxCallback callback) {
		final List<YWMessage> list = new ArrayList<YWMessage>();
		pageSize = count;
		load(new YWServer.Reply() {
			@Override
			public void done(JSONObject reply) throws JSONException {
				list.addAll(read(reply));
				oldest = list.isEmpty() ? 0 : list.get(0).seq;
				callback.onSuccess(list);
			}
		}, callback, "count", count);
		return list;
	}

	/** The page of messages before those loaded. */
	public void loadMoreMessage(final IWxCallback callback) {
		load(new YWServer.Reply() {
			@Override
			public void done(JSONObject reply) throws JSONException {
				ArrayList<YWMessage> list = read(reply);
				if (!list.isEmpty()) {
					oldest = list.get(0).seq;
				}
				callback.onSuccess(list);
			}
		}, callback, "count", pageSize, "before", oldest);
	}

	public void loadAllImageMessage(final IWxCallback callback) {
		load(new YWServer.Reply() {
			@Override
			public void done(JSONObject reply) throws JSONException {
				callback.onSuccess(read(reply));
			}
		}, callback, "subtype", 1);
	}

	/** Empties the conversation for this member; the other keeps it. */
	public void deleteAllMessage() {
		YWServer.call(null, YWServer.TIMEOUT, "/im/clear", null, "uid", conversation.service.userId, "peer", conversation.peer);
	}

	private void load(YWServer.Reply done, IWxCallback callback, Object... query) {
		Object[] pairs = new Object[query.length + 4];
		pairs[0] = "uid";
		pairs[1] = conversation.service.userId;
		pairs[2] = "peer";
		pairs[3] = conversation.peer;
		System.arraycopy(query, 0, pairs, 4, query.length);
		YWServer.call(callback, YWServer.TIMEOUT, "/im/messages", done, pairs);
	}

	private ArrayList<YWMessage> read(JSONObject reply) throws JSONException {
		ArrayList<YWMessage> list = new ArrayList<YWMessage>();
		JSONArray messages = reply.getJSONArray("messages");
		for (int i = 0; i < messages.length(); i++) {
			JSONObject m = messages.getJSONObject(i);
			YWServer.remember(m.getString("from"), m.getString("nick"), m.getString("icon"));
			list.add(YWMessage.from(m, conversation.service.userId));
		}
		return list;
	}
}
