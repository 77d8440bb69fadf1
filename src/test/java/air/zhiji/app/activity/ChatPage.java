package air.zhiji.app.activity;

import static org.junit.Assert.assertTrue;

import air.zhiji.app.Harness;

import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * Plays a screen's web page (DESIGN.md, WebView pages): keeps every script the app sends to the page, tells the
 * app the page has loaded, and calls the page's bridge as the page would, on the browser's own thread.
 */
@Implements(WebView.class)
public class ChatPage extends ShadowWebView {
	@RealObject
	private WebView real;
	private final List<String> scripts = new ArrayList<String>();
	private String page;
	private int read;

	public static ChatPage of(WebView view) {
		return (ChatPage) Shadow.extract(view);
	}

	@Implementation
	@Override
	protected void loadUrl(String url) {
		synchronized (scripts) {
			scripts.add(url);
		}
		if (!url.startsWith("javascript:")) {
			page = url;
		}
		super.loadUrl(url);
	}

	/** The address of the page the app loaded. */
	public String page() {
		return page;
	}

	/** The page has loaded. */
	public void finish() {
		getWebViewClient().onPageFinished(real, page);
		Harness.idle();
	}

	/** Waits for the next call of the page's function fn (after those already read) and returns its argument. */
	public String await(final String fn) {
		final String[] found = new String[1];
		assertTrue("no " + fn + " after " + after(), Harness.until(() -> {
			synchronized (scripts) {
				for (int i = read; i < scripts.size(); i++) {
					if (scripts.get(i).startsWith("javascript:" + fn + "(")) {
						read = i + 1;
						found[0] = scripts.get(i);
						return true;
					}
				}
				return false;
			}
		}));
		return argument(found[0]);
	}

	/** Whether the app has called fn so far. */
	public boolean called(String fn) {
		synchronized (scripts) {
			return scripts.stream().anyMatch(s -> s.startsWith("javascript:" + fn + "("));
		}
	}

	/** Calls the page's bridge object name as the page's script would, then lets the app's main thread work. */
	public void call(String name, String... args) {
		final Object bridge = getJavascriptInterface(name);
		final Object[] values = args;
		Thread t = new Thread(() -> {
			try {
				Class<?>[] types = new Class<?>[values.length];
				java.util.Arrays.fill(types, String.class);
				Method m = bridge.getClass().getMethod("runOnAndroidJavaScript", types);
				m.setAccessible(true);
				m.invoke(bridge, values);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, "JavaBridge");
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		Harness.idle();
	}

	private List<String> after() {
		synchronized (scripts) {
			return new ArrayList<String>(scripts.subList(Math.min(read, scripts.size()), scripts.size()));
		}
	}

	/** The single quoted argument of a script call, its JavaScript escapes undone. */
	static String argument(String script) {
		int start = script.indexOf("('");
		if (start < 0) {
			return "";
		}
		String s = script.substring(start + 2, script.lastIndexOf("')"));
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != '\\') {
				out.append(c);
				continue;
			}
			char e = s.charAt(++i);
			if (e == 'x' || e == 'u') {
				int n = e == 'x' ? 2 : 4;
				out.append((char) Integer.parseInt(s.substring(i + 1, i + 1 + n), 16));
				i += n;
			} else {
				out.append(e == 'n' ? '\n' : e == 'r' ? '\r' : e);
			}
		}
		return out.toString();
	}
}
