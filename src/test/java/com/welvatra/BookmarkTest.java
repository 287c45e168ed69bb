/*
 * Adds a bookmark from OnlineReader's options menu, then checks that MyBookMark lists it and that
 * it reopens at its page. Every reading starts from the first chapter of cartoon row 2 in the
 * list.
 */
package com.welvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AdapterView;
import android.widget.TextView;

import com.welvatra.ui.Main;
import com.welvatra.ui.MyBookMark;
import com.welvatra.ui.OnlineReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Bookmarks from the reader's menu, listed in MyBookMark and opened again. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {
	@Rule
	public final Host host = new Host();
	private final Main main = host.home();

	/** Reads the first chapter of 海岛冒险 from the cartoon list. */
	private OnlineReader read() {
		AdapterView<?> grid = host.openChapters(main, 2).findViewById(R.id.gv_cartoonChapterGrid);
		host.waitFor("chapters", () -> grid.getChildCount() > 0);
		// btn_itemCartoonChapter_2 is the read button; row 0 is a free chapter, so no login is
		// needed.
		grid.getChildAt(0).findViewById(R.id.btn_itemCartoonChapter_2).performClick();
		return host.follow(OnlineReader.class);
	}

	private static String page(OnlineReader reader) {
		return ((TextView) reader.findViewById(R.id.tv_onlineReader_page)).getText().toString();
	}

	@Test
	public void readerMenuAsksALoggedOutReaderToLogIn() {
		OnlineReader reader = read();
		reader.openOptionsMenu();
		host.idle();
		assertEquals("要使用管理功能请先登录", ShadowToast.getTextOfLatestToast());
		// When logged out, the menu shows a toast and no items at all.
		assertTrue(!shadowOf(reader).getOptionsMenu().hasVisibleItems());
	}

	@Test
	public void aBookmarkAddedInTheReaderIsListedAndOpensItsPage() {
		host.logIn(main, "reader", "secret1");
		OnlineReader reader = read();
		// fling(300, 20) turns forward one page, so the mark is taken on page 2.
		Host.fling(reader, 300, 20);
		assertEquals("2/3", page(reader));
		reader.openOptionsMenu();
		host.idle();
		assertTrue(shadowOf(reader).getOptionsMenu().findItem(R.id.reader_menu_item0) != null);
		// An error page in place of the reply gives the failure toast; the retry then succeeds.
		Host.SERVER.setErrorPage(true);
		shadowOf(reader).clickMenuItem(R.id.reader_menu_item0);
		host.waitFor("failure", () -> "书签添加失败".equals(ShadowToast.getTextOfLatestToast()));
		Host.SERVER.setErrorPage(false);
		shadowOf(reader).clickMenuItem(R.id.reader_menu_item0);
		host.waitFor("bookmark", () -> "书签添加成功".equals(ShadowToast.getTextOfLatestToast()));

		shadowOf(reader).clickMenuItem(R.id.reader_menu_item1);
		MyBookMark marks = host.follow(MyBookMark.class);
		// The list shows the position as 第 2 / 3 页 and the cartoon title in 《》.
		assertTrue(Host.screen(marks).contains("第 2 / 3 页"));
		assertTrue(Host.screen(marks).contains("《海岛冒险》"));

		main.findViewById(R.id.rl_bottom_item3).performClick();
		main.findViewById(R.id.rl_main_mine_function_item3).performClick();
		AdapterView<?> list = host.follow(MyBookMark.class).findViewById(R.id.lv_bookMark);
		// Reached from Main's mine tab as well, the list holds just one mark, so the failed
		// attempt stored nothing.
		assertEquals(1, list.getCount());
		shadowOf(list).performItemClick(0);
		OnlineReader again = host.follow(OnlineReader.class);
		// Opening the mark resumes the reader at page 2 of 3.
		assertEquals("2/3", page(again));
	}
}
