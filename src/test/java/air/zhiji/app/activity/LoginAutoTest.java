/*
 * Checks what a start does once a member has logged in: Harness.start brings up the entry screen,
 * which hands off to LoginAuto, and the tests follow it either into Column or to Login. The second
 * test changes the server's view of the session, first by logging in with another device number
 * and then by resetting the password, and checks that the stored member number or the auto-login
 * flag is cleared.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;
import air.zhiji.app.Steps;
import air.zhiji.app.widget.Alert;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zhiji.server.SmsRoutes;
import zhiji.server.StandInServer;

/** Start with stored credentials (Index, LoginAuto; the LoginAuto endpoint). */
@RunWith(RobolectricTestRunner.class)
public class LoginAutoTest {

	@Test
	public void theNextStartLogsInAgainAndOpensColumn() {
		Phone p = Phone.register("13800001001", "阿东", "1");
		Harness.login(p.mobile, p.password);
		// The first screen started after a logged-in start must be LoginAuto.
		Activity loginAuto = Harness.next(Harness.start());
		assertTrue(loginAuto instanceof LoginAuto);
		// Once Column opens, the preferences must still hold the same member number.
		Steps.await(loginAuto, Column.class);
		assertEquals(p.memberNo, Steps.prefs().getMemberNo());
	}

	@Test
	public void anAutoLoginRefusedOrAnswered500WipesTheStateAndOpensLogin() {
		Phone p = Phone.register("13800001002", "阿南", "2");
		Harness.login(p.mobile, p.password);
		// the member logs in on another phone: this one is answered "500"
		Phone.data(Phone.post("Login", "login_name", p.mobile, "password", p.password, "device_num", "another-phone"));
		Activity loginAuto = Harness.next(Harness.start());
		Steps.await(loginAuto, Login.class);
		assertEquals("", Steps.prefs().getMemberNo());
		assertFalse(Steps.prefs().getAutoLogin());

		// the member resets the password on another phone: this one is refused with the server's message
		Harness.login(p.mobile, p.password);
		// The three calls, made in this order, ask for a code, submit the code SmsRoutes holds for
		// that mobile, and set a new password; each is signed with the member number.
		Phone.data(Phone.post("FpwCode", "member_no", p.memberNo, "mobileno", p.mobile, "str", StandInServer.sign(p.memberNo)));
		Phone.data(Phone.post("ComparaCode", "member_no", p.memberNo, "mobileno", p.mobile,
				"code", SmsRoutes.codeFor(p.mobile), "str", StandInServer.sign(p.memberNo)));
		Phone.data(Phone.post("AmendPwd", "member_no", p.memberNo, "password", "new-pass", "str", StandInServer.sign(p.memberNo)));
		loginAuto = Harness.next(Harness.start());
		Intent alert = Steps.started(loginAuto, Alert.class);
		// The alert carries the server's message in its StyleString extra.
		assertEquals("密码已修改，请重新登录", alert.getStringExtra("StyleString"));
		assertFalse(Steps.prefs().getAutoLogin());
		Activity shown = Harness.open(alert);
		// Dismissing the alert has to lead to Login.
		Steps.tap(shown, R.id.AlertSubmit);
		Steps.started(shown, Login.class);
	}
}
