// Stand-in server side of TalkingData's SMS code service (its client stand-in is
// com.tendcloud.tenddata.TalkingDataSMS): "/sms/apply" issues a random 6 digit code for a mobile
// number, kept in the table "sms" in place of a text message, and answers a reset id; "/sms/verify"
// checks a code against the one last issued for the number and marks the number confirmed. The app's
// own endpoints that text a code (FpwCode, SendChangeMobileCode, ApproveMobileCode) issue and check
// codes through the same table.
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
			String resetId = r.get("resetId").isEmpty() ? s.nextId() : r.get("resetId");
			issue(s, mobile, resetId);
			return StandInServer.ok(StandInServer.row("resetId", resetId));
		});
		s.route("/sms/verify", r -> {
			String code = r.get("code");
			return check(s, r.get("mobile"), code) ? StandInServer.ok(StandInServer.row("code", code)) : StandInServer.fail("code");
		});
	}

	/** Issues a new code for a mobile number, in place of the one before. */
	static void issue(StandInServer s, String mobile, String resetId) {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			code.append(RANDOM.nextInt(10));
		}
		List<Map<String, Object>> sms = s.table("sms");
		synchronized (sms) {
			sms.removeIf(row -> mobile.equals(row.get("mobile")));
			sms.add(StandInServer.row("mobile", mobile, "code", code.toString(), "resetId", resetId, "verified", Boolean.FALSE));
		}
	}

	/** True when the code is the one last issued for the number, which then counts as confirmed. */
	static boolean check(StandInServer s, String mobile, String code) {
		Map<String, Object> row = row(s, mobile);
		if (row == null || code.isEmpty() || !code.equals(row.get("code"))) {
			return false;
		}
		row.put("verified", Boolean.TRUE);
		return true;
	}

	/** True when the last code issued for the number was entered right. */
	static boolean verified(StandInServer s, String mobile) {
		Map<String, Object> row = row(s, mobile);
		return row != null && Boolean.TRUE.equals(row.get("verified"));
	}

	/** The code last issued for a mobile number (what its text message would carry), or null. */
	public static String codeFor(String mobile) {
		Map<String, Object> row = row(StandInServer.get(), mobile);
		return row == null ? null : (String) row.get("code");
	}

	private static Map<String, Object> row(StandInServer s, String mobile) {
		List<Map<String, Object>> sms = s.table("sms");
		synchronized (sms) {
			for (Map<String, Object> row : sms) {
				if (mobile.equals(row.get("mobile"))) {
					return row;
				}
			}
		}
		return null;
	}
}
