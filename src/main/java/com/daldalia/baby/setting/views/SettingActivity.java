/*
 * Settings screen: buttons built in initViews share one click handler that either opens another
 * screen, shows a share dialog, or starts a request through SettingBll. Each request passes the
 * view id that started it, and the reply comes back to the handler field with that id in msg.what,
 * so one id selects both the click branch and the reply branch. The privacy switch starts from the
 * saved user, sends the opposite value, remembers it in pendingPrivate, and applies it only when
 * the reply reports success. The share dialog builds SMS or email intents around the saved user's
 * email.
 */
package com.daldalia.baby.setting.views;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.views.UpAddRecordFileActivity;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.views.BaseMenuActivity;
import com.daldalia.baby.common.views.MyLikeActivity;
import com.daldalia.baby.common.views.ProFileActivity;
import com.daldalia.baby.common.views.RecommendListActivity;
import com.daldalia.baby.common.views.User_LoginActivity;
import com.daldalia.baby.message.views.Message_find;
import com.daldalia.baby.organ.view.OrganListActivty;
import com.daldalia.baby.postcard.PostCardActivity;
import com.daldalia.baby.setting.bll.SettingBll;
import com.daldalia.baby.setting.model.ApplyMyStatusResult;
import com.daldalia.utils.DialogUtil;
import com.daldalia.utils.SPM;

import renren.api.connect.android.Renren;

public class SettingActivity extends BaseMenuActivity implements
		View.OnClickListener {
	private Button btnProfile;
	private Button tvMychild;
	private Button tvAssociated;
	private Button tvMydetails;
	private Button tvMyzan;
	private RelativeLayout layoutPrivate;
	private Button tvSetpwd;
	private Button tvReset;
	private Button tvUpFile;
	private TextView tvPrivate;
	/**
	 * One spinner shared by the status and privacy requests; its message is set again before each
	 * show.
	 */
	private ProgressDialog pBar;
	private ImageView imgPrivate;
	private TextView tvTitleLayout;
	private Button tvFind;
	private Button tvWeiBo;
	private Button tvRecommend;
	private Button tvSystemRecommend;
	private Button tvService;
	private Button tvAbout;
	private Button tvOrgan;
	private Button tvWEB;
	private Button tvPostcard;

	/**
	 * Current privacy flag: 0 means off and any other value on; loaded from the saved user in
	 * initViews and changed only by a successful privacy reply.
	 */
	private int isPrivate = 0;

	/** The value sent by the latest privacy request, applied when the reply succeeds. */
	private int pendingPrivate = 0;

	/**
	 * Built once in initViews; as a Dialog, its layout is inflated by its own onCreate when it is
	 * first shown.
	 */
	private ShareDialog shareDialog;
	/**
	 * Alias for the activity, used inside anonymous listeners and the handler, where this would
	 * mean the inner object.
	 */
	private Activity self = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate runs; initViews then dereferences btnBack,
		// which is not declared here and comes from the base class.
		this.setContentView(R.layout.setting);
		super.onCreate(savedInstanceState);

		// Must follow both calls above, since every lookup in it searches the layout just set.
		initViews();
	}

	private void initViews() {
		// Hides the back button inherited from the base activity.
		btnBack.setVisibility(View.GONE);
		// Created once and reused by each request; the privacy branch replaces its message before
		// showing it.
		pBar = new ProgressDialog(self);
		pBar.setMessage(self.getResources().getString(
				R.string.setting_dialog_ing));
		pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		tvTitleLayout = (TextView) findViewById(R.id.tvTitleLayout);
		tvTitleLayout.setBackgroundResource(R.drawable.trans);
		tvTitleLayout.setText("设置");

		btnProfile = (Button) this.findViewById(R.id.btnProfile);
		btnProfile.setVisibility(View.VISIBLE);
		btnProfile.setOnClickListener(this);
		tvAssociated = (Button) this.findViewById(R.id.tvAssociated);
		tvAssociated.setOnClickListener(this);
		tvFind = (Button) this.findViewById(R.id.tvFind);
		tvFind.setOnClickListener(this);
		tvSystemRecommend = (Button) this.findViewById(R.id.tvSystemRecommend);
		tvSystemRecommend.setOnClickListener(this);
		tvWeiBo = (Button) this.findViewById(R.id.tvWeiBo);
		tvWeiBo.setOnClickListener(this);
		tvRecommend = (Button) this.findViewById(R.id.tvRecommend);
		tvRecommend.setOnClickListener(this);

		tvMyzan = (Button) this.findViewById(R.id.tvMyzan);
		tvMyzan.setOnClickListener(this);
		tvMydetails = (Button) this.findViewById(R.id.tvMydetails);
		tvMydetails.setOnClickListener(this);
		tvMychild = (Button) this.findViewById(R.id.tvMychild);
		tvMychild.setOnClickListener(this);
		tvSetpwd = (Button) this.findViewById(R.id.tvSetpwd);
		tvSetpwd.setOnClickListener(this);
		tvReset = (Button) this.findViewById(R.id.tvReset);
		tvReset.setOnClickListener(this);
		tvUpFile = (Button) this.findViewById(R.id.tvUpFile);
		tvUpFile.setOnClickListener(this);
		tvWEB = (Button) this.findViewById(R.id.tvWEB);
		tvWEB.setOnClickListener(this);

		tvAbout = (Button) findViewById(R.id.tvAbout);
		tvAbout.setOnClickListener(this);
		tvService = (Button) findViewById(R.id.tvService);
		tvService.setOnClickListener(this);
		tvPostcard = (Button) findViewById(R.id.tvPostcard);
		tvPostcard.setOnClickListener(this);

		tvOrgan = (Button) findViewById(R.id.tvOrgan);
		tvOrgan.setOnClickListener(this);

		layoutPrivate = (RelativeLayout) this
				.findViewById(R.id.layoutPrivate);
		layoutPrivate.setOnClickListener(this);

		tvPrivate = (TextView) this.findViewById(R.id.tvPrivate);
		imgPrivate = (ImageView) this.findViewById(R.id.imgPrivate);

		// Starts from the privacy flag of the stored user, so the switch matches the last saved
		// value.
		isPrivate = SPM.getUser(self, "spm_user").getIsPrivate();

		// Draws the switch from that value before any click can change it.
		setPrivate();

		shareDialog = new ShareDialog(self);
	}

	/**
	 * One handler for every view registered in initViews; the switch is on the view id, and any id
	 * not listed falls to default and does nothing.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Most branches only open another screen, with no extras passed.
		case R.id.tvPostcard:
			startActivity(new Intent(self, PostCardActivity.class));
			break;
		case R.id.tvOrgan:
			startActivity(new Intent(self, OrganListActivty.class));
			break;
		case R.id.tvFind:
			startActivity(new Intent(self, Setting_FindActivity.class));
			break;

		// Shows the share dialog instead of opening a screen.
		case R.id.tvRecommend:
			shareDialog.show();
			break;
		case R.id.tvSystemRecommend:
			startActivity(new Intent(self, RecommendListActivity.class));
			break;
		case R.id.tvWeiBo:
			startActivity(new Intent(self, Setting_WeiBo.class));
			break;
		case R.id.tvMychild:
			startActivity(new Intent(self, Setting_ChildActivity.class));
			break;
		// Shows the spinner, then asks SettingBll for the user's status; the view id is passed so
		// the reply reaches the handler under the same case.
		case R.id.tvAssociated:
			pBar.setMessage(self.getResources().getString(
					R.string.setting_dialog_ing));
			pBar.show();
			SettingBll.getInstance().ApplyMyStatus(self, handler,
					R.id.tvAssociated);
			break;
		case R.id.tvMyzan:
			startActivity(new Intent(self, MyLikeActivity.class));
			break;
		case R.id.tvMydetails:
			startActivity(new Intent(self, Setting_DetailsActivity.class));
			break;
		case R.id.tvSetpwd:
			startActivity(new Intent(self, Setting_PwdActivity.class));
			break;
		// Opens a confirm dialog with the listener below; nothing else happens until that listener
		// is called.
		case R.id.tvReset:
			DialogUtil.confirm(this,
					self.getString(R.string.setting_registered),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Ends the Renren session, calls exitApp2 on the application, rewrites
							// the stored user through SPM.setUser, then opens the login screen.
							Renren renren = new Renren(self);
							renren.logout(self);
							BabyApp.application.exitApp2();
							SPM.setUser(self, "spm_user");
							startActivity(new Intent(self,
									User_LoginActivity.class));
						}
					}, null);
			break;
		case R.id.layoutPrivate:
			// The spinner text and the value sent both follow the current flag: 0 means turn it on
			// and send 1; any other value means turn it off and send 0.
			if (isPrivate == 0) {
				pBar.setMessage(self.getResources().getString(
						R.string.setting_dialog_open_private));
			} else {
				pBar.setMessage(self.getResources().getString(
						R.string.setting_dialog_close_private));
			}
			// Skips a second show while the spinner is already up, for example on a quick second
			// tap.
			if (!pBar.isShowing()) {
				pBar.show();
			}
			if (isPrivate == 0) {
				// Remembered so the reply handler knows which value to apply; isPrivate itself
				// stays unchanged until the reply reports success.
				pendingPrivate = 1;
				SettingBll.getInstance().SavePrivate(self, handler,
						R.id.layoutPrivate, 1);
			} else {
				pendingPrivate = 0;
				SettingBll.getInstance().SavePrivate(self, handler,
						R.id.layoutPrivate, 0);
			}
			break;
		case R.id.tvUpFile:
			startActivity(new Intent(self, UpAddRecordFileActivity.class));
			break;
		case R.id.tvService:
			startActivity(new Intent(self, Setting_ServiceActivity.class));
			break;
		case R.id.tvAbout:
			startActivity(new Intent(self, Setting_AboutActivity.class));
			break;
		// Opens the advice page in whatever app handles ACTION_VIEW. The URL is the server address
		// from appStatus with GetAdvice.aspx appended directly, so that address must already end
		// with a separator for the path to join correctly.
		case R.id.tvWEB:
			Intent web = new Intent();
			web.setAction(Intent.ACTION_VIEW);
			Log.i("post", BabyApp.appStatus.getServerIp() + "GetAdvice.aspx");
			Uri content_url = Uri.parse(BabyApp.appStatus.getServerIp()
					+ "GetAdvice.aspx");
			web.setData(content_url);
			startActivity(web);
			break;

		// Opens the stored user's own profile, passing the integer id as an extra named vipid.
		case R.id.btnProfile:
			int vipid = SPM.getUser(self, "spm_user").getVipId();
			Intent intent = new Intent();
			intent.putExtra("vipid", vipid);
			intent.setClass(this, ProFileActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Redraws the switch from isPrivate: 0 gives grey text and the default image; any other value
	 * gives black text and the selected image.
	 */
	private void setPrivate() {
		if (isPrivate == 0) {
			tvPrivate.setTextColor(getResources().getColor(R.color._8c8c8c));
			imgPrivate.setBackgroundResource(R.drawable.private_default);
		} else {
			tvPrivate.setTextColor(Color.BLACK);
			imgPrivate.setBackgroundResource(R.drawable.private_selected);
		}
	}

	/**
	 * Created with the activity, so it is bound to the main thread's looper; replies are handled
	 * there and can touch views directly.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseResult model;
			Intent i;
			// msg.what is the view id sent with the request, so each case pairs with one click
			// branch.
			switch (msg.what) {
			case R.id.tvAssociated:// 关联宝宝
				// Closed first so the spinner is gone even when the reply is null, fails to parse
				// or reports failure.
				pBar.dismiss();
				if (msg.obj != null) {
					ApplyMyStatusResult am = JsonParser.getInstance()
							.getApplyMyStatusResult(msg.obj.toString());
					// Only result code 1 goes on; any other code, or a failed parse, leaves the
					// screen as it is with no message.
					if (am != null && am.getResultcode() == 1) {
						i = new Intent(self, Setting_AlbumActivity.class);
						i.putExtra("mystatus", am.getMystatus());
						i.putExtra("ismessage", am.getIsmessage());
						// mystatus 1 opens the album screen; otherwise ismessage 2 opens
						// Message_find; any other pair also opens the album screen with both flags
						// as extras. For example, mystatus 0 with ismessage 2 goes to
						// Message_find, while mystatus 1 with ismessage 2 goes to the album.
						if (am.getMystatus() == 1) {
							startActivity(i);
						} else if (am.getIsmessage() == 2) {
							Intent intent = new Intent();
							intent.setClass(self, Message_find.class);
							startActivity(intent);
						} else {
							startActivity(i);
						}
					}
				}
				break;
			case R.id.layoutPrivate:// 隐私

				// Checked first because the spinner may already be closed.
				if (pBar.isShowing()) {
					pBar.dismiss();
				}
				// Parses the reply into the common BaseResult, which is enough to read its result
				// code.
				model = JsonParser.getInstance().parseBaseResult(
						msg.obj.toString());
				// On 1 the flag takes the requested value, is saved and redrawn. On 6 a toast
				// shows apply_tip. Any other code leaves the switch as it was.
				if (model.getResultcode() == 1) {
					// For example, with isPrivate 0 the click sent 1, so on success isPrivate
					// becomes 1, is written to the stored user, and the switch turns black with
					// the selected image.
					isPrivate = pendingPrivate;
					SPM.setUser_IsPrivate(self, isPrivate);
					setPrivate();
				} else if (model.getResultcode() == 6) {
					Toast.makeText(self,
							getResources().getString(R.string.apply_tip),
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Dialog with an SMS button and an email button. Each one dismisses the dialog, then builds a
	 * share intent that puts the saved user's email between two fixed strings.
	 */
	private final class ShareDialog extends Dialog {

		private ShareDialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			Window win = this.getWindow();

			// A transparent window background leaves only the inflated layout's own drawing
			// visible.
			win.setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));

			setContentView(R.layout.setting_share);

			// Lets the back key close the dialog.
			setCancelable(true);

			Button btnSms = (Button) this.findViewById(R.id.btnSms);
			btnSms.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismisses through the outer field, which holds this same dialog instance.
					shareDialog.dismiss();

					// A VIEW intent with the mms-sms type and an sms_body extra asks the messaging
					// app to open with text prefilled; the text is text1, then the user's email,
					// then text2.
					Intent sendIntent = new Intent("android.intent.action.VIEW");
					sendIntent
							.putExtra(
									"sms_body",
									self.getString(R.string.setting_share_sms_text1)
											+ SPM.getUser(self,
													"spm_user")
													.getEmail()
											+ self.getString(R.string.setting_share_sms_text2));
					sendIntent.setType("vnd.android-dir/mms-sms");
					startActivity(sendIntent);
				}
			});

			Button btnEmail = (Button) this.findViewById(R.id.btnEmail);
			btnEmail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareDialog.dismiss();

					// Plain-text SEND intent; the chooser built below lets the user pick the mail
					// or share app.
					Intent email = new Intent(android.content.Intent.ACTION_SEND);

					email.setType("text/plain");
					// 接受者
					email.putExtra(android.content.Intent.EXTRA_EMAIL, "");

					email.putExtra(android.content.Intent.EXTRA_SUBJECT,
							self.getString(R.string.setting_share_email_title));
					// The body ends with the second SMS string, so changing
					// setting_share_sms_text2 changes both the SMS and the email.
					email.putExtra(
							android.content.Intent.EXTRA_TEXT,
							self.getString(R.string.setting_share_email_context)
									+ SPM.getUser(self, "spm_user")
											.getEmail()
									+ self.getString(R.string.setting_share_sms_text2));

					// Started through the outer activity, with a null chooser title.
					SettingActivity.this.startActivity(Intent.createChooser(
							email, null));
				}
			});
		}

	}
}
