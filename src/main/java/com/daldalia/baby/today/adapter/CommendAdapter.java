/*
 * Lists the users who liked a record. Each row shows an avatar, a nickname and a follow-state
 * button, and addList replaces the contents from a RecordCommendResult. getView hides the button
 * on the current user's own row, picks its background from the follow state, and queues the avatar
 * on this adapter's own ImageLoader. MyOnClickListener finds the row's button and avatar through
 * the clicked view's parent. It then sends an unfollow, follow or request call through SettingBll
 * with the shared Handler, or opens the user's profile.
 */
package com.daldalia.baby.today.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.model.CommendModel;
import com.daldalia.baby.common.views.ProFileActivity;
import com.daldalia.baby.setting.bll.SettingBll;
import com.daldalia.baby.today.model.RecordCommendResult;
import com.daldalia.utils.ImageLoader;
import com.daldalia.utils.SPM;

import java.util.ArrayList;
import java.util.List;

public class CommendAdapter extends BaseAdapter {
	private List<CommendModel> list = new ArrayList<CommendModel>();

	private LayoutInflater inflater;
	private Handler handler;
	private Context context;

	private Bitmap defaultImage = null;
	private ImageLoader imageLoader;

	public CommendAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;

		inflater = LayoutInflater.from(context);

		// 设置默认图片
		defaultImage = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_people);
		// Created by this adapter itself instead of being passed in, and used only for avatar
		// loads in getView.
		imageLoader = new ImageLoader();

	}

	/**
	 * Clears first, so each call replaces the list. A null list from the result leaves it empty.
	 */
	public void addList(RecordCommendResult result) {
		list.clear();
		ArrayList<CommendModel> temp = (ArrayList<CommendModel>) result
				.getCommendModel();
		if (temp != null) {
			list.addAll(temp);

		}
		notifyDataSetChanged();
	}

	/**
	 * 清空列表
	 */
	public void clearList() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CommendModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = null;
		CommendModel model = list.get(position);

		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();

		} else {
			convertView = inflater.inflate(R.layout.commend_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.imgPic = (ImageView) convertView
					.findViewById(R.id.imgPic);
			itemHolder.tvNickName = (TextView) convertView
					.findViewById(R.id.tvNickName);
			itemHolder.btnStatus = (Button) convertView
					.findViewById(R.id.btnStatus);
			convertView.setTag(itemHolder);
		}

		// 自己不显示关注按钮
		if (SPM.getUser(context, "spm_user").getVipId() != 0) {
			if (model.getVIPID() == SPM.getUser(context, "spm_user")
					.getVipId()) {

				itemHolder.btnStatus.setVisibility(View.GONE);
			} else {
				itemHolder.btnStatus.setVisibility(View.VISIBLE);
			}
		}

		itemHolder.tvNickName.setText(model.getNickName());

		// 设置初始化状态

		if (model.getIsMyAttention() == 1) {
			itemHolder.btnStatus.setBackgroundResource(R.drawable.attentioning);
		} else if (model.getIsMyAttention() == 0) {

			itemHolder.btnStatus.setBackgroundResource(R.drawable.addattention);
		} else if (model.getIsMyAttention() == 2) {
			itemHolder.btnStatus.setBackgroundResource(R.drawable.sended);
		}

		// Default avatar first, then the URL key as tag and task, with loading started at once for
		// this row.
		itemHolder.imgPic.setImageBitmap(defaultImage);
		itemHolder.imgPic.setTag(model.getVIPPic() + PhotoSize.CreaterPic);

		itemHolder.imgPic.setOnClickListener(new MyOnClickListener(position));

		imageLoader.addTask(model.getVIPPic() + PhotoSize.CreaterPic,
				itemHolder.imgPic);
		imageLoader.doTask();

		itemHolder.btnStatus.setTag(position);
		itemHolder.btnStatus.setOnClickListener(new MyOnClickListener(position));
		return convertView;

	}

	class ItemHolder {
		public ImageView imgPic;
		public TextView tvNickName;
		// 关注状态
		public Button btnStatus;

	}

	public class MyOnClickListener implements View.OnClickListener {
		int position;

		public MyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// Assumes both the button and the avatar sit directly in a RelativeLayout. The cast
			// throws if a clicked view's parent is any other type.
			RelativeLayout linearlayout = (RelativeLayout) v.getParent();

			Button btnStatus = (Button) linearlayout
					.findViewById(R.id.btnStatus);

			ImageView imgPic = (ImageView) linearlayout
					.findViewById(R.id.imgPic);

			CommendModel model = list.get(position);
			int id = v.getId();

			// For example, state 1 calls SetDelFansItem, state 0 on a public user (IsPrivate 0)
			// calls SetAddFansItem, and state 0 on a private user calls SendMessage.
			if ((btnStatus != null && id == btnStatus.getId())) {
				System.out.println(model.getVIPID() + model.getNickName());
				// 已关注则取消关注，公开用户直接关注，私密用户发送请求
				if (model.getIsMyAttention() == 1) {
					SettingBll.getInstance().SetDelFansItem(context, handler,
							R.layout.today, model.getVIPID() + "", position);
				} else if (model.getIsPrivate() == 0) {
					SettingBll.getInstance().SetAddFansItem(context, handler,
							R.layout.commend_item, model.getVIPID() + "",
							position);
				} else {
					SettingBll.getInstance().SendMessage(context, handler,
							R.id.btnStatus, model.getVIPID(), 0);
				}
			}

			// 查看头像
			if (imgPic != null && (id == imgPic.getId())) {

				// Started with startActivity, so unlike the feed adapter no result comes back to
				// the caller.
				Intent intent = new Intent(context, ProFileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("vipid", model.getVIPID());
				intent.putExtras(bundle);
				context.startActivity(intent);

			}

		}

	}

}
