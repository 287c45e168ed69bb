/*
 * Walks one paid chapter from refusal to purchase. A logged-out tap on the pay-record entry only
 * toasts, then the user logs in and opens the third cartoon's chapter grid. Its third chapter is
 * bought twice: the first try fails because the server starts with payment refused, and the second
 * succeeds after Host.SERVER.allowPayment(true). Afterwards the row's buttons read 下载 and 阅读, and
 * the pay-record screen lists exactly that one order. buy() drives the confirm dialog, then idles
 * until the expected toast appears.
 */
package com.welvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.welvatra.ui.CartoonChapterList;
import com.welvatra.ui.Main;
import com.welvatra.ui.MyPayRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying a paid chapter, and the pay records. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {
	@Rule
	public final Host host = new Host();
	private final Main main = host.home();

	/**
	 * Taps the row's first button, accepts the confirm dialog and waits for the named toast, so it
	 * works for both outcomes.
	 */
	private void buy(View row, String toast) {
		// Clears earlier toasts so the wait below can end only on the toast this purchase causes;
		// a leftover toast with the same text would otherwise end it at once.
		ShadowToast.reset();
		row.findViewById(R.id.btn_itemCartoonChapter_1).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认要购买吗？", shadowOf(confirm).getTitle());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aPaidChapterStaysUnpaidUntilPaymentIsAllowedThenIsReadableAndRecorded() {
		main.findViewById(R.id.rl_bottom_item3).performClick();
		main.findViewById(R.id.rl_main_mine_function_item1).performClick();
		assertEquals("您尚未登录,请登录", ShadowToast.getTextOfLatestToast());
		host.logIn(main, "reader", "secret1");
		CartoonChapterList chapters = host.openChapters(main, 2);
		AdapterView<?> grid = chapters.findViewById(R.id.gv_cartoonChapterGrid);
		// The grid fills only after the server's chapter answer arrives, so the test idles until
		// all three rows exist; row index 2 is the paid chapter.
		host.waitFor("chapters", () -> grid.getChildCount() == 3);
		View paid = grid.getChildAt(2);
		assertEquals("购买", Host.text(paid, R.id.btn_itemCartoonChapter_1));
		// Before purchase the second button only toasts, and no activity is started.
		paid.findViewById(R.id.btn_itemCartoonChapter_2).performClick();
		assertEquals("购买过才可以看哦，亲", ShadowToast.getTextOfLatestToast());

		// Payment is refused at this point because each Host constructor resets the server, so the
		// order fails and the first button keeps its buy label.
		buy(paid, "购买失败");
		assertEquals("购买", Host.text(grid.getChildAt(2), R.id.btn_itemCartoonChapter_1));

		Host.SERVER.allowPayment(true);
		buy(paid, "购买成功");
		// Extra idle so the grid can rebind its rows with the new purchase state; the row is then
		// read from the grid again instead of through paid.
		host.idle();
		assertEquals("下载", Host.text(grid.getChildAt(2), R.id.btn_itemCartoonChapter_1));
		assertEquals("阅读", Host.text(grid.getChildAt(2), R.id.btn_itemCartoonChapter_2));

		// Now logged in, the same menu item that gave the not-logged-in toast opens MyPayRecord.
		main.findViewById(R.id.rl_main_mine_function_item1).performClick();
		MyPayRecord records = host.follow(MyPayRecord.class);
		// One order was accepted, so the list holds one record, shown with the cartoon title and
		// chapter name.
		assertEquals(1, ((AdapterView<?>) records.findViewById(R.id.lv_payRecord)).getCount());
		assertTrue(Host.screen(records).contains("《海岛冒险》 第3话"));
	}
}
