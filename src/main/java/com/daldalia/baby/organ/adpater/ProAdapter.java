/*
 * Shows the image of each ProductModel in a row inflated from organlist_top_item. getView reuses
 * the holder stored in a recycled row's tag. It puts the shared placeholder bitmap in place, then
 * hands the product image path plus the product size suffix to the ImageLoader and starts it.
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
import com.daldalia.baby.organ.model.ProductModel;
import com.daldalia.utils.ImageLoader;

import java.util.List;

public class ProAdapter extends BaseAdapter {
	private Context context;
	private List<ProductModel> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Holds whichever row getView bound last; it is not tied to any one position.
	 */
	private ItemHolder itemHolder;

	private Bitmap defaultImage;

	public ProAdapter(Context context, List<ProductModel> list,
			ImageLoader imageLoader) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		// One placeholder bitmap decoded per adapter and reused for every row.
		defaultImage = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.trans);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ProductModel getItem(int position) {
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
		// An empty list leaves the row as it was, instead of letting list.get throw.
		if (list.size() > 0) {
			ProductModel model = list.get(position);
			itemHolder.img.setImageBitmap(defaultImage);
			// The same string is stored as the view's tag and queued with the loader on the next
			// line.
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
