/*
 * Tests Setting's notification switches, feedback and the one-off reply link. open reaches Setting
 * through the my page row, and notifications lists what was posted to Robolectric's
 * NotificationManager. The first test turns message tips off and checks that the choice survives
 * reopening. A chat message then posts no notification while a visit does, and feedback reaches
 * m00000000 over the IM as an ly1 message. The second test turns praise tips off and checks that
 * the one-off reply screen is opened with the member who greeted him.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings (Setting): notification switches, feedback (FeedBack, through the IM), one-off replies. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	static Setting open(Activity column) {
		return CheckQqListTest.myPage(column, R.id.SettingLayout);
	}

	static java.util.List<Notification> notifications(Context c) {
		return shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void aSwitchedOffTipStaysOffAndFeedbackReachesTheService() throws Exception {
		Phone me = Phone.register("13800002101", "阿杰", "1");
		Phone her = Phone.register("13800002102", "小文", "2");
		Activity column = Harness.login(me.mobile, me.password);
		Setting setting = open(column);
		CheckBox messages = (CheckBox) setting.findViewById(R.id.CbMsgTip);
		assertTrue(messages.isChecked());
		// Message tips start on; one click turns them off, and leaving and reopening shows the
		// state was saved, while visit tips stay on.
		messages.performClick();
		setting.findViewById(R.id.TvBack).performClick();
		setting = open(column);
		assertFalse(((CheckBox) setting.findViewById(R.id.CbMsgTip)).isChecked());
		assertTrue(((CheckBox) setting.findViewById(R.id.CbVisitTip)).isChecked());

		// She writes, then visits his page: only the visit is shown.
		Phone.post("/im/send", "uid", her.memberNo, "to", me.memberNo, "subtype", "0", "content", "你好", "summary", "你好");
		// A subtype 66 message with mtype zjlf is a visit; it is still notified while plain chat
		// (subtype 0) is not.
		Phone.post("/im/send", "uid", her.memberNo, "to", me.memberNo, "subtype", "66", "summary", "小文看了你", "content",
				"{\"str1\":\"小文看了你\",\"member_no\":\"" + her.memberNo + "\",\"default_photo\":\"\",\"is_money\":\"0\",\"mtype\":\"zjlf\"}");
		assertTrue(Harness.until(() -> notifications(column).size() > 0));
		// Settling after the first notification gives any second one time to appear, so the count
		// of exactly 1 means the chat message was suppressed.
		Harness.settle();
		assertEquals(1, notifications(column).size());
		assertEquals("小文看了你", notifications(column).get(0).extras.getString(Notification.EXTRA_TEXT));

		setting.findViewById(R.id.TvFeedBack).performClick();
		FeedBack feedBack = Harness.next(setting);
		((EditText) feedBack.findViewById(R.id.EtText)).setText("希望增加夜间模式");
		feedBack.findViewById(R.id.TvSend).performClick();
		assertTrue(Harness.until(feedBack::isFinishing));
		// Feedback is sent as an IM message to m00000000; its JSON content has str1, mtype ly1 and
		// vip "0".
		JSONArray got = Phone.post("/im/messages", "uid", "m00000000", "peer", me.memberNo).getJSONArray("messages");
		assertEquals(1, got.length());
		JSONObject said = new JSONObject(got.getJSONObject(0).getString("content"));
		assertEquals("希望增加夜间模式", said.getString("str1"));
		assertEquals("ly1", said.getString("mtype"));
		assertEquals("0", said.getString("vip"));
	}

	@Test
	public void praiseFollowsItsSwitchAndOneOffRepliesGoToWhoGreetedHim() {
		Phone me = Phone.register("13800002111", "阿峰", "1");
		Phone her = Phone.register("13800002112", "小青", "2");
		Activity column = Harness.login(me.mobile, me.password);
		Setting setting = open(column);
		((CheckBox) setting.findViewById(R.id.CbPraiseTip)).performClick();

		Phone.post("/im/send", "uid", her.memberNo, "to", me.memberNo, "subtype", "66", "summary", "赞了一条动态", "content",
				"{\"content\":\"今天天气好\",\"login_name\":\"小青\",\"login_name_to\":\"阿峰\",\"photos\":[]}");
		Phone.post("/im/send", "uid", her.memberNo, "to", me.memberNo, "subtype", "0", "content", "你好呀", "summary", "你好呀");
		assertTrue(Harness.until(() -> notifications(column).size() > 0));
		Harness.settle();
		assertEquals(1, notifications(column).size());
		assertEquals("你好呀", notifications(column).get(0).extras.getString(Notification.EXTRA_TEXT));

		setting.findViewById(R.id.TvOneOffReply).performClick();
		android.content.Intent reply = shadowOf(setting).getNextStartedActivity();
		assertEquals(OneOffReply.class.getName(), reply.getComponent().getClassName());
		// ArrayMember lists exactly her member number, the one member who greeted him.
		assertEquals(java.util.Arrays.asList(her.memberNo), java.util.Arrays.asList(reply.getStringArrayExtra("ArrayMember")));
	}
}
