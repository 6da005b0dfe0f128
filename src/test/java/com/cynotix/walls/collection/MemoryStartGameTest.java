/*
 * Starts whatever activity the package's launch intent names and checks that it behaves as the
 * level screen. With a fresh preference, it expects thirteen buttons with only level 1 open, and a
 * tap on locked level 2 starts nothing. A tap on level 1 should start PlayGame with LEVEL_NUMBER
 * 1. Then MEMORY_GAME_LEVEL is written directly and the same activity is paused and resumed, which
 * proves the buttons are refreshed in onResume rather than only in onCreate. The level helper is
 * shared with PuzzleSolvedTest.
 */
package com.cynotix.walls.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MemoryStartGameTest {

	/**
	 * n is 1-based, so level n is child n - 1; this holds because the buttons are the layout's
	 * only children, added in level order.
	 */
	static Button level(Activity start, int n) {
		return (Button) ((LinearLayout) start.findViewById(R.id.levels)).getChildAt(n - 1);
	}

	@Test
	public void launcherShowsLevelsOpenUpToTheUnlockedOne() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Resolving the launcher from the package manager ties the test to the app's declared
		// entry screen instead of a named class.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class
				.forName(launch.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch)
				.setup();
		Activity start = controller.get();
		assertTrue(start.getWindow().getDecorView().isShown());
		assertEquals(13, ((LinearLayout) start.findViewById(R.id.levels)).getChildCount());
		assertEquals("Level 1", level(start, 1).getText().toString());
		// Locked because nothing is stored yet and the stored level defaults to 1.
		assertFalse(level(start, 2).isEnabled());

		level(start, 2).performClick();
		// A locked button has no listener, so the click starts no activity and the shadow reports
		// null.
		assertNull(shadowOf(start).getNextStartedActivity());
		level(start, 1).performClick();
		Intent play = shadowOf(start).getNextStartedActivity();
		assertEquals(PlayGame.class.getName(), play.getComponent().getClassName());
		assertEquals(1, play.getIntExtra("LEVEL_NUMBER", 0));

		// commit writes synchronously, so the value is stored before the resume below reads it.
		context.getSharedPreferences(Constants.MEMORY_PREF, Context.MODE_PRIVATE).edit()
				.putInt("MEMORY_GAME_LEVEL", 3).commit();
		// Pause then resume reruns onResume without recreating the activity.
		controller.pause().resume();
		assertTrue(level(start, 3).isEnabled());
		assertFalse(level(start, 4).isEnabled());
		level(start, 3).performClick();
		assertEquals(3, shadowOf(start).getNextStartedActivity().getIntExtra("LEVEL_NUMBER", 0));
	}
}
