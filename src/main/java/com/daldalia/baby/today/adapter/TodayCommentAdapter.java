package com.daldalia.baby.today.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.common.model.CommentModel;
import com.daldalia.baby.today.bll.TodayBLL;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录下方显示的几条评论
 */
public class TodayCommentAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	/** 调用者直接修改此列表后调用notifyDataSetChanged */
	public List<CommentModel> list = new ArrayList<CommentModel>();

	public TodayCommentAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 替换全部评论（复制，不引用传入的列表）
	 */
	public void addList(List<CommentModel> comments) {
		list.clear();
		list.addAll(comments);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CommentModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.today_comment_item, parent, false);
		}
		TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);
		TodayBLL.getInstance().setCommentItem(context, tvContent, list.get(position));
		return convertView;
	}
}
