package com.cynotix.walls.collection;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class Constants {

	/** Name of the preference file that holds MEMORY_GAME_LEVEL, MEMORY_TIPS and PUZZLE_ID. */
	public static final String MEMORY_PREF = "MEMORY_PREF";

	private static final int[] VALUE_PICTURES = { R.drawable.value1, R.drawable.value2,
			R.drawable.value3, R.drawable.value4, R.drawable.value5, R.drawable.value6,
			R.drawable.value7, R.drawable.value8, R.drawable.value9, R.drawable.value10,
			R.drawable.value11, R.drawable.value12, R.drawable.value13, R.drawable.value14,
			R.drawable.value15, R.drawable.value16 };

	/** Value n as its String, which PlayGame shuffles and parses back. */
	public static String getStringValConst(int n) {
		return String.valueOf(n);
	}

	/** The picture of value n (1 to 16); 0 for a cleared cell or any other value. */
	public static int getValuePicture(int n) {
		if (n < 1 || n > VALUE_PICTURES.length) {
			return 0;
		}
		return VALUE_PICTURES[n - 1];
	}

	public static void setCustomThemeBackground(LinearLayout parentView, Context context) {
		parentView.setBackgroundResource(R.drawable.theme_background);
	}

	public static void setCustomTheme(ScrollView parentView, Context context) {
		parentView.setBackgroundResource(R.drawable.theme_background);
	}
}
