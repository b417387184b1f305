/*
 * Final class with no members and no behavior.
 */
package com.dalvinix.mojo;

public final class Reserved
{
}
