package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Gifts from the chat (Gift, GiftAdapter; GiftList, Xb, SendGift), paid in coins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatPage.class)
public class GiftTest {

	@Before
	public void freshProcess() {
		ChatSteps.freshProcess();
	}

	/** The gift screen opened from the chat with b, once its gifts are shown. */
	private static Gift gifts(Chatting chat) {
		ChatSteps.page(chat).await("mInfo");
		chat.findViewById(R.id.IbGift).performClick();
		Gift gift = Harness.next(chat);
		GridView grid = grid(gift);
		assertTrue(Harness.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4));
		return gift;
	}

	private static GridView grid(Gift gift) {
		return ((com.handmark.pulltorefresh.library.PullToRefreshGridView) gift.findViewById(R.id.LvData)).getRefreshableView();
	}

	/** Taps the picture of the gift at this place of the grid; returns its row. */
	private static View tap(Gift gift, int position) {
		View row = grid(gift).getAdapter().getView(position, null, grid(gift));
		row.findViewById(R.id.TvGiftImg).performClick();
		Harness.idle();
		return row;
	}

	@Test
	public void aGiftIsBoughtWithCoinsAndArrivesInTheChat() throws Exception {
		Phone a = ChatSteps.member("阿勇", "1");
		Phone b = ChatSteps.member("小蕾", "2");
		ChatSteps.row(a).put("xb", "100");
		Chatting chat = ChatSteps.chat(Harness.login(a.mobile, a.password), b);
		Gift gift = gifts(chat);
		View rose = tap(gift, 0);
		assertEquals("玫瑰", ((TextView) rose.findViewById(R.id.TvGiftName)).getText().toString());
		assertEquals(View.VISIBLE, gift.findViewById(R.id.GiftLoading).getVisibility());
		assertEquals("玫瑰", ((TextView) gift.findViewById(R.id.GiftName)).getText().toString());
		gift.findViewById(R.id.BtnGiftSubmit).performClick();
		assertTrue(Harness.until(gift::isFinishing));
		ChatSteps.back(chat, gift);
		ChatSteps.page(chat).await("send_success");
		JSONObject sent = new JSONObject(ChatSteps.last(b, a).getString("content"));
		assertEquals("lw", sent.getString("mtype"));
		assertTrue(sent.getString("str1").contains("玫瑰"));
		assertEquals("90", ChatSteps.row(a).get("xb"));
		assertTrue(Harness.server().table("gifts").stream().anyMatch(g -> g.get("member_no_to").equals(b.memberNo)));
	}

	@Test
	public void anUnpaidMemberIsOfferedCoinsFirst() throws Exception {
		Phone a = ChatSteps.member("阿林", "1");
		Phone b = ChatSteps.member("小珊", "2");
		Gift gift = gifts(ChatSteps.chat(Harness.login(a.mobile, a.password), b));
		tap(gift, 1);
		Intent alert = shadowOf(gift).getNextStartedActivity();
		assertEquals("18", alert.getStringExtra("StyleID"));
		assertEquals(BuyMember.class, alert.getSerializableExtra("StyleObject"));
		assertTrue(alert.getStringExtra("StyleString").contains("巧克力"));
	}

	@Test
	public void theServerRefusesAGiftTheCoinsCannotPay() throws Exception {
		Phone a = ChatSteps.member("阿波", "1");
		Phone b = ChatSteps.member("小静", "2");
		ChatSteps.row(a).put("vip_level", "01");
		Gift gift = gifts(ChatSteps.chat(Harness.login(a.mobile, a.password), b));
		tap(gift, 3);
		gift.findViewById(R.id.BtnGiftSubmit).performClick();
		assertTrue(Harness.until(() -> gift.findViewById(R.id.GiftLoading).getVisibility() == View.GONE));
		assertEquals("心币不足，请先充值", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Harness.server().table("gifts").stream().filter(g -> g.get("member_no").equals(a.memberNo)).count());
	}
}
