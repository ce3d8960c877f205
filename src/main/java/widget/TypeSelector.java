package widget;

import android.widget.LinearLayout;

import callback.IntCallback;

/**
 * The picker's source tabs: 0 documents on the phone, 1 WeChat files, 2 QQ files. Each tab shows
 * how many files it listed last.
 */
public class TypeSelector extends TabRow {
    public TypeSelector(LinearLayout container, int[] typeIds, IntCallback<Integer> callback) {
        super(container, typeIds, callback);
    }

    @Override
    String titleOf(int value) {
        switch (value) {
            case 1: return "微信";
            case 2: return "QQ";
            default: return "本机文档";
        }
    }

    public void record(int typeId, int count) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == typeId) {
                tabs[i].setText(titleOf(typeId) + "(" + count + ")");
            }
        }
    }
}
