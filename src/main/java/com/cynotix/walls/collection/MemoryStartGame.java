/*
 * Builds the level picker: onCreate adds thirteen plain buttons to the levels layout once, and
 * onResume relabels, enables and wires them from the stored MEMORY_GAME_LEVEL each time the screen
 * comes back. A level unlocked while another screen was on top therefore shows as open on return.
 * An open button starts PlayGame with its 1-based level number as LEVEL_NUMBER. onResume reads the
 * buttons onCreate made, so it depends on onCreate having run first.
 */
package com.cynotix.walls.collection;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/** The start screen: one button a level, open up to MEMORY_GAME_LEVEL and locked above it. */
public class MemoryStartGame extends Activity {

	private static final int LEVELS = 13;
	private Button[] levelButtons = new Button[LEVELS];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.memory_start_game);
		LinearLayout levels = (LinearLayout) findViewById(R.id.levels);
		for (int i = 0; i < LEVELS; i++) {
			levelButtons[i] = new Button(this);
			levels.addView(levelButtons[i]);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ScrollView parentView = (ScrollView) findViewById(R.id.parent);
		Constants.setCustomTheme(parentView, getApplicationContext());
		SharedPreferences preference = getSharedPreferences(Constants.MEMORY_PREF,
				MODE_PRIVATE);
		// Defaults to 1, so with nothing stored only level 1 is open.
		int unlockedLevel = preference.getInt("MEMORY_GAME_LEVEL", 1);
		// A locked level is disabled, has no listener, so it cannot be started, and says that it
		// is locked.
		for (int i = 0; i < LEVELS; i++) {
			// i is 0-based and the level is i + 1: with 3 stored, i = 2 opens level 3 and i = 3
			// locks level 4. A stored value of 13 or more opens every button.
			boolean open = i + 1 <= unlockedLevel;
			levelButtons[i].setEnabled(open);
			levelButtons[i].setText(getString(open ? R.string.level : R.string.level_locked, i + 1));
			// Passing null also drops a listener set on an earlier resume.
			levelButtons[i].setOnClickListener(open ? startLevel(i + 1) : null);
		}
	}

	/**
	 * The level is captured per button, so each listener keeps its own number rather than the
	 * loop's last value.
	 */
	private View.OnClickListener startLevel(final int level) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				Intent activity = new Intent(MemoryStartGame.this, PlayGame.class);
				activity.putExtra("LEVEL_NUMBER", level);
				startActivity(activity);
				// Called after startActivity so the slide applies to this transition.
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		};
	}
}
