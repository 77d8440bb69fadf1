/*
 * Walks the forgotten-password screens from the login screen by typing and tapping, and reads the
 * texted code from SmsRoutes. One test completes a reset and checks which password then logs in.
 * The other checks the refusals for an unregistered number and for a wrong code.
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
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zhiji.server.SmsRoutes;

/** Forgot password: FpwInfo, FpwCode, FpwNew (FpwInfo, FpwCode, ComparaCode, AmendPwd). */
@RunWith(RobolectricTestRunner.class)
public class FpwCodeTest {

	/**
	 * Types into the login screen's fields and submits, for use both before and after a reset.
	 */
	private static void logIn(Activity login, String mobile, String password) {
		Steps.type(login, R.id.TvUserName, mobile);
		Steps.type(login, R.id.TvPassWord, password);
		Steps.tap(login, R.id.IbSubmit);
	}

	/** From Login through FpwInfo to FpwCode, which texts a code. */
	private static Activity codePage(Activity login, String mobile) {
		Steps.tap(login, R.id.IbFa);
		Activity info = Steps.await(login, FpwInfo.class);
		Steps.type(info, R.id.MobileNo, mobile);
		Steps.tap(info, R.id.NextStep);
		Activity code = Steps.await(info, FpwCode.class);
		Harness.until(() -> SmsRoutes.codeFor(mobile) != null);
		return code;
	}

	@Test
	public void afterAResetTheNewPasswordLogsInAndTheOldOneDoesNot() {
		Phone p = Phone.register("13800005001", "小西", "2");
		Activity login = Steps.loginScreen();
		Activity code = codePage(login, p.mobile);
		Steps.type(code, R.id.Code, SmsRoutes.codeFor(p.mobile));
		Steps.tap(code, R.id.NextStep);
		Activity fpwNew = Steps.await(code, FpwNew.class);
		Steps.type(fpwNew, R.id.PassWord, "newpass8");
		Steps.tap(fpwNew, R.id.NextStep);
		assertTrue(Harness.until(() -> fpwNew.findViewById(R.id.BottomLayout).getVisibility() == View.VISIBLE));
		// Once the change is accepted, the new-password screen stays open with its bottom layout
		// shown.
		assertFalse(fpwNew.isFinishing());

		// The old password now brings an alert, and the new one reaches Column.
		logIn(login, p.mobile, p.password);
		Steps.started(login, Alert.class);
		logIn(login, p.mobile, "newpass8");
		Steps.await(login, Column.class);
	}

	@Test
	public void anUnknownNumberAndAWrongCodeAreRefused() {
		Phone p = Phone.register("13800005002", "小南", "1");
		Activity login = Steps.loginScreen();
		Steps.tap(login, R.id.IbFa);
		Activity info = Steps.await(login, FpwInfo.class);
		Steps.type(info, R.id.MobileNo, "13800005999");
		Steps.tap(info, R.id.NextStep);
		assertEquals("该手机号未注册", Steps.started(info, Alert.class).getStringExtra("StyleString"));

		Activity code = codePage(login, p.mobile);
		// Types a code sure to differ from the one sent: "111111" if the real code is "000000",
		// else "000000".
		Steps.type(code, R.id.Code, SmsRoutes.codeFor(p.mobile).equals("000000") ? "111111" : "000000");
		Steps.tap(code, R.id.NextStep);
		assertEquals("验证码错误", Steps.started(code, Alert.class).getStringExtra("StyleString"));
	}
}
