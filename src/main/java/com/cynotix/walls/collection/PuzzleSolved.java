package com.cynotix.walls.collection;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class PuzzleSolved extends Activity {
	private int currentLevel;
	private boolean levelCompleted;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);//no title bar
		setContentView(R.layout.level_completed_options);
		
		// Look up the AdView as a resource and load a request.
	    AdView mAdView = (AdView) findViewById(R.id.adView);		
	    AdRequest adRequest = new AdRequest.Builder().addTestDevice("7000653BF8C501330534B71609B2F276").build();
	    mAdView.loadAd(adRequest);
	    
		Bundle data = getIntent().getExtras();	
        // A missing extra leaves the field at false or 0, which shows the failed text and hides
        // select-level.
        if(getIntent().hasExtra("COMPLETED"))//retrieve completed state
		{
			levelCompleted = data.getBoolean("COMPLETED");
		}        
        if(getIntent().hasExtra("CURRENT_LEVEL"))//retrieve current-level
		{
			currentLevel = data.getInt("CURRENT_LEVEL");
		}        
        
        /** set level-completed */
		TextView title = (TextView) findViewById(R.id.level_completed);
        if(levelCompleted) {
        	title.setText(R.string.level_completed); 
        } else {
        	title.setText(R.string.level_failed); 
        }
                
        /** puzzle id */
		SharedPreferences preference = getSharedPreferences(Constants.MEMORY_PREF, MODE_PRIVATE );//create shared preference
		// The value read here is the one before this visit's increment; the other-puzzle button's
		// text and link use it.
		int id = preference.getInt("PUZZLE_ID", 1);
		// Puzzle ids cycle 1 to 4 and default to 1 when unset; a stored 4 becomes 5 and wraps to
		// 1, while a stored 2 becomes 3.
		int nextId = id + 1;
		if( nextId == 5 ) {
			nextId = 1;
		}
		SharedPreferences.Editor prefsEditor = preference.edit();
		prefsEditor.putInt("PUZZLE_ID", nextId);
		prefsEditor.commit();
        
        /** next-level/play-again */
		Button nextLevel = (Button) findViewById(R.id.next_level);
        if(levelCompleted) {
        	nextLevel.setText(R.string.next_level); 
        } else {
        	nextLevel.setText(R.string.play_again); 
        }
        nextLevel.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
		        Intent activity = new Intent(PuzzleSolved.this, PlayGame.class);//pass the level to play through intent
		        // A win moves on to the following level; a loss replays the same one.
		        if(levelCompleted) {
			        activity.putExtra("LEVEL_NUMBER", currentLevel + 1);
		        } else {
			        activity.putExtra("LEVEL_NUMBER", currentLevel);
		        }
		        activity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//only one instance of activity
				startActivity(activity);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				finish();
			}
        });        
        
        /** select-level */
		Button selectLevel = (Button) findViewById(R.id.select_level);
		// Level selection is offered only after a win.
		if(!levelCompleted) {
			selectLevel.setVisibility(View.GONE);
		} else {
		selectLevel.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				Intent activity = new Intent(PuzzleSolved.this, MemoryStartGame.class);		    
			    activity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//only one instance of activity
				startActivity(activity);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				finish();
			}
		});
		}
		
        /** unlock level */
        if(levelCompleted) {
        	/** store solved information */
            try {      
                int unlockedLevel = preference.getInt("MEMORY_GAME_LEVEL", 1);//fetch the unlocked level
    	        // Unlocking happens only when the highest unlocked level is the one just beaten,
    	        // so replaying an earlier level changes nothing; 13 is never raised to 14.
    	        if(currentLevel == unlockedLevel && currentLevel != 13) {//current level is the highest unlocked one, unlock the next
    	        	SharedPreferences.Editor memoryEditor = preference.edit();
    				memoryEditor.putInt("MEMORY_GAME_LEVEL", currentLevel + 1);
    				memoryEditor.commit();         	        	
                }

                /** finished all levels */
    	        if(currentLevel == 13) {
    	        	nextLevel.setVisibility(View.GONE);
    	        }                         
        	} catch(Exception e) {
        		e.printStackTrace();
        	}        		        	
        }
        
        /** rate/install games */
        Button otherPuzzle = (Button) findViewById(R.id.layout5);
        otherPuzzle.setVisibility(View.GONE);
        otherPuzzle.setText(getPuzzleText(id));       
        otherPuzzle.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				rateApplication(id);
			}
        });
	}
	
	/** 
	 * get puzzle text.
	 * @param id
	 * @return String 
	 */
	private String getPuzzleText(int id) {
		String text;
		text = "Connect Free!";
		// Ids outside 0 to 4 keep the default text.
		switch(id) {
			case 0: text = "Magic-15"; break;
			case 1: text = "Magic-15"; break;
			case 2: text = "Magic-34"; break;
			case 3: text = "Sequence Magic";  break;
			case 4: text = "Alphabets Game";  break;
		}
		return text;
	}

	/** 
	 * get market url text.
	 * @param id
	 * @return String 
	 */
	private String getUrlText(int id) {
		String text;
		text = "market://details?id=com.brdapps.maths.magic15";
		// Ids outside 0 to 4 keep the default market link.
		switch(id) {
			case 0: text = "market://details?id=com.brdapps.maths.magic15"; //Magic-15 
				break;
			case 1: text = "market://details?id=com.brdapps.maths.magic15"; //Magic-15
				break;
			case 2: text = "market://details?id=com.brdapps.maths.magic34";
				break;
			case 3: text = "market://details?id=com.brdapps.sequence.fun";
				break;
			case 4: text = "market://details?id=com.brdapps.alphabets.game";
				break;
		}
		return text;
	}
	
	/** 
	 * sets up rate application
	 */
	private void rateApplication(int id) {
		// ActivityNotFoundException is thrown when nothing on the device handles the market
		// scheme; a toast is shown instead.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(getMarketURL(id));
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
		} 
	}
	
	/**
	 * returns market uri for the given puzzle id
	 * @return uri
	 */
	private Uri getMarketURL(int id) {
		return Uri.parse(getUrlText(id));
	}
	
	protected void onResume() {
		super.onResume();
		ScrollView parentView = (ScrollView) findViewById(R.id.parent);
		// The theme is applied in onResume, so it is set again each time the screen comes back to
		// the foreground.
		Constants.setCustomTheme(parentView, getApplicationContext());	//apply custom theme
	}
	
	/** 
	 * activity-activity transition
	 */
    public void onBackPressed() {
        // The super call finishes this screen before the start screen is opened over a cleared
        // stack.
        super.onBackPressed();
        Intent activity = new Intent(PuzzleSolved.this, MemoryStartGame.class);		    
	    activity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//only one instance of activity
		startActivity(activity);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);		
    }  
}
