/*
 * Draws a map tooltip: a small triangle under a nine-patch box holding an icon and a text line,
 * shifted sideways so the box stays within the view's width. The background and icon bitmaps live
 * in static fields and are reloaded by each new instance. onAlertDialog parses the "#"-separated
 * id to choose a dialog. Its buttons delete or lift the named layer object and hide the passed
 * view. The lift ("이동") path publishes the object's text, layer and key through the public static
 * fields and sets movePOI.
 */
package com.evrevik.xdworld;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.evrevik.XDWORLDAPI;
import com.valnolio.oniontech.JRMGuide.R;
import com.alrevex.engine.XDWorldroidRenderer;

import java.io.UnsupportedEncodingException;

public class ToolTipView extends View {
	private float x;
	private float y;
	private String id;
	private String text;
	private Paint textColor;
	/**
	 * These are static, so each constructor call replaces them for every instance.
	 */
	static NinePatch bg;
	static Bitmap bitmap;
	static Bitmap imgIcon;
	static Bitmap resize;
	public static String layerName = null;
	public static String layerKey = null;
	public static String layerText = null;
	public static boolean movePOI = false;

	/**
	 * The id is kept for onAlertDialog, which splits it on "#" into a layer name and an object
	 * key.
	 */
	public ToolTipView(Context context, float x, float y, String id, String text) {
		super(context);
		this.x = x;
		this.y = y;
		this.id = id;
		this.text = text;
		Log.d("MYLOG", "tooltipView x : " + x +", y "+ y);
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.maptooltip);
		bg = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);

		imgIcon = BitmapFactory.decodeResource(getResources(),	R.drawable.img);

		Log.d("MYLOG","툴팁 id 값 : " + id);

	}

	@Override
	public void draw(Canvas canvas) {
		// textColor is created here, and getTextWidth below needs it, so that method only works
		// once draw has started.
		textColor = new Paint();
		textColor.setColor(Color.WHITE);
		textColor.setTextSize(20);
		textColor.setTypeface(Typeface.DEFAULT);
		textColor.setAntiAlias(true);
		textColor.setStyle(Paint.Style.FILL);

		Paint p = new Paint(); // 삼각형
		p.setColor(Color.BLACK);

		// The triangle points down, with its tip at y - 20 and its base 20 px wide at y - 40, just
		// under the box bottom at y - 30.
		Path path = new Path();
		path.moveTo(x, y - 20);
		path.lineTo(x + 10, y - 40);
		path.lineTo(x - 10, y - 40);
		path.lineTo(x, y - 20);
		path.close();

		canvas.drawPath(path, p);

		int textWidth = getTextWidth(text);

		Log.d("MYLOG", "textSize : " + textWidth);
		// The box spans from 30 px left of the text start to 25 px past the half width on the
		// right. For example, x = 100 and textWidth = 200 give left -30, centerX 10 and right 225.
		float leftPointX = x - (textWidth/2) + 10 - 40;
		float centerY = (y-50);
		float centerX = (x-(textWidth/2)) + 10;
		float rightPointX = x + (textWidth/2)+ 25;

		// A negative left edge moves all three values right by the overflow. In the example, left
		// becomes 0, centerX 40 and right 255.
		if(leftPointX < 0)
		{
			rightPointX = rightPointX + (-(leftPointX));
			centerX = centerX + (-(leftPointX));
			leftPointX = leftPointX + (-(leftPointX));
			Log.d("MYLOG", " leftPointX = " + leftPointX + ", rightPointX = " + rightPointX +", centerX = " + centerX);
		}

		// MeasureSpec.getSize keeps only the size bits of the value.
		int widthMax = View.MeasureSpec.getSize(getMeasuredWidth());

		// This shift runs after the left correction. A box wider than the view can therefore end
		// with a negative left edge.
		if(rightPointX > widthMax)
		{
			leftPointX = leftPointX - (rightPointX  - widthMax);
			centerX = centerX - (rightPointX  - widthMax);
			rightPointX = rightPointX - (rightPointX  - widthMax);
		}

		// The box runs from y - 80 to y - 30, and the text baseline at centerY = y - 50 falls
		// inside it.
		bg.draw(canvas, new RectF(leftPointX, centerY-30, rightPointX, centerY + 20));

		// The icon sits in a 30 px square directly left of the text start.
		canvas.drawBitmap(imgIcon, null, new RectF(centerX-30, centerY-25, centerX, centerY + 5), null);

		canvas.drawText(text, centerX, centerY, textColor);

		super.onDraw(canvas);


	}
	
	/**
	 * Sums the per-character widths that textColor reports.
	 */
	int getTextWidth(String text) {

        int textSize = text.length();
        int textWidth = 0;

        float[] widths = new float[textSize];
        textColor.getTextWidths(text, widths);
        for (int i = 0; i < textSize; i++) {

            // The compound assignment truncates to int after each add, so widths of 10.6 and 10.6
            // give 10 and then 20.
            textWidth += widths[i];

        }

        return textWidth;

    } 
	
	public void onAlertDialog(View v)
	{
		// Only the first part chooses the dialog. An id with no "#" falls to the last branch
		// unless it equals one of the layer names.
		String keyID[] = id.split("#");
		
		//POI 팝업 창
		if (keyID[0].equals("POI_LAYER")) 
		{
			new AlertDialog.Builder(this.getContext())
			.setTitle("안내")
			.setMessage(text)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					XDWorldroidRenderer.isContinue = true;
					v.setVisibility(View.GONE);
				}
			})
			.setNeutralButton("이동", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{    	
				    
					String layername  = null;
					String objkey  = null;
					
					String[] subStr = id.split("#");

					
					// With exactly two parts, the key is the second part. With three or more, the
					// key is the second and third parts rejoined with "#", and any later parts are
					// ignored. Since String.split drops trailing empty parts, "POI_LAYER#" has one
					// part and matches neither branch.
					if(subStr.length > 1 && subStr.length < 3)
					{
						layername = subStr[0];
						// The pattern matches an optional comma, so commas are removed and the
						// empty matches replace nothing; "12,3" becomes "123".
						objkey = subStr[1].replaceAll("(,)?", "");
						
						String gText = null;
						byte[] aptext = null;
						// The object's text is read as bytes and decoded as KSC5601 before the
						// object is deleted. If that charset is unsupported, gText stays null and
						// so does layerText.
						aptext = XDWORLDAPI.XDEObjectGetText(layername,objkey);
						
						try 
						{
							gText = new String(aptext, "KSC5601");
						} 
						catch (UnsupportedEncodingException e) 
						{
							e.printStackTrace();
						}
						
						XDWORLDAPI.XDEObjectDelete(layername, objkey);
						
						// Unlike the OK and delete buttons, this path leaves
						// XDWorldroidRenderer.isContinue unchanged.
						ToolTipView.layerText = gText;
						ToolTipView.layerName = layername;
						ToolTipView.layerKey = objkey;
						ToolTipView.movePOI = true;
						v.setVisibility(View.GONE);
						
					}

				
					if(subStr.length > 2)
					{
						
						layername  = subStr[0];
						String layername2  = subStr[1];
						objkey  = subStr[2].replaceAll("(,)?", "");
						
						// For example, "POI_LAYER#A#7," gives layer POI_LAYER and key "A#7".
						String mid = layername2+"#"+objkey ;
						
						String gText = null;
						byte[] aptext = null;
				
						aptext = XDWORLDAPI.XDEObjectGetText(layername,mid);
						
						try 
						{
							gText = new String(aptext, "KSC5601");
						} 
						catch (UnsupportedEncodingException e) 
						{
							e.printStackTrace();
						}
						
						XDWORLDAPI.XDEObjectDelete(layername, mid);
						
						ToolTipView.layerText = gText;
						ToolTipView.layerName = layername;
						ToolTipView.layerKey = mid;
						ToolTipView.movePOI = true;
						v.setVisibility(View.GONE);
			
					}
				}
			})
			.setNegativeButton("삭제", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					// Parses the id the same way as the lift button, then deletes the object
					// without reading its text.
					String[] subStr = id.split("#");

					String layername  = null;
					String objkey  = null;
					
					if(subStr.length > 1 && subStr.length < 3)
					{
						layername = subStr[0];
						objkey = subStr[1].replaceAll("(,)?", "");
						
						XDWORLDAPI.XDEObjectDelete(layername, objkey);
					}

					if(subStr.length > 2)
					{
						 
						layername  = subStr[0];
						String layername2  = subStr[1];
						objkey  = subStr[2].replaceAll("(,)?", "");
						
						String mid = layername2+"#"+objkey ;

						XDWORLDAPI.XDEObjectDelete(layername, mid);
					}
					
					// Runs even when the id held too few parts to delete anything.
					XDWorldroidRenderer.isContinue = true;
					v.setVisibility(View.GONE);
				}
			})
			.show();
		} 
		//단일 선택
		else if (keyID[0].equals("POLYGON_LAYER") || keyID[0].equals("POLYLINE_LAYER")) 
		{
			new AlertDialog.Builder(this.getContext())
			.setTitle("안내")
			.setMessage(text)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					XDWorldroidRenderer.isContinue = true;
					v.setVisibility(View.GONE);
				}
			})
			.setNegativeButton("삭제", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					String layername = null, objkey = null;
					// Same two-part or three-part key rule as in the POI dialog.
					String[] subStr = id.split("#");
					
					if(subStr.length > 1 && subStr.length < 3)
					{
						layername = subStr[0];
						objkey = subStr[1].replaceAll("(,)?", "");
						
						XDWORLDAPI.XDEObjectDelete(layername, objkey);
					}

					if(subStr.length > 2)
					{ 
						layername  = subStr[0];
						String layername2  = subStr[1];
						objkey  = subStr[2].replaceAll("(,)?", "");
						String mid = layername2+"#"+objkey ;
						XDWORLDAPI.XDEObjectDelete(layername, mid);
					}
					
					XDWorldroidRenderer.isContinue = true;
					v.setVisibility(View.GONE);
				}
			})
			.show();
		} 
		else
		{
			// Any other first part gets an information dialog with only the OK button.
			new AlertDialog.Builder(this.getContext())
			.setTitle("안내")
			.setMessage(text)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					XDWorldroidRenderer.isContinue = true;
					v.setVisibility(View.GONE);
				}
			}).show();
		}
	}
}
