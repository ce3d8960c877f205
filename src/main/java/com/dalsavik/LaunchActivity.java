package com.dalsavik;

import helpers.PermissionRequester;

import types.PermissionType;

import bridge.PrivacyConfig;

import android.content.Intent;
import android.os.Bundle;

import startup.StartupManager;

import event.EventBus;

public class LaunchActivity extends androidx.appcompat.app.AppCompatActivity {

    StartupManager appInitializer;

    private void onAccepted(Object value) {
        launchMainActivity();
    }

    private void onConsentGiven(Object value) {
        EventBus
                .getInstance()
                .subscribe(this::onAccepted);
    }

    void launchMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        appInitializer = StartupManager.create(this);
        super.onCreate(null);

        if (!isTaskRoot()) {
            finish();
            return;
        }
        PermissionRequester.request(
                this,
                new PermissionType[]{
                        PermissionType.STORAGE,
                        PermissionType.NOTIFICATION
                },
                PrivacyConfig.DEFAULT,
                this::onConsentGiven
        );
    }
}
