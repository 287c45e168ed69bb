/*
 * Exercises login, logout, registration, the recent lists and the account screen the way a user
 * would: the tests click real views, then check toasts, EditText errors, dialog titles and adapter
 * contents. The Host rule supplies the screens, logs in, follows started activities and waits on
 * background work. Host.SERVER is set offline or told to answer with an error page to test
 * failures.
 */
package com.welvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatra.entity.Cartoon;
import com.welvatra.ui.AccountInfo;
import com.welvatra.ui.CartoonChapterList;
import com.welvatra.ui.Login;
import com.welvatra.ui.Main;
import com.welvatra.ui.Regist;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Logging in and out, registering, the recent lists and the account info. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Rule
	public final Host host = new Host();
	/**
	 * Field initialisers run in declaration order, so host already exists when home() is called.
	 */
	private final Main main = host.home();

	/**
	 * The top bar's right-hand text shows the login state: 登录 when logged out, 注销 when logged in.
	 */
	private String topRight() {
		return ((TextView) main.findViewById(R.id.topView_main_home).findViewById(R.id.tv_topRight))
				.getText().toString();
	}

	/**
	 * Casts the row's item to Cartoon, so it fits only lists backed by Cartoon items.
	 */
	private static String titleAt(AdapterView<?> list, int position) {
		return ((Cartoon) list.getAdapter().getItem(position)).getTitle();
	}

	/**
	 * Registration is reached only through the login screen's register button.
	 */
	private Regist openRegist() {
		host.openLogin(main).findViewById(R.id.btn_login_registNew).performClick();
		return host.follow(Regist.class);
	}

	/**
	 * Returns the inline error a form check put on the field, or null when the field passed.
	 */
	private static CharSequence error(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getError();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void logInLoadsRecentAndHistoryAndLogOutClearsThem() {
		assertEquals("登录", topRight());
		Login login = host.logIn(main, "reader", "secret1");
		assertTrue(login.isFinishing());
		assertEquals("注销", topRight());
		assertTrue(host.core.getSearchHistory() != null);

		AdapterView<?> recent = main.findViewById(R.id.lv_main_recent);
		main.findViewById(R.id.rl_bottom_item1).performClick();
		// Even when logged in, the recent tab starts empty; a sub-tab must be picked to load a
		// list.
		assertEquals(0, recent.getAdapter().getCount());
		main.findViewById(R.id.rl_main_recent_function_item1).performClick();
		assertEquals("星空剑客", titleAt(recent, 0));
		main.findViewById(R.id.rl_main_recent_function_item2).performClick();
		assertEquals(2, recent.getAdapter().getCount());

		main.findViewById(R.id.topView_main_home).findViewById(R.id.tv_topRight).performClick();
		AlertDialog logout = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认要注销吗？", shadowOf(logout).getTitle());
		logout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the logout queued by the dialog's positive button finish before the checks.
		host.idle();
		assertEquals("登录", topRight());
		assertTrue(!host.core.isLoginState());
		assertEquals(0, recent.getAdapter().getCount());
		main.findViewById(R.id.rl_main_recent_function_item2).performClick();
		assertEquals(0, recent.getAdapter().getCount());
	}

	@Test
	public void loginFormRefusesEmptyAccountEmptyPasswordAndSpaces() {
		Login login = host.openLogin(main);
		// An account of three spaces counts as empty.
		type(login, R.id.et_login_account, "   ");
		login.findViewById(R.id.btn_login_submit).performClick();
		assertEquals("账号不能为空", error(login, R.id.et_login_account));
		type(login, R.id.et_login_account, "reader");
		login.findViewById(R.id.btn_login_submit).performClick();
		assertEquals("密码不能为空", error(login, R.id.et_login_passward));
		// A space inside the password is refused even though the length would pass.
		type(login, R.id.et_login_passward, "sec ret1");
		login.findViewById(R.id.btn_login_submit).performClick();
		assertEquals("非法密码字符", error(login, R.id.et_login_passward));
		// No dialog at all means no request was started, since requests show one while they run,
		// as the registration test waits on.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void loginTellsUnknownAccountWrongPasswordAndNoNetwork() {
		Login login = host.logIn(main, "nobody", "secret1");
		assertEquals("用户名不存在", ShadowToast.getTextOfLatestToast());
		host.logIn(main, "reader", "secret2");
		assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
		// An account holding & must be taken as one unknown name and never matched against reader,
		// whose password this is.
		host.logIn(main, "reader&x", "secret1");
		assertEquals("用户名不存在", ShadowToast.getTextOfLatestToast());
		Host.SERVER.setOffline(true);
		host.logIn(main, "reader", "secret1");
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
		// Failed logins leave the login screen open and the top bar still logged out.
		assertTrue(!login.isFinishing());
		assertEquals("登录", topRight());
	}

	@Test
	public void registeredAccountCanLogIn() {
		Regist regist = openRegist();
		type(regist, R.id.et_regist_item0, "new_reader");
		type(regist, R.id.et_regist_item1, "secret9");
		type(regist, R.id.et_regist_item2, "secret9");
		type(regist, R.id.et_regist_item3, "new@example.com");
		regist.findViewById(R.id.btn_regist_submit).performClick();
		// Registration finishes in the background, so the toast is read only once Regist has
		// closed.
		host.waitFor("registration", () -> regist.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		// Logging in with the new pair shows the server kept both the account and its password.
		host.logIn(main, "new_reader", "secret9");
		assertEquals("注销", topRight());
	}

	@Test
	public void registFormRules() {
		Regist regist = openRegist();
		// The columns are: account, password, repeat, email, the index of the field that should
		// carry the error, and its message. Each row breaks exactly one rule; for example, secret8
		// against secret9 puts 两次输入密码不一致 on field 2, and an email with capitals is refused.
		String[][] cases = {
				{"ab", "secret9", "secret9", "a@example.com", "0", "账号长度不正确"},
				{"ab!c", "secret9", "secret9", "a@example.com", "0", "包含非法字符"},
				{"abcd", "secr", "secr", "a@example.com", "1", "密码长度不正确"},
				{"abcd", "secret 9", "secret 9", "a@example.com", "1", "包含非法字符"},
				{"abcd", "secret9", "secret8", "a@example.com", "2", "两次输入密码不一致"},
				{"abcd", "secret9", "secret9", "A@Example.com", "3", "邮箱输入不正确"},
		};
		int[] fields = {R.id.et_regist_item0, R.id.et_regist_item1, R.id.et_regist_item2,
				R.id.et_regist_item3};
		for (String[] c : cases) {
			// All four fields are retyped each round so a bad value from the row before cannot
			// trip this one.
			for (int i = 0; i < 4; i++) {
				type(regist, fields[i], c[i]);
			}
			regist.findViewById(R.id.btn_regist_submit).performClick();
			assertEquals(c[5], error(regist, fields[Integer.parseInt(c[4])]));
		}
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void registrationTellsTakenAccountTakenEmailAndNoNetwork() {
		Regist regist = openRegist();
		// The columns are: account, email, expected toast and server mode; the reader account and
		// its email are already taken.
		String[][] cases = {
				{"reader", "other@example.com", "用户名已存在", "online"},
				{"other", "reader@example.com", "邮箱已注册", "online"},
				{"other", "other@example.com", "网络错误", "offline"},
				{"other", "other@example.com", "网络错误", "error page"},
		};
		for (String[] c : cases) {
			// Both flags are set every round so the previous row's mode never carries over. Being
			// offline and getting an error page both end in 网络错误.
			Host.SERVER.setOffline(c[3].equals("offline"));
			Host.SERVER.setErrorPage(c[3].equals("error page"));
			type(regist, R.id.et_regist_item0, c[0]);
			type(regist, R.id.et_regist_item1, "secret9");
			type(regist, R.id.et_regist_item2, "secret9");
			type(regist, R.id.et_regist_item3, c[1]);
			regist.findViewById(R.id.btn_regist_submit).performClick();
			// The progress dialog closing marks the end of the request.
			host.waitFor(c[2], () -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertTrue(!regist.isFinishing());
	}

	@Test
	public void recentListsFollowWhatTheUserOpensAndOpenChapters() {
		main.findViewById(R.id.rl_bottom_item1).performClick();
		main.findViewById(R.id.rl_main_recent_function_item1).performClick();
		AdapterView<?> recent = main.findViewById(R.id.lv_main_recent);
		assertEquals(0, recent.getAdapter().getCount());
		shadowOf(main).clickMenuItem(R.id.main_recent_menu_item0);
		// When logged out, this menu item only asks for a login.
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

		host.logIn(main, "reader", "secret1");
		host.openChapters(main, 1);
		// Opening row 1 shows cartoon 2. Waiting until its chapters are loaded lets the visit
		// complete before the recent list is reloaded.
		host.waitFor("chapters", () -> host.core.getCartoonChapter("2") != null);
		shadowOf(main).clickMenuItem(R.id.main_recent_menu_item0);
		host.waitFor("recent", () -> recent.getAdapter().getCount() == 1);
		assertEquals("海岛日记", titleAt(recent, 0));
		main.findViewById(R.id.rl_main_recent_function_item1).performClick();
		// The cartoon just opened now leads the first sub-tab, ahead of 星空剑客, which led it right
		// after login.
		assertEquals(List.of("海岛日记", "星空剑客"), List.of(titleAt(recent, 0), titleAt(recent, 1)));

		shadowOf(recent).performItemClick(0);
		CartoonChapterList chapters = host.follow(CartoonChapterList.class);
		assertEquals("2", chapters.getCartoonCd());
		// A click in the recent list opens the chapters with that cartoon's cd and icon path.
		assertEquals("upload/icon/2.png", chapters.getCartoonIconData());
	}

	@Test
	public void accountInfoShowsTheLoggedInUser() {
		main.findViewById(R.id.rl_bottom_item3).performClick();
		main.findViewById(R.id.rl_main_mine_function_item2).performClick();
		assertEquals("您尚未登录,请登录", ShadowToast.getTextOfLatestToast());
		host.logIn(main, "reader", "secret1");
		main.findViewById(R.id.rl_bottom_item3).performClick();
		main.findViewById(R.id.rl_main_mine_function_item2).performClick();
		AccountInfo info = host.follow(AccountInfo.class);
		assertEquals("reader", ((TextView) info.findViewById(R.id.tv_accountInfo_name)).getText()
				.toString());
		assertEquals("reader@example.com", ((TextView) info.findViewById(R.id.tv_accountInfo_emal))
				.getText().toString());
		assertEquals("0", ((TextView) info.findViewById(R.id.tv_accountInfo_score)).getText()
				.toString());
	}
}
