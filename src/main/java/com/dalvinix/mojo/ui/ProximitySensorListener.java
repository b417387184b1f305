/*
 * Watches the proximity sensor for a call screen. startListening registers with the default
 * proximity sensor and records its maximum range; stopListening unregisters. Readings below that
 * range switch the screen to its proximity view, and other readings restore the view for the
 * current state. Start is skipped while a sensor is held, and stop clears it so that a later start
 * can register again.
 */
package com.dalvinix.mojo.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

final class ProximitySensorListener implements SensorEventListener {

	final ScreenAV owner;

	private final ScreenAV screen;
	
    private final SensorManager sensorManager;
    
    private Sensor proximitySensor;
    
    /**
     * A reading below this value counts as near; for example, with a maximum of 5.0, a reading of
     * 0.0 is near and 5.0 is far.
     */
    private float maxRange;

	ProximitySensorListener(ScreenAV screenAV, ScreenAV screen) {
		
		this.owner = screenAV;
		this.screen = screen;
        sensorManager = (SensorManager) this.screen.getSystemService(Context.SENSOR_SERVICE);

	}

    final void startListening() {
               
        if ((sensorManager != null) && (proximitySensor == null))
        {
            // On a device with no proximity sensor this is null, and listening stays off.
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

            if (proximitySensor != null)
            {            	
                maxRange = proximitySensor.getMaximumRange();
                sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_UI);
            }            
        }
    }

    final void stopListening() {
        
        if ((sensorManager != null) && (proximitySensor != null))
        {
            sensorManager.unregisterListener(this);
            proximitySensor = null;
        }
    }

	@Override
	public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
		
	}

	@Override
	public final void onSensorChanged(final SensorEvent event) {
		
		try
		{
			if (screen != null && event.values != null && event.values.length > 0) {
				
				// A reading equal to maxRange counts as far.
				if (event.values[0] < maxRange) 
				{
					ScreenAV.showProxSensorView(screen);
				} 
				else
				{
					ScreenAV.showViewForState(screen);
				}
			}			
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
}
