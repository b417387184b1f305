package com.dalvinix.mojo.call;

/**
 * Lifecycle contract for components that are started explicitly and report their state as
 * booleans.
 */
public interface Startable
{
public boolean start2();

public boolean isRunning();
}
