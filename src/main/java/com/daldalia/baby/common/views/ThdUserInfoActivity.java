/*
 * Collects an email, a city and an optional phone number from a user signed in through a
 * third-party account, then submits them and caches them locally. onClick checks the fields and
 * hands them to RecommendListBLL along with the handler. The reply comes back tagged with
 * R.id.btnOk. On success the values are stored through SPM, the first-login flag is cleared and
 * the screen closes. The back key is swallowed, so the form closes only through the cancel button
 * or a successful save.
 */
package com.daldalia.baby.common.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.bll.RecommendListBLL;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.utils.SPM;
import com.daldalia.utils.StringUtils;

public class ThdUserInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private ThdUserInfoActivity self = this;
	private TextView tvNickName,tvCity;
	private EditText txtEmail,txtPhone;
	private Button btnCancel,btnOk;
	private CityDialog cityDialog;
	private String nickname = "";
	private String email = "";
	private String city = "";
	private String phone = "";
	private int vipid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, or the framework throws
		// when the feature is applied later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.thd_userinfo);
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		// With no saved user, nickname stays empty and vipid stays 0.
		if (SPM.getUser(self, "spm_user") != null) {
			nickname = SPM.getUser(self, "spm_user").getNickName();
			vipid = SPM.getUser(self, "spm_user").getVipId();
		}
		
		tvNickName = (TextView) findViewById(R.id.tvNickName);
		tvNickName.setText(nickname);
		txtEmail = (EditText)findViewById(R.id.txtEmail);
		txtPhone = (EditText)findViewById(R.id.txtPhone);
		tvCity = (TextView)findViewById(R.id.tvCity);
		tvCity.setOnClickListener(this);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		btnOk = (Button)findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		
		// The dialog is given tvCity, and the OK branch later reads that same view as the chosen
		// city.
		cityDialog = new CityDialog(self, tvCity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			email = txtEmail.getText().toString();
			city = tvCity.getText().toString();
			phone = txtPhone.getText().toString();
			// Email and city are required and phone may be empty. The email format is checked only
			// once both are present, and the break leaves the switch without sending anything.
			if (!email.equals("") && !city.equals("")) {
				if(!StringUtils.emailFormat(email)){
					Toast.makeText(self, R.string.register_email_wrongformat, Toast.LENGTH_SHORT).show();
					break;
				}
				// R.id.btnOk is passed as the message code, so the reply is matched by the same id
				// in handleMessage.
				RecommendListBLL.getInstance().setThdUserEmail717(self, handler, R.id.btnOk, email, city, phone);
			} else {
				Toast.makeText(self, R.string.register_null, Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.btnCancel:
			self.finish();
			break;
			
		case R.id.tvCity:
			cityDialog.show();
			break;

		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.btnOk:
				BaseResult bresult = JsonParser.getInstance().parseBaseResult(
						msg.obj.toString());
				// Result code 1 means success. The email and city are read again from the views,
				// not from the fields filled in onClick.
				if (bresult.getResultcode() == 1) {
					Toast.makeText(self, "邮箱设置成功",Toast.LENGTH_LONG).show();
					//缓存数据后，关闭当前页
					SPM.setUser_email(self,txtEmail.getText().toString());
					SPM.setUser_City(self,tvCity.getText().toString());
					SPM.setUser_IsFirstLogin(self,0);
					self.finish();
				} else{
					// Any other code is only logged, and the screen stays open for another try.
					syso("第三方用户邮箱设置失败：返回码="+bresult.getResultcode());
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键始终被拦截，信息未填写时给出提示
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(txtEmail.getText().toString().equals("") || tvCity.getText().toString().equals("")) {
				Toast.makeText(self, R.string.register_null, Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		return false;
	}
}
