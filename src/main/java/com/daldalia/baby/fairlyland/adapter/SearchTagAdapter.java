package com.daldalia.baby.fairlyland.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.model.TagModel;

import java.util.List;

/**
 * 标签搜索结果：标签名和使用次数
 */
public class SearchTagAdapter extends BaseAdapter {
	private List<TagModel> list;
	private LayoutInflater inflater;

	public SearchTagAdapter(Context context, List<TagModel> list) {
		// 引用调用者的列表，调用者修改后notifyDataSetChanged
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TagModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagModel model = list.get(position);
		ItemHolder itemHolder;
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.search_tag_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.tvTagName = (TextView) convertView.findViewById(R.id.tvTagName);
			itemHolder.tvTagNum = (TextView) convertView.findViewById(R.id.tvTagNum);
			convertView.setTag(itemHolder);
		}
		itemHolder.tvTagName.setText(model.getTagname());
		itemHolder.tvTagNum.setText(model.getTagnum() + "");
		return convertView;
	}

	class ItemHolder {
		public TextView tvTagName;
		public TextView tvTagNum;
	}
}
