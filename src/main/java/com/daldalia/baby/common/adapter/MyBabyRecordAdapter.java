/*
 * A list adapter for a feed of baby records, where each row shows a record's photo, badges,
 * commend summary and an embedded comment list. The activity fills the adapter through addList and
 * clearList. getView binds each row and keeps one TodayCommentAdapter per record ID in the shared
 * map, so a record's comments stay with that record when its row view is recycled. Every clickable
 * child gets this adapter as listener and its row position as tag. onClick reads that tag, finds
 * the clicked view's siblings and either starts a screen for a result, calls TodayBLL or opens a
 * GridDialog.
 */
package com.daldalia.baby.common.adapter;

import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.ListView;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.views.MyRecordActivity;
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
import com.daldalia.utils.SPM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBabyRecordAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {

	/**
	 * Backing rows in display order; positions in getView and onClick index straight into it.
	 */
	public List<BabyRecordModel> list = new ArrayList<BabyRecordModel>();
	private LayoutInflater inflater;
	private Bitmap defaultImage = null;
	private Handler handler;
	/**
	 * Comment adapters keyed by record ID, filled by getView and emptied only by clearList.
	 */
	public Map<Long, TodayCommentAdapter> map = new HashMap<Long, TodayCommentAdapter>();
	private MyRecordActivity context;
	private ImageLoader imageLoader;

	public MyBabyRecordAdapter(MyRecordActivity _context, Handler _handler,
			ImageLoader _imageLoader) {
		this.context = _context;
		this.handler = _handler;
		this.inflater = LayoutInflater.from(_context);
		// Decoded once here and reused as the placeholder on every row while the real photo loads.
		this.defaultImage = BitmapFactory.decodeResource(_context
				.getResources(), R.drawable.noimage);
		this.imageLoader = _imageLoader;
	}

	public void addList(GetTodayListResult result) {
		// The cast requires getListBabyRecord to return an ArrayList or null; on null the list is
		// left as it is, but observers are still notified.
		ArrayList<BabyRecordModel> temp = (ArrayList<BabyRecordModel>) result.getListBabyRecord();
		if (temp != null)
			list.addAll(temp);
		this.notifyDataSetChanged();
	}

	public void clearList() {
		list.clear();
		// Clearing the map with the list drops comment adapters whose records are gone.
		map.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BabyRecordModel getItem(int position) {
		return list.get(position);
	}

	public void removeItem(int position) {
		// Does not call notifyDataSetChanged, so the caller has to before the list is redrawn.
		list.remove(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the ID, so IDs are not stable across insertions or removals.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ItemHolder itemHolder = null;
		final BabyRecordModel model = list.get(position);
		TodayCommentAdapter ca = null;
		// A recycled row already carries its ItemHolder, but the comment adapter is still chosen
		// by the new model's record ID, because the recycled view may have shown a different
		// record.
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
			if (map.containsKey(model.getRecordID())) {
				ca = map.get(model.getRecordID());
			} else {
				ca = new TodayCommentAdapter(context);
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
			itemHolder.listComment = (ListView) convertView
					.findViewById(R.id.listComment);
			itemHolder.imgCommend = (ImageView) convertView
					.findViewById(R.id.imgCommend);
			itemHolder.tvCommendDesc = (TextView) convertView
					.findViewById(R.id.tvCommendDesc);
			itemHolder.imgComment = (ImageView) convertView
					.findViewById(R.id.imgComment);
			itemHolder.tvCommendList = (TextView) convertView
					.findViewById(R.id.tvCommendList);

			if (map.containsKey(model.getRecordID())) {
				ca = map.get(model.getRecordID());
			} else {
				ca = new TodayCommentAdapter(context);
			}

			convertView.setTag(itemHolder);
		}
		itemHolder.listComment.setAdapter(ca);
		// Stores the adapter even when it was just created, so later binds of the same record
		// reuse it.
		map.put(model.getRecordID(), ca);

		itemHolder.tvTitle.setText(model.getTitle());
		// An empty title collapses its view instead of leaving a blank gap.
		if (model.getTitle().equals(""))
			itemHolder.tvTitle.setVisibility(View.GONE);
		else
			itemHolder.tvTitle.setVisibility(View.VISIBLE);

		itemHolder.tvNickName.setText(model.getNickName());
		itemHolder.tvCreateDate.setText(model.getCreateDate());
		itemHolder.imgCreaterPic.setVisibility(View.GONE);
		itemHolder.imgCreaterPic.setOnClickListener(this);

		itemHolder.imgRecordUrl.setImageBitmap(defaultImage);
		// The view tag and the loader task key are the same string: the record URL with the
		// big-photo suffix.
		itemHolder.imgRecordUrl.setTag(model.getRecordUrl() + PhotoSize.PicBig);
		imageLoader.addTask(model.getRecordUrl() + PhotoSize.PicBig,
				itemHolder.imgRecordUrl);
		imageLoader.doTask();
		if (model.getHasSound() == 1)
			itemHolder.tvSound.setVisibility(View.VISIBLE);
		else
			itemHolder.tvSound.setVisibility(View.GONE);
		if (model.getRecordType() == 2)
			itemHolder.tvVideo.setVisibility(View.VISIBLE);
		else
			itemHolder.tvVideo.setVisibility(View.GONE);

		// Each clickable child gets its row position as tag, and onClick casts that tag back to
		// Integer.
		itemHolder.btnMore.setTag(position);
		itemHolder.btnMore.setOnClickListener(this);

		itemHolder.tvCommend.setText(model.getCommend() + "");
		itemHolder.tvCommend.setTag(position);
		itemHolder.tvCommend.setOnClickListener(this);

		itemHolder.imgCommend.setTag(position);
		itemHolder.imgCommend.setOnClickListener(this);

		itemHolder.btnShowAllComment.setTag(position);
		itemHolder.btnShowAllComment.setOnClickListener(this);
		// The button text embeds the record's total comment count.
		itemHolder.btnShowAllComment
				.setText("查看所有" + model.getCommentNum() + "条评论");

		itemHolder.tvVideo.setTag(position);
		itemHolder.tvVideo.setOnClickListener(this);

		itemHolder.tvSound.setTag(position);
		itemHolder.tvSound.setOnClickListener(this);

		itemHolder.btnCommend.setTag(position);
		itemHolder.btnCommend.setOnClickListener(this);
		if (model.getMyCommendStatus() == 1)
			itemHolder.btnCommend.setText(R.string.btncommend1);
		else
			itemHolder.btnCommend.setText(R.string.btncommend2);

		itemHolder.btnComment.setTag(position);
		itemHolder.btnComment.setOnClickListener(this);

		itemHolder.tvCommendDesc.setTag(position);
		itemHolder.tvCommendDesc.setOnClickListener(this);

		TodayBLL.getInstance().setCommendList(context,
				itemHolder.tvCommendList, model.getCommendList());

		// More than 6 commends shows the count and description instead of the name list; 0 hides
		// the whole commend area; 1 to 6 shows the name list and icon only.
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
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) itemHolder.listComment
				.getLayoutParams(); // 取控件current当前布局参数
		linearParams.height = model.getCommentList().size() * 40;// 当控件的高强制设
																	// 40

		if (model.getCommentList() != null
				&& model.getCommentList().size() != 0)
			ca.addList(model.getCommentList());
		// Sums measured row heights so the embedded ListView is sized to show every comment at
		// once, rather than scrolling inside the outer list.
		int totalHeight = 0; // 计算listview总高度

		final int len = ca.getCount();
		for (int i = 0; i < len; i++) { // ca.getCount()返回数据项的数目
			// Builds a throwaway row for each comment with no convert view, only so it can be
			// measured.
			View listItem = ca.getView(i, null, itemHolder.listComment);
			TextView tvContent = (TextView) listItem
					.findViewById(R.id.tvContent);
			listItem.measure(0, 0); // 计算子项View 的宽高
			int list_child_item_height = listItem.getMeasuredHeight()
					+ itemHolder.listComment.getDividerHeight(); // 子项高度加分割线高度
			// 判断如果内容太多需要展多行
			Resources resources = context.getResources();
			int comment_item_height = resources
					.getDimensionPixelSize(R.dimen.comment_item_height);
			// When the text reports a single line, the row height is multiplied by the line count
			// that TodayBLL estimates from the text, the item height and the text size. For
			// example, a measured 30 px plus a 1 px divider with an estimate of 3 lines adds 93
			// px.
			if (tvContent.getLineCount() == 1) {
				int line = TodayBLL.getInstance().GetTextViewLines(
						tvContent.getText().toString(), comment_item_height,
						tvContent.getTextSize());
				list_child_item_height = list_child_item_height * line;
			}
			totalHeight += list_child_item_height;
		}
		// The final height is the measured total, replacing the value set from the comment count
		// above.
		linearParams.height = totalHeight;

		// Comment counts from 1 to 6 hide the "show all" button and keep the icon; 0 hides both;
		// above 6 shows both.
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

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Every view that gets this listener is expected to carry an Integer position tag.
		int position = (Integer) v.getTag();

		// The clicked view is assumed to sit two levels below a LinearLayout holding the row's
		// other controls, which are found there so their IDs can be compared with the clicked
		// view's ID.
		LinearLayout linearlayout = (LinearLayout) v.getParent().getParent();
		TextView tvSound = (TextView) linearlayout.findViewById(R.id.tvSound);
		TextView tvVideo = (TextView) linearlayout.findViewById(R.id.tvVideo);
		TextView tvCommend = (TextView) linearlayout
				.findViewById(R.id.tvCommend);
		ImageView imgCommend = (ImageView) linearlayout
				.findViewById(R.id.imgCommend);
		TextView tvCommendDesc = (TextView) linearlayout
				.findViewById(R.id.tvCommendDesc);
		TextView btnShowAllComment = (TextView) linearlayout
				.findViewById(R.id.btnShowAllComment);

		Button btnCommend = (Button) linearlayout.findViewById(R.id.btnCommend);
		Button btnComment = (Button) linearlayout.findViewById(R.id.btnComment);

		Button btnMore = (Button) linearlayout.findViewById(R.id.btnMore);
		ImageView imgCreaterPic = (ImageView) linearlayout
				.findViewById(R.id.imgCreaterPic);

		BabyRecordModel model = list.get(position);
		int id = v.getId();
		if (tvSound != null && id == tvSound.getId()) {
			Intent intent = new Intent(context, BabyAudio.class);
			Bundle bundle = new Bundle();
			bundle.putLong("recordid", model.getRecordID());
			bundle.putString("recordurl", model.getSoundUrl());
			intent.putExtras(bundle);
			// The view's resource ID doubles as the request code for startActivityForResult.
			context.startActivityForResult(intent, R.id.tvSound);
		} else if (tvVideo != null && id == tvVideo.getId()) {
			Intent intent = new Intent(context, BabyDetail.class);
			Bundle bundle = new Bundle();
			bundle.putLong("recordid", model.getRecordID());
			bundle.putString("recordurl", model.getRecordUrl());
			intent.putExtras(bundle);
			context.startActivityForResult(intent, R.id.tvVideo);
		} else if (btnShowAllComment != null
				&& id == btnShowAllComment.getId()) {
			Intent intent = new Intent(context, CommentList.class);
			Bundle bundle = new Bundle();
			bundle.putLong("recordid", model.getRecordID());
			bundle.putString("recordurl",
					model.getRecordUrl() + PhotoSize.PicBig);
			bundle.putInt("position", position);
			intent.putExtras(bundle);
			context.startActivityForResult(intent, R.id.btnComment);
		} else if (btnCommend != null && id == btnCommend.getId()) {
			// A request is sent only while the user has not yet commended the record; the handler,
			// a layout ID and the position are passed along to TodayBLL.
			if (model.getMyCommendStatus() == 0) {
				TodayBLL.getInstance().CommentBabyRecord(context,
						model.getRecordID(), handler, R.layout.commend_item,
						position);
			}

		} else if (btnComment != null && id == btnComment.getId()) {
			Intent intent = new Intent(context, CommentList.class);
			Bundle bundle = new Bundle();
			bundle.putLong("recordid", model.getRecordID());
			bundle.putString("recordurl",
					model.getRecordUrl() + PhotoSize.PicBig);
			bundle.putInt("position", position);
			intent.putExtras(bundle);
			context.startActivityForResult(intent, R.id.btnComment);
		} else if ((tvCommend != null && id == tvCommend.getId())
				|| (imgCommend != null && id == imgCommend.getId())
				|| (tvCommendDesc != null && id == tvCommendDesc.getId())) {
			Intent intent = new Intent(context, CommendList.class);
			Bundle bundle = new Bundle();
			bundle.putLong("recordid", model.getRecordID());
			intent.putExtras(bundle);
			context.startActivityForResult(intent, 0);
		} else if (imgCreaterPic != null && id == imgCreaterPic.getId()) {
			Intent intent = new Intent(context, ProFileActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("vipid", model.getCreateID());
			intent.putExtras(bundle);
			context.startActivityForResult(intent, 0);
		} else if (btnMore != null && id == btnMore.getId()) {
			// 当前用户是作者时允许删除
			int delete = 0;
			// delete becomes 1 only when the stored user has a nonzero vipId equal to the record's
			// creator ID; otherwise the dialog gets 0.
			if (SPM.getUser(context, "spm_user").getVipId() != 0) {
				if (SPM.getUser(context, "spm_user").getVipId() == model
						.getCreateID())
					delete = 1;
			}
			GridDialog dialog = new GridDialog(context, model.getRecordID(),
					position, handler, delete, 1,
					model.getRecordUrl() + PhotoSize.PicBig, 1);
			dialog.bindEvent(context);
			dialog.show();
		}

	}

	/**
	 * Caches the row's child views in the view tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class ItemHolder {
		public ImageView imgCreaterPic, imgRecordUrl, imgCommend, imgComment;
		public TextView tvTitle, tvNickName, tvCreateDate, tvSound, tvVideo,
				tvCommend, btnShowAllComment, tvCommendDesc;
		public Button btnComment, btnCommend, btnMore;
		public ListView listComment;
		public LinearLayout layoutComment;
		public TextView tvCommendList;
	}
}
