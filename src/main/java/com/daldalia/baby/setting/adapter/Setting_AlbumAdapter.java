/*
 * Backs a list of people rows that show a picture, VIP id and nickname, filled all at once through
 * addList. Each row's picture and button get a MyClickListenner that carries that row's VIP id.
 * Tapping the picture opens ProFileActivity. Tapping the button asks for confirmation, sends
 * message 1 to the handler and calls SettingBll.SendMessage. Taps on the signed-in user's own row
 * do nothing.
 */
package com.daldalia.baby.setting.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.daldalia.baby.common.views.ProFileActivity;
import com.daldalia.baby.setting.bll.SettingBll;
import com.daldalia.baby.setting.model.FindFriendsResult;
import com.daldalia.baby.setting.model.findFriendModel;
import com.daldalia.utils.DialogUtil;
import com.daldalia.utils.ImageLoader;
import com.daldalia.utils.SPM;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Setting_AlbumAdapter extends BaseAdapter implements ListAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = new ImageLoader();
	private List<findFriendModel> list = new ArrayList<findFriendModel>();
	private Handler handler;

	public Setting_AlbumAdapter(Context context,Handler handler) {
		this.context = context;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 添加列表
	 * 
	 * @param result
	 */
	public void addList(FindFriendsResult result) {
		// This replaces the rows rather than appending: the list is cleared first, and a null
		// collection leaves the adapter empty.
		Collection<? extends findFriendModel> temp = result
				.getFindFriendModel();
		list.clear();
		if (temp != null) {
			list.addAll(temp);
		}
		notifyDataSetChanged();
	}
	
	public void clearList() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public findFriendModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {

		ItemHolder itemHolder;
		findFriendModel model = list.get(position);
		// Views are inflated only for a new row; a recycled row reuses the ItemHolder stored in
		// its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.setting_album_list, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.imgListFind_pic = (ImageView) convertView
					.findViewById(R.id.imgListFindAss_pic);
			itemHolder.tvListFind_vipId = (TextView) convertView
					.findViewById(R.id.tvListFindAss_vipId);
			itemHolder.tvListFind_nickname = (TextView) convertView
					.findViewById(R.id.tvListFindAss_nickname);
			itemHolder.tvListFind_nickname.getPaint().setFakeBoldText(true);
			itemHolder.btnFind_del = (Button) convertView
					.findViewById(R.id.btnFindAss_doFriend);
			convertView.setTag(itemHolder);

		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		
		// The tag records the URL and the placeholder is shown before the load is queued, so a
		// recycled row first shows the default picture instead of the previous row's.
		itemHolder.imgListFind_pic.setTag(model.getVIPPic());
		itemHolder.imgListFind_pic
				.setImageResource(R.drawable.default_people);
		imageLoader.addTask(model.getVIPPic(),
				itemHolder.imgListFind_pic);
		imageLoader.doTask();
		
		itemHolder.tvListFind_vipId.setText(model.getVipId());
		itemHolder.tvListFind_nickname.setText(model.getNickName());
		// A new listener is built on every bind so it carries this row's data, and the view id
		// turned into a string tells the listener which control was tapped.
		itemHolder.imgListFind_pic
				.setOnClickListener(new MyClickListenner(R.id.imgListFindAss_pic+"",model.getVipId(),model.getEmail(),position));
		itemHolder.btnFind_del.setOnClickListener(new MyClickListenner(R.id.btnFindAss_doFriend+"",model.getVipId(),model.getEmail(),position));
		

		return convertView;
	}
	
	public class MyClickListenner implements View.OnClickListener {
		String type,vipId,Email;
		int position;

		public MyClickListenner(String type,String vipId,String Email,int position) {
			this.type = type;
			this.vipId = vipId;
			this.Email = Email;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The row's VIP id is compared as a string with the stored user's, so only other
			// people's rows react; Integer.valueOf needs the VIP id to be a decimal integer.
			if(!vipId.equals(String.valueOf(SPM.getUser(context, "spm_user").getVipId()))){
				if((R.id.imgListFindAss_pic+"").equals(type)){
					Intent intent = new Intent();
					intent.putExtra("vipid",Integer.valueOf(vipId));
					intent.setClass(context, ProFileActivity.class);
					context.startActivity(intent);
				}
				if((R.id.btnFindAss_doFriend+"").equals(type)){
					DialogUtil.confirm(context, context.getString(R.string.setting_album_albuming), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int whichButton) {
							// Message 1 goes to the handler before the request is made.
							handler.sendEmptyMessage(1);
							SettingBll.getInstance().SendMessage(context,handler,R.id.btnFindAss_doFriend,Integer.valueOf(vipId),1);
						}
					}, null);
				}	
			}
			
		}
	}
	
	/**
	 * Holds the row's child views so that findViewById runs only when a row is first inflated.
	 */
	class ItemHolder {
		public Button btnFind_del;
		public TextView tvListFind_nickname;
		public TextView tvListFind_vipId;
		public ImageView imgListFind_pic;

	}
	
}
