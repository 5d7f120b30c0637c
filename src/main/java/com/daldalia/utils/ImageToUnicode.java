/*
 * Maps emoticon names to single private-use characters that stand for them in comment text, and
 * turns those characters back into pictures. getIphoneUnicode finds a name's position i in iphone
 * and returns the character FIRST + i. setIphoneImage does the reverse: it subtracts FIRST from
 * each character and loads iphone[index] + ".png" from assets. Both directions depend on the order
 * of iphone, so reordering or inserting names changes what codes in already-written text display.
 */
package com.daldalia.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.IOException;
import java.io.InputStream;

/**
 * 表情: 表情名称 <-> 评论文字中的编码, 以及把编码显示为表情图片
 * <p>
 * 每个表情的编码是一个Unicode私用区字符: 第 i 个表情为 FIRST + i.
 * 表情图片是 assets 中的 "名称.png".
 * </p>
 */
public class ImageToUnicode {

	/** 表情名称(每页40个) */
	public static String[] iphone = {
			"smile", "laugh", "grin", "wink", "blush", "cry", "sob", "angry", "rage", "sad",
			"shock", "sleepy", "sleep", "cool", "kiss", "love", "heart", "broken", "tongue", "shy",
			"worry", "sweat", "yawn", "sick", "mask", "devil", "angel", "ghost", "skull", "alien",
			"baby", "boy", "girl", "man", "woman", "family", "clap", "thumbsup", "thumbsdown", "ok",
			"fist", "wave", "pray", "muscle", "sun", "moon", "star", "cloud", "rain", "snow",
			"umbrella", "flower", "rose", "tree", "leaf", "cat", "dog", "rabbit", "bear", "pig",
			"panda", "chick", "fish", "frog", "monkey", "horse", "cow", "mouse", "cake", "gift",
			"balloon", "candle", "apple", "banana", "grape", "milk", "coffee", "tea", "rice", "bread",
			"ball", "car", "bus", "train", "plane", "house", "phone", "music", "camera", "book",
			"clock", "bell", "key", "gem", "crown", "ring", "bottle", "toy", "rainbow", "fire" };

	/** 第一个表情的编码 */
	private static final char FIRST = '\uE001';

	/** 表情名称对应的编码(插入评论框的文字), 名称不存在时为空串 */
	public static String getIphoneUnicode(String name) {
		for (int i = 0; i < iphone.length; i++) {
			if (iphone[i].equals(name)) {
				return String.valueOf((char) (FIRST + i));
			}
		}
		// A name not in the list yields the empty string, so appending the result to the text adds
		// nothing.
		return "";
	}

	/** 在 ss 中, 把 text 里每个表情编码显示为 textSize 像素大小的表情图片 */
	public static void setIphoneImage(SpannableString ss, Context context,
			String text, int textSize) {
		for (int i = 0; i < text.length(); i++) {
			// A character below FIRST gives a negative index, and one past the last name gives an
			// index of iphone.length or more; both are ordinary text and are left as they are.
			int index = text.charAt(i) - FIRST;
			if (index < 0 || index >= iphone.length) {
				continue;
			}
			try {
				// Each code character opens and decodes its asset again, even when the same
				// emoticon appears several times in the text.
				InputStream in = context.getAssets().open(iphone[index] + ".png");
				Drawable drawable = Drawable.createFromStream(in, null);
				in.close();
				// Square bounds of textSize pixels make the picture as tall as the text, and the
				// span covers exactly the one code character from i to i + 1.
				drawable.setBounds(0, 0, textSize, textSize);
				ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), i,
						i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (IOException e) {
				// A missing asset skips only that character; the rest of the text still gets its
				// pictures.
				e.printStackTrace();
			}
		}
	}
}
