/*
 * Sends an SMS to a number that is typed in or picked from the contacts, and once the send
 * succeeds, reports a share task to the server. onCreate registers one receiver for the sent
 * broadcast and one for the delivered broadcast, and sendSMS attaches PendingIntents carrying
 * those actions. On success the sent receiver calls ExecTask, whose server reply comes back
 * through handler under the sharefriend layout id. handler shows the outcome and finishes with
 * RESULT_OK. The back key also finishes with RESULT_OK.
 */
package com.daldalia.baby.common.views;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.today.bll.TodayBLL;

import java.util.ArrayList;

public class ShareFriendActivity extends BaseActivity implements View.OnClickListener {
	
	private Activity self = this;
	
	private Button btnSend;
	
	private EditText txtNumber = null;
	private EditText txtMessage = null;
	
	private Button btnSelect;
	
	// Create The Post Send And Recieve Messages
	String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	/**
	 * Action strings shared by the PendingIntents in sendSMS and the IntentFilters in onCreate;
	 * they must match for the receivers to fire.
	 */
	String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
	
	Context mContext = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.sharefriend);
		super.onCreate(savedInstanceState);
		
		btnSend = (Button) findViewById(R.id.btnSend);
		
		txtNumber = (EditText) findViewById(R.id.txtPhone);
		txtMessage = (EditText) findViewById(R.id.txtContent);
		
		btnSelect = (Button) findViewById(R.id.btnSelect);
		
		btnSelect.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		
		mContext = this;
		
		// Register For Send SMS Sent Event
		registerReceiver(sendMessage, new IntentFilter(SENT_SMS_ACTION));
		
		// Register For Send SMS Recieved Event
		registerReceiver(receiver, new IntentFilter(DELIVERED_SMS_ACTION));
		
	}
	
	private void sendSMS(String phoneNumber, String message) {
		SmsManager sms = SmsManager.getDefault();
		
		Intent send = new Intent(SENT_SMS_ACTION);
		// With request code and flags 0, getBroadcast returns the same PendingIntent for equal
		// intents, so repeated sends reuse one PendingIntent per action.
		PendingIntent piSend = PendingIntent.getBroadcast(this, 0, send, 0);
		
		Intent deliver = new Intent(DELIVERED_SMS_ACTION);
		PendingIntent piDeliver = PendingIntent.getBroadcast(this, 0, deliver,
				0);
		
		// 70 characters is the single-SMS limit for UCS-2 text such as Chinese. Longer text is
		// split. Only the last part carries the PendingIntents, so the sent receiver, and with it
		// ExecTask, fires once for the whole message.
		if (message.length() > 70) {
			
			ArrayList<String> msgs = sms.divideMessage(message);
			for (int i = 0; i < msgs.size(); i++) {
				boolean last = i == msgs.size() - 1;
				sms.sendTextMessage(phoneNumber, null, msgs.get(i), last ? piSend : null,
						last ? piDeliver : null);
			}
			
		} else {
			sms.sendTextMessage(phoneNumber, null, message, piSend, piDeliver);
		}
	}
	
	// Broadcast Receiver For SMS Sent Send
	private BroadcastReceiver sendMessage = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getResultCode is RESULT_OK only when the message was sent; every other code counts
			// as failure, and no share task is reported.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(context, "短信发送成功", Toast.LENGTH_SHORT).show();
				ExecTask();
				break;
			default:
				Toast.makeText(mContext, "发送失败", Toast.LENGTH_LONG).show();
				break;
			
			}
		}
	};
	
	// Broadcast Receiver For SMS Recieved Send
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows the delivery toast without checking the result code.
			Toast.makeText(mContext, "对方接收成功", Toast.LENGTH_LONG).show();
		}
	};
	
	/** 执行分享任务 */
	public void ExecTask() {
		// R.layout.sharefriend is reused as the message id that handler matches.
		TodayBLL.getInstance().ExecTask(self, handler, R.layout.sharefriend);
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case R.layout.sharefriend:
				// A null reply, or a parsed result that is null, leaves the screen open with no
				// toast.
				if (msg.obj != null) {
					Log.i(tag, msg.obj.toString());
					BaseResult model = JsonParser.getInstance()
							.parseBaseResult(msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							Toast.makeText(self, "分享成功", Toast.LENGTH_SHORT).show();
							setResult(Activity.RESULT_OK);
							finish();
						} else {
							Toast.makeText(self, "分享失败" + model.getResultcode(),
									Toast.LENGTH_SHORT).show();
							setResult(Activity.RESULT_OK);
							finish();
						}
					}
				}
				break;
			
			}
		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back event is handled, so a held key does not finish twice; every other
		// key returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setResult(Activity.RESULT_OK);
			finish();
			result = true;
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Cursor c = null;
		
		super.onActivityResult(requestCode, resultCode, data);
		
		try {
			switch (requestCode) {
			// Request code 1 comes from the contact picker started by btnSelect.
			case 1:
				if (data != null) {
					c = getContentResolver().query(data.getData(), null, null,
							null, null);
				}
				if (c != null) {
					c.moveToFirst();
					// Scans every column of the first row and copies the one named number, matched
					// in any case, into txtNumber; if there is no such column, the field is left
					// as it was.
					for (int i = 0; i < c.getColumnCount(); i++) {
						String field = c.getColumnName(i);
						
						String value = c.getString(i);
						if (field.equalsIgnoreCase("number")) {
							txtNumber.setText(value);
						}
					}
					c.close();
					return;
				}
			
			}
		} catch (Exception e) {
			// Any exception while reading the picked contact is only logged.
			Log.e("abcd", e.getMessage());
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btnSelect:
			Intent i = new Intent();
			i.setAction(Intent.ACTION_GET_CONTENT);
			i.setData(Contacts.People.CONTENT_URI);
			i.setType(Contacts.Phones.CONTENT_ITEM_TYPE);
			startActivityForResult(i, 1);
			break;
		
		case R.id.btnSend:
			String number = txtNumber.getText().toString();
			String message = txtMessage.getText().toString();
			
			// An empty number stops here with a toast, and nothing is sent.
			if (number.equals("")) {
				Toast.makeText(self, "请输入联系电话", Toast.LENGTH_SHORT).show();
				break;
			}
			
			// An empty message falls back to the content field's hint text.
			if (message.equals("")) {
				message = txtMessage.getHint().toString();
				
			}
			
			sendSMS(number, message);
			
			break;
		
		}
	}
}
