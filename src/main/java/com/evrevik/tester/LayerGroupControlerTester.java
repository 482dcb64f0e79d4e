/*
 * Standalone main that logs one LayerGroupControler layer-name constant and prints a line.
 */
package com.evrevik.tester;

import android.util.Log;

import com.evrevik.xdworld.layer.LayerGroupControler;

public class LayerGroupControlerTester {

	public static void main(String[] args) {
		Log.d("MYLOG",LayerGroupControler.DULE_COS_LAYER_NAME);
		System.out.println("a");
	}

}
