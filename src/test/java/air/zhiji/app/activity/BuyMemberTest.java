/*
 * Walks a newly registered member through the membership, diamond and currency shops and a single
 * order screen, each purchase answered as unpaid. Afterwards it reads the member's server row and
 * saved preferences to show that neither VIP level nor diamond count moved. It also checks that a
 * search option held back from non-members stays closed.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;
import air.zhiji.app.model.UserPreferences;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import zhiji.server.AccountRoutes;
import zhiji.server.StandInServer;

/** Purchases (BuyMember, BuyDiamond, BuyXb, MemberOrder): the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BuyMemberTest {

	@Test
	public void unpaidPurchasesChangeNothingAndTheVipGateStaysClosed() {
		Phone me = Phone.register("13800002201", "阿亮", "1");
		Activity column = Harness.login(me.mobile, me.password);

		// myPage opens the screen behind a layout of the member's own page; here it is the
		// membership shop, with its offer showing.
		Activity member = CheckQqListTest.myPage(column, R.id.ServiceLayout);
		assertEquals(View.VISIBLE, member.findViewById(R.id.TvOffer).getVisibility());
		member.findViewById(R.id.TvBuy).performClick();
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());

		Activity diamonds = CheckQqListTest.myPage(column, R.id.DiamondLayout);
		assertTrue(diamonds instanceof BuyDiamond);
		assertEquals(column.getString(R.string.DiamondShop), ((TextView) diamonds.findViewById(R.id.TvTitle)).getText());
		WebView page = (WebView) diamonds.findViewById(R.id.Wv);
		// The diamond shop is a web page whose address carries the member number.
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("buy_zs.asp?member_no=" + me.memberNo));
		// The page's pay button goes to the store's payment.
		ShadowToast.reset();
		// A true return means the app handles the pay address itself instead of letting the page
		// load it, and that path also ends in the unpaid toast.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=1"));
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());

		assertTrue(CheckQqListTest.myPage(column, R.id.XbLayout) instanceof BuyXb);

		Map<String, Object> row = AccountRoutes.find(StandInServer.get(), "member_no", me.memberNo);
		assertEquals("0", row.get("vip_level"));
		assertEquals("0", row.get("diamonds_num"));
		// The same values are read back from the UserInfo preferences, both still 0.
		UserPreferences prefs = new UserPreferences(column, "UserInfo");
		assertEquals("0", prefs.getVipLevel());
		assertEquals("0", prefs.getDiamond());
		// The members' search conditions keep the marital-status picker shut.
		column.findViewById(R.id.IbSearch).performClick();
		Activity search = Harness.next(column);
		search.findViewById(R.id.BtnMarried).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aMembershipOrderShowsItsPlanAndStaysUnpaid() {
		Harness.start();
		// No login is needed: the order screen opens straight from an intent with the plan's name,
		// its price as an int, and its buy type and sort.
		Intent order = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MemberOrder.class).putExtra("Name", "钻石VIP一个月")
				.putExtra("Price", 199).putExtra("BuyType", "H1").putExtra("BuySort", "S");
		Activity a = Harness.open(order);
		assertEquals("钻石VIP一个月", ((TextView) a.findViewById(R.id.TvName)).getText());
		// The int price 199 is shown with a ￥ prefix.
		assertEquals("￥199", ((TextView) a.findViewById(R.id.TvPrice)).getText());
		a.findViewById(R.id.TvBuy).performClick();
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());
	}
}
