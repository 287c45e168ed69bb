/*
 * Downloads one URL into a file in the storage directory, resuming from a byte offset that
 * TaskInfoManager keeps per path. The constructor restores any stored title, offset and length.
 * Runnable fetches the length if it is unknown, inserts a TaskInfo record and streams the body
 * with a Range request. Each chunk written moves the offset forward and saves it, and the record
 * is marked finished when the offset reaches the length.
 */
package com.welvatra.entity.FDTimpl;

import android.content.Context;
import android.os.Environment;

import com.welvatra.constant.FD_Prop;
import com.welvatra.dao.TaskInfoManager;
import com.welvatra.entity.DownloadTaskType;
import com.welvatra.entity.TaskInfo;
import com.welvatra.util.AppUtils;
import com.welvatra.util.StreamUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class FileDownloadTask implements DownloadTaskType {
	
	private String path;
	private String savedName;
	private String title;
	
	private HttpURLConnection conn;
	private File dir;
	
	/**
	 * -1 means unknown, which makes runnable ask the server.
	 */
	private int fileLength = -1;
	/**
	 * Offset where writing and the Range request begin; it grows by each chunk.
	 */
	private int seekPosition = 0;
	
	private TaskInfoManager mManager;
	private TaskInfo mTaskInfo;
	
	public FileDownloadTask(Context context, String path, String title) {
		makeDir();
		this.path = path;
		this.title = title;
		savedName = AppUtils.splitFileName(path);
		mManager = TaskInfoManager.getInstance(context);
		System.out.println(mManager.checkTaskInfo(path));
		// A stored record overrides the given title and restores offset and length, so no length
		// request is made.
		if (mManager.checkTaskInfo(path)) {
			mTaskInfo = mManager.getTaskInfo(path);
			this.title = mTaskInfo.getTitle();
			seekPosition = mTaskInfo.getSeek();
			fileLength = mTaskInfo.getLength();
		}
	}

	@Override
	public void runnable() throws Exception {
		System.out.println("task entity");
		try {
			// Without mounted external storage nothing is downloaded, but finally still releases
			// this task.
			if (checkStorage()) {
				// A length of 0 or less, such as -1 when the server gives none, ends the run with
				// nothing recorded.
				if(fileLength == -1){
					fileLength = getFileLength();
					System.out.println("filesize : " + fileLength);
					if(fileLength<=0){
						return;
					}
				}

				// 当且仅当文件大小不为0的时候
				// 进行网络任务连接

				System.out.println("可下载任务");
				
				// Inserted with seek 0 even when resuming; the seekPosition field still holds the
				// restored offset.
				mTaskInfo = new TaskInfo(path, title, 0, fileLength, "unfinish");
				mManager.insertTaskInfo(mTaskInfo);

				accessDownload();
			}
		} finally {
			release();
		}
	}

	private void makeDir() {
		dir = new File(FD_Prop.STRORAGE_PATH);
		System.out.println("存储路径："+dir.toString());
		if (!dir.exists()) {
			dir.mkdirs();
		}

	}

	private boolean checkStorage() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		return false;
	}

	// 头部信息封装
	private void setHeader(HttpURLConnection conn) throws ProtocolException {
		conn.setConnectTimeout(5000);
	}

	/**
	 * 返回链接指定文件大小
	 * 
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	private int getFileLength() throws MalformedURLException, IOException {
		conn = (HttpURLConnection) new URL(path).openConnection();
		setHeader(conn);
		// Reading the response code sends the request before the length is taken.
		System.out.println(conn.getResponseCode());
		int length = conn.getContentLength();
		System.out.println("网络获取到文件大小" + length);
		return length;
	}

	/**
	 * 任务下载实现
	 * @throws Exception
	 */
	private void accessDownload() throws Exception {
		System.out.println("conn after request length : " + conn);
		conn = (HttpURLConnection) new URL(path).openConnection();
		// 写文件
		File task = new File(dir, savedName);
		// With no local file, writing restarts at byte 0 whatever seek was stored, and so does the
		// Range below.
		if (!task.exists()) {
			task.createNewFile();
			seekPosition = 0;
		}
		// For example, offset 400 and length 1000 send bytes=400-1000.
		conn.setRequestProperty("Range", "bytes=" + seekPosition + "-" + fileLength);
		setHeader(conn);
		RandomAccessFile raf = new RandomAccessFile(task, "rwd");
		InputStream is = null;
		try {
			raf.seek(seekPosition);
			System.out.println("Download_requestCode : " + conn.getResponseCode());
			// Any other code, even 200, writes nothing to the file.
			if (conn.getResponseCode() == 206) {
				is = conn.getInputStream();
				byte[] buffer = new byte[FD_Prop.BUFFER_CACHE];
				int len;
				while ((len = is.read(buffer)) != -1) {
					raf.write(buffer, 0, len);
					seekPosition += len;
					// Saved after each buffer, so a later instance can resume from the saved
					// offset.
					mManager.updateSeek(mTaskInfo, seekPosition);
				}
				// Needs an exact match: a length of 1000 needs the offset at exactly 1000.
				if(seekPosition == fileLength){
					mManager.updateStatus(mTaskInfo, "finished");
				}
			}
		} finally {
			// Whatever the response or a failed read, the stream, the file and the connection close.
			StreamUtil.close(is, null);
			raf.close();
			conn.disconnect();
		}
	}

	/**
	 * Drops every reference, so this object cannot run again. The shared manager stays open for
	 * other tasks.
	 */
	private void release() {
		System.out.println("TaskRelease()");
		mManager = null;
		mTaskInfo = null;
		dir = null;
		conn = null;
	}

	@Override
	public String getPath() {
		return path;
	}

}
