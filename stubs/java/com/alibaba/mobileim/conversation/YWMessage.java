package com.alibaba.mobileim.conversation;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the IM SDK's message (com.alibaba.mobileim.conversation.YWMessage). Sub types: 0 text, 1 image,
 * 2 audio, 8 geo, 66 custom. The id is fixed at creation and kept on the server. Content: the body's content; an
 * image or audio file becomes its address on the server once sent (images with a query fileId=name), a geo
 * message's is the address. toString() gives comma-separated key=value fields, mTimeVisableString among them.
 */
public class YWMessage {

	private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis() * 1000);

	long msgId;
	int subType;
	YWMessageBody body;
	String authorUserId;
	String authorAppKey = "";
	/** The other member's user id, seen from the side that holds the message. */
	String conversationId;
	long time;
	int playTime;
	double latitude;
	double longitude;
	YWMessageType.SendState hasSend = YWMessageType.SendState.init;
	/** Order on the server, 0 before sending. */
	long seq;

	YWMessage(int subType, YWMessageBody body) {
		this.msgId = NEXT_ID.incrementAndGet();
		this.subType = subType;
		this.body = body;
		this.time = System.currentTimeMillis();
	}

	/** A message as the server sends it, seen by the member viewer. */
	static YWMessage from(JSONObject m, String viewer) throws JSONException {
		YWMessageBody body = new YWMessageBody();
		body.setContent(m.getString("content"));
		body.setSummary(m.getString("summary"));
		YWMessage msg = new YWMessage(m.getInt("subtype"), body);
		msg.msgId = m.getLong("msg_id");
		msg.seq = m.getLong("seq");
		msg.authorUserId = m.getString("from");
		msg.authorAppKey = m.getString("app_key");
		msg.conversationId = viewer.equals(msg.authorUserId) ? m.getString("to") : msg.authorUserId;
		msg.time = m.getLong("time");
		msg.playTime = m.getInt("play_time");
		msg.latitude = m.getDouble("lat");
		msg.longitude = m.getDouble("lng");
		msg.hasSend = m.getBoolean("read") ? YWMessageType.SendState.received : YWMessageType.SendState.sended;
		return msg;
	}

	public long getMsgId() {
		return msgId;
	}

	public int getSubType() {
		return subType;
	}

	public String getContent() {
		return body.getContent();
	}

	public YWMessageBody getMessageBody() {
		return body;
	}

	public String getAuthorUserId() {
		return authorUserId;
	}

	public String getAuthorId() {
		return authorUserId;
	}

	public String getAuthorAppkey() {
		return authorAppKey;
	}

	public String getConversationId() {
		return conversationId;
	}

	public long getTimeInMillisecond() {
		return time;
	}

	public YWMessageType.SendState getHasSend() {
		return hasSend;
	}

	@Override
	public String toString() {
		String visible = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
		return "YWMessage{mMsgId=" + msgId + ", mTimeVisableString='" + visible + "', mPlayTime=" + playTime
				+ ", mLongitude=" + longitude + ", mLatitude=" + latitude + ", mSubType=" + subType + "}";
	}
}
