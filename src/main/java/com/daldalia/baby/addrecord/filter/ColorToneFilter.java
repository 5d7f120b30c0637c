package com.daldalia.baby.addrecord.filter;

/**
 * 色调滤镜：把图片染成指定颜色的单色调，再按 amount/255 与原图混合
 */
public class ColorToneFilter implements IImageFilter {

	// 色调颜色分量
	private int red, green, blue;

	// 染色程度，0~255：0 为原图，255 为完全染色
	private int amount;

	public ColorToneFilter(int tone, int amount) {
		red = (tone >> 16) & 0xFF;
		green = (tone >> 8) & 0xFF;
		blue = tone & 0xFF;
		this.amount = amount;
	}

	/**
	 * 直接改写 imageIn 的像素并返回 imageIn
	 */
	@Override
	public Image process(Image imageIn) {
		int[] pixels = imageIn.colorArray;
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int r = (p >> 16) & 0xFF;
			int g = (p >> 8) & 0xFF;
			int b = p & 0xFF;
			// 灰度（与渐变图滤镜相同的权重）
			int gray = (r * 6966 + g * 23436 + b * 2366) >> 15;
			// 色调图：暗处保持暗，亮处保持亮，中间调为色调颜色
			r += (tone(gray, red) - r) * amount / 255;
			g += (tone(gray, green) - g) * amount / 255;
			b += (tone(gray, blue) - b) * amount / 255;
			pixels[i] = (p & 0xFF000000) | (r << 16) | (g << 8) | b;
		}
		return imageIn;
	}

	// 以灰度为底、色调分量为叠加色的“叠加”混合
	private static int tone(int gray, int c) {
		if (gray < 128) {
			return 2 * gray * c / 255;
		}
		return 255 - 2 * (255 - gray) * (255 - c) / 255;
	}
}
