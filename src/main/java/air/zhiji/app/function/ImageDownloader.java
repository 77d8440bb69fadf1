/*
 * Each instance keeps only a Context, for error logging; the worker pool and the UI-thread handler
 * are static and shared. download checks for the target file, fetches it through fetch when it is
 * missing, decodes it on the worker thread and posts the callback to the main looper. A failure, a
 * non-200 status or an undecodable file ends with no callback, and exceptions go to the error log.
 */
package air.zhiji.app.function;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches an image off the UI thread into a folder, under FileNameGenerator's name for the URL,
 * decodes it and calls cb.onDownloadSucc(bitmap, url, view) on the UI thread with exactly the url
 * passed in. A file already in the folder is used without downloading. The eleven method names
 * are one operation.
 */
public class ImageDownloader {

	/**
	 * This pool is shared by all instances: at most three images load at once, and the rest wait
	 * in the queue.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	private static final Handler uiHandler = new Handler(Looper.getMainLooper());
	private final ErrorReporter errorReporter = new ErrorReporter();
	private final Context context;

	public ImageDownloader(Context context) {
		this.context = context;
	}

	public void download(final String url, final ImageView view, final String folder, Activity activity, final OnImageDownload cb) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The name depends on the whole URL, so the same URL into the same folder
					// always reuses one file.
					File file = new File(folder, FileNameGenerator.name(url));
					if (!file.exists() && !fetch(url, file)) {
						return;
					}
					// The file is decoded at full size; a file that is not an image gives null and
					// no callback.
					final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
					if (bitmap == null) {
						return;
					}
					// The callback runs on the main thread, where touching the ImageView is
					// allowed.
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							cb.onDownloadSucc(bitmap, url, view);
						}
					});
				} catch (Exception e) {
					errorReporter.report(e.toString().trim(), context);
				}
			}
		});
	}

	public void downloadAvatar(String url, ImageView view, String folder, Activity activity, OnImageDownload cb) {
		download(url, view, folder, activity, cb);
	}

	public void downloadBackground(String url, ImageView view, String folder, Activity activity, OnImageDownload cb) {
		download(url, view, folder, activity, cb);
	}

	public void downloadInto(String url, ImageView view, String folder, Activity activity, OnImageDownload cb) {
		download(url, view, folder, activity, cb);
	}

	public void loadThumbnail(String url, ImageView view, String folder, Activity activity, OnImageDownload cb) {
		download(url, view, folder, activity, cb);
	}

	public void downloadSignUpHead(String url, ImageView view, String folder, Activity activity, OnImageDownload cb) {
		download(url, view, folder, activity, cb);
	}

	public void downloadImage(String url, ImageView view, String folder, Activity activity, OnImageDownload cb) {
		download(url, view, folder, activity, cb);
	}

	public void downloadHeadImage(String url, ImageView view, String folder, Activity activity, OnImageDownload cb) {
		download(url, view, folder, activity, cb);
	}

	public void loadImage(String url, ImageView view, String folder, Activity activity, OnImageDownload cb) {
		download(url, view, folder, activity, cb);
	}

	public void loadAvatar(String url, ImageView view, String folder, Activity activity, OnImageDownload cb) {
		download(url, view, folder, activity, cb);
	}

	public void display(String url, ImageView view, String folder, Activity activity, OnImageDownload cb) {
		download(url, view, folder, activity, cb);
	}

	/**
	 * Saves the body of a GET of url as target, through a temporary file so that a reader never
	 * sees half a file. Returns false when the request fails or the status is not 200.
	 */
	static boolean fetch(String url, File target) throws Exception {
		// Creates the folder first, so a new folder needs no setup by the caller.
		target.getParentFile().mkdirs();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return false;
		}
		// The thread id in the part name keeps two workers fetching the same URL from writing into
		// one file.
		File part = new File(target.getPath() + "." + Thread.currentThread().getId() + ".tmp");
		InputStream in = null;
		FileOutputStream out = null;
		boolean done = false;
		try {
			in = conn.getInputStream();
			out = new FileOutputStream(part);
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) != -1) {
				out.write(chunk, 0, n);
			}
			out.close();
			// Cleared so the finally block does not close the stream a second time.
			out = null;
			// A failed rename returns false, and the finally block then deletes the part.
			done = part.renameTo(target);
			return done;
		} finally {
			if (out != null) {
				try { out.close(); } catch (Exception ignored) { }
			}
			if (in != null) {
				try { in.close(); } catch (Exception ignored) { }
			}
			conn.disconnect();
			// This covers a read error, a write error and a failed rename alike; an exception
			// still propagates to the caller.
			if (!done) {
				part.delete();
			}
		}
	}
}
