/*
 * Forwards each finished picture to the fragment's listener along with the held photo list and a
 * file URI.
 */
package com.obtevel.ocrlibs_kt.ui.fragment

import model.PhotoItemData
import callback.ResultCallback
import android.net.Uri
import constants.ImageSourceConstants
import java.io.File

/**
 * 將 (來源, 圖片檔案) 結果轉交給 fragment 的監聽器
 */
class PictureResultCallback(
    private val fragment: PictureListFragment,
    private val list: List<PhotoItemData>
) : ResultCallback<Pair<Int, File>> {

    override fun onPictureReady(result: Pair<Int, File>) {
        val source = result.first
        val outputFile = result.second

        // A null listener drops the result; the flag is true only for the camera source.
        fragment.getListener()?.onImageSelected(
            list,
            Uri.fromFile(outputFile),
            source == ImageSourceConstants.SOURCE_CAMERA
        )
    }
}
