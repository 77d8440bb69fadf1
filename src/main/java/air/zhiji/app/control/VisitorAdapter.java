/*
 * Binds the visitor list: each map in the shared list becomes a freshly inflated row showing
 * nickname, VIP badge, friendly visit time, unread dot, head photo, city, age, height and content.
 * When the signed-in user's stored VIP level is "0", position 1 shows the visitorfloating layout
 * instead of its data. Photos whose path contains .jpg, .jpeg, .png or .PNG are fetched by a
 * lazily created ImageDownloader and applied by finding the ImageView tagged with that URL inside
 * the pull-to-refresh list. Tapping a photo marks the row read and opens Archives, or sends the
 * user to BuyMember when neither row 0 nor a VIP level allows it.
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
import air.zhiji.app.model.ProfileViewHolder;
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

//我的访客数据列表 适配器类
public class VisitorAdapter extends BaseAdapter {
	private final Context Acontext;
	private final LayoutInflater Linflater;
	/**
	 * The same list object the caller passed in; the click handler replaces entries in it, so the
	 * caller's list sees the read flag change.
	 */
	private final ArrayList<HashMap<String, Object>> HashMapData; // 数据模型列表
	/**
	 * Searched by tag in the download callback to find the row that still shows a given photo URL.
	 */
	private final PullToRefreshListView LvData; // ListView列表控件
	private final ErrorReporter errorReporter =  new ErrorReporter(); // 异常信息处理类
	/**
	 * Created on the first photo download and reused for every later row.
	 */
	private ImageDownloader mDownloader; // 下载图片函数公共类

	// 基本构造函数 传入数据模型列表
	public VisitorAdapter(Context context, ArrayList<HashMap<String, Object>> hashMapData, PullToRefreshListView lvData) {
		Linflater = LayoutInflater.from(context);
		Acontext = context;
		HashMapData = hashMapData;
		LvData = lvData;
	}

	public int getCount() {
		return HashMapData.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 从基本构造函数传入的数据模型，显示Listview列表
	 * 
	 * @param position 当前列表数据下标
	 * @param view
	 * @param group 父视图
	 * @return 每一行列表视图
	 */
	public View getView(final int position, View view, ViewGroup group) {
		// Any failure while binding, such as a non-numeric BirthYear, is reported and whatever
		// view holds at that point is returned.
		try {
			// 登录用户信息
			final UserPreferences UserStore = new UserPreferences(Acontext, "UserInfo");
			
			// 非VIP用户在第二行显示浮动窗口
			if (position == 1 && UserStore.getVipLevel().equals("0")) {
				// 访客浮动窗口
				view =  Linflater.inflate(R.layout.visitorfloating, group, false);
			} else {
				final MyApplication app = (MyApplication) Acontext.getApplicationContext(); // 获取MyApplication类自定义常量值
				final PublicFun fun = new PublicFun(Acontext);
				
				// String.valueOf turns a missing key or null value into the text "null", which is
				// why later checks compare against "null".
				final String noID = String.valueOf(HashMapData.get(position).get("NoID")); // 编号
				final String memberNo = String.valueOf(HashMapData.get(position).get("MemberNo")); // 会员编号	
				final String nickName = String.valueOf(HashMapData.get(position).get("NickName")); // 昵称
				final String birthYear = String.valueOf(HashMapData.get(position).get("BirthYear")); // 出生年份
				final String defaultPhoto = String.valueOf(HashMapData.get(position).get("DefaultPhoto")); // 默认头像图片地址
				final String height = String.valueOf(HashMapData.get(position).get("Height")); // 身高
				final String vipLevel = String.valueOf(HashMapData.get(position).get("VipLevel")); // VIP等级
				final String provinceCity = String.valueOf(HashMapData.get(position).get("ProvinceCity")); // 省份城市
				final String addTime = String.valueOf(HashMapData.get(position).get("AddTime")); // 添加时间
				final String isRead =String.valueOf(HashMapData.get(position).get("IsRead"));  // 是否已读
				final String num =String.valueOf(HashMapData.get(position).get("Num"));  // 数量
				final String sex=String.valueOf(HashMapData.get(position).get("Sex"));  // 性别
				final String content=String.valueOf(HashMapData.get(position).get("Content"));  // 内容
				
	 			// 获得当前列表数据下标相对应的视图
	 			view = Linflater.inflate(R.layout.visitoritem, group, false);
	 			
	 			// view相关对象隐藏到viewHodler的tag中
				ProfileViewHolder profileViewHolder = new ProfileViewHolder(view);
				// A new row is inflated on each call and the recycled view is not reused; the
				// holder is still stored as its tag.
				view.setTag(profileViewHolder);
				
				TextView tvNickName = profileViewHolder.getNickName(); // 昵称
				tvNickName.setTag(nickName);
				// Default grey; the VIP branches below set their own colour.
				tvNickName.setTextColor(Color.parseColor("#666666"));
				tvNickName.setText(nickName);
				
				// VIP等级图标显示
				if (vipLevel.equals("01")) {
					// 皇冠图标显示
					Drawable drawableCrown = ContextCompat.getDrawable(Acontext, R.drawable.crown);
					// setCompoundDrawables draws only with explicit bounds, here the drawable's
					// minimum width and height.
					drawableCrown.setBounds(0, 0, drawableCrown.getMinimumWidth(), drawableCrown.getMinimumHeight());
					tvNickName.setCompoundDrawables(null, null, drawableCrown, null);
					tvNickName.setTextColor(Color.parseColor("#fc353a")); // 昵称颜色
				} else if (vipLevel.equals("02")) {
					// 钻石图标显示
					Drawable drawableDiamonds = ContextCompat.getDrawable(Acontext, R.drawable.diamonds);
					drawableDiamonds.setBounds(0, 0, drawableDiamonds.getMinimumWidth(), drawableDiamonds.getMinimumHeight());
					tvNickName.setCompoundDrawables(null, null, drawableDiamonds, null);
					tvNickName.setTextColor(Color.parseColor("#f6c92e")); // 昵称颜色
				} else { // VIP等级为其他
					tvNickName.setCompoundDrawables(null, null, null, null);
					tvNickName.setTextColor(Color.parseColor("#666666")); // 昵称颜色
				}
				
				 // 友好显示的添加时间
				TextView tvDate = profileViewHolder.getTime();
				// AddTime is handed to FriendlyTime together with the pattern it is written in.
				tvDate.setText(fun.FriendlyTime("yyyy-MM-dd HH:mm:ss", addTime));
				
				// 小红点图标显示
				if (isRead.equals("1")) {
					// An IsRead of "1" puts the red dot left of the time; any other value clears
					// it.
					Drawable drawableRedDot = ContextCompat.getDrawable(Acontext, R.drawable.news_red_dot);
					drawableRedDot.setBounds(0, 0, drawableRedDot.getMinimumWidth(), drawableRedDot.getMinimumHeight());
					tvDate.setCompoundDrawables(drawableRedDot, null, null, null);
				} else {
					tvDate.setCompoundDrawables(null, null, null, null);
				}
				
				// 头像地址保存到ImageView控件的tag中
				final ImageView ivHeadPhoto = profileViewHolder.getHeadImg();
				// The URL kept as the tag is what the download callback later matches with
				// findViewWithTag.
				ivHeadPhoto.setTag(defaultPhoto);
				
				 // 头像地址不为空时
				 if (!defaultPhoto.toString().trim().equals("") && !defaultPhoto.toString().trim().equals("null")) {         
					 // 头像地址不是jpg、jpeg、png图片时显示默认头像
					 if (!defaultPhoto.toString().trim().equals("") && defaultPhoto.toString().trim().indexOf(".jpg") == -1 && defaultPhoto.toString().trim().indexOf(".jpeg") == -1 && defaultPhoto.toString().trim().indexOf(".png") == -1 && defaultPhoto.toString().trim().indexOf(".PNG") == -1) {
						// A path without a known image extension falls back here: sexes "1" and
						// "2" both get defaultavatar, any other value gets default_picture.
						if (sex.equals("1")) {
							ivHeadPhoto.setBackgroundResource(R.drawable.defaultavatar);
						} else if (sex.equals("2")) {
							ivHeadPhoto.setBackgroundResource(R.drawable.defaultavatar);
						} else {
							ivHeadPhoto.setBackgroundResource(R.drawable.default_picture);
						}
					 } else {
						 // default_picture shows until the download callback replaces the
						 // background.
						 ivHeadPhoto.setBackgroundResource(R.drawable.default_picture);

						// 下载头像图片函数公共类下载图片
						if (mDownloader == null)
							mDownloader = new ImageDownloader(Acontext);
					
						 // 获得头像图片
						 mDownloader.downloadImage(defaultPhoto, ivHeadPhoto, app.GetRootFilePath() + app.GetFilePath() + app.GetImage(), (Activity)Acontext,
									new OnImageDownload() {
										@Override
										public void onDownloadSucc(Bitmap bitmap,
												String url, ImageView view) {
											// Looks up by URL instead of using the passed view, so
											// the photo lands only on a row still tagged with that
											// URL; the tag is then set to "" so the view is not
											// matched again.
											ImageView ivPhoto = (ImageView) LvData.findViewWithTag(url);
											if (ivPhoto != null) {
												ivPhoto.setBackground(ImageUtils.toDrawable(bitmap));
												ivPhoto.setTag("");
											}
										}
									});
					 }
				 } else { // 无头像时显示默认图片
				 	// Reached when DefaultPhoto is empty or "null".
				 	if (sex.equals("1")) {
						ivHeadPhoto.setBackgroundResource(R.drawable.defaultavatar);
					} else if (sex.equals("2")) {
						ivHeadPhoto.setBackgroundResource(R.drawable.defaultavatar);
					} else {
						ivHeadPhoto.setBackgroundResource(R.drawable.default_picture);
					}
				 }
				
				// bg_yuan is drawn as the image on top of whichever background was chosen above.
				ivHeadPhoto.setImageResource(R.drawable.bg_yuan);

				// 点击头像弹出个人详细档案
				ivHeadPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 是否可以查看档案
		 				boolean isMember = false;
		 				
		 				// 第一行或VIP用户可以查看
		 				if (position == 0 || (!UserStore.getVipLevel().equals("0"))) {
		 					// Row 0 can be opened by anyone; every other row needs a stored VIP
		 					// level other than "0".
		 					isMember = true;
		 				}
		 				
		 				if (isMember) {
		 					// 点击当前行后，数据信息处理
		   					HashMap<String, Object> map = new HashMap<String, Object>();
		   					map.put("NoID",noID); // 编号
		   					map.put("MemberNo",memberNo); // 会员编号
		   					map.put("NickName",nickName); // 昵称
		   					map.put("ProvinceCity",provinceCity); // 省份城市
		   					map.put("BirthYear",birthYear); // 出生年份
		   					map.put("DefaultPhoto",defaultPhoto); // 默认头像图片地址
		   					map.put("Height", height); // 身高
		   					map.put("VipLevel", vipLevel); // Vip等级
		   					map.put("AddTime", addTime); // 添加时间
		   					// The new map copies the row except that IsRead becomes "0", so the
		   					// red dot disappears once the list redraws.
		   					map.put("IsRead", "0"); // 是否已读
		   					map.put("Num",num); // Num
		   					map.put("Sex",sex); // Sex
		   					map.put("Content",content); // 内容
		   					
		   					// 替换当前行数据，动态更新列表视图
		   					HashMapData.remove(position);
		   					// Removing and inserting at the same index keeps the list's order and
		   					// length.
		   					HashMapData.add(position, map);
		   					notifyDataSetChanged(); // 更新Listview列表中展现的数据
		   					
		   					// 列表弹窗出个人档案之前处理
		   					Column.TabPos = 2;
		   					// The static tab positions on Column are set to 2 before being copied
		   					// into the bundle.
		   					Column.TrueTabPos = 2;
		   					
		   					// 跳转个人档案界面
		   					Intent intent = new Intent();  
		   					Bundle bundle = new Bundle();
		   					bundle.putString("MemberNoTo", memberNo);  // 会员编号
		   					bundle.putString("MemberSexTo", sex);  // 会员性别
		   					bundle.putInt("TabPos", Column.TabPos); 
		   					bundle.putInt("TrueTabPos", Column.TrueTabPos); // Tab当前位置
		   		            // Read back from the map just stored at this position, so it equals
		   		            // noID.
		   		            bundle.putString("NoID", HashMapData.get(position).get("NoID").toString()); // 编号
		   		            bundle.putString("CheckType", "0"); // 权限类型
		   		            intent.putExtras(bundle);  
		   					intent.setClass(Acontext, Archives.class);
		   					((Activity) Acontext).startActivity(intent);
		 				} else {
		 					Intent intent = new Intent();
		 					// FromUrl "4" tells BuyMember that the visitor list started it.
		 					intent.putExtra("FromUrl", "4");
		 					intent.setClass(Acontext, BuyMember.class);
		 					Acontext.startActivity(intent);
		 				}
					}
				});
				
				 // 省份城市
				TextView tvCity = profileViewHolder.getProvinceCity();
				tvCity.setTag(provinceCity);
				tvCity.setText(provinceCity);
				
				// 年龄
				TextView tvAge = profileViewHolder.getBirthYear();
				tvAge.setTag(birthYear);
				// The age is the device's current year minus BirthYear, with no month check; e.g.
				// a BirthYear 30 below the current year shows 30.
				int nowYear = Integer.valueOf(new SimpleDateFormat("yyyy",Locale.getDefault()).format(new Date()));
				// The age text is left as the layout default when BirthYear is empty or "null"; a
				// non-numeric value throws and is reported by the catch below.
				if (!birthYear.equals("") && !birthYear.equals("null"))
					tvAge.setText(" | "+String.valueOf(nowYear-Integer.valueOf(birthYear))+ Acontext.getString(R.string.Sui));
				
				 // 身高
				TextView tvHeight = profileViewHolder.getHeight();
				tvHeight.setTag(height);
				// Height is shown only when the text is not empty or "null".
				if (!height.equals("") && !height.equals("null"))
					tvHeight.setText(" | "+height+ Acontext.getString(R.string.Cm));
				
				// 内容
				TextView tvContent= profileViewHolder.getContent();
				// The content text is also kept as the view's tag, like the other fields.
				tvContent.setTag(content);
				tvContent.setText(content);
			}
		} catch (Exception ex) {
			errorReporter.report(ex.toString().trim(), Acontext);
		}

		return view;
	}
}
