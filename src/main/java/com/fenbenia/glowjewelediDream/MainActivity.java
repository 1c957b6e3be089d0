package com.fenbenia.glowjewelediDream;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;

import com.fenbenia.framework.AccelerometerListener;

import org.cocos2d.nodes.Director;

/**
 * The launcher activity. It gives the Director the view that takes the touches, starts the
 * sounds, the game center and the splash, and passes accelerometer readings and shakes to
 * listener while it is resumed.
 */
public class MainActivity extends Activity implements SensorEventListener {
	
	/**
	 * Gets every reading and shake; MainGameLayer sets itself, the menu and the testing layer clear it.
	 */
	public static AccelerometerListener listener;
	
	/**
	 * A reading is a shake when the acceleration beyond gravity passes this many m/s^2 (about 1 g).
	 */
	static final float SHAKE_THRESHOLD = SensorManager.GRAVITY_EARTH;
	
	private static MainActivity _mainActivity;
	
	private SensorManager sensorManager;
	
	/**
	 * The running activity, which the dialogs are built on.
	 */
	public static Context getContext()
	{
		return _mainActivity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		_mainActivity = this;
		
		View view = new View(this);
		setContentView(view);
		
		Director.sharedDirector().attachInView(view);
		Director.sharedDirector().setLandscape(false);
		
		// SoundMgr asks the Director for the activity, so it starts after the attach.
		SoundMgr.sharedSoundMgr().initSounds(this);
		iDreamLogic.sharediDreamLogic().initializeDream(this);
		GameController.sharedGameController().initData();
		GameController.sharedGameController().replaceScene(GameController.SceneType.LoadDefaultSceneType);
		
		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		sensorManager.unregisterListener(this);
		
		// Leaving the game saves it.
		if(isFinishing())
			MainGameLogic.sharedMainGameLogic().TerminateGame();
	}
	
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if(listener == null)
			return;
		
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		listener.onAccelerationChanged(x, y, z);
		
		float force = (float)Math.sqrt(x*x + y*y + z*z) - SensorManager.GRAVITY_EARTH;
		if(force > SHAKE_THRESHOLD)
			listener.onShake(force);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
