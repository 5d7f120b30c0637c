package com.daldalia.baby.addrecord.filter;

/**
 * 颜色渐变：若干个均匀分布的颜色节点，节点之间线性插值
 */
public class Gradient {

	// 颜色节点（RGB），从第一个到最后一个均匀分布
	private int[] colors;

	/**
	 * 默认渐变：黑到白
	 */
	public Gradient() {
		this(new int[] { 0x000000, 0xFFFFFF });
	}

	private Gradient(int[] colors) {
		this.colors = colors;
	}

	/**
	 * 场景：暖色（深紫 → 橙 → 浅黄）
	 */
	public static Gradient Scene() {
		return new Gradient(new int[] { 0x2B0F3A, 0xD9622B, 0xFFF2C0 });
	}

	/**
	 * 场景1：冷色（深蓝 → 青 → 浅青）
	 */
	public static Gradient Scene1() {
		return new Gradient(new int[] { 0x0B1A40, 0x2A8FA8, 0xE6FAFF });
	}

	/**
	 * 场景2：怀旧（深棕 → 黄褐 → 米白）
	 */
	public static Gradient Scene2() {
		return new Gradient(new int[] { 0x2E1A0E, 0xA67B4F, 0xF7EBD3 });
	}

	/**
	 * 生成 length 个颜色的调色板：第 0 个是第一个节点，第 length-1 个是最后一个节点，
	 * 中间按节点线性插值
	 */
	public Palette CreatePalette(int length) {
		Palette palette = new Palette(length);
		int segments = colors.length - 1;
		for (int i = 0; i < length; i++) {
			// 在整条渐变上的位置，0~segments
			float pos = length > 1 ? (float) i * segments / (length - 1) : 0;
			int k = Math.min((int) pos, segments - 1);
			float t = pos - k;
			int c1 = colors[k];
			int c2 = colors[k + 1];
			palette.Red[i] = lerp((c1 >> 16) & 0xFF, (c2 >> 16) & 0xFF, t);
			palette.Green[i] = lerp((c1 >> 8) & 0xFF, (c2 >> 8) & 0xFF, t);
			palette.Blue[i] = lerp(c1 & 0xFF, c2 & 0xFF, t);
		}
		return palette;
	}

	private static int lerp(int a, int b, float t) {
		return Math.round(a + (b - a) * t);
	}
}
