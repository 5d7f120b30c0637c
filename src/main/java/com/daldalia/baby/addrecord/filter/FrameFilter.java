/*
 * Filter that passes the input bitmap and the stored frameId to Lvjing_ColorEdit.alphaLayer, saves
 * the result as the destination image of the same Image object and returns that object.
 */
package com.daldalia.baby.addrecord.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.daldalia.utils.Lvjing_ColorEdit;

/**
 * 相架肖像
 *
 */
public class FrameFilter implements IImageFilter {

	private Context context;
	private int frameId;

	public FrameFilter(Context context, int frameid) {
		frameId = frameid;
		this.context=context;
	}

	@Override
	public Image process(Image imageIn) {
		Bitmap img = imageIn.image;// 取得image

		System.out.println("framefilter--2--="+imageIn.image+";"+img);
		// Each call builds a new Lvjing_ColorEdit from the context stored by the constructor.
		Lvjing_ColorEdit colorEdit=new Lvjing_ColorEdit(context);
		img = colorEdit.alphaLayer(img, frameId);
		System.out.println("framefilter--3--="+frameId);
		System.out.println("framefilter--4--="+img);
		imageIn.setDestImage(img);

		return imageIn;
	}

}
