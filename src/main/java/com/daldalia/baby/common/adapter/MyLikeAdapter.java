/*
 * Builds list rows that each show one UserModel: avatar, nickname, a record count and a grid of
 * that user's baby records. getView fills either a recycled row, through the ItemHolder in its
 * tag, or a newly inflated one. It takes the grid's MyLikeRecordAdapter from a map keyed by vip
 * id, creating and storing one the first time an id appears. It sizes the grid by record count,
 * queues the avatar on the shared ImageLoader, and wires the click handlers. Avatar and count
 * clicks go through MyOnClickListener; grid taps open RecordInfoActivity.
 */
package com.daldalia.baby.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.model.UserModel;
import com.daldalia.baby.common.views.MyLikeRecordMoreActivity;
import com.daldalia.baby.common.views.ProFileActivity;
import com.daldalia.baby.today.views.RecordInfoActivity;
import com.daldalia.utils.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 超赞
 */
public class MyLikeAdapter extends BaseAdapter{

	private ImageLoader imageLoader;
	private List<UserModel> list;
	private LayoutInflater inflater;
	/**
	 * Holds the holder of whichever row is being bound; each getView call overwrites it, so it is
	 * meaningful only inside that call.
	 */
	private ItemHolder itemHolder;
	/**
	 * Decoded once in the constructor and shown as the avatar placeholder until the loader
	 * supplies the real picture.
	 */
	private Bitmap defaultImage = null;
	private Context context;
	//记录adapter
	private Map<Integer,MyLikeRecordAdapter> map = new HashMap<Integer,MyLikeRecordAdapter>();

	public MyLikeAdapter(Context context, ImageLoader imageLoader,List<UserModel> list){
		this.context = context;
		this.imageLoader = imageLoader;
		this.list = list;
		inflater = LayoutInflater.from(context);
		defaultImage = BitmapFactory.decodeResource(context.getResources(),	R.drawable.default_people);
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
		final UserModel model = list.get(position);
		MyLikeRecordAdapter adapter=null;
		// Both branches get the grid adapter the same way. Because the map is keyed by vip id, a
		// row keeps the adapter built at its first bind, and models sharing an id share that
		// adapter.
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
			if(map.containsKey(model.getVipId())){
				adapter = map.get(model.getVipId());
			}else{
				adapter = new MyLikeRecordAdapter(context,model.getBabyRecordList(),imageLoader);
				map.put(model.getVipId(), adapter);
			}
		} else {
			convertView = inflater.inflate(R.layout.mylike_list_item, parent,false);
			itemHolder = new ItemHolder();
			itemHolder.imgPic = (ImageView)convertView.findViewById(R.id.imgPic);
			itemHolder.tvMore = (TextView)convertView.findViewById(R.id.tvMore);
			itemHolder.tvName = (TextView)convertView.findViewById(R.id.tvName);
			itemHolder.gridRecord = (GridView)convertView.findViewById(R.id.gridRecord);
			if(map.containsKey(model.getVipId())){
				adapter = map.get(model.getVipId());
			}else{
				adapter = new MyLikeRecordAdapter(context,model.getBabyRecordList(),imageLoader);
				map.put(model.getVipId(), adapter);
			}
			convertView.setTag(itemHolder);
		}
		
		itemHolder.tvName.setText(model.getNickName());
		// The empty-string concatenation turns the count into text for the view.
		itemHolder.tvMore.setText(""+model.getRecordCountForMyLike());
		// A new listener is made on every bind so that it captures this call's position; a
		// recycled row then opens the user it currently shows.
		itemHolder.tvMore.setOnClickListener(new MyOnClickListener(position));

		itemHolder.imgPic.setImageBitmap(defaultImage);
		// The tag is set to exactly the key passed to addTask below, tying the view to this row's
		// avatar request.
		itemHolder.imgPic.setTag(model.getVipPic()+PhotoSize.CreaterPic);
		itemHolder.imgPic.setOnClickListener(new MyOnClickListener(position));
		imageLoader.addTask(model.getVipPic()+PhotoSize.CreaterPic,
				itemHolder.imgPic);
		imageLoader.doTask();
		
		// More than 4 records get twice the my_like height and 1 to 4 records get it once. With a
		// null or empty list the height is 0.
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) itemHolder.gridRecord.getLayoutParams();
		if(model.getBabyRecordList()!=null && model.getBabyRecordList().size()>4){
			param.height = context.getResources().getDimensionPixelSize(R.dimen.my_like)*2;
		}else if(model.getBabyRecordList()!=null && model.getBabyRecordList().size()>0 && model.getBabyRecordList().size()<=4){
			param.height = context.getResources().getDimensionPixelSize(R.dimen.my_like);	
		}else{
			param.height = 0;
		}
		itemHolder.gridRecord.setAdapter(adapter);

		// The grid listener is also replaced on each bind, so it closes over the current row's
		// model.
		itemHolder.gridRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The ids are rebuilt from the model's list at tap time. For example, tapping the
				// third of five records sends all five ids, position 2 and the third record's id.
				long[] ids = new long[model.getBabyRecordList().size()];
				for(int i=0;i<model.getBabyRecordList().size();i++){
					ids[i] = model.getBabyRecordList().get(i).getRecordID();
				}
				Bundle b = new Bundle();
				b.putLongArray("records", ids);
				b.putInt("position",position);
				b.putLong("recordid", 
						model.getBabyRecordList().get(position).getRecordID());
				
				Intent intent = new Intent(context,RecordInfoActivity.class);
				intent.putExtras(b);
				context.startActivity(intent);	
			}
		});	
		return convertView;
	}
	
	class ItemHolder {
		public ImageView imgPic;
		public TextView tvName,tvMore;
		public GridView gridRecord;
	}

	public class MyOnClickListener implements View.OnClickListener {
		int position;

		public MyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = null;
			Bundle b = null;
			LinearLayout layout = (LinearLayout) v.getParent().getParent();
			// One listener class serves both the avatar and the count, so the clicked view's id
			// chooses the screen to open; other ids do nothing.
			switch (v.getId()) {
			case R.id.imgPic:
				intent = new Intent(context, ProFileActivity.class);
				b = new Bundle();
				// The vip id is read from the list when the click happens, using the position
				// captured at bind time.
				b.putInt("vipid", list.get(position).getVipId());
				intent.putExtras(b);
				context.startActivity(intent);
				break;
			case R.id.tvMore:
				intent = new Intent(context, MyLikeRecordMoreActivity.class);
				b = new Bundle();
				b.putInt("vipid", list.get(position).getVipId());
				intent.putExtras(b);
				context.startActivity(intent);
				break;
		
			default:
				break;
			}
		}

	}


}
