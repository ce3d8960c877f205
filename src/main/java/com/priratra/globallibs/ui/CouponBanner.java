/*
 * Shows a coupon that can be claimed and then counts down. Before a claim the banner shows the
 * claim view and the price text. A claim stores a flag and an end time 30 minutes ahead in
 * PreferenceStore, and a CountDownTimer then shows the time left until expiry clears the flag.
 * Because the state lives in preferences, it holds across restarts. Claiming and expiry post event
 * 10009, and every banner bound to it redraws. bind must come first, since it supplies the views
 * the other methods use.
 */
package com.priratra.globallibs.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import core.PreferenceStore;
import com.prilevio.word.R;
import event.Event;
import event.EventBus;
import wb.StringFormatter;

public class CouponBanner
{

    final String receivedKey = "HasReceivedCoupon";
    View claimView, claimedView;
    TextView statusText;
    Context context;
    ClaimListener listener;
    float originalPrice, discountPrice;

    private void onClaim(String format, ClaimListener listener, View v)
    {
        PreferenceStore.putBoolean(receivedKey, true);
        // 30 * 60 * 1000 = 1,800,000 ms from the moment of the claim.
        PreferenceStore.putLong("endtime", System.currentTimeMillis() + 30 * 60 * 1000L);
        // Switches to the claimed views and starts the countdown before the event and the listener
        // are notified.
        refresh(format);
        EventBus.getInstance().post(10009);
        listener.onClaimed();
    }

    private void startCountdown(String format)
    {
        Long endTime = PreferenceStore.getLong("endtime");
        if (endTime > System.currentTimeMillis())
        {
            // Counts only the time left until the stored end, so a banner bound again later
            // resumes rather than restarting. It ticks once per second.
            new CountDownTimer(endTime - System.currentTimeMillis(), 1000)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    // Integer division drops the partial second. For example, 1,799,400 ms gives
                    // 1799 s, shown as 29:59.
                    String dstr = formatTime((int) millisUntilFinished / 1000);
                    // With no format the bare time is shown. Otherwise the time replaces %s in the
                    // format.
                    if (format == null || format.isEmpty())
                    {
                        statusText.setText(dstr);
                    }
                    else
                    {
                        statusText.setText(String.format(format, dstr));
                    }
                }

                @Override
                public void onFinish()
                {
                    statusText.setText(R.string.coupon_expired);
                    claimView.setVisibility(View.VISIBLE);
                    claimedView.setVisibility(View.GONE);
                    // Clears the flag so that the banner can be claimed again, then notifies the
                    // other banners.
                    PreferenceStore.putBoolean(receivedKey, false);
                    EventBus.getInstance().post(10009);
                }
            }.start();
        }
        else
        {
            // The stored end has already passed, so the banner resets to the claimable state
            // without posting the event.
            claimView.setVisibility(View.VISIBLE);
            claimedView.setVisibility(View.GONE);
            PreferenceStore.putBoolean(receivedKey, false);
        }
    }

    // Formats seconds as "mm:ss"; beyond an hour only the remainder within the hour is shown
    private String formatTime(int secs)
    {
        int min = 0;
        int sec = 0;

        int d = secs % 3600;

        // Up to one hour the time is shown whole. For example, 1799 gives 29:59 and exactly 3600
        // gives 60:00.
        if (secs <= 3600)
        {
            min = secs / 60;
            sec = secs % 60;
            sec = sec == 0 ? 0 : sec;
        }
        else if (d == 0)
        {
            min = 0;
            sec = 0;
        }
        else if (d > 60)
        {
            min = d / 60;
            sec = d % 60;
            sec = sec == 0 ? 0 : sec;
        }
        else
        {
            // For example, 3630 gives d = 30, shown as 00:30.
            sec = d;
        }

        // Pads each part to two digits.
        String minStr = min < 10 ? "0" + min : min + "";
        String secStr = sec < 10 ? "0" + sec : sec + "";
        return minStr + ":" + secStr;
    }

    public void bind(float originalPrice, float discountPrice, View claimBtn, View claimedTxt,
                     TextView statusTxt, Context ctx, ClaimListener listener, String format)
    {
        this.originalPrice = originalPrice;
        this.discountPrice = discountPrice;
        this.claimView = claimBtn;
        this.claimedView = claimedTxt;
        this.statusText = statusTxt;
        this.listener = listener;
        this.context = ctx;
        claimBtn.setOnClickListener(v -> onClaim(format, listener, v));
        // Lets this banner redraw when another banner claims or expires the coupon.
        EventBus.getInstance().register(10009, e -> onEvent(format, e));
        refresh(format);
    }

    private void onEvent(String format, Event e)
    {
        refresh(format);
    }

    public void bindWithExpiry(float originalPrice, float discountPrice, View claimBtn, View claimedTxt,
                               TextView statusTxt, Context context, ClaimListener listener, boolean dummyExpired)
    {
        // true puts a validity label before the countdown. false passes null, so the bare time is
        // shown.
        String format = dummyExpired ? "有效期：%s" : null;
        bind(originalPrice, discountPrice, claimBtn, claimedTxt, statusTxt, context, listener, format);
    }

    public void bindDefault(float originalPrice, float discountPrice, View claimBtn, View claimedTxt,
                            TextView statusTxt, Context context, ClaimListener listener)
    {
        bindWithExpiry(originalPrice, discountPrice, claimBtn, claimedTxt, statusTxt, context, listener, true);
    }

    public boolean isReceived()
    {
        // Read from preferences on each call, so every banner sees the same value.
        return PreferenceStore.getBoolean(receivedKey);
    }

    void refresh(String format)
    {
        if (isReceived())
        {
            claimView.setVisibility(View.GONE);
            claimedView.setVisibility(View.VISIBLE);
            startCountdown(format);
        }
        else
        {
            claimView.setVisibility(View.VISIBLE);
            claimedView.setVisibility(View.GONE);
            // The prices are cut to whole numbers before formatting, so 9.9 shows as 9.
            statusText.setText(StringFormatter.format("" + (int) discountPrice, "" + (int) originalPrice));
        }
    }

    public interface ClaimListener
    {
        void onClaimed();
    }
}
