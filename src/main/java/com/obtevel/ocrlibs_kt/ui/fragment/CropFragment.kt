package com.obtevel.ocrlibs_kt.ui.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obtevel.ocrlibs_kt.R
import com.obtevel.ocrlibs_kt.common.FileHelper
import com.obtevel.ocrlibs_kt.common.WindowUtils
import kotlinx.coroutines.launch
import me.pqpo.smartcropperlib.view.CropImageView
import model.PhotoItemData
import viewmodel.OcrViewModel

/**
 * Crop screen of one page: shows the picture at the "position" argument in the crop view. Confirm
 * replaces that picture with the cropped image and goes back to the page list; back leaves it as
 * it was.
 */
internal class CropFragment : Fragment() {

    private lateinit var ocrViewModel: OcrViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_crop, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WindowUtils.fitRootView(view)
        // Scoped to the activity, so this is the page list's own OcrViewModel.
        ocrViewModel = ViewModelProvider(requireActivity())[OcrViewModel::class.java]
        val position = requireArguments().getInt("position", -1)
        val cropView = view.findViewById<CropImageView>(R.id.crop_view)!!

        view.findViewById<View>(R.id.back_button)!!.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // No page at the position (an empty list) leaves the crop view empty, and confirm does
        // nothing.
        val item = ocrViewModel.pictures().getOrNull(position) ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            FileHelper.loadBitmap(context, item.getOriginalUri())?.let { cropView.setImageToCrop(it) }
        }
        view.findViewById<View>(R.id.confirm_button)!!.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                val file = FileHelper.saveBitmap(cropView.crop() ?: return@launch) ?: return@launch
                // The cropped image is the page's new original; an enhanced page gets its
                // enhanced copy made again from it.
                val cropped = PhotoItemData(Uri.fromFile(file), false, item.taskType)
                ocrViewModel.pictures()[position] = cropped
                ocrViewModel.notifyPicturesChanged()
                if (item.isEnhanced()) ocrViewModel.process(cropped)
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
    }
}
