/*
 * Builds a two-wheel picker. The constructor inflates the layout and splits each entry of both
 * input lists into a key and a label. It shows the labels on two non-cyclic wheels and moves each
 * wheel to its given start index. Change listeners store each wheel's position in a field, and the
 * getters read the key, the label or the position at that stored index.
 */
package air.zhiji.app.widget;

import air.zhiji.app.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 双滚轮选择控件
 */
public class SelectDouble extends LinearLayout{
	private WheelView Wv1,Wv2;
	/**
	 * Selected positions of the first and second wheel. They start at 0, only the change listeners
	 * update them, and every getter indexes the arrays with them.
	 */
	private int DsValue1 = 0,DsValue2 = 0;
	/**
	 * StrArray holds the trimmed entry being split. The _1 arrays hold keys and the _2 arrays hold
	 * the labels shown on the wheels, kept parallel by index.
	 */
	String StrArray,ListArray1_1[],ListArray1_2[],ListArray2_1[],ListArray2_2[];

	public SelectDouble(Context context, AttributeSet attrs) { super(context, attrs); }
	public SelectDouble(Context context, AttributeSet attrs, int defStyle) { super(context, attrs); }
	//初始化数据
	public SelectDouble(Context context,String[] list1,String[] list2,int value1,int value2) {
		super(context);

		//载入布局文件
		LayoutInflater.from(context).inflate(R.layout.selectdouble, this,true);

		//处理 第一个数据
		ListArray1_1 = new String[list1.length];
		ListArray1_2 = new String[list1.length];
		for (int i = 0; i < list1.length; i++) {
			StrArray = list1[i].toString().trim();
			// Only a bar after the first character splits the entry. "7|Label" gives key "7" and
			// label "Label". "Label", or "|x" with its bar at index 0, is used whole as both key
			// and label.
			if(StrArray.indexOf("|") > 0){
				ListArray1_1[i] = StrArray.split("\\|")[0].toString().trim();
				ListArray1_2[i] = StrArray.split("\\|")[1].toString().trim();
			}else{
				ListArray1_1[i] = StrArray;
				ListArray1_2[i] = StrArray;
			}
		}

		Wv1 = (WheelView)findViewById(R.id.Ds1);
        Wv1.setVisibleItems(5);
        Wv1.setCyclic(false);
        Wv1.setViewAdapter(new ArrayWheelAdapter<String>(context, ListArray1_2));
        Wv1.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				//获取选择的位置
				DsValue1 = wheel.getCurrentItem();
			}
        });
        //设置默认数据

        Wv1.setCurrentItem(value1);
        //实例化第二个滚轮数据
        ListArray2_1 = new String[list2.length];
		ListArray2_2 = new String[list2.length];
		// The second list gets the same key/label split as the first.
		for (int i = 0; i < list2.length; i++) {
			StrArray = list2[i].toString().trim();
			if(StrArray.indexOf("|") > 0){
				ListArray2_1[i] = StrArray.split("\\|")[0].toString().trim();
				ListArray2_2[i] = StrArray.split("\\|")[1].toString().trim();
			}else{
				ListArray2_1[i] = StrArray;
				ListArray2_2[i] = StrArray;
			}
		}
		//滚轮实例化
		Wv2 = (WheelView)findViewById(R.id.Ds2);
		Wv2.setVisibleItems(5);
		Wv2.setCyclic(false);
		Wv2.setViewAdapter(new ArrayWheelAdapter<String>(context, ListArray2_2));
		Wv2.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				//获取选择的位置
				DsValue2 = wheel.getCurrentItem();
			}
		});
		//设置默认数据
		Wv2.setCurrentItem(value2);
	}

	//取关键字
	public String GetKey1(){
		// Reads the key at the position the first wheel's listener last reported.
		return ListArray1_1[DsValue1].toString().trim();
	}
	//取值内容
	public String GetValue1(){
		return ListArray1_2[DsValue1].toString().trim();
	}
	//取关键字
	public String GetKey2(){
		return ListArray2_1[DsValue2].toString().trim();
	}
	//取值内容
	public String GetValue2(){
		return ListArray2_2[DsValue2].toString().trim();
	}
	//取关键字 位置
	public String GetArrayPos1(){ return String.valueOf(DsValue1); }
	/**
	 * Positions are returned as decimal text, so index 4 gives "4".
	 */
	public String GetArrayPos2(){ return String.valueOf(DsValue2); }
}
