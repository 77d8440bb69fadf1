package air.zhiji.app.widget;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Notification settings of the IM messages: MyApplication binds this class as the IM
 * notification advice, and init prepares the channel that message notifications are posted on.
 */
public class NotificationInitSampleHelper {
	public static final String CHANNEL_ID = "im_message";

	public static void init(Application application) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
		}
	}
}
