/*
 * Gives cached access to a head image, a second image and four text widgets in one view. Each
 * lookup runs only until it first succeeds.
 */
package air.zhiji.app.model;

import air.zhiji.app.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class SignedItemHolder {
	private final View view;
	public SignedItemHolder(View view) {
		this.view = view;
	}

	private ImageView headImage;
	public final ImageView getHeadImage() {
		if (headImage==null) {
			headImage = (ImageView)view.findViewById(R.id.IvHeadImg);
		}
		return headImage;
	}
	private ImageView signImage;
	/**
	 * This is a separate ImageView from the head image, with its own id and cache field.
	 */
	public final ImageView getSignImage() {
		if (signImage==null) {
			signImage = (ImageView)view.findViewById(R.id.IvSign);
		}
		return signImage;
	}
	private TextView nickName;
	public final TextView getNickName() {
		if (nickName==null) {
			nickName = (TextView)view.findViewById(R.id.TvNickName);
		}
		return nickName;
	}
	private TextView timer;
	public final TextView getTimer() {
		if (timer==null) {
			timer = (TextView)view.findViewById(R.id.TvTimer);
		}
		return timer;
	}
	private TextView summary;
	public final TextView getSummary() {
		if (summary==null) {
			summary = (TextView)view.findViewById(R.id.TvSummary);
		}
		return summary;
	}
	private TextView readNum;
	/**
	 * Declared as TextView, so a count shown here must be converted to a string first. A bare int
	 * passed to setText is treated as a string resource id.
	 */
	public final TextView getReadNum() {
		if (readNum==null) {
			readNum = (TextView)view.findViewById(R.id.TvReadNum);
		}
		return readNum;
	}
}
