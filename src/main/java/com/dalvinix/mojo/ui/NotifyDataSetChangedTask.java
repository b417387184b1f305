package com.dalvinix.mojo.ui;

/**
 * Wraps notifyDataSetChanged so it can be posted to a Handler.
 */
final class NotifyDataSetChangedTask implements Runnable {
    final ChatMessageAdapter adapter;

    NotifyDataSetChangedTask(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    public final void run() {
        this.adapter.notifyDataSetChanged();
    }
}
