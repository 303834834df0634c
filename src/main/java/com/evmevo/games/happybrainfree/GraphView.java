/*
 * Draws a bar chart of recent game results into an offscreen bitmap once, then copies that bitmap
 * on every draw. All inputs are read from static fields of transparentGameSuccessDialog when the
 * view is built, so those fields must be filled before the view is inflated, and later changes to
 * them are not shown. The constructor takes the width from graphPosition and the vertical scale
 * from gameStage, then calls drawGraph. onMeasure reports the bitmap's size whatever the parent
 * offers, so the view can be wider than the space given to it.
 */
package com.evmevo.games.happybrainfree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GraphView extends RelativeLayout {
	
	Bitmap mBitmap;
	Canvas mCanvas;
	boolean drawFirstTime = true;
	
	/**
	 * Read once at construction: the scalars are snapshots, while the arrays share the same array
	 * objects as the dialog's fields.
	 */
	int graphW	= transparentGameSuccessDialog.graphW;
	int graphH	= transparentGameSuccessDialog.graphH;
	float density = transparentGameSuccessDialog.densityC;
	int noResult  = transparentGameSuccessDialog.noResult;
	int graphData[] = transparentGameSuccessDialog.graphData;
	int graphPosition = transparentGameSuccessDialog.graphPosition;
	int gameStage = transparentGameSuccessDialog.gameStage;
	int graphSetId[] = transparentGameSuccessDialog.graphSetId;
	int graphStageId[] = transparentGameSuccessDialog.graphStageId;
	
	String[] setName = getResources().getStringArray(R.array.setNames);
	
	Bitmap star;
	int starW, starH, barSpacing, graphWidth;
	/**
	 * Pixels per score point, used to raise each score box above the footer.
	 */
	float multiplier;
	

	public GraphView(Context context, AttributeSet attrs) {
		super(context ,attrs);
		
		// Scales so that a score of three times the stage average spans graphH. With graphH 300 on
		// stage 1 (average 20), multiplier is 300/60 = 5. Any other gameStage leaves it at 0, so
		// every box sits at the same height.
		switch (gameStage) {
			case
			1 : multiplier = graphH  / (HappyBrain.AVERAGE__4x4*3.0f);
			break;
			
			case 
			2 : multiplier = graphH  / (HappyBrain.AVERAGE__6x6*3.0f);
			break;
			
			case
			3 : multiplier = graphH  / (HappyBrain.AVERAGE__8x8*3.0f);
			break;
			
		}
		
		barSpacing  = (int) (45*density);
		// One barSpacing per bar after the first, plus 200*density of margin. At density 1.5 and
		// graphPosition 4, the spacing is 67 and the width is 4*67 + 300 = 568.
		graphWidth	= (int) (graphPosition * barSpacing + 200*density);
		
		
		mBitmap = Bitmap.createBitmap( graphWidth, graphH, Bitmap.Config.ARGB_8888);
		star = BitmapFactory.decodeResource(getResources(), R.drawable.star);
		starW  = star.getWidth();
		starH  = star.getHeight();
		
		mCanvas = new Canvas(mBitmap);
		drawGraph();
		// A RelativeLayout skips onDraw by default, so without this the bitmap would never appear.
		setWillNotDraw(false);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Overrides the measured size with the bitmap's size, whatever the parent's specs were.
		setMeasuredDimension(graphWidth, graphH);
	}
	
	
	public void drawGraph() {
		
		float fontSize = 12*density;
		
		Paint paintName = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintName.setTextSize(fontSize); 
		paintName.setTextAlign(Align.CENTER);
		paintName.setColor(0xFF0099FF);
		paintName.setShadowLayer(4,2,2, Color.BLACK);

		Paint paintShape =new Paint(Paint.ANTI_ALIAS_FLAG);
		paintShape.setColor(Color.WHITE);
		paintShape.setStyle(Style.STROKE);
		paintShape.setShadowLayer(5,3,3, 0xFFFF00FF);
		paintShape.setStrokeWidth(2*density);

		Paint paintScore =new Paint(Paint.ANTI_ALIAS_FLAG);
		paintScore.setColor(Color.WHITE);
		paintScore.setTextSize(fontSize);
		paintScore.setTextAlign(Align.CENTER);
		
		Paint paintStage =new Paint(Paint.ANTI_ALIAS_FLAG);
		paintStage.setColor(Color.LTGRAY);
		paintStage.setTextAlign(Align.CENTER);
		paintStage.setTextSize(fontSize-2);

		Paint paintLine =new Paint(Paint.ANTI_ALIAS_FLAG);
		paintLine.setColor(Color.LTGRAY);
		paintLine.setShadowLayer(3,0,0, Color.LTGRAY);
		paintLine.setStyle(Style.STROKE);
		paintLine.setStrokeWidth(1);
		
		// Height kept at the bottom for the stage box and the set name beneath it.
		int footerH  = (int) ((2*fontSize)+(8*density));
		int rectW  = (int) (33*density);
		int rectH  = (int) (27*density);
		int rectSize  = (int) (33*density);
		int textYoffset = (int) (18*density);
		int rounding = (int) (7*density);
		
		// Raw pixels, not scaled by density. barSpacing is added before each bar is drawn, so the
		// first bar's centre is at 50 + barSpacing.
		float xPos = 50;

		// The bound is inclusive, so graphPosition + 1 bars are drawn, and graphData, graphSetId
		// and graphStageId each need at least that many entries.
		for (int i = 0; i <= graphPosition; i++) {
			
			int stageId = graphStageId[i];
			String strStage = "";
			
			// A stage id other than 1 to 3 leaves the footer label empty.
			switch (stageId) {
				case
				1 	: strStage = "4x4";
					break;
					
				case 
				2	: strStage = "6x6";
					break;
					
				case
				3	: strStage = "8x8";
					break;

}
			xPos = xPos + barSpacing;
			
			// results of zero or below still get a small bar
			int graphValue = graphData[i] > 0 ? graphData[i] : 2;
			
			// The box top sits above the footer by rectH plus the scaled score. At density 1
			// (footerH 32, rectH 27), graphH 300, score 20 and multiplier 5, the top is 300 - (27
			// + 32 + 100) = 141. Values that would go above the bitmap are clamped to 1 below.
			int rectTopLeftY = (int) (graphH - (rectH + footerH + (graphValue * multiplier)));
			
			if (rectTopLeftY < 1) {
				rectTopLeftY = 1;
			}
			
			// Only the last iteration reaches this, so only the final bar's two boxes are outlined
			// in gold.
			if (i == graphPosition) {
				paintShape.setARGB(255, 255, 204, 0);
			}
			
			String setLabel =setName[graphSetId[i]].toLowerCase();

			// Names of six or more characters are cut to their first six.
			if (setLabel.length() > 5) {
				setLabel = setLabel.substring(0,6);
			}
			mCanvas.drawText(setLabel,xPos, graphH - (3*density), paintName);

			mCanvas.drawRoundRect(new RectF(xPos - (rectW/2), rectTopLeftY, (rectW/2) + xPos, rectTopLeftY+rectH), rounding, rounding, paintShape);
			mCanvas.drawRoundRect(new RectF(xPos - (rectW/2), graphH - (2*fontSize )- (8*density) , (rectW/2) + xPos, graphH - fontSize - (4*density)), rounding, rounding, paintShape);
			mCanvas.drawLine(  (xPos - 2), rectTopLeftY + rectH, (xPos - 2), graphH - (2*fontSize) - (8*density), paintLine);
			mCanvas.drawLine(  (xPos + 2), rectTopLeftY + rectH, (xPos + 2), graphH - (2*fontSize) - (8*density), paintLine);
			mCanvas.drawText(strStage, xPos, graphH -fontSize -(8*density) , paintStage);
			
			// A result of zero or below shows a star instead of a number, matching the minimum bar
			// height set above.
			if (graphData[i] <= 0) {
				mCanvas.drawBitmap(star, (xPos - (starW/2)), rectTopLeftY + (2*density), null);
			} else {		
				mCanvas.drawText(Integer.toString(graphData[i]), xPos ,rectTopLeftY + textYoffset , paintScore);
				
			}
			
		}
		
		// After the loop, xPos is the last bar's centre. The hint goes 60*density to its right,
		// and only when four to seven bars were drawn.
		if (graphPosition > 2 && graphPosition < 7) {
			
			mCanvas.drawText("touch", xPos + (60*density) , graphH/2 - (10*density) , paintScore);
			mCanvas.drawText("to", xPos + (60*density) , graphH/2 , paintScore);
			mCanvas.drawText("scroll", xPos + (60*density) , graphH/2 + (10*density) , paintScore);
			
		}
		
	}
	

	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

			// Only copies the prebuilt bitmap; nothing is redrawn here.
			canvas.drawBitmap(mBitmap, 0, 0, null);
	}
}
