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
 * Holds the child views of a row of the seek-reward list (seekrewardlistview). Each is looked up on its getter's first call and kept.
 */
public final class ListItemHolder2 {
	private final View view;
	public ListItemHolder2(View view) {
		this.view = view;
	}

	private ImageView avatarView;
	public final ImageView getAvatarView() {
		if (avatarView==null) {
			avatarView = (ImageView)view.findViewById(R.id.IvHeadImg);
		}
		return avatarView;
	}

	private TextView nameView;
	public final TextView getNameView() {
		if (nameView==null) {
			nameView = (TextView)view.findViewById(R.id.TvNickName);
		}
		return nameView;
	}

	private ImageView verifiedView;
	public final ImageView getVerifiedView() {
		if (verifiedView==null) {
			verifiedView = (ImageView)view.findViewById(R.id.IvDiamondLetter);
		}
		return verifiedView;
	}

	private HorizontalListView tagList;
	public final HorizontalListView getTagList() {
		if (tagList==null) {
			tagList = (HorizontalListView)view.findViewById(R.id.HlvTag);
		}
		return tagList;
	}

	private TextView infoView;
	public final TextView getInfoView() {
		if (infoView==null) {
			infoView = (TextView)view.findViewById(R.id.TvInfo);
		}
		return infoView;
	}

	private TextView descView;
	public final TextView getDescView() {
		if (descView==null) {
			descView = (TextView)view.findViewById(R.id.TvContent);
		}
		return descView;
	}

	private LinearLayout picLayout1;
	public final LinearLayout getPicLayout1() {
		if (picLayout1==null) {
			picLayout1 = (LinearLayout)view.findViewById(R.id.LlOnePic);
		}
		return picLayout1;
	}

	private LinearLayout picLayout2;
	public final LinearLayout getPicLayout2() {
		if (picLayout2==null) {
			picLayout2 = (LinearLayout)view.findViewById(R.id.LlTwoPic);
		}
		return picLayout2;
	}

	private LinearLayout picLayout3;
	public final LinearLayout getPicLayout3() {
		if (picLayout3==null) {
			picLayout3 = (LinearLayout)view.findViewById(R.id.LlThreePic);
		}
		return picLayout3;
	}

	private LinearLayout picLayout4;
	public final LinearLayout getPicLayout4() {
		if (picLayout4==null) {
			picLayout4 = (LinearLayout)view.findViewById(R.id.LlFourPic);
		}
		return picLayout4;
	}

	private ImageView pic1;
	public final ImageView getPic1() {
		if (pic1==null) {
			pic1 = (ImageView)view.findViewById(R.id.IvOnePic1);
		}
		return pic1;
	}

	private ImageView pic2a;
	public final ImageView getPic2a() {
		if (pic2a==null) {
			pic2a = (ImageView)view.findViewById(R.id.IvTwoPic1);
		}
		return pic2a;
	}

	private ImageView pic2b;
	public final ImageView getPic2b() {
		if (pic2b==null) {
			pic2b = (ImageView)view.findViewById(R.id.IvTwoPic2);
		}
		return pic2b;
	}

	private ImageView pic3a;
	public final ImageView getPic3a() {
		if (pic3a==null) {
			pic3a = (ImageView)view.findViewById(R.id.IvThreePic1);
		}
		return pic3a;
	}

	private ImageView pic3b;
	public final ImageView getPic3b() {
		if (pic3b==null) {
			pic3b = (ImageView)view.findViewById(R.id.IvThreePic2);
		}
		return pic3b;
	}

	private ImageView pic3c;
	public final ImageView getPic3c() {
		if (pic3c==null) {
			pic3c = (ImageView)view.findViewById(R.id.IvThreePic3);
		}
		return pic3c;
	}

	private ImageView pic4a;
	public final ImageView getPic4a() {
		if (pic4a==null) {
			pic4a = (ImageView)view.findViewById(R.id.IvFourPic1);
		}
		return pic4a;
	}

	private ImageView pic4b;
	public final ImageView getPic4b() {
		if (pic4b==null) {
			pic4b = (ImageView)view.findViewById(R.id.IvFourPic2);
		}
		return pic4b;
	}

	private ImageView pic4c;
	public final ImageView getPic4c() {
		if (pic4c==null) {
			pic4c = (ImageView)view.findViewById(R.id.IvFourPic3);
		}
		return pic4c;
	}

	private ImageView pic4d;
	public final ImageView getPic4d() {
		if (pic4d==null) {
			pic4d = (ImageView)view.findViewById(R.id.IvFourPic4);
		}
		return pic4d;
	}

	private LinearLayout joinStatusLayout;
	public final LinearLayout getJoinStatusLayout() {
		if (joinStatusLayout==null) {
			joinStatusLayout = (LinearLayout)view.findViewById(R.id.LlSignUp);
		}
		return joinStatusLayout;
	}

	private ImageButton joinButton;
	public final ImageButton getJoinButton() {
		if (joinButton==null) {
			joinButton = (ImageButton)view.findViewById(R.id.IbSignUp);
		}
		return joinButton;
	}

	private TextView signCountView;
	public final TextView getSignCountView() {
		if (signCountView==null) {
			signCountView = (TextView)view.findViewById(R.id.TvSignNum);
		}
		return signCountView;
	}

	private TextView priceView;
	public final TextView getPriceView() {
		if (priceView==null) {
			priceView = (TextView)view.findViewById(R.id.TvEnjoyValue);
		}
		return priceView;
	}

	private TextView genderView;
	public final TextView getGenderView() {
		if (genderView==null) {
			genderView = (TextView)view.findViewById(R.id.TvSex);
		}
		return genderView;
	}

	private LinearLayout winnerLayout;
	public final LinearLayout getWinnerLayout() {
		if (winnerLayout==null) {
			winnerLayout = (LinearLayout)view.findViewById(R.id.LlWinner);
		}
		return winnerLayout;
	}

	private TimeTextView countdownView;
	public final TimeTextView getCountdownView() {
		if (countdownView==null) {
			countdownView = (TimeTextView)view.findViewById(R.id.TtvTime);
		}
		return countdownView;
	}

	private TextView winnerName;
	public final TextView getWinnerName() {
		if (winnerName==null) {
			winnerName = (TextView)view.findViewById(R.id.TvWinnerName);
		}
		return winnerName;
	}

	private ImageView winnerPhoto;
	public final ImageView getWinnerPhoto() {
		if (winnerPhoto==null) {
			winnerPhoto = (ImageView)view.findViewById(R.id.IvWinner);
		}
		return winnerPhoto;
	}

	private LinearLayout joinerLayout;
	public final LinearLayout getJoinerLayout() {
		if (joinerLayout==null) {
			joinerLayout = (LinearLayout)view.findViewById(R.id.LlJoin);
		}
		return joinerLayout;
	}

	private ImageView joiner1;
	public final ImageView getJoiner1() {
		if (joiner1==null) {
			joiner1 = (ImageView)view.findViewById(R.id.IvJoin1);
		}
		return joiner1;
	}

	private ImageView joiner2;
	public final ImageView getJoiner2() {
		if (joiner2==null) {
			joiner2 = (ImageView)view.findViewById(R.id.IvJoin2);
		}
		return joiner2;
	}

	private ImageView joiner3;
	public final ImageView getJoiner3() {
		if (joiner3==null) {
			joiner3 = (ImageView)view.findViewById(R.id.IvJoin3);
		}
		return joiner3;
	}

	private ImageView joiner4;
	public final ImageView getJoiner4() {
		if (joiner4==null) {
			joiner4 = (ImageView)view.findViewById(R.id.IvJoin4);
		}
		return joiner4;
	}

	private ImageView joiner5;
	public final ImageView getJoiner5() {
		if (joiner5==null) {
			joiner5 = (ImageView)view.findViewById(R.id.IvJoin5);
		}
		return joiner5;
	}

	private ImageView joiner6;
	public final ImageView getJoiner6() {
		if (joiner6==null) {
			joiner6 = (ImageView)view.findViewById(R.id.IvJoin6);
		}
		return joiner6;
	}

	private LinearLayout detailLayout;
	public final LinearLayout getDetailLayout() {
		if (detailLayout==null) {
			detailLayout = (LinearLayout)view.findViewById(R.id.LlItem);
		}
		return detailLayout;
	}
}
