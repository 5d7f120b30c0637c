/*
 * Lists TemplateModel entries. Each row has an image loaded by URL through ImageLoader, the
 * template name and a use count. One placeholder bitmap is decoded from resources in the
 * constructor. It is shown in every row before that row's load task is queued. Rows are reused
 * through an ItemHolder kept in the view's tag.
 */
package com.daldalia.baby.poastcard.adapter;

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
import com.daldalia.baby.poastcard.model.TemplateModel;
import com.daldalia.utils.ImageLoader;

import java.util.List;

public class TemplateAdapter extends BaseAdapter {
	// 界面
	private Context context;
	// 资料列表
	private List<TemplateModel> list;
	// 图片加载器
	private ImageLoader imgLoader;
	// 默认图
	private Bitmap defaultImage = null;
	// 布局加载
	private LayoutInflater inflater;
	// listview
	private ItemHolder itemHolder;

	public TemplateAdapter(Context context, List<TemplateModel> list,
			ImageLoader imgLoader) {
		this.context = context;
		this.list = list;
		this.imgLoader = imgLoader;
		inflater = LayoutInflater.from(context);

		// Decoded once here rather than for each row, so getView only reassigns the same Bitmap.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TemplateModel model = list.get(position);

		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater
					.inflate(R.layout.template_list_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.img = (ImageView) convertView.findViewById(R.id.img);
			itemHolder.tvName = (TextView) convertView
					.findViewById(R.id.tvName);
			itemHolder.tvNum = (TextView) convertView
					.findViewById(R.id.tvUseNum);
			convertView.setTag(itemHolder);
		}

		// The placeholder resets recycled rows. The view's tag and the task key are both the image
		// URL.
		itemHolder.img.setImageBitmap(defaultImage);
		itemHolder.img.setTag(model.getImgUrl());
		imgLoader.addTask(model.getImgUrl(), itemHolder.img);
		imgLoader.doTask();

		itemHolder.tvName.setText(model.getName());
		// A count of 12 shows as 使用 12 次.
		itemHolder.tvNum.setText("使用 " + model.getNum() + " 次 ");
		return convertView;
	}

	class ItemHolder {
		public ImageView img;
		public TextView tvName;
		private TextView tvNum;
	}
}
