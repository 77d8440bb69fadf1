/*
 * Robolectric tests of the message-box tab of a logged-in Column activity. Each test registers
 * members, logs one in, taps tab_bt_3 and reads the MessageBoxes list through its adapter. Adapter
 * positions 0 to 3 are the four fixed rows, and conversations start at position 4. The
 * conversation helper builds one two-way exchange first, so tests can check unread counts, opening
 * a conversation and deleting one.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;
import air.zhiji.app.Steps;
import air.zhiji.app.function.SocialDataStore;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/** The message box (MessageBoxes, MessageBoxesAdapter): conversations with unread counts and the four fixed rows. */
public class MessageBoxesTest extends ChatSteps {

	/** A has written to b from the chat and b has answered; the message box is shown. */
	private static ListView conversation(Activity column, Phone a, Phone b) {
		// The chat must be shown before sending, and the send must succeed before the chat is
		// closed. This way a's side already holds the conversation when b answers.
		Chatting chat = chat(column, b);
		page(chat).await("mChat");
		send(chat, "在吗");
		page(chat).await("send_success");
		// Leaving the chat before b's reply arrives lets the reply count as unread, which the
		// first test expects as 1.
		chat.findViewById(R.id.IvBack).performClick();
		say(b, a, "在的");
		arrived(column, a, b, "在的");
		// tab_bt_3 is the tab that brings up the MessageBoxes page.
		column.findViewById(R.id.tab_bt_3).performClick();
		return list(page(column, MessageBoxes.class));
	}

	@Test
	public void aConversationShowsItsUnreadCountUntilOpened() throws Exception {
		Phone a = member("阿超", "1");
		Phone b = member("小慧", "2");
		Activity column = Harness.login(a.mobile, a.password);
		ListView box = conversation(column, a, b);
		// Position 4 is the first conversation, after the four fixed rows that an empty box
		// already counts. getView with a null view builds a fresh row from the adapter's current
		// data.
		View row = box.getAdapter().getView(4, null, box);
		assertEquals("小慧", text(row, R.id.TvNickName));
		assertEquals("在的", text(row, R.id.TvSummary));
		assertEquals("1", text(row, R.id.TvReadNum));
		// Column.Bv is the tab badge. With one conversation holding one unread reply, it equals
		// that row's count.
		assertEquals("1", Column.Bv.getText().toString());
		tap(box, 4);
		assertTrue(Harness.next(column) instanceof Chatting);
		// Once the conversation has been opened in Chatting, a freshly built row hides its unread
		// count.
		assertEquals(View.INVISIBLE, box.getAdapter().getView(4, null, box).findViewById(R.id.TvReadNum).getVisibility());
		// The read mark must also reach the stored message from b to a, which is awaited rather
		// than checked at once.
		assertTrue(until(() -> last(b, a).getBoolean("read")));
	}

	@Test
	public void theFixedRowsOpenVisitorsFavouritesPraiseAndFirstContacts() {
		Phone a = member("阿海", "1");
		Activity column = Harness.login(a.mobile, a.password);
		column.findViewById(R.id.tab_bt_3).performClick();
		ListView box = list(page(column, MessageBoxes.class));
		assertEquals(4, box.getAdapter().getCount());
		// The classes are in the order of the fixed rows 0 to 3.
		Class<?>[] pages = { Visitor.class, FavoriteTo.class, MyPraise.class, FirstContact.class };
		for (int i = 0; i < pages.length; i++) {
			tap(box, i);
			// asSubclass fails at once if a listed page is not a Fragment. The assert message
			// names the page that did not show.
			Fragment shown = page(column, pages[i].asSubclass(Fragment.class));
			assertFalse(pages[i].getSimpleName(), shown == null || shown.isHidden());
			// Back is sent to the column and the main looper is drained, so the message box must
			// be visible again before the next row is tapped.
			column.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			Harness.idle();
			assertFalse(page(column, MessageBoxes.class).isHidden());
		}
	}

	@Test
	public void theFixedRowsAreListedOnceAfterTheNextStart() {
		Phone a = member("阿松", "1");
		Activity column = Harness.login(a.mobile, a.password);
		// Two passes: the second runs on a fresh start, where the fixed rows must still number
		// four and must not be added a second time.
		for (int i = 0; i < 2; i++) {
			column.findViewById(R.id.tab_bt_3).performClick();
			ListView box = list(page(column, MessageBoxes.class));
			assertEquals(4, box.getAdapter().getCount());
			// the next start logs in again and makes a new message box
			column = Steps.await(Harness.next(Harness.start()), Column.class);
		}
	}

	@Test
	public void aDeletedConversationLeavesTheBoxAndTheDevice() throws Exception {
		Phone a = member("阿涛", "1");
		Phone b = member("小云", "2");
		Activity column = Harness.login(a.mobile, a.password);
		ListView box = conversation(column, a, b);
		// A long click on the conversation row opens its context menu. The selection is then
		// passed straight to the page with a menu item of order 4, which this test treats as the
		// delete entry.
		box.getOnItemLongClickListener().onItemLongClick(box, box.getAdapter().getView(4, null, box), 4, 4);
		RoboMenuItem delete = new RoboMenuItem(0);
		delete.setOrder(4);
		page(column, MessageBoxes.class).onContextItemSelected(delete);
		// Only the four fixed rows remain once the conversation is gone.
		assertTrue(Harness.until(() -> box.getAdapter().getCount() == 4));
		// The device's SocialDataStore no longer records a first contact between the two members.
		assertEquals(0, new SocialDataStore(column).hasFirstContact(a.memberNo, b.memberNo));
		// a's copy on the server is emptied, while b keeps both messages ("在吗" and "在的").
		assertTrue(until(() -> messages(a, b).length() == 0));
		assertEquals(2, messages(b, a).length());
	}

	@Test
	public void lettersWaitingAtLoginEachGetTheirOwnRow() throws Exception {
		Phone a = member("阿文", "1");
		Phone b = member("小兰", "2");
		Phone c = member("小青", "2");
		for (Phone p : new Phone[] { b, c }) {
			// Both letters are posted to the server before a logs in, so they arrive with the
			// login rather than during a session.
			Phone.post("/im/send", "uid", p.memberNo, "to", a.memberNo, "subtype", "66", "summary", "信" + p.nick,
					"content", "{\"str1\":\"信\",\"is_money\":\"0\",\"mtype\":\"lw\"}");
		}
		Activity column = Harness.login(a.mobile, a.password);
		arrived(column, a, b, "信小兰");
		arrived(column, a, c, "信小青");
		column.findViewById(R.id.tab_bt_3).performClick();
		ListView box = list(page(column, MessageBoxes.class));
		// 6 = the 4 fixed rows + one row for each sender.
		assertEquals(6, box.getAdapter().getCount());
		// c's letter, posted second, is listed above b's.
		assertEquals("小青", text(box.getAdapter().getView(4, null, box), R.id.TvNickName));
		assertEquals("小兰", text(box.getAdapter().getView(5, null, box), R.id.TvNickName));
	}
}
