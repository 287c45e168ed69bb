/*
 * A splash screen that starts and binds CoreService, plays a background animation and creates the
 * cache and online folders. It registers with the service and counts four home-data categories:
 * new, hot, top and search. Each category counts as done on either its success or its fail event.
 * When all four flags are set, handler message 1000 opens Main and closes this screen. The Back
 * key shows a confirm dialog instead of leaving directly.
 */
package com.welvatra.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.welvatra.R;

import java.io.File;
import java.io.IOException;

public class Welcome extends Activity implements CoreService.CoreServiceListener {
	private final String TAG = "Welcome";

	private FrameLayout fl_Welcome;
	// 动画
	private AnimationDrawable mAnim;
	// 退出提示对话框
	private Dialog mQuitDialog;
	private CoreService mCoreService;

	// 判断核心服务是否全部完成初始化
	private boolean mCN = false;
	/**
	 * Each flag is set once by setFlag and never reset.
	 */
	private boolean mCH = false;
	private boolean mCT = false;
	private boolean mSCH = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		Log.i(TAG, "onCreate()");
		// 初始化界面
		initView();
		// 开启核心服务
		startCoreService();
		// 初始化存储
		try {
			// An IOException is only printed, so startup goes on even if the folders could not be
			// made.
			checkStorage();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestory()");
		if (mCoreService != null) {
			mCoreService.unRegistCoreServiceListener(this);
		}
		unbindService(mCoreConn);
		super.onDestroy();
	}

	private void initView() {
		fl_Welcome = (FrameLayout) findViewById(R.id.fl_Welcome);
		// The layout's background must be an AnimationDrawable, or this cast throws.
		mAnim = (AnimationDrawable) fl_Welcome.getBackground();
		// 初始化选择 是否退出对话框
		mQuitDialog = new AlertDialog.Builder(this)
				.setTitle("确认要退出吗？")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
	}

	/**
	 * 设置 有哪个收集完了
	 * 
	 * @param type
	 */
	private void setFlag(int type) {
		switch (type) {
		case 0: {
			mCN = true;
			break;
		}
		case 1: {
			mCH = true;
			break;
		}
			
		case 2: {
			mCT = true;
			break;
		}
		case 3: {
			mSCH = true;
			break;
		}
		
		}
		// This is checked after every flag, so a repeated event that arrives after all four are
		// set sends 1000 again.
		if (mCN && mCH && mCT && mSCH) {
			Message msg = Message.obtain();
			msg.what = 1000;
			handler.sendMessage(msg);
		}
	}

	/**
	 * check数据存储
	 */
	private void checkStorage() throws IOException {
		Log.i(TAG, "checkStorage()");
		// 缓存文件
		File cacheDir = new File(Environment.getExternalStorageDirectory()
				+ "/youmandao/cache");
		// A .nomedia file tells the Android media scanner to skip that folder's images.
		File cacheNoMedia = new File(cacheDir, ".nomedia");
		if (!cacheDir.exists()) {
			// The result of mkdirs is not checked; if the folder is missing, createNewFile below
			// throws IOException, which onCreate catches.
			cacheDir.mkdirs();
		}
		if (!cacheNoMedia.exists()) {
			cacheNoMedia.createNewFile();
		}
		File onlineDir = new File(Environment.getExternalStorageDirectory()
				+ "/youmandao/online");
		File onlineNoMedia = new File(onlineDir, ".nomedia");
		if (!onlineDir.exists()) {
			onlineDir.mkdirs();
		}
		if (!onlineNoMedia.exists()) {
			onlineNoMedia.createNewFile();
		}
	}

	/**
	 * 开启核心服务
	 */
	private void startCoreService() {
		final Intent intent = new Intent(Welcome.this, CoreService.class);
		// The service is also started, not only bound, so it keeps running after this activity
		// unbinds in onDestroy.
		startService(intent);
		// 绑定核心服务
		bindService(intent, mCoreConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 绑定核心服务
	 */
	private ServiceConnection mCoreConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(TAG, "mCoreConn:unBindService");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(TAG, "mCoreConn:bindService");
			CoreService.CoreBinder binder = (CoreService.CoreBinder) service;
			mCoreService = binder.getContext();
			mCoreService.registCoreServiceListner(Welcome.this);
			Message msg = Message.obtain();
			msg.what = 0;
			// The animation is started only once the service is bound, through message 0.
			handler.sendMessage(msg);
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				mAnim.start();
				break;
			}
			// 关闭界面,跳转到首页
			case 1000: {
				startActivity(new Intent(Welcome.this, Main.class));
				// finish leads to onDestroy, which unregisters the listener and unbinds.
				finish();
				break;
			}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Only Back is consumed. Other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mQuitDialog.show();
			res = true;
		}
		return res;
	}

	@Override
	public void onDataChanged(int dataType, String param) {
		Log.i(TAG, "onDataChanged");
		switch (dataType) {
		// Failure counts as done too, so one failed category does not keep the user on this
		// screen.
		case CoreService.TYPE_HOME_NEW:
		case CoreService.TYPE_HOME_NEW_FAIL: {
			setFlag(0);
			break;
		}
		case CoreService.TYPE_HOME_HOT:
		case CoreService.TYPE_HOME_HOT_FAIL: {
			setFlag(1);
			break;
		}
		
		case CoreService.TYPE_HOME_TOP:
		case CoreService.TYPE_HOME_TOP_FAIL: {
			setFlag(2);
			break;
		}
		case CoreService.TYPE_SEARCH:
		case CoreService.TYPE_SEARCH_FAIL: {
			setFlag(3);
			break;
		}
		}
	}
}
