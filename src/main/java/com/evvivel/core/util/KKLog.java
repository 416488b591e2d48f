package com.evvivel.core.util;

import android.util.Log;

/**
 * Every message goes to the Android debug log under one fixed tag.
 */
public final class KKLog {

	/** Log Tag */
	private static final String DEBUG_TAG = "KKAPI";
	
	/**
	 * 输出调试日志
	 * @param msg
	 */
	public static void d(String msg){
		Log.d(DEBUG_TAG, msg);
	}
	
}
