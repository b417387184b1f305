/*
 * Mutable holder of a menu entry's text, icon and click listener. All three start null and are set
 * and read through plain setters and getters with no checks, so a reader may get null for any
 * value not yet set.
 */
package com.dalvinix.mojo.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A menu item: text, icon and click listener.
 */
public final class ScreenMenuItem {
    public final String getText() {
        return text;
    }

    public final void setIcon(final Drawable icon) {
        this.icon = icon;
    }

    public final void setListener(final View.OnClickListener clickListener) {
        this.listener = clickListener;
    }

    public final void setText(final String text) {
        this.text = text;
    }

    public final Drawable getIcon() {
        return icon;
    }

    public final View.OnClickListener getListener() {
        return listener;
    }

    private String text;
    private Drawable icon;
    private View.OnClickListener listener;
}
