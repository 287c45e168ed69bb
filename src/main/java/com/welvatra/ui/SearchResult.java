/*
 * Shows the search results for a keyword and lets the user open a cartoon's chapter list from
 * them. The screen is built only once CoreService binds. Then the keyword from the "keyWord"
 * extra, if there is one, is sent through SearchResultRequester while a non-cancelable progress
 * dialog is shown. The requester's callback picks a status code and the list to show. It hands
 * these to a Handler, which dismisses the dialog, shows a toast and gives the list to the adapter.
 * Tapping a row asks CoreService for that cartoon's chapters and opens CartoonChapterList.
 */
package com.welvatra.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.welvatra.R;
import com.welvatra.biz.SearchResultRequester;
import com.welvatra.conponent.adapter.CartoonAdatper;
import com.welvatra.conponent.view.TopView;
import com.welvatra.entity.Cartoon;

import java.util.ArrayList;

public class SearchResult extends Activity implements AdapterView.OnItemClickListener,
		SearchResultRequester.OnSearchResultRequestListener {
	private final String TAG = "SearchResult";

	private EditText et_searchResult;
	private ListView lv_searchResult;
	private TopView topView;
	private CartoonAdatper mAdatper;
	private ProgressDialog mDialog;
	private SearchResultRequester mRequester;
	private CoreService mCoreService;
	// 传输过来的要查询的关键字
	private String mKeyWord;
	// 数据
	private final ArrayList<Cartoon> RESULT = new ArrayList<Cartoon>();
	/**
	 * mData starts as the shared RESULT list and is pointed back at it on any failed search. This
	 * class never adds to RESULT, so it stays empty and showing it clears the list.
	 */
	private ArrayList<Cartoon> mData = RESULT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		Log.i(TAG, "oncreate()");
		Intent intent = getIntent();
		// Without the extra, mKeyWord stays null, so no search runs when the service binds.
		if (intent.getStringExtra("keyWord") != null) {
			mKeyWord = intent.getStringExtra("keyWord");
		}
		// Binding is what builds the screen, so until onServiceConnected runs, the views, adapter,
		// requester and dialog are all null.
		bindService(new Intent(SearchResult.this, CoreService.class),
				mCoreConn, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(mCoreConn);
		// The requester and the adapter exist once the binding has built the screen.
		if (mRequester != null) {
			mRequester.release();
			mAdatper.release();
		}
	}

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
			// The order matters: registListener needs lv_searchResult, and requestSearchResut
			// needs mDialog, mRequester and mCoreService, all set here or just above.
			intiView();
			registListener();
			if (mKeyWord != null) {
				requestSearchResut();
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// requestSearchResut made the dialog non-cancelable for the duration of the request,
			// so that flag is turned back on here.
			mDialog.setCancelable(true);
			mDialog.cancel();
			// Codes come from onSearchResultRequested: 0 means no response, 1 means a response but
			// no items, and 2 means items found, with the count in arg1.
			switch (msg.what) {
			case 0: {
				Toast.makeText(SearchResult.this, "网络错误", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			case 1: {
				Toast.makeText(SearchResult.this, "没有搜索到相关记录",
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 2: {
				Toast.makeText(SearchResult.this, "找到" + msg.arg1 + "条记录",
						Toast.LENGTH_SHORT).show();
				break;
			}
			}
			// Runs for every code. After code 0 or 1, mData is the empty RESULT, so a list that
			// showed 5 items becomes empty.
			mAdatper.setData(mData);
		}
	};

	private void intiView() {
		topView = (TopView) findViewById(R.id.topView_searchResult);
		topView.setTitle("搜索搜索吧");

		et_searchResult = (EditText) findViewById(R.id.et_searchResult);
		if (mKeyWord != null) {
			et_searchResult.setText(mKeyWord);
		}

		lv_searchResult = (ListView) findViewById(R.id.lv_searchResult);
		mAdatper = new CartoonAdatper(this, mData);
		lv_searchResult.setAdapter(mAdatper);

		mRequester = new SearchResultRequester(TAG, this);

		mDialog = new ProgressDialog(this);
		mDialog.setMessage("正在查询，请稍候");
	}

	private void registListener() {
		lv_searchResult.setOnItemClickListener(this);
	}

	/**
	 * Requires intiView and the service binding to have run; doSearch checks for this before
	 * calling.
	 */
	private void requestSearchResut() {
		mDialog.show();
		mDialog.setCancelable(false);
		Intent intent = new Intent();
		intent.putExtra("searchResultRequest", "GetCartoonAllJsonCommand");
		intent.putExtra("keyWord", mKeyWord);
		// Credentials are added only for a logged-in user, under the extra keys as written.
		if (mCoreService.isLoginState()) {
			String vipCd = mCoreService.getLoginUser().getCd();
			String account = mCoreService.getLoginUser().getAccount();
			String key = mCoreService.getKey();
			intent.putExtra("&vipcd=", vipCd);
			intent.putExtra("&account=", account);
			intent.putExtra("&key=", key);
		}
		mRequester.requestData(intent);
	}

	@Override
	public void onSearchResultRequested(String respone,
			ArrayList<Cartoon> data) {
		Log.i(TAG, "onSearchResultRequested");
		Message msg = Message.obtain();
		// A null or empty response counts as a network error. A non-empty response whose list is
		// null or empty counts as "no records".
		if (respone == null || respone.equals("")) {
			msg.what = 0;
			mData = RESULT;
		} else if (data == null || data.size() == 0) {
			msg.what = 1;
			mData = RESULT;
		} else {
			msg.what = 2;
			msg.arg1 = data.size();
			mData = data;
		}
		// The Handler was created with the activity, so the dialog, toast and adapter updates run
		// on the main thread.
		handler.sendMessage(msg);
	}

	/**
	 * 响应Button事件
	 * @param view
	 */
	public void doSearch(View view) {
		// The views are looked up once CoreService binds; a tap before that is ignored.
		if (et_searchResult == null) {
			return;
		}
		String input = et_searchResult.getText().toString().trim();
		// Blank input keeps the previous keyword. If none was ever set, the request still goes out
		// with a null keyword.
		if (input.length() > 0) {
			mKeyWord = input;
		}
		requestSearchResut();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mData, the list last handed to the adapter by the handler.
		String cd = mData.get(position).getCd();
		String title = mData.get(position).getTitle();
		// The chapter request is started on the service before CartoonChapterList is opened.
		mCoreService.requestCartoonChapter(cd);
		Intent intent = new Intent(SearchResult.this, CartoonChapterList.class);
		intent.putExtra("cartooncd", cd);
		intent.putExtra("title", title);
		intent.putExtra("icon", mData.get(position).getIconData());
		startActivity(intent);
	}
}
