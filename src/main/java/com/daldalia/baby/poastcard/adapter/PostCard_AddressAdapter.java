/*
 * Shows a list of AddressModel entries. Each row has the name, the province joined with the city,
 * and a mark whose image depends on whether ismail is 1. The list passed to the constructor is
 * read on every call, so changes made to it appear after notifyDataSetChanged. The PostCard_Bll
 * argument is not stored.
 */
package com.daldalia.baby.poastcard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.poastcard.bll.PostCard_Bll;
import com.daldalia.baby.poastcard.model.AddressModel;
import com.daldalia.baby.postcard.PostCard_AddressActivity;

import java.util.List;

public class PostCard_AddressAdapter extends BaseAdapter {
	// 界面
	private PostCard_AddressActivity context;
	// 布局加载器
	private LayoutInflater inflater;
	// 资料列表
	private List<AddressModel> list;
	// listview
	private ItemHolder itemHolder;

	public PostCard_AddressAdapter(PostCard_AddressActivity context,
			List<AddressModel> list, PostCard_Bll bll) {

		this.context = context;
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
		AddressModel model = list.get(position);

		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.postcard_add_item, parent,
					false);
			itemHolder = new ItemHolder();
			itemHolder.layoutBg = (LinearLayout) convertView
					.findViewById(R.id.layoutBg);
			itemHolder.tvName = (TextView) convertView
					.findViewById(R.id.tvName);
			itemHolder.imgEmail = (ImageView) convertView
					.findViewById(R.id.imgEmail);
			itemHolder.tvAdd = (TextView) convertView.findViewById(R.id.tvAdd);
			convertView.setTag(itemHolder);
		}
		itemHolder.tvName.setText(model.getName());
		// Joined with no separator, so province X and city Y show as XY.
		itemHolder.tvAdd.setText(model.getProvince() + model.getCity());

		// Any ismail value other than 1 gets the default mark. The background is set on every
		// bind, so a recycled row never keeps the previous entry's mark.
		if (model.getIsmail() == 1)
			itemHolder.imgEmail.setBackgroundResource(R.drawable.address_selected);
		else
			itemHolder.imgEmail.setBackgroundResource(R.drawable.address_select_default);

		return convertView;
	}

	class ItemHolder {
		public LinearLayout layoutBg;
		public TextView tvName;
		public ImageView imgEmail;
		public TextView tvAdd;
	}
}
