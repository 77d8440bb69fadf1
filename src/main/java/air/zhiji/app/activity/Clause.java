/*
 * Shows the terms text bundled as an HTML asset in a WebView, with a bundled fallback page if
 * loading fails. Both the Back view and the hardware back key close the screen.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Clause extends Activity
{
	private ErrorReporter ErrorReporter = new ErrorReporter();
	
	private WebView Wv;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clause);
		ActivityStack.getInstance().addActivity(Clause.this);
		InitView();
    }
	
	private void InitView()
	{
		try
		{
			Wv = (WebView)findViewById(R.id.Wv);
			// On any load error the WebView switches to the bundled jiazai.html page instead of
			// showing the browser's error page.
			Wv.setWebViewClient(new WebViewClient()
			{ 
				
			    @Override 
			    public void onReceivedError(WebView view, int errorCode,
                        String description, String failingUrl)
			    {
			    	view.loadUrl("file:///android_asset/jiazai.html"); 
			    	
			    } 
			});
			
			Wv.loadUrl("file:///android_asset/zjfw.html");
		}
		catch(Exception ex)
		{
			ErrorReporter.report(ex.toString().trim(),Clause.this);
		}
	}
	
	public void ClickEvent(View v)
	{
		try
		{
			if(v.getId()==R.id.Back)
				finish();			
		}
		catch(Exception ex)
		{
			ErrorReporter.report(ex.toString().trim(),Clause.this);
		}				
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{  
        // The activity is finished here, and the key event still goes to the superclass.
        if (keyCode ==KeyEvent.KEYCODE_BACK)
        {	
        	try
    		{
        		finish();
    		}
    		catch(Exception ex)
    		{
    			ErrorReporter.report(ex.toString().trim(),Clause.this);
    		}	      
        }  
        
        return super.onKeyDown(keyCode, event);  
    }
}
