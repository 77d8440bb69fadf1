// Stand-in server side of the date jobs (EnjoyDetail): a date with its first page of participants (EnjoySignUpList;
// with cmfrom=1 the date itself), further pages (RewardJoinList), signing up (SignUpUrl), the poster's
// confirmation texts (RequestUrl) and choosing the winner (WinnerUrl), who gets the date's diamonds.
// Table "dates", one row per date: sy_id (rising numbers, as text), member_no (the poster), sy_type ("1" the poster
// wants sy_diamonds from the one chosen, "2" gives them), sy_content, sy_class, sy_diamonds, fy_sex ("1", "2",
// else anyone), sy_num_max, addtime, end_time ("yyyy-MM-dd HH:mm:ss"), piclist (a list of {pic_path}),
// winner (the sef_id chosen, "" until then). Table "date_entries": sef_id (rising), sy_id, member_no_entry, addtime.
// Participants come newest first, ten a page.
package zhiji.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DateRoutes {
	private static final int PAGE = 10;

	private DateRoutes() {
	}

	public static void install(final StandInServer s) {
		final List<Map<String, Object>> dates = s.table("dates");
		final List<Map<String, Object>> entries = s.table("date_entries");

		s.route("EnjoySignUpList", r -> {
			Map<String, Object> d = find(dates, "sy_id", r.get("sy_id"));
			if (d == null) {
				return StandInServer.fail("该约会已不存在");
			}
			List<Map<String, Object>> page = page(s, d, Long.MAX_VALUE);
			if (r.get("cmfrom").equals("1")) {
				Map<String, Object> poster = AccountRoutes.find(s, "member_no", text(d, "member_no"));
				Map<String, Object> row = StandInServer.row("sy_id", d.get("sy_id"), "sy_px_id", d.get("sy_id"));
				for (String k : new String[] { "sy_num_max", "sy_diamonds", "sy_content", "sy_class", "sy_type", "fy_sex",
						"addtime", "end_time", "member_no" }) {
					row.put(k, text(d, k));
				}
				row.put("sy_sign_num", String.valueOf(joined(entries, d).size()));
				row.put("sy_status", text(d, "winner").isEmpty() && !expired(d) ? "0" : "1");
				row.put("is_join", entry(entries, d, r.get("member_no")) != null ? "1" : "0");
				row.putAll(member(poster, "login_name", "sex", "is_diamond_mess", "birth_year", "height", "earning",
						"province_name", "vip_level"));
				row.put("large_photo_info", AccountRoutes.text(poster, "default_photo_full"));
				List<?> pics = (List<?>) d.get("piclist");
				row.put("piclist", pics == null || pics.isEmpty() ? "" : StandInServer.json(pics));
				row.put("winner", StandInServer.json(winner(s, entries, d)));
				row.put("joinStr", StandInServer.json(page));
				row.put("taglist", new ArrayList<Object>());
				return StandInServer.ok(row);
			}
			return StandInServer.ok(StandInServer.row("joinStr", StandInServer.json(page), "winner", winner(s, entries, d)));
		});

		s.route("RewardJoinList", r -> {
			Map<String, Object> d = find(dates, "sy_id", r.get("sy_id"));
			List<Map<String, Object>> page = d == null ? null : page(s, d, r.getInt("max_hot_time", 0));
			return page == null || page.isEmpty() ? StandInServer.fail("没有更多") : StandInServer.ok(page);
		});

		s.route("SignUpUrl", r -> {
			Map<String, Object> m = AccountRoutes.find(s, "member_no", r.get("member_no"));
			Map<String, Object> d = find(dates, "sy_id", r.get("sy_id"));
			if (m == null || d == null) {
				return StandInServer.fail("该约会已不存在");
			}
			String fySex = text(d, "fy_sex");
			synchronized (entries) {
				if (text(d, "member_no").equals(m.get("member_no"))) {
					return StandInServer.fail("不能报名自己发布的约会");
				}
				if (!text(d, "winner").isEmpty() || expired(d)) {
					return StandInServer.fail("该约会已结束");
				}
				if (entry(entries, d, text(m, "member_no")) != null) {
					return StandInServer.fail("你已报名过该约会");
				}
				if (joined(entries, d).size() >= Integer.parseInt(text(d, "sy_num_max"))) {
					return StandInServer.fail("报名人数已满");
				}
				if ((fySex.equals("1") || fySex.equals("2")) && !fySex.equals(text(m, "sex"))) {
					return StandInServer.fail(fySex.equals("1") ? "该约会限男生报名" : "该约会限女生报名");
				}
				if (!text(m, "mobile_bound").equals("1")) {
					return StandInServer.reply("-1", "请先验证手机号再报名约会", "");
				}
				if (text(m, "default_photo").isEmpty()) {
					return StandInServer.reply("-2", "头像须审核通过才能报名约会", "");
				}
				if (text(d, "sy_type").equals("1") && diamonds(m) < Integer.parseInt(text(d, "sy_diamonds"))) {
					return StandInServer.reply("2", "你的钻石不足" + text(d, "sy_diamonds") + "颗，请先充值", "");
				}
				entries.add(StandInServer.row("sef_id", s.nextId(), "sy_id", d.get("sy_id"),
						"member_no_entry", m.get("member_no"), "addtime", StandInServer.now()));
			}
			return StandInServer.reply("1", "报名成功，请等待对方选择", "");
		});

		s.route("RequestUrl", r -> {
			String type = r.get("stype");
			if (!type.equals("1") && !type.equals("2")) {
				return StandInServer.fail("类型有误");
			}
			return StandInServer.ok(List.of(type.equals("1")
					? StandInServer.row("trip1", "选择##赴约", "trip2", "对方将付给你##颗钻石", "trip3", "选定后不可更改",
							"trip4", "其他报名者将收到落选通知")
					: StandInServer.row("trip1", "选择##赴约", "trip2", "你将送出##颗钻石", "trip3", "", "trip4", "")));
		});

		s.route("WinnerUrl", r -> {
			Map<String, Object> d = find(dates, "sy_id", r.get("sy_id"));
			if (d == null || !text(d, "member_no").equals(r.get("member_no"))) {
				return StandInServer.fail("只有发布者可以选择");
			}
			synchronized (entries) {
				Map<String, Object> e = find(joined(entries, d), "sef_id", r.get("sef_id"));
				if (e == null || !text(e, "member_no_entry").equals(r.get("member_no_entr"))) {
					return StandInServer.fail("该会员未报名");
				}
				if (!text(d, "winner").isEmpty() || expired(d)) {
					return StandInServer.fail("该约会已结束");
				}
				Map<String, Object> poster = AccountRoutes.find(s, "member_no", text(d, "member_no"));
				Map<String, Object> chosen = AccountRoutes.find(s, "member_no", text(e, "member_no_entry"));
				int value = Integer.parseInt(text(d, "sy_diamonds"));
				boolean wanted = text(d, "sy_type").equals("1");
				if (wanted && diamonds(chosen) < value) {
					return StandInServer.fail("对方钻石不足，请选择其他人");
				}
				chosen.put("diamonds_num", String.valueOf(diamonds(chosen) + (wanted ? -value : value)));
				if (wanted) {
					poster.put("diamonds_num", String.valueOf(diamonds(poster) + value));
				}
				d.put("winner", e.get("sef_id"));
			}
			return StandInServer.ok("");
		});
	}

	// Up to ten participants of a date with a sef_id below the cursor, newest first, as the app reads them.
	private static List<Map<String, Object>> page(StandInServer s, Map<String, Object> d, long below) {
		List<Map<String, Object>> all = joined(s.table("date_entries"), d), page = new ArrayList<Map<String, Object>>();
		for (int i = all.size() - 1; i >= 0 && page.size() < PAGE; i--) {
			Map<String, Object> e = all.get(i);
			if (Long.parseLong(text(e, "sef_id")) < below) {
				Map<String, Object> m = AccountRoutes.find(s, "member_no", text(e, "member_no_entry"));
				Map<String, Object> row = StandInServer.row("sef_id", e.get("sef_id"),
						"sy_ef_status", e.get("sef_id").equals(d.get("winner")) ? "1" : "0",
						"member_no_entry", e.get("member_no_entry"));
				row.putAll(member(m, "login_name", "vip_level", "sex", "is_diamond_mess"));
				row.put("large_photo_info", AccountRoutes.text(m, "default_photo_full"));
				row.put("taglist", new ArrayList<Object>());
				page.add(row);
			}
		}
		return page;
	}

	// The winner as the app reads it: {} until one is chosen.
	private static Map<String, Object> winner(StandInServer s, List<Map<String, Object>> entries, Map<String, Object> d) {
		Map<String, Object> e = find(joined(entries, d), "sef_id", text(d, "winner"));
		if (e == null) {
			return StandInServer.row();
		}
		Map<String, Object> m = AccountRoutes.find(s, "member_no", text(e, "member_no_entry"));
		return StandInServer.row("member_no_entry", e.get("member_no_entry"), "login_name", AccountRoutes.text(m, "login_name"),
				"large_photo_info", AccountRoutes.text(m, "default_photo_full"));
	}

	private static List<Map<String, Object>> joined(List<Map<String, Object>> entries, Map<String, Object> d) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		synchronized (entries) {
			for (Map<String, Object> e : entries) {
				if (e.get("sy_id").equals(d.get("sy_id"))) {
					list.add(e);
				}
			}
		}
		return list;
	}

	private static Map<String, Object> entry(List<Map<String, Object>> entries, Map<String, Object> d, String memberNo) {
		return find(joined(entries, d), "member_no_entry", memberNo);
	}

	private static Map<String, Object> find(List<Map<String, Object>> rows, String field, String value) {
		synchronized (rows) {
			for (Map<String, Object> row : rows) {
				if (!value.isEmpty() && value.equals(text(row, field))) {
					return row;
				}
			}
		}
		return null;
	}

	private static Map<String, Object> member(Map<String, Object> m, String... fields) {
		Map<String, Object> row = StandInServer.row();
		for (String f : fields) {
			row.put(f, m == null ? "" : AccountRoutes.text(m, f));
		}
		return row;
	}

	private static int diamonds(Map<String, Object> m) {
		String n = AccountRoutes.text(m, "diamonds_num");
		return n.isEmpty() ? 0 : Integer.parseInt(n);
	}

	private static boolean expired(Map<String, Object> d) {
		return text(d, "end_time").compareTo(StandInServer.now()) <= 0;
	}

	private static String text(Map<String, Object> row, String field) {
		Object v = row.get(field);
		return v == null ? "" : v.toString();
	}

}
