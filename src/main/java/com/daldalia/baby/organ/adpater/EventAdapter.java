/*
 * Shows one image per EventModel using the organlist_top_item row layout. Each getView reuses the
 * holder of a recycled row or inflates a new one. It then resets the image to the shared
 * placeholder and queues the event image URL plus the product size suffix with the ImageLoader
 * before starting it.
 */
package com.daldalia.baby.organ.adpater;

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
import com.daldalia.baby.organ.model.EventModel;
import com.daldalia.utils.ImageLoader;

import java.util.List;

public class EventAdapter extends BaseAdapter {
	private Context context;
	private List<EventModel> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Replaced on every getView call; it only holds the row currently being bound.
	 */
	private ItemHolder itemHolder;

	private Bitmap defaultImage;

	public EventAdapter(Context context, List<EventModel> list,
			ImageLoader imageLoader) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		defaultImage = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.trans);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public EventModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater
					.inflate(R.layout.organlist_top_item, null, false);
			itemHolder = new ItemHolder();

			itemHolder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(itemHolder);
		}
		// If the list is empty, the row is returned unchanged instead of calling list.get, which
		// would throw.
		if (list.size() > 0) {
			EventModel model = list.get(position);
			itemHolder.img.setImageBitmap(defaultImage);
			// The tag holds exactly the key queued below: the event image path followed by the Pro
			// suffix.
			itemHolder.img.setTag(model.getImg() + PhotoSize.Pro);
			imageLoader.addTask(model.getImg() + PhotoSize.Pro, itemHolder.img);
			imageLoader.doTask();
		}
		return convertView;
	}

	public class ItemHolder {
		public ImageView img;
	}
}
