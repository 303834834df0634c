/*
 * Builds a full-screen options screen with a sound button, help and about buttons, and a tile-set
 * spinner, all backed by the "GamePrefsHappyBrain" preferences. Each button plays a click sound
 * and starts a press animation, and its real action runs only when that animation ends. The sound
 * button cycles the inherited soundOn value through 0, 1 and 2, reloads SoundManager when moving
 * to 1 or 2, and saves the value under "SoundON". The spinner shows tile sets 0-based while the
 * stored "TopTile" value is 1-based, so every read subtracts one and every write adds one.
 */
package com.evmevo.games.happybrainfree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Spinner;

public class OptionsActivity extends HappyBrain {

	/**
	 * Assigned in onCreate before any listener is attached; the click and spinner listeners read
	 * and write it later.
	 */
	SharedPreferences mGameSettings;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		//Do not show the title bar
    	getWindow().setFormat(PixelFormat.RGBA_8888); 
        // Window features must be requested before setContentView, or Android throws, so this must
        // stay above the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        // Must run before setButtons and initTileSetSpinner, since their findViewById lookups need
        // this layout in place.
        setContentView(R.layout.options);
        
    	//For storing options modified by the user
        mGameSettings = getSharedPreferences("GamePrefsHappyBrain", MODE_PRIVATE);

        View mainLayout  = this.findViewById(R.id.LinearLayout01);
		setBackroundImage(mainLayout, this, mGameSettings);
		
		setButtons();
		// Needs mGameSettings already set, because it may write a default tile set into it.
		initTileSetSpinner();
    }
    
    public void setButtons()
    {
		//====================== Sound Button =======================//
    	final View soundButton = findViewById(R.id.SoundButton);
    	// The starting icon mirrors the inherited soundOn; any value outside 0 to 2 shows the same
    	// off icon as 0.
    	switch(soundOn)
    	{
    		case 0 : soundButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sound_off_button));
    				 break;
    		case 1 : soundButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sound_1));
             		 break;
    		case 2 : soundButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sound_2));
     				 break;
    		default: soundButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sound_off_button));
     				 break;
    			
    	}
	    soundButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				   playButtonSound();
					
				   Animation myAnim2 = AnimationUtils.loadAnimation(OptionsActivity.this, R.anim.buttons);
				   soundButton.startAnimation(myAnim2);
				
				   myAnim2.setAnimationListener(new Animation.AnimationListener()
			  	   {
			  		    // Acting at animation end lets the press animation play fully before the
			  		    // state changes.
			  		    public void onAnimationEnd(Animation arg0) 
			  		    {
			  		    	// Set the button to the next state 
			  		    	// and reload the sounds if appropriated
			  		    	switch(soundOn)
			  		    	{
			  		    		case 0 : soundButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sound_1));
			  		    				 soundOn = 1;
			  		    				// Tears down the current sounds, then re-creates the
			  		    				// manager, gives it this activity as context, and loads
			  		    				// the set for the new level, in that order.
			  		    				SoundManager.cleanup();
			  		    				SoundManager.getInstance();
			  		    				SoundManager.initSounds(OptionsActivity.this);
			  		    				SoundManager.loadSounds(soundOn);
			  		    				 break;
			  		    		case 1 : soundButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sound_2));
			  		    				 soundOn = 2;
			  		    				SoundManager.cleanup();
			  		    				SoundManager.getInstance();
			  		    				SoundManager.initSounds(OptionsActivity.this);
			  		    				SoundManager.loadSounds(soundOn);
 		    				             break;
			  		    		case 2 : soundButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sound_off_button));
			  		    				 soundOn = 0;
			  		    				 break;
			  		    		default: soundButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sound_off_button));
			  		    			     soundOn = 0;
   				 					     break;
			  		    	}
            
		  		            /** Keep the sound options in the settings */
		  		            SharedPreferences.Editor editor = mGameSettings.edit();
		  		            // Saved after the switch so the stored value is the new state; commit
		  		            // writes synchronously before returning.
		  		            editor.putInt("SoundON", soundOn);
		 		            editor.commit();
			  		    }	
				   
				       public void onAnimationRepeat(Animation animation) { }

					   public void onAnimationStart(Animation animation) {}
			  	   });
			   
			}
		});
		
		//========================= Help button =============================//
    	final View helpButton = findViewById(R.id.HelpButton);
    	helpButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				playButtonSound();
				   
				Animation myAnim2 = AnimationUtils.loadAnimation(OptionsActivity.this, R.anim.buttons);
				helpButton.startAnimation(myAnim2);
			
				myAnim2.setAnimationListener(new Animation.AnimationListener()
			  	{
			  		    public void onAnimationEnd(Animation arg0) 
			  		    {
			  		    	// Opened only after the press animation finishes, as with the other
			  		    	// buttons.
			  		    	startActivity(new Intent(OptionsActivity.this, HelpActivity.class));
			  		    }	
					   
					    public void onAnimationRepeat(Animation animation) { }

					    public void onAnimationStart(Animation animation) {}
			  	});
			   
			}
		});
		
			//===================== About button ===================//
        final View aboutButton = findViewById(R.id.AboutButton);
		aboutButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				playButtonSound();
				Animation myAnim2 = AnimationUtils.loadAnimation(OptionsActivity.this, R.anim.buttons);
				aboutButton.startAnimation(myAnim2);
			
				myAnim2.setAnimationListener(new Animation.AnimationListener()
			  	{
			  		    public void onAnimationEnd(Animation arg0) 
			  		    {
			  		    	Intent intent = new Intent(OptionsActivity.this, transparentGameDialog.class);
			  		    	// The dialog gets the html file to show and the dialog id
							intent.putExtra("htmlFileId", R.raw.about);
							intent.putExtra("dialogId", DIALOG_HTML_MESSAGE);
							startActivity(intent); 
			  		    }	
					   
					    public void onAnimationRepeat(Animation animation) { }

						public void onAnimationStart(Animation animation) {}
				});
				   
			}
		}); 
    }
    
    /***********************************************************************
	 * Initialize the tileset combo box both with its default value (the 
	 * one from the preferences) and with appropriated entries
	 ***********************************************************************/
	private void initTileSetSpinner()
	{
		Spinner spinner = (Spinner) findViewById(R.id.TileSpinner);
	    
	    /** Use a custom Adapter to show an Image and Text */
	    String[] setNames = getResources().getStringArray(R.array.topTileTitles);
		String[] setIcons = getResources().getStringArray(R.array.topTileImages);
		// The two arrays are passed side by side, so each icon entry is matched with the title at
		// the same index.
		ListWithIconAdapter adapter = new ListWithIconAdapter(this, setIcons,
				                                              setNames,
				                                              ListWithIconAdapter.ADAPTER_TYPE_DEFAULT_SET);

		// Apply the adapter to the spinner
		spinner.setAdapter(adapter);
	    
		int tile_position;
		// The stored tile set is 1-based and spinner positions are 0-based; a stored 3 selects
		// position 2.
		if(mGameSettings.contains("TopTile"))
		{    // Shared preference are not null : set the setting stored in the preference
		  // The fallback 1 is never used here, since contains has just confirmed the key exists.
		  tile_position = mGameSettings.getInt("TopTile", 1);
		  spinner.setSelection(tile_position-1);
		}  
		else
		{    // Shared preference are null : set the setting to the default one
	      tile_position = 1;
	      // Writes the default so later reads of "TopTile" find a value; tile set 1 matches
	      // spinner position 0.
	      setTopTile(tile_position, mGameSettings);
	      spinner.setSelection(0);
		}
		
		
	    /** When a new element is selected we do save it with the shared preference */
	    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> parent, View itemSelected,
					int selectedItemPosition, long selectedId) {
				// Converts the 0-based position back to the stored 1-based form; position 0 saves
				// 1, position 2 saves 3.
				setTopTile(selectedItemPosition + 1, mGameSettings);
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// Required by the interface, nothing to do
			}
	    	
	    });
	}
}
