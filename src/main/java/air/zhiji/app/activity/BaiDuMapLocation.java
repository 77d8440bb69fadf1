/*
 * Runs in one of two modes chosen once in onCreate from the extras. With Lat and Lng present it
 * only fills the two text views. Otherwise it starts a location client whose listener writes the
 * result into the shared Position, Lng and Lat fields and signals the handler, which updates the
 * views and shows the send button. ClickEvent returns those fields only in picking mode, once a
 * location has set Lng, and onDestroy stops any client still running.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 地理位置。Viewer when the extras carry Lat and Lng (doubles) with Position: shows that place.
 * Picker otherwise (request 101): locates the device and returns Position, Lng and Lat as
 * Strings with RESULT_OK.
 */
public class BaiDuMapLocation extends Activity {

	private ErrorReporter errorReporter = new ErrorReporter();
	private LocationClient client = null;
	private TextView TvPosition, TvLngLat, TvSend;
	/**
	 * Cleared only in viewer mode, so the send branch of ClickEvent does nothing while a given
	 * place is shown.
	 */
	private boolean IsPick = true;
	/**
	 * Empty until a location or the extras fill them; an empty Lng is what keeps sending disabled.
	 */
	private String Position = "", Lng = "", Lat = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidumaplocation);
		ActivityStack.getInstance().addActivity(this);
		try {
			TvPosition = (TextView) findViewById(R.id.TvPosition);
			TvLngLat = (TextView) findViewById(R.id.TvLngLat);
			TvSend = (TextView) findViewById(R.id.TvSend);
			TvSend.setVisibility(View.GONE);

			Bundle bundle = getIntent().getExtras();
			// Both coordinates must be present to enter viewer mode; Position alone is not enough.
			if (bundle != null && bundle.containsKey("Lat") && bundle.containsKey("Lng")) {
				IsPick = false;
				// Doubles become strings as String.valueOf prints them, so 39.9 gives "39.9".
				Lat = String.valueOf(bundle.getDouble("Lat"));
				Lng = String.valueOf(bundle.getDouble("Lng"));
				Position = bundle.getString("Position", "");
				ShowPosition();
			} else {
				TvPosition.setText("正在定位...");
				client = new LocationClient(this);
				client.registerLocationListener(listener);
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);
				// Address lookup supplies the province, city and district that the listener joins
				// into Position.
				option.setIsNeedAddress(true);
				option.setCoorType("bd09ll");
				option.setScanSpan(1000);
				client.setLocOption(option);
				client.start();
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), this);
		}
	}

	private void ShowPosition() {
		TvPosition.setText(Position);
		TvLngLat.setText("经度 " + Lng + "  纬度 " + Lat);
	}

	private BDLocationListener listener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				// A result counts as failed when it has no network location type and is not a GPS
				// location.
				if (location.getNetworkLocationType() == null
						&& location.getLocType() != BDLocation.TypeGpsLocation) {
					handler.sendEmptyMessage(2);
				} else {
					Position = location.getProvince() + location.getCity() + location.getDistrict();
					Lng = String.valueOf(location.getLongitude());
					Lat = String.valueOf(location.getLatitude());
					handler.sendEmptyMessage(1);
				}
				// The client is stopped after the first callback, whether it succeeded or failed,
				// so only one location is taken despite the one-second scan span.
				client.stop();
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), BaiDuMapLocation.this);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) { // 定位成功，可发送
				ShowPosition();
				// The send button appears only here, after a successful location.
				TvSend.setVisibility(View.VISIBLE);
			} else if (msg.what == 2) {
				TvPosition.setText("定位失败");
			}
		}
	};

	public void ClickEvent(View v) {
		try {
			if (v.getId() == R.id.TvBack) {
				finish();
			} else if (v.getId() == R.id.TvSend && IsPick && !Lng.equals("")) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("Position", Position);
				bundle.putString("Lng", Lng);
				bundle.putString("Lat", Lat);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), this);
		}
	}

	@Override
	protected void onDestroy() {
		if (client != null) {
			client.stop();
		}
		super.onDestroy();
	}
}
