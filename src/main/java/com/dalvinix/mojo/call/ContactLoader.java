/*
 * Keeps an in-memory list of phone contacts read from the Android contacts provider, and answers
 * lookups by number, by SIP URI and by name. start fills in the list, the application and the
 * content resolver, then starts a thread whose looper registers a content observer. Each change
 * that observer sees calls reload, which runs loadContacts again. loadContacts builds a new list
 * on the side and swaps it into the shared list only after a complete pass, so a failed load
 * leaves the previous contacts in place. shutdown unregisters the observer and quits the looper.
 */
package com.dalvinix.mojo.call;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Log;

import com.dalvinix.mojo.AppHost;
import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.util.CollectionFinder;
import com.dalvinix.mojo.util.ObservableList;
import com.dalvinix.mojo.util.SipUri;
import com.dalvinix.mojo.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class ContactLoader
        extends BaseRepository
        implements CodecRegistry {
    private static final String TAG = ContactLoader.class.getCanonicalName();
    AppHost application;
    /**
     * loading is set when loadContacts begins, and loaded becomes true only after a pass over all
     * rows completes.
     */
    protected boolean loading;
    protected boolean loaded;
    protected ObservableList contacts;
    protected ContentResolver resolver;
    /**
     * observer and looper are written from the looper thread; start launches a new thread only
     * while both are still null.
     */
    protected ContentObserver observer;
    protected Looper looper;

    private static ContactEntry2 newContact(int contactId, String displayName) {
        return new ContactEntry2(contactId, displayName);
    }

    /**
     * Walks the phone rows sorted by upper-cased display name and groups consecutive rows with the
     * same contact id into one ContactEntry2. Grouping compares only with the last entry created,
     * so it relies on a contact's rows being adjacent in the cursor.
     */
    private boolean loadContacts() {
        this.loading = true;
        Cursor cursor = null;
        List list = new ArrayList();
        ContactEntry2 entry = null;
        boolean success = false;
        try {
            Resources resources = application.getContext().getResources();
            // Below Eclair the method returns false before any query; the finally block still
            // runs, and the shared list is left unchanged.
            if (application.getSdkVersion() < Build.VERSION_CODES.ECLAIR) return false;
            // For phone rows, data1, data2 and data3 hold the number, its type and its custom
            // label.
            String[] cols = {"_id", "data1", "data2", "data3", "display_name", "photo_id", "contact_id"};
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cols, null, null, "UPPER(display_name) ASC");
            int contactIdIndex = cursor.getColumnIndex("contact_id");
            int phoneTypeIndex = cursor.getColumnIndex("data2");
            int labelIndex = cursor.getColumnIndex("data3");
            int numberIndex = cursor.getColumnIndex("data1");
            int photoIdIndex = cursor.getColumnIndex("photo_id");
            int displayNameIndex = cursor.getColumnIndex("display_name");
            // -1 matches no contact id, so the first row always triggers the SIP lookup.
            int prevContactId = -1;
            while (cursor.moveToNext()) {
                int contactId = cursor.getInt(contactIdIndex);
                int phoneType = cursor.getInt(phoneTypeIndex);
                String label = cursor.getString(labelIndex);
                String number = cursor.getString(numberIndex);
                int photoId = cursor.getInt(photoIdIndex);
                String displayName = cursor.getString(displayNameIndex);
                // SIP addresses are looked up once per contact
                if ((this.application.getSdkVersion() >= Build.VERSION_CODES.GINGERBREAD) && (prevContactId != contactId)) {
                    String sipSelection = "contact_id = ? AND mimetype = ?";
                    String[] sipArgs = {String.valueOf(contactId), "vnd.android.cursor.item/sip_address"};
                    // Reads the generic data table for this contact's SIP address rows, which are
                    // found only through its phone rows.
                    Cursor sipCursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, sipSelection, sipArgs, null);
                    while (sipCursor.moveToNext()) {
                        String sipAddress = sipCursor.getString(sipCursor.getColumnIndex("data1"));
                        int sipType = sipCursor.getInt(sipCursor.getColumnIndex("data2"));
                        String sipLabel = sipCursor.getString(sipCursor.getColumnIndex("data3"));
                        if (sipAddress != null) {
                            if (Strings.isEmpty(sipLabel)) {
                                // An empty label falls back to the platform's localized text for
                                // the SIP type.
                                int resId = ContactsContract.CommonDataKinds.SipAddress.getTypeLabelResource(sipType);
                                sipLabel = resources.getString(resId);
                            }
                            // SIP addresses are added before the contact's phone numbers and are
                            // filed as CUSTOM. A contact with no phone row is never visited, so
                            // SIP-only contacts are not listed.
                            if ((entry == null) || (entry.getContactId() != contactId)) {
                                entry = newContact(contactId, displayName);
                                if (photoId != 0) entry.setPhotoId(photoId);
                                list.add(entry);
                            }
                            entry.addNumber(Account.CUSTOM, sipAddress, sipLabel);
                        }
                    }
                    // Closed right after use, so each contact's extra query releases its cursor
                    // before the next phone row is read.
                    if (sipCursor != null) sipCursor.close();
                    prevContactId = contactId;
                }
                if (number != null) {
                    // Dashes are stripped before storing, so 555-0100 becomes 5550100; spaces and
                    // other separators remain.
                    number = number.replace("-", "");
                    if (Strings.isEmpty(label)) {
                        int resId = ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(phoneType);
                        label = resources.getString(resId);
                    }
                    // Phone rows without a number create no entry of their own.
                    if ((entry == null) || (entry.getContactId() != contactId)) {
                        entry = newContact(contactId, displayName);
                        if (photoId != 0) entry.setPhotoId(photoId);
                        list.add(entry);
                    }
                    Account category;
                    // Maps the provider's phone type to an Account category. Company main shares
                    // MAIN with main, and any type not listed, custom included, becomes CUSTOM.
                    switch (phoneType) {
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                            category = Account.MAIN;
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
                            category = Account.RADIO;
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
                            category = Account.OTHER_FAX;
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
                            category = Account.ASSISTANT;
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
                            category = Account.CALLBACK;
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                            category = Account.CAR;
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                            category = Account.MAIN;
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                            category = Account.FAX_HOME;
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                            category = Account.FAX_WORK;
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                            category = Account.HOME;
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
                            category = Account.ISDN;
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
                            category = Account.MMS;
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                            category = Account.MOBILE;
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                            category = Account.OTHER;
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                            category = Account.PAGER;
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
                            category = Account.TELEX;
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
                            category = Account.TTY_TDD;
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                            category = Account.WORK;
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                            category = Account.WORK_MOBILE;
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
                            category = Account.WORK_PAGER;
                            break;
                        default:
                            category = Account.CUSTOM;
                    }
                    entry.addNumber(category, number, label);
                }
            }
            this.loading = false;
            this.loaded = true;
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            this.loading = false;
            this.loaded = false;
        } finally {
            if (cursor != null) cursor.close();
        }

        // The shared list is cleared and refilled under its own monitor, and only after a complete
        // pass.
        if (success) {
            synchronized (contacts) {
                contacts.clear();
                contacts.addAll(list);
            }
        }

        return success;
    }

    @Override
    public final ContactEntry2 findContactByUri(String remotePartyUri) {
        // Only the user part of a valid SIP URI is matched, so sip:alice@host is looked up as the
        // number alice; an invalid URI yields null.
        SipUri uri = new SipUri(remotePartyUri);
        return uri.isValid() ? findContactByNumber(uri.getUser()) : null;
    }

    @Override
    public final boolean start() {
        // getContacts creates the list if needed, so a list handed out before start is the same
        // instance that later gets filled.
        if (contacts == null) contacts = getContacts();
        if (application == null) application = PortApplication.getInstance();
        if (resolver == null) resolver = application.getContext().getContentResolver();
        // The observer is registered from the new thread's looper, so change callbacks and the
        // reload they trigger run on that thread rather than the caller's.
        if ((this.observer == null) && (this.looper == null))
            new Thread(new LooperThread(this)).start();
        return true;
    }

    @Override
    public final ContactEntry2 findContactByNumber(String number) {
        // Returns the first contact with a number exactly equal to the argument. Stored numbers
        // have had their dashes removed, so a dashed argument does not match them.
        return (ContactEntry2) CollectionFinder.find(contacts.getItems(), new NumberFilter(number));
    }

    @Override
    public final boolean shutdown() {
        // A failure while unregistering or quitting is logged, and shutdown still returns true.
        try {
            if (this.observer != null) {
                this.application.getContext().getContentResolver().unregisterContentObserver(this.observer);
                this.observer = null;
            }
            if (this.looper != null) {
                // Quitting ends Looper.loop on the thread started by start, so that thread's run
                // method returns.
                this.looper.quit();
                this.looper = null;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return true;
    }

    public final List search(String query) {
        // A null query accepts every contact; otherwise matching is a case-insensitive substring
        // test on the shown name.
        return this.contacts.filter(new NameFilter(query));
    }

    @Override
    public final boolean reload() {
        return this.loadContacts();
    }

    public final ObservableList getContacts() {
        // Created lazily, so start and any earlier caller share one instance.
        if (contacts == null) contacts = new ObservableList(true);
        return contacts;
    }
}
