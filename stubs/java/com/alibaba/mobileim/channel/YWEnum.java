package com.alibaba.mobileim.channel;

/** Stand-in for the IM SDK's enums (com.alibaba.mobileim.channel.YWEnum). */
public final class YWEnum {

	private YWEnum() {
	}

	public enum SendImageResolutionType {
		BIG_IMAGE
	}
}
