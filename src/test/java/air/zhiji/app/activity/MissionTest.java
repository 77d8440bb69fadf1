/*
 * Robolectric tests of the tasks page (Mission). Each registers a member on the test server, logs
 * in, and opens Mission from the my-page row. It then taps a task's claim button and checks the
 * alert that opens and the member's diamonds_num on the server.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;

import android.content.Intent;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tasks (Mission; MissionDiamond). */
@RunWith(RobolectricTestRunner.class)
public class MissionTest {

	@Test
	public void uploadAHeadImageAndClaimItsDiamonds() {
		Phone me = Phone.register("13800001350", "阿明", "1");
		// Puts a red picture in place for chooseHeadImage to pick as the head image.
		Pictures.photo("me.jpg", Color.RED);
		Column column = Harness.login(me.mobile, me.password);
		// MySelf's task row first reads the tasks' states from the page's counts.
		Mission mission = CheckQqListTest.myPage(column, R.id.MyMissionLayout);
		mission.findViewById(R.id.IbUpLoadSubmit).performClick();
		Pictures.chooseHeadImage(mission);
		// onResume is called after the image is chosen, and the started upload services are run.
		// The test then waits until the server holds the member's default_photo.
		mission.onResume();
		Harness.runStartedServices();
		assertTrue(Harness.until(() -> !ArchivesTest.member(me.memberNo).get("default_photo").toString().isEmpty()));
		// The second tap of the same button now claims the reward.
		mission.findViewById(R.id.IbUpLoadSubmit).performClick();
		Intent alert = ArchivesTest.opened(mission);
		// StyleString "2" matches the 2 diamonds credited on the server, and the button's
		// background changes to the received drawable.
		assertEquals("22", alert.getStringExtra("StyleID"));
		assertEquals("2", alert.getStringExtra("StyleString"));
		assertEquals("2", ArchivesTest.member(me.memberNo).get("diamonds_num"));
		assertEquals(R.drawable.have_receive, ArchivesTest.background(mission, R.id.IbUpLoadSubmit));
	}

	@Test
	public void aTaskTheServerHasNotSeenDoneIsRefused() {
		Phone me = Phone.register("13800001351", "阿明", "1");
		Column column = Harness.login(me.mobile, me.password);
		// MySelf marks the real-member task ready to claim from what the phone knows.
		new air.zhiji.app.model.UserPreferences(column, "UserInfo").setMissionReal("2");
		Mission mission = CheckQqListTest.myPage(column, R.id.MyMissionLayout);
		mission.findViewById(R.id.IbRealSubmit).performClick();
		Intent alert = ArchivesTest.opened(mission);
		assertEquals("任务还没有完成", alert.getStringExtra("StyleString"));
		assertEquals("0", ArchivesTest.member(me.memberNo).get("diamonds_num"));
	}
}
