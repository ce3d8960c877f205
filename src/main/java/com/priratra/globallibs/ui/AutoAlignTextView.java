/*
 * Centers the text when it fits on one line and aligns it to the start when it wraps. The choice
 * is made after each layout pass, once the line count is known.
 */
package com.priratra.globallibs.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoAlignTextView extends AppCompatTextView
{
    public AutoAlignTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        // Empty text, with a line count of zero, is also centered.
        if (getLineCount() <= 1)
        {
            setGravity(Gravity.CENTER);
        }
        else
        {
            setGravity(Gravity.START);
        }
    }
}
