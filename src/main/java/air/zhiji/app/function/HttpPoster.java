package air.zhiji.app.function;

import android.content.Context;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * HttpRequester under another name. The trailing int (always 0 at the callers) is not used.
 */
public class HttpPoster extends HttpRequester {

	public HttpPoster(Context context) {
		super(context);
	}

	public String post(List<? extends NameValuePair> params, String url, String charset, int mode) {
		return httpPost(params, url, charset);
	}
}
