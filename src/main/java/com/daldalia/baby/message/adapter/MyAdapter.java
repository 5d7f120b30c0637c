/*
 * Adapter for the message list. Each row shows the sender's avatar, a text built from a string
 * resource chosen by the notification type, an optional record thumbnail with a video label, and
 * the time. Both images are queued on the shared ImageLoader under a URL plus size-suffix key, and
 * the same key is stored as the view's tag. Avatar and thumbnail clicks open the profile or the
 * record detail. The list object belongs to the caller: setList and clearList change it in place.
 */
package com.daldalia.baby.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.views.ProFileActivity;
import com.daldalia.baby.message.bll.MesssageBLL;
import com.daldalia.baby.message.model.MyMessageModel;
import com.daldalia.baby.today.views.RecordInfoActivity;
import com.daldalia.utils.ImageLoader;

import java.util.List;

public class MyAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Pixel sizes are read once from dimension resources. The 67dip, 63dip and 12dip sizes are
	 * used only for notification type "4"; the others are the defaults.
	 */
	private int pichight;
	private int hosthight;
	private int txt63;
	private int txt38;
	private int txt12;
	private int txt8;
	private List<MyMessageModel> list;
	private ImageLoader imageLoader;

	public MyAdapter(Context context, ImageLoader imageLoader,
			List<MyMessageModel> list) {
		super();
		this.context = context;
		this.imageLoader = imageLoader;
		this.list = list;
		inflater = LayoutInflater.from(context);
		Resources resources = context.getResources();
		pichight = resources.getDimensionPixelSize(R.dimen.mypic_42dip);
		hosthight = resources.getDimensionPixelSize(R.dimen.mypic_67dip);
		txt63 = resources.getDimensionPixelSize(R.dimen.mytxt_63dip);
		txt38 = resources.getDimensionPixelSize(R.dimen.mytxt_38dip);
		txt12 = resources.getDimensionPixelSize(R.dimen.mytxt_12dip);
		txt8 = resources.getDimensionPixelSize(R.dimen.mytxt_8dip);
	}

	/**
	 * Replaces the contents but keeps the same list object. A null argument leaves the list
	 * unchanged but still triggers a refresh.
	 */
	public void setList(List<MyMessageModel> model) {
		if (model != null) {
			this.list.clear();
			this.list.addAll(model);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MyMessageModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		MyMessageModel model = list.get(position);
		// Rows are recycled through the holder in the tag, so every image, visibility, size and
		// listener below is reset for each row.
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.message_list_myitem,
					parent, false);
			itemHolder = new ItemHolder();
			itemHolder.imgM_pic = (ImageView) convertView
					.findViewById(R.id.imgListM_pic);
			itemHolder.tvM_CommentContent = (TextView) convertView
					.findViewById(R.id.tvListM_CommentContent);
			itemHolder.imgM_RecordURL = (ImageView) convertView
					.findViewById(R.id.imgListM_RecordURL);
			itemHolder.tvVideo = (TextView) convertView
					.findViewById(R.id.tvVideo);
			itemHolder.tvM_Time = (TextView) convertView
					.findViewById(R.id.tvListM_Time);
			convertView.setTag(itemHolder);
		}
		itemHolder.imgM_pic.setImageResource(R.drawable.default_people);
		itemHolder.imgM_pic.setTag(model.getPicture() + PhotoSize.CreaterPic);
		itemHolder.imgM_pic.setOnClickListener(new MyOnClickListener("",
				model.getVipID()));
		imageLoader.addTask(model.getPicture() + PhotoSize.CreaterPic,
				itemHolder.imgM_pic);

		String ATTtype = model.getAttachType();
		String nftype = model.getNfType();
		String recordtype = model.getRecordType();
		// The video label starts hidden. It shows only when recordtype is non-null and none of
		// these hold: recordtype "1", nftype "1", attach type "0", or nftype as a number at least
		// 5. For example, recordtype "2", nftype "3" and attach "1" show it, while nftype "11"
		// hides it. nftype must be numeric whenever recordtype is set.
		itemHolder.tvVideo.setVisibility(View.GONE);
		if (recordtype != null) {
			int Intnftype = Integer.valueOf(nftype);
			if ("1".equals(recordtype) || "1".equals(nftype) || "0".equals(ATTtype)||Intnftype>=5) {
				itemHolder.tvVideo.setVisibility(View.GONE);
			}else{
				itemHolder.tvVideo.setVisibility(View.VISIBLE);
			}
		} 
		// Restores views that types "1", "4" and "5" to "10" may have hidden in a recycled row.
		itemHolder.imgM_RecordURL.setVisibility(View.VISIBLE);
		itemHolder.imgM_pic.setVisibility(View.VISIBLE);

		String nickname = model.getNickName();
		String txt = "";
		// Sizes are reset to the defaults for each row. Type "4" then enlarges the thumbnail and
		// label, blanks the nickname and hides the avatar.
		LayoutParams par = itemHolder.imgM_RecordURL.getLayoutParams();
		LayoutParams part = itemHolder.tvVideo.getLayoutParams();
		par.height = pichight;
		par.width = pichight;
		part.height = txt8;
		part.width = txt38;
		// Types "2", "11" and "12" append the comment content. Types "1" and "5" to "10" hide the
		// thumbnail. An unmatched type leaves the text as just the two trailing spaces.
		if ("1".equals(nftype)) {
			txt = context.getString(R.string.message_mtype1);
			itemHolder.imgM_RecordURL.setVisibility(View.GONE);
		} else if ("2".equals(nftype)) {
			txt = context.getString(R.string.message_mtype2)
					+ model.getCommentContent();

		} else if ("3".equals(nftype)) {
			txt = context.getString(R.string.message_mtype3);
		} else if ("4".equals(nftype)) {
			par.height = hosthight;
			par.width = hosthight;
			part.height = txt12;
			part.width = txt63;
			nickname = "";
			txt = context.getString(R.string.message_mtype4);
			itemHolder.imgM_pic.setVisibility(View.GONE);
		} else if ("5".equals(nftype)) {
			txt = context.getString(R.string.message_mtype5);
			itemHolder.imgM_RecordURL.setVisibility(View.GONE);
		} else if ("6".equals(nftype)) {
			txt = context.getString(R.string.message_mtype6);
			itemHolder.imgM_RecordURL.setVisibility(View.GONE);
		} else if ("7".equals(nftype)) {
			txt = context.getString(R.string.message_mtype7);
			itemHolder.imgM_RecordURL.setVisibility(View.GONE);
		} else if ("8".equals(nftype)) {
			txt = context.getString(R.string.message_mtype8);
			itemHolder.imgM_RecordURL.setVisibility(View.GONE);
		} else if ("9".equals(nftype)) {
			txt = context.getString(R.string.message_mtype9);
			itemHolder.imgM_RecordURL.setVisibility(View.GONE);
		} else if ("10".equals(nftype)) {
			txt = context.getString(R.string.message_mtype10);
			itemHolder.imgM_RecordURL.setVisibility(View.GONE);
		} else if ("11".equals(nftype)) {
			txt = context.getString(R.string.message_mtype11)
					+ model.getCommentContent();
		} else if ("12".equals(nftype)) {
			txt = context.getString(R.string.message_mtype12)
					+ model.getCommentContent();
		}
		itemHolder.imgM_RecordURL.setLayoutParams(par);
		itemHolder.tvVideo.setLayoutParams(part);
		txt = txt + "  ";
		String atype = model.getAttachType();
		String aurl = model.getAttachURL();
		String vipid = model.getVipID();
		// Attach type "0" sends an empty URL on to setCommentItem.
		if ("0".equals(atype)) {
			aurl = "";
		}
		// The nickname and text are passed as one string along with the nickname length, which
		// marks where the name ends. vipid and atype must be numeric strings, or Integer.valueOf
		// throws.
		MesssageBLL.getInstance().setCommentItem(context,
				itemHolder.tvM_CommentContent, nickname + txt,
				Integer.valueOf(vipid), nickname.length(),
				Integer.valueOf(atype), aurl);
		itemHolder.imgM_RecordURL.setImageResource(R.drawable.noimage);
		itemHolder.imgM_RecordURL.setTag(model.getRecordURL()
				+ PhotoSize.PicSmall);
		itemHolder.imgM_RecordURL.setOnClickListener(new MyOnClickListener("",
				model.getRecordID()));
		imageLoader.addTask(model.getRecordURL() + PhotoSize.PicSmall,
				itemHolder.imgM_RecordURL);

		// Called once, after both image tasks for this row are queued.
		imageLoader.doTask();

		itemHolder.tvM_Time.setText(model.getNfTime());
		return convertView;
	}

	public void setImgeParams(ImageView img, int value) {
	}

	class ItemHolder {
		public ImageView imgM_pic;
		public TextView tvM_CommentContent;
		public ImageView imgM_RecordURL;
		public TextView tvVideo;
		public TextView tvM_Time;
	}

	/**
	 * One class serves both clickable views: onClick switches on the clicked view's id and parses
	 * id as a long record id or an int vip id.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		String type;
		String id;

		public MyOnClickListener(String type, String id) {
			super();
			this.type = type;
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.tvVideo:
			case R.id.imgListM_RecordURL:
				intent.putExtra("recordid", Long.valueOf(id));
				intent.setClass(context, RecordInfoActivity.class);
				context.startActivity(intent);
				break;
			case R.id.imgListM_pic:
				intent.putExtra("vipid", Integer.valueOf(id));
				intent.setClass(context, ProFileActivity.class);
				context.startActivity(intent);
				break;
			}
		}

	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the list afterwards.
	 */
	public void clearList() {
		list.clear();
	}
}
