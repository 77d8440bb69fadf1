/*
 * Shows the list of members who liked the user. Each map in the list becomes a recycled row with a
 * VIP-styled name, a friendly time, an avatar, the area, age and height. Visitors (VipLevel "0" in
 * "UserInfo") get a locked photo and no click action. Other users get the avatar downloaded when
 * its path looks like an image, and a tap opens that member's profile along with the like's id.
 * Download results are matched to views by URL tag within the pull-to-refresh list, so a recycled
 * row does not show a stale photo.
 */
package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.activity.Archives;
import air.zhiji.app.activity.BuyMember;
import air.zhiji.app.activity.Column;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.ImageDownloader;
import air.zhiji.app.function.ImageUtils;
import air.zhiji.app.function.OnImageDownload;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.TimeItemHolder;
import air.zhiji.app.model.UserPreferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 点赞
 */
public class MyPraiseAdapter extends BaseAdapter {
	private final ErrorReporter errorHandler = new ErrorReporter();

	private final LayoutInflater Linflater;
	private final Context Acontext;
	private final ArrayList<HashMap<String, Object>> HashMapData;
	/**
	 * Searched by URL tag in the download callback to find the view that still expects that image.
	 */
	private final PullToRefreshListView LvData;
	/**
	 * Created on the first downloadable photo and kept for all later rows.
	 */
	private ImageDownloader mDownloader;

	public MyPraiseAdapter(Context context, ArrayList<HashMap<String, Object>> list, PullToRefreshListView listView) {
		Linflater = LayoutInflater.from(context);
		this.Acontext = context;
		this.HashMapData = list;
		this.LvData = listView;
	}

	@Override
	public int getCount() {
		return HashMapData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// 定义变量
		String NoID;
		final String memberNo;
		String NickName;
		String BirthYear;
		String DefaultPhoto;
		String Height;
		String VipLevel;
		String ProvinceCity;
		String AddTime;
		final String sex;

		TimeItemHolder holder;

		try {
			MyApplication myApp = ((MyApplication) Acontext.getApplicationContext());
			PublicFun pf = new PublicFun(Acontext);
			final UserPreferences mySharedPreferences = new UserPreferences(Acontext, "UserInfo");

			// A missing key or null value becomes the text "null" here, which the checks below
			// treat like an empty value.
			NoID = String.valueOf(HashMapData.get(position).get("NoID"));
			memberNo = String.valueOf(HashMapData.get(position).get("MemberNo"));
			NickName = String.valueOf(HashMapData.get(position).get("NickName"));
			BirthYear = String.valueOf(HashMapData.get(position).get("BirthYear"));
			DefaultPhoto = String.valueOf(HashMapData.get(position).get("DefaultPhoto"));
			Height = String.valueOf(HashMapData.get(position).get("Height"));
			VipLevel = String.valueOf(HashMapData.get(position).get("VipLevel"));
			ProvinceCity = String.valueOf(HashMapData.get(position).get("ProvinceCity"));
			AddTime = String.valueOf(HashMapData.get(position).get("AddTime"));
			sex = String.valueOf(HashMapData.get(position).get("Sex"));



			// Rows are recycled through the holder stored in the tag, so every field below is set
			// on each call, including resets for empty values.
			if (view != null) {
				holder = (TimeItemHolder) view.getTag();
			} else {
				view = Linflater.inflate(R.layout.mypraiseitem, parent, false);

				holder = new TimeItemHolder(view);
				view.setTag(holder);
			}
			// 昵称
			TextView nickName = holder.getNickName();
			nickName.setTag(NickName);
			nickName.setTextColor(Color.parseColor("#666666"));
			nickName.setText(NickName);
			// Each branch sets both the drawable and the colour, so a recycled VIP row loses its
			// crown or diamond when rebound to an ordinary member.
			if (VipLevel.equals("01")) {
				// VIP用户
				Drawable right = ContextCompat.getDrawable(Acontext, R.drawable.crown);
				right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
				nickName.setCompoundDrawables(null, null, right, null);
				nickName.setTextColor(Color.parseColor("#fc353a"));
			} else if (VipLevel.equals("02")) {
				// 钻石用户
				Drawable right = ContextCompat.getDrawable(Acontext, R.drawable.diamonds);
				right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
				nickName.setCompoundDrawables(null, null, right, null);
				nickName.setTextColor(Color.parseColor("#f6c92e"));
			} else {
				nickName.setCompoundDrawables(null, null, null, null);
				nickName.setTextColor(Color.parseColor("#666666"));
			}

			TextView item_time = holder.getTime();
			item_time.setText(pf.FriendlyTime("yyyy-MM-dd HH:mm:ss", AddTime));

			// 根据不同的性别设置不同的头像
			ImageView image = holder.getHeadImage();
			// The tag records which URL this view now expects; once a recycled view is rebound to
			// another photo, an earlier download no longer finds it.
			image.setTag(DefaultPhoto);
			// Visitors see a lock image, no download starts, and this branch attaches no click
			// listener and no round overlay.
			if (mySharedPreferences.getVipLevel().equals("0")) {
				image.setBackgroundResource(R.drawable.photo_lock);
			} else {
				if (DefaultPhoto.toString().trim().equals("") || DefaultPhoto.toString().trim().equals("null")) {
					if (sex.equals("1")) {
						image.setBackgroundResource(R.drawable.defaultavatar);
					} else if (sex.equals("2")) {
						image.setBackgroundResource(R.drawable.defaultavatar);
					} else {
						image.setBackgroundResource(R.drawable.default_picture);
					}
				} else {
					// Only a path containing .jpg, .jpeg, .png or .PNG is fetched, over the
					// default picture; any other value falls back to the Sex-based default.
					if (!DefaultPhoto.toString().trim().equals("") && (DefaultPhoto.toString().trim().indexOf(".jpg") > -1 || DefaultPhoto.toString().trim().indexOf(".jpeg") > -1
							|| DefaultPhoto.toString().trim().indexOf(".png") > -1 || DefaultPhoto.toString().trim().indexOf(".PNG") > -1)) {
						// 图片地址有效时下载头像
						image.setBackgroundResource(R.drawable.default_picture);
						if (mDownloader == null) {
							mDownloader = new ImageDownloader(Acontext);
						}
						mDownloader.download(DefaultPhoto, image, myApp.GetRootFilePath()+myApp.GetFilePath()+myApp.GetImage(), (Activity) Acontext, new OnImageDownload() {
							@Override
							public void onDownloadSucc(Bitmap bitmap, String mUrl, ImageView ivImage) {
								// The lookup uses the URL rather than the passed ImageView, so a
								// view rebound meanwhile is skipped; clearing the tag stops the
								// same view from matching again.
								ImageView imageView = (ImageView) LvData.findViewWithTag(mUrl);
								if (imageView != null) {
									imageView.setBackground(ImageUtils.toDrawable(bitmap));
									imageView.setTag("");
								}
							}
						});
					} else {
						if (sex.equals("1")) {
							image.setBackgroundResource(R.drawable.defaultavatar);
						} else if (sex.equals("2")) {
							image.setBackgroundResource(R.drawable.defaultavatar);
						} else {
							image.setBackgroundResource(R.drawable.default_picture);
						}
					}
				}


				//圆形固定图
				image.setImageResource(R.drawable.bg_yuan);
				// 点击图片，查看对方档案
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The level is read again at click time, so the BuyMember path with
						// FromUrl "6" runs only if it has become "0" since the row was bound.
						if (mySharedPreferences.getVipLevel().equals("0")) {
							// 如果是游客操作，则转到购买VIP页
							Intent intent = new Intent();
							intent.putExtra("FromUrl", "6");
							intent.setClass(Acontext, BuyMember.class);
							((Activity) Acontext).startActivity(intent);
						} else {

							// Static tab positions 2 and 15 are set on Column before the launch
							// and are copied into the bundle.
							Column.TabPos = 2;
							Column.TrueTabPos = 15;
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							// These values are read from HashMapData at click time through the
							// captured position, so they reflect whatever the list holds at that
							// index then, not the strings read during binding.
							bundle.putString("MemberNoTo", HashMapData.get(position).get("MemberNo").toString());
							// 对方性别
							bundle.putString("MemberSexTo", HashMapData.get(position).get("Sex").toString());
							// 点赞id
							bundle.putString("NoID", HashMapData.get(position).get("NoID").toString());
							bundle.putInt("TabPos", Column.TabPos);
							bundle.putInt("TrueTabPos", Column.TrueTabPos);
							bundle.putString("CheckType", "0");
							intent.putExtras(bundle);
							intent.setClass(Acontext, Archives.class);
							((Activity) Acontext).startActivity(intent);
						}
					}
				});
			}

			// 地区
			TextView area = holder.getProvinceCity();
			area.setTag(ProvinceCity);
			area.setText(ProvinceCity);

			// 年龄
			TextView age = holder.getBirthYear();
			age.setTag(BirthYear);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy", Locale.getDefault());
			String s_nowTime = formatter.format(new Date());
			// Age is the current year minus BirthYear, e.g. a BirthYear 25 below the current year
			// shows 25. An empty or "null" BirthYear clears the age. Any other non-numeric value
			// throws, and the catch skips the height.
			int nowTime = Integer.valueOf(s_nowTime);
			// For example, a BirthYear 25 below the current year shows " | 25" followed by the Sui
			// string.
			if (!BirthYear.equals("") && !BirthYear.equals("null")) {
				age.setText(" | " + String.valueOf(nowTime - Integer.valueOf(BirthYear)) + Acontext.getString(R.string.Sui));
			} else {
				// Clearing matters because the view may be recycled from a row that showed an age;
				// the height below is cleared for the same reason.
				age.setText("");
			}
			// 身高
			TextView height = holder.getHeight();
			height.setTag(Height);
			if (!Height.equals("") && !Height.equals("null")) {
				height.setText(" | " + Height + Acontext.getString(R.string.Cm));
			} else {
				height.setText("");
			}
		} catch (Exception e) {
			// Errors are reported, and the view is returned however far binding got.
			errorHandler.report(e.toString().trim(), Acontext);
		}
		return view;
	}
}
