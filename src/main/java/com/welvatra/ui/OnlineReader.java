/*
 * Shows an online comic one page image at a time, with fling gestures to turn pages. Nothing is
 * built until the bound CoreService connects; that connection reads the launch intent, sets up the
 * views, gesture detector and AsynImageDownloader, and opens the starting page. For each page,
 * setCurrentUrl derives a relative URL and a matching path under external storage. loadImage shows
 * the file if it exists and otherwise asks the downloader, whose callback goes through the handler
 * and refreshes only if that page is still current. The options menu appears only when the service
 * reports a login; its bookmark results come back through onDataChanged.
 */
package com.welvatra.ui;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.welvatra.R;
import com.welvatra.biz.AsynImageDownloader;

import java.io.File;

public class OnlineReader extends Activity implements AsynImageDownloader.OnImageDownloaderListener,ViewSwitcher.ViewFactory,CoreService.CoreServiceListener {
	private final String TAG = "OnlineReader";
	/**
	 * Step values understood by setCurrentPage; any other value changes no page but still reloads
	 * the current one.
	 */
	private final int PAGE_ADD = 1;
	private final int PAGE_SUBTRACT = -1;
	//UI
	private ImageSwitcher is_onlineReader;
	private TextView tv_onlineReader_title;
	private TextView tv_onlineReader_name;
	private TextView tv_onlineReader_page;
	
	/**
	 * One-based page shown now; the fling listener keeps it between 1 and mMaxPage, while
	 * seekCurrentPage sets it straight from the intent.
	 */
	private int mCurrentPage = 0;
	private int mMaxPage;
	
	private String mTitle;
	private String mName;
	/**
	 * Relative path of the current page, used both as the download request and to match finished
	 * downloads; mCurrentUri is the local file built from it.
	 */
	private String mCurrentUrl;
	private String mCurrentUri;
	private String mCd;
	private String mType;
	
	private CoreService mCoreService;
	private AsynImageDownloader mDownloader;
	
	private IMGestureListenr mListener;
	private GestureDetector mDetector;
	
	/**
	 * Created with the activity, so its messages are handled on that thread; onImageDownLoaded
	 * posts here, so the view is updated there whatever thread reports the download.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 仅当下载完成的仍是当前页时才刷新显示
				if(mCurrentUrl.equals(msg.obj.toString())){
					// Shows the local file for the current page, which setCurrentUrl derived from
					// the same relative path that just matched.
					is_onlineReader.setImageURI(makeUri());
				}
				break;
			default:
				break;
			}
		}
	};
	
	private ServiceConnection mCoreConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(TAG,"mCoreConn:unBindService");
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(TAG,"mCoreConn:bindService");
			// initView runs only here, so the views, the detector and the downloader stay null
			// until binding completes; onDestroy and dispatchTouchEvent check for null for this
			// reason.
			mCoreService = ((CoreService.CoreBinder)service).getContext();
			mCoreService.registCoreServiceListner(OnlineReader.this);
			initView();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_reader);
		Log.i(TAG,"onCreate()");
		//绑定CoreService
		Intent i = new Intent(this,CoreService.class);
		bindService(i, mCoreConn, Service.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering before unbinding means the service no longer reports to this finished
		// activity.
		if(mCoreService!=null)
			mCoreService.unRegistCoreServiceListener(OnlineReader.this);
		unbindService(mCoreConn);
		// The downloader exists once the binding has built the screen.
		if(mDownloader!=null)
			mDownloader.release();
	}
	
	private void initView(){
		Intent i = getIntent();
		mCd = i.getStringExtra("listcd");
		mTitle = i.getStringExtra("title");
		mName = i.getStringExtra("name");
		mType = i.getStringExtra("type");
		mMaxPage = i.getIntExtra("maxPage", 0);
		
		//设置标题，页数，作者
		tv_onlineReader_title = (TextView)findViewById(R.id.tv_onlineReader_title); 
		tv_onlineReader_title.setText(mTitle);
		tv_onlineReader_name = (TextView)findViewById(R.id.tv_onlineReader_name); 
		tv_onlineReader_name.setText(mName);
		tv_onlineReader_page = (TextView)findViewById(R.id.tv_onlineReader_page);
		tv_onlineReader_page.setText("无内容");
		
		//获取当前图片
		is_onlineReader = (ImageSwitcher)findViewById(R.id.is_onlineReader);
		is_onlineReader.setFactory(OnlineReader.this);

		//初始化手势监听
		mListener = new IMGestureListenr();
		mDetector = new GestureDetector(this,mListener);
		mDownloader = new AsynImageDownloader(TAG,this);
		// A missing "maxPage" gives 0, so no page is requested and the counter keeps its
		// placeholder text; a missing "currentPage" opens page 1.
		if(mMaxPage != 0)
			seekCurrentPage(i.getIntExtra("currentPage", 1));
	}
	
	private String makePageText(){
		StringBuilder sb = new StringBuilder();
		// Renders, for example, page 3 of 20 as "3/20".
		sb.append(mCurrentPage).append("/").append(mMaxPage);
		return sb.toString();
	}

	private Uri makeUri(){
		return Uri.parse(mCurrentUri);
	}
	
//修改当前显示页数
	private void setCurrentPage(int action){
		// No bounds check here; callers decide whether a step is allowed. The counter, paths and
		// image are then refreshed in that order, because loadImage reads the paths that
		// setCurrentUrl writes.
		switch (action) {
		case PAGE_ADD:
			mCurrentPage++;
			break;
		case PAGE_SUBTRACT:
			mCurrentPage--;
			break;
		default:
			break;
		}
		
		tv_onlineReader_page.setText(makePageText());
		setCurrentUrl();
		loadImage();
	}

//跳入指定页数
	private void seekCurrentPage(int page){
		// Same refresh as setCurrentPage, but jumps to an absolute page.
		mCurrentPage = page;
		tv_onlineReader_page.setText(makePageText());
		setCurrentUrl();
		loadImage();
	}
	
//加载图片
	private void loadImage(){
		// The local path acts as a cache check: an existing file is shown at once without a
		// network request.
		File f = new File(mCurrentUri);
		if(f.exists()){
			is_onlineReader.setImageURI(makeUri());
		}else{
			requestImage();
		}
		
	}
	
//设置当前选中页数url
	private void setCurrentUrl(){
		StringBuilder sb = new StringBuilder("/"+mCd+"/");
		// Pads the page number to four digits by its size. With mCd "abc" and mType ".jpg", page 7
		// gives "/abc/0007.jpg" and page 42 gives "/abc/0042.jpg", while page 12345 is written in
		// full without padding. mType is appended as is, so it must carry its own separator.
		if(mCurrentPage / 1000 > 0)
			sb.append(mCurrentPage).append(mType);
		else if(mCurrentPage/100 > 0)
			sb.append("0").append(mCurrentPage).append(mType);
		else if(mCurrentPage/10 > 0)
			sb.append("00").append(mCurrentPage).append(mType);
		else
			sb.append("000").append(mCurrentPage).append(mType);
		
		mCurrentUrl = sb.toString();
		Log.i(TAG,"url : "+mCurrentUrl);
		
		// The local path is a fixed folder under external storage plus the same relative path, so
		// each page maps to exactly one cache file.
		sb = new StringBuilder(Environment.getExternalStorageDirectory()+"/youmandao/online");
		sb.append(mCurrentUrl);
		
		mCurrentUri = sb.toString();
		Log.i(TAG,"uri : "+mCurrentUri);
	}
	
//请求图片
	private void requestImage(){
		Intent intent = new Intent();
		// Only the relative path is sent; the result comes back through onImageDownLoaded and is
		// compared against mCurrentUrl.
		intent.putExtra("imageUrl", mCurrentUrl);
		System.out.println(mDownloader);
		mDownloader.downImage(intent);
	}
	
	//回调函数
	@Override
	public void onImageDownLoaded(String uri) {
		// Message.obtain reuses a pooled message; what 0 is the only case the handler acts on.
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = uri;
		handler.sendMessage(msg);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The detector sees every touch once binding has built it, but the event is still passed
		// on, so child views keep working.
		if(mDetector != null)
			mDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}
	class IMGestureListenr extends GestureDetector.SimpleOnGestureListener{

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean ret = false;
			float disX = e2.getX()-e1.getX();
			
			// A fling counts only above 300 pixels per second horizontally and more than 100
			// pixels of travel. For example, a swipe from x 500 to x 350 gives disX -150, which
			// moves forward unless this is the last page.
			if(Math.abs(velocityX) > 300f){
				//向左切换
				if(disX > 100f){
					if(mCurrentPage > 1){
						is_onlineReader.setInAnimation(OnlineReader.this,R.anim.slide_left_in);
						is_onlineReader.setOutAnimation(OnlineReader.this,R.anim.slide_right_out);
						setCurrentPage(PAGE_SUBTRACT);	
					}
					
					
				//向右切换
				}else if(disX < -100f){
					if(mCurrentPage < mMaxPage){
						is_onlineReader.setInAnimation(OnlineReader.this,R.anim.slide_right_in);
						is_onlineReader.setOutAnimation(OnlineReader.this,R.anim.slide_left_out);
						setCurrentPage(PAGE_ADD);	
					}
				}
				// Any fast enough fling is reported as handled, even when it is too short or stops
				// at the first or last page.
				ret = true;
			}
			return ret;
		}
		
	}
	
	@Override
	public View makeView() {
		// ImageSwitcher calls this for each of its two child views; each view fills the frame and
		// scales the page to fit whole.
		ImageView i = new ImageView(OnlineReader.this);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return i;
	}

	@Override
	public void onDataChanged(int dataTag, String currentResult) {
		// Only the two bookmark results are handled; other tags from the shared service are
		// ignored.
		switch (dataTag) {
		case CoreService.TYPE_MINE_BOOKMARK:
			Log.i(TAG,"书签添加成功");
			Toast.makeText(OnlineReader.this, "书签添加成功", Toast.LENGTH_SHORT).show();
			break;
		case CoreService.TYPE_MINE_BOOKMARK_FAIL:
			Log.i(TAG,"书签添加失败");
			Toast.makeText(OnlineReader.this, "书签添加失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first rebuilds the menu each time it is prepared, so it follows the current
		// login state; the method returns true either way.
		menu.clear();
		if(mCoreService!=null&&mCoreService.isLoginState()){
			super.onPrepareOptionsMenu(menu);
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.reader_option_menu, menu);
		}else
			Toast.makeText(OnlineReader.this, "要使用管理功能请先登录", Toast.LENGTH_SHORT).show();
		
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		switch (item.getItemId()) {
		case R.id.reader_menu_item0:
			// The toast only confirms the request was sent; success or failure arrives later in
			// onDataChanged.
			mCoreService.requestAddBookMark(mCd,mCurrentPage);
			Toast.makeText(OnlineReader.this, "添加书签", Toast.LENGTH_SHORT).show();
			break;
		case R.id.reader_menu_item1:
			startActivity(new Intent(OnlineReader.this,MyBookMark.class));
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	
}
