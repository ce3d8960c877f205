/*
 * Gates app launch: it shows the splash screen, asks through LoginDialogs for storage and
 * notification consent, then waits for AccountManager startup before opening MainActivity and
 * finishing itself. The callbacks chain in that order, and the value arguments they receive are
 * ignored.
 */
package com.dalsavik;

import app.dialog.LoginDialogs;

import agreement.Agreement;

import com.prilevio.word.MainActivity;
import com.prilevio.word.R;
import com.priratra.globallibs.business.AccountManager;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.splashscreen.SplashScreen;

public class LaunchActivity extends androidx.appcompat.app.AppCompatActivity {

    SplashScreen splashScreen;

    private void onStartupDone(Object value) {
        launchMainActivity();
    }

    private void onConsentGiven(Object value) {
        AccountManager
                .getInstance()
                .awaitStartup(this::onStartupDone);
    }

    void launchMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installed before super.onCreate, as the splash screen library requires.
        splashScreen = SplashScreen.installSplashScreen(this);
        super.onCreate(null);

        // A launch that is not the task root finishes at once, without showing the consent dialog.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        LoginDialogs.requireAccess(
                this,
                new Agreement[]{
                        Agreement.STORAGE,
                        Agreement.NOTIFICATION
                },
                R.mipmap.ic_launcher,
                this::onConsentGiven
        );
    }
}
