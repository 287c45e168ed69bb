/*
 * Creates the book_stacks database with a cartoon table and a cartoon_chapter table when SQLite
 * first opens it; BookStacksManager reads and writes both through this helper.
 */
package com.welvatra.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welvatra.constant.FD_Prop;

/**
 * StackCartoon数据相关
 */
public class BookStacksAssistant extends SQLiteOpenHelper {

	private final String TAG = "BookStacksAssistant";

	private static final int DB_VERSION = 1;

	public static final String DB_NAME = "book_stacks.db";

	public BookStacksAssistant(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "onCreate()");

		// Every column except the autoincrement id is NOT NULL, which is why BookStacksManager
		// checks all fields for null before inserting.
		String cartoon = "CREATE table " + FD_Prop.Table.BOOKSTACKS_CARTOON
				+ "(" + FD_Prop.Column.CARTOON_ID + " integer primary key autoincrement"
				+ "," + FD_Prop.Column.CARTOON_CD + " text not null" + ","
				+ FD_Prop.Column.CARTOON_TITLE + " text not null,"
				+ FD_Prop.Column.CARTOON_ICON + " text not null" + ")";
		db.execSQL(cartoon);

		// Chapters carry the cartoon's cd in their own column so that
		// BookStacksManager.getChaptersByCd can select them; no foreign key is declared.
		String cartoon_chapter = "CREATE table "
				+ FD_Prop.Table.BOOKSTACKS_CARTOON_CHAPTER + "("
				+ FD_Prop.Column.CARTOON_CHAPTER_ID + " integer primary key autoincrement"
				+ "," + FD_Prop.Column.CARTOON_CD + " text not null"
				+ "," + FD_Prop.Column.CARTOON_CHAPTER_CD + " text not null"
				+ "," + FD_Prop.Column.CARTOON_CHAPTER_TITLE + " text not null,"
				+ FD_Prop.Column.CARTOON_CHAPTER_NAME + " text not null,"
				+ FD_Prop.Column.CARTOON_CHAPTER_TYPE + " text not null,"
				+ FD_Prop.Column.CARTOON_CHAPTER_MAXPAGE + " integer not null" + ")";
		db.execSQL(cartoon_chapter);
		
		Log.i(TAG, "DB book-stacks created!!!");
	}

	/**
	 * With DB_VERSION at 1 this is not reached; if the version is raised, it leaves the existing
	 * tables untouched.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
