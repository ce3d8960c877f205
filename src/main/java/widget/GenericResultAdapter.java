package widget;

import com.prilevio.word.R;

/**
 * The picker's plain list rows.
 */
public class GenericResultAdapter extends ResultListAdapter {
    @Override
    protected int itemLayout() {
        return R.layout.picker_file_item;
    }
}
