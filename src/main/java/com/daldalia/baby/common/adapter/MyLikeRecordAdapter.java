/*
 * Fills grid cells for one list of BabyRecordModel. Each cell shows a small record image,
 * requested through the shared ImageLoader over a transparent placeholder, plus type and sound
 * markers. MyLikeAdapter creates one of these per user and sets it on that row's GridView.
 */
package com.daldalia.baby.common.adapter;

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

/**
 * 照片适配器
 */
public class MyLikeRecordAdapter extends BaseAdapter{
	
    public List<BabyRecordModel> list;
    public Context context;
    public ImageLoader imageLoader;
	private LayoutInflater inflater;
    /**
     * Overwritten on every getView call, so it refers only to the cell currently being bound.
     */
    private ItemHolder itemHolder;
    private Bitmap defaultImage = null;
    
	class ItemHolder {
		public ImageView imgRecordSmall,imgType,imgSound;
	}
	
	public MyLikeRecordAdapter(Context context,List<BabyRecordModel> list, ImageLoader imageLoader){
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context);
		// Decoded once here and reused as every cell's placeholder, so a recycled cell never shows
		// its previous image while loading.
		defaultImage = BitmapFactory.decodeResource(context.getResources(),	R.drawable.default_transparent);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BabyRecordModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BabyRecordModel model = list.get(position);
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.babyrecord_griditem,parent, false);
			itemHolder = new ItemHolder();
			itemHolder.imgRecordSmall = (ImageView) convertView
					.findViewById(R.id.imgRecordSmall);
			itemHolder.imgType = (ImageView) convertView
					.findViewById(R.id.imgType);
			itemHolder.imgSound = (ImageView) convertView
					.findViewById(R.id.imgSound);
			convertView.setTag(itemHolder);
		}
		
		//显示图片
		itemHolder.imgRecordSmall.setImageBitmap(defaultImage);
		// The load key is the record url joined with the small-size suffix, and the same string is
		// stored as the view's tag.
		itemHolder.imgRecordSmall.setTag(model.getRecordUrl()+PhotoSize.PicSmall);
		imageLoader.addTask(model.getRecordUrl()+PhotoSize.PicSmall,
				itemHolder.imgRecordSmall);
		// doTask runs after each single addTask, so every cell's request starts as soon as that
		// cell is bound.
		imageLoader.doTask();
		
		//显示类型和录音标志
		if(model.getRecordType() == 1){
			// Only a record type of 1 hides the type marker; any other value shows it.
			itemHolder.imgType.setVisibility(View.GONE);
		}else {
			itemHolder.imgType.setVisibility(View.VISIBLE);
		}
		// Only a hasSound value of 1 shows the sound marker; every other value hides it.
		if(model.getHasSound() == 1){
			itemHolder.imgSound.setVisibility(View.VISIBLE);
		}else {
			itemHolder.imgSound.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	
}
