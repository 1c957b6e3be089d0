package com.fenbenia.framework;

/**
 * Receives the accelerometer readings and shakes of the device.
 */
public interface AccelerometerListener {
	
	public void onAccelerationChanged(float x, float y, float z);
	
	public void onShake(float force);

}
