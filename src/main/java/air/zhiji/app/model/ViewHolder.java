/*
 * The root view goes to ViewHolder3, and each getter forwards to exactly one inherited getter
 * without adding logic or state. ListItemHolder and ListItemHolder2 reach the same inherited
 * getters under other names, so a change to ViewHolder3 affects all three.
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
 * Holds the child views of a row of the enjoy list (enjoylistview). ViewHolder3 looks each one up; this class gives them the names its adapter calls.
 */
public final class ViewHolder extends ViewHolder3 {
	/**
	 * The root must be the inflated row, because every getter reaches its view through
	 * ViewHolder3.
	 */
	public ViewHolder(View view) {
		super(view);
	}

	public final ImageView getAvatar() { return getIvAvatar(); }
	public final TextView getName() { return getTvNickName(); }
	/**
	 * This is the IvDiamond view.
	 */
	public final ImageView getVerified() { return getIvDiamond(); }
	public final HorizontalListView getTagList() { return getHlvTag(); }
	public final TextView getInfo() { return getTvInfo(); }
	public final TextView getContent() { return getTvContent(); }
	/**
	 * The picture layouts pair by number with the image getters below: one image in layout 1, two
	 * in layout 2, three in layout 3 and four in layout 4.
	 */
	public final LinearLayout getPicLayout1() { return getLyOnePic(); }
	public final LinearLayout getPicLayout2() { return getLyTwoPic(); }
	public final LinearLayout getPicLayout3() { return getLyThreePic(); }
	public final LinearLayout getPicLayout4() { return getLyFourPic(); }
	public final ImageView getSinglePic() { return getIvOnePic(); }
	public final ImageView getTwoPic1() { return getIvTwoPic1(); }
	public final ImageView getTwoPic2() { return getIvTwoPic2(); }
	public final ImageView getThreePic1() { return getIvThreePic1(); }
	public final ImageView getThreePic2() { return getIvThreePic2(); }
	public final ImageView getThreePic3() { return getIvThreePic3(); }
	public final ImageView getFourPic1() { return getIvFourPic1(); }
	public final ImageView getFourPic2() { return getIvFourPic2(); }
	public final ImageView getFourPic3() { return getIvFourPic3(); }
	public final ImageView getFourPic4() { return getIvFourPic4(); }
	/**
	 * The join layout is LySignUpList, not LyJoin. The LyJoin view is returned by getJoinedLayout
	 * further down.
	 */
	public final LinearLayout getJoinLayout() { return getLySignUpList(); }
	/**
	 * The action button, count, enjoy value and gender icon getters return IbUserInfo,
	 * TvSignUpNum, TvEnjoyValue and TvSex.
	 */
	public final ImageButton getActionButton() { return getIbUserInfo(); }
	public final TextView getCount() { return getTvSignUpNum(); }
	public final TextView getEnjoyValue() { return getTvEnjoyValue(); }
	public final TextView getGenderIcon() { return getTvSex(); }
	public final LinearLayout getWinnerLayout() { return getLyMaster(); }
	/**
	 * The countdown is the TtvTime view.
	 */
	public final TimeTextView getCountdown() { return getTtvTime(); }
	public final TextView getWinnerName() { return getTvMaster(); }
	public final ImageView getWinnerAvatar() { return getIvMaster(); }
	public final LinearLayout getJoinedLayout() { return getLyJoin(); }
	/**
	 * The join pictures map one to one onto IvJoin1 through IvJoin6; there is no seventh slot.
	 */
	public final ImageView getJoinPic1() { return getIvJoin1(); }
	public final ImageView getJoinPic2() { return getIvJoin2(); }
	public final ImageView getJoinPic3() { return getIvJoin3(); }
	public final ImageView getJoinPic4() { return getIvJoin4(); }
	public final ImageView getJoinPic5() { return getIvJoin5(); }
	public final ImageView getJoinPic6() { return getIvJoin6(); }
	public final LinearLayout getItemLayout() { return getLyItem(); }
}
