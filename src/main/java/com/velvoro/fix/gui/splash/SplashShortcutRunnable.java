/*
 * Delays a shortcut launch: SplashActivity.openShortcutDelayed posts it, and when run it passes
 * the stored key to that activity's openStartActivityExternal.
 */
package com.velvoro.fix.gui.splash;

public final class SplashShortcutRunnable implements Runnable {
    public final SplashActivity activity;
    public final String shortcutData;

    public SplashShortcutRunnable(SplashActivity splashActivity, String str) {
        this.activity = splashActivity;
        this.shortcutData = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.openStartActivityExternal(this.shortcutData);
    }
}
