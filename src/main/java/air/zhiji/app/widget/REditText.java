/*
 * Caps an EditText at a maximum length and keeps a TextView counter showing how many more
 * characters fit. SetCalculate adds a length filter after any filters already set, so those stay
 * in force, and adds a watcher that rewrites the counter after each change. For example, max 20
 * with 5 characters typed shows 可输入15个字.
 */
package air.zhiji.app.widget;

import java.util.Arrays;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

/**
 * EditText with a live "可输入N个字" counter.
 */
public class REditText extends EditText {

	public REditText(Context context) {
		super(context);
	}

	public REditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Caps the text at max characters and keeps counter showing how many are left.
	 */
	public void SetCalculate(final TextView counter, final int max) {
		InputFilter[] filters = Arrays.copyOf(getFilters(), getFilters().length + 1);
		filters[filters.length - 1] = new InputFilter.LengthFilter(max);
		setFilters(filters);
		// Written once at call time so the counter is right before the first edit, even when the
		// field already holds text.
		counter.setText("可输入" + (max - length()) + "个字");
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				counter.setText("可输入" + (max - s.length()) + "个字");
			}
		});
	}
}
