/*
 * Application subclass whose onCreate builds the static references the rest of the app reads
 * (application, appStatus, ActivityMap). It also starts a connectivity listener whose handler
 * keeps the network flag in appStatus current. The class defines shared constants too: database
 * and table names, handler message codes, result codes, and SharedPreferences file and key names.
 * Helper methods clear the cache directory, build a vipid cookie from the stored user, store a
 * baby code, and shut down by finishing each Activity in ActivityMap. The statics are null until
 * onCreate runs.
 */
package com.daldalia.baby.app;

import android.app.Activity;
import android.app.Application;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.daldalia.utils.NetworkConnectivityListener;
import com.daldalia.utils.NetworkUtil;
import com.daldalia.utils.SPM;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Global Application
 */
public class BabyApp extends Application{
	
	private final String TAG = "BabyApp";
	
	/** App Global */
	public static BabyApp application;  // 全局APP引用
	public static AppStatus appStatus;  // 应用状态标志
	/**
	 * Keyed by Activity class, so it holds at most one Activity per class. Putting a second
	 * instance of the same class replaces the first, and the first is then no longer finished by
	 * exitApp or exitApp2.
	 */
	public static Map<Class<?>, Activity> ActivityMap;  // 全部Activity队列
	
	/** Data System */
	public static final String DATABASE = "BABY.DB";
	public static final String POSTCARDTABLE = "PostCardTable";  // 明信片包类表
	public static final String ADDRECORDTABLE = "AddRecordTable";  // 发布日志表
	public static final String LandContentTable = "LandContentTable";// 画界表
	
	/** Photo URL */
	public static final String Baby_File = "/baby_file/";//本地缓存的文件夹
	
	
	public static final int CommendNum = 6;
	public static final int CommentNum = 6;
	
	/** handler */
	public static final int RecordType_Img = 1; // 日志类型,图文数据
	public static final int RecordType_Video = 2; // 日志类型,视频数据
	
	/**
	 * The MSG_ codes and the location codes are Message.what values. They overlap with the RESULT_
	 * codes, since 0 and -1 appear in both sets, so a number alone does not tell which set it came
	 * from.
	 */
	public static final int MSG_SUCCESS = 0;
	public static final int MSG_FAILED = -1;
	public static final int MSG_NETWORK_DISABLE = 1;
	public static final int Location_Success = 3;//定位成功
	public static final int Location_Failure = 4;//定位失败

	/** Result Type */
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_FAILED = -1;
	public static final int RESULT_NODATA = 0;

	/** sharedPreferences */
	public static final String PREF_IP = "p_ip";
	public static final String PREF_ADDRECORD_FILE = "Pref_AddRecord";
	public static final String PREF_ADDLAND_PATH = "Pref_AddLand";
	
	public static final String PREF_POSTCARD_FILE = "Pref_Postcard";
	public static final String PREF_ADDRECORD_PEOPLE = "p_addrecord_people";
	public static final String PREF_ADDRECORD_ADDRESS = "p_addrecord_address";

	/** Data of preferences */
	// IP地址（服务器地址）（Data of Preferences）
	
	public static final String PREF_KEY_IP = "ip";
	// 发布日志时标签图片路径Key（Data of Preferences）
	public static final String PREF_KEY_ADDRECORD_PATH = "Pref_key_AddRecord_Path";
	// 发布日志时标签Key（Data of Preferences）
	public static final String PREF_KEY_ADDRECORD_TAG = "Pref_key_AddRecord_Tag";
	
	// 画界类型（Data of Preferences）
	public static final String PREF_KEY_ADDLAND_TYPE = "Pref_key_AddLand_Type"; // Value值为String类型
	// 画界路径Key（Data of Preferences）
	public static final String PREF_KEY_ADDLAND_PATH = "Pref_key_AddLand_Path";
	// 画界所属画界ID（Data of Preferences）
	public static final String PREF_KEY_ADDLAND_LANDID = "Pref_key_AddLand_LandId"; // Value值为String类型
	// 宝宝头像路径（Data of Preferences）
	public static final String PREF_KEY_BABYPIC_PATH = "Pref_key_BabyPic_Path"; // Value值为String类型

	public static final String PREF_KEY_ADDRECORD_TYPE = "Pref_key_AddRecord_Type";//宝宝类型
	public static final String PREF_KEY_ADDRECORD_ADDRESS = "p_key_addrecord_address";//标签地址信息
	public static final String PREF_KEY_ADDRECORD_PEOPLE = "p_key_addrecord_people";//标签人信息
	// 评论路径Key（Data of Preferences）
	public static final String PREF_KEY_COMMENT_PATH = "Pref_key_Comment_Path";
	// 涂鸦图片保存路径Key（Data of Preferences）
	public static final String PREF_KEY_COMMENT_TUYA_URL = "Pref_key_Comment_TuYa_Url";
	// 评论内容记录ID（Data of Preferences）
	public static final String PREF_KEY_COMMENT_RECORDID = "Pref_key_Comment_RecordId"; // Value值为String类型
	// 评论Item位置（Data of Preferences）
	public static final String PREF_KEY_COMMENT_INDEX = "Pref_key_Comment_Index"; // Value值为int类型

	/** Data of PostCard */

	// 明信片模版背景图片Key（Data of Preferences）
	public static final String PREF_KEY_POSTCARD_TEMPLATEIMG = "Pref_key_Postcard_Templateimg";
	
	// 明信片模版ID Key（Data of Preferences）
	public static final String PREF_KEY_POSTCARD_TEMPLATEID = "Pref_key_Postcard_templateid";
	// 明信片类型
	public static final String PREF_KEY_POSTCARD_ISMAKE = "Pref_key_Postcard_Ismake";
	
	// 明信片旋转角度Key（Data of Preferences）
	public static final String PREF_KEY_POSTCARD_ROTAT = "Pref_key_Postcard_Rotat";
	// 明信片局部背景图片Key（Data of Preferences）
	public static final String PREF_KEY_POSTCARD_SMALL = "Pref_key_Postcard_Small";
	// 明信片删除ID（Data of Preferences）
	public static final String PREF_KEY_POSTCARD_DEL = "Pref_key_Postcard_Small_DEL"; // Value值为String类型
	// 明信片高度（Data of Preferences）
	public static final String PREF_KEY_POSTCARD_Height = "Pref_key_Postcard_Height";
	// 明信片宽度（Data of Preferences）
	public static final String PREF_KEY_POSTCARD_WIDTH = "Pref_key_Postcard_Width";
	// 明信片X位置（Data of Preferences）
	public static final String PREF_KEY_POSTCARD_X = "Pref_key_Postcard_X";
	// 明信片Y位置（Data of Preferences）
	public static final String PREF_KEY_POSTCARD_Y = "Pref_key_Postcard_Y";

	/** Data of Image */

	// 上传图片文件Key（Data of Preferences）
	public static final String PREF_KEY_IMG_PATH = "Pref_key_img_path";
	
	//camera涂鸦文件名为tuya.jpg
	public static final String TuYaFileName = "tuya.jpg";
	
	//post卡片在生产的过程中，用于图片删除的判断
	public static final String PostCard_ADD = "PostCard_ADD";//用于判断删除ID是增加的还是编辑得到的
	
	
	
	@Override
	public void onCreate() {
		ActivityMap = new HashMap<Class<?>, Activity>();  // 记录所有Activity类
		application = this;  // 记录唯一APP类对象
		// appStatus must exist before the listener is registered, because networkStateHandler
		// writes to it. The direct check after registration sets the flag for the state at
		// startup, before any message arrives.
		appStatus = new AppStatus();  // 开启应用状态服务
		netListener = new NetworkConnectivityListener();
		netListener.startListening(this);
		// Every connectivity change arrives with what set to MSG_NETWORK_DISABLE, whatever the new
		// state, and the handler then reads the actual state.
		netListener.registerHandler(networkStateHandler,
				BabyApp.MSG_NETWORK_DISABLE);
		appStatus.setNetworkEnable(NetworkUtil.isNetworkAvailable(this));
	}
	
	/***
	 * 网络状态侦听Receiver
	 */
	private NetworkConnectivityListener netListener;
	
	/***
	 * State:
	 * CONNECTING
	 * CONNECTED
	 * SUSPENDED 中断为连接 
	 * DISCONNECTING
	 * DISCONNECTED
	 * UNKNOWN 未知状态
	 */
	Handler networkStateHandler = new Handler() {
		// The handler is built as a field initializer while the Application is constructed on the
		// main thread, so its no-argument constructor binds it to the main looper and this method
		// runs there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BabyApp.MSG_NETWORK_DISABLE:
				// Only a state whose text equals CONNECTED sets the flag true. CONNECTING,
				// SUSPENDED, DISCONNECTING, DISCONNECTED and UNKNOWN all set it false, so a link
				// that is still coming up reads as offline.
				if (netListener.getState().toString().equals(
						NetworkInfo.State.CONNECTED.toString())) {
					BabyApp.appStatus.setNetworkEnable(true);
				} else {
					BabyApp.appStatus.setNetworkEnable(false);
				}
				break;
			}
		}
	};
	
	public void clearCache() {  // 清除缓存
		// Deletes only the direct children of the cache directory. File.delete fails on a
		// non-empty subdirectory and its boolean result is ignored here, so such a directory stays
		// behind.
		File[] files = this.getCacheDir().listFiles();  // 获取缓存文件
		int size = files.length;
		for (File f : files) {
			Log.i(TAG, "delete " + f.getName());  // 记录缓存文件
			f.delete();  // 删除缓存文件
			Log.i(TAG, "OK.");
		}
	}
	public void setCookie(){
		// Writes a cookie only for a stored user with a non-zero vipId; for example, vipId 1234
		// gives vipid=1234. With vipId 0, whatever cookie appStatus already holds is left as it
		// was, not cleared.
		if(SPM.getUser(application, SPM.user).getVipId()!=0){
			BabyApp.appStatus.setCookie("vipid="+SPM.getUser(application, SPM.user).getVipId());
		}
	}
	public void setBabyCode(String babyCode)
	{
		SPM.setUser_babycode(application, babyCode);
	}
	public void exitApp() {  // 强制退出程序
		// The steps run in order: clear the cache, drop the saved commonuse entry, ask every
		// recorded Activity to finish, then kill. finish only requests closing, so the Activities
		// may still be shutting down when killProcess runs, and the map entries are not removed.
		clearCache();
		SPM.removeString(application, "commonuse",SPM.common);//清除打开列表记录
		Iterator<Map.Entry<Class<?>, Activity>> it = ActivityMap.entrySet().iterator();;

		while (it.hasNext()) {
			Map.Entry<Class<?>, Activity> entry = it.next();
			entry.getValue().finish();
		}
		// Passes the calling thread's id; on the main thread that id equals the process id, so the
		// whole process ends.
		android.os.Process.killProcess(android.os.Process.myTid());
	}
	public void exitApp2() {  // 关闭全部Activity
		// The same cleanup and finishing as exitApp but without killing the process, so static
		// fields such as appStatus and ActivityMap keep their contents.
		clearCache();
		SPM.removeString(application, "commonuse",SPM.common);//清除打开列表记录
		Iterator<Map.Entry<Class<?>, Activity>> it = ActivityMap.entrySet().iterator();;

		while (it.hasNext()) {
			Map.Entry<Class<?>, Activity> entry = it.next();
			entry.getValue().finish();
		}
	}
	
}
