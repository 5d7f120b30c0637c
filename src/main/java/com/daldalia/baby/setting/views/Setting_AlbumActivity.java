/*
 * Runs the album-merge settings screen, which shows one of three panels: a pending merge request
 * the user sent, the list of albums already merged, or a user search list. onCreate reads the
 * "ismessage" and "mystatus" extras, and initViews wires the views and both adapters to one shared
 * handler. Requests to UserBLL and SettingBll carry a view id, and the handler case for that same
 * id parses the JSON reply and switches panel visibility. The dofind flag is shared between the
 * search path and the handler so that the background user list stops being shown once the user has
 * searched.
 */
package com.daldalia.baby.setting.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.bll.UserBLL;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.common.views.ProFileActivity;
import com.daldalia.baby.message.views.Message_find;
import com.daldalia.baby.setting.adapter.Setting_AlbumAdapter;
import com.daldalia.baby.setting.adapter.Setting_HasAblumAdapter;
import com.daldalia.baby.setting.bll.SettingBll;
import com.daldalia.baby.setting.model.AlbumResult;
import com.daldalia.baby.setting.model.ConfirmMessage;
import com.daldalia.baby.setting.model.FindFriendsResult;
import com.daldalia.baby.setting.model.MySendMessageResult;
import com.daldalia.utils.DialogUtil;
import com.daldalia.utils.SPM;

public class Setting_AlbumActivity extends BaseActivity implements View.OnClickListener {

	private Activity self = this;
	private Button btnFans_find, btnMergevip_del, btnMyMessage_del;
	private EditText txtFans_find;
	private TextView tvMyMessage_id, tvMyMessage_nickname, tvMyMessage_vipid;
	private ListView lvFans_find, lvMergevip;
	private ImageView imgMyMessage_pic;
	private LinearLayout layMyMessage, layFans, layMergevip;
	private Setting_AlbumAdapter findAssadapter;
	private Setting_HasAblumAdapter findFriendsadapter;
	private boolean dofind = false;

	/**
	 * Read from the "ismessage" extra in onCreate; handler case 0 uses 1 to load the sent-merge
	 * panel and 2 to jump to Message_find, and the default -1 falls through to the search panel.
	 */
	private int ismessage = -1;// 判断是否是通知页面打开的
	/**
	 * Read from the "mystatus" extra; when it is 1, handler case 0 loads the merged-album list,
	 * and this check wins over any ismessage value.
	 */
	private int mystatus = -1;// 判断是否是绑定成功 1是成功

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.setContentView(R.layout.setting_find);
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		ismessage = intent.getIntExtra("ismessage", -1);
		mystatus = intent.getIntExtra("mystatus", -1);

		initViews();
	}

	private void initViews() {

		tvMyMessage_id = (TextView) this.findViewById(R.id.tvMyMessage_id);
		tvMyMessage_vipid = (TextView) this.findViewById(R.id.tvMyMessage_vipid);
		tvMyMessage_nickname = (TextView) this.findViewById(R.id.tvMyMessage_nickname);

		imgMyMessage_pic = (ImageView) this.findViewById(R.id.imgMyMessage_pic);
		imgMyMessage_pic.setOnClickListener(this);

		// 我发送的资料
		btnMyMessage_del = (Button) this.findViewById(R.id.btnMyMessage_del);
		btnMyMessage_del.setOnClickListener(this);

		layMyMessage = (LinearLayout) this.findViewById(R.id.layMyMessage);
		layMergevip = (LinearLayout) this.findViewById(R.id.layMergevip);
		layFans = (LinearLayout) this.findViewById(R.id.layFans);
		layFans.setVisibility(View.GONE);

		// 已关联相册
		btnMergevip_del = (Button) this.findViewById(R.id.btnMergevip_del);
		btnMergevip_del.setOnClickListener(this);

		lvMergevip = (ListView) this.findViewById(R.id.lvMergevip);
		findFriendsadapter = new Setting_HasAblumAdapter(self, handler);
		lvMergevip.setAdapter(findFriendsadapter);

		// 查找用户
		btnFans_find = (Button) this.findViewById(R.id.btnFans_find);
		btnFans_find.setOnClickListener(this);

		txtFans_find = (EditText) this.findViewById(R.id.txtFans_find);

		lvFans_find = (ListView) this.findViewById(R.id.lvFans_find);
		findAssadapter = new Setting_AlbumAdapter(self, handler);
		lvFans_find.setAdapter(findAssadapter);

		// The message is queued on the main looper, so case 0 runs only after initViews returns,
		// which means after getFans_findBefore below has already sent its request.
		handler.sendEmptyMessage(0);

		// The dialog is shown first and getFans_findBefore either keeps it up for its own request
		// or hides it when there is nothing to fetch.
		showDialog();
		// 用户进来就需要获取别人的数据
		getFans_findBefore();
	}

	// 进入页面就查询
	public void getFans_findBefore() {

		// A vipId of 0 sends no request; the dialog shown by initViews is hidden so it does not
		// stay up.
		if (SPM.getUser(self, "spm_user").getVipId() != 0) {
			showDialog();
			UserBLL.getInstance().getUserList(self, handler, R.id.txtFans_find, 0,
					SPM.getUser(self, "spm_user").getVipId(), 1, 20);
		} else {
			hideDialog();
		}
	}

	// 查找用户
	public void getFans_find() {
		// Set before the empty check, so even a search with an empty box stops any later
		// background-list reply from reaching the list.
		dofind = true;

		// Only the exact empty string is rejected; text made only of spaces is still sent as a
		// search.
		if (!"".equals(txtFans_find.getText().toString())) {
			SettingBll.getInstance().FindFans(self, handler, R.id.btnFans_find, txtFans_find.getText().toString());
			showDialog();
		} else
			Toast.makeText(self, R.string.setting_find_null, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {

		Intent intent;
		switch (v.getId()) {
		case R.id.imgMyMessage_pic:
			intent = new Intent();
			// Relies on tvMyMessage_vipid holding a number, which the layMyMessage handler case
			// writes from the reply model before this image is shown.
			intent.putExtra("vipid", Integer.valueOf(tvMyMessage_vipid.getText().toString()));
			intent.setClass(self, ProFileActivity.class);
			startActivity(intent);

			break;

		case R.id.btnMyMessage_del:
			// 拒绝合并
			btnMyMessage_del.setClickable(false);

			showDialog();
			SettingBll.getInstance().setConfirmMessage(self, handler, R.id.btnMyMessage_del,
					tvMyMessage_id.getText().toString(), "3");

			break;
		case R.id.btnFans_find:
			// 搜索用户
			getFans_find();
			break;
		case R.id.btnMergevip_del:// 取消合并相册代显
			// The request is only sent from the confirm button; the null listener gives the other
			// button no action.
			DialogUtil.confirm(self, self.getString(R.string.setting_album_albumdeling),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							// 点击了确定
							btnMergevip_del.setVisibility(View.GONE);
							btnMergevip_del.setClickable(false);
							showDialog();
							SettingBll.getInstance().DeleteRelation(self, handler, R.id.btnMergevip_del,
									SPM.getUser(self, "spm_user").getBabyCode() + "");
						}

					}, null);

			break;

		default:
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Chooses the start panel once at launch; the order of checks means mystatus 1 takes
			// priority, and ismessage 2 opens Message_find and closes this screen.
			case 0:

				// 判断是否是通知页面打开的
				if (mystatus == 1) {
					// 用户点击通知接受绑定，进入页面，先去获取绑定的相当信息
					SettingBll.getInstance().MyMergeList(self, handler, R.id.layMergevip,
							SPM.getUser(self, "spm_user").getBabyCode());

				} else if (ismessage == 1) {
					SettingBll.getInstance().MySendMessage(self, handler, R.id.layMyMessage);
				} else if (ismessage == 2) {
					// 打开查找用户界面
					Intent intent = new Intent();
					intent.setClass(self, Message_find.class);
					startActivity(intent);
					finish();
				} else {
					layMyMessage.setVisibility(View.GONE);
					layMergevip.setVisibility(View.GONE);
					layFans.setVisibility(View.VISIBLE);
				}

				break;
			case 1:
				showDialog();
				break;
			// Result code 1 is the only one that closes the screen; codes 0 and 4 to 8 show a
			// toast and stay, and any other code is only logged.
			case R.id.btnFindAss_doFriend:
				hideDialog();
				if (msg.obj != null) {
					BaseResult Bmodel = JsonParser.getInstance().parseBaseResult(msg.obj.toString());

					if (Bmodel != null) {
						if (Bmodel.getResultcode() == 0) {
							Toast.makeText(self, R.string.setting_fans_error_null, Toast.LENGTH_SHORT).show();
						} else if (Bmodel.getResultcode() == 1) {
							Toast.makeText(self, R.string.setting_associated_smsing, Toast.LENGTH_SHORT).show();
							finish();
						} else if (Bmodel.getResultcode() == 4) {
							Toast.makeText(self, R.string.setting_associated_error_4, Toast.LENGTH_SHORT).show();
						} else if (Bmodel.getResultcode() == 5) {
							Toast.makeText(self, R.string.setting_associated_error_5, Toast.LENGTH_SHORT).show();
						} else if (Bmodel.getResultcode() == 6) {
							Toast.makeText(self, R.string.setting_associated_error_6, Toast.LENGTH_SHORT).show();
						} else if (Bmodel.getResultcode() == 7) {
							Toast.makeText(self, R.string.setting_associated_error_7, Toast.LENGTH_SHORT).show();
						} else if (Bmodel.getResultcode() == 8) {
							Toast.makeText(self, R.string.setting_associated_error_8, Toast.LENGTH_SHORT).show();
						} else {
							syso("合并相册相册失败返回码----=" + Bmodel.getResultcode());
						}
					}
				}

				break;
			case R.id.layMyMessage:// 我发送的合并
				hideDialog();
				if (msg.obj != null) {
					Log.i(tag, msg.obj.toString());
					MySendMessageResult model = JsonParser.getInstance().getMySendMessageResult(msg.obj.toString());
					if (model != null) {
						// Any code other than 1 logs and closes the screen; a null model leaves
						// the screen as it is with the dialog hidden.
						if (model.getResultcode() == 1) {
							layMyMessage.setVisibility(View.VISIBLE);
							layMergevip.setVisibility(View.GONE);
							layFans.setVisibility(View.GONE);

							tvMyMessage_id.setText(model.getMessageid() + "");
							tvMyMessage_vipid.setText(model.getVipid() + "");
							// Html.fromHtml colours the two fixed text pieces grey and leaves the
							// nickname in the view's own colour between them.
							tvMyMessage_nickname.setText(Html.fromHtml("<font color=\"#555555\">"
									+ self.getString(R.string.setting_associated_message_mysend1) + "</font>"
									+ model.getNickname() + "<font color=\"#555555\">"
									+ self.getString(R.string.setting_associated_message_mysend2) + "</font>"));
							// The view's tag is set to the same URL that is queued on imgLoader.
							imgMyMessage_pic.setTag(model.getVippic() + PhotoSize.CreaterPic);
							imgLoader.addTask(model.getVippic() + PhotoSize.CreaterPic, imgMyMessage_pic);
							imgLoader.doTask();
						} else {
							syso("登录失败返回码----=" + model.getResultcode());
							finish();
						}

					}
				}

				break;
			case R.id.btnMyMessage_del:

				// 删除我的相册代显
				hideDialog();
				btnMyMessage_del.setClickable(true);// 允许点击
				if (msg.obj != null) {
					Log.i(tag, msg.obj.toString());
					ConfirmMessage model = JsonParser.getInstance().getConfirmMessage(msg.obj.toString());
					if (model != null) {
						// Code 0 toasts and closes; codes 1, 5 and 6 all go back to the search
						// panel; any other code is only logged and the sent-message panel stays
						// visible.
						if (model.getResultcode() == 0) {
							// "不能孤儿相册！";
							Toast.makeText(self, R.string.error_album_0, Toast.LENGTH_SHORT).show();
							finish();
						} else if (model.getResultcode() == 1 || model.getResultcode() == 5
								|| model.getResultcode() == 6) {

							layMyMessage.setVisibility(View.GONE);
							layMergevip.setVisibility(View.GONE);
							layFans.setVisibility(View.VISIBLE);
						} else
							syso("删除我发送的消息失败返回码----=" + model.getResultcode());
					}
				}

				break;
			case R.id.layMergevip:// 我看到的合并
				hideDialog();
				if (msg.obj != null) {
					Log.i(tag, msg.obj.toString());
					FindFriendsResult model = JsonParser.getInstance().getMergeList(msg.obj.toString());
					if (model != null) {
						// Only code 1 keeps the screen open, showing the merged list and its
						// delete button; every other code, including 0, closes the activity.
						if (model.getResultcode() == 0) {
							finish();
						} else if (model.getResultcode() == 1) {

							layMyMessage.setVisibility(View.GONE);
							layMergevip.setVisibility(View.VISIBLE);
							layFans.setVisibility(View.GONE);

							btnMergevip_del.setVisibility(View.VISIBLE);

							findFriendsadapter.addList(model);
						} else
							finish();
					}
				}

				break;
			case R.id.txtFans_find:// 应该是后台用户
				hideDialog();
				// Once getFans_find has run, dofind is never reset here, so every later reply for
				// this id is dropped.
				if (msg.obj != null && dofind == false) {// 避免点击一下查找的时候，后台用户跟查找的信息放在一起去了
					Log.i(tag, msg.obj.toString());
					FindFriendsResult model = JsonParser.getInstance().getfriends(msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							findAssadapter.addList(model);
						}
					}
				}

				break;
			case R.id.btnFans_find:// 搜索用户
				hideDialog();
				if (msg.obj != null) {
					Log.i(tag, msg.obj.toString());
					FindFriendsResult model = JsonParser.getInstance().getfriends(msg.obj.toString());
					if (model != null) {
						// Code 0 clears the list before the toast, so results from an earlier
						// search do not stay on screen.
						if (model.getResultcode() == 0) {
							findAssadapter.clearList();

							Toast.makeText(self, R.string.setting_fans_error_null, Toast.LENGTH_SHORT).show();
						} else if (model.getResultcode() == 1) {

							findAssadapter.addList(model);
						} else
							syso("搜索用户失败返回码----=" + model.getResultcode());
					}
				}
				break;
			case R.id.btnMergevip_del:// 删除已关联相册

				hideDialog();

				// Made clickable again on every reply, but on a failed reply the button keeps the
				// GONE visibility it got before the request was sent.
				btnMergevip_del.setClickable(true);// 允许点击

				if (msg.obj != null) {
					AlbumResult model = JsonParser.getInstance().parseAlbumResult(msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							// "取消关联成功！";

							// 取消成功后更新默认宝贝码
							BabyApp.application.setBabyCode(model.getDefaultbabycode() + "");

							btnMergevip_del.setVisibility(View.GONE);

							layMyMessage.setVisibility(View.GONE);
							layMergevip.setVisibility(View.GONE);
							layFans.setVisibility(View.VISIBLE);
						}

					}
				}
			}
		}
	};

}
