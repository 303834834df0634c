/*
 * Offers six supplied backgrounds as tappable images in a window drawn over a blurred backdrop.
 * Each tap plays the button sound and the shared button animation. Only when that animation ends
 * does the tap record a resource name and hand it back. The caller gets it as the "selection"
 * extra with RESULT_OK, and then the activity finishes. BackgroundSettings starts this screen for
 * a result and turns the returned name into an android.resource URI.
 */
package com.evmevo.games.happybrainfree;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class BackgroundSelector extends HappyBrain {
	/**
	 * Name sent back by returnSelection. Every click handler below overwrites it before calling
	 * returnSelection, so this initial value is not what callers receive.
	 */
	String bgrSelection = "backround";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.default_backgrounds_selector);
		
        // Blurs whatever window lies behind this one, so the previous screen stays visible but
        // softened under the selector.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
        // The six views map in order to the names "background" and "background0" through
        // "background4", which are set in the handlers below.
        ImageView bgr1 = (ImageView) findViewById(R.id.BackgroundImageView1);
        ImageView bgr2 = (ImageView) findViewById(R.id.BackgroundImageView2);
        ImageView bgr3 = (ImageView) findViewById(R.id.BackgroundImageView3);
        ImageView bgr4 = (ImageView) findViewById(R.id.BackgroundImageView4);
        ImageView bgr5 = (ImageView) findViewById(R.id.BackgroundImageView5);
        ImageView bgr6 = (ImageView) findViewById(R.id.BackgroundImageView6);


    	// First image: selects "background". The pattern here repeats for each image and differs
    	// only in the view and the name.
    	bgr1.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			playButtonSound();
    			// A fresh animation is loaded on every tap, so each click gets its own listener
    			// and does not share state with earlier taps.
    			Animation myAnim2 = AnimationUtils.loadAnimation(BackgroundSelector.this, R.anim.buttons);
    			bgr1.startAnimation(myAnim2);  
    			// The view only advances the animation when it next draws, so attaching the
    			// listener just after startAnimation still catches the animation's end.
    			myAnim2.setAnimationListener(new Animation.AnimationListener() {
    				// The choice is committed at the end of the animation, so the press feedback
    				// is seen before finish() closes the screen.
    				public void onAnimationEnd(Animation animation) {
    					bgrSelection = "background";
    					returnSelection();
    				}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationStart(Animation animation) {
					}
    			});
    		}
    	});

    	// Second image maps to "background0".
    	bgr2.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			playButtonSound();
    			Animation myAnim2 = AnimationUtils.loadAnimation(BackgroundSelector.this, R.anim.buttons);
    			bgr2.startAnimation(myAnim2);  
    			myAnim2.setAnimationListener(new Animation.AnimationListener() {
    				public void onAnimationEnd(Animation animation) {
    					bgrSelection = "background0";
    					returnSelection();
    				}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationStart(Animation animation) {
					}
    			});
    		}
    	});

    	// Third image maps to "background1".
    	bgr3.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			playButtonSound();
    			Animation myAnim2 = AnimationUtils.loadAnimation(BackgroundSelector.this, R.anim.buttons);
    			bgr3.startAnimation(myAnim2);  
    			myAnim2.setAnimationListener(new Animation.AnimationListener() {
    				public void onAnimationEnd(Animation animation) {
    					bgrSelection = "background1";
    					returnSelection();
    				}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationStart(Animation animation) {
					}
    			});
    		}
    	});
    	
    	// Fourth image maps to "background2".
    	bgr4.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			playButtonSound();
    			Animation myAnim2 = AnimationUtils.loadAnimation(BackgroundSelector.this, R.anim.buttons);
    			bgr4.startAnimation(myAnim2);  
    			myAnim2.setAnimationListener(new Animation.AnimationListener() {
    				public void onAnimationEnd(Animation animation) {
    					bgrSelection = "background2";
    					returnSelection();
    				}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationStart(Animation animation) {
					}
    			});
    		}
    	});
    	
    	// Fifth image maps to "background3".
    	bgr5.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			playButtonSound();
    			Animation myAnim2 = AnimationUtils.loadAnimation(BackgroundSelector.this, R.anim.buttons);
    			bgr5.startAnimation(myAnim2);  
    			myAnim2.setAnimationListener(new Animation.AnimationListener() {
    				public void onAnimationEnd(Animation animation) {
    					bgrSelection = "background3";
    					returnSelection();
    				}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationStart(Animation animation) {
					}
    			});
    		}
    	});
    	// Sixth image maps to "background4".
    	bgr6.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			playButtonSound();
    			Animation myAnim2 = AnimationUtils.loadAnimation(BackgroundSelector.this, R.anim.buttons);
    			bgr6.startAnimation(myAnim2);  
    			myAnim2.setAnimationListener(new Animation.AnimationListener() {
    				public void onAnimationEnd(Animation animation) {
    					bgrSelection = "background4";
    					returnSelection();
    				}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationStart(Animation animation) {
					}
    			});
    		}
    	});		
	}
	
	private void returnSelection() {
		Intent intent = new Intent();
        intent.putExtra("selection", bgrSelection);
        setResult(RESULT_OK, intent);               
        // Finishing hands the result back to the caller's onActivityResult.
        finish();
	}
}
