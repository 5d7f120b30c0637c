// Stand-in for the Tencent QQ sign-in SDK screen (com.tencent.tauth.QQ).
// A plain screen built in code: the person types an access token and presses the button.
// It then sends the broadcast com.tencent.auth.BROWSER with extras access_token and expires_in
// (or error/error_description when cancelled) and finishes, as User_LoginActivity and
// User_ShowActivity expect. The extras client_id, scope, target and callback are not used.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class QQ extends Activity {
	public static final String ACTION = "com.tencent.auth.BROWSER";
	private EditText txtToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		txtToken = new EditText(this);
		txtToken.setHint("access token");
		layout.addView(txtToken);
		Button btnOk = new Button(this);
		btnOk.setText("登录");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ACTION);
				intent.putExtra("access_token", txtToken.getText().toString());
				intent.putExtra("expires_in", "3600");
				send(intent);
			}
		});
		layout.addView(btnOk);
		Button btnCancel = new Button(this);
		btnCancel.setText("取消");
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		layout.addView(btnCancel);
		setContentView(layout);
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

	private void cancel() {
		Intent intent = new Intent(ACTION);
		intent.putExtra("error", "cancel");
		intent.putExtra("error_description", "用户取消登录");
		send(intent);
	}

	private void send(Intent intent) {
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		finish();
	}
}
