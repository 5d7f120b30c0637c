/*
 * Keeps one process-wide map from a filter key to its processed bitmap, shared by every caller
 * through the static methods; entries stay until clearMap is called, and putting an existing key
 * replaces its bitmap.
 */
package com.daldalia.utils;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * 滤镜结果缓存(滤镜编号 -> 处理后的图片)
 */
public class Lvjing_ImageCache {

	private static HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();

	public static Bitmap get(String key) {
		return map.get(key);
	}

	public static void put(String key, Bitmap bitmap) {
		map.put(key, bitmap);
	}

	public static void clearMap() {
		map.clear();
	}
}
