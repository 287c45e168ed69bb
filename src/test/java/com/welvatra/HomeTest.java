/*
 * Checks how Main's pager and bottom bar stay in step, and how back, the options menu and the home
 * page's function items behave. The pager has four pages and its bottom bar follows it both ways.
 * Back first returns to page 0 and only then asks before finishing, and back does nothing until
 * what Main's creation queued has run. Each test starts from the Main that host.home() reached
 * through Welcome, and back() sends only a key-down event.
 */
package com.welvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.welvatra.conponent.view.BottomView;
import com.welvatra.ui.About;
import com.welvatra.ui.Main;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Main's pages, bottom bar, back and menu, and the About screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Rule
	public final Host host = new Host();
	private final Main main = host.home();
	/**
	 * These initialisers run after host and main, so the views are looked up on the Main that
	 * host.home() returned.
	 */
	private final ViewPager pager = main.findViewById(R.id.mainViewPager);
	private final BottomView bottom = main.findViewById(R.id.mainBottom);

	private void back() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void pagesAndBottomBarFollowEachOtherAndBackReturnsHomeThenAsksToQuit() {
		assertEquals(4, pager.getAdapter().getCount());
		// Tapping bottom item 2 moves the pager, and moving the pager to 3 moves the bar's
		// position and selection, so the link holds in both directions.
		main.findViewById(R.id.rl_bottom_item2).performClick();
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(3);
		assertEquals(3, bottom.getPosition());
		assertTrue(main.findViewById(R.id.rl_bottom_item3).isSelected());
		// Only the item for the current page stays selected.
		assertTrue(!main.findViewById(R.id.rl_bottom_item2).isSelected());

		// The first back press on a non-zero page only returns to page 0; the second, on page 0,
		// shows the quit confirmation.
		back();
		assertEquals(0, pager.getCurrentItem());
		assertTrue(main.findViewById(R.id.rl_bottom_item0).isSelected());
		back();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认要退出吗？", shadowOf(quit).getTitle());
		quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the positive button's handler run before isFinishing is checked.
		host.idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void backBeforeTheServiceHasBoundDoesNothingAndAsksToQuitOnceItHas() {
		// Only created and never idled, so nothing that create() queued on the main thread has run
		// when back is first pressed.
		Main early = Robolectric.buildActivity(Main.class).create().get();
		early.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(!early.isFinishing());
		// After the idle runs what create() queued, the same key shows the quit dialog.
		host.idle();
		early.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确认要退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void homeMenuOpensAboutOrQuitsAndClosedItemsSaySo() {
		main.findViewById(R.id.rl_main_home_function_item1).performClick();
		// Function item 1 is not open yet and only toasts.
		assertEquals("尚未开放", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.rl_main_home_function_item3).performClick();
		// Item 3 toasts as well, making two toasts in all; the second toast's text is not checked.
		assertEquals(2, ShadowToast.shownToastCount());

		// clickMenuItem fires the options item without showing the menu: item 0 leads to About,
		// and item 1 shows a dialog.
		shadowOf(main).clickMenuItem(R.id.main_home_menu_item0);
		About about = host.follow(About.class);
		assertEquals("示例工作室",
				((TextView) about.findViewById(R.id.tv_topTitle)).getText().toString());

		shadowOf(main).clickMenuItem(R.id.main_home_menu_item1);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
