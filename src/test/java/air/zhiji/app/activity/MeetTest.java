/*
 * Drives the card deck on the Meet tab. deck finds the SwipeView inside the Meet page and moves
 * the main looper on until cards appear, and top reads the name on the last child, which is the
 * card drawn on top. The first test likes, passes and likes again, checking the liked counter and
 * the favorites and meet_rated rows on the server. The second seeds the stored favourites count
 * and time to show that a used-up daily count leaves the deck empty, and that a time one day old
 * lets cards load again.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;
import air.zhiji.app.model.UserPreferences;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rk.lib.view.SwipeView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zhiji.server.StandInServer;

/** The meet cards (Meet with the SwipeView; MeetCountList, MeetIsLove). */
@RunWith(RobolectricTestRunner.class)
public class MeetTest {

	/** The card deck of the Meet page, once it holds cards. */
	static SwipeView deck(Column c) {
		ViewGroup content = (ViewGroup) ColumnTest.page(c).getView().findViewById(R.id.contentLayout);
		// The deck is the first child of contentLayout; when the deck is empty, the second test
		// sees the page holding two children.
		SwipeView deck = (SwipeView) content.getChildAt(0);
		// The photos are fetched one after another, 100 ms apart.
		assertTrue(Harness.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return deck.getChildCount() > 0;
		}));
		return deck;
	}

	static String top(SwipeView deck) {
		// The last child is the card drawn on top, and its TvNameAge text starts with the
		// nickname.
		return ((TextView) deck.getChildAt(deck.getChildCount() - 1).findViewById(R.id.TvNameAge)).getText().toString();
	}

	@Test
	public void cardsOfMatchingMembersAreLikedOrPassed() {
		Phone[] her = new Phone[4];
		for (int i = 0; i < her.length; i++) {
			// All the members share one province, so the four women are candidates for the man
			// registered last.
			her[i] = Phone.register("1391200030" + i, "佳" + i, "2").fill("province_name", "黑龙江");
		}
		Phone me = Phone.register("13912000309", "阿卫", "1").fill("province_name", "黑龙江");
		Column c = Harness.login(me.mobile, me.password);
		ColumnTest.tap(c, R.id.tab_bt_2);
		SwipeView deck = deck(c);
		// Four members match but the deck shows three cards, with the first one registered on top.
		assertEquals(3, deck.getChildCount());
		assertTrue(top(deck).startsWith("佳0"));
		TextView liked = (TextView) ColumnTest.page(c).getView().findViewById(R.id.TvFavorite);
		assertEquals("0", liked.getText().toString());
		deck.getChildAt(deck.getChildCount() - 1).findViewById(R.id.BtnLove).performClick();
		Harness.idle();
		// A like raises the counter at once and brings the next member to the top.
		assertEquals("1", liked.getText().toString());
		assertTrue(top(deck).startsWith("佳1"));
		assertTrue(Harness.until(() -> StandInServer.get().table("favorites").stream()
				.anyMatch(f -> f.get("member_no_from").equals(me.memberNo) && f.get("member_no_to").equals(her[0].memberNo))));
		deck.getChildAt(deck.getChildCount() - 1).findViewById(R.id.BtnNoLove).performClick();
		// Passing writes a meet_rated row with s_type "2" rather than a favorite, and the liked
		// count stays at 1.
		assertTrue(Harness.until(() -> StandInServer.get().table("meet_rated").stream()
				.anyMatch(f -> f.get("member_no_from").equals(me.memberNo) && f.get("member_no").equals(her[1].memberNo) && f.get("s_type").equals("2"))));
		assertEquals("1", liked.getText().toString());
		deck.getChildAt(deck.getChildCount() - 1).findViewById(R.id.BtnLove).performClick();
		assertTrue(Harness.until(() -> StandInServer.get().table("favorites").stream()
				.anyMatch(f -> f.get("member_no_from").equals(me.memberNo) && f.get("member_no_to").equals(her[2].memberNo))));
	}

	@Test
	public void afterFiftyLikesADayCardsWaitAMinuteAndComeBackNextDay() {
		Phone.register("13912000310", "佳十", "2").fill("province_name", "甘肃");
		Phone me = Phone.register("13912000311", "阿岳", "1").fill("province_name", "甘肃");
		Column c = Harness.login(me.mobile, me.password);
		UserPreferences prefs = new UserPreferences(c, "UserInfo");
		// Sets the favourites time to now and the count to 51, beyond fifty, so the page opens
		// with an empty deck.
		prefs.setFavoritesInterval(String.valueOf(System.currentTimeMillis()));
		prefs.setFavoritesCount(51);
		ColumnTest.tap(c, R.id.tab_bt_2);
		ViewGroup content = (ViewGroup) ColumnTest.page(c).getView().findViewById(R.id.contentLayout);
		assertTrue(Harness.until(() -> content.getChildCount() == 2));
		assertEquals(0, ((SwipeView) content.getChildAt(0)).getChildCount());
		// Moves the stored time back 86400000 ms, one day, and shows fragment 1 again so the Meet
		// page reloads.
		prefs.setFavoritesInterval(String.valueOf(System.currentTimeMillis() - 86400000L));
		c.SetShowFragment(1, true);
		assertTrue(top(deck(c)).startsWith("佳十"));
		assertEquals(3, prefs.getFavoritesCount()); // counted afresh: the deck of three
	}
}
