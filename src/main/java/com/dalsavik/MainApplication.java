/*
 * Sets up the React Native host and the app-wide services when the process starts. onCreate runs
 * ApplicationInitializer first and then configureSdks, which writes static settings into
 * ApiConfig, FeatureFlags, AppSettings and ServiceRegistry before it loads the settings and starts
 * the event bus, the module manager and the fragment registry. getReactHost builds its host from
 * the single ReactNativeHost field, whose package list and flags decide what the JavaScript side
 * gets.
 */
package com.dalsavik;

import react.ApplicationInitializer;
import react.ReactNativeHost;
import react.PackageListProvider;
import react.ReactApplication;
import react.ReactHost;

import api.ApiConfig;

import bridge.CustomReactPackage;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.o;

import com.facebook.react.defaults.DefaultReactHost;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.velritec.ui.DefaultFragmentFactory;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsProvider;

import settings.AppSettings;
import settings.ServiceRegistry;

import features.FeatureFlags;

import crash.CrashReporter;

import push.PushService;

import modules.ModuleManager;

import fragments.FragmentRegistry;

import logging.LogConfig;

import event.EventBus;

public final class MainApplication extends Application implements ReactApplication {

/**
 * Handed to FragmentRegistry.register as a method reference in configureSdks; each call returns a
 * new DefaultFragmentFactory.
 */
private static o createFragmentFactory() {
    return new DefaultFragmentFactory();
}
  /**
   * Created once per application instance and returned by getReactNativeHost; getReactHost wraps
   * this same object.
   */
  private final ReactNativeHost reactNativeHost =
      new DefaultReactNativeHost(this) {
          private final boolean newArchEnabled = true;
          private final boolean hermesEnabled = true;

          @Override
        public boolean getUseDeveloperSupport() {
          // Returning false turns developer support off, so the packaged JavaScript bundle is
          // loaded instead of a development server.
          return false;
        }

        @Override
        protected List getPackages() {
            // Starts from the provider's package list and appends CustomReactPackage, so its
            // native modules are registered alongside the listed ones.
            ArrayList packages = new PackageListProvider(this).getPackages();
            packages.add(new CustomReactPackage());
          return packages;
        }
            @Override
        protected String getJSMainModuleName() {
          // Entry module name of the JavaScript bundle.
          return "index";
        }

        @Override
        protected boolean isNewArchEnabled() {
          return newArchEnabled;
        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public ReactHost getReactHost() {
       Context context = this.getApplicationContext();
    return DefaultReactHost.getDefaultReactHost(context,  getReactNativeHost(), null);
  }

  //在这里对业务服务和第三方服务启用
    public final void configureSdks() {
        // ✅ 设置 API 的 BASE URL
        ApiConfig.baseUrl = "https://api.vendor-docs.example/api_";
        // 关闭超级用户
        FeatureFlags.superUser = false;
        // 开启日志记录
        FeatureFlags.logEnabled = true;
        // 设置启用文本扫描
        FeatureFlags.disableTextScan = false;
        // 设置不启用语音识别
        FeatureFlags.disableSpeech = true;
        // 设置免费额度
        FeatureFlags.freeQuota = 9;
        // 设置不启用AI聊天
        FeatureFlags.disableAiChat = true;
        // 设置不启用ai修图
        FeatureFlags.disableAiImageEdit = true;
        //是否启用 推广去广告/分享 功能
        FeatureFlags.promotionEnabled = true;
        // 设置文档下载地址
        AppSettings.docsFileName = "docs.json";
        // ✅ 应用信息
        AppSettings.appDescription = "本软件提供全套Office办公组件，可在手机上轻松编辑word文档、excel表格和PPT幻灯片，兼容各类文档，并提供大量专业精美文档模板。";
        // 设置渠道
        AppSettings.setMembershipUrl("default", "http://www.vendor-docs.example/yinsi/wordhuiyuan.html");
        // URLs are keyed by channel: the default key and one other channel key each get their own
        // user agreement and privacy policy URL, while the membership URL above is set only for
        // the default key.
        AppSettings.setUserAgreementUrl("default", "http://www.vendor-docs.example/yinsi/wordyonghu.html");
        AppSettings.setUserAgreementUrl("huawei", "http://www.partner-docs.example/yinsi/wordyonghu.html");
        AppSettings.setPrivacyPolicyUrl("default", "http://www.vendor-docs.example/yinsi/wordyinsi.html");
        AppSettings.setPrivacyPolicyUrl("huawei", "http://www.partner-docs.example/yinsi/wordyinsi.html");
        // 设置服务
        // 崩溃和统计服务
        ServiceRegistry.crashReporter = new CrashReporter();
        // 推送服务
        ServiceRegistry.pushService = new PushService();
        // 统计服务
        ServiceRegistry.analytics = new AnalyticsProvider();
        // ✅ 加载APP配置
        AppSettings.load(this);
        // ✅ 异步事件初始化
        EventBus.getInstance().init();
        // 应用模块启动
        ModuleManager.getDefault().start();
        // 支持Fragment 智能分包
        FragmentRegistry.register(null, MainApplication::createFragmentFactory, null);
        //日志服务器地址和端口
        LogConfig.setServer("192.168.50.216:9092");
    }

  @Override
  public void onCreate() {
    super.onCreate();
      // configureSdks runs after the framework initializer on every process start, so the flags
      // and services it sets are in place before any activity is created.
      ApplicationInitializer.initialize(this);
      configureSdks();
  }
}
