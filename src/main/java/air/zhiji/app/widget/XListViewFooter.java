package air.zhiji.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Footer row of XListView: one hint line. The screens set its text directly through the static
 * mHintView ("查看更多", "没有更多", a countdown), so it is the hint of the footer made last.
 */
public class XListViewFooter extends LinearLayout {
	public static TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		init(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setGravity(Gravity.CENTER);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);
		mHintView = new TextView(context);
		mHintView.setTextColor(Color.GRAY);
		mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHintView.setText("查看更多");
		addView(mHintView);
	}
}
