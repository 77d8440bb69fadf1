// Stand-in server side of the main screen's pages: the recommended feed (FeedList, PraiseFeed, Wx, Qq), Nearby,
// the Meet cards (MeetCountList, MeetIsLove), My page (DynamicAndFavorite), the member lists (Visitor,
// CancelVisitor, AllCancelVisitor, LoveMe, MyLove, MyPraiseList, MyLook), the topics to post under (DongTaiXin),
// the diamond-letter and leave-word counters (ReplayDiamondLetter, StatisticsLeaveWord) and the update check
// (Upgrade; "/release" publishes a build). Endpoints of other parts are kept here only as far as these pages
// need them: a text post (Issue's "/zhiji-mobile-web/feedface/publishword"), a profile view (Archives, which
// records the visit and tells the host through the IM) and a report from a feed row (Report; FeedList then leaves
// out the reported member's posts for the one who reported).
//
// Tables, one map per row (the shared ones in the shape the other parts' routes give them):
// - "feeds" (members' posts): feed_id (text of a rising number, also the paging key px_feed_id), member_no
//   (author), addtime ("yyyy-MM-dd HH:mm:ss"), t_type ("01" text, "02" pictures), t_id (topic), mood (the text),
//   type ("0" text, "1" pictures), piclist (list of {pic_path}), cur_praises (Integer).
// - "feed_praises": feed_id, member_no_from, member_no (author), addtime; the lists give each a noid when first
//   listed. "visitors": noid, member_no_from, member_no_to (host), addTime (ms), isread ("1" new, as Visitor
//   shows it), v_num. "favorites": noid, member_no_from, member_no_to, addTime (ms). "contact_views": noid,
//   member_no (who unlocked), member_no_to, kind ("wx"/"qq"). "reports": the Report fields.
// - "meet_rated": member_no_from, member_no, s_type. "diamond_replies", "leave_words": the counted requests.
//   "releases": Ver, Url, Name, Explain, IsForced.
// Topics are the server's own list (no job creates one). Member rows are read for qq, weixin, xb (coins),
// diamonds_num, vip_level, is_real_c.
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
	/** What a WeChat id (diamonds) and a QQ number (coins) cost a member who has not paid for membership. */
	static final int WX_DIAMONDS = 15, QQ_COINS = 40;

	/** t_id, t_name, t_ad, t_describe, t_photo ("1" pictures), t_sex ("0" both). */
	private static final String[][] TOPICS = { { "1", "#心情#", "写心情", "说说你此刻的心情", "0", "0" },
			{ "2", "#晒照片#", "晒照片", "上传你的生活照", "1", "0" }, { "3", "#求约会#", "求约会", "说说你想怎样约会", "0", "1" },
			{ "4", "#女神范#", "女神范", "晒出你的美", "1", "2" } };

	private MainTabRoutes() {
	}

	public static void install(final StandInServer s) {
		s.route("/zhiji-mobile-web/feedface/publishword", r -> {
			if (member(s, r.get("member_no")) == null || r.text("txtcontent").trim().isEmpty()) {
				return StandInServer.fail("发布失败");
			}
			s.table("feeds").add(StandInServer.row("feed_id", s.nextId(), "member_no", r.get("member_no"), "addtime",
					time(now()), "t_type", "01", "t_id", r.get("t_id"), "mood", r.text("txtcontent"), "type", "0", "piclist",
					new ArrayList<Object>(), "cur_praises", 0));
			return StandInServer.ok("");
		});
		s.route("Archives", r -> {
			Map<String, Object> m = member(s, r.get("member_no"));
			if (m == null) {
				return StandInServer.reply("-1", "该会员不存在", "");
			}
			if (!r.get("member_no_from").isEmpty() && !r.get("member_no_from").equalsIgnoreCase(r.get("member_no"))) {
				visit(s, r.get("member_no"), r.get("member_no_from"));
			}
			return StandInServer.ok(AccountRoutes.profile(m));
		});
		s.route("Report", r -> {
			if (member(s, r.get("member_no")) == null || member(s, r.get("reported_member_no")) == null) {
				return StandInServer.fail("该会员不存在");
			}
			s.table("reports").add(new LinkedHashMap<String, Object>(r.params));
			return StandInServer.reply("1", "举报成功", "");
		});
		s.route("FeedList", r -> feedList(s, r));
		s.route("PraiseFeed", r -> {
			Map<String, Object> feed = one(s.table("feeds"), f -> f.get("feed_id").equals(r.get("feed_id")));
			if (feed == null || member(s, r.get("member_no_from")) == null) {
				return StandInServer.fail("该动态不存在");
			}
			List<Map<String, Object>> praises = s.table("feed_praises");
			synchronized (praises) {
				if (one(praises, p -> p.get("feed_id").equals(r.get("feed_id"))
						&& p.get("member_no_from").equals(r.get("member_no_from"))) != null) {
					return StandInServer.fail("你已赞过");
				}
				praises.add(StandInServer.row("feed_id", feed.get("feed_id"), "member_no_from", r.get("member_no_from"),
						"member_no", feed.get("member_no"), "addtime", time(now())));
				feed.put("cur_praises", (Integer) feed.get("cur_praises") + 1);
			}
			return StandInServer.ok("");
		});
		s.route("Wx", r -> {
			Map<String, Object> to = member(s, r.get("member_no_to"));
			if (to == null || text(to, "weixin").isEmpty()) {
				return StandInServer.fail("对方未公开微信");
			}
			if (!pay(s, r.get("member_no_from"), r.get("member_no_to"), "wx", "diamonds_num", WX_DIAMONDS,
					!r.get("is_vip_free").equals("1"))) {
				return StandInServer.reply("2", "钻石不足", "");
			}
			Map<String, Object> reply = StandInServer.reply("1", "，已复制", "");
			((Map<String, Object>) reply.get("state")).put("msn", text(to, "weixin"));
			return reply;
		});
		s.route("Qq", r -> {
			Map<String, Object> to = member(s, r.get("member_no_to"));
			if (to == null || text(to, "qq").isEmpty()) {
				return StandInServer.fail("对方未公开QQ");
			}
			if (!seen(s, r.get("member_no"), r.get("member_no_to"), "qq") && !paid(member(s, r.get("member_no")))) {
				return StandInServer.reply("2", "开通会员后才能查看QQ", "");
			}
			if (!pay(s, r.get("member_no"), r.get("member_no_to"), "qq", "xb", QQ_COINS, true)) {
				return StandInServer.reply("5", "心币不足", "");
			}
			Map<String, Object> view = one(s.table("contact_views"), v -> v.get("member_no").equals(r.get("member_no"))
					&& v.get("member_no_to").equals(r.get("member_no_to")) && v.get("kind").equals("qq"));
			return StandInServer.ok(StandInServer.row("qq_no", text(to, "qq"), "noid", view.get("noid")));
		});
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
			int feeds = count(s.table("feeds"), f -> f.get("member_no").equals(me));
			Map<String, Object> data = StandInServer.row("total_feeds", String.valueOf(feeds), "welove_count",
					String.valueOf(likes(s, me)), "is_real_c", text(m, "is_real_c"), "diamondstr", text(m, "diamonds_num"),
					"mlcount", String.valueOf(count(s.table("feed_praises"), p -> p.get("member_no").equals(me))
							+ count(s.table("favorites"), f -> f.get("member_no_to").equals(me))),
					"wx_num", text(m, "weixin"), "qq_num", text(m, "qq"), "mobileno", text(m, "mobileno"),
					"diamond_1", text(m, "default_photo_full").isEmpty() ? "0" : "1",
					"diamond_2", text(m, "member_uploaded").startsWith("1") ? "1" : "0", "diamond_3", feeds >= 3 ? "1" : "0",
					"diamond_4", likes(s, me) >= 5 ? "1" : "0", "diamond_5", text(m, "is_real_c").equals("2") ? "1" : "0");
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
		s.route("CancelVisitor", r -> {
			Map<String, Object> v = one(s.table("visitors"), x -> x.get("noid").equals(r.get("noid")) && x.get("member_no_to").equals(r.get("member_no")));
			if (v == null) {
				return StandInServer.fail("记录不存在");
			}
			v.put("isread", "0");
			return StandInServer.ok("");
		});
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
		s.route("ReplayDiamondLetter", r -> {
			if (member(s, r.get("member_no")) == null || member(s, r.get("member_no_to")) == null) {
				return StandInServer.fail("该会员不存在");
			}
			s.table("diamond_replies").add(StandInServer.row("member_no", r.get("member_no"), "member_no_to",
					r.get("member_no_to"), "replytime", r.get("replytime")));
			return StandInServer.ok("");
		});
		s.route("StatisticsLeaveWord", r -> {
			s.table("leave_words").add(new LinkedHashMap<String, Object>(r.params));
			return StandInServer.ok("");
		});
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

	/**
	 * Records that visitor opened host's profile: one row per pair, moved to the top with its count raised; the
	 * official account tells the host through the IM ("zjlf", as ImRoutes stores a sent message).
	 */
	static void visit(StandInServer s, String host, String visitor) {
		List<Map<String, Object>> im = s.table("im_messages");
		String content = StandInServer.json(StandInServer.row("mtype", "zjlf", "member_no", visitor, "default_photo",
				text(member(s, visitor), "default_photo_full")));
		synchronized (im) {
			im.add(StandInServer.row("seq", Long.valueOf(s.nextId()), "msg_id", Long.valueOf(s.nextId()), "from", "zj0000001",
					"to", host.toLowerCase(), "subtype", 66, "content", content, "summary", "有人看过你", "time",
					System.currentTimeMillis(), "play_time", 0, "lat", 0.0, "lng", 0.0, "app_key", "", "read", false,
					"delivered", false, "hidden_from", false, "hidden_to", false));
			im.notifyAll();
		}
		List<Map<String, Object>> visits = s.table("visitors");
		synchronized (visits) {
			Map<String, Object> v = one(visits, x -> x.get("member_no_to").equals(host) && x.get("member_no_from").equals(visitor));
			int n = v == null ? 0 : (Integer) v.get("v_num");
			visits.remove(v);
			visits.add(StandInServer.row("noid", s.nextId(), "member_no_from", visitor, "member_no_to", host, "addTime", now(),
					"isread", "1", "v_num", n + 1));
		}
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

	/** Charges a member (one who has not paid for membership, unless always) once per contact; false when short. */
	private static boolean pay(StandInServer s, String from, String to, String kind, String balance, int price, boolean always) {
		Map<String, Object> m = member(s, from);
		if (m == null) {
			return false;
		}
		synchronized (m) {
			if (!seen(s, from, to, kind)) {
				if (always || !paid(m)) {
					int have = number(text(m, balance)) > 0 ? (int) number(text(m, balance)) : 0;
					if (have < price) {
						return false;
					}
					m.put(balance, String.valueOf(have - price));
				}
				s.table("contact_views").add(StandInServer.row("noid", s.nextId(), "member_no", from, "member_no_to", to, "kind", kind));
			}
		}
		return true;
	}

	/** Whether a member has paid for membership. */
	private static boolean paid(Map<String, Object> m) {
		return !text(m, "vip_level").equals("0") && !text(m, "vip_level").isEmpty();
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
