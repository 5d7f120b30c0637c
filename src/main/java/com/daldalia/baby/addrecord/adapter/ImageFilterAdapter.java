/*
 * Supplies the picker rows for image filters and frames from a fixed list that the constructor
 * builds once, in display order. Each FilterInfo pairs a thumbnail drawable shown in the row with
 * an optional IImageFilter and a drawable kept as imageId. getItem hands the filter to the caller,
 * while getView only draws the thumbnail and reuses row views through an ItemHolder stored in the
 * view tag. The list holds 17 entries: a plain first entry, twelve frames, three scene gradients
 * and one color tone.
 */
package com.daldalia.baby.addrecord.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.addrecord.filter.ColorToneFilter;
import com.daldalia.baby.addrecord.filter.Gradient;
import com.daldalia.baby.addrecord.filter.IImageFilter;
import com.daldalia.baby.addrecord.filter.SceneFilter;

import java.util.ArrayList;
import java.util.List;

public class ImageFilterAdapter extends BaseAdapter {
	/**
	 * Public and mutable, so callers can read imageId for a position. Adding or removing entries
	 * shifts what getCount, getItem and getView return for every later position.
	 */
	public List<FilterInfo> filterArray = new ArrayList<FilterInfo>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Decides in getView whether the row name is shown; only the value 1 shows it.
	 */
	private int type;
	public ImageFilterAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;

		// A null filter means no pixel filter is applied. The frame entries differ only by the
		// frame drawable kept in imageId.
		filterArray.add(new FilterInfo(R.drawable.filter_0, null,
				R.drawable.filter_0));
		filterArray.add(new FilterInfo(R.drawable.frame_0, null,
				R.drawable.frame0));
		filterArray.add(new FilterInfo(R.drawable.frame_1, null,
				R.drawable.frame1));
		filterArray.add(new FilterInfo(R.drawable.frame_2, null,
				R.drawable.frame2));
		filterArray.add(new FilterInfo(R.drawable.frame_3, null,
				R.drawable.frame3));
		filterArray.add(new FilterInfo(R.drawable.frame_4, null,
				R.drawable.frame4));
		filterArray.add(new FilterInfo(R.drawable.frame_5, null,
				R.drawable.frame5));
		filterArray.add(new FilterInfo(R.drawable.frame_6, null,
				R.drawable.frame6));
		filterArray.add(new FilterInfo(R.drawable.frame_7, null,
				R.drawable.frame7));
		filterArray.add(new FilterInfo(R.drawable.frame_8, null,
				R.drawable.frame8));
		filterArray.add(new FilterInfo(R.drawable.frame_9, null,
				R.drawable.frame9));
		filterArray.add(new FilterInfo(R.drawable.frame_10, null,
				R.drawable.frame10));
		filterArray.add(new FilterInfo(R.drawable.frame_11, null,
				R.drawable.frame11));
		// The three scene entries share strength 5f and the plain imageId, and differ only in the
		// gradient passed in.
		filterArray.add(new FilterInfo(R.drawable.filter_9, new SceneFilter(5f,
				Gradient.Scene()), R.drawable.filter_0));
		filterArray.add(new FilterInfo(R.drawable.filter_10, new SceneFilter(5f,
				Gradient.Scene1()), R.drawable.filter_0));
		filterArray.add(new FilterInfo(R.drawable.filter_11, new SceneFilter(
				5f, Gradient.Scene2()), R.drawable.filter_0));
		filterArray.add(new FilterInfo(R.drawable.filter_1,
				new ColorToneFilter(Color.rgb(33, 168, 254), 192),
				R.drawable.filter_0));
	}

	public class FilterInfo {
		public int imageId;
		public int filterID;
		public IImageFilter filter;

		/**
		 * Arguments come in the order thumbnail, filter, then imageId, which is not the order of
		 * the fields above.
		 */
		public FilterInfo(int filterID, IImageFilter filter, int imageId) {
			this.filterID = filterID;
			this.filter = filter;
			this.imageId = imageId;
		}
	}

	@Override
	public int getCount() {
		return filterArray.size();
	}

	@Override
	public Object getItem(int position) {

		// Only the upper bound is checked: position 20 on the 17-entry list gives null, but a
		// negative position still throws from get. Frame entries also give null, so a null result
		// does not by itself mean out of range.
		return position < filterArray.size() ? filterArray.get(position).filter
				: null;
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
		ItemHolder itemHolder = null;
		// A recycled row already carries its holder in the tag, so the view lookups run only once
		// per inflated row.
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
		// Set on every call, because a recycled row still shows the thumbnail of its previous
		// position.
		itemHolder.img.setImageResource(filterArray.get(position).filterID);
		if(type==1){
			itemHolder.tvName.setVisibility(View.VISIBLE);
			itemHolder.img.setImageResource(filterArray.get(position).filterID);
		}
		else{
			itemHolder.tvName.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
