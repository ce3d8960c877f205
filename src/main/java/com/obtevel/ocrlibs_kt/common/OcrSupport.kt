package com.obtevel.ocrlibs_kt.common

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.dialog.LoadingDialog
import com.prilevio.word.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.luck.picture.lib.engine.ImageEngine
import com.priratra.globallibs.business.AccountManager
import core.AppContext
import core.Logger
import gb.VipInfo
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** Short messages of the OCR screens. */
object ToastHelper {
    @JvmStatic
    fun show(resId: Int) = showText(AppContext.context.getString(resId))

    @JvmStatic
    fun showText(text: String) {
        Toast.makeText(AppContext.context, text, Toast.LENGTH_SHORT).show()
    }
}

/** The busy indicator of the OCR screens. */
object ProgressDialogHelper {
    @JvmStatic
    fun show(activity: FragmentActivity) = LoadingDialog.show(activity)

    @JvmStatic
    fun dismiss() = LoadingDialog.hide()
}

/** Logging and the account state the OCR screens ask about. */
object ServiceRegistry {
    @JvmStatic
    fun log(msg: String?) = Logger.log(msg.toString())

    /** A signed-in account has seen the examples; a guest is offered them. */
    @JvmStatic
    fun isRegistered(): Boolean = AccountManager.getInstance().isUserLoggedIn() == true
}

/** Account and window state as LiveData for the OCR screens. */
object OcrState {
    private val floatingVisible = MutableLiveData(false)

    fun userInfo(): VipInfo = AccountManager.getInstance().getUserInfo() ?: VipInfo(org.json.JSONObject())

    fun isVip(): Boolean = AccountManager.getInstance().getUserInfo()?.isVip() == true

    /** True when the account may use the paid capture modes. */
    fun unlocked(): LiveData<Boolean> = MutableLiveData(isVip())

    fun getVisibleLiveData(): LiveData<Boolean> = floatingVisible

    fun screenshotEnabled(): LiveData<Boolean> = MutableLiveData(true)

    fun getText(resId: Int): String = AppContext.context.getString(resId)
}

/** A paid feature or a step that needs permissions: what [PermissionRequester] checks. */
class FeatureRequest(val vipOnly: Boolean, vararg val permissions: String)

/** The features of the OCR screens and what each needs. */
object AppPermissionSettings {
    fun settings() = FeatureRequest(false)
    fun getSmartCaptureFeature() = FeatureRequest(true)
    fun getBurstCaptureFeature() = FeatureRequest(true)
    fun burst() = FeatureRequest(true)
    fun addPictureRequest() = FeatureRequest(false, android.Manifest.permission.CAMERA)
    fun textRequest() = FeatureRequest(true)
    fun imageTextRequest() = FeatureRequest(true)
    fun wordRequest() = FeatureRequest(true)
    fun excelRequest() = FeatureRequest(true)
    fun pptRequest() = FeatureRequest(true)
    fun pdfRequest() = FeatureRequest(true)
    fun scanPdfRequest() = FeatureRequest(true)
    fun processRequest() = FeatureRequest(false)
}

/** Runtime permissions and the VIP gate of the OCR screens. */
object PermissionRequester {
    private val keys = AtomicInteger()

    fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** Asks for the permissions not yet granted; true when all are granted. */
    suspend fun request(context: Context, permissions: Array<String>): Boolean {
        val missing = permissions.filter { !isGranted(context, it) }
        if (missing.isEmpty()) return true
        val activity = context as? ComponentActivity ?: return false
        return suspendCancellableCoroutine { cont ->
            var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
            launcher = activity.activityResultRegistry.register(
                "ocr_permission_" + keys.incrementAndGet(),
                ActivityResultContracts.RequestMultiplePermissions()
            ) { result ->
                launcher?.unregister()
                if (cont.isActive) cont.resume(result.values.all { it })
            }
            launcher.launch(missing.toTypedArray())
        }
    }

    /** A paid feature needs VIP; then its permissions are asked for. */
    suspend fun request(fragmentManager: FragmentManager, request: FeatureRequest, step: Int = 1): Boolean {
        if (request.vipOnly && !checkVip(fragmentManager)) return false
        val context = fragmentManager.fragments.firstOrNull()?.activity ?: AppContext.context
        return request(context, arrayOf(*request.permissions))
    }

    /** True for a VIP account; otherwise tells the user that VIP is needed. */
    suspend fun checkVip(fragmentManager: FragmentManager): Boolean {
        if (OcrState.isVip()) return true
        ToastHelper.show(R.string.ocr_kt_vip_required)
        return false
    }
}

/** Dialogs of the OCR screens. */
object DialogHelper {
    @JvmStatic
    fun showDialog(dialog: DialogFragment, fragmentManager: FragmentManager) {
        dialog.show(fragmentManager, dialog.javaClass.simpleName)
    }

    @JvmStatic
    fun showTip(fragmentManager: FragmentManager, tip: String) = ToastHelper.showText(tip)
}

fun DialogFragment.showIn(fragmentManager: FragmentManager) = DialogHelper.showDialog(this, fragmentManager)

/** Glide options and the PictureSelector image engine of the OCR screens. */
object GlideOptions {
    fun forKey(key: String): RequestOptions = RequestOptions().signature(ObjectKey(key))

    fun forPlaceholder(resId: Int): RequestOptions = RequestOptions().placeholder(resId)

    fun create(): ImageEngine = object : ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }

        override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
        }

        override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) = loadImage(context, url, imageView)

        override fun loadGridImage(context: Context, url: String, imageView: ImageView) = loadImage(context, url, imageView)

        override fun pauseRequests(context: Context) {
            Glide.with(context).pauseRequests()
        }

        override fun resumeRequests(context: Context) {
            Glide.with(context).resumeRequests()
        }
    }
}

/** A callback that receives an int choice. */
fun interface IntCallback<T> {
    fun accept(result: Int)
}
