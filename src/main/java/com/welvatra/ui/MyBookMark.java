/*
 * Shows the logged-in user's bookmarks and opens a tapped one in OnlineReader at its saved page.
 * onCreate binds CoreService. The connection, built in the constructor, registers this activity
 * for change notices and then fills the list from getLoginUser, so the list stays empty until
 * binding completes. Main starts this screen only when isLoginState is true, which is what the
 * getLoginUser calls here depend on.
 */
package com.welvatra.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvatra.R;
import com.welvatra.conponent.adapter.BookMarkAdapter;
import com.welvatra.conponent.view.TopView;
import com.welvatra.entity.BookMark;

import java.util.ArrayList;

public class MyBookMark extends Activity implements AdapterView.OnItemClickListener,CoreService.CoreServiceListener{
	private final String TAG = "BookMark";	
	private CoreService mCoreService;
	private ServiceConnection mCoreConn;
	private TopView topView;
	private ListView lv_bookMark;
	private BookMarkAdapter mAdapter;
	private ArrayList<BookMark> mBookMarks;
	public MyBookMark(){
		mCoreConn = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.i(TAG, "mCoreConn:unBindService");
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.i(TAG, "mCoreConn:bindService");
				mCoreService = ((CoreService.CoreBinder)service).getContext();
				//注册Activity到消息中心
				mCoreService.registCoreServiceListner(MyBookMark.this);
				initView();
				registListener();
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmark);
		Log.i(TAG, "onCreate()");
		bindService(new Intent(MyBookMark.this,CoreService.class), mCoreConn, Context.BIND_AUTO_CREATE);
	}
	@Override
	protected void onDestroy() {
		// Unregisters before unbinding so the service no longer calls back into this destroyed
		// activity. The adapter is released only if initView got far enough to create it.
		super.onDestroy();
		if(mCoreService != null){
			mCoreService.unRegistCoreServiceListener(this);
		}
		if(mAdapter != null){
			mAdapter.release();
		}
		unbindService(mCoreConn);
	}
	private void initView() {
		topView = (TopView) findViewById(R.id.topView_bookMark);
		topView.setTitle("我的书签");
		lv_bookMark = (ListView) findViewById(R.id.lv_bookMark);
		mBookMarks = mCoreService.getLoginUser().getBookMarks();
		mAdapter = new BookMarkAdapter(this, mBookMarks);
		lv_bookMark.setAdapter(mAdapter);
	}
	private void registListener() {
		lv_bookMark.setOnItemClickListener(this);
	}
	@Override
	public void onDataChanged(int dataType,String param) {
		switch(dataType){
		// A new bookmark list reloads the bookmarks, replacing the field and the adapter data together.
		case CoreService.TYPE_MINE_BOOKMARK:
			mBookMarks = mCoreService.getLoginUser().getBookMarks();
			mAdapter.setData(mBookMarks);
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// All extras come from the same bookmark at this position in mBookMarks, which
		// onDataChanged keeps equal to the adapter's data, so the tapped row and the opened
		// chapter match.
		String cd = mBookMarks.get(position).getChapterCd();
		String title = mBookMarks.get(position).getTitle();
		String name = mBookMarks.get(position).getName();
		String type = mBookMarks.get(position).getType();
		int currentPage = mBookMarks.get(position).getCurrentPage();
		int maxPage = mBookMarks.get(position).getMaxPage();
		Intent intent = new Intent(this,OnlineReader.class);
		intent.putExtra("listcd", cd);
		intent.putExtra("title", title);
		intent.putExtra("name", name);
		intent.putExtra("type", type);
		intent.putExtra("currentPage", currentPage);
		intent.putExtra("maxPage", maxPage);
		startActivity(intent);
	}
}
