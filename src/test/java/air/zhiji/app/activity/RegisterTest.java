/*
 * Drives Register from Login through the SMS code path. codeSentTo opens Register, types the
 * number, asks for a code and waits for the Alert that follows the send. The tests then read the
 * issued code with SmsRoutes.codeFor. A new number registers and starts MyInfo with the member
 * number and password stored on the server; a known number is refused with a wrong code and logs
 * in with the right one.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import air.zhiji.app.Phone;
import air.zhiji.app.R;
import air.zhiji.app.Steps;
import air.zhiji.app.widget.Alert;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zhiji.server.AccountRoutes;
import zhiji.server.SmsRoutes;
import zhiji.server.StandInServer;

/** Register and SMS login (Register with the SMS code service; IsRegister, IsRegisterLogin, Register). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/** Opens Register from Login, asks for a code for the number and returns the screen. */
	private static Activity codeSentTo(String mobile) {
		Activity login = Steps.loginScreen();
		Steps.tap(login, R.id.IbReg);
		Activity register = Steps.await(login, Register.class);
		Steps.type(register, R.id.UserName, mobile);
		Steps.tap(register, R.id.GetCode);
		Steps.started(register, Alert.class); // the code is sent
		return register;
	}

	@Test
	public void aNewNumberRegistersAndGoesOnToMyInfo() {
		Activity register = codeSentTo("13800004001");
		Steps.type(register, R.id.Code, SmsRoutes.codeFor("13800004001"));
		Steps.tap(register, R.id.TvRegister);
		Intent myInfo = Steps.started(register, MyInfo.class);
		Map<String, Object> m = AccountRoutes.find(StandInServer.get(), "mobileno", "13800004001");
		assertEquals(m.get("member_no"), myInfo.getStringExtra("MemberNo"));
		assertEquals(m.get("password"), myInfo.getStringExtra("PassWord"));
	}

	@Test
	public void aKnownNumberLogsInWithTheRightCodeOnly() {
		Phone p = Phone.register("13800004002", "小北", "1");
		Activity register = codeSentTo(p.mobile);
		String code = SmsRoutes.codeFor(p.mobile);
		// The wrong code is always different from the real one: "111111" if the issued code is
		// "000000", otherwise "000000".
		Steps.type(register, R.id.Code, code.equals("000000") ? "111111" : "000000");
		Steps.tap(register, R.id.TvRegister);
		// A wrong code starts an Alert whose StyleString is the SmsCodeIsError text.
		assertEquals(register.getString(R.string.SmsCodeIsError), Steps.started(register, Alert.class).getStringExtra("StyleString"));

		Steps.type(register, R.id.Code, code);
		Steps.tap(register, R.id.TvRegister);
		Steps.await(register, Column.class);
		// After an SMS login the preferences hold the member number and "1" as the password, and
		// the real password is stored nowhere in UserInfo.
		assertEquals(p.memberNo, Steps.prefs().getMemberNo());
		assertEquals("1", Steps.prefs().getPassWord());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0).getAll().containsValue(p.password));
	}
}
