/*
 * Feeds the thumbnail grid inside a system notice row, with one cell per RecordModel. Each cell
 * reuses its views through an ItemHolder tag and queues the record's small picture with the shared
 * ImageLoader. The video label is shown only for record type "2".
 */
package com.daldalia.baby.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.message.model.RecordModel;
import com.daldalia.utils.ImageLoader;

import java.util.List;

/**
 * 类名：RecordAdapter
 * 类的主要作用：消息记录图片Adapter 
 */
public class RecordAdapter extends BaseAdapter {

	private Context context;
	private List<RecordModel> list;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;

	public RecordAdapter(Context context, List<RecordModel> list,
			ImageLoader imageLoader) {
		super();
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RecordModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Refills the existing list in place; null leaves the rows unchanged but still notifies.
	 */
	public void setList(List<RecordModel> list) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordModel m = list.get(position);
		ItemHolder itemHolder;

		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.message_list_o_record,
					parent, false);
			itemHolder = new ItemHolder();
			itemHolder.imgListO_r_pic = (ImageView) convertView
					.findViewById(R.id.imgListO_r_pic);
			itemHolder.tvVideo = (TextView) convertView
					.findViewById(R.id.tvVideo);

			convertView.setTag(itemHolder);
		}

		// The tag and the loader both receive the record URL with the PhotoSize.PicSmall suffix
		// appended.
		itemHolder.imgListO_r_pic.setTag(m.getRecordURL() + PhotoSize.PicSmall);
		imageLoader.addTask(m.getRecordURL() + PhotoSize.PicSmall,
				itemHolder.imgListO_r_pic);
		imageLoader.doTask();

		// Visibility is set in both branches because a recycled cell may still show the label from
		// an earlier video record.
		if ("2".equals(m.getRecordType())) {
			itemHolder.tvVideo.setVisibility(View.VISIBLE);
		} else {
			itemHolder.tvVideo.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ItemHolder {
		public ImageView imgListO_r_pic;// 图片
		public TextView tvVideo;

	}

	/**
	 * Shows a short toast with the id given at construction, labelled "recordid".
	 */
	public class MyOnClickListener implements View.OnClickListener {
		String Vipid;

		public MyOnClickListener(String vipid) {
			super();
			Vipid = vipid;
		}

		@Override
		public void onClick(View v) {
			Toast.makeText(context, "recordid:" + Vipid, Toast.LENGTH_SHORT)
					.show();
		}
	}

}
