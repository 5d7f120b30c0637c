package com.daldalia.baby.addrecord.filter;

/**
 * 调色板：下标相同的 Red/Green/Blue 组成一个颜色，每个分量 0~255
 */
public class Palette {

	public int[] Red;
	public int[] Green;
	public int[] Blue;

	public Palette(int length) {
		Red = new int[length];
		Green = new int[length];
		Blue = new int[length];
	}
}
