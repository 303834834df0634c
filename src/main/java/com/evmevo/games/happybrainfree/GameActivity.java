/*
 * Runs a pair-matching memory game on a 4x4 grid of tiles. onCreate reads the image set, game mode
 * and tile back from the "GamePrefsHappyBrain" preferences. It then shuffles image numbers with
 * generateImageOrder and generateRNDcells, builds the grid with createButtonMatrix, and flashes
 * every tile open and shut with playFlashPreviewAnimation while timerCountDown shows the seconds.
 * The shared buttonInUse flag blocks taps during the preview and while a tap is handled. Each
 * tile's listener tracks up to two open tiles through previousButton1/2 and prevClick1/2 and
 * counts matched pairs in hits; once all are found, it advances the stored image set and opens the
 * success dialog, whose result onActivityResult turns into a relaunch or a finish.
 */
package com.evmevo.games.happybrainfree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/***********************************************************************************************************************************
 * CLASS GameActivity                                                                                                              *
 * memory game, the player is required to match pairs of images                                                                    *
 * handles screen re-sizing                                                                                                        *
 * initializes all game params from GamePrefsHappyBrain shared preferences                                                         *
 * updates the Pair Memory image set upon completing current image set                                                             *
 * update shared preferences                                                                                                       *
 * update tilesetID variable                                                                                                       *
 ***********************************************************************************************************************************/

public class GameActivity extends HappyBrain
{
	//////////////////////////////////////////////////////////////////////////////// All The Global Variables
	
	boolean mTop = true;
	/**
	 * setID is the two-digit set number built into tile drawable names such as "tile_03_07"; setId
	 * is its integer form, parsed once in onCreate and sent to the success dialog, so it keeps the
	 * set just played even after setID is advanced on completion.
	 */
	String setID = "01", topTile;
	int screenWidth = 0, screenHight = 0, setId;		//set current screen dimensions
	double screenRatio = 1.7;
	SharedPreferences mGameSettings;
	boolean customSetOn = false;
	/**
	 * onCreate overwrites the grid size, pair count and timer from its matrixSize switch;
	 * customTilesCount holds the number of user images when a custom set is on.
	 */
	int customTilesCount = 0, matrixSizeX = 4, matrixSizeY = 4, pairs = 8, gameMode = 1;//1 = pair match
	/**
	 * Image number of each grid cell in row-major order, sized 64 to fit an 8x8 grid.
	 */
	int [] buttonCode;
	/**
	 * Shuffled image numbers; only the first pairs entries are dealt onto the board.
	 */
	int [] imageOrder;
	/**
	 * hits counts matched pairs and totalMoves counts accepted taps; prevClick1/prevClick2 hold
	 * the tags of the open tiles, and 100/101 serve as placeholders that differ from each other so
	 * empty slots never compare equal.
	 */
	int hits, totalMoves, prevClick1, prevClick2;
	TextView counterBox;
	/**
	 * Maps cell index, in the same order as buttonCode, to its tile view so the preview can walk
	 * the grid by index.
	 */
	private Map<Integer, ImageView > buttonViews = new HashMap<Integer, ImageView >();
	/**
	 * Checked at the start of every tile tap: true during the preview and while a tap is handled,
	 * and left true after the last pair so the finished board takes no more taps.
	 */
	boolean buttonInUse;
	ImageView previousButton1 , previousButton2, restartButton;
	LinearLayout titleView;
	/**
	 * Milliseconds every tile stays open during the preview before being covered; onCreate divides
	 * it by 1000 for the countdown.
	 */
	int openTilesTimer = 1000;
	
	/**
	 * When true, onCreate skips building the board and opens the success dialog after 1.5 s with
	 * totalMoves set to 20; tile taps also add to hits.
	 */
	boolean testMode = false;
		
	/**
	 * soundNote is the note played next and nextNote the note it walks toward; see playTileSound.
	 */
	int totalNotes = 4, soundNote = 1, nextNote = 1;
	
	/****************************************************************************************************************************
	 * 	Function name: onCreate                                                                                                 *
	 * 	Input        : none                                                                                                     *
	 * 	Output       : none                                                                                                     *
	 * 	Description  : screen layout, game prep                                                                                 *
	 ****************************************************************************************************************************/	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    // A window feature must be requested before setContentView, so the title bar is removed
	    // ahead of loading the layout.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.game);
	    
	    // Volume keys adjust the music stream while this screen is in front.
	    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    
	    buttonCode = new int[64];
	    imageOrder = new int[32];
	    
	    // In test mode no tiles are created; only the title and restart button are hidden before
	    // the dialog opens.
	    if(testMode == true)
	    {
	    	totalMoves = 20;
	    	customSetOn = false;
	    	
	    	titleView = (LinearLayout)findViewById(R.id.Title);
			restartButton = (ImageView) findViewById(R.id.restartButton);					
			titleView.setVisibility(View.INVISIBLE);
			restartButton.setVisibility(View.INVISIBLE);
			
			timerDelayOpenDialog(1.5f); //delay the dialog opening. 
	    	
	    	return;
	    }
	    
	    mGameSettings = getSharedPreferences("GamePrefsHappyBrain", Context.MODE_PRIVATE);
	    
	    ///////////////////////////////////////////////////////////////////////////////set the game canvas
	    
	    Log.e("HAPPY BRAIN","before set backround");
	    View tempView = findViewById(R.id.MainGameLayout);
	    setBackroundImage(tempView, this, mGameSettings);
	    
	    //get screen size
	    DisplayMetrics displaymetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    screenWidth = displaymetrics.widthPixels;
	    screenHight = displaymetrics.heightPixels;
	    screenRatio = (double)displaymetrics.heightPixels/(double)displaymetrics.widthPixels;
	    // Height over width cut to two decimals, e.g. 800/480 = 1.666 gives 1.66.
	    screenRatio = roundToDecimals(screenRatio, 2);
	    int tileSize;
	    float scale = getResources().getDisplayMetrics().density;
	    
	    //get user defined game params
	    
	    int matrixSize = 1; //matrixSize 1= 4*4, 2=6*6, 3=8*8  
	    
	    //get current image set 
	    setID = "01";
	    if(mGameSettings.contains("ImageSet"))
	    {
	    	setID = mGameSettings.getString("ImageSet", "01");
	    }
	    // setId is fixed here; later changes to setID in the completion branch don't update it.
	    setId = Integer.parseInt(setID);
	    
	    
	    //get game mode, 1 = pair up all images
	  	if (mGameSettings.contains("GameMode"))
		{
	  		gameMode = mGameSettings.getInt("GameMode", 1);
		}
	  	else
	  	{
	  		// A missing GameMode key is written as 1 so later reads find it.
	  		setGameMode(1, mGameSettings);
	  		gameMode = 1;
	  	}
	  	
	  	//get tile top
	  	if (mGameSettings.contains("TopTile"))
		{
	  		// A stored number n selects the drawable "tile_top_side"+n, e.g. 2 gives
	  		// "tile_top_side2", used as the face-down image of every tile.
	  		topTile = "tile_top_side" + Integer.toString(mGameSettings.getInt("TopTile", 1)); 
		}
	  	else
	  	{
	  		setTopTile(1, mGameSettings);
	  		topTile = "tile_top_side1";
	  	}
	  	
	    
	    Log.e("HAPPY BRAIN","before is cutom set selected");
	    // With a custom set, setID comes from "MySetComplete" instead of "ImageSet"; it names the
	    // standard tiles that fill in when the user has fewer images than pairs.
	    if(isCustomSetSeleted(mGameSettings) == true)
	    {
	    	customSetOn = true;
	    	customTilesCount = getUserTilesCount(mGameSettings);
	    	if (mGameSettings.contains("MySetComplete"))
			{
		    	setID = mGameSettings.getString("MySetComplete", "01");
			}
	    	else
	    	{
	    		setID = "01";
	    	}	    	
	    }
	    
	    
	    // matrixSize is set to 1 above, so only the 4x4 case runs: 16 tiles, 8 pairs and
	    // OPEN_TILES_TIMER_4x4.
	    switch (matrixSize)
	    {
	    	case 1: matrixSizeX = 4; matrixSizeY = 4; pairs = 8; openTilesTimer = OPEN_TILES_TIMER_4x4; break;
	    	case 2: matrixSizeX = 6; matrixSizeY = 6; pairs = 18; openTilesTimer = OPEN_TILES_TIMER_6x6;break;
	    	case 3: matrixSizeX = 8; matrixSizeY = 8; pairs = 32; openTilesTimer = OPEN_TILES_TIMER_8x8;break;		    	
	    }
	    
	    // Screen width split over the columns, less one pixel per 240 screen pixels, capped at
	    // 132: a 480-pixel screen gives 120 - 2 = 118, a 720-pixel screen gives 180 - 3 = 177, cut
	    // to 132.
	    tileSize = (screenWidth/matrixSizeX)-(screenWidth/240);
	    if(tileSize > 132) tileSize = 132;
	    
	    
	    titleView = (LinearLayout)findViewById(R.id.Title);
		// Title bar is as wide as the tile row less a density-scaled margin divided by the column
		// count; at density 1.5 with 118-pixel tiles that is 4*118 - 75/4 = 472 - 18 = 454 pixels.
		titleView.setLayoutParams(new LinearLayout.LayoutParams(matrixSizeX*tileSize - 
	    		(int)(50 * scale)/matrixSizeX,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ImageView animalImageView = (ImageView) findViewById(R.id.ImageViewTitle);
		
		restartButton = (ImageView) findViewById(R.id.restartButton);
	
		
		// A custom set shows a fixed title image; a standard set shows "set_name_" plus its
		// two-digit id.
		if(customSetOn == true)animalImageView.setImageDrawable(getResources().getDrawable(R.drawable.custome_image_set));
		else animalImageView.setImageDrawable(getImageByNameScaled("set_name_"+setID, this));
		
		// Order matters: generateRNDcells deals from imageOrder, createButtonMatrix reads
		// buttonCode, and the preview below looks up the views createButtonMatrix stores in
		// buttonViews.
		generateImageOrder();
		generateRNDcells(pairs);
		createButtonMatrix(matrixSizeX, matrixSizeY, tileSize);//create the image animals tiles matrix
		
		counterBox = (TextView)findViewById(R.id.TextViewRight);
		
		if(gameMode == 1) //pair up all animals memory game
		{
			// Taps stay locked until the covering pass of the preview clears the flag.
			buttonInUse = true;
			playFlashPreviewAnimation(0, true);			
			
			Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);	//fade in the countdown textview
			counterBox.startAnimation(myAnim);
			
			// Integer division gives whole seconds, so a 1500 ms timer counts down from 1.
			timerCountDown(openTilesTimer/1000);
		}
	
		// The restart button opens the pause dialog with request code 1; its result arrives in
		// onActivityResult.
		restartButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				Animation myAnim = AnimationUtils.loadAnimation(GameActivity.this, R.anim.buttons);
				view.startAnimation(myAnim);
				
				myAnim.setAnimationListener(new Animation.AnimationListener()
				{
					// The dialog starts only after the button's press animation ends, so the
					// animation is seen in full.
					public void onAnimationEnd(Animation animation)
					{
						Intent myIntent = new Intent(GameActivity.this, transparentGameDialog.class); 
						myIntent.putExtra("stringId",R.string.noUserTilesMessage);//send message details
						myIntent.putExtra("dialogId",DIALOG_GAME_PAUSE);//send dialog type
						startActivityForResult(myIntent,1);	
					}

					public void onAnimationRepeat(Animation animation)
					{
					}

					public void onAnimationStart(Animation animation)
					{									
					}
				});					
			}
		});
	}
	
	/**
	 * Moves soundNote one step toward nextNote on each call and, when they meet, picks a new
	 * target from 1 to 3. Starting at note 1 with target 3, taps play 1, then 2, then 3, and the
	 * tap that plays 3 picks a fresh target. Note 4 is left to playTileSoundComplete; nothing
	 * plays or changes when soundOn is 0.
	 */
	public void playTileSound()
	{
		if(soundOn != 0)
		{
			SoundManager.playSound(soundNote, 1);
			
			if(soundNote > nextNote)soundNote--;
			else
				if(soundNote < nextNote)soundNote++;
				else nextNote = new Random().nextInt(3)+1;
		}
	}
	
	/**
	 * Plays note 4 once for a finished board when sound is on.
	 */
	public void playTileSoundComplete()
	{
		if(soundOn != 0)
		{
			SoundManager.playSound(4, 1);			
		}
	}
		
	//build non repetitive random order of the image numbers
	
	
	
	private void generateImageOrder()
	{
		// Shuffles image numbers by dropping each into a random free slot of a 100-slot array,
		// retrying while the slot is taken, and copying the filled slots out in slot order; zero
		// marks an empty slot, so image numbers start at 1.
		Random generator = new Random(); 
		int temp1 = 0, temp2 = 0;
		int [] tempArray = new int[100]; //indexes 0..99

		//set all values to zero
		
		for(int i=0; i <= 99; i++)
		{
			tempArray[i] = 0;
		}
		
		
		if(customSetOn == true)
		{
			// With fewer user images than pairs, custom numbers go only into slots 0..48 and
			// standard numbers only into 50..99, so after compaction every custom image comes
			// first and is sure to be dealt: 3 custom images and 8 pairs give a shuffle of 1,2,3,
			// then 4..32 shuffled, of which the first five are dealt.
			if(pairs > customTilesCount)
			{
				for(int i=1; i <= customTilesCount; i++)//set the images points range
				{
					do
					{
						temp1 = generator.nextInt(49);//index 0..48	    	    	
					}while(tempArray[temp1] !=0);
					
					tempArray[temp1] = i;
				}
				
				for(int i=customTilesCount+1; i <= 32; i++)//set the images points range
				{
					do
					{
						temp2 = generator.nextInt(50)+50;//index 50..99	    	    	
					}while(tempArray[temp2] !=0);
					
					tempArray[temp2] = i;
				}
				
			}
			else
			{
				// With enough user images only those are shuffled, so the board is made of user
				// images alone.
				for(int i=1; i <= customTilesCount; i++)//set the images points range
				{
					do
					{
						temp1 = generator.nextInt(100);//index 0..99	    	    	
					}while(tempArray[temp1] !=0);
					
					tempArray[temp1] = i;
				}				
			}			
		}
		else
		{
			// For a standard set all 32 image numbers are shuffled.
			for(int i=1; i <= 32; i++)//set the images points range
			{
				do
				{
					temp1 = generator.nextInt(100);//index 0..99	    	    	
				}while(tempArray[temp1] !=0);
				
				tempArray[temp1] = i;
			}
		}
		
		// Compaction keeps slot order, which is what makes the placement above random.
		temp1 = 0;
		for(int i=0; i <= 99; i++)
		{
			if(tempArray[i] != 0)
			{
				imageOrder[temp1] = tempArray[i];//get all the non empty cells
				temp1++;
			}
		}	
	}
	
	
	
	/**
	 * Deals the board: each of the first tileTotal entries of imageOrder goes into two different
	 * random free slots of a 100-slot array, and the filled slots are copied in order into
	 * buttonCode. For 8 pairs this gives 16 codes, each image number appearing twice in random
	 * positions; it relies on imageOrder holding distinct nonzero numbers, since zero means an
	 * empty slot.
	 */
	private void generateRNDcells(int tileTotal)
	{
		Random generator = new Random(); 
		int temp = 0;
		int[] tempArray = new int[100];

		//set all values to zero
		
		for(int i=0; i <= 99; i++)
		{
			tempArray[i] = 0;
		}
		
		//get two differnt picks for each image
		
		for(int i=1; i <= tileTotal; i++)//set the images points range
		{
			for(int j=1; j <= 2; j++)
			{
				do
				{
					temp = generator.nextInt(100);//index 0..99	    	    	
				}while(tempArray[temp] !=0);
				
				tempArray[temp] = imageOrder[i-1];
			}
		}
		
		temp = 0;
		for(int i=0; i <= 99; i++)
		{
			if(tempArray[i] != 0)
			{
				buttonCode[temp] = tempArray[i];
				temp++;
			}
		}
		
	}
	
	
	/**
	 * Request 1 is the pause dialog, where cancelling just returns to the running game; request 2
	 * is the success dialog, where cancelling closes this screen. A chosen option is read from the
	 * "selection" extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) 
	{
		switch(requestCode)
		{
			case 1:
				if (resultCode != RESULT_CANCELED)
				{
					Bundle extras = data.getExtras(); 
					int selection = extras.getInt("selection");
					dialogExecuteSelection(selection); 
				}
			break;
			
			case 2:
				if (resultCode != RESULT_CANCELED)
				{
					Bundle extras = data.getExtras(); 
					int selection = extras.getInt("selection");
					dialogExecuteSelection(selection); 
				}
				else //back button pressed
				{
					finish();
				}
			break;
		}
	}
	
	
	/**
	 * Selections 1 and 4 relaunch this activity with its own intent and finish the current one, so
	 * onCreate runs again and rereads the preferences; 2 finishes; other values do nothing.
	 */
	private void dialogExecuteSelection(int selection)
	{
		switch(selection)
		{
			case 1: //restart the same image set
				// Completion already stored the next set under "ImageSet", so stepping back one
				// replays the set just finished: a stored "04" gives 3 and "03" is saved again.
				setID = mGameSettings.getString("ImageSet", "01");
				int tempSetID = Integer.parseInt(setID);
				tempSetID--;//step back to the set id that was just played
				if(tempSetID == 0)//the stored set id wrapped around to the first set
				{
					if(getUserSetIncluded(mGameSettings) == true && getUserTilesCount(mGameSettings) > 1)//if user image set included and tiles included great then 1
					{
						selectCustomSet(mGameSettings);
					}	
					else
					{	//restart from last set of images
						// Without a usable custom set, the wrap lands on the last standard set,
						// MAXIMUM_NO_OF_SETS-1.
						setID = convertIdToString(MAXIMUM_NO_OF_SETS-1);
						setImageSet(setID, mGameSettings);
					}					
				}
				else
				{
					setID = convertIdToString(tempSetID);
					setImageSet(setID, mGameSettings);
				}
				Intent intent = getIntent();
				startActivity(intent);
				finish();
			break;
	
			case 2: //exit the game
				finish();
			break;

			case 4: //restart the same screen
				Intent intent2 = getIntent();
				startActivity(intent2);
				finish();
			break;
		}
		
	}
	
	
	/**
	 * Builds sizeY table rows of sizeX square tiles, each showing the face-down image and tagged
	 * with its image number from buttonCode; each tile's listener holds the move logic. The
	 * open-tile state and counters are reset first, so this must run before any tap; maxHits is
	 * the pair count, 8 for 4x4.
	 */
	public void createButtonMatrix(int sizeX, int sizeY, int tileSize)
	{
		TableLayout table = (TableLayout)findViewById(R.id.Table);
		table.setPadding(0, 0, 0, 0);
		
		int code = 0;
		hits = 0;
		totalMoves = 0;
		// The two placeholders differ, so the empty slots never count as a match.
		prevClick1 = 100;
		prevClick2 = 101;
		previousButton1 = null;
		previousButton2 = null;
		final int maxHits = sizeY*sizeX/2;
		
		for (int i = 1; i <= sizeY; i++)
		{
			final TableRow tableRow = new TableRow( this );

			for (int j = 1; j <= sizeX; j++)
			{
				final ImageView tile = new ImageView(this);
				buttonViews.put(code,  tile);
				final int tileNumber = buttonCode[code];
				//convert tile number to string
				String imageNoStr = Integer.toString(tileNumber);
				// Tile number 7 gives "07" and the drawable "tile_"+setID+"_07"; custom images use
				// the number minus one, "06", so their names start from "00".
				if(imageNoStr.length() < 2)imageNoStr = "0"+imageNoStr;//filler 0 in front for tiles images file handling
				final String imageNoStrFormat = imageNoStr;
				imageNoStr = Integer.toString(tileNumber-1);
				if(imageNoStr.length() < 2)imageNoStr = "0"+imageNoStr;//filler 0 in front for tiles images file handling
				final String imageNoStrCustom = imageNoStr;
				
				tile.setImageDrawable(getImageByName(topTile, this));
						
				// The tag is what matching compares.
				tile.setTag(buttonCode[code]); 
				code++;

				tile.setOnClickListener( new View.OnClickListener()
				{
					public void onClick(View v)
					{
					    	// Taps are ignored while locked or on a tile already open, so a tile
					    	// can't match itself.
					    	if(buttonInUse == true || previousButton1 == v || previousButton2 == v)
					    	{
					    		return;
					    	}
					    	else
					    	{
					    		buttonInUse = true;
					    	}
					    	
					    	totalMoves++;

					    	if(testMode == true)
					    	{
					    		hits++;
					    	}
					    	
					    	// Two tiles still open from the last move: equal tags send that pair
					    	// to removal, otherwise both are turned face down; either way the
					    	// tapped tile is shown and becomes the first open tile of a new move.
					    	if(previousButton1 != null && previousButton2 != null)
					    	{
					    		if(prevClick1 == prevClick2)
					    		{
					    			timerDelayRemoveTilePair(DELAY_REMOVING_MATCHED_TILES, previousButton1, previousButton2, false);
					    			
					    			//set current tile to image
									if(customSetOn == true && tileNumber <= customTilesCount)
					    			{
					    				tile.setImageDrawable(getCustomImageByName(imageNoStrCustom, GameActivity.this, mGameSettings));
					    			}
					    			else tile.setImageDrawable(getImageByName("tile_"+setID+"_"+imageNoStrFormat, GameActivity.this));
									
									//make current selection the previous selection for matching next tile
									previousButton1 = (ImageView)v;
									prevClick1 = (Integer)v.getTag();
									prevClick2 = 100;
						    		previousButton2 = null;
						    		
						    		hits++;
					    		}
					    		else
					    		{
					    			previousButton1.setImageDrawable(getImageByName(topTile, GameActivity.this));
									previousButton2.setImageDrawable(getImageByName(topTile, GameActivity.this));
									
									//set current tile to image
									if(customSetOn == true && tileNumber <= customTilesCount)
									{
										tile.setImageDrawable(getCustomImageByName(imageNoStrCustom, GameActivity.this, mGameSettings));
									}
					    			else tile.setImageDrawable(getImageByName("tile_"+setID+"_"+imageNoStrFormat, GameActivity.this));
									
									//make current selection the previous selection for matching next tile
									previousButton1 = (ImageView)v;
									prevClick1 = (Integer)v.getTag();
									prevClick2 = 100;
						    		previousButton2 = null;
								}
					    	}
					    	else if(previousButton1 != null) //second tile selected, possible match
						    {
					    		//set current tile to image
					    		if(customSetOn == true && tileNumber <= customTilesCount)
					    		{
					    			tile.setImageDrawable(getCustomImageByName(imageNoStrCustom, GameActivity.this, mGameSettings));
					    		}
			    				else tile.setImageDrawable(getImageByName("tile_"+setID+"_"+imageNoStrFormat, GameActivity.this));
								
								//make current selection the previous selection for matching next tile
					    		previousButton2 = (ImageView)v;
								prevClick2 = (Integer)v.getTag();
								// With maxHits-1 pairs already counted, this second tap is counted
								// as the final pair without comparing tags, and removal is told it
								// is the last so the title and restart button fade too.
								if(hits == maxHits-1)
								{
									timerDelayRemoveTilePair(DELAY_REMOVING_MATCHED_TILES, previousButton1, previousButton2, true);
									hits++;//last pair found
								}
								else
								if(prevClick1 == prevClick2)
								{									    			
									// Clearing the tags here and both views below returns to the
									// no-open-tile state.
									prevClick1 = 100;
						    		prevClick2 = 100;
						    		
						    		//count the matched pair
									hits++;
									
					    			timerDelayRemoveTilePair(DELAY_REMOVING_MATCHED_TILES, previousButton1, previousButton2, false);
					    			
					    			// a matched pair takes no more taps while it is animated away
					    			previousButton1.setOnClickListener(null);
					    			previousButton2.setOnClickListener(null);
					    			previousButton1 = null;
						    		previousButton2 = null;
								}
						    }
					    	else //first tile selected
					    	{
					    		//set current tile to image
					    		if(customSetOn == true && tileNumber <= customTilesCount)
					    		{
					    			tile.setImageDrawable(getCustomImageByName(imageNoStrCustom, GameActivity.this, mGameSettings));
					    		}
			    				else tile.setImageDrawable(getImageByName("tile_"+setID+"_"+imageNoStrFormat, GameActivity.this));
								
								//make current selection the previous selection for matching next tile
					    		previousButton1 = (ImageView)v;
								prevClick1 = (Integer)v.getTag();
					    	}					   
				    	
				    	// hits reaches maxHits only through the last-pair branch, or through
				    	// test-mode counting.
				    	if(hits == maxHits) //game completed successfully
				    	{			  
				    		playTileSoundComplete();
				    		
				    		int tempSetID;
				    		
				    		// A custom set starts from MAXIMUM_NO_OF_SETS, so after the increment
				    		// it passes that limit and wraps to set 1 below; a standard set moves
				    		// to its number plus one, so "05" becomes 6.
				    		if(customSetOn == true)
				    		{
				    			tempSetID = MAXIMUM_NO_OF_SETS;
				    		}
			    			else tempSetID = Integer.parseInt(setID);
				    		
			    			tempSetID++;
				    		
			    			// Only reaching exactly MAXIMUM_NO_OF_SETS after a standard set
			    			// switches to the custom set, and only if the user set is included
			    			// with more than one tile.
			    			if(tempSetID == MAXIMUM_NO_OF_SETS && getUserSetIncluded(mGameSettings) == true && getUserTilesCount(mGameSettings) > 1)
				    		{	//complete the standard sets completed, test for custom set play selected then play it
				    			selectCustomSet(mGameSettings);
				    		}
				    		else
				    		{    		
					    		if(tempSetID >= MAXIMUM_NO_OF_SETS) tempSetID = 1;
					    		
					    		setID = convertIdToString(tempSetID);
					    		setImageSet(setID, mGameSettings);
				    		}
				    		
				    		//set the image set to the next number
				    		timerDelayOpenDialog(1.5f);//after 1.5 sec timer pass on to victory dialog
				    	}
				    	else //game not completed move to next step
				    	{
				    		playTileSound();
				    		Animation myAnim; 
				    		
				    		if(screenWidth < 480)
				    		{
				    			myAnim = AnimationUtils.loadAnimation(GameActivity.this, R.anim.contract1);
				    		}	
				    		else myAnim = AnimationUtils.loadAnimation(GameActivity.this, R.anim.contract1);
				    		
				    		tile.startAnimation(myAnim);
					    	
					    	// The completion branch never reaches this, so buttonInUse stays true
					    	// and the finished board is locked.
					    	buttonInUse = false;
				    	}
					}
			    });
				
				tile.setPadding(0, 0, 0, 0);
				tile.setSoundEffectsEnabled(false);
				tableRow.addView(tile, tileSize, tileSize);
				
			} 	
			table.addView(tableRow);
		}
	}
	
	/**
	 * Shows or hides one tile and starts the next from this tile's animation end, walking cells 0
	 * to tileCount-1 in turn. After the opening pass, a handler waits openTilesTimer ms and starts
	 * a covering pass from cell 0; that pass clears buttonInUse when it starts animating the last
	 * cell, opening the board to taps. A 4x4 grid runs 16 chained animations each way.
	 */
	public void playFlashPreviewAnimation(int tile, boolean openTile)
	{
    	// Names mirror createButtonMatrix: the image number for standard drawables and the number
    	// minus one for custom images.
    	String imageNoStr = convertIdToString(buttonCode[tile]);
    	String imageNoStrCustom = convertIdToString(buttonCode[tile]-1);
    	
    	
		if(openTile == true)
		{
			if(customSetOn == true && buttonCode[tile] <= customTilesCount)//if this is a customise image, arrang diff
			{
				buttonViews.get(tile).setImageDrawable(getCustomImageByName(imageNoStrCustom, GameActivity.this, mGameSettings));
			}
			else buttonViews.get(tile).setImageDrawable(getImageByName("tile_"+setID+"_"+imageNoStr, this));
		}
		else buttonViews.get(tile).setImageDrawable(getImageByName(topTile, this));
				
		Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.contract2);  
    	
		buttonViews.get(tile).startAnimation(myAnim); 
		// Copied into finals because the listener runs after this call has returned.
		final int t = tile+1;//after finish do the same for next tile
		final boolean originalTile = openTile;
		final int tileCount = matrixSizeX * matrixSizeY;
		
		myAnim.setAnimationListener(new Animation.AnimationListener()
	    {    			
	    	public void onAnimationEnd(Animation animation)
	    	{
	    		if(t<tileCount)
	    		{
	    			playFlashPreviewAnimation(t, originalTile);
	    			
	    			if(originalTile == false && t == tileCount-1)
	    			{
	    				buttonInUse = false;	
	    			}
	    		}
	    		else
	    		if(originalTile == true)
				{
	    			Handler handler = new Handler();		
		    		handler.postDelayed(new Runnable()
		    		{
		    			public void run()
		    			{
		    				playFlashPreviewAnimation(0, false);
		    			}
		    		}, openTilesTimer);	//time in milliseconds to view images, before cover them
	    		}
	    	}
	    	
	    	public void onAnimationRepeat(Animation animation)
	    	{
	    		
	    	}
	    	
	    	public void onAnimationStart(Animation animation)
	    	{
	    		
	    	}
	    });
	}
	
	/**
	 * Each call waits one second, shows secondCount and schedules the next call with one less; at
	 * zero it removes the counter. Starting at 3, the box shows 3 after one second, 2 after two, 1
	 * after three, and is removed after four.
	 */
	public void timerCountDown(final int secondCount)
	{
		Handler handler = new Handler();		
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				if(secondCount > 0)
				{
					counterBox.setText(Integer.toString(secondCount));
					timerCountDown(secondCount-1);
				}
				else
				{
					removeCounterViews();
				}
			}}, 1000);
	}
	
	/******************************************************************************************************************************
	 *  Function name : removeCounterViews                                                                                        *
	 *  Input         : none                                                                                                      *
	 *  Output        : none                                                                                                      *
	 *  Description   : animate the countdown counter out and hide it                                                             *
	 ******************************************************************************************************************************/
	
	public void removeCounterViews()
	{
		// The box stays visible while it shrinks and is hidden only when the animation ends.
		Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.contract3);
		 
		
		counterBox.startAnimation(myAnim);
		
		
		myAnim.setAnimationListener(new Animation.AnimationListener()
		{			
			public void onAnimationEnd(Animation animation)
			{
				//hide the counter
				counterBox.setVisibility(View.INVISIBLE);
			}	
			
			public void onAnimationRepeat(Animation animation){}//no used
			public void onAnimationStart(Animation animation){}//no used
		});
	}
	
	/**
	 * Removes a matched pair in two stages: both tiles play tile_touched1, switch to
	 * "tile_touched_2", play tile_touched2 and then become INVISIBLE, which keeps their table
	 * cells' space so the grid doesn't shift. With lastOne the title and restart button fade with
	 * the pair and are hidden after the first stage.
	 */
	public void removeTilePair(final ImageView t1, final ImageView t2, final boolean lastOne)
	{
		Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.tile_touched1);
		t1.startAnimation(myAnim);
		t2.startAnimation(myAnim);
		if(lastOne == true)
		{
			Animation myAnimFadeOut = AnimationUtils.loadAnimation(this, R.anim.splashfadeout);
			titleView.startAnimation(myAnimFadeOut);
			restartButton.startAnimation(myAnimFadeOut);
		}
			
		
		
		myAnim.setAnimationListener(new Animation.AnimationListener()
		{			
			public void onAnimationEnd(Animation animation)
			{
				//switch both tiles to the touched image
				t1.setImageDrawable(getImageByName("tile_touched_2", GameActivity.this));
				t2.setImageDrawable(getImageByName("tile_touched_2", GameActivity.this));
				if(lastOne == true)
				{
					titleView.setVisibility(View.INVISIBLE);
					restartButton.setVisibility(View.INVISIBLE);
				}
				//do the second loop animation
				Animation myAnim2 = AnimationUtils.loadAnimation(GameActivity.this, R.anim.tile_touched2);
				t1.startAnimation(myAnim2);
				t2.startAnimation(myAnim2);
				
				
				myAnim2.setAnimationListener(new Animation.AnimationListener()
				{			
					public void onAnimationEnd(Animation animation)
					{
						//remove both image view elements
						t1.setVisibility(View.INVISIBLE);
						t2.setVisibility(View.INVISIBLE);
					}	
					
					public void onAnimationRepeat(Animation animation){}//no used
					public void onAnimationStart(Animation animation){}//no used
				});
			}	
			
			public void onAnimationRepeat(Animation animation){}//no used
			public void onAnimationStart(Animation animation){}//no used
		});
	}
	
	
	/**
	 * Leaves both tiles showing for secondCount seconds before removal; the float is cut to whole
	 * milliseconds, so 0.5 becomes 500 ms.
	 */
	public void timerDelayRemoveTilePair(float secondCount, 
			final ImageView t1, final ImageView t2, final boolean lastOne) 
	{
		Handler handler = new Handler();		
		    handler.postDelayed(new Runnable() 
		    {
		      public void run() 
		      {
		    	  removeTilePair(t1, t2, lastOne);
		      }
		    }, (int)(secondCount * 1000));
	}
	
	//secondCount in seconds
	
	public void timerDelayOpenDialog(float secondCount) 
	{
		// After secondCount seconds (1.5 gives 1500 ms), opens the success dialog with request
		// code 2, passing the move count, the custom-set flag and setId, the set just played; its
		// result returns through onActivityResult.
		Handler handler = new Handler();		
		    handler.postDelayed(new Runnable() 
		    {
		      public void run()
		      {
					Intent myIntent = new Intent(GameActivity.this, transparentGameSuccessDialog.class); 
					myIntent.putExtra("totalClicks",totalMoves); 
					myIntent.putExtra("customSetOn",customSetOn); 	
					myIntent.putExtra("setId",setId);
					startActivityForResult(myIntent,2);	
					// Fades the dialog in while this screen fades out.
					overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
		      }
		    }, (int)(secondCount * 1000));
	}
	
	
}
