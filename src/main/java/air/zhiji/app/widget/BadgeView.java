package air.zhiji.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red count badge over a target view (the messages tab button). The target is put into a
 * FrameLayout that takes its place and layout params in the parent, and the badge is laid over it
 * in the corner set by setBadgePosition. The badge starts hidden; show() and hide() switch it.
 */
public class BadgeView extends TextView {
	public BadgeView(Context context, View target) {
		super(context);
		int radius = dip(8);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(radius);
		setBackground(background);
		setGravity(Gravity.CENTER);
		setMinWidth(radius * 2);
		setMinHeight(radius * 2);
		setPadding(dip(4), 0, dip(4), 0);
		setVisibility(View.GONE);

		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, params);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setBadgePosition(2);
	}

	/**
	 * 1 top left, 2 top right, 3 bottom left, 4 bottom right.
	 */
	public void setBadgePosition(int position) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.gravity = (position % 2 == 1 ? Gravity.LEFT : Gravity.RIGHT) | (position <= 2 ? Gravity.TOP : Gravity.BOTTOM);
		setLayoutParams(params);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private int dip(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
