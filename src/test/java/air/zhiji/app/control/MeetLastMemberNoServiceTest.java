package air.zhiji.app.control;

import static org.junit.Assert.assertTrue;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zhiji.server.StandInServer;

/** The last member met, fetched as the login starts MeetLastMemberNoService (the MeetLastMemberNo endpoint). */
@RunWith(RobolectricTestRunner.class)
public class MeetLastMemberNoServiceTest {

	@Test
	public void theLoginFetchesTheLastMemberMet() {
		Phone p = Phone.register("13800013001", "小遇", "1");
		Phone met = Phone.register("13800013002", "小见", "2");
		// a like the member gave on the meet cards on another phone, as Meet sends it (MeetIsLove)
		Phone.data(Phone.post("MeetIsLove", "member_no", met.memberNo, "sex", "1", "member_no_from", p.memberNo, "sex_from", "1",
				"s_type", "1", "str", StandInServer.sign(met.memberNo)));
		Harness.login(p.mobile, p.password);
		assertTrue(Harness.until(() -> met.memberNo.equals(Steps.prefs().getMeetLastMemberNo())));
	}
}
