package air.zhiji.app.control;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.Steps;

import android.app.Activity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Re-login when the member comes back to the app (Column's broadcast to LoginAutoService; the LoginAuto endpoint). */
@RunWith(RobolectricTestRunner.class)
public class LoginAutoServiceTest {

	@Test
	public void comingBackAfterAWhileLogsInAgain() {
		Phone p = Phone.register("13800012001", "小回", "1");
		Activity column = Harness.login(p.mobile, p.password);
		// the member left the app half a minute ago, twice: the re-login sends no device and the next one still works
		for (int i = 0; i < 2; i++) {
			String left = String.valueOf(System.currentTimeMillis() - 30000);
			Steps.prefs().setLastLoginTimeStamp(left);
			Object seen = Steps.member(p.memberNo).get("last_valid_time");
			InstrumentationRegistry.getInstrumentation().callActivityOnRestart(column);
			assertTrue(Harness.until(() -> !left.equals(Steps.prefs().getLastLoginTimeStamp())));
			assertNotEquals(seen, Steps.member(p.memberNo).get("last_valid_time"));
		}
	}
}
