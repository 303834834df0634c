package com.evmevo.games.happybrainfree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

/**
 * Splash screen: animates two logos, makes sure the SoundON preference exists, then opens the main
 * menu after SPLASH_DISPLAY_TIME.
 */
public class LaunchActivity extends HappyBrain { 

	// Splash screen timer
	private static final int SPLASH_DISPLAY_TIME = 5000; 

	SharedPreferences mGameSettings;
	Handler splashHandler = new Handler();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws when the feature
		// is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);         
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.splash); 


		ImageButton logo1 = (ImageButton) findViewById (R.id.ImageButton01);
		View logo2 = findViewById (R.id.Spheres);

		// load the animation
		Animation zoomIn  = AnimationUtils.loadAnimation(this, R.anim.splash_title);
		Animation zoomIn2 = AnimationUtils.loadAnimation(this, R.anim.splash_title2);
		// start the animation
		logo1.startAnimation(zoomIn);
		logo2.startAnimation(zoomIn2);

		// get the object for preferences
		mGameSettings=getSharedPreferences("GamePrefsHappyBrain", MODE_PRIVATE);
		// On first run SoundON is written as 1 so later reads find it. Either way soundOn ends up
		// 1 unless a stored value says otherwise.
		if(mGameSettings.contains("SoundON"))
		{
			soundOn = mGameSettings.getInt("SoundON", 1);
		}
		else
		{
			// create preferences
			SharedPreferences.Editor editor = mGameSettings.edit();
			editor.putInt("SoundON", 1);
			editor.commit();  
			soundOn = 1;	
		}

		// The delay is in milliseconds: 5000 is five seconds.
		splashHandler.postDelayed(new Runnable(){
			@Override
			public void run() 
			{
				// load the main menu 
				Intent mainIntent = new Intent(LaunchActivity.this, MainMenuActivity.class); 
				LaunchActivity.this.startActivity(mainIntent); 
				// Finishing here keeps Back on the main menu from returning to the splash.
				LaunchActivity.this.finish();
				//Close the screen with nice animation
				LaunchActivity.this.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
			}
		}, SPLASH_DISPLAY_TIME); 
	}

	@Override
	protected void onDestroy() {
		// leaving the splash, with Back say, cancels the pending main menu
		splashHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
