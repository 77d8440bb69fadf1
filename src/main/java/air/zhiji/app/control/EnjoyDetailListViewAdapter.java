/*
 * Shows the people who answered a reward post as list rows, with avatar, name, VIP badge, tags and
 * winner mark, and lets the post's publisher give the reward to one of them. getView builds each
 * row from its map and, for the publisher, attaches a click that starts two worker threads.
 * SendLoadingThread asks for the loading layer, and TipsThread runs Tips, which posts the reward
 * request and turns the reply into a message code. messageHandler handles those codes on its own
 * thread: it drives the loading layer on EnjoyDetail's static views and, on success, opens an
 * Alert built from JsonInfoArray, which Tips stores first.
 */
package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.activity.Archives;
import air.zhiji.app.activity.Column;
import air.zhiji.app.activity.EnjoyDetail;
import air.zhiji.app.function.BitmapUtil;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpPoster;
import air.zhiji.app.function.ImageDownloader;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.OnImageDownload;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.DetailItemHolder;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;
import air.zhiji.app.widget.HorizontalListView;
import air.zhiji.app.widget.XListView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class EnjoyDetailListViewAdapter extends BaseAdapter {
	private final LayoutInflater layoutInflater;
	/**
	 * Row data, one map per answer. The list is kept as passed, so changes made to it by the
	 * caller show up on the next redraw.
	 */
	private final ArrayList<HashMap<String, Object>> HashMapData;
	private final ErrorReporter errorReporter = new ErrorReporter();
	private Context Acontext;
	private String ErrorMsg = "";
	private String MemberNo = "";
	private String SyID = "";
	/**
	 * Sent as "stype" in the reward request. "1" also picks the four-line alert text in
	 * messageHandler.
	 */
	private String GetType = "";// 赏金类型
	/**
	 * Reward amount shown in the alert. The same value goes to every row's click.
	 */
	private String GetDiamonds = "";// 赏金
	/**
	 * Written by Tips on a worker thread and read by messageHandler for code 4, so Tips must store
	 * it before it sends that message.
	 */
	private JSONArray JsonInfoArray;
	/**
	 * The list view the rows live in. The download callback searches it by tag to find the row
	 * that is still showing a given photo.
	 */
	private XListView LvData;
	/**
	 * Set to true once a winner is chosen. In that case getView hides the reward button on every
	 * row.
	 */
	private boolean IsWinner = false;
	private ImageDownloader mDownloader;
	private TagListAdapter TagAdapter;
	/**
	 * Set to true when the post has expired, which also hides the reward button on every row.
	 */
	private boolean IsOnverdue = false;

	public EnjoyDetailListViewAdapter(Context context,
			ArrayList<HashMap<String, Object>> list, XListView lvdata,
			boolean iswinner, boolean isonverdue, String memberno, String syid,
			String gettype, String getdiamonds) {
		this.layoutInflater = LayoutInflater.from(context);
		this.Acontext = context;
		this.HashMapData = list;
		this.LvData = lvdata;
		this.IsWinner = iswinner;
		this.IsOnverdue = isonverdue;
		this.MemberNo = memberno;
		this.SyID = syid;
		this.GetType = gettype;
		this.GetDiamonds = getdiamonds;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any failure while binding a row is reported, and the view is returned as far as it got.
		try {
			final ArrayList<HashMap<String, Object>> TagData = new ArrayList<HashMap<String, Object>>();
			MyApplication MyApp = (MyApplication) Acontext
					.getApplicationContext();
			final UserPreferences UserInfo = new UserPreferences(Acontext,
					"UserInfo");
			// String.valueOf turns a missing key into the text "null", which the checks below
			// treat as absent.
			final String SefID = String.valueOf(HashMapData.get(position).get(
					"SefID"));
			final String SyefStatus = String.valueOf(HashMapData.get(position)
					.get("SyefStatus"));
			// This local shadows the field. It is the row's member and is used for the profile
			// click, while this.MemberNo is the publisher.
			final String MemberNo = String.valueOf(HashMapData.get(position)
					.get("MemberNo"));
			final String NickName = String.valueOf(HashMapData.get(position)
					.get("NickName"));
			final String VipLevel = String.valueOf(HashMapData.get(position)
					.get("VipLevel"));
			final String LargePhoto = String.valueOf(HashMapData.get(position)
					.get("LargePhoto"));
			final String Sex = String.valueOf(HashMapData.get(position).get(
					"Sex"));
			final String DiamondLetter = String.valueOf(HashMapData.get(
					position).get("DiamondLetter"));
			final String IsWinner = String.valueOf(HashMapData.get(position)
					.get("IsWinner"));
			final String TagName = String.valueOf(HashMapData.get(position)
					.get("TagName"));
			final String TagZs = String.valueOf(HashMapData.get(position).get(
					"TagZs"));
			// Reuses the recycled row's holder. Because of that, every setting below must be
			// written on both branches, or a row keeps values from an earlier position.
			DetailItemHolder holder = null;
			if (convertView != null) {
				holder = (DetailItemHolder) convertView.getTag();
			} else {
				convertView = layoutInflater.inflate(
						R.layout.enjoydetailitem, parent, false);
				holder = new DetailItemHolder(convertView);
				convertView.setTag(holder);// 为视图绑定ViewHolder对象
			}
			// 头像
			ImageView IvHead = holder.getAvatarView();
			// The URL tag lets the download callback check that this view still shows this photo.
			IvHead.setTag(LargePhoto);
			if (LargePhoto.toString().trim().equals("")
					|| LargePhoto.toString().trim().equals("null")) {
				if (Sex.equals("1"))// 男
				{
					IvHead.setBackgroundResource(R.drawable.defaultavatar);
				} else if (Sex.equals("2"))// 女
				{
					IvHead.setBackgroundResource(R.drawable.defaultavatar);
				} else {
					IvHead.setBackgroundResource(R.drawable.default_picture);
				}
			} else if (!LargePhoto.toString().trim().equals("")
					&& LargePhoto.toString().trim().indexOf(".jpg") == -1
					&& LargePhoto.toString().trim().indexOf(".jpeg") == -1
					&& LargePhoto.toString().trim().indexOf(".png") == -1
					&& LargePhoto.toString().trim().indexOf(".PNG") == -1) {
				if (Sex.equals("1"))// 男
				{
					IvHead.setBackgroundResource(R.drawable.defaultavatar);
				} else if (Sex.equals("2"))// 女
				{
					IvHead.setBackgroundResource(R.drawable.defaultavatar);
				} else {
					IvHead.setBackgroundResource(R.drawable.default_picture);
				}
			} else {
				// Placeholder background until the download finishes.
				IvHead.setBackgroundResource(R.drawable.default_picture);
				if (mDownloader == null) {
					mDownloader = new ImageDownloader(Acontext);
				}
				mDownloader
						.download(
								LargePhoto,
								IvHead,
								MyApp.GetRootFilePath()
										+ MyApp.GetFilePath()
										+ MyApp.GetImage(),
								(Activity) Acontext, new OnImageDownload() {
									@Override
									public void onDownloadSucc(
											final Bitmap ConvertBitmap,
											String urlString,
											ImageView imageView) {
										// Looks the view up by URL tag instead of using the
										// captured one, because the view may have been recycled
										// for another row by the time the download ends; then no
										// view matches and nothing is set.
										ImageView IvHead_img = (ImageView) LvData
												.findViewWithTag(urlString);

										if (IvHead_img != null) {
											IvHead_img
													.setBackground(BitmapUtil
															.toDrawable(ConvertBitmap));
											// 清理tag
											IvHead_img.setTag("");
										}
									}
								});
			}
			// The photo is set as the background, and this frame image is drawn over it.
			IvHead.setImageResource(R.drawable.portrait_minie_bg);
			IvHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sets Column's static tab state before the profile screen opens.
					Column.TabPos = 2;
					Column.TrueTabPos = 5;

					Intent intent = new Intent();
					Bundle extras = new Bundle();
					extras.putString("MemberNoTo", MemberNo);// 目标会员ID
					extras.putString("MemberSexTo", Sex);
					extras.putInt("TabPos", 1);
					extras.putInt("TrueTabPos", 5);
					extras.putString("CheckType", "0");
					intent.putExtras(extras);
					intent.setClass(Acontext, Archives.class);
					((Activity) Acontext).startActivity(intent);
				}
			});
			// 姓名
			TextView TvName = holder.getNameView();
			TvName.setTag(NickName);
			// Colour and drawable are reset on every branch so a recycled row does not keep the
			// VIP styling of an earlier row.
			TvName.setTextColor(Color.parseColor("#666666"));
			TvName.setText(NickName);
			Drawable drawable;
			if (VipLevel.equals("01"))// 会员(皇冠)
			{
				drawable = Acontext.getResources().getDrawable(
						R.drawable.crown);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());// 设置画图的位置
				TvName.setCompoundDrawables(null, null, drawable, null);
				TvName.setTextColor(Color.parseColor("#fc353a"));
			} else if (VipLevel.equals("02"))// Vip(钻石)
			{
				drawable = Acontext.getResources().getDrawable(
						R.drawable.diamonds);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());// 设置画图的位置
				TvName.setCompoundDrawables(null, null, drawable, null);
				TvName.setTextColor(Color.parseColor("#f6c92e"));
			} else {
				TvName.setCompoundDrawables(null, null, null, null); 
				TvName.setTextColor(Color.parseColor("#666666"));
			}
			// 钻石信
			ImageView IvLetter = holder.getLetterView();
			IvLetter.setTag(MemberNo);
			// Only the value "1" shows the letter icon.
			if (DiamondLetter.equals("1")) {
				IvLetter.setVisibility(View.VISIBLE);
			} else {
				IvLetter.setVisibility(View.GONE);
			}
			// 标签
			HorizontalListView LvTag = holder.getTagListView();
			LvTag.setTag(MemberNo);
			// Missing values become "null", not "", so this check only catches empty strings.
			if (TagName.equals("") || TagZs.equals("")) {
				LvTag.setVisibility(View.GONE);
			} else {
				// split takes a regex, so the pipe is escaped. For example, "A|B" with "3|5" gives
				// two tag maps, A→3 and B→5, paired by index.
				String[] TagNameArr = TagName.split("\\|");
				String[] TagZsArr = TagZs.split("\\|");
				for (int i = 0; i < TagNameArr.length; i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("TagName", TagNameArr[i].toString().trim());
					map.put("TagZs", TagZsArr[i].toString().trim());
					TagData.add(map);
				}
				LvTag.setVisibility(View.VISIBLE);
				// A new TagListAdapter is made for each row, and the field keeps only the latest
				// one.
				TagAdapter = new TagListAdapter(Acontext, TagData);
				LvTag.setAdapter(TagAdapter);
			}
			// 赏金王
			ImageView IvWinner = holder.getWinnerView();
			IvWinner.setTag(IsWinner);
			// Any value other than "0", including "null", shows the winner mark.
			if (IsWinner.equals("0")) {
				IvWinner.setVisibility(View.GONE);
			} else {
				IvWinner.setVisibility(View.VISIBLE);
			}
			// 打赏按钮
			LinearLayout LlAction = holder.getActionLayout();
			LlAction.setTag(SefID);
			// INVISIBLE keeps the button's space in the row. The listener is cleared so a recycled
			// row cannot fire a click left over from another position.
			if (this.IsWinner || IsOnverdue)
			// 已选赏金王或过期
			{
				LlAction.setVisibility(View.INVISIBLE);
				LlAction.setOnClickListener(null);
				return convertView;
			}
			// Only the user whose member number matches the post's publisher may give the reward.
			if (!(UserInfo.getMemberNo()).equals(this.MemberNo))// 非发布会员
			{
				LlAction.setVisibility(View.INVISIBLE);
				LlAction.setOnClickListener(null);
				return convertView;
			}
			// 打赏按钮
			LlAction.setVisibility(View.VISIBLE);
			LlAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both threads only send to messageHandler, which touches the views. The
					// network call in Tips stays off the thread that draws the list.
					SendLoadingThread SendLoadingTask = new SendLoadingThread();
					SendLoadingTask.start();
					TipsThread TipsTask = new TipsThread(NickName,
							GetDiamonds, position);
					TipsTask.start();
				}
			});
		} catch (Exception ex) {
			errorReporter.report(ex.toString().trim(), Acontext);
		}
		return convertView;
	}

	class SendLoadingThread extends Thread {
		@Override
		public void run() {
			try {
				Message Message = new Message();
				Message.what = 0;
				// Code 0 tells the handler to show the loading layer.
				messageHandler.sendMessage(Message);
			} catch (Exception ex) {
				errorReporter.report(ex.toString().trim(), Acontext);
			}
		}
	}

	class TipsThread extends Thread {
		String NickName = "";
		String Diamonds = "";
		int Position = 0;

		/**
		 * Copies the row's values at click time so the thread does not read adapter state later.
		 */
		public TipsThread(String nickname, String diamonds, int position) {
			this.NickName = nickname;
			this.Diamonds = diamonds;
			this.Position = position;
		}

		@Override
		public void run() {
			try {
				Tips(NickName, Diamonds, Position);
			} catch (Exception ex) {
				errorReporter.report(ex.toString().trim(), Acontext);
			}
			super.run();
		}
	}

	/**
	 * Maps the reply to a code: "0" gives 1, "500" gives 2, state.code "0" gives 3 and keeps the
	 * msg, a non-empty data array gives 4 with name, amount and position, and an empty array gives
	 * 5. An exception, such as reply text that is not valid JSON, is reported and no message is
	 * sent, so the loading layer stays on.
	 */
	private void Tips(String NickName, String Diamonds, int position) {
		try {
			Message Message = new Message();
			UrlPara url = new UrlPara();
			HttpPoster http = new HttpPoster(Acontext);
			String Urlpath = url.getRequestUrl();
			ArrayList<NameValuePair> JsonParams = new ArrayList<NameValuePair>();
			JsonParams.add(new BasicNameValuePair("stype", GetType));
			// 打赏
			String ctn = http.post(JsonParams, Urlpath, "UTF-8", 0);// 执行提交参数并获取返回信息
			if (ctn.equals("0"))// 系统错误
			{
				Message.what = 1;
			} else {
				if (ctn.equals("500"))// 请求错误
				{
					Message.what = 2;
				} else {
					JSONObject JsonInfo = new JSONObject(ctn); // 把接收到的内容转化为表JSON对象
					JSONObject jsonObject = (JSONObject) JsonInfo.get("state");
					String ErrorCode = jsonObject.getString("code").toString()
							.trim();
					String ErrorMsg = jsonObject.getString("msg").toString()
							.trim();
					if (ErrorCode.equals("0"))// 出错
					{
						Message.what = 3;
						// this.ErrorMsg is the field, and the local of the same name is its
						// source.
						this.ErrorMsg = ErrorMsg;
					} else {
						JsonInfoArray = JsonInfo.getJSONArray("data");
						if (JsonInfoArray.length() > 0)// 打赏成功返回
						{
							Bundle bundle = new Bundle();
							bundle.putString("GetNickName", NickName);
							bundle.putString("GetDiamonds", Diamonds);
							bundle.putInt("GetPosition", position);
							Message.setData(bundle);
							Message.what = 4;
						} else {
							Message.what = 5;
						}
					}
				}
			}
			messageHandler.sendMessage(Message);
		} catch (Exception ex) {
			errorReporter.report(ex.toString().trim(), Acontext);
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that built the adapter. This is
	 * what lets the worker threads update the views through it.
	 */
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Every code except 0 hides the loading layer. Only code 4 does more.
				if (msg.what == 0) {
					LoadingTip(true,
							Acontext.getString(R.string.SendIngRead));
				} else if (msg.what == 1)// 系统错误
				{
					LoadingTip(false, "");
				} else if (msg.what == 2)// 请求错误
				{
					LoadingTip(false, "");
				} else if (msg.what == 3)// 出错
				{
					LoadingTip(false, "");
				} else if (msg.what == 4)// 打赏成功返回
				{
					LoadingTip(false, "");
					Bundle b = msg.getData();
					String NickName = b.getString("GetNickName");
					String Diamonds = b.getString("GetDiamonds");
					int position = b.getInt("GetPosition");
					// Only the first element of the data array is used for the alert text.
					JSONObject jo = (JSONObject) JsonInfoArray.opt(0);
					String trip1 = jo.getString("trip1").toString().trim();
					String trip2 = jo.getString("trip2").toString().trim();
					String trip3 = jo.getString("trip3").toString().trim();
					String trip4 = jo.getString("trip4").toString().trim();

					Intent intent = new Intent();
					String StyleString = "";
					if (GetType.equals("1"))// 钻石
					{
						// Integer.valueOf throws on text that is not a number, such as "", and the
						// outer catch then reports it. For example, with GetType "1" and Diamonds
						// "20", trip1 gets the nickname in place of ##, trip2 gets 20, and trip3
						// and trip4 follow, with lines joined by <br />. With "0" the trip2 line
						// is left out.
						if (Integer.valueOf(Diamonds) > 0) {
							StyleString = trip1.replace("##",
									"<font style=font-size:30px color=#FF514F>"
											+ NickName + "</font>")
									+ "<br />"
									+ trip2.replace(
											"##",
											"<font style=font-size:30px color=#FF514F>"
													+ Diamonds + "</font>")
									+ "<br />" + "<font style=font-size:30px>"
									+ trip3 + "</font>" + "<br />"
									+ "<font style=font-size:30px color=#FF514F>"
									+ trip4 + "</font>";
						} else {
							StyleString = trip1.replace("##",
									"<font style=font-size:30px color=#FF514F>"
											+ NickName + "</font>")
									+ "<br />" + "<font style=font-size:30px>"
									+ trip3 + "</font>" + "<br />"
									+ "<font style=font-size:30px color=#FF514F>"
									+ trip4 + "</font>";
						}
					} else {
						// Other reward types show only trip1, plus trip2 when the amount is
						// positive.
						if (Integer.valueOf(Diamonds) > 0) {
							StyleString = trip1.replace("##",
									"<font style=font-size:30px color=#FF514F>"
											+ NickName + "</font>")
									+ "<br />"
									+ trip2.replace(
											"##",
											"<font style=font-size:30px color=#FF514F>"
													+ Diamonds + "</font>");
						} else {
							StyleString = trip1.replace("##",
									"<font style=font-size:30px color=#FF514F>"
											+ NickName + "</font>");
						}
					}
					// The original message bundle is reused, so the alert also receives
					// GetNickName, GetDiamonds and GetPosition.
					b.putString("StyleID", "7");
					b.putString("StyleString", StyleString);
					intent.putExtras(b);
					intent.setClass(Acontext, Alert.class);
					Activity closeactivity = (Activity) Acontext;
					// Request code 100 lets the hosting activity tell this result apart from
					// others. It requires Acontext to be an Activity.
					closeactivity.startActivityForResult(intent, 100);
					// Stores which row was rewarded in EnjoyDetail's static field for use when the
					// alert returns.
					EnjoyDetail.WinnerPos = position;
				} else if (msg.what == 5)// 返回成功数据为空
				{
					LoadingTip(false, "");
				} else if (msg.what == 6) {
					LoadingTip(false, "");
				}
			} catch (Exception ex) {
				errorReporter.report(ex.toString().trim(), Acontext);
			}
		}
	};

	/**
	 * Works on EnjoyDetail's static views, so that screen must have set them before any message
	 * arrives.
	 */
	private void LoadingTip(Boolean IsLoading, String LoadingMsg) {
		try {
			if (IsLoading) {
				// 透明度
				EnjoyDetail.RlLoading.getBackground().setAlpha(255);
				EnjoyDetail.RlLoading.setVisibility(View.VISIBLE);
				EnjoyDetail.TvText.setText(LoadingMsg);
				/**启动动画*/
				LoadingAnimator.start(EnjoyDetail.IvLoading);
			} else {
				// The hide runs through messageHandler, so it happens on that handler's thread one
				// second later. A show that comes inside that second is hidden again when the
				// delay ends.
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						EnjoyDetail.RlLoading.setVisibility(View.GONE);
						/**停止动画*/
						LoadingAnimator.stop(EnjoyDetail.IvLoading);
					}
				};
				/**延迟1秒后隐藏加载层*/
				messageHandler.postDelayed(runnable, 1000);
			}
		} catch (Exception ex) {
			errorReporter.report(ex.toString().trim(), Acontext);
		}
	}
}
