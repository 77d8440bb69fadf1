// Stand-in for xUtils' HttpUtils: POSTs (form or multipart) and file downloads over HttpURLConnection,
// each on its own thread, to the URL given (hosts under .example reach the stand-in server through the
// JVM's proxy setting). The callbacks run on the main looper: onStart, one onLoading when the transfer
// is done, then onSuccess or onFailure. A download always fetches the whole file into the target path
// (the server sends neither ranges nor file names, so autoResume and autoRename change nothing).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private interface Transfer<T> {
		T run(Handler main, RequestCallBack<T> callBack) throws Exception;
	}

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			RequestCallBack<String> callBack) {
		execute(callBack, new Transfer<String>() {
			@Override
			public String run(Handler main, RequestCallBack<String> callBack) throws Exception {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setRequestMethod(method.name());
				long sent = params.writeTo(c);
				loading(main, callBack, sent, sent, true);
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(open(c), body);
				return body.toString("UTF-8");
			}
		});
	}

	public void download(final String url, final String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		execute(callBack, new Transfer<File>() {
			@Override
			public File run(Handler main, RequestCallBack<File> callBack) throws Exception {
				InputStream in = open((HttpURLConnection) new URL(url).openConnection());
				File file = new File(target);
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				long got = copy(in, new FileOutputStream(file));
				loading(main, callBack, got, got, false);
				return file;
			}
		});
	}

	private static <T> void execute(final RequestCallBack<T> callBack, final Transfer<T> transfer) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final ResponseInfo<T> info = new ResponseInfo<T>(transfer.run(main, callBack));
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					});
				}
			}
		}).start();
	}

	private static void loading(Handler main, final RequestCallBack<?> callBack, final long total, final long current,
			final boolean isUploading) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, isUploading);
			}
		});
	}

	private static InputStream open(HttpURLConnection c) throws Exception {
		int status = c.getResponseCode();
		if (status < 200 || status >= 300) {
			throw new HttpException(status + " " + c.getResponseMessage());
		}
		return c.getInputStream();
	}

	private static long copy(InputStream in, OutputStream out) throws Exception {
		long n = 0;
		byte[] b = new byte[8192];
		for (int r; (r = in.read(b)) > 0; n += r) {
			out.write(b, 0, r);
		}
		in.close();
		out.close();
		return n;
	}
}
