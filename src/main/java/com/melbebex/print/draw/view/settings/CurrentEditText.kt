/*
 * Extends EditText and watches its own text: after each edit it trims input to maxLength and, for
 * plain number input, clamps the value into minNum..maxNum, calling the matching limit listener
 * when it clamps. Each change made inside afterTextChanged fires the watcher again, so trimming
 * and clamping repeat until the text stops changing.
 */
package com.melbebex.print.draw.view.settings

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText

class CurrentEditText : EditText, TextWatcher {

    var minNum: Int? = null       //edittext最小输入值,针对数字格式
    var maxNum: Int? = null  //edittext最大输入值,针对数字格式
    var maxLength: Int? = null  //edittext最大输入长度,针对字符串格式
    private var onMinListener: OnLimitListener? = null
    private var onMaxListener: OnLimitListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addTextChangedListener(this)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        if (s == null) return
        try {
            //字符串格式长度限定
            maxLength?.let {
                if (s.length > it) {
                    // Only one character is removed per pass, and the re-entered callback removes
                    // the next: maxLength 3 with pasted "abcde" gives "abce", then "abc".
                    s.delete(it, it + 1)
                }
            }
            //数字格式范围限定
            if (inputType == InputType.TYPE_CLASS_NUMBER && s.toString().isNotEmpty()) {
                minNum?.let {
                    // An entry shorter than the minimum may be the start of a valid number, so it
                    // is raised only once it has as many digits: with minNum 10, "1" stays for "15".
                    if (s.length >= it.toString().length && s.toString().toInt() < it) {
                        s.replace(0, s.length, it.toString())
                        onMinListener?.limitListener()
                    }
                }
                maxNum?.let {
                    // With maxNum 100, "150" becomes "100" and fires the max listener; digits
                    // beyond Int range throw and land in the catch, leaving the text as typed.
                    if (s.toString().toInt() > it) {
                        s.replace(0, s.length, it.toString())
                        onMaxListener?.limitListener()
                    }
                }
            }
        } catch (e: Exception) {
            //无法解析为数字时忽略
        }
    }

    /**
     * Returns the current text, except that empty plain number input reads as "0".
     */
    fun getResouce(): String {
        val text = super.getText().toString()
        if (TextUtils.isEmpty(text)) {
            return if (inputType == InputType.TYPE_CLASS_NUMBER)
                "0"
            else
                ""
        }
        return text
    }

    /**
     * 数值超出最小范围的监听
     */
    fun setOnMinListener(listener: () -> Unit) {
        // Each setter keeps one listener; a later call replaces the earlier one.
        onMinListener = OnLimitListener { listener() }
    }

    /**
     * 数值超出最大范围的监听
     */
    fun setOnMaxListener(listener: () -> Unit) {
        onMaxListener = OnLimitListener { listener() }
    }

    fun interface OnLimitListener {
        fun limitListener()
    }
}
