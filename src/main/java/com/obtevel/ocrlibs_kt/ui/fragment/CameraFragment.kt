/*
 * Shows a CameraX back-camera preview, takes photos or picks images from the gallery, adds them to
 * an activity-scoped OcrViewModel and then hands the collected photos on. onViewCreated wires
 * things up in a fixed order: the view model and nav controller first, because later steps read
 * them, then the views, the camera binding, the click listeners and the LiveData observers.
 * Captured and picked images both go through createPhoto and addPhoto. selectImage then uses the
 * OCR type to choose between passing URIs or photos to the host's ImageSelectionListener and
 * navigating to the picture list. The flash state, the capture guard and the orientation listener
 * are fields shared between the camera callbacks and the click handlers.
 */
package com.obtevel.ocrlibs_kt.ui.fragment

import viewmodel.OcrViewModel

import databinding.FragmentCameraBinding

import com.obtevel.ocrlibs_kt.common.ProgressDialogHelper
import com.obtevel.ocrlibs_kt.common.ToastHelper

import com.prilevio.word.R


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

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

import com.bumptech.glide.Glide
import com.google.common.util.concurrent.ListenableFuture

import java.io.File

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.language.LanguageConfig

import com.obtevel.ocrlibs_kt.common.PermissionRequester
import com.obtevel.ocrlibs_kt.common.AppPermissionSettings
import com.obtevel.ocrlibs_kt.common.GlideOptions
import com.obtevel.ocrlibs_kt.common.FileHelper
import listener.ImageSelectionListener
import model.PhotoItemData
import com.obtevel.ocrlibs_kt.common.OcrState
import com.obtevel.ocrlibs_kt.common.DialogHelper
import com.obtevel.ocrlibs_kt.common.applyInsets
import com.obtevel.ocrlibs_kt.common.WindowUtils
import com.obtevel.ocrlibs_kt.common.setFeatureClickListener

class CameraFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws if it is
     * read outside that window.
     */
    private var _binding: FragmentCameraBinding? = null
    private val binding get() = _binding!!
    
    private lateinit var ocrViewModel: OcrViewModel
    private lateinit var navController: NavController
    private var callback: ImageSelectionListener? = null
    /**
     * Set by bindCameraUseCases once the camera provider is ready. It stays null before then, or
     * when camera permission was refused, and that turns flash toggling, capture and rotation
     * updates into no-ops.
     */
    private var imageCapture: ImageCapture? = null
    private var orientationListener: OrientationEventListener? = null
    /**
     * Kept in the fragment so that a newly built ImageCapture starts with the last chosen flash
     * mode.
     */
    private var isFlashEnabled = false
    private var captureState = 1 // 1: ready, 3: capturing

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement ImageSelectionListener; otherwise this cast throws
        // ClassCastException and attaching fails.
        callback = context as ImageSelectionListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentCameraBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // setupObservers creates a new listener each time the view is created, so the old one is
        // disabled here to stop it setting rotations after the view is gone.
        orientationListener?.disable()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run first: ocrViewModel and navController are lateinit, and every later step reads
        // ocrViewModel.
        initViewModel()
        setupViews()
        startCamera()
        setupClickListeners()
        setupObservers()
    }

    private fun initViewModel() {
        // Scoped to the activity, so this instance and its photo list are shared with other
        // fragments of that activity; reset runs each time this view is created.
        ocrViewModel = ViewModelProvider(requireActivity()).get(OcrViewModel::class.java)
        ocrViewModel.reset()

        // 使用 NavHostFragment 导航
        navController = NavHostFragment.findNavController(this)

    }

    private fun setupViews() {
        binding.root.applyInsets(0, 2, 3)
        binding.topBar.applyInsets(1)
        WindowUtils.setupSystemBars(this, false, false)
        
        binding.flash.isSelected = isFlashEnabled

        // For OCR type 13 the capture style bar is hidden, so the smart/quality choice cannot be
        // changed from this screen.
        if (ocrViewModel.getOcrType() == 13) {
            binding.styleBar.root.visibility = View.GONE
        }
    }

    private fun startCamera() {

        // Without camera permission the fragment only shows a toast and never binds, so
        // imageCapture stays null.
        if (!PermissionRequester.isGranted(requireContext(), Manifest.permission.CAMERA)) {
            ToastHelper.show(R.string.ocr_kt_camera_permission_denied)
            return
        }

        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())

        // The listener runs on the main thread once the provider future has completed, so the
        // get() in bindCameraUseCases returns without blocking.
        cameraProviderFuture.addListener(
            { -> bindCameraUseCases(cameraProviderFuture, this) },
            ContextCompat.getMainExecutor(requireContext())
        )
    }

    private fun bindCameraUseCases(
        cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
        fragment: CameraFragment
    ) {
        // Use cases are unbound before binding, so a repeated call does not add a second preview
        // or capture to the provider.
        val cameraProvider = cameraProviderFuture.get()

        // 构建预览
        val preview = Preview.Builder().build().apply {
            // Uses the nullable binding, so a view destroyed before the provider was ready passes
            // null instead of throwing.
            setSurfaceProvider(fragment._binding?.previewView?.surfaceProvider)
        }

        // 构建ImageCapture
        imageCapture = ImageCapture.Builder().apply {
            setFlashMode(
                if (isFlashEnabled)
                    ImageCapture.FLASH_MODE_ON
                else
                    ImageCapture.FLASH_MODE_OFF
            )
        }.build()

        // 选择后置摄像头
        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .build()

        // 解绑所有用例
        cameraProvider.unbindAll()

        // 将用例绑定到相机 (nothing is bound once the view is destroyed)
        cameraProvider.bindToLifecycle(
            viewLifecycleOwnerLiveData.value ?: return, cameraSelector, preview, imageCapture
        )
    }

    /**
     * Smart mode and capture mode are only written to the view model here; the selected state of
     * the buttons follows from the observers in setupObservers.
     */
    private fun setupClickListeners() {
        // 闪光灯 (闪光灯)
        binding.flash.setOnClickListener {
            onFlashToggleClick(it)
        }

        // 拍摄样式 - 高质量 (智能关闭)
        binding.styleBar.quality.setOnClickListener {
            onSmartOffClick(it)
        }

        // 拍摄样式 - 智能模式
        binding.styleBar.smart.setFeatureClickListener(AppPermissionSettings.getSmartCaptureFeature()) {
            ocrViewModel.setSmartMode(true)
        }

        // 拍摄模式 - 正常拍摄
        binding.modeBar.normal.setOnClickListener {
            onNormalCaptureClick(it)
        }

        // 拍摄模式 - 连拍
        binding.modeBar.burst.setFeatureClickListener(AppPermissionSettings.getBurstCaptureFeature()) {
            // Mode 1 is burst: the gallery then allows several picks, and takePhoto keeps the
            // camera open after each shot until the remaining count reaches zero.
            ocrViewModel.getCaptureMode().value = 1
        }

        // 关闭按钮
        binding.close.setOnClickListener {
            onBackClick(it)
        }

        // 拍摄按钮
        binding.capture.setOnClickListener {
            onCaptureClick(it)
        }

        // 相册按钮
        binding.album.setOnClickListener {
            onGalleryClick(it)
        }

        // 预览图片
        binding.thumbnail.setOnClickListener {
            onPickClick(it)
        }
    }

    private fun onFlashToggleClick(view: View) {
        // Does nothing until the camera has been bound. After that, the toggle updates the field,
        // the button and the live ImageCapture together, so the next shot uses the new mode.
        if (imageCapture != null) {
            isFlashEnabled = !isFlashEnabled
            binding.flash.isSelected = isFlashEnabled
            imageCapture?.setFlashMode(
                if (isFlashEnabled)
                    ImageCapture.FLASH_MODE_ON
                else
                    ImageCapture.FLASH_MODE_OFF
            )
        }
    }

    private fun onSmartOffClick(view: View) {
        ocrViewModel.setSmartMode(false)
    }

    private fun onNormalCaptureClick(view: View) {
        ocrViewModel.getCaptureMode().value = 0
    }

    private fun onBackClick(view: View) {
        requireActivity().onBackPressed()
    }

    private fun onCaptureClick(view: View) {
        takePhoto()
    }

    private fun onGalleryClick(view: View) {


        // Runs in the view lifecycle scope because PermissionRequester.request is awaited here;
        // the picker opens only when READ_MEDIA_IMAGES is granted and at least one photo slot
        // remains.
        viewLifecycleOwner.lifecycleScope.launch {
            val maxSelectNum = ocrViewModel.getRemainingCount()
            val hasImagePermission = PermissionRequester.request(
                requireContext(),
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
            )
            if (hasImagePermission && maxSelectNum > 0) {

                PictureSelector.create(this@CameraFragment)
                    .openGallery(SelectMimeType.ofImage())
                    .also {
                        // Normal mode (0) picks one image and returns on tap; any other mode
                        // allows several images up to the remaining count, e.g. 3 slots left
                        // allows 3 picks.
                        if (ocrViewModel.getCaptureMode().value == 0) {
                            it.setSelectionMode(SelectModeConfig.SINGLE)
                                .isDirectReturnSingle(true)
                        } else {
                            it.isPreviewFullScreenMode(false)
                                .setSelectionMode(SelectModeConfig.MULTIPLE)
                                .setMaxSelectNum(maxSelectNum)
                        }
                    }
                    .setDefaultLanguage(LanguageConfig.ENGLISH)
                    .setImageEngine(GlideOptions.create())
                    .isDisplayCamera(false)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: ArrayList<LocalMedia>) {
                            // Set when any image is skipped for size, so selectImage shows a
                            // single tip for the whole batch.
                            var isTooBig = false

                            // 异步处理所有照片并addPhoto
                            viewLifecycleOwner.lifecycleScope.launch {
                                // Images are processed in order, and return@forEach skips only the
                                // current image.
                                result.forEach { media ->
                                    val path = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                                        Uri.fromFile(File(media.getPath()))
                                    else
                                        media.getPath().toUri()
                                    // Except for OCR type 13, an image whose bounds cannot be read
                                    // is dropped silently. One wider or taller than 10000 pixels,
                                    // e.g. 12000 x 800, is dropped and flagged.
                                    if (ocrViewModel.getOcrType() !=  13){
                                        val opts = FileHelper.readBounds(path) ?: return@forEach
                                        if (opts.outWidth > 10000 || opts.outHeight > 10000) {
                                            isTooBig = true
                                            return@forEach
                                        }
                                    }
                                    val newItem = ocrViewModel.createPhoto(path)
                                    ocrViewModel.addPhoto(newItem, path)
                                }
                                // Called after the whole batch, even if every image was dropped;
                                // when the view model then holds no photos, selectImage does
                                // nothing beyond the tip.
                                selectImage(isTooBig)
                            }

                        }

                        // Cancelling the picker leaves the view model unchanged.
                        override fun onCancel() {
                        }
                    })
            }
        }
    }

    private fun onPickClick(view: View) {
       // Lets the user go on with the photos already collected, using the same routing as after a
       // capture.
       selectImage()
    }

    private fun setupObservers() {
        val floatingWindowVisibility = OcrState.getVisibleLiveData()
        // While the floating window is shown, both the mode bar and the style bar are hidden.
        floatingWindowVisibility.observe(viewLifecycleOwner) { isDisplayed ->
            updateStyleVisibility(isDisplayed)
        }
        ocrViewModel.getCaptureMode().observe(viewLifecycleOwner) { mode -> updateModeButtons(mode) }
        ocrViewModel.getPhotosLiveData().observe(viewLifecycleOwner) { photos -> updateGalleryButton(photos) }
        ocrViewModel.getSmartMode().observe(viewLifecycleOwner) { isEnable -> updateStyleButtons(isEnable) }
        // Created with the fragment's context and enabled right away; onDestroyView disables it.
        orientationListener = object : OrientationEventListener(context) {
            // Maps device degrees to the opposite Surface rotation: 90 falls in 45..134 and gives
            // ROTATION_270, and 180 gives ROTATION_180. The unknown value -1 and angles near 0 or
            // 360 fall through to ROTATION_0.
            override fun onOrientationChanged(orientation: Int) {

                // Monitors orientation values to determine the target rotation value
                val rotation = when (orientation) {
                    in 45..134 -> Surface.ROTATION_270
                    in 135..224 -> Surface.ROTATION_180
                    in 225..314 -> Surface.ROTATION_90
                    else -> Surface.ROTATION_0
                }

                // Affects only later captures, not the preview; before binding imageCapture is
                // null, so the value is dropped.
                imageCapture?.setTargetRotation(rotation)
            }
        }
        orientationListener!!.enable()

    }

    private fun updateModeButtons(mode: Int?) {
        // A null mode selects neither button.
        binding.modeBar.normal.isSelected = mode == 0
        binding.modeBar.burst.isSelected = mode == 1
    }

    private fun updateStyleButtons(smartCaptureMode: Boolean) {
        binding.styleBar.quality.isSelected = !smartCaptureMode
        binding.styleBar.smart.isSelected = smartCaptureMode
    }

    private fun updateStyleVisibility(floatingVisible: Boolean) {
        binding.modeBar.group.visibility = if (floatingVisible) View.GONE else View.VISIBLE
        binding.styleBar.group.visibility = if (floatingVisible) View.GONE else View.VISIBLE
    }


    private fun updateGalleryButton(list: List<PhotoItemData>) {
        // The count text is still set when the list is empty, so it reads 0 behind the hidden
        // thumbnail.
        if (list.isEmpty()) {
            binding.thumbnail.visibility = View.GONE
        } else {
            binding.thumbnail.visibility = View.VISIBLE
        }
        binding.photoCount.text = list.size.toString()
        // Only the first photo in the list is shown as the thumbnail.
        list.firstOrNull()?.let {
            Glide.with(this).load(it.uri).into(binding.thumbnailImage)
        }
    }

    private fun takePhoto() {

        val imageCapture = imageCapture
        // captureState 3 blocks a second takePicture while one is in flight. It goes back to 1 on
        // error or when the coroutine handling the saved photo ends, whether it added the photo or
        // not.
        if (imageCapture == null || captureState == 3) return

        // With no slots left the tap is ignored before captureState is set, so the guard is not
        // left at 3.
        if (ocrViewModel.getRemainingCount() <= 0) return

        captureState = 3

        // 创建输出选项
        val photoFile = FileHelper.createFile(System.currentTimeMillis().toString(), "jpeg")

        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()

        // 执行拍照
        imageCapture.takePicture(
            outputOptions,
            ContextCompat.getMainExecutor(requireContext()),
            object : ImageCapture.OnImageSavedCallback {
                // Callbacks run on the main executor, so captureState is read and written on the
                // main thread only. A failed capture just frees the guard and shows no message.
                override fun onError(exception: ImageCaptureException) {
                    captureState = 1
                }
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // If savedUri is null, or the bitmap cannot be loaded or saved, the coroutine
                    // returns without adding a photo, and invokeOnCompletion still resets
                    // captureState.
                    viewLifecycleOwner.lifecycleScope.launch {
                        val savedUri = outputFileResults.savedUri ?: return@launch
                        // For OCR type 13 the saved file is used as is; otherwise it is decoded
                        // and written again through FileHelper, and the new file's URI is the one
                        // stored.
                        val photoUri = if (ocrViewModel.getOcrType() == 13) {
                            savedUri
                        } else {
                            val bitmap = FileHelper.loadBitmap(
                                context,
                                savedUri
                            )?: return@launch
                            val targetFile = FileHelper.saveBitmap(bitmap)
                                ?: return@launch
                            targetFile.toUri()
                        }
                        // Unlike in the gallery path, createPhoto gets no URI here; the URI is
                        // passed only to addPhoto.
                        val item = ocrViewModel.createPhoto()
                        ocrViewModel.addPhoto(item, photoUri)
                        // Leaves the camera when this shot filled the last slot, or after every
                        // shot in normal mode (0); in burst mode with slots left the camera stays
                        // open for more shots.
                        if (ocrViewModel.getRemainingCount() == 0) {
                            selectImage()
                        } else if (ocrViewModel.getCaptureMode().value == 0) {
                            selectImage()
                        }
                    }.invokeOnCompletion { captureState = 1 }
                }

            }
        )
    }


    private fun selectImage(isTooBig: Boolean = false) {
        viewLifecycleOwner.lifecycleScope.launch{
            // Polls every 10 ms until the fragment's state is no longer saved, because fragment
            // transactions committed after state saving throw IllegalStateException. The coroutine
            // stays suspended while that lasts and is cancelled if the view is destroyed.
            while (isStateSaved) delay(10)
            val tipContent = "您选择的部分文件超出大小限制，这些文件已被忽略"
            if (isTooBig){
                DialogHelper.showTip(childFragmentManager, tipContent)
            }
            // Routes by OCR type: 13 hands the photo URIs to the host, 12 shows a progress dialog
            // and hands over the photo items, and any other type navigates to the picture list.
            // Nothing happens when the list is empty.
            if (ocrViewModel.getPhotos().isNotEmpty()) {
                if (ocrViewModel.getOcrType() == 13){
                    callback?.onUrisSelected(ocrViewModel.getPhotos().map { it.uri })
                }else if (ocrViewModel.getOcrType() == 12){
                    // The dialog is dismissed in invokeOnCompletion when this coroutine ends or is
                    // cancelled, which is right after onPhotosSelected returns.
                    ProgressDialogHelper.show(requireActivity())
                    callback?.onPhotosSelected(ocrViewModel.getPhotos())
                }else{
                    navController.navigate(R.id.ocr_kt_picture_list)
                }
            }
        }.invokeOnCompletion { ProgressDialogHelper.dismiss() }
    }

}
