/*
 * Lists the image file paths chosen for a post on the Issue activity, with the entry "Add" acting
 * as a tile that opens the picker. Tapping that tile starts PickOrTakeImageActivity for result
 * with request code 100, passing the live list and a limit of 4. A delete button removes an entry
 * by position from this list and from Issue.mPicList, appends "Add" when the final entry is not
 * one, and refreshes. The context must be an Issue activity, and the list is changed in place.
 */
package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.activity.Issue;
import air.zhiji.app.album.PickOrTakeImageActivity;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.model.DeleteImageHolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class IssueImgListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context Acontext;
	private ImageLoader mImageLoader;
	/**
	 * The empty list is replaced by the constructor argument, so changes made here are seen by the
	 * caller.
	 */
	private ArrayList<String> HashMapData = new ArrayList<String>();
	private DisplayImageOptions options;
	private ErrorReporter errorLogger = new ErrorReporter();
	/**
	 * Kept across clicks; the delete handler sets it from the list before using it.
	 */
	private Boolean IsAdd = false;

	public IssueImgListAdapter(Context context,
			ArrayList<String> hashMapData) {
		inflater = LayoutInflater.from(context);
		Acontext = context;
		HashMapData = hashMapData;
		// A placeholder drawable is used for an empty URI or a failed load; RGB_565 uses 2 bytes
		// per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
				.showImageOnFail(R.drawable.friends_sends_pictures_no)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return HashMapData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int id, View converview, final ViewGroup parent) {
		final PublicFun publicFun;
		final DeleteImageHolder holder;
		View row = converview;
		String ImageUrl;
		try {
			publicFun = new PublicFun(Acontext);
			ImageUrl = String.valueOf(HashMapData.get(id));
			if (converview == null) {
				row = inflater.inflate(R.layout.imglistitem, parent, false);
				holder = new DeleteImageHolder(row);
				row.setTag(holder);
			} else {
				row = converview;
				holder = (DeleteImageHolder) row.getTag();
			}

			final ImageView PostImg = holder.getImage();
			PostImg.setTag(ImageUrl);

			final ImageButton Button = holder.getDelButton();
			Button.setTag(ImageUrl);

			// "Add" marks the placeholder item used to pick more images
			if (!ImageUrl.equals("Add")) {
				mImageLoader.displayImage("file://" + ImageUrl, PostImg,
						options);
				Button.setVisibility(View.VISIBLE);
			} else {
				PostImg.setImageResource(R.drawable.uploadphoto);
				Button.setVisibility(View.GONE);
			}

			PostImg.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The entry is looked up by position at click time, not taken from the URL
					// captured when the row was bound.
					if (HashMapData.get(id).toString().trim().equals("Add")) {
						publicFun.HiddenKeyboard(PostImg);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The live list goes to the picker together with a limit of 4 images.
						bundle.putStringArrayList("PostArrayImageList", HashMapData);
						bundle.putInt("ImageNum", 4);
						intent.putExtras(bundle);
						intent.setClass(Acontext, PickOrTakeImageActivity.class);
						((Issue) Acontext).startActivityForResult(intent,
								100);
					}
				}
			});

			Button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// remove(int) removes by index, so both lists must keep the same order for one
					// position to mean the same image.
					HashMapData.remove(id);
					Issue.mPicList.remove(id);
					// IsAdd ends with the value for the last entry checked; for example, deleting
					// b from [a, b, c, d] leaves [a, c, d], whose last entry is not "Add", so
					// "Add" is appended. An empty list leaves IsAdd at its previous value.
					for (int i = 0; i < HashMapData.size(); i++) {
						if (HashMapData.get(i).toString().trim().equals("Add"))
							IsAdd = true;
						else
							IsAdd = false;
					}
					if (!IsAdd) {
						HashMapData.add("Add");
					}
					notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), Acontext);
		}
		return row;
	}

}
