/*
 * Lists lands for FairlyLandActivity: each row shows a title, a content count and a small image,
 * built from a fireland_list_item view whose children are cached in an ItemHolder tag. Images are
 * queued with the caller's ImageLoader after a placeholder is shown. clearAdapter empties the
 * shared list and refreshes the view.
 */
package com.daldalia.baby.fairlyland.adapter;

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
import com.daldalia.baby.fairlyland.model.Land;
import com.daldalia.baby.fairlyland.views.FairlyLandActivity;
import com.daldalia.utils.ImageLoader;

import java.util.List;

public class LandListAdapter extends BaseAdapter {
	public List<Land> list;
	private Bitmap defaultImage = null;
	private FairlyLandActivity context;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private ItemHolder itemHolder = null;
	public LandListAdapter(FairlyLandActivity context, ImageLoader imageLoader,
			List<Land> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.list = list;
		// The trans drawable is decoded once and used as the placeholder for every row.
		defaultImage = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.trans);
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	
	public void clearAdapter(){
		// This clears the very list object the caller passed in, so the caller's reference also
		// sees it empty.
		list.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Land model = list.get(position);		
		if (convertView == null) {
         	itemHolder = new ItemHolder();
			convertView = inflater.inflate(R.layout.fireland_list_item, parent, false);
			itemHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			itemHolder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			itemHolder.imgLand = (ImageView) convertView.findViewById(R.id.imgLand);
			convertView.setTag(itemHolder);
			
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}		
		
        // Appending an empty string converts the count to a String before it reaches setText.
        itemHolder.tvNum.setText(model.getLandContentNum() + "");
		itemHolder.tvTitle.setText(model.getTitle());
		// Resetting to the placeholder keeps a recycled row from showing another land's image.
		itemHolder.imgLand.setImageBitmap(defaultImage);
		// The tag matches the key given to addTask, tying the row to the URL it last asked for.
		itemHolder.imgLand.setTag(model.getContentUrl() + PhotoSize.PicSmall);
		imageLoader.addTask(model.getContentUrl() + PhotoSize.PicSmall,
				itemHolder.imgLand);
		imageLoader.doTask();
		return convertView;
	}
	
	class ItemHolder {
		public TextView tvTitle;
		public TextView tvNum;
		public ImageView imgLand;
	}

	

}
