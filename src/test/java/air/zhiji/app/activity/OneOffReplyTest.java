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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** One-tap replies to first contacts (OneOffReply from Setting; OneOffReply, AddCustomOneOffReply, AmendCustomOneOffReply). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatPage.class)
public class OneOffReplyTest {

	@Before
	public void freshProcess() {
		ChatSteps.freshProcess();
	}

	/** My page, then Setting, then one-tap replies; its list once loaded. */
	private static OneOffReply open(Activity column) {
		column.findViewById(R.id.tab_bt_4).performClick();
		Harness.idle();
		ChatSteps.page(column, MySelf.class).getView().findViewById(R.id.SettingLayout).performClick();
		Activity setting = Harness.next(column);
		setting.findViewById(R.id.TvOneOffReply).performClick();
		return Harness.next(setting);
	}

	private static ListView rows(OneOffReply replies) {
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) replies.findViewById(R.id.LvData)).getRefreshableView();
		assertTrue(Harness.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
		return list;
	}

	private static String text(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.TvContent)).getText().toString();
	}

	private static String lastText(Phone to, Phone from) throws Exception {
		return ChatSteps.messages(to, from).length() == 0 ? "" : ChatSteps.last(to, from).getString("content");
	}

	@Test
	public void aStockReplyGoesToEveryFirstContact() throws Exception {
		Phone a = ChatSteps.member("阿文", "1");
		Phone b = ChatSteps.member("小倩", "2");
		Phone c = ChatSteps.member("小洁", "2");
		ChatSteps.say(b, a, "你好");
		ChatSteps.say(c, a, "嗨");
		Activity column = Harness.login(a.mobile, a.password);
		ChatSteps.arrived(column, a, b, "你好");
		ChatSteps.arrived(column, a, c, "嗨");
		OneOffReply replies = open(column);
		ListView list = rows(replies);
		assertEquals(4, list.getAdapter().getCount());
		String stock = text(list, 1);
		ChatSteps.tap(list, 1);
		assertTrue(Harness.until(() -> {
			try {
				return lastText(b, a).equals(stock) && lastText(c, a).equals(stock);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}));
		assertTrue(replies.isFinishing());
		SocialDataStore db = new SocialDataStore(column);
		assertTrue(Harness.until(() -> "1".equals(db.queryContactStatus(a.memberNo, c.memberNo).get(0).get("IsContact"))));
	}

	@Test
	public void writingOwnRepliesIsForMembers() {
		Phone a = ChatSteps.member("阿华", "1");
		OneOffReply replies = open(Harness.login(a.mobile, a.password));
		ListView list = rows(replies);
		ChatSteps.tap(list, list.getAdapter().getCount() - 1);
		Intent alert = shadowOf(replies).getNextStartedActivity();
		assertEquals("18", alert.getStringExtra("StyleID"));
		assertEquals(BuyMember.class, alert.getSerializableExtra("StyleObject"));
	}

	@Test
	public void anOwnReplyIsSentOnlyOnceReviewed() throws Exception {
		Phone a = ChatSteps.member("阿光", "1");
		Phone b = ChatSteps.member("小雯", "2");
		ChatSteps.row(a).put("vip_level", "01");
		ChatSteps.say(b, a, "在吗");
		Activity column = Harness.login(a.mobile, a.password);
		ChatSteps.arrived(column, a, b, "在吗");
		OneOffReply replies = open(column);
		ListView list = rows(replies);
		ChatSteps.tap(list, list.getAdapter().getCount() - 1);
		Activity editor = Harness.next(replies);
		ChatPage page = ChatPage.of(editor.findViewById(R.id.DlWv14));
		assertEquals("file:///android_asset/huifu.html", page.page());
		page.call("MyJsReply", "1", "我的快捷回复");
		assertTrue(Harness.until(editor::isFinishing));
		Map<String, Object> own = Harness.server().table("reply_templates").stream()
				.filter(t -> t.get("member_no").equals(a.memberNo)).findFirst().get();
		assertEquals("0", own.get("m_status"));

		replies.findViewById(R.id.IvBack).performClick();
		replies = open(column);
		list = rows(replies);
		assertEquals("VIP自定义内容：我的快捷回复（待审核）", text(list, 3));
		ChatSteps.tap(list, 3);
		assertEquals(1, ChatSteps.messages(b, a).length());
		own.put("m_status", "2");
		replies.findViewById(R.id.IvBack).performClick();
		replies = open(column);
		ChatSteps.tap(rows(replies), 3);
		assertTrue(Harness.until(() -> {
			try {
				return lastText(b, a).equals("我的快捷回复");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}));
	}
}
