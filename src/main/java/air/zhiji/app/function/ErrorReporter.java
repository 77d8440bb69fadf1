package air.zhiji.app.function;

import air.zhiji.app.model.MyApplication;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 添加Log日志: appends each error, with the time, to the app's log file
 * <root>/ZhiJi/Log/Error.txt (MyApplication's FilePath + AppLog + LogName). The six method names
 * are one operation. The Context is not needed and may be null.
 */
public class ErrorReporter {

	public void report(String message, Context context) {
		append(message);
	}

	public void addLog(String message, Context context) {
		append(message);
	}

	public void reportError(String message, Context context) {
		append(message);
	}

	public void saveError(String message, Context context) {
		append(message);
	}

	public void writeLog(String message, Context context) {
		append(message);
	}

	public void showError(String message, Context context) {
		append(message);
	}

	private static synchronized void append(String message) {
		Log.e("ZhiJi", "" + message);
		MyApplication app = MyApplication.getInstance();
		// Before the application object exists there are no paths to write under.
		if (app == null) {
			return;
		}
		try {
			File folder = new File(app.GetRootFilePath() + app.GetFilePath() + app.GetAppLog());
			folder.mkdirs();
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
			FileOutputStream out = new FileOutputStream(new File(folder, app.GetLogName()), true);
			out.write((time + " " + message + "\n").getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			Log.e("ZhiJi", "log file: " + e);
		}
	}
}
