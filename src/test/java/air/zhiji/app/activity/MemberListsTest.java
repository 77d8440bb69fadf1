/*
 * Tests the visitor, visited, favourite and liker lists reached from the message box tab. box
 * returns to MessageBoxes and opens one of its rows, pull and names read the PullToRefreshListView
 * of the page shown now, and visits filters the server's visitors table by host. Setup posts
 * straight to the endpoints: Archives records a visit, MeetIsLove with s_type "1" a favourite, and
 * PraiseFeed a like of a feed. The tests check which nicknames are listed, paging ten rows at a
 * time, the footer shown once everything is loaded, which taps start Chatting or an Alert, and
 * what a member without membership can open.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zhiji.server.StandInServer;

/** The member lists: Visitor, MyLook, FavoriteTo, FavoriteFrom, MyPraise (and their endpoints). */
@RunWith(RobolectricTestRunner.class)
public class MemberListsTest {

	static PullToRefreshListView pull(Column c) {
		return (PullToRefreshListView) ColumnTest.page(c).getView().findViewById(R.id.LvData);
	}

	/** The nicknames the list shown now draws (rows without one, such as the VIP row, left out), once it has rows. */
	static List<String> names(Column c) {
		ListView list = pull(c).getRefreshableView();
		// Waits until the list holds at least one row past its header views.
		assertTrue(Harness.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()));
		List<String> names = new ArrayList<String>();
		// Starts after the header views and builds each row fresh with getView, keeping only rows
		// whose TvNickName exists and is not empty.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			TextView nick = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.TvNickName);
			if (nick != null && nick.getText().length() > 0) {
				names.add(nick.getText().toString());
			}
		}
		return names;
	}

	/** Opens a row of the message box (0 visitors, 1 favourites, 2 likes), going back to the box first. */
	static void box(Column c, int row) {
		// A back may or may not land on the message box, so the tab is tapped only when it did
		// not.
		if (ColumnTest.shown(c) != MessageBoxes.class) {
			ColumnTest.back(c);
		}
		if (ColumnTest.shown(c) != MessageBoxes.class) {
			ColumnTest.tap(c, R.id.tab_bt_3);
		}
		ListView boxes = (ListView) ColumnTest.page(c).getView().findViewById(R.id.LvData);
		// Waits for at least four rows in the box before clicking a row by its position.
		assertTrue(Harness.until(() -> boxes.getAdapter() != null && boxes.getAdapter().getCount() >= 4));
		boxes.performItemClick(null, row, 0);
	}

	static List<Map<String, Object>> visits(Phone host) {
		return StandInServer.get().table("visitors").stream().filter(v -> v.get("member_no_to").equals(host.memberNo)).collect(java.util.stream.Collectors.toList());
	}

	@Test
	public void visitorsLikesAndFavouritesOfAMemberAreListed() {
		Phone me = Phone.register("13912000501", "阿文", "1").feed("你好");
		Phone a = Phone.register("13912000502", "佳甲", "2"), b = Phone.register("13912000503", "佳乙", "2");
		// The feed id comes from this member's first feeds row, the one that feed created above.
		String feed = (String) StandInServer.get().table("feeds").stream().filter(f -> f.get("member_no").equals(me.memberNo)).findFirst().get().get("feed_id");
		Phone.post("PraiseFeed", "member_no_from", a.memberNo, "member_no", me.memberNo, "feed_id", feed, "sex_from", "2", "sex_to", "1");
		Phone.post("Archives", "member_no", me.memberNo, "member_no_from", a.memberNo);
		Phone.post("Archives", "member_no", me.memberNo, "member_no_from", b.memberNo);
		// This member also visits b, which fills the list of members he visited.
		Phone.post("Archives", "member_no", b.memberNo, "member_no_from", me.memberNo);
		Phone.post("MeetIsLove", "member_no", me.memberNo, "member_no_from", a.memberNo, "s_type", "1");
		Phone.post("MeetIsLove", "member_no", a.memberNo, "member_no_from", me.memberNo, "s_type", "1");
		Column c = Harness.login(me.mobile, me.password);
		ColumnTest.tap(c, R.id.tab_bt_3);
		box(c, 0);
		// Visitors are listed most recent first, and b visited after a.
		assertEquals(Arrays.asList("佳乙", "佳甲"), names(c));
		// Position 1 is the first row after the header; tapping it starts Chatting with b.
		pull(c).getRefreshableView().performItemClick(null, 1, 0);
		Intent chat = shadowOf(c).getNextStartedActivity();
		assertEquals(Chatting.class.getName(), chat.getComponent().getClassName());
		assertEquals(b.memberNo, chat.getStringExtra("MemberNoTo"));
		// The test waits for b's visit to read isread "0", and after TvAllCancel for every visit
		// to read "0".
		assertTrue(Harness.until(() -> visits(me).stream().anyMatch(v -> v.get("member_no_from").equals(b.memberNo) && v.get("isread").equals("0"))));
		ColumnTest.page(c).getView().findViewById(R.id.TvAllCancel).performClick();
		assertTrue(Harness.until(() -> visits(me).stream().allMatch(v -> v.get("isread").equals("0"))));
		ColumnTest.tap(c, R.id.TvMyLook);
		assertEquals(Arrays.asList("佳乙"), names(c));
		// a and this member favourite each other both ways and a liked his feed, so the favourites
		// list, the favourited-by list and the likes list each show only a.
		box(c, 1);
		assertEquals(Arrays.asList("佳甲"), names(c));
		ColumnTest.tap(c, R.id.TvFavoriteFrom);
		assertEquals(Arrays.asList("佳甲"), names(c));
		box(c, 2);
		assertEquals(Arrays.asList("佳甲"), names(c));
	}

	@Test
	public void visitorsComeTenAPullAndANonMemberOpensOnlyTheFirst() {
		Phone me = Phone.register("13912000510", "阿武", "1");
		Phone[] v = new Phone[12];
		for (int i = 0; i < v.length; i++) {
			// Each visitor's number ends in 20 plus i, and the visits are made in order, so
			// visitor 11 is the latest.
			v[i] = Phone.register("139120005" + (20 + i), "访客" + i, "2");
			Phone.post("Archives", "member_no", me.memberNo, "member_no_from", v[i].memberNo);
		}
		Column c = Harness.login(me.mobile, me.password);
		ColumnTest.tap(c, R.id.tab_bt_3);
		box(c, 0);
		List<String> names = names(c);
		// The first load shows ten of the twelve visitors, newest first.
		assertEquals(10, names.size());
		assertEquals("访客11", names.get(0));
		ListView list = pull(c).getRefreshableView();
		// Position 2 has no nickname view, so names() skips it; position 3 is then a visitor, and
		// for this member tapping it starts an Alert with StyleID "18".
		assertEquals(null, list.getAdapter().getView(2, null, list).findViewById(R.id.TvNickName)); // the membership offer
		list.performItemClick(null, 3, 0);
		assertEquals("18", shadowOf(c).getNextStartedActivity().getStringExtra("StyleID"));
		// Pulling up loads the next page, bringing the total to twelve with the oldest visitor
		// last.
		pull(c).pullUp();
		assertTrue(Harness.until(() -> names(c).size() == 12));
		assertEquals("访客0", names(c).get(11));
		pull(c).pullUp();
		// A second pull up finds nothing more, and the list gains a footer.
		assertTrue(Harness.until(() -> list.getFooterViewsCount() == 1));
		// A new visit from visitor 3 moves him to the top on pull down; the count stays at twelve,
		// and pull down removes the footer.
		Phone.post("Archives", "member_no", me.memberNo, "member_no_from", v[3].memberNo);
		pull(c).pullDown();
		assertTrue(Harness.until(() -> names(c).get(0).equals("访客3")));
		assertEquals(12, names(c).size());
		assertEquals(0, list.getFooterViewsCount());
		// Tapping a head picture starts a screen whose MemberSexTo extra is the visitor's sex, "2"
		// for these members.
		list.getAdapter().getView(1, null, list).findViewById(R.id.IvHeadImg).performClick();
		assertEquals("2", shadowOf(c).getNextStartedActivity().getStringExtra("MemberSexTo"));
		ColumnTest.page(c).getView().findViewById(R.id.TvAllCancel).performClick();
		assertTrue(Harness.until(() -> visits(me).stream().allMatch(x -> x.get("isread").equals("0"))));
	}

	@Test
	public void anEmptyListSaysAllIsLoadedUntilPulledDown() {
		Phone me = Phone.register("13912000540", "阿空", "1");
		Column c = Harness.login(me.mobile, me.password);
		ColumnTest.tap(c, R.id.tab_bt_3);
		// Each path is a box row, sometimes followed by a tab inside it; together they cover
		// visitors, visited, favourites, favourited-by and likes.
		int[][] ways = { { 0 }, { 0, R.id.TvMyLook }, { 1 }, { 1, R.id.TvFavoriteFrom }, { 2 } };
		for (int[] way : ways) {
			box(c, way[0]);
			if (way.length > 1) {
				ColumnTest.tap(c, way[1]);
			}
			ListView list = pull(c).getRefreshableView();
			// The page name is the assertion message, so a failure shows which list did not reach
			// the expected footer state.
			assertTrue(ColumnTest.shown(c).getSimpleName(), Harness.until(() -> list.getFooterViewsCount() == 1));
			pull(c).pullDown();
			assertTrue(ColumnTest.shown(c).getSimpleName(), Harness.until(() -> list.getFooterViewsCount() == 0));
		}
	}

	@Test
	public void aMemberTappingTheAllLoadedRowStaysOnTheList() {
		Phone her = Phone.register("13912000554", "佳戊", "2");
		Phone paid = likedBy(her, "13912000555", "阿铜");
		MoodTest.member(paid).put("vip_level", "01"); // paid for membership
		// She favourites him and they visit each other, so each of the four lists holds only her.
		Phone.post("MeetIsLove", "member_no", her.memberNo, "member_no_from", paid.memberNo, "s_type", "1");
		Phone.post("Archives", "member_no", paid.memberNo, "member_no_from", her.memberNo);
		Phone.post("Archives", "member_no", her.memberNo, "member_no_from", paid.memberNo);
		Column c = Harness.login(paid.mobile, paid.password);
		ColumnTest.tap(c, R.id.tab_bt_3);
		int[][] ways = { { 0 }, { 0, R.id.TvMyLook }, { 1 }, { 2 } };
		for (int[] way : ways) {
			box(c, way[0]);
			if (way.length > 1) {
				ColumnTest.tap(c, way[1]);
			}
			assertEquals(Arrays.asList("佳戊"), names(c));
			ListView list = pull(c).getRefreshableView();
			pull(c).pullUp();
			assertTrue(ColumnTest.shown(c).getSimpleName(), Harness.until(() -> list.getFooterViewsCount() == 1));
			// Drains the activities started by earlier steps so the check below sees only the tap
			// on the last row.
			while (shadowOf(c).getNextStartedActivity() != null) {
			}
			// The last adapter position is the all-loaded footer row.
			list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
			assertEquals(ColumnTest.shown(c).getSimpleName(), null, shadowOf(c).getNextStartedActivity());
		}
	}

	/** A member whose feed she liked and whom he likes. */
	static Phone likedBy(Phone her, String mobile, String nick) {
		// The feed is made first so that her PraiseFeed can name its id.
		Phone p = Phone.register(mobile, nick, "1").feed("我的动态");
		String feed = (String) StandInServer.get().table("feeds").stream().filter(f -> f.get("member_no").equals(p.memberNo)).findFirst().get().get("feed_id");
		Phone.post("PraiseFeed", "member_no_from", her.memberNo, "member_no", p.memberNo, "feed_id", feed, "sex_from", "2", "sex_to", "1");
		Phone.post("MeetIsLove", "member_no", her.memberNo, "member_no_from", p.memberNo, "s_type", "1");
		return p;
	}

	@Test
	public void likersAndFavouritesAreLockedForANonMember() {
		Phone plain = likedBy(Phone.register("13912000550", "佳丙", "2"), "13912000552", "阿银");
		Column c = Harness.login(plain.mobile, plain.password);
		ColumnTest.tap(c, R.id.tab_bt_3);
		// Rows 1 and 2 of the box show her, but the unlock button is visible, and tapping her row
		// starts an Alert with StyleID "18".
		for (int row : new int[] { 1, 2 }) {
			box(c, row);
			assertEquals(Arrays.asList("佳丙"), names(c));
			assertEquals(View.VISIBLE, ColumnTest.page(c).getView().findViewById(R.id.IbUnlock).getVisibility());
			pull(c).getRefreshableView().performItemClick(null, 1, 0);
			assertEquals("18", shadowOf(c).getNextStartedActivity().getStringExtra("StyleID"));
		}
	}

	@Test
	public void aMemberBackFromALikersProfileStillSeesTheLikers() {
		Phone her = Phone.register("13912000553", "佳丁", "2");
		Phone paid = likedBy(her, "13912000551", "阿金");
		MoodTest.member(paid).put("vip_level", "01"); // paid for membership
		Column c = Harness.login(paid.mobile, paid.password);
		ColumnTest.tap(c, R.id.tab_bt_3);
		box(c, 2);
		ListView list = pull(c).getRefreshableView();
		assertEquals(Arrays.asList("佳丁"), names(c));
		list.performItemClick(null, 1, 0);
		assertEquals(Chatting.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		// The head picture starts a screen whose MemberNoTo extra is her member number.
		list.getAdapter().getView(1, null, list).findViewById(R.id.IvHeadImg).performClick();
		assertEquals(her.memberNo, shadowOf(c).getNextStartedActivity().getStringExtra("MemberNoTo"));
		// Runs pause, stop, restart, start and resume on Column, as returning from that screen
		// would, then checks that the MyPraise page is still shown.
		Instrumentation screen = InstrumentationRegistry.getInstrumentation();
		screen.callActivityOnPause(c);
		screen.callActivityOnStop(c);
		screen.callActivityOnRestart(c);
		screen.callActivityOnStart(c);
		screen.callActivityOnResume(c);
		assertEquals(MyPraise.class, ColumnTest.shown(c));
	}
}
