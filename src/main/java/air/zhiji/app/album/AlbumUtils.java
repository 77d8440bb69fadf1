package air.zhiji.app.album;

import air.zhiji.app.function.PublicFun;

import android.content.Context;

/**
 * Album helpers; the conversion itself is PublicFun.Dp2Px.
 */
public final class AlbumUtils {

	/** dp to pixels on the screen of context. */
	public static int dipToPx(Context context, float dp) {
		return PublicFun.Dp2Px(context, dp);
	}
}
