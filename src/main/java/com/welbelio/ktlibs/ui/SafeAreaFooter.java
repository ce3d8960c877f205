/*
 * A blank spacer view whose height follows the bottom inset of the navigation bar. The constructor
 * reads the optional isDark attribute and then installs an insets listener, which sets the layout
 * height each time insets are dispatched. Styling the window is separate: a caller passes its
 * Window to applyWindowStyle, which makes the navigation bar transparent and sets its icon
 * appearance from isDark.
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

public class SafeAreaFooter extends View {
    private boolean isDark = false;

    public SafeAreaFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        setupInsets();
    }

    private void applyNavigationBarStyle(Window window) {
        if (window == null) return;
        Logger.log("applyNavigationBarStyle");
        // 透明导航栏
        window.setNavigationBarColor(Color.TRANSPARENT);
        // 使用 WindowInsetsController 设置导航栏样式
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        // Passing true asks for dark navigation-bar icons, suited to a light background, so isDark
        // = true gives dark icons.
        controller.setAppearanceLightNavigationBars(isDark);
        Logger.log("SafeAreaFooter.isDark=" + isDark);
    }

    private void setupInsets() {
         Logger.log("SafeAreaFooter init");
        setId(R.id.safe_area_footer);
        ViewCompat.setOnApplyWindowInsetsListener(this, this::applyBottomInset);
    }

    private WindowInsetsCompat applyBottomInset(View v, WindowInsetsCompat insets) {
        int bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        // Insets only reach a view that sits in a hierarchy, so its layout params exist here. With
        // no navigation bar, the height becomes 0.
        getLayoutParams().height = bottomInset;
        requestLayout();
        // The insets are returned as they came, so other views still receive them.
        return insets;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // A view built without attributes keeps isDark false.
        if (null == attrs) return;
        // Recycling the TypedArray returns it to the pool.
        // TypedArray is AutoCloseable only from Android 12, so it is recycled by hand.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SafeAreaFooter);
        try {
            this.isDark = a.getBoolean(R.styleable.SafeAreaFooter_isDark, false);
        } finally {
            a.recycle();
        }
    }

    public void applyWindowStyle(Window window) {
        applyNavigationBarStyle(window);
    }
}
