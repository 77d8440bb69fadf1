/*
 * Carries the nickname edit field, its dialog and a text view for the nickname check as one
 * object; every field starts null and is filled only through its setter.
 */
package air.zhiji.app.model;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import java.io.Serializable;

public class AlertDialogNickName implements Serializable{
	/**
	 * A fixed serialization version, so the class check on deserialization does not rest on a
	 * computed value.
	 */
	private static final long serialVersionUID = 7102083131682077584L;
	private EditText AlertNickName;
	private DialogInterface Dialog;
	private TextView CheckNickName;
	
	public EditText GetAlertNickName(){
		return this.AlertNickName;
	}
	public void SetAlertNickName(EditText Param){
		this.AlertNickName=Param;
	}
	
	public DialogInterface GetDialog(){
		return this.Dialog;
	}
	public void SetDialog(DialogInterface Param){
		this.Dialog=Param;
	}
	
	public TextView GetCheckNickName(){
		return this.CheckNickName;
	}
	public void SetCheckNickName(TextView Param){
		this.CheckNickName=Param;
	}
	
}
