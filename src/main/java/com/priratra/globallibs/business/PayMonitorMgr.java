/*
 * Starts a payment or login flow through AuthManager and watches a Lifecycle, so that when it is
 * destroyed the auth state is reset and checked again. Only one observer is kept, in the observer
 * field, and each observeLifecycle call removes the previous one from the given Lifecycle before
 * adding a new one. Of the lifecycle callbacks, only onDestroy does more than the default.
 */
package com.priratra.globallibs.business;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.priratra.globallibs.ui.UiUtils;

import callback.Callback;
import core.Logger;
import wechat.WeChatHelper;

/**
 * 支付监控。目前只监控了生命周期
 */
public class PayMonitorMgr {
    private static PayMonitorMgr instance;
    private DefaultLifecycleObserver observer;

    public PayMonitorMgr() {

    }

    public static PayMonitorMgr getInstance() {
        if (instance == null) {
            instance = new PayMonitorMgr();
        }
        return instance;
    }

    public void observeLifecycle(Lifecycle lifecycleOwner) {
        // 移除之前的观察者
        if (observer != null) {
            lifecycleOwner.removeObserver(observer);
        }
        // 添加新的观察者
        lifecycleOwner.addObserver(observer = new DefaultLifecycleObserver() {
            @Override
            public void onCreate(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onCreate(owner);
            }

            @Override
            public void onResume(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onResume(owner);
            }

            @Override
            public void onPause(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onPause(owner);
            }

            @Override
            public void onStart(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStart(owner);
            }

            @Override
            public void onStop(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStop(owner);
            }

            @Override
            public void onDestroy(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onDestroy(owner);
                // 移除观察者
                owner.getLifecycle().removeObserver(this);
                Logger.log("payObserver onDestroy");
                AuthManager.getInstance().resetAndCheck(new Callback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean res) {

                    }

                    @Override
                    public void onError(Object message) {

                    }
                });
            }
        });
    }

    public void startPay(AppCompatActivity activity, Lifecycle lifecycleOwner, int sug, String language, String country, int flows, Callback f) {

        // A call on a gone activity or a quick second tap does nothing, and no observer is
        // attached.
        if (UiUtils.isActivityGone(activity)) {
            return;
        }

        if (UiUtils.isDoubleClick()) {
            return;
        }

        // sug 2 starts a code login and sug 1 starts the flow with flows. Any other value starts
        // nothing, but the observer is still attached.
        if (sug == 2) {
            AuthManager.getInstance().loginWithCode(language, country, f);
        }
        if (sug == 1) {
            AuthManager.getInstance().startFlow(activity, flows, language, country, f);
        }

        // The observer is attached after the flow starts, so the reset runs when this lifecycle
        // ends whatever the flow's outcome.
        observeLifecycle(lifecycleOwner);
    }

    /**
     * The pay type a page starts with: 2 (WeChat) when WeChat is installed, else 1 (Alipay).
     */
    public int getDefaultPayType() {
        return WeChatHelper.isAppInstalled() ? 2 : 1;
    }
}
