/*
 * Shows Sina, QQ and Renren rows. Tapping a row's text starts a login, and a visible button offers
 * to unbind that account. Bindings are re-read in resume, which onResume calls, so coming back
 * from a login screen refreshes which unbind buttons show. Sina and QQ bindings come from SPM
 * under a key built from the current user's VIP id, and Renren's comes from the session held by a
 * Renren client; the Renren login reports back through the handler, which runs resume again.
 */
package com.daldalia.baby.setting.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.common.model.QQUserModel;
import com.daldalia.baby.common.model.SinaUserModel;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.common.views.Weibo;
import com.daldalia.utils.DialogUtil;
import com.daldalia.utils.SPM;

import fentalio.QQLogin;

import renren.RenRenLogin;
import renren.api.connect.android.Renren;

import weibo4android.OAuthActivity;

public class Setting_WeiBoActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvSina;
	private TextView tvQQ;
	private TextView tvRenren;
	private Button btnSina;
	private Button btnQQ;
	private Button btnRenren;

	private SinaUserModel sinaUser;
	private QQUserModel qqUser;
	private Renren renren;

	private Activity self = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, because Android refuses window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_weibo);
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		tvSina = (TextView) this.findViewById(R.id.tvSina);
		tvSina.setOnClickListener(this);
		tvQQ = (TextView) this.findViewById(R.id.tvQQ);
		tvQQ.setOnClickListener(this);
		tvRenren = (TextView) this.findViewById(R.id.tvRenren);
		tvRenren.setOnClickListener(this);
		btnSina = (Button) this.findViewById(R.id.btnSina);
		btnSina.setOnClickListener(this);
		btnQQ = (Button) this.findViewById(R.id.btnQQ);
		btnQQ.setOnClickListener(this);
		btnRenren = (Button) this.findViewById(R.id.btnRenren);
		btnRenren.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		resume();
		super.onResume();

	}

	public void resume() {
		// A fresh Weibo wrapper is stored in BabyApp.appStatus on every resume.
		BabyApp.appStatus.setWeibo(new Weibo(self));

		// An account counts as bound when the saved model exists and its access token id is
		// non-empty; only then is the unbind button shown, so an empty id hides btnSina.
		sinaUser = SPM.getSinaUser(this, "spm_sina" + SPM.getUser(self, "spm_user").getVipId());
		if (sinaUser != null && !sinaUser.getAccessToken_id().equals("")) {
			btnSina.setVisibility(View.VISIBLE);
		} else {
			btnSina.setVisibility(View.GONE);
		}

		qqUser = SPM.getQQUser(this, "spm_qq" + SPM.getUser(self, "spm_user").getVipId());
		if (qqUser != null && !qqUser.getAccessToken_id().equals("")) {
			btnQQ.setVisibility(View.VISIBLE);
		} else {
			btnQQ.setVisibility(View.GONE);
		}

		// A new Renren client is built and initialised on each resume, and its session-key check
		// decides whether the Renren button shows.
		renren = new Renren(self);
		renren.init(self);
		if (renren.isSessionKeyValid()) {
			btnRenren.setVisibility(View.VISIBLE);
		} else {
			btnRenren.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSina:
			DialogUtil.confirm(self, self.getString(R.string.setting_delregistered), new yesListenerSina(),
					new noListener());
			break;
		case R.id.btnQQ:
			DialogUtil.confirm(self, self.getString(R.string.setting_delregistered), new yesListenerQQ(),
					new noListener());
			break;
		case R.id.tvSina:
			// Uses the sinaUser loaded by resume, which onResume runs before any tap. A bound
			// account only gets an alert. Otherwise login opens with startActivity, and the row
			// refreshes through onResume when the user returns.
			if (!sinaUser.getAccessToken_id().equals("")) {
				DialogUtil.alert(self, R.string.setting_isregistered, null);
			} else {
				startActivity(new Intent(self, OAuthActivity.class));
			}
			break;
		case R.id.tvQQ:
			if (!qqUser.getAccessToken_id().equals("")) {
				DialogUtil.alert(self, R.string.setting_isregistered, null);
			} else {
				startActivity(new Intent(self, QQLogin.class));
			}
			break;
		case R.id.tvRenren:
			if (renren.isSessionKeyValid()) {
				DialogUtil.alert(self, R.string.setting_isregistered, null);
			} else {
				// The handler passed here re-runs resume only for messages whose what is
				// R.id.tvRenren, which is how this login updates the buttons.
				RenRenLogin renrenlogin = new RenRenLogin(self);
				renrenlogin.Login(handler);
			}
			break;
		case R.id.btnRenren:
			DialogUtil.confirm(self, self.getString(R.string.setting_delregistered), new yesListenerRenren(),
					new noListener());
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.tvRenren:
				resume();
				break;
			}
		}
	};

	/**
	 * Cancel listener with an empty body, so declining changes no binding.
	 */
	public class noListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {

		}

	}

	public class yesListenerSina implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Hides the button at once, calls SPM.setSinaUser with only the key, then reloads
			// sinaUser so that a later tvSina tap checks the stored value rather than the old
			// model.
			btnSina.setVisibility(View.GONE);
			SPM.setSinaUser(self, "spm_sina" + SPM.getUser(self, "spm_user").getVipId());
			sinaUser = SPM.getSinaUser(self, "spm_sina" + SPM.getUser(self, "spm_user").getVipId());
			syso("新浪会员--=" + sinaUser.getAccessToken_id());
		}

	}

	public class yesListenerQQ implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Same steps for QQ; reloading qqUser keeps the tvQQ check in step with storage.
			btnQQ.setVisibility(View.GONE);
			SPM.setQQUser(self, "spm_qq" + SPM.getUser(self, "spm_user").getVipId());
			qqUser = SPM.getQQUser(self, "spm_qq" + SPM.getUser(self, "spm_user").getVipId());
		}
	}

	public class yesListenerRenren implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Hides the button and logs out the Renren client created in resume; the next resume
			// checks its session key again.
			btnRenren.setVisibility(View.GONE);
			renren.logout(self);
		}

	}
}
