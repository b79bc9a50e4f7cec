/*
 * Types characters into a NameEnterScreen and checks the name it builds. Letters and digits append
 * until the name has twelve characters, '#' erases the last one, '-' is kept and '!' is dropped.
 */
package com.fenriza.frogracegl.widgets;

import static org.junit.Assert.assertEquals;

import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Menu;
import com.fenriza.testutil.StaticState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NameEnterScreenTest {
	private StaticState saved;

	@Before
	public void setUp() {
		// SetContext changes GraphUtil's static fields, so they are saved first and put back in
		// tearDown, away from other tests in the JVM.
		saved = StaticState.save(GraphUtil.class);
		GraphUtil.SetContext(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		saved.restore();
	}

	@Test
	public void lettersAppendUpToTwelveAndBackspaceErases() {
		NameEnterScreen s = new NameEnterScreen(true, new Menu(), "Frog");
		s.AddLetter('Z');
		assertEquals("FrogZ", s.mName);
		for (char c : "1234567890".toCharArray())
			s.AddLetter(c);
		// "FrogZ" has 5 characters, so only the digits 1 to 7 fit (5 + 7 = 12), and 8, 9 and 0 are
		// dropped.
		assertEquals("FrogZ1234567", s.mName);
		s.AddLetter('#');
		assertEquals("FrogZ123456", s.mName);
		s.AddLetter('-');
		s.AddLetter('!');
		assertEquals("FrogZ123456-", s.mName);
		// Twelve erasures empty the name, and the two extra ones leave it empty.
		for (int i = 0; i < 14; i++)
			s.AddLetter('#');
		assertEquals("", s.mName);
		s.AddLetter('Q');
		assertEquals("Q", s.mName);
	}
}
