/*
 * Mutable static database settings: storage directory, database file name, schema version and
 * debug flag.
 */
package com.evvivel.core.orm;

import android.os.Environment;

import java.io.File;

/**
 * 数据库配置对象
 */
public final class DBConfig {

	/**
	 * Resolved once from the external storage root, when the class first loads.
	 */
	public static String DB_PATH = Environment.getExternalStorageDirectory() .getAbsolutePath() + File.separator + "db";

	public static String DB_NAME = "data.db";

	public static int DB_VERSION = 1;
	
	public static boolean IS_DEBUG = false;
}
