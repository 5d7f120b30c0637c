/*
 * Shows a page of ads: a Gallery strip at the top with a row of dots under it, and a ListView of
 * ads below. Both ad lists start empty. Two requests sent through OrganBll fill them, and both
 * replies come back to one shared Handler, which tells them apart by message.what (R.id.gallery or
 * R.id.lv). A timer started in initViews flings the strip forward every few seconds. Tapping an ad
 * in either place opens OrganDetailActivity with that ad's id under the key organId.
 */
package com.daldalia.baby.organ.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.organ.adpater.AdBottomAdapter;
import com.daldalia.baby.organ.adpater.AdTopAdapter;
import com.daldalia.baby.organ.bll.OrganBll;
import com.daldalia.baby.organ.model.AdListResult;
import com.daldalia.baby.organ.model.AdModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OrganListActivty extends BaseActivity {
	private Gallery gallery = null;
	private ListView lv = null;
	/**
	 * Kept so the anonymous listeners and the handler can pass the activity as a Context, because
	 * inside them this refers to the listener itself.
	 */
	private OrganListActivty self = this;

	private AdTopAdapter topAdapter;

	private LinearLayout layoutDot;

	private AdBottomAdapter bottomAdapter;

	/**
	 * The handler appends parsed ads here and then notifies the matching adapter. The click and
	 * selection listeners read these same lists.
	 */
	private List<AdModel> listAdTop = new ArrayList<AdModel>();
	private List<AdModel> listAdBottom = new ArrayList<AdModel>();
	/**
	 * Holds one indicator per top ad, built in the handler. Dot j is lit when the selected gallery
	 * position modulo the ad count equals j.
	 */
	private List<ImageView> listDot = new ArrayList<ImageView>();

	private OrganBll bll = OrganBll.getInstance();
	private Timer timer;

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.organlist);
		super.onCreate(savedInstanceState);

		initViews();
	}

	public void initViews() {
		layoutDot = (LinearLayout) findViewById(R.id.layoutDot);

		// 得到广告适配器
		topAdapter = new AdTopAdapter(self, listAdTop, imgLoader);
		bottomAdapter = new AdBottomAdapter(self, listAdBottom, imgLoader);

		// Gallery控件 滚动广告条
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(topAdapter);
		// 事件:点击某个图片
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 第position个图片被点击
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 虽然这里可以传递position值,但是这是因为广告条是无限滚动的,有重复的图片
				// 因此直接用postion值来再对广告实体类进行取值是不准确的,必须再本position值的基础上再进行取模
				// 才能得到实体类当前被点击的对象
				if (listAdTop.size() > 0) {
					// With 3 ads, a tap on gallery position 7 gives 7 % 3 = 1, which is the second
					// ad.
					int id_adv = listAdTop.get(position % listAdTop.size())
							.getId();
					syso("当前id=" + id_adv);
					Intent intent = new Intent(self, OrganDetailActivity.class);
					Bundle b = new Bundle();
					b.putInt("organId", id_adv);
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		});
		// 事件:选中某个图片
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (listAdTop.size() > 0) {
					// With 3 ads, position 4 gives i = 1, so dot 1 gets the selected image and
					// every other dot is reset to the default.
					int i = position % listAdTop.size();
					// 其原理和被点击是一样的,因此直接对position取模并改变当前的背景即可完成广告条的下方的小点随着变化而变
					for (int j = 0; j < listDot.size(); j++) {
						if (j == i)
							listDot.get(j).setImageResource(
									R.drawable.organlist_top_dot_select);
						else
							listDot.get(j).setImageResource(
									R.drawable.organlist_top_dot_default);
					}
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// 设置轮播图片 定时器，自动滚动
		timer = new Timer();
		// Runs on the Timer's own background thread, not on the main thread.
		TimerTask task = new TimerTask() {
			public void run() {
				// A negative x velocity flings the strip one item forward, so each tick advances
				// the ad. The fling runs on the main thread, which owns the gallery.
				runOnUiThread(new Runnable() {
					public void run() {
						gallery.onFling(null, null, -1000, 0);
					}
				});
			}
		};
		// The first fling comes after 1000 ms and then one every 5000 ms, until onDestroy cancels
		// the timer.
		timer.schedule(task, 1000, 5000);

		// listview
		lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(bottomAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Unlike the gallery, position is used as it is to index listAdBottom, with no
				// modulo.
				int id_adv = listAdBottom.get(position).getId();
				syso("当前id=" + id_adv);
				Intent intent = new Intent(self, OrganDetailActivity.class);
				Bundle b = new Bundle();
				b.putInt("organId", id_adv);
				intent.putExtras(b);
				startActivity(intent);
			}
		});

		// 获取顶部广告
		getAdTop();

		// 获取底部广告
		getAdBottom();
	}

	@Override
	protected void onDestroy() {
		// 停止轮播：否则定时器在页面关闭后仍一直滚动已关闭页面的广告条
		timer.cancel();
		super.onDestroy();
	}

	// 接口回调 更新列表
	private Handler handler = new Handler() {
		// Created on the main thread while the activity is built, so replies are handled there.
		// Each reply hides the progress dialog whatever it contains.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();

			switch (msg.what) {
			case R.id.lv:
				String result2 = msg.obj.toString();
				AdListResult model2 = JsonParser.getInstance()
						.parseGetAdvBottom(result2);
				// Only resultcode 1 adds the parsed ads. Any other code leaves listAdBottom
				// unchanged and tells the user nothing.
				if (model2.getResultcode() == 1) {
					if (model2.getList() != null && model2.getList().size() >= 0) {
						listAdBottom.addAll(model2.getList());
						bottomAdapter.notifyDataSetChanged();
					}
				}
				break;
			case R.id.gallery:
				String result = msg.obj.toString();
				AdListResult model = JsonParser.getInstance().parseGetAdvTop(
						result);
				// For any resultcode other than 1 a toast is shown, but the dot loop below still
				// runs over whatever listAdTop now holds.
				if (model.getResultcode() == 1) {
					if (model.getList() != null && model.getList().size() >= 0) {
						listAdTop.addAll(model.getList());
						topAdapter.notifyDataSetChanged();
					}
				} else
					Toast.makeText(self, "暂时没有可展示商品", Toast.LENGTH_SHORT)
							.show();

				// 添加小点到布局上
				for (int i = 0; i < listAdTop.size(); i++) {
					ImageView imgDot = new ImageView(self);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(5, 2, 5, 2);
					imgDot.setLayoutParams(lp);
					imgDot.setImageResource(R.drawable.organlist_top_dot_default);
					listDot.add(i, imgDot);
					layoutDot.addView(imgDot);
				}

				break;
			}
		}
	};

	// 获取顶部广告内容
	private void getAdTop() {
		// Shows the dialog that handleMessage hides. It passes handler and R.id.gallery so the
		// reply is routed to the gallery branch.
		showDialog();
		bll.getGetAdvTop(self, handler, R.id.gallery);
	}

	// 获取底部广告内容
	private void getAdBottom() {
		// Same pattern as getAdTop, but the reply is routed by R.id.lv to the list branch.
		showDialog();
		bll.getGetAdvBottom(self, handler, R.id.lv);
	}

}
