/*
 * Asks for permission to read images, then opens the image picker as soon as the view exists, and
 * passes the chosen images to the activity-scoped OcrViewModel. The view model is reset and set to
 * mode 1 first. The picker's result is handled on an IO coroutine: each image's bounds are read,
 * images wider or taller than 10000 pixels are skipped, and the rest are cached and added. Back on
 * the main thread, it waits up to one second for the saved-state flag to clear. It then shows a
 * tip if any images were skipped, and navigates to the picture list if any were kept.
 */
package com.obtevel.ocrlibs_kt.ui.fragment

import viewmodel.OcrViewModel
import com.obtevel.ocrlibs_kt.common.GlideOptions
import databinding.FragmentPhotoAlbumBinding
import com.obtevel.ocrlibs_kt.common.ToastHelper
import com.obtevel.ocrlibs_kt.common.FileHelper
import com.obtevel.ocrlibs_kt.common.DialogHelper
import com.prilevio.word.R
import android.Manifest
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.config.SelectorConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.language.LanguageConfig
import com.obtevel.ocrlibs_kt.common.OcrState
import com.obtevel.ocrlibs_kt.common.PermissionRequester
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class PhotoAlbumFragment : Fragment() {
    private var binding: FragmentPhotoAlbumBinding? = null
    private lateinit var ocrViewModel: OcrViewModel
    private lateinit var navController: NavController
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Non-null accessor that is only valid between onCreateView and onDestroyView; outside that
     * window it throws.
     */
    private val _binding get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPhotoAlbumBinding.inflate(inflater, container, false)
        return _binding.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference once the view is destroyed, so any later _binding access throws
        // instead of touching a dead view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        openGallery()
    }

    private fun initViewModel() {
        // Scoped to the activity, so the selected images and mode are shared with other fragments
        // hosted by the same activity.
        ocrViewModel = ViewModelProvider(requireActivity()).get(OcrViewModel::class.java)
        // Clears state left from an earlier selection before the mode is set and new images are
        // added.
        ocrViewModel.reset()
        ocrViewModel.modeLiveData.value = 1
        navController = NavHostFragment.findNavController(this)
    }

    private fun openGallery() {
        viewLifecycleOwner.lifecycleScope.launch {
            val permissions = arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
            val grantAll = PermissionRequester.request(requireContext(), permissions)
            // If the permission is denied, the picker never opens and the fragment stays on its
            // empty view.
            if (!grantAll) return@launch
            //判断是否是vip
            val maxSize = if (OcrState.userInfo().isVip) 10 else 1

            PictureSelector.create(requireActivity())
                .openGallery(SelectMimeType.ofImage())
                .isPreviewFullScreenMode(false)
                .setSelectionMode(SelectModeConfig.MULTIPLE)
                .setMaxSelectNum(maxSize)
                .setDefaultLanguage(LanguageConfig.ENGLISH)
                .setImageEngine(GlideOptions.create())
                .isDisplayCamera(false)
                .setSelectLimitTipsListener { context, media, config, position ->
                    return@setSelectLimitTipsListener onSelectLimitTip(
                        maxSize,
                        context,
                        media,
                        config,
                        position
                    )
                }

                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>) {
                        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                            var isOversize = false
                            for (item in result) {
                                // Below Android 10, item.path is a file path wrapped as a file
                                // Uri; from Android 10 on, it is parsed as a Uri string.
                                val uri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) Uri.fromFile(
                                    File(item.path)
                                ) else item.path.toUri()

                                val bounds = FileHelper.readBounds(uri)
                                // When bounds are null the image is dropped without setting
                                // isOversize, so no tip is shown for it.
                                bounds?.let {
                                    // The check is strictly greater-than: 12000x800 is skipped,
                                    // while 10000x10000 is kept.
                                    if (it.outWidth > 10000 || it.outHeight > 10000) {
                                        isOversize = true
                                    } else {
                                        val cacheFile = ocrViewModel.createCacheFile(uri)
                                        ocrViewModel.addImage(cacheFile, uri)
                                    }
                                }
                            }
                            // The dialog and navigation are posted to the main thread because this
                            // loop runs on an IO thread.
                            mainHandler.post {
                                startOversizeCheck(isOversize)
                            }
                        }
                    }

                    override fun onCancel() {
                        mainHandler.post {
                            // Cancelling the picker closes the whole host activity, not only this
                            // fragment.
                            activity?.finish()
                        }
                    }
                })

        }
    }

    companion object {
        private fun onSelectLimitTip(
            maxSize: Int, context: Context, media: LocalMedia?, config: SelectorConfig,
            position: Int
        ): Boolean {
            // 检测是否选中的数量是否达到了最大限制
            if (maxSize == 10) {
                // Returning false leaves the tip to the picker; returning true marks it as handled
                // here.
                return false
            } else {
                if (context is FragmentActivity) {
                    // The VIP check runs asynchronously, and true is returned at once without
                    // waiting for it. If the user turns out to be VIP, maxSelectNum is raised to
                    // 10 so later picks can go past 1.
                    context.lifecycleScope.launch {
                        val isVip = PermissionRequester.checkVip(context.supportFragmentManager)
                        if (isVip) {
                            config.maxSelectNum = 10
                        } else {
                            ToastHelper.show(R.string.ocr_kt_select_limit_tip)
                        }
                    }
                }
                return true
            }
        }
    }

    private fun startOversizeCheck(isOversize: Boolean) {
        viewLifecycleOwner.lifecycleScope.launch {
            // 最多等待1秒，直到状态不再处于已保存状态，再弹窗或跳转
            withTimeoutOrNull(1000L) {
                // Showing a dialog or navigating after the state is saved is not allowed, so this
                // polls every 10 ms; after one second it carries on anyway.
                while (isStateSaved) {
                    delay(10)
                }
            }
            if (isOversize) {
                DialogHelper.showTip(
                    childFragmentManager, "您选择的部分文件超出大小限制，这些文件已被忽略"
                )
            }
            // Navigation happens only if at least one image was kept; if every image was oversized
            // or unreadable, the fragment stays here.
            if (ocrViewModel.selectedImages.isNotEmpty()) {
                navController.navigate(R.id.ocr_kt_picture_list)
            }
        }
    }

}
