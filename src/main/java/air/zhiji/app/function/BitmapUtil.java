/*
 * Each method is one call, or a two-step chain, into ImageUtils or FileNameGenerator, so a change
 * in behaviour belongs in those classes.
 */
package air.zhiji.app.function;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * The same helpers as ImageUtils under other names; each hands on to ImageUtils.
 */
public class BitmapUtil {

	public static Drawable toDrawable(Bitmap bitmap) {
		return ImageUtils.toDrawable(bitmap);
	}

	public static Drawable toRoundDrawable(Bitmap bitmap) {
		// The "round" drawable is the largest centred circle crop, e.g. 300x200 gives a 200x200
		// circle, wrapped as a drawable.
		return ImageUtils.toDrawable(ImageUtils.toRoundedCorners(bitmap));
	}

	public static Drawable toRoundedDrawable(Bitmap bitmap) {
		return toRoundDrawable(bitmap);
	}

	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		return ImageUtils.toRoundedCorners(bitmap);
	}

	public static Bitmap loadBitmap(String path) {
		return ImageUtils.loadBitmapFromFile(path);
	}

	public static Bitmap decodeFile(String path) {
		return ImageUtils.loadBitmapFromFile(path);
	}

	/**
	 * This is the same name ImageDownloader stores the URL's file under, so a caller can look up
	 * an image that is already downloaded.
	 */
	public static String getFileName(String url) {
		return FileNameGenerator.name(url);
	}

	public static int getRotation(String path) {
		return ImageUtils.readExifRotation(path);
	}

	public static Bitmap decodeSampledBitmap(String path, float maxWidth, float maxHeight) {
		return ImageUtils.decodeSampled(path, maxWidth, maxHeight);
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		return ImageUtils.rotateBitmap(bitmap, degrees);
	}
}
