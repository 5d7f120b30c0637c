/*
 * Binds a list of UserModel items to organ_user_item rows that show the nickname and the member
 * picture. Rows are recycled through a holder stored in each row's tag. Each bind resets the
 * picture to a shared placeholder, then queues the picture path plus the creator-picture size
 * suffix with the ImageLoader and starts it.
 */
package com.daldalia.baby.organ.adpater;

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
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.model.UserModel;
import com.daldalia.utils.ImageLoader;

import java.util.List;

public class UserAdapter extends BaseAdapter {
	private Context context;
	private List<UserModel> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Reassigned on every getView call, so it is only meaningful while one row is being bound.
	 */
	private ItemHolder itemHolder;

	private Bitmap defaultImage;

	public UserAdapter(Context context, List<UserModel> list,
			ImageLoader imageLoader) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		defaultImage = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.trans);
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
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater
					.inflate(R.layout.organ_user_item, null, false);
			itemHolder = new ItemHolder();

			itemHolder.img = (ImageView) convertView.findViewById(R.id.img);
			itemHolder.tvName = (TextView) convertView
					.findViewById(R.id.tvName);

			convertView.setTag(itemHolder);
		}

		// Read by raw position, so position must be below list.size(); no empty-list guard is
		// applied here.
		UserModel model = list.get(position);

		itemHolder.tvName.setText(model.getNickName());
		// The placeholder goes in first so a recycled row does not keep showing the previous
		// user's picture.
		itemHolder.img.setImageBitmap(defaultImage);
		// The tag holds the same key that is queued with the loader: the picture path followed by
		// the CreaterPic suffix.
		itemHolder.img.setTag(model.getVipPic() + PhotoSize.CreaterPic);
		imageLoader.addTask(model.getVipPic() + PhotoSize.CreaterPic,
				itemHolder.img);
		imageLoader.doTask();
		return convertView;
	}

	public class ItemHolder {
		public ImageView img;
		public TextView tvName;
	}
}
