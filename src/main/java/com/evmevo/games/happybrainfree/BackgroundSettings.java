/*
 * Lets the player set the game background from a camera shot, a gallery photo or one of the
 * supplied images, and shows a preview of the current choice. Each button runs the button
 * animation and then starts another activity for a result. onActivityResult reacts according to
 * the request code. Camera and gallery pictures are scaled and center-cropped to the background
 * size by createScaledBitmap. saveBackground then writes them as a JPEG plus a small thumbnail
 * into private app storage, stores the file path under "Background" in the "GamePrefsHappyBrain"
 * preferences and refreshes the preview. A supplied pick stores an android.resource URI instead.
 * mGameSettings is set in onCreate and must exist before initNewBackgroundButtons and every save
 * path read it.
 */
package com.evmevo.games.happybrainfree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BackgroundSettings extends HappyBrain {
	static final String DEBUG_TAG = "Happy Brain";
	
	ListWithIconAdapter adapter;
	SharedPreferences mGameSettings;
	boolean spinnerCreated = true;
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to know
	 * which source the result came from.
	 */
	static final int TAKE_BACKGROUND_CAMERA_REQUEST = 1;
	static final int TAKE_BACKGROUND_GALLERY_REQUEST = 2;
	static final int TAKE_BACKGROUND_SUPPLIED_REQUEST = 3;

	static final int IMAGE_MAX_SIZE = 1500;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay ahead of the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        setContentView(R.layout.background_settings);
        
		// Opened before initNewBackgroundButtons, which reads the stored background right away.
		mGameSettings = getSharedPreferences("GamePrefsHappyBrain", Context.MODE_PRIVATE);
	
		initNewBackgroundButtons();
	}

	private void initNewBackgroundButtons() {

		ImageView bacgroundView = (ImageView) findViewById(R.id.BackgroundImageView);
	
		// setting default background if not previously selected
		if (mGameSettings.contains("Background")) {
        	// The stored value is either a plain file path written by saveBackground or an
        	// android.resource URI written for a supplied pick. The contains check above means the
        	// fallback string here is not reached.
        	String strBackgroundUri = mGameSettings.getString("Background", 
    				"android.resource://com.evmevo.games.happybrainfree//drawable/background");
    		Uri imageUri = Uri.parse(strBackgroundUri);
    		
    		bacgroundView.setImageDrawable(LoadImageFromUri(imageUri, this));
		} else {
			bacgroundView.setImageResource(R.drawable.background);
		}
		
		final ImageButton cameraButton = (ImageButton) findViewById(R.id.CameraButton);
    	cameraButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			playButtonSound();
    			Animation myAnim2 = AnimationUtils.loadAnimation(BackgroundSettings.this, R.anim.buttons);
    			cameraButton.startAnimation(myAnim2);  
    			myAnim2.setAnimationListener(new Animation.AnimationListener() {
    				public void onAnimationEnd(Animation animation) {
    					String strBackgroundPrompt = "Take your picture to store as your background!";
    					// With no output location given, the camera returns only a small bitmap in
    					// the "data" extra, which is what the camera case of onActivityResult
    					// reads.
    					Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
    					startActivityForResult(
    							Intent.createChooser(pictureIntent, strBackgroundPrompt), TAKE_BACKGROUND_CAMERA_REQUEST);
    				}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationStart(Animation animation) {
					}
    			});
    		}
    	});
    	
    	final ImageButton galleryButton = (ImageButton) findViewById(R.id.GalleryButton);
    	galleryButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			playButtonSound();
    			Animation myAnim2 = AnimationUtils.loadAnimation(BackgroundSettings.this, R.anim.buttons);
    			galleryButton.startAnimation(myAnim2);  
    			myAnim2.setAnimationListener(new Animation.AnimationListener() {
    				public void onAnimationEnd(Animation animation) {

    					String strBackgroundPrompt = "Choose a picture to use as your background!";

    					// ACTION_PICK limited to image types returns the chosen picture as a
    					// content Uri in the result's data.
    					Intent pickPhoto = new Intent(Intent.ACTION_PICK); 
    					pickPhoto.setType("image/*");
    					
    		    		// Any exception from starting the picker is shown as a toast instead of
    		    		// ending the activity.
    		    		try {
    		    			startActivityForResult(Intent.createChooser(pickPhoto, strBackgroundPrompt), TAKE_BACKGROUND_GALLERY_REQUEST);
    		    		} catch (Exception e) {
    		    			Toast.makeText(BackgroundSettings.this, e.getMessage(), Toast.LENGTH_LONG).show();
    		    		}
    				}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationStart(Animation animation) {
					}
    			});

    		}
    	});
    	
    	final ImageButton suppliedBgrButton = (ImageButton) findViewById(R.id.SuppliedBgrButton);
    	suppliedBgrButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			playButtonSound();
    			Animation myAnim2 = AnimationUtils.loadAnimation(BackgroundSettings.this, R.anim.buttons);
    			suppliedBgrButton.startAnimation(myAnim2);  
    			myAnim2.setAnimationListener(new Animation.AnimationListener() {
    				public void onAnimationEnd(Animation animation) {
    					
    					// BackgroundSelector replies with the chosen resource name in the
    					// "selection" extra.
    					startActivityForResult(new Intent(BackgroundSettings.this, BackgroundSelector.class), 
    							TAKE_BACKGROUND_SUPPLIED_REQUEST);
    				}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationStart(Animation animation) {
					}
    			});

    		}
    	});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Shared by the camera and gallery cases; it holds the unscaled picture before cropping.
    	Bitmap bitmap = null;

    	switch (requestCode) {
	    	case TAKE_BACKGROUND_CAMERA_REQUEST:
	    		if (resultCode == RESULT_CANCELED) {
	    			// user cancelled photo capture
	    		} else if (resultCode == RESULT_OK) {
	 				// Reads the small picture the camera put in the "data" extra.
	 				bitmap = (Bitmap) data.getExtras().get("data");
	    			if (bitmap != null) {
	    				Bitmap scaledCameraPic =  createScaledBitmap(bitmap);
	    				saveBackground(scaledCameraPic);
	    			}
	    		}
	    		break;

	    	case TAKE_BACKGROUND_GALLERY_REQUEST:
	    		if (resultCode == RESULT_CANCELED) {
	    			// user cancelled photo selection
	    		} else if (resultCode == RESULT_OK) {

	    			// Content Uri of the photo picked in the gallery; a null Uri leaves the
	    			// background unchanged.
	    			Uri photoUri = data.getData();

	    			if (photoUri != null) {
		    			try {

		    				bitmap = null;
		    				try {
		    					// readBitmap returns null when the file cannot be opened; then
		    					// createScaledBitmap throws, and the outer catch shows the
		    					// "Cannot load" toast. Out of memory shows its own toast alone.
		    					bitmap = readBitmap(photoUri);
		    				} catch (OutOfMemoryError e) {
		    					Toast.makeText(this, "Image file too large!", Toast.LENGTH_LONG).show();
		    					// Returning here skips scaling and saving, so a too-large file
		    					// only shows this toast and keeps the old background.
		    					return;
		    				}

		    				Bitmap scaledGalleryPic =  createScaledBitmap(bitmap);
		    				// Only the cropped copy is needed from here on, so the decoded
		    				// original is released before saving.
		    				bitmap.recycle();
		    				saveBackground(scaledGalleryPic);
							// saveBackground has already written both files and reloads the
							// preview from disk, so the scaled bitmap can be released.
							scaledGalleryPic.recycle();

		    			} catch (Exception e) {
		    				Toast.makeText(this, "Cannot load that photo, try another one.", Toast.LENGTH_LONG).show();
		    			}
	    			}
	    		}
	    		break;
	    		
	    	case TAKE_BACKGROUND_SUPPLIED_REQUEST:
	    		// returned their selection for one of supplied backgrounds
	    		if (resultCode != RESULT_CANCELED) {

					Bundle selection = data.getExtras();
					String bgrURI = "android.resource://com.evmevo.games.happybrainfree/"  
							+ selection.getString("selection");

	    			saveBackgroundImagePath(bgrURI, mGameSettings);
	    			
	    			// Appends "t" to the resource name, the same suffix saveBackground gives its
	    			// thumbnail file, and previews that resource; for example "background2"
	    			// previews ".../background2t".
	    			Uri imageUri = Uri.parse(bgrURI + "t");
	    			
					ImageView backgroundView = (ImageView) findViewById(R.id.BackgroundImageView);
					// Clears the view first, so it drops the previous image before the new
					// drawable is set.
					backgroundView.setImageURI(null);
					backgroundView.setImageDrawable(LoadImageFromUri(imageUri, this));
	    		}
	    		break;	    		
    	}
	}
	
	/**
	 * Scales the picture so one side matches the target size and the other side covers it, then
	 * draws a centered window into a new bitmap. Example for a 480 by 800 target: a 1000x1000
	 * photo scales to 800x800 and is cropped at x 160 to 640. A 600x1600 photo scales to 480x1280
	 * and is cropped at y 240 to 1040.
	 */
	private Bitmap createScaledBitmap(Bitmap bitmap) {
		Bitmap scaledGalleryPic = null;
		Bitmap output = null;
		
		int h = bitmap.getHeight(); 
		int w = bitmap.getWidth();
		
		float rScreen = (float)BACKROUND_IMAGE_SIZE_W/BACKROUND_IMAGE_SIZE_H;  // width / height of background intended screen size

		int sclh = 0;
		int sclw = 0;
		// A picture that is wider than the target, compared width to height, is fitted by height;
		// a narrower or equal one is fitted by width.
		if (rScreen < (float)w / h) {
			// crop width - scale images to proper heigh then trim off width
			float scale = (float)BACKROUND_IMAGE_SIZE_H/h;
			sclh = BACKROUND_IMAGE_SIZE_H;
			sclw =  (int)(w * scale);
		} else {
			// crop height - scale images to proper width then trim off height
			float scale = (float)BACKROUND_IMAGE_SIZE_W /w ;
			sclw = BACKROUND_IMAGE_SIZE_W;
			sclh =  (int)(h * scale);
		}
		// The true flag turns on filtering, which smooths the resize.
		scaledGalleryPic =  Bitmap.createScaledBitmap(bitmap, sclw, sclh, true);
		
		int l,r,t,b;
		Rect rectSrc;
		
		w = scaledGalleryPic.getWidth(); 
		h = scaledGalleryPic.getHeight();
		// The ratio is checked again on the scaled size because the integer truncation above can
		// shift it. The fixed half-spans of 240 and 400 cut a window 480 wide or 800 tall, which
		// fills the destination exactly only when the target is 480 by 800.
		if (rScreen > (float)w / h) {
			// crop height
			l = 0;
			t = (h / 2) - 400;
			r = BACKROUND_IMAGE_SIZE_W;
			b = (h / 2) + 400;
			
			rectSrc = new Rect(l, t, r, b);
		} else {
			// crop width
			l = (w / 2) - 240;
			t = 0;
			r = (w / 2) + 240;
			b = BACKROUND_IMAGE_SIZE_H;
			
			rectSrc = new Rect(l, t, r, b);
		}
		
		// The output is always exactly the target size, whatever the source was.
		output = Bitmap.createBitmap(BACKROUND_IMAGE_SIZE_W, BACKROUND_IMAGE_SIZE_H, Bitmap.Config.ARGB_8888);
			
		Canvas outputCanvas = new Canvas(output);

		Rect rectDest = new Rect(0, 0, BACKROUND_IMAGE_SIZE_W, BACKROUND_IMAGE_SIZE_H);

		// drawBitmap stretches the source rectangle into the full destination rectangle,
		// completing the crop.
		outputCanvas.drawBitmap(scaledGalleryPic, rectSrc, rectDest, null);

		return output;
	}
	
	/**
	 * Writes the background as a JPEG at quality 80 to "background_custom.jpg" in private storage,
	 * replacing any earlier custom picture. It records the path in preferences, writes an 80x134
	 * thumbnail and refreshes the preview. A failed write is only logged; the preference is still
	 * updated.
	 */
	private void saveBackground(Bitmap background) {
	
		String strBackgroundFilename = "background_custom.jpg";

		// compressing and writing image to be used as a background    				
		try {             
			FileOutputStream backgroundStream = openFileOutput(strBackgroundFilename, Context.MODE_PRIVATE);
			background.compress(Bitmap.CompressFormat.JPEG, 80, backgroundStream);
			backgroundStream.close();
		} catch (Exception e) {
			Log.e(DEBUG_TAG, "Background compression and save failed.", e);
		}
    				
		// giving background its filename    				
		Uri imageUriToSaveCameraImageTo = Uri.fromFile(new File(getFilesDir(), strBackgroundFilename));

		SharedPreferences.Editor editor = mGameSettings.edit();
		// Stores the bare file path with no scheme, unlike the android.resource URIs stored for
		// supplied backgrounds.
		editor.putString("Background", imageUriToSaveCameraImageTo.getPath());
		// commit writes synchronously, so other screens that read "Background" afterwards see the
		// new value.
		editor.commit();

		// creating thumbnail for a background
			
		Bitmap thumbnailPic = Bitmap.createScaledBitmap(background, 80, 134, true);

		try {
			// The thumbnail file is the main file name plus "t", which gives
			// "background_custom.jpgt".
			FileOutputStream thumbnailStream = openFileOutput(strBackgroundFilename + "t", Context.MODE_PRIVATE);
			thumbnailPic.compress(Bitmap.CompressFormat.JPEG, 80, thumbnailStream);
			thumbnailStream.close();
		} catch (Exception e) {
			Log.e(DEBUG_TAG, "Background thumbnail compression and save failed.", e);
		}    				
		
		ImageView backgroundView = (ImageView) findViewById(R.id.BackgroundImageView);
		backgroundView.setImageURI(null);
		// Parsing the bare path gives a Uri without a scheme that points at the file just written.
		backgroundView.setImageDrawable(LoadImageFromUri(Uri.parse(imageUriToSaveCameraImageTo.getPath()), this));
    	    				

	}
	
	
    /**
     * Decodes the picture at half width and half height, so a 3000x2000 photo becomes 1500x1000
     * and needs a quarter of the memory. Returns null when the Uri cannot be opened or decoding
     * fails.
     */
    public Bitmap readBitmap(Uri selectedImage) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        AssetFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = this.getContentResolver().openAssetFileDescriptor(selectedImage,"r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally{
            try {
                // decoding only when the file could be opened, and closing it even when decoding fails
                if (fileDescriptor != null) {
                    try {
                        bm = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(),null,options);
                    } finally {
                        fileDescriptor.close();
                    }
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        return bm;
    }
    

}
