/*
 * Tests one-tap replies, reached from the my page through Setting. open clicks the fourth tab, the
 * Setting row and the one-off reply row in that order. rows waits until the pull-to-refresh list
 * holds more than one row, and text reads a row's TvContent. ChatSteps sets up members who wrote
 * first and reads what reached them on the server. The tests cover a stock reply reaching every
 * first contact, the list after a send, a refused delivery, the membership gate for writing one's
 * own reply, and an own reply that is only sent once its m_status changes.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;
import air.zhiji.app.function.SocialDataStore;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** One-tap replies to first contacts (OneOffReply from Setting; OneOffReply, AddCustomOneOffReply, AmendCustomOneOffReply). */
public class OneOffReplyTest extends ChatSteps {

	/** My page, then Setting, then one-tap replies; its list once loaded. */
	private static OneOffReply open(Activity column) {
		// Idling after the tab click lets the page attach before page(column, MySelf.class) looks
		// it up.
		column.findViewById(R.id.tab_bt_4).performClick();
		Harness.idle();
		page(column, MySelf.class).getView().findViewById(R.id.SettingLayout).performClick();
		Activity setting = Harness.next(column);
		setting.findViewById(R.id.TvOneOffReply).performClick();
		return Harness.next(setting);
	}

	private static ListView rows(OneOffReply replies) {
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) replies.findViewById(R.id.LvData)).getRefreshableView();
		// Positions are used only after more than one row is present: the tests tap position 1 for
		// a stock reply and the last position to write their own.
		assertTrue(Harness.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
		return list;
	}

	private static String text(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.TvContent)).getText().toString();
	}

	private static String lastText(Phone to, Phone from) throws Exception {
		// Returning "" when there are no messages yet lets until poll before anything arrives,
		// without calling last on an empty list.
		return messages(to, from).length() == 0 ? "" : last(to, from).getString("content");
	}

	@Test
	public void aStockReplyGoesToEveryFirstContact() throws Exception {
		Phone a = member("阿文", "1");
		Phone b = member("小倩", "2");
		Phone c = member("小洁", "2");
		Activity column = loginAfter(a, b, "你好", c, "嗨");
		OneOffReply replies = open(column);
		ListView list = rows(replies);
		// Without an own reply the list has four rows. The stock text at position 1 is captured
		// first, so the check below compares what b and c received with the exact row that was
		// tapped.
		assertEquals(4, list.getAdapter().getCount());
		String stock = text(list, 1);
		tap(list, 1);
		assertTrue(until(() -> lastText(b, a).equals(stock) && lastText(c, a).equals(stock)));
		// The screen closes itself once the reply has gone out.
		assertTrue(replies.isFinishing());
		SocialDataStore db = new SocialDataStore(column);
		// Replying marks c as a contact of a in the local store (IsContact "1"); this is written
		// asynchronously, hence the polling.
		assertTrue(Harness.until(() -> "1".equals(db.queryContactStatus(a.memberNo, c.memberNo).get(0).get("IsContact"))));
	}

	@Test
	public void afterAReplyIsSentTheListOpensAgainWithTheSameRows() throws Exception {
		Phone a = member("阿成", "1");
		Activity column = loginAfter(a, member("小月", "2"), "你好");
		OneOffReply replies = open(column);
		int count = rows(replies).getAdapter().getCount();
		tap(rows(replies), 1);
		assertTrue(Harness.until(replies::isFinishing));
		// Reopening after a send must show the same number of rows, none dropped and none added.
		assertEquals(count, rows(open(column)).getAdapter().getCount());
	}

	@Test
	public void aReplyThatIsNotDeliveredIsReported() throws Exception {
		Phone a = member("阿亮", "1");
		Phone b = member("小宁", "2");
		Activity column = loginAfter(a, b, "你好");
		// b blocks a on the IM server, so the reply cannot be delivered; the SendError toast is
		// shown and b's message count stays at 1.
		Phone.post("/im/black", "uid", b.memberNo, "peer", a.memberNo);
		tap(rows(open(column)), 1);
		assertTrue(Harness.until(() -> column.getString(R.string.SendError).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, messages(b, a).length());
	}

	@Test
	public void writingOwnRepliesIsForMembers() {
		Phone a = member("阿华", "1");
		OneOffReply replies = open(Harness.login(a.mobile, a.password));
		ListView list = rows(replies);
		// The last row is for writing one's own reply; for a non-member it starts an alert with
		// StyleID "18" that leads on to BuyMember.
		tap(list, list.getAdapter().getCount() - 1);
		Intent alert = shadowOf(replies).getNextStartedActivity();
		assertEquals("18", alert.getStringExtra("StyleID"));
		assertEquals(BuyMember.class, alert.getSerializableExtra("StyleObject"));
	}

	@Test
	public void anOwnReplyIsSentOnlyOnceReviewed() throws Exception {
		Phone a = member("阿光", "1");
		Phone b = member("小雯", "2");
		// Setting vip_level on the server row before login makes a a VIP, which lets the last row
		// open the editor instead of the alert.
		row(a).put("vip_level", "01");
		Activity column = loginAfter(a, b, "在吗");
		OneOffReply replies = open(column);
		ListView list = rows(replies);
		tap(list, list.getAdapter().getCount() - 1);
		Activity editor = Harness.next(replies);
		ChatPage page = ChatPage.of(editor.findViewById(R.id.DlWv14));
		assertEquals("file:///android_asset/huifu.html", page.page());
		// MyJsReply is called as the huifu.html page would call it when the reply is submitted;
		// the editor then finishes.
		page.call("MyJsReply", "1", "我的快捷回复");
		assertTrue(Harness.until(editor::isFinishing));
		Map<String, Object> own = Harness.server().table("reply_templates").stream()
				.filter(t -> t.get("member_no").equals(a.memberNo)).findFirst().get();
		// A new own reply is stored with m_status "0", which the list shows with the pending
		// suffix.
		assertEquals("0", own.get("m_status"));

		// Going back closes this screen so that open reaches a freshly loaded list.
		replies.findViewById(R.id.IvBack).performClick();
		replies = open(column);
		list = rows(replies);
		assertEquals("VIP自定义内容：我的快捷回复（待审核）", text(list, 3));
		tap(list, 3);
		// Tapping a pending reply delivers nothing, so b still has one message.
		assertEquals(1, messages(b, a).length());
		// The test edits the server row in place; setting m_status to "2" lets the next tap send
		// the text without its prefix or suffix.
		own.put("m_status", "2");
		replies.findViewById(R.id.IvBack).performClick();
		replies = open(column);
		tap(rows(replies), 3);
		assertTrue(until(() -> lastText(b, a).equals("我的快捷回复")));
	}
}
