/*
 * Supplies rows for a baby's records, each with a small picture and markers for sound, video and
 * show state. Pages of records come in through addList and build up until clearList empties them;
 * both refresh the view. getView reuses rows through the ItemHolder tag, queues the small picture
 * with the shared ImageLoader, and sets every marker's visibility on each bind so a reused row
 * does not keep an earlier record's state.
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
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.baby.model.GetRecordListResult;
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MomentsAdapter extends BaseAdapter {
	private List<BabyRecordModel> list = new ArrayList<BabyRecordModel>();
	private Context context;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private Bitmap defaultImage = null;

	public MomentsAdapter(Context context,
			ImageLoader imageLoader) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		defaultImage = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.noimage);
		this.imageLoader = imageLoader;
	}

	/**
	 * The cast needs getListBabyRecord to return an ArrayList or null; a null result leaves the
	 * rows unchanged but still refreshes.
	 */
	public void addList(GetRecordListResult result) {
		ArrayList<BabyRecordModel> temp = (ArrayList<BabyRecordModel>) result
				.getListBabyRecord();
		if (temp != null)
			list.addAll(temp);
		notifyDataSetChanged();
	}

	public void clearList() {
		list.clear();
		notifyDataSetChanged();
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
		ItemHolder itemHolder;
		BabyRecordModel model = list.get(position);

		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.baby_moments_item, parent,
					false);
			itemHolder = new ItemHolder();
			itemHolder.imgRecordUrl = (ImageView) convertView
					.findViewById(R.id.imgRecordUrl);
			itemHolder.tvSound = (TextView) convertView
					.findViewById(R.id.tvSound);
			itemHolder.tvVideo = (TextView) convertView
					.findViewById(R.id.tvVideo);
			itemHolder.imgShowState = (ImageView) convertView
					.findViewById(R.id.imgShowState);


			convertView.setTag(itemHolder);
		}

		// The placeholder shows until the loader fills the view; the tag holds the same small-size
		// URL string passed to addTask.
		itemHolder.imgRecordUrl.setImageBitmap(defaultImage);
		itemHolder.imgRecordUrl.setTag(model.getRecordUrl() + PhotoSize.PicSmall);

		imageLoader.addTask(model.getRecordUrl() + PhotoSize.PicSmall,
				itemHolder.imgRecordUrl);

		if (model.getHasSound() == 1) {
			itemHolder.tvSound.setVisibility(View.VISIBLE);
		} else {
			itemHolder.tvSound.setVisibility(View.GONE);
		}

		// Only a RecordType of 2 shows the video marker; every other type hides it.
		if (model.getRecordType() == 2) {
			itemHolder.tvVideo.setVisibility(View.VISIBLE);
		} else {
			itemHolder.tvVideo.setVisibility(View.GONE);
		}

		// A Showstate of 1 shows the state icon; any other value hides it.
		if (model.getShowstate() == 1){
			itemHolder.imgShowState.setVisibility(View.VISIBLE);
		} else {
			itemHolder.imgShowState.setVisibility(View.GONE);
		}

		// Starts the loader after this row's picture has been queued.
		imageLoader.doTask();
		return convertView;
	}


	/**
	 * Caches the row's four views so a reused row skips the lookups.
	 */
	class ItemHolder {
		ImageView imgRecordUrl,imgShowState;
		TextView tvSound, tvVideo;
	}
}
