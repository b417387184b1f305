/*
 * Shows contacts in an expandable list: each group is a ContactEntry2 and each child is one of its
 * numbers as a ContactEntry. The groups live in contacts.contactGroups, which this adapter reads
 * and ContactsRefreshTask replaces. Every change in the contact store, and every search-text
 * change, goes through update, which posts that task on the handler. Clicking a number, or a group
 * with at most one number, stores the number in the static selectedNumber and shows a quick-action
 * popup. The popup offers voiceMenu only when the number is not empty. Expanding one group
 * collapses all the others.
 */
package com.dalvinix.mojo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.ContactEntry;
import com.dalvinix.mojo.call.ContactEntry2;
import com.dalvinix.mojo.call.ContactLoader;
import com.dalvinix.mojo.call.SipEngine;
import com.dalvinix.mojo.util.DisplayUtil;
import com.dalvinix.mojo.util.Strings;

import java.util.Observable;
import java.util.Observer;

final class ContactsExpandableAdapter extends BaseExpandableListAdapter implements android.widget.ExpandableListView.OnChildClickListener, android.widget.ExpandableListView.OnGroupClickListener, android.widget.ExpandableListView.OnGroupExpandListener, Observer {
    final ScreenTabContacts contacts;
    Context context;
    Handler handler;
    LayoutInflater inflater;

    private ContactsExpandableAdapter(ScreenTabContacts contacts, Context context) {
        this.contacts = contacts;
        this.context = context;
        // The handler is bound to the constructing thread's looper, so posted refreshes run on
        // that thread.
        handler = new Handler();
        inflater = LayoutInflater.from(context);
        ContactLoader loader = (ContactLoader) SipEngine.getInstance().getContactService();
        // The first load passes a null search, while later refreshes pass the current searchText.
        // The list is set before the adapter starts observing.
        contacts.contactGroups = loader.search(null);
        loader.getContacts().addObserver(this);
        notifyDataSetChanged();
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    ContactsExpandableAdapter(ScreenTabContacts contacts, Context context, byte byte0) {
        this(contacts, context);
    }

    public final Object getChild(int groupPosition, int childPosition) {
        ContactEntry2 group = (ContactEntry2) getGroup(groupPosition);
        return group.getNumbers().get(childPosition);
    }

    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.screen_tab_contacts_contact_item, null);
        }
        ContactEntry child = (ContactEntry) getChild(groupPosition, childPosition);
        if (child != null) {
            final ImageView avatarImageView = (ImageView) convertView.findViewById(R.id.screen_tab_contacts_item_imageView_avatar);
            if (avatarImageView != null) {
                // Child rows hide the avatar but keep its space, because it is set INVISIBLE and
                // not GONE, so the number lines up under the group's name.
                avatarImageView.setVisibility(View.INVISIBLE);
            }
            final TextView displayNameTextView = (TextView) convertView.findViewById(R.id.screen_tab_contacts_item_textView_displayname);
            // The label and number are joined with "- ". For example, label Mobile and number 123
            // give "Mobile- 123".
            displayNameTextView.setText((new StringBuilder(String.valueOf(child.getLabel()))).append("- ").append(child.getNumber()).toString());
        }
        return convertView;
    }

    public final int getChildrenCount(int groupPosition) {
        // Reads contactGroups directly, so the list must not be null whenever the view asks for
        // counts or groups.
        ContactEntry2 group = (ContactEntry2) contacts.contactGroups.get(groupPosition);
        return group.getNumbers().size();
    }

    public final Object getGroup(int groupPosition) {
        return contacts.contactGroups.get(groupPosition);
    }

    public final int getGroupCount() {
        return contacts.contactGroups.size();
    }

    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.screen_tab_contacts_contact_item, null);
        }
        ContactEntry2 item = (ContactEntry2) getGroup(groupPosition);
        if (item != null) {
            final ImageView avatarImageView = (ImageView) convertView.findViewById(R.id.screen_tab_contacts_item_imageView_avatar);
            // The name and photo are set only when the layout has an avatar view.
            if (avatarImageView != null) {
                final TextView displayNameTextView = (TextView) convertView.findViewById(R.id.screen_tab_contacts_item_textView_displayname);
                displayNameTextView.setText(item.getDisplayName());
                final Bitmap pic = item.getPhoto();
                if (pic == null) {
                    avatarImageView.setImageResource(R.drawable.android_avatar_small);
                } else {
                    // A photo is scaled to 48 by 48 dp, converted to pixels. With no photo, the
                    // default small avatar is used.
                    avatarImageView.setImageBitmap(DisplayUtil.scaleBitmap(pic, DisplayUtil.dpToPx(48), DisplayUtil.dpToPx(48)));
                }
            }
        }
        return convertView;
    }

    public final boolean hasStableIds() {
        return true;
    }

    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        final ContactEntry item = (ContactEntry) getChild(groupPosition, childPosition);
        if (item != null) {
            // This is the static field that ContactsClearClickListener reads when the popup's call
            // action is clicked.
            ScreenTabContacts.selectedNumber = item.getNumber();
            contacts.actionPopup = new QuickActionPopup(view);
            if (!Strings.isEmpty(ScreenTabContacts.selectedNumber)) {
                contacts.actionPopup.addAction(contacts.voiceMenu);
            }
            contacts.actionPopup.resetAnimStyle();
            contacts.actionPopup.show();
        }
        // Returning false leaves the click unconsumed.
        return false;
    }

    public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // For example, a group with 2 numbers returns false and expands normally. A group with 1
        // or 0 numbers shows the popup at once with its preferred number.
        if (getChildrenCount(groupPosition) > 1) {
            return false;
        }
        final ContactEntry2 item = (ContactEntry2) getGroup(groupPosition);
        ScreenTabContacts.selectedNumber = item.getPreferredNumber();
        contacts.actionPopup = new QuickActionPopup(v);
        if (!Strings.isEmpty(ScreenTabContacts.selectedNumber)) {
            contacts.actionPopup.addAction(contacts.voiceMenu);
        }
        contacts.actionPopup.resetAnimStyle();
        contacts.actionPopup.show();
        // Returning true consumes the click, so a group with at most one number does not expand.
        return true;
    }

    public final void onGroupExpand(int groupPosition) {
        // Collapsing every other group keeps at most one group open.
        final int count = this.getGroupCount();
        for (int i = 0; i < count; i++) {
            if (groupPosition != i) {
                contacts.contactsListView.collapseGroup(i);
            }
        }
    }

    public final void update(Observable observable, Object data) {
        // The refresh is posted even when called from the handler's own thread, so the reload
        // always runs later and never inside the caller.
        handler.post(new ContactsRefreshTask(this));
    }
}
