/*
 * Requests a position from the Baidu location SDK and stores the resolved province, city, district
 * and coordinates in the "UserInfo" UserPreferences. startLocation replaces any running
 * LocationClient with a new one, wired to the single LocationReceiver listener, and starts it. A
 * callback that completes writes the preferences and then stops the client. onActivityDestroy also
 * stops the client.
 */
package air.zhiji.app.function;

import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.SelectCountryCity;

import android.content.Context;
import android.preference.PreferenceManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public final class LocationHelper implements PreferenceManager.OnActivityDestroyListener {
    private final ErrorReporter logger = new ErrorReporter();
    public LocationClient client = null;
    public BDLocationListener listener = new LocationReceiver();
    private final Context context;

    public LocationHelper(Context context) {
        this.context = context;
    }

    /**
     * Stops the previous client before replacing it, so only the new one keeps running. The
     * options turn on GPS, request an address (which supplies the province, city and district read
     * in the callback) and ask for bd09ll coordinates and the given scanSpan. If building the
     * options throws, the client still starts, with its default settings.
     */
    public final void startLocation(int scanSpan) {
        try {
            if (this.client != null) {
                this.client.stop();
            }
            this.client = new LocationClient(this.context);
            this.client.registerLocationListener(this.listener);
            try {
                LocationClientOption locationClientOption = new LocationClientOption();
                locationClientOption.setOpenGps(true);
                locationClientOption.setIsNeedAddress(true);
                locationClientOption.setCoorType("bd09ll");
                locationClientOption.setScanSpan(scanSpan);
                this.client.setLocOption(locationClientOption);
            } catch (Exception e) {
                this.logger.report(e.toString().trim(), this.context);
            }
            this.client.start();
        } catch (Exception e) {
            this.logger.report(e.toString().trim(), this.context);
        }
    }

    @Override
    public final void onActivityDestroy() {
        if (this.client != null) {
            this.client.stop();
        }
    }

    private final class LocationReceiver implements BDLocationListener {
        @Override
        public final void onReceiveLocation(BDLocation location) {
            int cityIndex = 0;
            UserPreferences userPreferences = new UserPreferences(LocationHelper.this.context, "UserInfo");
            try {
                // A position counts as present when the SDK reports a network location type or the
                // result is a GPS fix; otherwise neither source produced one.
                if (location.getNetworkLocationType() == null
                        && location.getLocType() != BDLocation.TypeGpsLocation) {
                    // No network or GPS fix: keep the stored position if there is one, else clear it
                    if (userPreferences.getLng().equals("") || userPreferences.getLat().equals("")) {
                        userPreferences.setProvince("");
                        userPreferences.setCity("");
                        userPreferences.setDistrict("");
                        userPreferences.setLng("");
                        userPreferences.setLat("");
                    } else {
                        userPreferences.setProvince(userPreferences.getProvince());
                        userPreferences.setCity(userPreferences.getCity());
                        userPreferences.setDistrict(userPreferences.getDistrict());
                        userPreferences.setLng(userPreferences.getLng());
                        userPreferences.setLat(userPreferences.getLat());
                    }
                } else {
                    try {
                        // Unmatched provinces fall back to the first entry of the list
                        int provinceIndex = 0;
                        while (true) {
                            if (provinceIndex >= SelectCountryCity.Countries.length) {
                                provinceIndex = 0;
                                userPreferences.setProvince(SelectCountryCity.Countries[provinceIndex]);
                                break;
                            } else if (location.getProvince().indexOf(SelectCountryCity.Countries[provinceIndex]) >= 0) {
                                userPreferences.setProvince(SelectCountryCity.Countries[provinceIndex]);
                                break;
                            } else {
                                provinceIndex++;
                            }
                        }
                        // Tries each city of the chosen province in order, and every miss writes
                        // "不限" before the next try. So a province with no matching city ends with
                        // "不限", while an empty city list leaves the stored city unchanged. If the
                        // match is the third entry, "不限" is written twice and then that entry.
                        while (true) {
                            if (cityIndex < SelectCountryCity.Cities[provinceIndex].length) {
                                if (location.getCity().indexOf(SelectCountryCity.Cities[provinceIndex][cityIndex]) >= 0) {
                                    userPreferences.setCity(SelectCountryCity.Cities[provinceIndex][cityIndex]);
                                    break;
                                }
                                userPreferences.setCity("不限");
                                cityIndex++;
                            } else {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // A null province or city from the SDK throws inside the loops, and the
                        // fixed pair "北京" and "东城区" is stored instead; the district and
                        // coordinates below are still written.
                        userPreferences.setProvince("北京");
                        userPreferences.setCity("东城区");
                    }
                    userPreferences.setDistrict(location.getDistrict());
                    userPreferences.setLng(String.valueOf(location.getLongitude()));
                    userPreferences.setLat(String.valueOf(location.getLatitude()));
                    userPreferences.getLng();
                    userPreferences.getLat();
                    userPreferences.getLng();
                }
                // Stopping after a handled result ends the request, so another position comes only
                // from a new startLocation call.
                LocationHelper.this.client.stop();
            } catch (Exception e) {
                // Any other exception clears all five stored fields and is reported; on this path
                // the client.stop call above is skipped.
                userPreferences.setProvince("");
                userPreferences.setCity("");
                userPreferences.setDistrict("");
                userPreferences.setLng("");
                userPreferences.setLat("");
                LocationHelper.this.logger.report(e.toString().trim(), LocationHelper.this.context);
            }
        }
    }
}
