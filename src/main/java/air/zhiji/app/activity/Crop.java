/*
 * Builds an Intent for CropImage: the source URI as its data, plus optional output URI and
 * max-width extras. Request code 6709 is what the caller gets back in onActivityResult.
 */
package air.zhiji.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public final class Crop
{
	interface Extra
	{
		String MAX_WIDTH     = "max_width";
		String ERROR         = "error";
	}
	
	private Intent intent = new Intent();
	
	public Crop(Uri source)
	{
		intent.setData(source);
	}
	
	public Crop setOutput(Uri output)
	{
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return this;
	}
	
	public Crop setMaxWidth()
	{
		// The width limit is fixed at 200; no value can be passed.
		intent.putExtra(Extra.MAX_WIDTH, 200);
		return this;
	}
	
	public void start(Activity activity)
	{
		intent.setClass(activity, CropImage.class);
		activity.startActivityForResult(intent, 6709);
	}
}
