package com.daldalia.baby.addrecord.filter;

/**
 * 直方图均衡化：均衡亮度直方图，各颜色分量加上同样的亮度变化（保持色相），
 * 变化量乘以 ContrastIntensity
 */
public class HistogramEqualFilter implements IImageFilter {

	// 对比度强度，0~1：0 为原图，1 为完全均衡化
	public float ContrastIntensity;

	public HistogramEqualFilter() {
		ContrastIntensity = 1f;
	}

	/**
	 * 直接改写 imageIn 的像素并返回 imageIn
	 */
	@Override
	public Image process(Image imageIn) {
		int[] pixels = imageIn.colorArray;

		// 亮度直方图
		int[] hist = new int[256];
		for (int i = 0; i < pixels.length; i++) {
			hist[gray(pixels[i])]++;
		}

		// 累计分布中第一个非零值
		int cdfMin = 0;
		for (int v = 0; v < 256; v++) {
			if (hist[v] > 0) {
				cdfMin = hist[v];
				break;
			}
		}

		// 每个亮度的变化量：均衡后的亮度 - 原亮度，乘以强度
		int total = pixels.length;
		int[] shift = new int[256];
		int sum = 0;
		for (int v = 0; v < 256; v++) {
			sum += hist[v];
			int eq = v;
			if (total > cdfMin) {
				eq = (int) Math.max(0L, (long) (sum - cdfMin) * 255 / (total - cdfMin));
			}
			shift[v] = Math.round((eq - v) * ContrastIntensity);
		}

		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int d = shift[gray(p)];
			int r = clamp(((p >> 16) & 0xFF) + d);
			int g = clamp(((p >> 8) & 0xFF) + d);
			int b = clamp((p & 0xFF) + d);
			pixels[i] = (p & 0xFF000000) | (r << 16) | (g << 8) | b;
		}
		return imageIn;
	}

	// 灰度（与渐变图滤镜相同的权重）
	private static int gray(int p) {
		return (((p >> 16) & 0xFF) * 6966 + ((p >> 8) & 0xFF) * 23436 + (p & 0xFF) * 2366) >> 15;
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}
