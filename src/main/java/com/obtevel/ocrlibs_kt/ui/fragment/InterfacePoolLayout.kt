/*
 * Supplies one fixed layout value for every model and position.
 */
package com.obtevel.ocrlibs_kt.ui.fragment

/**
 * 忽略兩個參數，固定回傳建構時傳入的值
 */
class InterfacePoolLayout(private val layoutRes: Int) : Function2<Any, Int, Int> {
    override fun invoke(model: Any, position: Int): Int {
        return layoutRes
    }
}
