/*
 * Computes device orientation from the accelerometer and the magnetometer for a listener the
 * caller supplies. onResume registers that listener for both sensors and onPause unregisters it.
 * The caller forwards each SensorEvent to onSensorChanged, which keeps the latest reading of each
 * sensor. Once both have reported, it fills one three-value array with azimuth in degrees from 0
 * to 360, and pitch and roll in radians. A caller can store a snapshot with set_past_result_data
 * and compare one value against the current one with compareResultData.
 */
package com.valnolio.oniontech.JRMGuide.module.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorModuleManager implements SensorModuleManagerInterface{

	/**
	 * Mode values for compareResultData: each selects result index 0, 1 or 2.
	 */
	public static final int COMPASS = 0;
	public static final int PITCH = 1;
	public static final int RAW = 2;
	
	private float[] m_acc_data = null;	
	private float[] m_mag_data = null;
	private float[] m_rotation = null;
	private float[] m_result_data = null;
	private float[] m_past_result_data = null;
	
	private SensorEventListener sensorEventListener = null;
	private SensorManager m_sensor_manager;
	private Sensor m_acc_sensor;
	private Sensor m_mag_sensor;
	
	/**
	 * getDefaultSensor returns null on a device that lacks the sensor.
	 */
	public SensorModuleManager(Context context, SensorEventListener sensorEventListener) {

		this.sensorEventListener = sensorEventListener;
		m_rotation = new float[9];
		m_result_data = new float[3];
		
		m_sensor_manager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		m_acc_sensor = m_sensor_manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		m_mag_sensor = m_sensor_manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}
	
	@Override
	public void onResume() {
		// Both sensors feed the same listener, which must pass their events back to
		// onSensorChanged.
		m_sensor_manager.registerListener(sensorEventListener, m_acc_sensor, SensorManager.SENSOR_DELAY_UI);
        m_sensor_manager.registerListener(sensorEventListener, m_mag_sensor, SensorManager.SENSOR_DELAY_UI);

	}
	
	@Override
	public void onPause() {
		m_sensor_manager.unregisterListener(sensorEventListener);
	}

	@Override
	public float[] onSensorChanged(SensorEvent event) {
		
		//ACCELEROMETER,MAGNETIC 값이 변경되는 경우에만 계산하도록..
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Cloned because the framework may reuse the event's values array.
            m_acc_data = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            m_mag_data = event.values.clone();
        }

        // 측정된 ACC&MAG 값이 있으면 회전  행렬을 구해서 방위각 & 기울어진정도를 구하자.
        if(m_acc_data != null && m_mag_data != null) {
            // The inclination matrix is skipped (null); only the 9-value rotation matrix is
            // needed.
            SensorManager.getRotationMatrix(m_rotation, null, m_acc_data, m_mag_data);
            SensorManager.getOrientation(m_rotation, m_result_data);
            
            // Only azimuth is stored in degrees; pitch and roll stay in radians and are converted
            // only for the printed lines.
            m_result_data[0] = (float) Math.toDegrees(m_result_data[0]);
            
            // getOrientation gives azimuth between -180 and 180 degrees after conversion; adding
            // 360 turns -30 into 330.
            if(m_result_data[0] < 0) {
            	m_result_data[0] += 360;
            }
            
            String angle_result = "azimuth(z) : "+(int)m_result_data[0];
            System.out.println("###################### "+angle_result);
            angle_result = "pitch(x) : "+(int)Math.toDegrees(m_result_data[1]);
            System.out.println("###################### "+angle_result);
            angle_result = "roll(y) : "+(int)Math.toDegrees(m_result_data[2]);
            System.out.println("###################### "+angle_result);
        }
        
		// The same array is returned on every call and overwritten in place; before both sensors
		// have reported it holds three zeros. A snapshot must be a copy to differ from later
		// readings.
		return m_result_data;
	}

	public float[] get_past_result_data() {
		return m_past_result_data;
	}

	public void set_past_result_data(float[] past_result_data) {
		this.m_past_result_data = past_result_data;
	}

	/**
	 * Compares one value by exact float equality, so any change counts as different. Returns false
	 * if either array is null or mode is not one of the three constants.
	 */
	public boolean compareResultData(int mode) {
		boolean isEquals = false;
		if(m_past_result_data != null && m_result_data != null) {
			switch(mode) {
			case COMPASS:
				if(m_past_result_data[0] == m_result_data[0]) {
					isEquals = true;
				}else {
					isEquals = false;
				}
				break;
			case PITCH:
				if(m_past_result_data[1] == m_result_data[1]) {
					isEquals = true;
				}else {
					isEquals = false;
				}
				break;
			case RAW:
				if(m_past_result_data[2] == m_result_data[2]) {
					isEquals = true;
				}else {
					isEquals = false;
				}
				break;
			}
		}else {
			isEquals = false;
		}
		return isEquals;
	}
}
