package air.zhiji.app.model;

import air.zhiji.app.R;
import air.zhiji.app.widget.HorizontalListView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the child views of a row of the enjoy detail list (enjoydetailitem). ViewHolder3 looks each one up; this class gives them the names its adapter calls.
 */
public final class DetailItemHolder extends ViewHolder3 {
	public DetailItemHolder(View view) {
		super(view);
	}

	public final ImageView getAvatarView() { return getIvAvatar(); }
	public final TextView getNameView() { return getTvNickName(); }
	public final ImageView getLetterView() { return getIvDiamond(); }
	public final HorizontalListView getTagListView() { return getHlvTag(); }
	public final ImageView getWinnerView() { return getIvMaster(); }

	private LinearLayout actionLayout;
	public final LinearLayout getActionLayout() {
		if (actionLayout==null) {
			actionLayout = (LinearLayout)view.findViewById(R.id.LlAction);
		}
		return actionLayout;
	}
}
