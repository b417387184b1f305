/*
 * Adapter for the settings list, backed by a fixed array of two entries, accounts and about, each
 * naming the activity to open. getView inflates or reuses a settings row and fills in its icon and
 * title.
 */
package com.dalvinix.mojo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinix.mojo.R;

final class SettingsAdapter extends BaseAdapter {
    SettingsAdapter(final ScreenTabSettings settings, final Context context) {
        super();
        this.settings = settings;
        inflater = LayoutInflater.from(context);
        // The array size fixes getCount at 2, so adding an entry needs both a larger array and a
        // new slot assignment.
        items = new SettingsItem[2];//settings菜单下的显示如account_setting，about用户
        
        // Titles are read from resources once, at construction.
        items[0] = new SettingsItem(R.drawable.setting_account, context.getResources().getString(R.string.string_accounts), "accout message", AccountSetActivity.class);
        items[1] = new SettingsItem(R.drawable.setting_aboutus, context.getResources().getString(R.string.string_aboutus), "suggest use the default", ScreenAbout.class);
    }

    public final int getCount() {
        return items.length;
    }

    public final Object getItem(final int position) {
        // Positions outside 0 to 1 throw ArrayIndexOutOfBoundsException.
        return items[position];
    }

    public final long getItemId(final int position) {
        return position;
    }

    public final View getView(final int position, View view, final ViewGroup parent) {
        final SettingsItem settingsItem = (SettingsItem)getItem(position);
        if (settingsItem == null) {
            return null;
        }
        // Every row uses one layout, so any recycled view can be reused.
        if (view == null) {
            view = inflater.inflate(R.layout.dong_screen_settings_item, null);
        }
        final ImageView icon = (ImageView)view.findViewById(R.id.dong_screen_setting_img);
        icon.setImageResource(settingsItem.iconResId);
        final TextView title = (TextView)view.findViewById(R.id.dong_screen_setting_text);
        title.setText(settingsItem.title);
        return view;
    }

    private final LayoutInflater inflater;
    final ScreenTabSettings settings;
    final SettingsItem[] items;
}
