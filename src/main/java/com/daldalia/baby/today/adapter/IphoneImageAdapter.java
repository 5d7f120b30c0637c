/*
 * Shows one page of images named by the ImageToUnicode.iphone table, up to 40 per page, loading
 * each from the app's assets as the name plus ".png". Tapping an image posts its name to the
 * Handler given at construction, with what set to 0. setList can replace the page's names
 * afterwards.
 */
package com.daldalia.baby.today.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daldalia.baby.R;
import com.daldalia.utils.ImageToUnicode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <b>IphoneImageAdapter</b>
 * <p>
 * 描述:表情图片adapter,每页40个
 * </p>
 */
public class IphoneImageAdapter extends BaseAdapter {

	private Context context;

	private List<String> list = new ArrayList<String>();

	private LayoutInflater inflater;
	
	private Handler handler;

	/**
	 * <p>
	 * 默认构造函数
	 * </p>
	 * @param context 上下文
	 */
	public IphoneImageAdapter(Context context,Handler handler,int page) {
		this.context = context;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
		
		// Page n covers indices n*40 to n*40+39, cut at the table's end: with 100 names, page 2
		// holds indices 80 to 99 (20 items), and page 3 or higher holds none.
		for (int i=page*40, ln = page*40+40; i < ImageToUnicode.iphone.length && i<ln;  i++) {
			list.add(ImageToUnicode.iphone[i]);
		}
	}

	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null list keeps the current names, but the view is refreshed regardless.
	 */
	public void setList(List<String> list) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String model = list.get(position);

		ItemHolder itemHolder;

		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {

			convertView = inflater.inflate(R.layout.iphone_image_item, parent, false);

			itemHolder = new ItemHolder();

			itemHolder.imgIphone= (ImageView) convertView.findViewById(R.id.imgIphone);

			convertView.setTag(itemHolder);
		}

		// The asset is reopened and decoded on every bind, and finally closes the stream even if
		// decoding throws. On IOException, such as a missing file, only the stack trace is printed
		// and a recycled cell keeps its earlier image and listener.
		try {
			AssetManager asm = context.getAssets();
			InputStream in = asm.open(model+".png");
			Drawable da;
			try {
				da = Drawable.createFromStream(in, null);
			} finally {
				in.close();
			}
			itemHolder.imgIphone.setImageDrawable(da);
			itemHolder.imgIphone.setOnClickListener(new MyOnClickListener(model));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ItemHolder {
		public ImageView imgIphone;
	}
	public class MyOnClickListener implements View.OnClickListener {

		String imagename;		
		public MyOnClickListener(String Vipid) {
			this.imagename = Vipid;
		}

		public void onClick(View v) {
			Message msg= new Message();
			msg.obj=imagename;
			msg.what=0;
			handler.sendMessage(msg);
		}
	}

}
