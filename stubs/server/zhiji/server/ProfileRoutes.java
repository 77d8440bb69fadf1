// Stand-in server side of the profile jobs: a member's profile page (Archives, with the visit recorded in the
// table "visitors": noid, member_no_from, member_no_to, addTime, isread "1" new / "0" read, v_num; CancelVisitor
// marks one read), its album pages (FeedImgList) from FeedRoutes' table "feeds", favourites (Favorite, UnFavorite,
// table "favorites": noid, member_no_from, member_no_to, addTime), basic information (BasicInfo,
// AmendBasicInfo), the self-introduction (Brief), nickname checks (CheckNickName) and task rewards
// (MissionDiamond, kept as diamond_1..diamond_5 of the member row). The page also shows what ChatRoutes keeps:
// greetings, QQ and WeChat unlocks ("contact_views") and gifts. Interest and label names come from the app's
// own lists (src/main/res/values/arrays.xml).
package zhiji.server;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static zhiji.server.AccountRoutes.text;

public final class ProfileRoutes {
	/** Pictures on an album page. */
	public static final int PAGE = 10;
	/** Diamonds for each task of Mission (rw 1..5). */
	private static final int[] REWARD = { 2, 2, 2, 2, 30 };
	/** What BasicInfo answers of a member row, with its value while unset. */
	private static final String[] BASIC = { "member_no", "", "login_name", "", "sex", "", "birth_year", "",
			"province_name", "", "city_name", "", "height", "", "earning", "", "education", "", "stat_now", "",
			"vocation", "", "dating_data", "0", "marry_data", "0", "sex_data", "0", "like_interested", "",
			"member_tag", "", "marry_area", "", "marry_city", "", "marry_birth_year_from", "0",
			"marry_birth_year_to", "0", "marry_height_from", "0", "marry_height_to", "0", "marry_education", "0",
			"marry_earning_from", "0", "marry_earning_to", "0" };
	private static final String[] AMEND = { "province_name", "city_name", "height", "stat_now", "education",
			"earning", "vocation", "dating_data", "marry_data", "sex_data", "like_interested", "member_tag",
			"birth_year", "marry_area", "marry_city", "marry_education", "marry_height_from", "marry_height_to",
			"marry_earning_from", "marry_earning_to", "friends_add" };
	private static Map<String, Map<String, String>> lists;

	private ProfileRoutes() {
	}

	public static void install(final StandInServer s) {
		s.route("Archives", r -> {
			Map<String, Object> viewer = AccountRoutes.find(s, "member_no", r.get("member_no_from"));
			Map<String, Object> m = AccountRoutes.find(s, "member_no", r.get("member_no"));
			if (viewer == null || m == null) {
				return StandInServer.fail("该会员不存在");
			}
			if (!"1".equals(text(viewer, "basicinfo_data"))) {
				return StandInServer.reply("-1", "请先完善个人资料", "");
			}
			String me = text(viewer, "member_no"), no = text(m, "member_no");
			if (!me.equals(no)) {
				visit(s, me, no);
			}
			return StandInServer.ok(archives(s, me, m));
		});
		s.route("CancelVisitor", r -> {
			for (Map<String, Object> v : rows(s, "visitors", "noid", r.get("noid"))) {
				if (text(v, "member_no_to").equals(r.get("member_no"))) {
					v.put("isread", "0");
				}
			}
			return StandInServer.ok("");
		});
		s.route("FeedImgList", r -> {
			List<Map<String, Object>> pics = album(s, r.get("member_no"));
			int from = 0;
			while (from < pics.size() && !text(pics.get(from), "pic_id").equals(r.get("max_hot_time"))) {
				from++;
			}
			while (from + 1 < pics.size() && text(pics.get(from + 1), "pic_id").equals(r.get("max_hot_time"))) {
				from++;
			}
			List<Map<String, Object>> page = page(pics, Math.min(from + 1, pics.size()));
			if (page.isEmpty()) {
				return StandInServer.fail("没有更多图片了");
			}
			Map<String, Object> reply = StandInServer.ok(new ArrayList<Object>(page));
			StandInServer.state(reply).put("topnum_max", String.valueOf(PAGE));
			return reply;
		});
		s.route("Favorite", r -> {
			if (AccountRoutes.find(s, "member_no", r.get("member_no_to")) == null) {
				return StandInServer.fail("该会员不存在");
			}
			if (pairs(s, "favorites", r.get("member_no_from"), r.get("member_no_to")).isEmpty()) {
				add(s, "favorites", r.get("member_no_from"), r.get("member_no_to"));
			}
			return StandInServer.ok("");
		});
		s.route("UnFavorite", r -> {
			s.table("favorites").removeAll(pairs(s, "favorites", r.get("member_no_from"), r.get("member_no_to")));
			return StandInServer.ok("");
		});
		s.route("BasicInfo", r -> {
			Map<String, Object> m = AccountRoutes.find(s, "member_no", r.get("member_no"));
			if (m == null) {
				return StandInServer.fail("该会员不存在");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			for (int i = 0; i < BASIC.length; i += 2) {
				data.put(BASIC[i], text(m, BASIC[i]).isEmpty() ? BASIC[i + 1] : text(m, BASIC[i]));
			}
			return StandInServer.ok(data);
		});
		s.route("AmendBasicInfo", r -> {
			Map<String, Object> m = AccountRoutes.find(s, "member_no", r.get("member_no"));
			if (m == null) {
				return StandInServer.fail("该会员不存在");
			}
			if (r.text("login_name").isEmpty()) {
				return StandInServer.fail("昵称不能为空");
			}
			m.put("login_name", r.text("login_name"));
			for (String key : AMEND) {
				if (r.params.containsKey(key)) {
					m.put(key, r.text(key));
				}
			}
			for (String key : new String[] { "birth_mon", "birth_day", "marry_stat_now_1" }) {
				if (!r.get(key).isEmpty()) {
					m.put(key.replace("_1", ""), r.get(key));
				}
			}
			// The app sends the partner's ages; members keep birth years ("0" = any).
			if (r.params.containsKey("marry_birth_year_from")) {
				int year = Calendar.getInstance().get(Calendar.YEAR);
				int ageFrom = r.getInt("marry_birth_year_from", 0), ageTo = r.getInt("marry_birth_year_to", 0);
				m.put("marry_birth_year_from", ageTo == 0 ? "0" : String.valueOf(year - ageTo));
				m.put("marry_birth_year_to", ageFrom == 0 ? "0" : String.valueOf(year - ageFrom));
			}
			return StandInServer.ok("");
		});
		s.route("Brief", r -> {
			Map<String, Object> m = AccountRoutes.find(s, "member_no", r.get("member_no"));
			String brief = r.text("brief").trim();
			if (m == null || brief.isEmpty() || brief.length() > 250) {
				return StandInServer.fail("个人介绍须在1到250个字之间");
			}
			m.put("brief_introduction", brief);
			return StandInServer.ok("");
		});
		s.route("CheckNickName", r -> AccountRoutes.find(s, "login_name", r.text("login_name").trim()) == null
				? StandInServer.ok("") : StandInServer.fail("该昵称已被使用"));
		s.route("MissionDiamond", r -> {
			Map<String, Object> m = AccountRoutes.find(s, "member_no", r.get("member_no"));
			int rw = r.getInt("rw", 0);
			if (m == null || rw < 1 || rw > 5) {
				return StandInServer.fail("任务不存在");
			}
			synchronized (m) {
				if ("1".equals(text(m, "diamond_" + rw))) {
					return StandInServer.fail("奖励已经领取过了");
				}
				if (!done(s, m, rw)) {
					return StandInServer.fail("任务还没有完成");
				}
				m.put("diamond_" + rw, "1");
				m.put("diamonds_num", String.valueOf(number(m, "diamonds_num") + REWARD[rw - 1]));
			}
			return StandInServer.ok("");
		});
	}

	/** The profile of m as the member numbered me sees it. */
	private static Map<String, Object> archives(StandInServer s, String me, Map<String, Object> m) {
		String no = text(m, "member_no");
		boolean self = me.equals(no);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "member_no", "login_name", "sex", "vip_level", "default_photo",
				"default_photo_full", "is_diamond_mess", "weixin", "member_uploaded", "member_QQ_verify", "GPS_1",
				"GPS_2", "birth_year", "height", "education", "earning", "stat_now", "vocation", "birth_mon",
				"birth_day", "province_name", "city_name", "brief_introduction" }) {
			d.put(key, text(m, key));
		}
		for (String key : new String[] { "dating_data", "marry_data", "sex_data", "wx_see_type" }) {
			d.put(key, text(m, key).isEmpty() ? "0" : text(m, key));
		}
		d.put("is_real_certification", "2".equals(text(m, "is_real_c")) ? "1" : "0");
		d.put("diamond_str", "给TA写信需要钻石");
		Map<String, Object> viewer = AccountRoutes.find(s, "member_no", me);
		d.put("is_ordinary", "0".equals(text(viewer, "vip_level")) ? "1" : "0");
		List<Object> tags = new ArrayList<Object>();
		for (String tag : names(text(m, "member_tag"), "1".equals(text(m, "sex")) ? "ArrayMaleLabel" : "ArrayLadyLabel")) {
			tags.add(StandInServer.row("tagname", tag, "tagzs", "0"));
		}
		d.put("taglist", tags.isEmpty() ? "" : tags);
		d.put("like_interested", String.join(" ", names(text(m, "like_interested"), "ArrayInterest")));
		boolean qq = self || viewed(s, me, no, "qq");
		d.put("oicq", qq ? text(m, "qq") : mask(text(m, "qq")));
		d.put("q_status", text(m, "member_QQ_verify").equals("1") ? "1" : "0");
		boolean wx = self || viewed(s, me, no, "wx");
		d.put("msn", wx ? text(m, "weixin") : mask(text(m, "weixin")));
		d.put("archives_title", "");
		d.put("is_praise", pairs(s, "greetings", me, no).isEmpty() ? "0" : "1");
		d.put("sc_status", pairs(s, "favorites", me, no).isEmpty() ? "0" : "1");
		// Posts: their count, the first album page and the latest post.
		List<Map<String, Object>> feeds = feeds(s, no);
		List<Object> latest = new ArrayList<Object>();
		if (!feeds.isEmpty()) {
			Map<String, Object> f = feeds.get(0);
			List<Object> pics = new ArrayList<Object>();
			for (Map<String, Object> p : pictures(f)) {
				pics.add(StandInServer.row("pic_path", p.get("pic_path")));
			}
			latest.add(StandInServer.row("feed_id", text(f, "feed_id"), "t_content",
					Collections.singletonList(StandInServer.row("mood", text(f, "mood"))), "piclist", pics));
		}
		List<Map<String, Object>> album = album(s, no);
		d.put("feed", Collections.singletonList(StandInServer.row("total_feeds", String.valueOf(feeds.size()),
				"piclist", new ArrayList<Object>(page(album, 0)), "feedlist", latest)));
		// Gifts received, one row for each kind.
		Map<String, Integer> kinds = new LinkedHashMap<String, Integer>();
		for (Map<String, Object> g : rows(s, "gifts", "member_no_to", no)) {
			kinds.merge(text(g, "gift_id"), 1, Integer::sum);
		}
		List<Object> gifts = new ArrayList<Object>();
		int count = 0;
		for (Map.Entry<String, Integer> k : kinds.entrySet()) {
			gifts.add(StandInServer.row("GRMG_Gift_big_photo", ChatRoutes.PICTURES.get(k.getKey()), "s_num", String.valueOf(k.getValue())));
			count += k.getValue();
		}
		d.put("gift", Collections.singletonList(StandInServer.row("giftcount", String.valueOf(count), "gift_list", gifts)));
		d.put("mlcount", String.valueOf(count));
		d.put("ml", "魅力值：收到的礼物数");
		// The partner wanted, its ages from the birth years kept.
		List<Object> zy = new ArrayList<Object>();
		if (!text(m, "marry_area").isEmpty()) {
			int year = Calendar.getInstance().get(Calendar.YEAR);
			int from = (int) number(m, "marry_birth_year_from"), to = (int) number(m, "marry_birth_year_to");
			zy.add(StandInServer.row("marry_area", text(m, "marry_area"),
					"marry_city", text(m, "marry_city").isEmpty() ? "不限" : text(m, "marry_city"),
					"marry_birth_year_from", to == 0 ? "不限" : String.valueOf(year - to),
					"marry_birth_year_to", from == 0 ? "不限" : String.valueOf(year - from)));
		}
		d.put("zy", zy);
		return d;
	}

	// One row for each visitor of a member, brought to the top (a new noid), counted at each visit and new again
	// ("1", the visitor list's dot); the official account tells the host through the IM (mtype "zjlf"), which puts
	// the visitor in the feed's visitor strip.
	private static void visit(StandInServer s, String from, String to) {
		ImRoutes.post(s, "ZJ0000001", to, StandInServer.json(StandInServer.row("mtype", "zjlf", "member_no", from,
				"default_photo", text(AccountRoutes.find(s, "member_no", from), "default_photo_full"))), "有人看过你");
		List<Map<String, Object>> visits = s.table("visitors");
		synchronized (visits) {
			List<Map<String, Object>> old = pairs(s, "visitors", from, to);
			visits.removeAll(old);
			Map<String, Object> v = row(s, from, to);
			v.put("isread", "1");
			v.put("v_num", old.isEmpty() ? 1 : ((Integer) old.get(0).get("v_num")) + 1);
			visits.add(v);
		}
	}

	/** Whether the task rw of Mission is done, as far as the server can tell. */
	private static boolean done(StandInServer s, Map<String, Object> m, int rw) {
		switch (rw) {
		case 1:
			return !text(m, "default_photo").isEmpty();
		case 2:
			return text(m, "member_uploaded").startsWith("1");
		case 3:
			return !feeds(s, text(m, "member_no")).isEmpty();
		case 5:
			return "2".equals(text(m, "is_real_c"));
		default:
			return true;
		}
	}

	/** A member's posts (rows of "feeds": member_no, feed_id, mood, piclist [{pic_path}]), newest first. */
	static List<Map<String, Object>> feeds(StandInServer s, String memberNo) {
		List<Map<String, Object>> feeds = rows(s, "feeds", "member_no", memberNo);
		Collections.reverse(feeds);
		return feeds;
	}

	/** The pictures of a member's posts, newest first, each with pic_path and pic_id (its post's feed_id). */
	private static List<Map<String, Object>> album(StandInServer s, String memberNo) {
		List<Map<String, Object>> album = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : feeds(s, memberNo)) {
			for (Map<String, Object> p : pictures(f)) {
				album.add(StandInServer.row("pic_path", text(p, "pic_path"), "pic_id", text(f, "feed_id")));
			}
		}
		return album;
	}

	/** An album page from a picture on: PAGE pictures and the rest of the last one's post, as the next page starts after a post. */
	private static List<Map<String, Object>> page(List<Map<String, Object>> album, int from) {
		int to = Math.min(from + PAGE, album.size());
		while (to > from && to < album.size() && text(album.get(to), "pic_id").equals(text(album.get(to - 1), "pic_id"))) {
			to++;
		}
		return album.subList(from, to);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> pictures(Map<String, Object> feed) {
		Object pics = feed.get("piclist");
		return pics instanceof List ? (List<Map<String, Object>>) pics : new ArrayList<Map<String, Object>>();
	}

	/** Rows of a table whose field has this value. */
	static List<Map<String, Object>> rows(StandInServer s, String table, String field, String value) {
		List<Map<String, Object>> all = s.table(table), found = new ArrayList<Map<String, Object>>();
		synchronized (all) {
			for (Map<String, Object> r : all) {
				if (value.equalsIgnoreCase(text(r, field))) {
					found.add(r);
				}
			}
		}
		return found;
	}

	/** Rows of a table from one member to another. */
	public static List<Map<String, Object>> pairs(StandInServer s, String table, String from, String to) {
		List<Map<String, Object>> found = rows(s, table, "member_no_from", from);
		found.removeIf(r -> !to.equalsIgnoreCase(text(r, "member_no_to")));
		return found;
	}

	/** Whether a member unlocked another's QQ or WeChat (table "contact_views" of the chat part). */
	private static boolean viewed(StandInServer s, String me, String to, String kind) {
		for (Map<String, Object> v : rows(s, "contact_views", "member_no", me)) {
			if (to.equalsIgnoreCase(text(v, "member_no_to")) && kind.equals(text(v, "kind"))) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, Object> row(StandInServer s, String from, String to) {
		return StandInServer.row("noid", s.nextId(), "member_no_from", from, "member_no_to", to,
				"addTime", String.valueOf(System.currentTimeMillis()));
	}

	private static Map<String, Object> add(StandInServer s, String table, String from, String to) {
		Map<String, Object> r = row(s, from, to);
		s.table(table).add(r);
		return r;
	}

	private static long number(Map<String, Object> m, String field) {
		try {
			return Long.parseLong(text(m, field).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String mask(String contact) {
		return contact.length() < 3 ? contact.replaceAll(".", "*")
				: contact.charAt(0) + contact.substring(1, contact.length() - 1).replaceAll(".", "*") + contact.charAt(contact.length() - 1);
	}

	/** The names of comma-separated keys in one of the app's "key|name" lists. */
	private static List<String> names(String keys, String list) {
		List<String> names = new ArrayList<String>();
		for (String key : keys.split(",")) {
			String name = list(list).get(key.trim());
			if (name != null) {
				names.add(name);
			}
		}
		return names;
	}

	private static synchronized Map<String, String> list(String name) {
		if (lists == null) {
			lists = new HashMap<String, Map<String, String>>();
			try {
				String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/arrays.xml")), "UTF-8");
				Matcher a = Pattern.compile("<string-array name=\"(\\w+)\">(.*?)</string-array>", Pattern.DOTALL).matcher(xml);
				while (a.find()) {
					Map<String, String> items = new HashMap<String, String>();
					Matcher i = Pattern.compile("<item>([^|<]*)\\|([^<]*)</item>").matcher(a.group(2));
					while (i.find()) {
						items.put(i.group(1), i.group(2));
					}
					lists.put(a.group(1), items);
				}
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		Map<String, String> l = lists.get(name);
		return l == null ? new HashMap<String, String>() : l;
	}

}
