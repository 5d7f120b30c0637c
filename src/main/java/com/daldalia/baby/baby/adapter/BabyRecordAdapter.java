/*
 * Feeds a list view of baby records. Pages of records are appended by addList and emptied by
 * clearList. getView reuses row views through an ItemHolder tag, fills in the text, and queues the
 * creator avatar and the record picture with the shared ImageLoader. It also shows or hides the
 * sound, video, commend and comment widgets based on the record's flags and counts. Each row's
 * nested comment list gets a TodayCommentAdapter stored in the public map under its record ID, so
 * the same adapter is reused whenever that record is drawn again. Taps go to a MyOnClickListener
 * bound to the row position, which opens screens through the BabyActivity or shows a GridDialog
 * that reports back through the handler.
 */
package com.daldalia.baby.baby.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.baby.views.BabyActivity;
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

public class BabyRecordAdapter extends BaseAdapter {
	/**
	 * Rows in display order; the positions used by getView and MyOnClickListener are indices into
	 * this list.
	 */
	private List<BabyRecordModel> list = new ArrayList<BabyRecordModel>();
	private BabyActivity context;
	private LayoutInflater inflater;
	/**
	 * Placeholder for record pictures; it stays null if decoding runs out of memory, and record
	 * images are then cleared to no bitmap.
	 */
	private Bitmap defaultImage = null;
	private ImageLoader imageLoader;
	/**
	 * Handed to GridDialog and TodayBLL so their results can reach the activity.
	 */
	private Handler handler;
	/**
	 * Holds one comment adapter per record ID. getView fills it and clearList empties it; it is
	 * public so other code can reach a record's comment adapter.
	 */
	public Map<Long, TodayCommentAdapter> map = new HashMap<Long, TodayCommentAdapter>();

	public BabyRecordAdapter(BabyActivity context, Handler handler,
			ImageLoader imageLoader) {
		this.context = context;
		this.handler = handler;
		this.inflater = LayoutInflater.from(context);
		// Catching the memory error lets the adapter still be built on a low-memory device, just
		// without the placeholder.
		try {
			defaultImage = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.noimage);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		this.imageLoader = imageLoader;
	}

	/**
	 * Appends rather than replaces, so successive pages build up. The cast needs getListBabyRecord
	 * to return an ArrayList or null; with null the view is refreshed and the data is unchanged.
	 */
	public void addList(GetTodayListResult result) {
		ArrayList<BabyRecordModel> temp = (ArrayList<BabyRecordModel>) result
				.getListBabyRecord();
		if (temp != null)
			list.addAll(temp);
		notifyDataSetChanged();
	}

	/**
	 * Also drops the comment adapters, so rows after a reload start with fresh ones.
	 */
	public void clearList() {
		list.clear();
		map.clear();
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public BabyRecordModel getItem(int position) {
		return list.get(position);
	}

	/**
	 * Does not call notifyDataSetChanged, so the list view only redraws when the caller triggers a
	 * refresh; every later row then moves down one position.
	 */
	public void removeItem(int position) {
		list.remove(position);
	}

	/**
	 * IDs are plain positions, so after removeItem the rows behind the removed one take new IDs.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		TodayCommentAdapter todayCommentAdapter;
		BabyRecordModel model = list.get(position);

		// A reused view keeps its holder, but the comment adapter is looked up by this row's
		// record ID, not by the record the view showed before.
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
			if (map.containsKey(model.getRecordID())) {
				todayCommentAdapter = map.get(model.getRecordID());
			} else {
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
			itemHolder.tvCommendList = (TextView) convertView
					.findViewById(R.id.tvCommendList);
			itemHolder.imgComment = (ImageView) convertView
					.findViewById(R.id.imgComment);
			// Same lookup as in the reused-view branch, so a record gets its stored adapter
			// whether or not its view is new.
			if (map.containsKey(model.getRecordID())) {
				todayCommentAdapter = map.get(model.getRecordID());
			} else {
				todayCommentAdapter = new TodayCommentAdapter(context);
			}

			convertView.setTag(itemHolder);
		}
		// Storing the adapter, new or found, under the record ID lets the next draw of this record
		// pick up the same instance.
		itemHolder.listComment.setAdapter(todayCommentAdapter);
		map.put(model.getRecordID(), todayCommentAdapter);

		itemHolder.tvTitle.setText(model.getTitle());
		// Expects a non-null title; both branches set visibility because a reused view may still
		// carry GONE from an earlier row.
		if (model.getTitle().equals("")){
			itemHolder.tvTitle.setVisibility(View.GONE);
		}else{
			itemHolder.tvTitle.setVisibility(View.VISIBLE);
		}
		itemHolder.tvNickName.setText(model.getNickName());
		itemHolder.tvNickName.setTag(position);
		// A new listener is attached on every bind so the stored position matches the record now
		// shown, not the one the reused view first displayed.
		itemHolder.tvNickName.setOnClickListener(new MyOnClickListener(position));
		itemHolder.tvCreateDate.setText(model.getCreateDate());

		// The default avatar shows until the loader delivers the image; the tag holds the same
		// URL-plus-size string that is passed to addTask.
		itemHolder.imgCreaterPic.setImageResource(R.drawable.default_people);
		itemHolder.imgCreaterPic.setTag(model.getCreaterPic()
				+ PhotoSize.CreaterPic);
		imageLoader.addTask(model.getCreaterPic() + PhotoSize.CreaterPic,
				itemHolder.imgCreaterPic);
		itemHolder.imgCreaterPic.setOnClickListener(new MyOnClickListener(position));


		// Same placeholder-then-queue pattern as the avatar, using the large picture size.
		itemHolder.imgRecordUrl.setImageBitmap(defaultImage);
		itemHolder.imgRecordUrl.setTag(model.getRecordUrl() + PhotoSize.PicBig);
		imageLoader.addTask(model.getRecordUrl() + PhotoSize.PicBig,
				itemHolder.imgRecordUrl);
		
		// A HasSound value of 1 shows the sound marker; a RecordType of 2 marks the record as
		// video.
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

		itemHolder.btnMore.setTag(position);
		itemHolder.btnMore.setOnClickListener(new MyOnClickListener(position));

		// Concatenating with an empty string turns the numeric count into text, so the int is not
		// taken for a resource ID.
		itemHolder.tvCommend.setText(model.getCommend()+"");
		itemHolder.tvCommend.setTag(position);
		itemHolder.tvCommend.setOnClickListener(new MyOnClickListener(position));
		itemHolder.imgCommend.setTag(position);
		itemHolder.imgCommend.setOnClickListener(new MyOnClickListener(position));
		itemHolder.btnShowAllComment.setTag(position);
		itemHolder.btnShowAllComment
				.setOnClickListener(new MyOnClickListener(position));

        // The label text includes the record's total comment count.
        itemHolder.btnShowAllComment.setText("查看所有" + model.getCommentNum() + "条评论");
 
		itemHolder.tvVideo.setTag(position);
		itemHolder.tvVideo.setOnClickListener(new MyOnClickListener(position));
		itemHolder.tvSound.setTag(position);
		itemHolder.tvSound.setOnClickListener(new MyOnClickListener(position));
		itemHolder.btnCommend.setTag(position);
		itemHolder.btnCommend.setOnClickListener(new MyOnClickListener(position));
		// A MyCommendStatus of 1 means the user has already commended, and the active drawable is
		// used.
		if (model.getMyCommendStatus() == 1) {
			itemHolder.btnCommend.setBackgroundResource(R.drawable.acommend);
		} else {
			itemHolder.btnCommend.setBackgroundResource(R.drawable.commend);
		}
		itemHolder.btnComment.setTag(position);
		itemHolder.btnComment.setOnClickListener(new MyOnClickListener(position));
		itemHolder.tvCommendDesc.setTag(position);
		itemHolder.tvCommendDesc
				.setOnClickListener(new MyOnClickListener(position));

		// With 10 commends, the name list hides and the description, count and icon show. With 3,
		// the list and icon show and the description and count hide. With 0, all four hide.
		TodayBLL.getInstance().setCommendList(context, itemHolder.tvCommendList,
				model.getCommendList());
		if (model.getCommend() > 6) {
			itemHolder.tvCommendList.setVisibility(View.GONE);
			itemHolder.tvCommendDesc.setVisibility(View.VISIBLE);
			itemHolder.tvCommend.setVisibility(View.VISIBLE);
			itemHolder.imgCommend.setVisibility(View.VISIBLE);
		} else {
			if (model.getCommend() == 0) {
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
		}

		// This record's comments are added to its adapter only when the list is non-empty.
		if (model.getCommentList() != null
				&& model.getCommentList().size() != 0) {
			todayCommentAdapter.addList(model.getCommentList());
		}

		// With 4 comments, the icon shows and "show all" hides. With 0, both hide. With 9, both
		// show. A negative count also falls to the last branch and shows both.
		if (model.getCommentNum() > 0 && model.getCommentNum() <= 6) {
			itemHolder.btnShowAllComment.setVisibility(View.GONE);
			itemHolder.imgComment.setVisibility(View.VISIBLE);
		} else {
			if (model.getCommentNum() == 0) {
				itemHolder.imgComment.setVisibility(View.GONE);
				itemHolder.btnShowAllComment.setVisibility(View.GONE);
			} else {
				itemHolder.btnShowAllComment.setVisibility(View.VISIBLE);
				itemHolder.imgComment.setVisibility(View.VISIBLE);
			}
		}

		// Starts the loader once both images for this row have been queued.
		imageLoader.doTask();
		return convertView;
	}

	/**
	 * Caches the row's view lookups so a reused row skips findViewById.
	 */
	class ItemHolder {
		ImageView imgCreaterPic, imgRecordUrl, imgCommend, imgComment;
		TextView tvTitle, tvCreateDate, tvSound, tvVideo, tvCommend,
				btnShowAllComment, tvNickName, tvCommendDesc,tvCommendList;
		
		Button btnComment, btnCommend, btnMore;
		LinearLayout layoutComment;
		MyListView listComment;
	}

	/**
	 * Keeps only a position and looks the record up at click time, so it acts on whatever record
	 * sits at that index when tapped.
	 */
	public class MyOnClickListener implements OnClickListener {
		int position;

		public MyOnClickListener(int position) {
			this.position = position;
		}

		public void onClick(View v) {
			final BabyRecordModel model = list.get(position);
			switch (v.getId()) {
			case R.id.tvNickName:
			case R.id.imgCreaterPic:
				// Opens the creator's profile, passing the creator ID under "vipid" with request
				// code 0.
				Intent intent = new Intent(context, ProFileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("vipid", model.getCreateID());
				intent.putExtras(bundle);
				context.startActivityForResult(intent, 0);
				break;
			case R.id.tvSound:
				Intent intent1 = new Intent(context, BabyAudio.class);
				Bundle bundle1 = new Bundle();
				bundle1.putLong("recordid", model.getRecordID());
				bundle1.putString("recordurl", model.getSoundUrl());
				intent1.putExtras(bundle1);
				// The audio screen starts only if BabyApp.ActivityMap has no BabyAudio entry, so a
				// second tap while one is registered does nothing.
				if (!BabyApp.ActivityMap.containsKey(BabyAudio.class)) {
					context.startActivityForResult(intent1, R.id.tvSound);
				}
				break;
            case R.id.tvVideo:
            	Intent intent2 = new Intent(context, BabyDetail.class);
        		Bundle bundle2 = new Bundle();
        		bundle2.putLong("recordid", model.getRecordID());
        		bundle2.putString("recordurl", model.getRecordUrl());
        		intent2.putExtras(bundle2);
        		context.startActivityForResult(intent2, R.id.tvVideo);
				break;
			case R.id.btnMore:
				// 1 lets the dialog offer deletion: the current user created this record
				int nFlag;
				// A logged-in ID of 0 never counts as the owner, even when the record's creator ID
				// is also 0.
				if (SPM.getUser(context, "spm_user").getVipId() != 0
						&& SPM.getUser(context, "spm_user").getVipId() == model
								.getCreateID())
					nFlag = 1;
				else
					nFlag = 0;

				// Passes the record ID, position, handler, owner flag and large picture URL, so
				// the dialog's results can name the row through the handler.
				GridDialog dialog = new GridDialog(context,
						model.getRecordID(), position, handler, nFlag, 1,
						model.getRecordUrl() + PhotoSize.PicBig, 1);
				dialog.bindEvent(context);
				dialog.show();
				break;
			case R.id.btnComment:
				Intent intent4 = new Intent(context, CommentList.class);
				Bundle bundle4 = new Bundle();
				bundle4.putLong("recordid", model.getRecordID());
				bundle4.putString("recordurl", model.getRecordUrl()
						+ PhotoSize.PicBig);
				bundle4.putInt("position", position);
				intent4.putExtras(bundle4);
				context.startActivityForResult(intent4, R.id.btnComment);
				break;
            // Uses the same extras and the same request code, R.id.btnComment, as the comment
            // button, so the activity handles both results alike.
            case R.id.btnShowAllComment:
            	Intent intent5 = new Intent(context, CommentList.class);
    			Bundle bundle5 = new Bundle();
    			bundle5.putLong("recordid", model.getRecordID());
    			bundle5.putString("recordurl", model.getRecordUrl()
    					+ PhotoSize.PicBig);
    			bundle5.putInt("position", position);
    			intent5.putExtras(bundle5);
    			context.startActivityForResult(intent5, R.id.btnComment);
            	break;
            case R.id.btnCommend:
            	// A commend is sent only if the user has not commended yet; the commend_item
            	// layout ID and the position go to TodayBLL along with the handler.
            	if (model.getMyCommendStatus() == 0) {
					TodayBLL.getInstance().CommentBabyRecord(context,
							model.getRecordID(), handler,
							R.layout.commend_item, position);
				}
				break;
            // Any of these three widgets opens the list of users who commended this record.
            case R.id.imgCommend:
            case R.id.tvCommendDesc:
            case R.id.tvCommend:
				Intent intent7 = new Intent(context, CommendList.class);
				Bundle bundle7 = new Bundle();
				bundle7.putLong("recordid", model.getRecordID());
				intent7.putExtras(bundle7);
				context.startActivityForResult(intent7, 0);
				break;
			}

		}

	}
}
