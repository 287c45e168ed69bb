/*
 * Covers Main's search page, reached through bottom item 2, and the SearchResult screen. It checks
 * the hot keywords and how searches reorder them, the history tab while logged out, and result
 * counts reported by toast. It also checks blank and offline searches, and a logged-in user's own
 * history. search() types into the result screen and waits for the toast the answer produces,
 * while keywords() reads SearchKey items straight from an adapter.
 */
package com.welvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;

import com.welvatra.entity.SearchKey;
import com.welvatra.ui.CartoonChapterList;
import com.welvatra.ui.Main;
import com.welvatra.ui.SearchResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The search page and the search results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Rule
	public final Host host = new Host();
	private final Main main = host.home();

	/**
	 * Both tabs, function items 0 and 1, fill this one list; the adapter's content changes with
	 * the tab.
	 */
	private AdapterView<?> searchPage() {
		main.findViewById(R.id.rl_bottom_item2).performClick();
		return main.findViewById(R.id.lv_main_search);
	}

	private static List<String> keywords(AdapterView<?> list) {
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every item is cast to SearchKey, so an adapter holding anything else fails here.
			words.add(((SearchKey) list.getAdapter().getItem(i)).getKeyWord());
		}
		return words;
	}

	private void search(SearchResult result, String input, String toast) {
		((EditText) result.findViewById(R.id.et_searchResult)).setText(input);
		// Cleared after typing and before the click, so the wait ends only on this search's toast.
		// Two searches in a row with the same count, such as 料理 and then a blank input, would
		// otherwise pass without waiting.
		ShadowToast.reset();
		result.findViewById(R.id.btn_searchResult).performClick();
		host.waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void searchPageShowsHotKeywordsRefreshesAndOpensResults() {
		AdapterView<?> list = searchPage();
		// The three hot keywords in the order the server ranks them when the test starts.
		assertEquals(List.of("海岛", "剑客", "料理"), keywords(list));
		main.findViewById(R.id.rl_main_search_function_item0).performClick();
		// Without a login the history tab toasts and empties the list; the hot tab then refills it
		// with the same three.
		assertEquals("您还没登陆，请登陆查看您的记录", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());
		main.findViewById(R.id.rl_main_search_function_item1).performClick();
		assertEquals(3, list.getAdapter().getCount());

		// Tapping the first hot keyword opens SearchResult, which searches for it at once and
		// finds two matches.
		shadowOf(list).performItemClick(0);
		SearchResult result = host.follow(SearchResult.class);
		host.waitFor("results", () -> "找到2条记录".equals(ShadowToast.getTextOfLatestToast()));
		search(result, "星空", "找到1条记录");

		// Menu item 0 refreshes the hot keywords. The searches just made added 星空 to the server's
		// counts, so it now appears, while 海岛 stays first.
		shadowOf(main).clickMenuItem(R.id.main_search_menu_item0);
		assertEquals("正在刷新热门搜索", ShadowToast.getTextOfLatestToast());
		host.waitFor("hot keywords", () -> keywords(list).contains("星空"));
		assertEquals("海岛", keywords(list).get(0));

		main.findViewById(R.id.btn_main_search).performClick();
		// The search button starts SearchResult without a keyWord extra, and the started Intent is
		// only inspected, not launched.
		Intent open = shadowOf(host.app).getNextStartedActivity();
		assertEquals(SearchResult.class.getName(), open.getComponent().getClassName());
		assertEquals(null, open.getStringExtra("keyWord"));
	}

	@Test
	public void resultsCountMatchesRepeatTheLastKeywordAndOpenChapters() {
		main.findViewById(R.id.rl_bottom_item2).performClick();
		main.findViewById(R.id.btn_main_search).performClick();
		SearchResult result = host.follow(SearchResult.class);
		AdapterView<?> list = result.findViewById(R.id.lv_searchResult);
		search(result, "料理", "找到1条记录");
		// A blank input repeats the last keyword: the toast still reports one match and the list
		// keeps its one result.
		search(result, "  ", "找到1条记录");
		assertEquals(1, list.getAdapter().getCount());
		search(result, "魔法", "没有搜索到相关记录");
		assertEquals(0, list.getAdapter().getCount());
		search(result, "海岛", "找到2条记录");
		// While every request fails, the search toasts a network error and empties the list; the
		// server is put back online so the next search works.
		Host.SERVER.setOffline(true);
		search(result, "海岛", "网络错误");
		assertEquals(0, list.getAdapter().getCount());
		Host.SERVER.setOffline(false);

		search(result, "料理", "找到1条记录");
		shadowOf(list).performItemClick(0);
		CartoonChapterList chapters = host.follow(CartoonChapterList.class);
		// The result row passes the cartoon's cd and icon path into CartoonChapterList; the wait
		// shows that CoreService then holds that cartoon's chapters.
		assertEquals("4", chapters.getCartoonCd());
		assertEquals("upload/icon/4.png", chapters.getCartoonIconData());
		host.waitFor("chapters", () -> host.core.getCartoonChapter("4") != null);
	}

	@Test
	public void historyShowsTheLoggedInUsersOwnSearches() {
		// Logged in first, so the server files the following search under this user.
		host.logIn(main, "reader", "secret1");
		AdapterView<?> list = searchPage();
		main.findViewById(R.id.btn_main_search).performClick();
		search(host.follow(SearchResult.class), "剑客", "找到1条记录");
		shadowOf(main).clickMenuItem(R.id.main_search_menu_item0);
		// When logged in, the refresh menu announces all search content rather than only the hot
		// list; the wait watches CoreService's copy of the history.
		assertEquals("正在刷新所有搜索内容", ShadowToast.getTextOfLatestToast());
		host.waitFor("history", () -> host.core.getSearchHistory().size() == 1);
		main.findViewById(R.id.rl_main_search_function_item0).performClick();
		// The history tab shows exactly the one keyword this user searched, and that tab becomes
		// selected.
		assertEquals(List.of("剑客"), keywords(list));
		assertTrue(main.findViewById(R.id.rl_main_search_function_item0).isSelected());
	}
}
