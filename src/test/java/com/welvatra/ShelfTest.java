/*
 * Covers two download paths. A chapter's download button is expected to fetch every page into
 * youmandao/online, and only then put the chapter on the bookshelf, seen as CoreService's
 * TYPE_MINE_BOOKSTACK event. FileDownloader instead fetches a chapter archive into
 * FD_Prop.STRORAGE_PATH, unpacks it, removes the zip and marks its task_info row FINISHED. Shelf
 * chapters are read back through BookStacks, StackChapterList and OnlineReader, and archives
 * through OutlineReader driven by flings. resume() checks that a recorded position is honoured.
 */
package com.welvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatra.constant.FD_Prop;
import com.welvatra.dao.TaskInfoManager;
import com.welvatra.entity.TaskInfo;
import com.welvatra.ui.BookStacks;
import com.welvatra.ui.CartoonChapterList;
import com.welvatra.ui.CoreService;
import com.welvatra.ui.FileDownloader;
import com.welvatra.ui.Main;
import com.welvatra.ui.OnlineReader;
import com.welvatra.ui.OutlineReader;
import com.welvatra.ui.SearchResult;
import com.welvatra.ui.StackChapterList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Downloading to the bookshelf, reading from it, and offline archives. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
	@Rule
	public final Host host = new Host();
	/**
	 * Page files are stored as chapter cd, slash, four-digit page number and type, so 101/0003.png
	 * is the third page of chapter 101.
	 */
	private final File online = new File(Environment.getExternalStorageDirectory(), "youmandao/online");

	/**
	 * Waits until the grid has the row, taps its first button and checks the toast at once,
	 * because the toast comes from the tap while the pages arrive later.
	 */
	private void download(CartoonChapterList chapters, int row, String toast) {
		AdapterView<?> grid = chapters.findViewById(R.id.gv_cartoonChapterGrid);
		host.waitFor("chapters", () -> grid.getChildCount() > row);
		grid.getChildAt(row).findViewById(R.id.btn_itemCartoonChapter_1).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDownloadedChapterIsOnTheShelfAndReadFromItsLocalPages() {
		Main main = host.home();
		download(host.openChapters(main, 2), 0, "海岛冒险-第1话 加入到书架");
		// The shelf record is expected only after every page is on disk, so the last page's file
		// is checked once the event has come.
		host.waitFor("shelf record", () -> host.events.contains(CoreService.TYPE_MINE_BOOKSTACK));
		assertTrue(new File(online, "101/0003.png").length() > 0);

		main.findViewById(R.id.rl_bottom_item3).performClick();
		main.findViewById(R.id.rl_main_mine_function_item0).performClick();
		BookStacks shelf = host.follow(BookStacks.class);
		assertTrue(Host.screen(shelf).contains("海岛冒险"));
		shadowOf((AdapterView<?>) shelf.findViewById(R.id.gv_bookStack)).performItemClick(0);
		StackChapterList stack = host.follow(StackChapterList.class);
		// The stack screen shows the chapter's page count of three among its visible texts.
		assertTrue(Host.screen(stack).contains("共3页"));
		shadowOf((AdapterView<?>) stack.findViewById(R.id.gv_bookStackChapterGrid))
				.performItemClick(0);
		OnlineReader reader = host.follow(OnlineReader.class);
		// The reader opens on page 1 of 3, and the switcher's current view already holds a
		// picture.
		assertEquals("1/3", ((TextView) reader.findViewById(R.id.tv_onlineReader_page)).getText()
				.toString());
		ImageView page = (ImageView) ((ImageSwitcher) reader.findViewById(R.id.is_onlineReader))
				.getCurrentView();
		assertTrue(page.getDrawable() != null);
	}

	@Test
	public void aChapterWithPagesMissingGoesOnNoShelfUntilDownloadedWhole() throws InterruptedException {
		CartoonChapterList chapters = host.openChapters(host.home(), 2);
		// The chapter data is fetched while the server is up; it goes offline only afterwards, so
		// what fails is the page requests of the download.
		host.waitFor("chapters", () -> host.core.getCartoonChapter(chapters.getCartoonCd()) != null);
		Host.SERVER.setOffline(true);
		download(chapters, 0, "海岛冒险-第1话 加入到书架");
		// A fixed pause, since a record that never comes gives nothing to wait for; the idle then
		// delivers anything pending before the check.
		Thread.sleep(2000);
		host.idle();
		assertTrue(!host.events.contains(CoreService.TYPE_MINE_BOOKSTACK));
		Host.SERVER.setOffline(false);
		// The same tap again, now online, fetches the chapter whole, and this time the shelf
		// record follows.
		download(chapters, 0, "海岛冒险-第1话 加入到书架");
		host.waitFor("shelf record", () -> host.events.contains(CoreService.TYPE_MINE_BOOKSTACK));
		assertTrue(new File(online, "101/0003.png").length() > 0);
	}

	@Test
	public void aChapterDownloadedFromSearchResultsReachesTheShelf() {
		Main main = host.home();
		main.findViewById(R.id.rl_bottom_item2).performClick();
		main.findViewById(R.id.btn_main_search).performClick();
		SearchResult result = host.follow(SearchResult.class);
		((EditText) result.findViewById(R.id.et_searchResult)).setText("料理");
		result.findViewById(R.id.btn_searchResult).performClick();
		AdapterView<?> list = result.findViewById(R.id.lv_searchResult);
		host.waitFor("result", () -> list.getCount() == 1);
		shadowOf(list).performItemClick(0);
		// The toast names the cartoon reached through the search, showing the chapter list took
		// its title from the result row.
		download(host.follow(CartoonChapterList.class), 0, "校园料理王-第1话 加入到书架");
		host.waitFor("shelf record", () -> host.events.contains(CoreService.TYPE_MINE_BOOKSTACK));

		main.findViewById(R.id.rl_bottom_item3).performClick();
		main.findViewById(R.id.rl_main_mine_function_item0).performClick();
		BookStacks shelf = host.follow(BookStacks.class);
		assertTrue(Host.screen(shelf).contains("校园料理王"));
	}

	/** Whether the switcher holds the picture of that page file (each page has its own colour). */
	private static boolean shows(ImageSwitcher switcher, File page) {
		// Pixel (0, 0) identifies a page because each page is one solid colour. Every child is
		// checked, because the switcher holds two views and either may be the one shown. A child
		// without a bitmap never matches.
		int colour = BitmapFactory.decodeFile(page.getPath()).getPixel(0, 0);
		for (int i = 0; i < switcher.getChildCount(); i++) {
			Drawable d = ((ImageView) switcher.getChildAt(i)).getDrawable();
			if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(0, 0) == colour) {
				return true;
			}
		}
		return false;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy mode decodes no file:// image
	public void archivesDownloadUnpackAndReadOffline() {
		// Both archives are started back to back; Host.idle delivers each command to the one
		// FileDownloader with its own start id.
		String[] urls = {"http://www.comicserver.example:8080/ymandao1_3/upload/101.zip",
				"http://www.comicserver.example:8080/ymandao1_3/upload/201.zip"};
		for (String url : urls) {
			host.app.startService(new Intent(host.app, FileDownloader.class).putExtra("url", url));
		}
		File outline = new File(FD_Prop.STRORAGE_PATH);
		// Done means the last page of each chapter is unpacked and both zip files are gone.
		host.waitFor("archives", () -> new File(outline, "201/0002.png").length() > 0
				&& new File(outline, "101/0003.png").length() > 0
				&& !new File(outline, "101.zip").exists() && !new File(outline, "201.zip").exists());
		assertEquals(2, TaskInfoManager.getInstance(host.app).getTaskInfos(FD_Prop.FINISHED).size());
		// After unpacking, the storage folder is expected to be handed to the media scanner.
		host.waitFor("media scan", () -> ShadowMediaScannerConnection.getSavedPaths()
				.contains(FD_Prop.STRORAGE_PATH));

		// Launched directly with the archive's URL as its only extra; the reader starts on the
		// archive's first page.
		OutlineReader reader = host.launch(OutlineReader.class,
				new Intent(host.app, OutlineReader.class).putExtra("url", urls[0]));
		ImageSwitcher pages = reader.findViewById(R.id.isRead);
		assertTrue(shows(pages, new File(outline, "101/0001.png")));
		// A right-to-left fling moves one page forward and a left-to-right fling one page back.
		// From page 2, two forward flings end on page 3, the last, so the reader stays there; one
		// back fling then returns to page 2.
		Host.fling(reader, 300, 20);
		assertTrue(shows(pages, new File(outline, "101/0002.png")));
		Host.fling(reader, 300, 20);
		Host.fling(reader, 300, 20);
		assertTrue(shows(pages, new File(outline, "101/0003.png")));
		Host.fling(reader, 20, 300);
		assertTrue(shows(pages, new File(outline, "101/0002.png")));

		// A second reader for the other archive opens on that archive's own first page.
		OutlineReader second = host.launch(OutlineReader.class,
				new Intent(host.app, OutlineReader.class).putExtra("url", urls[1]));
		assertTrue(shows((ImageSwitcher) second.findViewById(R.id.isRead),
				new File(outline, "201/0001.png")));
	}

	/**
	 * An offline archive resumed from a task_info record at byte 100, with or without those 100
	 * bytes on disk.
	 */
	private void resume(String cd, int pages, boolean partOnDisk) throws Exception {
		String url = "http://www.comicserver.example:8080/ymandao1_3/upload/" + cd + ".zip";
		byte[] zip;
		// The archive is first fetched straight from the server, so its full length is known and
		// its first 100 bytes can be written as the partial file.
		try (InputStream in = new URL(url).openStream()) {
			zip = in.readAllBytes();
		}
		File outline = new File(FD_Prop.STRORAGE_PATH);
		outline.mkdirs();
		// With partOnDisk the zip holds exactly the 100 bytes the record claims; without it the
		// record says 100 but there is no file, and the download is expected to start again from
		// byte 0.
		if (partOnDisk) {
			try (OutputStream part = new FileOutputStream(new File(outline, cd + ".zip"))) {
				part.write(zip, 0, 100);
			}
		}
		// An UNFINISH row with seek 100 and the full length, which the restart below is expected
		// to pick up.
		TaskInfoManager.getInstance(host.app).insertTaskInfo(
				new TaskInfo(url, "星空剑客", 100, zip.length, FD_Prop.UNFINISH));

		// The system restarts the sticky service after the process died, with no intent.
		host.service(FileDownloader.class).onStartCommand(null, 0, 0);
		// Then the archive is asked for again through startService, which Host.idle delivers to
		// the same instance.
		host.app.startService(new Intent(host.app, FileDownloader.class).putExtra("url", url));
		// Done when the last page exists (301 has four pages, giving 301/0004.png) and the zip is
		// gone. The row must then be FINISHED, with seek equal to the whole archive's length.
		host.waitFor("archive", () -> new File(outline, cd + "/000" + pages + ".png").length() > 0
				&& !new File(outline, cd + ".zip").exists());
		assertEquals(FD_Prop.FINISHED, TaskInfoManager.getInstance(host.app).getTaskInfo(url)
				.getStatus());
		assertEquals(zip.length, TaskInfoManager.getInstance(host.app).getTaskInfo(url).getSeek());
	}

	@Test
	public void anInterruptedArchiveResumesFromItsRecordedPosition() throws Exception {
		// Chapter 301, with four pages, resumed with its first 100 bytes already on disk.
		resume("301", 4, true);
	}

	@Test
	public void anArchiveWhosePartWasDeletedDownloadsAgainFromItsStart() throws Exception {
		// Chapter 302, with three pages, whose partial file does not exist.
		resume("302", 3, false);
	}
}
