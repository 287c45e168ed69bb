/*
 * Hosts the main four-page screen (home, recent, search, mine) in a ViewPager that stays in step
 * with a bottom bar, with all of its data coming from the bound CoreService. onCreate only binds
 * the service. The pages, adapters, dialogs and listeners are built in onServiceConnected, so the
 * view fields are null until then. Page views report clicks through their listener interfaces, and
 * those handlers swap the list held in mRecentData or mSearchKey and pass the same list to its
 * adapter. Refresh requests go to CoreService, and their results arrive later through
 * onDataChanged.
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
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.welvatra.R;
import com.welvatra.conponent.adapter.CartoonAdatper;
import com.welvatra.conponent.adapter.MainAapter;
import com.welvatra.conponent.adapter.SearchAdapter;
import com.welvatra.conponent.view.BottomView;
import com.welvatra.conponent.view.HomeView;
import com.welvatra.conponent.view.MineView;
import com.welvatra.conponent.view.RecentView;
import com.welvatra.conponent.view.SearchView;
import com.welvatra.entity.Cartoon;
import com.welvatra.entity.SearchKey;

import java.util.ArrayList;

public class Main extends Activity implements BottomView.OnBottomBTNClickListener,ViewPager.OnPageChangeListener,HomeView.OnHomeViewClickListener,
												RecentView.OnRecentViewClickListener,SearchView.OnSearchViewClickListener,MineView.OnMineViewClickListener,
												CoreService.CoreServiceListener{
	
	private final String TAG = "Main";
	private ViewPager vpMain;
	private BottomView bottom;
	/**
	 * Index of the selected pager page. It is -1 until initView reads it from the pager, and with
	 * -1 onPrepareOptionsMenu inflates no menu.
	 */
	private int mCurrnetPage = -1;
	private HomeView mHomeView;
	private RecentView mRecentView;
	private SearchView mSearchView;
	private MineView mMineView;
	private ArrayList<View> vpPages;
	private MainAapter mAapter;
	private CartoonAdatper mRecentAdatper;
	private AdapterView.OnItemClickListener mRecentListListener;
	/**
	 * Empty lists shown as the recent and search contents when the user is logged out, or when the
	 * search history is null. The two fields below start out pointing at them.
	 */
	private final ArrayList<Cartoon> RECENT_DATA = new ArrayList<Cartoon>();
	private final ArrayList<SearchKey> SEARCH_KEY = new ArrayList<SearchKey>();
	/**
	 * Each assignment to mRecentData or mSearchKey is followed by setData with the same list. This
	 * matters because the item click listeners look up the tapped row by position in these fields,
	 * not in the adapter.
	 */
	private ArrayList<Cartoon> mRecentData = RECENT_DATA;
	private ArrayList<SearchKey> mSearchKey = SEARCH_KEY;
	private SearchAdapter mSearchAdapter;
	private AdapterView.OnItemClickListener mSearchListListener;
	private CoreService mCoreService;
	private Dialog mQuitDialog;
	private Dialog mLogoutDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Log.i(TAG, "onCreate()");
		// Binding is the only setup done here. The layout's views are wired in
		// mCoreConn.onServiceConnected once the service is available.
		bindService(new Intent(Main.this,CoreService.class), mCoreConn, Context.BIND_AUTO_CREATE);
	}
	@Override
	protected void onStart() {
		Log.i(TAG,"onStart()");
		super.onStart();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume()");
		
	}
	@Override
	protected void onRestart() {
		Log.i(TAG, "onRestart()");
		super.onRestart();
	}
	@Override
	protected void onPause() {
		Log.i(TAG, "onPause()");
		super.onPause();
	}
	@Override
	protected void onStop() {
		Log.i(TAG,"onStop()");
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		// Unbinds and, if the connection had delivered the service, asks the service to stop
		// itself. The recent adapter is released only if initView created it.
		unbindService(mCoreConn);
		if(mCoreService != null){
			mCoreService.stopSelf();
		}
		if(mRecentAdatper != null){
			mRecentAdatper.release();
		}
		super.onDestroy();
	}
	/**
	 * Builds the pages in the fixed order home, recent, search, mine. getBottomResId,
	 * onPrepareOptionsMenu and the page-0 test in onKeyDown all rely on these positions 0 to 3.
	 * Runs only from onServiceConnected, because it reads the login state and the lists from
	 * mCoreService.
	 */
	private void initView(){
		vpMain = (ViewPager) findViewById(R.id.mainViewPager);
		bottom = (BottomView) findViewById(R.id.mainBottom);
		mHomeView = new HomeView(this);
		mRecentView = new RecentView(this);
		mSearchView = new SearchView(this);
		mMineView = new MineView(this);
		vpPages = new ArrayList<View>();
		vpPages.add(mHomeView);
		vpPages.add(mRecentView);
		vpPages.add(mSearchView);
		vpPages.add(mMineView);
		
		mAapter = new MainAapter(vpPages);
		vpMain.setAdapter(mAapter);
		//取出容器中当前页
		if(mAapter.getCount() != 0){
			mCurrnetPage = vpMain.getCurrentItem();	
		}
		
		// The recent adapter starts on the empty RECENT_DATA list. It is filled here only when the
		// user is logged in; otherwise it waits for a TYPE_ACCOUNT_LOGIN notice in onDataChanged.
		mRecentAdatper = new CartoonAdatper(this,mRecentData);
		mRecentView.setAdapter(mRecentAdatper);
		mRecentListListener = new OnRecentItemClickListener();
		if(mCoreService.isLoginState()){
			initRecentData();
		}
		mSearchAdapter = new SearchAdapter(this, mSearchKey);
		mSearchView.setAdapter(mSearchAdapter);
		mSearchListListener = new OnSearchItemClickListener();
		// Hot searches are loaded whether or not the user is logged in.
		initSearchData();
		
		// Confirming quit only finishes this activity. The service is unbound and stopped
		// afterwards in onDestroy.
		mQuitDialog = new AlertDialog.Builder(this)
							.setTitle("确认要退出吗？")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Main.this.finish();
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									return;
								}
							})
							.create();
		
		mLogoutDialog = new AlertDialog.Builder(this)
							.setTitle("确认要注销吗？")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The UI is not updated here; the label and recent list change
									// when onDataChanged receives TYPE_ACCOUNT_LOGOUT.
									mCoreService.logout();
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									return;
								}
							})
							.create();
	}
	/**
	 * Must run after initView, because the two list item listeners are created there and the views
	 * must already exist.
	 */
	private void registListener(){
		bottom.setOnBottomBTNClickListener(this);
		vpMain.setOnPageChangeListener(this);
		mHomeView.setOnHomeViewClickListener(this);
		mRecentView.setOnRecentViewClickListener(this);
		mSearchView.setOnSearchViewClickListener(this);
		mMineView.setOnMineViewClickListener(this);
		mRecentView.setListOnItemClickListener(mRecentListListener);
		mSearchView.setListOnItemClickListener(mSearchListListener);
	}
	//与CoreService的连接，连接后初始化界面
		private ServiceConnection mCoreConn = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.i(TAG, "mCoreConn:unBindService");
				
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.i(TAG,"mCoreConn:bindService");
				mCoreService = ((CoreService.CoreBinder)service).getContext();
				//获注册Activity的消息监听器
				mCoreService.registCoreServiceListner(Main.this);
				// Order matters: initView reads from mCoreService, which is set two lines above,
				// and registListener needs the views and listeners that initView creates.
				initView();
				registListener();
			}
		};
		/**
		 * Selects the first recent button and loads the week list, which is the same list that
		 * button loads in OnRecentViewClick.
		 */
		private void initRecentData(){
			mRecentView.setCurrentBTN(R.id.rl_main_recent_function_item0);
			mRecentData = mCoreService.getWeek();
			mRecentAdatper.setData(mRecentData);
		}
		/**
		 * Selects the hot-search button and loads the hot keyword list, the same pair that button
		 * produces in OnSearchViewClick.
		 */
		private void initSearchData(){
			mSearchView.setCurrentBTN(R.id.rl_main_search_function_item1);
			mSearchKey = mCoreService.getSearchHot();
			mSearchAdapter.setData(mSearchKey);
		}
		@Override
		public void onDataChanged(int dataType, String param) {
			Log.i(TAG,"onDataChanged()");
			// A login reloads both lists. A logout resets the label and empties the recent list
			// but leaves the search list as it was.
			switch(dataType){
			//登录成功
			case CoreService.TYPE_ACCOUNT_LOGIN:
				mHomeView.changeRightText("注销");
				initRecentData();
				initSearchData();
				break;
			//注销成功
			case CoreService.TYPE_ACCOUNT_LOGOUT:
				mHomeView.changeRightText("登录");
				mRecentView.setCurrentBTN(RecentView.BTN_NONE);
				mRecentData = RECENT_DATA;
				mRecentAdatper.setData(mRecentData);
				break;
			case CoreService.TYPE_RECENT:
				initRecentData();
				break;
			case CoreService.TYPE_RECENT_FAIL:
				Toast.makeText(Main.this, "刷新最近访问失败", Toast.LENGTH_SHORT).show();
				break;
			case CoreService.TYPE_SEARCH:
				initSearchData();
				break;
			case CoreService.TYPE_SEARCH_FAIL:
				Toast.makeText(Main.this, "刷新搜索失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean flag = false;
			switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				// Back on any page except the first returns to page 0. Back on page 0 asks before
				// finishing. Before CoreService binds there is no pager or dialog yet, and back does
				// nothing.
				if(mCurrnetPage != 0 && vpMain != null){
					vpMain.setCurrentItem(0);
				}else if(mQuitDialog != null){
					mQuitDialog.show();
				}
				flag = true;
				break;
			}
			// Back is always reported as handled. Any other key is reported as unhandled, without
			// calling super.
			return flag;
		}
		/**
		 * Maps a pager position to its bottom button id. For example, position 2 gives
		 * rl_bottom_item2, and any position outside 0 to 3 yields -1.
		 */
		private int getBottomResId(int position){
			int resId = -1;
			switch(position){
			case 0:
				resId = R.id.rl_bottom_item0;
				break;
			case 1:
				resId = R.id.rl_bottom_item1;
				break;
			case 2:
				resId = R.id.rl_bottom_item2;
				break;
			case 3:
				resId = R.id.rl_bottom_item3;
				break;
			}
			return resId;
		}

		@Override
		public void onBottomBTNClick(View v) {
			int position = bottom.getPosition();
			// The check skips a redundant setCurrentItem when the page for the tapped button is
			// already showing.
			if(vpMain.getCurrentItem() != position){
				//切换页面
				vpMain.setCurrentItem(position);
			}
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}
		@Override
		public void onPageSelected(int position) {
			mCurrnetPage = position;
			// This guard keeps the bottom bar and the pager from driving each other. After a
			// bottom tap the bar already reports the new position, so only a swipe makes this
			// branch update the bar.
			if(bottom.getPosition() != mCurrnetPage){
				bottom.setCurrentBTN(getBottomResId(mCurrnetPage));
			}
		}
		@Override
		public void OnHomeViewClick(View view) {
			Log.i(TAG,"HomeClick");
			switch(view.getId()){
			case R.id.rl_main_home_function_item0:
				startActivity(new Intent(this,CartoonList.class));
				break;
			case R.id.rl_main_home_function_item1:
				Toast.makeText(this, "尚未开放", Toast.LENGTH_SHORT).show();
				break;
			case R.id.rl_main_home_function_item2:
				Toast.makeText(this, "尚未开放", Toast.LENGTH_SHORT).show();
				break;
			case R.id.rl_main_home_function_item3:
				Toast.makeText(this, "尚未开放", Toast.LENGTH_SHORT).show();
				break;
			case R.id.tv_topRight:
				// The top-right label doubles as the login state. These strings must match the
				// ones onDataChanged sets for TYPE_ACCOUNT_LOGIN and TYPE_ACCOUNT_LOGOUT.
				if(mHomeView.getRightText().equals("登录")){
					startActivity(new Intent(this, Login.class));
				}else if(mHomeView.getRightText().equals("注销")){
					mLogoutDialog.show();
				}
				break;
			}
		}
		@Override
		public void OnRecentViewClick(View view) {
			// When the user is logged out, taps on the recent filter buttons are ignored and the
			// list is left unchanged.
			if(mCoreService.isLoginState()){
				Log.i(TAG,"RecentClick");
				switch(view.getId()){
				case R.id.rl_main_recent_function_item0:
					mRecentData = mCoreService.getWeek();
					mRecentAdatper.setData(mRecentData);
					break;
				case R.id.rl_main_recent_function_item1:
					mRecentData = mCoreService.getMonth();
					mRecentAdatper.setData(mRecentData);
					break;
				case R.id.rl_main_recent_function_item2:
					mRecentData = mCoreService.getYear();
					mRecentAdatper.setData(mRecentData);
					break;
				}
			}
		}
		@Override
		public void OnSearchViewClick(View view) {
			Log.i(TAG,"SearchClick");
			switch(view.getId()){
			case R.id.btn_main_search:
				startActivity(new Intent(this,SearchResult.class));
				break;
			case R.id.rl_main_search_function_item0:
				if(mCoreService.isLoginState()){
					mSearchKey = mCoreService.getSearchHistory();
					// A null history falls back to the empty list, so the adapter and the item
					// listener still share a list.
					if(mSearchKey == null){
						mSearchKey = SEARCH_KEY;
					}
					mSearchAdapter.setData(mSearchKey);
				}else{
					// A logged-out user sees an empty list and a prompt to log in.
					mSearchKey = SEARCH_KEY;
					mSearchAdapter.setData(mSearchKey);
					Toast.makeText(this, "您还没登陆，请登陆查看您的记录", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.rl_main_search_function_item1:
				mSearchKey = mCoreService.getSearchHot();
				mSearchAdapter.setData(mSearchKey);		
				break;
			}
		}
		@Override
		public void OnMineViewClick(View view) {
			Log.i(TAG,"MineClick");
			switch(view.getId()){
			case R.id.rl_main_mine_function_item0:
				startActivity(new Intent(this,BookStacks.class));
				break;
			case R.id.rl_main_mine_function_item1:
				if(mCoreService.isLoginState()){
					startActivity(new Intent(this,MyPayRecord.class));
				}else{
					Toast.makeText(this, "您尚未登录,请登录", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.rl_main_mine_function_item2:
				if(mCoreService.isLoginState()){
					startActivity(new Intent(this,AccountInfo.class));
				}else{
					Toast.makeText(this, "您尚未登录,请登录", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.rl_main_mine_function_item3:
				if(mCoreService.isLoginState()){
					startActivity(new Intent(this,MyBookMark.class));
				}else{
					Toast.makeText(this, "您尚未登录,请登录", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
		@Override
		public boolean onPrepareOptionsMenu(Menu menu) {
			// The menu is cleared and re-inflated on each call so that it matches mCurrnetPage.
			// Before binding, mCurrnetPage is -1 and the menu is left empty.
			menu.clear();
			super.onPrepareOptionsMenu(menu);
			switch(mCurrnetPage){
			case 0:
				getMenuInflater().inflate(R.menu.main_home_option_menu, menu);
				break;
			case 1:
				getMenuInflater().inflate(R.menu.main_recent_option_menu, menu);
				break;
			case 2:
				getMenuInflater().inflate(R.menu.main_search_option_menu, menu);
				break;
			case 3:
				getMenuInflater().inflate(R.menu.main_mine_option_menu, menu);
				break;
			}
			return true;
		}
		@Override
		public boolean onMenuItemSelected(int featureId, MenuItem item) {
			switch(item.getItemId()){
			case R.id.main_home_menu_item0:
				startActivity(new Intent(this,About.class));
				break;
			case R.id.main_home_menu_item1:
				mQuitDialog.show();
				break;
			case R.id.main_mine_menu_item0:
				startActivity(new Intent(this,About.class));
				break;
			case R.id.main_recent_menu_item0:
				if(mCoreService.isLoginState()){
					// The result arrives asynchronously through onDataChanged TYPE_RECENT (reload) or
					// TYPE_RECENT_FAIL (failure toast).
					mCoreService.requestCartoonRecentData();
					Toast.makeText(this, "正在刷新最近访问", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.main_search_menu_item0:
				if(mCoreService.isLoginState()){
					Toast.makeText(this, "正在刷新所有搜索内容", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "正在刷新热门搜索", Toast.LENGTH_SHORT).show();
				}
				// Sent whether or not the user is logged in; only the toast differs. The result
				// comes back as TYPE_SEARCH or TYPE_SEARCH_FAIL.
				mCoreService.requestSearchData();
				break;
			}
			// After each case, the super call runs and its result is returned.
			return super.onMenuItemSelected(featureId, item);
		}
		/**
		 * Opens the chapter list for the tapped recent cartoon. It asks CoreService for the
		 * chapters before starting the screen that shows them, and passes the code, title and icon
		 * data as extras.
		 */
		class OnRecentItemClickListener implements AdapterView.OnItemClickListener{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String cd = mRecentData.get(position).getCd();
				String title = mRecentData.get(position).getTitle();
				mCoreService.requestCartoonChapter(cd);
				Intent intent = new Intent(Main.this,CartoonChapterList.class);
				intent.putExtra("cartooncd", cd);
				intent.putExtra("title", title);
				intent.putExtra("icon", mRecentData.get(position).getIconData());
				Main.this.startActivity(intent);
			}
			
		}
		/**
		 * Starts SearchResult with the tapped keyword. The plain search button in
		 * OnSearchViewClick starts the same screen without one.
		 */
		class OnSearchItemClickListener implements AdapterView.OnItemClickListener{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String keyWord = mSearchKey.get(position).getKeyWord();
				Intent intent = new Intent(Main.this,SearchResult.class);
				intent.putExtra("keyWord", keyWord);
				Main.this.startActivity(intent);
			}
			
		}
}
