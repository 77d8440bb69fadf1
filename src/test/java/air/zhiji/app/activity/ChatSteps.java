package air.zhiji.app.activity;

import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.json.JSONObject;

import zhiji.server.AccountRoutes;

/**
 * What the chat tests share: a fresh process for each test, the other member's phone in the IM, the screens' lists
 * and results handed back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatPage.class)
public abstract class ChatSteps {

	/** A check that may throw, as reading the server's replies does. */
	interface Check {
		boolean holds() throws Exception;
	}

	private static int next = 0;

	/** The lists the screens keep in static fields start empty, as in a new process. */
	@Before
	public void freshProcess() {
		MessageBoxes.ListItems.clear();
		FirstContact.ListItems.clear();
		OneOffReply.ListItems.clear();
		Column.TabPos = 0;
		Column.TrueTabPos = 0;
	}

	/** A new member with a phone number no other test uses. */
	static Phone member(String nick, String sex) {
		return Phone.register(String.format("1391400%04d", ++next), nick, sex);
	}

	/** Opens the chat with a member as the screens do, and loads its page. */
	static Chatting chat(Activity from, Phone with) {
		Chatting chat = Harness.open(new android.content.Intent(from, Chatting.class).putExtra("MemberNoTo", with.memberNo));
		ChatPage.of(chat.findViewById(R.id.Wv)).finish();
		return chat;
	}

	/** The page of a chat screen. */
	static ChatPage page(Activity chat) {
		return ChatPage.of(chat.findViewById(R.id.Wv));
	}

	/** Types into the chat's box and taps send. */
	static void send(Activity chat, String text) {
		((android.widget.EditText) chat.findViewById(R.id.EtContect)).setText(text);
		chat.findViewById(R.id.IbSend).performClick();
		Harness.idle();
	}

	/** Answers the screen the caller opened last for a result, as that screen would. */
	static void answer(Activity caller, int resultCode, android.content.Intent data) {
		android.content.Intent request = shadowOf(caller).getNextStartedActivity();
		shadowOf(caller).receiveResult(request, resultCode, data);
		Harness.idle();
	}

	/**
	 * Waits until Column has taken in the message (its text is the member's latest in the FirstContact table) and
	 * has finished with what the IM brought along (the IM stand-in's calls run in order: one more call answers
	 * after them).
	 */
	static void arrived(Activity column, Phone to, Phone from, String text) {
		final air.zhiji.app.function.SocialDataStore db = new air.zhiji.app.function.SocialDataStore(column);
		org.junit.Assert.assertTrue(Harness.until(() -> {
			java.util.ArrayList<java.util.HashMap<String, Object>> rows = db.queryFirstContactPair(to.memberNo, from.memberNo);
			return rows.size() > 0 && text.equals(rows.get(0).get("Content"));
		}));
		final boolean[] done = new boolean[1];
		((air.zhiji.app.model.MyApplication) column.getApplication()).Mkit.getContactService().fetchUserProfile(
				java.util.Collections.singletonList(from.memberNo), "", new com.alibaba.mobileim.channel.event.IWxCallback() {
					public void onSuccess(Object... result) {
						done[0] = true;
					}

					public void onProgress(int progress) {
					}

					public void onError(int code, String info) {
						done[0] = true;
					}
				});
		org.junit.Assert.assertTrue(Harness.until(() -> done[0]));
	}

	/** Each writer (a phone, then its text) writes to the member first; the member then logs in and gets it all. */
	static Activity loginAfter(Phone member, Object... writersAndTexts) {
		for (int i = 0; i < writersAndTexts.length; i += 2) {
			say((Phone) writersAndTexts[i], member, (String) writersAndTexts[i + 1]);
		}
		Activity column = Harness.login(member.mobile, member.password);
		for (int i = 0; i < writersAndTexts.length; i += 2) {
			arrived(column, member, (Phone) writersAndTexts[i], (String) writersAndTexts[i + 1]);
		}
		return column;
	}

	/** The member logs in and opens the chat with the other, whose page has shown the conversation. */
	static Chatting chatting(Phone member, Phone with) {
		Chatting chat = chat(Harness.login(member.mobile, member.password), with);
		page(chat).await("mChat");
		return chat;
	}

	/** Waits until the check holds (10 s at most). */
	static boolean until(Check check) {
		return Harness.until(() -> {
			try {
				return check.holds();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** The text of a view of a row or of a screen. */
	static String text(Object in, int id) {
		android.view.View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((android.view.View) in).findViewById(id);
		return ((android.widget.TextView) v).getText().toString();
	}

	private static long lastSaid;

	/**
	 * The other phone sends a chat text as the app does (a custom message of mtype ly1), each a millisecond after
	 * the last at least, so that the order of arrival holds.
	 */
	static void say(Phone from, Phone to, String text) {
		lastSaid = Math.max(System.currentTimeMillis(), lastSaid + 1);
		Phone.post("/im/send", "uid", from.memberNo, "to", to.memberNo, "subtype", "66", "summary", text, "time", String.valueOf(lastSaid), "content",
				"{\"str1\":" + org.json.JSONObject.quote(text) + ",\"vip\":\"0\",\"is_money\":\"0\",\"mtype\":\"ly1\"}");
	}

	/** The conversation as member who sees it, oldest first. */
	static JSONArray messages(Phone who, Phone peer) throws Exception {
		return Phone.post("/im/messages", "uid", who.memberNo, "peer", peer.memberNo).getJSONArray("messages");
	}

	static JSONObject last(Phone who, Phone peer) throws Exception {
		JSONArray all = messages(who, peer);
		return all.getJSONObject(all.length() - 1);
	}

	/** The member's row on the server (balances, membership); a test may change it as a purchase would. */
	static Map<String, Object> row(Phone p) {
		return AccountRoutes.find(Harness.server(), "member_no", p.memberNo);
	}

	/** The page of Column of this class, once shown. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T page(Activity column, Class<T> c) {
		Harness.idle();
		for (Fragment f : ((FragmentActivity) column).getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return (T) f;
			}
		}
		return null;
	}

	/** The list of a page (LvData), once it has rows beyond its header. */
	static ListView list(Fragment page) {
		final android.view.View v = page.getView().findViewById(R.id.LvData);
		final ListView list = v instanceof ListView ? (ListView) v
				: ((com.handmark.pulltorefresh.library.PullToRefreshListView) v).getRefreshableView();
		Harness.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		return list;
	}

	/** Taps a row of a list as a finger would (position as the list counts it). */
	static android.view.View tap(ListView list, int position) {
		android.view.View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		Harness.idle();
		return row;
	}

	/** The screen a caller opened for a result has finished: hands its result back to the caller. */
	static void back(Activity caller, Activity screen) {
		Harness.idle();
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		Harness.idle();
	}
}
