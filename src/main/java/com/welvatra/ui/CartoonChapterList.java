/*
 * Shows the chapter grid of one cartoon whose cd, title and icon data arrive as intent extras.
 * initView builds the adapter before any data exists. Binding CoreService then registers this
 * activity as a listener, and onBinded fills the adapter with the chapters and the login state.
 * Later service events refresh the adapter on login changes, chapter reloads and payment results,
 * and the options menu asks the service to reload the chapters. Public helpers let other code
 * check login and payment state and request book stack or payment actions through the bound
 * service.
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
import android.widget.GridView;
import android.widget.Toast;

import com.welvatra.R;
import com.welvatra.conponent.adapter.CartoonChapterAdapter;
import com.welvatra.conponent.view.TopView;
import com.welvatra.entity.CartoonChapter;

import java.util.ArrayList;

public class CartoonChapterList extends Activity implements CoreService.CoreServiceListener {

	private final String				TAG					= "CartoonChapterList";

	private TopView						topView;

	private String						mCd;
	private String						mTitle;
	private String						mIconData;

	private CoreService					mCoreService;
	private ArrayList<CartoonChapter>	mCartoonChapter;
	private GridView					gv_cartoonChapterGrid;
	private CartoonChapterAdapter		mAdapter;

	private ServiceConnection			mCoreConn			= new ServiceConnection() {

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
																	mCoreService.registCoreServiceListner(CartoonChapterList.this);
																	onBinded();
																}
															};

	public String getCartoonCd() {
		return mCd;
	}

	public String getCartoonTitle() {
		return mTitle;
	}

	public String getCartoonIconData() {
		return mIconData;
	}

	/**
	 * Runs from onServiceConnected; mAdapter already exists because onCreate calls initView before
	 * bindService.
	 */
	private void onBinded() {
		mCartoonChapter = mCoreService.getCartoonChapter(mCd);
		mAdapter.setData(mCartoonChapter);
		mAdapter.setLoginState(mCoreService.isLoginState());
	}

	/**
	 * Returns false until the service is connected, so callers can use it at any time.
	 */
	public boolean isLogin() {
		if (mCoreService != null) {
			return mCoreService.isLoginState();
		}
		return false;
	}

	/**
	 * Unlike isLogin, this method, isPayed and pay call the service without a null check, so they
	 * need the connection callback to have set mCoreService first.
	 */
	public void addBookStack(Intent intent) {
		mCoreService.requestBookStack(intent);
	}

	public boolean isPayed(String cd) {
		return mCoreService.isPayed(cd);
	}

	public void pay(String cd) {
		mCoreService.requestPay(cd);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoon_chapter_grid);

		Log.i(TAG, "onCreate()");

		mCd = getIntent().getStringExtra("cartooncd");
		mTitle = getIntent().getStringExtra("title");
		mIconData = getIntent().getStringExtra("icon");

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

		unbindService(mCoreConn);
	}

	private void initView() {

		topView = (TopView) findViewById(R.id.topView_cartoonChapterGrid);
		topView.setTitle(mTitle);

		gv_cartoonChapterGrid = (GridView) findViewById(R.id.gv_cartoonChapterGrid);

		// Starts with mCartoonChapter not yet loaded; the list is handed over later through
		// setData in onBinded.
		mAdapter = new CartoonChapterAdapter(this, mCartoonChapter, false);
		gv_cartoonChapterGrid.setAdapter(mAdapter);

	}

	private void registListener() {
	}

	@Override
	public void onDataChanged(int dataType, String param) {
		switch (dataType) {
			// login state changed
			case CoreService.TYPE_ACCOUNT_LOGIN:
			case CoreService.TYPE_ACCOUNT_LOGOUT:
				mAdapter.setLoginState(mCoreService.isLoginState());
				break;
			// chapter list refreshed
			case CoreService.TYPE_HOME_CHAPTER:
				// param carries the cd of the cartoon whose chapters were fetched. Comparing it
				// with mCd ignores results for other cartoons, such as a request CartoonList
				// started for a different cd.
				if (param.equals(mCd)) {
					mCartoonChapter = mCoreService.getCartoonChapter(mCd);
					mAdapter.setData(mCartoonChapter);
					Toast.makeText(this, "章节列表已刷新",
							Toast.LENGTH_SHORT).show();
				}
				break;
			// chapter list refresh failed
			case CoreService.TYPE_HOME_CHAPTER_FAIL:
				if (param.equals(mCd)) {
					Toast.makeText(this, "刷新章节列表失败", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			// pay succeeded
			case CoreService.TYPE_MINE_PAY:
				// On a successful payment the chapter list is read from the service again, so the
				// adapter gets the list as the service holds it after the purchase. The failure
				// case below only shows a toast.
				Toast.makeText(CartoonChapterList.this, "购买成功",
						Toast.LENGTH_SHORT).show();
				mCartoonChapter = mCoreService.getCartoonChapter(mCd);
				mAdapter.setData(mCartoonChapter);
				break;
			// pay failed
			case CoreService.TYPE_MINE_PAY_FAIL:
				Toast.makeText(CartoonChapterList.this, "购买失败",
						Toast.LENGTH_SHORT).show();
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.cartoonchapterlist_option_menu, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.cartoonchapterlist_menu_item0:
				// If the service is not connected yet, nothing is requested and the toast is
				// skipped as well.
				if (mCoreService != null) {
					Log.i(TAG, "requestChapterData");
					// The result arrives later as TYPE_HOME_CHAPTER or TYPE_HOME_CHAPTER_FAIL.
					mCoreService.requestCartoonChapter(mCd);
					Toast.makeText(this, "正在刷新章节列表", Toast.LENGTH_SHORT)
							.show();
				}
			default:
				break;
		}

		return super.onMenuItemSelected(featureId, item);
	}
}
