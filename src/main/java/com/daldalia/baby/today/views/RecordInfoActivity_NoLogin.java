/*
 * Shows one record to a visitor who is not logged in, and lets them page through a list of record
 * ids. onCreate reads the extras, saves the current id to preferences and builds the views. It
 * then calls getInfo, which reads that id back and asks TodayBLL to fetch the record. The reply
 * reaches handler under the layout id, where JsonParser turns it into a model that fills the name,
 * title, date, images, recommend area and comment area. Horizontal flings move position through
 * records, save the new id and fetch again. Clicks on the avatar or name, sound and video open
 * other screens, while recommend, comment and more only show a login toast.
 */
package com.daldalia.baby.today.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.common.views.ProFileActivity_NoLogin;
import com.daldalia.baby.today.adapter.TodayCommentAdapter;
import com.daldalia.baby.today.bll.TodayBLL;
import com.daldalia.baby.today.model.GetRecordInfoResult;
import com.daldalia.utils.DialogUtil;
import com.daldalia.utils.MyListView;
import com.daldalia.utils.SPM;

public class RecordInfoActivity_NoLogin extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	/* Activity */
	private Activity self = this;

	/* Button */
	public Button btnCommend, btnComment, btnMore;

	/* listComment */
	public MyListView listComment;
	public TextView tvNickName, tvTitle, tvCreateDate, tvCommend, tvSound,
			tvVideo, tvNum, tvCommendList, tvCommendDesc, btnShowAllComment;

	/* ImageView */
	public ImageView imgCreaterPic, imgRecordUrl, imgComment,
			imgCommend, imgLeft, imgRight;

	public LinearLayout linLayout;
	RelativeLayout.LayoutParams linearParams;

	/**
	 * Current record id. getInfo overwrites it from preferences, so the stored preference, not
	 * this field, decides which record is fetched.
	 */
	long recordid = 0;

	TodayCommentAdapter todayCommentAdapter = null;
	private BabyRecordModel babyRecordModel;
	private GetRecordInfoResult model;

	/**
	 * Ids the user can page through, indexed by position. It stays null when the extras lack the
	 * array, which turns off both fling paging and the "n/total" counter.
	 */
	private long[] records;
	private int position;
	public LinearLayout layoutTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.today_recordinfo);
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			recordid = b.getLong("recordid");
			// Saved because getInfo reads the id from preferences rather than from this field; a
			// missing "recordid" extra stores 0.
			SPM.saveLong(self, "Pref_AddRecord",
					"Pref_key_Comment_RecordId", recordid);
			// A failure reading the paging extras leaves position at 0 and records null, so the
			// screen still shows the single record.
			try {
				position = b.getInt("position");
				records = b.getLongArray("records");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		initViews();
		getInfo();

	}

	/**
	 * Null until initTouch runs, which is why onTouch and dispatchTouchEvent both check for null
	 * before using it.
	 */
	private GestureDetector gestureDetector;

	public void initTouch() {
		gestureDetector = new GestureDetector(new TouchListener());
	}

	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector != null ? gestureDetector.onTouchEvent(event)
				: false;
	}

	/** 手势被识别后取消原触摸事件，不再交给子控件处理 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}

	/** 手势监听器 */
	private class TouchListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Pixel thresholds: a fling counts only if vertical travel is under 140 and horizontal
		 * travel is at least 80.
		 */
		private static final int TOUCH_DISTANCE_X = 80;
		private static final int TOUCH_DISTANCE_Y = 140;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (Math.abs(e1.getY() - e2.getY()) < TOUCH_DISTANCE_Y) {// 必须在TOUCH_DISTANCE_Y的范围内
				// Example: a fling from (300,500) to (400,550) has dy 50 < 140 and e1.x - e2.x =
				// -100 <= -80, so a swipe to the right steps back to the previous record.
				if (e1.getX() - e2.getX() <= -TOUCH_DISTANCE_X) {
					if (records != null) {
						// At index 0 an alert is shown instead of stepping below the start of the
						// array.
						if (position == 0) {
							DialogUtil.alert(self, "已经是第一张图片了", null);
						} else if (position >= 1) {
							position--;
							recordid = records[position];
							SPM.saveLong(self, "Pref_AddRecord",
									"Pref_key_Comment_RecordId",
									recordid);
							// The loading tag is shown here and hidden again by handler once a
							// non-null reply arrives.
							layoutTag.setVisibility(View.VISIBLE);
							getInfo();
						}
					}
				} else if (e1.getX() - e2.getX() >= TOUCH_DISTANCE_X) {
					if (records != null) {
						// position + 1 equal to the length means the last id is already shown; for
						// example index 4 of 5 triggers the alert.
						if (position + 1 == records.length) {
							DialogUtil.alert(self, "已经是最后一张图片了", null);
						} else {
							position++;
							recordid = records[position];
							syso("recordid--" + recordid);
							SPM.saveLong(self, "Pref_AddRecord",
									"Pref_key_Comment_RecordId",
									recordid);
							layoutTag.setVisibility(View.VISIBLE);
							getInfo();

						}
					}
				}
			}
			// Always returns false, so the fling never counts as consumed.
			return false;
		}
	}

	public void initViews() {

		layoutTag = (LinearLayout) findViewById(R.id.layoutTag);
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgRight = (ImageView) findViewById(R.id.imgRight);
		tvNum = (TextView) findViewById(R.id.tvNum);

		// Example: position 2 with 5 records shows "3/5". handler repeats this after each page
		// change.
		if (position >= 0 && records != null)
			tvNum.setText(new StringBuilder(String.valueOf(position + 1))
					.append("/").append(records.length).toString());

		// The detector must exist before the first touch; until then dispatchTouchEvent passes
		// events through unchanged.
		initTouch();// 滑动翻页监听器

		imgCreaterPic = (ImageView) findViewById(R.id.imgCreaterPic);
		imgRecordUrl = (ImageView) findViewById(R.id.imgRecordUrl);
		btnCommend = (Button) findViewById(R.id.btnCommend);
		btnCommend.setOnClickListener(this);
		btnComment = (Button) findViewById(R.id.btnComment);
		btnComment.setOnClickListener(this);
		btnShowAllComment = (TextView) findViewById(R.id.btnShowAllComment);
		btnShowAllComment.setOnClickListener(this);
		btnMore = (Button) findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);

		listComment = (MyListView) findViewById(R.id.listComment);

		tvNickName = (TextView) findViewById(R.id.tvNickName);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvCreateDate = (TextView) findViewById(R.id.tvCreateDate);
		tvCommend = (TextView) findViewById(R.id.tvCommend);
		tvCommend.setOnClickListener(this);
		imgCommend = (ImageView) findViewById(R.id.imgCommend);
		imgCommend.setOnClickListener(this);
		tvCommendDesc = (TextView) findViewById(R.id.tvCommendDesc);
		tvCommendDesc.setOnClickListener(this);

		tvSound = (TextView) findViewById(R.id.tvSound);
		tvSound.setOnClickListener(this);
		tvVideo = (TextView) findViewById(R.id.tvVideo);
		tvVideo.setOnClickListener(this);

		imgCreaterPic.setOnClickListener(this);
		tvNickName.setOnClickListener(this);

		imgCreaterPic.setFocusable(true);
		imgCreaterPic.setFocusableInTouchMode(true);
		imgCreaterPic.requestFocus();

		imgComment = (ImageView) findViewById(R.id.imgComment);
		tvCommendList = (TextView) findViewById(R.id.tvCommendList);

	}

	/**
	 * The progress dialog opened here is closed first thing in handler, whatever the reply holds.
	 */
	public void getInfo() {
		showDialog();
		recordid = SPM.getLong(self, "Pref_AddRecord",
				"Pref_key_Comment_RecordId");
		// The layout id serves as the message code, and handler only reacts to messages whose what
		// equals it.
		TodayBLL.getInstance().GetRecordInfo(self, recordid, handler,
				R.layout.today_recordinfo);
	}

	/**
	 * Created on the activity's thread, so the view updates in handleMessage run on the UI thread.
	 */
	Handler handler = new Handler() {// 继承自父类的handler
		public void handleMessage(Message msg) {// 覆写了接收消息的方法
			super.handleMessage(msg);
			hideDialog();
			switch (msg.what) {
			case R.layout.today_recordinfo:
				// A null reply changes nothing on screen, and the loading tag stays visible.
				if (msg.obj != null) {
					if (position >= 0 && records != null)
						tvNum.setText(new StringBuilder(
								String.valueOf(position + 1)).append("/")
								.append(records.length).toString());
					layoutTag.setVisibility(View.GONE);
					model = JsonParser.getInstance().GetRecordInfo(
							msg.obj.toString());

					if (model != null) {
						// Result code 1 fills the screen and 0 means the record is gone, so a
						// toast is shown and the screen closes; any other code is ignored.
						if (model.getResultcode() == 1) {
							babyRecordModel = model.getBabyRecordModel();
							if (babyRecordModel != null) {
								tvNickName
										.setText(babyRecordModel.getNickName());

								// An empty title hides the view; a non-empty one is formatted by
								// TodayBLL.setTagTitle.
								if (babyRecordModel.getTitle().equals("")) {
									tvTitle.setVisibility(View.GONE);
								} else {
									tvTitle.setVisibility(View.VISIBLE);
									TodayBLL.getInstance()
											.setTagTitle(self, tvTitle,
													babyRecordModel.getTitle());
								}
								tvCreateDate.setText(babyRecordModel
										.getCreateDate());
								tvCommend.setText(""
										+ babyRecordModel.getCommend());
								if (babyRecordModel.getMyCommendStatus() == 1) {
									btnCommend
											.setBackgroundResource(R.drawable.acommend);
								} else {
									btnCommend
											.setBackgroundResource(R.drawable.commend);
								}
								// Each image gets its placeholder first and is then queued with
								// its URL plus a size suffix, and doTask runs once after both are
								// queued.
								imgCreaterPic
										.setImageResource(R.drawable.default_people);
								imgCreaterPic.setTag(babyRecordModel
										.getCreaterPic() + PhotoSize.CreaterPic);
								imgLoader.addTask(
										babyRecordModel.getCreaterPic()
												+ PhotoSize.CreaterPic,
										imgCreaterPic);

								imgRecordUrl
										.setTag(babyRecordModel.getRecordUrl()
												+ PhotoSize.PicBig);
								imgRecordUrl
										.setImageResource(R.drawable.noimage);
								imgLoader.addTask(
										babyRecordModel.getRecordUrl()
												+ PhotoSize.PicBig, imgRecordUrl);
								imgLoader.doTask();

								// The sound entry appears only when HasSound is 1, and the video
								// entry only when RecordType is 2.
								if (babyRecordModel.getHasSound() == 1)
									tvSound.setVisibility(View.VISIBLE);
								else
									tvSound.setVisibility(View.GONE);

								if (babyRecordModel.getRecordType() == 2)
									tvVideo.setVisibility(View.VISIBLE);
								else
									tvVideo.setVisibility(View.GONE);

								// More than 6 recommends shows the count and description in place
								// of the name list, 0 hides everything, and 1 to 6 shows the name
								// list; for example, 4 shows the list and icon.
								if (babyRecordModel.getCommend() > 6) {
									tvCommendList.setVisibility(View.GONE);
									tvCommendDesc.setVisibility(View.VISIBLE);
									tvCommend.setVisibility(View.VISIBLE);
									imgCommend.setVisibility(View.VISIBLE);
								} else if (babyRecordModel.getCommend() == 0) {
									tvCommendList.setVisibility(View.GONE);
									tvCommendDesc.setVisibility(View.GONE);
									tvCommend.setVisibility(View.GONE);
									imgCommend.setVisibility(View.GONE);
								} else {
									tvCommendDesc.setVisibility(View.GONE);
									tvCommend.setVisibility(View.GONE);
									tvCommendList.setVisibility(View.VISIBLE);
									imgCommend.setVisibility(View.VISIBLE);
								}

								btnShowAllComment.setText("查看所有"
										+ model.getBabyRecordModel()
												.getCommentNum() + "条评论");

								// A fresh adapter on each load keeps comments from the previously
								// viewed record from staying in the list after paging.
								todayCommentAdapter = new TodayCommentAdapter(
										self);
								listComment.setAdapter(todayCommentAdapter);
								if (babyRecordModel.getCommentList() != null
										&& babyRecordModel.getCommentList()
												.size() != 0) {
									todayCommentAdapter.addList(babyRecordModel
											.getCommentList());
								}

								TodayBLL.getInstance().setCommendList(self,
										tvCommendList,
										babyRecordModel.getCommendList());

							// 1 to 6 comments hides "show all" but keeps the icon, 0 hides both,
							// and any other count, including more than 6, shows both.
							if (babyRecordModel.getCommentNum() <= 6
									&& babyRecordModel.getCommentNum() > 0) {
								btnShowAllComment.setVisibility(View.GONE);
								imgComment.setVisibility(View.VISIBLE);
							} else if (babyRecordModel.getCommentNum() == 0) {
								imgComment.setVisibility(View.GONE);
								btnShowAllComment.setVisibility(View.GONE);
							} else {
								btnShowAllComment.setVisibility(View.VISIBLE);
								imgComment.setVisibility(View.VISIBLE);
							}
							}
						} else if (model.getResultcode() == 0) {
							Toast.makeText(self,
									getString(R.string.deleteinfo),
									Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Clicks are ignored until a record has loaded successfully.
		if (model != null) {
			if (model.getBabyRecordModel() != null)
				switch (v.getId()) {
				/* 点击头像，用户名 跳转到 该用户的资料信息页 */
				case R.id.imgCreaterPic:
				case R.id.tvNickName:
					Intent i_profile = new Intent(self,
							ProFileActivity_NoLogin.class);
					Bundle bdl = new Bundle();
					bdl.putInt("vipid", model.getBabyRecordModel()
							.getCreateID());
					i_profile.putExtras(bdl);
					startActivityForResult(i_profile, 0);
					break;
				case R.id.imgCommend:
				case R.id.tvCommendDesc:
				case R.id.tvCommend:
					Toast.makeText(self, "请登录", Toast.LENGTH_SHORT).show();
					break;
				case R.id.btnCommend:
					Toast.makeText(self, "请登录", Toast.LENGTH_SHORT).show();
					break;
				case R.id.btnComment:
				case R.id.btnShowAllComment:
					Toast.makeText(self, "请登录", Toast.LENGTH_SHORT).show();
					break;
				case R.id.tvSound:
					// The audio screen is started only when BabyApp.ActivityMap holds no BabyAudio
					// entry, so a second one is not stacked.
					if (!BabyApp.ActivityMap.containsKey(BabyAudio.class)) {
						Intent intent = new Intent(self, BabyAudio.class);
						Bundle bundle = new Bundle();
						bundle.putLong("recordid", model.getBabyRecordModel()
								.getRecordID());
						bundle.putString("recordurl", model
								.getBabyRecordModel().getSoundUrl());
						intent.putExtras(bundle);
						// The clicked view's id serves as the request code.
						startActivityForResult(intent, R.id.tvSound);
					}
					break;

				case R.id.tvVideo:
					Intent intent = new Intent(self, BabyDetail.class);
					Bundle bundle = new Bundle();
					bundle.putLong("recordid", model.getBabyRecordModel()
							.getRecordID());
					bundle.putString("recordurl", model.getBabyRecordModel()
							.getRecordUrl());
					intent.putExtras(bundle);
					startActivityForResult(intent, R.id.tvVideo);
					break;

				case R.id.btnMore:
					Toast.makeText(self, "请登录", Toast.LENGTH_SHORT).show();
					break;
				}
		}
	}
}
