/*
 * Shows a modal loading dialog with no title bar and a transparent window, labelled with the
 * constructor's text or, if that text is empty, the built-in default in loadingText.
 */
package com.ixlebex.auth2.library.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.ixlebex.auth2library.R

/**
 * @Description: auth2 loadding
 */
class Auth2LoadingDialog(context: Context, loadingText: String) : Dialog(context) {

    private var loadingTextView: TextView? = null

    private var loadingText = "加载中..."

    init {
        // An empty argument keeps the default label, and any other value replaces it.
        if (loadingText.isNotEmpty()) {
            this.loadingText = loadingText
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The transparent window lets only the layout's own background show.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.auth2_loading_model)
        loadingTextView = findViewById<TextView>(R.id.loadingText)
        loadingTextView?.text = loadingText
        val loadingLayout = findViewById<LinearLayout>(R.id.loadingLayout)
        // An alpha of 210 out of 255 leaves the layout background slightly see-through.
        loadingLayout.background.alpha = 210
    }
}
