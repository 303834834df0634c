/*
 * Base activity that holds the game's constants and shared helpers: preference keys, pass and
 * average scores, image loading by drawable name, URI or file path, and best-score tracking per
 * stage. Most helpers take the SharedPreferences to work on and commit each change at once.
 * Several getters also write their default when the key is missing, so the key exists after the
 * first read. The best-score methods chain together: bestScoreToday compares saved and current
 * dates, then calls setNewScoreAndDate or setBestScore, and reads the old best through
 * getBestScore. Stages are numbered 1 to 3 for 4x4, 6x6 and 8x8 throughout.
 */
package com.evmevo.games.happybrainfree;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.format.Time;
import android.view.View;
import android.widget.Toast;

import java.math.BigDecimal;

/**
 * Other screens such as HelpActivity extend this class to inherit its helpers and constants.
 */
public class HappyBrain extends Activity {

	// Dialog Types
	public static final int DIALOG_GAME_PAUSE = 1;
	public static final int DIALOG_SIMPLE_MESSAGE = 2; 
	public static final int DIALOG_YES_CANCEL = 3;
	public static final int DIALOG_HTML_MESSAGE = 4;
	
	// Package Information
	public static final String PACKAGE_NAME = "com.evmevo.games.happybrainfree";
	public static final String DEFAULT_BACKGROUND = "background";	
	public static final String CUSTOM_DEFAULT_TILE_NAME = "userTile_";	
	public static final String GAME_USER_TILE_EMPTY = "android.resource://com.evmevo.games.happybrainfree/drawable/tile_empty";
	public static final int MINIMUM_REQUIRED_CUSTOM_TILES = 1;
	public static final int BACKROUND_IMAGE_SIZE_W = 480;
	public static final int BACKROUND_IMAGE_SIZE_H = 800;
	
	// Tiles timers
	public static final float DELAY_CLOSING_MATCHED_TILES = 2;
	public static final float DELAY_REMOVING_MATCHED_TILES = .5f;
	public static final int OPEN_TILES_TIMER_4x4 = 15 * 1000; // 15 sec
	public static final int OPEN_TILES_TIMER_6x6 = 20 * 1000; // 20 sec
	public static final int OPEN_TILES_TIMER_8x8 = 25 * 1000; // 25 sec
	
	// Game Settings
	public static int soundOn = 1;
	MediaPlayer gameSound;
	
	public static final String GAME_PREFERENCES = "GamePrefsHappyBrain";
	public static final String GAME_PREFERENCES_SOUND_ON = "SoundON";
	public static final String GAME_PREFERENCES_STAGE = "Stage";
	public static final String GAME_PREFERENCES_SET = "ImageSet";
	public static final String GAME_PREFERENCES_BACKGROUND = "Background";
	public static final String GAME_PREFERENCES_GAME_MODE = "GameMode";
	public static final String GAME_PREFERENCES_TOP_TILE = "TopTile";
	public static final String GAME_PREFERENCES_FIRST_TIME_RUN = "FirstTimeRun";
	public static final String GAME_PREFERENCES_MY_SET_COMPLETE = "MySetComplete";
	public static final String GAME_PREFERENCES_MY_TILES_COUNT = "MyTilesCount";
	public static final String GAME_PREFERENCES_CUSTOM_SET_INCLUDED = "CustomSetIncluded";
	public static final String GAME_PREFERENCES_CUSTOM_SET_SELECTED = "CutomeSetSelected";
	
	
	
	/**
	 * Each stage keeps the date of its best score under its own key.
	 */
	public static final String GAME_PREFERENCES_BEST_SCORE_DATE_4x4 = "BestDate";
	public static final String GAME_PREFERENCES_BEST_4x4 = "Best4x4";

	public static final String GAME_PREFERENCES_BEST_SCORE_DATE_6x6 = "BestDate6x6";
	public static final String GAME_PREFERENCES_BEST_6x6 = "Best6x6";

	public static final String GAME_PREFERENCES_BEST_SCORE_DATE_8x8 = "BestDate8x8";
	public static final String GAME_PREFERENCES_BEST_8x8= "Best8x8";

	public static final String GAME_PREFERENCES_FIRST_PLAY_GAME = "FirstPlayGame";
	
			
	public static final String GAME_PREFERENCES_GRAPH_DATA = "GraphData";
	public static final String GAME_PREFERENCES_GRAPH_STAGEID = "GraphStageId";
	public static final String GAME_PREFERENCES_GRAPH_SETID = "GraphSetId";
	public static final String GAME_PREFERENCES_SCORE = "Score";
	
	public static final String ROOT_DRAWABLE_PATH = "android.resource://com.evmevo.games.happybrainfree/";
	
	/**
	 * Also serves as the id of the user's custom set, which selectCustomSet stores as "04".
	 */
	public static final Integer MAXIMUM_NO_OF_SETS = 4;
	
	
	// Pass Scores
	public static final Integer MINIMUM_PASS_4x4_1 = 18;	
	public static final Integer MINIMUM_PASS_6x6_1 = 40;	
	public static final Integer MINIMUM_PASS_8x8_1 = 84;	
	public static final Integer MINIMUM_PASS_4x4_2 = 20;	
	public static final Integer MINIMUM_PASS_6x6_2 = 46;	
	public static final Integer MINIMUM_PASS_8x8_2 = 90;
	/**
	 * GraphView scales its bars with these, so a result of three times the average fills the graph
	 * height.
	 */
	public static final Integer AVERAGE__4x4 = 20;
	public static final Integer AVERAGE__6x6 = 100;
	public static final Integer AVERAGE__8x8 = 250;
	
	
	
	
	
	
	/**
	 * This truncates toward zero rather than rounding, on d's decimal digits. Example: d 2.567 and
	 * c 2 give 256, which returns 2.56. d*10^c must fit in an int.
	 */
	public static double roundToDecimals(double d, int c) { // rounds provided double upto provided decimal places
        int temp=BigDecimal.valueOf(d).movePointRight(c).intValue();
        return (((double)temp)/Math.pow(10,c));
	}
	
	
	/**
	 * Looks the name up among this package's drawables and decodes it with inScaled off, so the
	 * bitmap keeps the image's own pixel size instead of being scaled to the screen density.
	 */
	public Drawable getImageByName(String nameOfTheDrawable, Activity activity){
		// Retrieving drawable by name - used to get background images and short game tiles
		int imageResource = activity.getResources().getIdentifier(nameOfTheDrawable, "drawable", PACKAGE_NAME);
		
        BitmapFactory.Options options = new BitmapFactory.Options();
        
        options.inScaled = false;

		Bitmap b = BitmapFactory.decodeResource(activity.getResources(), imageResource, options);
		return new BitmapDrawable(b);
	}
	
	/**
	 * Reads the file path saved under CUSTOM_DEFAULT_TILE_NAME followed by the given name, then
	 * decodes that file without density scaling.
	 */
	public static Drawable getCustomImageByName (String nameOfTheDrawable, Activity activity, SharedPreferences mGameSettings) {
		// loads user created custom tiles from external and not from resources
	
		String filePath = mGameSettings.getString(HappyBrain.CUSTOM_DEFAULT_TILE_NAME + nameOfTheDrawable, null);
		BitmapFactory.Options options = new BitmapFactory.Options();
        
        options.inScaled = false;

		Bitmap b = BitmapFactory.decodeFile(filePath, options);
		return new BitmapDrawable(b);
		
	}
	
	public Drawable getImageByNameScaled(String nameOfTheDrawable, Activity activity){
		// Retrieving drawable by name - used to get background images and short game tiles
		
		int imageResource = activity.getResources().getIdentifier(nameOfTheDrawable, "drawable", PACKAGE_NAME);
		// Unlike getImageByName, this lets the framework load the drawable, which scales it to the
		// screen density.
		return activity.getResources().getDrawable(imageResource);
	}
	

	public void setStageLevel(int stageLevel, SharedPreferences mGameSettings) {
		
	    SharedPreferences.Editor editor = mGameSettings.edit();
        editor.putInt(GAME_PREFERENCES_STAGE, stageLevel);
	    
	    // commit saves synchronously on the calling thread; every setter in this class does the
	    // same.
	    editor.commit();
	}
	
	public void setImageSet(String imageSet, SharedPreferences mGameSettings) {
		
	    SharedPreferences.Editor editor = mGameSettings.edit();
        editor.putString(GAME_PREFERENCES_SET, imageSet);
        
        // Choosing a built-in set also clears the custom-set flag, so the two settings do not
        // disagree.
        editor.putBoolean(HappyBrain.GAME_PREFERENCES_CUSTOM_SET_SELECTED, false);
        
	    editor.commit();
	}
	
	public void saveBackgroundImagePath(String backgroundPath, SharedPreferences mGameSettings) {
		
		SharedPreferences.Editor editor = mGameSettings.edit();
        editor.putString(GAME_PREFERENCES_BACKGROUND, backgroundPath );
        
        editor.commit();
        
	}
	/**
	 * Defaults to true. When the key is missing it is written as true, so later reads find it.
	 */
	public boolean getUserSetIncluded(SharedPreferences mGameSettings) {
		
		boolean result = true;
		
		if (mGameSettings.contains(GAME_PREFERENCES_CUSTOM_SET_INCLUDED)) {
			result = mGameSettings.getBoolean(GAME_PREFERENCES_CUSTOM_SET_INCLUDED, true);
		} else {
			SharedPreferences.Editor editor = mGameSettings.edit();
			editor.putBoolean(GAME_PREFERENCES_CUSTOM_SET_INCLUDED, true);
			editor.commit();	
		}
		
		return result;
		
	}
	
	
	public void setGameMode(int mode, SharedPreferences mGameSettings) {
		
		SharedPreferences.Editor editor = mGameSettings.edit();
		editor.putInt(GAME_PREFERENCES_GAME_MODE, mode);
		editor.commit();
		
	}
	
	public void setTopTile (int tileIndex, SharedPreferences mGameSettings) {
		
		SharedPreferences.Editor editor = mGameSettings.edit();
		editor.putInt(GAME_PREFERENCES_TOP_TILE, tileIndex);
		editor.commit();
			
		
	}
	
	/**
	 * A stored non-empty URI is loaded through LoadImageFromUri. An empty stored string, or no
	 * stored key, falls back to the bundled "background" drawable.
	 */
	public void setBackroundImage(View view, Activity activity, SharedPreferences mGameSettings ) {
		// used to set the backround image as soon as application starts

		if (mGameSettings.contains(GAME_PREFERENCES_BACKGROUND)) {
			String strBackgroundUri = mGameSettings.getString(HappyBrain.GAME_PREFERENCES_BACKGROUND, ROOT_DRAWABLE_PATH + DEFAULT_BACKGROUND);		
			if (!"".equals(strBackgroundUri))	{
				view.setBackgroundDrawable(null);
				Uri imageUri = Uri.parse(strBackgroundUri);
				Drawable drawable = LoadImageFromUri(imageUri, activity);
				// If LoadImageFromUri failed it returned null, and the view is left with no
				// background.
				view.setBackgroundDrawable(drawable);
			}
			else {
				view.setBackgroundDrawable(null);
				view.setBackgroundDrawable(getImageByName(DEFAULT_BACKGROUND, activity));
			}
		}
		else {
			view.setBackgroundDrawable(null);
			view.setBackgroundDrawable(getImageByName(DEFAULT_BACKGROUND, activity));
		}

	}


/**
 * Strings starting with "android.resource" are treated as ROOT_DRAWABLE_PATH plus a drawable name,
 * so ROOT_DRAWABLE_PATH + "background" loads "background". Anything else is decoded as a file
 * path. Any exception is shown as a long toast, and null is returned.
 */
public Drawable LoadImageFromUri(Uri uri, Activity activity) {

		Drawable drawable = null;
		
		String uriStr = uri.toString();

 	   try {

 		    if(uriStr.startsWith("android.resource")) {
 			     // Assumes the string begins with exactly ROOT_DRAWABLE_PATH, since only that
 			     // constant's length is used to cut off the prefix.
 			     String backgroundName = uriStr.substring(ROOT_DRAWABLE_PATH.length(), uriStr.length());
 			     drawable = getImageByName(backgroundName, activity);
 		     } 
 		    else { 
 		    	  // decodeFile returns null when the file cannot be decoded, and that case does
 		    	  // not reach the catch below.
 		    	  Bitmap bitmapImage = BitmapFactory.decodeFile(uri.toString()); 
 		          drawable  =  new BitmapDrawable(bitmapImage); 
 			}            
 	   }
 	   catch( Exception e ) {
 	       Toast.makeText( activity, e.getMessage(),   Toast.LENGTH_LONG ).show();
 	   }  
 	      
 	   return drawable;
}
	
	


	public static int getUserTilesCount(SharedPreferences mGameSettings) {
		// gets how many tiles the user has entered or import. Useful to check
		// if enough tiles for the custom tiles set is provided by the user

		int tCount = 0;
		
		// A missing count is stored as 0, and 0 is returned.
		if (mGameSettings.contains(GAME_PREFERENCES_MY_TILES_COUNT)) {
			
			tCount = mGameSettings.getInt(GAME_PREFERENCES_MY_TILES_COUNT, 0);
			
		} else {
			// if value doesn't exist then we will create it and store it 
			SharedPreferences.Editor editor = mGameSettings.edit();
			editor.putInt(GAME_PREFERENCES_MY_TILES_COUNT, 0);
			editor.commit();
			
		}
		return tCount;
	
	}

	public static void selectCustomSet(SharedPreferences mGameSettings) {
		// marks the custom set as the selected image set
		
		String selectedSet = convertIdToString(HappyBrain.MAXIMUM_NO_OF_SETS);
		// convertIdToString(4) gives "04", the id the custom set is stored under in
		// GAME_PREFERENCES_SET. The flag and the id go out in the same commit.
		SharedPreferences.Editor editor = mGameSettings.edit();
		editor.putBoolean(HappyBrain.GAME_PREFERENCES_CUSTOM_SET_SELECTED, true);
        editor.putString(HappyBrain.GAME_PREFERENCES_SET, selectedSet);
        editor.commit();
	
	}
	
	

	/**
	 * Clears only the flag; GAME_PREFERENCES_SET keeps whatever id it held, which may still be
	 * "04".
	 */
	public static void deselectCustomSet(SharedPreferences mGameSettings) {
		
		SharedPreferences.Editor editor = mGameSettings.edit();
		editor.putBoolean(HappyBrain.GAME_PREFERENCES_CUSTOM_SET_SELECTED, false);
        editor.commit();
		
		
	}
	
	
	/**
	 * Defaults to false, and writes false when the key is missing.
	 */
	public static boolean isCustomSetSeleted(SharedPreferences mGameSettings) {
		
		boolean result = false;
		
		if (mGameSettings.contains(HappyBrain.GAME_PREFERENCES_CUSTOM_SET_SELECTED)) {
			
			result = mGameSettings.getBoolean(HappyBrain.GAME_PREFERENCES_CUSTOM_SET_SELECTED, false);
				
		} else {
			SharedPreferences.Editor editor = mGameSettings.edit();
			editor.putBoolean(HappyBrain.GAME_PREFERENCES_CUSTOM_SET_SELECTED, false);
	        editor.commit();
		}
		
		return result;
	}
	
	
	/**
	 * Left-pads to two digits: 0 gives "00", 4 gives "04", and 12 stays "12".
	 */
	public static String convertIdToString(int id) {
		
		 String idString = "00";

		 if (id != 0) {
			  idString = Integer.toString(id);
  
			  if (idString.length() < 2 ) {
				   idString = "0" + idString;
	     			   }
			 }
		  
		 
		 return idString;
  
		}
	
    public void playButtonSound() {
    	// Plays only while the shared static soundOn flag is nonzero.
    	if (HappyBrain.soundOn != 0) {
    		
        		SoundManager.playSound(5, 1);
    		
    	}
    		
    
    	
    }

    
    
    /**
     * Records a stage score and returns true only when it is lower than a best already saved on
     * the same calendar day. A missing date, a date on an earlier day, or a saved date after today
     * all store this score with today's date and return false. On the same day, a tie or a higher
     * score changes nothing. Example: with a best of 24 saved today, a score of 22 returns true
     * and stores 22, while a score of 24 returns false.
     */
    public static boolean bestScoreToday (int stage, int score, SharedPreferences prefs) { 
    	
    	boolean result = false; // set for best score. if returns false its either not the best score or best score is for other day
    	String scoreDateType = "GAME_PREFERENCES_BEST_SCORE_DATE_4x4";
    	long todayMils = 0;	
    	
    	Time today = new Time();

	    today.setToNow();
	    // Setting only day, month and year drops the time of day, so todayMils is local midnight
	    // and any two moments on the same day compare equal.
	    today.set(today.monthDay, today.month, today.year);
	    todayMils = today.toMillis(true);

	    // identify based on the stage what is the variable for the score
	    
		switch (stage) {
		case 1 : scoreDateType = GAME_PREFERENCES_BEST_SCORE_DATE_4x4;
		break;
		case 2 : scoreDateType = GAME_PREFERENCES_BEST_SCORE_DATE_6x6;
		break;
		case 3 : scoreDateType = GAME_PREFERENCES_BEST_SCORE_DATE_8x8;
		break;
		}
		
		
		// check whether a score date has been saved before
		if (prefs.contains(scoreDateType)) {
			long todayMilsSaved = prefs.getLong(scoreDateType, 0);	
			Time scoreDate = new Time();
			scoreDate.set(todayMilsSaved);
			
			// The saved time is cut back to its midnight the same way, so the comparisons below
			// are by calendar day only.
			scoreDate.set(scoreDate.monthDay, scoreDate.month, scoreDate.year);
			long todayMilsSavedFully = scoreDate.toMillis(true);
			
			
			// The saved best is from an earlier day, so it is replaced whatever this score is.
			if (todayMils > todayMilsSavedFully) {
				
				setNewScoreAndDate(stage, score, todayMils, prefs); // if later date then over write score and date
				
			} else if (todayMils == todayMilsSavedFully) {
				// compare if score is better then save as best score
				int oldScore = HappyBrain.getBestScore(stage, prefs);
				
				// If no best was stored, getBestScore has just written and returned 10000, so any
				// score below that counts as the new best.
				if (score < oldScore) {
					result = true;
					HappyBrain.setBestScore(stage, score, prefs);
					
				} else {
					result = false;
				}
				
				
				
			} else { 
				// saved date lies in the future: overwrite score and date
				setNewScoreAndDate(stage, score, todayMils, prefs);
				
			}
		} else {
			// save this score and date
			setNewScoreAndDate(stage, score, todayMils, prefs);
		}
		return result;
    	
    }       
    
    
    /**
     * Writes the date and the score in two separate commits, date first. A stage outside 1 to 3
     * writes neither.
     */
    public static void setNewScoreAndDate(int stage, int score, long todayMils, SharedPreferences prefs) {
  
    	SharedPreferences.Editor editor = prefs.edit();
    	switch (stage) {
		    	case 1 : editor.putLong(GAME_PREFERENCES_BEST_SCORE_DATE_4x4, todayMils);
		    	break;
		    	
		    	case 2 : editor.putLong(GAME_PREFERENCES_BEST_SCORE_DATE_6x6, todayMils);
		    	break;
	    	
		    	case 3 : editor.putLong(GAME_PREFERENCES_BEST_SCORE_DATE_8x8, todayMils);
		    	break;
	    	
    	}
    	
    	editor.commit();
    	
    	setBestScore(stage, score, prefs);
    	
    }
    
    /**
     * Overwrites without checking; callers decide whether the score is an improvement.
     */
    public static void setBestScore(int stage, int score, SharedPreferences prefs) {
    	
    	SharedPreferences.Editor editor = prefs.edit();
    	
    	switch (stage) {
	    	case 1 : editor.putInt(GAME_PREFERENCES_BEST_4x4, score);
	    	break;
	    	
	    	case 2 : editor.putInt(GAME_PREFERENCES_BEST_6x6, score);
	    	break;
    	
	    	case 3 : editor.putInt(GAME_PREFERENCES_BEST_8x8, score);
	    	break;
    	
	}

    	editor.commit();
	
    }
    
    
  /**
   * Returns 10000 when nothing is saved and stores that value, so it acts as a placeholder that
   * lower scores replace in bestScoreToday. An unknown stage returns 10000 without writing
   * anything.
   */
  public static int getBestScore (int stage, SharedPreferences prefs) {
   
 	 int score = 10000;  
	
	 
    	switch (stage) {
    	case 1 : 
    			if (prefs.contains(GAME_PREFERENCES_BEST_4x4)) {
	    			score = prefs.getInt(GAME_PREFERENCES_BEST_4x4, 10000);
	    		} else {
	    			SharedPreferences.Editor editor = prefs.edit();
	    			editor.putInt(GAME_PREFERENCES_BEST_4x4, 10000);
	    			editor.commit();
	    		}
    	break;
    	
    	case 2 : 
    			if (prefs.contains(GAME_PREFERENCES_BEST_6x6)) {
	    			score = prefs.getInt(GAME_PREFERENCES_BEST_6x6, 10000);
	    		} else {
	    			SharedPreferences.Editor editor = prefs.edit();
	    			editor.putInt(GAME_PREFERENCES_BEST_6x6, 10000);
	    			editor.commit();
	    		}
    	break;
	
    	case 3 : 
    			if (prefs.contains(GAME_PREFERENCES_BEST_8x8)) {
	    			score = prefs.getInt(GAME_PREFERENCES_BEST_8x8, 10000);
	    		} else {
	    			SharedPreferences.Editor editor = prefs.edit();
	    			editor.putInt(GAME_PREFERENCES_BEST_8x8, 10000);
	    			editor.commit();
	    		}
    	break;
	
    	} 
    	
    	return score;
	
    	}
}
