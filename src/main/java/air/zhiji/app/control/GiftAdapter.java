/*
 * Shows a grid of gifts, each with an image, a name and a price, and sends the tapped gift to the
 * member given as MemberNoTo. A tap opens a confirm overlay made of static views on the Gift
 * activity. A level "0" member whose balance is below the price is sent to an Alert activity
 * instead. Submit starts a SendGiftTask thread that calls SendGift, and SendGift reports back
 * through messageHandler. Success sets a result on the hosting Activity and finishes it, so the
 * context passed in must be that Activity.
 */
package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.activity.BuyMember;
import air.zhiji.app.activity.Gift;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpHelper;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.ImageDownloader;
import air.zhiji.app.function.ImageUtils;
import air.zhiji.app.function.OnImageDownload;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.ToastUtil;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.GiftItemHolder;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GiftAdapter extends BaseAdapter {
	/**
	 * Row maps shared with the caller and read by position; each row is expected to hold GiftID,
	 * GiftPath, GiftName and GiftXb.
	 */
	private final ArrayList<HashMap<String, Object>> HashMapData;
	private final Context Acontext;
	/**
	 * Grid searched by tag when a download finishes, to find the image view that still shows that
	 * URL.
	 */
	private final PullToRefreshGridView LvData;
	private ImageDownloader mDownloader;
	private final LayoutInflater Linflater;
	private String MemberNoTo;
	/**
	 * Balance fixed at construction and compared with a gift's price only for VIP level "0".
	 */
	private int xbBalance;
	private ErrorReporter errorLogger = new ErrorReporter();
	/**
	 * Written on the SendGiftTask thread before message 3 is sent, then read by the handler to
	 * show the server's msg.
	 */
	private String ErrorMsg = "";

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the adapter, so the UI
	 * changes below run there while SendGift posts from a SendGiftTask thread. 1 and 2 hide the
	 * overlay with a failure notice; 3 and 4 are handled below.
	 */
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1 || msg.what == 2) {
				try {
					Gift.GiftLoading.setVisibility(View.GONE);
					ToastUtil.show(Acontext,
							Acontext.getString(R.string.SendError), Gravity.BOTTOM, 0, 0);
				} catch (Exception e) {
					errorLogger.report(e.toString().trim(), Acontext);
				}
			} else if (msg.what == 3) {
				try {
					Gift.GiftLoading.setVisibility(View.GONE);
					ToastUtil.show(Acontext,
							ErrorMsg, Gravity.BOTTOM, 0, 0);
				} catch (Exception e) {
					errorLogger.report(e.toString().trim(), Acontext);
				}
			} else if (msg.what == 4) {
				try {
					// Bundle filled by SendGift's success branch; its four keys are copied into
					// the result intent.
					Bundle remoteData = (Bundle) msg.obj;
					Gift.GiftLoading.setVisibility(View.GONE);
					Intent intent = new Intent();
					Bundle bdl = new Bundle();
					bdl.putString("Content", remoteData.getString("Content").toString());
					bdl.putString("Title", remoteData.getString("Title").toString());
					bdl.putString("ImagePath", remoteData.getString("ImagePath").toString());
					bdl.putString("LwID", remoteData.getString("LwID").toString());
					intent.putExtras(bdl);
					((Activity) Acontext).setResult(Activity.RESULT_OK, intent);
					((Activity) Acontext).finish();
				} catch (Exception e) {
					errorLogger.report(e.toString().trim(),
							Acontext);
				}
			}

		}

	};

	public GiftAdapter(Context context,
			ArrayList<HashMap<String, Object>> hashMapData,
			PullToRefreshGridView listview, String membernoto, int xbbalance) {
		Linflater = LayoutInflater.from(context);
		Acontext = context;
		HashMapData = hashMapData;
		LvData = listview;
		MemberNoTo = membernoto;
		xbBalance = xbbalance;
	}

	@Override
	public int getCount() {
		// The count reads the shared list directly, so whoever changes the list must call
		// notifyDataSetChanged.
		return HashMapData.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Rows are read from HashMapData by position, so getItem and getItemId are not used to
		// reach the data.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int id, View converview, final ViewGroup parent) {
		final GiftItemHolder holder;
		View row = converview;
		final String giftPath, giftName, giftXb;
		try {
			final MyApplication app = (MyApplication) Acontext
					.getApplicationContext();
			String.valueOf(HashMapData.get(id).get("GiftID"));
			// String.valueOf turns a missing key into the text "null" rather than null, so for
			// example an absent GiftPath is non-empty and still goes to the downloader.
			giftPath = String.valueOf(HashMapData.get(id).get("GiftPath"));
			giftName = String.valueOf(HashMapData.get(id).get("GiftName"));
			giftXb = String.valueOf(HashMapData.get(id).get("GiftXb"));

			// A recycled row carries its GiftItemHolder in its tag; a new row is inflated and
			// given one.
			if (converview != null) {
				row = converview;
				holder = (GiftItemHolder) row.getTag();
			} else {
				row = Linflater.inflate(R.layout.giftlistitem, parent, false);
				holder = new GiftItemHolder(row);
				row.setTag(holder);
			}

			ImageView GiftImage = holder.getGiftImage();
			// Tagging the view with its URL lets the callback find it; once the row is recycled
			// for another gift the tag changes, and the old download matches nothing.
			GiftImage.setTag(giftPath);

			if (!giftPath.toString().trim().equals("")) {
				if (mDownloader == null)
					mDownloader = new ImageDownloader(Acontext);

				// Images are cached under root path + file path + image folder, and the click
				// handler builds its bitmap path from the same three parts.
				mDownloader.download(
						giftPath,
						GiftImage,
						app.GetRootFilePath() + app.GetFilePath()
								+ app.GetImage(), (Activity) Acontext,
						new OnImageDownload() {

							@Override
							public void onDownloadSucc(Bitmap bmp, String url,
									ImageView iv) {
								// The view is looked up by URL tag in the grid instead of using
								// iv, and its tag is then cleared so it no longer matches that
								// URL.
								ImageView ImageGiftImage = (ImageView) LvData
										.findViewWithTag(url);
								if (ImageGiftImage != null) {
									ImageGiftImage.setImageBitmap(bmp);
									ImageGiftImage.setTag("");
								}
							}
						});
			}

			GiftImage.setOnClickListener(new OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					// The VIP level is read from preferences on every tap; only level "0" is
					// checked against the balance.
					if (new UserPreferences(Acontext, "UserInfo").getVipLevel()
							.equals("0")) {
						// For example, with a balance of 50 a gift priced "30" opens the overlay,
						// while one priced "80" opens the Alert.
						if (xbBalance >= Integer.valueOf(giftXb)) {
							Gift.GiftLoading.setVisibility(View.VISIBLE);
							Gift.GiftName.setText(giftName);
							Gift.GiftTip.setText(Html.fromHtml(String.format(
									Acontext.getString(R.string.GiftTip),
									giftXb)));

							// Local file path is the image cache folder plus the file name taken
							// from giftPath.
							StringBuilder Builder = new StringBuilder();
							Builder.append(app.GetRootFilePath());
							Builder.append(app.GetFilePath());
							Builder.append(app.GetImage());
							HttpHelper.getInstance();
							Builder.append(HttpHelper.getFileNameFromPath(giftPath));
							String PhotoPath = Builder.toString();

							Bitmap bitmap = ImageUtils
									.loadBitmapFromFile(PhotoPath);
							Drawable dp = ImageUtils.toDrawable(bitmap);
							// setCompoundDrawables draws using the bounds already set on the
							// drawable, so the 69 by 73 dp size is converted to pixels here.
							dp.setBounds(0, 0, PublicFun.Dp2Px(Acontext, 69.0F),
									PublicFun.Dp2Px(Acontext, 73.0F));

							Gift.GiftName.setCompoundDrawables(null, dp, null,
									null);
							// Cancel only hides the overlay; nothing is sent.
							Gift.BtnGiftCancel
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											Gift.GiftLoading
													.setVisibility(View.GONE);
										}
									});
							Gift.BtnGiftSubmit
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											// The submit listener is removed before the thread
											// starts, so a second tap cannot start a second send;
											// tapping a tile again sets it anew.
											Gift.BtnGiftSubmit.setOnClickListener(null);
											new SendGiftTask(HashMapData.get(id))
													.start();
											Gift.BtnGiftSubmit
													.setBackgroundResource(R.drawable.gift_loading);
										}
									});
						} else {
							// Alert reads these extras; StyleObject passes the BuyMember class as
							// a Serializable extra.
							Intent intent = new Intent();
							Bundle bdl = new Bundle();
							bdl.putString("StyleID", "18");
							bdl.putString("StyleString", String.format(
									Acontext.getString(R.string.SendGiftTip),
									giftName, giftXb));
							bdl.putString("Parameter",
									Acontext.getString(R.string.XbMemberDredge));
							bdl.putString("Title", "7");
							intent.putExtra("StyleObject", BuyMember.class);
							intent.putExtras(bdl);
							intent.setClass(Acontext, Alert.class);
							((Activity) Acontext).startActivity(intent);
						}
					} else {
						// Other VIP levels get the same overlay and submit flow with no balance
						// check.
						Gift.GiftLoading.setVisibility(View.VISIBLE);
						Gift.GiftName.setText(giftName);
						Gift.GiftTip.setText(Html.fromHtml(String.format(
								Acontext.getString(R.string.GiftTip), giftXb)));

						StringBuilder Builder = new StringBuilder();
						Builder.append(app.GetRootFilePath());
						Builder.append(app.GetFilePath());
						Builder.append(app.GetImage());
						HttpHelper.getInstance();
						Builder.append(HttpHelper.getFileNameFromPath(giftPath));
						String PhotoPath = Builder.toString();

						Bitmap bitmap = ImageUtils.loadBitmapFromFile(PhotoPath);
						Drawable dp = ImageUtils.toDrawable(bitmap);
						dp.setBounds(0, 0, PublicFun.Dp2Px(Acontext, 69.0F),
								PublicFun.Dp2Px(Acontext, 73.0F));

						Gift.GiftName.setCompoundDrawables(null, dp, null, null);
						Gift.BtnGiftCancel
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Gift.GiftLoading
												.setVisibility(View.GONE);
									}
								});
						Gift.BtnGiftSubmit
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Gift.BtnGiftSubmit.setOnClickListener(null);
										new SendGiftTask(HashMapData.get(id))
												.start();
										Gift.BtnGiftSubmit
												.setBackgroundResource(R.drawable.gift_loading);
									}
								});
					}
				}
			});

			TextView GiftName = holder.getGiftName();
			GiftName.setTag(giftName);
			GiftName.setText(giftName);

			TextView GiftXb = holder.getGiftXb();
			GiftXb.setTag(giftXb);
			// The price is shown with the GiftXb string resource appended.
			GiftXb.setText(giftXb + Acontext.getString(R.string.GiftXb));
		} catch (Exception e) {
			// Any binding failure is reported and the row is returned as it stands.
			errorLogger.report(e.toString().trim(), Acontext);
		}
		return row;
	}

	/**
	 * Worker thread carrying one row map into SendGift; Thread.run with no Runnable does nothing,
	 * so super.run adds no work.
	 */
	private final class SendGiftTask extends Thread {
		HashMap<String, Object> params = new HashMap<String, Object>();

		public SendGiftTask(HashMap<String, Object> rowdata) {
			params = rowdata;
		}

		public final void run() {
			SendGift(params);
			super.run();
		}
	}

	/**
	 * Posts the gift and maps the reply to a message: "0" gives 1, "500" gives 2, JSON state.code
	 * 0/2/3 gives 3 with its msg, and any other code gives 4 with the gift data. On an exception
	 * 2 is sent, so the overlay is hidden with a failure notice.
	 */
	private void SendGift(HashMap<String, Object> rowdata) {
		try {
			Message msg = new Message();
			UrlPara urlpara = new UrlPara();
			HttpRequester hRequester = new HttpRequester(Acontext);
			PublicFun fun = new PublicFun(Acontext);
			String ServiceUrl = urlpara.JNIGetSendGift();
			UserPreferences userinfo = new UserPreferences(Acontext, "UserInfo");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("member_no", userinfo
					.getMemberNo()));
			params.add(new BasicNameValuePair("member_no_to", MemberNoTo));
			params.add(new BasicNameValuePair("vip", userinfo.getVipLevel()));
			params.add(new BasicNameValuePair("gift_id", rowdata.get("GiftID")
					.toString()));
			params.add(new BasicNameValuePair("content", fun.HtoUunescape("给你送  【"
					+ rowdata.get("GiftName").toString() + "】，希望你喜欢！")));
			params.add(new BasicNameValuePair("str", RequestSigner.sign(userinfo
					.getMemberNo())));
			// Blocking network post, which is why SendGift runs on a worker thread.
			String Data = hRequester.post(params, ServiceUrl, "UTF-8");
			if (Data.equals("0")) {
				msg.what = 1;
			} else if (Data.equals("500")) {
				msg.what = 2;
			} else {
				// Any other reply is parsed as JSON shaped {"state":{"code":...,"msg":...}}.
				JSONObject jsonObject = new JSONObject(Data);
				JSONObject state = (JSONObject) jsonObject.get("state");
				String Code = state.getString("code").toString().trim();
				String Msg = state.getString("msg").toString().trim();
				if (Code.equals("0") || Code.equals("2") || Code.equals("3")) {
					msg.what = 3;
					// Set before sendMessage, so the handler sees this msg.
					ErrorMsg = Msg;
				} else {
					Bundle data = new Bundle();
					// Content and Title carry the same greeting; unlike the posted content, the
					// gift name here has no brackets around it.
					data.putString("Content", "给你送"
							+ rowdata.get("GiftName").toString() + "，希望你喜欢！");
					data.putString("Title", "给你送"
							+ rowdata.get("GiftName").toString() + "，希望你喜欢！");
					data.putString("ImagePath", rowdata.get("GiftPath")
							.toString());
					data.putString("LwID", rowdata.get("GiftID")
							.toString());
					msg.obj = data;
					msg.what = 4;
				}
			}
			messageHandler.sendMessage(msg);
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), Acontext);
			messageHandler.sendEmptyMessage(2);
		}
	}

}
