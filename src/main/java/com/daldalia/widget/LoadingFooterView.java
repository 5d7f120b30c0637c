/*
 * A list footer that inflates its own layout into itself and switches between a progress spinner,
 * an image and a hint text. Callers set and show or hide the text, then call startAnim while
 * loading and stopAnim when done; both calls keep the image hidden.
 */
package com.daldalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldalia.baby.R;

public class LoadingFooterView extends LinearLayout{
	
	private ProgressBar progressBar;
	private TextView tvInfo;
	private ImageView imgAnim;

	public LoadingFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
    }
	
	public LoadingFooterView(Context context) {
		super(context);
		init(context);		
	}
	/**
	 * Both constructors run this, so the three child fields are set before any public method runs;
	 * inflating with this as the root attaches the layout's views directly, so findViewById on
	 * this finds them.
	 */
	private void init(Context context){
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		layoutInflater.inflate(R.layout.footerview, this);
		
		progressBar = (ProgressBar)this.findViewById(R.id.pro);
		imgAnim = (ImageView)this.findViewById(R.id.imgPic);
		tvInfo = (TextView)this.findViewById(R.id.tvFootView);
	}
	//设置提示信息
	public void setText(String loadmore){
		tvInfo.setText(loadmore);
	}
	//显示提示文本信息
	public void showText(){
		tvInfo.setVisibility(View.VISIBLE);
	}
	//隐藏提示文本信息
	public void hideText(){
		tvInfo.setVisibility(View.GONE);
	}
	//开始动画
	public void startAnim(){
		imgAnim.setVisibility(View.GONE);//隐藏图片
		progressBar.setVisibility(View.VISIBLE);//显示动画
	}
	//结束动画
	public void stopAnim(){
		imgAnim.setVisibility(View.GONE);//隐藏图片
		progressBar.setVisibility(View.GONE);//隐藏动画
	}

}
