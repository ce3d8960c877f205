/*
 * Holds the state of one OCR capture flow: launch settings the fragments read, the ordered list of
 * pages taken so far, and the LiveData the UI observes. The add, set, remove and reset methods
 * change pictureList and then publish a copy of it, so observers hold a snapshot, not the live
 * list. notifyPicturesChanged also recomputes busy from the pages still loading. process marks a
 * page as loading, makes its enhanced copy in viewModelScope, and clears the loading mark when
 * that work ends. Many getters are aliases that return the same field or the same LiveData object.
 */
package viewmodel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obtevel.ocrlibs_kt.common.AppPermissionSettings
import com.obtevel.ocrlibs_kt.common.FileHelper
import com.obtevel.ocrlibs_kt.common.OcrService
import kotlinx.coroutines.launch
import model.PhotoItemData

/**
 * State of one OCR flow, shared by the host screen and its fragments: the launch settings and the
 * pages taken so far.
 */
class OcrViewModel : ViewModel() {
    /**
     * getOcrType and requestType both return cameraType. taskType() and initialFileType() return
     * taskType, and updateFileType overwrites it, so pages that addImage adds afterwards carry the
     * new type.
     */
    var cameraType: Int = 10
    var taskType: Int = 104
    /**
     * Pages the caller already holds; remainingCount counts them against the cap of 15.
     */
    var onHandSize: Int = 0
    var saveDir: String? = null

    /**
     * The only mutable page list; picturesData only ever receives copies of it.
     */
    private val pictureList = mutableListOf<PhotoItemData>()
    private val picturesData = MutableLiveData<List<PhotoItemData>>(emptyList())
    val pictures: LiveData<List<PhotoItemData>> get() = picturesData
    val modeLiveData = MutableLiveData(0)
    private val smartMode = MutableLiveData(false)
    private val editMode = MutableLiveData(false)
    /**
     * True while any page is loading, but only notifyPicturesChanged recomputes it.
     */
    private val busy = MutableLiveData(false)

    /**
     * Returns the live list, not a copy, so a held reference sees later changes.
     */
    val selectedImages: List<PhotoItemData> get() = pictureList

    fun reset() {
        pictureList.clear()
        notifyPicturesChanged()
    }

    fun getOcrType(): Int = cameraType
    fun requestType(): Int = cameraType
    fun taskType(): Int = taskType
    fun initialFileType(): Int = taskType
    fun updateFileType(type: Int) { taskType = type }
    fun outputDir(): String? = saveDir

    fun captureMode(): MutableLiveData<Int> = modeLiveData
    fun getCaptureMode(): MutableLiveData<Int> = modeLiveData
    fun setSmartMode(value: Boolean) { smartMode.value = value }
    fun getSmartMode(): LiveData<Boolean> = smartMode
    fun editModeLiveData(): MutableLiveData<Boolean> = editMode
    fun busyLiveData(): LiveData<Boolean> = busy
    fun loadingState(): LiveData<Boolean> = busy

    /** At most 15 pages in all, counting those the caller already holds. */
    fun remainingCount(): Int = 15 - onHandSize - pictureList.size
    /**
     * Same value as remainingCount. With onHandSize 3 and 5 pages it gives 15 - 3 - 5 = 7. The
     * result isn't clamped, so 3 pages held plus 13 taken gives -1.
     */
    fun getRemainingCount(): Int = remainingCount()

    /**
     * Named from the current milliseconds, so two calls in the same millisecond give the same
     * name.
     */
    fun createImageName(): String = "${System.currentTimeMillis()}.jpeg"
    /**
     * Falls back to a timestamp name when the Uri has no last path segment.
     */
    fun createImageName(uri: Uri): String = uri.lastPathSegment ?: createImageName()
    fun createPhoto(): String = createImageName()
    fun createPhoto(uri: Uri): String = createImageName(uri)
    fun createCacheFile(uri: Uri): String = createImageName(uri)

    /**
     * name is not used here. The page takes the current taskType. postValue delivers the copy on a
     * later main-loop pass, and busy is left unchanged.
     */
    fun addImage(name: String, uri: Uri) {
        pictureList.add(PhotoItemData(uri, false, taskType))
        picturesData.postValue(pictureList.toList())
    }
    fun addPhoto(name: String, uri: Uri) = addImage(name, uri)

    fun images(): List<PhotoItemData> = pictureList
    fun getPhotos(): List<PhotoItemData> = pictureList
    /**
     * Returns the mutable list itself; changes made through it reach observers only after
     * notifyPicturesChanged.
     */
    fun pictures(): MutableList<PhotoItemData> = pictureList
    fun imagesLiveData(): LiveData<List<PhotoItemData>> = picturesData
    fun getPhotosLiveData(): LiveData<List<PhotoItemData>> = picturesData
    fun picturesLiveData(): LiveData<List<PhotoItemData>> = picturesData

    fun defaultEnhance(): Boolean = false

    fun addPictures(vararg items: PhotoItemData) {
        pictureList.addAll(items)
        notifyPicturesChanged()
    }

    /**
     * Replaces the contents in place, so references obtained from selectedImages or images() stay
     * current.
     */
    fun setPictures(items: ArrayList<PhotoItemData>) {
        pictureList.clear()
        pictureList.addAll(items)
        notifyPicturesChanged()
    }

    fun setSelectedPictures(items: List<PhotoItemData>) = setPictures(ArrayList(items))
    fun updatePictures(items: List<PhotoItemData>) = setPictures(ArrayList(items))

    /**
     * Uses setValue, which LiveData allows only on the main thread.
     */
    fun notifyPicturesChanged() {
        picturesData.value = pictureList.toList()
        busy.value = pictureList.any { it.isLoading() }
    }

    suspend fun removePicture(position: Int) {
        // Out-of-range positions such as -1 or the list size are ignored, and nothing is
        // published.
        if (position !in pictureList.indices) return
        pictureList.removeAt(position)
        notifyPicturesChanged()
    }

    fun processRequest() = AppPermissionSettings.processRequest()

    /** Makes the enhanced copy of one page in the background. */
    fun process(item: PhotoItemData) {
        // The loading mark is published before the work starts, so busy turns true at once.
        item.setLoading(true)
        notifyPicturesChanged()
        viewModelScope.launch {
            try {
                // Reads the original image, enhances it, and saves the result as jpeg. A null file
                // leaves the page's enhanced state unchanged.
                val file = FileHelper.saveImageData(OcrService.enhance(FileHelper.readImageData(item.getOriginalUri())), "jpeg")
                if (file != null) {
                    item.setEnhancedUri(Uri.fromFile(file))
                    item.setEnhanced(true)
                }
            } catch (e: Exception) {
                // Any exception marks the page as not enhanced instead of ending the coroutine.
                item.setEnhanced(false)
            }
            // Runs after both success and failure, so the page always stops loading and busy is
            // recomputed.
            item.setLoading(false)
            notifyPicturesChanged()
        }
    }
}
