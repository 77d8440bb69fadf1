package air.zhiji.app.function;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Fired once an image has downloaded, passing the target view so callers can reset its loading
 * state.
 */
public interface OnImageDownload {
	
	/**
	 * 
	 * @param bitmap 下载完成的图片
	 * @param path 图片的标识，可以用来重置loading的状态
	 * @param imageView 图片对应的imageView对像，可以用来按重置loading的状态
	 */
	
	abstract void onDownloadSucc(Bitmap bitmap,String path,ImageView imageView);

}
