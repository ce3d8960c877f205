/*
 * Hosts React Native and configures the app's shared services at process start. onCreate
 * initialises the native library loader, notifies the lifecycle dispatcher, then runs
 * initSdkConfig. initSdkConfig sets static configuration fields and agreement URLs and installs
 * the logging backends. Only after AppContext.init does it refresh the account session and start
 * the startup manager. The React host wraps a default host with developer support and the new
 * architecture off and Hermes on, and configuration changes go to the same dispatcher.
 */
package com.prilevio.word;

import app.analytics.UmengAnalytics;

import android.app.Application;
import android.content.res.Configuration;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.priratra.globallibs.business.AccountManager;

import config.AppConfig;

import core.AppContext;
import core.Logger;

import crash.CrashReporter;

import host.HostWrapper;
import host.LifecycleDispatcher;

import java.util.List;

import network.HttpClient;

import startup.StartupManager;

import tracking.EventTracker;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost reactNativeHost = new HostWrapper(this, new DefaultReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected String getJSMainModuleName() {
            return ".expo/.virtual-metro-entry";
        }

        @Override
        protected boolean isNewArchEnabled() {
            return false;
        }

        @Override
        protected Boolean isHermesEnabled() {
            return Boolean.TRUE;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            @SuppressWarnings("UnnecessaryLocalVariable")
            List<ReactPackage> packages = new PackageList(this).getPackages();
            // Adds the app's own package after the autolinked ones returned by PackageList.
            packages.add(new LibraryPackage());
            return packages;
        }
    });

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    void initSdkConfig() {
        // These static settings are assigned before AppContext.init and the startup calls below,
        // so they are already in place when those calls run.
        HttpClient.baseUrl = "https://api.appvendor.example/service_";
        AppConfig.testMode = false;
        AppConfig.logEnabled = false;
        AppConfig.enableLogin = true;
        AppConfig.enableShare = true;
        AppConfig.maxRetry = 9;
        AppContext.docsFileName = "docs.json";
        AppContext.appDescription = "本软件提供全套Office办公组件，可在手机上轻松编辑word文档、excel表格和PPT幻灯片，兼容各类文档，并提供大量专业精美文档模板。";
        // Each URL is keyed by a channel name, and the user agreement and privacy URLs each
        // register a "default" entry plus one channel-specific override.
        AppContext.setMemberPrivacyUrl("default", "http://www.appvendor.example/yinsi/wordhuiyuan.html");
        AppContext.setUserAgreementUrl("default", "http://www.appvendor.example/yinsi/wordyonghu.html");
        AppContext.setUserAgreementUrl("huawei", "http://www.partnersite.example/yinsi/wordyonghu.html");
        AppContext.setPrivacyUrl("default", "http://www.appvendor.example/yinsi/wordyinsi.html");
        AppContext.setPrivacyUrl("huawei", "http://www.partnersite.example/yinsi/wordyinsi.html");
        Logger.analytics = new UmengAnalytics();
        Logger.crashReporter = new CrashReporter();
        Logger.tracker = new EventTracker();
        // Context initialisation comes after the logging backends are set and before the account
        // and startup managers are used.
        AppContext.init(this);
        AccountManager.getInstance().refreshSession();
        StartupManager.getInstance().start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LifecycleDispatcher.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Native library loading is set up before the dispatcher and the SDK configuration run.
        SoLoader.init(this, false);
        LifecycleDispatcher.onApplicationCreate(this);
        initSdkConfig();
    }
}
