/*
 * Turns an integer delivered through the IntCallback interface into a navigation step: the value
 * is stored under "exampleTaskType" in a Bundle and passed to the ocr_kt_example destination.
 */
package com.obtevel.ocrlibs_kt.ui.activity

import android.os.Bundle
import androidx.navigation.NavController
import com.obtevel.ocrlibs_kt.common.IntCallback
import com.prilevio.word.R

/**
 * 示例任务回调类，用于处理不同类型的示例任务导航
 *
 * @property navController 导航控制器，用于页面间的导航跳转
 */
class ExampleTaskCallback(
    private val navController: NavController
) : IntCallback<Int> {
    /**
     * 处理回调事件，导航到示例页面
     *
     * @param result 整数类型的结果，表示示例任务类型
     */
    override fun accept(result: Int) {
        val bundle = Bundle().apply {
            putInt("exampleTaskType", result)
        }
        navController.navigate(R.id.ocr_kt_example, bundle)
    }
}
