package com.prilevio.word;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import com.priratra.globallibs.business.AccountManager;

import agreement.Agreement;

import app.dialog.LoginDialogs;

public class LaunchActivity extends AppCompatActivity {
    SplashScreen startupHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startupHelper = SplashScreen.installSplashScreen(this);
        super.onCreate(null);

        // 如果当前Activity不是任务栈的root，先finish
        if (!isTaskRoot()) {
            finish();
            return;
        }

        Agreement[] agreements = new Agreement[]{Agreement.PRIVACY, Agreement.TERMS};
        LoginDialogs.requireAccess(this, agreements, R.mipmap.ic_launcher, result -> {
            handleDialogResult(LaunchActivity.this, result);
        });
    }

    public static void handleDialogResult(LaunchActivity launchActivity, Object result) {
        launchActivity.showPrivacyDialog(result);
    }

    public static void handleAgreeResult(LaunchActivity launchActivity, Object agreed) {
        launchActivity.onAgreeConfirmed(agreed);
    }

    private void onAgreeConfirmed(Object result) {
        openMainActivity();
    }

    private void showPrivacyDialog(Object result) {
        AccountManager.getInstance().awaitStartup(agreed -> {
            handleAgreeResult(LaunchActivity.this, agreed);
        });
    }

    void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish(); // 结束启动页面
    }
}
