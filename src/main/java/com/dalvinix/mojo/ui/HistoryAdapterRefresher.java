package com.dalvinix.mojo.ui;

/**
 * Posted to the adapter's handler so the list redraws on the UI thread.
 */
final class HistoryAdapterRefresher implements Runnable {
    HistoryAdapterRefresher(final HistoryAdapter adapter) {
        this.adapter = adapter;
    }

    public final void run() {
        adapter.notifyDataSetChanged();
    }

    private final HistoryAdapter adapter;
}
