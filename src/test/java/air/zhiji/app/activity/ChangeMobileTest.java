/*
 * Logs in a member whose number is not yet confirmed, which leads to the number-change screen. It
 * then checks binding a new number end to end, and the refusals for a number already taken and for
 * a wrong code. Codes are read from the server's SMS records through SmsRoutes.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;
import air.zhiji.app.Steps;
import air.zhiji.app.widget.Alert;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zhiji.server.SmsRoutes;

/** Bind or change the mobile number (ChangeMobile: ChangeMobileNo, ChangeMobileCode, SendChangeMobileCode, ChangeMobile). */
@RunWith(RobolectricTestRunner.class)
public class ChangeMobileTest {

	/** A member that signed up elsewhere (its number not confirmed) logs in and is sent to ChangeMobile. */
	private static Activity changeMobile(String mobile) {
		Phone p = Phone.account(mobile, false);
		Phone.profile(p.memberNo, "小李", "1", "1990");
		Activity login = Steps.loginScreen();
		Steps.type(login, R.id.TvUserName, p.mobile);
		Steps.type(login, R.id.TvPassWord, p.password);
		Steps.tap(login, R.id.IbSubmit);
		return Steps.await(login, ChangeMobile.class);
	}

	private static void askCode(Activity change, String mobile) {
		Steps.type(change, R.id.EtMobile, mobile);
		Steps.tap(change, R.id.GetCode);
		// Returns once the server holds a code for that number, so the next step can read it.
		Harness.until(() -> SmsRoutes.codeFor(mobile) != null);
	}

	@Test
	public void theMemberBindsANewNumberAndLogsInWithIt() {
		Activity change = changeMobile("13800006001");
		// The password is read before the number changes, so the member can later log in with the
		// new number and the same password.
		String password = Steps.member(Steps.prefs().getMemberNo()).get("password").toString();
		askCode(change, "13800006002");
		Steps.type(change, R.id.EtCode, SmsRoutes.codeFor("13800006002"));
		Steps.tap(change, R.id.IbSend);
		// With the right code, binding moves on to the main Column screen.
		Steps.await(change, Column.class);

		Activity login = Steps.loginScreen();
		Steps.type(login, R.id.TvUserName, "13800006002");
		Steps.type(login, R.id.TvPassWord, password);
		Steps.tap(login, R.id.IbSubmit);
		Steps.await(login, Column.class);
		assertEquals("13800006002", Steps.prefs().getMobileNo());
	}

	@Test
	public void aNumberInUseAndAWrongCodeAreRefused() {
		Phone.register("13800006003", "小周", "2");
		Activity change = changeMobile("13800006004");
		Steps.type(change, R.id.EtMobile, "13800006003");
		Steps.tap(change, R.id.GetCode);
		assertEquals("该手机号已被使用", Steps.started(change, Alert.class).getStringExtra("StyleString"));

		askCode(change, "13800006005");
		// Types whichever of the two literals differs from the code that was sent, so the code is
		// surely wrong.
		Steps.type(change, R.id.EtCode, SmsRoutes.codeFor("13800006005").equals("000000") ? "111111" : "000000");
		Steps.tap(change, R.id.IbSend);
		assertEquals("验证码错误", Steps.started(change, Alert.class).getStringExtra("StyleString"));
	}
}
