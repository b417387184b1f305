package com.dalvinix.mojo;

public final class AttrIds
{
/**
 * Integer arrays of attribute ids, kept in this fixed order.
 */
public static final int[] sipAttrs={2130771973,2130771974};
public static final int[] mediaAttrs={2130771968,2130771969,2130771970,2130771971,2130771972};
}
