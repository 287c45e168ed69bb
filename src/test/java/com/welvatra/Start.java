/*
 * Boots the app through the same rule the tests use, waits for Main through host.home(), then
 * prints every visible non-empty text of Main's window in Host.screen's order between two marker
 * lines.
 */
package com.welvatra;

import com.welvatra.ui.Main;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): runs the app from its launcher activity under Robolectric
 * against the stub comic server and prints what Main's screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Rule
	public final Host host = new Host();

	@Test
	public void start() {
		Main main = host.home();
		System.out.println("\n==== Main's screen ====");
		for (String word : Host.screen(main)) {
			System.out.println(word);
		}
		System.out.println("=======================\n");
	}
}
