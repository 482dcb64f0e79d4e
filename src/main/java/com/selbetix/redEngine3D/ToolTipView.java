/*
 * Draws a map tooltip: a small black triangle just above (x, y), a nine-patch balloon above it
 * sized to the text width, an icon to the left of the text, and the text in white. The constructor
 * decodes both bitmaps into static fields, so each new instance replaces the images shared by
 * every instance. draw shifts the balloon sideways to keep it inside the view's measured width.
 */
package com.selbetix.redEngine3D;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import com.valnolio.oniontech.JRMGuide.R;

public class ToolTipView extends View {
	private float x;
	private float y;
	private String text;
	private Paint textColor;
	static Bitmap bitmap; 
	static NinePatch bg;
	static Bitmap imgIcon;
	static Bitmap resize;
	
	/**레이어 관련*/
	public static String layerName = null;
	public static String layerKey = null;
	public static String layerText = null;
	
	public static boolean movePOI = false;
	
	public ToolTipView(Context context, float x, float y, String text){
		super(context);
		this.x = x;
		this.y = y;
		this.text = text;
		
		Log.d("MYLOG","tooltipView x : " + x + ", y " + y );

		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.maptooltip);
		bg = new NinePatch(bitmap,bitmap.getNinePatchChunk(),null);

		imgIcon = BitmapFactory.decodeResource(getResources(), R.drawable.img);
	}
	
	public void draw(Canvas canvas) {

		textColor = new Paint();
		textColor.setColor(Color.WHITE);
		textColor.setTextSize(20);
		textColor.setTypeface(Typeface.DEFAULT);
		textColor.setAntiAlias(true);
		textColor.setStyle(Paint.Style.FILL);
		
		Paint p = new Paint();
		p.setColor(Color.BLACK);
		
		Path path = new Path();
		path.moveTo(x, y - 20);
		path.lineTo(x+10, y - 40);
		path.lineTo(x-10, y - 40);
		path.lineTo(x, y - 20);
		path.close();
		
		canvas.drawPath(path, p);
		

		// getTextWidth reads textColor, so the Paint must be configured first, as the lines above
		// do.
		int textSize = getTextWidth(text);

		Log.d("MYLOG","textSize : " + textSize);

		float l, t, r, b, bt_img;

		// Example: with x=200 and a text width of 100, l=160, r=275 and bt_img=120, so the balloon
		// spans 120 to 275 horizontally and runs from 30 above t to 20 below it; textSize/2 uses
		// integer division.
		l = x - textSize/2 + 10;
		t = y - 50;
		bt_img = l - 40;
		
		
		
		r = x + textSize/2 + 25;
		b = t + 20;

		// 화면 왼쪽을 벗어나면 오른쪽으로 이동
		if(bt_img < 0){
			r += -bt_img;
			l += -bt_img;
			bt_img += -bt_img;
			
			Log.d("MYLOG"," leftPointX = "+bt_img+", rightPointX = "+r+", centerX = "+l);

		}
		// 화면 오른쪽을 벗어나면 왼쪽으로 이동
		if(r > View.MeasureSpec.getSize(getMeasuredWidth())){
			// The overflow (r minus the measured width) is subtracted from all three values, so
			// the right edge lands exactly on the width.
			bt_img -= (r-View.MeasureSpec.getSize(getMeasuredWidth()));
			l -= (r-View.MeasureSpec.getSize(getMeasuredWidth()));
			r -= (r-View.MeasureSpec.getSize(getMeasuredWidth()));
		}
		
		bg.draw(canvas, new RectF(bt_img, t - 30, r, b));
		// The icon is a 30-pixel square that ends at l, just left of where the text starts.
		canvas.drawBitmap(imgIcon, null,new RectF(l-30,t-25,l,t+5),null);
		canvas.drawText(this.text, l, t, textColor);
					
		super.onDraw(canvas);
	}	
	

	
	int getTextWidth(String line)
    {
		int width = 0;
        int to = line.length(); // Get the number of characters in the String
        // Sums per-character widths, truncating each to an int before adding, so the total can be
        // a few pixels below the Paint's real width.
        float[] widths = new float[to]; // Create an array to accept the widths of all the characters
        textColor.getTextWidths(line, widths); // Ask for all the character widths
        int textWidth = 0;
        // Add up all of the widths for each character 
        for (int i = 0; i < to; i++) {
            	width = (int) widths[i];
            	textWidth += width;
        }
        return textWidth;
    }
	

}
