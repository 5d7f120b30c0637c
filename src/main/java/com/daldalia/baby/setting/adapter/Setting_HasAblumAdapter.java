/*
 * Lists users in rows that show avatar, id, nickname and email, with no follow button. The data
 * flow matches the find list: addList swaps in a FindFriendsResult, getView binds rows through a
 * tagged ItemHolder, and an avatar click opens that user's profile. Unlike the find adapter, this
 * adapter creates its own ImageLoader, and its listener carries no privacy flag.
 */
package com.daldalia.baby.setting.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.common.views.ProFileActivity;
import com.daldalia.baby.setting.bll.SettingBll;
import com.daldalia.baby.setting.model.FindFriendsResult;
import com.daldalia.baby.setting.model.findFriendModel;
import com.daldalia.utils.ImageLoader;
import com.daldalia.utils.SPM;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Setting_HasAblumAdapter extends BaseAdapter implements ListAdapter{

	private List<findFriendModel> list = new ArrayList<findFriendModel>();
	private LayoutInflater inflater;
	/**
	 * Created once per adapter instance, so every row of this list queues its picture loads on
	 * this single loader.
	 */
	private ImageLoader imageLoader = new ImageLoader();//图片加载
	private Handler handler;
	private Context context;
	
	public Setting_HasAblumAdapter(Context context,Handler handler){
		this.context = context;
		this.handler=handler;
		inflater=LayoutInflater.from(context);
		
	}
	
	/**
	 * Clears before adding, so each call replaces the rows. A null model collection leaves the
	 * list empty.
	 */
	public void addList(FindFriendsResult Result) {
		Collection<? extends findFriendModel> temp = Result.getFindFriendModel();
		list.clear();
		if (temp != null) list.addAll(temp);
		notifyDataSetChanged();
	}
	
	//清空列表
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		findFriendModel findFriendModel=list.get(position);

		ItemHolder itemHolder;
		// Reused rows bring their ItemHolder as the view tag, so views are looked up only after
		// inflation.
		if (convertView != null) {
			itemHolder=(ItemHolder)convertView.getTag();	
		} else {
			convertView = inflater.inflate(R.layout.setting_haseablum_list, parent,
					false);
			itemHolder = new ItemHolder();
			itemHolder.imgListFind_pic = (ImageView)convertView.findViewById(R.id.imgListFind_pic);
			itemHolder.tvListFind_vipId= (TextView)convertView.findViewById(R.id.tvListFind_vipId);
			itemHolder.tvListFind_nickname= (TextView)convertView.findViewById(R.id.tvListFind_nickname);
			itemHolder.tvListFind_nickname.getPaint().setFakeBoldText(true);
			itemHolder.tvListFind_email=(TextView)convertView.findViewById(R.id.tvListFind_email);
			convertView.setTag(itemHolder);
		}

		
		if(findFriendModel.getEmail()!=null)
		{
			findFriendModel.getIsMyAttention();
		}
		//加载图片
		itemHolder.imgListFind_pic.setImageResource(R.drawable.default_people);
		itemHolder.imgListFind_pic.setTag(findFriendModel.getVIPPic());
	
		imageLoader.addTask(findFriendModel.getVIPPic(),itemHolder.imgListFind_pic);
		imageLoader.doTask();
		
		// Only type "2" listeners are created here, so tapping the avatar opens ProFileActivity
		// for the row's vipId.
		itemHolder.imgListFind_pic.setOnClickListener(new MyClickListenner("2",findFriendModel.getVipId(),position));	
		itemHolder.tvListFind_vipId.setText(findFriendModel.getVipId());
		itemHolder.tvListFind_nickname.setText(findFriendModel.getNickName());
		itemHolder.tvListFind_email.setText(findFriendModel.getEmail());

		return convertView;
	}


	class ItemHolder {
		public ImageView imgListFind_pic;
		public TextView tvListFind_vipId;
		public TextView tvListFind_nickname;
		public TextView tvListFind_email;
		
	}
	/**
	 * Holds the action type, target vipId and row position fixed when the row was bound.
	 */
	public class MyClickListenner implements View.OnClickListener{
		String type,vipId;
		int position;
		
		
		public MyClickListenner(String type, String vipId, int position) {
			super();
			this.type = type;
			this.vipId = vipId;
			this.position = position;
		}


		@Override
		public void onClick(View v) {
			if("0".equals(type)){//加关注0
				
				// The if has no braces, so only the SetAddFansItem call depends on the target
				// differing from the logged-in user's id.
				if(!vipId.equals(String.valueOf(SPM.getUser(context, "spm_user").getVipId())))
					
                   SettingBll.getInstance().SetAddFansItem(context, handler, R.id.btnFind_doFriend,vipId,position);			
			
			}else if("1".equals(type)){//失去关注1
				SettingBll.getInstance().SetDelFansItem(context, handler, R.id.tvListFind_email,vipId,position);	
			}else if("2".equals(type)){
				
				Intent intent = new Intent();
				// vipId is parsed into an int extra. A non-numeric id throws
				// NumberFormatException.
				intent.putExtra("vipid", Integer.valueOf(vipId));
				intent.setClass(context, ProFileActivity.class);
				context.startActivity(intent);
				
			}
			

			
		}
		
	}

}
