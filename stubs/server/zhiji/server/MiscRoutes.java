// Stand-in server side of certification, the QQ and WeChat lists, reports and the count of letters left. Certification
// lives on the member's row: is_real_c "1" none, "3" under review (RenZheng stores the QQ as cert_qq with
// qq_see), "2" certified (the service's staff sets it, with cert_wx and wx_see for WeChat, outside the app).
// The service's staff are SERVICE (WeChat and QQ by the member's sex). The lists are built from the table
// "contact_views", where the Qq and Wx endpoints record each member whose QQ ("qq") or WeChat id ("wx") a member
// unlocked (recordView records one the same way); newest first, PAGE a page; deleting a QQ row means paying again
// to see it. Reports go to the table "reports"; StatisticsLeaveWord counts letters in "leave_words" (diamond
// letters themselves are ChatRoutes').
package zhiji.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class MiscRoutes {
	public static final int PAGE = 10;
	/** The service's staff: sex, WeChat id, QQ. */
	private static final String[][] SERVICE = { { "1", "zhijikf_nan", "800001" }, { "2", "zhijikf_nv", "800002" } };

	private MiscRoutes() {
	}

	public static void install(final StandInServer s) {
		s.route("ZhenHuiYuan", r -> {
			Map<String, Object> m = AccountRoutes.find(s, "member_no", r.get("member_no"));
			String real = m == null ? "" : AccountRoutes.text(m, "is_real_c");
			if (!real.equals("2")) {
				return StandInServer.reply(real.equals("3") ? "2" : "0", "", "");
			}
			Map<String, Object> reply = StandInServer.ok("");
			@SuppressWarnings("unchecked")
			Map<String, Object> state = (Map<String, Object>) reply.get("state");
			status(state, m, "mobileno", "telstatus", "mobileno");
			status(state, m, "cert_qq", "qqstatus", "qq_num");
			status(state, m, "cert_wx", "wxstatus", "wx_num");
			state.put("qq_see", AccountRoutes.text(m, "qq_see"));
			state.put("wx_see", AccountRoutes.text(m, "wx_see"));
			return reply;
		});
		s.route("KeFuQqWx", r -> {
			String[] kf = service(AccountRoutes.find(s, "member_no", r.get("member_no")));
			return kf == null ? StandInServer.fail("帐号不存在") : StandInServer.ok(StandInServer.row("weixin", kf[1], "qq", kf[2]));
		});
		s.route("RenZheng", r -> {
			Map<String, Object> m = AccountRoutes.find(s, "member_no", r.get("member_no"));
			boolean qq = r.get("s_type").equals("1");
			String number = qq ? r.get("lx_num").trim() : r.get("wx_num").trim();
			if (m == null || number.isEmpty()) {
				return StandInServer.fail("提交失败");
			}
			if (AccountRoutes.text(m, "is_real_c").equals("2")) {
				return StandInServer.fail("您已通过认证");
			}
			m.put(qq ? "cert_qq" : "cert_wx", number);
			m.put(qq ? "qq_see" : "wx_see", qq ? r.get("qq_see_type") : r.get("wx_see_type"));
			m.put("is_real_c", "3");
			return StandInServer.ok("");
		});
		s.route("QqList", r -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> v : page(s, "qq", r.get("member_no"), r)) {
				Map<String, Object> to = AccountRoutes.find(s, "member_no", (String) v.get("member_no_to"));
				out.add(StandInServer.row("noid", v.get("noid"), "member_no", v.get("member_no_to"), "login_name",
						to.get("login_name"), "sex", to.get("sex"), "default_photo_full", to.get("default_photo_full"), "qq_no",
						AccountRoutes.text(to, "qq"), "wx", AccountRoutes.text(to, "weixin"), "new_date", time(v)));
			}
			return out.isEmpty() ? StandInServer.fail("没有更多了") : StandInServer.ok(out);
		});
		s.route("DeleteQqList", r -> {
			List<Map<String, Object>> views = s.table("contact_views");
			synchronized (views) {
				return views.removeIf(v -> v.get("kind").equals("qq") && v.get("member_no").equals(r.get("member_no_from"))
						&& v.get("member_no_to").equals(r.get("member_no_to")) && v.get("noid").equals(r.get("noid")))
								? StandInServer.ok("") : StandInServer.fail("记录不存在");
			}
		});
		s.route("WxList", r -> {
			String[] kf = service(AccountRoutes.find(s, "member_no", r.get("member_no_from")));
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> v : page(s, "wx", r.get("member_no_from"), r)) {
				Map<String, Object> to = AccountRoutes.find(s, "member_no", (String) v.get("member_no_to"));
				out.add(StandInServer.row("id", v.get("noid"), "member_no_to", v.get("member_no_to"), "login_name",
						to.get("login_name"), "default_photo_full", to.get("default_photo_full"), "new_date", time(v)));
			}
			if (kf == null || out.isEmpty()) {
				return StandInServer.fail("没有更多了");
			}
			Map<String, Object> reply = StandInServer.ok(out);
			@SuppressWarnings("unchecked")
			Map<String, Object> state = (Map<String, Object>) reply.get("state");
			state.put("zhijikf", kf[1]);
			return reply;
		});
		s.route("Report", r -> {
			String reported = r.get("member_no"), by = r.get("reported_member_no");
			if (AccountRoutes.find(s, "member_no", reported) == null || AccountRoutes.find(s, "member_no", by) == null
					|| reported.equalsIgnoreCase(by)) {
				return StandInServer.fail("举报失败");
			}
			Map<String, Object> report = StandInServer.row("member_no", reported, "reported_member_no", by, "feed_id",
					r.get("feed_id"), "reported_type", r.get("reported_type"), "reported_status", r.get("reported_status"));
			List<Map<String, Object>> reports = s.table("reports");
			synchronized (reports) {
				if (reports.contains(report)) {
					return StandInServer.fail("您已经举报过了");
				}
				reports.add(report);
			}
			return StandInServer.reply("1", "举报成功，我们会尽快处理", "");
		});
		s.route("StatisticsLeaveWord", r -> {
			s.table("leave_words").add(StandInServer.row("member_no_from", r.get("member_no_from"), "member_no_to",
					r.get("member_no_to"), "mess_type", r.get("mess_type"), "from_url", r.get("from_url")));
			return StandInServer.ok("");
		});
	}

	/** Records that member from unlocked the QQ ("qq") or WeChat id ("wx") of member to, as Qq and Wx do; its noid. */
	public static String recordView(StandInServer s, String from, String to, String kind) {
		String noid = s.nextId();
		s.table("contact_views").add(StandInServer.row("noid", noid, "member_no", from, "member_no_to", to, "kind", kind,
				"add_time", System.currentTimeMillis()));
		return noid;
	}

	/** A member's unlocks of a kind, newest first: all newer than min_hot_time, else a page older than max_hot_time. */
	private static List<Map<String, Object>> page(StandInServer s, String kind, String member, StandInServer.Request r) {
		long min = Long.parseLong(r.get("min_hot_time").isEmpty() ? "0" : r.get("min_hot_time"));
		long max = Long.parseLong(r.get("max_hot_time").isEmpty() ? String.valueOf(Long.MAX_VALUE) : r.get("max_hot_time"));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> rows = s.table("contact_views");
		synchronized (rows) {
			for (int i = rows.size() - 1; i >= 0 && (min > 0 || out.size() < PAGE); i--) {
				Map<String, Object> v = rows.get(i);
				long id = Long.parseLong(String.valueOf(v.get("noid")));
				if (v.get("kind").equals(kind) && v.get("member_no").equals(member) && id > min && id < max) {
					out.add(v);
				}
			}
		}
		return out;
	}

	private static String time(Map<String, Object> view) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((Long) view.get("add_time")));
	}

	// A certified contact: its status "1" and the number when the member has one, else status "0".
	private static void status(Map<String, Object> state, Map<String, Object> m, String field, String status, String name) {
		String value = AccountRoutes.text(m, field);
		state.put(status, value.isEmpty() ? "0" : "1");
		if (!value.isEmpty()) {
			state.put(name, value);
		}
	}

	private static String[] service(Map<String, Object> m) {
		if (m == null) {
			return null;
		}
		return AccountRoutes.text(m, "sex").equals("2") ? SERVICE[1] : SERVICE[0];
	}
}
