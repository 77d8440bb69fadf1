/*
 * Checks the search-conditions screen, reached from the feed's search button. A height range
 * picked on two wheels must be saved locally and on the server and must narrow the feed of the
 * Column that follows. The marital-status picker must open only for a member with a paid
 * vip_level; for others, tapping it must open no dialog.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;
import air.zhiji.app.model.UserPreferences;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Search conditions (DatingConditions and its pickers) and the feed that follows them. */
@RunWith(RobolectricTestRunner.class)
public class DatingConditionsTest {

	/** Opens the search conditions from the feed's search button. */
	static DatingConditions conditions(Column c) {
		ColumnTest.tap(c, R.id.IbSearch);
		return Harness.next(c);
	}

	@Test
	public void aHeightRangeIsSavedAndTheFeedFollowsIt() {
		Phone.register("13912000601", "矮妹", "2").fill("province_name", "湖南", "height", "160").feed("我一米六");
		Phone.register("13912000602", "高妹", "2").fill("province_name", "湖南", "height", "175").feed("我一米七五");
		Phone me = Phone.register("13912000603", "阿高", "1").fill("province_name", "湖南");
		Column c = Harness.login(me.mobile, me.password);
		// The feed adapter counts two rows that are not posts, so 2 here means both posts are
		// listed.
		assertEquals(2, MoodTest.feed(c).getAdapter().getCount() - 2);
		DatingConditions d = conditions(c);
		d.findViewById(R.id.BtnMarried).performClick(); // for members who have paid only
		// For this member, who has no paid level, the marital button must open no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		d.findViewById(R.id.BtnHeight).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) picker.findViewById(R.id.Ds1)).setCurrentItem(31);
		((WheelView) picker.findViewById(R.id.Ds2)).setCurrentItem(41);
		// The wheels were set to items 31 and 41; confirming must label the range 170–180 cm, so
		// item 31 reads as 170.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.idle();
		assertEquals("170–180" + d.getString(R.string.Cm), ((TextView) d.findViewById(R.id.HeightRegion)).getText().toString());
		d.findViewById(R.id.SettingComplate).performClick();
		assertEquals("170", new UserPreferences(d, "UserInfo").getMarryHeightFrom());
		// Completing leads to a new Column whose reloaded feed must list only the member at least
		// 170 tall. The server copy of marry_height_from must also be 170.
		Column again = Harness.next(d);
		MoodTest.feed(again);
		assertEquals(1, Mood.ListItems.size());
		assertEquals("高妹", Mood.ListItems.get(0).get("NickName"));
		assertEquals("170", MoodTest.member(me).get("marry_height_from"));
	}

	@Test
	public void maritalStatusIsPickedByMembersOnly() {
		Phone paid = Phone.register("13912000612", "阿富", "1");
		MoodTest.member(paid).put("vip_level", "01"); // paid for membership
		DatingConditions d = conditions(Harness.login(paid.mobile, paid.password));
		d.findViewById(R.id.BtnMarried).performClick();
		assertEquals(d.getString(R.string.DialogMarried), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
