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
 * Holds the child views of a row of the enjoy list (enjoylistview). Each is looked up on its getter's first call and kept.
 */
public final class ViewHolder {
	private final View view;
	public ViewHolder(View view) {
		this.view = view;
	}

	private ImageView avatar;
	public final ImageView getAvatar() {
		if (avatar==null) {
			avatar = (ImageView)view.findViewById(R.id.IvHeadImg);
		}
		return avatar;
	}

	private TextView name;
	public final TextView getName() {
		if (name==null) {
			name = (TextView)view.findViewById(R.id.TvNickName);
		}
		return name;
	}

	private ImageView verified;
	public final ImageView getVerified() {
		if (verified==null) {
			verified = (ImageView)view.findViewById(R.id.IvDiamondLetter);
		}
		return verified;
	}

	private HorizontalListView tagList;
	public final HorizontalListView getTagList() {
		if (tagList==null) {
			tagList = (HorizontalListView)view.findViewById(R.id.HlvTag);
		}
		return tagList;
	}

	private TextView info;
	public final TextView getInfo() {
		if (info==null) {
			info = (TextView)view.findViewById(R.id.TvInfo);
		}
		return info;
	}

	private TextView content;
	public final TextView getContent() {
		if (content==null) {
			content = (TextView)view.findViewById(R.id.TvContent);
		}
		return content;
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

	private ImageView singlePic;
	public final ImageView getSinglePic() {
		if (singlePic==null) {
			singlePic = (ImageView)view.findViewById(R.id.IvOnePic1);
		}
		return singlePic;
	}

	private ImageView twoPic1;
	public final ImageView getTwoPic1() {
		if (twoPic1==null) {
			twoPic1 = (ImageView)view.findViewById(R.id.IvTwoPic1);
		}
		return twoPic1;
	}

	private ImageView twoPic2;
	public final ImageView getTwoPic2() {
		if (twoPic2==null) {
			twoPic2 = (ImageView)view.findViewById(R.id.IvTwoPic2);
		}
		return twoPic2;
	}

	private ImageView threePic1;
	public final ImageView getThreePic1() {
		if (threePic1==null) {
			threePic1 = (ImageView)view.findViewById(R.id.IvThreePic1);
		}
		return threePic1;
	}

	private ImageView threePic2;
	public final ImageView getThreePic2() {
		if (threePic2==null) {
			threePic2 = (ImageView)view.findViewById(R.id.IvThreePic2);
		}
		return threePic2;
	}

	private ImageView threePic3;
	public final ImageView getThreePic3() {
		if (threePic3==null) {
			threePic3 = (ImageView)view.findViewById(R.id.IvThreePic3);
		}
		return threePic3;
	}

	private ImageView fourPic1;
	public final ImageView getFourPic1() {
		if (fourPic1==null) {
			fourPic1 = (ImageView)view.findViewById(R.id.IvFourPic1);
		}
		return fourPic1;
	}

	private ImageView fourPic2;
	public final ImageView getFourPic2() {
		if (fourPic2==null) {
			fourPic2 = (ImageView)view.findViewById(R.id.IvFourPic2);
		}
		return fourPic2;
	}

	private ImageView fourPic3;
	public final ImageView getFourPic3() {
		if (fourPic3==null) {
			fourPic3 = (ImageView)view.findViewById(R.id.IvFourPic3);
		}
		return fourPic3;
	}

	private ImageView fourPic4;
	public final ImageView getFourPic4() {
		if (fourPic4==null) {
			fourPic4 = (ImageView)view.findViewById(R.id.IvFourPic4);
		}
		return fourPic4;
	}

	private LinearLayout joinLayout;
	public final LinearLayout getJoinLayout() {
		if (joinLayout==null) {
			joinLayout = (LinearLayout)view.findViewById(R.id.LlSignUp);
		}
		return joinLayout;
	}

	private ImageButton actionButton;
	public final ImageButton getActionButton() {
		if (actionButton==null) {
			actionButton = (ImageButton)view.findViewById(R.id.IbSignUp);
		}
		return actionButton;
	}

	private TextView count;
	public final TextView getCount() {
		if (count==null) {
			count = (TextView)view.findViewById(R.id.TvSignNum);
		}
		return count;
	}

	private TextView enjoyValue;
	public final TextView getEnjoyValue() {
		if (enjoyValue==null) {
			enjoyValue = (TextView)view.findViewById(R.id.TvEnjoyValue);
		}
		return enjoyValue;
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

	private LinearLayout joinedLayout;
	public final LinearLayout getJoinedLayout() {
		if (joinedLayout==null) {
			joinedLayout = (LinearLayout)view.findViewById(R.id.LlJoin);
		}
		return joinedLayout;
	}

	private ImageView joinPic1;
	public final ImageView getJoinPic1() {
		if (joinPic1==null) {
			joinPic1 = (ImageView)view.findViewById(R.id.IvJoin1);
		}
		return joinPic1;
	}

	private ImageView joinPic2;
	public final ImageView getJoinPic2() {
		if (joinPic2==null) {
			joinPic2 = (ImageView)view.findViewById(R.id.IvJoin2);
		}
		return joinPic2;
	}

	private ImageView joinPic3;
	public final ImageView getJoinPic3() {
		if (joinPic3==null) {
			joinPic3 = (ImageView)view.findViewById(R.id.IvJoin3);
		}
		return joinPic3;
	}

	private ImageView joinPic4;
	public final ImageView getJoinPic4() {
		if (joinPic4==null) {
			joinPic4 = (ImageView)view.findViewById(R.id.IvJoin4);
		}
		return joinPic4;
	}

	private ImageView joinPic5;
	public final ImageView getJoinPic5() {
		if (joinPic5==null) {
			joinPic5 = (ImageView)view.findViewById(R.id.IvJoin5);
		}
		return joinPic5;
	}

	private ImageView joinPic6;
	public final ImageView getJoinPic6() {
		if (joinPic6==null) {
			joinPic6 = (ImageView)view.findViewById(R.id.IvJoin6);
		}
		return joinPic6;
	}

	private LinearLayout itemLayout;
	public final LinearLayout getItemLayout() {
		if (itemLayout==null) {
			itemLayout = (LinearLayout)view.findViewById(R.id.LlItem);
		}
		return itemLayout;
	}
}
