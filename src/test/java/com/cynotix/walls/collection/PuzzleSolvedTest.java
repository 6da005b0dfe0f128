/*
 * Checks PuzzleSolved, the result screen that reads COMPLETED and CURRENT_LEVEL from its intent.
 * On a win, it expects the finished level to be raised in MEMORY_GAME_LEVEL only when it is the
 * highest unlocked and below 13, and the two buttons to start PlayGame at the next level or
 * MemoryStartGame. On a loss, it expects the same level to be offered again, select_level to be
 * hidden and nothing to be unlocked. Back should always lead to the start screen. The ad view
 * should hold the AdRequest that AdView.loadAd keeps as its tag.
 */
package com.cynotix.walls.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PuzzleSolvedTest {

	/**
	 * The preference file the start screen and the result screen share, read and written here
	 * directly.
	 */
	private static SharedPreferences preference() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.MEMORY_PREF,
				Context.MODE_PRIVATE);
	}

	/**
	 * The intent names no component; buildActivity supplies the class.
	 */
	private static PuzzleSolved show(boolean completed, int level) {
		Intent intent = new Intent().putExtra("COMPLETED", completed).putExtra("CURRENT_LEVEL", level);
		return Robolectric.buildActivity(PuzzleSolved.class, intent).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the intent the click started, or null if it started none.
	 */
	private static Intent click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void winOffersTheNextLevelAndUnlocksIt() {
		// Built for Android 7 or later, where shared files other apps can read are refused.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		PuzzleSolved solved = show(true, 1);
		assertEquals(solved.getString(R.string.level_completed), text(solved, R.id.level_completed));
		assertEquals(solved.getString(R.string.next_level), text(solved, R.id.next_level));
		// Nothing was stored, so the highest unlocked level was 1; winning level 1 therefore
		// stores 2.
		assertEquals(2, preference().getInt("MEMORY_GAME_LEVEL", 1));
		Intent next = click(solved, R.id.next_level);
		assertEquals(PlayGame.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("LEVEL_NUMBER", 0));

		solved = show(true, 1);
		Intent select = click(solved, R.id.select_level);
		assertEquals(MemoryStartGame.class.getName(), select.getComponent().getClassName());
		// Building the start screen from the returned intent shows that the stored level reaches
		// it, which opens level 2.
		Activity start = Robolectric.buildActivity(MemoryStartGame.class, select).setup().get();
		assertTrue(MemoryStartGameTest.level(start, 2).isEnabled());
	}

	@Test
	public void onlyTheHighestUnlockedLevelBelowThirteenRaisesIt() {
		// With 3 stored, winning level 1 is below the highest unlocked level and must leave 3 as
		// it is.
		preference().edit().putInt("MEMORY_GAME_LEVEL", 3).commit();
		show(true, 1);
		assertEquals(3, preference().getInt("MEMORY_GAME_LEVEL", 1));

		// At 13, the last level, a win stores nothing higher and offers no next level.
		preference().edit().putInt("MEMORY_GAME_LEVEL", 13).commit();
		PuzzleSolved solved = show(true, 13);
		assertEquals(13, preference().getInt("MEMORY_GAME_LEVEL", 1));
		assertEquals(View.GONE, solved.findViewById(R.id.next_level).getVisibility());
	}

	@Test
	public void lossOffersTheSameLevelAgainAndUnlocksNothing() {
		PuzzleSolved solved = show(false, 1);
		assertEquals(solved.getString(R.string.level_failed), text(solved, R.id.level_completed));
		assertEquals(solved.getString(R.string.play_again), text(solved, R.id.next_level));
		// A loss keeps only the play-again button.
		assertEquals(View.GONE, solved.findViewById(R.id.select_level).getVisibility());
		assertEquals(1, preference().getInt("MEMORY_GAME_LEVEL", 1));
		// Play again restarts the level just lost, here 1.
		assertEquals(1, click(solved, R.id.next_level).getIntExtra("LEVEL_NUMBER", 0));
	}

	@Test
	public void backOpensTheStartScreen() {
		PuzzleSolved solved = show(false, 4);
		// Back must start MemoryStartGame rather than only close the screen.
		solved.onBackPressed();
		Intent start = shadowOf(solved).getNextStartedActivity();
		assertEquals(MemoryStartGame.class.getName(), start.getComponent().getClassName());
	}

	@Test
	public void screenShowsThemeBackgroundAndLoadsItsAd() {
		PuzzleSolved solved = show(true, 2);
		View parent = solved.findViewById(R.id.parent);
		assertEquals(R.drawable.theme_background,
				shadowOf(parent.getBackground()).getCreatedFromResId());
		// loadAd stores its request as the tag, so an AdRequest tag shows the screen loaded its
		// ad.
		assertTrue(solved.findViewById(R.id.adView).getTag() instanceof AdRequest);
		// layout5 is expected to be hidden on this winning screen.
		assertEquals(View.GONE, solved.findViewById(R.id.layout5).getVisibility());
	}
}
