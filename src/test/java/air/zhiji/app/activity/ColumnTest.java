/*
 * Drives the logged-in tab host through Robolectric against the server reached through Phone and
 * Harness. Tabs and header buttons must each swap in the right fragment, and a chat on a feed row
 * must reach the author by IM with its emoji. A reply to a diamond letter must raise charm, and
 * official-account notices must set or clear the head-image state. The tests also cover a stale
 * login being renewed on resume, the fallback position when no location is given, and an update
 * offer that is postponed and later installed. The helpers page, tap and back act on whichever
 * fragment is visible, so each step depends on the page the previous step left shown.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;
import air.zhiji.app.function.SocialDataStore;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;

import android.app.Instrumentation;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;


import zhiji.server.StandInServer;

/** The tab host (Column): tabs, header buttons and the pages they show. */
@RunWith(RobolectricTestRunner.class)
public class ColumnTest {

	/** The page Column shows now. */
	static Fragment page(Column c) {
		// Runs pending main-looper work first, so a fragment transaction started by the previous
		// tap is applied before the search. The first added, unhidden fragment is returned, or
		// null when none is shown.
		Harness.idle();
		for (Fragment f : c.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isAdded() && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Throws NullPointerException when no page is shown, which fails the calling test.
	 */
	static Class<?> shown(Column c) {
		return page(c).getClass();
	}

	/** Taps a view of the page shown (or of Column's own bar) as its android:onClick does. */
	static void tap(Column c, int id) {
		// The shown page's view is searched first, so an id present in both the page and Column's
		// bar resolves to the page's view. Column's own view is passed only when the page lacks
		// the id.
		View v = page(c).getView().findViewById(id);
		c.ClickEvent(v != null ? v : c.findViewById(id));
	}

	/**
	 * Delivers only a back key-down, straight to Column.onKeyDown, with no key-up.
	 */
	static void back(Column c) {
		c.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void eachTabAndButtonShowsItsPage() {
		Phone p = Phone.register("13912000001", "阿杰", "1");
		Column c = Harness.login(p.mobile, p.password);
		assertEquals(Mood.class, shown(c));
		// ids and pages are parallel arrays: tapping ids[i] must leave pages[i] shown. Each tap
		// starts from the page the previous one left, so reordering changes what is tested; for
		// example, TvFavorite is tapped while Meet is shown.
		int[] ids = { R.id.IbFa, R.id.TvRecommend, R.id.tab_bt_2, R.id.TvFavorite, R.id.TvFavoriteFrom, R.id.TvFavoriteTo,
				R.id.tab_bt_4, R.id.FavoriteLayout, R.id.tab_bt_1, R.id.tab_bt_3 };
		Class<?>[] pages = { Nearby.class, Mood.class, Meet.class, FavoriteTo.class, FavoriteFrom.class, FavoriteTo.class,
				MySelf.class, FavoriteTo.class, Mood.class, MessageBoxes.class };
		for (int i = 0; i < ids.length; i++) {
			tap(c, ids[i]);
			assertEquals(pages[i], shown(c));
		}
		// The last tap left MessageBoxes shown. Its list fills from the server, so the test waits
		// until it has at least four rows.
		ListView boxes = (ListView) page(c).getView().findViewById(R.id.LvData);
		assertTrue(Harness.until(() -> boxes.getAdapter() != null && boxes.getAdapter().getCount() >= 4));
		Class<?>[] rows = { Visitor.class, FavoriteTo.class, MyPraise.class, FirstContact.class };
		// Row i must open rows[i], and back must return to MessageBoxes before the next row is
		// clicked.
		for (int i = 0; i < rows.length; i++) {
			boxes.performItemClick(null, i, 0);
			assertEquals(rows[i], shown(c));
			back(c);
			assertEquals(MessageBoxes.class, shown(c));
		}
		// Row 0 shows Visitor again, from which TvMyLook and TvVisitor must switch between MyLook
		// and Visitor.
		boxes.performItemClick(null, 0, 0);
		tap(c, R.id.TvMyLook);
		assertEquals(MyLook.class, shown(c));
		tap(c, R.id.TvVisitor);
		assertEquals(Visitor.class, shown(c));
	}

	@Test
	public void aWordLeftOnAFeedReachesItsAuthor() throws Exception {
		Phone her = Phone.register("13912000011", "小雨", "2"), me = Phone.register("13912000012", "阿龙", "1");
		Column c = herFeedFirst(her, me, "辽宁", "周末去爬山");
		View row = MoodTest.row(MoodTest.feed(c), 0);
		Harness.touch(c);
		row.findViewById(R.id.BtnChat).performClick();
		assertEquals(View.VISIBLE, c.findViewById(R.id.LeaveWordLayout).getVisibility());
		EditText word = (EditText) c.findViewById(R.id.LeaveWord);
		word.setText("一起去吧");
		// Puts the cursor after the typed words, so the emoji chosen below is appended and the
		// sent text ends with its tag.
		word.setSelection(word.length());
		tap(c, R.id.Emoji);
		List<GridView> pages = emojiPages(c);
		List<String> shown = new ArrayList<String>();
		// Every grid ends with a delete item, which is not collected. Each name from emoji_0 to
		// emoji_373 (374 in all) must then appear on exactly one page.
		for (GridView g : pages) {
			for (int i = 0; i < g.getAdapter().getCount() - 1; i++) {
				shown.add((String) g.getAdapter().getItem(i));
			}
			assertEquals("delete_emotion_btn", g.getAdapter().getItem(g.getAdapter().getCount() - 1));
		}
		for (int i = 0; i <= 373; i++) {
			assertEquals("emoji_" + i, 1, java.util.Collections.frequency(shown, "emoji_" + i));
		}
		GridView first = pages.get(0);
		// Clicking item 0 of the first page inserts a single emoji tag; the assertions below
		// expect it as [emoji_85] after the words.
		first.performItemClick(first.getAdapter().getView(0, null, first), 0, 0);
		tap(c, R.id.BtnSend);
		assertEquals(View.GONE, c.findViewById(R.id.LeaveWordLayout).getVisibility());
		// The IM content is JSON: mtype gives the message kind, str2 carries the reply, and str1
		// quotes the feed text it answers.
		JSONObject content = new JSONObject(lastMessage(her, me).getString("content"));
		assertEquals("fly", content.getString("mtype"));
		assertEquals("一起去吧[emoji_85]", content.getString("str2"));
		assertEquals("周末去爬山", content.getString("str1"));
	}

	/** She (taking no diamond letters) posts in a province where he lives; his Column after he logs in. */
	static Column herFeedFirst(Phone her, Phone me, String province, String text) {
		// Her profile is filled and her post made before he logs in, so his first feed load
		// already contains it.
		her.fill("province_name", province, "is_open_diamond", "0").feed(text);
		me.fill("province_name", province);
		return Harness.login(me.mobile, me.password);
	}

	/** The emoji pager's pages, each a grid of emoji names, in order. */
	static List<GridView> emojiPages(Column c) {
		// ViewPager creates only pages near the current item. Each index is therefore made
		// current, and the decor view is measured and laid out at 480x800 to attach that page's
		// children. Grids already collected are skipped, which keeps first-seen order.
		ViewPager pager = (ViewPager) c.findViewById(R.id.imagepager);
		List<GridView> pages = new ArrayList<GridView>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			View d = c.getWindow().getDecorView();
			d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			d.layout(0, 0, 480, 800);
			for (int k = 0; k < pager.getChildCount(); k++) {
				GridView g = (GridView) pager.getChildAt(k).findViewById(R.id.emoji_grid);
				if (!pages.contains(g)) {
					pages.add(g);
				}
			}
		}
		return pages;
	}

	@Test
	public void aDiamondLetterArrivesAndTheReplyRaisesCharm() throws Exception {
		Phone her = Phone.register("13912000021", "小雪", "2"), me = Phone.register("13912000022", "阿飞", "1");
		Column c = herFeedFirst(her, me, "吉林", "今晚有空吗");
		View row = MoodTest.row(MoodTest.feed(c), 0);
		// Her server record gets 10 diamonds before SendDiamondLetter is posted in her name. The
		// badge Column.Bv must then become visible and read 1.
		MoodTest.member(her).put("diamonds_num", "10");
		Phone.data(Phone.post("SendDiamondLetter", "member_no", her.memberNo, "member_no_to", me.memberNo, "sex_from", "2",
				"login_name_to", "阿飞", "mess", "送你一封钻石信"));
		assertTrue(Harness.until(() -> Column.Bv.getVisibility() == View.VISIBLE));
		assertEquals("1", Column.Bv.getText().toString());
		Harness.touch(c);
		row.findViewById(R.id.BtnChat).performClick();
		EditText word = (EditText) c.findViewById(R.id.LeaveWord);
		word.setText("谢谢你");
		// Replying while her letter is pending must send an mtype zs1 message whose str2 mentions
		// 100点, and his charm on the server must become 100.
		tap(c, R.id.BtnSend);
		JSONObject reply = new JSONObject(lastMessage(her, me).getString("content"));
		assertEquals("zs1", reply.getString("mtype"));
		assertTrue(reply.getString("str2").contains("100点"));
		// Taken after the send. The letter's reply_time, parsed in the default time zone, must lie
		// within 60 s of it.
		long sent = System.currentTimeMillis();
		assertTrue(Harness.until(() -> "100".equals(MoodTest.member(me).get("charm"))));
		Map<String, Object> letter = StandInServer.get().table("diamond_letters").stream().filter(l -> l.get("member_no_to").equals(me.memberNo)).findFirst().get();
		assertTrue(Math.abs(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) letter.get("reply_time")).getTime() - sent) < 60000);
		// A leave_words row from him to her with from_url 0 must also appear.
		assertTrue(Harness.until(() -> StandInServer.get().table("leave_words").stream().anyMatch(w -> w.get("member_no_from").equals(me.memberNo)
				&& w.get("member_no_to").equals(her.memberNo) && w.get("from_url").equals("0"))));
	}

	/** The last IM message from one phone to another, once there is one. */
	static JSONObject lastMessage(Phone to, Phone from) {
		// A one-element array lets the lambda keep the last list it fetched. The wait ends only
		// when the newest message's from equals the sender's member number in lower case.
		JSONArray[] got = new JSONArray[1];
		assertTrue(Harness.until(() -> (got[0] = Phone.post("/im/messages", "uid", to.memberNo, "peer", from.memberNo, "count", "1")
				.optJSONArray("messages")).length() > 0 && got[0].optJSONObject(0).optString("from").equals(from.memberNo.toLowerCase())));
		return got[0].optJSONObject(0);
	}

	@Test
	public void headImageAuditNoticesFromTheOfficialAccount() throws Exception {
		Phone me = Phone.register("13912000031", "阿海", "1");
		Column c = Harness.login(me.mobile, me.password);
		// Reads the same UserInfo preferences the app writes, so the app's changes are seen here.
		UserPreferences prefs = new UserPreferences(c, "UserInfo");
		assertFalse(prefs.getIsCheckHeadImg());
		official(me, "您的形象照片已通过审核");
		assertTrue(Harness.until(() -> prefs.getIsCheckHeadImg()));
		// A head image URL, an upload-mission value and a local head image file are planted so
		// that the rejection notice below can clear all three.
		prefs.setFullHeadImg("http://photo.example/a.jpg");
		prefs.setMissionUpload("2");
		MyApplication app = (MyApplication) c.getApplication();
		// The file lies under the app's root, file and image folders and is named by member number
		// plus _0001.jpg.
		File head = new File(app.GetRootFilePath() + app.GetFilePath() + app.GetImage() + me.memberNo + "_0001.jpg");
		head.getParentFile().mkdirs();
		assertTrue(head.createNewFile());
		official(me, "您的形象照审核不通过，请上传本人照片");
		assertTrue(Harness.until(() -> !prefs.getIsCheckHeadImg()));
		assertEquals("", prefs.getFullHeadImg());
		assertEquals("0", prefs.getMissionUpload());
		assertFalse(head.exists());
		// No first-contact record with the uid that official() sends from may exist for him.
		assertEquals(0, new SocialDataStore(c).hasFirstContact(me.memberNo, "ZJ0000001"));
	}

	@Test
	public void aVisitShowsInTheFeedsVisitorStrip() {
		Phone her = Phone.register("13912000071", "小访", "2");
		Phone me = Phone.register("13912000072", "阿主", "1");
		Column c = Harness.login(me.mobile, me.password);
		View page = page(c).getView();
		// Posting Archives records her visit to his profile. The feed page captured above must
		// then show its visitor strip; its tip counts Mood.ArrayVisitor, and its first entry must
		// be her.
		Phone.post("Archives", "member_no", me.memberNo, "member_no_from", her.memberNo);
		assertTrue(Harness.until(() -> page.findViewById(R.id.VisitLayout).getVisibility() == View.VISIBLE));
		assertEquals(Mood.ArrayVisitor.size() + "人最新看过你", ((TextView) page.findViewById(R.id.TvVisitTips)).getText().toString());
		assertEquals(her.memberNo, Mood.ArrayVisitor.get(0).get("MemberNo"));
	}

	static void official(Phone to, String text) {
		Phone.post("/im/send", "uid", "ZJ0000001", "to", to.memberNo, "subtype", "0", "summary", text, "content", text);
	}

	@Test
	public void backAfterTwoHoursLogsInAgain() {
		Phone me = Phone.register("13912000041", "阿光", "1");
		Column c = Harness.login(me.mobile, me.password);
		UserPreferences prefs = new UserPreferences(c, "UserInfo");
		// Pauses and stops Column by hand, backdates the last login by three hours and zeroes
		// last_valid_time on the server, then restarts it. The resume must write a new local login
		// time and a new server last_valid_time.
		Instrumentation screen = InstrumentationRegistry.getInstrumentation();
		screen.callActivityOnPause(c);
		screen.callActivityOnStop(c);
		prefs.setLastLoginTimeStamp(String.valueOf(System.currentTimeMillis() - 3 * 3600000L));
		// Taken before the restart, so both timestamps written during it compare as greater or
		// equal.
		long back = System.currentTimeMillis();
		MoodTest.member(me).put("last_valid_time", "0");
		screen.callActivityOnRestart(c);
		screen.callActivityOnStart(c);
		screen.callActivityOnResume(c);
		assertTrue(Harness.until(() -> Long.parseLong(prefs.getLastLoginTimeStamp()) >= back));
		assertTrue(Long.parseLong((String) MoodTest.member(me).get("last_valid_time")) >= back);
	}

	@Test
	public void startWithoutALocationTakesThePlaceOfTheMembersCity() {
		Phone me = Phone.register("13912000051", "阿山", "1");
		// An empty zhiji.location property starts the app without a position. The old value is
		// restored in finally so that later tests keep it.
		String place = System.getProperty("zhiji.location");
		System.setProperty("zhiji.location", "");
		try {
			Column c = Harness.login(me.mobile, me.password);
			UserPreferences prefs = new UserPreferences(c, "UserInfo");
			// The values the app must store as its position when none is given.
			assertEquals("39.93", prefs.getLat());
			assertEquals("116.42", prefs.getLng());
		} finally {
			System.setProperty("zhiji.location", place);
		}
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedOrPostponed() throws Exception {
		// Starts the server, then publishes release 2 as not forced. The finally block republishes
		// release 1 so that later logins are not offered an update.
		Harness.server();
		Phone.post("/release", "Ver", "2", "Name", "zhiji-2.apk", "Explain", "修复了一些问题", "IsForced", "0", "file", "APK2");
		try {
			Phone me = Phone.register("13912000061", "阿林", "1");
			Column c = Harness.login(me.mobile, me.password);
			View update = c.findViewById(R.id.UpdateAppLayout);
			assertTrue(offered(c));
			assertEquals("修复了一些问题", ((TextView) c.findViewById(R.id.UpdateTip)).getText().toString());
			// Postponing must hide the panel and write IsDate 1 and an UpgradeDate two days ahead
			// to AppSetting row 1, so a reopened Column offers nothing.
			tap(c, R.id.UpdateCancel);
			assertEquals(View.GONE, update.getVisibility());
			String[] setting = setting(c);
			assertEquals("1", setting[0]);
			assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 2 * 86400000L)), setting[1]);
			c = Harness.open(new Intent(c, Column.class));
			assertFalse(offered(c));
			// Two days later it is offered again; this time it is taken.
			SQLiteDatabase db = SQLiteDatabase.openDatabase(c.getDatabasePath(((MyApplication) c.getApplication()).GetDataBaseName()).getPath(), null, 0);
			// Moving UpgradeDate into the past makes the next Column offer the update again.
			db.execSQL("Update AppSetting Set UpgradeDate = ? Where Id = 1", new Object[] { "2000-01-01" });
			db.close();
			c = Harness.open(new Intent(c, Column.class));
			assertTrue(offered(c));
			// With external storage mounted, accepting must download the file to
			// download/zhiji-2.apk, start ACTION_VIEW on its file URI and reset IsDate to 0.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone has a memory card
			tap(c, R.id.UpdateSubmit);
			File apk = new File(Environment.getExternalStorageDirectory(), "download/zhiji-2.apk");
			// c is reassigned above, so the lambda needs this effectively final copy.
			Column d = c;
			assertTrue(Harness.until(() -> shadowOf(d).peekNextStartedActivity() != null));
			Intent install = shadowOf(d).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("file://" + apk, install.getDataString());
			assertEquals("APK2", new String(java.nio.file.Files.readAllBytes(apk.toPath())));
			assertEquals("0", setting(c)[0]);
		} finally {
			Phone.post("/release", "Ver", "1", "Name", "zhiji-1.apk", "Explain", "", "IsForced", "0", "file", "APK1");
		}
	}

	/** Lets the 20 s before Column's update check pass, and waits for its answer. */
	static boolean offered(Column c) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		// Returns false if the panel is still not visible when Harness.until stops waiting.
		return Harness.until(() -> c.findViewById(R.id.UpdateAppLayout).getVisibility() == View.VISIBLE);
	}

	/** IsDate and UpgradeDate of the app's update setting. */
	static String[] setting(Column c) {
		// Opens the app's database file directly. The cursor closes through try-with-resources and
		// the database in finally, even if getString throws on a missing row.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(c.getDatabasePath(((MyApplication) c.getApplication()).GetDataBaseName()).getPath(), null, 0);
		try (Cursor q = db.rawQuery("Select IsDate, UpgradeDate From AppSetting Where Id = 1", null)) {
			q.moveToFirst();
			return new String[] { q.getString(0), q.getString(1) };
		} finally {
			db.close();
		}
	}
}
