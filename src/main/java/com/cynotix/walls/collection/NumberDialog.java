package com.cynotix.walls.collection;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

/**
 * The picker that a cell of PlayGame opens: one picture a value in play at CURRENT_LEVEL, and
 * Clear. A choice is left in PlayGame.selectedVal (0 clears the cell); Back picks nothing.
 */
public class NumberDialog extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.number_dialog);
		int currentLevel = getIntent().getIntExtra("CURRENT_LEVEL", 1);
		GridLayout values = (GridLayout) findViewById(R.id.values);
		int size = (int) (56 * getResources().getDisplayMetrics().density);
		for (int value = 1; value <= currentLevel + 3; value++) {
			Button choice = new Button(this);
			choice.setBackgroundResource(Constants.getValuePicture(value));
			choice.setOnClickListener(pick(value));
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.width = size;
			params.height = size;
			params.setMargins(4, 4, 4, 4);
			values.addView(choice, params);
		}
		findViewById(R.id.clear).setOnClickListener(pick(0));
	}

	private View.OnClickListener pick(final int value) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				PlayGame.selectedVal = value;
				finish();
			}
		};
	}
}
