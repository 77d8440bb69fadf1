package com.alibaba.mobileim.conversation;

/** Stand-in for the IM SDK's message body (com.alibaba.mobileim.conversation.YWMessageBody): content and summary. */
public class YWMessageBody {

	private String content = "";
	private String summary = "";

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
