/*
 * Builds one centred TextView tab per value into the container after clearing it, and colours the
 * selected tab. A click records the value, recolours all tabs and passes the value to the
 * callback. The first value starts selected without the callback being called.
 */
package widget;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import callback.IntCallback;

/**
 * A row of text tabs built into a container; one is selected at a time.
 */
abstract class TabRow {
    final LinearLayout container;
    final int[] values;
    final IntCallback<Integer> callback;
    final TextView[] tabs;
    public int selected;

    TabRow(LinearLayout container, int[] values, IntCallback<Integer> callback) {
        this.container = container;
        this.values = values;
        this.callback = callback;
        this.tabs = new TextView[values.length];
        // An empty value list creates no tabs and leaves 0 selected.
        this.selected = values.length > 0 ? values[0] : 0;
        container.removeAllViews();
        for (int i = 0; i < values.length; i++) {
            TextView tv = new TextView(container.getContext());
            // titleOf runs from this constructor, before a subclass's own fields are set, so an
            // override must not rely on them.
            tv.setText(titleOf(values[i]));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Converts 8dp to pixels. At density 2 that is 16 px top and bottom and 32 px at the
            // sides.
            int pad = (int) (8 * container.getResources().getDisplayMetrics().density);
            tv.setPadding(pad * 2, pad, pad * 2, pad);
            final int value = values[i];
            tv.setOnClickListener(v -> select(value));
            tabs[i] = tv;
            container.addView(tv);
        }
        mark();
    }

    abstract String titleOf(int value);

    void select(int value) {
        selected = value;
        mark();
        // The callback fires even when the value was already selected.
        callback.onSelected(value);
    }

    void mark() {
        for (int i = 0; i < values.length; i++) {
            // Compares values rather than indices, so duplicate values would colour every matching
            // tab.
            tabs[i].setTextColor(values[i] == selected ? Color.rgb(0x1E, 0x6F, 0xFF) : Color.DKGRAY);
        }
    }
}
