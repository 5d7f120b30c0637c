/*
 * Shows each red letter entry as a row with its name, a button carrying its total count and a
 * nested grid of its baby records. Rows accumulate through addItem. getView builds or reuses a row
 * holder and picks a RedLetterGalleryAdapter cached in map by red letter ID. Tapping a grid cell
 * opens RecordInfoActivity for that record. Tapping the count button goes through onClick to open
 * RedLetterMore for the row's red letter.
 */
package com.daldalia.baby.baby.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.baby.model.GetRedletterContentsResult;
import com.daldalia.baby.baby.model.RedletterResult;
import com.daldalia.baby.baby.views.RedLetterMore;
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.today.views.RecordInfoActivity;
import com.daldalia.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedLetterListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	public List<RedletterResult> list = new ArrayList<RedletterResult>();
	private LayoutInflater inflater;
	/**
	 * Gallery adapters keyed by red letter ID, so a row scrolled back into view can reuse its
	 * adapter; entries are only added, never removed.
	 */
	private Map<Integer, RedLetterGalleryAdapter> map = new HashMap<Integer, RedLetterGalleryAdapter>();
	private ImageLoader imageLoader;

	public static final int RESULT_START_REDLETTERLIST = 4;

	public RedLetterListAdapter(Context ctx, ImageLoader imgLoader) {
		this.context = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.imageLoader = imgLoader;
	}

	/**
	 * Appends rather than replaces, so each call adds a further batch. A null list adds nothing
	 * but still triggers a refresh, and the cast requires the result's list to be an ArrayList.
	 */
	public void addItem(GetRedletterContentsResult GetRedletterContentsResult) {
		ArrayList<RedletterResult> temp = (ArrayList<RedletterResult>) GetRedletterContentsResult
				.getRedletterList();
		if (null != temp) {
			list.addAll(temp);
		}
		this.notifyDataSetChanged();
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
		final RedletterResult model = list.get(position);
		ItemHolder itemHolder;
		RedLetterGalleryAdapter GalleryAdapter;
		if (null == convertView) {
			itemHolder = new ItemHolder();
			convertView = inflater.inflate(R.layout.baby_list_item, parent,
					false);

			itemHolder.tvRedLetterName = (TextView) convertView
					.findViewById(R.id.tvRedLetterName);
			itemHolder.btnMore = (Button) convertView.findViewById(R.id.btnMore);
			itemHolder.grdRedLetter = (GridView) convertView
					.findViewById(R.id.grdRedLetter);

			// A freshly inflated row always makes a new gallery adapter and overwrites any cached
			// one with the same ID.
			GalleryAdapter = new RedLetterGalleryAdapter(context,
					model.getBabyRecordList(), imageLoader);
			map.put(model.getRedletterID(), GalleryAdapter);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
			// reuse the gallery adapter already built for this red letter
			if (map.containsKey(model.getRedletterID())) {
				GalleryAdapter = map.get(model.getRedletterID());
			} else {
				GalleryAdapter = new RedLetterGalleryAdapter(context,
						model.getBabyRecordList(), imageLoader);
				map.put(model.getRedletterID(), GalleryAdapter);
			}
		}

		// Concatenating with an empty string turns the count into text, since setText with a bare
		// int would be read as a resource ID.
		itemHolder.btnMore.setText(model.getTotalNum() + "");
		// Stores the row position so onClick can find this row's red letter.
		itemHolder.btnMore.setTag(position);

		itemHolder.tvRedLetterName.setText(model.getRedletter());
		itemHolder.grdRedLetter.setAdapter(GalleryAdapter);
		itemHolder.grdRedLetter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1,
					int position, long arg3) {
				// Here position is the grid cell index, shadowing the row position, and it indexes
				// this row's own record list.
				if (position != AdapterView.INVALID_POSITION) {
					BabyRecordModel babyRecordModel = model.getBabyRecordList()
							.get(position);
					Bundle b = new Bundle();
					b.putLong("recordid", babyRecordModel.getRecordID());
					Intent intent = new Intent(context, RecordInfoActivity.class);
					intent.putExtras(b);
					context.startActivity(intent);
				}
			}
		});
		// One listener, this adapter, serves every row's button.
		itemHolder.btnMore.setOnClickListener(this);
		return convertView;
	}

	class ItemHolder {
		public TextView tvRedLetterName;
		public Button btnMore;
		public GridView grdRedLetter;
	}

	@Override
	public void onClick(View v) {
		// Reads back the position stored by getView.
		int position = (Integer) v.getTag();
		// Requires the button's direct parent to be a RelativeLayout; the lookup and ID check
		// confirm the click came from btnMore.
		Button myButton = (Button) ((RelativeLayout) v.getParent())
				.findViewById(R.id.btnMore);
		int vid = v.getId();
		if (myButton != null && vid == myButton.getId()) {
			Intent intent = new Intent(context, RedLetterMore.class);
			Bundle b = new Bundle();
			// Sends the row's red letter ID under redletterid, so a tap on row 2 passes
			// list.get(2)'s ID.
			b.putInt("redletterid", list.get(position).getRedletterID());
			intent.putExtras(b);
			context.startActivity(intent);
		}
	}

}
