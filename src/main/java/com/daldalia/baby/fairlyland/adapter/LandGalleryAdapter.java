/*
 * Supplies gallery thumbnails from a list of land content. Each cell inflates
 * fireland_gallery_item once, keeps its ImageView in an ItemHolder tag, and queues the small image
 * URL with an ImageLoader. The list can be given at construction or replaced later through
 * setListData, which refreshes the view.
 */
package com.daldalia.baby.fairlyland.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daldalia.baby.R;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.model.LandContentModel;
import com.daldalia.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LandGalleryAdapter extends BaseAdapter {
	private List<LandContentModel> list=new ArrayList<LandContentModel>();
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	private ItemHolder itemHolder;
	
	public LandGalleryAdapter(Context c) {
		context = c;
		inflater = LayoutInflater.from(context);
		// This constructor builds its own loader, while the other one shares the caller's loader.
		imageLoader = new ImageLoader();
	}
	
	
	public LandGalleryAdapter(Context context,List<LandContentModel> list
			,ImageLoader imageLoader) {
		this.context=context;
		this.list=list;
		this.inflater=LayoutInflater.from(context);
		this.imageLoader=imageLoader;
		
	}
	
	@Override
	public int getCount() {
		int size = -1;
		if (list!=null) {
			size = list.size();
		}
		
		return size;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setListData(List<LandContentModel> LandContentList){
		// A null or empty list is ignored, so the old items stay shown; only a non-empty list
		// replaces them and triggers a redraw.
		if (LandContentList!=null&&LandContentList.size()>0) {
			list = LandContentList;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LandContentModel model=list.get(position);
		if(convertView!=null){
			itemHolder=(ItemHolder) convertView.getTag();
		}else{
			convertView=inflater.inflate(R.layout.fireland_gallery_item, parent, false);
			
			itemHolder=new ItemHolder();
			itemHolder.imgRecordSmall= (ImageView) convertView.findViewById(R.id.imgRecordSmall);
			convertView.setTag(itemHolder);
		}
		
		// No placeholder is set here, so a recycled cell keeps its previous picture for now; the
		// tag records the same key passed to addTask.
		itemHolder.imgRecordSmall.setTag(model.getContentURL()
				+ PhotoSize.PicSmall);
		imageLoader.addTask(model.getContentURL() + PhotoSize.PicSmall,
				itemHolder.imgRecordSmall);
		imageLoader.doTask();
		return convertView;
	}
	
	class ItemHolder{
		public ImageView  imgRecordSmall;
	}

}
