/*
 * Robolectric tests of the recommended feed on Column's first page. Each test registers posting
 * members and a viewer in the same province on the test server, logs in, and waits until the
 * static Mood.ListItems is filled. It then acts on rows built through the ListView adapter. Checks
 * read both the app's state (ListItems, UserPreferences, SocialDataStore, the footer hint, started
 * alerts) and the server's tables. feed, row, nextAlert and pickTopic are the shared helpers.
 * nextAlert takes each started activity off the queue, so successive calls see successive alerts.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;
import air.zhiji.app.function.SocialDataStore;
import air.zhiji.app.model.UserPreferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import kankan.wheel.widget.WheelView;
import air.zhiji.app.widget.SelectCountry;
import air.zhiji.app.widget.XListViewFooter;

import java.util.HashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import zhiji.server.AccountRoutes;
import zhiji.server.MainTabRoutes;
import zhiji.server.StandInServer;

/** The recommended feed (Mood, MoodAdapter; FeedList, PraiseFeed, Wx, Qq). */
@RunWith(RobolectricTestRunner.class)
public class MoodTest {

	/** The feed's list once it shows rows. */
	static ListView feed(Column c) {
		// The feed loads on a worker thread. until waits both for the adapter and for
		// Mood.ListItems to hold a row, since either can lag.
		ListView list = (ListView) ColumnTest.page(c).getView().findViewById(R.id.LvData);
		assertTrue(Harness.until(() -> list.getAdapter() != null && Mood.ListItems.size() > 0));
		return list;
	}

	/** The row view of feed row i, as the list draws it. */
	static View row(ListView list, int i) {
		ListAdapter a = list.getAdapter();
		// Adapter positions include header views, such as the ad WebView at position 0, so feed
		// row i is at i plus the header count.
		return a.getView(i + list.getHeaderViewsCount(), null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void feedShowsPostsOfMembersTakesALikeAndHidesAMember() {
		// Both members share a province so her posts reach his recommended feed.
		Phone her = Phone.register("13912000101", "小美", "2").fill("province_name", "内蒙古").feed("今天天气真好");
		Phone me = Phone.register("13912000102", "大壮", "1").fill("province_name", "内蒙古");
		Column c = Harness.login(me.mobile, me.password);
		ListView list = feed(c);
		View row = row(list, 0);
		assertEquals("小美", text(row, R.id.NickName));
		assertEquals("今天天气真好", text(row, R.id.TvMood));
		row.findViewById(R.id.BtnPraise).performClick();
		// BtnPraise shows the like count, which rises to "1" at once while the server's
		// feed_praises row is awaited.
		assertEquals("1", text(row, R.id.BtnPraise));
		assertTrue(Harness.until(() -> StandInServer.get().table("feed_praises").stream()
				.anyMatch(p -> p.get("member_no_from").equals(me.memberNo) && p.get("member_no").equals(her.memberNo))));
		row.findViewById(R.id.BtnMore).performClick();
		Activity more = Harness.open(nextAlert(c));
		// AlertItem7 of the "more" alert hides the member: her only post leaves the list, and a
		// reports row linking the two members is stored.
		more.findViewById(R.id.AlertItem7).performClick();
		assertTrue(Harness.until(() -> Mood.ListItems.isEmpty()));
		assertTrue(StandInServer.get().table("reports").stream()
				.anyMatch(r -> r.get("member_no").equals(her.memberNo) && r.get("reported_member_no").equals(me.memberNo)));
	}

	@Test
	public void feedShowsTenRowsAPageFromItsBatchThenCountsDown() {
		Phone her = Phone.register("13912000111", "小芳", "2").fill("province_name", "天津");
		for (int i = 1; i <= 12; i++) {
			her.feed("第" + i + "条");
		}
		Phone me = Phone.register("13912000112", "阿明", "1").fill("province_name", "天津");
		Column c = Harness.login(me.mobile, me.password);
		ListView list = feed(c);
		// Twelve posts exist, but the first page shows ten, newest first.
		assertEquals(10, Mood.ListItems.size());
		assertEquals("第12条", text(row(list, 0), R.id.TvMood));
		View footer = (View) XListViewFooter.mHintView.getParent();
		// The first footer click loads the remaining two, giving 12. The second finds nothing
		// more, and the footer hint turns to a countdown to the next batch.
		footer.performClick();
		Harness.idle();
		assertEquals(12, Mood.ListItems.size());
		assertEquals("第1条", text(row(list, 11), R.id.TvMood));
		footer.performClick();
		Harness.idle();
		assertEquals(12, Mood.ListItems.size());
		assertTrue(XListViewFooter.mHintView.getText().toString().startsWith("距离下一波推荐会员还有"));
	}

	@Test
	public void theFeedOpenedAgainSoonShowsEachPostOnce() {
		Phone.register("13912000113", "小芳", "2").fill("province_name", "辽宁").feed("第一条").feed("第二条");
		Phone me = Phone.register("13912000114", "阿明", "1").fill("province_name", "辽宁");
		Column c = Harness.login(me.mobile, me.password);
		feed(c);
		assertEquals(2, Mood.ListItems.size());
		// Within five minutes the feed shows its stored batch again (Column opened anew, as DatingConditions' Back does).
		feed(Harness.open(new Intent(c, Column.class)));
		assertEquals(2, Mood.ListItems.size());
	}

	@Test
	public void likesAreLimitedToTwentyADayThenFiveAnHour() {
		Phone her = Phone.register("13912000121", "小兰", "2").fill("province_name", "河北").feed("想出去走走");
		Phone me = Phone.register("13912000122", "阿强", "1").fill("province_name", "河北");
		Column c = Harness.login(me.mobile, me.password);
		View row = row(feed(c), 0);
		UserPreferences prefs = new UserPreferences(c, "UserInfo");
		// The quota is preset as already used up: 20 likes today and 5 in the current interval,
		// both started now. The next like is refused with alert StyleID "5", and the count stays
		// "0".
		String now = String.valueOf(System.currentTimeMillis());
		prefs.setPraiseFirst(now);
		prefs.setPraiseLast(now);
		prefs.setPraiseCount(20);
		prefs.setPraiseIntervalCount(5);
		row.findViewById(R.id.BtnPraise).performClick();
		Intent alert = nextAlert(c);
		assertEquals("5", alert.getStringExtra("StyleID"));
		assertEquals("0", text(row, R.id.BtnPraise));
		// The next day the quota starts again.
		prefs.setPraiseFirst(String.valueOf(System.currentTimeMillis() - 86400000L));
		row.findViewById(R.id.BtnPraise).performClick();
		assertEquals("1", text(row, R.id.BtnPraise));
		assertEquals(1, prefs.getPraiseCount());
		assertTrue(Harness.until(() -> StandInServer.get().table("feed_praises").stream()
				.anyMatch(p -> p.get("member_no_from").equals(me.memberNo) && p.get("member_no").equals(her.memberNo))));
	}

	@Test
	public void weChatAndQqOfCertifiedMembersCostDiamondsAndCoins() {
		Phone wx = Phone.register("13912000131", "小红", "2").fill("province_name", "山西", "msn", "wx_xiaohong").feed("加我微信");
		Phone qq = Phone.register("13912000132", "小青", "2").fill("province_name", "山西", "qq", "12345678").feed("加我QQ");
		Phone me = Phone.register("13912000133", "阿伟", "1").fill("province_name", "山西");
		for (Phone p : new Phone[] { wx, qq }) {
			// is_real_c "2" on the server marks her as certified, which the WeChat and QQ buttons
			// need.
			member(p).put("is_real_c", "2"); // staff have checked her photos
		}
		Column c = Harness.login(me.mobile, me.password);
		ListView list = feed(c);
		// The QQ member's post is the newer one, so it is row 0.
		View qqRow = row(list, 0), wxRow = row(list, 1);
		// She has no WeChat (msn), so her row hides that button.
		assertEquals(View.GONE, qqRow.findViewById(R.id.BtnTrueWxChat).getVisibility());
		wxRow.findViewById(R.id.BtnTrueWxChat).performClick();
		Intent alert = nextAlert(c);
		// With no diamonds, the alert's Parameter is the ZsMemberDredge string.
		assertEquals(c.getString(R.string.ZsMemberDredge), alert.getStringExtra("Parameter"));
		member(me).put("diamonds_num", "20"); // bought diamonds
		wxRow.findViewById(R.id.BtnTrueWxChat).performClick();
		alert = nextAlert(c);
		assertTrue(alert.getStringExtra("StyleString").contains("wx_xiaohong"));
		assertEquals("wx_xiaohong", clipboard(c));
		// 20 diamonds drop to 5, so showing a WeChat id costs 15. The id is also copied to the
		// clipboard.
		assertEquals("5", member(me).get("diamonds_num"));
		qqRow.findViewById(R.id.BtnTrueQqChat).performClick();
		// QQ first needs membership, so the alert carries the XbMemberDredge string. After
		// vip_level "01" and 40 coins are set, the number is shown and copied, and the coins drop
		// to 0.
		assertEquals(c.getString(R.string.XbMemberDredge), nextAlert(c).getStringExtra("Parameter"));
		member(me).put("vip_level", "01"); // paid for membership, and bought coins
		member(me).put("xb", "40");
		qqRow.findViewById(R.id.BtnTrueQqChat).performClick();
		assertEquals("12345678", nextAlert(c).getStringExtra("Title"));
		assertEquals("12345678", clipboard(c));
		assertEquals("0", member(me).get("xb"));
		// The feed's cache keeps the number as its QQ, for the next time the feed opens from it.
		HashMap<String, Object> cached = new SocialDataStore(c).queryFeeds(Mood.ListItems.get(0).get("FeedID").toString(), "", "", "").get(0);
		assertEquals("12345678", cached.get("Qq"));
		assertNotEquals("12345678", cached.get("Wx"));
	}

	static Map<String, Object> member(Phone p) {
		return AccountRoutes.find(StandInServer.get(), "member_no", p.memberNo);
	}

	/** The alert a worker thread of the screen opens. */
	static Intent nextAlert(Activity a) {
		// peek leaves the intent queued, and get then takes it off, so the next call waits for a
		// later alert.
		assertTrue(Harness.until(() -> shadowOf(a).peekNextStartedActivity() != null));
		return shadowOf(a).getNextStartedActivity();
	}

	static String clipboard(Context c) {
		// String.valueOf turns an empty clipboard into "null" instead of throwing.
		return String.valueOf(((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).getText());
	}

	@Test
	public void aTopicPickedFromTheReleaseButtonOpensIssue() {
		Phone me = Phone.register("13912000141", "阿东", "1");
		Column c = Harness.login(me.mobile, me.password);
		View release = ColumnTest.page(c).getView().findViewById(R.id.IbRelease);
		// The first click loads the topic list into SocialDataStore. Only once it is stored does
		// the second click show the drop-down menu.
		release.performClick();
		assertTrue(Harness.until(() -> new SocialDataStore(c).queryDtbtList("").size() > 0));
		release.performClick();
		Intent issue = pickTopic(c, "求约会");
		assertEquals(Issue.class.getName(), issue.getComponent().getClassName());
		// 求约会 opens Issue with TypeValue "0" and T_id "3".
		assertEquals("0", issue.getStringExtra("TypeValue"));
		assertEquals("3", issue.getStringExtra("T_id"));
		assertEquals("求约会", issue.getStringExtra("T_name"));
	}

	/** Picks a topic from the drop-down menu shown last, and gives the screen that opens. */
	static Intent pickTopic(Activity a, String topic) {
		// The newest popup window's content is a ListView of topic strings, matched with equals.
		ListView menu = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (menu.getAdapter().getItem(i).equals(topic)) {
				menu.performItemClick(null, i, 0);
				return shadowOf(a).getNextStartedActivity();
			}
		}
		// The AssertionError names the topic that the menu did not list.
		throw new AssertionError(topic);
	}

	@Test
	public void aLaterBatchGoesOnAfterTheLastFeedEvenWhenItWasLiked() {
		Phone her = Phone.register("13912000151", "小敏", "2").fill("province_name", "江西");
		// One post more than MainTabRoutes.BATCH, so after two footer clicks the list holds
		// exactly one batch and the oldest post is left for a later batch.
		for (int i = 1; i <= MainTabRoutes.BATCH + 1; i++) {
			her.feed("第" + i + "条");
		}
		Phone me = Phone.register("13912000152", "阿杰", "1").fill("province_name", "江西");
		Column c = Harness.login(me.mobile, me.password);
		ListView list = feed(c);
		View footer = (View) XListViewFooter.mHintView.getParent();
		footer.performClick();
		footer.performClick();
		Harness.idle();
		assertEquals(MainTabRoutes.BATCH, Mood.ListItems.size());
		// Liking the batch's last row checks that a liked last feed does not stop the next batch
		// from going on after it.
		row(list, MainTabRoutes.BATCH - 1).findViewById(R.id.BtnPraise).performClick();
		// Setting the last use six minutes back (6 × 60000 ms) takes the feed past its five-minute
		// reuse. The refresh then fetches a new batch holding only the left-over oldest post, 第1条.
		new UserPreferences(c, "UserInfo").setUseInterval(String.valueOf(System.currentTimeMillis() - 6 * 60000L)); // six minutes on
		((PullToRefreshLayout) ColumnTest.page(c).getView().findViewById(R.id.ptr_layout)).startRefresh();
		assertTrue(Harness.until(() -> Mood.ListItems.size() == 1));
		assertEquals("第1条", Mood.ListItems.get(0).get("Mood"));
	}

	@Test
	public void anotherAreaBringsThatAreasFeed() {
		Phone.register("13912000171", "小海", "2").fill("province_name", "海南").feed("海边见");
		Phone.register("13912000172", "小青", "2").fill("province_name", "青海").feed("湖边见");
		Phone me = Phone.register("13912000173", "阿帆", "1").fill("province_name", "海南");
		Column c = Harness.login(me.mobile, me.password);
		feed(c);
		assertEquals("海边见", Mood.ListItems.get(0).get("Mood"));
		TextView area = (TextView) ColumnTest.page(c).getView().findViewById(R.id.Location);
		// The wheel's item index for 青海 is its position in SelectCountry.Countries.
		int qinghai = java.util.Arrays.asList(SelectCountry.Countries).indexOf("青海");
		for (int pass = 0; pass < 2; pass++) {
			area.performClick();
			AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
			WheelView wheel = (WheelView) picker.findViewById(R.id.Country);
			// The picker opens at item 0 the first time and at the chosen province the second
			// time. Both passes confirm 青海, and the feed then shows only that province's post.
			assertEquals(pass == 0 ? 0 : qinghai, wheel.getCurrentItem());
			wheel.setCurrentItem(qinghai);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Harness.idle();
		}
		assertEquals("青海", area.getText().toString());
		assertTrue(Harness.until(() -> Mood.ListItems.size() == 1 && Mood.ListItems.get(0).get("Mood").equals("湖边见")));
	}

	@Test
	public void theHeaderAdOpensTheShopItNames() {
		Phone.register("13912000182", "小广", "2").fill("province_name", "广西").feed("你好");
		Phone me = Phone.register("13912000181", "阿广", "1").fill("province_name", "广西");
		Column c = Harness.login(me.mobile, me.password);
		ListView list = feed(c);
		// Position 0 of the adapter is the header holding the ad WebView, whose JavaScript
		// interface is registered as "myjs".
		WebView ad = (WebView) list.getAdapter().getView(0, null, list).findViewById(R.id.WvAd);
		Object page = shadowOf(ad).getJavascriptInterface("myjs");
		String[][] asks = { { "钻石商城", BuyDiamond.class.getName() }, { "心币商城", BuyXb.class.getName() }, { "开通会员", BuyMember.class.getName() } };
		for (String[] ask : asks) {
			// runOnAndroidJavaScript is called by reflection with four strings, the second naming
			// the shop. Each call must start that shop's screen with FromUrl "10" and a Url whose
			// query begins with the member's member_no and app_type=2.
			org.robolectric.util.ReflectionHelpers.callInstanceMethod(page, "runOnAndroidJavaScript",
					org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "2"),
					org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, ask[0]),
					org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "https://shop.example/buy?x=1"),
					org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "0"));
			Intent shop = shadowOf(c).getNextStartedActivity();
			assertEquals(ask[1], shop.getComponent().getClassName());
			assertEquals("10", shop.getStringExtra("FromUrl"));
			assertTrue(shop.getStringExtra("Url").startsWith("https://shop.example/buy?member_no=" + me.memberNo + "&app_type=2"));
		}
	}
}
