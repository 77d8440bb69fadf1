/*
 * Unlike the other holders, it does not extend ViewHolder3. It wraps one FullProfileHolder built
 * from the same row view. Its only state is that wrapped holder. Each getter forwards one call to
 * it, so every view comes from FullProfileHolder.
 */
package air.zhiji.app.model;

import air.zhiji.app.widget.HorizontalListView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the child views of a row of indexlistview. FullProfileHolder looks them up in the same layout;
 * this class gives them the names IndexListViewAdapter calls.
 */
public final class ViewHolder2 {
	/**
	 * It is created once in the constructor and never replaced.
	 */
	private final FullProfileHolder profile;
	public ViewHolder2(View view) {
		// The row view must be the inflated indexlistview row. FullProfileHolder takes it
		// directly.
		profile = new FullProfileHolder(view);
	}

	public final TextView getPraiseView() { return profile.getPraiseButton(); }
	/**
	 * The send-message view is the chat button; getMoreView returns the more button as a plain
	 * View.
	 */
	public final TextView getSendMsgView() { return profile.getChatButton(); }
	public final View getMoreView() { return profile.getMoreButton(); }
	public final ImageView getAvatarView() { return profile.getHeadImage(); }
	public final TextView getNameView() { return profile.getNickName(); }
	/**
	 * The heart view is the diamond-letter image.
	 */
	public final ImageView getHeartView() { return profile.getDiamondLetterImage(); }
	public final HorizontalListView getTagListView() { return profile.getTagList(); }
	/**
	 * The age view is the birth-year view.
	 */
	public final TextView getAgeView() { return profile.getBirthYear(); }
	public final TextView getSexView() { return profile.getSex(); }
	public final TextView getHeightView() { return profile.getHeight(); }
	public final TextView getProvinceView() { return profile.getProvince(); }
	/**
	 * The income view is the earning view, and the next getter returns the archives view under the
	 * name getMoodTypeBView.
	 */
	public final TextView getIncomeView() { return profile.getEarning(); }
	public final TextView getMoodTypeBView() { return profile.getArchives(); }
	public final TextView getMoodView() { return profile.getMood(); }
	/**
	 * The part layouts pair with the part images below by number: one image in part one, two in
	 * part two, three in part three and four in part four.
	 */
	public final LinearLayout getPartOneLayout() { return profile.getOneLayout(); }
	public final LinearLayout getPartTwoLayout() { return profile.getTwoLayout(); }
	public final LinearLayout getPartThreeLayout() { return profile.getThreeLayout(); }
	public final LinearLayout getPartFourLayout() { return profile.getFourLayout(); }
	public final ImageView getPartOneImage() { return profile.getOneImage1(); }
	public final ImageView getPartTwoImageOne() { return profile.getTwoImage1(); }
	public final ImageView getPartTwoImageTwo() { return profile.getTwoImage2(); }
	public final ImageView getPartThreeImageOne() { return profile.getThreeImage1(); }
	public final ImageView getPartThreeImageTwo() { return profile.getThreeImage2(); }
	public final ImageView getPartThreeImageThree() { return profile.getThreeImage3(); }
	public final ImageView getPartFourImageOne() { return profile.getFourImage1(); }
	public final ImageView getPartFourImageTwo() { return profile.getFourImage2(); }
	public final ImageView getPartFourImageThree() { return profile.getFourImage3(); }
	public final ImageView getPartFourImageFour() { return profile.getFourImage4(); }
}
