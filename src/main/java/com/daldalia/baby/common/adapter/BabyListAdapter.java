package com.daldalia.baby.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.setting.model.BabyListItemModel;
import com.daldalia.utils.ImageLoader;

import java.util.List;

/**
 * 个人主页的宝贝列表：头像、昵称、性别、生日、年龄，一行对应一个宝贝
 */
public class BabyListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BabyListItemModel> list;
	private ImageLoader imageLoader;
	private Bitmap defaultImage = null;

	public BabyListAdapter(Context context, List<BabyListItemModel> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageLoader = BabyApp.appStatus.getImageLoader();
		defaultImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.noimage);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BabyListItemModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BabyListItemModel model = list.get(position);
		ItemHolder itemHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.profile_babylist_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			itemHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			itemHolder.tvSex = (TextView) convertView.findViewById(R.id.tvSex);
			itemHolder.tvBirthday = (TextView) convertView.findViewById(R.id.tvBirthday);
			itemHolder.tvAge = (TextView) convertView.findViewById(R.id.tvAge);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}

		itemHolder.tvName.setText(model.getNickName());
		// 性别"0"为女孩，其它为男孩
		if ("0".equals(model.getSex())) {
			itemHolder.tvSex.setText(R.string.girl);
		} else {
			itemHolder.tvSex.setText(R.string.boy);
		}
		itemHolder.tvBirthday.setText(model.getBirthday());
		itemHolder.tvAge.setText(model.getLifelength());

		itemHolder.imgPic.setImageBitmap(defaultImage);
		itemHolder.imgPic.setTag(model.getPic() + PhotoSize.CreaterPicBig);
		imageLoader.addTask(model.getPic() + PhotoSize.CreaterPicBig, itemHolder.imgPic);
		imageLoader.doTask();
		return convertView;
	}

	class ItemHolder {
		public ImageView imgPic;
		public TextView tvName;
		public TextView tvSex;
		public TextView tvBirthday;
		public TextView tvAge;
	}
}
