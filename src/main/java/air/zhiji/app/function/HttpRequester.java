/*
 * Builds a URL-encoded form from name/value pairs and sends it with HttpURLConnection, or sends a
 * bare GET. The whole body is buffered in memory and then decoded with the given charset. Callers
 * tell results apart by the text alone, so a server body that is exactly "0" or "500" cannot be
 * told apart from these codes.
 */
package air.zhiji.app.function;

import android.content.Context;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Plain HTTP client of the app. Every request returns the response body as text, never null:
 * "0" when the request fails (no connection), "500" on a status other than 200 or an empty body.
 * httpPost, post and request are one form POST under three names.
 */
public class HttpRequester {

	protected final Context context;

	public HttpRequester(Context context) {
		this.context = context;
	}

	public String httpPost(List<? extends NameValuePair> params, String url, String charset) {
		StringBuilder form = new StringBuilder();
		try {
			for (NameValuePair pair : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				// A null value is sent as an empty field rather than as the text "null".
				form.append(URLEncoder.encode(pair.getName(), charset)).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), charset));
			}
		} catch (Exception e) {
			// An unsupported charset name ends here, before any connection is made.
			return "0";
		}
		return send(url, form.toString(), charset);
	}

	public String post(List<? extends NameValuePair> params, String url, String charset) {
		return httpPost(params, url, charset);
	}

	public String request(List<? extends NameValuePair> params, String url, String charset) {
		return httpPost(params, url, charset);
	}

	public String httpGet(String url, String charset) {
		return send(url, null, charset);
	}

	// A null form makes a GET.
	private static String send(String url, String form, String charset) {
		byte[] body;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 15 s to connect and 30 s between reads; going past either throws, and the
			// call returns "0".
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes(charset));
				out.close();
			}
			// Any status other than 200, even another 2xx, gives "500" without the body being
			// read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return "500";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			in.close();
			conn.disconnect();
			body = buffer.toByteArray();
		} catch (Exception e) {
			if (conn != null) {
				conn.disconnect();
			}
			return "0";
		}
		try {
			String text = new String(body, charset);
			// A body made only of whitespace also counts as empty.
			return text.trim().length() == 0 ? "500" : text;
		} catch (Exception e) {
			return "500";
		}
	}
}
