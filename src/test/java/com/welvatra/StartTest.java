/*
 * Launches Welcome twice. With the server up, it creates the .nomedia markers, runs its background
 * animation, and starts Main once CoreService holds four new cartoons and some hot keywords. With
 * the server offline it still starts Main, with no cartoons, and a back press while it waits shows
 * a dialog.
 */
package com.welvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.view.KeyEvent;

import com.welvatra.ui.Main;
import com.welvatra.ui.Welcome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Welcome prepares storage, starts CoreService and opens Main once the data is in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void welcomeOpensMainOnceTheListsAndSearchDataAreIn() {
		// The markers and the running animation are checked right after launch's first idle,
		// before any server answer has been waited for.
		Welcome welcome = host.launch(Welcome.class, new Intent(Intent.ACTION_MAIN));
		File root = Environment.getExternalStorageDirectory();
		assertTrue(new File(root, "youmandao/cache/.nomedia").isFile());
		assertTrue(new File(root, "youmandao/online/.nomedia").isFile());
		assertTrue(((AnimationDrawable) welcome.findViewById(R.id.fl_Welcome).getBackground())
				.isRunning());

		host.waitFor("Main", () -> shadowOf(host.app).peekNextStartedActivity() != null);
		// Welcome has already finished itself by the time Main's start is recorded; follow then
		// checks that the record names Main.
		assertTrue(welcome.isFinishing());
		assertEquals(4, host.core.getCartoonsNew().size());
		assertTrue(host.core.getSearchHot().size() > 0);
		Main main = host.follow(Main.class);
		assertTrue(Host.screen(main).contains("友漫岛"));
	}

	@Test
	public void welcomeGoesOnWhenTheServerCannotBeReachedAndBackAsksToQuit() {
		Host.SERVER.setOffline(true);
		Welcome welcome = host.launch(Welcome.class, new Intent(Intent.ACTION_MAIN));
		// onKeyDown is called directly rather than dispatching the event, and the dialog it opens
		// is expected to be showing while Welcome still waits.
		welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK));
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());

		host.waitFor("Main", () -> shadowOf(host.app).peekNextStartedActivity() != null);
		// Even with nothing fetched, Welcome still opens Main, and CoreService's list of new
		// cartoons is empty.
		assertEquals(0, host.core.getCartoonsNew().size());
	}
}
