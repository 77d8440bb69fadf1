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
		// The MemberNoTo extra picks the member shown, as a list row's tap would.
		return loaded(Harness.open(new Intent(from, Archives.class).putExtra("MemberNoTo", memberNo)));
	}

	static Archives loaded(Archives a) {
		// A non-empty nickname means the profile reply has been applied. until gives up after 10 s
		// without failing, so a missing reply shows up in the test's own asserts. The idle
		// afterwards runs any UI work the reply posted.
		Harness.until(() -> text(a, R.id.NickName).length() > 0);
		Harness.idle();
		return a;
	}

	/** Logs in and opens one's own profile as a member does: the tab 我的, then the profile row. */
	static Archives ownProfile(Phone me) {
		// login returns Column for a member with a profile. Tab 4 and then the info row start
		// Archives, which Harness.next opens.
		Column column = Harness.login(me.mobile, me.password);
		column.findViewById(R.id.tab_bt_4).performClick();
		Harness.idle();
		column.findViewById(R.id.TvInfo).performClick();
		return loaded(Harness.next(column));
	}

	/** The stand-in server's row of a member. */
	static Map<String, Object> member(String memberNo) {
		// Tests also write into this row, for example coins in xb or vip_level, to set up the
		// state the screen will read.
		return AccountRoutes.find(Harness.server(), "member_no", memberNo);
	}

	/** A member's second phone fills in more of her profile (Infomation), as MyInfo sends it. */
	static void fill(Phone p, String sex, String... more) {
		// login_name is always 小美. The extra key/value pairs are appended after the base ones, and
		// Phone.data throws if the server answers with state code "0".
		String[] base = { "member_no", p.memberNo, "login_name", "小美", "sex", sex, "birth_year", "1995", "province_name", "北京",
				"city_name", "东城区" };
		String[] all = new String[base.length + more.length];
		System.arraycopy(base, 0, all, 0, base.length);
		System.arraycopy(more, 0, all, base.length, more.length);
		Phone.data(Phone.post("Infomation", all));
	}

	/** What the profile's screen opened (an Alert, ...), with its extras. */
	static Intent opened(Activity a) {
		// Peeks first so the wait does not consume the intent, then takes it. If nothing starts
		// within 10 s, the result is null.
		Harness.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void viewAMember() {
		// Her tags "1,3" give two tag cells, and her interests "2,3" read 美食 电影. Her login
		// position is expected to show her 1067.31 km away, and /im/login is what makes her show
		// as 在线.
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
		// Opening her profile must leave exactly one visit from him to her on the server.
		assertEquals(1, ProfileRoutes.pairs(Harness.server(), "visitors", me.memberNo, her.memberNo).size());
	}

	@Test
	public void changeOwnHeadImage() {
		Phone me = Phone.register("13800001303", "阿明", "1");
		Pictures.photo("me.jpg", Color.RED);
		Archives own = ownProfile(me);
		own.findViewById(R.id.HeadImg).performClick();
		Pictures.chooseHeadImage(own);
		// Runs the service the head-image choice started, which is what sends the photo to the
		// server.
		Harness.runStartedServices();
		assertTrue(Harness.until(() -> !member(me.memberNo).get("default_photo").toString().isEmpty()));
		// The 400 x 300 photo is cropped to its centre square, 200 wide, on both screens.
		for (ImageView head : new ImageView[] { (ImageView) own.findViewById(R.id.HeadImg), MySelf.HeadImg }) {
			Bitmap b = ((BitmapDrawable) head.getDrawable()).getBitmap();
			assertEquals(200, b.getWidth());
			assertEquals(200, b.getHeight());
		}
	}

	/** A member's post with pictures, sent as Issue sends it (publish). */
	static void post(Phone p, String mood, int pictures) {
		// Each picture is a separate blue photo file. Type "02" with imgcount marks a post that
		// carries pictures.
		List<String> photos = new ArrayList<String>();
		for (int i = 0; i < pictures; i++) {
			photos.add(Pictures.photo("p" + i + ".jpg", Color.BLUE));
		}
		Pictures.multipart("/zhiji-mobile-web/publish", photos, "member_no", p.memberNo, "txtcontent", mood, "t_type", "02",
				"imgcount", String.valueOf(pictures));
	}

	/** A gift (by its id in the gift list) sent as the gift screen sends it, paid with coins the test gives. */
	static void gift(Phone from, Phone to, String giftId) {
		// 1000 coins, enough for the gifts each test sends.
		member(from.memberNo).put("xb", "1000");
		Phone.data(Phone.post("SendGift", "member_no", from.memberNo, "member_no_to", to.memberNo, "gift_id", giftId, "content", "送你"));
	}

	@Test
	public void albumPostsAndGifts() {
		Phone me = Phone.register("13800001304", "阿强", "1");
		Phone her = Phone.register("13800001305", "小美", "2");
		post(her, "第一条", 2);
		post(her, "春天来了", 1);
		gift(me, her, "1");
		gift(me, her, "1");
		gift(me, her, "4");
		Archives a = profile(Harness.login(me.mobile, me.password), her.memberNo);
		// Three pictures in total, two from the first post and one from the second. There are two
		// posts, and the newest one's text is shown.
		assertEquals(3, ((AdapterView<?>) a.findViewById(R.id.HlvFeed)).getAdapter().getCount());
		assertEquals("2", text(a, R.id.TvDynamicNum));
		assertEquals("春天来了", text(a, R.id.TvDynamicContent));
		// Three gifts of two kinds: gift 1 twice gives one row marked "x 2", and gift 4 gives the
		// other row.
		assertEquals("3", text(a, R.id.TvGiftNum));
		AdapterView<?> gifts = (AdapterView<?>) a.findViewById(R.id.HlvGift);
		assertEquals(2, gifts.getAdapter().getCount());
		assertEquals("x 2", ((TextView) gifts.getAdapter().getView(0, null, gifts).findViewById(R.id.TvTitle)).getText().toString());
		// The gift image arrives later, so the test waits for the row's background.
		assertTrue(Harness.until(() -> gifts.getChildAt(0).findViewById(R.id.TvGift).getBackground() != null));
	}

	@Test
	public void fullScreenPictures() {
		Phone me = Phone.register("13800001306", "阿强", "1");
		// He needs a head image of his own, because the album does not open for a member without
		// one (see the album paging test).
		Pictures.upload(me.memberNo, Pictures.photo("me.jpg", Color.RED));
		Phone her = Phone.register("13800001307", "小美", "2");
		post(her, "三张", 3);
		Archives a = profile(Harness.login(me.mobile, me.password), her.memberNo);
		AdapterView<?> album = (AdapterView<?>) a.findViewById(R.id.HlvFeed);
		// Tapping the second picture opens the full-screen view on it, so the counter reads 2 of
		// 3.
		album.performItemClick(null, 1, 1);
		ImageListView full = Harness.next(a);
		assertEquals("2/3", text(full, R.id.tv_percent_app));
		ImageView page = (ImageView) full.findViewById(R.id.iv_content_vpp);
		assertTrue(Harness.until(() -> {
			// Runs pending picture loads on each round until the page has its image.
			Pictures.later();
			return page.getDrawable() != null;
		}));
	}

	static int background(Activity a, int id) {
		// The drawable resource a view's background was created from, which tells the on and off
		// states apart.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void greetFavouriteAndLeaveAWord() {
		Phone me = Phone.register("13800001308", "阿强", "1");
		Phone her = Phone.register("13800001309", "小美", "2");
		Archives a = profile(Harness.login(me.mobile, me.password), her.memberNo);
		a.findViewById(R.id.IbHi).performClick();
		// After a greeting the button stops taking taps and shows its on state. The greeting is
		// recorded on the server and as a first contact in the local store.
		assertTrue(Harness.until(() -> !a.findViewById(R.id.IbHi).isClickable()));
		assertEquals(R.drawable.archives_hi_on, background(a, R.id.IbHi));
		assertEquals(1, ProfileRoutes.pairs(Harness.server(), "greetings", me.memberNo, her.memberNo).size());
		assertEquals(1, new SocialDataStore(a).hasFirstContact(me.memberNo, her.memberNo));
		a.findViewById(R.id.IbFavorite).performClick();
		// The favourite button toggles: the first tap adds the server pair and the second removes
		// it.
		assertTrue(Harness.until(() -> background(a, R.id.IbFavorite) == R.drawable.archives_love_on));
		assertEquals(1, ProfileRoutes.pairs(Harness.server(), "favorites", me.memberNo, her.memberNo).size());
		a.findViewById(R.id.IbFavorite).performClick();
		assertTrue(Harness.until(() -> background(a, R.id.IbFavorite) == R.drawable.archives_love_off));
		assertTrue(ProfileRoutes.pairs(Harness.server(), "favorites", me.memberNo, her.memberNo).isEmpty());
		// She takes diamond letters and he has no diamonds: the word leads to buying some.
		a.findViewById(R.id.IbLeave).performClick();
		Intent alert = opened(a);
		// A diamond-purchase alert: its style, and the local page it shows.
		assertEquals("13", alert.getStringExtra("StyleID"));
		assertEquals("file:///android_asset/goumaizuanshi.html", alert.getStringExtra("Parameter"));
	}

	/** Her QQ is 12345678; he is a member (paid by the test) with the 40 coins a QQ costs. */
	static void qqAndPaidViewer(Phone her, Phone me) {
		fill(her, "2", "qq", "12345678");
		member(me.memberNo).put("vip_level", "01");
		member(me.memberNo).put("xb", "40");
	}

	@Test
	public void unlockQq() {
		Phone me = Phone.register("13800001310", "阿强", "1");
		Phone her = Phone.register("13800001311", "小美", "2");
		qqAndPaidViewer(her, me);
		Archives a = profile(Harness.login(me.mobile, me.password), her.memberNo);
		// Before unlocking, only the first and last digits show. 12345678 is shown as 1******8.
		assertTrue(text(a, R.id.TvQq).startsWith("QQ：1******8"));
		a.findViewById(R.id.TvQqCheck).performClick();
		Intent alert = opened(a);
		assertEquals("21", alert.getStringExtra("StyleID"));
		// Unlocking shows the number in an alert, copies it to the clipboard, unmasks the row, and
		// spends all 40 coins.
		assertTrue(alert.getStringExtra("StyleString").startsWith("TA的QQ号：12345678"));
		assertEquals("12345678", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertTrue(text(a, R.id.TvQq).startsWith("QQ：12345678"));
		assertEquals("0", member(me.memberNo).get("xb"));
	}

	@Test
	public void previewPicturesBeforePosting() {
		Phone me = Phone.register("13800001312", "阿明", "1");
		Pictures.photo("a.jpg", Color.RED);
		// The later photo, b.jpg, which the grid lists before a.jpg.
		String newest = Pictures.photo("b.jpg", Color.BLUE);
		Archives own = ownProfile(me);
		// The upload button's word sits on it, at the header's foot, not on 编辑资料 at the top.
		View upload = own.findViewById(R.id.IvUpload), word = ((android.view.ViewGroup) upload.getParent()).getChildAt(5);
		assertEquals("上传 " + upload.getTop(), ((TextView) word).getText() + " " + word.getTop());
		own.findViewById(R.id.IvUpload).performClick();
		Issue issue = Harness.next(own);
		air.zhiji.app.album.PickOrTakeImageActivity pick = Harness.next(issue);
		android.widget.GridView grid = (android.widget.GridView) pick.findViewById(R.id.gridview);
		// Waits for more than two cells: both photos plus the grid's leading cell, which is why
		// the newest photo is child 1.
		Harness.until(() -> grid.getChildCount() > 2);
		grid.getChildAt(1).findViewById(R.id.Img).performClick();
		CheckImage check = Harness.next(pick);
		assertEquals("1/2", text(check, R.id.tv_percent_app));
		check.findViewById(R.id.TvSelect).performClick();
		// One picked out of four allowed. The same count must carry back to the grid screen.
		assertEquals("完成(1/4)", text(check, R.id.BtIssue));
		check.findViewById(R.id.BtIssue).performClick();
		Pictures.back(pick, check);
		assertEquals("完成(1/4)", text(pick, R.id.BtIssue));
		pick.findViewById(R.id.BtIssue).performClick();
		// Confirming returns the picked path as addedPath to Issue.
		assertEquals(java.util.Arrays.asList(newest), shadowOf(pick).getResultIntent().getStringArrayListExtra("addedPath"));
	}

	// Rules and branches the profile jobs rest on.

	@Test
	public void visitsAreKeptForTheVisitedAndMarkedReadFromTheVisitorList() {
		Phone me = Phone.register("13800001313", "阿强", "1");
		Phone her = Phone.register("13800001314", "小美", "2");
		// She views his profile through the Archives endpoint, which leaves a visit from her to
		// him marked unread ("1").
		Phone.post("Archives", "member_no", me.memberNo, "member_no_from", her.memberNo, "sex_from", "2", "str", StandInServer.sign(her.memberNo));
		Map<String, Object> visit = ProfileRoutes.pairs(Harness.server(), "visitors", her.memberNo, me.memberNo).get(0);
		assertEquals("1", visit.get("isread"));
		Archives own = ownProfile(me);
		// One's own profile hides the distance and records no visit to oneself.
		assertEquals(View.GONE, own.findViewById(R.id.Range).getVisibility());
		assertTrue(ProfileRoutes.pairs(Harness.server(), "visitors", me.memberNo, me.memberNo).isEmpty());
		// The visitor list opens the visitor's profile with the visit's number.
		Harness.open(new Intent(own, Archives.class).putExtra("MemberNoTo", her.memberNo).putExtra("NoID", visit.get("noid").toString()));
		// Polls the same row object until the visit turns read ("0").
		assertTrue(Harness.until(() -> "0".equals(visit.get("isread"))));
	}

	@Test
	public void theServerRefusesAProfile() {
		Phone her = Phone.register("13800001315", "小美", "2");
		String mobile = "13800001316";
		// A member with an account but no profile, whose login leads to MyInfo.
		MyInfo info = Harness.login(mobile, MyInfoTest.registered(mobile));
		Archives a = Harness.open(new Intent(info, Archives.class).putExtra("MemberNoTo", "99999999"));
		assertEquals("该会员不存在", opened(a).getStringExtra("StyleString"));
		// A member with no profile yet is asked to complete his own first, and the profile closes.
		Archives b = Harness.open(new Intent(info, Archives.class).putExtra("MemberNoTo", her.memberNo));
		assertEquals("请先完善个人资料", opened(b).getStringExtra("StyleString"));
		assertTrue(b.isFinishing());
	}

	@Test
	public void theAlbumPagesOnAndIsClosedToAMemberWithoutHeadImage() {
		Phone me = Phone.register("13800001317", "阿强", "1");
		Phone her = Phone.register("13800001318", "小美", "2");
		for (int i = 0; i < 6; i++) {
			post(her, "两张", 2);
		}
		Archives a = profile(Harness.login(me.mobile, me.password), her.memberNo);
		AdapterView<?> album = (AdapterView<?>) a.findViewById(R.id.HlvFeed);
		// Twelve pictures from six two-picture posts, of which only the first page is listed.
		assertEquals(ProfileRoutes.PAGE, album.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.Nomore).getVisibility());
		album.performItemClick(null, 0, 0);
		// He has no head image, so tapping a picture opens nothing.
		assertEquals(null, shadowOf(a).peekNextStartedActivity());
		// The last picture shown asks for the next page.
		album.getAdapter().getView(ProfileRoutes.PAGE - 1, null, album);
		// The second page brings the list to all 12 pictures.
		assertTrue(Harness.until(() -> album.getAdapter().getCount() == 12));
	}

	@Test
	public void greetingsStopAtTheDailyLimitOfFirstContacts() {
		Phone me = Phone.register("13800001319", "阿强", "1");
		Phone her = Phone.register("13800001321", "小美", "2");
		Archives a = profile(Harness.login(me.mobile, me.password), her.memberNo);
		SocialDataStore store = new SocialDataStore(a);
		for (int i = 0; i < 10; i++) {
			java.util.HashMap<String, Object> c = new java.util.HashMap<String, Object>();
			for (String k : new String[] { "NickName", "HeadImg", "Expand", "Content", "UnReadCount" }) {
				c.put(k, "");
			}
			c.put("MemberNo", me.memberNo);
			// Ten different contacts stamped now, so all of them count toward today's limit of 10.
			c.put("MemberNoTo", "8000" + i);
			c.put("IsContact", "1");
			c.put("Active", "0");
			c.put("RecordTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
			store.saveFirstContact(c);
		}
		a.findViewById(R.id.IbHi).performClick();
		Intent alert = opened(a);
		assertEquals(BuyMember.class, alert.getSerializableExtra("StyleObject"));
		assertEquals("今天10次招呼已用完，普通用户每天10次，会员每天50次", alert.getStringExtra("StyleString"));
		// The 11th greeting leads to BuyMember with the limit text, and nothing reaches the
		// server.
		assertTrue(ProfileRoutes.pairs(Harness.server(), "greetings", me.memberNo, her.memberNo).isEmpty());
	}

	@Test
	public void wantingCoinsOrDiamondsLeadsToBuying() {
		Phone me = Phone.register("13800001322", "阿强", "1");
		Phone her = Phone.register("13800001323", "小美", "2");
		fill(her, "2", "qq", "12345678", "msn", "meimei88", "wx_see_type", "1");
		// He has neither coins nor a membership, so each unlock attempt leads to buying something
		// instead of showing the contact.
		member(her.memberNo).put("is_real_c", "2");
		Archives a = profile(Harness.login(me.mobile, me.password), her.memberNo);
		a.findViewById(R.id.TvQqCheck).performClick();
		Alert qq = Harness.open(opened(a));
		assertEquals("3", qq.getIntent().getStringExtra("Title"));
		qq.findViewById(R.id.AlertSubmit21).performClick();
		// The alert's submit opens the next screen with FromUrl "3", the same value as the alert's
		// Title.
		assertEquals("3", Harness.next(qq).getIntent().getStringExtra("FromUrl"));
		a.findViewById(R.id.TvWxCheck).performClick();
		Intent wx = opened(a);
		assertEquals("4", wx.getStringExtra("Title"));
		assertEquals(BuyMember.class, wx.getSerializableExtra("StyleObject"));
		// Nothing was paid, so the QQ stays masked.
		assertTrue(text(a, R.id.TvQq).startsWith("QQ：1******8"));
	}

	@Test
	public void aProfileShowsWhatWasDoneBefore() {
		Phone me = Phone.register("13800001324", "阿强", "1");
		Phone her = Phone.register("13800001325", "小美", "2");
		qqAndPaidViewer(her, me);
		Activity column = Harness.login(me.mobile, me.password);
		Archives a = profile(column, her.memberNo);
		// Greeting, favouriting and unlocking the QQ once, then reopening the profile, must bring
		// all three back from the server.
		a.findViewById(R.id.IbHi).performClick();
		a.findViewById(R.id.IbFavorite).performClick();
		a.findViewById(R.id.TvQqCheck).performClick();
		opened(a);
		Archives again = profile(column, her.memberNo);
		assertEquals(R.drawable.archives_hi_on, background(again, R.id.IbHi));
		assertEquals(R.drawable.archives_love_on, background(again, R.id.IbFavorite));
		assertTrue(text(again, R.id.TvQq).startsWith("QQ：12345678"));
		// An unlocked QQ shows in full, and its unlock button is gone.
		assertEquals(View.GONE, again.findViewById(R.id.TvQqCheck).getVisibility());
	}

	@Test
	public void theEmojiPanelHoldsEachEmojiOnceForTheWord() {
		Phone me = Phone.register("13800001326", "阿强", "1");
		Phone her = Phone.register("13800001327", "小美", "2");
		Archives a = profile(Harness.login(me.mobile, me.password), her.memberNo);
		a.findViewById(R.id.Emoji).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ChatLayout).getVisibility());
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.imagepager);
		// Keyed by view identity, because the pager keeps neighbouring pages as children, so the
		// same page is met more than once while paging.
		java.util.Map<View, AdapterView<?>> pages = new java.util.IdentityHashMap<View, AdapterView<?>>();
		for (int p = 0; p < pager.getAdapter().getCount(); p++) {
			pager.setCurrentItem(p, false);
			Harness.idle();
			for (int c = 0; c < pager.getChildCount(); c++) {
				pages.put(pager.getChildAt(c), (AdapterView<?>) pager.getChildAt(c).findViewById(R.id.emoji_grid));
			}
		}
		List<Object> emoji = new ArrayList<Object>();
		for (AdapterView<?> grid : pages.values()) {
			// The last cell of each grid is left out of the count.
			for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
				emoji.add(grid.getAdapter().getItem(i));
			}
		}
		assertEquals(374, emoji.size());
		// Among the 374 emoji cells, none repeats across pages.
		assertEquals(374, new java.util.HashSet<Object>(emoji).size());
		AdapterView<?> first = pages.values().iterator().next();
		first.performItemClick(first.getAdapter().getView(0, null, first), 0, 0);
		// Tapping an emoji puts its item into the word field in square brackets.
		assertEquals("[" + first.getAdapter().getItem(0) + "]", text(a, R.id.LeaveWord));
	}
}
