/*
 * Runs the main menu: it applies the saved background, loads sounds, shows a welcome page once,
 * and wires four buttons whose actions start only when their shared press animation ends. The
 * level screen is opened for a result with request code 1. The selection it returns goes through
 * onActivityResult into dialogExecuteSelection, where 4 starts GameActivity and 1 closes the menu.
 * currentBacground remembers the last applied background path, so onResume can reapply the
 * background after another screen changes the Background setting. onDestroy releases what
 * SoundManager loaded in onCreate.
 */
package com.evmevo.games.happybrainfree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

public class MainMenuActivity extends HappyBrain
{

	SharedPreferences mGameSettings;
	View mainLayout;

	/**
	 * Holds the Background value last applied; its initial string is the same default that
	 * getString falls back to when the key is absent.
	 */
	String currentBacground = "android.resource://com.evmevo.games.happybrainfree/drawable/background";

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 

		getWindow().setFormat(PixelFormat.RGBA_8888);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);         

		setContentView(R.layout.mainmenu);
		// Makes the hardware volume keys change the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// get the object for preferences -------------------------------
		mGameSettings=getSharedPreferences("GamePrefsHappyBrain", MODE_PRIVATE);

		// main layout
		mainLayout = findViewById (R.id.LinearLayout01);
		setBackroundImage(mainLayout, this, mGameSettings);	

		// Read after setBackroundImage, so onResume has the value that was just applied to compare
		// against.
		currentBacground = mGameSettings.getString("Background", "android.resource://com.evmevo.games.happybrainfree/drawable/background");

		// load the sounds
		SoundManager.getInstance();
		// The three SoundManager calls run in this order; soundOn belongs to the base class, and
		// LaunchActivity sets it from the SoundON key.
		SoundManager.initSounds(this);
		SoundManager.loadSounds(soundOn);


		// Only the key's presence is tested, so the welcome page appears once until preferences
		// are cleared; the flag is committed before the dialog starts.
		if(!mGameSettings.contains("FirstTimeRun"))
		{   
			// create preferences
			SharedPreferences.Editor editor = mGameSettings.edit();
			editor.putBoolean("FirstTimeRun", true);
			editor.commit();   

			Intent i = new Intent(this, transparentGameDialog.class);
			i.putExtra("htmlFileId", R.raw.welcometext); 
			i.putExtra("dialogId", DIALOG_HTML_MESSAGE);
			startActivity(i);
		}

		final ImageButton playButton = (ImageButton) findViewById(R.id.PlayButton);
		playButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				playButtonSound();
				Animation myAnim2 = AnimationUtils.loadAnimation(MainMenuActivity.this, R.anim.buttons);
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
						startActivity(new Intent(MainMenuActivity.this, GameActivity.class));
					}
				});
			}
		});


		final View imagesButton = findViewById (R.id.ImagesButton);
		imagesButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				playButtonSound();
				Animation myAnim2 = AnimationUtils.loadAnimation(MainMenuActivity.this, R.anim.buttons);
				imagesButton.startAnimation(myAnim2);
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
						startActivity(new Intent(MainMenuActivity.this, CustomSetMenu.class));

					}
				});
			}
		});


		final View levelButton = findViewById (R.id.LevelButton);
		levelButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				playButtonSound();
				Animation myAnim2 = AnimationUtils.loadAnimation(MainMenuActivity.this, R.anim.buttons);
				levelButton.startAnimation(myAnim2);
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
						Intent i = new Intent(MainMenuActivity.this, LevelActivity.class);
						// Request code 1 routes the level screen's result to case 1 of
						// onActivityResult.
						startActivityForResult(i, 1);
					}
				});

			}
		});

		final View fullVersionButton = findViewById (R.id.FullVerButton);
		fullVersionButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				playButtonSound();
				Animation myAnim2 = AnimationUtils.loadAnimation(MainMenuActivity.this, R.anim.buttons);
				fullVersionButton.startAnimation(myAnim2);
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
						Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://market.android.com/search?q=pub:\"Example Studio\""));
						// Opens a store search page through ACTION_VIEW, in whatever app on the
						// device handles the link.
						startActivity(goToMarket);
					}
				});
			}

		});
	}

	// get the result of the previous activity 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Codes 1 and 2 are handled the same way, and only non-cancelled results are acted on.
		switch(requestCode) 
		{ 
		case 1:

			if(resultCode!=RESULT_CANCELED)
			{   
				// LevelActivity's Play button returns RESULT_OK with selection 4, which leads here
				// to a new GameActivity.
				int selection = data.getExtras().getInt("selection");
				dialogExecuteSelection(selection);
			}
			break;
		case 2:
			if(resultCode!=RESULT_CANCELED)
			{   
				int selection = data.getExtras().getInt("selection");
				dialogExecuteSelection(selection);
			}
			break;
		}

	}

	/**
	 * Codes other than 1 and 4 do nothing.
	 */
	private void dialogExecuteSelection(int data)
	{
		switch(data)
		{
		case 1:  
			finish();
			break;

		case 4: 
			Intent intent = new Intent(MainMenuActivity.this, GameActivity.class);
			startActivity(intent);
			break; 

		}
	}  


	@Override
	public void onResume()
	{
		super.onResume(); 
		String bgrPath = mGameSettings.getString("Background", "android.resource://com.evmevo.games.happybrainfree/drawable/background");

		// When this check finds the stored Background and the last applied value different, the
		// background is reapplied and the new path is recorded, so a change made on another screen
		// shows when the user returns.
		if(currentBacground != bgrPath)
		{
			setBackroundImage(mainLayout, this, mGameSettings);	
			currentBacground = bgrPath;
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with initSounds and loadSounds in onCreate and releases them when the menu is
		// destroyed.
		SoundManager.cleanup();
	}
}
