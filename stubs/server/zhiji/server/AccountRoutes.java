// Stand-in server side of the account jobs: members register (IsRegister, Register), complete their profile
// (Infomation), log in by password (Login, IsRegisterLogin), by a QQ or WeChat identity (ThirdPartyReg) or
// again with a stored member number (LoginAuto). Members are the rows of the table "members", keyed by the
// field names of the login reply; each also keeps its password, device and third-party identities.
package zhiji.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class AccountRoutes {
	private static final Random RANDOM = new Random();

	/** A new member's fields, in the login reply's names, with their values before the profile is filled. */
	private static final String[] PROFILE = { "member_no", "", "basicinfo_data", "0", "is_diamond_mess", "1",
			"need_diamon", "10", "mobileno", "", "login_name", "", "province_name", "", "city_name", "",
			"default_photo", "", "default_photo_full", "", "vip_level", "0", "sex", "", "birth_year", "",
			"birth_mon", "", "birth_day", "", "vocation", "", "height", "", "stat_now", "", "education", "",
			"earning", "", "GPS_1", "", "GPS_2", "", "weixin", "", "member_uploaded", "0000000",
			"member_QQ_verify", "0", "brief_introduction", "", "last_valid_time", "", "VerifyNumJsp", "0",
			"memberJsp", "0", "diamonds_num", "0", "is_real_c", "1", "is_wx_qq", "0", "dailog_num", "0",
			"mtype", "0", "show_dialog", "0", "frequency", "60", "marry_birth_year_from", "",
			"marry_birth_year_to", "", "marry_height_from", "0", "marry_height_to", "0", "marry_area", "",
			"marry_city", "", "marry_sex", "", "marry_education", "0", "marry_earning_from", "0",
			"marry_earning_to", "0", "marry_stat_now", "0", "marry_friend_md", "0" };

	/** What LoginAuto answers of the profile. */
	private static final String[] AUTO = { "VerifyNumJsp", "memberJsp", "default_photo", "default_photo_full",
			"diamonds_num", "vip_level", "is_diamond_mess", "need_diamon", "is_real_c", "dailog_num", "mtype",
			"show_dialog", "frequency" };

	private AccountRoutes() {
	}

	public static void install(final StandInServer s) {
		s.route("IsRegister", r -> {
			Map<String, Object> m = find(s, "mobileno", r.get("mobileno"));
			String password = m != null ? text(m, "password") : String.valueOf(100000 + RANDOM.nextInt(900000));
			Map<String, Object> reply = StandInServer.reply(m != null ? "1" : "2", "", "");
			state(reply).put("password", password);
			return reply;
		});
		s.route("Register", r -> {
			String mobile = r.get("mobileno");
			if (!mobile.matches("\\d{11}") || r.get("password").isEmpty()) {
				return StandInServer.fail("手机号或密码有误");
			}
			List<Map<String, Object>> members = s.table("members");
			Map<String, Object> m;
			synchronized (members) {
				if (find(s, "mobileno", mobile) != null) {
					return StandInServer.fail("该手机号已注册");
				}
				m = create(s);
				m.put("mobileno", mobile);
				m.put("password", r.get("password"));
			}
			m.put("is_diamond_mess", r.get("is_open_diamond").equals("1") ? "1" : "0");
			seen(m, r, "lon");
			return StandInServer.ok(StandInServer.row("member_no", m.get("member_no")));
		});
		s.route("Login", r -> passwordLogin(s, r, r.text("login_name")));
		s.route("IsRegisterLogin", r -> passwordLogin(s, r, r.text("login_name")));
		s.route("ThirdPartyReg", r -> {
			String key = r.get("account_type") + ":" + r.get("third_user_id");
			if (r.get("third_user_id").isEmpty()) {
				return StandInServer.fail("授权失败");
			}
			List<Map<String, Object>> members = s.table("members");
			Map<String, Object> m;
			synchronized (members) {
				m = find(s, "third_party", key);
				if (m == null) {
					m = create(s);
					m.put("third_party", key);
				}
			}
			seen(m, r, "lon");
			return StandInServer.ok(profile(m));
		});
		s.route("LoginAuto", r -> {
			Map<String, Object> m = find(s, "member_no", r.get("member_no"));
			if (m == null) {
				return StandInServer.fail("帐号不存在");
			}
			if (!r.get("device_num").equals(text(m, "device_num"))) {
				return Integer.valueOf(500);
			}
			seen(m, r, "lng");
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			for (String key : AUTO) {
				data.put(key, m.get(key));
			}
			return StandInServer.ok(data);
		});
		s.route("Infomation", r -> {
			Map<String, Object> m = find(s, "member_no", r.get("member_no"));
			if (m == null) {
				return StandInServer.fail("帐号不存在");
			}
			if (r.text("login_name").isEmpty() || !r.get("birth_year").matches("\\d{4}")) {
				return StandInServer.fail("资料不完整");
			}
			for (Map.Entry<String, String> p : r.params.entrySet()) {
				if (!p.getKey().equals("member_no") && !p.getKey().equals("mobileno")) {
					m.put(p.getKey(), r.text(p.getKey()));
				}
			}
			m.put("weixin", r.text("msn"));
			m.put("is_diamond_mess", r.get("is_open_diamond").equals("1") ? "1" : "0");
			m.put("basicinfo_data", "1");
			int born = Integer.parseInt(r.get("birth_year"));
			m.put("marry_sex", r.get("sex").equals("1") ? "2" : "1");
			m.put("marry_birth_year_from", String.valueOf(born - 5));
			m.put("marry_birth_year_to", String.valueOf(born + 5));
			m.put("marry_area", r.text("province_name"));
			m.put("marry_city", r.text("city_name"));
			Map<String, Object> data = StandInServer.row("verifyNumJsp", m.get("VerifyNumJsp"));
			for (String key : new String[] { "memberJsp", "diamonds_num", "marry_birth_year_from", "marry_birth_year_to",
					"marry_height_from", "marry_height_to", "marry_sex", "marry_education", "marry_earning_from",
					"marry_earning_to" }) {
				data.put(key, m.get(key));
			}
			return StandInServer.ok(data);
		});
	}

	// Login and IsRegisterLogin: the name is the mobile number a member registered with.
	private static Object passwordLogin(StandInServer s, StandInServer.Request r, String name) {
		Map<String, Object> m = name.isEmpty() ? null : find(s, "mobileno", name);
		if (m == null || !text(m, "password").equals(r.get("password"))) {
			return StandInServer.fail("用户名或密码错误");
		}
		seen(m, r, "lon");
		return StandInServer.ok(profile(m));
	}

	/** The login reply's data for a member. */
	static Map<String, Object> profile(Map<String, Object> m) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		for (int i = 0; i < PROFILE.length; i += 2) {
			data.put(PROFILE[i], m.get(PROFILE[i]));
		}
		data.put("fistapp_login", text(m, "mobileno").isEmpty() ? "1" : "0");
		return data;
	}

	private static Map<String, Object> create(StandInServer s) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < PROFILE.length; i += 2) {
			m.put(PROFILE[i], PROFILE[i + 1]);
		}
		m.put("member_no", s.nextId());
		m.put("password", "");
		s.table("members").add(m);
		return m;
	}

	// A login records the device and where it is.
	private static void seen(Map<String, Object> m, StandInServer.Request r, String lngName) {
		m.put("device_num", r.get("device_num"));
		if (!r.get(lngName).isEmpty() && !r.get("lat").isEmpty()) {
			m.put("GPS_1", r.get(lngName));
			m.put("GPS_2", r.get("lat"));
		}
		m.put("last_valid_time", String.valueOf(System.currentTimeMillis()));
	}

	/** The member whose field has this value (member numbers in any case), or null. */
	public static Map<String, Object> find(StandInServer s, String field, String value) {
		List<Map<String, Object>> members = s.table("members");
		synchronized (members) {
			for (Map<String, Object> m : members) {
				if (!value.isEmpty() && value.equalsIgnoreCase(text(m, field))) {
					return m;
				}
			}
		}
		return null;
	}

	static String text(Map<String, Object> m, String field) {
		Object v = m.get(field);
		return v == null ? "" : v.toString();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> state(Map<String, Object> reply) {
		return (Map<String, Object>) reply.get("state");
	}
}
