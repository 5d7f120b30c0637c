/*
 * Shows system notices as rows whose text is a nickname followed by a type-specific phrase, with
 * an optional grid of record thumbnails and a time line. getView reuses rows through an ItemHolder
 * tag, builds the phrase from the notice type and list sizes, and hands the text to MesssageBLL
 * for formatting. Each row gets a new RecordAdapter over that notice's record list. Clicking a
 * grid cell opens RecordInfoActivity for the record at that position, while the other listener
 * classes open a profile for a vip id.
 */
package com.daldalia.baby.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.common.views.ProFileActivity;
import com.daldalia.baby.message.bll.MesssageBLL;
import com.daldalia.baby.message.model.AttionModel;
import com.daldalia.baby.message.model.OtherMessageModel;
import com.daldalia.baby.today.views.RecordInfoActivity;
import com.daldalia.utils.ImageLoader;
import com.daldalia.utils.MyGridView;

import java.util.HashMap;
import java.util.List;

/**
 * 类名：OtherAdapter
 * 类的主要作用：系统消息设置Adapter 
 */
public class OtherAdapter extends BaseAdapter {

	private Context context;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private List<OtherMessageModel> list;

	public OtherAdapter(Context context, ImageLoader imageLoader,
			List<OtherMessageModel> list) {
		super();
		this.context = context;

		this.imageLoader = imageLoader;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Refills the existing list in place; a null argument keeps the rows but still notifies.
	 */
	public void setList(List<OtherMessageModel> list) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
		}
		this.notifyDataSetChanged();
	}

	public void clearList() {
		this.list.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public OtherMessageModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OtherMessageModel OM = list.get(position);
		ItemHolder itemHolder;

		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.message_list_otheritem,
					parent, false);
			itemHolder = new ItemHolder();
			itemHolder.tvO_CommentContent = (TextView) convertView
					.findViewById(R.id.tvListO_CommentContent);
			itemHolder.gvListO_Record = (MyGridView) convertView
					.findViewById(R.id.gvListO_Record);
			itemHolder.tvListO_Time = (TextView) convertView
					.findViewById(R.id.tvListO_Time);
			convertView.setTag(itemHolder);
		}

		// Type 1 shows the attention count and hides the grid. Types 3 and 4 show the record count
		// and show the grid. Any other type leaves nType empty and hides the grid.
		String nType = "";

		if ("1".equals(OM.getNfType())) {
			// For example, type "1" with three attention entries gives message_otype1 + "3" +
			// message_otype1_end.
			nType += context.getString(R.string.message_otype1)
					+ OM.getAttionList().size()
					+ context.getString(R.string.message_otype1_end);
			itemHolder.gvListO_Record.setVisibility(View.GONE);

		} else if ("3".equals(OM.getNfType())) {
			nType = context.getString(R.string.message_otype3)
					+ OM.getRecordList().size()
					+ context.getString(R.string.message_otype3_end);
			itemHolder.gvListO_Record.setVisibility(View.VISIBLE);

		} else if ("4".equals(OM.getNfType())) {
			nType = context.getString(R.string.message_otype4)
					+ OM.getRecordList().size()
					+ context.getString(R.string.message_otype4_end);
			itemHolder.gvListO_Record.setVisibility(View.VISIBLE);

		} else {
			itemHolder.gvListO_Record.setVisibility(View.GONE);
		}
		String Nickname = OM.getNickName();
		// The vip id must be a decimal integer string, since Integer.valueOf otherwise throws
		// NumberFormatException and the bind fails.
		int vipid = Integer.valueOf(OM.getVipID());

		// A null or empty time hides the view; the text is still set below, so a recycled row
		// never keeps an earlier time.
		if (OM.getNfTime() == null || "".equals(OM.getNfTime())) {
			itemHolder.tvListO_Time.setVisibility(View.GONE);
		} else {
			itemHolder.tvListO_Time.setVisibility(View.VISIBLE);
		}
		// The text starts with the nickname, so its length marks where the nickname ends; "Ann"
		// gives 3.
		MesssageBLL.getInstance().setCommentItem(context,
				itemHolder.tvO_CommentContent, Nickname + nType, vipid,
				Nickname.length(), 0, "");
		itemHolder.tvListO_Time.setText(OM.getNfTime());

		// When attention entries exist, the same TextView is formatted a second time by
		// setAttionItem, using a map from attention nickname to vip id; repeated nicknames keep
		// only the last vip id.
		if (OM.getAttionList().size() > 0) {
			HashMap<String, Integer> Attmap = new HashMap<String, Integer>();
			List<AttionModel> list = OM.getAttionList();
			for (AttionModel mo : list) {
				Attmap.put(mo.getAttionNickName(), Integer.valueOf(mo
						.getVipID()));
			}

			MesssageBLL.getInstance().setAttionItem(context,
					itemHolder.tvO_CommentContent, "", Nickname + nType, vipid,
					Nickname.length(), Attmap);

		}

		// A new grid adapter is built on every bind so the grid shows this notice's records, and
		// the listener below looks up the clicked position in getRecordList() of the same notice.
		RecordAdapter RA = new RecordAdapter(context, OM.getRecordList(),
				imageLoader);
		itemHolder.gvListO_Record.setAdapter(RA);
		itemHolder.gvListO_Record.setOnItemClickListener(new MyOnItemClickListener2(OM));
		
		return convertView;
	}

	class ItemHolder {
		public TextView tvO_CommentContent;// 评论
		public MyGridView gvListO_Record;// 话题图片
		public TextView tvListO_Time; // 评论时间
	}
	
	/**
	 * Opens the profile of the attention entry at the clicked position, passing its vip id as an
	 * int extra.
	 */
	public class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		OtherMessageModel OM;
		
		public MyOnItemClickListener(OtherMessageModel oM) {
			super();
			OM = oM;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String vipid = OM.getAttionList().get(position).getVipID();
			Intent intent = new Intent();
			intent.putExtra("vipid", Integer.valueOf(vipid));
			intent.setClass(context, ProFileActivity.class);
			context.startActivity(intent);

		}
	}
	
	public class MyOnItemClickListener2 implements AdapterView.OnItemClickListener {
		OtherMessageModel OM;
		
		public MyOnItemClickListener2(OtherMessageModel oM) {
			super();
			OM = oM;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String recordid = OM.getRecordList().get(position).getRecordID();
			Intent IT = new Intent();
			// The record id string is parsed to a long for the "recordid" extra and must hold only
			// digits.
			IT.putExtra("recordid", Long.valueOf(recordid));
			IT.setClass(context, RecordInfoActivity.class);
			context.startActivity(IT);

		}
	}

	/**
	 * Opens the profile for the vip id given at construction, parsed to an int.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		String Vipid;

		public MyOnClickListener(String vipid) {
			super();
			Vipid = vipid;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("vipid", Integer.valueOf(Vipid));
			intent.setClass(context, ProFileActivity.class);
			context.startActivity(intent);
		}
	}

}
