/*
 * Holds the dialogs and fragments that show OCR results: a PDF confirm, a list of exported paths,
 * a chooser of example task codes, a yes/no confirm, the editable recognised text and the source
 * page images. Each reads its input from arguments set by its newInstance or by the caller, so
 * those values survive recreation, while listeners and callbacks live only in fields.
 * MessageDialogHelper wraps the confirm dialog in a suspending call that resumes with the user's
 * answer.
 */
package com.obtevel.ocrlibs_kt.common

import android.app.AlertDialog
import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.prilevio.word.R
import com.bumptech.glide.Glide
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** Shows the built PDF's name; confirming hands the file on. */
class PdfPreviewDialog : DialogFragment() {
    fun interface OnConfirmListener {
        fun onConfirm(file: File)
    }

    private var listener: OnConfirmListener? = null

    /**
     * Returns the dialog itself so the call can be chained after newInstance.
     */
    fun setOnConfirmListener(listener: OnConfirmListener): PdfPreviewDialog = apply { this.listener = listener }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The path key is set by newInstance; building the dialog any other way fails on the
        // non-null assertion.
        val file = File(requireArguments().getString("path")!!)
        return AlertDialog.Builder(requireContext())
            .setMessage(file.name)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onConfirm(file) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        fun newInstance(file: File) = PdfPreviewDialog().apply { arguments = Bundle().apply { putString("path", file.absolutePath) } }
    }
}

/** Lists the exported files with where they are saved. */
class ExportFileDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Each exported file appears as its absolute path, one item per file.
        val paths = requireArguments().getStringArrayList("paths")!!
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.ocr_kt_export_saved)
            .setItems(paths.toTypedArray(), null)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    companion object {
        fun newInstance(files: List<File>) = ExportFileDialog().apply {
            arguments = Bundle().apply { putStringArrayList("paths", ArrayList(files.map { it.absolutePath })) }
        }
    }
}

/** Offers the example task of each type; the choice goes to the callback. */
class ExampleTaskDialog : DialogFragment() {
    private var callback: IntCallback<Int>? = null

    fun setCallback(callback: IntCallback<Int>): ExampleTaskDialog = apply { this.callback = callback }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The five codes are shown as their numbers, and the tapped index picks the code passed to
        // the callback.
        val types = intArrayOf(100, 101, 102, 103, 105)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.ocr_kt_example_title)
            .setItems(types.map { it.toString() }.toTypedArray()) { _, which -> callback?.accept(types[which]) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        fun newInstance() = ExampleTaskDialog()
    }
}

/** A confirm dialog that answers true for OK. */
class MessageConfirmDialog : DialogFragment() {
    var answer: ((Boolean) -> Unit)? = null

    /**
     * Only the two buttons call answer: true for OK and false for cancel.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setMessage(requireArguments().getString("message"))
        .setPositiveButton(android.R.string.ok) { _, _ -> answer?.invoke(true) }
        .setNegativeButton(android.R.string.cancel) { _, _ -> answer?.invoke(false) }
        .create()
}

object MessageDialogHelper {
    suspend fun confirm(fragmentManager: FragmentManager, message: String): Boolean = suspendCancellableCoroutine { cont ->
        val dialog = MessageConfirmDialog().apply { arguments = Bundle().apply { putString("message", message) } }
        // The isActive check keeps a cancelled or already resumed continuation from being resumed
        // again.
        dialog.answer = { if (cont.isActive) cont.resume(it) }
        // The suspended caller waits until one of the buttons is pressed.
        dialog.show(fragmentManager, "confirm")
    }
}

/** The recognised text, editable. */
class OcrTextFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val file = File(requireArguments().getString("path")!!)
        return ScrollView(requireContext()).apply {
            // The fixed id lets the EditText save and restore its edited text with the view state.
            addView(EditText(requireContext()).apply { id = R.id.ocr_kt_text; setText(file.readText()) })
        }
    }

    companion object {
        fun newInstance(file: File) = OcrTextFragment().apply { arguments = Bundle().apply { putString("path", file.absolutePath) } }
    }
}

/** The pages the text was read from. */
class OcrImageFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The uris come from newInstance; a missing list fails on the non-null assertion.
        val uris = requireArguments().getParcelableArrayList<Uri>("uris")!!
        val column = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        uris.forEach { uri ->
            column.addView(ImageView(requireContext()).apply {
                // Keeps each page at its own aspect ratio.
                adjustViewBounds = true
                // Glide loads the image off the main thread and ties the request to this
                // fragment's lifecycle.
                Glide.with(this@OcrImageFragment).load(uri).into(this)
            })
        }
        return ScrollView(requireContext()).apply { addView(column) }
    }

    companion object {
        fun newInstance(uris: List<Uri>) = OcrImageFragment().apply { arguments = Bundle().apply { putParcelableArrayList("uris", ArrayList(uris)) } }
    }
}
