/*
 * Dialog that collects a parent's name and phone and a child's name and age, and submits them
 * through OrganBll as a sign-up for one event. The form is inflated once in the constructor and
 * attached when the dialog is shown. The Finish button checks that all four fields are filled,
 * then sends them with the event id and this dialog's handler to getSignUpEvent. The reply comes
 * back on the handler tagged with the button's id and is parsed as a BaseResult that picks the
 * toast to show.
 */
package com.daldalia.baby.organ.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.organ.bll.OrganBll;

public class BaoMingDialog  extends Dialog implements  View.OnClickListener{
	public Context context;
	public EditText txtUserName,txtUserPhone,txtChildName,txtChildAge;
	public Button btnFinish;
	private View view;
	public OrganBll bll = OrganBll.getInstance();
	public int eventid;
	/**
	 * The second argument is stored as eventid and goes into every sign-up request;
	 * OrganDetailActivity passes the id of the event currently selected in its gallery.
	 */
	public BaoMingDialog(Context context,int organid) {
		super(context);
		this.context = context;
		this.eventid = organid;
		initViews();
	}
	public void initViews(){
		view = LayoutInflater.from(context).inflate(R.layout.organ_baoming, null);
		txtUserName = (EditText) view.findViewById(R.id.txtUserName);
		txtUserPhone = (EditText) view.findViewById(R.id.txtUserPhone);
		txtChildName = (EditText) view.findViewById(R.id.txtChildName);
		txtChildAge = (EditText) view.findViewById(R.id.txtChildAge);
		btnFinish = (Button) view.findViewById(R.id.btnFinish);
		btnFinish.setOnClickListener(this);
	}
	@Override
	public void show() {
		this.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.trans));
		super.show();
		setContentView(view);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFinish:
			String userName = txtUserName.getText().toString();
			String userPhone = txtUserPhone.getText().toString();
			String childName = txtChildName.getText().toString();
			String childAge = txtChildAge.getText().toString();
			// Only empty strings are rejected, so a field holding just spaces passes and is sent
			// as typed.
			if(userName.equals("")||userPhone.equals("")||childName.equals("")||childAge.equals("")){
				Toast.makeText(context, "请填以上信息", Toast.LENGTH_SHORT).show();
			}else{
				// R.id.btnFinish is the tag OrganBll puts in msg.what on the reply, which is how
				// the handler below matches it.
				bll.getSignUpEvent(context, handler, R.id.btnFinish, this.eventid, userName, userPhone, childName, childAge);
			}
			break;

		default:
			break;
		}
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.btnFinish:
				BaseResult result = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
				// Codes 1 (submitted), 4 (sign-up period not started) and 5 (sign-up period over)
				// each show a toast and close the dialog; any other code does nothing, so the form
				// stays open and can be sent again.
				switch (result.getResultcode()) {
				case 1:
					Toast.makeText(context, "已提交信息，请等待回复", Toast.LENGTH_SHORT).show();
					dismiss();
					break;
				case 4:
					Toast.makeText(context, "报名时间尚未开始", Toast.LENGTH_SHORT).show();
					dismiss();
					break;
				case 5:
					Toast.makeText(context, "报名时间已经结束", Toast.LENGTH_SHORT).show();
					dismiss();
					break;

				default:
					break;
				}
			}
		}
	};
}
