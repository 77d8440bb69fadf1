package air.zhiji.app.activity;

import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.R;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/** The phone's pictures for the picture screens: a gallery (the media store) and the way back from a screen. */
final class Pictures {
	static final List<String> GALLERY = new ArrayList<String>();

	private Pictures() {
	}

	/** Puts a photo of one colour into the gallery, in the camera folder unless the name has one; returns its path. */
	static String photo(String name, int color) {
		try {
			File f = new File(Environment.getExternalStorageDirectory(), name.contains("/") ? name : "DCIM/Camera/" + name);
			f.getParentFile().mkdirs();
			Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
			b.eraseColor(color);
			try (FileOutputStream out = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
			GALLERY.remove(f.getPath());
			GALLERY.add(0, f.getPath());
			return f.getPath();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A member's head image as the app uploads it (PhotoService), from a photo of the gallery. */
	static void upload(String memberNo, String path) {
		multipart("/mobile-web/PhotoService", Collections.singletonList(path), "member_no", memberNo);
	}

	/** Posts a multipart form as the app's uploads do: the fields, then the files as imgFile1..N. */
	static void multipart(String address, List<String> files, String... fields) {
		try {
			String b = "----photo";
			HttpURLConnection c = (HttpURLConnection) new URL(System.getenv("ZHIJI_SERVER") + address).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
			try (OutputStream out = c.getOutputStream()) {
				for (int i = 0; i + 1 < fields.length; i += 2) {
					out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n")
							.getBytes("UTF-8"));
				}
				for (int i = 0; i < files.size(); i++) {
					out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"imgFile" + (i + 1) + "\"; filename=\"p.jpg\"\r\n\r\n")
							.getBytes("UTF-8"));
					out.write(Files.readAllBytes(Paths.get(files.get(i))));
					out.write("\r\n".getBytes("UTF-8"));
				}
				out.write(("--" + b + "--\r\n").getBytes("UTF-8"));
			}
			c.getInputStream().close();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets a second of the app's time pass (its delayed posts run). */
	static void later() {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	/** Hands what a screen opened for a result answered back to the screen that opened it. */
	static void back(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		Harness.idle();
	}

	/**
	 * Chooses a head image as a member does on HeadImageList (opened by from): ticks the newest photo of the
	 * gallery, taps 完成 and saves the crop; the pick returns to from.
	 */
	static void chooseHeadImage(Activity from) {
		HeadImageList list = Harness.next(from);
		GridView grid = (GridView) list.findViewById(R.id.gridview);
		Harness.until(() -> grid.getChildCount() > 1);
		grid.getChildAt(1).findViewById(R.id.DelImg).performClick();
		list.findViewById(R.id.BtIssue).performClick();
		CropImage crop = Harness.next(list);
		crop.findViewById(R.id.BtSave).performClick();
		back(list, crop);
		back(from, list);
	}

	/** The phone's gallery: the photos put there in this test's storage, newest first. */
	public static final class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			for (String path : GALLERY) {
				if (path.startsWith(Environment.getExternalStorageDirectory().getPath())) {
					c.addRow(new Object[] { c.getCount() + 1, path });
				}
			}
			return c;
		}

		/** A file scan (as for a camera's output file) names the file by its own address. */
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
