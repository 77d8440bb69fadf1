package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** First contacts (FirstContact, FirstContactAdapter): members who wrote first, until they are answered. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatPage.class)
public class FirstContactTest {

	@Before
	public void freshProcess() {
		ChatSteps.freshProcess();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void membersWhoWroteFirstWaitThereUntilAnswered() throws Exception {
		Phone a = ChatSteps.member("阿刚", "1");
		Phone b = ChatSteps.member("小梅", "2");
		Phone c = ChatSteps.member("小霞", "2");
		ChatSteps.say(b, a, "你好呀");
		ChatSteps.say(c, a, "认识一下");
		Activity column = Harness.login(a.mobile, a.password);
		ChatSteps.arrived(column, a, b, "你好呀");
		ChatSteps.arrived(column, a, c, "认识一下");
		column.findViewById(R.id.tab_bt_3).performClick();
		ListView box = ChatSteps.list(ChatSteps.page(column, MessageBoxes.class));
		ChatSteps.tap(box, 3);
		ListView first = ChatSteps.list(ChatSteps.page(column, FirstContact.class));
		assertEquals(3, first.getAdapter().getCount());
		View row = first.getAdapter().getView(2, null, first);
		assertEquals("小霞", text(row, R.id.TvNickName));
		assertEquals("认识一下", text(row, R.id.TvSummary));
		assertEquals("1", text(row, R.id.TvReadNum));

		ChatSteps.tap(first, 2);
		Chatting chat = Harness.next(column);
		assertEquals(c.memberNo, chat.MemberNoTo);
		ChatSteps.page(chat).finish();
		ChatSteps.page(chat).await("mChat");
		ChatSteps.send(chat, "你好");
		ChatSteps.page(chat).await("send_success");
		assertEquals(2, first.getAdapter().getCount());
		assertEquals("小梅", text(first.getAdapter().getView(1, null, first), R.id.TvNickName));
		assertEquals("小霞", text(box.getAdapter().getView(4, null, box), R.id.TvNickName));
	}
}
