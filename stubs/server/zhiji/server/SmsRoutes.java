// Stand-in server side of TalkingData's SMS code service (its client stand-in is
// com.tendcloud.tenddata.TalkingDataSMS): "/sms/apply" issues a random 6 digit code for a mobile
// number, kept in the table "sms" in place of a text message, and answers a reset id; "/sms/verify"
// checks a code against the one last issued for the number.
package zhiji.server;

import java.util.List;
import java.util.Map;
import java.util.Random;

public final class SmsRoutes {
	private static final Random RANDOM = new Random();

	private SmsRoutes() {
	}

	public static void install(final StandInServer s) {
		s.route("/sms/apply", r -> {
			String mobile = r.get("mobile");
			if (mobile.isEmpty()) {
				return StandInServer.fail("mobile");
			}
			StringBuilder code = new StringBuilder();
			for (int i = 0; i < 6; i++) {
				code.append(RANDOM.nextInt(10));
			}
			String resetId = r.get("resetId").isEmpty() ? s.nextId() : r.get("resetId");
			List<Map<String, Object>> sms = s.table("sms");
			synchronized (sms) {
				sms.removeIf(row -> mobile.equals(row.get("mobile")));
				sms.add(StandInServer.row("mobile", mobile, "code", code.toString(), "resetId", resetId));
			}
			return StandInServer.ok(StandInServer.row("resetId", resetId));
		});
		s.route("/sms/verify", r -> {
			String code = r.get("code");
			return !code.isEmpty() && code.equals(codeFor(s, r.get("mobile")))
					? StandInServer.ok(StandInServer.row("code", code)) : StandInServer.fail("code");
		});
	}

	/** The code last issued for a mobile number (what its text message would carry), or null. */
	public static String codeFor(String mobile) {
		return codeFor(StandInServer.get(), mobile);
	}

	private static String codeFor(StandInServer s, String mobile) {
		List<Map<String, Object>> sms = s.table("sms");
		synchronized (sms) {
			for (Map<String, Object> row : sms) {
				if (mobile.equals(row.get("mobile"))) {
					return (String) row.get("code");
				}
			}
		}
		return null;
	}
}
