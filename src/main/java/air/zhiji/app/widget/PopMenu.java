package air.zhiji.app.widget;

import java.util.ArrayList;

import air.zhiji.app.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Drop-down menu of text items under a button (the topic list of Mood, MySelf, Mission, Nearby).
 * While it shows, the screen dims itself with its alllayout overlay and may change the button's
 * background; when the menu closes, the overlay found above the button is hidden again and the
 * button gets back the background it had when the menu opened.
 */
public class PopMenu {
	private final ArrayList<String> itemList = new ArrayList<String>();
	private final ArrayAdapter<String> adapter;
	private final ListView listView;
	private final PopupWindow popupWindow;
	private View anchor;
	private Drawable anchorBackground;

	public PopMenu(Context context) {
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, itemList);
		listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setBackgroundColor(Color.WHITE);
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, context.getResources().getDisplayMetrics());
		popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background lets a touch outside the menu close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (anchor == null) {
					return;
				}
				anchor.setBackground(anchorBackground);
				// The nearest alllayout above the button is the overlay of the screen that opened the menu.
				View parent = anchor;
				while (parent.getParent() instanceof View) {
					parent = (View) parent.getParent();
					View overlay = parent.findViewById(R.id.alllayout);
					if (overlay != null) {
						overlay.setVisibility(View.GONE);
						break;
					}
				}
				anchor = null;
			}
		});
	}

	public void addItem(String item) {
		itemList.add(item);
		adapter.notifyDataSetChanged();
	}

	public void delItems() {
		itemList.clear();
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/**
	 * @param screen which screen opens the menu (0 Mood, 1 MySelf, 2 Mission, 3 Nearby); the
	 *               overlay to hide on closing is found from the anchor.
	 */
	public void showAsDropDown(View parent, int screen) {
		anchor = parent;
		anchorBackground = parent.getBackground();
		popupWindow.showAsDropDown(parent);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
