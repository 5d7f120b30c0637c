/*
 * Sends one post to three clients, all built with the same activity. Text-only posts run on the
 * caller's thread, while photo posts run on a background thread. Renrensession reports whether the
 * RenRen client has a session key.
 */
package com.daldalia.baby.common.views;

import android.app.Activity;

import fentalio.FentaLio;

import renren.RenRenWeiBo;

import sina.SinaWeiBo;

/**
 * 微博客户端
 */
public class Weibo {
	FentaLio fentaLio;
	RenRenWeiBo renrenweibo;
	SinaWeiBo sinaweibo;

	public Weibo(Activity context) {
		fentaLio = new FentaLio(context);
		renrenweibo = new RenRenWeiBo(context);
		sinaweibo = new SinaWeiBo(context);
	}

	/**
	 * 更新微薄[没有图片]
	 * 
	 * @param txt
	 *            : 输入要更新的内容
	 */
	public void update(String txt) {
		// A null text is replaced with a fixed default before posting.
		if (txt == null) {
			txt = "米宝秀";
		}
		fentaLio.upText(txt);
		renrenweibo.upText(txt);
		sinaweibo.upText(txt);
	}

	/**
	 * 更新微薄[有图片]
	 * 
	 * @param txt
	 *            : 要更新的内容
	 * @param file
	 *            : 要上传的照片
	 */
	public void update(String txt, String file) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				fentaLio.uploadPhoto(txt, file);
				renrenweibo.uploadPhoto(txt, file);
				sinaweibo.uploadPhoto(txt, file);
			}

		};
		// Photo uploads run one after another on a thread one step below normal priority, so the
		// caller returns at once.
		thread.setPriority(Thread.NORM_PRIORITY - 1);
		thread.start();
	}

	/**
	 * 检测人人网的session是否存在
	 * 
	 * @return 状态，存在返回true，不存在返回false
	 */
	public boolean Renrensession() {
		return renrenweibo.isSessionKey();
	}
}
