/*
 * Creates the download_tasks database with one task_info table when SQLite first opens it;
 * TaskInfoManager holds an instance and runs all task queries through it.
 */
package com.welvatra.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welvatra.constant.FD_Prop;

public class FileDownloadAssistant extends SQLiteOpenHelper {

	private final String TAG = "FileDownloadAssistant";

	private static final int DB_VERSION = 1;

	public static final String DB_NAME = "download_tasks.db";
	
	public FileDownloadAssistant(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {

		// Each task row keeps its path, title, seek position, length and status text; all are NOT
		// NULL, and TaskInfoManager uses path to find a row.
		String task_info = "CREATE table "
				+ FD_Prop.Table.TASK_INFO
				+ "("
				+ FD_Prop.Column.TI_ID
				+ " integer primary key autoincrement,"
				+ FD_Prop.Column.TI_PATH
				+ " text not null,"
				+ FD_Prop.Column.TI_TITLE
				+ " text not null,"
				+ FD_Prop.Column.TI_SEEK
				+ " integer not null,"
				+ FD_Prop.Column.TI_LENGTH
				+ " integer not null,"
				+ FD_Prop.Column.TI_STATUS
				+ " text not null"
				+ ")";
		db.execSQL(task_info);

		Log.i(TAG, "DB task info created!!!");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
