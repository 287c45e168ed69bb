/*
 * Stores and lists the cartoons and chapters saved to the book stack, using BookStacksAssistant to
 * open the database. Before an insert, checkCartoon or checkChapter asks whether the code is
 * already stored, and a duplicate is skipped. Each method opens its own database handle and closes
 * it before returning, so no connection is shared between calls. The insert and list methods are
 * synchronized on the manager; the check methods are not, but they run inside the inserts' lock
 * when called from there.
 */
package com.welvatra.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welvatra.constant.FD_Prop;
import com.welvatra.entity.StackCartoon;
import com.welvatra.entity.StackChapter;

import java.util.ArrayList;

public class BookStacksManager {

	private final String TAG = "BookStacksManager";

	/**
	 * One helper per manager; each method gets its database from it and closes that database
	 * before returning.
	 */
	private BookStacksAssistant mAssistant;

	public BookStacksManager(Context context) {
		mAssistant = new BookStacksAssistant(context);
	}

	//---------------------------------------StackCartoon---------------------------------------------
	
	public synchronized boolean insertCartoon(StackCartoon sc){
		// Returns true only when a new row was written; a cd already in the table, or a null cd,
		// title or icon, gives false.
		boolean bl = false;
		if (!checkCartoon(sc.getCartoonCd())) {
			Log.i(TAG, "insert a cartoon");
			
			// The database is opened before the null check, so it is closed on both branches
			// below.
			SQLiteDatabase db = mAssistant.getWritableDatabase();
			String sql = "INSERT INTO " + FD_Prop.Table.BOOKSTACKS_CARTOON
					+ " (" + FD_Prop.Column.CARTOON_CD + ", " + FD_Prop.Column.CARTOON_TITLE + ", " 
					+ FD_Prop.Column.CARTOON_ICON + ") VALUES (?, ?, ?)";
			String cd = sc.getCartoonCd();
			String title = sc.getTitle();
			String icon = sc.getIconData();
			if(cd != null && title != null && icon != null) {
				Object data[] = { cd, title, icon };
				// The single insert runs inside a transaction marked successful, so endTransaction
				// commits it.
				db.beginTransaction();
				db.execSQL(sql, data);
				db.setTransactionSuccessful();
				db.endTransaction();
				bl = true;
			}
			db.close();
		}
		return bl;
	}
	
	public synchronized boolean insertChapter(StackChapter sch){
		// Same rule as insertCartoon, and maxPage must also be positive: a chapter with maxPage 0
		// is not stored and false is returned.
		boolean bl = false;
		
		// Duplicates are judged by chapter cd alone, across all cartoons.
		if(!checkChapter(sch.getChapterCd())){
			Log.i(TAG, "insert a chapter");
			
			SQLiteDatabase db = mAssistant.getWritableDatabase();
			String sql = "INSERT INTO " + FD_Prop.Table.BOOKSTACKS_CARTOON_CHAPTER
					+ " (" + FD_Prop.Column.CARTOON_CD + ", " + FD_Prop.Column.CARTOON_CHAPTER_CD + ", "
					+ FD_Prop.Column.CARTOON_CHAPTER_TITLE + ", " + FD_Prop.Column.CARTOON_CHAPTER_NAME + ", " 
					+ FD_Prop.Column.CARTOON_CHAPTER_TYPE + ", " + FD_Prop.Column.CARTOON_CHAPTER_MAXPAGE
					+ ") VALUES (?, ?, ?, ?, ?, ?)";
			
			String cartoonCd = sch.getCartoonCd();
			String chapterCd = sch.getChapterCd();
			String title = sch.getTitle();
			String name = sch.getName();
			String type = sch.getType();
			int maxPage = sch.getMaxPage();
			if(cartoonCd != null && chapterCd != null && title != null && name != null && type != null && maxPage > 0){
				Object data[] = { cartoonCd, chapterCd, title, name, type, maxPage};
				db.beginTransaction();
				db.execSQL(sql, data);
				db.setTransactionSuccessful();
				db.endTransaction();
				bl = true;
			}
			db.close();
		}
		return bl;
	}
	
	public boolean checkCartoon(String cd){
		// Starts true and flips to false only when the query finds no row with this cd; both
		// branches close the cursor and the database before returning.
		boolean bl = true;
		
		Log.i(TAG, "checkCartoon(String cd)");
		System.out.println("assist : " + mAssistant);
		
		SQLiteDatabase db = mAssistant.getReadableDatabase();
		String sql = "SELECT * FROM " + FD_Prop.Table.BOOKSTACKS_CARTOON + " WHERE "
				+ FD_Prop.Column.CARTOON_CD + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { cd });
		if (cursor.getCount() > 0) {
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
			bl = false;
		}
		return bl;
	}
	
	public boolean checkChapter(String cd){
		// Same lookup as checkCartoon, against the chapter table's chapter_cd column.
		boolean bl = true;
		
		Log.i(TAG, "checkChapter(String cd)");
		
		SQLiteDatabase db = mAssistant.getReadableDatabase();
		String sql = "SELECT * FROM " + FD_Prop.Table.BOOKSTACKS_CARTOON_CHAPTER
				+ " WHERE " + FD_Prop.Column.CARTOON_CHAPTER_CD + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { cd });
		
		if (cursor.getCount() > 0) {
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
			bl = false;
		}
		
		return bl;
	}
	
	public synchronized ArrayList<StackCartoon> getStackCartoons(){
		Log.i(TAG, "ArrayList<StackCartoon> getStackCartoons()");
		
		ArrayList<StackCartoon> cartoons = new ArrayList<StackCartoon>();
		StackCartoon sc = null;
		
		SQLiteDatabase db = mAssistant.getReadableDatabase();
		// cartoon_cd is a text column, so rows are ordered as strings: a cd of "10" comes before
		// "9".
		String sql = "SELECT * FROM " + FD_Prop.Table.BOOKSTACKS_CARTOON + " ORDER BY "
				+ FD_Prop.Column.CARTOON_CD + " ASC";
		Cursor cursor = db.rawQuery(sql, null);
		// Each row becomes a new StackCartoon built from id, cd, title and icon, in that order.
		while(cursor.moveToNext()){
			int id = cursor.getInt(cursor.getColumnIndex(FD_Prop.Column.CARTOON_ID));
			String cd = cursor.getString(cursor.getColumnIndex(FD_Prop.Column.CARTOON_CD));
			String title = cursor.getString(cursor.getColumnIndex(FD_Prop.Column.CARTOON_TITLE));
			String icon = cursor.getString(cursor.getColumnIndex(FD_Prop.Column.CARTOON_ICON));
			sc = new StackCartoon(id, cd, title, icon);
			cartoons.add(sc);
		}
		cursor.close();
		db.close();
		return cartoons;
	}
	
	/**
	 * Returns an empty list when no chapter has this cartoon cd; rows are ordered by chapter_cd as
	 * text.
	 */
	public synchronized ArrayList<StackChapter> getChaptersByCd(String cd){
		Log.i(TAG, "ArrayList<Uri> getComicInfos(String url)");
		
		ArrayList<StackChapter> chapters = new ArrayList<StackChapter>();
		StackChapter sch = null;
		
		SQLiteDatabase db = mAssistant.getReadableDatabase();
		String sql = "SELECT * FROM " + FD_Prop.Table.BOOKSTACKS_CARTOON_CHAPTER + " WHERE "
				+ FD_Prop.Column.CARTOON_CD + "=? ORDER BY "
				+ FD_Prop.Column.CARTOON_CHAPTER_CD + " ASC";
		Cursor cursor = db.rawQuery(sql, new String[]{ cd });
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex(FD_Prop.Column.CARTOON_CHAPTER_ID));
			String cartoonCd = cursor.getString(cursor.getColumnIndex(FD_Prop.Column.CARTOON_CD));
			String chapterCd = cursor.getString(cursor.getColumnIndex(FD_Prop.Column.CARTOON_CHAPTER_CD));
			String title = cursor.getString(cursor.getColumnIndex(FD_Prop.Column.CARTOON_CHAPTER_TITLE));
			String name = cursor.getString(cursor.getColumnIndex(FD_Prop.Column.CARTOON_CHAPTER_NAME));
			String type = cursor.getString(cursor.getColumnIndex(FD_Prop.Column.CARTOON_CHAPTER_TYPE));
			int maxPage = cursor.getInt(cursor.getColumnIndex(FD_Prop.Column.CARTOON_CHAPTER_MAXPAGE));
			sch = new StackChapter(id, cartoonCd, chapterCd, title, name, type, maxPage);
			chapters.add(sch);
		}
		
		cursor.close();
		db.close();
		
		return chapters;
	}
	
	public synchronized void deleteComic(String url){
		
	}

}
