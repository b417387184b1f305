/*
 * Returns configuration text for a URI; AccountManager.doRegister treats null as failure.
 */
package com.dalvinix.mojo.call;

public interface ConfigFetcher extends Startable{
    public String fetchConfig(String uri);
}
