/*
 * Produces edited copies of photos with the resources of the Context given to the constructor.
 * overlay and alphaLayer both go through drawOver, which copies the bitmap and draws a resource
 * drawable stretched over the copy, fully opaque or at half alpha. decodeBitmap loads a file
 * scaled down by a power of two, and rotateBitmap returns a turned copy.
 */
package com.daldalia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * 图片编辑: 叠加相框/纹理, 解码, 旋转
 */
public class Lvjing_ColorEdit {

	private static final int MAX_SIDE = 800;  // 解码后最长边

	private Context context;

	public Lvjing_ColorEdit(Context context) {
		this.context = context;
	}

	/** 把资源图 drawableId 拉伸后盖在图片上, 返回新图片(原图不变) */
	public Bitmap overlay(Bitmap bitmap, int drawableId) {
		return drawOver(bitmap, drawableId, 255);
	}

	/** 把资源图 drawableId 作为半透明层盖在图片上, 返回新图片(原图不变) */
	public Bitmap alphaLayer(Bitmap bitmap, int drawableId) {
		return drawOver(bitmap, drawableId, 128);
	}

	private Bitmap drawOver(Bitmap bitmap, int drawableId, int alpha) {
		// Copying leaves the caller's bitmap unchanged and gives a mutable target, which drawing
		// through a Canvas needs.
		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		// mutate() lets the setAlpha below change only this drawable and not other drawables that
		// share the same resource's state.
		Drawable layer = context.getResources().getDrawable(drawableId).mutate();
		layer.setBounds(0, 0, result.getWidth(), result.getHeight());
		// An alpha of 128 out of 255 lets about half of the picture show through the layer.
		layer.setAlpha(alpha);
		layer.draw(new Canvas(result));
		return result;
	}

	/** 解码图片文件, 缩小到最长边不超过 MAX_SIDE */
	public Bitmap decodeBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds the first decode reads only outWidth and outHeight, without
		// allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample size until the longest side divided by it is at most 800, e.g. for
		// 3000x2000: 3000, then 1500, then 750, so sample 4 and a result of about 750x500.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 旋转图片 degrees 度 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// filter=true smooths the turned pixels; for quarter turns the result's width and height
		// are swapped.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}
}
