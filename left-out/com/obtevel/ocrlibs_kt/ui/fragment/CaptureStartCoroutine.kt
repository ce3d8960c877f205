/*
 * After the required permissions are granted, marks the fragment busy and, unless the view model
 * already reports loading, shows a progress dialog and has the fragment export the item at its
 * position, flagged by whether its photo data is not done.
 */
package com.obtevel.ocrlibs_kt.ui.fragment

import model.PhotoItemData
import dialog.ProgressDialogHelper
import picture.PictureSelectionResult
import kotlinx.coroutines.CoroutineScope
import settings.AppPermissionSettings
import permission.PermissionRequester

/**
 * 取得權限後，顯示進度並處理所選的圖片
 */
internal class CaptureStartCoroutine(
    private val fragment: PictureListFragment,
    private val item: PictureSelectionResult.PictureSelectionItem
) {
    suspend fun runInScope(scope: CoroutineScope) {
        val fragmentManager = fragment.childFragmentManager
        val hasPermission = PermissionRequester.request(fragmentManager, AppPermissionSettings.requiredPermissions())
        // Without permission nothing changes, not even the idle flag.
        if (!hasPermission) return
        fragment.isIdle = false
        val vm = fragment.ocrViewModel
        // 正在處理中則不重複執行
        if (vm.loadingState().value == true) return

        val data = item.getData() as PhotoItemData
        ProgressDialogHelper.show(fragment.requireActivity())
        fragment.runExportItem(
            item.getPosition(),
            !data.isDone()
        )
    }
}
