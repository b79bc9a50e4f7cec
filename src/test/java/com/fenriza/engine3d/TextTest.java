package com.fenriza.engine3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenriza.frogracegl.R;
import com.fenriza.testutil.GLRecorder;
import com.fenriza.testutil.StaticState;

import java.nio.FloatBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextTest {
	private StaticState saved;

	@Before
	public void setUp() {
		saved = StaticState.save(GraphUtil.class);
		// Text reads image sizes from resources, which needs a context.
		GraphUtil.SetContext(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		saved.restore();
	}

	/** Atlas cell (row * 16 + column) whose glyph the quad shows. */
	private static int cell(Text t, char c) {
		// 16 columns by 8 rows, 128 cells.
		int y = t.MapCharY(c), x = t.MapCharX(c);
		assertTrue("row of " + c, y >= 0 && y < 8);
		assertTrue("column of " + c, x >= 0 && x < 16);
		return y * 16 + x;
	}

	@Test
	public void fontAtlasHoldsAsciiThenCyrillicThenYoThenTheFallback() {
		Text t = new Text("", 10, 1f, R.drawable.font_01);
		// printable ASCII fills cells 0..93 in code order
		for (char c = '!'; c <= '~'; c++)
			assertEquals("cell of " + c, c - '!', cell(t, c));
		// Cyrillic shares one glyph per letter for both cases, following ASCII
		for (char c = 'а'; c <= 'я'; c++) {
			assertEquals("cell of " + c, 94 + (c - 'а'), cell(t, c));
			assertEquals("cell of upper " + c, 94 + (c - 'а'), cell(t, Character.toUpperCase(c)));
		}
		assertEquals(126, cell(t, 'Ё'));
		assertEquals(126, cell(t, 'ё'));
		for (char c : new char[] {' ', '\n', 'é', '€', 'ї'})
			assertEquals("fallback for U+" + Integer.toHexString(c), 127, cell(t, c));
	}

	/**
	 * 6 vertices of 2 UV floats each, 12 per letter.
	 */
	private static float[] uvOfLetter(Text t, int letter) {
		FloatBuffer b = t.TextMesh.UVTexBuffer;
		float[] uv = new float[12];
		b.position(letter * 12);
		b.get(uv);
		b.position(0);
		return uv;
	}

	private static float[] range(float[] uv, int offset) {
		float lo = Float.MAX_VALUE, hi = -Float.MAX_VALUE;
		for (int i = offset; i < uv.length; i += 2) {
			lo = Math.min(lo, uv[i]);
			hi = Math.max(hi, uv[i]);
		}
		return new float[] {lo, hi};
	}

	@Test
	public void quadsSampleTheGlyphCellOfEachCharacter() {
		Text t = new Text("!A", 10, 1f, R.drawable.font_01);
		// 'A' is cell 32: column 0 of row 2, row 0 being the top of the image (V near 1)
		assertEquals(0f, range(uvOfLetter(t, 1), 0)[0], 1e-6f);
		assertEquals(1f / 16, range(uvOfLetter(t, 1), 0)[1], 1e-6f);
		assertEquals(5f / 8, range(uvOfLetter(t, 1), 1)[0], 1e-6f);
		assertEquals(6f / 8, range(uvOfLetter(t, 1), 1)[1], 1e-6f);

		// the digit font is one row of ten glyphs; anything but a digit shows '0'
		DigitalText d = new DigitalText("07x", 10, 1f, R.drawable.digits);
		// Digit d spans U d/10 to d/10 + 0.1; 'x' falls back to '0'.
		float[][] expectU = {{0f, 0.1f}, {0.7f, 0.8f}, {0f, 0.1f}};
		for (int i = 0; i < 3; i++) {
			float[] uv = uvOfLetter(d, i);
			assertEquals(expectU[i][0], range(uv, 0)[0], 1e-6f);
			assertEquals(expectU[i][1], range(uv, 0)[1], 1e-6f);
			// V spans the whole image height (textures repeat, so any whole-number span is the image)
			float[] v = range(uv, 1);
			assertEquals(1f, v[1] - v[0], 1e-6f);
			assertEquals(Math.round(v[0]), v[0], 1e-6f);
		}

		// replacing a letter changes only its glyph
		d.replaceLetter(0, '3');
		// Only letter 0 moves to '3'; letter 1 keeps '7'.
		assertEquals(0.3f, range(uvOfLetter(d, 0), 0)[0], 1e-6f);
		assertEquals(0.7f, range(uvOfLetter(d, 1), 0)[0], 1e-6f);
	}

	@Test
	public void aLongMessageWrapsAtTheLineLengthAndIsMeasuredAndCenteredByItsLines() {
		Text t = new Text("abcdefghij", 4, 1f, R.drawable.font_01);
		float line = t.YCoeff;
		// the fifth letter starts the second line, one line down
		assertEquals(0f, t.TextMesh.VerticesBuffer.get(4 * 12), 0f);
		assertEquals(-line, t.TextMesh.VerticesBuffer.get(4 * 12 + 1), 1e-6f);
		assertEquals(4f, t.UsedWidth(), 1e-6f);
		// 10 letters at 4 per line make 3 lines: 4, 4 and 2.
		assertEquals(3 * line, t.Height(), 1e-6f);

		// the three lines span y from -2 lines to 1, and Draw puts their middle on the text's place
		GLRecorder rec = new GLRecorder();
		t.Move(100, 50, 0);
		t.Draw(rec.gl);
		// Middle of the block: half of width 4 across, and halfway between -2 lines and 1 line,
		// which is -line/2.
		float[] middle = GLRecorder.point(rec.draws.get(0), 2f, -line / 2, 0);
		assertEquals(100f, middle[0], 1e-4f);
		assertEquals(50f, middle[1], 1e-4f);
	}
}
