/*
 * Abstract base that the repositories here extend to share the Startable contract.
 */
package com.dalvinix.mojo.call;

public abstract class BaseRepository
        implements Startable {
}
