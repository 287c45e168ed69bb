/*
 * Builds its grid directly in onCreate, from the chapters BookStacksManager returns for the
 * "cartooncd" extra. It binds CoreService only to receive change notifications. Registering as a
 * listener happens in onServiceConnected, and unregistering happens in onDestroy. mCartoonChapter
 * is both the list the adapter shows and the list onItemClick indexes, so a reload replaces it and
 * the adapter's data together. A tap opens OnlineReader on the chosen chapter.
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
import android.widget.GridView;

import com.welvatra.R;
import com.welvatra.conponent.adapter.StackCartoonChapterAdapter;
import com.welvatra.conponent.view.TopView;
import com.welvatra.dao.BookStacksManager;
import com.welvatra.entity.StackChapter;

import java.util.ArrayList;

/**
 * Shows the chapters of one stored cartoon from BookStacksManager, and reloads them when
 * CoreService reports TYPE_MINE_BOOKSTACK.
 */
public class StackChapterList extends Activity implements CoreService.CoreServiceListener,
		AdapterView.OnItemClickListener {
	private final String TAG = "StackChapterList";

	private String mCd;
	private String mTitle;

	private TopView topView;
	private GridView gv_bookStackChapterGrid;
	private BookStacksManager mManager;
	private ArrayList<StackChapter> mCartoonChapter;
	private StackCartoonChapterAdapter mAdapter;
	private CoreService mCoreService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookstack_chapter_grid);
		Log.i(TAG, "onCreate()");
		// Both extras are read before initView, which uses them for the title and the chapter
		// query.
		mCd = getIntent().getStringExtra("cartooncd");
		mTitle = getIntent().getStringExtra("title");
		// initView must run first, because registListener attaches to the grid it looks up.
		initView();
		registListener();
		// 绑定核心服务
		bindService(new Intent(StackChapterList.this, CoreService.class),
				mCoreConn, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If the activity is destroyed before the service connects, no listener was registered, so
		// there is nothing to remove.
		if (mCoreService != null) {
			mCoreService.unRegistCoreServiceListener(StackChapterList.this);
		}
		unbindService(mCoreConn);
	}

	private void initView() {
		topView = (TopView) findViewById(R.id.topView_bookStackChapterGrid);
		topView.setTitle(mTitle);

		gv_bookStackChapterGrid = (GridView) findViewById(R.id.gv_bookStackChapterGrid);
		mManager = new BookStacksManager(this);
		// The grid is filled right away, so it does not wait for the service binding.
		mCartoonChapter = mManager.getChaptersByCd(mCd);
		mAdapter = new StackCartoonChapterAdapter(this, mCartoonChapter);
		gv_bookStackChapterGrid.setAdapter(mAdapter);
	}


	private void registListener() {
		gv_bookStackChapterGrid.setOnItemClickListener(this);
	}

	@Override
	public void onDataChanged(int dataType, String param) {
		switch (dataType) {
		case CoreService.TYPE_MINE_BOOKSTACK: {
			// Every other data type is ignored. On a bookstack change, the chapters are read again
			// for the same mCd.
			mCartoonChapter = mManager.getChaptersByCd(mCd);
			mAdapter.setData(mCartoonChapter);
			break;
		}
		}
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
			// Only changes reported after this point reach onDataChanged; the first list was
			// already loaded in initView.
			mCoreService.registCoreServiceListner(StackChapterList.this);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mCartoonChapter, which onDataChanged keeps equal to the adapter's list.
		String cd = mCartoonChapter.get(position).getChapterCd();
		String title = mCartoonChapter.get(position).getTitle();
		String name = mCartoonChapter.get(position).getName();
		String type = mCartoonChapter.get(position).getType();
		int maxPage = mCartoonChapter.get(position).getMaxPage();
		Intent intent = new Intent(StackChapterList.this, OnlineReader.class);
		// 漫画图片列表链接的参数
		intent.putExtra("listcd", cd);
		intent.putExtra("title", title);
		intent.putExtra("name", name);
		intent.putExtra("type", type);
		// 阅读页码参数
		intent.putExtra("currentPage", 1);
		// 漫画章节列表最大页数
		intent.putExtra("maxPage", maxPage);
		startActivity(intent);
	}

}
