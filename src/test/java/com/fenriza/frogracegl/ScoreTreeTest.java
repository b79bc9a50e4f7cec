/*
 * Tests ScoreTree on its own, with no game host: records are fed straight into its lists or
 * through its web-result delegates. The tests check the parsed tables, the levels built for the
 * camera and the retry counting. setUp saves the statics it changes, points the score and debug
 * URLs at a local address, skips texture queuing and takes the device offline, so any request the
 * tree sends comes back as code 4. The await helper polls because those answers arrive after the
 * sending call returns.
 */
package com.fenriza.frogracegl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.fenriza.engine3d.Debugger;
import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.Sfx;
import com.fenriza.testutil.StaticState;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoreTreeTest {
	private StaticState saved;
	private ScoreTree tree;

	@Before
	public void setUp() {
		saved = StaticState.save(FrogGlobal.class, GraphUtil.class, FrogUtil.class, Sfx.class, Debugger.class,
				ScoreTree.class, ScoreTreeLevel.class);
		Context app = RuntimeEnvironment.getApplication();
		GraphUtil.SetContext(app);
		FrogUtil.ServerURL = "http://127.0.0.1:9/score7.php";
		Debugger.DebugLogURL = "http://127.0.0.1:9/debuglog.php";
		FrogUtil.InitializeRandom();
		ScoreTree.enqueued_ = true; // queue no textures: nothing is there to upload them
		// offline, so every score request is answered "no internet" (code 4) at once
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tree = new ScoreTree(1, 0);
	}

	@After
	public void tearDown() {
		saved.restore();
	}

	/**
	 * Polls every 10 ms for up to 500 rounds, about five seconds, then asserts once more so a
	 * timeout fails with the given message.
	 */
	private static void await(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(what, done.getAsBoolean());
	}

	private WebActionDelegate downloaded() throws ReflectiveOperationException {
		// The download delegate is a private field, read by reflection so the test can hand it
		// replies directly.
		Field f = ScoreTree.class.getDeclaredField("scoresDownloadedDelegate");
		f.setAccessible(true);
		return (WebActionDelegate) f.get(tree);
	}

	/**
	 * Renders each record as place:name:score:time:color, separated by spaces, so a whole list
	 * compares as one string.
	 */
	private static String names(List<ScoreRecord> records) {
		StringBuilder sb = new StringBuilder();
		for (ScoreRecord r : records)
			sb.append(r.mPlace).append(':').append(r.mName).append(':').append(r.mScore).append(':')
					.append(r.mTime).append(':').append(r.mColor).append(' ');
		return sb.toString().trim();
	}

	private static ScoreRecord rec(int place) {
		// Place p gets the name F plus p, a score of 1000 minus p, an empty time and color 1.
		return new ScoreRecord(String.valueOf(place), "F" + place, String.valueOf(1000 - place), "", "1");
	}

	@Test
	public void theTableSplitsIntoAllTimeAndWeeklyRecords() throws Exception {
		FrogGlobal.RecordPlace = FrogGlobal.WeeklyPlace = 1;
		// Code 0 is a success: tags match without regard to case, record and WEEKRECORD entries go
		// to their own lists in order, and any other tag is skipped.
		downloaded().OnWebActionResult(0, "<?xml version=\"1.0\"?><scores>"
				+ "<record place=\"1\" name=\"Ann\" score=\"900\" time=\"2024-01-01\" color=\"2\"/>"
				+ "<WEEKRECORD place=\"1\" name=\"Cy\" score=\"500\" time=\"t1\" color=\"3\"/>"
				+ "<other place=\"9\"/>"
				+ "<Record place=\"2\" name=\"Bob\" score=\"800\" time=\"2024-01-02\" color=\"1\"/>"
				+ "</scores>");
		assertEquals("1:Ann:900:2024-01-01:2 2:Bob:800:2024-01-02:1", names(tree.mRecordValues));
		assertEquals("1:Cy:500:t1:3", names(tree.mWeekRecords));
		assertTrue(tree.mScoresLoaded);
		assertEquals(0, tree.CurrentWebAction);

		// a broken reply keeps what was read before the break
		downloaded().OnWebActionResult(0, "<scores><weekrecord place=\"2\" name=\"Di\" score=\"1\" time=\"\" "
				+ "color=\"1\"/><record place=");
		// Di is appended to the weekly list from the earlier call rather than replacing it, and
		// the cut-off record tag adds nothing.
		assertEquals("1:Cy:500:t1:3 2:Di:1::1", names(tree.mWeekRecords));
		assertEquals(2, tree.mRecordValues.size());
	}

	@Test
	public void aPlaceBeyondTheListAddsALevelWithThePlayersOwnResult() {
		tree.mRecordValues.addAll(Arrays.asList(rec(1), rec(2), rec(3)));
		tree.mWeekRecords.addAll(Arrays.asList(rec(1), rec(2), rec(3)));
		tree.SurvivalRecord = new ScoreRecord("0", "You", "123", "", "2");
		FrogGlobal.bRecordSaved = true;

		// weekly (the starting mode): the weekly place must pass the list size
		FrogGlobal.RecordPlace = 10;
		FrogGlobal.WeeklyPlace = 3;
		// With 3 weekly records, place 3 lies inside the list, so no extra level is added and the
		// camera goes to index 2.
		tree.PopulateLevels();
		assertEquals(3, tree.Levels.length);
		assertEquals("F3", tree.Levels[2].mName);
		assertEquals(2, tree.AnimatingToLevel); // the camera flies to the player's place
		FrogGlobal.RecordPlace = FrogGlobal.WeeklyPlace = 4;
		// Place 4 lies past the 3 records, so a fourth level is built from SurvivalRecord.
		tree.PopulateLevels();
		assertEquals(4, tree.Levels.length);
		assertEquals("You", tree.Levels[3].mName);
		assertEquals("123", tree.Levels[3].mScore);
		assertEquals(3, tree.AnimatingToLevel);

		// all time: the same check against the all-time list
		FrogGlobal.RecordPlace = 3;
		FrogGlobal.WeeklyPlace = 10;
		// SwitchMode moves to the all-time list and rebuilds the levels from it and from
		// RecordPlace.
		tree.SwitchMode();
		assertEquals(3, tree.Levels.length);
		assertEquals("F3", tree.Levels[2].mName);
		assertEquals(2, tree.AnimatingToLevel);
		FrogGlobal.RecordPlace = 4;
		tree.PopulateLevels();
		assertEquals(4, tree.Levels.length);
		assertEquals("F1", tree.Levels[0].mName);
		assertEquals("You", tree.Levels[3].mName);

		// before the score is saved the camera goes to level 1
		FrogGlobal.bRecordSaved = false;
		tree.SwitchMode();
		assertEquals(1, tree.AnimatingToLevel);
	}

	@Test
	public void failedRequestsAreRetriedTwiceThenTheErrorIsShown() throws Exception {
		WebActionDelegate uploaded = tree.scoreUploadedDelegate;
		// Codes 1 and 2 each count a retry, whichever delegate gets them, so the counter is shared
		// between upload and download.
		uploaded.OnWebActionResult(1, "refused");
		downloaded().OnWebActionResult(2, "bad reply");
		assertEquals(2, tree.mRetriesCount);
		assertNull(tree.mErrorConnectionWidget);
		// A third failure with two retries already spent resets the counter and shows the error
		// widget.
		uploaded.OnWebActionResult(3, "other");
		assertEquals(0, tree.mRetriesCount);
		assertNotNull(tree.mErrorConnectionWidget);

		tree.RetryWebAction();
		tree.RetryWebAction();
		Object shown = tree.mErrorConnectionWidget;
		// After two more retries a third again resets the count, and the widget shown before stays
		// the same object.
		tree.RetryWebAction();
		assertEquals(0, tree.mRetriesCount);
		assertSame(shown, tree.mErrorConnectionWidget);

		// a retry sends the pending request again; offline it comes back "no internet"
		tree.CurrentWebAction = tree.ACTION_GET_TABLE;
		tree.RetryWebAction();
		await("table request repeated", () -> tree.mNoConnectionWidget != null);
		// Clearing the widget lets the next await see the answer to the second request rather than
		// the first.
		tree.mNoConnectionWidget = null;
		tree.CurrentWebAction = tree.ACTION_POST_SCORE;
		tree.RetryWebAction();
		await("score upload repeated", () -> tree.mNoConnectionWidget != null);
		assertEquals(2, tree.mRetriesCount);
	}

	@Test
	public void anUploadedScoreStoresThePlacesAndFetchesTheTable() throws Exception {
		tree.CurrentWebAction = tree.ACTION_POST_SCORE;
		tree.mRetriesCount = 1;
		// The reply holds all-time place, weekly place and record id, split by semicolons; success
		// clears the retries and moves on to fetching the table.
		tree.scoreUploadedDelegate.OnWebActionResult(0, "5;3;77");
		assertEquals(5, FrogGlobal.RecordPlace);
		assertEquals(3, FrogGlobal.WeeklyPlace);
		assertEquals(77, FrogGlobal.RecordID);
		assertTrue(FrogGlobal.bRecordSaved);
		assertEquals(0, tree.mRetriesCount);
		assertEquals(tree.ACTION_GET_TABLE, tree.CurrentWebAction);
		await("table requested", () -> tree.mNoConnectionWidget != null);
	}
}
