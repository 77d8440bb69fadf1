// Stand-in server side of the account jobs: members register (IsRegister, Register), complete their profile
// (Infomation), log in by password (Login, IsRegisterLogin), by a QQ or WeChat identity (ThirdPartyReg) or
// again with a stored member number (LoginAuto); reset a forgotten password (FpwInfo, FpwCode, ComparaCode,
// AmendPwd), bind another mobile number (ChangeMobileNo, ChangeMobileCode, SendChangeMobileCode, ChangeMobile),
// confirm their number (ApproveMobileCode, VerifyMobile), get their IM account (ServiceTaoBao), upload a head
// image (PhotoService, at the photo hosts' path) and ask for the last member they met (MeetLastMemberNo).
// Members are the rows of the table "members", keyed by the field names of the login reply; each also keeps
// its password, device (the one it last logged in on; emptied when the password changes), third-party
// identities, mobile_bound ("1" once its number was confirmed by an SMS code; until then a login sends it to
// bind one: fistapp_login "1") and im_user ("1" once it has an IM account). Codes are texted through SmsRoutes.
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
			StandInServer.state(reply).put("password", password);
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
				m.put("mobile_bound", SmsRoutes.verified(s, mobile) ? "1" : "");
			}
			m.put("is_diamond_mess", r.get("is_open_diamond").equals("1") ? "1" : "0");
			seen(m, r, "lon");
			return StandInServer.ok(StandInServer.row("member_no", m.get("member_no")));
		});
		s.route("Login", r -> passwordLogin(s, r, r.text("login_name")));
		s.route("IsRegisterLogin", r -> {
			Map<String, Object> m = find(s, "mobileno", r.text("login_name"));
			if (m != null && SmsRoutes.verified(s, r.text("login_name"))) {
				m.put("mobile_bound", "1");
			}
			return passwordLogin(s, r, r.text("login_name"));
		});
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
			if (text(m, "device_num").isEmpty()) {
				return StandInServer.fail("密码已修改，请重新登录");
			}
			if (!r.get("device_num").isEmpty() && !r.get("device_num").equals(text(m, "device_num"))) {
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
				// MyInfo sends default_photo empty: the head image is the one PhotoService stored.
				if (!p.getKey().equals("member_no") && !p.getKey().equals("mobileno") && !p.getKey().equals("default_photo")) {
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
		installMore(s);
	}

	// Password reset, binding and confirming a number, the IM account, the head image and the last meet.
	private static void installMore(final StandInServer s) {
		s.route("FpwInfo", r -> {
			Map<String, Object> m = find(s, "mobileno", r.get("mobileno"));
			return m == null ? StandInServer.fail("该手机号未注册")
					: StandInServer.ok(StandInServer.row("member_no", m.get("member_no"), "login_name", m.get("login_name")));
		});
		s.route("FpwCode", r -> {
			Map<String, Object> m = owner(s, r, "mobileno");
			if (m == null) {
				return StandInServer.fail("手机号与帐号不符");
			}
			SmsRoutes.issue(s, r.get("mobileno"), s.nextId());
			return StandInServer.ok("");
		});
		s.route("ComparaCode", r -> {
			Map<String, Object> m = owner(s, r, "mobileno");
			if (m == null || !SmsRoutes.check(s, r.get("mobileno"), r.get("code"))) {
				return StandInServer.fail("验证码错误");
			}
			m.put("reset_ok", "1");
			m.put("mobile_bound", "1");
			return StandInServer.ok("");
		});
		s.route("AmendPwd", r -> {
			Map<String, Object> m = find(s, "member_no", r.get("member_no"));
			String password = r.get("password");
			if (m == null || !"1".equals(m.remove("reset_ok"))) {
				return StandInServer.fail("请先验证手机号");
			}
			if (password.length() < 6 || password.length() > 12) {
				m.put("reset_ok", "1");
				return StandInServer.fail("密码须为6至12位");
			}
			m.put("password", password);
			m.put("device_num", "");
			return StandInServer.ok("");
		});
		s.route("ChangeMobileNo", r -> {
			Map<String, Object> m = find(s, "member_no", r.get("member_no"));
			String mobile = r.get("mobile_no");
			if (m == null || !mobile.matches("\\d{11}")) {
				return StandInServer.reply("4", "手机号有误", "");
			}
			Map<String, Object> holder = find(s, "mobileno", mobile);
			if (holder == m && "1".equals(m.get("mobile_bound"))) {
				return StandInServer.reply("3", "该手机号已绑定", "");
			}
			return holder != null && holder != m ? StandInServer.reply("2", "该手机号已被使用", "") : StandInServer.ok("");
		});
		s.route("ChangeMobileCode", r -> {
			String str = r.get("str");
			Map<String, Object> m = str.length() > 11 ? find(s, "member_no", str.substring(0, str.length() - 11)) : null;
			if (m == null) {
				return StandInServer.fail("帐号不存在");
			}
			String token = StandInServer.sign(str + s.nextId());
			m.put("change_token", token + ":" + str.substring(str.length() - 11));
			return StandInServer.reply("1", token, "");
		});
		s.route("SendChangeMobileCode", r -> {
			Map<String, Object> m = find(s, "member_no", r.get("member_no"));
			if (m == null || !(r.get("vo") + ":" + r.get("mobile_no")).equals(text(m, "change_token"))) {
				return StandInServer.fail("请重新获取验证码");
			}
			SmsRoutes.issue(s, r.get("mobile_no"), s.nextId());
			return StandInServer.ok("");
		});
		s.route("ChangeMobile", r -> {
			Map<String, Object> m = find(s, "member_no", r.get("member_no"));
			String mobile = r.get("mobile_no");
			Map<String, Object> holder = find(s, "mobileno", mobile);
			if (m == null || holder != null && holder != m) {
				return StandInServer.reply("2", "该手机号已被使用", "");
			}
			if (!SmsRoutes.check(s, mobile, r.get("yzm"))) {
				return StandInServer.fail("验证码错误");
			}
			m.put("mobileno", mobile);
			m.put("mobile_bound", "1");
			m.remove("change_token");
			return StandInServer.ok("");
		});
		s.route("ApproveMobileCode", r -> {
			Map<String, Object> m = find(s, "member_no", r.get("member_no"));
			Map<String, Object> holder = find(s, "mobileno", r.get("mobileno"));
			if (m == null || !r.get("mobileno").matches("\\d{11}") || holder != null && holder != m) {
				return StandInServer.fail("手机号有误或已被使用");
			}
			SmsRoutes.issue(s, r.get("mobileno"), s.nextId());
			return StandInServer.ok("");
		});
		s.route("VerifyMobile", r -> {
			Map<String, Object> m = find(s, "member_no", r.get("member_no"));
			Map<String, Object> holder = find(s, "mobileno", r.get("mobileno"));
			if (m == null || holder != null && holder != m || !SmsRoutes.check(s, r.get("mobileno"), r.get("verifycode"))) {
				return StandInServer.fail("验证码错误");
			}
			if (holder == null) {
				m.put("mobileno", r.get("mobileno"));
			}
			m.put("mobile_bound", "1");
			m.put("member_uploaded", "1" + text(m, "member_uploaded").substring(1));
			m.put("is_diamond_mess", r.get("is_open_diamond").equals("1") ? "1" : "0");
			return StandInServer.ok("");
		});
		s.route("ServiceTaoBao", r -> {
			Map<String, Object> m = find(s, "member_no", r.get("member_no"));
			if (m == null) {
				return StandInServer.fail("帐号不存在");
			}
			m.put("im_user", "1");
			return StandInServer.ok("");
		});
		s.route("/mobile-web/PhotoService", r -> {
			Map<String, Object> m = find(s, "member_no", r.get("member_no"));
			byte[] image = r.files.get("imgFile1");
			if (m == null || image == null || image.length == 0) {
				return StandInServer.fail("上传失败");
			}
			String url = s.store(r.get("member_no") + "_0001.jpg", image);
			m.put("default_photo", url);
			m.put("default_photo_full", url);
			return StandInServer.ok(StandInServer.row("default_photo_full", url));
		});
		// The member last rated on the meet cards: the rows of "meet_rated" (member_no_from, member_no; MainTabRoutes' MeetIsLove).
		s.route("MeetLastMemberNo", r -> {
			List<Map<String, Object>> ratings = s.table("meet_rated");
			synchronized (ratings) {
				for (int i = ratings.size() - 1; i >= 0; i--) {
					if (r.get("Member_no").equalsIgnoreCase(text(ratings.get(i), "member_no_from"))) {
						return StandInServer.ok(java.util.Collections.singletonList(
								StandInServer.row("member_no", ratings.get(i).get("member_no"))));
					}
				}
			}
			return StandInServer.fail("");
		});
	}

	// The member a request names by member_no, when the number in the field is its own; else null.
	private static Map<String, Object> owner(StandInServer s, StandInServer.Request r, String field) {
		Map<String, Object> m = find(s, "member_no", r.get("member_no"));
		return m != null && !r.get(field).isEmpty() && r.get(field).equals(text(m, "mobileno")) ? m : null;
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
		data.put("fistapp_login", text(m, "mobile_bound").equals("1") ? "0" : "1");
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

	// A login records the device (a request that sends none, as LoginAutoService's, keeps the stored one) and where it is.
	private static void seen(Map<String, Object> m, StandInServer.Request r, String lngName) {
		if (!r.get("device_num").isEmpty()) {
			m.put("device_num", r.get("device_num"));
		}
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
}
