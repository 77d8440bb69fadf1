/*
 * Gives the reward-join row adapter its own names for the row's child views. Each name is a
 * one-line forward to a ViewHolder3 getter, so the lookup and caching stay in the base class, and
 * an alias and its base getter return the same cached view.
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
 * Holds the child views of a row of the reward-join list (rewardjoinlistview). ViewHolder3 looks each one up; this class gives them the names its adapter calls.
 */
public final class ViewHolder4 extends ViewHolder3 {
	/**
	 * Only passes the row to the base class; no child is looked up here.
	 */
	public ViewHolder4(View view) {
		super(view);
	}

	public final ImageView getAvatar() { return getIvAvatar(); }
	public final TextView getNickName() { return getTvNickName(); }
	public final ImageView getDiamondIcon() { return getIvDiamond(); }
	public final HorizontalListView getTagList() { return getHlvTag(); }
	/**
	 * getSexAndInfo returns the TvInfo text view, while getGenderIcon below returns TvSex, which
	 * is a TextView and not an image.
	 */
	public final TextView getSexAndInfo() { return getTvInfo(); }
	public final TextView getContent() { return getTvContent(); }
	public final LinearLayout getOnePhotoLayout() { return getLyOnePic(); }
	public final LinearLayout getTwoPhotoLayout() { return getLyTwoPic(); }
	public final LinearLayout getThreePhotoLayout() { return getLyThreePic(); }
	public final LinearLayout getFourPhotoLayout() { return getLyFourPic(); }
	public final ImageView getOnePhoto() { return getIvOnePic(); }
	public final ImageView getTwoPhoto1() { return getIvTwoPic1(); }
	public final ImageView getTwoPhoto2() { return getIvTwoPic2(); }
	public final ImageView getThreePhoto1() { return getIvThreePic1(); }
	public final ImageView getThreePhoto2() { return getIvThreePic2(); }
	public final ImageView getThreePhoto3() { return getIvThreePic3(); }
	public final ImageView getFourPhoto1() { return getIvFourPic1(); }
	public final ImageView getFourPhoto2() { return getIvFourPic2(); }
	public final ImageView getFourPhoto3() { return getIvFourPic3(); }
	public final ImageView getFourPhoto4() { return getIvFourPic4(); }
	/**
	 * getSignUpLayout returns LlSignUp and getSignUpButton returns the ImageButton IbSignUp; the
	 * join images further down sit in LlJoin, which getJoinLayout returns.
	 */
	public final LinearLayout getSignUpLayout() { return getLySignUpList(); }
	public final ImageButton getSignUpButton() { return getIbUserInfo(); }
	public final TextView getSignNum() { return getTvSignUpNum(); }
	/**
	 * getDiamondText returns the TvEnjoyValue text, while getDiamondIcon above returns the
	 * IvDiamondLetter image.
	 */
	public final TextView getDiamondText() { return getTvEnjoyValue(); }
	public final TextView getGenderIcon() { return getTvSex(); }
	public final LinearLayout getWinnerLayout() { return getLyMaster(); }
	/**
	 * getCountdown returns the TimeTextView TtvTime.
	 */
	public final TimeTextView getCountdown() { return getTtvTime(); }
	public final TextView getWinnerName() { return getTvMaster(); }
	public final ImageView getWinnerAvatar() { return getIvMaster(); }
	public final LinearLayout getJoinLayout() { return getLyJoin(); }
	public final ImageView getJoinPhoto1() { return getIvJoin1(); }
	public final ImageView getJoinPhoto2() { return getIvJoin2(); }
	public final ImageView getJoinPhoto3() { return getIvJoin3(); }
	public final ImageView getJoinPhoto4() { return getIvJoin4(); }
	public final ImageView getJoinPhoto5() { return getIvJoin5(); }
	public final ImageView getJoinPhoto6() { return getIvJoin6(); }
	/**
	 * getDetailLayout returns LlItem.
	 */
	public final LinearLayout getDetailLayout() { return getLyItem(); }
}
