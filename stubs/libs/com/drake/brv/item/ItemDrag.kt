/* Stand-in for BRV's drag marker (see ../BindingAdapter.kt): a model that may be dragged, and in which directions. */
package com.drake.brv.item

interface ItemDrag {
    var itemOrientationDrag: Int
}
