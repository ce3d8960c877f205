/*
 * Holds sign-in state on a shared, lazily created instance: a session id, a loading flag, a stored
 * callback and pending arguments. startSignIn stores the callback and resets Logger state, and
 * onActivityResult has an empty body.
 */
package com.priratra.globallibs.business;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import callback.Callback;
import core.Logger;

import org.json.JSONObject;

public class SignInMgr {
    private static SignInMgr instance;

    private String sessionId;

    private boolean loading = false;

    private Callback callback;

    private String[] pendingArgs = null;

    public SignInMgr() {

    }

    public static SignInMgr getInstance() {
        if (instance == null) {
            instance = new SignInMgr();
        }
        return instance;
    }

    public void startSignIn(AppCompatActivity activity, Callback<JSONObject> callback) {
        this.callback = callback;
        Logger.resetState();
        throw null;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
