package com.obtevel.ocrlibs_kt.common

import com.prilevio.word.R
import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * Pads a view by the system bars on the given sides (0 left, 1 top, 2 right, 3 bottom).
 */
fun View.applyInsets(vararg sides: Int) {
    val start = intArrayOf(paddingLeft, paddingTop, paddingRight, paddingBottom)
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val add = intArrayOf(bars.left, bars.top, bars.right, bars.bottom)
        val pad = IntArray(4) { if (it in sides) start[it] + add[it] else start[it] }
        view.setPadding(pad[0], pad[1], pad[2], pad[3])
        insets
    }
}

/** A click that runs only when the account may use the feature. */
fun View.setFeatureClickListener(feature: FeatureRequest, action: () -> Unit) = setOnClickListener {
    if (!feature.vipOnly || OcrState.isVip()) action() else ToastHelper.show(R.string.ocr_kt_vip_required)
}

object WindowUtils {
    fun fitRootView(view: View) = view.applyInsets(0, 1, 2, 3)

    fun setupWindow(activity: Activity, lightStatusBar: Boolean, lightNavigationBar: Boolean) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).apply {
            isAppearanceLightStatusBars = lightStatusBar
            isAppearanceLightNavigationBars = lightNavigationBar
        }
    }

    /** Draws the screen under the system bars, with light or dark bar icons. */
    fun setupSystemBars(fragment: Fragment, lightStatusBar: Boolean, lightNavigationBar: Boolean) =
        setupWindow(fragment.requireActivity(), lightStatusBar, lightNavigationBar)
}

object SnapPositionHelper {
    /** The adapter position of the snapped item, or NO_POSITION. */
    fun currentPosition(recyclerView: RecyclerView?, snapHelper: SnapHelper?): Int {
        val layoutManager = recyclerView?.layoutManager ?: return RecyclerView.NO_POSITION
        val view = snapHelper?.findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
        return layoutManager.getPosition(view)
    }
}
