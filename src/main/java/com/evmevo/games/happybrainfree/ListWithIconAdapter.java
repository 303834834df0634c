/*
 * Feeds rows to a list or spinner from two parallel string arrays, icons and texts, in one of two
 * modes. In default mode each icon string is a drawable resource name. In custom mode it is a URI
 * loaded through LoadImageFromUri, and each row also has camera and gallery buttons plus a cyan
 * highlight for CustomSetTiles.selectedRow. Rows are reused through a DataContainer stored as the
 * view's tag.
 */
package com.evmevo.games.happybrainfree;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class ListWithIconAdapter extends BaseAdapter 
{

	static final int ADAPTER_TYPE_DEFAULT_SET = 1;
	static final int ADAPTER_TYPE_CUSTOM_SET = 2;

	private Activity activity;
	private String[] icons;
	private String[] texts;
	private int adapterType;

	/**
	 * Static, and replaced by every constructor call, so it holds the inflater from the activity
	 * of the most recently created adapter.
	 */
	private static LayoutInflater inflater = null;

	ListWithIconAdapter(Activity context, String[] icon, String[] txt, int adType) {
		activity = context;
		icons = icon;
		texts = txt;
		adapterType = adType;

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// The row count comes from icons alone; texts is read at the same position and needs at
		// least as many entries.
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the string stored at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the child views found once at inflation, so recycled rows skip findViewById.
	 */
	public static class DataContainer
	{
		public TextView text;
		public ImageView image;
		public ImageButton gallery;
		public ImageButton camera;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = convertView;
		DataContainer handle = null;

		// An adapterType other than the two constants returns convertView unchanged, which is null
		// on first use.
		switch(adapterType)
		{
		case ADAPTER_TYPE_DEFAULT_SET:
			if(convertView==null)
			{
				v = inflater.inflate(R.layout.item, null);

				handle = new DataContainer();
				handle.text  = (TextView) v.findViewById (R.id.text);
				handle.image = (ImageView) v.findViewById(R.id.image);

				v.setTag(handle);
			}
			else
			{
				handle = (DataContainer)v.getTag();
			}

			// add text
			handle.text.setText(texts[position]);

			// add image
			int resource = activity.getResources().getIdentifier(icons[position], "drawable", "com.evmevo.games.happybrainfree");
			// getIdentifier returns 0 for a name it cannot find, and getDrawable(0) then throws
			// Resources.NotFoundException.
			Drawable icondefault =  activity.getResources().getDrawable( resource );
			handle.image.setImageDrawable(icondefault);
			break;


		case ADAPTER_TYPE_CUSTOM_SET:

			if(convertView==null)
			{
				v = inflater.inflate(R.layout.cutom_tile_item, null);

				handle = new DataContainer();
				handle.text  = (TextView) v.findViewById (R.id.text);
				handle.image = (ImageView) v.findViewById(R.id.image);
				handle.camera = (ImageButton) v.findViewById(R.id.CameraButton);
				handle.gallery = (ImageButton) v.findViewById(R.id.GalleryButton);

				v.setTag(handle);
			}
			else
			{
				handle = (DataContainer)v.getTag();
			}

			// add text
			handle.text.setText(texts[position]);

			// add image
			String url = icons[position];
			Uri imageUri = Uri.parse(url);
			Drawable iconImageCustom = LoadImageFromUri(imageUri, activity);

			handle.image.setImageDrawable(iconImageCustom);
			// Each button's tag is its row index, so a click handler that reads the tag knows
			// which tile the button belongs to.
			handle.camera.setTag(position);
			handle.gallery.setTag(position);

			// set color
			if(CustomSetTiles.selectedRow != position)
			{
				// Both branches set the colour, so a recycled view never keeps the highlight of
				// the row it showed before.
				v.setBackgroundColor(0);
			}
			else
			{
				v.setBackgroundColor(Color.CYAN);
			}
			break;
		}

		return v;
	}
	public Drawable LoadImageFromUri(Uri url, Activity context) 
	{
		String uriStr = url.toString();

		try
		{
			if(uriStr.startsWith("android.resource"))
			{
				String FileName = uriStr.substring("android.resource://com.evmevo.games.happybrainfree/".length(), uriStr.length());
				return getImageByName(FileName, context);
			}
			else
			{
				// Any other string is taken as a file path; decodeFile returns null when it cannot
				// decode the file, and that null is still wrapped in a BitmapDrawable.
				Bitmap bitmapImage = BitmapFactory.decodeFile(url.toString()); 
				return new BitmapDrawable(bitmapImage);
			}  
		}
		catch (Exception e) 
		{
			// On an exception, the message is shown as a toast and the row gets no image.
			Toast.makeText(context, e.getMessage(),Toast.LENGTH_LONG).show();	
			return null;
		}  		

	}
	public Drawable getImageByName(String nameOfTheDrawable, Activity context)
	{
		Bitmap fromPath;
		int imageResource =  context.getResources().getIdentifier(nameOfTheDrawable,  
				"drawable", 
		"com.evmevo.games.happybrainfree"); 

		// decode without density scaling
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inScaled set to false keeps the bitmap at its stored pixel size instead of scaling it to
		// the screen density.
		options.inScaled = false;

		fromPath = BitmapFactory.decodeResource(context.getResources(), imageResource, options); 

		// convert to drawable
		return new BitmapDrawable(fromPath);
	}
}
