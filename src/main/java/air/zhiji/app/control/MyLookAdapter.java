/*
 * Shows a list of recent visitors. Each row is built from one map in a list of maps: a name styled
 * by VIP level, a friendly visit time, an avatar, the area, age, height and a short introduction.
 * The avatar is downloaded when the photo path looks like an image file, and the download callback
 * finds the right view through its URL tag in the pull-to-refresh list. Whether the user is a
 * visitor (VipLevel "0" in the "UserInfo" preferences) decides two things: row 1 becomes a prompt
 * layout, and tapping an avatar either opens the member's profile or opens the purchase page.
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
import air.zhiji.app.model.ContentItemHolder;
import air.zhiji.app.model.MyApplication;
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
 * 最近来访
 */
public class MyLookAdapter extends BaseAdapter {
	private final ErrorReporter errorHandler = new ErrorReporter();
	private final Context Acontext;
	private final ArrayList<HashMap<String, Object>> HashMapData;
	private final LayoutInflater Linflater;
	/**
	 * The list view that owns the rows; download callbacks search it by tag to find the image
	 * still showing a given URL.
	 */
	private final PullToRefreshListView LvData;
	/**
	 * Created the first time a row has a downloadable photo, then reused for every later row.
	 */
	private ImageDownloader mDownloader;

	public MyLookAdapter(Context context, ArrayList<HashMap<String, Object>> list, PullToRefreshListView listView) {
		Linflater = LayoutInflater.from(context);
		this.Acontext = context;
		this.HashMapData = list;
		this.LvData = listView;
	}

	@Override
	public int getCount() {
		return HashMapData.size();
	}

	/**
	 * Rows are addressed only by position into HashMapData; getItem always returns null and
	 * getItemId always 0.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 定义变量
		String NoID;
		final String memberNo;
		String NickName;
		String BirthYear;
		String Height;
		String DefaultPhoto;
		String VipLevel;
		String ProvinceCity;
		String AddTime;
		String BriefIntroduction;
		final String sex;

		ContentItemHolder holder;

		try {
			// Visitor status is read from the "UserInfo" preferences on every bind, and again
			// inside the click listener below.
			final UserPreferences mySharedPreferences = new UserPreferences(Acontext, "UserInfo");
			// For a visitor, row 1 is replaced by the floating prompt layout, so that row's own
			// data is never shown; every other position renders normally.
			if (position == 1 && mySharedPreferences.getVipLevel().equals("0")) {
				// 悬浮框
				convertView = Linflater.inflate(R.layout.visitorfloating, parent, false);
				return convertView;
			}
			MyApplication myApp = ((MyApplication) Acontext.getApplicationContext());
			PublicFun pf = new PublicFun(Acontext);
			// String.valueOf turns a missing key or a null value into the text "null", which is
			// why later checks compare against "null" as well as the empty string.
			NoID = String.valueOf(HashMapData.get(position).get("NoID"));
			memberNo = String.valueOf(HashMapData.get(position).get("MemberNo"));
			NickName = String.valueOf(HashMapData.get(position).get("NickName"));
			BirthYear = String.valueOf(HashMapData.get(position).get("BirthYear"));
			DefaultPhoto = String.valueOf(HashMapData.get(position).get("DefaultPhoto"));
			Height = String.valueOf(HashMapData.get(position).get("Height"));
			VipLevel = String.valueOf(HashMapData.get(position).get("VipLevel"));
			ProvinceCity = String.valueOf(HashMapData.get(position).get("ProvinceCity"));
			AddTime = String.valueOf(HashMapData.get(position).get("AddTime"));
			BriefIntroduction = String.valueOf(HashMapData.get(position).get("BriefIntroduction"));
			sex = String.valueOf(HashMapData.get(position).get("Sex"));

			// A new row is inflated on every call and convertView is never reused, so no field
			// needs resetting from an earlier binding.
			convertView = Linflater.inflate(R.layout.mylookitem, parent, false);
			holder = new ContentItemHolder(convertView);
			convertView.setTag(holder);
			// Only an empty NoID skips binding; a missing NoID becomes "null" and the row is still
			// bound.
			if (!NoID.equals("")) {
				// 昵称
				TextView nickName = holder.getNickName();
				nickName.setTag(NickName);
				nickName.setTextColor(Color.parseColor("#666666"));
				nickName.setText(NickName);
				// Level "01" gets a crown and a red name, "02" a diamond and a gold name, and any
				// other level clears the right-hand drawable and keeps grey.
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
				image.setTag(DefaultPhoto);
				// An empty or "null" photo uses a default chosen by Sex: "1" and "2" share the
				// same avatar, and any other value gets the generic picture.
				if (DefaultPhoto.toString().trim().equals("") || DefaultPhoto.toString().trim().equals("null")) {
					if (sex.equals("1")) {
						image.setBackgroundResource(R.drawable.defaultavatar);
					} else if (sex.equals("2")) {
						image.setBackgroundResource(R.drawable.defaultavatar);
					} else {
						image.setBackgroundResource(R.drawable.default_picture);
					}
				} else {
					// Only a path containing .jpg, .jpeg, .png or .PNG is downloaded, and the
					// placeholder stays until the callback arrives; any other value falls back to
					// the Sex default.
					if (!DefaultPhoto.toString().trim().equals("") && (DefaultPhoto.toString().trim().indexOf(".jpg") > -1 || DefaultPhoto.toString().trim().indexOf(".jpeg") > -1
							|| DefaultPhoto.toString().trim().indexOf(".png") > -1 || DefaultPhoto.toString().trim().indexOf(".PNG") > -1)) {
						// 图片地址有效时下载头像
						image.setBackgroundResource(R.drawable.default_picture);
						if (mDownloader == null) {
							mDownloader = new ImageDownloader(Acontext);
						}
						// The target folder joins the root, file and image paths from
						// MyApplication; the callback ignores the ImageView passed to it and looks
						// the view up by URL instead.
						mDownloader.download(DefaultPhoto, image, myApp.GetRootFilePath()+myApp.GetFilePath()+myApp.GetImage(), (Activity) Acontext, new OnImageDownload() {
							@Override
							public void onDownloadSucc(Bitmap bitmap, String mUrl, ImageView ivImage) {
								// The tag lookup finds a view that still carries this URL;
								// clearing the tag afterwards stops a later lookup for the same
								// URL from matching this view again.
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
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 如果是游客操作，则转到购买VIP页
						boolean cando = true;
						// Members can open any profile, but visitors only from row 0, since row 1
						// is the prompt; rows from 2 onward send a visitor to BuyMember.
						if (position == 0 || !mySharedPreferences.getVipLevel().equals("0")) {
							cando = true;
						} else {
							cando = false;
						}
						if (cando) {
							// Column's static tab fields are set before the launch and are also
							// copied into the bundle.
							Column.TabPos = 2;
							Column.TrueTabPos = 16;
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("MemberNoTo", memberNo);
							// 对方性别
							bundle.putString("MemberSexTo", sex);
							bundle.putInt("TabPos", Column.TabPos);
							bundle.putInt("TrueTabPos", Column.TrueTabPos);
							bundle.putString("CheckType", "0");
							intent.putExtras(bundle);
							intent.setClass(Acontext, Archives.class);
							((Activity) Acontext).startActivity(intent);
						} else {
							Intent intent = new Intent();
							// FromUrl "4" is the value this list hands to BuyMember.
							intent.putExtra("FromUrl", "4");
							intent.setClass(Acontext, BuyMember.class);
							Acontext.startActivity(intent);
						}
					}
				});

				// 地区
				TextView area = holder.getProvinceCity();
				area.setTag(ProvinceCity);
				// A "null" area, like a "null" brief below, is shown as empty text.
				area.setText(ProvinceCity.equals("null") ? "" : ProvinceCity);

				// 年龄
				TextView age = holder.getBirthYear();
				age.setTag(BirthYear);
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy", Locale.getDefault());
				String s_nowTime = formatter.format(new Date());
				// Age is the current year minus BirthYear, e.g. a BirthYear 30 below the current
				// year shows 30. A BirthYear of "null" shows no age; another non-numeric value
				// throws, and the catch leaves height and brief unset.
				int nowTime = Integer.valueOf(s_nowTime);
				if (!BirthYear.equals("") && !BirthYear.equals("null")) {
					age.setText(" | " + String.valueOf(nowTime - Integer.valueOf(BirthYear)) + Acontext.getString(R.string.Sui));
				}
				// 身高
				TextView height = holder.getHeight();
				height.setTag(Height);
				if (!Height.equals("") && !Height.equals("null")) {
					height.setText(" | " + Height + Acontext.getString(R.string.Cm));
				}
				// 介绍
				TextView brief = holder.getContent();
				brief.setTag(BriefIntroduction);
				brief.setText(BriefIntroduction.equals("null") ? "" : BriefIntroduction);
			}
		} catch (Exception e) {
			// On error the problem is reported and the row is returned as far as it was bound; if
			// the failure comes before the inflate, the view passed in is returned unchanged.
			errorHandler.report(e.toString().trim(), Acontext);
		}
		return convertView;
	}
}
