package com.alibaba.mobileim.contact;

/** Stand-in for the IM SDK's contact (com.alibaba.mobileim.contact.IYWContact): a member by user id (the member number, lower case). */
public interface IYWContact {

	String getUserId();

	String getShowName();

	String getAvatarPath();
}
