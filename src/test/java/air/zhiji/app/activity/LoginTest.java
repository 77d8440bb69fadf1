package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.model.UserPreferences;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Password login (Login; the Login endpoint). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void passwordLoginStoresTheMemberAndOpensColumn() {
		Phone p = Phone.register("13800000001", "小明", "1");
		Activity column = Harness.login(p.mobile, p.password);
		assertTrue(column instanceof Column);
		UserPreferences prefs = new UserPreferences(column, "UserInfo");
		assertEquals(p.memberNo, prefs.getMemberNo());
		assertEquals("小明", prefs.getNickName());
		assertEquals("1", prefs.getSex());
		assertTrue(prefs.getAutoLogin());
	}
}
