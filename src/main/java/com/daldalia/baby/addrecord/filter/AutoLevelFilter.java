package com.daldalia.baby.addrecord.filter;

/**
 * 自动色阶：每个颜色分量分别去掉两端各 0.5% 的像素，把剩下的范围拉伸到 0~255，
 * 变化量乘以 Intensity
 */
public class AutoLevelFilter implements IImageFilter {

	// 强度，0~1：0 为原图，1 为完全拉伸
	public float Intensity;

	// 两端各裁掉的像素比例
	private static final float CLIP = 0.005f;

	public AutoLevelFilter() {
		Intensity = 1f;
	}

	/**
	 * 直接改写 imageIn 的像素并返回 imageIn
	 */
	@Override
	public Image process(Image imageIn) {
		int[] pixels = imageIn.colorArray;

		// 各分量直方图：0 红，1 绿，2 蓝
		int[][] hist = new int[3][256];
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			hist[0][(p >> 16) & 0xFF]++;
			hist[1][(p >> 8) & 0xFF]++;
			hist[2][p & 0xFF]++;
		}

		int cut = (int) (pixels.length * CLIP);
		int[][] map = new int[3][];
		for (int c = 0; c < 3; c++) {
			map[c] = levels(hist[c], cut);
		}

		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int r = map[0][(p >> 16) & 0xFF];
			int g = map[1][(p >> 8) & 0xFF];
			int b = map[2][p & 0xFF];
			pixels[i] = (p & 0xFF000000) | (r << 16) | (g << 8) | b;
		}
		return imageIn;
	}

	// 一个分量的色阶表：low..high 拉伸到 0..255，再按强度与原值混合
	private int[] levels(int[] hist, int cut) {
		int low = 0;
		int sum = 0;
		for (int v = 0; v < 256; v++) {
			sum += hist[v];
			if (sum > cut) {
				low = v;
				break;
			}
		}
		int high = 255;
		sum = 0;
		for (int v = 255; v >= 0; v--) {
			sum += hist[v];
			if (sum > cut) {
				high = v;
				break;
			}
		}

		int[] table = new int[256];
		for (int v = 0; v < 256; v++) {
			int stretched = v;
			if (high > low) {
				stretched = (v - low) * 255 / (high - low);
				stretched = stretched < 0 ? 0 : (stretched > 255 ? 255 : stretched);
			}
			table[v] = v + Math.round((stretched - v) * Intensity);
		}
		return table;
	}
}
