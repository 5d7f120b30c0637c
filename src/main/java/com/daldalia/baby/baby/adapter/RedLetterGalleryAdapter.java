/*
 * Binds a list of baby records to grid cells, each showing a small picture and optional sound and
 * video markers. getView reuses a cell's ItemHolder through the view tag and shows the default
 * picture. It then queues the record's small-photo address with the image loader and calls doTask,
 * so pictures arrive after the cell is returned. The list comes from the constructor or is
 * replaced through setListData.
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
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RedLetterGalleryAdapter extends BaseAdapter {

	private Context context;
	private List<BabyRecordModel> list = new ArrayList<BabyRecordModel>();
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private ItemHolder itemHolder;

	/**
	 * Decoded from R.drawable.noimage in each constructor and shown in every cell until its
	 * picture is loaded.
	 */
	private Bitmap defaultImage = null;

	/**
	 * Only this constructor creates its own image loader.
	 */
	public RedLetterGalleryAdapter(Context ctx) {
		this.context = ctx;
		defaultImage = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.noimage);
		inflater = LayoutInflater.from(ctx);
		imageLoader = new ImageLoader();
	}

	/**
	 * Uses the caller's list and image loader, so several adapters can queue work on one shared
	 * loader.
	 */
	public RedLetterGalleryAdapter(Context ctx,
			List<BabyRecordModel> BabyRecordList, ImageLoader imageLoader) {
		this.context = ctx;
		this.list = BabyRecordList;
		defaultImage = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.noimage);
		inflater = LayoutInflater.from(ctx);
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		// Starts at -1, so a null list reports -1 rather than 0.
		int count = -1;
		if (list != null) {
			count = list.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setListData(List<BabyRecordModel> BabyRecordList) {
		// A null or empty list is ignored, keeping the current data and skipping the refresh.
		if (null != BabyRecordList && BabyRecordList.size() > 0) {
			this.list = BabyRecordList;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BabyRecordModel model = list.get(position);

		if (null != convertView) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.baby_gallery_item, parent,
					false);
			itemHolder = new ItemHolder();
			itemHolder.imgRecordUrl = (ImageView) convertView
					.findViewById(R.id.imgRecordUrl);
			itemHolder.tvSound = (TextView) convertView
					.findViewById(R.id.tvSound);
			itemHolder.tvVideo = (TextView) convertView
					.findViewById(R.id.tvVideo);
			convertView.setTag(itemHolder);
		}

		// Reset to the default first so a recycled cell does not keep the previous record's
		// picture while the new one loads.
		itemHolder.imgRecordUrl.setImageBitmap(defaultImage);
		// Tag and task share one key, the record address plus PhotoSize.PicSmall, so the view and
		// its queued request match.
		itemHolder.imgRecordUrl.setTag(model.getRecordUrl() + PhotoSize.PicSmall);

		imageLoader.addTask(model.getRecordUrl() + PhotoSize.PicSmall,
				itemHolder.imgRecordUrl);

		// Only a value of exactly 1 shows the sound marker; any other value hides it with GONE so
		// it takes no space.
		if (model.getHasSound() == 1) {
			itemHolder.tvSound.setVisibility(View.VISIBLE);
		} else {
			itemHolder.tvSound.setVisibility(View.GONE);
		}

		// A record type of 2 shows the video marker; every other type hides it.
		if (model.getRecordType() == 2) {
			itemHolder.tvVideo.setVisibility(View.VISIBLE);
		} else {
			itemHolder.tvVideo.setVisibility(View.GONE);
		}
		// Runs the queued work only after the cell's views are all set.
		imageLoader.doTask();
		return convertView;
	}

	class ItemHolder {
		public ImageView imgRecordUrl;
		public TextView tvSound;
		public TextView tvVideo;
	}
}
