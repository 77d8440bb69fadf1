/*
 * Caches a head image and five text widgets found by id in one view. It resolves the same six ids
 * as ProfileInfoHolder, so either holder works on a view that contains them.
 */
package air.zhiji.app.model;

import air.zhiji.app.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class TimeItemHolder {
	private final View view;
	/**
	 * Each holder wraps exactly one view, and its cached widgets stay tied to that view for the
	 * holder's whole lifetime.
	 */
	public TimeItemHolder(View view) {
		this.view = view;
	}

	private ImageView headImage;
	public final ImageView getHeadImage() {
		if (headImage==null) {
			headImage = (ImageView)view.findViewById(R.id.IvHeadImg);
		}
		return headImage;
	}
	private TextView nickName;
	public final TextView getNickName() {
		if (nickName==null) {
			nickName = (TextView)view.findViewById(R.id.TvNickName);
		}
		return nickName;
	}
	private TextView provinceCity;
	public final TextView getProvinceCity() {
		if (provinceCity==null) {
			provinceCity = (TextView)view.findViewById(R.id.TvProvinceCity);
		}
		return provinceCity;
	}
	private TextView birthYear;
	public final TextView getBirthYear() {
		if (birthYear==null) {
			birthYear = (TextView)view.findViewById(R.id.TvBirthYear);
		}
		return birthYear;
	}
	private TextView height;
	public final TextView getHeight() {
		if (height==null) {
			height = (TextView)view.findViewById(R.id.TvHeight);
		}
		return height;
	}
	private TextView time;
	public final TextView getTime() {
		// Like every getter here, this returns null and keeps searching on later calls if the view
		// has no TvTime.
		if (time==null) {
			time = (TextView)view.findViewById(R.id.TvTime);
		}
		return time;
	}
}
