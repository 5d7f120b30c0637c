/*
 * Shows a paged grid of public baby records to a visitor who is not logged in, and offers login,
 * registration and third-party login through Sina or QQ. getList asks FireLandBLL for a page and
 * the shared handler's case 0 appends the parsed records to babyList, which backs the grid
 * adapter. Sina login returns through onActivityResult, and QQ login returns through the
 * AuthReceiver broadcast, which fetches the openid and then the user info. Both routes end in
 * thdLogin, whose reply also reaches the handler tagged with the button id. On success the handler
 * saves mUserModel to SPM, opens the next screen and finishes this one.
 */
package com.daldalia.baby.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.baby.adapter.BabyRecordGridAdapter;
import com.daldalia.baby.common.bll.UserBLL;
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.model.GetLoginResult;
import com.daldalia.baby.common.model.SinaUserModel;
import com.daldalia.baby.common.model.UserModel;
import com.daldalia.baby.fairlyland.bll.FireLandBLL;
import com.daldalia.baby.fairlyland.model.BabyRecordResult;
import com.daldalia.baby.today.views.RecordInfoActivity_NoLogin;
import com.daldalia.utils.ImageLoader;
import com.daldalia.utils.MyGridView;
import com.daldalia.utils.SPM;

import java.util.ArrayList;
import java.util.List;

import weibo4android.OAuthActivity;

//成长记录页
public class User_ShowActivity extends BaseActivity implements android.view.View.OnClickListener {

	private MyDialog dialog;
	private String email;
	private UserModel mUserModel;
	private MyGridView myGridView;
	private BabyRecordGridAdapter myAdapter;
	private TextView tvLoader;
	/**
	 * Current 1-based page, shared by getList, the load-more and refresh clicks, and the handler's
	 * test for more pages.
	 */
	private int PageIndex = 1;
	private int PageSize = 28;
	private FireLandBLL bll = FireLandBLL.getInstance();
	private List<BabyRecordModel> babyList = new ArrayList<BabyRecordModel>();
	private ProgressDialog progressDialog;
	private Button btnLogin, btnRegister, btnSina, btnQQ, btnFresh;
	public Activity self = this;
	/**
	 * Credential string built by the Sina or QQ path before thdLogin, then copied into the saved
	 * user model by the handler.
	 */
	private String password = "";
	/**
	 * Receives the record-list reply as what 0 and login replies under the button id passed to
	 * thdLogin. Every message first hides the loading dialog and shows the refresh button again,
	 * whichever request it answers.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideDialog();
			btnFresh.setVisibility(View.VISIBLE);
			String json = msg.obj.toString();
			switch (msg.what) {
			case 0:
				BabyRecordResult modelHot = JsonParser.getInstance().parseGetMomentList(json);
				if (modelHot.getResultcode() == 1) {
					// Page 1 means a first load or a refresh, so old records are dropped and the
					// new page replaces them instead of being appended.
					if (PageIndex == 1) {
						babyList.clear();
						myAdapter.notifyDataSetChanged();
					}
					if (modelHot.getList() != null && modelHot.getList().size() > 0) {
						babyList.addAll(modelHot.getList());
						myAdapter.notifyDataSetChanged();
					}
				}
				// More pages remain while the total exceeds the records requested so far. With
				// PageSize 28 on page 2 that is 56: a total of 60 shows and re-enables "load
				// more", a total of 56 hides it.
				if (modelHot.getTotalCount() > PageIndex * PageSize) {
					tvLoader.setVisibility(View.VISIBLE);
					tvLoader.setText(R.string.addmore);
					tvLoader.setEnabled(true);
				} else {
					tvLoader.setVisibility(View.GONE);
				}
				break;
			case R.id.btnSina:
			case R.id.btnQQ:
				// Re-enables the login button that thdLogin disabled, whether or not the login
				// succeeded.
				btnLogin.setEnabled(true);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (msg.obj != null) {
					GetLoginResult model = JsonParser.getInstance().GetLogin(msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {

							String temp = BabyApp.appStatus.getCookie();
							// Takes the integer after the first '=' in the stored cookie; a cookie
							// "k=123" gives 123. Text there that is not a plain integer makes
							// Integer.valueOf throw.
							int i = Integer.valueOf(temp.substring(temp.indexOf("=") + 1, temp.length()));

							mUserModel.setVipId(i);

							mUserModel.setNickName(model.getNickName());
							mUserModel.setVipPic(model.getVippic());
							mUserModel.setBabyCode(model.getDefaultBabyCode());
							mUserModel.setIsPrivate(model.getIsPrivate());
							mUserModel.setPassword(password);
							mUserModel.setBgimgurl(model.getBgimgurl());
							mUserModel.setMsgNum(model.getMsgNum());
							mUserModel.setGradepic(model.getGradepic());
							try {
								mUserModel.setCity(model.getCity());
								mUserModel.setHasBaby(model.getHasBaby());
							} catch (Exception e) {

								e.printStackTrace();
							}
							// Marks the saved user as a third-party login and records the
							// provider: 1 for Sina, 2 for QQ.
							switch (msg.what) {
							case R.id.btnSina:
								SPM.setSinaUser(self, "spm_sina" + SPM.getUser(self, "spm_user").getVipId());
								mUserModel.setEmail(model.getNickName());
								mUserModel.setIsThdLogin(1);
								mUserModel.setThdType(1);
								mUserModel.setIsfirstlogin(model.getIsfirstlogin());
								break;
							case R.id.btnQQ:
								SPM.setQQUser(self, "spm_qq" + SPM.getUser(self, "spm_user").getVipId());
								mUserModel.setEmail(model.getNickName());
								mUserModel.setIsThdLogin(1);
								mUserModel.setThdType(2);
								mUserModel.setIsfirstlogin(model.getIsfirstlogin());

								break;
							case R.id.btnLogin:
								mUserModel.setEmail(email);
								mUserModel.setIsThdLogin(0);
								mUserModel.setThdType(0);
								break;
							}

							SPM.setUser(self, "spm_user", mUserModel);
							BabyApp.appStatus.setWeibo(new Weibo(self));

							// First-time users go to the recommendation list, all others to the
							// home tabs. This screen is then finished so back does not return
							// here.
							if (model.getIsfirstlogin() == 1) {
								startActivity(new Intent(self, RecommendListActivity.class));
							} else {
								startActivity(new Intent(self, TabHome.class));
							}
							finish();
						} else if (model.getResultcode() == 4) {
							Toast.makeText(self, R.string.user_error, Toast.LENGTH_SHORT).show();
						} else {
							syso("登录失败返回码----=" + model.getResultcode());
						}
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_show);
		super.onCreate(savedInstanceState);
		// The notice dialog opens as soon as the screen is created and closes through its own
		// confirm button.
		dialog = new MyDialog(this);
		dialog.show();
		((Button) findViewById(R.id.btnBack)).setVisibility(View.GONE);

		tvLoader = (TextView) findViewById(R.id.tvLoader);
		tvLoader.setOnClickListener(this);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		btnRegister = (Button) findViewById(R.id.btnGoRegister);
		btnRegister.setOnClickListener(this);
		btnSina = (Button) findViewById(R.id.btnSina);
		btnSina.setOnClickListener(this);
		btnQQ = (Button) findViewById(R.id.btnQQ);
		btnQQ.setOnClickListener(this);
		// Loaded here so that a successful login in the handler updates this model and writes it
		// back under the same key.
		mUserModel = SPM.getUser(self, "spm_user");

		registerIntentReceivers();
		progressDialog = new ProgressDialog(self);
		progressDialog.setMessage("登陆中,请稍候...");

		btnFresh = (Button) findViewById(R.id.btnFresh);
		btnFresh.setVisibility(View.VISIBLE);
		btnFresh.setOnClickListener(this);
		myGridView = (MyGridView) findViewById(R.id.gridContent);
		myAdapter = new BabyRecordGridAdapter(self, babyList, imgLoader);
		myGridView.setAdapter(myAdapter);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the ids of every record loaded so far along with the tapped position, so
				// the detail screen knows the whole loaded list and where to start.
				long[] news = new long[babyList.size()];
				for (int i = 0; i < babyList.size(); i++) {
					news[i] = babyList.get(i).getRecordID();
					syso("news[" + i + "]=" + news[i]);
				}
				Bundle b = new Bundle();
				b.putLongArray("records", news);
				b.putInt("position", position);
				b.putLong("recordid", ((BabyRecordModel) ((Adapter) parent.getAdapter()).getItem(position)).getRecordID());
				Intent intent = new Intent(self, RecordInfoActivity_NoLogin.class);
				intent.putExtras(b);
				startActivityForResult(intent, R.id.gridBaby);
			}
		});
		// The first page loads right away; the handler fills the grid when the reply arrives.
		getList(PageIndex);
	}

	public void getList(int pageindex) {
		// The refresh button stays hidden while a request is in flight; the handler shows it again
		// on any reply.
		btnFresh.setVisibility(View.GONE);
		showDialog();
		bll.getMomentList(self, handler, 1, pageindex, PageSize, 0);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) { // btnSina btnQQ
		case R.id.btnSina:
			startActivityForResult(new Intent(self, OAuthActivity.class), R.id.btnSina);
			break;
		case R.id.btnQQ:
			auth(mAppid, "_self");
			break;
		case R.id.tvLoader:
			// The page number advances before the request, so the handler compares the total
			// against the new page. The loader stays disabled until the handler finds more pages
			// and re-enables it, which blocks repeated taps.
			PageIndex++;
			getList(PageIndex);
			tvLoader.setText(R.string.adding);
			tvLoader.setEnabled(false);
			break;
		case R.id.btnLogin:
			startActivity(new Intent(this, User_LoginActivity.class));
			break;
		case R.id.btnFresh:
			// Resetting to page 1 makes the handler clear the list before adding the fresh page.
			PageIndex = 1;
			getList(PageIndex);
			break;
		case R.id.btnGoRegister:
			startActivity(new Intent(this, User_RegisterActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case R.id.btnSina:
			if (resultCode == Activity.RESULT_OK) {
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				// The Sina result is read back from SPM under a key built from the current user's
				// vipId, not from the returned Intent.
				SinaUserModel userModel = SPM.getSinaUser(self, "spm_sina" + SPM.getUser(self, "spm_user").getVipId());
				password = "";

				// The password is sent only when both the token key and the secret are non-empty.
				// Otherwise thdLogin receives the empty string.
				if (userModel.getAccessToken_key() != null && !userModel.getAccessToken_key().equals("") && userModel.getAccessToken_secret() != null
						&& !userModel.getAccessToken_secret().equals("")) {
					password = "token_key=" + userModel.getAccessToken_key() + "&token_secret=" + userModel.getAccessToken_secret();
				}
				syso("第三方登陆：新浪" + "\n  nickName=" + userModel.getAccessToken_nickname());
				thdLogin(userModel.getAccessToken_nickname(), password, 1);
			}
			break;
		}
	}

	/**
	 * 第三方登陆操作
	 * 
	 * @param nickname
	 *            登陆身份
	 * @param identifycode
	 *            身份密码
	 * @param type
	 *            登陆类型 sina--1 qq--2
	 */
	private void thdLogin(String nickname, String identifycode, int type) {
		// The login type picks the message code the handler will see: 1 becomes R.id.btnSina, 2
		// becomes R.id.btnQQ. Any other type sends no request, but the login button is still
		// disabled.
		switch (type) {
		case 1:
			UserBLL.getInstance().ThdLogin(self, handler, R.id.btnSina, type + "", nickname, identifycode);
			break;
		case 2:
			UserBLL.getInstance().ThdLogin(self, handler, R.id.btnQQ, type + "", nickname, identifycode);
			break;
		}
		btnLogin.setEnabled(false);
	}

	/**
	 * Notice dialog with a transparent window, created and shown from onCreate; its confirm button
	 * dismisses it through the activity's dialog field.
	 */
	private final class MyDialog extends Dialog {

		private MyDialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Window win = getWindow();
			win.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			setContentView(R.layout.user_show_dialog);
			setCancelable(true);
			((Button) findViewById(R.id.btnUpDate_yes)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

	}

	/* QQ登陆开始 */
	public String mAccessToken;
	public String mOpenId;
	public String mAppid = "100254785";
	private final static String CALLBACK = "tencentauth://auth.qq.com";
	private String scope = "get_user_info," + "get_user_profile," + "add_share," + "add_topic," + "list_album," + "upload_pic," + "add_album";
	private AuthReceiver receiver;

	/**
	 * Opens the QQ authorization screen with the client id, requested scope, target and callback.
	 * The outcome arrives as a broadcast handled by AuthReceiver, not through onActivityResult.
	 */
	private void auth(String client_id, String target) {

		Intent intent = new Intent(this, QQ.class);
		intent.putExtra("client_id", client_id);
		intent.putExtra("scope", scope);
		intent.putExtra("target", target);
		intent.putExtra("callback", CALLBACK);
		startActivity(intent);
	}

	private void registerIntentReceivers() {

		receiver = new AuthReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tencent.auth.BROWSER");
		// Only senders holding this package's ".permission.AUTH" permission can deliver the auth
		// broadcast to this receiver.
		registerReceiver(receiver, filter, getPackageName() + ".permission.AUTH", null);

	}

	public class AuthReceiver extends BroadcastReceiver {
		private static final String TAG = "AuthReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			btnLogin.setEnabled(false);
			Bundle exts = intent.getExtras();
			final String access_token = exts.getString("access_token");
			String expires_in = exts.getString("expires_in");
			String error_ret = exts.getString("error");
			String error_des = exts.getString("error_description");
			syso(String.format("expires_in:%s", expires_in));

			if (access_token != null) {
				mAccessToken = access_token;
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
												UserInfo u = (UserInfo) obj;
												password = "";
												// The password carries both the QQ access token and
												// the openid, and only when both are non-empty.
												if (mAccessToken != null && !mAccessToken.equals("") && mOpenId != null && !mOpenId.equals("")) {
													password = "token=" + mAccessToken + "&openId=" + mOpenId;
												}
												syso("第三方登陆：qq登陆=" + obj.toString() + "\n  nickName=" + u.getNickName());
												thdLogin(u.getNickName(), password, 2);

											}
										});
									}

									@Override
									public void onFail(final int ret, final String msg) {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												if (progressDialog.isShowing()) {
													progressDialog.dismiss();
												}
												btnLogin.setEnabled(true);
												syso(ret + ": " + msg);
											}
										});
									}
								});
							}
						});
					}

					@Override
					public void onFail(final int ret, final String msg) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								btnLogin.setEnabled(true);
								TDebug.msg(msg, getApplicationContext());
							}
						});
					}
				});
			}
			// An error extra means authorization failed, so the progress dialog is closed and
			// login becomes possible again.
			if (error_ret != null) {
				progressDialog.dismiss();
				btnLogin.setEnabled(true);
				syso("获取access token失败" + "\n错误码: " + error_ret + "\n错误信息: " + error_des);
			}
		}
	}

	private void unregisterIntentReceivers() {
		unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check skips unregistering if no receiver was ever assigned.
		if (receiver != null) {
			unregisterIntentReceivers();
		}
	}

	/* QQ登陆结束 */

	public class MyAdapter extends BaseAdapter {
		private List<BabyRecordModel> list = new ArrayList<BabyRecordModel>();
		private LayoutInflater inflater;
		private ImageLoader imageLoader;

		public MyAdapter(Context context, ImageLoader imageloader) {
			imageLoader = imageloader;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public BabyRecordModel getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setList(List<BabyRecordModel> listq) {

			// The argument must be an ArrayList or null, because the cast throws for any other
			// List type.
			ArrayList<BabyRecordModel> temp = (ArrayList<BabyRecordModel>) listq;
			if (temp != null) {
				list.addAll(temp);
			}
			notifyDataSetChanged();
		}

		public void clearList() {
			list.clear();
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			BabyRecordModel model = list.get(position);
			ItemHolder itemHolder;
			// A recycled row reuses the holder stored in its tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView != null) {
				itemHolder = (ItemHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.message_list_o_record, parent, false);
				itemHolder = new ItemHolder();
				itemHolder.imgListO_r_pic = (ImageView) convertView.findViewById(R.id.imgListO_r_pic);
				convertView.setTag(itemHolder);
			}

			// The image view's tag holds the same small-size URL that is queued for loading.
			itemHolder.imgListO_r_pic.setTag(model.getRecordUrl() + PhotoSize.PicSmall);
			imageLoader.addTask(model.getRecordUrl() + PhotoSize.PicSmall, itemHolder.imgListO_r_pic);
			imageLoader.doTask();

			return convertView;
		}

		class ItemHolder {
			public ImageView imgListO_r_pic;

		}

	}

}
