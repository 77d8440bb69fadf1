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
 * Holds the child views of a row of my joined enjoy list (myenjoyjoinlistview). Each is looked up on its getter's first call and kept.
 */
public final class ListItemHolder {
	private final View view;
	public ListItemHolder(View view) {
		this.view = view;
	}

	private ImageView avatarView;
	public final ImageView getAvatarView() {
		if (avatarView==null) {
			avatarView = (ImageView)view.findViewById(R.id.IvHeadImg);
		}
		return avatarView;
	}

	private TextView nickNameView;
	public final TextView getNickNameView() {
		if (nickNameView==null) {
			nickNameView = (TextView)view.findViewById(R.id.TvNickName);
		}
		return nickNameView;
	}

	private ImageView attestView;
	public final ImageView getAttestView() {
		if (attestView==null) {
			attestView = (ImageView)view.findViewById(R.id.IvDiamondLetter);
		}
		return attestView;
	}

	private HorizontalListView tagListView;
	public final HorizontalListView getTagListView() {
		if (tagListView==null) {
			tagListView = (HorizontalListView)view.findViewById(R.id.HlvTag);
		}
		return tagListView;
	}

	private TextView infoView;
	public final TextView getInfoView() {
		if (infoView==null) {
			infoView = (TextView)view.findViewById(R.id.TvInfo);
		}
		return infoView;
	}

	private TextView contentView;
	public final TextView getContentView() {
		if (contentView==null) {
			contentView = (TextView)view.findViewById(R.id.TvContent);
		}
		return contentView;
	}

	private LinearLayout picLayoutOne;
	public final LinearLayout getPicLayoutOne() {
		if (picLayoutOne==null) {
			picLayoutOne = (LinearLayout)view.findViewById(R.id.LlOnePic);
		}
		return picLayoutOne;
	}

	private LinearLayout picLayoutTwo;
	public final LinearLayout getPicLayoutTwo() {
		if (picLayoutTwo==null) {
			picLayoutTwo = (LinearLayout)view.findViewById(R.id.LlTwoPic);
		}
		return picLayoutTwo;
	}

	private LinearLayout picLayoutThree;
	public final LinearLayout getPicLayoutThree() {
		if (picLayoutThree==null) {
			picLayoutThree = (LinearLayout)view.findViewById(R.id.LlThreePic);
		}
		return picLayoutThree;
	}

	private LinearLayout picLayoutFour;
	public final LinearLayout getPicLayoutFour() {
		if (picLayoutFour==null) {
			picLayoutFour = (LinearLayout)view.findViewById(R.id.LlFourPic);
		}
		return picLayoutFour;
	}

	private ImageView singlePic;
	public final ImageView getSinglePic() {
		if (singlePic==null) {
			singlePic = (ImageView)view.findViewById(R.id.IvOnePic1);
		}
		return singlePic;
	}

	private ImageView twoPicFirst;
	public final ImageView getTwoPicFirst() {
		if (twoPicFirst==null) {
			twoPicFirst = (ImageView)view.findViewById(R.id.IvTwoPic1);
		}
		return twoPicFirst;
	}

	private ImageView twoPicSecond;
	public final ImageView getTwoPicSecond() {
		if (twoPicSecond==null) {
			twoPicSecond = (ImageView)view.findViewById(R.id.IvTwoPic2);
		}
		return twoPicSecond;
	}

	private ImageView threePicFirst;
	public final ImageView getThreePicFirst() {
		if (threePicFirst==null) {
			threePicFirst = (ImageView)view.findViewById(R.id.IvThreePic1);
		}
		return threePicFirst;
	}

	private ImageView threePicSecond;
	public final ImageView getThreePicSecond() {
		if (threePicSecond==null) {
			threePicSecond = (ImageView)view.findViewById(R.id.IvThreePic2);
		}
		return threePicSecond;
	}

	private ImageView threePicThird;
	public final ImageView getThreePicThird() {
		if (threePicThird==null) {
			threePicThird = (ImageView)view.findViewById(R.id.IvThreePic3);
		}
		return threePicThird;
	}

	private ImageView fourPicFirst;
	public final ImageView getFourPicFirst() {
		if (fourPicFirst==null) {
			fourPicFirst = (ImageView)view.findViewById(R.id.IvFourPic1);
		}
		return fourPicFirst;
	}

	private ImageView fourPicSecond;
	public final ImageView getFourPicSecond() {
		if (fourPicSecond==null) {
			fourPicSecond = (ImageView)view.findViewById(R.id.IvFourPic2);
		}
		return fourPicSecond;
	}

	private ImageView fourPicThird;
	public final ImageView getFourPicThird() {
		if (fourPicThird==null) {
			fourPicThird = (ImageView)view.findViewById(R.id.IvFourPic3);
		}
		return fourPicThird;
	}

	private ImageView fourPicFourth;
	public final ImageView getFourPicFourth() {
		if (fourPicFourth==null) {
			fourPicFourth = (ImageView)view.findViewById(R.id.IvFourPic4);
		}
		return fourPicFourth;
	}

	private LinearLayout tipsLayout;
	public final LinearLayout getTipsLayout() {
		if (tipsLayout==null) {
			tipsLayout = (LinearLayout)view.findViewById(R.id.LlSignUp);
		}
		return tipsLayout;
	}

	private ImageButton signUpButton;
	public final ImageButton getSignUpButton() {
		if (signUpButton==null) {
			signUpButton = (ImageButton)view.findViewById(R.id.IbSignUp);
		}
		return signUpButton;
	}

	private TextView signNumView;
	public final TextView getSignNumView() {
		if (signNumView==null) {
			signNumView = (TextView)view.findViewById(R.id.TvSignNum);
		}
		return signNumView;
	}

	private TextView integralView;
	public final TextView getIntegralView() {
		if (integralView==null) {
			integralView = (TextView)view.findViewById(R.id.TvEnjoyValue);
		}
		return integralView;
	}

	private TextView typeView;
	public final TextView getTypeView() {
		if (typeView==null) {
			typeView = (TextView)view.findViewById(R.id.TvSex);
		}
		return typeView;
	}

	private LinearLayout winnerLayout;
	public final LinearLayout getWinnerLayout() {
		if (winnerLayout==null) {
			winnerLayout = (LinearLayout)view.findViewById(R.id.LlWinner);
		}
		return winnerLayout;
	}

	private TimeTextView timeView;
	public final TimeTextView getTimeView() {
		if (timeView==null) {
			timeView = (TimeTextView)view.findViewById(R.id.TtvTime);
		}
		return timeView;
	}

	private TextView winnerNameView;
	public final TextView getWinnerNameView() {
		if (winnerNameView==null) {
			winnerNameView = (TextView)view.findViewById(R.id.TvWinnerName);
		}
		return winnerNameView;
	}

	private ImageView winnerPhotoView;
	public final ImageView getWinnerPhotoView() {
		if (winnerPhotoView==null) {
			winnerPhotoView = (ImageView)view.findViewById(R.id.IvWinner);
		}
		return winnerPhotoView;
	}

	private LinearLayout joinLayout;
	public final LinearLayout getJoinLayout() {
		if (joinLayout==null) {
			joinLayout = (LinearLayout)view.findViewById(R.id.LlJoin);
		}
		return joinLayout;
	}

	private ImageView joinAvatar1;
	public final ImageView getJoinAvatar1() {
		if (joinAvatar1==null) {
			joinAvatar1 = (ImageView)view.findViewById(R.id.IvJoin1);
		}
		return joinAvatar1;
	}

	private ImageView joinAvatar2;
	public final ImageView getJoinAvatar2() {
		if (joinAvatar2==null) {
			joinAvatar2 = (ImageView)view.findViewById(R.id.IvJoin2);
		}
		return joinAvatar2;
	}

	private ImageView joinAvatar3;
	public final ImageView getJoinAvatar3() {
		if (joinAvatar3==null) {
			joinAvatar3 = (ImageView)view.findViewById(R.id.IvJoin3);
		}
		return joinAvatar3;
	}

	private ImageView joinAvatar4;
	public final ImageView getJoinAvatar4() {
		if (joinAvatar4==null) {
			joinAvatar4 = (ImageView)view.findViewById(R.id.IvJoin4);
		}
		return joinAvatar4;
	}

	private ImageView joinAvatar5;
	public final ImageView getJoinAvatar5() {
		if (joinAvatar5==null) {
			joinAvatar5 = (ImageView)view.findViewById(R.id.IvJoin5);
		}
		return joinAvatar5;
	}

	private ImageView joinAvatar6;
	public final ImageView getJoinAvatar6() {
		if (joinAvatar6==null) {
			joinAvatar6 = (ImageView)view.findViewById(R.id.IvJoin6);
		}
		return joinAvatar6;
	}

	private LinearLayout itemLayout;
	public final LinearLayout getItemLayout() {
		if (itemLayout==null) {
			itemLayout = (LinearLayout)view.findViewById(R.id.LlItem);
		}
		return itemLayout;
	}
}
