// Stand-in server side of the main screen's pages: the recommended feed (FeedList), Nearby, the Meet cards
// (MeetCountList, MeetIsLove), My page (DynamicAndFavorite), the member lists (Visitor, AllCancelVisitor, LoveMe,
// MyLove, MyPraiseList, MyLook), the topics to post under (DongTaiXin) and the update check (Upgrade; "/release"
// publishes a build). What these pages also call is the other parts': posts and praise (FeedRoutes), WeChat and
// QQ unlocks and diamond letters (ChatRoutes), profile visits and CancelVisitor (ProfileRoutes), reports and the
// leave-word count (MiscRoutes). FeedList leaves out a reported member's posts for the one who reported.
//
// Tables read, in the shape their parts give them: "feeds" and "feed_praises" (FeedRoutes; the lists give a
// praise a noid when first listed), "visitors" (isread "1" new, as Visitor shows it) and "favorites"
// (ProfileRoutes), "contact_views" (ChatRoutes), "reports" (MiscRoutes). Its own: "meet_rated" (member_no_from,
// member_no, s_type; a like also adds a "favorites" row) and "releases" (Ver, Url, Name, Explain, IsForced).
// Topics are the server's own list (no job creates one). Member rows are read for qq, weixin, diamonds_num,
// vip_level, is_real_c and the task rewards taken (diamond_1..5, as MissionDiamond keeps them).
package zhiji.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

@SuppressWarnings("unchecked")
public final class MainTabRoutes {

	/** Feeds handed out per FeedList batch, and rows per page of the member lists. */
	public static final int BATCH = 30, PAGE = 10;

	/** t_id, t_name, t_ad, t_describe, t_photo ("1" pictures), t_sex ("0" both). */
	private static final String[][] TOPICS = { { "1", "心情", "写心情", "说说你此刻的心情", "0", "0" },
			{ "2", "晒照片", "晒照片", "上传你的生活照", "1", "0" }, { "3", "求约会", "求约会", "说说你想怎样约会", "0", "1" },
			{ "4", "女神范", "女神范", "晒出你的美", "1", "2" } };

	private MainTabRoutes() {
	}

	public static void install(final StandInServer s) {
		s.route("FeedList", r -> feedList(s, r));
		s.route("Nearby", r -> {
			double lon = number(r.get("lon")), lat = number(r.get("lat"));
			List<Map<String, Object>> near = members(s, m -> !text(m, "member_no").equals(r.get("member_no"))
					&& text(m, "sex").equals(r.get("sex_to")) && !text(m, "GPS_1").isEmpty());
			near.sort((a, b) -> Double.compare(distance(a, lon, lat), distance(b, lon, lat)));
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : near) {
				Map<String, Object> row = card(m, "vip_level", "sex", "city_name", "province_name", "birth_year", "vocation",
						"login_name", "default_photo", "member_no", "archives_title", "is_diamond_mess", "is_ordinary",
						"dating_data", "marry_data", "sex_data");
				row.put("last_login_time", time(text(m, "last_valid_time")));
				row.put("photo", text(m, "default_photo_full"));
				contacts(m, row);
				row.put("taglist", tags(m).isEmpty() ? "" : tags(m));
				data.add(row);
			}
			return StandInServer.ok(data);
		});
		s.route("MeetCountList", r -> {
			String me = r.get("member_no");
			int from = r.getInt("marry_birth_year_from", 0), to = r.getInt("marry_birth_year_to", 9999);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : members(s, m -> !text(m, "member_no").equals(me)
					&& text(m, "sex").equals(r.get("marry_sex")) && text(m, "province_name").equals(r.text("marry_area"))
					&& year(m) >= Math.min(from, to) && year(m) <= Math.max(from, to)
					&& one(s.table("meet_rated"), x -> x.get("member_no_from").equals(me) && x.get("member_no").equals(m.get("member_no"))) == null)) {
				if (list.size() < PAGE) {
					list.add(card(m, "default_photo_full", "member_no", "login_name", "province_name", "birth_year"));
				}
			}
			Map<String, Object> data = StandInServer.row("welove_count", String.valueOf(likes(s, me)), "mlist", list);
			return list.isEmpty() ? StandInServer.reply("0", "今天的缘分已看完", data) : StandInServer.ok(data);
		});
		s.route("MeetIsLove", r -> {
			String from = r.get("member_no_from"), to = r.get("member_no");
			if (member(s, from) == null || member(s, to) == null || from.equals(to)) {
				return StandInServer.fail("该会员不存在");
			}
			List<Map<String, Object>> rated = s.table("meet_rated");
			synchronized (rated) {
				rated.removeIf(x -> x.get("member_no_from").equals(from) && x.get("member_no").equals(to));
				rated.add(StandInServer.row("member_no_from", from, "member_no", to, "s_type", r.get("s_type")));
			}
			List<Map<String, Object>> favorites = s.table("favorites");
			synchronized (favorites) {
				favorites.removeIf(f -> f.get("member_no_from").equals(from) && f.get("member_no_to").equals(to));
				if (r.get("s_type").equals("1")) {
					favorites.add(StandInServer.row("noid", s.nextId(), "member_no_from", from, "member_no_to", to, "addTime", now()));
				}
			}
			return StandInServer.ok("");
		});
		s.route("DynamicAndFavorite", r -> {
			Map<String, Object> m = member(s, r.get("member_no"));
			if (m == null) {
				return StandInServer.fail("帐号不存在");
			}
			String me = text(m, "member_no");
			Map<String, Object> data = StandInServer.row("total_feeds", String.valueOf(count(s.table("feeds"),
					f -> f.get("member_no").equals(me))), "welove_count",
					String.valueOf(likes(s, me)), "is_real_c", text(m, "is_real_c"), "diamondstr", text(m, "diamonds_num"),
					"mlcount", String.valueOf(count(s.table("feed_praises"), p -> p.get("member_no").equals(me))
							+ count(s.table("favorites"), f -> f.get("member_no_to").equals(me))),
					"wx_num", text(m, "weixin"), "qq_num", text(m, "qq"), "mobileno", text(m, "mobileno"));
			for (int i = 1; i <= 5; i++) {
				data.put("diamond_" + i, text(m, "diamond_" + i).equals("1") ? "1" : "0"); // "0": open, the app checks it
			}
			return StandInServer.ok(data);
		});
		s.routeUnsigned("DongTaiXin", r -> {
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			for (String[] t : TOPICS) {
				if ((t[5].equals("0") || t[5].equals(r.get("t_sex"))) && (r.get("t_photo").isEmpty() || t[4].equals(r.get("t_photo")))) {
					data.add(StandInServer.row("t_id", t[0], "t_name", t[1], "t_ad", t[2], "t_describe", t[3], "t_photo", t[4],
							"t_status", "1", "t_sex", t[5]));
				}
			}
			return StandInServer.ok(data);
		});
		s.route("Visitor", r -> page(s, r, "visitors", "member_no_to", "member_no_from", (v, row) -> {
			row.put("isread", v.get("isread"));
			row.put("v_num", v.get("v_num"));
		}));
		s.route("AllCancelVisitor", r -> {
			for (Map<String, Object> v : rows(s.table("visitors"), x -> x.get("member_no_to").equals(r.get("member_no")))) {
				v.put("isread", "0");
			}
			return StandInServer.ok("");
		});
		s.route("LoveMe", r -> page(s, r, "favorites", "member_no_to", "member_no_from", (f, row) -> {
			String me = r.get("member_no");
			row.put("content", "喜欢了你");
			row.put("sc_status", one(s.table("favorites"), x -> x.get("member_no_from").equals(me)
					&& x.get("member_no_to").equals(f.get("member_no_from"))) == null ? "0" : "1");
		}));
		s.route("MyLove", r -> page(s, r, "favorites", "member_no_from", "member_no_to", null));
		s.route("MyPraiseList", r -> page(s, r, "feed_praises", "member_no", "member_no_from", null));
		s.route("MyLook", r -> page(s, r, "visitors", "member_no_from", "member_no_to", (v, row) -> {
			row.put("brief_introduction", text(member(s, (String) v.get("member_no_to")), "brief_introduction"));
		}));
		s.route("/release", r -> {
			s.table("releases").add(StandInServer.row("Ver", r.getInt("Ver", 0), "Name", r.get("Name"), "Explain",
					r.text("Explain"), "IsForced", r.get("IsForced"), "Url", s.store(r.get("Name"), r.files.containsKey("file") ? r.files.get("file") : r.get("file").getBytes())));
			return StandInServer.ok("");
		});
		s.route("Upgrade", r -> {
			List<Map<String, Object>> releases = s.table("releases");
			return releases.isEmpty() ? Integer.valueOf(404) : StandInServer.json(releases.get(releases.size() - 1));
		});
	}

	private static Object feedList(StandInServer s, StandInServer.Request r) {
		String me = r.get("member_no");
		Map<String, Object> viewer = member(s, me);
		if (viewer == null) {
			return StandInServer.fail("帐号不存在");
		}
		if (r.get("search_up").equals("1")) {
			for (String k : new String[] { "marry_sex", "marry_birth_year_from", "marry_birth_year_to", "marry_area",
					"marry_education", "marry_height_from", "marry_height_to", "marry_stat_now", "marry_earning_from",
					"marry_earning_to" }) {
				viewer.put(k, r.text(k));
			}
			viewer.put("marry_friend_md", r.get("marry_purpose"));
		}
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		int from = r.getInt("marry_birth_year_from", thisYear), to = r.getInt("marry_birth_year_to", thisYear);
		long before = r.getInt("max_hot_time", 0) > 0 ? Long.parseLong(r.get("max_hot_time")) : Long.MAX_VALUE;
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		synchronized (s.table("feeds")) {
			for (Map<String, Object> f : s.table("feeds")) {
				Map<String, Object> m = member(s, (String) f.get("member_no"));
				if (m != null && !text(m, "member_no").equals(me) && id(f) < before && one(s.table("reports"),
						x -> x.get("reported_member_no").equals(me) && x.get("member_no").equals(f.get("member_no"))) == null
						&& (r.get("marry_sex").isEmpty() || text(m, "sex").equals(r.get("marry_sex")))
						&& (from >= thisYear || year(m) >= from) && (to >= thisYear || year(m) <= to)
						&& (r.text("marry_area").isEmpty() || text(m, "province_name").equals(r.text("marry_area")))
						&& within(m, "height", r.getInt("marry_height_from", 0), r.getInt("marry_height_to", 0))
						&& within(m, "earning", r.getInt("marry_earning_from", 0), r.getInt("marry_earning_to", 0))
						&& within(m, "education", r.getInt("marry_education", 0), 0)
						&& matches(m, "stat_now", r.get("marry_stat_now")) && matches(m, "marry_friend_md", r.get("marry_purpose"))) {
					found.add(f);
				}
			}
		}
		found.sort((a, b) -> Long.compare(id(b), id(a)));
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : found.subList(0, Math.min(BATCH, found.size()))) {
			Map<String, Object> m = member(s, (String) f.get("member_no"));
			Map<String, Object> row = card(m, "member_no", "login_name", "vip_level", "is_diamond_mess", "is_ordinary", "sex",
					"height", "province_name", "earning", "default_photo_full", "birth_year", "archives_title");
			String id = (String) f.get("feed_id");
			row.put("feed_id", id);
			row.put("px_feed_id", id);
			row.put("cur_praises", String.valueOf(count(s.table("feed_praises"), p -> p.get("feed_id").equals(id))));
			row.put("is_praise", one(s.table("feed_praises"), p -> p.get("feed_id").equals(id) && p.get("member_no_from").equals(me)) == null ? "0" : "1");
			row.put("t_type", f.get("t_type"));
			contacts(m, row);
			row.put("qq_no", seen(s, me, text(m, "member_no"), "qq") ? text(m, "qq") : "");
			row.put("msn", seen(s, me, text(m, "member_no"), "wx") ? text(m, "weixin") : "");
			List<?> pics = (List<?>) f.get("piclist");
			row.put("t_content", Collections.singletonList(StandInServer.row("mood", f.get("mood"), "type", pics.isEmpty() ? "0" : "1", "annex", "")));
			row.put("piclist", pics);
			row.put("taglist", tags(m));
			data.add(row);
		}
		Map<String, Object> reply = StandInServer.ok(data);
		Map<String, Object> state = (Map<String, Object>) reply.get("state");
		state.put("update", data.isEmpty() ? "0" : "1");
		state.put("update1", found.size() > BATCH ? "1" : "0");
		if (data.isEmpty()) {
			state.put("code", "0");
			state.put("msg", "没有更多动态");
		}
		return reply;
	}

	/** What filling a Visitor-like list does: rows of table whose mine field is the member, newest first, by noid. */
	private static Object page(StandInServer s, StandInServer.Request r, String table, String mine, String other,
			java.util.function.BiConsumer<Map<String, Object>, Map<String, Object>> more) {
		if (member(s, r.get("member_no")) == null) {
			return StandInServer.fail("帐号不存在");
		}
		long min = r.get("min_hot_time").isEmpty() ? 0 : Long.parseLong(r.get("min_hot_time"));
		long max = r.get("max_hot_time").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.get("max_hot_time"));
		synchronized (s.table(table)) {
			for (Map<String, Object> x : s.table(table)) {
				x.computeIfAbsent("noid", k -> s.nextId());
			}
		}
		List<Map<String, Object>> found = rows(s.table(table), x -> x.get(mine).equals(r.get("member_no"))
				&& Long.parseLong((String) x.get("noid")) > min && Long.parseLong((String) x.get("noid")) < max);
		found.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("noid")), Long.parseLong((String) a.get("noid"))));
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> x : found.subList(0, Math.min(PAGE, found.size()))) {
			Map<String, Object> m = member(s, (String) x.get(other));
			Map<String, Object> row = card(m, "member_no", "login_name", "province_name", "city_name", "birth_year",
					"default_photo_full", "height", "vip_level");
			row.put("noid", x.get("noid"));
			String at = text(x, x.containsKey("addTime") ? "addTime" : "addtime");
			row.put("addTime", at.matches("\\d+") ? time(at) : at);
			if (more != null) {
				more.accept(x, row);
			}
			data.add(row);
		}
		return data.isEmpty() ? StandInServer.reply("0", "没有更多了", "") : StandInServer.ok(data);
	}

	private static boolean seen(StandInServer s, String from, String to, String kind) {
		return one(s.table("contact_views"), v -> v.get("member_no").equals(from) && v.get("member_no_to").equals(to)
				&& v.get("kind").equals(kind)) != null;
	}

	/** The contact flags of a row: certified, WeChat or QQ shown to others. */
	private static void contacts(Map<String, Object> m, Map<String, Object> row) {
		row.put("is_real_certification", text(m, "is_real_c").equals("2") ? "1" : "0");
		row.put("wx_see_type", text(m, "weixin").isEmpty() ? "0" : "1");
		row.put("see_type", text(m, "qq").isEmpty() ? "0" : "1");
		row.put("q_status", text(m, "qq").isEmpty() ? "0" : "1");
	}

	/** The member's tags (member_tag, comma separated) as {tagname, tagzs}. */
	private static List<Map<String, Object>> tags(Map<String, Object> m) {
		List<Map<String, Object>> tags = new ArrayList<Map<String, Object>>();
		for (String t : text(m, "member_tag").split(",")) {
			if (!t.trim().isEmpty()) {
				tags.add(StandInServer.row("tagname", t.trim(), "tagzs", t.trim()));
			}
		}
		return tags;
	}

	private static int likes(StandInServer s, String me) {
		return count(s.table("favorites"), f -> f.get("member_no_from").equals(me));
	}

	private static Map<String, Object> card(Map<String, Object> m, String... fields) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String f : fields) {
			row.put(f, text(m, f));
		}
		return row;
	}

	private static boolean within(Map<String, Object> m, String field, int lo, int hi) {
		int v = (int) number(text(m, field));
		return (lo <= 0 || v >= lo) && (hi <= 0 || v <= hi);
	}

	private static boolean matches(Map<String, Object> m, String field, String wanted) {
		return wanted.isEmpty() || wanted.equals("0") || wanted.equals(text(m, field));
	}

	private static double distance(Map<String, Object> m, double lon, double lat) {
		double dx = (number(text(m, "GPS_1")) - lon) * Math.cos(Math.toRadians(lat)), dy = number(text(m, "GPS_2")) - lat;
		return dx * dx + dy * dy;
	}

	private static Map<String, Object> member(StandInServer s, String no) {
		return no == null ? null : AccountRoutes.find(s, "member_no", no);
	}

	private static List<Map<String, Object>> members(StandInServer s, Predicate<Map<String, Object>> p) {
		return rows(s.table("members"), p);
	}

	private static List<Map<String, Object>> rows(List<Map<String, Object>> table, Predicate<Map<String, Object>> p) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		synchronized (table) {
			for (Map<String, Object> x : table) {
				if (p.test(x)) {
					out.add(x);
				}
			}
		}
		return out;
	}

	private static Map<String, Object> one(List<Map<String, Object>> table, Predicate<Map<String, Object>> p) {
		List<Map<String, Object>> found = rows(table, p);
		return found.isEmpty() ? null : found.get(0);
	}

	private static int count(List<Map<String, Object>> table, Predicate<Map<String, Object>> p) {
		return rows(table, p).size();
	}

	private static long id(Map<String, Object> feed) {
		return Long.parseLong((String) feed.get("feed_id"));
	}

	private static int year(Map<String, Object> m) {
		return (int) number(text(m, "birth_year"));
	}

	private static String text(Map<String, Object> m, String field) {
		return m == null ? "" : AccountRoutes.text(m, field);
	}

	private static double number(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis());
	}

	/** A time in ms as the app reads it, yyyy-MM-dd HH:mm:ss. */
	private static String time(String ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms.isEmpty() ? 0 : Long.parseLong(ms)));
	}
}
