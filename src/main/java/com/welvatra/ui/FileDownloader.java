package com.welvatra.ui;

import android.app.Service;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.welvatra.biz.Zipper;
import com.welvatra.constant.FD_Prop;
import com.welvatra.dao.LocalComicManager;
import com.welvatra.entity.DownloadTask;
import com.welvatra.entity.FDTimpl.FileDownloadTask;
import com.welvatra.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipException;

/**
 * 文件下载服务
 * 
 */
public class FileDownloader extends Service implements Runnable,
		DownloadTask.OnTaskFinishedListener {

	/**
	 * Both the pool size and the dispatch loop use MAX_RUNNING_TASK, so at most three downloads
	 * run at once.
	 */
	private static final String TAG = "FileDownloader";
	private static final int MAX_RUNNING_TASK = FD_Prop.MAX_POOL_SIZE;
	private ExecutorService mPool;
	/**
	 * Static, so the count is shared by every instance. It goes up before dispatch on the
	 * dispatcher thread and down in onFinished on a pool thread, so it is atomic.
	 */
	private static final AtomicInteger runningTasks = new AtomicInteger();
	// Volatile, so the dispatcher thread sees onDestroy clear it.
	private static volatile boolean isRunning = false;
	private List<DownloadTask> mTaskQueue;
	private LocalComicManager mManager = new LocalComicManager(this);

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind()");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate()");
		// Synchronized, so the dispatcher thread sees the tasks that onStart adds.
		mTaskQueue = Collections.synchronizedList(new ArrayList<DownloadTask>());
		mPool = Executors.newFixedThreadPool(MAX_RUNNING_TASK);
		// The dispatcher thread lives from onCreate until onDestroy clears isRunning.
		new Thread(this).start();

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i(TAG, "onStart()");
		// Intents without a "url" extra queue nothing, nor does the null intent of a sticky restart.
		// A missing title becomes an empty string.
		if (intent == null) {
			return;
		}
		String url = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");
		if (title == null) {
			title = "";
		}
		if (url != null) {
			// The task reports back through onFinished on this service.
			DownloadTask task = new DownloadTask(new FileDownloadTask(this
					.getApplicationContext(), url, title), this);
			addTask(task);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestory()");
		// Ends the dispatch loop, which then shuts the pool down and interrupts running downloads.
		isRunning = false;

	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "onUnBind()");
		return super.onUnbind(intent);
	}

	private void addTask(DownloadTask task) {
		mTaskQueue.add(task);
	}

	private void onStarted() {
		runningTasks.incrementAndGet();
		System.out.println("当前运行任务数量：" + runningTasks);
	}

	@Override
	public void onFinished(String path) {
		System.out.println("有下载线程现在结束，当前任务数量 ：" + runningTasks);
		runningTasks.decrementAndGet();
		System.out.println("有下载线程已经结束，当前任务数量 ：" + runningTasks);
		// The archive unpacks into a folder under the storage path derived from the downloaded
		// file's path.
		String desTmpDir = FD_Prop.STRORAGE_PATH
				+ AppUtils.splitFilePath(path);
		String desDir = FD_Prop.STRORAGE_PATH;
		try {
			// 假设只下载zip文件
			Zipper.unZip(path, desTmpDir, desDir, mManager);
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The scan runs even when unzipping fails, because those exceptions are only printed.
		scanMedia(desDir);

	}

	private void scanMedia(String targetFolder) {
		System.out.println("Do Scan : " + Uri.parse("file://" + targetFolder).toString());
		// Asks the media scanner to pick up the new images in the storage folder.
		MediaScannerConnection.scanFile(this, new String[] { targetFolder }, null, null);

	}

	@Override
	public void run() {
		isRunning = true;
		while (isRunning) {
			if (mTaskQueue.size() > 0 && runningTasks.get() < MAX_RUNNING_TASK)
				try {
					Thread.sleep(100);
					// The slot is reserved before execute, so the next loop pass already counts
					// this task.
					onStarted();// 预订阅一个任务的启动
					System.out.println("normal");
					System.out.println("taskqQueue : " + mTaskQueue.size());
					mPool.execute(mTaskQueue.remove(0));
					System.out.println("taskqQueueRemove(0) : "
							+ mTaskQueue.size());
					System.out.println("runningTasks : " + runningTasks);
				} catch (InterruptedException e) {
					e.printStackTrace();
					onStarted();
				}
		}
		mPool.shutdownNow();
		mTaskQueue = null;
	}
}
