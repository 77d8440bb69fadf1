/*
 * All these helpers are static and build a new Toast or dialog on each call, keeping no state
 * between calls. The two showToast overloads forward to show, and the five-argument show forwards
 * to the six-argument one. Both showDialog overloads differ only in how the AlertDialog.Builder is
 * made. They end in the private show, which fills and displays the dialog in one chain.
 */
package air.zhiji.app.function;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Short toasts placed by gravity and offsets, and a two-button dialog.
 */
public final class ToastUtil {

	public static void show(Context context, String text, int gravity, int xOffset, int yOffset) {
		// The duration defaults to Toast.LENGTH_SHORT; callers wanting LENGTH_LONG use the
		// six-argument form.
		show(context, text, gravity, xOffset, yOffset, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, String text, int gravity, int xOffset, int yOffset, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		// Gravity and offsets must be set before show() for the placement to take effect.
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}

	/**
	 * Same result as show with the same arguments.
	 */
	public static void showToast(Context context, String text, int gravity, int xOffset, int yOffset) {
		show(context, text, gravity, xOffset, yOffset);
	}

	public static void showToast(Context context, String text, int gravity, int xOffset, int yOffset, int duration) {
		show(context, text, gravity, xOffset, yOffset, duration);
	}

	/**
	 * The builder takes the context's default dialog theme.
	 */
	public static void showDialog(Context context, String title, String message, String negativeText, String positiveText,
			DialogInterface.OnClickListener negative, DialogInterface.OnClickListener positive) {
		show(new AlertDialog.Builder(context), title, message, negativeText, positiveText, negative, positive);
	}

	/**
	 * themeResId goes to the AlertDialog.Builder constructor, so only this overload can change the
	 * dialog's theme.
	 */
	public static void showDialog(Context context, int themeResId, String title, String message, String negativeText,
			String positiveText, DialogInterface.OnClickListener negative, DialogInterface.OnClickListener positive) {
		show(new AlertDialog.Builder(context, themeResId), title, message, negativeText, positiveText, negative, positive);
	}

	private static void show(AlertDialog.Builder builder, String title, String message, String negativeText,
			String positiveText, DialogInterface.OnClickListener negative, DialogInterface.OnClickListener positive) {
		// Each listener is bound to its own button text. The dialog is shown at once and not
		// returned, so callers cannot dismiss it from here.
		builder.setTitle(title).setMessage(message).setNegativeButton(negativeText, negative)
				.setPositiveButton(positiveText, positive).show();
	}
}
