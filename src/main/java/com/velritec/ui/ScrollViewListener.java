/*
 * Callback through which a MyScrollView reports changes to its scroll position.
 */
package com.velritec.ui;

public interface ScrollViewListener {
    /**
     * 监听滑动
     */
    void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
}
