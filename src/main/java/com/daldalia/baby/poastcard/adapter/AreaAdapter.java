package com.daldalia.baby.poastcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.poastcard.model.AreaModel;

import java.util.List;

/**
 * 区县下拉框，显示名称
 */
public class AreaAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	// 引用调用者的列表，调用者清空、填充后notifyDataSetChanged
	private List<AreaModel> list;

	public AreaAdapter(Context context, List<AreaModel> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		return bindName(R.layout.dialog_spinner_text, position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindName(android.R.layout.simple_dropdown_item_1line, position, convertView, parent);
	}

	private View bindName(int layout, int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getName());
		return convertView;
	}
}
