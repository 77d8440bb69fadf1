package com.alibaba.mobileim.ui.contact.component;

import com.alibaba.mobileim.contact.IYWContact;

/** Stand-in for the IM SDK's contact class (com.alibaba.mobileim.ui.contact.component.ComparableContact). App keys are not told apart. */
public class ComparableContact implements IYWContact {

	private final String showName;
	private final String userId;
	private final String avatarPath;

	public ComparableContact(String showName, String userId, String avatarPath, String appKey) {
		this.showName = showName;
		this.userId = userId;
		this.avatarPath = avatarPath;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public String getShowName() {
		return showName;
	}

	@Override
	public String getAvatarPath() {
		return avatarPath;
	}
}
