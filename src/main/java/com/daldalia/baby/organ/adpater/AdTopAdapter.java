/*
 * Supplies image-only rows from organlist_top_item for a list of ads that repeats without end.
 * Positions wrap around the list. getView shows the shared placeholder, then queues the ad URL
 * plus the large-advert size suffix with the ImageLoader and starts it.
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
import com.daldalia.baby.organ.model.AdModel;
import com.daldalia.utils.ImageLoader;

import java.util.List;

public class AdTopAdapter extends BaseAdapter {
	private Context context;
	private List<AdModel> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Overwritten on every getView call, so it only describes the row being bound at that moment.
	 */
	private ItemHolder itemHolder;

	private Bitmap defaultImage;

	public AdTopAdapter(Context context, List<AdModel> list,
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
		// Reports an almost endless count (none while the list is empty) so scrolling never reaches
		// an end; positions are mapped back with a modulo, e.g. with 3 ads position 7 shows ad 1.
		return list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	/**
	 * The list must not be empty when this is called, since position % 0 throws
	 * ArithmeticException.
	 */
	@Override
	public AdModel getItem(int position) {
		// positions wrap around the list, as in getView
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		// The id is the raw position, which can be far past the list size because it is not
		// wrapped the way getItem wraps it.
		return position;
	}

	@SuppressWarnings("unused")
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
		// Guards the modulo below, so with an empty list the row is returned without setting an
		// image.
		if (list.size() > 0) {
			AdModel model = list.get(position % list.size());
			itemHolder.img.setImageBitmap(defaultImage);
			itemHolder.img.setTag(model.getImgUrl() + PhotoSize.AdvBig);
			imageLoader.addTask(model.getImgUrl() + PhotoSize.AdvBig,
					itemHolder.img);
			imageLoader.doTask();
		}
		return convertView;
	}

	public class ItemHolder {
		public ImageView img;
	}
}
