package com.welbelio.ktlibs.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;

import core.ServiceRegistry;

import bb.ViewIds;
import bb.Styleables;

import viewcompat.ViewCompat;
import viewcompat.WindowCompat;
import viewcompat.WindowInsetsCompat;
import viewcompat.WindowInsetsControllerCompat;

/**
 * Spacer whose height follows the status bar top inset. It can also style that bar for a given
 * window.
 */
public class SafeAreaHeader extends View {
    private boolean isDark = false;

    public SafeAreaHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        setupInsets();
    }

    // 根据状态栏样式设置文字颜色
    private void applyStatusBarStyle(Window window) {
        ServiceRegistry.log("applyStatusBarStyle");
        if (window == null) return;
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        window.setStatusBarColor(Color.TRANSPARENT);
        // When isDark is true, the bar asks for dark icons, which suit a light background showing
        // through the transparent bar.
        controller.setAppearanceLightStatusBars(isDark);
        ServiceRegistry.log("SafeAreaHeader.isDark=" + isDark);
    }

    private void setupInsets() {
        ServiceRegistry.log("SafeAreaHeader init");
        setId(ViewIds.safeAreaHeader);
        ViewCompat.setOnApplyWindowInsetsListener(this, this::applyTopInset);
    }

    // 处理顶部边界
    private WindowInsetsCompat applyTopInset(View v, WindowInsetsCompat insets) {
        int topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        // Layout params must already exist, which holds once the view is attached. This may run
        // again whenever the insets change.
        getLayoutParams().height = topInset;
        requestLayout();
        // The insets are returned unconsumed, so other views still receive them.
        return insets;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Views created without attributes keep isDark false.
        if (null == attrs) return;
        // 读取自定义属性
        try (TypedArray a = context.obtainStyledAttributes(attrs, Styleables.SafeAreaHeader)) {
            this.isDark = a.getBoolean(Styleables.SafeAreaHeader_isDark, false);
        }
    }

    /**
     * The host passes its window here. A null window is ignored.
     */
    public void applyWindowStyle(Window window) {
        applyStatusBarStyle(window);
    }
}
