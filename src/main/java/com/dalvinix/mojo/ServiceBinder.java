/*
 * Binder that keeps a reference to the PortSipService that created it.
 */
package com.dalvinix.mojo;

import android.os.Binder;

public final class ServiceBinder extends Binder
{
final PortSipService service;
public ServiceBinder(PortSipService service) {
	this.service = service;
}
}
