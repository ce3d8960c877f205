/*
 * A blank spacer view whose height follows the top inset of the status bar. The constructor reads
 * the optional isDark attribute and then installs an insets listener, which sets the layout height
 * each time insets are dispatched. A caller passes its Window to applyWindowStyle to make the
 * status bar transparent and to set its icon appearance from isDark.
 */
package com.welbelio.ktlibs.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;

import core.Logger;

import com.prilevio.word.R;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class SafeAreaHeader extends View {
    private boolean isDark = false;

    public SafeAreaHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        setupInsets();
    }

    // 根据状态栏样式设置文字颜色
    private void applyStatusBarStyle(Window window) {
        Logger.log("applyStatusBarStyle");
        if (window == null) return;
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        window.setStatusBarColor(Color.TRANSPARENT);
        // Passing true asks for dark status-bar icons, meant for a light background behind a
        // transparent bar.
        controller.setAppearanceLightStatusBars(isDark);
        Logger.log("SafeAreaHeader.isDark=" + isDark);
    }

    private void setupInsets() {
        Logger.log("SafeAreaHeader init");
        setId(R.id.safe_area_header);
        ViewCompat.setOnApplyWindowInsetsListener(this, this::applyTopInset);
    }

    // 处理顶部边界
    private WindowInsetsCompat applyTopInset(View v, WindowInsetsCompat insets) {
        int topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        // Insets only reach a view that sits in a hierarchy, so its layout params exist here. With
        // no status bar, the height becomes 0.
        getLayoutParams().height = topInset;
        requestLayout();
        // The insets are returned as they came, so other views still receive them.
        return insets;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // A view built without attributes keeps isDark false, which gives light status-bar icons.
        if (null == attrs) return;
        // 读取自定义属性
        // TypedArray is AutoCloseable only from Android 12, so it is recycled by hand.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SafeAreaHeader);
        try {
            this.isDark = a.getBoolean(R.styleable.SafeAreaHeader_isDark, false);
        } finally {
            a.recycle();
        }
    }

    public void applyWindowStyle(Window window) {
        applyStatusBarStyle(window);
    }
}
