/*
 * Service that PortApplication starts; binding returns a ServiceBinder holding this instance.
 */
package com.dalvinix.mojo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PortSipService extends Service
{
	private ServiceBinder binder = new ServiceBinder(this);
	
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
