/*
 * Shown after a round to score the player's clicks against the minimum for the current stage and
 * mode, keep a rolling history of six results in the "GamePrefsHappyBrain" preferences, and show a
 * banner followed by a scrolling score graph. onCreate loads stage and mode, seeding both with 1
 * if absent. It then calls getGraphData to fill the static arrays and find the next free slot, and
 * setGraphData to store the new result, shifting the history when it is full. With the "scoreOnly"
 * extra, nothing is stored and only the graph is shown. The restart and next buttons return
 * selections 1 and 4.
 */
package com.evmevo.games.happybrainfree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class transparentGameSuccessDialog extends HappyBrain {
	
	/**
	 * Static so they outlive this instance. They hold maxSets+1 = 8 entries, but the history uses
	 * only indices 0 to 5.
	 */
	static int[] graphData;
	static int[] graphSetId;
	static int[] graphStageId;
	/**
	 * Set in onCreate to 900 by 120 dp in pixels; at density 2 that gives 1800 by 240.
	 */
	static int graphW = 0;
	static int graphH = 0;
	static int gameStage;
	static int graphPosition;
	static float densityC = 1f;

	SharedPreferences mGameSettings;

	/**
	 * Marks an empty history slot; being positive, it never counts as a star.
	 */
	static int noResult = 1000000;
	boolean customSetOn;

	/**
	 * Counts stored results of zero or less, plus one more if this round is perfect.
	 */
	int stars = 0;
	int maxSets = 7;
	int gameMode;
	
    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        
        getWindow().setFormat(PixelFormat.RGBA_8888);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        densityC = getResources().getDisplayMetrics().density; 
    	graphW = (int) (900.0f * densityC);
    	graphH = (int) (120.0f * densityC);

    	graphData = new int[maxSets+1];
    	graphSetId = new int[maxSets+1];
    	graphStageId = new int[maxSets+1];
    	
    	mGameSettings = getSharedPreferences("GamePrefsHappyBrain", MODE_PRIVATE);

    	// get current stage game setting
    	
        if (mGameSettings.contains("Stage"))
        	gameStage = mGameSettings.getInt("Stage", 1);
        else {
        	setStageLevel(1,mGameSettings);
        	gameStage = 1;
        	}
        
        if (mGameSettings.contains("GameMode"))
        	gameMode = mGameSettings.getInt("GameMode", 1);
        else {
        	setGameMode(1,mGameSettings);
        	gameMode = 1;
        	}
        
        Intent receiveIntent = getIntent();
        
        boolean noUpdate = false;
        int totalClicks = 0;
        int setId = 0;
        
        if (receiveIntent.getBooleanExtra("scoreOnly",false))
        	noUpdate = true;
        else {
        	totalClicks = receiveIntent.getIntExtra("totalClicks",0);
        	customSetOn = receiveIntent.getBooleanExtra("customSetOn",false);
        	// Turns the 1-based "setId" extra into a 0-based id; a missing extra gives 0.
        	setId = receiveIntent.getIntExtra("setId",1)-1;
        }
        
		// Mode 1 uses the _1 minimums and any other mode uses _2. A stage outside 1 to 3 keeps the
		// 4x4 mode-1 default.
		int minimumP = MINIMUM_PASS_4x4_1;
		String stageSufix = "4x4";
        
        switch (gameStage) {
		case 1: if (gameMode == 1) minimumP = MINIMUM_PASS_4x4_1;
				else minimumP = MINIMUM_PASS_4x4_2; 
				stageSufix = "4x4";
				break;
		case 2: if (gameMode == 1) minimumP = MINIMUM_PASS_6x6_1;
		else minimumP = MINIMUM_PASS_6x6_2; 
		stageSufix = "6x6";
		break;
		case 3: if (gameMode == 1) minimumP = MINIMUM_PASS_8x8_1;
		else minimumP = MINIMUM_PASS_8x8_2; 
		stageSufix = "8x8";
		break;
        }
        
        
		// For example, 30 clicks against a minimum of 24 gives 6. Zero or less counts as a perfect
		// round. In scoreOnly mode totalClicks stays 0 and this value is not used.
		int overMinimum = totalClicks - minimumP;
        
        
        // Index just after the last filled slot: with slots 0 to 2 filled this is 3, with none it
        // is 0, and with all six it is 6.
        graphPosition = getGraphData();
        
        // In scoreOnly mode this points at the newest stored result instead, which is -1 when the
        // history is empty.
        if (noUpdate) graphPosition--;
        else setGraphData(graphPosition,overMinimum,setId,gameStage);
               
        
        setContentView(R.layout.game_success_dialog);
        
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.RootLayout);
        setBackroundImage(mainLayout,this,mGameSettings);
        
    	setListeners(noUpdate);
    	
		TextView messageBox = (TextView) findViewById(R.id.MessageTextBox);
		TextView OverBox = (TextView) findViewById(R.id.OverBox);
		ImageView banner = (ImageView) findViewById(R.id.AnimatedView);
		final RelativeLayout background = (RelativeLayout) findViewById(R.id.AnimationBackground);

		final HorizontalScrollView hs = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		
    	if (!noUpdate)    	 
    		{
    		String message;
    		if (overMinimum > 0) {     			

    			// Called in both branches so the day's best is updated even for a perfect round;
    			// only results above zero choose a banner from its answer.
    			if (bestScoreToday(gameStage,overMinimum,mGameSettings)) {
    				banner.setImageDrawable(getResources().
    						getDrawable(R.drawable.best_result_today2));
    				background.setBackgroundDrawable(getResources().
    						getDrawable(R.drawable.best_result_today1));
    				
    				message = " over - best today on "+stageSufix+"!";
    			}
    			else {
    				banner.setImageDrawable(getResources().
    						getDrawable(R.drawable.completed2));
    				background.setBackgroundDrawable(getResources().
    						getDrawable(R.drawable.completed1));
    				
    				message = " clicks over optimal.";
    			}
				
				OverBox.setText(Integer.toString(overMinimum));
				
	    		messageBox.setText(message);
    		}
    		else { 
    			bestScoreToday(gameStage,overMinimum,mGameSettings);
    			OverBox.setVisibility(View.GONE);
				banner.setImageDrawable(getResources().
						getDrawable(R.drawable.excellent2));
				background.setBackgroundDrawable(getResources().
						getDrawable(R.drawable.excellent1));
				
	    		messageBox.setText("Great memory!");
				// The perfect round earns a star on top of those counted from the history.
				stars++;
    		}
    		
			Animation myAnim = AnimationUtils.loadAnimation(this,R.anim.splash_title);
			banner.startAnimation(myAnim);
    		    		
    		// After 3.5 s the banner overlay is hidden and the graph starts scrolling.
    		new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// This method will be executed once the timer is over
					background.setVisibility(View.GONE);
					scrollRight(hs);
				}
			}, 3500);
    		}
    	else {
    		// With no new result there is no banner, so the graph is shown at once.
    		background.setVisibility(View.GONE);	
    		banner.setVisibility(View.GONE);
    		OverBox.setVisibility(View.GONE);
    		messageBox.setText("Score graph");
    	}
    	
    	// The star row is filled only when at least one star was counted.
    	if (stars > 0) {
	    	TextView starBox = (TextView) findViewById(R.id.StarBox);
	    	starBox.setText(Integer.toString(stars)+" x ");
	        ImageView starImage = (ImageView) findViewById(R.id.starImage);
	        starImage.setImageResource(R.drawable.star); 
	    } 	
    }
    
    /**
     * Over 2 seconds, ticking about every 20 ms, it scrolls to the elapsed milliseconds as an x
     * offset. The view reaches about 2000 px, and HorizontalScrollView clamps the offset to its
     * content width.
     */
    public void scrollRight(final HorizontalScrollView h){
    	new CountDownTimer(2000, 20) {

    	     public void onTick(long millisUntilFinished) {
    	          // Scroll the horizontal scroll view here.
    	    	 h.scrollTo((int)(2000-millisUntilFinished), 0);
    	     }

    	     public void onFinish() {
    	          // After the Timer is done
    	     }

    	  }.start();
    }
    
    /**
     * Walks the six slots stored under keys suffixed by convertIdToString(1..6) and copies them
     * into the static arrays. A missing slot is written back as empty (noResult, set 1, stage 1)
     * and committed. The return value is one past the last non-empty slot, not the count of filled
     * ones.
     */
    public int getGraphData() {
		int resultBest = noResult;
		int position = -1;
		int setID = 0;
		int stageID = 0;
	
    	for (int i=0;i<(maxSets-1);i++) {
    		int result;
    		String strPosition = convertIdToString(i+1);
    		if (mGameSettings.contains("GraphData"+strPosition)) {
    			result = mGameSettings.getInt("GraphData"+strPosition, noResult);
    			setID = mGameSettings.getInt("GraphSetId"+strPosition, 1);
    			stageID = mGameSettings.getInt("GraphStageId"+strPosition, 1);
    			}
    		else {
    			SharedPreferences.Editor editor = mGameSettings.edit();
    			editor.putInt("GraphData"+strPosition, noResult);
    			editor.putInt("GraphSetId"+strPosition, 1);
    			editor.putInt("GraphStageId"+strPosition, 1);
    			editor.commit();
    			result = noResult;
    		}
       		if (result != noResult) {
       			position = i;
       		}
    		
    		 graphData[i] = result;
    		 graphSetId[i] = setID;
    		 graphStageId[i] = stageID;
    		 // Each stored perfect or better result adds a star; empty slots hold noResult and are
    		 // skipped.
    		 if (result <= 0) stars++;
    	}
    	
		return(position+1);    	
    }
    
    /**
     * Position 6 means all six slots are full. Then every slot moves one place toward the oldest
     * in the preferences and the arrays, the oldest is dropped, and the new result goes in slot 5.
     * For example, with six results stored, a new result of 3 ends in slot 5 and graphPosition
     * becomes 5.
     */
    public void setGraphData(int position, int result, int setID, int stageId) {
    	
		SharedPreferences.Editor editor = mGameSettings.edit();
		    	
    	if (position == (maxSets-1)) {
    		for (int i=0;i<(maxSets-1);i++) {
    			String strPosition = convertIdToString(i+1);
    			editor.putInt("GraphData"+strPosition, graphData[i+1]);
    			editor.putInt("GraphSetId"+strPosition, graphSetId[i+1]);
    			editor.putInt("GraphStageId"+strPosition, graphStageId[i+1]);
    			graphData[i] = graphData[i+1];
    			graphSetId[i] = graphSetId[i+1];
    			graphStageId[i] = graphStageId[i+1];
    		}
			// Overwrites key 6, which the loop just filled from the unused array entry 6.
			editor.putInt("GraphData"+convertIdToString(maxSets-1), result);
			editor.putInt("GraphSetId"+convertIdToString(maxSets-1), setID);
			editor.putInt("GraphStageId"+convertIdToString(maxSets-1), stageId);
    		position = maxSets-2;
    		// Keeps graphPosition on the slot that now holds the new result.
    		graphPosition = position;
    		Log.e("HAPPY BRAIN", "graph poistion = "+position);
    	}
		else {
			// Slot index is 0-based, while the preference keys start at 1.
			String strPosition = convertIdToString(position+1);
			editor.putInt("GraphData"+strPosition, result);
			editor.putInt("GraphSetId"+strPosition, setID);
			editor.putInt("GraphStageId"+strPosition, stageId);
		}
		// The arrays are updated after the commit, at the final position, so memory matches what
		// was stored.
		editor.commit();
		graphData[position] = result;
		graphSetId[position] = setID;
		graphStageId[position] = stageId;
    }
    
    
	private void setListeners(final boolean scoreOnly) {
		
		final View nextButton = findViewById(R.id.PlayNextButton);
	
		final View restartButton = findViewById(R.id.RestartButton);
		
		// In scoreOnly mode both buttons are hidden and get no handlers.
		if (scoreOnly) {
			nextButton.setVisibility(View.GONE);
			restartButton.setVisibility(View.GONE);
		} else {
		
	         //click handler for the Restart Button
	        restartButton.setOnClickListener(new View.OnClickListener() {        	   
	        	@Override
	            public void onClick(View v) {
	        		
	        		playButtonSound();
	            	final Animation myAnim = AnimationUtils.loadAnimation(transparentGameSuccessDialog.this, R.anim.buttons);
	            	restartButton.startAnimation(myAnim);
	            	myAnim.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {
												
						}
						public void onAnimationRepeat(Animation animation) {
							
						}
						public void onAnimationEnd(Animation animation) {
							Intent intent = new Intent();
							// Selection 1 tells the caller to replay, sent only after the press
							// animation ends.
							intent.putExtra("selection",1);
							setResult(RESULT_OK,intent);
							finish();
						}
	            	});
	            }
	        });
	        
	         //click handler for the Gameplay Next Button
	        nextButton.setOnClickListener(new View.OnClickListener() {        	   
	        	@Override
	            public void onClick(View v) {
	        		
	        		playButtonSound();
	            	final Animation myAnim = AnimationUtils.loadAnimation(transparentGameSuccessDialog.this, R.anim.buttons);
	            	nextButton.startAnimation(myAnim);
	            	//Settings Animation Listener
	            	myAnim.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {}
						public void onAnimationRepeat(Animation animation) {}
						public void onAnimationEnd(Animation animation) {
							
							Intent intent = new Intent();
							// Selection 4 tells the caller to go on to the next game.
							intent.putExtra("selection",4);
							setResult(RESULT_OK,intent);
							finish();
						}
	            	});
	            }
	        });
		}  
	}

}
