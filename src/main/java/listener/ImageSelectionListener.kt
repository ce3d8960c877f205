package listener

import android.net.Uri
import model.PhotoItemData

/**
 * The OCR host screen: the fragments hand their results to it. The screens implement the five
 * results; the names the fragments call lead to them.
 */
interface ImageSelectionListener {
    fun onUriResult(imageUris: List<Uri>, result: Uri)
    fun onPdfResult(imageUris: List<Uri>, result: Uri, pdfNeedOpen: Boolean)
    fun onStringResult(imageUris: List<Uri>, result: String)
    fun onImagesOnly(imageUris: List<Uri>)
    fun onPictureList(pictureList: List<PhotoItemData>)

    fun onUrisSelected(uris: List<Uri>) = onImagesOnly(uris)
    fun onImagePathsSelected(paths: List<Uri>) = onImagesOnly(paths)
    fun onPicturesSelected(uris: List<Uri>) = onImagesOnly(uris)
    fun onPhotosSelected(photos: List<PhotoItemData>) = onPictureList(photos)
    fun onImagesSelected(images: List<PhotoItemData>) = onPictureList(images)
    fun onTextRecognized(uris: List<Uri>, text: String) = onStringResult(uris, text)
    fun onDocumentCreated(uris: List<Uri>, result: Uri) = onUriResult(uris, result)
}
