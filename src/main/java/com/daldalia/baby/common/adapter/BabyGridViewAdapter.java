/*
 * Binds a list of baby records to grid cells. Each cell shows a small picture loaded through the
 * shared ImageLoader, with a placeholder until it arrives. Two marker icons are shown or hidden
 * from the record's type and sound flags. Cells are recycled through an ItemHolder kept in the
 * view's tag.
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
 * @Description:宝贝记录适配器
 */

public class BabyGridViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ItemHolder itemHolder;
	//列表
	private List<BabyRecordModel> list = null;
	//图片下载器
	private ImageLoader imageLoader = null;
	//默认图片
	private Bitmap defaultImage = null;

	public BabyGridViewAdapter(Context context, ImageLoader imageLoader,List<BabyRecordModel> list) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		// Placeholder decoded once and reused for every cell while its thumbnail loads.
		defaultImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.noimage);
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
	public View getView(int position, View view, ViewGroup parent) {
		final BabyRecordModel model = list.get(position);
		if(view!=null){
			itemHolder = (ItemHolder) view.getTag();
		}else{
			view = this.inflater.inflate(R.layout.babyrecord_griditem, parent,false);
			itemHolder = new ItemHolder();
			itemHolder.imgRecordSmall = (ImageView)view.findViewById(R.id.imgRecordSmall);
			itemHolder.imgType		  = (ImageView)view.findViewById(R.id.imgType);
			itemHolder.imgSound		  = (ImageView)view.findViewById(R.id.imgSound);
			view.setTag(itemHolder);
		}
		//加载图片
		itemHolder.imgRecordSmall.setImageBitmap(defaultImage);
		// The picture address is the record URL with the PhotoSize.PicSmall suffix appended; the
		// same string goes into the tag and into addTask.
		itemHolder.imgRecordSmall.setTag(model.getRecordUrl()+ PhotoSize.PicSmall);
		imageLoader.addTask(model.getRecordUrl() + PhotoSize.PicSmall, itemHolder.imgRecordSmall);
		imageLoader.doTask();
		
		//判断记录类型
		if(model.getRecordType()==1){
			itemHolder.imgType.setVisibility(View.GONE);
		}else{
			itemHolder.imgType.setVisibility(View.VISIBLE);
		}
		
		// Both branches set visibility, so a recycled cell never keeps the sound marker of the
		// record it showed before.
		if(model.getHasSound() == 1){
			itemHolder.imgSound.setVisibility(View.VISIBLE);
		}else{
			itemHolder.imgSound.setVisibility(View.GONE);
		}
		
		return view;
	}

	/**
	 * 功能描述：子View
	 */
	class ItemHolder {
		/**图片*/
		public ImageView imgRecordSmall;
		/**类型标识*/
		public ImageView imgType;
		/**声音*/
		public ImageView imgSound;
	}
}
