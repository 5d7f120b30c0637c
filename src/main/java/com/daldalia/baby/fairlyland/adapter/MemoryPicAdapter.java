/*
 * Shows baby record pictures as a grid of memorypic_item cells, each holding one ImageView cached
 * in an ItemHolder tag. Every bind puts the noimage placeholder in place, tags the view with the
 * record's small-size URL, and queues that URL with the shared ImageLoader.
 */
package com.daldalia.baby.fairlyland.adapter;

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

public class MemoryPicAdapter extends BaseAdapter {
     private Context context;
     private List<BabyRecordModel> list;
     private LayoutInflater inflater;
     private ImageLoader imgLoader;
     private Bitmap defaultImage=null;
     
     public MemoryPicAdapter(Context context,List<BabyRecordModel> list,ImageLoader imgLoader){
    	 this.context=context;
    	 this.list=list;
    	 this.imgLoader=imgLoader;
    	 this.inflater=LayoutInflater.from(context);
    	 this.defaultImage=BitmapFactory.decodeResource(context.getResources(), R.drawable.noimage);
    	 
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
	public long getItemId(int id) {
		
		// An item's id is simply its position in the list.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BabyRecordModel model = list.get(position);

		// The holder is a local variable, not a field, so each call works only on the holder of
		// the view it is binding.
		ItemHolder itemHolder;		
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.memorypic_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(itemHolder);
		}
		
		// Resetting to the placeholder keeps a recycled cell from showing the previous record's
		// image.
		itemHolder.img.setImageBitmap(defaultImage);
		itemHolder.img.setTag(model.getRecordUrl() + PhotoSize.PicSmall);
		imgLoader.addTask(model.getRecordUrl() + PhotoSize.PicSmall,
				itemHolder.img);		
		imgLoader.doTask();
		return convertView;
	}
	
	public  class ItemHolder{
		public ImageView img;
	}
}
