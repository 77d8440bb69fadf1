/*
 * The holder passes the row root to ViewHolder3 and forwards each getter to exactly one inherited
 * getter, with no extra logic or state. It names the same ViewHolder3 views that ListItemHolder
 * and ViewHolder expose, so a change to a ViewHolder3 getter affects all three holders.
 */
package air.zhiji.app.model;

import air.zhiji.app.widget.HorizontalListView;
import air.zhiji.app.widget.TimeTextView;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the child views of a row of the seek-reward list (seekrewardlistview). ViewHolder3 looks each one up; this class gives them the names its adapter calls.
 */
public final class ListItemHolder2 extends ViewHolder3 {
	/**
	 * The root must be the inflated row; every child view is reached through ViewHolder3.
	 */
	public ListItemHolder2(View view) {
		super(view);
	}

	public final ImageView getAvatarView() { return getIvAvatar(); }
	public final TextView getNameView() { return getTvNickName(); }
	/**
	 * This is the IvDiamond view.
	 */
	public final ImageView getVerifiedView() { return getIvDiamond(); }
	public final HorizontalListView getTagList() { return getHlvTag(); }
	public final TextView getInfoView() { return getTvInfo(); }
	public final TextView getDescView() { return getTvContent(); }
	/**
	 * Each picture layout pairs with the image getters that share its number. Layout 1 goes with
	 * getPic1, layout 2 with getPic2a and getPic2b, and so on up to four images.
	 */
	public final LinearLayout getPicLayout1() { return getLyOnePic(); }
	public final LinearLayout getPicLayout2() { return getLyTwoPic(); }
	public final LinearLayout getPicLayout3() { return getLyThreePic(); }
	public final LinearLayout getPicLayout4() { return getLyFourPic(); }
	public final ImageView getPic1() { return getIvOnePic(); }
	public final ImageView getPic2a() { return getIvTwoPic1(); }
	public final ImageView getPic2b() { return getIvTwoPic2(); }
	public final ImageView getPic3a() { return getIvThreePic1(); }
	public final ImageView getPic3b() { return getIvThreePic2(); }
	public final ImageView getPic3c() { return getIvThreePic3(); }
	public final ImageView getPic4a() { return getIvFourPic1(); }
	public final ImageView getPic4b() { return getIvFourPic2(); }
	public final ImageView getPic4c() { return getIvFourPic3(); }
	public final ImageView getPic4d() { return getIvFourPic4(); }
	/**
	 * The join status layout and join button are the LySignUpList and IbUserInfo views.
	 */
	public final LinearLayout getJoinStatusLayout() { return getLySignUpList(); }
	public final ImageButton getJoinButton() { return getIbUserInfo(); }
	public final TextView getSignCountView() { return getTvSignUpNum(); }
	/**
	 * The price, gender and countdown getters return TvEnjoyValue, TvSex and TtvTime.
	 */
	public final TextView getPriceView() { return getTvEnjoyValue(); }
	public final TextView getGenderView() { return getTvSex(); }
	public final LinearLayout getWinnerLayout() { return getLyMaster(); }
	public final TimeTextView getCountdownView() { return getTtvTime(); }
	public final TextView getWinnerName() { return getTvMaster(); }
	/**
	 * This is IvMaster, the same view as the winner photo in ListItemHolder and ViewHolder.
	 */
	public final ImageView getWinnerPhoto() { return getIvMaster(); }
	public final LinearLayout getJoinerLayout() { return getLyJoin(); }
	/**
	 * The joiners map one to one onto IvJoin1 through IvJoin6; there is no seventh slot.
	 */
	public final ImageView getJoiner1() { return getIvJoin1(); }
	public final ImageView getJoiner2() { return getIvJoin2(); }
	public final ImageView getJoiner3() { return getIvJoin3(); }
	public final ImageView getJoiner4() { return getIvJoin4(); }
	public final ImageView getJoiner5() { return getIvJoin5(); }
	public final ImageView getJoiner6() { return getIvJoin6(); }
	public final LinearLayout getDetailLayout() { return getLyItem(); }
}
