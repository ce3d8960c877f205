/*
 * Shows a removal message, deletes the picture at the given index from the view model, then calls
 * F on the nav controller or republishes the list.
 */
package com.obtevel.ocrlibs_kt.ui.fragment

import dialog.MessageDialogHelper
import res.StringIds
import kotlinx.coroutines.CoroutineScope

/**
 * 顯示提示後移除指定位置的圖片，清單為空時返回上一頁
 */
internal class RemovePictureCoroutine(
    private val fragment: PictureListFragment,
    private val index: Int
) {
    suspend fun runInScope(scope: CoroutineScope) {
        val fragmentManager = fragment.childFragmentManager
        MessageDialogHelper.show(fragmentManager, fragment.getString(StringIds.REMOVE_PICTURE_MESSAGE))
        val vm = fragment.ocrViewModel
        vm.pictures().removeAt(index)
        if (vm.pictures().isEmpty()) {
            fragment.navController.F()
        } else {
            // Republishes the same list object, now one item shorter.
            vm.updatePictures(vm.pictures())
        }
    }
}
