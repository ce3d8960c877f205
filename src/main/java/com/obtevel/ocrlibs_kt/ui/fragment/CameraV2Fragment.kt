/*
 * Captures photos with CameraX or picks them from the gallery through PictureSelector, and
 * collects them as images in an activity-scoped OcrViewModel before passing them on. onViewCreated
 * runs initViewModel, setupViews, startCamera, setupListeners and setupObservers in that order,
 * and then applies the selectors' current type choice. Shots go through takePhoto and
 * SavePhotoResultCoroutine, and gallery picks go through OpenGalleryCoroutine,
 * GalleryResultListener and ProcessGalleryResultsCoroutine. Both paths end in handleSelectedFiles,
 * which hands the images to the hosting ImageSelectionListener or navigates to the picture list,
 * depending on the view model's request type. captureState, flashEnabled, imageCapture and camera
 * are shared between the UI callbacks and the camera callbacks, all of which run on the main
 * thread.
 */
package com.obtevel.ocrlibs_kt.ui.fragment

import com.obtevel.ocrlibs_kt.common.PermissionRequester
import com.obtevel.ocrlibs_kt.common.OcrState
import android.Manifest
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import listener.ImageSelectionListener
import com.obtevel.ocrlibs_kt.ui.widget.HorizontalCenterSelectorView
import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.language.LanguageConfig
import com.prilevio.word.R
import com.obtevel.ocrlibs_kt.common.AppPermissionSettings
import databinding.FragmentCameraV2Binding
import com.obtevel.ocrlibs_kt.common.GlideOptions
import com.obtevel.ocrlibs_kt.common.ProgressDialogHelper
import com.obtevel.ocrlibs_kt.common.ToastHelper
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import model.PhotoItemData
import com.obtevel.ocrlibs_kt.common.FileHelper
import com.obtevel.ocrlibs_kt.common.DialogHelper
import com.obtevel.ocrlibs_kt.common.applyInsets
import com.obtevel.ocrlibs_kt.common.setFeatureClickListener
import com.obtevel.ocrlibs_kt.common.WindowUtils
import viewmodel.OcrViewModel

class CameraV2Fragment : Fragment() {
    /**
     * Order matters: updateTypeSelection maps index 0 to file type 100, 1 to 106, 2 to the child
     * group and 3 to 105, and setupViews maps the other way.
     */
    private val typeItems = listOf(
        HorizontalCenterSelectorView.ItemData(R.string.ocr_kt_type_label_100),
        HorizontalCenterSelectorView.ItemData(R.string.ocr_kt_type_label_106),
        HorizontalCenterSelectorView.ItemData(R.string.ocr_kt_type_label_group),
        HorizontalCenterSelectorView.ItemData(R.string.ocr_kt_type_label_105),
    )
    /**
     * Used only when the type index is 2: child index 0 gives file type 104, 1 gives 101 and 2
     * gives 102.
     */
    private val childTypeItems = listOf(
        HorizontalCenterSelectorView.ItemData(R.string.ocr_kt_child_label_104, R.drawable.ocr_kt_child_icon),
        HorizontalCenterSelectorView.ItemData(R.string.ocr_kt_child_label_101, R.drawable.ocr_kt_child_icon),
        HorizontalCenterSelectorView.ItemData(R.string.ocr_kt_child_label_102, R.drawable.ocr_kt_child_icon),
    )

    /**
     * Non-null only between onCreateView and onDestroyView, so bindingValue throws a
     * NullPointerException if it is read outside that window.
     */
    private var binding: FragmentCameraV2Binding? = null
    private val bindingValue: FragmentCameraV2Binding
        get() = binding!!

    private lateinit var ocrViewModel: OcrViewModel
    private lateinit var navController: NavController
    private var listener: ImageSelectionListener? = null

    // 相机拍照用例（相机绑定成功后赋值）
    private var imageCapture: ImageCapture? = null

    // 当前相机实例（bindToLifecycle 的返回值，供开关闪光灯使用）
    private var camera: Camera? = null
    private var orientationListener: OrientationEventListener? = null
    private var flashEnabled = false
    /**
     * The coroutine that hides the type hint after 3 seconds, kept so that a newer selection can
     * cancel it.
     */
    private var hintJob: Job? = null

    // 拍摄状态：1=可拍照，3=已提交拍照请求等待回调
    private var captureState = 1

    /**
     * Maps OrientationEventListener degrees to the opposite Surface rotation, in 90-degree bands
     * centred on each quarter turn: 90 gives ROTATION_270, 180 gives ROTATION_180 and 270 gives
     * ROTATION_90. Values from 0 to 44 and from 315 to 359 give ROTATION_0, and so does the
     * listener's -1 (unknown orientation), through the else branch.
     */
    private fun toSurfaceRotation(degrees: Int): Int = when (degrees) {
        in 45..134 -> Surface.ROTATION_270
        in 135..224 -> Surface.ROTATION_180
        in 225..314 -> Surface.ROTATION_90
        else -> Surface.ROTATION_0
    }

    /**
     * Only checks the camera permission and never requests it, so a denied permission shows a
     * toast and leaves imageCapture null, which disables the shutter and the flash. Binding
     * happens later, when the provider future completes on the main executor.
     */
    private fun startCamera() {
        if (!PermissionRequester.isGranted(requireContext(), Manifest.permission.CAMERA)) {
            ToastHelper.show(R.string.ocr_kt_camera_permission_denied)
            return
        }

        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            val preview = Preview.Builder().build()
            // binding is read with safe calls because the listener may run after the view has been
            // destroyed.
            preview.setSurfaceProvider(binding?.previewView?.surfaceProvider)
            imageCapture = ImageCapture.Builder().build()
            val cameraSelector = CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build()
            // Clears earlier bindings so that calling this again replaces the use cases instead of
            // adding to them.
            cameraProvider.unbindAll()
            // Nothing is bound once the view is destroyed.
            camera = cameraProvider.bindToLifecycle(viewLifecycleOwnerLiveData.value ?: return@addListener, cameraSelector, preview, imageCapture)
            // Applies the remembered flash choice to the newly bound camera.
            camera?.cameraControl?.enableTorch(flashEnabled)
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    private fun initViewModel() {
        // The view model is scoped to the activity and so is shared beyond this fragment; reset()
        // runs every time this view is created.
        ocrViewModel = ViewModelProvider(requireActivity()).get(OcrViewModel::class.java).apply {
            reset()
        }

        navController = NavHostFragment.findNavController(this)
    }

    private fun setupViews() {
        bindingValue.root.applyInsets(0, 2, 3)
        bindingValue.topBar.applyInsets(1)
        WindowUtils.setupSystemBars(this, false, false)

        bindingValue.flash.isSelected = flashEnabled
        // A value of -1 hides both selectors and returns before any items are set on them.
        if (ocrViewModel.initialFileType() == -1) {
            bindingValue.typeSelector.visibility = View.GONE
            bindingValue.childTypeSelector.visibility = View.GONE
            return
        }

        val defaultTypeIndex: Int
        val defaultChildTypeIndex: Int
        // Inverse of updateTypeSelection: for example, 101 selects type index 2 and child index 1,
        // which updateTypeSelection maps back to 101. Any code not listed falls back to index 0,
        // which is file type 100.
        when (ocrViewModel.initialFileType()) {
            101 -> {
                defaultTypeIndex = 2
                defaultChildTypeIndex = 1
            }

            102 -> {
                defaultTypeIndex = 2
                defaultChildTypeIndex = 2
            }

            104 -> {
                defaultTypeIndex = 2
                defaultChildTypeIndex = 0
            }

            105 -> {
                defaultTypeIndex = 3
                defaultChildTypeIndex = 0
            }

            106 -> {
                defaultTypeIndex = 1
                defaultChildTypeIndex = 0
            }

            else -> {
                defaultTypeIndex = 0
                defaultChildTypeIndex = 0
            }
        }

        bindingValue.typeSelector.setItems(typeItems, defaultTypeIndex)
        bindingValue.childTypeSelector.setItems(childTypeItems, defaultChildTypeIndex)
    }

    /**
     * Runs in the view lifecycle scope, so it is cancelled when the view goes away.
     * invokeOnCompletion dismisses the progress dialog whether the coroutine finishes, returns
     * early or is cancelled.
     */
    private fun handleSelectedFiles(hasOversized: Boolean = false) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Polls every 10 ms until the fragment state is no longer saved, so the dialog and the
            // navigation do not run after onSaveInstanceState.
            while (isStateSaved) delay(10)

            if (hasOversized) {
                DialogHelper.showTip(childFragmentManager, "您选择的部分文件超出大小限制，这些文件已被忽略")
            }

            // With no images there is nothing to hand on, though the oversize tip above has
            // already been shown.
            if (ocrViewModel.images().isEmpty()) return@launch

            if (ocrViewModel.requestType() == 13) {
                val paths = ocrViewModel.images().map { it.path() }
                listener?.onImagePathsSelected(paths)
            } else if (ocrViewModel.requestType() == 12) {
                ProgressDialogHelper.show(requireActivity())
                listener?.onImagesSelected(ocrViewModel.images())
            } else {
                navController.navigate(R.id.ocr_kt_picture_list)
            }
        }.invokeOnCompletion { dismissLoading() }
    }

    private fun dismissLoading() {
        ProgressDialogHelper.dismiss()
    }

    private fun setupListeners() {
        bindingValue.flash.setOnClickListener {
            // Ignored until startCamera has bound the camera and set imageCapture.
            if (imageCapture == null) return@setOnClickListener
            flashEnabled = !flashEnabled
            bindingValue.flash.isSelected = flashEnabled
            camera?.cameraControl?.enableTorch(flashEnabled)
        }

        bindingValue.captureModeBar.single.setOnClickListener { ocrViewModel.captureMode().value = 0 }
        bindingValue.captureModeBar.burst.setFeatureClickListener(AppPermissionSettings.burst(), { ocrViewModel.captureMode().value = 1 })
        bindingValue.back.setOnClickListener { requireActivity().onBackPressed() }
        bindingValue.shutter.setOnClickListener { takePhoto() }
        bindingValue.album.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                OpenGalleryCoroutine(this@CameraV2Fragment).invoke()
            }
        }
        // Tapping the thumbnail proceeds with whatever images have been collected so far, which is
        // how a burst series is finished.
        bindingValue.thumbnailLayout.setOnClickListener { handleSelectedFiles() }
    }

    private fun setupObservers() {
        // The unlocked state hides the burst lock overlay; when locked, the overlay shows.
        OcrState
            .unlocked()
            .observe(viewLifecycleOwner) { updateOverlayVisibility(it) }
        // Each selector passes its own new index and reads the other selector's current one, so
        // updateTypeSelection always sees both.
        bindingValue.typeSelector.setOnItemSelectedListener { index, _ -> updateTypeSelection(index, bindingValue.childTypeSelector.getSelectedIndex()) }
        bindingValue.childTypeSelector.setOnItemSelectedListener { index, _ -> updateTypeSelection(bindingValue.typeSelector.getSelectedIndex(), index) }

        ocrViewModel.captureMode().observe(viewLifecycleOwner) { updateModeSelection(it) }
        ocrViewModel.imagesLiveData().observe(viewLifecycleOwner) { updateThumbnails(it) }

        // Keeps the capture's target rotation in step with how the device is held, so saved photos
        // follow the device orientation. Before the camera is bound, imageCapture is null and the
        // update is skipped. onDestroyView disables the listener.
        orientationListener = object : OrientationEventListener(context) {
            override fun onOrientationChanged(orientation: Int) {
                val rotation = toSurfaceRotation(orientation)
                imageCapture?.targetRotation = rotation
            }
        }
        orientationListener!!.enable()
    }

    private fun updateModeSelection(mode: Int?) {
        bindingValue.captureModeBar.single.isSelected = mode == 0
        bindingValue.captureModeBar.burst.isSelected = mode == 1
    }

    /**
     * Shows the count of all images, and loads only the first image as the preview, hiding the
     * whole block when the list is empty.
     */
    private fun updateThumbnails(thumbnails: List<PhotoItemData>) {
        bindingValue.thumbnailLayout.visibility = if (thumbnails.isEmpty()) View.GONE else View.VISIBLE
        bindingValue.imageCount.text = thumbnails.size.toString()

        thumbnails.firstOrNull()?.let {
            Glide.with(this)
                .load(it.path())
                .into(bindingValue.thumbnail)
        }
    }

    private fun updateOverlayVisibility(unlocked: Boolean) {
        bindingValue.captureModeBar.burstLock.visibility = if (unlocked) View.GONE else View.VISIBLE
    }

    /**
     * Hides the hint, the mode bar and the selectors for the duration of the shot. The photo goes
     * to a new file named from the current time in milliseconds, and the callback runs on the main
     * executor.
     */
    private fun takePhoto() {
        val localImageCapture = imageCapture ?: return
        // A pending shot (state 3) or a used-up quota blocks further shots.
        if (captureState == 3 || ocrViewModel.remainingCount() <= 0) return

        captureState = 3
        bindingValue.typeHint.visibility = View.GONE
        bindingValue.captureModeBar.root.visibility = View.GONE
        bindingValue.typeSelector.visibility = View.GONE
        bindingValue.childTypeSelector.visibility = View.GONE

        val photoFile: File = FileHelper.createFile(System.currentTimeMillis().toString(), "jpeg")
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()

        localImageCapture.takePicture(outputOptions, ContextCompat.getMainExecutor(requireContext()),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // The shutter is re-enabled when this ends, whether the photo was stored or
                    // not.
                    viewLifecycleOwner.lifecycleScope.launch {
                        SavePhotoResultCoroutine(this@CameraV2Fragment, outputFileResults).invoke()
                    }.invokeOnCompletion { captureState = 1 }
                }

                // Brings the controls back only if no image has been taken yet; otherwise they
                // stay hidden. Resetting captureState re-enables the shutter.
                override fun onError(exception: ImageCaptureException) {
                    if (ocrViewModel.images().isEmpty()) {
                        bindingValue.captureModeBar.root.visibility = View.VISIBLE
                        bindingValue.typeSelector.visibility = View.VISIBLE
                        bindingValue.childTypeSelector.visibility = View.VISIBLE
                    }
                    captureState = 1
                }
            }
        )
    }

    /**
     * A type index of -1, or type 2 with child index -1, hides the hint and leaves the view
     * model's file type unchanged. For example, (2, 1) sets the 101 hint text, stores 101 and
     * shows the hint for 3 seconds. Indices outside the listed ranges throw a RuntimeException.
     */
    private fun updateTypeSelection(typeIndex: Int, childTypeIndex: Int) {
        bindingValue.childTypeSelector.visibility = if (typeIndex == 2) View.VISIBLE else View.GONE
        if (typeIndex == -1 || (typeIndex == 2 && childTypeIndex == -1)) {
            bindingValue.typeHint.visibility = View.GONE
            return
        }

        val newFileType = when (typeIndex) {
            0 -> {
                bindingValue.typeHint.text = getString(R.string.ocr_kt_type_hint_100)
                100
            }

            1 -> {
                bindingValue.typeHint.text = getString(R.string.ocr_kt_type_hint_106)
                106
            }

            2 -> when (childTypeIndex) {
                0 -> {
                    bindingValue.typeHint.text = getString(R.string.ocr_kt_type_hint_104)
                    104
                }

                1 -> {
                    bindingValue.typeHint.text = getString(R.string.ocr_kt_type_hint_101)
                    101
                }

                2 -> {
                    bindingValue.typeHint.text = getString(R.string.ocr_kt_type_hint_102)
                    102
                }

                else -> throw RuntimeException("childTypeListIndex error")
            }

            3 -> {
                bindingValue.typeHint.text = getString(R.string.ocr_kt_type_hint_105)
                105
            }

            else -> throw RuntimeException("typeListIndex error")
        }

        // Cancelling first stops an earlier timer from hiding the new hint early.
        hintJob?.cancel()
        ocrViewModel.updateFileType(newFileType)
        hintJob = viewLifecycleOwner.lifecycleScope.launch {
            bindingValue.typeHint.visibility = View.VISIBLE
            delay(3000)
            bindingValue.typeHint.visibility = View.GONE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement ImageSelectionListener.
        listener = context as ImageSelectionListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCameraV2Binding.inflate(inflater, container, false)
        return bindingValue.root
    }

    /**
     * The orientation listener is disabled here because setupObservers creates a new one for every
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        orientationListener?.disable()
        binding = null
    }

    /**
     * Applies the remembered flash choice again when the fragment resumes, using the camera from
     * the last binding.
     */
    override fun onResume() {
        super.onResume()
        camera?.cameraControl?.enableTorch(flashEnabled)
    }

    /**
     * The order matters: ocrViewModel must exist before setupViews reads it, and setItems must run
     * before updateTypeSelection reads the selected indices.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViewModel()
        setupViews()
        startCamera()
        setupListeners()
        setupObservers()
        updateTypeSelection(bindingValue.typeSelector.getSelectedIndex(), bindingValue.childTypeSelector.getSelectedIndex())
    }

    /**
     * A mutable flag, passed by reference so that ProcessGalleryResultsCoroutine can report
     * skipped oversized files.
     */
    private class BooleanHolder {
        var value = false
    }

    /**
     * Reads the remaining count before the permission request suspends. It returns without opening
     * the gallery if the permission is refused or the quota is zero or less. Mode 0 allows a
     * single pick that returns at once; any other mode, including null, allows several picks up to
     * the remaining count.
     */
    private class OpenGalleryCoroutine(val fragment: CameraV2Fragment) {
        suspend operator fun invoke() {
            val remainingSelectableCount = fragment.ocrViewModel.remainingCount()
            if (!PermissionRequester.request(fragment.requireContext(), arrayOf(Manifest.permission.READ_MEDIA_IMAGES))) return
            if (remainingSelectableCount <= 0) return

            val mode = fragment.ocrViewModel.captureMode().value

            PictureSelector.create(fragment)
                .openGallery(SelectMimeType.ofImage())
                .apply {
                    if (mode == 0) {
                        setSelectionMode(SelectModeConfig.SINGLE)
                        isDirectReturnSingle(true)
                    } else {
                        isPreviewFullScreenMode(false)
                            .setSelectionMode(SelectModeConfig.MULTIPLE)
                            .setMaxSelectNum(remainingSelectableCount)
                    }
                }
                .setDefaultLanguage(LanguageConfig.ENGLISH)
                .setImageEngine(GlideOptions.create())
                .isDisplayCamera(false)
                .forResult(GalleryResultListener(fragment))
        }
    }

    /**
     * Results are processed in the view lifecycle scope; a cancelled pick does nothing.
     */
    private class GalleryResultListener(val fragment: CameraV2Fragment) : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: ArrayList<LocalMedia>) {
            val hasOversized = BooleanHolder()
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                ProcessGalleryResultsCoroutine(fragment, result, hasOversized).invoke()
            }
        }

        override fun onCancel() {
        }
    }

    /**
     * Below Android Q the media path is treated as a file path; otherwise it is parsed as a URI
     * string. Unless the request type is 13, images whose bounds cannot be read are skipped
     * silently, and images wider or taller than 10000 pixels are skipped and flagged; for example,
     * 12000x800 is skipped. Accepted images are added in result order, and handleSelectedFiles
     * runs once at the end.
     */
    private class ProcessGalleryResultsCoroutine(val fragment: CameraV2Fragment, val result: ArrayList<LocalMedia>, val hasOversized: BooleanHolder) {
        suspend operator fun invoke() {
            for (media in result) {
                val uri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    Uri.fromFile(File(media.path))
                } else {
                    Uri.parse(media.path)
                }

                // 非 13 类型时跳过无法读取或尺寸超过 10000 像素的图片
                if (fragment.ocrViewModel.requestType() != 13) {
                    val options = FileHelper.readBounds(uri) ?: continue
                    if (options.outWidth > 10000 || options.outHeight > 10000) {
                        hasOversized.value = true
                        continue
                    }
                }

                fragment.ocrViewModel.addImage(fragment.ocrViewModel.createImageName(uri), uri)
            }

            fragment.handleSelectedFiles(hasOversized.value)
        }
    }

    /**
     * A null savedUri ends the run without adding an image. After adding, remainingCount is
     * checked again. While some quota remains, only single mode (0) proceeds, so burst mode stays
     * on the camera for more shots. Once the count reaches zero, it proceeds in either mode.
     */
    private class SavePhotoResultCoroutine(val fragment: CameraV2Fragment, val outputFileResults: ImageCapture.OutputFileResults) {
        suspend operator fun invoke() {
            val savedUri = if (fragment.ocrViewModel.requestType() == 13) {
                outputFileResults.savedUri ?: return
            } else {
                outputFileResults.savedUri ?: return
            }
            fragment.ocrViewModel.addImage(fragment.ocrViewModel.createImageName(), savedUri)

            if (fragment.ocrViewModel.remainingCount() != 0) {
                if (fragment.ocrViewModel.captureMode().value == 0) fragment.handleSelectedFiles()
            } else {
                fragment.handleSelectedFiles()
            }
        }
    }
}
