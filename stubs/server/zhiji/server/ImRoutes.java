package zhiji.server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IM cloud behind the app's IM SDK: routes /im/... of the stand-in server, called by the SDK
 * stand-in (stubs/java/com/alibaba/mobileim) and usable by a test acting as another member. Form fields in,
 * JSON out: {"code":0,...} or {"code":n,"msg":...}. User ids are member numbers, taken in lower case.
 * <ul>
 * <li>/im/login uid: code 1 when the app's server has no such member or has not made its IM account (ServiceTaoBao).
 * <li>/im/send uid, to, subtype (0 text, 1 image, 2 audio, 8 geo, 66 custom), content, summary; optional msg_id,
 * time (ms), play_time, lat, lng, app_key, file (Base64) with file_name: the file is stored and its address becomes
 * the content (an image's with ?fileId=name). Code 2 when "to" has blocked "uid"; code 21 (sensitive content) when the
 * text of a text or custom message (its summary) holds a mobile number. Reply: message.
 * <li>/im/poll uid, wait (ms, at most 30000): the messages sent to uid not handed out yet, waiting up to wait for
 * one.
 * <li>/im/messages uid, peer; optional count (the last ones), before (older than this seq), subtype: the
 * conversation as uid sees it, oldest first.
 * <li>/im/read uid, peer: marks what peer sent to uid read. /im/clear uid, peer: empties the conversation for uid.
 * <li>/im/profiles uids (comma separated): nick, icon. /im/online uids: status, 0 online (a login or poll within a
 * minute), 1 not. /im/black uid, peer: uid takes no more messages from peer.
 * </ul>
 * A message: seq, msg_id, from, to, subtype, content, summary, time, play_time, lat, lng, app_key, read, with its
 * sender's nick and icon. Kept in memory in the tables im_messages and im_blocks.
 */
public final class ImRoutes {

	private static final long ONLINE_MS = 60000;

	private ImRoutes() {
	}

	public static void install(final StandInServer s) {
		final List<Map<String, Object>> messages = s.table("im_messages");
		final List<Map<String, Object>> blocks = s.table("im_blocks");
		final Map<String, Long> seen = new ConcurrentHashMap<String, Long>();

		s.route("/im/login", r -> {
			String uid = id(r.get("uid"));
			if (AccountRoutes.find(s, "member_no", uid) == null || !"1".equals(AccountRoutes.find(s, "member_no", uid).get("im_user"))) {
				return answer(1, "no such user");
			}
			seen.put(uid, System.currentTimeMillis());
			return answer(0, "");
		});

		s.route("/im/send", r -> {
			String from = id(r.get("uid"));
			String to = id(r.get("to"));
			synchronized (blocks) {
				for (Map<String, Object> b : blocks) {
					if (b.get("uid").equals(to) && b.get("peer").equals(from)) {
						return answer(2, "blocked");
					}
				}
			}
			int subtype = r.getInt("subtype", 0);
			if ((subtype == 0 || subtype == 66) && r.get("summary").matches("(?s).*1\\d{10}.*")) {
				return answer(21, "sensitive");
			}
			String content = r.get("content");
			if (!r.get("file").isEmpty()) {
				String url = s.store(r.get("file_name"), Base64.getDecoder().decode(r.get("file")));
				content = subtype == 1 ? url + "?fileId=" + url.substring(url.lastIndexOf('/') + 1) : url;
			}
			Map<String, Object> m = store(s, StandInServer.row("msg_id", Long.valueOf(r.get("msg_id").isEmpty() ? s.nextId() : r.get("msg_id")),
					"from", from, "to", to, "subtype", subtype, "content", content, "summary", r.get("summary"),
					"time", r.get("time").isEmpty() ? System.currentTimeMillis() : Long.parseLong(r.get("time")),
					"play_time", r.getInt("play_time", 0), "lat", number(r.get("lat")), "lng", number(r.get("lng")),
					"app_key", r.get("app_key")));
			return answer(0, "", "message", view(s, m));
		});

		s.route("/im/poll", r -> {
			String uid = id(r.get("uid"));
			seen.put(uid, System.currentTimeMillis());
			long until = System.currentTimeMillis() + Math.min(r.getInt("wait", 0), 30000);
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			synchronized (messages) {
				while (true) {
					for (Map<String, Object> m : messages) {
						if (uid.equals(m.get("to")) && !(Boolean) m.get("delivered")) {
							m.put("delivered", true);
							out.add(view(s, m));
						}
					}
					long left = until - System.currentTimeMillis();
					if (!out.isEmpty() || left <= 0) {
						break;
					}
					messages.wait(left);
				}
			}
			seen.put(uid, System.currentTimeMillis());
			return answer(0, "", "messages", out);
		});

		s.route("/im/messages", r -> {
			String uid = id(r.get("uid"));
			String peer = id(r.get("peer"));
			int count = r.getInt("count", 0);
			int subtype = r.getInt("subtype", -1);
			long before = r.get("before").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.get("before"));
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			synchronized (messages) {
				for (Map<String, Object> m : messages) {
					String side = side(m, uid, peer);
					if (side != null && !(Boolean) m.get(side) && (Long) m.get("seq") < before
							&& (subtype < 0 || subtype == (Integer) m.get("subtype"))) {
						out.add(view(s, m));
					}
				}
			}
			if (count > 0 && out.size() > count) {
				out = new ArrayList<Map<String, Object>>(out.subList(out.size() - count, out.size()));
			}
			return answer(0, "", "messages", out);
		});

		s.route("/im/read", r -> {
			String uid = id(r.get("uid"));
			String peer = id(r.get("peer"));
			synchronized (messages) {
				for (Map<String, Object> m : messages) {
					if (peer.equals(m.get("from")) && uid.equals(m.get("to"))) {
						m.put("read", true);
					}
				}
			}
			return answer(0, "");
		});

		s.route("/im/clear", r -> {
			String uid = id(r.get("uid"));
			String peer = id(r.get("peer"));
			synchronized (messages) {
				for (Map<String, Object> m : messages) {
					String side = side(m, uid, peer);
					if (side != null) {
						m.put(side, true);
					}
				}
			}
			return answer(0, "");
		});

		s.route("/im/profiles", r -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (String uid : ids(r.get("uids"))) {
				Map<String, Object> p = StandInServer.row("uid", uid);
				profile(s, uid, p);
				out.add(p);
			}
			return answer(0, "", "profiles", out);
		});

		s.route("/im/online", r -> {
			Map<String, Object> status = new LinkedHashMap<String, Object>();
			for (String uid : ids(r.get("uids"))) {
				Long last = seen.get(uid);
				status.put(uid, last != null && System.currentTimeMillis() - last < ONLINE_MS ? 0 : 1);
			}
			return answer(0, "", "status", status);
		});

		s.route("/im/black", r -> {
			Map<String, Object> b = StandInServer.row("uid", id(r.get("uid")), "peer", id(r.get("peer")));
			synchronized (blocks) {
				if (!blocks.contains(b)) {
					blocks.add(b);
				}
			}
			return answer(0, "");
		});
	}

	/** Sends a custom message (subtype 66) from one member to another for an endpoint that delivers through the IM. */
	public static Map<String, Object> post(StandInServer s, String from, String to, String content, String summary) {
		return store(s, StandInServer.row("msg_id", Long.valueOf(s.nextId()), "from", id(from), "to", id(to), "subtype", 66,
				"content", content, "summary", summary, "time", System.currentTimeMillis(), "play_time", 0, "lat", 0.0,
				"lng", 0.0, "app_key", ""));
	}

	// Adds a message (seq first, not yet read, delivered or hidden) and wakes the polls.
	private static Map<String, Object> store(StandInServer s, Map<String, Object> fields) {
		Map<String, Object> m = StandInServer.row("seq", Long.valueOf(s.nextId()));
		m.putAll(fields);
		m.putAll(StandInServer.row("read", false, "delivered", false, "hidden_from", false, "hidden_to", false));
		List<Map<String, Object>> messages = s.table("im_messages");
		synchronized (messages) {
			messages.add(m);
			messages.notifyAll();
		}
		return m;
	}

	private static String id(String uid) {
		return uid.trim().toLowerCase(Locale.ROOT);
	}

	private static List<String> ids(String list) {
		List<String> out = new ArrayList<String>();
		for (String uid : list.split(",")) {
			if (!uid.trim().isEmpty()) {
				out.add(id(uid));
			}
		}
		return out;
	}

	private static double number(String value) {
		return value.isEmpty() ? 0 : Double.parseDouble(value);
	}

	private static Map<String, Object> answer(int code, String msg, Object... more) {
		Map<String, Object> a = StandInServer.row("code", code, "msg", msg);
		a.putAll(StandInServer.row(more));
		return a;
	}

	/** The hidden flag of uid's side when m is between uid and peer, else null. */
	private static String side(Map<String, Object> m, String uid, String peer) {
		if (uid.equals(m.get("from")) && peer.equals(m.get("to"))) {
			return "hidden_from";
		}
		if (peer.equals(m.get("from")) && uid.equals(m.get("to"))) {
			return "hidden_to";
		}
		return null;
	}

	private static Map<String, Object> view(StandInServer s, Map<String, Object> m) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(m);
		profile(s, (String) m.get("from"), v);
		return v;
	}

	/** Puts nick and icon of the member or official account uid (login_name, default_photo_full) into p; the uid and "" for one not known. */
	private static void profile(StandInServer s, String uid, Map<String, Object> p) {
		Map<String, Object> member = ChatRoutes.member(s, uid);
		String nick = member == null ? "" : text(member.get("login_name"));
		String icon = member == null ? "" : text(member.get("default_photo_full"));
		p.put("nick", nick.isEmpty() ? uid : nick);
		p.put("icon", icon.isEmpty() && member != null ? text(member.get("default_photo")) : icon);
	}

	private static String text(Object value) {
		return value == null ? "" : String.valueOf(value);
	}
}
