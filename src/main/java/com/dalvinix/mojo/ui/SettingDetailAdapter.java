/*
 * Lists the option strings of a setting detail screen and shows a check image on the row whose
 * index equals detail.selectedIndex. The first and last rows get top and bottom backgrounds.
 * SettingItemClickListener changes selectedIndex and asks this adapter to redraw.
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

final class SettingDetailAdapter extends BaseAdapter {
    final ScreenSettingDetail detail;
    String items[];
    Context context;
    LayoutInflater inflater;

    SettingDetailAdapter(ScreenSettingDetail detail, Context context, String options[]) {
        this.detail = detail;
        items = options;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public final int getCount() {
        // A null array counts as no rows.
        return items == null ? 0 : items.length;
    }

    public final Object getItem(int position) {
        // A position out of range gives null instead of throwing.
        return items.length <= position || position < 0 ? null : items[position];
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (items.length > position && position >= 0) {
            // A new row is inflated on every call, so convertView is never reused, and a recycled
            // row always gets fresh backgrounds.
            convertView = inflater.inflate(R.layout.detail_lvitem, null);
            if (position == 0) {
                convertView.setBackgroundResource(R.drawable.selector_list_item_top);
            } else if (position + 1 == items.length) {
                convertView.setBackgroundResource(R.drawable.selector_list_item_bot);
            }
            ((TextView) convertView.findViewById(R.id.itemname)).setText(items[position]);
            ImageView v = (ImageView) convertView.findViewById(R.id.imgchek);
            // With selectedIndex outside the range, for example -1, no row shows a check.
            if (detail.selectedIndex == position) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
