/*
 * Watches the activity's decor view on every global layout pass. The keyboard height is the decor
 * view's height minus the visible display frame's height. The listener is called only when that
 * difference changes, with open meaning the visible part is at most 80% of the view.
 */
package air.zhiji.app.function;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * @description 检测软键盘的显示状态，Activity最外层加入
 *              android:windowSoftInputMode="adjustResize" 属性
 */
public final class SoftKeyboardUtil {

	public static void addKeyboardListener(final Activity activity,
			final OnSoftKeyboardChangeListener listener) {
		final View decorView = activity.getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					// Starts at -1 so the first pass reports, as long as the visible frame fits
					// inside the decor view.
					int lastHeight = -1;

					@Override
					public final void onGlobalLayout() {

						Rect r = new Rect();
						decorView.getWindowVisibleDisplayFrame(r);
						int vh = (r.bottom - r.top);

						int h = decorView.getHeight();

						int keyboardheight = h - vh;

						if (lastHeight != keyboardheight) {
							// Example: a decor view of 1920 and a visible frame of 1200 give
							// 0.625. That is not above 0.8, so the keyboard is reported open with
							// height 720. A visible frame of 1800 gives 0.9375, which is reported
							// closed with height 120.
							double vr = (double) vh / h;

							boolean isShown = vr > 0.8;

							listener.OnSoftKeyboardChange(keyboardheight,
									!isShown);
						}
						lastHeight = keyboardheight;
					}
				});

	}

	public interface OnSoftKeyboardChangeListener {

		/** 软键盘弹出&关闭的回调 */
		public void OnSoftKeyboardChange(int softKeybardHeight,
				boolean softKeyBoardOpen);
	}

}
