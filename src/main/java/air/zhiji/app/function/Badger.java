/*
 * Contract for launcher badge senders: executeBadge posts a count for a component, and
 * getSupportLaunchers lists the launcher packages it handles.
 */
package air.zhiji.app.function;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface Badger {
	//发送角标通知
	public void executeBadge(Context context, ComponentName componentName , int noOfMsg) throws ShortcutBadgeException;
	
	//支持添加角标的Launcher包名的list
	public List<String> getSupportLaunchers();
}
