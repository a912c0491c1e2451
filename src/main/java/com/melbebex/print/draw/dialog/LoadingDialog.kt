/*
 * A non-cancelable dialog that shows a message text and a LoadingView, calling the view's show
 * when the dialog shows and its hide on dismiss.
 */
package com.melbebex.print.draw.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.melbebex.print.draw.R
import com.melbebex.print.draw.view.LoadingView

class LoadingDialog(context: Context, private val loadingMsg: String = "加载中...", themeResId: Int = R.style.Theme_TransparentDialog) : Dialog(context,themeResId) {

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, since Android rejects window features once content is
        // set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading)
        val loadingText = findViewById<TextView>(R.id.loadingText)
        loadingText.text = loadingMsg
    }

    override fun show() {
        // super.show runs onCreate on the first show, so the view lookup below only works after
        // it.
        super.show()
        findViewById<LoadingView>(R.id.loadingView).show()
    }

    override fun dismiss() {
        super.dismiss()
        findViewById<LoadingView>(R.id.loadingView).hide()
    }
}
