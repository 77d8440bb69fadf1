/*
 * Binds one favorited member to each list row from a list of string-keyed maps. getView reads each
 * field with String.valueOf, reuses or inflates the row with a ProfileInfoHolder cached in its
 * tag, and fills nickname, VIP badge, favorite time, avatar, city, age and height. Avatars load
 * through a lazily created ImageDownloader. Its callback finds the target ImageView in the shared
 * PullToRefreshListView by the URL stored as that view's tag. Whether the avatar is loaded and
 * clickable depends on the viewer's own VIP level in the "UserInfo" preferences, and any exception
 * in getView goes to ErrorReporter instead of propagating.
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
import air.zhiji.app.model.ProfileInfoHolder;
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

public class FavoriteToAdapter extends BaseAdapter
{
	/**
	 * 异常处理
	 */
	private final ErrorReporter errorHandler = new ErrorReporter();
	/**
	 * 从服务器获取图片
	 */
	private ImageDownloader mDownloader;
	/**
	 * 布局加载器
	 */
	private final LayoutInflater Linflater;
	/**
	 * 上下文变量
	 */
	private final Context Acontext;
	/**
	 * 填充数据变量
	 */
	private final ArrayList<HashMap<String, Object>> HashMapData;
	/**
	 * 自定义ListView
	 */
	private final PullToRefreshListView LvData;
	/**
	 * 构造函数
	 */
	public FavoriteToAdapter(Context context,ArrayList<HashMap<String, Object>> LoadHashMapData,PullToRefreshListView LoadLvData)
	{
		// The same context is later cast to Activity to start screens and run downloads, so the
		// adapter must be built with an Activity context.
		Linflater = LayoutInflater.from(context);
		Acontext = context;
		HashMapData = LoadHashMapData;
		LvData = LoadLvData;
	}
	@Override
	public int getCount()
	{
		// The row count follows the backing list directly, so callers must notify the adapter
		// after changing that list.
		return HashMapData.size();
	}
	@Override
	public Object getItem(int position)
	{
		return null;
	}
	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		String NoID;
		String MemberNo;
		String NickName;
		String BirthYear;
		String HeadImg;
		String Height;
		String VipLevel;
		String ProvinceCity;
		String AddTime;
		String Sex;
		try
		{
			//初始化变量
			final MyApplication myApp = (MyApplication) Acontext.getApplicationContext();
			final PublicFun PF = new PublicFun(Acontext);
			final UserPreferences userInfo = new UserPreferences(Acontext,"UserInfo");
			//获取数据
			NoID = String.valueOf(HashMapData.get(position).get("NoID"));
			MemberNo = String.valueOf(HashMapData.get(position).get("MemberNo"));
			NickName = String.valueOf(HashMapData.get(position).get("NickName"));
			BirthYear = String.valueOf(HashMapData.get(position).get("BirthYear"));
			HeadImg = String.valueOf(HashMapData.get(position).get("DefaultPhoto"));
			Height = String.valueOf(HashMapData.get(position).get("Height"));
			VipLevel = String.valueOf(HashMapData.get(position).get("VipLevel"));
			ProvinceCity = String.valueOf(HashMapData.get(position).get("ProvinceCity"));
			AddTime = String.valueOf(HashMapData.get(position).get("AddTime"));
			Sex = String.valueOf(HashMapData.get(position).get("Sex"));
			// Final copies let the click listener created below capture this position's member
			// number and sex.
			final String FreMemberNo = MemberNo;
			final String FreSex = Sex;
			ProfileInfoHolder holder;
			// A recycled row already carries its holder in the tag, so only a new row pays for
			// inflation and view lookups.
			if (convertView != null)
			{
				holder = (ProfileInfoHolder) convertView.getTag();
			}
			else
			{
				convertView = Linflater.inflate(R.layout.favoritetoitem,parent,false);
				holder = new ProfileInfoHolder(convertView);
				convertView.setTag(holder);
			}
			//昵称
			TextView TvNickName = holder.getNickName();
			TvNickName.setTag(NickName);
			TvNickName.setTextColor(Color.parseColor("#666666"));
			TvNickName.setText(NickName);
			//会员级别
			if(VipLevel.equals("01"))
			{
				Drawable img = ContextCompat.getDrawable(Acontext, R.drawable.crown);
				// setCompoundDrawables uses the drawable's own bounds, so without setBounds the
				// badge would have an empty size and not show.
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				TvNickName.setCompoundDrawables(null,null,img,null);
				TvNickName.setTextColor(Color.parseColor("#fc353a"));
			}
			else
			{
				if(VipLevel.equals("02"))
				{
					Drawable img = ContextCompat.getDrawable(Acontext, R.drawable.diamonds);
					img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
					TvNickName.setCompoundDrawables(null,null,img,null);
					TvNickName.setTextColor(Color.parseColor("#f6c92e"));
				}
				else
				{
					// Clearing the badge and color is needed because a recycled row may still show
					// the badge of a member bound earlier.
					TvNickName.setCompoundDrawables(null,null,null,null);
					TvNickName.setTextColor(Color.parseColor("#666666"));
				}				
			}
			//收藏时间
			TextView TvTime = holder.getTime();
			// AddTime is passed together with the pattern yyyy-MM-dd HH:mm:ss to
			// PublicFun.FriendlyTime, so the stored value is expected in that form.
			TvTime.setText(PF.FriendlyTime("yyyy-MM-dd HH:mm:ss",AddTime));
			//用户头像
			ImageView ImgHeadImage = holder.getHeadImage();
			// The download callback finds its view by this URL tag, so the tag must be reset on
			// every bind; a recycled row retagged with another URL is no longer found by the older
			// download.
			ImgHeadImage.setTag(HeadImg);
			//判断用户是否为VIP用户
			if (userInfo.getVipLevel().equals("0"))
			{
				// When the viewer's own level is "0", only the lock image is set, no avatar is
				// fetched and no click listener is attached in this branch.
				ImgHeadImage.setBackgroundResource(R.drawable.photo_lock);
			}
			else
			{
				//如果图片为空或者NULL，让其使用默认图片；若不为jpg、jpeg、png或PNG则使用默认头像
			    if(HeadImg.toString().trim().equals("") || HeadImg.toString().trim().equals("null"))
			    {
			    	//判断性别
			    	if(Sex.equals("1"))
			    	{
			    		//设置默认头像
			    		ImgHeadImage.setBackgroundResource(R.drawable.defaultavatar);
			    	}
			    	else if(Sex.equals("2"))
			    	{
			    		//设置默认头像
			    		ImgHeadImage.setBackgroundResource(R.drawable.defaultavatar);
			    	}
			    	else
			    	{
			    		//设置默认头像
			    		ImgHeadImage.setBackgroundResource(R.drawable.default_picture);
			    	}
			    }
			    else
			    {
			    	//如果不为空，判断后缀名是否为jpg,jpeg,png,PNG等
					if(!HeadImg.toString().trim().equals("") && (HeadImg.toString().trim().indexOf(".jpg") == -1) && (HeadImg.toString().trim().indexOf(".jpeg") == -1) 
							   && (HeadImg.toString().trim().indexOf(".png") == -1) && (HeadImg.toString().trim().indexOf(".PNG") == -1))
					{
						//判断性别
				    	if(Sex.equals("1"))
				    	{
				    		//设置默认头像
				    		ImgHeadImage.setBackgroundResource(R.drawable.defaultavatar);
				    	}
				    	else if(Sex.equals("2"))
				    	{
				    		//设置默认头像
				    		ImgHeadImage.setBackgroundResource(R.drawable.defaultavatar);
				    	}
				    	else
				    	{
				    		//设置默认头像
				    		ImgHeadImage.setBackgroundResource(R.drawable.default_picture);
				    	}
					}
					//路径不为空，代表已经传了用户头像，此时加载用户头像
					else
					{
						//首先显示系统默认头像
						ImgHeadImage.setBackgroundResource(R.drawable.default_picture);
						//载入头像文件
						if(mDownloader == null)
						{
							// Created on first need and kept in the field, so every row bound by
							// this adapter shares one downloader.
							mDownloader = new ImageDownloader(Acontext);
						}
						//调用从服务器获取图片
						mDownloader.download(HeadImg, ImgHeadImage, myApp.GetRootFilePath() + myApp.GetFilePath() + myApp.GetImage(), (Activity) Acontext, new OnImageDownload()
						{
							@Override
							public void onDownloadSucc(
									Bitmap bitmap,
									String loadedUrl,
									ImageView iv)
							{
								//此处已经加载完图片，要将其赋值到列表中
								final ImageView imageView = (ImageView) LvData.findViewWithTag(loadedUrl);
								// A null lookup means no visible row still holds this URL as its
								// tag, for example after scrolling rebound it, so the bitmap is
								// not applied.
								if (imageView != null)
								{
									imageView.setBackground(ImageUtils.toDrawable(bitmap));
									imageView.setTag("");//赋值为空，防止反复加载图片
								}
							}
						});
					}
			     }
			    //设置前景图片
			    ImgHeadImage.setImageResource(R.drawable.bg_yuan);
			    //点击用户头像，调到档案页面
			    ImgHeadImage.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						//判断用户是否为VIP用户，如果为VIP用户，则可以打开用户档案，否则跳到会员相关页面
						if (!userInfo.getVipLevel().equals("0"))
						{
							//设置Tab页显示
							Column.TabPos = 2;
					    	// The static Column tab fields are set before the bundle is filled, so
					    	// both the extras and any code reading Column directly see 2 and 5.
					    	Column.TrueTabPos = 5;
					    	Intent MsgIntent = new Intent();
					    	Bundle mBundle = new Bundle();
					    	mBundle.putString("MemberNoTo", FreMemberNo);
					    	mBundle.putString("MemberSexTo", FreSex);
					    	mBundle.putInt("TabPos", Column.TabPos);
					    	mBundle.putInt("TrueTabPos", Column.TrueTabPos);
					    	mBundle.putString("CheckType","0");
					    	MsgIntent.putExtras(mBundle);
					    	MsgIntent.setClass(Acontext, Archives.class);
					    	((Activity)Acontext).startActivity(MsgIntent);
						}
						else
						{
							//打开添加会员界面
							Intent IntentMember = new Intent();
							IntentMember.putExtra("FromUrl", "5");
					    	IntentMember.setClass(Acontext,BuyMember.class);
							((Activity)Acontext).startActivity(IntentMember);
						}
					}
				});
			}
			//设置城市
			TextView TvProvinceCity = holder.getProvinceCity();
			TvProvinceCity.setTag(ProvinceCity);
			TvProvinceCity.setText(ProvinceCity);
			//设置年龄
			TextView TvBirthYear = holder.getBirthYear();
			TvBirthYear.setTag(BirthYear);
			//设置日期格式
			SimpleDateFormat sdf= new SimpleDateFormat("yyyy",Locale.getDefault());
			// The current year comes from the device clock in the default locale, and the age is
			// the difference; a birth year 30 below the current year shows " | 30" plus the
			// R.string.Sui text.
			int CurrentYear =Integer.valueOf(sdf.format(new Date()));//获取现行年份
			if(!BirthYear.equals("") && !BirthYear.equals("null"))
			{
				// Integer.valueOf throws on a non-numeric BirthYear, and the catch below then ends
				// the binding, so the height of that row is not set.
				TvBirthYear.setText(" | " + String.valueOf(CurrentYear - Integer.valueOf(BirthYear)) + Acontext.getString(R.string.Sui));
			}
			else
			{
				TvBirthYear.setText("");
			}
			//设置身高
			TextView TvHeight = holder.getHeight();
			TvHeight.setTag(Height);
			if(!Height.equals("") && !Height.equals("null"))
			{
				// Height is shown as stored with R.string.Cm appended; no numeric check is made.
				TvHeight.setText(" | " + Height + Acontext.getString(R.string.Cm));
			}
			else
			{
				TvHeight.setText("");
			}
		}
		catch (Exception e)
		{
			// Every failure in binding, including parse errors, ends here, and the row is returned
			// as far as it was filled.
			errorHandler.report(e.toString().trim(),Acontext);
		}
		return convertView;
	}
}
