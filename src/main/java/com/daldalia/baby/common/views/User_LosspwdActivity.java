/*
 * Collects an email address, checks its format and sends a password-recovery request through
 * UserBLL; handler reports the server's answer and closes the screen on success. The button stays
 * unclickable from sending until a reply arrives.
 */
package com.daldalia.baby.common.views;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.bll.UserBLL;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.utils.StringUtils;

/**
 * 找回密码*
 */
public class User_LosspwdActivity extends BaseActivity implements View.OnClickListener {
	
      Activity self =this;
      private Button btnGo;
	private EditText txtRegisterEmail;

	private String email;
	
      @Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_losspwd);
		super.onCreate(savedInstanceState);
		
		initViews();

	}
	// 初始化对象
	private void initViews() {
		txtRegisterEmail = (EditText) findViewById(R.id.txtUserLossPwd_Email);
		btnGo = (Button) findViewById(R.id.btnEnter);
		btnGo.setVisibility(View.VISIBLE);
		btnGo.setOnClickListener(this);
	}
	
	// 验证
	public boolean check() {
		// Returns true only when the format passes and the request is sent; a bad format shows a
		// toast and sends nothing.
		boolean flog = false;
		email = txtRegisterEmail.getText().toString();
		if (!StringUtils.emailFormat(email)) {
			Toast.makeText(self, R.string.losspwd_email_wrongformat, Toast.LENGTH_SHORT).show();
		} else {
			// 发送密码修改邮件
			UserBLL.getInstance().GetLossPwd(this, handler, R.id.btnEnter, email);
			// Blocks duplicate requests while one is pending.
			btnGo.setClickable(false);
			flog = true;
		}
		return flog;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnEnter:
			this.check();
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// Re-enabled first, for every message, so the user can retry after any outcome.
			btnGo.setClickable(true);
			switch (msg.what) {
			case R.id.btnEnter:
				if (msg.obj != null) {
					Log.i(tag, msg.obj.toString());
					BaseResult model = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
					if (model != null) {
						// Resultcode 0 means an unrecognised email and 1 success; other codes are
						// only logged, and a missing or unparsed reply changes nothing beyond the
						// button.
						if (model.getResultcode() == 0) {
							// 邮箱错误
							Toast.makeText(self, R.string.losspwd_errowemail, Toast.LENGTH_SHORT).show();
						}else if (model.getResultcode() == 1) {
							// 发送成功
							Toast.makeText(self, R.string.losspwd_sendemail, Toast.LENGTH_SHORT).show();
							self.finish();
						}else{
							syso("发送邮件找密码失败返回码----=" + model.getResultcode());
						}				
					} 
				}
				break;
			}
		}
	};

}
