/*
 * Runs the sign-up screen. check() validates the form and, if every rule passes, asks UserBLL to
 * register, tagging the reply with R.id.btnRegister. The handler takes that reply, and on result
 * code 1 starts a login with the same email and password, tagged R.id.btnLogin. The login reply is
 * turned into a UserModel, saved under "spm_user", and RecommendListActivity opens; any other
 * login outcome opens User_LoginActivity, and the screen finishes either way. The loginname and
 * password fields are filled by check() before the request is sent, and the handler reads them
 * later.
 */
package com.daldalia.baby.common.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.common.bll.UserBLL;
import com.daldalia.baby.common.model.GetLoginResult;
import com.daldalia.baby.common.model.UserModel;
import com.daldalia.utils.SPM;
import com.daldalia.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户注册页面
 */
@SuppressLint("HandlerLeak")
public class User_RegisterActivity extends BaseActivity implements
		OnClickListener {
	private Button btnRegister;
	private EditText txtRegisterEmail, txtRegisterPassword,
			txtRegisterPassword2,txtRegisterNickname, txtRegisterPhone;
	/**
	 * Form values copied in check(); loginname and password are reused for the follow-up login and
	 * for the saved user.
	 */
	private String loginname, password, password2, nickname,
			phone,city;
	Activity  self = this;
	TextView tvRegisterCity;
	CityDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_register);
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		txtRegisterEmail = (EditText) findViewById(R.id.txtRegisterEmail);
		txtRegisterPassword = (EditText) findViewById(R.id.txtRegisterPassword);
		txtRegisterPassword2 = (EditText) findViewById(R.id.txtRegisterPassword2);
		txtRegisterNickname = (EditText) findViewById(R.id.txtRegisterNickname);
		txtRegisterNickname.addTextChangedListener(new mTextWatcher());
		txtRegisterPhone = (EditText) findViewById(R.id.txtRegisterPhone);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setVisibility(View.VISIBLE);
		btnRegister.setOnClickListener(this);
		tvRegisterCity = (TextView) findViewById(R.id.tvRegisterCity);
		tvRegisterCity.setOnClickListener(this);
		
		// The dialog gets the city label itself, so the text it shows there is the city that
		// check() reads.
		dialog = new CityDialog(self,tvRegisterCity);
	}

	/**
	 * Returns true only when every rule passed and the request was sent. Rules run in order and
	 * only the first failure shows a toast. For example, a 16-character nickname, or one
	 * containing '@', gets the wrong-nickname message. An empty password fails the 6-to-20 length
	 * rule.
	 */
	public boolean check() {
		
		boolean result = false;
		
		loginname = txtRegisterEmail.getText().toString();
		password = txtRegisterPassword.getText().toString();
		password2 = txtRegisterPassword2.getText().toString();
		nickname = txtRegisterNickname.getText().toString();
		phone = txtRegisterPhone.getText().toString();
		city = tvRegisterCity.getText().toString();
		if (StringUtils.emailFormat(loginname)==false) {
			Toast.makeText(self, R.string.register_email_wrongformat,Toast.LENGTH_SHORT).show();
			
		} else if (nickname.equals("")) {
			Toast.makeText(self, R.string.register_nickname_isnull,Toast.LENGTH_SHORT).show();
		} else if(nickname.contains("@") || nickname.length() > 15){
			Toast.makeText(self, R.string.register_nickname_wrong,Toast.LENGTH_SHORT).show();
		}
		else if (password.equals("") || password.length() < 6 || password.length() > 20) {
			Toast.makeText(self, R.string.register_pwd_isnull,Toast.LENGTH_SHORT).show();
		} else if (!password.equals(password2)) {
			Toast.makeText(self, R.string.register_pwd_wrong,Toast.LENGTH_SHORT).show();
		}else if(city.equals("")){
			Toast.makeText(self, R.string.register_error_city,Toast.LENGTH_SHORT).show();
		} 
		else {
			// Disabled before sending so a second tap cannot start a second request; the handler
			// re-enables it on any message.
			btnRegister.setEnabled(false);
			UserBLL.getInstance().Register(this, handler, R.id.btnRegister,
					loginname, password, nickname, phone, city);

			// Stays hidden until the register reply arrives; after a successful register it
			// remains hidden while the login runs, because that path ends in finish().
			btnRegister.setVisibility(View.GONE);
			showDialog();
			result = true;
		}
		return result;
	}

	public boolean Register() {
		return check();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, whatever its what value, so the button is always usable
			// again after any reply.
			btnRegister.setEnabled(true);
			switch (msg.what) {
			// Login reply. Each branch ends in finish(), so this screen leaves the back stack.
			case R.id.btnLogin:
				if (msg.obj != null) {
					GetLoginResult model = JsonParser.getInstance().GetLogin(msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
						
							String temp = BabyApp.appStatus.getCookie();
							// The id is the text after the first '=' in the cookie, parsed as an
							// int: a cookie of "id=42" gives 42.
							int i = Integer.valueOf(temp.substring(temp.indexOf("=") + 1, temp.length()));
							UserModel mUserModel = new UserModel();
							mUserModel.setVipId(i);
							mUserModel.setNickName(model.getNickName());
							mUserModel.setEmail(loginname);
							mUserModel.setPassword(password);
							mUserModel.setVipPic(model.getVippic());
							mUserModel.setBabyCode(model.getDefaultBabyCode());
							mUserModel.setCity(model.getCity());
							mUserModel.setHasBaby(model.getHasBaby());
							// Saved before the next activity starts, so that activity can read the
							// stored user.
							SPM.setUser(self, "spm_user", mUserModel);
							BabyApp.appStatus.setWeibo(new Weibo(self));
							startActivity(new Intent(User_RegisterActivity.this, RecommendListActivity.class));
						} else {
							startActivity(new Intent(self, User_LoginActivity.class));
						}
					} else {
						startActivity(new Intent(self, User_LoginActivity.class));
					}
				} else {
					startActivity(new Intent(self, User_LoginActivity.class));
				}
				finish();
				break;
			// Register reply. The progress dialog is closed and the button shown again before
			// parsing, so the form is usable even when the reply is null or unparsable; in those
			// cases no toast appears.
			case R.id.btnRegister:
				hideDialog();
				btnRegister.setVisibility(View.VISIBLE);
				if (msg.obj != null) {
					Log.i(tag, msg.obj.toString());
					GetLoginResult model = JsonParser.getInstance().GetLogin(
							msg.obj.toString());
					if (model != null) {
						// Only code 1 goes on to log in. Codes 2 and 3, and any code not named
						// here, show the timeout message; 4 and 5 point at the email or the
						// nickname.
						if (model.getResultcode() == 1) {
							UserBLL.getInstance().Login(self, handler,
									R.id.btnLogin, loginname, password);
							Toast.makeText(self, R.string.register_error_ok,
									Toast.LENGTH_SHORT).show();

						} else if (model.getResultcode() == 2
								|| model.getResultcode() == 3) {
							Toast.makeText(self,
									R.string.register_error_timeout,
									Toast.LENGTH_SHORT).show();
						} else if (model.getResultcode() == 4) {
							Toast.makeText(self, R.string.register_error_email,
									Toast.LENGTH_SHORT).show();
						} else if (model.getResultcode() == 5) {
							Toast.makeText(self, R.string.register_error_nickname,
									Toast.LENGTH_SHORT).show();
						}  else {
							syso("注册失败返回码----=" + model.getResultcode());
							Toast.makeText(self,
									R.string.register_error_timeout,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Both the register button and the city label use this activity as their listener, so taps
		// are routed by view id.
		switch (v.getId()) {
		case R.id.btnRegister:
			Register();
			break;
		case R.id.tvRegisterCity:
			dialog.show();
			break;
		}
	}

	/**
	 * Removes the first character that is not a letter, digit or CJK character from the nickname.
	 */
	private class mTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				int pos = s.length();
				// The loop returns after one deletion because removing a character shifts the
				// later indices. Changing s here makes Android call afterTextChanged again, so
				// that call removes the next disallowed character.
				for (int i = 0; i < pos; i++) {
					char c = s.charAt(i);
					// Each character is tested alone; the range 一-龥 covers the common CJK
					// ideograph block.
					Pattern p1 = Pattern
							.compile("^[A-Za-z0-9一-龥]+$");
					Matcher m = p1.matcher(c + "");
					if (m.matches()) {
					} else {
						s.delete(i, i + 1);
						return;
					}
				}
			}
		}
	}

}
