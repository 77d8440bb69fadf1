package com.alibaba.mobileim.channel.cloud.contact;

/** Stand-in for the IM SDK's profile (com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo): name and photo of a member. */
public class YWProfileInfo {
	public String nick;
	public String icon;
}
