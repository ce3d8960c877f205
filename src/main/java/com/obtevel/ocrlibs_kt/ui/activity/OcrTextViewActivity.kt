/*
 * Shows an OCR result as a text page, an image page or both, in a ViewPager2 that users switch
 * with tab buttons, and exports the shown content. The companion launch puts the file path and
 * image Uris into the intent, and initData reads them back. initData must run before setupUi,
 * because setupPager builds the page titles from those fields and PagerAdapter turns each title
 * back into a fragment. Export runs in a lifecycle coroutine: it asks for permissions, then opens
 * an ExportFileDialog, and a completion handler dismisses the progress dialog. The window's
 * FLAG_SECURE follows the screenshot setting observed from OcrState.
 */
package com.obtevel.ocrlibs_kt.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.obtevel.ocrlibs_kt.ui.fragment.FunctionObserver
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.obtevel.ocrlibs_kt.common.AppPermissionSettings
import databinding.ActivityOcrTextViewBinding
import com.obtevel.ocrlibs_kt.common.ExportFileDialog
import com.obtevel.ocrlibs_kt.common.ProgressDialogHelper
import com.obtevel.ocrlibs_kt.common.OcrImageFragment
import com.obtevel.ocrlibs_kt.common.OcrTextFragment
import kotlinx.coroutines.launch
import com.obtevel.ocrlibs_kt.common.PermissionRequester
import com.obtevel.ocrlibs_kt.common.OcrState
import com.prilevio.word.R
import com.obtevel.ocrlibs_kt.common.FileHelper
import com.obtevel.ocrlibs_kt.common.WindowUtils
import com.obtevel.ocrlibs_kt.common.showIn
import java.io.File

class OcrTextViewActivity : AppCompatActivity() {
    private lateinit var binding: ActivityOcrTextViewBinding

    /**
     * Both fields are set only in initData, and at least one of them is non-null after it returns.
     * PagerAdapter reads them with !! for the matching page.
     */
    private var textFile: File? = null
    private var imageUris: List<Uri>? = null

    private fun initData() {
        // A missing or empty path both leave textFile null.
        textFile = intent.getStringExtra("textPath")?.takeIf { it.isNotEmpty() }?.let { File(it) }
        // launch adds this extra only for a non-empty list, so null here means there are no
        // images.
        imageUris = intent.getParcelableArrayListExtra("imageUris")
        if (textFile == null && imageUris == null) {
            throw RuntimeException("OcrTextViewActivity: initData error")
        }
    }

    private fun setupUi() {
        WindowUtils.fitRootView(binding.root)
        WindowUtils.setupWindow(this, true, true)
        binding.titleText.text = OcrState.getText(R.string.ocr_kt_title_result)
        setupPager()
    }

    private fun setupPager() {
        // Swiping is off, so pages change only through the tab buttons.
        binding.viewPager.isUserInputEnabled = false
        val titles = mutableListOf<String>()
        var pageCount = 0
        // Text always comes before image, so page order follows. For example, images alone give
        // titles=[image], and page 0 is then the image fragment.
        if (textFile != null) {
            pageCount++
            titles.add(getString(R.string.ocr_kt_tab_text))
        }
        if (imageUris != null) {
            pageCount++
            titles.add(getString(R.string.ocr_kt_tab_image))
        }
        // With a single page the tab bar is hidden, so titles[1] is read only when both pages
        // exist.
        if (pageCount < 2) {
            binding.tabContainer.visibility = View.GONE
        } else {
            binding.textTabButton.text = titles[0]
            binding.imageTabButton.text = titles[1]
        }
        binding.viewPager.adapter = PagerAdapter(titles, this, supportFragmentManager, lifecycle)
    }

    private fun bindClickListeners() {
        binding.backButton.setOnClickListener { onBackClicked(it) }
        binding.textTabButton.setOnClickListener { onTextTabClicked(it) }
        binding.imageTabButton.setOnClickListener { onImageTabClicked(it) }
        binding.exportButton.setOnClickListener { onExportClicked(it) }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onTextTabClicked(view: View) {
        // Index 0 is the text page and index 1 the image page only when both exist. These buttons
        // are hidden otherwise.
        binding.viewPager.currentItem = 0
    }

    private fun onImageTabClicked(view: View) {
        binding.viewPager.currentItem = 1
    }

    private fun onExportClicked(view: View) {
        // invokeOnCompletion dismisses the progress dialog however the job ends, including after a
        // permission denial or an exception.
        lifecycleScope.launch {
            // Request permissions
            val settings = AppPermissionSettings.settings()
            val grantedPermissions = PermissionRequester.request(supportFragmentManager, settings)

            // A denial ends the export silently.
            if (!grantedPermissions) {
                return@launch
            }
            // Page 0 shows images when there is no text file, so that case falls back to exporting
            // the images.
            if (binding.viewPager.currentItem == 0) {
                if (textFile != null) {
                    exportTextFile()
                } else {
                    if (!imageUris.isNullOrEmpty()) {
                        exportImages()
                    }
                }
            } else {
                exportImages()
            }
        }.invokeOnCompletion { onExportFinished(it) }
    }

    // Runs whenever the export job completes, with or without an error
    private fun onExportFinished(throwable: Throwable?) {
        ProgressDialogHelper.dismiss()
    }

    private fun setupPageCallbacks() {
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Position 0 marks the text button and any other position marks the image button.
                if (position == 0) {
                    binding.textTabButton.isSelected = true
                    binding.imageTabButton.isSelected = false
                } else {
                    binding.textTabButton.isSelected = false
                    binding.imageTabButton.isSelected = true
                }
            }
        })
        // The observer is tied to this activity's lifecycle, so the flag is updated only while the
        // activity is active.
        OcrState.screenshotEnabled().observe(this, FunctionObserver(::updateSecureFlag))
    }

    private fun updateSecureFlag(screenshotsAllowed: Boolean) {
        if (screenshotsAllowed) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            // FLAG_SECURE stops the window's contents from being captured in screenshots.
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOcrTextViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initData()
        setupUi()
        bindClickListeners()
        setupPageCallbacks()
    }

    private suspend fun exportImages() {
        // The dialog stays up while each Uri is resolved to a file path, and it is dismissed
        // before the export dialog opens.
        ProgressDialogHelper.show(this@OcrTextViewActivity)
        imageUris?.let { uris ->
            val files = uris.map { uri ->
                File(FileHelper.getPathFromUri(uri))
            }
            ProgressDialogHelper.dismiss()
            ExportFileDialog.newInstance(files)
                .showIn(supportFragmentManager)
        }
    }

    private fun exportTextFile() {
        textFile?.let {
            ExportFileDialog.newInstance(listOf(it))
                .showIn(supportFragmentManager)
        }
    }

    /**
     * The adapter keeps the activity so it can read textFile and imageUris when a page is created.
     */
    private class PagerAdapter(private val items: List<String>, private val activity: OcrTextViewActivity, fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {

        override fun createFragment(position: Int): Fragment {
            // The fragment is chosen by comparing the page title with the same localized strings
            // that setupPager used.
            return items[position].let {
                when (it) {
                    activity.getString(R.string.ocr_kt_tab_text) -> {
                        OcrTextFragment.newInstance(activity.textFile!!)
                    }

                    activity.getString(R.string.ocr_kt_tab_image) -> {
                        OcrImageFragment.newInstance(activity.imageUris!!)
                    }

                    else -> {
                        // setupPager adds only the two known titles.
                        throw RuntimeException("OcrTextViewActivity: createFragment error")
                    }
                }
            }
        }

        override fun getItemCount(): Int = items.size
    }

    companion object {
        //打开OcrTextViewActivity
        fun launch(activity: FragmentActivity, file: File?, imageUris: List<Uri>?) {
            val intent = Intent(activity, OcrTextViewActivity::class.java)
            file?.let {
                intent.putExtra("textPath", it.absolutePath)
            }
            // An empty list is left out, so the receiving activity sees null rather than an empty
            // list.
            if (!imageUris.isNullOrEmpty()) {
                intent.putParcelableArrayListExtra("imageUris", ArrayList(imageUris))
            }
            activity.startActivity(intent)
        }

    }
}
