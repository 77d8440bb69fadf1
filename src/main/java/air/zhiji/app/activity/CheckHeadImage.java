/*
 * Lets the user page through candidate images and mark at most one of them, returning the choice
 * to the caller. onCreate wires the views and pager adapter, then PostValue reads the image list,
 * the current selection and the start index from the intent before attaching the adapter. The
 * select control adds or removes the shown image in SelectArrayImage, refreshing its check icon
 * and the finish button's "n/1" label, and the finish button returns the list as "PostImageList"
 * with RESULT_OK. Tapping an image slides the top bar up or back down.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.AnimationUtil;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.PhotoPreview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class CheckHeadImage extends Activity implements ViewPager.OnPageChangeListener{
	
	//Error Report
	private ErrorReporter errorReporter = new ErrorReporter();
		private PagerAdapter mPagerAdapter;
		private ArrayList<String> GetArrayImage;
		/**
		 * Images chosen so far, received from the caller; the select control changes this list in
		 * place and the finish button sends it back.
		 */
		private ArrayList<String> SelectArrayImage;
		private int Position = 0;
		/**
		 * True while the top bar is slid up; flips on each image tap.
		 */
		protected boolean isUp;
		private TextView tvPercent;
		private TextView TvSelect;
		private Button BtIssue;
		private ViewPager mViewPager;
		private RelativeLayout layoutTop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkheadimage);
		ActivityStack.getInstance().addActivity(this);//加入堆栈
		InitView();
		PostValue();
	}
	private void InitView(){
		try{
			mPagerAdapter = new PagerAdapter(){

			@Override
			public int getCount() {
				return GetArrayImage == null ? 0 : GetArrayImage.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0==arg1;
			}

			@Override  
		    public void destroyItem(ViewGroup container, int position, Object object) {  
		        //Remove View   
		        container.removeView((View) object);  
		    }
			
			@Override  
		    public View instantiateItem(ViewGroup container, int position) {  
				//Add View   
			    final PhotoPreview preview = new PhotoPreview(getApplicationContext());  
		        ((ViewPager) container).addView(preview);
		        
		        // Every page shares one click listener, which only moves the top bar.
		        preview.loadImagePath(GetArrayImage.get(position));
		        preview.setOnClickListener(photoItemClickListener);
				
		        return preview;  
		    }  
		};
			
			layoutTop = (RelativeLayout)this.findViewById(R.id.layout_top_app);
		tvPercent = (TextView)this.findViewById(R.id.tv_percent_app);
		TvSelect = (TextView)this.findViewById(R.id.TvSelect);
		mViewPager = (ViewPager)this.findViewById(R.id.vp_base_app);
		BtIssue = (Button) this.findViewById(R.id.BtIssue);
		mViewPager.setOnPageChangeListener(this);
		
		overridePendingTransition(R.anim.activity_alpha_action_in, 0);
		
		}catch(Exception e){
			errorReporter.report(e.toString().trim(), this);
		}
	}
	
	private void PostValue(){
		try{
			Intent intent = this.getIntent();
			GetArrayImage = intent.getExtras().getStringArrayList("ImageList");//数据源
			SelectArrayImage = intent.getExtras().getStringArrayList("SelectImageList");//已选图片列表
			Position = intent.getExtras().getInt("Position", 0);//点击位置
			
			// When one image is already chosen the button reads "完成(1/1)" and the select icon
			// starts checked; otherwise the button reads just "完成".
			if(SelectArrayImage.size() > 0)
				{
					BtIssue.setText("完成" + "(" + SelectArrayImage.size() + "/1" + ")");
					
					Drawable TvBackground_Collect = ContextCompat.getDrawable(
							this, R.drawable.check_on);
					// setCompoundDrawables draws with the drawable's own bounds, so they are set
					// to its minimum size first; without them the icon would have no size.
					TvBackground_Collect.setBounds(0, 0, TvBackground_Collect.getMinimumWidth(),
							TvBackground_Collect.getMinimumHeight());
					TvSelect.setCompoundDrawables(
							TvBackground_Collect, null, null, null);
				}
				else
				{
					BtIssue.setText("完成");
				}
			
			BindingView();
		}catch(Exception e){
			errorReporter.report(e.toString().trim(), this);
		}
	}
	private void BindingView(){
		try{
			mViewPager.setAdapter(mPagerAdapter);
			mViewPager.setCurrentItem(Position);
		}catch(Exception e){
			errorReporter.report(e.toString().trim(), this);
		}
	}
	
	public void ClickEvent(View view) {
		try{
			int id = view.getId();
			
			switch(id){
			case R.id.btn_back_app:
				finish();
				break;
			case R.id.TvSelect:
				// If the shown image is already chosen, its index is looked up and that entry
				// removed, and the icon is unchecked.
				if(SelectArrayImage.contains(GetArrayImage.get(Position))){
					int DeleteID = 0;
					for(int i=0;i<SelectArrayImage.size();i++)
					{
						if(SelectArrayImage.get(i).equals(GetArrayImage.get(Position)))
						{
							DeleteID = i;
							break;
						}
					}
					
					Drawable TvBackground_Collect = ContextCompat.getDrawable(
							this, R.drawable.check_off);
					TvBackground_Collect.setBounds(0, 0, TvBackground_Collect.getMinimumWidth(),
							TvBackground_Collect.getMinimumHeight());
					TvSelect.setCompoundDrawables(
							TvBackground_Collect, null, null, null);
					
					SelectArrayImage.remove(DeleteID);
				}else{
					// A new choice is accepted only while nothing is chosen and goes in at the
					// front; with one already chosen a toast states the one-image limit instead.
					if(SelectArrayImage.size() <=0){
						Drawable TvBackground_Collect = ContextCompat.getDrawable(
								this, R.drawable.check_on);
						TvBackground_Collect.setBounds(0, 0, TvBackground_Collect.getMinimumWidth(),
								TvBackground_Collect.getMinimumHeight());
						TvSelect.setCompoundDrawables(
								TvBackground_Collect, null, null, null);

						SelectArrayImage
								.add(0, GetArrayImage.get(Position));
					}else{
						if(SelectArrayImage.size() == 1)
						{
							Toast.makeText(this, "你最多只能选择1张照片", Toast.LENGTH_SHORT).show();
						}
					}
				}
				// The label is rebuilt after every toggle: one chosen gives "完成(1/1)", none gives
				// "完成".
				if(SelectArrayImage.size() > 0)
				{
					BtIssue.setText("完成" + "(" + SelectArrayImage.size() + "/1" + ")");
				}else{
					BtIssue.setText("完成");
				}
				
				break;
			case R.id.BtIssue:
				Intent data1 = new Intent();  
			    // The selection is returned even when it is empty, then the screen closes.
			    data1.putStringArrayListExtra("PostImageList", SelectArrayImage);  
			    setResult(RESULT_OK, data1);  
				finish();
				break;
			default:
				break;
			}
		}catch(Exception e){
			errorReporter.report(e.toString().trim(), this);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		updatePercent();
	}

	@Override
	public void onPageSelected(int position) {
		this.Position = position;
		updatePercent();
	}
	
	protected void updatePercent() {
		// The counter is one-based: index 1 of 6 images shows "2/6".
		tvPercent.setText(Position + 1 + "/" + GetArrayImage.size());
		// Each entry that does not match sets the icon unchecked until a match sets it checked and
		// stops, so it ends checked only if the shown image is in the list; with an empty list the
		// loop never runs and the icon keeps its last state.
		for (int i = 0; i < SelectArrayImage.size(); i++) {
			if (SelectArrayImage.get(i)
					.equals(GetArrayImage.get(Position))) {
				Drawable TvBackground_Collect = ContextCompat.getDrawable(
						this, R.drawable.check_on);
				TvBackground_Collect.setBounds(0, 0, TvBackground_Collect.getMinimumWidth(),
						TvBackground_Collect.getMinimumHeight());
				TvSelect.setCompoundDrawables(
						TvBackground_Collect, null, null, null);
				break;
				}else {
					Drawable TvBackground_Collect = ContextCompat.getDrawable(
							this, R.drawable.check_off);
					TvBackground_Collect.setBounds(0, 0, TvBackground_Collect.getMinimumWidth(),
							TvBackground_Collect.getMinimumHeight());
					TvSelect.setCompoundDrawables(
							TvBackground_Collect, null, null, null);
				}
		}
	}
	
	private View.OnClickListener photoItemClickListener = new View.OnClickListener() {
		@Override  
		public void onClick(View v) {
			// fillAfter leaves the bar where the animation ends, so isUp must record which
			// animation ran last to pick the opposite one on the next tap.
			if (!isUp) {//如果上面的是出去的状态  
				new AnimationUtil(getApplicationContext(), R.anim.translate_up)
						.setInterpolator(new LinearInterpolator()).fillAfter()
						.playOn(layoutTop);
				isUp = true;
			} else {//上面是缩回去的状态  
				AnimationUtil animation = new AnimationUtil(
						getApplicationContext(), R.anim.translate_down_current);
				animation.setInterpolator(new LinearInterpolator()).fillAfter()
						.playOn(layoutTop);
				isUp = false;
			}
		}
	};
	
	
	
}
