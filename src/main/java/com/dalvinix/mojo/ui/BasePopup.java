/*
 * Wraps a PopupWindow anchored to a view. The constructor creates the window and installs a touch
 * interceptor that dismisses it on outside touches. setContentView records the root view, and
 * prepare applies background, wrap-content size and touch settings before setting that view again.
 * setContentView must come before prepare, or prepare throws IllegalStateException.
 */
package com.dalvinix.mojo.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopup {

    protected final View anchor;
    protected final PopupWindow popup;
    private Drawable background = null;
    private View contentView;
    protected final WindowManager windowManager;

    public BasePopup(View anchor) {
        this.anchor = anchor;
        this.popup = new PopupWindow(anchor.getContext());
        popup.setTouchInterceptor(new PopupTouchListener(this));
        windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Applies background, size and touch settings and sets the content view.
     */
    protected final void prepare() {
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }

        // With no background drawable, an empty BitmapDrawable is installed in its place.
        if (background == null) {
            popup.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popup.setBackgroundDrawable(background);
        }

        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setTouchable(true);
        // Focusable and outside-touchable together let the window receive the ACTION_OUTSIDE
        // events that the interceptor uses to dismiss it.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);

        popup.setContentView(contentView);
    }

    /**
     * Sets the content view. Act as a delegate for {@link PopupWindow#setContentView(View)}
     *
     * @param root
     *            the root content view
     */
    public final void setContentView(View root) {
        this.contentView = root;
        popup.setContentView(root);
    }

    /**
     * Will dismiss the popup.
     */
    public final void dismiss() {
        popup.dismiss();
    }
}
