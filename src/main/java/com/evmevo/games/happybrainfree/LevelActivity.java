/*
 * Shows the level setup screen. It fills in any missing game preferences with defaults, draws the
 * size and preview buttons from the stored stage and mode, and offers a spinner of image sets.
 * Every button plays a sound and starts the shared button animation, and its action runs only in
 * onAnimationEnd, so nothing happens until the animation finishes. The Play button hands selection
 * 4 back to the caller through setResult and closes, which MainMenuActivity turns into a new game.
 * The fields gameStage, gameMode and mGameSettings are shared by the listeners and the helper
 * methods.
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
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;
import android.widget.Toast;

public class LevelActivity extends HappyBrain
{
	SharedPreferences mGameSettings;
	/**
	 * Stage read from the Stage key; setStageButton maps 1, 2 and 3 to the 4x4, 6x6 and 8x8 button
	 * images.
	 */
	int gameStage;
	/**
	 * Holds 1 or 2 in normal use; the preview button flips between them and setGameModeButton
	 * draws mode 1 with the preview-on image.
	 */
	int gameMode;

	int screenWidth =0;
	double screenRatio = 1.7;


	View sizeButton;
	View previewButton;

	ListWithIconAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		getWindow().setFormat(PixelFormat.RGBA_8888);
		// requestWindowFeature must run before setContentView, or Android throws, so the window
		// setup stays above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 

		setContentView(R.layout.level);
		// get the object for preferences -------------------------------
		mGameSettings=getSharedPreferences("GamePrefsHappyBrain", MODE_PRIVATE);
		// When the key is absent, the default 1 is passed to setStageLevel and also kept locally,
		// so gameStage is valid without reading preferences again.
		if(mGameSettings.contains("Stage"))
		{
			gameStage = mGameSettings.getInt("Stage", 1);
		}
		else
		{
			setStageLevel(1, mGameSettings);
			gameStage = 1;	
		}

		// image set defualt
		if(!mGameSettings.contains("ImageSet"))
		{
			// Only the absence of ImageSet is checked here; initImageSetSpinner later parses it as
			// a number, so any default must be a numeric string such as 01.
			setImageSet("01", mGameSettings);		
		}

		// display mode 
		if(mGameSettings.contains("GameMode"))
		{
			gameMode = mGameSettings.getInt("GameMode", 1);
		}
		else
		{
			setGameMode(1, mGameSettings);
			gameMode = 1;	
		}


		View mainLayout = findViewById (R.id.LinearLayout01);

		setBackroundImage(mainLayout, this, mGameSettings);

		// This field has to be assigned before setStageButton runs at the end of onCreate.
		sizeButton = findViewById (R.id.SizeButton);
		sizeButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				playButtonSound();
				Animation myAnim2 = AnimationUtils.loadAnimation(LevelActivity.this, R.anim.buttons);
				sizeButton.startAnimation(myAnim2);
				myAnim2.setAnimationListener(new AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation arg0)	{	}

					@Override
					public void onAnimationRepeat(Animation arg0)	{	}

					// The stage is never changed here; a tap only shows the notice, so gameStage
					// keeps the value read at start-up.
					@Override
					public void onAnimationEnd(Animation arg0) 
					{
						// disable it in free version
						Toast.makeText(LevelActivity.this, "Only in the full version - extra 6x6 and 8x8 size puzzle", Toast.LENGTH_LONG).show();
					}
				});
			}

		});


		previewButton = findViewById (R.id.PreviewButton);
		previewButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				playButtonSound();
				Animation myAnim2 = AnimationUtils.loadAnimation(LevelActivity.this, R.anim.buttons);
				previewButton.startAnimation(myAnim2);
				myAnim2.setAnimationListener(new AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation arg0)	{	}

					@Override
					public void onAnimationRepeat(Animation arg0)	{	}

					@Override
					public void onAnimationEnd(Animation arg0) 
					{
						// Mode 1 becomes 2, and any other value, including an unexpected stored
						// one, becomes 1.
						if(gameMode == 1)
							gameMode = 2;
						else
							gameMode = 1;

						// The new mode is handed on with the preferences first, then the button
						// image is redrawn to match it.
						setGameMode(gameMode, mGameSettings);
						setGameModeButton();
					}
				});
			}

		});

		final View playButton = findViewById (R.id.PlayButton);
		playButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				playButtonSound();
				Animation myAnim2 = AnimationUtils.loadAnimation(LevelActivity.this, R.anim.buttons);
				playButton.startAnimation(myAnim2);
				myAnim2.setAnimationListener(new AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation arg0)	{	}

					@Override
					public void onAnimationRepeat(Animation arg0)	{	}

					@Override
					public void onAnimationEnd(Animation arg0) 
					{
						//start intent
						Intent i = new Intent();
						// Selection 4 is the code that MainMenuActivity.dialogExecuteSelection
						// answers by starting GameActivity, because this screen is opened with
						// request code 1.
						i.putExtra("selection", 4);

						// set result and close
						setResult(RESULT_OK, i);
						// setResult has to come before finish, because the result is delivered to
						// the caller's onActivityResult when this activity finishes.
						finish();
					}
				});

			}
		});

		final View optionsButton = findViewById (R.id.OptionsButton);
		optionsButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				playButtonSound();
				Animation myAnim2 = AnimationUtils.loadAnimation(LevelActivity.this, R.anim.buttons);
				optionsButton.startAnimation(myAnim2);
				myAnim2.setAnimationListener(new AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation arg0)	{	}

					@Override
					public void onAnimationRepeat(Animation arg0)	{	}

					@Override
					public void onAnimationEnd(Animation arg0) 
					{
						//start intent
						startActivity(new Intent(LevelActivity.this, OptionsActivity.class)); 
					}
				});
			}
		});


		final View scoreButton = findViewById (R.id.ScoreButton);
		scoreButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				playButtonSound();

				Animation myAnim2 = AnimationUtils.loadAnimation(LevelActivity.this, R.anim.buttons);
				scoreButton.startAnimation(myAnim2);
				myAnim2.setAnimationListener(new AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation arg0)	{	}

					@Override
					public void onAnimationRepeat(Animation arg0)	{	}

					@Override
					public void onAnimationEnd(Animation arg0) 
					{
						//start intent
						Intent i = new Intent(LevelActivity.this, transparentGameSuccessDialog.class);
						i.putExtra("scoreOnly", true);  
						startActivity(i); 
					}
				});
			}
		});

		// These calls run last because they use sizeButton and previewButton, which are only
		// assigned above, and the spinner needs mGameSettings to be loaded already.
		setStageButton();
		setGameModeButton();
		initImageSetSpinner();
	}

	/**
	 * A stage outside 1 to 3 leaves the size button's layout background unchanged.
	 */
	private void setStageButton()
	{
		switch(gameStage)
		{
		case 1:
			sizeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button4x4b));
			break;
		case 2: 
			sizeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button6x6b));
			break;
		case 3: 
			sizeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button8x8b));
			break;
		}
	}

	private void setGameModeButton()
	{
		if(gameMode == 1)
			previewButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.preview_button));
		else
			previewButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.preview_off_button));

	}


	private void initImageSetSpinner()
	{
		final Spinner spinner = (Spinner) findViewById(R.id.ImageSet_Spinner);

		// The two arrays are paired by index; the adapter counts rows from setIcons, so setNames
		// needs at least as many entries.
		String[] setNames = getResources().getStringArray(R.array.setNames);
		String[] setIcons = getResources().getStringArray(R.array.setIcons);

		adapter = new ListWithIconAdapter(this, setIcons, setNames, ListWithIconAdapter.ADAPTER_TYPE_DEFAULT_SET);
		spinner.setAdapter(adapter);

		if(mGameSettings.contains("ImageSet"))
		{
			// Stored ids are one-based two-digit strings, so 03 parses to 3 and selects position
			// 2; this runs before the listener is attached.
			spinner.setSelection(Integer.parseInt(mGameSettings.getString("ImageSet", "")) -1);
		}

		spinner.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, final View itemSelected, final int selectedItemPosition, long selectedId) 
			{
				// sets beyond the free limit need the full version
				if(selectedItemPosition > MAXIMUM_NO_OF_SETS-2)
				{
					Intent i = new Intent(LevelActivity.this, transparentGameDialog.class);
					i.putExtra("htmlFileId", R.raw.upgrade); 
					i.putExtra("dialogId", DIALOG_HTML_MESSAGE);
					startActivity(i);

					// fall back to the first set
					spinner.setSelection(0);
				}
				else
				{
					// store the selected set as a two-digit id
					String strSelection = Integer.toString(selectedItemPosition + 1);
					// Position 0 gives 1, padded to 01; position 9 gives 10, which is left as it
					// is.
					if(strSelection.length() < 2)
						strSelection = "0" + strSelection;

					setImageSet(strSelection, mGameSettings);
					// Called after every accepted pick and never after a rejected one.
					deselectCustomSet(mGameSettings);	
				}


			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
			}
		});


	}

}
