/*
 * Models one address-book contact with its numbers, its shown name and a photo loaded on demand.
 * ContactLoader creates it and feeds it numbers through addNumber, while NumberFilter and
 * NameFilter match against it. getPhoto reads the photo from the platform contacts provider on the
 * first request that finds none cached.
 */
package com.dalvinix.mojo.call;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.util.ChangeNotifier;
import com.dalvinix.mojo.util.CollectionFinder;
import com.dalvinix.mojo.util.Strings;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class ContactEntry2
        extends ChangeNotifier {
    private final List numbers;
    private final int contactId;
    private int photoId;
    private String displayName;
    private Bitmap photo;

    public ContactEntry2(int contactId, String displayName) {
        this.contactId = contactId;
        this.displayName = displayName;
        this.numbers = new ArrayList();
    }

    public final int getContactId() {
        return contactId;
    }

    public final void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public final void addNumber(Account category, String number, String label) {
        ContactEntry entry = new ContactEntry(category, number, label);
        // Mobile numbers are put at the front, so they are checked before the others; two mobile
        // numbers end up in reverse order of addition.
        if (category == Account.MOBILE)
            numbers.add(0, entry);
        else {
            numbers.add(entry);
        }
    }

    public final List getNumbers() {
        return numbers;
    }

    public final String getPreferredNumber() {
        // Takes the number of the first entry that NonEmptyFilter accepts, so a mobile number is
        // checked first; returns null when none is accepted.
        ContactEntry entry = (ContactEntry) CollectionFinder.find(this.numbers, new NonEmptyFilter());
        return entry != null ? entry.getNumber() : null;
    }

    public final String getDisplayName() {
        // An empty or null name is shown as the literal text (null), so callers always get a
        // non-empty string.
        return Strings.isEmpty(displayName) ? "(null)" : displayName;
    }

    public final Bitmap getPhoto() {
        // Loads only when a photo id was set and nothing is cached. A missing stream or a failed
        // decode leaves photo null, so the next call tries again.
        if ((photoId != 0) && (photo == null)) {
            try {
                // The URI is built from the contact id; photoId only decides whether loading is
                // tried.
                Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(PortApplication.getInstance().getContext().getContentResolver(), uri);
                if (stream != null) {
                    photo = BitmapFactory.decodeStream(stream);
                    stream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return photo;
    }
}
