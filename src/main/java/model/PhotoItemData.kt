/*
 * Holds one page's image uris and flags. It travels between screens as a Parcelable and can be
 * dragged in a list through ItemDrag. The uri that is shown, and the cache key built from it,
 * switch to the enhanced copy only when enhanced is set and that copy exists. The Parcel holds the
 * uri, the enhanced flag, the task type and the enhanced uri, in that order. loading is not
 * written, so a restored page starts as not loading.
 */
package model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.ItemTouchHelper
import com.drake.brv.item.ItemDrag

/**
 * One captured or picked page of the OCR flow: the original image, and the enhanced copy once made.
 */
class PhotoItemData(val uri: Uri, private var enhanced: Boolean, val taskType: Int) : Parcelable, ItemDrag {
    /** The sort screen's grid lets a page be dragged in any direction. */
    override var itemOrientationDrag = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
    private var enhancedUri: Uri? = null
    private var loading = false
    val placeholderRes: Int get() = android.R.color.darker_gray

    fun isLoading(): Boolean = loading
    fun setLoading(value: Boolean) { loading = value }
    fun isEnhanced(): Boolean = enhanced
    fun setEnhanced(value: Boolean) { enhanced = value }
    fun getEnhancedUri(): Uri? = enhancedUri
    fun setEnhancedUri(value: Uri) { enhancedUri = value }
    fun getOriginalUri(): Uri = uri
    /**
     * Falls back to the original uri when enhanced is true but no enhanced uri has been set yet.
     */
    fun getDisplayUri(): Uri = if (enhanced) enhancedUri ?: uri else uri
    fun getCacheKey(): String = getDisplayUri().toString()
    fun path(): Uri = getDisplayUri()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
        dest.writeInt(if (enhanced) 1 else 0)
        dest.writeInt(taskType)
        dest.writeParcelable(enhancedUri, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PhotoItemData> {
            override fun createFromParcel(source: Parcel): PhotoItemData {
                // Kotlin evaluates arguments from left to right, so the two readInt calls take the
                // flag and then the task type, which matches the order in which they were written.
                val item = PhotoItemData(source.readParcelable(Uri::class.java.classLoader)!!, source.readInt() == 1, source.readInt())
                item.enhancedUri = source.readParcelable(Uri::class.java.classLoader)
                return item
            }

            override fun newArray(size: Int): Array<PhotoItemData?> = arrayOfNulls(size)
        }
    }
}
