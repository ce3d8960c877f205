package com.priratra.globallibs.base;

import android.app.Activity;

import callback.Callback;

import org.json.JSONObject;

/**
 * Contract for a social sign-in provider. Results return through Callback.
 */
public interface SocialLoginHandler {
    void signIn(Activity activity, String type, Callback cb);

    void onSignInResult(JSONObject data, Callback cb);

    void fetchAccount(Callback callback);

    void signOut();

    boolean isSignedIn();
}
