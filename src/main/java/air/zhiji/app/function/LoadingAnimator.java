package air.zhiji.app.function;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Starts and stops the loading spinner on an ImageView: a frame animation when the image is one,
 * otherwise an endless turn. Callers show and hide the loading overlay themselves.
 */
public final class LoadingAnimator {

	public static void start(ImageView view) {
		view.setVisibility(View.VISIBLE);
		Drawable drawable = view.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
			return;
		}
		RotateAnimation turn = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		turn.setDuration(1000);
		turn.setRepeatCount(Animation.INFINITE);
		turn.setInterpolator(new LinearInterpolator());
		view.startAnimation(turn);
	}

	public static void stop(ImageView view) {
		Drawable drawable = view.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).stop();
		}
		view.clearAnimation();
		view.setVisibility(View.INVISIBLE);
	}

	public static void show(ImageView view) {
		start(view);
	}

	public static void startAnimation(ImageView view) {
		start(view);
	}

	public static void hide(ImageView view) {
		stop(view);
	}

	public static void stopAnimation(ImageView view) {
		stop(view);
	}
}
