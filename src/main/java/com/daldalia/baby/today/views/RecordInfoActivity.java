/*
 * Shows the detail page for one baby record and lets the user swipe through a list of record ids
 * passed in by the caller. The current record id is saved to shared preferences, and getInfo reads
 * it back before each request, so every load first stores the id and then calls getInfo. Every
 * server reply comes back through the handler, keyed by msg.what, which fills the views and the
 * model fields that onClick and onActivityResult use later. Likes update the counts and the liker
 * list in place. Comments edited in CommentList are merged into the adapter's list if possible, or
 * else the whole record is reloaded.
 */
package com.daldalia.baby.today.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.model.CommendModel;
import com.daldalia.baby.common.model.CommentModel;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.common.views.ProFileActivity;
import com.daldalia.baby.today.adapter.TodayCommentAdapter;
import com.daldalia.baby.today.bll.TodayBLL;
import com.daldalia.baby.today.model.GetRecordInfoResult;
import com.daldalia.utils.DialogUtil;
import com.daldalia.utils.MyListView;
import com.daldalia.utils.SPM;

import java.util.ArrayList;
import java.util.List;

public class RecordInfoActivity extends BaseActivity implements  View.OnClickListener, View.OnTouchListener {
	
	public Button btnComment, btnBack, btnMore, btnCommend;

	public ImageView imgCreaterPic, imgRecordUrl, imgComment, imgLeft, imgRight
			;
	public TextView tvNickName, tvTitle, tvCreateDate, tvCommend, tvSound, tvVideo, tvCommendDesc
	, tvNum;
	public TextView btnShowAllComment;// 回复评论、查看所有评论、点赞、查看所有点赞
	public MyListView listComment;
	private Activity self = this;

	private BabyRecordModel babyRecordModel;
	
	/**
	 * Id of the record on screen, overwritten from preferences by every getInfo call.
	 */
	long recordid = 0;
	TodayCommentAdapter todayCommentAdapter = null;
	/**
	 * Last parsed detail reply; onClick ignores every tap until it holds a record model.
	 */
	private GetRecordInfoResult model;
	public LinearLayout linLayout, layoutTag;
	
	public ImageView imgCommend;
	public TextView tvCommendList;
	
	RelativeLayout.LayoutParams linearParams; 

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.today_recordinfo);
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// The id goes through preferences rather than straight to getInfo, because getInfo
			// always reloads it from there.
			recordid = b.getLong("recordid");
			SPM.saveLong(self, "Pref_AddRecord", "Pref_key_Comment_RecordId",
					recordid);
			try {
				// A missing "position" reads as 0 and a missing "records" as null; with records
				// null, swiping does nothing and the counter is never set.
				position = b.getInt("position");
				records = b.getLongArray("records");
			} catch (Exception e) {
				e.printStackTrace();
			}
			syso("position--=" + position + "\n" + records);
		}
		initViews();
		getInfo();
	}
	
	public void initTouch() {
		// Must run before the first touch event, since dispatchTouchEvent and onTouch both skip
		// gesture handling while the detector is null.
		gestureDetector = new GestureDetector(new TouchListener());
		
		
	}
	
	private GestureDetector gestureDetector;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector != null
		&& gestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Turns horizontal flings into moves to the previous or next record id in records, within the
	 * range 0 to records.length - 1.
	 */
	private class TouchListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Pixel thresholds: a fling counts only if its vertical travel is under 140 and its
		 * horizontal travel is at least 80.
		 */
		private static final int TOUCH_DISTANCE_X = 80;
		private static final int TOUCH_DISTANCE_Y = 140;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			float temp0 = Math.abs(e1.getY() - e2.getY());
			if (temp0 < TOUCH_DISTANCE_Y) {
				// Positive when the finger moved left. For example, a fling from x=300 to x=150
				// gives 150, which is at least 80, so the next record loads.
				float temp = (e1.getX() - e2.getX());
				if (temp <= -TOUCH_DISTANCE_X) {
					// 向右滑动

					if (records != null) {
						// At the first record the index stays at 0 and an alert is shown instead
						// of loading.
						if(position == 0) {
							DialogUtil.alert(self, "已经是第一张图片了", null);
						} else if(position >= 1) {
							// Steps back one entry, saves the new id, and shows the loading tag
							// until the detail reply hides it again.
							position --;
							recordid = records[position];
							SPM.saveLong(self, "Pref_AddRecord", "Pref_key_Comment_RecordId",
									recordid);
							layoutTag.setVisibility(View.VISIBLE);
							getInfo();
						}
						
					}

				} else if (temp >= TOUCH_DISTANCE_X) {
					// 向左滑动
					if (records != null) {
						// position + 1 equal to the length means the last id is shown. For
						// example, index 4 of 5 ids shows the alert.
						if(position + 1 == records.length) {
							DialogUtil.alert(self, "已经是最后一张图片了", null);
						} else {
							position++;
							recordid = records[position];
							syso("recordid--" + recordid);
							SPM.saveLong(self, "Pref_AddRecord", "Pref_key_Comment_RecordId",
									recordid);
							layoutTag.setVisibility(View.VISIBLE);
							getInfo();
						}
						
					}

				}
			}
			// A horizontal fling is reported as handled, so dispatchTouchEvent cancels it for child
			// views. Any other gesture stays unconsumed and child views still receive the touch.
			return temp0 < TOUCH_DISTANCE_Y && Math.abs(e1.getX() - e2.getX()) >= TOUCH_DISTANCE_X;
		}
	}
	 
	/**
	 * Every event passes through the gesture detector before normal dispatch. When onFling reports
	 * a swipe, the event is turned into ACTION_CANCEL, so the list or buttons under the finger do
	 * not also act on it.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector != null
				&& gestureDetector.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public void initViews() {
		layoutTag = (LinearLayout) findViewById(R.id.layoutTag);
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgRight = (ImageView) findViewById(R.id.imgRight);
		tvNum = (TextView)findViewById(R.id.tvNum);
		// Shows a 1-based counter. For example, position 0 with 4 ids reads "1/4".
		if(records != null && position >= 0) {
			tvNum.setText(position + 1 + "/" + records.length);
		}
		
		initTouch();
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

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
		
		tvCommendDesc = (TextView)findViewById(R.id.tvCommendDesc);
		tvCommendDesc.setOnClickListener(this);
		
		tvSound = (TextView) findViewById(R.id.tvSound);
		tvSound.setOnClickListener(this);
		tvVideo = (TextView) findViewById(R.id.tvVideo);
		tvVideo.setOnClickListener(this);
		imgCreaterPic.setOnClickListener(this);
		tvNickName.setOnClickListener(this);
		imgCreaterPic.setFocusable(true);
		imgCreaterPic.setFocusableInTouchMode(true);
		// Gives the creator avatar the initial focus when the page opens.
		imgCreaterPic.requestFocus();
		
		imgComment = (ImageView)findViewById(R.id.imgComment);
		
		tvCommendList = (TextView)findViewById(R.id.tvCommendList);
		
	}

	/**
	 * Created as an activity field, so it handles messages on the main thread where views may be
	 * changed. msg.what names the request: R.layout.commend_item for a like,
	 * R.layout.today_recordinfo for the detail, and R.id.btnMore for the more-menu action.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog opened by getInfo is closed for every reply, whatever its kind.
			hideDialog();
			switch (msg.what) {
			case R.layout.commend_item:// 点赞
			{
				if (msg.obj != null) {
					Log.i(tag, msg.obj.toString());
					BaseResult baseResult = JsonParser.getInstance()
							.parseBaseResult(msg.obj.toString());
					if (baseResult != null) {
						// Result code 1 means success and 0 means the record is gone. Any other
						// code leaves the screen unchanged.
						if (baseResult.getResultcode() == 1) {
							// 更新点赞数
							
							tvCommend.setText(""
									+ (babyRecordModel.getCommend() + 1));
							
							// 加入点赞列表
							List<CommendModel> commendList = babyRecordModel
									.getCommendList();
							if (commendList == null) {
								commendList = new ArrayList<CommendModel>();
							}
							CommendModel commendModel = new CommendModel();
							// The new liker entry gets the stored user's id and nickname only when
							// that id is nonzero. Otherwise an empty entry is still inserted.
							if (SPM.getUser(self, "spm_user").getVipId() != 0) {
								commendModel.setVIPID(SPM.getUser(self,
										"spm_user").getVipId());
								commendModel.setNickName(SPM.getUser(self,
										"spm_user").getNickName());
							} 

							// Index 0 puts the newest liker first. The count shown just above was
							// computed as old count + 1, before the model itself is incremented
							// here.
							commendList.add(0, commendModel);
							babyRecordModel.setCommend(babyRecordModel
									.getCommend() + 1);
							babyRecordModel.setCommendList(commendList);
							
							TodayBLL.getInstance().setCommendList(self,
										tvCommendList,
										babyRecordModel.getCommendList());
							// Over 6 likes, only the count summary is shown. At 0 everything is
							// hidden, and from 1 to 6 the names are listed. For example, going
							// from 6 to 7 likes switches from names to the summary.
							if(babyRecordModel.getCommend() > 6) {
								tvCommendList.setVisibility(View.GONE);
								tvCommendDesc.setVisibility(View.VISIBLE);
								tvCommend.setVisibility(View.VISIBLE);
								imgCommend.setVisibility(View.VISIBLE);
							} else if (babyRecordModel.getCommend() == 0) {
								tvCommendList.setVisibility(View.GONE);
								tvCommendDesc.setVisibility(View.GONE);
								tvCommend.setVisibility(View.GONE);
								imgCommend.setVisibility(View.GONE);
							}
							else {
								tvCommendDesc.setVisibility(View.GONE);
								tvCommend.setVisibility(View.GONE);
								tvCommendList.setVisibility(View.VISIBLE);
								imgCommend.setVisibility(View.VISIBLE);
							}
							// 更新btnCommend 状态
							btnCommend.setBackgroundResource(R.drawable.acommend);
							// Marking the record as liked makes later taps on btnCommend send
							// nothing, because onClick only sends when the status is 0.
							model.getBabyRecordModel().setMyCommendStatus(1);
							
						} else if (baseResult.getResultcode() == 0) {
							Toast.makeText(self, getString(R.string.deleteinfo), 0)
							.show();
							finish();
						}
					}
				}
			}
			
				break;
			case R.layout.today_recordinfo:// 动态详情
				if (msg.obj != null) {
					model = JsonParser.getInstance().GetRecordInfo(
							msg.obj.toString());

					if (model != null) {
						if (model.getResultcode() == 1) {
							// Replaced on every load, including after a swipe, so the views below
							// always describe the record whose id was last saved.
							babyRecordModel = null;
							babyRecordModel = model.getBabyRecordModel();
							if (babyRecordModel != null) {
								todayCommentAdapter = null;
								tvNickName.setText(babyRecordModel
										.getNickName());
								if (babyRecordModel.getTitle().equals(""))
									tvTitle.setVisibility(View.GONE);
								else {
									tvTitle.setVisibility(View.VISIBLE);
									TodayBLL.getInstance().setTagTitle(self,
											tvTitle,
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
								
								imgCreaterPic.setImageResource(R.drawable.default_people);
								
								// Each image view's tag is set to the same URL plus size suffix
								// that is queued with imgLoader. A placeholder is shown until
								// doTask fills it.
								imgCreaterPic.setTag(babyRecordModel.getCreaterPic() + PhotoSize.CreaterPic);
								imgLoader.addTask(babyRecordModel.getCreaterPic() + PhotoSize.CreaterPic,imgCreaterPic);
								imgRecordUrl.setTag(babyRecordModel.getRecordUrl() + PhotoSize.PicBig);
								imgRecordUrl.setImageResource(R.drawable.noimage);
								imgLoader.addTask(babyRecordModel.getRecordUrl() + PhotoSize.PicBig,imgRecordUrl);
								imgLoader.doTask();
								if (babyRecordModel.getHasSound() == 1) {
									tvSound.setVisibility(View.VISIBLE);
								} else {
									tvSound.setVisibility(View.GONE);
								}
								// Record type 2 is the one that shows the video entry.
								if (babyRecordModel.getRecordType() == 2) {
									tvVideo.setVisibility(View.VISIBLE);
								} else {
									
									tvVideo.setVisibility(View.GONE);
								}
								if (babyRecordModel.getCommend() > 6) {
									tvCommendList.setVisibility(View.GONE);
									tvCommendDesc.setVisibility(View.VISIBLE);
									tvCommend.setVisibility(View.VISIBLE);
									imgCommend.setVisibility(View.VISIBLE);
								}else if (babyRecordModel.getCommend() == 0) {
									tvCommendList.setVisibility(View.GONE);
									tvCommend.setVisibility(View.GONE);
									imgCommend.setVisibility(View.GONE);
									tvCommendDesc.setVisibility(View.GONE);
								} 
								else {
									tvCommendDesc.setVisibility(View.GONE);
									tvCommend.setVisibility(View.GONE);
									tvCommendList.setVisibility(View.VISIBLE);
									imgCommend.setVisibility(View.VISIBLE);
								}
								
								btnShowAllComment.setText("查看所有"+model.getBabyRecordModel()
										.getCommentNum()+"条评论");
								// A new adapter is attached on each load, so comments from the
								// previously viewed record are dropped.
								todayCommentAdapter = new TodayCommentAdapter(
										self);
								listComment.setAdapter(todayCommentAdapter);
								if (babyRecordModel.getCommentList() != null
										&& babyRecordModel.getCommentList()
												.size() != 0)
									todayCommentAdapter
											.addList(babyRecordModel
													.getCommentList());
								TodayBLL.getInstance().setCommendList(self,
										tvCommendList,
										babyRecordModel.getCommendList());
							// From 1 to 6 comments all fit inline, so the "show all" button is
							// hidden. At 0 the comment icon goes too, and above 6 both are shown.
							if(babyRecordModel.getCommentNum() <= 6 && babyRecordModel.getCommentNum() > 0) {
								btnShowAllComment.setVisibility(View.GONE);
								imgComment.setVisibility(View.VISIBLE);
							} else if(babyRecordModel.getCommentNum() == 0){
								imgComment.setVisibility(View.GONE);
								btnShowAllComment.setVisibility(View.GONE);
							} else {
								btnShowAllComment.setVisibility(View.VISIBLE);
								imgComment.setVisibility(View.VISIBLE);
							}
							}
							if (records != null) {
								tvNum.setText((position + 1) + "/" + records.length);
							}
							// Hides the loading tag that a swipe made visible.
							layoutTag.setVisibility(View.GONE);
						} else if (model.getResultcode() == 0) {
							Toast.makeText(self, getString(R.string.deleteinfo), 0)
									.show();
							finish();
						}
					}
				}
				break;
			case R.id.btnMore: {
				if (msg.obj != null) {
					Log.i(tag, msg.obj.toString());
					BaseResult model = JsonParser.getInstance()
							.parseBaseResult(msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							Intent intent = new Intent();
							// Returns RESULT_OK with "fresh" set to true, so the caller knows the
							// record list changed, and then closes.
							intent.putExtra("fresh", true);
							setResult(RESULT_OK, intent);
							finish();
						} else if (model.getResultcode() == 0) {
							Toast.makeText(self, getString(R.string.deleteinfo), 0)
									.show();
							finish();
						}
					}
				}
				break;
			}

			}
		};
	};

	/**
	 * Starts the detail request for the id stored in preferences. The reply arrives in the handler
	 * under R.layout.today_recordinfo, and that handler also closes the dialog opened here.
	 */
	public void getInfo() {
		showDialog();
		recordid = SPM.getLong(self, "Pref_AddRecord",
				"Pref_key_Comment_RecordId");
		TodayBLL.getInstance().GetRecordInfo(self, recordid, handler,
				R.layout.today_recordinfo);
	}

	@Override
	public void onClick(View v) {
		if (model != null && model.getBabyRecordModel() != null)
			switch (v.getId()) {
			case R.id.tvSound: {
				// Opens the audio screen only if BabyApp.ActivityMap does not already contain
				// BabyAudio, so repeated taps do not stack a second one.
				if(!BabyApp.ActivityMap.containsKey(BabyAudio.class)) {
					Intent intent = new Intent(self, BabyAudio.class);
					Bundle bundle = new Bundle();
					bundle.putLong("recordid", model.getBabyRecordModel()
							.getRecordID());
					bundle.putString("recordurl", model.getBabyRecordModel()
							.getSoundUrl());
					intent.putExtras(bundle);
					startActivityForResult(intent, R.id.tvSound);
				}
			}
				break;
			case R.id.tvVideo: {
				Intent intent = new Intent(self, BabyDetail.class);
				Bundle bundle = new Bundle();
				bundle.putLong("recordid", model.getBabyRecordModel()
						.getRecordID());
				bundle.putString("recordurl", model.getBabyRecordModel()
						.getRecordUrl());
				intent.putExtras(bundle);
				startActivityForResult(intent, R.id.tvVideo);
			}
				break;
			case R.id.btnMore: {
				int flag = 0;
				// flag is 1 only when the stored user id is nonzero and equals the record
				// creator's id. It is passed to GridDialog along with the handler whose
				// R.id.btnMore case handles replies.
				if (SPM.getUser(self, "spm_user").getVipId() != 0
						&& SPM.getUser(self, "spm_user").getVipId() == model
								.getBabyRecordModel().getCreateID())
					flag = 1;
				GridDialog dialog = new GridDialog(self, model
						.getBabyRecordModel().getRecordID(), 0, handler, flag,
						1, model.getBabyRecordModel().getRecordUrl()
								+ PhotoSize.PicBig, 1);
				dialog.bindEvent(self);
				dialog.show();
			}
				break;
			case R.id.btnBack: {
				setResult(RESULT_CANCELED);
				finish();
			}
				break;
			case R.id.btnCommend:// 点赞
				if (model.getBabyRecordModel().getMyCommendStatus() == 0) {
					// The request is sent only while the record is not yet liked. Both integer
					// arguments are R.layout.commend_item, the value the handler's like case
					// matches.
					TodayBLL.getInstance().CommentBabyRecord(
							self,
							model.getBabyRecordModel().getRecordID(),
							handler,
							R.layout.commend_item,
							R.layout.commend_item
							);
				}
				break;
			case R.id.btnComment:{// 添加评论
				// The same request code as "show all comments", so both screens' results are
				// merged by the single R.id.btnComment branch of onActivityResult.
				Intent intent = new Intent(self, CommentList.class);
				Bundle bundle = new Bundle();
				bundle.putLong("recordid", model.getBabyRecordModel()
						.getRecordID());
				bundle.putString("recordurl", model.getBabyRecordModel()
						.getRecordUrl() + PhotoSize.PicBig);
				bundle.putInt("position", 0);
				intent.putExtras(bundle);
				startActivityForResult(intent,
						R.id.btnComment);
		} 
			break;
			case R.id.btnShowAllComment: {
				
				Intent intent = new Intent(self, CommentList.class);
				Bundle bundle = new Bundle();
				bundle.putLong("recordid", model.getBabyRecordModel()
						.getRecordID());
				bundle.putString("recordurl", model.getBabyRecordModel()
						.getRecordUrl() + PhotoSize.PicBig);
				bundle.putInt("position", 0);
				intent.putExtras(bundle);
				startActivityForResult(intent,
						R.id.btnComment);
			}
				break;
			case R.id.imgCreaterPic:
			case R.id.tvNickName: {// 查看资料
				Intent intent = new Intent(self, ProFileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("vipid", model.getBabyRecordModel().getCreateID());
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
				break;
			case R.id.tvCommend:
			case R.id.imgCommend:
			case R.id.tvCommendDesc: {// 查看点赞成员
				Intent intent = new Intent(self, CommendList.class);
				Bundle bundle = new Bundle();
				bundle.putLong("recordid", model.getBabyRecordModel()
						.getRecordID());
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Index into records of the record on screen. It is changed only by flings.
	 */
	private int position;
	private long[] records;

	/**
	 * Merges comment changes made in CommentList into the inline list without refetching when
	 * possible. The local position shadows the field and is read from the returned extras.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case R.id.btnComment:
			if (resultCode == RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				int position = bundle.getInt("position");
				List<CommentModel> commentModel = (List<CommentModel>)bundle.getSerializable("model");
				List<CommentModel> deleteModel = (List<CommentModel>)bundle.getSerializable("delete");
				// This needs an attached adapter holding more rows than the returned position;
				// otherwise the else branch refetches the whole record.
				if(commentModel != null && todayCommentAdapter != null && todayCommentAdapter.getCount() > position){
					List<CommentModel> listCommentData = todayCommentAdapter.list;
					
					if (listCommentData == null) {
						listCommentData = new ArrayList<CommentModel>();
					}
					// New comments are appended, so the newest end up last.
					for(int i=0; i< commentModel.size(); i++) {
						listCommentData.add(listCommentData.size(), commentModel.get(i));
					}
					
					if(deleteModel != null && deleteModel.size() != 0) {
						for(int j=0; j<deleteModel.size(); j++) {
							syso("deleteModel.get(j).commentid()="+deleteModel.get(j).getCommentid());
							for(int i=0; i< listCommentData.size(); i++) {
								syso("---list commentid="+listCommentData.get(i).getCommentid());
								// Each deleted comment removes only its first match by comment id;
								// ids not found in the shown list are skipped.
								if(listCommentData.get(i).getCommentid() == deleteModel.get(j).getCommentid()) {
									listCommentData.remove(i);
									break;
								}
							}
						}
					}
					
					// 只保留最新的6条评论
					while (listCommentData.size() > 6) {
						listCommentData.remove(0);
					}
					int deleteNum = 0;
					if(deleteModel != null) {
						deleteNum = deleteModel.size();
					}
					// The total is the old count plus added minus deleted. For example, 10 + 3 - 1
					// = 12, which is above 6, so the "show all" button is shown.
					model.getBabyRecordModel().setCommentNum(model.getBabyRecordModel().getCommentNum()+commentModel.size() - deleteNum);
					btnShowAllComment.setText("查看所有"+model.getBabyRecordModel()
							.getCommentNum()+"条评论");
					if(model.getBabyRecordModel().getCommentNum() <= 6 && model.getBabyRecordModel().getCommentNum() > 0) {
						btnShowAllComment.setVisibility(View.GONE);
						imgComment.setVisibility(View.VISIBLE);
					} else if(model.getBabyRecordModel().getCommentNum() == 0){
						imgComment.setVisibility(View.GONE);
						btnShowAllComment.setVisibility(View.GONE);
					} else {
						btnShowAllComment.setVisibility(View.VISIBLE);
						imgComment.setVisibility(View.VISIBLE);
					}
					todayCommentAdapter.notifyDataSetChanged();
				}else {
					// Clearing the record and adapter before getInfo makes the next detail reply
					// rebuild the list from the server.
					babyRecordModel = null;
					todayCommentAdapter = null;
					getInfo();
				}
			}
			break;
		default:
			break;
		}
	}

}
