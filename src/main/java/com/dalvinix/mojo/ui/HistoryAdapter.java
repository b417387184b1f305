/*
 * List adapter for the call history tab. Its items come from the message service's record list
 * filtered through a CallAudioFilter. It observes that list, so each notification refilters the
 * items and calls notifyDataSetChanged on the main thread. Rows are built for Audio and AudioVideo
 * records and show a direction icon, the display name, a relative start date and the in-call time.
 * The switches go through lazily built tables that map enum ordinals to fixed case numbers.
 */
package com.dalvinix.mojo.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.CallAudioFilter;
import com.dalvinix.mojo.call.CallRecord;
import com.dalvinix.mojo.call.CallStatus;
import com.dalvinix.mojo.util.CallType;
import com.dalvinix.mojo.util.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;

final class HistoryAdapter extends BaseAdapter implements Observer {
    /**
     * Must be built on a thread with a Looper, since new Handler() binds to the current thread's
     * looper.
     */
    HistoryAdapter(final ScreenTabHistory tabHistory) {
        handler = new Handler();
        this.history = tabHistory;
        inflater = LayoutInflater.from(this.history);
        this.items = this.history.messageService.getMessageList().filter(new CallAudioFilter());

        this.history.messageService.getMessageList().addObserver(this);
    }

    /**
     * Observer removal is tied to garbage collection; nothing else here unregisters the adapter.
     */
    protected final void finalize() throws Throwable {
        this.history.messageService.getMessageList().deleteObserver(this);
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

    /**
     * Case numbers come from mapCallTypeOrdinals: SMS maps to 5 and gives view type 1, and
     * FileTransfer maps to 7 and gives 2. Every other type, audio included, gives 0, which keeps
     * within the 3 types getViewTypeCount reports.
     */
    public final int getItemViewType(final int position) {
        int type = 0;  // default, in-out-missed item
        final CallRecord call = (CallRecord)getItem(position);
        if (call != null) {
            switch (mapCallTypeOrdinals()[call.getType().ordinal()]) {
            case 5: // SMS
                type = 1;
                break;
            case 7: // FileTransfer
                type = 2;
                break;
            }
        }
        return type;
    }

    public final View getView(final int position, View view, final ViewGroup parent) {
        // index is the data set
        final CallRecord call = (CallRecord)getItem(position);
        if (call == null) {
            return null;
        }
        // view is the control
        if (view == null) {
            switch (mapCallTypeOrdinals()[call.getType().ordinal()]) {
            case 2: // Audio
                view = inflater.inflate(R.layout.screen_tab_history_item_av, null);
                break;
            case 4: // AudioVideo
                view = inflater.inflate(R.layout.screen_tab_history_item_av, null);
                break;
            default:
                return null;
            }
        }

        String remote = call.getDisplayName();

        if (call != null) {
            switch (mapCallTypeOrdinals()[call.getType().ordinal()]) {
            case 2: // Audio
            case 4: // AudioVideo
                final ImageView type = (ImageView)view.findViewById(R.id.screen_tab_history_item_av_imageView_type);
                final TextView callRemote = (TextView)view.findViewById(R.id.screen_tab_history_item_av_textView_remote);
                final TextView callDate = (TextView)view.findViewById(R.id.screen_tab_history_item_av_textView_date);

                String startTime = DateFormatter.formatRelative(new Date(call.getStartTime()));
                // The in-call value is formatted as HH:mm:ss in GMT, so 125000 ms shows 00:02:05.
                // The hour field counts within one day, so 90000000 ms shows 01:00:00.
                SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm:ss");
                dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                String inCallText = dateFormatter.format(new Date(call.getInCallTime()));

                callDate.setText(startTime + " " + inCallText);
                callRemote.setText(remote);

                // Direction codes come from mapDirectionOrdinals: Outgoing 1, Incoming 2, Missed 3
                // and Failed 4, and the last two share the failure icon. Any other status leaves
                // whatever icon the recycled or new view already has.
                switch (mapDirectionOrdinals()[call.getStatus().ordinal()]) {
                case 1: // Outgoing:
                    type.setImageResource(R.drawable.callhistory_out);
                    break;
                case 2: // Incoming
                    type.setImageResource(R.drawable.callhistory_in);
                    break;
                case 3: // Missed
                case 4: // Failed
                    type.setImageResource(R.drawable.callhistory_failure);
                    break;
                }
                break;
            default:
                break;
            }
        }
        return view;
    }

    /**
     * Matches the three values getItemViewType can return.
     */
    public final int getViewTypeCount() {
        return 3;
    }

    /**
     * Called by the record store on any change, possibly off the main thread. The list is
     * refiltered and redrawn on the UI thread, so the list view never sees a count it was not told
     * of.
     */
    public final void update(final Observable observable, final Object data) {
        // Other threads post the update to the handler, which is bound to the looper of the thread
        // that built the adapter, and the refresher calls update again there.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            items = history.messageService.getMessageList().filter(new CallAudioFilter());
            notifyDataSetChanged();
        }
        else {
            handler.post(new HistoryAdapterRefresher(this));
        }
    }

    private final LayoutInflater inflater;
    private final ScreenTabHistory history;
    private List items;
    private final Handler handler;

    /**
     * Lazily filled cache of the direction table, shared by all instances.
     */
    private static int[] directionOrdinals;

    /**
     * Builds an array indexed by CallStatus ordinal that holds a fixed code for each listed
     * status; unlisted slots stay 0 and match no case. Each store is wrapped, so a constant
     * missing from the enum at run time leaves its slot 0 instead of failing.
     */
    private static int[] mapDirectionOrdinals() {
        int[] map = directionOrdinals;
        if (map == null) {
            map = new int[CallStatus.values().length];
            try {
                map[CallStatus.Failed.ordinal()] = 4;
            }
            catch (NoSuchFieldError nsfe) {}
            try {
                map[CallStatus.Incoming.ordinal()] = 2;
            }
            catch (NoSuchFieldError nsfe) {}
            try {
                map[CallStatus.Missed.ordinal()] = 3;
            }
            catch (NoSuchFieldError nsfe) {}
            try {
                map[CallStatus.Outgoing.ordinal()] = 1;
            }
            catch (NoSuchFieldError nsfe) {}
            directionOrdinals = map;
        }
        return map;
    }

    private static int[] callTypeOrdinals;

    /**
     * Same scheme for CallType: None 1, Audio 2, Video 3, AudioVideo 4, SMS 5, Chat 6,
     * FileTransfer 7, and 0 for any constant not listed.
     */
    private static int[] mapCallTypeOrdinals() {
        int[] map = callTypeOrdinals;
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
            callTypeOrdinals = map;
        }
        return map;
    }
}
