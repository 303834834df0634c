/*
 * Shows 32 user tile slots in a list, each backed by a SharedPreferences string "userTile_NN" that
 * holds an image path or the empty-tile resource URI. onCreate fills parallel path and label
 * arrays, hands them to ListWithIconAdapter and wires the header buttons, which toggle
 * "CustomSetIncluded" and ask, through a yes/cancel dialog, to delete all tiles. onActivityResult
 * handles camera, gallery and delete results. A picture is scaled so its shorter side is 66 px,
 * cropped into a masked 80x80 tile, written as PNG to app storage and recorded in preferences,
 * where "MyTilesCount" grows only when the saved row equals the current count.
 */
package com.evmevo.games.happybrainfree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CustomSetTiles extends HappyBrain {
	static final String DEBUG_TAG = "Happy Brain";
	
	/**
	 * Request codes that let onActivityResult tell the camera result, the gallery result and the
	 * delete confirmation apart.
	 */
	static final int TAKE_TILE_CAMERA_REQUEST = 1;
	static final int TAKE_TILE_GALLERY_REQUEST = 2;
	
	static final int DELETE_ALL_USER_TILES = 3;
	
	static final String TILE_MENU_NAME = "my tile";
	
	static final int IMAGE_MAX_SIZE = 1500;
	/**
	 * createTileBitmap scales the shorter side of a picture to this length, and
	 * getRoundedCornerBitmap crops a square of this size from the centre.
	 */
	private static final int TILE_INNER_SIZE = 66; // pixels
    /**
     * It is static, so every instance of the activity shares it; saveTile uses it as the index
     * into customTilePath and compares it with the tile count.
     */
    public static int selectedRow = 99;	// none selected

    SharedPreferences mGameSettings;
	
    ListWithIconAdapter adapter;
    /**
     * saveTile takes this view's parent row and puts the new tile image in that row's first child.
     */
    View selectedImageTile;
    
    /**
     * Parallel arrays, where index i is slot i; loadCustomTilesArray fills both and the adapter
     * displays them.
     */
    String[] customTilePath;
    String[] customTileText;
    String customTileName = ""; 
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {       
    	super.onCreate(savedInstanceState);
        //I don't want title bar, so I am setting title bar as not needed feature    	
    	requestWindowFeature(Window.FEATURE_NO_TITLE);        
    	// Window features must be requested before setContentView, so these calls come first.
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
    	WindowManager.LayoutParams.FLAG_FULLSCREEN);  	 	
    	//set main layout for this activity as content view    	
    	setContentView(R.layout.listmenu);
    	
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		mGameSettings = getSharedPreferences("GamePrefsHappyBrain", MODE_PRIVATE);
       
		// load tile items
		customTilePath = new String[32];
		customTileText = new String[32];
		// The arrays have to be filled before setListViewAdpater, because the adapter is built
		// from them.
		loadCustomTilesArray();
		
		setListViewAdpater();
		
		setHeaderButtons();
    }
    
    private void loadCustomTilesArray() {
    	// Keys are zero-padded to two digits, while labels count from one: i = 5 gives key
    	// "userTile_05" and label "my tile 06".
    	for(int i=0; i < 32; i++) {
			String tileNameSufix = Integer.toString(i);
			if (tileNameSufix.length() < 2)
				tileNameSufix = "0" + tileNameSufix;			
				
			String tileNameSufixNext = Integer.toString(i+1);
			if (tileNameSufixNext.length() < 2)
				tileNameSufixNext = "0" + tileNameSufixNext;
    		
    		String tileName = "userTile_" + tileNameSufix;
    		
    		// A missing key is written with the empty-tile URI, so every slot has a stored value
    		// from then on.
    		if (!mGameSettings.contains(tileName)) {
    			SharedPreferences.Editor editor = mGameSettings.edit();
    			// no saved image, use empty tile
    			editor.putString(tileName, "android.resource://com.evmevo.games.happybrainfree/drawable/tile_empty");
    			editor.commit();
    			customTilePath[i] = "android.resource://com.evmevo.games.happybrainfree/drawable/tile_empty";
    		} else 
    			customTilePath[i] = mGameSettings.getString(tileName, "android.resource://com.evmevo.games.happybrainfree/drawable/tile_empty");

    		customTileText[i] = TILE_MENU_NAME + " " + tileNameSufixNext;
    	}
    }
    
    private void setListViewAdpater() {
    	ListView lw = (ListView) findViewById(R.id.ListView01);
		// The adapter gets the array references themselves; saveTile later changes entries of
		// customTilePath.
		adapter = new ListWithIconAdapter(this, customTilePath, customTileText, ListWithIconAdapter.ADAPTER_TYPE_CUSTOM_SET);
		lw.setAdapter(adapter);
	}
    
    private void setHeaderButtons() {
		boolean inc=true;
    	// The flag defaults to true and is stored on the first visit.
    	if (mGameSettings.contains("CustomSetIncluded")) 
    		inc = mGameSettings.getBoolean("CustomSetIncluded", true);
    	else {
    		SharedPreferences.Editor editor = mGameSettings.edit();
    		editor.putBoolean("CustomSetIncluded", true);
    		editor.commit();
    	}
		
		
		final ImageButton excludeButton = (ImageButton) findViewById(R.id.ExludeButton);
		// The button shows the action that is available: exclude while the set is included,
		// include while it is excluded.
		if (inc)
			excludeButton.setBackgroundResource(R.drawable.exclude_my_tiles_button); 
		else
			excludeButton.setBackgroundResource(R.drawable.include_my_tiles_button);
		
		excludeButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// The flag is read again from preferences rather than from inc, because earlier
				// clicks may have flipped it.
				boolean included = mGameSettings.getBoolean("CustomSetIncluded", true);
				Intent intent = new Intent(CustomSetTiles.this, transparentGameDialog.class);
				// The message describes the change being made; then the flag is inverted and the
				// background swapped. For example, included = true shows excludeCustomSet, stores
				// false and shows the include button.
				if (included)
					intent.putExtra("stringId", R.string.excludeCustomSet);
				else
					intent.putExtra("stringId", R.string.includeCustomSet);  
				intent.putExtra("dialogId",DIALOG_SIMPLE_MESSAGE);    
				startActivity(intent); 
				SharedPreferences.Editor editor = mGameSettings.edit();
				editor.putBoolean("CustomSetIncluded", !included);
				editor.commit();
				if (!included)
					excludeButton.setBackgroundResource(R.drawable.exclude_my_tiles_button); 
				else
					excludeButton.setBackgroundResource(R.drawable.include_my_tiles_button);
			}  
		});
		
		final ImageButton removeButton = (ImageButton) findViewById(R.id.RemoveButton);
		removeButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent intent = new Intent(CustomSetTiles.this, transparentGameDialog.class);
				intent.putExtra("stringId", R.string.deleteCustomTilesFromMemory);
				intent.putExtra("dialogId",DIALOG_YES_CANCEL);  
				// The answer comes back to onActivityResult under DELETE_ALL_USER_TILES.
				startActivityForResult(intent, DELETE_ALL_USER_TILES);
			}  
		});
		 
	}
    
	public void onCameraButtonClick( final View v ) 
	{
		playButtonSound();
		// The work runs in onAnimationEnd, so the press animation finishes before the row is
		// highlighted and the toast appears.
		final Animation myAnim2 = AnimationUtils.loadAnimation(this,R.anim.buttons);   
		v.startAnimation(myAnim2); 
		myAnim2.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {

				ListView lvItems = (ListView) findViewById(R.id.ListView01);
				// Clears the highlight from each child the ListView currently holds, then marks in
				// cyan the row that contains the pressed button.
				for(int i=0;i<lvItems.getChildCount();i++) {
					View child = lvItems.getChildAt(i);
					child.setBackgroundColor(getResources().getColor(R.color.listBackgroundDefaultColor));
				}
				LinearLayout vwParentRow = (LinearLayout)v.getParent();
				vwParentRow.setBackgroundColor(Color.CYAN);                    
				vwParentRow.refreshDrawableState();        

		    	Toast.makeText(CustomSetTiles.this, "Only available in the full version - you can create tiles by using camera on your device." , Toast.LENGTH_LONG).show();

			}
		}); 

	}

	public void onGalleryButtonClick( final View v ) 
	{
		playButtonSound();
		final Animation myAnim2 = AnimationUtils.loadAnimation(this,R.anim.buttons);   
		v.startAnimation(myAnim2); 
		myAnim2.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {

				ListView lvItems = (ListView) findViewById(R.id.ListView01);
				for(int i=0;i<lvItems.getChildCount();i++) {
					View child = lvItems.getChildAt(i);
					child.setBackgroundColor(getResources().getColor(R.color.listBackgroundDefaultColor));
				}
				LinearLayout vwParentRow = (LinearLayout)v.getParent();
				vwParentRow.setBackgroundColor(Color.CYAN);                    
				vwParentRow.refreshDrawableState();        

		    	Toast.makeText(CustomSetTiles.this, "Only available in the full version - you can create tiles from your photo gallery." , Toast.LENGTH_LONG).show();

			}
		}); 

	}
	
	private void showDialogAboutOrderOfEntry() {
		Intent intent = new Intent(this, transparentGameDialog.class);  
        intent.putExtra("stringId", R.string.tilesMustBeAddeddInOrder);
        intent.putExtra("dialogId",DIALOG_SIMPLE_MESSAGE);
        startActivity(intent);
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    switch (requestCode) { 
	    	case TAKE_TILE_CAMERA_REQUEST:
		        if (resultCode != RESULT_CANCELED) {
		            if (resultCode == RESULT_OK) {
		                // The bitmap comes from the "data" extra; a null bitmap means nothing is
		                // saved.
		                Bitmap cameraPic = (Bitmap) data.getExtras().get("data");
		                if (cameraPic != null) {
		    	            // save the image as png
		                	Bitmap scaledCameraPic = createTileBitmap(cameraPic);
		                	saveTile(scaledCameraPic);
		                }
		            }
		        }
		        break;
	    	case TAKE_TILE_GALLERY_REQUEST:
		        if (resultCode != RESULT_CANCELED) {
		            if (resultCode == RESULT_OK) {
		                Uri selectedImage = data.getData();
		                if (selectedImage != null) {
		    	            // save the image as png
		                	try {
			                	Bitmap galleryPic = null;
			                	// Running out of memory gets its own message and return. Other
			                	// failures reach the outer catch, such as readBitmap returning
			                	// null, which makes createTileBitmap throw.
			                	try {
			                		galleryPic = readBitmap(selectedImage);
			                	} catch (OutOfMemoryError err){
			                        Toast.makeText(this, "Image file too large!", Toast.LENGTH_LONG).show();
			                        return;
			                	}
			                	Bitmap scaledGalleryPic = createTileBitmap(galleryPic);
			                	saveTile(scaledGalleryPic);    
		                	} catch (Exception e) {
		                		
		                        Toast.makeText(this, "Cannot load that photo, try another one.", Toast.LENGTH_LONG).show();
		                        
		                	}
		                }
		            }
		        }
	    		break;
	        case DELETE_ALL_USER_TILES:
	        	// Confirming resets all 32 keys to the empty tile, sets the count to 0, excludes
	        	// the set and closes the activity.
	        	if (resultCode != RESULT_CANCELED) {
	    	        	SharedPreferences.Editor editor = mGameSettings.edit();
	    	            editor.putBoolean("CustomSetIncluded", false);
	    				editor.putInt("MyTilesCount", 0);
	               		for(int i=0; i<32; i++) {					
	            			String tileNameSufix = Integer.toString(i);
	            			if (tileNameSufix.length() < 2)
	            				tileNameSufix = "0" + tileNameSufix;
	            			
	        	    		String tileName = "userTile_" + tileNameSufix;
	    	    			// set empty tile
	    	    			editor.putString(tileName, "android.resource://com.evmevo.games.happybrainfree/drawable/tile_empty");
	            		}
	               		editor.commit();
	    	            finish();
	    	            break;
	        	}
    		break;
	    }
	    
	}
	
	private Bitmap createTileBitmap(Bitmap bitmap) {
		// Example: 200x100 has width >= height, so width = 2.0 * 66 = 132, and height < width
		// gives 66, for 132x66. A square 100x100 fits neither less-than case, so both sides are
		// 1.0 * 66 = 66.
		int orgHeight = bitmap.getHeight();
		int orgWidth = bitmap.getWidth();
		
		int scaledWidth;
		if (orgWidth < orgHeight)
			scaledWidth = TILE_INNER_SIZE;
		else
			scaledWidth = (int) (((float) orgWidth / (float) orgHeight) * TILE_INNER_SIZE);
		

		int scaledHeight;
		if (orgHeight < orgWidth)
			scaledHeight = TILE_INNER_SIZE;
		else
			scaledHeight = (int) (((float) orgHeight / (float) orgWidth) * TILE_INNER_SIZE);			


		Bitmap scaledTilePic = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
		
		return getRoundedCornerBitmap(this, scaledTilePic);
	}
	
	private void saveTile(Bitmap tile) {
		// The same name is both the preference key and, with ".png", the file name in private
		// storage; MODE_PRIVATE overwrites a file that already exists.
		final String strTileFilename = customTileName + ".png"; 
		try {
			FileOutputStream tileStream = openFileOutput(strTileFilename, Context.MODE_PRIVATE);
			tile.compress(Bitmap.CompressFormat.PNG, 100, tileStream);
			tileStream.close();
		} catch (Exception e) {
		    // A failed write is only logged; the preference and the row image are still pointed at
		    // the path.
		    Log.e(DEBUG_TAG, "Tile compression and save failed.", e);
		}

		final File tileFile = new File(getFilesDir(), strTileFilename);
		Uri imageUriToSaveCameraImageTo = Uri.fromFile(tileFile);

		SharedPreferences.Editor editor = mGameSettings.edit();
		editor.putString(customTileName, imageUriToSaveCameraImageTo.getPath());
		editor.commit();
		customTilePath[selectedRow] = imageUriToSaveCameraImageTo.getPath();

		LinearLayout ll = (LinearLayout) selectedImageTile.getParent();
		ImageView tileView = (ImageView) ll.getChildAt(0);
		// The current image is cleared before the drawable loaded from the saved path is set.
		tileView.setImageURI(null);
		tileView.setImageDrawable(LoadImageFromUri(Uri.parse(imageUriToSaveCameraImageTo.getPath()), this));

		// Example: with count 3, saving row 3 raises it to 4, while saving row 1 (a replacement)
		// or row 5 leaves it at 3.
		int customTilesCount = getUserTilesCount(mGameSettings);
		if (customTilesCount < 32) {
			if (selectedRow == customTilesCount) {
				// we added the next tile in order
				customTilesCount++;
				editor.putInt("MyTilesCount", customTilesCount);
				editor.commit();						
			}
		}
	}
	 
	// custom image loader; 'options.inSampleSize' reduces the resolution of the image
	public Bitmap readBitmap(Uri selectedImage) {
	    Bitmap bm = null;
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    // A sample size of 2 decodes at half width and half height, a quarter of the pixels. The
	    // method returns null when the URI cannot be opened or decoding fails.
	    options.inSampleSize = 2;
	    AssetFileDescriptor fileDescriptor = null;
	    try {
	        fileDescriptor =
	                getContentResolver().openAssetFileDescriptor( selectedImage, "r");
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            // decoding only when the file could be opened, and closing it even when decoding fails
	            if (fileDescriptor != null) {
	                try {
	                    bm = BitmapFactory.decodeFileDescriptor(
	                            fileDescriptor.getFileDescriptor(), null, options);
	                } finally {
	                    fileDescriptor.close();
	                }
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	    return bm;
	}

    public Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmap) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Density scaling is turned off, so the mask and template keep their pixel sizes and the
        // fixed rectangles below line up with them.
        options.inScaled = false;
        // The copy is mutable ARGB_8888 because a Canvas can draw only into a mutable bitmap.
        Bitmap output = BitmapFactory.decodeResource(getResources(), R.drawable.tile_mask, options)
        	    .copy(Bitmap.Config.ARGB_8888, true);  
        Bitmap shadow = BitmapFactory.decodeResource(getResources(), R.drawable.tile_template, options);

        Canvas canvas = new Canvas(output);

        // The photo goes into the inner area from 7 to 74, and the template is drawn into the full
        // 80x80 area.
        Rect rectDst = new Rect(7, 7, 74, 74);
        Rect rectFinalDst = new Rect(0, 0, 80, 80);
        Rect rectSrc;
        
        // The centre is cropped: a 132x66 picture takes x from 33 to 99 and y from 0 to 66. A
        // 66x132 picture takes y from 30 to 96, which is 3 px above the true centre.
        if (((float) bitmap.getWidth() / (float) bitmap.getHeight() ) > 1.0f )
        	rectSrc = new Rect(bitmap.getWidth() / 2 - TILE_INNER_SIZE / 2, 0, bitmap.getWidth() / 2  + TILE_INNER_SIZE / 2, TILE_INNER_SIZE);
        else 
        	rectSrc = new Rect(0, bitmap.getHeight() / 2 - TILE_INNER_SIZE / 2 - 3, TILE_INNER_SIZE, bitmap.getHeight() / 2  + TILE_INNER_SIZE / 2 - 3);

        paint.setAntiAlias(true);   
        paint.setColor(Color.WHITE); 
        try {

            // SRC_ATOP draws the photo only where the mask is opaque and keeps the mask's alpha.
            // DST_OVER then puts the template behind what is already drawn.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));  
            canvas.drawBitmap(bitmap, rectSrc, rectDst, paint);
            
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER)); 
            canvas.drawBitmap(shadow, null, rectFinalDst, paint);
            
        } catch (Exception e) {
        	// Drawing errors appear as a toast, and the output is returned either way.
        	Toast.makeText(this, e.toString() , Toast.LENGTH_LONG).show();

        }
        
        return output;
    }
	
	/**
	 * Returns true when the index is at most the current count, meaning an existing slot or the
	 * next empty one. With count 3, indexes 0 to 3 return true and 4 returns false.
	 */
	public boolean isTileNextInOrder(int tile) {
		boolean result = false;
		
		int customTilesCount = getUserTilesCount(mGameSettings);
		
		if (tile + 1 <= customTilesCount + 1) {
			result = true;
		}
		
		return result;
	}

}
