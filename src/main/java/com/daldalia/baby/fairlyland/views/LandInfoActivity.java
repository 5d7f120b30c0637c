/*
 * Shows one content record's detail screen: the poster's avatar and name, title, date, the picture
 * or video marker, the commend (like) count or names, and up to six comments. onCreate reads the
 * record id and calls getInfo, which starts a request whose JSON reply comes back through the
 * shared handler. The handler fills the views and stores the parsed result in model and
 * landContentModel; onClick does nothing until that has happened. Commending, deleting and editing
 * comments go through the same handler or through onActivityResult, which patch the stored model
 * and refresh the same views in place.
 */
package com.daldalia.baby.fairlyland.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.model.CommendModel;
import com.daldalia.baby.common.model.CommentModel;
import com.daldalia.baby.common.model.LandContentModel;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.common.views.ProFileActivity;
import com.daldalia.baby.fairlyland.bll.FireLandBLL;
import com.daldalia.baby.fairlyland.model.GetLandContentResult;
import com.daldalia.baby.today.adapter.TodayCommentAdapter;
import com.daldalia.baby.today.bll.TodayBLL;
import com.daldalia.baby.today.views.BabyDetail;
import com.daldalia.baby.today.views.GridDialog;
import com.daldalia.utils.MyListView;
import com.daldalia.utils.SPM;

import java.util.ArrayList;
import java.util.List;

/***
 * 记录详情页
 * */
public class LandInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Views are bound once in initViews, which onCreate must call before getInfo so the handler
	 * has targets to fill.
	 */
	public ImageView imgCreaterPic, imgRecordUrl,imgCommend,imgComment;
	public Button btnCommend, btnComment,btnMore;
	public MyListView listComment;
	public TextView tvNickName, tvTitle, tvCreateDate,tvVideo,tvCommend,tvCommendList,
	tvCommendDesc,btnShowAllComment;
	RelativeLayout.LayoutParams linearParams;
	/**
	 * Kept as an explicit Activity reference because inside the anonymous Handler and listeners
	 * "this" would not be the activity.
	 */
	private Activity self = this;
	/**
	 * Content id of the record to show; stays 0 when the launching intent has no extras or no
	 * "contentid" key.
	 */
	private long recordid = 0L;
	private TodayCommentAdapter todayCommentAdapter = null;
	private LandContentModel landContentModel;
	/**
	 * Last parsed load reply; onClick treats a null value here as "not loaded yet" and ignores all
	 * taps.
	 */
	private GetLandContentResult model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.today_recordinfo);
		super.onCreate(savedInstanceState);
		initViews();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// getLong returns 0 when the key is missing, so a request for id 0 is still sent.
			recordid = bundle.getLong("contentid");
		}
		getInfo();
	}
	
	public void initViews(){
		imgCreaterPic = (ImageView)findViewById(R.id.imgCreaterPic);
		imgRecordUrl = (ImageView)findViewById(R.id.imgRecordUrl);
		btnCommend = (Button)findViewById(R.id.btnCommend);
		btnCommend.setOnClickListener(this);
		btnComment = (Button)findViewById(R.id.btnComment);
		btnComment.setOnClickListener(this);
		btnShowAllComment = (TextView)findViewById(R.id.btnShowAllComment);
		btnShowAllComment.setOnClickListener(this);
		btnMore = (Button)findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);
		listComment = (MyListView)findViewById(R.id.listComment);
		tvNickName = (TextView)findViewById(R.id.tvNickName);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvCreateDate = (TextView)findViewById(R.id.tvCreateDate);
		tvCommend = (TextView)findViewById(R.id.tvCommend);
		tvCommend.setOnClickListener(this);
		tvVideo = (TextView)findViewById(R.id.tvVideo);
		tvVideo.setOnClickListener(this);
		imgCreaterPic.setOnClickListener(this);
		imgCommend = (ImageView)findViewById(R.id.imgCommend);
		imgCommend.setOnClickListener(this);
		tvCommendDesc = (TextView)findViewById(R.id.tvCommendDesc);
		tvCommendDesc.setOnClickListener(this);
		imgComment = (ImageView)findViewById(R.id.imgComment);
		tvCommendList = (TextView)findViewById(R.id.tvCommendList);
		// Gives initial focus to the avatar at the top of the layout rather than to a later view
		// such as the comment list.
		imgCreaterPic.setFocusable(true);
		imgCreaterPic.setFocusableInTouchMode(true);
		imgCreaterPic.requestFocus();
	}
	
	/**
	 * Shows the progress dialog and asks for the record; the reply is delivered to handler with
	 * msg.what set to R.layout.today_recordinfo, the tag this method passes.
	 */
	public void getInfo() {
		showDialog();
		FireLandBLL.getInstance().GetLandContent(self, recordid, handler,
				R.layout.today_recordinfo);
	}

	/**
	 * Layout and view ids double as message codes: today_recordinfo is the record load,
	 * commend_item is the commend reply, and btnMore is the delete reply sent by GridDialog. The
	 * dialog is hidden for every message. In all three cases result code 1 means success and 0
	 * means the record is gone (toast and close); other codes are only logged.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case R.layout.today_recordinfo:
				if (msg.obj != null) {
					model = JsonParser.getInstance().parseGetLandContent(
							msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							landContentModel = model.getLandContentModel();
							if (landContentModel != null) {
								tvNickName.setText(landContentModel
										.getNickName());
								// An empty title hides the title row entirely instead of leaving a
								// blank line.
								if(landContentModel.getTitle().equals("")){
									tvTitle.setVisibility(View.GONE);
								}else{
									tvTitle.setVisibility(View.VISIBLE);
									TodayBLL.getInstance().setTagTitle(self, tvTitle, landContentModel.getTitle());
								}
								tvCreateDate.setText(landContentModel
										.getCreateTime());
								tvCommend.setText(landContentModel.getCommend()+"");
								if (landContentModel.getMycommendstatus() == 1) {
									btnCommend.setBackgroundResource(R.drawable.acommend);
								} else {
									btnCommend.setBackgroundResource(R.drawable.commend);
								}
								imgCreaterPic
								.setImageResource(R.drawable.default_people);
						// The view's tag is set to the exact URL queued for loading, avatar size
						// suffix included, before doTask starts the queued loads.
						imgCreaterPic.setTag(landContentModel
								.getCreaterPic() + PhotoSize.CreaterPic);
						imgLoader.addTask(
								landContentModel.getCreaterPic()
										+ PhotoSize.CreaterPic,
										imgCreaterPic);
						imgRecordUrl.setTag(landContentModel.getContentURL()
								+ PhotoSize.PicBig);
						imgRecordUrl.setImageResource(R.drawable.noimage);
						syso("dddd="+landContentModel.getContentURL()
								+ PhotoSize.PicBig);
						imgLoader.addTask(landContentModel.getContentURL()
								+ PhotoSize.PicBig, imgRecordUrl);
						imgLoader.doTask();
						
						// Type 2 marks the record as a video; only then is the play marker shown,
						// which opens BabyDetail.
						if(landContentModel.getType() == 2){
							tvVideo.setVisibility(View.VISIBLE);
						}else{
							tvVideo.setVisibility(View.GONE);
						}
						
						// More than six commends shows just the count and its label; one to six
						// lists the names; zero hides the whole commend row. For example, 7
						// commends shows "7" and hides the name list, while 3 shows the names.
						if(landContentModel.getCommend() > 6){
							tvCommendList.setVisibility(View.GONE);
							tvCommendDesc.setVisibility(View.VISIBLE);
							tvCommend.setVisibility(View.VISIBLE);
							imgCommend.setVisibility(View.VISIBLE);
						}else if(landContentModel.getCommend() == 0){
							tvCommendList.setVisibility(View.GONE);
							tvCommendDesc.setVisibility(View.GONE);
							tvCommend.setVisibility(View.GONE);
							imgCommend.setVisibility(View.GONE);
						}else{
							tvCommendDesc.setVisibility(View.GONE);
							tvCommend.setVisibility(View.GONE);
							tvCommendList.setVisibility(View.VISIBLE);
							imgCommend.setVisibility(View.VISIBLE);
						}
						
						btnShowAllComment.setText("查看所有"+landContentModel.getCommentnum()+"条评论");
						// A fresh adapter is created on each load, so a reload after
						// onActivityResult replaces the old comment rows instead of adding to
						// them.
						todayCommentAdapter = new TodayCommentAdapter(self);
						listComment.setAdapter(todayCommentAdapter);
						if (landContentModel.getCommentList() != null && landContentModel.getCommentList().size() != 0) {
							todayCommentAdapter
									.addList(landContentModel
											.getCommentList());
						}
						TodayBLL.getInstance().setCommendList(self, tvCommendList,
								landContentModel.getCommendList());
							}
							
							// The "show all" link appears only when there are more than six
							// comments, since at most six are listed inline; zero comments also
							// hides the comment icon.
							if(landContentModel.getCommentnum() <= 6 && landContentModel.getCommentnum() > 0){
								btnShowAllComment.setVisibility(View.GONE);
								imgComment.setVisibility(View.VISIBLE);
							}else if(landContentModel.getCommentnum() == 0){
								imgComment.setVisibility(View.GONE);
								btnShowAllComment.setVisibility(View.GONE);
							}else{
								btnShowAllComment.setVisibility(View.VISIBLE);
								imgComment.setVisibility(View.VISIBLE);
							}
							
						}else if(model.getResultcode() == 0){
							Toast.makeText(self, getString(R.string.deleteinfo), Toast.LENGTH_SHORT).show();
							finish();
						} else {
							syso("加载失败错误码--=" + model.getResultcode());
						}
					}
				}
				break;
			// Reply to a commend request. On success the screen is updated locally without
			// reloading: the count goes up by one and the current user is put first in the names
			// list.
			case R.layout.commend_item:
				if (msg.obj != null) {
					Log.i(tag, msg.obj.toString());
					BaseResult resultModel = JsonParser.getInstance()
							.parseBaseResult(msg.obj.toString());
					if (resultModel != null) {
						if (resultModel.getResultcode() == 1) {
							tvCommend.setText(""+(landContentModel.getCommend()+1));
							List<CommendModel> commendList = landContentModel.getCommendList();
							if(commendList == null){
								commendList = new ArrayList<CommendModel>();
							}
							CommendModel commendModel = new CommendModel();
							// The user's id and nickname are copied only when a user id is stored
							// (non-zero); otherwise an empty CommendModel is prepended.
							if(SPM.getUser(self, "spm_user").getVipId() != 0){
								commendModel.setVIPID(SPM.getUser(self, "spm_user").getVipId());
								commendModel.setNickName(SPM.getUser(self, "spm_user").getNickName());
							}
							commendList.add(0, commendModel);
							landContentModel.setCommend(landContentModel.getCommend()+1);
							landContentModel.setCommendList(commendList);
							TodayBLL.getInstance().setCommendList(self, tvCommendList,
									landContentModel.getCommendList());
							// Same thresholds as the initial load, applied to the new count; going
							// from 6 to 7 commends switches from the name list to the numeric
							// count.
							if(landContentModel.getCommend() > 6){
								tvCommendList.setVisibility(View.GONE);
								tvCommendDesc.setVisibility(View.VISIBLE);
								tvCommend.setVisibility(View.VISIBLE);
								imgCommend.setVisibility(View.VISIBLE);
							}else if(landContentModel.getCommend() == 0){
								tvCommendList.setVisibility(View.GONE);
								tvCommendDesc.setVisibility(View.GONE);
								tvCommend.setVisibility(View.GONE);
								imgCommend.setVisibility(View.GONE);
							}else{
								tvCommendDesc.setVisibility(View.GONE);
								tvCommend.setVisibility(View.GONE);
								tvCommendList.setVisibility(View.VISIBLE);
								imgCommend.setVisibility(View.VISIBLE);
							}
							btnCommend.setBackgroundResource(R.drawable.acommend);
							// Marks the record as already commended, so later taps on btnCommend
							// send no further request.
							model.getLandContentModel()
									.setMycommendstatus(1);
						} else if(resultModel.getResultcode() == 0){
							Toast.makeText(self,
									getString(R.string.deleteinfo),
									Toast.LENGTH_SHORT).show();
							finish();
						}else {
							syso("称赞失败--=" + resultModel.getResultcode());
						}
					}
				}
				break;
			case R.id.btnMore:
				if (msg.obj != null) {
					Log.i(tag, msg.obj.toString());
					// This local BaseResult hides the field of the same name for this case only.
					BaseResult model = JsonParser
							.getInstance().parseBaseResult(msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							Intent intent = new Intent();
							// Tells the launching screen, through the "fresh" extra, that the
							// record was deleted and its list should be refreshed.
							intent.putExtra("fresh", true);
							setResult(RESULT_OK, intent);
							finish();
						} else if(model.getResultcode() == 0){
							Toast.makeText(self,
									getString(R.string.deleteinfo),
									Toast.LENGTH_SHORT).show();
							finish();
						}else {
							syso("删除失败--=" + model.getResultcode());
						}
					}
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Every action needs the loaded record, so taps before the load reply arrives, or after a
		// failed load, are ignored.
		if(model == null || model.getLandContentModel() == null){
			return ;
		}
		switch (v.getId()) {
		case R.id.tvVideo:
			Intent intentVideo = new Intent(self,BabyDetail.class);
			Bundle b = new Bundle();
			b.putString("recordurl", model.getLandContentModel().getContentURL());
			intentVideo.putExtras(b);
			startActivityForResult(intentVideo, R.id.tvVideo);
			break;
		case R.id.btnMore:
			int delflag = 0;
			// Delete is offered (delflag 1) only when a user id is stored and it equals the
			// record's creator id.
			if(SPM.getUser(self, "spm_user").getVipId() != 0 &&
					SPM.getUser(self, "spm_user").getVipId() == model.getLandContentModel().getCreaterID()){
				delflag = 1;
			}
			// The dialog is given the activity's handler, which is how a delete result returns to
			// the btnMore case above.
			GridDialog gridDialog = new GridDialog(self,model.getLandContentModel().getContentID(), 0,
					handler, delflag, 2, model.getLandContentModel().getContentURL()+PhotoSize.PicBig,2);
			gridDialog.bindEvent(self);
			gridDialog.show();
			break;
		case R.id.btnShowAllComment:
		// Both the "show all" link and the comment button open the full comment list; request code
		// R.id.btnComment is what onActivityResult matches, and position 0 is passed along.
		case R.id.btnComment:
			Intent intent = new Intent(self,ContentCommentList.class);
			Bundle bundle = new Bundle();
			bundle.putLong("contentid", model.getLandContentModel().getContentID());
			bundle.putString("recordurl", model.getLandContentModel().getContentURL());
			bundle.putInt("position", 0);
			intent.putExtras(bundle);
			startActivityForResult(intent, R.id.btnComment);
			break;
		case R.id.imgCreaterPic:
			Intent intentPeople = new Intent(self, ProFileActivity.class);
			Bundle bundlePeople = new Bundle();
			bundlePeople.putInt("vipid", model.getLandContentModel().getCreaterID());
			intentPeople.putExtras(bundlePeople);
			startActivityForResult(intentPeople, 0);
			break;
		case R.id.btnCommend:
			// Sends a commend only if the user has not commended this record yet; the reply
			// arrives under R.layout.commend_item.
			if (model.getLandContentModel().getMycommendstatus() == 0) {
				FireLandBLL.getInstance().CommentLandContent(self,model
								.getLandContentModel().getContentID(),
								handler, R.layout.commend_item,
								R.layout.commend_item);
			}
			break;case R.id.imgCommend:
		case R.id.tvCommendDesc:
		case R.id.tvCommend:
			// The count, its label and the commend icon all open the full list of users who
			// commended the record.
			Intent inten = new Intent(self,ContentCommendList.class);
			Bundle bund = new Bundle();
			bund.putLong("contentid", model.getLandContentModel().getContentID());
			inten.putExtras(bund);
			startActivityForResult(inten, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Only results from the comment list are handled. The extras carry "model", comments
			// added there, and "delete", comments removed there.
			case R.id.btnComment:
				if (resultCode == RESULT_OK) {
					if (data != null) {
						Bundle bundle = data.getExtras();
						int position = bundle.getInt("position");
						syso("position="+position);
						@SuppressWarnings("unchecked")
						List<CommentModel> commentModel = (List<CommentModel>) bundle
						.getSerializable("model");
						
						@SuppressWarnings("unchecked")
						List<CommentModel> deleteModel = (List<CommentModel>) bundle
						.getSerializable("delete");
						
						// The local merge runs only when new comments came back and the adapter
						// already holds more than position rows (at least one row, as position is
						// 0); otherwise the whole record is reloaded below.
						if (commentModel != null
								&& todayCommentAdapter != null
								&& todayCommentAdapter.getCount()> position) {
							List<CommentModel> listCommentData = todayCommentAdapter.list;
							if(listCommentData == null){
								listCommentData = new ArrayList<CommentModel>();
							}
							// New comments are appended after the existing ones, keeping the list
							// oldest first.
							for (int i = 0; i < commentModel.size(); i++) {
								listCommentData.add(listCommentData.size(), commentModel.get(i));
							}
							if(deleteModel != null && deleteModel.size() != 0){
								for(int j=0;j<deleteModel.size();j++){
									syso("deleteModel.get(j).commentid()="+deleteModel.get(j).getCommentid());
									for(int i=0;i<listCommentData.size();i++){
										syso("---list commentid="+listCommentData.get(i).getCommentid());
										// Rows are matched by comment id; each deleted id removes
										// at most its first match, then moves to the next.
										if(listCommentData.get(i).getCommentid() == deleteModel.get(j).getCommentid()){
											listCommentData.remove(i);
											break;
										}
									}
								}
							}
							// keep only the latest six comments
							while(listCommentData.size() > 6){
								// Trimming from index 0 drops the oldest. Example: 5 shown plus 3
								// added gives 8, so the first 2 are removed, leaving 6.
								listCommentData.remove(0);
							}
							int deleteNum = 0;
							if(deleteModel != null){
								deleteNum = deleteModel.size();
							}
							// The total is adjusted by added minus deleted; in the example above,
							// 5 + 3 - 0 = 8, which is over six, so the "show all" link becomes
							// visible.
							model.getLandContentModel().setCommentnum(model.getLandContentModel().getCommentnum()+commentModel.size() - deleteNum);
							btnShowAllComment.setText("查看所有"+model.getLandContentModel().getCommentnum()+"条评论");
							if(model.getLandContentModel().getCommentnum() <= 6 && model.getLandContentModel().getCommentnum() > 0){
								btnShowAllComment.setVisibility(View.GONE);
								imgComment.setVisibility(View.VISIBLE);
							}else if(model.getLandContentModel().getCommentnum() == 0){
								imgComment.setVisibility(View.GONE);
								btnShowAllComment.setVisibility(View.GONE);
							}else{
								btnShowAllComment.setVisibility(View.VISIBLE);
								imgComment.setVisibility(View.VISIBLE);
							}
							
							todayCommentAdapter.notifyDataSetChanged();
						} else {
							// Clearing the cached content and adapter before getInfo makes the
							// reload rebuild the screen from the server's state.
							landContentModel = null;
							todayCommentAdapter = null;
							getInfo();
						}
					}
				}
				break;
		}
	}
}
