/*
 * Checks that login starts the IM side for an account created without an IM user. After login the
 * test polls the IM online endpoint until it reports the member with status 0, then checks that
 * im_user is "1" on the member's row.
 */
package air.zhiji.app.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** IM login as the login paths start it (LoginAliService; ServiceTaoBao when the IM user is missing). */
@RunWith(RobolectricTestRunner.class)
public class LoginAliServiceTest {

	@Test
	public void aMemberWithoutIMAccountGetsOneAndIsOnlineAfterLogin() {
		Phone p = Phone.account("13800009001", true);
		Phone.profile(p.memberNo, "小东", "1", "1992");
		Harness.login(p.mobile, p.password);
		// Status keys are lowercased member numbers; a missing key defaults to 1, so polling goes
		// on until 0 appears.
		assertTrue(Harness.until(() -> Phone.post("/im/online", "uids", p.memberNo)
				.optJSONObject("status").optInt(p.memberNo.toLowerCase(), 1) == 0));
		assertEquals("1", Steps.member(p.memberNo).get("im_user"));
	}
}
