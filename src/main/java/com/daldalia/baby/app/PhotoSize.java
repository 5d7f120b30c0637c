/*
 * Holds JPEG file-name suffixes, each with two numbers joined by a hyphen. The fields are public
 * static but not final, so any class can reassign them and every reader sees the change.
 */
package com.daldalia.baby.app;

public class PhotoSize {
    public static String CreaterPic = "_70-70.jpg";
    public static String CreaterPicBig = "_120-120.jpg";
    public static String PicBig = "_460-460.jpg";
    public static String PicSmall = "_110-110.jpg";
    public static String AdvBig = "_480-240.jpg";
    public static String AdvSmall = "_240-120.jpg";
    public static String Pro = "_415-300.jpg";
    public static String Adv = "_160-160.jpg";
}
