/*
 * Gives the reward-list adapter its own names for the row's child views. Each method forwards to a
 * ViewHolder3 getter, which does the lookup and caching. In several places the names are shifted
 * against the ids, so check the base getter before reusing a name.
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
 * Holds the child views of a row of the reward list (rewardlistview). ViewHolder3 looks each one up; this class gives them the names its adapter calls.
 */
public final class ViewHolder5 extends ViewHolder3 {
	/**
	 * Only hands the row to the base class.
	 */
	public ViewHolder5(View view) {
		super(view);
	}

	public final ImageView getPortrait() { return getIvAvatar(); }
	public final TextView getNickName() { return getTvNickName(); }
	public final ImageView getDiamondLetter() { return getIvDiamond(); }
	public final HorizontalListView getTagList() { return getHlvTag(); }
	public final TextView getSexOld() { return getTvInfo(); }
	public final TextView getContent() { return getTvContent(); }
	/**
	 * The picture names are off by one against the ids: PictureOpen is the one-picture LlOnePic,
	 * PictureOne the two-picture LlTwoPic, PictureTwo the three-picture LlThreePic and
	 * PictureThree the four-picture LlFourPic, and the images under each follow the same shift.
	 */
	public final LinearLayout getPictureOpenLayout() { return getLyOnePic(); }
	public final LinearLayout getPictureOneLayout() { return getLyTwoPic(); }
	public final LinearLayout getPictureTwoLayout() { return getLyThreePic(); }
	public final LinearLayout getPictureThreeLayout() { return getLyFourPic(); }
	public final ImageView getPictureOpen() { return getIvOnePic(); }
	public final ImageView getPictureOneLeft() { return getIvTwoPic1(); }
	public final ImageView getPictureOneRight() { return getIvTwoPic2(); }
	public final ImageView getPictureTwoLeft() { return getIvThreePic1(); }
	public final ImageView getPictureTwoCenter() { return getIvThreePic2(); }
	public final ImageView getPictureTwoRight() { return getIvThreePic3(); }
	public final ImageView getPictureThreeLeftUp() { return getIvFourPic1(); }
	public final ImageView getPictureThreeRightUp() { return getIvFourPic2(); }
	public final ImageView getPictureThreeLeftDown() { return getIvFourPic3(); }
	public final ImageView getPictureThreeRightDown() { return getIvFourPic4(); }
	/**
	 * getChooseLayout and getChooseButton return the sign-up views LlSignUp and IbSignUp.
	 */
	public final LinearLayout getChooseLayout() { return getLySignUpList(); }
	public final ImageButton getChooseButton() { return getIbUserInfo(); }
	public final TextView getSignNum() { return getTvSignUpNum(); }
	public final TextView getRewardPrice() { return getTvEnjoyValue(); }
	/**
	 * getRewardSource returns the TvSex text view.
	 */
	public final TextView getRewardSource() { return getTvSex(); }
	public final LinearLayout getWinnerLayout() { return getLyMaster(); }
	public final TimeTextView getTimeOut() { return getTtvTime(); }
	public final TextView getWinnerTitle() { return getTvMaster(); }
	public final ImageView getWinnerFace() { return getIvMaster(); }
	/**
	 * Here getSignUpLayout returns LlJoin, the layout of the six join images, not LlSignUp as in
	 * ViewHolder4.
	 */
	public final LinearLayout getSignUpLayout() { return getLyJoin(); }
	public final ImageView getSignUpFace1() { return getIvJoin1(); }
	public final ImageView getSignUpFace2() { return getIvJoin2(); }
	public final ImageView getSignUpFace3() { return getIvJoin3(); }
	public final ImageView getSignUpFace4() { return getIvJoin4(); }
	public final ImageView getSignUpFace5() { return getIvJoin5(); }
	public final ImageView getSignUpFace6() { return getIvJoin6(); }
	/**
	 * getRewardLink returns LlItem.
	 */
	public final LinearLayout getRewardLink() { return getLyItem(); }
}
