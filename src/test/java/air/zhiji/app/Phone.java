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

	private Phone(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * Registers a member as the app's register path does (SMS code, IsRegister, Register) and fills its
	 * profile as MyInfo does (Infomation): sex "1" male or "2" female.
	 */
	public static Phone register(String mobile, String nickName, String sex) {
		Harness.server();
		Phone p = new Phone(mobile);
		post("/sms/apply", "mobile", mobile);
		if (!"1".equals(post("/sms/verify", "mobile", mobile, "code", SmsRoutes.codeFor(mobile))
				.optJSONObject("state").optString("code"))) {
			throw new IllegalStateException("sms");
		}
		p.password = post("IsRegister", "mobileno", mobile, "is_open_diamond", "1", "str", StandInServer.sign(mobile))
				.optJSONObject("state").optString("password");
		p.memberNo = data(post("Register", "mobileno", mobile, "password", p.password, "is_open_diamond", "1",
				"str", StandInServer.sign(mobile))).optString("member_no");
		data(post("Infomation", "member_no", p.memberNo, "mobileno", mobile, "login_name", nickName, "sex", sex,
				"birth_year", "1995", "birth_mon", "6", "birth_day", "15", "province_name", "北京", "city_name", "东城区",
				"height", "170", "earning", "3", "education", "4", "stat_now", "1", "vocation", "1", "is_open_diamond", "1",
				"GPS_1", "116.4074", "GPS_2", "39.9042", "device_num", "phone-" + mobile));
		return p;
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
