/*
 * Shows a non-cyclic wheel of regions, five rows visible, built from the static Countries array,
 * and tracks the chosen index. A change listener copies the wheel's current item into
 * ProvinceValue, which GetItem returns and GetProvince turns back into a region name. Errors are
 * caught and shown through ErrorReporter instead of being thrown.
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
 * 手机选择省份字段管理部分
 */


public class SelectCountry extends LinearLayout {
    // 需要显示的  省份
	public static String[] Countries = new String[]{"全国","北京",
		"广东","上海","江苏","浙江","山东","福建","湖南","四川","湖北","河南","陕西","安徽","河北","重庆","辽宁",
		"广西","云南","新疆","山西","贵州","黑龙江","甘肃","内蒙古","吉林","天津","海南","江西","宁夏","青海",
		"西藏","香港","台湾","澳门"};
    
	private ErrorReporter errorToast = new ErrorReporter();
    private WheelView Country;
    private Context context;
    public int ProvinceValue = 0;
    private int GetItem = 0; 
    public SelectCountry(Context context) {  
        super(context);  
        this.context = context;  
    }  

    public SelectCountry(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        
    }  

    public SelectCountry(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs);  
        
    }  
   
    
    /**
     * Only this constructor inflates the layout and builds the wheel; defParm is the index
     * selected at start and should lie within Countries.
     */
    public SelectCountry(Context context2,int min,int max,int defParm) {//创建滚轮列表
    	super(context2);
    	try{
	        this.context = context2;
	        GetItem=defParm;
	        LayoutInflater.from(context2).inflate(R.layout.selectcountry, this, true);
	        Country = (WheelView) findViewById(R.id.Country);
	        Country.setVisibleItems(5);
	        Country.setCyclic(false);//滚轮是否循环滚动
	        Country.setViewAdapter(new ArrayWheelAdapter<String>(context2, Countries));
	        // The listener is added before setCurrentItem so that ProvinceValue can follow the
	        // starting selection as well as later scrolls.
	        Country.addChangingListener(new OnWheelChangedListener() {
	            public void onChanged(WheelView wheel, int oldValue, int newValue) {
					ProvinceValue = wheel.getCurrentItem();
	            }
	        });
	        Country.setCurrentItem(defParm);
    	}catch(Exception err){
    		errorToast.showError(err.toString().trim(), context);
    	} 
    }
    

    /**
     * Returns the index last recorded by the change listener, which is 0 (the nationwide entry)
     * until the wheel changes.
     */
    public int GetItem(){
    	int itemid = 0;
    	try{
    		itemid = ProvinceValue;
    	}catch(Exception err){
    		errorToast.showError(err.toString().trim(), context);
    	} 
    	return itemid;
    }
    

    /**
     * Maps the recorded index to its name with spaces removed, e.g. ProvinceValue 2 gives "广东"; if
     * the lookup throws, the error is shown and "" is returned.
     */
    public String GetProvince(){
    	String Province = "";
    	try{
    		Province = Countries[ProvinceValue].toString().trim().replace(" ", "");
    	}catch(Exception err){
    		errorToast.showError(err.toString().trim(), context);
    	} 
    	return Province;
    }

}
