package com.priratra.globallibs.base;

import android.app.Activity;

import callback.ApiCallback;

import org.json.JSONObject;

/**
 * Contract for a social sign-in provider. Results return through ApiCallback.
 */
public interface SocialLoginHandler {
    void signIn(Activity activity, String type, ApiCallback cb);

    void onSignInResult(JSONObject data, ApiCallback cb);

    void fetchAccount(ApiCallback callback);

    void signOut();

    boolean isSignedIn();
}
