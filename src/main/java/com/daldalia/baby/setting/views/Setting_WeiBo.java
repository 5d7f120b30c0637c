/*
 * Lets the user turn sharing to Sina and QQ weibo accounts on and off. Each platform has a state:
 * 0 means no account is bound and a tap opens a login screen, 1 is open and 2 is closed. On
 * creation it shows a wait dialog and asks SettingBll for the platform list; the handler receives
 * the reply, fills listModel and calls setState, which copies the states and sets the icons. Taps
 * send open or close requests through SettingBll.SetPlatform, and a login that returns RESULT_OK
 * sends an open request carrying the saved tokens. The handler applies the requested state only
 * when a reply's resultcode is 1, so the fields and icons change only after the server accepts.
 */
package com.daldalia.baby.setting.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.model.QQUserModel;
import com.daldalia.baby.common.model.SinaUserModel;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.setting.bll.SettingBll;
import com.daldalia.baby.setting.model.PlatformModel;
import com.daldalia.utils.DialogUtil;
import com.daldalia.utils.SPM;

import java.util.ArrayList;
import java.util.List;

import fentalio.QQLogin;

import renren.api.connect.android.Renren;

import weibo4android.OAuthActivity;

public class Setting_WeiBo extends BaseActivity implements View.OnClickListener {

	private ImageView imgSina;
	private ImageView imgQQ;
	private ImageView imgRenren;
	private RelativeLayout layoutSina;
	private RelativeLayout layoutQQ;
	private RelativeLayout layoutRenren;

	private SinaUserModel sinaUser;
	private QQUserModel qqUser;
	private Renren renren;

	/**
	 * Message codes that the handler reads as Sina (1) and QQ (2) replies; the same numbers are
	 * the platform ids matched in setState and the numeric SetPlatform arguments for each
	 * platform.
	 */
	public static final int SINA = 1;
	public static final int QQ = 2;

	private Activity self = this;
	private List<PlatformModel> listModel = new ArrayList<PlatformModel>();
	/**
	 * Per-platform state: 0 until a platform-list entry sets it, 1 for open (selected icon), 2 for
	 * closed (default icon); onClick and the long-press listeners branch on it.
	 */
	private int sinaState;
	private int qqState;
	/** The state asked for by the latest open or close request, taken when the reply succeeds. */
	private int pendingSina, pendingQQ;
	private int renState;

	/**
	 * One spinner dialog is reused for every request; its message is swapped before each show, and
	 * the isShowing checks keep it from being shown twice.
	 */
	private ProgressDialog pBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Each tap flips this account between 1 (shown with the selected icon) and 2 (default
		// icon), and 0 starts a login instead. Returning true consumes the long press,
		// so onClick does not also run when the finger lifts.
		setContentView(R.layout.share_weibo_setting);
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		pBar = new ProgressDialog(self);
		pBar.setMessage(self.getResources().getString(R.string.setting_dialog_ing));
		pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
		layoutSina = (RelativeLayout) this.findViewById(R.id.layoutSina);
		layoutSina.setOnClickListener(this);
		layoutSina.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// On an unbound row a long press starts the same OAuth login as a tap. On a bound
				// row it first asks for confirmation, calls SPM.setSinaUser with only this user's
				// key, then logs in again; the request code is the row id, which onActivityResult
				// switches on.
				if (sinaState == 0) {
					startActivityForResult(new Intent(self, OAuthActivity.class), R.id.layoutSina);
				} else {
					DialogUtil.confirm(self, "是否更换新浪微博账号？", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							SPM.setSinaUser(self, "spm_sina" + SPM.getUser(self, "spm_user").getVipId());
							startActivityForResult(new Intent(self, OAuthActivity.class), R.id.layoutSina);
						}
					}, null);
				}
				return true;
			}
		});
		layoutQQ = (RelativeLayout) this.findViewById(R.id.layoutQQ);
		layoutQQ.setOnClickListener(this);
		layoutQQ.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Same flow as the Sina row, using QQLogin and the QQ key.
				if (qqState == 0) {
					startActivityForResult(new Intent(self, QQLogin.class), R.id.layoutQQ);
				} else {
					DialogUtil.confirm(self, "是否更换腾通讯微博账号？", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							SPM.setQQUser(self, "spm_qq" + SPM.getUser(self, "spm_user").getVipId());
							startActivityForResult(new Intent(self, QQLogin.class), R.id.layoutQQ);
						}
					}, null);
				}
				return true;
			}

		});
		layoutRenren = (RelativeLayout) this.findViewById(R.id.layoutRenren);
		layoutRenren.setOnClickListener(this);

		imgSina = (ImageView) this.findViewById(R.id.imgSina);
		imgQQ = (ImageView) this.findViewById(R.id.imgQQ);
		imgRenren = (ImageView) this.findViewById(R.id.imgRenren);
		// getState has to run after the image views are found, because its reply calls setState,
		// which sets their images.
		getState();
	}

	private void getState() {
		showDialog();
		// The handler parses any message whose what is R.id.layoutSina as this platform list, so
		// this code ties the reply to that branch.
		SettingBll.getInstance().GetPlatform(self, handler, R.id.layoutSina);
	}

	private void setState() {
		// Entries are read in list order, so a later entry for the same platform id overrides an
		// earlier one, and ids other than 1 and 2 are ignored. With an empty or missing list both
		// states keep their values, which are 0 on the first load.
		if (listModel != null) {
			for (PlatformModel model : listModel) {
				syso(model.getState() + "");
				switch (model.getPlatformid()) {
				case 1:
					sinaState = model.getState();
					break;
				case 2:
					qqState = model.getState();
					break;
				}
			}
		}
		// Only state 1 shows the selected icon; both 0 and 2 show the default, so an unbound
		// account looks the same as a closed one.
		if (sinaState == 1) {
			imgSina.setImageResource(R.drawable.private_selected);
		} else {
			imgSina.setImageResource(R.drawable.private_default);
		}
		if (qqState == 1) {
			imgQQ.setImageResource(R.drawable.private_selected);
		} else {
			imgQQ.setImageResource(R.drawable.private_default);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutSina:// 新浪微博
			// From 1 a tap sends a close request (last argument 2) and records 2 as pending; from
			// 2 it sends an open request (last argument 1). The state field is left alone here and
			// is set by the handler when the reply succeeds, so a failed reply leaves the toggle
			// where it was.
			if (sinaState == 1) {
				pBar.setMessage(self.getResources().getString(R.string.setting_weibo_close_sina));
				if (!pBar.isShowing())
					pBar.show();
				pendingSina = 2;
				SettingBll.getInstance().SetPlatform(self, handler, 1, 1, 2);
			} else if (sinaState == 2) {
				pBar.setMessage(self.getResources().getString(R.string.setting_weibo_open_sina));
				if (!pBar.isShowing())
					pBar.show();
				pendingSina = 1;
				SettingBll.getInstance().SetPlatform(self, handler, 1, 1, 1);
			} else if (sinaState == 0) {
				// No account is bound, so the tap starts OAuth login instead; its result arrives
				// in onActivityResult under R.id.layoutSina.
				startActivityForResult(new Intent(self, OAuthActivity.class), R.id.layoutSina);
			}
			break;
		case R.id.layoutQQ:
			// Same toggle for QQ, using platform number 2 in the request.
			if (qqState == 1) {
				pBar.setMessage(self.getResources().getString(R.string.setting_weibo_close_qq));
				if (!pBar.isShowing())
					pBar.show();
				pendingQQ = 2;
				SettingBll.getInstance().SetPlatform(self, handler, 2, 2, 2);
			} else if (qqState == 2) {
				pBar.setMessage(self.getResources().getString(R.string.setting_weibo_open_qq));
				if (!pBar.isShowing())
					pBar.show();
				pendingQQ = 1;
				SettingBll.getInstance().SetPlatform(self, handler, 2, 2, 1);
			} else if (qqState == 0) {
				startActivityForResult(new Intent(self, QQLogin.class), R.id.layoutQQ);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is acted on; a cancelled or failed login leaves the state and icon
		// untouched.
		switch (requestCode) {
		case R.id.layoutSina:
			if (resultCode == Activity.RESULT_OK) {
				// The state shows closed (2) until the open request's reply succeeds.
				sinaState = 2;
				imgSina.setImageResource(R.drawable.private_default);
				pBar.setMessage(self.getResources().getString(R.string.setting_weibo_open_sina));
				if (!pBar.isShowing())
					pBar.show();
				// identifycode stays empty unless both saved token parts are non-null and
				// non-empty. For example, key "a" and secret "b" give
				// "token_key=a&token_secret=b".
				String identifycode = "";
				SinaUserModel userModel = SPM.getSinaUser(self,
						"spm_sina" + SPM.getUser(self, "spm_user").getVipId());
				if (userModel.getAccessToken_key() != null
						&& !userModel.getAccessToken_key().equals("") && userModel.getAccessToken_secret() != null
						&& !userModel.getAccessToken_secret().equals("")) {
					identifycode = "token_key=" + userModel.getAccessToken_key() + "&token_secret="
							+ userModel.getAccessToken_secret();
				}
				syso("第三方登陆：新浪\n  nickName=" + userModel.getAccessToken_nickname());
				pendingSina = 1;
				// This overload also sends the identify string, and pendingSina = 1 makes a
				// successful reply mark the account open.
				SettingBll.getInstance().SetPlatform(self, handler, 1, 1, identifycode, 1);
			}
			break;
		case R.id.layoutQQ:
			if (resultCode == Activity.RESULT_OK) {
				// The state is set to 2 first, as in the Sina branch.
				qqState = 2;
				imgQQ.setImageResource(R.drawable.private_default);
				pBar.setMessage(self.getResources().getString(R.string.setting_weibo_open_qq));
				if (!pBar.isShowing())
					pBar.show();
				// Built the same way as the Sina string, from the QQ user saved under its own key.
				String qq_identifycode = "";
				QQUserModel userModel = SPM.getQQUser(self,
						"spm_qq" + SPM.getUser(self, "spm_user").getVipId());
				if (userModel.getAccessToken_key() != null
						&& !userModel.getAccessToken_key().equals("") && userModel.getAccessToken_secret() != null
						&& !userModel.getAccessToken_secret().equals("")) {
					qq_identifycode = "token_key=" + userModel.getAccessToken_key() + "&token_secret="
							+ userModel.getAccessToken_secret();
				}
				syso("第三方登陆：新浪");
				pendingQQ = 1;
				SettingBll.getInstance().SetPlatform(self, handler, 2, 2, qq_identifycode, 1);
			}
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// hideDialog runs for every message, closing what showDialog opened in getState; pBar
			// is dismissed separately in the reply branches.
			hideDialog();
			switch (msg.what) {
			case SINA:// 新浪微博
				if (pBar.isShowing()) {
					pBar.dismiss();
				}
				BaseResult resultSina = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
				if (resultSina.getResultcode() == 1) {
					// On success SPM.setSinaUser is called with only the key before the state and
					// icon are updated; any other resultcode leaves both as they were.
					SPM.setSinaUser(self, "spm_sina" + SPM.getUser(self, "spm_user").getVipId());
					// The state becomes the one the request asked for: 2 closed, 1 open.
					if (pendingSina == 2) {
						imgSina.setImageResource(R.drawable.private_default);
						sinaState = 2;
					} else {
						imgSina.setImageResource(R.drawable.private_selected);
						sinaState = 1;
					}
					// 关闭或开启
				}
				break;
			case QQ:
				if (pBar.isShowing()) {
					pBar.dismiss();
				}
				BaseResult resultQQ = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
				if (resultQQ.getResultcode() == 1) {
					// Same handling as the Sina reply, driven by pendingQQ.
					SPM.setQQUser(self, "spm_qq" + SPM.getUser(self, "spm_user").getVipId());
					if (pendingQQ == 2) {
						imgQQ.setImageResource(R.drawable.private_default);
						qqState = 2;
					} else {
						imgQQ.setImageResource(R.drawable.private_selected);
						qqState = 1;
					}
					// 关闭或开启
				}
				break;
			// This is the platform-list reply from getState. setState runs whatever the resultcode
			// is, so the icons are set once this reply arrives even when the list is rejected.
			case R.id.layoutSina:
				PlatformModel result = JsonParser.getInstance().parseGetPlatform(msg.obj.toString());
				if (result.getResultcode() == 1) {
					if (result.getList() != null) {
						// addAll appends to the existing list rather than replacing it; getState
						// is called only from initViews here.
						listModel.addAll(result.getList());
					}
				}
				setState();
				break;
			}
		}
	};
}
