package widget;

import android.widget.LinearLayout;

import cb.FileTypes;
import callback.IntCallback;

/**
 * The picker's filter tabs: 9999 recent files (last 90 days), 0 all files, then one tab per
 * document type id.
 */
public class PeriodSelector extends TabRow {
    public PeriodSelector(LinearLayout container, int[] ids, IntCallback<Integer> callback) {
        super(container, withPeriods(ids), callback);
    }

    private static int[] withPeriods(int[] ids) {
        int[] values = new int[ids.length + 2];
        values[0] = 9999;
        values[1] = 0;
        System.arraycopy(ids, 0, values, 2, ids.length);
        return values;
    }

    @Override
    String titleOf(int value) {
        if (value == 9999) return "最近";
        return FileTypes.titleOf(value);
    }

    /** Selects the first tab (recent files) and reports it. */
    public void show() {
        select(values[0]);
    }
}
