package air.zhiji.app.function;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Local image files, through FileUtil.
 */
public class ImageCache {

	public ImageCache(Context context) {
	}

	public boolean exists(String path) {
		return FileUtil.fileExists(path);
	}

	public boolean fileExists(String path) {
		return FileUtil.fileExists(path);
	}

	// A mode of 0 keeps an existing file; any other mode overwrites it (FileUtil.saveBitmap).
	public void save(Bitmap bitmap, String path, int quality, int mode) {
		FileUtil.saveBitmap(bitmap, path, quality, mode);
	}
}
