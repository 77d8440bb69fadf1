/*
 * Static bitmap helpers for sampled decoding, EXIF rotation, circle cropping, box blurring and
 * scaling, plus an instance method that saves a URL to disk in the background through
 * ImageDownloader.fetch. Failures while reading EXIF data or downloading go to ErrorReporter and
 * never reach the caller.
 */
package air.zhiji.app.function;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import java.io.File;

/**
 * Bitmap helpers. BitmapUtil hands on to these, so both names share one implementation.
 */
public class ImageUtils {

	private static final ErrorReporter errorReporter = new ErrorReporter();

	public static Bitmap loadBitmapFromFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Drawable toDrawable(Bitmap bitmap) {
		return new BitmapDrawable(Resources.getSystem(), bitmap);
	}

	// Crops the bitmap to the largest centred circle (head images are shown round).
	public static Bitmap toRoundedCorners(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix offset = new Matrix();
		// Shifts the image so its centre lands on the circle's centre; e.g. 300x200 gives size 200
		// and an offset of (-50, 0).
		offset.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(offset);
		paint.setShader(shader);
		// Only pixels inside the circle are painted; the corners of the square output stay
		// transparent.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}

	public static String getFileName(String url) {
		return FileNameGenerator.name(url);
	}

	// Box blur over a copy of the bitmap, three passes of radius 4.
	public static Bitmap blurBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] temp = new int[w * h];
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pixels, temp, w, h, 4, true);
			// Blurs horizontally into temp, then vertically back into pixels, so each pass ends
			// with the result in pixels, ready for setPixels.
			boxBlur(temp, pixels, w, h, 4, false);
		}
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		output.setPixels(pixels, 0, w, 0, 0, w, h);
		return output;
	}

	private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, red = 0, green = 0, blue = 0, count = 0;
				for (int k = -r; k <= r; k++) {
					int sx = horizontal ? x + k : x;
					int sy = horizontal ? y : y + k;
					// Neighbours outside the image are skipped, so edge pixels average fewer
					// values: at x = 0 with radius 4, only 5.
					if (sx < 0 || sx >= w || sy < 0 || sy >= h) {
						continue;
					}
					int c = in[sy * w + sx];
					// The unsigned shift keeps alpha in 0..255 even when the top bit of the colour
					// is set.
					a += c >>> 24;
					red += (c >> 16) & 0xff;
					green += (c >> 8) & 0xff;
					blue += c & 0xff;
					count++;
				}
				// Each channel is averaged separately; count is at least 1, since the pixel itself
				// is always in range.
				out[y * w + x] = ((a / count) << 24) | ((red / count) << 16) | ((green / count) << 8) | (blue / count);
			}
		}
	}

	// Degrees the photo has to be turned by, from its EXIF orientation; 0 when there is none.
	public static int readExifRotation(String path) {
		try {
			// A file without the tag reads as normal and gives 0; flipped orientations also give
			// 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				return 90;
			}
			if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				return 180;
			}
			if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				return 270;
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), null);
		}
		return 0;
	}

	public static Bitmap loadScaledBitmap(String path) {
		return decodeSampled(path, 720f, 1280f);
	}

	/**
	 * Decodes the file at a power-of-two sample size so that it is no larger than about
	 * maxWidth x maxHeight.
	 */
	static Bitmap decodeSampled(String path, float maxWidth, float maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// Reads only the dimensions into opts; no pixels are decoded by this call.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles while half the size still reaches a bound; e.g. 4000x3000 against 720x1280 goes
		// 2 (2000), 4 (1000), and at 8 gives 500 and 375, below both, so sample is 4 and the
		// result is about 1000x750.
		while (opts.outWidth / (sample * 2) >= maxWidth || opts.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		// Returns the given bitmap itself, not a copy, when nothing needs turning.
		if (degrees == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return scaleBitmap(bitmap, width, height);
	}

	// The text after the last '.', e.g. "jpg" for "/a/b.jpg"; callers test it with endsWith.
	public static String getExtension(String path) {
		// A path without a dot returns the whole path, since lastIndexOf gives -1.
		return path.substring(path.lastIndexOf('.') + 1);
	}

	public static String getImageType(String path) {
		return getExtension(path);
	}

	// Saves url as localPath in the background; nothing waits for the result.
	public void downloadImage(final String url, final String localPath) {
		// Starts a new thread per call; the result of fetch is dropped, so the caller cannot learn
		// whether the file arrived.
		new Thread() {
			@Override
			public void run() {
				try {
					ImageDownloader.fetch(url, new File(localPath));
				} catch (Exception e) {
					errorReporter.report(e.toString().trim(), null);
				}
			}
		}.start();
	}

	public void downloadTo(String url, String localPath) {
		downloadImage(url, localPath);
	}
}
