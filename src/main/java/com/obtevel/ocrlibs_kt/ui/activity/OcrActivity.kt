/*
 * Hosts an OCR capture flow inside a NavHostFragment and hands its outcome back to the caller as
 * an activity result. onCreate copies cameraType, taskType and onHandSize from the launch Intent
 * into the activity-scoped OcrViewModel before picking the camera or gallery navigation graph from
 * cameraType. It may then show an example-task dialog, and a choice made there navigates inside
 * that same graph. Screens report back through the ImageSelectionListener callbacks. Each callback
 * packs its data into an Intent under fixed extra keys, sets RESULT_FIRST_USER and finishes the
 * activity.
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
import com.obtevel.ocrlibs_kt.common.ExampleTaskDialog
import com.obtevel.ocrlibs_kt.common.DialogHelper
import core.PreferenceStore
import com.obtevel.ocrlibs_kt.common.ServiceRegistry
import com.prilevio.word.R

/**
 * OCR活动类
 *
 * 该类用于管理OCR图像采集和处理流程，支持多种相机类型和任务类型。
 * 通过Navigation Component进行页面导航，并与ViewModel进行数据交互。
 *
 * 使用示例：
 * ```
 * class MainActivity : AppCompatActivity() {
 *     private val launcher = registerForActivityResult(
 *         ActivityResultContracts.StartActivityForResult()
 *     ) { result ->
 *         when (result.resultCode) {
 *             // 处理不同类型的结果
 *             RESULT_FIRST_USER -> {
 *                 // 获取返回的数据
 *                 val resultUri = result.data?.getParcelableExtra<Uri>("OcrResultUri")
 *                 val imageUris = result.data?.getParcelableArrayListExtra<Uri>("OcrImageUris")
 *                 val resultString = result.data?.getStringExtra("OcrResultString")
 *             }
 *         }
 *     }
 *
 *     fun startOcr() {
 *         OcrActivity.start(this, -1, launcher)
 *     }
 * }
 * ```
 *
 * 结果处理回调参数说明：
 * - onUriResult: 返回处理后的图片Uri列表和结果Uri
 * - onPdfResult: 返回PDF文件Uri和是否需要打开的标志
 * - onStringResult: 返回识别的文本结果
 * - onImagesOnly: 仅返回处理后的图片Uri列表
 */
class OcrActivity : AppCompatActivity(), ImageSelectionListener {
    private lateinit var binding: ActivityOcrBinding

    /**
     * Obtained through ViewModelProvider(this), so it is scoped to this activity, survives
     * configuration changes and holds the launch settings read in onCreate.
     */
    private lateinit var ocrViewModel: OcrViewModel

    /**
     * 处理图片Uri结果的回调方法
     *
     * @param imageUris 处理后的图片Uri列表
     * @param result 处理结果的Uri
     */
    override fun onUriResult(imageUris: List<Uri>, result: Uri) {
        val intent = Intent().apply {
            // Copied into an ArrayList because putParcelableArrayListExtra only accepts that type,
            // while the incoming List may be any implementation.
            putParcelableArrayListExtra("OcrImageUris", ArrayList(imageUris))
            putExtra("OcrResultUri", result)
        }
        // Every callback here uses the same result code, so callers tell the outcomes apart by
        // which extras are present, for example "OcrResultString" versus "OcrResultUri".
        setResult(Activity.RESULT_FIRST_USER, intent)
        finish()
    }

    /**
     * 处理PDF结果的回调方法
     *
     * @param imageUris 处理后的图片Uri列表
     * @param result PDF文件的Uri
     * @param pdfNeedOpen 是否需要打开PDF文件
     */
    override fun onPdfResult(imageUris: List<Uri>, result: Uri, pdfNeedOpen: Boolean) {
        val intent = Intent().apply {
            putParcelableArrayListExtra("OcrImageUris", ArrayList(imageUris))
            putExtra("OcrResultUri", result)
            // This extra is set only on the PDF path; callers reading it after another outcome get
            // their own default value.
            putExtra("OcrPdfNeedOpen", pdfNeedOpen)
        }
        setResult(Activity.RESULT_FIRST_USER, intent)
        finish()
    }

    /**
     * 处理字符串结果的回调方法
     *
     * @param imageUris 处理后的图片Uri列表
     * @param result 识别或处理的文本结果
     */
    override fun onStringResult(imageUris: List<Uri>, result: String) {
        val intent = Intent().apply {
            putParcelableArrayListExtra("OcrImageUris", ArrayList(imageUris))
            putExtra("OcrResultString", result)
        }
        setResult(Activity.RESULT_FIRST_USER, intent)
        finish()
    }

    /**
     * 处理图片列表结果的回调方法
     *
     * @param imageUris 处理后的图片Uri列表
     */
    override fun onImagesOnly(imageUris: List<Uri>) {
        val intent = Intent().apply {
            putParcelableArrayListExtra("OcrImageUris", ArrayList(imageUris))
        }
        setResult(Activity.RESULT_FIRST_USER, intent)
        finish()
    }

    /**
     * 处理图片列表回调
     *
     * @param pictureList 处理后的图片Uri列表
     */
    override fun onPictureList(pictureList: List<PhotoItemData>) {
        // This result uses the "pictureList" key with PhotoItemData items instead of
        // "OcrImageUris", so callers must read that key for this outcome.
        setResult(
            Activity.RESULT_FIRST_USER,
            Intent().putParcelableArrayListExtra("pictureList", ArrayList(pictureList))
        )
        finish()
    }

    companion object Launcher {
        /**
         * 启动OCR Activity
         *
         * @param activity 当前的FragmentActivity
         * @param onHandSize 手持尺寸参数
         * @param activityResultLauncher 用于启动页面并接收结果的启动器
         */
        fun start(
            activity: FragmentActivity,
            onHandSize: Int,
            activityResultLauncher: ActivityResultLauncher<Intent>
        ) {
            val intent = Intent(activity, OcrActivity::class.java).apply {
                // These values are fixed: 12 selects the camera graph in onCreate, and taskType -1
                // keeps the example-task dialog from appearing.
                putExtra("cameraType", 12)
                putExtra("taskType", -1)
                putExtra("onHandSize", onHandSize)
            }
            activityResultLauncher.launch(intent)
        }
    }

    /**
     * Activity创建时的初始化方法
     *
     * @param savedInstanceState Bundle对象，用于保存Activity状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = ActivityOcrBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // ViewModel初始化
        ocrViewModel = ViewModelProvider(this)[OcrViewModel::class.java]

        // 导航控制器初始化
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.ocr_kt_nav_host) as NavHostFragment
        // The cast throws if the fragment with this id is missing or is not a NavHostFragment.
        val navController = navHostFragment.navController

        // 从Intent中提取配置参数
        ocrViewModel.cameraType = intent.getIntExtra("cameraType", 10)
        // Defaults apply when an extra is absent. An Intent with no extras gives cameraType 10,
        // taskType 104 and onHandSize 0, which loads the camera graph and skips the dialog because
        // taskType is 104.
        ocrViewModel.taskType = intent.getIntExtra("taskType", 104)
        ocrViewModel.onHandSize = intent.getIntExtra("onHandSize", 0)

        // 根据相机类型配置导航图
        val graph = when (ocrViewModel.cameraType) {
            // 10, 12 and 13 share the camera graph, and 11 loads the gallery graph. Any other
            // value throws, so onCreate fails for an unknown cameraType.
            10, 12, 13 ->
                navController.navInflater.inflate(R.xml.ocr_kt_camera_graph)

            11 ->
                navController.navInflater.inflate(R.xml.ocr_kt_gallery_graph)

            else -> throw RuntimeException()
        }

        // 设置导航图
        navController.graph = graph

        // 检查是否需要展示示例任务对话框
        val skip = PreferenceStore.getBoolean("skip${ocrViewModel.taskType}")
        // The preference key is built from the task type, so taskType 5 reads "skip5". The dialog
        // is considered only when that flag is false and ServiceRegistry.isRegistered() returns
        // false.
        if (!ServiceRegistry.isRegistered() && !skip) {
            // 处理相机类型和任务类型对应的示例任务
            if (ocrViewModel.cameraType == 10 &&
                ocrViewModel.taskType != 104 &&
                ocrViewModel.taskType != -1
            ) {
                // The dialog needs cameraType 10 and a taskType other than 104 or -1, so a launch
                // through start(), with cameraType 12, never shows it. The callback gets the
                // navController and navigates within the graph set above.
                ExampleTaskDialog.newInstance()
                    .setCallback(ExampleTaskCallback(navController))
                    .also {
                        DialogHelper.showDialog(it, supportFragmentManager)
                    }
            }
        }
    }
}
