/*
 * Shows the user's saved cartoons in a grid and opens a chapter list for a tapped entry. The grid
 * data come from BookStacksManager, which initView loads without the service. CoreService is bound
 * only so this activity can register as a listener and reload the list when the service reports a
 * book stack change. onDestroy unregisters the listener if the service ever connected, then
 * unbinds.
 */
package com.welvatra.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welvatra.R;
import com.welvatra.conponent.adapter.StackCartoonAdatper;
import com.welvatra.conponent.view.TopView;
import com.welvatra.dao.BookStacksManager;
import com.welvatra.entity.StackCartoon;

import java.util.ArrayList;

public class BookStacks extends Activity implements CoreService.CoreServiceListener,
		AdapterView.OnItemClickListener {

	private final String			TAG					= "BookStack";

	private TopView					topView;

	private CoreService				mCoreService;

	private BookStacksManager		mManager;

	private GridView				gv_bookStack;
	private ArrayList<StackCartoon>	mCartoons;
	private StackCartoonAdatper		mAdatper;

	private ServiceConnection		mCoreConn			= new ServiceConnection() {

															@Override
															public void onServiceDisconnected(ComponentName name) {
																Log.i(TAG,
																				"mCoreConn:unBindService");

															}

															@Override
															public void onServiceConnected(ComponentName name, IBinder service) {
																Log.i(TAG,
																				"mCoreConn:bindService");
																mCoreService = ((CoreService.CoreBinder) service).getContext();
																// Registration happens only after connecting, so
																// change events sent before the bind completes do
																// not reach this activity.
																mCoreService.registCoreServiceListner(BookStacks.this);
															}
														};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookstack);

		Log.i(TAG, "onCreate()");

		bindService(new Intent(this, CoreService.class), mCoreConn,
				BIND_AUTO_CREATE);

		initView();

		registListener();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// mCoreService stays null if the connection never completed, and in that case there is no
		// listener to remove.
		if (mCoreService != null) {
			mCoreService.unRegistCoreServiceListener(this);
		}

		unbindService(mCoreConn);
	}

	private void initView() {

		topView = (TopView) findViewById(R.id.topView_bookStack);
		topView.setTitle("书架");

		gv_bookStack = (GridView) findViewById(R.id.gv_bookStack);

		mManager = new BookStacksManager(this);

		mCartoons = mManager.getStackCartoons();

		mAdatper = new StackCartoonAdatper(this, mCartoons);

		gv_bookStack.setAdapter(mAdatper);
	}

	private void registListener() {
		gv_bookStack.setOnItemClickListener(this);
	}

	@Override
	public void onDataChanged(int dataType, String param) {
		switch (dataType) {
			// book stack data changed
			case CoreService.TYPE_MINE_BOOKSTACK:
				// Reloads through the manager and hands the new list to the adapter. mCartoons is
				// replaced as well, so onItemClick indexes the same list the grid shows.
				mCartoons = mManager.getStackCartoons();
				mAdatper.setData(mCartoons);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mCartoons directly; the cd and title travel to StackChapterList as the
		// "cartooncd" and "title" extras.
		String cd = mCartoons.get(position).getCartoonCd();
		String title = mCartoons.get(position).getTitle();
		Intent intent = new Intent(BookStacks.this, StackChapterList.class);
		intent.putExtra("cartooncd", cd);
		intent.putExtra("title", title);
		startActivity(intent);
	}
}
