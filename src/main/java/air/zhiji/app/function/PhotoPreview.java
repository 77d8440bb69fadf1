/*
 * A LinearLayout that inflates a loading bar and an image view, then shows a local image file in
 * that image view through the image loader singleton. All setup happens in the one-argument
 * constructor, which the other two constructors call. A click on the image is passed to the
 * listener given to setOnClickListener, so the outer listener sees the image view rather than this
 * layout.
 */
package air.zhiji.app.function;

import air.zhiji.app.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @description 本地图片预览
 *
 */
public class PhotoPreview extends LinearLayout implements View.OnClickListener{

	private ProgressBar pbLoading;
	private ImageView ivContent;

	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	private View.OnClickListener clickListener;

	public PhotoPreview(Context context) {
		super(context);
		// attachToRoot is true, so the inflated children become children of this layout and the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.view_photopreview, this,
				true);
		pbLoading = (ProgressBar) findViewById(R.id.pb_loading_vpp);
		ivContent = (ImageView) findViewById(R.id.iv_content_vpp);
		ivContent.setOnClickListener(this);
		// 图片加载公共DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
				.showImageOnFail(R.drawable.friends_sends_pictures_no)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * The attribute set and style are not passed on. Views inflated from XML get the same setup as
	 * views made in code.
	 */
	public PhotoPreview(Context context, AttributeSet attrs) {
		this(context);
	}

	public PhotoPreview(Context context, AttributeSet attrs, int defStyle) {
		this(context);
	}

	/**
	 * 根据本地图片的路径，加载图片
	 * 
	 * @param path
	 */
	public void loadImagePath(String path) {
		ImageLoader.getInstance().displayImage("file://" + path, ivContent,
				options);
	}

	/**
	 * Stores the listener instead of registering it on this layout, so only clicks on the image
	 * reach it, through onClick below.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_content_vpp:
			if (clickListener != null) {
				clickListener.onClick(ivContent);
			}
			break;
		}
	}
}
