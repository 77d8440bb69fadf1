package air.zhiji.app.model;

import air.zhiji.app.R;
import air.zhiji.app.widget.HorizontalListView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the child views of a row of indexlistview, with the ids FullProfileHolder reads in the
 * same layout. Each is looked up on its getter's first call and kept.
 */
public final class ViewHolder2 {
	private final View view;
	public ViewHolder2(View view) {
		this.view = view;
	}

	private TextView praiseView;
	public final TextView getPraiseView() {
		if (praiseView==null) {
			praiseView = (TextView)view.findViewById(R.id.BtnPraise);
		}
		return praiseView;
	}

	private TextView sendMsgView;
	public final TextView getSendMsgView() {
		if (sendMsgView==null) {
			sendMsgView = (TextView)view.findViewById(R.id.BtnChat);
		}
		return sendMsgView;
	}

	private View moreView;
	public final View getMoreView() {
		if (moreView==null) {
			moreView = view.findViewById(R.id.BtnMore);
		}
		return moreView;
	}

	private ImageView avatarView;
	public final ImageView getAvatarView() {
		if (avatarView==null) {
			avatarView = (ImageView)view.findViewById(R.id.HeadImg);
		}
		return avatarView;
	}

	private TextView nameView;
	public final TextView getNameView() {
		if (nameView==null) {
			nameView = (TextView)view.findViewById(R.id.NickName);
		}
		return nameView;
	}

	private ImageView heartView;
	public final ImageView getHeartView() {
		if (heartView==null) {
			heartView = (ImageView)view.findViewById(R.id.IvDiamondLetter);
		}
		return heartView;
	}

	private HorizontalListView tagListView;
	public final HorizontalListView getTagListView() {
		if (tagListView==null) {
			tagListView = (HorizontalListView)view.findViewById(R.id.HlvTag);
		}
		return tagListView;
	}

	private TextView ageView;
	public final TextView getAgeView() {
		if (ageView==null) {
			ageView = (TextView)view.findViewById(R.id.BirthYear);
		}
		return ageView;
	}

	private TextView sexView;
	public final TextView getSexView() {
		if (sexView==null) {
			sexView = (TextView)view.findViewById(R.id.TvSex);
		}
		return sexView;
	}

	private TextView heightView;
	public final TextView getHeightView() {
		if (heightView==null) {
			heightView = (TextView)view.findViewById(R.id.Height);
		}
		return heightView;
	}

	private TextView provinceView;
	public final TextView getProvinceView() {
		if (provinceView==null) {
			provinceView = (TextView)view.findViewById(R.id.Province);
		}
		return provinceView;
	}

	private TextView incomeView;
	public final TextView getIncomeView() {
		if (incomeView==null) {
			incomeView = (TextView)view.findViewById(R.id.Earning);
		}
		return incomeView;
	}

	private TextView moodTypeBView;
	public final TextView getMoodTypeBView() {
		if (moodTypeBView==null) {
			moodTypeBView = (TextView)view.findViewById(R.id.TvArchives);
		}
		return moodTypeBView;
	}

	private TextView moodView;
	public final TextView getMoodView() {
		if (moodView==null) {
			moodView = (TextView)view.findViewById(R.id.TvMood);
		}
		return moodView;
	}

	private LinearLayout partOneLayout;
	public final LinearLayout getPartOneLayout() {
		if (partOneLayout==null) {
			partOneLayout = (LinearLayout)view.findViewById(R.id.OneLayout);
		}
		return partOneLayout;
	}

	private LinearLayout partTwoLayout;
	public final LinearLayout getPartTwoLayout() {
		if (partTwoLayout==null) {
			partTwoLayout = (LinearLayout)view.findViewById(R.id.TwoLayout);
		}
		return partTwoLayout;
	}

	private LinearLayout partThreeLayout;
	public final LinearLayout getPartThreeLayout() {
		if (partThreeLayout==null) {
			partThreeLayout = (LinearLayout)view.findViewById(R.id.ThreeLayout);
		}
		return partThreeLayout;
	}

	private LinearLayout partFourLayout;
	public final LinearLayout getPartFourLayout() {
		if (partFourLayout==null) {
			partFourLayout = (LinearLayout)view.findViewById(R.id.FourLayout);
		}
		return partFourLayout;
	}

	private ImageView partOneImage;
	public final ImageView getPartOneImage() {
		if (partOneImage==null) {
			partOneImage = (ImageView)view.findViewById(R.id.IvOne1);
		}
		return partOneImage;
	}

	private ImageView partTwoImageOne;
	public final ImageView getPartTwoImageOne() {
		if (partTwoImageOne==null) {
			partTwoImageOne = (ImageView)view.findViewById(R.id.IvTwo1);
		}
		return partTwoImageOne;
	}

	private ImageView partTwoImageTwo;
	public final ImageView getPartTwoImageTwo() {
		if (partTwoImageTwo==null) {
			partTwoImageTwo = (ImageView)view.findViewById(R.id.IvTwo2);
		}
		return partTwoImageTwo;
	}

	private ImageView partThreeImageOne;
	public final ImageView getPartThreeImageOne() {
		if (partThreeImageOne==null) {
			partThreeImageOne = (ImageView)view.findViewById(R.id.IvThree1);
		}
		return partThreeImageOne;
	}

	private ImageView partThreeImageTwo;
	public final ImageView getPartThreeImageTwo() {
		if (partThreeImageTwo==null) {
			partThreeImageTwo = (ImageView)view.findViewById(R.id.IvThree2);
		}
		return partThreeImageTwo;
	}

	private ImageView partThreeImageThree;
	public final ImageView getPartThreeImageThree() {
		if (partThreeImageThree==null) {
			partThreeImageThree = (ImageView)view.findViewById(R.id.IvThree3);
		}
		return partThreeImageThree;
	}

	private ImageView partFourImageOne;
	public final ImageView getPartFourImageOne() {
		if (partFourImageOne==null) {
			partFourImageOne = (ImageView)view.findViewById(R.id.IvFour1);
		}
		return partFourImageOne;
	}

	private ImageView partFourImageTwo;
	public final ImageView getPartFourImageTwo() {
		if (partFourImageTwo==null) {
			partFourImageTwo = (ImageView)view.findViewById(R.id.IvFour2);
		}
		return partFourImageTwo;
	}

	private ImageView partFourImageThree;
	public final ImageView getPartFourImageThree() {
		if (partFourImageThree==null) {
			partFourImageThree = (ImageView)view.findViewById(R.id.IvFour3);
		}
		return partFourImageThree;
	}

	private ImageView partFourImageFour;
	public final ImageView getPartFourImageFour() {
		if (partFourImageFour==null) {
			partFourImageFour = (ImageView)view.findViewById(R.id.IvFour4);
		}
		return partFourImageFour;
	}
}
