package air.zhiji.app.widget;

import air.zhiji.app.model.UserPreferences;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * Notification settings of the IM messages: MyApplication binds this class as the IM
 * notification advice, and init prepares the channel that message notifications are posted on.
 * An arriving visit (mtype "zjlf"), praise (mtype "dz" or the summary 赞了一条动态) or other message
 * is shown only while its switch in Setting (IsVisitTip, IsPraiseTip, IsMsgTip) is on.
 */
public class NotificationInitSampleHelper extends IMNotification {
	public static final String CHANNEL_ID = "im_message";
	private static Application application;

	public static void init(Application application) {
		NotificationInitSampleHelper.application = application;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	@Override
	public boolean needQuiet(YWConversation conversation, YWMessage message) {
		UserPreferences userInfo = new UserPreferences(application, "UserInfo");
		String content = message.getMessageBody().getContent().replace(" ", "");
		if (content.contains("\"mtype\":\"zjlf\"")) {
			return !userInfo.getIsVisitTip();
		}
		if (content.contains("\"mtype\":\"dz\"") || "赞了一条动态".equals(message.getMessageBody().getSummary())) {
			return !userInfo.getIsPraiseTip();
		}
		return !userInfo.getIsMsgTip();
	}
}
