package com.dalvinix.mojo.ui;

/**
 * Posted to the adapter's handler so the list is refiltered and redrawn on the UI thread.
 */
final class HistoryAdapterRefresher implements Runnable {
    HistoryAdapterRefresher(final HistoryAdapter adapter) {
        this.adapter = adapter;
    }

    public final void run() {
        adapter.update(null, null);
    }

    private final HistoryAdapter adapter;
}
