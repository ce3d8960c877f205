/*
 * Sizes every child of a group exactly to the group's measured size and places it at the group's
 * origin. relayoutOnEveryFrame repeats that on each Choreographer frame and then fires the group's
 * global-layout listeners, and it pauses while the group is detached.
 */
package com.velritec.ui;

import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;

public class ViewLayoutHelper {
    public static void layoutChildren(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Uses the group's last measured size; a group that has not been measured gives its
            // children zero size.
            child.measure(
                    View.MeasureSpec.makeMeasureSpec(group.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(group.getMeasuredHeight(), View.MeasureSpec.EXACTLY)
            );
            // Every child is placed at (0, 0), so all children overlap the full area of the group.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    /**
     * The callback re-posts itself, so it runs on every frame from now on; group leaving its window
     * stops it, and coming back starts it again.
     */
    public static void relayoutOnEveryFrame(ViewGroup group) {
        Choreographer.FrameCallback frame = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                layoutChildren(group); // 重新布局子 View
                // Notifies global layout listeners even though no regular layout pass ran.
                group.getViewTreeObserver().dispatchOnGlobalLayout();  // 绘制钩子
                Choreographer.getInstance().postFrameCallback(this);

            }
        };
        Choreographer.getInstance().postFrameCallback(frame);
        group.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing before posting keeps the callback from being queued twice when it is
                // still pending from the first post.
                Choreographer.getInstance().removeFrameCallback(frame);
                Choreographer.getInstance().postFrameCallback(frame);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                Choreographer.getInstance().removeFrameCallback(frame);
            }
        });
    }
}
