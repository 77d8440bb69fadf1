package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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

/** Verify the mobile number (ApproveMobile, from MySelf: ApproveMobileCode, VerifyMobile). */
@RunWith(RobolectricTestRunner.class)
public class ApproveMobileTest {

	@Test
	public void theMemberConfirmsItsNumberWithTheRightCode() {
		Phone p = Phone.register("13800007001", "小丽", "2");
		Activity column = Harness.login(p.mobile, p.password);
		Activity approve = askForCode(column, p);
		assertEquals(approve.getString(R.string.SmsCodeIsSended), Steps.started(approve, Alert.class).getStringExtra("StyleString"));
		String code = SmsRoutes.codeFor(p.mobile);
		// Whichever of two fixed codes differs from the real one, so this entry is wrong for
		// certain.
		Steps.type(approve, R.id.Code, code.equals("000000") ? "111111" : "000000");
		Steps.tap(approve, R.id.IbRegister);
		assertEquals("验证码错误", Steps.started(approve, Alert.class).getStringExtra("StyleString"));
		Steps.type(approve, R.id.Code, code);
		Steps.tap(approve, R.id.IbRegister);
		// The screen closes itself after a correct code. The checks below wait for that.
		Harness.until(approve::isFinishing);
		// The server row's fields after verification, followed by My page's mobile row showing the
		// attested text.
		assertEquals("1000000", Steps.member(p.memberNo).get("member_uploaded"));
		assertEquals("0", Steps.member(p.memberNo).get("is_diamond_mess"));
		assertEquals(approve.getString(R.string.MobileAttestationYes), ((android.widget.TextView) column.findViewById(R.id.TvMobile)).getText().toString());
	}

	@Test
	public void editingTheNumberWhileTheCountdownRunsOffersNoSecondCode() {
		Phone p = Phone.register("13800007002", "小芳", "2");
		Activity approve = askForCode(Harness.login(p.mobile, p.password), p);
		Steps.started(approve, Alert.class);
		// Runs 3 s of main-looper time so that the countdown started by the code request is in
		// progress.
		Harness.settle();
		Steps.type(approve, R.id.UserName, p.mobile);
		// Retyping the same number mid-countdown must leave the get-code button unclickable.
		assertFalse(approve.findViewById(R.id.GetCode).isClickable());
	}

	/** Opens ApproveMobile from My page, types the member's number and asks for a code. */
	private static Activity askForCode(Activity column, Phone p) {
		// Tab 4 opens My page. Idling lets its views come up before the mobile row is tapped.
		Steps.tap(column, R.id.tab_bt_4);
		Harness.idle();
		Steps.tap(column, R.id.MobileLayout);
		Activity approve = Steps.await(column, ApproveMobile.class);
		Steps.type(approve, R.id.UserName, p.mobile);
		Steps.tap(approve, R.id.GetCode);
		return approve;
	}
}
