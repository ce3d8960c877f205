/*
 * Watches an activity and reports through EditorCallback: keyboard visibility, inferred from the
 * content view's global layouts, and inactivity, checked by a Timer. start resets the activity
 * mark and polls every 5 seconds; once more than timeoutSeconds have passed since the last
 * markActive it calls onUserLeave and stops itself. The inactivity callback runs on the Timer's
 * thread.
 */
package app.editor;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import core.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class InactivityMonitor {
    public interface EditorCallback {
        void onKeyboardVisibilityChanged(boolean visible);
        void onUserLeave();
    }

    Activity activity;
    Timer timer;
    EditorCallback listener;
    int timeoutSeconds;
    private long lastActiveTime;

    public float keyboardHeight = 0;
    public boolean keyboardShown;

    public InactivityMonitor(Activity act, int timeout, EditorCallback listener) {
        this.activity = act;
        this.listener = listener;
        timeoutSeconds = timeout;
        watchKeyboard();
    }

    private void watchKeyboard() {
        var view = activity.findViewById(android.R.id.content);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            final Rect rect = new Rect();
            private boolean wasOpen;

            @Override
            public void onGlobalLayout() {
                var rootHeight = view.getRootView().getHeight();
                view.getWindowVisibleDisplayFrame(rect);
                // Keyboard height is what the visible frame leaves uncovered at the bottom; it
                // counts as open above 15% of the root height, e.g. root 2000 and bottom 1200 give
                // 800 > 300, while bottom 1950 gives 50 and stays closed.
                keyboardHeight = rootHeight - rect.bottom;
                var isNowOpen = keyboardHeight > rootHeight * 0.15;
                keyboardShown = isNowOpen;
                // Only changes are reported, not every layout pass.
                if (isNowOpen == wasOpen) {
                    return;
                }
                wasOpen = isNowOpen;
                listener.onKeyboardVisibilityChanged(isNowOpen);
            }
        });
    }

    public void start() {
        Logger.log("startActiveCheck");
        // Cancelling any running timer first keeps repeated start calls from stacking timers.
        stop();
        markActive();
        timer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                var timePassed = System.currentTimeMillis() - lastActiveTime;
                if (timePassed > timeoutSeconds * 1000L) {
                    listener.onUserLeave();
                    stop();
                }
            }
        };
        timer.schedule(tt, 5000, 5000);
    }

    public void stop() {
        if (timer == null) {
            return;
        }
        Logger.log("stopActiveCheck");
        try {
            timer.cancel();
            timer.purge();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            timer = null;
        }
    }

    public void markActive() {
        lastActiveTime = System.currentTimeMillis();
    }
}
