package com.dalvinix.mojo.ui;

/**
 * Posted to the adapter's Handler so the list is reloaded and notifyDataSetChanged runs on the
 * UI thread.
 */
final class NotifyDataSetChangedTask implements Runnable {
    final ChatMessageAdapter adapter;

    NotifyDataSetChangedTask(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    public final void run() {
        this.adapter.update(null, null);
    }
}
