/*
 * Lazily finds and caches a head image and five text widgets in one view. It resolves exactly the
 * same six ids as TimeItemHolder, and the same ids as ContentItemHolder except TvContent. Because
 * of this, all three can wrap views built from layouts that share these ids.
 */
package air.zhiji.app.model;

import air.zhiji.app.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ProfileInfoHolder {
	private final View view;
	public ProfileInfoHolder(View view) {
		this.view = view;
	}

	private ImageView headImage;
	/**
	 * The result is stored only if it is non-null. A view without IvHeadImg makes this getter
	 * search on every call and return null.
	 */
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
	/**
	 * TvTime is only found and returned here. Whatever time text it shows is written by the
	 * caller.
	 */
	public final TextView getTime() {
		if (time==null) {
			time = (TextView)view.findViewById(R.id.TvTime);
		}
		return time;
	}
}
