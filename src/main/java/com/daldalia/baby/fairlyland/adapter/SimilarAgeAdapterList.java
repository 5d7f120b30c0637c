package com.daldalia.baby.fairlyland.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.common.model.UserModel;

import java.util.List;

/**
 * 同龄宝宝用户列表：昵称和照片数（服务端不返回头像）
 */
public class SimilarAgeAdapterList extends BaseAdapter {
	private List<UserModel> list;
	private LayoutInflater inflater;

	public SimilarAgeAdapterList(Context context, List<UserModel> list) {
		// 引用调用者的列表，调用者修改后notifyDataSetChanged
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public UserModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserModel model = list.get(position);
		ItemHolder itemHolder;
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.similarage_list_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			itemHolder.tvPicNum = (TextView) convertView.findViewById(R.id.tvPicNum);
			convertView.setTag(itemHolder);
		}
		itemHolder.tvName.setText(model.getNickName());
		itemHolder.tvPicNum.setText(model.getPicNum() + "张");
		return convertView;
	}

	class ItemHolder {
		public TextView tvName;
		public TextView tvPicNum;
	}
}
