package com.alibaba.mobileim.contact;

/** Stand-in for the IM SDK's presence of a contact (com.alibaba.mobileim.contact.IYWOnlineContact): 0 online, 1 offline. */
public interface IYWOnlineContact {

	int getOnlineStatus();
}
