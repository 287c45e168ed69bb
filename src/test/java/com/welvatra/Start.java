package com.welvatra;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welvatra.ui.Main;
import com.welvatra.ui.Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): runs the app from its launcher activity under Robolectric
 * against the stub comic server and prints what Main's screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		Host host = new Host();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		host.launch(Welcome.class, launcher);
		host.waitFor("Main", () -> shadowOf(host.app).peekNextStartedActivity() != null);
		Main main = host.follow(Main.class);
		System.out.println("\n==== Main's screen ====");
		for (String word : Host.screen(main)) {
			System.out.println(word);
		}
		System.out.println("=======================\n");
	}
}
