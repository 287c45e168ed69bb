/*
 * Records which local image files belong to a given path in comic_info and returns them as file
 * URIs. Each method opens the database through LocalComicAssistant and closes it before returning,
 * and all methods except release are synchronized on the manager. release drops the helper, so it
 * must be the last call.
 */
package com.welvatra.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.welvatra.constant.FD_Prop;

import java.util.ArrayList;

/**
 * 离线漫画图片相关功能
 */
public class LocalComicManager {

	private final String TAG = "LoacalComicManager";

	private LocalComicAssistant mAssistant;

	public LocalComicManager(Context context) {
		mAssistant = new LocalComicAssistant(context);
	}

	/**
	 * There is no duplicate check: inserting the same pair twice stores two rows, and
	 * getComicInfos then returns that file twice.
	 */
	public synchronized void insertComic(String url, String localPath){
		Log.i(TAG, "insertLocalComic");
		SQLiteDatabase db = mAssistant.getWritableDatabase();
		String sql = "INSERT INTO " + FD_Prop.Table.COMIC_INFO + " ("
				+ FD_Prop.Column.CI_PATH + ", "
				+ FD_Prop.Column.CI_LOCAL_PATH + ") VALUES (?, ?)";
		Object args[] = { url, localPath };
		db.beginTransaction();
		db.execSQL(sql, args);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	public synchronized boolean checkComicInfo(String localPath){
		// True when some row already has this local path, whatever its remote path is.
		boolean btl = true;
		
		Log.i(TAG, "checkComicInfo(String localPath)");
		
		SQLiteDatabase db = mAssistant.getReadableDatabase();
		String sql = "SELECT * FROM " + FD_Prop.Table.COMIC_INFO + " WHERE "
				+ FD_Prop.Column.CI_LOCAL_PATH + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { localPath });
		if (cursor.getCount() > 0) {
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
			btl = false;
		}
		return btl;
	}
	
	public synchronized ArrayList<Uri> getComicInfos(String url){
		
		Log.i(TAG, "ArrayList<Uri> getComicInfos(String url)");
		
		ArrayList<Uri> infos = new ArrayList<Uri>();
		SQLiteDatabase db = mAssistant.getReadableDatabase();
		String sql = "SELECT " + FD_Prop.Column.CI_LOCAL_PATH + " FROM " + FD_Prop.Table.COMIC_INFO + " WHERE "
				+ FD_Prop.Column.CI_PATH + "=?" + " ORDER BY "
				+ FD_Prop.Column.CI_LOCAL_PATH + " ASC";
		Cursor cursor = db.rawQuery(sql, new String[]{ url });
		while(cursor.moveToNext()){
			infos.add(Uri.parse("file://" + cursor.getString(cursor.getColumnIndex(FD_Prop.Column.CI_LOCAL_PATH))));
		}
		cursor.close();
		db.close();
		return infos;
	}
	
	public synchronized void deleteComic(String url){
		Log.i(TAG, "delete(String url)");
		SQLiteDatabase db = mAssistant.getWritableDatabase();
		// Removes every row for this path; when there are none, nothing changes.
		String sql = "DELETE FROM " + FD_Prop.Table.COMIC_INFO + " WHERE " + FD_Prop.Column.CI_PATH + "=?";
		db.execSQL(sql, new String[] { url });
		db.close();
	}
	
	public void release(){
		mAssistant = null;
	}

}
