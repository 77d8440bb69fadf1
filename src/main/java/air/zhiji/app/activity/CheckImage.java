/*
 * Pages through candidate images and lets the user mark up to SelectPhoto of them, returning the
 * marked list to the caller. onCreate sets up the views and pager adapter, then PostValue reads
 * the image list, current selection, start index and limit from the intent before attaching the
 * adapter. The select control toggles the shown image in SelectArrayImage, keeping its check icon
 * and the finish button's "chosen/limit" label in step, and the finish button returns the list as
 * "PostImageList" with RESULT_OK. Tapping an image slides the top bar up or down.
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

public class CheckImage extends Activity implements ViewPager.OnPageChangeListener{
	
	//Error Report
	private ErrorReporter errorReporter = new ErrorReporter();
		private PagerAdapter mPagerAdapter;
		private ArrayList<String> GetArrayImage;
		/**
		 * Images chosen so far; changed in place by the select control and sent back by the finish
		 * button.
		 */
		private ArrayList<String> SelectArrayImage;
		private int Position = 0;
		/**
		 * Highest number of images that may be chosen, from the "SelectPhoto" extra; it defaults
		 * to 0, and with 0 no image can be added.
		 */
		private int SelectPhoto = 0;
		protected boolean isUp;
		private TextView tvPercent;
		private TextView TvSelect;
		private Button BtIssue;
		private ViewPager mViewPager;
		private RelativeLayout layoutTop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkimage);
		ActivityStack.getInstance().addActivity(this);//加入堆栈
		InitView();
		PostValue();
	}
	private void InitView(){
		try{
			mPagerAdapter = new PagerAdapter(){

			@Override
			public int getCount() {
				// GetArrayImage is null until PostValue runs, so the count is 0 before that.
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
		        
		        // Each page loads the path exactly as given, with no download or cache lookup.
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
		// Page changes drive updatePercent, which keeps the counter and the check icon matched to
		// the shown image.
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
			SelectPhoto = intent.getExtras().getInt("SelectPhoto", 0);//选择图片数
			
			// With two chosen and a limit of 4 the button reads "完成(2/4)"; with none it reads just
			// "完成".
			if(SelectArrayImage.size() > 0)
				{
					BtIssue.setText("完成" + "(" + SelectArrayImage.size() + "/" + SelectPhoto + ")");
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
				// Tapping on an image that is already chosen removes it: its index is found, the
				// icon unchecked and the entry dropped.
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
					// Adds at the front while below the limit; with a limit of 3 and two chosen a
					// third is added and the label becomes "完成(3/3)".
					if(SelectArrayImage.size() < SelectPhoto){
						
						Drawable TvBackground_Collect = ContextCompat.getDrawable(
								this, R.drawable.check_on);
						TvBackground_Collect.setBounds(0, 0, TvBackground_Collect.getMinimumWidth(),
								TvBackground_Collect.getMinimumHeight());
						TvSelect.setCompoundDrawables(
								TvBackground_Collect, null, null, null);

						SelectArrayImage
								.add(0, GetArrayImage.get(Position));
					}else{
						// At exactly the limit a toast states it; if the list is already longer
						// than the limit, nothing is added and no toast appears.
						if(SelectArrayImage.size() == SelectPhoto)
						{
							Toast.makeText(this, "你最多只能选择" + SelectPhoto + "张照片", Toast.LENGTH_SHORT).show();
						}
					}
				}
				if(SelectArrayImage.size() > 0)
				{
					BtIssue.setText("完成" + "(" + SelectArrayImage.size() + "/" + SelectPhoto + ")");
				}else{
					BtIssue.setText("完成");
				}
				
				break;
			case R.id.BtIssue:
				Intent data = new Intent();  
			    // The list goes back even when empty, then the screen closes.
			    data.putStringArrayListExtra("PostImageList", SelectArrayImage);  
	            setResult(RESULT_OK, data);  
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
		// The counter shows a one-based index, so index 3 of 8 reads "4/8".
		tvPercent.setText(Position + 1 + "/" + GetArrayImage.size());
		// The icon ends checked only if the shown image is found in the list; an empty list skips
		// the loop and leaves the icon unchanged.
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
			// isUp picks the opposite animation on the next tap, because fillAfter keeps the bar
			// at the position where the last one ended.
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
