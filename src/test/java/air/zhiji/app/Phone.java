package air.zhiji.app;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import zhiji.server.SmsRoutes;
import zhiji.server.StandInServer;

/**
 * Another member's phone: it talks to the stand-in server with the app's requests, so that a test can
 * register a second member and act as it.
 */
public final class Phone {

	public final String mobile;
	public String memberNo;
	public String password;
	public String nick, sex;

	private Phone(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * Registers a member as the app's register path does (SMS code, IsRegister, Register), fills its
	 * profile as MyInfo does (Infomation) and gets its IM account as MyInfo then does (ServiceTaoBao):
	 * sex "1" male or "2" female.
	 */
	public static Phone register(String mobile, String nickName, String sex) {
		Phone p = account(mobile, true);
		p.nick = nickName;
		p.sex = sex;
		profile(p.memberNo, nickName, sex, "1995");
		data(post("ServiceTaoBao", "member_no", p.memberNo, "str", StandInServer.sign(p.memberNo)));
		return p;
	}

	/**
	 * A member's account alone (IsRegister, Register): no profile and no IM account yet. Without the SMS
	 * check, as when signed up elsewhere, its number is not confirmed.
	 */
	public static Phone account(String mobile, boolean smsChecked) {
		Harness.server();
		Phone p = new Phone(mobile);
		if (smsChecked) {
			post("/sms/apply", "mobile", mobile);
			if (!"1".equals(post("/sms/verify", "mobile", mobile, "code", SmsRoutes.codeFor(mobile))
					.optJSONObject("state").optString("code"))) {
				throw new IllegalStateException("sms");
			}
		}
		p.password = post("IsRegister", "mobileno", mobile, "is_open_diamond", "1", "str", StandInServer.sign(mobile))
				.optJSONObject("state").optString("password");
		p.memberNo = data(post("Register", "mobileno", mobile, "password", p.password, "is_open_diamond", "1",
				"str", StandInServer.sign(mobile))).optString("member_no");
		return p;
	}

	/** Fills a member's profile as MyInfo does (Infomation). */
	public static void profile(String memberNo, String nickName, String sex, String birthYear) {
		data(post("Infomation", "member_no", memberNo, "login_name", nickName, "sex", sex,
				"birth_year", birthYear, "birth_mon", "6", "birth_day", "15", "province_name", "北京", "city_name", "东城区",
				"height", "170", "earning", "3", "education", "4", "stat_now", "1", "vocation", "1", "is_open_diamond", "1",
				"GPS_1", "116.4074", "GPS_2", "39.9042", "device_num", "phone-" + memberNo));
	}

	/** Fills the profile again as MyInfo does (Infomation), with the given fields changed (msn = WeChat id, qq, ...). */
	public Phone fill(String... keysAndValues) {
		String[] base = { "member_no", memberNo, "login_name", nick, "sex", sex, "birth_year", "1995", "province_name", "北京",
				"city_name", "东城区", "is_open_diamond", "1" };
		String[] all = java.util.Arrays.copyOf(base, base.length + keysAndValues.length);
		System.arraycopy(keysAndValues, 0, all, base.length, keysAndValues.length);
		data(post("Infomation", all));
		return this;
	}

	/** Posts a text feed under topic 1 as Issue does (publishword). */
	public Phone feed(String text) {
		post(text);
		return this;
	}

	/** Posts a text feed under topic 1 as Issue does (publishword) and gives its id. */
	public String post(String text) {
		return data(post("/zhiji-mobile-web/feedface/publishword", "member_no", memberNo, "txtcontent", text, "t_type", "01",
				"t_id", "1", "str", StandInServer.sign(memberNo))).optString("feed_id");
	}

	/** The "data" of a reply whose state code is not "0"; fails otherwise. */
	public static JSONObject data(JSONObject reply) {
		if ("0".equals(reply.optJSONObject("state").optString("code"))) {
			throw new IllegalStateException(reply.toString());
		}
		return reply.optJSONObject("data");
	}

	/** Posts a form to an endpoint Name (or a path) of the stand-in server and reads its JSON reply. */
	public static JSONObject post(String name, String... keysAndValues) {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
				form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(keysAndValues[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(System.getenv("ZHIJI_SERVER")
					+ (name.startsWith("/") ? name : "/" + name)).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.toString().getBytes("UTF-8"));
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				in.transferTo(body);
			}
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(name, e);
		}
	}
}
