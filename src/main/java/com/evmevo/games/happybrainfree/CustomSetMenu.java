/*
 * Custom-set menu that applies the saved background and wires three buttons: play, which only
 * shows a full-version notice; my tiles, which opens CustomSetTiles; and background, which opens
 * BackgroundSettings. A spinner lists the image sets and keeps the chosen one as a two-digit,
 * 1-based string under "MySetComplete". Positions at or past MAXIMUM_NO_OF_SETS instead open an
 * upgrade dialog and snap back to the first set. onResume reapplies the background when the stored
 * value differs from the one remembered at creation. This covers the return from
 * BackgroundSettings.
 */
package com.evmevo.games.happybrainfree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

public class CustomSetMenu extends HappyBrain  { 

	String GAME_PREFERENCES_USER_TILE_01 = "userTile01";
	
	int SDKversion = 8;
	int tilesCount = 0;
	
	ListWithIconAdapter adapter;
	SharedPreferences mGameSettings;
	String currentBacground;
	LinearLayout mainLayout;

	static final int IMAGE_MAX_SIZE = 1500;
	static final String DEBUG_TAG = "Happy Brain";

	   float scale;
	
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
        getWindow().setFormat(PixelFormat.RGBA_8888);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.custom_set_menu);
		
		mGameSettings = getSharedPreferences("GamePrefsHappyBrain", Context.MODE_PRIVATE);
		
		mainLayout = (LinearLayout) findViewById(R.id.MainGameLayout);
		setBackroundImage(mainLayout, this, mGameSettings);
		// Remembered so that onResume can tell whether BackgroundSettings changed the stored
		// background.
		currentBacground = mGameSettings.getString("Background", 
				"android.resource://com.evmevo.games.happybrainfree/background");
		
	    initNewTileButtons();
	    
	    initSpinner();
				
	    // Replaces the default of 8 with the device's SDK level, parsed from the string form.
	    SDKversion = Integer.parseInt(Build.VERSION.SDK);
	    
	        scale = getResources().getDisplayMetrics().density;
	}
	
	@Override
	public void onResume () {
		super.onResume();
		// Re-reads the preference on every resume, including the return from BackgroundSettings,
		// which may have saved a new background.
		String bgrPath = mGameSettings.getString("Background", 
				"android.resource://com.evmevo.games.happybrainfree/background");
		if (currentBacground != bgrPath) {
			// Reapplies the background and remembers the new value, so the next resume compares
			// against it.
			setBackroundImage(mainLayout, this, mGameSettings);
			currentBacground = bgrPath;
		}
	}
	
	private void initNewTileButtons() {

    	final ImageButton playButton = (ImageButton) findViewById(R.id.PlayButton);
    	playButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			playButtonSound();
    			Animation myAnim2 = AnimationUtils.loadAnimation(CustomSetMenu.this, R.anim.buttons);
    			playButton.startAnimation(myAnim2);  
    			myAnim2.setAnimationListener(new Animation.AnimationListener() {
    				public void onAnimationEnd(Animation animation) {
    					// The play button only shows this notice; it starts no game.
    					Toast.makeText(CustomSetMenu.this,
    							"Only available in the full version - you can create new tiles by using " +
    							"camera or photo gallery.", Toast.LENGTH_LONG).show();
    				}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationStart(Animation animation) {
					}
    			});    					
    		}
    	});
    	
    	final ImageButton myTilesButton = (ImageButton) findViewById(R.id.MyTilesButton);
    	myTilesButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			playButtonSound();
    			Animation myAnim2 = AnimationUtils.loadAnimation(CustomSetMenu.this, R.anim.buttons);
    			myTilesButton.startAnimation(myAnim2);  
    			myAnim2.setAnimationListener(new Animation.AnimationListener() {
    				public void onAnimationEnd(Animation animation) {
    					startActivity(new Intent(CustomSetMenu.this, CustomSetTiles.class));
    				}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationStart(Animation animation) {
					}
    			});
    		}
    	});

    	final ImageButton myBgrButton = (ImageButton) findViewById(R.id.BackgroundButton);
    	myBgrButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			playButtonSound();
    			Animation myAnim2 = AnimationUtils.loadAnimation(CustomSetMenu.this, R.anim.buttons);
    			myBgrButton.startAnimation(myAnim2);  
    			myAnim2.setAnimationListener(new Animation.AnimationListener() {
    				public void onAnimationEnd(Animation animation) {
    					startActivity(new Intent(CustomSetMenu.this, BackgroundSettings.class));
    				}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationStart(Animation animation) {
					}
    			});
    		}
    	});
	}

	private void initSpinner() {

    	final Spinner spinner = (Spinner) findViewById(R.id.ImageSetSpinner);

		// Set names and icon entries come from two resource arrays and are handed together to the
		// adapter.
		String[] setNamesSrc = this.getResources().getStringArray(R.array.setNames);
    	String[] setIconsSrc = this.getResources().getStringArray(R.array.setIcons);

		adapter = new ListWithIconAdapter(this, setIconsSrc, setNamesSrc, ListWithIconAdapter.ADAPTER_TYPE_DEFAULT_SET);
		spinner.setAdapter(adapter);
    	
    	if (mGameSettings.contains("MySetComplete")) {
    		
    		// The saved value is 1-based and zero-padded, so "03" parses to 3 and selects position
    		// 2.
    		int setNumber = Integer.parseInt(mGameSettings.getString("MySetComplete", "")) - 1;
    		spinner.setSelection(setNumber);
    		
		}
    	
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition,long selectedId) {

				String strSelection;
				
				// limiting number of possible sets
				if ((selectedItemPosition + 1) >= MAXIMUM_NO_OF_SETS) {

					// For example, with a limit of 4, position 2 saves "03" while position 3 opens
					// the upgrade dialog.
					Intent intent = new Intent(CustomSetMenu.this, transparentGameDialog.class);
            		// The dialog receives the raw HTML resource and the dialog kind as extras.
            		intent.putExtra("htmlFileId", R.raw.upgrade);
            		intent.putExtra("dialogId", DIALOG_HTML_MESSAGE);
					
            		startActivity(intent);
					
					// Snaps the spinner back to the first set, so a locked set never stays shown
					// as chosen.
					spinner.setSelection(0);

				} else {
				
					// Stores the 1-based number padded to two digits: position 0 gives "01", while
					// position 9 gives "10" unchanged.
					strSelection = Integer.toString(selectedItemPosition + 1);
					
					if (strSelection.length() < 2) strSelection = "0" + strSelection;
					
					SharedPreferences.Editor editor = mGameSettings.edit();        		
					editor.putString("MySetComplete", strSelection);
					editor.commit();
				}


			}

			// Nothing to do; the previously stored choice stays in place.
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});	
	}

}
