/*
 * Looks up the image, name and Xb text of one gift view, caching each widget the first time it is
 * found.
 */
package air.zhiji.app.model;

import air.zhiji.app.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class GiftItemHolder {
	private final View view;
	public GiftItemHolder(View view) {
		this.view = view;
	}

	private ImageView giftImage;
	public final ImageView getGiftImage() {
		if (giftImage==null) {
			// The id's prefix does not matter here. The cast only succeeds if the view stored
			// under TvGiftImg is an ImageView.
			giftImage = (ImageView)view.findViewById(R.id.TvGiftImg);
		}
		return giftImage;
	}
	private TextView giftName;
	public final TextView getGiftName() {
		if (giftName==null) {
			giftName = (TextView)view.findViewById(R.id.TvGiftName);
		}
		return giftName;
	}
	private TextView giftXb;
	public final TextView getGiftXb() {
		// The Xb value is shown as text, so the caller must format any number before calling
		// setText.
		if (giftXb==null) {
			giftXb = (TextView)view.findViewById(R.id.TvGiftXb);
		}
		return giftXb;
	}
}
