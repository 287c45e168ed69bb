/*
 * Walks the cartoon lists, a cartoon's chapter grid and the online reader without logging in.
 * Lists are checked through their adapters and rows through the views on screen. Server failures
 * are set through Host.SERVER before a refresh, and files written to external storage show that
 * icons and pages were downloaded.
 */
package com.welvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvatra.entity.Cartoon;
import com.welvatra.ui.CartoonChapterList;
import com.welvatra.ui.CartoonList;
import com.welvatra.ui.Login;
import com.welvatra.ui.Main;
import com.welvatra.ui.OnlineReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Browsing the cartoon lists, their chapters and reading online, logged out. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	@Rule
	public final Host host = new Host();

	private CartoonList openList() {
		host.home().findViewById(R.id.rl_main_home_function_item0).performClick();
		return host.follow(CartoonList.class);
	}

	private static List<String> titles(AdapterView<?> list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((Cartoon) list.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	/** The chapter list of the cartoon in the given row, once its chapters are in. */
	private CartoonChapterList openChapters(int row) {
		CartoonChapterList chapters = host.openChapters(host.home(), row);
		AdapterView<?> grid = chapters.findViewById(R.id.gv_cartoonChapterGrid);
		// The grid fills in the background, so callers get it only once it has child views.
		host.waitFor("chapters", () -> grid.getChildCount() > 0);
		return chapters;
	}

	/**
	 * getChildAt indexes the views on screen, so a position works only for rows that are laid out.
	 */
	private static View row(CartoonChapterList chapters, int position) {
		return ((AdapterView<?>) chapters.findViewById(R.id.gv_cartoonChapterGrid)).getChildAt(position);
	}

	@Test
	public void eachTabShowsItsOwnListAndIconsAreCached() {
		CartoonList list = openList();
		AdapterView<?> lv = list.findViewById(R.id.lv_cartoonList);
		// This is the first tab's order; all four cartoons show, with titles wrapped in 《》.
		assertEquals(List.of("校园料理王", "海岛日记", "海岛冒险", "星空剑客"), titles(lv));
		assertTrue(Host.screen(list).contains("《校园料理王》"));
		File cache = new File(Environment.getExternalStorageDirectory(), "youmandao/cache");
		// Icons land in the cache directory named after their file, for example 4.png.
		host.waitFor("icons", () -> new File(cache, "4.png").length() > 0
				&& new File(cache, "3.png").length() > 0);

		// The second tab reorders the same four and marks itself selected; the third holds only
		// two and takes the selection away.
		list.findViewById(R.id.rl_cartoonList_function_item2).performClick();
		assertEquals(List.of("海岛日记", "海岛冒险", "星空剑客", "校园料理王"), titles(lv));
		assertTrue(list.findViewById(R.id.rl_cartoonList_function_item2).isSelected());
		list.findViewById(R.id.rl_cartoonList_function_item3).performClick();
		assertEquals(List.of("海岛冒险", "星空剑客"), titles(lv));
		assertTrue(!list.findViewById(R.id.rl_cartoonList_function_item2).isSelected());
	}

	@Test
	public void aCartoonWithoutIconShowsAndItsRowIsReusedWhenTheTabChanges() {
		Main main = host.home();
		// The stub's catalog gives every cartoon an icon; this one comes as a server row without.
		host.core.getCartoonsNew().add(0, new Gson().fromJson("{cd:'9',title:'无图'}", Cartoon.class));
		main.findViewById(R.id.rl_main_home_function_item0).performClick();
		CartoonList list = host.follow(CartoonList.class);
		assertTrue(Host.screen(list).contains("《无图》"));
		list.findViewById(R.id.rl_cartoonList_function_item2).performClick();
		host.idle();
		AdapterView<?> lv = list.findViewById(R.id.lv_cartoonList);
		// After the tab switch the first row must show the new tab's title, not 《无图》, even though
		// its view was used for the old list.
		assertEquals("《海岛日记》", Host.text(lv.getChildAt(0), R.id.tv_itemCartoon_title));
	}

	@Test
	public void refreshReloadsTheListsAndAFailedRefreshToasts() {
		CartoonList list = openList();
		list.findViewById(R.id.rl_cartoonList_function_item2).performClick();
		AdapterView<?> lv = list.findViewById(R.id.lv_cartoonList);
		Object shown = lv.getAdapter().getItem(0);
		Object top = host.core.getCartoonsTop();

		shadowOf(list).clickMenuItem(R.id.cartoonlist_menu_item0);
		// Comparing by reference proves new objects arrived, not the same ones shown again.
		host.waitFor("lists", () -> lv.getAdapter().getItem(0) != shown
				&& host.core.getCartoonsTop() != top);
		assertEquals("海岛日记", titles(lv).get(0));
		shadowOf(lv).performItemClick(0);
		// Rows of the refreshed list still open their own cartoon, here cd 2.
		assertEquals("2", host.follow(CartoonChapterList.class).getCartoonCd());

		// no server, then an error page where the lists should be
		for (boolean offline : new boolean[] {true, false}) {
			// Clears earlier toasts so showedToast sees only this round's.
			ShadowToast.reset();
			Host.SERVER.setOffline(offline);
			// The two flags are always opposite, so each round has exactly one failure mode.
			Host.SERVER.setErrorPage(!offline);
			shadowOf(list).clickMenuItem(R.id.cartoonlist_menu_item0);
			host.waitFor("failures", () -> ShadowToast.showedToast("刷新最新漫画列表失败")
					&& ShadowToast.showedToast("刷新最热漫画列表失败")
					&& ShadowToast.showedToast("刷新推荐漫画列表失败"));
			// A failed refresh keeps the list that was shown before it.
			assertEquals("海岛冒险", titles(lv).get(1));
		}
	}

	@Test
	public void chaptersShowPriceAndButtonsForALoggedOutReaderAndRefresh() {
		CartoonChapterList chapters = openChapters(2);
		View free = row(chapters, 0);
		View paid = row(chapters, 2);
		assertEquals("第1话", Host.text(free, R.id.tv_itemCartoonChapter_title));
		// Row 0 is free, so its price reads 免费 and it can be downloaded while logged out; row 2
		// costs 2.50.
		assertEquals("价格：￥免费", Host.text(free, R.id.tv_itemCartoonChapter_price));
		assertEquals("下载", Host.text(free, R.id.btn_itemCartoonChapter_1));
		assertEquals("价格：￥2.50", Host.text(paid, R.id.tv_itemCartoonChapter_price));
		assertEquals("请登陆", Host.text(paid, R.id.btn_itemCartoonChapter_1));
		paid.findViewById(R.id.btn_itemCartoonChapter_2).performClick();
		// Reading a paid chapter while logged out only shows a toast, while its first button leads
		// to Login.
		assertEquals("购买过才可以看哦，亲~", ShadowToast.getTextOfLatestToast());
		paid.findViewById(R.id.btn_itemCartoonChapter_1).performClick();
		host.follow(Login.class);

		Host.SERVER.setOffline(true);
		shadowOf(chapters).clickMenuItem(R.id.cartoonchapterlist_menu_item0);
		// Offline, the refresh shows a failure toast; back online, the same item shows a success
		// toast.
		host.waitFor("failure", () -> "刷新章节列表失败".equals(ShadowToast.getTextOfLatestToast()));
		Host.SERVER.setOffline(false);
		shadowOf(chapters).clickMenuItem(R.id.cartoonchapterlist_menu_item0);
		host.waitFor("refresh", () -> "章节列表已刷新".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void readingAFreeChapterFetchesEachPageAndFlingsTurnWithinTheChapter() {
		CartoonChapterList chapters = openChapters(2);
		((Button) row(chapters, 0).findViewById(R.id.btn_itemCartoonChapter_2)).performClick();
		OnlineReader reader = host.follow(OnlineReader.class);
		TextView page = reader.findViewById(R.id.tv_onlineReader_page);
		ImageSwitcher pages = reader.findViewById(R.id.is_onlineReader);
		// Pages of chapter 101 are saved in a folder named after it, as 0001.png and so on.
		File dir = new File(Environment.getExternalStorageDirectory(), "youmandao/online/101");
		assertEquals("1/3", page.getText().toString());
		// Page 1 counts as shown once the switcher's current image has a drawable.
		host.waitFor("page 1", () -> ((ImageView) pages.getCurrentView()).getDrawable() != null);
		assertTrue(new File(dir, "0001.png").length() > 0);

		Host.fling(reader, 300, 20);
		Host.fling(reader, 300, 20);
		assertEquals("3/3", page.getText().toString());
		host.waitFor("page 3", () -> new File(dir, "0003.png").length() > 0);
		Host.fling(reader, 300, 20);
		// A third forward fling does not go past the chapter's last page.
		assertEquals("3/3", page.getText().toString());
		Host.fling(reader, 20, 300);
		// fling(20, 300) goes back one page.
		assertEquals("2/3", page.getText().toString());
		// The title bar shows the cartoon title, not the chapter name.
		assertEquals("海岛冒险", ((TextView) reader.findViewById(R.id.tv_onlineReader_title)).getText()
				.toString());
	}

	@Test
	public void aTouchBeforeTheServiceHasBoundIsIgnoredAndFlingsTurnPagesOnceItHas() {
		// The activity is started straight from an Intent with listcd, type and maxPage and only
		// created, so the service has not bound when the first fling comes.
		OnlineReader reader = Robolectric.buildActivity(OnlineReader.class, new Intent(host.app,
				OnlineReader.class).putExtra("listcd", "101").putExtra("type", ".png")
				.putExtra("maxPage", 3)).create().get();
		Host.fling(reader, 300, 20);
		// Idling lets the binding finish; only the fling after it turns the page, so the reader
		// ends one page on, not two.
		host.idle();
		Host.fling(reader, 300, 20);
		assertEquals("2/3", ((TextView) reader.findViewById(R.id.tv_onlineReader_page)).getText()
				.toString());
	}
}
