/*
 * Binds a feed of baby records to list rows for TodayActivity. addList appends records, and
 * getView fills a recycled row holder with the record's text, avatar and photo, queues both images
 * on the shared ImageLoader, and shows or hides the sound, video, like and comment widgets
 * according to the record's values. Each row has a nested comment list whose TodayCommentAdapter
 * is cached in map under the record ID, so a record gets the same adapter back whenever its row is
 * rebound. clearList empties list and map together. Taps go through MyOnClickListener, which reads
 * the record at its captured position and starts another activity for result, shows a GridDialog,
 * or calls TodayBLL with the shared Handler.
 */
package com.daldalia.baby.today.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.views.ProFileActivity;
import com.daldalia.baby.today.bll.TodayBLL;
import com.daldalia.baby.today.model.GetTodayListResult;
import com.daldalia.baby.today.views.BabyAudio;
import com.daldalia.baby.today.views.BabyDetail;
import com.daldalia.baby.today.views.CommendList;
import com.daldalia.baby.today.views.CommentList;
import com.daldalia.baby.today.views.GridDialog;
import com.daldalia.baby.today.views.TodayActivity;
import com.daldalia.utils.ImageLoader;
import com.daldalia.utils.MyListView;
import com.daldalia.utils.SPM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BabyRecordAdapter extends BaseAdapter {

	/**
	 * Backing data for the rows. Click listeners capture positions into this list and read it at
	 * click time, so any outside change shifts which record a tap acts on.
	 */
	public List<BabyRecordModel> list = new ArrayList<BabyRecordModel>();

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private TodayActivity context;
	private Handler handler;
	/**
	 * Decoded once from the noimage drawable and put in every record photo view before its image
	 * load is queued.
	 */
	private Bitmap defaultImage = null;

	/**
	 * Record ID to nested comment adapter. getView fills and reuses it, and clearList empties it
	 * with list, so stale adapters are not kept across a reload.
	 */
	public Map<Long, TodayCommentAdapter> map = new HashMap<Long, TodayCommentAdapter>();

	public BabyRecordAdapter(TodayActivity context, Handler handler,ImageLoader imageLoader) {
		this.context = context;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
		defaultImage = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.noimage);
		this.imageLoader = imageLoader;
		
	}

	/**
	 * Appends rather than replaces, so paging adds to what is shown. The result's record list is
	 * cast to ArrayList, and a null list leaves the current rows unchanged before the view is
	 * notified.
	 */
	public void addList(GetTodayListResult result) {
		ArrayList<BabyRecordModel> temp = (ArrayList<BabyRecordModel>) result
				.getListBabyRecord();
		if (temp != null) {
			list.addAll(temp);
		}
		notifyDataSetChanged();
	}

	/**
	 * 清空列表
	 */
	public void clearList() {
		list.clear();
		map.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BabyRecordModel getItem(int position) {
		return list.get(position);
	}

	/**
	 * Neither notifies the view nor touches map. The caller must call notifyDataSetChanged, and
	 * until rows are rebound their listeners still hold the old positions.
	 */
	public void removeItem(int position) {
		list.remove(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item ID, so IDs are not stable across inserts or
		// removals.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = null;

		BabyRecordModel model = list.get(position);
		TodayCommentAdapter todayCommentAdapter;
		// A recycled row may have shown another record, so the comment adapter is looked up by
		// this record's ID rather than taken from the old row.
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
			if(map.containsKey(model.getRecordID())){
				todayCommentAdapter = map.get(model.getRecordID());
			}else {
				todayCommentAdapter = new TodayCommentAdapter(context);
			}
		} else {
			convertView = inflater.inflate(R.layout.today_babyrecord_item,
					parent, false);
			itemHolder = new ItemHolder();
			itemHolder.imgCreaterPic = (ImageView) convertView
					.findViewById(R.id.imgCreaterPic);
			itemHolder.imgRecordUrl = (ImageView) convertView
					.findViewById(R.id.imgRecordUrl);

			itemHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			itemHolder.tvNickName = (TextView) convertView
					.findViewById(R.id.tvNickName);
			itemHolder.tvCreateDate = (TextView) convertView
					.findViewById(R.id.tvCreateDate);
			itemHolder.tvSound = (TextView) convertView
					.findViewById(R.id.tvSound);
			itemHolder.tvVideo = (TextView) convertView
					.findViewById(R.id.tvVideo);

			itemHolder.tvCommend = (TextView) convertView
					.findViewById(R.id.tvCommend);

			itemHolder.btnShowAllComment = (TextView) convertView
					.findViewById(R.id.btnShowAllComment);

			itemHolder.btnComment = (Button) convertView
					.findViewById(R.id.btnComment);
			itemHolder.btnCommend = (Button) convertView
					.findViewById(R.id.btnCommend);

			itemHolder.layoutComment = (LinearLayout) convertView
					.findViewById(R.id.layoutComment);

			itemHolder.btnMore = (Button) convertView
					.findViewById(R.id.btnMore);

			itemHolder.listComment = (MyListView) convertView
					.findViewById(R.id.listComment);

			itemHolder.imgCommend = (ImageView) convertView
					.findViewById(R.id.imgCommend);
			itemHolder.tvCommendDesc = (TextView) convertView
					.findViewById(R.id.tvCommendDesc);
			itemHolder.imgComment = (ImageView) convertView
					.findViewById(R.id.imgComment);
			itemHolder.tvCommendList = (TextView) convertView
					.findViewById(R.id.tvCommendList);

			// Fresh rows use the same lookup: the cached adapter if this record was bound before,
			// else a new one.
			if(map.containsKey(model.getRecordID())){
				todayCommentAdapter = map.get(model.getRecordID());
			}else {
				todayCommentAdapter = new TodayCommentAdapter(context);
			}
			convertView.setTag(itemHolder);
		}
		// Attaching and then storing keeps the adapter on screen and the one in map the same
		// object. put simply overwrites an existing entry.
		itemHolder.listComment.setAdapter(todayCommentAdapter);
		map.put(model.getRecordID(), todayCommentAdapter);

		// An empty title hides the view. getTitle must not be null, since equals is called on it.
		if (model.getTitle().equals("")) {
			itemHolder.tvTitle.setVisibility(View.GONE);
		} else {
			itemHolder.tvTitle.setVisibility(View.VISIBLE);
			TodayBLL.getInstance().setTagTitle(context, itemHolder.tvTitle,
					model.getTitle());

		}
		itemHolder.tvNickName.setText(model.getNickName());
		itemHolder.tvCreateDate.setText(model.getCreateDate());

		// Placeholder avatar first, so a recycled row does not show the previous record's picture
		// while the new one loads. The tag holds the same key that is queued.
		itemHolder.imgCreaterPic.setImageResource(R.drawable.default_people);
		itemHolder.imgCreaterPic.setTag(model.getCreaterPic()
				+ PhotoSize.CreaterPic);
		itemHolder.tvNickName.setTag(position);
		imageLoader.addTask(model.getCreaterPic() + PhotoSize.CreaterPic,itemHolder.imgCreaterPic);
		itemHolder.imgCreaterPic.setOnClickListener(new MyOnClickListener(
				position));
		itemHolder.tvNickName.setOnClickListener(new MyOnClickListener(position));
		// The record photo gets the same treatment: default bitmap, then the big-size URL key as
		// tag and task.
		itemHolder.imgRecordUrl.setImageBitmap(defaultImage);
		itemHolder.imgRecordUrl.setTag(model.getRecordUrl() + PhotoSize.PicBig);
		imageLoader.addTask(model.getRecordUrl() + PhotoSize.PicBig,itemHolder.imgRecordUrl);
		// Sound badge only for getHasSound 1; video badge only for record type 2.
		if (model.getHasSound() == 1) {
			itemHolder.tvSound.setVisibility(View.VISIBLE);
		} else {
			itemHolder.tvSound.setVisibility(View.GONE);
		}
		if (model.getRecordType() == 2) {
			itemHolder.tvVideo.setVisibility(View.VISIBLE);
		} else {
			itemHolder.tvVideo.setVisibility(View.GONE);
		}

		// New listeners are made on every bind so each one captures this row's current position.
		itemHolder.btnMore.setTag(position);
		itemHolder.btnMore.setOnClickListener(new MyOnClickListener(position));

		itemHolder.tvCommend.setText(model.getCommend() + "");
		itemHolder.tvCommend.setTag(position);
		itemHolder.tvCommend.setOnClickListener(new MyOnClickListener(position));
		itemHolder.imgCommend.setTag(position);
		itemHolder.imgCommend.setOnClickListener(new MyOnClickListener(position));

		itemHolder.btnShowAllComment.setTag(position);
		itemHolder.btnShowAllComment
				.setOnClickListener(new MyOnClickListener(position));
		itemHolder.btnShowAllComment
				.setText("查看所有" + model.getCommentNum() + "条评论");
		itemHolder.tvVideo.setTag(position);
		itemHolder.tvVideo.setOnClickListener(new MyOnClickListener(position));

		itemHolder.tvSound.setTag(position);
		itemHolder.tvSound.setOnClickListener(new MyOnClickListener(position));

		itemHolder.btnCommend.setTag(position);
		itemHolder.btnCommend.setOnClickListener(new MyOnClickListener(
				position));
		// 设置点赞按钮背景
		if (model.getMyCommendStatus() == 1) {
			itemHolder.btnCommend.setBackgroundResource(R.drawable.acommend);
		} else {
			itemHolder.btnCommend.setBackgroundResource(R.drawable.commend);
		}

		itemHolder.btnComment.setTag(position);
		itemHolder.btnComment.setOnClickListener(new MyOnClickListener(position));

		itemHolder.tvCommendDesc.setTag(position);
		itemHolder.tvCommendDesc.setOnClickListener(new MyOnClickListener(
				position));
		// Only rewritten when the record has a like list. Otherwise the recycled view keeps its
		// earlier text, though the branches below may hide it.
		if (model.getCommendList() != null) {
			TodayBLL.getInstance().setCommendList(context,
					itemHolder.tvCommendList, model.getCommendList());
		}

		// 大于6个显示人数
		if (model.getCommend() > 6) {
			// For example, 10 likes show the count widgets and hide the name list; 3 likes show
			// the name list and hide the count; 0 hides all four, and the like icon is shown
			// whenever the count is above 0.
			itemHolder.tvCommendList.setVisibility(View.GONE);
			itemHolder.tvCommendDesc.setVisibility(View.VISIBLE);
			itemHolder.tvCommend.setVisibility(View.VISIBLE);
			itemHolder.imgCommend.setVisibility(View.VISIBLE);
		} else if (model.getCommend() == 0) {
			// 隐藏就ok
			itemHolder.tvCommendList.setVisibility(View.GONE);
			itemHolder.tvCommendDesc.setVisibility(View.GONE);
			itemHolder.tvCommend.setVisibility(View.GONE);
			itemHolder.imgCommend.setVisibility(View.GONE);
			// 隐藏字显示列表
		} else {
			itemHolder.tvCommendDesc.setVisibility(View.GONE);
			itemHolder.tvCommend.setVisibility(View.GONE);
			itemHolder.tvCommendList.setVisibility(View.VISIBLE);
			itemHolder.imgCommend.setVisibility(View.VISIBLE);

		}

		// Fed to the cached comment adapter on every bind. A null or empty comment list leaves
		// that adapter as it was.
		if (model.getCommentList() != null && model.getCommentList().size() != 0) {
			todayCommentAdapter.addList(model.getCommentList());
		} 

		// 大于6个显示 查看所有评论
		if (model.getCommentNum() <= 6 && model.getCommentNum() > 0) {

			// For example, 4 comments hide the show-all link and show the comment icon, 0 hides
			// both, and 9 shows both with the link text set above to the count of 9.
			itemHolder.btnShowAllComment.setVisibility(View.GONE);
			itemHolder.imgComment.setVisibility(View.VISIBLE);

		}
		else if (model.getCommentNum() == 0) {
			itemHolder.imgComment.setVisibility(View.GONE);
			itemHolder.btnShowAllComment.setVisibility(View.GONE);

		} else {
			itemHolder.btnShowAllComment.setVisibility(View.VISIBLE);
			itemHolder.imgComment.setVisibility(View.VISIBLE);
		}

		// Runs after both the avatar and photo tasks for this row are queued, so each bind starts
		// loading its two images.
		imageLoader.doTask();
		return convertView;
	}

	/**
	 * Views found once when a row is inflated and stored as the row's tag, so rebinding skips
	 * findViewById.
	 */
	class ItemHolder {

		public TextView tvTitle;
		public TextView tvNickName;
		public TextView tvCreateDate;
		// 小喇叭
		public TextView tvSound;
		// 视频
		public TextView tvVideo;
		// 评论人数
		public TextView btnShowAllComment;
		// 显示List
		public MyListView listComment;

		// 点赞人数
		public TextView tvCommend;
		public Button btnComment;

		public ImageView imgComment;

		public TextView tvCommendDesc;

		// 点赞
		public Button btnCommend;
		public ImageView imgCommend;
		public LinearLayout layoutComment;

		/* 选择菜单 */
		public Button btnMore;

		public ImageView imgCreaterPic;
		public ImageView imgRecordUrl;

		// 几个人赞
		public TextView tvCommendList;
	}

	/**
	 * Dispatches on the clicked view's ID. Several views share one case, and the record is fetched
	 * by the position captured when the row was bound.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		int position;

		public MyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			BabyRecordModel model = list.get(position);
			switch (v.getId()) {

			// 查看头像

			case R.id.imgCreaterPic:
			// Avatar and nickname both open the creator's profile, passing the creator ID as vipid
			// with request code 0.
			case R.id.tvNickName:
				Intent intent = new Intent(context, ProFileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("vipid", model.getCreateID());
				intent.putExtras(bundle);
				context.startActivityForResult(intent, 0);

				break;
			case R.id.btnMore:

				// Becomes 1 only when the stored user has a non-zero VIP ID equal to the record's
				// creator. An ID of 0 is treated as not the creator.
				int isCreater = 0;
				if (SPM.getUser(context, "spm_user").getVipId() != 0) {
					if (SPM.getUser(context, "spm_user").getVipId() == model
							.getCreateID()) {
						isCreater = 1;
					}
				}

				// The dialog receives the record ID, row position, shared handler, creator flag
				// and big-size photo URL, and is bound to the activity before showing.
				GridDialog dialog = new GridDialog(context, model
						.getRecordID(), position, handler, isCreater, 1, model
						.getRecordUrl() + PhotoSize.PicBig, 1);
				dialog.bindEvent(context);
				dialog.show();
				break;
			case R.id.tvVideo:

				intent = new Intent(context, BabyDetail.class);
				bundle = new Bundle();
				bundle.putLong("recordid", model.getRecordID());
				bundle.putString("recordurl", model.getRecordUrl());
				intent.putExtras(bundle);
				// Using the view ID as the request code lets the activity's result handling tell
				// which action returned.
				context.startActivityForResult(intent, R.id.tvVideo);
				break;

			case R.id.tvSound:
				intent = new Intent(context, BabyAudio.class);
				bundle = new Bundle();
				bundle.putLong("recordid", model.getRecordID());
				bundle.putString("recordurl", model.getSoundUrl());
				intent.putExtras(bundle);
				// The audio screen is only started when BabyApp.ActivityMap has no BabyAudio
				// entry, so a tap while one is registered does nothing.
				if (!BabyApp.ActivityMap.containsKey(BabyAudio.class)) {
					context.startActivityForResult(intent, R.id.tvSound);
				}
				break;
			case R.id.imgCommend:
			case R.id.tvCommendDesc:
			case R.id.tvCommend:
				// The three like-related views all open CommendList for the record with request
				// code 0.
				intent = new Intent(context, CommendList.class);
				bundle = new Bundle();
				bundle.putLong("recordid", model.getRecordID());
				intent.putExtras(bundle);
				context.startActivityForResult(intent, 0);
				break;
			case R.id.btnComment:
				intent = new Intent(context, CommentList.class);
				bundle = new Bundle();
				bundle.putLong("recordid", model.getRecordID());
				bundle.putString("recordurl", model.getRecordUrl()
						+ PhotoSize.PicBig);
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				context.startActivityForResult(intent, R.id.btnComment);
				break;
			case R.id.btnShowAllComment:
				// Starts CommentList exactly as btnComment does, with the same request code, so
				// the activity sees the same result whichever view was tapped.
				intent = new Intent(context, CommentList.class);
				bundle = new Bundle();
				bundle.putLong("recordid", model.getRecordID());
				bundle.putString("recordurl", model.getRecordUrl()
						+ PhotoSize.PicBig);
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				context.startActivityForResult(intent, R.id.btnComment);
				break;

			case R.id.btnCommend:
				// Only sent when the user has not liked the record (status 0). A tap when the
				// status is 1 does nothing, and the call carries the handler, a layout ID and the
				// row position.
				if (model.getMyCommendStatus() == 0) {
					TodayBLL.getInstance().CommentBabyRecord(context,
							model.getRecordID(), handler, R.layout.commend_item,
							position);
				}
				break;
			}
		}

	}
}
