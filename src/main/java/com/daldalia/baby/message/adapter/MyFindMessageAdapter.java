/*
 * Lists request messages as rows with a picture, a nickname line and ok/no buttons. getView
 * inflates or reuses a row, keeps its views in an ItemHolder stored as the view tag, and binds one
 * MyFindMessageModel. Each bound view gets a new MyOnClickListener holding that row's message id
 * and vip id as strings. A picture click opens a profile, while the ok and no buttons send message
 * 0 to the shared Handler and then ask SettingBll to confirm the message. setList refills the list
 * given at construction in place.
 */
package com.daldalia.baby.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.views.ProFileActivity;
import com.daldalia.baby.message.model.MyFindMessageModel;
import com.daldalia.baby.setting.bll.SettingBll;
import com.daldalia.utils.ImageLoader;

import java.util.List;

/**
 * 类名：MyFindMessageAdapter
 * 类的主要作用：关同我的请求Adapter类 
 * 内部包含：的类:ItemHolder,MyOnClickListener
 */
public class MyFindMessageAdapter extends BaseAdapter {

	private Context context;
	private Handler handler;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<MyFindMessageModel> list;

	public MyFindMessageAdapter(Context context, Handler handler,
			ImageLoader imageLoader, List<MyFindMessageModel> list) {
		super();
		this.context = context;

		this.imageLoader = imageLoader;
		this.list = list;
		this.handler = handler;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Copies into the existing list rather than keeping the new reference; a null argument keeps
	 * the rows but still notifies, and passing the adapter's own list would clear it before the
	 * copy.
	 */
	public void setList(List<MyFindMessageModel> list) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MyFindMessageModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyFindMessageModel MFM = list.get(position);
		ItemHolder itemHolder;

		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.message_find_item, parent,
					false);
			itemHolder = new ItemHolder();
			itemHolder.imgM_pic = (ImageView) convertView
					.findViewById(R.id.imgFindMessage_pic);
			itemHolder.tvM_messageid = (TextView) convertView
					.findViewById(R.id.tvFindMessage_messageid);
			itemHolder.tvM_vipid = (TextView) convertView
					.findViewById(R.id.tvFindMessage_vipid);
			itemHolder.tvM_nickname = (TextView) convertView
					.findViewById(R.id.tvFindMessage_nickname);
			itemHolder.btnM_ok = (Button) convertView
					.findViewById(R.id.btnFindMessage_ok);
			itemHolder.btnM_no = (Button) convertView
					.findViewById(R.id.btnFindMessage_no);
			convertView.setTag(itemHolder);
		}

		// Listeners are rebuilt on every bind because a recycled row would otherwise still act on
		// the previous row's ids; message id 42 becomes "42".
		itemHolder.btnM_no.setOnClickListener(new MyOnClickListener(MFM
				.getMessageid() + "", MFM.getVipid() + ""));
		itemHolder.btnM_ok.setOnClickListener(new MyOnClickListener(MFM
				.getMessageid() + "", MFM.getVipid() + ""));
		// The tag holds the same string handed to the loader: the picture address with the
		// PhotoSize.CreaterPic suffix appended.
		itemHolder.imgM_pic.setTag(MFM.getVippic() + PhotoSize.CreaterPic);
		itemHolder.imgM_pic.setOnClickListener(new MyOnClickListener(MFM
				.getMessagetype() + "", MFM.getVipid() + ""));
		imageLoader.addTask(MFM.getVippic() + PhotoSize.CreaterPic,
				itemHolder.imgM_pic);
		imageLoader.doTask();

		// Types 1 and 0 differ only in the grey suffix; the nickname sits before the font tag, so
		// it keeps the default colour.
		if (MFM.getMessagetype() == 1) {
			itemHolder.tvM_nickname.setText(Html.fromHtml(MFM.getNickname()
					+ "<font color=\"#555555\">"
					+ context.getString(R.string.message_find_list_txt)
					+ "</font>"));
		} else if (MFM.getMessagetype() == 0) {

			itemHolder.tvM_nickname.setText(Html.fromHtml(MFM.getNickname()
					+ "<font color=\"#555555\">"
					+ context.getString(R.string.message_find_list_attention)
					+ "</font>"));
		}

		return convertView;
	}

	class ItemHolder {
		public ImageView imgM_pic; // 图片
		public TextView tvM_nickname; // 昵称
		public Button btnM_ok; // 确定
		public Button btnM_no; // 取消
		public TextView tvM_vipid;
		public TextView tvM_messageid; // 提示id
	}

	/**
	 * Does not notify, so the shown rows change on the next notifyDataSetChanged, for example from
	 * setList.
	 */
	public void clearList() {
		list.clear();
	}

	public class MyOnClickListener implements View.OnClickListener {
		String messageid;
		String vipid;

		public MyOnClickListener(String messageid, String vipid) {
			super();
			this.messageid = messageid;
			this.vipid = vipid;
		}

		@Override
		public void onClick(View v) {
			Intent IT = new Intent();
			// One listener class serves three views, so the view id picks the action: only the
			// picture uses vipid, and only the buttons use messageid.
			switch (v.getId()) {

			case R.id.imgFindMessage_pic:
				IT.putExtra("vipid", Integer.valueOf(vipid));
				IT.setClass(context, ProFileActivity.class);
				context.startActivity(IT);
				break;

			case R.id.btnFindMessage_ok:
				// The button id is passed with "1" for ok and "2" for no, so the handler side can
				// tell which button started the request.
				handler.sendEmptyMessage(0); 
				SettingBll.getInstance().setConfirmMessage(context, handler,R.id.btnFindMessage_ok,messageid, "1");
				break;
			case R.id.btnFindMessage_no:
				handler.sendEmptyMessage(0); 
				SettingBll.getInstance().setConfirmMessage(context, handler,R.id.btnFindMessage_no,messageid, "2");
				break;
			}
		}

	}
}
