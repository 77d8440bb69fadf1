/*
 * Drives the basic-information screen opened from a profile. Each test registers members and opens
 * the screen through ArchivesTest helpers, then waits in loaded until the server data is shown. It
 * works the wheel pickers, submits, and checks both the member's stored record and the profile
 * screen it returns to. Editing works on one's own profile; another member's opens read-only.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Basic information (BasicInfo, AmendBasicInfo) and its pickers. */
@RunWith(RobolectricTestRunner.class)
public class BasicInfoTest {

	/** Turns the wheel of the picker on show to a row and confirms. */
	static void pick(int row) {
		// Takes the newest dialog, so this must run right after the tap that opened the picker;
		// the wheel is set in code and the positive button commits the row.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) d.findViewById(R.id.Wv)).setCurrentItem(row);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the screen's main-thread work after the click update its views before the
		// caller asserts.
		Harness.idle();
	}

	static BasicInfo loaded(BasicInfo b) {
		// The member number view is filled once the profile has arrived, so a non-empty text marks
		// the screen as loaded; the result of until is not checked here.
		Harness.until(() -> ArchivesTest.text(b, R.id.TvMemberNo).length() > 0);
		Harness.idle();
		return b;
	}

	@Test
	public void editOwnHeight() {
		Phone me = Phone.register("13800001320", "阿明", "1");
		Archives own = ArchivesTest.ownProfile(me);
		own.findViewById(R.id.BtnBasic).performClick();
		BasicInfo b = loaded(Harness.next(own));
		assertEquals("170cm", ArchivesTest.text(b, R.id.TvHeight));
		b.findViewById(R.id.LayoutHeight).performClick();
		// With 170cm shown before, wheel row 40 is expected to read 179; the edit screen shows the
		// bare number and the profile adds cm.
		pick(40);
		assertEquals("179", ArchivesTest.text(b, R.id.TvHeight));
		b.findViewById(R.id.BtnSubmit).performClick();
		assertTrue(Harness.until(b::isFinishing));
		assertEquals("179", ArchivesTest.member(me.memberNo).get("height"));
		assertEquals("179cm", ArchivesTest.text(own, R.id.TvHeight));
	}

	@Test
	public void untickingAnInterestKeepsTheOtherInterests() {
		Phone me = Phone.register("13800001364", "阿明", "1");
		// Seeds three interest keys in the member's record before the profile opens, so the list
		// starts with them ticked.
		ArchivesTest.member(me.memberNo).put("like_interested", "1,10,11");
		Archives own = ArchivesTest.ownProfile(me);
		own.findViewById(R.id.BtnBasic).performClick();
		BasicInfo b = loaded(Harness.next(own));
		b.findViewById(R.id.LayoutInterest).performClick();
		Harness.idle();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.getListView().isItemChecked(0));
		// 旅游 (key 1) is unticked; 宠物 (10) and 唱歌 (11) stay.
		shadowOf(d).clickOnItem(0);
		// The list is closed with the negative button, and the untick is still expected to be
		// saved on submit.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		b.findViewById(R.id.BtnSubmit).performClick();
		assertTrue(Harness.until(b::isFinishing));
		assertEquals("10,11", ArchivesTest.member(me.memberNo).get("like_interested"));
	}

	/**
	 * Read from the clock when the class loads, so expected ages and birth years follow the year
	 * the tests run in.
	 */
	static final int YEAR = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);

	@Test
	public void anotherMembersInformationIsReadOnly() {
		Phone me = Phone.register("13800001361", "阿明", "1");
		Phone her = Phone.register("13800001362", "小美", "2");
		Archives a = ArchivesTest.profile(Harness.login(me.mobile, me.password), her.memberNo);
		a.findViewById(R.id.BtnBasic).performClick();
		BasicInfo b = loaded(Harness.next(a));
		assertEquals(View.GONE, b.findViewById(R.id.BtnSubmit).getVisibility());
		b.findViewById(R.id.LayoutHeight).performClick();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		// She was born in 1995: the partner she looks for is born 1990 to 2000.
		assertEquals((YEAR - 2000) + "–" + (YEAR - 1990) + "岁", ArchivesTest.text(b, R.id.TvMarryAge));
	}

	@Test
	public void partnerAgesAreKeptAsBirthYears() {
		Phone me = Phone.register("13800001363", "阿明", "1");
		Archives own = ArchivesTest.ownProfile(me);
		own.findViewById(R.id.BtnCondition).performClick();
		BasicInfo b = loaded(Harness.next(own));
		b.findViewById(R.id.BtnAge).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) d.findViewById(R.id.Ds1)).setCurrentItem(8);
		((WheelView) d.findViewById(R.id.Ds2)).setCurrentItem(13);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.idle();
		// Rows 8 and 13 are expected to read 25 and 30; saving turns ages into birth years, the
		// older age giving the earlier year: from is YEAR minus 30, to is YEAR minus 25.
		assertEquals("25–30岁", ArchivesTest.text(b, R.id.TvMarryAge));
		b.findViewById(R.id.BtnSubmit).performClick();
		assertTrue(Harness.until(b::isFinishing));
		assertEquals(String.valueOf(YEAR - 30), ArchivesTest.member(me.memberNo).get("marry_birth_year_from"));
		assertEquals(String.valueOf(YEAR - 25), ArchivesTest.member(me.memberNo).get("marry_birth_year_to"));
		assertTrue(ArchivesTest.text(own, R.id.TvCondition).endsWith("年龄：25–30岁"));
	}
}
