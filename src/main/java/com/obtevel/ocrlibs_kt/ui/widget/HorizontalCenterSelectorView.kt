/*
 * Builds one TextView per item, and each one selects its own index when clicked. Selecting stores
 * the index, marks only the child with that index as selected, and then reports the index and item
 * to the listener. setItems sets its default without calling the listener.
 */
package com.obtevel.ocrlibs_kt.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of labelled choices; the selected one is marked and reported.
 */
class HorizontalCenterSelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    class ItemData @JvmOverloads constructor(val labelRes: Int, val iconRes: Int = 0)

    private var items: List<ItemData> = emptyList()
    /**
     * -1 means nothing is selected; getSelectedIndex returns it until setItems or a click changes
     * it.
     */
    private var selectedIndex = -1
    private var listener: ((Int, ItemData) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * Replaces any earlier children. A defaultIndex outside 0..size-1 leaves every child unmarked.
     */
    fun setItems(list: List<ItemData>, defaultIndex: Int) {
        items = list
        removeAllViews()
        list.forEachIndexed { index, item ->
            addView(TextView(context).apply {
                setText(item.labelRes)
                // An iconRes of 0 sets no drawable above the label.
                setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0)
                // These values are raw pixels, not dp.
                setPadding(24, 12, 24, 12)
                setOnClickListener { select(index) }
            })
        }
        selectedIndex = defaultIndex
        markSelected()
    }

    fun setOnItemSelectedListener(listener: (Int, ItemData) -> Unit) {
        this.listener = listener
    }

    fun getSelectedIndex(): Int = selectedIndex

    private fun select(index: Int) {
        selectedIndex = index
        markSelected()
        // The index always comes from a child built from this list, so it is within range.
        listener?.invoke(index, items[index])
    }

    private fun markSelected() {
        for (i in 0 until childCount) getChildAt(i).isSelected = i == selectedIndex
    }
}
