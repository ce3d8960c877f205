/*
 * Broadcast receiver that calls AppInitializer.register() on every broadcast it receives, ignoring
 * both the context and the intent.
 */
package com.priratra.cnlibs.wxapi;

import startup.AppInitializer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppInitializer.register();
    }
}
