/*
 * Tests the Nearby list: the order by distance from the device, paging, row reuse, and keeping the
 * topics fetched for the release menu. The first test registers twelve members at increasing
 * distance, places the device by the zhiji.location property, opens the tab and checks a first
 * page of ten, then pulls up for the rest. The property is restored in a finally block so later
 * tests see the old location. The second test checks that tapping release fills the local topic
 * store and that a second tap can pick a topic from it.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;
import air.zhiji.app.function.SocialDataStore;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Members near the device (Nearby, NearbyAdapter; the Nearby endpoint). */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	/**
	 * The ListView's adapter counts header rows, so data row i sits at i plus the header count; a
	 * null convertView makes the adapter build a fresh row.
	 */
	static String nick(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list).findViewById(R.id.TvNickName)).getText().toString();
	}

	@Test
	public void nearestMembersComeFirstTenAPull() {
		// Members are registered from 12 down to 1 so that registration order is the reverse of
		// distance order. GPS_2 grows by 0.01 per i while GPS_1 stays 100, so with the device at
		// 30,100 member 近邻1 is the nearest. Numbers get a leading zero below 10: i = 3 gives
		// 13912000203.
		for (int i = 12; i >= 1; i--) {
			Phone.register("139120002" + (i < 10 ? "0" : "") + i, "近邻" + i, "2").fill("GPS_2", String.valueOf(30 + 0.01 * i), "GPS_1", "100");
		}
		Phone me = Phone.register("13912000200", "阿远", "1");
		String place = System.getProperty("zhiji.location");
		System.setProperty("zhiji.location", "30,100");
		try {
			Column c = Harness.login(me.mobile, me.password);
			ColumnTest.tap(c, R.id.IbFa);
			PullToRefreshListView pull = (PullToRefreshListView) ColumnTest.page(c).getView().findViewById(R.id.LvData);
			ListView list = pull.getRefreshableView();
			// The list fills after a server round trip, so this waits for at least ten rows before
			// the page size is checked.
			assertTrue(Harness.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 10));
			assertEquals(10, Nearby.DisplayListItems.size());
			for (int i = 0; i < 10; i++) {
				assertEquals("近邻" + (i + 1), nick(list, i));
			}
			// reused was built for row 0 (近邻1); passing it as convertView for row 1 must rebind it
			// to 近邻2 rather than keep the old nickname.
			View reused = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
			assertEquals("近邻2", ((TextView) list.getAdapter().getView(1 + list.getHeaderViewsCount(), reused, list).findViewById(R.id.TvNickName)).getText().toString());
			// A pull-up loads the next page; after idling, the remaining two members follow at
			// positions 10 and 11.
			pull.pullUp();
			Harness.idle();
			assertEquals("近邻11", nick(list, 10));
			assertEquals("近邻12", nick(list, 11));
		} finally {
			System.setProperty("zhiji.location", place);
		}
	}

	@Test
	public void topicsFetchedFromNearbyAreKeptForItsReleaseMenu() {
		Phone me = Phone.register("13912000221", "阿川", "2");
		Column c = Harness.login(me.mobile, me.password);
		ColumnTest.tap(c, R.id.IbFa);
		View release = ColumnTest.page(c).getView().findViewById(R.id.IbRelease);
		new SocialDataStore(c).countDtbtList(""); // as when Mood's own fetch of the topics failed
		release.performClick();
		// The first tap makes the app fetch the topics; the wait holds until exactly three are
		// stored under the "" key.
		assertTrue(Harness.until(() -> new SocialDataStore(c).queryDtbtList("").size() == 3));
		// The second tap opens the menu from the stored topics; pickTopic chooses 女神范 and returns
		// the intent it started, with TypeValue "1" and T_id "4".
		release.performClick();
		Intent issue = MoodTest.pickTopic(c, "女神范");
		assertEquals("1", issue.getStringExtra("TypeValue"));
		assertEquals("4", issue.getStringExtra("T_id"));
	}
}
