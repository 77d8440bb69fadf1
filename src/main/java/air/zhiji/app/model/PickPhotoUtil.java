package air.zhiji.app.model;

import air.zhiji.app.function.FileUtil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the camera for request 501, writing the photo to the path given; the callers read that
 * path back in onActivityResult.
 */
public final class PickPhotoUtil {
	public static final int REQUEST_CAMERA = 501;
	private static final PickPhotoUtil instance = new PickPhotoUtil();

	public static PickPhotoUtil getInstance() {
		return instance;
	}

	public static void takePhoto(Activity activity, String outPath) {
		File file = new File(outPath);
		file.getAbsoluteFile().getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	// The name is not used.
	public static void takePhoto(Activity activity, String name, String outPath) {
		takePhoto(activity, outPath);
	}

	public static void takePicture(Activity activity, String outPath) {
		takePhoto(activity, outPath);
	}

	/**
	 * A camera that ignores EXTRA_OUTPUT hands the picture back as the Bitmap extra "data"; it is
	 * then saved to file, when file names one.
	 */
	public static void handleCameraResult(Activity activity, Intent data, File file) {
		if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap
				&& file.getPath().length() > 0) {
			FileUtil.saveBitmap((Bitmap) data.getExtras().get("data"), file.getPath(), 100, 1);
		}
	}

	public static void handlePhotoResult(Activity activity, Intent data, File file) {
		handleCameraResult(activity, data, file);
	}

	public static void onPhotoResult(Activity activity, Intent data, File file) {
		handleCameraResult(activity, data, file);
	}
}
