/*
 * Two fixed arrays of attribute resource ids taken from the generated R class.
 */
package com.dalvinix.mojo;

public final class AttrIds
{
public static final int[] sipAttrs={R.attr.sipAttr0,R.attr.sipAttr1};
public static final int[] mediaAttrs={R.attr.textColor,R.attr.textSize,R.attr.title,R.attr.layout,R.attr.background};
}
