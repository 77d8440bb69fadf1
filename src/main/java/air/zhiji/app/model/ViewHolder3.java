/*
 * Wraps one list-row View and hands out its child views. Each child is found by findViewById on
 * the row and cached in a field, so later calls skip the tree search. Every getter is final and
 * works the same way: a null field triggers the lookup, and a non-null field is returned as it is.
 * The subclasses shown add no lookups of their own; they forward to these getters under other
 * names, so every name for one id shares one cached instance.
 */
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
 * Holds the child views of a row of my enjoy list (myenjoylistview). Each is looked up on its getter's first call and kept.
 * The rows of the enjoy, reward, reward-join, joined-enjoy, seek-reward and enjoy detail lists hold the same
 * views: their holders extend this one and give its getters the names their adapters call.
 */
public class ViewHolder3 {
	/**
	 * The row root that every lookup searches; because it is final, the cached children always
	 * belong to this one row and a holder is never moved to another inflated view.
	 */
	protected final View view;
	/**
	 * Looks nothing up: no child is searched for until its getter is first called, so building a
	 * holder for a row is cheap.
	 */
	public ViewHolder3(View view) {
		this.view = view;
	}

	private ImageView ivAvatar;
	public final ImageView getIvAvatar() {
		// If the row has no IvHeadImg, findViewById returns null and the field stays null, so
		// every later call searches again and returns null again instead of caching the miss.
		if (ivAvatar==null) {
			// The cast throws ClassCastException on the first call if the view with this id is not
			// an ImageView; the same holds for each typed getter below.
			ivAvatar = (ImageView)view.findViewById(R.id.IvHeadImg);
		}
		return ivAvatar;
	}

	private TextView tvNickName;
	public final TextView getTvNickName() {
		if (tvNickName==null) {
			tvNickName = (TextView)view.findViewById(R.id.TvNickName);
		}
		return tvNickName;
	}

	/**
	 * The field name and the id differ: this returns the view with id IvDiamondLetter.
	 */
	private ImageView ivDiamond;
	public final ImageView getIvDiamond() {
		if (ivDiamond==null) {
			ivDiamond = (ImageView)view.findViewById(R.id.IvDiamondLetter);
		}
		return ivDiamond;
	}

	/**
	 * The cast is to the custom HorizontalListView, so a framework view with the HlvTag id would
	 * fail it.
	 */
	private HorizontalListView hlvTag;
	public final HorizontalListView getHlvTag() {
		if (hlvTag==null) {
			hlvTag = (HorizontalListView)view.findViewById(R.id.HlvTag);
		}
		return hlvTag;
	}

	private TextView tvInfo;
	public final TextView getTvInfo() {
		if (tvInfo==null) {
			tvInfo = (TextView)view.findViewById(R.id.TvInfo);
		}
		return tvInfo;
	}

	private TextView tvContent;
	public final TextView getTvContent() {
		if (tvContent==null) {
			tvContent = (TextView)view.findViewById(R.id.TvContent);
		}
		return tvContent;
	}

	/**
	 * The four picture layouts map one to one, lyOnePic to LlOnePic up to lyFourPic to LlFourPic,
	 * and the image getters below follow the same counts in their id names.
	 */
	private LinearLayout lyOnePic;
	public final LinearLayout getLyOnePic() {
		if (lyOnePic==null) {
			lyOnePic = (LinearLayout)view.findViewById(R.id.LlOnePic);
		}
		return lyOnePic;
	}

	private LinearLayout lyTwoPic;
	public final LinearLayout getLyTwoPic() {
		if (lyTwoPic==null) {
			lyTwoPic = (LinearLayout)view.findViewById(R.id.LlTwoPic);
		}
		return lyTwoPic;
	}

	private LinearLayout lyThreePic;
	public final LinearLayout getLyThreePic() {
		if (lyThreePic==null) {
			lyThreePic = (LinearLayout)view.findViewById(R.id.LlThreePic);
		}
		return lyThreePic;
	}

	private LinearLayout lyFourPic;
	public final LinearLayout getLyFourPic() {
		if (lyFourPic==null) {
			lyFourPic = (LinearLayout)view.findViewById(R.id.LlFourPic);
		}
		return lyFourPic;
	}

	/**
	 * The single-picture image is the view with id IvOnePic1; the field name drops the numeric
	 * suffix.
	 */
	private ImageView ivOnePic;
	public final ImageView getIvOnePic() {
		if (ivOnePic==null) {
			ivOnePic = (ImageView)view.findViewById(R.id.IvOnePic1);
		}
		return ivOnePic;
	}

	private ImageView ivTwoPic1;
	public final ImageView getIvTwoPic1() {
		if (ivTwoPic1==null) {
			ivTwoPic1 = (ImageView)view.findViewById(R.id.IvTwoPic1);
		}
		return ivTwoPic1;
	}

	private ImageView ivTwoPic2;
	public final ImageView getIvTwoPic2() {
		if (ivTwoPic2==null) {
			ivTwoPic2 = (ImageView)view.findViewById(R.id.IvTwoPic2);
		}
		return ivTwoPic2;
	}

	private ImageView ivThreePic1;
	public final ImageView getIvThreePic1() {
		if (ivThreePic1==null) {
			ivThreePic1 = (ImageView)view.findViewById(R.id.IvThreePic1);
		}
		return ivThreePic1;
	}

	private ImageView ivThreePic2;
	public final ImageView getIvThreePic2() {
		if (ivThreePic2==null) {
			ivThreePic2 = (ImageView)view.findViewById(R.id.IvThreePic2);
		}
		return ivThreePic2;
	}

	private ImageView ivThreePic3;
	public final ImageView getIvThreePic3() {
		if (ivThreePic3==null) {
			ivThreePic3 = (ImageView)view.findViewById(R.id.IvThreePic3);
		}
		return ivThreePic3;
	}

	private ImageView ivFourPic1;
	public final ImageView getIvFourPic1() {
		if (ivFourPic1==null) {
			ivFourPic1 = (ImageView)view.findViewById(R.id.IvFourPic1);
		}
		return ivFourPic1;
	}

	private ImageView ivFourPic2;
	public final ImageView getIvFourPic2() {
		if (ivFourPic2==null) {
			ivFourPic2 = (ImageView)view.findViewById(R.id.IvFourPic2);
		}
		return ivFourPic2;
	}

	private ImageView ivFourPic3;
	public final ImageView getIvFourPic3() {
		if (ivFourPic3==null) {
			ivFourPic3 = (ImageView)view.findViewById(R.id.IvFourPic3);
		}
		return ivFourPic3;
	}

	private ImageView ivFourPic4;
	public final ImageView getIvFourPic4() {
		if (ivFourPic4==null) {
			ivFourPic4 = (ImageView)view.findViewById(R.id.IvFourPic4);
		}
		return ivFourPic4;
	}

	/**
	 * In the sign-up group the names and ids differ: lySignUpList reads LlSignUp, ibUserInfo reads
	 * the ImageButton IbSignUp, and tvSignUpNum reads TvSignNum.
	 */
	private LinearLayout lySignUpList;
	public final LinearLayout getLySignUpList() {
		if (lySignUpList==null) {
			lySignUpList = (LinearLayout)view.findViewById(R.id.LlSignUp);
		}
		return lySignUpList;
	}

	private ImageButton ibUserInfo;
	public final ImageButton getIbUserInfo() {
		if (ibUserInfo==null) {
			ibUserInfo = (ImageButton)view.findViewById(R.id.IbSignUp);
		}
		return ibUserInfo;
	}

	private TextView tvSignUpNum;
	public final TextView getTvSignUpNum() {
		if (tvSignUpNum==null) {
			tvSignUpNum = (TextView)view.findViewById(R.id.TvSignNum);
		}
		return tvSignUpNum;
	}

	private TextView tvEnjoyValue;
	public final TextView getTvEnjoyValue() {
		if (tvEnjoyValue==null) {
			tvEnjoyValue = (TextView)view.findViewById(R.id.TvEnjoyValue);
		}
		return tvEnjoyValue;
	}

	private TextView tvSex;
	public final TextView getTvSex() {
		if (tvSex==null) {
			tvSex = (TextView)view.findViewById(R.id.TvSex);
		}
		return tvSex;
	}

	/**
	 * In the winner group, lyMaster, tvMaster and ivMaster read the ids LlWinner, TvWinnerName and
	 * IvWinner.
	 */
	private LinearLayout lyMaster;
	public final LinearLayout getLyMaster() {
		if (lyMaster==null) {
			lyMaster = (LinearLayout)view.findViewById(R.id.LlWinner);
		}
		return lyMaster;
	}

	/**
	 * The cast is to the custom TimeTextView, so the view with id TtvTime must be of that class.
	 */
	private TimeTextView ttvTime;
	public final TimeTextView getTtvTime() {
		if (ttvTime==null) {
			ttvTime = (TimeTextView)view.findViewById(R.id.TtvTime);
		}
		return ttvTime;
	}

	private TextView tvMaster;
	public final TextView getTvMaster() {
		if (tvMaster==null) {
			tvMaster = (TextView)view.findViewById(R.id.TvWinnerName);
		}
		return tvMaster;
	}

	private ImageView ivMaster;
	public final ImageView getIvMaster() {
		if (ivMaster==null) {
			ivMaster = (ImageView)view.findViewById(R.id.IvWinner);
		}
		return ivMaster;
	}

	private LinearLayout lyJoin;
	public final LinearLayout getLyJoin() {
		if (lyJoin==null) {
			lyJoin = (LinearLayout)view.findViewById(R.id.LlJoin);
		}
		return lyJoin;
	}

	/**
	 * The six join images, IvJoin1 to IvJoin6, are each looked up on their own; a getter whose id
	 * is absent from the row returns null.
	 */
	private ImageView ivJoin1;
	public final ImageView getIvJoin1() {
		if (ivJoin1==null) {
			ivJoin1 = (ImageView)view.findViewById(R.id.IvJoin1);
		}
		return ivJoin1;
	}

	private ImageView ivJoin2;
	public final ImageView getIvJoin2() {
		if (ivJoin2==null) {
			ivJoin2 = (ImageView)view.findViewById(R.id.IvJoin2);
		}
		return ivJoin2;
	}

	private ImageView ivJoin3;
	public final ImageView getIvJoin3() {
		if (ivJoin3==null) {
			ivJoin3 = (ImageView)view.findViewById(R.id.IvJoin3);
		}
		return ivJoin3;
	}

	private ImageView ivJoin4;
	public final ImageView getIvJoin4() {
		if (ivJoin4==null) {
			ivJoin4 = (ImageView)view.findViewById(R.id.IvJoin4);
		}
		return ivJoin4;
	}

	private ImageView ivJoin5;
	public final ImageView getIvJoin5() {
		if (ivJoin5==null) {
			ivJoin5 = (ImageView)view.findViewById(R.id.IvJoin5);
		}
		return ivJoin5;
	}

	private ImageView ivJoin6;
	public final ImageView getIvJoin6() {
		if (ivJoin6==null) {
			ivJoin6 = (ImageView)view.findViewById(R.id.IvJoin6);
		}
		return ivJoin6;
	}

	/**
	 * The subclasses expose LlItem as the detail layout or the reward link.
	 */
	private LinearLayout lyItem;
	public final LinearLayout getLyItem() {
		if (lyItem==null) {
			lyItem = (LinearLayout)view.findViewById(R.id.LlItem);
		}
		return lyItem;
	}
}
