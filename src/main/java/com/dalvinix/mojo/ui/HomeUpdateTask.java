/*
 * A Runnable that, when run, asks the home screen to refresh its account state.
 */
package com.dalvinix.mojo.ui;

final class HomeUpdateTask implements Runnable {
    final ScreenHome home;

    HomeUpdateTask(ScreenHome home) {
        this.home = home;
    }

    public final void run() {
        this.home.refreshAccountState();
    }
}
