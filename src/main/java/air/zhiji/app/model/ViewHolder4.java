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
 * Holds the child views of a row of the reward-join list (rewardjoinlistview). Each is looked up on its getter's first call and kept.
 */
public final class ViewHolder4 {
	private final View view;
	public ViewHolder4(View view) {
		this.view = view;
	}

	private ImageView avatar;
	public final ImageView getAvatar() {
		if (avatar==null) {
			avatar = (ImageView)view.findViewById(R.id.IvHeadImg);
		}
		return avatar;
	}

	private TextView nickName;
	public final TextView getNickName() {
		if (nickName==null) {
			nickName = (TextView)view.findViewById(R.id.TvNickName);
		}
		return nickName;
	}

	private ImageView diamondIcon;
	public final ImageView getDiamondIcon() {
		if (diamondIcon==null) {
			diamondIcon = (ImageView)view.findViewById(R.id.IvDiamondLetter);
		}
		return diamondIcon;
	}

	private HorizontalListView tagList;
	public final HorizontalListView getTagList() {
		if (tagList==null) {
			tagList = (HorizontalListView)view.findViewById(R.id.HlvTag);
		}
		return tagList;
	}

	private TextView sexAndInfo;
	public final TextView getSexAndInfo() {
		if (sexAndInfo==null) {
			sexAndInfo = (TextView)view.findViewById(R.id.TvInfo);
		}
		return sexAndInfo;
	}

	private TextView content;
	public final TextView getContent() {
		if (content==null) {
			content = (TextView)view.findViewById(R.id.TvContent);
		}
		return content;
	}

	private LinearLayout onePhotoLayout;
	public final LinearLayout getOnePhotoLayout() {
		if (onePhotoLayout==null) {
			onePhotoLayout = (LinearLayout)view.findViewById(R.id.LlOnePic);
		}
		return onePhotoLayout;
	}

	private LinearLayout twoPhotoLayout;
	public final LinearLayout getTwoPhotoLayout() {
		if (twoPhotoLayout==null) {
			twoPhotoLayout = (LinearLayout)view.findViewById(R.id.LlTwoPic);
		}
		return twoPhotoLayout;
	}

	private LinearLayout threePhotoLayout;
	public final LinearLayout getThreePhotoLayout() {
		if (threePhotoLayout==null) {
			threePhotoLayout = (LinearLayout)view.findViewById(R.id.LlThreePic);
		}
		return threePhotoLayout;
	}

	private LinearLayout fourPhotoLayout;
	public final LinearLayout getFourPhotoLayout() {
		if (fourPhotoLayout==null) {
			fourPhotoLayout = (LinearLayout)view.findViewById(R.id.LlFourPic);
		}
		return fourPhotoLayout;
	}

	private ImageView onePhoto;
	public final ImageView getOnePhoto() {
		if (onePhoto==null) {
			onePhoto = (ImageView)view.findViewById(R.id.IvOnePic1);
		}
		return onePhoto;
	}

	private ImageView twoPhoto1;
	public final ImageView getTwoPhoto1() {
		if (twoPhoto1==null) {
			twoPhoto1 = (ImageView)view.findViewById(R.id.IvTwoPic1);
		}
		return twoPhoto1;
	}

	private ImageView twoPhoto2;
	public final ImageView getTwoPhoto2() {
		if (twoPhoto2==null) {
			twoPhoto2 = (ImageView)view.findViewById(R.id.IvTwoPic2);
		}
		return twoPhoto2;
	}

	private ImageView threePhoto1;
	public final ImageView getThreePhoto1() {
		if (threePhoto1==null) {
			threePhoto1 = (ImageView)view.findViewById(R.id.IvThreePic1);
		}
		return threePhoto1;
	}

	private ImageView threePhoto2;
	public final ImageView getThreePhoto2() {
		if (threePhoto2==null) {
			threePhoto2 = (ImageView)view.findViewById(R.id.IvThreePic2);
		}
		return threePhoto2;
	}

	private ImageView threePhoto3;
	public final ImageView getThreePhoto3() {
		if (threePhoto3==null) {
			threePhoto3 = (ImageView)view.findViewById(R.id.IvThreePic3);
		}
		return threePhoto3;
	}

	private ImageView fourPhoto1;
	public final ImageView getFourPhoto1() {
		if (fourPhoto1==null) {
			fourPhoto1 = (ImageView)view.findViewById(R.id.IvFourPic1);
		}
		return fourPhoto1;
	}

	private ImageView fourPhoto2;
	public final ImageView getFourPhoto2() {
		if (fourPhoto2==null) {
			fourPhoto2 = (ImageView)view.findViewById(R.id.IvFourPic2);
		}
		return fourPhoto2;
	}

	private ImageView fourPhoto3;
	public final ImageView getFourPhoto3() {
		if (fourPhoto3==null) {
			fourPhoto3 = (ImageView)view.findViewById(R.id.IvFourPic3);
		}
		return fourPhoto3;
	}

	private ImageView fourPhoto4;
	public final ImageView getFourPhoto4() {
		if (fourPhoto4==null) {
			fourPhoto4 = (ImageView)view.findViewById(R.id.IvFourPic4);
		}
		return fourPhoto4;
	}

	private LinearLayout signUpLayout;
	public final LinearLayout getSignUpLayout() {
		if (signUpLayout==null) {
			signUpLayout = (LinearLayout)view.findViewById(R.id.LlSignUp);
		}
		return signUpLayout;
	}

	private ImageButton signUpButton;
	public final ImageButton getSignUpButton() {
		if (signUpButton==null) {
			signUpButton = (ImageButton)view.findViewById(R.id.IbSignUp);
		}
		return signUpButton;
	}

	private TextView signNum;
	public final TextView getSignNum() {
		if (signNum==null) {
			signNum = (TextView)view.findViewById(R.id.TvSignNum);
		}
		return signNum;
	}

	private TextView diamondText;
	public final TextView getDiamondText() {
		if (diamondText==null) {
			diamondText = (TextView)view.findViewById(R.id.TvEnjoyValue);
		}
		return diamondText;
	}

	private TextView genderIcon;
	public final TextView getGenderIcon() {
		if (genderIcon==null) {
			genderIcon = (TextView)view.findViewById(R.id.TvSex);
		}
		return genderIcon;
	}

	private LinearLayout winnerLayout;
	public final LinearLayout getWinnerLayout() {
		if (winnerLayout==null) {
			winnerLayout = (LinearLayout)view.findViewById(R.id.LlWinner);
		}
		return winnerLayout;
	}

	private TimeTextView countdown;
	public final TimeTextView getCountdown() {
		if (countdown==null) {
			countdown = (TimeTextView)view.findViewById(R.id.TtvTime);
		}
		return countdown;
	}

	private TextView winnerName;
	public final TextView getWinnerName() {
		if (winnerName==null) {
			winnerName = (TextView)view.findViewById(R.id.TvWinnerName);
		}
		return winnerName;
	}

	private ImageView winnerAvatar;
	public final ImageView getWinnerAvatar() {
		if (winnerAvatar==null) {
			winnerAvatar = (ImageView)view.findViewById(R.id.IvWinner);
		}
		return winnerAvatar;
	}

	private LinearLayout joinLayout;
	public final LinearLayout getJoinLayout() {
		if (joinLayout==null) {
			joinLayout = (LinearLayout)view.findViewById(R.id.LlJoin);
		}
		return joinLayout;
	}

	private ImageView joinPhoto1;
	public final ImageView getJoinPhoto1() {
		if (joinPhoto1==null) {
			joinPhoto1 = (ImageView)view.findViewById(R.id.IvJoin1);
		}
		return joinPhoto1;
	}

	private ImageView joinPhoto2;
	public final ImageView getJoinPhoto2() {
		if (joinPhoto2==null) {
			joinPhoto2 = (ImageView)view.findViewById(R.id.IvJoin2);
		}
		return joinPhoto2;
	}

	private ImageView joinPhoto3;
	public final ImageView getJoinPhoto3() {
		if (joinPhoto3==null) {
			joinPhoto3 = (ImageView)view.findViewById(R.id.IvJoin3);
		}
		return joinPhoto3;
	}

	private ImageView joinPhoto4;
	public final ImageView getJoinPhoto4() {
		if (joinPhoto4==null) {
			joinPhoto4 = (ImageView)view.findViewById(R.id.IvJoin4);
		}
		return joinPhoto4;
	}

	private ImageView joinPhoto5;
	public final ImageView getJoinPhoto5() {
		if (joinPhoto5==null) {
			joinPhoto5 = (ImageView)view.findViewById(R.id.IvJoin5);
		}
		return joinPhoto5;
	}

	private ImageView joinPhoto6;
	public final ImageView getJoinPhoto6() {
		if (joinPhoto6==null) {
			joinPhoto6 = (ImageView)view.findViewById(R.id.IvJoin6);
		}
		return joinPhoto6;
	}

	private LinearLayout detailLayout;
	public final LinearLayout getDetailLayout() {
		if (detailLayout==null) {
			detailLayout = (LinearLayout)view.findViewById(R.id.LlItem);
		}
		return detailLayout;
	}
}
