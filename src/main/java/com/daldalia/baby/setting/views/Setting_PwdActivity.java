/*
 * Lets the user change their password. They type the old password and the new one twice, and the
 * entries are checked here before anything is sent. The change goes through SettingBll, which gets
 * this activity's handler and R.id.btnEnter as the reply code. When the reply arrives, the handler
 * parses it as a BaseResult. Result code 1 shows a success toast and closes the screen, 4 shows
 * the wrong-old-password toast, and any other code is passed to syso.
 */
package com.daldalia.baby.setting.views;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.setting.bll.SettingBll;

/**
 * 修改密码
 */

public class Setting_PwdActivity extends BaseActivity implements
		View.OnClickListener {
	Button btnEnter;
	EditText old1;
	EditText newPwd2;
	EditText newPwd;

	private Activity self = this;

	/**
	 * Replies are matched by msg.what, so the code passed to SavePwd must stay R.id.btnEnter. A
	 * null msg.obj or a null parse result is ignored and the user gets no feedback.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case R.id.btnEnter:
				if (msg.obj != null) {
					BaseResult model = JsonParser.getInstance().parseBaseResult(
							msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							Toast.makeText(self,
									R.string.setting_setpwd_error_ok,
									Toast.LENGTH_SHORT).show();
							self.finish();
						} else if (model.getResultcode() == 4) {
							Toast.makeText(self,
									R.string.setting_setpwd_error_errorpwd,
									Toast.LENGTH_SHORT).show();
						} else {
							syso("设置密码失败返回码----=" + model.getResultcode());
						}
					}
				}
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setting_pwd);
		super.onCreate(savedInstanceState);

		// The EditText fields are looked up here, after the layout is set, and onClick reads them.
		initViews();

	}

	private void initViews() {
		old1 = (EditText) this.findViewById(R.id.txtOldPwd1);
		newPwd2 = (EditText) this.findViewById(R.id.txtNewPwd2);
		newPwd = (EditText) this.findViewById(R.id.txtNewPwd);

		btnEnter = (Button) this.findViewById(R.id.btnEnter);
		btnEnter.setVisibility(View.VISIBLE);
		btnEnter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnEnter:
			String old1p = old1.getText().toString();
			String new2p = newPwd2.getText().toString();
			String newp = newPwd.getText().toString();

			// All three entries must be non-empty. This is checked before the match and length
			// rules.
			if ("".equals(old1p) || "".equals(new2p)
					|| "".equals(newp)) {
				Toast.makeText(self, R.string.setting_setpwd_null,
						Toast.LENGTH_SHORT).show();
			} else {
				// The two new entries must be exactly equal; "abc123" and "abc124" are rejected
				// here.
				if (!newp.equals(new2p)) {
					Toast.makeText(self, R.string.setting_setpwd_nosame,
							Toast.LENGTH_SHORT).show();
				} else if (newp.length() < 6 || newp.length() > 24) {
					Toast.makeText(self, R.string.setting_setpwd_wrong,
							Toast.LENGTH_SHORT).show();
				} else {
					// Only the old password and one copy of the new one are sent. newPwd2 serves
					// only the confirmation check.
					SettingBll.getInstance().SavePwd(self, handler,
							R.id.btnEnter, old1p, newp);
				}

			}

			break;
		}
	}
}
