package com.obtevel.ocrlibs_kt.ui.fragment

/**
 * 忽略兩個參數，固定回傳建構時傳入的值
 */
class FixedIntLambdaCopy(private val capturedValue: Int) : Function2<Any, Int, Int> {
    /**
     * Arguments are unused; each call returns the captured value unchanged.
     */
    override fun invoke(p1: Any, p2: Int): Int {
        // 直接返回固定值
      return capturedValue
    }
}
