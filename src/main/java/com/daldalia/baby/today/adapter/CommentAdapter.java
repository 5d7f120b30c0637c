/*
 * Binds a list of CommentModel rows to comment_item views showing each comment's time, text and
 * poster avatar. addList, clearList and removeItem change the backing list and refresh the view.
 * getView recycles rows through an ItemHolder kept in the view tag, queues the avatar on the
 * shared ImageLoader and gives three views one MyOnClickListener each. On click, that listener
 * opens the poster's profile, asks TodayBLL to delete the comment, or posts the poster's nickname
 * to the Handler given at construction.
 */
package com.daldalia.baby.today.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.model.CommentModel;
import com.daldalia.baby.common.views.ProFileActivity;
import com.daldalia.baby.today.bll.TodayBLL;
import com.daldalia.baby.today.model.RecordCommentResult;
import com.daldalia.utils.ImageLoader;
import com.daldalia.utils.SPM;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>CommentAdapter</b>
 * <p>
 * 描述:评论列表的Adapter
 * </p>
 */
public class CommentAdapter extends BaseAdapter {

	private Context context;

	private List<CommentModel> list = new ArrayList<CommentModel>();

	private LayoutInflater inflater;
	
	private Handler handler;
	
	private ImageLoader imageLoader;
	
	/**
	 * Decoded once from R.drawable.default_people and set on every row's avatar before its load is
	 * queued, so a recycled row does not keep the previous poster's picture meanwhile.
	 */
	private Bitmap defaultImage = null;
	
	/**
	 * Passed unchanged to TodayBLL.DeleteComment with each delete request; the constructor always
	 * overwrites the default of 1.
	 */
	private int type = 1;

	/**
	 * <p>
	 * 默认构造函数
	 * </p>
	 * @param context 上下文
	 */
	public CommentAdapter(Context context,ImageLoader il,Handler handler1,int type) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.handler = handler1;
		defaultImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_people);
		imageLoader = il;
		this.type = type;
	}

	/**
	 * Replaces the current rows instead of appending; a null comment list leaves the adapter
	 * empty, and the view is refreshed either way.
	 */
	public void addList(RecordCommentResult res) {
		this.list.clear();
		ArrayList<CommentModel> temp = (ArrayList<CommentModel>) res.getCommentModel();
		if (temp != null) {
			this.list.addAll(temp);
		}
		this.notifyDataSetChanged();
	}
	
	public void clearList() {
		list.clear();
		notifyDataSetChanged();
	}
	public void removeItem(int Position){
		list.remove(Position);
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
		CommentModel model = list.get(position);

		ItemHolder itemHolder;

		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {

			convertView = inflater.inflate(R.layout.comment_item, parent, false);

			itemHolder = new ItemHolder();

			itemHolder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			
			itemHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);

			itemHolder.tvBrowseTime = (TextView) convertView.findViewById(R.id.tvBrowseTime);
			
			itemHolder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
			
			itemHolder.btnRefer = (Button) convertView.findViewById(R.id.btnRefer);
			
			convertView.setTag(itemHolder);
		}
		itemHolder.tvBrowseTime.setText(model.getBrowseTime());
		itemHolder.imgPic.setImageBitmap(defaultImage);
		// Delete is shown only when the comment's VIPID equals the stored user's id, and btnRefer
		// below follows the opposite rule; when that id is 0 neither visibility is touched, so a
		// recycled row keeps its last state.
		if(SPM.getUser(context, "spm_user").getVipId()!=0)
		{
			if(model.getVIPID()==SPM.getUser(context, "spm_user").getVipId())
			{
				itemHolder.btnDelete.setVisibility(Button.VISIBLE);
			}else
			{
				itemHolder.btnDelete.setVisibility(Button.GONE);
			}
		}	
		itemHolder.btnDelete.setTag(position);
		itemHolder.btnDelete.setOnClickListener(new MyOnClickListener(position));
		
		if(SPM.getUser(context, "spm_user").getVipId()!=0)
		{
			if(model.getVIPID()==SPM.getUser(context, "spm_user").getVipId())
			{
				itemHolder.btnRefer.setVisibility(Button.GONE);
			}else
			{
				itemHolder.btnRefer.setVisibility(Button.VISIBLE);
			}			
		}	
		itemHolder.btnRefer.setTag(position);
		itemHolder.btnRefer.setOnClickListener(new MyOnClickListener(position));
		
		// The avatar address is the poster's picture with PhotoSize.CreaterPic appended; the same
		// string becomes the tag and is queued, then doTask starts the queued loads.
		itemHolder.imgPic.setTag(model.getVIPPic()+PhotoSize.CreaterPic);
		imageLoader.addTask(model.getVIPPic()+PhotoSize.CreaterPic, itemHolder.imgPic);
		imageLoader.doTask();
		itemHolder.imgPic.setOnClickListener(new MyOnClickListener(position));
		TodayBLL.getInstance().setCommentItem(context, itemHolder.tvContent, model);
		return convertView;
	}

	class ItemHolder {
		public ImageView imgPic;
		public TextView tvContent;		
		public TextView tvBrowseTime;
		public Button btnDelete;
		public Button btnRefer;
	}
	/**
	 * Serves all three clickable views of a row and dispatches on the clicked view's id; the row
	 * index is captured at bind time and the model is read from the list only when clicked.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		int position;
		public MyOnClickListener(int position) {
			this.position = position;
		}

		public void onClick(View v) {	
			CommentModel model = list.get(position);
			int id = v.getId();
			if(id==R.id.imgPic)
			{				
				Intent intent = new Intent(context, ProFileActivity.class);
				Bundle bundle=new Bundle();
				bundle.putInt("vipid", model.getVIPID());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		    if(id==R.id.btnDelete)
		    {
		    	// Delegates to TodayBLL with the comment id, this adapter's type, the handler,
		    	// R.id.btnDelete and the row index.
		    	TodayBLL.getInstance().DeleteComment(context, model.getCommentid(), type, handler, R.id.btnDelete,position);
		    }	
		    if(id==R.id.btnRefer)
		    {
				// The handler receives a message whose what is R.id.btnRefer and whose obj is the
				// poster's nickname.
				Message msg= new Message();
				msg.obj=model.getNickName();
				msg.what=R.id.btnRefer;
				handler.sendMessage(msg);			    
		    }
		}
	}

}
