/*
 * Looks up an image and its delete button inside one view by id, and keeps each one after it is
 * first found.
 */
package air.zhiji.app.model;

import air.zhiji.app.R;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

public final class DeleteImageHolder {
	private final View view;
	public DeleteImageHolder(View view) {
		this.view = view;
	}

	private ImageView image;
	public final ImageView getImage() {
		if (image==null) {
			image = (ImageView)view.findViewById(R.id.Img);
		}
		return image;
	}
	private ImageButton delButton;
	/**
	 * The view under DelImg must be an ImageButton or a subclass of it, or this cast throws.
	 */
	public final ImageButton getDelButton() {
		if (delButton==null) {
			delButton = (ImageButton)view.findViewById(R.id.DelImg);
		}
		return delButton;
	}
}
