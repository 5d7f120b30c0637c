/*
 * Signs a user in with email and password, or through a Sina or QQ account, then saves the merged
 * user record and opens the next screen. Every path ends in a UserBLL request whose reply reaches
 * the shared handler. Its msg.what is the id of the button that started the request: btnLogin,
 * btnSina or btnQQ. The handler fills mUserModel, stores it through SPM, and starts
 * RecommendListActivity on a first login or TabHome otherwise. Sina credentials come back through
 * onActivityResult from OAuthActivity. QQ credentials come through AuthReceiver, which is
 * registered in initViews and unregistered in onDestroy. The password field is shared state: each
 * path overwrites it just before sending, and the handler saves it into the user record.
 */
package com.daldalia.baby.common.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.QQ;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.bean.UserInfo;
import com.tencent.tauth.http.Callback;
import com.tencent.tauth.http.TDebug;
import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.common.bll.UserBLL;
import com.daldalia.baby.common.model.GetLoginResult;
import com.daldalia.baby.common.model.SinaUserModel;
import com.daldalia.baby.common.model.UserModel;
import com.daldalia.utils.SPM;

import weibo4android.OAuthActivity;

public class User_LoginActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Loaded from SPM in initViews and getUser_2, updated by the handler, and written back on a
	 * successful login.
	 */
	private UserModel mUserModel;
	private EditText txtEmail,txtPassword;
	private TextView tvUserLossPwd;
	private Button btnSina,btnLogin,btnRegister,btnQQ;
	private AlertDialog myDialog;
	private ProgressDialog dialog;
	private String email;
	/**
	 * Holds the typed password for plain login or the built identify code for a third-party login.
	 * The handler saves whichever was set last.
	 */
	private String password = "";
	Activity self = this;
	
	/**
	 * Sent as the callback extra in auth.
	 */
	private static final String CALLBACK = "tencentauth://auth.qq.com";
	
	private AuthReceiver receiver;
	/**
	 * Passed to ThdLogin as a string, so Sina sends "1" and QQ sends "2". These match the ThdType
	 * values the handler saves.
	 */
	public static final int TYPE_SINA = 1;
	public static final int TYPE_QQ = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_login);
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews(){
		// Registering here ties the receiver to this activity's lifetime, and onDestroy
		// unregisters it.
		registerIntentReceivers();
		dialog = new ProgressDialog(self);
		dialog.setMessage("登陆中,请稍候...");
		btnSina = (Button) findViewById(R.id.btnSina);
		btnSina.setOnClickListener(this);
		btnQQ = (Button) findViewById(R.id.btnQQ);
		btnQQ.setOnClickListener(this);
		
		txtEmail = (EditText) findViewById(R.id.txtUserEmail);
		txtPassword = (EditText) findViewById(R.id.txtUserPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		btnRegister = (Button) findViewById(R.id.btnGoRegister);
		btnRegister.setOnClickListener(this);
		tvUserLossPwd = (TextView) findViewById(R.id.tvUserLossPwd);
		tvUserLossPwd.setOnClickListener(this);
		
		mUserModel = SPM.getUser(self,"spm_user");
		
		//dialog
		myDialog = new AlertDialog.Builder(this).create();
		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				btnLogin.setVisibility(View.VISIBLE);
			}
		});
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window w = myDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		// Offsets the dialog vertically by a quarter of the display height, e.g. 200 px on an 800
		// px tall screen. onWindowAttributesChanged applies the edited params at once.
		lp.y = display.getHeight() / 4;
		myDialog.onWindowAttributesChanged(lp);

		// Prefills the email and password fields from the saved user.
		getUser_2();
		
	}

	/**
	 * Returns false with no message when the email is empty, and with a toast when only the
	 * password is empty. Otherwise it sends the login request, shows the waiting dialog, disables
	 * btnLogin until the handler replies, and returns true.
	 */
	public boolean check() { // 对用户登录的验证
		boolean ret = true;
		email = txtEmail.getText().toString();
		password = txtPassword.getText().toString();
		if (email.equals(""))
			ret = false;
		else {
			if (password.equals("")) {
				Toast.makeText(self, R.string.user_pwd_isnull, Toast.LENGTH_SHORT).show();
				ret = false;
			} else {
				// R.id.btnLogin becomes the reply's msg.what, which selects the plain-login branch
				// in the handler.
				UserBLL.getInstance().Login(this, handler, R.id.btnLogin,email,password);
				myDialog.show();
				// The custom layout is set after show() so that it replaces the content the
				// AlertDialog installs when first shown.
				myDialog.getWindow().setContentView(R.layout.user_login_dialog);
				btnLogin.setEnabled(false);
			}
		}
		return ret;
	}

	public void getUser_2() {
		mUserModel = SPM.getUser(this, "spm_user");
		txtEmail.setText(mUserModel.getEmail());
		txtPassword.setText(mUserModel.getPassword());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSina:
			// R.id.btnSina doubles as the request code that onActivityResult matches.
			startActivityForResult(new Intent(self,OAuthActivity.class),R.id.btnSina);
			break;
			
		case R.id.btnQQ:
			// The QQ result does not return here; it arrives later as a broadcast to AuthReceiver.
			auth(this.mAppid, "_self");
			break;
		
		case R.id.btnLogin:
			check();
			break;
			
		case R.id.tvUserLossPwd:
			startActivity(new Intent(this,User_LosspwdActivity.class));
			break;
			
		case R.id.btnGoRegister:
			startActivity(new Intent(this,User_RegisterActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Back exits the whole app rather than returning to an earlier screen.
			BabyApp.application.exitApp();
			finish();
			return true;
		}
		return false;
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, successful or not, first clears both dialogs and re-enables btnLogin. A
			// null msg.obj or an unparsable reply stops here with nothing else shown.
			myDialog.dismiss();
			btnLogin.setEnabled(true);
			if (dialog.isShowing())
				dialog.dismiss();
			GetLoginResult model = null;
			if (msg.obj != null){
				model = JsonParser.getInstance().GetLogin(msg.obj.toString());
				if (model != null){
					// Result code 1 is success, 4 shows the user error message, and any other code
					// is only logged.
					if (model.getResultcode() == 1) {					
						String temp = BabyApp.appStatus.getCookie();
						// The VIP id is the text after the first '=' in the stored cookie, e.g. a
						// cookie "x=42" gives 42.
						int i = Integer.valueOf(temp.substring(temp.indexOf("=") + 1,temp.length()));
						mUserModel.setVipId(i);
						mUserModel.setNickName(model.getNickName());
						mUserModel.setVipPic(model.getVippic());
						mUserModel.setBabyCode(model.getDefaultBabyCode());
						mUserModel.setIsPrivate(model.getIsPrivate());
						mUserModel.setPassword(password);
						mUserModel.setBgimgurl(model.getBgimgurl());
						mUserModel.setMsgNum(model.getMsgNum());
						mUserModel.setGradepic(model.getGradepic());
						
		        		// City and baby flag are copied in their own try block, so a failure there
		        		// is printed and does not stop the login.
		        		try {
		        			mUserModel.setCity(model.getCity());
		        			mUserModel.setHasBaby(model.getHasBaby());
		        		} catch (Exception e) {
		        			e.printStackTrace();
		        		}
		        		
						// msg.what tells which path sent the request. Third-party logins take the
						// server's first-login flag, while plain login saves the typed email and
						// stores 0 for the flags.
						switch (msg.what) {
						case R.id.btnSina:
							SPM.setSinaUser(self, "spm_sina"+SPM.getUser(self, "spm_user").getVipId());
							mUserModel.setIsThdLogin(1);
							mUserModel.setThdType(1);
							mUserModel.setIsfirstlogin(model.getIsfirstlogin());
							break;
							
						case R.id.btnQQ:
							SPM.setQQUser(self, "spm_qq"+SPM.getUser(self, "spm_user").getVipId());
							mUserModel.setIsThdLogin(1);
							mUserModel.setThdType(2);
							mUserModel.setIsfirstlogin(model.getIsfirstlogin());
							break;
							
						case R.id.btnLogin:
							mUserModel.setEmail(email);
							mUserModel.setIsThdLogin(0);  //1是第三方用户，0不是
							mUserModel.setThdType(0);		//1-新浪，2-qq
							mUserModel.setIsfirstlogin(0);
							break;

						default:
							break;
						}
						
						SPM.setUser(self, "spm_user", mUserModel);
						
						BabyApp.appStatus.setWeibo(new Weibo(self));
						
						// The next screen follows the server's first-login flag, even for plain
						// login, where the saved flag was just set to 0.
						if (model.getIsfirstlogin() == 1) {
							startActivity(new Intent(self,RecommendListActivity.class));
						}else {
							startActivity(new Intent(User_LoginActivity.this, TabHome.class));
						}
						User_LoginActivity.this.finish();
						
					}else if(model.getResultcode() == 4){
						Toast.makeText(self, R.string.user_error, Toast.LENGTH_SHORT).show();
					}else {
						syso("登录失败返回码----=" + model.getResultcode());
					}
				}
			}
			
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case R.id.btnSina:
			// Only a successful Sina authorization continues; any other result leaves the screen
			// unchanged.
			if (resultCode == RESULT_OK){
				if (!dialog.isShowing())
					dialog.show();
				
				// The stored Sina tokens are looked up under "spm_sina" followed by the saved
				// user's VIP id.
				SinaUserModel userModel = SPM.getSinaUser(self,"spm_sina"+ SPM.getUser(self, "spm_user").getVipId());
				password = "";
				// The identify code is "token_key=K&token_secret=S" only when both parts are
				// non-empty; otherwise an empty string is sent.
				if(userModel.getAccessToken_key()!=null && !userModel.getAccessToken_key().equals("")
						&& userModel.getAccessToken_secret()!=null && !userModel.getAccessToken_secret().equals(""))
					password = "token_key="+userModel.getAccessToken_key()+"&token_secret="+userModel.getAccessToken_secret();
				syso("第三方登陆：新浪\n  nickName="+userModel.getAccessToken_nickname());
				thdLogin(userModel.getAccessToken_nickname(),password,TYPE_SINA);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Maps the type to the message code the handler switches on. An unknown type sends nothing but
	 * still disables btnLogin.
	 */
	private void thdLogin(String nickname,String identifycode,int type){
		switch (type) {
		case TYPE_SINA:
			UserBLL.getInstance().ThdLogin(self, handler, R.id.btnSina, type+"", nickname, identifycode);
			break;
			
		case TYPE_QQ:
			UserBLL.getInstance().ThdLogin(self, handler, R.id.btnQQ, type+"", nickname, identifycode);
			break;
		}
		
		btnLogin.setEnabled(false);
	}
	
	public String mAppid = "YOUR_QQ_APP_ID";
	public String mOpenId;
	public String mAccessToken;
	private String scope = "get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album";

	/**
	 * Launches the QQ authorization screen with the client id, scope, target and callback. Its
	 * result comes back as a broadcast, not as an activity result.
	 */
	private void auth(String clientId, String target) {
		Intent intent = new Intent(this, QQ.class);
		intent.putExtra("client_id", clientId);
		intent.putExtra("scope", scope);
		intent.putExtra("target", target);
		intent.putExtra("callback", CALLBACK);
		startActivity(intent);
	}
	
	/**
	 * Runs the QQ chain: access token, then open id, then user info, then thdLogin. Each callback
	 * moves to the UI thread with runOnUiThread before touching views or shared fields.
	 */
	public class AuthReceiver extends BroadcastReceiver {
		private static final String TAG = "AuthReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!dialog.isShowing())
				dialog.show();
			btnLogin.setEnabled(false);
			Bundle exts = intent.getExtras();
			String access_token = exts.getString("access_token");
			String expires_in = exts.getString("expires_in");
			String error_ret = exts.getString("error");
			String error_des = exts.getString("error_description");

			syso(String.format(
					"access_token received: %s, expires_in:%s", access_token != null, expires_in));

			// The token and the error are handled in separate checks. The token branch only starts
			// the async lookups and returns at once.
			if (access_token != null) {
				mAccessToken = access_token;
				// 通过token获取open_id，再获取用户信息后进行第三方登录
				TencentOpenAPI.openid(access_token, new Callback() {
					@Override
					public void onSuccess(final Object obj) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mOpenId = ((OpenId) obj).getOpenId();

								TencentOpenAPI.userInfo(mAccessToken, mAppid, mOpenId, new Callback() {
									@Override
									public void onSuccess(final Object obj) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												UserInfo user = (UserInfo)obj;
												password = "";
												// The QQ identify code is "token=T&openId=O", and it
												// is built only when both values are non-empty.
												if(mAccessToken!=null && !mAccessToken.equals("")&&
														mOpenId!=null && !mOpenId.equals(""))
													password = "token="+mAccessToken+"&openId="+mOpenId;
												syso("第三方登陆：qq登陆="+obj.toString()+"\n  nickName="+user.getNickName());
												thdLogin(user.getNickName(),password,TYPE_QQ);
											}
										});
									}

									@Override
									public void onFail(final int ret, final String msg) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												syso(ret + ": " + msg);
												// Each failure path dismisses the progress dialog
												// and re-enables btnLogin so the user can retry.
												dialog.dismiss();
												btnLogin.setEnabled(true);
											}
										});
									}
								});

							}
						});
					}

					@Override
					public void onFail(int ret, final String msg) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								TDebug.msg(msg, getApplicationContext());
								dialog.dismiss();
								btnLogin.setEnabled(true);
							}
						});
					}

				});

			}

			// On an error the dialog is closed and login is re-enabled; the error code and
			// description are only logged.
			if (error_ret != null) {

				dialog.dismiss();
				btnLogin.setEnabled(true);
				syso("获取access token失败" + "\n错误码: " + error_ret
						+ "\n错误信息: " + error_des);
			}
		}

	}
	
	private void registerIntentReceivers() {
		receiver = new AuthReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tencent.auth.BROWSER");
		// The permission argument limits delivery to broadcasters holding this package's AUTH
		// permission.
		registerReceiver(receiver, filter, getPackageName() + ".permission.AUTH", null);
	}
	
	private void unregisterIntentReceivers() {
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterIntentReceivers();
		}
	}
	
}
