package air.zhiji.app.function;

import air.zhiji.app.R;
import air.zhiji.app.ResourceIds;
import air.zhiji.app.activity.BuyMember;
import air.zhiji.app.activity.Column;
import air.zhiji.app.activity.MessageBoxes;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;
import air.zhiji.app.widget.BadgeView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.mobileim.conversation.YWMessage;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared helpers of the screens. Times are milliseconds held in Strings.
 */
public class PublicFun {

	private static final Pattern EMOJI = Pattern.compile("\\[(emoji_\\d+)\\]");
	private final Context context;
	private final ErrorReporter errorReporter = new ErrorReporter();

	public PublicFun(Context context) {
		this.context = context;
	}

	public void HiddenKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void DisplayKeyboard(View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Encodes free text for the server: every character outside ASCII, and the backslash itself,
	 * becomes \\uXXXX (e.g. "北京" gives "\\u5317\\u4eac"). UtoHunescape reverses it exactly.
	 */
	public String HtoUunescape(String text) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 128 && c != '\\') {
				out.append(c);
			} else {
				out.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		return out.toString();
	}

	// Turns each \\uXXXX back into its character; other text is kept as it is.
	public String UtoHunescape(String text) {
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			if (text.startsWith("\\u", i) && i + 6 <= text.length()
					&& text.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
				out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				out.append(text.charAt(i));
				i++;
			}
		}
		return out.toString();
	}

	public String GetTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}

	public String TimestampToStr(String millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(Long.parseLong(millis)));
	}

	// The milliseconds of date read with pattern; "" when it cannot be read.
	public String StrToTimestamp(String pattern, String date) {
		try {
			return String.valueOf(new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime());
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), context);
			return "";
		}
	}

	public String FriendlyTime(String time) {
		return FriendlyTime("yyyy-MM-dd HH:mm:ss", time);
	}

	// How long ago time was: 刚刚, N分钟前, N小时前, N天前, or the date after 30 days.
	public String FriendlyTime(String pattern, String time) {
		try {
			long then = new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
			long ago = System.currentTimeMillis() - then;
			if (ago < 60000L) {
				return "刚刚";
			}
			if (ago < 3600000L) {
				return ago / 60000L + "分钟前";
			}
			if (ago < 86400000L) {
				return ago / 3600000L + "小时前";
			}
			if (ago < 30 * 86400000L) {
				return ago / 86400000L + "天前";
			}
			return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(then));
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), context);
			return time;
		}
	}

	// Countdown text, e.g. 270000 gives "4分30秒".
	public String GetMinSec(long millis) {
		return millis / 60000L + "分" + millis % 60000L / 1000L + "秒";
	}

	public String GetConstellation(int month, int day) {
		String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座",
			"天蝎座", "射手座", "摩羯座"};
		int[] firstDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
		return day < firstDays[month - 1] ? names[month - 1] : names[month];
	}

	// Great-circle distance in km between two points, with two decimals and the unit appended.
	public String CalcDistance(String lng1, String lat1, String lng2, String lat2, String unit) {
		double la1 = Math.toRadians(Double.parseDouble(lat1));
		double la2 = Math.toRadians(Double.parseDouble(lat2));
		double dLat = la2 - la1;
		double dLng = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		double km = 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
		return String.format(Locale.US, "%.2f", km) + unit;
	}

	/**
	 * May the member start one more first contact today? Members may start 10 a day, VIPs 50
	 * (first contacts started by the member today, FirstContact rows with Active "0"). When not,
	 * the Alert offering membership is shown and false returned.
	 */
	public boolean OperationFirstContact() {
		UserPreferences userInfo = new UserPreferences(context, "UserInfo");
		if (OperationFirstContact(userInfo.getMemberNo(), userInfo.getVipLevel()) != -1) {
			return true;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("StyleID", "2");
		bundle.putString("StyleString", String.format(context.getString(R.string.NormalTip),
				!userInfo.getVipLevel().equals("0") ? 50 : 10, 10, 50));
		intent.putExtra("StyleObject", BuyMember.class);
		intent.putExtras(bundle);
		intent.setClass(context, Alert.class);
		context.startActivity(intent);
		return false;
	}

	// -1 when today's limit of first contacts is reached, else the number started today.
	public int OperationFirstContact(String memberNo, String level) {
		int limit = !level.equals("0") ? 50 : 10;
		int today = new SocialDataStore(context).countTodayContacts(memberNo, "0");
		return today >= limit ? -1 : today;
	}

	/**
	 * After a message to or from memberNoTo, moves that member's entry in the message box to the
	 * top (below the four fixed rows) with the FirstContact row's text, time and unread count, or
	 * drops it when the row is not a message-box contact (IsContact other than "1"). The list is
	 * MessageBoxes.ListItems, or the saved one when the box has not been loaded; it is saved again
	 * and the unread badge refreshed. With no list saved yet the box builds itself from the table.
	 */
	public void UpdateMessageBoxes(YWMessage message, String memberNoTo, Context ctx) {
		try {
			UserPreferences userInfo = new UserPreferences(ctx, "UserInfo");
			SocialDataStore messageDb = new SocialDataStore(ctx);
			String memberNo = userInfo.getMemberNo();
			ArrayList<HashMap<String, Object>> items = MessageBoxes.ListItems.size() > 0 ? MessageBoxes.ListItems
					: userInfo.loadMapList(memberNo);
			if (items.size() > 0) {
				for (int i = items.size() - 1; i >= 0; i--) {
					if (String.valueOf(items.get(i).get("MemberNo")).equals(memberNoTo)) {
						items.remove(i);
					}
				}
				ArrayList<HashMap<String, Object>> rows = messageDb.queryFirstContactPair(memberNo, memberNoTo);
				if (rows.size() > 0 && "1".equals(rows.get(0).get("IsContact"))) {
					HashMap<String, Object> row = rows.get(0);
					String content = String.valueOf(row.get("Content"));
					if (message.getSubType() == 2) {
						content = "[语音]";
					} else if (message.getSubType() == 8) {
						content = "[位置]";
					} else if (message.getSubType() == 1) {
						content = "[图片]";
					}
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("MemberNo", memberNoTo);
					map.put("HeadImg", String.valueOf(row.get("HeadImg")));
					map.put("NickName", String.valueOf(row.get("NickName")));
					map.put("RecordTime", String.valueOf(row.get("RecordTime")));
					map.put("Content", content);
					map.put("UnReadCount", String.valueOf(row.get("UnReadCount")));
					int top = 0;
					while (top < items.size()
							&& Arrays.asList("0", "1", "2", "3").contains(String.valueOf(items.get(top).get("MemberNo")))) {
						top++;
					}
					items.add(top, map);
				}
				if (items == MessageBoxes.ListItems && MessageBoxes.MbAdapter != null) {
					MessageBoxes.MbAdapter.notifyDataSetChanged();
				}
				userInfo.saveMapList(items, memberNo);
			}
			ApplyUnRead((MyApplication) ctx.getApplicationContext(),
					messageDb.sumUnreadByMember(memberNo) + userInfo.getVisitorCount(), Column.Bv, ctx);
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), ctx);
		}
	}

	// [emoji_N] in chat text becomes the emoji's picture for the chat page (loaded with local access).
	public String ExChangeEmojiToHtml(String text) {
		return EMOJI.matcher(text).replaceAll("<img src='file:///android_res/drawable/$1.png' />");
	}

	// [emoji_N] becomes <img src='drawable id'> for Html.fromHtml with an id-reading ImageGetter.
	public String ExChangeEmojiToTextView(String text) {
		Matcher matcher = EMOJI.matcher(text);
		StringBuffer out = new StringBuffer();
		while (matcher.find()) {
			String replacement = matcher.group();
			try {
				replacement = "<img src='" + ResourceIds.DrawableIds.class.getField(matcher.group(1)).getInt(null) + "'>";
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), context);
			}
			matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(out);
		return out.toString();
	}

	// An id for this device built from its build properties (the same on every call).
	public String GetUniquePsuedoID() {
		String shortId = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.DEVICE.length() % 10
				+ Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
		return new UUID(shortId.hashCode(), Build.FINGERPRINT.hashCode()).toString();
	}

	public boolean IsWeixinAvilible() {
		return IsInstalled("com.tencent.mm");
	}

	public boolean isQQClientAvailable() {
		return IsInstalled("com.tencent.mobileqq");
	}

	private boolean IsInstalled(String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean GpsIsOpen() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public static int Dp2Px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// Local file name of a head image: the same name FileNameGenerator gives every download.
	public static String HeadImgRename(String url) {
		return FileNameGenerator.name(url);
	}

	// Lowercase hex MD5 of the UTF-8 bytes of text.
	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format(Locale.US, "%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// Service accounts (R.array.ArrayService) open no profile.
	public static boolean IsService(String memberNo, Context context) {
		return Arrays.asList(context.getResources().getStringArray(R.array.ArrayService)).contains(memberNo);
	}

	// The unread count on the badge: hidden at 0, "99+" above 99.
	public static void ApplyUnRead(MyApplication app, int count, BadgeView badge, Context context) {
		// Column.Bv is null until Column has been created.
		if (badge == null) {
			return;
		}
		if (count <= 0) {
			badge.hide();
			return;
		}
		badge.setText(count > 99 ? "99+" : String.valueOf(count));
		badge.show();
	}

	// Loads url in the WebView with JavaScript on and plain access to local files (emoji pictures).
	public static void LoadWithAccessLocal(Activity activity, String url, WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		webView.loadUrl(url);
	}
}
