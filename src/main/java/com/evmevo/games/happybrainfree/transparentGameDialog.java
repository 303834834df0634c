/*
 * Shows a full-screen, blurred, see-through dialog over the game, picking one of four layouts from
 * the "dialogId" extra and then wiring that layout's buttons. onCreate fills in the content for
 * the chosen id, and setListeners switches on the same stored id, so it must run only after
 * setContentView has inflated the views it looks up. Every button finishes the activity. The pause
 * and yes buttons first set RESULT_OK with a "selection" code (4 restart, 2 menu, 3 resume, 1 yes)
 * for the calling activity.
 */
package com.evmevo.games.happybrainfree;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class transparentGameDialog extends HappyBrain {

    /**
     * Set once in onCreate and read again by setListeners, so both switches must handle the same
     * id values.
     */
    int dialogId;
  
    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        
        Intent thisIntent = getIntent();
        
        
        // When the caller passes no id, the pause dialog is shown.
        dialogId = thisIntent.getIntExtra("dialogId",DIALOG_GAME_PAUSE);
        
		switch (dialogId) {
			
			case DIALOG_GAME_PAUSE:
				setContentView(R.layout.game_dialog);
			break;
			
			case DIALOG_SIMPLE_MESSAGE: 
				setContentView(R.layout.simple_message_dialog);
				
				// The caller must pass a string resource id in "stringId"; the text box shows that
				// string.
				int stringID = thisIntent.getIntExtra("stringId",0);
				TextView textView = (TextView) findViewById(R.id.TextBox);
		        textView.setText(getResources().getString(stringID));
		        View cancelButton = findViewById(R.id.CancelButton);
		        // The single-button message hides cancel, so OK is the only way to close it.
		        cancelButton.setVisibility(View.GONE);
		        
			break;
			
			case DIALOG_YES_CANCEL: 
				setContentView(R.layout.simple_message_dialog);
			
				stringID = thisIntent.getIntExtra("stringId",0);
				textView = (TextView) findViewById(R.id.TextBox);
		        textView.setText(getResources().getString(stringID));
		        // The yes/cancel dialog reuses the OK button as "yes" by swapping its drawable,
		        // and keeps cancel visible.
		        ImageButton clearButton = (ImageButton) findViewById(R.id.OKbutton);
		        clearButton.setBackgroundDrawable(getResources().
		        		getDrawable(R.drawable.yes_button));
	        
			break;
			
			case DIALOG_HTML_MESSAGE: 
				
	            // Keeps "?" if the package lookup fails, so the HTML still gets a value to format
	            // in.
	            String versionNumber="?";
	            try {
	                versionNumber = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	            } catch (PackageManager.NameNotFoundException e) {}
	            
				setContentView(R.layout.simple_message_dialog);
				
				int htmlFileId = thisIntent.getIntExtra("htmlFileId",0);
				textView = (TextView) findViewById(R.id.TextBox);
				// Lets the user tap links in the HTML text.
				textView.setMovementMethod(LinkMovementMethod.getInstance());
				InputStream iFile = getResources().openRawResource(htmlFileId);
				  String strFile;
				    try{
				    strFile = inputStreamToString(iFile);
				    // String.format puts the version name into the file's first format specifier,
				    // so a literal percent sign in the raw file must be written as %%. Any read or
				    // format error is caught and logged, and the text box keeps its layout text.
				    textView.setText(Html.fromHtml(String.format(strFile,versionNumber)));
				   }
				    catch(Exception e){
				     Log.e("HELP","InputStreamToString failure", e);
				   }
				  
		        View cancelButtonHelp = findViewById(R.id.CancelButton);
		        cancelButtonHelp.setVisibility(View.GONE);
				
			break;
			
			default:
		        	
		}
		        			
		// Must come after the switch, because the listeners look up buttons in whichever layout
		// was just set.
		setListeners();
      	        
    }
    
    /**
     * Reads the stream line by line and appends "\n" after each line, so any non-empty result ends
     * with a newline. Both streams are closed only after the whole stream has been read.
     */
    public String inputStreamToString (InputStream is) throws IOException {

		StringBuffer sBuffer = new StringBuffer();
		DataInputStream dataIO = new DataInputStream(is);

		String strLine = null;
		while ((strLine = dataIO.readLine()) != null){
			sBuffer.append(strLine + "\n");
		}

		dataIO.close();
		is.close();

		return sBuffer.toString();
		}
    
	/**
	 * Attaches click handlers for the layout chosen by dialogId; an id matching no case gets no
	 * handlers.
	 */
	private void setListeners() {
		
		switch (dialogId) {
		
	    	case DIALOG_GAME_PAUSE: 
	
	    		ImageButton restartButton = (ImageButton) findViewById(R.id.GameRestart);
	    		ImageButton menuButton = (ImageButton) findViewById(R.id.GameMenu);
	    		ImageButton resumeButton = (ImageButton) findViewById(R.id.GameResume);
	    		
		         //click handler for the Restart Button
		        restartButton.setOnClickListener(new View.OnClickListener() {        	   
		        	@Override
		            public void onClick(View v) {
		        		
		        		// The sound plays at once, but the result is set only when the press
		        		// animation ends, so the dialog stays open until then.
		        		playButtonSound();
		            	//Initializing animation from xml
		            	Animation myAnim = AnimationUtils.loadAnimation(transparentGameDialog.this, R.anim.buttons);
		            	//Adding animation to button
		            	restartButton.startAnimation(myAnim);
		            	//Settings Animation Listener
		            	myAnim.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationStart(Animation animation) {}
							public void onAnimationRepeat(Animation animation) {}
							public void onAnimationEnd(Animation animation) {
								Intent intent = new Intent();
								// Selection 4 tells the caller to restart.
								intent.putExtra("selection",4);
								setResult(RESULT_OK,intent);
								finish();
							}
		            	});
		            }
		        });
	        
		         //click handler for the Game Menu Button
		        menuButton.setOnClickListener(new View.OnClickListener() {        	   
		        	@Override
		            public void onClick(View v) {
		        		
		        		playButtonSound();
		            	//Initializing animation from xml
		            	Animation myAnim = AnimationUtils.loadAnimation(transparentGameDialog.this, R.anim.buttons);
		            	//Adding animation to button
		            	menuButton.startAnimation(myAnim);
		            	//Settings Animation Listener
		            	myAnim.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationStart(Animation animation) {}
							public void onAnimationRepeat(Animation animation) {}
							public void onAnimationEnd(Animation animation) {
								 // pass selected menu as an argument to the parent activity
								menuButton.setBackgroundColor(getResources().getColor(R.color.gameDialogSelectionBackground));
				         		Intent intent = new Intent();
				         		intent.putExtra("selection",2);
				         		setResult(RESULT_OK,intent);
				         		finish();

							}
		            	});
		        		
		            }
		        });
		        
		        //click handler for the Resume Button
		        resumeButton.setOnClickListener(new View.OnClickListener() {        	   
		        	@Override
		            public void onClick(View v) {
		        		
		        		playButtonSound();
		            	//Initializing animation from xml
		            	Animation myAnim = AnimationUtils.loadAnimation(transparentGameDialog.this, R.anim.buttons);
		            	//Adding animation to button
		            	resumeButton.startAnimation(myAnim);
		            	//Settings Animation Listener
		            	myAnim.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationStart(Animation animation) {}
							public void onAnimationRepeat(Animation animation) {}
							public void onAnimationEnd(Animation animation) {
								resumeButton.setBackgroundColor(getResources().getColor(R.color.gameDialogSelectionBackground));
								Intent intent = new Intent();
								// Selection 3 means resume the paused game.
								intent.putExtra("selection",3);
								setResult(RESULT_OK,intent);
								finish();
							}
		            	});
		            }
		        });
			break;
		    	
	    	// OK only finishes without calling setResult, so the caller receives RESULT_CANCELED
	    	// with no data.
	    	case DIALOG_SIMPLE_MESSAGE: case DIALOG_HTML_MESSAGE: 
	    		
	    		final ImageButton OKbutton = (ImageButton) findViewById(R.id.OKbutton);
	    		 
	    		OKbutton.setOnClickListener(new View.OnClickListener() {        	   
		        	@Override
		            public void onClick(View v) {
		        	
		        		playButtonSound();
		        		finish();
		        	}
	    		});

			break;
	    	
	    	case DIALOG_YES_CANCEL: 
	    		
	    		// Unlike the pause buttons, "yes" returns selection 1 at once, with no animation.
	    		final ImageButton clearButton = (ImageButton) findViewById(R.id.OKbutton);
	    		 
	    		clearButton.setOnClickListener(new View.OnClickListener() {        	   
		        	@Override
		            public void onClick(View v) {
		        	
		        		playButtonSound();
		        		Intent intent = new Intent();
		        		intent.putExtra("selection",1);
		        		setResult(RESULT_OK,intent);
		        		finish();
		        	}
	    		});
	    		
	    		final ImageButton CancelButton = (ImageButton) findViewById(R.id.CancelButton);
	    		 
	    		// Cancel finishes without a result, so the caller can tell it from yes by the
	    		// result code alone.
	    		CancelButton.setOnClickListener(new View.OnClickListener() {        	   
		        	@Override
		            public void onClick(View v) {
		        	
		        		playButtonSound();
		        		finish();
		        	}
	    		});
	    		
			break;
	    	
	    
	
		}	
	}

}
