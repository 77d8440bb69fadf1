/*
 * Lets the user type up to 250 characters of feedback and sends it as a custom chat message to a
 * fixed contact. InitView opens the messaging core for the current member and gets or creates the
 * conversation. ClickEvent validates the text and posts code 0 to messageHandler, which builds the
 * message and sends it. The activity closes when the send succeeds or fails, and the Back key asks
 * before discarding typed text.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.ToastUtil;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;

import java.util.Locale;

import org.json.JSONObject;

// <summary>
/// 意见反馈页面
/// </summary>
public class FeedBack extends Activity {
	/***************************************成员变量*******************************************/
	private EditText EtText;							//反馈意见
	private TextView TvCalculate;						//计算
	private TextView TvSend;							//点击发送
	private ErrorReporter errorReporter = new ErrorReporter();		//异常记录对象
	/**
	 * Both helpers are created when the activity is constructed and use it as their context.
	 */
	private UserPreferences userInfo =new UserPreferences(this,"UserInfo");
	private PublicFun publicHelper = new PublicFun(this);	
	private MyApplication myApplication;//应用实例
	private IYWContact contact;//接收者联系人
    private YWConversationCreater conversationCreater;//会话创建器
    private YWConversation conversation;//会话
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		ActivityStack.getInstance().addActivity(this);
		//初始化页面元素
		 InitView();
	}
	
	/// <summary>
    /// 初始化页面元素
    /// </summary>
	public void InitView(){
		try{
			myApplication = (MyApplication) getApplication();
			// The messaging core is set up for the lowercased member number before the
			// conversation service is read from Mcore.
			myApplication.SetMkitMcore(userInfo.getMemberNo().toLowerCase(Locale.getDefault()));
	        conversationCreater = myApplication.Mcore.getConversationService().getConversationCreater();//获取会话创建器
	        // The recipient is a fixed contact. Both ids are lowercased with the default locale.
	        contact = YWContactFactory.createAPPContact("M00000000".toLowerCase(Locale.getDefault()), "YOUR_APP_KEY");//创建接收者联系人
	        // Reuses the conversation with this contact if it exists, otherwise creates one.
	        conversation = conversationCreater.createConversationIfNotExist(contact);//创建会话
	        // The layout resizes for the keyboard, and the keyboard stays hidden when the screen
	        // opens.
	        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |  
	                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
	        EtText = (EditText)findViewById(R.id.EtText);
	        TvCalculate = (TextView)findViewById(R.id.TvCalculate);
	        TvSend = (TextView)findViewById(R.id.TvSend);
	        EtText.addTextChangedListener(TextListener);
	        // The 250-character limit here is the same one enforced in ClickEvent and
	        // TextListener.
	        TvCalculate.setText("可输入" + String.valueOf(250) + "个字");
		}catch(Exception e){
			errorReporter.report(e.toString().trim(), this);
		}
	}
	
	/// <summary>
    /// 放弃编辑
    /// </summary>
    private void DropOutEdit(){
    	try{
    		// Blank or whitespace-only text closes the screen without asking.
    		if (!EtText.getText().toString().trim().equals(""))
            {
                //询问是否放弃编辑并退出
                ToastUtil.showDialog(this, getString(R.string.ToastTip), getString(R.string.DropOutEdit), getString(R.string.Cancel), getString(R.string.Submit), 
                new DialogInterface.OnClickListener() { 
                    @Override 
                    public void onClick(DialogInterface dialog, int which) { 
                    	// Cancel only closes the dialog, so the text is kept.
                    	dialog.dismiss(); 
                    }
                },new DialogInterface.OnClickListener() { 
                    @Override 
                    public void onClick(DialogInterface dialog, int which) { 
                    	FeedBack.this.finish(); 
                    }});
                	
            }
            else
                //直接退出
            	FeedBack.this.finish(); 
    	}catch(Exception e){
			errorReporter.report(e.toString().trim(),this);
		}
    	
    }
	
	/// <summary>
    /// 响应页面控件点击事件
    /// </summary>	
	public void ClickEvent(View v){
		try{
			// Handles clicks by view id: TvSend sends the feedback, and TvBack closes the screen
			// without the discard prompt.
			if(v.getId()==R.id.TvSend)
			{
				publicHelper.HiddenKeyboard(TvSend);			//隐藏键盘
				//验证内容
				if(!EtText.getText().toString().trim().equals("") && EtText.getText().toString().trim().length()<=250){
					// Disabling the button blocks a second send. It is never re-enabled, because
					// the screen finishes once a result arrives.
					TvSend.setEnabled(false);
					Message message = new Message();
					message.what = 0;
					messageHandler.sendMessage(message);
			    }
			}
			else if(v.getId()==R.id.TvBack)
			{
				this.finish();
			}
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),this);
		}
	}
	@SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	try{
        		if(msg.what == 0){
        			 YWMessageBody body = new YWMessageBody();
        			 // JSONObject.quote turns the text into an escaped JSON string literal, so He
        			 // said "hi" becomes "He said \"hi\"" inside the content.
        			 body.setContent("{\"str1\":"+JSONObject.quote(EtText.getText().toString().trim())+",\"vip\":\""+userInfo.getVipLevel()+"\",\"is_money\":\"0\",\"mtype\":\"ly1\"}");//body的content用来传递自定义的内容
        			 body.setSummary(getString(R.string.FeedBack));//body的summary用来显示消息内容的概要
        			 final YWMessage message = YWMessageChannel.createCustomMessage(body);
        			 // The send times out after 120000 ms, which is two minutes.
        			 conversation.getMessageSender().sendMessage(message, 120000, new IWxCallback() {//timeOut 毫秒
        			     @Override
        			     public void onSuccess(Object... arg0) {
        			    	 // The screen closes only when the first callback argument is
        			    	 // non-null. Otherwise it stays open with sending disabled.
        			    	 if (arg0[0] != null){
        			    		 ToastUtil.show(FeedBack.this,  getString(R.string.SendSuccessful),Gravity.BOTTOM,0,0); // 发送成功
        			    		 FeedBack.this.finish();
        			    	 }
        			     };
        			     @Override
        			     public void onProgress(int arg0) {}
        			     @Override
        			     public void onError(int arg0, String arg1) {//消息发送失败
        			    	 try{
        			    		 // On failure an error toast is shown and the screen closes, so
        			    		 // the typed text is discarded.
        			    		 ToastUtil.show(FeedBack.this, getString(R.string.SendError),Gravity.BOTTOM,0,0);
        			    		 FeedBack.this.finish();
        			    	     }catch(Exception e){
                         			errorReporter.report(e.toString().trim(), FeedBack.this);
                         		}
        			     }
        			 });
        		} 
        	}catch(Exception e){
    			errorReporter.report(e.toString().trim(),FeedBack.this);
    		}
        }
    };
	
	/**
	 * Keeps the counter up to date and trims input to 250 characters.
	 */
	TextWatcher TextListener = new TextWatcher(){
    	int selectionStart;
    	int selectionEnd;
    	private CharSequence previousText;
    	@Override
    	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}

    	@Override
        public void onTextChanged(CharSequence s, int start, int before, int count){
            previousText = s;  
        }
        
    	@Override
    	public void afterTextChanged(Editable s) {
    		try{
    			// The remaining count can go negative for a moment: 253 characters shows -3 until
    			// the trim below runs and the watcher fires again at 250, showing 0.
    			int strLen = 250 - s.length();
                TvCalculate.setText("可输入" + strLen + "个字");
                /* 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */  
                selectionStart = EtText.getSelectionStart();  
                selectionEnd = EtText.getSelectionEnd();  
                // previousText is the same text as s, so this checks the current length. All surplus
                // characters are deleted at once, before the cursor when possible, else at the end.
                if (previousText.length() > 250) {  
                    int excess = s.length() - 250;
                    // Example: with 253 characters and the cursor at 100, excess is 3 and
                    // characters 97 to 99 are removed. With the cursor at 2, the deletion covers
                    // 250 to 252 instead.
                    int delStart = selectionEnd >= excess ? selectionEnd - excess : 250;
                    s.delete(delStart, delStart + excess);  
                    int tempSelection = delStart;  
                    // setText runs this watcher again. At 250 characters nothing more is deleted.
                    EtText.setText(s);  
                    EtText.setSelection(Math.min(tempSelection, EtText.getText().length()));//恢复光标位置  
                }  
             }catch(Exception e){
         		errorReporter.report(e.toString().trim(), FeedBack.this);
         	}
    	}
    };
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	try{
	    	// Back asks before discarding the text. Other keys get default key handling.
	    	if ((keyCode == KeyEvent.KEYCODE_BACK)){
	    		 // Back is consumed here. DropOutEdit decides whether to close the screen or ask
	    		 // first.
	    		 DropOutEdit();
	    		 return true;
	    	 }
    	 }catch(Exception e){
      		errorReporter.report(e.toString().trim(), this);
      		// If the prompt throws, the key falls back to default handling.
      		return super.onKeyDown(keyCode, event);
      	}
         return super.onKeyDown(keyCode, event);
    }
}
