/*
 * Returns the constructor's layout value for any model and position, ignoring both.
 */
package com.obtevel.ocrlibs_kt.ui.fragment

/**
 * 忽略兩個參數，固定回傳建構時傳入的值
 */
class TypePoolLayout(private val layoutRes: Int) : Function2<Any, Int, Int> {
    override fun invoke(model: Any, position: Int): Int {
        // 直接返回固定值
      return layoutRes
    }
}
