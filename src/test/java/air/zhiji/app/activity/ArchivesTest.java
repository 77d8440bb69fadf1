package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;
import air.zhiji.app.function.SocialDataStore;
import air.zhiji.app.widget.Alert;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zhiji.server.AccountRoutes;
import zhiji.server.ProfileRoutes;
import zhiji.server.StandInServer;

/** A member's profile (Archives): viewing, the head image, album, posts and gifts, greetings, contacts. */
@RunWith(RobolectricTestRunner.class)
public class ArchivesTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens a member's profile as a member list's row does, and waits for it to load. */
	static Archives profile(Activity from, String memberNo) {
		return loaded(Harness.open(new Intent(from, Archives.class).putExtra("MemberNoTo", memberNo)));
	}

	static Archives loaded(Archives a) {
		Harness.until(() -> text(a, R.id.NickName).length() > 0);
		Harness.idle();
		return a;
	}

	/** The stand-in server's row of a member. */
	static Map<String, Object> member(String memberNo) {
		return AccountRoutes.find(Harness.server(), "member_no", memberNo);
	}

	/** A member's second phone fills in more of her profile (Infomation), as MyInfo sends it. */
	static void fill(Phone p, String sex, String... more) {
		String[] base = { "member_no", p.memberNo, "login_name", "小美", "sex", sex, "birth_year", "1995", "province_name", "北京",
				"city_name", "东城区" };
		String[] all = new String[base.length + more.length];
		System.arraycopy(base, 0, all, 0, base.length);
		System.arraycopy(more, 0, all, base.length, more.length);
		Phone.data(Phone.post("Infomation", all));
	}

	/** What the profile's screen opened (an Alert, ...), with its extras. */
	static Intent opened(Activity a) {
		Harness.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void viewAMember() {
		Phone me = Phone.register("13800001301", "阿强", "1");
		Phone her = Phone.register("13800001302", "小美", "2");
		fill(her, "2", "member_tag", "1,3", "like_interested", "2,3");
		Phone.post("Login", "login_name", her.mobile, "password", her.password, "lon", "121.4737", "lat", "31.2304");
		Phone.post("/im/login", "uid", her.memberNo);
		Archives a = profile(Harness.login(me.mobile, me.password), her.memberNo);
		assertEquals("小美", text(a, R.id.NickName));
		assertEquals("在线", text(a, R.id.Online));
		assertEquals("1067.31km", text(a, R.id.Range));
		assertEquals("美食 电影", text(a, R.id.TvInterest));
		assertEquals(2, ((AdapterView<?>) a.findViewById(R.id.HlvTag)).getAdapter().getCount());
		assertTrue(text(a, R.id.TvCondition).startsWith("地区：北京东城区"));
		List<Map<String, Object>> visits = Harness.server().table("visitors");
		assertEquals(me.memberNo, visits.get(0).get("member_no_from"));
		assertEquals(her.memberNo, visits.get(0).get("member_no_to"));
	}

	@Test
	public void changeOwnHeadImage() {
		Phone me = Phone.register("13800001303", "阿明", "1");
		Pictures.photo("me.jpg", Color.RED);
		Column column = Harness.login(me.mobile, me.password);
		column.findViewById(R.id.tab_bt_4).performClick();
		Harness.idle();
		column.findViewById(R.id.TvInfo).performClick();
		Archives own = loaded(Harness.next(column));
		own.findViewById(R.id.HeadImg).performClick();
		Pictures.chooseHeadImage(own);
		Harness.runStartedServices();
		assertTrue(Harness.until(() -> !member(me.memberNo).get("default_photo").toString().isEmpty()));
		// The 400 x 300 photo is cropped to its centre square, 200 wide, on both screens.
		for (ImageView head : new ImageView[] { (ImageView) own.findViewById(R.id.HeadImg), MySelf.HeadImg }) {
			Bitmap b = ((BitmapDrawable) head.getDrawable()).getBitmap();
			assertEquals(200, b.getWidth());
			assertEquals(200, b.getHeight());
		}
	}
}
