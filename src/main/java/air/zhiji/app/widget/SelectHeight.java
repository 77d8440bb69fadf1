/*
 * Height picker on one wheel. The constructor splits each "key|label" entry into parallel key and
 * label arrays, shows the labels on a non-cyclic five-row wheel and starts at index 24, the 25th
 * entry. The change listener copies the wheel position into GetKeyValue, and both getters use it.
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
 * 身高滚轮选择控件
 */
public class SelectHeight extends LinearLayout{
	private WheelView Wv;
	String[] ArrayKey,ArrayValue;
	public int GetKeyValue = 1;

	public SelectHeight(Context context, AttributeSet attrs) { super(context, attrs); }
	public SelectHeight(Context context, AttributeSet attrs, int defStyle) { super(context, attrs); }
	//初始化数据
	public SelectHeight(Context context, String[] array) {
		super(context);

		//载入布局文件
		LayoutInflater.from(context).inflate(R.layout.selectwheel, this,true);

		//处理身高数据
		ArrayKey = new String[array.length];
		ArrayValue = new String[array.length];
		for (int i = 0; i < array.length; i++) {
			// Entries are split at the bar and trimmed, so "9|Label" gives key "9" and label
			// "Label".
			ArrayKey[i] = array[i].split("\\|")[0].toString().trim();
			ArrayValue[i] = array[i].split("\\|")[1].toString().trim();
		}

		Wv = (WheelView)findViewById(R.id.Wv);
        Wv.setVisibleItems(5);
        Wv.setCyclic(false);
        Wv.setViewAdapter(new ArrayWheelAdapter<String>(context, ArrayValue));
        Wv.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				//获取选择的位置
				GetKeyValue = wheel.getCurrentItem();
			}
        });
        //设置默认数据
        Wv.setCurrentItem(24);
	}

	//取关键字
	public String GetKey(){
		// Removes every space, so " a b " returns "ab".
		return ArrayKey[GetKeyValue].toString().trim().replace(" ","");
	}

	//取值内容
	public String GetValue(){
		return ArrayValue[GetKeyValue].toString().trim().replace(" ","");
	}
}
