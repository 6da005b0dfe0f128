/*
 * Runs one level of a memory game. Tapping the timer button draws a shuffled set of values into
 * the level's cells and shows their pictures for a memorizing period. The pictures are then
 * hidden, and a timed answering period follows in which tapping a cell opens NumberDialog to pick
 * a value. A single Handler drives both phases with one-second ticks that reschedule themselves,
 * and gameStatus records the phase so lifecycle callbacks can rebuild the board and restart the
 * ticks. The pending choice is read from the static selectedVal, paired with the remembered
 * viewID, when the activity resumes. When every entered value matches the drawn one, or the
 * answering time runs out, PuzzleSolved is started with the level and a completion flag, and this
 * activity finishes.
 */
package com.cynotix.walls.collection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collections;

/**
 * Levels 1 to 13 are handled: level n plays n + 3 cells, from 4 at level 1 to all 16 at level 13.
 * Any other level matches no case in the size and time switches.
 */
public class PlayGame extends Activity {

	/**
	 * Set from the LEVEL_NUMBER extra in onCreate; it selects the cell count and both phase
	 * durations.
	 */
	private int currentLevel = 1;
	/**
	 * Values drawn for this round, one per active cell in cell order; null until the timer button
	 * is first tapped.
	 */
	private int[] generatedArray;
	/**
	 * The player's answers, the same length as generatedArray; 0 marks an empty cell, since a new
	 * int array starts all zero.
	 */
	private int[] enteredArray;
	/**
	 * Static and public, so it outlives this instance; -1 means no choice is pending, and
	 * updateCurrentCell sets it back to -1 after applying it.
	 */
	public static int selectedVal = -1;

	/**
	 * Element k holds layout_buttonText(k+1), and buttonBackground element k holds
	 * buttonText(k+1), the view that shows the value's picture.
	 */
	private LinearLayout[] buttonTextLayout = new LinearLayout[16];
	private Button[] buttonBackground = new Button[16];
	Button timeView = null;
	/**
	 * Id of the last tapped cell view, either its layout or its button; updateCurrentCell maps
	 * both to the same index and then clears this to 0.
	 */
	private int viewID;
	public NumberFormat formatter = new DecimalFormat("00");
	/**
	 * elapsedRealtime at the start of the current phase; each tick computes that phase's end time
	 * from it again.
	 */
	long targetTime = 0;
	/**
	 * True while the hint toasts are still due; read from MEMORY_TIPS, which defaults to true.
	 */
	boolean tips = false;

	/**
	 * Phase of the round; the same three values double as the Handler's message codes.
	 */
	private int gameStatus = 0;
	private final int NOT_STARTED = 0, STARTED_FIRST = 1, STARTED_SECOND = 2;
	/**
	 * True from a cell tap until the next onResume, so onPause keeps the running round instead of
	 * resetting it.
	 */
	boolean numberDialog = false;
	/**
	 * Set when the first hint toast appears, so the second one shows once, on the first answering
	 * tick.
	 */
	boolean tipsShown = false;

	/**
	 * Built with the no-argument constructor on the thread that creates the activity, so messages
	 * run there one at a time. Each tick recomputes the time left from elapsedRealtime, so late
	 * delivery does not build up error in the countdown.
	 */
	protected Handler updateTime = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			if (msg.what == STARTED_FIRST) {
				// Cleared at once, so the first hint shows on one tick only.
				if (tips) {
					tipsShown = true;
					tips = false;
					Toast.makeText(getApplicationContext(),
							getString(R.string.message1), Toast.LENGTH_SHORT)
							.show();
				}
				long now = SystemClock.elapsedRealtime();

				// Milliseconds left in the memorizing phase; at level 1 the first tick computes
				// targetTime + 5000 minus now, shown as "00:05".
				long millisLeft = getMemorizingEndTime(targetTime) - now;

				if (timeView != null) {
					timeView.setText(getTime(millisLeft));
				}
				// At zero or below, the memorizing phase ends: pictures are hidden, the clock
				// restarts for answering, and only now do cells get click listeners, so nothing
				// can be tapped while the values are shown.
				if (millisLeft > 0) {
					updateTime.sendEmptyMessageDelayed(STARTED_FIRST, 1000);
				} else {
					resetAllButtonTexts();
					targetTime = SystemClock.elapsedRealtime();
					// Queued without delay so the answering countdown takes over straight away;
					// gameStatus becomes STARTED_SECOND only when this message is handled.
					updateTime.sendEmptyMessage(STARTED_SECOND);
					setButtonClickListners();
				}
			}
			if (msg.what == STARTED_SECOND) {
				// The preference is written only here, so the hints keep appearing on later
				// launches until a round reaches the answering phase.
				if (tipsShown) {
					tipsShown = false;
					writeSharedPreference();
					Toast.makeText(getApplicationContext(),
							getString(R.string.message2), Toast.LENGTH_LONG)
							.show();
				}
				// Recorded so handleUpdateStatus resumes the answering phase after NumberDialog or
				// a configuration change.
				gameStatus = STARTED_SECOND;
				long now = SystemClock.elapsedRealtime();

				long millisLeft = getPlacingEndTime(targetTime) - now;

				if (timeView != null) {
					timeView.setText(getTime(millisLeft));
				}
				// The answering phase ends once 1000 ms or less remain, not at zero. At level 1,
				// getPlacingEndTime adds 9000 ms, so play stops after about 8 s.
				if (millisLeft > 1000) {
					updateTime.sendEmptyMessageDelayed(STARTED_SECOND, 1000);
				} else {
					// Pending ticks are dropped before leaving so none run after finish; time ran
					// out, so COMPLETED is false.
					updateTime.removeMessages(STARTED_FIRST);
					updateTime.removeMessages(STARTED_SECOND);
					updateTime.removeMessages(3);
					Intent levelResult = new Intent(PlayGame.this, PuzzleSolved.class);
					levelResult.putExtra("CURRENT_LEVEL", currentLevel);
					levelResult.putExtra("COMPLETED", false);
					startActivityForResult(levelResult, 2);
					PlayGame.this.overridePendingTransition(
							R.anim.slide_left_in, R.anim.slide_left_out);
					PlayGame.this.setResult(2);
					finish();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can't be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.table_puzzle);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();
		// The layout may have no ad view, so the load is guarded.
		if (mAdView != null) {
			mAdView.loadAd(adRequest);
		}
		currentLevel = 1;
		gameStatus = NOT_STARTED;
		Bundle extras = getIntent().getExtras();
		// Without the extra the level stays 1.
		if (getIntent().hasExtra("LEVEL_NUMBER")) {
			currentLevel = extras.getInt("LEVEL_NUMBER");
		}
		SharedPreferences pref = getSharedPreferences(Constants.MEMORY_PREF,
				Context.MODE_PRIVATE);
		tips = pref.getBoolean("MEMORY_TIPS", true);
		// onResume follows and calls handleUpdateStatus, which binds the buttons again while the
		// round has not started.
		loadButtons();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Ticks stop first because the views they update are about to be replaced;
		// handleUpdateStatus restarts them for the current phase.
		updateTime.removeMessages(STARTED_FIRST);
		updateTime.removeMessages(STARTED_SECOND);
		setContentView(R.layout.table_puzzle);
		LinearLayout parentView = (LinearLayout) findViewById(R.id.parent);
		Constants.setCustomThemeBackground(parentView, getApplicationContext());
		loadButtons();
		handleUpdateStatus();
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();
		if (mAdView != null) {
			mAdView.loadAd(adRequest);
		}
	}

	private void handleUpdateStatus() {
		// A null timeView means the views were never bound, so they are bound whatever the phase.
		if (gameStatus == NOT_STARTED || timeView == null) {
			loadButtons();
		}
		// Restarts the memorizing ticks and redraws the drawn pictures, which loadButtons has just
		// hidden.
		if (gameStatus == STARTED_FIRST) {
			updateTime.sendEmptyMessage(STARTED_FIRST);
			updateButtonText();
		}
		// The order matters: listeners and entered pictures are restored, then the pending choice
		// is applied, and only then is the board compared, so the last choice counts toward
		// solving.
		if (gameStatus == STARTED_SECOND) {
			setButtonClickListners();
			updateLatestButtonText();
			updateCurrentCell();
			// A full match ends the level as completed, with the same cleanup as a timeout.
			if (checkGameStatus()) {
				updateTime.removeMessages(STARTED_FIRST);
				updateTime.removeMessages(STARTED_SECOND);
				updateTime.removeMessages(3);
				Intent levelResult = new Intent(PlayGame.this, PuzzleSolved.class);
				levelResult.putExtra("CURRENT_LEVEL", currentLevel);
				levelResult.putExtra("COMPLETED", true);
				startActivityForResult(levelResult, 2);
				PlayGame.this.overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
				PlayGame.this.setResult(2);
				finish();
			} else {
				// Not solved yet, so the answering countdown continues.
				updateTime.sendEmptyMessage(STARTED_SECOND);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unlike onPause this resets without checking numberDialog, so the round is lost whenever
		// this activity is stopped; the next onResume rebuilds an idle board.
		gameStatus = NOT_STARTED;
		updateTime.removeMessages(STARTED_FIRST);
		updateTime.removeMessages(STARTED_SECOND);
		updateTime.removeMessages(3);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared here so a later pause that is not for NumberDialog resets the round.
		numberDialog = false;
		LinearLayout parentView = (LinearLayout) findViewById(R.id.parent);
		Constants.setCustomThemeBackground(parentView, getApplicationContext());
		handleUpdateStatus();
	}

	/**
	 * Binds the 16 cells and the timer button from the current layout, so it must run again after
	 * every setContentView. It only ever sets layouts to VISIBLE; cells above index level + 2 keep
	 * the visibility the layout file gives them.
	 */
	private void loadButtons() {

		if (buttonTextLayout == null) {
			buttonTextLayout = new LinearLayout[16];
		}
		if (buttonBackground == null) {
			buttonBackground = new Button[16];
		}

		buttonTextLayout[0] = ((LinearLayout) findViewById(R.id.layout_buttonText1));
		buttonTextLayout[1] = ((LinearLayout) findViewById(R.id.layout_buttonText2));
		buttonTextLayout[2] = ((LinearLayout) findViewById(R.id.layout_buttonText3));
		buttonTextLayout[3] = ((LinearLayout) findViewById(R.id.layout_buttonText4));
		buttonTextLayout[4] = ((LinearLayout) findViewById(R.id.layout_buttonText5));
		buttonTextLayout[5] = ((LinearLayout) findViewById(R.id.layout_buttonText6));
		buttonTextLayout[6] = ((LinearLayout) findViewById(R.id.layout_buttonText7));
		buttonTextLayout[7] = ((LinearLayout) findViewById(R.id.layout_buttonText8));
		buttonTextLayout[8] = ((LinearLayout) findViewById(R.id.layout_buttonText9));
		buttonTextLayout[9] = ((LinearLayout) findViewById(R.id.layout_buttonText10));
		buttonTextLayout[10] = ((LinearLayout) findViewById(R.id.layout_buttonText11));
		buttonTextLayout[11] = ((LinearLayout) findViewById(R.id.layout_buttonText12));
		buttonTextLayout[12] = ((LinearLayout) findViewById(R.id.layout_buttonText13));
		buttonTextLayout[13] = ((LinearLayout) findViewById(R.id.layout_buttonText14));
		buttonTextLayout[14] = ((LinearLayout) findViewById(R.id.layout_buttonText15));
		buttonTextLayout[15] = ((LinearLayout) findViewById(R.id.layout_buttonText16));

		buttonBackground[0] = ((Button) findViewById(R.id.buttonText1));
		buttonBackground[1] = ((Button) findViewById(R.id.buttonText2));
		buttonBackground[2] = ((Button) findViewById(R.id.buttonText3));
		buttonBackground[3] = ((Button) findViewById(R.id.buttonText4));
		buttonBackground[4] = ((Button) findViewById(R.id.buttonText5));
		buttonBackground[5] = ((Button) findViewById(R.id.buttonText6));
		buttonBackground[6] = ((Button) findViewById(R.id.buttonText7));
		buttonBackground[7] = ((Button) findViewById(R.id.buttonText8));
		buttonBackground[8] = ((Button) findViewById(R.id.buttonText9));
		buttonBackground[9] = ((Button) findViewById(R.id.buttonText10));
		buttonBackground[10] = ((Button) findViewById(R.id.buttonText11));
		buttonBackground[11] = ((Button) findViewById(R.id.buttonText12));
		buttonBackground[12] = ((Button) findViewById(R.id.buttonText13));
		buttonBackground[13] = ((Button) findViewById(R.id.buttonText14));
		buttonBackground[14] = ((Button) findViewById(R.id.buttonText15));
		buttonBackground[15] = ((Button) findViewById(R.id.buttonText16));

		// The first four cells always show. Each case below adds cells 4 up to index level + 2,
		// matching the array length from initializeArray.
		buttonTextLayout[0].setVisibility(View.VISIBLE);
		buttonTextLayout[1].setVisibility(View.VISIBLE);
		buttonTextLayout[2].setVisibility(View.VISIBLE);
		buttonTextLayout[3].setVisibility(View.VISIBLE);
		timeView = (Button) findViewById(R.id.time);
		timeView.setText(R.string.start);

		switch (currentLevel) {
		case 1: {
			break;
		}
		case 2: {
			buttonTextLayout[4].setVisibility(View.VISIBLE);
			break;
		}
		case 3: {
			buttonTextLayout[4].setVisibility(View.VISIBLE);
			buttonTextLayout[5].setVisibility(View.VISIBLE);
			break;
		}
		case 4: {
			buttonTextLayout[4].setVisibility(View.VISIBLE);
			buttonTextLayout[5].setVisibility(View.VISIBLE);
			buttonTextLayout[6].setVisibility(View.VISIBLE);
			break;
		}
		case 5: {
			buttonTextLayout[4].setVisibility(View.VISIBLE);
			buttonTextLayout[5].setVisibility(View.VISIBLE);
			buttonTextLayout[6].setVisibility(View.VISIBLE);
			buttonTextLayout[7].setVisibility(View.VISIBLE);
			break;
		}
		case 6: {
			buttonTextLayout[4].setVisibility(View.VISIBLE);
			buttonTextLayout[5].setVisibility(View.VISIBLE);
			buttonTextLayout[6].setVisibility(View.VISIBLE);
			buttonTextLayout[7].setVisibility(View.VISIBLE);
			buttonTextLayout[8].setVisibility(View.VISIBLE);
			break;
		}
		case 7: {
			buttonTextLayout[4].setVisibility(View.VISIBLE);
			buttonTextLayout[5].setVisibility(View.VISIBLE);
			buttonTextLayout[6].setVisibility(View.VISIBLE);
			buttonTextLayout[7].setVisibility(View.VISIBLE);
			buttonTextLayout[8].setVisibility(View.VISIBLE);
			buttonTextLayout[9].setVisibility(View.VISIBLE);
			break;
		}
		case 8: {
			buttonTextLayout[4].setVisibility(View.VISIBLE);
			buttonTextLayout[5].setVisibility(View.VISIBLE);
			buttonTextLayout[6].setVisibility(View.VISIBLE);
			buttonTextLayout[7].setVisibility(View.VISIBLE);
			buttonTextLayout[8].setVisibility(View.VISIBLE);
			buttonTextLayout[9].setVisibility(View.VISIBLE);
			buttonTextLayout[10].setVisibility(View.VISIBLE);
			break;
		}
		case 9: {
			buttonTextLayout[4].setVisibility(View.VISIBLE);
			buttonTextLayout[5].setVisibility(View.VISIBLE);
			buttonTextLayout[6].setVisibility(View.VISIBLE);
			buttonTextLayout[7].setVisibility(View.VISIBLE);
			buttonTextLayout[8].setVisibility(View.VISIBLE);
			buttonTextLayout[9].setVisibility(View.VISIBLE);
			buttonTextLayout[10].setVisibility(View.VISIBLE);
			buttonTextLayout[11].setVisibility(View.VISIBLE);
			break;
		}
		case 10: {
			buttonTextLayout[4].setVisibility(View.VISIBLE);
			buttonTextLayout[5].setVisibility(View.VISIBLE);
			buttonTextLayout[6].setVisibility(View.VISIBLE);
			buttonTextLayout[7].setVisibility(View.VISIBLE);
			buttonTextLayout[8].setVisibility(View.VISIBLE);
			buttonTextLayout[9].setVisibility(View.VISIBLE);
			buttonTextLayout[10].setVisibility(View.VISIBLE);
			buttonTextLayout[11].setVisibility(View.VISIBLE);
			buttonTextLayout[12].setVisibility(View.VISIBLE);
			break;
		}
		case 11: {
			buttonTextLayout[4].setVisibility(View.VISIBLE);
			buttonTextLayout[5].setVisibility(View.VISIBLE);
			buttonTextLayout[6].setVisibility(View.VISIBLE);
			buttonTextLayout[7].setVisibility(View.VISIBLE);
			buttonTextLayout[8].setVisibility(View.VISIBLE);
			buttonTextLayout[9].setVisibility(View.VISIBLE);
			buttonTextLayout[10].setVisibility(View.VISIBLE);
			buttonTextLayout[11].setVisibility(View.VISIBLE);
			buttonTextLayout[12].setVisibility(View.VISIBLE);
			buttonTextLayout[13].setVisibility(View.VISIBLE);
			break;
		}
		case 12: {
			buttonTextLayout[4].setVisibility(View.VISIBLE);
			buttonTextLayout[5].setVisibility(View.VISIBLE);
			buttonTextLayout[6].setVisibility(View.VISIBLE);
			buttonTextLayout[7].setVisibility(View.VISIBLE);
			buttonTextLayout[8].setVisibility(View.VISIBLE);
			buttonTextLayout[9].setVisibility(View.VISIBLE);
			buttonTextLayout[10].setVisibility(View.VISIBLE);
			buttonTextLayout[11].setVisibility(View.VISIBLE);
			buttonTextLayout[12].setVisibility(View.VISIBLE);
			buttonTextLayout[13].setVisibility(View.VISIBLE);
			buttonTextLayout[14].setVisibility(View.VISIBLE);
			break;
		}
		case 13: {
			buttonTextLayout[4].setVisibility(View.VISIBLE);
			buttonTextLayout[5].setVisibility(View.VISIBLE);
			buttonTextLayout[6].setVisibility(View.VISIBLE);
			buttonTextLayout[7].setVisibility(View.VISIBLE);
			buttonTextLayout[8].setVisibility(View.VISIBLE);
			buttonTextLayout[9].setVisibility(View.VISIBLE);
			buttonTextLayout[10].setVisibility(View.VISIBLE);
			buttonTextLayout[11].setVisibility(View.VISIBLE);
			buttonTextLayout[12].setVisibility(View.VISIBLE);
			buttonTextLayout[13].setVisibility(View.VISIBLE);
			buttonTextLayout[14].setVisibility(View.VISIBLE);
			buttonTextLayout[15].setVisibility(View.VISIBLE);
			break;
		}
		}

		// Every picture starts hidden and the layout listeners are cleared. A round in progress
		// gets its pictures and listeners back through handleUpdateStatus.
		for (int k = 0; k < buttonTextLayout.length; k++) {
			buttonTextLayout[k].setOnClickListener(null);
			buttonBackground[k].setVisibility(View.INVISIBLE);
		}

		// The timer button starts a round only before one has begun; mid-round it only shows the
		// countdown.
		if (gameStatus == NOT_STARTED) {
			timeView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					gameStatus = STARTED_FIRST;
					// Removed at once so a second tap cannot draw a new set.
					timeView.setOnClickListener(null);
					// Queued before the values are drawn and targetTime is set, but handled only
					// after this onClick returns on the same looper, so the first tick sees both.
					updateTime.sendEmptyMessage(STARTED_FIRST);
					generateArray();
					updateButtonText();
					// The memorizing time counts from when the values are drawn.
					targetTime = SystemClock.elapsedRealtime();
				}
			});
		} else {
			timeView.setOnClickListener(null);
		}

	}

	/**
	 * Turns the hints off for later launches; commit writes synchronously before returning.
	 */
	private void writeSharedPreference() {
		SharedPreferences options = getSharedPreferences(Constants.MEMORY_PREF,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = options.edit();
		editor.putBoolean("MEMORY_TIPS", false);
		editor.commit();
	}

	/**
	 * Memorizing time by level, in ms added to startTime: 5000 at level 1 up to 20000 at level
	 * 13. Any other level adds nothing, so that phase ends on its first tick.
	 */
	private long getMemorizingEndTime(long startTime) {
		// Stays at startTime when the level matches no case.
		long endTime = startTime;
		switch (currentLevel) {
		case 1: {
			endTime = startTime + 5000;
			break;
		}
		case 2: {
			endTime = startTime + 6000;
			break;
		}
		case 3: {
			endTime = startTime + 8000;
			break;
		}
		case 4: {
			endTime = startTime + 9000;
			break;
		}
		case 5: {
			endTime = startTime + 10000;
			break;
		}
		case 6: {
			endTime = startTime + 11000;
			break;
		}
		case 7: {
			endTime = startTime + 12000;
			break;
		}
		case 8: {
			endTime = startTime + 13000;
			break;
		}
		case 9: {
			endTime = startTime + 14000;
			break;
		}
		case 10: {
			endTime = startTime + 15000;
			break;
		}
		case 11: {
			endTime = startTime + 16000;
			break;
		}
		case 12: {
			endTime = startTime + 18000;
			break;
		}
		case 13: {
			endTime = startTime + 20000;
			break;
		}
		}
		return endTime;
	}

	/**
	 * Answering time in ms: the level's seconds minus one second. Level 1 gives 10 × 1000 − 1000 =
	 * 9000 and level 13 gives 39000. With the handler's stop at 1000 ms left, level 13 plays for
	 * about 38 s; any other level adds nothing.
	 */
	private long getPlacingEndTime(long startTime) {
		long time = startTime;
		switch (currentLevel) {
		case 1: {
			time = time + (10 * 1000) - 1000;
			break;
		}
		case 2: {
			time = time + (12 * 1000) - 1000;
			break;
		}
		case 3: {
			time = time + (16 * 1000) - 1000;
			break;
		}
		case 4: {
			time = time + (18 * 1000) - 1000;
			break;
		}
		case 5: {
			time = time + (20 * 1000) - 1000;
			break;
		}
		case 6: {
			time = time + (22 * 1000) - 1000;
			break;
		}
		case 7: {
			time = time + (24 * 1000) - 1000;
			break;
		}
		case 8: {
			time = time + (26 * 1000) - 1000;
			break;
		}
		case 9: {
			time = time + (28 * 1000) - 1000;
			break;
		}
		case 10: {
			time = time + (30 * 1000) - 1000;
			break;
		}
		case 11: {
			time = time + (32 * 1000) - 1000;
			break;
		}
		case 12: {
			time = time + (36 * 1000) - 1000;
			break;
		}
		case 13: {
			time = time + (40 * 1000) - 1000;
			break;
		}
		}
		return time;
	}

	/**
	 * Converts ms to "mm:ss", or "h:mm:ss" from one hour up. For example, 65000 gives 65 s,
	 * "01:05"; 3725000 gives 3725 s, with hours 1 and minutes 125 / 60 = 2, so "1:02:05". Integer
	 * division truncates toward zero, so a small negative remainder on the last memorizing tick,
	 * such as -400, still shows "00:00".
	 */
	public String getTime(long totalTimeInMilliSeconds) {
		String totalTime = "00:00";
		// Any exception leaves the default "00:00".
		try {
			long totalTimeInSeconds = totalTimeInMilliSeconds / 1000;
			// Guard for a null formatter, since the field is public and not final.
			if (formatter == null) {
				formatter = new DecimalFormat("00");
			}
			String seconds = formatter.format(totalTimeInSeconds % 60);
			String minutes = formatter.format((totalTimeInSeconds % 3600) / 60);
			long hours = totalTimeInSeconds / 3600;
			if (hours > 0) {
				totalTime = hours + ":" + minutes + ":" + seconds;
			} else
				totalTime = minutes + ":" + seconds;
		} catch (Exception e) {

		}
		return totalTime;
	}

	/**
	 * Requires generatedArray to be drawn. Only the first generatedArray.length cells get
	 * listeners, so every viewID that updateCurrentCell later sees indexes within enteredArray.
	 * Both views of a cell open the same dialog.
	 */
	private void setButtonClickListners() {

		for (int i = 0; i < generatedArray.length; i++) {
			buttonTextLayout[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					numberDialog = true;
					viewID = v.getId();
					Intent intent = new Intent(PlayGame.this, NumberDialog.class);
					// FLAG_ACTIVITY_CLEAR_TOP reuses an existing NumberDialog in the task and
					// clears anything above it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("CURRENT_LEVEL", currentLevel);
					// There is no onActivityResult here; the choice is read in onResume through
					// selectedVal.
					startActivityForResult(intent, 3);
				}
			});
			buttonBackground[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					numberDialog = true;
					viewID = v.getId();
					Intent intent = new Intent(PlayGame.this, NumberDialog.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("CURRENT_LEVEL", currentLevel);
					startActivityForResult(intent, 3);
				}
			});

		}
	}

	/**
	 * Draws a fresh round: both arrays get the level's length, and enteredArray stays all zeros.
	 * generatedArray takes the strings from Constants.getStringValConst for 1 to n, shuffled and
	 * parsed back to int.
	 */
	private void generateArray() {

		generatedArray = initializeArray();
		enteredArray = initializeArray();

		String[] rndCards = new String[generatedArray.length];
		for (int i = 0; i < rndCards.length; i++) {
			rndCards[i] = Constants.getStringValConst(i + 1);
		}
		// Arrays.asList is backed by rndCards, so the shuffle reorders rndCards itself.
		Collections.shuffle(Arrays.asList(rndCards));
		for (int i = 0; i < rndCards.length; i++) {
			try {
				generatedArray[i] = Integer.parseInt(rndCards[i]);
			} catch (Exception e) {
				for (int j = 0; j < generatedArray.length; j++) {
					generatedArray[j] = j + 1;
				}
			}
		}
	}

	/**
	 * Length is level + 3: level 5 gives 8. Any other level returns null.
	 */
	private int[] initializeArray() {
		int array[] = null;
		switch (currentLevel) {
		case 1: {
			array = new int[4];
			break;
		}
		case 2: {
			array = new int[5];
			break;
		}
		case 3: {
			array = new int[6];
			break;
		}
		case 4: {
			array = new int[7];
			break;
		}
		case 5: {
			array = new int[8];
			break;
		}
		case 6: {
			array = new int[9];
			break;
		}
		case 7: {
			array = new int[10];
			break;
		}
		case 8: {
			array = new int[11];
			break;
		}
		case 9: {
			array = new int[12];
			break;
		}
		case 10: {
			array = new int[13];
			break;
		}
		case 11: {
			array = new int[14];
			break;
		}
		case 12: {
			array = new int[15];
			break;
		}
		case 13: {
			array = new int[16];
			break;
		}
		}
		return array;
	}

	/**
	 * Shows the drawn pictures for the memorizing phase; zero entries stay hidden. A null array
	 * closes the activity instead.
	 */
	private void updateButtonText() {
		if (generatedArray == null) {
			finish();
		} else {
			for (int i = 0; i < generatedArray.length; i++) {
				if (generatedArray[i] != 0) {
					buttonBackground[i].setVisibility(View.VISIBLE);
					buttonBackground[i].setBackgroundResource(Constants.getValuePicture(generatedArray[i]));
				}
			}
		}
	}

	/**
	 * Restores the pictures of answers already entered, skipping empty cells, after loadButtons
	 * has hidden them all.
	 */
	private void updateLatestButtonText() {
		if (enteredArray == null) {
			finish();
		} else {
			for (int i = 0; i < enteredArray.length; i++) {
				if (enteredArray[i] != 0) {
					buttonBackground[i].setVisibility(View.VISIBLE);
					buttonBackground[i].setBackgroundResource(Constants.getValuePicture(enteredArray[i]));
				}
			}
		}
	}

	/**
	 * Hides only the active cells' pictures, as the answering phase begins.
	 */
	private void resetAllButtonTexts() {
		if (generatedArray == null) {
			finish();
		} else {
			for (int i = 0; i < generatedArray.length; i++) {
				buttonBackground[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Applies a pending choice to the cell named by viewID. With no choice pending (-1), it
	 * changes nothing.
	 */
	private void updateCurrentCell() {
		if (selectedVal != -1) {
			if (enteredArray == null) {
				enteredArray = initializeArray();
			}
			// Each case maps both views of cell k to index k − 1; the cases are not in cell order,
			// but each cell appears once. A viewID that matches no case, such as the cleared 0,
			// stores nothing.
			switch (viewID) {
			case R.id.layout_buttonText9:
			case R.id.buttonText9:
				buttonBackground[8].setBackgroundResource(Constants.getValuePicture(selectedVal));
				enteredArray[8] = selectedVal;
				// Choosing 0 stores an empty entry and hides the picture.
				if (selectedVal == 0) {
					buttonBackground[8].setVisibility(View.INVISIBLE);
				} else {
					buttonBackground[8].setVisibility(View.VISIBLE);
				}
				break;
			case R.id.layout_buttonText15:
			case R.id.buttonText15:
				buttonBackground[14].setBackgroundResource(Constants.getValuePicture(selectedVal));
				enteredArray[14] = selectedVal;
				if (selectedVal == 0) {
					buttonBackground[14].setVisibility(View.INVISIBLE);
				} else {
					buttonBackground[14].setVisibility(View.VISIBLE);
				}
				break;
			case R.id.layout_buttonText7:
			case R.id.buttonText7:
				buttonBackground[6].setBackgroundResource(Constants.getValuePicture(selectedVal));
				enteredArray[6] = selectedVal;
				if (selectedVal == 0) {
					buttonBackground[6].setVisibility(View.INVISIBLE);
				} else {
					buttonBackground[6].setVisibility(View.VISIBLE);
				}
				break;
			case R.id.layout_buttonText5:
			case R.id.buttonText5:
				buttonBackground[4].setBackgroundResource(Constants.getValuePicture(selectedVal));
				enteredArray[4] = selectedVal;
				if (selectedVal == 0) {
					buttonBackground[4].setVisibility(View.INVISIBLE);
				} else {
					buttonBackground[4].setVisibility(View.VISIBLE);
				}
				break;
			case R.id.layout_buttonText11:
			case R.id.buttonText11:
				buttonBackground[10].setBackgroundResource(Constants.getValuePicture(selectedVal));
				enteredArray[10] = selectedVal;
				if (selectedVal == 0) {
					buttonBackground[10].setVisibility(View.INVISIBLE);
				} else {
					buttonBackground[10].setVisibility(View.VISIBLE);
				}
				break;
			case R.id.layout_buttonText1:
			case R.id.buttonText1:
				buttonBackground[0].setBackgroundResource(Constants.getValuePicture(selectedVal));
				enteredArray[0] = selectedVal;
				if (selectedVal == 0) {
					buttonBackground[0].setVisibility(View.INVISIBLE);
				} else {
					buttonBackground[0].setVisibility(View.VISIBLE);
				}
				break;
			case R.id.layout_buttonText2:
			case R.id.buttonText2:
				buttonBackground[1].setBackgroundResource(Constants.getValuePicture(selectedVal));
				enteredArray[1] = selectedVal;
				if (selectedVal == 0) {
					buttonBackground[1].setVisibility(View.INVISIBLE);
				} else {
					buttonBackground[1].setVisibility(View.VISIBLE);
				}
				break;
			case R.id.layout_buttonText14:
			case R.id.buttonText14:
				buttonBackground[13].setBackgroundResource(Constants.getValuePicture(selectedVal));
				enteredArray[13] = selectedVal;
				if (selectedVal == 0) {
					buttonBackground[13].setVisibility(View.INVISIBLE);
				} else {
					buttonBackground[13].setVisibility(View.VISIBLE);
				}
				break;
			case R.id.layout_buttonText13:
			case R.id.buttonText13:
				buttonBackground[12].setBackgroundResource(Constants.getValuePicture(selectedVal));
				enteredArray[12] = selectedVal;
				if (selectedVal == 0) {
					buttonBackground[12].setVisibility(View.INVISIBLE);
				} else {
					buttonBackground[12].setVisibility(View.VISIBLE);
				}
				break;
			case R.id.layout_buttonText3:
			case R.id.buttonText3:
				buttonBackground[2].setBackgroundResource(Constants.getValuePicture(selectedVal));
				enteredArray[2] = selectedVal;
				if (selectedVal == 0) {
					buttonBackground[2].setVisibility(View.INVISIBLE);
				} else {
					buttonBackground[2].setVisibility(View.VISIBLE);
				}
				break;
			case R.id.layout_buttonText4:
			case R.id.buttonText4:
				buttonBackground[3].setBackgroundResource(Constants.getValuePicture(selectedVal));
				enteredArray[3] = selectedVal;
				if (selectedVal == 0) {
					buttonBackground[3].setVisibility(View.INVISIBLE);
				} else {
					buttonBackground[3].setVisibility(View.VISIBLE);
				}
				break;
			case R.id.layout_buttonText12:
			case R.id.buttonText12:
				buttonBackground[11].setBackgroundResource(Constants.getValuePicture(selectedVal));
				enteredArray[11] = selectedVal;
				if (selectedVal == 0) {
					buttonBackground[11].setVisibility(View.INVISIBLE);
				} else {
					buttonBackground[11].setVisibility(View.VISIBLE);
				}
				break;
			case R.id.layout_buttonText6:
			case R.id.buttonText6:
				buttonBackground[5].setBackgroundResource(Constants.getValuePicture(selectedVal));
				enteredArray[5] = selectedVal;
				if (selectedVal == 0) {
					buttonBackground[5].setVisibility(View.INVISIBLE);
				} else {
					buttonBackground[5].setVisibility(View.VISIBLE);
				}
				break;
			case R.id.layout_buttonText8:
			case R.id.buttonText8:
				buttonBackground[7].setBackgroundResource(Constants.getValuePicture(selectedVal));
				enteredArray[7] = selectedVal;
				if (selectedVal == 0) {
					buttonBackground[7].setVisibility(View.INVISIBLE);
				} else {
					buttonBackground[7].setVisibility(View.VISIBLE);
				}
				break;
			case R.id.layout_buttonText16:
			case R.id.buttonText16:
				buttonBackground[15].setBackgroundResource(Constants.getValuePicture(selectedVal));
				enteredArray[15] = selectedVal;
				if (selectedVal == 0) {
					buttonBackground[15].setVisibility(View.INVISIBLE);
				} else {
					buttonBackground[15].setVisibility(View.VISIBLE);
				}
				break;
			case R.id.layout_buttonText10:
			case R.id.buttonText10:
				buttonBackground[9].setBackgroundResource(Constants.getValuePicture(selectedVal));
				enteredArray[9] = selectedVal;
				if (selectedVal == 0) {
					buttonBackground[9].setVisibility(View.INVISIBLE);
				} else {
					buttonBackground[9].setVisibility(View.VISIBLE);
				}
				break;
			}
			// Cleared even when no case matched, so a choice is applied at most once.
			selectedVal = -1;
			viewID = 0;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super so the back navigation slides to the right.
		PlayGame.this.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Skipped while NumberDialog is opening, so the ticks keep running and the answering time
		// can run out while the dialog is open.
		if (!numberDialog) {
			gameStatus = NOT_STARTED;
			updateTime.removeMessages(STARTED_FIRST);
			updateTime.removeMessages(STARTED_SECOND);
			updateTime.removeMessages(3);
		}
	}

	/**
	 * True only when every position matches. For example, drawn {3,1,4,2} against entered
	 * {3,1,0,2} returns false at index 2. A null generatedArray closes the activity; a null
	 * enteredArray returns false.
	 */
	private boolean checkGameStatus() {
		boolean solved = false;
		if (generatedArray == null) {
			finish();
		} else {
			if (enteredArray == null) {
				// do not do anything.
			} else {
				for (int i = 0; i < generatedArray.length; i++) {
					if (generatedArray[i] != enteredArray[i]) {
						return solved;
					}
				}
				solved = true;
			}
		}
		return solved;
	}

}
