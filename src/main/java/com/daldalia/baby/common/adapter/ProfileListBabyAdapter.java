/*
 * Feeds a list view with baby records for a profile screen: addList appends records from a
 * GetTodayListResult, and getView binds each record to a recycled today_babyrecord_item row. Each
 * row gets a TodayCommentAdapter for its inline comment list, cached in the public map by record
 * ID so the same record reuses the same comment adapter across rebinds; clearList empties both the
 * records and that cache. Row controls each get a MyOnClickListener that holds the row position
 * and, when clicked, opens a detail screen through the hosting ProFileActivity or calls TodayBLL
 * with the shared handler.
 */
package com.daldalia.baby.common.adapter;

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
import com.daldalia.baby.today.adapter.TodayCommentAdapter;
import com.daldalia.baby.today.bll.TodayBLL;
import com.daldalia.baby.today.model.GetTodayListResult;
import com.daldalia.baby.today.views.BabyAudio;
import com.daldalia.baby.today.views.BabyDetail;
import com.daldalia.baby.today.views.CommendList;
import com.daldalia.baby.today.views.CommentList;
import com.daldalia.baby.today.views.GridDialog;
import com.daldalia.utils.ImageLoader;
import com.daldalia.utils.MyListView;
import com.daldalia.utils.SPM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileListBabyAdapter extends BaseAdapter {
	/**
	 * Backing records in display order; positions handed to click listeners and dialogs are
	 * indexes into this list.
	 */
	private List<BabyRecordModel> list = new ArrayList<BabyRecordModel>();
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private ProFileActivity context;
	private Handler handler;
	/**
	 * Placeholder shown before the loader fills the record image; stays null if decoding the
	 * resource ran out of memory.
	 */
	private Bitmap defaultImage = null;
	/**
	 * Comment adapters keyed by record ID; getView fills it, so a record keeps one
	 * TodayCommentAdapter however often its row is rebound.
	 */
	public Map<Long, TodayCommentAdapter> map = new HashMap<Long, TodayCommentAdapter>();

	public ProfileListBabyAdapter(ProFileActivity context, Handler handler,
			ImageLoader imageLoader) {
		this.context = context;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
		// Decoding is wrapped so an OutOfMemoryError only logs and leaves the placeholder null
		// instead of ending construction.
		try {
			this.defaultImage = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.noimage);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		this.imageLoader = imageLoader;
	}

	/**
	 * Appends rather than replaces, so successive pages accumulate; a result with a null record
	 * list only triggers a refresh.
	 */
	public void addList(GetTodayListResult result) {
		List<BabyRecordModel> temp = (ArrayList<BabyRecordModel>) result
				.getListBabyRecord();
		if (temp != null) {
			list.addAll(temp);
		}
		notifyDataSetChanged();
	}

	/**
	 * Clears the comment-adapter cache together with the records so stale adapters are not reused
	 * for a new data set.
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
	 * Only removes from the backing list; the caller has to refresh the view itself, since this
	 * method does not notify.
	 */
	public void removeItem(int i) {
		list.remove(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		TodayCommentAdapter adapter;
		final BabyRecordModel model = list.get(position);
		// A recycled row already carries its ItemHolder in its tag; either branch then picks the
		// cached comment adapter for this record ID or creates a new one.
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
			if (map.containsKey(model.getRecordID())) {
				adapter = map.get(model.getRecordID());
			} else {
				adapter = new TodayCommentAdapter(context);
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
			itemHolder.btnMore = (Button) convertView.findViewById(R.id.btnMore);
			itemHolder.listComment = (MyListView) convertView
					.findViewById(R.id.listComment);
			itemHolder.imgCommend = (ImageView) convertView
					.findViewById(R.id.imgCommend);
			itemHolder.tvCommendDesc = (TextView) convertView
					.findViewById(R.id.tvCommendDesc);
			itemHolder.tvCommendList = (TextView) convertView
					.findViewById(R.id.tvCommendList);
			itemHolder.imgComment = (ImageView) convertView
					.findViewById(R.id.imgComment);
			if (map.containsKey(model.getRecordID())) {
				adapter = map.get(model.getRecordID());
			} else {
				adapter = new TodayCommentAdapter(context);
			}
			// Stores the holder so later recycling of this view skips the findViewById lookups.
			convertView.setTag(itemHolder);
		}

		// The comment list is attached to the adapter tied to this record, not to whatever record
		// the recycled row showed before.
		itemHolder.listComment.setAdapter(adapter);
		map.put(model.getRecordID(), adapter);
		itemHolder.tvTitle.setText(model.getTitle());
		if (model.getTitle().equals("")) {
			itemHolder.tvTitle.setVisibility(View.GONE);
		} else {
			itemHolder.tvTitle.setVisibility(View.VISIBLE);
		}
		itemHolder.tvNickName.setText(model.getNickName());
		itemHolder.tvNickName.setVisibility(View.GONE);
		itemHolder.tvCreateDate.setText(model.getCreateDate());
		itemHolder.imgCreaterPic.setVisibility(View.GONE);
		itemHolder.imgCreaterPic.setOnClickListener(new MyOnClickListener(
				position));
		// The placeholder goes in first so a recycled row does not keep the previous record's
		// picture while loading; the tag equals the task key below.
		itemHolder.imgRecordUrl.setImageBitmap(defaultImage);
		itemHolder.imgRecordUrl.setTag(model.getRecordUrl() + PhotoSize.PicBig);
		imageLoader.addTask(model.getRecordUrl() + PhotoSize.PicBig,
				itemHolder.imgRecordUrl);
		// Record flags drive the badges: hasSound 1 shows the sound label, recordType 2 shows the
		// video label.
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
		// Each bind installs fresh listeners carrying the current position, so a recycled row
		// never reacts with its old index.
		itemHolder.btnMore.setTag(position);
		itemHolder.btnMore.setOnClickListener(new MyOnClickListener(position));
		itemHolder.tvCommend.setText(model.getCommend() + "");
		itemHolder.tvCommend.setTag(position);
		itemHolder.tvCommend.setOnClickListener(new MyOnClickListener(position));
		itemHolder.imgCommend.setTag(position);
		itemHolder.imgCommend
				.setOnClickListener(new MyOnClickListener(position));
		itemHolder.btnShowAllComment.setTag(position);
		itemHolder.btnShowAllComment
				.setOnClickListener(new MyOnClickListener(position));
		itemHolder.btnShowAllComment.setText("查看所有" + model.getCommentNum()
				+ "条评论");
		itemHolder.tvVideo.setTag(position);
		itemHolder.tvVideo.setOnClickListener(new MyOnClickListener(position));
		itemHolder.tvSound.setTag(position);
		itemHolder.tvSound.setOnClickListener(new MyOnClickListener(position));
		itemHolder.btnCommend.setTag(position);
		itemHolder.btnCommend
				.setOnClickListener(new MyOnClickListener(position));
		// Button background reflects whether the current user has already commended this record
		// (status 1).
		if (model.getMyCommendStatus() == 1) {
			itemHolder.btnCommend.setBackgroundResource(R.drawable.acommend);
		} else {
			itemHolder.btnCommend.setBackgroundResource(R.drawable.commend);
		}
		itemHolder.btnComment.setTag(position);
		itemHolder.btnComment
				.setOnClickListener(new MyOnClickListener(position));
		itemHolder.tvCommendDesc.setTag(position);
		itemHolder.tvCommendDesc.setOnClickListener(new MyOnClickListener(
				position));

		// Commend display has three cases: more than 6 (e.g. 7) shows the count, icon and
		// description and hides the name list; exactly 0 hides everything; anything else, such as
		// 3, shows the name list and icon only.
		TodayBLL.getInstance().setCommendList(context, itemHolder.tvCommendList,
				model.getCommendList());
		if (model.getCommend() > 6) {
			itemHolder.tvCommendList.setVisibility(View.GONE);
			itemHolder.tvCommendDesc.setVisibility(View.VISIBLE);
			itemHolder.tvCommend.setVisibility(View.VISIBLE);
			itemHolder.imgCommend.setVisibility(View.VISIBLE);
		} else if (model.getCommend() == 0) {
			itemHolder.tvCommendList.setVisibility(View.GONE);
			itemHolder.tvCommendDesc.setVisibility(View.GONE);
			itemHolder.tvCommend.setVisibility(View.GONE);
			itemHolder.imgCommend.setVisibility(View.GONE);
		} else {
			itemHolder.tvCommendDesc.setVisibility(View.GONE);
			itemHolder.tvCommend.setVisibility(View.GONE);
			itemHolder.tvCommendList.setVisibility(View.VISIBLE);
			itemHolder.imgCommend.setVisibility(View.VISIBLE);
		}

		// Comments from the model are added to the row's comment adapter only when there is at
		// least one.
		if (model.getCommentList() != null && model.getCommentList().size()!=0) {
			adapter.addList(model.getCommentList());
		}
		// Comment count 1 to 6 shows the icon without the show-all button; 0 hides both; any other
		// value, such as 10, shows the button and the icon.
		if (model.getCommentNum() <= 6 && model.getCommentNum() > 0) {
			itemHolder.btnShowAllComment.setVisibility(View.GONE);
			itemHolder.imgComment.setVisibility(View.VISIBLE);
		} else if (model.getCommentNum() == 0) {
			itemHolder.imgComment.setVisibility(View.GONE);
			itemHolder.btnShowAllComment.setVisibility(View.GONE);
		} else {
			itemHolder.btnShowAllComment.setVisibility(View.VISIBLE);
			itemHolder.imgComment.setVisibility(View.VISIBLE);
		}
		// Tasks are queued per row above and started once binding is done.
		imageLoader.doTask();
		return convertView;
	}

	class ItemHolder {
		public ImageView imgCreaterPic;
		public ImageView imgRecordUrl;
		public ImageView imgCommend;
		public ImageView imgComment;
		public TextView tvTitle;
		public TextView tvNickName;
		public TextView tvCreateDate;
		public TextView tvSound;
		public TextView tvVideo;
		public TextView tvCommend;
		public TextView tvCommendList;
		public TextView btnShowAllComment;
		public TextView tvCommendDesc;
		public Button btnCommend;
		public Button btnComment;
		public LinearLayout layoutComment;
		public Button btnMore;
		public MyListView listComment;

	}

	/**
	 * Captures the row position at bind time; the record is looked up again at click time from the
	 * current list.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		int position;

		public MyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			BabyRecordModel model = list.get(position);
			Intent intent;
			Bundle bundle;
			// Dispatch is by the clicked view's ID, so one listener class serves every control in
			// the row.
			switch (v.getId()) {
			case R.id.imgCreaterPic:
			case R.id.tvNickName:
				intent = new Intent(context, ProFileActivity.class);
				bundle = new Bundle();
				bundle.putInt("vipid", model.getCreateID());
				intent.putExtras(bundle);
				context.startActivityForResult(intent, 0);
				break;
			case R.id.tvSound:
				intent = new Intent(context, BabyAudio.class);
				bundle = new Bundle();
				bundle.putLong("recordid", model.getRecordID());
				bundle.putString("recordurl", model.getSoundUrl());
				intent.putExtras(bundle);
				// If a BabyAudio activity is already registered in the app's activity map, the
				// click does nothing rather than open a second player.
				if (BabyApp.ActivityMap.containsKey(BabyAudio.class)) {
					return;
				}
				// The view ID is used as the request code so ProFileActivity can tell which screen
				// returned; comment screens use R.id.btnComment for both comment controls.
				context.startActivityForResult(intent, R.id.tvSound);
				break;
			case R.id.btnMore:
				int isDeleter = 0;
				// isDeleter becomes 1 only when the stored user has a nonzero VIP ID equal to the
				// record's creator ID.
				if (SPM.getUser(context, "spm_user").getVipId() != 0
						&& SPM.getUser(context, "spm_user").getVipId() == model
								.getCreateID()) {
					isDeleter = 1;
				}
				final GridDialog mgd = new GridDialog(context,
						model.getRecordID(), position, handler, isDeleter, 1,
						model.getRecordUrl() + PhotoSize.PicBig, 1);
				mgd.bindEvent(context);
				mgd.show();
				break;
			case R.id.tvVideo:

				intent = new Intent(context, BabyDetail.class);
				bundle = new Bundle();
				bundle.putLong("recordid", model.getRecordID());
				bundle.putString("recordurl", model.getRecordUrl());
				intent.putExtras(bundle);
				context.startActivityForResult(intent, R.id.tvVideo);
				break;
			case R.id.tvCommendDesc:
			case R.id.tvCommend:
			case R.id.imgCommend:
				intent = new Intent(context, CommendList.class);
				bundle = new Bundle();
				bundle.putLong("recordid", model.getRecordID());
				intent.putExtras(bundle);
				context.startActivityForResult(intent, 0);
				break;
			case R.id.btnComment:
			case R.id.btnShowAllComment:
				intent = new Intent(context, CommentList.class);
				bundle = new Bundle();
				bundle.putLong("recordid", model.getRecordID());
				bundle.putString("recordurl", model.getRecordUrl()
						+ PhotoSize.PicBig);
				// The position is sent along so the returned result can be applied to the right
				// row.
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				context.startActivityForResult(intent, R.id.btnComment);
				break;
			case R.id.btnCommend:
				// A commend request is sent only when the user has not commended yet; a second
				// click while status is 1 is ignored.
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
