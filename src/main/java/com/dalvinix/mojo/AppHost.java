/*
 * Contract for the application object that supplies the context, SIP SDK, API level and tracked
 * activities.
 */
package com.dalvinix.mojo;

import android.app.Activity;
import android.content.Context;

import com.portsip.PortSipSdk;

public interface AppHost
{
public abstract Context getContext();

void addActivity(Activity activity);

int getSdkVersion();

void removeActivity(Activity activity);

void closeAll();

PortSipSdk getSipSdk();
}
