package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.YWEnum;

/** Stand-in for the IM SDK's message factory (com.alibaba.mobileim.conversation.YWMessageChannel). */
public final class YWMessageChannel {

	private YWMessageChannel() {
	}

	public static YWMessage createCustomMessage(YWMessageBody body) {
		return new YWMessage(66, body);
	}

	public static YWMessage createGeoMessage(double latitude, double longitude, String address) {
		YWMessage msg = new YWMessage(8, body(address));
		msg.latitude = latitude;
		msg.longitude = longitude;
		return msg;
	}

	/** The file at path is sent along with the message. */
	public static YWMessage createAudioMessage(String path, int seconds, int size, String type) {
		YWMessage msg = new YWMessage(2, body(path));
		msg.playTime = seconds;
		return msg;
	}

	/** The file at path is sent along with the message. */
	public static YWMessage createImageMessage(String path, String originalPath, int width, int height, int size, String type,
			YWEnum.SendImageResolutionType resolution) {
		return new YWMessage(1, body(path));
	}

	private static YWMessageBody body(String content) {
		YWMessageBody body = new YWMessageBody();
		body.setContent(content);
		return body;
	}
}
