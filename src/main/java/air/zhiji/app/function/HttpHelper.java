package air.zhiji.app.function;

import android.content.Context;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * HttpRequester under another name, plus the local file name of a downloaded URL (the name
 * ImageDownloader stores it under).
 */
public class HttpHelper extends HttpRequester {

	private static HttpHelper instance;

	public HttpHelper(Context context) {
		super(context);
	}

	public static synchronized HttpHelper getInstance() {
		if (instance == null) {
			instance = new HttpHelper(null);
		}
		return instance;
	}

	public static String getFileNameFromPath(String url) {
		return FileNameGenerator.name(url);
	}

	// The trailing int (always 0 at the callers) is not used.
	public String post(List<? extends NameValuePair> params, String url, String charset, int mode) {
		return httpPost(params, url, charset);
	}
}
