package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;
import air.zhiji.app.Steps;
import air.zhiji.app.control.EnjoyDetailListViewAdapter;
import air.zhiji.app.widget.Alert;
import air.zhiji.app.widget.XListViewFooter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zhiji.server.StandInServer;

/**
 * A date opened from its chat message (EnjoyDetail, EnjoyDetailListViewAdapter; the DateRoutes endpoints): its
 * participants, signing up, the poster choosing the winner, sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class EnjoyDetailTest {
	/**
	 * Content of every stored date; open() takes its appearance in TvMood as the sign that the
	 * date has loaded.
	 */
	private static final String TEXT = "周末一起看电影";

	/** Stores a date of the poster's, open for the minutes given, as the publishing path would. */
	static Map<String, Object> date(Phone poster, String type, String diamonds, String fySex, int max, int minutes) {
		StandInServer s = Harness.server();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		// Times use the pattern above in local time, and minutes * 60000L is a long product: 60
		// gives an end 3,600,000 ms from now, and -1 gives an end already a minute past. The
		// returned map is the very row added to the table, and aWinnerChosenMeanwhileIsRefused
		// reads the chosen winner from it.
		Map<String, Object> d = StandInServer.row("sy_id", s.nextId(), "member_no", poster.memberNo, "sy_type", type,
				"sy_content", TEXT, "sy_class", "1", "sy_diamonds", diamonds, "fy_sex", fySex, "sy_num_max",
				String.valueOf(max), "addtime", f.format(new Date()),
				"end_time", f.format(new Date(System.currentTimeMillis() + minutes * 60000L)),
				"piclist", new ArrayList<Object>(), "winner", "");
		s.table("dates").add(d);
		return d;
	}

	/** A member with a head image (as its upload, PhotoService, leaves it). */
	static Phone member(String n, String nick, String sex) {
		// The digits given complete the mobile after "13916", so each test passes its own to keep
		// members apart. Both default_photo fields then point at a one-byte stored file, the head
		// image that signing up is checked for.
		Phone p = Phone.register("13916" + n, nick, sex);
		String url = Harness.server().store(p.memberNo + "_0001.jpg", new byte[] { 1 });
		Steps.member(p.memberNo).put("default_photo", url);
		Steps.member(p.memberNo).put("default_photo_full", url);
		return p;
	}

	/** Signs a member up from its own phone. */
	static String signUp(Phone p, Map<String, Object> d) {
		// Yields the code from the response's state object; the first test expects "1" for each
		// accepted sign-up.
		return Phone.post("SignUpUrl", "member_no", p.memberNo, "sex", "", "sy_id", (String) d.get("sy_id"))
				.optJSONObject("state").optString("code");
	}

	/** Opens the date as a tap on its chat message does (the intent carries SyID alone), once it is shown. */
	static EnjoyDetail open(Activity from, Map<String, Object> d) {
		// Advances the main looper one second of virtual time, then waits for the stored content
		// or for finishing, so it also returns for a date the server does not have.
		EnjoyDetail detail = Harness.open(new Intent(from, EnjoyDetail.class).putExtra("SyID", (String) d.get("sy_id")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Harness.until(() -> text(detail, R.id.TvMood).equals(TEXT) || detail.isFinishing());
		return detail;
	}

	/** Logs in as the member and opens the date from its chat message. */
	static EnjoyDetail seenBy(Phone p, Map<String, Object> d) {
		return open(Harness.login(p.mobile, p.password), d);
	}

	/** Taps the alert's button and hands its result back to the screen that asked for it. */
	static void confirm(Activity asker, Alert alert, int button) {
		// Robolectric does not hand an activity's result back to the activity that started it, so
		// the alert's intent and result code are delivered to the asker by hand, with no data.
		alert.findViewById(button).performClick();
		shadowOf(asker).receiveResult(alert.getIntent(), shadowOf(alert).getResultCode(), null);
	}

	static String text(Activity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		return v == null ? "" : v.getText().toString();
	}

	static EnjoyDetailListViewAdapter rows(EnjoyDetail detail) {
		ListView lv = (ListView) detail.findViewById(R.id.LvData);
		// The list's adapter is a HeaderViewListAdapter wrapping the screen's own adapter;
		// unwrapping it gives counts and positions that leave out header and footer views.
		return (EnjoyDetailListViewAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	static View row(EnjoyDetail detail, int i) {
		// Builds a fresh view with nothing to reuse, so it reflects the adapter's current data
		// whether or not that row is on screen.
		return rows(detail).getView(i, null, (ListView) detail.findViewById(R.id.LvData));
	}

	static String name(EnjoyDetail detail, int i) {
		return ((TextView) row(detail, i).findViewById(R.id.TvNickName)).getText().toString();
	}

	static int background(View v) {
		// The resource the background was created from, which is how the sign-up button's states
		// are told apart.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static List<Object> entrants(Map<String, Object> d) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> e : Harness.server().table("date_entries")) {
			if (e.get("sy_id").equals(d.get("sy_id"))) {
				out.add(e.get("member_no_entry"));
			}
		}
		return out;
	}

	/** The alert the screen opens next, opened. */
	static Alert alert(Activity from) {
		return Harness.open(Steps.started(from, Alert.class));
	}

	@Test
	public void theDateFromAChatMessageShowsItsParticipantsPageByPage() {
		Phone ann = member("000001", "Ann", "2");
		// Thirty places and twenty entrants: the count reads 20/30, the first page holds ten rows
		// newest first, and a member who is not the poster sees no action on the rows.
		Map<String, Object> d = date(ann, "2", "20", "3", 30, 60);
		for (int i = 1; i <= 20; i++) {
			assertEquals("1", signUp(member(String.format("01%04d", i), "P" + i, "1"), d));
		}
		Phone bob = member("000002", "Bob", "1");
		EnjoyDetail detail = seenBy(bob, d);
		assertEquals("Ann", text(detail, R.id.NickName));
		assertEquals("20/30", text(detail, R.id.TvSignUpNum));
		assertEquals(10, rows(detail).getCount());
		assertEquals("P20", name(detail, 0));
		assertEquals(View.INVISIBLE, row(detail, 0).findViewById(R.id.LlAction).getVisibility());

		((View) XListViewFooter.mHintView.getParent()).performClick();
		// Each footer tap loads the next page, P19 down to P1, so P1 ends at row 19; the second
		// tap finds no more, and the count stays at 20.
		assertTrue(Harness.until(() -> rows(detail).getCount() == 20));
		assertEquals("P1", name(detail, 19));
		((View) XListViewFooter.mHintView.getParent()).performClick();
		assertTrue(Harness.until(() -> XListViewFooter.mHintView.getText().toString().equals("没有更多")));
		assertEquals(20, rows(detail).getCount());
	}

	@Test
	public void aMemberSignsUpForTheDate() {
		Phone ann = member("000011", "Ann", "2");
		Phone bob = member("000012", "Bob", "1");
		Map<String, Object> d = date(ann, "2", "20", "1", 5, 60);
		EnjoyDetail detail = seenBy(bob, d);
		// With sy_type "2" no diamonds are set up for the member; the count and the list update
		// without waiting, and the server holds exactly one entry.
		detail.findViewById(R.id.IbSignUp).performClick();
		assertEquals("报名成功，请等待对方选择", Steps.started(detail, Alert.class).getStringExtra("StyleString"));
		assertEquals("1/5", text(detail, R.id.TvSignUpNum));
		assertEquals("Bob", name(detail, 0));
		assertEquals(List.of(bob.memberNo), entrants(d));
	}

	@Test
	public void thePosterChoosesTheWinner() {
		Phone ann = member("000021", "Ann", "2");
		Phone bob = member("000022", "Bob", "1");
		Map<String, Object> d = date(ann, "1", "30", "1", 5, 60);
		// The entrant holds 50 diamonds and the date, of sy_type "1", names 30: once he is chosen,
		// 50 - 30 leaves him 20, and the poster's balance reads 30.
		Steps.member(bob.memberNo).put("diamonds_num", "50");
		signUp(bob, d);
		EnjoyDetail detail = seenBy(ann, d);
		row(detail, 0).findViewById(R.id.LlAction).performClick();
		Alert confirm = alert(detail);
		assertTrue(text(confirm, R.id.AlertTip7).contains("选择Bob赴约"));
		assertTrue(text(confirm, R.id.AlertTip7).contains("对方将付给你30颗钻石"));
		confirm(detail, confirm, R.id.AlertRightSubmit7);

		// Confirming shows the winner panel, marks the row with IvWinner, and hides the tag lists
		// both in the row and on the screen.
		View winner = detail.findViewById(R.id.LyWinner);
		assertTrue(Harness.until(() -> winner.getVisibility() == View.VISIBLE));
		assertEquals("Bob", ((TextView) winner.findViewById(R.id.TvNickName)).getText().toString());
		assertEquals(View.VISIBLE, row(detail, 0).findViewById(R.id.IvWinner).getVisibility());
		assertEquals(View.GONE, row(detail, 0).findViewById(R.id.HlvTag).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.HlvTag).getVisibility());
		assertEquals("20", Steps.member(bob.memberNo).get("diamonds_num"));
		assertEquals("30", Steps.member(ann.memberNo).get("diamonds_num"));
	}

	@Test
	public void theParticipantsStayListedWhenTheWinnerIsChosenAfterAFurtherPage() {
		Phone ann = member("000091", "Ann", "2");
		Map<String, Object> d = date(ann, "2", "20", "3", 30, 60);
		// Eleven entrants fill ten rows and one more page; after the winner is chosen, the list
		// must still hold all eleven, newest first.
		for (int i = 1; i <= 11; i++) {
			signUp(member(String.format("02%04d", i), "Q" + i, "1"), d);
		}
		EnjoyDetail detail = seenBy(ann, d);
		((View) XListViewFooter.mHintView.getParent()).performClick();
		assertTrue(Harness.until(() -> rows(detail).getCount() == 11));
		row(detail, 0).findViewById(R.id.LlAction).performClick();
		confirm(detail, alert(detail), R.id.AlertRightSubmit7);

		View winner = detail.findViewById(R.id.LyWinner);
		assertTrue(Harness.until(() -> winner.getVisibility() == View.VISIBLE));
		assertEquals(11, rows(detail).getCount());
		assertEquals("Q11", name(detail, 0));
		assertEquals(View.VISIBLE, row(detail, 0).findViewById(R.id.IvWinner).getVisibility());
	}

	@Test
	public void aMemberSharesTheDate() {
		Phone ann = member("000031", "Ann", "2");
		Phone bob = member("000032", "Bob", "1");
		Map<String, Object> d = date(ann, "2", "20", "3", 5, 60);
		EnjoyDetail detail = seenBy(bob, d);
		// ShareLink's title and content are built from the poster's nickname, the diamonds and the
		// content; TvCopy puts the date's link, ending in its sy_id, on the clipboard.
		detail.findViewById(R.id.IbIssue).performClick();
		ShareLink share = Harness.next(detail);
		assertEquals("知己约会：Ann想约 约TA20钻石", text(share, R.id.TvTitle));
		assertEquals(TEXT + "\n男女都可", text(share, R.id.TvContent));
		String url = "http://www7.app.example/app/sample.php?sy_id=" + d.get("sy_id");
		share.findViewById(R.id.TvCopy).performClick();
		ClipboardManager clip = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, clip.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void theButtonIsOffWhereTheDateIsClosedToTheMember() {
		Phone ann = member("000041", "Ann", "2");
		Phone bob = member("000042", "Bob", "1");
		Phone cat = member("000043", "Cat", "2");
		Map<String, Object> ladies = date(ann, "2", "20", "2", 5, 60);
		Map<String, Object> ended = date(ann, "2", "20", "3", 5, -1);
		Map<String, Object> full = date(ann, "2", "20", "3", 1, 60);
		Map<String, Object> joined = date(ann, "2", "20", "3", 5, 60);
		Map<String, Object> own = date(bob, "2", "20", "3", 5, 60);
		signUp(cat, full);
		signUp(bob, joined);
		Activity column = Harness.login(bob.mobile, bob.password);
		// Five dates, each closed to this member in its own way: fy_sex "2" while he registered
		// with "1", ended a minute ago, its one place taken, already joined, and his own. shown[i]
		// is the background each must show. A click leaves no listener, and neither the full date
		// nor his own gains an entry.
		int[] shown = { R.drawable.meet_do_not_sign_up, R.drawable.choose_end, R.drawable.choose_full, R.drawable.sign_up,
				R.drawable.meet_do_not_sign_up };
		List<Map<String, Object>> dates = List.of(ladies, ended, full, joined, own);
		for (int i = 0; i < dates.size(); i++) {
			EnjoyDetail detail = open(column, dates.get(i));
			View button = detail.findViewById(R.id.IbSignUp);
			assertEquals(shown[i], background(button));
			button.performClick();
			assertFalse(button.hasOnClickListeners());
		}
		assertEquals(List.of(cat.memberNo), entrants(full));
		assertEquals(List.of(), entrants(own));
	}

	@Test
	public void theServersRefusalsAreShown() {
		Phone ann = member("000051", "Ann", "2");
		Phone bob = member("000052", "Bob", "1");
		Map<String, Object> d = date(ann, "2", "20", "3", 1, 60);
		Activity column = Harness.login(bob.mobile, bob.password);
		EnjoyDetail detail = open(column, d);
		// The single place is taken after the screen has loaded it as free, so the tap reaches the
		// server, and the refusal comes back in an alert.
		signUp(member("000053", "Cat", "2"), d);
		detail.findViewById(R.id.IbSignUp).performClick();
		assertEquals("报名人数已满", Steps.started(detail, Alert.class).getStringExtra("StyleString"));

		// This row is never added to the dates table: the screen toasts and finishes, which open()
		// also waits for.
		EnjoyDetail gone = open(column, StandInServer.row("sy_id", "1"));
		assertEquals("该约会已不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(gone.isFinishing());
	}

	@Test
	public void withoutEnoughDiamondsTheMemberIsOfferedDiamondsAndStaysUnpaid() {
		Phone ann = member("000061", "Ann", "2");
		Phone bob = member("000062", "Bob", "1");
		// sy_type "1" at 50 diamonds while the member holds none: the tap offers a recharge,
		// BuyDiamond's purchase ends unpaid, and neither an entry nor a balance change follows.
		Map<String, Object> d = date(ann, "1", "50", "3", 5, 60);
		EnjoyDetail detail = seenBy(bob, d);
		detail.findViewById(R.id.IbSignUp).performClick();
		Alert offer = alert(detail);
		assertEquals("你的钻石不足50颗，请先充值", text(offer, R.id.AlertTip8));
		offer.findViewById(R.id.AlertRightSubmit8).performClick();
		BuyDiamond buy = Harness.next(offer);
		buy.findViewById(R.id.TvBuy).performClick();
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), entrants(d));
		assertEquals("0", Steps.member(bob.memberNo).get("diamonds_num"));
	}

	@Test
	public void anUnconfirmedNumberOrHeadImageIsAskedForBeforeSigningUp() {
		Phone ann = member("000071", "Ann", "2");
		Map<String, Object> d = date(ann, "2", "20", "3", 5, 60);
		// An account made through Phone.account and given only a profile must verify its mobile
		// first; confirming the alert starts ApproveMobile.
		Phone eve = Phone.account("13916000073", false);
		Phone.profile(eve.memberNo, "Eve", "1", "1995");
		EnjoyDetail detail = seenBy(eve, d);
		detail.findViewById(R.id.IbSignUp).performClick();
		Alert ask = alert(detail);
		assertEquals("请先验证手机号再报名约会", text(ask, R.id.AlertTip));
		confirm(detail, ask, R.id.AlertRightSubmit);
		assertEquals(ApproveMobile.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// Registered without member(), this member has no head image and gets that alert instead;
		// neither attempt adds an entry.
		Phone dan = Phone.register("13916000072", "Dan", "1");
		detail = seenBy(dan, d);
		detail.findViewById(R.id.IbSignUp).performClick();
		assertEquals("头像须审核通过才能报名约会", text(alert(detail), R.id.AlertTip9));
		assertEquals(List.of(), entrants(d));
	}

	@Test
	public void aWinnerChosenMeanwhileIsRefused() {
		Phone ann = member("000081", "Ann", "2");
		Phone bob = member("000082", "Bob", "1");
		Phone cal = member("000083", "Cal", "1");
		Map<String, Object> d = date(ann, "2", "20", "3", 5, 60);
		signUp(bob, d);
		signUp(cal, d);
		EnjoyDetail detail = seenBy(ann, d);
		Map<String, Object> bobs = Harness.server().table("date_entries").stream()
				.filter(e -> e.get("member_no_entry").equals(bob.memberNo)).findFirst().get();
		// The winner is set by a direct post while the poster's screen still offers the choice.
		// Choosing from that screen is refused, and the winner stays the first entrant's sef_id,
		// read through d.
		Phone.post("WinnerUrl", "member_no", ann.memberNo, "member_no_entr", bob.memberNo, "login_name", "Bob", "sex", "1",
				"sy_id", (String) d.get("sy_id"), "sef_id", (String) bobs.get("sef_id"));
		row(detail, 0).findViewById(R.id.LlAction).performClick();
		confirm(detail, alert(detail), R.id.AlertRightSubmit7);
		assertEquals("该约会已结束", Steps.started(detail, Alert.class).getStringExtra("StyleString"));
		assertEquals(bobs.get("sef_id"), d.get("winner"));
	}
}
