/*
 * Opens the gift screen from a chat set up by ChatSteps, waits for its four gifts, and taps one to
 * select it before sending. Coins live in the member's xb field, set straight on the member's
 * server row. Tests check the chat message that carries a gift, the coins taken, the server's
 * gifts table, and the alert or toast shown when paying fails.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Gifts from the chat (Gift, GiftAdapter; GiftList, Xb, SendGift), paid in coins. */
public class GiftTest extends ChatSteps {

	/** The gift screen opened from the chat with b, once its gifts are shown. */
	private static Gift gifts(Chatting chat) {
		chat.findViewById(R.id.IbGift).performClick();
		Gift gift = Harness.next(chat);
		GridView grid = grid(gift);
		// The adapter may still be null while the gifts load, so the wait needs both a non-null
		// adapter and four gifts.
		assertTrue(Harness.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4));
		return gift;
	}

	private static GridView grid(Gift gift) {
		// LvData is a pull-to-refresh wrapper, and the grid of gifts is its inner view.
		return ((com.handmark.pulltorefresh.library.PullToRefreshGridView) gift.findViewById(R.id.LvData)).getRefreshableView();
	}

	/** Taps the picture of the gift at this place of the grid; returns its row. */
	private static View tap(Gift gift, int position) {
		// Builds the row anew, clicks its picture, then idles so the selection's effects are
		// visible.
		View row = grid(gift).getAdapter().getView(position, null, grid(gift));
		row.findViewById(R.id.TvGiftImg).performClick();
		Harness.idle();
		return row;
	}

	@Test
	public void aGiftIsBoughtWithCoinsAndArrivesInTheChat() throws Exception {
		Phone a = member("阿勇", "1");
		Phone b = member("小蕾", "2");
		row(a).put("xb", "100");
		Chatting chat = chatting(a, b);
		Gift gift = gifts(chat);
		View rose = tap(gift, 0);
		assertEquals("玫瑰", text(rose, R.id.TvGiftName));
		assertEquals(View.VISIBLE, gift.findViewById(R.id.GiftLoading).getVisibility());
		assertEquals("玫瑰", text(gift, R.id.GiftName));
		gift.findViewById(R.id.BtnGiftSubmit).performClick();
		assertTrue(Harness.until(gift::isFinishing));
		back(chat, gift);
		page(chat).await("send_success");
		JSONObject sent = new JSONObject(last(b, a).getString("content"));
		assertEquals("lw", sent.getString("mtype"));
		assertTrue(sent.getString("str1").contains("玫瑰"));
		// 100 coins were set before the send and 90 remain after it, so the gift cost 10.
		assertEquals("90", row(a).get("xb"));
		assertTrue(Harness.server().table("gifts").stream().anyMatch(g -> g.get("member_no_to").equals(b.memberNo)));
	}

	@Test
	public void aSecondTapOnSendWhileTheGiftIsOnItsWayBuysNoSecondGift() throws Exception {
		Phone a = member("阿森", "1");
		Phone b = member("小琳", "2");
		row(a).put("xb", "100");
		Gift gift = gifts(chatting(a, b));
		tap(gift, 0);
		gift.findViewById(R.id.BtnGiftSubmit).performClick();
		// The second tap comes before the send completes, and it must not lead to a second gift
		// row or a second charge of 10.
		gift.findViewById(R.id.BtnGiftSubmit).performClick();
		assertTrue(Harness.until(gift::isFinishing));
		Harness.settle();
		assertEquals("90", row(a).get("xb"));
		assertEquals(1, Harness.server().table("gifts").stream().filter(g -> g.get("member_no").equals(a.memberNo)).count());
	}

	@Test
	public void eachGiftShowsItsPicture() throws Exception {
		Gift gift = gifts(chatting(member("阿杰", "1"), member("小云", "2")));
		ImageView rose = (ImageView) grid(gift).getChildAt(0).findViewById(R.id.TvGiftImg);
		// Passes once the picture is no longer the gift_loading placeholder.
		assertTrue(Harness.until(() -> shadowOf(rose.getDrawable()).getCreatedFromResId() != R.drawable.gift_loading));
	}

	@Test
	public void anUnpaidMemberIsOfferedCoinsFirst() throws Exception {
		Phone a = member("阿林", "1");
		Phone b = member("小珊", "2");
		Gift gift = gifts(chatting(a, b));
		// No xb was put on this member, so tapping gift 1 starts an alert instead of selecting it,
		// naming that gift and BuyMember.
		tap(gift, 1);
		Intent alert = shadowOf(gift).getNextStartedActivity();
		assertEquals("18", alert.getStringExtra("StyleID"));
		assertEquals(BuyMember.class, alert.getSerializableExtra("StyleObject"));
		assertTrue(alert.getStringExtra("StyleString").contains("巧克力"));
	}

	@Test
	public void theServerRefusesAGiftTheCoinsCannotPay() throws Exception {
		Phone a = member("阿波", "1");
		Phone b = member("小静", "2");
		row(a).put("vip_level", "01");
		Gift gift = gifts(chatting(a, b));
		// Gift 3 with this member's vip_level set: the server refuses the send, the loading view
		// hides, a toast shows the refusal, and no gift row is stored.
		tap(gift, 3);
		gift.findViewById(R.id.BtnGiftSubmit).performClick();
		assertTrue(Harness.until(() -> gift.findViewById(R.id.GiftLoading).getVisibility() == View.GONE));
		assertEquals("心币不足，请先充值", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Harness.server().table("gifts").stream().filter(g -> g.get("member_no").equals(a.memberNo)).count());
	}
}
