/*
 * Reads the source image twice: first for its size, to choose a power-of-two sample size, then to
 * decode it. It takes the centred square, scales it down to MaxWidth if it is larger, and shows it
 * as a preview; the save button writes that bitmap out. The result is set to failure in onCreate
 * and replaced only after a successful write.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the picture given as data to its centre square, at most max_width wide, and saves it as
 * JPEG to MediaStore.EXTRA_OUTPUT (see Crop). HeadImageList takes RESULT_CANCELED on request 6709
 * as "cropped" and -2 as failure, so a saved crop answers RESULT_CANCELED and everything else -2.
 */
public class CropImage extends Activity {

	private ErrorReporter errorReporter = new ErrorReporter();
	private ImageView IvCrop;
	private Uri Output;
	private Bitmap Cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);
		ActivityStack.getInstance().addActivity(this);
		// Set first, so that a back press, a failed load or a failed save all still report
		// failure.
		setResult(-2);
		IvCrop = (ImageView) findViewById(R.id.IvCrop);
		try {
			Output = (Uri) getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			int MaxWidth = getIntent().getIntExtra(Crop.Extra.MAX_WIDTH, 0);
			Uri Source = getIntent().getData();

			// 先读出尺寸，按需缩小采样
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = open(Source);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int side = Math.min(opts.outWidth, opts.outHeight);
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 1;
			// Doubles the sample size while the halved side would stay at least MaxWidth. For a
			// 4000x3000 picture and MaxWidth 500, side 3000 gives 2, then 4, and stops before 8
			// because 375 is below 500. A MaxWidth of 0 skips sampling.
			while (MaxWidth > 0 && side / (opts.inSampleSize * 2) >= MaxWidth) {
				opts.inSampleSize *= 2;
			}
			in = open(Source);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();

			// 取中间的正方形
			side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			Cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
			// Continuing the example, the decoded 1000x750 picture crops to 750x750 and is then
			// scaled to 500x500.
			if (MaxWidth > 0 && side > MaxWidth) {
				Cropped = Bitmap.createScaledBitmap(Cropped, MaxWidth, MaxWidth, true);
			}
			IvCrop.setImageBitmap(Cropped);
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), this);
			finish();
		}
	}

	private InputStream open(Uri uri) throws Exception {
		// file URIs are read directly from their path; any other scheme goes through the content
		// resolver.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return new FileInputStream(uri.getPath());
		}
		return getContentResolver().openInputStream(uri);
	}

	public void ClickEvent(View v) {
		try {
			if (v.getId() == R.id.BtSave) { // 保存裁剪结果
				OutputStream out = ContentResolver.SCHEME_FILE.equals(Output.getScheme())
						? new FileOutputStream(Output.getPath())
						: getContentResolver().openOutputStream(Output);
				Cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				setResult(RESULT_CANCELED);
				finish();
			} else if (v.getId() == R.id.BtCancel) {
				finish();
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), this);
		}
	}
}
