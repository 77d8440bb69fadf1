// Stand-in server side of the feed jobs: a member's posts (Dynamic, newest first, ten a page), praise
// (PraiseFeed), deleting one's own post (DeleteFeed), and posting through the addresses Issue names itself
// (hosts photo<N>.<domain>, reached through the proxy setting): /app/app_cretefolder.asp (answered, nothing to
// do), /zhiji-mobile-web/feedface/publishword (text) and /zhiji-mobile-web/publish (multipart, imgFile1..N).
// A picture is served at /feedpic/<id>_small_100.jpg (its pic_path), <id>_big.jpg and <id>.jpg.
// Table "feeds", one row per post, oldest first:
//   feed_id (rising numbers, as text), member_no (the author), addtime ("yyyy-MM-dd HH:mm:ss"),
//   t_type ("01" text, "02" with pictures), t_id (the topic, "" or "0" for none), mood (the text, decoded),
//   type ("0" text, "1" with pictures), piclist (a list of {pic_path, pic_id = the feed_id}),
//   cur_praises (Integer), and what the author's phone sent of its place and profile: GPS_1 (lng), GPS_2 (lat),
//   locat_cntry, locat_prov, locat_city, locat_cnty, sex, birth_year, height_new, earning_new, education, stat_now.
// Table "feed_praises": feed_id, member_no_from (who praised), member_no (the author), addtime.
// Table "feed_pictures": pic (the id in the address), feed_id, data (the bytes uploaded).
package zhiji.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FeedRoutes {
	private static final int PAGE = 10;
	private static final String[] SENT = { "GPS_1", "GPS_2", "locat_cntry", "locat_prov", "locat_city", "locat_cnty",
			"sex", "birth_year", "height_new", "earning_new", "education", "stat_now" };

	private FeedRoutes() {
	}

	public static void install(final StandInServer s) {
		final List<Map<String, Object>> feeds = s.table("feeds");
		final List<Map<String, Object>> praises = s.table("feed_praises");
		final List<Map<String, Object>> pictures = s.table("feed_pictures");

		s.route("Dynamic", r -> {
			Map<String, Object> author = AccountRoutes.find(s, "member_no", r.get("member_no"));
			if (author == null) {
				return StandInServer.fail("会员不存在");
			}
			long newer = r.getInt("min_hot_time", 0), older = r.getInt("max_hot_time", Integer.MAX_VALUE);
			List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
			synchronized (feeds) {
				for (int i = feeds.size() - 1; i >= 0 && page.size() < PAGE; i--) {
					Map<String, Object> f = feeds.get(i);
					long id = Long.parseLong(f.get("feed_id").toString());
					if (f.get("member_no").equals(author.get("member_no")) && id > newer && id < older) {
						page.add(StandInServer.row("feed_id", f.get("feed_id"),
								"is_praise", praise(praises, f.get("feed_id"), r.get("member_no_from")) != null ? "1" : "0",
								"cur_praises", String.valueOf(f.get("cur_praises")), "t_type", f.get("t_type"),
								"addtime", f.get("addtime"), "is_diamond_mess", AccountRoutes.text(author, "is_diamond_mess"),
								"is_ordinary", author.containsKey("is_ordinary") ? author.get("is_ordinary") : "0",
								"vip_level", AccountRoutes.text(author, "vip_level"),
								"t_content", List.of(StandInServer.row("mood", f.get("mood"), "type", f.get("type"), "annex", "")),
								"piclist", f.get("piclist")));
					}
				}
			}
			return page.isEmpty() ? StandInServer.reply("0", "没有更多动态了", "") : StandInServer.ok(page);
		});

		s.route("PraiseFeed", r -> {
			String from = r.get("member_no_from");
			Map<String, Object> f = feed(feeds, r.get("feed_id"));
			if (AccountRoutes.find(s, "member_no", from) == null || f == null) {
				return StandInServer.fail("该动态已不存在");
			}
			if (from.equals(f.get("member_no"))) {
				return StandInServer.fail("不能给自己点赞");
			}
			synchronized (praises) {
				if (praise(praises, f.get("feed_id"), from) != null) {
					return StandInServer.fail("你已经赞过了");
				}
				praises.add(StandInServer.row("feed_id", f.get("feed_id"), "member_no_from", from,
						"member_no", f.get("member_no"), "addtime", StandInServer.now()));
				f.put("cur_praises", (Integer) f.get("cur_praises") + 1);
			}
			return StandInServer.ok("");
		});

		s.route("DeleteFeed", r -> {
			Map<String, Object> f = feed(feeds, r.get("feed_id"));
			if (f == null || !f.get("member_no").equals(r.get("member_no"))) {
				return StandInServer.fail(f == null ? "该动态已不存在" : "只能删除自己的动态");
			}
			feeds.remove(f);
			praises.removeIf(p -> p.get("feed_id").equals(f.get("feed_id")));
			pictures.removeIf(p -> p.get("feed_id").equals(f.get("feed_id")));
			return StandInServer.ok("");
		});

		s.route("/app/app_cretefolder.asp", r -> StandInServer.ok(""));
		s.route("/zhiji-mobile-web/feedface/publishword", r -> publish(s, r));
		s.route("/zhiji-mobile-web/publish", r -> publish(s, r));
		s.route("/feedpic/", r -> {
			String pic = r.path.substring("/feedpic/".length()).replaceAll("(_small_100|_big)?\\.jpg$", "");
			synchronized (pictures) {
				for (Map<String, Object> p : pictures) {
					if (p.get("pic").equals(pic)) {
						return p.get("data");
					}
				}
			}
			return null;
		});
	}

	// publishword and publish: a post of the member's text and the pictures uploaded with it.
	private static Object publish(StandInServer s, StandInServer.Request r) {
		String text = r.text("txtcontent").trim();
		if (AccountRoutes.find(s, "member_no", r.get("member_no")) == null) {
			return StandInServer.fail("会员不存在");
		}
		if (text.isEmpty() && r.files.isEmpty()) {
			return StandInServer.fail("内容不能为空");
		}
		String feedId = s.nextId();
		List<Map<String, Object>> piclist = new ArrayList<Map<String, Object>>();
		for (byte[] data : r.files.values()) {
			String pic = s.nextId();
			s.table("feed_pictures").add(StandInServer.row("pic", pic, "feed_id", feedId, "data", data));
			piclist.add(StandInServer.row("pic_path", System.getenv("ZHIJI_SERVER") + "/feedpic/" + pic + "_small_100.jpg",
					"pic_id", feedId));
		}
		Map<String, Object> f = StandInServer.row("feed_id", feedId, "member_no", r.get("member_no"), "addtime", StandInServer.now(),
				"t_type", r.get("t_type"), "t_id", r.get("t_id"), "mood", text, "type", piclist.isEmpty() ? "0" : "1",
				"piclist", piclist, "cur_praises", 0);
		for (String k : SENT) {
			f.put(k, r.text(k));
		}
		s.table("feeds").add(f);
		return StandInServer.ok(StandInServer.row("feed_id", feedId));
	}

	private static Map<String, Object> feed(List<Map<String, Object>> feeds, String feedId) {
		synchronized (feeds) {
			for (Map<String, Object> f : feeds) {
				if (f.get("feed_id").equals(feedId)) {
					return f;
				}
			}
		}
		return null;
	}

	private static Map<String, Object> praise(List<Map<String, Object>> praises, Object feedId, String from) {
		synchronized (praises) {
			for (Map<String, Object> p : praises) {
				if (p.get("feed_id").equals(feedId) && p.get("member_no_from").equals(from)) {
					return p;
				}
			}
		}
		return null;
	}

}
