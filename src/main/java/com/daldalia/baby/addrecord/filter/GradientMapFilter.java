/*
 * Gradient map filter: each pixel becomes a gray level, which is optionally shifted by brightness
 * and stretched by contrast. That level then picks an opaque color from a 256-entry palette built
 * from Map. The colors are written into a clone of the input, and the clone is returned.
 */
package com.daldalia.baby.addrecord.filter;

/**
 * 渐变图滤镜
 *
 */
public class GradientMapFilter implements IImageFilter {

	// 颜色渐变表
	public Gradient Map;

	// 对比度因子
	public float ContrastFactor;

	// 亮度因子
	public float BrightnessFactor;

	/**
	 * 构造函数
	 */
	public GradientMapFilter() {
		Map = new Gradient();
	}

	public GradientMapFilter(Gradient gradient) {
		Map = gradient;
		ContrastFactor = 0;
		BrightnessFactor = 0;
	}

	@Override
	public Image process(Image imageIn) {
		Palette palette = Map.CreatePalette(256);

		int[] red = palette.Red;
		int[] green = palette.Green;
		int[] blue = palette.Blue;

		Image bitmap = imageIn.clone();
		bitmap.clearImage(0xFFFFFFFF);

		int r, g, b, val;

		int bfactor = (int) (BrightnessFactor * 255);

		float cfactor = 1.0f + ContrastFactor;
		cfactor *= cfactor;

		int cfactorFixed = (int) (32768 * cfactor) + 1;

		for (int i = 0; i < imageIn.colorArray.length; i++) {
			// 提取颜色分量
			r = (imageIn.colorArray[i] & 0x00FF0000) >>> 16;
			g = (imageIn.colorArray[i] & 0x0000FF00) >>> 8;
			b = imageIn.colorArray[i] & 0x000000FF;

			// 变成灰度
			val = (r * 6966 + g * 23436 + b * 2366) >> 15;

			// 亮度处理
			if (bfactor != 0) {
				val += bfactor;

				if (val > 255)
					val = 255;
				else if (val < 0)
					val = 0;
			}

			// 对比度处理
			if (cfactorFixed != 32769) {
				// With ContrastFactor 0.5, cfactorFixed is 73729 and gray 150 becomes
				// (22*73729>>15)+128 = 177; a factor of 0 gives 32769 and skips this step.
				val = ((val - 128) * cfactorFixed >> 15) + 128;

				if (val > 255)
					val = 255;
				else if (val < 0)
					val = 0;
			}

			// 渐变图着色
			bitmap.colorArray[i] = 0xFF000000 + (red[val] << 16)
					+ (green[val] << 8) + blue[val];
		}
		return bitmap;
	}
}
