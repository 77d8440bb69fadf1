/*
 * Checks the first-contact list, reached as row 3 of the message boxes under the third tab, using
 * ChatSteps helpers that create members and send messages before the receiver logs in. Each member
 * who wrote first gets a row counting unread messages, and the row leaves once the receiver
 * replies.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import zhiji.server.StandInServer;

/** First contacts (FirstContact, FirstContactAdapter): members who wrote first, until they are answered. */
public class FirstContactTest extends ChatSteps {

	@Test
	public void membersWhoWroteFirstWaitThereUntilAnswered() throws Exception {
		Phone a = member("阿刚", "1");
		Phone b = member("小梅", "2");
		Phone c = member("小霞", "2");
		say(b, a, "在吗");
		Activity column = loginAfter(a, b, "你好呀", c, "认识一下");
		column.findViewById(R.id.tab_bt_3).performClick();
		ListView box = list(page(column, MessageBoxes.class));
		tap(box, 3);
		ListView first = list(page(column, FirstContact.class));
		assertEquals(3, first.getAdapter().getCount());
		// Rows go newest first by RecordTime, whole seconds: the two may share one.
		int at = "小霞".equals(text(first.getAdapter().getView(1, null, first), R.id.TvNickName)) ? 1 : 2;
		View row = first.getAdapter().getView(at, null, first);
		assertEquals("小霞", text(row, R.id.TvNickName));
		assertEquals("认识一下", text(row, R.id.TvSummary));
		assertEquals("1", text(row, R.id.TvReadNum));
		// 3 - at picks whichever of rows 1 and 2 is not the one just checked, so the other first
		// contact's unread count is checked whichever order the shared second gives.
		assertEquals("2", text(first.getAdapter().getView(3 - at, null, first), R.id.TvReadNum));

		// Opening the row starts the chat with that member and marks the last message read. After
		// the reply is sent, the list drops to 2 rows and the member moves to row 4 of the message
		// boxes.
		tap(first, at);
		Chatting chat = Harness.next(column);
		assertEquals(c.memberNo, chat.MemberNoTo);
		assertTrue(until(() -> last(c, a).getBoolean("read")));
		page(chat).finish();
		page(chat).await("mChat");
		send(chat, "你好");
		page(chat).await("send_success");
		assertEquals(2, first.getAdapter().getCount());
		assertEquals("小梅", text(first.getAdapter().getView(1, null, first), R.id.TvNickName));
		assertEquals("小霞", text(box.getAdapter().getView(4, null, box), R.id.TvNickName));
	}

	@Test
	public void aGreetingWaitsThereNamingTheGreeter() throws Exception {
		Phone a = member("阿强", "1");
		Phone b = member("小兰", "2");
		// A greeting posted through SayHi, signed with the greeter's member number, arrives after
		// login and waits as the row's summary.
		Phone.data(Phone.post("SayHi", "member_no_from", b.memberNo, "member_no_to", a.memberNo, "sex", "2", "vip_level", "0",
				"name_from", "\\u5c0f\\u5170", "str", StandInServer.sign(b.memberNo)));
		Activity column = Harness.login(a.mobile, a.password);
		arrived(column, a, b, "小兰向你打招呼");
		column.findViewById(R.id.tab_bt_3).performClick();
		tap(list(page(column, MessageBoxes.class)), 3);
		ListView first = list(page(column, FirstContact.class));
		View row = first.getAdapter().getView(1, null, first);
		assertEquals("小兰", text(row, R.id.TvNickName));
		assertEquals("小兰向你打招呼", text(row, R.id.TvSummary));
	}
}
