/*
 * Shows the postcard home screen. On creation it requests step-one data through PostCard_Bll, and
 * the handler fills the preview image, the count text and the first activity image from the parsed
 * reply. Clicks open the template list, or MyPostcardListActivity with a type extra that picks the
 * list. onDestroy drops the activity image and the "Template" entries from the image loader cache.
 */
package com.daldalia.baby.postcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.poastcard.bll.PostCard_Bll;
import com.daldalia.baby.poastcard.model.PostActivity;
import com.daldalia.baby.poastcard.model.Postcard_step1Result;

import java.util.ArrayList;
import java.util.List;

/**
 * 微贺首页
 * 
 * 
 */
public class PostCardActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Alias of the activity, used as the Context inside the anonymous Handler, where this would
	 * mean the inner object.
	 */
	private PostCardActivity self = this;
	/** 代表我的明信片 */
	public static final int POSTCARDLIST_TYPE_MY = 1;
	/** 代表公共情绪 */
	public static final int POSTCARDLIST_TYPE_ALL = 2;
	/**
	 * Activities from the step-one reply. Only the first entry is shown, and its image URL is the
	 * one freed in onDestroy.
	 */
	private List<PostActivity> list = new ArrayList<PostActivity>();
	private ImageView imgScan;// 查看
	private ImageView imgActivity;// 活动
	private ImageView imgMail;// 我的微贺
	private ImageView imgExplain;// 说明
	private TextView tvNum;
	private Button btnAdd;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.postcard);
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews()
	{
		tvTitle = (TextView) findViewById(R.id.tvTitleLayout);
		tvTitle.setBackgroundResource(R.drawable.trans);
		tvTitle.setText("定制正面");
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);
		imgScan = (ImageView) findViewById(R.id.imgScan);
		imgScan.setOnClickListener(this);
		imgActivity = (ImageView) findViewById(R.id.imgActivity);
		imgActivity.setOnClickListener(this);
		imgMail = (ImageView) findViewById(R.id.imgMail);
		imgMail.setOnClickListener(this);
		imgExplain = (ImageView) findViewById(R.id.imgExplain);
		imgExplain.setOnClickListener(this);
		tvNum = (TextView) findViewById(R.id.tvNum);
		// Issued last so that every view the handler touches has already been looked up.
		getData();
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String json = msg.obj.toString();
			switch (msg.what)
			{
			// The request code passed in getData comes back as msg.what, so this case handles only
			// the step-one reply. A result code other than 1 leaves the views untouched.
			case R.id.imgActivity:
				Postcard_step1Result pr=JsonParser.getInstance().parsePostCard_Step1(json);
				if (pr.getResultcode()==1)
				{
					imgScan.setTag(pr.getPostUrl());
					imgLoader.addTask(pr.getPostUrl(), imgScan);
					imgLoader.doTask();
					tvNum.setText(pr.getPostnum()+"");
					// A missing or empty list leaves the activity image unset and the list empty,
					// which onDestroy checks before calling get(0).
					if(pr.getList()!=null && pr.getList().size()>0)
					{
						list.addAll(pr.getList());
						imgActivity.setTag(list.get(0).getImg());
						imgLoader.addTask(list.get(0).getImg(), imgActivity);
						imgLoader.doTask();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		Intent intent;
		Bundle b;
		switch (v.getId())
		{
		case R.id.btnAdd:// 创建卡片
			startActivity(new Intent(self, TemplateListActivity.class));
			break;
		case R.id.imgMail:// 我的微贺
			intent = new Intent(self, MyPostcardListActivity.class);
			b = new Bundle();
			// Both entries open the same list screen. The type extra (1 for the user's own cards,
			// 2 for the public list) picks its content.
			b.putInt("type", POSTCARDLIST_TYPE_MY);
			intent.putExtras(b);
			startActivity(intent);
			break;
		case R.id.imgScan:// 查看
			intent = new Intent(self, MyPostcardListActivity.class);
			b = new Bundle();
			b.putInt("type", POSTCARDLIST_TYPE_ALL);
			intent.putExtras(b);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void getData()
	{
		PostCard_Bll.getInstance().getPostCard_Step1(self, handler, R.id.imgActivity);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The "Template" cache is cleared only when an activity image was loaded.
		if (list != null && list.size() > 0)
		{
			String imgurl = list.get(0).getImg();
			if (imgurl != null && !imgurl.equals(""))
				imgLoader.removeBitmapToCache(imgurl);
			imgLoader.removeCache("Template");
		}
	}
}
