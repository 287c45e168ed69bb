/*
 * Runs an Android service that acts as the app's single data hub. UI code calls its request
 * methods, which build an Intent of named extras and hand it to a requester object. Each requester
 * later calls back one of the On...Listener methods implemented here. Those callbacks store the
 * returned lists or user state in fields and post a Message, whose what is a TYPE_ code, to the
 * inner Handler, which passes the event to every registered CoreServiceListener. Screens bind
 * through CoreBinder, register a listener, and read cached data through the getters once the
 * matching event arrives. Login state, the user, the derived key and the paid chapter codes are
 * shared by all request methods, so requests that attach credentials depend on a prior successful
 * login.
 */
package com.welvatra.ui;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.welvatra.biz.AddBookMarkRequester;
import com.welvatra.biz.AddBookMarkRequester.OnAddBookMarkRequestListener;
import com.welvatra.biz.AsynImageBatchDownloader;
import com.welvatra.biz.AsynImageBatchDownloader.OnImageBatchDownloaderListener;
import com.welvatra.biz.CartoonChapterRequester;
import com.welvatra.biz.CartoonChapterRequester.OnCartoonChapterRequestListener;
import com.welvatra.biz.CartoonDataRequester;
import com.welvatra.biz.CartoonDataRequester.OnCartoonDataRequestListener;
import com.welvatra.biz.CartoonRecentRequester;
import com.welvatra.biz.CartoonRecentRequester.OnCartoonRecentRequestListener;
import com.welvatra.biz.Encript;
import com.welvatra.biz.LoginRequester;
import com.welvatra.biz.LoginRequester.OnLoginRequestListener;
import com.welvatra.biz.PayRequester;
import com.welvatra.biz.PayRequester.OnPayRequestListener;
import com.welvatra.biz.RegistRequester;
import com.welvatra.biz.RegistRequester.OnRegistRequestListener;
import com.welvatra.biz.SearchRequester;
import com.welvatra.biz.SearchRequester.OnSearchRequestListener;
import com.welvatra.entity.BookMark;
import com.welvatra.entity.Cartoon;
import com.welvatra.entity.CartoonChapter;
import com.welvatra.entity.PayRecord;
import com.welvatra.entity.SearchKey;
import com.welvatra.entity.StackCartoon;
import com.welvatra.entity.StackChapter;
import com.welvatra.entity.User;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements every requester's callback interface, so each requester built in onCreate reports
 * back to this one service instance.
 */
public class CoreService extends Service implements
		OnLoginRequestListener, OnCartoonDataRequestListener,
		OnCartoonChapterRequestListener, OnRegistRequestListener,
		OnCartoonRecentRequestListener, OnSearchRequestListener,
		OnAddBookMarkRequestListener, OnImageBatchDownloaderListener,
		OnPayRequestListener {
	private final String TAG = "CoreService";

	/**
	 * Event codes dispatched by the handler's switch and handed to listeners as datatype, so every
	 * value must stay distinct. They are grouped by range: 1000s account, 1010s home, 1020s
	 * recent, 1030s search, 1040s mine, 1050s registration.
	 */
	public static final int TYPE_ACCOUNT_LOGIN = 1000;
	public static final int TYPE_ACCOUNT_ERROR = 1001;
	public static final int TYPE_ACCOUNT_PASSWORD_ERROR = 1002;
	public static final int TYPE_ACCOUNT_LOGOUT = 1008;
	public static final int TYPE_ACCOUNT_NETWORK = 1009;

	public static final int TYPE_HOME_NEW = 1011;
	public static final int TYPE_HOME_NEW_FAIL = 1012;
	public static final int TYPE_HOME_HOT = 1013;
	public static final int TYPE_HOME_HOT_FAIL = 1014;
	public static final int TYPE_HOME_TOP = 1015;
	public static final int TYPE_HOME_TOP_FAIL = 1016;
	public static final int TYPE_HOME_CHAPTER = 1017;
	public static final int TYPE_HOME_CHAPTER_FAIL = 1018;

	public static final int TYPE_RECENT = 1020;
	public static final int TYPE_RECENT_FAIL = 1021;

	public static final int TYPE_SEARCH = 1030;
	public static final int TYPE_SEARCH_FAIL = 1031;

	public static final int TYPE_MINE = 1040;
	public static final int TYPE_MINE_BOOKMARK = 1041;
	public static final int TYPE_MINE_BOOKMARK_FAIL = 1042;
	public static final int TYPE_MINE_BOOKSTACK = 1043;
	public static final int TYPE_MINE_PAY = 1045;
	public static final int TYPE_MINE_PAY_FAIL = 1046;

	public static final int TYPE_ACCOUNT_REGIST = 1051;
	public static final int TYPE_ACCOUNT_REGIST_AC = 1052;
	public static final int TYPE_ACCOUNT_REGIST_EM = 1053;
	public static final int TYPE_ACCOUNT_REGIST_NETWORK = 1059;

	/**
	 * Set to true only in the handler when a TYPE_ACCOUNT_LOGIN message is processed, so it
	 * changes later than mUser and mKey, which the login callback sets first. Request methods test
	 * it before reading mUser.
	 */
	private boolean mLoginState = false;
	/**
	 * Holds Encript.md5 applied to the key returned at login; it is sent as the key extra on
	 * requests that carry credentials and is cleared on logout.
	 */
	private String mKey;
	private User mUser;

	private LoginRequester mLoginRequester;
	/**
	 * Each request Intent field is rebuilt on every call and keeps only the most recent request,
	 * which goes straight to its requester.
	 */
	private Intent mLoginRequest;

	private RegistRequester mRegistRequester;
	private Intent mRegistRequest;

	private CartoonDataRequester mCartoonDataRequester;
	private Intent mCartoonsNewRequest;
	private Intent mCartoonsHotRequest;
	private Intent mCartoonsTopRequest;
	private Intent mCartoonChapterRequest;
	private CartoonChapterRequester mCartoonChapterRequester;

	private ArrayList<Cartoon> mCartoonsNew;
	private ArrayList<Cartoon> mCartoonsHot;
	private ArrayList<Cartoon> mCartoonsTop;

	/**
	 * Chapter lists keyed by cartoon code; filled only by a successful chapter callback and never
	 * cleared, so a later fetch for the same code overwrites the earlier list.
	 */
	private HashMap<String, ArrayList<CartoonChapter>> mCartoonChapters;

	private CartoonRecentRequester mCartoonRecentRequester;
	private Intent mCartoonRecentRequest;
	private ArrayList<Cartoon> mRecentWeek;
	private ArrayList<Cartoon> mRecentMonth;
	private ArrayList<Cartoon> mRecentYear;

	private SearchRequester mSearchRequester;
	private Intent mSearchRequest;
	/**
	 * History comes first from the logged-in User; a search response replaces it only when that
	 * response carries a non-null history.
	 */
	private ArrayList<SearchKey> mSearchHistory;
	private ArrayList<SearchKey> mSearchHot;

	private AddBookMarkRequester mAddBookMarkRequester;
	private Intent mAddBookMarkRequest;

	private PayRequester mPayRequester;
	private Intent mPayRequest;
	/**
	 * Codes taken from the user's pay records, rebuilt from scratch on login and on a successful
	 * pay response and emptied on logout; isPayed checks membership here.
	 */
	private ArrayList<String> mPayRecordCDs = new ArrayList<String>();

	private AsynImageBatchDownloader mAsynImageBatchDownloader;

	/**
	 * ArrayList allows duplicates, so a listener registered twice is notified twice, and one
	 * unregister removes only one of those entries.
	 */
	private ArrayList<CoreServiceListener> mListeners = new ArrayList<CoreServiceListener>();

	public boolean isLoginState() {
		return mLoginState;
	}

	public User getLoginUser() {
		return mUser;
	}

	public String getKey() {
		return mKey;
	}

	/**
	 * Clears per-user state and notifies listeners directly instead of through the handler, so
	 * TYPE_ACCOUNT_LOGOUT reaches them on the calling thread before logout returns. Recent lists
	 * and search history are left as they were.
	 */
	public void logout() {
		mLoginState = false;
		mUser = null;
		mKey = null;
		mPayRecordCDs.clear();

		notifyAllListener(TYPE_ACCOUNT_LOGOUT, null);
	}

	/**
	 * Maps the result to an event: a null or empty response means the network failed, state 0 is
	 * success, and 1 and 2 are account and password errors. On success the user, its derived key,
	 * search history, paid codes and recent lists are stored before posting, so listeners that
	 * read getters on TYPE_ACCOUNT_LOGIN see them. Any other state leaves what at 0, which matches
	 * no handler case, so no listener is told.
	 */
	@Override
	public void onLoginRequested(String respone, int state, String key, User user) {
		Log.i(TAG, "LoginResponed");
		Message msg = Message.obtain();
		msg.obj = respone;
		// The raw response goes in msg.obj so the handler can forward it as the listener's message
		// text.
		if (respone == null || respone.equals("")) {
			msg.what = TYPE_ACCOUNT_NETWORK;
			handler.sendMessage(msg);
			return;
		}
		switch (state) {
		case 0:
			mUser = user;
			mKey = Encript.md5(key);
			mSearchHistory = user.getSearchHistoy();
			buildPayRecordCds(mUser.getPayRecords());
			setRecentData(mUser.getWeek(), mUser.getMonth(), mUser.getYear());

			msg.what = TYPE_ACCOUNT_LOGIN;
			break;
		case 1:
			msg.what = TYPE_ACCOUNT_ERROR;
			break;
		case 2:
			msg.what = TYPE_ACCOUNT_PASSWORD_ERROR;
			break;
		}
		handler.sendMessage(msg);
	}

	/**
	 * Uses the same scheme as login: 0 means registered, 1 and 2 map to the _AC and _EM
	 * rejections, and a null or empty response means network failure. No state is stored here.
	 */
	@Override
	public void onRegistRequested(String respone, int state) {
		Log.i(TAG, "RegistResponed");
		Message msg = Message.obtain();
		msg.obj = respone;
		if (respone == null || respone.equals("")) {
			msg.what = TYPE_ACCOUNT_REGIST_NETWORK;
			handler.sendMessage(msg);
			return;
		}
		switch (state) {
		case 0:
			msg.what = TYPE_ACCOUNT_REGIST;
			break;
		case 1:
			msg.what = TYPE_ACCOUNT_REGIST_AC;
			break;
		case 2:
			msg.what = TYPE_ACCOUNT_REGIST_EM;
			break;
		}
		handler.sendMessage(msg);
	}

	/**
	 * The password goes through Encript.md5 before it leaves the service; the outcome arrives
	 * later through onLoginRequested.
	 */
	public void login(String account, String password) {
		mLoginRequest = new Intent();
		mLoginRequest.putExtra("account", account);
		mLoginRequest.putExtra("password", Encript.md5(password));
		mLoginRequester.requestData(mLoginRequest);
	}

	public void regist(String account, String password, String email) {
		mRegistRequest = new Intent();
		mRegistRequest.putExtra("account", account);
		mRegistRequest.putExtra("password", Encript.md5(password));
		mRegistRequest.putExtra("email", email);
		mRegistRequester.requestData(mRegistRequest);
	}

	public ArrayList<Cartoon> getCartoonsNew() {
		return mCartoonsNew;
	}

	public ArrayList<Cartoon> getCartoonsHot() {
		return mCartoonsHot;
	}

	public ArrayList<Cartoon> getCartoonsTop() {
		return mCartoonsTop;
	}

	/**
	 * Returns only what an earlier requestCartoonChapter has cached; for an unfetched code it
	 * returns null. Callers then wait for TYPE_HOME_CHAPTER, whose message is that code.
	 */
	public ArrayList<CartoonChapter> getCartoonChapter(String cd) {
		Log.i(TAG, "request_cartoon_cd : " + cd);
		if (mCartoonChapters.containsKey(cd)) {
			return mCartoonChapters.get(cd);
		}
		return null;
	}

	/**
	 * On failure the previous list is kept, so getCartoonsNew still returns the last good data or
	 * the empty list created in onCreate.
	 */
	@Override
	public void onCartoonNewRequested(String respone,
			ArrayList<Cartoon> cartoonNew) {
		Message msg = Message.obtain();
		if (respone == null || respone.equals("")) {
			msg.what = TYPE_HOME_NEW_FAIL;
		} else {
			Log.i(TAG, "Get carToon new to set");
			mCartoonsNew = cartoonNew;
			msg.what = TYPE_HOME_NEW;
		}
		handler.sendMessage(msg);

	}

	/**
	 * Same pattern as the new list: only a non-empty response replaces mCartoonsHot.
	 */
	@Override
	public void onCartoonHotRequested(String respone,
			ArrayList<Cartoon> cartoonHot) {
		Message msg = Message.obtain();
		if (respone == null || respone.equals("")) {
			msg.what = TYPE_HOME_HOT_FAIL;
		} else {
			Log.i(TAG, "Get cartoon hot to set");
			mCartoonsHot = cartoonHot;
			msg.what = TYPE_HOME_HOT;
		}
		handler.sendMessage(msg);
	}

	/**
	 * Same pattern again: a failed response leaves mCartoonsTop unchanged.
	 */
	@Override
	public void onCartoonTopRequested(String respone,
			ArrayList<Cartoon> cartoonTop) {
		Message msg = Message.obtain();
		if (respone == null || respone.equals("")) {
			msg.what = TYPE_HOME_TOP_FAIL;
		} else {
			Log.i(TAG, "Get cartoon top to set");
			mCartoonsTop = cartoonTop;
			msg.what = TYPE_HOME_TOP;
		}
		handler.sendMessage(msg);
	}

	/**
	 * The cartoon code is attached in both outcomes so listeners can tell which cartoon the
	 * success or failure refers to.
	 */
	@Override
	public void onCartoonChapterRequested(String respone, String cd,
			ArrayList<CartoonChapter> cartoonChapter) {
		Message msg = Message.obtain();
		msg.obj = cd;
		if (respone == null || respone.equals("")) {
			msg.what = TYPE_HOME_CHAPTER_FAIL;
		} else {
			Log.i(TAG, "Get chapter to put in map");
			mCartoonChapters.put(cd, cartoonChapter);
			msg.what = TYPE_HOME_CHAPTER;
		}
		handler.sendMessage(msg);
	}

	/**
	 * Sends the three home-list requests back to back; they complete independently and each posts
	 * its own event, so a screen may see NEW, HOT and TOP in any order.
	 */
	public void refreshCartoonDatas() {
		requestCartoonsNew();
		requestCartoonsHot();
		requestCartoonsTop();
	}

	/**
	 * All three home lists share one requester; only the command name in the cartoonsDataRequest
	 * extra tells them apart, and the requester routes the reply to the matching callback.
	 */
	public void requestCartoonsNew() {
		mCartoonsNewRequest = new Intent();
		mCartoonsNewRequest.putExtra("cartoonsDataRequest",
				"GetCartoonAllJsonCommand");
		mCartoonDataRequester.requestData(mCartoonsNewRequest);
	}

	public void requestCartoonsHot() {
		mCartoonsHotRequest = new Intent();
		mCartoonsHotRequest.putExtra("cartoonsDataRequest",
				"GetCartoonByClickJsonCommand");
		mCartoonDataRequester.requestData(mCartoonsHotRequest);
	}

	public void requestCartoonsTop() {
		mCartoonsTopRequest = new Intent();
		mCartoonsTopRequest.putExtra("cartoonsDataRequest",
				"GetCartoonByRecommendJsonCommand");
		mCartoonDataRequester.requestData(mCartoonsTopRequest);
	}

	/**
	 * Credentials are added only when logged in, so a guest request carries just the command and
	 * the cartoon code.
	 */
	public void requestCartoonChapter(String cd) {
		mCartoonChapterRequest = new Intent();
		mCartoonChapterRequest.putExtra("cartoonsChapterRequest",
				"GetCartoonChapterJsonByCartoonCdCommand");
		mCartoonChapterRequest.putExtra("cartooncd", cd);
		if (mLoginState) {
			String vipCd = mUser.getCd();
			String account = mUser.getAccount();
			mCartoonChapterRequest.putExtra("&vipcd=", vipCd);
			mCartoonChapterRequest.putExtra("&account=", account);
			mCartoonChapterRequest.putExtra("&key=", mKey);
		}
		mCartoonChapterRequester.requestData(mCartoonChapterRequest);
	}

	/**
	 * Called both at login with the lists held by the User and after each recent-data response.
	 * The getters below return these references, which may be null before login.
	 */
	private void setRecentData(ArrayList<Cartoon> week,
			ArrayList<Cartoon> month, ArrayList<Cartoon> year) {
		mRecentWeek = week;
		mRecentMonth = month;
		mRecentYear = year;
	}

	public ArrayList<Cartoon> getWeek() {
		return mRecentWeek;
	}

	public ArrayList<Cartoon> getMonth() {
		return mRecentMonth;
	}

	public ArrayList<Cartoon> getYear() {
		return mRecentYear;
	}

	/**
	 * Does nothing when logged out: no request is sent and no event is posted, so a listener
	 * waiting for TYPE_RECENT hears nothing.
	 */
	public void requestCartoonRecentData() {
		if (mLoginState) {
			mCartoonRecentRequest = new Intent();
			mCartoonRecentRequest.putExtra("cartoonsRecentRequest",
					"GetCartoonReadRecordJsonCommand");
			String vipCd = mUser.getCd();
			String account = mUser.getAccount();
			mCartoonRecentRequest.putExtra("&vipcd=", vipCd);
			mCartoonRecentRequest.putExtra("&account=", account);
			mCartoonRecentRequest.putExtra("&key=", mKey);
			mCartoonRecentRequester.requestData(mCartoonRecentRequest);
		}
	}

	@Override
	public void onCartoonRecentRequested(String respone,
			ArrayList<Cartoon> week, ArrayList<Cartoon> month,
			ArrayList<Cartoon> year) {
		Message msg = Message.obtain();
		if (respone == null || respone.equals("")) {
			msg.what = TYPE_RECENT_FAIL;
		} else {
			Log.i(TAG, "Get recent");
			setRecentData(week, month, year);
			msg.what = TYPE_RECENT;
		}
		handler.sendMessage(msg);
	}

	public ArrayList<SearchKey> getSearchHot() {
		return mSearchHot;
	}

	public ArrayList<SearchKey> getSearchHistory() {
		return mSearchHistory;
	}

	/**
	 * Always sent, logged in or not; credentials are appended only for a logged-in user.
	 */
	public void requestSearchData() {

		mSearchRequest = new Intent();
		mSearchRequest.putExtra("searchRequest",
				"GetSearchCartoonRecordJsonCommand");
		if (mLoginState) {
			String vipCd = mUser.getCd();
			String account = mUser.getAccount();
			mSearchRequest.putExtra("&vipcd=", vipCd);
			mSearchRequest.putExtra("&account=", account);
			mSearchRequest.putExtra("&key=", mKey);
		}
		mSearchRequester.requestData(mSearchRequest);
	}

	/**
	 * Hot keywords are always replaced, even with null, while history is kept when the response
	 * has none. For example, a response with a null history leaves the login-time history in
	 * place.
	 */
	private void setSearchData(ArrayList<SearchKey> search,
			ArrayList<SearchKey> history) {
		mSearchHot = search;
		if (history != null) {
			mSearchHistory = history;
		}
	}

	@Override
	public void onSearchRequested(String respone,
			ArrayList<SearchKey> searchKeywords,
			ArrayList<SearchKey> searchHistory) {
		Message msg = Message.obtain();
		if (respone == null || respone.equals("")) {
			msg.what = TYPE_SEARCH_FAIL;
		} else {
			Log.i(TAG, "Get search");
			setSearchData(searchKeywords, searchHistory);
			msg.what = TYPE_SEARCH;
		}
		handler.sendMessage(msg);
	}

	/**
	 * Clears first so the list mirrors exactly the records passed in; records with codes "c1" and
	 * "c2" give the list [c1, c2].
	 */
	private void buildPayRecordCds(ArrayList<PayRecord> data) {
		mPayRecordCDs.clear();
		for (PayRecord payRecord : data) {
			mPayRecordCDs.add(payRecord.getCd());
		}
	}

	public ArrayList<String> getmPayRecordCDs() {
		return mPayRecordCDs;
	}

	/**
	 * A linear contains over the stored codes; after logout it returns false for every code
	 * because the list is emptied.
	 */
	public boolean isPayed(String chapterCd) {
		return mPayRecordCDs.contains(chapterCd);
	}

	/**
	 * Passes the caller's Intent straight to the downloader; completion comes back through
	 * onImageBatchDownLoaded.
	 */
	public void requestBookStack(Intent i) {
		mAsynImageBatchDownloader.downBookStack(i);
	}

	/**
	 * Requires a logged-in user, since it reads the code and account from mUser directly.
	 */
	public void requestPay(String cd) {
		mPayRequest = new Intent();
		mPayRequest.putExtra("payRequest", "AddCartoonOrderDetailJsonCommand");
		String vipCd = mUser.getCd();
		String account = mUser.getAccount();
		mPayRequest.putExtra("listcd", cd);
		mPayRequest.putExtra("&vipcd=", vipCd);
		mPayRequest.putExtra("&account=", account);
		mPayRequest.putExtra("&key=", mKey);
		mPayRequester.requestData(mPayRequest);
	}

	/**
	 * State 0 replaces the user's pay records and rebuilds the paid-code list, so isPayed reflects
	 * the purchase by the time TYPE_MINE_PAY is handled. State 1 and a null or empty response both
	 * report TYPE_MINE_PAY_FAIL.
	 */
	@Override
	public void onPayRequested(String respone, int state,
			ArrayList<PayRecord> payRecords) {
		Message msg = Message.obtain();
		if (respone == null || respone.equals("")) {
			msg.what = TYPE_MINE_PAY_FAIL;
		} else {
			Log.i(TAG, "Get pay");
			switch (state) {
			case 0:
				msg.what = TYPE_MINE_PAY;
				mUser.setPayRecords(payRecords);
				buildPayRecordCds(payRecords);
				break;
			case 1:
				msg.what = TYPE_MINE_PAY_FAIL;
				break;
			}
		}
		handler.sendMessage(msg);
	}

	/**
	 * Posts only when both stack objects are present; if either is null, no event is sent. The
	 * handler forwards this type with a null message.
	 */
	@Override
	public void onImageBatchDownLoaded(StackCartoon sc, StackChapter sch) {
		if (sc != null && sch != null) {
			Message msg = Message.obtain();
			msg.what = TYPE_MINE_BOOKSTACK;
			msg.obj = sc.getCartoonCd() + sch.getChapterCd();
			handler.sendMessage(msg);
		}
	}

	/**
	 * The page is sent as its decimal string, so 7 becomes "7". Like requestPay, this needs a
	 * logged-in user because it reads mUser.
	 */
	public void requestAddBookMark(String chapterCd, int page) {
		mAddBookMarkRequest = new Intent();
		mAddBookMarkRequest.putExtra("addBookMarkRequest",
				"AddCartoonBookMarkJsonCommand");
		String vipCd = mUser.getCd();
		String account = mUser.getAccount();
		mAddBookMarkRequest.putExtra("&vipcd=", vipCd);
		mAddBookMarkRequest.putExtra("&account=", account);
		mAddBookMarkRequest.putExtra("&key=", mKey);
		mAddBookMarkRequest.putExtra("addBookMarkCd", chapterCd);
		mAddBookMarkRequest.putExtra("addBookMarkPage", String.valueOf(page));
		mAddBookMarkRequester.requestData(mAddBookMarkRequest);
	}

	/**
	 * On state 0 the bookmark list from the response replaces the user's whole list; state 1 and a
	 * null or empty response report failure. Any other state leaves what at 0, so no event reaches
	 * listeners.
	 */
	@Override
	public void onAddBookMarkRequested(String respone, int state,
			ArrayList<BookMark> bookmarks) {
		Message msg = Message.obtain();
		if (respone == null || respone.equals("")) {
			msg.what = TYPE_MINE_BOOKMARK_FAIL;
		} else {
			Log.i(TAG, "Get bookMarks");
			if (state == 0) {
				mUser.setBookMarks(bookmarks);
				msg.what = TYPE_MINE_BOOKMARK;
			} else if (state == 1) {
				msg.what = TYPE_MINE_BOOKMARK_FAIL;
			}
		}
		handler.sendMessage(msg);
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * creates the service, which is the main thread for a Service. Callbacks from any thread
	 * therefore become listener calls on that thread. Codes that carry a server response or
	 * cartoon code forward msg.obj as text; the others pass null.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TYPE_ACCOUNT_LOGIN:
				// Login state becomes true here, just before listeners hear of the login, so a
				// listener may call isLoginState and get true.
				mLoginState = true;
				notifyAllListener(TYPE_ACCOUNT_LOGIN, msg.obj.toString());
				break;
			case TYPE_ACCOUNT_ERROR:
				notifyAllListener(TYPE_ACCOUNT_ERROR, msg.obj.toString());
				break;
			case TYPE_ACCOUNT_PASSWORD_ERROR:
				notifyAllListener(TYPE_ACCOUNT_PASSWORD_ERROR, msg.obj
						.toString());
				break;
			case TYPE_ACCOUNT_NETWORK:
				notifyAllListener(TYPE_ACCOUNT_NETWORK, null);
				break;
			case TYPE_HOME_NEW:
				notifyAllListener(TYPE_HOME_NEW, null);
				break;
			case TYPE_HOME_NEW_FAIL:
				notifyAllListener(TYPE_HOME_NEW_FAIL, null);
				break;
			case TYPE_HOME_HOT:
				notifyAllListener(TYPE_HOME_HOT, null);
				break;
			case TYPE_HOME_HOT_FAIL:
				notifyAllListener(TYPE_HOME_HOT_FAIL, null);
				break;
			case TYPE_HOME_TOP:
				notifyAllListener(TYPE_HOME_TOP, null);
				break;
			case TYPE_HOME_TOP_FAIL:
				notifyAllListener(TYPE_HOME_TOP_FAIL, null);
				break;
			case TYPE_HOME_CHAPTER:
				notifyAllListener(TYPE_HOME_CHAPTER, msg.obj.toString());
				break;
			case TYPE_HOME_CHAPTER_FAIL:
				notifyAllListener(TYPE_HOME_CHAPTER_FAIL, (String) msg.obj);
				break;
			case TYPE_RECENT:
				notifyAllListener(TYPE_RECENT, null);
				break;
			case TYPE_RECENT_FAIL:
				notifyAllListener(TYPE_RECENT_FAIL, null);
				break;
			case TYPE_SEARCH:
				notifyAllListener(TYPE_SEARCH, null);
				break;
			case TYPE_SEARCH_FAIL:
				notifyAllListener(TYPE_SEARCH_FAIL, null);
				break;
			case TYPE_MINE_BOOKMARK:
				notifyAllListener(TYPE_MINE_BOOKMARK, null);
				break;
			case TYPE_MINE_BOOKMARK_FAIL:
				notifyAllListener(TYPE_MINE_BOOKMARK_FAIL, null);
				break;
			case TYPE_MINE_BOOKSTACK:
				notifyAllListener(TYPE_MINE_BOOKSTACK, null);
				break;
			case TYPE_MINE_PAY:
				notifyAllListener(TYPE_MINE_PAY, null);
				break;
			case TYPE_MINE_PAY_FAIL:
				notifyAllListener(TYPE_MINE_PAY_FAIL, null);
				break;
			case TYPE_ACCOUNT_REGIST:
				notifyAllListener(TYPE_ACCOUNT_REGIST, msg.obj.toString());
				break;
			case TYPE_ACCOUNT_REGIST_AC:
				notifyAllListener(TYPE_ACCOUNT_REGIST_AC, msg.obj.toString());
				break;
			case TYPE_ACCOUNT_REGIST_EM:
				notifyAllListener(TYPE_ACCOUNT_REGIST_EM, msg.obj.toString());
				break;
			case TYPE_ACCOUNT_REGIST_NETWORK:
				notifyAllListener(TYPE_ACCOUNT_REGIST_NETWORK, null);
				break;
			}
		}
	};

	/**
	 * Creates the home lists and chapter map empty, so the getters and getCartoonChapter have
	 * something to use before any response. Then it builds one requester per feature, each given
	 * this service as its callback. All request methods need these to exist.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate()");
		mCartoonsNew = new ArrayList<Cartoon>();
		mCartoonsHot = new ArrayList<Cartoon>();
		mCartoonsTop = new ArrayList<Cartoon>();
		mCartoonChapters = new HashMap<String, ArrayList<CartoonChapter>>();
		mLoginRequester = new LoginRequester("CoreService", this);
		mRegistRequester = new RegistRequester("CoreService", this);
		mCartoonDataRequester = new CartoonDataRequester("CoreService", this);
		mCartoonChapterRequester = new CartoonChapterRequester("CoreService",
				this);
		mCartoonRecentRequester = new CartoonRecentRequester("CoreService",
				this);
		mSearchRequester = new SearchRequester("CoreService", this);
		mAddBookMarkRequester = new AddBookMarkRequester("CoreService", this);
		mAsynImageBatchDownloader = new AsynImageBatchDownloader(this,
				"CoreService", this);
		mPayRequester = new PayRequester("CoreService", this);
	}

	/**
	 * Every start command refreshes the three home lists and the search data; the requesters used
	 * here were made in onCreate.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i(TAG, "onStart()");
		refreshCartoonDatas();
		requestSearchData();
	}

	/**
	 * Releases every requester created in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestory()");
		mLoginRequester.release();
		mRegistRequester.release();
		mCartoonDataRequester.release();
		mCartoonChapterRequester.release();
		mCartoonRecentRequester.release();
		mSearchRequester.release();
		mAddBookMarkRequester.release();
		mAsynImageBatchDownloader.release();
		mPayRequester.release();
	}

	/**
	 * Lets a bound client reach this service instance directly and call its public methods.
	 */
	public class CoreBinder extends Binder {
		public CoreService getContext() {
			Log.i(TAG, "CoreBinder : getContext()");
			return CoreService.this;
		}
	}

	/**
	 * Returns a binder only for intents with no action; an intent with an action gets null, so
	 * that client gets no CoreBinder.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		CoreBinder coreBinder = null;
		if (intent.getAction() == null) {
			Log.i(TAG, "onBinde()--not null");
			coreBinder = new CoreBinder();
		} else {
			Log.i(TAG, "onBinde()--null");
		}
		return coreBinder;
	}

	/**
	 * datatype is one of the TYPE_ codes. message is the server response text, a cartoon code, or
	 * null, depending on the code.
	 */
	public interface CoreServiceListener {
		public void onDataChanged(int datatype, String message);
	}

	public void registCoreServiceListner(CoreServiceListener l) {
		mListeners.add(l);
	}

	public void unRegistCoreServiceListener(CoreServiceListener l) {
		mListeners.remove(l);
	}

	/**
	 * Skips null entries and runs on whichever thread calls it: the handler's thread for request
	 * results, and the caller's thread for logout.
	 */
	private void notifyAllListener(int type, String message) {
		if (mListeners == null || mListeners.size() == 0) {
			return;
		}
		for (CoreServiceListener l : mListeners) {
			if (l != null) {
				l.onDataChanged(type, message);
			}
		}
	}
}
