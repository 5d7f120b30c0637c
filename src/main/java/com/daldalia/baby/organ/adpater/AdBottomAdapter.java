/*
 * Binds a list of AdModel items to rows built from organlist_bottom_item, each with an image, a
 * name and a description. The constructor keeps the list and the ImageLoader and decodes one
 * placeholder bitmap. getView reuses the holder stored in a recycled row, or inflates a new row.
 * It then shows the placeholder and queues the ad image URL plus the small-advert size suffix with
 * the loader before starting it.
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
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.organ.model.AdModel;
import com.daldalia.utils.ImageLoader;

import java.util.List;

public class AdBottomAdapter extends BaseAdapter {
	private Context context;
	private List<AdModel> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Holder of the row currently being bound; every getView call overwrites it, so it is valid
	 * only inside that call.
	 */
	private ItemHolder itemHolder;

	private Bitmap defaultImage;

	public AdBottomAdapter(Context context, List<AdModel> list,
			ImageLoader imageLoader) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		// Decoded once here and shared by all rows as the image shown until the loader supplies
		// the real one.
		defaultImage = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.trans);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AdModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdModel model = list.get(position);
		if (convertView != null) {
			// A recycled row already carries the holder attached when it was inflated, so its
			// views are not looked up again.
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.organlist_bottom_item, null,
					false);
			itemHolder = new ItemHolder();

			itemHolder.img = (ImageView) convertView.findViewById(R.id.img);
			itemHolder.tvName = (TextView) convertView
					.findViewById(R.id.tvName);
			itemHolder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);

			convertView.setTag(itemHolder);
		}

		// Reset before queuing because a recycled row still shows the image of the ad it held
		// before.
		itemHolder.img.setImageBitmap(defaultImage);
		itemHolder.img.setTag(model.getImgUrl() + PhotoSize.AdvSmall);
		imageLoader.addTask(model.getImgUrl() + PhotoSize.AdvSmall,
				itemHolder.img);
		imageLoader.doTask();

		itemHolder.tvName.setText(model.getName());
		itemHolder.tvDes.setText(model.getDescribe());

		return convertView;
	}

	public class ItemHolder {
		public ImageView img;
		public TextView tvName;
		public TextView tvDes;
	}
}
