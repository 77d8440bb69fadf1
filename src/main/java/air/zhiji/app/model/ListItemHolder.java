/*
 * The constructor only passes the row's root view up to ViewHolder3. Each getter forwards to
 * exactly one inherited ViewHolder3 getter and adds no logic or state. ListItemHolder2 and
 * ViewHolder forward to the same inherited getters under their own names. A change to a
 * ViewHolder3 getter therefore reaches all three holders.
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
 * Holds the child views of a row of my joined enjoy list (myenjoyjoinlistview). ViewHolder3 looks each one up; this class gives them the names its adapter calls.
 */
public final class ListItemHolder extends ViewHolder3 {
	/**
	 * The root must be the inflated row, since every getter reaches its child view through
	 * ViewHolder3.
	 */
	public ListItemHolder(View view) {
		super(view);
	}

	public final ImageView getAvatarView() { return getIvAvatar(); }
	public final TextView getNickNameView() { return getTvNickName(); }
	/**
	 * This is the IvDiamond view; there is no separate attest view.
	 */
	public final ImageView getAttestView() { return getIvDiamond(); }
	public final HorizontalListView getTagListView() { return getHlvTag(); }
	public final TextView getInfoView() { return getTvInfo(); }
	public final TextView getContentView() { return getTvContent(); }
	/**
	 * The four picture layouts pair by count with the image getters below: one image in the first
	 * layout, then two, three and four.
	 */
	public final LinearLayout getPicLayoutOne() { return getLyOnePic(); }
	public final LinearLayout getPicLayoutTwo() { return getLyTwoPic(); }
	public final LinearLayout getPicLayoutThree() { return getLyThreePic(); }
	public final LinearLayout getPicLayoutFour() { return getLyFourPic(); }
	public final ImageView getSinglePic() { return getIvOnePic(); }
	public final ImageView getTwoPicFirst() { return getIvTwoPic1(); }
	public final ImageView getTwoPicSecond() { return getIvTwoPic2(); }
	public final ImageView getThreePicFirst() { return getIvThreePic1(); }
	public final ImageView getThreePicSecond() { return getIvThreePic2(); }
	public final ImageView getThreePicThird() { return getIvThreePic3(); }
	public final ImageView getFourPicFirst() { return getIvFourPic1(); }
	public final ImageView getFourPicSecond() { return getIvFourPic2(); }
	public final ImageView getFourPicThird() { return getIvFourPic3(); }
	public final ImageView getFourPicFourth() { return getIvFourPic4(); }
	/**
	 * These four getters return the LySignUpList, IbUserInfo, TvSignUpNum and TvEnjoyValue views
	 * under this adapter's names.
	 */
	public final LinearLayout getTipsLayout() { return getLySignUpList(); }
	public final ImageButton getSignUpButton() { return getIbUserInfo(); }
	public final TextView getSignNumView() { return getTvSignUpNum(); }
	public final TextView getIntegralView() { return getTvEnjoyValue(); }
	/**
	 * The type view is the TvSex view.
	 */
	public final TextView getTypeView() { return getTvSex(); }
	/**
	 * The winner name and photo getters below return TvMaster and IvMaster. The photo view is the
	 * same IvMaster that DetailItemHolder exposes.
	 */
	public final LinearLayout getWinnerLayout() { return getLyMaster(); }
	public final TimeTextView getTimeView() { return getTtvTime(); }
	public final TextView getWinnerNameView() { return getTvMaster(); }
	public final ImageView getWinnerPhotoView() { return getIvMaster(); }
	public final LinearLayout getJoinLayout() { return getLyJoin(); }
	/**
	 * The join avatars map one to one onto IvJoin1 through IvJoin6; there is no seventh slot.
	 */
	public final ImageView getJoinAvatar1() { return getIvJoin1(); }
	public final ImageView getJoinAvatar2() { return getIvJoin2(); }
	public final ImageView getJoinAvatar3() { return getIvJoin3(); }
	public final ImageView getJoinAvatar4() { return getIvJoin4(); }
	public final ImageView getJoinAvatar5() { return getIvJoin5(); }
	public final ImageView getJoinAvatar6() { return getIvJoin6(); }
	public final LinearLayout getItemLayout() { return getLyItem(); }
}
