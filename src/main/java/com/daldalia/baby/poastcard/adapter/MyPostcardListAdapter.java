/*
 * Lists a user's postcards in one of two modes chosen by type. Mode 1 shows recipients, paid state
 * and a pay button; mode 2 shows the subject and hides both pay views. Each row's card image is
 * requested from ImageLoader by its small-image URL. The pay button stores its row position in its
 * tag. onClick reads that position back and starts PostCardPayDialog for a result through the
 * owning MyPostcardListActivity.
 */
package com.daldalia.baby.poastcard.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.poastcard.model.PostCardModel;
import com.daldalia.baby.postcard.MyPostcardListActivity;
import com.daldalia.baby.postcard.PostCardPayDialog;
import com.daldalia.utils.ImageLoader;

import java.util.List;

/**
 * 我的贺卡分类列表
 */
public class MyPostcardListAdapter extends BaseAdapter implements
		View.OnClickListener {
	// 界面
	private MyPostcardListActivity context;
	// 资料
	private List<PostCardModel> list;
	// 界面类型
	private int type;
	// 图片加载
	private ImageLoader imgLoader;
	// 布局加载器
	private LayoutInflater inflater;
	// listview
	private ItemHolder itemHolder;

	public MyPostcardListAdapter(MyPostcardListActivity context,
			ImageLoader imgLoader, List<PostCardModel> list, int type) {
		this.list = list;
		this.imgLoader = imgLoader;
		this.context = context;
		this.type = type;
		this.imgLoader.setContext(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PostCardModel model = list.get(position);
		System.out.println("getView()=" + model.getSmallimg());

		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.mypostcard_list_item,
					parent, false);
			itemHolder = new ItemHolder();
			itemHolder.imgCard = (ImageView) convertView
					.findViewById(R.id.imgCard);
			itemHolder.tvName = (TextView) convertView
					.findViewById(R.id.tvName);
			itemHolder.imgPay = (ImageView) convertView
					.findViewById(R.id.imgPay);
			itemHolder.btnPay = (Button) convertView.findViewById(R.id.btnPay);
			convertView.setTag(itemHolder);
		}

		// Cleared before the new task so a reused row does not show the previous card. The view's
		// tag and the task key are both the small-image URL.
		itemHolder.imgCard.setImageDrawable(null);
		itemHolder.imgCard.setTag(model.getSmallimg());
		imgLoader.addTask(model.getSmallimg(), itemHolder.imgCard);
		imgLoader.doTask();

		// 寄给谁列表
		if (type == 1) {
			itemHolder.tvName.setText("邮寄给：" + model.getPcalist());

			if (model.getPayed() == 1) {
				itemHolder.imgPay
						.setBackgroundResource(R.drawable.mypostcard_list_item_payed);
				itemHolder.btnPay.setVisibility(View.GONE);
			} else {
				itemHolder.imgPay
						.setBackgroundResource(R.drawable.mypostcard_list_item_nopay);
				itemHolder.btnPay.setVisibility(View.VISIBLE);
			}
			// Rewritten on every bind because rows are recycled. The one shared listener, this
			// adapter, depends on it to find the right model.
			itemHolder.btnPay.setTag(position);
			itemHolder.btnPay.setOnClickListener(this);
		}

		// 就属列表
		if (type == 2) {
			System.out.println("adapter=" + model.getModelid());
			itemHolder.tvName.setText(model.getSubject());
			itemHolder.imgPay.setVisibility(View.GONE);
			itemHolder.btnPay.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ItemHolder {
		public ImageView imgCard;
		public TextView tvName;
		public ImageView imgPay;
		public Button btnPay;
	}

	@Override
	public void onClick(View v) {
		// Expects the Integer position set on btnPay in getView.
		int position = (Integer)v.getTag();
		PostCardModel model = null;
		Intent intent;
		Bundle bundle;
		switch(v.getId()){
		case R.id.btnPay:
			model = list.get(position);
			intent = new Intent(context, PostCardPayDialog.class);
			bundle = new Bundle();
			bundle.putInt("cardid", model.getCardid());
			intent.putExtras(bundle);
			// R.id.lvCard is the request code, so the activity's result handling must check for
			// that same value.
			context.startActivityForResult(intent, R.id.lvCard);
			break;
		}
	}
}
