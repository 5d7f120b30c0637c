/*
 * Shows a list of users, each row with an avatar, a nickname and a follow button whose look
 * follows the user's attention state: 0 not followed, 1 followed, 2 request sent. A click on the
 * button calls SettingBll with the shared handler, a message code and the row position. The three
 * calls are follow, request to follow for private users, and unfollow. The handler parses the JSON
 * reply and updates that row's model state. It then calls notifyDataSetChanged so getView redraws
 * the button. The row position travels as the button's tag into onClick and comes back as
 * msg.arg1.
 */
package com.daldalia.baby.common.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.app.PhotoSize;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.model.UserModel;
import com.daldalia.baby.common.views.AttentionActivity;
import com.daldalia.baby.setting.bll.SettingBll;
import com.daldalia.utils.ImageLoader;
import com.daldalia.utils.SPM;

import java.util.List;

/**
 * 描述：关注点适配器
 */
public class AttentionAdapter extends BaseAdapter implements View.OnClickListener{

	/**
	 * Message code for replies to follow requests sent to private users; direct follow and
	 * unfollow replies use R.id.btnSet as their code instead.
	 */
	private static final int SETATTENTION = 11;
	private AttentionActivity context;
	private LayoutInflater inflater;
	/**
	 * Shared field reassigned on every getView call, so it only refers to the row currently being
	 * bound.
	 */
	private ItemHolder itemHolder;
	//列表
	private List<UserModel> list = null;
	//图片下载器
	private ImageLoader imageLoader = null;
	private Bitmap defaultImage;//默认头像
	/**
	 * Set to true on each button click and never reset within this class.
	 */
	public boolean isSet = false; //是否点击标识
	private int type = 0;
	/**
	 * 功能描述：构造函数
	 * @param context
	 */
	public AttentionAdapter(AttentionActivity context,List<UserModel> list,ImageLoader imageLoader,int type) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.type = type;
		// Decoded once and shared by every row as the avatar shown until the real picture arrives.
		defaultImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_people);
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
	public View getView(final int position, View view, ViewGroup viewGroup) {

		final UserModel model = list.get(position);
		if(view != null){
			itemHolder = (ItemHolder) view.getTag();
		} else {
			view = this.inflater.inflate(R.layout.attention_list_item,null, false);
			itemHolder = new ItemHolder();
			itemHolder.imgPic		 = (ImageView)view.findViewById(R.id.imgPic);
			itemHolder.tvName		 = (TextView)view.findViewById(R.id.tvName);
			itemHolder.btnSet		 = (Button)view.findViewById(R.id.btnSet);
			view.setTag(itemHolder);
		}
		itemHolder.tvName.setText(model.getNickName());
		// Recycled rows reuse the button, so the tag and listener are reset on every bind to point
		// at the current position.
		itemHolder.btnSet.setTag(position);
		itemHolder.btnSet.setOnClickListener(this);
		// State 2 disables the button so a pending request cannot be sent again. Any other value
		// leaves whatever background and enabled state the recycled view last had.
		if(model.getIsMyAttention()==1){
			itemHolder.btnSet.setBackgroundResource(R.drawable.attentioning);
			itemHolder.btnSet.setEnabled(true);
		}else if(model.getIsMyAttention()==2){
			itemHolder.btnSet.setBackgroundResource(R.drawable.sended);
			itemHolder.btnSet.setEnabled(false);
		}else if(model.getIsMyAttention()==0){
			itemHolder.btnSet.setBackgroundResource(R.drawable.addattention);
			itemHolder.btnSet.setEnabled(true);
		}

		
		//判断是否自己
		UserModel userModel = SPM.getUser(context, "spm_user");
		// Compares against the user stored under "spm_user" and hides the button on the row
		// matching that user.
		if(userModel.getVipId()==model.getVipId()){
			itemHolder.btnSet.setVisibility(View.GONE);
		}else{
			itemHolder.btnSet.setVisibility(View.VISIBLE);
		}
		// The placeholder is set before the load starts; the tag holds the same URL string that is
		// passed to addTask.
		itemHolder.imgPic.setImageBitmap(defaultImage);
		itemHolder.imgPic.setTag(model.getVipPic()+ PhotoSize.CreaterPic);
		imageLoader.addTask(model.getVipPic()+ PhotoSize.CreaterPic, itemHolder.imgPic);
		imageLoader.doTask();
		return view;
	}
	
	/**
	 * 功能描述：子View
	 */
	class ItemHolder {
		/**头像*/
		public ImageView imgPic;
		/**名称*/
		public TextView tvName;
		/**设置*/
		public Button btnSet;
	}


	/**
	 * 功能描述：关注Handler
	 */
		Handler handler = new Handler() {
		/**
		 * 功能描述：处理关注设置结果
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Reply to a direct follow or unfollow. The new state is inferred from the current
				// one. For example, a row in state 1 with result code 1 becomes 0 and redraws with
				// the add-attention background.
				case R.id.btnSet://设置结果
					String json = msg.obj.toString();
					int position = msg.arg1;
					UserModel model = list.get(position);
					BaseResult result = JsonParser.getInstance().parseBaseResult(json);
					if(result.getResultcode()==1){
						if(model.getIsMyAttention() == 0){
							Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
							list.get(position).setIsMyAttention(1);
						}else{
							Toast.makeText(context, "取消关注成功", Toast.LENGTH_SHORT).show();
							list.get(position).setIsMyAttention(0);					
						}
						notifyDataSetChanged();
					}else{
						// On any result code other than 1, only a log line is written and the
						// row's state is left as it was.
						context.syso("AttentionAdapter--214行设置失败--"+result.getResultcode());
					}
					break;
				case SETATTENTION:
						BaseResult resultMsg = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
						int listPosition = msg.arg1;
						if (resultMsg.getResultcode() == 1) {
							
							// The bounds check skips the update if the list has shrunk since the
							// request was sent. The toast still shows. Result code 6 shows a
							// different tip, and other codes show nothing.
							if (list.size() > listPosition) {
								list.get(listPosition).setIsMyAttention(2);
								notifyDataSetChanged();// BaseAdapter刷新方法
							}
							Toast.makeText(context, context.getResources().getString(R.string.add_attention), 0).show();
						}else if(resultMsg.getResultcode() == 6){
							Toast.makeText(context, context.getResources().getString(R.string.apply_tip), 0).show();
						}
				break;
				default:
					break;
				
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Reads the position stored on the button in getView.
		final int position = (Integer) v.getTag();
		LinearLayout ll = (LinearLayout) v.getParent().getParent();
		Button btnFansSet = (Button) ll.findViewById(R.id.btnSet);
		final UserModel model = list.get(position);
		switch (v.getId()) {
		case R.id.btnSet:
			isSet = true;
			// A state of 0 means not followed: public users are followed at once, private users
			// get a request. Any other state, including 1, sends an unfollow.
			if(model.getIsMyAttention()==0){
				if(model.getIsPrivate()==0){
					//不需要请求关注
					SettingBll.getInstance().SetAddFansItem(context, handler, R.id.btnSet, String.valueOf(model.getVipId()), position);
				}else{
					//请求关注
					SettingBll.getInstance().SendMessage(context,handler, SETATTENTION, Integer.valueOf(model.getVipId()), 0, position);
				}
			}else{
				//取消关注
				SettingBll.getInstance().SetDelFansItem(context, handler, R.id.btnSet, String.valueOf(model.getVipId()), position);
			}
			break;

		}		
	}
}
