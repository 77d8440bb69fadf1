package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;

/** Stand-in for the IM SDK's listener of arriving one-to-one messages (com.alibaba.mobileim.IYWP2PPushListener). */
public interface IYWP2PPushListener {

	void onPushMessage(IYWContact contact, YWMessage message);
}
