/*
 * Extends SimpleAdapter so each row, after the usual from/to binding, also shows an image queued
 * on the shared ImageLoader from the row map's "imgURL" value, with a placeholder drawable until
 * then. getView keeps the ImageView in an ItemViewHolder stored in the row's tag. setText
 * separately renders a string onto a small transparent bitmap.
 */
package com.daldalia.baby.today.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.daldalia.baby.R;
import com.daldalia.utils.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * <b>ImageSimpleAdapter</b>
 * <p>
 * 描述:带图片加载的SimpleAdapter
 * </p>
 */
public class ImageSimpleAdapter extends SimpleAdapter {
	
	/**
	 * Kept so getView can read each row's "imgURL" entry; the same list is given to SimpleAdapter
	 * for its own binding.
	 */
	protected List<? extends Map<String, ?>> data = null;
	
	private ImageLoader imageLoader;
	
	private Drawable defaultImg;
	
	private Context context;

	/**
	 * <p>
	 * 默认构造函数
	 * </p>
	 * @param context 上下文
	 * @param data 数据不能为空
	 * @param resource 
	 * @param from
	 * @param to
	 */
	public ImageSimpleAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, ImageLoader imageLoader,Drawable defaultImg) {
		super(context, data, resource, from, to);
		this.data = data;
		this.imageLoader = imageLoader;
		this.context = context;
		// A null placeholder falls back to R.drawable.noimage.
		if (defaultImg != null) {
			this.defaultImg = defaultImg;
		} else {
			this.defaultImg = context.getResources().getDrawable(R.drawable.noimage);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		System.out.println("position===================" + position);
		
		View view = super.getView(position, convertView, parent);

		Map<String, ?> map = data.get(position);

		// A missing "imgURL" key yields null, which is still set as the tag and queued.
		String imgURL = (String) map.get("imgURL");

		ItemViewHolder holder;
		if (view.getTag() == null) {
			holder = new ItemViewHolder();
			holder.imgPic = (ImageView) view.findViewById(R.id.imgPic);
			
			view.setTag(holder);
		} else {
			holder = (ItemViewHolder) view.getTag();
		}
		holder.position = position;
		
		// Resetting to the placeholder first keeps a recycled row from showing the previous row's
		// image.
		holder.imgPic.setImageDrawable(defaultImg);
		holder.imgPic.setTag(imgURL);
		
		imageLoader.addTask(imgURL, holder.imgPic);
		
		imageLoader.doTask();

		return view;
	}

	public class ItemViewHolder {

		public int position;
		
		public ImageView imgPic;

		public View tempView = null;

	}

	/**
	 * Draws the text in bold white at size 6, baseline on the bottom edge (y = 20), on a 20x20
	 * ARGB bitmap cleared to transparent because Color.alpha(0) is 0; text wider than 20 pixels is
	 * clipped.
	 */
	public Drawable setText(String Text)//利用Canvas重绘背景图片为背景图片添文字
	{
		int bitmap_w = 20;
		int bitmap_h = 20;
		
		/** 创建一个空的bitmap */
		Bitmap newb = Bitmap.createBitmap(bitmap_w, bitmap_h,Bitmap.Config.ARGB_8888);
		
		/** 创建一个以该bitmap为背景的画布 */
		Canvas canvasTemp = new Canvas(newb);
		
		/** 设置画布为透明 */
		canvasTemp.drawColor(Color.alpha(0));
		
		/** 初始化p */
		Paint p = new Paint();
		
		/** 宋体字样 */
		Typeface font = Typeface.create("宋体", Typeface.BOLD);
		
		/** 设置字体颜色 */
		p.setColor(Color.WHITE);
		
		/** 设置字体 */
		p.setTypeface(font);
		
		/** 设置字体大小 */
		p.setTextSize(6);
		
		/** 把文字绘制在画布上 */
		canvasTemp.drawText(Text, 0, 20, p);
		
		/** 为画好的位图创建一个Drawable */
		Drawable drawable = new BitmapDrawable(newb);
		/** 返回这个重绘了背景的drawable */
		return drawable;
	}
}
