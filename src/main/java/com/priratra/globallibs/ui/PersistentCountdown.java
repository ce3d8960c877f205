/*
 * A countdown whose end time, in seconds, is stored in PreferenceStore under "countdownTimer_"
 * plus the id, so it continues across restarts. Every read runs ensureEndTime first, and render
 * splits the result into two-digit hour, minute and second fields.
 */
package com.priratra.globallibs.ui;

import android.widget.TextView;

import core.PreferenceStore;
import app.util.TimeUtils;

public class PersistentCountdown
{

    private final String keyPrefix = "countdownTimer";
    private String timerId;
    private int durationSeconds;
    private long endTime;

    public PersistentCountdown(String timerId, int durationSeconds)
    {
        this.timerId = timerId;
        this.durationSeconds = durationSeconds;
    }

    void ensureEndTime()
    {
        String key = keyPrefix + "_" + timerId;
        endTime = PreferenceStore.getLong(key);
        long now = TimeUtils.currentSeconds();
        // When fewer than 300 seconds remain, including a time already past, the end is pushed to
        // now plus the full duration. For example, with a duration of 3600 and 200 s left, the end
        // becomes now + 3600.
        if ((int) (endTime - now) < 300)
        {
            endTime = now + durationSeconds;
            PreferenceStore.putLong(key, endTime);
        }
    }


    public int getRemainingSeconds()
    {
        ensureEndTime();
        long now = TimeUtils.currentSeconds();
        long remainingSeconds = endTime - now;
        // At least 300 while durationSeconds is 300 or more. With a shorter duration, every call
        // resets the end, so the result equals the duration.
        return (int) remainingSeconds;
    }

    // 拆分剩余时间为时分秒
    public int[] splitRemaining()
    {
        // For example, 3725 s gives {1, 2, 5}.
        int totalSeconds = getRemainingSeconds();
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        return new int[]{hours, minutes, seconds};
    }

    public void setTwoDigits(android.widget.TextView tv, int value)
    {
        if (tv == null)
        {
            return;
        }
        // Values from 0 to 9 get a leading zero, such as 5 becoming "05".
        if (value > 9)
        {
            tv.setText(String.valueOf(value));
        }
        else
        {
            tv.setText("0" + value);
        }
    }


    public void render(
            TextView tvHour,
            TextView tvMinute,
            TextView tvSecond
    )
    {
        int[] t = splitRemaining();
        setTwoDigits(tvHour, t[0]);
        setTwoDigits(tvMinute, t[1]);
        setTwoDigits(tvSecond, t[2]);
    }
}
