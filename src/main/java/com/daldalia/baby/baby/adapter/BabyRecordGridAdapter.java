/*
 * Fills grid cells from a list of baby records supplied by the caller, each cell showing a small
 * thumbnail plus type and sound markers. The list is kept by reference, and the adapter has no
 * methods to add or clear items. Each getView reuses the cell through its tag, sets the
 * placeholder, queues the small-size image with the shared ImageLoader and starts the loader right
 * away.
 */
package com.daldalia.baby.baby.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daldalia.baby.R;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.utils.ImageLoader;

import java.util.List;

public class BabyRecordGridAdapter extends BaseAdapter {
	public List<BabyRecordModel> list;
	public Context context;
	public ImageLoader imageLoader;
	private LayoutInflater inflater;
	/**
	 * Shared across calls and overwritten by each getView, so it only points to the current cell
	 * during that call.
	 */
	private ItemHolder itemHolder;
	private Bitmap defaultImage = null;

	public BabyRecordGridAdapter(Context context,List<BabyRecordModel> list,
			ImageLoader imageLoader) {
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		this.inflater = LayoutInflater.from(context);
		defaultImage = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.noimage);
	}

	public int getCount() {
		return list.size();
	}

	public BabyRecordModel getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		BabyRecordModel model = list.get(position);
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.babyrecord_griditem,
					parent, false);
			itemHolder = new ItemHolder();
			itemHolder.imgRecordSmall = (ImageView) convertView
					.findViewById(R.id.imgRecordSmall);
			itemHolder.imgType = (ImageView) convertView
					.findViewById(R.id.imgType);
			itemHolder.imgSound = (ImageView) convertView
					.findViewById(R.id.imgSound);

			convertView.setTag(itemHolder);

		}

		// The placeholder shows until the loader fills the image; the tag matches the string given
		// to addTask.
		itemHolder.imgRecordSmall.setImageBitmap(defaultImage);
		itemHolder.imgRecordSmall.setTag(model.getRecordUrl()
				+ PhotoSize.PicSmall);
		imageLoader.addTask(model.getRecordUrl() + PhotoSize.PicSmall,
				itemHolder.imgRecordSmall);
		imageLoader.doTask();

		// A RecordType of 1 hides the type badge and any other value shows it, so a type of 3
		// would also show it.
		if (model.getRecordType() == 1) {
			itemHolder.imgType.setVisibility(View.GONE);
		} else {
			itemHolder.imgType.setVisibility(View.VISIBLE);
		}

		if (model.getHasSound() == 1) {
			itemHolder.imgSound.setVisibility(View.VISIBLE);
		} else {
			itemHolder.imgSound.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ItemHolder {
		ImageView imgRecordSmall, imgType, imgSound;

	}
}
