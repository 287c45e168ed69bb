/*
 * Keeps one record per download task in task_info, keyed by path, and tells a single registered
 * listener after each insert or update. getInstance creates the only instance on its first call
 * and keeps the context it was given; later calls return that same instance whatever context they
 * pass. Every data method is synchronized on the instance, opens its database through
 * FileDownloadAssistant and closes it before returning. delete does not notify the listener, and
 * release clears the helper and the listener while the singleton stays in place.
 */
package com.welvatra.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welvatra.constant.FD_Prop;
import com.welvatra.entity.TaskInfo;

import java.util.ArrayList;

public class TaskInfoManager {

	private final String TAG = "TaskInfoManager";

	private FileDownloadAssistant mAssistant;
	
	private OnTaskInfoChangedListener mListener;
	
	/**
	 * Static so the private constructor can read it; set only on the first getInstance call.
	 */
	private static Context mContext;
	
	private static TaskInfoManager singleton;
	
	public static TaskInfoManager getInstance(Context context){
		if(singleton == null){
			mContext = context;
			singleton = new TaskInfoManager();
		}
		return singleton;
	}

	private TaskInfoManager() {
		mAssistant = new FileDownloadAssistant(mContext);
	}
	
	/**
	 * Replaces any earlier listener; passing null stops notifications.
	 */
	public void registListener(OnTaskInfoChangedListener listener){
		mListener = listener;
	}
	
	/**
	 * Runs on the caller's thread while the manager's lock is held, since each caller is
	 * synchronized.
	 */
	private void postChange(TaskInfo ti){
		if(mListener != null){
			mListener.onTaskInfoChange(ti);
		}
	}

	public synchronized void insertTaskInfo(TaskInfo ti){
		Log.i(TAG, "insertTaskInfo(TaskInfo ti)");
		// A task whose path is already stored is skipped, with no write and no listener call.
		if (!checkTaskInfo(ti.getPath())) {
			SQLiteDatabase db = mAssistant.getWritableDatabase();
			String sql = "INSERT INTO " + FD_Prop.Table.TASK_INFO + " ("
					+ FD_Prop.Column.TI_PATH + ", " + FD_Prop.Column.TI_TITLE
					+ ", " + FD_Prop.Column.TI_SEEK + ", "
					+ FD_Prop.Column.TI_LENGTH + ", "
					+ FD_Prop.Column.TI_STATUS
					+ ") VALUES (?, ?, ?, ?, ?)";
			Object args[] = { ti.getPath(), ti.getTitle(), ti.getSeek(),
					ti.getLength(), ti.getStatus() };
			db.beginTransaction();
			db.execSQL(sql, args);
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			postChange(ti);
		}
	}
	
	/**
	 * Writes seekPosition to the row matching ti's path but does not change ti itself, so the
	 * listener gets the object with its old seek value.
	 */
	public synchronized void updateSeek(TaskInfo ti, int seekPosition){
		SQLiteDatabase db = mAssistant.getWritableDatabase();
		String sql = "UPDATE " + FD_Prop.Table.TASK_INFO + " set "
				+ FD_Prop.Column.TI_SEEK + "=?" + " WHERE "
				+ FD_Prop.Column.TI_PATH + "=?";
		System.out.println("seek>>>" + seekPosition);
		db.beginTransaction();
		db.execSQL(sql, new Object[] { seekPosition, ti.getPath() });
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		postChange(ti);
	}

	/**
	 * As in updateSeek, this method leaves ti's own status field unchanged.
	 */
	public synchronized void updateStatus(TaskInfo ti, String status) {
		Log.i(TAG, "updateStatus(TaskInfo ti, String status)");
		SQLiteDatabase db = mAssistant.getWritableDatabase();
		String sql = "UPDATE " + FD_Prop.Table.TASK_INFO + " set "
				+ FD_Prop.Column.TI_STATUS + "=?" + " WHERE "
				+ FD_Prop.Column.TI_PATH + "=?";
		db.beginTransaction();
		db.execSQL(sql, new Object[] { status, ti.getPath() });
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		postChange(ti);
	}

	public synchronized boolean checkTaskInfo(String path) {
		boolean btl = true;

		Log.i(TAG, "checkTaskInfo(String path)");

		SQLiteDatabase db = mAssistant.getReadableDatabase();
		String sql = "SELECT * FROM " + FD_Prop.Table.TASK_INFO + " WHERE "
				+ FD_Prop.Column.TI_PATH + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { path });
		// True when at least one row has this path; false when none does.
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

	/**
	 * Returns an empty list when no row has exactly this status string.
	 */
	public synchronized ArrayList<TaskInfo> getTaskInfos(String status) {

		Log.i(TAG, "ArrayList<TaskInfo> getTaskInfos(String status)");

		ArrayList<TaskInfo> infos = new ArrayList<TaskInfo>();
		TaskInfo ti;
		SQLiteDatabase db = mAssistant.getReadableDatabase();
		String sql = "SELECT * FROM " + FD_Prop.Table.TASK_INFO + " WHERE "
				+ FD_Prop.Column.TI_STATUS + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { status });
		while (cursor.moveToNext()) {
			ti = new TaskInfo();
			ti.setId(cursor.getInt(cursor
					.getColumnIndex(FD_Prop.Column.TI_ID)));
			ti.setPath(cursor.getString(cursor
					.getColumnIndex(FD_Prop.Column.TI_PATH)));
			ti.setTitle(cursor.getString(cursor
					.getColumnIndex(FD_Prop.Column.TI_TITLE)));
			ti.setSeek(cursor.getInt(cursor
					.getColumnIndex(FD_Prop.Column.TI_SEEK)));
			ti.setLength(cursor.getInt(cursor
					.getColumnIndex(FD_Prop.Column.TI_LENGTH)));
			ti.setStatus(cursor.getString(cursor
					.getColumnIndex(FD_Prop.Column.TI_STATUS)));
			infos.add(ti);
		}
		cursor.close();
		db.close();
		return infos;
	}
	
	public synchronized TaskInfo getTaskInfo(String path){
		Log.i(TAG, "TaskInfo getTaskInfo(String path)");
		TaskInfo ti = null;
		SQLiteDatabase db = mAssistant.getReadableDatabase();
		String sql = "SELECT * FROM " + FD_Prop.Table.TASK_INFO + " WHERE "
				+ FD_Prop.Column.TI_PATH + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { path });
		// Only the first matching row is read; null means no task has this path.
		if (cursor.moveToNext()) {
			ti = new TaskInfo();
			ti.setId(cursor.getInt(cursor
					.getColumnIndex(FD_Prop.Column.TI_ID)));
			ti.setPath(cursor.getString(cursor
					.getColumnIndex(FD_Prop.Column.TI_PATH)));
			ti.setTitle(cursor.getString(cursor
					.getColumnIndex(FD_Prop.Column.TI_TITLE)));
			ti.setSeek(cursor.getInt(cursor
					.getColumnIndex(FD_Prop.Column.TI_SEEK)));
			ti.setLength(cursor.getInt(cursor
					.getColumnIndex(FD_Prop.Column.TI_LENGTH)));
			ti.setStatus(cursor.getString(cursor
					.getColumnIndex(FD_Prop.Column.TI_STATUS)));
		}
		cursor.close();
		db.close();
		return ti;
	}
	
	/**
	 * Removes every row with ti's path; the listener is not told.
	 */
	public synchronized void delete(TaskInfo ti) {
		Log.i(TAG, "delete(TaskInfo ti)");
		SQLiteDatabase db = mAssistant.getWritableDatabase();
		String sql = "DELETE FROM " + FD_Prop.Table.TASK_INFO + " WHERE "
				+ FD_Prop.Column.TI_PATH + "=?";
		db.execSQL(sql, new String[] { ti.getPath() });
		db.close();
	}

	/**
	 * After this call the data methods fail on the null helper, and getInstance still returns this
	 * instance.
	 */
	public void release() {
		mAssistant = null;
		mListener = null;
	}
	
	/**
	 * Called with the TaskInfo passed to insertTaskInfo, updateSeek or updateStatus.
	 */
	public interface OnTaskInfoChangedListener{
		public void onTaskInfoChange(TaskInfo ti);
	}

}
