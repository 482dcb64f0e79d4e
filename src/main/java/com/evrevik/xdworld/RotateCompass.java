/*
 * Redraws the compass image of whichever guide screen holds one, scaled to 100 by 100 pixels and
 * rotated by the reverse of the given heading. The Surround_Guide image is used when it is
 * non-null, otherwise the Trail_Guide one. The same test picks the view that receives the new
 * drawable.
 */
package com.evrevik.xdworld;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.valnolio.oniontech.JRMGuide.activity.surround.Surround_Guide;
import com.valnolio.oniontech.JRMGuide.activity.trail.Trail_Guide;

public class RotateCompass 
{
	private static float currentAngle = 0.0f;
	private static float ROTATE_VALUE = 0.0f;

	public static void rotateCompass(float newAngle)
	{
		// Turns the heading into the opposite rotation; for example, a newAngle of 90 gives 270.
		ROTATE_VALUE =  360f - newAngle;
		int newWidth  = 100;
		int newHeight = 100;

		Bitmap rotateBitmap = null;
		
		int width = 0,height = 0;
		if(Surround_Guide.mCompassImg != null)
		{
			width = Surround_Guide.mCompassImg.getWidth();
			height = Surround_Guide.mCompassImg.getHeight();
		}
		else
		{
			width = Trail_Guide.mCompassImg.getWidth();
			height = Trail_Guide.mCompassImg.getHeight();
		}

		// calculate the scale to the target size
		float scaleWidth = ((float) newWidth) / width;
		// Each scale factor maps the source size to 100 px; for example, an image 200 px wide
		// gives 0.5.
		float scaleHeight = ((float) newHeight) / height;
		// After any completed call currentAngle is back to 0, so this normally equals
		// ROTATE_VALUE. Starting from the example above, 270 + 0 gives 270.
		currentAngle = ROTATE_VALUE + (currentAngle%360);
		// create a matrix for the manipulation
		Matrix mtx = new Matrix();
		// resize the bit map
		mtx.postScale(scaleWidth, scaleHeight);
		// rotate the Bitmap
		mtx.postRotate(currentAngle);
		
		if(Surround_Guide.mCompassImg != null)
		{
			// recreate the new Bitmap
			rotateBitmap = Bitmap.createBitmap(Surround_Guide.mCompassImg, 0, 0,width,height, mtx, true);
		}
		else
		{
			// recreate the new Bitmap
			rotateBitmap = Bitmap.createBitmap(Trail_Guide.mCompassImg, 0, 0,width,height, mtx, true);
		}

		BitmapDrawable bmd = new BitmapDrawable(rotateBitmap);
		if(Surround_Guide.mCompassImg != null)
		{
			Surround_Guide.mCompassView.setImageDrawable(bmd);
			Surround_Guide.mCompassView.setScaleType(ImageView.ScaleType.CENTER);
		}
		else
		{
			Trail_Guide.mCompassView.setImageDrawable(bmd);
			Trail_Guide.mCompassView.setScaleType(ImageView.ScaleType.CENTER);
		}
		// Resetting here keeps the next call from adding this rotation on top of the new one.
		currentAngle = 0;
	}
}
