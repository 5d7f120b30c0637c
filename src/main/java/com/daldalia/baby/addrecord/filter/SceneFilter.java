package com.daldalia.baby.addrecord.filter;

/**
 * 场景滤镜：按场景渐变给图片着色（渐变图），再与原图按强度混合
 */
public class SceneFilter implements IImageFilter {

	// 强度，0~10：0 为原图，10 为完全按渐变着色，5 为各占一半
	private float strength;

	// 场景渐变
	private Gradient gradient;

	public SceneFilter(float strength, Gradient gradient) {
		this.strength = strength;
		this.gradient = gradient;
	}

	/**
	 * 结果在返回的副本中，imageIn 不变
	 */
	@Override
	public Image process(Image imageIn) {
		Image mapped = new GradientMapFilter(gradient).process(imageIn);

		float mix = strength / 10f;
		int[] src = imageIn.colorArray;
		int[] dst = mapped.colorArray;
		for (int i = 0; i < src.length; i++) {
			int s = src[i];
			int d = dst[i];
			int r = blend((s >> 16) & 0xFF, (d >> 16) & 0xFF, mix);
			int g = blend((s >> 8) & 0xFF, (d >> 8) & 0xFF, mix);
			int b = blend(s & 0xFF, d & 0xFF, mix);
			dst[i] = (s & 0xFF000000) | (r << 16) | (g << 8) | b;
		}
		return mapped;
	}

	private static int blend(int from, int to, float mix) {
		int v = Math.round(from + (to - from) * mix);
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}
