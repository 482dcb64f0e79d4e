/*
 * Lifecycle hooks for a sensor manager, plus turning one sensor event into orientation values.
 */
package com.valnolio.oniontech.JRMGuide.module.sensor;

import android.hardware.SensorEvent;

public interface SensorModuleManagerInterface {
	public void onResume();
	public void onPause();
	public float[] onSensorChanged(SensorEvent event);
}
