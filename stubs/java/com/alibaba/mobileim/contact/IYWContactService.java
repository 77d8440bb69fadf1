package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.YWServer;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM SDK's contact service (com.alibaba.mobileim.contact.IYWContactService) of one user.
 * Profiles and presence come from the stand-in server; the stand-in keeps no contact list.
 */
public class IYWContactService {

	private final String userId;

	public IYWContactService(String userId) {
		this.userId = userId;
	}

	/** The profile last heard of from the server, never null (the user id as name before any). */
	public IYWContact getContactProfileInfo(String userId, String appKey) {
		return YWServer.profile(userId);
	}

	/** There is no contact list to take the member out of: reports done. */
	public void delContact(String userId, String appKey, final IWxCallback callback) {
		YWServer.main(new Runnable() {
			@Override
			public void run() {
				callback.onProgress(100);
				callback.onSuccess();
			}
		});
	}

	/** result[0] is a List of YWProfileInfo. */
	public void fetchUserProfile(List<String> userIds, String appKey, final IWxCallback callback) {
		YWServer.call(callback, YWServer.TIMEOUT, "/im/profiles", new YWServer.Reply() {
			@Override
			public void done(JSONObject reply) throws JSONException {
				List<YWProfileInfo> profiles = new ArrayList<YWProfileInfo>();
				JSONArray list = reply.getJSONArray("profiles");
				for (int i = 0; i < list.length(); i++) {
					JSONObject p = list.getJSONObject(i);
					YWProfileInfo info = new YWProfileInfo();
					info.nick = p.getString("nick");
					info.icon = p.getString("icon");
					YWServer.remember(p.getString("uid"), info.nick, info.icon);
					profiles.add(info);
				}
				callback.onSuccess(profiles);
			}
		}, "uids", join(userIds));
	}

	/** result[0] is a Map from user id to IYWOnlineContact. */
	public void syncContactsOnlineStatus(List<? extends IYWContact> contacts, final IWxCallback callback) {
		List<String> ids = new ArrayList<String>();
		for (IYWContact c : contacts) {
			ids.add(c.getUserId());
		}
		YWServer.call(callback, YWServer.TIMEOUT, "/im/online", new YWServer.Reply() {
			@Override
			public void done(JSONObject reply) throws JSONException {
				Map<String, IYWOnlineContact> status = new HashMap<String, IYWOnlineContact>();
				JSONObject list = reply.getJSONObject("status");
				for (java.util.Iterator<String> it = list.keys(); it.hasNext();) {
					String id = it.next();
					final int online = list.getInt(id);
					status.put(id, new IYWOnlineContact() {
						@Override
						public int getOnlineStatus() {
							return online;
						}
					});
				}
				callback.onSuccess(status);
			}
		}, "uids", join(ids));
	}

	/** The server refuses the member's messages to this user from now on. */
	public void addBlackContact(String userId, String appKey, final IWxCallback callback) {
		YWServer.call(callback, YWServer.TIMEOUT, "/im/black", new YWServer.Reply() {
			@Override
			public void done(JSONObject reply) {
				callback.onSuccess();
			}
		}, "uid", this.userId, "peer", userId);
	}

	private static String join(List<String> ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids) {
			sb.append(sb.length() == 0 ? "" : ",").append(id);
		}
		return sb.toString();
	}
}
