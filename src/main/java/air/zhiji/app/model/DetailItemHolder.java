package air.zhiji.app.model;

import air.zhiji.app.R;
import air.zhiji.app.widget.HorizontalListView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the child views of a row of the enjoy detail list (enjoydetailitem). Each is looked up on its getter's first call and kept.
 */
public final class DetailItemHolder {
	private final View view;
	public DetailItemHolder(View view) {
		this.view = view;
	}

	private ImageView avatarView;
	public final ImageView getAvatarView() {
		if (avatarView==null) {
			avatarView = (ImageView)view.findViewById(R.id.IvHeadImg);
		}
		return avatarView;
	}

	private TextView nameView;
	public final TextView getNameView() {
		if (nameView==null) {
			nameView = (TextView)view.findViewById(R.id.TvNickName);
		}
		return nameView;
	}

	private ImageView letterView;
	public final ImageView getLetterView() {
		if (letterView==null) {
			letterView = (ImageView)view.findViewById(R.id.IvDiamondLetter);
		}
		return letterView;
	}

	private HorizontalListView tagListView;
	public final HorizontalListView getTagListView() {
		if (tagListView==null) {
			tagListView = (HorizontalListView)view.findViewById(R.id.HlvTag);
		}
		return tagListView;
	}

	private ImageView winnerView;
	public final ImageView getWinnerView() {
		if (winnerView==null) {
			winnerView = (ImageView)view.findViewById(R.id.IvWinner);
		}
		return winnerView;
	}

	private LinearLayout actionLayout;
	public final LinearLayout getActionLayout() {
		if (actionLayout==null) {
			actionLayout = (LinearLayout)view.findViewById(R.id.LlAction);
		}
		return actionLayout;
	}
}
