/*
 * Drives the running game through the shared job-test moves and checks two side paths. The first
 * is interstitial ad requests, counted by the "Failed Ad" lines the game logs. The second is the
 * error report sent when a frame throws on the GL thread. Both tests run against the host's
 * server, which is given ad percentages and keeps every report it receives.
 */
package com.fenriza.frogracegl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.lang.reflect.Proxy;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Interstitial ads, and error reports. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndReportsJobsTest extends FrogJobBase {

	@Test
	public void interstitialsAskedAtStartAfterAGameAndOnBack() {
		// This device's share of 50 is below both percentages of 60, so each ad point asks for an
		// ad.
		prefs().edit().putInt("PercentDevice", 50).commit();
		host.server.setAdPercents(60, 60); // both above this device's 50
		toMenu();
		// Nothing is received, so each ask leaves one "Failed Ad" line and the count is the number
		// of asks so far.
		assertEquals("loading, then the main screen's share", 2, logged("Failed Ad"));
		toFrogChoice();
		chooseFrogAndPlay();
		// Choosing a frog and starting play asks for no ad, so the count stays at 2.
		assertEquals(2, logged("Failed Ad"));
		dieInTraffic();
		awaitTree();
		// The game over's ask may come after the tree appears, so it is waited on rather than
		// checked at once.
		await("the game over's ad", () -> logged("Failed Ad") == 3);
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(4, logged("Failed Ad"));
		assertEquals("no ad shown", 0, logged("Received Ad"));
	}

	@Test
	public void aFailingFrameIsReportedWithTheLog() {
		toMenu();
		// Every call on this proxy throws, so the first GL call of the frame fails as it would
		// with a lost context.
		GL11 lost = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL11.class }, (p, m, a) -> {
					throw new IllegalStateException("EGL context lost");
				});
		host.renderer.onDrawFrame(lost); // the GL thread draws with a broken context
		List<String> reports = host.server.reports();
		assertEquals(1, reports.size());
		assertTrue(reports.get(0), reports.get(0).contains("IllegalStateException") && reports.get(0).contains("EGL context lost"));
		// "Textures to load" is logged during loading, so finding it shows that the report carries
		// the session log.
		assertTrue("the session log goes with it", reports.get(0).contains("Textures to load"));
		assertTrue(!host.server.requests("/debuglog.php").get(0).form.get("StackHash").isEmpty());
	}
}
