/*
 * Gives lazy access to three image views inside one root view: each getter runs findViewById once,
 * casts the result to ImageView and keeps it, so later calls skip the view-tree search.
 */
package air.zhiji.app.model;

import air.zhiji.app.R;

import android.view.View;
import android.widget.ImageView;

public final class ActionIconHolder {
	private final View rootView;
	private ImageView inviteIcon;
	private ImageView uploadIcon;
	private ImageView feedIcon;

	public ActionIconHolder(View v) {
		this.rootView = v;
	}

	public final ImageView getInviteIcon() {
		// Only a non-null result sticks; if the id is missing, the field stays null and the search
		// runs again on the next call.
		if (inviteIcon == null) {
			inviteIcon = (ImageView) rootView.findViewById(R.id.IvInvite);  
		}
		return inviteIcon;
	}

	public final ImageView getUploadIcon() {
		if (uploadIcon == null) {
			uploadIcon = (ImageView) rootView.findViewById(R.id.IvUpload);  
		}
		return uploadIcon;
	}

	public final ImageView getFeedIcon() {
		if (feedIcon == null) {
			feedIcon = (ImageView) rootView.findViewById(R.id.IvFeed);  
		}
		return feedIcon;
	}

}
