/*
 * Static helpers that store values in private SharedPreferences files, chosen by file name. The
 * generic typed save/get pairs take any file name and key. The model methods map each field of the
 * user, Sina and QQ models onto fixed keys, and the two-argument setUser/setSinaUser/setQQUser
 * overloads overwrite those keys with blanks. The setUser_* methods write single keys only into
 * the SPM_USER file, so they stay in step with getUser only when it is called with that same name.
 * Nothing is cached: every call looks up the preferences by name, and every write uses commit(),
 * which blocks until the write finishes and whose boolean result is ignored.
 */
package com.daldalia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.daldalia.baby.common.model.QQUserModel;
import com.daldalia.baby.common.model.SinaUserModel;
import com.daldalia.baby.common.model.UserModel;

import java.util.Map;

public class SPM {
	/**
	 * File name that every setUser_* method writes to; setUser and getUser use it only when a
	 * caller passes it in.
	 */
	public static final String SPM_USER = "spm_user";
	/**
	 * The Sina and QQ models use the same key names, such as "AccessToken_key", so they stay apart
	 * only by being stored in different files like this one and QQ.
	 */
	public static final String SINA = "spm_sina";
	public static final String QQ = "spm_qq";
	/**
	 * Same value as SPM_USER, so passing either name opens the same file.
	 */
	public static final String user = SPM_USER;
	/**
	 * File name offered to callers; no method in this class uses it itself.
	 */
	public static final String common = "common";

	/**
	 * Each save method opens an editor, puts one value and commits, so a key saved with one type
	 * must be read back with the matching getter; reading it with a getter of another type throws
	 * ClassCastException.
	 */
	public static void saveBoolean(Context con, String spmName, String key,
			boolean value) {
		SharedPreferences.Editor editer = con.getSharedPreferences(spmName,
				Context.MODE_PRIVATE).edit();
		editer.putBoolean(key, value);
		editer.commit();
	}

	public static void saveFloat(Context con, String spmName, String key,
			float value) {
		SharedPreferences.Editor editer = con.getSharedPreferences(spmName,
				Context.MODE_PRIVATE).edit();
		editer.putFloat(key, value);
		editer.commit();
	}

	public static void saveInt(Context con, String spmName, String key,
			int value) {
		SharedPreferences.Editor editer = con.getSharedPreferences(spmName,
				Context.MODE_PRIVATE).edit();
		editer.putInt(key, value);
		editer.commit();
	}

	public static void saveLong(Context con, String spmName, String key,
			long value) {
		SharedPreferences.Editor editer = con.getSharedPreferences(spmName,
				Context.MODE_PRIVATE).edit();
		editer.putLong(key, value);
		editer.commit();
	}

	public static void saveString(Context con, String spmName, String key,
			String value) {
		SharedPreferences.Editor editer = con.getSharedPreferences(spmName,
				Context.MODE_PRIVATE).edit();
		editer.putString(key, value);
		editer.commit();
	}

	/**
	 * The contains check means an absent key causes no commit; despite the method's name, the key
	 * is removed whatever type its value has.
	 */
	public static void removeString(Context con, String spmName, String key) {
		SharedPreferences perferences = con.getSharedPreferences(spmName,
				Context.MODE_PRIVATE);
		if (perferences.contains(key)) {
			SharedPreferences.Editor editer = con.getSharedPreferences(spmName,
					Context.MODE_PRIVATE).edit();
			editer.remove(key);
			editer.commit();
		}
	}

	/**
	 * A missing key reads as false, the same as a stored false.
	 */
	public static boolean getBoolean(Context con, String spmName, String Key) {
		SharedPreferences perferences = con.getSharedPreferences(spmName,
				Context.MODE_PRIVATE);
		boolean value = perferences.getBoolean(Key, false);
		return value;
	}

	public static float getFloat(Context con, String spmName, String Key) {
		SharedPreferences perferences = con.getSharedPreferences(spmName,
				Context.MODE_PRIVATE);
		float value = perferences.getFloat(Key, 0);
		return value;
	}

	/**
	 * Unlike the other getters, a missing key gives -1 instead of 0, so a stored -1 cannot be told
	 * apart from an absent key, while a stored 0 can.
	 */
	public static int getInt(Context con, String spmName, String Key) {
		SharedPreferences perferences = con.getSharedPreferences(spmName,
				Context.MODE_PRIVATE);
		return perferences.getInt(Key, -1);
	}

	public static long getLong(Context con, String spmName, String Key) {
		SharedPreferences perferences = con.getSharedPreferences(spmName,
				Context.MODE_PRIVATE);
		long value = perferences.getLong(Key, 0);
		return value;
	}

	/**
	 * A missing key gives null here, whereas the model getters below fall back to "".
	 */
	public static String getString(Context con, String spmName, String Key) {
		SharedPreferences perferences = con.getSharedPreferences(spmName,
				Context.MODE_PRIVATE);
		String value = perferences.getString(Key, null);
		return value;
	}

	/**
	 * Returns every entry in the named file, with values boxed in their stored types; for example,
	 * a value written by saveInt comes back as an Integer.
	 */
	public static Map<String, ?> getMap(Context con, String name) {
		SharedPreferences sp = con.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		return sp.getAll();
	}

	/**
	 * A null model only logs a warning and writes nothing, so data saved earlier stays. Otherwise
	 * the five token fields go out in a single commit, so they are saved together.
	 */
	public static void setSinaUser(Context con, String spmName,
			SinaUserModel thduser) {
		if (thduser == null) {
			Log.w("SPM@saveThdUser", "the thduer model is null.");
		} else {
			SharedPreferences.Editor editor = con.getSharedPreferences(spmName,
					Context.MODE_PRIVATE).edit();
			editor.putString("AccessToken_key",
					thduser.getAccessToken_key());
			editor.putString("AccessToken_secret",
					thduser.getAccessToken_secret());
			editor.putString("AccessToken_id",
					thduser.getAccessToken_id());
			editor.putString("AccessToken_img",
					thduser.getAccessToken_img());
			editor.putString("AccessToken_nickname",
					thduser.getAccessToken_nickname());
			editor.commit();
		}
	}

	/**
	 * Always returns a new model, never null; each missing key becomes "", so an empty or
	 * unwritten file yields five empty strings, and callers must test for "" rather than null to
	 * see whether a login was saved.
	 */
	public static SinaUserModel getSinaUser(Context con,
			String spmName) {
		SharedPreferences spf = con.getSharedPreferences(spmName,
				Context.MODE_PRIVATE);
		SinaUserModel thduser = new SinaUserModel();
		thduser.setAccessToken_key(spf.getString("AccessToken_key", ""));
		thduser.setAccessToken_secret(spf
				.getString("AccessToken_secret", ""));
		thduser.setAccessToken_id(spf.getString("AccessToken_id", ""));
		thduser.setAccessToken_img(spf.getString("AccessToken_img", ""));
		thduser.setAccessToken_nickname(spf.getString("AccessToken_nickname",
				""));
		return thduser;
	}

	/**
	 * Sets the five token keys to "" instead of removing them, so getSinaUser afterwards returns
	 * the same result as for a file never written; it also writes an empty "ThirdType" key, which
	 * getSinaUser does not read.
	 */
	public static void setSinaUser(Context con, String spmName) {
		SharedPreferences.Editor editor = con.getSharedPreferences(spmName,
				Context.MODE_PRIVATE).edit();
		editor.putString("ThirdType", "");
		editor.putString("AccessToken_key", "");
		editor.putString("AccessToken_secret", "");
		editor.putString("AccessToken_id", "");
		editor.putString("AccessToken_img", "");
		editor.putString("AccessToken_nickname", "");
		editor.commit();
	}

	/**
	 * Uses exactly the same keys as setSinaUser, so pass a different file name, such as QQ, or the
	 * two accounts overwrite each other.
	 */
	public static void setQQUser(Context con, String spmName,
			QQUserModel thduser) {
		if (thduser == null) {
			Log.w("SPM@saveThdUser", "the thduer model is null.");
		} else {
			SharedPreferences.Editor editor = con.getSharedPreferences(spmName,
					Context.MODE_PRIVATE).edit();
			editor.putString("AccessToken_key",
					thduser.getAccessToken_key());
			editor.putString("AccessToken_secret",
					thduser.getAccessToken_secret());
			editor.putString("AccessToken_id",
					thduser.getAccessToken_id());
			editor.putString("AccessToken_img",
					thduser.getAccessToken_img());
			editor.putString("AccessToken_nickname",
					thduser.getAccessToken_nickname());
			editor.commit();
		}
	}

	/**
	 * Works like getSinaUser: a fresh model, with "" for every missing key.
	 */
	public static QQUserModel getQQUser(Context con,
			String spmName) {
		SharedPreferences spf = con.getSharedPreferences(spmName,
				Context.MODE_PRIVATE);
		QQUserModel thduser = new QQUserModel();
		thduser.setAccessToken_key(spf.getString("AccessToken_key",
				""));
		thduser.setAccessToken_secret(spf.getString(
				"AccessToken_secret", ""));
		thduser.setAccessToken_id(spf.getString("AccessToken_id", ""));
		thduser.setAccessToken_img(spf.getString("AccessToken_img", ""));
		thduser.setAccessToken_nickname(spf.getString(
				"AccessToken_nickname", ""));
		return thduser;
	}

	/**
	 * Same blanking as the Sina overload, including the extra "ThirdType" key.
	 */
	public static void setQQUser(Context con, String spmName) {
		SharedPreferences.Editor editor = con.getSharedPreferences(spmName,
				Context.MODE_PRIVATE).edit();
		editor.putString("ThirdType", "");
		editor.putString("AccessToken_key", "");
		editor.putString("AccessToken_secret", "");
		editor.putString("AccessToken_id", "");
		editor.putString("AccessToken_img", "");
		editor.putString("AccessToken_nickname", "");
		editor.commit();
	}

	/**
	 * Writes seventeen fields in one commit; the int and boolean fields go through putInt and
	 * putBoolean, so getUser and the generic getters must read them with those same types. A null
	 * model is only logged and changes nothing.
	 */
	public static void setUser(Context con, String spmName, UserModel user) {
		if (user == null) {
			Log.w("SPM@saveUser", "the user model is null.");
		} else {
			SharedPreferences.Editor editor = con.getSharedPreferences(spmName,
					Context.MODE_PRIVATE).edit();
			editor.putString("email", user.getEmail());
			editor.putString("password", user.getPassword());
			editor.putBoolean("rememberPwd", user.getRememberPwd());
			editor.putBoolean("autoLogin", user.getAutoLogin());
			editor.putInt("vipid", user.getVipId());
			editor.putString("babycode", user.getBabyCode());
			editor.putString("nickname", user.getNickName());
			editor.putInt("isprivate", user.getIsPrivate());
			editor.putString("vippic", user.getVipPic());
			editor.putString("bgimgurl", user.getBgimgurl());
			editor.putInt("msgnum", user.getMsgNum());
			editor.putInt("isThdLogin", user.getIsThdLogin());
			editor.putInt("thdtype", user.getThdType());
			editor.putInt("isfirstlogin", user.getIsfirstlogin());
			editor.putString("gradepic", user.getGradepic());
			editor.putString("city", user.getCity());
			editor.putInt("hasbaby", user.getHasBaby());
			editor.commit();
		}
	}

	/**
	 * Resets sixteen keys to the values getUser falls back to ("" for strings, 0 for ints, -1 for
	 * isprivate, false for autoLogin), so a following getUser matches a fresh file; "rememberPwd"
	 * is not written here and keeps its last value.
	 */
	public static void setUser(Context con, String spmName) {
		SharedPreferences.Editor editor = con.getSharedPreferences(spmName,
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("autoLogin", false);
		editor.putString("email", "");
		editor.putString("password", "");
		editor.putInt("isprivate", -1);
		editor.putString("nickname", "");
		editor.putString("babycode", "");
		editor.putInt("vipid", 0);
		editor.putString("vippic", "");
		editor.putString("bgimgurl", "");
		editor.putInt("msgnum", 0);
		editor.putInt("isThdLogin", 0);
		editor.putInt("thdtype", 0);
		editor.putInt("isfirstlogin", 0);
		editor.putString("gradepic", "");
		editor.putString("city", "");
		editor.putInt("hasbaby", 0);
		editor.commit();
	}

	/**
	 * Builds a fresh model on each call and never returns null; the defaults are "" for strings,
	 * false for booleans and 0 for ints, except isprivate, which defaults to -1 to match the reset
	 * overload of setUser.
	 */
	public static UserModel getUser(Context con, String spmName) {
		SharedPreferences spf = con.getSharedPreferences(spmName,
				Context.MODE_PRIVATE);
		UserModel user = new UserModel();
		user.setEmail(spf.getString("email", ""));
		user.setPassword(spf.getString("password", ""));
		user.setRememberPwd(spf.getBoolean("rememberPwd", false));
		user.setAutoLogin(spf.getBoolean("autoLogin", false));
		user.setVipId(spf.getInt("vipid", 0));
		user.setBabyCode(spf.getString("babycode", ""));
		user.setNickName(spf.getString("nickname", ""));
		user.setIsPrivate(spf.getInt("isprivate", -1));
		user.setVipPic(spf.getString("vippic", ""));
		user.setBgimgurl(spf.getString("bgimgurl", ""));
		user.setMsgNum(spf.getInt("msgnum", 0));
		user.setIsThdLogin(spf.getInt("isThdLogin", 0));
		user.setThdType(spf.getInt("thdtype", 0));
		user.setIsfirstlogin(spf.getInt("isfirstlogin", 0));
		user.setGradepic(spf.getString("gradepic", ""));
		user.setCity(spf.getString("city", ""));
		user.setHasBaby(spf.getInt("hasbaby", 0));
		return user;
	}

	/**
	 * edit() starts from the file's current contents, so only "vipid" changes; like every
	 * setUser_* method below, it always targets SPM_USER, whatever name setUser was given.
	 */
	public static void setUser_vipId(Context con, int vipid) {
		SharedPreferences.Editor editor = con.getSharedPreferences(SPM_USER,
				Context.MODE_PRIVATE).edit();
		editor.putInt("vipid", vipid);
		editor.commit();
	}

	/** 设置用户的baby号 */
	public static void setUser_babycode(Context con, String babycode) {
		SharedPreferences.Editor editor = con.getSharedPreferences(SPM_USER,
				Context.MODE_PRIVATE).edit();
		editor.putString("babycode", babycode);
		editor.commit();
	}

	/** 设置用户的email */
	public static void setUser_email(Context con, String email) {
		SharedPreferences.Editor editor = con.getSharedPreferences(SPM_USER,
				Context.MODE_PRIVATE).edit();
		editor.putString("email", email);
		editor.commit();
	}

	/** 设置好友信息是否公开 */
	public static void setUser_IsPrivate(Context con, int isPrivate) {
		SharedPreferences.Editor editor = con.getSharedPreferences(SPM_USER,
				Context.MODE_PRIVATE).edit();
		editor.putInt("isprivate", isPrivate);
		editor.commit();
	}

	/** 设置用户的背景 */
	public static void setUser_BgImgUrl(Context con, String bgimgurl) {
		SharedPreferences.Editor editor = con.getSharedPreferences(SPM_USER,
				Context.MODE_PRIVATE).edit();
		editor.putString("bgimgurl", bgimgurl);
		editor.commit();
	}

	/**
	 * Stored under "vippic", the key that getUser reads into the model's vip picture field.
	 */
	public static void setUser_Pic(Context con, String imgUrl) {
		SharedPreferences.Editor editor = con.getSharedPreferences(SPM_USER,
				Context.MODE_PRIVATE).edit();
		editor.putString("vippic", imgUrl);
		editor.commit();
	}

	/** 设置用户是否是首次登陆 */
	public static void setUser_IsFirstLogin(Context con, int isfirstlogin) {
		SharedPreferences.Editor editor = con.getSharedPreferences(SPM_USER,
				Context.MODE_PRIVATE).edit();
		editor.putInt("isfirstlogin", isfirstlogin);
		editor.commit();
	}

	/** 设置用户的email */
	public static void setUser_Email(Context con, String email) {
		SharedPreferences.Editor editor = con.getSharedPreferences(SPM_USER,
				Context.MODE_PRIVATE).edit();
		editor.putString("email", email);
		editor.commit();
	}

	/** 设置用户未读消息数 */
	public static void setUser_MsgNum(Context con, int msgnum) {
		SharedPreferences.Editor editor = con.getSharedPreferences(SPM_USER,
				Context.MODE_PRIVATE).edit();
		editor.putInt("msgnum", msgnum);
		editor.commit();
	}

	/** 设置用户等级子 */
	public static void setUser_Gradepic(Context con, String gradepic) {
		SharedPreferences.Editor editor = con.getSharedPreferences(SPM_USER,
				Context.MODE_PRIVATE).edit();
		editor.putString("gradepic", gradepic);
		editor.commit();
	}

	/** 设置用户所在地 */
	public static void setUser_City(Context con, String city) {
		SharedPreferences.Editor editor = con.getSharedPreferences(SPM_USER,
				Context.MODE_PRIVATE).edit();
		editor.putString("city", city);
		editor.commit();
	}

	/** 设置用户是否填写过宝贝资料 */
	public static void setUser_HasBaby(Context con, int hasbaby) {
		SharedPreferences.Editor editor = con.getSharedPreferences(SPM_USER,
				Context.MODE_PRIVATE).edit();
		editor.putInt("hasbaby", hasbaby);
		editor.commit();
	}
}
