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

	/** Logs in and opens one's own profile as a member does: the tab 我的, then the profile row. */
	static Archives ownProfile(Phone me) {
		Column column = Harness.login(me.mobile, me.password);
		column.findViewById(R.id.tab_bt_4).performClick();
		Harness.idle();
		column.findViewById(R.id.TvInfo).performClick();
		return loaded(Harness.next(column));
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
		Archives own = ownProfile(me);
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

	/** A member's post as the posting endpoints keep it (table "feeds"), its pictures stored on the server. */
	static void post(Phone p, String mood, int pictures) {
		StandInServer s = Harness.server();
		List<Object> pics = new ArrayList<Object>();
		for (int i = 0; i < pictures; i++) {
			pics.add(StandInServer.row("pic_path", s.store("p.jpg", bytes(Pictures.photo("p" + i + ".jpg", Color.BLUE)))));
		}
		s.table("feeds").add(StandInServer.row("member_no", p.memberNo, "feed_id", s.nextId(), "t_content",
				java.util.Collections.singletonList(StandInServer.row("mood", mood)), "piclist", pics));
	}

	/** A gift sent to a member, as the gift endpoints keep it (table "gifts"). */
	static void gift(Phone from, Phone to, String photo) {
		Harness.server().table("gifts").add(StandInServer.row("member_no", from.memberNo, "member_no_to", to.memberNo, "gL_gift_big_photo", photo));
	}

	static String giftPhoto(String name) {
		return Harness.server().store(name, bytes(Pictures.photo(name, Color.YELLOW)));
	}

	static byte[] bytes(String path) {
		try {
			return java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path));
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void albumPostsAndGifts() {
		Phone me = Phone.register("13800001304", "阿强", "1");
		Phone her = Phone.register("13800001305", "小美", "2");
		post(her, "第一条", 2);
		post(her, "春天来了", 1);
		String rose = giftPhoto("rose.jpg");
		gift(me, her, rose);
		gift(me, her, rose);
		gift(me, her, giftPhoto("ring.jpg"));
		Archives a = profile(Harness.login(me.mobile, me.password), her.memberNo);
		assertEquals(3, ((AdapterView<?>) a.findViewById(R.id.HlvFeed)).getAdapter().getCount());
		assertEquals("2", text(a, R.id.TvDynamicNum));
		assertEquals("春天来了", text(a, R.id.TvDynamicContent));
		assertEquals("3", text(a, R.id.TvGiftNum));
		AdapterView<?> gifts = (AdapterView<?>) a.findViewById(R.id.HlvGift);
		assertEquals(2, gifts.getAdapter().getCount());
		assertEquals("x 2", ((TextView) gifts.getAdapter().getView(0, null, gifts).findViewById(R.id.TvTitle)).getText().toString());
	}

	@Test
	public void fullScreenPictures() {
		Phone me = Phone.register("13800001306", "阿强", "1");
		Pictures.upload(me.memberNo, Pictures.photo("me.jpg", Color.RED));
		Phone her = Phone.register("13800001307", "小美", "2");
		post(her, "三张", 3);
		Archives a = profile(Harness.login(me.mobile, me.password), her.memberNo);
		AdapterView<?> album = (AdapterView<?>) a.findViewById(R.id.HlvFeed);
		album.performItemClick(null, 1, 1);
		ImageListView full = Harness.next(a);
		assertEquals("2/3", text(full, R.id.tv_percent_app));
		ImageView page = (ImageView) full.findViewById(R.id.iv_content_vpp);
		assertTrue(Harness.until(() -> {
			Pictures.later();
			return page.getDrawable() != null;
		}));
	}

	static int background(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void greetFavouriteAndLeaveAWord() {
		Phone me = Phone.register("13800001308", "阿强", "1");
		Phone her = Phone.register("13800001309", "小美", "2");
		Archives a = profile(Harness.login(me.mobile, me.password), her.memberNo);
		a.findViewById(R.id.IbHi).performClick();
		assertTrue(Harness.until(() -> !a.findViewById(R.id.IbHi).isClickable()));
		assertEquals(R.drawable.archives_hi_on, background(a, R.id.IbHi));
		assertEquals(1, ProfileRoutes.pairs(Harness.server(), "greetings", me.memberNo, her.memberNo).size());
		assertEquals(1, new SocialDataStore(a).hasFirstContact(me.memberNo, her.memberNo));
		a.findViewById(R.id.IbFavorite).performClick();
		assertTrue(Harness.until(() -> background(a, R.id.IbFavorite) == R.drawable.archives_love_on));
		assertEquals(1, ProfileRoutes.pairs(Harness.server(), "favorites", me.memberNo, her.memberNo).size());
		a.findViewById(R.id.IbFavorite).performClick();
		assertTrue(Harness.until(() -> background(a, R.id.IbFavorite) == R.drawable.archives_love_off));
		assertTrue(ProfileRoutes.pairs(Harness.server(), "favorites", me.memberNo, her.memberNo).isEmpty());
		// She takes diamond letters and he has no diamonds: the word leads to buying some.
		a.findViewById(R.id.IbLeave).performClick();
		Intent alert = opened(a);
		assertEquals("13", alert.getStringExtra("StyleID"));
		assertEquals("file:///android_asset/goumaizuanshi.html", alert.getStringExtra("Parameter"));
	}

	@Test
	public void unlockQq() {
		Phone me = Phone.register("13800001310", "阿强", "1");
		Phone her = Phone.register("13800001311", "小美", "2");
		fill(her, "2", "qq", "12345678");
		member(me.memberNo).put("xb", "40");
		Archives a = profile(Harness.login(me.mobile, me.password), her.memberNo);
		assertTrue(text(a, R.id.TvQq).startsWith("QQ：1******8"));
		a.findViewById(R.id.TvQqCheck).performClick();
		Intent alert = opened(a);
		assertEquals("21", alert.getStringExtra("StyleID"));
		assertTrue(alert.getStringExtra("StyleString").startsWith("TA的QQ号：12345678"));
		assertEquals("12345678", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertTrue(text(a, R.id.TvQq).startsWith("QQ：12345678"));
		assertEquals("0", member(me.memberNo).get("xb"));
	}
}
