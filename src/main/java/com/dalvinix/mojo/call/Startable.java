package com.dalvinix.mojo.call;

/**
 * Lifecycle contract for components that are started and shut down explicitly; both calls
 * return a boolean result.
 */
public interface Startable
{
public boolean start();

public boolean shutdown();
}
