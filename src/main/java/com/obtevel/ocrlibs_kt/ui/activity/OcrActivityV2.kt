/*
 * Runs the same capture flow as OcrActivity, but can also take a save directory and reports most
 * outcomes with the task type as the result code. onCreate copies saveDir, cameraType, taskType
 * and onHandSize from the Intent into OcrViewModel, logs saveDir, and then loads the v2 camera
 * graph or the gallery graph. No example-task dialog is shown here. The four URI and string
 * callbacks call setResult(ocrViewModel.taskType), while onPictureList still uses
 * RESULT_FIRST_USER.
 */
package com.obtevel.ocrlibs_kt.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import viewmodel.OcrViewModel
import databinding.ActivityOcrBinding
import listener.ImageSelectionListener
import model.PhotoItemData
import com.obtevel.ocrlibs_kt.common.ServiceRegistry
import com.prilevio.word.R

/**
 * 可指定保存目录的OCR页面，结果码为任务类型。
 */
class OcrActivityV2 : AppCompatActivity(), ImageSelectionListener {

    private lateinit var binding: ActivityOcrBinding
    /**
     * lateinit and assigned in onCreate, so the result callbacks that read taskType from it must
     * not run before onCreate.
     */
    private lateinit var ocrViewModel: OcrViewModel

    override fun onUriResult(imageUris: List<Uri>, result: Uri) {
        val intent = Intent().apply {
            putParcelableArrayListExtra("OcrImageUris", ArrayList(imageUris))
            putExtra("OcrResultUri", result)
        }
        // The result code is the task type the caller passed in. startWithSaveDir with taskType 7
        // yields resultCode 7, while start() passes -1, which equals Activity.RESULT_OK.
        setResult(ocrViewModel.taskType, intent)
        finish()
    }

    override fun onPdfResult(imageUris: List<Uri>, result: Uri, pdfNeedOpen: Boolean) {
        val intent = Intent().apply {
            putParcelableArrayListExtra("OcrImageUris", ArrayList(imageUris))
            putExtra("OcrResultUri", result)
            putExtra("OcrPdfNeedOpen", pdfNeedOpen)
        }
        setResult(ocrViewModel.taskType, intent)
        finish()
    }

    override fun onStringResult(imageUris: List<Uri>, result: String) {
        val intent = Intent().apply {
            putParcelableArrayListExtra("OcrImageUris", ArrayList(imageUris))
            putExtra("OcrResultString", result)
        }
        setResult(ocrViewModel.taskType, intent)
        finish()
    }

    override fun onImagesOnly(imageUris: List<Uri>) {
        val intent = Intent().apply {
            putParcelableArrayListExtra("OcrImageUris", ArrayList(imageUris))
        }
        setResult(ocrViewModel.taskType, intent)
        finish()
    }

    override fun onPictureList(pictureList: List<PhotoItemData>) {
        // Unlike the other callbacks, this one keeps RESULT_FIRST_USER whatever the task type is.
        setResult(
            Activity.RESULT_FIRST_USER,
            Intent().putParcelableArrayListExtra("pictureList", ArrayList(pictureList))
        )
        finish()
    }

    companion object Launcher {
        fun start(
            activity: FragmentActivity,
            onHandSize: Int,
            activityResultLauncher: ActivityResultLauncher<Intent>
        ) {
            val intent = Intent(activity, OcrActivityV2::class.java).apply {
                // No saveDir extra is put here, so onCreate reads null for it.
                putExtra("cameraType", 12)
                putExtra("taskType", -1)
                putExtra("onHandSize", onHandSize)
            }
            activityResultLauncher.launch(intent)
        }
        /**
         * onHandSize is not put here, so onCreate falls back to 0. saveDir may be null and is
         * passed through unchanged.
         */
        fun startWithSaveDir(
            activity: FragmentActivity,
            cameraType: Int,
            taskType: Int,
            saveDir: String?,
            activityResultLauncher: ActivityResultLauncher<Intent>
        ) {
            val intent = Intent(activity, OcrActivityV2::class.java).apply {
                putExtra("cameraType", cameraType)
                putExtra("taskType", taskType)
                putExtra("saveDir", saveDir)
            }
            activityResultLauncher.launch(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        binding = ActivityOcrBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ocrViewModel = ViewModelProvider(this)[OcrViewModel::class.java]

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.ocr_kt_nav_host) as NavHostFragment
        val navController = navHostFragment.navController

        // getStringExtra returns null when the extra is absent, as it is after start().
        ocrViewModel.saveDir = intent.getStringExtra("saveDir")
        ocrViewModel.cameraType = intent.getIntExtra("cameraType", 10)
        ocrViewModel.taskType = intent.getIntExtra("taskType", 104)
        ocrViewModel.onHandSize = intent.getIntExtra("onHandSize", 0)
        ServiceRegistry.log("ocrViewModel.saveDir = ${ocrViewModel.saveDir}")

        val graph = when (ocrViewModel.cameraType) {
            // Camera types 10, 12 and 13 load the v2 camera graph, and gallery type 11 reuses the
            // same gallery graph as OcrActivity. Any other cameraType throws.
            10, 12, 13 ->
                navController.navInflater.inflate(R.xml.ocr_kt_camera_graph_v2)

            11 ->
                navController.navInflater.inflate(R.xml.ocr_kt_gallery_graph)

            else -> throw RuntimeException()
        }

        navController.graph = graph

        // 此页面不展示示例任务对话框
        if (!ServiceRegistry.isRegistered()) {
        } else {
        }
    }
}
