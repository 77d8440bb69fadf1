/*
 * Robolectric tests of the first profile screen (MyInfo) shown to a number that has registered but
 * has no profile. registered drives the server's SMS and register calls to produce such a number
 * and returns its password. Logging in with it then lands on MyInfo. The tests fill rows through
 * dialogs found with ShadowAlertDialog and ShadowDialog. They check both the screen's text and the
 * server's account map found by mobileno.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import zhiji.server.SmsRoutes;
import zhiji.server.StandInServer;

/** The first profile after registering (MyInfo; CheckNickName, PhotoService, Infomation, ServiceTaoBao). */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

	/** A number registered as Register does it, before any profile: its password. */
	static String registered(String mobile) {
		// Calling Harness.server() first makes sure the test server exists before any post.
		Harness.server();
		// The steps run in Register's order: apply for an SMS code, verify it, ask IsRegister for
		// the password in its state, then register with the signed mobile.
		Phone.post("/sms/apply", "mobile", mobile);
		Phone.post("/sms/verify", "mobile", mobile, "code", SmsRoutes.codeFor(mobile));
		String password = Phone.post("IsRegister", "mobileno", mobile, "str", StandInServer.sign(mobile)).optJSONObject("state")
				.optString("password");
		Phone.data(Phone.post("Register", "mobileno", mobile, "password", password, "is_open_diamond", "1", "str", StandInServer.sign(mobile)));
		return password;
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps a row of the list dialog on show (and, for a wheel picker, its button). */
	static void tap(Activity a, int layout, int... rows) {
		a.findViewById(layout).performClick();
		Harness.idle();
		for (int row : rows) {
			// Each row index is clicked in turn, so a multi-choice dialog can take several rows,
			// as InterestLayout does with rows 0 and 2.
			shadowOfDialog().clickOnItem(row);
		}
		Harness.idle();
	}

	static ShadowAlertDialog shadowOfDialog() {
		return org.robolectric.Shadows.shadowOf(dialog());
	}

	static void confirm() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.idle();
	}

	static DatePickerDialog born(MyInfo info) {
		info.findViewById(R.id.BornLayout).performClick();
		// The birthday row opens a DatePickerDialog, which is the latest dialog shown.
		return (DatePickerDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void completeTheFirstProfile() {
		String mobile = "13800001340";
		String password = registered(mobile);
		Pictures.photo("me.jpg", Color.GREEN);
		MyInfo info = Harness.login(mobile, password);
		info.findViewById(R.id.HeadImg).performClick();
		Pictures.chooseHeadImage(info);
		info.findViewById(R.id.NickNameLayout).performClick();
		((EditText) dialog().findViewById(R.id.NickName)).setText("新来的");
		confirm();
		assertTrue(Harness.until(() -> ArchivesTest.text(info, R.id.TvNickName).equals("新来的")));
		DatePickerDialog born = born(info);
		// DatePicker months are zero-based, so month 4 is stored on the server as birth_mon "5".
		born.updateDate(1990, 4, 20);
		born.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int layout : new int[] { R.id.LiveLayout, R.id.HeightLayout, R.id.IncomeLayout, R.id.EducationLayout, R.id.MarriedLayout }) {
			info.findViewById(layout).performClick();
			// Each of these rows is confirmed with the value its picker opens on.
			confirm();
		}
		tap(info, R.id.JobInfoLayout, 2);
		tap(info, R.id.InterestLayout, 0, 2);
		tap(info, R.id.LabelLayout, 1);
		tap(info, R.id.GoalLayout, 1);
		info.findViewById(R.id.QQLayout).performClick();
		((EditText) dialog().findViewById(R.id.QQ)).setText("87654321");
		confirm();
		info.findViewById(R.id.RegisterComplate).performClick();
		assertTrue(Harness.until(() -> org.robolectric.Shadows.shadowOf(info).peekNextStartedActivity() != null));
		assertEquals(Column.class.getName(), org.robolectric.Shadows.shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		Map<String, Object> m = zhiji.server.AccountRoutes.find(Harness.server(), "mobileno", mobile);
		assertEquals("新来的", m.get("login_name"));
		assertEquals("1990", m.get("birth_year"));
		assertEquals("5", m.get("birth_mon"));
		assertEquals("87654321", m.get("qq"));
		// Rows 0 and 2 of the interest dialog are stored one-based as "1,3".
		assertEquals("1,3", m.get("like_interested"));
		assertTrue(m.get("default_photo_full").toString().startsWith("http"));
		// optInt defaults to 1, so a missing status key fails the check. The status for the
		// lower-cased member number must be 0.
		assertEquals(0, Phone.post("/im/online", "uids", m.get("member_no").toString()).optJSONObject("status")
				.optInt(m.get("member_no").toString().toLowerCase(), 1));
	}

	@Test
	public void theBirthdayPickerOpensOnTheDateChosen() {
		String mobile = "13800001341";
		MyInfo info = Harness.login(mobile, registered(mobile));
		DatePickerDialog born = born(info);
		born.updateDate(1992, 0, 15);
		born.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.idle();
		// TvBorn shows the month one-based ("1992-1-15"), while the reopened picker starts on the
		// zero-based month 0.
		assertEquals("1992-1-15", ArchivesTest.text(info, R.id.TvBorn));
		assertEquals(0, born(info).getDatePicker().getMonth());
	}

	@Test
	public void aTakenNicknameOrNoHeadImageIsRefused() {
		Phone.register("13800001342", "先来的", "1");
		String mobile = "13800001343";
		MyInfo info = Harness.login(mobile, registered(mobile));
		info.findViewById(R.id.RegisterComplate).performClick();
		Harness.idle();
		// Without a head image, completing opens an alert asking for one, and the server's
		// login_name stays empty.
		assertEquals("请上传头像", org.robolectric.Shadows.shadowOf(info).getNextStartedActivity().getStringExtra("StyleString"));
		assertEquals("", zhiji.server.AccountRoutes.find(Harness.server(), "mobileno", mobile).get("login_name"));
		info.findViewById(R.id.NickNameLayout).performClick();
		AlertDialog first = dialog();
		((EditText) first.findViewById(R.id.NickName)).setText("先来的");
		confirm();
		// A taken nickname brings up a new dialog in place of the first, with CheckNickName saying
		// it is in use. TvNickName stays empty.
		assertTrue(Harness.until(() -> dialog() != first));
		assertEquals("该昵称已被使用", ((android.widget.TextView) dialog().findViewById(R.id.CheckNickName)).getText().toString());
		assertEquals("", ArchivesTest.text(info, R.id.TvNickName));
	}
}
