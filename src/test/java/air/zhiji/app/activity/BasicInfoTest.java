package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) d.findViewById(R.id.Wv)).setCurrentItem(row);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.idle();
	}

	static BasicInfo loaded(BasicInfo b) {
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
		pick(40);
		assertEquals("179", ArchivesTest.text(b, R.id.TvHeight));
		b.findViewById(R.id.BtnSubmit).performClick();
		assertTrue(Harness.until(b::isFinishing));
		assertEquals("179", ArchivesTest.member(me.memberNo).get("height"));
		assertEquals("179cm", ArchivesTest.text(own, R.id.TvHeight));
	}
}
