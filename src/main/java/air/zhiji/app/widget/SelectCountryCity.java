/*
 * Shows a province wheel and a city wheel side by side and reports the chosen names. The city
 * wheel always shows the row of cities at the province wheel's index. Countries and Cities are the
 * default data, and the package-private constructor takes any pair of the same shape, so a
 * subclass can put its own entries in front. ProvinceValue and CityValue mirror the wheels: the
 * two listeners write them and GetProvince and GetCity read them. Failures while building or
 * reading are shown through ErrorReporter instead of thrown.
 */
package air.zhiji.app.widget;

import air.zhiji.app.R;
import air.zhiji.app.function.ErrorReporter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 省份和城市两个滚轮的选择控件（居住地、搜索地区）。Cities[i] 是 Countries[i] 的城市（直辖市为其市辖区）。
 */
public class SelectCountryCity extends LinearLayout {
	// 省份
	public static String[] Countries = new String[]{"北京",
		"广东","上海","江苏","浙江","山东","福建","湖南","四川","湖北","河南","陕西","安徽","河北","重庆","辽宁",
		"广西","云南","新疆","山西","贵州","黑龙江","甘肃","内蒙古","吉林","天津","海南","江西","宁夏","青海",
		"西藏","香港","台湾","澳门"};

	// 各省份的城市，与 Countries 一一对应
	public static String[][] Cities = new String[][]{
		{"东城区","西城区","朝阳区","丰台区","石景山区","海淀区","门头沟区","房山区","通州区","顺义区","昌平区","大兴区","怀柔区","平谷区","密云区","延庆区"},
		{"广州","深圳","珠海","汕头","佛山","韶关","湛江","肇庆","江门","茂名","惠州","梅州","汕尾","河源","阳江","清远","东莞","中山","潮州","揭阳","云浮"},
		{"黄浦区","徐汇区","长宁区","静安区","普陀区","虹口区","杨浦区","闵行区","宝山区","嘉定区","浦东新区","金山区","松江区","青浦区","奉贤区","崇明区"},
		{"南京","苏州","无锡","常州","镇江","南通","泰州","扬州","盐城","连云港","徐州","淮安","宿迁"},
		{"杭州","宁波","温州","嘉兴","湖州","绍兴","金华","衢州","舟山","台州","丽水"},
		{"济南","青岛","淄博","枣庄","东营","烟台","潍坊","济宁","泰安","威海","日照","临沂","德州","聊城","滨州","菏泽"},
		{"福州","厦门","莆田","三明","泉州","漳州","南平","龙岩","宁德"},
		{"长沙","株洲","湘潭","衡阳","邵阳","岳阳","常德","张家界","益阳","郴州","永州","怀化","娄底","湘西"},
		{"成都","自贡","攀枝花","泸州","德阳","绵阳","广元","遂宁","内江","乐山","南充","眉山","宜宾","广安","达州","雅安","巴中","资阳","阿坝","甘孜","凉山"},
		{"武汉","黄石","十堰","宜昌","襄阳","鄂州","荆门","孝感","荆州","黄冈","咸宁","随州","恩施","仙桃","潜江","天门","神农架"},
		{"郑州","开封","洛阳","平顶山","安阳","鹤壁","新乡","焦作","濮阳","许昌","漯河","三门峡","南阳","商丘","信阳","周口","驻马店","济源"},
		{"西安","铜川","宝鸡","咸阳","渭南","延安","汉中","榆林","安康","商洛"},
		{"合肥","芜湖","蚌埠","淮南","马鞍山","淮北","铜陵","安庆","黄山","滁州","阜阳","宿州","六安","亳州","池州","宣城"},
		{"石家庄","唐山","秦皇岛","邯郸","邢台","保定","张家口","承德","沧州","廊坊","衡水"},
		{"渝中区","万州区","涪陵区","大渡口区","江北区","沙坪坝区","九龙坡区","南岸区","北碚区","綦江区","大足区","渝北区","巴南区","黔江区","长寿区","江津区","合川区","永川区","南川区","璧山区","铜梁区","潼南区","荣昌区","开州区","梁平区","武隆区"},
		{"沈阳","大连","鞍山","抚顺","本溪","丹东","锦州","营口","阜新","辽阳","盘锦","铁岭","朝阳","葫芦岛"},
		{"南宁","柳州","桂林","梧州","北海","防城港","钦州","贵港","玉林","百色","贺州","河池","来宾","崇左"},
		{"昆明","曲靖","玉溪","保山","昭通","丽江","普洱","临沧","楚雄","红河","文山","西双版纳","大理","德宏","怒江","迪庆"},
		{"乌鲁木齐","克拉玛依","吐鲁番","哈密","昌吉","博尔塔拉","巴音郭楞","阿克苏","克孜勒苏","喀什","和田","伊犁","塔城","阿勒泰","石河子"},
		{"太原","大同","阳泉","长治","晋城","朔州","晋中","运城","忻州","临汾","吕梁"},
		{"贵阳","六盘水","遵义","安顺","毕节","铜仁","黔西南","黔东南","黔南"},
		{"哈尔滨","齐齐哈尔","鸡西","鹤岗","双鸭山","大庆","伊春","佳木斯","七台河","牡丹江","黑河","绥化","大兴安岭"},
		{"兰州","嘉峪关","金昌","白银","天水","武威","张掖","平凉","酒泉","庆阳","定西","陇南","临夏","甘南"},
		{"呼和浩特","包头","乌海","赤峰","通辽","鄂尔多斯","呼伦贝尔","巴彦淖尔","乌兰察布","兴安","锡林郭勒","阿拉善"},
		{"长春","吉林","四平","辽源","通化","白山","松原","白城","延边"},
		{"和平区","河东区","河西区","南开区","河北区","红桥区","东丽区","西青区","津南区","北辰区","武清区","宝坻区","滨海新区","宁河区","静海区","蓟州区"},
		{"海口","三亚","三沙","儋州","五指山","琼海","文昌","万宁","东方"},
		{"南昌","景德镇","萍乡","九江","新余","鹰潭","赣州","吉安","宜春","抚州","上饶"},
		{"银川","石嘴山","吴忠","固原","中卫"},
		{"西宁","海东","海北","黄南","海南","果洛","玉树","海西"},
		{"拉萨","日喀则","昌都","林芝","山南","那曲","阿里"},
		{"香港岛","九龙","新界"},
		{"台北","新北","桃园","台中","台南","高雄","基隆","新竹","嘉义"},
		{"澳门半岛","氹仔","路环"}};

	private ErrorReporter errorToast = new ErrorReporter();
	private WheelView Country, City;
	private Context context;
	/**
	 * Parallel lists: CityList must have one row per entry of ProvinceList, and row 0 is read
	 * while the wheels are built.
	 */
	private String[] ProvinceList;
	private String[][] CityList;
	/**
	 * Both indexes start at 0, matching the wheels before any move, so the getters give the first
	 * province and its first city if nothing is turned.
	 */
	private int ProvinceValue = 0;
	private int CityValue = 0;

	/**
	 * Inflation constructor: it builds no wheels and sets no lists; only the other two
	 * constructors fill the view.
	 */
	public SelectCountryCity(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * province and city are the starting positions of the two wheels.
	 */
	public SelectCountryCity(Context context2, int province, int city) {
		// Uses the shared static arrays. Example: province 1, city 2 sets the province wheel to
		// 广东, which loads Cities[1] and resets the city index to 0, and then the city wheel moves
		// to index 2, so GetCity returns 珠海.
		this(context2, Countries, Cities, province, city);
	}

	/**
	 * Builds the two wheels over the given provinces and their cities; turning the province wheel
	 * refills the city wheel with that province's cities from the first one.
	 */
	SelectCountryCity(final Context context2, String[] provinces, String[][] cities, int province, int city) {
		super(context2);
		try {
			this.context = context2;
			ProvinceList = provinces;
			CityList = cities;
			// Attached to this layout so the Country and City wheels inside it can be found by id
			// just below.
			LayoutInflater.from(context2).inflate(R.layout.selectcountrycity, this, true);
			Country = (WheelView) findViewById(R.id.Country);
			City = (WheelView) findViewById(R.id.City);
			// Five rows are visible at once, and the wheel is not cyclic, so it stops at both ends
			// of the list.
			Country.setVisibleItems(5);
			Country.setCyclic(false);
			Country.setViewAdapter(new ArrayWheelAdapter<String>(context2, ProvinceList));
			Country.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					ProvinceValue = wheel.getCurrentItem();
					// Swaps in the new province's row and returns the wheel to its first city, so
					// CityValue never points past a shorter row. Without the reset, moving from 重庆
					// at its 12th district to 宁夏, which has 5 cities, would leave an index outside
					// the new row.
					City.setViewAdapter(new ArrayWheelAdapter<String>(context2, CityList[ProvinceValue]));
					City.setCurrentItem(0);
					CityValue = 0;
				}
			});
			City.setVisibleItems(5);
			City.setCyclic(false);
			// Row 0 matches the initial ProvinceValue of 0, before the starting position is
			// applied.
			City.setViewAdapter(new ArrayWheelAdapter<String>(context2, CityList[0]));
			City.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					CityValue = wheel.getCurrentItem();
				}
			});
			// Set after the listeners are attached, so that the values follow.
			Country.setCurrentItem(province);
			// This must come after the province is set, because the province listener resets the
			// city to 0. Swapping these two lines would lose the starting city.
			City.setCurrentItem(city);
		} catch (Exception err) {
			// Any exception while building is reported and swallowed, so the constructor returns
			// without throwing.
			errorToast.showError(err.toString().trim(), context);
		}
	}

	public String GetProvince() {
		String Province = "";
		try {
			// Returns "" if reading fails, after the error has been shown.
			Province = ProvinceList[ProvinceValue].trim();
		} catch (Exception err) {
			errorToast.showError(err.toString().trim(), context);
		}
		return Province;
	}

	public String GetCity() {
		String CityName = "";
		try {
			// Reads the city row of the current province, with the index the city listener last
			// wrote.
			CityName = CityList[ProvinceValue][CityValue].trim();
		} catch (Exception err) {
			errorToast.showError(err.toString().trim(), context);
		}
		return CityName;
	}
}
