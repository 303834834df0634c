/*
 * Shows the help screen: it reads a raw HTML text resource, renders it in a TextView with
 * clickable links, and resolves each image tag's source as a drawable name in this package.
 * inputStreamToString reads the text line by line. If reading fails, the error is logged and an
 * empty text is shown.
 */
package com.evmevo.games.happybrainfree;

import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class HelpActivity extends HappyBrain {
	
    
    @Override
    public void onCreate(Bundle theSavedInstanceState) {
        super.onCreate(theSavedInstanceState);
        
        getWindow().setFormat(PixelFormat.RGBA_8888);
		// Must run before setContentView, because the framework rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.help);
		
		String strFile = "";
		
	    InputStream rawResource = getResources().openRawResource(R.raw.helptext);	    
	    
	    
	    TextView helpText = (TextView) findViewById(R.id.TextView_HelpText);	    
	    
	    
	    
	    try {
	    	 strFile = inputStreamToString(rawResource);
	    }
	    catch(Exception e) {
	    	 Log.e("HELP", "InputStreamToString failure", e );
	    }
	    
	    
	    helpText.setMovementMethod(LinkMovementMethod.getInstance());
	    
	    // images in the help text are looked up by name among the drawables
	    helpText.setText(Html.fromHtml(strFile, new ImageGetter() {

	        public Drawable getDrawable(String source) {
	        	int imageResource = HelpActivity.this.getResources().getIdentifier(source, "drawable",  PACKAGE_NAME);
	            Drawable d =  HelpActivity.this.getResources().getDrawable( imageResource );
	            
	            // Html draws an image at the drawable's bounds, so without this the image would
	            // have no size.
	            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
	            return d;
	        }
	    }, null));
 
	    	    
    }
    
    public String inputStreamToString(InputStream stream) throws IOException  {
    	 
    	StringBuffer sBuffer = new StringBuffer();
 
    	DataInputStream dataIO = new DataInputStream(stream);
    	
    	String strLine = null;

    	// Each line gets a trailing "\n", so the result ends with a newline even if the resource
    	// does not. Html.fromHtml then treats these newlines as ordinary whitespace.
    	while((strLine = dataIO.readLine()) != null){
    		sBuffer.append(strLine + "\n");
    	}
 
    	dataIO.close();
    	stream.close();
 
    return sBuffer.toString();
    }
    
    
    

}
