/*
 * Feeds a chat list view with the SMS records from the screen's message service, sorted by
 * MessageTimeComparator, and observes that message list to stay current. The constructor and
 * update build items the same way, by filtering the full list with SmsMessageFilter and then
 * sorting it. On the main thread update does this directly; from any other thread it posts a
 * NotifyDataSetChangedTask, which calls update again. getView draws each record as a chat balloon
 * whose drawables and side spacers depend on whether the message is incoming. finalize removes the
 * observer.
 */
package com.dalvinix.mojo.ui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.CallRecord;
import com.dalvinix.mojo.call.CallStatus;
import com.dalvinix.mojo.call.SmsRecord;
import com.dalvinix.mojo.util.CallType;
import com.dalvinix.mojo.util.DateFormatter;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

final class ChatMessageAdapter extends BaseAdapter implements Observer {
    /**
     * Static and filled lazily, so all instances share one lookup from CallType ordinal to case
     * number.
     */
    private static int[] typeOrdinalCache;
    private final ScreenChat screen;
    private final Handler handler;
    private final LayoutInflater inflater;
    /**
     * The current filtered, sorted snapshot that getCount, getItem and getView read. A main-thread
     * update replaces it as a whole.
     */
    private List items;

    ChatMessageAdapter(ScreenChat screen) {
        this.screen = screen;
        // new Handler() needs a looper on the constructing thread, so the adapter must be built on
        // a thread that has one.
        handler = new Handler();
        inflater = LayoutInflater.from(this.screen);
        items = this.screen.messageService.getMessageList().filter(new SmsMessageFilter());
        Collections.sort(items, new MessageTimeComparator());
        // The list is loaded and sorted before the adapter registers as an observer, so the first
        // draw already has data.
        this.screen.messageService.getMessageList().addObserver(this);
    }

    // Maps each call type to the case index used in getView; SMS items use case 5.
    private static int[] typeOrdinalMap() {
        // The static field is read once into a local. Two threads that race may each build an
        // array, but both arrays hold the same values.
        int[] cache = typeOrdinalCache;
        if (cache == null) {
            // A slot that is never set stays 0, and getView treats 0 like every other non-SMS
            // type.
            cache = new int[CallType.values().length];
            try {
                // Each store has its own NoSuchFieldError catch, so a CallType constant that is
                // absent at run time leaves only its own slot at 0.
                cache[CallType.Audio.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                cache[CallType.AudioVideo.ordinal()] = 4;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                cache[CallType.Chat.ordinal()] = 6;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                cache[CallType.FileTransfer.ordinal()] = 7;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                cache[CallType.None.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                cache[CallType.SMS.ordinal()] = 5;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                cache[CallType.Video.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
            }
            // The array is published only after every slot has been tried.
            typeOrdinalCache = cache;
        }
        return cache;
    }

    protected final void finalize() throws Throwable {
        // Removes this adapter from the message list's observers.
        this.screen.messageService.getMessageList().deleteObserver(this);
        super.finalize();
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int position) {
        return this.items.get(position);
    }

    public final long getItemId(int position) {
        // Ids are just positions, so they shift whenever items is re-sorted or replaced.
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        CallRecord item = (CallRecord) getItem(position);
        if (item == null) {
            // A null item gets a null view.
            convertView = null;
        } else {
            // A recycled view is reused without a type check. Only a fresh view goes through the
            // switch below.
            if (convertView == null) {
                // For an SMS record the map gives 5, and screen_chat_item is inflated. For Audio
                // it gives 2, and like every other non-SMS type the method returns null.
                switch (typeOrdinalMap()[item.getType().ordinal()]) {
                    case 5:
                        convertView = inflater.inflate(R.layout.screen_chat_item, null);
                        break;
                    default:
                        return null;
                }
            }
            // The cast depends on items holding only SMS records, because a recycled view never
            // passed the type switch.
            SmsRecord sms = (SmsRecord) item;
            String content = sms.getContent();
            int incoming;
            if (sms.getStatus() == CallStatus.Incoming) {
                incoming = 1;
            } else {
                incoming = 0;
            }
            // Both flags are 0 or 1. Incoming selects the balloon set and the spacer, and failed
            // selects the text colour.
            int failed = sms.getStatus() != CallStatus.Failed ? 0 : 1;
            TextView text = (TextView) convertView.findViewById(R.id.screen_chat_item_textView);
            // Failed messages are black, and the rest use the opaque ARGB colour -13421824
            // (0xFF333300).
            if (failed != 0) {
                text.setTextColor(Color.BLACK);
            } else {
                text.setTextColor(-13421824);
            }
            // A null body is shown as empty text.
            text.setText(content == null ? "" : content);
            // Every balloon piece, starting with this centre, is taken from either the baloon_in
            // set or the baloon_out set, so a recycled view is repainted fully for its new
            // direction.
            text.setBackgroundResource(incoming != 0 ? R.drawable.baloon_in_middle_center
                    : R.drawable.baloon_out_middle_center);
            ((TextView) convertView.findViewById(R.id.screen_chat_item_textView_date))
                    .setText(DateFormatter.formatRelative(new Date(item.getStartTime())));
            convertView.findViewById(R.id.screen_chat_item_imageView_top_left)
                    .setBackgroundResource(incoming != 0 ? R.drawable.baloon_in_top_left : R.drawable.baloon_out_top_left);
            convertView.findViewById(R.id.screen_chat_item_imageView_top_center)
                    .setBackgroundResource(incoming != 0 ? R.drawable.baloon_in_top_center : R.drawable.baloon_out_top_center);
            convertView.findViewById(R.id.screen_chat_item_imageView_top_right)
                    .setBackgroundResource(incoming != 0 ? R.drawable.baloon_in_top_right : R.drawable.baloon_out_top_right);
            convertView.findViewById(R.id.screen_chat_item_imageView_middle_left)
                    .setBackgroundResource(incoming != 0 ? R.drawable.baloon_in_middle_left
                            : R.drawable.baloon_out_middle_left);
            convertView.findViewById(R.id.screen_chat_item_imageView_middle_right)
                    .setBackgroundResource(incoming != 0 ? R.drawable.baloon_in_middle_right
                            : R.drawable.baloon_out_middle_right);
            convertView.findViewById(R.id.screen_chat_item_imageView_bottom_left)
                    .setBackgroundResource(incoming != 0 ? R.drawable.baloon_in_bottom_left
                            : R.drawable.baloon_out_bottom_left);
            convertView.findViewById(R.id.screen_chat_item_imageView_bottom_center)
                    .setBackgroundResource(incoming != 0 ? R.drawable.baloon_in_bottom_center
                            : R.drawable.baloon_out_bottom_center);
            convertView.findViewById(R.id.screen_chat_item_imageView_bottom_right)
                    .setBackgroundResource(incoming != 0 ? R.drawable.baloon_in_bottom_right
                            : R.drawable.baloon_out_bottom_right);
            // Exactly one of the two side spacers is shown, so the balloon lines up with its sender.
            convertView.findViewById(R.id.screen_chat_item_linearLayout_left).setVisibility(incoming != 0 ? View.VISIBLE : View.GONE);
            convertView.findViewById(R.id.screen_chat_item_linearLayout_right).setVisibility(incoming == 0 ? View.VISIBLE : View.GONE);
        }
        // This is null when the item was null.
        return convertView;
    }

    public final boolean isEnabled(int position) {
        // No row is enabled, so rows can't be clicked or selected.
        return false;
    }

    public final void update(Observable observable, Object data) {
        // The list is replaced and redrawn on the main thread, the replacing before the notify, so
        // the redraw reads the new data. From any other thread the update is posted through the
        // handler, which belongs to the looper of the thread that built the adapter.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.items = this.screen.messageService.getMessageList().filter(new SmsMessageFilter());
            Collections.sort(this.items, new MessageTimeComparator());
            notifyDataSetChanged();
        } else {
            // The posted task calls update(null, null) on the handler's thread. When that thread
            // is the main one, it takes the reload branch above.
            handler.post(new NotifyDataSetChangedTask(this));
        }
    }
}
