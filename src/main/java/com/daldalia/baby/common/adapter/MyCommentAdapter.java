/*
 * A list adapter that shows the user's comments, each as a text line and a small thumbnail of the
 * commented record. getView reuses rows through ItemHolder, writes the text with
 * TodayBLL.setCommentItem, puts the placeholder image in place and queues the thumbnail on the
 * shared ImageLoader.
 */
package com.daldalia.baby.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.model.CommentModel;
import com.daldalia.baby.today.bll.TodayBLL;
import com.daldalia.utils.ImageLoader;

import java.util.List;

public class MyCommentAdapter extends BaseAdapter implements View.OnClickListener {

	private List<CommentModel> list;
	private LayoutInflater inflater;
	/**
	 * Held as a field and replaced on every getView call, so it refers only to the row being bound
	 * at that moment.
	 */
	private ItemHolder itemHolder;
	private Bitmap defaultImage = null;
	private ImageLoader imageLoader;
	private Context context;

	public MyCommentAdapter(Context _context, ImageLoader _imageLoader,
			List<CommentModel> _list) {
		this.context = _context;
		this.imageLoader = _imageLoader;
		// The caller's list is kept by reference, not copied, so changes to it appear here after
		// notifyDataSetChanged.
		this.list = _list;
		this.inflater = LayoutInflater.from(_context);
		this.defaultImage = BitmapFactory.decodeResource(_context
				.getResources(), R.drawable.noimage);
	}

	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public CommentModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CommentModel model = list.get(position);
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.mycomment_list_item,
					parent, false);
			itemHolder = new ItemHolder();
			itemHolder.imgRecord = (ImageView) convertView
					.findViewById(R.id.imgRecord);
			itemHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			convertView.setTag(itemHolder);
		}
		
		TodayBLL.getInstance().setCommentItem(context,itemHolder.tvContent, model);
		
		// The placeholder goes in first, so a recycled row does not keep showing the previous
		// comment's image while the new one loads.
		itemHolder.imgRecord.setImageBitmap(defaultImage);
		// The tag and the loader key are the same string: the record URL with the small-photo
		// suffix.
		itemHolder.imgRecord.setTag(model.getRecordUrl()
				+ PhotoSize.PicSmall);
		imageLoader.addTask(model.getRecordUrl()
				+ PhotoSize.PicSmall, itemHolder.imgRecord);
		imageLoader.doTask();
		return convertView;
	}

	class ItemHolder {
		public ImageView imgRecord;
		public TextView tvContent;
	}

	@Override
	public void onClick(View v) {
	}
}
