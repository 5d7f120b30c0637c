/*
 * Feeds a grid of land content thumbnails: each cell inflates babyrecord_griditem once and keeps
 * its views in an ItemHolder stored as the view tag. Every bind shows a placeholder, then queues
 * the small-size image URL with the shared ImageLoader. The type fixed at construction decides,
 * for every cell, whether the imgType badge is shown.
 */
package com.daldalia.baby.fairlyland.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daldalia.baby.R;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.model.LandContentModel;
import com.daldalia.utils.ImageLoader;

import java.util.List;

public class LandContentMoreAdapter extends BaseAdapter {
	public Context context;
	public List<LandContentModel> list;	
	private int type;
	private Bitmap defaultImage = null;
	private LayoutInflater inflater;
	public ImageLoader imageLoader;
	private ItemHolder itemHolder;
	
	public LandContentMoreAdapter(Context context,List<LandContentModel> list, int type
			, ImageLoader imageLoader){
		this.context = context;
		this.list=list;
		this.type = type;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context);
		// Decoded once here and reused by every cell as its placeholder.
		defaultImage = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.noimage);
	}

	@Override
	public int getCount() {
		int size = list.size();
		return size;
	}

	@Override
	public LandContentModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LandContentModel model = list.get(position);
		if (convertView != null) {
			// A recycled view already carries its holder, so the views are not looked up by id
			// again.
			itemHolder = (ItemHolder) convertView.getTag();
		}else{
			convertView = inflater.inflate(R.layout.babyrecord_griditem, parent, false);
			itemHolder=new ItemHolder();
			itemHolder.imgRecordSmall = (ImageView) convertView
					.findViewById(R.id.imgRecordSmall);
			itemHolder.imgType = (ImageView) convertView
					.findViewById(R.id.imgType);
			convertView.setTag(itemHolder);
		}
		// Reset first so a recycled cell does not keep the previous item's picture while the new
		// one loads.
		itemHolder.imgRecordSmall.setImageBitmap(defaultImage);
		// The tag holds the same key passed to addTask, which lets imageLoaded check that the view
		// still wants this URL.
		itemHolder.imgRecordSmall.setTag(model.getContentURL()+PhotoSize.PicSmall);
		imageLoader.addTask(model.getContentURL()+PhotoSize.PicSmall, itemHolder.imgRecordSmall);
		imageLoader.doTask();
		// Only type 2 shows the badge; any other value hides it, which also clears a badge left on
		// a recycled view.
		if (type == 2) {
			itemHolder.imgType.setVisibility(View.VISIBLE);
		}else {
			itemHolder.imgType.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ItemHolder{
		public ImageView imgRecordSmall;
		public ImageView imgType;
		
		
		/**
		 * Applies a drawable only when it is non-null and its URL equals the view's current tag;
		 * for example, a view now tagged for item B ignores a late result for item A.
		 */
		public void imageLoaded(Drawable imageDrawable, String imageUrl) {
			if (imageDrawable != null) {
				String imgPath = (String) imgRecordSmall.getTag();
				if (imgPath.equals(imageUrl)) {
					imgRecordSmall.setImageDrawable(imageDrawable);
				}
			}
		}
	}
}
