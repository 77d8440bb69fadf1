/*
 * Builds, once when the class loads, copies of the shared province and city arrays with 不限 placed
 * first at both levels, and hands them to SelectCountryCity. Index 0 of the province wheel is 不限,
 * whose only city is 不限. Province i+1 is Countries[i], and its cities are 不限 followed by
 * Cities[i].
 */
package air.zhiji.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 择偶地区选择：与 SelectCountryCity 相同的省份和城市，省份和城市都以"不限"开头（不限地区、省内不限城市）。
 */
public class SelectCountryCityMarry extends SelectCountryCity {
	private static final String[] MarryCountries = new String[SelectCountryCity.Countries.length + 1];
	private static final String[][] MarryCities = new String[SelectCountryCity.Cities.length + 1][];

	static {
		MarryCountries[0] = "不限";
		MarryCities[0] = new String[]{"不限"};
		for (int i = 0; i < SelectCountryCity.Countries.length; i++) {
			MarryCountries[i + 1] = SelectCountryCity.Countries[i];
			// Each row is one longer than its source. Example: 宁夏's 5 cities become 6, with 银川
			// moving to index 1.
			String[] cities = new String[SelectCountryCity.Cities[i].length + 1];
			cities[0] = "不限";
			System.arraycopy(SelectCountryCity.Cities[i], 0, cities, 1, SelectCountryCity.Cities[i].length);
			MarryCities[i + 1] = cities;
		}
	}

	public SelectCountryCityMarry(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectCountryCityMarry(Context context, int province, int city) {
		super(context, MarryCountries, MarryCities, province, city);
	}
}
