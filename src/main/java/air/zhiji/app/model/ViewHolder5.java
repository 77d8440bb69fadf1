package air.zhiji.app.model;

import air.zhiji.app.R;
import air.zhiji.app.widget.HorizontalListView;
import air.zhiji.app.widget.TimeTextView;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the child views of a row of the reward list (rewardlistview). Each is looked up on its getter's first call and kept.
 */
public final class ViewHolder5 {
	private final View view;
	public ViewHolder5(View view) {
		this.view = view;
	}

	private ImageView portrait;
	public final ImageView getPortrait() {
		if (portrait==null) {
			portrait = (ImageView)view.findViewById(R.id.IvHeadImg);
		}
		return portrait;
	}

	private TextView nickName;
	public final TextView getNickName() {
		if (nickName==null) {
			nickName = (TextView)view.findViewById(R.id.TvNickName);
		}
		return nickName;
	}

	private ImageView diamondLetter;
	public final ImageView getDiamondLetter() {
		if (diamondLetter==null) {
			diamondLetter = (ImageView)view.findViewById(R.id.IvDiamondLetter);
		}
		return diamondLetter;
	}

	private HorizontalListView tagList;
	public final HorizontalListView getTagList() {
		if (tagList==null) {
			tagList = (HorizontalListView)view.findViewById(R.id.HlvTag);
		}
		return tagList;
	}

	private TextView sexOld;
	public final TextView getSexOld() {
		if (sexOld==null) {
			sexOld = (TextView)view.findViewById(R.id.TvInfo);
		}
		return sexOld;
	}

	private TextView content;
	public final TextView getContent() {
		if (content==null) {
			content = (TextView)view.findViewById(R.id.TvContent);
		}
		return content;
	}

	private LinearLayout pictureOpenLayout;
	public final LinearLayout getPictureOpenLayout() {
		if (pictureOpenLayout==null) {
			pictureOpenLayout = (LinearLayout)view.findViewById(R.id.LlOnePic);
		}
		return pictureOpenLayout;
	}

	private LinearLayout pictureOneLayout;
	public final LinearLayout getPictureOneLayout() {
		if (pictureOneLayout==null) {
			pictureOneLayout = (LinearLayout)view.findViewById(R.id.LlTwoPic);
		}
		return pictureOneLayout;
	}

	private LinearLayout pictureTwoLayout;
	public final LinearLayout getPictureTwoLayout() {
		if (pictureTwoLayout==null) {
			pictureTwoLayout = (LinearLayout)view.findViewById(R.id.LlThreePic);
		}
		return pictureTwoLayout;
	}

	private LinearLayout pictureThreeLayout;
	public final LinearLayout getPictureThreeLayout() {
		if (pictureThreeLayout==null) {
			pictureThreeLayout = (LinearLayout)view.findViewById(R.id.LlFourPic);
		}
		return pictureThreeLayout;
	}

	private ImageView pictureOpen;
	public final ImageView getPictureOpen() {
		if (pictureOpen==null) {
			pictureOpen = (ImageView)view.findViewById(R.id.IvOnePic1);
		}
		return pictureOpen;
	}

	private ImageView pictureOneLeft;
	public final ImageView getPictureOneLeft() {
		if (pictureOneLeft==null) {
			pictureOneLeft = (ImageView)view.findViewById(R.id.IvTwoPic1);
		}
		return pictureOneLeft;
	}

	private ImageView pictureOneRight;
	public final ImageView getPictureOneRight() {
		if (pictureOneRight==null) {
			pictureOneRight = (ImageView)view.findViewById(R.id.IvTwoPic2);
		}
		return pictureOneRight;
	}

	private ImageView pictureTwoLeft;
	public final ImageView getPictureTwoLeft() {
		if (pictureTwoLeft==null) {
			pictureTwoLeft = (ImageView)view.findViewById(R.id.IvThreePic1);
		}
		return pictureTwoLeft;
	}

	private ImageView pictureTwoCenter;
	public final ImageView getPictureTwoCenter() {
		if (pictureTwoCenter==null) {
			pictureTwoCenter = (ImageView)view.findViewById(R.id.IvThreePic2);
		}
		return pictureTwoCenter;
	}

	private ImageView pictureTwoRight;
	public final ImageView getPictureTwoRight() {
		if (pictureTwoRight==null) {
			pictureTwoRight = (ImageView)view.findViewById(R.id.IvThreePic3);
		}
		return pictureTwoRight;
	}

	private ImageView pictureThreeLeftUp;
	public final ImageView getPictureThreeLeftUp() {
		if (pictureThreeLeftUp==null) {
			pictureThreeLeftUp = (ImageView)view.findViewById(R.id.IvFourPic1);
		}
		return pictureThreeLeftUp;
	}

	private ImageView pictureThreeRightUp;
	public final ImageView getPictureThreeRightUp() {
		if (pictureThreeRightUp==null) {
			pictureThreeRightUp = (ImageView)view.findViewById(R.id.IvFourPic2);
		}
		return pictureThreeRightUp;
	}

	private ImageView pictureThreeLeftDown;
	public final ImageView getPictureThreeLeftDown() {
		if (pictureThreeLeftDown==null) {
			pictureThreeLeftDown = (ImageView)view.findViewById(R.id.IvFourPic3);
		}
		return pictureThreeLeftDown;
	}

	private ImageView pictureThreeRightDown;
	public final ImageView getPictureThreeRightDown() {
		if (pictureThreeRightDown==null) {
			pictureThreeRightDown = (ImageView)view.findViewById(R.id.IvFourPic4);
		}
		return pictureThreeRightDown;
	}

	private LinearLayout chooseLayout;
	public final LinearLayout getChooseLayout() {
		if (chooseLayout==null) {
			chooseLayout = (LinearLayout)view.findViewById(R.id.LlSignUp);
		}
		return chooseLayout;
	}

	private ImageButton chooseButton;
	public final ImageButton getChooseButton() {
		if (chooseButton==null) {
			chooseButton = (ImageButton)view.findViewById(R.id.IbSignUp);
		}
		return chooseButton;
	}

	private TextView signNum;
	public final TextView getSignNum() {
		if (signNum==null) {
			signNum = (TextView)view.findViewById(R.id.TvSignNum);
		}
		return signNum;
	}

	private TextView rewardPrice;
	public final TextView getRewardPrice() {
		if (rewardPrice==null) {
			rewardPrice = (TextView)view.findViewById(R.id.TvEnjoyValue);
		}
		return rewardPrice;
	}

	private TextView rewardSource;
	public final TextView getRewardSource() {
		if (rewardSource==null) {
			rewardSource = (TextView)view.findViewById(R.id.TvSex);
		}
		return rewardSource;
	}

	private LinearLayout winnerLayout;
	public final LinearLayout getWinnerLayout() {
		if (winnerLayout==null) {
			winnerLayout = (LinearLayout)view.findViewById(R.id.LlWinner);
		}
		return winnerLayout;
	}

	private TimeTextView timeOut;
	public final TimeTextView getTimeOut() {
		if (timeOut==null) {
			timeOut = (TimeTextView)view.findViewById(R.id.TtvTime);
		}
		return timeOut;
	}

	private TextView winnerTitle;
	public final TextView getWinnerTitle() {
		if (winnerTitle==null) {
			winnerTitle = (TextView)view.findViewById(R.id.TvWinnerName);
		}
		return winnerTitle;
	}

	private ImageView winnerFace;
	public final ImageView getWinnerFace() {
		if (winnerFace==null) {
			winnerFace = (ImageView)view.findViewById(R.id.IvWinner);
		}
		return winnerFace;
	}

	private LinearLayout signUpLayout;
	public final LinearLayout getSignUpLayout() {
		if (signUpLayout==null) {
			signUpLayout = (LinearLayout)view.findViewById(R.id.LlJoin);
		}
		return signUpLayout;
	}

	private ImageView signUpFace1;
	public final ImageView getSignUpFace1() {
		if (signUpFace1==null) {
			signUpFace1 = (ImageView)view.findViewById(R.id.IvJoin1);
		}
		return signUpFace1;
	}

	private ImageView signUpFace2;
	public final ImageView getSignUpFace2() {
		if (signUpFace2==null) {
			signUpFace2 = (ImageView)view.findViewById(R.id.IvJoin2);
		}
		return signUpFace2;
	}

	private ImageView signUpFace3;
	public final ImageView getSignUpFace3() {
		if (signUpFace3==null) {
			signUpFace3 = (ImageView)view.findViewById(R.id.IvJoin3);
		}
		return signUpFace3;
	}

	private ImageView signUpFace4;
	public final ImageView getSignUpFace4() {
		if (signUpFace4==null) {
			signUpFace4 = (ImageView)view.findViewById(R.id.IvJoin4);
		}
		return signUpFace4;
	}

	private ImageView signUpFace5;
	public final ImageView getSignUpFace5() {
		if (signUpFace5==null) {
			signUpFace5 = (ImageView)view.findViewById(R.id.IvJoin5);
		}
		return signUpFace5;
	}

	private ImageView signUpFace6;
	public final ImageView getSignUpFace6() {
		if (signUpFace6==null) {
			signUpFace6 = (ImageView)view.findViewById(R.id.IvJoin6);
		}
		return signUpFace6;
	}

	private LinearLayout rewardLink;
	public final LinearLayout getRewardLink() {
		if (rewardLink==null) {
			rewardLink = (LinearLayout)view.findViewById(R.id.LlItem);
		}
		return rewardLink;
	}
}
