/*
 * Backs a list of children that shows name, sex, birthday, age text and a picture, filled all at
 * once through addList. Rows whose creator matches the signed-in user's nickname show edit and
 * delete buttons; other rows hide them and show the creator instead. Delete asks for confirmation,
 * sends message 1 to the handler and calls SettingBll.SetDelChildItem with the child id. Edit
 * opens Setting_Child_UpdateActivity with the child's fields as extras.
 */
package com.daldalia.baby.setting.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.setting.bll.SettingBll;
import com.daldalia.baby.setting.model.BabyListItemModel;
import com.daldalia.baby.setting.model.GetChildListResult;
import com.daldalia.baby.setting.views.Setting_Child_UpdateActivity;
import com.daldalia.utils.DialogUtil;
import com.daldalia.utils.ImageLoader;
import com.daldalia.utils.SPM;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Setting_ChildAdapter extends BaseAdapter implements ListAdapter{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Supplied by the caller and used to load each row's picture.
	 */
	private ImageLoader imageLoader = null;
	private List<BabyListItemModel> list = new ArrayList<BabyListItemModel>();
	private Handler handler;
	private ItemHolder itemHolder = null;
	/**
	 * Decoded once in the constructor and shown in every row until that row's picture loads.
	 */
	private Bitmap defaultImage = null;
	
	public Setting_ChildAdapter(Context context,Handler handler,ImageLoader imageLoader) {
		this.context = context;
		this.handler = handler;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context);
		defaultImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.noimage);
	}
	
	
	/**
	 * 添加列表
	 * @param result
	 */
	public void addList(GetChildListResult result) {
		// The list is cleared first, so each call replaces the rows; a null collection leaves the
		// list empty.
		Collection<? extends BabyListItemModel> temp = result.getBabyListItem();
		list.clear();
		if (temp != null) {
			list.addAll(temp);
		}
		notifyDataSetChanged();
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
		// The position doubles as the item id.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BabyListItemModel model = list.get(position);
		// The holder is built only for a new row; a recycled row gets it back from its tag.
		if (convertView == null) {
			itemHolder = new ItemHolder();
			convertView = inflater.inflate(R.layout.setting_child_list, parent, false);
			itemHolder.imgPic = (ImageView)convertView.findViewById(R.id.imgPic);
			itemHolder.tvName = (TextView)convertView.findViewById(R.id.tvName);
			itemHolder.tvSex = (TextView)convertView.findViewById(R.id.tvSex);
			itemHolder.tvBirthday = (TextView)convertView.findViewById(R.id.tvBirthday);
			itemHolder.tvAge = (TextView)convertView.findViewById(R.id.tvAge);
			itemHolder.tvCreater = (TextView)convertView.findViewById(R.id.tvCreater);
			itemHolder.btnDel = (Button)convertView.findViewById(R.id.btnDel);
			itemHolder.btnEdit = (Button)convertView.findViewById(R.id.btnEdit);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		
		// Only the string "0" shows girl; any other value, including null, shows boy.
		if("0".equals(model.getSex())){
			itemHolder.tvSex.setText(R.string.girl);
		}else{
			itemHolder.tvSex.setText(R.string.boy);
		}
		itemHolder.tvName.setText(model.getNickName());
		itemHolder.tvBirthday.setText(model.getBirthday());
		itemHolder.imgPic.setImageBitmap(defaultImage);
		// The picture key is model.getPic() followed by PhotoSize.CreaterPicBig, and the same
		// string serves as the tag and as the load task's key.
		itemHolder.imgPic.setTag(model.getPic()+PhotoSize.CreaterPicBig);
		imageLoader.addTask(model.getPic()+PhotoSize.CreaterPicBig, itemHolder.imgPic);
		imageLoader.doTask();
		
		itemHolder.tvAge.setText(model.getLifelength());
		
		// The creator is compared with the stored user's nickname, so rows this user created show
		// edit and delete; a null creator falls to the else branch.
		if(model.getCreater() != null && model.getCreater().equals(SPM.getUser(context, "spm_user").getNickName())){
			itemHolder.tvCreater.setVisibility(View.GONE);
			itemHolder.btnEdit.setVisibility(View.VISIBLE);
			itemHolder.btnDel.setVisibility(View.VISIBLE);
			// Both buttons use the same listener type, which tells them apart by view id, and a
			// new instance on each bind carries this row's values.
			itemHolder.btnEdit.setOnClickListener(new MyClickListenner(model.getChildID(),
																		model.getNickName(),
																		model.getSex(),
																		model.getBirthday(),
																		model.getPic()));
			itemHolder.btnDel.setOnClickListener(new MyClickListenner(model.getChildID(),
																		model.getNickName(),
																		model.getSex(),
																		model.getBirthday(),
																		model.getPic()));
		}else{
			// For other users' rows the buttons are hidden, and the label shows the creator
			// prefixed with "by:".
			itemHolder.tvCreater.setText("by:"+model.getCreater());
			itemHolder.tvCreater.setVisibility(View.VISIBLE);
			itemHolder.btnEdit.setVisibility(View.GONE);
			itemHolder.btnDel.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	//删除、编辑button监听事件
	public class MyClickListenner implements View.OnClickListener {
		/**
		 * The row's fields as they were at bind time, passed on as the delete id or as the edit
		 * extras.
		 */
		String childId, nickName, sex,birthday,imageUrl;

		public MyClickListenner(String childId, String nickName, String sex, String birthday,String imageUrl) {
			this.childId = childId;
			this.nickName = nickName;
			this.sex = sex;
			this.birthday = birthday;
			this.imageUrl = imageUrl;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btnDel: //删除
				
				DialogUtil.confirm(context, context.getString(R.string.setting_baobei_del), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,int whichButton) {
						// Message 1 reaches the handler before the delete request is made, and
						// R.id.btnDel is passed along with the request.
						handler.sendEmptyMessage(1);
						SettingBll.getInstance().SetDelChildItem(context, handler, R.id.btnDel, childId);
					}
				}, null);
				break;
			case R.id.btnEdit: //编辑
				
				Intent intent = new Intent();
				// These extra keys are what the update activity receives.
				intent.putExtra("ChildID", childId);
				intent.putExtra("NickName", nickName);
				intent.putExtra("Sex", sex);
				intent.putExtra("Birthday", birthday);
				intent.putExtra("imageUrl", imageUrl);
				
				intent.setClass(context, Setting_Child_UpdateActivity.class);
				context.startActivity(intent);
				break;

			default:
				break;
			}
		}
	}
	
	class ItemHolder {
		public TextView tvName;
		public TextView tvSex;
		public TextView tvBirthday;
		public TextView tvAge;
		public TextView tvCreater;
		public ImageView imgPic;
		public Button btnDel;
		public Button btnEdit;
	}

}
