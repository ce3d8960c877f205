/*
 * Uses the base result list adapter, supplying only the grid cell layout.
 */
package widget;

import com.prilevio.word.R;

/**
 * The picker's grid cells.
 */
public class GridResultAdapter extends ResultListAdapter {
    @Override
    protected int itemLayout() {
        return R.layout.picker_grid_item;
    }
}
