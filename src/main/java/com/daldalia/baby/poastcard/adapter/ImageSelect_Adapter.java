/*
 * Lists MyFile entries. Each row shows a title with a count and a picture requested from
 * ImageLoader by the entry's id. setList replaces the contents of the adapter's own list and
 * refreshes the view. getView reuses rows through an ItemHolder kept in the row's tag.
 */
package com.daldalia.baby.poastcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.postcard.MyFile;
import com.daldalia.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageSelect_Adapter extends BaseAdapter {
	// 界面
	Context context;
	// 图片加载
	private ImageLoader imgLoader;
	// 布局解析器
	private LayoutInflater inflater;
	// 资料
	private List<MyFile> list = new ArrayList<MyFile>();

	public ImageSelect_Adapter(Context context, ImageLoader imgLoader) {
		this.imgLoader = imgLoader;
		this.context = context;
		this.imgLoader.setContext(context);
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<MyFile> result) {
		// The cast needs an ArrayList, and any other List type throws ClassCastException. A null
		// argument keeps the current entries but still triggers a refresh.
		ArrayList<MyFile> temp = (ArrayList<MyFile>) result;
		if (temp != null) {
			list.clear();
			list.addAll(temp);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MyFile getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		// Throws if position is outside the list, so the count and the list must stay in step.
		MyFile model = list.get(position);

		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater
					.inflate(R.layout.sd_imageselect_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.tvName = (TextView) convertView
					.findViewById(R.id.tvName);
			itemHolder.imgPic = (ImageView) convertView
					.findViewById(R.id.imgPhoto);
			itemHolder.imgSelect = (ImageView) convertView
					.findViewById(R.id.imgSelect);

			convertView.setTag(itemHolder);
		}

		// The title label is hidden when the count is zero or less. A title A with count 3 shows
		// A(3张).
		if (model.getNum() > 0) {
			itemHolder.tvName.setText(model.getTitle() + "(" + model.getNum()
					+ "张)");
			itemHolder.tvName.setVisibility(View.VISIBLE);
		} else
			itemHolder.tvName.setVisibility(View.GONE);

		// Sets the placeholder first so a recycled row does not keep the previous entry's picture.
		// The view's tag and the task key are both the id as a string.
		itemHolder.imgPic.setImageResource(R.drawable.noimage);
		itemHolder.imgPic.setTag(model.getId() + "");
		this.imgLoader.addTask(model.getId() + "", itemHolder.imgPic);
		this.imgLoader.doTask();
		return convertView;
	}

	class ItemHolder {
		public ImageView imgPic;
		public TextView tvName;
		public ImageView imgSelect;
	}
}
