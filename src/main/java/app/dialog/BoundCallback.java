/*
 * Binds a PhoneLoginDialog, a text and an activity to a ResultCallback, and passes all three plus
 * each result to PhoneLoginDialog.handleVerifyFailure.
 */
package app.dialog;

import android.app.Activity;

import callback.ResultCallback;

public final class BoundCallback implements ResultCallback {
    public final PhoneLoginDialog target;

    public final String text ;

    public final Activity activity ;

    public BoundCallback(PhoneLoginDialog target, String text, Activity activity) {
        this.target = target;
        this.text = text;
        this.activity = activity;
    }

    @Override
    public final void onResult(Object arg) {
        PhoneLoginDialog.handleVerifyFailure(target, text, activity, arg);
    }
}
