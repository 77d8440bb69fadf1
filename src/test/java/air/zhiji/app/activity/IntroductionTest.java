/*
 * Drives the self-introduction screen from the member's own profile. The recommend button on
 * Archives opens Introduction, text typed into EtText is sent with TvSend, and the tests check
 * both the server's member row and what the profile shows afterwards. The second test checks that
 * the editor stops at 250 characters and that backing out with unsent text asks first, then closes
 * without sending.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The self-introduction (Introduction; Brief). */
@RunWith(RobolectricTestRunner.class)
public class IntroductionTest {

	@Test
	public void writeOwnIntroduction() {
		// Each test registers a different mobile number, so each works on a member of its own.
		Phone me = Phone.register("13800001330", "阿明", "1");
		Archives own = ArchivesTest.ownProfile(me);
		own.findViewById(R.id.BtnRecommend).performClick();
		// Harness.next returns the screen that the click started from own, so the click has to
		// come first.
		Introduction in = Harness.next(own);
		((EditText) in.findViewById(R.id.EtText)).setText("喜欢旅行和电影");
		in.findViewById(R.id.TvSend).performClick();
		// The test waits for the screen to finish before it reads the server row.
		assertTrue(Harness.until(in::isFinishing));
		assertEquals("喜欢旅行和电影", ArchivesTest.member(me.memberNo).get("brief_introduction"));
		// Calling onRestart stands for coming back to the profile; the assertion that follows
		// expects it to show the text that was sent.
		own.onRestart();
		assertEquals("喜欢旅行和电影", ArchivesTest.text(own, R.id.TvRecommend));
	}

	@Test
	public void theLengthLimitAndLeavingWithText() {
		Phone me = Phone.register("13800001331", "阿明", "1");
		Archives own = ArchivesTest.ownProfile(me);
		own.findViewById(R.id.BtnRecommend).performClick();
		Introduction in = Harness.next(own);
		EditText text = (EditText) in.findViewById(R.id.EtText);
		// A new char array is all '\0', and replace turns each of its 250 chars into the same
		// character, giving a string of 250 copies.
		text.setText(new String(new char[250]).replace('\0', '好'));
		text.setSelection(250);
		// The test inserts a 251st character at the end and expects it to be refused, so the
		// length stays 250 and the counter reads zero left.
		text.getText().insert(250, "多");
		assertEquals(250, text.length());
		assertEquals("可输入0个字", ArchivesTest.text(in, R.id.TvCalculate));
		// Back with text asks first; confirming leaves without sending.
		in.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertTrue(!in.isFinishing());
		ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.idle();
		assertTrue(in.isFinishing());
		// An empty brief_introduction on the server shows that confirming the dialog closed the
		// screen without sending.
		assertEquals("", ArchivesTest.member(me.memberNo).get("brief_introduction"));
	}
}
