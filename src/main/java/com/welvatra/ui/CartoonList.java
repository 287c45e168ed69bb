/*
 * Lists cartoons in one of three views (newest, hottest and recommended), switched by three tab
 * layouts and tracked in mState. The lists live in CoreService. Once the service is bound, this
 * activity registers as a listener and onBinded loads the list for the current tab. Later refresh
 * events replace the adapter data only when they match the tab shown, while failure events always
 * show a toast. Tapping a cartoon asks the service for its chapters and opens CartoonChapterList
 * with the cartoon's cd, title and icon data. onDestroy unregisters the listener, releases the
 * adapter and unbinds.
 */
package com.welvatra.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvatra.R;
import com.welvatra.conponent.adapter.CartoonAdatper;
import com.welvatra.conponent.view.TopView;
import com.welvatra.entity.Cartoon;

import java.util.ArrayList;

public class CartoonList extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CoreService.CoreServiceListener {

	private final String			TAG		= "CartoonList";

	private TopView					topView;

	/**
	 * Tab ids kept in mState; each clickItemN method and each onDataChanged branch compares
	 * against these.
	 */
	private final int				STATE_NEW	= 1;
	private final int				STATE_HOT	= 2;
	private final int				STATE_TOP	= 3;

	/**
	 * Starts on the newest tab, which matches the item1 selection set in initView.
	 */
	private int						mState	= STATE_NEW;

	private RelativeLayout			rl_cartoonList_function_item1;
	private RelativeLayout			rl_cartoonList_function_item2;
	private RelativeLayout			rl_cartoonList_function_item3;
	private ListView				lv_cartoonList;
	private ArrayList<Cartoon>		mCartoons;
	private CartoonAdatper			mAdapter;

	private CoreService				mCoreService;

	/**
	 * Keeps the service from the binder, registers for data events, then loads the current tab.
	 * Because registration comes first, refreshes that finish after this point reach
	 * onDataChanged.
	 */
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
																mCoreService.registCoreServiceListner(CartoonList.this);
																onBinded();
															}
														};

	/**
	 * Loads the list for whichever tab is current when the connection completes; mAdapter already
	 * exists because onCreate runs initView before bindService.
	 */
	private void onBinded() {
		switch (mState) {
			case STATE_NEW:
				mCartoons = mCoreService.getCartoonsNew();
				mAdapter.setData(mCartoons);
				break;
			case STATE_HOT:
				mCartoons = mCoreService.getCartoonsHot();
				mAdapter.setData(mCartoons);
				break;
			case STATE_TOP:
				mCartoons = mCoreService.getCartoonsTop();
				mAdapter.setData(mCartoons);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoon_list);

		Log.i(TAG, "onCreate()");

		initView();

		registListener();

		bindService(new Intent(this, CoreService.class), mCoreConn,
				BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (mCoreService != null) {
			mCoreService.unRegistCoreServiceListener(this);
		}
		// The adapter is released before unbinding; the null check skips release if initView never
		// created it.
		if (mAdapter != null) {
			mAdapter.release();
		}

		unbindService(mCoreConn);
	}

	private void initView() {

		topView = (TopView) findViewById(R.id.topView_cartoonList);
		topView.setTitle("漫画列表");

		rl_cartoonList_function_item1 = (RelativeLayout) findViewById(R.id.rl_cartoonList_function_item1);
		rl_cartoonList_function_item2 = (RelativeLayout) findViewById(R.id.rl_cartoonList_function_item2);
		rl_cartoonList_function_item3 = (RelativeLayout) findViewById(R.id.rl_cartoonList_function_item3);
		lv_cartoonList = (ListView) findViewById(R.id.lv_cartoonList);

		// mCartoons is still null here; the data reach the adapter later through setData.
		mAdapter = new CartoonAdatper(CartoonList.this, mCartoons);
		lv_cartoonList.setAdapter(mAdapter);

		rl_cartoonList_function_item1.setSelected(true);
	}

	private void registListener() {

		rl_cartoonList_function_item1.setOnClickListener(this);
		rl_cartoonList_function_item2.setOnClickListener(this);
		rl_cartoonList_function_item3.setOnClickListener(this);
		lv_cartoonList.setOnItemClickListener(this);
	}

	/**
	 * Does nothing when the newest tab is already active. Otherwise it marks only item1 as
	 * selected, switches mState and pulls the list from the service. clickItem2 and clickItem3
	 * follow the same pattern for the other two tabs.
	 */
	private void clickItem1() {
		if (mState != STATE_NEW) {
			mState = STATE_NEW;
			Log.i(TAG, "setDataNew");
			rl_cartoonList_function_item1.setSelected(true);
			rl_cartoonList_function_item2.setSelected(false);
			rl_cartoonList_function_item3.setSelected(false);
			mCartoons = mCoreService.getCartoonsNew();
			mAdapter.setData(mCartoons);
		}
	}

	private void clickItem2() {
		if (mState != STATE_HOT) {
			mState = STATE_HOT;
			Log.i(TAG, "setDataHot");
			rl_cartoonList_function_item1.setSelected(false);
			rl_cartoonList_function_item2.setSelected(true);
			rl_cartoonList_function_item3.setSelected(false);
			mCartoons = mCoreService.getCartoonsHot();
			mAdapter.setData(mCartoons);
		}
	}

	private void clickItem3() {
		if (mState != STATE_TOP) {
			mState = STATE_TOP;
			Log.i(TAG, "setDataTop");
			rl_cartoonList_function_item1.setSelected(false);
			rl_cartoonList_function_item2.setSelected(false);
			rl_cartoonList_function_item3.setSelected(true);
			mCartoons = mCoreService.getCartoonsTop();
			mAdapter.setData(mCartoons);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id to the tab handler; any other id is ignored.
		switch (v.getId()) {
			case R.id.rl_cartoonList_function_item1:
				clickItem1();
				break;
			case R.id.rl_cartoonList_function_item2:
				clickItem2();
				break;
			case R.id.rl_cartoonList_function_item3:
				clickItem3();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mCartoons, the list last handed to the adapter, so the two stay in step
		// as long as every setData call passes mCartoons.
		String cd = mCartoons.get(position).getCd();
		String title = mCartoons.get(position).getTitle();
		String iconData = mCartoons.get(position).getIconData();
		// Asks for the chapter list before the chapter screen opens. That screen picks up the
		// result through TYPE_HOME_CHAPTER and TYPE_HOME_CHAPTER_FAIL, filtered by cd.
		mCoreService.requestCartoonChapter(cd);
		Intent intent = new Intent(this, CartoonChapterList.class);
		intent.putExtra("cartooncd", cd);
		intent.putExtra("title", title);
		intent.putExtra("icon", iconData);
		startActivity(intent);
	}

	@Override
	public void onDataChanged(int dataType, String param) {
		switch (dataType) {
			// newest list refreshed
			case CoreService.TYPE_HOME_NEW:
				// Example: with mState at STATE_HOT, a TYPE_HOME_NEW event leaves the list view
				// unchanged, and the fresh list is read later when clickItem1 calls
				// getCartoonsNew.
				if (mState == STATE_NEW) {
					mCartoons = mCoreService.getCartoonsNew();
					mAdapter.setData(mCartoons);
				}
				break;
			case CoreService.TYPE_HOME_NEW_FAIL:
				Toast.makeText(CartoonList.this, "刷新最新漫画列表失败",
						Toast.LENGTH_SHORT).show();
				break;
			// hottest list refreshed
			case CoreService.TYPE_HOME_HOT:
				if (mState == STATE_HOT) {
					mCartoons = mCoreService.getCartoonsHot();
					mAdapter.setData(mCartoons);
				}
				break;
			case CoreService.TYPE_HOME_HOT_FAIL:
				Toast.makeText(CartoonList.this, "刷新最热漫画列表失败",
						Toast.LENGTH_SHORT).show();
				break;
			// recommended list refreshed
			case CoreService.TYPE_HOME_TOP:
				// The same tab check as above: a recommended refresh reaches the adapter only
				// while STATE_TOP is shown.
				if (mState == STATE_TOP) {
					mCartoons = mCoreService.getCartoonsTop();
					mAdapter.setData(mCartoons);
				}
				break;
			case CoreService.TYPE_HOME_TOP_FAIL:
				Toast.makeText(CartoonList.this, "刷新推荐漫画列表失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}

	}

	/**
	 * Inflates the menu whose first item triggers the full refresh handled in onMenuItemSelected;
	 * returning true makes the menu show.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.cartoonlist_option_menu, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.cartoonlist_menu_item0:
				// Does nothing before the service is connected.
				if (mCoreService != null) {
					Log.i(TAG, "requestAllData");
					// Refreshes all three lists. Results arrive as TYPE_HOME_NEW to TYPE_HOME_TOP_FAIL.
					mCoreService.refreshCartoonDatas();
				}
			default:
				break;
		}

		// Every item, including the handled refresh item, also goes on to the superclass.
		return super.onMenuItemSelected(featureId, item);
	}

}
