/*
 * String helpers: whitespace stripping, an email regex check, a compact timestamp, and formatDate,
 * which turns "yyyy-MM-dd ..." strings into today/yesterday labels by counting whole days since
 * the date, using base.
 */
package com.daldalia.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
/**
 * Milliseconds per day, 86,400,000, which fits in an int before being widened to long.
 */
private static long base=1000*60*60*24;
	public static String replaceBlank(String str) {  
		String dest = "";  
		// \s* removes every run of whitespace, so "a b\tc" becomes "abc".
		Pattern p = Pattern.compile("\\s*|\t|\r|\n"); 
		Matcher m = p.matcher(str);  
		dest = m.replaceAll("");  
		return dest;  
	}

	public static boolean emailFormat(String str) {
		boolean tag = true;
		final String pattern1 = "^[a-z0-9A-Z]([_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(_[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		final Pattern pattern = Pattern.compile(pattern1);
		final Matcher mat = pattern.matcher(str);
		if (!mat.find()) {
			tag = false;
		}
		return tag;
	}

	public static String getCurrentTimeStr() {
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		Date dt = new Date();
		return format.format(dt);
	}
	public static String formatDate(final String date) {
		final Date today=new Date();
		String result = date;
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// The pattern reads only the leading date, so d is that day's local midnight and any
			// time part is ignored; if parsing fails, the input is returned unchanged.
			Date d = dateFormat.parse(date);
			// Whole days elapsed: 0 means today and 1 yesterday; future dates give negative values
			// and fall through to default.
			final int ld=(int) ((today.getTime()-d.getTime())/base);
			switch (ld) {
			case 0:
				int index = date.lastIndexOf(' ');
				if(index != -1) {
					int sindex = date.lastIndexOf(':');
					// Cuts from the last space to the last colon, so a time of 08:30:15 becomes
					// "今天 08:30".
					result = "今天"+(sindex== -1 ? date.substring(index) : date.substring(index, sindex));
				} else {
					result = "今天";
				}
				break;
			case 1:
				int index2 = date.lastIndexOf(' ');
				if(index2 != -1) {
					int sindex = date.lastIndexOf(':');
					result = "昨天"+(sindex== -1 ? date.substring(index2) : date.substring(index2, sindex));
				} else {
					result = "昨天";
				}
				break;
			default:
				int index3 = date.indexOf('-');
				if(index3 != -1) {
					int sindex = date.lastIndexOf(':');
					if(sindex != -1) {
						// Drops the year and seconds, so "yyyy-MM-dd 08:30:15" becomes "MM/dd
						// 08:30".
						result =  date.substring(index3+1, sindex).replace('-', '/');
					} else {
						result = date.substring(index3+1);
					}
				} else {
					result = date;
				}
				break;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

}
