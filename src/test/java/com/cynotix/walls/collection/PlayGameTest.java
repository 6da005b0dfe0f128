/*
 * Robolectric tests that play PlayGame rounds through the real screens. Each test opens PlayGame
 * with LEVEL_NUMBER and taps the time button to show shuffled pictures. It then advances the main
 * looper's clock to move through the memorize and answer times, and answers cells through
 * NumberDialog. The picker passes its choice back in the static PlayGame.selectedVal, so the
 * helpers must keep a strict order: tap pauses PlayGame, and pick clicks a choice and then resumes
 * PlayGame so it reads that value.
 */
package com.cynotix.walls.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayGameTest {

	/**
	 * Index i is cell i in the order that shown, start and tap use, so start(4) reads the first
	 * four cells.
	 */
	private static final int[] CELLS = { R.id.buttonText1, R.id.buttonText2, R.id.buttonText3,
			R.id.buttonText4, R.id.buttonText5, R.id.buttonText6, R.id.buttonText7,
			R.id.buttonText8, R.id.buttonText9, R.id.buttonText10, R.id.buttonText11,
			R.id.buttonText12, R.id.buttonText13, R.id.buttonText14, R.id.buttonText15,
			R.id.buttonText16 };

	/**
	 * Kept so tests can pause, resume or rotate the same PlayGame; each call to open replaces both
	 * fields.
	 */
	private ActivityController<PlayGame> controller;
	private PlayGame game;

	@Before
	public void resetPick() {
		// selectedVal is static and outlives a test, so it is reset to -1, which matches no choice
		// the picker leaves (0 to 16).
		PlayGame.selectedVal = -1;
	}

	private void open(int level) {
		controller = Robolectric.buildActivity(PlayGame.class,
				new Intent().putExtra("LEVEL_NUMBER", level)).setup();
		game = controller.get();
	}

	/**
	 * Moves the looper's clock forward, running every timer due within the span; tests count the
	 * round's seconds this way.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private String time() {
		return ((Button) game.findViewById(R.id.time)).getText().toString();
	}

	private Button cell(int i) {
		return (Button) game.findViewById(CELLS[i]);
	}

	/** The value whose picture cell i shows, 0 when it shows none. */
	private int shown(int i) {
		// A hidden cell counts as empty, so its background is not read.
		if (cell(i).getVisibility() != View.VISIBLE) {
			return 0;
		}
		// Maps the background's resource id back to its value by searching all 16 pictures;
		// value3's picture gives 3, and any other background gives 0.
		int picture = shadowOf(cell(i).getBackground()).getCreatedFromResId();
		for (int value = 1; value <= 16; value++) {
			if (Constants.getValuePicture(value) == picture) {
				return value;
			}
		}
		return 0;
	}

	/** Taps Start and returns the values shown to memorize, cell by cell: 1 to cells, shuffled. */
	private int[] start(int cells) {
		game.findViewById(R.id.time).performClick();
		// Runs what is due now without moving the clock, so the pictures are shown but the
		// countdown has not ticked.
		shadowOf(Looper.getMainLooper()).idle();
		int[] values = new int[cells];
		Set<Integer> distinct = new HashSet<Integer>();
		for (int i = 0; i < cells; i++) {
			values[i] = shown(i);
			assertTrue(values[i] >= 1 && values[i] <= cells);
			distinct.add(values[i]);
		}
		// Four cells at level 1 must hold exactly 1 to 4, each once.
		assertEquals(cells, distinct.size());
		return values;
	}

	/** Opens the picker from cell i, as a tap does, with PlayGame paused behind it. */
	private NumberDialog tap(int i) {
		((View) cell(i).getParent()).performClick();
		// Robolectric records the started intent instead of launching it, so the dialog is built
		// here from that intent, and PlayGame is paused as a real launch would pause it.
		Intent picker = shadowOf(game).getNextStartedActivity();
		assertEquals(NumberDialog.class.getName(), picker.getComponent().getClassName());
		controller.pause();
		return Robolectric.buildActivity(NumberDialog.class, picker).setup().get();
	}

	/** Picks value (0 is Clear) for cell i and comes back to the round. */
	private void pick(int i, int value) {
		NumberDialog dialog = tap(i);
		ViewGroup values = (ViewGroup) dialog.findViewById(R.id.values);
		(value == 0 ? dialog.findViewById(R.id.clear) : values.getChildAt(value - 1)).performClick();
		assertTrue(dialog.isFinishing());
		// Resuming is the point where PlayGame applies the choice left in selectedVal.
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void roundIsWonWhenEveryCellHoldsItsOwnPicture() {
		open(1);
		assertEquals("Start", time());
		int[] values = start(4);
		assertEquals("00:05", time());
		idle(5);
		// After the five memorize seconds, the pictures are hidden.
		assertEquals(0, shown(0));
		// tap leaves PlayGame paused, so it is resumed before the next pick.
		assertEquals(1, tap(0).getIntent().getIntExtra("CURRENT_LEVEL", 0));
		controller.resume();

		// Cell 0 first gets a wrong value and is only set right last, so the win must wait for all
		// four cells; the assertion at 213 checks that nothing was reported before then.
		pick(0, values[1]);
		assertEquals(values[1], shown(0));
		for (int i = 1; i < 4; i++) {
			pick(i, values[i]);
		}
		assertNull(shadowOf(game).getNextStartedActivity());
		pick(0, values[0]);
		Intent solved = shadowOf(game).getNextStartedActivity();
		assertEquals(PuzzleSolved.class.getName(), solved.getComponent().getClassName());
		assertTrue(solved.getBooleanExtra("COMPLETED", false));
		assertEquals(1, solved.getIntExtra("CURRENT_LEVEL", 0));
		assertTrue(game.isFinishing());
	}

	@Test
	public void roundIsLostWhenAnswerTimeRunsOut() {
		open(1);
		start(4);
		idle(5);
		idle(7);
		// The round is lost between 12 and 13 seconds after Start: 5 to memorize, then the answer
		// time.
		assertNull(shadowOf(game).getNextStartedActivity());
		idle(1);
		Intent solved = shadowOf(game).getNextStartedActivity();
		assertEquals(PuzzleSolved.class.getName(), solved.getComponent().getClassName());
		assertFalse(solved.getBooleanExtra("COMPLETED", true));
		assertTrue(game.isFinishing());
	}

	@Test
	public void pickerOffersTheLevelsValuesAndClearEmptiesACellWhileBackChangesNothing() {
		open(1);
		int[] values = start(4);
		idle(5);
		pick(2, values[2]);
		// Back finishes the picker without setting selectedVal, so the cell keeps its value.
		tap(2).onBackPressed();
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(values[2], shown(2));
		pick(2, 0);
		assertEquals(0, shown(2));

		Intent level13 = new Intent(RuntimeEnvironment.getApplication(), NumberDialog.class)
				.putExtra("CURRENT_LEVEL", 13);
		NumberDialog dialog = Robolectric.buildActivity(NumberDialog.class, level13).setup().get();
		// Level 13 offers 13 + 3 = 16 values, all of them, while level 1 offers 4.
		assertEquals(16, ((ViewGroup) dialog.findViewById(R.id.values)).getChildCount());
		assertEquals(4, ((ViewGroup) tap(0).findViewById(R.id.values)).getChildCount());
	}

	@Test
	public void tipsShowOnTheFirstRoundOnly() {
		// Built for Android 7 or later, where shared files other apps can read are refused.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		open(1);
		start(4);
		assertEquals(game.getString(R.string.message1), ShadowToast.getTextOfLatestToast());
		idle(5);
		assertEquals(game.getString(R.string.message2), ShadowToast.getTextOfLatestToast());
		assertFalse(game.getSharedPreferences(Constants.MEMORY_PREF, Context.MODE_PRIVATE)
				.getBoolean("MEMORY_TIPS", true));
		// 5 + 8 seconds runs past the answer time, ending this round before the second one opens.
		idle(8);

		ShadowToast.reset();
		open(1);
		start(4);
		idle(6);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void rotationKeepsTheRoundInTheAnswerPhase() {
		open(1);
		int[] values = start(4);
		idle(5);
		pick(1, values[1]);
		idle(2);
		String left = time();
		RuntimeEnvironment.setQualifiers("+land");
		// Rotation recreates PlayGame; the time, the picked cell and the ticking countdown must
		// all carry over.
		controller.configurationChange();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(left, time());
		assertEquals(values[1], shown(1));
		assertEquals(0, shown(0));
		idle(1);
		assertFalse(left.equals(time()));
	}

	@Test
	public void leavingTheRoundDropsItBackToStart() {
		open(1);
		start(4);
		idle(6);
		// Leaving and returning drops the round back to Start, and no timer is left to end it.
		controller.pause().resume();
		assertEquals("Start", time());
		idle(20);
		assertEquals("Start", time());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void higherLevelShowsMoreCellsAndUsesItsOwnTimes() {
		open(2);
		assertEquals(View.VISIBLE, ((View) cell(4).getParent()).getVisibility());
		// Level 2 shows five cells, one more than level 1.
		assertEquals(View.INVISIBLE, ((View) cell(5).getParent()).getVisibility());
		open(13);
		start(16);
		assertEquals(View.VISIBLE, ((View) cell(15).getParent()).getVisibility());
		assertEquals("00:20", time());
		idle(20);
		// Twenty seconds to memorize at level 13, after which the pictures are hidden and the
		// answer countdown shows.
		assertEquals("00:39", time());
		assertEquals(0, shown(15));
	}
}
