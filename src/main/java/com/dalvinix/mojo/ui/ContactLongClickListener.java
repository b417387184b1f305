package com.dalvinix.mojo.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.dalvinix.mojo.call.ContactEntry2;

final class ContactLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final ScreenTabContacts contacts;

    ContactLongClickListener(ScreenTabContacts contacts) {
        this.contacts = contacts;
    }

    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Long presses on number rows are not consumed.
        if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            return false;
        }
        // Converts the flat list position into a group index, because contactGroups is indexed by
        // group.
        position = ExpandableListView.getPackedPositionGroup(((ExpandableListView) parent).getExpandableListPosition(position));
        Uri uri;
        if (contacts.contactGroups != null) {
            ContactEntry2 c = (ContactEntry2) contacts.contactGroups.get(position);
            if (c != null) {
                // Opens the system contact editor for this entry's contact id.
                uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(c.getContactId()));
                Intent intent = new Intent("android.intent.action.EDIT", uri);
                contacts.startActivity(intent);
            }
        }
        // Reports the press as handled even when contactGroups is null or the entry is null.
        return true;
    }
}
