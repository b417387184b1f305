/*
 * List adapter for the messages tab. It filters the shared record list through an UnseenCounter
 * and observes that list. On each change it clears the counter, refilters and notifies the list
 * view on the main thread. Rows are built only for SMS records and show the address-book name when
 * one is found, the relative start time, the message text and the counter's unseen total.
 */
package com.dalvinix.mojo.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.CallRecord;
import com.dalvinix.mojo.call.ContactEntry2;
import com.dalvinix.mojo.call.SmsRecord;
import com.dalvinix.mojo.util.CallType;
import com.dalvinix.mojo.util.DateFormatter;
import com.dalvinix.mojo.util.Strings;

import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

final class MessagesAdapter extends BaseAdapter implements Observer {

    /**
     * new Handler() binds to the constructing thread's looper, which must exist.
     */
    MessagesAdapter(final ScreenTabMessages tabMessages) {
        handler = new Handler();
        this.messages = tabMessages;
        inflater = LayoutInflater.from(this.messages);
        unseenCounter = new UnseenCounter();
        this.items = this.messages.messageService.getMessageList().filter(unseenCounter);
        this.messages.messageService.getMessageList().addObserver(this);
    }

    /**
     * Observer removal is tied to garbage collection; nothing else here unregisters the adapter.
     */
    protected final void finalize() throws Throwable {
        this.messages.messageService.getMessageList().deleteObserver(this);
        super.finalize();
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(final int position) {
        return items.get(position);
    }

    public final long getItemId(final int position) {
        return position;
    }

    public final View getView(final int position, View view, final ViewGroup parent) {
        // index is the data set
        final CallRecord call = (CallRecord)getItem(position);
        if (call == null) {
            return null;
        }
        // view is the control
        if (view == null) {
            // Only SMS (case 5 from mapCallTypeOrdinals) inflates a row; any other type with no
            // recycled view gets null.
            switch (mapCallTypeOrdinals()[call.getType().ordinal()]) {
            case 5: // SMS
                view = inflater.inflate(R.layout.screen_tab_messages_item, null);
                break;
            default:
                return null;
            }
        }

        String remote = call.getRemoteParty();

        ContactEntry2 contact = messages.contactService.findContactByUri(remote);
        // The address-book name wins over the record's display name, and the lookup uses the raw
        // remote party.
        remote = contact == null ? call.getDisplayName() : contact.getDisplayName();

        final TextView remoteName = (TextView)view.findViewById(R.id.screen_tab_messages_item_textView_remote);
        final TextView time = (TextView)view.findViewById(R.id.screen_tab_messages_item_textView_date);
        final TextView messageText = (TextView)view.findViewById(R.id.screen_tab_messages_item_textView_content);
        final TextView messageCount = (TextView)view.findViewById(R.id.screen_tab_messages_item_textView_unseen);
        // The cast requires every SMS row record to be an SmsRecord.
        final SmsRecord sms = (SmsRecord)call;

        remoteName.setText(remote);
        time.setText(DateFormatter.formatRelative(new Date(call.getStartTime())));
        String message = sms.getContent();
        // Content that Strings.isEmpty accepts is shown as an empty string.
        messageText.setText(Strings.isEmpty(message) ? "" : message);
        // Every row shows the same number: the counter's total after the last filtering pass, not
        // a count per remote.
        messageCount.setText(Integer.toString(unseenCounter.getUnseenCount()));
        return view;
    }

    public final void update(final Observable observable, final Object data) {
        // The list is refiltered and redrawn on the UI thread, so other threads post the update to
        // the handler, and the refresher calls update again there.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The counter is reset first, so this pass rebuilds its unique remotes and unseen
            // total from zero.
            unseenCounter.clearRemoteParties();
            items = messages.messageService.getMessageList().filter(unseenCounter);
            notifyDataSetChanged();
        }
        else {
            handler.post(new MessagesAdapterRefresher(this));
        }
    }

    private final LayoutInflater inflater;
    private final ScreenTabMessages messages;
    private List items;
    private final UnseenCounter unseenCounter;
    private final Handler handler;

    private static int[] typeOrdinals;

    /**
     * Lazily built table from CallType ordinal to fixed case codes, with SMS as 5 and 0 for
     * constants not listed or missing at run time.
     */
    private static int[] mapCallTypeOrdinals() {
        int[] map = typeOrdinals;
        if (map == null) {
            map = new int[CallType.values().length];
            try {
                map[CallType.Audio.ordinal()] = 2;
            }
            catch (NoSuchFieldError e) {}
            try {
                map[CallType.AudioVideo.ordinal()] = 4;
            }
            catch (NoSuchFieldError e) {}
            try {
                map[CallType.Chat.ordinal()] = 6;
            }
            catch (NoSuchFieldError e) {}
            try {
                map[CallType.FileTransfer.ordinal()] = 7;
            }
            catch (NoSuchFieldError e) {}
            try {
                map[CallType.None.ordinal()] = 1;
            }
            catch (NoSuchFieldError e) {}
            try {
                map[CallType.SMS.ordinal()] = 5;
            }
            catch (NoSuchFieldError e) {}
            try {
                map[CallType.Video.ordinal()] = 3;
            }
            catch (NoSuchFieldError e) {}
            typeOrdinals = map;
        }
        return map;
    }
}
