/*
 * Gives typed, cached access to the many widgets of one large view: a head image, badge images,
 * profile text fields, four groups of image slots holding one to four slots each, action buttons,
 * a tag list, and a second button set. Each getter calls findViewById on the wrapped view. It
 * stores a non-null result and returns that stored widget afterwards. A lookup that finds nothing
 * is not stored and is repeated on every call. No getter calls another or changes visibility, so
 * the caller decides which group or layout to fill and show.
 */
package air.zhiji.app.model;

import air.zhiji.app.R;
import air.zhiji.app.widget.HorizontalListView;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class FullProfileHolder {
	/**
	 * Single search root shared by every getter. All ids below are resolved only against this view
	 * and its descendants.
	 */
	private final View view;
	public FullProfileHolder(View view) {
		this.view = view;
	}

	private ImageView headImage;
	public final ImageView getHeadImage() {
		if (headImage==null) {
			headImage = (ImageView)view.findViewById(R.id.HeadImg);
		}
		return headImage;
	}

	private TextView nickName;
	public final TextView getNickName() {
		if (nickName==null) {
			nickName = (TextView)view.findViewById(R.id.NickName);
		}
		return nickName;
	}

	// 是否是真人标识
	private ImageView trueMemberImage;
	public final ImageView getTrueMemberImage() {
		if (trueMemberImage==null) {
			trueMemberImage = (ImageView)view.findViewById(R.id.IvTrueMember);
		}
		return trueMemberImage;
	}

	// 是否露钻
	private ImageView diamondLetterImage;
	public final ImageView getDiamondLetterImage() {
		if (diamondLetterImage==null) {
			diamondLetterImage = (ImageView)view.findViewById(R.id.IvDiamondLetter);
		}
		return diamondLetterImage;
	}

	private TextView sex;
	public final TextView getSex() {
		if (sex==null) {
			sex = (TextView)view.findViewById(R.id.TvSex);
		}
		return sex;
	}
	private TextView birthYear;
	public final TextView getBirthYear() {
		if (birthYear==null) {
			birthYear = (TextView)view.findViewById(R.id.BirthYear);
		}
		return birthYear;
	}
	private TextView height;
	public final TextView getHeight() {
		if (height==null) {
			height = (TextView)view.findViewById(R.id.Height);
		}
		return height;
	}
	private TextView province;
	public final TextView getProvince() {
		if (province==null) {
			province = (TextView)view.findViewById(R.id.Province);
		}
		return province;
	}
	private TextView earning;
	public final TextView getEarning() {
		if (earning==null) {
			earning = (TextView)view.findViewById(R.id.Earning);
		}
		return earning;
	}
	private TextView mood;
	public final TextView getMood() {
		if (mood==null) {
			mood = (TextView)view.findViewById(R.id.TvMood);
		}
		return mood;
	}
	private TextView archives;
	public final TextView getArchives() {
		if (archives==null) {
			archives = (TextView)view.findViewById(R.id.TvArchives);
		}
		return archives;
	}

	/**
	 * Container for the four-slot group. The slots below are found from the root view, not from
	 * this layout, so they resolve even if this getter is never called.
	 */
	private LinearLayout fourLayout;
	public final LinearLayout getFourLayout() {
		if (fourLayout==null) {
			fourLayout = (LinearLayout)view.findViewById(R.id.FourLayout);
		}
		return fourLayout;
	}
	private ImageView fourImage1;
	public final ImageView getFourImage1() {
		if (fourImage1==null) {
			fourImage1 = (ImageView)view.findViewById(R.id.IvFour1);
		}
		return fourImage1;
	}
	private ImageView fourImage2;
	public final ImageView getFourImage2() {
		if (fourImage2==null) {
			fourImage2 = (ImageView)view.findViewById(R.id.IvFour2);
		}
		return fourImage2;
	}
	private ImageView fourImage3;
	public final ImageView getFourImage3() {
		if (fourImage3==null) {
			fourImage3 = (ImageView)view.findViewById(R.id.IvFour3);
		}
		return fourImage3;
	}
	private ImageView fourImage4;
	public final ImageView getFourImage4() {
		if (fourImage4==null) {
			fourImage4 = (ImageView)view.findViewById(R.id.IvFour4);
		}
		return fourImage4;
	}

	/**
	 * Three-slot group, using the same lookup pattern as the four-slot group.
	 */
	private LinearLayout threeLayout;
	public final LinearLayout getThreeLayout() {
		if (threeLayout==null) {
			threeLayout = (LinearLayout)view.findViewById(R.id.ThreeLayout);
		}
		return threeLayout;
	}
	private ImageView threeImage1;
	public final ImageView getThreeImage1() {
		if (threeImage1==null) {
			threeImage1 = (ImageView)view.findViewById(R.id.IvThree1);
		}
		return threeImage1;
	}
	private ImageView threeImage2;
	public final ImageView getThreeImage2() {
		if (threeImage2==null) {
			threeImage2 = (ImageView)view.findViewById(R.id.IvThree2);
		}
		return threeImage2;
	}
	private ImageView threeImage3;
	public final ImageView getThreeImage3() {
		if (threeImage3==null) {
			threeImage3 = (ImageView)view.findViewById(R.id.IvThree3);
		}
		return threeImage3;
	}

	/**
	 * Two-slot group, using the same pattern.
	 */
	private LinearLayout twoLayout;
	public final LinearLayout getTwoLayout() {
		if (twoLayout==null) {
			twoLayout = (LinearLayout)view.findViewById(R.id.TwoLayout);
		}
		return twoLayout;
	}
	private ImageView twoImage1;
	public final ImageView getTwoImage1() {
		if (twoImage1==null) {
			twoImage1 = (ImageView)view.findViewById(R.id.IvTwo1);
		}
		return twoImage1;
	}
	private ImageView twoImage2;
	public final ImageView getTwoImage2() {
		if (twoImage2==null) {
			twoImage2 = (ImageView)view.findViewById(R.id.IvTwo2);
		}
		return twoImage2;
	}

	/**
	 * Group with a single slot. Only one image getter exists for it.
	 */
	private LinearLayout oneLayout;
	public final LinearLayout getOneLayout() {
		if (oneLayout==null) {
			oneLayout = (LinearLayout)view.findViewById(R.id.OneLayout);
		}
		return oneLayout;
	}
	private ImageView oneImage1;
	public final ImageView getOneImage1() {
		if (oneImage1==null) {
			oneImage1 = (ImageView)view.findViewById(R.id.IvOne1);
		}
		return oneImage1;
	}


	/**
	 * Declared as TextView. Button extends TextView, so this cast also succeeds if the layout puts
	 * a Button under this id.
	 */
	private TextView praiseButton;
	public final TextView getPraiseButton() {
		if (praiseButton==null) {
			praiseButton = (TextView)view.findViewById(R.id.BtnPraise);
		}
		return praiseButton;
	}

	private TextView chatButton;
	public final TextView getChatButton() {
		if (chatButton==null) {
			chatButton = (TextView)view.findViewById(R.id.BtnChat);
		}
		return chatButton;
	}

	/**
	 * Unlike the praise and chat controls, this one must be an ImageButton, or the cast throws.
	 */
	private ImageButton moreButton;
	public final ImageButton getMoreButton() {
		if (moreButton==null) {
			moreButton = (ImageButton)view.findViewById(R.id.BtnMore);
		}
		return moreButton;
	}

	private HorizontalListView tagList;
	/**
	 * Only finds the widget. Its adapter and items are left for the caller to set.
	 */
	public final HorizontalListView getTagList() {
		if (tagList==null) {
			tagList = (HorizontalListView)view.findViewById(R.id.HlvTag);
		}
		return tagList;
	}

	// 微信、qq图标
	private ImageView wxImage;
	/**
	 * This image and the next one have their own fields and are cached independently, so finding
	 * one does not look up the other.
	 */
	public final ImageView getWxImage() {
		if (wxImage==null) {
			wxImage = (ImageView)view.findViewById(R.id.IvWx);
		}
		return wxImage;
	}
	private ImageView qqImage;
	public final ImageView getQqImage() {
		if (qqImage==null) {
			qqImage = (ImageView)view.findViewById(R.id.IvQq);
		}
		return qqImage;
	}

	// 日记
	private TextView archiveTitle;
	public final TextView getArchiveTitle() {
		if (archiveTitle==null) {
			archiveTitle = (TextView)view.findViewById(R.id.TvArchiveTitle);
		}
		return archiveTitle;
	}

	private TextView highLight;
	public final TextView getHighLight() {
		if (highLight==null) {
			highLight = (TextView)view.findViewById(R.id.TvHighLight);
		}
		return highLight;
	}

	// 是否是真人
	private LinearLayout notTrueLayout;
	/**
	 * The class never switches between this layout and the next one. Choosing which one is visible
	 * is the caller's job.
	 */
	public final LinearLayout getNotTrueLayout() {
		if (notTrueLayout==null) {
			notTrueLayout = (LinearLayout)view.findViewById(R.id.LlNotTrue);
		}
		return notTrueLayout;
	}

	private LinearLayout trueLayout;
	public final LinearLayout getTrueLayout() {
		if (trueLayout==null) {
			trueLayout = (LinearLayout)view.findViewById(R.id.LlTrue);
		}
		return trueLayout;
	}

	private TextView truePraiseButton;
	/**
	 * BtnTruePraise is a different id from BtnPraise, so this getter and getPraiseButton return
	 * separate widgets. A listener set on one does not reach the other.
	 */
	public final TextView getTruePraiseButton() {
		if (truePraiseButton==null) {
			truePraiseButton = (TextView)view.findViewById(R.id.BtnTruePraise);
		}
		return truePraiseButton;
	}

	private TextView trueChatButton;
	/**
	 * This is a separate widget from getChatButton, for the same reason as the praise pair.
	 */
	public final TextView getTrueChatButton() {
		if (trueChatButton==null) {
			trueChatButton = (TextView)view.findViewById(R.id.BtnTrueChat);
		}
		return trueChatButton;
	}

	private TextView trueWxChatButton;
	public final TextView getTrueWxChatButton() {
		if (trueWxChatButton==null) {
			trueWxChatButton = (TextView)view.findViewById(R.id.BtnTrueWxChat);
		}
		return trueWxChatButton;
	}

	private TextView trueQqChatButton;
	public final TextView getTrueQqChatButton() {
		if (trueQqChatButton==null) {
			trueQqChatButton = (TextView)view.findViewById(R.id.BtnTrueQqChat);
		}
		return trueQqChatButton;
	}
}
