/*
 * Creates the local_comic database with two tables when SQLite first opens it: comic_info pairs a
 * path with a local file path, and comic_title_info pairs a path with a title. LocalComicManager
 * works on comic_info through this helper.
 */
package com.welvatra.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welvatra.constant.FD_Prop;

/**
 * 离线漫画库
 */
public class LocalComicAssistant extends SQLiteOpenHelper {
	
	private final String TAG = "FileDownloadAssistant";

	private static final int DB_VERSION = 1;

	public static final String DB_NAME = "local_comic.db";
	
	//-------------------------------------------------------------------------------------
	public LocalComicAssistant(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {

		// One path may own many rows here; LocalComicManager.getComicInfos returns every local
		// path stored for it.
		String local_comic_info = "CREATE table "
				+  FD_Prop.Table.COMIC_INFO
				+ "(" + FD_Prop.Column.CI_ID
				+ " integer primary key autoincrement,"
				+ FD_Prop.Column.CI_PATH
				+ " text not null,"
				+ FD_Prop.Column.CI_LOCAL_PATH
				+ " text not null"
				+ ")";
		db.execSQL(local_comic_info);
		
		// Same layout as comic_info, with a title in place of the local path.
		String comic_title_info = "CREATE table "
				+  FD_Prop.Table.COMIC_TITLE_INFO
				+ "(" + FD_Prop.Column.CTI_ID
				+ " integer primary key autoincrement,"
				+ FD_Prop.Column.CTI_PATH
				+ " text not null,"
				+ FD_Prop.Column.CTI_TITLE
				+ " text not null"
				+ ")";
		db.execSQL(comic_title_info);
		
		Log.i(TAG, "DB task info created!!!");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
