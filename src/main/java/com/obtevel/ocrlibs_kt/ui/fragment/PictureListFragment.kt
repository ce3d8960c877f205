/*
 * Shows the pictures collected for one OCR task in a horizontal, page-snapping list and lets the
 * user step through them and add, crop, delete, sort or enhance them before exporting the set. The
 * picture list lives in an activity-scoped OcrViewModel: this fragment reads it, starts the work
 * that changes it, and redraws whenever its LiveData emits. Export is routed by the ViewModel's
 * task type to text recognition, docx, xlsx or pptx conversion, or a PDF build, and each result
 * goes to the host activity through ImageSelectionListener. A nonzero exampleTaskType argument
 * switches to a sample mode with one bundled picture, canned results and editing blocked. The idle
 * flag decides whether an export must still ask the first permission step and enhance every
 * picture first.
 */
package com.obtevel.ocrlibs_kt.ui.fragment

import model.PhotoItemData
import viewmodel.OcrViewModel
import databinding.ItemPictureBinding
import databinding.PictureListBinding
import listener.ImageSelectionListener
import com.obtevel.ocrlibs_kt.common.PdfPreviewDialog
import com.obtevel.ocrlibs_kt.common.ToastHelper
import com.obtevel.ocrlibs_kt.common.GlideOptions
import com.obtevel.ocrlibs_kt.common.PdfBuilder
import com.obtevel.ocrlibs_kt.common.SnapPositionHelper
import com.obtevel.ocrlibs_kt.common.ProgressDialogHelper
import com.obtevel.ocrlibs_kt.common.DialogHelper
import com.obtevel.ocrlibs_kt.common.FileHelper
import com.obtevel.ocrlibs_kt.common.WindowUtils
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.obtevel.ocrlibs_kt.ui.activity.OcrActivity
import com.obtevel.ocrlibs_kt.ui.activity.OcrActivityV2
import com.bumptech.glide.Glide
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.prilevio.word.R
import com.obtevel.ocrlibs_kt.common.AppPermissionSettings
import com.obtevel.ocrlibs_kt.common.OcrService
import com.obtevel.ocrlibs_kt.common.PermissionRequester

class PictureListFragment : Fragment() {
    /**
     * Holds the view binding only between onCreateView and onDestroyView, so callbacks that can
     * run after the view is gone read this nullable field instead of binding.
     */
    private var _binding: PictureListBinding? = null
    /**
     * Throws if read outside the view's lifetime; code that runs on a later frame uses _binding
     * with safe calls instead.
     */
    private val binding get() = _binding!!

    /**
     * Set in onCreateView from the activity's ViewModelProvider, so it is shared with any other
     * fragment of the same activity that asks for OcrViewModel.
     */
    private lateinit var ocrViewModel: OcrViewModel
    /**
     * Stays -1 for a normal session; onCreate copies the "exampleTaskType" argument here, and any
     * other value turns on the sample paths in export, initial items and the edit buttons.
     */
    private var exampleTaskType: Int = -1

    /**
     * Set in onAttach by casting the host context, so a host that does not implement
     * ImageSelectionListener fails with ClassCastException at attach time.
     */
    private var listener: ImageSelectionListener? = null
    /**
     * Starts true; it turns false once pictures have been sent for processing in syncSelection or
     * once exportAll has run, and after that exports skip the first permission step and the bulk
     * enhancement.
     */
    private var idle: Boolean = true

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the fragment is created; the picker activities started in addPictures
     * report back here.
     */
    private val pickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onPicturesPicked(result)
    }

    /**
     * Created disabled; when enabled, a system back press while edit mode is on only switches edit
     * mode off instead of leaving the screen.
     */
    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            if (ocrViewModel.editModeLiveData().value == true) ocrViewModel.editModeLiveData().value = false
        }
    }

    private lateinit var navController: NavController
    private var snapHelper: PagerSnapHelper? = null

    /**
     * Must run after setupViews, because the scroll listener reads snapHelper and the pictures
     * observer assigns models to an adapter that setupViews installs.
     */
    private fun setupObservers() {
        binding.pictureList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Remembers the last page shown so the counter text is rewritten only when the snapped
            // page really changes.
            private var lastPosition = -1
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The position is read only once scrolling settles, when the PagerSnapHelper
                    // has chosen the single centred view; with no view it does nothing.
                    val snapView = snapHelper?.findSnapView(recyclerView.layoutManager)
                    snapView?.let {
                        val newPosition = recyclerView.layoutManager!!.getPosition(snapView)
                        if (newPosition != lastPosition) {
                            // Positions are zero-based but the counter is one-based, so snapping
                            // to position 2 shows "3".
                            this@PictureListFragment.binding.tvCurrent.text =
                                (newPosition + 1).toString()
                            lastPosition = newPosition
                        }
                    }
                }
            }
        })

        // Fires once with the current list when the view starts observing and again on every
        // change, and also drives the export progress bar.
        ocrViewModel.picturesLiveData().observe(viewLifecycleOwner) { list ->
            binding.pictureList.models = list
            val total = list.size
            // Counts the pictures that are not loading; with 4 pictures of which 1 is still
            // loading, the text gets "3" and "4" and the bar has max 4 and progress 3.
            val export = list.filter { !it.isLoading() }.size
            binding.layoutProgress.tvProgress.text = getString(R.string.ocr_export_progress,
                export.toString(),
                total.toString()
            )
            binding.layoutProgress.progressBar.max = total
            binding.layoutProgress.progressBar.progress = export

            // Deferred to the next frame so the RecyclerView has laid out the new models before
            // the snapped position is read; _binding is used because the view may be destroyed by
            // then.
            binding.pictureList.post {
                _binding?.tvTotal?.text = list.size.toString()
                val p = SnapPositionHelper.currentPosition(_binding?.pictureList, snapHelper)
                // An empty list or a list not laid out yet has no snapped item, so the
                // current-page counter keeps its old text.
                if (p == RecyclerView.NO_POSITION) return@post
                _binding?.tvCurrent?.text = (p + 1).toString()
            }
        }
        // While the ViewModel is busy, every editing button and export is dimmed and made
        // unclickable and the progress panel is shown; when it is not busy they are restored and
        // the panel hidden.
        ocrViewModel.busyLiveData().observe(viewLifecycleOwner) {
            if (it) {
                binding.btnCrop.alpha = 0.5f
                binding.btnCrop.isClickable = false
                binding.btnSort.alpha = 0.5f
                binding.btnSort.isClickable = false
                binding.btnExport.alpha = 0.5f
                binding.btnExport.isClickable = false
                binding.btnDelete.alpha = 0.5f
                binding.btnDelete.isClickable = false
                binding.btnAdd.alpha = 0.5f
                binding.btnAdd.isClickable = false
                binding.layoutProgress.root.visibility = View.VISIBLE
            } else {
                binding.btnCrop.alpha = 1f
                binding.btnCrop.isClickable = true
                binding.btnSort.alpha = 1f
                binding.btnSort.isClickable = true
                binding.btnExport.alpha = 1f
                binding.btnExport.isClickable = true
                binding.btnDelete.alpha = 1f
                binding.btnDelete.isClickable = true
                binding.btnAdd.alpha = 1f
                binding.btnAdd.isClickable = true
                binding.layoutProgress.root.visibility = View.GONE
            }
            // Sample documents keep the buttons clickable so the click can show a hint
            if (exampleTaskType != -1) {
                binding.btnCrop.alpha = 0.5f
                binding.btnCrop.isClickable = true
                binding.btnAdd.alpha = 0.5f
                binding.btnAdd.isClickable = true
                binding.btnDelete.alpha = 0.5f
                binding.btnDelete.isClickable = true
                binding.btnSort.alpha = 0.5f
                binding.btnSort.isClickable = true

            }
        }
        // Tied to the view lifecycle so the callback is removed when the view is destroyed and
        // added again with the next view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)

    }

    /**
     * Caps the list at 15 pictures: with 15 already present it only shows the limit toast, and
     * otherwise it passes the current count to the picker so the picker knows how many are taken.
     */
    private fun addPictures() {
        if (ocrViewModel.pictures().size >= 15) {
            val hint = getString(R.string.ocr_max_selection_hint, "15")
            ToastHelper.showText(hint)
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val granted =
                PermissionRequester.request(childFragmentManager, AppPermissionSettings.addPictureRequest())
            // A refused permission ends the flow silently; the picker is not opened.
            if (!granted) return@launch
            // Picks the picker activity that matches the host, and both report back through
            // pickerLauncher to onPicturesPicked.
            if (activity is OcrActivity)
                OcrActivity.start(
                    requireActivity(),
                    ocrViewModel.pictures().size,
                    pickerLauncher
                )
            else OcrActivityV2.start(
                requireActivity(),
                ocrViewModel.pictures().size,
                pickerLauncher
            )
        }
    }

    /**
     * Only result code 1 is handled; any other code, a missing Intent or a missing "pictureList"
     * extra returns without changing the list.
     */
    private fun onPicturesPicked(result: ActivityResult) {
        when (result.resultCode) {
            1 -> {
                val data = result.data ?: return
                val mergedList: ArrayList<PhotoItemData> =
                    data.getParcelableArrayListExtra("pictureList") ?: return
                // New pictures take the ViewModel's default enhance setting before they are added,
                // so the list and the processing step agree on it.
                mergedList.forEach {
                    it.setEnhanced(
                        ocrViewModel.defaultEnhance()
                    )
                }
                ocrViewModel.addPictures(*mergedList.toTypedArray())
                // Only the newly picked pictures are passed on, so pictures already in the list
                // are not processed again.
                syncSelection(mergedList)
            }

            else -> return
        }
    }

    /**
     * Marks every picture as enhanced and creates an enhanced copy for those that lack one,
     * reusing any enhanced URI already stored.
     */
    private suspend fun exportAll() {
        // Cleared first, so later exports skip the first permission step and this bulk pass even
        // if a picture below fails.
        idle = false
        ocrViewModel.pictures().forEach {
            it.setEnhanced(true)
            if (it.getEnhancedUri() == null) {
                try {
                    val imageData = FileHelper.readImageData(it.getOriginalUri())

                    val enhanced = OcrService.enhance(imageData)
                    val enhancedFile = FileHelper.saveImageData(enhanced, "jpeg")
                        ?:
                        throw IOException()
                    it.setEnhancedUri(
                        Uri.fromFile(enhancedFile)
                    )
                } catch (e: Exception) {
                    // The failing picture is set back to not enhanced and the whole pass stops
                    // here, so later pictures are not processed and the ViewModel is not notified.
                    it.setEnhanced(false)
                    return
                }
            }
        }
        // Notifies once, after the loop, so observers redraw the list a single time.
        ocrViewModel.notifyPicturesChanged()
    }

    /**
     * Sets one picture's enhanced flag from the enhance bar; it enhances only when turning the
     * flag on for a picture with no enhanced URI yet. Example: turning it off, then on again,
     * keeps the stored URI and only flips the flag twice.
     */
    private suspend fun exportItem(position: Int, enhanced: Boolean) {
        val item = ocrViewModel.pictures()[position]
        item.setEnhanced(enhanced)
        if (item.isEnhanced() && item.getEnhancedUri() == null) {
            try {
                val imageData = FileHelper.readImageData(item.getOriginalUri())

                val enhanced = OcrService.enhance(imageData)

                val enhancedFile = FileHelper.saveImageData(enhanced, "jpeg")
                    ?: throw IOException()

                val enhancedUri = Uri.fromFile(enhancedFile)
                item.setEnhancedUri(enhancedUri)
                ocrViewModel.pictures()[position].setEnhancedUri(enhancedUri)
            } catch (e: Exception) {
                // On any failure the picture goes back to not enhanced and the ViewModel is not
                // notified.
                item.setEnhanced(false)
                return
            }
        }
        ocrViewModel.notifyPicturesChanged()
    }

    /**
     * Routes the export by the ViewModel's task type; the result always goes to the listener, and
     * each branch that shows the progress dialog dismisses it in invokeOnCompletion, so it closes
     * on success, early return, failure or cancellation.
     */
    private fun exportDocument() {
        val taskType = ocrViewModel.taskType()
        // With task type -1 no conversion runs: the display URIs of all pictures go straight to
        // the listener.
        if (taskType == -1) {
            val uriList = ocrViewModel.pictures().map { it.getDisplayUri() }
            listener?.onPicturesSelected(uriList)
            return
        }

        when (taskType) {
            100, 105 -> {
                lifecycleScope.launch {
                    // Types 100 and 105 share this branch and differ only in which permission
                    // request they ask for.
                    val request =
                        if (ocrViewModel.taskType() == 100) AppPermissionSettings.textRequest()
                        else AppPermissionSettings.imageTextRequest()
                    val permitted =
                        PermissionRequester.request(childFragmentManager, request)
                    if (!permitted) return@launch

                    ProgressDialogHelper.show(requireActivity())
                    val uriList = ocrViewModel.pictures().map {
                        it.getDisplayUri()
                    }

                    // In sample mode the text is a fixed string returned after a 3-second delay,
                    // and the recognizer is not called; otherwise every display URI is recognized
                    // by OcrService.
                    var text: String = when (exampleTaskType) {
                        100 -> {
                            delay(3000)
                            "\u4e2a\u4eba\u5de5\u4f5c\u603b\u7ed3\n\u4e00\u5e74\u6765,\u5728\u9886\u5bfc\u7684\u9886\u5bfc\u548c\u57f9\u517b\u4e0b,\u6211\u52a0\u5f3a\u5b66\u4e60\u953b\u70bc,\u8ba4\u771f\u5c65\u884c\u804c\u8d23,\u79ef\u6781\u8c03\u6574\u5fc3\u6001,\u4f7f\u6211\u4e0d\u8bba\u5728\u601d\u60f3\u8ba4\u8bc6\u4e0a\u8fd8\u662f\u5de5\u4f5c\u65b9\u6cd5\u4e0a\u90fd\u6709\u4e86\u5f88\u5927\u8fdb\u6b65,\u9274\u522b\u529b\u8fdb\u4e00\u6b65\u589e\u5f3a,\u6267\u884c\u529b\u8fdb\u4e00\u6b65\u5f3a\u5316,\u627f\u53d7\u529b\u8fdb\u4e00\u6b65\u63d0\u9ad8\u3002\u73b0\u5c06\u4eca\u5e74\u5de5\u4f5c\u5b8c\u6210\u60c5\u51b5\u548c\u660e\u5e74\u5de5\u4f5c\u601d\u8def\u603b\u7ed3\u5982\u4e0b\u3002\n\u4e00\u30012025 \u5e74\u5de5\u4f5c\u603b\u7ed3\n\u4eca\u5e74\u662f\u6211\u5de5\u4f5c\u7684\u7b2c\u56db\u4e2a\u5e74\u5934,\u53c8\u8eab\u5904\u529e\u516c\u5ba4\u8fd9\u6837\u7684\u7efc\u5408\u6027\u670d\u52a1\u90e8\u95e8,\u4e00\u76f4\u4ee5\u6765,\u6211\u59cb\u7ec8\u7262\u8bb0\"\u4e0d\u4e0e\u4e0a\u7ea7\u4e89\u950b\uff0c\u4e0d\u4e0e\u540c\u7ea7\u4e89\u5ba0\uff0c\u4e0d\u4e0e\u4e0b\u7ea7\u4e89\u529f\"\u7684\"\u4e09\u4e0d\"\u539f\u5219,\u5728\u59d4\u5c40\u9886\u5bfc\u7684\u652f\u6301\u548c\u5e2e\u52a9\u4e0b,\u5168\u9762\u63d0\u9ad8\u4e86\u81ea\u5df1\u7684\u601d\u60f3\u8ba4\u8bc6\u3001\u5de5\u4f5c\u80fd\u529b\u548c\u7efc\u5408\u7d20\u8d28,\u8f83\u597d\u5730\u5b8c\u6210\u4e86\u5404\u9879\u5de5\u4f5c\u4efb\u52a1\u3002\n\uff08\u4e00\uff09\u52a0\u5f3a\u5b66\u4e60\uff0c\u52aa\u529b\u589e\u5f3a\u9274\u522b\u529b\u3002\n\u4e00\u662f\u52a0\u5f3a\u7406\u8bba\u77e5\u8bc6\u5b66\u4e60\u3002\u4eca\u5e74\uff0c\u4e3b\u8981\u4ee5\u5b66\u4e60\u515a\u7684\u5341\u516b\u7cbe\u795e\u4e3a\u4e3b\u7ebf,\u5206\u9636\u6bb5\u3001\u5206\u7c7b\u522b\u5b66\u4e60\u76f8\u5173\u7406\u8bba\u77e5\u8bc6\uff0c\u5168\u9762\u56de\u987e\u4e86\u4e2d\u56fd\u5171\u4ea7\u515a\u5341\u4e03\u5c4a\u5386\u6b21\u4e2d\u592e\u5168\u4f1a\u7cbe\u795e,\u5168\u6587\u901a\u8bfb\u4e86\u515a\u7684\u5341\u516b\u5927\u62a5\u544a,\u81ea\u89c9\u5b66\u4e60\u4e86\u5341\u516b\u5927\u7cbe\u795e\u8f85\u5bfc\u6750\u6599\uff0c\u7cfb\u7edf\u6574\u7406\u4e86\u4e60\u8fd1\u5e73\u603b\u4e66\u8bb0\u5728\u5e38\u59d4\u89c1\u9762\u4f1a\u4e0a\u7684\u8bb2\u8bdd\u3001\u5728\u5341\u516b\u5c4a\u4e2d\u56fd\u5171\u4ea7\u515a\u4e2d\u592e\u653f\u6cbb\n\n"
                        }

                        105 -> {
                            delay(3000)
                            "\u201c\u6211\u662f\u6211\u81ea\u5df1\u7684\u8bd7\n\u6240\u4ee5\u5ba2\u8bb8\u6709\u9519\u522b\u5b57\n\u6211\u7231\u6211\u7684\u4e0d\u901a\u987a\u3001\u6b8b\u7f3a\u548c\u5dee\u5316\n\u4f60\u773c\u4e2d\u7684\u5343\u4e07\u79cd\u6211\n\u6211\u4e00\u4e2a\u90fd\u4e0d\u7a00\u7f55\n\u6211\u4e0d\u9700\u8981\u955c\u5b50\n\u6211\u4e0e\u6211\u6210\u53cd\u4e49\u8bcd\n\n"
                        }

                        else -> OcrService.recognizeText(uriList)
                    }



                    listener?.onTextRecognized(uriList, text)
                }.invokeOnCompletion {
                    ProgressDialogHelper.dismiss()
                }

            }

            101 -> {
                lifecycleScope.launch {
                    val permission = AppPermissionSettings.wordRequest()
                    // The first permission step is asked only while idle; once processing has
                    // started or an export has run, only the confirming second step is asked.
                    if (idle) {
                        val permitted =
                            PermissionRequester.request(childFragmentManager, permission, step = 1)
                        if (!permitted) return@launch
                    }
                    val confirmed =
                        PermissionRequester.request(childFragmentManager, permission, step = 2)
                    if (!confirmed) return@launch

                    ProgressDialogHelper.show(requireActivity())
                    // Runs the bulk enhancement only on the first export, so the display URIs read
                    // below point to enhanced copies where they could be made.
                    if (idle) exportAll()
                    val uriList = ocrViewModel.pictures().map {
                        it.getDisplayUri()
                    }

                    // docxSource returns a local File, and the listener gets its file URI together
                    // with the pictures used.
                    val documentUri = docxSource(uriList).toUri()
                    listener?.onDocumentCreated(uriList, documentUri)
                }.invokeOnCompletion {
                    ProgressDialogHelper.dismiss()
                }
            }

            // Same two-step permission and bulk enhancement as the docx branch, but converts to
            // xlsx.
            102 -> {
                lifecycleScope.launch {
                    val permission = AppPermissionSettings.excelRequest()
                    if (idle) {
                        val permitted =
                            PermissionRequester.request(childFragmentManager, permission, step = 1)
                        if (!permitted) return@launch
                    }
                    val confirmed =
                        PermissionRequester.request(childFragmentManager, permission, step = 2)
                    if (!confirmed) return@launch

                    ProgressDialogHelper.show(requireActivity())
                    if (idle) exportAll()
                    val uriList = ocrViewModel.pictures().map {
                        it.getDisplayUri()
                    }

                    val documentUri = xlsxSource(uriList).toUri()
                    listener?.onDocumentCreated(uriList, documentUri)
                }.invokeOnCompletion {
                    ProgressDialogHelper.dismiss()
                }
            }

            // Same two-step permission and bulk enhancement as the docx branch, but converts to
            // pptx.
            103 -> {
                lifecycleScope.launch {
                    val permission = AppPermissionSettings.pptRequest()
                    if (idle) {
                        val permitted =
                            PermissionRequester.request(childFragmentManager, permission, step = 1)
                        if (!permitted) return@launch
                    }
                    val confirmed =
                        PermissionRequester.request(childFragmentManager, permission, step = 2)
                    if (!confirmed) return@launch

                    ProgressDialogHelper.show(requireActivity())
                    if (idle) exportAll()
                    val uriList = ocrViewModel.pictures().map {
                        it.getDisplayUri()
                    }

                    val documentUri = pptxSource(uriList).toUri()
                    listener?.onDocumentCreated(uriList, documentUri)
                }.invokeOnCompletion {
                    ProgressDialogHelper.dismiss()
                }
            }

            // Types 104 and 106 build a PDF on the device rather than asking OcrService to
            // convert, and differ only in their permission request.
            104, 106 -> {
                viewLifecycleOwner.lifecycleScope.launch {
                    val request =
                        if (ocrViewModel.taskType() == 104) AppPermissionSettings.pdfRequest()
                        else AppPermissionSettings.scanPdfRequest()
                    if (idle) {
                        val permitted =
                            PermissionRequester.request(childFragmentManager, request, step = 1)
                        if (!permitted) return@launch
                    }
                    val confirmed =
                        PermissionRequester.request(childFragmentManager, request, step = 2)
                    if (!confirmed) return@launch

                    ProgressDialogHelper.show(requireActivity())
                    if (idle) exportAll()

                    val uriList = ocrViewModel.pictures().map {
                        it.getDisplayUri()
                    }

                    // The file name is the localized PDF prefix followed by the current date as
                    // formatted by FileHelper.
                    val documentName =
                        getString(
                            R.string.ocr_pdf_base_prefix
                        ) + FileHelper.format(
                            Date()
                        )
                    val file = PdfBuilder.build(uriList, documentName, ocrViewModel.outputDir())
                    // If the PDF cannot be built nothing is shown, and the completion handler
                    // still closes the progress dialog.
                    if (file == null) return@launch
                    // The PDF goes to the listener only when the user confirms the preview, using
                    // the file the dialog hands back.
                    val dialog = PdfPreviewDialog.newInstance(file)
                        .setOnConfirmListener(object : PdfPreviewDialog.OnConfirmListener {
                            override fun onConfirm(file: File) {
                                listener?.onDocumentCreated(uriList, Uri.fromFile(file))
                            }
                        })
                    DialogHelper.showDialog(dialog, childFragmentManager)
                }.invokeOnCompletion {
                    ProgressDialogHelper.dismiss()
                }
            }

        }
    }

    // Sample documents are downloaded instead of converted
    private suspend fun docxSource(uriList: List<Uri>): File {
        // Outside sample mode, a unique docx file name is made in the output directory when one is
        // set; with no output directory the path stays null and is passed to OcrService.convert as
        // null.
        if (exampleTaskType == -1) {
            var outputPath: String? = null
            if (ocrViewModel.outputDir() != null) {
                val documentName = getString(R.string.ocr_docx_name_prefix) +
                    FileHelper.format(Date())
                outputPath = FileHelper.createUniqueFile(
                    File(ocrViewModel.outputDir()!!),
                    "$documentName.docx"
                ).absolutePath
            }
            return OcrService.convert(uriList, "docx", outputPath)
        }
        // In sample mode the pictures are ignored: a prepared result file is downloaded and
        // returned after a 3-second delay.
        val samplePath =
            FileHelper.download("http://static.example/http_res/guid/guide_imgtoword_result.docx")
        delay(3000)
        return File(samplePath)
    }

    private suspend fun xlsxSource(uriList: List<Uri>): File {
        // Same as docxSource, but with the xlsx name prefix and extension, and the "xlsx" format
        // for OcrService.convert.
        if (exampleTaskType == -1) {
            var outputPath: String? = null
            if (ocrViewModel.outputDir() != null) {
                val documentName = getString(R.string.ocr_xlsx_name_prefix) +
                    FileHelper.format(Date())
                outputPath = FileHelper.createUniqueFile(
                    File(ocrViewModel.outputDir()!!),
                    "$documentName.xlsx"
                ).absolutePath
            }
            return OcrService.convert(uriList, "xlsx", outputPath)
        }
        // Sample mode downloads a prepared spreadsheet result instead of converting the pictures.
        val samplePath =
            FileHelper.download("http://static.example/http_res/guid/guide_imgtoexcel_result.xlsx")
        delay(3000)
        return File(samplePath)
    }

    private suspend fun pptxSource(uriList: List<Uri>): File {
        // Same as docxSource, but with the pptx name prefix and extension, and the "pptx" format
        // for OcrService.convert.
        if (exampleTaskType == -1) {
            var outputPath: String? = null
            if (ocrViewModel.outputDir() != null) {
                val documentName = getString(R.string.ocr_pptx_name_prefix) +
                    FileHelper.format(Date())
                outputPath = FileHelper.createUniqueFile(
                    File(ocrViewModel.outputDir()!!),
                    "$documentName.pptx"
                ).absolutePath
            }
            return OcrService.convert(uriList, "pptx", outputPath)
        }
        // Sample mode downloads a prepared presentation result instead of converting the pictures.
        val samplePath =
            FileHelper.download("http://static.example/http_res/guid/guide_imgtoppt_result.pptx")
        delay(3000)
        return File(samplePath)
    }

    /**
     * In sample mode this replaces the ViewModel list with one bundled picture that matches the
     * sample type; for -1 and any other type it does nothing, so the list keeps what the ViewModel
     * already holds.
     */
    private fun addInitialItem() {
        val prepare = arrayListOf<PhotoItemData>()
        when (exampleTaskType) {
            100 -> {
                // The raw resource is copied to a file named after the current time in
                // milliseconds, so each run gets a new file name.
                val sampleUri = FileHelper
                    .copyRawToFile(
                        R.raw.example_text,
                        System.currentTimeMillis()
                            .toString() + ".jpg"
                    )
                    .toUri()
                val sample = PhotoItemData(
                    uri = sampleUri,
                    true,
                    taskType = 100
                )
                prepare.add(sample)
                ocrViewModel.setPictures( prepare )
            }

            101 -> {
                val sampleUri = FileHelper
                    .copyRawToFile(
                        R.raw.example_word,
                        System.currentTimeMillis()
                            .toString() + ".jpg"
                    )
                    .toUri()
                val sample = PhotoItemData(
                    uri = sampleUri,
                    true,
                    taskType = 101
                )
                prepare.add(sample)
                ocrViewModel.setPictures( prepare )
            }

            102 -> {
                val sampleUri = FileHelper
                    .copyRawToFile(
                        R.raw.example_excel,
                        System.currentTimeMillis()
                            .toString() + ".jpg"
                    )
                    .toUri()
                val sample = PhotoItemData(
                    uri = sampleUri,
                    true,
                    taskType = 102
                )
                prepare.add(sample)
                ocrViewModel.setPictures( prepare )
            }

            103 -> {
                val sampleUri = FileHelper
                    .copyRawToFile(
                        R.raw.example_ppt,
                        System.currentTimeMillis()
                            .toString() + ".jpg"
                    )
                    .toUri()
                val sample = PhotoItemData(
                    uri = sampleUri,
                    true,
                    taskType = 103
                )
                prepare.add(sample)
                ocrViewModel.setPictures( prepare )
            }

            // This sample is copied with a .png extension, while the other samples use .jpg.
            105 -> {
                val sampleUri = FileHelper
                    .copyRawToFile(
                        R.raw.example_text_png,
                        System.currentTimeMillis()
                            .toString() + ".png"
                    )
                    .toUri()
                val sample = PhotoItemData(
                    uri = sampleUri,
                    true,
                    taskType = 105
                )
                prepare.add(sample)
                ocrViewModel.setPictures( prepare )
            }

        }
    }

    /**
     * Must run before setupClickListeners and setupObservers, because both use the adapter
     * installed here and the scroll listener reads snapHelper.
     */
    private fun setupViews() {
        WindowUtils.fitRootView(binding.root)
        WindowUtils.setupSystemBars(this@PictureListFragment, true, true)
        // Only types 100 to 105 relabel the export button; -1, 104 and 106 keep the label set in
        // the layout.
        when (ocrViewModel.taskType()) {
            100, 105 -> {
                binding.btnExport.setText(R.string.ocr_export_text)
            }

            101 -> {
                binding.btnExport.setText(R.string.ocr_export_doc)
            }

            102 -> {
                binding.btnExport.setText(R.string.ocr_export_xlsx)
            }

            103 -> {
                binding.btnExport.setText(R.string.ocr_export_ppt)
            }
        }
        binding.pictureList.linear(RecyclerView.HORIZONTAL).setup {
            val layout = R.layout.item_picture
            // The item layout is registered in interfacePool when the item type is an interface and
            // in typePool otherwise.
            if (Modifier.isInterface(PhotoItemData::class.java.modifiers)) {
                interfacePool[PhotoItemData::class] = InterfacePoolLayout(layout)
            } else {
                typePool[PhotoItemData::class] = TypePoolLayout(layout)
            }
            onBind {
                val holder = this
                // The item binding is created once per holder through its static bind method
                val itemBinding: ItemPictureBinding? = if (holder.viewBinding == null) {
                    try {
                        val bound = ItemPictureBinding::class.java
                            .getMethod("bind", View::class.java)
                            .invoke(null, holder.itemView)
                        (bound as? ItemPictureBinding).also { holder.viewBinding = it }
                    } catch (e: InvocationTargetException) {
                        null
                    }
                } else {
                    holder.viewBinding as? ItemPictureBinding
                }
                if (itemBinding != null) {
                    val boundItem = holder.getModel<PhotoItemData>()
                    // Types 100 and 105 hide the enhance bar; the other types leave it as it is.
                    when (ocrViewModel.taskType()) {
                        100 -> {
                            itemBinding.enhanceBar.visibility = View.GONE
                        }

                        105 -> {
                            itemBinding.enhanceBar.visibility = View.GONE
                        }
                    }

                    // The label shows the item's current enhanced flag, so it changes after
                    // exportItem or exportAll notify the ViewModel.
                    itemBinding.enhanceLabel.setText(
                        if (boundItem.isEnhanced()) R.string.ocr_enhance_on
                        else R.string.ocr_enhance_off
                    )
                    // Loads the picture's display URI with options built from the item's cache
                    // key.
                    Glide
                        .with(holder.context)
                        .load(boundItem.getDisplayUri())
                        .apply(
                            GlideOptions
                                .forKey(boundItem.getCacheKey())
                        )
                        .into(itemBinding.picture)

                }
            }
        }
        // Attached after the adapter is set up, so one swipe moves one page and the centred view
        // can be read back as the current position.
        snapHelper = PagerSnapHelper().also {
            it.attachToRecyclerView(binding.pictureList)
        }
    }

    /**
     * Starts processing for the given pictures after the first permission step; types 100 and 105
     * skip this. It is called with the whole list when the view is created and with only the new
     * pictures after a pick.
     */
    private fun syncSelection(pictures: List<PhotoItemData>) {
        when (ocrViewModel.taskType()) {
            100 -> {

            }

            105 -> {

            }

            else -> {
                viewLifecycleOwner.lifecycleScope.launch {
                    val granted = PermissionRequester.request(
                        childFragmentManager,
                        ocrViewModel.processRequest(),
                        step = 1
                    )
                    when (granted) {
                        true -> {
                            // Processing has begun, so later exports skip the first permission
                            // step and the bulk enhancement.
                            idle = false
                            pictures.forEach {
                                ocrViewModel.process(it)
                            }
                        }

                        else -> {
                            // A refusal turns enhancement off for every picture in the ViewModel,
                            // not only the ones passed in.
                            ocrViewModel.pictures().forEach {
                                it.setEnhanced(false)
                            }
                        }
                    }
                }
            }
        }

    }

    private fun setupClickListeners() {
        binding.btnBack.setOnClickListener { onBackClick() }

        // Tapping an item's enhance bar flips that item's enhanced flag through exportItem while
        // the progress dialog covers the work.
        binding.pictureList.bindingAdapter.onClick(R.id.enhance_bar) { _ ->
            val holder = this
            viewLifecycleOwner.lifecycleScope.launch {
                val boundItem = holder.getModel<PhotoItemData>()
                ProgressDialogHelper.show(requireActivity())
                // layoutPosition is the position the user saw when tapping and is used as the
                // index into the ViewModel list.
                exportItem(holder.layoutPosition, !boundItem.isEnhanced())
            }.invokeOnCompletion {
                ProgressDialogHelper.dismiss()
            }
        }

        binding.btnPrev.setOnClickListener {
            onPrevClick()
        }

        binding.btnNext.setOnClickListener {
            onNextClick()
        }
        binding.btnAdd.setOnClickListener {
            onAddClick()
        }
        binding.btnCrop.setOnClickListener {
            onEditClick()
        }
        binding.btnDelete.setOnClickListener {
            onDeleteClick()
        }
        binding.btnSort.setOnClickListener {
            onSortClick()
        }
        binding.btnExport.setOnClickListener {
            onExportClick()
        }

    }

    /**
     * Sample mode only shows a toast; otherwise the crop screen opens with the snapped position in
     * the "position" argument.
     */
    private fun onEditClick() {
        if (exampleTaskType != -1) {
            ToastHelper.showText(
                "\u6f14\u793a\u6587\u6863\u4e0d\u652f\u6301\u88c1\u526a"
            )
            return
        }
        val position = SnapPositionHelper.currentPosition(binding.pictureList, snapHelper)
        navController.navigate(
            R.id.ocr_kt_crop,
            bundleOf("position" to position)
        )
    }

    /**
     * Sample mode only shows a toast; otherwise the snapped picture is removed by position, and
     * nothing happens when there is no snapped item.
     */
    private fun onDeleteClick() {
        if (exampleTaskType != -1) {
            ToastHelper.showText(
                "\u6f14\u793a\u6587\u6863\u4e0d\u652f\u6301\u5220\u9664"
            )
            return
        }
        val position = SnapPositionHelper.currentPosition(binding.pictureList, snapHelper)
        if (position == RecyclerView.NO_POSITION) return
        viewLifecycleOwner.lifecycleScope.launch {
            ocrViewModel.removePicture(position)
        }
    }

    /**
     * Sample mode only shows a toast; otherwise it opens the sort screen, which works on the same
     * shared list.
     */
    private fun onSortClick() {
        if (exampleTaskType != -1) {
            ToastHelper.showText(
                "\u6f14\u793a\u6587\u6863\u4e0d\u652f\u6301\u6392\u5e8f"
            )
            return
        }
        navController.navigate(R.id.ocr_kt_sort)
    }

    /**
     * Export waits until no picture is loading; even one loading item stops it with a toast.
     */
    private fun onExportClick() {
        if (ocrViewModel.pictures().any { it.isLoading() }) {
            ToastHelper.show(
                R.string.ocr_err_wait_export_pdf
            )
            return
        }
        exportDocument()
    }

    /**
     * The on-screen back button is ignored while edit mode is on; otherwise it behaves like the
     * system back press.
     */
    private fun onBackClick() {
        if (ocrViewModel.editModeLiveData().value == true) return
        requireActivity().onBackPressed()
    }

    /**
     * Scrolls one page back, and does nothing at the first page or when there is no snapped item;
     * at position 3 it scrolls to 2.
     */
    private fun onPrevClick() {
        var position = SnapPositionHelper.currentPosition(binding.pictureList, snapHelper)
        if (position == RecyclerView.NO_POSITION) return
        if (position == 0) return
        --position
        binding.pictureList.smoothScrollToPosition(position)
    }

    /**
     * Scrolls one page forward, and does nothing at the last page; with 5 items, position 4 stays
     * put.
     */
    private fun onNextClick() {
        val itemCount = binding.pictureList.bindingAdapter.itemCount
        var position = SnapPositionHelper.currentPosition(binding.pictureList, snapHelper)
        if (position == RecyclerView.NO_POSITION) return
        if (position >= itemCount - 1) return
        ++position
        binding.pictureList.smoothScrollToPosition(position)
    }

    private fun onAddClick() {
        if (exampleTaskType != -1) {
            ToastHelper.showText(
                "\u6f14\u793a\u6587\u6863\u4e0d\u652f\u6301\u6dfb\u52a0"
            )
            return
        }
        addPictures()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as ImageSelectionListener
    }

    /**
     * Reads the argument before any view exists, so addInitialItem and the button handlers see the
     * right mode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            exampleTaskType = it.getInt(
                "exampleTaskType",
                -1
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PictureListBinding
            .inflate(
                inflater,
                container,
                false
            )
        // Scoped to the activity, so the list outlives this fragment's view and survives trips to
        // the crop and sort screens.
        ocrViewModel = ViewModelProvider(requireActivity())[OcrViewModel::class.java]
        navController = NavHostFragment.findNavController(this)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Order matters: sample items are put in first, then the list and snap helper are set up, then
     * listeners and observers attached, and finally processing is started for whatever the list
     * now holds.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addInitialItem()
        setupViews()
        setupClickListeners()
        setupObservers()
        syncSelection(ocrViewModel.pictures())
    }
}
