/*
 * Backs a list on the LvJing image edit screen by inflating baby_lvjing_list rows and reusing each
 * row through an ItemHolder kept in the view tag. The type passed to the constructor decides the
 * row count, the item value and whether each row shows its name.
 */
package com.daldalia.baby.addrecord.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.views.LvJing_ImageEditActivity;

public class Lvjingdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private LvJing_ImageEditActivity context;
	private int type;

	public Lvjingdapter(LvJing_ImageEditActivity context, int type) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.type = type;
	}

	@Override
	public int getCount() {
		// Starts at zero and changes only through a matching case of the switch on type.
		int count = 0;
		switch (type) {
		}
		return count;
	}

	@Override
	public Integer getItem(int position) {
		// Like the count, this stays zero unless a case for type sets it.
		int item = 0;
		switch (type) {
		
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ItemHolder {
		public TextView tvName;
		public ImageView img;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.baby_lvjing_list, parent,
					false);
			itemHolder = new ItemHolder();
			itemHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			itemHolder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(itemHolder);
		}
		// Set on every call, because a recycled row keeps the visibility of the position it last
		// showed.
		if (type == 1) {
			itemHolder.tvName.setVisibility(View.VISIBLE);

		} else {
			itemHolder.tvName.setVisibility(View.GONE);
		}

		return convertView;
	}

}
