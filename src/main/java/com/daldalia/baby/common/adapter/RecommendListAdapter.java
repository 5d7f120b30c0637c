/*
 * Adapts a list of UserModel entries into recommend_list_item rows showing nickname, picture
 * count, avatar and a follow button. The adapter itself is the button's click listener: the row
 * position travels in the button tag, and a click passes the user's VIP ID and position to
 * SettingBll along with the shared handler. The list is used as given, so the caller's changes
 * show after a data-set refresh.
 */
package com.daldalia.baby.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.model.UserModel;
import com.daldalia.baby.setting.bll.SettingBll;
import com.daldalia.utils.ImageLoader;
import com.daldalia.utils.SPM;

import java.util.List;

public class RecommendListAdapter extends BaseAdapter implements View.OnClickListener{
	private List<UserModel> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private Context context;
	private Bitmap defaultImage;
	private Handler handler;
	public RecommendListAdapter(Context context,List<UserModel> list,ImageLoader imageLoader,Handler handler){
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.handler = handler;
		// Placeholder avatar shown until the image loader delivers the real picture.
		defaultImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_people);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public UserModel getItem(int id) {
		return list.get(id);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		UserModel model = list.get(position);
		ItemHolder itemHolder;
		if (convertView != null) {
			// A recycled view already holds its ItemHolder in its tag.
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.recommend_list_item,
					null, false);
			itemHolder = new ItemHolder();
			itemHolder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			itemHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			itemHolder.tvPicNum = (TextView) convertView.findViewById(R.id.tvPicNum);
			itemHolder.btnSet = (Button) convertView.findViewById(R.id.btnSet);
			convertView.setTag(itemHolder);
		}
		itemHolder.tvName.setText(model.getNickName());
		itemHolder.tvPicNum.setText(model.getPicNum()+"张");
		// The tag is reset on every bind, so a recycled button reports its current row, not the
		// one it was created for.
		itemHolder.btnSet.setTag(position);
		itemHolder.btnSet.setOnClickListener(this);
		// IsMyAttention 1 shows the following state and disables the button; 0 shows the add state
		// and enables it.
		if (model.getIsMyAttention()==1) {
			itemHolder.btnSet.setBackgroundResource(R.drawable.attentioning);
			itemHolder.btnSet.setEnabled(false);
		}else if(model.getIsMyAttention()==0){
			itemHolder.btnSet.setBackgroundResource(R.drawable.addattention);
			itemHolder.btnSet.setEnabled(true);
		}
		// The follow button is hidden on the row whose VIP ID matches the stored user, so users
		// are not offered themselves.
		if (SPM.getUser(context, "spm_user").getVipId()==model.getVipId()) {
			itemHolder.btnSet.setVisibility(View.GONE);
		}else {
			itemHolder.btnSet.setVisibility(View.VISIBLE);
		}
		itemHolder.imgPic.setImageBitmap(defaultImage);
		// The image tag equals the loader task key, both built from the picture URL plus the
		// avatar size suffix.
		itemHolder.imgPic.setTag(model.getVipPic()+PhotoSize.CreaterPic);
		imageLoader.addTask(model.getVipPic()+PhotoSize.CreaterPic, itemHolder.imgPic);
		imageLoader.doTask();
		
		
		
		return convertView;
	}
	class ItemHolder{
		public ImageView imgPic;
		public TextView tvName;
		public TextView tvPicNum;
		public Button btnSet;
	}
	@Override
	public void onClick(View v) {
		// The position comes from the tag set in getView, then indexes the current list.
		int position = (Integer)v.getTag();
		UserModel model = list.get(position);
		switch (v.getId()) {
		case R.id.btnSet:
			// The button ID is passed as the identifier for the request together with the VIP ID
			// as a string and the row position.
			SettingBll.getInstance().SetAddFansItem(context, handler, R.id.btnSet, String.valueOf(model.getVipId()), position);
			break;
		}
	}
	
	
}
