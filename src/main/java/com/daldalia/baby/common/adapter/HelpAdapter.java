/*
 * Feeds a fixed three-page help list, each page a full image from drawables help1 to help3. Only
 * the third page shows a button. Clicking it starts User_ShowActivity. Views are recycled through
 * an ItemHolder stored in the view's tag.
 */
package com.daldalia.baby.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldalia.baby.R;
import com.daldalia.baby.common.views.User_ShowActivity;

/**
 * Holds no data list; the page count and content are fixed in the code.
 */
public class HelpAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;

	public HelpAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Must match the three positions handled in getView.
		return 3;
	}

	@Override
	public String getItem(int position) {
		// Returns null for every position, since the pages carry no data items.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		System.out.println("getview="+position);
		ItemHolder itemHolder;//子View
		if (view != null) {
			itemHolder = (ItemHolder) view.getTag();
		} else {
			view = this.inflater.inflate(R.layout.help_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.imgHelp = (ImageView)view.findViewById(R.id.imgBg);
			itemHolder.btnHelp = (Button)view.findViewById(R.id.btnHelp);
			view.setTag(itemHolder);
		}
		
		// Each branch sets both image and button visibility, so a recycled page does not keep the
		// previous page's button.
		if(position == 0){
			itemHolder.imgHelp.setImageResource(R.drawable.help1);
			itemHolder.btnHelp.setVisibility(View.GONE);
		}else if(position==1){
			itemHolder.imgHelp.setImageResource(R.drawable.help2);
			itemHolder.btnHelp.setVisibility(View.GONE);
		}else if(position==2){
			itemHolder.imgHelp.setImageResource(R.drawable.help3);
			itemHolder.btnHelp.setVisibility(View.VISIBLE);
		}
		// A new listener is attached on every bind, but it only acts when the clicked view is the
		// help button.
		itemHolder.btnHelp.setOnClickListener(new MyOnClickListener());
		return view;
	}

	/**
	 * 功能描述：子View
	 */
	class ItemHolder {
		/** 图片*/
		public ImageView imgHelp;
		/** 帮助按钮*/
		public Button btnHelp;
	}
	
	/**
	 * 功能描述：按钮事件
	 */
	public class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Assumes the button's direct parent is a RelativeLayout. It looks up btnHelp there
			// and starts the activity only when the clicked view's id matches it.
			RelativeLayout rl = (RelativeLayout) v.getParent();
			Button btnHelp = (Button) rl.findViewById(R.id.btnHelp);
			int id = v.getId();
			if (btnHelp != null && id == btnHelp.getId()) {
				context.startActivity(new Intent(context, User_ShowActivity.class));
			}
		}
	}
}
