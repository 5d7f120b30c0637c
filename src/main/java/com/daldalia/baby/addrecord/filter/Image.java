package com.daldalia.baby.addrecord.filter;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * 滤镜处理的图片：image 是原图，colorArray 是处理中的像素（ARGB，每像素一个 int，
 * 按行排列，长度 宽×高），destImage 是结果图，由 copyPixelsFromBuffer() 从 colorArray 写入。
 */
public class Image {

	// 原图
	public Bitmap image;
	// 结果图（可写，ARGB_8888）
	public Bitmap destImage;
	// 像素缓冲
	public int[] colorArray;

	private int width;
	private int height;

	public Image(Bitmap img) {
		image = img;
		width = img.getWidth();
		height = img.getHeight();
		destImage = img.copy(Bitmap.Config.ARGB_8888, true);
		colorArray = new int[width * height];
		img.getPixels(colorArray, 0, width, 0, 0, width, height);
	}

	private Image(Bitmap image, Bitmap destImage, int[] colorArray, int width, int height) {
		this.image = image;
		this.destImage = destImage;
		this.colorArray = colorArray;
		this.width = width;
		this.height = height;
	}

	/**
	 * 副本：原图共用，结果图和像素缓冲各自复制一份
	 */
	@Override
	public Image clone() {
		return new Image(image, destImage.copy(Bitmap.Config.ARGB_8888, true),
				colorArray.clone(), width, height);
	}

	/**
	 * 把像素缓冲全部填成 color
	 */
	public void clearImage(int color) {
		Arrays.fill(colorArray, color);
	}

	/**
	 * 设置结果图，并把它的像素读入缓冲，使缓冲与结果图一致
	 */
	public void setDestImage(Bitmap destImage) {
		this.destImage = destImage;
		width = destImage.getWidth();
		height = destImage.getHeight();
		colorArray = new int[width * height];
		destImage.getPixels(colorArray, 0, width, 0, 0, width, height);
	}

	/**
	 * 把像素缓冲写入结果图
	 */
	public void copyPixelsFromBuffer() {
		destImage.setPixels(colorArray, 0, width, 0, 0, width, height);
	}

	/**
	 * 结果图
	 */
	public Bitmap getImage() {
		return destImage;
	}
}
