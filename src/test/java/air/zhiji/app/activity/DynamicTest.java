/*
 * Exercises a member's post list against the server's feeds table. It covers paging by pull up and
 * pull down, praising with its once-only and daily limits, replying to a post by IM, and deleting
 * posts. The helpers open the list from the MySelf tab or from another member's profile and wait
 * for loads to settle. They read rows either from views laid out in the list or by binding rows
 * through the adapter. Server effects are checked in the Harness.server() tables, and refusals
 * through the Alert intent the screen starts next.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;
import air.zhiji.app.control.DynamicAdapter;
import air.zhiji.app.function.SocialDataStore;
import air.zhiji.app.model.UserPreferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zhiji.server.AccountRoutes;
import zhiji.server.StandInServer;

/** A member's posts (Dynamic, DynamicAdapter; the Dynamic, PraiseFeed and DeleteFeed endpoints). */
@RunWith(RobolectricTestRunner.class)
public class DynamicTest {

	/** Logs in and opens "my posts" from the MySelf tab. */
	static Dynamic myPosts(Phone p) {
		return myPosts(Harness.login(p.mobile, p.password));
	}

	/**
	 * Opens the MySelf tab and idles so its page exists, then clicks its posts entry and returns
	 * the Dynamic that starts.
	 */
	static Dynamic myPosts(Activity column) {
		column.findViewById(R.id.tab_bt_4).performClick();
		Harness.idle();
		column.findViewById(R.id.MyDynamicLayout).performClick();
		return Harness.next(column);
	}

	/** Logs in as the viewer and opens the owner's posts from the owner's profile page (Archives). */
	static Dynamic postsOf(Phone viewer, Phone owner) {
		Archives profile = ArchivesTest.profile(Harness.login(viewer.mobile, viewer.password), owner.memberNo);
		profile.findViewById(R.id.DynamicLayout).performClick();
		return Harness.next(profile);
	}

	/** The list once the loads in flight are done and the overlay is gone. */
	static ListView list(Dynamic d) {
		PullToRefreshListView list = (PullToRefreshListView) d.findViewById(R.id.LvData);
		// Waits for the refresh to end and an adapter to be set, then advances the main looper by
		// 2 s so delayed work has run. The result of Harness.until is not checked here.
		Harness.until(() -> !list.isRefreshing() && list.getRefreshableView().getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return list.getRefreshableView();
	}

	/** The texts of the rows the list holds (the "all loaded" footer as its text). */
	static List<String> moods(Dynamic d) {
		ListView lv = list(d);
		List<String> out = new ArrayList<String>();
		// Starts after the header views. A row without TvMood is read as a plain TextView, which
		// is how the footer appears; 12 fully loaded posts give 13 entries, with the footer last.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			TextView mood = (TextView) row.findViewById(R.id.TvMood);
			out.add(mood == null ? ((TextView) row).getText().toString() : mood.getText().toString());
		}
		return out;
	}

	static TextView praises(Dynamic d, int row) {
		return (TextView) row(d, row).findViewById(R.id.TvPraises);
	}

	/** A row in view (the list's pull header before the rows is not counted). */
	static View row(Dynamic d, int row) {
		ListView lv = list(d);
		// Only laid-out rows are children, so a row past the visible ones gives null; the index
		// skips the header.
		return lv.getChildAt(lv.getHeaderViewsCount() + row);
	}

	/** Taps the praise of a row, in view or not (rows past the screen bound as the list would bind them). */
	static void praise(Dynamic d, int row) {
		ListView lv = list(d);
		// Binds a fresh row view through the adapter, so the praise handler set during binding
		// exists even for rows not laid out.
		lv.getAdapter().getView(lv.getHeaderViewsCount() + row, null, lv).findViewById(R.id.TvPraises).performClick();
	}

	/** Taps the praise of a row and waits for the server's answer to reach the row. */
	static void praiseAndWait(Dynamic d, int row) {
		praise(d, row);
		assertTrue(Harness.until(() -> {
			Adapter ad = list(d).getAdapter();
			// Unwraps the header adapter to reach DynamicAdapter's data, whose rows are indexed
			// without the header. IsPraises "1" there means the server's answer has been applied.
			ad = ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
			return "1".equals(((DynamicAdapter) ad).GetHashMapData().get(row).get("IsPraises"));
		}));
	}

	static int praisesOf(String feedId) {
		// Throws when the post is gone, since feed returns null.
		return (Integer) feed(feedId).get("cur_praises");
	}

	static Map<String, Object> feed(String feedId) {
		// Linear search by feed_id. It returns null once a post is deleted, which the deletion
		// tests wait for.
		for (Map<String, Object> f : Harness.server().table("feeds")) {
			if (f.get("feed_id").equals(feedId)) {
				return f;
			}
		}
		return null;
	}

	/** The screen's next Alert: its StyleID and StyleString. */
	static String alert(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Consumes the next started intent. It returns null when there is none, or else StyleID
		// and StyleString joined by a space, such as "5 " followed by the PraisesOften text.
		return i == null ? null : i.getStringExtra("StyleID") + " " + i.getStringExtra("StyleString");
	}

	@Test
	public void myPostsShowNewestFirstAndPageOnPullUp() {
		Phone a = Phone.register("13915000001", "Ann", "2");
		// With 12 posts, the first page holds the 10 newest, newest first. One pull up loads the
		// other 2, and a second adds only the all-loaded footer.
		for (int i = 1; i <= 12; i++) {
			a.post("post " + i);
		}
		Dynamic d = myPosts(a);
		List<String> first = moods(d);
		assertEquals(10, first.size());
		assertEquals("post 12", first.get(0));
		PullToRefreshListView list = (PullToRefreshListView) d.findViewById(R.id.LvData);
		list.pullUp();
		assertEquals(12, moods(d).size());
		list.pullUp();
		List<String> all = moods(d);
		assertEquals("post 1", all.get(11));
		assertEquals(d.getString(R.string.LoadingAll), all.get(12));
	}

	@Test
	public void praisingAPostCountsItOnceAndShowsItPraised() {
		Phone a = Phone.register("13915000011", "Ann", "2");
		Phone b = Phone.register("13915000012", "Bob", "1");
		String id = a.post("sunny");
		Dynamic d = postsOf(b, a);
		TextView tv = praises(d, 0);
		// The row's count changes at once; the server's cur_praises follows asynchronously.
		tv.performClick();
		assertEquals("1", tv.getText().toString());
		assertTrue(Harness.until(() -> Integer.valueOf(1).equals(feed(id).get("cur_praises"))));

		// Reopening with the same intent reloads from the server. The row must come back praised
		// and no longer clickable.
		Dynamic again = Harness.open(d.getIntent());
		assertEquals("1", praises(again, 0).getText().toString());
		assertFalse(praises(again, 0).isClickable());
	}

	@Test
	public void chatButtonRepliesToAPostByIm() throws Exception {
		Phone a = Phone.register("13915000021", "Ann", "2");
		Phone b = Phone.register("13915000022", "Bob", "1");
		// Setting the owner's is_diamond_mess to 0 makes chat open the reply box; with the flag
		// left as registered, the last test shows an Alert asking for diamonds instead.
		AccountRoutes.find(Harness.server(), "member_no", a.memberNo).put("is_diamond_mess", "0");
		String id = a.post("who is up for tea");
		Dynamic d = postsOf(b, a);
		// On another member's post, TvDelete acts as the chat button.
		row(d, 0).findViewById(R.id.TvDelete).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.LeaveWordLayout).getVisibility());
		((EditText) d.findViewById(R.id.LeaveWord)).setText("me!");
		d.findViewById(R.id.BtnSend).performClick();

		// The message's JSON content must quote the post in str1, carry the reply in str2 and name
		// the post in sc_id.
		assertTrue(Harness.until(() -> Phone.post("/im/messages", "uid", a.memberNo, "peer", b.memberNo)
				.optJSONArray("messages").length() == 1));
		JSONObject m = Phone.post("/im/messages", "uid", a.memberNo, "peer", b.memberNo).optJSONArray("messages")
				.getJSONObject(0);
		JSONObject content = new JSONObject(m.getString("content"));
		assertEquals("who is up for tea", content.getString("str1"));
		assertEquals("me!", content.getString("str2"));
		assertEquals(id, content.getString("sc_id"));
	}

	@Test
	public void firstContactsOnThisDayOfAnEarlierMonthLeaveTodaysLimitFree() {
		Phone a = Phone.register("13915000023", "Ann", "2");
		Phone b = Phone.register("13915000024", "Bob", "1");
		AccountRoutes.find(Harness.server(), "member_no", a.memberNo).put("is_diamond_mess", "0");
		a.post("who is up for tea");
		Dynamic d = postsOf(b, a);
		// Ten first contacts dated a year ago, on today's date and time of day. They must not
		// count toward today's limit, so the reply box still opens.
		String then = LocalDateTime.now().minusYears(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		for (int i = 0; i < 10; i++) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("MemberNo", b.memberNo);
			row.put("MemberNoTo", "9000" + i);
			row.put("IsContact", "1");
			row.put("UnReadCount", "0");
			row.put("Active", "0");
			row.put("RecordTime", then);
			// Each row is saved locally through SocialDataStore, under a distinct MemberNoTo.
			new SocialDataStore(d).saveFirstContact(row);
		}
		row(d, 0).findViewById(R.id.TvDelete).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.LeaveWordLayout).getVisibility());
	}

	@Test
	public void aPostWithoutPicturesShowsItsWords() {
		Phone a = Phone.register("13915000071", "Ann", "2");
		a.post("only words");
		View row = row(myPosts(a), 0);
		// isShown needs the view and all its ancestors visible: the words are shown and the
		// picture area is not.
		assertTrue(row.findViewById(R.id.TvMood).isShown());
		assertFalse(row.findViewById(R.id.ContentLayout).isShown());
	}

	@Test
	public void deletingMyPostRemovesItsRowAndTheServersPost() {
		Phone a = Phone.register("13915000031", "Ann", "2");
		String keep = a.post("keep");
		String gone = a.post("delete me");
		Dynamic d = myPosts(a);
		// On her own post TvDelete deletes. Row 0 is the newest post, the one removed.
		row(d, 0).findViewById(R.id.TvDelete).performClick();
		assertTrue(Harness.until(() -> feed(gone) == null));
		assertEquals(List.of("keep"), moods(d));
		assertEquals(keep, feed(keep).get("feed_id"));
	}

	@Test
	public void deletingMyPostAfterViewingAProfileWithoutPosts() {
		Phone a = Phone.register("13915000081", "Ann", "2");
		Phone b = Phone.register("13915000082", "Bob", "1");
		a.post("keep");
		a.post("delete me");
		Activity column = Harness.login(a.mobile, a.password);
		ArchivesTest.profile(column, b.memberNo);
		// Viewing a profile without posts first must not change which post row 0 deletes.
		Dynamic d = myPosts(column);
		row(d, 0).findViewById(R.id.TvDelete).performClick();
		assertEquals(List.of("keep"), moods(d));
	}

	@Test
	public void deletingMyPostTakesItsPicturesOffMyProfile() {
		Phone a = Phone.register("13915000091", "Ann", "2");
		ArchivesTest.post(a, "two", 2);
		ArchivesTest.post(a, "one", 1);
		Archives own = ArchivesTest.ownProfile(a);
		own.findViewById(R.id.DynamicLayout).performClick();
		ListView lv = list(Harness.next(own));
		// Newest comes first, so row 1 is the post with two pictures, bound through the adapter.
		// After the delete, the still-open profile's picture strip must drop to one entry, and
		// that entry must not end with this row's tag.
		View two = lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv).findViewById(R.id.TvDelete);
		two.performClick();
		Adapter strip = ((AdapterView<?>) own.findViewById(R.id.HlvFeed)).getAdapter();
		assertEquals(1, strip.getCount());
		assertFalse(((Map<?, ?>) strip.getItem(0)).get("ImagePath").toString().endsWith("|" + two.getTag()));
	}

	@Test
	public void pullDownBringsNewPostsAndOwnPostsCannotBePraised() {
		Phone a = Phone.register("13915000041", "Ann", "2");
		String old = a.post("old");
		Dynamic d = myPosts(a);
		assertEquals(List.of("old"), moods(d));
		String fresh = a.post("new");
		// The old post is deleted on the server after the list loaded it. Pull down must still
		// show both, keeping the stale row.
		Phone.data(Phone.post("DeleteFeed", "member_no", a.memberNo, "feed_id", old, "str", StandInServer.sign(a.memberNo)));
		((PullToRefreshListView) d.findViewById(R.id.LvData)).pullDown();
		assertEquals(List.of("new", "old"), moods(d));

		// Praising her own post is refused by a toast and leaves the server count at 0.
		praise(d, 0);
		assertEquals("不能给自己点赞", ShadowToast.getTextOfLatestToast());
		assertEquals(0, praisesOf(fresh));
		// Deleting the post already gone on the server must bring an Alert with StyleID 2, and the
		// row is removed anyway.
		row(d, 1).findViewById(R.id.TvDelete).performClick();
		assertTrue(Harness.until(() -> "2 该动态已不存在".equals(alert(d))));
		assertEquals(List.of("new"), moods(d));
	}

	@Test
	public void praiseLimitsRestartEachDayAndRefusalsShow() {
		Phone a = Phone.register("13915000051", "Ann", "2");
		Phone b = Phone.register("13915000052", "Bob", "1");
		List<String> ids = new ArrayList<String>();
		// add(0, …) keeps ids newest first, so ids.get(i) is the post on row i.
		for (int i = 1; i <= 12; i++) {
			ids.add(0, a.post("post " + i));
		}
		Dynamic d = postsOf(b, a);
		UserPreferences prefs = new UserPreferences(d, "UserInfo");
		// The counters are set as if 20 praises, 5 of them in the interval, had been made a day
		// ago. Being from yesterday, they restart, so six praises in a row succeed.
		String yesterday = String.valueOf(System.currentTimeMillis() - 24 * 3600000L);
		prefs.setPraiseFirst(yesterday);
		prefs.setPraiseLast(yesterday);
		prefs.setPraiseCount(20);
		prefs.setPraiseIntervalCount(5);
		for (int i = 0; i < 6; i++) {
			praiseAndWait(d, i);
			assertEquals(1, praisesOf(ids.get(i)));
		}
		// Post 6 is praised on the server first, so the tap gets the server's already-praised
		// refusal as StyleID 2.
		Phone.data(Phone.post("PraiseFeed", "member_no_from", b.memberNo, "member_no", a.memberNo, "feed_id", ids.get(6),
				"str", StandInServer.sign(b.memberNo)));
		praise(d, 6);
		assertTrue(Harness.until(() -> "2 你已经赞过了".equals(alert(d))));
		((PullToRefreshListView) d.findViewById(R.id.LvData)).pullUp();
		assertEquals(12, moods(d).size());

		// The same counters stamped now leave today's limit reached. The next tap must show the
		// PraisesOften alert with StyleID 5, and the post's count must stay 0.
		prefs.setPraiseFirst(String.valueOf(System.currentTimeMillis()));
		prefs.setPraiseLast(String.valueOf(System.currentTimeMillis()));
		prefs.setPraiseCount(20);
		prefs.setPraiseIntervalCount(5);
		praise(d, 7);
		assertEquals("5 " + d.getString(R.string.PraisesOften), alert(d));
		assertEquals(0, praisesOf(ids.get(7)));
	}

	@Test
	public void chatAsksForDiamondsAndRefusesAnEmptyReply() {
		Phone a = Phone.register("13915000061", "Ann", "2");
		Phone b = Phone.register("13915000062", "Bob", "1");
		a.post("diamonds please");
		Dynamic d = postsOf(b, a);
		View chat = row(d, 0).findViewById(R.id.TvDelete);
		chat.performClick();
		// With is_diamond_mess left as registered, chat must start an Alert with StyleID 13 and
		// the goumaizuanshi.html asset instead of opening the reply box.
		Intent i = shadowOf(d).getNextStartedActivity();
		assertEquals("13", i.getStringExtra("StyleID"));
		assertEquals("file:///android_asset/goumaizuanshi.html", i.getStringExtra("Parameter"));

		AccountRoutes.find(Harness.server(), "member_no", a.memberNo).put("is_diamond_mess", "0");
		Dynamic again = Harness.open(d.getIntent());
		row(again, 0).findViewById(R.id.TvDelete).performClick();
		// Sending with the reply box empty must be refused with StyleID 2 and the ContentNotEmpty
		// text.
		again.findViewById(R.id.BtnSend).performClick();
		assertEquals("2 " + d.getString(R.string.ContentNotEmpty), alert(again));

	}

}
