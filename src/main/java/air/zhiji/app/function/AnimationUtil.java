/*
 * Wraps one Animation loaded from a resource so it can be set up by chaining and then played on a
 * view. The constructor loads the animation and registers this object as its listener.
 * setInterpolator and fillAfter change that same Animation and return this, so they must run
 * before playOn for the run to use them. Each Animation callback is passed on to the matching
 * nested listener only when that listener field is non-null.
 */
package air.zhiji.app.function;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public final class AnimationUtil implements Animation.AnimationListener{

	private OnAnimationStartListener startListener;
	private OnAnimationEndListener endListener;
	private OnAnimationRepeatListener repeatListener;

	private Animation animation;

	/**
	 * The id must name an animation resource. Registering this as the listener is what sends the
	 * start, end and repeat events to the three forwarding methods below.
	 */
	public AnimationUtil(Context context,int id) {
		animation = AnimationUtils.loadAnimation(context,id);

		animation.setAnimationListener(this);
	}

	public final AnimationUtil setInterpolator(Interpolator i) {
		animation.setInterpolator(i);
		return this;
	}

	/**
	 * Starts the shared Animation on the given view, including any interpolator or fill-after
	 * already set.
	 */
	public final void playOn(View c) {
		c.startAnimation(animation);
	}

	public final AnimationUtil fillAfter(){
		animation.setFillAfter(true);
		return this;
	}
	
	/**
	 * Like the end and repeat callbacks, this does nothing when no listener is held.
	 */
	@Override
	public final void onAnimationStart(Animation a) {
		if (startListener != null) {
			startListener.onAnimationStart(a);
		}
	}

	@Override
	public final void onAnimationEnd(Animation a) {
		if (endListener != null) {
			endListener.onAnimationEnd(a);
		}

	}

	@Override
	public final void onAnimationRepeat(Animation a) {
		if (repeatListener != null) {
			repeatListener.onAnimationRepeat(a);
		}
	}

	public interface OnAnimationStartListener{
		public void onAnimationStart(Animation a);
	}
	
	public interface OnAnimationEndListener{
		public void onAnimationEnd(Animation a);
	}
	
	public interface OnAnimationRepeatListener{
		public void onAnimationRepeat(Animation a);
	}
}
