/*
 * Immutable description of a settings row: icon resource, title, subtitle and the activity class a
 * click starts.
 */
package com.dalvinix.mojo.ui;

final class SettingsItem {
    SettingsItem(final int iconResId, final String title, final String subtitle, final Class targetActivity) {
        this.iconResId = iconResId;
        this.title = title;
        this.subtitle = subtitle;
        this.targetActivity = targetActivity;
    }

    final int iconResId;
    final String title;
    final String subtitle;
    final Class targetActivity;
}
