/*
 * Launch screen that installs the splash screen and, when it is the task root, asks for the
 * privacy and terms agreements. It then waits for account startup before opening MainActivity and
 * finishing itself.
 */
package com.prilevio.word;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import com.priratra.globallibs.business.AccountManager;

import agreement.Agreement;

import app.dialog.LoginDialogs;

public class LaunchActivity extends AppCompatActivity {
    SplashScreen splashScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installed before super.onCreate, as the splash screen library requires.
        splashScreen = SplashScreen.installSplashScreen(this);
        super.onCreate(null);

        // 如果当前Activity不是任务栈的root，先finish
        if (!isTaskRoot()) {
            finish();
            return;
        }

        Agreement[] agreements = new Agreement[]{Agreement.PRIVACY, Agreement.TERMS};
        // The result reaches onAgreed, which ignores its value and only starts waiting for account
        // startup.
        LoginDialogs.requireAccess(this, agreements, R.mipmap.ic_launcher, result -> {
            onAgreed(result);
        });
    }

    private void onStartupDone(Object value) {
        openMainActivity();
    }

    private void onAgreed(Object result) {
        AccountManager.getInstance().awaitStartup(value -> {
            onStartupDone(value);
        });
    }

    void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish(); // 结束启动页面
    }
}
