/*
 * Keeps the latest network state and notifies registered Handlers once startListening has
 * registered mReceiver for connectivity broadcasts. On each broadcast the receiver asks
 * ConnectivityManager for the active network, stores its state in mState, and sends each Handler
 * its own what code as an empty message. Until the first broadcast, getState returns UNKNOWN.
 */
package com.daldalia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络状态侦听: 每次网络连接变化时更新状态, 并通知已注册的Handler
 */
public class NetworkConnectivityListener {

	private NetworkInfo.State mState = NetworkInfo.State.UNKNOWN;  // 当前网络状态
	/**
	 * Keeps startListening from registering the receiver a second time.
	 */
	private boolean mListening;
	/**
	 * Keyed by Handler, so registering the same Handler again replaces its what code.
	 */
	private final Map<Handler, Integer> mHandlers = new HashMap<Handler, Integer>();  // Handler -> what

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network at all is recorded as DISCONNECTED.
			mState = info != null ? info.getState() : NetworkInfo.State.DISCONNECTED;
			for (Map.Entry<Handler, Integer> entry : mHandlers.entrySet()) {
				// The message carries only the registered code; the new state itself is read
				// through getState.
				entry.getKey().sendEmptyMessage(entry.getValue());
			}
		}
	};

	public NetworkConnectivityListener() {
	}

	/** 开始侦听 ConnectivityManager.CONNECTIVITY_ACTION */
	public synchronized void startListening(Context context) {
		if (!mListening) {
			context.registerReceiver(mReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
			mListening = true;
		}
	}

	/** 网络变化时向 target 发送 what */
	public void registerHandler(Handler target, int what) {
		mHandlers.put(target, what);
	}

	public NetworkInfo.State getState() {
		return mState;
	}
}
