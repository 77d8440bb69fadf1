/*
 * Lazily resolves the widgets of one view that has a layout container, a head image, text fields,
 * a tag list, a line image and three image buttons, and keeps each widget after its first
 * successful lookup. The getters work independently and share only the root view.
 */
package air.zhiji.app.model;

import air.zhiji.app.R;
import air.zhiji.app.widget.HorizontalListView;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TagItemHolder {
	/**
	 * Not final, unlike the other holders, but only the constructor assigns it. So in this code
	 * every cached widget comes from the same root.
	 */
	private View view;
	public TagItemHolder(View view) {
		this.view = view;
	}

	private LinearLayout layout;
	/**
	 * Found by the plain id Layout. Any descendant carrying that id matches, so the layout must
	 * keep it unique within this view.
	 */
	public final LinearLayout getLayout() {
		if (layout==null) {
			layout = (LinearLayout)view.findViewById(R.id.Layout);
		}
		return layout;
	}

	private ImageView headImage;
	public final ImageView getHeadImage() {
		if (headImage==null) {
			headImage = (ImageView)view.findViewById(R.id.IvHeadImg);
		}
		return headImage;
	}
	private TextView nickName;
	public final TextView getNickName() {
		if (nickName==null) {
			nickName = (TextView)view.findViewById(R.id.TvNickName);
		}
		return nickName;
	}
	private HorizontalListView tagList;
	public final HorizontalListView getTagList() {
		// Uses the same HlvTag id as FullProfileHolder.getTagList. The widget is only found here,
		// and the caller fills it.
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

	private ImageView lineImage;
	public final ImageView getLineImage() {
		if (lineImage==null) {
			lineImage = (ImageView)view.findViewById(R.id.IvLine);
		}
		return lineImage;
	}
	private TextView archiveTitle;
	public final TextView getArchiveTitle() {
		if (archiveTitle==null) {
			archiveTitle = (TextView)view.findViewById(R.id.TvArchiveTitle);
		}
		return archiveTitle;
	}

	private ImageButton chatButton;
	/**
	 * IbChat is an ImageButton id, unlike FullProfileHolder, whose chat control is a TextView
	 * under BtnChat.
	 */
	public final ImageButton getChatButton() {
		if (chatButton==null) {
			chatButton = (ImageButton)view.findViewById(R.id.IbChat);
		}
		return chatButton;
	}

	private ImageButton wxButton;
	/**
	 * Cached separately from the chat and qq buttons. Each of the three button lookups runs on its
	 * own first call.
	 */
	public final ImageButton getWxButton() {
		if (wxButton==null) {
			wxButton = (ImageButton)view.findViewById(R.id.IbWx);
		}
		return wxButton;
	}

	private ImageButton qqButton;
	public final ImageButton getQqButton() {
		if (qqButton==null) {
			qqButton = (ImageButton)view.findViewById(R.id.IbQq);
		}
		return qqButton;
	}
}
