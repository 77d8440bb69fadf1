/*
 * Covers the login screen. A correct password lands on Column with the member's number, nickname,
 * sex and auto-login stored in the UserInfo preferences; a missing password starts nothing; a
 * wrong one opens an Alert with the server's text; and a member without a profile is sent to
 * MyInfo. The QQ test sets the zhiji.social.id system property as the identity the QQ button
 * reports, and signOutOfQq clears it after each test so it cannot carry into other tests.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;
import air.zhiji.app.Steps;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;

import android.app.Activity;
import android.content.Intent;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Password login and QQ/WeChat login (Login; the Login and ThirdPartyReg endpoints). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@After
	public void signOutOfQq() {
		System.clearProperty("zhiji.social.id");
	}

	@Test
	public void passwordLoginStoresTheMemberAndOpensColumn() {
		Phone p = Phone.register("13800000001", "小明", "1");
		Activity column = Harness.login(p.mobile, p.password);
		assertTrue(column instanceof Column);
		// The preferences are read under the "UserInfo" name, the same name the other tests use.
		UserPreferences prefs = new UserPreferences(column, "UserInfo");
		assertEquals(p.memberNo, prefs.getMemberNo());
		assertEquals("小明", prefs.getNickName());
		assertEquals("1", prefs.getSex());
		assertTrue(prefs.getAutoLogin());
	}

	@Test
	public void anEmptyFieldSendsNothingAndAWrongPasswordShowsTheServerMessage() {
		Phone p = Phone.register("13800000002", "小刚", "1");
		Activity login = Steps.loginScreen();
		Steps.type(login, R.id.TvUserName, p.mobile);
		Steps.tap(login, R.id.IbSubmit);
		Steps.settle();
		// No started activity shows that nothing was sent while only the user name was filled in.
		assertNull(shadowOf(login).getNextStartedActivity());

		Steps.type(login, R.id.TvPassWord, p.password + "9");
		Steps.tap(login, R.id.IbSubmit);
		// The wrong password is the right one with a digit added, so only the password check can
		// fail.
		assertEquals("用户名或密码错误", Steps.started(login, Alert.class).getStringExtra("StyleString"));
	}

	@Test
	public void aMemberWithoutProfileIsSentToMyInfo() {
		// The account made here has no profile, which is why a correct login opens MyInfo rather
		// than Column.
		Phone p = Phone.account("13800000003", true);
		Activity login = Steps.loginScreen();
		Steps.type(login, R.id.TvUserName, p.mobile);
		Steps.type(login, R.id.TvPassWord, p.password);
		Steps.tap(login, R.id.IbSubmit);
		Intent myInfo = Steps.started(login, MyInfo.class);
		// MyInfo receives the member number and the mobile as extras, so it can fill the profile
		// for that member.
		assertEquals(p.memberNo, myInfo.getStringExtra("MemberNo"));
		assertEquals(p.mobile, myInfo.getStringExtra("MobileNo"));
	}

	@Test
	public void aQqIdentityBecomesAMemberAndLogsInAgainAsTheSameMember() {
		System.setProperty("zhiji.social.id", "qq10001");
		Activity login = Steps.loginScreen();
		Steps.tap(login, R.id.IbQq);
		Intent myInfo = Steps.started(login, MyInfo.class);
		// The member number the server assigned to the QQ identity is taken from the MyInfo intent
		// and reused below.
		String memberNo = myInfo.getStringExtra("MemberNo");
		assertEquals("qq10001", myInfo.getStringExtra("ThirdPartyNickName"));
		// the profile as MyInfo fills it, for a member of 19 who looks for partners from 18
		Phone.profile(memberNo, "小青", "2", String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 19));

		// the next start goes straight to Login: the sign-in left the first-start guide off
		Activity again = Harness.next(Harness.start());
		Steps.tap(again, R.id.IbQq);
		// Logging in with the same QQ identity must reach Column as the same member, with that
		// member's bind type, nickname and partner range stored.
		Steps.await(again, Column.class);
		UserPreferences prefs = Steps.prefs();
		assertEquals(memberNo, prefs.getMemberNo());
		assertEquals("03", prefs.getBindType());
		assertEquals("小青", prefs.getNickName());
		assertEquals("18", prefs.getMarryBirthYearFrom());
	}
}
